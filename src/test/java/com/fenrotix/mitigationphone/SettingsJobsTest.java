/*
 * Drives the Settings screen under Robolectric and checks what it writes to the database. Each
 * test reaches Settings through the home drawer, changes widgets, clicks a button, then reads rows
 * back with small SQL helpers. The saving test then reopens Settings through home, so the widgets
 * show values loaded from the database rather than the ones just typed. The deletion test seeds
 * LOSS rows of given ages and accounts. It then picks spans in the delete spinner and confirms the
 * dialog, comparing the sorted remaining ids after each pick.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.fenrotix.mitigationphone.util.DateUtil;
import com.fenrotix.mitigationphone.util.data.DBInitializer;

import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Settings saves the user's choices and deletes the losses older than the chosen span. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	@Rule
	public final TestRule closeDatabase = JobSteps.closeDatabaseAfter();

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Reaches Settings as a user would: the home screen, then its drawer entry matched by its
	 * text; JobSteps.open returns the SettingsActivity that home started.
	 */
	private SettingsActivity openSettings() throws Exception {
		HomeDrawerActivity home = JobSteps.home(app);
		JobSteps.tap((ListView) home.findViewById(R.id.left_drawer), "Settings");
		return JobSteps.open(home, SettingsActivity.class);
	}

	/**
	 * Reads one stored setting of the test user by its TYPE; values come back as text, so a
	 * checked box reads "1" and a typed number reads as typed.
	 */
	private static String config(String type) {
		return JobSteps.text("SELECT CONFIG_VALUE FROM USERCONFIGURATIONS WHERE USER_ID=? AND TYPE=?", PastLogin.USER_ID, type);
	}

	/**
	 * Joins all LOSS ids, sorted, into one comma-separated string, so a whole table state compares
	 * in one assert; with no rows group_concat yields null, which the last deletion assert
	 * expects.
	 */
	private static String losses() {
		return JobSteps.text("SELECT group_concat(GUID_TX) FROM (SELECT GUID_TX FROM LOSS ORDER BY GUID_TX)");
	}

	@Test
	public void saveStoresTheChoicesAndShowsThemNextTime() throws Exception {
		SettingsActivity settings = openSettings();
		((EditText) settings.findViewById(R.id.editTextFreq)).setText("30");
		((EditText) settings.findViewById(R.id.editTextTrpRange)).setText("5");
		((CheckBox) settings.findViewById(R.id.checkBox2)).setChecked(true);
		// performClick checks the radio button and also runs any click listener on it, as a tap
		// would.
		settings.findViewById(R.id.rbC).performClick();

		// The asserts that follow read the database directly, so the save must be done by the time
		// performClick returns.
		settings.findViewById(R.id.buttonChangeArea).performClick();

		assertEquals("30", config("FREQ"));
		assertEquals("5", config("TRIPRANGE"));
		assertEquals("1", config("WORKAUTH"));
		assertEquals("C", config("TEMPERATURE"));
		assertEquals("1", config("SHOWONSITE"));
		// A single FREQ row shows that saving keeps one row per setting type rather than adding
		// another.
		assertEquals(1, LossFixture.count("SELECT COUNT(*) FROM USERCONFIGURATIONS WHERE TYPE='FREQ'"));
		// Leaves Settings for home and opens Settings afresh, so the asserts below test loading,
		// not the edited widgets.
		HomeDrawerActivity home = JobSteps.open(settings, HomeDrawerActivity.class);
		JobSteps.tap((ListView) home.findViewById(R.id.left_drawer), "Settings");
		SettingsActivity again = JobSteps.open(home, SettingsActivity.class);
		assertEquals("30", ((EditText) again.findViewById(R.id.editTextFreq)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.checkBox2)).isChecked());
		assertTrue(((RadioButton) again.findViewById(R.id.rbC)).isChecked());
	}

	@Test
	public void deleteOldLossesKeepsTheNewerAndOtherAccounts() throws Exception {
		SettingsActivity settings = openSettings();
		// Ages are counted back from today: 10, 20 and 40 days under account PA01, and 90 days
		// under PA02.
		loss("L10", 10, "PA01");
		loss("L20", 20, "PA01");
		loss("L40", 40, "PA01");
		loss("L90", 90, "PA02");

		deleteWith(settings, 0); // Select: nothing
		assertEquals("L10,L20,L40,L90", losses());
		deleteWith(settings, 2); // Older than two weeks, of the user's account
		// Of the user's account, L20 and L40 (20 and 40 days) pass two weeks and go; L10 is newer
		// and L90 belongs to PA02, so both stay.
		assertEquals("L10,L90", losses());
		deleteWith(settings, 5); // All losses
		// Choice 5 empties the table, so losses() returns null.
		assertEquals(null, losses());
	}

	private static void loss(String guid, int daysOld, String account) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -daysOld);
		ContentValues row = new ContentValues();
		row.put("GUID_TX", guid);
		row.put("LOSS_NM", guid);
		row.put("LOSS_DT", DateUtil.formatToYmdDate(day.getTime()));
		row.put("PRI_ACCT_CD", account);
		row.put("FRANID", "FR01");
		row.put("ACTIVE", "1");
		// Inserted straight into the database, bypassing the screen; SQLiteDatabase.insert returns
		// -1 instead of throwing on a failed row, so a bad seed would only show as a wrong id
		// list.
		DBInitializer.getDbHelper().getWritableDatabase().insert("LOSS", null, row);
	}

	/**
	 * One deletion: selects the span by spinner position, taps the delete text, and confirms the
	 * alert. It then idles and waits for the newest dialog to close, so losses() reads the
	 * finished result.
	 */
	private static void deleteWith(SettingsActivity settings, int choice) throws Exception {
		((Spinner) settings.findViewById(R.id.spndelrange)).setSelection(choice);
		settings.findViewById(R.id.TextView64).performClick();
		// getLatestAlertDialog returns the most recent alert, which is the confirmation the tap
		// just opened.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		JobSteps.idle();
		JobSteps.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
