package com.nextgear.stardust.android.client.model;

/**
 * Stand-in for the generated "stardust" REST client's CreateInviteRequest model (not served by the registry): a
 * plain bean with the members the app uses, sent and read as JSON.
 */
public class CreateInviteRequest {

	private String resourcePath;
	private ParticipantRequest sender;
	private ParticipantRequest recipient;
	private CreateProjectRequest projectRequest;

	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}

	public void setSender(ParticipantRequest sender) {
		this.sender = sender;
	}

	public void setRecipient(ParticipantRequest recipient) {
		this.recipient = recipient;
	}

	public void setProjectRequest(CreateProjectRequest projectRequest) {
		this.projectRequest = projectRequest;
	}
}
