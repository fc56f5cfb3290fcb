/*
 * Promo screen settings for another app: background, name, preference key and package. The same
 * package is returned for store and promo, so the home screen checks one app twice.
 */
package com.soltelix.android.professions.activity;

import com.soltelix.professions.R;

/**
 * Promo app activity
 */
public class LearnShapesPromoActivity extends PromoActivity {

  @Override
  protected int getBackgroundResId() {
    return R.drawable.promo_learn_shapes;
  }

  @Override
  protected String getPromoName() {
    return "Promo Learn Shapes";
  }

  @Override
  public String getPromoKey() {
    return "promo_learn_shapes_showable";
  }

  @Override
  public String getStorePackage() {
    return "com.soltelix.android.shapes";
  }

  @Override
  public String getPromoPackage() {
    return "com.soltelix.android.shapes";
  }
}
