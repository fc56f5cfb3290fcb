/*
 * Restarts the current round, then hides the given image, shows the next button and hides the
 * results view.
 */
package com.soltelix.android.professions.activity;

import android.view.View;
import android.widget.ImageView;

import com.soltelix.android.professions.util.SoundPlayer;

class TryAgainClickListener implements View.OnClickListener {
    final DressingActivity activity;
    private final ImageView image;

    TryAgainClickListener(DressingActivity activity, ImageView image) {
        this.activity = activity;
        this.image = image;
    }

    @Override
    public void onClick(View v) {
        SoundPlayer.forActivity(activity).logStart();
        // Restarting uses the activity's own level, round number and round, so the same round is
        // replayed. The visibility changes below come after it, so they take effect over any set
        // during the restart.
        activity.beginRound(activity.currentLevel, activity.roundNumber, activity.currentRound);
        image.setVisibility(View.GONE);
        activity.nextButton.setVisibility(View.VISIBLE);
        activity.resultsView.setVisibility(View.INVISIBLE);
    }
}
