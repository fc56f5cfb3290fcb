/*
 * Runs after a successful download: selects the downloaded set in DressingFactory by its
 * string-resource name with index 0, then opens level selection through the listener's activity.
 */
package com.soltelix.android.professions.activity;

import com.soltelix.android.professions.model.DressingFactory;
import com.soltelix.professions.R;

class DownloadSetCompleteRunnable implements Runnable {
    final DownloadSetClickListener listener;

    DownloadSetCompleteRunnable(DownloadSetClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        DressingFactory.getInstance().select(listener.activity.getString(R.string.set_1_to_download_name), 0);
        listener.activity.openDressingLevel();
    }
}
