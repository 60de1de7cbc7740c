package com.fenrotix.mitigationphone.beans;

import com.fenrotix.mitigationphone.util.DateUtil;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.Date;

/**
 * A service-level rule of the loss (table SLA_Rules). A BACKDATE rule limits how far in the past a
 * date may be entered: Value is that limit in hours. A date beyond it is not valid, and the rule
 * then either asks for a note (NoteRequired "1") or stops the save.
 */
public class SlaRules {
	private String _ruleId;
	private String _value;
	private String _noteReqired;
	private boolean _valid = true;

	public String getRuleId() {
		return _ruleId;
	}

	public void setRuleId(String ruleId) {
		this._ruleId = ruleId;
	}

	public void setValue(String value) {
		this._value = value;
	}

	public String getNoteReqired() {
		return _noteReqired;
	}

	public void setNoteReqired(String noteReqired) {
		this._noteReqired = noteReqired;
	}

	/**
	 * Checks one entered date against the rule; isValid() then gives the outcome. A rule without
	 * a numeric limit lets every date pass, and a date that cannot be read does not pass.
	 */
	public void validateOneDate(String dateValue) {
		double hours;
		try {
			hours = Double.parseDouble(StringUtil.toString(_value).trim());
		} catch (NumberFormatException e) {
			_valid = true;
			return;
		}
		Date date = StringUtil.isEmpty(dateValue) ? null : DateUtil.convertToDate(dateValue);
		if (date == null) {
			_valid = false;
			return;
		}
		long earliest = System.currentTimeMillis() - (long) (hours * 60 * 60 * 1000);
		_valid = date.getTime() >= earliest;
	}

	public boolean isValid() {
		return _valid;
	}
}
