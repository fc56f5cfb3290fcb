/*
 * Swaps the shoes on show for the next pair in the dressing screen's list, wrapping from the last
 * pair to the first.
 */
package com.soltelix.android.professions.activity;

import android.view.View;

class NextShoesClickListener implements View.OnClickListener {
    final DressingActivity activity;

    NextShoesClickListener(DressingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // The old shoes are removed while shoesIndex still points at them; with 4 pairs, index 3
        // then wraps to 0.
        activity.removeItem(activity.shoesItems.get(activity.shoesIndex));
        activity.shoesIndex++;
        if (activity.shoesIndex > activity.shoesItems.size() - 1) {
            activity.shoesIndex = 0;
        }
        if (activity.shoesIndex < 0) {
            activity.shoesIndex = activity.shoesItems.size() - 1;
        }

        activity.placeItem(activity.shoesItems.get(activity.shoesIndex));
    }
}
