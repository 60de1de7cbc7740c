package com.fenrotix.mitigationphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.AdapterView;

import com.fenrotix.mitigationphone.util.data.DBInitializer;

import java.security.Permission;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;

/** Test steps the job tests share: reach Home, tap menus, open the started screen, wait, count rows. */
final class JobSteps {

	private JobSteps() {
	}

	/**
	 * Closes the database after the test. DBInitializer keeps its helper in a static, which outlives
	 * the test's application and files, so the next test's launch would see this test's user.
	 */
	static TestRule closeDatabaseAfter() {
		return new ExternalResource() {
			@Override
			protected void after() {
				DBInitializer.getDbHelper().close();
			}
		};
	}

	/** Home as a user reaches it after a past login. */
	static HomeDrawerActivity home(Application app, String... permissions) throws Exception {
		StartApp.launch(app);
		PastLogin.seed(app, permissions);
		return (HomeDrawerActivity) StartApp.launch(app);
	}

	/** Taps the row of a list or grid that shows this label. */
	static void tap(AdapterView<?> list, String label) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (label.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no row " + label);
	}

	/** The screen the activity started last, created and resumed. */
	static <T extends Activity> T open(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !expected.getName().equals(next.getComponent().getClassName()))
			throw new AssertionError("expected " + expected.getSimpleName() + ", started " + next);
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background tasks run on real threads). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			Thread.sleep(50);
			idle();
		}
		if (!condition.call())
			throw new AssertionError("timed out");
	}

	/** The first column of the first row, or null. */
	static String text(String sql, String... args) {
		Cursor c = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(sql, args);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * Turns System.exit into a SecurityException while installed, so code that ends the process
	 * (DBWiper) runs to its end and the test JVM stays; exits counts the calls.
	 */
	static final class ExitGuard extends SecurityManager implements AutoCloseable {
		int exits;

		ExitGuard() {
			System.setSecurityManager(this);
		}

		@Override
		public void checkExit(int status) {
			exits++;
			throw new SecurityException("exit " + status);
		}

		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkPermission(Permission perm, Object context) {
		}

		@Override
		public void close() {
			System.setSecurityManager(null);
		}
	}
}
