/*
 * Handles the confirmation's no button: closes that dialog and shows a fresh progress dialog while
 * the task keeps running.
 */
package com.soltelix.android.download;

import android.content.DialogInterface;

class RestartListener implements DialogInterface.OnClickListener {
    final ProgressDialogTask task;

    RestartListener(ProgressDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        task.showProgressDialog();
    }
}
