/*
 * Base for queued work, carrying the settings, Handler and result state that the worker and
 * adapters share. Subclasses supply the adapter that performs the request. The worker attaches the
 * response stream or the exception here before posting the task to its Handler.
 */
package com.elmelix.task;

import android.os.Handler;

import java.io.InputStream;
import java.util.Random;

public abstract class JJTask {
	
	/**
	 * Default timeout in milliseconds, used by JJHttpTask.
	 */
	public static final int TIMEOUT = 10000;
	/**
	 * Drawn from 0..99999, so two tasks can share an ID; setTaskId overrides it.
	 */
	private int mTaskId = new Random().nextInt(100000);
	private String mTaskTag; //任务tag
	private boolean mNeedsCached; //是否缓存
	/**
	 * Written on the caller's thread by cancelTask and read by the worker before and after the
	 * request.
	 */
	private boolean mCanceled; //是否取消
	private Handler mCallback;
	private InputStream mInputStream;
	private Exception mException;
	private String mActivityName;
	/**
	 * Matched against the manager's cancel list; it defaults to 0, so tasks that never set it all
	 * share ID 0.
	 */
	private long mTimeID; //任务时间标识
	/**
	 * JJAndroidHttpAdapter stores System.currentTimeMillis() here as a double.
	 */
	private double mTaskStartTime; //任务开始时间
	
	public JJTask(boolean aNeedsCached){
		mNeedsCached = aNeedsCached;
		mCanceled = false;
	}
	
	public Handler getTaskCallback(){ //获取回调Handler
		return mCallback;
	}
	
	public void setTaskCallback(Handler callback){ //设置回调Handler
		mCallback = callback;
	}
	
	public void setInputStream(InputStream ins){
		mInputStream = ins;
	}
	
	public InputStream getInputStream(){
		return mInputStream;
	}
	
	public void setTimeID(long time){
		mTimeID = time;
	}
	
	public long getTimeID(){
		return mTimeID;
	}
	
	public void setException(Exception e){
		mException = e;
	}
	
	public Exception getException(){
		return mException;
	}
	
	public void setActivityName(String name){
		mActivityName = name;
	}
	
	public String getActivityName(){
		return mActivityName;
	}
	
	/**
	 * The worker may call this up to three times per task, and JJHttpTask returns a new adapter on
	 * each call.
	 */
	public abstract JJTaskAdapter getTaskAdapter(); //获取当前任务适配器，不同的task，会用到不同的适配器

	public int getTaskId() {
		return mTaskId;
	}

	public void setTaskId(int taskid) {
		mTaskId = taskid;
	}

	public void setRequestTag(String aTag){
		mTaskTag = aTag;
	}
	
	public String getRequestTag(){
		return mTaskTag;
	}
	
	public void setCached(boolean aNeedsCached){
		mNeedsCached = aNeedsCached;
	}
	
	public boolean getCached(){
		return mNeedsCached;
	}
	
	public void cancelTask(boolean aCanceled){
		mCanceled = aCanceled;
	}
	
	public boolean isTaskCanceled(){
		return mCanceled;
	}
	
	public void setTaskStartTime(double start){
		mTaskStartTime = start;
	}
	
	public double getTaskStartTime(){
		return mTaskStartTime;
	}
}
