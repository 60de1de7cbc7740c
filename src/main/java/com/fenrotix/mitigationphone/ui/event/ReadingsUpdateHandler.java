/*
 * Saves one temperature and RH reading off the UI thread, either as a new row or as an edit of an
 * existing DRY_LOG_DETAIL row. doInBackground parses the typed strings, converts the temperature
 * with matricToImperialTemperature when the temperature code is "C", and computes GPP through
 * ChamberUtils. Add mode routes to an outside-log insert or a chamber-log insert; edit mode
 * updates the row found by _dryLogDtlGuid. For chamber logs the log code picks how LOG_DET_GD is
 * set and which record helper runs. Exception popups share one EditText and make a comment
 * mandatory before they write. onPreExecute shows a progress dialog; onPostExecute closes it,
 * clears the activity's inputs and puts the activity back into add mode.
 */
package com.fenrotix.mitigationphone.ui.event;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenrotix.mitigationphone.ReadingsActivity;
import com.fenrotix.mitigationphone.beans.DryLog;
import com.fenrotix.mitigationphone.beans.DryLogDetail;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.ui.NotesPopupDialog;
import com.fenrotix.mitigationphone.ui.ProgressScreenDialog;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.ConversionUtils;
import com.fenrotix.mitigationphone.util.DateUtil;
import com.fenrotix.mitigationphone.util.MitigationExceptionUtils;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.math.ChamberUtils;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

/**
 * The String arguments passed to execute are not read; every input comes from the constructor, and
 * the task always returns null.
 */
public class ReadingsUpdateHandler extends AsyncTask<String, Integer, String>
        implements NotesPopupDialog.OnTextChangedListener {

    /**
     * Owning activity; its _type, _id and _addMode fields and its input fields are read and
     * written from the background and UI threads.
     */
    private ReadingsActivity _act;
    private String _temp, _rh, _gdTxt, _mtrRead, _tripComments, _dryLogDtlGuid, _address;
    /**
     * Macro texts for LOSS_ALERTNOTE; when this is null or empty, the Macro button in both popups
     * is hidden.
     */
    private String[] _ntsMacro;
    /**
     * Messages shown as a numbered list in the popups; every save path replaces this list with a
     * new one before using it.
     */
    private ArrayList<String> _exceptionList = new ArrayList<String>();
    private ProgressScreenDialog _dialog;
    /**
     * Set in doInBackground and read later by createInsideWetRecord and updateRecord through
     * updateDehuGD, so those must run after it is computed.
     */
    double gpp;
    /**
     * Read once at construction; the value "C" (any case) makes doInBackground convert the typed
     * temperature before computing GPP.
     */
    String temperatureCode;
    /**
     * One comment field reused by both popups, each time inside a new layout; it stays null if
     * creating it with the parent context throws.
     */
    EditText tv;

    /**
     * Keeps the raw strings unparsed until doInBackground; the macro and temperature-code lookups
     * run on the calling thread, so later changes to them are not seen by this task.
     */
    public ReadingsUpdateHandler(ReadingsActivity act, String temp, String rh, String gdTxt, String mtrRead, String tripComments,
                                 String dryLogDtlGuid, String address) {
        _act = act;
        _temp = temp;
        _rh = rh;
        _gdTxt = gdTxt;
        _mtrRead = mtrRead;
        _tripComments = tripComments;
        _dryLogDtlGuid = dryLogDtlGuid;
        this._address = address;
        _ntsMacro = GenericDAO.getNoteMacro("LOSS_ALERTNOTE");
        temperatureCode = GenericDAO.getTemperatureCode();
        tv = null;
        try {
            // Built against the parent activity's context; any exception is printed and tv keeps
            // its null value.
            tv = new EditText(_act.getParent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any _type other than "os" (case-insensitive), including null, takes the chamber path; the
     * loss timestamp is touched after either path.
     */
    private void addData(double temperature, double rh, double gpp, String address) {
        if ("os".equalsIgnoreCase(_act._type)) {
            addOutLogDetails(temperature, rh, gpp);
        } else {
            addChamberLogDetails(temperature, rh, gpp, address);
        }
        Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
    }

    /**
     * The reading time comes from CachedInfo.globalReadingDate in 24-hour form, not from the
     * current clock, and trip and trip day are derived from it.
     */
    private void addOutLogDetails(double temperature, double rh, double gpp) {
        DBHelper db = DBInitializer.getDbHelper();
        String date = DateUtil.formatTo24Hours(DateUtil.convertToDate(CachedInfo.globalReadingDate));

        try {
            long tm = Calendar.getInstance().getTimeInMillis();
            String createdDt = StringUtil.formatDate(tm);

            int[][] arr = MitigationExceptionUtils.getTripAndTripDay(date);
            int trip = arr[0][0];

            int tripday = arr[0][1];
            // A trip of 0 means no trip matched the date, so both values fall back to 1; for
            // example {{0,5}} becomes trip 1, trip day 1.
            if (trip == 0) {
                trip = 1;
                tripday = 1;
            }
            final String prntId = _act._id;
            String guid = StringUtil.getGuid();

            ContentValues cv = new ContentValues();
            // The row id is the current time in milliseconds, read separately from tm.
            long id = Calendar.getInstance().getTimeInMillis();
            cv.put("DIRTY", 1);
            cv.put("OUT_LOG_DET_ID_NB", id);
            cv.put("PARENT_ID_NB", GenericDAO.getActiveDryOutsideLog(prntId).get_out_log_id_nb());
            cv.put("PARENT_ID_TX", prntId);
            cv.put("GUID_TX", guid);
            // createdDt, with slashes turned into dashes, feeds only the trip table; CREATION_DT
            // uses the UTC time instead.
            createdDt = createdDt.replaceAll("/", "-");
            cv.put("CREATION_DT", StringUtil.getUTCTime2().replaceAll("/", "-"));
            cv.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
            cv.put("LOG_DET_TEMP", temperature);
            cv.put("LOG_DET_RH", rh);
            // GPP is stored as text while temperature and RH are stored as doubles; outside rows
            // always get a LOG_DET_GD of 0.
            cv.put("LOG_DET_GPP", String.valueOf(gpp));
            cv.put("LOG_DET_GD", 0);
            cv.put("ACTIVE", "1");
            cv.put("TRIP", trip);
            cv.put("TRIPDAY", tripday);
            cv.put("LOG_DET_TS", date);

            cv.put("TRIPID", GenericDAO.getTripGuid(trip));
            db.insertRow("DRY_OUTSIDE_LOG_DETAIL", cv);
            // The views can only be touched on the UI thread, so the list refresh and input
            // clearing are posted there and may run before the trip table is updated below.
            _act.runOnUiThread(new Runnable() {
                public void run() {
                    _act.showOutLogDetails(prntId);
                    _act._eTemp.setText("");
                    _act._eRh.setText("");
                    _act._etMtrReading.setText("");
                    _act.setButtonImage();
                }
            });
            GenericDAO.addInfoToTripTable(trip, tripday, createdDt);

        } catch (Throwable t) {
            // Any failure is printed and swallowed, so onPostExecute still runs and clears the
            // form.
            t.printStackTrace();
        }
    }

    /**
     * Builds the chamber row once, sets LOG_DET_GD by the chamber log's code, then inserts it
     * through the dehu, inside-wet or HVAC helper; on the popup path the insert waits for the
     * popup's Ok button.
     */
    private void addChamberLogDetails(double temperature, double rh, double gpp, String address) {
        String date = DateUtil.formatTo24Hours(DateUtil.convertToDate(CachedInfo.globalReadingDate));
        long tm = Calendar.getInstance().getTimeInMillis();
        String createdDt = StringUtil.formatDate(tm);

        int[][] arr = MitigationExceptionUtils.getTripAndTripDay(date);
        int trip = arr[0][0];

        int tripday = arr[0][1];
        if (trip == 0) {
            trip = 1;
            tripday = 1;
        }
        DBHelper db = DBInitializer.getDbHelper();

        _exceptionList = new ArrayList<String>();
        try {

            // Latest inside GPP for this trip and the selected drying chamber, as an int; it is
            // the reference the dehu-type codes subtract from.
            int maxGppValue = GenericDAO.getLatestInsideGPPValue(trip,
                    CachedInfo._selectedDryingChamber);

            String prntId = _act._id;
            DryLog dlog = GenericDAO.getDryChamberLog(_act._id);
            String guid = StringUtil.getGuid();

            // Trip comments are attached to the new row's guid under type TRIPSLA before the row
            // itself is inserted.
            if (!StringUtil.isEmpty(_tripComments)) {
                Utils.createComments(_tripComments, guid, "TRIPSLA");
            }

            ContentValues cv = new ContentValues();

            long id = Calendar.getInstance().getTimeInMillis();
            cv.put("DIRTY", 1);
            cv.put("LOG_DET_ID_NB", id);
            cv.put("PARENT_ID_NB", dlog.get_log_id_nb());
            cv.put("PARENT_ID_TX", prntId);
            cv.put("GUID_TX", guid);
            createdDt = createdDt.replaceAll("/", "-");
            cv.put("CREATION_DT", StringUtil.getUTCTime2().replaceAll("/", "-"));
            cv.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
            cv.put("LOG_DET_TEMP", temperature);
            cv.put("LOG_DET_RH", rh);
            cv.put("LOG_DET_GPP", String.valueOf(gpp));
            cv.put("GD_TXT", StringUtil.toString(_gdTxt));
            cv.put("LOG_DET_TS", date);

            // Code "I" stores "0"; codes D, C and A store the reference minus this reading, e.g.
            // 60 - 42.5 gives "17.5"; any other code puts no LOG_DET_GD.
            if (dlog != null) {
                String logCd = dlog.get_log_cd();

                if ("I".equalsIgnoreCase(dlog.get_log_cd())) {
                    cv.put("LOG_DET_GD", "0");
                } else if ("D".equalsIgnoreCase(logCd) || "C".equalsIgnoreCase(logCd)
                        || "A".equalsIgnoreCase(logCd)) {
                    maxGppValue = GenericDAO.getLatestInsideGPPValue(trip, CachedInfo._selectedDryingChamber);
                    double gd = (maxGppValue - gpp);
                    cv.put("LOG_DET_GD", String.valueOf(gd));
                }
            }

            cv.put("TRIP", trip);
            cv.put("TRIPDAY", tripday);
            cv.put("ACTIVE", "1");

            cv.put("TRIPID", GenericDAO.getTripGuid(trip));

            if ("D".equalsIgnoreCase(dlog.get_log_cd())) {

                buildExceptionList("D", cv, tripday, maxGppValue, trip);

                if (_exceptionList != null && _exceptionList.size() > 0) {
                    showExceptionPopup(cv, "D", getExceptionMessage(), db, createdDt, trip, tripday, prntId);
                } else {
                    createDehuRecord(db, cv, trip, tripday, createdDt);
                    if (!StringUtil.isEmpty(_mtrRead)) {
                        createMeterReading(guid, createdDt, _mtrRead);
                    }
                }
            } else if ("I".equalsIgnoreCase(dlog.get_log_cd())) {
                buildExceptionList("I", cv, tripday, 0, trip);

                if (_exceptionList != null && _exceptionList.size() > 0) {
                    showExceptionPopup(cv, "I", getExceptionMessage(), db, createdDt, trip, tripday, prntId);

                } else {

                    createInsideWetRecord(db, cv, trip, tripday, createdDt);
                }
            } else {

                createHVACRecord(db, cv, trip, tripday, createdDt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Only resets the list; no exception checks are performed.
    private void buildExceptionList(String logCd, ContentValues cv, int day, int maxGpp, int trip) {
        _exceptionList = new ArrayList<String>();
    }

    private String[] getExceptionMessage() {
        String[] messages = new String[_exceptionList.size()];
        int i = 0;
        for (String message : _exceptionList) {
            messages[i] = message;
            i++;
        }
        return messages;
    }

    /**
     * Double.parseDouble throws on empty or non-numeric input, and nothing here catches it. Add
     * mode updates the loss timestamp inside addData, while edit mode does it here after the dehu
     * recalculation.
     */
    @Override
    protected String doInBackground(String... arg0) {
        double temp = Double.parseDouble(_temp);
        if (temperatureCode.equalsIgnoreCase("C")) {
            temp = ConversionUtils.matricToImperialTemperature(temp);
        }
        // The edit path receives the raw _rh string, so LOG_DET_RH is written as typed there,
        // while the add path writes the parsed double.
        double rh = Double.parseDouble(_rh);
        gpp = ChamberUtils.getGPP(temp, rh);
        if (_act._addMode) {
            addData(temp, rh, gpp, this._address);
            Utils.updateDehuGdForAllTrips();
        } else {
            updateData(temp, _rh, gpp);
            Utils.updateDehuGdForAllTrips();
            Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
        }
        return null;

    }

    /**
     * Trip and trip day come from the stored row, not from the reading date. LOG_DET_GD defaults
     * to "0" and is recomputed only for codes D, C and A; each of those three builds its exception
     * list with "D".
     */
    private void updateData(double temp, String rh, double gpp) {
        _exceptionList = new ArrayList<String>();
        DryLogDetail log = GenericDAO.getLogDetail(this._dryLogDtlGuid, "1");
        int tripday = log.get_tripDay();
        int trip = log.get_trip();
        ContentValues cv = new ContentValues();
        cv.put("DIRTY", 1);
        cv.put("LOG_DET_TEMP", temp);
        cv.put("LOG_DET_RH", rh);
        cv.put("LOG_DET_GPP", gpp);
        DryLog dlog1 = GenericDAO.getDryChamberLog(_act._id);
        cv.put("LOG_DET_GD", "0");
        if ("I".equalsIgnoreCase(dlog1.get_log_cd())) {
            buildExceptionList("I", cv, tripday, 0, trip);
            if (_exceptionList != null && _exceptionList.size() > 0) {
                showUpdateExceptionPopup(getExceptionMessage(), cv, dlog1, log, log.get_trip());
            } else {
                updateRecord(cv, log, dlog1);
            }

        } else if ("D".equalsIgnoreCase(dlog1.get_log_cd())) {
            int maxGppValue = GenericDAO.getLatestInsideGPPValue(
                    log.get_trip(), CachedInfo._selectedDryingChamber);
            DryLogDetail ld = GenericDAO.getLogDetail(log.get_guid_tx(), "1");
            // ld is read before the row is updated, so the difference uses the GPP already stored;
            // the cast truncates toward zero, e.g. 60 - 41.7 gives "18" and 40 - 43.9 gives "-3".
            double gd = maxGppValue - ld.get_log_det_gpp();
            cv.put("LOG_DET_GD", String.valueOf((int) gd));
            buildExceptionList("D", cv, tripday, maxGppValue, trip);
            if (_exceptionList != null && _exceptionList.size() > 0) {
                showUpdateExceptionPopup(getExceptionMessage(), cv, dlog1, log, log.get_trip());
            } else {
                updateRecord(cv, log, dlog1);
            }

        } else if ("C".equalsIgnoreCase(dlog1.get_log_cd())) {
            int maxGppValue = GenericDAO.getLatestInsideGPPValue(
                    log.get_trip(), CachedInfo._selectedDryingChamber);
            DryLogDetail ld = GenericDAO.getLogDetail(log.get_guid_tx(), "1");
            double gd = maxGppValue - ld.get_log_det_gpp();
            cv.put("LOG_DET_GD", String.valueOf((int) gd));
            buildExceptionList("D", cv, tripday, maxGppValue, trip);
            if (_exceptionList != null && _exceptionList.size() > 0) {
                showUpdateExceptionPopup(getExceptionMessage(), cv, dlog1, log, log.get_trip());
            } else {
                updateRecord(cv, log, dlog1);
            }
        } else if ("A".equalsIgnoreCase(dlog1.get_log_cd())) {
            int maxGppValue = GenericDAO.getLatestInsideGPPValue(
                    log.get_trip(), CachedInfo._selectedDryingChamber);
            DryLogDetail ld = GenericDAO.getLogDetail(log.get_guid_tx(), "1");
            double gd = maxGppValue - ld.get_log_det_gpp();
            cv.put("LOG_DET_GD", String.valueOf((int) gd));
            buildExceptionList("D", cv, tripday, maxGppValue, trip);
            if (_exceptionList != null && _exceptionList.size() > 0) {
                showUpdateExceptionPopup(getExceptionMessage(), cv, dlog1, log, log.get_trip());
            } else {
                updateRecord(cv, log, dlog1);
            }

        } else {
            updateRecord(cv, log, dlog1);
        }

    }

    /**
     * The update, the comment insert and the LOG_DET_GD recalculation are separate steps. A failed
     * row update is swallowed silently, and the later steps still run.
     */
    private void updateRecord(ContentValues cv, DryLogDetail log1,
                              DryLog dlog1) {
        DBHelper db = DBInitializer.getDbHelper();
        try {
            cv.put("UPDATE_DT", StringUtil.getCreationOrUpdateDt());
            cv.put("UPDATE_USER_ID", SupervisorInfo.supervisor_id);
            db.updateRow("DRY_LOG_DETAIL", cv, "GUID_TX=?", log1.get_guid_tx());
        } catch (Throwable t) {
        }

        // A new TRIPSLA comment is created on each save that carries trip comments, linked to the
        // edited row's guid.
        if (!StringUtil.isEmpty(_tripComments)) {
            Utils.createComments(_tripComments, log1.get_guid_tx(), "TRIPSLA");
        }

        int maxGppValue = GenericDAO.getLatestInsideGPPValue(
                log1.get_trip(), CachedInfo._selectedDryingChamber);


        // For an inside-wet row, the trip's rows are recalculated against the new gpp only if this
        // row is the trip's latest inside-wet reading. Otherwise only this row's LOG_DET_GD is
        // rewritten, as an untruncated difference that replaces the value put in cv.
        if ("I".equalsIgnoreCase(dlog1.get_log_cd())) {

            if (isLastInsideWet(log1.get_guid_tx(), log1.get_trip())) {
                updateDehuGD(gpp, log1.get_trip());
            }

        } else {

            // Re-read after the update, so the GPP used here is the one just saved.
            DryLogDetail ld = GenericDAO.getLogDetail(log1.get_guid_tx(), "1");
            updateDehusGd(maxGppValue, ld.get_log_det_gpp(), ld.get_guid_tx());
            updateDehuMeterReading(log1.get_guid_tx(), _mtrRead);

        }
    }

    /**
     * Compares against the latest inside-wet reading for the trip and the selected chamber;
     * logDetGuid must be non-null because equals is called on it.
     */
    private boolean isLastInsideWet(String logDetGuid, int trip) {
        boolean isLast = false;
        DryLogDetail ld = GenericDAO.getLatestInsideWetData(trip,
                CachedInfo._selectedDryingChamber);
        if (logDetGuid.equals(ld.get_guid_tx())) {
            isLast = true;
        }

        return isLast;
    }

    /**
     * Runs on the UI thread before doInBackground; if building or showing the dialog fails, the
     * error is printed and _dialog stays null.
     */
    protected void onPreExecute() {
        try {
            _dialog = new ProgressScreenDialog(_act, "Updating...");
            _dialog.show();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread once doInBackground returns, even while an exception popup may still
     * be open. Setting _addMode back to true makes the next save an insert.
     */
    protected void onPostExecute(String str) {
        _dialog.dismiss();
        _act.showList();
        _act._addMode = true;
        _act._eTemp.setText("");
        _act._etMtrReading.setText("");
        _act._eRh.setText("");
    }

    // Last value of a '|' separated list; a token that fails to parse resets the result to val.
    private int getMaxValue(int val, String str) {
        // Starts from val and keeps the last parsed token, e.g. val 0 with "10|25|18" gives 18;
        // empty or null str returns val.
        int gppVal = val;
        if (!StringUtil.isEmpty(str)) {
            StringTokenizer tok = new StringTokenizer(str, "|");
            while (tok.hasMoreTokens()) {
                try {
                    gppVal = Integer.parseInt(tok.nextToken());
                } catch (Exception e) {
                    gppVal = val;
                }
            }
        }
        return gppVal;
    }

    @Override
    public void textChanged(String text) {

    }

    public void textChanged(ContentValues cv, String logCd, String txt, DBHelper db, String createdDt, int trip, int tripday, String prntId) {

    }

    /**
     * The message list is numbered from 1 and stops at the first empty entry, so {"High RH", "",
     * "Low"} shows only "1.High RH". The builder is shown through runOnUiThread because this is
     * called from doInBackground.
     */
    private void showExceptionPopup(final ContentValues cv, final String logCd,
                                    final String[] msgs, final DBHelper db, final String createdDt,
                                    final int trip, final int tripday, final String prntId) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(_act);
        StringBuilder temp = new StringBuilder();

        int c = 0;
        for (String st : msgs) {
            if (StringUtil.isEmpty(st)) {
                break;
            }
            c++;
            temp.append(String.valueOf(c) + "." + st);
            temp.append("\n");
        }

        builder.setMessage(temp.toString());
        LinearLayout l = new LinearLayout(_act);
        l.setOrientation(LinearLayout.VERTICAL);
        // tv is a single instance, so its settings and text carry over between popups shown by
        // this task.
        tv.setImeOptions(EditorInfo.IME_ACTION_DONE);
        tv.setHeight(200);
        tv.setGravity(Gravity.TOP | Gravity.LEFT);
        final Button btn = new Button(_act);
        btn.setText("Macro");
        l.addView(btn);
        l.addView(tv);

        int visibility = View.VISIBLE;

        // The Macro button above the comment field is hidden when there are no macros to pick.
        if (_ntsMacro == null || _ntsMacro.length <= 0) {
            visibility = View.GONE;
        }

        btn.setVisibility(visibility);
        builder.setView(l);

        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPickList(tv);
            }
        });
        // A standard AlertDialog button closes the dialog, so an empty comment shows a toast and
        // the reading is not saved; the log list is refreshed either way.
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    return;
                }

                try {
                    if (StringUtil.isEmpty(tv.getText().toString())) {
                        Utils.showToast(_act, "Comments are mandatory");
                    } else {
                        cv.put("GD_TXT", tv.getText().toString());
                        db.insertRow("DRY_LOG_DETAIL", cv);
                        if ("I".equalsIgnoreCase(logCd)) {
                            createInsideWetRecord(db, cv, trip, tripday,
                                    createdDt);
                        } else {
                            createDehuRecord(db, cv, trip, tripday, createdDt);
                            if (!StringUtil.isEmpty(_mtrRead)) {
                                String reportId = cv.get("GUID_TX").toString();
                                createMeterReading(reportId, createdDt, _mtrRead);
                            }
                        }
                    }

                    _act.showLogDetails(prntId);
                    _act.setButtonImage();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
        // Cancel saves nothing and only redisplays the log details for the parent id.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                _act.showLogDetails(prntId);
            }
        });

        _act.runOnUiThread(new Runnable() {

            public void run() {
                builder.show();
            }

        });
    }

    /**
     * The insert comes first, then the trip's rows take the new inside gpp as their reference,
     * then the trip table is updated; a failure prints and skips the remaining steps.
     */
    private void createInsideWetRecord(DBHelper db, ContentValues cv,
                                       int trip, int tripDay, String createdDt) {
        try {
            db.insertRow("DRY_LOG_DETAIL", cv);
            updateDehuGD(gpp, trip);
            GenericDAO.addInfoToTripTable(trip, tripDay, createdDt);

        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Each row returned for the selected chamber and trip gets LOG_DET_GD = gpp - its own GPP,
     * e.g. 60 and 45 give 15.0.
     */
    private void updateDehuGD(double gpp, int trip) {
        for (DryLogDetail dlogDetail : GenericDAO.getDryLogDetails(
                CachedInfo._selectedDryingChamber, trip)) {
            updateDehusGd(gpp, dlogDetail.get_log_det_gpp(), dlogDetail.get_guid_tx());
        }

    }


    /**
     * The difference is placed into the SQL as double text, e.g. 60 - 42.5 becomes "SET
     * LOG_DET_GD=17.5", while the guid is bound as a parameter. A loss created on the device is
     * then marked changed; failures are swallowed silently.
     */
    private void updateDehusGd(double maxGppValue, double log_det_gpp, String guid) {
        StringBuilder sb;
        sb = new StringBuilder("UPDATE DRY_LOG_DETAIL");
        sb.append(" SET LOG_DET_GD=" + ((maxGppValue) - log_det_gpp));
        sb.append(" WHERE GUID_TX=?");
        DBHelper db = DBInitializer.getDbHelper();

        try {
            db.tryExecute(sb.toString(), guid);
            if (GenericDAO.lossCreatedOnDevice()) {
                GenericDAO.updateLossChangedStatus("1");
            }
        } catch (Throwable t) {
        }


    }

    /**
     * Plain insert followed by the trip-table entry; a failed insert prints and skips the
     * trip-table step.
     */
    private void createDehuRecord(DBHelper db, ContentValues cv,
                                  int trip, int tripDay, String createdDt) {
        try {
            db.insertRow("DRY_LOG_DETAIL", cv);
            GenericDAO.addInfoToTripTable(trip, tripDay, createdDt);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Inserts a new Dehu_OdometerReadings row with a fresh guid, whose PARENT_ID_TX is the detail
     * row guid passed in.
     */
    private void createMeterReading(String prntId, String createdDt,
                                    String mtrRead) {
        String guid = StringUtil.getGuid();
        ContentValues cv = null;
        DBHelper db = DBInitializer.getDbHelper();
        cv = new ContentValues();
        cv.put("GUID_TX", guid);
        cv.put("PARENT_ID_TX", prntId);
        cv.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
        cv.put("CREATION_DT", StringUtil.getUTCTime2().replaceAll("/", "-"));
        cv.put("CURRENT_DEHU_READING", mtrRead);
        cv.put("ACTIVE", "1");
        try {
            db.insertRow("Dehu_OdometerReadings", cv);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Picking a macro replaces the whole text of the field rather than appending to it.
     */
    private void showPickList(final EditText tvw) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_act);
        builder.setItems(_ntsMacro, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                tvw.setText(_ntsMacro[which]);
            }
        });
        builder.show();
    }

    private void createHVACRecord(DBHelper db, ContentValues cv,
                                  int trip, int tripDay, String createdDt) {
        try {
            db.insertRow("DRY_LOG_DETAIL", cv);
            GenericDAO.addInfoToTripTable(trip, tripDay, createdDt);

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    private void showUpdateExceptionPopup(String[] msgs, final ContentValues cv, final DryLog dlog1,
                                          final DryLogDetail log1, final int trip) {

        // Unlike the add popup, this one builds its dialog and Macro button with the parent
        // activity's context and is shown on that activity's UI thread.
        final AlertDialog.Builder builder = new AlertDialog.Builder(_act.getParent());
        StringBuilder temp = new StringBuilder();

        int c = 0;
        for (String st : msgs) {
            if (StringUtil.isEmpty(st)) {
                break;
            }
            c++;
            temp.append(String.valueOf(c) + "." + st);
            temp.append("\n");
        }
        builder.setMessage(temp.toString());
        builder.setTitle("Exception");

        LinearLayout l = new LinearLayout(_act);
        l.setOrientation(LinearLayout.VERTICAL);
        tv.setImeOptions(EditorInfo.IME_ACTION_DONE);
        tv.setHeight(200);
        tv.setGravity(Gravity.TOP | Gravity.LEFT);
        final Button btn = new Button(_act.getParent());
        btn.setText("Macro");
        l.addView(btn);
        l.addView(tv);
        tv.setText(StringUtil.toString(log1.get_dldNotes()));

        int visibility = View.VISIBLE;

        if (_ntsMacro == null || _ntsMacro.length <= 0) {
            visibility = View.GONE;
        }

        btn.setVisibility(visibility);
        builder.setView(l);

        // The field is prefilled with the row's existing notes, so the comment check passes when
        // the row already has notes.
        tv.setText(StringUtil.toString(log1.get_dldNotes()));
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickList(tv);
            }
        });

        // Ok with a non-empty comment stores it in GD_TXT, runs updateRecord and then
        // updateDehuMeterReading; any error in these is swallowed, and the log list for _act._id
        // is refreshed afterwards.
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which != DialogInterface.BUTTON_POSITIVE) {
                    return;
                }

                try {
                    if (StringUtil.isEmpty(tv.getText().toString())) {
                        Utils.showToast(_act, "Comments are mandatory");
                    } else {
                        try {
                            cv.put("GD_TXT", tv.getText().toString());
                            updateRecord(cv, log1, dlog1);
                            updateDehuMeterReading(log1.get_guid_tx(), _mtrRead);
                        } catch (Throwable t) {
                        }
                        _act.showLogDetails(_act._id);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
        // Cancel writes nothing, so the edited reading is discarded.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });


        _act.getParent().runOnUiThread(new Runnable() {

            public void run() {
                builder.show();
            }

        });

    }


    /**
     * An existing reading under this parent has CURRENT_DEHU_READING overwritten on every matching
     * row, even with an empty mtrRead, e.g. "1200" becomes "". With no existing reading, a new one
     * is inserted only when mtrRead is non-empty.
     */
    private void updateDehuMeterReading(String parentId, String mtrRead) {
        String mtrVal = GenericDAO.getMeterReading(parentId);
        if (!StringUtil.isEmpty(mtrVal)) {
            try {
                String sql = "UPDATE Dehu_OdometerReadings set CURRENT_DEHU_READING=? WHERE PARENT_ID_TX=?";
                DBInitializer.getDbHelper().tryExecute(sql, mtrRead, parentId);
            } catch (Throwable t) {
            }

        } else {
            long tm = Calendar.getInstance().getTimeInMillis();
            String createdDt = StringUtil.formatDate(tm);

            if (!StringUtil.isEmpty(mtrRead)) {
                createMeterReading(parentId, createdDt, mtrRead);
            }
        }
    }
}
