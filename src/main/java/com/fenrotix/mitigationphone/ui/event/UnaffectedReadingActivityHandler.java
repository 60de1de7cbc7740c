/*
 * Records an unaffected (outside) temperature and humidity reading. doInBackground is a plain
 * method here and does not override an AsyncTask method. It computes grains per pound from the
 * temperature and RH strings, then uses the activity's _addMode to choose the add path. For an
 * "os" activity type, the add path inserts a DRY_OUTSIDE_LOG_DETAIL row under the activity's
 * active dry outside log and records the trip day. It then stamps the loss, attaches any trip
 * comments to the new row and refreshes the activity's list and inputs.
 */
package com.fenrotix.mitigationphone.ui.event;

import android.content.ContentValues;

import com.fenrotix.mitigationphone.UnaffectedReadingActivity;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.DateUtil;
import com.fenrotix.mitigationphone.util.MitigationExceptionUtils;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.math.ChamberUtils;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.Calendar;
import java.util.Date;

public class UnaffectedReadingActivityHandler {
    private UnaffectedReadingActivity _act;
    private String _temp;
    private String _rh;
    private String _gdTxt;
    private String _mtrRead;
    private String tripComments;
    /**
     * Set by doInBackground before addData or updateData runs.
     */
    double gpp;

    public UnaffectedReadingActivityHandler(UnaffectedReadingActivity act, String temp, String rh, String gd, String mtr, String dryoutlog) {
        _act = act;
        _temp = temp;
        _rh = rh;
        _gdTxt = gd;
        _mtrRead = mtr;
        tripComments = dryoutlog;
    }

    private void addData(String temp, String rh, double gpp) {
        // The type is compared case-insensitively. Any other type returns without writing
        // anything.
        if (("os").equalsIgnoreCase(_act._type)) {
            String out_log_det_guid_tx = addOutLogDetails(temp, rh, gpp);
            // An empty GUID means the row was not inserted, so the loss timestamp and comments are
            // skipped.
            if (StringUtil.isEmpty(out_log_det_guid_tx)) {
                return;
            }
            Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
            // The comment is linked to the new detail row through its GUID.
            if (!StringUtil.isEmpty(tripComments)) {
                Utils.createComments(tripComments, out_log_det_guid_tx, "TRIPSLA");
            }
        }
    }

    private String addOutLogDetails(String temp, String rh, double gpp) {
        DBHelper dbHelper = DBInitializer.getDbHelper();
        // The cached reading date, formatted as 24-hour time, serves both to look up the trip and
        // day and as the row's LOG_DET_TS.
        Date msec = DateUtil.convertToDate(CachedInfo.globalReadingDate);
        String gd_timestamp = DateUtil.formatTo24Hours(msec);
        String out_log_det_guid_tx = "";
        boolean inserted = false;
        try {
            StringUtil.formatDate(Calendar.getInstance()
                    .getTimeInMillis());
            // Only the first row is read: column 0 is the trip and column 1 is the trip day.
            int arrTrip[][] = MitigationExceptionUtils.getTripAndTripDay(gd_timestamp);

            int trip = arrTrip[0][0];
            int tr_day = arrTrip[0][1];

            // A trip number of 0 is stored as trip 1, day 1.
            if (trip == 0) {
                trip = 1;
                tr_day = 1;
            }

            String out_log_id = _act._id;

            out_log_det_guid_tx = StringUtil.getGuid();

            ContentValues cvDet = new ContentValues();
            // The numeric ID is the current time in milliseconds.
            cvDet.put("OUT_LOG_DET_ID_NB", Calendar.getInstance()
                    .getTimeInMillis());
            cvDet.put("PARENT_ID_NB", GenericDAO.getActiveDryOutsideLog(
                    out_log_id).get_out_log_id_nb());
            cvDet.put("PARENT_ID_TX", out_log_id); // log id guid
            cvDet.put("DIRTY", "1");
            cvDet.put("GUID_TX", out_log_det_guid_tx);
            // Slashes become dashes, and this one value is reused for the creation date, the
            // update date and the trip table entry.
            String update_time = StringUtil.getCreationOrUpdateDt().replaceAll(
                    "/", "-");
            cvDet.put("CREATION_DT", update_time);
            cvDet.put("CREATION_USER_ID",
                    SupervisorInfo.supervisor_id);

            cvDet.put("LOG_DET_TEMP", temp);
            cvDet.put("LOG_DET_RH", rh);
            cvDet.put("LOG_DET_GPP", String.valueOf(gpp));
            cvDet.put("LOG_DET_GD",
                    0);
            cvDet.put("LOG_DET_TS", gd_timestamp);
            cvDet.put("ACTIVE", "1"); // active
            cvDet.put("TRIP", trip);
            cvDet.put("TRIPDAY", tr_day);
            cvDet.put("TRIPID", GenericDAO.getTripGuid(trip));
            cvDet.put("UPDATE_USER_ID",
                    SupervisorInfo.supervisor_id);
            cvDet.put("UPDATE_DT", update_time);

            dbHelper.insertRow("DRY_OUTSIDE_LOG_DETAIL", cvDet);
            // From here on, a failure in the trip table or UI calls keeps the GUID. That way
            // addData still stamps the loss and stores the comments for a row that exists.
            inserted = true;
            GenericDAO.addInfoToTripTable(trip, tr_day, update_time);
            _act.showOutLogDetails(out_log_id);
            // clear the text box
            _act._eTemp.setText("");
            // The temperature and RH fields are cleared for the next reading.
            _act._eRh.setText("");

            _act.setTabImage();
        } catch (Throwable e) {
            // If anything throws before the insert, the method returns an empty GUID.
            e.printStackTrace();
            if (!inserted) {
                out_log_det_guid_tx = "";
            }
        }
        return out_log_det_guid_tx;
    }

    private void updateData(String temp, String rh, double gpp) {
    }

    /**
     * Parsing the temperature and RH strings throws on non-numeric or null text, and that error is
     * not caught here, so nothing gets stored. The method always returns null.
     */
    public String doInBackground(String... arg0) {
        gpp = ChamberUtils.getGPP(Double.parseDouble(_temp),
                Double.parseDouble(_rh));
        if (_act._addMode) {
            addData(_temp, _rh, gpp);
        } else {
            updateData(_temp, _rh, gpp);
        }
        return null;
    }
}
