package com.soltelix.android.professions.activity;

import com.soltelix.android.professions.util.ActivityTracker;

/**
 * Starts tracking with the intro sound unless the activity is finishing.
 */
class ShowAdRunnable implements Runnable {
    final DressingActivity activity;

    ShowAdRunnable(DressingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            ActivityTracker.getInstance(activity).start(activity.introSound);
        }
    }
}
