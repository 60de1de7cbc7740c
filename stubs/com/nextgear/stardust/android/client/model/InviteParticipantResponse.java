package com.nextgear.stardust.android.client.model;

/**
 * Stand-in for the generated "stardust" REST client's InviteParticipantResponse model (not served by the registry): a
 * plain bean with the members the app uses, sent and read as JSON.
 */
public class InviteParticipantResponse {

	private String deliveryStatus;
	private ParticipantResponse participant;

	public String getDeliveryStatus() {
		return deliveryStatus;
	}

	public ParticipantResponse getParticipant() {
		return participant;
	}
}
