/*
 * Blocks on the shared queue, runs each eligible task through its adapter, and posts the outcome
 * to the task's Handler with the task as the message object. On success the open response stream
 * is attached to the task, left for the Handler's side to read and close.
 */
package com.elmelix.task;

import java.io.InputStream;

/**
 * Takes tasks until interrupted and reports each one through its Handler as success or failure.
 */
public class JJAsyncTaskWorker extends Thread {

	private final JJTaskQueue mTaskQueue;
	
	public JJAsyncTaskWorker(JJTaskQueue aQueue){ 
		mTaskQueue = aQueue; 
	}
	
	@Override
	public void run() {
		// After an interrupted wait, getTask restores the interrupt flag and returns null, so the
		// loop ends.
		while (!isInterrupted()) { 
			JJTask task = null;
			try {
				task = mTaskQueue.getTask();
				// A task runs only if uncancelled, the manager's flag is set, its time ID is not
				// in the cancel list and it has an adapter; otherwise it fails without a request.
				if(task != null && !task.isTaskCanceled() && JJAsyncTaskManager.isVaidHttpRequest() 
						&& !JJAsyncTaskManager.isCancelTask(task.getTimeID()) && task.getTaskAdapter() != null){ //task有效，则执行请求
					InputStream in = task.getTaskAdapter().doRequest(task);
					// Cancellation is checked again because it may arrive while the request is in
					// flight.
					if (task.getTaskCallback() != null && !task.isTaskCanceled() && !JJAsyncTaskManager.isCancelTask(task.getTimeID())) { //回调
                        task.setInputStream(in);
						task.getTaskCallback().obtainMessage(JJTaskType.TASK_HTTP_SUCCESS, -1, -1, task).sendToTarget();
					} else {
						if (in != null) in.close(); // neither delivered nor attached, so release it here
						if (task != null && task.getTaskCallback() != null) { //回调
							task.getTaskCallback().obtainMessage(JJTaskType.TASK_HTTP_FAILED, -1, -1, task).sendToTarget();
						}
					}
				} else {
					if (task != null && task.getTaskCallback() != null) { //回调
						task.getTaskCallback().obtainMessage(JJTaskType.TASK_HTTP_FAILED, -1, -1, task).sendToTarget();
					}
				}
			} catch (Exception e) {
				if (task != null && task.getTaskCallback() != null) { //回调
					// The exception is stored so the Handler can read it; a task without a Handler
					// is not reported.
					task.setException(e);
					task.getTaskCallback().obtainMessage(JJTaskType.TASK_HTTP_FAILED, -1, -1, task).sendToTarget();
				}
			}
		}
	}
}
