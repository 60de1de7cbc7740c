/*
 * Builds one flat list of the current loss's dry levels, each followed by its areas, marking
 * header rows with levelNum 1 and real areas with levelNum 2. Level rows are new DryArea objects
 * that carry only the level name. The adapter draws the two kinds differently, and only area rows
 * react to taps, opening EquipmentAddActivity4 with the area's guid and finishing this screen.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.DryArea;
import com.fenrotix.mitigationphone.beans.DryLevel;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;

/**
 * The Equipment step: the loss's dry levels, each followed by its areas (listed as
 * PicCategorySelectActivity lists them). A tapped area opens its equipment (EquipmentAddActivity4);
 * Back returns to the trip manager.
 */
public class EquipmetCategorySelectActivity extends Activity {

	/**
	 * List positions equal indexes here, which both getView and the click handler rely on.
	 */
	private final ArrayList<DryArea> _rows = new ArrayList<DryArea>();

	@Override
	public void onCreate(Bundle screenState) {
		super.onCreate(screenState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.equipmentcategoryselect);
		// The loss id comes from the stored key LOSS_ID_KEY, the same key used for the levels
		// below.
		String ln = StringUtil.toString(GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1").get_loss_nm());
		((TextView) findViewById(R.id.tv1)).setText("Equipment ( Loss# " + ln + " )");
		findViewById(R.id.button17).setVisibility(View.GONE);
		findViewById(R.id.imageButton16).setVisibility(View.GONE);
		((View) findViewById(R.id.ButtonHome).getParent()).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener((v) -> Utils.changeActivity2(this, TripSelectActivity.class));

		for (DryLevel level : GenericDAO.getDryLevels(Utils.getKeyValue("LOSS_ID_KEY"), "1")) {
			// This header row has no guid of its own; the click handler skips it by its levelNum
			// of 1.
			DryArea row = new DryArea();
			row.set_area_nm(level.get_level_nm());
			row.setLevelNum(1);
			_rows.add(row);
			// Areas are fetched per level by the level's guid, so they land directly under their
			// level.
			for (DryArea area : GenericDAO.getDryAreasForMM(level.get_guid_tx())) {
				area.setLevelNum(2);
				_rows.add(area);
			}
		}
		ListView list = (ListView) findViewById(R.id.listView1);
		list.setAdapter(new ArrayAdapter<DryArea>(this, R.layout.row1, _rows) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Levels: translucent row, layer icon, three spaces; areas: area icon, eight spaces.
				View row = getLayoutInflater().inflate(R.layout.row1, parent, false);
				// The row kind decides the background, the icon and the indent.
				boolean level = _rows.get(position).getLevelNum() == 1;
				if (level) {
					row.findViewById(R.id.lnrRowData).setBackgroundColor(getResources().getColor(R.color.translucent));
				}
				((ImageView) row.findViewById(R.id.icon)).setImageResource(level ? R.drawable.layer23 : R.drawable.area32);
				((TextView) row.findViewById(R.id.label)).setText((level ? "   " : "        ") + _rows.get(position).get_area_nm());
				return row;
			}
		});
		list.setOnItemClickListener((parent, view, position, id) -> {
			// Level header rows are ignored; only areas open their equipment.
			if (_rows.get(position).getLevelNum() == 2) {
				startActivity(new Intent(this, EquipmentAddActivity4.class).putExtra("areaGuid", _rows.get(position).get_guid_tx()));
				// This screen is finished; EquipmentAddActivity4 returns to it with
				// Utils.changeActivity, not through the back stack.
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware Back key goes to TripSelectActivity, the same as the back control.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Utils.changeActivity2(this, TripSelectActivity.class);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
