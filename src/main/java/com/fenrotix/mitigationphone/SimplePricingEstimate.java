/*
 * Builds a pricing estimate for the current loss and shows it as HTML in a WebView. `onCreate`
 * runs `initialize` to find the WebView, then `buildEstimateList`, which calls
 * `renderSimplePricingEstimateInHtml`. That method reads dry areas and adjustment ids from
 * `GenericDAO`. It prices each area and adds the non-tax adjustments from
 * `CalculateAdjutmentTotal`. It then applies the tax entry as a percentage to reach the grand
 * total. The back key reads the shared `CachedInfo` workflow stack to choose the next screen.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.DryArea;
import com.fenrotix.mitigationphone.beans.custompricing.CalculateAdjutmentTotal;
import com.fenrotix.mitigationphone.ui.htmlcontrols.HTMLDiv;
import com.fenrotix.mitigationphone.ui.htmlcontrols.HTMLSpan;
import com.fenrotix.mitigationphone.ui.htmlcontrols.HTMLTable;
import com.fenrotix.mitigationphone.ui.htmlcontrols.HTMLTableColumn;
import com.fenrotix.mitigationphone.ui.htmlcontrols.HTMLTableRow;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

public class SimplePricingEstimate extends Activity {

	/**
	 * Set by initialize, which must run before buildEstimateList loads content into it.
	 */
	private WebView _webViewEstimate;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simpleestimatelist);
		initialize();
		buildEstimateList();
		// When this activity runs inside a parent activity, the parent's tv1 header is relabelled;
		// standalone, nothing is changed.
		if (getParent() != null) {
			TextView head = (TextView) this.getParent()
					.findViewById(R.id.tv1);
			head.setText("Pricing");
		}
	}

	private void buildEstimateList() {

		String htmlStr = renderSimplePricingEstimateInHtml();

		String finalHtmlStr = renderSimplePricingEstimateInHtml();
		// The rendered table fragment is wrapped in html and body tags and loaded as UTF-8
		// text/html.
		_webViewEstimate.loadDataWithBaseURL(
				"fake://why/o/why/is/this/needed", "<html><body>" + finalHtmlStr
						+ "</body></html", "text/html", "utf-8", "");

	}

	private String renderSimplePricingEstimateInHtml() {
		HTMLDiv div = new HTMLDiv();
		HTMLTable tblEstSheet = getSimplePricingTableWithHeader();
		ArrayList<DryArea> areas = GenericDAO
				.getAreaInfoForPricingEstimate();
		// Running total: area prices first, then non-tax adjustments, then tax.
		float finalAmount = 0;
		// Value of the tax entry from the adjustment map; zero means no tax row is drawn, and if
		// several tax entries appear the last one wins.
		float tempTaxAmount = 0;
		// Carries the label of the last adjustment across loop iterations; a piped key resets it
		// to its first token.
		String ctrId = "";
		if (areas != null) {
			int ctr = 0;
			for (DryArea areaTest : areas) {
				// Only the first area adds the heading row, so the contact and loss names come
				// from that area, with a blank amount.
				if (ctr == 0) {
					String areaName = areaTest.get_lossContactNm() + "("
							+ areaTest.get_lossNm() + ")";
					tblEstSheet.ChildNodes().add(
							StringUtil.getPricingRow(areaName,
									String.format("%s", "")));
				}

				String areaNameWithDimen = String.format(
						"%s[Cls %s Cat %s Sqft %s /sq.ft $%s]",
						(areaTest.get_area_nm() + "( " + areaTest
								.get_levelNm()) + " )", areaTest.get_cls_id_nb(),
						areaTest.get_cat_id_nb(), getAreaDimen(areaTest),
						areaTest.get_area_unit_price_dc());

				// Example: affected area 120 at unit price 1.50 gives 180.00, which is added to
				// finalAmount below.
				float tmpAreaPrice = getDecimalFormat(areaTest);
				tblEstSheet.ChildNodes().add(
						StringUtil.getPricingRow(areaNameWithDimen,
								String.format("$%s", tmpAreaPrice + "")));
				finalAmount += tmpAreaPrice;
				ctr++;
			}

		}
		ArrayList<String> selectCategoryId = GenericDAO.getAdjustmentIdNb();

		// The area total is the base for the adjustments; the returned LinkedHashMap keeps
		// insertion order, so rows appear in the order the calculator produced them.
		CalculateAdjutmentTotal _calculateAdjutmentTotal = new CalculateAdjutmentTotal(
				finalAmount, selectCategoryId, "");
		LinkedHashMap<String, Float> tmpMap = _calculateAdjutmentTotal
				.calculateTotal();

		if (tmpMap != null) {
			Iterator<Map.Entry<String, Float>> it = tmpMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Float> mapEntry = it.next();
				String adjustmentName = mapEntry.getKey();
				float tmpAdjustmentAmount = mapEntry.getValue();
				// Tax entries, matched case-insensitively, are kept out of the subtotal and used
				// only as a rate later.
				if (!"Tax-Adjustment".equalsIgnoreCase(adjustmentName)
						&& !"Tax".equalsIgnoreCase(adjustmentName)) {
					finalAmount += tmpAdjustmentAmount;

					// A pipe after the first character splits the key: "Labor|Overtime|Night"
					// gives rows "Labor [Overtime]" and "Labor [Night]", each showing the entry's
					// full amount, while finalAmount was increased once above.
					if (adjustmentName.indexOf("|") > 0) {
						StringTokenizer tokenizer = new StringTokenizer(
								adjustmentName, "|");
						int ctr = 0;
						while (tokenizer.hasMoreTokens()) {
							String val = tokenizer.nextToken();
							if (ctr == 0) {
								ctrId = val;
							} else {
								String tmpAdjustment = String.format(
										"%s [%s]", ctrId, val);
								tblEstSheet
										.ChildNodes()
										.add(StringUtil.getPricingRow(
												tmpAdjustment,
												String.format(
														"$%s",
														getDecimalFormatInString(tmpAdjustmentAmount))));

							}
							ctr++;
						}
					} else {
						String adjustmentNameFinal = String.format("%s",
								adjustmentName);
						tblEstSheet.ChildNodes().add(
								StringUtil
										.getPricingRow(
												adjustmentNameFinal,
												String.format(
														"$%s",
														getDecimalFormatInString(tmpAdjustmentAmount))));

						ctrId = adjustmentName;
					}

				} else {
					tempTaxAmount = tmpAdjustmentAmount;
				}
			}
		}
		tblEstSheet.ChildNodes().add(
				StringUtil.getPricingTotalRow("Sub Total",
						String.format("$%s",
								getDecimalFormatInString(finalAmount))));
		float taxAmount = 0;
		if (tempTaxAmount != 0) {
			// tempTaxAmount holds the tax rate in percent
			taxAmount = finalAmount * tempTaxAmount / 100;
			tblEstSheet
					.ChildNodes()
					.add(StringUtil.getPricingTotalRow(
							String.format("Tax @ %s",
									getDecimalFormatInString(tempTaxAmount)),
							String.format("$%s",
									getDecimalFormatInString(taxAmount))));
		}
		// Example: subtotal 500 with a tax entry of 8 gives a tax of 40 and a grand total of 540.
		finalAmount += taxAmount;
		tblEstSheet.ChildNodes()
				.add(StringUtil.getPricingTotalRow(
						"Grand Total",
						String.format("$%s",
								getDecimalFormatInString(finalAmount))));
		div.ChildNodes().add(tblEstSheet);
		return div.renderHtml();
	}

	private String getDecimalFormatInString(float val) {
		// Uses the default locale, so the decimal separator can differ from the Locale.US
		// formatting in getDecimalFormat.
		return String.format("%.02f", val);
	}

	private float getDecimalFormat(DryArea area) {
		// Prefers the affected area and falls back to the full square footage; a non-numeric
		// string makes parseFloat throw NumberFormatException, which is not caught here.
		float areaVal = Float
				.parseFloat(StringUtil.isEmpty(area.get_affected_area()) ? area
						.get_area_sq_feet_dc() : area.get_affected_area());
		StringUtil.isEmpty(area.get_area_unit_price_dc());
		float unitPrice = Float.parseFloat(area.get_area_unit_price_dc());
		// Formatting with Locale.US keeps a '.' separator that parseFloat can read back, and this
		// round trip rounds the price to two decimals.
		String formatedNumber = String.format(Locale.US, "%.02f", areaVal * unitPrice);
		return Float.parseFloat(formatedNumber);
	}

	/**
	 * Picks the text form of the same area that getDecimalFormat prices, for the row label.
	 */
	private String getAreaDimen(DryArea area) {
		if (!StringUtil.isEmpty(area.get_affected_area_tx()))
			return area.get_affected_area_tx();
		return area.get_area_sq_feet_tx();
	}

	/**
	 * Returns a table holding only the bold maroon header row, with the Amount column
	 * right-aligned; the caller appends the data rows after it.
	 */
	HTMLTable getSimplePricingTableWithHeader() {
		HTMLTable table = new HTMLTable();

		HTMLTableRow row = new HTMLTableRow();
		HTMLTableColumn column = new HTMLTableColumn();
		HTMLSpan span = new HTMLSpan();
		span.setColor("maroon");
		span.setFontWeight("bold");
		span.setInnerText("Description of work done");
		column.ChildNodes().add(span);
		row.ChildNodes().add(column);

		column = new HTMLTableColumn();
		span = new HTMLSpan();
		span.setColor("maroon");
		span.setFontWeight("bold");
		span.setInnerText("Amount");
		column.setTextAlign("right");
		column.ChildNodes().add(span);
		row.ChildNodes().add(column);
		table.ChildNodes().add(row);
		table.setBorder("0.25");
		return table;
	}

	private void initialize() {
		_webViewEstimate = (WebView) findViewById(R.id.webViewSimpleEstimate);
	}

	/**
	 * Handles the on key down event listener for the page.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed, returning true; other keys return false without calling
		// the superclass.
		boolean ret = false;
		// handle back button press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (CachedInfo._prevWkFlowActivityStack != null) {
				if (!CachedInfo._prevWkFlowActivityStack.isEmpty()) {
					// pop whatever is on top of the stack and move to it.
					Activity preActicity = CachedInfo._prevWkFlowActivityStack
							.pop();
					if (preActicity != null) {
						// Only the class of the popped instance is passed on; a null entry, an
						// empty stack or a missing stack all lead to LossListActivity.
						Utils.changeActivity(SimplePricingEstimate.this,
								preActicity.getClass());
					} else {
						Utils.changeActivity(SimplePricingEstimate.this,
								LossListActivity.class);
					}
				} else {
					Utils.changeActivity(SimplePricingEstimate.this,
							LossListActivity.class);
				}
			} else {
				Utils.changeActivity(SimplePricingEstimate.this,
						LossListActivity.class);
			}
			ret = true;
		}
		return ret;
	}

}
