package com.nextgear.stardust.android.client.model;

import java.util.List;

/**
 * Stand-in for the generated "stardust" REST client's CreateProjectRequest model (not served by the registry): a
 * plain bean with the members the app uses, sent and read as JSON.
 */
public class CreateProjectRequest {

	private Address lossAddress;
	private ParticipantRequest technician;
	private List<String> resourcePaths;

	public void setLossAddress(Address lossAddress) {
		this.lossAddress = lossAddress;
	}

	public void setTechnician(ParticipantRequest technician) {
		this.technician = technician;
	}

	public void setResourcePaths(List<String> resourcePaths) {
		this.resourcePaths = resourcePaths;
	}
}
