package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J3: single sign-on from the login screen. The sign-in service is a stand-in that never signs
 * anybody in, so a user id keeps the password login; signing out of SSO is reported to the user.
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
}
