/*
 * Checks the trip manager of a seeded loss: recording, editing and deleting a trip, the steps its
 * drawer lists, and the workflow list of the Dates screen. TripSeed opens the loss and records
 * trips through the screen. OpenLoss.value reads single SQL results, and OpenLoss.idle lets queued
 * main-thread work finish before those reads. Opened screens are checked by the class name of the
 * next intent the activity started, without launching it.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.ListView;

import com.fenrotix.mitigationphone.util.DateUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Trip manager and workflow list, from the loss row of My Losses. */
@RunWith(RobolectricTestRunner.class)
public class TripJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void closeDb() {
		TripSeed.closeDb();
	}

	@Test
	public void tripManagerCreatesEditsAndDeletesATripAndItsDrawerOpensTheSteps() throws Exception {
		// A WATER loss dated TripSeed.ago(48); the trips at ago(3) and ago(2) fall after it.
		TripSelectActivity trips = TripSeed.openLoss(app, "WATER", TripSeed.ago(48));
		assertTrue(trips.findViewById(R.id.tvnotrip).isShown());

		String start = TripSeed.ago(3), moved = TripSeed.ago(2);
		TripSeed.recordTrip(trips, start);
		// TRIP, TRIP_TYPE and MINDATE joined: the first trip is numbered 1, typed I (Initial, per
		// its row text), and starts at the chosen time.
		assertEquals("1I" + start, OpenLoss.value("SELECT TRIP||TRIP_TYPE||MINDATE FROM TRIPTABLE WHERE ACTIVE=1"));
		ListView list = (ListView) trips.findViewById(R.id.lvTrips);
		assertTrue(TripSeed.rowText(list, 0).startsWith("1. Trip 1 Initial"));

		// the franchise's trip workflow (master data): the drawer lists its steps and opens them
		for (String[] step : new String[][]{{"DATES", "Dates", "1"}, {"DRYCHAMBER", "Dry Chambers", "2"}}) {
			// Two workflow steps for franchise FR01 and trip type I, ordered by ORDER_NB; they
			// exist only after the trip was recorded.
			ContentValues cv = new ContentValues();
			cv.put("AC_CODE", "FR01");
			cv.put("AC_TYPE", "FRANCHISE");
			cv.put("TRIP_TYPE", "I");
			cv.put("WF_STEP_KEY", step[0]);
			cv.put("WF_STEP_NM", step[1]);
			cv.put("ORDER_NB", step[2]);
			cv.put("VISIBLE_BY_DEF", 1);
			cv.put("ACTIVE", 1);
			TripSeed.db().insert("TRIP_WORKFLOW_ITEMS", null, cv);
		}
		// Tapping the trip fills the drawer with the steps for its type.
		TripSeed.tap(list, 0);
		ListView drawer = (ListView) trips.findViewById(R.id.left_drawer);
		assertEquals("Dry Chambers", TripSeed.rowText(drawer, 1));
		// Three rows: the two seeded steps plus one more that the drawer adds.
		assertEquals(3, drawer.getAdapter().getCount());
		TripSeed.tap(drawer, 0);
		// Row 0, Dates, starts EditDatesActivity.
		assertEquals(EditDatesActivity.class.getName(), shadowOf(trips).getNextStartedActivity().getComponent().getClassName());

		// edit: the trip moves to its new start time
		list.getAdapter().getView(0, null, list).findViewById(R.id.tripEdit).performClick();
		// The new start is typed as 12-hour text converted from the stored form; MINDATE then
		// holds it in stored form again.
		trips.etDate.setText(DateUtil.formatTo12Hours(DateUtil.convertToDate(moved)));
		// button1 of the edit dialog saves the change.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		OpenLoss.idle();
		assertEquals(moved, OpenLoss.value("SELECT MINDATE FROM TRIPTABLE WHERE ACTIVE=1"));

		// delete, after the confirmation
		list = (ListView) trips.findViewById(R.id.lvTrips);
		list.getAdapter().getView(0, null, list).findViewById(R.id.tripDelete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure, you wish to delete this trip?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		OpenLoss.idle();
		// No active trip is left, and the no-trip notice is shown again.
		assertEquals("0", OpenLoss.value("SELECT COUNT(*) FROM TRIPTABLE WHERE ACTIVE=1"));
		assertTrue(trips.findViewById(R.id.tvnotrip).isShown());
	}

	@Test
	public void workflowListOpensTheChosenStep() throws Exception {
		EditDatesActivity dates = (EditDatesActivity) TripSeed.openStep(TripSeed.openTripDrawer(app), "Dates");
		dates.findViewById(R.id.ButtonWkFlow).performClick();
		ListView steps = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.ListView01);
		// The workflow dialog lists 15 steps, with Dry Chambers at position 5; tapping it starts
		// SelectDryingChamberActivity.
		assertEquals(15, steps.getAdapter().getCount());
		assertEquals("Dry Chambers", steps.getAdapter().getItem(5));

		TripSeed.tap(steps, 5);
		assertEquals(SelectDryingChamberActivity.class.getName(), shadowOf(dates).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theReopenedTripManagerListsTheStepsAndEachOpensItsScreen() throws Exception {
		TripSelectActivity first = TripSeed.openTripDrawer(app); // a trip whose type has no steps of its own
		// A second TripSelectActivity built from the first one's intent, as when the trip manager
		// is opened again.
		TripSelectActivity trips = Robolectric.buildActivity(TripSelectActivity.class, first.getIntent()).setup().get();
		ListView drawer = (ListView) trips.findViewById(R.id.left_drawer);
		// Drawer row 11 is Estimate and starts PricingTabActivity; row 12 starts
		// CustomPricingActivity.
		assertEquals("Estimate", TripSeed.rowText(drawer, 11));
		TripSeed.tap(drawer, 11);
		assertEquals(PricingTabActivity.class.getName(), shadowOf(trips).getNextStartedActivity().getComponent().getClassName());
		TripSeed.tap(drawer, 12);
		assertEquals(CustomPricingActivity.class.getName(), shadowOf(trips).getNextStartedActivity().getComponent().getClassName());
	}
}
