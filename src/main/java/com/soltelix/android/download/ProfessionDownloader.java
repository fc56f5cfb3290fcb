/*
 * Runs one profession download at a time through a single shared instance; a non-null params means
 * a download is in progress. download either reports an already installed profession at once or
 * starts DescriptionLoadTask. Results then pass through InstallCallback, UnpackCallback and
 * CleanupCallback, all sharing one params, before onDownloadResult resets the state and runs the
 * stored callback.
 */
package com.soltelix.android.download;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.soltelix.android.storage.StorageUtils;
import com.soltelix.professions.R;

import java.io.File;

public class ProfessionDownloader {
    TaskParams params;
    Context context;
    private Runnable onSuccess;
    private Runnable onCancel;
    private static final ProfessionDownloader instance = new ProfessionDownloader();

    public static ProfessionDownloader getInstance() {
        return instance;
    }

    public void download(Context context, String professionName, boolean forUpdate, Runnable onSuccess, Runnable onCancel) {
        // Calls made while a download is running are ignored, and their callbacks never run.
        if (params == null) {
            this.context = context;
            this.onSuccess = onSuccess;
            this.onCancel = onCancel;
            if (!forUpdate) {
                File professionFolder = new File(StorageUtils.getProfessionPath(context, professionName));
                File setFile = new File(professionFolder, context.getString(R.string.json_for_set_name));
                if (setFile.exists()) {
                    // Returns before params is set, so the downloader stays idle.
                    onSuccess.run();
                    return;
                }
            }
            try {
                Log.d("Profession downloading", "Prepare download context");
                ProgressDialogTask task = new com.soltelix.android.download2.DescriptionLoadTask(context, professionName, new InstallCallback(this));
                params = new TaskParams();
                task.execute(new TaskParams[]{params});
            } catch (Exception e) {
                new RuntimeException(e);
            }
        }
    }

    final void onDownloadResult(DownloadResult downloadResult) {
        Log.i("Profession downloading", "Got result: " + downloadResult);
        // Cleared before the callbacks run, so the downloader is idle again even if one throws.
        this.params = null;
        try {
            switch (downloadResult) {
                case SUCCESSFUL:
                    if(onSuccess != null)
                        onSuccess.run();
                    break;
                case CANCELLED:
                    if(onCancel != null)
                        onCancel.run();
                    break;
                case EXCEPTION:
                    // EXCEPTION runs neither callback and only shows an error dialog, which needs
                    // the context still set here.
                    new AlertDialog.Builder(context).setTitle(R.string.error).setMessage(R.string.download_error).setPositiveButton(R.string.ok, null).show();
                    break;
            }
        } finally {
            context = null;
            onSuccess = null;
            onCancel = null;
        }
    }
}
