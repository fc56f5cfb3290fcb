/*
 * Handles the confirmation's yes button by cancelling the progress dialog, which through
 * DialogCancelListener cancels the task.
 */
package com.soltelix.android.download;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnClickListener {
    final ProgressDialogTask task;

    ProgressCancelListener(ProgressDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.getProgressDialog().cancel();
    }
}
