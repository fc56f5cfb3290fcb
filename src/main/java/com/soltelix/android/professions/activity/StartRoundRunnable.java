package com.soltelix.android.professions.activity;

/**
 * Starts the round using the level and round from the launch arguments.
 */
class StartRoundRunnable implements Runnable {
    final DressingActivity activity;

    StartRoundRunnable(DressingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Level and round are read when the task runs, not when it is made.
        activity.startRound(activity.launchArgs.getLevel(),  activity.launchArgs.getRound());
    }
}
