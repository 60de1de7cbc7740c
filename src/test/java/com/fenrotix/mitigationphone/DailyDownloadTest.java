/*
 * Robolectric tests of the daily download switched on in Settings, against the local server from
 * ServerJobTest. dailyInSettings ticks the option, saves, and takes the intent of the alarm that
 * Settings schedules. runDaily starts that reminder, accepts it and waits until the download
 * closes it. Tests then read the database through query to check master data, an assigned loss,
 * the API base URI and permissions, and whether workflow steps survive a failed run.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.ListView;

import com.fenrotix.mitigationphone.util.PermissionUtils;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The daily download set in Settings: the alarm's reminder, then master data and assigned losses. */
@RunWith(RobolectricTestRunner.class)
public class DailyDownloadTest extends ServerJobTest {

	@Test
	public void theDailyReminderDownloadsMasterDataAndAssignedLosses() throws Exception {
		android.content.Intent daily = dailyInSettings();
		// Two passes with the same expected values show that a second daily download leaves the
		// stored data as the first one left it.
		for (int run = 0; run < 2; run++) {
			runDaily(daily);
			// query returns only the first column of the first row, so KINDS yields its result as
			// one string compared whole.
			assertEquals("2 3 6 2 3 1 2 3 2 0 3 1 2 4 3 4 3 1 7 10", query(MasterDataDownloadTest.KINDS));
			assertEquals("1", query("SELECT COUNT(*) FROM PRICING_VENDOR"));
			assertEquals("FR01-26-0231", query("SELECT LOSS_NM FROM LOSS WHERE GUID_TX='6f1c2a40-5b7e-4c11-9a31-0c2f8e410231'"));
			assertEquals("https://localhost:8444/", GenericDAO.getApiConfig().getBaseUri());
			assertTrue(PermissionUtils.hasPermission("PROASSIST_APPOINTMENTS") && PermissionUtils.hasPermission("PROASSIST_SMSINVITE"));
		}
	}

	@Test
	public void theDailyDownloadWithTheServerUnreachableKeepsTheWorkflowSteps() throws Exception {
		android.content.Intent daily = dailyInSettings();
		runDaily(daily);
		assertEquals("3", query("SELECT COUNT(*) FROM WF_STEP"));
		// With the server stopped, the second run fails to download, yet the three workflow steps
		// stored by the first run are kept.
		server.stop();
		runDaily(daily);
		assertEquals("3", query("SELECT COUNT(*) FROM WF_STEP"));
	}

	/** Ticks the daily download in Settings and returns the intent its alarm will send. */
	private android.content.Intent dailyInSettings() throws Exception {
		// Drawer item 0 opens Settings, where checkBox3 is the daily download option and
		// buttonChangeArea saves.
		Activity home = LocalServer.home(app, server);
		((ListView) home.findViewById(R.id.left_drawer)).performItemClick(null, 0, 0);
		Activity settings = LocalServer.open(LocalServer.next(home));
		((CheckBox) settings.findViewById(R.id.checkBox3)).setChecked(true);
		settings.findViewById(R.id.buttonChangeArea).performClick();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Reads the PendingIntent of the next scheduled alarm through Robolectric shadows; if
		// Settings scheduled no alarm, getNextScheduledAlarm gives null and this line throws.
		return shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
	}

	/** Opens the daily reminder, accepts it and waits until the download closes it. */
	private static void runDaily(android.content.Intent daily) throws Exception {
		Activity reminder = LocalServer.open(daily);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Up to six waits, stopping early once the reminder is finishing, give a slow download
		// more time before the final assert.
		for (int i = 0; i < 6 && !reminder.isFinishing(); i++)
			LocalServer.waitFor(reminder::isFinishing);
		assertTrue(reminder.isFinishing());
	}

	private static String query(String sql) {
		// Returns the first column of the first row, or null when the query yields no rows; the
		// cursor is closed in finally even if reading fails.
		Cursor c = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(sql, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
