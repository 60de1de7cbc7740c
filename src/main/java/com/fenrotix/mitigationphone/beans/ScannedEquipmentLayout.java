/*
 * Builds one table row on screen for a scanned equipment record: a barcode checkbox, the category
 * name and, when needed, a "Set" text control. Row() creates the row lazily. Each control getter
 * creates its view on first use, passing Row() as the parent, and caches it. resetValue lets the
 * same row show another record.
 */
package com.fenrotix.mitigationphone.beans;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenrotix.mitigationphone.util.UIUtils;
import com.fenrotix.mitigationphone.util.string.StringUtil;

public class ScannedEquipmentLayout
{
	private EquipmentMaster _readingRow;

	private Activity _activity;
	private TableRow _tableRowData;
	private TextView _equipNmControl;
	private TextView _propertyControl;
	private CheckBox _barCodeControl;

	private ScannedEquipmentContainer _parentContainer;

	public ScannedEquipmentLayout(Activity activity, EquipmentMaster readingRow, ScannedEquipmentContainer parentContainer, int tag)
	{
		_parentContainer = parentContainer;
		this.setCurrentActivity(activity);
		this.setEquipments(readingRow);
	}

	/**
	 * Call this before the control getters. It stores the new row before building the children, so
	 * their nested Row() calls get this same row. Columns are added in this order: checkbox, name,
	 * then "Set".
	 */
	public TableRow Row()
	{
		if (_tableRowData == null)
		{
			_tableRowData = new TableRow(currentActivity());
			_tableRowData.setGravity(Gravity.CENTER_VERTICAL );
			barcodeControl();
			equipNmControl();

			// the "Set" control is only shown while the type or sub type is unknown
			if (!ReadingRow().isTypeknown() || !ReadingRow().isSubTypeknown())
			{
				setPropertyControl();
			}
		}
		return _tableRowData;
	}

	/**
	 * Adds a "Set" header text built 50 dp wide, then gives it MATCH_PARENT layout params in both
	 * directions, aligns it right and pads it 25 px on the right. The click listener is set again
	 * on each call.
	 */
	private TextView setPropertyControl()
	{
		if (_propertyControl == null)
		{
			_propertyControl = UIUtils.addHeaderTextTitle(currentActivity(), Row(), "Set", UIUtils.getConvertDpToPx(currentActivity(), 50), 1);
			TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
			_propertyControl.setLayoutParams(params);
			_propertyControl.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			_propertyControl.setPadding(0,0,25,0);
		}
		_propertyControl.setOnClickListener(TextView_OnClick);

		return _propertyControl;
	}

	public TextView equipNmControl()
	{
		if (_equipNmControl == null)
		{
			// The label shows entityCatName in a 150 dp wide column.
			_equipNmControl = UIUtils.addGridViewTextItem(Row(), currentActivity(), ReadingRow().entityCatName(), UIUtils.getConvertDpToPx(currentActivity(), 150), 1, false);
		}
		return _equipNmControl;
	}

	public CheckBox barcodeControl()
	{
		if (_barCodeControl == null)
		{
			// A 100 dp checkbox labeled with the barcode. It is disabled when the record has an
			// empty entityParentName.
			_barCodeControl = UIUtils.addCheckBoxToList(Row(), currentActivity(), ReadingRow().barCode(), "", UIUtils.getConvertDpToPx(currentActivity(), 100), 1, false);
			if (StringUtil.isEmpty(ReadingRow().entityParentName()))
			{
				_barCodeControl.setEnabled(false);
			}
		}
		return _barCodeControl;
	}

	private void setCurrentActivity(Activity activity)
	{
		_activity = activity;
	}


	private Activity currentActivity()
	{
		return _activity;
	}

	private void setEquipments(EquipmentMaster readingRow)
	{
		_readingRow = readingRow;
	}


	public EquipmentMaster ReadingRow()
	{
		return _readingRow;
	}

	/**
	 * Swaps in a new record, updates the name text and always re-enables the checkbox. It does not
	 * check entityParentName again and does not add or remove the "Set" control.
	 */
	public void resetValue(EquipmentMaster reading)
	{
		setEquipments(reading);
		equipNmControl().setText(reading.entityCatName());
		barcodeControl().setEnabled(true);
	}

	private View.OnClickListener TextView_OnClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
		}
	};

	private CompoundButton.OnCheckedChangeListener CheckBox_Onchecked = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
		}
	};
}
