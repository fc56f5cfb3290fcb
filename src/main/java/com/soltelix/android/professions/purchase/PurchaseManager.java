/*
 * Tracks whether the single SKU read from resources is owned, and drives the purchase flow for one
 * activity. start and stop register and remove the billing callbacks, which report availability
 * through setResuming. Every setResuming call ends in refreshOwnership, which recomputes the owned
 * flag and notifies the listener. purchase opens ChildLockDialog with a PurchaseRunnable when
 * billing has reported support; otherwise it checks the network and may wait under a progress
 * dialog.
 */
package com.soltelix.android.professions.purchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.NetworkInfo;

import com.soltelix.android.billing.BillingManager;
import com.soltelix.android.professions.activity.ChildLockDialog;
import com.soltelix.android.professions.util.StreamUtils;
import com.soltelix.professions.R;

public class PurchaseManager {
  final Activity activity;
  private final PurchaseListener listener;
  private final BillingCallbacks billingListener;
  String sku;
  private boolean owned;
  /**
   * Set true only by the billing-supported callback; resume and the other availability callbacks
   * set it false.
   */
  private boolean resuming;
  /**
   * Progress dialog opened by startPurchase; it is non-null only while waiting for the next
   * setResuming call.
   */
  private Dialog dialog;

  public PurchaseManager(Activity activity, PurchaseListener listener) {
    this.activity = activity;
    this.listener = listener;
    this.billingListener = new BillingCallbacks(this);
    this.sku = activity.getString(R.string.sku__set_1);
  }

  public boolean isOwned() {
    return owned;
  }

  public void start() {
    BillingManager.getInstance().addListener(billingListener);
    refreshOwnership();
  }

  public void stop() {
    BillingManager.getInstance().removeListener(billingListener);
  }

  public boolean resume() {
    setResuming(false);
    return BillingManager.getInstance().isAvailable();
  }

  public void purchase() {
    if (!resuming) {
      startPurchase();
    } else {
      new ChildLockDialog(activity, new PurchaseRunnable(this)).showChildLockDialog();
    }
  }

  final void setResuming(boolean resuming) {
    if (dialog != null) {
      dialog.dismiss();
      dialog = null;
      // A failure message appears only when a progress dialog was waiting, so availability events
      // with no pending purchase stay silent.
      if (!resuming) {
        showResumeFailure();
      }
    }
    this.resuming = resuming;
    refreshOwnership();
  }

  final void refreshOwnership() {
    // Owned means at least one recorded purchase of the SKU; a count of 0 leaves the buy button
    // visible.
    owned = BillingManager.getInstance().getPurchaseCount(sku) > 0;
    listener.onStateChanged();
  }

  private void startPurchase() {
    NetworkInfo.State state = StreamUtils.getNetworkState(activity);
    int msgId;
    // A null state or any other state, such as SUSPENDED, matches none of these tests and ends in
    // the purchase-disabled message.
    if (state == NetworkInfo.State.DISCONNECTED || state == NetworkInfo.State.DISCONNECTING) {
      msgId = R.string.billing_message__disconnected;
    } else if (state == NetworkInfo.State.CONNECTING) {
      msgId = R.string.billing_message__connecting;
    } else if (state == NetworkInfo.State.CONNECTED) {
      BillingManager manager = BillingManager.getInstance();
      if (manager.isAvailable()) {
        this.dialog = ProgressDialog.show(activity, null, activity.getString(R.string.billing_message__resuming), true);
        return;
      }
      showResumeFailure();
      return;
    } else {
      msgId = R.string.billing_message__purchase_disabled;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.error).setMessage(msgId);
    builder.setPositiveButton(R.string.ok, null);
    builder.show();
  }

  private void showResumeFailure() {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle(R.string.error).setMessage(R.string.billing_message__resume_failure);
    builder.setPositiveButton(R.string.ok, null);
    builder.show();
  }
}
