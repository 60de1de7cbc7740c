package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

/**
 * Stand-in for MSAL's IPublicClientApplication (Microsoft Authentication Library for Android, not
 * served by the registry). Only the listener the app uses.
 */
public interface IPublicClientApplication {

	interface ISingleAccountApplicationCreatedListener {

		void onCreated(ISingleAccountPublicClientApplication application);

		void onError(MsalException exception);
	}
}
