/*
 * Hosts the four readings screens as tabs and remembers which one was last shown. The chosen tab
 * index lives in the static _lastReadingTab, so it outlasts this activity: onCreate clamps it to
 * the tabs that exist, opens that tab, and a change listener writes every later switch back. The
 * chamber and outside tabs run the same ReadingsActivity, told apart by a TYPE extra.
 */
package com.fenrotix.mitigationphone;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenrotix.mitigationphone.util.Utils;

/**
 * Tab host for the readings screens: drying chamber readings, outside readings, unaffected-area
 * readings and the moisture map, each a separate activity. It opens on the tab in _lastReadingTab
 * and keeps the tab last shown there. Bottom buttons handle navigation (as in PricingTabActivity).
 */
@SuppressWarnings("deprecation")
public class ReadingTabActivity extends TabActivity {

    /** 0 chamber readings, 1 outside, 2 unaffected, 3 moisture map. */
    public static int _lastReadingTab = 0;

    private TabHost tabHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so the title is dropped first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.readingtab);
        // Needs the buttons of the layout just set, so it runs after setContentView.
        setButtons();

        tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec("CHAMBER").setIndicator("Chamber")
                .setContent(new Intent(this, ReadingsActivity.class)));
        // Same activity as the chamber tab; the "os" TYPE extra switches ReadingsActivity to
        // outside logs.
        tabHost.addTab(tabHost.newTabSpec("OUTSIDE").setIndicator("Outside")
                .setContent(new Intent(this, ReadingsActivity.class).putExtra("TYPE", "os")));
        tabHost.addTab(tabHost.newTabSpec("UNAFFECTED").setIndicator("Unaffected")
                .setContent(new Intent(this, UnaffectedReadingActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("MOISTUREMAP").setIndicator("Moisture Map")
                .setContent(new Intent(this, MoistMapActivity.class)));

        // Tab titles are set to black; the null check skips tab layouts that have no title view.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            if (tv != null) {
                tv.setTextColor(Color.BLACK);
            }
        }

        // A stored index outside the tab range, for example 4 or -1 with four tabs, falls back to
        // the first tab.
        if (_lastReadingTab < 0 || _lastReadingTab >= tabHost.getTabWidget().getChildCount()) {
            _lastReadingTab = 0;
        }
        tabHost.setCurrentTab(_lastReadingTab);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Saved on every switch so the next time this screen is created it opens on the
                // same tab.
                _lastReadingTab = tabHost.getCurrentTab();
            }
        });
    }

    /**
     * Back goes to the equipment step and Next to the line items step, the neighbours of the
     * readings step in the water workflow.
     */
    private void setButtons() {
        ((Button) findViewById(R.id.Button02)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Button02 leads to the home screen.
                Utils.changeActivity(ReadingTabActivity.this, HomeDrawerActivity.class);
            }
        });
        ((Button) findViewById(R.id.Button03)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utils.changeActivity(ReadingTabActivity.this, LineItemsAreaSelectActivity.class);
            }
        });
        ((Button) findViewById(R.id.Button01)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utils.changeActivity(ReadingTabActivity.this, EquipmetCategorySelectActivity.class);
            }
        });
        ((Button) findViewById(R.id.Button04)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Button04 opens the workflow dialog.
                new WorkflowDialog(ReadingTabActivity.this).show();
            }
        });
        ((ImageButton) findViewById(R.id.imageButton10)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The image button opens trip selection.
                Utils.changeActivity(ReadingTabActivity.this, TripSelectActivity.class);
            }
        });
        ((TextView) findViewById(R.id.tv1)).setText("Readings");
    }
}
