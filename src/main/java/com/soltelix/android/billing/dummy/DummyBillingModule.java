/*
 * A billing session that does nothing: start and stop are empty, and restore and purchase always
 * return false, so callers see every request as not started.
 */
package com.soltelix.android.billing.dummy;

import android.app.Activity;

import com.soltelix.android.billing.BaseBillingSession;
import com.soltelix.android.billing.BillingState;

public class DummyBillingModule extends BaseBillingSession {

    public DummyBillingModule(DummyProvider billingContext, BillingState billingState) {
        super(billingContext, billingState);
    }

    @Override
    public void start() { }

    @Override
    public void stop() { }

    @Override
    public boolean restore() {
        return false;
    }

    @Override
    public boolean purchase(Activity activity, String type, String sku, String payload) {
        // No listener is told of the refusal; the false return is the only signal.
        return false;
    }
}
