package com.soltelix.android.professions;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.android.vending.billing.MarketBillingStandIn;
import com.soltelix.android.billing.google.GoogleBillingService;
import com.soltelix.professions.R;

import java.io.File;
import java.io.IOException;

import org.robolectric.Robolectric;

import server.SetDownloadServer;

/**
 * Does the device's part for the app under Robolectric: the Market's service for its bind intent,
 * the services the app starts, and the set download server on the address the app is given.
 */
public final class Device {
    public static final Intent MARKET_BIND =
            new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending");

    /**
     * Static, so start ids keep rising across calls and tests in the same JVM, and each
     * startCommand gets an id not used before.
     */
    private static int startId;

    private Device() {
    }

    public static void connectMarket(Application app) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(MARKET_BIND,
                new ComponentName("com.android.vending", "MarketBillingService"), new MarketBillingStandIn(app));
    }

    /**
     * Lets the main looper run and hands each service the app started (the Market's broadcasts that
     * BillingReceiver passes on) to a running GoogleBillingService, as the system would.
     */
    public static void runStartedServices(Application app) {
        shadowOf(getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Each started intent gets its own freshly created service, as the system would
            // deliver it.
            Robolectric.buildService(GoogleBillingService.class, intent).create().startCommand(0, ++startId);
            // Runs what the service posted. That work may start more services, and the loop then
            // picks them up.
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * Publishes the sets under stubs/server/sets and serves them on the port that
     * download_new_professions_root_url names.
     */
    public static SetDownloadServer startDownloadServer(Application app, File site) throws IOException {
        SetDownloadServer.publish(new File("stubs/server/sets"), site);
        // Uri.getPort gives -1 when the URL names no port.
        int port = Uri.parse(app.getString(R.string.download_new_professions_root_url)).getPort();
        SetDownloadServer server = new SetDownloadServer(site, port);
        server.start();
        return server;
    }
}
