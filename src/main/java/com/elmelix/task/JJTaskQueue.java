/*
 * Process-wide FIFO of tasks. addTask and getTask share one monitor, and getTask blocks while the
 * queue is empty.
 */
package com.elmelix.task;

import java.util.Vector;

public class JJTaskQueue {
	
	private static Vector<JJTask> mQueue = new Vector<JJTask>();
	private static JJTaskQueue SELF = null;
	
	private JJTaskQueue(){}

	public static JJTaskQueue getInstance(){
		if(SELF==null){
			SELF = new JJTaskQueue();
		}
		return SELF;
	}
	
	public synchronized void addTask(JJTask task) {
		mQueue.addElement(task);
		// Wakes one waiting worker per added task.
		notify();
	}

	public synchronized JJTask getTask() { 
		JJTask task = null;
		
		// The wait is not looped, so a wake-up that finds the queue still empty returns null,
		// which the worker skips.
		if (mQueue.isEmpty()) { 
			try { 
				wait(); 
			} catch (Exception ignore) { 
				// Keeps the interrupt, so the worker that close() interrupted stops.
				Thread.currentThread().interrupt();
			} 
		}
		
		if (!mQueue.isEmpty()) { 
			task = mQueue.elementAt(0); 
			mQueue.removeElementAt(0); 
		} 
		return task; 
	}
	
	public void clear(){
		// Removes pending tasks without waking waiting workers.
		mQueue.removeAllElements();
	}
}
