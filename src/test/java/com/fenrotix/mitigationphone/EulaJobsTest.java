/*
 * Covers the licence screen shown at launch to a logged-in user who has no EulaLicense
 * configuration row. eulaScreen launches once, seeds a past login, deletes those rows and launches
 * again, expecting LicenseDisplayActivity. Accepting writes the user's licence rows and opens Home
 * with the download extra set. Rejecting deletes every supervisor row, finishes the screen and
 * kills the process. The closeDatabase rule closes the database after each test.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.fenrotix.mitigationphone.util.data.DBInitializer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** A user who has not accepted the EULA sees it at start; accept opens Home, reject wipes the user and exits. */
@RunWith(RobolectricTestRunner.class)
public class EulaJobsTest {

	@Rule
	public final TestRule closeDatabase = JobSteps.closeDatabaseAfter();

	private final Application app = RuntimeEnvironment.getApplication();

	/** The launcher after a login whose user has not accepted the EULA yet. */
	private LicenseDisplayActivity eulaScreen() throws Exception {
		StartApp.launch(app);
		PastLogin.seed(app);
		DBInitializer.getDbHelper().getWritableDatabase()
				.delete("USERCONFIGURATIONS", "TYPE=?", new String[] { "EulaLicense" });
		// The second launch sees the seeded user without a EulaLicense row, so the launcher must
		// be the licence screen.
		Activity screen = StartApp.launch(app);
		assertEquals(LicenseDisplayActivity.class, screen.getClass());
		return (LicenseDisplayActivity) screen;
	}

	@Test
	public void acceptShowsTheLicenceThenRecordsItAndOpensHome() throws Exception {
		LicenseDisplayActivity eula = eulaScreen();
		WebView page = (WebView) eula.findViewById(R.id.psywebview);
		// The licence text is loaded into the WebView through loadDataWithBaseURL, so the test
		// checks that call's data.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("placeholder for the licence agreement"));

		eula.findViewById(R.id.ButtonAccept).performClick();

		// Accepting writes two rows for the user: EulaLicense with value 1, and a LICENSE row.
		assertEquals(1, LossFixture.count("SELECT COUNT(*) FROM USERCONFIGURATIONS WHERE USER_ID=? AND TYPE='EulaLicense' AND CONFIG_VALUE='1'", PastLogin.USER_ID));
		assertEquals(1, LossFixture.count("SELECT COUNT(*) FROM USERCONFIGURATIONS WHERE USER_ID=? AND TYPE='LICENSE'", PastLogin.USER_ID));
		HomeDrawerActivity home = JobSteps.open(eula, HomeDrawerActivity.class);
		// Home is started with the download extra set to true, and the licence screen finishes.
		assertTrue(home.getIntent().getBooleanExtra("download", false));
		assertTrue(eula.isFinishing());
	}

	@Test
	public void rejectWipesTheUserAndEndsTheApp() throws Exception {
		LicenseDisplayActivity eula = eulaScreen();

		eula.findViewById(R.id.ButtonReject).performClick();

		// Rejecting removes every supervisor row, not only the current user's.
		assertEquals(0, LossFixture.count("SELECT COUNT(*) FROM SUPERVISORINFO"));
		assertTrue(eula.isFinishing());
		// ShadowProcess records that the app killed its own process.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
