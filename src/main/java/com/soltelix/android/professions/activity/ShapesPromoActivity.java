/*
 * Supplies the shapes promo's background, display name and preference key to PromoActivity; here
 * the store package and the promo package are the same string.
 */
package com.soltelix.android.professions.activity;

import com.soltelix.professions.R;

public class ShapesPromoActivity extends PromoActivity {
    @Override
    protected int getBackgroundResId() {
        return R.drawable.promo_shapes;
    }

    @Override
    protected String getPromoName() {
        return "Promo Shapes";
    }

    @Override
    public String getPromoKey() {
        return "promo_shapes_showable";
    }

    @Override
    public String getStorePackage() {
        return "zok.android.shapes";
    }

    @Override
    public String getPromoPackage() {
        return "zok.android.shapes";
    }
}
