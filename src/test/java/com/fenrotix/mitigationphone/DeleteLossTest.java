/*
 * Seeds three losses, deletes the first row from the My Loss list, and checks that both the LOSS
 * table and the on-screen counter drop to 2. It then goes back, opens Settings, chooses the sixth
 * delete-range entry and confirms. Because that delete runs in the background, the test keeps
 * idling until the table is empty.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A loss is deleted from the device from its row in My Loss, and the rest from Settings (all losses). */
@RunWith(RobolectricTestRunner.class)
public class DeleteLossTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void deletesFromTheListThenAllFromSettings() throws Exception {
		Activity home = LossFixture.home(app);
		LossFixture.loss("G1", "Ann", "Smith", "CLM-100", false);
		LossFixture.loss("G2", "Bob", "Jones", "CLM-200", false);
		LossFixture.loss("G3", "Cy", "Young", "CLM-300", false);
		Activity list = LossFixture.open(home, "My Loss");
		ListView rows = list.findViewById(R.id.lvLossList);

		// Only counts are asserted, so the test does not depend on which loss the list puts in row
		// 0.
		LossFixture.row(rows, 0).findViewById(R.id.deleteLoss).performClick();
		LossFixture.confirm();
		assertEquals(2, LossFixture.count("SELECT COUNT(*) FROM LOSS"));
		// The counter must change on the open screen, without reloading the list.
		assertEquals("2", ((TextView) list.findViewById(R.id.TextViewCnt)).getText().toString());

		list.findViewById(R.id.clmselectback).performClick();
		Activity settings = LossFixture.open(OpenLoss.next(list), "Settings");
		((Spinner) settings.findViewById(R.id.spndelrange)).setSelection(5);
		// The spinner index must be set before this tap, because the tap starts the delete for
		// whatever range is selected.
		settings.findViewById(R.id.TextView64).performClick();
		LossFixture.confirm();
		// The delete of all losses finishes off the main looper, so the loop idles up to 100 times
		// and stops as soon as the count reaches 0; the assertion below then fails if it never
		// did.
		for (int i = 0; i < 100 && LossFixture.count("SELECT COUNT(*) FROM LOSS") > 0; i++) {
			OpenLoss.idle();
		}
		assertEquals(0, LossFixture.count("SELECT COUNT(*) FROM LOSS"));
	}
}
