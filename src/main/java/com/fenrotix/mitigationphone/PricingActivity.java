/*
 * Lets the user pick one of the downloaded price lists and apply it to the current loss. onCreate
 * wires the buttons, fills the spinner from GenericDAO.getPriceLists and restores an earlier
 * choice. Each spinner selection renders that list's class, category and price rows into the
 * WebView. Spinner position 0 is a placeholder, so the listener, the zip button and the save path
 * all map position p to _alPrices entry p-1. Saving replaces the loss's DEFAULT_PRICELIST row,
 * then reprices those dry areas of the loss that have a matching price, marking the loss changed.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotix.mitigationphone.beans.DryArea;
import com.fenrotix.mitigationphone.beans.DryLevel;
import com.fenrotix.mitigationphone.beans.DryPriceList;
import com.fenrotix.mitigationphone.beans.PriceListNames;
import com.fenrotix.mitigationphone.beans.PriceListZipCodes;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;

/**
 * Handles clicks for all four buttons itself; onClick tells them apart by comparing view
 * references.
 */
public class PricingActivity extends Activity implements View.OnClickListener {

    /**
     * Holds the placeholder plus one "name-description" label per price list, in the same order as
     * _alPrices.
     */
    private ArrayAdapter<String> nameadapter;

    public Button _btnSave, _btnHome, _btnClose, _btnZip;

    private WebView _wView;
    public Spinner _spnPriceNames;
    /**
     * Price lists in spinner order, shifted by one against spinner positions because of the
     * placeholder entry.
     */
    private ArrayList<PriceListNames> _alPrices;
    /**
     * Menu ids added in onCreateOptionsMenu and matched again in onOptionsItemSelected.
     */
    private final static int AREA_MENU_ID = 2;
    private final static int ADJUST_MENU_ID = 3;
    private final static int ESTIMATE_MENU_ID = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pricelist);
        try {
            setTitle("MICA");
            // getParent is non-null when this activity runs as a tab inside a host such as
            // PricingTabActivity, whose header text is then set; any failure here is only logged,
            // so the screen still builds.
            if (getParent() != null) {
                ((TextView) getParent().findViewById(R.id.tv1)).setText("Pricing");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initialize must run first, because setSpinnerData and the visibility checks below use
        // the buttons and WebView it looks up.
        initialize();
        setSpinnerData();
        // Without dry areas there is nothing to price, so saving, choosing a list and editing zips
        // are hidden even when price lists exist.
        if (!GenericDAO.isAreaExist()) {
            _btnSave.setVisibility(View.GONE);
            _spnPriceNames.setVisibility(View.GONE);
            _btnZip.setVisibility(View.GONE);
            Utils.showToast(this, "No dry area information found", Toast.LENGTH_LONG);
        } else {
            _btnSave.setVisibility(View.VISIBLE);
            _spnPriceNames.setVisibility(View.VISIBLE);
            _btnZip.setVisibility(View.VISIBLE);
        }
    }

    private void initialize() {
        _btnSave = (Button) findViewById(R.id.ButtonPlSave);
        _btnHome = (Button) findViewById(R.id.ButtonHome);
        _btnClose = (Button) findViewById(R.id.ButtonPlClse);
        _btnZip = (Button) findViewById(R.id.ButtonZipCodes);
        _spnPriceNames = (Spinner) findViewById(R.id.SpinnerPlFranchises);
        _wView = (WebView) findViewById(R.id.pricingview);

        _btnHome.setOnClickListener(this);
        _btnSave.setOnClickListener(this);
        _btnClose.setOnClickListener(this);
        _btnZip.setOnClickListener(this);
    }

    private void setSpinnerData() {
        setLevelSpinnerData();
        // Once a default price list exists for the loss, its id overrides the cached index; ids
        // match case-insensitively and the index is shifted for the placeholder, so a stored id
        // matching _alPrices[2] selects spinner position 3.
        if (GenericDAO.isPriceListCreated()) {
            String prListId = GenericDAO.getFranPrlIdNb();
            if (!StringUtil.isEmpty(prListId)) {
                for (PriceListNames pln : _alPrices) {
                    if (pln.get_franPrlId().equalsIgnoreCase(prListId)) {
                        _spnPriceNames.setSelection(_alPrices.indexOf(pln) + 1);
                        break;
                    }
                }
            }
        }
    }

    private void setLevelSpinnerData() {
        _alPrices = GenericDAO.getPriceLists();
        if (_alPrices != null && _alPrices.size() != 0) {
            // One extra slot for the "--Select One--" placeholder at position 0, so three lists
            // give four entries.
            String arrSpinner[] = new String[_alPrices.size() + 1];
            _btnSave.setVisibility(View.VISIBLE);
            _wView.setVisibility(View.VISIBLE);
            arrSpinner[0] = "--Select One--";
            int i = 1;
            for (PriceListNames pln : _alPrices) {
                arrSpinner[i] = pln.get_prlName() + "-" + pln.get_prlDesc();
                i++;
            }
            nameadapter = new ArrayAdapter<String>(this,
                    R.layout.spinner_text);

            for (i = 0; i < arrSpinner.length; i++) {
                nameadapter.add(arrSpinner[i]);
                nameadapter
                        .setDropDownViewResource(R.layout.simple_spinner_dropdown);
                _spnPriceNames.setAdapter(nameadapter);
            }
            // Restores the selection kept in CachedInfo across instances, falling back to the
            // placeholder when it is out of range; a cached 5 with only four entries selects 0.
            _spnPriceNames
                    .setSelection(CachedInfo._lastSelectedPlIndex < nameadapter.getCount() ? CachedInfo._lastSelectedPlIndex : 0);
            _spnPriceNames.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(
                        AdapterView<?> parentView, View selectedItemView, int position,
                        long id) {
                    // The index is cached before the placeholder check, so going back to the
                    // placeholder is remembered too.
                    CachedInfo._lastSelectedPlIndex = position;
                    if (position == 0) {
                        return;
                    }
                    PriceListNames pl = _alPrices.get(position - 1);
                    populateWebView(pl.get_franPrlId());
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } else {
            // No price lists were loaded, so the activity is recorded in CachedInfo and the user
            // is offered the downloads screen.
            CachedInfo._lastActivity = PricingActivity.this;
            showConfirmPrompt();
            _btnSave.setVisibility(View.GONE);
            _wView.setVisibility(View.GONE);
        }
    }

    /**
     * Zip codes are checked before prices; a list with no zips or no price rows gets a toast,
     * hides the save button and the view, and returns without loading a page.
     */
    private void populateWebView(String priceListId) {
        StringBuilder sb = new StringBuilder("<html><body>");
        ArrayList<PriceListZipCodes> zips = GenericDAO.getPriceListZips(priceListId);
        if (zips == null || zips.size() == 0) {
            Utils.showToast(this, "Zip codes not found", Toast.LENGTH_LONG);
            _btnSave.setVisibility(View.GONE);
            _wView.setVisibility(View.GONE);
            return;
        }
        _btnSave.setVisibility(View.VISIBLE);
        _wView.setVisibility(View.VISIBLE);
        sb.append("<table border='1' cellpadding='0' cellspacing='0' style='border-collapse: collapse' bordercolor='#111111' width='74%' id='AutoNumber3'>")
                .append("<tr><th width='21%'>Class</td><th width='23%'>Category</td><th width='56%'>Price</td></tr>");
        ArrayList<DryPriceList> alPriceList = GenericDAO.getDryPriceList(priceListId);
        if (alPriceList == null || alPriceList.size() == 0) {
            Utils.showToast(this, "Dry pricelist not found", Toast.LENGTH_LONG);
            _btnSave.setVisibility(View.GONE);
            _wView.setVisibility(View.GONE);
            return;
        }
        _btnSave.setVisibility(View.VISIBLE);
        _wView.setVisibility(View.VISIBLE);

        for (DryPriceList dryPList : alPriceList) {
            sb.append("<tr>");
            // A category id of "0" marks the list's minimum charge, shown as its own row without
            // class or category.
            if (!"0".equals(dryPList.get_catIdNb())) {
                sb.append("<td width='21%'>" + dryPList.get_clsIdNb() + "</td>");
                sb.append("<td width='23%'>" + dryPList.get_catIdNb() + "</td>");
                sb.append("<td width='56%'>" + dryPList.get_price() + "</td>");
            } else {
                sb.append("<td width='21%'>Min Charge</td><td width='23%'>-</td>");
                sb.append("<td width='56%'>" + dryPList.get_price() + "</td>");
            }
            sb.append("</tr>");
        }
        sb.append("</table>").append("</body></html>");
        _wView.loadDataWithBaseURL("fake://why/o/why/is/this/needed", sb.toString(), "text/html", "utf-8", "");
    }

    /**
     * Back walks the workflow stack kept in CachedInfo: it pops the most recent activity and opens
     * its class, falling back to the loss list when the stack is missing, empty or yields null.
     * Popping consumes the entry, so repeated back presses step further back. Other keys return
     * false without calling super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Activity ac;
            if (CachedInfo._prevWkFlowActivityStack != null) {
                if (CachedInfo._prevWkFlowActivityStack.isEmpty()) {
                    Utils.changeActivity(this, LossListActivity.class);
                } else {
                    ac = CachedInfo._prevWkFlowActivityStack.pop();
                    if (ac != null) {
                        Utils.changeActivity(this, ac.getClass());
                    } else {
                        Utils.changeActivity(this, LossListActivity.class);
                    }
                }
            } else {
                Utils.changeActivity(this, LossListActivity.class);
            }
            return true;
        }
        return false;
    }

    /**
     * Adds three items in group 0 with the ids above; returning true lets the menu show.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, AREA_MENU_ID, 0, "Area");
        menu.add(0, ADJUST_MENU_ID, 0, "Adjustment");
        menu.add(0, ESTIMATE_MENU_ID, 0, "Estimate");
        return true;
    }

    /**
     * Each known item opens its screen and reports the event handled; any other id goes to the
     * default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case AREA_MENU_ID:
                Utils.changeActivity(this, PriceListEditAreaActivity.class);
                return true;
            case ADJUST_MENU_ID:
                Utils.changeActivity(this, SimpleLossAdjustMents.class);
                return true;
            case ESTIMATE_MENU_ID:
                Utils.changeActivity(this, SimplePricingEstimate.class);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the four buttons from initialize are registered here, so the final branch is the save
     * button.
     */
    public void onClick(View v) {
        if (v == _btnClose) {
            Utils.changeActivity(this, LossListActivity.class);
        } else if (v == _btnHome) {
            Utils.changeActivity(this, HomeDrawerActivity.class);
        } else if (v == _btnZip) {
            if (_spnPriceNames.getSelectedItemPosition() > 0) {
                Intent zip = new Intent(this, ZipCodeActivity.class);
                // Passes the chosen list's id as "parentid" and finishes this screen, so
                // ZipCodeActivity is not stacked above it.
                zip.putExtra("parentid", _alPrices.get(_spnPriceNames.getSelectedItemPosition() - 1).get_franPrlId());
                startActivity(zip);
                finish();
            } else {
                Utils.showToast(this, "Please select a price list", Toast.LENGTH_LONG);
            }
        } else {
            // Position 0 is the placeholder, so a real list must be chosen before saving.
            if (_spnPriceNames.getSelectedItemPosition() <= 0) {
                Utils.showToast(this, "Please select a price list", Toast.LENGTH_LONG);
                return;
            }
            Utils.showToast(this, "Saving", Toast.LENGTH_LONG);
            // The confirmation text is built before saving, from the spinner label and the name of
            // the loss whose id is stored under LOSS_ID_KEY.
            String message = "Price list:" + _spnPriceNames.getSelectedItem().toString() + " is applied to Loss#"
                    + GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1").get_loss_nm();
            saveEntry();
            Utils.showToast(this, message, Toast.LENGTH_LONG);
        }
    }

    /**
     * The default price list row is written first; dry-area prices then come from the same
     * selected list.
     */
    private void saveEntry() {
        if (GenericDAO.isPriceListCreated()) {
            updateDefaultPriceList();
        } else {
            createNewDefaultPriceList();
        }
        updateDryAreas(_spnPriceNames.getSelectedItemPosition());
    }

    /**
     * Replaces rather than adds: every DEFAULT_PRICELIST row of the current loss is deleted before
     * one new row is inserted. If the delete throws, the insert is skipped and the error is
     * dropped.
     */
    private void updateDefaultPriceList() {
        DBHelper dbH = DBInitializer.getDbHelper();
        try {
            dbH.tryExecute("DELETE FROM DEFAULT_PRICELIST WHERE PARENT_ID_TX=?", Utils.getKeyValue("LOSS_ID_KEY"));
            createNewDefaultPriceList();
        } catch (Throwable e) {
        }
    }

    /**
     * Needs a spinner position above 0. Stores the selected list's id under a fresh GUID with the
     * current loss as parent, and marks the loss changed only when the insert did not throw.
     */
    private void createNewDefaultPriceList() {
        DBHelper dbH = DBInitializer.getDbHelper();
        ContentValues values = new ContentValues();
        values.put("FRAN_PRL_ID_NB", _alPrices.get(_spnPriceNames.getSelectedItemPosition() - 1).get_franPrlId());
        values.put("GUID_TX", StringUtil.getGuid());
        values.put("PARENT_ID_TX", Utils.getKeyValue("LOSS_ID_KEY"));
        try {
            dbH.insertRow("DEFAULT_PRICELIST", values);
            GenericDAO.updateLossChangedStatus("1");
        } catch (Throwable e) {
        }
    }

    /**
     * indx is a spinner position, so it must be at least 1. For each dry level of the loss and
     * each area in it, the unit price is looked up by price list, the area's category and its
     * class. Areas whose lookup comes back empty keep their current price.
     */
    private void updateDryAreas(int indx) {
        String prListId = _alPrices.get(indx - 1).get_franPrlId();
        String typeId;
        String guid;
        String cls;
        DBHelper dbH = DBInitializer.getDbHelper();
        ArrayList<DryLevel> levels = GenericDAO.getDryLevels(Utils.getKeyValue("LOSS_ID_KEY"), "1");
        for (DryLevel dl : levels) {
            ArrayList<DryArea> alAreas = GenericDAO.getDryAreasForMM(dl.get_guid_tx());
            for (DryArea da : alAreas) {
                guid = da.get_guid_tx();

                cls = da.get_cls_id_nb();
                typeId = da.get_cat_id_nb();

                String dollar = GenericDAO.getDryPriceListValue(prListId, typeId, cls);
                if (!StringUtil.isEmpty(dollar)) {
                    updateDryArea(dbH, guid, dollar);
                }
            }
        }
        // The loss is marked changed even when no area matched.
        GenericDAO.updateLossChangedStatus("1");
    }

    /**
     * The price goes into the statement as a SQL literal while the area GUID is bound as a
     * parameter; a failed update is logged and the loop in updateDryAreas carries on.
     */
    private void updateDryArea(DBHelper dbH, String dryAreaGuid, String price) {
        // quotes in the price are doubled so the literal stays closed
        StringBuilder builder = new StringBuilder("UPDATE ")
                .append("DRY_AREA")
                .append(" SET AREA_UNIT_PRICE_DC='" + price.replace("'", "''") + "'")
                .append(" WHERE GUID_TX=?");
        try {
            dbH.tryExecute(builder.toString(), dryAreaGuid);
            GenericDAO.updateLossChangedStatus("1");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void showConfirmPrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Price list not found!!Go to downloads?");
        builder.setTitle("Warning!!").setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // -1 is the value of DialogInterface.BUTTON_POSITIVE, so only OK opens the
                // downloads menu; Cancel just closes the dialog.
                if (id == -1) {
                    Utils.changeActivity(PricingActivity.this, DownloadMenuActivity.class);
                }
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
