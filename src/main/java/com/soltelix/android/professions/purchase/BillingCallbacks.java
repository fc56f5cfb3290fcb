/*
 * Turns billing events into PurchaseManager updates. Availability events set its resuming flag.
 * Purchase outcomes run the billing layer's completion runnable and then recheck ownership, so the
 * buy button follows the new state. A failed purchase only shows a toast.
 */
package com.soltelix.android.professions.purchase;

import android.widget.Toast;

import com.soltelix.android.billing.BillingObserver;
import com.soltelix.android.download.ProfessionDownloader;
import com.soltelix.professions.R;

class BillingCallbacks extends BillingObserver {
  final PurchaseManager manager;

  BillingCallbacks(PurchaseManager manager) {
    this.manager = manager;
  }

  @Override
  public void onBillingUnavailable() {
    // Unavailable and unsupported both clear the flag; through setResuming this also closes a
    // pending progress dialog with a failure message.
    manager.setResuming(false);
  }

  @Override
  public void onBillingSupported() {
    manager.setResuming(true);
  }

  @Override
  public void onBillingUnsupported() {
    manager.setResuming(false);
  }

  @Override
  public void onPurchaseFailed(String message, String details) {
    Toast.makeText(manager.activity, R.string.billing_message__purchase_failure, Toast.LENGTH_LONG).show();
  }

  @Override
  public void onPurchased(String sku, int quantity, long purchaseTime, String developerPayload,
                Runnable onSuccess) {
    // Both wrappers run onSuccess and then refresh ownership, so the completion runnable runs
    // whether the download succeeds or fails.
    Runnable downloadRunnable = new RunThenRefresh(this, onSuccess);
    RunThenRefreshFallback onError = new RunThenRefreshFallback(this, onSuccess);
    // Only the app's own set SKU triggers the content download first; any other SKU completes
    // immediately.
    if (manager.sku.equals(sku)) {
      ProfessionDownloader.getInstance().download(
          manager.activity,
          manager.activity.getString(R.string.set_1_to_download_name),
          false,
          downloadRunnable,
          onError);
    } else {
      downloadRunnable.run();
    }
  }

  @Override
  public void onPurchaseCanceled(String message, int responseCode, long purchaseTime, String developerPayload,
                Runnable onSuccess) {
    onSuccess.run();
    manager.refreshOwnership();
  }

  @Override
  public void onPurchaseRefunded(String sku, int quantity, long purchaseTime, String developerPayload,
                Runnable runnable) {
    runnable.run();
    manager.refreshOwnership();
  }
}
