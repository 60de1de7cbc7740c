/*
 * Mutable record for an outside log entry, shaped like DryLog but with _out_log_id_nb as its own
 * id and no _isRemove field; all eleven fields are Strings behind plain getters and setters. The
 * parent link is held twice, as _parent_id_nb and _parent_id_tx, and each setter updates only its
 * own field. No value is validated, trimmed or converted.
 */
package com.fenrotix.mitigationphone.beans;

public class DryOutsideLog 
{
	private String _out_log_id_nb;
	private String  _parent_id_nb;
	private String  _log_nm;
	private String _log_cd;
	private String _log_note;
	/**
	 * Text, like DryLog's order field, so it compares lexically unless parsed.
	 */
	private String _log_ord_nb;
	private String _guid_tx;
	private String _creation_dt;
	private String _creation_user_id;
	private String _parent_id_tx;
	/**
	 * A String whose values the class does not interpret.
	 */
	private String _active;
	
	public DryOutsideLog()
	{
		
	}

	public String get_out_log_id_nb() {
		return _out_log_id_nb;
	}

	public void set_out_log_id_nb(String out_log_id_nb) {
		_out_log_id_nb = out_log_id_nb;
	}

	public String get_parent_id_nb() {
		return _parent_id_nb;
	}

	public void set_parent_id_nb(String parent_id_nb) {
		_parent_id_nb = parent_id_nb;
	}


	public String get_log_nm() {
		return _log_nm;
	}

	public void set_log_nm(String log_nm) {
		_log_nm = log_nm;
	}

	public String get_log_cd() {
		return _log_cd;
	}

	public void set_log_cd(String log_cd) {
		_log_cd = log_cd;
	}

	public String get_log_note() {
		return _log_note;
	}

	public void set_log_note(String log_note) {
		_log_note = log_note;
	}

	public String get_log_ord_nb() {
		return _log_ord_nb;
	}

	public void set_log_ord_nb(String log_ord_nb) {
		_log_ord_nb = log_ord_nb;
	}

	public String get_guid_tx() {
		return _guid_tx;
	}

	public void set_guid_tx(String guid_tx) {
		_guid_tx = guid_tx;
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
	
	
}
