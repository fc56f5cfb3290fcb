/*
 * When run, calls onRoundComplete on the activity of the NextClickListener that posted it.
 */
package com.soltelix.android.professions.activity;

class RoundCompleteRunnable implements Runnable {
    final NextClickListener listener;

    RoundCompleteRunnable(NextClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.onRoundComplete();
    }
}
