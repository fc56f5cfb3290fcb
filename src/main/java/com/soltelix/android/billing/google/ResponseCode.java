/*
 * Result codes of billing requests, matched by ordinal.
 */
package com.soltelix.android.billing.google;

public enum ResponseCode {
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE,
    RESULT_DEVELOPER_ERROR,
    RESULT_ERROR;

    /**
     * An ordinal below 0 or above 6 becomes RESULT_ERROR, the same default the service uses when
     * the code is missing.
     */
    public static ResponseCode fromOrdinal(int ordinal) {
        ResponseCode states[] = values();
        return ordinal >= 0 && ordinal < states.length ? states[ordinal] : RESULT_ERROR;
    }
}
