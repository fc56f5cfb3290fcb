package com.soltelix.android.download;

import com.soltelix.android.archive.ArchiveEntry;

import java.io.File;
import java.util.List;

class CleanupCallback implements ResultCallback {
    final ProfessionDownloader manager;

    CleanupCallback(ProfessionDownloader manager) {
        this.manager = manager;
    }

    /**
     * On success, both the archive and its checksum file are deleted for each entry; the result
     * is reported in every case.
     */
    public void onResult(final DownloadResult result) {
        if (result.equals(DownloadResult.SUCCESSFUL)) {
            // remove the downloaded files that are no longer needed after unpacking
            for (ArchiveEntry item : (List<ArchiveEntry>) manager.params.getItems()) {
                new File(item.getFolder() + "/" + item.getName()).delete();
                new File(item.getFolder() + "/" + item.getChecksumName()).delete();
            }
        }
        manager.onDownloadResult(result);
    }
}
