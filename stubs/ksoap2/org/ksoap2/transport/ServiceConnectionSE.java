// Stand-in for the ksoap2-android library (not served by any registry here): a ServiceConnection
// over HttpURLConnection.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServiceConnectionSE implements ServiceConnection {
	protected HttpURLConnection connection;

	public ServiceConnectionSE(String url) throws IOException {
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
	}

	public void setRequestProperty(String key, String value) {
		connection.setRequestProperty(key, value);
	}

	public OutputStream openOutputStream() throws IOException {
		return connection.getOutputStream();
	}

	/**
	 * An error status gives the error stream here, while ksoap2's version returns getInputStream,
	 * which throws.
	 */
	public InputStream openInputStream() throws IOException {
		return connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
	}
}
