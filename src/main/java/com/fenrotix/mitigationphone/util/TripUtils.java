/*
 * Keeps the current loss's trip rows consistent and applies them to readings. updateTripInfo runs
 * a fixed sequence over TRIPTABLE: fill missing guids, keep one active row per start date,
 * recompute end dates, and renumber trips and types. It then copies each trip number absent from
 * TRIPINFO into that table. updateReadingData stamps trip, trip day and trip guid onto moisture
 * readings and dry-log details by matching their timestamps through
 * MitigationExceptionUtils.getTripAndTripDay. Most queries bind the stored LOSS_ID_KEY value while
 * some steps use the lossId argument, so both are expected to name the same loss.
 */
package com.fenrotix.mitigationphone.util;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class TripUtils {

    private static ArrayList<Trip> _trips;

    /**
     * Builds an UPDATE that stamps trip and trip day on active moisture readings whose point,
     * floor object, area and level are active and whose level belongs to lossId. With a null trip,
     * every such reading gets trip 1, day 1, with no time filter. Otherwise only readings whose
     * Timestamp lies inside the trip's inclusive window between its 24-hour start and end strings
     * change. All values are spliced into the SQL text rather than bound.
     */
    static String resetQueryMoisReading(String lossId, Trip trip) {
        String dateRangeCondition = "";
        int tripNumber = 1;
        int tripDay = 1;
        if (trip != null) {
            tripNumber = trip.CurrentTrip();
            tripDay = trip.TripDay();
            dateRangeCondition = " And (datetime(Timestamp) >= datetime('" + trip.MinDateString() + "')"
                    + " And datetime(Timestamp) <= datetime('" + trip.MaxDateString() + "'))";
        }

        return "UPDATE MOISTUREREADING SET TRIP = " + tripNumber + ", TRIPDAY = " + tripDay
                + " WHERE PARENTID  IN (SELECT MMP.UNIQUEID FROM MOISTUREMAPPINGPOINTS MMP INNER  JOIN FLOOROBJECT FO ON MMP.PARENTID = " +
                "FO.UNIQUEID AND IFNULL(FO.ACTIVE, '1') = '1' AND IFNULL(MMP.ACTIVE, '1') = '1' "
                + " INNER JOIN DRY_AREA DA ON da.guid_tx=fo.parentid " + " AND IFNULL(DA.ACTIVE, '1') = '1' INNER JOIN " +
                " DRY_LEVEL DL ON DA.PARENT_ID_TX = DL.GUID_TX AND IFNULL(DL.ACTIVE, '1') = '1' " +
                " WHERE DL.PARENT_ID_TX = '" + lossId + "') AND  IFNULL(ACTIVE, '1') = '1' " + dateRangeCondition;
    }

    /**
     * Same pattern for outside-log details of the loss's active outside logs, filtered on
     * LOG_DET_TS; a null trip resets all of them to trip 1, day 1.
     */
    static String resetQueryDryOutSideDet(String lossId, Trip trip) {
        String dateRangeCondition = "";
        int tripNumber = 1;
        int tripDay = 1;
        if (trip != null) {
            tripNumber = trip.CurrentTrip();
            tripDay = trip.TripDay();
            dateRangeCondition = " And (datetime(LOG_DET_TS) >= datetime('" + trip.MinDateString() + "')"
                    + " And datetime(LOG_DET_TS) <= datetime('" + trip.MaxDateString() + "'))";
        }

        return "UPDATE DRY_OUTSIDE_LOG_DETAIL SET TRIP = " + tripNumber + ", TRIPDAY = " + tripDay + " WHERE PARENT_ID_TX IN " +
                "(SELECT GUID_TX FROM DRY_OUTSIDE_LOG WHERE PARENT_ID_TX = '" + lossId + "' AND IFNULL(ACTIVE, '1') = '1' ) " +
                "AND IFNULL(ACTIVE, '1') = '1'" + dateRangeCondition;
    }


    /**
     * Same pattern for dry-log details whose dry log belongs to an active chamber of the loss,
     * filtered on LOG_DET_TS.
     */
    static String resetQueryDryLogDet(String lossId, Trip trip) {
        String dateRangeCondition = "";
        int tripNumber = 1;
        int tripDay = 1;
        if (trip != null) {
            tripNumber = trip.CurrentTrip();
            tripDay = trip.TripDay();
            dateRangeCondition = " And (datetime(LOG_DET_TS) >= datetime('" + trip.MinDateString() + "')"
                    + " And datetime(LOG_DET_TS) <= datetime('" + trip.MaxDateString() + "'))";
        }

        return "UPDATE DRY_LOG_DETAIL  SET TRIP = " + tripNumber + ", TRIPDAY = " + tripDay + " WHERE PARENT_ID_TX IN ( SELECT DL.GUID_TX" +
                " FROM DRY_LOG DL INNER JOIN DRY_CHAMBER DC ON DL.PARENT_ID_TX = DC.GUID_TX AND IFNULL(DC.ACTIVE, '1') = '1' AND IFNULL(DL.ACTIVE, '1') = '1' WHERE DC.PARENT_ID_TX = '" + lossId + "' ) " +
                "AND IFNULL(ACTIVE, '1') = '1' " + dateRangeCondition;
    }


    /**
     * Lazily creates one static list on first call, and every caller gets and mutates that same
     * instance.
     */
    public static ArrayList<Trip> Trips() {
        if (_trips == null)
            _trips = new ArrayList<Trip>();
        return _trips;
    }

    /**
     * True when at least one active TRIPINFO row has this trip number for the loss. Any exception
     * yields false, which makes updateTripInfo insert that trip.
     */
    private static boolean tripExists(int tripNumber, String lossId) {

        Cursor cur = null;
        boolean result = false;
        DBHelper helper = null;
        try {
            helper = DBInitializer.getDbHelper();
            String sql = "SELECT * FROM TRIPINFO WHERE TRIP=? AND LOSS_GUID=? AND ACTIVE='1'";
            cur = helper.getWritableDatabase().rawQuery(sql, new String[]{String.valueOf(tripNumber), lossId});

            while (cur.moveToNext()) {
                result = true;
            }

        } catch (Throwable e) {
            result = false;
        } finally {
            GenericDAO.closeCursor(cur);
        }


        return result;
    }

    /**
     * Gives each guid-less active trip in TRIPTABLE a guid. Because the query groups by TRIP, all
     * guid-less rows sharing a trip number receive the same new guid in one update.
     */
    private static void updateNullGuidsForTripTable(String lossGuid) {
        String sql = "";
        sql = "SELECT TRIP_TYPE,trip FROM TRIPTABLE WHERE LOSSID=? AND (IFNULL(ACTIVE,1)=1) AND (GUID_TX IS NULL OR LENGTH(GUID_TX)=0) GROUP BY TRIP ORDER BY TRIP";
        Cursor _t = null;
        DBHelper helper = null;
        String type = "";
        try {
            helper = DBInitializer.getDbHelper();
            _t = helper.getWritableDatabase().rawQuery(sql, new String[]{lossGuid});
            while (_t.moveToNext()) {
                type = _t.getString(0);
                ContentValues vals = new ContentValues();
                int tripDay = _t.getInt(1);

                if (StringUtil.isEmpty(type)) {
                    if (_t.getInt(1) == 1) {
                        vals.put("TRIP_TYPE", "I");
                    } else {
                        vals.put("TRIP_TYPE", "M");
                    }
                }

                vals.put("GUID_TX", StringUtil.getGuid());
                vals.put("ACTIVE", 1);
                String tripGuid = GenericDAO.getTripGuid(tripDay);
                // Matches on trip number as well as on the missing guid, so rows of other trips
                // and rows that already have a guid are left alone.
                helper.updateRow("TRIPTABLE", vals, "LOSSID=? AND (IFNULL(ACTIVE,1)=1) AND (GUID_TX IS NULL OR LENGTH(GUID_TX)=0) AND TRIP=?", lossGuid, String.valueOf(_t.getInt(1)));
            }
        } catch (Throwable ex) {
        } finally {
            GenericDAO.closeCursor(_t);
        }
    }


    // Each trip ends one second before the next one starts; the last trip ends 8 hours after its start.
    private static void rearrangeTripCounter_ver2(String lossId) {

        String sql = "";
        // Rows are read for the stored LOSS_ID_KEY value.
        String lossGuid = Utils.getKeyValue("LOSS_ID_KEY");
        sql = "SELECT GUID_TX,mindate,maxdate FROM TRIPTABLE WHERE LOSSID=? AND (IFNULL(ACTIVE,1)=1) order by mindate";
        Cursor cur = null;
        DBHelper helper = null;
        ArrayList<Trip> trips = new ArrayList<Trip>();
        try {
            helper = DBInitializer.getDbHelper();
            cur = helper.getWritableDatabase().rawQuery(sql, new String[]{lossGuid});
            while (cur.moveToNext()) {
                // A default Trip has trip 0, so setMinDate first derives a provisional end through
                // its TRIPINFO query; setMaxDate then replaces it with the stored value.
                Trip trip = new Trip();
                trip.setTripGuid(cur.getString(0));
                trip.setMinDate(DateUtil.convertToDate(cur.getString(1)));
                trip.setMaxDate(DateUtil.convertToDate(cur.getString(2)));
                trips.add(trip);
            }
        } catch (Throwable th) {

        } finally {
            GenericDAO.closeCursor(cur);
        }

        // A failed read leaves the list empty or partial, and the rewrite covers only what was
        // read; with no rows, nothing is written.
        if (trips.size() > 1) {
            // Walks from the last trip back to the second, writing each previous trip's end as
            // this trip's start minus one second. Example: starts 08:00:00, 14:00:00 and 20:00:00
            // give ends 13:59:59 and 19:59:59 for the first two.
            for (int i = trips.size() - 1; i > 0; i--) {
                Date currentStartDate = trips.get(i).MinDate();
                Date prevMaxDate = trips.get(i - 1).MaxDate();
                String prevTripGuid = trips.get(i - 1).getTripGuid();
                Calendar cal = Calendar.getInstance();
                cal.setTime(currentStartDate);
                cal.add(Calendar.SECOND, -1);
                currentStartDate = cal.getTime();
                String maxDate = DateUtil.formatTo24Hours(currentStartDate);

                DBHelper dbHelper = DBInitializer.getDbHelper();
                try {
                    ContentValues cv = new ContentValues();
                    cv.put("MAXDATE", maxDate);
                    // A failing update is ignored, and the loop goes on to the earlier trip.
                    dbHelper.updateRow("TRIPTABLE", cv, "GUID_TX=?", prevTripGuid);
                } catch (Throwable th) {
                }
            }
            // The last trip has no successor, so its end becomes start plus 8 hours; for example,
            // 20:00:00 gives 04:00:00 the next day.
            int lastTripIndex = trips.size() - 1;
            Date mindate = trips.get(lastTripIndex).MinDate();
            Calendar cal = Calendar.getInstance();
            cal.setTime(mindate);
            cal.add(Calendar.HOUR, 8);
            Date maxDate = cal.getTime();

            String lastTripGuid = trips.get(lastTripIndex).getTripGuid();
            String max = DateUtil.formatTo24Hours(maxDate);

            DBHelper dbHelper = DBInitializer.getDbHelper();
            try {
                ContentValues cv = new ContentValues();
                cv.put("MAXDATE", max);
                dbHelper.updateRow("TRIPTABLE", cv, "GUID_TX=?", lastTripGuid);
            } catch (Throwable th) {

            }
        } else if (trips.size() == 1) {
            // A single trip is handled like the last trip: start plus 8 hours.
            Date mindate = trips.get(0).MinDate();
            Calendar cal = Calendar.getInstance();
            cal.setTime(mindate);
            cal.add(Calendar.HOUR, 8);
            Date maxDate = cal.getTime();

            String lastTripGuid = trips.get(0).getTripGuid();
            String max = DateUtil.formatTo24Hours(maxDate);

            DBHelper dbHelper = DBInitializer.getDbHelper();
            try {
                ContentValues cv = new ContentValues();
                cv.put("MAXDATE", max);
                dbHelper.updateRow("TRIPTABLE", cv, "GUID_TX=?", lastTripGuid);
            } catch (Throwable th) {

            }
        }
    }

    /**
     * Renumbers the loss's active TRIPTABLE rows 1, 2, 3 and so on in start-date order, with
     * TRIPDAY equal to TRIP. It runs after mergeTrips, so only the surviving row for each start
     * date gets a number. This step binds the lossId argument.
     */
    private static void rearrangeTripCounter(String lossId) {

        String sql = "";
        sql = "SELECT GUID_TX,mindate,trip_type FROM TRIPTABLE WHERE LOSSID=? AND (IFNULL(ACTIVE,1)=1) order by mindate";
        Cursor cur = null;
        DBHelper helper = null;
        try {
            int tripNumber = 1;
            helper = DBInitializer.getDbHelper();
            cur = helper.getWritableDatabase().rawQuery(sql, new String[]{lossId});
            while (cur.moveToNext()) {
                ContentValues vals = new ContentValues();
                vals.put("TRIP", tripNumber);
                vals.put("TRIPDAY", tripNumber);
                String tripType = "M";
                if (tripNumber == 1) {
                    tripType = "I";
                } else {
                    tripType = StringUtil.isEmpty(cur.getString(2)) ? "M" : ("F".equalsIgnoreCase(cur.getString(2)) ? "F" : "M");
                }
                String query = "UPDATE TRIPTABLE SET TRIP=" + tripNumber + ",TRIPDAY=" + tripNumber + ",TRIP_TYPE='" + tripType + "' WHERE GUID_tX=?";

                // Each row is updated by guid while the cursor is still open; an exception stops
                // the renumbering at that row.
                helper.tryExecute(query, cur.getString(0));
                tripNumber++;
            }
        } catch (Throwable ex) {
        } finally {
            GenericDAO.closeCursor(cur);
        }
    }


    // Keeps only one active trip per distinct start date.
    private static void mergeTrips(String lossId) {

        String lossGuid = Utils.getKeyValue("LOSS_ID_KEY");
        String sql = "";


        sql = "SELECT MINDATE,GUID_TX FROM TRIPTABLE WHERE LOSSID=? AND (IFNULL(ACTIVE,1)=1) ORDER BY MINDATE";

        Cursor cur = null;
        DBHelper helper = null;
        try {

            // Keyed by the parsed Date, so rows whose MINDATE strings parse to the same instant
            // count as one. The first guid returned for each instant is kept.
            HashMap<Date, String> hm = new HashMap<Date, String>();


            helper = DBInitializer.getDbHelper();
            cur = helper.getWritableDatabase().rawQuery(sql, new String[]{lossGuid});
            while (cur.moveToNext()) {
                String date = cur.getString(0);
                String guid = StringUtil.toString(cur.getString(1));
                Date d = DateUtil.convertToDate(date);
                if (!hm.containsKey(d)) {
                    hm.put(d, guid);
                }
            }

            Iterator it = hm.keySet().iterator();

            // Deactivates every row of the loss, then reactivates only the kept guids, so the
            // active set is complete only once the loop below finishes. This uses the lossId
            // argument, while the read used LOSS_ID_KEY.
            helper.tryExecute("UPDATE TRIPTABLE SET ACTIVE=0 WHERE LOSSID=?", lossId);

            while (it.hasNext()) {
                Date dt = (Date) it.next();
                DateUtil.formatTo24Hours(dt);
                String guid = hm.get(dt);
                helper.tryExecute("UPDATE TRIPTABLE SET ACTIVE=1 WHERE  LOSSID=? AND GUID_TX=?", lossId, guid);

            }

        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            GenericDAO.closeCursor(cur);
        }
    }


    /**
     * Guids are filled first because the later steps update by GUID_TX. Merging comes before the
     * end-date and number recomputation so that removed duplicates take no part in them.
     */
    public static void updateTripInfo(String lossId) {

        updateNullGuidsForTripTable(lossId);
        mergeTrips(lossId);
        rearrangeTripCounter_ver2(lossId);
        rearrangeTripCounter(lossId);
        String sql = "";
        String lossGuid = Utils.getKeyValue("LOSS_ID_KEY");
        Cursor cur = null;
        DBHelper helper = null;
        sql = "SELECT TRIP,MIN(MINDATE) FROM TRIPTABLE WHERE LOSSID=? AND (IFNULL(ACTIVE,1)=1) GROUP BY TRIP ORDER BY TRIP";

        try {

            helper = DBInitializer.getDbHelper();
            cur = helper.getWritableDatabase().rawQuery(sql, new String[]{lossGuid});

            // Trip numbers already active in TRIPINFO are skipped, so repeated calls add only new
            // trip numbers and never update existing TRIPINFO rows.
            while (cur.moveToNext()) {
                if (tripExists(cur.getInt(0), lossId))
                    continue;

                // Re-reads the single grouped row for this trip number. With one MIN aggregate,
                // SQLite takes the bare columns from the row holding the earliest MINDATE.
                String sql_1 = "SELECT TRIP,MIN(MINDATE),TRIPDAY,MAXDATE,TRIP_TYPE,IFNULL(ACTIVE,1) FROM TRIPTABLE WHERE LOSSID=? AND TRIP=? AND (IFNULL(ACTIVE,1)=1) " +
                        "GROUP BY TRIP ORDER BY TRIP";
                Cursor _cur = helper.getWritableDatabase().rawQuery(sql_1, new String[]{Utils.getKeyValue("LOSS_ID_KEY"), String.valueOf(cur.getInt(0))});
                try {

                while (_cur.moveToNext()) {
                    ContentValues cv = new ContentValues();
                    cv.put("GUID_TX", StringUtil.getGuid());
                    cv.put("LOSS_GUID", Utils.getKeyValue("LOSS_ID_KEY"));
                    // TIMESTAMP gets the trip start, which Trip.getHourDiff later reads to size a
                    // trip's default length.
                    cv.put("TIMESTAMP", _cur.getString(1));
                    cv.put("TRIP", _cur.getInt(0));
                    cv.put("TRIPDAY", _cur.getInt(2));
                    cv.put("TRIP_TYPE", _cur.getInt(4));
                    cv.put("MINDATE", _cur.getString(1));
                    cv.put("MAXDATE", _cur.getString(3));
                    // ContentValues keeps one value per key, so this string replaces the integer
                    // put above.
                    cv.put("TRIP_TYPE", _cur.getString(4));
                    cv.put("ACTIVE", _cur.getInt(5));
                    helper.insertRow("TRIPINFO", cv);
                }
                } finally {
                    GenericDAO.closeCursor(_cur);
                }
            }

        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            GenericDAO.closeCursor(cur);
        }
    }

    /**
     * Selects id and timestamp of moisture readings under active points, floor objects and levels
     * of the loss bound to the single parameter.
     */
    private static String getMMReadingSql() {

        final String mmReading = "SELECT MR.UNIQUEID,MR.TIMESTAMP FROM MOISTUREREADING MR  INNER JOIN MoistureMappingPoints MPT ON MPT.UNIQUEID = MR.PARENTID " +
                " INNER JOIN FLOOROBJECT FO ON MPT.PARENTID=FO.UNIQUEID " +
                " INNER JOIN DRY_LEVEL DL ON FO.FLOORID=DL.GUID_TX  AND (MPT.ACTIVE='1' OR MPT.ACTIVE IS NULL) AND (FO.ACTIVE='1' OR FO.ACTIVE IS NULL)" +
                " AND (DL.ACTIVE='1' OR DL.ACTIVE IS NULL) AND DL.PARENT_ID_TX=?";
        return mmReading;
    }

    /**
     * Selects guid and timestamp of dry-log details under active logs and chambers of the loss.
     */
    private static String getDryLogSql() {

        final String dryLog = "SELECT DOL.GUID_TX,DOL.LOG_DET_TS FROM DRY_LOG_DETAIL DOL INNER JOIN DRY_LOG DL ON DL.GUID_TX=DOL.PARENT_ID_TX INNER JOIN DRY_CHAMBER DC ON DC.GUID_TX=DL.PARENT_ID_TX  AND (DL.ACTIVE='1' OR DL.ACTIVE IS NULL) AND (DC.ACTIVE='1' OR DC.ACTIVE IS NULL) AND DC.PARENT_ID_TX=?";
        return dryLog;
    }

    /**
     * Selects guid and timestamp of outside-log details under active outside logs of the loss.
     */
    private static String getOsLogSql() {
        final String osLog = "SELECT DOSL.GUID_TX,DOSL.LOG_DET_TS FROM DRY_OUTSIDE_LOG_DETAIL  DOSL INNER JOIN DRY_OUTSIDE_LOG DOL ON DOL.GUID_TX=DOSL.PARENT_ID_TX AND (DOL.ACTIVE='1' OR DOL.ACTIVE IS NULL) AND DOL.PARENT_ID_TX=?";
        return osLog;
    }


    /**
     * Stamps trips onto each reading table in turn. Each pass opens its own cursor and catches
     * errors raised while reading or updating, so such a failure in one pass does not stop the
     * next.
     */
    public static void updateReadingData() {

        updateOSLog();
        updateDryLog();
        updateMMReading();

    }

    public static void createTrips(String lossId) {

    }

    /**
     * For each reading of the loss, asks getTripAndTripDay for the trip and day matching its
     * timestamp, read from row 0 as trip then day.
     */
    private static void updateMMReading() {
        final String sql = getMMReadingSql();
        Cursor cur = null;
        DBHelper helper = null;
        try {
            helper = DBInitializer.getDbHelper();
            String lossId = Utils.getKeyValue("LOSS_ID_KEY");
            cur = helper.getWritableDatabase().rawQuery(sql, new String[]{lossId});
            while (cur.moveToNext()) {
                String timeStamp = cur.getString(1);

                int[][] tripsData = MitigationExceptionUtils.getTripAndTripDay(timeStamp);
                // Trip 0 means no match, and the reading keeps its current values.
                if (tripsData[0][0] == 0) {
                    continue;
                }
                ContentValues cv = new ContentValues();
                cv.put("TRIP", tripsData[0][0]);
                cv.put("TRIPDAY", tripsData[0][1]);
                // TRIPID is the guid GenericDAO returns for that trip number.
                cv.put("TRIPID", GenericDAO.getTripGuid(tripsData[0][0]));
                // An exception ends the loop, and rows already updated stay updated.
                helper.updateRow("MOISTUREREADING", cv, "UNIQUEID=?", cur.getString(0));
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            GenericDAO.closeCursor(cur);
        }
    }

    /**
     * Same stamping for dry-log details keyed by GUID_TX; any error ends the pass without logging.
     */
    private static void updateDryLog() {
        final String drySql = getDryLogSql();
        Cursor cur = null;
        DBHelper helper = null;
        try {
            String lossId = Utils.getKeyValue("LOSS_ID_KEY");
            helper = DBInitializer.getDbHelper();
            cur = helper.getWritableDatabase().rawQuery(drySql, new String[]{lossId});
            while (cur.moveToNext()) {
                String logTs = cur.getString(1);

                int[][] data = MitigationExceptionUtils.getTripAndTripDay(logTs);
                if (data[0][0] == 0) continue;
                ContentValues cv = new ContentValues();
                cv.put("TRIP", data[0][0]);
                cv.put("TRIPDAY", data[0][1]);
                cv.put("TRIPID", GenericDAO.getTripGuid(data[0][0]));
                helper.updateRow("DRY_LOG_DETAIL", cv, "GUID_TX=?", cur.getString(0));
            }
        } catch (Throwable ex) {
        } finally {
            GenericDAO.closeCursor(cur);
        }
    }

    private static void updateOSLog() {
        final String osSql = getOsLogSql();
        Cursor cur = null;
        String lossId = Utils.getKeyValue("LOSS_ID_KEY");
        // The helper is fetched outside the try, so an error here reaches updateReadingData, which
        // then skips the remaining passes.
        DBHelper helper = DBInitializer.getDbHelper();
        try {
            cur = helper.getWritableDatabase().rawQuery(osSql, new String[]{lossId});
            while (cur.moveToNext()) {
                String logTs = cur.getString(1);
                int[][] data = MitigationExceptionUtils.getTripAndTripDay(logTs);
                ContentValues cv = new ContentValues();
                if (data[0][0] == 0) continue;
                cv.put("TRIP", data[0][0]);
                cv.put("TRIPDAY", data[0][1]);
                cv.put("TRIPID", GenericDAO.getTripGuid(data[0][0]));
                helper.updateRow("DRY_OUTSIDE_LOG_DETAIL", cv, "GUID_TX=?", cur.getString(0));
            }
        } catch (Throwable ex) {
        } finally {
            GenericDAO.closeCursor(cur);
        }
    }
}
