/*
 * Downloads every archive in the first TaskParams, together with its checksum file, into the
 * entry's folder and shows byte progress on a dialog. downloadAll drives the loop and sets the
 * downloading flag only around the archive fetch. DownloadProgressListener checks that flag, sets
 * the total from the first reported size and forwards byte counts through publishDownloaded, so
 * checksum downloads do not move the bar. The dialog starts indeterminate, and updateProgress
 * switches it to determinate on the first published value.
 */
package com.soltelix.android.download2;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.soltelix.android.download.ProgressDialogTask;
import com.soltelix.android.download.ResultCallback;
import com.soltelix.android.download.DownloadResult;
import com.soltelix.android.download.TaskParams;
import com.soltelix.android.archive.ArchiveEntry;
import com.soltelix.android.storage.FilePath;
import com.soltelix.professions.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Задача закачки файлов профессии
 * 
 */
public class DownloadTask extends ProgressDialogTask {
	/**
	 * Read by DownloadProgressListener on each chunk; it is null until the first setDownloading
	 * call.
	 */
	protected Boolean downloading; // Идёт закачка
	private HttpFetcher fetcher = new HttpFetcher();

	/**
	 * Проверяется идёт ли закачка
	 * 
	 * @return true - идёт закачка
	 */
	public Boolean isDownloading() {
		return downloading;
	}

	/**
	 * Установка признака закачки
	 */
	public void setDownloading(Boolean downloading) {
		this.downloading = downloading;
	}

	/**
	 * Конструктор задачи закачки
	 * 
	 * @param context
	 *            Контекст
	 * @param resultCallback
	 *            Обработчик результата
	 */
	public DownloadTask(Context context, ResultCallback resultCallback) {
		super(context, resultCallback);
	}

	/**
	 * Скачивается строка из файла
	 * 
	 * @param url
	 *            Ссылка
	 * @return Закачанная строка
	 */
	public static String downloadString(String url) throws DownloadException {
		// A fresh fetcher with no progress listener is used here. The bytes are decoded with the
		// platform default charset.
		HttpFetcher fetcher = new HttpFetcher();
		String result = "";
		byte[] data = fetcher.fetch(url, null);
		result = result + new String(data);
		return result;
	}

	@Override
	protected void configureDialog() {
		getProgressDialog().setIndeterminate(true);
		getProgressDialog().setCancelable(false);
		addCancelButton();
		getProgressDialog().setMax(100);
		getProgressDialog().setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		getProgressDialog().setTitle(getContext().getResources().getString(R.string.downloading));
		getProgressDialog().setMessage(getContext().getResources().getString(R.string.connecting));
	}

	/**
	 * Закачка в файл
	 * 
	 * @param url
	 *            Источник
	 * @param destFileName
	 *            Файл-приёмник
	 */
	private void downloadToFile(String url, String destFileName) throws IOException, DownloadException {
		OutputStream output = null;
		try {
			FilePath path = new FilePath(destFileName);
			// Creates any missing parent folders. FilePath returns an empty parent for a bare file
			// name.
			new File(path.getParentPath()).mkdirs();
			File f = new File(destFileName);
			f.createNewFile();

			output = new FileOutputStream(f);

			// The whole response is held in memory and written in one call after the fetch
			// completes.
			byte[] data = fetcher.fetch(url, new DownloadProgressListener(this));
			output.write(data);
			output.flush();

		} finally {
			if (output != null)
				output.close();
		}
	}

	/**
	 * Закачивание всех файлов в контексте закачки
	 * 
	 * @param taskParams
	 *            Параметры задачи
	 * @return Результат закачки
	 */
	protected String downloadAll(TaskParams... taskParams) {
		Log.d("Profession downloading", "Start download");
		try {
			setProgress(0);
			setStepTotal(taskParams[0].getItems().size());
			for (ArchiveEntry entry : (List<ArchiveEntry>) taskParams[0].getItems()) {
				Log.d("Profession downloading", "Downloading file: " + entry.getName());
				if (isCancelled())
					break;

				setDownloading(true);
				downloadToFile(entry.getUrl(), entry.getFolder() + "/" + entry.getName());
				setDownloading(false);
				// The checksum file is fetched with the flag cleared, so its bytes are not shown
				// as progress.
				downloadToFile(entry.getChecksumUrl(), entry.getFolder() + "/" + entry.getChecksumName());
				// Step progress counts one per archive-and-checksum pair.
				setProgress(getProgress() + 1);
			}
			setResult(DownloadResult.SUCCESSFUL);
			return null;
		} catch (Exception ex) {
			setResult(DownloadResult.EXCEPTION);

			Log.e("Professions downloading", "Download profession", ex);
			return null;
		}
	}

	@Override
	protected Object doInBackground(Object... objects) {
		return downloadAll((TaskParams[]) objects);
	}

	/**
	 * Публикация прогресса закачки для DownloadProgressListener
	 */
	void publishDownloaded(int totalBytesRead) {
		// Package-level entry point for DownloadProgressListener, which calls it with the running
		// byte count.
		publishProgress(totalBytesRead);
	}

	@Override
	public void updateProgress(Integer... values) {
		// The first published value ends the indeterminate state set in configureDialog.
		getProgressDialog().setIndeterminate(false);
		super.updateProgress(values);
	}
}
