package com.soltelix.android.professions.activity;

import com.soltelix.android.professions.util.ActivityTracker;

/**
 * Stops tracking later, but only if no new attempt has started in the meantime.
 */
class DelayedAdRunnable implements Runnable {
    final DressingActivity activity;
    private final int level;

    DelayedAdRunnable(DressingActivity activity, int level) {
        this.activity = activity;
        this.level = level;
    }

    @Override
    public void run() {
        // only if the attempt count did not change in the meantime
        if (level == activity.attemptCount) {
            ActivityTracker.getInstance(activity).stop();
        }
    }
}
