package com.fenrotix.mitigationphone.beans;

/**
 * A date to stamp on a picture, and whether it is the date the picture was taken or added.
 */
public class DatesInfo {
	private DateIdentifier _typeOfDate;
	private String _dateValue;

	public DateIdentifier getTypeOfDate() {
		return _typeOfDate;
	}

	public void setTypeOfDate(DateIdentifier typeOfDate) {
		this._typeOfDate = typeOfDate;
	}

	public String getDateValue() {
		return _dateValue;
	}

	public void setDateValue(String dateValue) {
		this._dateValue = dateValue;
	}
}
