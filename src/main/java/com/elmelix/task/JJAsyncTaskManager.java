/*
 * Process-wide entry point that queues asynchronous tasks on the shared JJTaskQueue and starts the
 * worker thread that drains it. A static validity flag, set by enqueuing and cleared by
 * removeAllTaskQueue, lets workers discard held tasks in bulk, while a static list of time IDs
 * cancels single tasks. JJAsyncTaskWorker checks that list before and after each request. close
 * interrupts the workers and drops the instance, so the next getInstance starts new ones.
 */
package com.elmelix.task;

import com.elmelix.http.JJAsyncHttpTask;
import com.elmelix.webservice.JJWebServiceTask;

import java.util.ArrayList;

public final class JJAsyncTaskManager {
	
	/**
	 * With one worker, tasks run one at a time in queue order.
	 */
	private static final int NUM_OF_WORKERS = 1;
	private static JJAsyncTaskManager SELF = null;
	private JJTaskQueue mTaskQueue; 
	private Thread[] mWorkers;
	private static boolean mValidTask = false; // 是否存在有效任务
	public static ArrayList<Long> g_cancelTaskList = new ArrayList<Long>(); // 存放被取消任务列表
	
    private JJAsyncTaskManager() { 
    	mTaskQueue = JJTaskQueue.getInstance();
    	mWorkers = new Thread[NUM_OF_WORKERS]; 
    	for (int i = 0; i < mWorkers.length; i++) { 
    		mWorkers[i] = new JJAsyncTaskWorker(mTaskQueue); 
    		mWorkers[i].start(); 
    	}
    }
    
    public static JJAsyncTaskManager getInstance(){
    	if(SELF==null){
    		// The first call also starts the worker threads.
    		SELF = new JJAsyncTaskManager();
    	}
    	return SELF;
    }
    
    public static synchronized void addCancelTask(long timeID) {
    	// Duplicates are kept; each isCancelTask match consumes one entry.
    	g_cancelTaskList.add(new Long(timeID));
    }
    
    // 判断该任务是否已经被取消
    public static synchronized boolean isCancelTask(long timeID) {
    	boolean canceled = false;
    	Long id = new Long(timeID);
    	if(g_cancelTaskList.contains(id)) {
    		canceled = true;
    		// A match is consumed, so an ID cancelled once stops its task at whichever worker
    		// check sees it first.
    		g_cancelTaskList.remove(id);
    	}
    	
    	return canceled;
    }
    
    public void close() { 
    	// Pending tasks are dropped without any Handler message.
    	mTaskQueue.clear(); 
    	for (int i = 0; i < mWorkers.length; i++) { 
    		mWorkers[i].interrupt();
    	}
    	SELF = null;
    }
    
    public void doHttpTask(JJAsyncHttpTask task){
    	if(task!=null){
    		if(!mValidTask){
    			// Enqueuing sets the flag again after removeAllTaskQueue, so workers accept tasks
    			// once more.
    			mValidTask = true;
    		}
    		mTaskQueue.addTask(task);
    	}
    }
    
    public void doWebServiceTask(JJWebServiceTask task){
    	if(task!=null){
    		if(!mValidTask){
    			mValidTask = true;
    		}
    		mTaskQueue.addTask(task);
    	}
    }
    public static boolean isVaidHttpRequest(){
    	return mValidTask;
    }
    
    //清空任务队列，先前有效的task都无效了
    public void removeAllTaskQueue(){
    	mTaskQueue.clear();
    	// A task a worker already holds is reported as failed if it reaches the validity check
    	// after this.
    	mValidTask = false;
    }
    
    public boolean cancelTask(JJTask task){
    	boolean success = false;
    	if(task!=null){
    		// Only the task's own flag is set; the worker still posts TASK_HTTP_FAILED to its
    		// Handler.
    		task.cancelTask(true); //标记为已取消
    		success = true;
    	}
    	return success;
    }
}
