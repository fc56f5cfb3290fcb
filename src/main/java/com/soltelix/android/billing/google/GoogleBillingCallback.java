/*
 * Translates billing events into calls on every PurchaseListener held by the session's
 * BillingState. GoogleBillingModule installs it in ResponseHandler on start, and ResponseHandler
 * and the service then call the methods here. Support checks drive setup and readiness events, and
 * purchase state changes drive completion, failure and revocation. A successful restore writes a
 * flag to default shared preferences so that later setups skip the restore.
 */
package com.soltelix.android.billing.google;

import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.soltelix.android.billing.PurchaseListener;

class GoogleBillingCallback extends BillingCallback {
    /**
     * The session whose listener list and provider Context every callback here uses.
     */
    final GoogleBillingModule module;

    public GoogleBillingCallback(GoogleBillingModule module, Handler handler) {
        super(handler);
        this.module = module;
    }

    @Override
    public void notifySupported(boolean supported, String type) {
        Log.d("Billing-Google Provider", "supported: " + supported);
        // A null type or "inapp" is handled as the in-app check; "subs" reports subscription
        // readiness or disposal; any other type is ignored.
        if (type != null && !type.equals("inapp")) {
            if (type.equals("subs")) {
                if (supported) {
                    for (PurchaseListener listener : module.getBillingState().getListeners()) {
                        listener.onReady();
                    }
                } else {
                    for (PurchaseListener listener : module.getBillingState().getListeners()) {
                        listener.onDisposed();
                    }
                }
            }
        } else {
            if (supported) {
                for (PurchaseListener listener : module.getBillingState().getListeners()) {
                    listener.onSetupComplete();
                }
            } else {
                for (PurchaseListener listener : module.getBillingState().getListeners()) {
                    listener.onSetupFailed();
                }
            }
            // After in-app setup is reported, supported or not, the module either announces
            // restored purchases from the stored flag or starts a restore request.
            module.hasRestoredPurchases();
        }
    }

    @Override
    public void onPurchaseStateChange(PurchaseState state, String productId, int quantity, long time, String developerPayload, Runnable callback) {
        Log.d("Billing-Google Provider", "onPurchaseStateChange() itemId: " + productId + " " + state);
        // The same Runnable instance is handed to every listener; a null state produces no event.
        if (state == PurchaseState.PURCHASED) {
            for (PurchaseListener listener : module.getBillingState().getListeners()) {
                listener.onPurchaseComplete(productId, quantity, time, developerPayload, callback);
            }
        } else if (state == PurchaseState.CANCELED) {
            for (PurchaseListener listener : module.getBillingState().getListeners()) {
                listener.onPurchaseFailed(productId, quantity, time, developerPayload, callback);
            }
        } else if (state == PurchaseState.REFUNDED) {
            for (PurchaseListener listener : module.getBillingState().getListeners()) {
                listener.onRevoked(productId, quantity, time, developerPayload, callback);
            }
        }
    }

    @Override
    public void onPurchaseResponse(PurchaseRequest request, ResponseCode code) {
        Log.d("Billing-Google Provider", request.itemId + ": " + code);
        // RESULT_OK only means the request was accepted, so listeners hear onPurchaseStarted;
        // completion arrives later through onPurchaseStateChange with PURCHASED.
        if (code == ResponseCode.RESULT_OK) {
            Log.d("Billing-Google Provider", "purchase was successfully sent to server");
            for (PurchaseListener listener : module.getBillingState().getListeners()) {
                listener.onPurchaseStarted(request.itemId, request.developerPayload);
            }
        } else if (code == ResponseCode.RESULT_USER_CANCELED) {
            Log.d("Billing-Google Provider", "user canceled purchase");
            for (PurchaseListener listener : module.getBillingState().getListeners()) {
                listener.onPurchaseCancelled(request.itemId, request.developerPayload);
            }
        } else {
            Log.d("Billing-Google Provider", "purchase failed");
            for (PurchaseListener listener : module.getBillingState().getListeners()) {
                listener.onUnknownPurchase(request.itemId, request.developerPayload);
            }
        }
    }

    @Override
    public void onRestoreResponse(RestoreRequest request, ResponseCode code) {
        if (code == ResponseCode.RESULT_OK) {
            Log.d("Billing-Google Provider", "completed RestoreTransactions request");

            // Set the flag that the transactions have been restored
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(((GoogleProvider) module.getBillingContext()).getContext()).edit();
            // hasRestoredPurchases reads this key; once it is true, later setups report
            // onUserChanged without asking the market again.
            editor.putBoolean("purchase_db_initialized", true);
            // commit writes synchronously, so the flag is stored before listeners are told.
            editor.commit();

            for (PurchaseListener listener : module.getBillingState().getListeners()) {
                listener.onUserChanged();
            }
        } else {
            // The flag stays unset on failure, so the next setup tries the restore again.
            Log.d("Billing-Google Provider", "RestoreTransactions error: " + code);
            for (PurchaseListener listener : module.getBillingState().getListeners()) {
                listener.onError();
            }
        }
    }
}
