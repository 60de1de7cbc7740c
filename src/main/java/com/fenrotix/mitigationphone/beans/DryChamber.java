/*
 * Holds a drying chamber's id, its name and a confirm value, all strings, through plain getters
 * and setters.
 */
package com.fenrotix.mitigationphone.beans;

/**
 * A drying chamber of a loss (table DRY_CHAMBER).
 */
public class DryChamber {
	private String _guid_tx;
	private String _chamber_nm;
	/**
	 * The confirm value is a string rather than a boolean, and any value is stored as it comes.
	 */
	private String _doConfirm;

	public String get_guid_tx() {
		return _guid_tx;
	}

	public void set_guid_tx(String guid_tx) {
		this._guid_tx = guid_tx;
	}

	public String get_chamber_nm() {
		return _chamber_nm;
	}

	public void set_chamber_nm(String chamber_nm) {
		this._chamber_nm = chamber_nm;
	}

	public String get_doConfirm() {
		return _doConfirm;
	}

	public void set_doConfirm(String doConfirm) {
		this._doConfirm = doConfirm;
	}
}
