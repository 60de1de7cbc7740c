package com.fenrotix.mitigationphone.beans;

/**
 * Callback for asynchronous workflow tasks
 * 
 *
 * @param <T> Type of task response
 */
public interface IAsyncWorkflowCallbackHandler<T,U extends AdditionalContext> {

	/**
	 * @param response the task response
	 * @param context the workflow context
	 * @param callbackContext object to provide extra info for callback
	 */
	void onTaskCompletion(AsyncTaskResponse<T> response, WorkflowContext context,U callbackContext);
}
