/*
 * Opens MoreGamesActivity on top of HomeActivity, which stays open because it is not finished
 * here.
 */
package com.soltelix.android.professions.activity;

import android.content.Intent;

class OpenMoreGamesRunnable implements Runnable {
    final HomeActivity activity;

    OpenMoreGamesRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, MoreGamesActivity.class));
    }
}
