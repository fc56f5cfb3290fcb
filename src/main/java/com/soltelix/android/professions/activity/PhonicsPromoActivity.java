/*
 * Promo screen settings with separate store and promo package names; the home screen shows this
 * promo only while neither app is installed and its preference flag allows it.
 */
package com.soltelix.android.professions.activity;

import com.soltelix.professions.R;

/**
 * Promo app activity
 */
public class PhonicsPromoActivity extends PromoActivity {

  @Override
  protected int getBackgroundResId() {
    return R.drawable.promo_phonics;
  }

  @Override
  protected String getPromoName() {
    return "Promo Phonics";
  }

  @Override
  public String getPromoKey() {
    return "promo_phonics_showable";
  }

  @Override
  public String getStorePackage() {
    return "zok.android.phonics";
  }

  @Override
  public String getPromoPackage() {
    return "com.soltelix.android.phonics";
  }
}
