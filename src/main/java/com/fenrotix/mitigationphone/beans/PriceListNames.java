/*
 * Holds one price list entry as five string fields with getter and setter pairs, with no
 * validation or derived values.
 */
package com.fenrotix.mitigationphone.beans;

public class PriceListNames {
	/**
	 * _franId and _priAcctCd are stored independently of _franPrlId; nothing here ties them
	 * together, and an unset field reads as null.
	 */
	private String _franId, _franPrlId, _priAcctCd, _prlName, _prlDesc;

	public String get_franPrlId() {
		return _franPrlId;
	}

	public void set_franPrlId(String _franPrlId) {
		this._franPrlId = _franPrlId;
	}

	public String get_priAcctCd() {
		return _priAcctCd;
	}

	public void set_priAcctCd(String _priAcctCd) {
		this._priAcctCd = _priAcctCd;
	}

	public String get_franId() {
		return _franId;
	}

	public void set_franId(String _franId) {
		this._franId = _franId;
	}

	public String get_prlName() {
		return _prlName;
	}

	public void set_prlName(String _prlName) {
		this._prlName = _prlName;
	}

	public String get_prlDesc() {
		return _prlDesc;
	}

	public void set_prlDesc(String _prlDesc) {
		this._prlDesc = _prlDesc;
	}

}
