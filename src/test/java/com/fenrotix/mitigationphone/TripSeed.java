package com.fenrotix.mitigationphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrotix.mitigationphone.util.data.DBInitializer;

import org.robolectric.Robolectric;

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

	/** Starts the screen the activity last asked for. */
	static Activity open(Activity from) throws Exception {
		Intent next = null;
		for (int i = 0; i < 40 && (next = shadowOf(from).getNextStartedActivity()) == null; i++) {
			idle();
		}
		Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(type, next).setup().get();
		idle();
		return screen;
	}

	static void idle() throws InterruptedException {
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(AdapterView<?> list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
	}

	static android.database.sqlite.SQLiteDatabase db() {
		return DBInitializer.getDbHelper().getWritableDatabase();
	}

	/** The first column of the first row, or null. */
	static String first(String sql, String... args) {
		Cursor c = db().rawQuery(sql, args);
		try {
			return c.moveToNext() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
