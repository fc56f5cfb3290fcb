// Stand-in for the crash reporter's entry class, written from its callers. It logs instead of
// sending anything.
package org.acra;

import android.app.Application;
import android.util.Log;

import org.acra.annotation.ReportsCrashes;

public final class ACRA {
    /** Log tag of the crash reporter stand-in. */
    public static final String TAG = "ACRA";

    private ACRA() {
    }

    /** Reads the form key off the application's {@link ReportsCrashes} annotation and logs it. */
    public static void init(Application application) {
        ReportsCrashes config = application.getClass().getAnnotation(ReportsCrashes.class);
        if (config == null) {
            Log.e(TAG, application.getClass().getName() + " has no @ReportsCrashes; not initialised");
            return;
        }
        ErrorReporter.getInstance().setFormKey(config.formKey());
        Log.i(TAG, "initialised for " + application.getPackageName() + " formKey=" + config.formKey());
    }
}
