/*
 * Lets the user pick third-party equipment for one dry area and save it against the current loss
 * or a linked job. Choosing a type in the top spinner, or typing in the name field, queries
 * GenericDAO. The rows are then rebuilt, one checkbox plus a type spinner and a subtype spinner
 * per equipment. A call to notifyScannedListChanged with barcodes instead loads matches of every
 * type and pre-checks them. On save, linked jobs decide where the data goes, and each checked row
 * is passed to DashInventoryUtils.addEquipment before the activity finishes. The lists behind the
 * subtype spinners are cached in fields and fetched only while they are null or empty.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenrotix.mitigationphone.beans.DryArea;
import com.fenrotix.mitigationphone.beans.LgrHumidity;
import com.fenrotix.mitigationphone.beans.LinkedJobs;
import com.fenrotix.mitigationphone.beans.MtEquipments;
import com.fenrotix.mitigationphone.beans.MtOtherEquipments;
import com.fenrotix.mitigationphone.beans.ThirdPartyEquipment;
import com.fenrotix.mitigationphone.ui.ScannerDialog;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.dashUtils.DashInventoryUtils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DashInventoryActivity extends Activity {
    /**
     * Read from the "AREAID" extra. It stays null if the extras are missing, because that failure
     * is swallowed. Used for the header, the in-use check and every save.
     */
    private String _areaId;
    private Spinner _spinType;
    private EditText _etEqpName;
    private TextView _tvHeader;
    private ImageView _btnSave,_btnScan;
    private ImageButton _btnBack;
    private TableLayout _tlData;
    /**
     * lstCheckBox, lstTypeSpinner and lstSubTypeSpinner are parallel: index i in each belongs to
     * the same row. buildList and clearList replace them together, and saveTPInventory walks them
     * by one shared position counter.
     */
    private ArrayList<CheckBox> lstCheckBox = new ArrayList<>();
    private ArrayList<Spinner> lstTypeSpinner = new ArrayList<>();
    private ArrayList<Spinner> lstSubTypeSpinner =  new ArrayList<>();
    /**
     * Result of the last query. buildList makes one row per entry in this order.
     */
    private List<ThirdPartyEquipment> listTpEuipment;
    /**
     * Created on the first scan and then handed to every ScannerDialog, so the same list instance
     * is reused across dialog openings.
     */
    ArrayList<String> scannedBarCodes;
    /**
     * Shared by the type listeners of all rows and overwritten on each selection, so it only holds
     * the value for the row handled last.
     */
    private String lastUsedEqpSubType ="";
    /**
     * Caches behind the subtype spinners. The spinner shows "Select" at position 0, so position p
     * maps to element p - 1 of the matching list when saving.
     */
    List<ThirdPartyEquipment> tpEqpList;
    ArrayList<LgrHumidity> listDesiccant;
    ArrayList<LgrHumidity> listLgrHumidity;
    ArrayList<MtOtherEquipments> alOtherItems;
    ArrayList<MtEquipments> listAirScrubber;
    /**
     * Has no "Select" placeholder, so any air mover subtype position is a real value and is saved
     * as shown.
     */
    String[] airMoverList=  {"Other","Axial", "Centrifugal"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashinventory);

        // A missing extras bundle throws here; the catch leaves _areaId null rather than stopping
        // the activity.
        try {
            _areaId = getIntent().getExtras().getString("AREAID");
        } catch (Throwable ignore) {
        }
        _spinType = findViewById(R.id.SpinEquipType);
        _tlData = findViewById(R.id.TableLayoutData);
        _etEqpName = findViewById(R.id.etEqpName);

        _btnSave = findViewById(R.id.button);

        _btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveEquipment();
            }
        });

        _btnScan = findViewById(R.id.imageViewScan);
        _btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showScanDialog();
            }
        });
        
        // Installs the type list and its listeners. The name field starts disabled until a real
        // type is picked.
        setSpinnerValue();
        _tvHeader = findViewById(R.id.textViewHeader);
        _btnBack = findViewById(R.id.imageButtonBack);
        _btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Must run after _tvHeader is assigned on the line above it.
        setHeaderTitle();
    }

    private void setHeaderTitle() {
      // Shows "level->area", or an empty header when no area is found for _areaId.
      Spanned text = Html.fromHtml(getName());
      _tvHeader.setText(text);
    }

    private String getName() {
        StringBuilder _displayName = new StringBuilder();
        DryArea drArea = GenericDAO.getDryArea(_areaId, "1");
        if (drArea != null) {
            // The area's parent id is used to look up the level whose name is shown first.
            _displayName.append(GenericDAO.getDryLevel(drArea.get_parent_id_tx()).get_level_nm());
            _displayName.append("->");
            _displayName.append(drArea.get_area_nm());
        }
        return _displayName.toString();
    }

    private void showScanDialog() {
        if (this.scannedBarCodes == null) {
            this.scannedBarCodes = new ArrayList<String>();
        }
        ScannerDialog sd = new ScannerDialog(this, this.scannedBarCodes);
        sd.show();
    }

    private void saveEquipment() {
        final ArrayList<LinkedJobs> linkedJobs = GenericDAO.getLinkedJobInfo(Utils.getKeyValue("LOSS_ID_KEY"));
        // With no linked jobs the items go to the loss with id "0". With exactly one they go to
        // that job. With several, the user picks one from a dialog.
        if (linkedJobs.isEmpty()) {
            this.saveTPInventory("0", "LOSS");
        } else if (linkedJobs.size() == 1) {
            //Save in the Job:
            final LinkedJobs lj = linkedJobs.get(0);
            this.saveTPInventory(lj.getiD(), "JOB");
        } else {
            //Let the user choose which job:
            final String[] names = new String[linkedJobs.size()];
            for (int i = 0; i < linkedJobs.size(); i++) {
                final LinkedJobs lj = linkedJobs.get(i);
                final StringBuilder sb = new StringBuilder();
                // Label example: name "Roof", number "1024" gives "Roof[1024]". An empty name
                // gives just "1024".
                if (!StringUtil.isEmpty(lj.getLinkedJobName())) {
                    sb.append(lj.getLinkedJobName());
                    sb.append("[");
                }
                sb.append(lj.getLinkedJobNumber());
                if (!StringUtil.isEmpty(lj.getLinkedJobName())) {
                    sb.append("]");
                }
                names[i] = sb.toString();
            }

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setNegativeButton("Cancel", null);
            builder.setTitle("Select Linked Job Name");
            // -1 leaves nothing preselected. pos indexes names, which were built in linkedJobs
            // order, so it selects the matching job. Cancel saves nothing.
            builder.setSingleChoiceItems(names, -1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int pos) {
                    final LinkedJobs lj = linkedJobs.get(pos);
                    DashInventoryActivity.this.saveTPInventory(lj.getiD(), "JOB");
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Does nothing, not even a toast, when no rows are shown. Otherwise it saves every checked row
     * and finishes only if at least one was checked.
     */
    private void saveTPInventory(final String linkedId, final String linkBy) {
        if (!lstCheckBox.isEmpty()) {
            boolean isChecked = false;
            int pos = 0;
            for (CheckBox chk : lstCheckBox) {
                if (chk.isChecked()) {
                    // The tag holds the ThirdPartyEquipment that buildList attached to this row's
                    // checkbox.
                    ThirdPartyEquipment tpEquipment = (ThirdPartyEquipment) chk.getTag();
                    Spinner eqpSpinner = lstTypeSpinner.get(pos);
                    Spinner eqpSubTypeSpinner = lstSubTypeSpinner.get(pos);
                    // Compared case-insensitively because the spinner labels are mixed case, such
                    // as "Airmover" and "AirScrubber". All six labels have a branch below.
                    if ("AIRMOVER".equalsIgnoreCase(eqpSpinner.getSelectedItem().toString())) {
                        tpEquipment.setMicaEquipType("AIRMOVER");
                        tpEquipment.setActualType("AIRMOVER");
                        tpEquipment.setMicaEquipSubType(eqpSubTypeSpinner.getSelectedItem().toString());
                        DashInventoryUtils.addEquipment(tpEquipment, _areaId, this,linkedId,linkBy);
                    }else if ("RESCUEMAT".equalsIgnoreCase(eqpSpinner.getSelectedItem().toString())) {
                        tpEquipment.setMicaEquipType("RESCUEMAT");
                        tpEquipment.setActualType("RESCUEMAT");
                        DashInventoryUtils.addEquipment(tpEquipment, _areaId, this,linkedId,linkBy);
                    }else if ("OTHER".equalsIgnoreCase(eqpSpinner.getSelectedItem().toString())) {
                        tpEquipment.setMicaEquipType("OTHER");
                        tpEquipment.setActualType("OTHER");
                        // Position 0 is "Select", or "None found" when the list is empty. Either
                        // way the subtype falls back to "OTHER".
                        if(eqpSubTypeSpinner.getSelectedItemPosition()>0)
                            tpEquipment.setMicaEquipSubType(eqpSubTypeSpinner.getSelectedItem().toString());
                        else
                            tpEquipment.setMicaEquipSubType("OTHER");
                        DashInventoryUtils.addEquipment(tpEquipment, _areaId, this,linkedId,linkBy);
                    }else if ("DEHUMIDIFIER".equalsIgnoreCase(eqpSpinner.getSelectedItem().toString())) {
                        tpEquipment.setMicaEquipType("DEHUMIDIFIER");
                        tpEquipment.setActualType("DEHUMIDIFIER");
                        tpEquipment.setDehuLogCode("D");
                        if(eqpSubTypeSpinner.getSelectedItemPosition()>0) {
                            tpEquipment.setMicaEquipSubType(eqpSubTypeSpinner.getSelectedItem().toString());
                            // Position 0 of the sub type spinner is "Select"
                            tpEquipment.setMicaDehuId(listLgrHumidity.get(eqpSubTypeSpinner.getSelectedItemPosition() - 1).get_lgr_hum_id_nb());
                        }else {
                            // Without a chosen logger, the generic subtype "DEHU" and id "0" are
                            // stored.
                            tpEquipment.setMicaEquipSubType("DEHU");
                            tpEquipment.setMicaDehuId("0");
                        }
                        DashInventoryUtils.addEquipment(tpEquipment, _areaId, this,linkedId,linkBy);
                    }else if ("DESICCANT".equalsIgnoreCase(eqpSpinner.getSelectedItem().toString())) {
                        // A desiccant is saved as a DEHUMIDIFIER and told apart from a standard
                        // unit by log code "C" instead of "D" and by its subtype.
                        tpEquipment.setMicaEquipType("DEHUMIDIFIER");
                        tpEquipment.setActualType("DEHUMIDIFIER");
                        tpEquipment.setDehuLogCode("C");
                        if(eqpSubTypeSpinner.getSelectedItemPosition()>0) {
                            tpEquipment.setMicaEquipSubType(eqpSubTypeSpinner.getSelectedItem().toString());
                            tpEquipment.setMicaDehuId(listDesiccant.get(eqpSubTypeSpinner.getSelectedItemPosition() - 1).get_lgr_hum_id_nb());
                        }else{
                            tpEquipment.setMicaEquipSubType("DESICCANT");
                            tpEquipment.setMicaDehuId("0");
                        }
                        DashInventoryUtils.addEquipment(tpEquipment, _areaId, this,linkedId,linkBy);
                    }else if ("AIRSCRUBBER".equalsIgnoreCase(eqpSpinner.getSelectedItem().toString())) {
                        tpEquipment.setMicaEquipType("AIRSCRUBBER");
                        tpEquipment.setActualType("AIRSCRUBBER");
                        if(eqpSubTypeSpinner.getSelectedItemPosition()>0){
                            tpEquipment.setMicaEquipSubType(eqpSubTypeSpinner.getSelectedItem().toString());
                            // For air scrubbers, the chosen unit's equipNb is stored in the
                            // MicaDehuId field.
                            tpEquipment.setMicaDehuId(listAirScrubber.get(eqpSubTypeSpinner.getSelectedItemPosition() - 1).get_equipNb());
                        }else{
                            tpEquipment.setMicaEquipSubType("AIRSCRUBBER");
                            tpEquipment.setMicaDehuId("0");
                        }
                        DashInventoryUtils.addEquipment(tpEquipment, _areaId, this,linkedId,linkBy);
                    }
                    isChecked = true;
                }
                pos++;
            }
            // The toast appears only when rows exist but none is checked. Otherwise the screen
            // closes after the saves.
            if (!isChecked) {
                Utils.showToast(this,"At least one eqipment must be selected to add");
            } else {
                finish();
            }
        }
    }

    private void setSpinnerValue() {
        // "Select" at position 0 is a placeholder. Choosing it disables and empties the name field
        // and clears the table.
        final String[] items = new String[]{"Select", "Airmover","AirScrubber","Dehumidifier","Desiccant","Rescuemat","Other"};
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_text, items);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        _spinType.setAdapter(adapter);
        _etEqpName.setEnabled(false);
        _spinType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i > 0) {
                    _etEqpName.setEnabled(true);
                    // The visible label, such as "Airmover", is passed as the type filter together
                    // with the current name text.
                    loadListWithValues(_spinType.getSelectedItem().toString(), _etEqpName.getText().toString(), false);
                } else {
                    // Clearing the text fires onTextChanged, but the type position is 0 at that
                    // point, so no reload happens.
                    _etEqpName.setText("");
                    clearList();
                    _etEqpName.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        _etEqpName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke reloads the list, but only while a real type is selected.
                if (_spinType.getSelectedItemPosition() > 0) {
                    loadListWithValues(_spinType.getSelectedItem().toString(), charSequence.toString(), false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * A scan searches all types by the comma-joined barcodes. isScan also reaches buildList, where
     * it pre-checks the rows.
     */
    private void loadListWithValues(final String type, final String searchText, final boolean isScan) {
        if (isScan) {
            listTpEuipment = GenericDAO.getTpEquipmentListForScan("ALL", searchText);
        } else {
            listTpEuipment = GenericDAO.getTpEquipmentList(type, searchText);
        }
        refreshList(isScan);
    }

    private void refreshList(boolean isScan) {
        // An empty result clears the table and the row lists, so saveTPInventory then does
        // nothing.
        if (!listTpEuipment.isEmpty()) {
            buildList(isScan);
        } else {
            clearList();
        }
    }

    private void clearList() {
        _tlData.removeAllViews();
        lstCheckBox = new ArrayList<>();
        lstTypeSpinner = new ArrayList<>();
        lstSubTypeSpinner = new ArrayList<>();
    }

    /**
     * Every call discards the previous rows along with their checks and spinner choices.
     */
    private void buildList(boolean isCheck) {
        _tlData.removeAllViews();
        lstCheckBox = new ArrayList<>();
        lstTypeSpinner =  new ArrayList<>();
        lstSubTypeSpinner =  new ArrayList<>();
        LayoutInflater inflater = getLayoutInflater();
        ConstraintLayout constraintLayout;
        for (final ThirdPartyEquipment equipment : listTpEuipment) {
            constraintLayout = (ConstraintLayout) inflater.inflate(R.layout.dashrow3, null);
            TextView tvEq = constraintLayout.findViewById(R.id.tvEq);
            TextView tvSubtype = constraintLayout.findViewById(R.id.tvSubtype);
            TextView tvBarcode = constraintLayout.findViewById(R.id.tvBarcode);
            TextView tvLocation = constraintLayout.findViewById(R.id.tvLocation);
            CheckBox cbEq = constraintLayout.findViewById(R.id.cbEq);
            Spinner spnMicaEQType = constraintLayout.findViewById(R.id.micaEQType);
            Spinner spnMicaEQSubType = constraintLayout.findViewById(R.id.spinner10);
            setSpinnerValuesForMicaEqpTypeSpinner(spnMicaEQType);
            tvEq.setText("Equipment: " + equipment.getEqpName());
            tvSubtype.setText("Subtype: " + equipment.getEqpType());
            tvBarcode.setText("Barcode: " + equipment.getBarCodeText());
            tvLocation.setText(Html.fromHtml(equipment.getSiteText()));
            lstCheckBox.add(cbEq);
            lstTypeSpinner.add(spnMicaEQType);
            lstSubTypeSpinner.add(spnMicaEQSubType);
            cbEq.setTag(equipment);
            spnMicaEQType.setBackground(getDrawable(R.drawable.spinner_back));
            spnMicaEQSubType.setBackground(getDrawable(R.drawable.spinner_back));
            // Equipment already used in this area gets a disabled row that is never pre-checked,
            // even after a scan.
            if (GenericDAO.isTPEquipmentUsedInRoom(equipment.getBarCodeText(), _areaId)) {
                cbEq.setEnabled(false);
                spnMicaEQType.setEnabled(false);
                spnMicaEQSubType.setEnabled(false);
            } else {
                cbEq.setEnabled(true);
                spnMicaEQType.setEnabled(true);
                spnMicaEQSubType.setEnabled(true);
                if (isCheck) {
                    cbEq.setChecked(true);
                }
            }
            // The type last used for this unit, looked up by unique id. It picks the default type
            // here, and in the listener it decides whether the last subtype is read under
            // "AirMoverType" or "SubType".
            final String lastUsedEqpType = GenericDAO.getLastEqpTypeBySerial(equipment.getEqpUniqueId());
            spnMicaEQType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Refilling the subtype adapter resets its selection. Then the unit's last
                    // used subtype, if any, is selected again.
                    populateSubTypeSpinner(spnMicaEQType.getSelectedItem().toString(),spnMicaEQSubType);
                    if("AIRMOVER".equalsIgnoreCase(lastUsedEqpType)) {
                        lastUsedEqpSubType = GenericDAO.getLastEqpSubTypeBySerial(equipment.getEqpUniqueId(), "AirMoverType");
                    }else {
                        lastUsedEqpSubType = GenericDAO.getLastEqpSubTypeBySerial(equipment.getEqpUniqueId(), "SubType");
                    }
                    if(!StringUtil.isEmpty(lastUsedEqpSubType)){
                        setDefautltSpinnerIndex(spnMicaEQSubType,lastUsedEqpSubType);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Defaults to the last used type, else to the equipment's actual type. With no match
            // the spinner stays on its first item, "Airmover".
            if(!StringUtil.isEmpty(lastUsedEqpType)){
                setDefautltSpinnerIndex(spnMicaEQType,lastUsedEqpType);
            }else{
                setDefautltSpinnerIndex(spnMicaEQType,equipment.getActualType());
            }

            _tlData.addView(constraintLayout);
        }
    }

    /**
     * Case-insensitive linear search, so "DEHUMIDIFIER" selects "Dehumidifier" at index 2. With no
     * match the current selection is kept.
     */
    private void setDefautltSpinnerIndex(final Spinner spinner,String valueToSet){
        int is = spinner.getCount();
        for(int i=0;i<is;i++){
            if(spinner.getItemAtPosition(i).toString().equalsIgnoreCase(valueToSet)) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    private void setSpinnerValuesForMicaEqpTypeSpinner(Spinner spinner){
        // Unlike the top spinner, this list has no placeholder, so every row always has a type
        // that saveTPInventory handles.
        final String[] items = new String[]{"Airmover","AirScrubber","Dehumidifier","Desiccant","Rescuemat","Other"};
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_text, items);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        spinner.setAdapter(adapter);
    }

    /**
     * Each branch builds a fresh adapter for the given subtype spinner. A type with no branch
     * leaves the spinner as it was.
     */
    private void populateSubTypeSpinner(final String selEqpType, final Spinner selectedSubTypeView){
        if("AIRMOVER".equalsIgnoreCase(selEqpType)){
            setAdapterForMicaSubTypeSpinner(selectedSubTypeView,airMoverList);
        }else if("DEHUMIDIFIER".equalsIgnoreCase(selEqpType)){
            // Fetched on first use and fetched again while the cached list is empty.
            if(listLgrHumidity == null || listLgrHumidity.isEmpty()) {
                listLgrHumidity = GenericDAO.getLgrListForTpEquipment();
            }
            String[] items;
            if(!listLgrHumidity.isEmpty()) {
                // Example: 3 loggers give 4 items, "Select" followed by the three names, so
                // position 2 maps to listLgrHumidity.get(1) on save.
                items = new String[listLgrHumidity.size() + 1];
                items[0] = "Select";
                int i = 1;
                for (LgrHumidity lgr : listLgrHumidity) {
                    items[i] = lgr.get_lgr_nm();
                    i++;
                }
            }else {
                // "None found" sits at position 0, so saving takes the no-selection path with id
                // "0".
                items = new String[]{"None found"};
            }
            setAdapterForMicaSubTypeSpinner(selectedSubTypeView,items);
        }else if("DESICCANT".equalsIgnoreCase(selEqpType)){
            if(listDesiccant == null || listDesiccant.isEmpty()) {
                listDesiccant = GenericDAO.getDesiccantListForTpEquipment();
            }
            String[] items;
            if(!listDesiccant.isEmpty()) {
                items = new String[listDesiccant.size() + 1];
                items[0] = "Select";
                int i = 1;
                for (LgrHumidity desiccant : listDesiccant) {
                    items[i] = desiccant.get_lgr_nm();
                    i++;
                }
            }else {
                items = new String[]{"None found"};
            }
            setAdapterForMicaSubTypeSpinner(selectedSubTypeView,items);
        }else if("AIRSCRUBBER".equalsIgnoreCase(selEqpType)){
            if(listAirScrubber == null || listAirScrubber.isEmpty()) {
                listAirScrubber = GenericDAO.getAirScubbersType();
            }
            String[] items;
            if(!listAirScrubber.isEmpty()) {
                items = new String[listAirScrubber.size() + 1];
                items[0] = "Select";
                int i = 1;
                for (MtEquipments as : listAirScrubber) {
                    items[i] = as.get_equipNm();
                    i++;
                }
            }else {
                items = new String[]{"None found"};
            }
            setAdapterForMicaSubTypeSpinner(selectedSubTypeView,items);
        }else if("RESCUEMAT".equalsIgnoreCase(selEqpType)){
            // Single fixed item; saveTPInventory does not read the subtype for rescue mats.
            setAdapterForMicaSubTypeSpinner(selectedSubTypeView,new String[]{"Rescuemat"});
        }else if("OTHER".equalsIgnoreCase(selEqpType)){
            if(tpEqpList == null || tpEqpList.isEmpty()) {
                // Equipment of type "OTHER" with an empty search supplies the names. Only the
                // chosen label is saved, not an id.
                tpEqpList = GenericDAO.getTpEquipmentList("OTHER", "");
            }
            String[] items;
            if(!tpEqpList.isEmpty()) {
                items = new String[tpEqpList.size() + 1];
                items[0] = "Select";
                int i = 1;
                for (ThirdPartyEquipment tpEqp : tpEqpList) {
                    items[i] = tpEqp.getEqpName();
                    i++;
                }
            }else {
                items = new String[]{"None found"};
            }
            setAdapterForMicaSubTypeSpinner(selectedSubTypeView,items);
        }
    }

    private void setAdapterForMicaSubTypeSpinner(final Spinner selectedSubTypeView, final String[] items){
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_text, items);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        selectedSubTypeView.setAdapter(adapter);
    }

    /**
     * Joins the barcodes with commas: ["A1","B2"] becomes "A1,B2" once the trailing comma is
     * removed. The "All" type argument is ignored because isScan is true.
     */
    public void notifyScannedListChanged(final ArrayList<String> strList) {
        // An empty list leaves the current table untouched.
        if (!strList.isEmpty()) {
            final StringBuilder sb = new StringBuilder();
            for (String str : strList) {
                sb.append(str);
                sb.append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            this.loadListWithValues("All", sb.toString(), true);
        }
    }
}
