package com.fenrotix.mitigationphone.beans;

/**
 * Outcome of an asynchronous task: its result, or the exception that stopped it.
 *
 * @param <T> Type of task result
 */
public class AsyncTaskResponse<T> {
	private T _result;
	private Exception _exception;

	public AsyncTaskResponse(T result, Exception exception) {
		_result = result;
		_exception = exception;
	}

	public T getResult() {
		return _result;
	}

	public Exception getException() {
		return _exception;
	}
}
