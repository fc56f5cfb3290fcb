package com.soltelix.android.professions.activity;

import android.os.Bundle;
import android.os.Handler;

import com.soltelix.professions.R;

/**
 * Launcher screen; opens home once its delay has passed.
 */
public class SplashScreenActivity extends BaseActivity {
    /**
     * Milliseconds, as postDelayed takes them, so 2000 is two seconds.
     */
    static final long SPLASH_DELAY = 2000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the delay starts, so the splash shows for the full delay.
        setContentView(R.layout.splash);
        // OpenHomeRunnable skips the move when the splash is already finishing, e.g. after Back.
        new Handler().postDelayed(new OpenHomeRunnable(this), SPLASH_DELAY);
    }
}
