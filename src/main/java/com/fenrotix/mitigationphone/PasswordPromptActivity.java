/*
 * Lock screen that makes the current supervisor authenticate again before continuing. Password
 * users type a password that is compared with the stored supervisor password. SSO users, marked by
 * the "SSOUSER" extra equal to "1", get hidden fields and a button that starts an SSO flow.
 * performSSOLogin sets the email and domain hint and calls initialize(true); the initialization
 * callback then starts interactive sign-in, and signInSuccess compares the new token with the
 * stored one. Cancel records a FORCELOGOUT value and closes the screen, and the back key cannot
 * dismiss it.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.sso.SSOAuthenticatorService3;
import com.fenrotix.mitigationphone.util.sso.SSOIdTokenModel;
import com.fenrotix.mitigationphone.util.sso.SSOInterface;
import com.google.gson.Gson;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.exception.MsalException;

import invalidPackageName.ApiCallback;
import invalidPackageName.ApiException;

import java.util.Map;

public class PasswordPromptActivity extends Activity implements SSOInterface
        , ApiCallback {
    /**
     * Set true in onCreate and false in onDestroy, so other code can tell whether the prompt is
     * showing.
     */
    public static boolean activityLoaded;
    SSOAuthenticatorService3 autenticatorService;
    private String ssoUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A missing extra leaves ssoUser null, so the user is handled as a password user.
            ssoUser = getIntent().getExtras().getString("SSOUSER");
        } catch (Throwable t) {

        }
        activityLoaded = true;
        setContentView(R.layout.passworddprompt);
        final EditText uid = (EditText) findViewById(R.id.uid);

        uid.setText("User Name:" + SupervisorInfo.supervisor_name);
        uid.setEnabled(false);
        final EditText etPass = (EditText) findViewById(R.id.pass);

        Button btnLogin = (Button) findViewById(R.id.loginok);
        Button btnCancel = (Button) findViewById(R.id.logincancel);

        if ("1".equalsIgnoreCase(ssoUser)) {
            uid.setVisibility(View.GONE);
            etPass.setVisibility(View.GONE);
            btnLogin.setText("Unlock with SSO");
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!"1".equalsIgnoreCase(ssoUser)) {
                    String pass = etPass.getText().toString();
                    // Case-sensitive exact match against the in-memory supervisor password; only a
                    // match closes the prompt.
                    if (pass.equals(SupervisorInfo.supervisor_password)
                            ) {
                        finish();
                    } else {
                        Utils.showToast(
                                PasswordPromptActivity.this,
                                "Please enter a correct password to continue.");
                    }
                } else {
                    performSSOLogin();
                }


            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // FORCELOGOUT is stored as "1" for password users and "2" for SSO users; the
                    // screen finishes either way, even if storing fails.
                    if (!"1".equalsIgnoreCase(ssoUser)) {
                        Utils.setKeyValue("FORCELOGOUT","1");
                    } else {
                        Utils.setKeyValue("FORCELOGOUT","2");
                    }
                } catch(Throwable t){
                    t.printStackTrace();
                }

                finish();
            }
        });

    }
    /**
     * Calls initialize(false), which makes onSSOAppInitializationSuccess call signOut instead of
     * signing in.
     */
    private void ssoSignOut(){
        autenticatorService = new SSOAuthenticatorService3(this,this);
        autenticatorService.initialize(false);
    }

    private void performSSOLogin() {

        autenticatorService = new SSOAuthenticatorService3(this,this);
        SSOIdTokenModel tokenModel = GenericDAO.getIdToken();
        String emailId = (String) tokenModel.getEmail().get(0);
        // The domain hint is everything after the first '@' of the stored email.
        String domanHint = emailId.substring(emailId.indexOf("@")+1,emailId.length());
        autenticatorService.set_emailAddressAndDomanHint(emailId,domanHint);
        autenticatorService.initialize(true);

    }

    private void performSSOLogout() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        activityLoaded = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true only for back, so the back key is consumed and cannot leave the lock
        // screen; other keys return false.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }


    @Override
    public void onSuccess(Object object, int i, Map map) {
    }

    @Override
    public void onFailure(ApiException e, int i, Map map) {

    }

    @Override
    public void onDownloadProgress(long l, long l1, boolean b) {

    }

    @Override
    public void onUploadProgress(long l, long l1, boolean b) {

    }

    /**
     * Accepts the sign-in only when issuer, subject and first email of the new ID token all match
     * the stored token, ignoring case. Otherwise it shows a failure toast through runOnUiThread.
     */
    @Override
    public void signInSuccess(IAuthenticationResult authenticationResult) {

        SSOIdTokenModel localToken = GenericDAO.getIdToken();
        String authToken = authenticationResult.getAccount().getIdToken();
        String parsedToken = GenericDAO.parseIdToken(authToken);
        Gson serverTokenObject = new Gson();
        SSOIdTokenModel idObject = serverTokenObject.fromJson(parsedToken, SSOIdTokenModel.class);
        if (localToken.getIssuer().equalsIgnoreCase(idObject.getIssuer()) &&
                localToken.getSubject().equalsIgnoreCase(idObject.getSubject()) &&
                ((String) localToken.getEmail().get(0)).equalsIgnoreCase((String) idObject.getEmail().get(0))) {
            finish();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.showToast(PasswordPromptActivity.this, "Authentication " +
                            "Failed...");
                }
            });
        }

    }

    @Override
    public void signInError(final Exception msalException) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.showToast(PasswordPromptActivity.this, "Error::" + msalException.toString());
            }
        });

    }

    @Override
    public void signInCancel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.showToast(PasswordPromptActivity.this, "User cancelled " +
                        "sign in");
            }
        });

    }

    @Override
    public void signOutSuccess() {

    }

    @Override
    public void signOutError(MsalException exception) {

    }

    /**
     * The boolean passed to initialize comes back here and decides between interactive sign-in and
     * sign-out.
     */
    @Override
    public void onSSOAppInitializationSuccess(boolean signIn) {
        if (signIn) {
            autenticatorService.signInInteractively();
        } else {
            autenticatorService.signOut();
        }
    }

    @Override
    public void onSSOAppInitializationError(MsalException msalException) {

    }
}
