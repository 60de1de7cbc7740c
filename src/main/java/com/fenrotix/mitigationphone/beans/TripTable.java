package com.fenrotix.mitigationphone.beans;

/**
 * The trip range of a loss (table TRIPTABLE).
 */
public class TripTable {
	private String _minDate;

	public String getMinDate() {
		return _minDate;
	}

	public void setMinDate(String minDate) {
		this._minDate = minDate;
	}
}
