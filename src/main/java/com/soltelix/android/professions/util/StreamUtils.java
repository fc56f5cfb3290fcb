package com.soltelix.android.professions.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream and network helpers.
 */
public class StreamUtils {
    /**
     * Closes the stream if there is one; a failure to close is only logged.
     */
    public static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // A close failure is not thrown, so a caller closing in a finally block keeps its
                // own exception.
                Log.w("StreamUtils", "Failed to close stream", e);
            }
        }
    }

    /**
     * State of the active network, or null when there is none.
     */
    public static NetworkInfo.State getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no ConnectivityManager the result is null, the same as with no active network.
        NetworkInfo info = (manager == null) ? null : manager.getActiveNetworkInfo();
        return (info == null) ? null : info.getState();
    }
}
