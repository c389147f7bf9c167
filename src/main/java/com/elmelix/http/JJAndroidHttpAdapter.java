/*
 * Turns a JJHttpTask into an HttpURLConnection request and returns the response stream for the
 * worker to deliver. The task supplies the URL, timeout, cache flag, optional body and multipart
 * boundary, and the adapter stamps the task's start time just before sending. A task with a body
 * has it written as output, which HttpURLConnection sends as a POST; a task without one is a plain
 * GET. Failures inside the try come back as a JJTaskException.
 */
package com.elmelix.http;

import android.util.Log;

import com.elmelix.task.JJTask;
import com.elmelix.task.JJTaskAdapter;
import com.elmelix.task.JJTaskException;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JJAndroidHttpAdapter implements JJTaskAdapter {

	@Override
	public InputStream doRequest(JJTask aTask) throws JJTaskException {
		// The cast sits outside the try, so a task that is not a JJHttpTask raises
		// ClassCastException to the caller rather than a JJTaskException.
		JJHttpTask task = (JJHttpTask)aTask;
		try {
			URL url = new URL(task.getHttpTaskUrl());
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setRequestProperty("Connection", "Keep-Alive");
			// One millisecond value bounds both connecting and each read.
			conn.setReadTimeout(task.getHttpTaskTimeout());
			conn.setConnectTimeout(task.getHttpTaskTimeout());
			conn.setUseCaches(task.getCached()); //是否缓存
			conn.setDefaultUseCaches(true);
			task.setTaskStartTime(System.currentTimeMillis());
			
			if(task.isMultipart()){
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + task.getPostBoundary());
			}
			if(task.getHttpTaskBody()!=null){
                conn.setDoOutput(true);
                // setDoOutput and the Content-Type header must be set before connect, because
                // changing them on a connected HttpURLConnection throws.
                conn.connect();
                BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream(), 1000);
                out.write(task.getHttpTaskBody());
                
                // A multipart body gets its closing boundary unless it already ends with one, as
                // a body from setMultipartHttpTaskBody does; a plain body is sent as given.
                String end = "\r\n--" + task.getPostBoundary() + "--\r\n";
                // The suffix is compared without its leading CRLF: with boundary "xyz", end is
                // "\r\n--xyz--\r\n" and the body is tested for "--xyz--\r\n", the exact tail
                // setMultipartHttpTaskBody writes.
                if(task.isMultipart() && !new String(task.getHttpTaskBody(), "UTF-8").endsWith(end.substring(2))){
                    out.write(end.getBytes("UTF-8"));
                }
                
                // Closing flushes the 1000-byte buffer, so the body reaches the server before the
                // response is requested.
                out.close();
				Log.e("-----------JJAndroidHttpAdapter------", "send to the server: ");
			}
			// For HTTP error statuses such as 404 this throws, so those responses also end in the
			// catch below.
			return conn.getInputStream();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new JJTaskException("Exception while doing http request: " + ex);
		}
	}
}
