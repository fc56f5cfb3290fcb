/*
 * Handles the promo's decline button. It marks the promo hidden in the preferences, so
 * isPromoVisible returns false for its key afterwards, then closes the promo without opening
 * anything.
 */
package com.soltelix.android.professions.activity;

import android.content.SharedPreferences;
import android.view.View;

class NoThanksClickListener implements View.OnClickListener {
    final PromoActivity activity;
    private final SharedPreferences preferences;

    NoThanksClickListener(PromoActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onClick(View v) {
        com.a.a.b.a(activity.getPromoName() + " 'No, Thanks' button was tapped");
        activity.markPromoHidden(preferences);
        activity.finish();
    }
}
