/*
 * Swaps the shoes on show for the previous pair in the dressing screen's list, wrapping from the
 * first pair to the last.
 */
package com.soltelix.android.professions.activity;

import android.view.View;

class PrevShoesClickListener implements View.OnClickListener {
    final DressingActivity activity;

    PrevShoesClickListener(DressingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // The old shoes are removed while shoesIndex still points at them; with 4 pairs, index 0
        // then wraps to 3.
        activity.removeItem(activity.shoesItems.get(activity.shoesIndex));
        activity.shoesIndex--;
        if (activity.shoesIndex > activity.shoesItems.size() - 1) {
            activity.shoesIndex = 0;
        }
        if (activity.shoesIndex < 0) {
            activity.shoesIndex = activity.shoesItems.size() - 1;
        }

        activity.placeItem(activity.shoesItems.get(activity.shoesIndex));
    }
}
