package com.soltelix.android.billing;

import java.util.Collection;

/**
 * Lets a session update the manager's state and reach its listeners.
 */
public interface BillingState {
	// Set whether or not the in-app billing service is ready to go
	void setSdkAvailable(boolean available);

	// Set the current user id
	void setUserId(String userId);

	// The PurchaseListener listeners that can be notified about purchases
	Collection<PurchaseListener> getListeners();
}
