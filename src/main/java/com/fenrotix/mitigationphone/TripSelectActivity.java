/*
 * Manages the trips of the loss whose id Utils keeps under LOSS_ID_KEY. It shows
 * TripSelectFragment inside a drawer layout and fills the drawer with workflow steps, each with a
 * red, yellow or green status icon worked out from local database queries. The static
 * selectedPosition indexes alTripInfo, and onResume and onDrawerOpened load the steps for that
 * trip's type through initializeMenuItems, which falls back to the fixed water or fire list, or to
 * the company list, in initializeMenuItems2. A tapped step is mapped to an activity class through
 * keyAndClass or _hmFlowAndClassName. Creating, editing or deleting a trip writes TRIPINFO and
 * TRIPTABLE, calls rearrangeTrips to renumber the trips by timestamp and reassign readings, and
 * then replaces the fragment.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fenrotix.mitigationphone.beans.DefaultPriceList;
import com.fenrotix.mitigationphone.beans.DryArea;
import com.fenrotix.mitigationphone.beans.DryChamber;
import com.fenrotix.mitigationphone.beans.DryOutsideLog;
import com.fenrotix.mitigationphone.beans.FloorObject;
import com.fenrotix.mitigationphone.beans.LineItem;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.ModuleSubscriptionList;
import com.fenrotix.mitigationphone.beans.MoistureReading;
import com.fenrotix.mitigationphone.beans.NotesManager;
import com.fenrotix.mitigationphone.beans.PadInformation;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.beans.TripInfo;
import com.fenrotix.mitigationphone.beans.TripTable;
import com.fenrotix.mitigationphone.beans.TripWorkflowItems;
import com.fenrotix.mitigationphone.beans.WorkGroupItems;
import com.fenrotix.mitigationphone.ui.DateTimePopup;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.DateUtil;
import com.fenrotix.mitigationphone.util.IconUtils;
import com.fenrotix.mitigationphone.util.MitigationExceptionUtils;
import com.fenrotix.mitigationphone.util.PermissionUtils;
import com.fenrotix.mitigationphone.util.ScalingUtilities;
import com.fenrotix.mitigationphone.util.TripUtils;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

/**
 * Some fields are static: selectedPosition, rlsWo, rlsSmt, _hmFlowAndClassName and keyAndClass.
 * Their values are shared by every instance and last as long as the process, so a recreated
 * activity starts with the previous selection.
 */
public class TripSelectActivity extends Activity {

    protected DrawerLayout mDrawerLayout;
    protected RelativeLayout lnrListParent;
    /**
     * Labels for the fixed or company drawer list built by initializeMenuItems2. CustomAdapter
     * reads this array by row position, so it must be filled before that adapter is constructed.
     */
    private String[] _listData = null;
    private TextView tvChat;
    /**
     * Read only in onDrawerOpened, at index selectedPosition, to produce the trip text passed to
     * setPopUpHeaderText.
     */
    String[] data = null;
    private static ListView _lvOptions;
    DrawerIconicAdapter dic;
    DisplayMetrics dm;

    /**
     * Active trips of the loss in TRIP order, rebuilt by getTrips. Every position used by
     * selectedPosition, deleteTrip and editTrip is an index into this list, so it must be reloaded
     * whenever trips are renumbered.
     */
    ArrayList<TripInfo> alTripInfo;
    /**
     * Maps a row position in the fixed list to a fully qualified activity class name. createMap
     * and createFireJobMap each clear it before refilling it, so the last of them to run decides
     * whether getClass(int) reads positions as water rows or as fire rows.
     */
    private static HashMap<Integer, String> _hmFlowAndClassName = new HashMap<Integer, String>();
    ArrayList<DryOutsideLog> _alOutsideLog;
    ArrayList<WorkGroupItems> _alWgItems;
    ArrayList<EditText> alEtCommentBox;
    /**
     * Row positions in the fixed water list, used by createMap, setIconFlags and setIcon. The
     * *_FIRE constants are positions in the shorter fire list. Values repeat across the two sets
     * (FLOORPLANNER_FIRE and WORKAUTHORIZATION are both 2), which is why the two lists get
     * separate maps.
     */
    private static final int DAMAGEINFO = 4;
    private static final int WORKAUTHORIZATION = 2;
    private static final int READINGS = 7;
    private static final int PICTURE = 9;
    private static final int FLOORPLANNER = 3;
    private static final int NOTES = 10;
    private static final int LINEITEMS = 8;
    private static final int EQUIPMENT = 6;
    private static final int CUSTOMPRICING = 12;
    private static final int ESTIMATE = 11;
    private static final int DRYCHAMBER = 5;
    private static final int ACTIONITEMS = 0;
    private static final int FLOORPLANNER_FIRE = 2;
    private static final int DATES_FIRE = 0;
    private static final int WORKAUTHORIZATION_FIRE = 1;
    private static final int PICTURE_FIRE = 4;
    private static final int NOTES_FIRE = 5;
    private static final int CANCEL_FIRE = 7;
    private static final int EXPORTLOSS_FIRE = 6;
    private static final int LINEITEMS_FIRE = 3;
    private static final int DATES = 1;
    private static final int REPORT = 13;
    private static final int EXPORTLOSS = 14;
    private static final int CANCEL = 15;
    private CharSequence mTitle;
    private String[] mPlanetTitles;
    private ListView mDrawerList;
    private CharSequence mDrawerTitle;
    private ActionBarDrawerToggle mDrawerToggle;
    Dialog newTripdlg;
    HashMap<String, EditText> _slaRulesMaps = new HashMap<String, EditText>();
    ImageView ivClose;
    EditText etDate;
    ImageView ivCal;
    private String _fromScreen;
    /**
     * Index into alTripInfo of the trip the drawer works on; -1 means no trip is selected.
     * onResume replaces -1 with the last position once trips are loaded.
     */
    public static int selectedPosition = -1;
    public static ArrayList<ModuleSubscriptionList> rlsWo;
    public static ArrayList<ModuleSubscriptionList> rlsSmt;
    /**
     * Steps for the selected trip's type, loaded by initializeMenuItems or initializeMenuItems3.
     * It is null when no trip is selected or the type has no steps. The drawer adapter has one row
     * more than this list, and click handlers recognise that extra row because its position equals
     * size().
     */
    ArrayList<TripWorkflowItems> alTripWfItems = null;

    /**
     * Guid of the trip just created or edited through the comment popup, passed to
     * Utils.createComments so the comment is attached to that trip.
     */
    String tripId = "";
    /**
     * Trip type read from TRIPINFO or TRIPTABLE just before updateTrip. As a field it keeps its
     * last value when a lookup finds no row.
     */
    String isFinal = "";
    /**
     * These four counters are reset and refilled on each call to getFormColorValue1; their values
     * only reflect the most recent call.
     */
    int workAuthCount = 0;
    int smtFormCount = 0;
    int totalReqCount = 0;
    int signedFormCont = 0;
    private TextView tvPopTrpHdr;
    private TextView trpHeader;

    public enum DynamicWkFlow {
        SMARTITEMS, ACTIONITEMS, DATES, WORKAUTHORIZATION, DTRYINGENVIRONMENTACTIVITY, FLOORPLANNER, DRYCHAMBER, DAMAGEINFO, READINGS, EQUIPMENT, CUSTOMPRICING, LINEITEMS, NOTES, PICTURE, EXPORTLOSS, REPORT, ESTIMATE
    }

    @Override
    protected void onCreate(Bundle savedInstanceSate) {
        // The layout must be set before any findViewById below, since the drawer, its list and the
        // header views all come from tripactivitydrawer.
        super.onCreate(savedInstanceSate);
        setContentView(R.layout.tripactivitydrawer);

        try {
            // A missing extras bundle throws here; the exception is swallowed and _fromScreen
            // stays null.
            _fromScreen = getIntent().getExtras().getString("FROMSCREEN");
        } catch (Exception e) {
        }

        mDrawerTitle = "Trip Manager";
        mTitle = "Trip Manager";
        mPlanetTitles = getResources().getStringArray(R.array.planets_array1);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        lnrListParent = (RelativeLayout) findViewById(R.id.lldrawercontent);
        tvPopTrpHdr = (TextView) findViewById(R.id.tvPopTripHdr);
        tvChat = (TextView) findViewById(R.id.helpchat);

        tvChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Gravity.START | Gravity.LEFT places the shadow on the leading edge for both layout
        // directions.
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
                Gravity.START | Gravity.LEFT);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                R.string.acccode, R.string.access_sd_fail) {
            @Override
            public void onDrawerClosed(View view) {
                // Forces onPrepareOptionsMenu to run again so the action bar items are refreshed
                // once the drawer closes.
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Rebuilds the drawer on every open. When steps are loaded, the list is reloaded
                // for the selected trip's type and the header shows that trip; otherwise the
                // header reads "No trips found" and the fixed or company list is shown. Any
                // exception leaves the drawer as it was.
                try {
                    if (alTripWfItems != null && alTripWfItems.size() > 0) {
                        invalidateOptionsMenu();

                        String tripinfo = data[selectedPosition];
                        initializeMenuItems(alTripInfo.get(selectedPosition).getTripType());
                        setPopUpHeaderText(tripinfo);
                    } else {
                        setPopUpHeaderText("No trips found");
                        initializeMenuItems2();
                    }
                } catch (Exception e) {
                }
            }
        };

        // Registers the toggle so it receives the open and close callbacks above and keeps the
        // home indicator in step with the drawer.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // The fragment is added only after the drawer views are looked up, because
        // populateFragment closes the drawer through lnrListParent.
        populateFragment();
        CachedInfo._lastActivity = this;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.drawermenu4, menu);
        // The context-menu item appears only if the user holds at least one of the two
        // permissions; otherwise the dialog built under contextMenu cannot be reached from the
        // menu.
        boolean show = PermissionUtils.hasPermission("PROASSIST_APPOINTMENTS") || PermissionUtils.hasPermission("PROASSIST_SMSINVITE");
        menu.findItem(R.id.contextMenu).setVisible(show);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each time the menu is prepared, these three items are hidden, whatever the drawer's
        // state.
        mDrawerLayout.isDrawerOpen(lnrListParent);
        MenuItem item = menu.findItem(R.id.action_websearch);
        item.setVisible(false);

        menu.findItem(R.id.button16).setVisible(false);
        menu.findItem(R.id.button15).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Handle action bar actions click
        switch (item.getItemId()) {
            case R.id.action_Home:
                closeAllActivities();
                break;
            case R.id.button16:
                showWorkFlowPopup();
                break;

            case R.id.button15:
                showRecordNewTripDialog(true, null, 0);
                return true;

            case R.id.action_websearch:
                Intent webSearchIntent = new Intent(Intent.ACTION_WEB_SEARCH);
                // resolveActivity is checked first because startActivity throws when no app
                // handles ACTION_WEB_SEARCH; in that case a toast is shown.
                if (webSearchIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(webSearchIntent);
                } else {
                    Toast.makeText(TripSelectActivity.this, "Not available", Toast.LENGTH_LONG).show();
                }

                return true;

            case R.id.contextMenu:
                // Inflate, wrap in a dialog, wire the buttons, then show. The handlers need the
                // dialog object so Cancel can close it.
                View view = inflateView();
                AlertDialog container = createContainer(view);
                setEventHandlers(view, container);
                container.show();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void closeAllActivities() {
        Intent intent = new Intent(TripSelectActivity.this, HomeDrawerActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so the home screen becomes
        // the only one left.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void showWorkFlowPopup() {
        try {
            WorkflowDialog workflowDialog = new WorkflowDialog(TripSelectActivity.this);
            workflowDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            workflowDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears the selection and the cached reading date and trip. Callers follow it with
     * setTripSelectPosition or selectPreviousTrip to choose again; if nothing is chosen, onResume
     * later picks the last trip.
     */
    private void resetTrip() {
        selectedPosition = -1;
        CachedInfo.globalReadingDate = "";
        CachedInfo.globalReadingTrip = 0;
    }

    private View inflateView() {
        // The content view's first child serves only as the parent for layout parameters. With
        // attachToRoot false the view is not added to it, so the dialog can take it instead.
        ViewGroup viewGroup = (ViewGroup) ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        return getLayoutInflater().inflate(R.layout.individuallossuseroptions, viewGroup, false);
    }

    private AlertDialog createContainer(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        AlertDialog container = builder.create();
        container.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        container.getWindow().setGravity(Gravity.BOTTOM);

        // A transparent background, so only the inflated layout shows.
        container.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return container;
    }

    private void setEventHandlers(View view, final AlertDialog container) {
        Button openProAssist = (Button) view.findViewById(R.id.openProAssist);
        openProAssist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity finishes before ProAssistActivity starts, so it is not left under
                // the new screen. The loss id and the LossTripManager originator travel as extras.
                finish();
                Intent intent = new Intent(TripSelectActivity.this, ProAssistActivity.class);
                intent.putExtra("LossId", Utils.getKeyValue("LOSS_ID_KEY"));
                intent.putExtra("OriginatedFrom", WorkflowOriginator.LossTripManager);
                startActivity(intent);
            }
        });

        Button btnCancel = (Button) view.findViewById(R.id.cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.cancel();
            }
        });
    }

    /**
     * A new TripSelectFragment replaces the content frame each time. This is how the trip list is
     * refreshed after a trip is created, edited or deleted, and the drawer is closed afterwards.
     * Any Throwable is printed and ignored.
     */
    private void populateFragment() {
        try {
            TripSelectFragment tripSelectFragment = new TripSelectFragment();
            getFragmentManager().beginTransaction().replace(R.id.content_frame, tripSelectFragment).commit();
            mDrawerLayout.closeDrawer(lnrListParent);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newpConfig) {
        super.onConfigurationChanged(newpConfig);
        // Forwarded so the toggle's indicator matches the new configuration.
        mDrawerToggle.onConfigurationChanged(newpConfig);
    }

    @Override
    public void onResume() {
        // If trips are loaded and nothing is selected, the last position is chosen. Since getTrips
        // orders by TRIP this is the highest-numbered trip; with three trips, -1 becomes 2. With
        // no loaded trips, the drawer is opened instead.
        super.onResume();

        if (alTripInfo != null && alTripInfo.size() > 0) {
            if (selectedPosition == -1) {
                selectedPosition = alTripInfo.size() - 1;
            }
        } else {
            mDrawerLayout.openDrawer(lnrListParent);
        }

        // For a valid selection, the steps of that trip's type are loaded and the trip's timestamp
        // and number are cached in CachedInfo as the global reading date and trip.
        if (selectedPosition != -1 && alTripInfo != null && selectedPosition < alTripInfo.size()) {
            initializeMenuItems(alTripInfo.get(selectedPosition).getTripType());
            mDrawerLayout.openDrawer(lnrListParent);

            CachedInfo.globalReadingDate = (alTripInfo.get(selectedPosition).getTimeStamp());
            CachedInfo.globalReadingTrip = (alTripInfo.get(selectedPosition).getTrip());
        }
    }


    private void setPopUpHeaderText(String actionBarQuickPopupHeaderText) {

        // The search is case sensitive and matches only past the first character. For "1. Trip 2"
        // indexOf("Trip") is 3, and the substring from 8 gives "2", so the header reads "Trip: 2".
        // "No trips found" contains neither "Trip" nor "Day" and is shown whole after "Trip: ".
        if (actionBarQuickPopupHeaderText.indexOf("Trip") > 0) {
            actionBarQuickPopupHeaderText = actionBarQuickPopupHeaderText.substring(
                    actionBarQuickPopupHeaderText.indexOf("Trip") + 5, actionBarQuickPopupHeaderText.length());
        } else if (actionBarQuickPopupHeaderText.indexOf("Day") > 0) {
            actionBarQuickPopupHeaderText = actionBarQuickPopupHeaderText.substring(
                    actionBarQuickPopupHeaderText.indexOf("Day") + 4, actionBarQuickPopupHeaderText.length());
        }

        tvPopTrpHdr.setText("Trip: " + actionBarQuickPopupHeaderText);
    }

    /**
     * Checks whether trip has readings in outside logs, dry logs or moisture readings, in that
     * order, and stops at the first source with a row. Both arguments are bound in order: the loss
     * id to the base query's parent placeholder and the trip to the appended TRIP placeholder. A
     * query error leaves the result false.
     */
    private boolean readingExists(int trip) {
        Cursor cursor = null;
        boolean flag = false;
        String args[] = {Utils.getKeyValue("LOSS_ID_KEY"), String.valueOf(trip)};

        try {
            DBHelper db = DBInitializer.getDbHelper();
            String _sql = getOsLogSql() + " AND DOSL.TRIP=?";
            cursor = db.getWritableDatabase().rawQuery(_sql, args);
            flag = cursor.moveToNext();
            // Each cursor is closed before the variable is reused, so only the last one is left
            // for the finally block.
            GenericDAO.closeCursor(cursor);
            if (!flag) {
                _sql = getDryLogSql() + " AND DOL.TRIP=?";
                cursor = db.getWritableDatabase().rawQuery(_sql, args);
                if (cursor.moveToNext()) {
                    flag = true;
                }
            }

            GenericDAO.closeCursor(cursor);
            if (!flag) {
                _sql = getMMReadingSql() + " AND MR.TRIP=?";
                cursor = db.getWritableDatabase().rawQuery(_sql, args);
                if (cursor.moveToNext()) {
                    flag = true;
                }
            }
        } catch (Throwable th) {
        } finally {
            GenericDAO.closeCursor(cursor);
        }
        return flag;
    }

    /**
     * A trip with readings gets the stronger warning naming them; a trip without readings gets the
     * plain confirmation. Both dialogs run the same deletion steps on confirm.
     */
    void deleteTrip(int i) {
        if (readingExists(alTripInfo.get(i).getTrip())) {
            showAlert(alTripInfo.get(i).getTrip(), alTripInfo.get(i).getTimeStamp());
        } else {
            showConfirmAlert(alTripInfo.get(i).getTrip(), alTripInfo.get(i).getTimeStamp());
        }
    }

    public void initializeMenuItems2() {
        // A company-defined workflow, when getWorkFlowBasedOnInsAndFranchise returns one, takes
        // priority over the fixed lists. The first branch handles an empty or null result.
        _alWgItems = GenericDAO.getWorkFlowBasedOnInsAndFranchise(true);

        if (_alWgItems == null || _alWgItems.size() == 0) {
            // iSJobTypeWater queries the loss on every call, and this method calls it up to four
            // times.
            if (iSJobTypeWater()) {
                createMap();
            } else {
                createFireJobMap();
            }

            // The array is sized from the same list it is filled from just below, so every slot is
            // set.
            _listData = new String[(iSJobTypeWater()) ? Utils.alWkFlowOptions.size() : Utils.alFireJobWkFlow.size()];

            int index = 0;

            if (iSJobTypeWater()) {
                for (final String eachItem : Utils.alWkFlowOptions) {
                    _listData[index++] = eachItem;
                }
            } else { // show fire job menu...
                for (final String eachItem : Utils.alFireJobWkFlow) {
                    _listData[index++] = eachItem;
                }
            }

            _alOutsideLog = GenericDAO.getOsLogs("1");

            // When the loss has no outside logs yet, one outside log and one unaffected log are
            // created, so the reading screens always find both.
            if ((_alOutsideLog == null)
                    || (_alOutsideLog.size() == 0)) {
                saveOsLog(Utils.getKeyValue("LOSS_ID_KEY"));
                saveUnaffectedLog(Utils.getKeyValue("LOSS_ID_KEY"));
            }

            if (iSJobTypeWater()) { // show water menu...
                _alOutsideLog = GenericDAO.getOsLogs("1");
            }

            CustomAdapter ca = new CustomAdapter(this, false);
            mDrawerList.setAdapter(ca);

            mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                    // A row goes to handleEvent only when alTripWfItems is non-null and the row is
                    // not at its size. Otherwise water rows are resolved by their label and fire
                    // rows by their position.
                    if (alTripWfItems != null && i != alTripWfItems.size()) {
                        handleEvent(alTripWfItems.get(i).getWfStepKey());
                    } else if (iSJobTypeWater()) { // check Job type water...
                        handleEventForClientDefWorkFlow(Utils.alWkFlowOptions.get(i));
                    } else { // As Job type is Fire...
                        handleFireJobEvent(i);
                    }
                }
            });

        } else { // company defined...
            // Company-defined list: labels come from each item's display name, and clicks use its
            // step name.
            mDrawerList = (ListView) findViewById(R.id.left_drawer);
            int size = _alWgItems.size();
            _listData = new String[size];

            for (int i = 0; i < size; i++) {
                _listData[i] = _alWgItems.get(i).get_dispNm();
            }

            _alOutsideLog = GenericDAO.getOsLogs("1");

            if ((_alOutsideLog == null)
                    || (_alOutsideLog.size() == 0)) {
                saveOsLog(Utils.getKeyValue("LOSS_ID_KEY"));
                saveUnaffectedLog(Utils.getKeyValue("LOSS_ID_KEY"));
            }

            _alOutsideLog = GenericDAO.getOsLogs("1");
            // CustomAdapter in dynamic mode picks its icons by step name in getView instead of
            // from precomputed flags.
            CustomAdapter adapter = new CustomAdapter(this, true);
            mDrawerList.setAdapter(adapter);

            mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                    handleEvent(_alWgItems.get(i).get_stepNm());
                }
            });
        }
    }

    private void handleFireJobEvent(int optionIndex) {

        // cleanup before hops/skip...
        OutsideReadingActivity._fromScreen = null;

        if ((optionIndex != CANCEL_FIRE)
                && (optionIndex != WORKAUTHORIZATION_FIRE)) {
            switchActivityForFireJob(optionIndex);
        } else {
            if (WORKAUTHORIZATION_FIRE == optionIndex) {
                showFormChoiceDialog();
            } else {
                finish();
            }
        }
    }

    private void switchActivityForFireJob(final int optionIndex) {
        // getClass(optionIndex) is this class's lookup by list position, not Object.getClass().
        // Without a mapped class the tap does nothing.
        Class<Activity> clazz = getClass(optionIndex);

        if (clazz != null) {
            // If the mapped class is this activity, it just finishes. Otherwise the target is
            // started with this activity's class name as FromActivity, and this activity finishes.
            if ((Object) getClass() != clazz) {
                pushToStack();
                Intent intent = new Intent(this, clazz);
                intent.putExtra("FromActivity", getClass().getName());

                // Line items in the fire list open in worksheet mode with an empty area-popup map,
                // set before the intent is started.
                if (LINEITEMS_FIRE == optionIndex) {
                    CachedInfo._goFromLevelAreaSelect = "Worksheet";
                    CachedInfo._hmAreaPopup = new HashMap<>();
                }

                startActivity(intent);
                finish();
            } else {
                this.finish();
            }
        }
    }

    private void showFormChoiceDialog() {
        pushToStack();
        Utils.changeActivity(this, FormSelectActivity.class);
    }

    /**
     * Makes sure CachedInfo._prevWkFlowActivityStack exists; nothing is pushed onto it here.
     */
    private void pushToStack() {
        if (CachedInfo._prevWkFlowActivityStack == null) {
            CachedInfo._prevWkFlowActivityStack = new Stack<>();
        }

    }

    /**
     * Rebuilds the drawer for tripType with the last argument of getTripWfItems set to true
     * instead of false. The extra array slot stays null and no "Show more" label is written.
     * Clicking that last row does nothing.
     */
    private void initializeMenuItems3(String tripType, boolean showAll) {
        String[] stepNames = null;
        alTripWfItems = null;
        // The old adapter is dropped before loading so the list never shows steps of a different
        // trip while the new ones load.
        mDrawerList.setAdapter(null);

        if (!"No trips found".equalsIgnoreCase(tripType)) {
            alTripWfItems = GenericDAO.getTripWfItems(tripType, this, true);
            mDrawerLayout.openDrawer(lnrListParent);
        }

        if (alTripWfItems != null && alTripWfItems.size() > 0) {
            // one extra slot is kept at the end of the list
            stepNames = new String[alTripWfItems.size() + 1];
            Iterator<TripWorkflowItems> iterator = alTripWfItems.iterator();
            int index = 0;

            while (iterator.hasNext()) {
                stepNames[index++] = iterator.next().getWfStepName();
            }
        }

        dic = new DrawerIconicAdapter(stepNames);
        mDrawerList.setAdapter(dic);

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                if (i != alTripWfItems.size()) {
                    handleEvent(alTripWfItems.get(i).getWfStepKey());
                }
            }
        });
    }

    /**
     * Fills the drawer with the steps of tripType plus one extra row. For any type other than "I",
     * the trip type that rearrangeTrips gives trip 1, that row reads "Show more". For four steps
     * of type "M" the labels are the four step names followed by "Show more".
     */
    protected void initializeMenuItems(String tripType) {
        String[] stepNames = null;
        alTripWfItems = null;
        mDrawerList.setAdapter(null);
        int index = 0;

        // The "No trips found" marker skips the database and produces a single "Show all steps"
        // row.
        if (!"No trips found".equalsIgnoreCase(tripType)) {
            alTripWfItems = GenericDAO.getTripWfItems(tripType, this, false);
            mDrawerLayout.openDrawer(lnrListParent);
        }

        if (alTripWfItems != null && alTripWfItems.size() > 0) {
            stepNames = new String[alTripWfItems.size() + 1];
            Iterator<TripWorkflowItems> iterator = alTripWfItems.iterator();

            while (iterator.hasNext()) {
                stepNames[index++] = iterator.next().getWfStepName();
            }

            if (!"I".equalsIgnoreCase(tripType)) {
                stepNames[index] = "Show more";
            }
        } else if ("No trips found".equalsIgnoreCase(tripType)) {
            stepNames = new String[]{"Show all steps"};
        } else { // no steps for this trip type: the fixed or company list, as onDrawerOpened shows
            alTripWfItems = null;
            initializeMenuItems2();
            return;
        }

        dic = new DrawerIconicAdapter(stepNames);
        mDrawerList.setAdapter(dic);

        // A tap on a step row opens that step. Every tap, including the extra last row where
        // position equals size(), then rebuilds the list through initializeMenuItems3 for the
        // selected trip.
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                if (i != alTripWfItems.size()) {
                    handleEvent(alTripWfItems.get(i).getWfStepKey());
                }
                initializeMenuItems3(alTripInfo.get(selectedPosition).getTripType(), true);
            }
        });
    }


    /**
     * Drawer adapter for the fixed lists and the company list built by initializeMenuItems2.
     * iconFlags holds one status code per row (1 green, 2 yellow, 0 red, as setIcon reads them),
     * filled only for fixed lists. Company rows work out their status in getView.
     */
    class CustomAdapter extends ArrayAdapter<Object> {
        boolean _isDynWorkFlow;
        byte[] iconFlags = null;

        public CustomAdapter(Context context, boolean isDynWorkFlow) {
            // Rows come straight from _listData, so that array must be ready before construction;
            // the context argument is not used.
            super(TripSelectActivity.this, R.layout.row32, _listData);
            this._isDynWorkFlow = isDynWorkFlow;

            if (isDynWorkFlow) {
                // In company mode the flags array follows _alWgItems, which has the same length as
                // _listData built from it.
                iconFlags = new byte[_alWgItems.size()];
            } else {
                iconFlags = new byte[_listData.length];
            }

            int size = iconFlags.length;
            // Every row starts as 1, so rows that setIconFlags does not handle, or all rows if it
            // throws, show the green icon.
            byte defaultColorCode = 1;
            for (int i = 0; i < size; i++) {
                iconFlags[i] = defaultColorCode;
            }

            try {
                if (!isDynWorkFlow) {
                    setIconFlags();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void setIconFlags() {
            // Computes each fixed-list row's status once, at construction. The case labels are
            // water-list positions; positions without a case keep the default 1.
            int len = iconFlags.length;

            for (int index = 0; index < len; index++) {
                // Case labels are positions in the fixed water list.
                switch (index) {
                    case ACTIONITEMS:
                        iconFlags[index] = (byte) getActionItemColorCode();
                        break;
                    case DATES:
                        iconFlags[index] = (byte) getDateColorCode1();
                        break;
                    case WORKAUTHORIZATION:
                        iconFlags[index] = (byte) getFormColorValue1();
                        break;

                    case FLOORPLANNER:
                        // Only a floor-plan result of exactly 1 counts as done; every other value
                        // gives red.
                        if (IconUtils.isFloorPlanCompleted() == 1) {
                            iconFlags[index] = 1;
                        } else {
                            iconFlags[index] = 0;  // No Floor Planner
                        }

                        break;

                    case DAMAGEINFO:
                        iconFlags[index] = (byte) getWaterDamageColorCode();
                        break;
                    case DRYCHAMBER:
                        iconFlags[index] = (byte) getDryingChamberImage();
                        break;
                    case EQUIPMENT:
                        iconFlags[index] = (byte) getEquipmentImage();
                        break;
                    case READINGS:
                        iconFlags[index] = (byte) getReadingImage();
                        break;
                    case LINEITEMS:
                        iconFlags[index] = (byte) getLineItemImage();
                        break;
                    case PICTURE:
                        if (!isHasPictures()) {
                            iconFlags[index] = 0;
                        } else {
                            iconFlags[index] = 1;
                        }
                        break;
                    case NOTES:
                        if (!isHasNotes()) {
                            iconFlags[index] = 0;  // No Notes
                        } else {
                            iconFlags[index] = 1;
                        }
                        break;
                    case ESTIMATE:
                        iconFlags[index] = (byte) getPriceListImage();
                        break;
                    case CUSTOMPRICING:
                        iconFlags[index] = (byte) getCustomPricingColorCode();
                        break;
                }
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View row = inflater.inflate(R.layout.row32, parent, false);
            TextView label = (TextView) row.findViewById(R.id.label);
            label.setText(_listData[position]);
            label.setTextColor(Color.BLACK);
            String value = StringUtil.toString(_listData[position]);
            ImageView img = (ImageView) row.findViewById(R.id.icon);
            ImageView img1 = (ImageView) row.findViewById(R.id.icon1);
            img1.setVisibility(View.VISIBLE);

            // Fixed lists use the precomputed flags and position-based pictures; company lists
            // look both up by step name.
            if (!_isDynWorkFlow) {
                setIcon(img, position);
                setIcon3(img1, position);
            } else {
                setDynamicWfIcon2(img, position);
                setIcon2(img1, position);
            }

            // REPORT and EXPORT rows, matched by label, have no completion state, so their status
            // icon is hidden.
            if (("REPORT".equalsIgnoreCase(value))
                    || ("EXPORT".equalsIgnoreCase(value))) {
                img.setVisibility(View.INVISIBLE);
            }

            return row;
        }

        /**
         * Chooses the status icon from the step name of row position in _alWgItems. Most helpers
         * use 1 green, 0 red, 2 yellow, but CLASSNCATEGORY uses 2 green and 1 yellow. A code
         * without a case leaves the layout's default image.
         */
        private void setDynamicWfIcon2(ImageView img, int position) {
            String stepNm = _alWgItems.get(position).get_stepNm();

            // DATES is checked in its own if, so after setting its icon it still runs through the
            // chain below, which it does not match.
            if ("DATES".equalsIgnoreCase(stepNm)) {
                if (getDateColorCode1() == 1) {
                    img.setImageResource(R.drawable.tripgreen);
                } else {
                    img.setImageResource(R.drawable.tripyellow);
                }
            }

            if ("WORKAUTHORIZATION".equalsIgnoreCase(stepNm) || "SMARTITEMS".equalsIgnoreCase(stepNm)) {
                int color = getFormColorValue1();

                switch (color) {
                    case 1:
                        img.setImageResource(R.drawable.tripgreen);
                        break;
                    case 0:
                        img.setImageResource(R.drawable.tripred);
                        break;
                    case 2:
                        img.setImageResource(R.drawable.tripyellow);
                        break;
                }
            } else if ("FLOORPLANNER".equalsIgnoreCase(stepNm)) {
                if (IconUtils.isFloorPlanCompleted() == 1) {
                    img.setImageResource(R.drawable.tripgreen);
                } else {
                    img.setImageResource(R.drawable.tripred); // No Floor Planner
                }
            } else if ("CLASSNCATEGORY".equalsIgnoreCase(stepNm)) {
                // getWorkFlowColorIndex is called with an empty string, and its result uses a
                // different scale from the helpers around it, as the case order shows.
                int colorCd = GenericDAO.getWorkFlowColorIndex("");

                switch (colorCd) {
                    case 2:
                        img.setImageResource(R.drawable.tripgreen);
                        break;
                    case 0:
                        img.setImageResource(R.drawable.tripred);
                        break;
                    case 1:
                        img.setImageResource(R.drawable.tripyellow);
                        break;
                }
            } else if ("DRYCHAMBER".equalsIgnoreCase(stepNm)) {
                int color = getDryingChamberImage();

                switch (color) {
                    case 1:
                        img.setImageResource(R.drawable.tripgreen);
                        break;
                    case 0:
                        img.setImageResource(R.drawable.tripred);
                        break;
                    case 2:
                        img.setImageResource(R.drawable.tripyellow);
                        break;
                }
            } else if ("READINGS".equalsIgnoreCase(stepNm)) {
                int color = getReadingImage();

                switch (color) {
                    case 1:
                        img.setImageResource(R.drawable.tripgreen);
                        break;
                    case 0:
                        img.setImageResource(R.drawable.tripred);
                        break;
                    case 2:
                        img.setImageResource(R.drawable.tripyellow);
                        break;
                }
            } else if ("MOISTUREMAP".equalsIgnoreCase(stepNm)) {
                // A missing moisture map is shown as yellow, not red.
                if (isMoistureReadingExists()) {
                    img.setImageResource(R.drawable.tripgreen);
                } else {
                    img.setImageResource(R.drawable.tripyellow);
                }
            } else if ("EQUIPMENT".equalsIgnoreCase(stepNm)) {
                int color = getEquipmentImage();

                switch (color) {
                    case 1:
                        img.setImageResource(R.drawable.tripgreen);
                        break;
                    case 0:
                        img.setImageResource(R.drawable.tripred);
                        break;
                }
            } else if ("CUSTOMPRICING".equalsIgnoreCase(stepNm)) {
                int color = getCustomPricingColorCode();

                switch (color) {
                    case 1:
                        img.setImageResource(R.drawable.tripgreen);
                        break;
                    case 0:
                        img.setImageResource(R.drawable.tripred);
                        break;
                    case 2:
                        img.setImageResource(R.drawable.tripyellow);
                        break;
                }
            } else if ("LINEITEMS".equalsIgnoreCase(stepNm)) {
                int color = getLineItemImage();

                switch (color) {
                    case 1:
                        img.setImageResource(R.drawable.tripgreen);
                        break;
                    case 0:
                        img.setImageResource(R.drawable.tripred);
                        break;
                }
            } else if ("NOTES".equalsIgnoreCase(stepNm)) {
                if (!isHasNotes()) {
                    img.setImageResource(R.drawable.tripred);  // No Notes
                } else {
                    img.setImageResource(R.drawable.tripgreen);
                }
            } else if ("PICTURE".equalsIgnoreCase(stepNm)) {
                if (!isHasPictures()) {
                    img.setImageResource(R.drawable.tripred);
                } else {
                    img.setImageResource(R.drawable.tripgreen);
                }
            } else if ("EXPORTLOSS".equalsIgnoreCase(stepNm)) {
                // The export and report icons are set and then hidden, so they take up space
                // without being seen.
                img.setImageResource(R.drawable.exportsmall);
                img.setVisibility(View.INVISIBLE);
            } else if ("REPORT".equalsIgnoreCase(stepNm)) {
                img.setImageResource(R.drawable.report2);
                img.setVisibility(View.INVISIBLE);
            } else if ("ASSET".equalsIgnoreCase(stepNm) || "ASSETS".equals(stepNm)) {
                img.setVisibility(View.INVISIBLE);
            } else if ("ESTIMATE".equalsIgnoreCase(stepNm)) {
                int color = getPriceListImage();

                switch (color) {
                    case 1:
                        img.setImageResource(R.drawable.tripgreen);
                        break;
                    case 0:
                        img.setImageResource(R.drawable.tripred);
                        break;
                }
            } else if ("DRYINGENV".equalsIgnoreCase(stepNm)) {
                int color = getDryingEnvColorCode1();
                switch (color) {
                    case 1:
                        img.setImageResource(R.drawable.tripgreen);
                        break;
                    case 0:
                        img.setImageResource(R.drawable.tripred);
                        break;
                }
            } else if ("WATERDAMAGE".equalsIgnoreCase(stepNm)) {
                int color = getWaterDamageColorCode1();

                switch (color) {
                    case 1:
                        img.setImageResource(R.drawable.tripgreen);
                        break;
                    case 0:
                        img.setImageResource(R.drawable.tripred);
                        break;
                    case 2:
                        img.setImageResource(R.drawable.tripyellow);
                        break;
                }
            }
        }

        /**
         * Sets the step-type picture in the second image view by step name. Names not listed keep
         * the layout's default picture.
         */
        private void setIcon2(ImageView img, int position) {

            String stepNm = _alWgItems.get(position).get_stepNm();

            if ("ACTIONITEMS".equalsIgnoreCase(stepNm)) {
                img.setImageResource(R.drawable.alert);
            } else if ("DATES".equalsIgnoreCase(stepNm)) {
                img.setImageResource(R.drawable.calendartrip3);
            } else if ("WORKAUTHORIZATION".equalsIgnoreCase(stepNm)) {
                img.setImageResource(R.drawable.formtrip2);
            } else if ("FLOORPLANNER".equalsIgnoreCase(stepNm)) {
                img.setImageResource(R.drawable.plantrip);
            } else if ("WATERDAMAGE".equalsIgnoreCase(stepNm)) {
                img.setImageResource(R.drawable.floodedhousetrip);
            } else if ("DRYCHAMBER".equalsIgnoreCase(stepNm)) {
                img.setImageResource(R.drawable.heatingtrip);
            } else if ("EQUIPMENT".equalsIgnoreCase(stepNm)) {
                img.setImageResource(R.drawable.toolstrip);
            } else if ("READINGS".equalsIgnoreCase(stepNm)) {
                img.setImageResource(R.drawable.reporttrip);
            } else if ("LINEITEMS".equalsIgnoreCase(stepNm)) {
                img.setImageResource(R.drawable.dropdowntrip);
            } else if ("PICTURE".equalsIgnoreCase(stepNm)) {
                img.setImageResource(R.drawable.picturetrip);
            } else if ("NOTES".equalsIgnoreCase(stepNm)) {
                img.setImageResource(R.drawable.posttrip);
            } else if ("EXPORTLOSS".equalsIgnoreCase(stepNm)) {
                img.setImageResource(R.drawable.uploadtrip);
            } else if ("REPORT".equalsIgnoreCase(stepNm)) {
                img.setImageResource(R.drawable.analyticstrip);
            } else if ("MOISTUREMAP".equalsIgnoreCase(stepNm)) {
                img.setImageResource(R.drawable.reporttrip);
            } else if ("DRYINGENV".equalsIgnoreCase(stepNm)) {
                img.setImageResource(R.drawable.forest);
            } else if ("CUSTOMPRICING".equalsIgnoreCase(stepNm)) {
                img.setImageResource(R.drawable.moneytrip);
            }

        }

        /**
         * Sets the picture by row position in the fixed list. Position 13 has no case and keeps
         * the layout's default.
         */
        private void setIcon3(ImageView img, int position) {
            switch (position) {
                case 0: // Actionitems
                    img.setImageResource(R.drawable.alert);
                    break;
                case 1:
                    img.setImageResource(R.drawable.calendartrip3);
                    break;
                case 2:
                    img.setImageResource(R.drawable.formtrip2);
                    break;
                case 3:
                    img.setImageResource(R.drawable.plantrip);
                    break;
                case 4:
                    img.setImageResource(R.drawable.floodedhousetrip);
                    break;
                case 5:
                    img.setImageResource(R.drawable.heatingtrip);
                    break;
                case 6:
                    img.setImageResource(R.drawable.toolstrip);
                    break;
                case 7:
                    img.setImageResource(R.drawable.reporttrip);
                    break;
                case 8:
                    img.setImageResource(R.drawable.dropdowntrip);
                    break;
                case 9:
                    img.setImageResource(R.drawable.picturetrip);
                    break;
                case 10:
                    img.setImageResource(R.drawable.posttrip);
                    break;
                case 11:
                    img.setImageResource(R.drawable.uploadtrip);
                    break;
                case 12:
                    img.setImageResource(R.drawable.analyticstrip);
                    break;
                case 14:
                    img.setImageResource(R.drawable.reporttrip);
                    break;
                case 15:
                    img.setImageResource(R.drawable.reporttrip);
                    break;
                case 16:
                    img.setImageResource(R.drawable.reporttrip);
                    break;
            }
        }

        /**
         * Positions below CUSTOMPRICING (12) use their iconFlags code; 13 gets the hidden report
         * icon and 14 the export icon. Anything else gets the back arrow: position 12 is not below
         * 12 and is neither 13 nor 14, so it shows backsmall.
         */
        private void setIcon(ImageView img, int index) {

            if (index < CUSTOMPRICING) { // list items
                switch (iconFlags[index]) {
                    case 1:
                        img.setImageResource(R.drawable.tripgreen);
                        break;

                    case 2:
                        img.setImageResource(R.drawable.tripyellow);
                        break;
                    case 0:
                        img.setImageResource(R.drawable.tripred);
                        break;
                }
            } else if (index == REPORT) {  //Report
                img.setImageResource(R.drawable.report2);
                img.setVisibility(View.INVISIBLE);
            } else if (index == EXPORTLOSS) {
                img.setImageResource(R.drawable.exportsmall);
            } else {
                img.setImageResource(R.drawable.backsmall);
            }
        }
    }

    private boolean iSJobTypeWater() {
        // Any job type other than FIRE or CONSTRUCTION counts as water. The type is trimmed and
        // upper-cased first, so " fire " also gives false. The loss is read from the database on
        // each call.
        Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"),
                "1");
        if ((!"FIRE".equals((loss.get_jobType()).trim().toUpperCase()))
                && (!"CONSTRUCTION"
                .equals((loss.get_jobType()).trim().toUpperCase()))) {
            return true;
        }
        return false;
    }

    private void createFireJobMap() {
        // Fills the fire-list positions 0 to 6. CANCEL_FIRE has no entry because
        // handleFireJobEvent finishes the activity for it directly.
        _hmFlowAndClassName.clear();

        _hmFlowAndClassName.put(DATES_FIRE,
                "com.fenrotix.mitigationphone.EditDatesActivity");
        _hmFlowAndClassName.put(WORKAUTHORIZATION_FIRE,
                "com.fenrotix.mitigationphone.WoTemplateSelectActivity");
        _hmFlowAndClassName.put(FLOORPLANNER_FIRE,
                "com.fenrotix.mitigationphone.FpDefinitionActivity");
        _hmFlowAndClassName.put(LINEITEMS_FIRE,
                "com.fenrotix.mitigationphone.LineItemsAreaSelectActivity");
        _hmFlowAndClassName.put(PICTURE_FIRE,
                "com.fenrotix.mitigationphone.PicCategorySelectActivity");
        _hmFlowAndClassName.put(NOTES_FIRE,
                "com.fenrotix.mitigationphone.LossNotesActivity");
        _hmFlowAndClassName.put(EXPORTLOSS_FIRE,
                "com.fenrotix.mitigationphone.ExportActivity");

    }

    private void createMap() {
        // Every water-list constant except CANCEL gets a class name, so a Cancel position resolves
        // to null in getClass(int).
        _hmFlowAndClassName.clear();

        _hmFlowAndClassName.put(ACTIONITEMS,
                "com.fenrotix.mitigationphone.ViewActionItem");
        _hmFlowAndClassName.put(WORKAUTHORIZATION,
                "com.fenrotix.mitigationphone.WoTemplateSelectActivity");
        _hmFlowAndClassName.put(FLOORPLANNER,
                "com.fenrotix.mitigationphone.FpDefinitionActivity");
        _hmFlowAndClassName.put(DAMAGEINFO,
                "com.fenrotix.mitigationphone.ClassAndCategoryinfo");
        _hmFlowAndClassName.put(DRYCHAMBER,
                "com.fenrotix.mitigationphone.SelectDryingChamberActivity");
        _hmFlowAndClassName.put(EQUIPMENT,
                "com.fenrotix.mitigationphone.EquipmetCategorySelectActivity");
        _hmFlowAndClassName.put(READINGS,
                "com.fenrotix.mitigationphone.ReadingTabActivity");
        _hmFlowAndClassName.put(LINEITEMS,
                "com.fenrotix.mitigationphone.LineItemsAreaSelectActivity");
        _hmFlowAndClassName.put(ESTIMATE,
                "com.fenrotix.mitigationphone.PricingTabActivity");
        _hmFlowAndClassName.put(CUSTOMPRICING,
                "com.fenrotix.mitigationphone.CustomPricingActivity");
        _hmFlowAndClassName.put(NOTES,
                "com.fenrotix.mitigationphone.LossNotesActivity");
        _hmFlowAndClassName.put(PICTURE,
                "com.fenrotix.mitigationphone.PicCategorySelectActivity");
        _hmFlowAndClassName.put(DATES,
                "com.fenrotix.mitigationphone.EditDatesActivity");
        _hmFlowAndClassName.put(REPORT,
                "com.fenrotix.mitigationphone.ReportViewerActivity");
        _hmFlowAndClassName.put(EXPORTLOSS,
                "com.fenrotix.mitigationphone.ExportActivity");

    }

    /**
     * Returns null both when the position has no entry and when the named class cannot be loaded.
     * Callers skip navigation on null.
     */
    private Class<Activity> getClass(int index) {
        Class<Activity> clazz = null;
        String val = _hmFlowAndClassName.get(index);

        try {
            if (val != null) {
                clazz = (Class<Activity>) Class.forName(val);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return clazz;
    }

    private void handleEventForClientDefWorkFlow(String item) {
        // Matches the row's label text, ignoring case, to a screen. A label not listed here does
        // nothing. Readings always opens on tab 0, and Pictures goes through picturetrack's rule
        // check.
        if ("Action Items".equalsIgnoreCase(item)) {
            viewActionItems();
        } else if ("Dates".equalsIgnoreCase(item)) {
            Utils.changeActivity(this, EditDatesActivity.class);
        } else if ("Forms".equalsIgnoreCase(item)) {
            Utils.changeActivity(this, FormSelectActivity.class);
        } else if ("Sketch".equalsIgnoreCase(item)) {
            Utils.changeActivity(this, FpDefinitionActivity.class);
        } else if ("Affected Area".equalsIgnoreCase(item) || "WATERDAMAGE".equalsIgnoreCase(item)) {
            Utils.changeActivity(this, Damageinfo.class);
        } else if ("Dry Chambers".equalsIgnoreCase(item)) {
            Utils.changeActivity(this, SelectDryingChamberActivity.class);
        } else if ("Readings".equalsIgnoreCase(item)) {
            ReadingTabActivity._lastReadingTab = 0;
            Utils.changeActivity(this, ReadingTabActivity.class);
        } else if ("Equipment".equalsIgnoreCase(item)) {
            Utils.changeActivity(this, EquipmetCategorySelectActivity.class);
        } else if ("Line Items".equalsIgnoreCase(item)) {
            Utils.changeActivity(this, LineItemsActivity.class);
        } else if ("Pictures".equalsIgnoreCase(item)) {
            picturetrack(Utils.getKeyValue("LOSS_ID_KEY"));
        } else if ("Notes".equalsIgnoreCase(item)) {
            Utils.changeActivity(this, LossNotesActivity.class);
        } else if ("Export".equalsIgnoreCase(item)) {
            Utils.changeActivity(this, ExportActivity.class);
        } else if ("Report".equalsIgnoreCase(item)) {
            Utils.changeActivity(this, ReportViewerActivity.class);
        } else if ("Estimate".equalsIgnoreCase(item)) {
            Utils.changeActivity(this, PricingTabActivity.class);
        } else if ("Custom Pricing".equalsIgnoreCase(item)) {
            Utils.changeActivity(this, CustomPricingActivity.class);
        }
    }

    private void viewActionItems() {
        // Opens action items for the whole loss (parent type GLOBAL) and finishes this activity.
        Intent action = new Intent(this, ViewActionItem.class);
        action.putExtra("parentType", "GLOBAL");
        action.putExtra("lossid", Utils.getKeyValue("LOSS_ID_KEY"));
        startActivity(action);
        finish();
    }

    private void handleEvent(String item) {

        // The reading tab is set before the lookup because READINGS and MOISTUREMAP both map to
        // ReadingTabActivity and differ only in the tab it opens (0 or 3). ACTIONITEMS and PICTURE
        // have their own handlers and return early.
        if ("MOISTUREMAP".equalsIgnoreCase(item)) {
            ReadingTabActivity._lastReadingTab = 3;
        } else if ("READINGS".equalsIgnoreCase(item)) {
            ReadingTabActivity._lastReadingTab = 0;
        } else if ("ACTIONITEMS".equalsIgnoreCase(item)) {
            viewActionItems();
            return;
        } else if ("PICTURE".equalsIgnoreCase(item)) {
            picturetrack(Utils.getKeyValue("LOSS_ID_KEY"));
            return;
        }

        // Keys missing from keyAndClass, such as ESTIMATE, CLASSNCATEGORY or ASSET, produce no
        // navigation.
        String obj = keyAndClass.get(item);

        if (!StringUtil.isEmpty(obj)) {
            Class<Activity> clazz = getClass(obj);
            if (clazz != null) {
                Utils.changeActivity(this, clazz);
            }
        }

    }

    /**
     * Step key to fully qualified activity class, filled once by the static initializer below.
     * WORKAUTHORIZATION goes to FormSelectActivity here, while the fixed water list maps its
     * position to WoTemplateSelectActivity.
     */
    static HashMap<String, String> keyAndClass = new HashMap<String, String>();

    static {

        keyAndClass.put("ACTIONITEMS", "com.fenrotix.mitigationphone.ViewActionItem");
        keyAndClass.put("WORKAUTHORIZATION", "com.fenrotix.mitigationphone.FormSelectActivity");
        keyAndClass.put("DATES", "com.fenrotix.mitigationphone.EditDatesActivity");
        keyAndClass.put("DRYINGENV", "com.fenrotix.mitigationphone.DryingEnvironmentActivity");
        keyAndClass.put("FLOORPLANNER", "com.fenrotix.mitigationphone.FpDefinitionActivity");
        keyAndClass.put("WATERDAMAGE", "com.fenrotix.mitigationphone.Damageinfo");

        keyAndClass.put("DRYCHAMBER", "com.fenrotix.mitigationphone.SelectDryingChamberActivity");
        keyAndClass.put("EQUIPMENT", "com.fenrotix.mitigationphone.EquipmetCategorySelectActivity");

        keyAndClass.put("READINGS", "com.fenrotix.mitigationphone.ReadingTabActivity");
        keyAndClass.put("MOISTUREMAP", "com.fenrotix.mitigationphone.ReadingTabActivity");
        keyAndClass.put("PICTURE", "com.fenrotix.mitigationphone.PicCategorySelectActivity");

        keyAndClass.put("NOTES", "com.fenrotix.mitigationphone.LossNotesActivity");
        keyAndClass.put("EXPORTLOSS", "com.fenrotix.mitigationphone.ExportActivity");

        keyAndClass.put("CUSTOMPRICING", "com.fenrotix.mitigationphone.CustomPricingActivity");
        keyAndClass.put("LINEITEMS", "com.fenrotix.mitigationphone.LineItemsActivity");
        keyAndClass.put("REPORT", "com.fenrotix.mitigationphone.ReportViewerActivity");
    }

    /**
     * Public overload of the lookup, taking a class name. It prints a ClassNotFoundException and
     * returns null.
     */
    public Class<Activity> getClass(String name) {
        Class<Activity> clazz = null;

        try {
            clazz = (Class<Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return clazz;
    }

    ArrayList<TripInfo> getTrips() {
        // Replaces alTripInfo with a new list of the loss's active TRIPINFO rows in TRIP order. If
        // the query fails midway it returns the rows read so far, an empty list at worst, never
        // null.
        alTripInfo = new ArrayList<TripInfo>();
        Cursor cursor = null;
        TripInfo tripInfo;

        try {
            String args[] = {Utils.getKeyValue("LOSS_ID_KEY")};
            String _sql = "SELECT GUID_TX,TIMESTAMP,TRIP,TRIPDAY,TRIP_TYPE FROM TRIPINFO  WHERE LOSS_GUID=? AND ACTIVE='1' ORDER BY TRIP";

            DBHelper db = DBInitializer.getDbHelper();
            cursor = db.getWritableDatabase().rawQuery(_sql, args);

            while (cursor.moveToNext()) {
                tripInfo = new TripInfo();
                tripInfo.setGuidTx(cursor.getString(0));
                tripInfo.setTimeStamp(cursor.getString(1));
                tripInfo.setTrip(cursor.getInt(2));
                tripInfo.setTripDay(cursor.getInt(3));
                tripInfo.setTripType(cursor.getString(4));
                alTripInfo.add(tripInfo);
            }
        } catch (Throwable th) {
        } finally {
            GenericDAO.closeCursor(cursor);
        }

        return alTripInfo;
    }


    /**
     * Gets a date from MitigationExceptionUtils.getMaxDateForFinalTrip and asks getLatestTrip for
     * the trip of that date. The formatted current time is computed but not kept.
     */
    private static int getLatestTripValue() {
        Calendar calendar = Calendar.getInstance();
        StringUtil.formatDate(calendar.getTimeInMillis());
        String maxDate = MitigationExceptionUtils.getMaxDateForFinalTrip();
        return MitigationExceptionUtils.getLatestTrip(maxDate);
    }

    /**
     * Moisture readings joined through mapping point, floor object and level, where the level's
     * PARENT_ID_TX is the loss, and where a null or '1' ACTIVE counts as active at every step. The
     * query ends with the loss placeholder so callers can append a trip filter. Column 1 is the
     * reading time and column 2 the mapping point id.
     */
    private String getMMReadingSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT MR.UNIQUEID,MR.TIMESTAMP,MR.PARENTID FROM MOISTUREREADING MR");
        sb.append("  INNER JOIN MoistureMappingPoints MPT");
        sb.append(" ON MPT.UNIQUEID = MR.PARENTID");
        sb.append("  INNER JOIN FLOOROBJECT FO ON MPT.PARENTID=FO.UNIQUEID");
        sb.append("  INNER JOIN DRY_LEVEL DL ON FO.FLOORID=DL.GUID_TX");
        sb.append("  AND (MR.ACTIVE='1' OR MR.ACTIVE IS NULL) AND (MPT.ACTIVE='1' OR MPT.ACTIVE IS NULL)");
        sb.append(" AND (FO.ACTIVE='1' OR FO.ACTIVE IS NULL) AND (DL.ACTIVE='1' OR DL.ACTIVE IS NULL)");
        sb.append(" AND DL.PARENT_ID_TX=?");
        return sb.toString();
    }

    /**
     * Dry-log details joined through log and chamber to the loss. Column 0 is the detail guid and
     * column 1 its timestamp, which updateDryLog uses to find the trip.
     */
    private String getDryLogSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT DOL.GUID_TX,DOL.LOG_DET_TS FROM DRY_LOG_DETAIL DOL");
        sb.append(" INNER JOIN DRY_LOG DL");
        sb.append(" ON DL.GUID_TX=DOL.PARENT_ID_TX");
        sb.append(" INNER JOIN DRY_CHAMBER DC ON DC.GUID_TX=DL.PARENT_ID_TX");
        sb.append("  AND (DOL.ACTIVE='1' OR DOL.ACTIVE IS NULL) ");
        sb.append(" AND (DL.ACTIVE='1' OR DL.ACTIVE IS NULL) AND (DC.ACTIVE='1' OR DC.ACTIVE IS NULL)");
        sb.append(" AND DC.PARENT_ID_TX=?");
        return sb.toString();
    }

    /**
     * Outside-log details of the loss with the same column layout as getDryLogSql, so callers can
     * treat all three reading sources the same way.
     */
    private String getOsLogSql() {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT DOSL.GUID_TX,DOSL.LOG_DET_TS FROM DRY_OUTSIDE_LOG_DETAIL ");
        sb.append(" DOSL INNER JOIN DRY_OUTSIDE_LOG DOL ON DOL.GUID_TX=DOSL.PARENT_ID_TX");
        sb.append("  AND (DOSL.ACTIVE='1' OR DOSL.ACTIVE IS NULL) AND (DOL.ACTIVE='1' OR DOL.ACTIVE IS NULL) AND DOL.PARENT_ID_TX=?");
        return sb.toString();
    }

    /**
     * The confirm steps must run in this order. Readings are deactivated while the trip still has
     * its old number; once resetTrip(trip) shifts later trips down, TRIP=? would match the next
     * trip's readings instead.
     */
    private void showAlert(final int trip, final String dateIn) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle("Warning");
        adb.setMessage(Html.fromHtml("<B>This operation will delete all associated readings with this trip.</B>\n Do you still want to continue?"));
        adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deactivateTrip(trip);
                deactivateReadings(trip);
                resetTrip(trip);
                rearrangeTrips();
                resetTrip();
                // The deleted trip's own date picks the trip just before it, so the user lands on
                // a nearby trip and not the first one.
                selectPreviousTrip(DateUtil.formatTo24Hours(DateUtil.convertToDate(dateIn)));
                populateFragment();
            }
        });

        adb.setNegativeButton("No", null);

        AlertDialog container = adb.create();
        container.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        container.getWindow().setGravity(Gravity.BOTTOM);
        container.show();
    }

    /**
     * Soft-deletes the trip in both tables. Only TRIPTABLE is also marked dirty. Errors are
     * swallowed.
     */
    private void deactivateTrip(final int trip) {
        try {
            DBHelper db = DBInitializer.getDbHelper();
            db.tryExecute("UPDATE TRIPINFO SET ACTIVE=0 WHERE TRIP=? AND LOSS_GUID=?", trip + "", Utils.getKeyValue("LOSS_ID_KEY"));
            db.tryExecute("UPDATE TRIPTABLE SET ACTIVE=0,DIRTY=1 WHERE TRIP=? AND LOSSID=?", trip + "", Utils.getKeyValue("LOSS_ID_KEY"));
        } catch (Throwable e) {
        }

    }

    /**
     * Soft-deletes every outside, dry-log and moisture reading on trip for this loss, setting
     * ACTIVE 0 and dirty 1, and finally refreshes the loss timestamp. Each source has its own
     * cursor, closed before the next source runs.
     */
    private void deactivateReadings(final int trip) {
        ContentValues cv = null;
        DBHelper db = DBInitializer.getDbHelper();
        String[] params = {Utils.getKeyValue("LOSS_ID_KEY"), String.valueOf(trip)};
        Cursor cursor = null;
        Cursor cursor1 = null;
        Cursor cursor2 = null;
        String _sql = getOsLogSql() + " AND DOSL.TRIP=?";
        cursor = db.getWritableDatabase().rawQuery(_sql, params);
        while (cursor.moveToNext()) {
            cv = new ContentValues();
            cv.put("ACTIVE", "0");
            cv.put("dirty", 1);
            db.updateRow("DRY_OUTSIDE_LOG_DETAIL", cv, "GUID_TX=?", cursor.getString(0));
        }
        GenericDAO.closeCursor(cursor);

        _sql = getDryLogSql() + " AND DOL.TRIP=?";
        cursor1 = db.getWritableDatabase().rawQuery(_sql, params);
        while (cursor1.moveToNext()) {
            cv = new ContentValues();
            cv.put("ACTIVE", "0");
            cv.put("dirty", 1);
            db.updateRow("DRY_LOG_DETAIL", cv, "GUID_TX=?", cursor1.getString(0));
        }

        GenericDAO.closeCursor(cursor1);
        _sql = getMMReadingSql() + " AND MR.TRIP=?";
        cursor2 = db.getWritableDatabase().rawQuery(_sql, params);
        ArrayList<MoistureReading> alMoistureReadings = null;
        while (cursor2.moveToNext()) {
            cv = new ContentValues();
            cv.put("ACTIVE", "0");
            cv.put("dirty", 1);
            db.updateRow("MOISTUREREADING", cv, "UNIQUEID=?", cursor2.getString(0));
            try {
                // the mapping point goes too once it has no active readings left
                alMoistureReadings = GenericDAO.getMoistureReadings(cursor2.getString(2), "1");
                if ((alMoistureReadings == null) || (alMoistureReadings.size() == 0)) {
                    deletePoint(cursor2.getString(2));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        GenericDAO.closeCursor(cursor2);
        Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
    }

    /**
     * Marks the mapping point inactive and dirty instead of removing the row.
     */
    private void deletePoint(String guid) {
        try {
            DBHelper db = DBInitializer.getDbHelper();
            db.tryExecute("UPDATE MoistureMappingPoints SET ACTIVE='0',dirty=1 WHERE UNIQUEID=?", guid);
        } catch (Throwable th) {
        }
    }

    /**
     * Same deletion steps as showAlert, wrapped in a catch so a failure in any step is printed and
     * the remaining steps are skipped.
     */
    private void showConfirmAlert(final int trip, final String dateIn) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle("Warning");
        adb.setMessage("Are you sure, you wish to delete this trip?");
        adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    System.out.println(trip);
                    deactivateTrip(trip);
                    deactivateReadings(trip);
                    resetTrip(trip);
                    rearrangeTrips();
                    resetTrip();
                    selectPreviousTrip(DateUtil.formatTo24Hours(DateUtil.convertToDate(dateIn)));
                    populateFragment();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        });
        adb.setNegativeButton("No", null);

        AlertDialog container = adb.create();
        container.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        container.getWindow().setGravity(Gravity.BOTTOM);
        container.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.show();
    }

    /**
     * Closes the gap left by the deleted trip in both tables. Deleting trip 2 of four turns trips
     * 3 and 4 into 2 and 3. Trip 1 is then set to type 'I', and readings are reassigned from their
     * timestamps.
     */
    private void resetTrip(final int trip) {
        try {
            DBHelper db = DBInitializer.getDbHelper();
            // The trip number is concatenated into the SQL while the loss id is bound as a
            // parameter.
            db.tryExecute("UPDATE TRIPINFO SET TRIP=TRIP-1,TRIPDAY=TRIPDAY-1 WHERE TRIP>" + trip + " AND "
                    + " ACTIVE='1' AND LOSS_GUID=?", Utils.getKeyValue("LOSS_ID_KEY"));
            db.tryExecute("UPDATE TRIPTABLE SET TRIP=TRIP-1,TRIPDAY=TRIPDAY-1 WHERE TRIP>" + trip + " AND "
                    + " LOSSID=? AND (IFNULL(ACTIVE,1)=1)", Utils.getKeyValue("LOSS_ID_KEY"));
            db.tryExecute("UPDATE TRIPINFO SET TRIP_TYPE='I' WHERE TRIP=1 AND "
                    + " ACTIVE='1' AND LOSS_GUID=?", Utils.getKeyValue("LOSS_ID_KEY"));
            db.tryExecute("UPDATE TRIPTABLE SET TRIP_TYPE='I' WHERE TRIP=1 AND "
                    + " LOSSID=? AND (IFNULL(ACTIVE,1)=1)", Utils.getKeyValue("LOSS_ID_KEY"));

            updateReadingData();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Renumbers active trips in timestamp order, writing the same value to TRIP and TRIPDAY. If
     * trips A, B, C have numbers 1, 2, 3 but C is earlier than B, they become A 1, C 2, B 3. Both
     * tables are matched by GUID_TX.
     */
    private void rearrangeTrips() {

        String args[] = {Utils.getKeyValue("LOSS_ID_KEY")};
        Cursor cursor = null;
        try {
            DBHelper db = DBInitializer.getDbHelper();
            StringBuilder sb = new StringBuilder();
            sb.append("SELECT TIMESTAMP,MINDATE,MAXDATE,TRIP,TRIPDAY,GUID_TX FROM TRIPINFO ");
            sb.append("WHERE LOSS_GUID=? AND ACTIVE='1' order by TIMESTAMP");
            cursor = db.getWritableDatabase().rawQuery(sb.toString(), args);
            int i = 1;
            // renumber the active trips in timestamp order
            while (cursor.moveToNext()) {
                db.tryExecute("UPDATE TRIPINFO SET TRIP=" + i + ",TRIPDAY=" + i + " WHERE LOSS_GUID=? AND ACTIVE='1' AND GUID_tX='" + cursor.getString(5) + "'", Utils.getKeyValue("LOSS_ID_KEY"));
                db.tryExecute("UPDATE TRIPTABLE SET TRIP=" + i + ",TRIPDAY=" + i + " WHERE LOSSID=? AND (IFNULL(ACTIVE,1)=1) AND GUID_tX='" + cursor.getString(5) + "'", Utils.getKeyValue("LOSS_ID_KEY"));
                i++;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            GenericDAO.closeCursor(cursor);
        }

        try {
            DBHelper db = DBInitializer.getDbHelper();
            // After renumbering, trip 1 becomes 'I' and every later trip not marked 'F' becomes
            // 'M', so a final trip keeps its type wherever it lands.
            db.tryExecute("UPDATE TRIPINFO SET TRIP_TYPE='I' WHERE TRIP=1 AND LOSS_GUID=? AND ACTIVE='1'", Utils.getKeyValue("LOSS_ID_KEY"));
            db.tryExecute("UPDATE TRIPINFO SET TRIP_TYPE='M' WHERE TRIP>1 AND TRIP_TYPE <> 'F' AND LOSS_GUID=? AND ACTIVE='1'", Utils.getKeyValue("LOSS_ID_KEY"));

            db.tryExecute("UPDATE TRIPTABLE SET TRIP_TYPE='I' WHERE TRIP=1 AND LOSSID=? AND (IFNULL(ACTIVE,1)=1)", Utils.getKeyValue("LOSS_ID_KEY"));
            db.tryExecute("UPDATE TRIPTABLE SET TRIP_TYPE='M' WHERE TRIP>1 AND TRIP_TYPE <> 'F' AND LOSSID=? AND (IFNULL(ACTIVE,1)=1)", Utils.getKeyValue("LOSS_ID_KEY"));

            updateReadingData();
        } catch (Throwable ex) {
        }
        try {
            DBHelper db = DBInitializer.getDbHelper();
            // TRIPINFO is emptied for the loss here, so after this method its rows for the loss
            // are only those that TripUtils.updateTripInfo inserts; the TRIPTABLE changes above
            // remain.
            db.tryExecute("DELETE FROM tripinfo WHERE LOSS_GUID=?", Utils.getKeyValue("LOSS_ID_KEY"));
        } catch (Throwable ex) {
        }
        TripUtils.updateTripInfo(Utils.getKeyValue("LOSS_ID_KEY"));
        TripUtils.updateReadingData();
    }

    /**
     * Reassigns trip numbers for all three reading sources. Only the moisture step is wrapped here
     * because the other two catch their own errors.
     */
    private void updateReadingData() {
        updateOSLog();
        updateDryLog();
        try {
            updateMMReading();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * For each moisture reading of the loss, getTripAndTripDay maps the reading time to {{trip,
     * tripDay}}. A trip of 0 means no trip matches, and the row is left alone. A time that maps to
     * {{2, 2}} gets TRIP 2, TRIPDAY 2 and the guid of trip 2 as TRIPID.
     */
    private void updateMMReading() {
        DBHelper db = null;
        Cursor cursor = null;
        int[][] tripinfo = null;
        String args[] = {Utils.getKeyValue("LOSS_ID_KEY")};
        String _sql = getMMReadingSql();

        try {
            db = DBInitializer.getDbHelper();
            cursor = db.getWritableDatabase().rawQuery(_sql, args);
            ContentValues cv;
            while (cursor.moveToNext()) {
                tripinfo = MitigationExceptionUtils.getTripAndTripDay(cursor.getString(1));
                if (tripinfo[0][0] != 0) {
                    cv = new ContentValues();
                    cv.put("TRIP", tripinfo[0][0]);
                    cv.put("TRIPDAY", tripinfo[0][1]);
                    cv.put("TRIPID", GenericDAO.getTripGuid(tripinfo[0][0]));
                    db.updateRow("MOISTUREREADING", cv, "UNIQUEID=?", cursor.getString(0));
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            GenericDAO.closeCursor(cursor);
        }
    }

    /**
     * Same reassignment as updateMMReading for dry-log details, keyed on LOG_DET_TS. Errors end
     * the loop silently.
     */
    private void updateDryLog() {
        int[][] tripinfo = null;
        DBHelper db = null;
        Cursor cursor = null;
        String args[] = {Utils.getKeyValue("LOSS_ID_KEY")};
        String _sql = getDryLogSql();

        try {
            db = DBInitializer.getDbHelper();
            ContentValues cv;
            cursor = db.getWritableDatabase().rawQuery(_sql, args);
            while (cursor.moveToNext()) {
                tripinfo = MitigationExceptionUtils.getTripAndTripDay(cursor.getString(1));
                if (tripinfo[0][0] != 0) {
                    cv = new ContentValues();
                    cv.put("TRIP", tripinfo[0][0]);
                    cv.put("TRIPDAY", tripinfo[0][1]);
                    cv.put("TRIPID", GenericDAO.getTripGuid(tripinfo[0][0]));
                    db.updateRow("DRY_LOG_DETAIL", cv, "GUID_TX=?", cursor.getString(0));
                }
            }
        } catch (Throwable ex) {
        } finally {
            GenericDAO.closeCursor(cursor);
        }
    }

    /**
     * Same reassignment for outside-log details. Rows whose time maps to trip 0 keep their current
     * trip.
     */
    private void updateOSLog() {
        int[][] tripinfo = null;
        DBHelper db = null;
        Cursor cursor = null;
        String args[] = {Utils.getKeyValue("LOSS_ID_KEY")};
        String _sql = getOsLogSql();
        ContentValues cv;

        try {
            db = DBInitializer.getDbHelper();
            cursor = db.getWritableDatabase().rawQuery(_sql, args);
            while (cursor.moveToNext()) {
                tripinfo = MitigationExceptionUtils.getTripAndTripDay(cursor.getString(1));
                cv = new ContentValues();
                if (tripinfo[0][0] != 0) {
                    cv.put("TRIP", tripinfo[0][0]);
                    cv.put("TRIPDAY", tripinfo[0][1]);
                    cv.put("TRIPID", GenericDAO.getTripGuid(tripinfo[0][0]));
                    db.updateRow("DRY_OUTSIDE_LOG_DETAIL", cv, "GUID_TX=?", cursor.getString(0));
                }
            }
        } catch (Throwable ex) {
        } finally {
            GenericDAO.closeCursor(cursor);
        }
    }

    void editTrip(int i) {
        // Reads the stored timestamp of the trip at list position i and opens the trip dialog in
        // edit mode.
        Cursor cursor = null;
        String[] params = {(alTripInfo.get(i).getTrip()) + "", Utils.getKeyValue("LOSS_ID_KEY")};
        String tripDate = "";
        try {
            DBHelper db = DBInitializer.getDbHelper();
            cursor = db.getWritableDatabase().rawQuery("SELECT TIMESTAMP FROM TRIPINFO WHERE TRIP=? and active='1' and loss_guid=?", params);
            if (cursor.moveToNext()) {
                tripDate = cursor.getString(0);
            }

        } catch (Throwable th) {
        } finally {
            GenericDAO.closeCursor(cursor);
        }

        tripDate = DateUtil.formatTo24Hours(DateUtil.convertToDate(tripDate));

        // The trip number passed to the dialog is derived again from the normalized timestamp, not
        // taken from alTripInfo, so it matches what the overlap checks will compute.
        String trip = MitigationExceptionUtils.getTripAndTripDay(tripDate)[0][0] + "";
        showRecordNewTripDialog(false, tripDate, Integer.parseInt(trip));

    }


    /**
     * Reloads the trips and selects the one GenericDAO.getPreviousTrip returns for dateIn, caching
     * dateIn and that trip number. If that number is not in the list, the first trip is selected
     * with its own timestamp. With no trips, the selection stays -1.
     */
    private void selectPreviousTrip(final String dateIn) {
        alTripInfo = getTrips();
        selectedPosition = -1;
        try {
            if (alTripInfo != null && alTripInfo.size() > 0) {
                int trip = GenericDAO.getPreviousTrip(dateIn);
                int size = alTripInfo.size();

                for (int i = 0; i < size; i++) {
                    if (alTripInfo.get(i).getTrip() == trip) {
                        selectedPosition = i;
                        CachedInfo.globalReadingDate = dateIn;
                        CachedInfo.globalReadingTrip = trip;
                        break;
                    }
                }
            }

            if (selectedPosition == -1) {
                if (alTripInfo != null && alTripInfo.size() > 0) {
                    selectedPosition = 0;
                    CachedInfo.globalReadingDate = (alTripInfo.get(0).getTimeStamp());
                    CachedInfo.globalReadingTrip = (alTripInfo.get(0).getTrip());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * After a save, selects the trip that contains the date in etDate and caches that date and
     * trip. If no trip matches, selectedPosition keeps its value, which is -1 right after
     * resetTrip.
     */
    private void setTripSelectPosition() {
        alTripInfo = getTrips();
        String dateIn = "";

        if ((alTripInfo != null) && (alTripInfo.size() > 0)) {
            dateIn = DateUtil.formatTo24Hours(DateUtil.convertToDate(etDate.getText().toString()));
            int trip = GenericDAO.getTrip(dateIn);
            int size = alTripInfo.size();

            for (int i = 0; i < size; i++) {
                if (alTripInfo.get(i).getTrip() == trip) {
                    selectedPosition = i;
                    CachedInfo.globalReadingDate = dateIn;
                    CachedInfo.globalReadingTrip = trip;
                    break;
                }
            }
        }
    }

    /**
     * Shown when another trip lies close to the requested time. The message gives that trip's
     * start in 12-hour form, and OK saves anyway through addTripRecord.
     */
    private void showTripExistsWarning(final boolean newTrip, final CheckBox cb, final int trip, final TripTable triptableobj) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle("Warning");

        String str = "A trip ( " + DateUtil.formatTo12Hrs(DateUtil.convertToDate(triptableobj.getMinDate())) + " ) exists close to the created trip ";
        adb.setMessage(str + "\n \n Do you want to create a new trip anyway ?");

        adb.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                addTripRecord(newTrip, cb, trip);
            }
        });

        adb.setNegativeButton("Cancel", null);

        adb.show();
    }

    private void addTripRecord(final boolean newTrip, final CheckBox cb, final int trip) {
        Cursor cursor = null;

        // Times inside the allowed range are saved straight away. Others go to showCommentPopup,
        // which runs the same save only after a comment is entered.
        if (Utils.isTimeInRange(etDate.getText().toString())) {

            if (newTrip) {
                createNewTrip(etDate.getText().toString(), cb.isChecked());
            } else {
                String args[] = {trip + "", Utils.getKeyValue("LOSS_ID_KEY")};
                try {
                    DBHelper db = DBInitializer.getDbHelper();
                    // The trip's current type is read before updating so the edit keeps it. If no
                    // active row matches, isFinal keeps whatever it last held.
                    cursor = db.getWritableDatabase().rawQuery("SELECT TRIP_TYPE FROM TRIPINFO WHERE TRIP=? AND LOSS_GUID=? AND ACTIVE='1'", args);
                    if (cursor.moveToNext()) {
                        isFinal = cursor.getString(0);
                    }
                } catch (Throwable ex) {
                } finally {
                    GenericDAO.closeCursor(cursor);
                }
                updateTrip(etDate.getText().toString(), trip, isFinal);

            }
            try {
                // createNewTrip may already have dismissed and cleared newTripdlg, so it is
                // checked for null before dismissing.
                if (newTripdlg != null) {
                    newTripdlg.dismiss();
                    newTripdlg = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            resetTrip();
            setTripSelectPosition();
            populateFragment();
        } else {
            // out of the allowed range, a comment is required
            showCommentPopup(newTripdlg, etDate.getText().toString(), trip, isFinal, cb.isChecked(), newTrip);
        }
    }

    /**
     * With newtrip true, day and trip are ignored and the final-trip checkbox is shown. With
     * false, the dialog edits trip, starting from day, and the checkbox is hidden. An existing
     * newTripdlg is reused.
     */
    public void showRecordNewTripDialog(final boolean newtrip, final String day, final int trip) {
        if (newTripdlg == null) {
            newTripdlg = new Dialog(this, R.style.MaterialDialogSheet);
        }

        try {
            // requestWindowFeature must come before setContentView. A reused dialog already has
            // content, so the call throws and is caught here.
            newTripdlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        newTripdlg.setContentView(R.layout.recordnewtripui);
        newTripdlg.getWindow().setGravity(Gravity.BOTTOM);
        newTripdlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        Button factor_Dismiss = (Button) newTripdlg.findViewById(R.id.buttonFactorDetails);
        factor_Dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newTripdlg.dismiss();
                newTripdlg = null;
            }
        });

        ivClose = (ImageView) newTripdlg.findViewById(R.id.imageView1);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newTripdlg.dismiss();
                newTripdlg = null;
            }
        });

        final CheckBox cb = (CheckBox) newTripdlg.findViewById(R.id.checkBox1);
        float scale = getResources().getDisplayMetrics().density;
        // Converts 10 dp to pixels with rounding; at density 2.0 this gives (int) 20.5, which is
        // 20 pixels added to each side.
        int dpAsPixels = (int) (10 * scale + 0.5f);
        cb.setPadding(cb.getPaddingLeft() + dpAsPixels, cb.getPaddingTop() + dpAsPixels, cb.getPaddingRight() + dpAsPixels, cb.getPaddingBottom() + dpAsPixels);

        if (!newtrip) {
            cb.setVisibility(View.GONE);
        }

        ivCal = (ImageView) newTripdlg.findViewById(R.id.imageViewInfo);

        Button rename_ok = (Button) newTripdlg.findViewById(R.id.button1);
        rename_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Checks run in order: a date must be entered, it must not be before the loss
                // date, and it must not overlap an existing trip. A new trip close to another one
                // gets the warning dialog before saving.
                if (!StringUtil.isEmpty(etDate.getText().toString())) {
                    String lossdate = StringUtil.toString(GenericDAO.getLossDate(Utils.getKeyValue("LOSS_ID_KEY")));
                    // The loss date's slashes become dashes, then formatdateForDisplay normalizes
                    // it further, so convertToDate gets the same shape as the trip date.
                    lossdate = reformatDate(lossdate);

                    Date lossdatefinal = DateUtil.convertToDate(formatdateForDisplay(lossdate));
                    Date tripDate = DateUtil.convertToDate(etDate.getText().toString());
                    if (tripDate.before(lossdatefinal)) {
                        showErrorPopup("Trip date should not be before loss date.");
                        etDate.setText("");
                    } else if (!isSameTrip(etDate.getText().toString())) {
                        if (newtrip) {
                            TripTable tt = MitigationExceptionUtils.getTripTable(etDate.getText().toString());
                            if (tt != null) {
                                showTripExistsWarning(newtrip, cb, trip, tt);
                            } else {
                                addTripRecord(newtrip, cb, trip);
                            }
                            mDrawerLayout.openDrawer(lnrListParent);
                        } else {
                            addTripRecord(newtrip, cb, trip);
                        }
                    } else {
                        Utils.showMessage1(TripSelectActivity.this, "Trip already exists with given start time.");
                    }
                } else {
                    etDate.setError("Required");
                }
            }
        });

        etDate = (EditText) newTripdlg.findViewById(R.id.editText1);
        // The field is disabled and has no input type, so a date can only come from the
        // DateTimePopup.
        etDate.setEnabled(false);

        if (!newtrip) {
            etDate.setText(DateUtil.formatTo24Hours(DateUtil.convertToDate(day)));
        }

        etDate.setInputType(android.text.InputType.TYPE_NULL);

        etDate.setTag("1");

        etDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // ACTION_DOWN opens a popup bound to the touched field and consumes the event.
                // Returning false for other actions lets them pass through.
                if (action == MotionEvent.ACTION_DOWN) {
                    EditText text = (EditText) v;
                    new DateTimePopup(TripSelectActivity.this, etDate);
                    DateTimePopup popup;

                    if (text == etDate) {
                        popup = new DateTimePopup(TripSelectActivity.this, text, 0, "", false);
                    } else {
                        popup = new DateTimePopup(TripSelectActivity.this, text, 0, "", true);
                    }

                    popup.show();
                    return true;
                }

                return false;
            }
        });

        ivCal.setOnClickListener(new View.OnClickListener() {
            // The calendar icon opens the popup bound to etDate, whatever state the field is in.
            public void onClick(View pView) {
                etDate.setTag("1");
                new DateTimePopup(TripSelectActivity.this, etDate).show();
            }
        });

        newTripdlg.show();
    }

    private String reformatDate(String lossdate) {
        // Only slashes are replaced; other separators pass through unchanged.
        return lossdate.replaceAll("/", "-");
    }

    /**
     * Replaces the "T" separator with a space, the URL-encoded colon "%3A" with ":", and slashes
     * with dashes, then reformats in 12-hour form. If parsing fails, the substituted string is
     * returned as is.
     */
    private String formatdateForDisplay(String date) {
        date = date.replaceAll("T", " ");
        date = date.replaceAll("%3A", ":");
        date = date.replaceAll("/", "-");
        try {
            date = DateUtil.formatTo12Hours(DateUtil.convertToDate(date));
        } catch (Exception ex) {

        }
        return date;
    }

    private void showErrorPopup(String message) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle("Warning");
        adb.setMessage(message);

        adb.setPositiveButton("Ok", null);
        adb.show();
    }

    /**
     * Asks for a comment when the trip time is outside the allowed range, showing GenericDAO's
     * range message above the box. addNew selects create or edit, and cbChecked marks a new trip
     * as final.
     */
    private void showCommentPopup(final Dialog dialog, final String date, final int trip, final String tripType, final boolean cbChecked, final boolean addNew) {
        final Dialog dlg = new Dialog(this);

        String dateTripString = "";
        dateTripString = GenericDAO.getAllowedTripRangeMessage();

        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.datecommentpopup2);
        Button ivDisp = (Button) dlg.findViewById(R.id.imageView2);
        alEtCommentBox = new ArrayList<EditText>();
        LinearLayout layout = (LinearLayout) dlg.findViewById(R.id.lnrDataRows);
        layout.removeAllViews();

        final TableRow row = new TableRow(this);
        final EditText etCommentBox = new EditText(this);
        etCommentBox.setBackgroundResource(R.drawable.edit_bar_placeholder3);

        final TextView tv = new TextView(this);
        tv.setTextColor(getResources().getColor(R.color.lt_black));
        row.addView(tv);
        tv.setText(dateTripString);

        layout.addView(row);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Margins of 10, 15 and 10 dp are converted to pixels before use; the bottom margin is 0.
        params1.setMargins(Utils.convertDpeqvPix(this, 10), Utils.convertDpeqvPix(this, 15), Utils.convertDpeqvPix(this, 10), 0);
        row.setLayoutParams(params1);

        tv.setPadding(Utils.convertDpeqvPix(this, 10), Utils.convertDpeqvPix(this, 10), Utils.convertDpeqvPix(this, 10), Utils.convertDpeqvPix(this, 10));

        alEtCommentBox.add(etCommentBox);
        etCommentBox.setHint("Comment Required");
        etCommentBox.setHintTextColor(getResources().getColor(R.color.menubarColor));
        etCommentBox.setTextColor(getResources().getColor(R.color.lt_black));

        final TableRow trEditTxtView = new TableRow(this);
        trEditTxtView.addView(etCommentBox);
        layout.addView(trEditTxtView);
        TableRow.LayoutParams params2 = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        etCommentBox.setLayoutParams(params2);

        params2.setMargins(Utils.convertDpeqvPix(this, 10), Utils.convertDpeqvPix(this, 15), Utils.convertDpeqvPix(this, 10), Utils.convertDpeqvPix(this, 10));

        int width = Utils.convertDpeqvPix(TripSelectActivity.this, 100);
        int height = Utils.convertDpeqvPix(TripSelectActivity.this, 50);
        TableRow.LayoutParams params = new TableRow.LayoutParams(width, height);
        Button btn = new Button(this);
        btn.setText("Macro");
        btn.setLayoutParams(params);

        btn.setTag(etCommentBox);
        btn.setBackgroundResource(R.color.transparent);
        btn.setVisibility(View.GONE);

        // When getSlaRules1 returns 1, the comment box and save button are hidden, so the dialog
        // can only be closed and nothing is saved. With 0 the box is shown.
        int IsSlaRules1 = GenericDAO.getSlaRules1();

        if (IsSlaRules1 == 1) {
            etCommentBox.setVisibility(View.GONE);
            ivDisp.setVisibility(View.GONE);

        } else if (IsSlaRules1 == 0) {
            etCommentBox.setVisibility(View.VISIBLE);
        }


        ivDisp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty comment blocks the save with a message. Otherwise the trip is created
                // or updated, the dialog closes, the selection and fragment are refreshed, and the
                // comment is stored against tripId under "TRIP".
                if (!StringUtil.isEmpty(etCommentBox.getText().toString())) {
                    if (addNew) {

                        // createNewTrip returns an empty string when the time overlaps an existing
                        // trip, and tripId then holds that empty string.
                        tripId = createNewTrip(date, cbChecked);
                        Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
                    } else {
                        // get the guid_tx value.....
                        String args[] = {Utils.getKeyValue("LOSS_ID_KEY")};
                        // For an edit, the trip's type and guid come from its active TRIPTABLE row
                        // so the comment can be tied to that guid.
                        String _sql = "SELECT TRIP_TYPE,GUID_TX FROM TRIPTABLE WHERE TRIP=" + trip + " AND LOSSID=? AND (IFNULL(ACTIVE,1)=1)";
                        Cursor cursor = null;

                        try {
                            DBHelper db = DBInitializer.getDbHelper();
                            cursor = db.getWritableDatabase().rawQuery(_sql, args);
                            if (cursor.moveToNext()) {
                                isFinal = cursor.getString(0);
                                tripId = cursor.getString(1);
                            }
                        } catch (Throwable th) {
                        } finally {
                            GenericDAO.closeCursor(cursor);
                        }
                        updateTrip(date, trip, isFinal);
                    }
                    dlg.dismiss();
                    resetTrip();
                    setTripSelectPosition();
                    populateFragment();
                    Utils.createComments(etCommentBox.getText().toString(), tripId, "TRIP");
                } else {
                    Utils.showMessage1(TripSelectActivity.this, "Comments are mandatory to save the record");
                }
            }

        });

        Button btnClose = (Button) dlg.findViewById(R.id.imageView1);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        dlg.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        dlg.show();
    }

    private void showExitConfirmation() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle("Information");
        adb.setMessage("");

        adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        adb.setNegativeButton("No", null);

        adb.show();
    }

    /**
     * Normalizes the date twice through convertToDate and formatTo24Hours so it matches the stored
     * format, then returns true and shows a message when it overlaps an existing trip.
     */
    private boolean isSameTrip(String Date) {
        boolean isSameTrip = false;
        String _newDate = "";

        _newDate = DateUtil.formatTo24Hours(DateUtil.convertToDate(Date));
        _newDate = DateUtil.formatTo24Hours(DateUtil.convertToDate(_newDate));

        if (MitigationExceptionUtils.tripExists(_newDate)) {
            isSameTrip = true;
            Utils.showMessage1(TripSelectActivity.this, "Given time overlaps with an existing trip.");
        }
        return isSameTrip;
    }

    /**
     * Moves trip to the time in date. Overlapping times are refused with a message. Readings of
     * the trip take the new time first, then TRIPTABLE is updated, and rearrangeTrips renumbers by
     * the new time.
     */
    private void updateTrip(String date, int trip, String tripType) {
        Date _date = DateUtil.convertToDate(date);
        String _newDate = DateUtil.formatTo24Hours(_date);

        MitigationExceptionUtils.getTripAndTripDay(date);

        if (MitigationExceptionUtils.tripExists(DateUtil.formatTo24Hours(DateUtil.convertToDate(_newDate)))) {
            Utils.showMessage1(TripSelectActivity.this, "Given time overlaps with an existing trip.");
            return;
        }

        Calendar currentTime = Calendar.getInstance();
        currentTime.setTime(_date);
        // Adding zero minutes leaves the time unchanged, so MAXDATE is written equal to MINDATE.
        currentTime.add(Calendar.MINUTE, 0);
        String maxdate = DateUtil.formatTo24Hours(new Date(currentTime.getTimeInMillis()));
        ContentValues contentvalues = new ContentValues();

        contentvalues.put("MINDATE", _newDate);
        contentvalues.put("MAXDATE", maxdate);
        contentvalues.put("UPDATE_USER_ID", SupervisorInfo.supervisor_id);
        contentvalues.put("UPDATE_DT", StringUtil.getUTCTime2());
        contentvalues.put("dirty", 1);

        try {
            DBHelper db = DBInitializer.getDbHelper();
            // Readings are retimed while the trip still has its old number, since their queries
            // select by that number.
            updateReadingTimeStamp(_newDate, trip);
            db.updateRow("TRIPTABLE", contentvalues, "ACTIVE=1 AND TRIP=? AND LOSSID=?", String.valueOf(trip), Utils.getKeyValue("LOSS_ID_KEY"));
            Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));

            rearrangeTrips();
        } catch (Throwable throwable) {
        }
    }

    /**
     * Gives every reading of trip the new timestamp and the guid of trip number trip, across all
     * three reading sources.
     */
    private void updateReadingTimeStamp(String _newDate, int trip) {
        updateOsLogTs(_newDate, trip);
        updateDryLogTs(_newDate, trip);
        updateMrReadingTs(_newDate, trip);
    }

    private void updateOsLogTs(String date, int trip) {
        String params[] = {Utils.getKeyValue("LOSS_ID_KEY"), trip + ""};
        Cursor cursor = null;
        // TRIP is not qualified by a table alias here; the base query's parameter order (loss,
        // then trip) still matches params.
        String _sql = getOsLogSql() + " AND TRIP=?";
        try {
            DBHelper db = DBInitializer.getDbHelper();
            cursor = db.getWritableDatabase().rawQuery(_sql, params);
            ContentValues cv;
            while (cursor.moveToNext()) {
                cv = new ContentValues();
                cv.put("LOG_DET_TS", date);
                cv.put("TRIPID", GenericDAO.getTripGuid(trip));
                db.updateRow("DRY_OUTSIDE_LOG_DETAIL", cv, "GUID_TX=?", cursor.getString(0));
            }
        } catch (Throwable th) {
        } finally {
            GenericDAO.closeCursor(cursor);
        }
    }

    private void updateDryLogTs(String date, int trip) {
        String[] params = {Utils.getKeyValue("LOSS_ID_KEY"), trip + ""};
        Cursor cursor = null;
        String _sql = getDryLogSql() + " AND TRIP=?";
        try {
            DBHelper db = DBInitializer.getDbHelper();
            cursor = db.getWritableDatabase().rawQuery(_sql, params);
            ContentValues cv;
            while (cursor.moveToNext()) {
                cv = new ContentValues();
                cv.put("LOG_DET_TS", date);
                cv.put("TRIPID", GenericDAO.getTripGuid(trip));
                db.updateRow("DRY_LOG_DETAIL", cv, "GUID_TX=?", cursor.getString(0));
            }
        } catch (Throwable th) {
        } finally {
            GenericDAO.closeCursor(cursor);
        }
    }

    private void updateMrReadingTs(String date, int trip) {
        String[] params = {Utils.getKeyValue("LOSS_ID_KEY"), trip + ""};
        Cursor cursor = null;
        String _sql = getMMReadingSql() + " AND TRIP=?";
        try {
            DBHelper db = DBInitializer.getDbHelper();
            cursor = db.getWritableDatabase().rawQuery(_sql, params);
            ContentValues cv;
            while (cursor.moveToNext()) {
                cv = new ContentValues();
                cv.put("TIMESTAMP", date);
                cv.put("TRIPID", GenericDAO.getTripGuid(trip));
                db.updateRow("MOISTUREREADING", cv, "UNIQUEID=?", cursor.getString(0));
            }
        } catch (Throwable th) {
        } finally {
            GenericDAO.closeCursor(cursor);
        }
    }

    /**
     * Inserts a trip in TRIPINFO and TRIPTABLE with a single shared guid, then renumbers
     * everything by timestamp. Returns the guid, or an empty string for an overlapping time.
     */
    private String createNewTrip(String timeStamp, boolean cbVal) {
        Date _date = DateUtil.convertToDate(timeStamp);
        String _newDate = DateUtil.formatTo24Hours(_date);
        MitigationExceptionUtils.getTripAndTripDay(timeStamp);
        _newDate = DateUtil.formatTo24Hours(DateUtil.convertToDate(_newDate));

        boolean newTrip = true;

        // Whether this is the first trip is decided from alTripInfo as last loaded, not from a new
        // query.
        if (alTripInfo != null && alTripInfo.size() != 0) {
            newTrip = false;
        } else {
            mDrawerLayout.openDrawer(lnrListParent);
        }

        // Only later trips are checked for overlap; the first trip has nothing to overlap.
        if (!newTrip && MitigationExceptionUtils.tripExists(_newDate)) {
            Utils.showMessage1(TripSelectActivity.this, "Given time overlaps with an existing trip.");
            return "";
        }

        if (newTrip) {
            DBHelper db = null;
            db = DBInitializer.getDbHelper();
            ContentValues cv = new ContentValues();
            String guid = StringUtil.getGuid();
            Date date1 = DateUtil.convertToDate(timeStamp);
            cv.put("GUID_TX", guid);
            cv.put("LOSS_GUID", Utils.getKeyValue("LOSS_ID_KEY"));
            cv.put("TIMESTAMP", DateUtil.formatTo24Hours(date1));

            // The first trip is always trip 1 of type 'I', and its checkbox value is ignored.
            cv.put("TRIP", 1);
            cv.put("TRIPDAY", 1);
            cv.put("TRIP_TYPE", "I");

            cv.put("MINDATE", DateUtil.formatTo24Hours(date1));
            Calendar currentTime = Calendar.getInstance();
            currentTime.setTime(date1);
            currentTime.add(Calendar.MINUTE, 0);
            Date lastDay = new Date(currentTime.getTimeInMillis());

            cv.put("MAXDATE", DateUtil.formatTo24Hours(lastDay));
            cv.put("ACTIVE", 1);
            try {
                db.insertRow("TRIPINFO", cv);
            } catch (Throwable th) {
            }

            ContentValues contentvalues = new ContentValues();
            contentvalues.put("LOSS_ID_NB", Utils.getKeyValue("LOSS_ID_KEY"));
            contentvalues.put("MINDATE", DateUtil.formatTo24Hours(date1));
            contentvalues.put("MAXDATE", DateUtil.formatTo24Hours(lastDay));

            contentvalues.put("TRIP", 1);
            contentvalues.put("TRIPDAY", 1);
            contentvalues.put("GUID_TX", guid);
            contentvalues.put("LOSSID", Utils.getKeyValue("LOSS_ID_KEY"));
            contentvalues.put("ACTIVE", 1);

            contentvalues.put("TRIP_TYPE", "I");
            contentvalues.put("CREATION_DT", StringUtil.getUTCTime2());
            contentvalues.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
            contentvalues.put("dirty", 1);

            try {
                db.insertRow("TRIPTABLE", contentvalues);
            } catch (Throwable th) {
            }
            rearrangeTrips();
            Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
            return guid;
        } else {
            String guid = StringUtil.getGuid();
            DBHelper db = DBInitializer.getDbHelper();
            ContentValues cv = new ContentValues();
            Date date1 = DateUtil.convertToDate(timeStamp);
            cv.put("GUID_TX", guid);
            cv.put("LOSS_GUID", Utils.getKeyValue("LOSS_ID_KEY"));
            cv.put("TIMESTAMP", DateUtil.formatTo24Hours(date1));
            // A later trip is appended after the last loaded one. rearrangeTrips then moves it by
            // time: with trips 1, 2, 3 and a new time between trips 1 and 2, it becomes 2 and the
            // old 2 and 3 become 3 and 4.
            int trip = alTripInfo.get(alTripInfo.size() - 1).getTrip() + 1;
            cv.put("TRIP", trip);
            cv.put("TRIPDAY", trip);
            if (cbVal) {
                cv.put("TRIP_TYPE", "F");
            } else {
                cv.put("TRIP_TYPE", "M");
            }

            cv.put("ACTIVE", 1);
            cv.put("MINDATE", DateUtil.formatTo24Hours(date1));

            Calendar currentTime = Calendar.getInstance();
            currentTime.setTime(date1);
            currentTime.add(Calendar.MINUTE, 0);
            Date lastDay = new Date(currentTime.getTimeInMillis());

            cv.put("MAXDATE", DateUtil.formatTo24Hours(lastDay));
            try {
                db.insertRow("TRIPINFO", cv);
            } catch (Throwable th) {
            }

            ContentValues contentvalues = new ContentValues();
            contentvalues.put("LOSS_ID_NB", Utils.getKeyValue("LOSS_ID_KEY"));
            contentvalues.put("MINDATE", DateUtil.formatTo24Hours(date1));
            contentvalues.put("MAXDATE", DateUtil.formatTo24Hours(lastDay));
            contentvalues.put("TRIP", trip);
            contentvalues.put("TRIPDAY", trip);
            contentvalues.put("LOSSID", Utils.getKeyValue("LOSS_ID_KEY"));
            contentvalues.put("GUID_TX", guid);
            if (cbVal) {
                contentvalues.put("TRIP_TYPE", "F");
            } else {
                contentvalues.put("TRIP_TYPE", "M");
            }

            contentvalues.put("ACTIVE", 1);
            contentvalues.put("CREATION_DT", StringUtil.getUTCTime2());
            contentvalues.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
            contentvalues.put("dirty", 1);

            try {
                db.insertRow("TRIPTABLE", contentvalues);
            } catch (Throwable th) {
            }
            rearrangeTrips();
            // In this branch the trip dialog is dismissed here, so callers must not assume
            // newTripdlg is still set.
            newTripdlg.dismiss();
            newTripdlg.cancel();
            newTripdlg = null;

            resetTrip();
            populateFragment();
            Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
            return guid;
        }
    }

    /**
     * Counts how many of the nine PAD date codes have an active record. All nine give green, none
     * give orange, anything between gives yellow; four of nine is yellow.
     */
    public static int getDateColorCode() {
        int size = 0;

        String[] codeArr = {"LD", "ND", "ID", "AD", "SD", "DD", "CC", "TS",
                "TC"};

        for (int i = 0; i < codeArr.length; i++) {
            if (GenericDAO.isActivePadDateRecordExists(codeArr[i])) {
                size++;
            }
        }

        if (size == codeArr.length) {
            // green...
            return Color.GREEN;
        } else if (size == 0) {
            // orange...
            return IconUtils.getOrangeColor();
        } else {
            // yellow...
            return Color.YELLOW;
        }
    }

    /**
     * Same count as getDateColorCode, returned as a code: 1 for all nine, 0 for none, 2 for some.
     */
    public static int getDateColorCode1() {
        int size = 0;

        String[] codeArr = {"LD", "ND", "ID", "AD", "SD", "DD", "CC", "TS",
                "TC"};

        for (int i = 0; i < codeArr.length; i++) {
            if (GenericDAO.isActivePadDateRecordExists(codeArr[i])) {
                size++;
            }
        }

        if (size == codeArr.length) {
            return 1;
        } else if (size == 0) {
            return 0;
        } else {
            return 2;
        }
    }

    public static int getWaterDamageColorCode1() {
        return Workflow.getWaterDamageColorCode();
    }

    public static int getDryingEnvColorCode1() {
        return Workflow.getDryingEnvColorCode();
    }

    /**
     * Reads DTL_DEHHU_CALC of the loss. "1" gives green, any other value or a missing row gives
     * orange, and a query error gives red. The return inside try still closes the cursor in
     * finally.
     */
    public static int getDryingEnvColorCode() {
        String args[] = {Utils.getKeyValue("LOSS_ID_KEY")};
        String _sql = "SELECT DTL_DEHHU_CALC FROM LOSS WHERE GUID_TX=?";
        Cursor cursor = null;

        try {
            DBHelper db = DBInitializer.getDbHelper();
            cursor = db.getWritableDatabase().rawQuery(_sql, args);

            if (cursor.moveToNext()) {
                if ("1".equalsIgnoreCase(cursor.getString(0))) {
                    return Color.GREEN;
                } else {
                    return IconUtils.getOrangeColor();
                }
            } else {
                return IconUtils.getOrangeColor();
            }
        } catch (Throwable ex) {

        } finally {
            GenericDAO.closeCursor(cursor);
        }

        return Color.RED;
    }

    /**
     * Returns Color.YELLOW, an ARGB value rather than a 0/1/2 code, when the loss has no areas.
     * Otherwise it counts active areas on active levels whose total affected is saved: 1 when that
     * count equals getAreaCountForLoss, 2 when it is zero or smaller. With three areas and two
     * saved, the result is 2.
     */
    public static int getWaterDamageColorCode() {
        int countEntries = GenericDAO.getAreaCountForLoss();

        if (countEntries == 0) {
            return Color.YELLOW;
        }

        String[] args = {Utils.getKeyValue("LOSS_ID_KEY")};
        String _sql = "SELECT DA.GUID_TX FROM DRY_AREA DA INNER JOIN DRY_LEVEL DL "
                +
                " ON DL.GUID_TX=DA.PARENT_ID_TX AND (IFNULL(DA.ACTIVE,'1')='1' OR UPPER(DA.ACTIVE)='TRUE')"
                +
                " AND (IFNULL(DL.ACTIVE,'1')='1' OR UPPER(DL.ACTIVE)='TRUE') AND DL.PARENT_ID_TX=?";

        Cursor cursor = null;
        int count = 0;

        try {
            DBHelper db = DBInitializer.getDbHelper();
            cursor = db.getWritableDatabase().rawQuery(_sql, args);

            while (cursor.moveToNext()) {
                if (GenericDAO.isTotalAffectedSaved(cursor.getString(0))) {
                    count++;
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            GenericDAO.closeCursor(cursor);
        }

        if (count == 0 || countEntries != count) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Maps the floor-plan state to a colour: 1 green, 2 orange, any other value yellow.
     */
    public static int getFloorPlanColorCode() {
        int color = IconUtils.isFloorPlanCompleted();

        if (color == 1) {
            return Color.GREEN;
        } else if (color == 2) {
            return IconUtils.getOrangeColor();
        } else {
            return Color.YELLOW;
        }
    }

    /**
     * IconUtils reading code for trip mapped to a colour: 0 orange, 1 green, anything else yellow.
     */
    public static int getReadingColorCode(int trip) {
        int color = IconUtils.getReadingImage(trip);

        if (color == 0) {
            return IconUtils.getOrangeColor();
        }

        if (color == 1) {
            return Color.GREEN;
        }

        return Color.YELLOW;
    }

    /**
     * Same mapping as getReadingColorCode for the moisture-reading code of trip.
     */
    public static int getMrColorCode(int trip) {
        int color = IconUtils.getMrReadingImage(trip);

        if (color == 0) {
            return IconUtils.getOrangeColor();
        }

        if (color == 1) {
            return Color.GREEN;
        }

        return Color.YELLOW;
    }

    /**
     * Same mapping for the drying-chamber code.
     */
    public static int getDcColorCode() {
        int color = IconUtils.getDryingChamberImage();

        if (color == 0) {
            return IconUtils.getOrangeColor();
        }

        if (color == 1) {
            return Color.GREEN;
        }

        return Color.YELLOW;
    }

    /**
     * 0 when the loss has no chambers. 1 when every chamber's doConfirm parses to 1. Otherwise 2
     * if the job is completed and 1 if not. Chambers with an empty doConfirm are simply not
     * counted; with three chambers and two confirmed, an open job gives 1 and a completed job
     * gives 2.
     */
    public static int getDryingChamberImage() {
        ArrayList<DryChamber> _alDcs = GenericDAO.getDryChamber("1");

        if ((_alDcs == null) || (_alDcs.size() == 0)) {
        } else {
            int count = 0;

            for (DryChamber eachObj : _alDcs) {
                DryChamber eachObj1 = GenericDAO.getDryChamber(
                        eachObj.get_guid_tx(), "1");

                if (StringUtil.isEmpty(eachObj1.get_doConfirm())) {
                    continue;
                }

                if ((Integer.parseInt(eachObj1.get_doConfirm())) == 1) {
                    count++;
                }
            }

            if (count == _alDcs.size()) {
                // show tick/green...
                return 1;
            } else {
                if (Utils.isJobCompleted()) { // If Job is completed.
                    return 2;
                } else {
                    return 1;
                }
            }
        }

        return 0;
    }

    /**
     * Opens PictureGuideActivity when either downloadrule for this loss or downloaddefault returns
     * true, and the category picker otherwise.
     */
    private void picturetrack(String lossid) {
        if (!GenericDAO.downloadrule(lossid)) {
            if (!GenericDAO.downloaddefault()) {
                Utils.changeActivity(this, PicCategorySelectActivity.class);
            } else {
                Utils.changeActivity(this, PictureGuideActivity.class);
            }
        } else {
            Utils.changeActivity(this, PictureGuideActivity.class);
        }
    }

    /**
     * Parses a "R,G,B" string such as "12,34,56" into {12, 34, 56}. Empty or null input gives
     * white. Fewer than three parts throws ArrayIndexOutOfBoundsException, and a part with spaces
     * or letters throws NumberFormatException.
     */
    public static int[] getParsedColor(String color) {
        if (StringUtil.isEmpty(color)) {
            return new int[]{255, 255, 255};//default is the white color...
        }

        int[] a = new int[3];
        String colorCodes[] = color.split(",");

        for (int i = 0; i < 3; i++) {
            String cd = colorCodes[i];
            a[i] = Integer.valueOf(cd);
        }

        return a;
    }

    private boolean isHasPictures() {
        // Local pictures of the loss, levels or areas are checked first; the server image count is
        // only queried when none are found.
        boolean isHasPictures = GenericDAO.isLossHasPicture()
                || GenericDAO.isDryLevelHasPicture()
                || GenericDAO.isDryAreaHasPicture();

        if (!isHasPictures) {
            isHasPictures = isHasServerPic();
        }

        return isHasPictures;
    }

    private boolean isHasServerPic() {
        return GenericDAO.getImageCount() > 0;
    }

    /**
     * Returns 1 as soon as any area from getDryAreaForEquip has at least one line item, and 0 if
     * none do or there are no areas.
     */
    public static int getLineItemImage() {
        ArrayList<DryArea> _alDryAreas = GenericDAO.getDryAreaForEquip();

        if (_alDryAreas != null && _alDryAreas.size() != 0) {
            for (DryArea eachDryArea : _alDryAreas) {
                ArrayList<LineItem> _alLis = GenericDAO.getLineItems(eachDryArea
                        .get_guid_tx());

                if ((_alLis != null) && (_alLis.size() > 0)) {
                    return 1;
                }
            }
        }

        return 0;
    }

    /**
     * Inverted on purpose: 1 (green) when the loss has no action items, 0 when it has any.
     */
    public int getActionItemColorCode() {
        if (!hasActionItems(Utils.getKeyValue("LOSS_ID_KEY"))) {
            return 1;
        }

        return 0;
    }

    /**
     * Runs the count query from Utils with the loss guid bound. A count above zero gives true, and
     * any error gives false.
     */
    private boolean hasActionItems(String guidTx) {
        Cursor cursor = null;
        boolean _ret = false;

        try {
            DBHelper db = DBInitializer.getDbHelper();
            StringBuilder _sql = new StringBuilder(
                    Utils.getActionItemCountQrySql((TripSelectActivity.this)));
            String[] args = {guidTx};
            cursor = db.getWritableDatabase().rawQuery(_sql.toString(), args);

            if (cursor.moveToNext()) {
                if (cursor.getInt(0) > 0) {
                    _ret = true;
                }
            }
        } catch (Throwable th) {
        } finally {
            GenericDAO.closeCursor(cursor);
        }

        return _ret;
    }

    /**
     * 1 when the loss has equipment, 0 when getEquipmentCount returns 0.
     */
    public static int getEquipmentImage() {
        int colorCd = 1;
        int count = GenericDAO.getEquipmentCount();

        if (count == 0) {
            colorCd = 0;
        }

        return colorCd;
    }

    public static boolean isMoistureReadingExists() {
        return Workflow.isMoistureReadingExists();
    }

    /**
     * False when the latest trip does not exist. Otherwise true if the loss has any active
     * outside-log detail on that trip.
     */
    private boolean isOutlogReadingGiven() {
        int latestTrip = getLatestTripValue();
        String params[] = {Utils.getKeyValue("LOSS_ID_KEY"),
                String.valueOf(latestTrip)};

        if (!GenericDAO.isTripExists(latestTrip)) {
            return false;
        }

        String _sql = "Select * from DRY_OUTSIDE_LOG_DETAIL Inner JOIN DRY_OUTSIDE_LOG DOL On DOL.guid_tx = Dry_Outside_Log_Detail.Parent_id_tx Inner Join Loss L On L.Guid_Tx = DOL.Parent_id_Tx Where L.Guid_Tx =? And trip=? and (Dry_Outside_Log_Detail.active='1' or Dry_Outside_Log_Detail.active is null)";
        Cursor cursor = null;

        try {
            DBHelper db = DBInitializer.getDbHelper();
            cursor = db.getWritableDatabase().rawQuery(_sql, params);
            if (cursor.moveToNext()) {
                return true;
            }
        } catch (Throwable ex) {
        } finally {
            GenericDAO.closeCursor(cursor);
        }

        return false;
    }

    /**
     * Defers to Utils only when the latest trip exists; otherwise false.
     */
    private boolean isPsychrometricReadingGiven() {
        if (!GenericDAO.isTripExists(getLatestTripValue())) {
            return false;
        }

        return Utils.isPsychrometricReadingGiven();
    }

    /**
     * 1 when outside, psychrometric and moisture readings all exist. 0 when outside and
     * psychrometric are missing and the moisture code for the latest trip is 0. Anything else is
     * 2; outside readings alone give 2.
     */
    private int getReadingImage() {
        boolean isOutsideReadingGiven = isOutlogReadingGiven();
        boolean isPsychometricReadingGiven = isPsychrometricReadingGiven();
        boolean isMoistureReadingGiven = isMoistureReadingExists();

        if (isOutsideReadingGiven && isPsychometricReadingGiven
                && isMoistureReadingGiven) {
            return 1;
        }

        if ((isOutsideReadingGiven == false)
                && (isPsychometricReadingGiven == false)
                && (IconUtils.getMrReadingImage(getLatestTripValue()) == 0)) {
            return 0;
        }

        return 2;
    }

    private static int getCustomPricingColorCode() {
        return Workflow.getCustomPricingColorCode();
    }

    /**
     * 0 when there is no default price list, 1 otherwise.
     */
    public static int getPriceListImage() {
        DefaultPriceList dpl = GenericDAO.getDefaultPriceList();

        if ((dpl == null)
                || ((dpl == null) && (StringUtil.isEmpty(dpl.get_guidTx())))) {
            return 0;
        }

        return 1;
    }

    /**
     * Drawer adapter for the steps of the selected trip. _isDynWorkFlow is not set by the
     * constructor, so it starts false and getView takes the setIcon and setIcon2 branch. The extra
     * row at position alTripWfItems.size() shows its label with both icons hidden.
     */
    class DrawerIconicAdapter extends ArrayAdapter {
        boolean _isDynWorkFlow;
        String[] _data;

        DrawerIconicAdapter(String[] data) {
            super(TripSelectActivity.this, R.layout.row32, data);
            _data = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = null;
            LayoutInflater inflater = getLayoutInflater();
            row = inflater.inflate(R.layout.row32, parent, false);

            TextView label = (TextView) row.findViewById(R.id.label);

            label.setText(_data[position]);
            label.setTextColor(Color.BLACK);

            LinearLayout lnrSpace = (LinearLayout) row
                    .findViewById(R.id.lnrSpace);

            ImageView img = (ImageView) row.findViewById(R.id.icon);
            ImageView img1 = (ImageView) row.findViewById(R.id.icon1);
            img1.setVisibility(View.VISIBLE);

            // Any failure while choosing icons, such as a malformed colour string, is printed and
            // the status icon is hidden instead of the row failing.
            try {
                setIcon(img, position);

                // Rows labelled EXPORT or REPORT have their status icon hidden.
                if ("EXPORT".equalsIgnoreCase(_data[position])) {
                    img.setVisibility(View.INVISIBLE);
                } else if ("REPORT".equalsIgnoreCase(_data[position])) {
                    img.setVisibility(View.INVISIBLE);
                }

                if (!_isDynWorkFlow) {
                    setIcon(img, position);
                    setIcon2(img1, position);
                } else {
                    setDynamicWfIcon(img, position);
                }
            } catch (Exception e) {
                e.printStackTrace();
                img.setVisibility(View.INVISIBLE);
            }

            return row;
        }

        /**
         * Picks a status icon from the step name of _alWgItems at position. It follows
         * setDynamicWfIcon2 but also handles ACTIONITEMS and leaves the export icon visible.
         */
        private void setDynamicWfIcon(ImageView img, int position) {
            String stepNm = _alWgItems.get(position).get_stepNm();

            if ("DATES".equalsIgnoreCase(stepNm)) {
                if (getDateColorCode1() == 1) {
                    img.setImageResource(R.drawable.tripgreen);
                } else {
                    img.setImageResource(R.drawable.tripyellow);
                }
            }

            if ("WORKAUTHORIZATION".equalsIgnoreCase(stepNm) || "SMARTITEMS".equalsIgnoreCase(stepNm)) {
                int color = getFormColorValue1();

                switch (color) {
                    case 1:
                        img.setImageResource(R.drawable.tripgreen);
                        break;
                    case 0:
                        img.setImageResource(R.drawable.tripred);
                        break;
                    case 2:
                        img.setImageResource(R.drawable.tripyellow);
                        break;
                }
            } else if ("ACTIONITEMS".equalsIgnoreCase(stepNm)) {
                int color = getActionItemColorCode();

                switch (color) {
                    case 1:
                        img.setImageResource(R.drawable.tripgreen);
                        break;
                    case 0:
                        img.setImageResource(R.drawable.tripred);
                        break;
                }
            } else if ("FLOORPLANNER".equalsIgnoreCase(stepNm)) {
                if (IconUtils.isFloorPlanCompleted() == 1) {
                    img.setImageResource(R.drawable.tripgreen);
                } else {
                    img.setImageResource(R.drawable.tripred); // No Floor Planner
                }
            } else if ("CLASSNCATEGORY".equalsIgnoreCase(stepNm)) {
                int colorCd = GenericDAO.getWorkFlowColorIndex("");

                switch (colorCd) {
                    case 2:
                        img.setImageResource(R.drawable.tripgreen);
                        break;
                    case 0:
                        img.setImageResource(R.drawable.tripred);
                        break;
                    case 1:
                        img.setImageResource(R.drawable.tripyellow);
                        break;
                }
            } else if ("DRYCHAMBER".equalsIgnoreCase(stepNm)) {
                int color = getDryingChamberImage();

                switch (color) {
                    case 1:
                        img.setImageResource(R.drawable.tripgreen);
                        break;
                    case 0:
                        img.setImageResource(R.drawable.tripred);
                        break;
                    case 2:
                        img.setImageResource(R.drawable.tripyellow);
                        break;
                }
            } else if ("READINGS".equalsIgnoreCase(stepNm)) {
                int color = getReadingImage();

                switch (color) {
                    case 1:
                        img.setImageResource(R.drawable.tripgreen);
                        break;
                    case 0:
                        img.setImageResource(R.drawable.tripred);
                        break;
                    case 2:
                        img.setImageResource(R.drawable.tripyellow);
                        break;
                }
            } else if ("MOISTUREMAP".equalsIgnoreCase(stepNm)) {
                if (isMoistureReadingExists()) {
                    img.setImageResource(R.drawable.tripgreen);
                } else {
                    img.setImageResource(R.drawable.tripyellow);
                }
            } else if ("EQUIPMENT".equalsIgnoreCase(stepNm)) {
                int color = getEquipmentImage();

                switch (color) {
                    case 1:
                        img.setImageResource(R.drawable.tripgreen);
                        break;
                    case 0:
                        img.setImageResource(R.drawable.tripred);
                        break;
                }
            } else if ("CUSTOMPRICING".equalsIgnoreCase(stepNm)) {
                int color = getCustomPricingColorCode();

                switch (color) {
                    case 1:
                        img.setImageResource(R.drawable.tripgreen);
                        break;
                    case 0:
                        img.setImageResource(R.drawable.tripred);
                        break;
                    case 2:
                        img.setImageResource(R.drawable.tripyellow);
                        break;
                }
            } else if ("LINEITEMS".equalsIgnoreCase(stepNm)) {
                int color = getLineItemImage();

                switch (color) {
                    case 1:
                        img.setImageResource(R.drawable.tripgreen);
                        break;
                    case 0:
                        img.setImageResource(R.drawable.tripred);
                        break;
                }
            } else if ("NOTES".equalsIgnoreCase(stepNm)) {
                if (!isHasNotes()) {
                    img.setImageResource(R.drawable.tripred);  // No Notes
                } else {
                    img.setImageResource(R.drawable.tripgreen);
                }
            } else if ("PICTURE".equalsIgnoreCase(stepNm)) {
                if (!isHasPictures()) {
                    img.setImageResource(R.drawable.tripred);
                } else {
                    img.setImageResource(R.drawable.tripgreen);
                }
            } else if ("EXPORTLOSS".equalsIgnoreCase(stepNm)) {
                img.setImageResource(R.drawable.exportsmall);
            } else if ("REPORT".equalsIgnoreCase(stepNm)) {
                img.setImageResource(R.drawable.report2);
                img.setVisibility(View.INVISIBLE);
            } else if ("ASSET".equalsIgnoreCase(stepNm) || "ASSETS".equals(stepNm)) {
                img.setVisibility(View.INVISIBLE);
            } else if ("ESTIMATE".equalsIgnoreCase(stepNm)) {
                int color = getPriceListImage();

                switch (color) {
                    case 1:
                        img.setImageResource(R.drawable.tripgreen);
                        break;
                    case 0:
                        img.setImageResource(R.drawable.tripred);
                        break;
                }
            } else if ("DRYINGENV".equalsIgnoreCase(stepNm)) {
                int color = getDryingEnvColorCode1();
                switch (color) {
                    case 1:
                        img.setImageResource(R.drawable.tripgreen);
                        break;
                    case 0:
                        img.setImageResource(R.drawable.tripred);
                        break;
                }
            } else if ("WATERDAMAGE".equalsIgnoreCase(stepNm)) {
                int color = getWaterDamageColorCode();

                switch (color) {
                    case 1:
                        img.setImageResource(R.drawable.tripgreen);
                        break;
                    case 0:
                        img.setImageResource(R.drawable.tripred);
                        break;
                    case 2:
                        img.setImageResource(R.drawable.tripyellow);
                        break;
                }
            }
        }

        /**
         * The extra last row gets no picture. Other rows get a picture chosen by step key, and
         * unknown keys keep the layout's default.
         */
        private void setIcon2(ImageView img, int position) {

            if (position == alTripWfItems.size()) {
                img.setVisibility(View.INVISIBLE);
            } else {
                String stepNm = alTripWfItems.get(position).getWfStepKey();

                if ("ACTIONITEMS".equalsIgnoreCase(stepNm)) {
                    img.setImageResource(R.drawable.alert);
                } else if ("DATES".equalsIgnoreCase(stepNm)) {
                    img.setImageResource(R.drawable.calendartrip3);
                } else if ("WORKAUTHORIZATION".equalsIgnoreCase(stepNm)) {
                    img.setImageResource(R.drawable.formtrip2);
                } else if ("FLOORPLANNER".equalsIgnoreCase(stepNm)) {
                    img.setImageResource(R.drawable.plantrip);
                } else if ("WATERDAMAGE".equalsIgnoreCase(stepNm)) {
                    img.setImageResource(R.drawable.floodedhousetrip);
                } else if ("DRYCHAMBER".equalsIgnoreCase(stepNm)) {
                    img.setImageResource(R.drawable.heatingtrip);
                } else if ("EQUIPMENT".equalsIgnoreCase(stepNm)) {
                    img.setImageResource(R.drawable.toolstrip);
                } else if ("READINGS".equalsIgnoreCase(stepNm)) {
                    img.setImageResource(R.drawable.reporttrip);
                } else if ("LINEITEMS".equalsIgnoreCase(stepNm)) {
                    img.setImageResource(R.drawable.dropdowntrip);
                } else if ("PICTURE".equalsIgnoreCase(stepNm)) {
                    img.setImageResource(R.drawable.picturetrip);
                } else if ("NOTES".equalsIgnoreCase(stepNm)) {
                    img.setImageResource(R.drawable.posttrip);
                } else if ("EXPORTLOSS".equalsIgnoreCase(stepNm)) {
                    img.setImageResource(R.drawable.uploadtrip);
                } else if ("REPORT".equalsIgnoreCase(stepNm)) {
                    img.setImageResource(R.drawable.analyticstrip);
                } else if ("MOISTUREMAP".equalsIgnoreCase(stepNm)) {
                    img.setImageResource(R.drawable.reporttrip);
                } else if ("DRYINGENV".equalsIgnoreCase(stepNm)) {
                    img.setImageResource(R.drawable.forest);
                } else if ("CUSTOMPRICING".equalsIgnoreCase(stepNm)) {
                    img.setImageResource(R.drawable.moneytrip);
                }
            }
        }

        /**
         * Each step's three "R,G,B" colour strings are parsed into opaque ARGB values and passed
         * with the cached reading trip to the icon lookups; "12,34,56" becomes 0xFF0C2238. The
         * chosen drawable is decoded and scaled to 40x40 with FIT. If decoding yields null,
         * setImageResource(iconId) is used instead.
         */
        private void setIcon(ImageView img, int position) {

            if (position == alTripWfItems.size()) {
                img.setVisibility(View.INVISIBLE);
            } else {
                String defColr = alTripWfItems.get(position).getWfStepDefColor();
                String warnColr = alTripWfItems.get(position).getWfStepWarnColor();
                String errColr = alTripWfItems.get(position).getWfStepErrColor();

                int a[] = getParsedColor(defColr);
                int b[] = getParsedColor(warnColr);
                int c[] = getParsedColor(errColr);

                int defR = a[0];
                int defG = a[1];
                int defB = a[2];

                int warnR = b[0];
                int warnG = b[1];
                int warnB = b[2];

                int errR = c[0];
                int errG = c[1];
                int errB = c[2];

                int sourceColorDef = Color.argb(255, defR, defG, defB);
                int sourceColorWarn = Color.argb(255, warnR, warnG, warnB);
                int sourceColorError = Color.argb(255, errR, errG, errB);

                int iconId = 0;

                if ("READINGS".equalsIgnoreCase(alTripWfItems.get(position).getWfStepKey())) {
                    iconId = getWorkFlowReadingColorCode("READINGS", sourceColorDef, sourceColorWarn, sourceColorError, CachedInfo.globalReadingTrip);
                } else if ("MOISTUREMAP".equalsIgnoreCase(alTripWfItems.get(position).getWfStepKey())) {
                    iconId = getWorkFlowPopupIcon("MOISTUREMAP", sourceColorDef, sourceColorWarn, sourceColorError, CachedInfo.globalReadingTrip);
                } else if ("ACTIONITEM".equalsIgnoreCase(alTripWfItems.get(position).getWfStepKey())) {
                    // none...
                } else {
                    iconId = getWorkFlowPopupIcon(alTripWfItems.get(position).getWfStepKey(), sourceColorDef, sourceColorWarn, sourceColorError, CachedInfo.globalReadingTrip);
                }

                Bitmap src = BitmapFactory.decodeResource(getResources(), iconId);

                if (src != null) {
                    src = ScalingUtilities.createScaledBitmap(src, 40, 40,
                            ScalingUtilities.ScalingLogic.FIT);

                    img.setImageBitmap(src);
                } else {
                    img.setImageResource(iconId);
                }
            }
        }


        /**
         * Uses IconUtils.getReadingColorCode1 for trip: green gives the green icon, orange gives
         * red, and anything else gives yellow.
         */
        private int getWorkFlowReadingColorCode(String constantValue,
                                                int colorDef, int colorWarn, int colorError, int trip) {
            int iconId = 0;
            int readingColorCode = IconUtils.getReadingColorCode1(trip);
            if (readingColorCode == Color.GREEN) {
                iconId = R.drawable.tripgreen;
            } else if (readingColorCode == IconUtils.getOrangeColor()) {
                iconId = R.drawable.tripred;
            } else {
                iconId = R.drawable.tripyellow;
            }

            return iconId;
        }

        /**
         * Returns the status drawable for a step key, or 0 for keys not listed. Each case reads
         * its own source, and the colour arguments are passed through.
         */
        private int getWorkFlowPopupIcon(String constantValue,
                                         int colorDef, int colorWarn, int colorError, int trip) {
            int iconId = 0;
            switch (constantValue) {
                case "WORKAUTHORIZATION":
                    // The IconUtils work-authorization scale is 1 complete and 2 red; anything
                    // else is yellow.
                    int colorCd = IconUtils.isAllWoTempDataSaved(TripSelectActivity.this);

                    if (colorCd == 1) {
                        iconId = R.drawable.tripgreen;
                    } else if (colorCd == 2) {
                        iconId = R.drawable.tripred;
                    } else {
                        iconId = R.drawable.tripyellow;
                    }

                    break;
                case "READINGS":
                    int readingColorCode = getReadingColorCode(trip);

                    if (readingColorCode == Color.GREEN) {
                        iconId = R.drawable.tripgreen;
                    } else if (IconUtils.getOrangeColor() == 0) {
                        iconId = R.drawable.tripred;
                    } else {
                        iconId = R.drawable.tripyellow; // orange color...
                    }

                    break;
                case "EQUIPMENT":
                    // Any equipment in any area gives green, none gives red.
                    ArrayList<FloorObject> alEquips = GenericDAO.getEquipmentsForAllAreas("All");

                    if ((alEquips == null) || (alEquips.size() == 0)) {
                        iconId = R.drawable.tripred;
                    } else {
                        iconId = R.drawable.tripgreen;
                    }
                    break;
                case "DRYCHAMBER":
                    int colorDCCd = getDryingChamberImage();
                    if (colorDCCd == 0) {
                        iconId = R.drawable.tripred;
                    } else if (colorDCCd == 2) {
                        iconId = R.drawable.tripyellow;
                    } else {
                        iconId = R.drawable.tripgreen;
                    }

                    break;
                case "FLOORPLANNER":
                    int colorFpCd = getFloorPlanColorCode();
                    if (colorFpCd == Color.GREEN) {
                        iconId = R.drawable.tripgreen;
                    } else if (colorFpCd == IconUtils.getOrangeColor()) {
                        iconId = R.drawable.tripred;
                    } else {
                        iconId = R.drawable.tripyellow;
                    }

                    break;
                case "NOTES":
                    // Notes are fetched with an empty category array; any result gives green.
                    ArrayList<PadInformation> programNotes = NotesManager.getMicaNotesByCategories(new String[0]);
                    if (programNotes == null || programNotes.size() == 0) {
                        iconId = R.drawable.tripred; // No Notes...
                    } else {
                        iconId = R.drawable.tripgreen;
                    }

                    break;
                case "MOISTUREMAP":
                    int colorMrCd = getMrColorCode(trip);

                    if (colorMrCd == Color.GREEN) {
                        iconId = R.drawable.tripgreen;
                    } else if (colorMrCd == IconUtils.getOrangeColor()) {
                        iconId = R.drawable.tripred;
                    } else {
                        iconId = R.drawable.tripyellow;
                    }
                    break;
                case "ACTIONITEMS":
                    int colorACCd = getActionItemColorCode();
                    if (colorACCd == 1) {
                        iconId = R.drawable.tripgreen;
                    } else {
                        iconId = R.drawable.tripred;
                    }

                    break;
                case "LINEITEMS":
                    int colorAreaCd = getLineItemImage();

                    if (colorAreaCd == 1) {
                        iconId = R.drawable.tripgreen;
                    } else {
                        if (IconUtils.getOrangeColor() == 0) {
                            iconId = R.drawable.tripred;
                        } else {
                            iconId = R.drawable.tripyellow; // orange color...
                        }
                    }
                    break;
                // Pictures on moisture-mapping points also count here, unlike isHasPictures.
                case "PICTURE":
                    // photos of the loss, affected areas and moisture mapping points, or server images
                    if (GenericDAO.isLossHasPicture() || GenericDAO.isDryLevelHasPicture()
                            || GenericDAO.isDryAreaHasPicture()
                            || GenericDAO.isMoisturePointHasPicture()
                            || isHasServerPic()) {
                        iconId = R.drawable.tripgreen;
                    } else {
                        iconId = R.drawable.tripred;
                    }

                    break;
                case "DATES":
                    // Dates are green only when all nine codes are present; otherwise yellow,
                    // never red.
                    int colorDateCd = getDateColorCode1();
                    if (colorDateCd == 1) {
                        iconId = R.drawable.tripgreen;
                    } else {
                        iconId = R.drawable.tripyellow;
                    }
                    break;
                case "WATERDAMAGE":
                    int colorWdCd = getWaterDamageColorCode();
                    // Codes 0 and 2 both show yellow; any other value shows green.
                    if (colorWdCd == 2 || colorWdCd == 0) {
                        iconId = R.drawable.tripyellow;
                    } else {
                        iconId = R.drawable.tripgreen;
                    }
                    break;
                case "CUSTOMPRICING":
                    int colorCPCd = getCustomPricingColorCode();
                    if (colorCPCd == Color.GREEN) {
                        iconId = R.drawable.tripgreen;
                    } else if (IconUtils.getOrangeColor() == 0) {
                        iconId = R.drawable.tripred;
                    } else {
                        iconId = R.drawable.tripyellow;
                    }
                    break;
                case "DRYINGENV":

                    int colorDCEnv = getDryingEnvColorCode();
                    if (colorDCEnv == Color.GREEN) {
                        iconId = R.drawable.tripgreen;
                    } else if (colorDCEnv == IconUtils.getOrangeColor()) {
                        iconId = R.drawable.tripred;
                    } else {
                        iconId = R.drawable.tripyellow;
                    }
                    break;
                default:
                    iconId = 0;
            }

            return iconId;
        }

        /**
         * Inside this adapter, calls to isHasServerPic resolve here and ask IconUtils, not the
         * activity's GenericDAO image count.
         */
        private boolean isHasServerPic() {
            return IconUtils.isHasServerPic();
        }
    }

    /**
     * Counts required work authorizations that are signed and required smart forms that are saved.
     * 1 means both kinds are complete, 2 neither, 0 exactly one. With two of two signed and one of
     * three saved, the result is 0. Empty requirement lists count as complete and give 1.
     */
    private int getFormColorValue1() {
        int colorCd = 0;
        workAuthCount = smtFormCount = signedFormCont = 0;

        ArrayList<ModuleSubscriptionList> woList = GenericDAO
                .getRequiredWorkAuths(TripSelectActivity.this);

        ArrayList<ModuleSubscriptionList> smtList = GenericDAO
                .getRequiredSmartForms(TripSelectActivity.this);

        workAuthCount = woList.size();
        smtFormCount = smtList.size();
        totalReqCount = workAuthCount + smtFormCount;

        for (ModuleSubscriptionList list : woList) {
            if (GenericDAO.isWorkAuthorizationCompleted1(list.get_parentId())) {
                signedFormCont++;
            }
        }

        int forSmartFormCompCount = 0;

        for (ModuleSubscriptionList list : smtList) {
            if (GenericDAO.isDynamicRecordSaved(list.get_parentId())) {
                forSmartFormCompCount++;
            }
        }

        boolean proceed = false;
        boolean smartFormProceed = false;

        if (workAuthCount == signedFormCont) {
            proceed = true;
        }

        if (smtFormCount == forSmartFormCompCount) {
            smartFormProceed = true;
        }

        // 1 when both kinds are complete, 2 when neither is, otherwise 0
        if (proceed && smartFormProceed) {
            colorCd = 1;
        } else if ((proceed == false)
                && (smartFormProceed == false)) {
            colorCd = 2;
        } else {
            colorCd = 0;
        }

        return colorCd;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for the back key and true for every other key, without calling the
        // superclass.
        return (keyCode != KeyEvent.KEYCODE_BACK);
    }

    private boolean isHasNotes() {
        String args[] = {Utils.getKeyValue("LOSS_ID_KEY")};
        // Counts the loss's PAD_INFORMATION rows where ACTIVE is null, '1' or 'TRUE' in any case.
        // Any positive count is true, and errors give false.
        String _sql = "SELECT COUNT(*) FROM PAD_INFORMATION WHERE PARENT_ID_NB=? AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')";

        Cursor cursor = null;

        try {
            DBHelper db = DBInitializer.getDbHelper();
            cursor = db.getWritableDatabase().rawQuery(_sql, args);
            if (cursor.moveToNext()) {
                if (cursor.getInt(0) > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Inserts one outside log with code "O" for the loss, using the current time in milliseconds
     * as its id number. Insert errors are swallowed.
     */
    private void saveOsLog(final String LossId) {
        String guid = StringUtil.getGuid();
        ContentValues cv = new ContentValues();
        long dt = Calendar.getInstance().getTimeInMillis();

        cv.put("CREATION_DT", StringUtil.getCreationOrUpdateDt());
        cv.put("OUT_LOG_ID_NB", dt);
        cv.put("LOG_CD", "O");
        cv.put("GUID_TX", guid);
        cv.put("PARENT_ID_TX", LossId);
        cv.put("ACTIVE", "1");

        try {
            DBHelper db = DBInitializer.getDbHelper();
            db.insertRow("DRY_OUTSIDE_LOG", cv);
            db.close();
        } catch (Throwable th) {
        }

    }

    /**
     * Inserts the "Unaffected" log with code "U" for the loss, built like saveOsLog.
     */
    private void saveUnaffectedLog(final String LossId) {
        String guid = StringUtil.getGuid();
        ContentValues cv = new ContentValues();

        cv.put("OUT_LOG_ID_NB", Calendar.getInstance().getTimeInMillis());
        cv.put("CREATION_DT", StringUtil.getCreationOrUpdateDt());
        cv.put("LOG_NM", "Unaffected");
        cv.put("LOG_CD", "U");
        cv.put("GUID_TX", guid);
        cv.put("PARENT_ID_TX", LossId);
        cv.put("ACTIVE", "1");

        try {
            DBHelper db = DBInitializer.getDbHelper();
            db.insertRow("DRY_OUTSIDE_LOG", cv);
            db.close();
        } catch (Throwable th) {
        }
    }

}
