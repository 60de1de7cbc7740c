/*
 * Lets the user retype one scanned equipment entry. Choosing a type refills the sub-type spinner
 * from the DAO lists and records the backing objects in _subTypeValues, which stays in step with
 * the spinner's entries. Add runs save, which writes the codes, sub-type, label and backing object
 * onto the EquipmentMaster. It then has the container pull and store the entry for its area, and
 * refreshes the row label and the host's list. The dialog closes only when save succeeds.
 */
package com.fenrotix.mitigationphone.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;

import com.fenrotix.mitigationphone.EquipmentAddActivity4;
import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.beans.EquipmentMaster;
import com.fenrotix.mitigationphone.beans.ExistingEquipmentLayout;
import com.fenrotix.mitigationphone.beans.LgrHumidity;
import com.fenrotix.mitigationphone.beans.MtEquipments;
import com.fenrotix.mitigationphone.beans.MtOtherEquipments;
import com.fenrotix.mitigationphone.beans.ScannedEquipmentContainer;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;

/**
 * "Set Type" for a scanned equipment row whose type is Unknown: the user picks the type, its
 * sub-type and a label, which are set on the row's EquipmentMaster (as ScannedEquipmentContainer
 * sets them for known equipment) before the container saves it. The row and the host's equipment
 * list then show the new name.
 */
public class EquipPropertiesDialog extends Dialog {

	/**
	 * Order is shared with CAT_CODES and LOG_CODES; position 4 (Rescuemat) has no sub-types. Same
	 * list as EquipmentPropertiesDialog.
	 */
	private static final String[] EQUIP_TYPES = { "Airmover", "Dehumidifier", "Desiccant", "Air Scrubber",
			"Rescuemat", "Other" };
	/**
	 * Dehumidifier and Desiccant share DEHU and are told apart by their log code, D or C.
	 */
	private static final String[] CAT_CODES = { "AMVR", "DEHU", "DEHU", "ASCR", "RM", "OTHER" };
	private static final String[] LOG_CODES = { "", "D", "C", "S", "", "" };

	private final Activity _activity;
	private final ScannedEquipmentContainer _container;
	private final ExistingEquipmentLayout _layout;
	private final EquipmentMaster _equip;

	private Spinner _spinType, _spinSubType;
	private TableRow _trSubType;
	private EditText _etLabel;
	/**
	 * Holds the objects behind the sub-type entries, in the same order as the spinner's names. It
	 * is null for Airmover, for Rescuemat and when the DAO gives no list.
	 */
	private ArrayList<?> _subTypeValues;

	public EquipPropertiesDialog(Activity activity, ScannedEquipmentContainer container, ExistingEquipmentLayout layout,
			EquipmentMaster equip) {
		super(activity);
		_activity = activity;
		_container = container;
		_layout = layout;
		_equip = equip;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, as the framework requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dlg_eqpprop);

		_spinType = (Spinner) findViewById(R.id.spinequipType);
		_spinSubType = (Spinner) findViewById(R.id.spinSubType);
		_trSubType = (TableRow) findViewById(R.id.trSubType);
		_etLabel = (EditText) findViewById(R.id.EditTextLabel);
		_etLabel.setText(StringUtil.toString(_equip.equipName()));

		ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(_activity, R.layout.spinner_text, EQUIP_TYPES);
		typeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
		_spinType.setAdapter(typeAdapter);
		_spinType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Also runs for the first selection the spinner reports after layout, so
				// Airmover's sub-types fill in without a tap.
				populateSubType(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		((Button) findViewById(R.id.ButtonAdd)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (save()) {
					dismiss();
				}
			}
		});
		((Button) findViewById(R.id.ButtonCancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void populateSubType(int position) {
		// Cleared first so a list from the previous type is never paired with the new names.
		_subTypeValues = null;
		String[] names = new String[0];
		switch (position) {
		case 0:
			// Names only: _subTypeValues stays null, so save sets no props value for an airmover.
			names = Utils.getAirmoverTypes();
			break;
		case 1:
		case 2: {
			ArrayList<LgrHumidity> list = position == 1 ? GenericDAO.getDehusForLgrListDisplay()
					: GenericDAO.getDehusForDesiccantListDisplay();
			if (list != null) {
				_subTypeValues = list;
				names = new String[list.size()];
				for (int i = 0; i < list.size(); i++)
					names[i] = list.get(i).get_lgr_nm();
			}
			break;
		}
		case 3: {
			ArrayList<MtEquipments> list = GenericDAO.getAirScubbersType();
			if (list != null) {
				_subTypeValues = list;
				names = new String[list.size()];
				for (int i = 0; i < list.size(); i++)
					names[i] = list.get(i).get_equipNm();
			}
			break;
		}
		case 5: {
			ArrayList<MtOtherEquipments> list = GenericDAO.getOtherEquipments(false);
			if (list != null) {
				_subTypeValues = list;
				names = new String[list.size()];
				for (int i = 0; i < list.size(); i++)
					names[i] = list.get(i).get_equipType();
			}
			break;
		}
		default:
			break;
		}
		// Rescuemat needs no sub-type, so its row is hidden and the spinner gets an empty list.
		_trSubType.setVisibility(position == 4 ? View.GONE : View.VISIBLE);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(_activity, R.layout.spinner_text,
				names == null ? new String[0] : names);
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
		_spinSubType.setAdapter(adapter);
	}

	/**
	 * A type other than Rescuemat needs a sub-type. Returns whether the equipment was set.
	 */
	private boolean save() {
		int type = _spinType.getSelectedItemPosition();
		String catName;
		if (type == 4) {
			catName = "Equipment";
		} else {
			// An empty sub-type list, such as when a DAO gave null, leaves nothing selected. The
			// user then gets a toast and the dialog stays open.
			if (_spinSubType.getSelectedItem() == null) {
				Utils.showToast(_activity, "Please select a sub type");
				return false;
			}
			catName = _spinSubType.getSelectedItem().toString();
		}
		// Example: Desiccant (position 2) stores DEHU as parent and category code and C as log
		// code. The chosen sub-type's text becomes the category name.
		_equip.setEntityParentName(CAT_CODES[type]);
		_equip.setEntityCatCode(CAT_CODES[type]);
		_equip.setEntityCatName(catName);
		_equip.setLogCode(LOG_CODES[type]);
		_equip.setEquipName(StringUtil.toString(_etLabel.getText()).trim());
		// Guards the Airmover case (no list) and an unselected spinner, whose position is -1.
		if (_subTypeValues != null && _spinSubType.getSelectedItemPosition() >= 0
				&& _spinSubType.getSelectedItemPosition() < _subTypeValues.size()) {
			_equip.setPropsValue(_subTypeValues.get(_spinSubType.getSelectedItemPosition()));
		}
		_equip.setTypeknown(true);
		// Reads the parent and category names set just above, so it must follow them.
		_equip.setSubTypeknown(_equip.entityParentName(), _equip.entityCatName(), _equip._franId,
				_equip._priAcctCode, _equip.equipName());
		// The container pulls this barcode from its area before the updated equipment is saved
		// there.
		_container.pullEquipment(_equip.barCode(), _container.Area());
		_container.saveEquipments(_container.Area(), _equip);
		_layout.equipNmControl().setText(_equip.fullName());
		((EquipmentAddActivity4) _activity).showEquipments();
		return true;
	}
}
