/*
 * The two person kinds. DressingState saves them by ordinal, so their order matters.
 */
package com.soltelix.android.professions.activity;

public enum PersonType {
    MAN, WOMAN
}
