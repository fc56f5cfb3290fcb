/*
 * Supplies the image, name, visibility key and package for one promo screen; the home screen
 * offers it only while that package is absent.
 */
package com.soltelix.android.professions.activity;

import com.soltelix.professions.R;

/**
 * Promo app activity
 */
public class MathPromoActivity extends PromoActivity {

  @Override
  protected int getBackgroundResId() {
    return R.drawable.promo_math;
  }

  @Override
  protected String getPromoName() {
    return "Promo Math";
  }

  @Override
  public String getPromoKey() {
    return "promo_math_showable";
  }

  @Override
  public String getStorePackage() {
    return "zok.android.numbers";
  }

  @Override
  public String getPromoPackage() {
    return "zok.android.numbers";
  }
}
