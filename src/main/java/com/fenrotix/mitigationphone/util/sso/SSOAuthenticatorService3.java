package com.fenrotix.mitigationphone.util.sso;

import android.app.Activity;

import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;
import com.google.gson.Gson;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;

/**
 * Azure B2C single sign-on through MSAL in single-account mode. Every result goes back to the
 * SSOInterface given to the constructor. initialize must have succeeded before signIntoSSO,
 * signInInteractively or signOut is called: the callers do that from
 * onSSOAppInitializationSuccess.
 */
public class SSOAuthenticatorService3 {

    private final Activity _activity;
    private final SSOInterface _ssoInterface;
    private ISingleAccountPublicClientApplication _ssoApp;
    private String _emailAddress;
    private String _domainHint;

    public SSOAuthenticatorService3(Activity activity, SSOInterface ssoInterface) {
        _activity = activity;
        _ssoInterface = ssoInterface;
    }

    /**
     * The e-mail is the login hint. A domain hint selects the federated sign-in configuration;
     * without one the local-account configuration is used.
     */
    public void set_emailAddressAndDomanHint(String emailAddress, String domainHint) {
        _emailAddress = emailAddress;
        _domainHint = domainHint;
    }

    /**
     * Creates the MSAL application and reports it with onSSOAppInitializationSuccess(shouldSignIn),
     * or the failure with onSSOAppInitializationError.
     */
    public void initialize(final boolean shouldSignIn) {
        int configFile = StringUtil.isEmpty(_domainHint) ? R.raw.local_sso_login : R.raw.federal_sso_login;
        PublicClientApplication.createSingleAccountPublicClientApplication(_activity.getApplicationContext(),
                configFile, new IPublicClientApplication.ISingleAccountApplicationCreatedListener() {
                    @Override
                    public void onCreated(ISingleAccountPublicClientApplication application) {
                        _ssoApp = application;
                        _ssoInterface.onSSOAppInitializationSuccess(shouldSignIn);
                    }

                    @Override
                    public void onError(MsalException exception) {
                        _ssoInterface.onSSOAppInitializationError(exception);
                    }
                });
    }

    /**
     * Signs the account in, with the e-mail as login hint.
     */
    public void signIntoSSO() {
        _ssoApp.signIn(_activity, _emailAddress, getScopes(), getAuthenticationCallback());
    }

    /**
     * Asks the user to sign in again on the sign-in page, as the lock screen needs.
     */
    public void signInInteractively() {
        _ssoApp.acquireToken(_activity, getScopes(), getAuthenticationCallback());
    }

    public void signOut() {
        _ssoApp.signOut(new ISingleAccountPublicClientApplication.SignOutCallback() {
            @Override
            public void onSignOut() {
                _ssoInterface.signOutSuccess();
            }

            @Override
            public void onError(MsalException exception) {
                _ssoInterface.signOutError(exception);
            }
        });
    }

    /**
     * The e-mails come from the "emails" claim of the account's id token.
     */
    public SSODataModel getUserData(IAccount account, String accessToken) {
        String claims = GenericDAO.parseIdToken(account.getIdToken());
        SSOIdTokenModel idToken = new Gson().fromJson(claims, SSOIdTokenModel.class);
        return new SSODataModel(idToken.getEmail(), accessToken);
    }

    private String[] getScopes() {
        return new String[]{_activity.getString(R.string.sso_scope)};
    }

    private AuthenticationCallback getAuthenticationCallback() {
        return new AuthenticationCallback() {
            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                _ssoInterface.signInSuccess(authenticationResult);
            }

            @Override
            public void onError(MsalException exception) {
                _ssoInterface.signInError(exception);
            }

            @Override
            public void onCancel() {
                _ssoInterface.signInCancel();
            }
        };
    }
}
