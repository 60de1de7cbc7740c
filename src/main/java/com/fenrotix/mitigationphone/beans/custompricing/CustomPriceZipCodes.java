/*
 * Ties a zip code to a price list id together with a guid text, as a plain string holder with
 * getters and setters and no validation.
 */
package com.fenrotix.mitigationphone.beans.custompricing;

public class CustomPriceZipCodes {

	private String _guidTx;
	private String _prlId;
	private String _zipCode;
	
	public String get_guidTx() {
		return _guidTx;
	}
	public void set_guidTx(String _guidTx) {
		this._guidTx = _guidTx;
	}
	public String get_prlId() {
		return _prlId;
	}
	public void set_prlId(String _prlId) {
		this._prlId = _prlId;
	}
	public String get_zipCode() {
		return _zipCode;
	}
	public void set_zipCode(String _zipCode) {
		this._zipCode = _zipCode;
	}
}
