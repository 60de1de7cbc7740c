/*
 * Records a scanned third-party equipment item in a drying area of the local database, branching
 * on its actual type. addEquipment is the only public entry and does nothing if the barcode is
 * already used in the area. Every branch inserts one FLOOROBJECT row, placed at an offset from the
 * area's left/top position, plus one FLOOROBJECTPROPERTIES row per property keyed by that row's
 * UniqueId. Air scrubbers and dehumidifiers need a drying chamber and also get DRY_LOG and DEHUS
 * rows linked through one shared GUID. Afterwards the loss timestamp is refreshed and the
 * equipment's current location is stored, starting an upload task when the location is new or
 * changed.
 */
package com.fenrotix.mitigationphone.util.dashUtils;

import android.app.Activity;
import android.content.ContentValues;

import com.fenrotix.mitigationphone.EquipmentAddActivity4;
import com.fenrotix.mitigationphone.beans.FloorObject;
import com.fenrotix.mitigationphone.beans.LgrHumidity;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.beans.TPEUploadInfo;
import com.fenrotix.mitigationphone.beans.ThirdPartyCurrentLocation;
import com.fenrotix.mitigationphone.beans.ThirdPartyEquipment;
import com.fenrotix.mitigationphone.ui.ProgressScreenDialog;
import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.EquipmentUtils;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.floorplan.FloorPlanUtils;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds the activity and area for instances, but every worker method is static and takes the area,
 * activity and supervisor data as arguments or reads static SupervisorInfo fields.
 */
public class DashInventoryUtils {
    private String _url = Constants.SERIVCE_URL;
    private Activity _context;
    private String areaId;
    private ProgressScreenDialog _dialog;
    /**
     * Same object as _context, seen as the equipment add screen through the cast in the
     * constructor.
     */
    EquipmentAddActivity4 eq;


    /**
     * The cast means the activity must be an EquipmentAddActivity4; any other Activity throws
     * ClassCastException here.
     */
    public DashInventoryUtils(Activity context, String area_id) {
        this._context = context;
        eq = (EquipmentAddActivity4) context;
        areaId = area_id;

    }


    /**
     * Adds the four third-party identity keys to the map. Callers run it after filling the type,
     * barcode and time keys, and none of those share a name with these four, so nothing already in
     * the map is replaced.
     */
    private static void populatetTPEProperties(HashMap<String, String> properties, ThirdPartyEquipment thirdPartyEquipment) {
        properties.put("ThirdPartyEquipmentId", thirdPartyEquipment.getEqpUniqueId());
        properties.put("ThirdPartyEquipmentName", thirdPartyEquipment.getEqpName());
        properties.put("ThirdPartyEquipmentType", thirdPartyEquipment.getEqpType());
        properties.put("ThirdPartyEquipmentSource", thirdPartyEquipment.getEqpSource());
    }



    /**
     * Derives the next air mover name from the last floor object in the area: the text from the
     * first digit to the end is parsed and incremented, so "A7" gives "A8" and "A12" gives "A13".
     * With no earlier object the result is "A1". If the tail is not a plain integer, as in "A" or
     * "A3b", the parse throws, the catch leaves name as "", and "" is returned.
     */
    private static String getAmObjectName(String areaId) {
        String name = "";
        FloorObject floorObject = GenericDAO.getLastFloorObject(areaId);
        // Default used only when the lookup finds no floor object; once one exists, result is
        // replaced by name.
        String result = "A1";
        if (floorObject != null) {
            String lastName = StringUtil.toString(floorObject.get_name());
            if (lastName != null) {
                try {
                    // next index follows the digits of the last name
                    String textIndex = "";
                    for (int i = 0, n = lastName.length(); i < n; i++) {
                        char c = lastName.charAt(i);
                        if (Character.isDigit(c)) {
                            textIndex = lastName.substring(i, lastName.length());
                            break;
                        }
                    }
                    // Integer.parseInt("") throws, which is how names without digits end up in the
                    // catch with name still empty.
                    int amIndex = Integer.parseInt(textIndex) + 1;
                    name = "A" + String.valueOf(amIndex);
                } catch (Throwable ignored) {
                }
            } else {
                name = "A1";
            }
            result = name;
        }
        return result;
    }

    /**
     * Stores the new air mover count on the DRY_AREA row matched by GUID_TX, marking it DIRTY=1
     * and stamping UPDATE_DT and UPDATE_USER_ID from the current supervisor. Only the GUID is a
     * bound argument; any failure is swallowed, so the caller goes on whether or not the count was
     * saved.
     */
    private static void updateDryAreaAmCount(int amBaseEquipmentCount, String areaGuid) {
        String userId = SupervisorInfo.supervisor_id;
        String sql = "UPDATE DRY_AREA SET DIRTY=1,UPDATE_DT='" + StringUtil.getUTCTime2() + "',UPDATE_USER_ID='" + userId + "',AREA_ACT_AIR_MOV_NB='" + String.valueOf(amBaseEquipmentCount) + "' WHERE GUID_TX=?";
        try {
            DBInitializer.getDbHelper().tryExecute(sql, areaGuid);
        } catch (Throwable ignored) {
        }
    }


    /**
     * Same numbering rule as getAmObjectName, using the last rescue mat object and the "R/M"
     * prefix: "R/M3" gives "R/M4" because the slash and letters are skipped until the first digit.
     * Returns "R/M1" with no earlier object and "" when the tail after the first digit will not
     * parse.
     */
    private static String getFloorObjectNameForRM(String areaId) {
        String name = "";
        FloorObject floorObject = GenericDAO.getLastFloorObjectRM(areaId);
        String result = "R/M1";
        if (floorObject != null) {
            String lastName = StringUtil.toString(floorObject.get_name());
            if (lastName != null) {
                try {
                    // next index follows the digits of the last name
                    String textIndex = "";
                    for (int i = 0, n = lastName.length(); i < n; i++) {
                        char c = lastName.charAt(i);
                        if (Character.isDigit(c)) {
                            textIndex = lastName.substring(i, lastName.length());
                            break;
                        }
                    }
                    int amIndex = Integer.parseInt(textIndex) + 1;
                    name = "R/M" + String.valueOf(amIndex);
                } catch (Throwable ignored) {
                }
            } else {
                name = "R/M1";
            }
            result = name;
        }
        return result;
    }

    /**
     * Returns the number of the chamber's last air scrubber, or 0 when the stored value is null or
     * not numeric (Integer.parseInt throws NumberFormatException for both). The caller adds 1, so
     * the first scrubber in a chamber becomes number 1.
     */
    private static int getLastScrubberId(String chamberId) {
        int id = 0;
        try {
            id = Integer.parseInt(GenericDAO.getLastAirScubber(chamberId));
        } catch (NumberFormatException ne) {
            ne.printStackTrace();
        }
        return id;

    }

    /**
     * Name is "O" followed by the same index that createOterEquipmentRecord uses for the position
     * offset, so index 3 gives "O3".
     */
    private static String getFloorObjectNameForOthers(String areaId) {
        return "O" + GenericDAO.getLastIndexForOthers(areaId);
    }

    private static int getLastIndexForOthers(String areaId) {
        return GenericDAO.getLastIndexForOthers(areaId);
    }

    /**
     * Saves equipment whose type matched no named branch as one FLOOROBJECT row and its property
     * rows. The "Name" lookup and the offset below both call getLastIndexForOthers before the
     * insert, so they read the same index.
     */
    private static void createOterEquipmentRecord(ThirdPartyEquipment thirdPartyEquipment, String areaId) {

        ContentValues floorObjectValues = new ContentValues();
        String uniqueId = StringUtil.getGuid();

        floorObjectValues.put("UniqueId", uniqueId);
        floorObjectValues.put("Name", getFloorObjectNameForOthers(areaId));
        floorObjectValues.put("Description", "");

        // Base position comes from the area's own left/top. If the lookup gives null or an
        // unparsable value, the exception is caught and the offsets fall back to 0, or keep
        // whatever was assigned before the failure.
        FloorObject floorObject = GenericDAO.getLeftAndTop(areaId);
        int index = getLastIndexForOthers(areaId);

        int _left = 0;
        int _top = 0;

        try {
            _left = (int) Double.parseDouble(floorObject.get_leftValue());
            _top = (int) Double.parseDouble(floorObject.get_topValue());
            // Compound assignment on an int narrows the double sum: left 100 with index 3 becomes
            // (int)(100 + 3.3) = 103; top 50 becomes (int)(50 + 3.3 - 3.0) = 50.
            _left += index * 1.1;
            _top = (int) (_top + index * 1.1 - 3.0);
        } catch (Exception ignored) {

        }
        floorObjectValues.put("LeftValue", String.valueOf(_left));
        floorObjectValues.put("TopValue", String.valueOf(_top));
        int equipWidth = 0;
        int equipHeight = 0;
        String roomName = "Equipment";

        floorObjectValues.put("Width", String.valueOf(equipWidth));
        floorObjectValues.put("Height", String.valueOf(equipHeight));
        floorObjectValues.put("Type", roomName);
        floorObjectValues.put("ParentId", areaId);
        // The floor id is the parent of the area's DRY_AREA record; this lookup sits outside any
        // try, so an exception from it reaches addEquipment's caller.
        String floorId = GenericDAO.getDryArea(areaId, "1").get_parent_id_tx();
        floorObjectValues.put("FloorId", floorId);
        floorObjectValues.put("Length", String.valueOf(0));

        char active = '1';
        floorObjectValues.put("Active", String.valueOf(active));
        floorObjectValues.put("DIRTY", 1);
        floorObjectValues.put("CREATION_DT", StringUtil.getUTCTime2());
        floorObjectValues.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);

        try {
            DBHelper helper = DBInitializer.getDbHelper();
            // The FLOOROBJECT row goes in first; the property rows use its uniqueId as ParentId.
            // If this insert throws, the outer catch skips all property rows.
            helper.insertRow("FLOOROBJECT", floorObjectValues);
            HashMap<String, String> properties = new HashMap<String, String>();

            // The inner catch means a failure while reading the type fields still lets the
            // barcode, time and identity properties be written. EquipmentType falls back to
            // "OTHER", and OtherType and SubType share one value: the MICA subtype, or the
            // equipment's own type when that is empty.
            try {
                if (!StringUtil.isEmpty(thirdPartyEquipment.getMicaEquipType())) {
                    properties.put("EquipmentType", thirdPartyEquipment.getMicaEquipType());
                } else {
                    properties.put("EquipmentType", "OTHER");
                }
                String otherType = thirdPartyEquipment.getMicaEquipSubType();
                if (StringUtil.isEmpty(otherType)) {
                    otherType = thirdPartyEquipment.getEqpType();
                }
                properties.put("OtherType", otherType);
                properties.put("SubType", otherType);
                properties.put("Label", "");

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            properties.put("Barcode", StringUtil.toString(thirdPartyEquipment.getBarCodeText()));
            // startDate is simply the current moment; the repeated getTimeInMillis calls read the
            // same unchanged Calendar instance.
            Calendar c = Calendar.getInstance();
            long timeInMilli = c.getTimeInMillis();
            c.getTimeInMillis();
            timeInMilli = c.getTimeInMillis();
            Date startDate = new Date(timeInMilli);
            String stTime = StringUtil.formatDateSlashFormatted(startDate);
            String dryChamberGuid = GenericDAO.getDryingChamberGuidByAreaId(areaId);

            // StartedAt is left empty when the whole loss or this area's drying chamber is marked
            // dried out; StoppedAt is empty in every case.
            if (GenericDAO.isLossDriedOut() || GenericDAO.isChamberDriedOut(dryChamberGuid))
                stTime = "";
            properties.put("StartedAt", stTime);
            properties.put("StoppedAt", "");
            populatetTPEProperties(properties, thirdPartyEquipment);
            makeEntryToFloorObjectProps(uniqueId, floorId, properties);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Writes one FLOOROBJECTPROPERTIES row per map entry, all sharing one creation time and user
     * and marked DIRTY and Active. HashMap order is unspecified, so rows go in no fixed order, and
     * a failed insert is swallowed without stopping the rest.
     */
    private static void makeEntryToFloorObjectProps(String uniqueId, String floorId, HashMap<String, String> equipmentPropeties) {
        Iterator iterator = equipmentPropeties.keySet().iterator();
        String creationDate = StringUtil.getUTCTime2();
        String creationUser = SupervisorInfo.supervisor_id;

        while (iterator.hasNext()) {
            String floorObjectPropName = (String) iterator.next();
            String floorObjecPropValue = equipmentPropeties.get(floorObjectPropName);

            ContentValues floorObjectPropsValues = new ContentValues();
            floorObjectPropsValues.put("ParentId", uniqueId);
            floorObjectPropsValues.put("FloorId", floorId);
            floorObjectPropsValues.put("PropertyName", floorObjectPropName);
            floorObjectPropsValues.put("PropertyValue", floorObjecPropValue);
            floorObjectPropsValues.put("Active", "1");
            floorObjectPropsValues.put("CREATION_DT", creationDate);
            floorObjectPropsValues.put("CREATION_USER_ID", creationUser);
            floorObjectPropsValues.put("DIRTY", 1);
            try {
                DBHelper helper = DBInitializer.getDbHelper();
                helper.insertRow("FLOOROBJECTPROPERTIES", floorObjectPropsValues);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Inserts the scrubber's DRY_LOG row under the chamber: number 3 gives LOG_NM "S3" with LOG_CD
     * "S". GUID_TX is the guid that the DEHUS row uses as its parent and the FLOOROBJECT row uses
     * as its UniqueId, and LOG_ID_NB is the current time in milliseconds.
     */
    private static void makeEntryToDryLogForAs(int scrubberId, String guid,
                                               String parentId) {
        String scrubberName = "S" + scrubberId;
        ContentValues values = new ContentValues();
        values.put("LOG_ID_NB", Calendar.getInstance().getTimeInMillis());
        values.put("LOG_NM", scrubberName);
        values.put("LOG_CD", "S");
        values.put("GUID_TX", guid);
        values.put("PARENT_ID_TX", parentId);
        values.put("ACTIVE", "1");
        values.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
        values.put("CREATION_DT", StringUtil.getUTCTime2());

        DBHelper dbHelper = DBInitializer.getDbHelper();
        try {
            dbHelper.insertRow("DRY_LOG", values);
        } catch (Throwable t) {

        }
    }

    /**
     * Inserts the DEHUS row for an air scrubber under a fresh GUID of its own, with PARENT_ID_TX
     * pointing to the DRY_LOG guid. TYPE takes logCode ("S" from addEquipment) and NAME takes
     * equipType, which the caller fills with the MICA subtype.
     */
    private static void makeEntryToDehusForAs(int scrubberId, String guid,
                                              String equipType, String barCode, String areaId, String dehuId, String logCode) {

        String uniqueId = StringUtil.getGuid();

        ContentValues values = new ContentValues();
        values.put("GUID_TX", uniqueId);
        values.put("PARENT_ID_TX", guid);
        values.put("TYPE", logCode);
        values.put("NAME", equipType);
        values.put("NOTE", "");
        // Readings come from the stored humidity record for the MICA dehu id. Here LGR_VALUE takes
        // the record's lgr_hum_id_nb; when no record is found, all three reading columns are 0.
        LgrHumidity lgrHumidity = GenericDAO.getLgrHumidityForTpAirScrubber(dehuId);

        if (lgrHumidity != null) {
            values.put("LGR_VALUE", lgrHumidity.get_lgr_hum_id_nb());
            values.put("START_DEHU_READING", lgrHumidity.get_temp1());
            values.put("END_DEHU_READING", lgrHumidity.get_temp2());
        } else {
            values.put("LGR_VALUE", 0);
            values.put("START_DEHU_READING", 0);
            values.put("END_DEHU_READING", 0);

        }

        values.put("BARCODE", barCode);
        values.put("LABEL", "");
        values.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
        values.put("CREATION_DT", StringUtil.getUTCTime2());

        DBHelper dbHelper = DBInitializer.getDbHelper();
        try {
            dbHelper.insertRow("DEHUS", values);
        } catch (Throwable t) {

        }

    }

    /**
     * Creates the air scrubber's FLOOROBJECT row with UniqueId set to the shared DRY_LOG guid and
     * Name set to logCode plus number, such as "S3", then writes its property rows.
     */
    private static void makeEntryToFloorObjectForAs(String _uniqueID,
                                                    int scrubberId, int existRecordCount, String chamberId,
                                                    String areaId, String subType, String barCodeText,
                                                    String equpType, String name, String logCode, ThirdPartyEquipment thirdPartyEquipment) {

        FloorObject floorObject = GenericDAO.getLeftAndTop(areaId);

        int _left = 0;
        int _top = 0;
        String dehuName = StringUtil.toString(logCode);
        // Log codes starting with "D" sit at the computed top; any other code, including the "S"
        // passed for scrubbers, moves up 2 units.
        int placement = dehuName.startsWith("D") ? 0 : -2;

        try {
            _left = (int) Double.parseDouble(floorObject.get_leftValue());
            _top = (int) Double.parseDouble(floorObject.get_topValue());
            // Example: left 100, top 50, scrubber 2 gives left (int)(100 + 2.2) = 102 and top
            // (int)(50 + 2.2 - 2) = 50, so each later scrubber shifts down and right.
            _left += scrubberId * 1.1;
            _top = (int) (_top + scrubberId * 1.1 + placement);
        } catch (Exception ignored) {

        }

        ContentValues floorObjectValues = new ContentValues();
        floorObjectValues.put("UniqueId", _uniqueID);
        floorObjectValues.put("Name", logCode + String.valueOf(scrubberId));
        floorObjectValues.put("Description", "");
        floorObjectValues.put("LeftValue", _left);
        floorObjectValues.put("TopValue", _top);

        int equipWidth = 0;

        int equipHeight = 0;

        String roomName = "Equipment";
        floorObjectValues.put("Width", String.valueOf(equipWidth));
        floorObjectValues.put("Height", String.valueOf(equipHeight));
        floorObjectValues.put("Type", roomName);
        floorObjectValues.put("ParentId", areaId);
        floorObjectValues.put("DIRTY", 1);
        String floorId = GenericDAO.getDryArea(areaId, "1").get_parent_id_tx();
        floorObjectValues.put("FloorId", floorId);
        floorObjectValues.put("Length", String.valueOf(0));
        floorObjectValues.put("Active", "1");
        floorObjectValues.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
        floorObjectValues.put("CREATION_DT", StringUtil.getUTCTime2());

        try {
            DBHelper helper = DBInitializer.getDbHelper();
            helper.insertRow("FLOOROBJECT", floorObjectValues);

            HashMap<String, String> properties = new HashMap<String, String>();
            // A "DESICCANT" type or an empty type is stored as AIRSCRUBBER; any other type is kept
            // as given. SubType is only written when non-empty.
            if (!StringUtil.isEmpty(equpType)) {
                if ("DESICCANT".equalsIgnoreCase(equpType)) {
                    properties.put("EquipmentType", "AIRSCRUBBER");
                } else {
                    properties.put("EquipmentType", equpType);
                }
            } else {
                properties.put("EquipmentType", "AIRSCRUBBER");
            }

            if (!StringUtil.isEmpty(subType)) {
                properties.put("SubType", subType);
            }

            Calendar c = Calendar.getInstance();
            long timeInMilli = c.getTimeInMillis();
            c.getTimeInMillis();
            timeInMilli = c.getTimeInMillis();
            Date startDate = new Date(timeInMilli);
            String stTime = StringUtil.formatDateSlashFormatted(startDate);

            if (GenericDAO.isLossDriedOut() || GenericDAO.isChamberDriedOut(chamberId))
                stTime = "";

            properties.put("StartedAt", stTime);
            properties.put("StoppedAt", "");

            properties.put("Barcode", barCodeText);
            properties.put("Label", "");

            populatetTPEProperties(properties, thirdPartyEquipment);

            makeEntryToFloorObjectPropsForDehu(_uniqueID, floorId, properties);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Same row layout as makeEntryToFloorObjectProps, but CREATION_DT is read again for every row,
     * so the properties of one object can carry slightly different times.
     */
    private static void makeEntryToFloorObjectPropsForDehu(String uniqueId, String floorId, HashMap<String, String> equipmentPropeties) {

        Iterator iterator = equipmentPropeties.keySet().iterator();
        while (iterator.hasNext()) {
            String floorObjectPropName = (String) iterator.next();
            String floorObjecPropValue = equipmentPropeties.get(floorObjectPropName);

            ContentValues values = new ContentValues();
            values.put("ParentId", uniqueId);
            values.put("FloorId", floorId);
            values.put("PropertyName", floorObjectPropName);
            values.put("PropertyValue", floorObjecPropValue);
            values.put("Active", "1");
            values.put("CREATION_DT", StringUtil.getUTCTime2());
            values.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
            values.put("DIRTY", 1);

            try {
                DBHelper helper = DBInitializer.getDbHelper();
                helper.insertRow("FLOOROBJECTPROPERTIES", values);
            } catch (Throwable t) {
            }

        }
    }

    /**
     * Saves a dehumidifier as three linked rows: DRY_LOG, then DEHUS, then FLOOROBJECT, all tied
     * to one new guid. Its number is the chamber's last "D" number plus 1, so a chamber whose last
     * dehu is D4 gets 5, named with the equipment's own log code.
     */
    private static void saveDehuRecord(String areaId, String chamberId, ThirdPartyEquipment thirdPartyEquipment) {

        String guid = StringUtil.getGuid();
        int lastId = getLastDehuId(chamberId) + 1;

        try {

            String logCode = thirdPartyEquipment.getDehuLogCode();
            makeEntryToDryLog(lastId, guid, chamberId, logCode);
            // The integer goes in as the sequence number, while the MICA dehu id is passed
            // separately to find stored readings.
            makeEntryToDehus(lastId, guid,
                    thirdPartyEquipment.getMicaEquipSubType(), thirdPartyEquipment.getBarCodeText(), areaId, thirdPartyEquipment.getMicaDehuId(), logCode);
            makeEntryToFloorObject(guid, lastId, 1, chamberId, areaId,
                    thirdPartyEquipment.getMicaEquipSubType(), thirdPartyEquipment.getBarCodeText(), thirdPartyEquipment.getMicaEquipType(), thirdPartyEquipment.getEqpName(), logCode, thirdPartyEquipment);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Dehumidifier version of the scrubber floor object: same position formula and the same
     * "D"/other placement rule. A "DESICCANT" or empty type is stored here as DEHUMIDIFIER.
     */
    private static void makeEntryToFloorObject(String uniqueID, int dehuId, int existRecordCount, String chamberId, String areaId, String subType, String barCodeText, String equpType, String name, String logCode, ThirdPartyEquipment thirdPartyEquipment) {

        FloorObject floorObject = GenericDAO.getLeftAndTop(areaId);

        int _left = 0;
        int _top = 0;
        String dehuName = StringUtil.toString(logCode);
        int placement = dehuName.startsWith("D") ? 0 : -2;

        try {
            _left = (int) Double.parseDouble(floorObject.get_leftValue());
            _top = (int) Double.parseDouble(floorObject.get_topValue());
            // Example: left 100, top 50, dehu 5 with code "D" gives left (int)(100 + 5.5) = 105
            // and top (int)(50 + 5.5 + 0) = 55.
            _left += dehuId * 1.1;
            _top = (int) (_top + dehuId * 1.1 + placement);
        } catch (Exception ignored) {

        }

        ContentValues floorObjectValues = new ContentValues();
        floorObjectValues.put("UniqueId", uniqueID);
        floorObjectValues.put("Name", logCode + String.valueOf(dehuId));
        floorObjectValues.put("Description", "");
        floorObjectValues.put("LeftValue", _left);
        floorObjectValues.put("TopValue", _top);

        int equipWidth = 0;

        int equipHeight = 0;

        String roomName = "Equipment";
        floorObjectValues.put("Width", String.valueOf(equipWidth));
        floorObjectValues.put("Height", String.valueOf(equipHeight));
        floorObjectValues.put("Type", roomName);
        floorObjectValues.put("ParentId", areaId);
        floorObjectValues.put("DIRTY", 1);
        String floorId = GenericDAO.getDryArea(areaId, "1").get_parent_id_tx();
        floorObjectValues.put("FloorId", floorId);
        floorObjectValues.put("Length", String.valueOf(0));
        floorObjectValues.put("Active", "1");
        floorObjectValues.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
        floorObjectValues.put("CREATION_DT", StringUtil.getUTCTime2());

        try {
            DBHelper helper = DBInitializer.getDbHelper();
            helper.insertRow("FLOOROBJECT", floorObjectValues);

            HashMap<String, String> properties = new HashMap<String, String>();
            if (!StringUtil.isEmpty(equpType)) {
                if ("DESICCANT".equalsIgnoreCase(equpType)) {
                    properties.put("EquipmentType", "DEHUMIDIFIER");
                } else {
                    properties.put("EquipmentType", equpType);
                }
            } else {
                properties.put("EquipmentType", "DEHUMIDIFIER");
            }

            if (!StringUtil.isEmpty(subType)) {
                properties.put("SubType", subType);
            }

            Calendar c = Calendar.getInstance();
            long timeInMilli = c.getTimeInMillis();
            c.getTimeInMillis();
            timeInMilli = c.getTimeInMillis();
            Date startDate = new Date(timeInMilli);
            String stTime = StringUtil.formatDateSlashFormatted(startDate);

            if (GenericDAO.isLossDriedOut() || GenericDAO.isChamberDriedOut(chamberId))
                stTime = "";

            properties.put("StartedAt", stTime);
            properties.put("StoppedAt", "");

            properties.put("Barcode", barCodeText);
            properties.put("Label", "");

            populatetTPEProperties(properties, thirdPartyEquipment);

            makeEntryToFloorObjectPropsForDehu(uniqueID, floorId, properties);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Inserts the dehu's DRY_LOG row under the chamber: code "D" and number 5 give LOG_NM "D5".
     * GUID_TX is the guid shared with the DEHUS and FLOOROBJECT rows.
     */
    private static void makeEntryToDryLog(int dehuId, String guid,
                                          String parentGuid, String logCode) {
        String dehuName = logCode + String.valueOf(dehuId);

        ContentValues values = new ContentValues();
        values.put("LOG_ID_NB", Calendar.getInstance().getTimeInMillis());
        values.put("LOG_NM", dehuName);
        values.put("LOG_CD", logCode);
        values.put("GUID_TX", guid);
        values.put("PARENT_ID_TX", parentGuid);
        values.put("ACTIVE", "1");
        values.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
        values.put("CREATION_DT", StringUtil.getUTCTime2());

        DBHelper dbHelper = DBInitializer.getDbHelper();
        try {
            dbHelper.insertRow("DRY_LOG", values);
        } catch (Throwable t) {

        }

    }

    /**
     * Looks up the chamber's last number using the "D" code only. A null or non-numeric result
     * becomes 0, so the first dehu is numbered 1.
     */
    private static int getLastDehuId(String chamberId) {
        int id = 0;
        try {
            id = Integer.parseInt(GenericDAO.getLastDehuId(chamberId, "D"));
        } catch (NumberFormatException ne) {
            ne.printStackTrace();
        }

        return id;
    }

    /**
     * Inserts the DEHUS row for a dehumidifier. It differs from the scrubber variant by using the
     * third-party equipment lookup, storing ahm_nb as LGR_VALUE and lgr_hum_id_nb as DEHU_ID.
     * Without a stored record the readings are 0 and DEHU_ID is the string "0".
     */
    private static void makeEntryToDehus(int dehuId, String guid,
                                         String equpType, String barCodeText, String areaId, String dehuId1, String logCode) {

        String uniqueId = StringUtil.getGuid();

        ContentValues dehuValues = new ContentValues();
        dehuValues.put("GUID_TX", uniqueId);
        dehuValues.put("PARENT_ID_TX", guid);
        dehuValues.put("TYPE", logCode);
        dehuValues.put("NAME", equpType);
        dehuValues.put("NOTE", "");

        LgrHumidity lgrHumidity = GenericDAO.getLgrHumidityForTpEquipment(dehuId1);
        if (lgrHumidity != null) {
            dehuValues.put("LGR_VALUE", lgrHumidity.get_ahm_nb());
            dehuValues.put("START_DEHU_READING", lgrHumidity.get_temp1());
            dehuValues.put("END_DEHU_READING", lgrHumidity.get_temp2());
            dehuValues.put("DEHU_ID", lgrHumidity.get_lgr_hum_id_nb());
        } else {
            dehuValues.put("LGR_VALUE", 0);
            dehuValues.put("START_DEHU_READING", 0);
            dehuValues.put("END_DEHU_READING", 0);
            dehuValues.put("DEHU_ID", "0");
        }

        dehuValues.put("BARCODE", barCodeText);
        dehuValues.put("LABEL", "");
        dehuValues.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
        dehuValues.put("CREATION_DT", StringUtil.getUTCTime2());

        DBHelper dbHelper = DBInitializer.getDbHelper();
        try {
            dbHelper.insertRow("DEHUS", dehuValues);
        } catch (Throwable t) {

        }

    }

    /**
     * Entry point for placing a scanned item in an area. It stops at once if the barcode is
     * already used there. Otherwise it marks the equipment status and writes the rows for its
     * type. Only after that does it refresh the loss timestamp and current location, a step both
     * chamber checks skip when they return early.
     */
    public static void addEquipment(ThirdPartyEquipment thirdPartyEquipment, String areaId, Activity context, String siteId, String siteType) {
        if (GenericDAO.isTPEquipmentUsedInRoom(thirdPartyEquipment.getBarCodeText(), areaId)) {
            return;
        }
        // Types are compared case-insensitively. A null or unrecognised type matches none of the
        // named branches and is saved as other equipment.
        String mircaEquipType = thirdPartyEquipment.getActualType();
        // handle air mover add here.
        if ("AIRMOVER".equalsIgnoreCase(mircaEquipType)) {

            // The area's stored count goes up by one before writing, so 4 becomes 5. If the lookup
            // throws, the count stays 0 and 1 is written.
            int amBaseEquipmentCount = 0;
            try {
                amBaseEquipmentCount = GenericDAO.getAmCount(areaId);

            } catch (Throwable t) {
                t.printStackTrace();
            }
            amBaseEquipmentCount++;
            updateDryAreaAmCount(amBaseEquipmentCount, areaId);
            thirdPartyEquipment.setLogCode("A");

            EquipmentUtils.updateEquipmentStatus(thirdPartyEquipment.getBarCodeText());

            // Adding AirMover Equipments Info to the selected Room
            FloorObject floorObject = GenericDAO.getLeftAndTop(areaId);
            String airMoverGuid = StringUtil.getGuid();
            int _left = 0;
            int _top = 0;

            String floorId = GenericDAO.getDryArea(areaId, "1").get_parent_id_tx();
            // Placement index comes from the area's floor objects. Example: left 100, top 50,
            // index 4 gives left 104 and top (int)(50 + 4.4 + 2.0) = 56, so air movers sit lower
            // than scrubbers or other equipment at the same index.
            int index = FloorPlanUtils.getFloorObjectIndex(areaId);
            try {
                _left = (int) Double.parseDouble(floorObject.get_leftValue());
                _top = (int) Double.parseDouble(floorObject.get_topValue());
                _left += index * 1.1;
                _top = (int) (_top + index * 1.1 + 2.0);
            } catch (Exception ignored) {

            }
            // The name is read from the last air mover before the new row is inserted, so it comes
            // out one higher than the existing last number.
            String equipName = getAmObjectName(areaId);

            try {
                // All fifteen values are bound as strings. A failed insert is swallowed, and the
                // property rows below are still written for airMoverGuid.
                DBInitializer.getDbHelper().insertWithArgs("INSERT INTO FLOOROBJECT(UniqueId,Name,Description,LeftValue,TopValue,Width,Height,Type,ParentId,FloorId,Length,DIRTY,CREATION_USER_ID,CREATION_DT,Active) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", airMoverGuid, equipName, "", _left + "", _top + "", "0", "0", "Equipment", areaId, floorId, "0", "1", SupervisorInfo.supervisor_id, StringUtil.getUTCTime2(), "1");

            } catch (Throwable ignored) {
            }

            HashMap<String, String> properties = new HashMap<String, String>();
            properties.put("Barcode", thirdPartyEquipment.getBarCodeText());
            properties.put("Label", "");

            // AirMoverType falls back to "Other" and EquipmentType to "AIRMOVER" when the MICA
            // fields are empty.
            if (!StringUtil.isEmpty(thirdPartyEquipment.getMicaEquipSubType())) {
                properties.put("AirMoverType", thirdPartyEquipment.getMicaEquipSubType());
            } else {
                properties.put("AirMoverType", "Other");
            }

            if (!StringUtil.isEmpty(thirdPartyEquipment.getMicaEquipType())) {
                properties.put("EquipmentType", thirdPartyEquipment.getMicaEquipType());
            } else {
                properties.put("EquipmentType", "AIRMOVER");
            }
            Calendar c = Calendar.getInstance();
            long timeInMilli = c.getTimeInMillis();
            Date startDate = new Date(timeInMilli);
            String stTime = StringUtil.formatDateSlashFormatted(startDate);

            String dryChamberGuid = GenericDAO.getDryingChamberGuidByAreaId(areaId);
            // The chamber GUID may be empty for an air mover, since this branch does not require a
            // chamber; only the loss-wide and chamber dried-out checks decide whether StartedAt is
            // blank.
            if (GenericDAO.isLossDriedOut() || GenericDAO.isChamberDriedOut(dryChamberGuid))
                stTime = "";
            properties.put("StartedAt", stTime);
            properties.put("StoppedAt", "");
            populatetTPEProperties(properties, thirdPartyEquipment);
            // inserting values into FloorObjectProperties
            makeEntryToFloorObjectPropsForAm(airMoverGuid, floorId, properties);
        } else if ("RESCUEMAT".equalsIgnoreCase(mircaEquipType)) {

            // Rescue mats use the air mover placement and insert, but change no area count, get an
            // "R/M" name, and have no AirMoverType property.
            EquipmentUtils.updateEquipmentStatus(thirdPartyEquipment.getBarCodeText());

            // Adding rescue mat Equipments Info to the selected Room
            FloorObject floorObject = GenericDAO.getLeftAndTop(areaId);
            String floorObjectUniqId = StringUtil.getGuid();
            int _left = 0;
            int _top = 0;

            String floorId = GenericDAO.getDryArea(areaId, "1").get_parent_id_tx();
            int index = FloorPlanUtils.getFloorObjectIndex(areaId);
            try {
                _left = (int) Double.parseDouble(floorObject.get_leftValue());
                _top = (int) Double.parseDouble(floorObject.get_topValue());
                _left += index * 1.1;
                _top = (int) (_top + index * 1.1 + 2.0);
            } catch (Exception ignored) {

            }
            // Like the air mover name, this is derived before the insert, from the last existing
            // rescue mat.
            String equipName = getFloorObjectNameForRM(areaId);

            try {
                DBInitializer.getDbHelper().insertWithArgs("INSERT INTO FLOOROBJECT(UniqueId,Name,Description,LeftValue,TopValue,Width,Height,Type,ParentId,FloorId,Length,DIRTY,CREATION_USER_ID,CREATION_DT,Active) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", floorObjectUniqId, equipName, "", _left + "", _top + "", "0", "0", "Equipment", areaId, floorId, "0", "1", SupervisorInfo.supervisor_id, StringUtil.getUTCTime2(), "1");

            } catch (Throwable ignored) {
            }

            HashMap<String, String> properties = new HashMap<String, String>();

            properties.put("Barcode", thirdPartyEquipment.getBarCodeText());
            properties.put("Label", "");

            // EquipmentType falls back to "RESCUEMAT" when the MICA type is empty.
            if (!StringUtil.isEmpty(thirdPartyEquipment.getMicaEquipType())) {
                properties.put("EquipmentType", thirdPartyEquipment.getMicaEquipType());
            } else {
                properties.put("EquipmentType", "RESCUEMAT");
            }
            Calendar c = Calendar.getInstance();
            long timeInMilli = c.getTimeInMillis();
            Date startDate = new Date(timeInMilli);
            String stTime = StringUtil.formatDateSlashFormatted(startDate);

            String dryChamberGuid = GenericDAO.getDryingChamberGuidByAreaId(areaId);
            if (GenericDAO.isLossDriedOut() || GenericDAO.isChamberDriedOut(dryChamberGuid))
                stTime = "";
            properties.put("StartedAt", stTime);
            properties.put("StoppedAt", "");
            populatetTPEProperties(properties, thirdPartyEquipment);
            // inserting values into FloorObjectProperties
            makeEntryToFloorObjectPropsForAm(floorObjectUniqId, floorId, properties);
        } else if ("AIRSCRUBBER".equalsIgnoreCase(mircaEquipType)) {

            String guid = StringUtil.getGuid();
            // Scrubbers are logged per drying chamber, so an area outside any chamber cannot
            // receive one.
            String chamberIdOnAs = GenericDAO.getDryingChamberGuidByAreaId(areaId);
            if (StringUtil.isEmpty(chamberIdOnAs)) {
                Utils.showToast(context, "To add a air scrubber, area must be added to a drying chamber");
                // This early return also skips the equipment status, the loss timestamp and the
                // location update at the end of this method.
                return;
            }
            EquipmentUtils.updateEquipmentStatus(thirdPartyEquipment.getBarCodeText());
            // Example: the chamber's last scrubber is 2, so this one is 3 and gets DRY_LOG name
            // "S3" and floor object name "S3". The three inserts share guid, and a failure in one
            // is swallowed inside that helper, so the others still run.
            int lastId = getLastScrubberId(chamberIdOnAs) + 1;
            try {

                makeEntryToDryLogForAs(lastId, guid, chamberIdOnAs);

                makeEntryToDehusForAs(lastId, guid,
                        thirdPartyEquipment.getMicaEquipSubType(), thirdPartyEquipment.getBarCodeText(), areaId, thirdPartyEquipment.getMicaDehuId(), "S");
                makeEntryToFloorObjectForAs(guid, lastId, 1, chamberIdOnAs,
                        areaId, thirdPartyEquipment.getMicaEquipSubType(), thirdPartyEquipment.getBarCodeText(), thirdPartyEquipment.getMicaEquipType(), thirdPartyEquipment.getEqpName(), "S", thirdPartyEquipment);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if ("DEHUMIDIFIER".equalsIgnoreCase(mircaEquipType)) {
            String chamberId = GenericDAO.getDryingChamberGuidByAreaId(areaId);
            // As in the scrubber branch, returning here skips the equipment status, loss timestamp
            // and location updates below.
            if (StringUtil.isEmpty(chamberId)) {
                Utils.showToast(context, "To add a dehu, area must be added to a drying chamber");
                return;
            }

            EquipmentUtils.updateEquipmentStatus(thirdPartyEquipment.getBarCodeText());
            // Numbering, the three linked inserts and their placement all happen inside
            // saveDehuRecord.
            saveDehuRecord(areaId, chamberId, thirdPartyEquipment);

        } else {
            // other type equipment

            EquipmentUtils.updateEquipmentStatus(thirdPartyEquipment.getBarCodeText());
            // Other equipment needs no drying chamber; its name and offset come from the area's
            // "others" index.
            createOterEquipmentRecord(thirdPartyEquipment, areaId);
        }
        // Reached after any branch that did not return early: the loss timestamp is refreshed,
        // then the equipment's location is stored against the given site.
        Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
        updateTPECurrentLocationStatus(thirdPartyEquipment.getEqpUniqueId(), siteId, thirdPartyEquipment, siteType);
    }

    /**
     * Gathers supervisor, equipment and location fields into a TPEUploadInfo, with the loss id as
     * project id and the location's timestamp as the move time. It then hands the JSON, equipment
     * id and site id to a new TPEJsonUploadTask and starts it.
     */
    private static void createTPEUploadJson(ThirdPartyCurrentLocation thirdPartyCurrentLocation, ThirdPartyEquipment thirdPartyEquipment) {
        TPEUploadInfo tpeUploadInfo = new TPEUploadInfo();

        tpeUploadInfo.setPrimaryAccount(SupervisorInfo.supervisor_pri_acct_cd);
        tpeUploadInfo.setFranId(SupervisorInfo.supervisor_franchise);

        tpeUploadInfo.setEquipmentUniqueId(thirdPartyCurrentLocation.getEquipmentUniqueId());
        tpeUploadInfo.setEquipmentSource(thirdPartyEquipment.getEqpSource());
        tpeUploadInfo.setEquipmentId(thirdPartyEquipment.getEquipmentId());
        tpeUploadInfo.setEquipmentType(thirdPartyEquipment.getEquipmentTypeId());
        tpeUploadInfo.setEquipmentName(thirdPartyEquipment.getEqpName());
        tpeUploadInfo.setEquipmentType(thirdPartyEquipment.getEqpType());
        tpeUploadInfo.setBarCodeID(thirdPartyEquipment.getEqpSerial());
        tpeUploadInfo.setBarCodeText(thirdPartyEquipment.getBarCodeText());
        tpeUploadInfo.setMICAEquipmentType(thirdPartyEquipment.getMicaEquipType());
        tpeUploadInfo.setMICAEquipmentSubType(thirdPartyEquipment.getMicaEquipSubType());
        tpeUploadInfo.setProjectId(Utils.getKeyValue("LOSS_ID_KEY"));
        tpeUploadInfo.setSiteId(thirdPartyCurrentLocation.getSiteUniueId());
        tpeUploadInfo.setSiteType(thirdPartyCurrentLocation.getSiteType());
        tpeUploadInfo.setWhenMoved(thirdPartyCurrentLocation.getTimeStamp());
        tpeUploadInfo.setMoverFirstName(SupervisorInfo.supervisor_first_name);
        tpeUploadInfo.setMoverLastName(SupervisorInfo.supervisor_last_name);
        tpeUploadInfo.setEquipmentTypeId(thirdPartyEquipment.getEquipmentTypeId());
        String json = tpeUploadInfo.toJsonStrig();
        TPEJsonUploadTask tpeJsonUploadTask = new TPEJsonUploadTask(json, thirdPartyEquipment.getEqpUniqueId(), thirdPartyCurrentLocation.getSiteUniueId());
        tpeJsonUploadTask.execute("");
    }

    /**
     * Stores where the equipment now is and returns that location. With no record for this
     * equipment and site, a new row is inserted and uploaded.
     */
    private static ThirdPartyCurrentLocation updateTPECurrentLocationStatus(String thirdPartyEquipmentUniqueId, String siteUniqueId, ThirdPartyEquipment thirdPartyEquipment, String siteType) {
        ThirdPartyCurrentLocation thirdPartyCurrentLocation = GenericDAO.getThirdPartyLocationInfo(thirdPartyEquipmentUniqueId, siteUniqueId);

        if (thirdPartyCurrentLocation == null) {

            thirdPartyCurrentLocation = new ThirdPartyCurrentLocation();
            thirdPartyCurrentLocation.setEquipmentUniqueId(thirdPartyEquipmentUniqueId);
            thirdPartyCurrentLocation.setSiteUniueId(siteUniqueId);
            thirdPartyCurrentLocation.setSiteType(siteType);
            thirdPartyCurrentLocation.setTimeStamp(StringUtil.getUTCTime2());
            thirdPartyCurrentLocation.setTimeStampUtc(StringUtil.getUTCTime2());
            thirdPartyCurrentLocation.setSynched("0");
            thirdPartyCurrentLocation.setStatusUpdateUserName(SupervisorInfo.supervisor_name);
            thirdPartyCurrentLocation.setStatusUpdateUserFullName(SupervisorInfo.supervisor_first_name + " " + SupervisorInfo.supervisor_last_name);

            ContentValues contentValues = thirdPartyCurrentLocation.toContentValues();
            String[] whereClause = new String[]{thirdPartyEquipmentUniqueId};

            try {
                DBInitializer.getDbHelper().insertRow("ThirdPartyEquipmentCurrentLocations", contentValues);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            createTPEUploadJson(thirdPartyCurrentLocation, thirdPartyEquipment);

        } else {
            // Otherwise the record is fetched again with an empty site id. Only when that record
            // names a different site are its fields reset and saved as a new row with an upload.
            thirdPartyCurrentLocation = GenericDAO.getThirdPartyLocationInfo(thirdPartyEquipmentUniqueId, "");
            // Site ids are compared case-insensitively; when they match, nothing is written and no
            // upload starts.
            if (!thirdPartyCurrentLocation.getSiteUniueId().equalsIgnoreCase(siteUniqueId)) {
                thirdPartyCurrentLocation.setEquipmentUniqueId(thirdPartyEquipmentUniqueId);
                thirdPartyCurrentLocation.setSiteUniueId(siteUniqueId);
                thirdPartyCurrentLocation.setSiteType(siteType);
                thirdPartyCurrentLocation.setTimeStamp(StringUtil.getUTCTime2());
                thirdPartyCurrentLocation.setTimeStampUtc(StringUtil.getUTCTime2());
                thirdPartyCurrentLocation.setSynched("0");
                thirdPartyCurrentLocation.setStatusUpdateUserName(SupervisorInfo.supervisor_name);
                thirdPartyCurrentLocation.setStatusUpdateUserFullName(SupervisorInfo.supervisor_first_name + " " + SupervisorInfo.supervisor_last_name);

                ContentValues contentValues = thirdPartyCurrentLocation.toContentValues();
                try {
                    DBInitializer.getDbHelper().insertRow("ThirdPartyEquipmentCurrentLocations", contentValues);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                createTPEUploadJson(thirdPartyCurrentLocation, thirdPartyEquipment);
            }
        }
        return thirdPartyCurrentLocation;
    }

    /**
     * Used by the air mover and rescue mat branches. Each property becomes one parameterized
     * FLOOROBJECTPROPERTIES insert with a shared creation time and user and DIRTY and Active set
     * to "1". A failed row is skipped silently while the loop goes on.
     */
    private static void makeEntryToFloorObjectPropsForAm(String uniqueId, String floorId, HashMap<String, String> equipmentPropeties) {
        Iterator iterator = equipmentPropeties.keySet().iterator();
        String creationDate = StringUtil.getUTCTime2();
        String creationUser = SupervisorInfo.supervisor_id;

        while (iterator.hasNext()) {
            String floorObjectPropName = (String) iterator.next();
            String floorObjecPropValue = equipmentPropeties.get(floorObjectPropName);

            StringBuilder equipmentSql = new StringBuilder("INSERT INTO FLOOROBJECTPROPERTIES(ParentId,FloorId,PropertyName,PropertyValue,creation_dt,creation_user_id,DIRTY,Active)VALUES(?,?,?,?,?,?,?,?)");

            try {
                DBInitializer.getDbHelper().insertWithArgs(equipmentSql.toString(), uniqueId, floorId, floorObjectPropName, floorObjecPropValue, creationDate, creationUser, "1", "1");
            } catch (Throwable ignored) {
            }
        }

    }

}
