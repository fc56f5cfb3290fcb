/*
 * Checks the app at start: that the raw resource ids match the SoundIds constants, that billing
 * runs on the Google provider, and when the splash screen opens home.
 */
package com.soltelix.android.professions;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.soltelix.android.billing.BillingManager;
import com.soltelix.android.billing.google.GoogleProvider;
import com.soltelix.android.professions.activity.HomeActivity;
import com.soltelix.android.professions.activity.SplashScreenActivity;
import com.soltelix.professions.R;
import com.soltelix.resources.SoundIds;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void rawResourcesHaveTheIdsThatSoundIdsNames() throws Exception {
        Field[] raw = R.raw.class.getFields();
        // Equal counts plus a name lookup per raw field make the two sets of names the same;
        // getField throws if SoundIds lacks one.
        assertEquals(SoundIds.class.getFields().length, raw.length);
        for (Field field : raw) {
            assertEquals(field.getName(), field.getInt(null), SoundIds.class.getField(field.getName()).getInt(null));
        }
    }

    @Test
    public void appStartsBillingWithTheProviderOfBillingProperties() {
        assertTrue(BillingManager.getInstance().getBillingContext() instanceof GoogleProvider);
    }

    @Test
    public void splashOpensHomeAfterItsDelay() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Nothing is started at 1.9 seconds, while by 2.1 seconds home has been started and the
        // splash is finishing, so the delay falls between the two.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashThatIsFinishingDoesNotOpenHome() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // A splash finished before its delay ends never starts home.
        splash.finish();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
