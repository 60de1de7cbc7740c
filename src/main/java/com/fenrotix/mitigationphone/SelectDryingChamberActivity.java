/*
 * Lists the chambers GenericDAO returns for "1" by name and shows the no-chamber message when
 * there are none. The Add button and a tapped row both go through open. open copies the area
 * extras this screen received into the AddDcActivity intent, then finishes this screen. An edit
 * intent also carries the tapped chamber's GUID and name, an empty description and edit=true.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenrotix.mitigationphone.beans.DryChamber;
import com.fenrotix.mitigationphone.util.data.GenericDAO;

import java.util.ArrayList;

/**
 * The drying chambers of the current loss. Add opens AddDcActivity for a new chamber (for the
 * level and area this screen was opened with, which AddDcActivity sends back); a tapped chamber
 * opens it for editing.
 */
public class SelectDryingChamberActivity extends Activity {

    /**
     * The extras that open forwards. Each one is copied as a string, so a key that was not
     * received is forwarded as a null extra.
     */
    private static final String[] AREA_EXTRAS = {"levelGuid", "areaGuid", "areaName", "areaType", "fromScreen"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectdryingchamber);

        findViewById(R.id.btnAddDc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new Intent(SelectDryingChamberActivity.this, AddDcActivity.class));
            }
        });

        // Final so the click listener can map a row back to its chamber. names is built in the
        // same order, so list position i is chambers.get(i).
        final ArrayList<DryChamber> chambers = GenericDAO.getDryChamber("1");
        String[] names = new String[chambers.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = chambers.get(i).get_chamber_nm();
        }
        findViewById(R.id.tvNoDc).setVisibility(names.length == 0 ? View.VISIBLE : View.GONE);
        ListView list = (ListView) findViewById(R.id.lvDryChambers);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent edit = new Intent(SelectDryingChamberActivity.this, AddDcActivity.class);
                edit.putExtra("dcGuid", chambers.get(position).get_guid_tx());
                edit.putExtra("dcName", chambers.get(position).get_chamber_nm());
                edit.putExtra("dcDesc", "");
                edit.putExtra("edit", true);
                open(edit);
            }
        });
    }

    /**
     * When this screen has no extras, nothing is forwarded. finish() removes this screen, so Back
     * from AddDcActivity does not return here.
     */
    private void open(Intent intent) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : AREA_EXTRAS) {
                intent.putExtra(key, extras.getString(key));
            }
        }
        startActivity(intent);
        finish();
    }
}
