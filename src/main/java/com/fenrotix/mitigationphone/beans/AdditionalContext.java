package com.fenrotix.mitigationphone.beans;

/**
 * Extra information handed back to an IAsyncWorkflowCallbackHandler with a task's result.
 */
public class AdditionalContext {
}
