package com.microsoft.identity.client;

import android.app.Activity;
import android.content.Context;

import com.microsoft.identity.client.exception.MsalException;

/**
 * Stand-in for MSAL's PublicClientApplication (Microsoft Authentication Library for Android, not
 * served by the registry). Microsoft sign-in is not rebuilt here: the application is created, but
 * every sign-in reports an error through the callback it is given, never a success; signing out
 * (no account is ever signed in) reports onSignOut.
 */
public class PublicClientApplication {

	private static final String NOT_AVAILABLE = "Microsoft sign-in is not available in this build";

	public static void createSingleAccountPublicClientApplication(Context context, int configFileResourceId,
			IPublicClientApplication.ISingleAccountApplicationCreatedListener listener) {
		listener.onCreated(new SingleAccountApplication());
	}

	private static class SingleAccountApplication implements ISingleAccountPublicClientApplication {

		@Override
		public void signIn(Activity activity, String loginHint, String[] scopes, AuthenticationCallback callback) {
			callback.onError(new MsalException(NOT_AVAILABLE));
		}

		@Override
		public void acquireToken(Activity activity, String[] scopes, AuthenticationCallback callback) {
			callback.onError(new MsalException(NOT_AVAILABLE));
		}

		@Override
		public void signOut(SignOutCallback callback) {
			callback.onSignOut();
		}
	}
}
