/*
 * Runs the given callback and then makes the owning callbacks' manager recheck ownership; it
 * serves as the download success path.
 */
package com.soltelix.android.professions.purchase;

class RunThenRefresh implements Runnable {
  final BillingCallbacks owner;
  private final Runnable callback;

  RunThenRefresh(BillingCallbacks owner, Runnable callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.run();
    owner.manager.refreshOwnership();
  }
}
