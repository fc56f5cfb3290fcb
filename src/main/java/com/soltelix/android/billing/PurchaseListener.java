package com.soltelix.android.billing;

/**
 * Callbacks from the billing session; the Amazon tasks invoke them from onPostExecute, on the main
 * thread.
 */
public interface PurchaseListener {
	// Called once communication with the billing service has been set up
	// and the user is known.
	void onSetupComplete();

	// Called when a purchase request has been sent.
	void onPurchaseStarted(String productId, String contentSku);

	// Called for a product that has been purchased.
	void onPurchaseComplete(
			String productId,
			int quantity,
			long purchaseTime,
			String developerPayload,
			Runnable callback);

	// Called when a purchase was cancelled.
	void onPurchaseCancelled(String productId, String contentSku);

	// Called when a purchase failed or a product is no longer owned
	// (revoked, or a subscription that has ended).
	void onPurchaseFailed(
			String productId,
			int quantity,
			long purchaseTime,
			String developerPayload,
			Runnable callback);

	// Called with the product of a purchase request that did not succeed.
	void onUnknownPurchase(String productId, String contentSku);

	// Called for a product that the user is no longer entitled to.
	void onRevoked(
			String productId,
			int quantity,
			long purchaseTime,
			String developerPayload,
			Runnable callback);

	// Called if setting up communication with the billing service failed.
	void onSetupFailed();

	// Called after onSetupFailed, when the session can no longer be used.
	void onDisposed();

	// Called after onSetupComplete.
	void onReady();

	// Called once the purchases of the current user have all been synchronized.
	void onUserChanged();

	// Called if requesting the purchase updates failed.
	void onError();
}
