package com.soltelix.android.storage;

import java.io.File;

public class FilePath {
	String separator;
	private String path;

	public FilePath(String path) {
		this.path = path;

		separator = File.separator;
	}

	public String getParentPath() {
		// "/a/b/c.zip" gives "/a/b". Only the last separator is considered.
		int pos = this.path.lastIndexOf(this.separator);
		// A plain file name has no parent folder in its path.
		return pos < 0 ? "" : this.path.substring(0, pos);
	}

}
