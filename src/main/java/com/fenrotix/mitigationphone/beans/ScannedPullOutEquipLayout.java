/*
 * Builds one table row on screen for a scanned pull-out equipment record: a barcode checkbox
 * followed by a formatted equipment name. Row() creates the row lazily and stores it before
 * building the two controls. Each control getter caches its view and passes Row() as the parent,
 * so nested calls all add to the same row.
 */
package com.fenrotix.mitigationphone.beans;

import android.app.Activity;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenrotix.mitigationphone.util.UIUtils;
import com.fenrotix.mitigationphone.util.string.StringUtil;

public class ScannedPullOutEquipLayout {

    private EquipmentMaster _readingRow;
    private Activity _activity;
    private TableRow _tableRowData;
    private TextView _equipNmControl;
    private CheckBox _barCodeControl;
    private ScannedEquipmentContainer _parentContainer;

    public ScannedPullOutEquipLayout(Activity activity, EquipmentMaster readingRow, ScannedEquipmentContainer parentContainer, int tag) {
        _parentContainer = parentContainer;
        this.setCurrentActivity(activity);
        this.setEquipments(readingRow);
    }

    /**
     * Call this before the control getters, so the row exists before any nested Row() call creates
     * a control.
     */
    public TableRow Row() {
        if (_tableRowData == null) {
            _tableRowData = new TableRow(currentActivity());
            _tableRowData.setGravity(Gravity.CENTER_VERTICAL);
            barcodeControl();
            equipNmControl();

        }
        return _tableRowData;
    }


    public TextView equipNmControl() {

        if (_equipNmControl == null) {

            // The name column is built 150 dp wide. Its layout params are then replaced with
            // MATCH_PARENT width and a 45 dp height.
            _equipNmControl = UIUtils.addGridViewTextItem(Row(), currentActivity(), getFormattedEquipName(), UIUtils.getConvertDpToPx(currentActivity(), 150), 1, false);
            _equipNmControl.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, UIUtils.getConvertDpToPx(currentActivity(), 45L)));

        }
        return _equipNmControl;
    }

    public CheckBox barcodeControl() {
        if (_barCodeControl == null) {
            // A 100 dp checkbox labeled with the barcode. It is never disabled here.
            _barCodeControl = UIUtils.addCheckBoxToList(Row(), currentActivity(), ReadingRow().barCode(), "", UIUtils.getConvertDpToPx(currentActivity(), 100), 1, false);
        }
        return _barCodeControl;
    }

    /**
     * With a category name, it joins "name(" and "type)" with a space, so "Fan" and "Axial" give
     * "Fan( Axial)". Without one, it returns the equipment type alone.
     */
    private String getFormattedEquipName() {
        String equipName="";
        if(!StringUtil.isEmpty(ReadingRow().entityCatName())){
            equipName=String.format("%s %s", ReadingRow().entityCatName() + "(", ReadingRow().equipType()+")");
        }else{
            equipName = String.format("%s",ReadingRow().equipType());
        }
        return equipName;
    }

    private void setCurrentActivity(Activity activity) {
        _activity = activity;
    }

    private Activity currentActivity() {
        return _activity;
    }

    private void setEquipments(EquipmentMaster readingRow) {
        _readingRow = readingRow;
    }

    public EquipmentMaster ReadingRow() {
        return _readingRow;
    }

    /**
     * After a reset the label shows only entityCatName, not the formatted name with the type.
     */
    public void resetValue(EquipmentMaster reading) {
        setEquipments(reading);
        equipNmControl().setText(reading.entityCatName());
    }
}
