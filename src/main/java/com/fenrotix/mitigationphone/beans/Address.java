/*
 * Holds an address's parts as plain strings, each with its own getter and setter that store and
 * return the value unchanged, with no validation, trimming or formatting. Fields start null and
 * stay null until set, so callers must handle a missing part.
 */
package com.fenrotix.mitigationphone.beans;

/**
 * One address of a contact (table ADDRESS).
 */
public class Address {
	/**
	 * The address text is kept as one string and is not split into lines here.
	 */
	private String _address_tx;
	private String _address_city_nm;
	private String _address_state_nm;
	private String _address_zip_cd;
	private String _address_country_nm;
	/**
	 * Only the county uses camel-case accessors, getAddressCounty and setAddressCounty, unlike the
	 * underscore-named pairs around it.
	 */
	private String _addressCounty;
	private String _emailAddr;

	public String get_address_tx() {
		return _address_tx;
	}

	public void set_address_tx(String address_tx) {
		this._address_tx = address_tx;
	}

	public String get_address_city_nm() {
		return _address_city_nm;
	}

	public void set_address_city_nm(String address_city_nm) {
		this._address_city_nm = address_city_nm;
	}

	public String get_address_state_nm() {
		return _address_state_nm;
	}

	public void set_address_state_nm(String address_state_nm) {
		this._address_state_nm = address_state_nm;
	}

	public String get_address_zip_cd() {
		return _address_zip_cd;
	}

	public void set_address_zip_cd(String address_zip_cd) {
		this._address_zip_cd = address_zip_cd;
	}

	public String get_address_country_nm() {
		return _address_country_nm;
	}

	public void set_address_country_nm(String address_country_nm) {
		this._address_country_nm = address_country_nm;
	}

	public String getAddressCounty() {
		return _addressCounty;
	}

	public void setAddressCounty(String addressCounty) {
		this._addressCounty = addressCounty;
	}

	public String get_emailAddr() {
		return _emailAddr;
	}

	public void set_emailAddr(String emailAddr) {
		this._emailAddr = emailAddr;
	}
}
