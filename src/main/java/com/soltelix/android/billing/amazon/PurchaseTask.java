/*
 * Handles one purchase response. In the background it finds the product from the recorded request,
 * adopts the response's user id if it differs, and writes a PURCHASED history row for a successful
 * purchase. On the main thread it then reports completion or failure to each listener and, after a
 * user switch, requests purchase updates for the new user.
 */
package com.soltelix.android.billing.amazon;

import android.os.AsyncTask;
import android.util.Log;

import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.Receipt;
import com.soltelix.android.billing.BillingManager;
import com.soltelix.android.billing.PurchaseListener;
import com.soltelix.android.billing.google.PurchaseState;

import java.util.Date;

class PurchaseTask extends AsyncTask<PurchaseResponse, Void, Boolean> {
	final AmazonPurchaseObserver observer;

	private PurchaseResponse response;
	private long purchaseTime;
	private String productId;
	private boolean userChanged;

	PurchaseTask(AmazonPurchaseObserver observer) {
		this.observer = observer;
	}

	@Override
	protected Boolean doInBackground(PurchaseResponse... purchaseResponses) {
		response = purchaseResponses[0];
		// Removing the entry keeps requests from growing; productId stays null if the request id
		// was never recorded.
		productId = (String)observer.requests.remove(response.getRequestId());
		purchaseTime = new Date().getTime();

		String userId = BillingManager.getInstance().getUserId();

		if(!response.getUserId().equals(userId)) {
			userChanged = true;
			observer.session.getBillingState().setUserId(response.getUserId());
		}

		Receipt receipt = response.getReceipt();

		switch (response.getPurchaseRequestStatus()) {
			case SUCCESSFUL:
				String id = null;

				switch (receipt.getItemType()) {
					case CONSUMABLE:
						// A consumable's request id becomes its order id, so each purchase adds a
						// distinct history row and the counted quantity rises. Entitlements and
						// subscriptions pass null, which is stored as an empty order id, so
						// repeats replace one row and the count stays at 1.
						id = response.getRequestId();
						break;
					case ENTITLED:
					case SUBSCRIPTION:
						break;
					default:
						return false;
				}

				BillingManager.getInstance().getDatabase()
						.recordPurchase(id, BillingManager.getInstance().getUserId(), productId, PurchaseState.PURCHASED, purchaseTime, null);

				observer.logReceipt(response.getReceipt());
				return true;
			case FAILED:
				Log.d("Billing-Amazon PurchaseObserver",
						"Failed purchase for request" + response.getRequestId());
				break;
			case INVALID_SKU:
				Log.d("Billing-Amazon PurchaseObserver",
						"Invalid Sku for request " + response.getRequestId());
				break;
			case ALREADY_ENTITLED:
				Log.d("Billing-Amazon PurchaseObserver",
						"Purchase already completed for request" + response.getRequestId());
				break;
		}

		// Reached for FAILED, INVALID_SKU and ALREADY_ENTITLED; listeners then get
		// onUnknownPurchase followed by onPurchaseFailed.
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if (result) {
			for (PurchaseListener purchaseListener : observer.session.getBillingState().getListeners())
				purchaseListener.onPurchaseComplete(productId, 1, purchaseTime, null, AmazonPurchaseObserver.EMPTY_CALLBACK);
		} else {
			for (PurchaseListener purchaseListener : observer.session.getBillingState().getListeners()) {
				purchaseListener.onUnknownPurchase(productId, null);
				purchaseListener.onPurchaseFailed(productId, 1, purchaseTime, null, AmazonPurchaseObserver.EMPTY_CALLBACK);
			}
		}

		if (userChanged)
			observer.requestPurchaseUpdates();
	}
}
