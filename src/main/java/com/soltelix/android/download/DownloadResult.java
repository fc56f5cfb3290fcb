/*
 * Outcomes a ProgressDialogTask hands to its ResultCallback when it ends.
 */
package com.soltelix.android.download;

public enum DownloadResult {
    SUCCESSFUL, CANCELLED, EXCEPTION
}
