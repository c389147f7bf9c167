// Stand-in for the ksoap2-android library (not served by any registry here): posts an envelope
// to a SOAP service and parses the answer into it.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.OutputStream;

import org.ksoap2.SoapEnvelope;

public class HttpTransportSE {
	protected String url;
	/**
	 * Ignored in this stub; in ksoap2 it keeps request and response dumps.
	 */
	public boolean debug;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws Exception {
		ServiceConnection conn = getServiceConnection();
		conn.setRequestProperty("SOAPAction", soapAction);
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		OutputStream out = conn.openOutputStream();
		envelope.write(out);
		out.close();
		envelope.parse(conn.openInputStream());
	}

	protected ServiceConnection getServiceConnection() throws IOException {
		return new ServiceConnectionSE(url);
	}
}
