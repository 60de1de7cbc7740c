package com.fenrotix.mitigationphone.util.sso;

import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.exception.MsalException;

/**
 * Callbacks of SSOAuthenticatorService3 to the screen that started it.
 */
public interface SSOInterface {

    void signInSuccess(IAuthenticationResult signInResult);

    void signInError(Exception exception);

    void signInCancel();

    void signOutSuccess();

    void signOutError(MsalException exception);

    /**
     * shouldSignIn is the flag given to SSOAuthenticatorService3.initialize.
     */
    void onSSOAppInitializationSuccess(boolean shouldSignIn);

    void onSSOAppInitializationError(MsalException exception);
}
