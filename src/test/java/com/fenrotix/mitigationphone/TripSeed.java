package com.fenrotix.mitigationphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.util.DateUtil;
import com.fenrotix.mitigationphone.util.data.DBInitializer;

import java.util.Date;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test set-up for the trip and structure jobs: a past login, one loss on the device, and the way
 * a user opens it (Home, My Loss, the loss row), which lands on the trip manager.
 */
final class TripSeed {

	static final String LOSS = "LOSS-GUID-1";

	private TripSeed() {
	}

	/** Past login plus one water (or fire) loss dated lossDate ("yyyy-MM-dd HH:mm:ss"); opens its trip manager. */
	static TripSelectActivity openLoss(Application app, String jobType, String lossDate) throws Exception {
		StartApp.launch(app);
		PastLogin.seed(app);
		Activity home = StartApp.launch(app);
		ContentValues loss = new ContentValues();
		loss.put("GUID_TX", LOSS);
		loss.put("LOSS_ID_NB", "L-100");
		loss.put("LOSS_NM", "Flooded basement");
		loss.put("CONTACT_NM", "Pat Owner");
		loss.put("JOB_TYPE", jobType);
		loss.put("LOSS_DT", lossDate);
		loss.put("FRANID", "FR01");
		loss.put("PRI_ACCT_CD", "PA01");
		loss.put("ACTIVE", "1");
		loss.put("CLS_ID_NB", "1");
		loss.put("CAT_ID_NB", "1");
		db().insert("LOSS", null, loss);

		android.widget.GridView grid = (android.widget.GridView) home.findViewById(R.id.listView1);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		LossListActivity list = (LossListActivity) open(home);
		ListView rows = (ListView) list.findViewById(R.id.lvLossList);
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.start).performClick();
		return (TripSelectActivity) open(list);
	}

	/** After each test: a closed helper is replaced by one for the next test's own database. */
	static void closeDb() {
		DBInitializer.getDbHelper().close();
	}

	static String ago(int hours) {
		return DateUtil.formatTo24Hours(new Date(System.currentTimeMillis() - hours * 3600_000L));
	}

	/** New Trip, the date (as the date popup writes it), OK. */
	static void recordTrip(TripSelectActivity trips, String date) throws Exception {
		trips.findViewById(R.id.btnNewTrip).performClick();
		trips.etDate.setText(DateUtil.formatTo12Hours(DateUtil.convertToDate(date)));
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		OpenLoss.idle();
	}

	/** A water loss with one trip, selected: the drawer shows the fixed workflow list. */
	static TripSelectActivity openTripDrawer(Application app) throws Exception {
		TripSelectActivity trips = openLoss(app, "WATER", ago(48));
		recordTrip(trips, ago(3));
		tap((ListView) trips.findViewById(R.id.lvTrips), 0);
		return trips;
	}

	/** Taps the drawer row with this label and starts the screen it asks for. */
	static Activity openStep(TripSelectActivity trips, String label) throws Exception {
		ListView drawer = (ListView) trips.findViewById(R.id.left_drawer);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
			if (label.equals(rowText(drawer, i))) {
				tap(drawer, i);
				return open(trips);
			}
		}
		throw new AssertionError("no drawer row " + label);
	}

	static String rowText(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.label)).getText().toString();
	}

	/** Starts the screen the activity last asked for. */
	static Activity open(Activity from) throws Exception {
		Intent next = null;
		for (int i = 0; i < 40 && (next = shadowOf(from).getNextStartedActivity()) == null; i++) {
			OpenLoss.idle();
		}
		Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(type, next).setup().get();
		OpenLoss.idle();
		return screen;
	}

	static void idleQuietly() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(AdapterView<?> list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
	}

	static android.database.sqlite.SQLiteDatabase db() {
		return DBInitializer.getDbHelper().getWritableDatabase();
	}

}
