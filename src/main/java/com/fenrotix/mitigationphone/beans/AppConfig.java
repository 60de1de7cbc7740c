package com.fenrotix.mitigationphone.beans;

/**
 * One key/value setting of the login reply's app configuration. Level "0" marks a setting for every
 * user.
 */
public class AppConfig {
	private String _key;
	private String _value;
	private String _level;

	public String getKey() {
		return _key;
	}

	public void setKey(String key) {
		this._key = key;
	}

	public String getValue() {
		return _value;
	}

	public void setValue(String value) {
		this._value = value;
	}

	public String getLevel() {
		return _level;
	}

	public void setLevel(String level) {
		this._level = level;
	}
}
