/*
 * Mutable holder for seven String values: an id, a _parentId link, _minVal and _maxVal bounds, and
 * the _futureUpdate, _allowFDate and _allowPDate settings. Nothing here enforces or parses them,
 * so comparing _minVal with _maxVal as dates requires parsing both first, and a minimum later than
 * the maximum is stored as given.
 */
package com.fenrotix.mitigationphone.beans;

public class DynamicDateFields {

	private String _id;
	private String _parentId;
	private String _maxVal;
	private String _minVal;
	private String _futureUpdate;
	private String _allowFDate;
	private String _allowPDate;
	
	public DynamicDateFields(){}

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

	public String get_futureUpdate() {
		return _futureUpdate;
	}

	public void set_futureUpdate(String futureUpdate) {
		this._futureUpdate = futureUpdate;
	}

	public String get_allowFDate() {
		return _allowFDate;
	}

	public void set_allowFDate(String allowFDate) {
		this._allowFDate = allowFDate;
	}

	public String get_allowPDate() {
		return _allowPDate;
	}

	public void set_allowPDate(String allowPDate) {
		this._allowPDate = allowPDate;
	}
	
}
