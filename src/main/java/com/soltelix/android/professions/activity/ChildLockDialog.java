/*
 * Puts a purchase behind a multiplication question. showChildLockDialog picks two factors from 3
 * to 6 and builds an alert with a numeric text field. It then hands the factors and the field to
 * ChildLockOkListener. That listener calls parseAnswer, runs the onSuccess callback on a match and
 * uses context for its toast.
 */
package com.soltelix.android.professions.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChildLockDialog {
    Context context;

    Runnable onSuccess;

    public ChildLockDialog(Context context, Runnable onSuccess) {
        this.context = context;
        this.onSuccess = onSuccess;
    }

    public void showChildLockDialog() {
        Map<Integer, String> numbers = new HashMap<Integer, String>();
        numbers.put(3, "three");
        numbers.put(4, "four");
        numbers.put(5, "five");
        numbers.put(6, "six");

        List<Integer> keys = new ArrayList<Integer>(numbers.keySet());

        // randomly choose two keys, which may be equal
        Collections.shuffle(keys);
        Integer factor1 = keys.get(0);
        // Each pick shuffles the list again, so both factors can be the same and the product runs
        // from 3×3 = 9 to 6×6 = 36.
        Collections.shuffle(keys);
        Integer factor2 = keys.get(0);

        String message = "To buy 10 more professions for $0.99, answer:\n"
                + "What is " + numbers.get(factor1) + " times " + numbers.get(factor2) + "?";

        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle("Child Lock");
        alert.setMessage(message);

        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);

        alert.setPositiveButton("Ok", new ChildLockOkListener(this, factor1, factor2, input));
        alert.setNegativeButton("Cancel", null);

        AlertDialog dialog = alert.create();
        // The field is attached to the created dialog, with 10-pixel spacing on the left and
        // right.
        dialog.setView(input, 10, 0, 10, 0);

        dialog.show();
    }

    final Integer parseAnswer(EditText input) {
        Integer answer;
        try {
            // Empty or non-numeric text, or a number too large for an int, lands in the catch and
            // gives -1, which no product of 3 to 6 can equal.
            answer = new Integer(input.getText().toString());
        } catch (Exception e) {
            answer = -1;
        }
        return answer;
    }
}
