/*
 * Posts a prepared payload to a URL on a background thread and reports the outcome through the
 * callback handler inherited from BaseService. Every outcome is tagged with the
 * SaveEventFlowStatusForAudit workflow context and the caller's context object.
 */
package com.fenrotix.mitigationphone.beans;

import com.fenrotix.mitigationphone.util.http.HttpUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EventFlowStatusUpdateService extends BaseService {
    public EventFlowStatusUpdateService(IAsyncWorkflowCallbackHandler callbackHandler) {
        super(callbackHandler);
    }

    public void updateEventFlowStatus(String url, String requestPayload, SaveProAssistAuditStatusAdditionalContext context) {
        // A fresh single-thread executor per call; shutting it down right after submitting lets
        // the task run to completion and then releases the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            AsyncTaskResponse asyncTaskResponse;
            String httpPostResponse;

            try {
                httpPostResponse = HttpUtils.getHttpPostResponse(url, requestPayload);
            } catch (Exception e) {
                asyncTaskResponse = new AsyncTaskResponse<String>(null, e);
                _callbackHandler.onTaskCompletion(asyncTaskResponse, WorkflowContext.SaveEventFlowStatusForAudit, context);
                return;
            } catch (Throwable e) {
                asyncTaskResponse = new AsyncTaskResponse<String>(null, null);
                _callbackHandler.onTaskCompletion(asyncTaskResponse, WorkflowContext.SaveEventFlowStatusForAudit, context);
                throw e;
            }

            asyncTaskResponse = new AsyncTaskResponse<>(httpPostResponse, null);
            _callbackHandler.onTaskCompletion(asyncTaskResponse, WorkflowContext.SaveEventFlowStatusForAudit, context);
        });
        executor.shutdown();
    }
}
