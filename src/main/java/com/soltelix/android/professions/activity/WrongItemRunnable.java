/*
 * Undoes a rejected drop: places the dragged item's default dress, calls SoundPlayer logStop,
 * shows a "Try again" toast, clears the moving image and the placed view, and reopens the round.
 */
package com.soltelix.android.professions.activity;

import android.widget.ImageView;
import android.widget.Toast;

import com.soltelix.android.professions.util.SoundPlayer;

class WrongItemRunnable implements Runnable {
    final DressingActivity activity;
    private final ImageView image;

    WrongItemRunnable(DressingActivity activity, ImageView image) {
        this.activity = activity;
        this.image = image;
    }

    @Override
    public void run() {
        // draggedItem must still be set here; it is read before being cleared further down.
        activity.placeItem(activity.draggedItem.getDefaultDress());
        SoundPlayer.forActivity(activity).logStop();
        Toast.makeText(activity.getApplication(), "Try again", 2000).show();
        activity.movableImage.setImageDrawable(null);
        activity.removePlacedView(image);
        // Clearing the drag state and setting roundActive lets the player drag again.
        activity.draggedItem = null;
        activity.dragging = false;
        activity.roundActive = true;
    }
}
