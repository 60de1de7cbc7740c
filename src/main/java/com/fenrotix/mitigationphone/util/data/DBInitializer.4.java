package com.fenrotix.mitigationphone.util.data;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import com.fenrotix.mitigationphone.LineItemsActivity;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.string.ParsingUtil;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Set;

/**
 * Static state is shared by every instance: _context must be set before any method that reads
 * assets or the files directory, and _helper is created lazily and replaced whenever its database
 * is found closed.
 */
public class DBInitializer extends AsyncTask<String, Integer, String> {
    public static Activity _context;
    private static DBHelper _helper;

    /**
     * True only if META_INFO exists and has at least one row. An empty META_INFO, a missing table
     * or any failure opening the helper all give false.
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

            // The query is on the writable database, which the later create and insert steps use
            // as well.
            cursor = _helper.getWritableDatabase().rawQuery("SELECT * FROM META_INFO", null);
            int count = cursor.getCount();
            if (count > 0)
                isDbTablesCreated = true;
        } catch (Throwable e) {
            isDbTablesCreated = false;
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return isDbTablesCreated;
    }

    /**
     * For each table in Constants.getTableMap(), drop it and recreate it from that table's asset
     * SQL, so the asset file defines the schema. Each step has its own catch, so one failing table
     * does not stop the rest.
     */
    private void createTables() {
        Set<String> tableNames = Constants.getTableMap().keySet();
        for (String tableName : tableNames) {
            try {
                dropExistingTable(tableName);
            } catch (Throwable e) {
            }
            try {
                String sql = getCreateSql(tableName);
                // An unreadable or empty asset file gives an empty string, and that table is then
                // left dropped and not recreated.
                if (sql != null && sql.length() > 0)
                    _helper.performFun1(sql);
            } catch (Throwable t) {

            }

            // These fixed tables are not dropped first, so an existing one keeps its schema and
            // rows. They sit inside the loop and run on every pass, and the empty catches absorb
            // any failure on a repeated CREATE.
            try {
                if (_helper == null)
                    _helper = getDbHelper();
                _helper.performFun1("CREATE TABLE General_Status_Rule_Param_Values(RULE_ID TEXT," + "PARAM_CODE TEXT,PARAM_VALUE TEXT,PARAM_ORD_NB INTEGER,RULE_MESSAGE TEXT)");
            } catch (Throwable t) {

            }

            try {
                if (_helper == null)
                    _helper = getDbHelper();
                _helper.performFun1("CREATE TABLE DehuRecommendationRange(Id TEXT PRIMARY KEY," +
                        "LowerRange INTEGER,UpperRange INTEGER,RangeType TEXT,Active TEXT,Insurance_Nm text)");
            } catch (Throwable t) {

            }

            try {
                if (_helper == null)
                    _helper = getDbHelper();
                _helper.performFun1("CREATE TABLE USERCONFIGURATIONS(USER_ID TEXT," +
                        "TYPE TEXT,CONFIG_VALUE TEXT)");
            } catch (Throwable t) {

            }

            try {
                if (_helper == null)
                    _helper = getDbHelper();
                _helper.performFun1("CREATE TABLE EQUIPMENT_RULE_PARAMETERS(GUID_TX " +
                        "TEXT PRIMARY KEY,PARENT_TYPE TEXT,PARENT_VALUE TEXT,PARAM_TYPE TEXT," +
                        "PARAM_CODE TEXT,PARAM_VALUE TEXT,PRI_ACCT_CD TEXT)");
            } catch (Throwable t) {

            }

            try {
                if (_helper == null)
                    _helper = getDbHelper();
                _helper.performFun1("CREATE TABLE DOCUMENTS(ID TEXT PRIMARY KEY,FILENM TEXT,DISPNM TEXT,PARENTTYPE TEXT," +
                        "PARENTID TEXT,NOTE TEXT)");
            } catch (Throwable t) {

            }

            try {
                if (_helper == null)
                    _helper = getDbHelper();
                _helper.performFun1("CREATE TABLE WAPredecessor(ID TEXT PRIMARY KEY,WAId TEXT,PredecessorWAId TEXT,Active text,Message TEXT,MessageType TEXT)");
            } catch (Throwable t) {

            }

            try {
                if (_helper == null)
                    _helper = getDbHelper();
                _helper.performFun1(" CREATE TABLE PICTURETAGS(PICTAGID NVARCHAR(50) Primary Key,FRANID " +
                        "NVARCHAR(50),PRI_ACCT_CD NVARCHAR(50),TAGCD NVARCHAR(10),TAG_TX NVARCHAR(100),ACTIVE TEXT)");
            } catch (Throwable t) {

            }
            try {
                if (_helper == null)
                    _helper = getDbHelper();
                _helper.performFun1(" CREATE TABLE CAMERAIMAGE_TAG_MASTER(GUID_TX NVARCHAR(50) Primary Key,FRANID " +
                        "NVARCHAR(50),PRI_ACCT_CD NVARCHAR(50),TAG_CD_TX NVARCHAR(10),TAG_DISP_TX NVARCHAR(100),ACTIVE TEXT)");
            } catch (Throwable t) {

            }

            try {
                if (_helper == null)
                    _helper = getDbHelper();
                _helper.performFun1("CREATE TABLE AFFILIATES(AC_TYPE text,AC_ID text primary key,CODE text,NAME TEXT,FRANID text," +
                        "PRI_ACCT_CD text,ACTIVE text)");
            } catch (Throwable t) {

            }

            try {
                if (_helper == null)
                    _helper = getDbHelper();
                _helper.performFun1("CREATE TABLE LOSS_SOURCE(GUID_TX text primray key,SOURCE_CD_TX " +
                        "text,SOURCE_DS_TX text,ORDER_ID_NB integer,ACTIVE text,NOTE text,PRI_ACCT_CD TEXT)");
            } catch (Throwable t) {

            }

            try {
                if (_helper == null)
                    _helper = getDbHelper();
                _helper.performFun1("CREATE TABLE JOBTYPE(CODE text,NAME text," +
                        "ACTIVE text,PRI_ACCT_CD TEXT)");
            } catch (Throwable t) {

            }

            try {
                if (_helper == null)
                    _helper = getDbHelper();
                _helper.performFun1("CREATE TABLE DESICANNTFACTOR(DESICANNT_FACTOR_ID_NB " +
                        "INTEGER,CLASS_ID_NB INTEGER,ACH_ID_NB INTEGER)");
            } catch (Throwable t) {

            }

            try {
                if (_helper == null)
                    _helper = getDbHelper();
                _helper.performFun1("CREATE TABLE ACTION_ITEM(GUID_TX TEXT PRIMARY KEY,ACT_NM " +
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
                _helper.performFun1("CREATE TABLE ACTION_ITEM_STATUS(GUID_TX TEXT PRIMARY KEY,STATUS_CD " +
                        "TEXT,PARENT_ID TEXT,PROJECT_ID TEXT,ACTIVE TEXT," +
                        "CREATION_USER_ID TEXT," +
                        "CREATION_DT DATE,PROJECT_TYPE TEXT," +
                        "PRI_ACCT_CD TEXT)");
            } catch (Throwable t) {

            }

            try {
                if (_helper == null)
                    _helper = getDbHelper();
                _helper.performFun1("CREATE TABLE AT_CATEGORIES(GUID_TX TEXT PRIMARY KEY,PRI_ACCT_CD " +
                        "TEXT,FRANID TEXT,NAME TEXT,CODE TEXT,ACTIVE TEXT)");
            } catch (Throwable t) {

            }

            try {
                if (_helper == null)
                    _helper = getDbHelper();
                _helper.performFun1("CREATE TABLE DYNAMIC_FIELD_EXPRESSION_ARGS(ID VARCHAR(50) PRIMARY KEY," +
                        "EXPRESSION_ID VARCHAR(50),ARG_CD VARCHAR(100),PROJECT_PROP_CD VARCHAR(100)," +
                        "DEF_VAL VARCHAR(100),ACTIVE VARCHAR(10))");
            } catch (Throwable t) {

            }

            try {
                if (_helper == null)
                    _helper = getDbHelper();
                _helper.performFun1("CREATE TABLE PROJECT_PROPERTY(PROJECT_ID varchar(50) NOT NULL,PROP_CD " +
                        "varchar(100) NOT NULL,PROP_NAME " +
                        "varchar (100) NULL,PROP_VALUE varchar (100) NULL,PRIMARY KEY(PROJECT_ID,PROP_CD))");
            } catch (Throwable t) {

            }

            createTempCategoryTable();
            createTempCategoryItemTable();
        }

    }

    /**
     * Lines are joined with no separator, so a line break in the file adds no whitespace. "CREATE
     * TABLE X(" then "A TEXT)" works, but "CREATE TABLE" then "X(A TEXT)" becomes "CREATE TABLEX(A
     * TEXT)". On failure, whatever was read before the error is returned.
     */
    private String getCreateSql(String tableName) {
        StringBuilder sb = new StringBuilder();
        try {
            String fileName = Constants.getSqlFileName(tableName);
            InputStream is = _context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            reader.close();
            if (is != null)
                is.close();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return sb.toString();
    }

    private void dropExistingTable(String tableName) {
        String sql = "DROP TABLE " + tableName;
        try {
            _helper.performFun1(sql);
        } catch (Throwable e) {
        }
    }

    private boolean isLoggedIn() {
        String sid = "";
        String password = "";
        boolean isLoggedIn = false;
        boolean isSpFound = false;

        if (_helper != null) {
            if (!_helper.db.isOpen())
                _helper = getDbHelper();
        } else {
            _helper = getDbHelper();
        }

        // Reads come by column position from SELECT *, so they depend on SUPERVISORINFO's column
        // order: 0 name, 1 password, 2 id, 3 franchise, 4 PRI_ACCT_CD, 5 first name, 6 last name,
        // 9 phone, 10 email, 11 franchise list, 13 license key. Only the first row is used.
        Cursor c = _helper.getWritableDatabase().rawQuery("SELECT * FROM SUPERVISORINFO", null);
        if (c.moveToNext()) {
            password = c.getString(1);
            sid = c.getString(2);
            isSpFound = true;
        }
        if (c != null)
            GenericDAO.closeCursor(c);

        // Store the password encrypted if it is still kept in plain form
        if (isSpFound) {
            String pwd = StringUtil.getEncodedData(password);

            ContentValues cv = new ContentValues();
            cv.put("SUPERVISOR_PASSWORD", pwd);
            cv.put("ISENCRYPTED", "1");

            // The WHERE clause limits the update to rows whose ISENCRYPTED is null, '0' or empty.
            // A row already flagged "1" is not encoded a second time when this runs again.
            _helper.performMyRoutine2("SUPERVISORINFO",
                    cv, "SUPERVISOR_ID=? and " +
                            "(ISENCRYPTED is null or ISENCRYPTED='0' OR LENGTH(ISENCRYPTED)=0)", sid);

        }

        // The table is queried again so the password read below reflects the update above.
        c = _helper.getWritableDatabase().rawQuery("SELECT * FROM SUPERVISORINFO", null);

        if (c.moveToNext()) {
            SupervisorInfo.supervisor_id = c.getString(2);
            SupervisorInfo.supervisor_name = c.getString(0);
            // Whether to decode depends on Utils.isPassWordEncrypted(), not on the row's own
            // ISENCRYPTED value.
            if (Utils.isPassWordEncrypted())
                SupervisorInfo.supervisor_password = StringUtil.getDecodedData1(c.getString(1));
            else
                SupervisorInfo.supervisor_password = c.getString(1);
            SupervisorInfo.supervisor_franchise = c.getString(3);
            SupervisorInfo.supervisor_pri_acct_cd = c.getString(4);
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

    private void insertLineItemCategoryValues() {
        try {
            try {
                // INSERT OR REPLACE replaces any existing row with the same CAT_CD. If this copy
                // fails, the error is logged and the asset rows are still inserted.
                String insertStmt = "INSERT OR REPLACE INTO TEMPCATEGORY(CAT_CD, CAT_DESC, VENDOR_CODE, UPDATE_DT) SELECT CAT_CD, " +
                        "CAT_DESC, VENDOR_CODE, UPDATE_DT FROM LINE_ITEM_CATEGORY";
                _helper.performFun1(insertStmt);

            } catch (Exception err) {
                err.printStackTrace();
            }
            insertLineItemCatRows();
        } catch (Throwable t) {
        }
    }

    private void insertLineItemCatRows() {
        ArrayList<String> alInsertLICat = getInsertSql("licatinsert.sql");
        ParsingUtil pu = new ParsingUtil();
        pu.doBulkInsert(alInsertLICat);
    }

    /**
     * Each line of the asset file is one statement. On a read failure, the lines read so far are
     * returned, possibly none.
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

    private void insertLineItemCategoryItemValues() {
        try {
            try {
                // The copy fills six columns. ATT_GRP_ID_NB, UPDATE_DT, ITEM_ACTIVITY and
                // ITEM_UNIT_PRICE stay null, and rows with an existing (CAT_CD, ITEM_CD) pair are
                // replaced.
                String insertStmt = "INSERT OR REPLACE INTO TEMPCATEGORYITEM(CAT_CD,ITEM_CD,ITEM_DESC,ITEM_UNIT," +
                        "VENDOR_CODE,ACTIVE) SELECT CAT_CD,ITEM_CD,ITEM_DESC,ITEM_UNIT,VENDOR_CODE,ACTIVE FROM LINE_ITEM_CATEGORY_ITEM";
                _helper.performFun1(insertStmt);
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

    private void loadLineItemCategoryRecords() {
        LineItemsActivity._alWkSrchItems = GenericDAO.getGlobalSearchItems("");
    }

    private void createTempCategoryTable() {
        try {
            if (_helper == null)
                _helper = getDbHelper();
            _helper.performFun1("CREATE TABLE TEMPCATEGORY (CAT_CD TEXT PRIMARY KEY,CAT_DESC TEXT,VENDOR_CODE TEXT,UPDATE_DT TEXT)");

        } catch (Throwable t) {

        }
    }

    private void createTempCategoryItemTable() {
        try {
            if (_helper == null)
                _helper = getDbHelper();
            // The composite key (CAT_CD, ITEM_CD) is what INSERT OR REPLACE matches on when
            // filling this table.
            _helper.performFun1("CREATE TABLE TEMPCATEGORYITEM(CAT_CD TEXT,ITEM_CD TEXT,ITEM_DESC TEXT,ITEM_UNIT TEXT,VENDOR_CODE TEXT,ACTIVE TEXT, ATT_GRP_ID_NB TEXT,UPDATE_DT DATE,ITEM_ACTIVITY TEXT,ITEM_UNIT_PRICE TEXT,PRIMARY KEY(CAT_CD,ITEM_CD))");

        } catch (Throwable t) {

        }
    }

    /**
     * Items are deleted before categories. Both statements share one try, so a failure on the
     * first skips the second.
     */
    private void deleteItems(DBHelper helper) {
        try {
            String query = "DELETE FROM TEMPCATEGORYITEM";
            helper.performFun1(query);
            String query1 = "DELETE FROM TEMPCATEGORY";
            helper.performFun1(query1);
        } catch (Throwable t) {
        }
    }

    /**
     * Returns "0" when versioninfo.txt is missing or any error occurs. Only the first line is
     * read, and an empty file gives null, because readLine returns null at end of stream.
     */
    public static String getPreviousVersion() {
        String version = "0";
        BufferedReader inputReader = null;
        try {
            String path = _context.getFilesDir().toString();
            String fileName = "versioninfo.txt";
            File f1 = new File(path + "/" + fileName);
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

    private static void updateDryOsLogDtl(DBHelper helper) {
        try {
            // ifnull(log_det_ts,'')='' already matches both null and empty values, and those rows
            // take creation_dt as their timestamp.
            String q1 = "update DRY_OUTSIDE_LOG_DETAIL set log_det_Ts=creation_dt where ifnull(log_det_ts,'') " +
                    "='' or length(log_det_ts)=0";
            helper.performFun1(q1);
        } catch (Throwable t) {
        }
    }

    private static void updateDryLogDtl(DBHelper helper) {
        try {
            String q = "update DRY_LOG_DETAIL set log_det_Ts=creation_dt where ifnull(log_det_ts,'') " +
                    "='' or length(log_det_ts)=0";
            helper.performFun1(q);
        } catch (Throwable t) {
        }
    }

    private static void updateMrReading(DBHelper helper) {
        try {
            // Same backfill as the dry log details: a null or empty TIMESTAMP is set to
            // creation_dt.
            String query = "update MOISTUREREADING set TIMESTAMP=creation_dt where " +
                    "ifnull(TIMESTAMP,'') ='' or length(TIMESTAMP)=0";
            helper.performFun1(query);
        } catch (Throwable t) {
        }
    }

    /**
     * This writes tempinfo.txt, a different file from the versioninfo.txt read by
     * getPreviousVersion. A null or empty version is stored as the text "version not available".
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

    private void updateVersionInfo(String version) {
        File file = null;
        FileOutputStream fos = null;
        try {
            String path = _context.getFilesDir().toString();
            String fileName = "versioninfo.txt";
            file = new File(path + "/" + fileName);
            // FileOutputStream without append replaces the file's previous contents, so
            // getPreviousVersion sees only the latest version. The bytes use the platform default
            // charset.
            fos = new FileOutputStream(file);
            fos.write(version.getBytes());
            fos.flush();
            fos.close();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
