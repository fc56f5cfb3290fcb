/*
 * Reads a whole text file into one string in 1024-character chunks using the platform default
 * charset, and closes the reader even when a read fails.
 */
package com.soltelix.android.storage;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class TextFileReader {
	public static String readText(String fileName) throws IOException {
		BufferedReader in = null;
		StringBuffer content = new StringBuffer(1024);
		try {
			in = new BufferedReader(new FileReader(fileName));
			char[] buffer = new char[1024];

			int size;
			while (-1 < (size = in.read(buffer))) {
				content.append(buffer, 0, size);
			}
		} finally {
			if (in != null) {
				in.close();
			}
		}
		return content.toString();
	}
}
