package com.nextgear.stardust.android.client.model;

/**
 * Stand-in for the generated "stardust" REST client's CurrentStateResponse model (not served by the registry): a
 * plain bean with the members the app uses, sent and read as JSON.
 */
public class CurrentStateResponse {

	private String currentState;

	public String getCurrentState() {
		return currentState;
	}
}
