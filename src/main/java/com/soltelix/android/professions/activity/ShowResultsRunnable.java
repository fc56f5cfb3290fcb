/*
 * Shows the dressing results and passes on whether the round timed out. It does so only while the
 * activity is not finishing, so a late run after the screen closes does nothing.
 */
package com.soltelix.android.professions.activity;

class ShowResultsRunnable implements Runnable {
    final DressingActivity activity;
    private final boolean timedOut;

    ShowResultsRunnable(DressingActivity activity, boolean timedOut) {
        this.activity = activity;
        this.timedOut = timedOut;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.showResults(timedOut);
        }
    }
}
