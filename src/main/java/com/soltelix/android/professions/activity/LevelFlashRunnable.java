/*
 * Blinks one level's button by posting four visibility toggles through a Handler, 300 ms apart,
 * then posts a ShowButtonRunnable. run blocks in Thread.sleep. On the handler's own thread the
 * toggles would queue up and all run only after it returns.
 */
package com.soltelix.android.professions.activity;

import android.os.Handler;
import android.util.Log;
import android.widget.ImageButton;

class LevelFlashRunnable implements Runnable {
    final DressingSelectLevelActivity activity;
    private final int level;
    private final Handler handler;

    LevelFlashRunnable(DressingSelectLevelActivity activity, int level, Handler handler) {
        this.activity = activity;
        this.level = level;
        this.handler = handler;
    }

    @Override
    public void run() {
        final ImageButton currentButton = (ImageButton) activity.levelButtons.get(level);
        Log.d("DressingSelectLevelActivity", " flashLevel:" + level);
        boolean visibility = true;
        // The posts alternate visible, invisible, visible, invisible, so the loop ends on a hidden
        // button before the final post.
        for (int i = 0; i < 4; i++) {
            handler.post(new ButtonVisibilityRunnable(this, level, currentButton, visibility));
            visibility = !visibility;
            // An interrupt is swallowed and the loop keeps going, so the flash always runs all
            // four steps.
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
            }
        }
        if (currentButton != null) {
            handler.post(new ShowButtonRunnable(this, currentButton));
        }
    }
}
