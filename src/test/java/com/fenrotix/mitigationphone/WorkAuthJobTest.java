/*
 * Robolectric tests of a required work authorization form in WoTemplateActivity.
 * PricedLoss.requiredForm seeds and opens the form, and the tests call its JavascriptBridge
 * directly where the page's script would. One test ticks a box and draws a signature, one checks
 * that a template token is filled in the loaded page, and one mails the form through a local
 * ReplacementServer. Each test builds its own form, and the mail test starts and stops its own
 * server.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrotix.stubserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A required work authorization, opened from the export warnings, is checked and signed on
 * the device, and mailed through the server.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkAuthJobTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void requiredFormIsCheckedAndSigned() throws Exception {
		WoTemplateActivity form = PricedLoss.requiredForm(app, "");
		String page = shadowOf(form._wView).getLastLoadDataWithBaseURL().data;
		// The page text is also the assertion message, so a failure prints it;
		// showLink('Customer') is the hook that the bridge's showLink answers.
		assertTrue(page, page.contains("Loss Smith-01") && page.contains("showLink('Customer')"));

		// The page's script reports the tick and the tap on the signature link to the bridge "jb".
		WoTemplateActivity.JavascriptBridge jb = PricedLoss.bridge(form);
		// With the box state passed as the string "true", the WATemplateCheckBoxDetail row for cb1
		// keeps "true".
		jb.updateCheckBox("cb1", "true");
		assertEquals("true", OpenLoss.value("SELECT CHECKED FROM WATemplateCheckBoxDetail WHERE CHECKBOX_ID=?", "cb1"));
		// The required box is ticked, so this link starts the drawing screen, which OpenLoss.next
		// picks up.
		jb.showLink("Customer", "", "", "", "", "");
		Activity draw = OpenLoss.next(form);

		// The first child of LinearLayout01 is the signature pad; a down, move and up from (10,10)
		// through (80,60) to (90,70) gives it one stroke to capture.
		View pad = ((ViewGroup) draw.findViewById(R.id.LinearLayout01)).getChildAt(0);
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 90, 70, 0));
		draw.findViewById(R.id.button_capture).performClick();
		// Capture asks for confirmation; after the positive button the WORK_AUTH_SIG row for REL1
		// has signature type SG1 and the drawing screen is finishing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		OpenLoss.idle();
		assertEquals("SG1", OpenLoss.value("SELECT SIN_TYPE_GUID FROM WORK_AUTH_SIG WHERE WORK_TYPE_REL_GUID=?", "REL1"));
		assertTrue(draw.isFinishing());
	}

	@Test
	public void theLossTypeTokenIsFilledInTheForm() throws Exception {
		// The suffix adds a ££Loss Type££ token: the " Type: " label must stay and the token's
		// name must be gone from the page.
		WoTemplateActivity form = PricedLoss.requiredForm(app, " Type: ££Loss Type££.");
		String page = shadowOf(form._wView).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("Loss Smith-01") && page.contains(" Type: ") && !page.contains("Loss Type"));
	}

	@Test
	public void formIsMailedThroughTheServer() throws Exception {
		ReplacementServer server = LocalServer.start();
		try {
			WoTemplateActivity form = PricedLoss.requiredForm(app, "");
			// the service URL a past login to this server stored, as the start loads it
			LocalServer.storeUrl(server);
			form.findViewById(R.id.imageButtonEmail).performClick();
			Activity mail = OpenLoss.next(form);
			((EditText) mail.findViewById(R.id.emailaddressedt)).setText("ann@example.com");
			((EditText) mail.findViewById(R.id.emailsubjectedt)).setText("Work authorization");
			mail.findViewById(R.id.emailsendbutton).performClick();
			// The checks below run only once a toast is shown, which is when the send has
			// answered.
			LocalServer.waitFor(() -> ShadowToast.getLatestToast() != null);

			assertEquals("Mail send successfully", ShadowToast.getTextOfLatestToast());
			// received().get(1) is the second request the server got: element 0 is its action and
			// element 5 carries the XML with the TO address.
			assertEquals("EMAILWORKAUTHORIZATION", server.received().get(1)[0]);
			assertTrue(server.received().get(1)[5].contains("<TO>ann@example.com</TO>"));
		} finally {
			// The server is stopped even when an assertion fails.
			LocalServer.stop(server);
		}
	}
}
