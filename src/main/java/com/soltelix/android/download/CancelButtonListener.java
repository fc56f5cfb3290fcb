/*
 * Reacts to the progress dialog's Cancel button by asking the user to confirm instead of
 * cancelling at once.
 */
package com.soltelix.android.download;

import android.app.AlertDialog;
import android.content.DialogInterface;

class CancelButtonListener implements DialogInterface.OnClickListener {
    final ProgressDialogTask task;

    CancelButtonListener(ProgressDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AlertDialog confirmDialog = task.createConfirmDialog();
        // The dialog is only hidden, not cancelled, so the task keeps running while the question
        // is open.
        task.getProgressDialog().hide();
        confirmDialog.show();
    }
}
