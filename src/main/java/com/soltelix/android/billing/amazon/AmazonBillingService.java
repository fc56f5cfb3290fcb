/*
 * Amazon backend of BillingContext: each createSession call builds a new AmazonBillingSession
 * bound to this service and the given state.
 */
package com.soltelix.android.billing.amazon;

import android.content.Context;
import android.os.Handler;

import com.soltelix.android.billing.BaseBillingService;
import com.soltelix.android.billing.BillingSession;
import com.soltelix.android.billing.BillingState;

public class AmazonBillingService extends BaseBillingService {
	public AmazonBillingService(Context context, Handler handler, boolean sandbox) {
		super(context, handler, sandbox);
	}

	@Override
	public BillingSession createSession(BillingState state) {
		return new AmazonBillingSession(this, state);
	}
}
