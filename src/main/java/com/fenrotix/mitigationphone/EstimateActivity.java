/*
 * Builds a read-only pricing sheet for the current loss and shows it in a list, with menu items
 * and a close button that move to other screens. Each time the screen resumes, onResume reads the
 * loss, its levels and each level's areas through GenericDAO. It turns them into rows of four text
 * cells and adds a subtotal per area and a grand total. Back navigation pops the shared workflow
 * stack in CachedInfo and falls back to the loss list.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.fenrotix.mitigationphone.beans.DryArea;
import com.fenrotix.mitigationphone.beans.DryLevel;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EstimateActivity extends Activity {
	private Button _btnClose;
	private ListView _lview;
	private static final int PRICING_MENU_ID = Menu.FIRST + 1;
	private static final int AREA_MENU_ID = Menu.FIRST + 2;
	private static final int ADJUST_MENU_ID = Menu.FIRST + 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.estimatelist);
		setTitle("Pricing");
		_lview = (ListView) findViewById(R.id.ListEstimate);
		_btnClose = (Button) findViewById(R.id.ButtonPlEstimateClose);
		_btnClose.setOnClickListener(new View.OnClickListener() {

			// Close always goes to the loss list and does not consult the workflow stack that the
			// back key uses.
			public void onClick(View v) {
				Utils.changeActivity(EstimateActivity.this,
						LossListActivity.class);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		java.text.DecimalFormat df;
		
		List<DryLevel> levels;
		List<DryArea> areas;
		ArrayList<HashMap<String, Object>> listDetails = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map;

		// The header row reuses the four column keys as its own text, so it renders as column
		// titles in the same cells as the data.
		map = new HashMap<String, Object>();
		map.put("Sqft","Sqft");
		map.put("Cat", "Cat");
		map.put("Cls", "Cls");
		map.put("Pr./SF", "Pr./SF");
		listDetails.add(map);

		map = new HashMap<String, Object>();
		map.put("Sqft", "Loss:" + GenericDAO.getLoss(
				Utils.getKeyValue("LOSS_ID_KEY"), "1").get_loss_nm());
		map.put("Cat", "");
		map.put("Cls", "");
		map.put("Pr./SF", "");
		listDetails.add(map);
		float lossTotal = 0;
		levels = GenericDAO.getDryLevels(
				Utils.getKeyValue("LOSS_ID_KEY"), "1");
		for (DryLevel level : levels) {
			map = new HashMap<String, Object>();
			map.put("Sqft", level.get_level_nm());
			map.put("Cat", "");
			map.put("Cls", "");
			map.put("Pr./SF", "");
			listDetails.add(map);
			areas = GenericDAO.getDryAreasForMM(level.get_guid_tx());
			for (DryArea area : areas) {
				map = new HashMap<String, Object>();
				map.put("Sqft", area.get_area_nm());
				map.put("Cat", "");
				map.put("Cls", "");
				map.put("Pr./SF", "");
				listDetails.add(map);
				map = new HashMap<String, Object>();
				// The displayed square footage comes from the text fields, while the price below
				// is computed from the numeric fields.
				if (!StringUtil.isEmpty(area.get_affected_area_tx()))
					map.put("Sqft", area.get_affected_area_tx());
				else
					map.put("Sqft", area.get_area_sq_feet_tx());
				map.put("Cat", area.get_cat_id_nb());
				map.put("Cls", area.get_cls_id_nb());
				float sqFt;
				// The affected area is used only when its whole-number part is non-zero. For
				// example "0.5" truncates to 0, so the full area footage is used instead, while
				// "12.5" gives 12.5 square feet.
				if (!StringUtil.isEmpty(area.get_affected_area())) {
					int ret = (int) Float.parseFloat(area.get_affected_area());
					if (ret != 0) {
						sqFt = Float.parseFloat(area.get_affected_area());
					} else {
						sqFt = Float.parseFloat(area.get_area_sq_feet_dc());
					}

				} else {
					sqFt = Float.parseFloat(area.get_area_sq_feet_dc());
				}
				df = new java.text.DecimalFormat("#,###,###,##0.00");
				float priceperunit = Float.parseFloat(area
						.get_area_unit_price_dc());
				// For example 120 square feet at 2.50 gives a subtotal of 300, shown as "$300.00".
				float subTotal = sqFt * priceperunit;
				// The loss total adds each unrounded subtotal and is rounded only once at the end,
				// so it can differ by a cent from the sum of the shown subtotals.
				lossTotal += subTotal;
				float price = priceperunit;
				try{
					// The value is rounded by formatting to two decimals and parsing it back with
					// the same format, so grouped text such as "1,234.50" parses. The shown text
					// is the formatted value, so 2.50 shows as "$2.50".
					price = df.parse(df.format(price)).floatValue();
				}catch(Throwable e1){
					e1.printStackTrace();
				}
				map.put("Pr./SF", "$" + df.format(price));
				listDetails.add(map);
				//Add sub total
				map = new HashMap<String, Object>();
				map.put("Sqft", "Sub Total");
				map.put("Cat", "");
				map.put("Cls", "");
				df = new java.text.DecimalFormat("#,###,###,##0.00");
				float subTot = subTotal;
				try{
					subTot = df.parse(df.format(subTot)).floatValue();
				}catch(Throwable e1){
					e1.printStackTrace();
				}
				map.put("Pr./SF", "$" + df.format(subTot));
				listDetails.add(map);
			}
			
		}
		//add loss total.
		map = new HashMap<String, Object>();
		map.put("Sqft", "Loss Total");
		map.put("Cat", "");
		map.put("Cls", "");
		df = new java.text.DecimalFormat("#,###,###,##0.00");
		try{
			lossTotal = df.parse(df.format(lossTotal)).floatValue();
		}catch(Throwable e1){
			e1.printStackTrace();
		}
		map.put("Pr./SF", "$" + df.format(lossTotal));
		listDetails.add(map);
		// Any cell whose trimmed text equals "-NaN" is replaced with an empty string, and other
		// cells are written back unchanged. Replacing values of existing keys does not change the
		// map's structure, so iterating its key set stays valid.
		try {
			ArrayList<HashMap<String, Object>> rows = listDetails;
			for (HashMap<String, Object> rowdata : rows) {
				for (String key : rowdata.keySet()) {
					if ((rowdata.get(key)).toString().trim().equals("-NaN")) {
						rowdata.put(key, "");
					} else
						rowdata.put(key, rowdata.get(key));
				}
			}

		} catch (Throwable t) {
			t.printStackTrace();
		}
		// The key array and the id array are given in the same order, so each key's value lands in
		// the matching TextView of a row.
		ColorListAdapter dataAdapter = new ColorListAdapter(
				EstimateActivity.this, listDetails, R.layout.estimatelistrow,
				new String[] { "Sqft", "Cat", "Cls", "Pr./SF" }, new int[] {
						R.id.Textsqft, R.id.Textcat, R.id.Textcls,
						R.id.Textpricesqft });
		_lview.setAdapter(dataAdapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (CachedInfo._prevWkFlowActivityStack == null) {
				Utils.changeActivity(this, LossListActivity.class);
			} else if (!CachedInfo._prevWkFlowActivityStack.isEmpty()) {
				Activity prevActivity = CachedInfo._prevWkFlowActivityStack
						.pop();
				if (prevActivity != null) {
					Utils.changeActivity(this, prevActivity.getClass());
				} else {
					Utils.changeActivity(this, LossListActivity.class);
				}
			} else {
				Utils.changeActivity(this, LossListActivity.class);
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, PRICING_MENU_ID, 0, "Pricing");
		menu.add(0, AREA_MENU_ID, 0, "Area");
		menu.add(0, ADJUST_MENU_ID, 0, "Adjustment");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case PRICING_MENU_ID:
			Utils.changeActivity(EstimateActivity.this, PricingActivity.class);
			return true;
		case AREA_MENU_ID:
			Utils.changeActivity(EstimateActivity.this,
					PriceListEditAreaActivity.class);
			return true;
		case ADJUST_MENU_ID:
			Utils.changeActivity(EstimateActivity.this,
					SimpleLossAdjustMents.class);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}
}
