/*
 * Lists the current loss's levels and turns a tap into one of four actions. The levels are loaded
 * once in onCreate for the stored LOSS_ID_KEY, and the names array is index-aligned with them, so
 * the tapped position picks the level. The action dialog chooses the target activity by index,
 * passes the level under several extra names and finishes this screen.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenrotix.mitigationphone.beans.DryLevel;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;

import java.util.ArrayList;

/**
 * The levels of the current loss, where the level, area and sketch screens return. Add Level opens
 * CreateLevelActivity; a tapped level offers to rename it, list its areas, add an area or sketch it.
 */
public class FpDefinitionActivity extends Activity {

    /**
     * The order matters: index 0 opens CreateLevelActivity, 3 opens FingerPaint, and 1 and 2 both
     * open CreateAreaActivity, told apart only by the viewArea flag.
     */
    private static final String[] LEVEL_ACTIONS = {"Rename", "Areas", "Add Area", "Sketch"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fpdef);

        findViewById(R.id.btnAddLevel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.changeActivity(FpDefinitionActivity.this, CreateLevelActivity.class);
            }
        });

        // Loaded once; the list is not refreshed while this activity lives.
        final ArrayList<DryLevel> levels = GenericDAO.getDryLevels(Utils.getKeyValue("LOSS_ID_KEY"), "1");
        String[] names = new String[levels.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = levels.get(i).get_level_nm();
        }
        ListView list = (ListView) findViewById(R.id.lvLevels);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final DryLevel level = levels.get(position);
                new AlertDialog.Builder(FpDefinitionActivity.this).setTitle(level.get_level_nm())
                        .setItems(LEVEL_ACTIONS, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(FpDefinitionActivity.this,
                                        which == 0 ? CreateLevelActivity.class : which == 3 ? FingerPaint.class : CreateAreaActivity.class);
                                // Each target gets the level's guid as both levelGuid and ParentId
                                // and its name as both levelName and name.
                                intent.putExtra("levelGuid", level.get_guid_tx());
                                intent.putExtra("levelName", level.get_level_nm());
                                intent.putExtra("ParentId", level.get_guid_tx());
                                intent.putExtra("name", level.get_level_nm());
                                intent.putExtra("viewArea", which == 1);
                                startActivity(intent);
                                // Finishing drops this screen, so it is rebuilt with fresh levels
                                // when a target activity navigates back to it.
                                finish();
                            }
                        }).show();
            }
        });
    }
}
