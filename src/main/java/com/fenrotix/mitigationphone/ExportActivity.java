/*
 * Runs the export screen for the loss whose id is stored under LOSS_ID_KEY: it records dry-out,
 * job-complete and next-visit dates in PAD_DATES, lists status rules and compliance alerts with
 * their notes, and starts one of two export services. onCreate places an ExportFragment in the
 * content frame, while init and setPadDates read their views through _fragmantRootVew, so that
 * view must be set before either runs. Confirming dry-out goes from a Save button through
 * showConfirmDialog, an SLA backdate check, createLossDConfirmedDateRecord and saveDryOutRecord,
 * which also updates drying chambers and equipment StoppedAt properties. hascomplaince rebuilds
 * the alert panel from GenericDAO queries, and both IconicAdapter classes read the shared _prc
 * list that the rule-list builders fill. Alert rows, list items and buttons lead to other workflow
 * screens through Utils.changeActivity.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fenrotix.mitigationphone.beans.ComplainceQuery;
import com.fenrotix.mitigationphone.beans.ComplianceAlerts;
import com.fenrotix.mitigationphone.beans.ComplianceNotes;
import com.fenrotix.mitigationphone.beans.DryChamber;
import com.fenrotix.mitigationphone.beans.FloorObjectProperties;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.ProgramComplaince;
import com.fenrotix.mitigationphone.beans.ProgramComplainceNote;
import com.fenrotix.mitigationphone.beans.RuleListAdapter;
import com.fenrotix.mitigationphone.beans.Rules;
import com.fenrotix.mitigationphone.beans.SlaRules;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.beans.TripInfo;
import com.fenrotix.mitigationphone.beans.WoAuthType;
import com.fenrotix.mitigationphone.beans.WorkGroupItems;
import com.fenrotix.mitigationphone.ui.DateTimePopup;
import com.fenrotix.mitigationphone.ui.ExportRuleListAdapter;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.DateUtil;
import com.fenrotix.mitigationphone.util.InetConnectionUtils;
import com.fenrotix.mitigationphone.util.LossExportService;
import com.fenrotix.mitigationphone.util.LossExportService_NoS3;
import com.fenrotix.mitigationphone.util.MitigationExceptionUtils;
import com.fenrotix.mitigationphone.util.UIUtils;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Implements OnItemClickListener so that taps on both mWarningList and mAlertList go to
 * onItemClick, which tells the two lists apart by the AdapterView it receives.
 */
public class ExportActivity extends Activity implements AdapterView.OnItemClickListener {

    /**
     * These drive the Back and Next buttons set up in init: Back falls back to moveBack while
     * _prevClass is null, and Next does nothing while _nextClass is null.
     */
    private Class _nextClass, _prevClass;
    private Button export;
    private ImageView export1;
    IconicAdapter ic;
    IconicAdapter1 ic1;
    private Button _btnClrDo, _btnClrJbCnf, _btnClrNxtSch, _btnSaveDo,
            _btnSaveJbCnf, _btnSaveNxtSch, _btnBack, _btnExport;
    private ImageButton _btnback;
    private EditText _etDoDate, _etJobCompleteDate, _etNxtScheduleDt;
    View _fragmantRootVew;
    private TextView mAlertListheader, clno, lono, owner;
    DisplayMetrics dm;
    private ImageView _ivDo, trip, _ivJbCnf, _ivNxtSch;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private ListView mAlertList, mWarningList;
    private CharSequence mDrawerTitle, mTitle;
    private String[] mPlanetTitles, groups, noteMacro;
    private LinearLayout uData;
    private LinearLayout lnrListParent;
    private Button maximize, minimize;
    private TextView _tvMSg;
    private Button _imgBack;
    private Button _imgHome;
    private Button _imgWkFlow;
    private Button _imgNext;
    private String[] _items;
    /**
     * Holds the alerts of the header that hascomplaince handled last; each general compliance
     * header overwrites it.
     */
    private ArrayList<ComplianceAlerts> alCompAlerts;
    private ArrayList<Rules> _alRules;
    private ArrayList<WorkGroupItems> _alWgItems;
    private ArrayList<WoAuthType> _alWoTemp;
    /**
     * Created lazily by loadHashMap, so it stays null until loadNotes is first called.
     */
    private HashMap<String, String> _hMapNotes;
    private TableRow _trNoalert;
    private TableRow _trNoalert2;
    private TableRow _trNoexcept;
    private ArrayList<ProgramComplainceNote> pcn;
    /**
     * Compliance headers for the current loss. hascomplaince and ViewRowEvtHandler each load them
     * again before use.
     */
    private ArrayList<ComplianceAlerts> alCompAlertHeaders;
    /**
     * A flat list of compliance rows shared by both rule-list builders, both adapters and
     * hasLevelTwoAlert. Adapter positions index straight into it, so its rows must line up with
     * the array the current adapter was built from.
     */
    private ArrayList<ComplainceQuery> _prc = new ArrayList<ComplainceQuery>();
    /**
     * The chained assignment starts both flags at false. hascomplaince sets them when a trip or a
     * general header yields alerts, and then uses them to choose between the alert rows and the
     * no-alert row.
     */
    Boolean ComplTrip, ComplGen = ComplTrip = false;
    /**
     * Set by setStatusRuleList from HARDSTOP rules and by hascomplaince for alerts above level 1.
     * Only setStatusRuleList resets it to false, and only when it finds rules.
     */
    private boolean hasHardStop = false;
    private Boolean _addmode = true;
    /**
     * Given a length equal to the trip count by setComplainceRuleList2.
     */
    String[] data = null;
    /**
     * Results of the two GenericDAO checks in hascomplaince. When both are false, the panel shows
     * status rules and exception groups instead of compliance alerts.
     */
    private boolean hasDevTripComplianceAlert = false;
    private boolean hasDevGenComplianceAlert = false;
    /**
     * Label for the trip that hascomplaince is drawing; it is reset for each trip row.
     */
    String tripType = "";

    /**
     * Filled by getTrips and read by setComplainceRuleList2 right after that call.
     */
    ArrayList<TripInfo> alTripInfo;

    /**
     * Cursor over the trip rows in hascomplaince, closed through GenericDAO.closeCursor once the
     * loop ends or fails.
     */
    Cursor c = null;

    /**
     * Screen codes that gettextCode matches through valueOf, which needs the exact upper-case
     * name; any other text maps to NONE.
     */
    private enum TEXTCODE {
        PREDEFINED, MIPI, INSM, SVDT, NTMG, LBPI, MMPS, CTCL, NOAT, ICDM, FORMS, NONE, PICTURE, WORKAUTH, DT, EQP, TRIP, NOTE, DATE, LOSS;
    }

    /**
     * Comment boxes of the open compliance-note popup. showComplianceNotePopup2 replaces the list
     * each time it runs, and its save and copy handlers read it.
     */
    ArrayList<EditText> alEtCommentBox = null;

    /**
     * Sets up a portrait window with no title bar and the drawer layout, then adds the fragment.
     * An exception from populateFragment is caught and ignored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exportdrawer);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mDrawerTitle = mTitle = "Exceptions/Alerts";

        mPlanetTitles = getResources().getStringArray(R.array.planets_array);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        lnrListParent = (LinearLayout) findViewById(R.id.lldrawercontent);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.string.acccode, R.string.access_sd_fail
        ) {
        };

        try {
            populateFragment();
        } catch (Exception e) {
        }
        Utils.closeKeyBoard(ExportActivity.this, _etDoDate);
    }

    /**
     * Replaces whatever content_frame holds with a new ExportFragment. The compliance-note save
     * handler calls it again to rebuild the screen after notes are stored.
     */
    private void populateFragment() {
        ExportFragment fragment = new ExportFragment();
        getFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment).commit();
    }

    /**
     * Binds every export-screen view from _fragmantRootVew and wires its listeners, so it fails if
     * that view has not been set yet. It also fills the owner, loss name and claim number from the
     * loss record, and the dry-out date from an existing confirm record.
     */
    void init() {

        _etDoDate = (EditText) _fragmantRootVew.findViewById(R.id.EtDoConfirm);
        _etJobCompleteDate = (EditText) _fragmantRootVew
                .findViewById(R.id.EditTextJobComplete1);
        _etNxtScheduleDt = (EditText) _fragmantRootVew
                .findViewById(R.id.EditTextNextSchedule);
        trip = (ImageView) _fragmantRootVew.findViewById(R.id.imageView34);
        trip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Utils.changeActivity(ExportActivity.this,
                        TripSelectActivity.class);
            }
        });

        _btnback = (ImageButton) _fragmantRootVew.findViewById(R.id.back);
        _btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveBack();
            }

        });

        // The loss is loaded by the current loss id. Its contact name, loss name and claim number
        // fill the header rows below.
        Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");

        owner = (TextView) _fragmantRootVew.findViewById(R.id.textView1312);
        String contactName = StringUtil.toString(loss.getContactName());
        owner.setText(contactName);

        lono = (TextView) _fragmantRootVew.findViewById(R.id.textView1314);
        lono.setText(StringUtil.toString(loss.get_loss_nm()));

        clno = (TextView) _fragmantRootVew.findViewById(R.id.textView1315);
        // An empty claim number shows '--' instead of a blank field.
        if (StringUtil.isEmpty(StringUtil.toString(loss.getLossClaimNb()))) {
            clno.setText("--");
        } else {
            clno.setText(StringUtil.toString(loss.getLossClaimNb()));
        }

        export1 = (ImageView) _fragmantRootVew.findViewById(R.id.export);
        export1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showExportConfirmDialog();
            }
        });

        // The alert list and its header start hidden. hascomplaince shows them only when the loss
        // has no compliance alerts.
        mWarningList = (ListView) _fragmantRootVew
                .findViewById(R.id.left_drawer);
        mAlertList = (ListView) _fragmantRootVew
                .findViewById(R.id.drawerlistalert);
        mAlertList.setVisibility(View.GONE);
        mAlertListheader = (TextView) _fragmantRootVew
                .findViewById(R.id.tvweakdays);
        mAlertListheader.setVisibility(View.GONE);
        _ivNxtSch = (ImageView) _fragmantRootVew.findViewById(R.id.imageView1);
        _ivDo = (ImageView) _fragmantRootVew.findViewById(R.id.imageView2);
        _ivJbCnf = (ImageView) _fragmantRootVew.findViewById(R.id.imageView3);

        export = (Button) _fragmantRootVew.findViewById(R.id.button18);
        export.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                export();

            }
        });

        // The three clear icons start hidden. Each one is shown again only when its field holds a
        // saved value.
        _ivNxtSch.setVisibility(View.GONE);
        _ivDo.setVisibility(View.GONE);
        _ivJbCnf.setVisibility(View.GONE);

        // When a dry-out confirm record exists, its stored date is converted for display and the
        // undo icon is shown. A blank stored date leaves the icon hidden.
        boolean isCnfRecExists = GenericDAO.isDryOutConfirmRecordExists("DD",
                Utils.getKeyValue("LOSS_ID_KEY"), "1");
        if (isCnfRecExists) {
            String dt = GenericDAO.getDryoutCofirmDate("DD",
                    Utils.getKeyValue("LOSS_ID_KEY"));
            dt = formatdateForDisplay(dt);
            _etDoDate.setText(dt);
            _etDoDate.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(_etDoDate.getText().toString())) {
                _ivDo.setVisibility(View.VISIBLE);
            }
        }

        // Touching any of the three date fields opens the date-time picker through
        // EditText_OnTouch instead of typing.
        _etDoDate.setOnTouchListener(EditText_OnTouch);
        _etJobCompleteDate.setOnTouchListener(EditText_OnTouch);
        _etNxtScheduleDt.setOnTouchListener(EditText_OnTouch);

        _imgBack = (Button) _fragmantRootVew.findViewById(R.id.ButtonClose);
        _imgHome = (Button) _fragmantRootVew.findViewById(R.id.ButtonHome);
        _imgWkFlow = (Button) _fragmantRootVew.findViewById(R.id.ButtonWkFlow);
        _imgNext = (Button) _fragmantRootVew.findViewById(R.id.ButtonNxt);

        // Back goes to the screen named by _prevClass, or takes the moveBack route when none is
        // set.
        _imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_prevClass == null) {
                    moveBack();
                } else {
                    Utils.changeActivity(ExportActivity.this, _prevClass);
                }
            }
        });

        _imgHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.changeActivity(ExportActivity.this,
                        HomeDrawerActivity.class);
            }
        });

        _imgWkFlow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new WorkflowDialog(ExportActivity.this).show();
            }
        });

        _imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_nextClass != null) {
                    Utils.changeActivity(ExportActivity.this, _nextClass);
                }
            }
        });

        // Clearing the next-visit date deactivates its SN rows. An empty field only shows a
        // message and hides the icon.
        _ivNxtSch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isEmpty = StringUtil.isEmpty(_etNxtScheduleDt
                        .getText().toString());
                if (isEmpty) {
                    Utils.showMessage1(ExportActivity.this,
                            "Nothing to clear.");
                    _ivNxtSch.setVisibility(View.GONE);
                } else {
                    deactivateDate("SN");
                    _ivNxtSch.setVisibility(View.GONE);
                }
            }
        });

        // Undo is offered only when a dry-out confirm record exists; showConfirmDialog with false
        // then reverses the confirmation.
        _ivDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean isCnfRecExists = GenericDAO.isDryOutConfirmRecordExists(
                        "DD", Utils.getKeyValue("LOSS_ID_KEY"), "1");
                if (isCnfRecExists) {

                    showConfirmDialog(Utils.getKeyValue("LOSS_ID_KEY"), false);
                } else {
                    Utils.showAlertSnackbar(v,
                            "You should first confirm dry out to undo.", Toast.LENGTH_SHORT);
                }
            }
        });

        // Clearing the job-complete date deactivates its CC rows through deactivateDate. An empty
        // field only shows a snackbar.
        _ivJbCnf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isEmpty = StringUtil.isEmpty(_etJobCompleteDate
                        .getText().toString());
                if (isEmpty) {
                    Utils.showAlertSnackbar(v,
                            "Nothing to clear", Toast.LENGTH_SHORT);
                    _ivJbCnf.setVisibility(View.GONE);
                } else {
                    deactivateDate("CC");
                    _ivJbCnf.setVisibility(View.GONE);

                }
            }
        });

        uData = (LinearLayout) _fragmantRootVew.findViewById(R.id.udta);

        maximize = (Button) _fragmantRootVew.findViewById(R.id.button21);
        minimize = (Button) _fragmantRootVew.findViewById(R.id.button25);
        minimize.setVisibility(View.GONE);
        // Maximize hides the uData block and swaps itself for the minimize button; minimize shows
        // the block again and swaps back.
        maximize.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                minimize.setVisibility(View.VISIBLE);
                maximize.setVisibility(View.GONE);
                uData.setVisibility(View.GONE);

            }
        });
        minimize.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                maximize.setVisibility(View.VISIBLE);
                minimize.setVisibility(View.GONE);
                uData.setVisibility(View.VISIBLE);

            }
        });

        _btnSaveNxtSch = (Button) _fragmantRootVew
                .findViewById(R.id.buttonSaveNxtSchedule);
        _btnClrNxtSch = (Button) _fragmantRootVew
                .findViewById(R.id.buttonClrNxtSchedule);
        _btnSaveDo = (Button) _fragmantRootVew
                .findViewById(R.id.buttonSaveDryOut);
        _btnClrDo = (Button) _fragmantRootVew
                .findViewById(R.id.buttonClrDryOut);
        _btnSaveJbCnf = (Button) _fragmantRootVew
                .findViewById(R.id.buttonSaveJobComplete);
        _btnClrJbCnf = (Button) _fragmantRootVew
                .findViewById(R.id.buttonClrJobComplete);
        // One SaveAndClearHandler serves all six save and clear buttons and tells them apart by
        // identity.
        addSaveAndClearHandler(_btnSaveNxtSch, _btnClrNxtSch, _btnSaveDo,
                _btnClrDo, _btnSaveJbCnf, _btnClrJbCnf);

        // The no-alert, second no-alert and no-exception rows start hidden. setStatusRuleList and
        // hascomplaince show them when their lists turn out empty.
        _trNoalert = (TableRow) _fragmantRootVew.findViewById(R.id.trnoalert);
        _trNoalert.setVisibility(View.GONE);

        _trNoexcept = (TableRow) _fragmantRootVew
                .findViewById(R.id.trnoexception);
        _trNoexcept.setVisibility(View.GONE);

        _trNoalert2 = (TableRow) _fragmantRootVew.findViewById(R.id.trnoalert2);
        _trNoalert2.setVisibility(View.GONE);

    }

    /**
     * A non-empty comment is stored under the dry-out code "DD" and lets the dry-out record be
     * saved and the panel refresh. An empty one shows a message and saves nothing.
     */
    private void showGoalNotMetPopup(final String lossIdNb,
                                     final boolean isChecked) {
        final EditText et = new EditText(this);
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setMessage("Moisture Mapping goals are not met. Please provide a comment (Required)");
        ad.setView(et);
        ad.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String s = et.getText().toString();
                if (!StringUtil.isEmpty(s)) {
                    createComments(s, "DD");
                    saveDryOutRecord(lossIdNb, isChecked);
                    hascomplaince();
                } else {
                    Utils.showMessage1(ExportActivity.this,
                            "Comments are required.");
                }
            }
        });
        // Cancel saves nothing, so the dry-out stays unconfirmed.
        ad.setNegativeButton("Cancel", null);
        ad.show();
    }

    /**
     * Asks for confirmation before export. Ok runs the same export() as the export button, with
     * its connectivity and hard-stop checks.
     */
    private void showExportConfirmDialog() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("Mica Alert");
        ad.setMessage(R.string.loss_export_alert_message);
        ad.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                export();
            }
        });
        ad.setNegativeButton("Cancel", null);
        ad.show();
    }

    /**
     * Turns a stored timestamp into display text and writes it into et. 'T' becomes a space, '%3A'
     * a colon and '/' a dash, then DateUtil reformats the result to 12-hour time. If parsing
     * fails, the partly converted text is shown as it is. Unlike formatdateForDisplay below, this
     * one turns slashes into dashes.
     */
    public void formatDateForDisplay(EditText et, String dt) {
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
     * Does the same conversion but turns '-' into '/' and returns the text. For a stored
     * 'a-b-cTh%3Am', the text handed to the parser is 'a/b/c h:m'. A parse failure returns that
     * text unchanged.
     */
    public String formatdateForDisplay(String dt) {
        dt = dt.replaceAll("T", " ");
        dt = dt.replaceAll("%3A", ":");
        dt = dt.replaceAll("-", "/");
        try {
            Date d = DateUtil.convertToDate(dt);
            dt = DateUtil.formatTo12Hours(d);
        } catch (Exception e) {
        }
        return dt;
    }

    /**
     * Marks every PAD_DATES row of the given type for the current loss as inactive and ignores
     * database errors. It then clears the matching field and hides its icon: 'SN' clears the
     * next-visit field, and any other code clears the job-complete field.
     */
    private void deactivateDate(String code) {
        try {
            DBInitializer.getDbHelper().tryExecute(
                    "UPDATE PAD_DATES SET ACTIVE='FALSE' "
                            + "WHERE type=? and PARENT_ID_NB=?", code,
                    Utils.getKeyValue("LOSS_ID_KEY"));

        } catch (Throwable e) {
        }
        if ("SN".equalsIgnoreCase(code)) {
            _etNxtScheduleDt.setText("");
            _ivNxtSch.setVisibility(View.GONE);
        } else {
            _etJobCompleteDate.setText("");
            _ivJbCnf.setVisibility(View.GONE);
        }

    }

    /**
     * Chooses where back leads. If the last recorded activity was LossListActivity, it goes to the
     * loss list. Otherwise it uses the class of the activity popped from the workflow stack, or
     * the loss list when the stack is empty or the popped entry is null. With no stack at all it
     * goes to trip selection. Each pop removes the entry, so repeated back presses walk down the
     * stack.
     */
    private void moveBack() {
        if (CachedInfo._lastActivity instanceof LossListActivity) {
            Utils.changeActivity(ExportActivity.this, LossListActivity.class);
        } else {
            if (CachedInfo._prevWkFlowActivityStack != null) {
                if (!CachedInfo._prevWkFlowActivityStack.isEmpty()) {
                    Activity activity = CachedInfo._prevWkFlowActivityStack
                            .pop();
                    if (activity != null) {
                        Utils.changeActivity(ExportActivity.this,
                                activity.getClass());
                    } else {
                        Utils.changeActivity(ExportActivity.this,
                                LossListActivity.class);
                    }
                } else {
                    /* stack is empty, take to loss list. */
                    Utils.changeActivity(ExportActivity.this,
                            LossListActivity.class);
                }
            } else {
                Utils.changeActivity(ExportActivity.this,
                        TripSelectActivity.class);
            }
        }
    }

    /**
     * A plain notice; its Ok button does nothing beyond closing the dialog.
     */
    private void showHardStopAlert() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("Error");
        ad.setMessage(Html
                .fromHtml("There are <b><com.fenrotix.font color='red'>hard stop</com.fenrotix.font></b> alert(s).  The data cannot be exported to cloud unless these items are addressed."));
        ad.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        ad.show();
    }

    /**
     * Yes runs export(); No only closes the dialog.
     */
    private void showWarningAlert() {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("Warning");
        ad.setMessage(Html
                .fromHtml("There are some items that need your attention.  These items can be addressed even after the export.  Do you want to continue to export to MICA cloud anyway?"));
        ad.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                export();
            }
        });
        ad.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        ad.show();
    }

    /**
     * Rewrites every LINE_ITEM act code stored as '%26' to '&'. A failure is printed and the
     * export carries on.
     */
    private void updateLineItemAttCd() {
        try {
            DBHelper dbManager = DBInitializer.getDbHelper();
            dbManager
                    .execute("UPDATE LINE_ITEM SET ACT_CD='&' WHERE ACT_CD='%26'");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a background export of the current loss. It stops early when there is no connection
     * or when a cached status rule has type code 'H'. Otherwise it uses the S3 service when the
     * upload config is '1' and the non-S3 service for any other value. Each service's static
     * _isExporting flag stops a second start while an export is running.
     */
    private void export() {

        if (!InetConnectionUtils.isInetConnectionAvailable(this)) {
            InetConnectionUtils.showInetConnectionError(this);
            return;
        }

        // older versions stored '&' URL-encoded
        updateLineItemAttCd();

        // _alRules is the list that getStatusRules loaded last; if it was never loaded, the
        // hard-stop check is skipped. The first 'H' rule found opens a note prompt and ends the
        // export without starting a service.
        ArrayList<Rules> list = _alRules;
        Rules rule = null;
        if (list != null && list.size() > 0) {
            String text = null, code = null;
            for (Rules p : _alRules) {
                rule = p;
                text = rule.get_textMessage();
                code = rule.get_textCode();
                String typecode = rule.get_typeCode();
                if ("H".equalsIgnoreCase(typecode)) {
                    hardStopPopup(code, text);
                    Utils.showMessage1(this, "abort");
                    return;
                }
            }
        }

        if ("1".equalsIgnoreCase(GenericDAO.getS3UploadConfig())) {
            if (!LossExportService._isExporting) {
                Intent intent = new Intent(this, LossExportService.class);
                intent.putExtra("LossId", Utils.getKeyValue("LOSS_ID_KEY"));
                startService(intent);
                Utils.showToast(
                        this,
                        "Export is started, it might take some time depending on data size.  You will be notified once export is over");
            } else {
                Utils.showToast(this,
                        "Your previous upload request is in progress!!Retry later");
            }
        } else {
            // The non-S3 path reports through snackbars on rLS2, where the S3 path uses toasts.
            if (!LossExportService_NoS3._isExporting) {
                Intent intent = new Intent(this, LossExportService_NoS3.class);
                intent.putExtra("LossId", Utils.getKeyValue("LOSS_ID_KEY"));
                startService(intent);
                Utils.showSuccessSnackbar(
                        findViewById(R.id.rLS2),
                        "Export is started, it might take some time depending on data size.  You will be notified once export is over",
                        Toast.LENGTH_SHORT);
            } else {
                Utils.showAlertSnackbar(findViewById(R.id.rLS2),
                        "Your previous upload request is in progress!!Retry later",
                        Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * ischecked true confirms dry-out and false undoes it. On confirm, the BACKDATE SLA rule for
     * 'DD' is checked against the entered date. A valid date, or no rule at all, saves the date.
     * An invalid date whose rule requires a note opens the comment popup, and any other invalid
     * date only shows the rule's message. The undo icon is shown after any confirm attempt and
     * hidden after undo, and the alert panel is rebuilt in both cases.
     */
    private void showConfirmDialog(final String lossId,
                                   final boolean ischecked) {
        String msg = "Are you sure that you want to confirm dry out?";
        if (!ischecked) {
            msg = "Are you sure that you want to undo dry out confirm?";
        }
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setMessage(msg);
        ad.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (ischecked) {
                    SlaRules slaRules = GenericDAO.getSlaRules("BACKDATE",
                            "DD");
                    if (slaRules != null) {
                        slaRules.validateOneDate(_etDoDate.getText()
                                .toString());
                        if (slaRules.isValid()) {
                            createLossDConfirmedDateRecord(lossId, ischecked);

                        } else if ("1".equalsIgnoreCase(slaRules
                                .getNoteReqired())) {
                            showDryOutSlaPopup("DD", lossId, ischecked);
                        } else {
                            showHardStopPopup("DD", "BACKDATE");
                        }
                    } else {
                        createLossDConfirmedDateRecord(lossId, ischecked);
                    }
                    _ivDo.setVisibility(View.VISIBLE);

                } else {
                    createLossDConfirmedDateRecord(lossId, ischecked);
                    _ivDo.setVisibility(View.GONE);

                }
                hascomplaince();
            }
        });
        ad.setNegativeButton("No", null);
        ad.show();
    }

    /**
     * Shows the stored SLA message for the code and rule name; nothing is saved.
     */
    private void showHardStopPopup(final String code, String ruleName) {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("Warning");
        String sla = GenericDAO.getSlaRuleMessage(code, ruleName);
        ad.setMessage(sla);
        ad.setPositiveButton("Ok", null);
        ad.show();
    }

    /**
     * Asks for a note on a hard-stop rule and stores a non-empty one as a comment under the rule's
     * text code. Saving the note does not restart the export, so the user has to export again.
     */
    private void hardStopPopup(final String code, String title) {
        final EditText el = new EditText(this);
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("Export Error");
        ad.setMessage(title + ". Please provide a note if you wish to export");
        ad.setView(el);
        ad.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String s = el.getText().toString();
                if (!StringUtil.isEmpty(s)) {
                    createComments(el.getText().toString(), code);
                }
            }
        });
        ad.setNegativeButton("Cancel", null);
        ad.show();
    }

    /**
     * Passes an empty second argument to Utils.createComments, where showDryOutSlaPopup passes the
     * SLA rule id.
     */
    private void createComments(String comment, String code) {
        Utils.createComments(comment, "", code);

    }

    /**
     * Custom dialog for a backdated date whose SLA rule requires a note. Save with a comment first
     * saves the date: through createLossDConfirmedDateRecord for 'DD', and as job-complete data
     * for any other code. It then stores the comment with the rule id. Callers open it only after
     * finding a non-null BACKDATE rule, and the second lookup on save relies on that. The dialog
     * closes on save even when the comment is empty.
     */
    private void showDryOutSlaPopup(final String code, final String lossId,
                                    final boolean isChecked) {
        dm = UIUtils.getDisplayMetrics(this);
        final Dialog dlg = new Dialog(this);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.datecommentpopup2);
        dlg.setCanceledOnTouchOutside(false);
        LinearLayout row = (LinearLayout) dlg.findViewById(R.id.lnrDataRows);
        row.removeAllViews();

        String val = GenericDAO.getSlaRuleMessage(code, "BACKDATE");
        TextView text = new TextView(this);

        TableRow tr = new TableRow(this);
        tr.setBackgroundColor(getResources().getColor(R.color.ltblack));
        tr.setGravity(Gravity.CENTER_VERTICAL);
        tr.addView(text);
        text.setText(val);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setTextColor(getResources().getColor(R.color.yellow));
        row.addView(tr);

        final EditText el = new EditText(this);
        // Rows are two thirds of the screen width and 50dp high; on a screen 1080 pixels wide that
        // gives 720 pixels.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                (dm.widthPixels * 2) / 3, Utils.convertDpeqvPix(this, 50));

        params2.setMargins(Utils.convertDpeqvPix(this, 10),
                Utils.convertDpeqvPix(this, 15),
                Utils.convertDpeqvPix(this, 10), 0);

        tr.setLayoutParams(params2);
        text.setPadding(100, 100, 100, 100);

        el.setHint("Comment Required");

        TableRow tr1 = new TableRow(this);

        tr1.addView(el);
        tr1.setLayoutParams(params2);

        row.addView(tr1);

        Button btn = (Button) dlg.findViewById(R.id.imageView1);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the keyboard needs a focused view. When none has focus, the exception is
                // printed and the dialog still closes.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(dlg.getCurrentFocus()
                            .getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dlg.dismiss();
            }

        });
        Button saveBtn = (Button) dlg.findViewById(R.id.imageView2);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = el.getText().toString();
                if (!StringUtil.isEmpty(s)) {
                    if ("DD".equalsIgnoreCase(code)) {
                        createLossDConfirmedDateRecord(lossId, isChecked);
                    } else {
                        updateJobCompleteData();
                    }
                    SlaRules slaRules = GenericDAO.getSlaRules("BACKDATE",
                            code);
                    Utils.createComments(el.getText().toString(),
                            slaRules.getRuleId(), code);
                } else {
                    Utils.showMessage1(ExportActivity.this,
                            "Comments are required");
                }
                dlg.dismiss();
            }
        });

        dlg.show();
    }

    /**
     * Validates a dry-out change and then saves it. When confirming, the dry-out time d must not
     * be before the earliest equipment start time or the latest stop time that GenericDAO returns
     * for d; either case shows a snackbar and saves nothing. The moisture goal of the latest trip
     * then decides whether to save directly or ask for a required comment. Undo skips every check.
     */
    private void createLossDConfirmedDateRecord(String lossIdNb,
                                                boolean dryOutCnf) {
        String dDate = StringUtil.toString(_etDoDate.getText());
        if (dryOutCnf) {
            /* equipment start/stop times must not be after the dry-out time. */
            java.util.Date d = DateUtil.convertToDate(dDate);
            ArrayList<String> minList = GenericDAO.getEquipmentMinStartTime(d);
            if (minList != null && !minList.isEmpty()) {
                String val = minList.get(0);
                java.util.Date minStartTime = DateUtil.convertToDate(val);
                if (d.before(minStartTime)) {
                    String msg = "The start time ("
                            + DateUtil.formatTo12Hrs(DateUtil
                            .convertToDate(val))
                            + ") of equipment cannot be after dry-out time ("
                            + DateUtil.formatTo12Hrs(d) + ")";
                    Utils.showAlertSnackbar(findViewById(R.id.rLS2), msg,
                            Toast.LENGTH_SHORT);
                    return;
                }
            }

            // Same check as above, against the latest equipment stop time: if the dry-out time
            // comes before it, the change is rejected.
            ArrayList<String> maxList = GenericDAO.getEquipmentMaxStopTime(d);
            if (maxList != null && !maxList.isEmpty()) {
                String val = maxList.get(0);
                Date maxStartTime = DateUtil.convertToDate(val);
                if (d.before(maxStartTime)) {
                    String msg = "The stop time ("
                            + DateUtil.formatTo12Hrs(DateUtil
                            .convertToDate(val))
                            + ") of equipment cannot be after dry-out time ("
                            + DateUtil.formatTo12Hrs(d) + ")";
                    Utils.showAlertSnackbar(findViewById(R.id.rLS2), msg,
                            Toast.LENGTH_SHORT);
                    return;
                }
            }
        }

        dDate = formateDate(dDate);
        // The final-trip date selects the latest trip index, and the moisture goal is checked for
        // that trip.
        int max = MitigationExceptionUtils.getLatestTrip(MitigationExceptionUtils.getMaxDateForFinalTrip());
        if (dryOutCnf) {
            boolean isMoisGoalAchieved = MitigationExceptionUtils
                    .isMoistureGoalAttained(max);
            if (isMoisGoalAchieved) {
                saveDryOutRecord(lossIdNb, dryOutCnf);
            } else {
                showGoalNotMetPopup(lossIdNb, dryOutCnf);
            }
        } else {
            saveDryOutRecord(lossIdNb, dryOutCnf);
        }
    }

    /**
     * Writes the dry-out state. Confirming when the loss has no 'DD' row inserts a new active row
     * with the date in storage form and the creation fields. Otherwise the existing 'DD' row is
     * updated: active with the new date on confirm, or inactive on undo, which also empties the
     * field. Both branches update drying chambers and equipment StoppedAt properties, then bump
     * the loss timestamp and rebuild the status rule list.
     */
    private void saveDryOutRecord(final String lossIdNb, boolean dryOutCnf) {
        String doDate = StringUtil.toString(_etDoDate.getText());
        String dDate = formateDate(doDate);

        if (dryOutCnf && !GenericDAO.isDryOutConfirmRecordExists("DD",
                Utils.getKeyValue("LOSS_ID_KEY"), "")) {
            String guid = StringUtil.getGuid();
            ContentValues cv = new ContentValues();
            cv.put("DIRTY", 1);
            cv.put("GUID_TX", guid);
            cv.put("NM", "Dry-Out%20Confirmed");
            // The timestamp is written only for a non-empty date. formateDate leaves none of its
            // replaced characters behind, so the second pass does not change the value.
            if (!StringUtil.isEmpty(dDate)) {
                try {
                    dDate = formateDate(dDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cv.put("TSTAMP", dDate);
            }

            cv.put("TYPE", "DD");
            cv.put("ACTIVE", "true");
            cv.put("CREATION_USER_ID",
                    SupervisorInfo.supervisor_id);
            Calendar.getInstance().getTimeInMillis();
            getCurrentDate();
            cv.put("CREATION_DT", StringUtil.getUTCTime2());
            cv.put("PARENT_ID_NB", lossIdNb);
            createPadInfoRecord(cv);
            updateFloorObjectProps(dryOutCnf, doDate);
            updateDryingChambers(dryOutCnf, dDate);
        } else {
            // Update path: it stamps the update user and time and marks the row dirty so it is
            // picked up as changed.
            ContentValues cv = new ContentValues();
            cv.put("DIRTY", 1);
            long timeStamp = Calendar.getInstance().getTimeInMillis();
            StringUtil.formatDate(timeStamp);
            cv.put("UPDATE_DT", StringUtil.getUTCTime2());
            String usrId = SupervisorInfo.supervisor_id;
            cv.put("UPDATE_USER_ID", usrId);

            if (dryOutCnf) {
                updateDryingChambers(dryOutCnf, dDate);
                cv.put("TSTAMP", dDate);
                cv.put("ACTIVE", "true");
            } else {
                _etDoDate.setText("");
                cv.put("ACTIVE", "false");
                updateDryingChambers(dryOutCnf, dDate);
            }
            // The update targets the 'DD' rows of the current loss id, which is the same id every
            // caller passes in as lossIdNb.
            DBInitializer
                    .getDbHelper()
                    .updateRow(
                            "PAD_DATES",
                            cv,
                            "PARENT_ID_NB=? AND TYPE='DD'",
                            Utils.getKeyValue("LOSS_ID_KEY"));
            updateFloorObjectProps(dryOutCnf, dDate);
        }
        Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
        setStatusRuleList();

    }

    /**
     * Copies the dry-out state onto every drying chamber returned for '1'. Each chamber's own row
     * gets the confirm flag and timestamp. Its 'DD' PAD_DATES row, keyed by the chamber guid, is
     * inserted on the first confirm; otherwise it is updated to active with the date, or to
     * inactive on undo.
     */
    private void updateDryingChambers(boolean dryOutCnf, String dDate) {
        ArrayList<DryChamber> list = GenericDAO.getDryChamber("1");
        // Each chamber gets its own ContentValues, so keys put for one chamber never reach the
        // next chamber.
        for (DryChamber dc : list) {
            ContentValues cv = new ContentValues();
            updateDryChamberInfo(dc.get_guid_tx(), dryOutCnf);
            if (dryOutCnf && !GenericDAO.isDryOutConfirmRecordExists("DD",
                    dc.get_guid_tx(), "")) {
                String guid = StringUtil.getGuid();
                cv.put("DIRTY", 1);
                cv.put("GUID_TX", guid);
                cv.put("NM", "Dry-Out%20Confirmed");
                cv.put("TSTAMP", dDate);
                cv.put("TYPE", "DD");
                cv.put("ACTIVE", "true");
                cv.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
                cv.put("CREATION_DT", StringUtil.getUTCTime2());
                cv.put("PARENT_ID_NB", dc.get_guid_tx());
                createPadInfoRecord(cv);
            } else {
                if (dryOutCnf) {
                    cv.put("TSTAMP", dDate);
                    cv.put("ACTIVE", "true");
                } else {
                    cv.put("ACTIVE", "false");
                }
                cv.put("DIRTY", 1);
                DBInitializer
                        .getDbHelper()
                        .updateRow("PAD_DATES", cv,
                                "PARENT_ID_NB=? AND TYPE='DD'",
                                dc.get_guid_tx());
            }
        }
    }

    /**
     * Inserts one PAD_DATES row. An insert failure is ignored, so callers get no sign that the row
     * is missing.
     */
    private void createPadInfoRecord(ContentValues cv) {
        try {
            DBInitializer.getDbHelper().insertRow("PAD_DATES", cv);
        } catch (Throwable e) {
        }
    }

    /**
     * On confirm, sets the chamber's flag to '1' with the current time as DRYOUT_TS; on undo, sets
     * it to '0' with an empty timestamp. Either way the chamber is marked dirty, and a second
     * statement writes the update user and date. The flag and time are built into the SQL text,
     * while the guid is bound as a parameter.
     */
    private void updateDryChamberInfo(String guid, boolean dryOutCnf) {
        String dryOutCn = "";
        if (dryOutCnf) {
            dryOutCn = "1";
        } else {
            dryOutCn = "0";
        }

        long timeStamp = Calendar.getInstance().getTimeInMillis();
        String dryOutInfoTs = "";
        if (dryOutCnf) {
            dryOutInfoTs = StringUtil.formatDate(timeStamp);
        }
        String update = "UPDATE DRY_CHAMBER SET DRYOUTCONFIRM='"
                + dryOutCn + "',DRYOUT_TS='" + dryOutInfoTs
                + "',DIRTY=1 WHERE GUID_TX=?";

        DBHelper dbHelper = DBInitializer.getDbHelper();
        try {
            dbHelper.tryExecute(update, guid);
        } catch (Throwable e) {
        }

        ContentValues cv = new ContentValues();
        cv.put("UPDATE_USER_ID", SupervisorInfo.supervisor_id);
        cv.put("UPDATE_DT", StringUtil.getUTCTime2());
        String where = "GUID_TX=?";
        dbHelper.updateRow("DRY_CHAMBER", cv, where, guid);
    }

    /**
     * Converts display date text to the storage form used in PAD_DATES: spaces become 'T', colons
     * become '%3A' and slashes become '-'. For example, 'a/b/c h:m' becomes 'a-b-cTh%3Am'. The
     * result contains none of the replaced characters, so calling it again returns the same text.
     */
    private String formateDate(String date) {
        date = date.replaceAll(" ", "T");
        date = date.replaceAll(":", "%3A");
        date = date.replaceAll("/", "-");
        return date;
    }

    /**
     * Stamps a StoppedAt property on every equipment floor object that lies in a drying area of a
     * drying level of the current loss. The storage-form date is turned back into spaced, colon
     * text, parsed, and reformatted with slashes. Equipment with no StoppedAt row gets a new one,
     * an empty value is filled in, and a value already set is kept.
     */
    private void updateFloorObjectProps(boolean dryOutCnf, String dDate) {
        Date date1 = DateUtil.convertToDate(dDate.replace("T", " ").replace(
                "%3A", ":"));
        String dateTxt = StringUtil.formatDateSlashFormatted(date1);

        String[] params = {Utils.getKeyValue("LOSS_ID_KEY")};

        Cursor dbcur = null;
        try {
            DBHelper dbManager = DBInitializer.getDbHelper();
            dbcur = dbManager
                    .getWritableDatabase()
                    .rawQuery(
                            "SELECT FO.UNIQUEID,FO.FLOORID,FO.NAME FROM FLOOROBJECT FO INNER JOIN DRY_AREA DA ON FO.PARENTID=DA.GUID_TX INNER JOIN DRY_LEVEL DL ON DA.PARENT_ID_TX=DL.GUID_TX WHERE DL.PARENT_ID_TX=? AND UPPER(FO.TYPE)='EQUIPMENT'",
                            params);
            // A failure anywhere in the loop is printed, and the finally block closes the cursor.
            while (dbcur.moveToNext()) {
                String parentId = dbcur.getString(dbcur
                        .getColumnIndex("UNIQUEID"));
                String floorId = dbcur.getString(dbcur
                        .getColumnIndex("FLOORID"));
                String name = dbcur.getString(dbcur.getColumnIndex("NAME"));

                System.out.println(name);
                FloorObjectProperties fop = GenericDAO
                        .getFloorObjectProperty(parentId, "StoppedAt");
                if (fop != null) {
                    String propVal = fop.get_propertyValue();
                    if (StringUtil.isEmpty(propVal)) {
                        String updateStoppedAt = "UPDATE FLOOROBJECTPROPERTIES SET PROPERTYVALUE='"
                                + dateTxt
                                + "',ACTIVE='1',DIRTY=1 WHERE PARENTID=? AND PROPERTYNAME='StoppedAt'";
                        try {
                            dbManager.tryExecute(updateStoppedAt, parentId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ContentValues cv = new ContentValues();
                        cv.put("UPDATE_USER_ID",
                                SupervisorInfo.supervisor_id);
                        cv.put("UPDATE_DT", StringUtil.getUTCTime2());
                        String where = "PARENTID=? AND PROPERTYNAME=?";
                        dbManager.updateRow(
                                "FLOOROBJECTPROPERTIES", cv, where,
                                parentId, "StoppedAt");

                    }
                } else {
                    ContentValues cv = new ContentValues();
                    cv.put("DIRTY", 1);
                    cv.put("PARENTID", parentId);
                    cv.put("FLOORID", floorId);
                    cv.put("PROPERTYNAME", "StoppedAt");
                    cv.put("PROPERTYVALUE", dateTxt);
                    cv.put("ACTIVE", "1");
                    cv.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
                    cv.put("CREATION_DT", StringUtil.getUTCTime2());
                    try {
                        dbManager.insertRow("FLOOROBJECTPROPERTIES", cv);
                    } catch (Throwable e) {
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (dbcur != null) {
                dbcur.close();
            }
        }
    }

    /**
     * Formats the current time with StringUtil.formatDateForOnSite.
     */
    private String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        long timeStamp = calendar.getTimeInMillis();
        return StringUtil.formatDateForOnSite(new java.util.Date(timeStamp));
    }

    /**
     * Attaches one shared handler instance to every button passed in.
     */
    private void addSaveAndClearHandler(Button... buttons) {
        SaveAndClearHandler handler = new SaveAndClearHandler();
        for (Button button : buttons) {
            button.setOnClickListener(handler);

        }
    }

    /**
     * Dispatches by comparing the clicked view with the six button fields, so init must bind those
     * fields first. A save needs a non-empty field. A clear needs a value, except dry-out undo,
     * which needs an existing confirm record.
     */
    class SaveAndClearHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == _btnSaveNxtSch) {
                boolean isEmpty = StringUtil.isEmpty(_etNxtScheduleDt
                        .getText().toString());
                if (isEmpty) {
                    Utils.showAlertSnackbar(v, "Please specify a date.", Toast.LENGTH_SHORT);
                    _etNxtScheduleDt.requestFocus();
                    return;
                }
                upddateNextScheduleData();
                _ivNxtSch.setVisibility(View.VISIBLE);

            } else if (v == _btnClrNxtSch) {
                boolean isEmpty = StringUtil.isEmpty(_etNxtScheduleDt
                        .getText().toString());
                if (isEmpty) {
                    Utils.showAlertSnackbar(v, "Nothing to clear", Toast.LENGTH_SHORT);
                    return;
                } else {
                    deactivateDate("SN");
                }
            } else if (v == _btnSaveDo) {
                boolean isEmpty = StringUtil.isEmpty(_etDoDate.getText()
                        .toString());
                if (isEmpty) {
                    Utils.showAlertSnackbar(v, "Please specify a date", Toast.LENGTH_SHORT);
                    _etDoDate.requestFocus();
                    return;
                } else {
                    showConfirmDialog(Utils.getKeyValue("LOSS_ID_KEY"), true);
                }
            } else if (v == _btnClrDo) {
                boolean isCnfRecExists = GenericDAO.isDryOutConfirmRecordExists(
                        "DD", Utils.getKeyValue("LOSS_ID_KEY"), "1");
                if (isCnfRecExists) {

                    showConfirmDialog(Utils.getKeyValue("LOSS_ID_KEY"), false);
                } else {
                    Utils.showAlertSnackbar(v,
                            "You should first confirm dry out to undo.", Toast.LENGTH_SHORT);
                }
            } else if (v == _btnSaveJbCnf) {
                // Job-complete save runs the same BACKDATE SLA check as dry-out, for code 'CC'. A
                // valid date, or no rule, saves the date; an invalid one either needs a comment or
                // only shows the rule message.
                boolean isEmpty = StringUtil.isEmpty(_etJobCompleteDate
                        .getText().toString());
                if (isEmpty) {
                    Utils.showAlertSnackbar(v, "Please specify a date.", Toast.LENGTH_SHORT);
                    _etJobCompleteDate.requestFocus();
                    return;
                }
                SlaRules slaRules = GenericDAO.getSlaRules("BACKDATE", "CC");
                if (slaRules != null) {
                    slaRules.validateOneDate(_etJobCompleteDate.getText()
                            .toString());
                    if (slaRules.isValid()) {
                        updateJobCompleteData();

                    } else if ("1".equalsIgnoreCase(slaRules.getNoteReqired())) {
                        // For 'CC', the popup saves through updateJobCompleteData, which reads the
                        // loss id itself, so no id is passed.
                        showDryOutSlaPopup("CC", "", true);
                    } else {
                        showHardStopPopup("CC", "BACKDATE");
                    }
                } else {
                    updateJobCompleteData();
                }
            } else if (v == _btnClrJbCnf) {
                boolean isEmpty = StringUtil.isEmpty(_etJobCompleteDate
                        .getText().toString());
                if (isEmpty) {
                    Utils.showAlertSnackbar(v, "Nothing to clear.", Toast.LENGTH_SHORT);
                } else {
                    deactivateDate("CC");
                }
            }
        }
    }

    /**
     * Saves the 'CC' job-complete date. If no job-confirm date is stored yet, it inserts a new
     * active row; otherwise it updates the timestamp of the loss's 'CC' rows. An empty field shows
     * a snackbar and writes nothing.
     */
    private void updateJobCompleteData() {
        String confirmDate = GenericDAO.getJobConfirmDate();
        String val = StringUtil.toString(_etJobCompleteDate.getText());
        if (StringUtil.isEmpty(val)) {
            try {
                Utils.showAlertSnackbar(findViewById(R.id.rLS2), "Date is required", Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        String date = formateDate(val);
        if (StringUtil.isEmpty(confirmDate)) {
            ContentValues cv = new ContentValues();
            String formattedDt = formateDate(date);
            cv.put("DIRTY", 1);
            cv.put("TSTAMP", formattedDt);
            cv.put("GUID_TX", StringUtil.getGuid());
            cv.put("NM", "Job-Complete%20Confirmed");
            cv.put("TYPE", "CC");
            cv.put("ACTIVE", "true");
            cv.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
            cv.put("CREATION_DT", StringUtil.getUTCTime2());
            cv.put("PARENT_ID_NB", Utils.getKeyValue("LOSS_ID_KEY"));
            createPadInfoRecord(cv);

        } else {
            ContentValues cv = new ContentValues();
            cv.put("DIRTY", 1);
            cv.put("UPDATE_DT", StringUtil.getUTCTime2());
            cv.put("UPDATE_USER_ID", SupervisorInfo.supervisor_id);
            cv.put("TSTAMP", date);
            DBHelper dbHelper = DBInitializer.getDbHelper();
            try {
                dbHelper.updateRow("PAD_DATES", cv,
                        "PARENT_ID_NB=? AND TYPE='CC'",
                        Utils.getKeyValue("LOSS_ID_KEY"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // After saving, the job-complete text and the dry-out field are passed to
        // Utils.showDryOutPopup.
        Utils.showDryOutPopup(this, _etJobCompleteDate.getText().toString(),
                _etDoDate);
        _etJobCompleteDate.setVisibility(View.VISIBLE);
    }

    /**
     * Inserts a new active 'SN' row with the date in storage form on every save. Earlier SN rows
     * are neither updated nor deactivated here.
     */
    private void upddateNextScheduleData() {
        String val = StringUtil.toString(_etNxtScheduleDt.getText());
        if (StringUtil.isEmpty(val)) {
            try {
                Utils.showAlertSnackbar(findViewById(R.id.rLS2), "Date is required", Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        ContentValues cv = new ContentValues();
        String formattedDt = formateDate(val);
        cv.put("DIRTY", 1);
        cv.put("TSTAMP", formattedDt);
        cv.put("GUID_TX", StringUtil.getGuid());
        cv.put("NM", "Schedule-Next-Visit");
        cv.put("TYPE", "SN");
        cv.put("ACTIVE", "true");
        cv.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
        cv.put("CREATION_DT", StringUtil.getUTCTime2());
        cv.put("PARENT_ID_NB", Utils.getKeyValue("LOSS_ID_KEY"));
        createPadInfoRecord(cv);
        _etNxtScheduleDt.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads the status rules and shows them in mWarningList, with this activity as the click
     * listener. hasHardStop is recomputed from rules typed 'HARDSTOP', and _items keeps their
     * texts in the same order. With no rules, the list gets a single 'No Exceptions' entry but is
     * hidden, and the no-exception row is shown instead.
     */
    private void setStatusRuleList() {
        ArrayList<Rules> rules = getStatusRules();
        if (rules != null && rules.size() > 0) {
            _items = new String[rules.size()];
            hasHardStop = false;
            int count = 0;
            for (Rules rule : rules) {
                if ("HARDSTOP".equalsIgnoreCase(rule.get_type())) {
                    hasHardStop = true;
                }
                _items[count++] = rule.get_textMessage();
            }
            RuleListAdapter[] adapter = getRuleListAdapter(rules);
            ExportRuleListAdapter arrayAdapter = new ExportRuleListAdapter(this, adapter);
            mWarningList.setAdapter(arrayAdapter);
            mWarningList.setOnItemClickListener(this);
            _trNoexcept.setVisibility(View.GONE);
            mWarningList.setVisibility(View.VISIBLE);

        } else {
            String[] noExceptions = new String[]{"No Exceptions"};
            ArrayAdapter<String> exceptionsAdapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_list_item_1, noExceptions);
            mWarningList.setAdapter(exceptionsAdapter);
            _trNoexcept.setVisibility(View.VISIBLE);
            mWarningList.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the alert panel. With neither trip nor general compliance alerts, it shows the
     * status rules and the exception groups. Otherwise it hides both lists and fills
     * lldrawercontent2 with a header and rows for each trip and each general compliance header.
     * Every row gets a level icon, a note marker and a tap target, and any level '2' alert hides
     * the export icon.
     */
    public void hascomplaince() {
        GenericDAO.getcompliance(Utils.getKeyValue("LOSS_ID_KEY"));
        hasDevTripComplianceAlert = GenericDAO.hasDevTripComplianceAlets(
                Utils.getKeyValue("LOSS_ID_KEY"));
        hasDevGenComplianceAlert = GenericDAO.hasDevGenComplianceAlets(
                Utils.getKeyValue("LOSS_ID_KEY"));

        if (!hasDevGenComplianceAlert && !hasDevTripComplianceAlert) {
            setStatusRuleList();
            mAlertList.setVisibility(View.VISIBLE);
            mAlertListheader.setVisibility(View.VISIBLE);
            setAlertList();
        } else {
            mWarningList.setVisibility(View.GONE);
            mAlertList.setVisibility(View.GONE);
            ComplTrip = false;
            ComplGen = false;
            LinearLayout uData2 = (LinearLayout) _fragmantRootVew.findViewById(R.id.lldrawercontent2);
            uData2.removeAllViews();
            if (hasDevTripComplianceAlert) {
                // Selects the active trips of the loss in trip order; through IFNULL, a NULL
                // ACTIVE counts as active.
                String returnDateTimeStr = "SELECT MINDATE,TRIP_TYPE,guid_tx FROM TRIPTaBLE " +
                        "WHERE LOSSID=?"
                        + " AND (IFNULL(ACTIVE,1)=1)"
                        + " ORDER BY TRIP";
                c = null;
                try {
                    String[] vars = {Utils.getKeyValue("LOSS_ID_KEY")};
                    c = DBInitializer.getDbHelper().getWritableDatabase()
                            .rawQuery(returnDateTimeStr, vars);
                    if (c.getCount() > 0) {
                        while (c.moveToNext()) {
                            tripType = "";
                            // Trip type 'I' is labelled initial and 'M' monitoring; anything else,
                            // NULL included, is labelled final.
                            if ("I".equalsIgnoreCase(c.getString(1))) {
                                tripType = "Initial Trip:";
                            } else if ("M".equalsIgnoreCase(c.getString(1))) {
                                tripType = "Monitoring Trip:";
                            } else {
                                tripType = "Final Trip:";
                            }
                            // The header shows the day name in orange, then the date and the HH:mm
                            // time, all in bold.
                            String str = Utils.getDayName(c.getString(0));
                            String strTime = DateUtil.formatToHhMm(c.getString(0));
                            String tripMessage = "<b><font color='#F88017'> [" + str + "] </font> "
                                    + DateUtil.formatToDate(c.getString(0)) + "("
                                    + strTime + ")" + "</b>";
                            // A trip with no alerts adds nothing to the panel and leaves ComplTrip
                            // as it was.
                            final ArrayList<ComplianceAlerts> alComp =
                                    GenericDAO.getComplianceAlertsByTrip(Utils.getKeyValue("LOSS_ID_KEY"), c.getString(2));
                            if (alComp != null && alComp.size() > 0) {
                                ComplTrip = true;
                                final String tripHeader = tripType + " " + tripMessage + " "
                                        + alComp.get(0).getCompianceName();
                                LayoutInflater li = getLayoutInflater();
                                View convertView = li.inflate(R.layout.complianceview, null);
                                ((TextView) convertView.findViewById(R.id.label)).setText(Html.fromHtml(tripHeader));
                                uData2.addView(convertView);

                                final ImageView icon1 = ((ImageView) convertView.findViewById(R.id.icon1));
                                // The header's note icon appears when the first alert's
                                // validation-with-notes flag is '1' or 'TRUE', in any letter case.
                                String validationWithNotes = alComp.get(0).getValidationWithNotes();
                                if ("1".equalsIgnoreCase(validationWithNotes)
                                        || "TRUE".equalsIgnoreCase(validationWithNotes)) {
                                    icon1.setVisibility(View.VISIBLE);
                                } else {
                                    icon1.setVisibility(View.GONE);
                                }
                                // The header icon's tag holds every alert of the trip, so its
                                // popup offers one comment box per alert.
                                icon1.setTag(alComp);
                                icon1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showComplianceNotePopup2((ArrayList) icon1.getTag(), tripHeader,
                                                alComp.get(0).getTripId());
                                    }
                                });
                                for (final ComplianceAlerts ca : alComp) {
                                    // Any level '2' alert hides the export icon, and nothing later
                                    // in this method shows it again.
                                    if ("2".equalsIgnoreCase(ca.getAlertLevel())) {
                                        export1.setVisibility(View.GONE);
                                    }
                                    View convertView2 = li.inflate(R.layout.complianceviewrow, null);
                                    TextView tv = ((TextView) convertView2.findViewById(R.id.label));
                                    tv.setText(ca.getStatusMessage());
                                    ImageView icon = (ImageView) convertView2.findViewById(R.id.icon);
                                    TextView tv2 = ((TextView) convertView2.findViewById(R.id.textView62));

                                    final ImageView icon2 = (ImageView) convertView2.findViewById(R.id.icon1);
                                    icon2.setTag(ca);
                                    // The row icon swaps its tag for a one-item list, so the popup
                                    // covers just this alert.
                                    icon2.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View arg0) {
                                            ArrayList<ComplianceAlerts> al = new ArrayList<ComplianceAlerts>();
                                            al.add(ca);
                                            icon2.setTag(al);
                                            showComplianceNotePopup2((ArrayList) icon2.getTag(),
                                                    tripHeader, ca.getTripId());
                                        }
                                    });

                                    ComplianceNotes cn = GenericDAO.getComplianceNotes(Utils.getKeyValue("LOSS_ID_KEY"),
                                            ca.getComplianceId(), ca.getComplianceType(),
                                            ca.getItemId(), ca.getItemType(), ca.getTripId());
                                    // A missing note shows the empty-notepad icon and a red NOTE
                                    // marker, and a note with text shows a green marker. A note
                                    // record with empty text leaves the marker blank.
                                    if (cn == null) {
                                        icon2.setImageResource(R.drawable.nonotepad);
                                        tv2.setText(Html.fromHtml(
                                                "<u><font color='#cc0000'> " +
                                                        "NOTE " +
                                                        "</font>" +
                                                        "</u>"));
                                        tv2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                                Utils.showMessage2(ExportActivity.this,
                                                        "No note present");
                                            }
                                        });
                                    } else if (!StringUtil.isEmpty(cn.getNote())) {
                                        tv2.setText(Html
                                                .fromHtml("<u><font color='#009900'> NOTE </font></u>"));
                                        tv2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                                Utils.showMessage2(ExportActivity.this,
                                                        "Note Present");
                                            }
                                        });
                                    }

                                    // The target id decides which screen a row tap opens. Item
                                    // types WORKAUTH and SMARTFORM lead to forms, and TRIP to trip
                                    // selection, only when no target id matched first.
                                    String targetId = ca.getTargetId();
                                    if ("OUTSIDE".equalsIgnoreCase(targetId)) {
                                        convertView2
                                                .setOnClickListener(new RowClickHandler("OUTSIDE"));
                                    } else if ("INSIDE".equalsIgnoreCase(targetId)) {
                                        convertView2
                                                .setOnClickListener(new RowClickHandler("INSIDE"));
                                    } else if ("DEHU".equalsIgnoreCase(targetId)) {
                                        convertView2
                                                .setOnClickListener(new RowClickHandler("DEHU"));
                                    } else if ("MMPOINT".equalsIgnoreCase(targetId)) {
                                        convertView2
                                                .setOnClickListener(new RowClickHandler("MMPOINT"));
                                    } else if ("NOTE".equalsIgnoreCase(targetId)) {
                                        convertView2
                                                .setOnClickListener(new RowClickHandler("NOTE"));
                                    } else if ("PICTURE".equalsIgnoreCase(targetId)) {
                                        convertView2
                                                .setOnClickListener(new RowClickHandler("PICTURE"));
                                    } else if ("DATE".equalsIgnoreCase(targetId)) {
                                        convertView2
                                                .setOnClickListener(new RowClickHandler("DATE"));
                                    } else if ("LOSS".equalsIgnoreCase(targetId)) {
                                        convertView2
                                                .setOnClickListener(new RowClickHandler("LOSS"));
                                    } else if ("WORKAUTH".equalsIgnoreCase(ca.getItemType()) || "SMARTFORM".equalsIgnoreCase(ca.getItemType())) {
                                        convertView2
                                                .setOnClickListener(new RowClickHandler("FORMS"));
                                    } else if ("TRIP".equalsIgnoreCase(ca.getItemType())) {
                                        convertView2
                                                .setOnClickListener(new RowClickHandler("TRIP"));
                                    }

                                    uData2.addView(convertView2);

                                    // Level '0' shows the info icon and '1' the yellow one. Any
                                    // other value shows red and also sets hasHardStop.
                                    if ("0".equalsIgnoreCase(ca.getAlertLevel())) {
                                        icon.setImageResource(R.drawable.info8483);
                                    } else if ("1".equalsIgnoreCase(ca.getAlertLevel())) {
                                        icon.setImageResource(R.drawable.tripyellow);
                                    } else {
                                        hasHardStop = true;
                                        icon.setImageResource(R.drawable.tripred);
                                    }

                                    icon.setVisibility(View.VISIBLE);

                                    // A spacer view separates each alert row from the next.
                                    View lCompLine = li.inflate(R.layout.sapceview, null);
                                    uData2.addView(lCompLine);
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                }
                // Runs after the try block, so the cursor is closed even when the loop throws.
                GenericDAO.closeCursor(c);
            }

            // General alerts are grouped under the headers from getCompAlertHeader. A header with
            // no alerts is still added, but it gets no click handler and does not set ComplGen.
            if (hasDevGenComplianceAlert) {
                alCompAlertHeaders = GenericDAO.getCompAlertHeader(Utils.getKeyValue("LOSS_ID_KEY"));
                for (final ComplianceAlerts header : alCompAlertHeaders) {
                    LayoutInflater inflater = getLayoutInflater();
                    View ll = inflater.inflate(R.layout.complianceview, null);
                    ll.setTag(header.getTargetId());
                    TextView tv = (TextView) ll.findViewById(R.id.label);
                    tv.setText(header.getCompianceName());
                    ImageView icon = (ImageView) ll.findViewById(R.id.icon);
                    final ImageView icon1 = (ImageView) ll.findViewById(R.id.icon1);
                    String validationWithNotes = header.getValidationWithNotes();
                    icon1.setVisibility(View.VISIBLE);
                    if ("1".equalsIgnoreCase(validationWithNotes) || "TRUE".equalsIgnoreCase(validationWithNotes)) {
                        icon1.setVisibility(View.VISIBLE);
                    } else {
                        icon1.setVisibility(View.GONE);
                    }
                    uData2.addView(ll);

                    alCompAlerts = GenericDAO.getComplianceAlerts(Utils.getKeyValue("LOSS_ID_KEY"), header.getComplianceId());
                    if (alCompAlerts != null && alCompAlerts.size() > 0) {
                        ComplGen = true;
                        icon1.setTag(alCompAlerts);
                        icon1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showComplianceNotePopup2((ArrayList) icon1.getTag(),
                                        header.getCompianceName(), "");
                            }
                        });
                        for (final ComplianceAlerts ca : alCompAlerts) {
                            if ("2".equalsIgnoreCase(ca.getAlertLevel())) {
                                export1.setVisibility(View.GONE);
                            }
                            View convertView2 = inflater.inflate(
                                    R.layout.complianceviewrow, null);
                            ImageView icon2 = (ImageView) convertView2
                                    .findViewById(R.id.icon);

                            final ImageView icon3 = (ImageView) convertView2.findViewById(R.id.icon1);
                            icon3.setTag(ca);
                            convertView2.setTag(ca.getTripId());
                            TextView tv3 = ((TextView) convertView2
                                    .findViewById(R.id.textView62));
                            // Row note icons follow the header's validation flag: visible when it
                            // is '1' or 'TRUE', otherwise invisible but still taking their space.
                            String validationWithNotes2 = header.getValidationWithNotes();
                            tv3.setVisibility(View.GONE);
                            if ("1".equalsIgnoreCase(validationWithNotes2) || "TRUE".equalsIgnoreCase(validationWithNotes2)) {
                                tv3.setVisibility(View.GONE);
                                icon3.setVisibility(View.VISIBLE);
                            } else {
                                tv3.setVisibility(View.GONE);
                                icon3.setVisibility(View.INVISIBLE);
                            }
                            // This empty listener stays in place only when a note record exists
                            // but its text is empty; the branches below replace it in every other
                            // case.
                            icon3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                }
                            });

                            ComplianceNotes cn = GenericDAO.getComplianceNotes(Utils.getKeyValue("LOSS_ID_KEY"), ca.getComplianceId(),
                                    ca.getComplianceType(), ca.getItemId(), ca.getItemType(), ca.getTripId());
                            // A note with text shows the filled-notepad icon and a green marker;
                            // no record at all shows the empty-notepad icon and a red marker.
                            if (cn != null) {
                                if (!StringUtil.isEmpty(cn.getNote())) {
                                    icon3.setImageResource(R.drawable.yesnotepad);
                                    icon3.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ArrayList<ComplianceAlerts> al = new ArrayList<ComplianceAlerts>();
                                            al.add(ca);
                                            icon3.setTag(al);
                                            showComplianceNotePopup2((ArrayList) icon3.getTag(),
                                                    ca.getCompianceName(), "");
                                        }
                                    });
                                    tv3.setText(Html
                                            .fromHtml("<u><font color='#009900'> NOTE </font></u>"));
                                    tv3.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View arg0) {
                                            Utils.showMessage2(ExportActivity.this,
                                                    "Note Present");
                                        }
                                    });
                                }
                            } else {
                                icon3.setImageResource(R.drawable.nonotepad);
                                icon3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ArrayList<ComplianceAlerts> al = new ArrayList<ComplianceAlerts>();
                                        al.add(ca);
                                        icon3.setTag(al);
                                        showComplianceNotePopup2((ArrayList) icon3.getTag(),
                                                ca.getCompianceName(), "");
                                    }
                                });
                                tv3.setText(Html
                                        .fromHtml("<u><font color='#cc0000'> NOTE </com.fenrotix.font></u>"));
                                tv3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        Utils.showMessage2(ExportActivity.this,
                                                "No Note Present");
                                    }
                                });
                            }

                            TextView tv2 = ((TextView) convertView2
                                    .findViewById(R.id.label));
                            String targetId = ca.getTargetId();
                            if ("OUTSIDE".equalsIgnoreCase(targetId)) {
                                convertView2.setOnClickListener(new RowClickHandler("OUTSIDE"));
                            } else if ("INSIDE".equalsIgnoreCase(targetId)) {
                                convertView2.setOnClickListener(new RowClickHandler("INSIDE"));
                            } else if ("DEHU".equalsIgnoreCase(targetId)) {
                                convertView2.setOnClickListener(new RowClickHandler("DEHU"));
                            } else if ("MMPOINT".equalsIgnoreCase(targetId)) {
                                convertView2.setOnClickListener(new RowClickHandler("MMPOINT"));
                            } else if ("NOTE".equalsIgnoreCase(targetId)) {
                                convertView2.setOnClickListener(new RowClickHandler("NOTE"));
                            } else if ("PICTURE".equalsIgnoreCase(targetId)) {
                                convertView2.setOnClickListener(new RowClickHandler("PICTURE"));
                            } else if ("DATE".equalsIgnoreCase(targetId)) {
                                convertView2.setOnClickListener(new RowClickHandler("DATE"));
                            } else if ("LOSS".equalsIgnoreCase(targetId)) {
                                convertView2.setOnClickListener(new RowClickHandler("LOSS"));
                            } else if ("WORKAUTH".equalsIgnoreCase(ca.getItemType()) || "SMARTFORM".equalsIgnoreCase(ca.getItemType())) {
                                convertView2.setOnClickListener(new RowClickHandler("FORMS"));
                            } else if ("DAMAGEINFO".equalsIgnoreCase(targetId)) {
                                convertView2.setOnClickListener(new RowClickHandler("DAMAGEINFO"));
                            } else if ("TRIP".equalsIgnoreCase(ca.getItemType())) {
                                convertView2.setOnClickListener(new RowClickHandler("TRIP"));
                            }
                            tv2.setText(ca.getStatusMessage());
                            uData2.addView(convertView2);

                            if ("0".equalsIgnoreCase(ca.getAlertLevel())) {
                                icon2.setImageResource(R.drawable.info8483);
                            } else if ("1".equalsIgnoreCase(ca.getAlertLevel())) {
                                icon2.setImageResource(R.drawable.tripyellow);
                            } else {
                                hasHardStop = true;
                                icon2.setImageResource(R.drawable.tripred);
                            }

                            LayoutInflater li3 = getLayoutInflater();
                            View sapceview = li3.inflate(R.layout.sapceview, null);
                            uData2.addView(sapceview);
                        }
                    }
                }
            }
            // Shows the no-alert row when no trip and no header produced alerts.
            if (!ComplTrip && !ComplGen) {
                _trNoalert.setVisibility(View.VISIBLE);
                uData2.setVisibility(View.GONE);
            } else {
                _trNoalert.setVisibility(View.GONE);
                uData2.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Shows one comment box per alert in alData, filled with any stored note, plus a top comment
     * box that can be copied into all of them. The layout's multi-alert rows appear only when
     * there is more than one alert. Note macros are looked up by 'COMPLIANCE_' plus the first
     * alert's compliance type, and the macro buttons appear only when that lookup returns entries.
     * Each box's tag holds its alert, and the save handler uses it as the note key.
     */
    private void showComplianceNotePopup2(final ArrayList<ComplianceAlerts> alData, String header, final String tripId) {
        dm = UIUtils.getDisplayMetrics(this);
        final Dialog dlg = new Dialog(this);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.compliancenotepopup);
        dlg.setCanceledOnTouchOutside(false);

        LinearLayout row = (LinearLayout) dlg.findViewById(R.id.lnrDataRows);
        row.removeAllViews();
        alEtCommentBox = new ArrayList<EditText>();
        TextView tvHeader = ((TextView) dlg.findViewById(R.id.textView1));
        tvHeader.setText(Html.fromHtml(header));
        int size = alData.size();
        TableRow tr = (TableRow) dlg.findViewById(R.id.tableRow31);
        TableRow tr1 = (TableRow) dlg.findViewById(R.id.tableRow32);
        tr.setVisibility(View.GONE);
        tr1.setVisibility(View.GONE);
        ((TextView) dlg.findViewById(R.id.alert)).setVisibility(View.GONE);

        final EditText etComment = (EditText) dlg.findViewById(R.id.editText1);
        etComment.setTextColor(getResources().getColor(R.color.black));
        Button macro = (Button) dlg.findViewById(R.id.button1);
        macro.setVisibility(View.INVISIBLE);
        // The copy controls in these two rows matter only when the popup has several boxes to
        // fill.
        if (size > 1) {
            tr.setVisibility(View.VISIBLE);
            tr1.setVisibility(View.VISIBLE);
        }

        try {
            // alData must not be empty, because the macro lookup reads its first alert. A failed
            // lookup is printed and leaves noteMacro as it was before.
            noteMacro = GenericDAO.getNoteMacro("COMPLIANCE_" + alData.get(0).getComplianceType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        macro.setTag(etComment);
        if (noteMacro != null && noteMacro.length > 0) {
            macro.setVisibility(View.VISIBLE);
        } else {
            macro.setVisibility(View.GONE);
        }
        for (int i = 0; i < size; i++) {
            TextView tv = new TextView(this);
            TableRow tableRow = new TableRow(this);
            tv.setBackgroundResource(R.drawable.cell_shape1);
            tv.setPadding(23, 0, 9, 0);
            tv.setText(alData.get(i).getStatusMessage());
            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setTextSize(14);
            tableRow.addView(tv);
            row.addView(tableRow);

            final EditText el = new EditText(this);
            el.setBackgroundResource(R.drawable.edit_bar_placeholder3);
            el.setTag(alData.get(i));
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            param.setMargins(Utils.convertDpeqvPix(this, 10),
                    Utils.convertDpeqvPix(this, 15),
                    Utils.convertDpeqvPix(this, 10), 0);

            tableRow.setLayoutParams(param);
            tv.setPadding(10, 0, 0, 10);
            alEtCommentBox.add(el);
            el.setHint("Comment Required");

            TableRow tr2 = new TableRow(this);
            tr2.addView(el);

            Button button = new Button(this);
            button.setText("Macro");
            tr2.addView(button);
            el.setTextColor(getResources().getColor(R.color.black));

            el.setTextSize(12);
            row.addView(tr2);

            // Box width is two thirds of the screen minus 30dp, leaving room for the 80dp macro
            // button beside it. On a screen 1080 pixels wide, that is 720 pixels minus 30dp
            // converted to pixels.
            int width = ((dm.widthPixels * 2) / 3)
                    - Utils.convertDpeqvPix(this, 30);
            android.widget.TableRow.LayoutParams params2 = new TableRow.LayoutParams(
                    width, Utils.convertDpeqvPix(this, 50));

            el.setLayoutParams(params2);

            tr2.setLayoutParams(param);

            // The stored note is found by loss, compliance id and type, item id and type, and trip
            // id. StringUtil.toString turns a null trip id into text first.
            ComplianceNotes cn = GenericDAO.getComplianceNotes(Utils.getKeyValue("LOSS_ID_KEY"),
                    alData.get(i).getComplianceId(), alData.get(i).getComplianceType(),
                    alData.get(i).getItemId(), alData.get(i).getItemType(),
                    StringUtil.toString(alData.get(i).getTripId()));
            if (cn != null) {
                el.setText(cn.getNote());
            }

            int width2 = Utils.convertDpeqvPix(this, 80);
            android.widget.TableRow.LayoutParams params3 = new TableRow.LayoutParams(
                    width2, Utils.convertDpeqvPix(this, 50));
            button.setLayoutParams(params3);
            button.setTag(el);
            if (noteMacro != null && noteMacro.length > 0) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
            }
        }
        Button btn = (Button) dlg.findViewById(R.id.imageView1);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(dlg.getCurrentFocus()
                            .getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dlg.dismiss();
            }

        });
        Button btn2 = (Button) dlg.findViewById(R.id.imageView2);
        // For each box with text, this updates the matching note by NoteId, or inserts a new
        // COMPNT note keyed the same way as the lookup. Empty boxes are skipped, so existing notes
        // are not cleared. The alert panel and the fragment are rebuilt after each box; after the
        // loop, the dialog closes and the rule list and panel are rebuilt again. Database errors
        // are ignored.
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (EditText editText : alEtCommentBox) {
                    String note = editText.getText().toString();
                    if (!StringUtil.isEmpty(note)) {
                        ComplianceAlerts comAlert = (ComplianceAlerts) editText
                                .getTag();
                        ComplianceNotes cn = GenericDAO.getComplianceNotes(
                                Utils.getKeyValue("LOSS_ID_KEY"),
                                comAlert.getComplianceId(),
                                comAlert.getComplianceType(),
                                comAlert.getItemId(), comAlert.getItemType(),
                                StringUtil.toString(comAlert.getTripId()));
                        if (cn == null) {
                            ContentValues cv = new ContentValues();
                            cv.put("NoteId", StringUtil.getGuid());
                            cv.put("ProjectId",
                                    Utils.getKeyValue("LOSS_ID_KEY"));
                            cv.put("ComplianceId", comAlert.getComplianceId());
                            cv.put("COMPLIANCETYPE",
                                    comAlert.getComplianceType());
                            cv.put("Note",
                                    editText.getText().toString());
                            // Active is stored as true. The creator name is the first and last
                            // name trimmed, so an empty first name leaves no leading space.
                            cv.put("Active", true);
                            cv.put("CreatedBy",
                                    SupervisorInfo.supervisor_name);
                            cv.put("CreatedOn", StringUtil.getUTCTime2());
                            cv.put("CreatedName",
                                    (SupervisorInfo.supervisor_first_name
                                            + " " + SupervisorInfo.supervisor_last_name)
                                            .trim());
                            cv.put("ItemType", comAlert.getItemType());
                            cv.put("ItemId", comAlert.getItemId());
                            // New notes store the alert's own trip id, the same key the lookup
                            // above uses.
                            cv.put("TRIPID", StringUtil.toString(comAlert.getTripId()));
                            cv.put("NoteType", "COMPNT");

                            try {
                                DBInitializer.getDbHelper().insertRow(
                                        "ComplianceNotes", cv);
                                Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
                            } catch (Throwable e) {
                            }
                        } else {
                            ContentValues cv = new ContentValues();
                            cv.put(
                                    "Note",
                                    editText.getText()
                                            .toString());

                            try {
                                DBInitializer.getDbHelper()
                                        .updateRow("ComplianceNotes",
                                                cv, "NoteId=?",
                                                cn.getNoteId());
                                Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
                            } catch (Throwable e) {
                            }
                            Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
                        }
                    }
                    hascomplaince();
                    populateFragment();
                }
                // The keyboard is hidden before closing. When no view has focus, the failure is
                // printed and the dialog still closes.
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(dlg.getCurrentFocus()
                            .getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dlg.dismiss();
                setStatusRuleList();
                hascomplaince();

            }
        });

        // Copying needs text in the top comment box; without it, only a toast is shown.
        Button btnCpyCom = (Button) dlg.findViewById(R.id.imageView37);
        btnCpyCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isEmpty(etComment.getText().toString())) {
                    showCopyPopup(alEtCommentBox, etComment);
                } else {
                    Utils.showToast(ExportActivity.this, "Please enter comments to copy");
                }
            }
        });

        // The keyboard starts hidden. The window's current attributes are copied first, so the
        // change to full width and centre gravity keeps every other setting.
        try {
            dlg.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dlg.getWindow().getAttributes());

        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;

        dlg.getWindow().setAttributes(layoutParams);
        dlg.show();
    }

    /**
     * Yes writes the top comment into every box, and No fills only the empty ones. With boxes 'x'
     * and '' and top comment 'y', Yes gives 'y','y' and No gives 'x','y'. Neither button does
     * anything if the top comment has become empty.
     */
    private void showCopyPopup(
            final ArrayList<EditText> alEtCommentBox, final EditText s) {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("Warning");
        ad.setMessage("Overwrite existing comments if any");
        ad.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String note = s.getText().toString();
                if (!StringUtil.isEmpty(note)) {
                    for (EditText editText : alEtCommentBox) {
                        editText.setText(note);
                    }
                }
            }
        });
        ad.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String note = s.getText().toString();
                if (!StringUtil.isEmpty(note)) {
                    for (EditText editText : alEtCommentBox) {
                        String toString = editText.getText().toString();
                        if (StringUtil.isEmpty(toString)) {
                            editText.setText(note);
                        }
                    }
                }
            }
        });

        ad.show();
    }

    /**
     * Rebuilds _prc as an indented list for mWarningList. Each program compliance of the loss gets
     * a level-0 header row. A DEV_GEN header is followed by its rule rows, and a DEV_TRIP header
     * by its rule rows once for each active trip. The rule query takes the same arguments for
     * every trip, so 3 trips and 2 rules put 6 rows under the header. The rows' messages become
     * the adapter's labels.
     */
    private void setComplainceRuleList2() {

        if (_prc != null) {
            _prc.clear();
        } else {
            _prc = new ArrayList<ComplainceQuery>();
        }
        ArrayList<ProgramComplaince> prc = GenericDAO.getprogramComplaince(Utils.getKeyValue("LOSS_ID_KEY"));

        if (prc != null && prc.size() > 0) {
            for (ProgramComplaince p : prc) {
                ComplainceQuery complist = new ComplainceQuery();
                complist.set_meg(p.get_complainceName());
                complist.set_levelnum(0);
                _prc.add(complist);
                if ("DEV_GEN".equalsIgnoreCase(p.get_complainceType())) {
                    ArrayList<ComplainceQuery> devgen = GenericDAO.complaincerule(Utils.getKeyValue("LOSS_ID_KEY"), p.get_complainceType(), p.get_complainceName());
                    for (ComplainceQuery y : devgen) {
                        ComplainceQuery complist1 = new ComplainceQuery();
                        complist1.set_meg(y.get_meg());
                        complist1.setComplityp(p.get_complainceType());
                        complist1.set_itemtype(y.get_itemtype());
                        complist1.set_itemid(y.get_itemid());
                        complist1.setCompliid(y.getCompliid());
                        complist1.set_alertlvl(y.get_alertlvl());
                        complist1.set_levelnum(1);
                        _prc.add(complist1);
                    }
                }
                if ("DEV_TRIP".equalsIgnoreCase(p.get_complainceType())) {
                    ArrayList<TripInfo> ali = new ArrayList<TripInfo>();
                    ali = getTrips();
                    if (ali != null && ali.size() > 0) {
                        // getTrips has just filled alTripInfo, so this array gets one slot per
                        // active trip.
                        data = new String[alTripInfo.size()];
                        for (TripInfo t : alTripInfo) {
                            String str = t.getTimeStamp();
                            Date d = DateUtil.convertToDate(str);
                            DateUtil.formatTo12HoursTimeForTrip(d);
                            ArrayList<ComplainceQuery> devtrip = GenericDAO.complaincerule(Utils.getKeyValue("LOSS_ID_KEY"), p.get_complainceType(), p.get_complainceName());
                            for (ComplainceQuery z : devtrip) {
                                ComplainceQuery complist2 = new ComplainceQuery();
                                complist2.set_meg(z.get_meg());
                                complist2.setComplityp(p.get_complainceType());
                                complist2.set_itemtype(z.get_itemtype());
                                complist2.set_itemid(z.get_itemid());
                                complist2.setCompliid(z.getCompliid());
                                complist2.set_alertlvl(z.get_alertlvl());
                                complist2.set_levelnum(1);
                                _prc.add(complist2);
                            }
                        }
                    }
                }
            }
        }

        // Labels are taken from _prc in order, so list position i shows _prc row i.
        String[] s1 = new String[_prc.size()];

        int count = 0;
        for (ComplainceQuery s : _prc) {
            s1[count++] = s.get_meg();
        }

        ic1 = new IconicAdapter1(s1);
        // Any error while setting the adapter is ignored, and the list keeps its previous adapter.
        try {
            mWarningList.setAdapter(ic1);
        } catch (Throwable e) {
        }
    }

    /**
     * Loads the loss's active trips from TRIPINFO in trip order into the alTripInfo field and
     * returns that same list. A query error is ignored, and the trips read so far are returned,
     * which may be none.
     */
    private ArrayList<TripInfo> getTrips() {
        alTripInfo = new ArrayList<TripInfo>();
        Cursor c = null;
        try {
            String[] params = new String[1];
            params[0] = Utils.getKeyValue("LOSS_ID_KEY");

            c = DBInitializer
                    .getDbHelper()
                    .getWritableDatabase()
                    .rawQuery(
                            "SELECT GUID_TX,TIMESTAMP,TRIP,TRIPDAY,TRIP_TYPE FROM TRIPINFO "
                                    + " WHERE LOSS_GUID=? AND ACTIVE='1' ORDER BY TRIP",
                            params);

            while (c.moveToNext()) {
                TripInfo ti = new TripInfo();
                ti.setGuidTx(c.getString(0));
                ti.setTimeStamp(c.getString(1));
                ti.setTrip(c.getInt(2));
                ti.setTripDay(c.getInt(3));
                ti.setTripType(c.getString(4));
                alTripInfo.add(ti);
            }
        } catch (Throwable e) {
        }
        GenericDAO.closeCursor(c);
        return alTripInfo;
    }

    /**
     * Shows the rules of one compliance type and name. The rows are spread into parallel arrays of
     * message, item type, item id, compliance id and compliance type, and an empty value leaves
     * null in its slot. With no rules, it enables both export controls and leaves the list as it
     * was.
     */
    private void setComplainceRuleList(String CompType, String CompName) {

        if (_prc != null) {
            _prc.clear();
        } else {
            _prc = new ArrayList<ComplainceQuery>();
        }
        ArrayList<ComplainceQuery> prc = GenericDAO.complaincerule(Utils.getKeyValue("LOSS_ID_KEY"), CompType, CompName);

        if (prc != null && prc.size() > 0) {
            for (ComplainceQuery x : prc) {
                _prc.add(x);
            }

            String[] s1 = new String[_prc.size()];
            String[] s2 = new String[_prc.size()];
            String[] s3 = new String[_prc.size()];
            String[] s4 = new String[_prc.size()];
            String[] s5 = new String[_prc.size()];

            for (int i = 0; i < s1.length; i++) {
                if (!StringUtil.isEmpty(_prc.get(i).get_meg())) {
                    s1[i] = _prc.get(i).get_meg();
                }
                if (!StringUtil.isEmpty(_prc.get(i).get_itemtype())) {
                    s2[i] = _prc.get(i).get_itemtype();
                }
                if (!StringUtil.isEmpty(_prc.get(i).get_itemid())) {
                    s3[i] = _prc.get(i).get_itemid();
                }
                if (!StringUtil.isEmpty(_prc.get(i).getCompliid())) {
                    s4[i] = _prc.get(i).getCompliid();
                }
                if (!StringUtil.isEmpty(_prc.get(i).getComplityp())) {
                    s5[i] = _prc.get(i).getComplityp();
                }

            }
            // This second pass sets every message, including the empty ones that the first pass
            // left null.
            int counter = 0;
            for (ComplainceQuery s : _prc) {
                s1[counter++] = s.get_meg();
            }

            ic = new IconicAdapter(s1, s2, s3, s4, s5);
            try {
                mWarningList.setAdapter(ic);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            export.setEnabled(true);
            export1.setEnabled(true);
        }
    }

    /**
     * Adapter over the parallel arrays from setComplainceRuleList; its positions also index _prc.
     * Each row is inflated fresh, and convertView is ignored. The row's button text turns the bad
     * color when no compliance note is stored for the row's item id, item type and compliance id.
     */
    class IconicAdapter extends ArrayAdapter {
        String[] _meg, _iId, _iType, _compliid, _compltype;

        IconicAdapter(String[] meg, String[] itype, String[] iid,
                      String[] compliid, String[] compltype) {
            super(ExportActivity.this, R.layout.customexportlist, meg);
            this._meg = meg;
            this._iId = iid;
            this._iType = itype;
            this._compliid = compliid;
            this._compltype = compltype;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View row = inflater.inflate(R.layout.customexportlist, parent,
                    false);
            TextView label = (TextView) row.findViewById(R.id.label);
            LinearLayout lnrRowData = (LinearLayout) row
                    .findViewById(R.id.lnrRowData);

            ImageView icon = (ImageView) row.findViewById(R.id.icon);
            Button button = (Button) row.findViewById(R.id.button10);
            _prc.get(position).get_alertlvl();
            String note = GenericDAO.getcomplnote(_iId[position], _iType[position],
                    _compliid[position]);
            if (StringUtil.isEmpty(note)) {
                button.setTextColor(getResources().getColor(
                        R.color.badColor));
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            label.setText(_meg[position]);
            return (row);
        }

    }

    /**
     * Adapter for the list built by setComplainceRuleList2; each position reads the matching _prc
     * row. Level-0 header rows get a translucent background with no icon or buttons, and
     * setLabelText indents the rule rows. A stored note shows the copy button and forces the
     * yellow icon; without a note, the button text turns the bad color. Every getView call also
     * recomputes the export icon's visibility from all of _prc.
     */
    class IconicAdapter1 extends ArrayAdapter {
        String[] _data;

        IconicAdapter1(String[] data) {
            super(ExportActivity.this, R.layout.customexportlist, data);
            this._data = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View row = inflater.inflate(R.layout.customexportlist, parent,
                    false);
            TextView label = (TextView) row.findViewById(R.id.label);
            ImageView icon = (ImageView) row.findViewById(R.id.icon);

            setLabelText(position, label);
            final Button button = (Button) row.findViewById(R.id.button10);
            final Button copyButton = (Button) row.findViewById(R.id.button26);
            final Button button2 = (Button) row.findViewById(R.id.button28);
            button2.setVisibility(View.GONE);

            LinearLayout lnrRowData = (LinearLayout) row
                    .findViewById(R.id.lnrRowData);
            if (_prc.get(position).get_levelnum() == 0) {
                lnrRowData.setBackgroundColor(getResources().getColor(
                        R.color.translucent));
                icon.setVisibility(View.GONE);
                button.setVisibility(View.GONE);
                copyButton.setVisibility(View.GONE);
                button2.setVisibility(View.GONE);
            }

            ComplainceQuery chk = (_prc.get(position));
            int lvl = chk.get_alertlvl();
            // Export icon visibility follows whether any row in _prc is a hard stop.
            if (hasLevelTwoAlert()) {
                export1.setVisibility(View.GONE);
            } else {
                export1.setVisibility(View.VISIBLE);
            }


            final String compliid = StringUtil.toString(_prc.get(position)
                    .getCompliid());
            final String itemid = StringUtil.toString(_prc.get(position)
                    .get_itemid());
            final String itemtype = StringUtil.toString(_prc.get(position)
                    .get_itemtype());
            StringUtil.toString(_prc.get(position)
                    .getComplityp());
            final String notefld = GenericDAO.getcomplnote(itemid, itemtype,
                    compliid);
            if (!StringUtil.isEmpty(notefld)) {
                copyButton.setVisibility(View.VISIBLE);
                // A row with a note is drawn as level 1 whatever its alert level, so a level-2 row
                // with a note shows yellow instead of red.
                lvl = 1;
            } else {

                button.setTextColor(getResources().getColor(R.color.badColor));
                copyButton.setVisibility(View.GONE);
            }

            // The note button opens the comment popup empty when no note was found while the row
            // was drawn. Otherwise it opens with the note read again at click time.
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (StringUtil.isEmpty(notefld)) {
                        _addmode = true;

                        showCommentPopup(_prc.get(position).get_itemtype(),
                                _prc.get(position).get_itemid(), _prc
                                        .get(position).getCompliid(), _prc
                                        .get(position).getComplityp(), "");
                    } else {
                        String noteFld = GenericDAO.getcomplnote(itemid,
                                itemtype, compliid);
                        showCommentPopup(_prc.get(position).get_itemtype(),
                                _prc.get(position).get_itemid(), _prc
                                        .get(position).getCompliid(), _prc
                                        .get(position).getComplityp(), noteFld);
                    }
                }
            });

            // Reads the row's note again and then shows a 'Copied' message.
            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    GenericDAO.getcomplnote(itemid, itemtype,
                            compliid);
                    Utils.showMessage2(ExportActivity.this, "Copied");
                }
            });
            setIcon(icon, lvl);

            return row;
        }
    }

    /**
     * Returns true as soon as any _prc row has alert level 2; an empty list gives false.
     */
    private boolean hasLevelTwoAlert() {
        for (ComplainceQuery q : _prc) {
            if (q.get_alertlvl() == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Level-1 rows get three leading spaces, so they read as children of the header above them.
     */
    private void setLabelText(int position, TextView label) {
        String adt = "";
        if (_prc.get(position).get_levelnum() == 1) {
            adt = "   ";
        }
        label.setText(adt + _prc.get(position).get_meg());
    }

    private void copytoall(String note) {
    }

    /**
     * Edits the note for one rule row. Save with text stores it through Utils.createComNote and
     * rebuilds the list, so the row's icon and buttons show the new note. Empty text shows 'no
     * data' and closes without saving.
     */
    private void showCommentPopup(final String itemtype, final String itemid,
                                  final String compliid, final String compltype, String note) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.notespopup);
        final Button btnSave = (Button) dialog.findViewById(R.id.btnSave);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        final EditText et = (EditText) dialog.findViewById(R.id.editNotes);
        et.setText(note);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!StringUtil.isEmpty(et.getText().toString())) {

                    Utils.createComNote(et.getText().toString(), itemid, itemtype,
                            compliid, compltype);
                    copytoall(et.getText().toString());
                    dialog.dismiss();
                    setComplainceRuleList2();

                } else {
                    Utils.showMessage1(ExportActivity.this, "no data");
                    dialog.dismiss();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Level 1 shows yellow and 0 the info icon; any other value, such as 2, shows red.
     */
    private void setIcon(ImageView icon, int val) {
        if (val == 1) {
            icon.setImageResource(R.drawable.tripyellow);
        } else if (val == 0) {
            icon.setImageResource(R.drawable.info8483);
        } else {
            icon.setImageResource(R.drawable.tripred);
        }
    }

    /**
     * Shows each exception group name from MitigationExceptionUtils as an Information row in
     * mAlertList. A null or empty map leaves the list as it was. Row order follows the HashMap's
     * key iteration, which is unordered. Tapping a row goes through onItemClick's else branch.
     */
    private void setAlertList() {
        HashMap<String, ArrayList<String>> exceptionLst = MitigationExceptionUtils.getAllExceptions();
        if (exceptionLst == null || exceptionLst.size() == 0) {
            return;
        }
        this.groups = new String[exceptionLst.size()];
        int index = 0;
        for (String nm : exceptionLst.keySet()) {
            this.groups[index] = nm;
            ArrayList<String> children = exceptionLst.get(nm);
            children.size();
            for (String s : children) {
                StringTokenizer st = new StringTokenizer(s, "@");
                if (st.hasMoreTokens()) {
                    st.nextToken();
                    st.nextToken();
                }
            }
            index++;
        }
        RuleListAdapter[] adapter = new RuleListAdapter[groups.length];
        int count = 0;
        for (String grp : groups) {
            Rules rule = new Rules();
            rule.set_type("I");
            rule.set_textCode("Information");
            rule.set_textMessage(groups[count]);
            adapter[count] = new RuleListAdapter(rule.get_type(), rule.get_textCode(),
                    rule.get_textMessage());
            count++;
        }
        ExportRuleListAdapter arrayAdapter = new ExportRuleListAdapter(this, adapter);
        mAlertList.setAdapter(arrayAdapter);
        mAlertList.setOnItemClickListener(this);
    }

    /**
     * Copies the type, text code and message of each rule into an array in the same order, so list
     * positions match the rule list.
     */
    private RuleListAdapter[] getRuleListAdapter(ArrayList<Rules> rules) {
        RuleListAdapter[] adapter = new RuleListAdapter[rules.size()];
        int count = 0;
        for (Rules rule : rules) {
            adapter[count] = new RuleListAdapter(rule.get_type(), rule.get_textCode(),
                    rule.get_textMessage());
            count++;
        }
        return adapter;
    }

    /**
     * Fills the job-complete and next-visit fields from their stored dates; each clear icon is
     * shown only when its date exists.
     */
    void setPadDates() {
        setJobConfirmDate();
        setNextScheduldDate();
    }

    private void setJobConfirmDate() {
        String dt = GenericDAO.getJobConfirmDate();
        if (!StringUtil.isEmpty(dt)) {
            dt = formatdateForDisplay(dt);
            _etJobCompleteDate.setText(dt);
            _ivJbCnf.setVisibility(View.VISIBLE);
        }
    }

    private void setNextScheduldDate() {
        String dt = GenericDAO.getNextScheduleDate();
        if (!StringUtil.isEmpty(dt)) {
            dt = formatdateForDisplay(dt);
            _etNxtScheduleDt.setText(dt);
            _ivNxtSch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For mWarningList, pushes this activity onto the workflow stack and opens the screen named by
     * the tapped rule's form code. The position indexes a freshly loaded rule list, so it points
     * at the tapped row only while getRuleStatusList returns the same rules in the same order as
     * when the list was built. Codes without a case, NONE included, open nothing, but the push
     * still happens. A tap on any other list opens the reading tabs for the final trip and its
     * date.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if (arg0 == mWarningList) {
            WorkflowDialog.pushToStack(this);
            ArrayList<Rules> rules = getStatusRules();
            Rules rul = rules.get(arg2);
            String text = rul.get_formCode();
            TEXTCODE textcode = gettextCode(text);
            switch (textcode) {
                case PICTURE:
                    changeWfActivity(PicCategorySelectActivity.class);
                    break;
                case CTCL:
                    changeWfActivity(Damageinfo.class);
                    break;
                case FORMS:
                    changeWfActivity(RequiredFormsActivity.class);
                    break;
                case ICDM:
                    changeWfActivity(EditDatesActivity.class);
                    break;
                case INSM:
                    // Unlike the other codes, INSM opens the loss form with the loss id and
                    // finishes this activity.
                    changeActivity(CreateLossActivity.class);
                    break;
                case LBPI:
                    changeWfActivity(PicCategorySelectActivity.class);
                    break;
                case MIPI:
                    changeWfActivity(PicCategorySelectActivity.class);
                    break;
                case NTMG:
                    changeWfActivity(LossNotesActivity.class);
                    break;
                case SVDT:
                    changeWfActivity(EditDatesActivity.class);
                    break;
                case DT:
                    changeWfActivity(EditDatesActivity.class);
                    break;
                case EQP:
                    changeWfActivity(EquipmetCategorySelectActivity.class);
                    break;
                default:
                    break;
            }

        } else {
            CachedInfo.globalReadingTrip = MitigationExceptionUtils.getFinalTripValue();
            CachedInfo.globalReadingDate = GenericDAO.getTripDate(CachedInfo.globalReadingTrip);

            Utils.changeActivity(this, ReadingTabActivity.class);
        }
    }

    /**
     * Reloads the rule list and caches it in _alRules, which export() checks for hard stops.
     */
    private ArrayList<Rules> getStatusRules() {
        _alRules = GenericDAO.getRuleStatusList(this);
        return _alRules;
    }

    /**
     * Maps text to a TEXTCODE by exact enum name. Null or empty text gives NONE, and so does any
     * name that valueOf rejects, such as lowercase 'picture', with the rejection printed.
     */
    private TEXTCODE gettextCode(String txtcode) {
        if (StringUtil.isEmpty(txtcode)) {
            return TEXTCODE.NONE;
        }
        TEXTCODE temp = null;

        try {
            temp = TEXTCODE.valueOf(txtcode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (temp != null) {
            return temp;
        }
        return TEXTCODE.NONE;
    }

    /**
     * Stores a note text under key in the lazily created map, replacing any earlier value for that
     * key.
     */
    public void loadNotes(String key, String val) {
        loadHashMap().put(key, val);
    }

    private HashMap<String, String> loadHashMap() {
        if (_hMapNotes == null) {
            _hMapNotes = new HashMap<String, String>();
        }
        return _hMapNotes;
    }

    /**
     * Opens the screen without finishing this activity; a failure is printed instead of thrown.
     */
    private void changeWfActivity(Class cl) {
        try {
            Utils.changeActivity(this, cl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the loss id as the lossGuid extra and finishes this activity, so back does not return
     * here.
     */
    private void changeActivity(Class cl) {
        Intent in = new Intent(this, cl);
        in.putExtra("lossGuid", Utils.getKeyValue("LOSS_ID_KEY"));
        startActivity(in);
        finish();
    }

    /**
     * Back goes through moveBack and is consumed. Every other key returns false without reaching
     * the superclass handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveBack();
            return true;
        }
        return false;
    }

    /**
     * On touch down, focuses the field and shows a DateTimePopup for it. The last constructor flag
     * is false for the job-complete and dry-out fields and true for the next-visit field. After
     * the touch, only the job-complete clear icon stays visible, and only when that field was
     * touched. Returning true consumes the down event; other actions return false.
     */
    private View.OnTouchListener EditText_OnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                EditText edit_txt = (EditText) v;
                edit_txt.requestFocus();
                new DateTimePopup(ExportActivity.this, edit_txt);
                DateTimePopup dp = null;
                if (edit_txt == _etJobCompleteDate
                        || edit_txt == _etDoDate) {
                    dp = new DateTimePopup(ExportActivity.this,
                            edit_txt, 0, "", false);
                } else {
                    dp = new DateTimePopup(ExportActivity.this,
                            edit_txt, 0, "", true);
                }

                dp.show();

                if (edit_txt == _etNxtScheduleDt) {
                    _ivNxtSch.setVisibility(View.GONE);
                    _ivDo.setVisibility(View.GONE);
                    _ivJbCnf.setVisibility(View.GONE);
                } else if (edit_txt == _etJobCompleteDate) {
                    _ivNxtSch.setVisibility(View.GONE);
                    _ivDo.setVisibility(View.GONE);
                    _ivJbCnf.setVisibility(View.VISIBLE);
                } else {
                    _ivNxtSch.setVisibility(View.GONE);
                    _ivDo.setVisibility(View.GONE);
                    _ivJbCnf.setVisibility(View.GONE);
                }

                return true;
            }
            return false;
        }
    };

    /**
     * Reloads the compliance headers and, for each one, opens the screen named by the target id of
     * its first alert, so every header needs at least one alert. Targets other than DATE, LOSS,
     * NOTE, PICTURE and TRIP open nothing.
     */
    class ViewRowEvtHandler implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            alCompAlertHeaders = GenericDAO.getCompAlertHeader(Utils.getKeyValue("LOSS_ID_KEY"));


            for (ComplianceAlerts comp : alCompAlertHeaders) {
                ArrayList<ComplianceAlerts> compAlerts2 = GenericDAO.getComplianceAlerts(Utils.getKeyValue("LOSS_ID_KEY"),
                        comp.getComplianceId());
                TEXTCODE textCode = gettextCode(compAlerts2.get(0).getTargetId());
                switch (textCode) {
                    case DATE:
                        changeWfActivity(EditDatesActivity.class);
                        break;
                    case LOSS:
                        changeWfActivity(LossListActivity.class);
                        break;
                    case NOTE:
                        changeWfActivity(LossNotesActivity.class);
                        break;
                    case PICTURE:
                        changeWfActivity(PicCategorySelectActivity.class);
                        break;
                    case TRIP:
                        changeWfActivity(TripSelectActivity.class);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Routes a compliance row tap by the tag given at construction, not by the tag stored on the
     * view. Before moving, it records this activity in CachedInfo._lastActivity. An empty tag does
     * nothing.
     */
    private class RowClickHandler implements View.OnClickListener {

        String tag, tripId;

        RowClickHandler(String tag, String tripId) {
            this(tag);
            this.tripId = tripId;
        }

        RowClickHandler(String tag) {
            this.tag = tag;
        }

        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            CachedInfo._lastActivity = ExportActivity.this;
            if (!StringUtil.isEmpty(this.tag)) {
                // The OUTSIDE, INSIDE and DEHU targets all open the reading tabs.
                if ("OUTSIDE".equalsIgnoreCase(this.tag)) {
                    Utils.changeActivity(ExportActivity.this, ReadingTabActivity.class);
                } else if ("INSIDE".equalsIgnoreCase(this.tag)) {
                    Utils.changeActivity(ExportActivity.this, ReadingTabActivity.class);
                } else if ("DEHU".equalsIgnoreCase(this.tag)) {
                    Utils.changeActivity(ExportActivity.this, ReadingTabActivity.class);
                } else if ("MMPOINT".equalsIgnoreCase(this.tag)) {
                    Utils.changeActivity(ExportActivity.this, MoistureMapUpdateActivity.class);
                } else if ("NOTE".equalsIgnoreCase(this.tag)) {
                    Utils.changeActivity(ExportActivity.this, LossNotesActivity.class);
                } else if ("DATE".equalsIgnoreCase(this.tag)) {
                    Utils.changeActivity(ExportActivity.this, EditDatesActivity.class);
                } else if ("LOSS".equalsIgnoreCase(this.tag)) {
                    Utils.changeActivity(ExportActivity.this,
                            LossListActivity.class);
                    Intent in = new Intent(ExportActivity.this, CreateLossActivity.class);
                    in.putExtra("lossGuid", Utils.getKeyValue("LOSS_ID_KEY"));
                    startActivity(in);
                    finish();
                } else if ("PICTURE".equalsIgnoreCase(this.tag)) {
                    Utils.changeActivity(ExportActivity.this,
                            PictureGuideActivity.class);
                } else if ("FORMS".equalsIgnoreCase(this.tag)) {
                    Utils.changeActivity(ExportActivity.this,
                            FormSelectActivity.class);
                } else if ("DRYENV".equalsIgnoreCase(this.tag)) {
                    Utils.changeActivity(ExportActivity.this,
                            DryingEnvironmentActivity.class);
                } else if ("DRYAREA".equalsIgnoreCase(this.tag)) {
                    Utils.changeActivity(ExportActivity.this,
                            FpDefinitionActivity.class);
                } else if ("DRYLEVEL".equalsIgnoreCase(this.tag)) {
                    Utils.changeActivity(ExportActivity.this,
                            FpDefinitionActivity.class);
                } else if ("DAMAGEINFO".equalsIgnoreCase(this.tag)) {
                    Utils.changeActivity(ExportActivity.this, Damageinfo.class);
                } else if ("CLASSCAT".equalsIgnoreCase(this.tag)) {
                    // no screen is opened for this target
                } else if ("EQP".equalsIgnoreCase(this.tag)) {
                    Utils.changeActivity(ExportActivity.this,
                            EquipmetCategorySelectActivity.class);
                } else if ("LINEITEM".equalsIgnoreCase(this.tag)) {
                    Utils.changeActivity(ExportActivity.this,
                            LineItemsActivity.class);
                } else if ("PRICING".equalsIgnoreCase(this.tag)) {
                    Utils.changeActivity(ExportActivity.this,
                            CustomPricingModi.class);
                } else if ("TRIP".equalsIgnoreCase(this.tag)) {
                    Utils.changeActivity(ExportActivity.this,
                            TripSelectActivity.class);
                }
            }
        }
    }
}
