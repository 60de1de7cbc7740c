/*
 * Plain holder for a contact's guid, email and name, each stored and returned unchanged; unset
 * fields stay null.
 */
package com.fenrotix.mitigationphone.beans;

public class GlobalContacts  {
	private String _guid, _email, _name;

	public String get_guid() {
		return _guid;
	}

	public void set_guid(String _guid) {
		this._guid = _guid;
	}

	public String get_email() {
		return _email;
	}

	public void set_email(String _email) {
		this._email = _email;
	}

	public String get_name() {
		return _name;
	}

	public void set_name(String _name) {
		this._name = _name;
	}

	
}
