package com.soltelix.android.download2;

/**
 * Слушатель индикатора процесса загрузки
 * 
 */
public interface ProgressListener {
	/**
	 * Изменение прогресса загрузки
	 * 
	 * @param totalBytesRead Количество прочитанных байтов
	 * @param size Размер данных
	 */
	void onProgress(long totalBytesRead, long size);
}
