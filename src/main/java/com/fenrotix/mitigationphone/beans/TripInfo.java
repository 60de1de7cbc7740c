/*
 * Holds one trip's values; the guid and the trip day can be set but not read back here.
 */
package com.fenrotix.mitigationphone.beans;

/**
 * A trip to a loss (table TRIPINFO): its number, day, type and time.
 */
public class TripInfo {
	private String _guidTx;
	private String _timeStamp;
	/**
	 * int fields start at 0, so an unset trip number reads as 0.
	 */
	private int _trip;
	private int _tripDay;
	private String _tripType;

	public void setGuidTx(String guidTx) {
		this._guidTx = guidTx;
	}

	public String getTimeStamp() {
		return _timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this._timeStamp = timeStamp;
	}

	public int getTrip() {
		return _trip;
	}

	public void setTrip(int trip) {
		this._trip = trip;
	}

	public void setTripDay(int tripDay) {
		this._tripDay = tripDay;
	}

	public String getTripType() {
		return _tripType;
	}

	public void setTripType(String tripType) {
		this._tripType = tripType;
	}
}
