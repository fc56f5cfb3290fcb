/*
 * A checked exception for billing errors, with an optional message.
 */
package com.soltelix.android.billing.purchase;

public class BillingException extends Exception {

	public BillingException() {
		super();
	}

	public BillingException(String detailMessage) {
		super(detailMessage);
	}
}
