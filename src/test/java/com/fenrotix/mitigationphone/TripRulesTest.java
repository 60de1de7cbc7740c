/*
 * Tests the trip rules behind the trip manager. These are the checks on a new trip's start, the
 * trip-range warning and comment popup, and the SLA back-date hard stop. They also cover trip
 * numbering with time windows, and the exceptions list. Static helpers read the newest alert after
 * idling, store a TRIPRANGE setting for the test user, and count active trips. Most tests record
 * trips through the screen via TripSeed and answer its dialogs. tripWindowsNumbersAndDays inserts
 * trips directly and recomputes them with TripUtils.updateTripInfo.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenrotix.mitigationphone.util.DateUtil;
import com.fenrotix.mitigationphone.util.MitigationExceptionUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The trip rules the trip manager and the dates rest on: start checks, trip range, SLA back-date, windows, exceptions. */
@RunWith(RobolectricTestRunner.class)
public class TripRulesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void closeDb() {
		TripSeed.closeDb();
	}

	/**
	 * A 24-hour time string some minutes before now; the L makes the product long, so a large
	 * minute count cannot overflow int.
	 */
	static String minutesAgo(int minutes) {
		return DateUtil.formatTo24Hours(new Date(System.currentTimeMillis() - minutes * 60_000L));
	}

	/**
	 * Idles first, so an alert raised by work queued from a click has appeared before its message
	 * is read.
	 */
	static String alert() {
		TripSeed.idleQuietly();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Stores the range in hours as the test user's TRIPRANGE row, the setting type that Settings
	 * also saves.
	 */
	static void tripRange(String hours) {
		ContentValues cv = new ContentValues();
		cv.put("USER_ID", PastLogin.USER_ID);
		cv.put("TYPE", "TRIPRANGE");
		cv.put("CONFIG_VALUE", hours);
		TripSeed.db().insert("USERCONFIGURATIONS", null, cv);
	}

	/**
	 * Counts active trips only (ACTIVE=1).
	 */
	static int trips() {
		return Integer.parseInt(OpenLoss.value("SELECT COUNT(*) FROM TRIPTABLE WHERE ACTIVE=1"));
	}

	@Test
	public void newTripStartChecks() throws Exception {
		TripSelectActivity trips = TripSeed.openLoss(app, "WATER", TripSeed.ago(48));
		// ago(50) is before the loss's ago(48), so the trip is refused and the date field is
		// cleared.
		TripSeed.recordTrip(trips, TripSeed.ago(50));
		assertEquals("Trip date should not be before loss date.", alert());
		assertEquals("", trips.etDate.getText().toString());
		// Dismissed, so the next recordTrip does not meet the old dialog.
		ShadowDialog.getLatestDialog().dismiss();

		String first = minutesAgo(180);
		TripSeed.recordTrip(trips, first);
		// The same start twice: the second is refused as a duplicate.
		TripSeed.recordTrip(trips, first);
		assertEquals("Trip already exists with given start time.", alert());
		ShadowDialog.getLatestDialog().dismiss();

		// within the trip range (2 hours) of another trip: a warning that still lets the trip be made
		tripRange("2");
		// 90 minutes ago is 90 minutes after the trip of 180 minutes ago, inside the 2-hour range.
		// A warning asks first, and the count stays 1 until Yes.
		TripSeed.recordTrip(trips, minutesAgo(90));
		AlertDialog close = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(close).getMessage().toString().endsWith(") exists close to the created trip \n \n Do you want to create a new trip anyway ?"));
		assertEquals(1, trips());
		close.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		OpenLoss.idle();
		assertEquals("1I 2M", OpenLoss.value("SELECT GROUP_CONCAT(TRIP||TRIP_TYPE, ' ') FROM (SELECT * FROM TRIPTABLE WHERE ACTIVE=1 ORDER BY TRIP)"));
	}

	@Test
	public void tripsOutsideTheRangeNeedACommentUnlessTheBackDateRuleIsAHardStop() throws Exception {
		TripSelectActivity trips = TripSeed.openLoss(app, "WATER", TripSeed.ago(48));
		// With a 1-hour range, a trip at TripSeed.ago(5) falls outside it, so a comment popup
		// opens instead of a save.
		tripRange("1");
		TripSeed.recordTrip(trips, TripSeed.ago(5));
		Dialog popup = ShadowDialog.getLatestDialog();
		// The popup's first row carries the range message and its second the comment field.
		LinearLayout rows = (LinearLayout) popup.findViewById(R.id.lnrDataRows);
		assertEquals("The trip time must be within 1 hour(s) of the current time.", ((TextView) ((TableRow) rows.getChildAt(0)).getChildAt(0)).getText().toString());
		EditText comment = (EditText) ((TableRow) rows.getChildAt(1)).getChildAt(0);
		// imageView2 saves; without a comment it is refused and no trip is stored.
		popup.findViewById(R.id.imageView2).performClick();
		assertEquals("Comments are mandatory to save the record", alert());
		assertEquals(0, trips());

		comment.setText("Entered after the visit");
		popup.findViewById(R.id.imageView2).performClick();
		OpenLoss.idle();
		assertEquals(1, trips());
		// The comment goes to COMMENT with PARENTTYPE TRIP and the new trip's GUID_TX as its
		// parent.
		assertEquals("Entered after the visit", OpenLoss.value("SELECT COMMENTTEXT FROM COMMENT WHERE PARENTTYPE='TRIP' AND PARENTID=(SELECT GUID_TX FROM TRIPTABLE)"));

		// With an SLA rule for TRIP of value 0, the range becomes a hard stop: the save icon and
		// the comment field are hidden.
		DatesJobsTest.slaRule("TRIP", "0");
		TripSeed.recordTrip(trips, TripSeed.ago(30));
		popup = ShadowDialog.getLatestDialog();
		assertFalse(popup.findViewById(R.id.imageView2).getVisibility() == View.VISIBLE);
		rows = (LinearLayout) popup.findViewById(R.id.lnrDataRows);
		assertEquals(View.GONE, ((TableRow) rows.getChildAt(1)).getChildAt(0).getVisibility());
	}

	@Test
	public void tripWindowsNumbersAndDays() throws Exception {
		TripSeed.openLoss(app, "WATER", "2026-03-01 08:00:00");
		String[][] starts = {{"2026-03-10 09:00:00", "t2"}, {"2026-03-12 09:00:00", "t3"}, {"2026-03-05 09:00:00", "t1"}};
		for (String[] s : starts) {
			ContentValues cv = new ContentValues();
			cv.put("LOSSID", TripSeed.LOSS);
			cv.put("MINDATE", s[0]);
			cv.put("MAXDATE", s[0]);
			cv.put("GUID_TX", s[1]);
			cv.put("TRIP_TYPE", "t3".equals(s[1]) ? "F" : "M");
			cv.put("ACTIVE", 1);
			TripSeed.db().insert("TRIPTABLE", null, cv);
		}
		// Recomputes numbers, types and end times of the loss's trips from their starts.
		com.fenrotix.mitigationphone.util.TripUtils.updateTripInfo(TripSeed.LOSS);

		// numbered by start; the first is Initial, a Final keeps its type; each ends a second before the next, the last 8 hours on
		assertEquals("1I2026-03-10 08:59:59 2M2026-03-12 08:59:59 3F2026-03-12 17:00:00",
				OpenLoss.value("SELECT GROUP_CONCAT(TRIP||TRIP_TYPE||MAXDATE, ' ') FROM (SELECT * FROM TRIPTABLE ORDER BY TRIP)"));
		// 2026-03-11 10:00 falls in trip 2's window (03-10 09:00 to 03-12 08:59:59), giving {2,
		// 2}; 03-02 precedes trip 1, giving {0, 0}.
		assertArrayEquals(new int[]{2, 2}, MitigationExceptionUtils.getTripAndTripDay("2026-03-11 10:00:00")[0]);
		assertArrayEquals(new int[]{0, 0}, MitigationExceptionUtils.getTripAndTripDay("2026-03-02 10:00:00")[0]);
		// the next trip: more than 8 hours after the final trip's start, a new day once the date changes
		assertArrayEquals(new int[]{3, 3}, MitigationExceptionUtils.getTripAndTripDay1("2026-03-12 16:00:00")[0]);
		// The final trip starts 03-12 09:00. At 16:00, 7 hours on, it is still trip 3 {3, 3}; at
		// 18:00, past 8 hours, it is trip 4 on the same day 3.
		assertArrayEquals(new int[]{4, 3}, MitigationExceptionUtils.getTripAndTripDay1("2026-03-12 18:00:00")[0]);
		// The next date, 03-13, makes trip 4 fall on a new day 4.
		assertArrayEquals(new int[]{4, 4}, MitigationExceptionUtils.getTripAndTripDay1("2026-03-13 08:00:00")[0]);
	}

	@Test
	public void exceptionsOfTheLatestTripListAreasWithoutMoisturePoints() throws Exception {
		TripSelectActivity trips = TripSeed.openLoss(app, "WATER", TripSeed.ago(48));
		// Before any trip the exception map is empty.
		assertTrue(MitigationExceptionUtils.getAllExceptions().isEmpty()); // no trip yet
		TripSeed.recordTrip(trips, TripSeed.ago(3));
		ContentValues level = new ContentValues();
		level.put("GUID_TX", "LV1");
		level.put("PARENT_ID_TX", TripSeed.LOSS);
		level.put("LEVEL_NM", "Main Level");
		level.put("ACTIVE", "1");
		// A level LV1 and one area AR1 under it, seeded with no moisture points.
		TripSeed.db().insert("DRY_LEVEL", null, level);
		ContentValues area = new ContentValues();
		area.put("GUID_TX", "AR1");
		area.put("PARENT_ID_TX", "LV1");
		area.put("AREA_NM", "Kitchen");
		area.put("ACTIVE", "1");
		TripSeed.db().insert("DRY_AREA", null, area);

		HashMap<String, ArrayList<String>> found = MitigationExceptionUtils.getAllExceptions();
		// Each entry joins level, area and area id as Main Level->Kitchen@AR1, under the
		// exception's name.
		assertEquals("[Main Level->Kitchen@AR1]", String.valueOf(found.get("Areas with no moisture point")));
	}
}
