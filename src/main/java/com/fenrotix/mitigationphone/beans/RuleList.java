/*
 * Holds one rule entry: its id, validation type, error message and the _franId and _insurance
 * values it applies to, all kept as raw strings.
 */
package com.fenrotix.mitigationphone.beans;

public class RuleList
{
	private String _ruleId;
	private String _validType;
	/**
	 * Stored as given; this class neither builds nor formats the message.
	 */
	private String _errorMessage;
	private String _franId;
	private String _insurance;

	public String get_ruleId() {
		return _ruleId;
	}

	public void set_ruleId(String _ruleId) {
		this._ruleId = _ruleId;
	}

	public String get_validType() {
		return _validType;
	}

	public void set_validType(String _validType) {
		this._validType = _validType;
	}

	public String get_errorMessage() {
		return _errorMessage;
	}

	public void set_errorMessage(String _errorMessage) {
		this._errorMessage = _errorMessage;
	}

	public String get_franId() {
		return _franId;
	}

	public void set_franId(String _franId) {
		this._franId = _franId;
	}

	public String get_insurance() {
		return _insurance;
	}

	public void set_insurance(String _insurance) {
		this._insurance = _insurance;
	}
}
