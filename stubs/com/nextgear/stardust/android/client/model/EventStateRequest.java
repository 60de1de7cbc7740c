package com.nextgear.stardust.android.client.model;

/**
 * Stand-in for the generated "stardust" REST client's EventStateRequest model (not served by the
 * registry): a plain bean with the members the app uses, sent as JSON.
 */
public class EventStateRequest {

	private String resourcePath;
	private String individualResourcePath;
	private String state;

	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}

	public void setIndividualResourcePath(String individualResourcePath) {
		this.individualResourcePath = individualResourcePath;
	}

	public void setState(String state) {
		this.state = state;
	}
}
