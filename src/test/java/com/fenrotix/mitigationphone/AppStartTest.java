/*
 * Starts the app through StartApp. On a fresh install it must land on login with its core tables
 * created. After a seeded past login it must land on Home with a six-entry menu.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.util.data.DBInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher builds the database, then opens the login screen, or Home after a past login. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void freshInstallBuildsTheDatabaseAndOpensLogin() throws Exception {
		Activity screen = StartApp.launch(app);

		assertEquals(LoginActivity.class, screen.getClass());
		Cursor tables = DBInitializer.getDbHelper().getWritableDatabase()
				.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN ('META_INFO','LOSS','SUPERVISORINFO','USERCONFIGURATIONS')", null);
		// All four named tables must exist; a missing one drops the count below 4.
		assertEquals(4, tables.getCount());
		tables.close();
	}

	@Test
	public void pastLoginOpensHomeWithItsMenu() throws Exception {
		// The first launch builds the database that PastLogin.seed then writes into, so the second
		// launch sees a past login.
		StartApp.launch(app);
		PastLogin.seed(app);

		Activity screen = StartApp.launch(app);

		assertEquals(HomeDrawerActivity.class, screen.getClass());
		GridView menu = (GridView) screen.findViewById(R.id.listView1);
		assertEquals(6, menu.getAdapter().getCount());
		// Renders the first menu cell to read its label.
		TextView first = (TextView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.label);
		assertEquals("My Loss", first.getText().toString());
		assertTrue(screen.findViewById(R.id.btnLogout).isShown());
	}
}
