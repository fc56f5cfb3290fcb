/*
 * Fetches a URL with an HTTP GET and returns the whole body as a byte array, optionally reporting
 * progress after each read. fetch accepts only a BasicHttpResponse with status 200. It turns those
 * checks, and any protocol or I/O error, into DownloadException, while readStream does the chunked
 * read.
 */
package com.soltelix.android.download2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;

public class HttpFetcher {
	private HttpClient client;

	public HttpFetcher() {
		super();
		// One client per fetcher, reused by every fetch call on it.
		this.client = new DefaultHttpClient();
	}

	public byte[] fetch(String url, ProgressListener progressListener) throws DownloadException {
		byte[] result;

		HttpGet get = new HttpGet(url);
		try {
			HttpResponse httpResponse = this.client.execute(get);
			if (!(httpResponse instanceof BasicHttpResponse)) {
				throw new DownloadException("Invalid response");
			}
			BasicHttpResponse basicHttpResponse = (BasicHttpResponse) httpResponse;
			StatusLine statusLine = basicHttpResponse.getStatusLine();
			int code = statusLine.getStatusCode();
			if (code != 200) {
				throw new DownloadException("Invalid response code: " + code);
			}
			HttpEntity entity = httpResponse.getEntity();
			try {
				InputStream inputStream = entity.getContent();
				// This is negative when the server sends no length, and the listener then receives
				// that value as the size.
				long contentLength = entity.getContentLength();
				result = readStream(inputStream, progressListener, contentLength);
			} finally {
				// Consuming the entity releases the connection so the client can serve the next
				// request, even when reading throws.
				entity.consumeContent();
			}
		} catch (ClientProtocolException e) {
			throw new DownloadException("HTTP GET failed", e);
		} catch (IOException e) {
			throw new DownloadException("HTTP GET failed", e);
		}

		return result;
	}

	private byte[] readStream(InputStream inputStream, ProgressListener progressListener, long contentLength)
			throws IOException {
		int bytesRead;
		byte[] buffer = new byte[8192];
		long totalBytesRead = 0L;
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		while ((bytesRead = inputStream.read(buffer)) != -1) {
			// With full 8192-byte reads, a 20000-byte body reports 8192, 16384 and 20000.
			totalBytesRead += bytesRead;
			if (progressListener != null) {
				progressListener.onProgress(totalBytesRead, contentLength);
			}
			byteArrayOutputStream.write(buffer, 0, bytesRead);
		}

		return byteArrayOutputStream.toByteArray();
	}
}
