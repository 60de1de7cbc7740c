package com.fenrotix.mitigationphone.beans;

/**
 * A state or province of a country (table States).
 */
public class States {
	private String _stateCode;
	private String _stateName;

	public String getStateCode() {
		return _stateCode;
	}

	public void setStateCode(String stateCode) {
		this._stateCode = stateCode;
	}

	public String getStateName() {
		return _stateName;
	}

	public void setStateName(String stateName) {
		this._stateName = stateName;
	}
}
