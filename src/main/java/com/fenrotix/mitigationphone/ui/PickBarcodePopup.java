/*
 * Dialog that lists equipment barcodes and lets the user pick one to check in. initialize builds
 * one ListSelector per master-list item, in the same order, so a row's index is also the index of
 * its EquipmentMaster. Tapping a row makes it the only selection. Ok saves that row through the
 * ScannedEquipmentContainer and refreshes the EquipmentAddActivity4 list, while Cancel closes the
 * dialog. With qrEqp set, Ok does nothing.
 */
package com.fenrotix.mitigationphone.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.fenrotix.mitigationphone.EquipmentAddActivity4;
import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.beans.DryArea;
import com.fenrotix.mitigationphone.beans.EquipmentMaster;
import com.fenrotix.mitigationphone.beans.ListSelector;
import com.fenrotix.mitigationphone.beans.ScannedEquipmentContainer;
import com.fenrotix.mitigationphone.util.Utils;

import java.util.ArrayList;

public class PickBarcodePopup extends Dialog {

	private Activity activity;
	private ListSelector[] data;
	private ListView _lvBarcodeList;
	private CheckedListAdapter2 chkAdapter;
	private Button _btnSave;
	private Button _btnCancel;
	private ArrayList<EquipmentMaster> _master;
	private EquipmentMaster _selEquipment;
	private DryArea dryArea;
	private ScannedEquipmentArea scanArea;
	private ScannedEquipmentContainer scContainer;
	/**
	 * When true, the Ok button performs no save.
	 */
	private boolean qrEqp = false;
	/**
	 * "ONSITE" in any case saves to the dry area; any other value pulls from it and checks in as
	 * ONSITEPO.
	 */
	String statusCode = "";

	public PickBarcodePopup(Activity activity, ScannedEquipmentArea sArea,
			ScannedEquipmentContainer sContainer,
			ArrayList<EquipmentMaster> master, DryArea darea, boolean qrEqp,
			String stCode) {
		super(activity);
		this.activity = activity;
		this.scanArea = sArea;
		this.scContainer = sContainer;
		this._master = master;
		this.dryArea = darea;
		this.qrEqp = qrEqp;
		this.statusCode = stCode;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_pickbarcode);
		setTitle("Select an equipment");
		initialize();
		attachListener();
	}

	private void initialize() {
		saveControl();
		dismissControl();
		barcodeListControl();
		data = getListAdapterValue();
		chkAdapter = new CheckedListAdapter2(activity, data);
		barcodeListControl().setOnItemClickListener(ListView_OnClick);
		barcodeListControl().setAdapter(chkAdapter);
	}

	/**
	 * Looks up the list view on first use and caches it; the two button getters do the same.
	 */
	private ListView barcodeListControl() {
		if (_lvBarcodeList == null)
			_lvBarcodeList = (ListView) findViewById(R.id.lvBarcode);

		return _lvBarcodeList;
	}

	private Button dismissControl() {
		if (_btnCancel == null) {
			_btnCancel = (Button) findViewById(R.id.btnCancel);
		}
		return _btnCancel;
	}

	private Button saveControl() {
		if (_btnSave == null) {
			_btnSave = (Button) findViewById(R.id.btnSave);
		}

		// The label is reset to "Ok" on every call, including each click comparison.
		_btnSave.setText("Ok");
		return _btnSave;
	}

	private ListSelector[] getListAdapterValue() {
		// Stays null when the master list is null.
		ListSelector[] data = null;
		if (equipList() != null) {
			data = new ListSelector[equipList().size()];
			int i = 0;
			for (EquipmentMaster m : equipList()) {
				data[i] = new ListSelector(m.barCode(), m._franId, false);
				i++;
			}
		}
		return data;
	}

	private ArrayList<EquipmentMaster> equipList() {
		return _master;
	}

	private AdapterView.OnItemClickListener ListView_OnClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			showLevelDetails(position);
		}

	};

	// Marks only the tapped item as selected.
	protected void showLevelDetails(int position) {
		if (data != null && data.length > 0) {
			// Every flag is cleared first so at most one row is selected at a time.
			for (int i = 0, n = data.length; i < n; i++) {
				data[i].setItemSelected(false);

			}
			chkAdapter.notifyDataSetChanged();
			data[position].setItemSelected(true);
			chkAdapter.notifyDataSetChanged();
		}
	}

	private void attachListener() {
		saveControl().setOnClickListener(Button_OnClick);
		dismissControl().setOnClickListener(Button_OnClick);
	}

	private Button.OnClickListener Button_OnClick = new Button.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view == saveControl()) {
				// The cast assumes the owning activity is EquipmentAddActivity4; its list is
				// refreshed even when nothing was selected.
				if (!qrEqp) {
					save();
					((EquipmentAddActivity4) activity)
							.populateEquipmentList1();
				}
			} else
				dialogDispose();
		}
	};

	private void dialogDispose() {
		dismiss();
		cancel();
	}

	protected void save() {
		int i = 0;
		boolean isSelected = false;
		// data and equipList share indexes, so i picks the master entry for the selected row.
		for (ListSelector item : data) {
			if (item.isItemSel()) {
				isSelected = true;
				_selEquipment = equipList().get(i);
				if (statusCode.equalsIgnoreCase("ONSITE")) {
					// Without a dry area, only the check-in happens.
					if (dryArea != null)
						scContainer.saveEquipments(dryArea, _selEquipment);
					scContainer.checkInAssets(_selEquipment, "ONSITE");
				} else {
					if (dryArea != null)
						scContainer.pullEquipment(_selEquipment.barCode(),
								dryArea);
					scContainer.checkInAssets(_selEquipment, "ONSITEPO");
				}
				// The dialog closes as soon as a selected row is saved.
				dialogDispose();
			}
			i++;
		}
		if (!isSelected)
			Utils.showToast(activity, "Select an equipment to save!");
	}
}
