// Stand-in for the crash reporter's ErrorReporter, written from its callers: it collects custom
// data and logs it when a report is asked for.
package org.acra;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    private final Map<String, String> customData = new LinkedHashMap<String, String>();
    private String formKey;

    private ErrorReporter() {
    }

    /** The one reporter. */
    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    synchronized void setFormKey(String formKey) {
        this.formKey = formKey;
    }

    /** Adds (or replaces) one custom data entry sent with the next report. */
    public synchronized void a(String key, String value) {
        customData.put(key, value);
    }

    /** Reports the throwable (may be null) with the custom data collected so far. */
    public synchronized void a(Throwable throwable) {
        Log.e(ACRA.TAG, "report formKey=" + formKey + " data=" + customData, throwable);
    }
}
