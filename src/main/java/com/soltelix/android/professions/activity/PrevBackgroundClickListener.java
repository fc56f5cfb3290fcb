/*
 * Steps the dressing screen's background back and shows it. The image name comes from the cap
 * entry at the new index, and DressingFactory decodes it to the image view's current width.
 */
package com.soltelix.android.professions.activity;

import android.view.View;

import com.soltelix.android.professions.model.DressingFactory;

class PrevBackgroundClickListener implements View.OnClickListener {
    final DressingActivity activity;

    PrevBackgroundClickListener(DressingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // backgroundIndex wraps within capItems: with 4 caps, 0 becomes 3.
        activity.backgroundIndex--;
        // After a decrement this branch matters only if the index was already past the end; for
        // example, 5 with 4 caps becomes 4 and then 0.
        if (activity.backgroundIndex > activity.capItems.size() - 1) {
            activity.backgroundIndex = 0;
        }
        if (activity.backgroundIndex < 0) {
            activity.backgroundIndex = activity.capItems.size() - 1;
        }

        String background = activity.capItems.get(activity.backgroundIndex).getBackground();
        activity.backgroundImage.setImageBitmap(
                DressingFactory.getInstance().loadBitmap(background, activity.backgroundImage.getWidth(), true)
        );
    }
}
