/*
 * Holds one current-location row of a third-party piece of equipment and converts it to
 * ContentValues for writing to the database. Callers fill it with setters and then call
 * toContentValues. The UTC time, Synched and updater name values have setters but no getters, so
 * they are read only through that row.
 */
package com.fenrotix.mitigationphone.beans;

import android.content.ContentValues;

/**
 * Where a third-party piece of equipment is now (table ThirdPartyEquipmentCurrentLocations), and
 * whether that move has been sent to the server (Synched).
 */
public class ThirdPartyCurrentLocation {
	private String _equipmentUniqueId;
	/**
	 * The field is spelled SiteUniue, but its value is written to the column SiteUniqueId.
	 */
	private String _siteUniueId;
	private String _siteType;
	private String _timeStamp;
	private String _timeStampUtc;
	/**
	 * Synched is held as a String and stored exactly as given; this class sets no default.
	 */
	private String _synched;
	private String _statusUpdateUserName;
	private String _statusUpdateUserFullName;

	public String getEquipmentUniqueId() {
		return _equipmentUniqueId;
	}

	public void setEquipmentUniqueId(String equipmentUniqueId) {
		this._equipmentUniqueId = equipmentUniqueId;
	}

	public String getSiteUniueId() {
		return _siteUniueId;
	}

	public void setSiteUniueId(String siteUniueId) {
		this._siteUniueId = siteUniueId;
	}

	public String getSiteType() {
		return _siteType;
	}

	public void setSiteType(String siteType) {
		this._siteType = siteType;
	}

	public String getTimeStamp() {
		return _timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this._timeStamp = timeStamp;
	}

	public void setTimeStampUtc(String timeStampUtc) {
		this._timeStampUtc = timeStampUtc;
	}

	public void setSynched(String synched) {
		this._synched = synched;
	}

	public void setStatusUpdateUserName(String statusUpdateUserName) {
		this._statusUpdateUserName = statusUpdateUserName;
	}

	public void setStatusUpdateUserFullName(String statusUpdateUserFullName) {
		this._statusUpdateUserFullName = statusUpdateUserFullName;
	}

	/**
	 * The row of ThirdPartyEquipmentCurrentLocations this location is stored as.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		// A field that was never set is put as null, which the database stores as NULL in that
		// column.
		values.put("EquipmentUniqueId", _equipmentUniqueId);
		values.put("SiteUniqueId", _siteUniueId);
		values.put("SiteType", _siteType);
		values.put("Timestamp", _timeStamp);
		values.put("TIMESTAMPUTC", _timeStampUtc);
		values.put("Synched", _synched);
		values.put("StatusUpdaterName", _statusUpdateUserName);
		values.put("StatusUpdaterFullName", _statusUpdateUserFullName);
		return values;
	}
}
