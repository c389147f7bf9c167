/*
 * Extends the ksoap2 HTTP transport so each SOAP call opens a JJWSConnectionSE carrying a timeout,
 * either the default 30000 or the value passed to the constructor.
 */
package com.elmelix.webservice;

import java.io.IOException;

import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.ServiceConnection;

public class JJWSHttpTransport extends HttpTransportSE {
	private int timeout = 30000;

	public JJWSHttpTransport(String url) {
		super(url);
	}
	
	public JJWSHttpTransport(String url, int timeout) {
		super(url);
		this.timeout = timeout;
	}
	
	@Override
	protected ServiceConnection getServiceConnection() throws IOException {
		JJWSConnectionSE conn = new JJWSConnectionSE(this.url);
		conn.setConnectionTimeOut(timeout);
		return conn;
	}
}
