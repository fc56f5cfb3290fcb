/*
 * Supplies the background image, display name, preference key and package names for one promo
 * screen; the home screen skips it when either package is installed, and here both are the same.
 */
package com.soltelix.android.professions.activity;

import com.soltelix.professions.R;

/**
 * Promo app activity
 */
public class AnimalsPromoActivity extends PromoActivity {

  @Override
  protected int getBackgroundResId() {
    return R.drawable.promo_animals;
  }

  @Override
  protected String getPromoName() {
    return "Promo Animals";
  }

  @Override
  public String getPromoKey() {
    return "promo_animals_showable";
  }

  @Override
  public String getStorePackage() {
    return "com.nightboost.kids.animals.lite";
  }

  @Override
  public String getPromoPackage() {
    return "com.nightboost.kids.animals.lite";
  }
}
