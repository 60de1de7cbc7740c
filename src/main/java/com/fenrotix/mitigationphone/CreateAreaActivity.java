/*
 * Lets the user create a new area under a floor level, or list the level's existing areas and
 * edit, inspect or delete them. onCreate reads the level id, the view-or-create mode and the
 * offset flag from the launching intent, then builds the screen and loads the level's areas into a
 * list. Creating an area validates the type and name, then hands them to RoomDefActivity as intent
 * extras, so nothing is written here. Deleting an area soft-deletes it and its dependent rows
 * through a chain of UPDATE statements, then reloads the list. Leaving with an area type chosen
 * asks for confirmation first.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotix.mitigationphone.beans.DryArea;
import com.fenrotix.mitigationphone.beans.DryChamber;
import com.fenrotix.mitigationphone.beans.WorkGroupItems;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;

/**
 * Acts as the click listener for the close and save buttons. The legend button, the list rows and
 * the dialogs use their own anonymous listeners.
 */
public class CreateAreaActivity extends Activity implements OnClickListener {
    private Spinner _spnAreas;
    private TableRow _trMsg, _trType, _trDesc;
    private EditText _etAreaName;
    private Button _btnSave;

    private ListView _lvAreas;
    /**
     * True when launched to browse existing areas, false when launched to create one; it decides
     * which rows, buttons and list are shown.
     */
    private boolean _viewAreas;
    private ImageButton _btnClose, _btnNext;

    /**
     * Areas of the current level as loaded from the database; list row positions index straight
     * into this list.
     */
    private ArrayList<DryArea> _alDrea = new ArrayList<>();
    private ArrayList<String> _alDrea1 = new ArrayList<>();
    private ArrayList<String> _alDreaGuid = new ArrayList<>();
    /**
     * Lower-cased names of the loaded areas, filled in getExistingAreas and checked in moveNext.
     */
    private ArrayList<String> _alDAreaNames = new ArrayList<>();
    /**
     * Display names in the same order as _alDrea, passed to IconicAdapter.
     */
    private String _areaNames[] = null;

    private String _areaName = "";
    private TableRow _trMsg1, _trMsg2;
    private Class _prevClass;
    private Class _nextClass;
    private ArrayList<WorkGroupItems> _alWgItems;

    private String areaParentId;
    private TextView header;
    private String levelname;

    /**
     * Read from the "offset" extra; when true the chosen type gets an "[offset]" suffix and the
     * flag is forwarded to RoomDefActivity.
     */
    private boolean _isOffsetRoom;
    private ImageButton btnLegend;
    /**
     * Screen position of the legend button, set in onWindowFocusChanged and used to place the
     * legend popup.
     */
    Point p;

    /**
     * The steps must run in this order: extras first, then the layout, then initialize() before
     * getExistingAreas() and attachListeners(), because both use views that initialize() looks up.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            // With no extras, getExtras() returns null and this call throws; the catch leaves
            // areaParentId null, so the check below redirects.
            areaParentId = getIntent().getExtras().getString("ParentId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A level id is required; without one the user goes back to FpDefinitionActivity and the
        // rest of setup is skipped.
        if (StringUtil.isEmpty(areaParentId)) {
            Utils.changeActivity(this, FpDefinitionActivity.class);
            return;
        }

        try {
            _viewAreas = getIntent().getExtras().getBoolean("viewArea");
            levelname = getIntent().getExtras().getString("name");

        } catch (Exception e) {
            Utils.changeActivity(this, FpDefinitionActivity.class);
            e.printStackTrace();
            return;
        }

        try {
            // getBoolean returns false when the key is absent, so a missing "offset" extra means a
            // normal area.
            _isOffsetRoom = getIntent().getExtras().getBoolean("offset");
        } catch (Throwable t) {
        }

        GenericDAO.getDryLevel(areaParentId).get_level_nm();

        Utils.scrollTitle(this);
        setContentView(R.layout.createdryarea);
        initialize();
        getExistingAreas();
        attachListeners();

        // In view mode all creation controls are hidden. In create mode only the type and name
        // rows and the save button are shown; the message row stays hidden in both modes.
        if (_viewAreas) {
            _trType.setVisibility(View.GONE);
            _trDesc.setVisibility(View.GONE);
            _trMsg.setVisibility(View.GONE);
            _btnSave.setVisibility(View.GONE);
        } else {
            _trType.setVisibility(View.VISIBLE);
            _trDesc.setVisibility(View.VISIBLE);
            _trMsg.setVisibility(View.GONE);
            _btnSave.setVisibility(View.VISIBLE);
        }

        // Area types come from the database when it has any; otherwise the bundled string array is
        // used. Position 0 of the spinner is treated as "nothing chosen" by the listener, moveNext
        // and moveBack.
        String areaTypesFromDB[] = GenericDAO.getAreaTypeList();
        String areaTypes[];
        if (areaTypesFromDB == null || areaTypesFromDB.length == 0) {
            areaTypes = getResources().getStringArray(R.array.areatype);
        } else {
            areaTypes = areaTypesFromDB;
        }

        _spnAreas = (Spinner) findViewById(R.id.Spinnerartype);
        _spnAreas.setTag("SPINAREA");
        // The adapter is built here rather than in initialize(), so the spinner has no items until
        // onCreate reaches this point.
        ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.spinner_text, areaTypes);
        _spnAreas.setAdapter(adapter);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
    }

    /**
     * Looks up the views and sets their initial state; it must run after setContentView.
     */
    private void initialize() {
        _btnClose = (ImageButton) findViewById(R.id.btnClose);
        _spnAreas = (Spinner) findViewById(R.id.Spinnerartype);
        _etAreaName = (EditText) findViewById(R.id.etarname);
        // Swaps the name field's background on focus so the field being edited stands out.
        _etAreaName.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    _etAreaName.setBackgroundResource(R.drawable.border);
                } else {
                    _etAreaName.setBackgroundResource(R.drawable.edit_bar_placeholder);
                }
            }
        });
        header = (TextView) findViewById(R.id.textView11);
        header.setText("Selcted level: " + levelname);
        _lvAreas = (ListView) findViewById(R.id.ListView01);
        _trType = (TableRow) findViewById(R.id.TableRow05);
        _trDesc = (TableRow) findViewById(R.id.TableRow06);
        _trMsg = (TableRow) findViewById(R.id.TableRow02);
        _btnSave = (Button) findViewById(R.id.ButtonSaveArea);

        // This listener is replaced when attachListeners registers the activity as the save
        // button's listener, so saving goes through onClick and its duplicate-name check.
        _btnSave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                moveNext();
            }
        });

        _trMsg1 = (TableRow) findViewById(R.id.TabLg3);
        _trMsg2 = (TableRow) findViewById(R.id.TabLg2);
        _trMsg1.setVisibility(View.VISIBLE);
        _trMsg2.setVisibility(View.GONE);

    }

    /**
     * Reloads the level's areas and rebuilds the list; it runs at startup and again after each
     * delete. The adapter is cleared first, so an empty result leaves an empty list.
     */
    private void getExistingAreas() {
        _lvAreas.setAdapter(null);
        // Queries the current level's areas; both a null and an empty result take the "no areas"
        // branch.
        _alDrea = GenericDAO.getDryAreasForMM(areaParentId);

        if (_alDrea != null && _alDrea.size() > 0) {
            if (_viewAreas) {
                _trMsg2.setVisibility(View.GONE);
            } else {
                _trMsg2.setVisibility(View.GONE);
            }

            _areaNames = new String[_alDrea.size()];
            int i = 0;
            _areaNames = new String[_alDrea.size()];
            for (DryArea da : _alDrea) {
                // Appends to _alDAreaNames without clearing it first, so names from earlier loads
                // stay in the list.
                _alDAreaNames.add(da.get_area_nm().toLowerCase());
                _areaNames[i] = da.get_area_nm();

                i++;
            }
            _lvAreas.setAdapter(null);
            IconicAdapter ia = new IconicAdapter(_areaNames);
            _lvAreas.setAdapter(ia);

            // The list is only shown in view mode; in create mode the areas are still loaded so
            // their names are available for comparison.
            if (_viewAreas) {
                _lvAreas.setVisibility(View.VISIBLE);
            } else {
                _lvAreas.setVisibility(View.GONE);
            }

            _lvAreas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                }
            });

            // Looks up the floor-planner workflow and derives the previous step from the order
            // number of its first item. When there is no previous step, the close button is shown;
            // otherwise that step's class is resolved into _prevClass.
            _alWgItems = GenericDAO.getWorkFlowBasedOnInsAndFranchise("FLOORPLANNER");
            if (_alWgItems != null && _alWgItems.size() > 0) {
                // Integer.parseInt throws NumberFormatException if the order number is not
                // numeric; nothing here catches it.
                String prevClss = NewLossActivity.getPreviousStep(Integer.parseInt(_alWgItems.get(0).get_orderNb()));
                if (StringUtil.isEmpty(prevClss)) {
                    _btnClose.setVisibility(View.VISIBLE);
                } else {
                    _prevClass = Utils.getClass(Utils.getDynWofkFlowClassName(prevClss));
                }
            }
        } else {
            // No areas: in view mode there is nothing to browse, so a dialog sends the user back
            // to the level screen.
            _trMsg1.setVisibility(View.VISIBLE);
            _trMsg2.setVisibility(View.GONE);

            if (_viewAreas) {
                showNoAreaDialog();
            }
        }
    }

    private void showNoAreaDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Information");
        dialog.setMessage("No area(s) found under selected level");
        dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Utils.changeActivity(CreateAreaActivity.this, FpDefinitionActivity.class);
            }
        });
        dialog.show();
    }

    /**
     * Must run after initialize(), since it uses the close, save, spinner and legend views.
     */
    private void attachListeners() {
        _btnClose.setOnClickListener(this);
        _btnSave.setOnClickListener(this);
        _spnAreas.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                // Position 0 does not touch the name field, so going back to it keeps whatever
                // name is already typed.
                if (pos > 0) {
                    if (!_isOffsetRoom) {
                        _etAreaName.setText(_spnAreas.getSelectedItem().toString());
                    } else {
                        // For example, choosing a type "Kitchen" for an offset room puts
                        // "Kitchen[offset]" into the name field. The user can still edit the text
                        // afterwards.
                        _etAreaName.setText(_spnAreas.getSelectedItem().toString() + "[offset]");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // The identity check inside the listener makes sure only the legend button opens the
        // popup.
        btnLegend = (ImageButton) findViewById(R.id.imageButton1);
        btnLegend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (arg0 instanceof ImageButton) {
                    ImageButton btn = (ImageButton) arg0;
                    if (btn == btnLegend) {
                        showLegendPopup(CreateAreaActivity.this, p);

                    }
                }
            }
        });
    }

    /**
     * The button's screen position is only known once the window is laid out, so it is read here
     * rather than in onCreate. It is refreshed on every focus change.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        int[] location1 = new int[2];
        ImageButton button = (ImageButton) findViewById(R.id.imageButton1);

        // Get the x, y location and store it in the location[] array
        // location[0] = x, location[1] = y.
        button.getLocationOnScreen(location1);

        // Initialize the Point with x, and y positions
        p = new Point();
        // For example, a button at x=600, y=120 on screen puts the popup's top-left corner at
        // x=630, y=150.
        p.x = location1[0];
        p.y = location1[1];
    }

    /**
     * Inflates the legend layout into a fixed 500 by 200 pixel popup near the legend button. The
     * popup is dismissed by its Done button, and setFocusable(true) lets it take input while it is
     * open.
     */
    private void showLegendPopup(final Activity context, Point p) {
        final int POPUP_WIDTH = 500;
        final int POPUP_HEIGHT = 200;
        LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.popup2);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);

        View layout = layoutInflater.inflate(R.layout.flrdeflegends, viewGroup);

        // Creating the PopupWindow
        final PopupWindow popup = new PopupWindow(context);
        popup.setContentView(layout);
        popup.setWidth(POPUP_WIDTH);
        popup.setHeight(POPUP_HEIGHT);
        popup.setFocusable(true);

        // Displaying the popup at the specified location, + offsets.
        popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + 30, p.y + 30);

        Button close = (Button) layout.findViewById(R.id.ButtonDone);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popup.dismiss();
            }
        });
    }

    /**
     * Only _btnClose and _btnSave register this listener. Any other ImageButton routed here would
     * open the workflow dialog.
     */
    public void onClick(View v) {

        if (v instanceof ImageButton) {
            ImageButton temp = (ImageButton) v;
            if (temp == _btnClose) {
                moveBack();
            }
            else {
                WorkflowDialog dialog = new WorkflowDialog(this);
                dialog.show();
            }
        } else if (v == _btnSave) {
            // If an area of this name already exists in the level, the user is warned but may
            // still continue. The keyboard is hidden in both cases.
            Boolean chk = GenericDAO.areaisPresent(areaParentId, _etAreaName.getText().toString());
            if (chk) {
                nameChangeAlert(_etAreaName.getText().toString());
            } else {
                moveNext();
            }

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(_etAreaName.getWindowToken(), 0);

        }
    }

    /**
     * Confirms a duplicate area name. Ok continues into moveNext, which still runs its own checks;
     * Cancel only closes the dialog.
     */
    private void nameChangeAlert(String area_nm) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // Loads the level again to put its name in the message.
        String msg = area_nm + " already exists in " + GenericDAO.getDryLevel(this.areaParentId).get_level_nm()
                + ".  You are recommended to provide an unique room name.";
        msg = msg + "\nIf you still wish to save this record, press Ok.\nPress Cancel to abort and provide the room name again.";

        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                moveNext();
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialogBuilder.show();
    }

    /**
     * Shared by the close button and the hardware back key. An area type chosen at position above
     * 0 counts as unsaved input and needs confirmation before leaving.
     */
    private void moveBack() {
        if (_spnAreas.getSelectedItemPosition() > 0) {
            showConfirmDialog();
        } else {
            Utils.changeActivity2(this, FpDefinitionActivity.class);
        }
    }

    /**
     * Each check below returns early with a message. Only input that passes all of them is
     * forwarded to RoomDefActivity.
     */
    private void moveNext() {
        if (_spnAreas.getSelectedItemPosition() == 0) {
            Utils.showAlertSnackbar(findViewById(R.id.lLCa2), "Please select an area type", Toast.LENGTH_SHORT);
            return;
        }

        // The comparison is case-sensitive against the lower-cased stored names. For example,
        // "kitchen" matches a stored "Kitchen", but "Kitchen" does not.
        if (_alDAreaNames.contains(_etAreaName.getText().toString())) {
            Utils.showAlertSnackbar(findViewById(R.id.lLCa2), "Please select an area type", Toast.LENGTH_SHORT);
            return;
        }

        // The length limit is checked before emptiness; a 51-character name is rejected here.
        if (!StringUtil.isEmpty(_etAreaName.getText().toString()) && _etAreaName.getText().toString().length() > 50) {

            Utils.showToast(CreateAreaActivity.this, "Area name can not exceed 50 characters");
            return;
        }

        if (StringUtil.isEmpty(_etAreaName.getText().toString())) {
            Utils.showToast(CreateAreaActivity.this, "Area name can not be empty");
            return;
        }
        String areaType = _spnAreas.getSelectedItem().toString();

        this._areaName = _etAreaName.getText().toString();
        // Nothing is saved here. The level id, name, type and offset flag are passed on to the
        // next screen, and finish() removes this screen from the back stack.
        Intent intent = new Intent(CreateAreaActivity.this, RoomDefActivity.class);
        intent.putExtra("levelGuid", areaParentId);
        intent.putExtra("areaName", _areaName);
        intent.putExtra("areaType", areaType);
        intent.putExtra("offset", _isOffsetRoom);

        startActivity(intent);
        finish();
    }

    private void showConfirmDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Warning!!");
        dialog.setMessage("Area information has not been saved!!Continue?");
        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Utils.changeActivity(CreateAreaActivity.this, FpDefinitionActivity.class);
            }
        });

        dialog.setNegativeButton("No", null);
        dialog.show();
    }

    /**
     * Back is consumed and sent through moveBack; other keys return false, so the activity's
     * default handling does not run for them.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveBack();
            return true;
        }

        return false;
    }

    /**
     * Renders one row per area name. The row position is also used to index _alDrea, which relies
     * on _areaNames and _alDrea being in the same order.
     */
    class IconicAdapter extends ArrayAdapter {
        String _items[] = null;

        IconicAdapter(String items[]) {
            super(CreateAreaActivity.this, R.layout.row84, items);
            _items = items;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused, so each row
            // gets new listeners bound to its own position.
            View row = getLayoutInflater().inflate(R.layout.row84, parent, false);
            ImageView icon = null;
            TextView label = (TextView) row.findViewById(R.id.label);
            label.setText(_items[position]);

            icon = (ImageView) row.findViewById(R.id.icon);
            try {
                // The icon lookup hits the database. Any failure there is logged and the row is
                // still built.
                setIcon(icon, position);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            String areaCat = StringUtil.toString(_alDrea.get(position).get_cat_id_nb());
            String areaCls = StringUtil.toString(_alDrea.get(position).get_cls_id_nb());
            String affSqFt = StringUtil.toString(_alDrea.get(position).get_affected_area_tx());
            String totSqFt = StringUtil.toString(_alDrea.get(position).get_area_sq_feet_dc());
            // An empty value is shown as "0" without parsing. A non-numeric string still throws
            // here.
            totSqFt = StringUtil.isEmpty(totSqFt) ? "0" : Utils.round(Double.parseDouble(totSqFt), 2);
            // A class or category of "0" or empty is shown as "-". For example, category 0 and
            // class 2 display as "Category:-/Class:2".
            areaCls = ("0".equalsIgnoreCase(areaCls) || StringUtil.isEmpty(areaCls)) ? "-" : areaCls;
            areaCat = ("0".equalsIgnoreCase(areaCat) || StringUtil.isEmpty(areaCat)) ? "-" : areaCat;
            affSqFt = StringUtil.isEmpty(affSqFt) ? "0" : affSqFt;
            totSqFt = StringUtil.isEmpty(totSqFt) ? "0" : totSqFt;

            LinearLayout llCatCls = ((LinearLayout) row.findViewById(R.id.lnrCatCls));
            llCatCls.setVisibility(View.VISIBLE);
            TextView tvCat = (TextView) row.findViewById(R.id.textViewCat);
            TextView tvAff = (TextView) row.findViewById(R.id.textViewAff);
            tvCat.setText("Category:" + areaCat + "/Class:" + areaCls + ", Total SqFt: " + totSqFt);
            tvAff.setText("Aff Sq.Ft." + affSqFt);
            // The affected square feet text is filled in but kept hidden.
            tvAff.setVisibility(View.GONE);


            // These activity fields are overwritten for each row built, so they only ever point at
            // the views of the last row inflated.
            ivAreaEdit = (ImageView) row.findViewById(R.id.imageView84);
            ivAreaDelete = (ImageView) row.findViewById(R.id.imageView841);
            ivinfo = (ImageView) row.findViewById(R.id.icon19);
            ivinfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String guid = _alDrea.get(position).get_guid_tx();
                    info(guid);

                }
            });

            ivAreaEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Editing reopens RoomDefActivity with the area's id and the level name.
                    // Unlike new areas, no offset flag is sent.
                    String guid = _alDrea.get(position).get_guid_tx();
                    String area_nm = _alDrea.get(position).get_area_nm();
                    String area_type = _alDrea.get(position).get_area_type();
                    String levelid = _alDrea.get(position).get_parent_id_tx();

                    Intent intent = new Intent(CreateAreaActivity.this, RoomDefActivity.class);
                    intent.putExtra("levelGuid", levelid);
                    intent.putExtra("areaName", area_nm);
                    intent.putExtra("areaType", area_type);
                    intent.putExtra("areaId", guid);
                    intent.putExtra("levelname", levelname);

                    startActivity(intent);
                    finish();
                }
            });

            // Deletion goes through a confirmation dialog before any rows are changed.
            ivAreaDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String guid = _alDrea.get(position).get_guid_tx();
                    //call the delete method
                    showDeleteConfirmDialog(guid);

                }
            });

            return row;
        }

        /**
         * A green icon means the area has moisture points; otherwise it is yellow.
         */
        private void setIcon(ImageView img, int pos) {
            boolean exists = GenericDAO.isDryAreaHasMoisturePoints(_alDrea.get(pos).get_guid_tx());

            if (exists) {
                img.setImageResource(R.drawable.tripgreen);
            } else {
                img.setImageResource(R.drawable.tripyellow);
            }
        }
    }

    /**
     * Soft-deletes one area and everything tied to it, then marks the current loss as changed.
     * Each helper catches its own errors, so a failing statement does not stop the ones after it.
     * Only some tables also get DIRTY=1.
     */
    private void updateDryAreaRelation(String guid) {
        DBHelper dbHelper = DBInitializer.getDbHelper();
        deleteMoistureReadingPoints(dbHelper, guid);
        deleteMoistureMapping(dbHelper, guid);
        floorObjectWalls(dbHelper, guid);
        floorObjectProps(dbHelper, guid);
        deleteDehu(dbHelper, guid);
        deleteDryLogDetailEntry(dbHelper, guid);
        deleteDryLogEntry(dbHelper, guid);
        floorObject(dbHelper, guid);
        deleteDryChamberAreaByAreaId(dbHelper, guid);
        deleteLineItemRecord(dbHelper, guid);
        deleteCustomPricingSavedItems(dbHelper, guid);
        deleteDryArea(dbHelper, guid);
        // Touches the loss timestamp and sets the changed flag, whether or not the updates above
        // matched any rows.
        Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
        GenericDAO.updateLossChangedStatus("1");
    }

    /**
     * Deactivates the dehumidifiers whose parent is a dry log of a floor object under this area.
     * Errors are swallowed without logging.
     */
    private void deleteDehu(DBHelper dbHelper, String areaId) {
        final String deleteSql = "UPDATE DEHUS SET ACTIVE='0', DIRTY=1 WHERE PARENT_ID_TX IN(SELECT DL.GUID_TX FROM DRY_LOG dl," +
                "FLOOROBJECT FO WHERE DL.GUID_TX=FO.UNIQUEID AND FO.PARENTID IN(SELECT GUID_TX FROM DRY_AREA WHERE GUID_TX=?))";
        try {
            dbHelper.tryExecute(deleteSql, areaId);
        } catch (Throwable t) {
        }
    }

    /**
     * Deactivates dry logs whose id equals the id of a floor object under this area, and marks
     * them dirty.
     */
    private void deleteDryLogEntry(DBHelper dbHelper, String areaId) {
        final String deleteSql = "UPDATE DRY_LOG SET ACTIVE='0', DIRTY= 1 WHERE GUID_TX IN(SELECT UNIQUEID FROM " +
                "FLOOROBJECT FO WHERE FO.PARENTID IN(SELECT GUID_TX FROM DRY_AREA WHERE GUID_TX=?))";
        try {
            dbHelper.tryExecute(deleteSql, areaId);
        } catch (Throwable t) {
        }
    }

    /**
     * Deactivates details of this area's dry logs. It matches through the logs' parent links and
     * does not filter on ACTIVE, so it finds them whether or not deleteDryLogEntry has run yet.
     */
    private void deleteDryLogDetailEntry(DBHelper dbHelper, String areaId) {
        final String deleteSql = "UPDATE DRY_LOG_DETAIL SET ACTIVE='0' WHERE PARENT_ID_TX IN(SELECT DL.GUID_TX FROM DRY_LOG dl," +
                "FLOOROBJECT FO WHERE DL.GUID_TX=FO.UNIQUEID AND FO.PARENTID IN(SELECT GUID_TX FROM DRY_AREA WHERE GUID_TX=?))";
        try {
            dbHelper.tryExecute(deleteSql, areaId);
        } catch (Throwable t) {
        }
    }


    /**
     * Goes through the floor object whose UNIQUEID equals the area id, unlike the mapping and wall
     * helpers, which use floor objects whose PARENTID is the area id.
     */
    private static void deleteMoistureReadingPoints(DBHelper dbHelper, String areaId) {
        final String deleteSql = "UPDATE MOISTUREREADING SET ACTIVE='0' WHERE PARENTID IN(SELECT UNIQUEID FROM" +
                " MoistureMappingPoints WHERE PARENTID IN(SELECT UNIQUEID FROM FLOOROBJECT WHERE UNIQUEID IN(SELECT " +
                "GUID_TX FROM DRY_AREA WHERE GUID_TX=?)))";
        try {
            dbHelper.tryExecute(deleteSql, areaId);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Deactivates moisture mapping points on floor objects whose parent is this area. The DRY_AREA
     * subquery means nothing matches unless an area row with this id exists.
     */
    private static void deleteMoistureMapping(DBHelper dbHelper, String areaId) {
        final String deleteSql = "UPDATE MoistureMappingPoints SET ACTIVE='0' WHERE PARENTID IN(SELECT UNIQUEID FROM " +
                "FLOOROBJECT WHERE parentid IN(SELECT GUID_TX FROM DRY_AREA WHERE GUID_TX=?))";

        try {
            dbHelper.tryExecute(deleteSql, areaId);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Deactivates the walls of floor objects under this area.
     */
    private static void floorObjectWalls(DBHelper dbHelper, String areaId) {
        final String deleteSql = "UPDATE FLOOROBJECTWALLS SET ACTIVE='0' WHERE PARENTID IN(SELECT UNIQUEID FROM " +
                "FLOOROBJECT WHERE parentid IN(SELECT GUID_TX FROM DRY_AREA WHERE GUID_TX=?))";
        try {
            dbHelper.tryExecute(deleteSql, areaId);
        } catch (Throwable t) {
        }
    }

    /**
     * Deactivates the properties of floor objects under this area.
     */
    private static void floorObjectProps(DBHelper dbHelper, String areaId) {
        final String deleteSql = "UPDATE FloorObjectProperties SET ACTIVE='0' WHERE PARENTID IN(SELECT UNIQUEID FROM " +
                "FLOOROBJECT WHERE parentid IN(SELECT GUID_TX FROM DRY_AREA WHERE GUID_TX=?))";

        try {
            dbHelper.tryExecute(deleteSql, areaId);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The first update deactivates floor objects whose parent is the area. The second deactivates
     * the floor object that has the area's own id.
     */
    private static void floorObject(DBHelper dbHelper, String areaId) {
        String deleteSql = "UPDATE FLOOROBJECT SET ACTIVE='0' " +
                "WHERE parentid IN(SELECT GUID_TX FROM DRY_AREA WHERE GUID_TX=?)";
        try {
            dbHelper.tryExecute(deleteSql, areaId);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        deleteSql = "UPDATE FLOOROBJECT SET ACTIVE='0' " +
                "WHERE uniqueid in(SELECT GUID_TX FROM DRY_AREA WHERE GUID_TX=?)";
        try {
            dbHelper.tryExecute(deleteSql, areaId);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Removes the area from any drying chamber by deactivating the chamber-area link and marking
     * it dirty.
     */
    public static void deleteDryChamberAreaByAreaId(DBHelper dbHelper, String areaId) {
        String deleteSql = "UPDATE DRY_CHAMBER_AREA SET" +
                " ACTIVE='0',DIRTY=1 WHERE AREA_ID_TX IN(SELECT GUID_TX FROM DRY_AREA WHERE GUID_TX=?)";
        try {
            dbHelper.tryExecute(deleteSql, areaId);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    // Sets ACTIVE = 0 and DIRTY = 1 on the area's line items
    private static void deleteLineItemRecord(DBHelper dbHelper,
                                             String areaId) {
        // Unlike the other helpers, this one matches the id directly without the DRY_AREA
        // subquery, so it runs even if no area row exists.
        String deleteSql = "UPDATE LINE_ITEM SET ACTIVE='0' , DIRTY= 1 WHERE PARENT_ID_NB=?";
        try {
            dbHelper.tryExecute(deleteSql, areaId);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Limited to the current loss, whose id is read from the key store under "LOSS_ID_KEY".
     */
    public static void deleteCustomPricingSavedItems(DBHelper dbHelper, String areaId) {
        String deleteSql = "UPDATE PRICING_SAVED_ITEMS SET ACTIVE='0' WHERE PARENT_ID_TX=? AND PROJECT_ID =?";
        try {
            dbHelper.tryExecute(deleteSql, areaId, Utils.getKeyValue("LOSS_ID_KEY"));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The area row itself is deactivated last.
     */
    public static void deleteDryArea(DBHelper dbHelper, String areaId) {
        String deleteSql = "UPDATE DRY_AREA SET ACTIVE='0', DIRTY= 1 WHERE GUID_TX=?";
        try {
            dbHelper.tryExecute(deleteSql, areaId);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * On Yes, the cascade runs and the list reloads. If that was the last area and the screen is
     * in view mode, getExistingAreas then shows the no-area dialog.
     */
    private void showDeleteConfirmDialog(final String guid) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Warning");
        dialog.setMessage("Selected operation will delete selected area and all related info!!\n\nContinue?");
        dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                updateDryAreaRelation(guid);
                getExistingAreas();
            }
        });

        dialog.setNegativeButton("No", null);

        AlertDialog alertDialog = dialog.create();

        // The dialog is created before it is shown so its window can be moved to the bottom of the
        // screen.
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);

        alertDialog.show();
    }

    ImageView ivAreaDelete;
    ImageView ivAreaEdit;
    ImageView ivinfo;

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Shows an area's measurements and class and category. The last line says either that the area
     * is not in a drying chamber or gives the chamber's name.
     */
    private void info(String guid) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.CustomDialog);
        DryArea dryArea = GenericDAO.getDryArea(guid, "1");
        // Finds the chamber linked to this area, then loads that chamber row.
        String areatoChamberGuid = GenericDAO.getDryChamberAreaParentId(guid);
        DryChamber de = GenericDAO.getDryChamber(areatoChamberGuid, "1");


        if (dryArea != null) {
            String sqft = StringUtil.toString(dryArea.get_area_sq_feet_dc());
            String cubicFeet = StringUtil.toString(dryArea.get_area_cb_feet_dc());
            String linearFeet = StringUtil.toString(dryArea.get_area_ln_feet_dc());
            String catgry = StringUtil.toString(dryArea.get_cat_id_nb());
            String classs = StringUtil.toString(dryArea.get_cls_id_nb());

            dialog.setTitle("Area Info");
            // When the area is linked to a chamber but no chamber row is returned, no message is
            // set and the dialog shows only its title.
            if (!GenericDAO.isAreaAddedToChamber(guid, areatoChamberGuid)) {
                dialog.setMessage(" Square ft: " + sqft + "\n\n" + " Cubic ft: " + cubicFeet + "\n\n" + " Linear ft: "
                        + linearFeet + "\n\n" + " Class: " + classs + ", Category: " + catgry + "\n\n" + " Not Added To Dry Chamber");
            } else if (de != null) {


                dialog.setMessage(" Square ft: " + sqft + "\n\n" + " Cubic ft: " + cubicFeet + "\n\n" + " Linear ft: " + linearFeet
                        + "\n\n" + " Class: " + classs + ", Category: " + catgry + "\n\n"
                        + " Dry Chamber: " + StringUtil.toString(de.get_chamber_nm()));

            }
            // Nothing is shown when the area row itself cannot be loaded.
            dialog.show();
        }
    }

}
