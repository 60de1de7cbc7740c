package com.fenrotix.mitigationphone.beans;

/**
 * One displayed row of a workflow item: its key, its value and the heading shown beside it.
 * Rows that are not editable (the guid row) are kept for the key but not shown.
 */
public class VisualRepresentationWorkflow extends BasicWorkflow {
	private String _key;
	private String _value;
	private String _heading;
	private boolean _isEditable;

	public VisualRepresentationWorkflow(String key, String value, String heading, boolean isEditable) {
		_key = key;
		_value = value;
		_heading = heading;
		_isEditable = isEditable;
	}

	public String getKey() {
		return _key;
	}

	public String getValue() {
		return _value;
	}

	public String getHeading() {
		return _heading;
	}

	public boolean isVisible() {
		return _isEditable;
	}
}
