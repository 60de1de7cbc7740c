package com.nextgear.stardust.android.client.model;

import java.util.List;

/**
 * Stand-in for the generated "stardust" REST client's InviteResponse model (not served by the registry): a
 * plain bean with the members the app uses, sent and read as JSON.
 */
public class InviteResponse {

	private List<InviteParticipantResponse> recipients;

	public List<InviteParticipantResponse> getRecipients() {
		return recipients;
	}
}
