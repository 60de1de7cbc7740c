/*
 * Holds one pricing reference record: id, name, description, vendor code, active flag, and
 * creation and update user and date, all as Strings. The record also carries the boolean
 * _isPrItemsSaved. Every member is a plain getter or setter with no checks, so values are stored
 * exactly as given and nothing is derived.
 */
package com.fenrotix.mitigationphone.beans.custompricing;

public class Pricing_Reference {
	private String _id;
	private String _prIRef_Nm;
	private String _priRefDec;
	private String _venCode;
	private String _active;
	private String _crUserId;
	private String _crDt;
	private String _upUserId;
	private String _upDt;
	/**
	 * The only field that is not a String. It starts false and is read through is_isPrItemsSaved
	 * rather than a get_ accessor.
	 */
	private boolean _isPrItemsSaved;

	// *****************************Getters and Setters**********************************//

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String get_prIRef_Nm() {
		return _prIRef_Nm;
	}

	public void set_prIRef_Nm(String _prIRef_Nm) {
		this._prIRef_Nm = _prIRef_Nm;
	}

	public String get_priRefDec() {
		return _priRefDec;
	}

	public void set_priRefDec(String _priRefDec) {
		this._priRefDec = _priRefDec;
	}

	public String get_venCode() {
		return _venCode;
	}

	public void set_venCode(String _venCode) {
		this._venCode = _venCode;
	}

	public String get_active() {
		return _active;
	}

	public void set_active(String _active) {
		this._active = _active;
	}

	public String get_crUserId() {
		return _crUserId;
	}

	public void set_crUserId(String _crUserId) {
		this._crUserId = _crUserId;
	}

	public String get_crDt() {
		return _crDt;
	}

	public void set_crDt(String _crDt) {
		this._crDt = _crDt;
	}

	public String get_upUserId() {
		return _upUserId;
	}

	public void set_upUserId(String _upUserId) {
		this._upUserId = _upUserId;
	}

	public String get_upDt() {
		return _upDt;
	}

	public void set_upDt(String _upDt) {
		this._upDt = _upDt;
	}

	public boolean is_isPrItemsSaved() {
		return _isPrItemsSaved;
	}

	public void set_isPrItemsSaved(boolean _isPrItemsSaved) {
		this._isPrItemsSaved = _isPrItemsSaved;
	}

}
