/*
 * Shows a screen of 17 download-category checkboxes, a select-all box and Download/Cancel buttons,
 * all wired to one DownloadEventHandler. onCreate inflates the layout, looks the controls up,
 * attaches the handler, then ticks one default category chosen from CachedInfo._lastActivity.
 * selectAll and checkedConfirm are public so the handler can toggle every category box and check
 * that at least one is ticked. The back key returns to the class of the previous activity, falling
 * back to HomeDrawerActivity.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import com.fenrotix.mitigationphone.ui.event.DownloadEventHandler;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.Utils;

public class DownloadMenuActivity extends Activity {

	public Button _btnDownload;
	public Button _btnCancel;
	public CheckBox _chkSelectAll;
	/**
	 * Slot order is fixed by initializeControls, and makeDefaultSelection relies on it (for
	 * example slot 14 is the workSheet box), so reordering must update both methods.
	 */
	public CheckBox _boxes[] = new CheckBox[17];
	/**
	 * Written only by selectAll; it holds the last flag passed there and is not recomputed when
	 * single boxes change.
	 */
	public boolean _isAllSelected;

	public void onCreate(Bundle v) {

		super.onCreate(v);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.downloadmenu);

		setTitle("MICA");

		// Must run before the listeners are attached, because the control fields stay null until
		// findViewById fills them.
		initializeControls();

		DownloadEventHandler evtHandler = new DownloadEventHandler(this);

		_chkSelectAll.setOnCheckedChangeListener(evtHandler);

		_btnDownload.setOnClickListener(evtHandler);

		_btnCancel.setOnClickListener(evtHandler);

		makeDefaultSelection();
	}

	private void initializeControls() {
		_boxes[0] = (CheckBox) findViewById(R.id.WorkAuthorization);
		_boxes[1] = (CheckBox) findViewById(R.id.WallMaterials);
		_boxes[2] = (CheckBox) findViewById(R.id.PriceList);
		_boxes[3] = (CheckBox) findViewById(R.id.Dehumidifiers);
		_boxes[4] = (CheckBox) findViewById(R.id.LossAdjustments);
		_boxes[5] = (CheckBox) findViewById(R.id.insComp);
		_boxes[6] = (CheckBox) findViewById(R.id.franlist);
		_boxes[7] = (CheckBox) findViewById(R.id.ntsmacro);
		_boxes[8] = (CheckBox) findViewById(R.id.equipments);
		_boxes[9] = (CheckBox) findViewById(R.id.thirdpartyitems);
		_boxes[10] = (CheckBox) findViewById(R.id.smtforms);
		_boxes[11] = (CheckBox) findViewById(R.id.rules);
		_boxes[12] = (CheckBox) findViewById(R.id.CheckBoxMacroItems);
		_boxes[13] = (CheckBox) findViewById(R.id.typelist);
		_boxes[14] = (CheckBox) findViewById(R.id.workSheet);
		_boxes[15] = (CheckBox) findViewById(R.id.patches);
		_boxes[16] = (CheckBox) findViewById(R.id.updateProf);
		_chkSelectAll = (CheckBox) findViewById(R.id.SelectAll);

		// The +0.5 rounds to the nearest pixel before the int cast; at density 2.0 this gives
		// 10*2+0.5 = 20.5, truncated to 20 px.
		float density = getResources().getDisplayMetrics().density;
		// extra horizontal padding of 10dp converted to pixels
		int adon = (int) (10 * density + 0.5f);
		_chkSelectAll.setPadding(_chkSelectAll.getPaddingLeft() + adon, _chkSelectAll.getPaddingTop(), _chkSelectAll
				.getPaddingRight() + adon, _chkSelectAll.getPaddingBottom());

		_btnDownload = (Button) findViewById(R.id.ButtonDownload);
		_btnCancel = (Button) findViewById(R.id.ButtonCancel);

		int cnt = _boxes.length;

		// Every id must exist in the downloadmenu layout, otherwise that slot is null and
		// setPadding throws a NullPointerException.
		for (int i = 0; i < cnt; i++) {
			_boxes[i].setPadding(_boxes[i].getPaddingLeft() + adon, _boxes[i].getPaddingTop(), _boxes[i]
					.getPaddingRight() + adon, _boxes[i].getPaddingBottom());
		}

	}

	/**
	 * Only the category boxes change; the select-all box itself is left to whoever calls this,
	 * normally its own checked-change listener.
	 */
	public void selectAll(boolean flag) {
		_isAllSelected = flag;
		for (CheckBox _box : _boxes) {
			_box.setChecked(flag);
		}
	}

	/**
	 * Maps the previous screen to one default category, e.g. coming from PricingTabActivity ticks
	 * slot 2, the PriceList box. Nothing is ticked when _lastActivity is null or not one of the
	 * listed classes.
	 */
	private void makeDefaultSelection() {
		if (CachedInfo._lastActivity != null) {
			if (CachedInfo._lastActivity instanceof LineItemsActivity) {
				_boxes[14].setChecked(true);
				return;
			}
			if (CachedInfo._lastActivity instanceof PricingTabActivity) {
				_boxes[2].setChecked(true);
				return;
			}
			if (CachedInfo._lastActivity instanceof PriceListLossAdjustActivity) {
				_boxes[4].setChecked(true);
				return;
			}
			if (CachedInfo._lastActivity instanceof DcLogSelectActivity) {
				_boxes[3].setChecked(true);
				return;
			}
			if (CachedInfo._lastActivity instanceof WoTemplateSelectActivity) {
				_boxes[0].setChecked(true);
				return;
			}
			if (CachedInfo._lastActivity instanceof SmartFormSelectActivity) {
				_boxes[10].setChecked(true);
			}

			if (CachedInfo._lastActivity instanceof MoistureMapUpdateActivity) {
				_boxes[1].setChecked(true);
			}
			
			if (CachedInfo._lastActivity instanceof LossListActivity) {
				_boxes[13].setChecked(true);
			}
		}
	}

	/**
	 * Stops at the first ticked category box; the select-all box is not in _boxes, so it never
	 * counts, and all-unchecked gives false.
	 */
	public boolean checkedConfirm() {

		boolean flag = false;

		for (CheckBox _box : _boxes) {
			if (_box.isChecked()) {
				flag = true;
				break;
			}
		}

		return flag;
	}

	/**
	 * If _lastActivity is null, getClass throws a NullPointerException, which the catch turns into
	 * a move to HomeDrawerActivity. Other keys return false so default key handling still runs.
	 */
	public boolean onKeyDown(int keycode, KeyEvent evt) {
		if (keycode == KeyEvent.KEYCODE_BACK) {
			try {
				Utils.changeActivity2(DownloadMenuActivity.this, CachedInfo._lastActivity.getClass());
			} catch (Throwable e) {
				Utils.changeActivity2(DownloadMenuActivity.this, HomeDrawerActivity.class);
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

}
