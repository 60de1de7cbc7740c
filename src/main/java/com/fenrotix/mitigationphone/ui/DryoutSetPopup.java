/*
 * Lets the user confirm a dry-out date and time for the current loss, checks it against equipment
 * times and records it across several tables. The constructor builds the window and wires the
 * buttons, and tapping the date field opens a DateTimePopup that writes back into it. Save runs
 * saveDryOutRecord, which rejects a time earlier than the earliest equipment start or the latest
 * equipment stop. It then inserts a PAD_DATES row, fills StoppedAt properties on the loss's
 * equipment floor objects, marks each drying chamber as dried out, copies the time into the
 * caller's EditText and updates the loss timestamp. The loss comes from
 * Utils.getKeyValue("LOSS_ID_KEY") and the acting user from SupervisorInfo.supervisor_id.
 */
package com.fenrotix.mitigationphone.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.beans.DryChamber;
import com.fenrotix.mitigationphone.beans.FloorObjectProperties;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.DateUtil;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DryoutSetPopup extends Dialog implements View.OnClickListener,
        View.OnTouchListener {
    private EditText etDate;
    /**
     * Caller-owned field that receives the dry-out text only after a save passes both checks; the
     * popup never reads from it.
     */
    private EditText etDryOut;
    private Button btnSave;
    private Button btnCancel;
    /**
     * Must be an Activity, because every toast here casts it to Activity.
     */
    private Context ct;

    public DryoutSetPopup(Context context, final String dtval,
            final EditText edDryOut) {
        super(context);
        this.ct = context;
        this.etDryOut = edDryOut;
        // requestWindowFeature has to come before setContentView, since Android rejects feature
        // requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dryoutpopup);
        setupDialogWindow();
        initializeControls();
        attachEventListeners();

        etDate.setText(dtval);
        etDate.setTextColor(Color.BLACK);

        // open date popup seperatly
        etDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A view holds one touch listener, so this one, set after attachEventListeners,
                // replaces the popup's own onTouch for etDate; on finger lift it opens a
                // DateTimePopup bound to etDate, and returning false leaves the event to the
                // EditText.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    DateTimePopup eDtPopup = new DateTimePopup(ct, etDate);
                    eDtPopup.show();
                }
                return false;
            }
        });
    }

    private void setupDialogWindow() {
        // The popup closes only through Save or Cancel, and the soft keyboard stays hidden because
        // the date is picked through DateTimePopup.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void attachEventListeners() {
        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        etDate.setOnTouchListener(this);
    }

    private void initializeControls() {
        etDate = (EditText) findViewById(R.id.editText);
        btnSave = (Button) findViewById(R.id.button13);
        btnCancel = (Button) findViewById(R.id.button14);
    }

    public void onClick(View v) {
        if (v == btnSave) {
            saveDryOutRecord();
        } else
            this.dismiss();

    }

    private void saveDryOutRecord() {
        // Blank text is rejected with a toast, and nothing is written.
        if (!StringUtil.isEmpty(etDate.getText().toString())) {
            saveDryOutRecord(etDate.getText().toString());
        } else
            Utils.showToast((Activity) ct, "Date can't be blank");
    }

    private void saveDryOutRecord(String dryOutDateTime) {
        Date stopdt = DateUtil.convertToDate(dryOutDateTime);
        ArrayList<String> equpStartDateTimes = GenericDAO
                .getEquipmentMinStartTime(stopdt);
        // First rule: the dry-out may not come before the first start time the query returns; when
        // the query returns nothing, the check is skipped.
        if (equpStartDateTimes != null && !equpStartDateTimes.isEmpty()) {
            String startdtTime = equpStartDateTimes.get(0);
            Date eqstartdt = DateUtil.convertToDate(startdtTime);
            String start12hrsFormat = DateUtil.formatTo12Hrs(DateUtil
                    .convertToDate(startdtTime));
            String stop12hrsFormat = DateUtil.formatTo12Hrs(DateUtil
                    .convertToDate(dryOutDateTime));
            if (stopdt.before(eqstartdt)) {
                String message = "The start time (" + start12hrsFormat
                        + ") of equipment cannot be after dry-out time ("
                        + stop12hrsFormat + ")";
                Utils.showToast((Activity) ct, message);
                return;
            }
        }

        // check the dry-out time if any of the equipment stop above is greater
        // than the current stop time..
        ArrayList<String> equpStopDateTimes = GenericDAO
                .getEquipmentMaxStopTime(stopdt);
        // Second rule: the dry-out may not come before the latest equipment stop. For example,
        // equipment stopped at 5:00 PM with a dry-out at 3:00 PM is rejected with a toast, while
        // equal times pass because before is strict.
        if (equpStopDateTimes != null && !equpStopDateTimes.isEmpty()) {
            Date dryoutdt = DateUtil.convertToDate(dryOutDateTime);
            String stopdtTime = equpStopDateTimes.get(0);
            Date eqstopdt = DateUtil.convertToDate(stopdtTime);
            if (dryoutdt.before(eqstopdt)) {
                String stopdtstr = DateUtil.formatTo12Hrs(DateUtil
                        .convertToDate(stopdtTime));
                String dryoutdtstr = DateUtil.formatTo12Hrs(DateUtil
                        .convertToDate(dryOutDateTime));
                String message = "The stop time ("
                        + stopdtstr
                        + ") of equipment cannot be after dry-out time ("
                        + dryoutdtstr + ")";
                Utils.showToast((Activity) ct, message);
                return;
            }
        }

        // dt feeds three formats: 24-hour text for the chambers, the slash format used inside
        // updateFloorObjectProps, and formateDate's encoded text for TSTAMP.
        String dt = StringUtil.toString(dryOutDateTime);
        String tmdatefortm = DateUtil.formatTo24Hours(DateUtil
                .convertToDate(dt));
        String appendDate = formateDate(dt);
        String curGuid = StringUtil.getGuid();
        ContentValues padrecord = new ContentValues();
        padrecord.put("GUID_TX", curGuid);
        padrecord.put("NM", "Dry-Out%20Confirmed");
        // TSTAMP is put only when formatting left a non-empty string; the row is inserted either
        // way.
        if (!StringUtil.isEmpty(appendDate)) {
            try {
                appendDate = formateDate(appendDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            padrecord.put("TSTAMP", appendDate);
        }
        padrecord.put("TYPE", "DD");
        padrecord.put("ACTIVE", "true");
        padrecord.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
        padrecord.put("CREATION_DT", StringUtil.getUTCTime2());
        // Ties the record to the current loss through the id stored under LOSS_ID_KEY.
        padrecord.put("PARENT_ID_NB", Utils.getKeyValue("LOSS_ID_KEY"));

        // The PAD_DATES insert and each row update catch their own database failures, so the later
        // steps and the update of the caller's field still run after such a failure.
        createPadInfoRecord(padrecord);
        updateFloorObjectProps(true, dt);
        updateDryingChambers(true, tmdatefortm);

        etDryOut.setText(dryOutDateTime + "");

        // update the loss info for eqp timestamp...
        try {
            Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The popup closes only after a save that passed both checks; a rejected time leaves it
        // open for correction.
        this.dismiss();
    }

    /**
     * Every chamber that GenericDAO.getDryChamber returns for "1" gets the same dry-out time.
     */
    private void updateDryingChambers(boolean dryOut, String dtime) {
        ArrayList<DryChamber> chambers = GenericDAO.getDryChamber("1");
        for (DryChamber chamber : chambers) {
            updateDryChamberInfo(chamber.get_guid_tx(), dryOut, dtime);
        }
    }

    private void updateDryChamberInfo(String guidTx, boolean dryOut, String dtime) {
        // With dryOut false the confirmation would be cleared instead: flag "0" and an empty
        // DRYOUT_TS.
        String dryOutFlag = dryOut ? "1" : "0";
        String dryOutDTime = dryOut ? dtime : "";

        String sql = "UPDATE DRY_CHAMBER SET DRYOUTCONFIRM='" + dryOutFlag
                + "',DIRTY=1,DRYOUT_TS='" + dryOutDTime + "' WHERE GUID_TX=?";

        DBHelper dbHelper = DBInitializer.getDbHelper();

        try {
            // A failed update is ignored, and the audit stamp below is still attempted.
            dbHelper.tryExecute(sql, guidTx);
        } catch (Throwable th) {

        }

        try {
            updateAuditInfo("DRY_CHAMBER", guidTx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stamps UPDATE_DT with the current UTC time and UPDATE_USER_ID with the supervisor;
     * DRY_CHAMBER rows are matched by GUID_TX, and any other table by PARENTID together with the
     * StoppedAt property name.
     */
    private static void updateAuditInfo(String parentTable, String parentId) {
        ContentValues chambervals = new ContentValues();
        chambervals.put("UPDATE_DT", StringUtil.getUTCTime2());
        chambervals.put("UPDATE_USER_ID", SupervisorInfo.supervisor_id);

        if (("DRY_CHAMBER").equals(parentTable)) {
            String whereClause = "GUID_TX=?";
            try {
                DBInitializer.getDbHelper().updateRow(parentTable,
                        chambervals, whereClause, parentId);
            } catch (Throwable th) {
                // Quiet
            }
        } else {
            String whereClause = "PARENTID=? AND PROPERTYNAME=?";
            String[] params = {
                    parentId,
                    "StoppedAt" };
            try {
                DBInitializer.getDbHelper().updateRow(parentTable,
                        chambervals, whereClause, params);
            } catch (Throwable th) {
                // Quiet
            }
        }
    }

    /**
     * Fills StoppedAt for the loss's equipment floor objects in three passes that share the same
     * per-row logic. The passes cover objects in dry areas of the loss's dry levels, objects
     * directly under those dry levels, and objects directly under the loss. Equipment is matched
     * on UPPER(FO.TYPE), so the stored type's letter case does not matter. Each pass has its own
     * try, so a failure in one does not stop the next.
     */
    private void updateFloorObjectProps(boolean dryOut, String dtime) {
        String supervisorId = SupervisorInfo.supervisor_id;
        Date d = DateUtil.convertToDate(dtime);
        Calendar.getInstance().getTimeInMillis();
        String dateVal1 = StringUtil.formatDateSlashFormatted(d);
        String[] argument = { Utils.getKeyValue("LOSS_ID_KEY") };
        Cursor c = null;
        DBHelper dbhelperMitgn = null;
        SQLiteDatabase database = null;
        try {
            // Update the Floor objects of the Equipment inside the DryArea inside the dry Level
            dbhelperMitgn = DBInitializer.getDbHelper();
            database = dbhelperMitgn.getWritableDatabase();
            c = database.rawQuery(
                    "SELECT FO.UNIQUEID,FO.FLOORID,FO.NAME FROM FLOOROBJECT FO INNER JOIN " +
                            "DRY_AREA DA " +
                            "ON FO.PARENTID=DA.GUID_TX " +
                            "INNER JOIN DRY_LEVEL DL " +
                            "ON DA.PARENT_ID_TX=DL.GUID_TX " +
                            "WHERE DL.PARENT_ID_TX=? AND UPPER(FO.TYPE)='EQUIPMENT'", argument);

            while (c.moveToNext()) {// get all uniqueids
                String floorUniqueId = c.getString(0);
                String floorId = c.getString(1);
                String name = c.getString(2);
                System.out.println(name);
                FloorObjectProperties floorObjectProperties1 = GenericDAO
                        .getFloorObjectProperty(floorUniqueId,
                                "StoppedAt");

                // dateVal1 is recomputed for every row: it is blank when the object has no
                // StartedAt value, and otherwise holds the slash-formatted dry-out time.
                dateVal1 = stoppedAtValue(floorUniqueId, d);
                // An existing StoppedAt with an empty value is filled in, one that already holds a
                // value is left untouched, and a missing one is inserted with DIRTY set to 1.
                if (floorObjectProperties1 != null) {

                    if (StringUtil.isEmpty(floorObjectProperties1.get_propertyValue())) {
                        String updateStopedAtSql = "UPDATE FLOOROBJECTPROPERTIES SET DIRTY=1,UPDATE_DT='"
                                + StringUtil.getUTCTime2() + "',UPDATE_USER_ID='" + supervisorId
                                + "',PROPERTYVALUE='" + dateVal1 + "',ACTIVE='1' WHERE PARENTID=? AND PROPERTYNAME='StoppedAt'";
                        try {
                            dbhelperMitgn.tryExecute(updateStopedAtSql, floorUniqueId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    //insert a row to FLOOROBJECTPROPERTIES
                    ContentValues startedAtCV = new ContentValues();
                    startedAtCV.put("PARENTID", floorUniqueId);
                    startedAtCV.put("FLOORID", floorId);
                    startedAtCV.put("PROPERTYNAME", "StoppedAt");
                    startedAtCV.put("PROPERTYVALUE", dateVal1);
                    startedAtCV.put("ACTIVE", "1");
                    startedAtCV.put("CREATION_DT", StringUtil.getUTCTime2());
                    startedAtCV.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
                    startedAtCV.put("DIRTY", 1);
                    try {
                        dbhelperMitgn.insertRow("FLOOROBJECTPROPERTIES", startedAtCV);
                    } catch (Throwable th) {
                        //Quiet
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Closing the cursor here matters because c is reassigned by the next pass.
            if (c != null)
                c.close();
        }
        try {
            // Second pass: equipment placed directly on a dry level rather than inside a dry area;
            // here the type is bound as a parameter rather than written into the SQL.
            String[] argumentTwo = { Utils.getKeyValue("LOSS_ID_KEY"), "EQUIPMENT"};
            dbhelperMitgn = DBInitializer.getDbHelper();
            database = dbhelperMitgn.getWritableDatabase();
            c = database.rawQuery(
                    "SELECT FO.UNIQUEID,FO.FLOORID,FO.NAME FROM FLOOROBJECT FO INNER JOIN " +
                            "DRY_LEVEL DL " +
                            "ON FO.PARENTID=DL.GUID_TX  " +
                            "WHERE DL.PARENT_ID_TX=? AND UPPER(FO.TYPE)=?", argumentTwo);

            while (c.moveToNext()) {// get all uniqueids
                String floorUniqueId = c.getString(0);
                String floorId = c.getString(1);
                String name = c.getString(2);
                System.out.println(name);

                dateVal1 = stoppedAtValue(floorUniqueId, d);
                FloorObjectProperties floorObjectProperties1 = GenericDAO
                        .getFloorObjectProperty(floorUniqueId,
                                "StoppedAt");

                if (floorObjectProperties1 != null) {

                    if (StringUtil.isEmpty(floorObjectProperties1.get_propertyValue())) {
                        String updateStopedAtSql = "UPDATE FLOOROBJECTPROPERTIES SET DIRTY=1,UPDATE_DT='"
                                + StringUtil.getUTCTime2() + "',UPDATE_USER_ID='" + supervisorId
                                + "',PROPERTYVALUE='" + dateVal1 + "',ACTIVE='1' WHERE PARENTID=? AND PROPERTYNAME='StoppedAt'";
                        try {
                            dbhelperMitgn.tryExecute(updateStopedAtSql, floorUniqueId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    //insert a row to FLOOROBJECTPROPERTIES
                    ContentValues startedAtCV = new ContentValues();
                    startedAtCV.put("PARENTID", floorUniqueId);
                    startedAtCV.put("FLOORID", floorId);
                    startedAtCV.put("PROPERTYNAME", "StoppedAt");
                    startedAtCV.put("PROPERTYVALUE", dateVal1);
                    startedAtCV.put("ACTIVE", "1");
                    startedAtCV.put("CREATION_DT", StringUtil.getUTCTime2());
                    startedAtCV.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
                    startedAtCV.put("DIRTY", 1);
                    try {
                        dbhelperMitgn.insertRow("FLOOROBJECTPROPERTIES", startedAtCV);
                    } catch (Throwable th) {
                        //Quiet
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }

        try{
            String[] argumentThree = { Utils.getKeyValue("LOSS_ID_KEY") };
            dbhelperMitgn = DBInitializer.getDbHelper();
            database = dbhelperMitgn.getWritableDatabase();
            // Third pass: equipment placed directly on the loss row itself.
            c = database.rawQuery(
                    "SELECT FO.UNIQUEID,FO.FLOORID,FO.NAME FROM FLOOROBJECT FO INNER JOIN " +
                            "LOSS L " +
                            "ON FO.PARENTID=L.GUID_TX  " +
                            "WHERE L.GUID_TX=? AND UPPER(FO.TYPE)='EQUIPMENT'", argumentThree);

            while (c.moveToNext()) {// get all uniqueids
                String floorUniqueId = c.getString(0);
                String floorId = c.getString(1);
                String name = c.getString(2);
                System.out.println(name);

                FloorObjectProperties floorObjectProperties1 = GenericDAO
                        .getFloorObjectProperty(floorUniqueId,
                                "StoppedAt");

                dateVal1 = stoppedAtValue(floorUniqueId, d);

                if (floorObjectProperties1 != null) {

                    if (StringUtil.isEmpty(floorObjectProperties1.get_propertyValue())) {
                        String updateStopedAtSql = "UPDATE FLOOROBJECTPROPERTIES SET DIRTY=1,UPDATE_DT='"
                                + StringUtil.getUTCTime2() + "',UPDATE_USER_ID='" + supervisorId
                                + "',PROPERTYVALUE='" + dateVal1 + "',ACTIVE='1' WHERE PARENTID=? AND PROPERTYNAME='StoppedAt'";
                        try {
                            dbhelperMitgn.tryExecute(updateStopedAtSql, floorUniqueId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    //insert a row to FLOOROBJECTPROPERTIES
                    ContentValues startedAtCV = new ContentValues();
                    startedAtCV.put("PARENTID", floorUniqueId);
                    startedAtCV.put("FLOORID", floorId);
                    startedAtCV.put("PROPERTYNAME", "StoppedAt");
                    startedAtCV.put("PROPERTYVALUE", dateVal1);
                    startedAtCV.put("ACTIVE", "1");
                    startedAtCV.put("CREATION_DT", StringUtil.getUTCTime2());
                    startedAtCV.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
                    startedAtCV.put("DIRTY", 1);
                    try {
                        dbhelperMitgn.insertRow("FLOOROBJECTPROPERTIES", startedAtCV);
                    } catch (Throwable th) {
                        //Quiet
                    }
                }
            }
        }catch (Throwable th){
            th.printStackTrace();
        }finally {
            if(c!=null) c.close();
        }
    }

    /**
     * When StartedAt has no value, StoppedAt is left blank.
     */
    private static String stoppedAtValue(String floorUniqueId, Date d) {
        // A non-empty StartedAt yields d in StringUtil's slash format, which is the value written
        // to PROPERTYVALUE.
        String startedAtValue = GenericDAO.getFloorObjectPropertyValue1(floorUniqueId, "StartedAt");
        return StringUtil.isEmpty(startedAtValue) ? "" : StringUtil.formatDateSlashFormatted(d);
    }

    /**
     * Adds DIRTY=1 to the caller's ContentValues before inserting, so the object passed in is
     * changed; any insert failure is ignored.
     */
    private void createPadInfoRecord(ContentValues values) {
        DBHelper eqpDbHelper;
        try {
            eqpDbHelper = DBInitializer.getDbHelper();
            values.put("DIRTY", 1);
            eqpDbHelper.insertRow("PAD_DATES", values);
        } catch (Throwable th) {
            // "Quiet"
        }
    }

    private String formateDate(String dt) {
        // Turns each space into T, each colon into %3A and each slash into a dash, so "a/b c:d"
        // becomes "a-bTc%3Ad".
        return dt.replaceAll(" ", "T").replaceAll(":", "%3A")
                .replaceAll("/", "-");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes the press-down, so the view's own touch handling does not receive it; all other
        // actions are passed on.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            return true;
        }

        return false;
    }
}
