package com.soltelix.android.billing;

import android.app.Activity;

/**
 * One billing provider; BillingManager calls start when constructed and stop when disposed.
 */
public interface BillingSession {
	// Setup our communication with the billing service. This will do the things
	// that are needed for this particular payment service to function
	void start();

	// Disconnect from the billing service.
	void stop();

	// Request the user's state from the billing service; returns whether the request was made
	boolean restore();

	// Purchase a product through the in-app billing system
	boolean purchase(Activity activity, String productId, String contentSku, String developerPayload);
}
