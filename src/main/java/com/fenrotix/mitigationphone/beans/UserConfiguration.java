package com.fenrotix.mitigationphone.beans;

/**
 * One user setting (table USERCONFIGURATIONS): its type and value.
 */
public class UserConfiguration {
	private String _type;
	private String _value;

	public String get_type() {
		return _type;
	}

	public void set_type(String type) {
		this._type = type;
	}

	public String get_value() {
		return _value;
	}

	public void set_value(String value) {
		this._value = value;
	}
}
