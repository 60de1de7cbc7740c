/*
 * Checks the password login form. A full form reaches the server, which answers with a licence
 * refusal shown in a toast, and no screen is started. Empty required fields are flagged on their
 * inputs without sending any request.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The password login. The server checks the licence there, and refuses every login. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest extends ServerJobTest {

	@Test
	public void fullFormReachesTheServerWhichRefusesIt() throws Exception {
		LoginActivity login = (LoginActivity) StartApp.launch(app);
		fill(login, "tech1", "secret", "LIC-0042", LocalServer.ACCESS_CODE);

		login._btnLogin.performClick();
		// The login request runs off the main thread, so the test waits until a toast appears.
		LocalServer.waitFor(() -> ShadowToast.getLatestToast() != null);

		// The server's refusal text follows the prefix "Failed due to ".
		assertEquals("Failed due to The licence key could not be validated. Login refused.", ShadowToast.getTextOfLatestToast());
		// The first request the server received has VALIDSCOPEUSER as its first part.
		assertEquals("VALIDSCOPEUSER", server.received().get(0)[0]);
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyFieldsAreRefusedOnTheDevice() throws Exception {
		LoginActivity login = (LoginActivity) StartApp.launch(app);
		EditText accessCode = (EditText) login.findViewById(R.id.acccode);

		// Each tap fills one more field. The error moves from user name to password to access
		// code. The licence is left empty throughout, and the last error lands on the access code.
		login._btnLogin.performClick();
		assertEquals("User name is required", login._efUid.getError().toString());
		fill(login, "tech1", "", "", "");
		login._btnLogin.performClick();
		assertEquals("Password is required", login._efPass.getError().toString());
		fill(login, "tech1", "secret", "", "");
		login._btnLogin.performClick();
		assertEquals("Access code is required", accessCode.getError().toString());
		// None of the refused taps sent a request.
		assertTrue(server.received().isEmpty());
	}

	/**
	 * Sets all four login inputs, overwriting whatever they held.
	 */
	private static void fill(LoginActivity login, String user, String password, String licence, String accessCode) {
		login._efUid.setText(user);
		login._efPass.setText(password);
		login._efLic.setText(licence);
		((EditText) login.findViewById(R.id.acccode)).setText(accessCode);
	}
}
