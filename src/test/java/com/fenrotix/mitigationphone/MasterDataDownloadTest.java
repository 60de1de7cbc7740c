package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.ListView;

import com.fenrotix.mitigationphone.util.Messages;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.stubserver.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** J18: Downloads (Home's drawer) fetches the chosen master data from the server. */
@RunWith(RobolectricTestRunner.class)
public class MasterDataDownloadTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ReplacementServer server;
	private Activity downloads;

	@Before
	public void openDownloads() throws Exception {
		server = LocalServer.start();
		Activity home = LocalServer.home(app, server);
		ListView drawer = (ListView) home.findViewById(R.id.left_drawer);
		drawer.performItemClick(null, 2, 2);
		downloads = LocalServer.open(LocalServer.next(home));
	}

	@After
	public void stopServer() {
		LocalServer.stop(server);
	}

	@Test
	public void chosenNoteMacrosComeDown() throws Exception {
		((CheckBox) downloads.findViewById(R.id.ntsmacro)).setChecked(true);

		downloads.findViewById(R.id.ButtonDownload).performClick();

		assertEquals(HomeDrawerActivity.class.getName(), LocalServer.next(downloads).getComponent().getClassName());
		assertEquals(Messages.Downloading_FINISH, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Cursor macros = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(
				"SELECT GROUP_CONCAT(MACRO_TX, '|') FROM (SELECT MACRO_TX FROM NOTEMACRO ORDER BY ORDER_NB)", null);
		macros.moveToFirst();
		assertEquals("Standing water extracted from the affected areas.|Customer signed the work authorization on site.", macros.getString(0));
		macros.close();
	}

	@Test
	public void nothingChosenIsRefused() throws Exception {
		downloads.findViewById(R.id.ButtonDownload).performClick();

		LocalServer.waitFor(() -> LocalServer.shows(downloads, "None selected"));
		assertTrue(LocalServer.shows(downloads, "None selected"));
		assertTrue(server.received().isEmpty());
	}
}
