/*
 * Passes a tap on the buy button to the purchase manager that SelectDressesSetActivity creates in
 * onCreate.
 */
package com.soltelix.android.professions.activity;

import android.view.View;

class BuySetClickListener implements View.OnClickListener {
    final SelectDressesSetActivity activity;

    BuySetClickListener(SelectDressesSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dressesManager.purchase();
    }
}
