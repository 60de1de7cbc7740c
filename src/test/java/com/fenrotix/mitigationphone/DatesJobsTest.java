/*
 * Robolectric tests of the loss's Dates step, opened from the trip manager's drawer with a seeded
 * trip. pickYesterday drives the date popup and returns the text it writes. stored gives the form
 * the test expects in the TSTAMP column. slaRule seeds back-date rules for the loss. Tests save
 * dates and check PAD_DATES rows, the dry-out dialog, the third-party date upload to a local
 * server, and the note or refusal that the back-date rules demand. closeDb runs after each test.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.fenrotix.stubserver.ReplacementServer;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Dates of the loss (and the dry-out time), opened from the trip manager's drawer, and the back-date rules they keep. */
@RunWith(RobolectricTestRunner.class)
public class DatesJobsTest {

	/**
	 * Robolectric's application, used to open the trip drawer.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void closeDb() {
		// Closes the seeded database after each test so the next test starts on its own.
		TripSeed.closeDb();
	}

	/** Taps the field, picks yesterday at 10:30 AM in the date popup, Done; returns the field's text. */
	static String pickYesterday(EditText field) {
		// Defaults the hour to 10, which gives 10:30 AM.
		return pickYesterday(field, 10);
	}

	/** Taps the field, picks yesterday at hour:30 (a morning hour) in the date popup, Done; returns the field's text. */
	static String pickYesterday(EditText field, int hour) {
		// A touch-up on the field opens its date popup, which is then taken as the latest dialog.
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Dialog popup = ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		// Calendar.DATE -1 rolls back across month and year boundaries; Calendar's month is
		// 0-based, the same as DatePicker.updateDate expects, so it is passed unchanged.
		day.add(Calendar.DATE, -1);
		((DatePicker) popup.findViewById(R.id.DatePicker01)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
		TimePicker time = (TimePicker) popup.findViewById(R.id.TimePicker01);
		// setCurrentHour takes a 0 to 23 hour, so 10 becomes 10:30 AM, while an hour of 12 or more
		// would give a PM time.
		time.setCurrentHour(hour);
		time.setCurrentMinute(30);
		popup.findViewById(R.id.ButtonDone).performClick();
		return field.getText().toString();
	}

	static String stored(String text) {
		// Turns every space into T and every colon into %3A; for example " 10:30:00 AM" becomes
		// "T10%3A30%3A00TAM".
		return text.replaceAll(" ", "T").replaceAll(":", "%3A");
	}

	static void slaRule(String code, String noteRequired) {
		// A BACKDATE rule for the seeded loss with Value 1; Code names the date type it covers,
		// such as SD or AD.
		ContentValues rule = new ContentValues();
		rule.put("ProjectId", TripSeed.LOSS);
		// The RuleId R-code is the PARENTID that a note given for this rule is stored under.
		rule.put("RuleId", "R-" + code);
		rule.put("Code", code);
		rule.put("RULETYPE", "BACKDATE");
		rule.put("Value", "1");
		// With "1" a back-dated date asks for a note, and with "0" it is refused, as the rules
		// test shows.
		rule.put("NoteRequired", noteRequired);
		rule.put("Message", "Back-dated more than 1 hour");
		TripSeed.db().insert("SLA_Rules", null, rule);
	}

	@Test
	public void aDatePickedInThePopupIsSaved() throws Exception {
		EditDatesActivity dates = (EditDatesActivity) TripSeed.openStep(TripSeed.openTripDrawer(app), "Dates");
		String picked = pickYesterday(dates._etJobStDt);
		// substring(10) drops the 10-character MM-dd-yyyy part and leaves the time with its
		// leading space.
		assertEquals(" 10:30:00 AM", picked.substring(10));

		dates.findViewById(R.id.ButtonSave).performClick();
		// The start date is stored as a PAD_DATES row of type SD under the loss, in the form
		// stored() builds.
		assertEquals(stored(picked), OpenLoss.value("SELECT TSTAMP FROM PAD_DATES WHERE TYPE='SD' AND PARENT_ID_NB=?", TripSeed.LOSS));

		// a job-complete date asks for the dry-out time, which confirms dry-out
		pickYesterday(dates._etJbCompleteDt);
		// Saving with a job-complete date opens the dry-out dialog, prefilled here with the same
		// text since both picks used yesterday at 10:30.
		dates.findViewById(R.id.ButtonSave).performClick();
		Dialog dryOut = ShadowDialog.getLatestDialog();
		assertEquals(picked, ((EditText) dryOut.findViewById(R.id.editText)).getText().toString());
		dryOut.findViewById(R.id.button13).performClick();
		assertEquals(picked, dates._etDoutCnfDt.getText().toString());
		// Confirming writes both the CC and DD rows, so the count is 2.
		assertEquals("2", OpenLoss.value("SELECT COUNT(*) FROM PAD_DATES WHERE TYPE IN ('CC','DD') AND PARENT_ID_NB=?", TripSeed.LOSS));
	}

	@Test
	public void aDryOutTimePickedInItsDialogIsTheOneSaved() throws Exception {
		EditDatesActivity dates = (EditDatesActivity) TripSeed.openStep(TripSeed.openTripDrawer(app), "Dates");
		pickYesterday(dates._etJbCompleteDt);
		dates.findViewById(R.id.ButtonSave).performClick();
		Dialog dryOut = ShadowDialog.getLatestDialog();
		// The dialog's own field is set to 11:30 to show that confirming takes the dialog's value,
		// not the job-complete date.
		String picked = pickYesterday((EditText) dryOut.findViewById(R.id.editText), 11);
		assertTrue(picked, picked.endsWith(" 11:30:00 AM"));

		dryOut.findViewById(R.id.button13).performClick();
		assertEquals(picked, dates._etDoutCnfDt.getText().toString());
	}

	@Test
	public void aStartDateSentToXactAnalysisIsStoredOnceTheServerTakesIt() throws Exception {
		ReplacementServer server = LocalServer.start();
		TripSelectActivity trips = TripSeed.openTripDrawer(app);
		// THIRDPARTY_TYPE is set to XA after the drawer opens and before Dates opens, so the Dates
		// screen reads it.
		TripSeed.db().execSQL("UPDATE LOSS SET THIRDPARTY_TYPE='XA'");
		LocalServer.storeUrl(server);
		EditDatesActivity dates = (EditDatesActivity) TripSeed.openStep(trips, "Dates");
		dates.findViewById(R.id.ivXaJobSt).performClick();
		// The upload runs in the background, so the test waits until the start date row gets a
		// TP_STATUS.
		LocalServer.waitFor(() -> OpenLoss.value("SELECT TP_STATUS FROM PAD_DATES WHERE TYPE='SD' AND PARENT_ID_NB=?", TripSeed.LOSS) != null);

		assertEquals("P", OpenLoss.value("SELECT TP_STATUS FROM PAD_DATES WHERE TYPE='SD' AND PARENT_ID_NB=?", TripSeed.LOSS));
		String[] sent = server.received().get(0);
		assertEquals("UPLOADDATESTOXACT", sent[0]);
		// Entry 0 is the first request the server received: [0] is its method name, [2] must carry
		// the SD date type and [5] the loss id.
		assertTrue(sent[2].contains("TYPE=\"SD\"") && sent[5].contains("<ProjectId>" + TripSeed.LOSS));
		LocalServer.stop(server);
	}

	@Test
	public void aStartDateSentAgainToXactAnalysisKeepsTheNewStampUnderItsGuid() throws Exception {
		ReplacementServer server = LocalServer.start();
		TripSelectActivity trips = TripSeed.openTripDrawer(app);
		TripSeed.db().execSQL("UPDATE LOSS SET THIRDPARTY_TYPE='XA'");
		// An existing start date row with its own GUID and an old stamp, so the upload must reuse
		// that row rather than add one.
		TripSeed.db().execSQL("INSERT INTO PAD_DATES(GUID_TX,TYPE,NM,PARENT_ID_NB,TSTAMP,ACTIVE) VALUES('PD-SD-1','SD','Start Date',?,'01-02-2020 9:00:00 AM','1')",
				new Object[] { TripSeed.LOSS });
		LocalServer.storeUrl(server);
		EditDatesActivity dates = (EditDatesActivity) TripSeed.openStep(trips, "Dates");
		dates.findViewById(R.id.ivXaJobSt).performClick();
		LocalServer.waitFor(() -> OpenLoss.value("SELECT TP_STATUS FROM PAD_DATES WHERE GUID_TX='PD-SD-1'") != null);

		assertEquals("P", OpenLoss.value("SELECT TP_STATUS FROM PAD_DATES WHERE GUID_TX='PD-SD-1'"));
		assertTrue(server.received().get(0)[2].contains("GUID_TX=\"PD-SD-1\""));
		String stamp = OpenLoss.value("SELECT TSTAMP FROM PAD_DATES WHERE GUID_TX='PD-SD-1'");
		// The resend writes a new stamp into the same row, replacing the old one.
		assertTrue(stamp, !stamp.startsWith("01-02-2020"));
		LocalServer.stop(server);
	}

	@Test
	public void backDatedDatesNeedTheRulesNoteOrAreRefused() throws Exception {
		EditDatesActivity dates = (EditDatesActivity) TripSeed.openStep(TripSeed.openTripDrawer(app), "Dates");
		slaRule("SD", "1");
		slaRule("AD", "0");
		// Yesterday at 10:30 is at least 13.5 hours back, past the one-hour limit of both rules.
		String start = pickYesterday(dates._etJobStDt);
		pickYesterday(dates._etSiteInspectedDt);

		dates.findViewById(R.id.ButtonSave).performClick();
		// the hard stop (inspection date) is refused on its field; the start date asks for a note
		assertEquals("Back-dated more than 1 hour", dates._etSiteInspectedDt.getError().toString());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Back-dated more than 1 hour\nPlease provide a note to save this date.", shadowOf(ask).getMessage().toString());
		((EditText) shadowOf(ask).getView()).setText("Crew logged it late");
		// Giving the note and pressing the positive button saves the SD date; the idle wait lets
		// the writes finish.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		OpenLoss.idle();

		assertEquals(stored(start), OpenLoss.value("SELECT TSTAMP FROM PAD_DATES WHERE TYPE='SD'"));
		assertNull(OpenLoss.value("SELECT TSTAMP FROM PAD_DATES WHERE TYPE='AD'"));
		// The note is stored as a COMMENT under the rule's id R-SD and the date type SD.
		assertEquals("Crew logged it late", OpenLoss.value("SELECT COMMENTTEXT FROM COMMENT WHERE PARENTID='R-SD' AND PARENTTYPE='SD'"));
	}
}
