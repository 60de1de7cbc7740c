/*
 * Drives the Search Loss screen against the test server and checks what a user sees. Each test
 * starts on the screen opened from Home's Search Loss menu, fills the claim and owner fields, taps
 * search, and opens whatever screen that started. A search that finds losses lists them. Tapping a
 * row stores that loss in the LOSS table and moves on to the loss list. Missing or too-short
 * criteria are refused before any request is sent.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.util.Messages;
import com.fenrotix.mitigationphone.util.data.DBInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Search the server for losses (Home, Search Loss) and download one onto the device. */
@RunWith(RobolectricTestRunner.class)
public class LossSearchTest extends ServerJobTest {

	/**
	 * The search screen that the tests fill. openSearch sets it, and
	 * aLocationListOfOneLocationSearchesThatLocation replaces it after relaunching the app.
	 */
	private Activity search;

	@Before
	public void openSearch() throws Exception {
		Activity home = LocalServer.home(app, server);
		LocalServer.tapMenu(home, "Search Loss");
		search = LocalServer.open(LocalServer.next(home));
	}

	@Test
	public void searchByOwnerThenDownloadTheLossFound() throws Exception {
		// A blank claim and a partial owner name. The server answers with one loss, owned by Dana
		// Whitfield.
		Activity found = search("", "Dana");

		ListView list = ((LossSelectActivity) found).getListView();
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Owner: Dana Whitfield", ((TextView) row.findViewById(R.id.text1)).getText().toString());
		assertEquals("Claim# CLM-88231", ((TextView) row.findViewById(R.id.text4)).getText().toString());

		// Tapping the found row downloads that loss, so the checks below read it back from the
		// device database by its GUID.
		list.performItemClick(row, 0, 0);

		assertEquals(LossListActivity.class.getName(), LocalServer.next(found).getComponent().getClassName());
		Cursor loss = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(
				"SELECT LOSS_NM, FRANID FROM LOSS WHERE GUID_TX=?", new String[] { "6f1c2a40-5b7e-4c11-9a31-0c2f8e410231" });
		assertTrue(loss.moveToFirst());
		assertEquals("FR01-26-0231", loss.getString(0));
		assertEquals("FR01", loss.getString(1));
		loss.close();
	}

	@Test
	public void searchCriteriaAreCheckedAndAnEmptyResultSaysSo() throws Exception {
		// Both fields are still blank here, so the missing-criteria message is expected.
		search.findViewById(R.id.claimformsrch).performClick();
		LocalServer.waitFor(() -> LocalServer.shows(search, Messages.MISSING_LOSS_SEARCH_CRITERIA));
		assertTrue(LocalServer.shows(search, Messages.MISSING_LOSS_SEARCH_CRITERIA));
		((EditText) search.findViewById(R.id.ownername)).setText("Dan");
		// A three-letter owner name is refused; the screen asks for at least four characters.
		search.findViewById(R.id.claimformsrch).performClick();
		LocalServer.waitFor(() -> LocalServer.shows(search, "Owner name should be at least 4 characters"));
		assertTrue(LocalServer.shows(search, "Owner name should be at least 4 characters"));
		// Neither refused search reached the server, so both checks are made on the device.
		assertTrue(server.received().isEmpty());

		// A claim number with no match: the alert gives the invalid-search message and the search
		// screen is started again.
		Activity found = search("CLM-00000", "");

		assertEquals(Messages.INVALID_LOSS_SEARCH, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(LossSearchActivity.class.getName(), LocalServer.next(found).getComponent().getClassName());
	}

	@Test
	public void aLocationListOfOneLocationSearchesThatLocation() throws Exception {
		// A past login whose location list holds one location and a comma.
		DBInitializer.getDbHelper().getWritableDatabase().execSQL("UPDATE SUPERVISORINFO SET FRAN_LIST='FR01,'");
		// The app is relaunched after the change and Search Loss is reopened from the new Home, so
		// the search runs with the edited location list.
		Activity home = StartApp.launch(app);
		LocalServer.tapMenu(home, "Search Loss");
		search = LocalServer.open(LocalServer.next(home));

		Activity found = search("", "Dana");

		// The one listed location still finds Dana's loss, so the trailing comma does not break
		// the search.
		assertEquals(1, ((LossSelectActivity) found).getListView().getAdapter().getCount());
	}

	/**
	 * Overwrites both fields, taps search and returns the screen the search started, already
	 * opened.
	 */
	private Activity search(String claim, String owner) throws Exception {
		((EditText) search.findViewById(R.id.claimid)).setText(claim);
		((EditText) search.findViewById(R.id.ownername)).setText(owner);
		search.findViewById(R.id.claimformsrch).performClick();
		return LocalServer.open(LocalServer.next(search));
	}
}
