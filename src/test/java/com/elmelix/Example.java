/*
 * Runs one GET of the url system property through the shared JJAsyncTaskManager and prints the
 * outcome a Handler receives. The Handler runs on its own looper thread and only copies each
 * message into a queue. The test thread waits on that queue and reads the reply there, off the
 * callback thread.
 */
package com.elmelix;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.elmelix.http.JJAsyncHttpTask;
import com.elmelix.task.JJAsyncTaskManager;
import com.elmelix.task.JJTask;
import com.elmelix.task.JJTaskType;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The library's example, as an app uses it: GETs -Durl through JJAsyncTaskManager and prints what
 * the Handler receives. Run it with: mvn -B test -Dtest=Example -Durl=http://127.0.0.1:8000/file.txt
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		final BlockingQueue<Message> replies = new LinkedBlockingQueue<Message>();
		HandlerThread thread = new HandlerThread("example");
		thread.start();
		Handler handler = new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copies the message, since the looper recycles the original once handleMessage
				// returns.
				replies.add(Message.obtain(msg));
			}
		};
		JJAsyncTaskManager.getInstance().doHttpTask(new JJAsyncHttpTask(System.getProperty("url"), 10000, false, handler));
		
		Message reply = replies.poll(30, TimeUnit.SECONDS);
		JJTask task = (JJTask) reply.obj;
		System.out.println("message code: " + reply.what);
		if (reply.what == JJTaskType.TASK_HTTP_SUCCESS) {
			// Only a success carries a body stream, which is read whole as UTF-8 and then closed.
			System.out.println(new String(task.getInputStream().readAllBytes(), "UTF-8"));
			task.getInputStream().close();
		} else {
			System.out.println("failed: " + task.getException());
		}
	}
}
