/*
 * Given to ChildLockDialog by PurchaseManager. When run, it starts the purchase of the manager's
 * SKU as an "inapp" item with no developer payload, and a false return from the billing manager
 * shows the failure toast.
 */
package com.soltelix.android.professions.purchase;

import android.widget.Toast;

import com.soltelix.android.billing.BillingManager;
import com.soltelix.professions.R;

class PurchaseRunnable implements Runnable {
  final PurchaseManager manager;

  PurchaseRunnable(PurchaseManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    if (!BillingManager.getInstance().purchase(manager.activity, manager.sku, "inapp", null)) {
      Toast.makeText(manager.activity, R.string.billing_message__purchase_failure, Toast.LENGTH_LONG).show();
    }
  }
}
