package com.elmelix.webservice;

import java.io.IOException;

import org.ksoap2.transport.ServiceConnectionSE;

public class JJWSConnectionSE extends ServiceConnectionSE {

	public JJWSConnectionSE(String url) throws IOException {
		super(url);
	}
	
	/**
	 * Sets both the connect and the read timeout, in milliseconds.
	 */
	public void setConnectionTimeOut(int timeout) {
		// Zero means no limit for both timeouts; a negative value makes HttpURLConnection throw
		// IllegalArgumentException.
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
	}
}
