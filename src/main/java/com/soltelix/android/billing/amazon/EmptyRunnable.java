/*
 * No-op Runnable used as the callback for listener events.
 */
package com.soltelix.android.billing.amazon;

class EmptyRunnable implements Runnable {
	@Override
	public void run() {
	}
}
