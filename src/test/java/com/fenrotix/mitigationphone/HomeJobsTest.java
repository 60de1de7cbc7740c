/*
 * Covers Home's menus end to end: the grid and drawer entries, the Exit and Logout prompts, and
 * the offline and export-running warnings. Each test reaches Home through JobSteps.home, which
 * seeds a past login. It then finds menu rows by their label text, and checks each started screen
 * by popping Robolectric's recorded intents in order. The rule closes the static database helper
 * after each test, so every test starts from a fresh install.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.util.LossExportService;
import com.fenrotix.mitigationphone.util.PermissionUtils;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Home's grid and drawer open their screens; About, Help, Exit and Logout do what they say. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	@Rule
	public final TestRule closeDatabase = JobSteps.closeDatabaseAfter();

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void everyMenuItemOpensItsScreen() throws Exception {
		HomeDrawerActivity home = JobSteps.home(app);
		GridView grid = (GridView) home.findViewById(R.id.listView1);
		ListView drawer = (ListView) home.findViewById(R.id.left_drawer);

		// Exit asks first. Its positive button finishes Home, yet the rest of this test still taps
		// Home's menus on the same instance.
		JobSteps.tap(grid, "Exit");
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to exit MICA?", shadowOf(exit).getMessage().toString());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		JobSteps.idle();
		assertTrue(home.isFinishing());
		JobSteps.tap(drawer, "Export Log");
		assertEquals("No export log found.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The settings button opens the drawer with a slide. The loop advances it one frame per 50
		// ms of looper time, 20 frames or 1 s in all, before checking that the drawer is open.
		home.findViewById(R.id.btnSettings).performClick();
		for (int i = 0; i < 20; i++) { // the frames of the slide (a draw pass calls computeScroll)
			home.mDrawerLayout.computeScroll();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		assertTrue(home.mDrawerLayout.isDrawerOpen(home.lnrListParent));

		// Each row holds the menu to tap, the label and the screen expected.
		// getNextStartedActivity removes the intent it returns, so each tap is checked against its
		// own intent only.
		Object[][] screens = { { grid, "My Loss", LossListActivity.class }, { grid, "Search Loss", LossSearchActivity.class },
				{ grid, "Documents", FranchiseDocumentListActivity.class }, { drawer, "Settings", SettingsActivity.class },
				{ drawer, "Create New Loss", CreateLossActivity.class }, { drawer, "Downloads", DownloadMenuActivity.class },
				{ drawer, "Contacts", ContactCreateActivity.class }, { drawer, "Action Items", ViewActionItem.class },
				{ drawer, "Smart Forms", SmartFormSelectActivity.class } };
		for (Object[] s : screens) {
			JobSteps.tap((android.widget.AdapterView<?>) s[0], (String) s[1]);
			// The label is the assertion message, so a failure names the menu entry.
			assertEquals((String) s[1], ((Class<?>) s[2]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}

		JobSteps.tap(drawer, "About");
		AboutDialogActivity about = JobSteps.open(home, AboutDialogActivity.class);
		assertEquals("18.0", ((TextView) about.findViewById(R.id.TxtVersion)).getText().toString());
		assertEquals("tech1", ((TextView) about.findViewById(R.id.TextViewUserName)).getText().toString());
		JobSteps.tap(grid, "Help");
		HelpActivity help = JobSteps.open(home, HelpActivity.class);
		// Help loads its page with loadDataWithBaseURL, so the check reads the data handed to the
		// web view, not a URL.
		assertTrue(shadowOf((WebView) help.findViewById(R.id.psywebview)).getLastLoadDataWithBaseURL().data.contains("placeholder for the help"));
		help.findViewById(R.id.back).performClick();
		JobSteps.open(help, HomeDrawerActivity.class);
	}

	@Test
	public void exitDuringAnExportAndAssignedLossesOfflineOnlyWarn() throws Exception {
		HomeDrawerActivity home = JobSteps.home(app);
		GridView grid = (GridView) home.findViewById(R.id.listView1);
		// The flag is reset in finally, so a failing tap cannot leave an export marked as running
		// for later tests.
		LossExportService._isExporting = true; // an export running, as LossExportService marks it
		try {
			JobSteps.tap(grid, "Exit");
		} finally {
			LossExportService._isExporting = false;
		}
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("A loss export is in progress. Do you still want to exit MICA?", shadowOf(exit).getMessage().toString());
		// The negative button declines the exit, so Home must stay unfinished (checked below).
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		JobSteps.idle();
		ConnectivityManager networks = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each network the shadow knows is set to DISCONNECTED, so the app sees no connection of
		// any type.
		for (NetworkInfo net : networks.getAllNetworkInfo()) // offline
			shadowOf(networks).setNetworkInfo(net.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					net.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
		JobSteps.tap(grid, "Assigned Losses");

		assertEquals("Internet connection is not available!!Retry later", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		// Offline, the tap only shows the toast and starts no screen.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void logoutWipesTheUserAndEndsTheApp() throws Exception {
		HomeDrawerActivity home = JobSteps.home(app, "LOSS_VIEW");

		home.findViewById(R.id.btnLogout).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().startsWith("This will log you out"));
		// The try-with-resources removes the security manager even if the wait fails, so later
		// tests can exit normally.
		try (JobSteps.ExitGuard guard = new JobSteps.ExitGuard()) {
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The logout work runs on real threads. waitFor polls every 50 ms for up to 200
			// rounds, about 10 s, running the looper between polls.
			JobSteps.waitFor(() -> guard.exits == 1);
		}

		assertEquals(0, LossFixture.count("SELECT COUNT(*) FROM SUPERVISORINFO"));
		// The wipe keeps only the APP_INSTALL_ID row of USERCONFIGURATIONS and deletes every other
		// row there.
		assertEquals(0, LossFixture.count("SELECT COUNT(*) FROM USERCONFIGURATIONS WHERE TYPE<>'APP_INSTALL_ID'"));
		assertEquals(1, LossFixture.count("SELECT COUNT(*) FROM USERCONFIGURATIONS WHERE TYPE='APP_INSTALL_ID'"));
		assertTrue(app.getSharedPreferences(PermissionUtils.SHARED_PREFS_FILE, Context.MODE_PRIVATE).getAll().isEmpty());
		assertTrue(home.isFinishing());
	}
}
