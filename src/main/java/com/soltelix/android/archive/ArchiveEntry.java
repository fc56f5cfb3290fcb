/*
 * Immutable value holding one download: the archive's URL and file name, the folder it unpacks
 * into, and the URL and file name of its checksum. All five strings are set once in the
 * constructor and only read back.
 */
package com.soltelix.android.archive;

/**
 * Один файл закачки: архив, его контрольная сумма и папка распаковки
 */
public class ArchiveEntry {
	private final String url;
	private final String name;
	private final String folder;
	private final String checksumUrl;
	private final String checksumName;

	public ArchiveEntry(String url, String name, String folder, String checksumUrl, String checksumName) {
		this.url = url;
		this.name = name;
		this.folder = folder;
		this.checksumUrl = checksumUrl;
		this.checksumName = checksumName;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	public String getFolder() {
		return folder;
	}

	public String getChecksumUrl() {
		return checksumUrl;
	}

	public String getChecksumName() {
		return checksumName;
	}
}
