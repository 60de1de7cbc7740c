/*
 * Contract for fetching a job's event-flow status and invoking a state change, given an ApiConfig.
 */
package com.fenrotix.mitigationphone.beans;

import com.nextgear.stardust.android.client.model.EventStateRequest;

public interface IEventFlowService {

	public void getCurrentEventFlowStatus(String jobId,
			String eventFlowId, ApiConfig config);

	public void invokeEventFlow(String jobId,
			EventStateRequest state, ApiConfig config);

}
