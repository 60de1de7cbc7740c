/*
 * Robolectric tests of the line items and custom pricing screens of a priced loss, run against the
 * local server that ServerJobTest provides. Each test opens the loss's trip with PricedLoss.open,
 * reaches Line Items through the drawer, and closes it to get the area list. From there a test
 * picks a place and adds a line item, or goes on to Custom Pricing to open a quote's totals or
 * start a new quote. Seed rows are written with PricedLoss.insert as a table name followed by
 * column, value pairs, and results are read back with OpenLoss.value.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The line items' area list shows the loss's places, and a chosen place gets its line items;
 * custom pricing lists the loss's pricing references with their quotes, a signed quote opens its
 * totals, and a new quote of a place takes the items the custom price list download stored at the
 * price list's price.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomPricingJobTest extends ServerJobTest {

	@Test
	public void signedQuoteOpensItsTotals() throws Exception {
		TripSelectActivity trip = PricedLoss.open(app);
		// These rows chain together: a pricing reference PR1, a work authorization type WA1, a
		// FORM_MAPPING tying form WA1 to PR1, and a saved store row for the loss on template WA1
		// with TAG 1. The totals intent is later expected to carry WA1 and version 1.
		PricedLoss.insert("PRICING_REFERENCE", "ID", "PR1", "PRI_REF_NM", "Mold remediation", "ACTIVE", "1");
		PricedLoss.insert("WORK_AUTH_TYPE", "GUID_TX", "WA1", "WORK_NM", "Mold quote");
		PricedLoss.insert("FORM_MAPPING", "FORMID", "WA1", "REFERENCEID", "PR1", "ACTIVE", "1");
		PricedLoss.insert("WORKAUTHORIZATION_SAVETEMPLATE_STORE", "GUID_TX", "ST1", "PROJECT_ID_TX", PricedLoss.LOSS,
				"TEMPLATE_ID_TX", "WA1", "TAG", "1", "ACTIVE", "1", "CREATION_DT", "2026-12-01 10:00:00");
		Activity lineItems = PricedLoss.drawer(trip, "Line Items");
		// Closing Line Items leads to the area list, whose rows are the loss's places.
		lineItems.findViewById(R.id.ButtonClose).performClick();
		Activity areas = OpenLoss.next(lineItems);
		ListView places = (ListView) areas.findViewById(R.id.listView1);
		// The label is matched exactly, including its eight leading spaces and the literal {0}.
		assertEquals("        Kitchen {0}", ((TextView) places.getAdapter().getView(2, null, places).findViewById(R.id.label)).getText().toString());
		Activity pricing = PricedLoss.workflow(areas, R.id.Button01, "Custom Pricing");

		ListView tree = (ListView) pricing.findViewById(R.id.treeViewPic);
		// Joining each row's description with ';' checks the tree's whole content and order in one
		// assert: the reference row, then its signed quote.
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < tree.getAdapter().getCount(); i++) {
			shown.append(((TextView) tree.getAdapter().getView(i, null, tree).findViewById(R.id.demo_list_item_description)).getText()).append(';');
		}
		assertEquals("Mold remediation;Quote#1(Signed);", shown.toString());
		// Row 1 is the quote; clicking it starts CustomPricingTotalsPage rather than opening a
		// screen here, so the test reads the started intent.
		PricedLoss.click(tree, 1);
		Intent totals = shadowOf(pricing).getNextStartedActivity();
		assertEquals(CustomPricingTotalsPage.class.getName(), totals.getComponent().getClassName());
		assertEquals("WA1", totals.getStringExtra("WOID"));
		assertEquals(1, totals.getIntExtra("STOREVERSION", 0));
	}

	@Test
	public void aPlaceChosenInLineItemsGetsTheItem() throws Exception {
		Activity lineItems = PricedLoss.drawer(PricedLoss.open(app), "Line Items");
		lineItems.findViewById(R.id.ButtonClose).performClick();
		Activity areas = OpenLoss.next(lineItems);
		// Row 2 of the area list is the Kitchen place shown in the previous test.
		PricedLoss.click((ListView) areas.findViewById(R.id.listView1), 2);
		Activity kitchen = OpenLoss.next(areas);
		((EditText) kitchen.findViewById(R.id.etLineItemSearch)).setText("extraction");
		PricedLoss.click((ListView) kitchen.findViewById(R.id.lvLineItemSearch), 0);
		AlertDialog quantity = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(quantity).getView()).setText("40");
		// The quantity typed in the dialog is saved only when the positive button is pressed, and
		// the idle wait lets that write finish.
		quantity.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		OpenLoss.idle();

		// Joining ITEM_CD and ATT_QTY with a space checks the item code and its quantity in one
		// value.
		assertEquals("EXT 40", OpenLoss.value("SELECT ITEM_CD||' '||ATT_QTY FROM LINE_ITEM WHERE PARENT_ID_NB=? AND ACTIVE='1'", PricedLoss.AREA));
	}

	@Test
	public void aNewQuoteOfAPlaceTakesItemsAtTheirPrice() throws Exception {
		TripSelectActivity trip = PricedLoss.open(app);
		LocalServer.storeUrl(server);
		// Ticking PriceList and downloading stores the server's custom price lists before the
		// quote is started.
		Activity downloads = LocalServer.open(new Intent(app, DownloadMenuActivity.class));
		((CheckBox) downloads.findViewById(R.id.PriceList)).setChecked(true);
		downloads.findViewById(R.id.ButtonDownload).performClick();
		LocalServer.next(downloads);
		Activity lineItems = PricedLoss.drawer(trip, "Line Items");
		lineItems.findViewById(R.id.ButtonClose).performClick();
		Activity pricing = PricedLoss.workflow(OpenLoss.next(lineItems), R.id.Button01, "Custom Pricing");
		ListView tree = (ListView) pricing.findViewById(R.id.treeViewPic);
		// buttonQuote on the reference row, row 0, starts a new quote and leads to the place list.
		tree.getAdapter().getView(0, null, tree).findViewById(R.id.buttonQuote).performClick();
		Activity places = OpenLoss.next(pricing);
		PricedLoss.click((ListView) places.findViewById(R.id.listView1), 2);
		Activity quote = OpenLoss.next(places);
		Dialog priceLists = ShadowDialog.getLatestDialog();
		PricedLoss.click((ListView) priceLists.findViewById(R.id.listPrList), 1); // Springfield Custom (the lists sort by name)
		priceLists.findViewById(R.id.btnSave).performClick();
		ListView items = (ListView) quote.findViewById(R.id.lvPricingItems);
		// The price list's items load in the background, so the test waits until the list shows
		// exactly two before clicking.
		JobSteps.waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() == 2);
		PricedLoss.click(items, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		OpenLoss.idle();

		// The saved item must carry the price list's rate of 2.5 and quantity 100.0, under the
		// area and the chosen price template.
		assertEquals("EXT 2.5 100.0", OpenLoss.value("SELECT ITEM_CD||' '||RATE_VALUE||' '||QTY_VALUE FROM PRICING_SAVED_ITEMS"
				+ " WHERE PARENT_ID=? AND PRI_TEMP_ID='f1a2b3c4-0301-4d5e-8f90-1a2b3c4d6301' AND ACTIVE='1'", PricedLoss.AREA));
	}

	/** Line Items' worksheet download stores the server's worksheets and reopens the line items. */
	@Test
	public void worksheetsDownloadFromLineItems() throws Exception {
		TripSelectActivity trip = PricedLoss.open(app);
		LocalServer.storeUrl(server);
		Activity lineItems = PricedLoss.drawer(trip, "Line Items");
		lineItems.findViewById(R.id.workSheet).performClick();
		// The worksheet download ends by starting LineItemsActivity again, which the returned
		// intent shows.
		Intent reopened = LocalServer.next(lineItems);

		assertEquals(LineItemsActivity.class.getName(), reopened.getComponent().getClassName());
		assertEquals("XM8", OpenLoss.value("SELECT VENDOR_CODE FROM WORKSHEET_MASTER WHERE GUID_TX=?", "b1c2d3e4-1001-4f5a-9b6c-7d8e9f0a1001"));
	}
}
