// Stand-in for the ksoap2-android library (not served by any registry here): writes a SoapObject
// as the request body and reads the result value out of the response element.
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** Qualifies the properties with the method's namespace, as .NET services expect. */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	@Override
	protected void writeBody(Document doc, Element body) {
		body.appendChild(((SoapObject) bodyOut).toElement(doc, dotNet));
	}

	/** The text of the first value inside the response element; a Fault throws its faultstring. */
	public Object getResponse() throws IOException {
		if ("Fault".equals(bodyIn.getLocalName()) && ENV.equals(bodyIn.getNamespaceURI())) {
			throw new IOException(bodyIn.getElementsByTagName("faultstring").item(0).getTextContent());
		}
		Element result = firstElement(bodyIn);
		return result == null ? null : result.getTextContent();
	}
}
