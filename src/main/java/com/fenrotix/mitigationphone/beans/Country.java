package com.fenrotix.mitigationphone.beans;

/**
 * A country of the address lists (table Countries).
 */
public class Country {
	private String _countryName;

	public String getCountryName() {
		return _countryName;
	}

	public void setCountryName(String countryName) {
		this._countryName = countryName;
	}
}
