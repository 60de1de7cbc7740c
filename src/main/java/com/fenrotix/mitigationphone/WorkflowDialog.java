package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.ModuleSubscriptionList;
import com.fenrotix.mitigationphone.beans.WorkGroupItems;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The workflow steps of the current loss as a popup over the screen that opened it. A configured
 * (dynamic) workflow lists its steps by name; otherwise the fixed water or fire/construction list
 * is shown, with the row positions of the trip manager's fixed lists. Choosing a step pushes the
 * opening screen on the workflow stack, opens the step and finishes the opening screen.
 */
public class WorkflowDialog extends Dialog {

    /**
     * Required work authorizations and smart forms of the open loss. Opening a loss clears them
     * (LossHomeActivity).
     */
    public static ArrayList<ModuleSubscriptionList> rlsWo, rlsSmt;

    // Row positions of the fixed water list, Utils.alWkFlowOptions (as in TripSelectActivity; the
    // Workflow screen's own constants follow an older order of that list).
    private static final int ACTIONITEMS = 0;
    private static final int DATES = 1;
    private static final int WORKAUTHORIZATION = 2;
    private static final int FLOORPLANNER = 3;
    private static final int DAMAGEINFO = 4;
    private static final int DRYCHAMBER = 5;
    private static final int EQUIPMENT = 6;
    private static final int READINGS = 7;
    private static final int LINEITEMS = 8;
    private static final int PICTURE = 9;
    private static final int NOTES = 10;
    private static final int ESTIMATE = 11;
    private static final int CUSTOMPRICING = 12;
    private static final int REPORT = 13;
    private static final int EXPORTLOSS = 14;

    // Row positions of the fixed fire/construction list (as in Workflow).
    private static final int DATES_FIRE = 0;
    private static final int WORKAUTHORIZATION_FIRE = 1;
    private static final int FLOORPLANNER_FIRE = 2;
    private static final int LINEITEMS_FIRE = 3;
    private static final int PICTURE_FIRE = 4;
    private static final int NOTES_FIRE = 5;
    private static final int EXPORTLOSS_FIRE = 6;

    private final Activity _act;
    private ArrayList<WorkGroupItems> _alWgItems;
    private boolean _isWaterJob;
    private final HashMap<Integer, Class<?>> _hmFlowAndClass = new HashMap<Integer, Class<?>>();

    public WorkflowDialog(Activity act) {
        super(act);
        _act = act;
    }

    /**
     * Adds the screen to the workflow stack, once, so the step opened from it can return to it.
     */
    public static void pushToStack(Activity act) {
        Workflow.pushToStack(act);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.workflodialog);

        ImageView ivClose = (ImageView) findViewById(R.id.imageView1);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ImageView ivTrip = (ImageView) findViewById(R.id.trip);
        ivTrip.setVisibility(View.VISIBLE);
        ivTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Utils.changeActivity(_act, TripSelectActivity.class);
            }
        });

        String[] listData;
        _alWgItems = GenericDAO.getWorkFlowBasedOnInsAndFranchise(true);
        if (_alWgItems != null && _alWgItems.size() != 0) {
            listData = new String[_alWgItems.size()];
            for (int i = 0; i < listData.length; i++) {
                listData[i] = _alWgItems.get(i).get_dispNm();
            }
        } else {
            _alWgItems = null;
            _isWaterJob = isJobTypeWater();
            ArrayList<String> options = new ArrayList<String>();
            for (String val : _isWaterJob ? Utils.alWkFlowOptions : Utils.alFireJobWkFlow) {
                options.add(val);
            }
            listData = options.toArray(new String[0]);
            if (_isWaterJob)
                createMap();
            else
                createFireJobMap();
        }

        ListView lvWkFlow = (ListView) findViewById(R.id.ListView01);
        lvWkFlow.setAdapter(new ArrayAdapter<String>(_act, R.layout.row, R.id.label, listData));
        lvWkFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int pos, long l) {
                if (_alWgItems != null) {
                    handleEvent(_alWgItems.get(pos).get_stepNm());
                } else {
                    handleEvent(pos);
                }
            }
        });
    }

    /**
     * A step of the configured workflow, by its step name.
     */
    private void handleEvent(String wfStepNm) {
        if ("WORKAUTHORIZATION".equalsIgnoreCase(wfStepNm) || "SMARTITEMS".equalsIgnoreCase(wfStepNm)) {
            openStep(FormSelectActivity.class);
            return;
        }
        if ("READINGS".equalsIgnoreCase(wfStepNm)) {
            // The moisture map opens on the first level and area.
            MoistMapActivity._lastSelectedAreaIndex = 0;
            MoistMapActivity._lastSelectedLevelIndex = 0;
        }
        Class<?> klass = Utils.getClass(Utils.getDynWofkFlowClassName(wfStepNm));
        if (klass != null) {
            openStep(klass);
        } else {
            Utils.showToast(_act, "Failed to load class");
        }
    }

    /**
     * A row of the fixed list, by its position. Rows without a screen (Cancel) close the popup.
     */
    private void handleEvent(int pos) {
        OutsideReadingActivity._fromScreen = null;
        if ((_isWaterJob && pos == WORKAUTHORIZATION) || (!_isWaterJob && pos == WORKAUTHORIZATION_FIRE)) {
            openStep(FormSelectActivity.class);
            return;
        }
        if (_isWaterJob && pos == READINGS) {
            MoistMapActivity._lastSelectedAreaIndex = 0;
            MoistMapActivity._lastSelectedLevelIndex = 0;
        }
        if (!_isWaterJob && pos == LINEITEMS_FIRE) {
            // Line items opened from here start from the worksheet with an empty area popup cache.
            CachedInfo._goFromLevelAreaSelect = "Worksheet";
            CachedInfo._hmAreaPopup = new HashMap<>();
        }
        Class<?> klass = _hmFlowAndClass.get(pos);
        if (klass != null) {
            openStep(klass);
        } else {
            dismiss();
        }
    }

    /**
     * The screen showing the popup only closes it when it is the chosen step already.
     */
    private void openStep(Class<?> klass) {
        dismiss();
        if (_act.getClass() == klass) {
            return;
        }
        pushToStack(_act);
        Intent intent = new Intent(_act, klass);
        intent.putExtra("FromActivity", _act.getClass().getName());
        _act.startActivity(intent);
        _act.finish();
    }

    private void createMap() {
        _hmFlowAndClass.clear();
        _hmFlowAndClass.put(ACTIONITEMS, ViewActionItem.class);
        _hmFlowAndClass.put(DATES, EditDatesActivity.class);
        _hmFlowAndClass.put(FLOORPLANNER, FpDefinitionActivity.class);
        _hmFlowAndClass.put(DRYCHAMBER, SelectDryingChamberActivity.class);
        _hmFlowAndClass.put(DAMAGEINFO, ClassAndCategoryinfo.class);
        _hmFlowAndClass.put(EQUIPMENT, EquipmetCategorySelectActivity.class);
        _hmFlowAndClass.put(READINGS, ReadingTabActivity.class);
        _hmFlowAndClass.put(LINEITEMS, LineItemsAreaSelectActivity.class);
        _hmFlowAndClass.put(PICTURE, PicCategorySelectActivity.class);
        _hmFlowAndClass.put(NOTES, LossNotesActivity.class);
        _hmFlowAndClass.put(ESTIMATE, PricingTabActivity.class);
        _hmFlowAndClass.put(CUSTOMPRICING, CustomPricingActivity.class);
        _hmFlowAndClass.put(REPORT, ReportViewerActivity.class);
        _hmFlowAndClass.put(EXPORTLOSS, ExportActivity.class);
    }

    private void createFireJobMap() {
        _hmFlowAndClass.clear();
        _hmFlowAndClass.put(DATES_FIRE, EditDatesActivity.class);
        _hmFlowAndClass.put(FLOORPLANNER_FIRE, FpDefinitionActivity.class);
        _hmFlowAndClass.put(LINEITEMS_FIRE, LineItemsAreaSelectActivity.class);
        _hmFlowAndClass.put(PICTURE_FIRE, PicCategorySelectActivity.class);
        _hmFlowAndClass.put(NOTES_FIRE, LossNotesActivity.class);
        _hmFlowAndClass.put(EXPORTLOSS_FIRE, ExportActivity.class);
    }

    /**
     * Any job type other than FIRE or CONSTRUCTION uses the water workflow.
     */
    private boolean isJobTypeWater() {
        Loss currentLoss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
        String jobType = StringUtil.toString(currentLoss.get_jobType()).trim().toUpperCase();
        return !"FIRE".equals(jobType) && !"CONSTRUCTION".equals(jobType);
    }
}
