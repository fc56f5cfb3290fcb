package com.soltelix.android.billing;

import java.util.Collection;

/**
 * Lets a billing session update the manager's state and reach its listeners.
 */
class BillingStateAdapter implements BillingState {
	/**
	 * Writes straight into the manager's package fields; sdkAvailable and userId are not
	 * synchronized.
	 */
	final BillingManager manager;

	BillingStateAdapter(BillingManager manager) {
		this.manager = manager;
	}

	@Override
	public void setSdkAvailable(boolean available) {
		manager.sdkAvailable = available;
	}

	@Override
	public void setUserId(String userId) {
		manager.userId = userId;
	}

	@Override
	public Collection<PurchaseListener> getListeners() {
		return manager.listeners;
	}
}
