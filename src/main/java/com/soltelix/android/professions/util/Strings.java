package com.soltelix.android.professions.util;

/**
 * String helpers.
 */
public class Strings {
    /**
     * Null-safe equality: two nulls are equal, a null never equals a non-null value.
     */
    public static boolean equal(String first, String second) {
        // equals returns false for a null argument, so a non-null first value never matches a null
        // second.
        return (first == null) ? (second == null) : first.equals(second);
    }
}
