/*
 * Resolves scanned equipment barcodes against the current loss and places, moves, stops or checks
 * them in, and loads the running equipment shown for a loss, level or area. Lookups read
 * floor-object property rows, the equipment master table or the QS equipment table into the shared
 * eqMaster field, which later steps read and may replace. When several master rows match, a
 * PickBarcodePopup opens instead. Saving stamps STOPPEDAT on any running copy of the barcode, then
 * writes a new floor object chosen by equipment family. Check-in records the asset status through
 * AssetTrackingUtils, and those steps use the stored activity and dialog.
 */
package com.fenrotix.mitigationphone.beans;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.fenrotix.mitigationphone.ui.PickBarcodePopup;
import com.fenrotix.mitigationphone.ui.ScannedEquipmentArea;
import com.fenrotix.mitigationphone.util.AssetTrackingUtils;
import com.fenrotix.mitigationphone.util.DateUtil;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The constructor is private and getInstance hands out one object, so every field below is shared
 * by all callers. Values left by one scan stay in place until a later scan overwrites them.
 */
public class ScannedEquipmentContainer {
    /**
     * Set through setDryArea and returned by Area(); the save paths in this class take their area
     * as an argument instead of reading this field.
     */
    private DryArea _dryArea;

    public ScannedEquipmentArea getDialog() {
        return _dialog;
    }

    /**
     * Scan dialog whose counters, totals and row list placeInQREquipment updates; it is also
     * passed to every PickBarcodePopup opened here, so it should be set through setDialog before
     * scanning.
     */
    private ScannedEquipmentArea _dialog;
    private static ScannedEquipmentContainer _instance;
    /**
     * These lists are created on first use by their accessors (ScannedPullOutEquipLayouts,
     * eqMasters, ScannedEquipLayouts, ExistingEquipLayouts), so code should go through those
     * methods rather than read the fields, which can still be null.
     */
    private ArrayList<ScannedPullOutEquipLayout> _scPullEquipLayouts;
    private ArrayList<EquipmentMaster> _eqmaster;
    private ArrayList<ScannedEquipmentLayout> _scEquipLayouts;
    private ArrayList<ExistingEquipmentLayout> _exisEquipLayouts;
    /**
     * Holds the last container filled by loadLayouts or loadPullEquipLayouts, and
     * containerLayout() returns it; it is null until one of them has run.
     */
    LinearLayout _parentLayout;
    private Activity _currentActivity;
    private View _rootView;
    /**
     * QS equipment scanned into the dialog, created on the first QS scan; isEqpmAddedToList checks
     * it so a repeated barcode is not counted twice.
     */
    public ArrayList<EquipmentMaster> alEqpMaster;
    /**
     * Replaced on every scan that matches more than one master row, and handed to the
     * PickBarcodePopup as the list of choices.
     */
    public ArrayList<EquipmentMaster> alMultiLocEqp;
    /**
     * Working record shared by the lookup and save methods: lookups assign it, setEquipmentProps
     * and resetEqpMaster may replace it, and callers read it right after. Every assignment
     * discards the record left by the previous scan.
     */
    EquipmentMaster eqMaster = null;
    private boolean isEven = true;

    private ScannedEquipmentContainer() {
    }

    /**
     * Creates the instance on the first call and returns that same object, with all its
     * accumulated state, on every later call.
     */
    public static ScannedEquipmentContainer getInstance() {
        if (_instance == null) {
            _instance = new ScannedEquipmentContainer();
        }
        return _instance;
    }

    public void setDialog(ScannedEquipmentArea dialog) {
        _dialog = dialog;
    }

    public DryArea Area() {
        return _dryArea;
    }

    public void setDryArea(DryArea dryArea) {
        _dryArea = dryArea;
    }

    /**
     * Every popup, layout and AssetTrackingUtils object created in this class receives this
     * activity.
     */
    public void setCurrentActivity(Activity currentActivity) {
        _currentActivity = currentActivity;
    }

    public Activity currentActivity() {
        return _currentActivity;
    }

    public ScannedEquipmentArea dialog() {
        return _dialog;
    }

    public void setRootView(View v) {
        _rootView = v;
    }

    public View getRootView() {
        return _rootView;
    }

    /**
     * Names accepted by getEntityParentName, which upper-cases a type and passes it to valueOf; a
     * type spelled differently from these constants makes that lookup throw.
     */
    public enum EQUIPTYPE {
        AIRMOVER,
        DEHUMIDIFIER,
        DESICCANT,
        AIRSCRUBBER,
        RESCUEMAT,
        OTHER,
        UNKNOWN
    }

    /**
     * isEquipmentKnown compares by ordinal and treats position 6 (EQP) as unknown, so inserting or
     * reordering constants ahead of EQP changes which code counts as unknown.
     */
    enum EQUIPTYPECODE {
        DEHU,
        DESC,
        AMVR,
        ASCR,
        RSCM,
        RM,
        EQP,
        OTH,
        OTHER
    }

    /**
     * Maps an equipment type to the parent code used by setEquipmentProps and the save dispatch.
     * For example "Desiccant" upper-cases to DESICCANT and yields DEHU, while RESCUEMAT has no
     * case and keeps the starting RM. A null type throws when upper-cased and an unlisted one
     * throws from valueOf, so callers rely on their own catch blocks.
     */
    private String getEntityParentName(String pName) {
        String parentName = "RM";

        pName = pName.toUpperCase();
        switch (EQUIPTYPE.valueOf(pName)) {
            case AIRMOVER:
                parentName = "AMVR";
                break;
            case DESICCANT:
            case DEHUMIDIFIER:
                parentName = "DEHU";
                break;
            case OTHER:
                parentName = "OTHER";
                break;
            case AIRSCRUBBER:
                parentName = "ASCR";
                break;
            case UNKNOWN:
                parentName = "UNKNOWN";
                break;
        }
        return parentName;
    }

    /**
     * Rebuilds eqMaster from the active property rows whose PARENTID equals the argument, reading
     * columns 2 and 3 as property name and value. When no rows match, nothing is assigned, which
     * is why moveEquipment clears eqMaster before calling. Any failure leaves eqMaster null.
     */
    public void getEquipmentDetailsFormFoFrops(String foId) {
        // A row counts as active when ACTIVE is null, '1' or any casing of 'true'; the queries in
        // this class repeat that same test.
        String _sql = "SELECT * FROM FLOOROBJECTPROPERTIES WHERE PARENTID = ? AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')";
        Cursor crsr = null;

        try {
            SQLiteDatabase db = DBInitializer.getDbHelper()
                    .getWritableDatabase();
            crsr = db.rawQuery(_sql, new String[]{foId});
            if (crsr.getCount() > 0) {
                // Rows are collected into a map keyed by property name, so a name repeated for the
                // same parent keeps only the value of its last row.
                Map<String, String> _result = new HashMap<>();
                while (crsr.moveToNext()) {
                    _result.put(crsr.getString(2), crsr.getString(3));
                }
                eqMaster = new EquipmentMaster();
                eqMaster.setfoPropsParentId(foId);
                // SubType, OtherType and AirMoverType all write the entity category name. When a
                // record has more than one of them, the value that stays is the one the HashMap
                // iterates last, not the one in the last row.
                for (Map.Entry<String, String> val : _result.entrySet()) {
                    String key = val.getKey();
                    if ("BARCODE".equalsIgnoreCase(key)) {
                        eqMaster.setBarcode(val.getValue());
                    }
                    if ("STOPPEDAT".equalsIgnoreCase(key)) {
                        eqMaster.setStopDate(val.getValue());
                    } else if ("EquipmentType".equalsIgnoreCase(key)) {
                        eqMaster.setEquipType(val.getValue());
                    } else if ("Label".equalsIgnoreCase(key)) {
                        eqMaster.setLabel(val.getValue());
                        eqMaster.setEquipName(val.getValue());
                    } else if ("SubType".equalsIgnoreCase(key)) {
                        eqMaster.setEntityCatName(val.getValue());
                    } else if ("OtherType".equalsIgnoreCase(key)) {
                        eqMaster.setEntityCatName(val.getValue());
                    } else if ("AirMoverType".equalsIgnoreCase(key)) {
                        eqMaster.setEntityCatName(val.getValue());
                    }
                }
                // getEntityParentName throws for a type not in EQUIPTYPE. That exception is caught
                // below, which clears eqMaster rather than leave it half built.
                eqMaster.setEntityParentName(getEntityParentName(eqMaster
                        .equipType()));
                setEquipmentProps(eqMaster);
            }
        } catch (Throwable ex) {
            eqMaster = null;
            ex.printStackTrace();
        } finally {
            GenericDAO.closeCursor(crsr);
        }
    }

    /**
     * Works in two steps. The first query maps the barcode to the PARENTID of the first active
     * property row carrying it, and the second loads all active properties of that parent into
     * eqMaster. Returns true only when the second query found rows and the record was finished. An
     * unknown barcode, an empty property set or a thrown type lookup all give false.
     */
    public boolean getEquipmentDetailsFromFoProps(String barCode) {
        String _sql = "SELECT PARENTID FROM FLOOROBJECTPROPERTIES WHERE UPPER(PROPERTYNAME)= 'BARCODE' AND PROPERTYVALUE = ? AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')";
        String _sql1 = "SELECT * FROM FLOOROBJECTPROPERTIES WHERE PARENTID = ? AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')";
        Cursor crsr = null;
        String foId = null;
        boolean isDataFound = false;
        try {
            SQLiteDatabase db = DBInitializer.getDbHelper()
                    .getWritableDatabase();
            crsr = db.rawQuery(_sql, new String[]{barCode});
            if (crsr.moveToNext()) {
                foId = crsr.getString(0);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            GenericDAO.closeCursor(crsr);
        }

        // The second query runs only when a parent id was found; a failure in the first step
        // leaves foId null and the method returns false.
        if (!StringUtil.isEmpty(foId)) {
            try {
                crsr = DBInitializer.getDbHelper()
                        .getWritableDatabase()
                        .rawQuery(_sql1, new String[]{foId});
                if (crsr.getCount() > 0) {
                    Map<String, String> _result = new HashMap<>();
                    while (crsr.moveToNext()) {
                        _result.put(crsr.getString(2), crsr.getString(3));
                    }
                    eqMaster = new EquipmentMaster();
                    eqMaster.setfoPropsParentId(foId);
                    for (Map.Entry<String, String> val : _result.entrySet()) {
                        String key = val.getKey();
                        if ("BARCODE".equalsIgnoreCase(key)) {
                            eqMaster.setBarcode(val.getValue());
                        } else if ("EquipmentType".equalsIgnoreCase(key)) {
                            eqMaster.setEquipType(val.getValue());
                        } else if ("Label".equalsIgnoreCase(key)) {
                            eqMaster.setLabel(val.getValue());
                            eqMaster.setEquipName(val.getValue());
                        } else if ("SubType".equalsIgnoreCase(key)) {
                            eqMaster.setEntityCatName(val.getValue());
                        } else if ("OtherType".equalsIgnoreCase(key)) {
                            eqMaster.setEntityCatName(val.getValue());
                        } else if ("AirMoverType".equalsIgnoreCase(key)) {
                            eqMaster.setEntityCatName(val.getValue());
                        }
                    }
                    eqMaster.setEntityParentName(getEntityParentName(eqMaster.equipType()));
                    setEquipmentProps(eqMaster);
                    isDataFound = true;
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            } finally {
                GenericDAO.closeCursor(crsr);
            }
        }
        return isDataFound;
    }

    /**
     * Resolves the barcode against the equipment master rows of the current loss's account and
     * checks the result in as ONSITE. The parent column falls back to the row's own category code
     * when no active parent category matches, and the category columns fall back to the master row
     * in the same way. The account code is bound three times: once for each category join and once
     * for the master row.
     */
    private void setLocationAndCheckIn(String barCode) {

        Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
        String accountCode = loss.get_pri_acct_cd();
        String sql = "SELECT EM.GUID_TX,"
                + "EM.BARCODE, "
                + "EM.LGR_NM AS EQUIP_NM,"
                + "IFNULL(PC.CODE, EM.ENTITY_CATEGORY_CODE) AS PARENT_CODE,"
                + "PC.NAME AS PARENT_NAME,"
                + "ifnull(C.CODE, EM.ENTITY_CATEGORY_CODE) AS ENTITY_CODE,"
                + "ifnull(C.NAME, EM.ENTITY_CATEGORY_NAME) AS ENTITY_NAME,"
                + "EM.FRANID,"
                + "EM.PRI_ACCT_CD "
                + "FROM EquipmentMaster EM "
                + "LEFT JOIN AT_CATEGORIES PC ON EM.ENTITY_PARENT_CODE = PC.CODE "
                + "  AND PC.PRI_ACCT_CD=? AND (IFNULL(PC.ACTIVE,'1')='1' OR UPPER(PC.ACTIVE)='TRUE') "
                + " LEFT JOIN AT_CATEGORIES C ON EM.ENTITY_CATEGORY_CODE = C.CODE "

                + "  AND C.PRI_ACCT_CD=? "
                + " AND (IFNULL(C.ACTIVE,'1')='1' OR UPPER(C.ACTIVE)='TRUE') "
                + "WHERE EM.BARCODE = ? "
                + " AND EM.PRI_ACCT_CD=? AND (IFNULL(EM.ACTIVE,'1')='1' OR UPPER(EM.ACTIVE)='TRUE') ";
        Cursor c = null;
        try {

            c = DBInitializer.getDbHelper()
                    .getWritableDatabase()
                    .rawQuery(
                            sql,
                            new String[]{
                                    accountCode,
                                    accountCode,
                                    barCode,
                                    accountCode});
            // When more than one master row matches, each row becomes a candidate and a
            // PickBarcodePopup opens with no area and status ONSITE; this branch performs no
            // check-in itself.
            if (c.getCount() > 1) {
                alMultiLocEqp = new ArrayList<>();
                while (c.moveToNext()) {
                    eqMaster = new EquipmentMaster();
                    eqMaster.setGuIdTx(c.getString(0));
                    eqMaster.setBarcode(c.getString(1));
                    eqMaster.setEquipName(c.getString(2));
                    eqMaster.setEntityCatCode(c.getString(5));
                    eqMaster.setEntityCatName(c.getString(6));
                    eqMaster.setEntityParentName(c.getString(3));
                    eqMaster._franId = StringUtil.toString(c.getString(7));
                    eqMaster._priAcctCode = StringUtil.toString(c.getString(8));
                    // A blank franchise or account column falls back to the supervisor's values
                    // before the sub-type call reads them.
                    if (StringUtil.isEmpty(eqMaster._franId)) {
                        eqMaster._franId = SupervisorInfo.supervisor_franchise;
                    }
                    if (StringUtil.isEmpty(eqMaster._priAcctCode)) {
                        eqMaster._priAcctCode = SupervisorInfo.supervisor_pri_acct_cd;
                    }
                    eqMaster.setSubTypeknown(eqMaster.entityParentName(),
                            eqMaster.entityCatName(), eqMaster._franId,
                            eqMaster._priAcctCode, eqMaster.equipName());
                    // A parent code that is EQP or not in EQUIPTYPECODE counts as unknown, and the
                    // candidate becomes a generic Equipment entry carrying the scanned barcode in
                    // place of the master row's categories.
                    if (isEquipmentKnown(eqMaster.entityParentName())) {
                        setEquipmentProps(eqMaster);
                    } else {
                        eqMaster.setEntityCatCode("EQP");
                        eqMaster.setEntityCatName("Equipment");
                        eqMaster.setBarcode(barCode);
                        eqMaster.setEntityParentName("Unknown");
                        eqMaster.setTypeknown(false);
                        eqMaster.setSubTypeknown("", "", eqMaster._franId,
                                eqMaster._priAcctCode, eqMaster.equipName());
                        if (StringUtil.isEmpty(eqMaster._franId)) {
                            eqMaster._franId = SupervisorInfo.supervisor_franchise;
                        }
                        if (StringUtil.isEmpty(eqMaster._priAcctCode)) {
                            eqMaster._priAcctCode = SupervisorInfo.supervisor_pri_acct_cd;
                        }
                    }
                    alMultiLocEqp.add(eqMaster);
                }
                new PickBarcodePopup(currentActivity(), dialog(), this,
                        alMultiLocEqp, null, false, "ONSITE").show();
            } else {

                // No row, or a single row with an unknown type, both end in resetEqpMaster, so an
                // unregistered barcode is still checked in as a generic Equipment placeholder. Its
                // franchise and account come from whatever eqMaster held before the call: the row
                // just read, or an earlier scan when no row matched.
                if (c.moveToNext()) {
                    eqMaster = new EquipmentMaster();
                    eqMaster.setGuIdTx(c.getString(0));
                    eqMaster.setBarcode(c.getString(1));
                    eqMaster.setEquipName(c.getString(2));
                    eqMaster.setEntityCatCode(c.getString(5));
                    eqMaster.setEntityCatName(c.getString(6));
                    eqMaster.setEntityParentName(c.getString(3));
                    eqMaster._franId = StringUtil.toString(c.getString(7));
                    eqMaster._priAcctCode = StringUtil.toString(c.getString(8));
                    if (StringUtil.isEmpty(eqMaster._franId)) {
                        eqMaster._franId = SupervisorInfo.supervisor_franchise;
                    }
                    if (StringUtil.isEmpty(eqMaster._priAcctCode)) {
                        eqMaster._priAcctCode = SupervisorInfo.supervisor_pri_acct_cd;
                    }
                    eqMaster.setSubTypeknown(eqMaster.entityParentName(),
                            eqMaster.entityCatName(), eqMaster._franId,
                            eqMaster._priAcctCode, eqMaster.equipName());
                    if (isEquipmentKnown(eqMaster.entityParentName())) {
                        setEquipmentProps(eqMaster);
                    } else {
                        resetEqpMaster(barCode, eqMaster);
                    }
                } else {
                    resetEqpMaster(barCode, eqMaster);
                }

                // Runs only in the zero-row and one-row cases, using whichever record eqMaster
                // holds after setEquipmentProps or the reset.
                checkInAssets(eqMaster, "ONSITE");

            }
        } catch (Throwable ex) {
        } finally {
            GenericDAO.closeCursor(c);
        }
    }

    /**
     * Marks a running object with this barcode, on any level of the current loss, as stopped.
     * Barcodes already in eqMasters() are skipped. The stop value is worked out below and written
     * to the object's STOPPEDAT property, and nothing is written when no running object matches.
     */
    public void pullEquipment(String barCode, DryArea area) {

        if (duplicateFound(barCode)) {
            return;
        }
        // An object counts as running when its STOPPEDAT is empty or null. The FLOORID test limits
        // the match to levels whose parent is the current loss, and only the first match is used.
        String sql = "SELECT PARENTID FROM FLOOROBJECTPROPERTIES WHERE UPPER(PROPERTYNAME)= 'BARCODE' "
                + "AND PROPERTYVALUE = ? "
                + "AND PARENTID IN(SELECT PARENTID FROM FLOOROBJECTPROPERTIES WHERE UPPER(PROPERTYNAME)='STOPPEDAT' AND IFNULL(PROPERTYVALUE,'')='') "
                + "AND FLOORID IN(SELECT GUID_TX FROM DRY_LEVEL WHERE PARENT_ID_TX=?)"
                + "AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')";

        Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
        String[] args = new String[]{barCode, loss.Id()};
        Cursor crsr = null;
        String foId = null;
        try {
            SQLiteDatabase db = DBInitializer.getDbHelper()
                    .getWritableDatabase();
            crsr = db.rawQuery(sql, args);
            if (crsr.moveToNext()) {
                foId = crsr.getString(0);
            }
        } catch (Throwable ex) {
        } finally {
            GenericDAO.closeCursor(crsr);
        }

        // Stop-time rule, shared with stopEquipment and updateEquipmentStatus. With no StartedAt,
        // STOPPEDAT is written empty. Otherwise the current date is kept, unless the loss is dried
        // out, in which case the loss dry-out time replaces it. Only when that leaves the value
        // empty is the chamber's dry-out time tried. For example, a dried-out loss with no stored
        // time, in a chamber dried out at time T, stores T.
        String barCodeStartDateTime = DateUtil.getCurrentDate();

        String logStartDate = GenericDAO.getFloorObjectPropertyValue1(foId, "StartedAt");

        if (StringUtil.isEmpty(logStartDate)) {
            barCodeStartDateTime = "";
        } else {
            if (GenericDAO.isLossDriedOut()) {
                barCodeStartDateTime = GenericDAO.getLossDryOutTs();
            }
            if (StringUtil.isEmpty(barCodeStartDateTime)) {
                String chamberId = GenericDAO.getDryingChamberGuidByAreaId(area.get_guid_tx());
                if (GenericDAO.isChamberDriedOut(chamberId)) {
                    barCodeStartDateTime = GenericDAO.getDryOutTs(chamberId);
                }
            }
        }

        // Only the STOPPEDAT row of the found parent changes; when no running object was found,
        // the update is skipped.
        if (!StringUtil.isEmpty(foId)) {
            sql = "UPDATE FLOOROBJECTPROPERTIES SET PROPERTYVALUE = '"
                    + barCodeStartDateTime
                    + "'"
                    + "WHERE UPPER(PROPERTYNAME) ='STOPPEDAT' AND PARENTID = ?";
            try {
                DBInitializer.getDbHelper().tryExecute(sql, foId);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Uses the same lookup and stop-time rule as pullEquipment but without its eqMasters()
     * duplicate check. It also records the asset as ONSITEPO after stopping a running object. An
     * exception from the update is not caught here and reaches the caller.
     */
    public void stopEquipment(String barCode, DryArea area) {

        String sql = "SELECT PARENTID FROM FLOOROBJECTPROPERTIES WHERE UPPER(PROPERTYNAME)= 'BARCODE' "
                + "AND PROPERTYVALUE = ? "
                + "AND PARENTID IN(SELECT PARENTID FROM FLOOROBJECTPROPERTIES WHERE UPPER(PROPERTYNAME)='STOPPEDAT' AND IFNULL(PROPERTYVALUE,'')='') "
                + "AND FLOORID IN(SELECT GUID_TX FROM DRY_LEVEL WHERE PARENT_ID_TX=?)"
                + "AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')";

        Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
        String[] args = new String[]{barCode, loss.Id()};
        Cursor crsr = null;
        String foId = null;
        try {
            SQLiteDatabase db = DBInitializer.getDbHelper()
                    .getWritableDatabase();
            crsr = db.rawQuery(sql, args);
            if (crsr.moveToNext()) {
                foId = crsr.getString(0);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            GenericDAO.closeCursor(crsr);
        }
        String barCodeStartDateTime = DateUtil.getCurrentDate();

        String logStartDate = GenericDAO.getFloorObjectPropertyValue1(foId, "StartedAt");

        if (StringUtil.isEmpty(logStartDate)) {
            barCodeStartDateTime = "";
        } else {
            if (GenericDAO.isLossDriedOut()) {
                barCodeStartDateTime = GenericDAO.getLossDryOutTs();
            }
            if (StringUtil.isEmpty(barCodeStartDateTime)) {
                String chamberId = GenericDAO.getDryingChamberGuidByAreaId(area.get_guid_tx());
                if (GenericDAO.isChamberDriedOut(chamberId)) {
                    barCodeStartDateTime = GenericDAO.getDryOutTs(chamberId);
                }
            }
        }

        if (!StringUtil.isEmpty(foId)) {
            sql = "UPDATE FLOOROBJECTPROPERTIES SET PROPERTYVALUE = '"
                    + barCodeStartDateTime
                    + "'"
                    + "WHERE UPPER(PROPERTYNAME) ='STOPPEDAT' AND PARENTID = ?";
            DBInitializer.getDbHelper().tryExecute(sql, foId);
            // The status is recorded only after the STOPPEDAT update and only when a running
            // object was found, so a barcode with nothing running gets no asset record.
            saveEquipmentStatus(barCode, "ONSITEPO");
        }
    }

    /**
     * Moves the equipment identified by the argument into dryArea and records it ONSITE. The
     * lookup matches the argument against property PARENTID values, not against stored barcode
     * values.
     */
    public void moveEquipment(String barCode, DryArea dryArea, String equipType) {

        if (StringUtil.isEmpty(barCode))
            return;
        eqMaster = null;
        getEquipmentDetailsFormFoFrops(barCode);
        // eqMaster is a shared field. It is cleared first, so when no properties are found it is
        // null rather than the previous lookup.
        if (eqMaster == null)
            return;
        try {
            // A non-empty equipType overrides the record's log code, which addDehus later passes
            // to the floor-object writer.
            if (!StringUtil.isEmpty(equipType)) {
                eqMaster.setLogCode(equipType);
            }
            // With a barcode, the save is skipped only when the equipment is already running in
            // dryArea itself. Equipment running elsewhere, or not running at all, goes to
            // saveEquipment, which stops the old copy first. Without a barcode, the record is
            // saved by its floor-object parent id.
            if (!StringUtil.isEmpty(eqMaster.barCode())) {
                if (isEquipmentAlreadyUsed(eqMaster, dryArea)) {
                    if (!isRunningInSameRoom())
                        saveEquipment(eqMaster, dryArea);
                } else {
                    saveEquipment(eqMaster, dryArea);
                }
            } else {
                saveEquipmentUsingFoId(eqMaster, dryArea);
            }
            // Equipment without a barcode is moved but gets no asset status record.
            if (!StringUtil.isEmpty(eqMaster.barCode())) {
                saveEquipmentStatus(eqMaster.barCode(), "ONSITE");
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Exact, case-sensitive match against eqMasters(), unlike isEqpmAddedToList, which ignores
     * case and checks the QS list; an empty list gives false.
     */
    private boolean duplicateFound(String barCode) {

        boolean duplicateFound = false;

        for (EquipmentMaster equipmentMaster : eqMasters()) {
            if (equipmentMaster.barCode().equals(barCode)) {
                duplicateFound = true;
                break;
            }
        }
        return duplicateFound;
    }

    /**
     * Entry point for a scanned barcode whose status is ONSITE (placed) or ONSITEPO (pulled out);
     * barStatus must not be null, because its own equalsIgnoreCase is called. The checks run in
     * order: QS equipment with no area is only checked in, duplicates and blanks are dropped, a QS
     * pull is stopped and checked in, and then floor-object data or the equipment master decides
     * the rest.
     */
    public void placeInEquipment(String barCode, DryArea dryArea,
                                 String barStatus) {

        //QS Check In
        if (dryArea == null) {
            // With no area there is nowhere to place equipment, so a QS barcode is only checked
            // in, and any status other than ONSITE is recorded as ONSITEPO. A non-QS barcode
            // continues below with a null area, where each save step is skipped.
            EquipmentMaster qsEquip = getQsEqp(barCode);
            if (qsEquip != null) {
                if (barStatus.equalsIgnoreCase("ONSITE")) {
                    checkInAssets(qsEquip, "ONSITE");
                } else {
                    checkInAssets(qsEquip, "ONSITEPO");
                }
                return;
            }
        }

        // The duplicate and blank checks come after the no-area QS branch, so that branch runs
        // even for a barcode that is already listed.
        if (duplicateFound(barCode)) {
            return;
        }
        if (StringUtil.isEmpty(barCode))
            return;
        //For QS equipments
        EquipmentMaster qsPullEqp = getQsEqp(barCode);
        // A QS match here implies an area was given, since the no-area case returned above; a QS
        // barcode with status ONSITE goes on through the master-table path below.
        if (qsPullEqp != null) {
            // A QS barcode being pulled out is stopped and checked in right away, using the QS
            // record found for the scanned barcode.
            if (barStatus.equalsIgnoreCase("ONSITEPO")) {
                pullEquipment(barCode, dryArea);
                checkInAssets(qsPullEqp, "ONSITEPO");
                return;
            }
        }

        Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
        String accountCode = loss.get_pri_acct_cd();
        String sql = "SELECT EM.GUID_TX,"
                + "EM.BARCODE, "
                + "EM.LGR_NM AS EQUIP_NM,"
                + "IFNULL(PC.CODE, EM.ENTITY_CATEGORY_CODE) AS PARENT_CODE,"
                + "PC.NAME AS PARENT_NAME,"
                + "ifnull(C.CODE, EM.ENTITY_CATEGORY_CODE) AS ENTITY_CODE,"
                + "ifnull(C.NAME, EM.ENTITY_CATEGORY_NAME) AS ENTITY_NAME,"
                + "EM.FRANID,"
                + "EM.PRI_ACCT_CD "
                + "FROM EquipmentMaster EM "
                + "LEFT JOIN AT_CATEGORIES PC ON EM.ENTITY_PARENT_CODE = PC.CODE "
                + "  AND PC.PRI_ACCT_CD=? AND (IFNULL(PC.ACTIVE,'1')='1' OR UPPER(PC.ACTIVE)='TRUE') "
                + " LEFT JOIN AT_CATEGORIES C ON EM.ENTITY_CATEGORY_CODE = C.CODE "

                + "  AND C.PRI_ACCT_CD=? "
                + " AND (IFNULL(C.ACTIVE,'1')='1' OR UPPER(C.ACTIVE)='TRUE') "
                + "WHERE EM.BARCODE = ? "
                + " AND EM.PRI_ACCT_CD=? AND (IFNULL(EM.ACTIVE,'1')='1' OR UPPER(EM.ACTIVE)='TRUE') ";
        Cursor c = null;
        try {

            c = DBInitializer.getDbHelper()
                    .getWritableDatabase()
                    .rawQuery(
                            sql,
                            new String[]{
                                    accountCode,
                                    accountCode,
                                    barCode,
                                    accountCode});
            // The floor-object lookup runs after the master query and, when it succeeds, replaces
            // eqMaster. If the barcode already has floor-object data and is being placed, the
            // cursor is not read. Instead, that record is saved to the area, and
            // setLocationAndCheckIn queries the master table again to check in, or opens the popup
            // when several rows match.
            if (getEquipmentDetailsFromFoProps(barCode) && barStatus.equalsIgnoreCase("ONSITE")) {
                if (dryArea != null) {
                    saveEquipments(dryArea, eqMaster);
                }
                setLocationAndCheckIn(barCode);
            } else {
                // Every other case, including a pull of equipment that has floor-object data, is
                // decided by the master rows. Several rows open the popup with this area and
                // status, and no save or check-in happens in that branch.
                if (c.getCount() > 1) {
                    alMultiLocEqp = new ArrayList<EquipmentMaster>();
                    while (c.moveToNext()) {
                        eqMaster = new EquipmentMaster();
                        eqMaster.setGuIdTx(c.getString(0));
                        eqMaster.setBarcode(c.getString(1));
                        eqMaster.setEquipName(c.getString(2));
                        eqMaster.setEntityCatCode(c.getString(5));
                        eqMaster.setEntityCatName(c.getString(6));
                        eqMaster.setEntityParentName(c.getString(3));
                        eqMaster._franId = StringUtil.toString(c.getString(7));
                        eqMaster._priAcctCode = StringUtil.toString(c
                                .getString(8));
                        if (StringUtil.isEmpty(eqMaster._franId)) {
                            eqMaster._franId = SupervisorInfo.supervisor_franchise;
                        }
                        if (StringUtil.isEmpty(eqMaster._priAcctCode)) {
                            eqMaster._priAcctCode = SupervisorInfo.supervisor_pri_acct_cd;
                        }
                        eqMaster.setSubTypeknown(eqMaster.entityParentName(),
                                eqMaster.entityCatName(), eqMaster._franId,
                                eqMaster._priAcctCode, eqMaster.equipName());
                        if (isEquipmentKnown(eqMaster.entityParentName())) {
                            setEquipmentProps(eqMaster);
                        } else {
                            eqMaster.setEntityCatCode("EQP");
                            eqMaster.setEntityCatName("Equipment");
                            eqMaster.setBarcode(barCode);
                            eqMaster.setEntityParentName("Unknown");
                            eqMaster.setTypeknown(false);
                            eqMaster.setSubTypeknown("", "", eqMaster._franId,
                                    eqMaster._priAcctCode, eqMaster.equipName());
                            if (StringUtil.isEmpty(eqMaster._franId)) {
                                eqMaster._franId = SupervisorInfo.supervisor_franchise;
                            }
                            if (StringUtil.isEmpty(eqMaster._priAcctCode)) {
                                eqMaster._priAcctCode = SupervisorInfo.supervisor_pri_acct_cd;
                            }
                        }
                        alMultiLocEqp.add(eqMaster);
                    }
                    new PickBarcodePopup(currentActivity(), dialog(), this,
                            alMultiLocEqp, dryArea, false, barStatus).show();
                } else {
                    // With zero master rows, eqMaster becomes a placeholder whose franchise and
                    // account come from the record it held before. That record may be the
                    // floor-object record loaded by getEquipmentDetailsFromFoProps above.
                    if (c.moveToNext()) {
                        eqMaster = new EquipmentMaster();
                        eqMaster.setGuIdTx(c.getString(0));
                        eqMaster.setBarcode(c.getString(1));
                        eqMaster.setEquipName(c.getString(2));
                        eqMaster.setEntityCatCode(c.getString(5));
                        eqMaster.setEntityCatName(c.getString(6));
                        eqMaster.setEntityParentName(c.getString(3));
                        eqMaster._franId = StringUtil.toString(c.getString(7));
                        eqMaster._priAcctCode = StringUtil.toString(c
                                .getString(8));
                        if (StringUtil.isEmpty(eqMaster._franId)) {
                            eqMaster._franId = SupervisorInfo.supervisor_franchise;
                        }
                        if (StringUtil.isEmpty(eqMaster._priAcctCode)) {
                            eqMaster._priAcctCode = SupervisorInfo.supervisor_pri_acct_cd;
                        }
                        eqMaster.setSubTypeknown(eqMaster.entityParentName(),
                                eqMaster.entityCatName(), eqMaster._franId,
                                eqMaster._priAcctCode, eqMaster.equipName());
                        if (isEquipmentKnown(eqMaster.entityParentName())) {
                            setEquipmentProps(eqMaster);
                        } else {
                            resetEqpMaster(barCode, eqMaster);
                        }
                    } else {
                        resetEqpMaster(barCode, eqMaster);
                    }
                    if (eqMaster != null) {
                        // A desiccant type switches the record's log code to C before saving, and
                        // addDehus passes that code to the floor-object writer.
                        if ("DESICCANT".equalsIgnoreCase(eqMaster._equipType)) {
                            this.eqMaster.setLogCode("C");
                        }
                        // Placing saves to the area first and then checks in as ONSITE. Pulling
                        // stops the running copy first and then checks in as ONSITEPO. Without an
                        // area, only the check-in runs.
                        if (barStatus.equalsIgnoreCase("ONSITE")) {
                            if (dryArea != null) {
                                saveEquipments(dryArea, eqMaster);
                            }
                            checkInAssets(eqMaster, "ONSITE");
                        } else {
                            if (dryArea != null) {
                                pullEquipment(barCode, dryArea);
                            }
                            checkInAssets(eqMaster, "ONSITEPO");
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            GenericDAO.closeCursor(c);
        }
    }

    //QS Equipment Code Region Starts
    public void placeInQREquipment(String barCode, DryArea dryArea) {
        if (duplicateFound(barCode)) {
            return;
        }
        if (StringUtil.isEmpty(barCode))
            return;
        Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
        String accountCode = loss.get_pri_acct_cd();
        String sql = "select "
                + "GUID_TX,"
                + "BARCODE,"
                + "EQUIPMENT_NAME,"
                + "EQUIPMENT_TYPE,"
                + "PARENT_TYPE,"
                + "PARENT_TYPE_NAME,"
                + "QSManufacturerId,"
                + "QSModelNumber,"
                + "franid,"
                + "pri_acct_cd "
                + "FROM AT_EquipmentMaster WHERE BARCODE=? AND PRI_ACCT_CD=? "
                + " AND (IFNULL(ACTIVE,1)=1 )";
        Cursor c = null;
        // Stays empty when no QS row matched, so none of the counter branches below apply.
        String eqpType = "";
        try {

            c = DBInitializer.getDbHelper()
                    .getWritableDatabase()
                    .rawQuery(
                            sql,
                            new String[]{
                                    barCode,
                                    accountCode
                            });
            if (c.moveToNext()) {
                eqMaster = new EquipmentMaster();
                eqMaster.setGuIdTx(c.getString(0));
                eqMaster.setBarcode(c.getString(1));
                eqMaster.setEquipName(c.getString(2));
                // The QS EQUIPMENT_TYPE column becomes the entity category code and
                // PARENT_TYPE_NAME becomes the parent name; the sub-type comes from a separate
                // GenericDAO lookup by barcode.
                eqMaster.setEntityCatCode(c.getString(3));
                eqMaster.setEntityParentName(c.getString(5));
                eqMaster.setEntityCatName(GenericDAO.getMitigationSubType(barCode));
                eqMaster.setQrEqp(true);
                eqMaster.setManuId(c.getString(6));
                eqMaster.setModelNum(c.getString(7));
                eqMaster._franId = StringUtil.toString(c.getString(8));
                eqMaster._priAcctCode = StringUtil.toString(c.getString(9));
                // A blank franchise defaults to SYSTEM here, while the master-table paths use the
                // supervisor's franchise; a blank account still falls back to the supervisor's.
                if (StringUtil.isEmpty(eqMaster._franId)) {
                    eqMaster._franId = "SYSTEM";
                }
                if (StringUtil.isEmpty(eqMaster._priAcctCode)) {
                    eqMaster._priAcctCode = SupervisorInfo.supervisor_pri_acct_cd;
                }
                eqpType = GenericDAO.getMitigationType(barCode);

                // Type to log code: AIRMOVER is A, DEHUMIDIFIER D, DESICCANT C, AIRSCRUBBER S,
                // RESCUEMAT R, OTHER O, and anything else U. getQsEqp repeats this table, so the
                // two must change together.
                if ("AIRMOVER".equalsIgnoreCase(eqpType)) {
                    eqMaster.setLogCode("A");
                } else if ("DEHUMIDIFIER".equalsIgnoreCase(eqpType)) {
                    eqMaster.setLogCode("D");
                } else if ("DESICCANT".equalsIgnoreCase(eqpType)) {
                    eqMaster.setLogCode("C");
                } else if ("AIRSCRUBBER".equalsIgnoreCase(eqpType)) {
                    eqMaster.setLogCode("S");
                } else if ("RESCUEMAT".equalsIgnoreCase(eqpType)) {
                    eqMaster.setLogCode("R");
                } else if ("OTHER".equalsIgnoreCase(eqpType)) {
                    eqMaster.setLogCode("O");
                } else {
                    eqMaster.setLogCode("U");
                }
            } else {
                resetEqpMaster(barCode, eqMaster);
            }
            if (eqMaster != null) {
                if (alEqpMaster == null) {
                    alEqpMaster = new ArrayList<EquipmentMaster>();
                }
                // Counters change only the first time a barcode is added, compared without regard
                // to case, and desiccants count as dehumidifiers. For two dehumidifiers whose
                // models report AHAM 70 and 85, the AHAM total grows by 155 across the two scans.
                // A model that getQsModelInfo does not find adds to the count but not to the
                // totals.
                if (!isEqpmAddedToList(barCode)) {
                    alEqpMaster.add(eqMaster);
                    if ("AIRMOVER".equalsIgnoreCase(eqpType)) {
                        _dialog.setAmCount(_dialog.getAmCount() + 1);
                    } else if ("DEHUMIDIFIER".equalsIgnoreCase(eqpType)) {
                        _dialog.setDehuCount(_dialog.getDehuCount() + 1);

                        //AHAM
                        QSEquipmentModel qsEqpModel = GenericDAO.getQsModelInfo(eqMaster.getManuId(), eqMaster.getModelNum());
                        if (qsEqpModel != null) {
                            double aham = qsEqpModel.getAham();
                            double cfm = qsEqpModel.getScfm();
                            _dialog.setTotalAham(_dialog.getTotalAham() + aham);
                            _dialog.setTotalCfm(_dialog.getTotalCfm() + cfm);
                        }
                    } else if ("DESICCANT".equalsIgnoreCase(eqpType)) {
                        _dialog.setDehuCount(_dialog.getDehuCount() + 1);
                        //AHAM
                        QSEquipmentModel qsEqpModel = GenericDAO.getQsModelInfo(eqMaster.getManuId(), eqMaster.getModelNum());
                        if (qsEqpModel != null) {
                            double aham = qsEqpModel.getAham();
                            double cfm = qsEqpModel.getScfm();
                            _dialog.setTotalAham(_dialog.getTotalAham() + aham);
                            _dialog.setTotalCfm(_dialog.getTotalCfm() + cfm);
                        }
                    }
                }
                // The row list and both recommendations refresh on every scan, including a
                // repeated barcode that changed no counter.
                _dialog.addRowData(alEqpMaster);
                _dialog.showAmRecommendation();
                _dialog.showDehuRecommendaion();
            }
        } catch (Throwable ex) {
        } finally {
            GenericDAO.closeCursor(c);
        }
    }

    /**
     * Builds the same QS record as placeInQREquipment but returns it without touching eqMaster or
     * the dialog. Returns null when no active QS row matches the barcode and the loss account, or
     * when any step throws.
     */
    public EquipmentMaster getQsEqp(String barCode) {
        Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
        String accountCode = loss.get_pri_acct_cd();
        String sql = "select "
                + "GUID_TX,"
                + "BARCODE,"
                + "EQUIPMENT_NAME,"
                + "EQUIPMENT_TYPE,"
                + "PARENT_TYPE,"
                + "PARENT_TYPE_NAME,"
                + "QSManufacturerId,"
                + "QSModelNumber,"
                + "franid,"
                + "pri_acct_cd "
                + "FROM AT_EquipmentMaster WHERE BARCODE=? AND PRI_ACCT_CD=? "
                + " AND (IFNULL(ACTIVE,1)=1 )";

        Cursor c = null;
        EquipmentMaster qsEqpMaster = null;
        String eqpType = "";
        try {

            c = DBInitializer.getDbHelper()
                    .getWritableDatabase()
                    .rawQuery(
                            sql,
                            new String[]{
                                    barCode,
                                    accountCode
                            });
            if (c.moveToNext()) {
                qsEqpMaster = new EquipmentMaster();
                qsEqpMaster.setGuIdTx(c.getString(0));
                qsEqpMaster.setBarcode(c.getString(1));
                qsEqpMaster.setEquipName(c.getString(2));
                qsEqpMaster.setEntityCatCode(c.getString(3));
                qsEqpMaster.setEntityParentName(c.getString(5));
                qsEqpMaster.setEntityCatName(GenericDAO.getMitigationSubType(barCode));
                qsEqpMaster.setQrEqp(true);
                qsEqpMaster.setManuId(c.getString(6));
                qsEqpMaster.setModelNum(c.getString(7));
                qsEqpMaster._franId = StringUtil.toString(c.getString(8));
                qsEqpMaster._priAcctCode = StringUtil.toString(c.getString(9));
                if (StringUtil.isEmpty(qsEqpMaster._franId)) {
                    qsEqpMaster._franId = "SYSTEM";
                }
                if (StringUtil.isEmpty(qsEqpMaster._priAcctCode)) {
                    qsEqpMaster._priAcctCode = SupervisorInfo.supervisor_pri_acct_cd;
                }
                eqpType = GenericDAO.getMitigationType(barCode);
                if ("AIRMOVER".equalsIgnoreCase(eqpType)) {
                    qsEqpMaster.setLogCode("A");
                } else if ("DEHUMIDIFIER".equalsIgnoreCase(eqpType)) {
                    qsEqpMaster.setLogCode("D");
                } else if ("DESICCANT".equalsIgnoreCase(eqpType)) {
                    qsEqpMaster.setLogCode("C");
                } else if ("AIRSCRUBBER".equalsIgnoreCase(eqpType)) {
                    qsEqpMaster.setLogCode("S");
                } else if ("RESCUEMAT".equalsIgnoreCase(eqpType)) {
                    qsEqpMaster.setLogCode("R");
                } else if ("OTHER".equalsIgnoreCase(eqpType)) {
                    qsEqpMaster.setLogCode("O");
                } else {
                    qsEqpMaster.setLogCode("U");
                }
            }
        } catch (Throwable ex) {
        } finally {
            GenericDAO.closeCursor(c);
        }
        return qsEqpMaster;
    }

    /**
     * Case-insensitive search of the QS list; false when the list is null or empty, and barCode
     * itself must not be null.
     */
    public boolean isEqpmAddedToList(String barCode) {
        boolean isEqpmAdded = false;
        if (alEqpMaster != null && alEqpMaster.size() > 0) {
            for (EquipmentMaster eqpm : alEqpMaster) {
                if (barCode.equalsIgnoreCase(eqpm.barCode())) {
                    isEqpmAdded = true;
                    break;
                }
            }
        }
        return isEqpmAdded;
    }
    //QS Equipment Code Region Ends

    private void resetEqpMaster(String barCode, EquipmentMaster equip) {
        String fId = "";
        String acctCode = "";
        if (equip != null) {
            fId = StringUtil.toString(equip._franId);
            acctCode = StringUtil.toString(equip._priAcctCode);
        }
        if (StringUtil.isEmpty(fId)) {
            fId = SupervisorInfo.supervisor_franchise;
        }
        if (StringUtil.isEmpty(acctCode)) {
            acctCode = SupervisorInfo.supervisor_pri_acct_cd;
        }
        eqMaster = new EquipmentMaster();
        eqMaster.setEntityCatCode("EQP");
        eqMaster.setEntityCatName("Equipment");
        eqMaster.setBarcode(barCode);
        eqMaster.setEntityParentName("Unknown");
        eqMaster.setTypeknown(false);
        eqMaster.setSubTypeknown("", "", eqMaster._franId, eqMaster._priAcctCode,
                eqMaster.equipName());
        eqMaster._franId = fId;
        eqMaster._priAcctCode = acctCode;
    }

    /**
     * Fills type-specific properties from the parent code. DEHU gets log code D and humidity data
     * matched by category, name, franchise and account; ASCR gets log code S and air scrubber
     * data. AMVR, RM, OTHER and any other code such as UNKNOWN are left as they are. An empty
     * code, or DEHU or ASCR with no matching data, resets the shared field, not this parameter.
     */
    private void setEquipmentProps(EquipmentMaster eqMaster) {
        String pName = eqMaster.entityParentName();
        if (StringUtil.isEmpty(pName)) {
            resetEqpMaster(eqMaster._barCode, eqMaster);
            return;
        }
        if ("DEHU".equalsIgnoreCase(pName)) {
            eqMaster.setLogCode("D");
            LgrHumidity lh = GenericDAO.getDehusAndDesiccantsForAsset(
                    eqMaster.entityCatName(), eqMaster.equipName(),
                    eqMaster._franId, eqMaster._priAcctCode);
            if (lh != null) {
                eqMaster.setPropsValue(lh);
            } else {
                resetEqpMaster(eqMaster._barCode, eqMaster);
            }

        } else if ("AMVR".equalsIgnoreCase(pName)) {

        } else if ("ASCR".equalsIgnoreCase(pName)) {
            eqMaster.setLogCode("S");
            MtEquipments asc = GenericDAO.getAirScubberForAsset(
                    eqMaster.entityCatName(), eqMaster.equipName(),
                    eqMaster._franId, eqMaster._priAcctCode);
            if (asc != null) {
                eqMaster.setPropsValue(asc);
            } else {
                resetEqpMaster(eqMaster._barCode, eqMaster);
            }
        } else if ("RM".equalsIgnoreCase(pName)) {

        } else if ("OTHER".equalsIgnoreCase(pName)) {

        }
    }

    /**
     * Picks the query by the area's class type: LOSS and LEVEL each get their own scope, and every
     * other type, null included, is treated as a dry area. Each query takes the area's id as its
     * only bound value.
     */
    private String populateSqlQuery(DryArea area) {
        if ("LOSS".equalsIgnoreCase(area.classType())) {
            return getQueryForEquipUnderLoss(area);
        } else if ("LEVEL".equalsIgnoreCase(area.classType())) {
            return getQueryForEquipUnderLevel(area);
        } else {
            return getQueryForEquipUnderArea(area);
        }
    }

    /**
     * Loads the running, barcoded equipment under the area and rebuilds the existing-equipment
     * layouts. It reads PNAME (column 2), LEBEL (3), BARCODE (4) and GUID_TX (10) from the grouped
     * query. The rebuild runs in finally, so a failed query still clears the old layouts and
     * leaves the list empty.
     */
    public void populate(DryArea area, LinearLayout llContainer2) {

        if (area == null)
            return;

        ArrayList<EquipmentMaster> masterList = null;

        GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");


        String sql = populateSqlQuery(area);

        Cursor crsr = null;
        try {
            SQLiteDatabase db = DBInitializer.getDbHelper()
                    .getWritableDatabase();
            crsr = db.rawQuery(sql, new String[]{area.Id()});
            if (crsr.getCount() > 0) {
                masterList = new ArrayList<EquipmentMaster>();
                while (crsr.moveToNext()) {
                    final EquipmentMaster eqMaster = new EquipmentMaster();
                    eqMaster.setEntityCatName(crsr.getString(2));
                    eqMaster.setLabel(crsr.getString(3));
                    eqMaster.setBarcode(crsr.getString(4));

                    eqMaster.setFlObjectId(crsr.getString(10));
                    // An OTHER equipment type marks the record's sub-type as unknown.
                    if ("OTHER".equalsIgnoreCase(crsr.getString(2))) {
                        eqMaster.setSubTypeknown(false);
                    }
                    masterList.add(eqMaster);
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            GenericDAO.closeCursor(crsr);
            populateLayouts(llContainer2, masterList);
        }
    }

    //Existing Equipments
    ExistingEquipmentLayout addExistingEquipments(HashMap<String, String> _hmap) {
        // Each map becomes one layout appended to the shared existing-equipment list; the view
        // container is not changed here.
        ExistingEquipmentLayout l = new ExistingEquipmentLayout(
                currentActivity(), _hmap, this, 1);
        ExistingEquipLayouts().add(l);
        return l;
    }

    /**
     * Created on first call, so this accessor never returns null.
     */
    public ArrayList<ExistingEquipmentLayout> ExistingEquipLayouts() {
        if (_exisEquipLayouts == null) {
            _exisEquipLayouts = new ArrayList<>();
        }
        return _exisEquipLayouts;
    }

    public void populateExistingEquipments(
            ArrayList<HashMap<String, String>> _equip, LinearLayout llContainer1) {
        // The list and the container are cleared before rebuilding, so repeated calls do not pile
        // up layouts from earlier loads.
        ExistingEquipLayouts().clear();
        llContainer1.removeAllViews();
        for (HashMap<String, String> map : _equip) {
            addExistingEquipments(map);
        }
        loadExistingEquipLayouts(llContainer1);
    }

    public void loadExistingEquipLayouts(LinearLayout llContainer2) {
    }

    /**
     * Shares the existing-layout list with populateExistingEquipments, so whichever runs last
     * decides its contents. A null list means the query failed or found nothing, and the list
     * stays empty.
     */
    private void populateLayouts(LinearLayout llContainer2,
                                 ArrayList<EquipmentMaster> masterList) {
        ExistingEquipLayouts().clear();
        if (masterList == null) {
            return;
        }
        for (EquipmentMaster id : masterList) {
            addLayout(id);
        }
    }

    public void moveEquipments(DryArea areaFrom, DryArea areaTo,
                               ArrayList<ExistingEquipmentLayout> chEquip, LinearLayout llContainer1) {
    }

    /**
     * Appends a pull-out row for the record. loadPullEquipLayouts shows these rows in list order,
     * and pullEquipments reads their check boxes.
     */
    ScannedPullOutEquipLayout addPulloutLayout(EquipmentMaster equipmentMaster) {

        ScannedPullOutEquipLayout layout = new ScannedPullOutEquipLayout(
                currentActivity(), equipmentMaster, this, 1);
        ScannedPullOutEquipLayouts().add(layout);
        return layout;
    }

    ExistingEquipmentLayout addLayout(EquipmentMaster equipId) {
        ExistingEquipmentLayout el = new ExistingEquipmentLayout(
                currentActivity(), equipId, this, 1);
        ExistingEquipLayouts().add(el);

        return el;
    }

    /**
     * A code counts as known when, after trimming and upper-casing, it names an EQUIPTYPECODE
     * constant other than EQP. EQP, an unlisted code such as UNKNOWN, or null (its exception is
     * caught) all return false. For example " amvr " becomes AMVR, ordinal 2, and returns true.
     */
    private boolean isEquipmentKnown(String equipName) {
        try {
            int pCode = EQUIPTYPECODE.valueOf(equipName.replace("\\s", "")
                    .trim().toUpperCase()).ordinal();
            switch (pCode) {
                case 6:/* EQP */
                    return false;
                default:
                    return true;

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Looks for an active floor object with this barcode, on a level of the current loss, whose
     * STOPPEDAT is still empty, and returns true when one exists. The bound values are the barcode
     * and the stored loss id. The area argument is used only for the same-room comparison made in
     * finally.
     */
    public boolean isEquipmentAlreadyUsed(EquipmentMaster equip, DryArea area) {

        final String sql = "SELECT DR.AREA_NM,DR.guid_tx,FOP.PROPERTYVALUE FROM "
                +

                "  floorobjectproperties FOP "
                +

                "INNER JOIN floorobject FO "
                +

                "ON FOP.parentid = FO.uniqueid "
                +

                "INNER JOIN floorobject FOU "
                +

                "ON FOU.uniqueid = FO.parentid "
                +

                "INNER JOIN dry_area DR "
                +

                "ON FOU.uniqueid = DR.guid_tx "
                +

                "WHERE  Upper(FOP.propertyname) = 'STOPPEDAT' "
                +

                "AND FOP.parentid IN ( SELECT FOP.parentid "
                +

                "FROM floorobjectproperties FOP "
                +

                "INNER JOIN floorobject FO "
                +

                "ON FOP.parentid = FO.uniqueid "
                +

                "INNER JOIN FLOOROBJECT FOU "
                +

                "ON FOU.UNIQUEID = FO.PARENTID "
                +

                "INNER JOIN DRY_AREA DR "
                +

                "ON DR.GUID_TX = FOU.UNIQUEID "
                +

                "INNER JOIN DRY_LEVEL DL "
                +

                "ON DL.GUID_TX = DR.PARENT_ID_TX "
                +

                "WHERE Upper(FOP.propertyname) = 'BARCODE' "
                +

                "AND FOP.propertyvalue = ? "
                +

                "AND DL.PARENT_ID_TX =? "
                +

                "AND (ifnull(DL.ACTIVE,1)='1' OR upper(DL.ACTIVE)='TRUE') "
                + "AND (ifnull(DR.ACTIVE,1)='1' OR upper(DR.ACTIVE)='TRUE') "
                + "AND (ifnull(FOU.ACTIVE,1)='1' OR upper(FOU.ACTIVE)='TRUE') "
                + "AND (ifnull(FO.ACTIVE,1)='1' OR upper(FO.ACTIVE)='TRUE') "
                + "AND (ifnull(FOP.ACTIVE,1)='1' OR upper(FOP.ACTIVE)='TRUE') "

                +

                ") "
                +

                "AND IFNULL(FOP.PROPERTYVALUE,'')='' AND (IFNULL(FOP.ACTIVE,'1')='1' OR UPPER(FOP.ACTIVE)='TRUE') "
                + "AND (IFNULL(FO.ACTIVE,'1')='1' OR UPPER(FO.ACTIVE)='TRUE') "
                + "AND (IFNULL(DR.ACTIVE,'1')='1' OR UPPER(DR.ACTIVE)='TRUE') ";
        boolean isDataFound = false;
        Cursor crsr = null;
        DryArea _usedArea = null;
        try {
            SQLiteDatabase db = DBInitializer.getDbHelper()
                    .getWritableDatabase();
            crsr = db.rawQuery(sql,
                    new String[]{equip.barCode(), Utils.getKeyValue("LOSS_ID_KEY")});
            // Only the first running copy counts; if the barcode runs in two areas, row order
            // decides which one sets the same-room flag.
            if (crsr.moveToNext()) {
                isDataFound = true;
                _usedArea = new DryArea();
                _usedArea.set_area_nm(crsr.getString(0));
                _usedArea.set_guid_tx(crsr.getString(1));
                isDataFound = true;
            }
        } catch (Throwable ex) {
            Log.d("Scanned eqp", ex.toString());
            ex.printStackTrace();
        } finally {
            GenericDAO.closeCursor(crsr);
            // Side effect: a running object found sets _isRunningInSameRoom to whether its area is
            // the selected one, which the save paths read right after this call.
            if (_usedArea != null) {
                setMessage(area, _usedArea);
            }
        }
        return isDataFound;
    }

    /**
     * Starts true. setMessage sets it to whether the running area matches the selected area.
     */
    private boolean _isRunningInSameRoom = true;

    /**
     * Meaningful only right after isEquipmentAlreadyUsed returned true; after a false result it
     * still holds the value from the last time a running copy was found.
     */
    private boolean isRunningInSameRoom() {
        return _isRunningInSameRoom;
    }

    /**
     * The comparison ignores case; selectedArea and its id must not be null.
     */
    private void setMessage(DryArea selectedArea, DryArea previousArea) {
        _isRunningInSameRoom = selectedArea.Id().equalsIgnoreCase(previousArea.Id());
    }

    /**
     * Places a QS record in area. Nothing happens when the barcode is already running there.
     * Otherwise addQrEqp stops the copy running elsewhere, writes the new object, and the asset is
     * checked in as ONSITE. logCode picks the writer, and moisturePoint names the humidity reading
     * for dehumidifiers and desiccants.
     */
    public void saveQREqp(final DryArea area, final EquipmentMaster la, String logCode, String moisturePoint) {
        if (isEquipmentAlreadyUsed(la, area)) {
            if (!isRunningInSameRoom()) {
                saveQREqp(la, area, logCode, moisturePoint);
                checkInAssets(la, "ONSITE");
            }
        } else {
            saveQREqp(la, area, logCode, moisturePoint);
            checkInAssets(la, "ONSITE");
        }

    }

    /**
     * Same same-room rule as saveQREqp but with no check-in; placeInEquipment checks in separately
     * after calling this.
     */
    public void saveEquipments(final DryArea area, final EquipmentMaster la) {

        if (isEquipmentAlreadyUsed(la, area)) {
            if (!isRunningInSameRoom())
                saveEquipment(la, area);
        } else {
            saveEquipment(la, area);
        }

    }

    /**
     * Saves equipment identified by its floor object id, using the franchise
     * and account of the current loss.
     */
    private void saveEquipmentUsingFoId(final EquipmentMaster eqMaster, final DryArea area) {

        Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");

        eqMaster._franId = loss.get_franid();
        eqMaster._priAcctCode = loss.get_pri_acct_cd();

        // A missing name is filled from the category name, so the floor object gets a name
        // whenever a category name exists.
        if (StringUtil.isEmpty(eqMaster.equipName())) {

            eqMaster.setEquipName(eqMaster.entityCatName());
        }
        addEquipmentUsingFoId(eqMaster, area);

    }

    /**
     * With an area, this first stamps STOPPEDAT on the source object by its parent id, then writes
     * the new object by family. Dehu (any casing), ASCR and DESC go through addDehus, AMVR through
     * addAirmovers, and everything else, RSCM included, through addOthers. A null area does
     * nothing, not even the stop.
     */
    private void addEquipmentUsingFoId(final EquipmentMaster eqMaster, final DryArea area) {

        if (area != null) {

            // This overload writes the current date directly and skips the StartedAt and dry-out
            // rules that the barcode overload applies.
            updateEquipmentStatus(eqMaster.getfoPropsParentId());

            if ("Dehu".equalsIgnoreCase(eqMaster.entityParentName())) {
                addDehus(eqMaster, area);
            } else if ("ASCR".equalsIgnoreCase(eqMaster.entityParentName())) {
                addDehus(eqMaster, area);
            } else if ("DESC".equalsIgnoreCase(eqMaster.entityParentName())) {
                addDehus(eqMaster, area);
            } else if ("AMVR".equalsIgnoreCase(eqMaster.entityParentName())) {
                addAirmovers(eqMaster, area);
            } else if ("RSCM".equalsIgnoreCase(eqMaster.entityParentName())) {
                addOthers(eqMaster, area);
            } else {
                addOthers(eqMaster, area);
            }

        }
    }

    /**
     * First stops any running copy of the barcode, with the area id feeding the chamber dry-out
     * lookup. It then dispatches on logCode, which accepts a type name or its short code:
     * DEHUMIDIFIER or DEHU, DESICCANT or DESC, AIRMOVER or AMVR. For the two humidity types, a
     * fresh LgrHumidity named after moisturePoint replaces the record's properties before saving.
     */
    private void addQrEqp(final EquipmentMaster eqMaster, final DryArea area, String logCode, String moisturePoint) {
        updateEquipmentStatus(eqMaster, area.get_guid_tx());
        if ("DEHUMIDIFIER".equalsIgnoreCase(logCode) || "DEHU".equalsIgnoreCase(logCode)) {
            LgrHumidity lg = new LgrHumidity();
            lg.set_lgr_nm(moisturePoint);
            eqMaster.setPropsValue(lg);
            addDehus(eqMaster, area);
        } else if ("DESICCANT".equalsIgnoreCase(logCode) || "DESC".equalsIgnoreCase(logCode)) {
            LgrHumidity lg = new LgrHumidity();
            lg.set_lgr_nm(moisturePoint);
            eqMaster.setPropsValue(lg);
            addDehus(eqMaster, area);
        } else if ("AIRMOVER".equalsIgnoreCase(logCode) || "AMVR".equalsIgnoreCase(logCode)) {
            addAirmovers(eqMaster, area);
        } else {
            addOthers(eqMaster, area);
        }
    }

    private void saveQREqp(final EquipmentMaster eqMaster, final DryArea area, String logCode, String moisturePoint) {
        addQrEqp(eqMaster, area, logCode, moisturePoint);
    }

    private void saveEquipment(final EquipmentMaster eqMaster, final DryArea area) {

        if (eqMaster.isDehuTypeEquip()) {
            addEquipment(eqMaster, area);
        } else
            addEquipment(eqMaster, area);

    }

    /**
     * Barcode counterpart of addEquipmentUsingFoId: the running copy is found by barcode and
     * stopped using the dry-out aware time, then the parent code picks the writer. Codes from
     * getEntityParentName map as DEHU and ASCR to addDehus, AMVR to addAirmovers, and OTHER,
     * UNKNOWN and RM to addOthers; the Unknown placeholder also goes to addOthers.
     */
    private void addEquipment(EquipmentMaster eqMaster, DryArea area) {

        if (area != null) {

            updateEquipmentStatus(eqMaster, area.get_guid_tx());

            if ("Dehu".equalsIgnoreCase(eqMaster.entityParentName())) {
                addDehus(eqMaster, area);
            } else if ("ASCR".equalsIgnoreCase(eqMaster.entityParentName())) {
                addDehus(eqMaster, area);
            } else if ("DESC".equalsIgnoreCase(eqMaster.entityParentName())) {
                addDehus(eqMaster, area);
            } else if ("AMVR".equalsIgnoreCase(eqMaster.entityParentName())) {
                addAirmovers(eqMaster, area);
            } else if ("RSCM".equalsIgnoreCase(eqMaster.entityParentName())) {
                addOthers(eqMaster, area);
            } else if ("RM".equalsIgnoreCase(eqMaster.entityParentName())) {
                addOthers(eqMaster, area);
            } else {
                addOthers(eqMaster, area);
            }

        }
    }

    /**
     * Writes the current date to STOPPEDAT of the given parent. An empty id is ignored, and a
     * failed write is only logged.
     */
    private void updateEquipmentStatus(String foPropsId) {

        if (!StringUtil.isEmpty(foPropsId)) {
            String sql = "UPDATE FLOOROBJECTPROPERTIES SET PROPERTYVALUE = '" + DateUtil.getCurrentDate() + "' "
                    + "WHERE UPPER(PROPERTYNAME) ='STOPPEDAT' "
                    + "AND PARENTID = ? ";
            try {
                DBInitializer.getDbHelper().tryExecute(sql, foPropsId);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Finds a running object carrying the record's barcode and stops it using the stop-time rule
     * described in pullEquipment, with areaId used for the chamber lookup. This search is not
     * limited to levels of the current loss. Nothing happens when no running copy exists.
     */
    private void updateEquipmentStatus(final EquipmentMaster eqMaster,
                                       String areaId) {
        Cursor crsr = null;
        String barCodeStartDateTime = "";
        String foId = "";
        String sql = "SELECT PARENTID FROM FLOOROBJECTPROPERTIES WHERE UPPER(PROPERTYNAME)= 'BARCODE' AND PROPERTYVALUE = ? AND PARENTID IN(SELECT PARENTID FROM FloorObjectProperties WHERE UPPER(PROPERTYNAME)='STOPPEDAT' AND IFNULL(PROPERTYVALUE,'')=''  AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')) AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')";
        try {
            SQLiteDatabase db = DBInitializer.getDbHelper()
                    .getWritableDatabase();
            crsr = db.rawQuery(sql, new String[]{eqMaster.barCode()});
            if (crsr.moveToNext()) {
                foId = crsr.getString(0);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            GenericDAO.closeCursor(crsr);
        }
        if (StringUtil.isEmpty(foId)) {
            return;
        }

        barCodeStartDateTime = DateUtil.getCurrentDate();

        String logStartDate = GenericDAO.getFloorObjectPropertyValue1(foId, "StartedAt");

        if (StringUtil.isEmpty(logStartDate)) {
            barCodeStartDateTime = "";
        } else {
            if (GenericDAO.isLossDriedOut()) {
                barCodeStartDateTime = GenericDAO.getLossDryOutTs();
            }
            if (StringUtil.isEmpty(barCodeStartDateTime)) {
                String chamberId = GenericDAO.getDryingChamberGuidByAreaId(areaId);
                if (GenericDAO.isChamberDriedOut(chamberId)) {
                    barCodeStartDateTime = GenericDAO.getDryOutTs(chamberId);
                }
            }
        }

        String sql1 = "UPDATE FLOOROBJECTPROPERTIES SET PROPERTYVALUE = '"
                + barCodeStartDateTime + "' " +

                "WHERE UPPER(PROPERTYNAME) ='STOPPEDAT' " +

                "AND PARENTID = ? ";
        try {
            DBInitializer.getDbHelper().tryExecute(sql1, foId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void addOthers(final EquipmentMaster eqMaster, final DryArea area) {
        // Writes the record through EquipmentSaveUtils under the area id, with the parent name as
        // the type and the properties loaded by setEquipmentProps or addQrEqp.
        EquipmentSaveUtils utils = new EquipmentSaveUtils(currentActivity(), area);
        utils.saveOtherEquipment(eqMaster, area.Id(),
                eqMaster.entityParentName(), eqMaster.propsValue());
    }

    /**
     * Sets the area's air mover count to the stored count plus one before the new object is
     * written; for example 3 becomes 4. When GenericDAO.getDryArea finds no area, the count
     * written is 0. The update statement is passed to makeEntryToFloorObject in a list, together
     * with the area and its parent id.
     */
    private void addAirmovers(final EquipmentMaster eqMaster, final DryArea area) {
        int amCount = 0;

        DryArea selArea = GenericDAO.getDryArea(area.Id(), "1");
        if (selArea != null) {
            amCount = GenericDAO.getAmCount(area.get_guid_tx()) + 1;
        }
        String dryAreaUpdate = "UPDATE DRY_AREA SET AREA_ACT_AIR_MOV_NB='"
                + amCount + "' WHERE GUID_TX='" + area.Id() + "'";
        ArrayList<String> sqlList = new ArrayList<>();
        sqlList.add(dryAreaUpdate);
        new EquipmentSaveUtils(currentActivity(), area).makeEntryToFloorObject(
                area.Id(), area.ParentId(), eqMaster, 0, 0, sqlList);
    }

    /**
     * Dehumidifiers, desiccants and air scrubbers share this writer. An area tied to a drying
     * chamber saves through saveRecord with the chamber's id. Otherwise a new floor-object GUID is
     * generated, together with a number from getLastFoId for the area and the record's log code.
     */
    private void addDehus(final EquipmentMaster eqMaster, final DryArea area) {
        EquipmentSaveUtils utils = new EquipmentSaveUtils(currentActivity(),
                area);
        if (area.isDcAssociated()) {
            String ohmId = GenericDAO.getDryingChamberGuidByAreaId(area.get_guid_tx());
            utils.saveRecord(area.Id(), eqMaster, ohmId,
                    eqMaster.propsValue(), eqMaster.entityParentName(), 0, 0,
                    eqMaster.getLogCode());
        } else {
            String foId = StringUtil.getGuid();
            int dehuNum = EquipmentSaveUtils.getLastFoId(area.Id(), eqMaster.getLogCode());
            try {
                utils.makeEntryToFloorObject(area.Id(), foId, dehuNum,
                        eqMaster.entityParentName(), eqMaster.propsValue(), 0,
                        0, eqMaster.getLogCode(), eqMaster);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns one row per equipment floor object whose parent is the given dry area, which also
     * has to sit on a level of a loss. Each group_concat wraps a CASE that keeps one property's
     * value and blanks the rest, and removing the commas leaves only that value. The outer filter
     * keeps objects with an empty STOP and a non-empty BARCODE.
     */
    private String getQueryForEquipUnderArea(DryArea area) {

        // LOG_CD comes from PNAME: AIRMOVER is A, DEHUMIDIFIER D, RESCUEMAT R, AIRSCRUBBER and
        // HYGROMETERS S, and anything else O. TYPE prefers the dehus name for D, S or C log
        // entries, and otherwise uses the AirMoverType or OtherType property. The final sort is by
        // log code, then by the number after the first character of NAME, so D2 sorts before D10.
        String sql = "SELECT T.*, CASE "
                + "WHEN Upper(T.pname) = 'AIRMOVER' THEN 'A' "
                + "ELSE  CASE "
                + " WHEN Upper(T.pname) = 'DEHUMIDIFIER' THEN 'D' "
                + "ELSE  CASE "
                + " WHEN Upper(T.pname) = 'RESCUEMAT' THEN 'R' "
                + "ELSE  CASE "
                + " WHEN Upper(T.pname) = 'AIRSCRUBBER' THEN 'S' "

                + "ELSE  CASE "
                + " WHEN Upper(T.pname) = 'HYGROMETERS' THEN 'S' "
                + "ELSE 'O'  END  END  END  END  END "
                + "AS LOG_CD "

                + "FROM   "
                + "(SELECT DISTINCT Group_concat(FP.propertyname)       AS PRNM, "
                + "Group_concat(CASE  "
                + " WHEN FP.propertyvalue THEN Replace(FP.propertyvalue, ',', '#') "

                + " ELSE FP.propertyvalue  END) "
                + "                  AS PRVL,"

                + "Replace(Group_concat(CASE  "
                + "WHEN Upper(FP.propertyname) = 'EQUIPMENTTYPE' THEN  FP.propertyvalue  "

                + "ELSE ''  END), ',', '') AS PNAME,"

                + " Replace(Group_concat(CASE  WHEN Upper(FP.propertyname) = 'LABEL'  THEN  FP.propertyvalue  ELSE ''  END), ',', '') AS LEBEL, "

                + "Replace(Group_concat(CASE  "
                + " WHEN Upper(FP.propertyname) = 'BARCODE'  THEN  FP.propertyvalue "

                + " ELSE ''  END), ',', '') AS BARCODE, "

                + "Replace(Group_concat(CASE  "
                + " WHEN Upper(FP.propertyname) = 'STARTEDAT' THEN  FP.propertyvalue  "
                + "ELSE ''  END), ',', '') AS START, "

                + "Replace(Group_concat(CASE  "
                + " WHEN Upper(FP.propertyname) = 'STOPPEDAT' THEN  FP.propertyvalue "

                + " ELSE ''  END), ',', '') AS STOP, "
                + "FO.NAME                             AS NAME, "
                + "FO.floorid, "
                + " FO.description                      AS LOG_NOTE, "
                + "FO.uniqueid                         AS GUID_TX, "
                + " CASE  "
                + "WHEN ( DG.log_cd = 'D' OR DG.log_cd = 'S'  OR log_cd = 'C' )  "

                + "AND Ifnull(dehus.NAME, '') <> '' THEN dehus.NAME  "
                + "ELSE Replace(Group_concat(CASE  "
                + "WHEN  Upper(FP.propertyname) = 'AIRMOVERTYPE' THEN "
                + " FP.propertyvalue  ELSE "

                + " CASE  WHEN Upper(FP.propertyname) = 'OTHERTYPE' THEN  FP.propertyvalue "
                + " ELSE ''  END "
                + " END), ',', '') END  "
                + " AS TYPE, "
                + "CASE  WHEN Length(DG.log_note) > 0 THEN DG.log_note ELSE ''  END  "
                + "AS DESC "

                + "FROM   floorobject FO "

                + " INNER JOIN floorobjectproperties FP ON FO.uniqueid = FP.parentid "

                + " INNER JOIN dry_level DL "

                + " ON DL.guid_tx = FO.floorid "

                + " INNER JOIN loss L "

                + " ON L.guid_tx = DL.parent_id_tx "
                + "INNER JOIN dry_area DA "

                + " ON FO.parentid = DA.guid_tx "
                + "LEFT JOIN dry_log AS DG "

                + " ON FO.uniqueid = DG.guid_tx "
                + "LEFT JOIN dehus "

                + " ON DG.guid_tx = dehus.parent_id_tx "
                + "AND ( Ifnull(dehus.active, '1') = '1' ) "
                + "WHERE  FO. [type] = 'Equipment' "

                + " AND DA.guid_tx = ? "
                + "AND ( Ifnull(FO.active, '1') = '1' ) "

                + " GROUP  BY FP.parentid "
                + " ORDER  BY DG.log_cd ASC,  "
                + "FO.NAME, FP.propertyname = 'EquipmentType') AS T WHERE IFNULL(T.STOP,'')='' AND IFNULL(T.BARCODE,'') !='' ORDER  BY log_cd,Abs(Substr(NAME, 2)) ";
        return sql;
    }

    /**
     * Same columns, filters and ordering as the area query, but it matches equipment objects whose
     * parent is the level itself, bound by the level's id. Objects inside areas of that level have
     * an area as their parent and do not match.
     */
    private String getQueryForEquipUnderLevel(DryArea area) {

        String sql = "SELECT T.*, CASE "
                + "WHEN Upper(T.pname) = 'AIRMOVER' THEN 'A' "
                + "ELSE  CASE "
                + " WHEN Upper(T.pname) = 'DEHUMIDIFIER' THEN 'D' "
                + "ELSE  CASE "
                + " WHEN Upper(T.pname) = 'RESCUEMAT' THEN 'R' "
                + "ELSE  CASE "
                + " WHEN Upper(T.pname) = 'AIRSCRUBBER' THEN 'S' "

                + "ELSE  CASE "
                + " WHEN Upper(T.pname) = 'HYGROMETERS' THEN 'S' "
                + "ELSE 'O'  END  END  END  END  END "
                + "AS LOG_CD "

                + "FROM   "
                + "(SELECT DISTINCT Group_concat(FP.propertyname)       AS PRNM, "
                + "Group_concat(CASE  "
                + " WHEN FP.propertyvalue THEN Replace(FP.propertyvalue, ',', '#') "

                + " ELSE FP.propertyvalue  END) "
                + "                  AS PRVL,"

                + "Replace(Group_concat(CASE  "
                + "WHEN Upper(FP.propertyname) = 'EQUIPMENTTYPE' THEN  FP.propertyvalue  "

                + "ELSE ''  END), ',', '') AS PNAME,"

                + " Replace(Group_concat(CASE  WHEN Upper(FP.propertyname) = 'LABEL'  THEN  FP.propertyvalue  ELSE ''  END), ',', '') AS LEBEL, "

                + "Replace(Group_concat(CASE  "
                + " WHEN Upper(FP.propertyname) = 'BARCODE'  THEN  FP.propertyvalue "

                + " ELSE ''  END), ',', '') AS BARCODE, "

                + "Replace(Group_concat(CASE  "
                + " WHEN Upper(FP.propertyname) = 'STARTEDAT' THEN  FP.propertyvalue  "
                + "ELSE ''  END), ',', '') AS START, "

                + "Replace(Group_concat(CASE  "
                + " WHEN Upper(FP.propertyname) = 'STOPPEDAT' THEN  FP.propertyvalue "

                + " ELSE ''  END), ',', '') AS STOP, "
                + "FO.NAME                             AS NAME, "
                + "FO.floorid, "
                + " FO.description                      AS LOG_NOTE, "
                + "FO.uniqueid                         AS GUID_TX, "
                + " CASE  "
                + "WHEN ( DG.log_cd = 'D' OR DG.log_cd = 'S'  OR log_cd = 'C' )  "

                + "AND Ifnull(dehus.NAME, '') <> '' THEN dehus.NAME  "
                + "ELSE Replace(Group_concat(CASE  "
                + "WHEN  Upper(FP.propertyname) = 'AIRMOVERTYPE' THEN "
                + " FP.propertyvalue  ELSE "

                + " CASE  WHEN Upper(FP.propertyname) = 'OTHERTYPE' THEN  FP.propertyvalue "
                + " ELSE ''  END "
                + " END), ',', '') END  "
                + " AS TYPE, "
                + "CASE  WHEN Length(DG.log_note) > 0 THEN DG.log_note ELSE ''  END  "
                + "AS DESC "

                + "FROM   floorobject FO "

                + " INNER JOIN floorobjectproperties FP ON FO.uniqueid = FP.parentid "

                + " INNER JOIN DRY_LEVEL DL "

                + " ON DL.guid_tx = FO.parentid "

                + "LEFT JOIN dry_log AS DG "

                + " ON FO.uniqueid = DG.guid_tx "
                + "LEFT JOIN dehus "

                + " ON DG.guid_tx = dehus.parent_id_tx "
                + "AND ( Ifnull(dehus.active, '1') = '1' ) "
                + "WHERE  FO. [type] = 'Equipment' "

                + " AND DL.guid_tx = ? "
                + "AND ( Ifnull(FO.active, '1') = '1' ) "

                + " GROUP  BY FP.parentid "
                + " ORDER  BY DG.log_cd ASC,  "
                + "FO.NAME, FP.propertyname = 'EquipmentType') AS T WHERE IFNULL(T.STOP,'')='' AND IFNULL(T.BARCODE,'') !='' ORDER  BY log_cd,Abs(Substr(NAME, 2)) ";
        return sql;
    }

    /**
     * Same query scoped to equipment objects whose parent is the loss record, bound by the loss
     * id; equipment placed under levels or areas of the loss does not match.
     */
    private String getQueryForEquipUnderLoss(DryArea area) {

        String sql = "SELECT T.*, CASE "
                + "WHEN Upper(T.pname) = 'AIRMOVER' THEN 'A' "
                + "ELSE  CASE "
                + " WHEN Upper(T.pname) = 'DEHUMIDIFIER' THEN 'D' "
                + "ELSE  CASE "
                + " WHEN Upper(T.pname) = 'RESCUEMAT' THEN 'R' "
                + "ELSE  CASE "
                + " WHEN Upper(T.pname) = 'AIRSCRUBBER' THEN 'S' "

                + "ELSE  CASE "
                + " WHEN Upper(T.pname) = 'HYGROMETERS' THEN 'S' "
                + "ELSE 'O'  END  END  END  END  END "
                + "AS LOG_CD "

                + "FROM   "
                + "(SELECT DISTINCT Group_concat(FP.propertyname)       AS PRNM, "
                + "Group_concat(CASE  "
                + " WHEN FP.propertyvalue THEN Replace(FP.propertyvalue, ',', '#') "

                + " ELSE FP.propertyvalue  END) "
                + "                  AS PRVL,"

                + "Replace(Group_concat(CASE  "
                + "WHEN Upper(FP.propertyname) = 'EQUIPMENTTYPE' THEN  FP.propertyvalue  "

                + "ELSE ''  END), ',', '') AS PNAME,"

                + " Replace(Group_concat(CASE  WHEN Upper(FP.propertyname) = 'LABEL'  THEN  FP.propertyvalue  ELSE ''  END), ',', '') AS LEBEL, "

                + "Replace(Group_concat(CASE  "
                + " WHEN Upper(FP.propertyname) = 'BARCODE'  THEN  FP.propertyvalue "

                + " ELSE ''  END), ',', '') AS BARCODE, "

                + "Replace(Group_concat(CASE  "
                + " WHEN Upper(FP.propertyname) = 'STARTEDAT' THEN  FP.propertyvalue  "
                + "ELSE ''  END), ',', '') AS START, "

                + "Replace(Group_concat(CASE  "
                + " WHEN Upper(FP.propertyname) = 'STOPPEDAT' THEN  FP.propertyvalue "

                + " ELSE ''  END), ',', '') AS STOP, "
                + "FO.NAME                             AS NAME, "
                + "FO.floorid, "
                + " FO.description                      AS LOG_NOTE, "
                + "FO.uniqueid                         AS GUID_TX, "
                + " CASE  "
                + "WHEN ( DG.log_cd = 'D' OR DG.log_cd = 'S'  OR log_cd = 'C' )  "

                + "AND Ifnull(dehus.NAME, '') <> '' THEN dehus.NAME  "
                + "ELSE Replace(Group_concat(CASE  "
                + "WHEN  Upper(FP.propertyname) = 'AIRMOVERTYPE' THEN "
                + " FP.propertyvalue  ELSE "

                + " CASE  WHEN Upper(FP.propertyname) = 'OTHERTYPE' THEN  FP.propertyvalue "
                + " ELSE ''  END "
                + " END), ',', '') END  "
                + " AS TYPE, "
                + "CASE  WHEN Length(DG.log_note) > 0 THEN DG.log_note ELSE ''  END  "
                + "AS DESC "

                + "FROM   floorobject FO "

                + " INNER JOIN floorobjectproperties FP ON FO.uniqueid = FP.parentid "

                + " INNER JOIN loss L "

                + " ON L.guid_tx = FO.parentid "

                + "LEFT JOIN dry_log AS DG "

                + " ON FO.uniqueid = DG.guid_tx "
                + "LEFT JOIN dehus "

                + " ON DG.guid_tx = dehus.parent_id_tx "
                + "AND ( Ifnull(dehus.active, '1') = '1' ) "
                + "WHERE  FO. [type] = 'Equipment' "

                + " AND L.guid_tx = ? "
                + "AND ( Ifnull(FO.active, '1') = '1' ) "

                + " GROUP  BY FP.parentid "
                + " ORDER  BY DG.log_cd ASC,  "
                + "FO.NAME, FP.propertyname = 'EquipmentType') AS T WHERE IFNULL(T.STOP,'')='' AND IFNULL(T.BARCODE,'') !='' ORDER  BY log_cd,Abs(Substr(NAME, 2)) ";
        return sql;
    }

    /**
     * Returns the master-table name for the barcode, limited to the current loss's franchise and
     * account, or an empty string when nothing matches or the query fails. Categories may belong
     * to that franchise or to SYSTEM. The seven bound values are franchise and account for each
     * category join, then barcode, franchise and account for the master row.
     */
    public String getEquipmentName(String barCode, DryArea area) {

        String sql = "SELECT EM.GUID_TX,"
                + "EM.BARCODE, "
                + "EM.LGR_NM AS EQUIP_NM,"
                + "IFNULL(PC.CODE, EM.ENTITY_CATEGORY_CODE) AS PARENT_CODE,"
                + "PC.NAME AS PARENT_NAME,"
                + "ifnull(C.CODE, EM.ENTITY_CATEGORY_CODE) AS ENTITY_CODE,"
                + "ifnull(C.NAME, EM.ENTITY_CATEGORY_NAME) AS ENTITY_NAME "
                + "FROM EquipmentMaster EM "
                + "LEFT JOIN AT_CATEGORIES PC ON EM.ENTITY_PARENT_CODE = PC.CODE "
                + "AND (PC.FRANID = ? OR PC.FRANID='SYSTEM')"
                + "AND PC.PRI_ACCT_CD=?"
                + "AND (IFNULL(PC.ACTIVE,'1')='1' OR UPPER(PC.ACTIVE)='TRUE') "
                + "LEFT JOIN AT_CATEGORIES C ON EM.ENTITY_CATEGORY_CODE = C.CODE "
                + "AND (C.FRANID = ? OR C.FRANID='SYSTEM') "
                + "AND C.PRI_ACCT_CD=? "
                + "AND (IFNULL(C.ACTIVE,'1')='1' OR UPPER(C.ACTIVE)='TRUE') "
                + "WHERE EM.BARCODE = ? "
                + "AND EM.FRANID = ? "
                + "AND EM.PRI_ACCT_CD=? "
                + "AND (IFNULL(EM.ACTIVE,'1')='1' OR UPPER(EM.ACTIVE)='TRUE') ";
        Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");

        String sfranchise = loss.get_franid();

        String priAcctCd = loss.get_pri_acct_cd();

        String equipName = "";
        Cursor crsr = null;
        try {
            SQLiteDatabase db = DBInitializer.getDbHelper()
                    .getWritableDatabase();
            crsr = db.rawQuery(sql, new String[]{sfranchise, priAcctCd,
                    sfranchise, priAcctCd, barCode, sfranchise, priAcctCd});
            if (crsr.moveToNext()) {
                equipName = crsr.getString(2);
            }
        } catch (Throwable ex) {
        } finally {
            GenericDAO.closeCursor(crsr);
        }

        return equipName;
    }

    /**
     * Created empty on first use; duplicateFound reads this list to skip barcodes already present.
     */
    public ArrayList<EquipmentMaster> eqMasters() {
        if (_eqmaster == null) {
            _eqmaster = new ArrayList<>();
        }
        return _eqmaster;
    }

    public ArrayList<ScannedPullOutEquipLayout> ScannedPullOutEquipLayouts() {
        if (_scPullEquipLayouts == null) {
            _scPullEquipLayouts = new ArrayList<>();
        }
        return _scPullEquipLayouts;
    }

    public ArrayList<ScannedEquipmentLayout> ScannedEquipLayouts() {
        if (_scEquipLayouts == null) {
            _scEquipLayouts = new ArrayList<>();
        }
        return _scEquipLayouts;
    }

    public LinearLayout containerLayout() {
        return _parentLayout;
    }

    /**
     * Remembers the container for containerLayout(), clears it, and adds each pull-out row in list
     * order.
     */
    public void loadPullEquipLayouts(LinearLayout llContainer2) {
        _parentLayout = llContainer2;
        llContainer2.removeAllViews();
        for (ScannedPullOutEquipLayout layout : ScannedPullOutEquipLayouts()) {
            setRowBackgroundResource(layout.Row());
            llContainer2.addView(layout.Row());
        }
    }

    /**
     * Same as loadPullEquipLayouts but for scanned rows; both set _parentLayout, so
     * containerLayout() returns whichever container was loaded last.
     */
    public void loadLayouts(LinearLayout llContainer2) {
        _parentLayout = llContainer2;
        llContainer2.removeAllViews();
        for (ScannedEquipmentLayout layout : ScannedEquipLayouts()) {
            setRowBackgroundResource(layout.Row());
            llContainer2.addView(layout.Row());
        }
    }

    /**
     * Stops every checked pull-out row by writing the current date to STOPPEDAT of the row's
     * parent id, without the dry-out rules that pullEquipment applies; unchecked rows keep
     * running.
     */
    public void pullEquipments() {
        if (ScannedPullOutEquipLayouts() != null) {
            for (ScannedPullOutEquipLayout layout : ScannedPullOutEquipLayouts()) {
                if (layout.barcodeControl().isChecked()) {
                    String[] args = new String[]{layout.ReadingRow().getfoPropsParentId()};
                    String sql = "UPDATE FLOOROBJECTPROPERTIES SET PROPERTYVALUE = '" + DateUtil.getCurrentDate() + "'" +

                            "WHERE UPPER(PROPERTYNAME) ='STOPPEDAT' AND PARENTID = ?";
                    DBInitializer.getDbHelper().tryExecute(sql, args);
                }
            }
        }
    }

    /**
     * updatePreviousRecord runs for the barcode before the new check-in row is written. That row
     * gets a fresh GUID, the current UTC time, the loss id, the record's category code, account
     * and franchise, and the supervisor id.
     */
    public void checkInAssets(final EquipmentMaster eqMaster, String status) {
        String guId = StringUtil.getGuid();
        String time = StringUtil.getUTCTime();
        String lossId = Utils.getKeyValue("LOSS_ID_KEY");
        final AssetTrackingUtils assetUtil = new AssetTrackingUtils(
                currentActivity());
        assetUtil.updatePreviousRecord(eqMaster.barCode());
        assetUtil.checkAssetIntoContainer(guId, lossId, eqMaster.entityCatCode(), "", "1", "1",
                eqMaster._priAcctCode, eqMaster._franId, SupervisorInfo.supervisor_id, "EQP", eqMaster.barCode(),
                status, time, "LOS", "LOS");
    }

    /**
     * Barcode-only check-in using the supervisor's account and franchise. A barcode with no stored
     * category code is first created as a new Equipment asset and checked in under the Equipment
     * category, without the previous-record update. Otherwise the stored category is used after
     * updatePreviousRecord.
     */
    private void checkInAssets(final String barCode, String status) {
        String guId = StringUtil.getGuid();
        String time = StringUtil.getUTCTime();
        String lossId = Utils.getKeyValue("LOSS_ID_KEY");
        final AssetTrackingUtils assetUtil = new AssetTrackingUtils(
                currentActivity());
        String entityCatenory = GenericDAO.getEntityCategoryCode(barCode);
        if (StringUtil.isEmpty(entityCatenory)) {
            AssetTrackingUtils.createNewEquipment(StringUtil.getGuid(), barCode, "Equipment", "Equipment");
            new AssetTrackingUtils(currentActivity()).checkAssetIntoContainer(guId, lossId,
                    "Equipment", "", "1", "1",
                    SupervisorInfo.supervisor_pri_acct_cd, SupervisorInfo.supervisor_franchise, SupervisorInfo.supervisor_id, "EQP", barCode,
                    status, time, "LOS", "LOS");
        } else {
            assetUtil.updatePreviousRecord(barCode);
            assetUtil.checkAssetIntoContainer(guId, lossId,
                    entityCatenory, "", "1", "1",
                    SupervisorInfo.supervisor_pri_acct_cd, SupervisorInfo.supervisor_franchise, SupervisorInfo.supervisor_id, "EQP", barCode,
                    status, time, "LOS", "LOS");
        }
    }

    public void saveEquipmentStatus(String barCode, String status) {
        // ExistingEquipLayouts() creates its list on demand and never returns null, so this check
        // passes and the check-in runs on every call.
        if (ExistingEquipLayouts() != null) {
            checkInAssets(barCode, status);
        }
    }

    private void setRowBackgroundResource(TableRow view) {
    }
}
