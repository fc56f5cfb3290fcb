/*
 * Supplies the reading promo's fixed background, display name, preference key and package strings
 * to PromoActivity; its visibility flag is stored under the promo_reading_showable_2 key.
 */
package com.soltelix.android.professions.activity;

import com.soltelix.professions.R;

public class ReadingPromoActivity extends PromoActivity {
    @Override
    protected int getBackgroundResId() {
        return R.drawable.promo_reading;
    }

    @Override
    protected String getPromoName() {
        return "Promo Reading";
    }

    @Override
    public String getPromoKey() {
        return "promo_reading_showable_2";
    }

    @Override
    public String getStorePackage() {
        return "com.soltelix.android.reading.free";
    }

    @Override
    public String getPromoPackage() {
        return "com.soltelix.android.reading";
    }
}
