// Stand-in for the ksoap2-android library (not served by any registry here): a method call, its
// namespace and its named property values.
package org.ksoap2.serialization;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SoapObject {
	private final String namespace;
	private final String name;
	private final ArrayList<String> propertyNames = new ArrayList<String>();
	private final ArrayList<Object> propertyValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		propertyNames.add(name);
		propertyValues.add(value);
		return this;
	}

	/**
	 * Values are written only as String.valueOf text; ksoap2 itself writes a nested SoapObject as
	 * child elements.
	 */
	Element toElement(Document doc, boolean qualified) {
		Element method = doc.createElementNS(namespace, "n:" + name);
		for (int i = 0; i < propertyNames.size(); i++) {
			Element property = qualified ? doc.createElementNS(namespace, "n:" + propertyNames.get(i))
					: doc.createElement(propertyNames.get(i));
			property.setTextContent(String.valueOf(propertyValues.get(i)));
			method.appendChild(property);
		}
		return method;
	}
}
