package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J36: the line items' area list shows the loss's places; custom pricing lists the loss's pricing
 * references with their quotes, and a signed quote opens its totals.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomPricingJobTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void signedQuoteOpensItsTotals() throws Exception {
		TripSelectActivity trip = PricedLoss.open(app);
		PricedLoss.insert("PRICING_REFERENCE", "ID", "PR1", "PRI_REF_NM", "Mold remediation", "ACTIVE", "1");
		PricedLoss.insert("WORK_AUTH_TYPE", "GUID_TX", "WA1", "WORK_NM", "Mold quote");
		PricedLoss.insert("FORM_MAPPING", "FORMID", "WA1", "REFERENCEID", "PR1", "ACTIVE", "1");
		PricedLoss.insert("WORKAUTHORIZATION_SAVETEMPLATE_STORE", "GUID_TX", "ST1", "PROJECT_ID_TX", PricedLoss.LOSS,
				"TEMPLATE_ID_TX", "WA1", "TAG", "1", "ACTIVE", "1", "CREATION_DT", "2026-12-01 10:00:00");
		Activity lineItems = PricedLoss.drawer(trip, "Line Items");
		lineItems.findViewById(R.id.ButtonClose).performClick();
		Activity areas = PricedLoss.next(lineItems);
		ListView places = (ListView) areas.findViewById(R.id.listView1);
		assertEquals("        Kitchen {0}", ((TextView) places.getAdapter().getView(2, null, places).findViewById(R.id.label)).getText().toString());
		Activity pricing = PricedLoss.workflow(areas, R.id.Button01, "Custom Pricing");

		ListView tree = (ListView) pricing.findViewById(R.id.treeViewPic);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < tree.getAdapter().getCount(); i++) {
			shown.append(((TextView) tree.getAdapter().getView(i, null, tree).findViewById(R.id.demo_list_item_description)).getText()).append(';');
		}
		assertEquals("Mold remediation;Quote#1(Signed);", shown.toString());
		PricedLoss.click(tree, 1);
		Intent totals = shadowOf(pricing).getNextStartedActivity();
		assertEquals(CustomPricingTotalsPage.class.getName(), totals.getComponent().getClassName());
		assertEquals("WA1", totals.getStringExtra("WOID"));
		assertEquals(1, totals.getIntExtra("STOREVERSION", 0));
	}
}
