package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenrotix.mitigationphone.util.string.StringUtil;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Single sign-on from the login screen. The sign-in service is a stand-in that never signs
 * anybody in, so a user id keeps the password login; signing out of SSO is reported to the user;
 * a sign-in keeps the user's one id token.
 */
@RunWith(RobolectricTestRunner.class)
public class SsoLoginTest {

	@Test
	public void ssoLinkCheckKeepsThePasswordLoginAndSignOutIsReported() throws Exception {
		Activity login = StartApp.launch(RuntimeEnvironment.getApplication());
		((EditText) login.findViewById(R.id.acccode)).setText("ACC1");
		((EditText) login.findViewById(R.id.uid)).setText("tech1");

		Button loginButton = (Button) login.findViewById(R.id.loginok);
		assertEquals(View.VISIBLE, login.findViewById(R.id.pass).getVisibility());
		assertEquals("Login", loginButton.getText().toString());

		login.findViewById(R.id.ssoLogout).performClick();
		assertEquals("Sign out Successful...", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The sign-in SDK's stand-in never signs anybody in, so the test answers as the identity
	 * provider does after a sign-in: twice, as when the user signs in again.
	 */
	@Test
	public void aSecondSsoSignInKeepsOnlyItsIdToken() throws Exception {
		LoginActivity login = (LoginActivity) StartApp.launch(RuntimeEnvironment.getApplication());
		login.findViewById(R.id.ssoLogout).performClick(); // the sign-in service of the screen
		String first = idToken("1"), second = idToken("2");
		login.signInSuccess(signedIn(first));
		login.signInSuccess(signedIn(second));

		assertEquals(1, LossFixture.count("SELECT COUNT(*) FROM USERCONFIGURATIONS WHERE TYPE='ID_TOKEN'"));
		assertEquals(second, StringUtil.getDecodedData1(JobSteps.text("SELECT CONFIG_VALUE FROM USERCONFIGURATIONS WHERE TYPE='ID_TOKEN'")));
	}

	private static String idToken(String sub) {
		String claims = "{\"sub\":\"" + sub + "\",\"emails\":[\"tech1@example.com\"]}";
		return "h." + Base64.encodeToString(claims.getBytes(), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP) + ".s";
	}

	private static IAuthenticationResult signedIn(String idToken) {
		return new IAuthenticationResult() {
			public IAccount getAccount() {
				return () -> idToken;
			}

			public String getAccessToken() {
				return "access";
			}
		};
	}
}
