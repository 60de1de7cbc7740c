/*
 * Reuses the takereading layout, hides the meter field and back button, and turns the save button
 * into Add. onCreate takes the first outside log with code U as _id and lists its rows for the
 * current trip. setTabImage sets the header icon from the same rows. saveReading checks that a log
 * exists, that both values parse as numbers and that a trip date is set, then hands the
 * temperature and RH to UnaffectedReadingActivityHandler.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.DryOutsideLog;
import com.fenrotix.mitigationphone.ui.event.UnaffectedReadingActivityHandler;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;

/**
 * Readings of the loss's unaffected area (its outside log with code U) in the current trip, shown
 * inside ReadingTabActivity. New readings are added through UnaffectedReadingActivityHandler.
 */
public class UnaffectedReadingActivity extends Activity {

    /** Unaffected readings are stored as outside ("os") readings. */
    public String _type = "os";
    /** GUID of the unaffected outside log. */
    public String _id;
    /**
     * Set back to true before every save.
     */
    public boolean _addMode = true;
    public EditText _eTemp, _eRh;

    private TextView _tvHeader;
    private ListView _lvItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.takereading);

        _tvHeader = (TextView) findViewById(R.id.tvReadingHeader);
        _lvItems = (ListView) findViewById(R.id.lvReadingItems);
        _eTemp = (EditText) findViewById(R.id.etTemp);
        _eRh = (EditText) findViewById(R.id.etRh);
        // Only temperature and RH are entered here, so the meter field and back button are hidden
        // and the entry row is forced visible.
        findViewById(R.id.etMtrReading).setVisibility(View.GONE);
        findViewById(R.id.btnReadingBack).setVisibility(View.GONE);
        findViewById(R.id.llReadingEntry).setVisibility(View.VISIBLE);
        Button btnSave = (Button) findViewById(R.id.btnSaveReading);
        btnSave.setText("Add");
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveReading();
            }
        });

        // Only the first log with code U, in any case, is used. If there is none, _id stays null,
        // the list is empty and Add reports the missing log.
        for (DryOutsideLog log : GenericDAO.getOsLogs("1")) {
            if ("U".equalsIgnoreCase(log.get_log_cd())) {
                _id = log.get_guid_tx();
                break;
            }
        }
        showOutLogDetails(_id);
    }

    public void showOutLogDetails(String outLogGuid) {
        _tvHeader.setText("Unaffected");
        // An empty GUID skips the lookup and shows an empty list.
        ArrayList<String> rows = StringUtil.isEmpty(outLogGuid) ? new ArrayList<String>()
                : ReadingsActivity.getOutLogDetailRows(outLogGuid, CachedInfo.globalReadingTrip);
        _lvItems.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        setTabImage();
    }

    /**
     * Marks the header with the data-present icon when the unaffected log has a reading in the
     * current trip, and with the data-missing icon otherwise.
     */
    public void setTabImage() {
        // Queries the rows again instead of reusing the list built in showOutLogDetails, so this
        // method also works when called on its own.
        boolean hasReading = !StringUtil.isEmpty(_id)
                && !ReadingsActivity.getOutLogDetailRows(_id, CachedInfo.globalReadingTrip).isEmpty();
        _tvHeader.setCompoundDrawablesWithIntrinsicBounds(hasReading ? R.drawable.datacorrect : R.drawable.datamissing, 0, 0, 0);
    }

    private void saveReading() {
        if (StringUtil.isEmpty(_id)) {
            Utils.showToast(this, "No unaffected log found for this loss");
            return;
        }
        String temp = _eTemp.getText().toString().trim();
        String rh = _eRh.getText().toString().trim();
        // Parsing here is only a check; the trimmed strings are passed on as typed. A blank or
        // non-numeric field throws NumberFormatException and gets the required message. Values
        // such as "1e2" or "NaN" still pass.
        try {
            Double.parseDouble(temp);
        } catch (NumberFormatException e) {
            _eTemp.setError("Temperature is required");
            return;
        }
        try {
            Double.parseDouble(rh);
        } catch (NumberFormatException e) {
            _eRh.setError("RH is required");
            return;
        }
        // The trip date is set when a trip is selected in the trip list. Without it the reading is
        // not saved.
        if (StringUtil.isEmpty(CachedInfo.globalReadingDate)) {
            Utils.showToast(this, "Please select a trip first");
            return;
        }
        _addMode = true;
        // doInBackground is called directly, so it runs on the click's thread and finishes before
        // saveReading returns.
        new UnaffectedReadingActivityHandler(this, temp, rh, "", "", "").doInBackground("");
    }
}
