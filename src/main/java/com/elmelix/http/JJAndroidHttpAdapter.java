package com.elmelix.http;

import android.util.Log;

import com.elmelix.task.JJTask;
import com.elmelix.task.JJTaskAdapter;
import com.elmelix.task.JJTaskException;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Adapter that performs a JJHttpTask over HttpURLConnection and hands back the response stream;
 * the caller owns and must close it.
 */
public class JJAndroidHttpAdapter implements JJTaskAdapter {

	@Override
	public InputStream doRequest(JJTask aTask) throws JJTaskException {
		// Only JJHttpTask or a subclass may be passed; any other JJTask fails this cast and
		// surfaces as JJTaskException.
		JJHttpTask task = (JJHttpTask)aTask;
		try {
			URL url = new URL(task.getHttpTaskUrl());
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setReadTimeout(task.getHttpTaskTimeout());
			conn.setConnectTimeout(task.getHttpTaskTimeout());
			conn.setUseCaches(task.getCached()); //是否缓存
			conn.setDefaultUseCaches(true);
			task.setTaskStartTime(System.currentTimeMillis());
			
			if(task.isMultipart()){
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + task.getPostBoundary());
			}
			// A non-null body turns the request into a write with output enabled; without a body
			// it stays a plain GET.
			if(task.getHttpTaskBody()!=null){
                conn.setDoOutput(true);
                conn.connect();
                BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream(), 1000);
                out.write(task.getHttpTaskBody());
                
                // The closing boundary is always appended, even when the body came from
                // setMultipartHttpTaskBody and already ends with one, or when no boundary was set.
                String end = "\r\n--" + task.getPostBoundary() + "--\r\n";
                out.write(end.getBytes("UTF-8"));
                
                out.close();
				Log.e("-----------JJAndroidHttpAdapter------", "send to the server: ");
			}
			// Reading the input stream is what sends a bodiless request and waits for the
			// response.
			InputStream in = conn.getInputStream();
			return in;
		} catch (Exception ex) {
			ex.printStackTrace();
			// Only the cause is kept in the message, so it reads "null" when the exception has
			// none.
			throw new JJTaskException("Exception while doing http request: " + ex.getCause());
		}
	}
}
