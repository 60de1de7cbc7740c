/*
 * One click listener serves both buttons of the chamber screen and tells them apart by identity.
 * Save trims and checks the name. It then either updates the existing DRY_CHAMBER row by GUID, or
 * inserts a new one under the loss id from the key-value store. When an area GUID is set, it also
 * inserts a DRY_CHAMBER_AREA link. The screen goes back only when this succeeds.
 */
package com.fenrotix.mitigationphone.ui.event;

import android.content.ContentValues;
import android.view.View;

import com.fenrotix.mitigationphone.AddDcActivity;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.string.StringUtil;

/**
 * Save and Close of the drying chamber screen. Save adds a chamber to the current loss (linked to
 * the area the screen was opened for, if any) or renames the chamber being edited; both then
 * return to the chamber list.
 */
public class AddDcActivityHandler implements View.OnClickListener {

    private final AddDcActivity _act;
    private final boolean _edit;
    /**
     * The row to update; read only in edit mode.
     */
    private final String _dcGuid;

    public AddDcActivityHandler(AddDcActivity act, boolean edit, String dcGuid) {
        _act = act;
        _edit = edit;
        _dcGuid = dcGuid;
    }

    @Override
    public void onClick(View v) {
        // This is a reference comparison, so only the activity's own Save and Close buttons do
        // anything and other views are ignored.
        if (v == _act._btnSave) {
            if (save()) {
                _act.moveBack();
            }
        } else if (v == _act._btnClose) {
            _act.moveBack();
        }
    }

    /**
     * An empty name is refused on the field. Returns whether the chamber was stored.
     */
    private boolean save() {
        String name = _act._efName.getText().toString().trim();
        // The name is trimmed first, so a name of spaces only also counts as empty.
        if (StringUtil.isEmpty(name)) {
            _act._efName.setError("Drying chamber name is required");
            return false;
        }
        DBHelper helper = DBInitializer.getDbHelper();
        try {
            if (_edit) {
                ContentValues cv = new ContentValues();
                cv.put("CHAMBER_NM", name);
                cv.put("DIRTY", 1);
                cv.put("UPDATE_DT", StringUtil.getCreationOrUpdateDt());
                cv.put("UPDATE_USER_ID", SupervisorInfo.supervisor_id);
                // Only the name, the dirty flag and the update stamp change. The count of updated
                // rows is not checked, so an unknown GUID still reports success.
                helper.updateRow("DRY_CHAMBER", cv, "GUID_TX=?", _dcGuid);
            } else {
                // Generated once and reused as the link row's parent.
                String chamberGuid = StringUtil.getGuid();
                ContentValues cv = new ContentValues();
                cv.put("GUID_TX", chamberGuid);
                cv.put("CHAMBER_NM", name);
                cv.put("PARENT_ID_TX", Utils.getKeyValue("LOSS_ID_KEY"));
                cv.put("ACTIVE", "1");
                cv.put("DIRTY", 1);
                helper.insertRow("DRY_CHAMBER", cv);

                if (!StringUtil.isEmpty(_act._areaGuid)) {
                    ContentValues area = new ContentValues();
                    area.put("GUID_TX", StringUtil.getGuid());
                    area.put("AREA_ID_TX", _act._areaGuid);
                    area.put("PARENT_ID_TX", chamberGuid);
                    area.put("ACTIVE", "1");
                    area.put("DIRTY", 1);
                    area.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
                    helper.insertRow("DRY_CHAMBER_AREA", area);
                }
            }
        } catch (Throwable t) {
            // Any failure, runtime errors included, is printed and shown as a toast, and returning
            // false keeps the user on the screen.
            t.printStackTrace();
            Utils.showToast(_act, "Failed to save drying chamber");
            return false;
        }
        return true;
    }
}
