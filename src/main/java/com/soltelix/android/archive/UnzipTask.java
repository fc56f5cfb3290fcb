/*
 * Checks and unpacks a list of downloaded zip archives in the background. Each archive sits next
 * to its own checksum file in the entry's folder. extractAll walks the entries of the first
 * TaskParams, reads the expected number with getFileChecksum, compares it through
 * ChecksumUtils.verifyChecksum, then streams the archive with unzip into that same folder, where
 * every entry path passes through resolveEntry first. Progress is counted per archive with
 * setProgress and per zip entry with publishProgress. A failure ends the loop and is reported as
 * DownloadResult.EXCEPTION.
 */
package com.soltelix.android.archive;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.soltelix.android.download.ProgressDialogTask;
import com.soltelix.android.download.ResultCallback;
import com.soltelix.android.download.DownloadResult;
import com.soltelix.android.download.TaskParams;
import com.soltelix.android.storage.TextFileReader;
import com.soltelix.professions.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class UnzipTask extends ProgressDialogTask {
	public UnzipTask(Context context, ResultCallback resultCallback) {
		super(context, resultCallback);
	}

	@Override
	protected void configureDialog() {
		// The bar is a determinate horizontal one: unzip sets the total to the entry count and
		// publishes one step per entry.
		getProgressDialog().setIndeterminate(false);
		getProgressDialog().setCancelable(false);

		addCancelButton();
		getProgressDialog().setMax(100);
		getProgressDialog().setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		getProgressDialog().setTitle(getContext().getResources().getString(R.string.unpacking));
		getProgressDialog().setMessage(getContext().getResources().getString(R.string.unpacking));
	}

	/**
	 * Создание директории
	 * 
	 * @param destinationPath
	 *            Путь приёмника
	 * @param dirEntry
	 *            Путь директории
	 */
	private void makeDirectory(String destinationPath, String dirEntry) {
		File directoryZip = new File(destinationPath, dirEntry);
		if (!directoryZip.isDirectory()) {
			directoryZip.mkdirs();
		}
	}

	/**
	 * Файл элемента архива внутри директории распаковки
	 * 
	 * @param directory
	 *            Директория
	 * @param entryName
	 *            Имя элемента архива
	 * @return Файл элемента
	 */
	private File resolveEntry(String directory, String entryName) throws IOException {
		// Both paths are made canonical so that ".." parts and symbolic links are resolved before
		// they are compared.
		File base = new File(directory).getCanonicalFile();
		File target = new File(base, entryName).getCanonicalFile();
		String basePath = base.getPath();
		// The trailing separator stops a sibling such as /data/prof2/x from matching base
		// /data/prof. An entry "../x" resolves to /data/x and is rejected.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!target.equals(base) && !target.getPath().startsWith(prefix)) {
			throw new IOException("Entry is outside of the target directory: " + entryName);
		}
		return target;
	}

	/**
	 * Распаковка в дмректорию
	 * 
	 * @param zipfile
	 *            Архив
	 * @param directory
	 *            Директория
	 */
	private void unzip(String zipfile, String directory) throws IOException {
		ZipFile zipFile;
		int extractedSize = 0;
		// The ZipFile is opened only to count entries for the progress total, then closed before
		// the streaming pass.
		zipFile = new ZipFile(new File(zipfile));
		int max = zipFile.size();
		zipFile.close();
		setTotal(max);
		publishProgress(0);
		// An empty entry name creates the destination directory itself, including any missing
		// parents.
		makeDirectory(directory, "");
		FileInputStream fis = new FileInputStream(zipfile);

		ZipInputStream zin = new ZipInputStream(fis);

		try {
			ZipEntry entry = null;

			while ((entry = zin.getNextEntry()) != null) {
				try {
					// Cancelling ends the loop, and the finally still closes the current entry on
					// the way out.
					if (isCancelled())
						break;
					Log.v("Decompress", "Unzipping " + entry.getName());
					if (entry.isDirectory()) {
						// The resolved path is not used here; the call only throws if a directory
						// entry points outside the target.
						resolveEntry(directory, entry.getName());
						makeDirectory(directory, entry.getName());
					} else {
						// Opening the stream creates or truncates the file. Its parent directory
						// must already exist, made either by an earlier directory entry or by the
						// initial makeDirectory.
						FileOutputStream fout = new FileOutputStream(resolveEntry(directory, entry.getName()));
						try {

							byte[] buffer = new byte[1024];
							int count = 0;

							if (zin.available() > 0) {
								while ((count = zin.read(buffer)) != -1) {
									fout.write(buffer, 0, count);
								}
							}

						} finally {
							fout.close();
						}
					}

				} finally {
					zin.closeEntry();
				}
				// Прогресс обновляется только после успешно обработанного элемента
				extractedSize = extractedSize + 1;
				publishProgress(extractedSize);
			}
		} finally {
			zin.close();
		}
	}

	/**
	 * Считывание контрольной суммы из файла
	 * 
	 * @param fileName
	 *            Имя файла
	 * @return Контрольная сумма
	 */
	private long getFileChecksum(String fileName) throws MissingFileException, IOException {
		long result;

		File file = new File(fileName);
		if (!file.exists())
			throw new MissingFileException();

		// The file must hold only a decimal number. Any other text, including a trailing newline,
		// makes Long.valueOf throw NumberFormatException, which extractAll reports as EXCEPTION.
		String text = TextFileReader.readText(fileName);
		result = Long.valueOf(text);
		return result;
	}

	/**
	 * Проверка и распаковка всех файлов, содержащихся в контексте задачи
	 * 
	 * @param taskParams
	 *            Контекст задачи
	 * @return null
	 */
	protected String extractAll(TaskParams... taskParams) {
		try {
			setProgress(0);
			setStepTotal(taskParams[0].getItems().size());
			for (ArchiveEntry entry : (List<ArchiveEntry>) taskParams[0].getItems()) {
				if (isCancelled())
					break;
				String professionFolder = entry.getFolder();
				// The checksum is checked before unpacking, so a mismatched archive throws here
				// and none of it is extracted. Archives earlier in the list stay unpacked.
				ChecksumUtils.verifyChecksum(professionFolder + "/" + entry.getName(),
						getFileChecksum(professionFolder + "/" + entry.getChecksumName()));
				unzip(professionFolder + "/" + entry.getName(), entry.getFolder());
				setProgress(getProgress() + 1);

			}
			setResult(DownloadResult.SUCCESSFUL);
			return null;
		} catch (Exception ex) {
			Log.e("Professions downloading", "unzip", ex);
			setResult(DownloadResult.EXCEPTION);
			return null;
		}
	}

	@Override
	protected Object doInBackground(Object... objects) {
		// The cast needs the argument array to be a TaskParams[] at runtime, or it throws
		// ClassCastException.
		return extractAll((TaskParams[]) objects);
	}
}
