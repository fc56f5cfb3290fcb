// Stand-in for the Amazon in-app purchasing SDK's BasePurchasingObserver, written from its
// callers: subclasses override the callbacks; the base ones only log.
package com.amazon.inapp.purchasing;

import android.content.Context;
import android.util.Log;

public abstract class BasePurchasingObserver {
    private static final String TAG = "PurchasingObserver";

    /** The SDK's observers are made with the application's context; nothing here reads it. */
    public BasePurchasingObserver(Context context) {
    }

    public void onSdkAvailable(boolean isSandboxMode) {
        Log.d(TAG, "onSdkAvailable sandbox=" + isSandboxMode);
    }

    public void onGetUserIdResponse(GetUserIdResponse response) {
        Log.d(TAG, "onGetUserIdResponse " + response.getUserIdRequestStatus());
    }

    public void onPurchaseResponse(PurchaseResponse response) {
        Log.d(TAG, "onPurchaseResponse " + response.getPurchaseRequestStatus());
    }

    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        Log.d(TAG, "onPurchaseUpdatesResponse " + response.getPurchaseUpdatesRequestStatus());
    }
}
