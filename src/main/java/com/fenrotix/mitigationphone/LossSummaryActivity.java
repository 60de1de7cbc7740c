/*
 * Shows a four-row summary of the loss whose guid is stored under LOSS_ID_KEY: loss number, cause,
 * date and owner. The loss is read from GenericDAO with the "1" argument. Rows are label/value
 * maps shown through a SimpleAdapter, and back returns to LossListActivity.
 */
package com.fenrotix.mitigationphone;

import android.app.ListActivity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class LossSummaryActivity extends ListActivity {

	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter notes;
	private TextView _tvMsg;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address);
		_tvMsg = (TextView) findViewById(R.id.TextView01);
		_tvMsg.setVisibility(View.GONE);

		// The title is "MICA" whichever way CachedInfo._lossName tests.
		if (!StringUtil.isEmpty(CachedInfo._lossName))
			setTitle("MICA");
		else
			setTitle("MICA") ;

		notes = new SimpleAdapter(this, list, R.layout.losssummarylistrow,
				new String[] { "line1", "line2" }, new int[] { R.id.text1, R.id.text2 });
		setListAdapter(notes);
		Utils.scrollTitle(this);
		addRows();

	}

	private void addRows() {		
		// Expects the key to name a loss stored locally; each field value is put into its row as
		// returned.
		Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"),"1");
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("line1", "Loss#");
		item.put("line2", loss.get_loss_nm());
		list.add(item);
		
		item = new HashMap<String, String>();
		item.put("line1", "Loss Cause");
		item.put("line2", loss.get_loss_cause());
		list.add(item);
		
		item = new HashMap<String, String>();
		item.put("line1", "Loss Date");
		item.put("line2", loss.get_loss_dt());
		list.add(item);
		
		item = new HashMap<String, String>();
		item.put("line1", "Owner");
		item.put("line2", loss.getContactName());
		list.add(item);

		// Needed because the rows are added after the adapter was attached in onCreate.
		notes.notifyDataSetChanged();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed; other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Utils.changeActivity(this, LossListActivity.class);
			return true;
		}
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
