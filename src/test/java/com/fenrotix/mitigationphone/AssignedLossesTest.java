/*
 * Runs Home's loss downloads against the test server: the assigned-losses download and its
 * follow-up request, a row's refresh that merges server and device rows, and the sync service's
 * notification leading to a download. Each test reads its results back from the database through
 * the query helper.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.database.Cursor;
import android.widget.ListView;

import com.fenrotix.mitigationphone.util.LossSyncService;

import com.fenrotix.mitigationphone.util.data.DBInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Home's "Assigned Losses" downloads the losses the server assigns to the user; a loss
 * refreshed from its row, and updated losses.
 */
@RunWith(RobolectricTestRunner.class)
public class AssignedLossesTest extends ServerJobTest {

	@Test
	public void theUsersLossesComeDownAndTheNextDownloadAsksSinceTheLast() throws Exception {
		Activity home = LocalServer.home(app, server);

		LocalServer.tapMenu(home, "Assigned Losses");

		assertEquals(LossListActivity.class.getName(), LocalServer.next(home).getComponent().getClassName());
		assertEquals("6f1c2a40-5b7e-4c11-9a31-0c2f8e410231", query("SELECT GROUP_CONCAT(GUID_TX) FROM LOSS"));
		// The date stored for this user after the first download is the since value that the
		// second request must send.
		String since = query("SELECT CONFIG_VALUE FROM USERCONFIGURATIONS WHERE TYPE='LOSSDOWNLOADDATE' AND USER_ID=?", PastLogin.USER_ID);

		LocalServer.tapMenu(home, "Assigned Losses");
		LocalServer.next(home);

		// Request 1 is the second download; its field 2 carries the stored date and its field 0
		// names the request.
		assertEquals(since, server.received().get(1)[2]);
		assertEquals("ASSIGNEDLOSSES", server.received().get(1)[0]);
	}

	/** The refresh that takes the server's rows over the device's and keeps the rows added on the device. */
	@Test
	public void refreshTakesTheServersRowsAndKeepsTheRowsAddedOnTheDevice() throws Exception {
		Activity home = LocalServer.home(app, server);
		LocalServer.tapMenu(home, "Assigned Losses");
		Activity list = LocalServer.open(LocalServer.next(home));
		String loss = "6f1c2a40-5b7e-4c11-9a31-0c2f8e410231";
		// Every PAD_DATES row is renamed and marked DIRTY as a device edit, and DEV-1 is a row
		// that only the device has.
		DBInitializer.getDbHelper().getWritableDatabase().execSQL("UPDATE PAD_DATES SET NM='Vendor called',DIRTY=1");
		DBInitializer.getDbHelper().getWritableDatabase().execSQL("INSERT INTO PAD_DATES(GUID_TX,PARENT_ID_NB,NM,TYPE,ACTIVE,DIRTY)"
				+ " VALUES('DEV-1',?,'On Site','NS','1',1)", new Object[]{loss});

		ListView losses = (ListView) list.findViewById(R.id.lvLossList);
		losses.getAdapter().getView(0, null, losses).findViewById(R.id.downloadLoss).performClick();
		AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
		// Choice 2 is the merge option, checked by its text before it is clicked.
		assertEquals("Take the server's data, keep rows added on this device", choices.getListView().getAdapter().getItem(2));
		shadowOf(choices).clickOnItem(2);
		// The refresh runs in the background; the server's name back on the non-device row marks
		// its end.
		LocalServer.waitFor(() -> "Vendor Received".equals(query("SELECT NM FROM PAD_DATES WHERE GUID_TX<>'DEV-1'")));

		// Ordering by GUID_TX descending fixes the row order, so the string holds the server's row
		// and then DEV-1.
		assertEquals("Vendor Received,On Site", query("SELECT GROUP_CONCAT(NM) FROM (SELECT NM FROM PAD_DATES WHERE PARENT_ID_NB=? ORDER BY GUID_TX DESC)", loss));
	}

	/** The sync service finds a loss newer on the server; its notification lists it, and the chosen loss comes down. */
	@Test
	public void anUpdatedLossChosenFromTheSyncNotificationComesDown() throws Exception {
		LocalServer.home(app, server);
		String loss = "6f1c2a40-5b7e-4c11-9a31-0c2f8e410231";
		// Stores the loss with VERSION_ID_NB 2 for the sync service to compare with the server's
		// copy.
		OpenLoss.row("LOSS", "GUID_TX", loss, "LOSS_ID_NB", "4100231", "LOSS_NM", "FR01-26-0231", "CONTACT_NM", "Dana Whitfield",
				"FRANID", "FR01", "ACTIVE", "1", "VERSION_ID_NB", "2");
		// nothing in the program starts the sync service: it is started as Android would start it
		Robolectric.buildService(LossSyncService.class).create().startCommand(0, 1);
		NotificationManager notes = app.getSystemService(NotificationManager.class);
		LocalServer.waitFor(() -> shadowOf(notes).getAllNotifications().size() == 1);
		// The notification's content intent is opened as the activity that lists updated losses.
		Activity updated = LocalServer.open(shadowOf(shadowOf(notes).getAllNotifications().get(0).contentIntent).getSavedIntent());

		Dialog popup = ShadowDialog.getLatestDialog();
		((ListView) popup.findViewById(R.id.listDocsList)).performItemClick(null, 0, 0);
		popup.findViewById(R.id.btnDownload).performClick();
		// The screen finishing marks the end of the download.
		LocalServer.waitFor(updated::isFinishing);
		assertEquals("0", query("SELECT STATUS FROM LOSS WHERE GUID_TX=?", loss));
		// A DRY_LEVEL row from the server shows that the loss's details came down with it.
		assertEquals("Main Floor", query("SELECT LEVEL_NM FROM DRY_LEVEL WHERE PARENT_ID_TX=?", loss));
	}

	/**
	 * Returns the first column of the first row, or null when there is no row; the cursor is
	 * closed either way.
	 */
	private static String query(String sql, String... args) {
		Cursor c = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(sql, args);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
