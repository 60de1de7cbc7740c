package com.fenrotix.mitigationphone.beans;

/**
 * A contact of a loss (table CONTACT). ContactUtil turns contacts to and from JSON with Gson, so
 * the field names are the JSON names.
 */
public class Contact {
	private String _guid_tx;
	private String _contact_nm;
	private String _first_name;
	private String _last_name;
	private String _contact_type;
	private String _contact_ref_type;
	private String _contact_email_tx;

	public String get_guid_tx() {
		return _guid_tx;
	}

	public void set_guid_tx(String guid_tx) {
		this._guid_tx = guid_tx;
	}

	public String get_contact_nm() {
		return _contact_nm;
	}

	public void set_contact_nm(String contact_nm) {
		this._contact_nm = contact_nm;
	}

	public String get_first_name() {
		return _first_name;
	}

	public void set_first_name(String first_name) {
		this._first_name = first_name;
	}

	public String get_last_name() {
		return _last_name;
	}

	public void set_last_name(String last_name) {
		this._last_name = last_name;
	}

	public String get_contact_type() {
		return _contact_type;
	}

	public void set_contact_type(String contact_type) {
		this._contact_type = contact_type;
	}

	/**
	 * What the contact is filed under: "LOSS" for a contact of the loss itself.
	 */
	public String get_contact_ref_type() {
		return _contact_ref_type;
	}

	public void set_contact_ref_type(String contact_ref_type) {
		this._contact_ref_type = contact_ref_type;
	}

	public String get_contact_email_tx() {
		return _contact_email_tx;
	}

	public void set_contact_email_tx(String contact_email_tx) {
		this._contact_email_tx = contact_email_tx;
	}
}
