/*
 * On a successful download, starts an UnzipTask on the shared params with CleanupCallback
 * receiving its outcome. Any other result ends the download through the manager.
 */
package com.soltelix.android.download;

import com.soltelix.android.archive.UnzipTask;

class UnpackCallback implements ResultCallback {
    final ProfessionDownloader manager;

    UnpackCallback(ProfessionDownloader manager) {
        this.manager = manager;
    }

    public void onResult(final DownloadResult result) {
        if (result.equals(DownloadResult.SUCCESSFUL)) {
            new UnzipTask(manager.context, new CleanupCallback(manager)).execute(new TaskParams[]{manager.params});
        } else {
            manager.onDownloadResult(result);
        }
    }
}
