/*
 * Handles the promo's remind-later button by closing the promo screen. Unlike the other two
 * buttons, it leaves isPromoVisible returning true.
 */
package com.soltelix.android.professions.activity;

import android.view.View;

class RemindLaterClickListener implements View.OnClickListener {
    final PromoActivity activity;

    RemindLaterClickListener(PromoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        com.a.a.b.a(activity.getPromoName() + " 'Remind Later' button was tapped");
        // only finish; the promo's showable flag stays unchanged
        activity.finish();
    }
}
