/*
 * Adapts a Runnable to a view click listener, so a plain task such as RateAppRunnable can be
 * attached to a button.
 */
package com.soltelix.android.professions.listener;

import android.app.Activity;
import android.view.View;

/**
 * Runs its Runnable on every click.
 */
public class RunnableClickListener implements View.OnClickListener {
    final Activity activity;
    private final Runnable runnable;

    public RunnableClickListener(Activity activity, Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    public void onClick(View view) {
        runnable.run();
    }
}
