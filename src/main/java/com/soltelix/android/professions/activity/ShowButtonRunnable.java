/*
 * Makes its given image button visible when run, and holds a LevelFlashRunnable reference
 * alongside it.
 */
package com.soltelix.android.professions.activity;

import android.view.View;
import android.widget.ImageButton;

class ShowButtonRunnable implements Runnable {
    final LevelFlashRunnable owner;
    private final ImageButton button;

    ShowButtonRunnable(LevelFlashRunnable owner, ImageButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void run() {
        button.setVisibility(View.VISIBLE);
    }
}
