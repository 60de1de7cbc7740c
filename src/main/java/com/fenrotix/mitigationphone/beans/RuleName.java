/*
 * Pairs a rule's _ruleIdNb with its _ruleIdName, stored and returned unchanged.
 */
package com.fenrotix.mitigationphone.beans;

public class RuleName {
	private String _ruleIdNb;
	private String _ruleIdName;
	
	public String get_ruleIdNb() {
		return _ruleIdNb;
	}

	public void set_ruleIdNb(String _ruleIdNb) {
		this._ruleIdNb = _ruleIdNb;
	}

	public String get_ruleIdName() {
		return _ruleIdName;
	}

	public void set_ruleIdName(String _ruleIdName) {
		this._ruleIdName = _ruleIdName;
	}
}
