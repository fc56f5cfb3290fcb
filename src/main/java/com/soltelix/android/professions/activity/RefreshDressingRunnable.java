package com.soltelix.android.professions.activity;

/**
 * Prepares the round again using the level and round from the launch arguments.
 */
class RefreshDressingRunnable implements Runnable {
    final DressingActivity activity;

    RefreshDressingRunnable(DressingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.prepareRound(activity.launchArgs.getLevel(),  activity.launchArgs.getRound());
    }
}
