/*
 * A billing service whose sessions are the inert DummyBillingModule; it passes context, handler
 * and debug flag to its base class and adds nothing else.
 */
package com.soltelix.android.billing.dummy;

import android.content.Context;
import android.os.Handler;

import com.soltelix.android.billing.BaseBillingService;
import com.soltelix.android.billing.BillingSession;
import com.soltelix.android.billing.BillingState;

public class DummyProvider extends BaseBillingService {

    public DummyProvider(Context context, Handler handler, boolean debug) {
        super(context, handler, debug);
    }

    @Override
    public BillingSession createSession(BillingState billingState) {
        // Each call makes a new session bound to this provider and the given state.
        return new DummyBillingModule(this, billingState);
    }
}
