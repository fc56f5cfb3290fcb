/*
 * Level picker for the dressing game. Four buttons open the dressing screen at levels 1 to 4, and
 * only levels up to the last unlocked one, stored in default shared preferences, are enabled. A
 * second stored value asks for one level to flash once the window gains focus. The static
 * accessors let other screens read and write both values.
 */
package com.soltelix.android.professions.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.soltelix.android.professions.model.DressingFactory;
import com.soltelix.professions.R;

import java.util.HashMap;
import java.util.Map;

public class DressingSelectLevelActivity extends Activity {
    private static final String LAST_UNLOCKED_LEVEL = "DressingLastUnlockedLevel";
    private static final String NEED_FLASH_LEVEL = "NeedFlashLevel";

    /**
     * Maps each level number to its button; only keys 1 to 4 are present.
     */
    Map levelButtons;
    int lastLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dressing_select_level);

        DressingFactory.getInstance().getSets();
        ImageButton levelButton1 = (ImageButton)findViewById(R.id.level_1);
        ImageButton levelButton2 = (ImageButton)findViewById(R.id.level_2);
        ImageButton levelButton3 = (ImageButton)findViewById(R.id.level_3);
        ImageButton levelButton4 = (ImageButton)findViewById(R.id.level_4);


        bindLevelButton(R.id.level_1, DressingActivity.class, 1);
        bindLevelButton(R.id.level_2, DressingActivity.class, 2);
        bindLevelButton(R.id.level_3, DressingActivity.class, 3);
        bindLevelButton(R.id.level_4, DressingActivity.class, 4);

        // All buttons start disabled. onResume re-enables the unlocked ones, and because it runs
        // after onCreate and on every return to this screen, a level unlocked elsewhere shows up
        // without recreating the activity.
        levelButton1.setEnabled(false);
        levelButton2.setEnabled(false);
        levelButton3.setEnabled(false);
        levelButton4.setEnabled(false);

        levelButtons = new HashMap();
        levelButtons.put(1,levelButton1);
        levelButtons.put(2,levelButton2);
        levelButtons.put(3,levelButton3);
        levelButtons.put(4,levelButton4);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus){
            // Zero, the default when nothing is stored, means there is nothing to flash; a
            // positive value names the level to flash and is cleared before the thread starts.
            int level = getFlashLevel(getApplication()); // init 0
            if (level>0){
              setFlashLevel(getApplication(),0);  // reset so it flashes only once
            }

            if (level>0){
                // The Handler is created here, on the UI thread, so it is bound to the main looper
                // and anything posted to it runs on the main thread.
                Handler handler = new Handler();

                LevelFlashRunnable runnable = new LevelFlashRunnable(this, level, handler);
                Thread thread = new Thread(runnable);
                thread.start();
            }
        }
    }



  @Override
    protected void onResume() {
        super.onResume();

        int lastUnlockedLevel = getLastUnlockedLevel(this);

        Log.d("DressingSelectLevelActivity", " lastUnlockedLevel:"+lastUnlockedLevel);

        // Example: a stored value of 3 enables buttons 1 to 3 and leaves button 4 disabled;
        // buttons are never disabled again here.
        for(int i = 1; i<=lastUnlockedLevel; i++){
           ImageButton imageButton = (ImageButton)levelButtons.get(i);
           imageButton.setEnabled(true);
        }
    }

    private void bindLevelButton(int viewId, Class intentClass, int level) {
        View button = findViewById(viewId);
        button.setOnClickListener(new LevelClickListener(this, intentClass, level));
    }

    public static  int getLastUnlockedLevel(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to 1, so on a first run the first level is playable.
        return prefs.getInt(LAST_UNLOCKED_LEVEL, 1);
    }

    public static void setLastUnlockedLevel(Context context, int level){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(LAST_UNLOCKED_LEVEL, level);
        // commit writes synchronously, so a read right after this call sees the new level.
        editor.commit();
    }

    public static int getFlashLevel(Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getInt(NEED_FLASH_LEVEL, 0);
    }

    public static void setFlashLevel(Context context, int level){
         Log.d("DressingSelectLevelActivity"," setFlashLevel | level:"+level);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(NEED_FLASH_LEVEL, level);
        editor.commit();
    }
}
