package com.nextgear.stardust.android.client.model;

import java.util.List;

/**
 * Stand-in for the generated "stardust" REST client's ParticipantRequest model (not served by the registry): a
 * plain bean with the members the app uses, sent and read as JSON.
 */
public class ParticipantRequest {

	private String firstName;
	private String lastName;
	private String mobilePhoneNumber;
	private String emailAddress;
	private String companyName;
	private String imageUri;
	private List<String> resourcePaths;

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setMobilePhoneNumber(String mobilePhoneNumber) {
		this.mobilePhoneNumber = mobilePhoneNumber;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setImageUri(String imageUri) {
		this.imageUri = imageUri;
	}

	public void setResourcePaths(List<String> resourcePaths) {
		this.resourcePaths = resourcePaths;
	}
}
