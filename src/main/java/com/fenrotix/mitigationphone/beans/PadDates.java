/*
 * Holds one record of pad date data as plain string fields with getter and setter pairs, doing no
 * parsing, validation or conversion. Every field, including the date, timestamp and coordinate
 * ones, stays a String, so callers format or parse values themselves, and an unset field reads as
 * null.
 */
package com.fenrotix.mitigationphone.beans;

public class PadDates {
	/**
	 * _lat and _lon are kept as text exactly as given, so a value such as "40.5" is stored
	 * unchanged and nothing here checks that it is numeric or in range.
	 */
	private String _guid_tx,_parent_id_nb,_nm,_tStamp,_type,_active,_creation_dt,_creation_user_id, _update_dt,_update_user_id,_tpDt,_lat,_lon;
	/**
	 * These two fields are public and have no accessors, so other code reads and writes them
	 * directly rather than through get and set methods.
	 */
	public String _tpStatus,_tpUpdateTs;

	public String get_guid_tx() {
		return _guid_tx;
	}

	public void set_guid_tx(String _guid_tx) {
		this._guid_tx = _guid_tx;
	}

	public String get_parent_id_nb() {
		return _parent_id_nb;
	}

	public void set_parent_id_nb(String _parent_id_nb) {
		this._parent_id_nb = _parent_id_nb;
	}

	public String get_nm() {
		return _nm;
	}

	public void set_nm(String _nm) {
		this._nm = _nm;
	}

	public String get_tStamp() {
		return _tStamp;
	}

	public void set_tStamp(String _tStamp) {
		this._tStamp = _tStamp;
	}

	public String get_type() {
		return _type;
	}

	public void set_type(String _type) {
		this._type = _type;
	}

	public String get_active() {
		return _active;
	}

	public void set_active(String _active) {
		this._active = _active;
	}

	public String get_creation_dt() {
		return _creation_dt;
	}

	public void set_creation_dt(String _creation_dt) {
		this._creation_dt = _creation_dt;
	}

	public String get_creation_user_id() {
		return _creation_user_id;
	}

	public void set_creation_user_id(String _creation_user_id) {
		this._creation_user_id = _creation_user_id;
	}

	public String get_update_dt() {
		return _update_dt;
	}

	public void set_update_dt(String _update_dt) {
		this._update_dt = _update_dt;
	}

	public String get_update_user_id() {
		return _update_user_id;
	}

	public void set_update_user_id(String _update_user_id) {
		this._update_user_id = _update_user_id;
	}

	public String get_tpDt() {
		return _tpDt;
	}

	public void set_tpDt(String _tpDt) {
		this._tpDt = _tpDt;
	}

	public String get_lat() {
		return _lat;
	}

	public void set_lat(String _lat) {
		this._lat = _lat;
	}

	public String get_lon() {
		return _lon;
	}

	public void set_lon(String _lon) {
		this._lon = _lon;
	}

}
