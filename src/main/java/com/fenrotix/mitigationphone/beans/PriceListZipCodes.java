/*
 * Holds one zip code row: its own id, a parent id and the _zip value, all kept as strings with
 * plain getters and setters.
 */
package com.fenrotix.mitigationphone.beans;

public class PriceListZipCodes {
	private String _prlZipIdNb, _parentIdNb, _zip;

	public String get_prlZipIdNb() {
		return _prlZipIdNb;
	}

	public void set_prlZipIdNb(String _prlZipIdNb) {
		this._prlZipIdNb = _prlZipIdNb;
	}

	public String get_parentIdNb() {
		return _parentIdNb;
	}

	public void set_parentIdNb(String _parentIdNb) {
		this._parentIdNb = _parentIdNb;
	}

	public String get_zip() {
		return _zip;
	}

	public void set_zip(String _zip) {
		this._zip = _zip;
	}

}
