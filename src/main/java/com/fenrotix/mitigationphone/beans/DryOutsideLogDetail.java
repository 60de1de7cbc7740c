/*
 * Mutable record for one reading under an outside log, with String ids and timestamps, double
 * temp, rh, gpp and gd readings, and int trip counters. Accessors pass values through unchanged
 * except get_log_det_gpp, which truncates to a whole number on read. DryLogDetail truncates both
 * gpp and gd, so code moving readings between the two types sees gd with or without its fraction
 * depending on which getter it calls. There are no dehu, notes or connected-equipment fields here.
 */
package com.fenrotix.mitigationphone.beans;

public class DryOutsideLogDetail{
	
	private String _out_log_det_id_nb;
	private String _parent_id_nb;	
	private double _log_det_rh;
	private double _log_det_gpp;	
	private double  _log_det_gd;	
	private String _guid_tx;
	private String _parent_id_tx;
	private String _creation_dt;
	private String _update_dt;
	private String _creation_user_id;
	private String _update_user_id;
	private String _active;
	private double _log_det_temp;
	private String _log_dt_ts;
	private int _trip;
	/**
	 * Both trip counters read 0 until set; _tripId below is a separate String.
	 */
	private int _tripDay;
	private String _tripId;
	
	public DryOutsideLogDetail(){
	}

	public String get_out_log_det_id_nb() {
		return _out_log_det_id_nb;
	}

	public void set_out_log_det_id_nb(String out_log_det_id_nb) {
		_out_log_det_id_nb = out_log_det_id_nb;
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
		// The int cast drops the fraction toward zero: 67.4 is stored but read back as 67.0.
		return (int)_log_det_gpp;
	}

	public void set_log_det_gpp(double log_det_gpp) {
		_log_det_gpp = log_det_gpp;
	}
	
	public double get_log_det_gd() {
		// Returns the stored double unchanged, so 12.99 reads as 12.99 here, unlike
		// DryLogDetail.get_log_det_gd.
		return _log_det_gd;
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
	
	public String get_parent_id_tx() {
		return _parent_id_tx;
	}

	public void set_parent_id_tx(String parent_id_tx) {
		_parent_id_tx = parent_id_tx;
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
		return  _tripDay;
	}

	public void set_tripDay(int tripday) {
		_tripDay = tripday;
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
	
	
}
