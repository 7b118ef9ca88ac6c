package com.pelbenor.webservices;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class WebServiceRequestManager {

	private static final int TIMEOUT_MS = 10000;

	/**
	 * Returns the body of an HTTP(S) GET, one char per byte (ISO-8859-1, as AeSimpleSHA1 hashes
	 * it), or null when the request fails or the server does not answer 200.
	 */
	public String getMethod(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			// Any other status gives null without reading the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[4096];
				int count;
				while ((count = in.read(buffer)) != -1) {
					body.write(buffer, 0, count);
				}
			}
			// ISO-8859-1 maps each byte to one char, so getBytes in the same charset gives the
			// bytes back unchanged.
			return body.toString("ISO-8859-1");
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		finally {
			if (connection != null) {
				// Runs on every path, the early null returns included.
				connection.disconnect();
			}
		}
	}
}
