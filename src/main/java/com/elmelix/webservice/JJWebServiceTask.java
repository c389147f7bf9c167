/*
 * Holds what one SOAP request needs: endpoint URL, method name, SOAP action, namespace and string
 * parameters, plus the handler given to the base task for callbacks. A fresh JJWebServiceAdapter,
 * created on each getTaskAdapter call, reads these through the getters to build and send the
 * request.
 */
package com.elmelix.webservice;

import android.os.Handler;

import com.elmelix.task.JJTask;
import com.elmelix.task.JJTaskAdapter;

import java.util.Hashtable;

public class JJWebServiceTask extends JJTask {
	private String 						mWebServiceURL;
	private String 						mMethodName;
	private String 						mSOAPAction;
	private String 						mNameSpace;
	private Hashtable<String, String> 	mParams;
	
	public JJWebServiceTask(boolean aNeedsCached, String URL,String method, String action, String nameSpace, Handler handler) {
		super(aNeedsCached);
		setTaskCallback(handler);
		
		mWebServiceURL	= URL;
		mMethodName		= method;
		mSOAPAction		= action;
		mNameSpace		= nameSpace;
		mParams			= new Hashtable<String, String>();
	}
	
	public void setParam(Hashtable<String, String> param) {
		// Merges rather than replaces: a repeated key takes the new value, and Hashtable rejects
		// null keys or values with NullPointerException.
		mParams.putAll(param);
	}
	
	public Hashtable<String, String> getParams() {
		return this.mParams;
	}
	
	public String getURL() {
		return this.mWebServiceURL;
	}
	
	public String getMethod() {
		return this.mMethodName;
	}
	
	public String getSOAPAction() {
		return this.mSOAPAction;
	}
	
	public String getNameSpace() {
		return this.mNameSpace;
	}

	@Override
	public JJTaskAdapter getTaskAdapter() {
		return new JJWebServiceAdapter();
	}

}
