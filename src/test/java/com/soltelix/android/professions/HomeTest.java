/*
 * Drives the app under Robolectric from the splash screen into HomeActivity and checks what home
 * does: the intents its buttons start, the lines it writes under the "Analytics" log tag, the
 * promo screens that back brings up, and when the rating request appears. Each test gets the
 * application, binds the Market service through Device and opens the default shared preferences in
 * setUp. The helpers then build each next screen from the intent the shadow application or
 * activity recorded, so a test follows the same handoffs the system would make. Store pages are
 * checked by taking the next started ACTION_VIEW intent and cutting off its market details prefix.
 */
package com.soltelix.android.professions;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.soltelix.android.professions.activity.AnimalsPromoActivity;
import com.soltelix.android.professions.activity.HomeActivity;
import com.soltelix.android.professions.activity.SelectDressesSetActivity;
import com.soltelix.android.professions.activity.ShapesPromoActivity;
import com.soltelix.android.professions.activity.SplashScreenActivity;
import com.soltelix.professions.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Home, its promos, more games and the rating request, reached from the splash screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * One day in milliseconds, 86,400,000, used to back-date firstRunTimestamp; the L makes the
     * product a long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The binding is registered before any activity is built, so a bind to MARKET_BIND during
        // the test finds a service.
        Device.connectMarket(app);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** The launcher's splash screen, its delay passed, and the screen it opened. */
    private ActivityController<HomeActivity> start() {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Three seconds passes the splash delay, which StartTest places between 1.9 and 2.1
        // seconds, so the splash has started its next screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        // Runs tasks posted while home was set up, so their effects are in place before the test
        // looks.
        shadowOf(getMainLooper()).idle();
        return home;
    }

    /**
     * Each call goes through the splash again and so counts as one more run of the app; the rating
     * tests rely on this to raise runCount.
     */
    private HomeActivity home() {
        return start().get();
    }

    private Activity open(Intent intent) throws Exception {
        // The intent needs an explicit component; its class name is resolved by reflection so a
        // test can follow an intent without naming the target type.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void back(Activity activity) {
        // Both halves of a key press are sent, as a real press delivers them.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private Intent next() {
        // Pops the oldest recorded start; each call consumes one, and null means nothing more was
        // started.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The package of the store page the next started intent opens. */
    private String storePage() {
        shadowOf(getMainLooper()).idle();
        Intent intent = next();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        String uri = intent.getDataString();
        assertTrue(uri, uri.startsWith("market://details?id="));
        return uri.substring("market://details?id=".length());
    }

    private static void assertLogged(String event) {
        // Any entry with exactly this message counts, including earlier ones in the same test;
        // order and count are not checked.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.msg.equals(event)) {
                return;
            }
        }
        throw new AssertionError("not recorded: " + event);
    }

    private static AlertDialog dialog() {
        shadowOf(getMainLooper()).idle();
        // Returns the most recent dialog shown so far in the test, or null if none; an older
        // dialog comes back unchanged when no new one was made.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with the shadow package manager, so the app's lookups treat it as
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void homeOpensTheSetPickerForWomanAndManAndMoreGamesOpensStorePages() throws Exception {
        ActivityController<HomeActivity> controller = start();
        HomeActivity home = controller.get();
        // The session start line and the screen event are written once home is up.
        assertLogged("session start HomeActivity key=YOUR_ANALYTICS_KEY debug=false location=false");
        assertLogged("event HomeActivity");

        home.findViewById(R.id.dressing_woman).performClick();
        Intent picker = next();
        assertEquals(SelectDressesSetActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("woman_icon", picker.getStringExtra("SelectedPeople"));
        home.findViewById(R.id.dressing_man).performClick();
        assertEquals("man_icon", next().getStringExtra("SelectedPeople"));

        home.findViewById(R.id.more_games).performClick();
        Activity moreGames = open(next());
        // The content view's first child holds a container whose children are the game entries;
        // each entry's tag is the package its store page opens.
        ViewGroup list = (ViewGroup) ((ViewGroup) moreGames.findViewById(android.R.id.content)).getChildAt(0);
        list = (ViewGroup) list.getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            item.performClick();
            assertEquals(item.getTag(), storePage());
            assertLogged("event Selected_new " + item.getTag());
        }
        assertEquals(7, list.getChildCount());

        // Pausing and stopping home ends the analytics session.
        controller.pause().stop();
        assertLogged("session end HomeActivity");
    }

    @Test
    public void backOnHomeShowsAPromoThatLaterKeepsAndNoThanksHides() throws Exception {
        HomeActivity home = home();
        back(home);
        Intent promoIntent = next();
        assertEquals(ShapesPromoActivity.class.getName(), promoIntent.getComponent().getClassName());
        // Back on home starts the promo without finishing home.
        assertFalse(home.isFinishing());
        Activity promo = open(promoIntent);
        assertLogged("event Promo Shapes was shown");

        back(promo);
        // Back on the promo is ignored; only its buttons close it.
        assertFalse(promo.isFinishing());
        promo.findViewById(R.id.later_button).performClick();
        assertTrue(promo.isFinishing());
        assertLogged("event Promo Shapes 'Remind Later' button was tapped");
        // Hands the promo's result back to home as the system would; a cancelled result makes home
        // finish.
        shadowOf(home).receiveResult(promoIntent, Activity.RESULT_CANCELED, null);
        assertTrue(home.isFinishing());

        home = home();
        back(home);
        promoIntent = next();
        assertEquals(ShapesPromoActivity.class.getName(), promoIntent.getComponent().getClassName());
        promo = open(promoIntent);
        // No Thanks hides Shapes for later runs, so the next back shows Animals instead.
        promo.findViewById(R.id.no_button).performClick();
        assertTrue(promo.isFinishing());
        assertLogged("event Promo Shapes 'No, Thanks' button was tapped");

        back(home());
        assertEquals(AnimalsPromoActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void backShowsPromosInOrderSkippingInstalledAndHiddenOnesThenClosesHome() throws Exception {
        // Animals' one package, Letters' promo package and Phonics' store package are installed.
        install("com.nightboost.kids.animals.lite");
        install("com.anahoret.android.letters");
        install("zok.android.phonics");

        List<String> storePages = new ArrayList<>();
        HomeActivity home = home();
        back(home);
        // Each promo is accepted and its store page recorded; the cap of 8 stops the loop if home
        // never finishes. Shapes from one package, Animals and Letters are expected to be skipped,
        // giving four pages in this order.
        while (!home.isFinishing() && storePages.size() < 8) {
            Activity promo = open(next());
            promo.findViewById(R.id.yes_button).performClick();
            assertTrue(promo.isFinishing());
            storePages.add(storePage());
            home = home();
            back(home);
        }
        assertEquals(Arrays.asList("zok.android.shapes", "com.soltelix.android.reading.free",
                "com.soltelix.android.shapes", "zok.android.numbers"), storePages);
        assertLogged("event Promo Reading 'Get Now' button was tapped");
        // Once home has finished, back starts nothing more.
        assertNull(next());
    }

    @Test
    public void ratingRequestShowsOnceThenTheRateButtonOpensTheStoreOnce() {
        // First run three days ago and a run count of 3 make this run qualify for the request.
        prefs.edit().putLong("firstRunTimestamp", System.currentTimeMillis() - 3 * DAY).putInt("runCount", 3).commit();
        HomeActivity home = home();
        AlertDialog request = dialog();
        assertTrue(request.isShowing());
        assertEquals(View.GONE, home.findViewById(R.id.rate).getVisibility());
        request.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Rate it opens the store page of the app's own package.
        assertEquals(app.getPackageName(), storePage());
        assertLogged("event Rating request 'Rate it' button was tapped");

        home = home();
        // The same dialog object means no new request was shown on this run.
        assertEquals(request, dialog());
        View rate = home.findViewById(R.id.rate);
        assertEquals(View.VISIBLE, rate.getVisibility());
        rate.performClick();
        assertEquals(app.getPackageName(), storePage());
        // The home Rate button opens the store once and hides itself.
        assertEquals(View.GONE, rate.getVisibility());
        assertLogged("event Rate button was tapped");

        // After the Rate button was used, later runs keep it hidden.
        assertEquals(View.GONE, home().findViewById(R.id.rate).getVisibility());
    }

    @Test
    public void ratingRequestWaitsForTheFourthRunAndMoreThanTwoDaysAfterTheFirst() {
        home();
        long firstRun = prefs.getLong("firstRunTimestamp", 0);
        // The first run stores firstRunTimestamp close to the current time.
        assertTrue(Math.abs(System.currentTimeMillis() - firstRun) < DAY);
        prefs.edit().putLong("firstRunTimestamp", firstRun - 3 * DAY).commit();
        home();
        home();
        assertNull(dialog());
        // Three runs with the first run three days back raise no request.
        assertEquals(3, prefs.getInt("runCount", 0));

        // Two and a half days are two whole days.
        prefs.edit().putLong("firstRunTimestamp", firstRun - 2 * DAY - DAY / 2).commit();
        // On the fourth run with only 2.5 days since the first run there is still no request; on
        // the fifth, with three days, it shows.
        home();
        assertNull(dialog());
        prefs.edit().putLong("firstRunTimestamp", firstRun - 3 * DAY).commit();
        home();
        assertTrue(dialog().isShowing());
    }
}
