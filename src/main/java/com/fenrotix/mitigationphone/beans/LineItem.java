/*
 * Mutable record of one line item, holding its id, parent id, category, activity and item codes,
 * note, attribute value and quantity, audit users and dates, guid, active flags, reference code
 * and vendor code. All seventeen fields are strings, each with a getter and setter that store and
 * return the value unchanged. Nothing converts types or checks consistency between fields, and
 * unset fields stay null.
 */
package com.fenrotix.mitigationphone.beans;

public class LineItem {
	/**
	 * Numeric-looking values such as _att_value and _attQty are text too, so any parsing happens
	 * outside this class.
	 */
	private String _line_item_id_nb, _cat_cd, _act_cd, _item_cd, _parent_id_nb, _item_note, _att_value, _creation_dt,
			_update_dt, _creation_user_id, _update_user_id, _active, _guid_tx, _active_new_in,_item_ref_cd,_vendor_code,_attQty;

	public String get_line_item_id_nb() {
		return _line_item_id_nb;
	}

	public void set_line_item_id_nb(String _line_item_id_nb) {
		this._line_item_id_nb = _line_item_id_nb;
	}

	/**
	 * The parent link is kept only as an id string; no parent object is resolved here.
	 */
	public String get_parent_id_nb() {
		return _parent_id_nb;
	}

	public void set_parent_id_nb(String _parent_id_nb) {
		this._parent_id_nb = _parent_id_nb;
	}

	public String get_cat_cd() {
		return _cat_cd;
	}

	public void set_cat_cd(String _cat_cd) {
		this._cat_cd = _cat_cd;
	}

	public String get_item_cd() {
		return _item_cd;
	}

	public void set_item_cd(String _item_cd) {
		this._item_cd = _item_cd;
	}

	public String get_act_cd() {
		return _act_cd;
	}

	public void set_act_cd(String _act_cd) {
		this._act_cd = _act_cd;
	}

	public String get_item_note() {
		return _item_note;
	}

	public void set_item_note(String _item_note) {
		this._item_note = _item_note;
	}

	public String get_att_value() {
		return _att_value;
	}

	public void set_att_value(String _att_value) {
		this._att_value = _att_value;
	}

	/**
	 * Creation and update dates are plain strings with no format enforced.
	 */
	public String get_creation_dt() {
		return _creation_dt;
	}

	public void set_creation_dt(String _creation_dt) {
		this._creation_dt = _creation_dt;
	}

	public String get_update_dt() {
		return _update_dt;
	}

	public void set_update_dt(String _update_dt) {
		this._update_dt = _update_dt;
	}

	public String get_creation_user_id() {
		return _creation_user_id;
	}

	public void set_creation_user_id(String _creation_user_id) {
		this._creation_user_id = _creation_user_id;
	}

	public String get_update_user_id() {
		return _update_user_id;
	}

	public void set_update_user_id(String _update_user_id) {
		this._update_user_id = _update_user_id;
	}

	public String get_guid_tx() {
		return _guid_tx;
	}

	public void set_guid_tx(String _guid_tx) {
		this._guid_tx = _guid_tx;
	}

	/**
	 * _active_new_in is kept apart from _active; setting one never changes the other.
	 */
	public String get_active_new_in() {
		return _active_new_in;
	}

	public void set_active_new_in(String _active_new_in) {
		this._active_new_in = _active_new_in;
	}

	public String get_item_ref_cd() {
		return _item_ref_cd;
	}

	public void set_item_ref_cd(String _item_ref_cd) {
		this._item_ref_cd = _item_ref_cd;
	}

	public String get_vendor_code() {
		return _vendor_code;
	}

	public void set_vendor_code(String _vendor_code) {
		this._vendor_code = _vendor_code;
	}

	public String get_active() {
		return _active;
	}

	public void set_active(String _active) {
		this._active = _active;
	}

	/**
	 * Quantity is text and is not checked to be numeric.
	 */
	public String get_attQty() {
		return _attQty;
	}

	public void set_attQty(String _attQty) {
		this._attQty = _attQty;
	}
	
	
	
	

}
