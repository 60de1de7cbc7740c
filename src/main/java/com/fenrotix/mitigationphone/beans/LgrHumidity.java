/*
 * Mutable record of string fields and two integer fields, each exposed through a getter and setter
 * with no logic, validation or conversion. Strings start as null and the integers at zero until
 * set.
 */
package com.fenrotix.mitigationphone.beans;

public class LgrHumidity {
	/**
	 * Stored as plain text, including _temp1 and _temp2, so nothing here checks their format or
	 * range.
	 */
	private String _lgr_hum_id_nb, _lgr_nm, _ahm_nb, _franId, _priAcctCd,
			_active, _temp1, _temp2, _lgrGuidTx;

	/**
	 * Both default to 0, so an unset value cannot be told apart from an explicit zero.
	 */
	private int _cnt,_isdesiccant;

	/**
	 * _isdesiccant is an int rather than a boolean, so callers compare it as a number.
	 */
	public int get_isdesiccant() {
		return _isdesiccant;
	}

	public void set_isdesiccant(int _isdesiccant) {
		this._isdesiccant = _isdesiccant;
	}

	public String get_lgr_hum_id_nb() {
		return _lgr_hum_id_nb;
	}

	public void set_lgr_hum_id_nb(String _lgr_hum_id_nb) {
		this._lgr_hum_id_nb = _lgr_hum_id_nb;
	}

	public String get_lgr_nm() {
		return _lgr_nm;
	}

	public void set_lgr_nm(String _lgr_nm) {
		this._lgr_nm = _lgr_nm;
	}

	public String get_ahm_nb() {
		return _ahm_nb;
	}

	public void set_ahm_nb(String _ahm_nb) {
		this._ahm_nb = _ahm_nb;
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

	public String get_active() {
		return _active;
	}

	public void set_active(String _active) {
		this._active = _active;
	}

	public String get_temp1() {
		return _temp1;
	}

	public void set_temp1(String _temp1) {
		this._temp1 = _temp1;
	}

	public String get_temp2() {
		return _temp2;
	}

	public void set_temp2(String _temp2) {
		this._temp2 = _temp2;
	}

	public String get_lgrGuidTx() {
		return _lgrGuidTx;
	}

	public void set_lgrGuidTx(String _lgrGuidTx) {
		this._lgrGuidTx = _lgrGuidTx;
	}

	public int get_cnt() {
		return _cnt;
	}

	public void set_cnt(int _cnt) {
		this._cnt = _cnt;
	}
	
	

}
