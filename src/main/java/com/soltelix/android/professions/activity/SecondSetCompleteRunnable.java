/*
 * Runs after a successful download: selects the set named by set_1_to_download_name with index 1
 * in DressingFactory, then opens level selection through the listener's activity.
 */
package com.soltelix.android.professions.activity;

import com.soltelix.android.professions.model.DressingFactory;
import com.soltelix.professions.R;

class SecondSetCompleteRunnable implements Runnable {
    final SecondSetClickListener listener;

    SecondSetCompleteRunnable(SecondSetClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        DressingFactory.getInstance().select(listener.activity.getString(R.string.set_1_to_download_name), 1);
        listener.activity.openDressingLevel();
    }
}
