/*
 * Computes the Adler32 checksum of a file by streaming it in 1 KB chunks, and compares it with an
 * expected value. A mismatch fails with a plain Exception. verifyChecksum calls computeAdler32, so
 * each check reads the whole file again.
 */
package com.soltelix.android.archive;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.Adler32;

/**
 * Генерация контрольной суммы
 * 
 */
public class ChecksumUtils {
	/**
	 * Сумма Adler32
	 * 
	 * @param fileName
	 *            Имя файла
	 * @return Контрольная сумма
	 */
	public static long computeAdler32(String fileName) throws IOException {
		long result;
		Adler32 sum = new Adler32();
		byte[] buffer = new byte[1024];

		File file = new File(fileName);
		FileInputStream fis = new FileInputStream(file);
		BufferedInputStream bis = new BufferedInputStream(fis);
		DataInputStream inputStream = new DataInputStream(bis);

		sum.reset();
		// An empty file skips the loop, so the result is the Adler32 start value 1.
		if (inputStream.available() > 0) {
			int count;
			while ((count = inputStream.read(buffer)) != -1) {
				sum.update(buffer, 0, count);
			}
		}
		inputStream.close();

		result = sum.getValue();
		return result;
	}

	/**
	 * Проверка контрольной суммы
	 * 
	 * @param fileName
	 *            Имя файла
	 * @param effectiveCrc
	 *            Контрольная сумма из файла
	 */
	public static void verifyChecksum(String fileName, long effectiveCrc) throws Exception {
		long crcOfDownloadedFile = computeAdler32(fileName);
		// The comparison is exact on the full long. Adler32 values fit in the low 32 bits, so the
		// expected value must be a non-negative number below 2^32 to ever match.
		if (crcOfDownloadedFile != effectiveCrc) {
			throw new Exception("Checksumm is wrong");
		}
	}
}
