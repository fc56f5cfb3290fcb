/*
 * Runs on a background thread to record one purchase in the BillingManager's database, then
 * reports it to the current callback with the quantity the database returns.
 */
package com.soltelix.android.billing.google;

import com.soltelix.android.billing.BillingManager;

class SendPurchaseTask implements Runnable {
    private final String sku;
    private final String itemId;
    private final PurchaseState state;
    private final long time;
    private final String developerPayload;
    private final Runnable onComplete;

    SendPurchaseTask(String sku, String itemId, PurchaseState state, long purchaseTime, String developerPayload, Runnable callback) {
        this.sku = sku;
        this.itemId = itemId;
        this.state = state;
        this.time = purchaseTime;
        this.developerPayload = developerPayload;
        this.onComplete = callback;
    }

    public void run() {
        // The database's return value becomes the quantity reported below.
        int quantity = BillingManager.getInstance().getDatabase().recordPurchase(sku, null, itemId, state, time, developerPayload);
        // Locking on ResponseHandler.class matches setCallback and clearCallback, so the callback
        // cannot change between the null check and the call. If it was cleared, the purchase stays
        // recorded, but no one is told and onComplete never runs.
        synchronized (ResponseHandler.class) {
            if (ResponseHandler.callback != null) {
                ResponseHandler.callback.onPurchaseProcessed(state, itemId, quantity, time, developerPayload, onComplete);
            }
        }
    }
}
