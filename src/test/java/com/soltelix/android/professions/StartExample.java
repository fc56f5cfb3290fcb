/*
 * Starts the app as the launcher would and prints each screen's class with the labels of its
 * visible buttons. Device binds the Market service and runs the set download server on a fresh
 * temporary directory for the duration, and the server is stopped in a finally block even when a
 * step throws. Services the second screen started are delivered before it is printed.
 */
package com.soltelix.android.professions;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.soltelix.android.professions.activity.SplashScreenActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.SetDownloadServer;

/**
 * Starts the app as the launcher would and prints the screens it passes through:
 * mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        // The application (ProfessionsApp, from the manifest) is already created.
        Application app = RuntimeEnvironment.getApplication();
        Device.connectMarket(app);
        SetDownloadServer server = Device.startDownloadServer(app, Files.createTempDirectory("site").toFile());
        try {
            Activity screen = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            print(screen);
            // Three seconds passes the splash delay, after which the splash has started its next
            // screen.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(screen).getNextStartedActivity();
            // The next screen's class is taken from the recorded intent's component, so the
            // example follows whatever the splash chose.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            Device.runStartedServices(app);
            print(screen);
        } finally {
            server.stop();
        }
    }

    private static void print(Activity screen) {
        StringBuilder buttons = new StringBuilder();
        collectButtons(screen.getWindow().getDecorView(), buttons);
        System.out.println("Showing " + screen.getClass().getSimpleName() + ", buttons:" + buttons);
    }

    /**
     * An invisible view hides its whole subtree; Buttons print their text, ImageButtons their
     * content description, and other groups are walked child by child.
     */
    private static void collectButtons(View view, StringBuilder buttons) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Button) {
            buttons.append(" [").append(((Button) view).getText()).append(']');
        } else if (view instanceof ImageButton) {
            buttons.append(" [").append(view.getContentDescription()).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectButtons(((ViewGroup) view).getChildAt(i), buttons);
            }
        }
    }
}
