/*
 * Handles a user id response. On success it stores the user id in the background, then on the main
 * thread tells listeners that setup is complete and asks for purchase updates. Otherwise listeners
 * get onSetupFailed and then onDisposed.
 */
package com.soltelix.android.billing.amazon;

import android.os.AsyncTask;
import android.util.Log;

import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.GetUserIdResponse.GetUserIdRequestStatus;
import com.soltelix.android.billing.PurchaseListener;

class GetUserIdTask extends AsyncTask<GetUserIdResponse, Void, Boolean> {
	final AmazonPurchaseObserver observer;

	GetUserIdTask(AmazonPurchaseObserver observer) {
		this.observer = observer;
	}

	@Override
	protected Boolean doInBackground(GetUserIdResponse... getUserIdResponses) {
		GetUserIdResponse getUserIdResponse = getUserIdResponses[0];

		if (getUserIdResponse.getUserIdRequestStatus() ==
				GetUserIdRequestStatus.SUCCESSFUL) {
			// Set here, before onPostExecute, because requestPurchaseUpdates reads its offset from
			// the preferences file named by this user id.
			observer.session.getBillingState().setUserId(getUserIdResponse.getUserId());
			return true;
		} else {
			Log.d("Billing-Amazon PurchaseObserver", "onGetUserIdResponse: Unable to get user ID.");
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if (result) {
			for (PurchaseListener purchaseListener : observer.session.getBillingState().getListeners()) {
				purchaseListener.onSetupComplete();
				// Each listener gets onReady right after its own onSetupComplete, before the next
				// listener is called.
				purchaseListener.onReady();
			}

			observer.requestPurchaseUpdates();
		} else {
			for (PurchaseListener purchaseListener : observer.session.getBillingState().getListeners()) {
				purchaseListener.onSetupFailed();
				purchaseListener.onDisposed();
			}
		}
	}
}
