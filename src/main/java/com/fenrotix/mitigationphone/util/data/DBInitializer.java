/*
 * Brings the app's local database into the shape the rest of the app expects, then picks the first
 * screen. doInBackground checks META_INFO. An empty or missing marker sends it through fresh
 * setup, which drops and rebuilds tables from bundled asset scripts and seeds reference rows. A
 * present marker sends it through migration, which creates missing tables and adds missing columns
 * while rebuilding only some lookup tables. Both paths then reseed shared reference tables.
 * onPostExecute compares the number kept in versioninfo.txt with 500 to choose between wiping the
 * database and continuing to the license or home screen.
 */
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
import com.fenrotix.mitigationphone.util.Constants;
import java.util.ArrayList;
import java.util.HashMap;
import android.content.ContentValues;
import android.database.Cursor;
import com.fenrotix.mitigationphone.HomeDrawerActivity;
import com.fenrotix.mitigationphone.LicenseDisplayActivity;
import com.fenrotix.mitigationphone.util.string.StringUtil;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import com.fenrotix.mitigationphone.LineItemsActivity;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.string.ParsingUtil;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Set;

/**
 * Builds and migrates the app's local database schema on a background thread. The String params
 * are never read and no progress is published. The result is "Success" only on the upgrade path
 * with a logged-in user; every other completed run returns "Failure".
 *
 * Background task that prepares the local database and then routes the user to login, the license
 * screen or home. _context must be set before execute(), because onPreExecute and onPostExecute
 * both use it.
 *
 * Static state is shared by every instance: _context must be set before any method that reads
 * assets or the files directory, and _helper is created lazily and replaced whenever its database
 * is found closed.
 *
 * Schema setup steps for the local database. _context must be set before createView runs, because
 * the asset is opened through it. Every step catches its own failures, so one failed statement
 * never stops the steps that follow.
 *
 * Each schema step below catches Throwable on its own. One failing statement therefore never stops
 * the steps that follow.
 */
public class DBInitializer extends AsyncTask<String, Integer, String> {

    /**
     * Created in onPreExecute and dismissed in onPostExecute. It is per instance, so each run
     * shows and closes its own progress screen.
     */
    private ProgressScreenDialog _dialog;

    /**
     * Shared by every instance. Schema steps call execute on it directly, many after a null check
     * that swaps in getDbHelper(). isDbTablesCreated and isLoggedIn also replace it when its db
     * field reports closed, so the object behind this field can change partway through a run.
     */
    private static DBHelper _helper;

    /**
     * Public and static, and overwritten by every constructor call. Asset reads, the files
     * directory, dialogs and activity switches all go through it. A newer instance's activity
     * therefore replaces the one any earlier, still-running instance would use.
     */
    public static Activity _context;
    /**
     * Per-instance flag. doInBackground sets it only when isVersionUpdated returns true.
     * createAppInstallId reads it to decide whether to insert another install-id row even though
     * one is already stored.
     */
    private boolean versionChanged = false;

    /**
     * Same text as the literal that doInBackground returns for an upgrade run with a stored user,
     * and that onPostExecute compares against to choose the home or license route.
     */
    private static final String LOGGED_IN = "Success";

    /**
     * Same text as the literal that doInBackground returns after fresh setup, or when no
     * SUPERVISORINFO row is found. Any result other than "Success" sends onPostExecute to the
     * login screen.
     */
    private static final String NOT_LOGGED_IN = "Failure";


    /**
     * The activity passed in is kept statically rather than per instance, so the static helpers
     * getPreviousVersion and writeVersionInfo can reach its files directory.
     */
    public DBInitializer(Activity context) {
        _context = context;

        // The helper is built only for the first instance, and from MyApplication's context rather
        // than the activity passed in. Later instances reuse it until getDbHelper finds its
        // database closed.
        if (_helper == null) {
            _helper = new DBHelper(MyApplication.getContext());
            _helper.db.isOpen();
        }
    }


    /**
     * Broadcasts a launcher install-shortcut request whose target intent reopens the activity
     * class held in _context with the MAIN action. Only the fresh-setup branch of doInBackground
     * calls this, inside its own try, so any failure is ignored and setup goes on.
     */
    private void createAppShortCut() {

        // The shortcut targets whatever class _context holds when this runs, so the activity that
        // constructed the latest DBInitializer becomes the launch target.
        Intent shortcutIntent = new Intent(MyApplication.getContext(),
                _context.getClass());

        shortcutIntent.setAction("android.intent.action.MAIN");

        Intent intent = new Intent();

        // The inner intent is nested as an extra. The launcher, not this app, starts it later when
        // the user taps the shortcut.
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "MICA Phone Suite");

        // The icon is sent as a resource reference resolved against the application package, not
        // as a bitmap, so the launcher loads R.drawable.apps itself.
        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(MyApplication.getContext(),
                R.drawable.apps);

        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        // sendBroadcast returns at once and gives no result back. Whether a shortcut appears
        // depends entirely on the receiving launcher, and nothing here can detect the outcome.
        MyApplication.getContext().sendBroadcast(intent);
    }


    /**
     * Callers that keep the returned helper in a local variable keep using that object, even if a
     * later call here or in isDbTablesCreated replaces the static field.
     */
    public static DBHelper getDbHelper() {
        // Reopen the helper if it is missing or its database is closed
        if (_helper == null || !_helper.db.isOpen()) _helper = new DBHelper(MyApplication.getContext());

        return _helper;
    }

    /**
     * Starts the task with one empty string, which doInBackground never reads. An AsyncTask
     * instance can run only once, so a second call on the same object throws
     * IllegalStateException; construct a new DBInitializer to run again.
     */
    public void initializeDatabase() {
        execute("");
    }


    /**
     * Runs on every launch, before the branch choice. Without IF NOT EXISTS the statement fails
     * once GLOBALCONTACTS exists; the empty catch absorbs that, so rows from earlier runs are
     * kept.
     */
    private void createContactsTable() {
        try {
            _helper.execute("CREATE TABLE GLOBALCONTACTS(GUID TEXT,EMAIL TEXT,NAME TEXT)");
        } catch (Throwable t) {
        }
    }

    /**
     * IF NOT EXISTS makes this a no-op after the first launch. The catch only matters for other
     * failures, such as the helper being unusable.
     */
    private void createApiConfigTable() {
        try {
            _helper.execute("CREATE TABLE IF NOT EXISTS APICONFIG (BASE_URI TEXT, CLIENT_API_KEY TEXT, CLIENT_IDENTIFIER TEXT, APPLICATION_NAME TEXT, IS_ENCRYPTED TEXT)");
        } catch (Throwable t) {
        }
    }

    // Creating contact lookup table for Loss
    private void createLossContactMappingTable() {
        // The composite key on GUID_TX and PARENT_ID_TX lets one contact be linked to many
        // parents, but only once per parent. A second insert of the same pair is rejected by the
        // database.
        try {
            _helper.execute("CREATE TABLE IF NOT EXISTS LOSSCONTACT (GUID_TX TEXT, PARENT_ID_TX TEXT, CONTACT_TYPE TEXT, PRIMARY KEY(GUID_TX, PARENT_ID_TX) )");
        } catch (Throwable t) {
        }
    }

    /**
     * Drops and recreates both dehumidifier factor tables on every run, so their rows never
     * survive a launch. doInBackground refills them at its very end through deleteDehuFactors and
     * insertDehuFactors. A failed drop, for example on a fresh database where the table is
     * missing, is printed and the create below still runs.
     */
    private void createDryingEnvTables() {
        try {
            _helper.execute("DROP TABLE DEHU_CALC_FACTORS");
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            _helper.execute("DROP TABLE DEHU_CALC_FACTOR_DETAILS");
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            if (_helper == null)
                _helper = getDbHelper();

            // DEHU_FACTOR alone is the key, so the seed script can hold only one header row per
            // factor code. A duplicate line fails on its own in insertDehuFactors while the rest
            // still load.
            _helper.execute("CREATE TABLE DEHU_CALC_FACTORS(DEHU_FACTOR VARCHAR(50),DEHU_FACTOR_NM VARCHAR(500),DEHU_FACTOR_DESC VARCHAR(2000),ACTIVE BOOLEAN,PRIMARY KEY(DEHU_FACTOR ASC))");
        } catch (Throwable t) {

        }

        try {
            if (_helper == null)
                _helper = getDbHelper();

            // Detail rows are keyed by factor and item id together, so the same FACTOR_ITEM_ID may
            // repeat under different factors but not twice under one factor.
            _helper.execute("CREATE TABLE DEHU_CALC_FACTOR_DETAILS(DEHU_FACTOR VARCHAR(50),FACTOR_ITEM_ID INT,FACTOR_ITEM_NM VARCHAR(500),FACTOR_ITEM_DESC VARCHAR(2000),FACTOR_ITEM_VALUE DECIMAL,ACTIVE BOOLEAN,PRIMARY KEY(DEHU_FACTOR ASC,FACTOR_ITEM_ID ASC))");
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

        // The version number is written before the dialog appears, so the file is updated whether
        // or not the user presses Ok. The builder needs a live activity in _context and must run
        // on the UI thread.
        AlertDialog.Builder builder = new AlertDialog.Builder(_context);
        builder.setTitle("MICA Alert");
        // Html.fromHtml turns the message into styled text for the dialog body. The message has no
        // tags, so it shows as plain text.
        builder.setMessage(Html
                .fromHtml("Due to some security feature updates, MICA  requires you to Log Out and Log In back to the application again. Press the Ok button below to proceed"));
        // Only the Ok button carries an action. Its listener wipes the database and switches to
        // login, both using the static _context rather than the dialog's own context.
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Wipe the local database and go to the login screen
                        DBWiper wiper = new DBWiper(_context);
                        // The wipe runs before the activity change, so the login screen starts
                        // against an emptied database.
                        wiper.wipeOffDatabase();
                        Utils.changeActivity(_context, LoginActivity.class);
                    }
                });
        builder.show();

    }

    /**
     * Runs on a background thread, between onPreExecute and onPostExecute. The value
     * isDbTablesCreated returns picks the branch. The fresh branch rebuilds and seeds, then writes
     * the META_INFO marker that makes every later launch take the upgrade branch. The upgrade
     * branch adds what is missing and then reads SUPERVISORINFO to pick the result. After the
     * if/else, both branches run the same closing steps.
     */
    @Override
    protected String doInBackground(String... params)
    {
        // Prints to standard output, which Android sends to the system log. The number matches the
        // current-version value that onPostExecute compares against.
        System.out.println("version code=500");

        // These three steps run before the branch choice, so both fresh and existing databases get
        // the contact, API-config and loss-contact tables.
        createContactsTable();
        createApiConfigTable();
        createLossContactMappingTable();

        // Removes whatever Utils stores under the expiry popup key, on every launch and before
        // either branch, so no earlier value carries over into this session.
        Utils.deleteKeyValue(Constants.EXPIRY_POPUP_KEY);

        String result;
    	// isDbTablesCreated returns false both when META_INFO has no rows and when the query
    	// throws. A database missing that table is therefore treated as new and goes through fresh
    	// setup.
    	if (!isDbTablesCreated())
    	{
            // Fresh setup starts here. Each create catches its own failure, so a table that
            // already exists simply keeps its structure and rows while the next step runs.
            createTableWorkAuthSignRequestLog();
            createTableSignInfoExportLog();

            createTripInfoTable();
            createTableTripWfItems();
            createTripInfoTable();

            // Creates the SLA_Rules table keyed on ProjectId with RuleId, so each project can hold
            // many rules but each rule id only once.
            createSlaRulesTable();
            // Executes the view statement read from the smartviewquery.txt asset. Read or execute
            // failures are printed and setup carries on without the view.
            createView();
            // Drops and recreates every table named in Constants.getTableMap from its asset
            // script, so rows in those tables are lost on this branch. It also creates the two
            // temp category tables that deleteItems empties below.
            createTables();
            createRequiredFormsTable();
            createClaimStatusRulesTable();
            createTableProjectPictureTags();
            createcompliancenote();
            createprogramcompliance();
            createTableProjectProperty();
            createProjectQueriesTable();
            // The meter table created here already carries LOW_RANGE and HIGH_RANGE, so the column
            // checks on the upgrade branch only matter for databases created earlier.
            createTableMoistureMeters();
            createTableProjectWfItems();
            createMoistureContentTable();
            createReferralSrcTab();
            createQsEquipmentTable();
            createQsEquipmentModelTable();
            createQSEquipmentTypeMappingTable();
            createAtEquipmentMasterTable();
            createQSManufacturerKeysTable();
            createAreaDetailsTable();
            // Must follow createAreaDetailsTable, because it deletes from and inserts into
            // AreaDetail.
            insertRowsToAreaDetails();
            createTablePictureGuidelinedefaults();
            creatThirdPartyEquipmentSitesTable();
            creatThirdPartyEquipmentTable();
            creatThirdPartyEquipmentCurrentLocationsTable();
            createTableLossLinkedJobs();
            // Countries and States are dropped, recreated and reseeded here. The upgrade branch
            // repeats the same calls, so both branches end with the same rows.
            createTableCountries();
            createTableStates();

            // LINE_ITEM_CATEGORY_ITEM has to exist before insertLineItemCategoryItemValues copies
            // from it. If the create fails because the table exists, the copy still finds it.
            try{
                //Temp tables
                if (_helper == null) { _helper = getDbHelper(); }
                _helper.execute("CREATE TABLE LINE_ITEM_CATEGORY_ITEM(CAT_CD TEXT,ITEM_CD TEXT,ITEM_DESC TEXT,ITEM_UNIT TEXT,VENDOR_CODE TEXT,ACTIVE TEXT)");
            }catch (Throwable e){
            }

            // Empties TEMPCATEGORYITEM and TEMPCATEGORY so the copies and asset inserts below
            // start from no rows. Both deletes share one try, so a failure on the first skips the
            // second.
            deleteItems(_helper);
            // Copies any existing LINE_ITEM_CATEGORY rows into TEMPCATEGORY, then runs each line
            // of the bundled licatinsert.sql. The item call that follows does the same for items
            // with its own script.
            insertLineItemCategoryValues();
            insertLineItemCategoryItemValues();
            // Runs after both inserts, so the static search list that LineItemsActivity keeps is
            // rebuilt from the rows just loaded.
            loadLineItemCategoryRecords();

            try
            {
                // The marker row goes in first in this block. If that insert throws, the five
                // seeding calls after it in the same try are skipped. META_INFO then stays empty,
                // so the next launch takes this fresh branch again.
                _helper.execute("INSERT INTO META_INFO VALUES('Y')");

                // Each seeding helper catches its own errors, so a failure inside one never stops
                // the next. Classes and categories are dropped and recreated inside their helpers
                // before seeding.
                insertClassValues();
                insertCategoryValues();
                insertActivityTypes();
                // Seeds DEHULASTID with the value 1 and load factors with thirteen fixed rows.
                // Only this branch does so, and the upgrade branch never touches these two tables.
                insertInitialDehuId();
                insertLoadFactorValues();

            } catch (Throwable e) {

            }


            // The shortcut request is sent only during fresh setup. An exception from building or
            // sending it is swallowed so the remaining schema work still runs.
            try {
                createAppShortCut();
            }catch (Throwable e){
                //Do nothing.
            }

            // Recreates the factor tables empty. They are filled only at the end of
            // doInBackground, after both branches join.
            createDryingEnvTables();
            // Deletes any LOSS_DOWNLOAD_LIMIT row from USERCONFIGURATIONS, so that setting is
            // cleared on every launch on either branch.
            deleteLossDownloadLimitRecord();

            // Only a true result sets versionChanged, which createAppInstallId reads after the
            // branches join.
            if (isVersionUpdated(String.valueOf(500), getPreviousVersion())) {
                versionChanged = true;
            }

            try{
                if (_helper == null) { _helper = getDbHelper(); }
                // KEYVALTAB is created on both branches. Plain CREATE TABLE means an existing
                // table and its rows are left alone, with the error swallowed.
                _helper.execute("CREATE TABLE KEYVALTAB(KEY TEXT,VAL TEXT)");
            }catch (Throwable e){
                //Do nothing
            }

            // Fresh setup always reports "Failure", so onPostExecute opens login. isLoggedIn is
            // never consulted on this branch.
            result = "Failure";
    	}
    	else
    	{
            // Upgrade branch: META_INFO already has its marker. User data is kept, missing tables
            // and columns are added, and only a few lookup tables are dropped and reseeded.
            if (isVersionUpdated(String.valueOf(500), getPreviousVersion())) {
                versionChanged = true;
            }

			try{
                if (_helper == null) { _helper = getDbHelper(); }
                // Same KEYVALTAB create as on the fresh branch. It fails quietly once the table
                // exists, so it is harmless to repeat on every launch.
                _helper.execute("CREATE TABLE KEYVALTAB(KEY TEXT,VAL TEXT)");
            }catch (Throwable e){
				//Do nothing
			}

            // Same cleanup of the LOSS_DOWNLOAD_LIMIT configuration row as on the fresh branch.
            deleteLossDownloadLimitRecord();

            // Drops and reseeds CLASSES and CATEGORY, so their rows always match the values
            // written in insertClassValues and insertCategoryValues, whatever an older install
            // stored.
            insertClassValues();
            insertCategoryValues();
            // Both log tables use plain CREATE TABLE, so on an existing database the error is
            // printed and their rows stay.
            createTableWorkAuthSignRequestLog();
            createTableSignInfoExportLog();

            // Rebuilds EquipmentMaster with GUID_TX as primary key. Its copy names the ENTITY and
            // QS columns that are added further down in this branch. If the table lacks any of
            // them, the copy fails before the drop, the table stays as it was, and the columns
            // added below let the rebuild go through on a later launch.
            recreateEquipmentMaster();
            // Rebuilds the template details with a three-column key. Its copy names
            // WO_STORE_ID_TX, KEYTYPE and DIRTY, which are added later in this branch when
            // missing, so the same wait-for-next-launch rule applies.
            recreateWoTemplateDetails();
            // The QS lookup tables are created without IF NOT EXISTS. Once present, each create
            // fails silently and the stored manufacturer and model rows are kept.
            createQSManufacturerKeysTable();
            createQsEquipmentTable();
            createQsEquipmentModelTable();
            createQSEquipmentTypeMappingTable();
            createAtEquipmentMasterTable();

            insertClassValues();
    		// A new PRIMARY_ACCOUNT_TEAMS includes LocationLogoUrl. An older table without that
    		// column gets it from the first column check below.
    		createPrimaryAccountTeamTable();
			createTripTable();
    		// The view is executed again on every upgrade run, from the same asset as fresh setup.
    		createView();
    		// Factor tables are emptied here as on the fresh branch. The refill happens after the
    		// branches join.
    		createDryingEnvTables();
    		createTripInfoTable();

    		createReferralSrcTab();
            createAreaDetailsTable();
            // AreaDetail is cleared and refilled from areadetailinsert.sql on every upgrade run,
            // so its contents track the bundled script.
            insertRowsToAreaDetails();
            createTablePictureGuidelinedefaults();
            creatThirdPartyEquipmentSitesTable();
            creatThirdPartyEquipmentTable();
            creatThirdPartyEquipmentCurrentLocationsTable();
            createTableLossLinkedJobs();
            createTableCountries();
            createTableStates();
            createSlaRulesTable();
			createTableTripWfItems();
    		createRequiredFormsTable();
			createClaimStatusRulesTable();
			createTableProjectPictureTags();
			createTableProjectProperty();
			createprogramcompliance();
			createcompliancenote();
			createProjectQueriesTable();
			createTableMoistureMeters();
			createMoistureContentTable();
			createTableProjectWfItems();

            // Creates the item source table for the category copy below if an older database lacks
            // it.
            try{
                //Temp tables
                if (_helper == null) { _helper = getDbHelper(); }
                _helper.execute("CREATE TABLE LINE_ITEM_CATEGORY_ITEM(CAT_CD TEXT,ITEM_CD TEXT,ITEM_DESC TEXT,ITEM_UNIT TEXT,VENDOR_CODE TEXT,ACTIVE TEXT)");
            }catch (Throwable e){
            }

            // This branch never runs createTables, so the two temp category tables are created
            // here before deleteItems clears them.
            createTempCategoryTable();
            createTempCategoryItemTable();

			// Empties both temp tables before the copies and script inserts, so rows from the
			// previous launch do not mix with the new load.
			deleteItems(_helper);

            insertLineItemCategoryValues();
            insertLineItemCategoryItemValues();
            loadLineItemCategoryRecords();

            try{
                // Each check asks GenericDAO whether the column is there and adds it only when it
                // is missing, so repeating this branch on every launch leaves an up-to-date table
                // unchanged. Each try keeps one failing table from stopping the checks after it.
                if (!GenericDAO.isColumnExists("PRIMARY_ACCOUNT_TEAMS", "LocationLogoUrl"))
                    GenericDAO.alterTable("PRIMARY_ACCOUNT_TEAMS","LocationLogoUrl","TEXT");
            }catch(Throwable e){e.printStackTrace();}
            try{
                // The two-argument alterTable form passes no column type; GenericDAO decides what
                // the new column gets.
                if (!GenericDAO.isColumnExists("DehuRecommendationRange", "Insurance_Nm"))
                    GenericDAO.alterTable("DehuRecommendationRange","Insurance_Nm");
            }catch(Throwable e){e.printStackTrace();}

            try{
                if (!GenericDAO.isColumnExists("LossLinkedJobs", "LinkedJobNumber"))
                    GenericDAO.alterTable("LossLinkedJobs","LinkedJobNumber","TEXT");
            }catch(Throwable e){e.printStackTrace();}
            //PROGRAMNAME
            try{
                if (!GenericDAO.isColumnExists("PROJECTPICTURETAGS", "PROGRAMNAME"))
                    GenericDAO.alterTable("PROJECTPICTURETAGS","PROGRAMNAME");
            }catch(Throwable e){e.printStackTrace();}
            try{
                // The three humidity-logger columns are checked one by one, so a database that
                // already has some of them only gets the ones it lacks.
                if (!GenericDAO.isColumnExists("LGR_HUMIDITY", "ISMASTER"))
                    GenericDAO.alterTable("LGR_HUMIDITY","ISMASTER");
            }catch(Throwable e){e.printStackTrace();}
            try{
                if (!GenericDAO.isColumnExists("LGR_HUMIDITY", "LGR_GUID_TX"))
                    GenericDAO.alterTable("LGR_HUMIDITY","LGR_GUID_TX");
            }catch(Throwable e){e.printStackTrace();}
            try{
                if (!GenericDAO.isColumnExists("LGR_HUMIDITY", "ISDESICCANT"))
                    GenericDAO.alterTable("LGR_HUMIDITY","ISDESICCANT");
            }catch(Throwable e){e.printStackTrace();}
            try{
                if (!GenericDAO.isColumnExists("LGR_HUMIDITY", "DEF_AHAM_NB"))
                    GenericDAO.alterTable("LGR_HUMIDITY","DEF_AHAM_NB","INTEGER");
            }catch(Throwable e){e.printStackTrace();}
            // MOISTURE_METERS tables made by createTableMoistureMeters already have both range
            // columns. These checks only add them to older tables.
            try{  if (!GenericDAO.isColumnExists("MOISTURE_METERS", "LOW_RANGE"))
                    GenericDAO.alterTable("MOISTURE_METERS","LOW_RANGE","DOUBLE");
            }
            catch(Throwable e){e.printStackTrace();}

            try{  if (!GenericDAO.isColumnExists("EquipmentMaster", "ENTITY_PARENT_CODE"))
                    GenericDAO.alterTable("EquipmentMaster","ENTITY_PARENT_CODE","TEXT");
            }
            catch(Throwable e){e.printStackTrace();}

            try{  if (!GenericDAO.isColumnExists("EquipmentMaster", "ENTITY_CATEGORY_NAME"))
                    GenericDAO.alterTable("EquipmentMaster","ENTITY_CATEGORY_NAME","TEXT");
            }
            catch(Throwable e){e.printStackTrace();}
            try{  if (!GenericDAO.isColumnExists("EquipmentMaster", "ENTITY_CATEGORY_NAME"))
                    GenericDAO.alterTable("EquipmentMaster","ENTITY_CATEGORY_NAME","TEXT");
            }
            catch(Throwable e){e.printStackTrace();}
            try{  if (!GenericDAO.isColumnExists("MOISTURE_METERS", "HIGH_RANGE"))
                    GenericDAO.alterTable("MOISTURE_METERS","HIGH_RANGE","DOUBLE");
            }
            catch(Throwable e){e.printStackTrace();}
            // These five QS columns are the ones recreateEquipmentMaster copies. Adding them here
            // lets its copy succeed on the following launch.
            try {
                if (!GenericDAO.isColumnExists("EquipmentMaster", "QSCode"))
                    GenericDAO.alterTable("EquipmentMaster", "QSCode", "TEXT");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!GenericDAO.isColumnExists("EquipmentMaster", "QSManufacturerId"))
                    GenericDAO.alterTable("EquipmentMaster", "QSManufacturerId", "CHAR (2)");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!GenericDAO.isColumnExists("EquipmentMaster", "QSModelNumber"))
                    GenericDAO.alterTable("EquipmentMaster", "QSModelNumber", "CHAR (10)");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!GenericDAO.isColumnExists("EquipmentMaster", "QSIdentifier"))
                    GenericDAO.alterTable("EquipmentMaster", "QSIdentifier", "CHAR (10)");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!GenericDAO.isColumnExists("EquipmentMaster", "QSFlag"))
                    GenericDAO.alterTable("EquipmentMaster", "QSFlag", "BOOL");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // ComplianceNotes made by createcompliancenote already includes ItemId, ItemType and
            // TRIPID, so these only change older tables.
            try {
                if (!GenericDAO.isColumnExists("ComplianceNotes", "ItemId"))
                    GenericDAO.alterTable("ComplianceNotes", "ItemId", "NVARCHAR(50)");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!GenericDAO.isColumnExists("ComplianceNotes", "ItemType"))
                    GenericDAO.alterTable("ComplianceNotes", "ItemType", "NVARCHAR(50)");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!GenericDAO.isColumnExists("ComplianceNotes", "TRIPID"))
                    GenericDAO.alterTable("ComplianceNotes", "TRIPID", "NVARCHAR(50)");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try{  if (!GenericDAO.isColumnExists("MOISTURE_METERS", "LOW_RANGE"))
                    GenericDAO.alterTable("MOISTURE_METERS","LOW_RANGE","DOUBLE");
            }
            catch(Throwable e){e.printStackTrace();}
            try{  if (!GenericDAO.isColumnExists("MOISTURE_METERS", "HIGH_RANGE"))
                    GenericDAO.alterTable("MOISTURE_METERS","HIGH_RANGE","DOUBLE");
            }
            catch(Throwable e){e.printStackTrace();}

    		// From here to the tenant columns the checks have no try block. If isColumnExists or
    		// alterTable throws, the exception leaves doInBackground and none of the later steps,
    		// including the login check, run.
    		if(!GenericDAO.isColumnExists("LOSSPIC", "NOTE"))
			GenericDAO.alterTable("LOSSPIC", "NOTE");

    		// LOSS gains its older descriptive fields through the two-argument form, one check per
    		// column, before the typed columns below.
    		if (!GenericDAO.isColumnExists("LOSS", "PROPERTY_ASSOCIATE"))
    			GenericDAO.alterTable("LOSS", "PROPERTY_ASSOCIATE");

    		if (!GenericDAO.isColumnExists("DRY_LEVEL", "FP_AVAILABLE"))
    			GenericDAO.alterTable("DRY_LEVEL", "FP_AVAILABLE");

            if (!GenericDAO.isColumnExists("LOSS", "IS_CHANGED"))
				GenericDAO.alterTable("LOSS", "IS_CHANGED");

    		if(!GenericDAO.isColumnExists("LOSS","APPOINTMENT_DT"))
            	GenericDAO.alterTable("LOSS","APPOINTMENT_DT");

    		if(!GenericDAO.isColumnExists("LOSS","INSURANCE_NM"))
            	GenericDAO.alterTable("LOSS","INSURANCE_NM");

    		if(!GenericDAO.isColumnExists("LOSS","CLAIMTYPE"))
            	GenericDAO.alterTable("LOSS","CLAIMTYPE");

    		if(!GenericDAO.isColumnExists("LOSS","ASSIGNMENTTYPE"))
            	GenericDAO.alterTable("LOSS","ASSIGNMENTTYPE");

    		if(!GenericDAO.isColumnExists("LOSS","CONTACT_F_NM"))
            	GenericDAO.alterTable("LOSS","CONTACT_F_NM");

    		if(!GenericDAO.isColumnExists("LOSS","CONTACT_M_NM"))
            	GenericDAO.alterTable("LOSS","CONTACT_M_NM");

    		if(!GenericDAO.isColumnExists("LOSS","CONTACT_L_NM"))
            	GenericDAO.alterTable("LOSS","CONTACT_L_NM");

    		if(!GenericDAO.isColumnExists("LOSS","THIRDPARTY_TYPE"))
            	GenericDAO.alterTable("LOSS","THIRDPARTY_TYPE");

    		if(!GenericDAO.isColumnExists("LOSS","JOB_TYPE"))
    			GenericDAO.alterTable("LOSS","JOB_TYPE");

    		if(!GenericDAO.isColumnExists("LOSS","SOURCE_OF_LOSS"))
    			GenericDAO.alterTable("LOSS","SOURCE_OF_LOSS");

    		if(!GenericDAO.isColumnExists("LOSS","MOLD_PRESENT"))
    			GenericDAO.alterTable("LOSS","MOLD_PRESENT");

            // Typed LOSS columns use the three-argument form, so VERSION_ID_NB, STATUS and similar
            // numeric fields get INTEGER instead of GenericDAO's default.
            if(!GenericDAO.isColumnExists("LOSS","VERSION_ID_NB")){
                GenericDAO.alterTable("LOSS", "VERSION_ID_NB", "INTEGER");
            }

            // Date-like columns such as CREATION_DT and UPDATE_TS are added with the DATE type in
            // this group.
            if(!GenericDAO.isColumnExists("LOSS", "CREATION_DT")){
                GenericDAO.alterTable("LOSS", "CREATION_DT", "DATE");
            }

            if(!GenericDAO.isColumnExists("LOSS","STATUS"))
                GenericDAO.alterTable("LOSS","STATUS","INTEGER");

            if(!GenericDAO.isColumnExists("LOSS","ISENCRYPTED")){
                GenericDAO.alterTable("LOSS", "ISENCRYPTED", "TEXT");
            }
            if(!GenericDAO.isColumnExists("LOSS","UPDATE_TS"))
                GenericDAO.alterTable("LOSS","UPDATE_TS","DATE");

             if(!GenericDAO.isColumnExists("LOSS","CLS_ID_NB "))
                GenericDAO.alterTable("LOSS","CLS_ID_NB ","TEXT");
             if(!GenericDAO.isColumnExists("LOSS","CAT_ID_NB "))
                GenericDAO.alterTable("LOSS","CAT_ID_NB ","TEXT");

             if(!GenericDAO.isColumnExists("LOSS","TypeOfLoss"))
             GenericDAO.alterTable("LOSS","TypeOfLoss ","TEXT");

             // Guarded again from here. A failure on one column is printed and the next check
             // still runs.
             try{
                 if(!GenericDAO.isColumnExists("LOSS","Address_County"))
                     GenericDAO.alterTable("LOSS","Address_County","TEXT");
             }catch(Exception e){
                 e.printStackTrace();
             }
             try{
                 if(!GenericDAO.isColumnExists("LOSS","CREATION_USER_ID"))
                     GenericDAO.alterTable("LOSS","CREATION_USER_ID","TEXT");
             }catch (Exception e){e.printStackTrace();}
             try{
                 if(!GenericDAO.isColumnExists("LOSS","UPDATE_USER_ID"))
                     GenericDAO.alterTable("LOSS","UPDATE_USER_ID","TEXT");
             }catch (Exception e){e.printStackTrace();}
            try{
                if(!GenericDAO.isColumnExists("LOSS","UPDATE_DT"))
                    GenericDAO.alterTable("LOSS","UPDATE_DT","TEXT");
            }catch (Exception e){e.printStackTrace();}

            // The referral columns added here sit alongside the REFERRAL_SOURCE_TYPES table
            // created earlier in this branch.
            try{
                if(!GenericDAO.isColumnExists("LOSS","REFERRAL_SOURCE_TYPE"))
                    GenericDAO.alterTable("LOSS","REFERRAL_SOURCE_TYPE","TEXT");
            }catch (Exception e){e.printStackTrace();}
            try{
                if(!GenericDAO.isColumnExists("LOSS","VDO_COUNT"))
                    GenericDAO.alterTable("LOSS","VDO_COUNT","INTEGER");
            }catch (Throwable e){e.printStackTrace();}
            try{
                if(!GenericDAO.isColumnExists("LOSS","REFERRAL_SOURCE_DTL"))
                    GenericDAO.alterTable("LOSS","REFERRAL_SOURCE_DTL","TEXT");
            }catch (Exception e){e.printStackTrace();}

            //TENANT_FULL_NAME
            try{
                // Tenant name and email columns on LOSS are added one per try, so a failure on one
                // does not block the rest.
                if(!GenericDAO.isColumnExists("LOSS","TENANT_FULL_NAME"))
                    GenericDAO.alterTable("LOSS","TENANT_FULL_NAME","TEXT");
            }catch (Exception e){e.printStackTrace();}
            try{
                if(!GenericDAO.isColumnExists("LOSS","TENANT_FIRST_NAME"))
                    GenericDAO.alterTable("LOSS","TENANT_FIRST_NAME","TEXT");
            }catch (Exception e){e.printStackTrace();}
            try{
                if(!GenericDAO.isColumnExists("LOSS","TENANT_MIDDLE_NAME"))
                    GenericDAO.alterTable("LOSS","TENANT_MIDDLE_NAME","TEXT");
            }catch (Exception e){e.printStackTrace();}
            try{
                if(!GenericDAO.isColumnExists("LOSS","TENANT_LAST_NAME"))
                    GenericDAO.alterTable("LOSS","TENANT_LAST_NAME","TEXT");
            }catch (Exception e){e.printStackTrace();}
            //TENANT_EMAIL
            try{
                if(!GenericDAO.isColumnExists("LOSS","TENANT_EMAIL"))
                    GenericDAO.alterTable("LOSS","TENANT_EMAIL","TEXT");
            }catch (Exception e){e.printStackTrace();}
            try{
                if(!GenericDAO.isColumnExists("LOSS","TENANT_EMAIL"))
                    GenericDAO.alterTable("LOSS","TENANT_EMAIL","TEXT");
            }catch (Exception e){e.printStackTrace();}

			// Another unguarded run, covering picture, equipment and area columns. An exception in
			// any of these ends doInBackground.
			if(!GenericDAO.isColumnExists("LOSSPIC","ISSKETCHPAD"))
				GenericDAO.alterTable("LOSSPIC","ISSKETCHPAD");

			if(!GenericDAO.isColumnExists("LOSSPIC","ACTIVE"))
				GenericDAO.alterTable("LOSSPIC","ACTIVE");

			if(!GenericDAO.isColumnExists("DEHUS", "BARCODE"))
				GenericDAO.alterTable("DEHUS", "BARCODE");

			if(!GenericDAO.isColumnExists("DEHUS", "LABEL"))
				GenericDAO.alterTable("DEHUS", "LABEL");

			// DEHUS gains the same manufacturer and model code columns as EquipmentMaster, with
			// matching CHAR sizes.
			try{
				if(!GenericDAO.isColumnExists("DEHUS", "QSManufacturerId"))
					GenericDAO.alterTable("DEHUS", "QSManufacturerId", "CHAR (2)");
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
			if(!GenericDAO.isColumnExists("DEHUS", "QSModelNumber"))
				GenericDAO.alterTable("DEHUS", "QSModelNumber", "CHAR (10)");
			}catch(Exception e){
				e.printStackTrace();
			}

			if(!GenericDAO.isColumnExists("LOSS","SETTING"))
				GenericDAO.alterTable("LOSS","SETTING");


            // Picture latitude goes on LOSSPIC, while the longitude check below targets LOSS.
            if(!GenericDAO.isColumnExists("LOSSPIC","IMG_LAT"))
                    GenericDAO.alterTable("LOSSPIC","IMG_LAT");

            if(!GenericDAO.isColumnExists("LOSS","IMG_LON"))
                    GenericDAO.alterTable("LOSS","IMG_LON");

			// Affected linear feet is stored as INTEGER, and a text twin is added next through the
			// default type.
			if(!GenericDAO.isColumnExists("DRY_AREA","AREA_AFFECTED_LN_FEET"))
				GenericDAO.alterTable("DRY_AREA","AREA_AFFECTED_LN_FEET","INTEGER");

			if(!GenericDAO.isColumnExists("DRY_AREA","AREA_AFFECTED_LN_FEET_TX"))
				GenericDAO.alterTable("DRY_AREA","AREA_AFFECTED_LN_FEET_TX");

			if(!GenericDAO.isColumnExists("DRY_AREA","AFF_LN_FT_PERCENT_DC"))
				GenericDAO.alterTable("DRY_AREA","AFF_LN_FT_PERCENT_DC");

			if(!GenericDAO.isColumnExists("DRY_AREA","AFF_SQ_FT_PERCENT_DC"))
				GenericDAO.alterTable("DRY_AREA","AFF_SQ_FT_PERCENT_DC");

			// DYNAMIC_FORMS flag columns are added here; a table created later in this branch
			// lacks them until a later run repeats these checks.
			if(!GenericDAO.isColumnExists("DYNAMIC_FORMS","IsDefault"))
				GenericDAO.alterTable("DYNAMIC_FORMS","IsDefault");

			if(!GenericDAO.isColumnExists("DYNAMIC_FORMS","LABEL"))
				GenericDAO.alterTable("DYNAMIC_FORMS","LABEL");


			if(!GenericDAO.isColumnExists("DYNAMIC_FORMS","ISMULTIPLE"))
				GenericDAO.alterTable("DYNAMIC_FORMS","ISMULTIPLE");

			// PAD_DATES and PAD_INFORMATION gain audit and visibility columns through the default
			// type.
			if(!GenericDAO.isColumnExists("PAD_DATES","UPDATE_USER_ID"))
				GenericDAO.alterTable("PAD_DATES","UPDATE_USER_ID");


			if(!GenericDAO.isColumnExists("PAD_DATES","UPDATE_DT"))
				GenericDAO.alterTable("PAD_DATES","UPDATE_DT");


			if(!GenericDAO.isColumnExists("PAD_INFORMATION","VISIBILITY_CD"))
				GenericDAO.alterTable("PAD_INFORMATION","VISIBILITY_CD");

			if(!GenericDAO.isColumnExists("PAD_INFORMATION","SENDTOXACT"))
				GenericDAO.alterTable("PAD_INFORMATION","SENDTOXACT");


			// STATUS_RULE_SETTING as created later in this branch already has QueryText and
			// INSURANCE_NM. These checks cover older tables.
			if(!GenericDAO.isColumnExists("STATUS_RULE_SETTING","QueryText"))
				GenericDAO.alterTable("STATUS_RULE_SETTING","QueryText");

            if(!GenericDAO.isColumnExists("STATUS_RULE_SETTING","INSURANCE_NM"))
                GenericDAO.alterTable("STATUS_RULE_SETTING","INSURANCE_NM");

			if(!GenericDAO.isColumnExists("DYNAMIC_FORMS","ISDEFAULT"))
				GenericDAO.alterTable("DYNAMIC_FORMS","ISDEFAULT");

			if(!GenericDAO.isColumnExists("DRY_LOG","ISREMOVE"))
				GenericDAO.alterTable("DRY_LOG","ISREMOVE");

			// The floor-object tables gain audit columns (creator, creation date, updater, update
			// date), one check each.
			if(!GenericDAO.isColumnExists("FLOOROBJECTPROPERTIES","CREATION_USER_ID"))
				GenericDAO.alterTable("FLOOROBJECTPROPERTIES","CREATION_USER_ID");

			if(!GenericDAO.isColumnExists("FLOOROBJECTPROPERTIES","CREATION_DT"))
				GenericDAO.alterTable("FLOOROBJECTPROPERTIES","CREATION_DT");

			if(!GenericDAO.isColumnExists("FLOOROBJECTPROPERTIES","UPDATE_USER_ID"))
				GenericDAO.alterTable("FLOOROBJECTPROPERTIES","UPDATE_USER_ID");

			if(!GenericDAO.isColumnExists("FLOOROBJECTPROPERTIES","UPDATE_DT"))
				GenericDAO.alterTable("FLOOROBJECTPROPERTIES","UPDATE_DT");

            if(!GenericDAO.isColumnExists("FLOOROBJECT","CREATION_USER_ID"))
                GenericDAO.alterTable("FLOOROBJECT","CREATION_USER_ID");

            if(!GenericDAO.isColumnExists("FLOOROBJECT","CREATION_DT"))
                GenericDAO.alterTable("FLOOROBJECT","CREATION_DT");

            if(!GenericDAO.isColumnExists("FLOOROBJECT","UPDATE_USER_ID"))
                GenericDAO.alterTable("FLOOROBJECT","UPDATE_USER_ID");

            if(!GenericDAO.isColumnExists("FLOOROBJECT","UPDATE_DT"))
                GenericDAO.alterTable("FLOOROBJECT","UPDATE_DT");

			// WO_STORE_ID_TX must exist before recreateWoTemplateDetails can copy the template
			// details on a later launch.
			if(!GenericDAO.isColumnExists("WORKAUTHORIZATION_TEMPLATE_DETAILS","WO_STORE_ID_TX"))
				GenericDAO.alterTable("WORKAUTHORIZATION_TEMPLATE_DETAILS", "WO_STORE_ID_TX");

			if(!GenericDAO.isColumnExists("WATemplateCheckBoxDetail","WO_STORE_ID_TX"))
				GenericDAO.alterTable("WATemplateCheckBoxDetail","WO_STORE_ID_TX");

            try{
                if(!GenericDAO.isColumnExists("WATemplateCheckBoxDetail","DIRTY"))
                    GenericDAO.alterTable("WATemplateCheckBoxDetail","DIRTY","INTEGER");
            }catch (Exception e){e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("WATemplateCheckBoxDetail","LOSS_GUID"))
                    GenericDAO.alterTable("WATemplateCheckBoxDetail","LOSS_GUID");
            }catch (Exception e){e.printStackTrace();}

            // WORK_AUTH_SIG gains a store id and a DIRTY flag. Only the second is typed INTEGER.
            if(!GenericDAO.isColumnExists("WORK_AUTH_SIG","WOSIG_STORE_ID_TX"))
				GenericDAO.alterTable("WORK_AUTH_SIG", "WOSIG_STORE_ID_TX");

            if(!GenericDAO.isColumnExists("WORK_AUTH_SIG","DIRTY"))
                GenericDAO.alterTable("WORK_AUTH_SIG", "DIRTY","INTEGER");

			if(!GenericDAO.isColumnExists("SKETCHNAME","SIGNATORY"))
				GenericDAO.alterTable("SKETCHNAME", "SIGNATORY");


            // The subscription tables gain audit columns. MODULESUBSCRIPTION created later in this
            // branch already has the two creation columns.
            if(!GenericDAO.isColumnExists("ModuleSubscription","CREATION_USER_ID"))
                GenericDAO.alterTable("ModuleSubscription", "CREATION_USER_ID");

            if(!GenericDAO.isColumnExists("ModuleSubscription","CREATION_DT"))
                GenericDAO.alterTable("ModuleSubscription", "CREATION_DT");

            if(!GenericDAO.isColumnExists("ModuleSubscription_Detail","CREATION_DT"))
                GenericDAO.alterTable("ModuleSubscription_Detail", "CREATION_DT");

            if(!GenericDAO.isColumnExists("ModuleSubscription_Detail","CREATION_USER_ID"))
                GenericDAO.alterTable("ModuleSubscription_Detail", "CREATION_USER_ID");

            if(!GenericDAO.isColumnExists("ModuleSubscription_Detail","UPDATE_USER_ID"))
                GenericDAO.alterTable("ModuleSubscription_Detail", "UPDATE_USER_ID");

            if(!GenericDAO.isColumnExists("ModuleSubscription_Detail","UPDATE_DT"))
                GenericDAO.alterTable("ModuleSubscription_Detail", "UPDATE_DT");

            // KEYTYPE and DIRTY complete the column set that recreateWoTemplateDetails copies.
            if(!GenericDAO.isColumnExists("WORKAUTHORIZATION_TEMPLATE_DETAILS","KEYTYPE"))
                GenericDAO.alterTable("WORKAUTHORIZATION_TEMPLATE_DETAILS", "KEYTYPE");

            try{
                if(!GenericDAO.isColumnExists("WORKAUTHORIZATION_TEMPLATE_DETAILS","DIRTY"))
                    GenericDAO.alterTable("WORKAUTHORIZATION_TEMPLATE_DETAILS", "DIRTY","INTEGER");
            }catch (Exception e){e.printStackTrace();}

            if(!GenericDAO.isColumnExists("WORK_AUTH_TYPE","WA_TEMPLATE_SCRIPT"))
                GenericDAO.alterTable("WORK_AUTH_TYPE", "WA_TEMPLATE_SCRIPT");


            if(!GenericDAO.isColumnExists("LOSSPIC","ISDATESAVED"))
                GenericDAO.alterTable("LOSSPIC", "ISDATESAVED");


			// Detail log tables gain LOG_DET_TS and MoistureReading gains TimeStamp. These are the
			// columns the static backfill helpers fill from creation_dt.
			if(!GenericDAO.isColumnExists("DRY_OUTSIDE_LOG_DETAIL","LOG_DET_TS"))
				GenericDAO.alterTable("DRY_OUTSIDE_LOG_DETAIL", "LOG_DET_TS");

			if(!GenericDAO.isColumnExists("DRY_LOG_DETAIL","LOG_DET_TS"))
				GenericDAO.alterTable("DRY_LOG_DETAIL", "LOG_DET_TS");

            if (!GenericDAO.isColumnExists("MoistureReading","TimeStamp"))
                GenericDAO.alterTable("MoistureReading","TimeStamp");       //For MoistureReading Table

			// LOSS_CUSTOM_ADJUSTMENT, SKETCHNAME and SKETCHDETAILS gain a loss link, picture
			// coordinates and DIRTY flags.
			if(!GenericDAO.isColumnExists("LOSS_CUSTOM_ADJUSTMENT", "LOSS_GUID"))
				GenericDAO.alterTable("LOSS_CUSTOM_ADJUSTMENT", "LOSS_GUID");

			if(!GenericDAO.isColumnExists("SKETCHNAME", "IMG_LAT"))
				GenericDAO.alterTable("SKETCHNAME", "IMG_LAT");

			if(!GenericDAO.isColumnExists("SKETCHNAME", "IMG_LON"))
				GenericDAO.alterTable("SKETCHNAME", "IMG_LON");

			if(!GenericDAO.isColumnExists("SKETCHNAME", "DIRTY"))
				GenericDAO.alterTable("SKETCHNAME", "DIRTY","INTEGER");

			if(!GenericDAO.isColumnExists("SKETCHDETAILS", "DIRTY"))
				GenericDAO.alterTable("SKETCHDETAILS", "DIRTY","INTEGER");

			// DOCUMENTS gains insurance, required, franchise, active and account columns. The base
			// table here comes from createTables with only six columns.
			if(!GenericDAO.isColumnExists("DOCUMENTS", "INSURANCE_COMP"))
				GenericDAO.alterTable("DOCUMENTS", "INSURANCE_COMP");

			if(!GenericDAO.isColumnExists("DOCUMENTS", "ISREQUIRED"))
				GenericDAO.alterTable("DOCUMENTS", "ISREQUIRED");

			if(!GenericDAO.isColumnExists("INSURANCE_COMP_HDR", "VENDOR_CODE"))
				GenericDAO.alterTable("INSURANCE_COMP_HDR", "VENDOR_CODE");

			if(!GenericDAO.isColumnExists("WORKSHEET_MASTER", "VENDOR_CODE"))
				GenericDAO.alterTable("WORKSHEET_MASTER", "VENDOR_CODE");

			if(!GenericDAO.isColumnExists("DOCUMENTS", "FRANID"))
				GenericDAO.alterTable("DOCUMENTS", "FRANID");

			if(!GenericDAO.isColumnExists("DOCUMENTS", "ACTIVE"))
				GenericDAO.alterTable("DOCUMENTS", "ACTIVE");

			if(!GenericDAO.isColumnExists("DOCUMENTS", "PRI_ACCT_CD"))
				GenericDAO.alterTable("DOCUMENTS", "PRI_ACCT_CD");

			//Pricing
			if(!GenericDAO.isColumnExists("PRICELIST_ITEMS",
					"ORDER_ID_NB"))
				GenericDAO.alterTable("PRICELIST_ITEMS",
						"ORDER_ID_NB","INTEGER");

			// Pricing tables gain ordering, default-value and grouping columns. ORDER_ID_NB is
			// typed INTEGER and the rest TEXT.
			if(!GenericDAO.isColumnExists("PRICELIST_ITEMS",
					"DEF_VALUE"))
				GenericDAO.alterTable("PRICELIST_ITEMS",
						"DEF_VALUE","TEXT");

			if(!GenericDAO.isColumnExists("PRICING_REFERENCE_ITEMS",
					"GROUP_ID_TX"))
				GenericDAO.alterTable("PRICING_REFERENCE_ITEMS",
						"GROUP_ID_TX","TEXT");

			if(!GenericDAO.isColumnExists("PRICING_REFERENCE_ITEMS",
					"GROUP_NM"))
				GenericDAO.alterTable("PRICING_REFERENCE_ITEMS",
						"GROUP_NM","TEXT");

			if(!GenericDAO.isColumnExists("PRICING_REFERENCE_ITEMS",
					"ORDER_ID_NB"))
				GenericDAO.alterTable("PRICING_REFERENCE_ITEMS",
						"ORDER_ID_NB","INTEGER");

			//Pricing
			if(!GenericDAO.isColumnExists("PRICING_SAVED_ITEMS",
					"ITEM_DESC"))
				GenericDAO.alterTable("PRICING_SAVED_ITEMS",
						"ITEM_DESC","TEXT");

			if(!GenericDAO.isColumnExists("PRICING_ITEMS",
					"DEFAULT_VALUE"))
				GenericDAO.alterTable("PRICING_ITEMS",
						"DEFAULT_VALUE","TEXT");

			if(!GenericDAO.isColumnExists("PRICING_ITEMS",
					"DEFAULT_ITEM"))
				GenericDAO.alterTable("PRICING_ITEMS",
						"DEFAULT_ITEM","TEXT");

			if(!GenericDAO.isColumnExists("PRICING_ITEMS",
					"TYPE_VALUE"))
				GenericDAO.alterTable("PRICING_ITEMS",
						"TYPE_VALUE","TEXT");

			if(!GenericDAO.isColumnExists("PRICING_ITEMS",
					"TYPE_UNIT"))
				GenericDAO.alterTable("PRICING_ITEMS",
						"TYPE_UNIT","TEXT");


            // Image count on LOSS is an INTEGER so it can be compared as a number.
            if(!GenericDAO.isColumnExists("LOSS","IMAGE_COUNT"))
                   GenericDAO.alterTable("LOSS","IMAGE_COUNT","INTEGER");

            if(!GenericDAO.isColumnExists("INSURANCE_COMP_HDR","ACTIVE"))
                GenericDAO.alterTable("INSURANCE_COMP_HDR","ACTIVE","TEXT");

            // The table name is matched as written; General_Status_Rule_Param_Values is also
            // created later in this branch without FRANID.
            if(!GenericDAO.isColumnExists("General_Status_Rule_Param_Values","FRANID"))
                GenericDAO.alterTable("General_Status_Rule_Param_Values","FRANID","TEXT");

            if(!GenericDAO.isColumnExists("losspic","TAG"))
                GenericDAO.alterTable("losspic","TAG","TEXT");

            // The losspic audit and cloud-upload columns are each guarded, so a missing losspic
            // table only prints errors.
            try{
                if(!GenericDAO.isColumnExists("losspic","CREATION_USER_ID"))
                    GenericDAO.alterTable("losspic","CREATION_USER_ID","TEXT");
            }catch (Exception e){e.printStackTrace();}
            try{
                if(!GenericDAO.isColumnExists("losspic","CREATION_DT"))
                    GenericDAO.alterTable("losspic","CREATION_DT","DATE");
            }catch (Exception e){e.printStackTrace();}
            try{
                if(!GenericDAO.isColumnExists("losspic","UPDATE_USER_ID"))
                    GenericDAO.alterTable("losspic","UPDATE_USER_ID","TEXT");
            }catch (Exception e){e.printStackTrace();}
            try{
                if(!GenericDAO.isColumnExists("losspic","UPDATE_DT"))
                    GenericDAO.alterTable("losspic","UPDATE_DT","DATE");
            }catch (Exception e){e.printStackTrace();}

            try{
                if(!GenericDAO.isColumnExists("losspic","MEDIA_TYPE"))
                    GenericDAO.alterTable("losspic","MEDIA_TYPE","INTEGER");
            }catch (Exception e){e.printStackTrace();}

            try{
                if(!GenericDAO.isColumnExists("losspic","CLOUD_UPLOAD_STATUS"))
                    GenericDAO.alterTable("losspic","CLOUD_UPLOAD_STATUS","INTEGER");
            }catch (Exception e){e.printStackTrace();}
            try{
                if(!GenericDAO.isColumnExists("losspic","CLOUD_UPLOAD_STATUS_TS"))
                    GenericDAO.alterTable("losspic","CLOUD_UPLOAD_STATUS_TS","DATETIME");
            }catch (Exception e){e.printStackTrace();}
            try{
                if(!GenericDAO.isColumnExists("losspic","VERSION"))
                    GenericDAO.alterTable("losspic","VERSION","INTEGER");
            }catch (Exception e){e.printStackTrace();}

			// Zip code and price list tables gain ACTIVE as TEXT.
			if(!GenericDAO.isColumnExists("prl_zip_codes", "ACTIVE"))
				GenericDAO.alterTable("prl_zip_codes", "ACTIVE","TEXT");

			if(!GenericDAO.isColumnExists("PRICING_FRANCHISE_PRICELIST", "ACTIVE"))
				GenericDAO.alterTable("PRICING_FRANCHISE_PRICELIST", "ACTIVE","TEXT");

			if(!GenericDAO.isColumnExists("WORK_AUTH_TYPE", "HASREQCB"))
				GenericDAO.alterTable("WORK_AUTH_TYPE", "HASREQCB","TEXT");

            if(!GenericDAO.isColumnExists("WORK_AUTH_TYPE", "VISIBLE_CTL_AFTER_SIGN"))
                GenericDAO.alterTable("WORK_AUTH_TYPE", "VISIBLE_CTL_AFTER_SIGN","TEXT");

            // COMMENT gains text and active flag columns; errors are printed and the branch
            // continues.
            try{
                if(!GenericDAO.isColumnExists("COMMENT","COMMENTTEXT"))
                    GenericDAO.alterTable("COMMENT","COMMENTTEXT","TEXT");
            }catch (Exception e){
                e.printStackTrace();
            }
            try{
                if(!GenericDAO.isColumnExists("COMMENT","ACTIVE"))
                    GenericDAO.alterTable("COMMENT","ACTIVE","TEXT");
            }catch (Exception e){
                e.printStackTrace();
            }

            // Workflow group, step and assignment tables gain job type and account code columns.
            try{
                if(!GenericDAO.isColumnExists("WF_GROUP_ITEMS","JOB_TYPE"))
                    GenericDAO.alterTable("WF_GROUP_ITEMS","JOB_TYPE","TEXT");
            }catch (Exception e){
                e.printStackTrace();
            }
            try{
                if(!GenericDAO.isColumnExists("WF_STEP","JOB_TYPE"))
                    GenericDAO.alterTable("WF_STEP","JOB_TYPE","TEXT");
            }catch (Exception e){
                e.printStackTrace();
            }

            try{
                if(!GenericDAO.isColumnExists("WF_ASSIGN","PRI_ACCT_CD"))
                    GenericDAO.alterTable("WF_ASSIGN","PRI_ACCT_CD","TEXT");
            }catch (Exception e){
                e.printStackTrace();
            }
            // isLoggedIn reads SUPERVISORINFO by column position up to index 13. Any change here
            // that shifted existing columns would also shift those reads.
            try {
                if(!GenericDAO.isColumnExists("SUPERVISORINFO","ISENCRYPTED"))
                    GenericDAO.alterTable("SUPERVISORINFO","ISENCRYPTED","TEXT");
            }catch (Exception e){e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("SUPERVISORINFO","IS_SSO_USER"))
                    GenericDAO.alterTable("SUPERVISORINFO","IS_SSO_USER","INTEGER");
            }catch (Exception e){e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("SUPERVISORINFO","ACCESS_TOKEN"))
                    GenericDAO.alterTable("SUPERVISORINFO","ACCESS_TOKEN","TEXT");
            }catch (Exception e){e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("SUPERVISORINFO","IS_MFA_USER"))
                    GenericDAO.alterTable("SUPERVISORINFO","IS_MFA_USER","INTEGER");
            }catch (Exception e){e.printStackTrace();}

            // Third-party timestamp and location columns on PAD_DATES are stored as TEXT except
            // TP_UPDATE_TS, which is DATE.
            try{
                if(!GenericDAO.isColumnExists("PAD_DATES","IS_TP_TS"))
                    GenericDAO.alterTable("PAD_DATES","IS_TP_TS","TEXT");
            }catch (Exception e){e.printStackTrace();}

            try{
                if(!GenericDAO.isColumnExists("PAD_DATES","DT_LON"))
                    GenericDAO.alterTable("PAD_DATES","DT_LON","TEXT");
            }catch (Exception e){e.printStackTrace();}

            try{
                if(!GenericDAO.isColumnExists("PAD_DATES","DT_LAT"))
                    GenericDAO.alterTable("PAD_DATES","DT_LAT","TEXT");
            }catch (Exception e){e.printStackTrace();}

            try{
                if(!GenericDAO.isColumnExists("PAD_DATES","TP_STATUS"))
                    GenericDAO.alterTable("PAD_DATES","TP_STATUS","TEXT");
            }catch (Exception e){e.printStackTrace();}

            try{
                if(!GenericDAO.isColumnExists("PAD_DATES","TP_UPDATE_TS"))
                    GenericDAO.alterTable("PAD_DATES","TP_UPDATE_TS","DATE");
            }catch (Exception e){e.printStackTrace();}

            // A DIRTY INTEGER column is added to each table in this group that lacks one, covering
            // floor objects, line items, dynamic records and drying levels and areas.
            try {
                if(!GenericDAO.isColumnExists("FloorObjectProperties","DIRTY"))
                    GenericDAO.alterTable("FloorObjectProperties","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("FLOOROBJECT","DIRTY"))
                    GenericDAO.alterTable("FLOOROBJECT","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("LINE_ITEM","DIRTY"))
                    GenericDAO.alterTable("LINE_ITEM","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("DYNAMIC_RECORD","DIRTY"))
                    GenericDAO.alterTable("DYNAMIC_RECORD","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("DRY_LEVEL","DIRTY"))
                    GenericDAO.alterTable("DRY_LEVEL","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("DRY_AREA","DIRTY"))
                    GenericDAO.alterTable("DRY_AREA","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER_AREA","DIRTY"))
                    GenericDAO.alterTable("DRY_CHAMBER_AREA","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            // DRY_CHAMBER_AREA gains audit columns as TEXT.
            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER_AREA","CREATION_USER_ID"))
                    GenericDAO.alterTable("DRY_CHAMBER_AREA","CREATION_USER_ID","TEXT");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER_AREA","UPDATE_USER_ID"))
                    GenericDAO.alterTable("DRY_CHAMBER_AREA","UPDATE_USER_ID","TEXT");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER_AREA","UPDATE_DT"))
                    GenericDAO.alterTable("DRY_CHAMBER_AREA","UPDATE_DT","TEXT");
            } catch (Exception e) {e.printStackTrace();}

            // DRY_CHAMBER gains the dehumidifier calculation inputs: a BOOLEAN detail flag, five
            // INTEGER index columns and four REAL factor columns.
            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER","DTL_DEHHU_CALC"))
                    GenericDAO.alterTable("DRY_CHAMBER","DTL_DEHHU_CALC","BOOLEAN");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER","BOD_INDEX"))
                    GenericDAO.alterTable("DRY_CHAMBER","BOD_INDEX","INTEGER");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER","BC_INDEX"))
                    GenericDAO.alterTable("DRY_CHAMBER","BC_INDEX","INTEGER");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER","HVAC_INDEX"))
                    GenericDAO.alterTable("DRY_CHAMBER","HVAC_INDEX","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER","WC_INDEX"))
                    GenericDAO.alterTable("DRY_CHAMBER","WC_INDEX","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER","TBE_INDEX"))
                    GenericDAO.alterTable("DRY_CHAMBER","TBE_INDEX","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER","BOD_FACTOR"))
                    GenericDAO.alterTable("DRY_CHAMBER","BOD_FACTOR","REAL");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER","BC_FACTOR"))
                    GenericDAO.alterTable("DRY_CHAMBER","BC_FACTOR","REAL");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER","CLASS_FACTOR"))
                    GenericDAO.alterTable("DRY_CHAMBER","CLASS_FACTOR","REAL");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER","HVAC_FACTOR"))
                    GenericDAO.alterTable("DRY_CHAMBER","HVAC_FACTOR","REAL");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER","WEATHER_FACTOR"))
                    GenericDAO.alterTable("DRY_CHAMBER","WEATHER_FACTOR","REAL");
            } catch (Exception e) {e.printStackTrace();}

            // PINTS_DTL and the update audit pair complete the DRY_CHAMBER additions.
            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER","PINTS_DTL"))
                    GenericDAO.alterTable("DRY_CHAMBER","PINTS_DTL","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            //UPDATE TIMESTAMP
            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER","UPDATE_DT"))
                    GenericDAO.alterTable("DRY_CHAMBER","UPDATE_DT","TEXT");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER","UPDATE_USER_ID"))
                    GenericDAO.alterTable("DRY_CHAMBER","UPDATE_USER_ID","TEXT");
            } catch (Exception e) {e.printStackTrace();}

            // Both log detail tables gain DIRTY and TRIPID, typed INTEGER and NVARCHAR(50).
            try {
                if(!GenericDAO.isColumnExists("DRY_LOG_DETAIL","DIRTY"))
                    GenericDAO.alterTable("DRY_LOG_DETAIL","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("DRY_LOG_DETAIL","TRIPID"))
                    GenericDAO.alterTable("DRY_LOG_DETAIL","TRIPID","NVARCHAR(50)");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("DRY_OUTSIDE_LOG_DETAIL","DIRTY"))
                    GenericDAO.alterTable("DRY_OUTSIDE_LOG_DETAIL","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("DRY_OUTSIDE_LOG_DETAIL","TRIPID"))
                    GenericDAO.alterTable("DRY_OUTSIDE_LOG_DETAIL","TRIPID","NVARCHAR(50)");
            } catch (Exception e) {e.printStackTrace();}

            // Both spellings of the mapping-points table name are used; whether they match the
            // same table depends on how GenericDAO compares names.
            try {
                if(!GenericDAO.isColumnExists("MoistureMappingPoints","DIRTY"))
                    GenericDAO.alterTable("MoistureMappingPoints","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("MOISTUREMAPPINGPOINTS","CREATION_DT"))
                    GenericDAO.alterTable("MOISTUREMAPPINGPOINTS","CREATION_DT","TEXT");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("MOISTUREMAPPINGPOINTS","CREATION_USER_ID"))
                    GenericDAO.alterTable("MOISTUREMAPPINGPOINTS","CREATION_USER_ID","TEXT");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("MOISTUREMAPPINGPOINTS","UPDATE_DT"))
                    GenericDAO.alterTable("MOISTUREMAPPINGPOINTS","UPDATE_DT","TEXT");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("MOISTUREMAPPINGPOINTS","UPDATE_USER_ID"))
                    GenericDAO.alterTable("MOISTUREMAPPINGPOINTS","UPDATE_USER_ID","TEXT");
            } catch (Exception e) {e.printStackTrace();}

            //MoistureReading
            try {
                // MOISTUREREADING gains DIRTY, height, trip and meter columns, each guarded on its
                // own.
                if(!GenericDAO.isColumnExists("MOISTUREREADING","DIRTY"))
                    GenericDAO.alterTable("MOISTUREREADING","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("MOISTUREREADING","Height_Tx"))
                    GenericDAO.alterTable("MOISTUREREADING","Height_Tx","TEXT");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("MOISTUREREADING","TRIPID"))
                    GenericDAO.alterTable("MOISTUREREADING","TRIPID","NVARCHAR(50)");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("MOISTUREREADING","METER_ID"))
                    GenericDAO.alterTable("MOISTUREREADING","METER_ID","NVARCHAR(100)");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("MOISTUREREADING","HEIGHT"))
                    GenericDAO.alterTable("MOISTUREREADING","HEIGHT","NVARCHAR(100)");
            } catch (Exception e) {e.printStackTrace();}

            // DIRTY flags for pad, odometer, loss and pricing tables, one guarded check each.
            try {
                if(!GenericDAO.isColumnExists("PAD_INFORMATION","DIRTY"))
                    GenericDAO.alterTable("PAD_INFORMATION","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("PAD_DATES","DIRTY"))
                    GenericDAO.alterTable("PAD_DATES","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("Dehu_OdometerReadings","DIRTY"))
                    GenericDAO.alterTable("Dehu_OdometerReadings","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("LOSS","DIRTY"))
                    GenericDAO.alterTable("LOSS","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("PRICING_SAVED_ITEMS","DIRTY"))
                    GenericDAO.alterTable("PRICING_SAVED_ITEMS","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}


            // Pricing saved items and line items gain attribute value, quantity and unit columns
            // as TEXT.
            try {
                if(!GenericDAO.isColumnExists("PRICING_SAVED_ITEMS","ATT_VALUE"))
                    GenericDAO.alterTable("PRICING_SAVED_ITEMS","ATT_VALUE","TEXT");
            } catch (Exception e) {e.printStackTrace();}


            try {
                if(!GenericDAO.isColumnExists("LINE_ITEM","ATT_QTY"))
                    GenericDAO.alterTable("LINE_ITEM","ATT_QTY","TEXT");
            } catch (Exception e) {e.printStackTrace();}


            try {
                if(!GenericDAO.isColumnExists("LINE_ITEM","ITEM_UNIT"))
                    GenericDAO.alterTable("LINE_ITEM","ITEM_UNIT","TEXT");
            } catch (Exception e) {e.printStackTrace();}

            // ACTION_ITEM gains assignment, privacy, project and due-date columns. A table created
            // later in this branch already has all of them.
            try {
                if(!GenericDAO.isColumnExists("ACTION_ITEM","ASSIGN_ID"))
                    GenericDAO.alterTable("ACTION_ITEM","ASSIGN_ID","TEXT");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("ACTION_ITEM","ASSIGN_NM"))
                    GenericDAO.alterTable("ACTION_ITEM","ASSIGN_NM","TEXT");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("ACTION_ITEM","IS_DEVICE"))
                    GenericDAO.alterTable("ACTION_ITEM","IS_DEVICE","TEXT");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("ACTION_ITEM","IS_PRIVATE"))
                    GenericDAO.alterTable("ACTION_ITEM","IS_PRIVATE","TEXT");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("ACTION_ITEM","PROJECT_TYPE"))
                    GenericDAO.alterTable("ACTION_ITEM","PROJECT_TYPE","TEXT");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("ACTION_ITEM","PRI_ACCT_CD"))
                    GenericDAO.alterTable("ACTION_ITEM","PRI_ACCT_CD","TEXT");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("ACTION_ITEM","DUE_DT"))
                    GenericDAO.alterTable("ACTION_ITEM","DUE_DT","DATE");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("ACTION_ITEM","NOTE_REQUIRED"))
                    GenericDAO.alterTable("ACTION_ITEM","NOTE_REQUIRED","TEXT");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("ACTION_ITEM","DIRTY"))
                    GenericDAO.alterTable("ACTION_ITEM","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            // ACTION_ITEM_STATUS gains project type, account code and DIRTY.
            try {
                if(!GenericDAO.isColumnExists("ACTION_ITEM_STATUS","PROJECT_TYPE"))
                    GenericDAO.alterTable("ACTION_ITEM_STATUS","PROJECT_TYPE","TEXT");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("ACTION_ITEM_STATUS","PRI_ACCT_CD"))
                    GenericDAO.alterTable("ACTION_ITEM_STATUS","PRI_ACCT_CD","TEXT");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("ACTION_ITEM_STATUS","DIRTY"))
                    GenericDAO.alterTable("ACTION_ITEM_STATUS","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            // DYNAMIC_FIELDS gains visibility, attribute, datasource and read-only columns. A
            // table created later in this branch lacks them until a later run repeats these
            // checks.
            try{
                if(!GenericDAO.isColumnExists("DYNAMIC_FIELDS","VISIBILITY"))
                    GenericDAO.alterTable("DYNAMIC_FIELDS","VISIBILITY","INTEGER");
            }catch (Exception e){e.printStackTrace();}
            try{
            if(!GenericDAO.isColumnExists("DYNAMIC_FIELDS","ATTRIBUTE_CD"))
                GenericDAO.alterTable("DYNAMIC_FIELDS","ATTRIBUTE_CD","TEXT");
            }catch (Exception e){e.printStackTrace();}
            try{
            if(!GenericDAO.isColumnExists("DYNAMIC_FIELDS","DATASOURCE_NAME"))
                GenericDAO.alterTable("DYNAMIC_FIELDS","DATASOURCE_NAME","TEXT");
            }catch (Exception e){e.printStackTrace();}

            try{
                if(!GenericDAO.isColumnExists("DYNAMIC_FIELDS","IS_READONLY"))
                    GenericDAO.alterTable("DYNAMIC_FIELDS","IS_READONLY","INTEGER");
            }catch (Exception e){e.printStackTrace();}

            // The type is written in lower case here; the database treats column type names
            // without regard to case.
            try{
                if(!GenericDAO.isColumnExists("LOSS","Address_City_Nm"))
                    GenericDAO.alterTable("LOSS","Address_City_Nm","text");
            }catch (Exception e){e.printStackTrace();}


            // LOSS gets the same calculation inputs as DRY_CHAMBER: a BOOLEAN flag, five INTEGER
            // indexes and four REAL factors.
            try {
                if(!GenericDAO.isColumnExists("LOSS","DTL_DEHHU_CALC"))
                    GenericDAO.alterTable("LOSS","DTL_DEHHU_CALC","BOOLEAN");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("LOSS","BOD_INDEX"))
                    GenericDAO.alterTable("LOSS","BOD_INDEX","INTEGER");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("LOSS","BC_INDEX"))
                    GenericDAO.alterTable("LOSS","BC_INDEX","INTEGER");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("LOSS","HVAC_INDEX"))
                    GenericDAO.alterTable("LOSS","HVAC_INDEX","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("LOSS","WC_INDEX"))
                    GenericDAO.alterTable("LOSS","WC_INDEX","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("LOSS","TBE_INDEX"))
                    GenericDAO.alterTable("LOSS","TBE_INDEX","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("LOSS","BOD_FACTOR"))
                    GenericDAO.alterTable("LOSS","BOD_FACTOR","REAL");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("LOSS","BC_FACTOR"))
                    GenericDAO.alterTable("LOSS","BC_FACTOR","REAL");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("LOSS","HVAC_FACTOR"))
                    GenericDAO.alterTable("LOSS","HVAC_FACTOR","REAL");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("LOSS","WEATHER_FACTOR"))
                    GenericDAO.alterTable("LOSS","WEATHER_FACTOR","REAL");
            } catch (Exception e) {e.printStackTrace();}


            // Rule setting, field record and project query tables each gain one column.
            try{
                if(!GenericDAO.isColumnExists("GENERAL_RULE_SETTING","ERR_MSG_DISP"))
                    GenericDAO.alterTable("GENERAL_RULE_SETTING","ERR_MSG_DISP","TEXT");
            }catch (Exception e){e.printStackTrace();}

            try{
                if(!GenericDAO.isColumnExists("DYNAMIC_FIELDRECORD","VISIBLE"))
                    GenericDAO.alterTable("DYNAMIC_FIELDRECORD","VISIBLE","INTEGER");
            }catch (Exception e){e.printStackTrace();}

            try{
                if(!GenericDAO.isColumnExists("ProjectQueries","CANOVERRIDE"))
                    GenericDAO.alterTable("ProjectQueries","CANOVERRIDE","TEXT");
            }catch (Exception e){e.printStackTrace();}

            // Column names for DRY_AREA, paired by position with arrColTypes below. There are 17
            // names and 17 types, so index 0, WALL_AFF_SQFT_DC, gets INTEGER and index 10,
            // WALL_SQFT, gets DOUBLE. Adding a name without a type at the same position misaligns
            // every later column.
            String[] arrColNms = {"WALL_AFF_SQFT_DC", "WALL_AFF_SQFT_PER",
                    "FLOOR_AFF_SQFT_DC", "FLOOR_AFF_SQFT_PER",
                    "CEIL_AFF_SQFT_DC", "CEIL_AFF_SQFT_PER",

                    "TOT_AFF_SQFT_DC", "TOT_AFF_SQFT_PER",
                    "SIG_ABSORB",

                    "FLOOR_WET_ONLY", "WALL_SQFT", "FLOOR_SQFT",
                    "CEIL_SQFT", "TOT_SQFT",
                    "LOWER_WALL_SQFT DOUBLE", "LOWER_WALL_AFF_SQFT_DC DOUBLE",
                    "LOWER_WALL_AFF_SQFT_PER DOUBLE"};

            // The saved-template store gains audit, timestamp, tag, description and DIRTY columns,
            // each check guarded on its own.
            try{
                // check columns before adding
                if( !GenericDAO.isColumnExists("WORKAUTHORIZATION_SAVETEMPLATE_STORE","CREATION_DT")){
                    GenericDAO.alterTable("WORKAUTHORIZATION_SAVETEMPLATE_STORE","CREATION_DT","DATE");
                }
            }catch (Throwable e){e.printStackTrace();}
            try{
                // check columns before adding
                if( !GenericDAO.isColumnExists("WORKAUTHORIZATION_SAVETEMPLATE_STORE","CREATION_USER_ID"))
                    GenericDAO.alterTable("WORKAUTHORIZATION_SAVETEMPLATE_STORE","CREATION_USER_ID","TEXT");
            }catch (Throwable e){e.printStackTrace();}
            try{
                // check columns before adding
                if( !GenericDAO.isColumnExists("WORKAUTHORIZATION_SAVETEMPLATE_STORE","UPDATE_USER_ID"))
                    GenericDAO.alterTable("WORKAUTHORIZATION_SAVETEMPLATE_STORE","UPDATE_USER_ID","TEXT");
            }catch (Throwable e){e.printStackTrace();}
            try{
                // check columns before adding
                if( !GenericDAO.isColumnExists("WORKAUTHORIZATION_SAVETEMPLATE_STORE","UPDATE_DT"))
                    GenericDAO.alterTable("WORKAUTHORIZATION_SAVETEMPLATE_STORE","UPDATE_DT","DATE");
            }catch (Throwable e){e.printStackTrace();}
            try{
                // check columns before adding
                if( !GenericDAO.isColumnExists("WORKAUTHORIZATION_SAVETEMPLATE_STORE","TIMESTAMP"))
                    GenericDAO.alterTable("WORKAUTHORIZATION_SAVETEMPLATE_STORE","TIMESTAMP","DATE");
            }catch (Throwable e){e.printStackTrace();}
            try{
                // check columns before adding
                if( !GenericDAO.isColumnExists("WORKAUTHORIZATION_SAVETEMPLATE_STORE","TAG"))
                    GenericDAO.alterTable("WORKAUTHORIZATION_SAVETEMPLATE_STORE","TAG","INTEGER");
            }catch (Throwable e){e.printStackTrace();}
            try{
                // check columns before adding
                if( !GenericDAO.isColumnExists("WORKAUTHORIZATION_SAVETEMPLATE_STORE","TEMPLATE_CLASSIC_DESC"))
                    GenericDAO.alterTable("WORKAUTHORIZATION_SAVETEMPLATE_STORE","TEMPLATE_CLASSIC_DESC","TEXT");
            }catch (Throwable e){e.printStackTrace();}
            try{
                // check columns before adding
                if( !GenericDAO.isColumnExists("WORKAUTHORIZATION_SAVETEMPLATE_STORE","DIRTY"))
                    GenericDAO.alterTable("WORKAUTHORIZATION_SAVETEMPLATE_STORE","DIRTY","INTEGER");
            }catch (Throwable e){e.printStackTrace();}

            // PRICING_REFERENCE gains franchise and account code columns.
            try{
                // check columns before adding
                if( !GenericDAO.isColumnExists("PRICING_REFERENCE","FRANID"))
                    GenericDAO.alterTable("PRICING_REFERENCE","FRANID","TEXT");
            }catch (Exception e){e.printStackTrace();}

            try{
                // check columns before adding
                if( !GenericDAO.isColumnExists("PRICING_REFERENCE","PRI_ACCT_CD"))
                    GenericDAO.alterTable("PRICING_REFERENCE","PRI_ACCT_CD","TEXT");
            }catch (Exception e){e.printStackTrace();}

            // column types, by position, for arrColNms
            String[] arrColTypes = {"INTEGER", "INTEGER", "INTEGER", "INTEGER", "INTEGER", "INTEGER", "INTEGER", "INTEGER",
                    "INTEGER", "INTEGER", "DOUBLE", "DOUBLE", "DOUBLE", "DOUBLE", "DOUBLE", "DOUBLE", "DOUBLE"};

            // FLOOROBJECTWALLS gains affected-area, DIRTY, audit and wall-size columns. Each check
            // skips a column that is already there, so the repeated pair further down has no
            // effect once the first pair has run.
            try{
                if( !GenericDAO.isColumnExists("FLOOROBJECTWALLS","WALL_AFF_SQFT_DC"))
                    GenericDAO.alterTable("FLOOROBJECTWALLS","WALL_AFF_SQFT_DC","INTEGER");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("FLOOROBJECTWALLS","WALL_AFF_SQFT_PER"))
                    GenericDAO.alterTable("FLOOROBJECTWALLS","WALL_AFF_SQFT_PER","INTEGER");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("FLOOROBJECTWALLS","DIRTY"))
                    GenericDAO.alterTable("FLOOROBJECTWALLS","DIRTY","INTEGER");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("FLOOROBJECTWALLS","WALL_AFF_SQFT_DC"))
                    GenericDAO.alterTable("FLOOROBJECTWALLS","WALL_AFF_SQFT_DC","INTEGER");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("FLOOROBJECTWALLS","WALL_AFF_SQFT_PER"))
                    GenericDAO.alterTable("FLOOROBJECTWALLS","WALL_AFF_SQFT_PER","INTEGER");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("FLOOROBJECTWALLS","CREATION_USER_ID"))
                    GenericDAO.alterTable("FLOOROBJECTWALLS","CREATION_USER_ID","TEXT");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("FLOOROBJECTWALLS","CREATION_DT"))
                    GenericDAO.alterTable("FLOOROBJECTWALLS","CREATION_DT","DATE");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("FLOOROBJECTWALLS","UPDATE_USER_ID"))
                    GenericDAO.alterTable("FLOOROBJECTWALLS","UPDATE_USER_ID","TEXT");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("FLOOROBJECTWALLS","UPDATE_DT"))
                    GenericDAO.alterTable("FLOOROBJECTWALLS","UPDATE_DT","DATE");
            }catch (Exception e){e.printStackTrace();}


            try{
                if( !GenericDAO.isColumnExists("FLOOROBJECTWALLS","WALL_SQFT_DC"))
                    GenericDAO.alterTable("FLOOROBJECTWALLS","WALL_SQFT_DC","DOUBLE");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("FLOOROBJECTWALLS","LOWER_WALL_SQFT_DC"))
                    GenericDAO.alterTable("FLOOROBJECTWALLS","LOWER_WALL_SQFT_DC","DOUBLE");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("FLOOROBJECTWALLS","LOWER_WALL_AFF_SQFT_PER"))
                    GenericDAO.alterTable("FLOOROBJECTWALLS","LOWER_WALL_AFF_SQFT_PER","INTEGER");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("FLOOROBJECTWALLS","LOWER_WALL_AFF_SQFT_DC"))
                    GenericDAO.alterTable("FLOOROBJECTWALLS","LOWER_WALL_AFF_SQFT_DC","DOUBLE");
            }catch (Exception e){e.printStackTrace();}

            // TRIPTABLE made by createTripTable already has these columns, so the checks only
            // change older tables.
            try{
                if( !GenericDAO.isColumnExists("TRIPTABLE","GUID_TX"))
                    GenericDAO.alterTable("TRIPTABLE","GUID_TX","NVARCHAR(50)");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("TRIPTABLE","dirty"))
                    GenericDAO.alterTable("TRIPTABLE","dirty","INTEGER");
            }catch (Throwable e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("TRIPTABLE","TRIP_TYPE"))
                    GenericDAO.alterTable("TRIPTABLE","TRIP_TYPE","NVARCHAR(50)");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("TRIPTABLE","CREATION_DT"))
                    GenericDAO.alterTable("TRIPTABLE","CREATION_DT","DATE");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("TRIPTABLE","UPDATE_DT"))
                    GenericDAO.alterTable("TRIPTABLE","UPDATE_DT","DATE");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("TRIPTABLE","CREATION_USER_ID"))
                    GenericDAO.alterTable("TRIPTABLE","CREATION_USER_ID","TEXT");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("TRIPTABLE","UPDATE_USER_ID"))
                    GenericDAO.alterTable("TRIPTABLE","UPDATE_USER_ID","TEXT");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("TRIPTABLE","DIRTY"))
                    GenericDAO.alterTable("TRIPTABLE","DIRTY","INTEGER");
            }catch (Exception e){e.printStackTrace();}

            // ISENCRYPTED is added to the contact, phone and address tables, plus a county column
            // on ADDRESS.
            try{
                if( !GenericDAO.isColumnExists("CONTACT","ISENCRYPTED"))
                    GenericDAO.alterTable("CONTACT","ISENCRYPTED","TEXT");
            }catch (Exception e){e.printStackTrace();}


            try{
                if( !GenericDAO.isColumnExists("PHONE","ISENCRYPTED"))
                    GenericDAO.alterTable("PHONE","ISENCRYPTED","TEXT");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("ADDRESS","ISENCRYPTED"))
                    GenericDAO.alterTable("ADDRESS","ISENCRYPTED","TEXT");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("ADDRESS","Address_County"))
                    GenericDAO.alterTable("ADDRESS","Address_County","TEXT");
            }catch (Exception e){e.printStackTrace();}
            // Three more unguarded checks, adding CONTACT name parts through the default type.
            if(!GenericDAO.isColumnExists("CONTACT","CONTACT_FIRST_NM"))
            	GenericDAO.alterTable("CONTACT","CONTACT_FIRST_NM");
            if(!GenericDAO.isColumnExists("CONTACT","CONTACT_MIDDLE_NM"))
            	GenericDAO.alterTable("CONTACT","CONTACT_MIDDLE_NM");
            if(!GenericDAO.isColumnExists("CONTACT","CONTACT_LAST_NM"))
            	GenericDAO.alterTable("CONTACT","CONTACT_LAST_NM");

            // Builds one single-entry map per column, name to type. alterTableColumns walks this
            // list in step with arrColNms.
            ArrayList<HashMap<String, String>> arrColumns = new ArrayList<>();
            int i = 0;
            // i and index advance together, so arrColTypes[i] always belongs to arrColNms[index].
            for(int index =0; index < arrColNms.length;index++) {

                String columnName = arrColNms[index];
                HashMap<String, String> aClumnDetails = new HashMap<>();
                // Example: index 9 puts FLOOR_WET_ONLY mapped to INTEGER; index 13 puts TOT_SQFT
                // mapped to DOUBLE.
                aClumnDetails.put(columnName, arrColTypes[i]);
                arrColumns.add(aClumnDetails);
                i++;
            }

            // Adds every listed DRY_AREA column that is missing, using the type stored in the
            // matching map.
            alterTableColumns("DRY_AREA", arrColNms, arrColumns);

            // From here each CREATE TABLE lacks IF NOT EXISTS. On a database that already has the
            // table, the statement fails inside its own try and the existing table and rows stay.
            try{
                if(_helper==null){_helper=getDbHelper();}

                // A new DehuRecommendationRange already has Insurance_Nm; an older one got it from
                // the column check near the top of this branch.
                _helper.execute("CREATE TABLE DehuRecommendationRange(Id TEXT PRIMARY KEY,LowerRange INTEGER,UpperRange INTEGER,RangeType TEXT,Active TEXT,Insurance_Nm text)");

            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}

                // GUID_TX is the primary key, so a property associate can be stored only once per
                // id.
                _helper.execute("CREATE TABLE PROPERTY_ASSOCIATE(GUID_TX NVARCHAR(50) Primary Key, CODE NVARCHAR(50),NAME NVARCHAR(100))");
            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}
                _helper.execute("CREATE TABLE MODULESUBSCRIPTION(id TEXT,guid_tx TEXT,parent_id TEXT,parent_type TEXT,ref_code TEXT,ref_type TEXT,required TEXT,required_after_dryout_confirm TEXT,active text,CREATION_USER_ID text,CREATION_DT text)");
            }catch(Throwable ex){}


            try{
                if(_helper==null){_helper=getDbHelper();}
                // GUID_TX is the primary key, so type list rows are unique per id. The rest are
                // free text.
                _helper.execute("CREATE TABLE TYPE_LIST(FRANID TEXT,PRI_ACCT_CD TEXT,PARENT_TYPE TEXT,TYPE_CD_TX TEXT,TYPE_DESC TEXT,GUID_TX TEXT PRIMARY KEY,REATION_USER_ID TEXT,CREATION_DT TEXT,ACTIVE TEXT)");
            }catch(Throwable ex){}


            try{
                if(_helper==null){_helper=getDbHelper();}
                // SERIAL is the primary key, so a truck can be listed only once per serial.
                _helper.execute("CREATE TABLE TRUCK_LIST(SERIAL TEXT PRIMARY KEY,NAME TEXT,LOCATION TEXT,CHK TEXT)");
            }catch(Throwable ex){}


            try{
                if(_helper==null){_helper=getDbHelper();}
                _helper.execute("CREATE TABLE DYNAMIC_DATEFIELD(ID TEXT,PARENTID TEXT,MAXVALUE TEXT,MINVALUE TEXT,ALLOWFUTUREUPDATES TEXT)");
            }catch(Throwable ex){}


            try{
                if(_helper==null){_helper=getDbHelper();}

                // The column checks earlier in this branch ran before this create, so a table
                // first made here gets their extra columns on a later launch.
                _helper.execute("CREATE TABLE DYNAMIC_FIELDS(ID TEXT,FORMID TEXT,CAPTION TEXT,FIELDTYPE TEXT,ISREQUIRED TEXT,VALIDATIONSTRING TEXT,VALIDATIONMESSAGE TEXT,DEFAULTVALUE TEXT,FIELDDESCRIPTION TEXT,ACTIVE TEXT,CREATION_DT TEXT,CREATION_USER_ID TEXT)");

            }catch(Throwable ex){}


            try{
                if(_helper==null){_helper=getDbHelper();}

                // Same ordering as DYNAMIC_FIELDS: the flag columns checked earlier are added on a
                // later launch if this create is the one that makes the table.
                _helper.execute("CREATE TABLE DYNAMIC_FORMS(ID TEXT,FORMTYPE TEXT,FORMDESCRIPTION TEXT,MODULE TEXT,FORMNAME TEXT,FRANID TEXT,PRIACCTCD TEXT,ACTIVE TEXT,CREATION_DT Date,CREATION_USER_ID TEXT,ISEDITABLE TEXT)");

            }catch(Throwable ex){}


            try{
                if(_helper==null){_helper=getDbHelper();}
                _helper.execute("CREATE TABLE DYNAMIC_LISTFIELD(ID TEXT,PARENTID TEXT,DISPLAYTEXT TEXT,DISPLAYVALUE TEXT,DISPLAYORDER TEXT,ACTIVE TEXT)");
            }catch(Throwable ex){}


            try{
                if(_helper==null){_helper=getDbHelper();}

                _helper.execute("CREATE TABLE DYNAMIC_NUMERICFIELD(ID TEXT,PARENTID TEXT,MAXVALUE TEXT,MINVALUE TEXT)");

            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}

                _helper.execute("CREATE TABLE DYNAMIC_TEXTFIELD(ID TEXT,PARENTID TEXT,MAXLENGTH TEXT,TEXTTYPE TEXT,MULTILINE TEXT)");

            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}

                _helper.execute("CREATE TABLE MT_EQUIPMENTS(EQUIP_ID_NB TEXT,EQUIP_NM TEXT,EQUIP_TYPE TEXT,EQUIP_NB TEXT,GUID_TX TEXT,FRANID TEXT,PRI_ACCT_CD TEXT,ACTIVE TEXT,TEMP1 TEXT,TEMP2 TEXT,CREATION_USER_ID TEXT,CREATION_DT TEXT,UPDATE_USER_ID TEXT,UPDATE_DT TEXT)");

            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}

                _helper.execute("CREATE TABLE MT_OTHER_EQUIPMENT(EQUIP_ID_NB TEXT,EQUIP_NM TEXT,EQUIP_TYPE TEXT,EQUIP_TYPE_NM TEXT,FRANID TEXT,PRI_ACCT_CD TEXT,LABEL TEXT,COLOR TEXT,GUID_TX TEXT,ACTIVE TEXT)");

            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}

                _helper.execute("CREATE TABLE EQUIP_ITEMS(EQUIP_ID TEXT,CAT_CD TEXT,ITEM_CD TEXT,ACCT_CD TEXT,ITEM_NOTE TEXT,VENDOR_CODE TEXT,FRANID TEXT,PRI_ACCT_CD TEXT,GUID_TX TEXT)");

            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}

                // recreateEquipmentMaster already ran on this branch. If it left EquipmentMaster
                // in place, this create fails and changes nothing.
                _helper.execute("CREATE TABLE EquipmentMaster(GUID_TX TEXT,ENTITY_CATEGORY_NAME TEXT,ENTITY_CATEGORY_CODE TEXT,PRI_ACCT_CD TEXT,FRANID TEXT,LGR_NM TEXT,BARCODE TEXT,NOTE TEXT,ACTIVE TEXT)");

            }catch(Throwable ex){}


            try{
                if(_helper==null){_helper=getDbHelper();}

                _helper.execute("CREATE TABLE DYNAMIC_RECORD(ID TEXT,FORMID TEXT,PROJECTID TEXT,PARENTID TEXT,PARENTTYPE TEXT,ACTIVE TEXT,CREATION_DT DATE,CREATION_USER_ID TEXT)");

            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}

                _helper.execute("CREATE TABLE DYNAMIC_FIELDRECORD(ID TEXT,RECORDID TEXT,FIELDID TEXT,FIELDVALUE TEXT,FIELDCAPTION TEXT)");

            }catch(Throwable ex){}


//STATUS_RULE_SETTING

            try{
                if(_helper==null){_helper=getDbHelper();}

                // Created with QueryText and INSURANCE_NM, which the earlier checks add only to
                // older tables.
                _helper.execute("CREATE TABLE STATUS_RULE_SETTING(ID TEXT PRIMARY KEY,TEXT_CODE TEXT,TEXT_MESSAGE TEXT,TYPE TEXT,TYPECODE TEXT,FRANID TEXT,GUID_TX TEXT,ACTIVE TEXT,QUERY TEXT,QueryText text,INSURANCE_NM text)");

            }catch(Throwable ex){}


            try{
                if(_helper==null){_helper=getDbHelper();}

                // AnnotationId is the primary key, so each annotation is stored once. Points are
                // stored as INTEGER coordinates.
                _helper.execute("CREATE TABLE Annotations(ProjectId TEXT,LevelId TEXT,AnnotationId TEXT PRIMARY KEY,AnnotationText TEXT,AnnotationPointX INTEGER,AnnotationPointY INTEGER,CREATION_USER_ID TEXT,CREATION_DT TEXT,UPDATE_USER_ID TEXT,UPDATE_DT TEXT)");

            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}

                _helper.execute("CREATE TABLE GENERAL_RULE_SETTING(GUID_TX TEXT,VALID_TYPE TEXT,ERRORMESSAGE TEXT,FRANID TEXT,INSURANCE_NM TEXT,ACTIVE TEXT)");

            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}

                _helper.execute("CREATE TABLE GENERAL_STATUS_RULE_PARAMETERS(GUID_TX TEXT,PARENT_TYPE TEXT,PARENT_VALUE TEXT,PARAM_TYPE TEXT,PARAM_CODE TEXT,PARAM_VALUE TEXT,GS_RULE_ID TEXT)");

            }catch(Throwable ex){}


            try{
                if(_helper==null){_helper=getDbHelper();}
                _helper.execute("CREATE TABLE General_Status_Rule_Param_Values(RULE_ID TEXT,PARAM_CODE TEXT,PARAM_VALUE TEXT,PARAM_ORD_NB INTEGER,RULE_MESSAGE TEXT)");

            }catch(Throwable ex){}
            try{
                if(_helper==null){_helper=getDbHelper();}

                _helper.execute("CREATE TABLE RULE_LIST(RULE_ID TEXT,VALID_TYPE TEXT,ERRORMESSAGE TEXT)");

            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}

                _helper.execute("CREATE TABLE RULE_LIST(RULE_ID TEXT,VALID_TYPE TEXT,ERRORMESSAGE TEXT)");

            }catch(Throwable ex){}


            try{
                if(_helper==null){_helper=getDbHelper();}

                _helper.execute("CREATE TABLE TEMPTABLE(RULE_ID TEXT,PARAM_CODE TEXT,PARAM_VALUE TEXT,PARAM_ORD_NB INTEGER)");

            }catch(Throwable ex){}


            try{
                if(_helper==null){_helper=getDbHelper();}
                _helper.execute("CREATE TABLE RULE_PARAMTERS(GUID_TX TEXT,GS_RULE_ID TEXT,PARAM_TYPE TEXT,PARAM_TYPE_DESC TEXT,PARAM_CODE TEXT,PARAM_CODE_DESC TEXT,UNIT TEXT,PARAM_ORD_NB INTEGER,DATATYPE TEXT,ACTIVE TEXT)");
            }catch(Throwable ex){}



//WATemplateTextBoxDetail table
            try{
                if(_helper==null){_helper=getDbHelper();}
                // WATemplateTextBoxDetail includes WO_STORE_ID_TX from the start, unlike the
                // checkbox table that gets it by column check.
                _helper.execute("CREATE TABLE WATemplateTextBoxDetail(GUID_TX TEXT PRIMARY KEY,CONTROL_ID TEXT,TEMPLATE_ID TEXT,PARENT_ID TEXT,PARENT_TYPE TEXT,VALUE TEXT,CREATION_USER_ID TEXT,CREATION_DT TEXT,UPDATE_USER_ID TEXT,UPDATE_DT TEXT,ACTIVE TEXT,WO_STORE_ID_TX text)");
            }catch(Throwable ex){}


            //Added USERCONFIGURATIONS table
            try{
                if(_helper==null){_helper=getDbHelper();}
                // USERCONFIGURATIONS backs createAppInstallId, isEulaDisplayed, updateURLValue and
                // deleteLossDownloadLimitRecord. Each of these queries it by TYPE, and the URL
                // lookup also by USER_ID.
                _helper.execute("CREATE TABLE USERCONFIGURATIONS(USER_ID TEXT,TYPE TEXT,CONFIG_VALUE TEXT)");
            }catch(Throwable ex){}


            //Added EQUIPMENT_RULE_PARAMETERS TABLE
            try{
                if(_helper==null){_helper=getDbHelper();}
                _helper.execute("CREATE TABLE EQUIPMENT_RULE_PARAMETERS(GUID_TX TEXT PRIMARY KEY,PARENT_TYPE TEXT,PARENT_VALUE TEXT,PARAM_TYPE TEXT,PARAM_CODE TEXT,PARAM_VALUE TEXT,PRI_ACCT_CD TEXT)");
            }catch(Throwable ex){}


            //Added PRICING_REFERENCE_ITEMS TABLE
            try{
                if(_helper==null){_helper=getDbHelper();}
                // ID is the primary key; PARENT_ID links items to a parent record.
                _helper.execute("CREATE TABLE PRICING_REFERENCE_ITEMS(ID nvarchar(50) PRIMARY KEY, PARENT_ID nvarchar(50) , " +
                        "CAT_CD nvarchar(50) , ITEM_CD nvarchar(50) , CAT_DESC nvarchar(400) , " +
                        "ITEM_DESC nvarchar(400) , ACTIVE bit)");
            }catch(Throwable ex){}

            //Added WAPredecessor TABLE
            try{
                if(_helper==null){_helper=getDbHelper();}
                // ID is the primary key, and each row links a work authorization to one
                // predecessor.
                _helper.execute("CREATE TABLE WAPredecessor(ID TEXT PRIMARY KEY,WAId TEXT,PredecessorWAId TEXT,Active text,Message TEXT,MessageType TEXT)");
            }catch(Throwable ex){}


            try{
                if(_helper==null){_helper=getDbHelper();}

                _helper.execute(" CREATE TABLE PICTURETAGS(PICTAGID NVARCHAR(50) Primary Key,FRANID NVARCHAR(50),PRI_ACCT_CD NVARCHAR(50),TAGCD NVARCHAR(10),TAG_TX NVARCHAR(100),ACTIVE TEXT)");

            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}

                _helper.execute(" CREATE TABLE LOSS_EXP_STAT(LOSS_GUID_TX NVARCHAR(50) Primary Key, STATUS NVARCHAR(100),MESSAGE NVARCHAR(200))");

            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}

                _helper.execute(" CREATE TABLE CAMERAIMAGE_TAG_MASTER(GUID_TX NVARCHAR(50) Primary Key,FRANID NVARCHAR(50),PRI_ACCT_CD NVARCHAR(50),TAG_CD_TX NVARCHAR(10),TAG_DISP_TX NVARCHAR(100),ACTIVE TEXT)");

            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}

                // TYPE is the primary key, so the table holds at most one download date per type.
                _helper.execute("CREATE TABLE DOWNLOADDATETRACK(TYPE NVARCHAR(50) PRIMARY KEY , " +
                        "DOWNLOAD_DATE DATE)");

            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}

                _helper.execute("CREATE TABLE AFFILIATES(" +
                        "AC_TYPE text," +
                        "AC_ID text primary key," +
                        "CODE text," +
						"NAME TEXT," +
						"FRANID text,PRI_ACCT_CD text,ACTIVE text)");
            }catch(Throwable ex){}

			try{
                if(_helper==null){_helper=getDbHelper();}
					_helper.execute("CREATE TABLE LOSS_SOURCE(GUID_TX text primary key," +
							"SOURCE_CD_TX text," +
							"SOURCE_DS_TX text," +
							"ORDER_ID_NB integer," +
							"ACTIVE text,NOTE text,PRI_ACCT_CD TEXT)");
            }catch(Throwable ex){}

			try{
				if(_helper==null){_helper=getDbHelper();}
				_helper.execute("CREATE TABLE JOBTYPE(CODE text," +
											"NAME text," +
											"ACTIVE text,PRI_ACCT_CD TEXT)");
			}catch(Throwable ex){}

			try{
				if(_helper==null){_helper=getDbHelper();}
				_helper.execute("CREATE TABLE DESICANNTFACTOR(" +
						"DESICANNT_FACTOR_ID_NB INTEGER," +
						"CLASS_ID_NB INTEGER," +
						"ACH_ID_NB INTEGER" +
						")");
			}catch(Throwable ex){}


            //ACTION_ITEM
            try{
                if(_helper==null){_helper=getDbHelper();}

                // The full ACTION_ITEM layout, including DIRTY, which the createTables version on
                // the fresh branch lacks.
                _helper.execute("CREATE TABLE ACTION_ITEM(" +
                        "GUID_TX TEXT PRIMARY KEY," +
                        "ACT_NM TEXT," +
                        "ACT_DESC TEXT," +
                        "ACTIVE TEXT,PROJECT_ID TEXT,CREATED_BY TEXT," +
						"CREATION_USER_ID TEXT,CREATION_DT DATE," +
						"ASSIGN_ID TEXT," +
						"ASSIGN_NM TEXT," +
						"IS_DEVICE TEXT," +
						"IS_PRIVATE TEXT," +
						"PROJECT_TYPE TEXT," +
						"PRI_ACCT_CD TEXT," +
						"DUE_DT DATE,NOTE_REQUIRED TEXT,DIRTY INTEGER)");

            }catch(Throwable ex){}

            //ACTION_ITEM_STATUS

            try{
                if(_helper==null){_helper=getDbHelper();}
				_helper.execute("CREATE TABLE ACTION_ITEM_STATUS(" +
						"GUID_TX TEXT PRIMARY KEY," +
						"STATUS_CD TEXT," +
						"PARENT_ID TEXT,PROJECT_ID TEXT,ACTIVE TEXT," +
						"CREATION_USER_ID TEXT,CREATION_DT DATE,PROJECT_TYPE TEXT,PRI_ACCT_CD TEXT,DIRTY INTEGER)");
            }catch(Throwable ex){}

            //AT_CATEGORIES

            try{
                if(_helper==null){_helper=getDbHelper();}

				_helper.execute("CREATE TABLE AT_CATEGORIES(" +
						"GUID_TX TEXT PRIMARY KEY," +
						"PRI_ACCT_CD TEXT," +
						"FRANID TEXT," +
						"NAME TEXT," +
						"CODE TEXT,ACTIVE TEXT)");
            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}

                _helper.execute("CREATE TABLE DYNAMIC_FIELD_EXPRESSION_ARGS(" +
                        "ID VARCHAR(50) PRIMARY KEY," +
                        "EXPRESSION_ID VARCHAR(50)," +
                        "ARG_CD VARCHAR(100)," +
                        "PROJECT_PROP_CD VARCHAR(100),DEF_VAL VARCHAR(100),ACTIVE VARCHAR(10))");

            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}

                // PROJECT_ID and PROP_CD form the key, so each project holds at most one value per
                // property code.
                _helper.execute("CREATE TABLE PROJECT_PROPERTY(" +
						"PROJECT_ID varchar(50) NOT NULL," +
						"PROP_CD varchar(100) NOT NULL," +
						"PROP_NAME varchar (100) NULL," +
						"PROP_VALUE varchar (100) NULL," +
						"PRIMARY KEY(PROJECT_ID,PROP_CD))");

            }catch(Throwable ex){}

			// Creates SAVEDLOSSADJUST only if a probe query shows it is missing, so existing rows
			// are never touched.
			createSaveLossAdjustmentTable();
			//Create Temp line category table
			createTempCategoryTable();
			// Both temp tables were already created earlier in this branch. These calls fail
			// quietly and change nothing.
			createTempCategoryItemTable();
			// Creates Table7 if it is missing. An existing table keeps its rows because the error
			// is swallowed.
			createTable7();

            result = "Failure";

            // Returns true only when SUPERVISORINFO has at least one row. isLoggedIn also encodes
            // a stored plain password and fills the SupervisorInfo fields, so it must run before
            // any screen reads them.
            boolean bIsLoggedIn = isLoggedIn();
            if(bIsLoggedIn)
                result = "Success";

    	}

		// Both branches join here. Factor rows are deleted and reloaded from
		// dehufactorinsertscript.sql, so the factor tables always match the bundled script when
		// onPostExecute runs.
		deleteDehuFactors(_helper);
		insertDehuFactors(_helper);
		// Stores an install id when Utils reports none, or another copy when versionChanged is
		// set.
		createAppInstallId();
        // Creates the server-apps table if missing and tries each fixed row. Rows already present
        // are rejected by its key and unique columns.
        createMicaServerAppsTable();
		// The five tables from here on use plain CREATE TABLE on every launch. After the first run
		// each call prints an error and leaves the existing table in place.
		createExternalNoteTable();
		createEventFlowStateTable();
		createNoteCategoryTable();
		createExternalAlbumHierarchyTable();
		createExternalPhotoCollectionTable();
    	// "Success" or "Failure", passed to onPostExecute on the UI thread.
    	return result;

    }

    /**
     * Inserts one USERCONFIGURATIONS row with USER_ID MICA, TYPE APP_INSTALL_ID and the value from
     * getAppId. Insert errors are swallowed, so a failure just leaves no row, and Utils keeps
     * reporting an empty id on the next launch.
     */
    private void createAppInstallId() {
        // Example: with no stored id, Utils.getAppId() is empty and the first branch inserts one
        // row. With an id stored and versionChanged false, neither branch runs and nothing is
        // written.
        if (StringUtil.isEmpty(Utils.getAppId())) {
            ContentValues userCfgValue = new ContentValues();
            userCfgValue.put("USER_ID", "MICA");
            userCfgValue.put("TYPE", "APP_INSTALL_ID");
            userCfgValue.put("CONFIG_VALUE", getAppId());
            try {
                getDbHelper().insertRow("USERCONFIGURATIONS", userCfgValue);
            } catch (Throwable e) {
            }
        } else if (versionChanged) {
            ContentValues userCfgValue = new ContentValues();
            userCfgValue.put("USER_ID", "MICA");
            userCfgValue.put("TYPE", "APP_INSTALL_ID");
            userCfgValue.put("CONFIG_VALUE", getAppId());
            try {
                getDbHelper().insertRow("USERCONFIGURATIONS", userCfgValue);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Returns Utils.getAppName() followed by a fixed suffix, so the stored value changes only when
     * the app name or this suffix changes.
     */
    private String getAppId() {
        return Utils.getAppName() + " v18.0";
    }

    /**
     * Both deletes share one try, so a failure on the first leaves the detail table as it was.
     */
    private void deleteDehuFactors(DBHelper helper) {
        try {
            helper.execute("DELETE FROM DEHU_CALC_FACTORS");
            helper.execute("DELETE FROM DEHU_CALC_FACTOR_DETAILS");
        } catch (Throwable e) {
        }

    }

    /**
     * Reads dehufactorinsertscript.sql from assets and executes each line as its own statement. A
     * failing line is printed and the loop goes on, so one bad row does not block the others. A
     * missing asset gives an empty list and nothing runs.
     */
    private void insertDehuFactors(DBHelper helper) {
        ArrayList<String> alList = getInsertSql("dehufactorinsertscript.sql");
        String insertSql;
        if (alList.size() > 0) {
            for (Iterator it = alList.iterator(); it.hasNext(); ) {
                insertSql = (String) it.next();
                try {
                    helper.execute(insertSql);
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Probes for SAVEDLOSSADJUST by selecting from it. A throw means the table is missing, so it
     * is created and the method returns; otherwise the probe cursor is closed and nothing changes.
     */
    private void createSaveLossAdjustmentTable() {
        DBHelper helper = getDbHelper();
        String[] params = new String[0];
        Cursor cur = null;
        try {
            // The empty params array binds no arguments. The query selects every row, but only
            // whether it throws matters.
            cur = helper.getWritableDatabase().rawQuery("SELECT * FROM SAVEDLOSSADJUST", params);
            if (cur == null) {
                return;
            }
        } catch (Throwable t) {
            // The table does not exist yet
            try {
                // Runs only when the probe threw. A failed create is swallowed, so the next launch
                // probes and tries again.
                helper.execute("CREATE TABLE SAVEDLOSSADJUST(LOSSID TEXT,ADJUST_ID_NB TEXT)");

            } catch (Throwable e) {

            }
            return;
        }
        // Reached only when the probe succeeded, so the cursor is open here and must be closed to
        // release it.
        cur.close();
    }

    /**
     * Runs on the UI thread before doInBackground, so the progress screen is up for the whole
     * schema run. _context must already be set, which the constructor ensures.
     */
    @Override
    protected void onPreExecute() {
        _dialog = new ProgressScreenDialog(_context, "Initializing Database");
        _dialog.show();
        _dialog.setTitleMessage("Initializing Database...");
    }


    /**
     * Runs on the UI thread with the value doInBackground returned. It dismisses the progress
     * screen, then goes to login, wipes and goes to login, or goes on to the license or home
     * screen.
     */
    @Override
    protected void onPostExecute(String result) {
        try {
            // Dismissed before any navigation so the progress screen does not outlive the activity
            // it was shown on.
            _dialog.dismiss();
            // "Failure" comes from fresh setup or from an upgrade with no SUPERVISORINFO row. Both
            // open login without touching versioninfo.txt.
            if (!"Success".equals(result)) {
                Utils.changeActivity(_context, LoginActivity.class);
            } else {
                String currVerionNo = String.valueOf(500);
                // Read before the file is overwritten just below, so it still holds the number
                // from the previous run.
                String prevVersionStr = getPreviousVersion();
                int prevVer = 0;
                try {
                    // Integer.parseInt throws on null, empty or non-numeric text, and the catch
                    // leaves prevVer at 0. getPreviousVersion returns null for an empty file,
                    // because readLine then gives null.
                    prevVer = Integer.parseInt(prevVersionStr);
                } catch (Throwable ignored) {
                }
                // Written before the comparison, so whichever route is taken, the next launch
                // reads 500 and does not wipe again.
                updateVersionInfo(currVerionNo);
                // Databases from versions before 500 are wiped and the user has to log in again
                if (prevVer != 0 && prevVer < 500) {
                    // Example: a stored 450 gives prevVer 450, which is nonzero and below 500, so
                    // the database is wiped and login opens. A missing file gives "0" and skips
                    // the wipe, as does an unreadable value, so only a real number below 500
                    // triggers it.
                    new DBWiper(_context).wipeOffDatabase();
                    Utils.changeActivity(_context, LoginActivity.class);
                } else {
                    // Runs only when no wipe happened. It rewrites the stored server URL first,
                    // then GenericDAO.restoreUrlValue reloads it.
                    updateURLValue();
                    GenericDAO.restoreUrlValue();
                    // A USERCONFIGURATIONS row of TYPE EulaLicense sends the user home; without
                    // one the license screen opens first.
                    if (!isEulaDisplayed()) {
                        Intent mintent = new Intent(_context, LicenseDisplayActivity.class);
                        _context.startActivity(mintent);
                        // The current activity is finished after starting the license screen, so
                        // Back from there does not return to it. The home route goes through
                        // Utils.changeActivity instead.
                        _context.finish();
                    } else {
                        Utils.changeActivity(_context, HomeDrawerActivity.class);
                    }
                }
            }
        } catch (Throwable ignored) {
            // Any exception in routing is printed and swallowed. The progress screen may already
            // be gone and no screen change happens.
            ignored.printStackTrace();
        }
    }

    /**
     * Returns true when at least one USERCONFIGURATIONS row has TYPE EulaLicense. If the query
     * throws, it also returns true, so a broken table sends the user home rather than to the
     * license screen.
     */
    private boolean isEulaDisplayed() {
        boolean bool;
        String arg[] = {"EulaLicense"};
        DBHelper helper = getDbHelper();
        Cursor c = null;
        try {
            c = helper.getWritableDatabase().rawQuery("SELECT * FROM USERCONFIGURATIONS WHERE TYPE=?", arg);
            // moveToNext is true only if the first row exists, which is all this check needs.
            bool = c.moveToNext();
        } catch (Throwable e) {
            GenericDAO.closeCursor(c);
            return true;
        }
        GenericDAO.closeCursor(c);
        return bool;
    }

    /**
     * Reads the stored server URL for USER_ID MICA and TYPE URL. When the URL is non-empty and
     * does not contain QA in any case, it is upgraded to https and written back. Any error is
     * swallowed and the cursor is always closed.
     */
    private void updateURLValue() {
        DBHelper helpr = getDbHelper();
        String[] args = {"MICA", "URL"};
        Cursor c = null;
        try {
            c = helpr.getWritableDatabase().rawQuery("SELECT CONFIG_VALUE FROM USERCONFIGURATIONS WHERE USER_ID=? AND TYPE=?", args);
            if (c.moveToNext()) {
                String url = c.getString(0);
                if (!StringUtil.isEmpty(url)) {
                    // Non-QA URLs are switched to https
                    if (!url.toUpperCase().contains("QA")) {
                        if (!url.contains("https")) {
                            url = url.replace("http", "https");
                        }
                        ContentValues urlValue = new ContentValues();
                        urlValue.put("CONFIG_VALUE", url);
                        // The write runs for every non-QA URL, even one that already had https, in
                        // which case it stores the same text again.
                        helpr.updateRow("USERCONFIGURATIONS", urlValue, "USER_ID=? AND TYPE=?", "MICA", "URL");
                    }
                }
            }
        } catch (Throwable e) {
        } finally {
            GenericDAO.closeCursor(c);
        }
    }

    /**
     * Seeds DEHULASTID with LAST_ID 1. Only the fresh branch calls this, so an existing counter is
     * never reset.
     */
    private void insertInitialDehuId() {
        ContentValues values = new ContentValues();
        values.put("LAST_ID", "1");
        try {
            _helper.insertRow("DEHULASTID", values);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts thirteen fixed rows, IDs 1 to 13, each pairing a grains-per-pound value with a load
     * factor, all as strings. Each insert has its own try, so one rejected row does not stop the
     * rest.
     */
    private void insertLoadFactorValues() {
        ContentValues values = new ContentValues();
        values.put("LOADFACTOR_ID_NB", "1");
        values.put("GRAINS_POUND_NB", "25");
        values.put("LOAD_FACTOR_NB", "0.50");

        try {
            _helper.insertRow("LOADFACTOR", values);
        } catch (Throwable t1) {
            t1.printStackTrace();
        }
        // A new ContentValues is built for each row so no column from the previous row carries
        // over.
        values = new ContentValues();
        values.put("LOADFACTOR_ID_NB", "2");
        values.put("GRAINS_POUND_NB", "31");
        values.put("LOAD_FACTOR_NB", "0.60");
        try {
            _helper.insertRow("LOADFACTOR", values);
        } catch (Throwable t2) {
            t2.printStackTrace();
        }
        values = new ContentValues();
        values.put("LOADFACTOR_ID_NB", "3");
        values.put("GRAINS_POUND_NB", "38");
        values.put("LOAD_FACTOR_NB", "0.70");
        try {
            _helper.insertRow("LOADFACTOR", values);
        } catch (Throwable t3) {
            t3.printStackTrace();
        }

        values = new ContentValues();
        values.put("LOADFACTOR_ID_NB", "4");
        values.put("GRAINS_POUND_NB", "46");
        values.put("LOAD_FACTOR_NB", "0.80");
        try {
            _helper.insertRow("LOADFACTOR", values);
        } catch (Throwable t4) {
            t4.printStackTrace();
        }

        values = new ContentValues();
        values.put("LOADFACTOR_ID_NB", "5");
        values.put("GRAINS_POUND_NB", "55");
        values.put("LOAD_FACTOR_NB", "1.00");
        try {
            _helper.insertRow("LOADFACTOR", values);
        } catch (Throwable t5) {
            t5.printStackTrace();
        }
        values = new ContentValues();
        values.put("LOADFACTOR_ID_NB", "6");
        values.put("GRAINS_POUND_NB", "66");
        values.put("LOAD_FACTOR_NB", "1.20");
        try {
            _helper.insertRow("LOADFACTOR", values);
        } catch (Throwable t6) {
            t6.printStackTrace();
        }

        values = new ContentValues();
        values.put("LOADFACTOR_ID_NB", "7");
        values.put("GRAINS_POUND_NB", "80");
        values.put("LOAD_FACTOR_NB", "1.50");
        try {
            _helper.insertRow("LOADFACTOR", values);
        } catch (Throwable t7) {
            t7.printStackTrace();
        }

        values = new ContentValues();
        values.put("LOADFACTOR_ID_NB", "8");
        values.put("GRAINS_POUND_NB", "95");
        values.put("LOAD_FACTOR_NB", "1.70");
        try {
            _helper.insertRow("LOADFACTOR", values);
        } catch (Throwable t8) {
            t8.printStackTrace();
        }

        values = new ContentValues();
        values.put("LOADFACTOR_ID_NB", "9");
        values.put("GRAINS_POUND_NB", "113");
        values.put("LOAD_FACTOR_NB", "2.10");
        try {
            _helper.insertRow("LOADFACTOR", values);
        } catch (Throwable t9) {
            t9.printStackTrace();
        }

        values = new ContentValues();
        values.put("LOADFACTOR_ID_NB", "10");
        values.put("GRAINS_POUND_NB", "134");
        values.put("LOAD_FACTOR_NB", "2.40");
        try {
            _helper.insertRow("LOADFACTOR", values);
        } catch (Throwable t10) {
            t10.printStackTrace();
        }

        values = new ContentValues();
        values.put("LOADFACTOR_ID_NB", "11");
        values.put("GRAINS_POUND_NB", "159");
        values.put("LOAD_FACTOR_NB", "2.90");
        try {
            _helper.insertRow("LOADFACTOR", values);
        } catch (Throwable t11) {
            t11.printStackTrace();
        }

        values = new ContentValues();
        values.put("LOADFACTOR_ID_NB", "12");
        values.put("GRAINS_POUND_NB", "185");
        values.put("LOAD_FACTOR_NB", "3.40");
        try {
            _helper.insertRow("LOADFACTOR", values);
        } catch (Throwable t12) {
            t12.printStackTrace();
        }

        values = new ContentValues();
        values.put("LOADFACTOR_ID_NB", "13");
        values.put("GRAINS_POUND_NB", "212");
        values.put("LOAD_FACTOR_NB", "3.90");
        try {
            _helper.insertRow("LOADFACTOR", values);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Inserts six activity types, each with ACTIVE 1 and the same formatted date. All six share
     * one try, so the first failed insert skips the rest and the error is swallowed.
     */
    private void insertActivityTypes() {
        try {
            Calendar now = Calendar.getInstance();
            // The date is taken once, so every row gets the same UPDATE_DT.
            Date today = now.getTime();
            ContentValues actTypeVal = null;
            actTypeVal = new ContentValues();
            actTypeVal.put("ACT_CD", "-");
            actTypeVal.put("ACT_DESC", "Remove");
            actTypeVal.put("UPDATE_DT", StringUtil.formatDate(today));
            actTypeVal.put("ACTIVE", "1");
            _helper.insertRow("ACTIVITYTYPE", actTypeVal);

            actTypeVal = new ContentValues();
            actTypeVal.put("ACT_CD", "&");
            actTypeVal.put("ACT_DESC", "Remove And Replace");
            actTypeVal.put("UPDATE_DT", StringUtil.formatDate(today));
            actTypeVal.put("ACTIVE", "1");
            _helper.insertRow("ACTIVITYTYPE", actTypeVal);

            actTypeVal = new ContentValues();
            actTypeVal.put("ACT_CD", "+");
            actTypeVal.put("ACT_DESC", "Replace");
            actTypeVal.put("UPDATE_DT", StringUtil.formatDate(today));
            actTypeVal.put("ACTIVE", "1");
            _helper.insertRow("ACTIVITYTYPE", actTypeVal);

            actTypeVal = new ContentValues();
            actTypeVal.put("ACT_CD", "I");
            actTypeVal.put("ACT_DESC", "Install Only");
            actTypeVal.put("UPDATE_DT", StringUtil.formatDate(today));
            actTypeVal.put("ACTIVE", "1");
            _helper.insertRow("ACTIVITYTYPE", actTypeVal);

            actTypeVal = new ContentValues();
            actTypeVal.put("ACT_CD", "M");
            actTypeVal.put("ACT_DESC", "Material Only");
            actTypeVal.put("UPDATE_DT", StringUtil.formatDate(today));
            actTypeVal.put("ACTIVE", "1");
            _helper.insertRow("ACTIVITYTYPE", actTypeVal);


            actTypeVal = new ContentValues();
            actTypeVal.put("ACT_CD", "R");
            actTypeVal.put("ACT_DESC", "Detach And Reset");
            actTypeVal.put("UPDATE_DT", StringUtil.formatDate(today));
            actTypeVal.put("ACTIVE", "1");
            _helper.insertRow("ACTIVITYTYPE", actTypeVal);

        } catch (Throwable t) {
        }
    }

    /**
     * Drops CLASSES, recreates it with CLS_ID_NB as primary key and inserts four fixed classes.
     * The outer try means a failed insert skips the classes after it. A failed drop is printed and
     * the create then fails on the existing table, leaving its layout in place.
     */
    private void insertClassValues() {
        try {
            try {
                _helper.execute("Drop table CLASSES");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                _helper.execute("CREATE TABLE CLASSES(CLS_ID_NB TEXT PRIMARY KEY,CLS_NM TEXT,CLS_DESC TEXT,CLS_CONVERSION_FACTOR TEXT,ACTIVE TEXT,CLS_SUB_NAME TEXT)");
            } catch (Throwable t) {
            }
            ContentValues values = new ContentValues();
            values.put("CLS_ID_NB", "1");
            values.put("CLS_NM", "Class1");
            // Conversion factors are stored as text: 100 for class 1, 50 for class 2 and 40 for
            // classes 3 and 4.
            values.put("CLS_CONVERSION_FACTOR", "100");
            values.put("ACTIVE", "1");
            values.put("CLS_SUB_NAME", "Class 1 - Less than 5% total affected area");
            values.put("CLS_DESC", "Affected area less than ~5% of the combined floor, wall and ceiling surface area in the space");
            // insertRow receives a fresh ContentValues each time, so no column carries over from
            // the row before.
            _helper.insertRow("CLASSES", values);
            values = new ContentValues();
            values.put("CLS_ID_NB", "2");
            values.put("CLS_NM", "Class2");
            values.put("CLS_CONVERSION_FACTOR", "50");
            values.put("ACTIVE", "1");
            values.put("CLS_SUB_NAME", "Class 2 - 5% to 40% total affected area");
            values.put("CLS_DESC", "Affected area is around ~5% to 40% of the combined floor, wall and ceiling surface area in the space");
            _helper.insertRow("CLASSES", values);
            values = new ContentValues();
            values.put("CLS_ID_NB", "3");
            values.put("CLS_NM", "Class3");
            values.put("CLS_CONVERSION_FACTOR", "40");
            values.put("ACTIVE", "1");
            values.put("CLS_SUB_NAME", "Class 3 - More than 40% total affected area");
            values.put("CLS_DESC", "Affected area is more than 40% of the combined floor, wall and ceiling surface area in the space");
            _helper.insertRow("CLASSES", values);
            values = new ContentValues();
            values.put("CLS_ID_NB", "4");
            values.put("CLS_NM", "Class4");
            values.put("CLS_CONVERSION_FACTOR", "40");
            values.put("CLS_SUB_NAME", "Class 4 - Significant absorption into low evaporation materials / assemblies");
            values.put("CLS_DESC", "(Deeply held or bound water) water intrusion that involves a significant amount of water absorption into low evaporation materials (e.g. plaster, wood, concrete, masonry) or low evapoation assemblies (e.g. multilayer wallboard, multilayer subfloors, gym floors or other complex, built-up assemblies). Drying may require methods, longer drying times or substantial water vapor pressure differentials");
            values.put("ACTIVE", "1");
            _helper.insertRow("CLASSES", values);
        } catch (Throwable t) {
        }
    }

    /**
     * Same drop, create and seed pattern as insertClassValues, for three categories keyed by
     * CAT_ID_NB. Here a failed drop is printed and the inserts still run against whatever table
     * exists.
     */
    private void insertCategoryValues() {
        try {
            _helper.execute("Drop table CATEGORY");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            _helper.execute("CREATE TABLE CATEGORY(CAT_ID_NB TEXT PRIMARY KEY,CAT_NM TEXT,CAT_DESC TEXT,ACTIVE TEXT,CAT_SUB_NM TEXT)");
        } catch (Throwable t) {
        }
        // One try covers all three inserts, so a failure on one skips those after it.
        try {
            ContentValues values = new ContentValues();
            values.put("CAT_ID_NB", "1");
            values.put("CAT_NM", "Category 1");
            values.put("CAT_DESC", "Category 1 water originates from a sanitary water source and does not pose substantial risk from dermal, ingestion, or inhalation exposure. Examples of Category 1 water sources can include, but are not limited to: broken water supply lines; tub or sink overflows with no contaminants; appliance malfunctions involving water-supply lines; melting ice or snow; falling rainwater; broken toilet tanks, and toilet bowls that do not contain contaminants or additives.");
            values.put("CAT_SUB_NM", "Category 1 - Sanitary water source");
            values.put("ACTIVE", "1");
            _helper.insertRow("CATEGORY", values);

            values = new ContentValues();
            values.put("CAT_ID_NB", "2");
            values.put("CAT_NM", "Category 2");
            values.put("CAT_DESC", "Category 2 water contains significant contamination and has the potential to cause discomfort or sickness if contacted or consumed by humans. Category 2 water can contain potentially unsafe levels of microorganisms or nutrients for microorganisms, as well as other organic or inorganic matter (chemical or biological). Examples of category 2 water can include, but are not limited to: discharge from dishwashers or washing machines; overflows from washing machines; overflows from toilet bowls on the room side of the trap with some urine but no feces; seepage due to hydrostatic pressure; broken aquariums and punctured water beds.");
            values.put("ACTIVE", "1");
            values.put("CAT_SUB_NM", "Category 2 - Significant contamination in water source");
            _helper.insertRow("CATEGORY", values);

            values = new ContentValues();
            values.put("CAT_ID_NB", "3");
            values.put("CAT_NM", "Category 3");
            values.put("CAT_DESC", "Category 3 water is grossly contaminated and can contain pathogenic, toxigenic or other harmful agents and can cause significant adverse reactions to humans if contacted or consumed. Examples of Category 3 water can include, but are not limited to: sewage; wasteline backflows that originate from beyond any trap regardless of visible content or color; all forms of flooding from seawater; rising water from rivers or streams; and other contaminated water entering or affecting the indoor environment, such as wind-driven rain from hurricanes, tropical storms, or other weather-related events. Category 3 water can carry trace levels of regulated or hazardous materials (e.g., pesticides, or toxic organic substances).");
            values.put("ACTIVE", "1");
            values.put("CAT_SUB_NM", "Category 3 - Grossly contaminated water source");
            _helper.insertRow("CATEGORY", values);

        } catch (Throwable e) {
        }
    }

    /**
     * Reports whether fresh setup has completed before, judged by META_INFO holding at least one
     * row. It makes sure _helper is usable first, replacing it when null or closed.
     */
    private boolean isDbTablesCreated() {
        boolean isDbTablesCreated = false;
        Cursor cursor = null;
        try {
            if (_helper != null) {
                if (!_helper.db.isOpen())
                    _helper = getDbHelper();
            } else {
                _helper = getDbHelper();
            }

            // Counting rows is enough, since fresh setup inserts a single marker row. An empty
            // table and a missing table both end up false.
            cursor = _helper.getWritableDatabase().rawQuery("SELECT * FROM META_INFO", null);
            int count = cursor.getCount();
            if (count > 0)
                isDbTablesCreated = true;
        } catch (Throwable e) {
            // A missing META_INFO table throws here, which makes the database count as new.
            isDbTablesCreated = false;
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return isDbTablesCreated;
    }

    /**
     * For each table name in Constants.getTableMap, drops the table and recreates it from its
     * asset script. An empty map leaves everything untouched, including the temp category tables
     * created at the end of each pass.
     */
    private void createTables() {
        Set<String> tableNames = Constants.getTableMap().keySet();
        for (String tableName : tableNames) {
            try {
                // Dropping first clears the old layout and rows. If the create then fails, the
                // table is left missing.
                dropExistingTable(tableName);
            } catch (Throwable e) {
            }
            try {
                // getCreateSql returns an empty string when the asset cannot be read, and the
                // length check then skips the execute.
                String sql = getCreateSql(tableName);
                if (sql != null && sql.length() > 0)
                    _helper.execute(sql);
            } catch (Throwable t) {

            }

            // The fixed statements below run after each asset-based create. Once a table exists,
            // its create fails silently and the table is left unchanged.
            try {
                if (_helper == null)
                    _helper = getDbHelper();
                _helper.execute("CREATE TABLE General_Status_Rule_Param_Values(RULE_ID TEXT," + "PARAM_CODE TEXT,PARAM_VALUE TEXT,PARAM_ORD_NB INTEGER,RULE_MESSAGE TEXT)");
            } catch (Throwable t) {

            }

            try {
                if (_helper == null)
                    _helper = getDbHelper();
                _helper.execute("CREATE TABLE DehuRecommendationRange(Id TEXT PRIMARY KEY," +
                        "LowerRange INTEGER,UpperRange INTEGER,RangeType TEXT,Active TEXT,Insurance_Nm text)");
            } catch (Throwable t) {

            }

            try {
                if (_helper == null)
                    _helper = getDbHelper();
                _helper.execute("CREATE TABLE USERCONFIGURATIONS(USER_ID TEXT," +
                        "TYPE TEXT,CONFIG_VALUE TEXT)");
            } catch (Throwable t) {

            }

            try {
                if (_helper == null)
                    _helper = getDbHelper();
                _helper.execute("CREATE TABLE EQUIPMENT_RULE_PARAMETERS(GUID_TX " +
                        "TEXT PRIMARY KEY,PARENT_TYPE TEXT,PARENT_VALUE TEXT,PARAM_TYPE TEXT," +
                        "PARAM_CODE TEXT,PARAM_VALUE TEXT,PRI_ACCT_CD TEXT)");
            } catch (Throwable t) {

            }

            try {
                if (_helper == null)
                    _helper = getDbHelper();
                _helper.execute("CREATE TABLE DOCUMENTS(ID TEXT PRIMARY KEY,FILENM TEXT,DISPNM TEXT,PARENTTYPE TEXT," +
                        "PARENTID TEXT,NOTE TEXT)");
            } catch (Throwable t) {

            }

            try {
                if (_helper == null)
                    _helper = getDbHelper();
                _helper.execute("CREATE TABLE WAPredecessor(ID TEXT PRIMARY KEY,WAId TEXT,PredecessorWAId TEXT,Active text,Message TEXT,MessageType TEXT)");
            } catch (Throwable t) {

            }

            try {
                if (_helper == null)
                    _helper = getDbHelper();
                _helper.execute(" CREATE TABLE PICTURETAGS(PICTAGID NVARCHAR(50) Primary Key,FRANID " +
                        "NVARCHAR(50),PRI_ACCT_CD NVARCHAR(50),TAGCD NVARCHAR(10),TAG_TX NVARCHAR(100),ACTIVE TEXT)");
            } catch (Throwable t) {

            }
            try {
                if (_helper == null)
                    _helper = getDbHelper();
                _helper.execute(" CREATE TABLE CAMERAIMAGE_TAG_MASTER(GUID_TX NVARCHAR(50) Primary Key,FRANID " +
                        "NVARCHAR(50),PRI_ACCT_CD NVARCHAR(50),TAG_CD_TX NVARCHAR(10),TAG_DISP_TX NVARCHAR(100),ACTIVE TEXT)");
            } catch (Throwable t) {

            }

            try {
                if (_helper == null)
                    _helper = getDbHelper();
                _helper.execute("CREATE TABLE AFFILIATES(AC_TYPE text,AC_ID text primary key,CODE text,NAME TEXT,FRANID text," +
                        "PRI_ACCT_CD text,ACTIVE text)");
            } catch (Throwable t) {

            }

            try {
                if (_helper == null)
                    _helper = getDbHelper();
                _helper.execute("CREATE TABLE LOSS_SOURCE(GUID_TX text primary key,SOURCE_CD_TX " +
                        "text,SOURCE_DS_TX text,ORDER_ID_NB integer,ACTIVE text,NOTE text,PRI_ACCT_CD TEXT)");
            } catch (Throwable t) {

            }

            try {
                if (_helper == null)
                    _helper = getDbHelper();
                _helper.execute("CREATE TABLE JOBTYPE(CODE text,NAME text," +
                        "ACTIVE text,PRI_ACCT_CD TEXT)");
            } catch (Throwable t) {

            }

            try {
                if (_helper == null)
                    _helper = getDbHelper();
                _helper.execute("CREATE TABLE DESICANNTFACTOR(DESICANNT_FACTOR_ID_NB " +
                        "INTEGER,CLASS_ID_NB INTEGER,ACH_ID_NB INTEGER)");
            } catch (Throwable t) {

            }

            try {
                if (_helper == null)
                    _helper = getDbHelper();
                _helper.execute("CREATE TABLE ACTION_ITEM(GUID_TX TEXT PRIMARY KEY,ACT_NM " +
                        "TEXT,ACT_DESC TEXT,ACTIVE TEXT,PROJECT_ID TEXT,CREATED_BY " +
                        "TEXT,CREATION_USER_ID TEXT,CREATION_DT DATE,ASSIGN_ID TEXT," +
                        "ASSIGN_NM TEXT,IS_DEVICE TEXT,IS_PRIVATE " +
                        "TEXT,PROJECT_TYPE TEXT,PRI_ACCT_CD TEXT," +
                        "DUE_DT DATE)");
            } catch (Throwable t) {

            }

            try {
                if (_helper == null)
                    _helper = getDbHelper();
                _helper.execute("CREATE TABLE ACTION_ITEM_STATUS(GUID_TX TEXT PRIMARY KEY,STATUS_CD " +
                        "TEXT,PARENT_ID TEXT,PROJECT_ID TEXT,ACTIVE TEXT," +
                        "CREATION_USER_ID TEXT," +
                        "CREATION_DT DATE,PROJECT_TYPE TEXT," +
                        "PRI_ACCT_CD TEXT)");
            } catch (Throwable t) {

            }

            try {
                if (_helper == null)
                    _helper = getDbHelper();
                _helper.execute("CREATE TABLE AT_CATEGORIES(GUID_TX TEXT PRIMARY KEY,PRI_ACCT_CD " +
                        "TEXT,FRANID TEXT,NAME TEXT,CODE TEXT,ACTIVE TEXT)");
            } catch (Throwable t) {

            }

            try {
                if (_helper == null)
                    _helper = getDbHelper();
                _helper.execute("CREATE TABLE DYNAMIC_FIELD_EXPRESSION_ARGS(ID VARCHAR(50) PRIMARY KEY," +
                        "EXPRESSION_ID VARCHAR(50),ARG_CD VARCHAR(100),PROJECT_PROP_CD VARCHAR(100)," +
                        "DEF_VAL VARCHAR(100),ACTIVE VARCHAR(10))");
            } catch (Throwable t) {

            }

            try {
                if (_helper == null)
                    _helper = getDbHelper();
                _helper.execute("CREATE TABLE PROJECT_PROPERTY(PROJECT_ID varchar(50) NOT NULL,PROP_CD " +
                        "varchar(100) NOT NULL,PROP_NAME " +
                        "varchar (100) NULL,PROP_VALUE varchar (100) NULL,PRIMARY KEY(PROJECT_ID,PROP_CD))");
            } catch (Throwable t) {

            }

            // The temp category tables are created inside the loop, so they exist after any
            // non-empty map and deleteItems can clear them.
            createTempCategoryTable();
            createTempCategoryItemTable();
        }

    }

    /**
     * Reads the asset file named by Constants.getSqlFileName and joins its lines with no
     * separator. Example: "CREATE TABLE T(" then "A TEXT)" becomes "CREATE TABLE T(A TEXT)", so
     * script lines must not rely on a line break to separate words.
     */
    private String getCreateSql(String tableName) {
        StringBuilder sb = new StringBuilder();
        try {
            String fileName = Constants.getSqlFileName(tableName);
            InputStream is = _context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so the script must keep any needed space at a
                // line's end or the next line's start.
                sb.append(line);
            }

            reader.close();
            if (is != null)
                is.close();
        } catch (Throwable t) {
            // A missing or unreadable asset is printed and whatever was read so far is returned,
            // which is empty when the open itself failed.
            t.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Errors, such as the table not existing, are swallowed so createTables can go straight on to
     * the create.
     */
    private void dropExistingTable(String tableName) {
        String sql = "DROP TABLE " + tableName;
        try {
            _helper.execute(sql);
        } catch (Throwable e) {
        }
    }

    /**
     * Returns true when SUPERVISORINFO has a row and loads that row into the static SupervisorInfo
     * fields. It reads columns by position, so it depends on the table's column order. A missing
     * table is not caught here and the exception leaves doInBackground.
     */
    private boolean isLoggedIn() {
        String sid = "";
        String password = "";
        boolean isLoggedIn = false;
        boolean isSpFound = false;

        // Replaces the shared helper when it is missing or its database reports closed, before any
        // query.
        if (_helper != null) {
            if (!_helper.db.isOpen())
                _helper = getDbHelper();
        } else {
            _helper = getDbHelper();
        }

        Cursor c = _helper.getWritableDatabase().rawQuery("SELECT * FROM SUPERVISORINFO", null);
        if (c.moveToNext()) {
            // Position 1 holds the password and position 2 the supervisor id. Only the first row
            // is read.
            password = c.getString(1);
            sid = c.getString(2);
            isSpFound = true;
        }
        if (c != null)
            GenericDAO.closeCursor(c);

        // Store the password encrypted if it is still kept in plain form
        if (isSpFound) {
            // The plain value from the first row is encoded here and written only if the row still
            // counts as unencoded.
            String pwd = StringUtil.getEncodedData(password);

            ContentValues cv = new ContentValues();
            cv.put("SUPERVISOR_PASSWORD", pwd);
            cv.put("ISENCRYPTED", "1");

            // The WHERE clause skips rows already marked ISENCRYPTED, so a password that was
            // encoded before is not encoded a second time.
            _helper.updateRow("SUPERVISORINFO",
                    cv, "SUPERVISOR_ID=? and " +
                            "(ISENCRYPTED is null or ISENCRYPTED='0' OR LENGTH(ISENCRYPTED)=0)", sid);

        }

        // Queried again so the fields below see the password as just updated.
        c = _helper.getWritableDatabase().rawQuery("SELECT * FROM SUPERVISORINFO", null);

        if (c.moveToNext()) {
            SupervisorInfo.supervisor_id = c.getString(2);
            SupervisorInfo.supervisor_name = c.getString(0);
            // Utils.isPassWordEncrypted decides whether the stored password is decoded before it
            // is kept in SupervisorInfo.
            if (Utils.isPassWordEncrypted())
                SupervisorInfo.supervisor_password = StringUtil.getDecodedData1(c.getString(1));
            else
                SupervisorInfo.supervisor_password = c.getString(1);
            SupervisorInfo.supervisor_franchise = c.getString(3);
            SupervisorInfo.supervisor_pri_acct_cd = c.getString(4);
            // Positions used: 0 name, 3 franchise, 4 account code, 5 and 6 first and last name, 9
            // phone, 10 email, 11 franchise list, 13 license key. Each field reads the column at
            // that position.
            SupervisorInfo.supervisor_lickey = c.getString(13);
            SupervisorInfo.supervisor_fran_list = c.getString(11);
            SupervisorInfo.supervisor_first_name = c.getString(5);
            SupervisorInfo.supervisor_last_name = c.getString(6);
            SupervisorInfo.supervisor_email = c.getString(10);
            SupervisorInfo.supervisor_phone = c.getString(9);

            isLoggedIn = true;
        } else {
            isLoggedIn = false;
        }
        if (c != null)
            c.close();

        return isLoggedIn;
    }

    /**
     * Copies LINE_ITEM_CATEGORY rows into TEMPCATEGORY, then runs the bundled licatinsert.sql
     * lines. A failed copy, for example when the source table is missing, is printed and the asset
     * insert still runs.
     */
    private void insertLineItemCategoryValues() {
        try {
            try {
                // INSERT OR REPLACE on the CAT_CD key means a category already present is
                // overwritten, not duplicated.
                String insertStmt = "INSERT OR REPLACE INTO TEMPCATEGORY(CAT_CD, CAT_DESC, VENDOR_CODE, UPDATE_DT) SELECT CAT_CD, " +
                        "CAT_DESC, VENDOR_CODE, UPDATE_DT FROM LINE_ITEM_CATEGORY";
                _helper.execute(insertStmt);

            } catch (Exception err) {
                err.printStackTrace();
            }
            insertLineItemCatRows();
        } catch (Throwable t) {
        }
    }

    /**
     * Each line of licatinsert.sql goes to ParsingUtil.doBulkInsert, which decides how the lines
     * are executed.
     */
    private void insertLineItemCatRows() {
        ArrayList<String> alInsertLICat = getInsertSql("licatinsert.sql");
        ParsingUtil pu = new ParsingUtil();
        pu.doBulkInsert(alInsertLICat);
    }

    /**
     * Returns the asset's lines in order, one list element per line, untrimmed. A missing asset is
     * printed and yields an empty list, which callers treat as nothing to insert.
     */
    private ArrayList<String> getInsertSql(String fileName) {
        ArrayList<String> alInsLI = new ArrayList<String>();
        try {

            InputStream is = _context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                alInsLI.add(line);
            }

            reader.close();
            if (is != null)
                is.close();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return alInsLI;
    }

    /**
     * Same pattern as the category copy, for items. Rows come from LINE_ITEM_CATEGORY_ITEM, then
     * from licatiteminsert.sql.
     */
    private void insertLineItemCategoryItemValues() {
        try {
            try {
                // INSERT OR REPLACE uses the key on CAT_CD with ITEM_CD, so a repeated item within
                // a category keeps only the last copy.
                String insertStmt = "INSERT OR REPLACE INTO TEMPCATEGORYITEM(CAT_CD,ITEM_CD,ITEM_DESC,ITEM_UNIT," +
                        "VENDOR_CODE,ACTIVE) SELECT CAT_CD,ITEM_CD,ITEM_DESC,ITEM_UNIT,VENDOR_CODE,ACTIVE FROM LINE_ITEM_CATEGORY_ITEM";
                _helper.execute(insertStmt);
            } catch (Exception err) {
                err.printStackTrace();
            }
            insertLineItemCatItemRows();

        } catch (Throwable t) {
        }
    }

    private void insertLineItemCatItemRows() {
        ArrayList<String> alInsertLICatItem = getInsertSql("licatiteminsert.sql");
        ParsingUtil pu = new ParsingUtil();
        pu.doBulkInsert(alInsertLICatItem);
    }

    /**
     * Fills the static search list in LineItemsActivity using an empty search string, so it
     * reflects the category rows loaded just before.
     */
    private void loadLineItemCategoryRecords() {
        LineItemsActivity._alWkSrchItems = GenericDAO.getGlobalSearchItems("");
    }

    /**
     * CAT_CD is the primary key, which is what makes the INSERT OR REPLACE copy replace rows
     * instead of duplicating them.
     */
    private void createTempCategoryTable() {
        try {
            if (_helper == null)
                _helper = getDbHelper();
            _helper.execute("CREATE TABLE TEMPCATEGORY (CAT_CD TEXT PRIMARY KEY,CAT_DESC TEXT,VENDOR_CODE TEXT,UPDATE_DT TEXT)");

        } catch (Throwable t) {

        }
    }

    /**
     * The key on CAT_CD with ITEM_CD lets an item code repeat across categories but only once
     * inside one category.
     */
    private void createTempCategoryItemTable() {
        try {
            if (_helper == null)
                _helper = getDbHelper();
            _helper.execute("CREATE TABLE TEMPCATEGORYITEM(CAT_CD TEXT,ITEM_CD TEXT,ITEM_DESC TEXT,ITEM_UNIT TEXT,VENDOR_CODE TEXT,ACTIVE TEXT, ATT_GRP_ID_NB TEXT,UPDATE_DT DATE,ITEM_ACTIVITY TEXT,ITEM_UNIT_PRICE TEXT,PRIMARY KEY(CAT_CD,ITEM_CD))");

        } catch (Throwable t) {

        }
    }

    /**
     * Deletes items before categories. Both share one try, so if the first delete fails the second
     * is skipped.
     */
    private void deleteItems(DBHelper helper) {
        try {
            String query = "DELETE FROM TEMPCATEGORYITEM";
            helper.execute(query);
            String query1 = "DELETE FROM TEMPCATEGORY";
            helper.execute(query1);
        } catch (Throwable t) {
        }
    }

    /**
     * Returns the first line of versioninfo.txt in the files directory, or "0" when the file does
     * not exist. An empty file gives null, since readLine returns null. _context must be set
     * before any call.
     */
    public static String getPreviousVersion() {
        String version = "0";
        BufferedReader inputReader = null;
        try {
            String path = _context.getFilesDir().toString();
            String fileName = "versioninfo.txt";
            File f1 = new File(path + "/" + fileName);
            // A missing file is the normal first-run case. It keeps the "0" default, which
            // onPostExecute treats as no wipe.
            if (f1.exists()) {
                inputReader = new BufferedReader(new InputStreamReader(new FileInputStream(f1)));
                version = inputReader.readLine();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (Throwable t) {
        } finally {
            if (inputReader != null)
                try {
                    inputReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return version;
    }

    /**
     * Fills empty LOG_DET_TS values in DRY_OUTSIDE_LOG_DETAIL from creation_dt. A row counts as
     * empty when the value is null or has length 0.
     */
    private static void updateDryOsLogDtl(DBHelper helper) {
        try {
            String q1 = "update DRY_OUTSIDE_LOG_DETAIL set log_det_Ts=creation_dt where ifnull(log_det_ts,'') " +
                    "='' or length(log_det_ts)=0";
            helper.execute(q1);
        } catch (Throwable t) {
        }
    }

    /**
     * The same timestamp backfill for DRY_LOG_DETAIL.
     */
    private static void updateDryLogDtl(DBHelper helper) {
        try {
            String q = "update DRY_LOG_DETAIL set log_det_Ts=creation_dt where ifnull(log_det_ts,'') " +
                    "='' or length(log_det_ts)=0";
            helper.execute(q);
        } catch (Throwable t) {
        }
    }

    /**
     * The same backfill for MOISTUREREADING, using its TIMESTAMP column.
     */
    private static void updateMrReading(DBHelper helper) {
        try {
            String query = "update MOISTUREREADING set TIMESTAMP=creation_dt where " +
                    "ifnull(TIMESTAMP,'') ='' or length(TIMESTAMP)=0";
            helper.execute(query);
        } catch (Throwable t) {
        }
    }

    /**
     * Writes the given text to tempinfo.txt in the files directory, or a placeholder when it is
     * empty, through Utils.writeByteDataTofile. This file is separate from the versioninfo.txt
     * that getPreviousVersion reads.
     */
    public static void writeVersionInfo(String ver) {
        try {
            String path = _context.getFilesDir().toString();
            String fileName = "tempinfo.txt";
            String version = ver;
            if (StringUtil.isEmpty(ver))
                version = "version not available";
            File f = new File(path + "/" + fileName);
            String filePath = f.getAbsolutePath();
            Utils.writeByteDataTofile(version.getBytes(), filePath);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Overwrites versioninfo.txt with the given text, with no newline. Example: writing "500"
     * makes getPreviousVersion return "500" on the next launch. Errors are printed and the old
     * file content may remain.
     */
    private void updateVersionInfo(String version) {
        File file = null;
        FileOutputStream fos = null;
        try {
            String path = _context.getFilesDir().toString();
            String fileName = "versioninfo.txt";
            file = new File(path + "/" + fileName);
            // FileOutputStream without append truncates the file, so only the newest version is
            // kept.
            fos = new FileOutputStream(file);
            fos.write(version.getBytes());
            fos.flush();
            fos.close();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

	/**
	 * Reads smartviewquery.txt from assets into one string, rewrites one comparison form and
	 * executes the result. Line breaks are dropped when joining, as in getCreateSql.
	 */
	private void createView() {
		StringBuilder sb = new StringBuilder();
		InputStream inputStream = null;
		BufferedReader reader = null;
		try {
			inputStream = _context.getAssets().open("smartviewquery.txt");
			reader = new BufferedReader(new InputStreamReader(inputStream));
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

			reader.close();
			if(inputStream != null){
				inputStream.close();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} 

		String view = sb.toString();
		// replaceAll treats its first argument as a pattern, but this one has no special
		// characters. Example: "A <> 0" becomes "A <> '0'", so the comparison is against text.
		view = view.replaceAll("<> 0", "<> '0'");
		try {
			if(_helper==null){
				_helper = getDbHelper();
			}
			_helper.execute(view);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		try {
			if(_helper==null){
				_helper = getDbHelper();
			}
			_helper.execute(view);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the Table7 create statement with ID as primary key. A failure, such as the table
	 * existing, is swallowed.
	 */
	private void createTable7() {
		StringBuilder sbq = new StringBuilder();
		sbq.append("CREATE TABLE Table7(ID VARCHAR(50) PRIMARY KEY,");
		sbq.append("KEYCODE VARCHAR(50),");
		sbq.append("CODE_TEXT VARCHAR(100),");
		sbq.append("QUERYTEXT TEXT");
		sbq.append(")");

		try {
			if(_helper==null){
				_helper = getDbHelper();
			}
			_helper.execute(sbq.toString());
		} catch (Throwable e) {
		}
	}

	/**
	 * Adds each listed column to the table when missing. It takes the column name from columns at
	 * the loop counter and its type from the map at the same position. A null or empty list does
	 * nothing, and a failure on one column is printed without stopping the next.
	 */
	private void alterTableColumns(String tableName, String[] columns, ArrayList<HashMap<String, String>> columnValuesList) {
		if (columnValuesList != null && columnValuesList.size() > 0) {

			int counter = 0;
			for (HashMap<String, String> columnValuesMap : columnValuesList) {
				try {
					// Example: counter 0 reads columns[0], WALL_AFF_SQFT_DC, and the first map
					// yields INTEGER. If the list is longer than the array, the index error is
					// caught like any other and printed.
					if (!GenericDAO.isColumnExists(tableName, columns[counter])) {
						GenericDAO.alterTable(tableName, columns[counter],
								columnValuesMap.get(columns[counter]));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				counter++;
			}
		}
	}

	/**
	 * TRIPINFO is keyed by GUID_TX, so each trip record has one row. An existing table makes the
	 * create fail quietly.
	 */
	private void createTripInfoTable() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE TRIPINFO (");
		sb.append("GUID_TX NVARCHAR(50) PRIMARY KEY,");
		sb.append("LOSS_GUID NVARCHAR(50), ");
		sb.append("TIMESTAMP DATE, ");
		sb.append("TRIP INTEGER, ");
		sb.append("TRIPDAY INTEGER,");
		sb.append("TRIP_TYPE NVARCHAR(1), ");
		sb.append("ACTIVE BOOLEAN,");
		sb.append("MINDATE DATE,");
		sb.append("MAXDATE DATE,");
		sb.append("DIRTY INTEGER)");
		try {
			getDbHelper().execute(sb.toString());
		} catch (Throwable e) {
		}
	}

	/**
	 * The four-part key means one workflow step per code, type and trip type combination.
	 */
	private void createTableTripWfItems(){
		DBHelper dbHelper = getDbHelper();
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE TRIP_WORKFLOW_ITEMS(");
		sb.append("AC_CODE VARCHAR(500) NOT NULL,");
		sb.append("AC_TYPE VARCHAR(50) NOT NULL,");
		sb.append("TRIP_TYPE VARCHAR(5) NOT NULL,");
		sb.append("WF_STEP_KEY VARCHAR(100) NOT NULL,");
		sb.append("WF_STEP_NM VARCHAR(1000),");
		sb.append("WF_STEP_DESC VARCHAR(4000),");
		sb.append("WF_STEP_VAL_QRY VARCHAR(20000),");
		sb.append("WF_STEP_DEF_COLOR VARCHAR(100),");
		sb.append("WF_STEP_WARN_COLOR VARCHAR(100),");
		sb.append("WF_STEP_ERR_COLOR VARCHAR(100),");
		sb.append("VISIBLE_BY_DEF BOOLEAN,");
		sb.append("ACTIVE BOOLEAN,");
		sb.append("ORDER_NB INTEGER,");
		sb.append("REQUIRED BOOLEAN, ");
		sb.append("PRIMARY KEY(AC_CODE ASC,AC_TYPE ASC,TRIP_TYPE ASC,WF_STEP_KEY ASC)");
		sb.append(")");

		try {
			dbHelper.execute(sb.toString());
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * REQUIRED_FORMS has no key, so the same form can appear more than once per project.
	 */
	private void createRequiredFormsTable() {
		DBHelper dbHelper = getDbHelper();
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE REQUIRED_FORMS(");
		sb.append("PrimaryAccount TEXT,");
		sb.append("FranId TEXT,");
		sb.append("ProjectId TEXT,");
		sb.append("FormId TEXT,");
		sb.append("FormName TEXT,");
		sb.append("FormType TEXT,");
		sb.append("Active BOOLEAN,");
		sb.append("DOCRequired BOOLEAN,");
		sb.append("ALERTTYPE TEXT");
		sb.append(")");
		try {
			dbHelper.execute(sb.toString());
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * DEVICETYPE and PARAM_CODE are declared without a type, which the database accepts; they take
	 * values of any type.
	 */
	private void createClaimStatusRulesTable() {
		DBHelper dbHelper = getDbHelper();
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE CLAIM_STATUS_RULE_SETTING (");
		sb.append("ID TEXT NOT NULL,");
		sb.append("TEXT_CODE TEXT,");
		sb.append("TEXT_MESSAGE TEXT,");
		sb.append("TYPE TEXT,");
		sb.append("TYPECODE TEXT, ");
		sb.append("FRANID TEXT,");
		sb.append("INSURANCE_NM TEXT,");
		sb.append("ACTIVE BOOLEAN,");
		sb.append("QUERYTEXT TEXT,");
		sb.append("LOSSID TEXT,");
		sb.append("DEVICETYPE,");
		sb.append("PARAM_CODE,");
		sb.append("PARAM_VALUE TEXT");
		sb.append(")");

		try {
			dbHelper.execute(sb.toString());
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Same layout as the PROJECT_PROPERTY create on the upgrade branch. Only the first of the two
	 * to run creates the table.
	 */
	private void createTableProjectProperty() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE PROJECT_PROPERTY(");
		sb.append("PROJECT_ID varchar(50) NOT NULL,");
		sb.append("PROP_CD varchar(100) NOT NULL,");
		sb.append("PROP_NAME varchar (100) NULL,");
		sb.append("PROP_VALUE varchar (100) NULL,PRIMARY KEY(PROJECT_ID,PROP_CD)");
		sb.append(")");
		try {
			if(_helper==null){
				_helper = getDbHelper();
			}
			_helper.execute(sb.toString());
		} catch (Throwable e) {
		}
	}

	/**
	 * TRIPTABLE has no primary key; GUID_TX is a plain column here.
	 */
	private void createTripTable()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE TRIPTABLE(");
		sb.append("LOSS_ID_NB TEXT,");
		sb.append("MINDATE DATE,");
		sb.append("MAXDATE DATE,");
		sb.append("TRIP INTEGER,");
		sb.append("TRIPDAY INTEGER,");
		sb.append("LOSSID TEXT,");
		sb.append("GUID_TX NVARCHAR(50),");
		sb.append("TRIP_TYPE NVARCHAR(50),");
		sb.append("Active Integer,");
		sb.append("CREATION_DT DATE,");
		sb.append("UPDATE_DT DATE,");
		sb.append("CREATION_USER_ID TEXT,");
		sb.append("UPDATE_USER_ID TEXT,");
		sb.append("DIRTY INTEGER)");


		try {
			getDbHelper().execute(sb.toString());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * GUID_TX is the primary key. LocationLogoUrl is part of the create, matching the column check
	 * on the upgrade branch.
	 */
	private void createPrimaryAccountTeamTable(){
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE PRIMARY_ACCOUNT_TEAMS (");
		sb.append("PRI_ACCT_ID_NB TEXT, ");
		sb.append("PRI_ACCT_CD TEXT, ");
		sb.append("FRANID TEXT, ");
		sb.append("PRI_ACCT_TM_NM TEXT, ");
		sb.append("ACTIVE TEXT, ");
		sb.append("PRI_ACCT_TM_TIMEZONE_NM TEXT, ");
		sb.append("CREATION_USER_ID TEXT, ");
		sb.append("CREATION_DT Date,");
		sb.append("DLS_TIME_IN TEXT, ");
		sb.append("GUID_TX TEXT PRIMARY KEY, ");
		sb.append("PRI_FRANCHISE_LICENCE_NO TEXT, ");
		sb.append("WEBSITE TEXT, ");
		sb.append("LocationLogoUrl TEXT");
		sb.append(")");
		try {
			getDbHelper().execute(sb.toString());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The key on ProjectId with RuleId lets many rules exist per project but each rule only once.
	 */
	private void createSlaRulesTable() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE SLA_Rules (");
		sb.append("ProjectId nvarchar (100), ");
		sb.append("Code nvarchar (100), ");
		sb.append("Type1 nvarchar (100), ");
		sb.append("Type2 nvarchar (100), ");
		sb.append("Value nvarchar (100), ");
		sb.append("NoteRequired text, ");
		sb.append("Message nvarchar (4000), ");
		sb.append("RULETYPE TEXT,");
		sb.append("RuleId TEXT, PRIMARY KEY (ProjectId, RuleId)");
		sb.append(");");

		try {
			getDbHelper().execute(sb.toString());
		} catch (Throwable t) {

		}

	}

	/**
	 * The key on ProjectId with QueryId allows one row per query id within a project.
	 */
	private void createProjectQueriesTable()
	{
		StringBuilder sbquery = new StringBuilder();
		sbquery.append("CREATE TABLE ProjectQueries(");
		sbquery.append("ProjectId VARCHAR(50), ");
		sbquery.append("ModuleCode VARCHAR(50),");
		sbquery.append("DeviceType VARCHAR(50),");
		sbquery.append("QueryType VARCHAR(200),");
		sbquery.append("QueryText VARCHAR(200),");
		sbquery.append("Active text,");
		sbquery.append("QueryId TEXT, PRIMARY KEY (ProjectId, QueryId)");
		sbquery.append(")");

		try {
			getDbHelper().execute(sbquery.toString());
		} catch (Throwable t) {
		}
	}

	/**
	 * ProjectWorkflowItems has no key, so steps can repeat.
	 */
	private void createTableProjectWfItems()
	{
		StringBuilder sbquery = new StringBuilder();
		sbquery.append("CREATE TABLE ProjectWorkflowItems(");
		sbquery.append("ProjectId VARCHAR(50), ");
		sbquery.append("ModuleCode VARCHAR(50),");
		sbquery.append("StepId VARCHAR(50),");
		sbquery.append("StepName VARCHAR(200),");
		sbquery.append("DisplayName VARCHAR(200),");
		sbquery.append("DisplayOrder INTEGER,");
		sbquery.append("ACTIVE INTEGER)");

		try {
			getDbHelper().execute(sbquery.toString());
		} catch (Throwable t) {
		}
	}


	/**
	 * ID is the primary key, and the range columns are DOUBLE so they can hold fractional limits.
	 */
	private void createTableMoistureMeters(){

		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE MOISTURE_METERS(");
		sb.append("ID VARCHAR(50) PRIMARY KEY,");
		sb.append("PRI_ACCT_CD VARCHAR(50),");
		sb.append("FRANID VARCHAR(50),");
		sb.append("NAME VARCHAR(200),");
		sb.append("TYPE VARCHAR(50),");
		sb.append("UNIT VARCHAR(50),");
		sb.append("ACTIVE BIT,");
		sb.append("LOW_RANGE DOUBLE,");
		sb.append("HIGH_RANGE DOUBLE)");

		try {

			getDbHelper().execute(sb.toString());
		} catch (Throwable e) {

		}
	}

	/**
	 * Id is the primary key, and the default value and variance are decimal values with two
	 * places.
	 */
	private void createMoistureContentTable(){

		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE MOISTURE_CONTENT(");
		sb.append("Id Varchar(50) Not Null,");
		sb.append("MeterId Varchar(50),");
		sb.append("ContentId Bigint,");
		sb.append("ContentType Varchar(50),");
		sb.append("DefaultValue decimal(10,2),");
		sb.append("Variance decimal(10,2),");
		sb.append("VarianceType Varchar(10),");
		sb.append("Active Bit,");
		sb.append("CREATION_USER_ID Bigint,");
		sb.append("CREATION_DT Date,");
		sb.append("UPDATE_USER_ID Bigint,");
		sb.append("UPDATE_DT Date, ");
		sb.append("PRIMARY KEY (Id))");

		try {

			getDbHelper().execute(sb.toString());
		} catch (Throwable e) {

		}
	}

	/**
	 * No key, so the same referral code can be stored more than once.
	 */
	private void createReferralSrcTab() {

		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE REFERRAL_SOURCE_TYPES(");
		sb.append("CODE text,");
		sb.append("NAME text,");
		sb.append("ACTIVE text,");
		sb.append("PRI_ACCT_CD TEXT");
		sb.append(")");
		try {
			getDbHelper().execute(sb.toString());
		} catch (Throwable e) {
		}

	}

	/**
	 * Rebuilds EquipmentMaster through a temp copy: create TempEqpMst, clear it, copy the 15 named
	 * columns in, drop and recreate EquipmentMaster with GUID_TX as key, copy back and drop the
	 * temp table. Any step that throws ends the rebuild at that point.
	 */
	private void recreateEquipmentMaster(){
		StringBuilder sb_1 = new StringBuilder();
		sb_1.append("CREATE TABLE TempEqpMst ");
		sb_1.append("(GUID_TX TEXT,");
		sb_1.append("ENTITY_CATEGORY_CODE TEXT,");
		sb_1.append("PRI_ACCT_CD          TEXT,");
		sb_1.append("FRANID               TEXT,");
		sb_1.append("LGR_NM               TEXT,");
		sb_1.append("BARCODE              TEXT,");
		sb_1.append("NOTE                 TEXT,");
		sb_1.append("ACTIVE               TEXT,");
		sb_1.append("ENTITY_PARENT_CODE   TEXT,");
		sb_1.append("ENTITY_CATEGORY_NAME TEXT,");
		sb_1.append("QSCode               TEXT,");
		sb_1.append("QSManufacturerId     CHAR (2),");
		sb_1.append("QSModelNumber        CHAR (10),");
		sb_1.append("QSIdentifier         CHAR (10),");
		sb_1.append("QSFlag               BOOL)");

		try {
			// Fails quietly when TempEqpMst is left over from an earlier run. The DELETE below
			// then clears it.
			getDbHelper().execute(sb_1.toString());
		} catch (Throwable e) {
		}
		try {
			getDbHelper().execute("DELETE FROM TempEqpMst");
			// The explicit column list copies by name, whatever the column order of EquipmentMaster.
			// If any of these 15 columns is missing, the insert fails and nothing after it runs.
			getDbHelper().execute("insert into TempEqpMst select GUID_TX,ENTITY_CATEGORY_CODE,PRI_ACCT_CD,FRANID,LGR_NM,BARCODE,NOTE,ACTIVE,ENTITY_PARENT_CODE,ENTITY_CATEGORY_NAME,QSCode,QSManufacturerId,QSModelNumber,QSIdentifier,QSFlag from EquipmentMaster");
			// Dropped only after the copy into the temp table succeeded, so a failed copy leaves
			// the original untouched.
			getDbHelper().execute("DROP TABLE EquipmentMaster");

			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE EquipmentMaster ");
			sb.append("(GUID_TX TEXT PRIMARY KEY,");
			sb.append("ENTITY_CATEGORY_CODE TEXT,");
			sb.append("PRI_ACCT_CD          TEXT,");
			sb.append("FRANID               TEXT,");
			sb.append("LGR_NM               TEXT,");
			sb.append("BARCODE              TEXT,");
			sb.append("NOTE                 TEXT,");
			sb.append("ACTIVE               TEXT,");
			sb.append("ENTITY_PARENT_CODE   TEXT,");
			sb.append("ENTITY_CATEGORY_NAME TEXT,");
			sb.append("QSCode               TEXT,");
			sb.append("QSManufacturerId     CHAR (2),");
			sb.append("QSModelNumber        CHAR (10),");
			sb.append("QSIdentifier         CHAR (10),");
			sb.append("QSFlag               BOOL)");
			getDbHelper().execute(sb.toString());

			// select * works here because TempEqpMst and the new EquipmentMaster declare the same
			// columns in the same order. GUID_TX is now the key, so the saved rows must have
			// distinct GUID_TX values for this insert to succeed.
			getDbHelper().execute("insert into EquipmentMaster select * from TempEqpMst");
			getDbHelper().execute("DROP TABLE TempEqpMst");
		} catch (Throwable e) {
		}

	}

	/**
	 * EquipmentID is the primary key, and most columns are NOT NULL, so inserts must supply all of
	 * those values.
	 */
	private void createQsEquipmentTable(){

		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE QSEquipment ( ");
		sb.append("EquipmentID VARCHAR (50) PRIMARY KEY NOT NULL, ");
		sb.append("MICA_Asset_Serial VARCHAR (50) NOT NULL, ");
		sb.append("MICA_Asset_EquipmentType STRING (50) NOT NULL, ");
		sb.append("MICA_Asset_EquipmentSubtype STRING (50), ");
		sb.append("MICA_MIT_EquipmentType STRING (50), ");
		sb.append("MICA_MIT_EquipmentSubtype STRING (50), ");
		sb.append("EquipmentURL STRING (4000) NOT NULL, ");
		sb.append("ManufacturerID CHAR (2) NOT NULL, ");
		sb.append("ModelNumber CHAR (10) NOT NULL, ");
		sb.append("Identifier CHAR (10) NOT NULL, ");
		sb.append("IdentifierFlag BOOLEAN NOT NULL, ");
		sb.append("CreatedByUserId BIGINT, ");
		sb.append("CreatedBy STRING (200), ");
		sb.append("CreatedOn DATETIME )");

		try {
			if(_helper==null){
				_helper = getDbHelper();
			}
			_helper.execute(sb.toString());
		} catch (Throwable e) {
		}
	}

	/**
	 * The key on ManufacturerID with ModelNumber holds one row per model per manufacturer.
	 */
	private void createQsEquipmentModelTable(){

		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE QSEquipmentModel ( ");
		sb.append("ManufacturerID CHAR (2) NOT NULL, ");
		sb.append("ModelNumber CHAR (10) NOT NULL, ");
		sb.append("ModelName STRING (200) NOT NULL, ");
		sb.append("EquipmentType STRING (50), ");
		sb.append("Voltage DOUBLE, ");
		sb.append("Amperage DOUBLE, ");
		sb.append("AHAM DOUBLE, ");
		sb.append("SCFM DOUBLE, ");
		sb.append("Notes STRING (4000), ");
		sb.append("PRIMARY KEY ( ManufacturerID ASC, ");
		sb.append("ModelNumber ASC ) ");
		sb.append(")");

		try {
			if(_helper==null){
				_helper = getDbHelper();
			}
			_helper.execute(sb.toString());
		} catch (Throwable e) {
		}
	}

	/**
	 * QSEquipmentType is the primary key, so each type maps to exactly one row.
	 */
	private void createQSEquipmentTypeMappingTable(){
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE QSEquipmentTypeMapping ( ");
		sb.append("QSEquipmentType STRING (50) NOT NULL PRIMARY KEY, ");
		sb.append("MICA_MIT_EquipmentType STRING (50), ");
		sb.append("MICA_MIT_EquipmentSubtype STRING (50), ");
		sb.append("MICA_Asset_EquipmentType STRING (50) NOT NULL, ");
		sb.append("MICA_Asset_EquipmentSubtype STRING (50) ");
		sb.append(")");
		try {
			if(_helper==null){
				_helper = getDbHelper();
			}
			_helper.execute(sb.toString());
		} catch (Throwable e) {
		}
	}

	/**
	 * The key on both columns allows several keys per manufacturer but no repeats.
	 */
	private void createQSManufacturerKeysTable(){
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE QSManufacturerKeys ( ");
		sb.append("ManufacturerID TEXT NOT NULL,");
		sb.append("ManufacturerKey TEXT NOT NULL, ");
		sb.append("PRIMARY KEY(ManufacturerID,ManufacturerKey)");
		sb.append(")");
		try {
			if(_helper==null){
				_helper = getDbHelper();
			}
			_helper.execute(sb.toString());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * GUID_TX is the primary key. The bracketed type names are accepted as quoted identifiers for
	 * the types.
	 */
	private void createAtEquipmentMasterTable(){
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE AT_EquipmentMaster ( ");
		sb.append("PRI_ACCT_CD [NVARCHAR] ( 50 ) NULL , ");
		sb.append("FRANID [NVARCHAR] ( 15 ) NULL , ");
		sb.append("EQUIPMENT_NAME [NVARCHAR] ( 250 ) NULL , ");
		sb.append("EQUIPMENT_TYPE [NVARCHAR] ( 250 ) NULL , ");
		sb.append("PARENT_TYPE [NVARCHAR] ( 250 ) NULL , ");
		sb.append("PARENT_TYPE_NAME [NVARCHAR] ( 250 ) NULL , ");
		sb.append("BARCODE [NVARCHAR] ( 100 ) NULL , ");
		sb.append("GUID_TX [NVARCHAR] ( 100 ) PRIMARY KEY NOT NULL , ");
		sb.append("NOTE [NVARCHAR] ( 2000 ) NULL , ");
		sb.append("ACTIVE [BIT] NULL , ");
		sb.append("QSCode STRING (50), ");
		sb.append("QSManufacturerId CHAR (2), ");
		sb.append("QSModelNumber CHAR (10), ");
		sb.append("QSIdentifier CHAR (10), ");
		sb.append("QSFlag BOOL)");

		try {
			if(_helper==null){
				_helper = getDbHelper();
			}
			_helper.execute(sb.toString());
		} catch (Throwable e) {
		}
	}

	/**
	 * Rebuilds the template details table through tempwodet, moving the key from the detail id
	 * alone to detail id, template id and job number, following the same copy, drop, create and
	 * copy-back order as recreateEquipmentMaster.
	 */
	private void recreateWoTemplateDetails(){
		//CHANGE PRIMARY KEY FROM WA_TEMPLATE_DET_ID TO (WA_TEMPLATE_DET_ID,WA_TEMPLATE_ID,JOBNO)
		//WORKAUTHORIZATION_TEMPLATE_DETAILS
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE tempwodet ");
		// The first column of the temp table has no declared type, so it keeps each copied value
		// as stored.
		sb.append("( WA_TEMPLATE_DET_ID    ,");
		sb.append("WA_TEMPLATE_ID        TEXT,");
		sb.append("JOBNO                 TEXT,");
		sb.append("FRANID                TEXT,");
		sb.append("KEYCODE               TEXT,");
		sb.append("VALUE                 TEXT,");
		sb.append("ACTIVE                TEXT,");
		sb.append("WA_TEMPLATE_DET_ID_NB TEXT,");
		sb.append("CREATED_BY            TEXT,");
		sb.append("CREATION_DT           DATE,");
		sb.append("CREATION_USER_ID      TEXT,");
		sb.append("WO_STORE_ID_TX        TEXT,");
		sb.append("KEYTYPE               TEXT, ");
		sb.append("DIRTY                 INTEGER)");

		try {
			getDbHelper().execute(sb.toString());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			// Clears rows left in tempwodet by an earlier run that stopped before its final drop.
			getDbHelper().execute("DELETE FROM tempwodet");
			getDbHelper().execute("insert into tempwodet select WA_TEMPLATE_DET_ID,WA_TEMPLATE_ID,JOBNO,FRANID,KEYCODE,VALUE,ACTIVE,WA_TEMPLATE_DET_ID_NB,CREATED_BY,CREATION_DT,CREATION_USER_ID,WO_STORE_ID_TX,KEYTYPE,DIRTY from WORKAUTHORIZATION_TEMPLATE_DETAILS");
			getDbHelper().execute("DROP TABLE WORKAUTHORIZATION_TEMPLATE_DETAILS");

			StringBuilder sb2 = new StringBuilder();
			sb2.append("CREATE TABLE WORKAUTHORIZATION_TEMPLATE_DETAILS ");
			sb2.append("( WA_TEMPLATE_DET_ID    TEXT ,");
			sb2.append("WA_TEMPLATE_ID        TEXT,");
			sb2.append("JOBNO                 TEXT,");
			sb2.append("FRANID                TEXT,");
			sb2.append("KEYCODE               TEXT,");
			sb2.append("VALUE                 TEXT,");
			sb2.append("ACTIVE                TEXT,");
			sb2.append("WA_TEMPLATE_DET_ID_NB TEXT,");
			sb2.append("CREATED_BY            TEXT,");
			sb2.append("CREATION_DT           DATE,");
			sb2.append("CREATION_USER_ID      TEXT,");
			sb2.append("WO_STORE_ID_TX        TEXT,");
			sb2.append("KEYTYPE               TEXT, ");
			sb2.append("DIRTY                 INTEGER, PRIMARY KEY (WA_TEMPLATE_DET_ID,WA_TEMPLATE_ID,JOBNO))");
			getDbHelper().execute(sb2.toString());

			// INSERT OR REPLACE means rows sharing all three key columns collapse into one.
			// Example: two rows with the same detail id, template id and job number leave only the
			// one copied last.
			getDbHelper().execute("insert or replace into WORKAUTHORIZATION_TEMPLATE_DETAILS select " +
					" WA_TEMPLATE_DET_ID,WA_TEMPLATE_ID,JOBNO,FRANID,KEYCODE,VALUE,ACTIVE,WA_TEMPLATE_DET_ID_NB,CREATED_BY,CREATION_DT,CREATION_USER_ID,WO_STORE_ID_TX,KEYTYPE,DIRTY  from tempwodet");

			getDbHelper().execute("DROP TABLE tempwodet");
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * RequestId is the primary key, so each sign request is logged once.
	 */
	private void createTableWorkAuthSignRequestLog(){
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE WorkAuthSignRequestLog ( ");
		sb.append("GroupId VARCHAR (50),");
		sb.append("RequestId VARCHAR (50), ");
		sb.append("LossId VARCHAR (50), "); // Loss Id
		sb.append("TemplateId VARCHAR (50), ");
		sb.append("SignatureId VARCHAR (50), ");
		sb.append("EmailId STRING (1000), ");
		sb.append("UploaderNote STRING (2000), ");
		sb.append("UploadedBy STRING (200), ");
		sb.append("UploadedOn DATETIME, ");
		sb.append("PRIMARY KEY ( RequestId ))");

		try {
			getDbHelper().execute(sb.toString());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The four-part key on program name, franchise, id and device type allows one default per
	 * combination.
	 */
	private void createTablePictureGuidelinedefaults(){
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE PictureGuidelineDefaults (");
		sb.append("ProgramId VARCHAR (100), ");
		sb.append("ProgramName text, "); // Program Name.
		sb.append("PrimaryAccount text, ");
		sb.append("FranId text, ");
		sb.append("DeviceType text,  ");
		sb.append("TYPE text, ");
		sb.append("Category text, ");
		sb.append("Code text, ");
		sb.append("DisplayName text, ");
		sb.append("Message text, ");
		sb.append("Active text, ");
		sb.append("Id text, ");
		sb.append("OrderNo INTEGER, ");
		sb.append("EntityQuery text, ");
		sb.append("ValidationQuery text, ");
		sb.append("PRIMARY KEY (ProgramName,FranId,Id,DEVICETYPE)) ");
		try {
			getDbHelper().execute(sb.toString());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

    /**
     * The five-part key includes program and device type, so the same tag code can exist per
     * program and device.
     */
    private void createTableProjectPictureTags() {
        try {
             String sql = "CREATE TABLE ProjectPictureTags (ProjectId VARCHAR (100), Type VARCHAR (150), Code VARCHAR (150), " +
                    "DisplayName VARCHAR (500), Message VARCHAR (4000), EntityQuery VARCHAR (20000), " +
                    "ValidationQuery VARCHAR (20000), OrderNo INTEGER, PROGRAMGUID TEXT," +
                    "DEVICETYPE TEXT, Category VARCHAR(200), PROGRAMNAME TEXT,  PRIMARY KEY (ProjectId, Type, Code,PROGRAMGUID,DEVICETYPE)) ";
            getDbHelper().execute(sql);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The key on project, program, compliance id and device type holds one rule per combination.
     * ComplianceId and AlertLevel are required.
     */
    private void createprogramcompliance() {

        try {
            final String sql = "CREATE TABLE ProgramCompliance (" +
                    "ProjectId [STRING] (50),"+
                    "ProgramId [INT]," +
                    "ComplianceId [INT] NOT NULL," +
                    "ComplianceName [STRING] (200)," +
                    "ComplianceDescription [STRING] (500),"+
                    "SectionGroup [STRING] (200)," +
                    "ComplianceType [STRING] (50)," +
                    "AlertLevel [INT] NOT NULL," +
                    "QueryText [STRING] (8000)," +
                    "ValidateWithNote [BOOL]," +
                    "GuidTx [STRING] (50)," +
                    "DeviceType [STRING] (50),"+
                    "PRIMARY KEY (ProjectId ASC,ProgramId,ComplianceId,DeviceType ))";

            getDbHelper().execute(sql);
        } catch (Throwable e) {
            e.printStackTrace();

        }
    }

    /**
     * NoteId is the primary key and must be supplied.
     */
    private void createcompliancenote() {
        try {
            final String sql = "CREATE TABLE ComplianceNotes (" +
                    "NoteId [STRING] (50) NOT NULL," +
                    "ProjectId [STRING] (50),"+
                    "ComplianceId [STRING] (1000)," +
                    "Note [STRING] (8000)," +
                    "NoteType [STRING] (50),"+
                    "Active [BOOL]," +
                    "CreatedBy [STRING] (100)," +
                    "CreatedOn [DATETIME]," +
                    "CreatedName [STRING] (200)," +
                    "ComplianceType [STRING] (50)," +
                    "ItemId [STRING] (50)," +
                    "ItemType [STRING] (50)," +
                     "TRIPID [STRING] (50)," +
                    "PRIMARY KEY (NoteId ASC))";

            getDbHelper().execute(sql);
        } catch (Throwable e) {
            e.printStackTrace();

        }
    }

    /**
     * GUID_TX is the primary key, with one export record per id.
     */
    private void createTableSignInfoExportLog() {
        try {
             String sql = "CREATE TABLE SIGNINFOEXPORTLOG(LOSS_ID VARCHAR(50),XML_DATA TEXT,GUID_tX TEXT PRIMARY KEY)";
            getDbHelper().execute(sql);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * AreaDetail has no key. insertRowsToAreaDetails deletes all rows before refilling, so
     * repeated loads do not pile up.
     */
    private void createAreaDetailsTable() {
        try {
            final String sql = "CREATE TABLE AreaDetail(AREA_ID_NB bigint,AREA_NM nvarchar(200),DESC nvarchar(250))";
            getDbHelper().execute(sql);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The key on SiteSource with SiteUniqueId lets the same site id exist under different sources.
     */
    private void creatThirdPartyEquipmentSitesTable() {
        try {
            final String sql = "CREATE TABLE ThirdPartyEquipmentSites (\n" +
                    "    SiteSource   TEXT (50) NOT NULL,\n" +
                    "    SiteUniqueId TEXT (50) NOT NULL,\n" +
                    "    SiteText     TEXT (50),\n" +
                    "    SiteId       TEXT (50) NOT NULL,\n" +
                    "    LocationId   TEXT (50),\n" +
                    "    FranchiseId  TEXT (50),\n" +
                    "    PRIMARY KEY (\n" +
                    "        SiteSource,\n" +
                    "        SiteUniqueId\n" +
                    "    )\n" +
                    ")";
            getDbHelper().execute(sql);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The four-part key on account, franchise, unique id and source allows one row per equipment
     * per account and franchise.
     */
    private void creatThirdPartyEquipmentTable() {
        try {
            final String sql = "CREATE TABLE ThirdPartyEquipment (\n" +
                    "    PrimaryAccount                  text (50) NOT NULL,\n" +
                    "    FranId      text (50)NOT NULL,     \n" +
                    "    EquipmentUniqueId text(50)NOT NULL,                                                                                                                                                                                                                                                                                                                                  \n" +
                    "    EquipmentSource    text (50) NOT NULL,\n" +
                    "    EquipmentId text (50),\n" +
                    "    EquipmentTypeId text(50),\n" +
                    "    EquipmentName text(50),\n" +
                    "    EquipmentType text(50),\n" +
                    "    BarCodeID text(50),\n" +
                    "    BarCodeText text(50),\n" +
                    "    MICAEquipmentType text(50),\n" +
                    "    MICAEquipmentSubType text(50),\n" +
                    "    MICADehumidifierId text(50),\n" +
                    "    Primary key(PrimaryAccount,FranId,EquipmentUniqueId,EquipmentSource) \n" +
                    ")";
            getDbHelper().execute(sql);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * IF NOT EXISTS keeps an existing table and its rows; errors are printed.
     */
    private void creatThirdPartyEquipmentCurrentLocationsTable() {
        try {
            final String sql = "CREATE TABLE IF NOT EXISTS ThirdPartyEquipmentCurrentLocations (\n" +
                    "    EquipmentUniqueId                  text  NOT NULL,\n" +
                    "    SiteUniqueId      text NOT NULL,\n" +
                    "    SiteType   text ,\n" +
                    "    Timestamp    Date ,\n" +
                    "    Status text ,\n" +
                    "    Synched text,\n" +
                    "    SynchTimestamp Date,\n" +
                    "    TIMESTAMPUTC DATE,\n" +
                    "    StatusUpdaterName TEXT,\n" +
                    "    StatusUpdaterFullName TEXT,\n" +
                    "    Primary key(EquipmentUniqueId,SiteUniqueId) \n" +
                    ")";
            getDbHelper().execute(sql);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * IF NOT EXISTS makes this a no-op once the table exists. Id is the primary key.
     */
    private void createTableLossLinkedJobs() {
        try {
            final String sql = "CREATE TABLE IF NOT EXISTS LossLinkedJobs (\n" +
                    "    Id              TEXT PRIMARY KEY,\n" +
                    "    ProjectId       TEXT,\n" +
                    "    PrimaryAccount  TEXT,\n" +
                    "    LinkedJobId     TEXT,\n" +
                    "    LinkedJobSource TEXT,\n" +
                    "    LinkedJobName   TEXT,\n" +
                    "    TimeStampUtc    DATE,\n" +
                    "    Active          TEXT\n" +
                    ")";
            getDbHelper().execute(sql);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Drops, recreates and reseeds the table; each step runs even if an earlier one fails
    private void createTableCountries() {
        // Uses _helper directly, while the create and insert below go through getDbHelper. The
        // drop's error is printed and the steps after it still run.
        try {
            final String deleteCountryTable = "DROP TABLE Countries";
            _helper.execute(deleteCountryTable);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }

        try {
            final String insertCountryTable =
                    "CREATE TABLE Countries (" +
                    "    CODE        [VARCHAR] (5)    PRIMARY KEY," +
                    "    COUNTRYNAME [NVARCHAR] (100)," +
                    "    [ORDER] INT" +
                    ")";
            getDbHelper().execute(insertCountryTable);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            final String clearCountriesTable = "DELETE FROM Countries";
            // Clears the table before inserting, so the rows are the same even when the drop above
            // failed.
            getDbHelper().execute(clearCountriesTable);

            // One multi-row INSERT: US with order 0 and Canada with order 1. CODE is the primary
            // key, so a second run would fail without the DELETE above.
            final String insertCountries =
                    "INSERT INTO Countries" +
                    "(" +
                    "CODE," +
                    "COUNTRYNAME," +
                    "[ORDER]" +
                    ") VALUES (" +
                    "'US'," +
                    "'United States'," +
                    "0" +
                    ")," +
                    "(" +
                    "'CA'," +
                    "'Canada'," +
                    "1" +
                    ")";

            getDbHelper().execute(insertCountries);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Drops, recreates and reseeds the table; each step runs even if an earlier one fails
    private void createTableStates() {
        // Same drop, create and insert pattern as createTableCountries, without a separate DELETE;
        // the drop alone empties the table.
        try {
            final String deleteStateTable = "DROP TABLE States";
            _helper.execute(deleteStateTable);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }

        try {
            final String insertStateTable =
                    "CREATE TABLE States (" +
                        "    COUNTRY_CODE [VARCHAR] (5)," +
                        "    CODE         [CHAR] (5)," +
                        "    NAME         [VARCHAR] (100)," +
                        "    PRIMARY KEY (" +
                        "        COUNTRY_CODE," +
                        "        CODE" +
                        "    )" +
                        ")";
            getDbHelper().execute(insertStateTable);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            // One statement inserts 66 rows, 53 for the US and 13 for Canada, so they all succeed
            // or all fail together. The key on country with code keeps US California, code CA,
            // apart from the country code CA.
            final String insertStates =
                    "INSERT INTO States" +
                    " ( COUNTRY_CODE, CODE, NAME )" +
                    " VALUES ( 'US', 'AL', 'Alabama' )," +
                    "( 'US', 'AK', 'Alaska' )," +
                    "( 'US', 'AZ', 'Arizona' )," +
                    "( 'US', 'AR', 'Arkansas' )," +
                    "( 'US', 'CA', 'California' )," +
                    "( 'US', 'CO', 'Colorado' )," +
                    "( 'US', 'CT', 'Connecticut' )," +
                    "( 'US', 'DE', 'Delaware' )," +
                    "( 'US', 'DC', 'District of Columbia' )," +
                    "( 'US', 'FL', 'Florida' )," +
                    "( 'US', 'GA', 'Georgia' )," +
                    "( 'US', 'HI', 'Hawaii' )," +
                    "( 'US', 'ID', 'Idaho' )," +
                    "( 'US', 'IL', 'Illinois' )," +
                    "( 'US', 'IN', 'Indiana' )," +
                    "( 'US', 'IA', 'Iowa' )," +
                    "( 'US', 'KS', 'Kansas' )," +
                    "( 'US', 'KY', 'Kentucky' )," +
                    "( 'US', 'LA', 'Louisiana' )," +
                    "( 'US', 'ME', 'Maine' )," +
                    "( 'US', 'MD', 'Maryland' )," +
                    "( 'US', 'MA', 'Massachusetts' )," +
                    "( 'US', 'MI', 'Michigan' )," +
                    "( 'US', 'MN', 'Minnesota' )," +
                    "( 'US', 'MS', 'Mississippi' )," +
                    "( 'US', 'MO', 'Missouri' )," +
                    "  ( 'US', 'MT', 'Montana' )," +
                    "   ( 'US', 'NE', 'Nebraska' )," +
                    "  ( 'US', 'NV', 'Nevada' )," +
                    "  ( 'US', 'NH', 'New Hampshire' )," +
                    "   ( 'US', 'NJ', 'New Jersey' )," +
                    "   ( 'US', 'NM', 'New Mexico' )," +
                    "   ( 'US', 'NY', 'New York' )," +
                    "  ( 'US', 'NC', 'North Carolina' )," +
                    "  ( 'US', 'ND', 'North Dakota' )," +
                    "   ( 'US', 'OH', 'Ohio' )," +
                    "   ( 'US', 'OK', 'Oklahoma' )," +
                    "   ( 'US', 'OR', 'Oregon' )," +
                    "   ( 'US', 'PA', 'Pennsylvania' )," +
                    "   ( 'US', 'PR', 'Puerto Rico' )," +
                    "   ( 'US', 'RI', 'Rhode Island' )," +
                    "   ( 'US', 'SC', 'South Carolina' )," +
                    "   ( 'US', 'SD', 'South Dakota' )," +
                    "   ( 'US', 'TN', 'Tennessee' )," +
                    "   ( 'US', 'TX', 'Texas' )," +
                    "   ( 'US', 'UT', 'Utah' )," +
                    "   ( 'US', 'VT', 'Vermont' )," +
                    "   ( 'US', 'VI', 'Virgin Islands' )," +
                    "   ( 'US', 'VA', 'Virginia' )," +
                    "   ( 'US', 'WA', 'Washington' )," +
                    "   ( 'US', 'WV', 'West Virginia' )," +
                    "   ( 'US', 'WI', 'Wisconsin' )," +
                    "   ( 'US', 'WY', 'Wyoming' )," +
                    "   ( 'CA', 'NL', 'Newfoundland and Labrador' )," +
                    "   ( 'CA', 'PE', 'Prince Edward Island' )," +
                    "   ( 'CA', 'NS', 'Nova Scotia' )," +
                    "   ( 'CA', 'NB', 'New Brunswick' )," +
                    "   ( 'CA', 'QC', 'Quebec' )," +
                    "   ( 'CA', 'ON', 'Ontario' )," +
                    "   ( 'CA', 'MB', 'Manitoba' )," +
                    "   ( 'CA', 'SK', 'Saskatchewan' )," +
                    "   ( 'CA', 'AB', 'Alberta' )," +
                    "   ( 'CA', 'BC', 'British Columbia' )," +
                    "   ( 'CA', 'YT', 'Yukon' )," +
                    "   ( 'CA', 'NT', 'Northwest Territories' )," +
                    "   ( 'CA', 'NU', 'Nunavut' )";

            getDbHelper().execute(insertStates);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private boolean isVersionUpdated(String oldVersion, String newversion)
    {
        return false;
    }

    // Clears the table and refills it from the bundled SQL script
    private void insertRowsToAreaDetails()
    {

        try{
            getDbHelper().execute("DELETE FROM AreaDetail");
        }
        catch (Throwable e)
        {

        }

        // The area script is read line by line and handed to ParsingUtil.doBulkInsert after the
        // delete above, so each run replaces the whole table.
        ArrayList<String> inserts = getInsertSql("areadetailinsert.sql");
        ParsingUtil pUtil = new ParsingUtil();
        pUtil.doBulkInsert(inserts);
    }
    /**
     * Deletes every USERCONFIGURATIONS row of that type. Errors, such as a missing table, are
     * printed and ignored.
     */
    private void deleteLossDownloadLimitRecord() {
        try {
            getDbHelper().execute("DELETE FROM USERCONFIGURATIONS WHERE TYPE='LOSS_DOWNLOAD_LIMIT'");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the server-apps table if missing, then tries fourteen fixed rows, each in its own
     * try. SiteCode is the key and the other three columns are unique, so on later runs each
     * insert is rejected and the stored rows stay as they are.
     */
    private void createMicaServerAppsTable() {
        try {
            final String sql =
                    "CREATE TABLE IF NOT EXISTS MICA_SERVER_APPS (" +
                    " SiteCode VARCHAR (50) PRIMARY KEY," +
                    " PrimaryAccount VARCHAR (50) UNIQUE," +
                    " AppId INT UNIQUE," +
                    " AppName VARCHAR (50) UNIQUE" +
                    " )";
            getDbHelper().execute(sql);

        } catch (Throwable e) {

        }

        //region Insert values
        try {
            // Each row stands alone, so one rejected insert does not prevent the ones after it.
            final String sql = "INSERT INTO MICA_SERVER_APPS ( SiteCode, PrimaryAccount, AppId, AppName ) VALUES ( 'bms', 'BMS', 5, 'Contractor_Web_BMS' )";
            getDbHelper().execute(sql);
        } catch (Throwable e) {

        }

        try {
            final String sql = "INSERT INTO MICA_SERVER_APPS ( SiteCode, PrimaryAccount, AppId, AppName ) VALUES ( 'crc', 'CRC', 25, 'Contractor_Web_CRC' )";
            getDbHelper().execute(sql);
        } catch (Throwable e) {

        }

        try {
            final String sql = "INSERT INTO MICA_SERVER_APPS ( SiteCode, PrimaryAccount, AppId, AppName ) VALUES ( 'general', 'GENERAL', 24, 'Contractor_Web_GENERAL' )";
            getDbHelper().execute(sql);
        } catch (Throwable e) {

        }

        try {
            final String sql = "INSERT INTO MICA_SERVER_APPS ( SiteCode, PrimaryAccount, AppId, AppName ) VALUES ( 'micaweb', 'PAC', 12, 'Contractor_Web_WEB' )";
            getDbHelper().execute(sql);
        } catch (Throwable e) {

        }

        try {
            final String sql = "INSERT INTO MICA_SERVER_APPS ( SiteCode, PrimaryAccount, AppId, AppName ) VALUES ( 'pdes', 'PDES', 4, 'Contractor_Web_PDES' )";
            getDbHelper().execute(sql);
        } catch (Throwable e) {

        }

        try {
            final String sql = "INSERT INTO MICA_SERVER_APPS ( SiteCode, PrimaryAccount, AppId, AppName ) VALUES ( 'pdr', 'PDR', 3, 'Contractor_Web_PDR' )";
            getDbHelper().execute(sql);
        } catch (Throwable e) {

        }

        try {
            final String sql = "INSERT INTO MICA_SERVER_APPS ( SiteCode, PrimaryAccount, AppId, AppName ) VALUES ( 'puroclean', 'PURO', 8, 'Contractor_Web_PUROCLEAN' )";
            getDbHelper().execute(sql);
        } catch (Throwable e) {

        }

        try {
            final String sql = "INSERT INTO MICA_SERVER_APPS ( SiteCode, PrimaryAccount, AppId, AppName ) VALUES ( 'rainbow', 'RAIN', 7, 'Contractor_Web_RAINBOW' )";
            getDbHelper().execute(sql);
        } catch (Throwable e) {

        }

        try {
            final String sql = "INSERT INTO MICA_SERVER_APPS ( SiteCode, PrimaryAccount, AppId, AppName ) VALUES ( 'rytech', 'RYTECH', 6, 'Contractor_Web_RYTECH' )";
            getDbHelper().execute(sql);
        } catch (Throwable e) {

        }

        try {
            final String sql = "INSERT INTO MICA_SERVER_APPS ( SiteCode, PrimaryAccount, AppId, AppName ) VALUES ( 'stanley', 'STANLEY', 9, 'Contractor_Web_STANLEY' )";
            getDbHelper().execute(sql);
        } catch (Throwable e) {

        }

        try {
            final String sql = "INSERT INTO MICA_SERVER_APPS ( SiteCode, PrimaryAccount, AppId, AppName ) VALUES ( 'stanleytest', 'STM-T', 26, 'Contractor_Web_STANLEY_TEST' )";
            getDbHelper().execute(sql);
        } catch (Throwable e) {

        }

        try {
            final String sql = "INSERT INTO MICA_SERVER_APPS ( SiteCode, PrimaryAccount, AppId, AppName ) VALUES ( 'svm', 'SVM', 10, 'Contractor_Web_SVM' )";
            getDbHelper().execute(sql);
        } catch (Throwable e) {

        }

        try {
            final String sql = "INSERT INTO MICA_SERVER_APPS ( SiteCode, PrimaryAccount, AppId, AppName ) VALUES ( 'pro', 'PRO', 11, 'Contractor_Web_PRO' )";
            getDbHelper().execute(sql);
        } catch (Throwable e) {

        }

        try {
            final String sql = "INSERT INTO MICA_SERVER_APPS ( SiteCode, PrimaryAccount, AppId, AppName ) VALUES ( 'demo', 'DEMO', 2, 'Contractor_Web_DEMO' )";
            getDbHelper().execute(sql);
        } catch (Throwable e) {

        }
        //endregion


    }

    /**
     * Guid_Tx is the primary key. The table is created on every launch and fails quietly once it
     * exists.
     */
    private void createExternalNoteTable() {
        try {
            final String sql = "CREATE TABLE ExternalNote "+
                    "(Guid_Tx nvarchar(100) PRIMARY KEY, "+
                    "ProjectId nvarchar(100), "+
                    "Nm nvarchar(200), "+
                    "Desc_Tx TEXT, "+
                    "NoteURL nvarchar(2000), "+
                    "Type nvarchar(200), "+
                    "NoteSource nvarchar(200), "+
                    "DateEntered DATE, "+
                    "EnteredBy nvarchar(100), "+
                    "VISIBILITY_CD nvarchar(50), "+
                    "Active BIT)";

            getDbHelper().execute(sql);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Guid_Tx is the primary key, with one event-flow state row per id.
     */
    private void createEventFlowStateTable() {
        try {
            final String sql = "CREATE TABLE ProAssistEventFlowState " +
                    "(Guid_Tx nvarchar(100) PRIMARY KEY, " +
                    "LossGuid nvarchar(100), " +
                    "AssignedUserId INTEGER, " +
                    "AssignedUserFullName nvarchar(200), " +
                    "Note TEXT, " +
                    "PLST_DS_TX nvarchar(200), " +
                    "PLST_CD_TX nvarchar(100), " +
                    "CreationDateUtc DATE, " +
                    "CreatedByUserID nvarchar(20), " +
                    "Appointmentstatus nvarchar(100), " +
                    "AppointmentTimeStampUTC DATE, " +
                    "AssignTimeStampUTC DATE, " +
                    "PortalIdentifier nvarchar(100), " +
                    "ProjectIdentifier nvarchar(100), " +
                    "EventFlowIdentifier nvarchar(100), " +
                    "DateInitiatedUtc DATE, " +
                    "UserFullName nvarchar(200), " +
                    "Active BIT, " +
                    "DEVICE_TYPE nvarchar(20))";

            getDbHelper().execute(sql);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * CategoryCode is the primary key, so each note category code appears once.
     */
    private void createNoteCategoryTable() {
        try {
            final String sql = "CREATE TABLE NoteCategory " +
                    "(CategoryText nvarchar(200), " +
                    "CategoryCode nvarchar(20) PRIMARY KEY, " +
                    "CategoryOrder INTEGER, " +
                    "Active BIT, " +
                    "IsExternalCategory BIT)";

            getDbHelper().execute(sql);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * No key, so albums may repeat across sources.
     */
    private void createExternalAlbumHierarchyTable() {
        try {
            final String sql = "CREATE TABLE ExternalAlbumHierarchy " +
                    "(ProjectId nvarchar(100), " +
                    "ResourceId nvarchar(100), " +
                    "AlbumSource nvarchar(100), " +
                    "ResourcePath TEXT, " +
                    "DisplayTitle nvarchar(200), " +
                    "AlbumId nvarchar(100), " +
                    "PhotoCount INTEGER, " +
                    "Description TEXT, " +
                    "CreationDate DATE, " +
                    "Creator nvarchar(200))";

            getDbHelper().execute(sql);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * No key; photo rows are identified by the album and photo id columns only by convention of
     * the code that fills them.
     */
    private void createExternalPhotoCollectionTable() {
        try {
            final String sql = "CREATE TABLE ExternalPhotoCollection " +
                    "(ProjectId nvarchar(100), " +
                    "AlbumResourcePath TEXT, " +
                    "AlbumId nvarchar(100), " +
                    "PhotoId nvarchar(100), " +
                    "FileUrl TEXT, " +
                    "FileUrlExpirationTime DATE, " +
                    "ThumbnailUrl TEXT, " +
                    "ThumbnailUrlExpirationTime DATE, " +
                    "DisplayFileName TEXT, " +
                    "MediaType INTEGER, " +
                    "Latitude nvarchar(10), " +
                    "Longitude nvarchar(10), " +
                    "Description TEXT, " +
                    "Creator nvarchar(200), " +
                    "DateUploaded DATE, " +
                    "LocalPath TEXT)";

            getDbHelper().execute(sql);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
