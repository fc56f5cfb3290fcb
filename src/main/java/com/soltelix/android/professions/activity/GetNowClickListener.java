package com.soltelix.android.professions.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

class GetNowClickListener implements View.OnClickListener {
    final PromoActivity activity;
    private final SharedPreferences preferences;

    GetNowClickListener(PromoActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onClick(View v) {
        com.a.a.b.a(activity.getPromoName() + " 'Get Now' button was tapped");
        // The hidden flag is committed before leaving, so the promo stays hidden when the user
        // comes back.
        activity.markPromoHidden(preferences);

        // open the store page, then close promo
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getStorePackage())));
        activity.finish();
    }
}
