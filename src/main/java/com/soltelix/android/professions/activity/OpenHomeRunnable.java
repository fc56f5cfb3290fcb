/*
 * Moves from the splash screen to HomeActivity and closes the splash. If the splash is already
 * finishing, nothing is started.
 */
package com.soltelix.android.professions.activity;

import android.content.Intent;

class OpenHomeRunnable implements Runnable {
    final SplashScreenActivity activity;

    OpenHomeRunnable(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // check activity validity
        if (!activity.isFinishing()) {
            activity.startActivity(new Intent(activity, HomeActivity.class));
            // close self
            activity.finish();
        }
    }
}
