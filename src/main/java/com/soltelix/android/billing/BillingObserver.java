package com.soltelix.android.billing;

import android.util.Log;

/**
 * Adapts the session's PurchaseListener events to the purchase, refund and billing support
 * callbacks that the application overrides.
 */
public abstract class BillingObserver implements PurchaseListener {
    private static final String TAG = "Billing Observer";

    // The purchases of the current user are synchronized; billing can be used.
    public abstract void onBillingSupported();

    // The billing service cannot be used on this device.
    public abstract void onBillingUnsupported();

    // Requesting the user's purchases failed.
    public abstract void onBillingUnavailable();

    // A purchase request was cancelled or did not succeed.
    public abstract void onPurchaseFailed(String message, String details);

    // A product has been purchased; callback confirms the purchase once run.
    public abstract void onPurchased(String sku, int quantity, long purchaseTime, String developerPayload,
            Runnable callback);

    // A purchase failed or the product is no longer owned.
    public abstract void onPurchaseCanceled(String message, int responseCode, long purchaseTime,
            String developerPayload, Runnable callback);

    // The user is no longer entitled to a product.
    public abstract void onPurchaseRefunded(String sku, int quantity, long purchaseTime, String developerPayload,
            Runnable callback);

    /**
     * Setup, readiness and disposal are only logged. The subclass learns that billing is supported
     * only through onUserChanged.
     */
    @Override
    public void onSetupComplete() {
        Log.d(TAG, "billing set up");
    }

    @Override
    public void onPurchaseStarted(String productId, String contentSku) {
        Log.d(TAG, "purchase started: " + productId);
    }

    @Override
    public void onPurchaseComplete(String productId, int quantity, long purchaseTime, String developerPayload,
            Runnable callback) {
        onPurchased(productId, quantity, purchaseTime, developerPayload, callback);
    }

    /**
     * Cancelled and unknown purchases both reach onPurchaseFailed, with the product id as the
     * message and the content SKU as the details.
     */
    @Override
    public void onPurchaseCancelled(String productId, String contentSku) {
        onPurchaseFailed(productId, contentSku);
    }

    /**
     * The product id becomes the message; no response code travels with this event, so 0 is passed.
     */
    @Override
    public void onPurchaseFailed(String productId, int quantity, long purchaseTime, String developerPayload,
            Runnable callback) {
        onPurchaseCanceled(productId, 0, purchaseTime, developerPayload, callback);
    }

    @Override
    public void onUnknownPurchase(String productId, String contentSku) {
        onPurchaseFailed(productId, contentSku);
    }

    /**
     * A revocation is reported as a refund, with every field passed through unchanged.
     */
    @Override
    public void onRevoked(String productId, int quantity, long purchaseTime, String developerPayload,
            Runnable callback) {
        onPurchaseRefunded(productId, quantity, purchaseTime, developerPayload, callback);
    }

    /**
     * A failed setup is reported as billing being unsupported, not as unavailable.
     */
    @Override
    public void onSetupFailed() {
        onBillingUnsupported();
    }

    @Override
    public void onDisposed() {
        Log.d(TAG, "billing session disposed");
    }

    @Override
    public void onReady() {
        Log.d(TAG, "billing ready");
    }

    /**
     * A user change is taken as the sign that this user's purchases are synchronized.
     */
    @Override
    public void onUserChanged() {
        onBillingSupported();
    }

    /**
     * Any session error is reported as the purchase request failing, not as billing being
     * unsupported.
     */
    @Override
    public void onError() {
        onBillingUnavailable();
    }
}
