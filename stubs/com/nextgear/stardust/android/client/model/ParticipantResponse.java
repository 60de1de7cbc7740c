package com.nextgear.stardust.android.client.model;

import java.util.List;

/**
 * Stand-in for the generated "stardust" REST client's ParticipantResponse model (not served by the registry): a
 * plain bean with the members the app uses, sent and read as JSON.
 */
public class ParticipantResponse {

	private String mobilePhoneNumber;
	private List<String> resourcePaths;

	public String getMobilePhoneNumber() {
		return mobilePhoneNumber;
	}

	public List<String> getResourcePaths() {
		return resourcePaths;
	}
}
