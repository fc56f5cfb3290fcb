/*
 * Swaps the cap on show for the next one in the dressing screen's list, wrapping from the last cap
 * to the first.
 */
package com.soltelix.android.professions.activity;

import android.view.View;

class NextCapClickListener implements View.OnClickListener {
    final DressingActivity activity;

    NextCapClickListener(DressingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // The old cap is removed while capIndex still points at it; with 4 caps, index 3 then
        // wraps to 0.
        activity.removeItem(activity.capItems.get(activity.capIndex));
        activity.capIndex++;
        if (activity.capIndex > activity.capItems.size() - 1) {
            activity.capIndex = 0;
        }
        if (activity.capIndex < 0) {
            activity.capIndex = activity.capItems.size() - 1;
        }

        activity.placeItem(activity.capItems.get(activity.capIndex));
    }
}
