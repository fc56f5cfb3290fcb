/*
 * Signals a failed HTTP fetch; one constructor carries no cause, the other wraps the underlying
 * exception.
 */
package com.soltelix.android.download2;

/**
 * Ошибки закачки
 * 
 */
public class DownloadException extends Exception {

	public DownloadException(String detailMessage) {
		super(detailMessage, null);
	}

	public DownloadException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
