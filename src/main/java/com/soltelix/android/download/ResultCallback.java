/*
 * Receives a task's final outcome once the task finishes or is cancelled.
 */
package com.soltelix.android.download;

public interface ResultCallback {
    public void onResult(final DownloadResult result);
}
