/*
 * Checks the typed answer against the product of the two factors that ChildLockDialog chose. On a
 * match it runs the dialog's success callback; otherwise it shows a short toast.
 */
package com.soltelix.android.professions.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

class ChildLockOkListener implements DialogInterface.OnClickListener {
    final ChildLockDialog dialog;
    private final Integer firstFactor;
    private final Integer secondFactor;
    private final EditText input;

    ChildLockOkListener(ChildLockDialog dialog, Integer firstFactor, Integer secondFactor, EditText input) {
        this.dialog = dialog;
        this.firstFactor = firstFactor;
        this.secondFactor = secondFactor;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Integer answer = dialog.parseAnswer(input);
        // With factors 4 and 6 only 24 passes; input that cannot be parsed arrives as -1 and
        // always fails.
        if (firstFactor * secondFactor == answer) {
            dialog.onSuccess.run();
        } else {
            Toast.makeText(dialog.context, "Incorrect. Try again", Toast.LENGTH_SHORT).show();
        }
    }
}
