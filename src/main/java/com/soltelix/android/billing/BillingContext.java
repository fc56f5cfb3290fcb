/*
 * Describes a billing backend: its sandbox flag, Android context and session factory.
 */
package com.soltelix.android.billing;

import android.content.Context;

public interface BillingContext {
	boolean isSandbox();

	Context getContext();

	BillingSession createSession(BillingState billingState);
}
