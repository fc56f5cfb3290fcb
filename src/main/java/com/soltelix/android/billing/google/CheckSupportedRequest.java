package com.soltelix.android.billing.google;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Asks the Market whether billing is supported, for in-app items or for the given item type.
 */
class CheckSupportedRequest extends BillingRequest {
    final String itemType;

    public CheckSupportedRequest(GoogleBillingService service) {
        // A null item type leaves ITEM_TYPE out of the request, so the in-app check is asked for.
        this(service, null);
    }

    public CheckSupportedRequest(GoogleBillingService service, String itemType) {
        super(service, -1);
        this.itemType = itemType;
    }

    /**
     * The answer comes back in the response itself, so -1 is returned.
     */
    @Override
    protected long execute() throws RemoteException {
        Bundle request = makeRequestBundle("CHECK_BILLING_SUPPORTED");
        if (itemType != null) {
            request.putString("ITEM_TYPE", itemType);
        }
        Bundle response = GoogleBillingService.marketService.sendBillingRequest(request);
        // A missing response code counts as an error, not as support.
        ResponseCode responseCode = ResponseCode.fromOrdinal(
                response.getInt("RESPONSE_CODE", ResponseCode.RESULT_ERROR.ordinal()));
        // The answer goes straight to ResponseHandler on the thread that ran the request, not
        // through dispatchResult.
        ResponseHandler.notifySupported(responseCode == ResponseCode.RESULT_OK, itemType);
        return -1;
    }
}
