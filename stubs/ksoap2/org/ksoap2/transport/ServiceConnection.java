// Stand-in for the ksoap2-android library (not served by any registry here): one request to a
// SOAP service.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ServiceConnection {
	void setRequestProperty(String key, String value) throws IOException;

	OutputStream openOutputStream() throws IOException;

	/** The answer; on an HTTP error status, the error stream that carries a fault. */
	InputStream openInputStream() throws IOException;
}
