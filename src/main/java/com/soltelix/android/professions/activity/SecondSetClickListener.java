/*
 * Fetches the set named by the set_1_to_download_name string through ProfessionDownloader. On
 * success it runs SecondSetCompleteRunnable, which selects that set at index 1 instead of 0 and
 * opens level selection.
 */
package com.soltelix.android.professions.activity;

import android.view.View;

import com.soltelix.android.download.ProfessionDownloader;
import com.soltelix.professions.R;

class SecondSetClickListener implements View.OnClickListener {
    final SelectDressesSetActivity activity;

    SecondSetClickListener(SelectDressesSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SecondSetCompleteRunnable onSuccess = new SecondSetCompleteRunnable(this);
        String slot = activity.getString(R.string.set_1_to_download_name);
        ProfessionDownloader.getInstance().download(activity,
                slot, false, onSuccess, null);
    }
}
