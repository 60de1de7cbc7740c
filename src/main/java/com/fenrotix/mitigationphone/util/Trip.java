/*
 * Holds one trip of a loss: start and end times, the trip and trip-day numbers, a loss id and a
 * trip guid. Setting the start date also derives a default end date. Trip 1 gets start plus 8
 * hours; later trips get the hour gap between this trip's and the previous trip's TIMESTAMP rows
 * in TRIPINFO. The trip number must therefore be set before the start date for that derivation to
 * use it.
 */
package com.fenrotix.mitigationphone.util;

import android.database.Cursor;

import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class Trip {

    private Date _minDate;
    private Date _maxDate;
    private int _trip;
    private int _tripDay;
    private String _lossId;
    private String tripGuid;
    private Date _lastMaxDate;
    private String _minimumDate;

    public Trip() {
    }

    /**
     * Starts as trip 1, day 1, so a following setMinDate takes the fixed 8-hour branch.
     */
    public Trip(String lossId) {
        setLossId(lossId);
        setTrip(1);
        setTripDay(1);
    }

    public Trip(String lossId, Date minDate) {
        this(lossId);
        setMinDate(minDate);
    }

    public String LossId() {
        return _lossId;
    }

    public void setLossId(String lossId) {
        this._lossId = lossId;
    }

    public void setLastMaxDate(Date lastMaxDate) {
        this._lastMaxDate = lastMaxDate;
    }

    public Date MinDate() {
        return _minDate;
    }

    /**
     * The derived end is only a default, and TripUtils overwrites it with setMaxDate right after.
     * With the default constructor _trip is 0, so the query branch runs for trips 0 and -1.
     */
    public void setMinDate(Date minDate) {
        this._minDate = minDate;

        if (this._trip == 1) {
            setMaxDate(DateUtil.addHours(minDate, 8));
        } else {
            // Example: this trip's TIMESTAMP 18:00 and the previous trip's 08:00 give 10, so the
            // end is the start plus 10 hours.
            long hrDiff = getHourDiff();
            setMaxDate(DateUtil.addHours(minDate, (int) hrDiff));
        }
    }

    public Date MaxDate() {
        return _maxDate;
    }

    public void setMaxDate(Date maxDate) {
        this._maxDate = maxDate;
    }

    public int CurrentTrip() {
        return _trip;
    }

    public void setTrip(int trip) {
        _trip = trip;
    }

    public int TripDay() {
        return _tripDay;
    }

    public void setTripDay(int day) {
        this._tripDay = day;
    }

    public int Day() {
        return DateUtil.getDay(MinDate());
    }

    public int Month() {
        return DateUtil.getMonth(MinDate());
    }

    public int MaxDateDay() {
        return DateUtil.getDay(MaxDate());
    }

    public int MaxDateMonth() {
        return DateUtil.getMonth(MaxDate());
    }

    public String MinDateString() {
        return DateUtil.formatTo24Hours(MinDate());
    }

    public String MaxDateString() {
        return DateUtil.formatTo24Hours(MaxDate());
    }


    /**
     * Only stores the raw string returned by MinimumDate; it changes neither _minDate nor the end
     * date.
     */
    public void setMinDate(String _minimumDate) {
        this._minimumDate = _minimumDate;
    }


    public String MinimumDate() {
        return _minimumDate;
    }


    // Hours between this trip's timestamp and the previous trip's; 8 when it can't be determined.
    private long getHourDiff() {
        DBHelper helper = null;
        long hrDiff;
        // The loss is taken from the stored LOSS_ID_KEY value, not from _lossId.
        String lossId = Utils.getKeyValue("LOSS_ID_KEY");
        Date maxDate = null, minDate = null;
        Cursor _cur = null;
        String sqlAndDate = "";
        sqlAndDate = "SELECT TIMESTAMP FROM TRIPINFO WHERE TRIP=" + _trip + " AND LOSS_GUID=? AND ACTIVE='1'";
        String sqlAndDate2 = "SELECT TIMESTAMP FROM TRIPINFO WHERE TRIP=" + (_trip - 1) + " AND LOSS_GUID=? AND ACTIVE='1'";

        try {
            helper = DBInitializer.getDbHelper();
            _cur = helper.getWritableDatabase().rawQuery(sqlAndDate, new String[]{lossId});
            minDate = _cur.moveToNext() ? DateUtil.convertToDate(_cur.getString(0)) : null;
            GenericDAO.closeCursor(_cur);

            _cur = helper.getWritableDatabase().rawQuery(sqlAndDate2, new String[]{lossId});
            maxDate = _cur.moveToNext() ? DateUtil.convertToDate(_cur.getString(0)) : null;

            // If either query found no row, its date is null, this line throws, and the catch
            // returns 8. toHours truncates, so 5 h 59 min gives 5.
            long diff = minDate.getTime() - maxDate.getTime();
            hrDiff = TimeUnit.MILLISECONDS.toHours(diff);
        } catch (Throwable ex) {
            hrDiff = 8;
        } finally {
            // Closes the second cursor; the first was closed right after its read.
            GenericDAO.closeCursor(_cur);
        }
        return hrDiff;
    }

    public void setTripGuid(String tripGuid) {
        this.tripGuid = tripGuid;
    }

    public String getTripGuid() {
        return this.tripGuid;
    }
}
