/*
 * Drives the loss's Pictures step from a guideline to a saved picture, and checks that the picture
 * lands in LOSSPIC under the guideline's tag. Both tests open the guideline screen with
 * OpenLoss.step, with one FRONT guideline set up in the lambda they pass. Since the list mixes
 * section headers with guideline rows, they find the guideline's row with guidelineRow. The second
 * test takes the same path with the alerts filter switched on.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The loss's picture guideline leads to its picture, which is saved under the guideline's tag. */
@RunWith(RobolectricTestRunner.class)
public class PictureGuidelinesTest {

	@Test
	public void guidelineOpensItsPictureListAndTheShotCarriesItsTag() throws Exception {
		Activity guide = OpenLoss.step(RuntimeEnvironment.getApplication(), "Pictures",
				() -> OpenLoss.guideline("FRONT", "Front of house", "Show the front door"));
		assertEquals(PictureGuideActivity.class, guide.getClass());
		ListView guidelines = (ListView) guide.findViewById(R.id.lstvwpic);
		View row = guidelineRow(guidelines);
		// No LOSSPIC row carries the FRONT tag yet, and the bracketed number reads 0. In
		// PictureRulesTest, one BACK picture shows as [1].
		assertEquals("Front of house [0]", ((TextView) row.findViewById(R.id.text1)).getText().toString());
		assertEquals("Show the front door", ((TextView) row.findViewById(R.id.text2)).getText().toString());

		// The click goes to the row's guide view rather than to the ListView item, because that
		// view is what marks a guideline row.
		row.findViewById(R.id.guide).performClick();
		Activity area = OpenLoss.next(guide);
		assertEquals("Take this picture", ((TextView) area.findViewById(R.id.textView47)).getText().toString());
		((ListView) area.findViewById(R.id.listView3)).performItemClick(null, 0, 0);
		Activity pictures = OpenLoss.next(area);
		OpenLoss.shoot(pictures);

		// Exactly one active, LOSS-parented row tagged FRONT shows that the shot kept the
		// guideline's tag instead of being saved untagged.
		assertEquals(1, OpenLoss.count("SELECT * FROM LOSSPIC WHERE TAG='FRONT' AND PARENT_TYPE='LOSS' AND ACTIVE='1'"));
	}

	@Test
	public void anAlertOnlyGuidelineOpensWithItsAlert() throws Exception {
		Activity guide = OpenLoss.step(RuntimeEnvironment.getApplication(), "Pictures",
				() -> OpenLoss.guideline("FRONT", "Front of house", "Show the front door"));
		((RadioButton) guide.findViewById(R.id.radioAlerts)).setChecked(true);
		ListView guidelines = (ListView) guide.findViewById(R.id.lstvwpic);

		// FRONT still has no picture, so it stays listed under the alerts filter, and its click
		// reaches the same "Take this picture" screen.
		guidelineRow(guidelines).findViewById(R.id.guide).performClick();
		Activity area = OpenLoss.next(guide);

		assertEquals("Take this picture", ((TextView) area.findViewById(R.id.textView47)).getText().toString());
	}

	/** The first row of the sectioned list that is a guideline, not a section header. */
	static View guidelineRow(ListView list) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Passing a null convertView makes the adapter build each row fresh, so every row's
			// views can be inspected on their own.
			View v = adapter.getView(i, null, list);
			// Section header rows have no guide view, so the first row that has one is the first
			// guideline.
			if (v.findViewById(R.id.guide) != null) {
				return v;
			}
		}
		// Failing here gives a clear reason instead of a NullPointerException later in the test.
		throw new AssertionError("no guideline row");
	}
}
