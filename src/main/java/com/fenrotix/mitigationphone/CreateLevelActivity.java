/*
 * Screen for adding a dry level to the current loss or renaming an existing one, chosen by whether
 * a levelGuid extra arrived. onCreate reads the extra, binds the views, and loads the loss's
 * existing level names into _dlNames, then wires Save. In add mode Save runs createLevel, which
 * inserts a DRY_LEVEL row; in edit mode it runs updateLevelInfo, which rewrites the row by GUID.
 * Both paths first check the name against _dlNames, then mark the loss changed and refresh its
 * timestamp. Close, Back and the previous button all move to FpDefinitionActivity.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.content.ContentValues;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.fenrotix.mitigationphone.beans.DryLevel;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.beans.WorkGroupItems;
import com.fenrotix.mitigationphone.util.Messages;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class CreateLevelActivity extends Activity {

    private Button _btnSave;
    private Button _btnClose;
    private EditText _etLevelDesc;
    private Spinner _spinLevelType;
    /**
     * Name chosen for the level being saved; createLevel and updateLevelInfo overwrite it on every
     * save, so it carries nothing from one save to the next.
     */
    private String lvlType = "";

    private ImageButton _ibPrev, _ibNext;
    private Class _nextClass, _prevClass;
    private String _levelGuid;
    private ArrayList<WorkGroupItems> _alWgItems;
    /**
     * populateLevelList fills _dlGuids and _dlNames in step, one entry per existing level; only
     * _dlNames is read later, as the duplicate-name list, and createLevel appends to it.
     */
    private ArrayList<String> _dlGuids = new ArrayList<String>();
    private ArrayList<String> _dlNames = new ArrayList<String>();

    /**
     * True when the screen was opened without a levelGuid; decides whether Save inserts or
     * updates.
     */
    private boolean _addMode = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.createdrylevel);

        try {
            // getExtras() returns null when the intent carries no extras; the resulting exception
            // is caught and _levelGuid stays null, which selects add mode below.
            _levelGuid = getIntent().getExtras().getString("levelGuid");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // initialize must run first, because populateLevelTypeSpinner and the mode check below use
        // the spinner and text field it looks up.
        initialize();
        populateLevelTypeSpinner();
        populateLevelList();

        if (_levelGuid == null) {
            _addMode = true;
            _spinLevelType.setVisibility(View.VISIBLE);
        } else {
            _addMode = false;
            // Edit mode prefills the text field with the stored name, leaving it empty if no row
            // is found, and hides the type spinner so only the free-text name is edited.
            DryLevel dl = GenericDAO.getDryLevel(_levelGuid);
            if (dl != null) _etLevelDesc.setText(StringUtil.toString(dl.get_level_nm()));
            _spinLevelType.setVisibility(View.GONE);
        }

        _btnSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (v == _btnSave) {
                    if (_addMode) {
                        // Position 0 is the "Select Level" prompt, so a new level needs a real
                        // spinner choice even when a name was typed.
                        if (_spinLevelType.getSelectedItemPosition() == 0) {
                            Utils.showAlertSnackbar(v, Messages.ADD_LV_WITH_OUT_NM, Toast.LENGTH_SHORT);
                        } else {
                            createLevel();
                            // Setting position 0 fires the selection listener, which ignores index
                            // 0, so the field cleared on the next line stays empty.
                            _spinLevelType.setSelection(0);
                            _etLevelDesc.setText("");
                        }
                    } else {
                        updateLevelInfo();
                    }
                }
            }
        });

        _btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utils.changeActivity(CreateLevelActivity.this, FpDefinitionActivity.class);
            }

        });

        // The adapter is attached here, after populateLevelTypeSpinner set its listener;
        // findViewById returns the same spinner, so that listener stays in place. Index 0 is the
        // prompt entry that Save rejects and the listener skips.
        final String[] spinlevels4 = new String[]{"Select Level", "Main Level", "Level Basement",
                "2nd Floor", "3rd Floor", "4th Floor", "Roof"
        };
        _spinLevelType = (Spinner) findViewById(R.id.Spinnerlevel);
        _spinLevelType.setTag("SPINLEVEL");
        ArrayAdapter<String> aspinlevel = new ArrayAdapter<String>(this,
                R.layout.spinner_text, spinlevels4);
        _spinLevelType.setAdapter(aspinlevel);
        aspinlevel.setDropDownViewResource(R.layout.simple_spinner_dropdown);
    }

    private String getCurrentDate() {
        return StringUtil.getCreationOrUpdateDt();
    }

    private void createLevel() {
        try {
            DBHelper dbHelper = DBInitializer.getDbHelper();
            ContentValues contentValues = new ContentValues();

            Calendar c = Calendar.getInstance();
            // The current time in milliseconds is used as the numeric level id.
            long levelId = c.getTimeInMillis();

            contentValues.put("DIRTY", "1");
            contentValues.put("LEVEL_ID_NB", levelId);
            contentValues.put("PARENT_ID_NB", "0");
            // A typed name wins over the spinner. Picking a spinner entry already copies its text
            // into the field, so choosing "Roof" with nothing else typed saves "Roof".
            if (!StringUtil.isEmpty(_etLevelDesc.getText().toString())) {
                lvlType = _etLevelDesc.getText().toString();
            } else {
                lvlType = _spinLevelType.getSelectedItem().toString();
            }

            // ArrayList.contains uses an exact, case-sensitive match. The name is recorded once the
            // insert succeeds, so a second save of the same name on this screen is also rejected.
            if (_dlNames.contains(lvlType)) {
                Utils.showAlertSnackbar(findViewById(R.id.lLC2), Messages.DUPLICATE_LV_NM, Toast.LENGTH_SHORT);
                return;
            }

            contentValues.put("LEVEL_NM", lvlType);

            // LEVEL_DESC stores the raw field text, which may be empty while LEVEL_NM fell back to
            // the spinner choice.
            contentValues.put("LEVEL_DESC", _etLevelDesc.getText().toString());
            String currentDateAsString = getCurrentDate();
            contentValues.put("CREATION_DT", currentDateAsString);
            contentValues.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
            contentValues.put("GUID_TX", StringUtil.getGuid());
            // The parent is the current loss, read from the LOSS_ID_KEY key value; the same key
            // drives populateLevelList and the timestamp refresh below.
            contentValues.put("PARENT_ID_TX", Utils.getKeyValue("LOSS_ID_KEY"));
            contentValues.put("ACTIVE", "1");
            // Update fields start empty; updateLevelInfo fills them when the level is later
            // edited.
            contentValues.put("UPDATE_DT", "");
            contentValues.put("UPDATE_USER_ID", "");
            contentValues.put("FP_AVAILABLE", "");

            try {
                dbHelper.insertRow("DRY_LEVEL", contentValues);
            } catch (Throwable e) {
                e.printStackTrace();
                Utils.showAlertSnackbar(findViewById(R.id.lLC2), "Level could not be saved", Toast.LENGTH_SHORT);
                return;
            }
            _dlNames.add(lvlType);
            // Runs only after a successful insert: it flags the loss as changed, shows the saved
            // message and refreshes the loss timestamp. Any error here falls to the outer catch,
            // which only prints it.
            GenericDAO.updateLossChangedStatus("1");
            createStartDateIfNeeded(currentDateAsString);
            Utils.showMessage2(CreateLevelActivity.this, Messages.NEW_LOSS_SAVED);
            Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void createStartDateIfNeeded(String currentDate) {
        ArrayList<DryLevel> alLevels = GenericDAO.getDryLevels(Utils.getKeyValue("LOSS_ID_KEY"), "1");
        if (alLevels == null || alLevels.size() == 0) {
        }
    }

    private void populateLevelTypeSpinner() {

        _spinLevelType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Index 0 is the prompt and leaves the field alone; any other choice overwrites
                // whatever name was typed.
                if (arg2 > 0) {
                    _etLevelDesc.setText((_spinLevelType.getSelectedItem().toString()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }

    public void initialize() {
        _spinLevelType = (Spinner) findViewById(R.id.Spinnerlevel);
        _etLevelDesc = (EditText) findViewById(R.id.etlvldesc);
        // Swaps the field background between a border drawable while focused and a placeholder
        // drawable otherwise.
        _etLevelDesc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    _etLevelDesc.setBackgroundResource(R.drawable.border);
                } else {

                    _etLevelDesc.setBackgroundResource(R.drawable.edit_bar_placeholder);
                }
            }
        });
        _btnSave = (Button) findViewById(R.id.btnSave);
        _btnClose = (Button) findViewById(R.id.btnClose);
        _ibPrev = (ImageButton) findViewById(R.id.ButtonBack1);
        _ibNext = (ImageButton) findViewById(R.id.ButtonNext);

        _ibPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (_prevClass == null) {
                    Utils.changeActivity(CreateLevelActivity.this, FpDefinitionActivity.class);
                } else {
                    Utils.changeActivity(CreateLevelActivity.this, FpDefinitionActivity.class);
                }
            }
        });
    }

    private void populateLevelList() {
        // Loads the current loss's levels; a null or empty result leaves both lists empty, so no
        // name counts as a duplicate.
        ArrayList<DryLevel> alLevels = GenericDAO.getDryLevels(Utils.getKeyValue("LOSS_ID_KEY"), "1");

        if (alLevels != null && alLevels.size() > 0) {
            String[] adapterData = new String[alLevels.size()];
            int i = 0;
            for (DryLevel level : alLevels) {
                _dlGuids.add(level.get_guid_tx());
                _dlNames.add(level.get_level_nm());
                adapterData[i] = level.get_level_nm();
                i++;
            }

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key, Back included after the navigation call, so no key is
        // reported as handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Utils.changeActivity(CreateLevelActivity.this, FpDefinitionActivity.class);
        }
        return false;
    }

    private void updateLevelInfo() {
        // In edit mode the typed text becomes both the new name and the new description.
        lvlType = _etLevelDesc.getText().toString();
        // The duplicate check runs before the empty check and compares against every name loaded
        // for the loss, which includes this level's own stored name.
        if (_dlNames.contains(lvlType)) {
            Utils.showAlertSnackbar(findViewById(R.id.lLC2), "Level Name is already added", Toast.LENGTH_SHORT);
            return;
        }
        if (StringUtil.isEmpty(lvlType)) {
            Utils.showAlertSnackbar(findViewById(R.id.lLC2), "Level Name is required", Toast.LENGTH_SHORT);
            return;
        }
        // single quotes are doubled so the names stay valid SQL literals
        String query = "UPDATE DRY_LEVEL SET LEVEL_NM='" + lvlType.replace("'", "''") + "',LEVEL_DESC='"
                + _etLevelDesc.getText().toString().replace("'", "''") + "',DIRTY=1"
                + " WHERE GUID_TX=?";
        try {

            // The GUID is bound as a parameter, while the name and description are inlined in the
            // statement.
            DBInitializer.getDbHelper().tryExecute(query, _levelGuid);
            GenericDAO.updateLossChangedStatus("1");
            Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
        } catch (Throwable e) {
            e.printStackTrace();
            Utils.showAlertSnackbar(findViewById(R.id.lLC2), "Level could not be saved", Toast.LENGTH_SHORT);
            return;
        }
        // Navigation is requested only after the update succeeded. The timestamp write below
        // still runs afterwards.
        Utils.changeActivity(this, FpDefinitionActivity.class);

        // The update stamp is written in a separate statement, and any failure here is caught
        // without a message.
        try {
            String currentDate = StringUtil.getUTCTime2();
            ContentValues cValues = new ContentValues();
            cValues.put("UPDATE_DT", currentDate);
            cValues.put("UPDATE_USER_ID", SupervisorInfo.supervisor_id);
            DBInitializer.getDbHelper().updateRow("DRY_LEVEL",
                    cValues, "GUID_TX=?", _levelGuid);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
