package com.fenrotix.mitigationphone.util.data;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;

import com.fenrotix.mitigationphone.HomeDrawerActivity;
import com.fenrotix.mitigationphone.LicenseDisplayActivity;
import com.fenrotix.mitigationphone.LoginActivity;
import com.fenrotix.mitigationphone.ui.ProgressScreenDialog;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.string.StringUtil;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

/**
 * Background task that prepares the local database and then routes the user to login, the license
 * screen or home. _context must be set before execute(), because onPreExecute and onPostExecute
 * both use it.
 */
public class DBInitializer extends AsyncTask<String, Integer, String> {

    public static Activity _context;
    private ProgressScreenDialog _dialog;
    private boolean versionChanged;

    private static DBHelper _helper;

    /**
     * Stores an install id row when none exists yet, or when versionChanged is set. A failed
     * insert is ignored and leaves any existing row in place.
     */
    private void createAppInstallId() {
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
     * Yields the app name followed by " v18.0".
     */
    private String getAppId() {
        return Utils.getAppName() + " v18.0";
    }

    /**
     * Both tables are cleared in one try, so if the first DELETE throws, the second never runs.
     */
    private void deleteDehuFactors(DBHelper helper) {
        try {
            helper.performFun1("DELETE FROM DEHU_CALC_FACTORS");
            helper.performFun1("DELETE FROM DEHU_CALC_FACTOR_DETAILS");
        } catch (Throwable e) {
        }

    }

    /**
     * Runs each statement read from dehufactorinsertscript.sql. An empty list runs nothing. A
     * failing statement is logged and the loop goes on, so one bad line never stops the others.
     */
    private void insertDehuFactors(DBHelper helper) {
        ArrayList<String> alList = getInsertSql("dehufactorinsertscript.sql");
        String insertSql;
        if (alList.size() > 0) {
            for (Iterator it = alList.iterator(); it.hasNext(); ) {
                insertSql = (String) it.next();
                try {
                    helper.performFun1(insertSql);
                } catch (Throwable e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Probes for SAVEDLOSSADJUST by selecting from it and creates it only when the query throws.
     * An existing table is left untouched.
     */
    private void createSaveLossAdjustmentTable() {
        DBHelper helper = getDbHelper();
        String[] params = new String[0];
        Cursor cur = null;
        try {
            // Querying a missing table throws, which the catch below treats as "create it".
            cur = helper.getWritableDatabase().rawQuery("SELECT * FROM SAVEDLOSSADJUST", params);
            // A null cursor has nothing to close, so return before reaching cur.close().
            if (cur == null) {
                return;
            }
        } catch (Throwable t) {
            // The table does not exist yet
            try {
                helper.performFun1("CREATE TABLE SAVEDLOSSADJUST(LOSSID TEXT,ADJUST_ID_NB TEXT)");

            } catch (Throwable e) {

            }
            return;
        }
        cur.close();
    }

    @Override
    protected void onPreExecute() {
        _dialog = new ProgressScreenDialog(_context, "Initializing Database");
        _dialog.show();
        _dialog.setTitleMessage("Initializing Database...");
    }


    @Override
    protected void onPostExecute(String result) {
        // Any failure while routing is printed, and the user stays on the current screen.
        try {
            // Dismissed before any activity change, so the dialog does not outlive its window.
            _dialog.dismiss();
            if (!"Success".equals(result)) {
                Utils.changeActivity(_context, LoginActivity.class);
            } else {
                // The current schema version as text, "500".
                String currVerionNo = String.valueOf(500);
                String prevVersionStr = getPreviousVersion();
                int prevVer = 0;
                try {
                    // A missing or non-numeric previous version leaves prevVer at 0. That counts
                    // as a fresh install, so the wipe below is skipped.
                    prevVer = Integer.parseInt(prevVersionStr);
                } catch (Throwable ignored) {
                }
                // The new version is recorded before the wipe decision, which still uses prevVer
                // read above.
                updateVersionInfo(currVerionNo);
                // Databases from versions before 500 are wiped and the user has to log in again
                if (prevVer != 0 && prevVer < 500) {
                    new DBWiper(_context).wipeOffDatabase();
                    Utils.changeActivity(_context, LoginActivity.class);
                } else {
                    // The stored URL is rewritten before GenericDAO.restoreUrlValue is called.
                    updateURLValue();
                    GenericDAO.restoreUrlValue();
                    if (!isEulaDisplayed()) {
                        Intent mintent = new Intent(_context, LicenseDisplayActivity.class);
                        _context.startActivity(mintent);
                        // Finishing here keeps Back from returning to the initializer screen.
                        _context.finish();
                    } else {
                        Utils.changeActivity(_context, HomeDrawerActivity.class);
                    }
                }
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Any row with TYPE "EulaLicense" counts as shown. If the query throws, this yields true, so
     * the license screen is skipped.
     */
    private boolean isEulaDisplayed() {
        boolean bool;
        String arg[] = {"EulaLicense"};
        DBHelper helper = getDbHelper();
        Cursor c = null;
        try {
            c = helper.getWritableDatabase().rawQuery("SELECT * FROM USERCONFIGURATIONS WHERE TYPE=?", arg);
            bool = c.moveToNext();
        } catch (Throwable e) {
            GenericDAO.closeCursor(c);
            return true;
        }
        GenericDAO.closeCursor(c);
        return bool;
    }

    /**
     * Rewrites the stored MICA URL to https unless it contains "QA" in any letter case. Errors are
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
                        // The "https" test is case-sensitive, while the "QA" test above is not.
                        if (!url.contains("https")) {
                            url = url.replace("http", "https");
                        }
                        ContentValues urlValue = new ContentValues();
                        urlValue.put("CONFIG_VALUE", url);
                        helpr.performMyRoutine2("USERCONFIGURATIONS", urlValue, "USER_ID=? AND TYPE=?", "MICA", "URL");
                    }
                }
            }
        } catch (Throwable e) {
        } finally {
            GenericDAO.closeCursor(c);
        }
    }

    /**
     * Uses the static _helper directly, so it must already be assigned. A null _helper throws
     * inside the try and is only printed.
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
     * Thirteen LOADFACTOR rows with ids 1 to 13, where both GRAINS_POUND_NB and LOAD_FACTOR_NB
     * rise with the id. For example, id 5 maps 55 to 1.00 and id 13 maps 212 to 3.90. Each insert
     * has its own try, so one failure does not skip the later rows.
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
     * All six rows share one try. The first insert that throws stops the remaining ones, and all
     * rows carry the same UPDATE_DT.
     */
    private void insertActivityTypes() {
        try {
            Calendar now = Calendar.getInstance();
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
     * Drops and recreates CLASSES so only the four rows below remain. A failed drop, as on a first
     * run with no table, is printed and ignored.
     */
    private void insertClassValues() {
        try {
            try {
                _helper.performFun1("Drop table CLASSES");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The CLS_ID_NB primary key means a duplicate id would make that insert throw, and
                // the outer catch would then skip every later class.
                _helper.performFun1("CREATE TABLE CLASSES(CLS_ID_NB TEXT PRIMARY KEY,CLS_NM TEXT,CLS_DESC TEXT,CLS_CONVERSION_FACTOR TEXT,ACTIVE TEXT,CLS_SUB_NAME TEXT)");
            } catch (Throwable t) {
            }
            ContentValues values = new ContentValues();
            values.put("CLS_ID_NB", "1");
            values.put("CLS_NM", "Class1");
            values.put("CLS_CONVERSION_FACTOR", "100");
            values.put("ACTIVE", "1");
            values.put("CLS_SUB_NAME", "Class 1 - Less than 5% total affected area");
            values.put("CLS_DESC", "Affected area less than ~5% of the combined floor, wall and ceiling surface area in the space");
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
     * Drops and recreates CATEGORY so it holds exactly the three rows below. Drop and create
     * failures are ignored independently of the inserts.
     */
    private void insertCategoryValues() {
        try {
            _helper.performFun1("Drop table CATEGORY");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            _helper.performFun1("CREATE TABLE CATEGORY(CAT_ID_NB TEXT PRIMARY KEY,CAT_NM TEXT,CAT_DESC TEXT,ACTIVE TEXT,CAT_SUB_NM TEXT)");
        } catch (Throwable t) {
        }
        // One try covers all three inserts, so a failure leaves only the categories inserted
        // before it.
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

}
