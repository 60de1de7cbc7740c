package com.fenrotix.mitigationphone.beans;

/**
 * A referral source a loss can come from (table REFERRAL_SOURCE_TYPES).
 */
public class ReferalSourceTypes {
	private String _code;
	private String _name;

	public String getCode() {
		return _code;
	}

	public void setCode(String code) {
		this._code = code;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		this._name = name;
	}
}
