/*
 * A billing session backed by the Google market billing service. start creates the service, gives
 * it the provider's Context, marks the SDK available and installs a GoogleBillingCallback in the
 * static ResponseHandler. stop removes that callback and unbinds. start must run before restore,
 * purchase or hasRestoredPurchases, which all use the service it creates.
 */
package com.soltelix.android.billing.google;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.soltelix.android.billing.BaseBillingSession;
import com.soltelix.android.billing.BillingState;
import com.soltelix.android.billing.PurchaseListener;

public class GoogleBillingModule extends BaseBillingSession {

    /**
     * Null until start runs.
     */
    private GoogleBillingService billingService;
    private BillingCallback callback;

    public GoogleBillingModule(GoogleProvider billingContext, BillingState billingState) {
        super(billingContext, billingState);
    }

    @Override
    public void start() {
        billingService = new GoogleBillingService();
        billingService.setContext(((GoogleProvider) getBillingContext()).getContext());
        getBillingState().setSdkAvailable(true);

        callback = new GoogleBillingCallback(this, ((GoogleProvider) getBillingContext()).getHandler());
        ResponseHandler.setCallback(callback);
    }

    @Override
    public void stop() {
        // The callback is removed first, so responses arriving during unbinding find no callback
        // and are dropped.
        ResponseHandler.clearCallback(callback);
        billingService.unbindMarketService();
    }

    @Override
    public boolean restore() {
        return verifySupport();
    }

    /**
     * Returns true whatever the checks find; their results reach listeners instead.
     */
    private boolean verifySupport() {
        // A false return from either check is reported at once: setup failure for in-app and
        // onDisposed for subscriptions.
        if (!billingService.isInAppSupported()) {
            for (PurchaseListener listener : getBillingState().getListeners()) {
                listener.onSetupFailed();
            }
        }
        if (!billingService.isTypeSupported("subs")) {
            for (PurchaseListener listener : getBillingState().getListeners()) {
                listener.onDisposed();
            }
        }
        return true;
    }

    /**
     * Called by the callback after in-app support is reported. With the stored flag set, listeners
     * get onUserChanged and no market call is made. Otherwise a restore request starts, and its
     * result returns through onRestoreResponse.
     */
    final boolean hasRestoredPurchases() {
        SharedPreferences prefs;
        prefs = PreferenceManager.getDefaultSharedPreferences(((GoogleProvider) getBillingContext()).getContext());

        boolean initialized = prefs.getBoolean("purchase_db_initialized", false);
        if (initialized) {
            for (PurchaseListener listener : getBillingState().getListeners()) {
                listener.onUserChanged();
            }
            return true;
        } else {
            return billingService.restoreTransactions();
        }
    }

    @Override
    public boolean purchase(Activity activity, String type, String sku, String payload) {
        return billingService.requestPurchase(activity, type, sku, payload);
    }
}
