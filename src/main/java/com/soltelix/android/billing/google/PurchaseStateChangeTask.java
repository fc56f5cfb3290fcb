/*
 * A Runnable that carries one purchase state change and, when run, forwards every field unchanged
 * to BillingCallback.onPurchaseStateChange, including the completion Runnable meant for the
 * listeners.
 */
package com.soltelix.android.billing.google;

class PurchaseStateChangeTask implements Runnable {
    final BillingCallback callback;
    private final PurchaseState state;
    private final String itemId;
    private final int quantity;
    private final long purchaseTime;
    private final String developerPayload;
    /**
     * Passed along untouched; this task never runs it itself.
     */
    private final Runnable onComplete;

    PurchaseStateChangeTask(BillingCallback callback, PurchaseState state, String itemId, int quantity, long purchaseTime, String developerPayload,
                            Runnable onComplete) {
        this.callback = callback;
        this.state = state;
        this.itemId = itemId;
        this.quantity = quantity;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
        this.onComplete = onComplete;
    }

    public void run() {
        callback.onPurchaseStateChange(state, itemId, quantity, purchaseTime, developerPayload, onComplete);
    }
}
