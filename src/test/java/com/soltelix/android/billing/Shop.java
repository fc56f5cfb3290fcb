package com.soltelix.android.billing;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The user's part in the purchase flow, a listener that records what billing reports, and the
 * AsyncTask backgrounds held until the test runs them.
 */
public final class Shop {
    /**
     * Static, so holdTasks must clear it, or a job left by an earlier test would run in this one.
     */
    public static final List<Runnable> jobs = new ArrayList<Runnable>();

    private Shop() {
    }

    public static void holdTasks() {
        jobs.clear();
        // Every AsyncTask background is added to jobs instead of running.
        ShadowPausedAsyncTask.overrideExecutor(jobs::add);
    }

    /** Runs the oldest held background, then what it posts to the main looper. */
    public static void step() {
        // Idles first so that posts which queue a job have run. remove(0) throws when no job is
        // held.
        shadowOf(getMainLooper()).idle();
        jobs.remove(0).run();
        shadowOf(getMainLooper()).idle();
    }

    public static void settle() {
        shadowOf(getMainLooper()).idle();
        // A step may queue more jobs. The loop ends only when none is left.
        while (!jobs.isEmpty()) {
            step();
        }
    }

    /** The names of the PurchaseListener events that the billing manager's listeners hear. */
    public static List<String> listen() {
        List<String> heard = new ArrayList<String>();
        BillingManager.getInstance().addListener((PurchaseListener) Proxy.newProxyInstance(
                PurchaseListener.class.getClassLoader(), new Class<?>[]{PurchaseListener.class}, (p, m, a) -> {
                    // hashCode must return an int: a null here would throw when the listener is
                    // stored in a hash-based set.
                    if (m.getName().equals("hashCode")) {
                        return 1;
                    }
                    heard.add(m.getName());
                    return null;
                }));
        return heard;
    }

    /** Clicks buy and answers the child lock's question; a null answer is the right product. */
    public static void buy(View buy, String answer) {
        buy.performClick();
        AlertDialog lock = ShadowAlertDialog.getLatestAlertDialog();
        // The question ends in two number words and "?". "What is three times five?" gives "three"
        // and "five", so the product is (0+3)*(2+3) = 15. A word outside three to six gives
        // indexOf -1, and with it the factor 2.
        String[] words = shadowOf(lock).getMessage().toString().split("[ ?]");
        List<String> n = Arrays.asList("three", "four", "five", "six");
        int product = (n.indexOf(words[words.length - 3]) + 3) * (n.indexOf(words[words.length - 1]) + 3);
        ((EditText) ((ViewGroup) lock.findViewById(android.R.id.custom)).getChildAt(0)).setText(answer == null ? "" + product : answer);
        lock.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the click posted.
        shadowOf(getMainLooper()).idle();
    }
}
