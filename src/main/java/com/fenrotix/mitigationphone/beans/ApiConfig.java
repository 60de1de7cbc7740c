package com.fenrotix.mitigationphone.beans;

/**
 * Settings of the REST services (table APICONFIG): where they live, the credentials sent with each
 * call and the application name that prefixes every resource path.
 */
public class ApiConfig {
	private String _baseUri;
	private String _clientApiKey;
	private String _clientIdentifier;
	private String _applicationName;

	public String getBaseUri() {
		return _baseUri;
	}

	public void setBaseUri(String baseUri) {
		this._baseUri = baseUri;
	}

	public String getClientApiKey() {
		return _clientApiKey;
	}

	public void setClientApiKey(String clientApiKey) {
		this._clientApiKey = clientApiKey;
	}

	public String getClientIdentifier() {
		return _clientIdentifier;
	}

	public void setClientIdentifier(String clientIdentifier) {
		this._clientIdentifier = clientIdentifier;
	}

	public String getApplicationName() {
		return _applicationName;
	}

	public void setApplicationName(String applicationName) {
		this._applicationName = applicationName;
	}
}
