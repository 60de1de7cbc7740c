package com.microsoft.identity.client.exception;

/**
 * Stand-in for MSAL's MsalException (Microsoft Authentication Library for Android, not served by
 * the registry). The app only receives it in its sign-in callbacks.
 */
public class MsalException extends Exception {

	public MsalException(String message) {
		super(message);
	}
}
