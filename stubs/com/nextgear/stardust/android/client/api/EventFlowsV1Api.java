package com.nextgear.stardust.android.client.api;

import com.nextgear.stardust.android.client.model.CurrentStateResponse;
import com.nextgear.stardust.android.client.model.EventFlowResponse;
import com.nextgear.stardust.android.client.model.EventStateRequest;

import io.swagger.client.ApiClient;
import io.swagger.client.ApiException;

/**
 * Stand-in for the generated "stardust" REST client's EventFlowsV1Api (not served by the
 * registry): the two calls the app makes, as real JSON requests to the base path it sets.
 * GET  {basePath}/v1/{application}/eventflows/{entityType}/{entityId}/currentstate reads the
 * current state of an entity's event flow;
 * POST {basePath}/v1/{application}/eventflows moves an event flow to a new state (HTTP 400 when
 * it is already in that state).
 */
public class EventFlowsV1Api {

	private final ApiClient apiClient = new ApiClient();

	public void setBasePath(String basePath) {
		apiClient.setBasePath(basePath);
	}

	public CurrentStateResponse getCurrentState(String application, String entityType, String entityId,
			String clientIdentifier, String clientApiKey) throws ApiException {
		String path = "/v1/" + ApiClient.escape(application) + "/eventflows/" + ApiClient.escape(entityType) + "/"
				+ ApiClient.escape(entityId) + "/currentstate";
		return apiClient.invoke("GET", path, null, CurrentStateResponse.class, clientIdentifier, clientApiKey);
	}

	public EventFlowResponse invokeEventFlow(String application, EventStateRequest request, String clientIdentifier,
			String clientApiKey) throws ApiException {
		String path = "/v1/" + ApiClient.escape(application) + "/eventflows";
		return apiClient.invoke("POST", path, request, EventFlowResponse.class, clientIdentifier, clientApiKey);
	}
}
