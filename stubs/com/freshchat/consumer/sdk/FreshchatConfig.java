package com.freshchat.consumer.sdk;

/**
 * Stand-in for the Freshchat SDK's FreshchatConfig (com.freshchat.consumer.sdk, not served by any
 * registry). It only holds the settings the app gives it.
 */
public class FreshchatConfig {

	private final String appId;
	private final String appKey;
	private String domain;

	public FreshchatConfig(String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}
}
