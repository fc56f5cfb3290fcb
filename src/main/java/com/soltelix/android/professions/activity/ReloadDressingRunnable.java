package com.soltelix.android.professions.activity;

/**
 * Shows results when run, skipped when the activity is finishing.
 */
class ReloadDressingRunnable implements Runnable {
    final DressingActivity activity;
    private final boolean animate;

    ReloadDressingRunnable(DressingActivity activity, boolean animate) {
        this.activity = activity;
        this.animate = animate;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.showResults(animate);
        }
    }
}
