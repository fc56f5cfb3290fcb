/*
 * Sets one image button visible or invisible when run on the handler's thread, and only for a
 * level above zero.
 */
package com.soltelix.android.professions.activity;

import android.view.View;
import android.widget.ImageButton;

class ButtonVisibilityRunnable implements Runnable {
    final LevelFlashRunnable flasher;
    private final int level;
    private final ImageButton button;
    private final boolean visible;

    ButtonVisibilityRunnable(LevelFlashRunnable flasher, int level, ImageButton button, boolean visible) {
        this.flasher = flasher;
        this.level = level;
        this.button = button;
        this.visible = visible;
    }

    @Override
    public void run() {
        // A level of 0 or below leaves the button untouched. Hiding uses INVISIBLE rather than
        // GONE, so the button keeps its layout space while it blinks.
        if (level > 0) {
            button.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
