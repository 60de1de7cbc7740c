/*
 * Inflates every layout file in the source tree against a plain Activity, collecting failures
 * instead of stopping at the first one. The final assertion then lists every layout that broke at
 * once.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every layout the app ships inflates: no missing view class, drawable or style. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	@Test
	public void everyLayoutInflates() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutInflater inflater = LayoutInflater.from(activity);
		List<String> failed = new ArrayList<String>();
		// The path is relative to the working directory, so the test must run from the module
		// directory.
		String[] names = new File("src/main/res/layout").list();
		for (String file : names) {
			String name = file.replace(".xml", "");
			// getIdentifier returns 0 for a name it does not know. Inflating 0 then throws, and
			// the failure is recorded for that layout.
			int id = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
			try {
				// A parent is given so the layout params resolve, but attachToRoot is false, so
				// nothing is added to it.
				inflater.inflate(id, new FrameLayout(activity), false);
			} catch (Exception e) {
				failed.add(name + ": " + e);
			}
		}
		// This guards against scanning the wrong or a near-empty directory, where an empty failure
		// list would prove nothing.
		assertTrue(names.length > 100);
		assertEquals(new ArrayList<String>(), failed);
	}
}
