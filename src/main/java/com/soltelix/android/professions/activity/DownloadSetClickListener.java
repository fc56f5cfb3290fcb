/*
 * Asks ProfessionDownloader to fetch the set named by the set_1_to_download_name string. On
 * success it runs a DownloadSetCompleteRunnable, which selects that set and opens level selection.
 */
package com.soltelix.android.professions.activity;

import android.view.View;

import com.soltelix.android.download.ProfessionDownloader;
import com.soltelix.professions.R;

class DownloadSetClickListener implements View.OnClickListener {
    final SelectDressesSetActivity activity;

    DownloadSetClickListener(SelectDressesSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DownloadSetCompleteRunnable onSuccess = new DownloadSetCompleteRunnable(this);
        String slot = activity.getString(R.string.set_1_to_download_name);
        ProfessionDownloader.getInstance().download(activity,
                slot, false, onSuccess, null);
    }
}
