/*
 * Drives one screen through three list levels and an entry panel, all in a single ListView and
 * reset by showList. _type fixes the outside or chamber path once in onCreate;
 * CachedInfo._selectedDryingChamber, shared and static, decides between the chamber list and the
 * logs of a chamber, so it can survive from an earlier visit. Opening a log sets _id and shows the
 * entry panel in add mode; choosing a chamber reading switches _addMode off and stores its GUID in
 * _dryLogDtlGuid. saveReading checks the fields and the trip date, then gives the values to
 * ReadingsUpdateHandler.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.DryChamber;
import com.fenrotix.mitigationphone.beans.DryLog;
import com.fenrotix.mitigationphone.beans.DryLogDetail;
import com.fenrotix.mitigationphone.beans.DryOutsideLog;
import com.fenrotix.mitigationphone.ui.StopTimePopupDialog;
import com.fenrotix.mitigationphone.ui.event.ReadingsUpdateHandler;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;

/**
 * Temperature and RH readings of the current trip, shown inside ReadingTabActivity. With _type
 * "os" it lists the loss's outside logs; otherwise the drying chambers, then the logs of the
 * chosen chamber. Choosing a log lists its readings and shows the entry fields: a new reading is
 * added (_addMode), or a chosen chamber reading is updated. ReadingsUpdateHandler stores it.
 */
public class ReadingsActivity extends Activity {

    /** "os" for outside readings, "dc" for drying chamber readings. */
    public String _type;
    /** GUID of the log whose readings are shown (DRY_LOG, or DRY_OUTSIDE_LOG for "os"). */
    public String _id;
    /**
     * True when Save adds a new reading, false after a chamber reading is chosen for update;
     * showList and showEntry both set it back to true.
     */
    public boolean _addMode = true;
    public EditText _eTemp, _eRh, _etMtrReading;

    private TextView _tvHeader;
    private ListView _lvItems;
    private LinearLayout _llEntry;
    private Button _btnSave, _btnBack;
    /**
     * GUID of the chamber reading being updated; null while adding, and passed to the save handler
     * either way.
     */
    private String _dryLogDtlGuid;
    /**
     * GUIDs in the same order as the labels of the current list, so a click position indexes it;
     * cleared whenever the list is rebuilt.
     */
    private final ArrayList<String> _rowIds = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.takereading);

        _type = "dc";
        // Only an "os" TYPE extra, in any case, selects outside readings; no extra or any other
        // value means drying chambers.
        if (getIntent().getExtras() != null && "os".equalsIgnoreCase(getIntent().getExtras().getString("TYPE"))) {
            _type = "os";
        }

        _tvHeader = (TextView) findViewById(R.id.tvReadingHeader);
        _lvItems = (ListView) findViewById(R.id.lvReadingItems);
        _llEntry = (LinearLayout) findViewById(R.id.llReadingEntry);
        _eTemp = (EditText) findViewById(R.id.etTemp);
        _eRh = (EditText) findViewById(R.id.etRh);
        _etMtrReading = (EditText) findViewById(R.id.etMtrReading);
        _btnSave = (Button) findViewById(R.id.btnSaveReading);
        _btnBack = (Button) findViewById(R.id.btnReadingBack);

        _btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveReading();
            }
        });
        _btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the entry panel the chamber stays selected, so showList returns to that
                // chamber's logs; from the logs the chamber is cleared, so showList returns to the
                // chamber list.
                if (_llEntry.getVisibility() == View.VISIBLE) {
                    showList();
                } else {
                    // From a chamber's logs back to the chambers.
                    CachedInfo._selectedDryingChamber = null;
                    showList();
                }
            }
        });
        // A dehumidifier log is stopped from its entry panel; the dialog saves its stop time, resets
        // the fields and shows the list again.
        findViewById(R.id.btnStopDehu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stop dialog gets the log currently open in the entry panel.
                new StopTimePopupDialog(ReadingsActivity.this, _id).show();
            }
        });
        // Because the selected chamber is shared state, the first list can be the logs of a
        // chamber chosen on an earlier visit rather than the chamber list.
        showList();
    }

    /**
     * The list level: outside logs for "os"; otherwise the logs of the selected chamber, or the
     * chambers when none is selected. The entry fields are hidden.
     */
    public void showList() {
        _llEntry.setVisibility(View.GONE);
        _addMode = true;
        // No reading is chosen at list level, so any earlier update target is dropped here.
        _dryLogDtlGuid = null;
        setButtonImage();
        ArrayList<String> labels = new ArrayList<String>();
        _rowIds.clear();

        if ("os".equalsIgnoreCase(_type)) {
            _tvHeader.setText("Outside logs");
            // Back is hidden at a top level, since there is nothing above it.
            _btnBack.setVisibility(View.GONE);
            for (DryOutsideLog log : GenericDAO.getOsLogs("1")) {
                // Only outside logs whose code is "O" are listed; an unnamed one is shown as
                // "Outside".
                if ("O".equalsIgnoreCase(log.get_log_cd())) {
                    _rowIds.add(log.get_guid_tx());
                    labels.add(StringUtil.isEmpty(log.get_log_nm()) ? "Outside" : log.get_log_nm());
                }
            }
            setItems(labels, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showOutLogDetails(_rowIds.get(position));
                }
            });
        } else if (StringUtil.isEmpty(CachedInfo._selectedDryingChamber)) {
            _tvHeader.setText("Drying chambers");
            _btnBack.setVisibility(View.GONE);
            for (DryChamber chamber : GenericDAO.getDryChamber("1")) {
                _rowIds.add(chamber.get_guid_tx());
                labels.add(chamber.get_chamber_nm());
            }
            setItems(labels, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Storing the chamber and redrawing sends showList down its third branch, the
                    // chamber's logs.
                    CachedInfo._selectedDryingChamber = _rowIds.get(position);
                    showList();
                }
            });
        } else {
            _tvHeader.setText("Logs");
            _btnBack.setVisibility(View.VISIBLE);
            for (DryLog log : GenericDAO.getDryChamberLogs1(CachedInfo._selectedDryingChamber, "", "1", "1")) {
                _rowIds.add(log.get_guid_tx());
                labels.add(log.get_log_nm());
            }
            setItems(labels, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showLogDetails(_rowIds.get(position));
                }
            });
        }
    }

    /**
     * The readings of a chamber log in the current trip; choosing one puts it in the fields for
     * update.
     */
    public void showLogDetails(String logGuid) {
        _id = logGuid;
        DryLog log = GenericDAO.getDryChamberLog(logGuid);
        // The meter field and Stop button appear only for a log coded "D"; if the log is not found
        // the header is empty and they stay hidden.
        showEntry(log == null ? "" : log.get_log_nm(), log != null && ("D".equalsIgnoreCase(log.get_log_cd())));

        // Only readings of the trip in CachedInfo.globalReadingTrip are listed.
        final ArrayList<DryLogDetail> details = GenericDAO.getLogDetails(logGuid, "1", CachedInfo.globalReadingTrip);
        ArrayList<String> labels = new ArrayList<String>();
        _rowIds.clear();
        for (DryLogDetail d : details) {
            _rowIds.add(d.get_guid_tx());
            // Label is the common reading line from formatReading followed by the GD value.
            labels.add(formatReading(d.get_trip(), d.get_log_dt_ts(), d.get_log_det_temp(), d.get_log_det_rh(),
                    d.get_log_det_gpp()) + " GD:" + Utils.formatToTwoDigits(d.get_log_det_gd()));
        }
        setItems(labels, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The final list captured here is the one the labels were built from, so the click
                // position indexes it.
                DryLogDetail d = details.get(position);
                _addMode = false;
                _dryLogDtlGuid = d.get_guid_tx();
                _eTemp.setText(String.valueOf(d.get_log_det_temp()));
                _eRh.setText(String.valueOf(d.get_log_det_rh()));
                // The meter reading is fetched separately by the reading's GUID.
                _etMtrReading.setText(StringUtil.toString(GenericDAO.getMeterReading(d.get_guid_tx())));
                setButtonImage();
            }
        });
    }

    /**
     * The readings of an outside log in the current trip (adding only).
     */
    public void showOutLogDetails(String outLogGuid) {
        _id = outLogGuid;
        DryOutsideLog log = GenericDAO.getActiveDryOutsideLog(outLogGuid);
        showEntry(StringUtil.isEmpty(log.get_log_nm()) ? "Outside" : log.get_log_nm(), false);
        _rowIds.clear();
        // A null listener leaves outside readings unselectable, so outside logs only take new
        // readings; _rowIds stays empty for that reason.
        setItems(getOutLogDetailRows(outLogGuid, CachedInfo.globalReadingTrip), null);
    }

    private void showEntry(String header, boolean showMeter) {
        _tvHeader.setText(header);
        _btnBack.setVisibility(View.VISIBLE);
        _llEntry.setVisibility(View.VISIBLE);
        // The meter field and the Stop button are shown or hidden together.
        _etMtrReading.setVisibility(showMeter ? View.VISIBLE : View.GONE);
        findViewById(R.id.btnStopDehu).setVisibility(showMeter ? View.VISIBLE : View.GONE);
        // Every opening of the panel starts in add mode with empty fields, whatever was chosen
        // before.
        _addMode = true;
        _dryLogDtlGuid = null;
        _eTemp.setText("");
        _eRh.setText("");
        _etMtrReading.setText("");
        setButtonImage();
    }

    /**
     * The save button reads "Add" for a new reading and "Update" for a chosen one.
     */
    public void setButtonImage() {
        _btnSave.setText(_addMode ? "Add" : "Update");
    }

    private void setItems(ArrayList<String> labels, AdapterView.OnItemClickListener listener) {
        // Adapter and listener are replaced together so a stale listener never runs against new
        // rows.
        _lvItems.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
        _lvItems.setOnItemClickListener(listener);
    }

    private void saveReading() {
        String temp = _eTemp.getText().toString().trim();
        String rh = _eRh.getText().toString().trim();
        // Double.parseDouble rejects "" and text such as "abc", so empty fields fail here; "72.5"
        // passes.
        if (!isNumber(temp)) {
            _eTemp.setError("Temperature is required");
            return;
        }
        if (!isNumber(rh)) {
            _eRh.setError("RH is required");
            return;
        }
        // Checked after the fields, so field errors show before the missing trip message.
        if (StringUtil.isEmpty(CachedInfo.globalReadingDate)) {
            Utils.showToast(this, "Please select a trip first");
            return;
        }
        _eTemp.setError(null);
        _eRh.setError(null);
        // Hands over temperature, RH, the meter text and the reading GUID, which is null when
        // adding.
        new ReadingsUpdateHandler(this, temp, rh, "", _etMtrReading.getText().toString().trim(), "",
                _dryLogDtlGuid, "").execute("");
    }

    private static boolean isNumber(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Shared by the chamber and outside lists so both show "Trip N", the timestamp, then T, RH and
     * GPP each formatted to two digits.
     */
    static String formatReading(int trip, String ts, double temp, double rh, double gpp) {
        return "Trip " + trip + "  " + StringUtil.toString(ts) + "  T:" + Utils.formatToTwoDigits(temp) + " RH:"
                + Utils.formatToTwoDigits(rh) + " GPP:" + Utils.formatToTwoDigits(gpp);
    }

    /**
     * One line per active reading of the outside log; trip 0 means all trips.
     */
    static ArrayList<String> getOutLogDetailRows(String outLogGuid, int trip) {
        ArrayList<String> rows = new ArrayList<String>();
        // A null ACTIVE counts as active through IFNULL, as does 'TRUE' in any case; '0' is left
        // out. Rows come in timestamp order.
        String sql = "SELECT TRIP, LOG_DET_TS, LOG_DET_TEMP, LOG_DET_RH, LOG_DET_GPP FROM DRY_OUTSIDE_LOG_DETAIL"
                + " WHERE PARENT_ID_TX=? AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')"
                + (trip > 0 ? " AND TRIP=?" : "") + " ORDER BY LOG_DET_TS";
        // The argument count must match the placeholders: trip 3 gives the GUID and "3", trip 0
        // gives the GUID only.
        String[] args = trip > 0 ? new String[]{outLogGuid, String.valueOf(trip)} : new String[]{outLogGuid};
        Cursor c = null;
        try {
            c = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(sql, args);
            while (c.moveToNext()) {
                rows.add(formatReading(c.getInt(0), c.getString(1), c.getDouble(2), c.getDouble(3), c.getDouble(4)));
            }
        } catch (Throwable t) {
            // On a failure the rows read so far are returned, and the cursor is closed in finally
            // either way.
            t.printStackTrace();
        } finally {
            GenericDAO.closeCursor(c);
        }
        return rows;
    }
}
