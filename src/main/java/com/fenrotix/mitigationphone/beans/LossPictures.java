/*
 * Holds one picture entry tied to a loss. It adds to PicturesInfo the owning loss guid, creation
 * and update audit fields, a tag, notes, _lat and _lon, a timestamp, a saved date, an upload flag
 * and two integer codes. Every field is set and read through a plain accessor with no checks, so
 * unset strings read as null and unset ints read as 0.
 */
package com.fenrotix.mitigationphone.beans;

public class LossPictures extends PicturesInfo {
	private String _lossGuid;
	private String _active;
	private String _creationDt;
	private String _creationUserId;
	private String _updateDt;
	private String _updateUserId;
	private String _tag;
	private String _notes;
	/**
	 * Kept as text like every other String here, so any caller that needs numbers must parse them.
	 */
	private String _lat;
	private String _lon;
	private String _timeStamp;
	private String _dateSaved;
	/**
	 * The String flag _isUploaded is kept apart from the int _cloudUploadStatus, and the setters
	 * do not keep the two in step.
	 */
	private String _isUploaded;
	/**
	 * Both ints default to 0 until set, so a stored 0 cannot be told apart from a value that was
	 * never set.
	 */
	private int _type;
	private int _cloudUploadStatus;

	public void setCloudUploadStatus(int val) {
		_cloudUploadStatus = val;
	}

	public int getCloudUploadStatus() {
		return _cloudUploadStatus;
	}

	public String get_timeStamp() {
		return _timeStamp;
	}

	public void set_timeStamp(String timeStamp) {
		_timeStamp = timeStamp;
	}

	public String get_lat() {
		return _lat;
	}

	public void set_lat(String lat) {
		_lat = lat;
	}

	public String get_lon() {
		return _lon;
	}

	public void set_lon(String lon) {
		_lon = lon;
	}

	public String get_notes() {
		return _notes;
	}

	public void set_notes(String notes) {
		_notes = notes;
	}

	public String get_tag() {
		return _tag;
	}

	public void set_tag(String tag) {
		_tag = tag;
	}

	public String get_active() {
		return _active;
	}

	public void set_active(String active) {
		_active = active;
	}

	public String get_dateSaved() {
		return _dateSaved;
	}

	public void set_dateSaved(String dateSaved) {
		_dateSaved = dateSaved;
	}

	public String get_isUploaded() {
		return _isUploaded;
	}

	public void set_isUploaded(String isUploaded) {
		_isUploaded = isUploaded;
	}

	public String get_creationUserId() {
		return _creationUserId;
	}

	public void set_creationUserId(String creationUserId) {
		_creationUserId = creationUserId;
	}

	public String get_creationDt() {
		return _creationDt;
	}

	public void set_creationDt(String creationDt) {
		_creationDt = creationDt;
	}

	public String get_updateUserId() {
		return _updateUserId;
	}

	public void set_updateUserId(String updateUserId) {
		_updateUserId = updateUserId;
	}

	public String get_updateDt() {
		return _updateDt;
	}

	public void set_updateDt(String updateDt) {
		_updateDt = updateDt;
	}

	public String get_lossGuid() {
		return _lossGuid;
	}

	public void set_lossGuid(String lossGuid) {
		_lossGuid = lossGuid;
	}

	public int getType() {
		return _type;
	}

	public void setType(int type) {
		_type = type;
	}

}
