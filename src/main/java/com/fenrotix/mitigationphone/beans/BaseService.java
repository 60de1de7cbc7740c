package com.fenrotix.mitigationphone.beans;

/**
 * Base of the services that run a call in the background and report its outcome to a callback
 * handler.
 */
public abstract class BaseService {
	protected IAsyncWorkflowCallbackHandler _callbackHandler;

	public BaseService(IAsyncWorkflowCallbackHandler callbackHandler) {
		_callbackHandler = callbackHandler;
	}
}
