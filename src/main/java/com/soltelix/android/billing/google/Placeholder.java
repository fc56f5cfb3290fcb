/*
 * An empty class with no members or behavior.
 */
package com.soltelix.android.billing.google;

public class Placeholder {
}
