package com.soltelix.android.professions.activity;

import com.soltelix.android.professions.util.SoundPlayer;

/**
 * Stops the intro prompt once the timeout has passed, but only if no new attempt has started in
 * the meantime.
 */
class TimeoutRunnable implements Runnable {
    final DressingActivity activity;
    /**
     * A snapshot of attemptCount taken when the timeout was scheduled, then compared when it runs.
     */
    private final int attempt;

    TimeoutRunnable(DressingActivity activity, int attempt) {
        this.activity = activity;
        this.attempt = attempt;
    }

    @Override
    public void run() {
        // only if the attempt count did not change in the meantime
        if (attempt == activity.attemptCount) {
            SoundPlayer.getInstance(activity).stop();
        }
    }
}
