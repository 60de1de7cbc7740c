package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

/**
 * Stand-in for MSAL's AuthenticationCallback (Microsoft Authentication Library for Android, not
 * served by the registry): the outcome of an interactive sign-in.
 */
public interface AuthenticationCallback {

	void onSuccess(IAuthenticationResult authenticationResult);

	void onError(MsalException exception);

	void onCancel();
}
