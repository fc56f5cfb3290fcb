/*
 * Receives Amazon purchasing SDK callbacks for one session, logs them, and hands each user id,
 * purchase and purchase update response to its own AsyncTask. The session's purchase calls add
 * request id to product id entries to requests, and PurchaseTask removes them. The purchase update
 * offset is kept in a SharedPreferences file named after the current user id, so the user id must
 * be set before getStoredOffset or requestPurchaseUpdates runs.
 */
package com.soltelix.android.billing.amazon;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.soltelix.android.billing.BillingManager;

import java.util.HashMap;
import java.util.Map;

public class AmazonPurchaseObserver extends BasePurchasingObserver {
	/**
	 * One shared no-op Runnable, passed as the callback argument of every listener event raised by
	 * the Amazon tasks.
	 */
	static final Runnable EMPTY_CALLBACK = new EmptyRunnable();

	final AmazonBillingSession session;
	/**
	 * Maps request id to product id; recordRequest fills it, and PurchaseTask removes each entry
	 * when it handles the matching response.
	 */
	public Map requests;

	public AmazonPurchaseObserver(AmazonBillingSession session) {
		super(((AmazonBillingService)session.getBillingContext()).getContext());
		this.session = session;
		requests = new HashMap();
	}

	public void recordRequest(String requestId, String productId) {
		requests.put(requestId, productId);
	}

	/**
	 * Every time this method is called, it restores a previously set offset
	 * from the PurchaseObserver's SharedPreferences file.
	 */
	public Offset getStoredOffset() {
		// Falls back to Offset.BEGINNING when this user has no saved offset, so a user seen for
		// the first time starts from the beginning.
		SharedPreferences preferences = getPreferences();String offsetString = preferences.getString("offset", Offset.BEGINNING.toString());
		// Parse StringValue to offset object
		Offset storedOffset = Offset.fromString(offsetString);
		return storedOffset;

	}

	/**
	 * Records whether the Amazon IAP SDK is available.
	 */
	@Override
	public void onSdkAvailable(boolean isSandboxMode) {
		Log.d("Billing-Amazon PurchaseObserver", "onSdkAvailable recieved");
		Log.d("Billing-Amazon PurchaseObserver", "isSandboxMode:" + isSandboxMode);
		// The SDK counts as available only outside of sandbox mode.
		session.getBillingState().setSdkAvailable(!isSandboxMode);
	}

	@Override
	public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse) {
		Log.d("Billing-Amazon PurchaseObserver", "onGetUserIdResponse recieved");
		Log.d("Billing-Amazon PurchaseObserver", "RequestId:" + getUserIdResponse.getRequestId());
		Log.d("Billing-Amazon PurchaseObserver", "IdRequestStatus:" + getUserIdResponse.getUserIdRequestStatus());
		// The response is handled in a background task, and listeners are told on the main thread
		// in that task's onPostExecute.
		new GetUserIdTask(this).execute(getUserIdResponse);
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
		Log.d("Billing-Amazon PurchaseObserver", "onPurchaseResponse recieved");
		Log.d("Billing-Amazon PurchaseObserver", "PurchaseRequestStatus:" + purchaseResponse.getPurchaseRequestStatus());

		// Start background processing of the response
		new PurchaseTask(this).execute(purchaseResponse);
	}

	@Override
	public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
		Log.d("Billing-Amazon PurchaseObserver", "onPurchaseUpdatesRecived recieved");
		Log.d("Billing-Amazon PurchaseObserver", "PurchaseUpdatesRequestStatus:" + purchaseUpdatesResponse.getPurchaseUpdatesRequestStatus());
		Log.d("Billing-Amazon PurchaseObserver", "RequestID:" + purchaseUpdatesResponse.getRequestId());

		new PurchaseUpdatesTask(this).execute(purchaseUpdatesResponse);
	}

	/**
	 * Get shared preferences used by the PurchaseObserver.
	 */
	final SharedPreferences getPreferences() {
		// Reads the user id through BillingManager.getInstance(), so init must have run; each user
		// id gets its own preferences file and therefore its own offset.
		return ((AmazonBillingService)session.getBillingContext()).getContext()
				.getSharedPreferences(BillingManager.getInstance().getUserId(), Context.MODE_PRIVATE);
	}

	/**
	 * Convenience method for requesting purchase updates.
	 */
	final void requestPurchaseUpdates() {
		// The reply arrives in onPurchaseUpdatesResponse and is processed by PurchaseUpdatesTask.
		PurchasingManager.initiatePurchaseUpdatesRequest(getStoredOffset());
	}

	/**
	 * Logs receipt contents.
	 */
	final void logReceipt(Receipt receipt) {
		if(receipt != null)
			Log.d("Billing-Amazon PurchaseObserver",
					String.format("Receipt: ItemType: %s Sku: %s SubscriptionPeriod: %s",
							receipt.getItemType(),
							receipt.getSku(),
							receipt.getSubscriptionPeriod()));
	}
}
