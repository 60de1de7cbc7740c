package com.fenrotix.mitigationphone.beans;

import com.fenrotix.mitigationphone.ProAssistActivity;
import com.nextgear.stardust.android.client.model.EventStateRequest;

/**
 * Builds the request that moves a loss's ProAssist event flow to a new state: the loss (entity)
 * resource path, the resource path of the signed-in technician, and the new state.
 */
public class EventFlowPayloadBuilder {

	/**
	 * @param loss     the loss whose event flow changes
	 * @param newState the state to move to, e.g. "OnTheWay"
	 * @param context  the ProAssist screen that asks for the change
	 */
	public static EventStateRequest build(Loss loss, String newState, ProAssistActivity context) {
		EventStateRequest request = new EventStateRequest();
		request.setResourcePath(ProAssistInviteBuilder.getLossResourcePath(loss));
		request.setIndividualResourcePath(ProAssistInviteBuilder.getIndividualResourcePath(loss));
		request.setState(newState);
		return request;
	}
}
