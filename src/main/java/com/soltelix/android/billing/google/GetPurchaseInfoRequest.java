package com.soltelix.android.billing.google;

import android.os.Bundle;
import android.os.RemoteException;

import java.security.SecureRandom;

/**
 * Asks the Market for the signed purchase states behind the given notification ids; they arrive
 * later as a PURCHASE_STATE_CHANGED broadcast.
 */
class GetPurchaseInfoRequest extends BillingRequest {
    final String[] notifyIds;

    /**
     * startId comes from the service start that delivered these notification ids.
     */
    public GetPurchaseInfoRequest(GoogleBillingService service, int startId, String[] notifyIds) {
        super(service, startId);
        this.notifyIds = notifyIds;
    }

    @Override
    protected long execute() throws RemoteException {
        Bundle request = makeRequestBundle("GET_PURCHASE_INFORMATION");
        // A fresh random nonce goes with every request.
        request.putLong("NONCE", new SecureRandom().nextLong());
        request.putStringArray("NOTIFY_IDS", notifyIds);
        Bundle response = GoogleBillingService.marketService.sendBillingRequest(request);
        logResponseCode("getPurchaseInformation", response);
        // A missing REQUEST_ID gives -1, so nothing waits for the broadcast answer.
        return response.getLong("REQUEST_ID", -1L);
    }
}
