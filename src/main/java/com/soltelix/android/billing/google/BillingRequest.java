package com.soltelix.android.billing.google;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

/**
 * One request to the Market billing service. It runs at once when the service is connected;
 * otherwise it waits in GoogleBillingService's queue until onServiceConnected drains it.
 */
abstract class BillingRequest {
    private static final String TAG = "Billing-Google Request";

    private final GoogleBillingService service;
    /**
     * Requests not tied to a service start pass -1 here.
     */
    private final int startId;

    BillingRequest(GoogleBillingService service, int startId) {
        this.service = service;
        this.startId = startId;
    }

    int getStartId() {
        return startId;
    }

    /**
     * Runs the request now, or queues it and binds to the Market; false only if the bind fails.
     */
    boolean runRequest() {
        // A connected service takes the request at once, and it is never queued.
        if (runIfConnected()) {
            return true;
        }
        // Queued before binding, so a connection that arrives at once still finds it.
        GoogleBillingService.pendingRequests.add(this);
        if (service.bindMarketService()) {
            return true;
        }
        // It is removed again so that a request which could not bind does not wait for a later
        // connection.
        GoogleBillingService.pendingRequests.remove(this);
        return false;
    }

    /**
     * Sends the request if the Market service is connected. A request answered later by a
     * RESPONSE_CODE broadcast is remembered under its request id.
     */
    boolean runIfConnected() {
        if (GoogleBillingService.marketService == null) {
            return false;
        }
        try {
            long requestId = execute();
            // An id below 0 means no broadcast answer follows, so nothing is stored to match one.
            if (requestId >= 0) {
                GoogleBillingService.pendingByRequestId.put(requestId, this);
            }
            return true;
        } catch (RemoteException e) {
            Log.w(TAG, "remote billing service crashed: " + e);
            // The connection is dropped, so the next request binds again.
            GoogleBillingService.marketService = null;
            return false;
        }
    }

    /**
     * Sends the request to the Market service and returns its request id, or -1 when no
     * asynchronous answer follows.
     */
    protected abstract long execute() throws RemoteException;

    /**
     * Called with the response code that the Market broadcast for this request.
     */
    protected void dispatchResult(ResponseCode responseCode) {
        Log.d(TAG, getClass().getSimpleName() + " result: " + responseCode);
    }

    /**
     * Every request carries the method, API version 2 and this package's name. Subclasses add
     * their own keys on top.
     */
    protected Bundle makeRequestBundle(String method) {
        Bundle request = new Bundle();
        request.putString("BILLING_REQUEST", method);
        request.putInt("API_VERSION", 2);
        request.putString("PACKAGE_NAME", service.getPackageName());
        return request;
    }

    protected void logResponseCode(String method, Bundle response) {
        // No default is given, so a missing code is read as ordinal 0, unlike
        // CheckSupportedRequest, which defaults to RESULT_ERROR.
        ResponseCode responseCode = ResponseCode.fromOrdinal(response.getInt("RESPONSE_CODE"));
        Log.i(TAG, method + " received " + responseCode);
    }
}
