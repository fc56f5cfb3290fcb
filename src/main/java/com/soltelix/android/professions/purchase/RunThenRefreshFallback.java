/*
 * Same steps as RunThenRefresh, used as the download error path so that ownership is rechecked
 * even when the download fails.
 */
package com.soltelix.android.professions.purchase;

class RunThenRefreshFallback implements Runnable {
  final BillingCallbacks owner;
  private final Runnable callback;

  RunThenRefreshFallback(BillingCallbacks owner, Runnable callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void run() {
    callback.run();
    owner.manager.refreshOwnership();
  }
}
