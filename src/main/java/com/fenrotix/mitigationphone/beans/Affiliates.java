package com.fenrotix.mitigationphone.beans;

/**
 * A third-party administrator or other affiliate of the account (table AFFILIATES).
 */
public class Affiliates {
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
