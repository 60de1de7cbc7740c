package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Loss home records on site / off site and opens the loss's edit and mold screens. Nothing in
 * the first commit starts this screen (audit B1), so the test starts it as a starter would: with
 * the loss chosen under LOSS_ID_KEY, after a past login.
 */
@RunWith(RobolectricTestRunner.class)
public class LossHomeTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private static Activity lossHome() {
		return Robolectric.buildActivity(LossHomeActivity.class).setup().get();
	}

	private static void tap(Activity screen, String label) {
		ListView menu = screen.findViewById(R.id.Listnewloss);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (label.equals(menu.getAdapter().getItem(i))) {
				menu.performItemClick(LossFixture.row(menu, i), i, i);
				return;
			}
		}
		throw new AssertionError("no menu item " + label);
	}

	@Test
	public void recordsOnSiteAndOpensEditAndMoldJob() throws Exception {
		LossFixture.home(app);
		LossFixture.loss("G1", "Ann", "Smith", "CLM-100", false);
		Utils.setKeyValue("LOSS_ID_KEY", "G1");
		Activity home = lossHome();

		tap(home, "I am on-site");
		LossFixture.confirm();
		assertEquals(1, LossFixture.count("SELECT COUNT(*) FROM PAD_DATES WHERE PARENT_ID_NB='G1' AND NM='On Site' AND TYPE='NS'"));
		assertEquals(LossListActivity.class.getName(), LocalServer.next(home).getComponent().getClassName());

		home = lossHome();
		assertEquals("I am off-site", ((ListView) home.findViewById(R.id.Listnewloss)).getAdapter().getItem(0));
		tap(home, "Edit Loss Info");
		Intent edit = LocalServer.next(home);
		assertEquals(CreateLossActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("G1", edit.getStringExtra("lossGuid"));
		tap(home, "Mold Job");
		assertEquals(MoldJobActivity.class.getName(), LocalServer.next(home).getComponent().getClassName());
	}

	@Test
	public void aLossWithNoJobTypeShowsTheWaterWorkflowAndItsSummary() throws Exception {
		LossFixture.home(app);
		LossFixture.loss("G1", "Ann", "Smith", "CLM-100", false); // downloaded without a job type
		Utils.setKeyValue("LOSS_ID_KEY", "G1");
		tap(lossHome(), "Mitigation Workflow");
		ListView steps = ShadowDialog.getLatestDialog().findViewById(R.id.ListView01);
		assertEquals("Dry Chambers", steps.getAdapter().getItem(5));

		// nothing in the tree starts the summary (LossHomeActivity's "Details" is not in its menu)
		ListView summary = Robolectric.buildActivity(LossSummaryActivity.class).setup().get().findViewById(android.R.id.list);
		assertEquals("L-G1", ((TextView) LossFixture.row(summary, 0).findViewById(R.id.text2)).getText().toString());
	}
}
