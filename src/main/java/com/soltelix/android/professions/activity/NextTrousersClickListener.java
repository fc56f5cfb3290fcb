/*
 * Swaps the trousers on show for the next pair in the dressing screen's list, wrapping from the
 * last pair to the first.
 */
package com.soltelix.android.professions.activity;

import android.view.View;

class NextTrousersClickListener implements View.OnClickListener {
    final DressingActivity activity;

    NextTrousersClickListener(DressingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // The old trousers are removed while trousersIndex still points at them; with 4 pairs,
        // index 3 then wraps to 0.
        activity.removeItem(activity.trouserItems.get(activity.trousersIndex));
        activity.trousersIndex++;
        if (activity.trousersIndex > activity.trouserItems.size() - 1) {
            activity.trousersIndex = 0;
        }
        if (activity.trousersIndex < 0) {
            activity.trousersIndex = activity.trouserItems.size() - 1;
        }

        activity.placeItem(activity.trouserItems.get(activity.trousersIndex));
    }
}
