/*
 * Swaps the trousers on show for the previous pair in the dressing screen's list, wrapping from
 * the first pair to the last.
 */
package com.soltelix.android.professions.activity;

import android.view.View;

class PrevTrousersClickListener implements View.OnClickListener {
    final DressingActivity activity;

    PrevTrousersClickListener(DressingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // The old trousers are removed while trousersIndex still points at them; with 4 pairs,
        // index 0 then wraps to 3.
        activity.removeItem(activity.trouserItems.get(activity.trousersIndex));
        activity.trousersIndex--;
        if (activity.trousersIndex > activity.trouserItems.size() - 1) {
            activity.trousersIndex = 0;
        }
        if (activity.trousersIndex < 0) {
            activity.trousersIndex = activity.trouserItems.size() - 1;
        }

        activity.placeItem(activity.trouserItems.get(activity.trousersIndex));
    }
}
