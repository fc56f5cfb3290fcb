/*
 * Applies one posted progress value to the bar and ends the round once the value reaches 20.
 * Clearing timerRunning also lets the ProgressTimerRunnable loop exit.
 */
package com.soltelix.android.professions.activity;

import android.widget.ProgressBar;

class ProgressUpdateRunnable implements Runnable {
    final ProgressTimerRunnable parent;
    private final ProgressBar progressBar;
    private final int progress;

    ProgressUpdateRunnable(ProgressTimerRunnable parent, ProgressBar progressBar, int progress) {
        this.parent = parent;
        this.progressBar = progressBar;
        this.progress = progress;
    }

    @Override
    public void run() {
        progressBar.setProgress(progress);
        // At 20 seconds the timer stops, any drag is dropped and the round ends as timed out.
        if (progress >= 20) {
            parent.activity.timerRunning = false;
            parent.activity.roundActive = false;
            parent.activity.draggedItem = null;
            parent.activity.dragging = false;
            parent.activity.endRound(true);
        }
    }
}
