/*
 * Base screen for promo banners. Subclasses supply the background, name, preference key and
 * package strings, and this class wires three buttons to listeners that finish the activity.
 * isPromoVisible reads the key with a default of true, so a promo counts as visible until No
 * Thanks or Get Now calls markPromoHidden.
 */
package com.soltelix.android.professions.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Window;

import com.soltelix.professions.R;

public abstract class PromoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before setContentView, which Android requires for
        // window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.promo);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        findViewById(R.id.root).setBackgroundResource(getBackgroundResId());
        findViewById(R.id.later_button).setOnClickListener(new RemindLaterClickListener(this));
        findViewById(R.id.no_button).setOnClickListener(new NoThanksClickListener(this, prefs));
        findViewById(R.id.yes_button).setOnClickListener(new GetNowClickListener(this, prefs));

        com.a.a.b.a(getPromoName() + " was shown");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed, so pressing it neither finishes the promo nor hides it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // ignore back
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    protected abstract int getBackgroundResId();

    protected abstract String getPromoName();

    protected abstract String getPromoKey();

    public abstract String getStorePackage();

    public abstract String getPromoPackage();

    public boolean isPromoVisible(SharedPreferences prefs) {
        return prefs.getBoolean(getPromoKey(), true);
    }

    final void markPromoHidden(SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(getPromoKey(), false);
        // commit writes the flag synchronously, before the calling listener finishes the activity.
        editor.commit();
    }
}
