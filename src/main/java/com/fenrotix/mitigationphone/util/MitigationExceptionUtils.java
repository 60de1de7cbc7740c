/*
 * Works out trip numbering for the current loss and builds the drying exception report, with the
 * moisture-map alert icon and the goal-attained test built on the same readings. The trip helpers
 * read TripTable and TRIPINFO. getTripAndTripDay1 takes the final trip's earliest start, the
 * highest trip and the highest trip day, and derives from a device time the trip and trip day it
 * belongs to. getAllExceptions turns the final trip's latest end time into a trip number that way,
 * then runs each check for that trip; several checks first read a configured message from
 * GenericDAO and return an empty list when it is empty, which switches them off. Each check
 * returns display strings built with separators such as "->", "@", "^" and "$", and the report
 * maps message text or a fixed label to those lists. Most SQL here is scoped to the loss id read
 * from Utils.getKeyValue("LOSS_ID_KEY") on every call, so the loss stored under that key decides
 * every result.
 */
package com.fenrotix.mitigationphone.util;

import android.database.Cursor;
import android.widget.ImageView;

import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.beans.DryArea;
import com.fenrotix.mitigationphone.beans.DryLog;
import com.fenrotix.mitigationphone.beans.DryLogDetail;
import com.fenrotix.mitigationphone.beans.FloorObjectProperties;
import com.fenrotix.mitigationphone.beans.MoistureMappingPoints;
import com.fenrotix.mitigationphone.beans.MoistureMeter;
import com.fenrotix.mitigationphone.beans.MoistureReading;
import com.fenrotix.mitigationphone.beans.TripTable;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.concurrent.TimeUnit;

/**
 * Has only static methods and no fields, so each call reads fresh state from the database and from
 * GenericDAO.
 */
public class MitigationExceptionUtils {

    /**
     * Returns the earliest MINDATE among the rows of the highest active trip of the loss: the
     * inner query finds that trip and the outer query takes the minimum over its rows. The result
     * is the empty string only when the query throws; with no matching rows the aggregate still
     * yields one row holding NULL, so the result is null.
     */
    public static String getMinDateForFinalTrip() {
        // IFNULL(ACTIVE,1)=1 counts rows whose ACTIVE is NULL as active, as the other TripTable
        // queries here do.
        String sql = "SELECT min(MINDATE) FROM TripTable WHERE TRIP=(" +
                "SELECT MAX(TRIP) FROM TripTable WHERE LOSSID=? AND (IFNULL(ACTIVE,1)=1) " +
                "AND (IFNULL(ACTIVE,1)=1)) AND LOSSID=? AND (IFNULL(ACTIVE,1)=1)";

        // The same loss id fills both placeholders, in the order they appear in the query.
        String[] args = {Utils.getKeyValue("LOSS_ID_KEY"), Utils.getKeyValue("LOSS_ID_KEY")};

        String date = "";
        Cursor c = null;
        try {
            c = (DBInitializer.getDbHelper()).getWritableDatabase().rawQuery(sql, args);
            if (c.moveToNext()) {
                date = c.getString(0);
            }
        } catch (Throwable e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return date;
    }

    /**
     * Finds the trip whose start lies within the configured range of strdate. It walks the loss's
     * active MINDATE values in ascending order and returns the first one within range on either
     * side; with a range of 3600, a start 1800 seconds before or after strdate matches. The
     * returned TripTable carries only the min date, and the result is null when nothing matches or
     * any step throws.
     */
    public static TripTable getTripTable(String strdate) {

        String sql = "SELECT MINDATE FROM  TRIPTABLE WHERE LOSSID=? AND IFNULL(ACTIVE,1)=1 order by mindate";
        String args[] = {Utils.getKeyValue("LOSS_ID_KEY")};

        Cursor c = null;
        TripTable trip = null;
        Date newDate = DateUtil.convertToDate(strdate);


        try {
            c = (DBInitializer.getDbHelper()).getWritableDatabase().rawQuery(sql, args);

            while (c.moveToNext()) {
                Date tripDate = DateUtil.convertToDate(c.getString(0));

                long diff = (newDate.getTime() - tripDate.getTime());


                // Truncates to whole seconds, so a gap of 1999 ms counts as 1 second.
                long secs = TimeUnit.MILLISECONDS.toSeconds(diff);


                // The config value is compared with seconds and is read again for every row;
                // Math.abs makes a start before or after strdate match alike.
                if (Math.abs(secs) <= GenericDAO.getTripRangeConfigValue()) {
                    trip = new TripTable();
                    // Returning from inside the loop stops at the first match in date order, and
                    // the finally block still closes the cursor.
                    trip.setMinDate(c.getString(0));
                    return trip;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            GenericDAO.closeCursor(c);
        }


        return trip;
    }

    /**
     * Highest active TRIP for the loss, or 0 when the query throws.
     */
    public static int getFinalTripValue() {
        String sql = "SELECT MAX(TRIP) FROM TripTable WHERE LOSSID=? AND (IFNULL(ACTIVE,1)=1)";
        String[] args = {Utils.getKeyValue("LOSS_ID_KEY")};

        int value = 0;
        Cursor c = null;
        try {
            c = (DBInitializer.getDbHelper()).getWritableDatabase().rawQuery(sql, args);
            if (c.moveToNext()) {
                value = c.getInt(0);
            }
        } catch (Throwable e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return value;
    }

    /**
     * Highest active TRIPDAY for the loss, taken apart from MAX(TRIP), so it need not come from
     * the same row as the final trip.
     */
    public static int getFinalTripDayValue() {
        String sql = "SELECT MAX(TRIPDAY) FROM TripTable WHERE LOSSID=? AND (IFNULL(ACTIVE,1)=1)";
        String[] args = {Utils.getKeyValue("LOSS_ID_KEY")};

        int value = 0;
        Cursor c = null;
        try {
            c = (DBInitializer.getDbHelper()).getWritableDatabase().rawQuery(sql, args);
            if (c.moveToNext()) {
                value = c.getInt(0);
            }
        } catch (Throwable e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return value;
    }

    /**
     * Latest MAXDATE over all active trips of the loss; getAllExceptions feeds it to
     * getLatestTrip. The empty string comes back only when the query throws.
     */
    public static String getMaxDateForFinalTrip() {
        String sql = "SELECT max(maxdate) FROM TripTable WHERE LOSSID=? AND (IFNULL(ACTIVE,1)=1)";
        String[] args = {Utils.getKeyValue("LOSS_ID_KEY")};
        String date = "";

        Cursor c = null;
        try {
            c = (DBInitializer.getDbHelper()).getWritableDatabase().rawQuery(sql, args);
            if (c.moveToNext()) {
                date = c.getString(0);
            }
        } catch (Throwable e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return date;
    }

    /**
     * Each call runs the whole getTripAndTripDay1 computation, so calling this and
     * getLatestTripDay for the same time repeats every trip query.
     */
    public static int getLatestTrip(String dateFromDevice) {
        int[][] tripandTripDay = getTripAndTripDay1(dateFromDevice);
        return tripandTripDay[0][0];
    }

    public static int getLatestTripDay(String dateFromDevice) {
        int[][] tripandTripDay = getTripAndTripDay1(dateFromDevice);
        return tripandTripDay[0][1];
    }


    /**
     * Finds the TRIPINFO row whose MINDATE..MAXDATE span contains the given time, after
     * reformatting that time with DateUtil.formatTo24Hours so it is compared as text against both
     * columns. Only the first matching row is read, and both values stay 0 when no row matches or
     * the query throws.
     */
    public static int[][] getTripAndTripDay(String dateFromDevice) {

        int[][] ret = new int[1][2];
        String dateTime = DateUtil.formatTo24Hours(DateUtil.convertToDate(dateFromDevice));

        String[] args = {dateTime, dateTime, Utils.getKeyValue("LOSS_ID_KEY")};

        ret[0][0] = 0;
        ret[0][1] = 0;

        Cursor c = null;
        try {
            // Unlike the TripTable queries, this one needs ACTIVE to equal '1', so rows with NULL
            // ACTIVE are left out; the loss column here is LOSS_GUID.
            c = (DBInitializer.getDbHelper()).getWritableDatabase().rawQuery("SELECT TRIP,TRIPDAY FROM TRIPINFO  WHERE ? >= MINDATE AND ? <=MAXDATE AND LOSS_GUID=? AND ACTIVE='1'", args);
            if (c.moveToNext()) {
                ret[0][0] = c.getInt(0);//trip value
                ret[0][1] = c.getInt(1);//trip day value
            }
        } catch (Throwable e) {
        } finally {
            GenericDAO.closeCursor(c);
        }
        return ret;
    }

    /**
     * Derives the trip and trip day that a reading taken at dateFromDevice belongs to, relative to
     * the final recorded trip. It starts from the highest trip and trip day and raises them by
     * elapsed time. Example: with highest trip 3 and trip day 2, a device time 30 hours after the
     * final trip's start gives 4 and 3, 10 hours later on the same calendar day gives 4 and 2, and
     * 5 hours later leaves 3 and 2.
     */
    public static int[][] getTripAndTripDay1(String dateFromDevice) {
        int[][] ret = new int[1][2];


        // The base is the earliest start of the highest trip, so elapsed time is measured from
        // when that trip began.
        String minDate = getMinDateForFinalTrip();
        // No start date means no trips yet, or a failed query, so both values are 0.
        if (StringUtil.isEmpty(minDate)) {
            ret[0][0] = 0;
            ret[0][1] = 0;
            return ret;
        }
        Date dbDate = StringUtil.parseStringDate(minDate);
        int trip = getFinalTripValue();
        int tripDay = getFinalTripDayValue();

        Date deviceDate = StringUtil.parseStringDate(dateFromDevice);
        // Calendar.getInstance uses the default time zone, so the day and month fields that
        // getDateDiffInDays reads follow the device's zone.
        Calendar deviceCal = Calendar.getInstance();
        Calendar dbcal = Calendar.getInstance();

        dbcal.setTime(dbDate);
        deviceCal.setTime(deviceDate);

        boolean isYearSame = isYearSame(dbcal, deviceCal);
        if (isYearSame) {


            // Argument order matters: the gap is device time minus database time, so a device time
            // before the trip start yields 0 or a negative count and falls to the else branch.
            int diffInDays = getDateDiffInDays(deviceCal, dbcal);
            if (diffInDays >= 1) { //if diff is at least 1 day then increment both trip and tripday

                tripDay = tripDay + 1;
                trip = trip + 1;

            } else {
                //same day: a new trip starts only if more than 8 hours have passed.

                dbcal.setTime(dbDate);
                long dbtimeMs = dbcal.getTime().getTime();

                Date date = deviceCal.getTime();
                long deviceTimeMs = date.getTime();

                // The threshold 1800 * 16 * 1000 is 28,800,000 ms. A negative gap, with the device
                // time before the trip start, never exceeds it, so neither value changes.
                long diff = (deviceTimeMs - dbtimeMs);
                if (diff > (1800 * 16 * 1000)) {
                    trip = trip + 1;
                }

            }


        } else {

            // A different year counts as a new trip day and a new trip, whatever the elapsed time.
            tripDay = tripDay + 1;
            trip = trip + 1;

        }

        // Row 0 holds the trip in column 0 and the trip day in column 1, the layout getLatestTrip
        // and getLatestTripDay read.
        ret[0][0] = trip;
        ret[0][1] = tripDay;


        return ret;
    }


    /**
     * Counts whole days from dbcal to deviceCal, with an adjustment when a calendar boundary is
     * crossed. The millisecond gap divided by 86,400,000 truncates toward zero, so 30 hours gives
     * 1 and -30 hours gives -1. When the count is below 1, a gap of more than 8 whole hours still
     * counts as one day if the device's month is later, or, when it is not, if the device's day of
     * month is later. Example: 20:00 to 06:00 the next day is 10 hours with a later day of month,
     * so the result is 1.
     */
    private static int getDateDiffInDays(Calendar deviceCal, Calendar dbcal) {
        Date deviceCalTime = deviceCal.getTime();
        Date dbcalTime = dbcal.getTime();
        long dateDiffMS = deviceCalTime.getTime() - dbcalTime.getTime();
        // 1000 * 60 * 60 * 24 is 86,400,000, which fits in an int; the long quotient is cast back
        // to int.
        int diffInDays = (int) (dateDiffMS / (1000 * 60 * 60 * 24));

        if (diffInDays < 1) {//less than a full day apart

            // deviceMonth holds Calendar.DATE, the day of month, and deviceCalMonth holds the
            // month; the branches compare them with dbcal's month and with dbdate.
            int deviceMonth = deviceCal.get(Calendar.DATE);
            int deviceCalMonth = deviceCal.get(Calendar.MONTH);
            int dbdate = dbcal.get(Calendar.DATE);

            if (deviceCalMonth > dbcal.get(Calendar.MONTH)) { //later month on the device counts as a new day after more than 8 hours
                //check device hours
                long dateDiffMSNew = deviceCal.getTime().getTime() - dbcalTime.getTime();
                // Truncated to whole hours, so a gap of 8 h 59 min gives 8 and fails the strict
                // test against 8.
                long hours = (dateDiffMSNew / (1000 * 60 * 60));
                if (hours > 8) {
                    diffInDays = 1;
                }
            } else {
                if (deviceMonth > dbdate) {
                    //check device hours
                    long dbdateMs = deviceCalTime.getTime();
                    long dateDiffMSNew = dbdateMs - dbcalTime.getTime();
                    long hours = (dateDiffMSNew / (1000 * 60 * 60));
                    if (hours > 8) {
                        diffInDays = 1;
                    }
                }
            }

        }
        return diffInDays;
    }


    /**
     * Builds the exception report for the latest trip, mapping message text or a fixed label to
     * its list of offending entries. A trip that GenericDAO.isTripExists does not confirm gives an
     * empty map before any check runs. The checks run in a fixed order and each adds its list only
     * when non-empty. HashMap keeps no insertion order, and two checks that share the same key
     * text overwrite one another, the later put winning.
     */
    public static HashMap<String, ArrayList<String>> getAllExceptions() {
        HashMap<String, ArrayList<String>> finalData = new HashMap<String, ArrayList<String>>();

        Calendar cal = Calendar.getInstance();
        long mills = cal.getTimeInMillis();
        StringUtil.formatDate(mills);
        //get trip value
        String maxDateForTrip = getMaxDateForFinalTrip();
        // Using MAXDATE as the device time measures it from the final trip's start, so the trip is
        // the final trip number, that number plus one, or 0 when no trip has a start date.
        int trip = getLatestTrip(maxDateForTrip);

        boolean isTripExists = GenericDAO.isTripExists(trip);


        if (!isTripExists) {
            return finalData;
        }
        ArrayList<String> data = null;

        /**
         * missing Psy Log Entry.
         */

        data = getPsychrometricReadingMissing(trip);
        if (data != null && data.size() > 0) {
            finalData.put(GenericDAO.getPsyLogMissingMessage(), data);
        }


        /**
         * Gd Below configured value
         */
        data = getDryChambersWhereGDBelow5(trip);
        if (data != null && data.size() > 0) {
            finalData.put(GenericDAO.getGdMessage(), data);
        }

        /**
         * inside wet temperature out of range
         */

        data = getDryingChambersWhereIwNotInRange(trip);
        if (data != null && data.size() > 0) {
            // A fixed label is the key here, not message text from GenericDAO.
            finalData.put("Inside(Wet) temperature out-of-range violation", data);
        }

        /**
         * inside wet RH below configured value
         */

        data = getDryChambersWhereInsideWetAboveAllowedGpp(trip);
        if (data != null && data.size() > 0) {
            finalData.put(GenericDAO.getInsideWetLessMessage(), data);
        }
        //inside wet above outside
        data = getDryChambersWhereIwIsAboveOutside(trip);
        if (data != null && data.size() > 0) {
            finalData.put(GenericDAO.getIwetAboveOut(), data);
        }

        //inside rh above allowed RH on day 2
        data = getDryChambersWhereDay2RhIsAbove40();
        if (data != null && data.size() > 0) {
            finalData.put(GenericDAO.getDay2Message("RHFIG"), data);
        }


        //inside gpp above allowed gpp on day 2
        data = getDryChambersWhereDay2GppIsAbove65();
        if (data != null && data.size() > 0) {
            finalData.put(GenericDAO.getDay2Message("GPPFIG"), data);
        }

        // The trip is used only by the guard against trips below 1; the area list itself has no
        // trip filter.
        data = getAreasWithNoPoints(trip);
        if (data != null && data.size() > 0) {
            finalData.put("Areas with no moisture point", data);
        }


        data = getMissingMMAreas(trip);
        if (data != null && data.size() > 0) {
            finalData.put(GenericDAO.getMMMissingOrIncreasingMessage("MOISTCREAD"), data);
        }

        //Moisture Meter % Reading Increasing
        data = getIncreasingMMAreas(trip);
        if (data != null && data.size() > 0) {
            GenericDAO.getMMMissingOrIncreasingMessage("MCREADDEC");
            // A fixed label is the key here, not message text.
            finalData.put("Moisture content reading not decreasing", data);
        }

        //Worst % Reading
        data = getWorstMMAreas(trip);
        if (data != null && data.size() > 0) {
            finalData.put(GenericDAO.getWorstContentReadingMessage(), data);
        }

        //Moisture Meter % Reading Wood / Non-Wood
        data = getMMAreasWhereReadingNotInRangeForDwAndNd(trip);
        if (data != null && data.size() > 0) {
            finalData.put(GenericDAO.getWoodNonWoodMessage(), data);
        }

        return finalData;
    }


    /**
     * Lists areas without a moisture point as "Level->Area@areaGuid", with the level name looked
     * up from the area's parent id. A trip below 1, meaning no trip could be derived, returns an
     * empty list before any lookup.
     */
    private static ArrayList<String> getAreasWithNoPoints(int trip) {
        ArrayList<String> result = new ArrayList<String>();
        if (trip < 1) {
            return result;
        }
        ArrayList<DryArea> areas = GenericDAO.getAreaListWithNoMoisturePoint();

        for (DryArea area : areas) {
            result.add(GenericDAO.getDryLevel(area.get_parent_id_tx()).get_level_nm() +
                    "->" + area.get_area_nm() + "@" + area.get_guid_tx());
        }
        return result;
    }


    /**
     * Psychrometric logs of open chambers with no log detail for the given trip.
     */

    public static ArrayList<String> getPsychrometricReadingMissing(int trip) {

        // Entries look like "Chamber->Log[Logger]@logGuid^D": the query returns literal '->', '@'
        // and '^' columns, so joining columns 0 to 6 builds the string. An empty
        // psychrometric-missing message switches the check off.
        ArrayList<String> finalList = new ArrayList<String>();
        //first get the chambers which is associated with trip,

        if (StringUtil.isEmpty(GenericDAO.getPsyLogMissingMessage())) {
            return finalList;
        }
        DBHelper dbhelper = DBInitializer.getDbHelper();
        String sql = "SELECT DISTINCT CHAMBER_NM,'->',LOG_NM,'@',DRY_LOG.GUID_TX,'^',DRY_LOG.LOG_CD FROM DRY_CHAMBER,DRY_LOG " +
                "WHERE DRY_LOG.PARENT_ID_TX=DRY_CHAMBER.GUID_TX AND DRY_CHAMBER.PARENT_ID_TX=?  " +
                "AND (DRY_CHAMBER.DRYOUTCONFIRM IS NULL OR" +
                " DRY_CHAMBER.DRYOUTCONFIRM='0') AND (DRY_CHAMBER.ACTIVE='1' OR DRY_CHAMBER.ACTIVE IS NULL) AND DRY_LOG.LOG_CD IN('D','I','C') AND (DRY_LOG.ACTIVE='1' " +
                "OR DRY_LOG.ACTIVE IS NULL)  AND DRY_LOG.GUID_TX NOT IN(SELECT PARENT_ID_TX FROM DRY_LOG_DETAIL WHERE " +
                "(DRY_LOG_DETAIL.ACTIVE='1' OR DRY_LOG_DETAIL.ACTIVE IS NULL) AND DRY_LOG_DETAIL.TRIP=?)";

        // Order matches the placeholders: loss id for the chamber parent, then the trip for the
        // detail subquery.
        String args[] = {Utils.getKeyValue("LOSS_ID_KEY"), String.valueOf(trip)};


        String logNm = null;
        Cursor c = null;
        try {
            c = (dbhelper.getWritableDatabase()).rawQuery(sql, args);
            while (c.moveToNext()) {

                //first see the dehumidifier's log code
                String logId = c.getString(4);


                // logNm is reset from the row every pass, so a logger suffix from one row never
                // carries into the next.
                logNm = c.getString(2);
                String loggerNm = "";
                // logCd stays empty if reading column 6 throws, which sends the row to the else
                // branch, where it is listed without the started and stopped test.
                String logCd = "";
                try {
                    logCd = c.getString(6);

                    //if log_cd is 'D' or 'C' then append logger nm to log nm.
                    if ("D".equals(logCd) || "C".equalsIgnoreCase(logCd)) {
                        // The logger name is appended as "[name]" only when GenericDAO returns a
                        // non-empty one.
                        loggerNm = GenericDAO.getLgrNameForDryLog(logId);
                        if (!StringUtil.isEmpty(loggerNm)) {
                            logNm += "[" + loggerNm + "]";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                System.out.println(logId);


                /*
                If open DH readings are missing this trip
				and the dehu is started but not stopped, then only add the exception.
				*/

                if ("D".equals(logCd) || "C".equalsIgnoreCase(logCd)) {
                    if (isDehuStopped(logId) == false) {
                        if (isDehuStarted(logId)) {
                            finalList.add(c.getString(0) + c.getString(1) + logNm + c.getString(3) + logId + c.getString(5) + c.getString(6));

                        }
                    }
                } else {

                    finalList.add(c.getString(0) + c.getString(1) + logNm + c.getString(3) + logId + c.getString(5) + c.getString(6));
                }


            }
        } catch (Throwable e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // Rows gathered before a failure are still returned, because the catch swallows the error
        // and ends the scan.
        return finalList;
    }


    /**
     * Dehumidifier logs whose GD is below the configured value for the given trip.
     */

    public static ArrayList<String> getDryChambersWhereGDBelow5(int trip) {

        ArrayList<String> finalList = new ArrayList<String>();
        // Selects D and C logs of open chambers of the loss that have an active detail for this
        // trip whose LOG_DET_GD is below the bound threshold.
        String sql = "SELECT DISTINCT CHAMBER_NM,'->',LOG_NM,'@',DRY_LOG.GUID_TX,'^',DRY_LOG.LOG_CD FROM DRY_CHAMBER,DRY_LOG " +
                "WHERE DRY_LOG.PARENT_ID_TX=DRY_CHAMBER.GUID_TX AND DRY_CHAMBER.PARENT_ID_TX=? " +
                "AND (DRY_CHAMBER.DRYOUTCONFIRM IS NULL OR DRY_CHAMBER.DRYOUTCONFIRM='0') " +
                "AND (DRY_CHAMBER.ACTIVE='1' OR DRY_CHAMBER.ACTIVE IS NULL) AND DRY_LOG.LOG_CD IN('D','C') " +
                "AND (DRY_LOG.ACTIVE='1' OR DRY_LOG.ACTIVE IS NULL) " +
                "AND DRY_LOG.GUID_TX IN(SELECT PARENT_ID_TX FROM DRY_LOG_DETAIL WHERE (DRY_LOG_DETAIL.ACTIVE='1' OR DRY_LOG_DETAIL.ACTIVE IS NULL) AND DRY_LOG_DETAIL.TRIP=?" +
                " AND DRY_LOG_DETAIL.LOG_DET_GD<?)";
        // The threshold is the last "|"-separated token of the GD message that parses as an
        // integer: "Low GD|5" gives 5, "A|3|x" gives 3, and a message with no integer token leaves
        // 0.
        int gdValue = 0;
        String gdMsg = GenericDAO.getGdMessage();//if gd is 5 then itll be like "MESSAGE|5"

        if (StringUtil.isEmpty(gdMsg)) {
            return finalList;
        }

        if (!StringUtil.isEmpty(gdMsg)) {
            StringTokenizer st = new StringTokenizer(gdMsg, "|");
            while (st.hasMoreTokens()) {
                String tokns = st.nextToken();
                try {
                    gdValue = Integer.parseInt(tokns);
                } catch (Exception e) {
                }
            }
        }

        // Order matches the placeholders: loss id, trip, then the GD threshold.
        String[] args = {Utils.getKeyValue("LOSS_ID_KEY"), String.valueOf(trip), String.valueOf(gdValue)};


        DBHelper dbhelper = DBInitializer.getDbHelper();
        Cursor c = null;
        String logNm = null;
        try {
            c = (dbhelper.getWritableDatabase()).rawQuery(sql, args);
            while (c.moveToNext()) {

                String loggerNm = "";
                String logCd = "";
                String logId = c.getString(4);
                //first see the dehumidifier's log code
                logNm = c.getString(2);

                try {
                    logCd = c.getString(6);

                    //if log_cd is 'D' or 'C' then append logger nm to log nm.
                    if ("D".equals(logCd) || "C".equalsIgnoreCase(logCd)) {
                        loggerNm = GenericDAO.getLgrNameForDryLog(logId);
                        if (!StringUtil.isEmpty(loggerNm)) {
                            logNm += "[" + loggerNm + "]";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Every row passes the same started-and-not-stopped test as in
                // getPsychrometricReadingMissing, since only D and C logs are selected here.
                if (isDehuStopped(logId) == false) {
                    if (isDehuStarted(logId)) {
                        finalList.add(c.getString(0) + c.getString(1) + logNm + c.getString(3) + logId + c.getString(5) + c.getString(6));
                    }
                }
            }
        } catch (Throwable e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return finalList;
    }


    /**
     * Inside logs whose RH is below the configured value for the given trip.
     */

    public static ArrayList<String> getDryChambersWhereInsideWetAboveAllowedGpp(int trip) {


        ArrayList<String> finalList = new ArrayList<String>();

        String inc_wet_msg = GenericDAO.getInsideWetLessMessage();
        if (StringUtil.isEmpty(inc_wet_msg)) {
            return finalList;
        }


        // The threshold is parsed as in the GD check: the last integer token of the message, or 0
        // if none parses.
        int iwValue = 0;
        StringTokenizer st = new StringTokenizer(inc_wet_msg, "|");
        if (!StringUtil.isEmpty(inc_wet_msg)) {
            String token;
            while (st.hasMoreTokens()) {
                token = st.nextToken();
                try {
                    iwValue = Integer.parseInt(token);
                } catch (Exception e) {
                }
            }
        }

        String sql = "SELECT DISTINCT CHAMBER_NM,'->',LOG_NM,'@',DRY_LOG.GUID_TX,'^',DRY_LOG.LOG_CD " +
                "FROM DRY_CHAMBER,DRY_LOG WHERE DRY_LOG.PARENT_ID_TX=DRY_CHAMBER.GUID_TX " +
                "AND DRY_CHAMBER.PARENT_ID_TX=? AND (DRY_CHAMBER.DRYOUTCONFIRM IS NULL " +
                "OR DRY_CHAMBER.DRYOUTCONFIRM='0')  " +
                "AND (DRY_CHAMBER.ACTIVE='1' OR DRY_CHAMBER.ACTIVE IS NULL) AND DRY_LOG.LOG_CD IN('I') " +
                "AND (DRY_LOG.ACTIVE='1' OR DRY_LOG.ACTIVE IS NULL) " +
                "AND DRY_LOG.GUID_TX IN(SELECT PARENT_ID_TX FROM DRY_LOG_DETAIL WHERE (DRY_LOG_DETAIL.ACTIVE='1' OR DRY_LOG_DETAIL.ACTIVE IS NULL) " +
                "AND DRY_LOG_DETAIL.TRIP=? AND DRY_LOG_DETAIL.LOG_DET_RH <?)";

        String args[] = {Utils.getKeyValue("LOSS_ID_KEY"), String.valueOf(trip), String.valueOf(iwValue)};

        DBHelper dbhelper = DBInitializer.getDbHelper();
        Cursor c = null;
        try {
            c = (dbhelper.getWritableDatabase()).rawQuery(sql, args);
            while (c.moveToNext()) {
                finalList.add(c.getString(0) + c.getString(1) + c.getString(2) + c.getString(3) + c.getString(4) + c.getString(5) + c.getString(6));
            }
        } catch (Throwable e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return finalList;
    }

    /**
     * Inside logs whose wet temperature is reported out of range for the given trip, one entry per chamber.
     */

    public static ArrayList<String> getDryingChambersWhereIwNotInRange(int trip) {
        // Column 7, the chamber guid, is selected so each row can load its chamber's logs and be
        // counted once per chamber.
        String sql = "SELECT DISTINCT CHAMBER_NM,'->',LOG_NM,'@',DRY_LOG.GUID_TX,'^',DRY_LOG.LOG_CD,DRY_CHAMBER.GUID_TX FROM DRY_CHAMBER,DRY_LOG " +
                "WHERE DRY_LOG.PARENT_ID_TX=DRY_CHAMBER.GUID_TX AND DRY_CHAMBER.PARENT_ID_TX=? " +
                "AND (DRY_CHAMBER.DRYOUTCONFIRM IS NULL OR DRY_CHAMBER.DRYOUTCONFIRM='0')  " +
                "AND (DRY_CHAMBER.ACTIVE='1' OR DRY_CHAMBER.ACTIVE IS NULL) AND DRY_LOG.LOG_CD IN('I') " +
                "AND (DRY_LOG.ACTIVE='1' OR DRY_LOG.ACTIVE IS NULL) " +
                "AND DRY_LOG.GUID_TX IN(SELECT PARENT_ID_TX FROM DRY_LOG_DETAIL " +
                "WHERE (DRY_LOG_DETAIL.ACTIVE='1' OR DRY_LOG_DETAIL.ACTIVE IS NULL) " +
                "AND DRY_LOG_DETAIL.TRIP=?)";

        String args[] = {Utils.getKeyValue("LOSS_ID_KEY"), String.valueOf(trip)};

        ArrayList<String> finalList = new ArrayList<String>();
        // Holds chamber guids already reported, giving one entry per chamber even when several of
        // its logs or details are out of range.
        ArrayList<String> uniqueIds = new ArrayList<String>();

        DBHelper dbhelper = DBInitializer.getDbHelper();
        Cursor c = null;
        try {
            c = (dbhelper.getWritableDatabase()).rawQuery(sql, args);
            while (c.moveToNext()) {
                //if inside wet not in range,
                String chmbr_id = c.getString(7);
                ArrayList<DryLog> logs = GenericDAO.getDryChamberLogs(chmbr_id, "1", "I");


                for (DryLog log : logs) {
                    ArrayList<DryLogDetail> details = GenericDAO.getLogDetails(log.get_guid_tx(), "1", trip);
                    for (DryLogDetail dryLogDetail : details) {

                        // The cast truncates toward zero, so 71.8 becomes 71 before the range
                        // check.
                        int iwtemp = (int) dryLogDetail.get_log_det_temp();

                        //a non-empty message means the inside wet temperature is out of range.
                        String in_wet_msg = GenericDAO.getInsideWetNotInRange(iwtemp, chmbr_id);
                        if (!StringUtil.isEmpty(in_wet_msg)) {
                            if (!uniqueIds.contains(chmbr_id)) {

                                // Once a chamber is in uniqueIds, its later rows are still scanned
                                // but never added again.
                                finalList.add(c.getString(0) + c.getString(1) + c.getString(2) + c.getString(3) + c.getString(4) + c.getString(5) + c.getString(6));
                                uniqueIds.add(chmbr_id);
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return finalList;
    }


    public static ArrayList<String> getDryChambersWhereIwIsAboveOutside(int trip) {
        return new ArrayList<String>();
    }

    /**
     * Logs whose day 2 RH is above the configured value.
     *
     * @return
     */


    public static ArrayList<String> getDryChambersWhereDay2RhIsAbove40() {

        ArrayList<String> finalList = new ArrayList<String>();

        String relHum_msg = GenericDAO.getDay2Message("RHFIG");
        if (StringUtil.isEmpty(relHum_msg)) {
            return finalList;
        }

        // The threshold is the last integer token of the message; e.g. "RH high|40" gives 40, and
        // 0 if no token parses.
        int rhValue = 0;
        StringTokenizer st = new StringTokenizer(relHum_msg, "|");

        String tok;
        while (st.hasMoreTokens()) {
            tok = st.nextToken();
            try {
                rhValue = Integer.parseInt(tok);
            } catch (Exception e) {
            }
        }

        String sql = "SELECT DISTINCT CHAMBER_NM,'->',LOG_NM,'@',DRY_LOG.GUID_TX,'^',DRY_LOG.LOG_CD FROM DRY_CHAMBER,DRY_LOG " +
                "WHERE DRY_LOG.PARENT_ID_TX=DRY_CHAMBER.GUID_TX AND DRY_CHAMBER.PARENT_ID_TX=? " +
                "AND (DRY_CHAMBER.DRYOUTCONFIRM IS NULL OR DRY_CHAMBER.DRYOUTCONFIRM='0')  " +
                "AND (DRY_CHAMBER.ACTIVE='1' OR DRY_CHAMBER.ACTIVE IS NULL) AND DRY_LOG.LOG_CD IN('D','I','C') AND (DRY_LOG.ACTIVE='1' OR DRY_LOG.ACTIVE IS NULL) " +
                "AND DRY_LOG.GUID_TX IN(SELECT PARENT_ID_TX FROM DRY_LOG_DETAIL WHERE (DRY_LOG_DETAIL.ACTIVE='1' OR DRY_LOG_DETAIL.ACTIVE IS NULL) " +
                "AND DRY_LOG_DETAIL.TRIPDAY=2 AND DRY_LOG_DETAIL.LOG_DET_RH>?)";

        String args[] = {Utils.getKeyValue("LOSS_ID_KEY"), String.valueOf(rhValue)};


        DBHelper dbhelper = DBInitializer.getDbHelper();

        Cursor c = null;
        String logNm = null;
        try {
            c = (dbhelper.getWritableDatabase()).rawQuery(sql, args);
            while (c.moveToNext()) {
                String logId = c.getString(4);

                logNm = c.getString(2);
                String loggerNm = "";
                String logCd = "";
                try {
                    logCd = c.getString(6);

                    //if log_cd is 'D' or 'C' then append logger nm to log nm.
                    if ("D".equals(logCd) || "C".equalsIgnoreCase(logCd)) {
                        loggerNm = GenericDAO.getLgrNameForDryLog(logId);
                        if (!StringUtil.isEmpty(loggerNm)) {
                            logNm += "[" + loggerNm + "]";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (isDehuStopped(logId) == false) {
                    if (isDehuStarted(logId)) {
                        finalList.add(c.getString(0) + c.getString(1) + logNm + c.getString(3) + logId + c.getString(5) + c.getString(6));
                    }
                }
            }
        } catch (Throwable e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return finalList;
    }

    /**
     * Inside logs whose day 2 GPP is above the configured value.
     */

    public static ArrayList<String> getDryChambersWhereDay2GppIsAbove65() {


        ArrayList<String> finalList = new ArrayList<String>();

        String gpp_msg = GenericDAO.getDay2Message("GPPFIG");

        if (StringUtil.isEmpty(gpp_msg)) {
            return finalList;
        }

        // The threshold is the last integer token of the message; e.g. "GPP high|65" gives 65, and
        // 0 if no token parses.
        int gppValue = 0;
        StringTokenizer st = new StringTokenizer(gpp_msg, "|");

        String tok;
        while (st.hasMoreTokens()) {
            tok = st.nextToken();
            try {

                gppValue = Integer.parseInt(tok);
            } catch (Exception e) {
            }
        }

        String sql = "SELECT DISTINCT CHAMBER_NM,'->',LOG_NM,'@',DRY_LOG.GUID_TX,'^',DRY_LOG.LOG_CD FROM DRY_CHAMBER,DRY_LOG WHERE DRY_LOG.PARENT_ID_TX=DRY_CHAMBER.GUID_TX " +
                "AND DRY_CHAMBER.PARENT_ID_TX=? AND (DRY_CHAMBER.DRYOUTCONFIRM IS NULL OR DRY_CHAMBER.DRYOUTCONFIRM='0')   " +
                "AND (DRY_CHAMBER.ACTIVE='1' OR DRY_CHAMBER.ACTIVE IS NULL) AND DRY_LOG.LOG_CD IN('I') " +
                "AND (DRY_LOG.ACTIVE='1' OR DRY_LOG.ACTIVE IS NULL) AND DRY_LOG.GUID_TX IN(SELECT PARENT_ID_TX FROM DRY_LOG_DETAIL " +
                "WHERE (DRY_LOG_DETAIL.ACTIVE='1' OR DRY_LOG_DETAIL.ACTIVE IS NULL) AND DRY_LOG_DETAIL.TRIPDAY=2 AND DRY_LOG_DETAIL.LOG_DET_GPP>?)";


        String args[] = {Utils.getKeyValue("LOSS_ID_KEY"), String.valueOf(gppValue)};


        DBHelper dbhelper = DBInitializer.getDbHelper();

        Cursor c = null;
        String logNm = null;
        try {
            c = (dbhelper.getWritableDatabase()).rawQuery(sql, args);
            while (c.moveToNext()) {

                String logId = c.getString(4);
                //first see the dehumidifier's log code
                logNm = c.getString(2);

                String loggerNm = "";
                String logCd = "";
                try {
                    logCd = c.getString(6);

                    //if log_cd is 'D' or 'C' then append logger nm to log nm.
                    if ("D".equals(logCd) || "C".equalsIgnoreCase(logCd)) {
                        loggerNm = GenericDAO.getLgrNameForDryLog(logId);
                        if (!StringUtil.isEmpty(loggerNm)) {
                            logNm += "[" + loggerNm + "]";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (isDehuStopped(logId) == false) {


                    if (isDehuStarted(logId)) {

                        finalList.add(c.getString(0) + c.getString(1) + logNm + c.getString(3) + logId + c.getString(5) + c.getString(6));
                    }
                }
            }
        } catch (Throwable e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return finalList;
    }

    /**
     * Passes the log guid straight to Utils.isDehuStarted as the id.
     */
    public static boolean isDehuStarted(String logId) {
        return Utils.isDehuStarted(logId);

    }

    /**
     * Moisture points with no reading for the given trip, in areas with cat and class assigned.
     *
     * @param trip
     * @return
     */

    public static ArrayList<String> getMissingMMAreas(int trip) {
        ArrayList<String> finalList = new ArrayList<String>();

        String msg = GenericDAO.getMMMissingOrIncreasingMessage("MOISTCREAD");
        if (StringUtil.isEmpty(msg)) {
            return finalList;
        }
        // Joins level, area, floor object and moisture point for the loss, keeping rows active at
        // every level and points whose removed flag is '0', NULL or 'false' in any letter case.
        String sql = "SELECT DISTINCT DL.LEVEL_NM,DA.AREA_NM,FO.NAME,MPO.POINT_TX,MPO.UNIQUEID,DA.GUID_TX FROM DRY_LEVEL DL,DRY_AREA DA,FLOOROBJECT FO,MOISTUREMAPPINGPOINTS MPO " +
                "WHERE MPO.PARENTID=FO.UNIQUEID AND FO.PARENTID=DA.GUID_TX AND DA.PARENT_ID_TX=DL.GUID_TX AND DL.PARENT_ID_TX=? and (dl.active='1' or dl.active is null) " +
                "and (da.active='1' or da.active is null) and (fo.active='1' or fo.active is null) and (mpo.removed='0' or mpo.removed is null OR upper(mpo.removed)='FALSE') " +
                "and (mpo.active='1' or mpo.active is null) ";

        String args[] = {Utils.getKeyValue("LOSS_ID_KEY")};
        Cursor c = null;
        try {
            c = (DBInitializer.getDbHelper()).getWritableDatabase().rawQuery(sql, args);

            while (c.moveToNext()) {

                // GenericDAO decides whether a reading exists from the point's unique id and the
                // trip.
                if ((GenericDAO.isMoistureReadingExists(c.getString(4), trip) == false)) {

                    //only log the exception if the area has cat and class assigned.
                    String areaId = c.getString(5);
                    if (areaHasCatClass(areaId)) {
                        // Entry format is "Level->Area->Object->Point@areaGuid$PointM", e.g.
                        // "L1->Kitchen->Wall 2->P3@g1$P3M"; the point text appears twice.
                        finalList.add(c.getString(0) + "->" + c.getString(1) + "->" + c.getString(2) + "->" + c.getString(3) + "@" + c.getString(5) + "$" + c.getString(3) + "M");
                    }
                }
            }
        } catch (Throwable e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return finalList;
    }


    /**
     * Moisture points whose reading increased since the last trip, in areas with cat and class assigned.
     *
     * @param trip
     * @return
     */

    public static ArrayList<String> getIncreasingMMAreas(int trip) {
        ArrayList<String> finalList = new ArrayList<String>();

        String msg = GenericDAO.getMMMissingOrIncreasingMessage("MCREADDEC");
        if (StringUtil.isEmpty(msg)) {
            return finalList;
        }

        String sql = "SELECT DISTINCT DL.LEVEL_NM,DA.AREA_NM,FO.NAME,MPO.POINT_TX,MPO.UNIQUEID,DA.GUID_TX FROM DRY_LEVEL DL,DRY_AREA DA,FLOOROBJECT FO,MOISTUREMAPPINGPOINTS MPO " +
                "WHERE MPO.PARENTID=FO.UNIQUEID AND FO.PARENTID=DA.GUID_TX AND DA.PARENT_ID_TX=DL.GUID_TX AND DL.PARENT_ID_TX=? and (dl.active='1' or dl.active is null) " +
                "and (da.active='1' or da.active is null) and (fo.active='1' or fo.active is null) and (mpo.removed='0' or mpo.removed is null OR upper(mpo.removed)='FALSE') " +
                "and (mpo.active='1' or mpo.active is null) ";

        String args[] = {Utils.getKeyValue("LOSS_ID_KEY")};
        Cursor c = null;
        try {
            c = (DBInitializer.getDbHelper()).getWritableDatabase().rawQuery(sql, args);

            while (c.moveToNext()) {

                boolean isReadingIncreasing = false;

                String point_uniqueid = c.getString(4);

                // Only points with a reading for this trip are compared; the previous reading is
                // found from the current reading's timestamp.
                MoistureReading latestMmobj = GenericDAO.getMoistureReadingForCurrentTrip(point_uniqueid, trip);

                if (latestMmobj != null) {
                    MoistureReading oldMmObj = GenericDAO.getMoistureReadingForLastTrip(point_uniqueid, latestMmobj.get_timeStamp());
                    if (oldMmObj != null) {

                        String reading1Meterid = latestMmobj.get_meterId();
                        String reading2Meterid = oldMmObj.get_meterId();

                        //scale both readings to the range of the meter that took them
                        double m1LowRange = 0;
                        // The 0 to 100 defaults apply when a reading has no meter id or its meter
                        // is not found, which reduces the scaled value to reading minus goal.
                        double m1HighRange = 100;

                        double m2LowRange = 0;
                        double m2HighRange = 100;

                        MoistureMeter meterObj1 = null;
                        if (!StringUtil.isEmpty(reading1Meterid)) {
                            meterObj1 = GenericDAO.getMeterRange(reading1Meterid);

                            if (meterObj1 != null) {
                                m1LowRange = meterObj1.getLowRange();
                                m1HighRange = meterObj1.getHighRange();
                            }
                        }

                        MoistureMeter meterObj2 = null;
                        if (!StringUtil.isEmpty(reading2Meterid)) {
                            meterObj2 = GenericDAO.getMeterRange(reading2Meterid);

                            if (meterObj2 != null) {
                                m2LowRange = meterObj2.getLowRange();
                                m2HighRange = meterObj2.getHighRange();
                            }
                        }


                        double goal1 = latestMmobj.get_emc();
                        double val1 = 0.0d;


                        // Algebraically (reading - goal) * 100 / (high - low). Example: a meter
                        // ranged 0 to 40, reading 20, goal 12 gives 50 - 30 = 20.
                        val1 = (((latestMmobj.get_reading() - m1LowRange) * 100.0) / (m1HighRange - m1LowRange))
                                - ((goal1 - m1LowRange) * 100.0 / (m1HighRange - m1LowRange));


                        // goal2 is taken from the latest reading too, so both scaled values are
                        // measured against the current goal.
                        double goal2 = latestMmobj.get_emc();
                        double val2 = 0.0d;


                        // Example: the previous reading 25 on a 0 to 100 meter, against goal 12,
                        // gives 13; with 20 from the current reading the point counts as
                        // increasing.
                        val2 = (((oldMmObj.get_reading() - m2LowRange) * 100.0) / (m2HighRange - m2LowRange))
                                - ((goal2 - m2LowRange) * 100.0 / (m2HighRange - m2LowRange));


                        isReadingIncreasing = isReadingIncreasing(val1, val2);


                    }
                }

                if (isReadingIncreasing) {
                    //only log the exception if the area has cat and class assigned.
                    String areaId = c.getString(5);
                    // Increasing points are listed only in areas with both cat and class, in the
                    // same format as getMissingMMAreas.
                    if (areaHasCatClass(areaId)) {
                        finalList.add(c.getString(0) + "->" + c.getString(1) + "->" + c.getString(2) + "->" + c.getString(3) + "@" + c.getString(5) + "$" + c.getString(3) + "M");
                    }
                }
            }
        } catch (Throwable e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return finalList;
    }


    public static ArrayList<String> getWorstMMAreas(int trip) {
        return new ArrayList<String>();
    }

    public static ArrayList<String> getMMAreasWhereReadingNotInRangeForDwAndNd(int trip) {
        return new ArrayList<String>();
    }


    /**
     * True when GenericDAO returns at least one point for the area with the "1" flag; an empty
     * list gives false.
     */
    public static boolean isAreaHasPoint(String areaGuid) {
        ArrayList<MoistureMappingPoints> points = GenericDAO.getMoistureMapPoints(areaGuid, "1");
        if (points.size() > 0) {
            return true;
        }
        return false;
    }


    /**
     * If either cat or class is not associated with area then dont create exception for missing moisture map point in an area.
     * An unknown area counts as having both.
     *
     * @param areaGuid
     * @return
     */

    public static boolean areaHasCatClass(String areaGuid) {

        Cursor c = null;
        // Stays false when the query throws, so a failed lookup suppresses the moisture exception
        // for that area.
        boolean result = false;
        try {
            String sql = "SELECT CAT_ID_NB,CLS_ID_NB FROM DRY_AREA WHERE GUID_TX=?";
            String[] args = {areaGuid};

            c = (DBInitializer.getDbHelper()).getWritableDatabase().rawQuery(sql, args);
            if (c.moveToNext()) {
                String catId = c.getString(0);
                String clsId = c.getString(1);

                // Null or empty ids are turned into "0", so they count as unassigned.
                boolean isCatNull = StringUtil.isEmpty(catId);

                if (isCatNull) {
                    catId = "0";
                }

                boolean isClsNull = StringUtil.isEmpty(clsId);

                if (isClsNull) {
                    clsId = "0";
                }

                // Either id being "0" gives false; e.g. cat 2 with an empty class gives false,
                // while cat 2 with class 3 gives true.
                if ("0".equalsIgnoreCase(clsId) || "0".equalsIgnoreCase(catId)) {
                    result = false;
                } else {
                    result = true;
                }
            } else {
                result = true;
            }

        } catch (Throwable e) {
        } finally {
            GenericDAO.closeCursor(c);
        }
        return result;
    }


    /**
     * check the floor object property.
     *
     * @param dehuId
     * @return
     */

    public static boolean isDehuStopped(String dehuId) {

        // Any non-empty StoppedAt value counts as stopped; the value is not parsed as a time. A
        // missing property or an empty value means the dehumidifier has not stopped.
        FloorObjectProperties propObj = GenericDAO.getFloorObjectProperty(dehuId, "StoppedAt");
        if (propObj == null) {
            return false;
        }

        String val = propObj.get_propertyValue();
        if (StringUtil.isEmpty(val)) {
            return false;
        }
        return true;

    }


    /**
     * Chooses the moisture-map icon for an area and trip. An area with no points gets datamissing.
     * Otherwise the points are scanned in order and the scan stops at the first one with no
     * reading for the trip or with a scaled reading above the previous trip's, so at most one of
     * the two flags is set. The final icon depends on which exception messages are configured and
     * falls back to nommexception.
     */
    public static void setMMAlertIconForWall(ImageView imgView, String areaGuid, int trip) {
        boolean no_data_error = false;
        boolean high_reading = false;


        if (isAreaHasPoint(areaGuid)) {

            ArrayList<MoistureMappingPoints> points = GenericDAO.getMoistureMapPoints(areaGuid, "1");
            imgView.setImageResource(R.drawable.nommreading);

            //stop at the first point with a missing or increasing reading
            for (MoistureMappingPoints mobj : points) {

                String point_uniqueid = mobj.get_uniqueId();
                if ((GenericDAO.isMoistureReadingExists(point_uniqueid, trip) == false)) {
                    //log Exception no data
                    no_data_error = true;
                    break;
                } else {
                    MoistureReading currentMoistureObj = GenericDAO.getMoistureReadingForCurrentTrip(point_uniqueid, trip);
                    //then increasing or not logic
                    if (currentMoistureObj != null) {
                        MoistureReading oldMoistureObj = GenericDAO.getMoistureReadingForLastTrip(point_uniqueid, currentMoistureObj.get_timeStamp());
                        if (oldMoistureObj != null) {
                            //make a calculation based on meterids;


                            String reading1Meterid = currentMoistureObj.get_meterId();

                            String reading2Meterid = oldMoistureObj.get_meterId();


                            //scale both readings to the range of the meter that took them
                            double m1LowRange = 0;
                            double m1HighRange = 100;

                            double m2LowRange = 0;
                            double m2HighRange = 100;
                            MoistureMeter meterObj1 = null;
                            if (StringUtil.isEmpty(reading1Meterid) == false) {
                                meterObj1 = GenericDAO.getMeterRange(reading1Meterid);

                                if (meterObj1 != null) {
                                    m1LowRange = meterObj1.getLowRange();
                                    m1HighRange = meterObj1.getHighRange();

                                }
                            }
                            MoistureMeter meterObj2 = null;
                            if (StringUtil.isEmpty(reading2Meterid) == false) {
                                meterObj2 = GenericDAO.getMeterRange(reading2Meterid);

                                if (meterObj2 != null) {
                                    m2LowRange = meterObj2.getLowRange();
                                    m2HighRange = meterObj2.getHighRange();

                                }
                            }


                            // Scaled the same way as in getIncreasingMMAreas: reading minus the
                            // current goal, times 100 over the meter span, with the current goal
                            // used for both readings.
                            double goal1 = currentMoistureObj.get_emc();
                            double readingVal1 = 0.0d;

                            readingVal1 = (((currentMoistureObj.get_reading() - m1LowRange) * 100.0) / (m1HighRange - m1LowRange))
                                    - ((goal1 - m1LowRange) * 100.0 / (m1HighRange - m1LowRange));


                            double goal2 = currentMoistureObj.get_emc();
                            double readingVal2 = 0.0d;


                            readingVal2 = (((oldMoistureObj.get_reading() - m2LowRange) * 100.0) / (m2HighRange - m2LowRange))
                                    - ((goal2 - m2LowRange) * 100.0 / (m2HighRange - m2LowRange));


                            boolean readingIncreasing = isReadingIncreasing(readingVal1, readingVal2);
                            if (readingIncreasing) {
                                high_reading = true;
                                break;
                            }
                        }
                    }

                }
            }// for loop

            //then set
            if (high_reading) {
                //If High or increasing Moisture Meter Readings is ON , then display this icon.
                //If High or increasing Moisture Meter Readings is OFF and Worst Moisture Meter Reading is ON ,then display this icon.
                //If High or increasing Moisture Meter Readings and Worst Moisture Meter Reading are OFF and Wood - Dry Out Goal (Drying) is ON , then display this icon.
                if (!StringUtil.isEmpty(GenericDAO.getMMMissingOrIncreasingMessage("MCREADDEC"))) {
                    // The first configured message in the order increasing, worst reading, wood,
                    // non-wood picks the icon.
                    imgView.setImageResource(R.drawable.mmincreasing);
                } else if (!StringUtil.isEmpty(GenericDAO.getWorstContentReadingMessage())) {
                    imgView.setImageResource(R.drawable.dataalert);
                } else if (!StringUtil.isEmpty(GenericDAO.getWoodMessage())) {
                    imgView.setImageResource(R.drawable.dataalert);
                } else if (!StringUtil.isEmpty(GenericDAO.getNonWoodMessage())) {
                    imgView.setImageResource(R.drawable.dataalert);
                } else {
                    // None of those messages is configured, so the high reading is shown as having
                    // no exception.
                    imgView.setImageResource(R.drawable.nommexception);
                }
            } else if (no_data_error) {
                //If the missing reading exception is ON, display the no reading icon.
                if (!StringUtil.isEmpty(GenericDAO.getMMMissingOrIncreasingMessage("MOISTCREAD"))) {

                    // A missing reading shows nommreading only while the missing-reading message
                    // is configured.
                    imgView.setImageResource(R.drawable.nommreading);
                } else {
                    imgView.setImageResource(R.drawable.nommexception);
                }

            } else {
                imgView.setImageResource(R.drawable.nommexception);
            }

        } else {
            imgView.setImageResource(R.drawable.datamissing);
        }
    }


    /**
     * Reports whether an active TRIPINFO row of the loss starts exactly at the given time. The
     * parameter is a date string, reformatted with DateUtil.formatTo24Hours before the exact text
     * match against MINDATE. A failed query returns false.
     */
    public static boolean tripExists(String trip) {
        String tripDate = DateUtil.formatTo24Hours(DateUtil.convertToDate(trip));

        String sql = "SELECT TRIP,TRIPDAY FROM TRIPINFO  WHERE ? = MINDATE AND LOSS_GUID=? AND ACTIVE='1'";
        String args[] = {tripDate, Utils.getKeyValue("LOSS_ID_KEY")};
        boolean value = false;
        Cursor c = null;
        try {
            c = (DBInitializer.getDbHelper()).getWritableDatabase().rawQuery(sql, args);
            if (c.moveToNext()) {
                value = true;
            }
        } catch (Throwable e) {
        } finally {
            GenericDAO.closeCursor(c);
        }

        return value;
    }


    /**
     * True when no point is reported missing and no current reading is above its goal.
     * getMissingMMAreas runs first and honours its message and the cat and class test, so points
     * it skips do not block the goal. In the second pass, points with no current reading are
     * skipped, and a reading equal to its goal counts as attained. A failed query returns true.
     */
    public static boolean isMoistureGoalAttained(int trip) {
        boolean isGoalAttained = true;

        //check if all moisture points are logged or not for this trip.
        ArrayList<String> data = getMissingMMAreas(trip);
        if (data != null && data.size() > 0) {
            return false;
        }

        String sql = "SELECT DISTINCT DL.LEVEL_NM,DA.AREA_NM,FO.NAME,MPO.POINT_TX,MPO.UNIQUEID,DA.GUID_TX FROM DRY_LEVEL DL,DRY_AREA DA,FLOOROBJECT FO,MOISTUREMAPPINGPOINTS MPO " +
                "WHERE MPO.PARENTID=FO.UNIQUEID AND FO.PARENTID=DA.GUID_TX AND DA.PARENT_ID_TX=DL.GUID_TX AND DL.PARENT_ID_TX=? and (dl.active='1' or dl.active is null) " +
                "and (da.active='1' or da.active is null) and (fo.active='1' or fo.active is null) and (mpo.removed='0' or mpo.removed is null OR upper(mpo.removed)='FALSE') " +
                "and (mpo.active='1' or mpo.active is null) ";

        String args[] = {Utils.getKeyValue("LOSS_ID_KEY")};
        Cursor c = null;
        try {
            c = (DBInitializer.getDbHelper()).getWritableDatabase().rawQuery(sql, args);
            while (c.moveToNext()) {

                MoistureReading moistureObj = GenericDAO.getMoistureReadingForCurrentTrip(c.getString(4), trip);
                if (moistureObj != null) {

                    double toGoReading = getToGo(moistureObj.get_reading(), moistureObj.get_emc());
                    if (toGoReading > 0.0D) {
                        isGoalAttained = false;
                        break;
                    }
                }

            }
        } catch (Throwable e) {
            isGoalAttained = true;
        } finally {
            GenericDAO.closeCursor(c);
        }
        return isGoalAttained;
    }


    /**
     * Reading minus goal; a positive result means the reading is still above the goal.
     */
    private static double getToGo(double value1, double value2) {
        return (value1 - value2);
    }

    /**
     * Clamps both values at 0 first, so all readings at or below goal compare equal: -3 against -1
     * becomes 0 against 0, which is not increasing; 4 against 2 is increasing; equal values are
     * not.
     */
    public static boolean isReadingIncreasing(double val1, double val2) {

        if (val1 < 0) {
            val1 = 0;
        }
        if (val2 < 0) {
            val2 = 0;
        }

        return val1 > val2;
    }

    private static boolean isYearSame(Calendar cal1, Calendar cal2) {
        return true;
    }


}
