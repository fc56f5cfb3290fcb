/*
 * Base for background steps that show a ProgressDialog while running and hand a DownloadResult to
 * a ResultCallback when they end. onPreExecute shows the dialog and configureDialog lets
 * subclasses fill it in. Subclasses move the bar by setting the step counters and publishing
 * progress. onPostExecute or onCancelled then reports the stored result. Cancelling the dialog
 * cancels the task; the optional Cancel button asks for confirmation first.
 */
package com.soltelix.android.download;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.soltelix.professions.R;

public abstract class ProgressDialogTask extends AsyncTask {
    @Override
    protected void onPostExecute(Object result) {
        // The task's return value must be a String or null because of this cast; the callback
        // still gets the value last passed to setResult.
        finish((String) result);
    }

    @Override
    public void onProgressUpdate(Object... progress) {
        // Values published through the raw AsyncTask arrive as Object[], so they are copied into an
        // Integer[]; they must be Integers.
        updateProgress(java.util.Arrays.copyOf(progress, progress.length, Integer[].class));
    }

    private Context context;

    private ResultCallback callback;
    /**
     * Null until a subclass calls setResult; onCancelled overwrites it with CANCELLED.
     */
    private DownloadResult result;
    private ProgressDialog progressDialog;

    /**
     * Number of steps already completed; with stepTotal it places the bar, e.g. 2 of 4 steps gives
     * 50.
     */
    private int progress = 0;
    private int stepTotal = 0;
    /**
     * Size of the current step, the unit in which published progress values are measured.
     */
    private int total = 0;

    public ProgressDialogTask(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    protected DownloadResult getResult() {
        return result;
    }

    protected void setResult(DownloadResult result) {
        this.result = result;
    }

    protected int getProgress() {
        return progress;
    }

    protected void setProgress(int progress) {
        this.progress = progress;
    }

    protected int getStepTotal() {
        return stepTotal;
    }

    protected void setStepTotal(int stepSize) {
        this.stepTotal = stepSize;
    }

    protected int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        //adapter between actual progress value and displayed value
        this.total = total;
    }

    protected ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    protected Context getContext() {
        return context;
    }

    protected ResultCallback getCallback() {
        return callback;
    }

    protected void onPreExecute() {
        showProgressDialog();
    }

    /**
     * A new dialog is built on every call, so setup such as addCancelButton must happen in
     * configureDialog to reappear when RestartListener calls this again.
     */
    void showProgressDialog() {
        progressDialog = new ProgressDialog(getContext());
        getProgressDialog().setOnCancelListener(createCancelListener());
        configureDialog();
        getProgressDialog().show();
    }

    private DialogInterface.OnCancelListener createCancelListener() {
        return new DialogCancelListener(this);

    }

    protected abstract void configureDialog();

    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute after a cancel, so the callback is not
        // also reached through finish.
        setResult(DownloadResult.CANCELLED);
        if (getCallback() != null) {
            getCallback().onResult(getResult());
        }
    }

    protected void finish(String result) {
        if (getProgressDialog() != null) {
            try {
                // An exception from dismiss is swallowed so the callback below is still reached.
                getProgressDialog().dismiss();
            } catch (Exception ex) {
            }
        }
        if (getCallback() != null) {
            getCallback().onResult(getResult());
        }
    }

    public void updateProgress(Integer... subProgress) {
        // The bar always spans 0 to 100; this is set before the guard, so it applies even when the
        // update is skipped.
        getProgressDialog().setMax(100);
        // Skipped while either divisor is 0, for example before a subclass sets the totals.
        if (getStepTotal() == 0 || getTotal() == 0) {
            return;
        }
        // Example: stepTotal 4, progress 1, total 200 and subProgress 50 give coefficient 25,
        // subCoefficient 0.25 and round(25 + 6.25) = 31.
        float coefficient = (float) 100 / getStepTotal();
        float subCoefficient = (float) subProgress[0] / getTotal();
        Integer commonProgress = Math.round((coefficient * getProgress())
                + (coefficient * subCoefficient));
        getProgressDialog().setProgress(commonProgress);
    }

    /**
     * The dialog cannot be cancelled, so the user must choose: yes cancels the progress dialog and
     * with it the task, and no brings back a progress dialog.
     */
    protected AlertDialog createConfirmDialog() {
        Context context = getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(
                context.getResources().getString(R.string.operation_cancel_confirmation))
                .setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.yes),
                        new ProgressCancelListener(this))
                .setNegativeButton(context.getResources().getString(R.string.no),
                        new RestartListener(this));
        return builder.create();
    }

    /**
     * Works only once showProgressDialog has created the dialog, e.g. from configureDialog.
     */
    protected void addCancelButton() {
        CancelButtonListener cancelListener = new CancelButtonListener(this);
        getProgressDialog().setButton("Cancel", cancelListener);
    }
}
