/*
 * Holds one HTTP request's URL, timeout, body and optional multipart boundary, and names
 * JJAndroidHttpAdapter as the adapter that sends it. Multipart mode is switched on only by
 * setPostBoundary, and the multipart body builder reads that boundary.
 */
package com.elmelix.http;

import com.elmelix.task.JJTask;
import com.elmelix.task.JJTaskAdapter;

public class JJHttpTask extends JJTask {

	private String mUrl; //地址
	private String mPostBoundary;
	private int mTimeout = JJTask.TIMEOUT; //超时时间
	private boolean mIsMultipart; //是否用于多项数据提交，而非普通的提交
	private byte[] mRequestBody; 
	
	public JJHttpTask(String aUrl, int aTimeout, boolean aNeedsCached) {
		super(aNeedsCached);
		mUrl = aUrl;
		mIsMultipart = false;
		mTimeout = aTimeout;
		// A negative timeout falls back to JJTask.TIMEOUT; zero is kept, which HttpURLConnection
		// treats as no timeout.
		if (mTimeout < 0) {
			mTimeout = JJTask.TIMEOUT;
		}
	}
	
	public void setHttpTaskBody(byte[] body) { //添加消息正文
		mRequestBody = body;
	}
	
	public byte[] getHttpTaskBody() {
		return mRequestBody;
	}
	
	//params依次为字段名和字段值
	public void setMultipartHttpTaskBody(String[] params) { //添加消息正文
		int len = params.length;
		// Entries are read as name/value pairs, so an odd trailing name is dropped: five entries
		// build two parts.
		int half = len >> 1;
		StringBuffer sb = new StringBuffer();
		for (int i=0,j=0;i<half;i++,j+=2) {
			// The boundary is read here, so setPostBoundary has to be called before this method.
			sb.append("--" + mPostBoundary + "\r\n");
			sb.append("Content-Disposition: form-data; name=\"" + params[j] + "\"" + "\r\n");
			sb.append("\r\n");
			sb.append(params[j + 1] + "\r\n");
		}
		sb.append("--" + mPostBoundary + "--\r\n");
		try {
			mRequestBody = sb.toString().getBytes("UTF-8");
		} catch (Exception ex) {
			// Used only if UTF-8 encoding throws; the platform default charset is used instead.
			mRequestBody = sb.toString().getBytes();
		}
	}
	
	public void setHttpTaskUrl(String aUrl) {
		mUrl = aUrl;
	}
	
	public String getHttpTaskUrl() {
		return mUrl;
	}

	/**
	 * Unlike the constructor, this setter keeps a negative value as given.
	 */
	public void setHttpTaskTimeout(int timeout) {
		mTimeout = timeout;
	}
	
	public int getHttpTaskTimeout() {
		return mTimeout;
	}
	
	public void setPostBoundary(String boundary) {
		mPostBoundary = boundary;
		mIsMultipart = true;
	}
	
	public String getPostBoundary(){
		return mPostBoundary;
	}
	
	public boolean isMultipart(){
		return mIsMultipart;
	}
	
	@Override
	public JJTaskAdapter getTaskAdapter() {
		return new JJAndroidHttpAdapter();
	}
}
