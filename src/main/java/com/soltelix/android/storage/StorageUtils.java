/*
 * Reports whether external storage can be read or written, and builds the per-profession folder
 * path on it. Readable means mounted or mounted read-only; writable means mounted only.
 */
package com.soltelix.android.storage;

import android.content.Context;
import android.os.Environment;

public class StorageUtils {
	public static boolean isStorageReadable() {
		boolean result = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			result = true;
		}

		return result;
	}

	public static boolean isStorageWritable() {
		boolean result = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			result = true;
		}

		return result;
	}

	public static String getProfessionPath(Context context, String name) {
		String professionsDirPath = "";
		// The external storage root comes first. The path is built as a plain string and is
		// neither checked nor created here.
		professionsDirPath = professionsDirPath + Environment.getExternalStorageDirectory().getPath();
		professionsDirPath = professionsDirPath + "/";

		professionsDirPath = professionsDirPath + "Android/data";
		professionsDirPath = professionsDirPath + "/";

		professionsDirPath = professionsDirPath + context.getPackageName();
		professionsDirPath = professionsDirPath + "/";

		professionsDirPath = professionsDirPath + "professions";
		professionsDirPath = String.format(professionsDirPath);
		// For package p and name "it", the result is <external dir>/Android/data/p/professions/it,
		// with no trailing slash.
		professionsDirPath = professionsDirPath + "/" + name;
		return professionsDirPath;
	}
}
