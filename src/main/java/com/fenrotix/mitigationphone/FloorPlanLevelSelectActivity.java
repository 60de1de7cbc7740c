/*
 * Lists the floor levels of the current loss and opens the floor plan image for the level tapped.
 * populateArray loads the levels once in onCreate and fills a name array in the same order, so a
 * list position indexes both. A tap records the level in CachedInfo. It then opens a stored image
 * when the plan is known and its file is on external storage, and otherwise asks
 * FloorPlanDownloadHandler to fetch it. Back navigation follows the shared workflow stack.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenrotix.mitigationphone.beans.DryLevel;
import com.fenrotix.mitigationphone.ui.event.FloorPlanDownloadHandler;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;

import java.io.File;
import java.util.ArrayList;

public class FloorPlanLevelSelectActivity extends Activity {

    private String[] _labelArray = null;
    private ListView _labelList;
    /**
     * Must stay in the same order as _labelArray, since a click position is used to index this
     * list.
     */
    ArrayList<DryLevel> _alLevels = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.floorplanlevelselect);
        setTitle("MICA");
        Utils.scrollTitle(this);
        // Runs before the adapter is created because the adapter takes _labelArray. When there are
        // no levels it is an empty array, not null.
        this.populateArray();
        _labelList = (ListView) findViewById(R.id.Label);
        _labelList.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, _labelArray));
        _labelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The level's id and name are saved in CachedInfo before either branch runs.
                DryLevel level = _alLevels.get(position);
                String planId = level.get_guid_tx();
                CachedInfo._selectedLevelName = level.get_level_nm();
                CachedInfo._selectedLevelId = planId;

                // The image is opened locally only when the plan exists in the database and a file
                // named by the plan id with ".jpg" sits in the external storage root. If either
                // check fails, a download for that id starts instead.
                if (GenericDAO.isPlanExists(planId)) {
                    if (isImageFileExisting(planId)) {
                        Intent intentForImage = new Intent(
                                FloorPlanLevelSelectActivity.this,
                                FplanFromServerActivity.class);

                        StringBuilder imagepath = new StringBuilder();
                        imagepath.append(Environment
                                .getExternalStorageDirectory());
                        imagepath.append("/")
                                .append(planId).append(".jpg");

                        // The path is passed as a file URI, and this activity then finishes so it
                        // is not left beneath the viewer.
                        intentForImage.putExtra("imagepath",
                                "file://" + imagepath.toString());
                        startActivity(intentForImage);
                        finish();
                    } else {
                        new FloorPlanDownloadHandler(
                                FloorPlanLevelSelectActivity.this, planId)
                                .getFloorPlan(planId);
                    }
                } else {
                    new FloorPlanDownloadHandler(
                            FloorPlanLevelSelectActivity.this, planId)
                            .getFloorPlan(planId);
                }
            }
        });
    }

    /**
     * Builds the same path as the click handler, so the two must change together. Any exception
     * reads as no file.
     */
    private boolean isImageFileExisting(String imageFileName) {
        try {
            StringBuilder str = new StringBuilder();
            str.append(Environment.getExternalStorageDirectory());
            str.append("/").append(imageFileName)
                    .append(".jpg");
            return new File(str.toString()).exists();
        } catch (Exception e) {

            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (CachedInfo._prevWkFlowActivityStack == null) {
                Utils.changeActivity(this, LossListActivity.class);
            } else if (!CachedInfo._prevWkFlowActivityStack.isEmpty()) {
                Activity prevActivity = CachedInfo._prevWkFlowActivityStack
                        .pop();
                if (prevActivity != null) {
                    Utils.changeActivity(this, prevActivity.getClass());
                } else {
                    Utils.changeActivity(this, LossListActivity.class);
                }
            } else {
                Utils.changeActivity(this, LossListActivity.class);
            }
            return true;
        }
        return false;
    }

    /**
     * populate level list
     */
    private void populateArray() {
        _alLevels = GenericDAO.getDryLevels(
                Utils.getKeyValue("LOSS_ID_KEY"), "1");
        // A null or empty result leaves an empty label array and shows "No levels found", so the
        // list has nothing to tap.
        if ((_alLevels == null) || (_alLevels.size() == 0)) {
            _labelArray = new String[0];
            Utils.showMessage1(this, "No levels found");
            return;
        }

        _labelArray = new String[_alLevels.size()];
        int i = 0;
        for (DryLevel level : _alLevels) {
            _labelArray[i] = level.get_level_nm();
            i++;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
