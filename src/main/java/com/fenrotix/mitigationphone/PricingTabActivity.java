/*
 * Hosts the pricing screens as four tabs (pricing, area, adjustment and estimate), each running
 * its own activity, above a bar of navigation buttons. onCreate reads level, area and chamber
 * details from the intent extras, loads the outside logs and builds the tabs, while setButtons
 * wires home, back, next, workflow and trip. The static _lastReadingTab is shared by all instances
 * and is reapplied as the current tab when the configuration changes.
 */
package com.fenrotix.mitigationphone;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.DryOutsideLog;
import com.fenrotix.mitigationphone.beans.WorkGroupItems;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;

import java.util.ArrayList;

public class PricingTabActivity extends TabActivity {

    private Button _btnWkFlow;

    private ArrayList<WorkGroupItems> _alWgItems;

    public ArrayList<DryOutsideLog> _alOutsideLog = new ArrayList<DryOutsideLog>();

    private String _chamberGuid, _chamberIdNb;

    public static int _lastReadingTab = 0;
    TabHost tabHost;
    public String _dlGuid, _areaGuid, _areaName, _areaType, _fromScreen;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView, because Android rejects window features once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {

            // If the intent carries no extras, getExtras returns null and this first read throws;
            // the catch leaves all seven fields null and creation continues. A missing single key
            // just yields null for that field.
            _dlGuid = getIntent().getExtras().getString("levelGuid");
            _areaGuid = getIntent().getExtras().getString("areaGuid");
            _areaName = getIntent().getExtras().getString("areaName");
            _areaType = getIntent().getExtras().getString("areaType");
            _fromScreen = getIntent().getExtras().getString("fromScreen");
            _chamberGuid = getIntent().getExtras().getString("chamberid");
            _chamberIdNb = getIntent().getExtras().getString("chamberidnb");
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.readingtab);
        setButtons();
        _alOutsideLog = GenericDAO.getOsLogs("1");

        getResources();
        tabHost = getTabHost();

        Intent intent = new Intent().setClass(this, PricingActivity.class);
        // All four tabs share the tag "mylosses", so they are told apart only by index, which is
        // what setCurrentTab uses.
        TabHost.TabSpec tabSpec = tabHost.newTabSpec("mylosses").
                setIndicator("Pricing").setContent(intent);
        tabHost.addTab(tabSpec);

        intent = new Intent().setClass(this, PriceListEditAreaActivity.class);
        tabSpec = tabHost.newTabSpec("mylosses").setIndicator("Area").setContent(intent);
        tabHost.addTab(tabSpec);

        intent = new Intent().setClass(this, SimpleLossAdjustMents.class);
        tabSpec = tabHost.newTabSpec("mylosses").
                setIndicator("Adjustment").setContent(intent);
        tabHost.addTab(tabSpec);

        intent = new Intent().setClass(this, SimplePricingEstimate.class);
        tabSpec = tabHost.newTabSpec("mylosses").
                setIndicator("Estimate").setContent(intent);
        tabHost.addTab(tabSpec);

        TabHost tabs = getTabHost();
        // Loops over the tab indicators that exist now, so it has to follow the addTab calls to
        // recolor every title.
        for (int i = 0; i < tabs.getTabWidget().getChildCount(); i++) {
            TextView tv = (TextView) tabs.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
            tv.setTextColor(Color.BLACK);
        }
    }

    private Button _btnBack, _btnNext, _btnHome;

    private ImageButton _btnTrip;

    private TextView _tvTitle;

    /**
     * Navigation targets; while null, next opens CustomPricingActivity and back opens
     * LossNotesActivity.
     */
    private Class _nextClass, _prevClass;

    private void setButtons() {
        _btnHome = (Button) findViewById(R.id.Button02);
        _btnHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utils.changeActivity(PricingTabActivity.this, HomeDrawerActivity.class);
            }
        });

        _btnNext = (Button) findViewById(R.id.Button03);
        _btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (_nextClass == null) {
                    Utils.changeActivity(PricingTabActivity.this, CustomPricingActivity.class);
                } else {
                    Utils.changeActivity(PricingTabActivity.this, _nextClass);
                }
            }
        });

        _btnBack = (Button) findViewById(R.id.Button01);
        _btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (_prevClass == null) {
                    Utils.changeActivity(PricingTabActivity.this, LossNotesActivity.class);
                } else {
                    Utils.changeActivity(PricingTabActivity.this, _prevClass);
                }
            }
        });
        _btnWkFlow = (Button) findViewById(R.id.Button04);
        _btnWkFlow.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // A new dialog is built on each press rather than reused.
                WorkflowDialog workflowDialog = new WorkflowDialog(PricingTabActivity.this);
                workflowDialog.show();
            }
        });

        _btnTrip = (ImageButton) findViewById(R.id.imageButton10);
        _btnTrip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Utils.changeActivity(PricingTabActivity.this, TripSelectActivity.class);
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only for changes the activity declares it handles itself; the tab
        // held in _lastReadingTab is then selected again.
        tabHost.setCurrentTab(_lastReadingTab);
    }
}
