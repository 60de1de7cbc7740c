/*
 * Shows the equipment placed in one dry area and leads from it to scanning, the inventory download
 * and navigation. onCreate reads the area guid from the extras, and areaInfo loads that area once
 * and caches it; when no area results, chooseArea offers the loss's areas before showEquipments
 * fills the list. populateEquipmentList1 hands this activity and the area to the shared
 * ScannedEquipmentContainer, whose ExistingEquipLayouts list backs both the row labels and the tap
 * handler by position. setCurrentForeGroundDialog keeps the scanning dialog so onActivityResult
 * can pass a camera result to it, and onDestroy dismisses it.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.DryArea;
import com.fenrotix.mitigationphone.beans.EquipmentMaster;
import com.fenrotix.mitigationphone.beans.ExistingEquipmentLayout;
import com.fenrotix.mitigationphone.beans.ScannedEquipmentContainer;
import com.fenrotix.mitigationphone.ui.EquipPropertiesDialog;
import com.fenrotix.mitigationphone.ui.ScannedEquipmentArea;
import com.fenrotix.mitigationphone.util.InetConnectionUtils;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;

/**
 * Equipment of one area (extra "areaGuid"; without it the user picks an area of the loss). It
 * lists the equipment placed in the area (ScannedEquipmentContainer); equipment of unknown type
 * opens "Set Type". Scan opens ScannedEquipmentArea to place, pull, stop or move equipment by
 * barcode; Inventory downloads the third-party equipment of the site (DownloadTPETask).
 */
public class EquipmentAddActivity4 extends Activity {

    /**
     * Set from the "areaGuid" extra or by chooseArea; areaInfo reads it only while _area is still
     * null.
     */
    public String _areaGuid;

    /**
     * Cached area; changing _areaGuid alone does not reload it, which is why chooseArea sets both
     * fields.
     */
    private DryArea _area;
    /**
     * Receives camera scan results; null when no scanning dialog is registered, and cleared in
     * onDestroy.
     */
    private ScannedEquipmentArea _foregroundDialog;
    private TextView _tvAreaName;
    private ListView _lvEquipments;
    private LinearLayout _llEquipments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.equipmentlist4);

        // Without extras _areaGuid stays null, so areaInfo returns null and onCreate ends in
        // chooseArea.
        if (getIntent().getExtras() != null) {
            _areaGuid = getIntent().getExtras().getString("areaGuid");
        }
        _tvAreaName = (TextView) findViewById(R.id.tvEquipAreaName);
        _lvEquipments = (ListView) findViewById(R.id.lvEquipments);
        _llEquipments = (LinearLayout) findViewById(R.id.llEquipments);

        ((Button) findViewById(R.id.btnScanEquipment)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scan with no area prompts for one instead of opening the dialog; after picking,
                // the user must press Scan again, since the picker only refreshes the list.
                if (areaInfo() == null) {
                    chooseArea();
                    return;
                }
                new ScannedEquipmentArea(EquipmentAddActivity4.this, _areaGuid, false).show();
            }
        });
        ((Button) findViewById(R.id.btnTpeInventory)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download needs a network connection; without one an error is shown and no
                // task is started.
                if (!InetConnectionUtils.isInetConnectionAvailable(EquipmentAddActivity4.this)) {
                    InetConnectionUtils.showInetConnectionError(EquipmentAddActivity4.this);
                    return;
                }
                new DownloadTPETask(EquipmentAddActivity4.this).execute("");
            }
        });
        ((Button) findViewById(R.id.ButtonHome)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.changeActivity(EquipmentAddActivity4.this, HomeDrawerActivity.class);
            }
        });
        ((Button) findViewById(R.id.ButtonWkFlow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WorkflowDialog(EquipmentAddActivity4.this).show();
            }
        });
        ((Button) findViewById(R.id.ButtonBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.changeActivity(EquipmentAddActivity4.this, EquipmetCategorySelectActivity.class);
            }
        });
        _lvEquipments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ScannedEquipmentContainer container = ScannedEquipmentContainer.getInstance();
                // The position indexes ExistingEquipLayouts directly, which holds only because
                // populateEquipmentList1 builds the labels in the same order from the same list,
                // so the list must be reloaded whenever the container changes.
                ExistingEquipmentLayout layout = container.ExistingEquipLayouts().get(position);
                EquipmentMaster equip = layout.ReadingRow();
                // Only equipment whose category name is "Unknown", in any letter case, opens the
                // properties dialog; taps on other rows do nothing, matching the "Set Type" suffix
                // on the labels.
                if ("Unknown".equalsIgnoreCase(equip.entityCatName())) {
                    new EquipPropertiesDialog(EquipmentAddActivity4.this, container, layout, equip).show();
                }
            }
        });

        if (areaInfo() == null) {
            chooseArea();
        } else {
            showEquipments();
        }
    }

    /**
     * The area whose equipment is shown, or null when none is chosen.
     */
    public DryArea areaInfo() {
        // Lookup happens lazily and only while nothing is cached; if it returns null, every later
        // call tries again.
        if (_area == null && !StringUtil.isEmpty(_areaGuid)) {
            _area = GenericDAO.getDryArea(_areaGuid, "1");
        }
        return _area;
    }

    /**
     * The area equipment is placed in.
     */
    public DryArea selareaInfo() {
        return areaInfo();
    }

    /**
     * The scanning dialog registers itself here while it is shown.
     */
    public void setCurrentForeGroundDialog(ScannedEquipmentArea dialog) {
        _foregroundDialog = dialog;
    }

    /**
     * Reloads the equipment placed in the area into the list.
     */
    public void populateEquipmentList1() {
        // Stays empty when there is no area, so the list is then cleared.
        ArrayList<String> labels = new ArrayList<String>();
        ScannedEquipmentContainer container = ScannedEquipmentContainer.getInstance();
        // The container is told the current activity on every reload, before it is given the area.
        container.setCurrentActivity(this);
        if (areaInfo() != null) {
            container.setDryArea(areaInfo());
            // The loop below reads ExistingEquipLayouts after populate, so the labels reflect
            // whatever populate left in that list.
            container.populate(areaInfo(), _llEquipments);
            for (ExistingEquipmentLayout layout : container.ExistingEquipLayouts()) {
                EquipmentMaster equip = layout.ReadingRow();
                // For example, full name "Air Mover" with barcode "AM-7" gives "Air Mover (AM-7)",
                // and "Air Mover (AM-7)  - Set Type" when its category is "Unknown".
                String label = equip.fullName() + " (" + StringUtil.toString(equip.barCode()) + ")";
                if ("Unknown".equalsIgnoreCase(equip.entityCatName())) {
                    label += "  - Set Type";
                }
                labels.add(label);
            }
        } else {
            // With no area the shared list is cleared, so the count shows 0 and row taps cannot
            // reach entries left from an earlier area.
            container.ExistingEquipLayouts().clear();
        }
        // A new adapter is set on each reload rather than updating the old one.
        _lvEquipments.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
    }

    /**
     * Shows the area's name and count of equipment with the refreshed list.
     */
    public void showEquipments() {
        populateEquipmentList1();
        // Counted after the reload so it matches the list; three layouts in an area named
        // "Kitchen" give "Kitchen (3 equipment)".
        int count = ScannedEquipmentContainer.getInstance().ExistingEquipLayouts().size();
        _tvAreaName.setText(areaInfo() == null ? "No area selected"
                : StringUtil.toString(areaInfo().get_area_nm()) + " (" + count + " equipment)");
    }

    /**
     * After a start or stop time is picked, the list is reloaded so it shows the equipment still
     * running.
     */
    public void validateDates() {
        // Reloading through showEquipments also refreshes the count in the header.
        showEquipments();
    }

    /**
     * Offers the loss's areas in a picker; when none are found it shows a toast and showEquipments
     * displays "No area selected".
     */
    private void chooseArea() {
        final ArrayList<DryArea> areas = GenericDAO.getDryAreasForLoss();
        if (areas == null || areas.isEmpty()) {
            Utils.showToast(this, "No areas found for this loss");
            showEquipments();
            return;
        }
        // The names are index-aligned with areas, so the tapped index "which" selects the matching
        // DryArea.
        String[] names = new String[areas.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = StringUtil.toString(areas.get(i).get_area_nm());
        }
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("Select area");
        ad.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Setting both fields lets areaInfo return the chosen area without a lookup and
                // gives the Scan dialog the guid.
                _area = areas.get(which);
                _areaGuid = _area.Id();
                showEquipments();
            }
        });
        ad.show();
    }

    /**
     * The camera scanner that the scanning dialog starts (request code 0) returns the barcode as
     * SCAN_RESULT; the dialog places it as a typed one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with RESULT_OK reaches the registered dialog; a cancelled scan or
        // one with no dialog registered is ignored.
        if (requestCode == 0 && resultCode == RESULT_OK && _foregroundDialog != null) {
            _foregroundDialog.submitAction(data.getStringExtra("SCAN_RESULT"));
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would outlive its window, so it is
        // dismissed and the reference dropped.
        if (_foregroundDialog != null && _foregroundDialog.isShowing()) {
            _foregroundDialog.dismiss();
        }
        _foregroundDialog = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware Back key goes to the category screen, the same as the Back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Utils.changeActivity(this, EquipmetCategorySelectActivity.class);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
