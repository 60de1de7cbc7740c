package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;

import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.stubserver.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J16: Home's "Assigned Losses" downloads the losses the server assigns to the user. */
@RunWith(RobolectricTestRunner.class)
public class AssignedLossesTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ReplacementServer server;

	@Before
	public void startServer() throws Exception {
		server = LocalServer.start();
	}

	@After
	public void stopServer() {
		LocalServer.stop(server);
	}

	@Test
	public void theUsersLossesComeDownAndTheNextDownloadAsksSinceTheLast() throws Exception {
		Activity home = LocalServer.home(app, server);

		LocalServer.tapMenu(home, "Assigned Losses");

		assertEquals(LossListActivity.class.getName(), LocalServer.next(home).getComponent().getClassName());
		assertEquals("6f1c2a40-5b7e-4c11-9a31-0c2f8e410231", query("SELECT GROUP_CONCAT(GUID_TX) FROM LOSS"));
		String since = query("SELECT CONFIG_VALUE FROM USERCONFIGURATIONS WHERE TYPE='LOSSDOWNLOADDATE' AND USER_ID=?", PastLogin.USER_ID);

		LocalServer.tapMenu(home, "Assigned Losses");
		LocalServer.next(home);

		assertEquals(since, server.received().get(1)[2]);
		assertEquals("ASSIGNEDLOSSES", server.received().get(1)[0]);
	}

	private static String query(String sql, String... args) {
		Cursor c = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(sql, args);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
