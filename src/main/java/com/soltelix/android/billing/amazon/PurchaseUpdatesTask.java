/*
 * Applies one page of purchase updates for the current user. Revoked products and ended
 * subscriptions are recorded as CANCELED, entitlements and active subscriptions as PURCHASED, and
 * the new offset is saved. When more pages exist it requests the next one, and that response runs
 * in a new task. On the main thread each listener then hears of revoked products first, then
 * purchased ones, and gets onUserChanged only after the last page; a failed request or a response
 * for another user produces onError instead.
 */
package com.soltelix.android.billing.amazon;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.soltelix.android.billing.BillingManager;
import com.soltelix.android.billing.PurchaseListener;
import com.soltelix.android.billing.google.PurchaseState;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class PurchaseUpdatesTask extends AsyncTask<PurchaseUpdatesResponse, Void, Boolean> {
	final AmazonPurchaseObserver observer;

	private PurchaseUpdatesResponse response;
	private long purchaseTime;
	private List purchasedSkus = new ArrayList();
	private List revokedSkus = new ArrayList();
	private boolean hasMore;

	PurchaseUpdatesTask(AmazonPurchaseObserver observer) {
		this.observer = observer;
	}

	@Override
	protected Boolean doInBackground(PurchaseUpdatesResponse... purchaseUpdatesResponses) {
		response = purchaseUpdatesResponses[0];
		purchaseTime = new Date().getTime();

		String userId = BillingManager.getInstance().getUserId();

		// Make sure that this purchase update response is for the current userId.
		if (!response.getUserId().equals(userId))
			return false;

		// Revocations are recorded before the status is checked. With an empty order id, this
		// CANCELED row replaces an entitlement's PURCHASED row for the same product, so
		// recordPurchase counts 0 and deletes the purchased row.
		for (String productId : (Set<String>)response.getRevokedSkus()) {
			BillingManager.getInstance().getDatabase()
					.recordPurchase(null, BillingManager.getInstance().getUserId(), productId, PurchaseState.CANCELED, purchaseTime, null);
			revokedSkus.add(productId);
			Log.d("Billing-Amazon PurchaseObserver", "Revoked Sku: " + productId);
		}

		switch (response.getPurchaseUpdatesRequestStatus()) {
			case SUCCESSFUL:
				Map productIdToReceiptMap = new HashMap();

				for (Receipt receipt : (Set<Receipt>)response.getReceipts()) {
					String productId = receipt.getSku();

					switch (receipt.getItemType()) {
						// Consumables are skipped here; they are counted only when PurchaseTask
						// records them.
						case CONSUMABLE:
							break;
						case ENTITLED:
							BillingManager.getInstance().getDatabase()
									.recordPurchase(null, BillingManager.getInstance().getUserId(), productId, PurchaseState.PURCHASED, purchaseTime, null);
							purchasedSkus.add(productId);
							break;
						case SUBSCRIPTION:
							Date startDate = receipt.getSubscriptionPeriod().getStartDate();
							Receipt productIdResultReceipt = (Receipt)productIdToReceiptMap.get(productId);

							// Keeps one receipt per product: a later start date wins, and on an
							// equal start date the new receipt replaces a stored one that has an
							// end date. Example: the stored receipt starts on day 1 and has an end
							// date, and the new one starts on day 5 with none, so the new one is
							// kept and the product counts as active.
							if (productIdResultReceipt == null ||
										startDate.after(productIdResultReceipt.getSubscriptionPeriod().getStartDate()) ||
										(startDate.equals(productIdResultReceipt.getSubscriptionPeriod().getStartDate())
												 && productIdResultReceipt.getSubscriptionPeriod().getEndDate() != null))
								productIdToReceiptMap.put(productId, receipt);
							break;
					}

					observer.logReceipt(receipt);
				}

				for (String productId : (Set<String>)productIdToReceiptMap.keySet()) {
					Receipt latestSubscriptionReceipt = (Receipt)productIdToReceiptMap.get(productId);

					if (latestSubscriptionReceipt.getSubscriptionPeriod().getEndDate() == null) {
						// The subscription is active if it has no end date.
						BillingManager.getInstance().getDatabase()
								.recordPurchase(null, BillingManager.getInstance().getUserId(), productId, PurchaseState.PURCHASED, purchaseTime, null);
						purchasedSkus.add(productId);
					} else {
						// The subscription has ended.
						BillingManager.getInstance().getDatabase()
								.recordPurchase(null, BillingManager.getInstance().getUserId(), productId, PurchaseState.CANCELED, purchaseTime, null);
						revokedSkus.add(productId);
					}
				}

				Offset newOffset = response.getOffset();

				// Saved in the current user's preferences file so the next request resumes from
				// here; commit writes synchronously.
				SharedPreferences.Editor editor = observer.getPreferences().edit();
				editor.putString("offset", newOffset.toString());
				editor.commit();

				hasMore = response.isMore();

				// The next page is processed by a fresh PurchaseUpdatesTask; this one still
				// reports its own products.
				if (hasMore) {
					Log.d("Billing-Amazon PurchaseObserver",
							"Initiating Another Purchase Updates with offset: " +
									newOffset.toString());
					PurchasingManager.initiatePurchaseUpdatesRequest(newOffset);
				}

				return true;
			case FAILED:
				break;
		}

		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if (result) {
			for (PurchaseListener purchaseListener : observer.session.getBillingState().getListeners()) {
				for (String productId : (List<String>)revokedSkus)
					purchaseListener.onPurchaseFailed(productId, 1, purchaseTime, null, AmazonPurchaseObserver.EMPTY_CALLBACK);

				for (String productId : (List<String>)purchasedSkus)
					purchaseListener.onPurchaseComplete(productId, 1, purchaseTime, null, AmazonPurchaseObserver.EMPTY_CALLBACK);

				// Sent only for the last page, so listeners see one onUserChanged per full chain
				// of pages.
				if (!hasMore)
					purchaseListener.onUserChanged();
			}

			return;
		}

		for (PurchaseListener purchaseListener : observer.session.getBillingState().getListeners())
			purchaseListener.onError();
	}
}
