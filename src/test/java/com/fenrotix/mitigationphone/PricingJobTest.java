/*
 * Walks the pricing screens of a loss that PricedLoss opens: the drawer's Line Items, the
 * workflow's Estimate, then tabs 0 (price list), 2 (adjustments) and 3 (estimate). The price list
 * rows chain PRICELISTS to PRICING_FRANCHISE_PRICELIST for franchise FR01, then to PRICELIST_ITEMS
 * for class 2 category 1, which matches the seeded room. A second test renders the estimate under
 * a German locale. A third checks that a typed adjustment value comes back when the tab is
 * reopened.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenrotix.mitigationphone.util.data.DBInitializer;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pricing tabs price the loss's rooms from a price list, add an adjustment and show the estimate. */
@RunWith(RobolectricTestRunner.class)
public class PricingJobTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void priceListAndAdjustmentMakeTheEstimate() throws Exception {
		TripSelectActivity trip = PricedLoss.open(app);
		PricedLoss.insert("PRICELISTS", "PRL_ID_NB", "PL1", "PRL_NM", "Standard", "PRL_DESC", "2026");
		// FPL1 links price list PL1 to franchise FR01, the franchise of the loss set up by
		// PricedLoss.
		PricedLoss.insert("PRICING_FRANCHISE_PRICELIST", "FRAN_PRL_ID_NB", "FPL1", "PRL_ID_NB", "PL1", "FRANID", "FR01");
		PricedLoss.insert("PRL_ZIP_CODES", "PARENT_ID_NB", "FPL1", "ZIP", "30301");
		// The item's class 2 and category 1 match the Kitchen room, so that room is priced at 2.50
		// per sq ft.
		PricedLoss.insert("PRICELIST_ITEMS", "PARENT_ID_NB", "FPL1", "CLS_ID_NB", "2", "CAT_ID_NB", "1", "PRICE", "2.50");
		// A LUMSUM adjustment with value 50 becomes the travel line of the estimate.
		PricedLoss.insert("LOSS_ADJUSTMENT_LIST", "ADJ_ID_NB", "ADJ1", "ADJ_NM", "Travel", "ADJ_DESC", "Trip charge",
				"ADJ_TY", "LUMSUM", "ADJ_VALUE_DC", "50", "PARAMS_GUID_TX", "P1");
		Activity lineItems = PricedLoss.drawer(trip, "Line Items");
		TabActivity tabs = (TabActivity) PricedLoss.workflow(lineItems, R.id.ButtonWkFlow, "Estimate");

		PricingActivity pricing = (PricingActivity) PricedLoss.tab(tabs, 0);
		((Spinner) pricing.findViewById(R.id.SpinnerPlFranchises)).setSelection(1);
		OpenLoss.idle();
		// Saving copies the item price to the room's unit price and records FPL1 as the loss's
		// default price list.
		pricing.findViewById(R.id.ButtonPlSave).performClick();
		assertEquals("2.50", OpenLoss.value("SELECT AREA_UNIT_PRICE_DC FROM DRY_AREA WHERE GUID_TX=?", PricedLoss.AREA));
		assertEquals("FPL1", OpenLoss.value("SELECT FRAN_PRL_ID_NB FROM DEFAULT_PRICELIST WHERE PARENT_ID_TX=?", PricedLoss.LOSS));

		Activity adjust = PricedLoss.tab(tabs, 2);
		ViewGroup table = (ViewGroup) adjust.findViewById(R.id.tablayuoutdehulistrecs);
		((CheckBox) ((ViewGroup) table.getChildAt(0)).getChildAt(0)).setChecked(true);
		adjust.findViewById(R.id.BtnAdjSave).performClick();
		assertEquals("50", OpenLoss.value("SELECT VALUE_DC FROM LOSS_ADJUSTMENT_DETAILS WHERE ADJ_ID_NB=? AND ACTIVE='1'", "ADJ1"));

		Activity estimate = PricedLoss.tab(tabs, 3);
		String html = shadowOf((WebView) estimate.findViewById(R.id.webViewSimpleEstimate)).getLastLoadDataWithBaseURL().data;
		// The room is 100 sq ft × 2.50 = 250.0, and adding the 50 travel charge gives a total of
		// 300.00.
		assertTrue(html, html.contains("Travel Trip charge") && html.contains("$250.0<") && html.contains("$300.00"));
	}

	@Test
	public void theEstimateShowsOnADeviceWithADecimalComma() throws Exception {
		PricedLoss.ready(app);
		// ready skips the pricing tab, so the room's unit price is set directly.
		DBInitializer.getDbHelper().getWritableDatabase().execSQL("UPDATE DRY_AREA SET AREA_UNIT_PRICE_DC=? WHERE GUID_TX=?",
				new Object[]{"2.50", PricedLoss.AREA});
		Locale locale = Locale.getDefault();
		// The German locale writes decimals with a comma, yet the estimate must still show
		// "$250.0".
		Locale.setDefault(Locale.GERMANY);
		try {
			SimplePricingEstimate estimate = Robolectric.buildActivity(SimplePricingEstimate.class).setup().get();
			String html = shadowOf((WebView) estimate.findViewById(R.id.webViewSimpleEstimate)).getLastLoadDataWithBaseURL().data;
			assertTrue(html, html.contains("$250.0<"));
		} finally {
			// Restoring the default locale keeps the change from leaking into later tests.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void aSavedAdjustmentValueIsShownAgain() throws Exception {
		TripSelectActivity trip = PricedLoss.open(app);
		PricedLoss.insert("LOSS_ADJUSTMENT_LIST", "ADJ_ID_NB", "ADJ2", "ADJ_NM", "Overhead", "ADJ_DESC", "Office",
				"ADJ_TY", "PERCENT", "ADJ_VALUE_DC", "10", "PARAMS_GUID_TX", "P2");
		TabActivity tabs = (TabActivity) PricedLoss.workflow(PricedLoss.drawer(trip, "Line Items"), R.id.ButtonWkFlow, "Estimate");
		ViewGroup table = (ViewGroup) PricedLoss.tab(tabs, 2).findViewById(R.id.tablayuoutdehulistrecs);
		((CheckBox) ((ViewGroup) table.getChildAt(0)).getChildAt(0)).setChecked(true);
		// field finds the first EditText in the table, which is the value field of the first
		// adjustment row.
		field(table).setText("12");
		// The save button is outside the table, so it is looked up from the root view.
		table.getRootView().findViewById(R.id.BtnAdjSave).performClick();

		// Reopening the tab starts a new activity, which must show the saved 12 rather than the
		// list's value of 10.
		table = (ViewGroup) PricedLoss.tab(tabs, 2).findViewById(R.id.tablayuoutdehulistrecs);
		assertEquals("12", field(table).getText().toString());
	}

	private static EditText field(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// The search goes depth first through nested groups and returns the first EditText it
			// meets, or null when there is none.
			EditText found = child instanceof EditText ? (EditText) child : child instanceof ViewGroup ? field((ViewGroup) child) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
