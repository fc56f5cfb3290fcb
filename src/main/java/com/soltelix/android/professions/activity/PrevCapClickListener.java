/*
 * Steps the cap choice backwards: it removes the current cap item, moves capIndex down with
 * wrap-around, then places the new one.
 */
package com.soltelix.android.professions.activity;

import android.view.View;

class PrevCapClickListener implements View.OnClickListener {
    final DressingActivity activity;

    PrevCapClickListener(DressingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.removeItem(activity.capItems.get(activity.capIndex));
        activity.capIndex--;

        if (activity.capIndex > activity.capItems.size() - 1) {
            activity.capIndex = 0;
        }
        // Wraps from the first cap to the last: with three caps, index 0 becomes -1 and then 2.
        // The check above pulls an index left past the end back to 0.
        if (activity.capIndex < 0) {
            activity.capIndex = activity.capItems.size() - 1;
        }

        activity.placeItem(activity.capItems.get(activity.capIndex));
    }
}
