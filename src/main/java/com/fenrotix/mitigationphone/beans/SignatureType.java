/*
 * Holds a signature's id, its name and its date value, all strings, through plain accessors.
 */
package com.fenrotix.mitigationphone.beans;

/**
 * A signature a work authorization asks for.
 */
public class SignatureType {
	private String _guidText;
	private String _signName;
	/**
	 * The signature date is kept as a string, and no date format is parsed or checked here.
	 */
	private String _sig_date_value;

	public String get_guidText() {
		return _guidText;
	}

	public void set_guidText(String guidText) {
		this._guidText = guidText;
	}

	public String get_signName() {
		return _signName;
	}

	public void set_signName(String signName) {
		this._signName = signName;
	}

	public String get_sig_date_value() {
		return _sig_date_value;
	}

	public void set_sig_date_value(String sig_date_value) {
		this._sig_date_value = sig_date_value;
	}
}
