/*
 * Tests the trip manager's Readings step for a drying chamber's dehumidifier log. OpenLoss opens a
 * loss at the trip manager, and each test seeds DRY_LOG rows under its chamber. readings() then
 * follows the drawer to the reading tabs and builds the first tab's ReadingsActivity directly.
 * Tests drill down the list, one item click per level (chamber, then log), and then save a reading
 * or stop the dehumidifier. Results are checked in DRY_LOG_DETAIL or FLOOROBJECTPROPERTIES.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.util.CachedInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A reading of a drying chamber's dehumidifier, taken from the trip manager's Readings step. */
@RunWith(RobolectricTestRunner.class)
public class ReadingsJobTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void dehumidifierReadingIsStoredWithItsGppAndGrainDepression() throws Exception {
		Activity trips = OpenLoss.open(app);
		// The inside log and its trip-1 detail with a GPP of 80 are the inside reading that the
		// dehumidifier's grain depression is taken from.
		OpenLoss.row("DRY_LOG", "GUID_TX", "LOG-I", "PARENT_ID_TX", OpenLoss.CHAMBER, "LOG_CD", "I", "LOG_NM", "Inside", "LOG_ID_NB", "31", "ACTIVE", "1");
		OpenLoss.row("DRY_LOG_DETAIL", "GUID_TX", "DET-I", "PARENT_ID_TX", "LOG-I", "LOG_DET_GPP", "80", "TRIP", "1", "TRIPDAY", "1", "ACTIVE", "1");
		OpenLoss.row("DRY_LOG", "GUID_TX", "LOG-D", "PARENT_ID_TX", OpenLoss.CHAMBER, "LOG_CD", "D", "LOG_NM", "Dehu 1", "LOG_ID_NB", "32", "ACTIVE", "1");
		ReadingsActivity readings = readings(trips);

		ListView list = (ListView) readings.findViewById(R.id.lvReadingItems);
		assertEquals("Chamber 1", list.getAdapter().getItem(0));
		// The first click enters Chamber 1, whose list then starts with Dehu 1; the second click
		// opens Dehu 1's entry form.
		list.performItemClick(null, 0, 0);
		assertEquals("Dehu 1", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		// 70 and 50 are the same inputs ReadingRulesTest gives getGPP, which yield 54.3.
		readings._eTemp.setText("70");
		readings._eRh.setText("50");
		readings.findViewById(R.id.btnSaveReading).performClick();
		// The list going back to show Dehu 1 first marks the save as done.
		LocalServer.waitFor(() -> list.getAdapter().getCount() > 0 && "Dehu 1".equals(list.getAdapter().getItem(0)));

		// The inside GPP 80 less 54.3 is 25.7, and the depression is expected as "25", so the
		// fraction is dropped rather than rounded.
		assertEquals("54.3", OpenLoss.value("SELECT LOG_DET_GPP FROM DRY_LOG_DETAIL WHERE PARENT_ID_TX='LOG-D'"));
		// GD: the latest inside GPP less the dehumidifier's, in whole grains after the all-trips pass.
		assertEquals("25", OpenLoss.value("SELECT LOG_DET_GD FROM DRY_LOG_DETAIL WHERE PARENT_ID_TX='LOG-D'"));
		assertEquals("1", OpenLoss.value("SELECT TRIP FROM DRY_LOG_DETAIL WHERE PARENT_ID_TX='LOG-D'"));
		list.performItemClick(null, 0, 0);
		// Clicking Dehu 1 now lists its readings; the item is also the assertion message, so a
		// failure shows what was listed.
		assertTrue(String.valueOf(list.getAdapter().getItem(0)), String.valueOf(list.getAdapter().getItem(0)).contains("T:70"));
	}

	@Test
	public void dehumidifierLogIsStopped() throws Exception {
		Activity trips = OpenLoss.open(app);
		// Only the dehumidifier log is seeded here; stopping it needs no inside reading.
		OpenLoss.row("DRY_LOG", "GUID_TX", "LOG-D", "PARENT_ID_TX", OpenLoss.CHAMBER, "LOG_CD", "D", "LOG_NM", "Dehu 1", "LOG_ID_NB", "32", "ACTIVE", "1");
		// The dehumidifier placed in the room: its floor object has the log's guid.
		OpenLoss.row("FLOOROBJECT", "UNIQUEID", "LOG-D", "NAME", "D1", "TYPE", "Equipment", "PARENTID", OpenLoss.AREA, "ACTIVE", "1");
		ReadingsActivity readings = readings(trips);
		ListView list = (ListView) readings.findViewById(R.id.lvReadingItems);
		list.performItemClick(null, 0, 0);
		// First click into the chamber, second into Dehu 1, where the stop button is.
		list.performItemClick(null, 0, 0);
		readings.findViewById(R.id.btnStopDehu).performClick();
		Dialog stop = ShadowDialog.getLatestDialog();
		((EditText) stop.findViewById(R.id.EditTextStopTime)).setText("12/16/2026 05:30:00 PM");
		stop.findViewById(R.id.ButtonSave).performClick();

		// The stop time is kept exactly as typed, under the floor object that shares the log's
		// guid.
		assertEquals("12/16/2026 05:30:00 PM", OpenLoss.value("SELECT PropertyValue FROM FLOOROBJECTPROPERTIES WHERE ParentId='LOG-D' AND PropertyName='StoppedAt'"));
		// The floor object was seeded with the area as parent, yet the property is stored with the
		// level's id.
		assertEquals(OpenLoss.LEVEL, OpenLoss.value("SELECT FloorId FROM FLOOROBJECTPROPERTIES WHERE ParentId='LOG-D'"));
		assertEquals("Dehu 1", list.getAdapter().getItem(0));
	}

	/** The trip manager's Readings step, then its first tab. */
	private static ReadingsActivity readings(Activity trips) {
		// The chamber chosen in an earlier test of this JVM; a new process starts without one.
		CachedInfo._selectedDryingChamber = null;
		ListView drawer = (ListView) trips.findViewById(R.id.left_drawer);
		assertEquals("Readings", drawer.getAdapter().getItem(2));
		drawer.performItemClick(null, 2, 2);
		// Robolectric records the started intent without starting it, so the tab activity is built
		// from that intent by hand.
		Intent next = shadowOf(trips).getNextStartedActivity();
		ReadingTabActivity tabs = Robolectric.buildActivity(ReadingTabActivity.class, next).setup().get();
		assertEquals("Readings", ((TextView) tabs.findViewById(R.id.tv1)).getText().toString());
		// Robolectric cannot host a TabActivity's embedded activities: the first tab's screen is
		// started with the intent that tab holds.
		return Robolectric.buildActivity(ReadingsActivity.class, new Intent(tabs, ReadingsActivity.class)).setup().get();
	}
}
