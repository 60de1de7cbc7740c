/*
 * Mutable holder linking an expression to a field through _fieldId and _parentFldId, with its
 * type, value, code and active state kept as Strings. The class only stores these values; it
 * neither parses _expVal nor checks _expType against anything. Each of the seven getter and setter
 * pairs passes its value through unchanged.
 */
package com.fenrotix.mitigationphone.beans;

public class DynamicFieldExpression {
	
	private String _id;
	private String _fieldId;
	private String _parentFldId;
	private String _expType;
	private String _expVal;
	private String _expCode;
	private String _active;
	
	public DynamicFieldExpression(){}

	public String get_id() {
		return _id;
	}

	public void set_id(String id) {
		this._id = id;
	}

	public String get_fieldId() {
		return _fieldId;
	}

	public void set_fieldId(String fieldId) {
		this._fieldId = fieldId;
	}

	public String get_parentFldId() {
		return _parentFldId;
	}

	public void set_parentFldId(String parentFldId) {
		this._parentFldId = parentFldId;
	}

	public String get_expType() {
		return _expType;
	}

	public void set_expType(String expType) {
		this._expType = expType;
	}

	public String get_expVal() {
		return _expVal;
	}

	public void set_expVal(String expVal) {
		this._expVal = expVal;
	}

	public String get_expCode() {
		return _expCode;
	}

	public void set_expCode(String expCode) {
		this._expCode = expCode;
	}

	public String get_active() {
		return _active;
	}

	public void set_active(String active) {
		this._active = active;
	}

	
}
