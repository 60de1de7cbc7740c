/*
 * Holds one equipment entry as ten strings. They cover id, name, type and type name, _franId and
 * _priAcctCd, _lBl, _color, a guid and an active flag. Each field is read and written through a
 * plain accessor with no checks.
 */
package com.fenrotix.mitigationphone.beans;

public class MtOtherEquipments {
	private String _equipId;
	private String _equipNm;
	private String _equipType;
	/**
	 * Stored independently of _equipType, so the two can disagree if only one is set.
	 */
	private String _equipTypeNm;
	private String _franId;
	private String _priAcctCd;
	private String _lBl;
	/**
	 * Stored as text with no format check.
	 */
	private String _color;
	private String _guidTx;
	private String _active;

	public String get_equipId() {
		return _equipId;
	}

	public void set_equipId(String equipId) {
		_equipId = equipId;
	}

	public String get_equipNm() {
		return _equipNm;
	}

	public void set_equipNm(String equipNm) {
		_equipNm = equipNm;
	}

	public String get_equipType() {
		return _equipType;
	}

	public void set_equipType(String equipType) {
		_equipType = equipType;
	}

	public String get_equipTypeNm() {
		return _equipTypeNm;
	}

	public void set_equipTypeNm(String equipTypeNm) {
		_equipTypeNm = equipTypeNm;
	}

	public String get_franId() {
		return _franId;
	}

	public void set_franId(String franId) {
		_franId = franId;
	}

	public String get_priAcctCd() {
		return _priAcctCd;
	}

	public void set_priAcctCd(String priAcctCd) {
		_priAcctCd = priAcctCd;
	}

	public String get_lBl() {
		return _lBl;
	}

	public void set_lBl(String lBl) {
		_lBl = lBl;
	}

	public String get_color() {
		return _color;
	}

	public void set_color(String color) {
		_color = color;
	}

	public String get_guidTx() {
		return _guidTx;
	}

	public void set_guidTx(String guidTx) {
		_guidTx = guidTx;
	}

	public String get_active() {
		return _active;
	}

	public void set_active(String active) {
		_active = active;
	}

}
