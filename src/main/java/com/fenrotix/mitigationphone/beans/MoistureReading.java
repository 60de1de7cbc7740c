/*
 * Holds one moisture reading linked to a parent by id. The reading, _emc and _ds are stored as
 * doubles, the trip and trip day as ints, and temperature, height, meter, content, trip id and
 * audit values as strings. All of them pass through plain accessors with no validation.
 */
package com.fenrotix.mitigationphone.beans;

public class MoistureReading {
	private String _uniqueId;
	private String _parentId;
	/**
	 * The doubles default to 0.0, so an unset reading cannot be told apart from a real reading of
	 * zero.
	 */
	private double _reading;
	private double _emc;// equilibrium moisture content
	private double _ds;
	private String _creation_dt;
	private String _creation_user_id;
	/**
	 * The int _trip and the String _tripId below are separate fields; setting one does not change
	 * the other.
	 */
	private int _trip;
	private int _tripDay;
	private String _temp;
	private String _height;
	/**
	 * This field has no underscore, so its accessors are getHeightTx and setHeightTx, while
	 * _height uses get_height.
	 */
	private String heightTx;
	private String _active;
	private String _timeStamp;

	private String _tripId;
	private String _meterId;

	/**
	 * Reached through getContentName and setContentName, and contetId through getContentId and
	 * setContentId, so callers use the accessor names, not the field names.
	 */
	private String ContentName;
	private String contetId;

	private String updateDt;
	/**
	 * The accessor names keep this exact spelling: getUpdteUserId and setUpdteUserId.
	 */
	private String updteUserId;

	public String getHeightTx() {
		return heightTx;
	}

	public void setHeightTx(String heightTx) {
		this.heightTx = heightTx;
	}

	public String get_height() {
		return _height;
	}

	public void set_height(String height) {
		_height = height;
	}

	public String get_uniqueId() {
		return _uniqueId;
	}

	public void set_uniqueId(String uniqueId) {
		_uniqueId = uniqueId;
	}

	public String get_parentId() {
		return _parentId;
	}

	public void set_parentId(String parentId) {
		_parentId = parentId;
	}

	public double get_reading() {
		return _reading;
	}

	public void set_reading(double reading) {
		_reading = reading;
	}

	public double get_emc() {
		return _emc;
	}

	public void set_emc(double emc) {
		_emc = emc;
	}

	public double get_ds() {
		return _ds;
	}

	public void set_ds(double ds) {
		_ds = ds;
	}

	public String get_creation_dt() {
		return _creation_dt;
	}

	public void set_creation_dt(String creation_dt) {
		_creation_dt = creation_dt;
	}

	public String get_creation_user_id() {
		return _creation_user_id;
	}

	public void set_creation_user_id(String creation_user_id) {
		_creation_user_id = creation_user_id;
	}

	public int get_trip() {
		return _trip;
	}

	public void set_trip(int trip) {
		_trip = trip;
	}

	public int get_tripDay() {
		return _tripDay;
	}

	public void set_tripDay(int _tripDay) {
		this._tripDay = _tripDay;
	}

	public String get_temp() {
		return _temp;
	}

	public void set_temp(String temp) {
		_temp = temp;
	}

	public String get_active() {
		return _active;
	}

	public void set_active(String active) {
		_active = active;
	}

	public String get_timeStamp() {
		return _timeStamp;
	}

	public void set_timeStamp(String timeStamp) {
		_timeStamp = timeStamp;
	}

	public String get_tripId() {
		return _tripId;
	}

	public void set_tripId(String _tripId) {
		this._tripId = _tripId;
	}

	public String get_meterId() {
		return _meterId;
	}

	public void set_meterId(String meterId) {
		_meterId = meterId;
	}

	public String getContentName() {
		return ContentName;
	}

	public void setContentName(String contentName) {
		ContentName = contentName;
	}

	public String getContentId() {
		return contetId;
	}

	public void setContentId(String contetId) {
		this.contetId = contetId;
	}

	public String getUpdteUserId() {
		return updteUserId;
	}

	public void setUpdteUserId(String updteUserId) {
		this.updteUserId = updteUserId;
	}

	public String getUpdateDt() {
		return updateDt;
	}

	public void setUpdateDt(String updateDt) {
		this.updateDt = updateDt;
	}
}
