package com.soltelix.android.professions.activity;

import android.os.Handler;
import android.view.View;

import com.soltelix.android.professions.util.SoundPlayer;

/**
 * Hides the results, shows loading and finishes the round on a later message.
 */
class NextClickListener implements View.OnClickListener {
    final DressingActivity activity;

    NextClickListener(DressingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SoundPlayer.forActivity(activity).logStart();
        activity.resultsView.setVisibility(View.INVISIBLE);
        activity.showLoading();
        // Posting defers the round completion to a later pass of the message loop, so the hidden
        // results view and the loading indicator can be drawn first.
        new Handler().post(new RoundCompleteRunnable(this));
    }
}
