/*
 * Handles the outcome of the first step. If that step succeeded and storage can be both read and
 * written, it starts a DownloadTask, and UnpackCallback receives the next outcome. Otherwise the
 * download ends through the manager.
 */
package com.soltelix.android.download;

import android.app.AlertDialog;

import com.soltelix.android.storage.StorageUtils;
import com.soltelix.android.download2.DownloadTask;
import com.soltelix.professions.R;

class InstallCallback implements ResultCallback {
    final ProfessionDownloader manager;

    InstallCallback(ProfessionDownloader manager) {
        this.manager = manager;
    }

    public void onResult(final DownloadResult result) {
        if (result.equals(DownloadResult.SUCCESSFUL)) {
            if (StorageUtils.isStorageReadable() && StorageUtils.isStorageWritable()) {
                // The same shared manager.params object is passed on, so every step works on one
                // TaskParams.
                new DownloadTask(manager.context, new UnpackCallback(manager)).execute(new TaskParams[]{manager.params});
            } else {
                // When storage is unavailable, a dialog is shown and the download ends as cancelled,
                // so a later download can start.
                new AlertDialog.Builder(manager.context)
                        .setTitle(manager.context.getResources().getString(R.string.info))
                        .setMessage(manager.context.getResources().getString(R.string.professions_cant_be_installed))
                        .setNeutralButton(manager.context.getResources().getString(R.string.close), null)
                        .show();
                manager.onDownloadResult(DownloadResult.CANCELLED);
            }
        } else {
            // CANCELLED and EXCEPTION from the first step end the download unchanged.
            manager.onDownloadResult(result);
        }
    }
}
