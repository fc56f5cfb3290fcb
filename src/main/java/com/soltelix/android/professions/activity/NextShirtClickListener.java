/*
 * Swaps the shirt on show for the next one in the dressing screen's list, wrapping from the last
 * shirt to the first.
 */
package com.soltelix.android.professions.activity;

import android.view.View;

class NextShirtClickListener implements View.OnClickListener {
    final DressingActivity activity;

    NextShirtClickListener(DressingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // The old shirt is removed while shirtIndex still points at it; with 4 shirts, index 3
        // then wraps to 0.
        activity.removeItem(activity.shirtItems.get(activity.shirtIndex));
        activity.shirtIndex++;
        if (activity.shirtIndex > activity.shirtItems.size() - 1) {
            activity.shirtIndex = 0;
        }
        if (activity.shirtIndex < 0) {
            activity.shirtIndex = activity.shirtItems.size() - 1;
        }

        activity.placeItem(activity.shirtItems.get(activity.shirtIndex));
    }
}
