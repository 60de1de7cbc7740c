package com.fenrotix.mitigationphone.beans;

import com.fenrotix.mitigationphone.ui.event.ProAssistEventFlowHandler;
import com.nextgear.stardust.android.client.api.EventFlowsV1Api;
import com.nextgear.stardust.android.client.model.CurrentStateResponse;
import com.nextgear.stardust.android.client.model.EventFlowResponse;
import com.nextgear.stardust.android.client.model.EventStateRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads and changes the ProAssist event flow state (on the way, arrived, ...) of a loss through the
 * event flow API, each call on a background thread. The outcome goes to the handler tagged
 * CurrentEventFlowStatus (result CurrentStateResponse) or UpdateNewEventFlowStatus (result
 * EventFlowResponse); a failed call reports its exception instead, an ApiException carrying the
 * HTTP status.
 */
public class EventFlowService extends BaseService implements IEventFlowService {

	public EventFlowService(ProAssistEventFlowHandler callbackHandler) {
		super(callbackHandler);
	}

	/**
	 * @param application ProAssist application name of the loss
	 * @param lossGuid    the loss whose event flow is read
	 */
	@Override
	public void getCurrentEventFlowStatus(String application, String lossGuid, ApiConfig config) {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(() -> {
			EventFlowsV1Api eventFlowsApi = new EventFlowsV1Api();
			eventFlowsApi.setBasePath(config.getBaseUri());
			CurrentStateResponse currentState;
			try {
				currentState = eventFlowsApi.getCurrentState(application, "loss", lossGuid,
						config.getClientIdentifier(), config.getClientApiKey());
			} catch (Exception ex) {
				_callbackHandler.onTaskCompletion(new AsyncTaskResponse(null, ex), WorkflowContext.CurrentEventFlowStatus, null);
				return;
			} catch (Throwable t) {
				_callbackHandler.onTaskCompletion(new AsyncTaskResponse(null, null), WorkflowContext.CurrentEventFlowStatus, null);
				throw t;
			}
			_callbackHandler.onTaskCompletion(new AsyncTaskResponse(currentState, null), WorkflowContext.CurrentEventFlowStatus, null);
		});
		executor.shutdown();
	}

	/**
	 * @param application ProAssist application name of the loss
	 * @param state       the new state, built by EventFlowPayloadBuilder
	 */
	@Override
	public void invokeEventFlow(String application, EventStateRequest state, ApiConfig config) {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.execute(() -> {
			EventFlowsV1Api eventFlowsApi = new EventFlowsV1Api();
			eventFlowsApi.setBasePath(config.getBaseUri());
			EventFlowResponse eventFlow;
			try {
				eventFlow = eventFlowsApi.invokeEventFlow(application, state,
						config.getClientIdentifier(), config.getClientApiKey());
			} catch (Exception ex) {
				_callbackHandler.onTaskCompletion(new AsyncTaskResponse(null, ex), WorkflowContext.UpdateNewEventFlowStatus, null);
				return;
			} catch (Throwable t) {
				_callbackHandler.onTaskCompletion(new AsyncTaskResponse(null, null), WorkflowContext.UpdateNewEventFlowStatus, null);
				throw t;
			}
			_callbackHandler.onTaskCompletion(new AsyncTaskResponse(eventFlow, null), WorkflowContext.UpdateNewEventFlowStatus, null);
		});
		executor.shutdown();
	}
}
