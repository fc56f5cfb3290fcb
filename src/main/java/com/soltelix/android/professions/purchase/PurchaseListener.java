/*
 * Called by PurchaseManager after each ownership recheck so that the screen can update its
 * purchase controls.
 */
package com.soltelix.android.professions.purchase;

public interface PurchaseListener {
  void onStateChanged();
}
