/*
 * A mutable holder for one parsed purchase, with public fields and no checks.
 */
package com.soltelix.android.billing.purchase;

import com.soltelix.android.billing.google.PurchaseState;

public class PurchaseInfo {
    public PurchaseState state;
    /**
     * ConfirmNotificationTask sends this value for confirmation and confirms nothing when it is
     * null.
     */
    public String productId;
    public String itemId;
    public String signature;
    public long time;
    public String developerPayload;

    public PurchaseInfo(PurchaseState state, String productId, String itemId, String signature, long time, String developerPayload) {
        this.state = state;
        this.productId = productId;
        this.itemId = itemId;
        this.signature = signature;
        this.time = time;
        this.developerPayload = developerPayload;
    }
}
