package com.soltelix.android.download2;

/**
 * Слушатель изменения индикатора закачки для DownloadTask
 * 
 */
class DownloadProgressListener implements ProgressListener {
	/**
	 * Задача
	 */
	final DownloadTask owner;

	/**
	 * 
	 * Первый ли это раз, когда надо указать максимальное значение
	 * ProgressDialog.getMax
	 */
	private boolean first;

	DownloadProgressListener(DownloadTask owner) {
		this.owner = owner;
		first = true;
	}

	@Override
	public void onProgress(long totalBytesRead, long size) {
		// Only archive bytes are shown. Checksum files download while the flag is false.
		if (owner.isDownloading()) {
			boolean finalDownloadSize = true;
			if (size < 0)
				finalDownloadSize = false;
			if (first) {
				// The first call fixes the total. An unknown size gives -1, and sizes above
				// Integer.MAX_VALUE wrap when cast.
				owner.setTotal((int) size);
				first = false;
			}

			// With an unknown length no byte count is published, so the dialog stays
			// indeterminate.
			if (finalDownloadSize) {
				owner.publishDownloaded((int) totalBytesRead);
			}
		}
	}
}
