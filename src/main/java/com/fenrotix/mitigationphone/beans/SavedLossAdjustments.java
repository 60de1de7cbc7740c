/*
 * Holds one saved adjustment row for a loss: the ids linking loss and adjustment, a value and a
 * rate, creation data, a guid, a parent id and an active marker. All of these are plain fields.
 */
package com.fenrotix.mitigationphone.beans;

public class SavedLossAdjustments 
{
	private String _lossId;
	private String _adjIdNb;
	private String _lossAdjIdNB;
	/**
	 * Value and rate are float, so amounts carry float precision, and unless set they read 0.0f.
	 */
	private float _valueDc;
	private String _creationDt;
	private String _creationUserId;
	private String _guidTx;
	private float _rateDc;
	private String _parentIdTx;
	/**
	 * Kept as a String rather than a boolean, so callers compare its text to decide whether the
	 * row is active.
	 */
	private String _active;
	
	/**
	 * Leaves every string null and both floats at 0.0f until the setters run.
	 */
	public SavedLossAdjustments() {}

	public String get_lossId() {
		return _lossId;
	}

	public void set_lossId(String _lossId) {
		this._lossId = _lossId;
	}

	public String get_adjIdNb()
	{
		return _adjIdNb;
	}

	public void set_adjIdNb(String _adjIdNb) {
		this._adjIdNb = _adjIdNb;
	}

	public String get_lossAdjIdNB() {
		return _lossAdjIdNB;
	}

	public void set_lossAdjIdNB(String _lossAdjIdNB) {
		this._lossAdjIdNB = _lossAdjIdNB;
	}

	public float get_valueDc() {
		return _valueDc;
	}

	public void set_valueDc(float _valueDc) {
		this._valueDc = _valueDc;
	}

	public String get_creationDt() {
		return _creationDt;
	}

	public void set_creationDt(String _creationDt) {
		this._creationDt = _creationDt;
	}

	public String get_creationUserId() {
		return _creationUserId;
	}

	public void set_creationUserId(String _creationUserId) {
		this._creationUserId = _creationUserId;
	}

	public String get_guidTx() {
		return _guidTx;
	}

	public void set_guidTx(String _guidTx) {
		this._guidTx = _guidTx;
	}

	public float get_rateDc() {
		return _rateDc;
	}

	public void set_rateDc(float _rateDc) {
		this._rateDc = _rateDc;
	}

	public String get_parentIdTx() {
		return _parentIdTx;
	}

	public void set_parentIdTx(String _parentIdTx) {
		this._parentIdTx = _parentIdTx;
	}

	public String get_active() {
		return _active;
	}

	public void set_active(String _active) {
		this._active = _active;
	}
}
