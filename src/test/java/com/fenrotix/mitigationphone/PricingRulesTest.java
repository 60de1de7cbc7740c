/*
 * Tests the pricing rules directly, mostly without going through the screens.
 * CalculatorPopup.evalBodmas is called as a plain function. CalculateAdjutmentTotal is run over
 * adjustments set up with the adjustment helper. PricingActivity and PriceListEditAreaActivity are
 * built straight after PricedLoss.ready, which has stored the loss id both of them load. The
 * helper enter fills in the affected-area editor, and the assertions check both toasts and the
 * DRY_AREA columns.
 */
package com.fenrotix.mitigationphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.fenrotix.mitigationphone.beans.custompricing.CalculateAdjutmentTotal;
import com.fenrotix.mitigationphone.ui.CalculatorPopup;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.Messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The pricing rules: the calculator's evaluation, the adjustment totals, the price list choice, the affected-area editor. */
@RunWith(RobolectricTestRunner.class)
public class PricingRulesTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void calculatorEvaluatesWithRhinoRoundingToCents() throws Exception {
		// 7/3 = 2.333… is rounded to 2.33. The zero delta works because the float literal holds
		// the same value as the rounded result.
		assertEquals(2.33f, CalculatorPopup.evalBodmas("7/3"), 0f);
		// 2/3 = 0.666… gives 0.67, so the result is rounded, not truncated.
		assertEquals(0.67f, CalculatorPopup.evalBodmas("2/3"), 0f);
		// The results 20 and 7 show that parentheses, and multiplication ahead of addition, are
		// honoured.
		assertEquals(20f, CalculatorPopup.evalBodmas("(2+3)*4"), 0f);
		assertEquals(7f, CalculatorPopup.evalBodmas("1+2*3"), 0f);
		// Division by zero, an unclosed parenthesis and a trailing operator must each throw.
		// fail(bad) names the expression that got through.
		for (String bad : new String[]{"1/0", "(2+3", "4*"}) {
			try {
				CalculatorPopup.evalBodmas(bad);
				fail(bad);
			} catch (Exception expected) {
			}
		}
	}

	@Test
	public void adjustmentTotalsFollowTheirType() throws Exception {
		PricedLoss.ready(app);
		adjustment("A1", "Overhead", "OH", "PERCENT", "", "P1", "10");
		adjustment("A2", "Labor", "Tech", "RATE", "hr", "P2", "50");
		// A2 gets a second parameter, P3, so the RATE adjustment carries both a rate (50) and a
		// quantity (3).
		adjustment("A2", "Labor", "Tech", "RATE", "hr", "P3", "3");
		adjustment("A3", "Tax", "State", "TAX", "", "P4", "8.25");

		// 200 is the base amount that the percentage is taken from.
		LinkedHashMap<String, Float> totals = new CalculateAdjutmentTotal(200f, new ArrayList<String>(Arrays.asList("A1", "A2", "A3")), "")
				.calculateTotal();

		LinkedHashMap<String, Float> expected = new LinkedHashMap<String, Float>();
		// PERCENT: 10% of 200 = 20.
		expected.put("Overhead OHModified [10% ]", 20f);
		// RATE: 3 hr × $50 = 150, and the key spells out both parameters.
		expected.put("Labor Tech|3.0 hr @ $50.0 hr", 150f);
		// TAX yields its value of 8.25 as it stands, not 8.25% of 200, which would be 16.5.
		expected.put("Tax", 8.25f);
		assertEquals(expected, totals);
		// A null list of adjustment ids gives a null map instead of an empty one.
		assertNull(new CalculateAdjutmentTotal(200f, null, "").calculateTotal());
	}

	@Test
	public void affectedAreaNeedsFeetAndAtMostElevenInchesAndConfirmsMoreThanTheRoom() throws Exception {
		PricedLoss.ready(app);
		// The activity is built directly and finds the loss through the LOSS_ID_KEY that ready
		// stored.
		PriceListEditAreaActivity area = Robolectric.buildActivity(PriceListEditAreaActivity.class).setup().get();
		OpenLoss.idle();
		ListView rooms = (ListView) area.findViewById(R.id.ListView01);

		// With empty feet, the save is refused with a toast and the feet field stays empty.
		assertEquals("", enter(area, rooms, "", ""));
		assertEquals("Feet value is required", ShadowToast.getTextOfLatestToast());
		// 12 inches is refused, because the inches must stay from 0 to 11.
		enter(area, rooms, "10", "12");
		assertEquals("Inch value can't be above 11", ShadowToast.getTextOfLatestToast());
		enter(area, rooms, "10", "6");
		// 10 ft 6 in = 10 + 6/12 = 10.5 is stored as a number, and the text column keeps 10'6''.
		assertEquals("10.5", OpenLoss.value("SELECT AREA_AFFECTED_SQ_FEET FROM DRY_AREA WHERE GUID_TX=?", PricedLoss.AREA));
		assertEquals("10'6''", OpenLoss.value("SELECT AREA_AFFECTED_SQ_FEET_TX FROM DRY_AREA WHERE GUID_TX=?", PricedLoss.AREA));

		// 120 is more than the room's 100 sq ft, so a confirmation is asked first. Empty inches
		// are accepted and stored as 120.0.
		enter(area, rooms, "120", "");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Messages.EDIT_AREA_LIMITATION, shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		OpenLoss.idle();
		assertEquals("120.0", OpenLoss.value("SELECT AREA_AFFECTED_SQ_FEET FROM DRY_AREA WHERE GUID_TX=?", PricedLoss.AREA));
	}

	@Test
	public void savingNeedsAPriceListAndTheChosenListIsShownAgain() throws Exception {
		PricedLoss.ready(app);
		// Resetting the static index keeps an earlier choice from preselecting a list in this
		// test.
		CachedInfo._lastSelectedPlIndex = 0;
		for (String n : new String[]{"1", "2"}) {
			PricedLoss.insert("PRICELISTS", "PRL_ID_NB", "PL" + n, "PRL_NM", n.equals("1") ? "A-list" : "B-list", "PRL_DESC", "2026");
			PricedLoss.insert("PRICING_FRANCHISE_PRICELIST", "FRAN_PRL_ID_NB", "FPL" + n, "PRL_ID_NB", "PL" + n, "FRANID", "FR01");
		}
		PricingActivity pricing = Robolectric.buildActivity(PricingActivity.class).setup().get();
		pricing.findViewById(R.id.ButtonPlSave).performClick();
		// With two lists offered but none chosen, saving shows this toast and writes no
		// DEFAULT_PRICELIST row.
		assertEquals("Please select a price list", ShadowToast.getTextOfLatestToast());
		assertNull(OpenLoss.value("SELECT FRAN_PRL_ID_NB FROM DEFAULT_PRICELIST WHERE PARENT_ID_TX=?", PricedLoss.LOSS));

		// A saved default of FPL2 makes a new PricingActivity preselect that list, shown as
		// name-description ("B-list-2026").
		PricedLoss.insert("DEFAULT_PRICELIST", "GUID_TX", "D1", "FRAN_PRL_ID_NB", "FPL2", "PARENT_ID_TX", PricedLoss.LOSS);
		pricing = Robolectric.buildActivity(PricingActivity.class).setup().get();
		assertEquals("B-list-2026", ((Spinner) pricing.findViewById(R.id.SpinnerPlFranchises)).getSelectedItem());
	}

	@Test
	public void savingWithNoPriceListDownloadedAsksForOne() throws Exception {
		PricedLoss.ready(app);
		PricingActivity pricing = Robolectric.buildActivity(PricingActivity.class).setup().get();
		// With no price list downloaded at all, the same toast appears and nothing is saved.
		pricing.findViewById(R.id.ButtonPlSave).performClick();
		assertEquals("Please select a price list", ShadowToast.getTextOfLatestToast());
		assertNull(OpenLoss.value("SELECT FRAN_PRL_ID_NB FROM DEFAULT_PRICELIST WHERE PARENT_ID_TX=?", PricedLoss.LOSS));
	}

	/** Taps the room, types feet and inches in the editor and saves; returns the feet field's text. */
	private static String enter(PriceListEditAreaActivity area, ListView rooms, String feet, String inches) {
		// Each call clicks room 0 again, so the editor dialog is always the newest one.
		PricedLoss.click(rooms, 0);
		Dialog editor = ShadowDialog.getLatestDialog();
		EditText ft = (EditText) editor.findViewById(R.id.EditTextAffectedFt);
		ft.setText(feet);
		((EditText) editor.findViewById(R.id.EditTextAffectedInches)).setText(inches);
		editor.findViewById(R.id.ButtonAreaEditPopSave).performClick();
		// The feet text is returned after saving, so a caller can see whether the field was
		// cleared or kept.
		return ft.getText().toString();
	}

	/** One parameter of a simple adjustment offered to the loss, with the value saved for it. */
	private static void adjustment(String id, String name, String desc, String type, String unit, String param, String value) {
		// Each parameter is a separate LOSS_ADJUSTMENT_LIST row with the same id. Its value goes
		// into LOSS_ADJUSTMENT_DETAILS under the GUID param + "-V".
		PricedLoss.insert("LOSS_ADJUSTMENT_LIST", "ADJ_ID_NB", id, "ADJ_NM", name, "ADJ_DESC", desc, "ADJ_TY", type, "ADJ_UNIT", unit,
				"PARAMS_GUID_TX", param);
		PricedLoss.insert("LOSS_ADJUSTMENT_DETAILS", "GUID_TX", param + "-V", "LOSS_GUID", PricedLoss.LOSS, "ADJ_ID_NB", id,
				"PARAM_ID_TX", param, "VALUE_DC", value, "ACTIVE", "1");
	}
}
