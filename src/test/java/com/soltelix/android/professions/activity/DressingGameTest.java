/*
 * Plays the dressing game under Robolectric on a landscape 800 by 480 dp screen. Tests reach
 * DressingActivity either through home, the set picker and the level picker (openLevel), or
 * straight from a DressingState intent (start), then drag sidebar thumbnails onto the body with
 * synthetic touch events. They check the pictures shown, sounds played through SoundPlayer's
 * SoundPool, rounds recorded in ProfessionsApp and levels unlocked, reading private fields by
 * reflection. The main looper is advanced in steps so timed events, such as the intro sound at 2
 * seconds, results at 2.5 seconds and Try again at 1 second, are checked on both sides of their
 * deadline.
 */
package com.soltelix.android.professions.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltelix.android.professions.Device;
import com.soltelix.android.professions.ProfessionsApp;
import com.soltelix.android.professions.model.Category;
import com.soltelix.android.professions.model.Dress;
import com.soltelix.android.professions.model.DressingFactory;
import com.soltelix.android.professions.model.DressingSet;
import com.soltelix.android.professions.model.IntTable;
import com.soltelix.android.professions.model.Round;
import com.soltelix.android.professions.util.SoundPlayer;
import com.soltelix.professions.R;
import com.soltelix.resources.SoundIds;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5-8: the default set, the level picker, the dressing game and its debug mode. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class DressingGameTest {
    /**
     * Indexed by level minus one.
     */
    private static final int[] LEVELS = {R.id.level_1, R.id.level_2, R.id.level_3, R.id.level_4};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openLevel and reused by pick, so pick works only after openLevel in the same test;
     * start leaves it untouched.
     */
    private ActivityController<DressingSelectLevelActivity> picker;

    @Before
    public void freshProgressAndSounds() throws Exception {
        // Both live in statics that outlast one test's application.
        Field completedRounds = ProfessionsApp.class.getDeclaredField("completedRounds");
        // The field is private, so access must be opened before it is replaced.
        completedRounds.setAccessible(true);
        completedRounds.set(null, new IntTable());
        // Clearing the pool's record makes played see only sounds from this test.
        shadowOf((SoundPool) get(SoundPlayer.getInstance(app), "soundPool")).clearPlayed();
    }

    @Test
    public void womanDressesRoundOneOfLevelOneFromTheSidebar() throws Exception {
        DressingActivity d = openLevel(true, 1).get();
        assertEquals("woman_body", picture(d.findViewById(R.id.human)));
        assertEquals("scene_baseballplayer", picture(d.backgroundImage));
        assertEquals(View.INVISIBLE, d.findViewById(R.id.load_screen).getVisibility());
        // The sidebar shows four thumbnails, all from the round item's category, none listed as
        // similar to another shown.
        List<Dress> shown = new ArrayList<>(thumbnails(d).values());
        assertEquals(4, shown.size());
        assertEquals(4, ((ViewGroup) d.findViewById(R.id.dresses)).getChildCount());
        Dress item = roundItem(d);
        for (Dress a : shown) {
            assertSame(item.getCategory(), a.getCategory());
            for (Dress b : shown) {
                assertFalse(a.getSimilarDresses().contains(b.getResId()));
            }
        }
        idle(1999);
        assertFalse(played("intro_baseballplayer_woman"));
        // The intro sound plays exactly 2000 ms after the level gets focus.
        idle(1);
        assertTrue(played("intro_baseballplayer_woman"));

        drag(d, item);
        assertEquals(View.INVISIBLE, d.findViewById(R.id.sidebar).getVisibility());
        assertTrue(played("snapping_sound") && playedOne("correct_woman_"));
        // One completed round is now recorded for level 1 under the key "null/0".
        assertEquals(1, ProfessionsApp.getCompletedRounds().getValue("null/0", 1));
        // Results stay hidden until 2500 ms after the item snaps into place.
        idle(2499);
        assertEquals(View.INVISIBLE, d.resultsView.getVisibility());
        idle(1);
        assertEquals(View.VISIBLE, d.resultsView.getVisibility());
        assertEquals("w2_0", picture(d.findViewById(R.id.costumeProgress)));
        assertEquals(View.VISIBLE, d.nextButton.getVisibility());

        // Next moves on to round 2 with a new background and brings the sidebar back.
        d.nextButton.performClick();
        idle(0);
        assertEquals(2, d.roundNumber);
        assertEquals(View.INVISIBLE, d.resultsView.getVisibility());
        assertEquals("scene_clown", picture(d.backgroundImage));
        assertEquals(View.VISIBLE, d.findViewById(R.id.sidebar).getVisibility());
    }

    @Test
    public void manOnLevelTwoGetsTheNextCategoryAfterThePlacedItem() throws Exception {
        // Unlocking level 2 first lets pick find its button enabled.
        DressingSelectLevelActivity.setLastUnlockedLevel(app, 2);
        DressingActivity d = openLevel(false, 2).get();
        assertEquals("man_body", picture(d.findViewById(R.id.human)));
        Category first = roundItem(d).getCategory();
        drag(d, roundItem(d));
        // Placing the item moves the round on to another category.
        assertNotSame(first, roundItem(d).getCategory());
        assertTrue(playedOne("correct_man_"));
        // On level 2 the second placed item completes the round.
        drag(d, roundItem(d));
        idle(2500);
        assertEquals(View.VISIBLE, d.resultsView.getVisibility());
        assertEquals("m2_0", picture(d.findViewById(R.id.costumeProgress)));
    }

    @Test
    public void itemOfAnotherRoundStaysOneSecondThenGoesWithTryAgain() throws Exception {
        DressingSelectLevelActivity.setLastUnlockedLevel(app, 3);
        DressingActivity d = openLevel(false, 3).get();
        // Three of the four categories are required, so shirt or trousers comes within two items.
        while (roundItem(d).getDefaultDress() == null) {
            drag(d, roundItem(d));
        }
        Dress wrong = null;
        for (Dress dress : thumbnails(d).values()) {
            if (dress.getRound() != d.currentRound) {
                wrong = dress;
            }
        }
        ViewGroup root = d.findViewById(R.id.root);
        // The default dress of the wrong item's category is placed on the root before the drag.
        View slot = slot(d, wrong.getDefaultDress());
        assertSame(root, slot.getParent());
        List<View> before = children(root);

        drag(d, wrong);
        idle(999);
        List<View> added = children(root);
        added.removeAll(before);
        // Within 999 ms one extra view stands on the root and the default dress has been taken
        // off.
        assertEquals(1, added.size());
        assertNull(slot.getParent());
        assertNull(ShadowToast.getLatestToast());
        idle(1);
        // At 1000 ms the toast appears, the extra view goes, the default dress returns, and the
        // same category stays in play.
        assertEquals("Try again", ShadowToast.getTextOfLatestToast());
        assertNull(added.get(0).getParent());
        assertSame(root, slot(d, wrong.getDefaultDress()).getParent());
        assertTrue(playedOne("oops_man_"));
        assertSame(wrong.getCategory(), roundItem(d).getCategory());
        assertTrue(d.roundActive);
    }

    @Test
    public void levelResumesAfterItsLastRoundAndFinishingItUnlocksAndFlashesTheNext() throws Exception {
        ActivityController<DressingActivity> c = openLevel(true, 1);
        dressRound(c.get());
        next(c.get());
        dressRound(c.get());
        idle(2500);
        // Back after round 2's results are shown, then the activity is torn down, so the level is
        // left mid-way.
        c.get().onBackPressed();
        c.pause().stop().destroy();
        picker.resume();

        c = pick(1);
        // Picking level 1 again resumes at round 3; rounds 3 to 5 then finish the level and the
        // activity.
        assertEquals(3, c.get().roundNumber);
        for (int round = 3; round <= 5; round++) {
            dressRound(c.get());
            next(c.get());
        }
        assertTrue(c.get().isFinishing());
        // Resuming the picker and giving it focus shows level 2 unlocked and level 3 still locked.
        picker.resume().windowFocusChanged(true);
        View two = picker.get().findViewById(R.id.level_2);
        assertTrue(two.isEnabled());
        assertFalse(picker.get().findViewById(R.id.level_3).isEnabled());
        // The flash thread posts visible, hidden, visible, hidden, then visible again.
        int changes = 0;
        // Real time passes between checks because the flash posts from its own thread; posted
        // tasks run one at a time, counting visibility changes, until four are seen or ten seconds
        // pass.
        for (long end = System.currentTimeMillis() + 10000; changes < 4 && System.currentTimeMillis() < end;) {
            Thread.sleep(20);
            while (!shadowOf(getMainLooper()).isIdle()) {
                int was = two.getVisibility();
                shadowOf(getMainLooper()).runOneTask();
                changes += (was != two.getVisibility()) ? 1 : 0;
            }
        }
        assertEquals(4, changes);
        assertEquals(View.VISIBLE, two.getVisibility());
        // Once the flash is done no level is left to flash.
        assertEquals(0, DressingSelectLevelActivity.getFlashLevel(app));

        // A finished level starts again at its first round.
        picker.get().findViewById(R.id.level_1).performClick();
        // The intent from picking a finished level carries round 1.
        assertEquals(1, new DressingState(shadowOf(picker.get()).getNextStartedActivity().getExtras()).getRound());
    }

    @Test
    public void timedLevelRunsOutAfterTwentySecondsAndTryAgainRestartsTheRound() throws Exception {
        DressingSelectLevelActivity.setLastUnlockedLevel(app, 4);
        ActivityController<DressingActivity> c = openLevel(true, 4);
        DressingActivity d = c.get();
        Round round = d.currentRound;
        long start = System.currentTimeMillis();
        // Real time and the looper clock are advanced together in 100 ms steps, for at most 40
        // seconds, until results show.
        while (d.resultsView.getVisibility() != View.VISIBLE && System.currentTimeMillis() - start < 40000) {
            Thread.sleep(100);
            idle(100);
        }
        // The results came no sooner than 20 seconds of real time.
        assertTrue(System.currentTimeMillis() - start >= 20000);
        assertTrue(played("intro_hurry_baseballplayer_woman") && played("ranoutoftime_woman"));
        ImageView tryAgain = d.findViewById(R.id.try_again);
        assertEquals(View.VISIBLE, tryAgain.getVisibility());
        assertEquals(View.GONE, d.nextButton.getVisibility());
        // A round that ran out of time is not counted.
        assertEquals(0, ProfessionsApp.getCompletedRounds().getValue("null/0", 4));

        tryAgain.performClick();
        idle(0);
        // Try again restarts the same round with four fresh thumbnails and the timer running;
        // losing window focus stops the timer.
        assertSame(round, d.currentRound);
        assertEquals(1, d.roundNumber);
        assertEquals(View.INVISIBLE, d.resultsView.getVisibility());
        assertEquals(4, thumbnails(d).size());
        assertTrue(d.timerRunning);
        c.windowFocusChanged(false);
        assertFalse(d.timerRunning);
    }

    @Test
    public void debugButtonsStepThroughItemsAndBackgroundsWrappingAtBothEnds() throws Exception {
        File apk = File.createTempFile("debug", ".apk");
        apk.deleteOnExit();
        // A zip with assets/app.properties enabling debug mode, added to the asset paths below.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/app.properties"));
            zip.write("debug.mode=true\n".getBytes("UTF-8"));
        }
        // Its assets go before the app's own, as those of a later added package do.
        app.getAssets().addAssetPath(apk.getPath());
        DressingActivity d = openLevel(true, 1).get();
        assertEquals(View.VISIBLE, d.findViewById(R.id.debug_root).getVisibility());
        assertEquals(View.INVISIBLE, d.findViewById(R.id.sidebar).getVisibility());
        // In debug mode the sidebar is hidden and the four items are layered by index 1 to 4.
        assertEquals(Arrays.asList(1, 2, 3, 4), layers(d));

        int[][] buttons = {{R.id.prev_cap, R.id.next_cap}, {R.id.prev_shirt, R.id.next_shirt},
                {R.id.prev_trousers, R.id.next_trousers}, {R.id.prev_shoes, R.id.next_shoes}};
        List<List<Dress>> lists = Arrays.asList(d.capItems, d.shirtItems, d.trouserItems, d.shoesItems);
        for (int k = 0; k < 4; k++) {
            List<Dress> items = lists.get(k);
            Dress last = items.get(items.size() - 1);
            assertTrue(d.placedItemViews.containsKey(items.get(0)));
            // Previous from the first item wraps to the last one; next from the last wraps back to
            // the first, keeping the layer order each time.
            d.findViewById(buttons[k][0]).performClick();
            assertFalse(d.placedItemViews.containsKey(items.get(0)));
            assertSame(d.findViewById(R.id.root), slot(d, last).getParent());
            assertEquals(Arrays.asList(1, 2, 3, 4), layers(d));
            d.findViewById(buttons[k][1]).performClick();
            assertFalse(d.placedItemViews.containsKey(last));
            assertTrue(d.placedItemViews.containsKey(items.get(0)));
        }
        // The shirt list holds six items.
        assertEquals(6, d.shirtItems.size());
        d.findViewById(R.id.prev_background).performClick();
        // Previous from the first background wraps to the last one, and next returns.
        assertEquals("scene_postman", picture(d.backgroundImage));
        d.findViewById(R.id.next_background).performClick();
        assertEquals("scene_baseballplayer", picture(d.backgroundImage));
    }

    @Test
    public void defaultSetNamesDrawablesPositionsLayersAndSoundsThatExist() throws Exception {
        List<DressingSet> sets = DressingFactory.getInstance().getSets();
        assertEquals("woman_icon", sets.get(0).getIcon());
        assertEquals("man_icon", sets.get(1).getIcon());
        // Attach point for the category at each index k, with k + 1 expected as the layer index of
        // its dresses.
        Point[] places = {new Point(50, 360), new Point(50, 210), new Point(40, 100), new Point(60, 10)};
        for (DressingSet set : sets) {
            List<String> sounds = new ArrayList<>(set.getCorrectSounds());
            sounds.addAll(set.getIncorrectSounds());
            sounds.addAll(set.getMismatchedSounds());
            sounds.addAll(Arrays.asList(set.getTimeoutSound(), set.getSnappingSound()));
            // Each set's name and each dress name must resolve to a bitmap size.
            assertNotNull(DressingFactory.getInstance().loadBitmapSize(set.getName()));
            for (int k = 0; k < 4; k++) {
                Category category = (Category) set.getDresses().get(k);
                assertEquals(5, category.getDresses().size());
                for (Dress dress : (List<Dress>) category.getDresses()) {
                    assertNotNull(DressingFactory.getInstance().loadBitmapSize(dress.getResId()));
                    assertEquals(places[k], dress.getPosition());
                    assertEquals(k + 1, (int) dress.getIndex());
                    // Similar items name each other, so neither shows beside the other.
                    for (Object similar : dress.getSimilarDresses()) {
                        // Each similar name must be an item of the same category that lists this
                        // item back.
                        boolean back = false;
                        for (Dress other : (List<Dress>) category.getDresses()) {
                            back |= other.getResId().equals(similar) && other.getSimilarDresses().contains(dress.getResId());
                        }
                        assertTrue(dress.getResId(), back);
                    }
                    Round round = dress.getRound();
                    sounds.addAll(Arrays.asList(round.getBackgroundSound(), round.getIntroSound(),
                            round.getIntroHurrySound(), round.getReadySound()));
                }
            }
            for (String sound : sounds) {
                // getField throws when a sound has no SoundIds constant, failing the test.
                SoundIds.class.getField(sound);
            }
        }
    }

    @Test
    public void sidebarSkipsItemsListedAsSimilarToOnesAlreadyShown() throws Exception {
        // Rewrites the first set's similar lists so item 0 names item 1 and item 2 names item 3.
        for (Object category : ((DressingSet) DressingFactory.getInstance().getSets().get(0)).getDresses()) {
            List<Dress> items = ((Category) category).getDresses();
            for (int k = 0; k < 5; k++) {
                items.get(k).setSimilarDresses(new ArrayList<>());
            }
            items.get(0).getSimilarDresses().add(items.get(1).getResId());
            items.get(2).getSimilarDresses().add(items.get(3).getResId());
        }
        DressingActivity d = start(1, 1).get();
        List<Dress> items = roundItem(d).getCategory().getDresses();
        List<Dress> shown = new ArrayList<>(items);
        shown.retainAll(thumbnails(d).values());
        // The sidebar skips items 1 and 3 and keeps 0, 2 and 4 in category order.
        assertEquals(Arrays.asList(items.get(0), items.get(2), items.get(4)), shown);
    }

    @Test
    public void lastRoundOfLevelFourNeedsThreeItemsAndUnlocksNoFurther() throws Exception {
        DressingSelectLevelActivity.setLastUnlockedLevel(app, 4);
        DressingActivity d = start(4, 5).get();
        // Round 5 of level 4 takes three placed items; after it the activity finishes and nothing
        // further is unlocked or flashed.
        assertEquals(3, dressRound(d));
        next(d);
        assertTrue(d.isFinishing());
        assertEquals(4, DressingSelectLevelActivity.getLastUnlockedLevel(app));
        assertEquals(0, DressingSelectLevelActivity.getFlashLevel(app));
    }

    private ActivityController<DressingActivity> openLevel(boolean woman, int level) {
        // Services the app starts on home and on the set picker are delivered to
        // GoogleBillingService before moving on.
        Device.connectMarket(app);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Device.runStartedServices(app);
        home.findViewById(woman ? R.id.dressing_woman : R.id.dressing_man).performClick();
        SelectDressesSetActivity sets = Robolectric.buildActivity(SelectDressesSetActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        Device.runStartedServices(app);
        sets.findViewById(R.id.set_default).performClick();
        // The level picker is kept in the picker field for later picks.
        picker = Robolectric.buildActivity(DressingSelectLevelActivity.class, shadowOf(sets).getNextStartedActivity()).setup();
        return pick(level);
    }

    private ActivityController<DressingActivity> pick(int level) {
        View button = picker.get().findViewById(LEVELS[level - 1]);
        assertTrue(button.isEnabled());
        button.performClick();
        // The picker is paused as leaving it would, then the game is built from the intent it
        // started.
        picker.pause();
        return focus(Robolectric.buildActivity(DressingActivity.class, shadowOf(picker.get()).getNextStartedActivity()));
    }

    private ActivityController<DressingActivity> start(int level, int round) {
        // Skips the pickers: level and round go straight into a DressingState for the woman set.
        Intent intent = new Intent(app, DressingActivity.class)
                .putExtras(new DressingState(level, round, "woman_icon", PersonType.WOMAN).toBundle());
        return focus(Robolectric.buildActivity(DressingActivity.class, intent));
    }

    private static ActivityController<DressingActivity> focus(ActivityController<DressingActivity> c) {
        // The level is given window focus, and idle(0) runs what is due, so tests time events from
        // this point.
        c.setup().windowFocusChanged(true);
        idle(0);
        return c;
    }

    /** Drags the item's thumbnail until the item's corner is at its attach point, then lifts. */
    private static void drag(DressingActivity d, Dress item) throws Exception {
        View thumb = null;
        for (Map.Entry<View, Dress> e : thumbnails(d).entrySet()) {
            // The last thumbnail whose item is this one, or null if none.
            thumb = (e.getValue() == item) ? e.getKey() : thumb;
        }
        // The press lands 10 pixels inside the thumbnail's corner, followed by a one-pixel move.
        float x = at(thumb).x + 10, y = at(thumb).y + 10;
        touch(d, MotionEvent.ACTION_DOWN, x, y);
        touch(d, MotionEvent.ACTION_MOVE, ++x, y);
        Point movable = at(d.movableImage), human = at(d.findViewById(R.id.human));
        float scale = (Float) get(d, "scale");
        // Shifts the finger so the movable image's corner lands on the body's corner plus the
        // scaled attach point. Example: body at (100, 50), point (50, 360), scale 0.5, movable at
        // (30, 200) move x by 100 + 25 - 30 = 95 and y by 50 + 180 - 200 = 30.
        x += human.x + item.getPosition().x * scale - movable.x;
        y += human.y + item.getPosition().y * scale - movable.y;
        touch(d, MotionEvent.ACTION_MOVE, x, y);
        touch(d, MotionEvent.ACTION_MOVE, ++x, y);
        touch(d, MotionEvent.ACTION_UP, x, y);
    }

    private static int dressRound(DressingActivity d) throws Exception {
        // Drags each round item until the sidebar hides, at most four times, and returns how many
        // were placed.
        int placed = 0;
        while (d.findViewById(R.id.sidebar).getVisibility() == View.VISIBLE && placed < 4) {
            drag(d, roundItem(d));
            placed++;
        }
        return placed;
    }

    private static void next(DressingActivity d) {
        // Waits out the 2500 ms before results, then taps Next and runs what it posts.
        idle(2500);
        assertEquals(View.VISIBLE, d.nextButton.getVisibility());
        d.nextButton.performClick();
        idle(0);
    }

    private static void touch(DressingActivity d, int action, float x, float y) {
        // Down time and event time are both now; idle(0) then runs tasks the event posted.
        long now = SystemClock.uptimeMillis();
        d.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle(0);
    }

    private static void idle(long millis) {
        // Advances the main looper's clock and runs every task due by then.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Point at(View view) {
        int[] xy = new int[2];
        // Coordinates are relative to the window, which the touch events also use.
        view.getLocationInWindow(xy);
        return new Point(xy[0], xy[1]);
    }

    @SuppressWarnings("unchecked")
    private static Map<View, Dress> thumbnails(DressingActivity d) throws Exception {
        return (Map<View, Dress>) get(d, "thumbnailItems");
    }

    /**
     * The last thumbnail belonging to the current round; there must be one.
     */
    private static Dress roundItem(DressingActivity d) throws Exception {
        Dress item = null;
        for (Dress dress : thumbnails(d).values()) {
            item = (dress.getRound() == d.currentRound) ? dress : item;
        }
        assertNotNull(item);
        return item;
    }

    private static List<Integer> layers(DressingActivity d) {
        ViewGroup root = d.findViewById(R.id.root);
        // The movable image must be the top child; the remaining children map to placed dress
        // indexes in draw order.
        assertSame(d.movableImage, root.getChildAt(root.getChildCount() - 1));
        List<Integer> layers = new ArrayList<>();
        for (int i = 0; i < root.getChildCount() - 1; i++) {
            for (Map.Entry<Dress, View> e : ((Map<Dress, View>) d.placedItemViews).entrySet()) {
                layers.add(e.getValue() == root.getChildAt(i) ? e.getKey().getIndex() : null);
            }
        }
        // Removes every null added for children that hold no placed dress.
        layers.removeAll(Arrays.asList((Integer) null));
        return layers;
    }

    private static View slot(DressingActivity d, Dress dress) {
        return (View) d.placedItemViews.get(dress);
    }

    private static List<View> children(ViewGroup group) {
        List<View> children = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            children.add(group.getChildAt(i));
        }
        return children;
    }

    private static String picture(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Scaled copies carry no resource id, so the chain of source bitmaps is followed back to
        // the one decoded from a resource.
        while (shadowOf(bitmap).getCreatedFromResId() <= 0) {
            bitmap = shadowOf(bitmap).getCreatedFromBitmap();
        }
        return view.getResources().getResourceEntryName(shadowOf(bitmap).getCreatedFromResId());
    }

    private boolean played(String sound) throws Exception {
        SoundPool pool = (SoundPool) get(SoundPlayer.getInstance(app), "soundPool");
        // The sound name is resolved to its raw resource id before asking the pool.
        return shadowOf(pool).wasResourcePlayed(app.getResources().getIdentifier(sound, "raw", app.getPackageName()));
    }

    private boolean playedOne(String prefix) throws Exception {
        boolean any = false;
        // True if any of the numbered variants 1 to 5 was played.
        for (int i = 1; i <= 5; i++) {
            any |= played(prefix + i);
        }
        return any;
    }

    private static Object get(Object owner, String name) throws Exception {
        // getDeclaredField sees only the owner's own class, not its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
