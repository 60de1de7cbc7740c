/*
 * Mutable definition of one field on a form, tied to it by _formId, with caption, type, _isReq,
 * _validString and _validMsg, default value, description, row and column, active state and
 * creation data. Every field is a String except _visibility, an int that reads 0 until
 * set_visibility is called. The class only stores values; nothing here applies _validString,
 * checks _isReq or converts _row and _column to numbers.
 */
package com.fenrotix.mitigationphone.beans;

public class DynamicFields {
	
	private String _id;
	private String _formId;
	private String _caption;
	/**
	 * Stored exactly as given, with no trimming or case change.
	 */
	private String _fieldType;
	private String _isReq;
	private String _validString;
	private String _validMsg;
	private String _defaultVal;
	private String _fieldDesc;
	/**
	 * _row and _column are Strings, so sorting them without parsing puts "10" before "2".
	 */
	private String _row;
	private String _column;
	private String _active;
	private String _creationDt;
	private String _creationUid;
	/**
	 * The only non-String field; 0 until set.
	 */
	private int _visibility;
	
	public DynamicFields(){}

	public String get_id() {
		return _id;
	}

	public void set_id(String id) {
		this._id = id;
	}

	public String get_formId() {
		return _formId;
	}

	public void set_formId(String formId) {
		this._formId = formId;
	}

	public String get_caption() {
		return _caption;
	}

	public void set_caption(String caption) {
		this._caption = caption;
	}

	public String get_fieldType() {
		return _fieldType;
	}

	public void set_fieldType(String fieldType) {
		this._fieldType = fieldType;	
	}

	public String get_isReq() {
		return _isReq;
	}

	public void set_isReq(String isReq) {
		this._isReq = isReq;
	}

	public String get_validString() {
		return _validString;
	}

	public void set_validString(String validString) {
		this._validString = validString;
	}

	public String get_validMsg() {
		return _validMsg;
	}

	public void set_validMsg(String validMsg) {
		this._validMsg = validMsg;
	}

	public String get_defaultVal() {
		return _defaultVal;
	}

	public void set_defaultVal(String defaultVal) {
		this._defaultVal = defaultVal;
	}

	public String get_fieldDesc() {
		return _fieldDesc;
	}

	public void set_fieldDesc(String fieldDesc) {
		this._fieldDesc = fieldDesc;
	}

	public String get_row() {
		return _row;
	}

	public void set_row(String row) {
		this._row = row;
	}

	public String get_column() {
		return _column;
	}

	public void set_column(String column) {
		this._column = column;
	}

	public String get_active() {
		return _active;
	}

	public void set_active(String active) {
		this._active = active;
	}

	public String get_creationDt() {
		return _creationDt;
	}

	public void set_creationDt(String creationDt) {
		this._creationDt = creationDt;
	}

	public String get_creationUid() {
		return _creationUid;
	}

	public void set_creationUid(String creationUid) {
		this._creationUid = creationUid;
	}

	public int get_visibility() {
		return _visibility;
	}

	public void set_visibility(int visibility) {
		this._visibility = visibility;
	}
	
}
