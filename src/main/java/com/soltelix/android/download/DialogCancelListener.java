/*
 * Cancels the task with interruption when its progress dialog is cancelled, so AsyncTask calls
 * onCancelled and a CANCELLED result follows.
 */
package com.soltelix.android.download;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final ProgressDialogTask task;

    DialogCancelListener(ProgressDialogTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancel(true);
    }
}
