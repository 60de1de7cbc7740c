/*
 * Holds one equipment record as fourteen strings. They cover id, name, type and number, a guid,
 * _franId and _priAcctCd, an active flag, _temp1 and _temp2, and creation and update user and date
 * fields. Each field has a plain accessor with no checks, so unset values read as null.
 */
package com.fenrotix.mitigationphone.beans;

public class MtEquipments {
	/**
	 * _equipId and _guidTx are separate fields, and neither setter fills in the other.
	 */
	private String _equipId;
	private String _equipNm;
	private String _equipType;
	private String _equipNb;
	private String _guidTx;
	private String _franId;
	private String _priAcctCd;
	private String _active;
	/**
	 * No accessor gives _temp1 or _temp2 any meaning; they hold whatever text callers store.
	 */
	private String _temp1;
	private String _temp2;
	private String _crUserId;
	/**
	 * Dates are kept as strings, so no format is enforced.
	 */
	private String _crDate;
	private String _upUserId;
	private String _upDate;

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

	public String get_equipNb() {
		return _equipNb;
	}

	public void set_equipNb(String equipNb) {
		_equipNb = equipNb;
	}

	public String get_guidTx() {
		return _guidTx;
	}

	public void set_guidTx(String guidTx) {
		_guidTx = guidTx;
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

	public String get_active() {
		return _active;
	}

	public void set_active(String active) {
		_active = active;
	}

	public String get_temp1() {
		return _temp1;
	}

	public void set_temp1(String temp1) {
		_temp1 = temp1;
	}

	public String get_temp2() {
		return _temp2;
	}

	public void set_temp2(String temp2) {
		_temp2 = temp2;
	}

	public String get_crUserId() {
		return _crUserId;
	}

	public void set_crUserId(String crUserId) {
		_crUserId = crUserId;
	}

	public String get_crDate() {
		return _crDate;
	}

	public void set_crDate(String crDate) {
		_crDate = crDate;
	}

	public String get_upUserId() {
		return _upUserId;
	}

	public void set_upUserId(String upUserId) {
		_upUserId = upUserId;
	}

	public String get_upDate() {
		return _upDate;
	}

	public void set_upDate(String upDate) {
		_upDate = upDate;
	}
}
