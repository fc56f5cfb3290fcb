/*
 * Restore request whose answer comes later as a RESPONSE_CODE broadcast, which dispatchResult
 * forwards to ResponseHandler together with this request.
 */
package com.soltelix.android.billing.google;

import android.os.Bundle;
import android.os.RemoteException;

import java.security.SecureRandom;

/**
 * Asks the Market to send again the purchase states of everything this user has bought.
 */
class RestoreRequest extends BillingRequest {
    /**
     * Kept here because the base class's copy is private and dispatchResult must pass the service
     * on.
     */
    final GoogleBillingService service;

    public RestoreRequest(GoogleBillingService service) {
        super(service, -1);
        this.service = service;
    }

    @Override
    protected long execute() throws RemoteException {
        Bundle request = makeRequestBundle("RESTORE_TRANSACTIONS");
        request.putLong("NONCE", new SecureRandom().nextLong());
        Bundle response = GoogleBillingService.marketService.sendBillingRequest(request);
        logResponseCode("restoreTransactions", response);
        // A missing REQUEST_ID gives -1, so the request is not remembered and dispatchResult is
        // never reached.
        return response.getLong("REQUEST_ID", -1L);
    }

    @Override
    protected void dispatchResult(ResponseCode result) {
        ResponseHandler.onRestoreResponse(service, this, result);
    }
}
