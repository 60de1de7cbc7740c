package com.microsoft.identity.client;

import android.app.Activity;

import com.microsoft.identity.client.exception.MsalException;

/**
 * Stand-in for MSAL's ISingleAccountPublicClientApplication (Microsoft Authentication Library for
 * Android, not served by the registry). Only the calls the app makes.
 */
public interface ISingleAccountPublicClientApplication {

	interface SignOutCallback {

		void onSignOut();

		void onError(MsalException exception);
	}

	void signIn(Activity activity, String loginHint, String[] scopes, AuthenticationCallback callback);

	void acquireToken(Activity activity, String[] scopes, AuthenticationCallback callback);

	void signOut(SignOutCallback callback);
}
