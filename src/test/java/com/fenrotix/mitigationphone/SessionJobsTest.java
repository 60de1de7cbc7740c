/*
 * Tests session handling: the notice shown once when the stored access token has expired, and the
 * lock the app opens after a long time away. JobSteps.home sets up a logged-in home screen, and
 * the rule closes the database after each test. lockAfterThreeHoursAway fakes the time away by
 * rewinding MyApplication's private lastInteractionTime between screen-off and screen-on
 * broadcasts. It keeps the lock's controller in lockScreen, so closeLock can tear it down. The
 * lock tests then check that a wrong password, or an SSO sign-in that fails, keeps the lock open,
 * and that Cancel logs out once home resumes.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBInitializer;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The token-expiry notice, and the lock after inactivity that only the password (or SSO) opens. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

	@Rule
	public final TestRule closeDatabase = JobSteps.closeDatabaseAfter();

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set only by lockAfterThreeHoursAway; it stays null in the token test, so closeLock skips it
	 * there.
	 */
	private ActivityController<PasswordPromptActivity> lockScreen;

	/** The system destroys the lock once it is finished (or the process ends); activityLoaded follows. */
	@After
	public void closeLock() {
		if (lockScreen != null)
			lockScreen.pause().stop().destroy();
	}

	@Test
	public void expiredTokenShowsTheNoticeOnce() throws Exception {
		HomeDrawerActivity home = JobSteps.home(app);
		// The JWT exp claim counts seconds since 1970, so 1000 is long past and the token counts
		// as expired.
		DBInitializer.getDbHelper().getWritableDatabase().execSQL("UPDATE SUPERVISORINFO SET ACCESS_TOKEN=?", new Object[] { jwt("{\"exp\":1000}") });

		new LoginSession(home).run();
		TokenExpiredActivity notice = JobSteps.open(DBInitializer._context, TokenExpiredActivity.class);
		// A second check, after the notice is already open.
		new LoginSessionQuickMenu((MyApplication) app).run();

		// The second check starts no further activity, so the notice is shown only once.
		assertNull(shadowOf(DBInitializer._context).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Your login session has expired."));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		JobSteps.idle();
		assertTrue(notice.isFinishing());
		// The expiry popup flag is cleared to an empty value once the notice is confirmed.
		assertEquals("", Utils.getKeyValue(Constants.EXPIRY_POPUP_KEY));
	}

	@Test
	public void inactivityLocksTheAppUntilThePasswordIsGiven() throws Exception {
		JobSteps.home(app);
		PasswordPromptActivity lock = lockAfterThreeHoursAway();

		EditText pass = (EditText) lock.findViewById(R.id.pass);
		pass.setText("wrong");
		lock.findViewById(R.id.loginok).performClick();
		JobSteps.idle();
		// A wrong password leaves a toast, and the lock stays up.
		assertEquals("Please enter a correct password to continue.", ShadowToast.getTextOfLatestToast());
		assertFalse(lock.isFinishing());
		pass.setText("secret");
		lock.findViewById(R.id.loginok).performClick();
		// The right password finishes the lock without idling first.
		assertTrue(lock.isFinishing());
	}

	@Test
	public void cancelOnTheLockLogsOutWhenHomeResumes() throws Exception {
		JobSteps.home(app);
		// A home screen of its own is paused so that it can be resumed after Cancel, which is
		// where the logout happens.
		ActivityController<HomeDrawerActivity> home = Robolectric.buildActivity(HomeDrawerActivity.class).setup();
		home.pause();
		PasswordPromptActivity lock = lockAfterThreeHoursAway();

		lock.findViewById(R.id.logincancel).performClick();
		// Cancel only sets the FORCELOGOUT flag; the logout waits for home to resume.
		assertEquals("1", Utils.getKeyValue("FORCELOGOUT"));
		try (JobSteps.ExitGuard guard = new JobSteps.ExitGuard()) {
			home.resume();
			// ExitGuard counts the process exits that the logout asks for; exactly one is
			// expected.
			JobSteps.waitFor(() -> guard.exits == 1);
		}
		// Logging out removes the supervisor row and clears the flag.
		assertEquals(0, LossFixture.count("SELECT COUNT(*) FROM SUPERVISORINFO"));
		assertEquals("", Utils.getKeyValue("FORCELOGOUT"));
	}

	@Test
	public void ssoUserUnlocksOnlyThroughSignInAndBackDoesNotLeave() throws Exception {
		JobSteps.home(app);
		DBInitializer.getDbHelper().getWritableDatabase().execSQL("UPDATE SUPERVISORINFO SET IS_SSO_USER=1");
		// An ID token with issuer, subject and email claims, as the sign-in stores it for the
		// user.
		DBInitializer.getDbHelper().getWritableDatabase().execSQL("INSERT INTO USERCONFIGURATIONS(USER_ID, TYPE, CONFIG_VALUE) VALUES(?, 'ID_TOKEN', ?)",
				new Object[] { PastLogin.USER_ID, jwt("{\"iss\":\"idp\",\"sub\":\"u1\",\"emails\":[\"tech1@example.com\"]}") });
		PasswordPromptActivity lock = lockAfterThreeHoursAway();

		Button unlock = (Button) lock.findViewById(R.id.loginok);
		assertEquals("Unlock with SSO", unlock.getText().toString());
		// For an SSO user the password field is hidden and the button unlocks through sign-in
		// instead.
		assertEquals(View.GONE, lock.findViewById(R.id.pass).getVisibility());
		assertTrue(lock.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null)); // Back is swallowed
		unlock.performClick();
		JobSteps.idle();
		// The sign-in fails in this environment with an "Error::" toast, and the lock stays open.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error::"));
		assertFalse(lock.isFinishing());
	}

	/** A token as the sign-in stores it: header, claims, signature. */
	private static String jwt(String claims) {
		// Only the middle segment holds content; URL_SAFE, NO_WRAP and NO_PADDING give the
		// base64url form used by JWT segments.
		return "h." + Base64.encodeToString(claims.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".s";
	}

	/** The app in front, the screen off and, three hours later, on again: the inactivity watcher the app started opens the lock. */
	private PasswordPromptActivity lockAfterThreeHoursAway() throws Exception {
		ActivityManager.RunningAppProcessInfo front = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
		front.uid = app.getApplicationInfo().uid;
		front.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		// The app is listed as a foreground process, so it counts as in front when the screen
		// comes back on.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(front));
		Field away = MyApplication.class.getDeclaredField("lastInteractionTime");
		away.setAccessible(true);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Screen-off records the last interaction time; waiting for it to be non-zero makes the
		// rewind below apply to that value.
		JobSteps.waitFor(() -> away.getLong(app) != 0);
		// Three hours is 3 * 60 * 60 * 1000 = 10,800,000 ms taken off the recorded time.
		away.setLong(app, away.getLong(app) - 3 * 60 * 60 * 1000L);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		JobSteps.waitFor(() -> shadowOf(DBInitializer._context).peekNextStartedActivity() != null);
		Intent started = shadowOf(DBInitializer._context).getNextStartedActivity();
		// The started activity must be the password lock.
		assertEquals(PasswordPromptActivity.class.getName(), started.getComponent().getClassName());
		// The controller is kept in lockScreen so that closeLock can pause, stop and destroy it
		// after the test.
		lockScreen = Robolectric.buildActivity(PasswordPromptActivity.class, started).setup();
		return lockScreen.get();
	}
}
