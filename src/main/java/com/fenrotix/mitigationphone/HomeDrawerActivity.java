package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.DBWiper;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Timer;

/**
 * Home screen. The menu grid is HomeOptionsFragment in content_frame; its Settings button opens
 * the side drawer (lnrListParent), which lists the options the grid does not show.
 */
public class HomeDrawerActivity extends Activity {

    /**
     * Drawer options. The labels are the ones HomeOptionsFragment.handleEvent knows that its grid
     * does not show; onDrawerItemClick matches on them.
     */
    static String[] drawerItems = new String[]{"Settings", "Create New Loss", "Downloads", "Contacts",
            "Action Items", "Smart Forms", "Export Log", "About"};

    public DrawerLayout mDrawerLayout;
    public LinearLayout lnrListParent;
    private ListView mDrawerList;
    private Timer _sessionTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.homedrawer);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        lnrListParent = (LinearLayout) findViewById(R.id.lldrawercontent);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        mDrawerList.setAdapter(new ArrayAdapter<String>(this, R.layout.row, R.id.label, drawerItems));
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawer(lnrListParent);
                onDrawerItemClick(drawerItems[position]);
            }
        });

        getFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new HomeOptionsFragment()).commit();

        // Checks every minute whether the access token has expired (LoginSession).
        _sessionTimer = new Timer();
        _sessionTimer.schedule(new LoginSession(this), 60 * 1000, 60 * 1000);
    }

    /**
     * Cancel on the inactivity lock (PasswordPromptActivity) records a forced logout in the
     * FORCELOGOUT key ("1" password user, "2" SSO user): back on Home the user is logged out as
     * Logout does, without asking. The key goes first, since the wipe does not clear KEYVALTAB.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!StringUtil.isEmpty(Utils.getKeyValue("FORCELOGOUT"))) {
            Utils.deleteKeyValue("FORCELOGOUT");
            new DBWiper(this).wipeOffDatabase();
        }
    }

    @Override
    protected void onDestroy() {
        if (_sessionTimer != null) {
            _sessionTimer.cancel();
            _sessionTimer = null;
        }
        super.onDestroy();
    }

    private void onDrawerItemClick(String menu) {
        if ("Settings".equalsIgnoreCase(menu)) {
            Utils.changeActivity(this, SettingsActivity.class);
        } else if ("Create New Loss".equalsIgnoreCase(menu)) {
            Intent intent = new Intent(this, CreateLossActivity.class);
            intent.putExtra("activityType", 0);
            startActivity(intent);
            finish();
        } else if ("Downloads".equalsIgnoreCase(menu)) {
            Utils.changeActivity(this, DownloadMenuActivity.class);
        } else if ("Contacts".equalsIgnoreCase(menu)) {
            Utils.changeActivity(this, ContactCreateActivity.class);
        } else if ("Action Items".equalsIgnoreCase(menu)) {
            createItemStatusRows("");
            showActionItemsScreen("");
        } else if ("Smart Forms".equalsIgnoreCase(menu)) {
            showSmartForm();
        } else if ("Export Log".equalsIgnoreCase(menu)) {
            showExportLog();
        } else if ("About".equalsIgnoreCase(menu)) {
            aboutUsDialog();
        }
    }

    /**
     * Search Loss: the search screen for losses on the server.
     */
    public void getLoss() {
        Utils.changeActivity(this, LossSearchActivity.class);
    }

    public void aboutUsDialog() {
        Utils.changeActivity(this, AboutDialogActivity.class);
    }

    public void showHelp() {
        Utils.changeActivity(this, HelpActivity.class);
    }

    public void showSmartForm() {
        Utils.changeActivity(this, SmartFormSelectActivity.class);
    }

    /**
     * Logout: after the user confirms, DBWiper removes the stored credentials and user data and
     * ends the app.
     */
    public void deleteCredentials() {
        showConfirmPrompt(true);
    }

    /**
     * logout true asks before logging out, false before leaving the app.
     */
    public void showConfirmPrompt(final boolean logout) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("MICA Alert");
        if (logout)
            builder.setMessage("This will log you out and remove your login details from this device. Do you wish to continue?");
        else
            builder.setMessage("Do you want to exit MICA?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (logout) {
                    new DBWiper(HomeDrawerActivity.this).wipeOffDatabase();
                } else {
                    finish();
                }
            }
        });
        builder.setNegativeButton("No", null);
        builder.show();
    }

    /**
     * Exit while a loss export is running.
     */
    public void showExitConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Information");
        builder.setMessage("A loss export is in progress. Do you still want to exit MICA?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton("No", null);
        builder.show();
    }

    /**
     * Shows the picture upload log that LossExportService appends to s3upload.log on external
     * storage.
     */
    public void showExportLog() {
        String log = "";
        File logFile = new File(Environment.getExternalStorageDirectory() + "/" + "s3upload.log");
        if (logFile.exists()) {
            FileInputStream in = null;
            try {
                in = new FileInputStream(logFile);
                byte[] content = new byte[(int) logFile.length()];
                int read = 0;
                while (read < content.length) {
                    int n = in.read(content, read, content.length - read);
                    if (n < 0)
                        break;
                    read += n;
                }
                log = new String(content, 0, read);
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                try {
                    if (in != null)
                        in.close();
                } catch (Throwable ignored) {
                }
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Export Log");
        builder.setMessage(StringUtil.isEmpty(log) ? "No export log found." : log);
        builder.setPositiveButton("Ok", null);
        builder.show();
    }

    /**
     * Adds an ACTION_ITEM_STATUS row for each row returned by the status query for the loss.
     * Column 0 is the parent id and column 2 the status. Rows whose column 4 equals the current
     * supervisor id are skipped. A status of C or empty is stored as V. A failed insert skips only
     * that row.
     */
    public void createItemStatusRows(String lossGuid) {
        String sql = Utils.getActionStatusInsertQrySql(this);
        Cursor cursor = null;
        try {
            DBHelper dbHelper = DBInitializer.getDbHelper();
            String[] param = {lossGuid};
            cursor = dbHelper.getWritableDatabase().rawQuery(sql, param);
            while (cursor.moveToNext()) {
                try {
                if (cursor.getString(4) != null && cursor.getString(4).equalsIgnoreCase(SupervisorInfo.supervisor_id))
                    continue;
                ContentValues cv = new ContentValues();
                cv.put("GUID_TX", StringUtil.getGuid());
                String statusCode = cursor.getString(2);
                if ("C".equalsIgnoreCase(statusCode) || StringUtil.isEmpty(statusCode)) {
                    statusCode = "V";
                }
                cv.put("STATUS_CD", statusCode);
                cv.put("PARENT_ID", cursor.getString(0));
                cv.put("PROJECT_ID", lossGuid);
                cv.put("ACTIVE", "1");
                cv.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
                cv.put("CREATION_DT", StringUtil.getUTCTime2());
                cv.put("PROJECT_TYPE", "LOSS");
                cv.put("PRI_ACCT_CD", SupervisorInfo.supervisor_pri_acct_cd);
                try {
                    dbHelper.insertRow("ACTION_ITEM_STATUS", cv);
                } catch (Throwable _t) {
                }
                } catch (Throwable rowError) {
                }
            }
        } catch (Throwable t) {
        }
        GenericDAO.closeCursor(cursor);
    }

    public void showActionItemsScreen(String lossGuid) {
        Intent intent = new Intent(this, ViewActionItem.class);
        intent.putExtra("parentType", "LOSS");
        intent.putExtra("lossid", lossGuid);
        startActivity(intent);
        finish();
    }
}
