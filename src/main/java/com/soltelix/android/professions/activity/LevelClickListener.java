/*
 * Starts the dressing screen for one level. It packs the level, the next round number and the
 * chosen people into a DressingState bundle.
 */
package com.soltelix.android.professions.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.soltelix.android.professions.ProfessionsApp;
import com.soltelix.android.professions.model.DressingFactory;

class LevelClickListener implements View.OnClickListener {
    final DressingSelectLevelActivity activity;
    private final Class targetClass;
    private final int level;

    LevelClickListener(DressingSelectLevelActivity activity, Class targetClass, int level) {
        this.activity = activity;
        this.targetClass = targetClass;
        this.level = level;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, targetClass);
        Log.d("DressingSelectLevelActivity", " CheckedIcon:" + activity.lastLevel);
        // A stored count of 5 counts as a finished cycle and restarts at 0, so the round passed on
        // is completedRounds + 1, from 1 to 5.
        int completedRounds = ProfessionsApp.getCompletedRounds().getValue(DressingFactory.getInstance().getKey(), level);
        if (completedRounds == 5) {
            completedRounds = 0;
        }
        // The launching intent must carry a SelectedPeople string. A value starting with m gives
        // MAN and any other value gives WOMAN; a missing extra throws a NullPointerException here.
        PersonType peopleType = activity.getIntent().getExtras().getString("SelectedPeople").startsWith("m") ? PersonType.MAN : PersonType.WOMAN;
        // The raw SelectedPeople string is passed on as well, so the next screen gets both the
        // string and the derived type.
        DressingState state = new DressingState(level, (completedRounds + 1), activity.getIntent().getExtras().getString("SelectedPeople"), peopleType);
        intent.putExtras(state.toBundle());
        activity.startActivity(intent);
    }
}
