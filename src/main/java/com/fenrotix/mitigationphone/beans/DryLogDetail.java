/*
 * Mutable record for one detail reading under a parent log, mixing String ids and timestamps,
 * double temp, rh, gpp and gd readings, and int trip counters. Most accessors pass values straight
 * through, but get_log_det_gpp and get_log_det_gd cast the stored double to int before returning
 * it as a double, so the fraction is dropped on read while the setter keeps full precision.
 * Numeric fields read 0 and String fields null until set.
 */
package com.fenrotix.mitigationphone.beans;

public class DryLogDetail{
	
	private String _log_det_id_nb;
	private String _parent_id_nb;	
	/**
	 * Readings are stored as given; only the gpp and gd getters alter what comes back.
	 */
	private double _log_det_rh;
	private double _log_det_gpp;	
	private double  _log_det_gd;	
	private String _guid_tx;
	private String _parent_id_tx;
	private String _creation_dt;
	private String _update_dt;
	private String _creation_user_id;
	private String _update_user_id;
	private String _dehu_id_tx;
	private String _dehu_id_reading;
	private String _active;
	private String _log_dt_ts;
	private double _log_det_temp;
	/**
	 * _trip and _tripDay are ints defaulting to 0, while the related _tripId is a String set
	 * separately.
	 */
	private int _trip;
	private int _tripDay;
	private String _dldNotes;
	private String _tripId;
	private String _connectedEqpId;
	 
	public DryLogDetail(){
	}

	public String get_parent_id_tx() {
		return _parent_id_tx;
	}

	public void set_parent_id_tx(String parent_id_tx) {
		_parent_id_tx = parent_id_tx;
	}

	public String get_log_det_id_nb() {
		return _log_det_id_nb;
	}

	public void set_log_det_id_nb(String log_det_id_nb) {
		_log_det_id_nb = log_det_id_nb;
	}

	public String get_parent_id_nb() {
		return _parent_id_nb;
	}

	public void set_parent_id_nb(String parent_id_nb) {
		_parent_id_nb = parent_id_nb;
	}

	public double get_log_det_temp() {
		return _log_det_temp;
	}

	public void set_log_det_temp(double log_det_temp) {
		_log_det_temp = log_det_temp;
	}

	public double get_log_det_rh() {
		return _log_det_rh;
	}

	public void set_log_det_rh(double log_det_rh) {
		_log_det_rh = log_det_rh;
	}

	public double get_log_det_gpp() {
		// Casting to int truncates toward zero: a stored 45.8 reads back as 45.0 and -3.6 as -3.0;
		// values beyond int range come back as Integer.MAX_VALUE or Integer.MIN_VALUE.
		return (int)_log_det_gpp;
	}

	public void set_log_det_gpp(double log_det_gpp) {
		_log_det_gpp = log_det_gpp;
	}
	
	public double get_log_det_gd() {
		// Same truncation as get_log_det_gpp, so a stored 12.99 returns 12.0; DryOutsideLogDetail
		// does not truncate this field.
		return (int)_log_det_gd;
	}

	public void set_log_det_gd(double log_det_gd) {
		_log_det_gd = log_det_gd;
	}
	
	public String get_creation_dt() {
		return _creation_dt;
	}

	public void set_creation_dt(String creation_dt) {
		_creation_dt = creation_dt;
	}

	public String get_update_dt() {
		return _update_dt;
	}

	public void set_update_dt(String update_dt) {
		_update_dt = update_dt;
	}

	public String get_creation_user_id() {
		return _creation_user_id;
	}

	public void set_creation_user_id(String creation_user_id) {
		_creation_user_id = creation_user_id;
	}

	public String get_update_user_id() {
		return _update_user_id;
	}

	public void set_update_user_id(String update_user_id) {
		_update_user_id = update_user_id;
	}

	public String get_guid_tx() {
		return _guid_tx;
	}

	public void set_guid_tx(String guid_tx) {
		_guid_tx = guid_tx;
	}

	public String get_dehu_id_tx() {
		return _dehu_id_tx;
	}

	public void set_dehu_id_tx(String dehu_id_tx) {
		_dehu_id_tx = dehu_id_tx;
	}

	public String get_dehu_id_reading() {
		return _dehu_id_reading;
	}

	public void set_dehu_id_reading(String dehu_id_reading) {
		_dehu_id_reading = dehu_id_reading;
	}

	public String get_active() {
		return _active;
	}

	public void set_active(String active) {
		_active = active;
	}

	public int get_trip() {
		return _trip;
	}

	public void set_trip(int trip) {
		_trip = trip;
	}

	public int get_tripDay() {
		return this._tripDay;
	}

	public void set_tripDay(int tripday) {
		_tripDay = tripday;
	}

	public String get_dldNotes() {
		return _dldNotes;
	}

	public void set_dldNotes(String dldNotes) {
		_dldNotes = dldNotes;
	}

	public String get_log_dt_ts() {
		return _log_dt_ts;
	}

	public void set_log_dt_ts(String log_dt_ts) {
		_log_dt_ts = log_dt_ts;
	}

	public String get_tripId() {
		return _tripId;
	}

	public void set_tripId(String tripId) {
		_tripId = tripId;
	}

	public String get_connectedEqpId() {
		return _connectedEqpId;
	}

	public void set_connectedEqpId(String _connectedEqpId) {
		// The parameter shares the field's name, so the this qualifier is what makes the
		// assignment reach the field rather than the parameter.
		this._connectedEqpId = _connectedEqpId;
	}
}
