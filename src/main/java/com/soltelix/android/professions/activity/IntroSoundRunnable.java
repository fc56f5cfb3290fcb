package com.soltelix.android.professions.activity;

import com.soltelix.android.professions.util.SoundPlayer;

/**
 * Plays the round's intro sound unless the activity is finishing.
 */
class IntroSoundRunnable implements Runnable {
    final DressingActivity activity;

    IntroSoundRunnable(DressingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // This check matters when the task runs after the activity has begun finishing.
        if (!activity.isFinishing()) {
            SoundPlayer.getInstance(activity).start(activity.introSound);
        }
    }
}
