// Stand-in for the analytics SDK's static entry class (obfuscated name com.a.a.b), written from
// its callers. It records sessions and events to the Android log under the tag "Analytics", so
// tests can read them through Robolectric's ShadowLog.
package com.a.a;

import android.content.Context;
import android.util.Log;

public final class b {
    /** Log tag of every recorded line. */
    public static final String TAG = "Analytics";

    private static boolean debugLogging = true;
    private static boolean locationReporting = true;

    private b() {
    }

    /** Turns the SDK's own debug logging on or off. */
    public static synchronized void a(boolean enabled) {
        debugLogging = enabled;
        Log.i(TAG, "debug logging " + enabled);
    }

    /** Turns location reporting on or off. */
    public static synchronized void b(boolean enabled) {
        locationReporting = enabled;
        Log.i(TAG, "location reporting " + enabled);
    }

    /** Starts a session for the given screen with the application key. */
    public static synchronized void a(Context context, String key) {
        Log.i(TAG, "session start " + context.getClass().getSimpleName() + " key=" + key
                + " debug=" + debugLogging + " location=" + locationReporting);
    }

    /** Logs one event. */
    public static synchronized void a(String event) {
        Log.i(TAG, "event " + event);
    }

    /** Ends the session of the given screen. */
    public static synchronized void a(Context context) {
        Log.i(TAG, "session end " + context.getClass().getSimpleName());
    }
}
