package com.fenrotix.mitigationphone.util.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import com.fenrotix.mitigationphone.LoginActivity;
import com.fenrotix.mitigationphone.MyApplication;
import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.ui.ProgressScreenDialog;
import com.fenrotix.mitigationphone.util.Utils;

public class DBInitializer extends AsyncTask<String, Integer, String> {

    private ProgressScreenDialog _dialog;

    private static DBHelper _helper;

    public static Activity _context;

    private boolean versionChanged;

    private static final String LOGGED_IN = "Success";

    private static final String NOT_LOGGED_IN = "Failure";


    public DBInitializer(Activity context) {
        _context = context;

        // _helper is static and built only by the first instance, while _context is overwritten by
        // every new instance.
        if (_helper == null) {
            _helper = new DBHelper(MyApplication.getContext());
            _helper.db.isOpen();
        }
    }


    private void createAppShortCut() {

        // The shortcut launches the current Activity's class as a MAIN entry.
        Intent shortcutIntent = new Intent(MyApplication.getContext(),
                _context.getClass());

        shortcutIntent.setAction("android.intent.action.MAIN");

        Intent intent = new Intent();

        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "MICA Phone Suite");

        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(MyApplication.getContext(),
                R.drawable.apps);

        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        MyApplication.getContext().sendBroadcast(intent);
    }


    /**
     * A closed helper is replaced, not reopened, so callers holding the old reference keep the
     * closed one.
     */
    public static DBHelper getDbHelper() {
        // Reopen the helper if it is missing or its database is closed
        if (_helper == null || !_helper.db.isOpen()) _helper = new DBHelper(MyApplication.getContext());

        return _helper;
    }

    public void initializeDatabase() {
        // An AsyncTask runs only once, so calling this twice on one instance throws
        // IllegalStateException.
        execute("");
    }


    private void createContactsTable() {
        try {
            // Without IF NOT EXISTS this throws once the table exists; the empty catch keeps the
            // existing GLOBALCONTACTS rows.
            _helper.performFun1("CREATE TABLE GLOBALCONTACTS(GUID TEXT,EMAIL TEXT,NAME TEXT)");
        } catch (Throwable t) {
        }
    }

    private void createApiConfigTable() {
        try {
            _helper.performFun1("CREATE TABLE IF NOT EXISTS APICONFIG (BASE_URI TEXT, CLIENT_API_KEY TEXT, CLIENT_IDENTIFIER TEXT, APPLICATION_NAME TEXT, IS_ENCRYPTED TEXT)");
        } catch (Throwable t) {
        }
    }

    // Creating contact lookup table for Loss
    private void createLossContactMappingTable() {
        try {
            // The composite key allows one row per GUID_TX and PARENT_ID_TX pair, so a duplicate
            // insert of that pair fails.
            _helper.performFun1("CREATE TABLE IF NOT EXISTS LOSSCONTACT (GUID_TX TEXT, PARENT_ID_TX TEXT, CONTACT_TYPE TEXT, PRIMARY KEY(GUID_TX, PARENT_ID_TX) )");
        } catch (Throwable t) {
        }
    }

    private void createDryingEnvTables() {
        // The two factor tables are dropped and recreated on every call, so their rows are always
        // lost. The first drop fails on a fresh database and is only logged.
        try {
            _helper.performFun1("DROP TABLE DEHU_CALC_FACTORS");
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            _helper.performFun1("DROP TABLE DEHU_CALC_FACTOR_DETAILS");
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            // If _helper was null, both drops above failed on it; re-fetching here still lets the
            // creates run.
            if (_helper == null)
                _helper = getDbHelper();

            _helper.performFun1("CREATE TABLE DEHU_CALC_FACTORS(DEHU_FACTOR VARCHAR(50),DEHU_FACTOR_NM VARCHAR(500),DEHU_FACTOR_DESC VARCHAR(2000),ACTIVE BOOLEAN,PRIMARY KEY(DEHU_FACTOR ASC))");
        } catch (Throwable t) {

        }

        try {
            if (_helper == null)
                _helper = getDbHelper();

            _helper.performFun1("CREATE TABLE DEHU_CALC_FACTOR_DETAILS(DEHU_FACTOR VARCHAR(50),FACTOR_ITEM_ID INT,FACTOR_ITEM_NM VARCHAR(500),FACTOR_ITEM_DESC VARCHAR(2000),FACTOR_ITEM_VALUE DECIMAL,ACTIVE BOOLEAN,PRIMARY KEY(DEHU_FACTOR ASC,FACTOR_ITEM_ID ASC))");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * Stores the given version number and asks the user to log in again.
     */
    private void doForceLogoutForMfa(int versionNum) {

        // Updating versionno --forcing user to login again
        updateVersionInfo("" + versionNum);

        // The dialog uses the static _context, which is the Activity passed to the newest
        // instance.
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle("MICA Alert");
        builder.setMessage(Html
                .fromHtml("Due to some security feature updates, MICA  requires you to Log Out and Log In back to the application again. Press the Ok button below to proceed"));
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Wipe the local database and go to the login screen
                        DBWiper wiper = new DBWiper(_context);
                        wiper.wipeOffDatabase();
                        Utils.changeActivity(_context, LoginActivity.class);
                    }
                });
        builder.show();

    }
}
