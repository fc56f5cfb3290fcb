/*
 * Promo screen settings whose store and promo package names differ, so the home screen suppresses
 * this promo when either of the two apps is installed.
 */
package com.soltelix.android.professions.activity;

import com.soltelix.professions.R;

/**
 * Promo app activity
 */
public class LettersPromoActivity extends PromoActivity {

  @Override
  protected int getBackgroundResId() {
    return R.drawable.promo_letters;
  }

  @Override
  protected String getPromoName() {
    return "Promo Letters";
  }

  @Override
  public String getPromoKey() {
    return "promo_letters_showable";
  }

  @Override
  public String getStorePackage() {
    return "zok.android.letters";
  }

  @Override
  public String getPromoPackage() {
    return "com.anahoret.android.letters";
  }
}
