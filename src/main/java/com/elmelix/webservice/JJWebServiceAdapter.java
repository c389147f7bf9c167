/*
 * Turns a web-service task into a SOAP 1.1 request, sends it and returns the response text as a
 * byte stream. The task's namespace and method name the body element, each parameter becomes a
 * string property, and the call goes through JJWSHttpTransport with the shared task timeout.
 */
package com.elmelix.webservice;

import com.elmelix.task.JJTask;
import com.elmelix.task.JJTaskAdapter;
import com.elmelix.task.JJTaskException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class JJWebServiceAdapter implements JJTaskAdapter {

	@Override
	public InputStream doRequest(JJTask task) throws JJTaskException {
		// The cast sits outside the try, so a task of another type fails with an unwrapped
		// ClassCastException.
		JJWebServiceTask webtask = (JJWebServiceTask)task;
		try {
			SoapObject rpc = new SoapObject(webtask.getNameSpace(), webtask.getMethod());
			Hashtable<String, String> table = webtask.getParams();
			
			// Hashtable enumeration order is unspecified, so properties may not follow the order
			// the parameters were added.
			Enumeration<String> keys = table.keys();
			while(keys.hasMoreElements()) {
				String key = keys.nextElement();
				rpc.addProperty(key, table.get(key));
			}
			
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			
			JJWSHttpTransport ht = new JJWSHttpTransport(webtask.getURL(), JJTask.TIMEOUT);
			ht.debug = true;
			ht.call(webtask.getSOAPAction(), envelope);
			
			Object sdetail = envelope.getResponse();
			// getBytes uses the platform default charset, so non-ASCII response text depends on
			// the device setting.
			return new ByteArrayInputStream(sdetail.toString().getBytes());
		} catch(Exception ex) {
			ex.printStackTrace();
			throw new JJTaskException("Exception while doing WebService request: " + ex);
		}
	}
}
