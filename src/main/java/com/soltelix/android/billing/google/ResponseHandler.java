/*
 * A static relay holding the one BillingCallback that the active session installs. Each forwarding
 * method passes the event on only when a callback is set and drops it otherwise, while
 * requestPurchase hands the recording of a purchase to a new background thread. The field is
 * shared process-wide, so the last setCallback wins.
 */
package com.soltelix.android.billing.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Forwards billing service responses to the registered callback.
 */
public class ResponseHandler {
    /**
     * Written under the class lock; the forwarding methods read it without locking, while
     * SendPurchaseTask locks on this class before using it.
     */
    static BillingCallback callback;

    public static synchronized void setCallback(BillingCallback callback) {
        ResponseHandler.callback = callback;
    }

    public static synchronized void clearCallback(BillingCallback callback) {
        // The argument is ignored; the field is cleared whichever callback is passed.
        ResponseHandler.callback = null;
    }

    public static void notifySupported(boolean supported, String type) {
        if (callback != null) {
            callback.notifySupported(supported, type);
        }
    }

    /**
     * With no callback, the purchase screen is not launched and only a log line is written.
     */
    public static void launchPurchaseUi(Activity activity, PendingIntent pendingintent, Intent intent) {
        if (callback == null) {
            Log.d("Billing-Google ResponseHandler", "UI is not running");
        } else
            callback.launchPurchaseUi(activity, pendingintent, intent);
    }

    public static void requestPurchase(Context context, PurchaseState state, String itemId, String signature, long purchaseTime, String developerPayload, Runnable callback) {
        // Starts one new thread per purchase; the context is unused, and the Runnable parameter
        // named callback shadows the static field here.
        new Thread(new SendPurchaseTask(signature, itemId, state, purchaseTime, developerPayload, callback)).start();
    }

    public static void onPurchaseResponse(Context context, PurchaseRequest purchaserequest, ResponseCode responsecode) {
        if (callback != null) {
            callback.onPurchaseResponse(purchaserequest, responsecode);
        }
    }

    public static void onRestoreResponse(Context context, RestoreRequest restorerequest, ResponseCode responsecode) {
        if (callback != null) {
            callback.onRestoreResponse(restorerequest, responsecode);
        }
    }
}
