package com.microsoft.identity.client;

/**
 * Stand-in for MSAL's IAuthenticationResult (Microsoft Authentication Library for Android, not
 * served by the registry). Only the members the app calls.
 */
public interface IAuthenticationResult {

	IAccount getAccount();

	String getAccessToken();
}
