/*
 * Drives the Amazon purchasing SDK for one session. start registers an observer that receives the
 * SDK callbacks, and restore and purchase send requests whose answers arrive through that
 * observer.
 */
package com.soltelix.android.billing.amazon;

import android.app.Activity;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.soltelix.android.billing.BaseBillingSession;
import com.soltelix.android.billing.BillingState;
import com.soltelix.android.billing.PurchaseListener;

public class AmazonBillingSession extends BaseBillingSession {
	private AmazonPurchaseObserver observer;

	public AmazonBillingSession(AmazonBillingService billingService, BillingState state) {
		super(billingService, state);
	}

	@Override
	public void start() {
		observer = new AmazonPurchaseObserver(this);
		PurchasingManager.registerObserver(observer);
	}

	@Override
	public void stop() {
		PurchasingManager.registerObserver(null);
	}

	@Override
	public boolean restore() {
		// Only sends the user id request and always returns true; the answer arrives later in the
		// observer's onGetUserIdResponse.
		PurchasingManager.initiateGetUserIdRequest();
		return true;
	}

	@Override
	public boolean purchase(
			Activity activity,
			String productId,
			String contentSku,
			String developerPayload) {
		// Retrieve the requestId field returned by this call so it
		// can be tracked during the PurchasingListener callbacks.
		String requestId = PurchasingManager.initiatePurchaseRequest(productId);
		// Needs start to have run, because observer is null before then; the mapping lets
		// PurchaseTask recover the product from the response's request id.
		observer.recordRequest(requestId, productId);

		for (PurchaseListener purchaseListener : getBillingState().getListeners())
			purchaseListener.onPurchaseStarted(productId, null);

		return true;
	}
}
