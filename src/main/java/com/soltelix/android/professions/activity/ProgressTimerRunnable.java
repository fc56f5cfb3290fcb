/*
 * Checks the elapsed time every 40 ms while the activity's timerRunning flag is set. Whenever the
 * whole seconds differ from the bar's progress, it posts a ProgressUpdateRunnable through the
 * handler.
 */
package com.soltelix.android.professions.activity;

import android.os.Handler;
import android.widget.ProgressBar;

class ProgressTimerRunnable implements Runnable {
    final DressingActivity activity;
    private final ProgressBar progressBar;
    private final Handler handler;

    ProgressTimerRunnable(DressingActivity activity, ProgressBar progressBar, Handler handler) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.handler = handler;
    }

    @Override
    public void run() {
        long start = System.currentTimeMillis();
        progressBar.setMax(20);
        while (activity.timerRunning) {
            long current = System.currentTimeMillis();
            // Whole seconds since start, so 2500 ms gives 2; the bar's maximum of 20 matches the
            // 20-second limit in ProgressUpdateRunnable.
            int duration = (int) ((current - start) / 1000);
            if (progressBar.getProgress() != duration) {
                handler.post(new ProgressUpdateRunnable(this, progressBar, duration));
            }
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
            }
        }
    }
}
