/*
 * Mutable holder for an id, a _parentId link and _minVal and _maxVal, all kept as Strings. Nothing
 * here parses or compares the bounds, so a minimum above the maximum is stored as given.
 */
package com.fenrotix.mitigationphone.beans;

public class DynamicNumericField {
	
	private String _id;
	private String _parentId;
	private String _maxVal;
	private String _minVal;
	
	public DynamicNumericField(){}

	public String get_id() {
		return _id;
	}

	public void set_id(String id) {
		this._id = id;
	}

	public String get_parentId() {
		return _parentId;
	}

	public void set_parentId(String parentId) {
		this._parentId = parentId;
	}

	public String get_maxVal() {
		return _maxVal;
	}

	public void set_maxVal(String maxVal) {
		this._maxVal = maxVal;
	}

	public String get_minVal() {
		return _minVal;
	}

	public void set_minVal(String minVal) {
		this._minVal = minVal;
	}

}
