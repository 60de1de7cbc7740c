/*
 * Robolectric tests that drive a seeded loss's ProAssist screen against two local stubs: the
 * ProAssist REST service started here, and the app's server that ServerJobTest starts for each
 * test. Each test seeds the device through ProAssistSeed.home with the permissions it needs. It
 * then opens the screen through the trip manager's menu (open) or straight from an intent
 * (reopen), and taps buttons. Finally it polls with LocalServer.waitFor until the service's state,
 * the server's received records or a device table show the result. JUnit runs the superclass
 * @Before first, so the app's server is up before startProAssist, and stopProAssist runs before
 * the server stops.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.fenrotix.stubserver.ProAssistService;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** ProAssist appointment state and ProAssist invites, against the ProAssist REST service. */
@RunWith(RobolectricTestRunner.class)
public class ProAssistJobsTest extends ServerJobTest {

	/**
	 * A new stub per test, started from stubs/server-data with the same client id and key that
	 * ProAssistSeed.apiConfig writes to APICONFIG; tests read its appointment state and invites,
	 * and push delivery reports into it.
	 */
	private ProAssistService service;

	@Before
	public void startProAssist() throws Exception {
		// a spinner's selection reports its item view, as on a device (not Robolectric's legacy null view)
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		service = ProAssistSeed.service();
	}

	@After
	public void stopProAssist() {
		// Cleared so the real spinner selection does not carry over into other test classes run in
		// the same JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
		service.stop();
	}

	/** Taps an event-flow button and Yes on its confirmation; returns the confirmation's message. */
	static String choose(ProAssistActivity screen, int button) {
		screen.findViewById(button).performClick();
		// The newest dialog is taken to be the confirmation, so the button must show it during
		// performClick; the message is read before Yes is tapped.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(confirm).getMessage().toString();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return message;
	}

	/** Waits for an alert with this message; true when it shows. */
	static boolean alert(String message) throws InterruptedException {
		// String.valueOf turns a missing message into "null", so the comparison cannot throw while
		// no alert has a message yet.
		LocalServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
	}

	/**
	 * The view is looked up under the given parent, so the same ids in the owner and tenant blocks
	 * can be told apart by passing the block's view.
	 */
	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void onTheWayFromTheTripManagerSetsTheAppointmentState() throws Exception {
		// The customer line joins the loss's CONTACT_NM and LOSS_CLAIM_NB from the LOSS row that
		// home seeds: "Owen Owner" and "CLM-100" give "Owen Owner [CLM-100]".
		ProAssistActivity screen = ProAssistSeed.open(ProAssistSeed.home(app, server, service, "PROASSIST_APPOINTMENTS"));
		assertEquals("Owen Owner [CLM-100]", text(screen.getWindow().getDecorView(), R.id.proAssistCustomerLoss));
		assertTrue(screen.findViewById(R.id.eventFlowItemsContainer).isShown());
		assertFalse(screen.findViewById(R.id.proAssistTabsLayout).isShown());

		assertEquals("Let the customer know that you are on the way?", choose(screen, R.id.onTheWay));
		// The button turning disabled is the screen's sign that the service call came back, so the
		// service's state is read only after it.
		LocalServer.waitFor(() -> !screen.findViewById(R.id.onTheWay).isEnabled());
		assertEquals("OnTheWay", service.currentState(ProAssistSeed.ENTITY));
		assertFalse(screen.findViewById(R.id.onTheWay).isEnabled());
		assertTrue(screen.findViewById(R.id.arrived).isEnabled() && screen.findViewById(R.id.completed).isEnabled());
		// the change's audit record goes to the app's server
		LocalServer.waitFor(() -> server.received().stream().anyMatch(r -> "PROASSISTEVENTFLOWSTATE".equals(r[0])));
		// Each received record holds its type in slot 0 and its XML body in slot 2; the body
		// carries the loss guid L-1 and the new status.
		String[] audit = server.received().stream().filter(r -> "PROASSISTEVENTFLOWSTATE".equals(r[0])).findFirst().get();
		assertTrue(audit[2].contains("<LossGuid>L-1</LossGuid>") && audit[2].contains("<AppointmentStatus>OnTheWay</AppointmentStatus>"));
		// accepted, it is kept on the device as the loss's ProAssist note
		LocalServer.waitFor(() -> OpenLoss.value("SELECT Note FROM ProAssistEventFlowState WHERE LossGuid=?", ProAssistSeed.LOSS) != null);
		// The note row is the one with PLST_CD_TX 'PAEFN', holding "Appointment status - "
		// followed by the state name.
		assertEquals("Appointment status - OnTheWay", OpenLoss.value("SELECT Note FROM ProAssistEventFlowState WHERE LossGuid=? AND PLST_CD_TX='PAEFN'", ProAssistSeed.LOSS));

		// opened again, the screen shows the state the service holds
		ProAssistActivity again = ProAssistSeed.reopen(app);
		assertFalse(again.findViewById(R.id.onTheWay).isEnabled());
		assertTrue(again.findViewById(R.id.cancelled).isEnabled());
	}

	@Test
	public void theStateChangeIsStampedInUtcOnADeviceInAnotherZone() throws Exception {
		java.util.TimeZone zone = java.util.TimeZone.getDefault();
		// New York is four or five hours off UTC, so a stamp written in device-local time would
		// fall far outside the ten-minute window below.
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("America/New_York"));
		try {
			ProAssistActivity screen = ProAssistSeed.open(ProAssistSeed.home(app, server, service, "PROASSIST_APPOINTMENTS"));
			choose(screen, R.id.onTheWay);
			LocalServer.waitFor(() -> OpenLoss.value("SELECT CreationDateUtc FROM ProAssistEventFlowState WHERE LossGuid=?", ProAssistSeed.LOSS) != null);
			java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
			long stamped = utc.parse(OpenLoss.value("SELECT CreationDateUtc FROM ProAssistEventFlowState WHERE LossGuid=?", ProAssistSeed.LOSS)).getTime();
			// The tolerance is 10 * 60 * 1000 = 600,000 ms; a local New York time parsed as UTC
			// would be off by 14,400,000 ms or more.
			assertTrue(Math.abs(System.currentTimeMillis() - stamped) < 10 * 60 * 1000);
		} finally {
			// Restored in finally, so later tests get the original zone even when an assertion
			// above fails.
			java.util.TimeZone.setDefault(zone);
		}
	}

	@Test
	public void invitingTheOwnerFromTheTripManagerShowsTheDeliveryStatus() throws Exception {
		// With only the invite permission, the event-flow buttons stay hidden and just the owner's
		// block shows, since no tenant contact is seeded yet.
		ProAssistActivity screen = ProAssistSeed.open(ProAssistSeed.home(app, server, service, "PROASSIST_SMSINVITE"));
		assertFalse(screen.findViewById(R.id.eventFlowItemsContainer).isShown());
		View owner = screen.findViewById(R.id.proAssistOwnerInfo);
		assertTrue(owner.isShown());
		assertFalse(screen.findViewById(R.id.proAssistTenantInfo).isShown());
		assertEquals("Owen Owner", text(owner, R.id.lossContactName));
		assertEquals("Not sent", text(owner, R.id.lossContactInviteStatus));

		owner.findViewById(R.id.proAssistCustomerInvite).performClick();
		LocalServer.waitFor(() -> "Sent".equals(text(owner, R.id.lossContactInviteStatus)));
		assertEquals("Sent", text(owner, R.id.lossContactInviteStatus));
		assertEquals("Resend", text(owner, R.id.proAssistCustomerInvite));
		// The invite's JSON carries the owner's mobile number and a path built from the
		// application name MICA, the loss's primary account PA01 and the owner's contact guid.
		String invite = service.invites(ProAssistSeed.ENTITY).get(0);
		assertTrue(invite.contains("\"mobilePhoneNumber\":\"" + ProAssistSeed.MOBILE + "\"")
				&& invite.contains("MICA-PA01/PropertyOwner/" + ProAssistSeed.OWNER));
	}

	/** Before a state change: the technician's picture, and one customer with street, city, state, zip and phone. */
	@Test
	public void requiredInformationComesBeforeAStateChangeOrAnInvite() throws Exception {
		ProAssistSeed.home(app, server, service, "PROASSIST_APPOINTMENTS", "PROASSIST_SMSINVITE");
		// Removes the picture row that home seeded, so the first check to fail is the picture,
		// before any address check.
		ProAssistSeed.sql("DELETE FROM USERCONFIGURATIONS WHERE TYPE=?", "UserLogoUrl");
		choose(ProAssistSeed.reopen(app), R.id.arrived);
		assertTrue(alert("The technician picture is missing."));

		OpenLoss.row("USERCONFIGURATIONS", "USER_ID", PastLogin.USER_ID, "TYPE", "UserLogoUrl", "CONFIG_VALUE", "https://localhost/t.png");
		// The owner's zip is blanked, and a tenant with no address or phone is added; either one
		// leaves required information missing.
		ProAssistSeed.sql("UPDATE ADDRESS SET ADDRESS_ZIP_CD='' WHERE PARENT_ID_TX=?", ProAssistSeed.OWNER);
		ProAssistSeed.contact("C-TENANT", "Tenant", "Tina", "Tenant");
		ProAssistActivity screen = ProAssistSeed.reopen(app);
		choose(screen, R.id.arrived);
		assertTrue(alert("Information needed for ProAssist is missing."));
		// No state reached the service, so the check runs before any request is sent.
		assertEquals(null, service.currentState(ProAssistSeed.ENTITY));

		// a tenant without a phone number cannot be invited
		screen.findViewById(R.id.proAssistTenantInfo).findViewById(R.id.proAssistCustomerInvite).performClick();
		assertTrue(alert("Please select a phone number"));
		assertTrue(service.invites(ProAssistSeed.ENTITY).isEmpty());
	}

	@Test
	public void theSameStateAgainIsRefusedAndOtherFailuresAreGeneric() throws Exception {
		ProAssistSeed.home(app, server, service, "PROASSIST_APPOINTMENTS");
		// Both screens load the state before any change, so the second still offers On the way
		// after the first has set it.
		ProAssistActivity first = ProAssistSeed.reopen(app), second = ProAssistSeed.reopen(app);
		choose(first, R.id.onTheWay);
		// the first screen's change is done once its audit record has gone to the app's server
		LocalServer.waitFor(() -> server.received().stream().anyMatch(r -> "PROASSISTEVENTFLOWSTATE".equals(r[0])));
		OpenLoss.idle();
		choose(second, R.id.onTheWay);
		assertTrue(alert("This status is already set."));

		// The service was started with key-1, so a different key makes its calls fail in some way
		// other than a repeated state.
		ProAssistSeed.apiConfig(service.baseUri(), "wrong-key");
		choose(ProAssistSeed.reopen(app), R.id.arrived);
		assertTrue(alert("Something went wrong. Please try again."));
		// The failed Arrived call left the state set through the first screen.
		assertEquals("OnTheWay", service.currentState(ProAssistSeed.ENTITY));
	}

	@Test
	public void deliveryStatusLabels() throws Exception {
		ProAssistSeed.home(app, server, service, "PROASSIST_SMSINVITE");
		View owner = ProAssistSeed.reopen(app).findViewById(R.id.proAssistOwnerInfo);
		owner.findViewById(R.id.proAssistCustomerInvite).performClick();
		// The invite must exist in the service before delivery reports for that number can be
		// pushed.
		LocalServer.waitFor(() -> !service.invites(ProAssistSeed.ENTITY).isEmpty());
		// Each row gives the reported status, the label expected on screen and the button text:
		// Delivered, Sending and Other keep Resend; the other five go back to Send.
		String[][] reports = {{"Delivered", "Delivered", "Resend"}, {"Sending", "Sending", "Resend"}, {"Other", "Other", "Resend"},
				{"CarrierBlock", "Carrier blocked", "Send"}, {"InvalidNumber", "Invalid number", "Send"},
				{"NotSent", "Not sent", "Send"}, {"OptOut", "Opted out", "Send"}, {"Failed", "Failed", "Send"}};
		for (String[] report : reports) {
			service.report(ProAssistSeed.MOBILE, report[0]);
			// A new screen is built after each report, because the screen reads invites and their
			// status only when it opens.
			View shown = ProAssistSeed.reopen(app).findViewById(R.id.proAssistOwnerInfo);
			LocalServer.waitFor(() -> report[1].equals(text(shown, R.id.lossContactInviteStatus)));
			// The reported status is the assertion message, so a failure names the row that broke.
			assertEquals(report[0], report[1] + "/" + report[2],
					text(shown, R.id.lossContactInviteStatus) + "/" + text(shown, R.id.proAssistCustomerInvite));
		}
	}
}
