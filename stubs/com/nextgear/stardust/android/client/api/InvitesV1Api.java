package com.nextgear.stardust.android.client.api;

import com.google.gson.reflect.TypeToken;
import com.nextgear.stardust.android.client.model.CreateInviteRequest;
import com.nextgear.stardust.android.client.model.InviteResponse;

import java.util.List;

import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;

/**
 * Stand-in for the generated "stardust" REST client's InvitesV1Api (not served by the registry):
 * the two calls the app makes, as real JSON requests to the base path it sets.
 * GET  {basePath}/v1/{application}/invites/{entityType}/{entityId} lists the invites of an entity;
 * POST {basePath}/v1/{application}/invites sends a new invite.
 */
public class InvitesV1Api {

	private final ApiClient apiClient = new ApiClient();

	public void setBasePath(String basePath) {
		apiClient.setBasePath(basePath);
	}

	public List<InviteResponse> getInvitesByResourcePath(String application, String entityType, String entityId,
			String clientIdentifier, String clientApiKey) throws ApiException {
		String path = "/v1/" + ApiClient.escape(application) + "/invites/" + ApiClient.escape(entityType) + "/"
				+ ApiClient.escape(entityId);
		return apiClient.invoke("GET", path, null, new TypeToken<List<InviteResponse>>() {
		}.getType(), clientIdentifier, clientApiKey);
	}

	public InviteResponse sendInvite(String application, CreateInviteRequest request, String clientIdentifier,
			String clientApiKey) throws ApiException {
		String path = "/v1/" + ApiClient.escape(application) + "/invites";
		return apiClient.invoke("POST", path, request, InviteResponse.class, clientIdentifier, clientApiKey);
	}
}
