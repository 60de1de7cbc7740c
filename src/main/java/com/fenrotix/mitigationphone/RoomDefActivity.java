/*
 * Reads the level and area extras in onCreate, looks up the level name in the database when no
 * name is passed, and fills the dimension fields when an existing area is loaded. Save and Close
 * both end in backToAreas. Save only gets there when save() returns true, so a blank name or a
 * failed write keeps the screen open. The instance fields carry the extras from onCreate to save
 * and backToAreas, and _areaId decides between an insert and an update.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.DryArea;
import com.fenrotix.mitigationphone.beans.DryLevel;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

/**
 * Defines an area (room) of a level: CreateAreaActivity sends the level, the area name and type
 * (and areaId to edit an existing area). Save stores the DRY_AREA row with its dimensions and
 * square feet (length times width) and returns to the level's area list.
 */
public class RoomDefActivity extends Activity {

    private String _levelGuid, _areaId, _areaType, _levelName;
    private EditText _etName, _etLength, _etWidth, _etHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.roomdef);
        // getExtras() returns null when the starting intent had no extras. An empty Bundle lets
        // every get below return null instead of throwing.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        _levelGuid = extras.getString("levelGuid");
        _areaId = extras.getString("areaId");
        _areaType = StringUtil.toString(extras.getString("areaType"));
        _levelName = extras.getString("levelname");
        // When the caller passes no level name, it is looked up by GUID so backToAreas can still
        // pass one. A missing level gives an empty name.
        if (_levelName == null) {
            DryLevel level = GenericDAO.getDryLevel(_levelGuid);
            _levelName = level == null ? "" : level.get_level_nm();
        }

        ((TextView) findViewById(R.id.tvRoomType)).setText(_areaType);
        _etName = (EditText) findViewById(R.id.etRoomName);
        _etName.setText(StringUtil.toString(extras.getString("areaName")));
        _etLength = (EditText) findViewById(R.id.etRoomLength);
        _etWidth = (EditText) findViewById(R.id.etRoomWidth);
        _etHeight = (EditText) findViewById(R.id.etRoomHeight);
        // Only an edit, with a non-empty areaId, loads the stored area. A new area starts with the
        // dimension fields as the layout sets them.
        DryArea area = StringUtil.isEmpty(_areaId) ? null : GenericDAO.getDryArea(_areaId, "1");
        if (area != null) {
            _etLength.setText(area.get_area_length_dc());
            _etWidth.setText(area.get_area_width_dc());
            _etHeight.setText(area.get_area_height_dc());
        }

        findViewById(R.id.btnRoomSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (save()) {
                    backToAreas();
                }
            }
        });
        findViewById(R.id.btnRoomClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToAreas();
            }
        });
    }

    private boolean save() {
        String name = _etName.getText().toString().trim();
        if (StringUtil.isEmpty(name)) {
            _etName.setError("Area name can not be empty");
            return false;
        }
        ContentValues cv = new ContentValues();
        cv.put("AREA_NM", name);
        cv.put("AREA_TYPE", _areaType);
        // Dimensions are stored exactly as typed, even when they are not numeric. Only the
        // square-feet value uses parsed numbers.
        cv.put("AREA_LENGTH_DC", _etLength.getText().toString().trim());
        cv.put("AREA_WIDTH_DC", _etWidth.getText().toString().trim());
        cv.put("AREA_HEIGHT_DC", _etHeight.getText().toString().trim());
        // For example, length 12 and width 10.5 give "126.0". A blank or non-numeric side counts
        // as 0, so the result becomes "0.0".
        cv.put("AREA_SQ_FEET_DC", String.valueOf(feet(_etLength) * feet(_etWidth)));
        // Set on both insert and update.
        cv.put("DIRTY", 1);
        try {
            // No areaId means a new row, which gets a fresh GUID, its level as parent and the
            // creation fields. An existing row gets only the update fields and is matched by its
            // GUID.
            if (StringUtil.isEmpty(_areaId)) {
                cv.put("GUID_TX", StringUtil.getGuid());
                cv.put("PARENT_ID_TX", _levelGuid);
                cv.put("ACTIVE", "1");
                cv.put("CREATION_DT", StringUtil.getCreationOrUpdateDt());
                cv.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
                DBInitializer.getDbHelper().insertRow("DRY_AREA", cv);
            } else {
                cv.put("UPDATE_DT", StringUtil.getCreationOrUpdateDt());
                cv.put("UPDATE_USER_ID", SupervisorInfo.supervisor_id);
                DBInitializer.getDbHelper().updateRow("DRY_AREA", cv, "GUID_TX=?", _areaId);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Utils.showToast(this, "Failed to save the area");
            return false;
        }
        // Runs only after the insert or update did not throw.
        Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
        return true;
    }

    /**
     * Returns the parsed value, or 0 for blank or non-numeric text.
     */
    private static double feet(EditText field) {
        String value = field.getText().toString().trim();
        return StringUtil.isValidDoubleVal(value) ? Double.parseDouble(value) : 0;
    }

    /**
     * Starts a new CreateAreaActivity for this level with its GUID and name, then finishes this
     * screen so it is not left on the back stack.
     */
    private void backToAreas() {
        Intent intent = new Intent(this, CreateAreaActivity.class);
        intent.putExtra("ParentId", _levelGuid);
        intent.putExtra("name", _levelName);
        intent.putExtra("viewArea", false);
        startActivity(intent);
        finish();
    }
}
