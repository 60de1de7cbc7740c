/*
 * Checks the Downloads screen reached from Home's drawer. Each download ticks boxes, taps Download
 * and waits to land back on Home. The tests then read the database to see what the server's master
 * data wrote. Select All is run twice to show that the rows are replaced, not added a second time.
 * The downloaded workflow and note categories are then used by real screens. The tests also cover
 * a profile update with the server stopped, and a download with nothing chosen.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.fenrotix.mitigationphone.util.Messages;
import com.fenrotix.mitigationphone.util.data.DBInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Downloads (Home's drawer) fetches the chosen master data from the server. */
@RunWith(RobolectricTestRunner.class)
public class MasterDataDownloadTest extends ServerJobTest {

	/** One table each kind of Select All writes, and the user's rows in it (FR01). */
	static final String KINDS = "SELECT (SELECT COUNT(*) FROM WORK_AUTH_TYPE)||' '||(SELECT COUNT(*) FROM DRY_MOISTURE_CONTENT)"
			+ "||' '||(SELECT COUNT(*) FROM PRICELIST_ITEMS)||' '||(SELECT COUNT(*) FROM LOSS_ADJUSTMENT_LIST)"
			+ "||' '||(SELECT COUNT(*) FROM INSURANCE_COMP_HDR)||' '||(SELECT COUNT(*) FROM PRIMARY_ACCOUNT_TEAMS)"
			+ "||' '||(SELECT COUNT(*) FROM NOTEMACRO)||' '||(SELECT COUNT(*) FROM LGR_HUMIDITY)||' '||(SELECT COUNT(*) FROM EquipmentMaster)"
			+ "||' '||(SELECT COUNT(*) FROM ThirdPartyEquipment)||' '||(SELECT COUNT(*) FROM DYNAMIC_FIELDS)"
			+ "||' '||(SELECT COUNT(*) FROM GENERAL_RULE_SETTING)||' '||(SELECT COUNT(*) FROM RULEITEMS)||' '||(SELECT COUNT(*) FROM TYPE_LIST)"
			+ "||' '||(SELECT COUNT(*) FROM CAMERAIMAGE_TAG_MASTER)||' '||(SELECT COUNT(*) FROM PICKLISTITEMS)"
			+ "||' '||(SELECT COUNT(*) FROM QSEquipmentModel)||' '||(SELECT COUNT(*) FROM WORKSHEET_MASTER)"
			+ "||' '||(SELECT COUNT(*) FROM TEMPCATEGORYITEM)||' '||(SELECT COUNT(*) FROM TRIP_WORKFLOW_ITEMS)";

	/**
	 * The current Home screen. downloadAll replaces it with the Home it returns to, so later taps
	 * go to a live screen.
	 */
	private Activity home;

	@Before
	public void openHome() throws Exception {
		home = LocalServer.home(app, server);
	}

	@Test
	public void selectAllFillsEveryKindAndASecondTimeNoDuplicates() throws Exception {
		downloadAll();
		// The finished-download alert confirms that the whole job ran before the counts are read.
		assertEquals(Messages.Downloading_FINISH, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// KINDS joins one count per table with spaces, in its own order. For example, the first 2
		// is WORK_AUTH_TYPE and the final 10 is TRIP_WORKFLOW_ITEMS.
		assertEquals("2 3 6 2 3 1 2 3 2 2 3 1 2 4 3 4 3 1 9 10", query(KINDS));

		downloadAll();
		// The same counts after a second Select All mean that each kind is rewritten rather than
		// appended.
		assertEquals("2 3 6 2 3 1 2 3 2 2 3 1 2 4 3 4 3 1 9 10", query(KINDS));
		Activity list = LossFixture.open(home, "My Loss");
		list.findViewById(R.id.ButtonNewLoss).performClick();
		Spinner jobTypes = (Spinner) OpenLoss.next(list).findViewById(R.id.SpinnerJobType);
		StringBuilder types = new StringBuilder();
		for (int i = 0; i < jobTypes.getCount(); i++)
			types.append(jobTypes.getItemAtPosition(i)).append('|');
		// A new loss offers the downloaded job types after the Select prompt.
		assertEquals("Select|Fire|Mold|Water|", types.toString());
	}

	@Test
	public void theDownloadedWorkflowOpensTheTripManagerTwiceAndNotes() throws Exception {
		downloadAll();
		// A loss and a trip of the downloaded program, so that the downloaded workflow decides the
		// trip manager's steps.
		OpenLoss.row("LOSS", "GUID_TX", OpenLoss.LOSS, "LOSS_NM", "L-100", "CONTACT_NM", "Pat Owner", "FRANID", "FR01",
				"PRI_ACCT_CD", "PA01", "JOB_TYPE", "Water", "ACTIVE", "1", "CLS_ID_NB", "1", "CAT_ID_NB", "1");
		OpenLoss.row("TRIPINFO", "GUID_TX", "TRIP-1", "LOSS_GUID", OpenLoss.LOSS, "TIMESTAMP", "2026-12-01 09:00:00", "TRIP", "1",
				"TRIPDAY", "1", "TRIP_TYPE", "I", "ACTIVE", "1");
		Activity trips = null;
		// The trip manager is opened twice from Home. The second pass shows that the drawer still
		// starts with Dates when it is opened again.
		for (int i = 0; i < 2; i++) {
			((android.widget.AdapterView<?>) home.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
			Activity losses = OpenLoss.next(home);
			ListView list = (ListView) losses.findViewById(R.id.lvLossList);
			// The start button of the first loss row opens its trip manager.
			list.getAdapter().getView(0, null, list).findViewById(R.id.start).performClick();
			trips = OpenLoss.next(losses);
			assertEquals("Dates", String.valueOf(((ListView) trips.findViewById(R.id.left_drawer)).getAdapter().getItem(0)));
		}
		OpenLoss.tapRow((ListView) trips.findViewById(R.id.left_drawer), "Notes");
		Spinner categories = (Spinner) OpenLoss.next(trips).findViewById(R.id.spinNotesCategory);
		// The test reads entries 1 and 2 of the notes category spinner, which come from the
		// downloaded note categories.
		assertEquals("Adjuster Notes|Loss Notes", categories.getAdapter().getItem(1) + "|" + categories.getAdapter().getItem(2));
	}

	@Test
	public void updateProfileWithTheServerUnreachableKeepsTheWorkflowSteps() throws Exception {
		downloadAll();
		// Select All leaves three workflow steps.
		assertEquals("3", query("SELECT COUNT(*) FROM WF_STEP"));

		Activity downloads = openDownloads();
		((CheckBox) downloads.findViewById(R.id.updateProf)).setChecked(true);
		// The server is stopped before Download, so the profile update cannot reach it.
		server.stop();
		downloads.findViewById(R.id.ButtonDownload).performClick();
		// The failed update still returns to Home.
		assertEquals(HomeDrawerActivity.class.getName(), LocalServer.next(downloads).getComponent().getClassName());
		// The three workflow steps survive the failed update.
		assertEquals("3", query("SELECT COUNT(*) FROM WF_STEP"));
	}

	@Test
	public void nothingChosenIsRefused() throws Exception {
		Activity downloads = openDownloads();
		// No box is ticked, so the screen refuses with "None selected" and sends no request.
		downloads.findViewById(R.id.ButtonDownload).performClick();

		LocalServer.waitFor(() -> LocalServer.shows(downloads, "None selected"));
		assertTrue(LocalServer.shows(downloads, "None selected"));
		assertTrue(server.received().isEmpty());
	}

	/** Downloads, Select All, Download; back on Home when it is done. */
	private void downloadAll() throws Exception {
		Activity downloads = openDownloads();
		((CheckBox) downloads.findViewById(R.id.SelectAll)).setChecked(true);
		downloads.findViewById(R.id.ButtonDownload).performClick();
		Intent next = null;
		// The download finishes asynchronously, so the next started screen is polled up to six
		// times. LocalServer.next gives null until something has been started.
		for (int i = 0; i < 6 && next == null; i++)
			next = LocalServer.next(downloads);
		assertEquals(HomeDrawerActivity.class.getName(), next.getComponent().getClassName());
		home = LocalServer.open(next);
	}

	/**
	 * Position 2 of Home's drawer is Downloads.
	 */
	private Activity openDownloads() throws Exception {
		((ListView) home.findViewById(R.id.left_drawer)).performItemClick(null, 2, 2);
		return LocalServer.open(LocalServer.next(home));
	}

	/**
	 * Returns the first column of the first row, or null for an empty result. The cursor is closed
	 * by try-with-resources.
	 */
	static String query(String sql) {
		try (Cursor c = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(sql, null)) {
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}
}
