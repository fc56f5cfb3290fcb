/*
 * A billing service for the Google market that keeps the public key used to verify signed purchase
 * data and creates GoogleBillingModule sessions bound to itself.
 */
package com.soltelix.android.billing.google;

import android.content.Context;
import android.os.Handler;

import com.soltelix.android.billing.BaseBillingService;
import com.soltelix.android.billing.BillingSession;
import com.soltelix.android.billing.BillingState;

public class GoogleProvider extends BaseBillingService {

    /**
     * Read by GoogleBillingService when it parses signed purchase data.
     */
    private final String publicKey;

    public GoogleProvider(Context context, Handler handler, boolean debug, String publicKey) {
        super(context, handler, debug);
        this.publicKey = publicKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    @Override
    public BillingSession createSession(BillingState billingState) {
        // A new session for each call, each sharing this provider's Context and Handler.
        return new GoogleBillingModule(this, billingState);
    }
}
