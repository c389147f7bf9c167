/*
 * Message what-codes the worker posts to a task's Handler for success and failure.
 */
package com.elmelix.task;

public interface JJTaskType {

	public static final int TASK_HTTP_SUCCESS = 1;
	public static final int TASK_HTTP_FAILED = 2;
}
