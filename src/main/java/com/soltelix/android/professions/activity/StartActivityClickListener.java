/*
 * Opens a given activity class from HomeActivity. When a people value is supplied, it is attached
 * as a SelectedPeople string extra.
 */
package com.soltelix.android.professions.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class StartActivityClickListener implements View.OnClickListener {
    final HomeActivity activity;
    private final Class targetClass;
    private final String people;

    StartActivityClickListener(HomeActivity activity, Class targetClass, String people) {
        this.activity = activity;
        this.targetClass = targetClass;
        this.people = people;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, targetClass);
        // With null people the intent carries no extras; LevelClickListener reads this same
        // SelectedPeople key.
        if (people != null) {
            Bundle bundle = new Bundle();
            bundle.putString("SelectedPeople", people);
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }
}
