package com.fenrotix.mitigationphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.fenrotix.mitigationphone.beans.ScannedEquipmentContainer;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBInitializer;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test set-up for the structure, equipment and readings jobs: behind a past login, a loss with one
 * level, one area in one drying chamber and one trip, opened from Home, My Loss, its row (which
 * opens the trip manager); the trip's workflow steps are master data.
 */
final class OpenLoss {

	static final String LOSS = "LOSS-1", LEVEL = "LEVEL-1", AREA = "AREA-1", CHAMBER = "DC-1";

	private OpenLoss() {
	}

	static Activity open(Context app) throws Exception {
		// Each test has a new file system; the app's static database helper and equipment
		// container would still hold the last test's.
		ReflectionHelpers.setStaticField(DBInitializer.class, "_helper", null);
		ReflectionHelpers.setStaticField(ScannedEquipmentContainer.class, "_instance", null);
		StartApp.launch(app);
		PastLogin.seed(app);
		Activity home = StartApp.launch(app);
		row("LOSS", "GUID_TX", LOSS, "LOSS_NM", "Flooded basement", "CONTACT_NM", "Pat Owner", "PRI_ACCT_CD", "PA01",
				"FRANID", "FR01", "ACTIVE", "1", "LOSS_DT", "2026-12-15 08:00:00", "CLS_ID_NB", "2", "CAT_ID_NB", "1");
		row("DRY_LEVEL", "GUID_TX", LEVEL, "PARENT_ID_TX", LOSS, "LEVEL_NM", "Basement", "LEVEL_ID_NB", "11", "ACTIVE", "1");
		row("DRY_AREA", "GUID_TX", AREA, "PARENT_ID_TX", LEVEL, "AREA_NM", "Laundry", "AREA_ID_NB", "21", "ACTIVE", "1");
		row("DRY_CHAMBER", "GUID_TX", CHAMBER, "PARENT_ID_TX", LOSS, "CHAMBER_NM", "Chamber 1", "ACTIVE", "1");
		row("DRY_CHAMBER_AREA", "GUID_TX", "DCA-1", "PARENT_ID_TX", CHAMBER, "AREA_ID_TX", AREA, "ACTIVE", "1");
		row("TRIPTABLE", "GUID_TX", "TRIP-1", "LOSSID", LOSS, "TRIP", "1", "TRIPDAY", "1", "TRIP_TYPE", "I", "ACTIVE", "1",
				"MINDATE", "2026-12-15 00:00:00", "MAXDATE", "2099-12-31 23:59:59");
		row("TRIPINFO", "GUID_TX", "TRIP-1", "LOSS_GUID", LOSS, "TRIP", "1", "TRIPDAY", "1", "TRIP_TYPE", "I", "ACTIVE", "1",
				"TIMESTAMP", "2026-12-15 08:00:00", "MINDATE", "2026-12-15 00:00:00", "MAXDATE", "2099-12-31 23:59:59");
		String[] steps = {"DRYCHAMBER", "Dry Chambers", "EQUIPMENT", "Equipment", "READINGS", "Readings"};
		for (int i = 0; i < steps.length; i += 2) {
			row("TRIP_WORKFLOW_ITEMS", "AC_CODE", "PA01", "AC_TYPE", "PA", "TRIP_TYPE", "I", "WF_STEP_KEY", steps[i],
					"WF_STEP_NM", steps[i + 1], "VISIBLE_BY_DEF", "1", "ACTIVE", "1", "ORDER_NB", String.valueOf(i));
		}
		GridView menu = (GridView) home.findViewById(R.id.listView1);
		menu.performItemClick(null, 0, 0);
		Activity losses = Robolectric.buildActivity(LossListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = (ListView) losses.findViewById(R.id.lvLossList);
		list.getAdapter().getView(0, null, list).findViewById(R.id.start).performClick();
		Intent trips = shadowOf(losses).getNextStartedActivity();
		return Robolectric.buildActivity(TripSelectActivity.class, trips).setup().get();
	}

	/** Inserts one row: column, value, column, value ... */
	static void row(String table, String... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			values.put(pairs[i], pairs[i + 1]);
		}
		db().insertOrThrow(table, null, values);
	}

	/** The first column of the first row of a query, null when there is none. */
	static String value(String sql, String... args) {
		try (Cursor c = db().rawQuery(sql, args)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	/** Idles the main looper until the condition holds (background tasks run on real threads). */
	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static SQLiteDatabase db() {
		return DBInitializer.getDbHelper().getWritableDatabase();
	}
}
