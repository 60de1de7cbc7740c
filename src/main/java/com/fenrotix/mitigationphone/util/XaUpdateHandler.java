/*
 * Sends one date record, picked by the button's tag, to the remote service and then mirrors it in
 * the local PAD_DATES table. onPreExecute shows a progress dialog. doInBackground loads the stored
 * record for the tag or builds a new one, stamps it with time, user and location, serializes it
 * with getPadXml and posts it with a header built from SupervisorInfo. The local row is inserted
 * or updated only when the response contains "TRUE" after its first character. onPostExecute
 * closes the dialog and then either marks the row through parseAndStoreMessage or toasts the
 * response; an EditDatesActivity host then reloads its values. The fields pd, ts and response
 * carry state from the background step to the UI step, so each instance serves one execution.
 */
package com.fenrotix.mitigationphone.util;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.fenrotix.mitigationphone.EditDatesActivity;
import com.fenrotix.mitigationphone.beans.PadDates;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.ui.ProgressScreenDialog;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.http.HttpUtils;
import com.fenrotix.mitigationphone.util.string.ParsingUtil;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.Calendar;
import java.util.HashMap;

public class XaUpdateHandler extends AsyncTask<String, Integer, String> {

    /**
     * The button's tag is both the lookup key for the stored record and the type code written to a
     * new record, such as "SD".
     */
    private ImageView _btn;
    Activity _act;
    ProgressScreenDialog _pdlg;
    String url = Constants.SERIVCE_URL;
    PadDates pd;
    String ts;
    SQLiteDatabase db;
    DBHelper dh;
    /**
     * Maps tag codes to the names stored as NM, used only when a new record is built; a tag not in
     * the map gives a null name.
     */
    HashMap<String, String> hmDateNames = new HashMap<String, String>();
    /**
     * Stays empty if the background step throws before the post, so onPostExecute then skips both
     * the status update and the toast.
     */
    String response = "";

    public XaUpdateHandler(ImageView btn, Activity act) {
        _btn = btn;
        _act = act;
        _pdlg = new ProgressScreenDialog(_act, "Update in progress...");
        hmDateNames.put("ID", "InsuredContacted Date");
        hmDateNames.put("AD", "Inspection Date");
        hmDateNames.put("SD", "Start Date");
        hmDateNames.put("CC", "Job-Complete%20Confirmed");
        dh = DBInitializer.getDbHelper();
        db = dh.getWritableDatabase();
    }

    @Override
    public String doInBackground(String... params) {
        // Everything below runs on this background thread. The fields pd, ts and response are shared
        // with onPostExecute.
        new Runnable() {
            public void run() {
                try {
                    // A non-null result means a record already exists for this tag, which selects
                    // the update branch below.
                    pd = getPadDates(_btn.getTag().toString());
                    ts = getFormattedDate();
                    // When no location is available, both branches store "0" for latitude and
                    // longitude.
                    double[] gps = Utils.getLbsCoordinates(_act);
                    boolean isUpdate = false;
                    if (pd != null) {
                        isUpdate = true;
                        pd.set_update_dt(StringUtil.getUTCTime2());
                        pd.set_update_user_id(SupervisorInfo.supervisor_id);
                        pd.set_tStamp(ts);
                        // "1" is the value getPadXml turns into IS_TP_TS "1" and SENDTOXACT
                        // "true".
                        pd.set_tpDt("1");
                        if (gps != null) {
                            pd.set_lat(String.valueOf(gps[0]));
                            pd.set_lon(String.valueOf(gps[1]));
                        } else {
                            pd.set_lat("0");
                            pd.set_lon("0");
                        }
                    } else {
                        pd = new PadDates();
                        // The fresh GUID is sent in the XML and later matches this record's row in
                        // parseAndStoreMessage.
                        String guid = StringUtil.getGuid();
                        pd.set_guid_tx(guid);
                        pd.set_tStamp(ts);
                        pd.set_type(_btn.getTag().toString());
                        pd.set_nm(hmDateNames.get(_btn.getTag().toString()));
                        pd.set_active("true");
                        pd.set_creation_user_id(SupervisorInfo.supervisor_id);
                        pd.set_creation_dt(StringUtil.getUTCTime2());
                        // The parent id comes from the stored LOSS_ID_KEY value, which is also
                        // passed into the request header.
                        pd.set_parent_id_nb(Utils
                                .getKeyValue("LOSS_ID_KEY"));
                        pd.set_tpDt("1");
                        if (gps != null) {
                            pd.set_lat(String.valueOf(gps[0]));
                            pd.set_lon(String.valueOf(gps[1]));
                        } else {
                            pd.set_lat("0");
                            pd.set_lon("0");
                        }
                    }
                    String _xmlData = getPadXml(pd);
                    String _xmlHeaderData = StringUtil.getUrlHeaderForXaUpload(
                            _act, SupervisorInfo.supervisor_id,
                            SupervisorInfo.supervisor_password,
                            "UPLOADDATESTOXACT",
                            StringUtil
                                    .forXML(SupervisorInfo.supervisor_franchise),
                            SupervisorInfo.supervisor_pri_acct_cd,
                            SupervisorInfo.supervisor_lickey, Utils
                                    .getKeyValue("LOSS_ID_KEY"));

                    // The header XML travels as a query parameter on the service URL, while the
                    // record XML is the POST body.
                    String _reqFrmServer = Constants.SERIVCE_URL + "?header="
                            + _xmlHeaderData;
                    try {
                        response = HttpUtils.getHttpPostResponse(_reqFrmServer,
                                _xmlData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed post stores the exception text as the response, so
                        // onPostExecute shows it as a toast.
                        response = e.toString();
                    }
                    if (StringUtil.isEmpty(response)) {
                        return;
                    }
                    // The match is case-insensitive and must start after position 0, e.g.
                    // "<ok>true" gives index 4 and continues, while no match gives -1 and returns
                    // without writing locally.
                    int indx = response.toUpperCase().indexOf("TRUE");
                    if (indx <= 0) {
                        return;
                    }
                    try {
                        // The update path writes only the timestamp, audit, flag and location columns. Type,
                        // name and parent are left as stored.
                        if (isUpdate) {
                            ContentValues val = new ContentValues();
                            val.put("TSTAMP", pd.get_tStamp());
                            val.put("DIRTY", 1);
                            val.put("UPDATE_DT", pd.get_update_dt());
                            val.put("UPDATE_USER_ID", pd.get_update_user_id());
                            val.put("IS_TP_TS", pd.get_tpDt());
                            val.put("DT_LAT", pd.get_lat());
                            val.put("DT_LON", pd.get_lon());
                            // The existing row is matched by GUID_TX, the GUID loaded with the
                            // record.
                            dh.updateRow("PAD_DATES", val,
                                    "GUID_TX=?", pd.get_guid_tx());
                        } else {
                            ContentValues fvalues = new ContentValues();
                            fvalues.put("TSTAMP", pd.get_tStamp());
                            // The inserted row gets the GUID set on pd and sent in the XML.
                            fvalues.put("GUID_TX", pd.get_guid_tx());
                            fvalues.put("NM", pd.get_nm());
                            fvalues.put("TYPE", pd.get_type());
                            fvalues.put("ACTIVE", pd.get_active());
                            fvalues.put("CREATION_USER_ID",
                                    pd.get_creation_user_id());
                            fvalues.put("CREATION_DT", pd.get_creation_dt());
                            fvalues.put("DIRTY", 1);
                            fvalues.put("PARENT_ID_NB", pd.get_parent_id_nb());
                            fvalues.put("IS_TP_TS", pd.get_tpDt());
                            fvalues.put("DT_LAT", pd.get_lat());
                            fvalues.put("DT_LON", pd.get_lon());
                            // New rows start with status "P" and the send timestamp, the same
                            // values parseAndStoreMessage writes later.
                            fvalues.put("TP_STATUS", "P");
                            fvalues.put("TP_UPDATE_TS", ts);
                            dh.insertRow("PAD_DATES", fvalues);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }.run();
        return response;
    }

    /**
     * Builds one empty PAD_DATES element whose attributes carry the record's fields. Date strings
     * are reformatted, and flags and coordinates are normalized before they are appended.
     */
    private String getPadXml(PadDates pad) {
        StringBuilder str = new StringBuilder();
        str.append("<PredictADryDataModel>");
        str.append("<PAD_DATES ");
        str.append("GUID_TX" + "=" + "\"" + pad.get_guid_tx()
                + "\" ");
        // A literal %26 in the name becomes &amp; before the name goes through forXML.
        str.append("NM"
                + "="
                + "\""
                + StringUtil.forXML(StringUtil.toString(pad.get_nm()).replaceAll(
                        "%26", "&amp;")) + "\" ");
        String _tStamp = StringUtil.toString(pad.get_tStamp());
        if (!StringUtil.isEmpty(_tStamp)) {
            // Spaces become "T", colons "%3A" and slashes hyphens, e.g. "3:05:00 PM" becomes
            // "3%3A05%3A00TPM".
            _tStamp = _tStamp.replaceAll(" ", "T").replaceAll(":", "%3A")
                    .replaceAll("/", "-");

            str.append("TSTAMP" + "=" + "\"" + (_tStamp)
                    + "\" ");
        }
        str.append("TYPE" + "=" + "\""
                + StringUtil.toString(pad.get_type()) + "\" ");
        // "TRUE"/"FALSE" (any case) map to IS_TP_TS 1/0. Any other non-empty value is sent as is,
        // with SENDTOXACT "true" only when it equals "1". An empty value gives 0 and "false".
        // Records from this class carry "1", so they send IS_TP_TS "1" and SENDTOXACT "true".
        String _sendtotact = "1";
        if (!StringUtil.isEmpty(pad.get_tpDt())) {
            if ("TRUE".equalsIgnoreCase(pad.get_tpDt())) {
                str.append("IS_TP_TS" + "=" + "\"1\" ");
                _sendtotact = "true";
                str.append("SENDTOXACT" + "=" + "\"" + _sendtotact
                        + "\" ");
            } else if ("FALSE".equalsIgnoreCase(pad.get_tpDt())) {
                str.append("IS_TP_TS" + "=" + "\"0\" ");
                _sendtotact = "false";
                str.append("SENDTOXACT" + "=" + "\"" + _sendtotact
                        + "\" ");
            } else {
                str.append("IS_TP_TS" + "=" + "\""
                        + pad.get_tpDt() + "\" ");

                if (!"1".equalsIgnoreCase(pad.get_tpDt())) {
                    _sendtotact = "false";
                    str.append("SENDTOXACT" + "=" + "\"" + _sendtotact
                            + "\" ");
                } else {
                    _sendtotact = "true";
                    str.append("SENDTOXACT" + "=" + "\"" + _sendtotact
                            + "\" ");
                }
            }
        } else {
            _sendtotact = "false";
            str.append("IS_TP_TS" + "=" + "\"0\" ");
            str.append("SENDTOXACT" + "=" + "\"" + _sendtotact + "\" ");
        }

        // An empty active flag is sent as "1"; new records built here carry "true".
        String _act = StringUtil.toString(pad.get_active());
        str.append("ACTIVE"
                + "="
                + "\""
                + (StringUtil.isEmpty(_act)
                ? "1"
                : _act)
                + "\" ");
        if (!StringUtil.isEmpty(StringUtil.toString(pad
                .get_creation_user_id()))) {
            str.append("CREATION_USER_ID"
                    + "="
                    + "\""
                    + StringUtil.toString(pad.get_creation_user_id())
                    + "\" ");
        }
        String _crtDt = StringUtil.toString(pad.get_creation_dt());
        if (!StringUtil.isEmpty(_crtDt)) {
            _crtDt = _crtDt.replaceAll(" ", "T").replaceAll(":", "%3A")
                    .replaceAll("/", "-");
            str.append("CREATION_DT" + "=" + "\"" + (_crtDt)
                    + "\" ");
        }
        if (!StringUtil.isEmpty(StringUtil.toString(pad.get_update_user_id()))) {
            str.append("UPDATE_USER_ID"
                    + "="
                    + "\""
                    + StringUtil.toString(pad.get_update_user_id()) + "\" ");
        }
        String _upd_dt = StringUtil.toString(pad.get_update_dt());
        if (!StringUtil.isEmpty(_upd_dt)) {
            _upd_dt = _upd_dt.replaceAll(" ", "T").replaceAll(":", "%3A")
                    .replaceAll("/", "-");
            str.append("UPDATE_DT" + "=" + "\""
                    + (_upd_dt) + "\" ");
        }
        // Coordinates arrive as String.valueOf(double) output or the literal "0" and pass through
        // ParsingUtil before being written.
        str.append("DT_LAT"
                + "="
                + "\""
                + ParsingUtil.reformatExponentialToDoubleValue(
                pad.get_lat()) + "\" ");
        str.append("DT_LON"
                + "="
                + "\""
                + ParsingUtil.reformatExponentialToDoubleValue(
                pad.get_lon()) + "\" ");
        // PARENT_ID_NB is the last attribute and has no trailing space before the element closes.
        str.append("PARENT_ID_NB" + "=" + "\""
                + pad.get_parent_id_nb() + "\"");
        str.append("></PAD_DATES>");
        str.append("</PredictADryDataModel>");
        return str.toString();

    }

    @Override
    public void onPreExecute() {
        // Runs on the UI thread before doInBackground starts.
        if (_pdlg != null) {
            _pdlg.show();
        }
    }

    @Override
    public void onPostExecute(final String result) {

        // Dialog errors are ignored, and the field is nulled so no later call touches a closed
        // dialog.
        try {
            if (_pdlg != null) {
                _pdlg.dismiss();
                _pdlg.cancel();
            }
            _pdlg = null;
        } catch (Throwable e) {
        }
        // onPostExecute already runs on the UI thread, so runOnUiThread executes this body
        // immediately.
        _act.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (!StringUtil.isEmpty(result)) {
                        int indx = result.toUpperCase().indexOf("TRUE");
                        // Uses the same "TRUE" rule as doInBackground, so the status write follows
                        // only responses that also reached the local insert or update; pd is set
                        // by then.
                        if (indx > 0) {
                            // update status
                            parseAndStoreMessage(result, pd.get_guid_tx(), ts);
                        } else {
                            Utils.showToast(_act, result);
                        }
                    }
                } catch (Throwable e) {
                    // The host activity reloads its dates on both the normal and the error path.
                    if (_act instanceof EditDatesActivity) {
                        ((EditDatesActivity) _act).setDateValues();
                        return;
                    }
                }
                if (_act instanceof EditDatesActivity) {
                    ((EditDatesActivity) _act).setDateValues();
                    return;
                }

            }
        });
    }

    /**
     * Sets TP_STATUS "P" and TP_UPDATE_TS to the send timestamp on the row with the given GUID; an
     * empty response skips the write and database errors are swallowed.
     */
    private void parseAndStoreMessage(String response, String guid, String tstamp) {
        if (StringUtil.isEmpty(response)) {
            return;
        }
        getUpdtStatus(response);
        getUpdtTs(response);
        ContentValues values = new ContentValues();
        values.put("TP_STATUS", "P");
        values.put("TP_UPDATE_TS", tstamp);
        try {
            DBHelper dhh = DBInitializer.getDbHelper();
            dhh.updateRow("PAD_DATES", values, "GUID_TX=?", guid);
        } catch (Throwable e) {
        }
    }

    private String getUpdtTs(String resp) {
        return "";
    }

    private String getUpdtStatus(String resp) {
        return "";
    }

    /**
     * Delegates the lookup by tag to GenericDAO; null is handled in doInBackground as "no stored
     * record".
     */
    private PadDates getPadDates(String lookup_value) {
        return GenericDAO.getPAdDatesForXaUpload(lookup_value);
    }

    /**
     * Builds local time as "MM-dd-yyyy h:mm:00 AM/PM". Calendar.MONTH is zero-based, so 8 becomes
     * "9" and is padded to "09"; a day of 5 becomes "05".
     */
    private String getFormattedDate() {
        Calendar cal = Calendar.getInstance();
        String month = String.valueOf(cal.get(Calendar.MONTH) + 1);
        if (!month.startsWith("0") && month.length() == 1) {
            int temp = Integer.parseInt(month);
            month = "0" + temp;
        }
        String day = String.valueOf(cal.get(Calendar.DATE));
        if (!day.startsWith("0") && day.length() == 1) {
            day = "0" + day;
        }
        String year = String.valueOf(cal.get(Calendar.YEAR));
        String current_day = month + "-" + day + "-" + year;
        return current_day + " " + getTime(cal);
    }

    // 12-hour clock time such as "3:05:00 PM"
    private String getTime(Calendar cal) {
        // Hour 0 maps to 12 AM, 12 to 12 PM, 13 to 1 PM and 9 to 9 AM. The hour is never padded
        // and seconds are always ":00".
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        String mins = "";
        if (minute < 10) {
            mins = "0" + minute;
        } else {
            mins = minute + "";
        }
        if (hour == 0) {
            return 12 + ":" + mins + ":00 AM";
        } else if (hour == 12) {
            return 12 + ":" + mins + ":00 PM";
        } else if (hour > 12) {
            return (hour - 12) + ":" + mins + ":00 PM";
        } else {
            return hour + ":" + mins + ":00 AM";
        }
    }
}
