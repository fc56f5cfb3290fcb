/*
 * Starts a purchase through the purchase manager held by HomeActivity when its buy button is
 * tapped.
 */
package com.soltelix.android.professions.activity;

import android.view.View;

class HomeBuyClickListener implements View.OnClickListener {
    final HomeActivity activity;

    HomeBuyClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.purchaseManager.purchase();
    }
}
