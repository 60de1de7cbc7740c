/*
 * Builds one table row showing a scanned equipment item: a checkbox labelled with its barcode, its
 * full name, and, for items whose category is Unknown, a tappable Set Type label. The row and each
 * control are created lazily on first request and cached. The control getters and Row() call each
 * other so that every control attaches to the same row. Tapping Set Type opens an
 * EquipPropertiesDialog given the activity, parent container, this layout and the equipment.
 */
package com.fenrotix.mitigationphone.beans;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenrotix.mitigationphone.ui.EquipPropertiesDialog;
import com.fenrotix.mitigationphone.util.UIUtils;

import java.util.HashMap;

public class ExistingEquipmentLayout {
    private Activity _activity;
    private EquipmentMaster _readingRow;
    private ScannedEquipmentContainer _parentContainer;
    private CheckBox _barCodeControl;
    private TextView _equipNmControl;
    private TextView _propertyControl;
    private TableRow _tableRowData;

    /**
     * Only the BARCODE entry of the map is read; only the barcode is set on the new equipment
     * object here.
     */
    public ExistingEquipmentLayout(Activity act, HashMap<String, String> values, ScannedEquipmentContainer layout, int viewId) {
        _parentContainer = layout;
        setCurrentActivity(act);
        EquipmentMaster reading = new EquipmentMaster();
        reading.setBarcode(values.get("BARCODE"));
        setEquipments(reading);
    }


    public ExistingEquipmentLayout(Activity act, EquipmentMaster reading, ScannedEquipmentContainer layout, int viewId) {
        _parentContainer = layout;
        setCurrentActivity(act);
        setEquipments(reading);
    }

    public TableRow Row() {
        // The row field is assigned before the controls are built because barcodeControl and
        // equipNmControl call Row() again; with the field still null, each would re-enter this
        // branch and recurse without end.
        if (_tableRowData == null) {
            _tableRowData = new TableRow(currentActivity());
            _tableRowData.setGravity(Gravity.CENTER_VERTICAL);
            barcodeControl();
            equipNmControl();
            // The category check ignores case, so UNKNOWN or unknown also get the Set Type label;
            // a null category never matches.
            if ("Unknown".equalsIgnoreCase(ReadingRow().entityCatName())) {
                setPropertyControl();
            }
        }
        return _tableRowData;
    }

    private TextView setPropertyControl() {
        if (_propertyControl == null) {
            // Widths are converted from density-independent units: 50 for this label, 150 for the
            // name and 100 for the checkbox.
            _propertyControl = UIUtils.addHeaderTextTitle(currentActivity(), Row(), "Set Type", UIUtils.getConvertDpToPx(currentActivity(), 50.0F), 1);
            TableRow.LayoutParams trlp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
            _propertyControl.setLayoutParams(trlp);
            _propertyControl.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            _propertyControl.setPadding(0, 0, 25, 0);
        }
        // The listener is reattached on every call, not only when the label is first created.
        _propertyControl.setOnClickListener(TextView_OnClick);
        return _propertyControl;
    }

    public TextView equipNmControl() {
        if (_equipNmControl == null) {
            _equipNmControl = UIUtils.addGridViewTextItem(Row(), currentActivity(), ReadingRow().fullName(), UIUtils.getConvertDpToPx(currentActivity(), 150.0F), 1, false);
        }
        return _equipNmControl;
    }

    public CheckBox barcodeControl() {
        if (_barCodeControl == null) {
            _barCodeControl = UIUtils.addCheckBoxToList(Row(), currentActivity(), ReadingRow().barCode(), "", UIUtils.getConvertDpToPx(currentActivity(), 100.0F), 1, false);
        }

        return _barCodeControl;
    }

    /**
     * Reads the activity, container and equipment at click time, so it reflects whatever those
     * fields hold then.
     */
    private View.OnClickListener TextView_OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Activity act = currentActivity();
            ScannedEquipmentContainer containerControl = parentContainer();
            EquipmentMaster equip = ReadingRow();
            EquipPropertiesDialog epd = new EquipPropertiesDialog(act, containerControl, ExistingEquipmentLayout.this,
                    equip);
            epd.show();
        }
    };

    private CompoundButton.OnCheckedChangeListener CheckBox_Onchecked = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }
    };


    private void setCurrentActivity(Activity act) {
        _activity = act;
    }

    private Activity currentActivity() {
        return _activity;
    }

    public ScannedEquipmentContainer parentContainer() {
        return _parentContainer;
    }

    private void setEquipments(EquipmentMaster reading) {
        _readingRow = reading;
    }

    public EquipmentMaster ReadingRow() {
        return _readingRow;
    }
}
