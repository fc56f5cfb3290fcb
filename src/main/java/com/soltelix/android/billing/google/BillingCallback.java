package com.soltelix.android.billing.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.util.Log;

/**
 * Receives the Market's answers through ResponseHandler. Processed purchases are handed to
 * onPurchaseStateChange on the handler's thread.
 */
public abstract class BillingCallback {
    /**
     * Purchase state changes are posted to this handler, so onPurchaseStateChange runs on its
     * looper's thread.
     */
    private final Handler handler;

    public BillingCallback(Handler handler) {
        this.handler = handler;
    }

    public abstract void notifySupported(boolean supported, String type);

    public abstract void onPurchaseStateChange(PurchaseState state, String productId, int quantity, long time,
            String developerPayload, Runnable callback);

    public abstract void onPurchaseResponse(PurchaseRequest request, ResponseCode code);

    public abstract void onRestoreResponse(RestoreRequest request, ResponseCode code);

    /**
     * Opens the Market's buy page from the purchase intent it returned.
     */
    public void launchPurchaseUi(Activity activity, PendingIntent pendingIntent, Intent intent) {
        try {
            // The intent fills in the pending intent. A zero flags mask, zero flag values and no
            // extra flags leave its flags unchanged.
            activity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // A failed launch is only logged, and the caller is not told.
            Log.e("Billing-Google Callback", "error starting the buy page: " + e);
        }
    }

    /**
     * Called from a worker thread once a purchase is recorded; the listeners hear of it on the
     * handler's thread.
     */
    void onPurchaseProcessed(PurchaseState state, String itemId, int quantity, long time, String developerPayload,
            Runnable onComplete) {
        handler.post(new PurchaseStateChangeTask(this, state, itemId, quantity, time, developerPayload, onComplete));
    }
}
