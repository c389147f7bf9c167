/*
 * A JJHttpTask that gets its result Handler at construction, for JJAsyncTaskManager.doHttpTask.
 */
package com.elmelix.http;

import android.os.Handler;

public class JJAsyncHttpTask extends JJHttpTask {

	public JJAsyncHttpTask(String aUrl, int aTimeout, boolean aCached, Handler callback) {
		super(aUrl, aTimeout, aCached);
		this.setTaskCallback(callback);
	}
}
