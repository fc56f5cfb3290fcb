/*
 * Purchase outcomes, indexed by ordinal.
 */
package com.soltelix.android.billing.google;

public enum PurchaseState {
    PURCHASED,
    CANCELED,
    REFUNDED;

    /**
     * Any ordinal outside 0 to 2, such as -1 or 3, becomes CANCELED.
     */
    public static PurchaseState fromOrdinal(int ordinal) {
        PurchaseState states[] = values();
        return ordinal >= 0 && ordinal < states.length ? states[ordinal] : CANCELED;
    }
}
