/*
 * Edits the loss dates and stores them in PAD_DATES. onCreate binds nine fields into _fields,
 * whose order matches CODES, NAMES and the flag arrays, and setDateValues then loads them and
 * resets state. Touching a field opens the picker instead of the keyboard; _dirty becomes true
 * only through setDirty or a refused date, so Save reports no changes until one of those happens.
 * Saving first checks the date order; saveFrom then walks the fields, may pause on a note dialog
 * and resume at the next index, and finally reloads everything and puts the refused fields back
 * with their errors and flags.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenrotix.mitigationphone.beans.SlaRules;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.ui.DateTimePopup;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.DateUtil;
import com.fenrotix.mitigationphone.util.InetConnectionUtils;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.XaUpdateHandler;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.Date;

/**
 * The nine dates of the current loss (PAD_DATES rows of types LD, ND, ID, AD, SD, DD, CC, TS and
 * TC). A date is picked with DateTimePopup, which also sets the four flag arrays at the field's
 * index: 1 when the pick is older than the loss's BACKDATE SLA rule allows. Save stores the
 * changed dates; a date breaking its rule needs a note when the rule asks for one and is refused
 * otherwise. For an XactAnalysis loss, the send buttons record "now" for ID, AD, SD and CC and send
 * it (XaUpdateHandler).
 */
public class EditDatesActivity extends Activity {

    /** PAD_DATES types, in the order of the fields and of the flag arrays. */
    private static final String[] CODES = {"LD", "ND", "ID", "AD", "SD", "DD", "CC", "TS", "TC"};
    /**
     * Used for error messages, note dialog titles and the NM column of new rows. "%20" is replaced
     * by a space for display only, so NM keeps it.
     */
    private static final String[] NAMES = {"Loss Date", "Vendor Received Date", "InsuredContacted Date",
            "Inspection Date", "Start Date", "Dry Out Confirmed", "Job-Complete%20Confirmed", "Target Start Date",
            "Target Completion Date"};
    /**
     * Indexes into CODES, NAMES and _fields for the dates that the order checks and saving single
     * out.
     */
    private static final int LOSS = 0, START = 4, DRYOUT = 5, COMPLETE = 6, TARGET_START = 7, TARGET_COMPLETE = 8;

    public EditText _etLossDt, _etVendorRcdDt, _etInsCntDt, _etSiteInspectedDt, _etJobStDt, _etDoutCnfDt,
            _etJbCompleteDt, _etTargetStDt, _etTargetCompDt;

    /**
     * Per-field flags indexed like CODES. saveFrom treats a 1 in slaRuleflags or backDateRuleFlags
     * as a rule break.
     */
    public int[] slaRuleflags = new int[CODES.length];
    public int[] slaHardStopflags = new int[CODES.length];
    public int[] backDateRuleFlags = new int[CODES.length];
    public int[] backDateHardStopFlags = new int[CODES.length];

    private EditText[] _fields;
    /**
     * The raw TSTAMP last read for each field. Through displayOf, saveFrom skips fields that still
     * show it.
     */
    private String[] _storedValues = new String[CODES.length];
    /**
     * Set only through setDirty or when refused dates are restored; setDateValues clears it.
     */
    private boolean _dirty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.editdates);

        _etLossDt = (EditText) findViewById(R.id.etLossDt);
        _etVendorRcdDt = (EditText) findViewById(R.id.etVendorRcdDt);
        _etInsCntDt = (EditText) findViewById(R.id.etInsCntDt);
        _etSiteInspectedDt = (EditText) findViewById(R.id.etSiteInspectedDt);
        _etJobStDt = (EditText) findViewById(R.id.etJobStDt);
        _etDoutCnfDt = (EditText) findViewById(R.id.etDoutCnfDt);
        _etJbCompleteDt = (EditText) findViewById(R.id.etJbCompleteDt);
        _etTargetStDt = (EditText) findViewById(R.id.etTargetStDt);
        _etTargetCompDt = (EditText) findViewById(R.id.etTargetCompDt);
        _fields = new EditText[]{_etLossDt, _etVendorRcdDt, _etInsCntDt, _etSiteInspectedDt, _etJobStDt,
                _etDoutCnfDt, _etJbCompleteDt, _etTargetStDt, _etTargetCompDt};

        for (int i = 0; i < _fields.length; i++) {
            // A copy of i for the listener, so each field opens the popup for its own index.
            final int index = i;
            _fields[i].setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        showDatePopup(index);
                    }
                    return true;
                }
            });
        }

        // The date type is kept on each view's tag, and the view is all XaUpdateHandler receives.
        setXaButton((ImageView) findViewById(R.id.ivXaInsCnt), "ID");
        setXaButton((ImageView) findViewById(R.id.ivXaSiteInspected), "AD");
        setXaButton((ImageView) findViewById(R.id.ivXaJobSt), "SD");
        setXaButton((ImageView) findViewById(R.id.ivXaJbComplete), "CC");

        ((Button) findViewById(R.id.ButtonSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDates();
            }
        });
        ((Button) findViewById(R.id.ButtonHome)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.changeActivity(EditDatesActivity.this, HomeDrawerActivity.class);
            }
        });
        ((Button) findViewById(R.id.ButtonWkFlow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WorkflowDialog(EditDatesActivity.this).show();
            }
        });
        ((Button) findViewById(R.id.ButtonClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveBack();
            }
        });

        // Loads the stored dates last, after every field and listener is ready.
        setDateValues();
    }

    /**
     * The popup refuses nothing itself; a pick older than the BACKDATE rule allows only sets the
     * field's flags. Target dates may lie in the future.
     */
    private void showDatePopup(int index) {
        // Without a rule the limit stays 0, meaning no limit, and the message stays empty.
        SlaRules rule = GenericDAO.getSlaRules("BACKDATE", CODES[index]);
        long minTimeLimit = 0;
        String errMsg = "";
        if (rule != null) {
            minTimeLimit = getRuleMinutes(CODES[index]);
            errMsg = StringUtil.toString(GenericDAO.getSlaRuleMessage(CODES[index], "BACKDATE"));
        }
        if (index == TARGET_START || index == TARGET_COMPLETE) {
            new DateTimePopup(this, _fields[index], minTimeLimit, errMsg, true).show();
        } else {
            new DateTimePopup(this, _fields[index], minTimeLimit, errMsg).show();
        }
    }

    /**
     * The BACKDATE rule's value is in hours; the popup takes minutes. 0 means no limit.
     */
    private long getRuleMinutes(String code) {
        // Looks the rule up with the loss key as ProjectId.
        String sql = "SELECT Value FROM SLA_Rules WHERE ProjectId=? AND UPPER(Code)=UPPER(?) AND UPPER(RULETYPE)='BACKDATE'";
        Cursor c = null;
        long minutes = 0;
        try {
            c = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(sql,
                    new String[]{Utils.getKeyValue("LOSS_ID_KEY"), code});
            if (c.moveToNext()) {
                // Hours become whole minutes, truncated: "2.5" gives 150 and "0.01" gives 0. A
                // missing or unparsable value also gives 0, which means no limit.
                minutes = (long) (Double.parseDouble(StringUtil.toString(c.getString(0)).trim()) * 60);
            }
        } catch (Throwable t) {
            minutes = 0;
        } finally {
            GenericDAO.closeCursor(c);
        }
        return minutes;
    }

    private void setXaButton(final ImageView iv, String code) {
        iv.setTag(code);
        // Runs for each button. On a loss that is not XactAnalysis the button is hidden and gets
        // no listener.
        if (!GenericDAO.isXaLoss(Utils.getKeyValue("LOSS_ID_KEY"))) {
            iv.setVisibility(View.GONE);
            return;
        }
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection the error is shown and nothing is recorded or sent.
                if (!InetConnectionUtils.isInetConnectionAvailable(EditDatesActivity.this)) {
                    InetConnectionUtils.showInetConnectionError(EditDatesActivity.this);
                    return;
                }
                new XaUpdateHandler(iv, EditDatesActivity.this).execute("");
            }
        });
    }

    public void setDirty(boolean dirty) {
        _dirty = dirty;
    }

    /**
     * Shows a stored (or picked) date in 12-hour form; stored dates use 'T', "%3A" and '-' for the
     * space, colon and slash.
     */
    public void formatDateForDisplay(EditText et, String dt) {
        // 'T' becomes a space, "%3A" a colon and '/' a dash. If the result does not parse, the
        // cleaned text is shown as it is.
        dt = dt.replaceAll("T", " ");
        dt = dt.replaceAll("%3A", ":");
        dt = dt.replaceAll("/", "-");
        try {
            Date d = DateUtil.convertToDate(dt);
            dt = DateUtil.formatTo12Hours(d);
        } catch (Exception e) {
        }
        et.setText(dt);
    }

    /**
     * Reads the loss's active date of each type into its field and clears the flags and the dirty
     * mark.
     */
    public void setDateValues() {
        String lossGuid = Utils.getKeyValue("LOSS_ID_KEY");
        for (int i = 0; i < CODES.length; i++) {
            // An empty result clears the field, so a loss with no date of that type shows a blank
            // field.
            String value = getStoredDate(CODES[i], lossGuid);
            _storedValues[i] = value;
            if (StringUtil.isEmpty(value)) {
                _fields[i].setText("");
            } else {
                formatDateForDisplay(_fields[i], value);
            }
            _fields[i].setError(null);
            // All four flags are reset, so picks made before a reload no longer count.
            slaRuleflags[i] = slaHardStopflags[i] = backDateRuleFlags[i] = backDateHardStopFlags[i] = 0;
        }
        _dirty = false;
    }

    private String getStoredDate(String type, String lossGuid) {
        // Takes the newest active row by CREATION_DT. Active means ACTIVE is null, '1' or 'true'
        // in any case. Errors are swallowed, and the field then shows empty.
        String sql = "SELECT TSTAMP FROM PAD_DATES WHERE TYPE=? AND PARENT_ID_NB=? AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE') ORDER BY CREATION_DT DESC";
        Cursor c = null;
        String value = "";
        try {
            c = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(sql, new String[]{type, lossGuid});
            if (c.moveToNext()) {
                value = StringUtil.toString(c.getString(0));
            }
        } catch (Throwable t) {
        } finally {
            GenericDAO.closeCursor(c);
        }
        return value;
    }

    /**
     * Marks dates that come before the date they follow: every date but the targets must not be
     * before the loss date, dry-out and job completion not before the job start, and the target
     * completion not before the target start. Returns false when one is marked.
     */
    public boolean validateDates() {
        boolean valid = true;
        for (EditText et : _fields) {
            // Clears earlier marks first, so only this run's problems stay marked.
            et.setError(null);
        }
        Date lossDate = getDate(LOSS);
        // Indices 1 to 6 are checked against the loss date; the two target dates are left out.
        for (int i = 1; i < TARGET_START; i++) {
            // &= does not short-circuit, so every check runs and each bad field gets its own mark.
            valid &= checkNotBefore(i, lossDate, NAMES[LOSS]);
        }
        Date start = getDate(START);
        valid &= checkNotBefore(DRYOUT, start, NAMES[START]);
        valid &= checkNotBefore(COMPLETE, start, NAMES[START]);
        valid &= checkNotBefore(TARGET_COMPLETE, getDate(TARGET_START), NAMES[TARGET_START]);
        return valid;
    }

    private boolean checkNotBefore(int index, Date earliest, String earliestName) {
        Date date = getDate(index);
        // An empty or unparsable date, on either side, passes the check.
        if (date != null && earliest != null && date.before(earliest)) {
            _fields[index].setError(NAMES[index].replace("%20", " ") + " cannot be before " + earliestName);
            return false;
        }
        return true;
    }

    private Date getDate(int index) {
        String text = StringUtil.toString(_fields[index].getText()).trim();
        if (StringUtil.isEmpty(text)) {
            return null;
        }
        try {
            // Turns '/' into '-' before parsing, as the display code does.
            return DateUtil.convertToDate(text.replace("/", "-"));
        } catch (Throwable t) {
            return null;
        }
    }

    private void saveDates() {
        // Nothing is saved until a field has been marked changed.
        if (!_dirty) {
            Utils.showToast(this, "No changes to save");
            return;
        }
        if (!validateDates()) {
            Utils.showToast(this, "Please correct the marked dates");
            return;
        }
        // Saving starts at the first field; saveFrom may stop and resume later from a note dialog.
        saveFrom(0);
    }

    /**
     * Stores the changed dates from index on. A date breaking its BACKDATE rule first asks for
     * the note the rule requires (and goes on after it), or is refused when the rule is a hard
     * stop.
     */
    private void saveFrom(int index) {
        for (int i = index; i < CODES.length; i++) {
            String text = StringUtil.toString(_fields[i].getText()).trim();
            // Empty fields are skipped, so clearing a date never deletes it. Fields still showing
            // their stored value are skipped as unchanged.
            if (StringUtil.isEmpty(text) || text.equals(displayOf(_storedValues[i]))) {
                continue;
            }
            if (slaRuleflags[i] == 1 || backDateRuleFlags[i] == 1) {
                SlaRules rule = GenericDAO.getSlaRules("BACKDATE", CODES[i]);
                // A rule that needs a note hands control to askNote and returns. The rest of the
                // fields, and the reload below, run only when that dialog's Save succeeds. Cancel
                // leaves them unsaved.
                if (rule != null && "1".equalsIgnoreCase(rule.getNoteReqired())) {
                    askNote(i, rule);
                    return;
                }
                // A rule without a note requirement refuses the date: its field gets the rule
                // message and it is not stored. A flagged field with no rule is stored anyway.
                if (rule != null) {
                    _fields[i].setError(StringUtil.toString(GenericDAO.getSlaRuleMessage(CODES[i], "BACKDATE")));
                    continue;
                }
            }
            storeDate(i, text);
        }
        // The loss timestamp is updated even when every changed date was refused.
        Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
        String jobComplete = StringUtil.toString(_etJbCompleteDt.getText());
        // Compares the job-complete field with its value before this save, which setDateValues is
        // about to replace.
        boolean completeChanged = !StringUtil.isEmpty(jobComplete) && !jobComplete.equals(displayOf(_storedValues[COMPLETE]));
        CharSequence[] refusedErrors = new CharSequence[CODES.length];
        String[] refusedTexts = new String[CODES.length];
        int[] refusedSla = new int[CODES.length], refusedBackDate = new int[CODES.length];
        boolean refused = false;
        // Snapshots the errors, texts and rule flags, because setDateValues wipes all of them. At
        // this point the only errors are the refusals set above.
        for (int i = 0; i < CODES.length; i++) {
            refusedErrors[i] = _fields[i].getError();
            refusedTexts[i] = StringUtil.toString(_fields[i].getText());
            refusedSla[i] = slaRuleflags[i];
            refusedBackDate[i] = backDateRuleFlags[i];
            refused |= refusedErrors[i] != null;
        }
        setDateValues();
        // Refused fields get back their text, error and flags, and the screen stays dirty so Save
        // can try them again.
        for (int i = 0; i < CODES.length; i++) {
            if (refusedErrors[i] != null) {
                _fields[i].setText(refusedTexts[i]);
                _fields[i].setError(refusedErrors[i]);
                slaRuleflags[i] = refusedSla[i];
                backDateRuleFlags[i] = refusedBackDate[i];
                _dirty = true;
            }
        }
        Utils.showToast(this, refused ? "Some dates were not saved" : "Dates saved");
        // The dry-out popup is offered only when the job-complete date changed and was actually
        // stored.
        if (completeChanged && refusedErrors[COMPLETE] == null) {
            Utils.showDryOutPopup(this, jobComplete, _etDoutCnfDt);
        }
    }

    private void askNote(final int index, final SlaRules rule) {
        final EditText etNote = new EditText(this);
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(NAMES[index].replace("%20", " "));
        ad.setMessage(StringUtil.toString(GenericDAO.getSlaRuleMessage(CODES[index], "BACKDATE"))
                + "\nPlease provide a note to save this date.");
        ad.setView(etNote);
        ad.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String note = etNote.getText().toString();
                // An empty note only shows a toast. The dialog still closes, and the remaining
                // fields wait for the next Save.
                if (StringUtil.isEmpty(note)) {
                    Utils.showToast(EditDatesActivity.this, "A note is required to save " + NAMES[index].replace("%20", " "));
                    return;
                }
                // The note is recorded against the rule and date type before the date is stored.
                Utils.createComments(note, rule.getRuleId(), CODES[index]);
                storeDate(index, StringUtil.toString(_fields[index].getText()).trim());
                // The break is now justified by the note, so the field's flags are cleared.
                slaRuleflags[index] = backDateRuleFlags[index] = 0;
                // Resumes with the next field, which also runs the reload and summary at the end
                // of saveFrom.
                saveFrom(index + 1);
            }
        });
        ad.setNegativeButton("Cancel", null);
        ad.show();
    }

    /**
     * Updates the loss's active row of the type, or inserts one.
     */
    private void storeDate(int index, String displayText) {
        String lossGuid = Utils.getKeyValue("LOSS_ID_KEY");
        // Reverses the display form: every space becomes 'T', every colon "%3A" and every '/' a
        // '-'.
        String value = displayText.replaceAll(" ", "T").replaceAll(":", "%3A").replaceAll("/", "-");
        DBHelper helper = DBInitializer.getDbHelper();
        try {
            // A row found for the type is updated in place; otherwise a new row is inserted for
            // the loss.
            String guid = GenericDAO.getPadDatesOnType(CODES[index]);
            if (!StringUtil.isEmpty(guid)) {
                ContentValues cv = new ContentValues();
                cv.put("TSTAMP", value);
                cv.put("DIRTY", 1);
                cv.put("UPDATE_DT", StringUtil.getUTCTime2());
                cv.put("UPDATE_USER_ID", SupervisorInfo.supervisor_id);
                helper.updateRow("PAD_DATES", cv, "GUID_TX=?", guid);
            } else {
                ContentValues cv = new ContentValues();
                cv.put("GUID_TX", StringUtil.getGuid());
                cv.put("NM", NAMES[index]);
                cv.put("TYPE", CODES[index]);
                cv.put("TSTAMP", value);
                // New rows store ACTIVE as "true", which getStoredDate's read also accepts.
                cv.put("ACTIVE", "true");
                cv.put("DIRTY", 1);
                cv.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
                cv.put("CREATION_DT", StringUtil.getUTCTime2());
                cv.put("PARENT_ID_NB", lossGuid);
                helper.insertRow("PAD_DATES", cv);
            }
        } catch (Throwable t) {
            // A failure is reported by name, and saving goes on with the next field.
            t.printStackTrace();
            Utils.showToast(this, "Failed to save " + NAMES[index].replace("%20", " "));
        }
    }

    private String displayOf(String stored) {
        if (StringUtil.isEmpty(stored)) {
            return "";
        }
        // Applies the same conversion as formatDateForDisplay, so the result equals what
        // setDateValues put in the field. An unparsable value comes back cleaned but unformatted,
        // just as it is shown.
        String dt = stored.replaceAll("T", " ").replaceAll("%3A", ":").replaceAll("/", "-");
        try {
            return DateUtil.formatTo12Hours(DateUtil.convertToDate(dt));
        } catch (Exception e) {
            return dt;
        }
    }

    /**
     * Back goes to the screen on the workflow stack, or to the trip manager.
     */
    private void moveBack() {
        if (CachedInfo._prevWkFlowActivityStack != null && !CachedInfo._prevWkFlowActivityStack.isEmpty()) {
            // pop removes the entry, so repeated Backs walk down the stack. A null entry falls
            // back to the trip screen.
            Activity activity = CachedInfo._prevWkFlowActivityStack.pop();
            Utils.changeActivity(this, activity != null ? activity.getClass() : TripSelectActivity.class);
        } else {
            Utils.changeActivity(this, TripSelectActivity.class);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware Back takes the same route as the Close button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
