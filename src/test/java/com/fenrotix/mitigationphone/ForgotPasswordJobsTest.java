/*
 * Checks the forgot-password path from the login screen. A click on the forgot link shows a
 * site-code prompt, and the code typed there becomes part of the web page's URL. The back image on
 * that page returns to login. The test drives it all through one launched LoginActivity, using
 * JobSteps to move from screen to screen.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Forgot password on the login screen asks for the site code and opens that site's web page. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordJobsTest {

	@Rule
	public final TestRule closeDatabase = JobSteps.closeDatabaseAfter();

	@Test
	public void siteCodeOpensTheForgotPasswordPage() throws Exception {
		LoginActivity login = (LoginActivity) StartApp.launch(RuntimeEnvironment.getApplication());

		login.findViewById(R.id.TextViewForgetPass).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Enter Site Code", shadowOf(ask).getTitle().toString());
		((EditText) shadowOf(ask).getView()).setText("site 7");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The main looper is drained so that what the positive button set going has run before
		// JobSteps.open reads the started screen.
		JobSteps.idle();

		Forgotpwdweb web = JobSteps.open(login, Forgotpwdweb.class);
		// The code "site 7" reaches the URL as site%207: its space is encoded as %20.
		assertEquals("https://app.example/site%207/ForgotPassword.event",
				shadowOf((WebView) web.findViewById(R.id.psywebview)).getLastLoadedUrl());
		web.findViewById(R.id.imageView1).performClick();
		// This line is itself the check, since JobSteps.open throws unless the back image started
		// LoginActivity.
		JobSteps.open(web, LoginActivity.class);
	}
}
