/*
 * Holds the header record of one worksheet as twelve String fields, each with a plain getter and
 * setter and no validation. Fields start null and are independent: setting _workSheetName changes
 * nothing else, and the caller must set the creation and update stamps.
 */
package com.fenrotix.mitigationphone.beans;

public class WorksheetMaster {
	private String _workSheetIdNb;
	private String _workSheetName;
	/**
	 * _workSheetPubIn is kept as raw text; this class attaches no meaning to its values.
	 */
	private String _workSheetPubIn;
	private String _franId;
	private String _priAcctCd;
	/**
	 * _workSheetNmOrdNb is a String, so comparing masters by it without parsing gives text order,
	 * in which "10" comes before "9".
	 */
	private String _workSheetNmOrdNb;
	private String _creationUserId;
	private String _creationDt;
	private String _updateUserId;
	private String _updateDt;
	/**
	 * _vendorCode is stored here apart from the _vendorCd on each WorksheetItems, and nothing in
	 * this class keeps the two in step.
	 */
	private String _vendorCode;
	private String _active;

	public String get_workSheetIdNb() {
		return _workSheetIdNb;
	}

	public void set_workSheetIdNb(String _workSheetIdNb) {
		this._workSheetIdNb = _workSheetIdNb;
	}

	public String get_workSheetName() {
		return _workSheetName;
	}

	public void set_workSheetName(String _workSheetName) {
		this._workSheetName = _workSheetName;
	}

	public String get_workSheetPubIn() {
		return _workSheetPubIn;
	}

	public void set_workSheetPubIn(String _workSheetPubIn) {
		this._workSheetPubIn = _workSheetPubIn;
	}

	public String get_franId() {
		return _franId;
	}

	public void set_franId(String _franId) {
		this._franId = _franId;
	}

	public String get_priAcctCd() {
		return _priAcctCd;
	}

	public void set_priAcctCd(String _priAcctCd) {
		this._priAcctCd = _priAcctCd;
	}

	public String get_workSheetNmOrdNb() {
		return _workSheetNmOrdNb;
	}

	public void set_workSheetNmOrdNb(String _workSheetNmOrdNb) {
		this._workSheetNmOrdNb = _workSheetNmOrdNb;
	}

	public String get_creationUserId() {
		return _creationUserId;
	}

	public void set_creationUserId(String _creationUserId) {
		this._creationUserId = _creationUserId;
	}

	public String get_creationDt() {
		return _creationDt;
	}

	public void set_creationDt(String _creationDt) {
		this._creationDt = _creationDt;
	}

	public String get_updateUserId() {
		return _updateUserId;
	}

	public void set_updateUserId(String _updateUserId) {
		this._updateUserId = _updateUserId;
	}

	public String get_updateDt() {
		return _updateDt;
	}

	public void set_updateDt(String _updateDt) {
		this._updateDt = _updateDt;
	}

	public String get_vendorCode() {
		return _vendorCode;
	}

	public void set_vendorCode(String _vendorCode) {
		this._vendorCode = _vendorCode;
	}

	public String get_active() {
		return _active;
	}

	public void set_active(String _active) {
		this._active = _active;
	}
}
