package com.soltelix.android.professions.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.soltelix.professions.R;

/**
 * Hides the rate button for good and opens this app's store page.
 */
class RateAppRunnable implements Runnable {
    final HomeActivity activity;

    RateAppRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        com.a.a.b.a("Rate button was tapped");
        // The button is hidden both through hideRateButton and directly, so it disappears before
        // the store opens.
        activity.hideRateButton();
        activity.findViewById(R.id.rate).setVisibility(View.GONE);
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }
}
