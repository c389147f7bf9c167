// Stand-in for the ksoap2-android library (not served by any registry here): a SOAP 1.1
// envelope that writes its outgoing body and keeps the body element of the answer.
package org.ksoap2;

import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyOut;
	/** The first element inside the answer's Body: the response element or a Fault. */
	public Element bodyIn;

	/**
	 * This stub ignores the version; ksoap2 picks its envelope namespaces from it.
	 */
	public SoapEnvelope(int version) {
	}

	/** Appends the outgoing body's element to the Body element. */
	protected void writeBody(Document doc, Element body) {
	}

	public void write(OutputStream out) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element body = doc.createElementNS(ENV, "soap:Body");
		doc.appendChild(doc.createElementNS(ENV, "soap:Envelope")).appendChild(body);
		writeBody(doc, body);
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
	}

	public void parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Node body = factory.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body").item(0);
		bodyIn = firstElement(body);
	}

	protected static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}
}
