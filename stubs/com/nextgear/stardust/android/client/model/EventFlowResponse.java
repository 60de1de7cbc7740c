package com.nextgear.stardust.android.client.model;

import java.util.Date;

/**
 * Stand-in for the generated "stardust" REST client's EventFlowResponse model (not served by the registry): a
 * plain bean with the members the app uses, sent and read as JSON.
 */
public class EventFlowResponse {

	private String currentState;
	private Date dateInitiatedUtc;
	private Date dateCompletedUtc;
	private String eventFlowIdentifier;
	private String portalIdentifier;
	private String projectIdentifier;

	public String getCurrentState() {
		return currentState;
	}

	public Date getDateInitiatedUtc() {
		return dateInitiatedUtc;
	}

	public Date getDateCompletedUtc() {
		return dateCompletedUtc;
	}

	public String getEventFlowIdentifier() {
		return eventFlowIdentifier;
	}

	public String getPortalIdentifier() {
		return portalIdentifier;
	}

	public String getProjectIdentifier() {
		return projectIdentifier;
	}
}
