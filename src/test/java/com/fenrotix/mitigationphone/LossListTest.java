/*
 * Drives the My Loss screen over losses inserted straight into the LOSS table. It types into the
 * search box and checks the count label and the first rendered row. It also checks the
 * export-state radio filter and the row buttons that start other screens. LossFixture supplies
 * Home and the rows; LocalServer.next waits for, and pops, each started intent.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenrotix.mitigationphone.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My Loss lists the device's losses, filters as the user types or by export state, shows the legend and opens a row's actions. */
@RunWith(RobolectricTestRunner.class)
public class LossListTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void myLossListsFiltersAndOpensARow() throws Exception {
		Activity home = LossFixture.home(app);
		LossFixture.loss("G1", "Ann", "Smith", "CLM-100", false);
		// G2 is the only loss seeded as changed (IS_CHANGED "1", DIRTY 1). The radio filter below
		// relies on this.
		LossFixture.loss("G2", "Bob", "Jones", "CLM-200", true);
		Activity list = LossFixture.open(home, "My Loss");
		TextView count = list.findViewById(R.id.TextViewCnt);
		ListView rows = list.findViewById(R.id.lvLossList);
		assertEquals("2", count.getText().toString());

		((EditText) list.findViewById(R.id.editTextSrch)).setText("smith");
		// The search "smith" matches "Ann Smith", so the match ignores case.
		assertEquals("1", count.getText().toString());
		assertEquals("Ann Smith", ((TextView) LossFixture.row(rows, 0).findViewById(R.id.text12)).getText().toString());

		((RadioButton) list.findViewById(R.id.radioNe)).setChecked(true);
		assertEquals("1", count.getText().toString());
		// Bob Jones shows while the box still holds "smith", so the radioNe filter replaces the
		// text filter's result rather than narrowing it.
		assertEquals("Bob Jones", ((TextView) LossFixture.row(rows, 0).findViewById(R.id.text12)).getText().toString());

		list.findViewById(R.id.button19).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		LossFixture.row(rows, 0).findViewById(R.id.editLoss).performClick();
		// LocalServer.next returns null if no screen starts within about 10 s, so a missing start
		// fails at getComponent.
		Intent edit = LocalServer.next(list);
		assertEquals(CreateLossActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("G2", edit.getStringExtra("lossGuid"));

		LossFixture.row(rows, 0).findViewById(R.id.start).performClick();
		Intent open = LocalServer.next(list);
		assertNotNull(open);
		assertEquals(TripSelectActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("LOSSLIST", open.getStringExtra("FROMSCREEN"));
		// Start also stores the row's loss under LOSS_ID_KEY, the key other screens read the
		// chosen loss from.
		assertEquals("G2", Utils.getKeyValue("LOSS_ID_KEY"));
	}

	@Test
	public void filterMatchesClaimOrAddressAndOffersTheServerSearchWhenNothingMatches() throws Exception {
		Activity home = LossFixture.home(app);
		LossFixture.loss("G1", "Ann", "Smith", "CLM-100", false);
		LossFixture.loss("G2", "Bob", "Jones", "CLM-200", false);
		Activity list = LossFixture.open(home, "My Loss");
		EditText search = list.findViewById(R.id.editTextSrch);
		TextView count = list.findViewById(R.id.TextViewCnt);

		// "clm-2" matches only CLM-200, so the claim number is searched, again ignoring case.
		search.setText("clm-2");
		assertEquals("1", count.getText().toString());
		search.setText("main st");
		// Both losses are seeded with address "1 Main St", so "main st" keeps both.
		assertEquals("2", count.getText().toString());

		search.setText("zzz");
		assertEquals(View.GONE, count.getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.button19).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.imageView1).getVisibility());
		// With no match, the list loses its adapter and the count and legend button hide.
		// imageView1 shows in their place.
		assertEquals(null, ((ListView) list.findViewById(R.id.lvLossList)).getAdapter());

		search.setText("");
		// Clearing the box restores the full list of two and hides imageView1 again.
		assertEquals("2", count.getText().toString());
		assertEquals(View.GONE, list.findViewById(R.id.imageView1).getVisibility());
	}

	@Test
	public void openingALossGivesTheFacesOfABarePartitionWallTheirOwnAreaIndex() throws Exception {
		Activity home = LossFixture.home(app);
		LossFixture.loss("G1", "Ann", "Smith", "CLM-100", false);
		// The loss gets one level holding one area, with a bare PartitionWall placed in that area.
		OpenLoss.row("DRY_LEVEL", "GUID_TX", "LV1", "PARENT_ID_TX", "G1", "LEVEL_NM", "Basement", "ACTIVE", "1");
		OpenLoss.row("DRY_AREA", "GUID_TX", "AR1", "PARENT_ID_TX", "LV1", "AREA_NM", "Laundry", "ACTIVE", "1");
		OpenLoss.row("FLOOROBJECT", "UNIQUEID", "WALL1", "NAME", "Divider", "TYPE", "PartitionWall", "PARENTID", "AR1",
				"FLOORID", "LV1", "ACTIVE", "1");
		Activity list = LossFixture.open(home, "My Loss");
		ListView rows = list.findViewById(R.id.lvLossList);
		// Opened, then opened again from the list: the second opening works on the selected loss.
		LossFixture.row(rows, 0).findViewById(R.id.start).performClick();
		LossFixture.row(rows, 0).findViewById(R.id.start).performClick();

		// Two MoistureArea objects under WALL1 must each carry an AreaIndex property.
		assertEquals(2, LossFixture.count("SELECT COUNT(*) FROM FLOOROBJECTPROPERTIES P JOIN FLOOROBJECT F ON F.UNIQUEID=P.PARENTID"
				+ " WHERE F.PARENTID='WALL1' AND F.TYPE='MoistureArea' AND P.PROPERTYNAME='AreaIndex'"));
		// The wall itself must get no property rows.
		assertEquals(0, LossFixture.count("SELECT COUNT(*) FROM FLOOROBJECTPROPERTIES WHERE PARENTID='WALL1'"));
	}
}
