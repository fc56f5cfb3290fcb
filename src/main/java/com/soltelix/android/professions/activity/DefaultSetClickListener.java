/*
 * Selects the built-in outfit set by passing a null name and index 0 to DressingFactory, then
 * opens level selection, so the selection is made before the next screen starts.
 */
package com.soltelix.android.professions.activity;

import android.view.View;

import com.soltelix.android.professions.model.DressingFactory;

class DefaultSetClickListener implements View.OnClickListener {
    final SelectDressesSetActivity activity;

    DefaultSetClickListener(SelectDressesSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DressingFactory.getInstance().select(null, 0);
        activity.openDressingLevel();
    }
}
