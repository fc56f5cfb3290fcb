/*
 * Abstract base for sessions that holds the billing context that created the session and the
 * BillingState through which it updates the manager and reaches listeners.
 */
package com.soltelix.android.billing;

public abstract class BaseBillingSession implements BillingSession {
	private final BillingContext billingContext;
	private final BillingState billingState;

	public BaseBillingSession(BillingContext billingContext,
			BillingState billingState) {
		this.billingContext = billingContext;
		this.billingState = billingState;
	}

	public BillingContext getBillingContext() {
		return billingContext;
	}

	public BillingState getBillingState() {
		return billingState;
	}
}
