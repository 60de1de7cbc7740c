/*
 * Mutable description of one form: id, type, description, module, name, _franId, _priActcd, active
 * state, creation date and user, and the _isEditable and _isMultiple settings, all twelve as
 * Strings. Each getter returns the stored value and each setter replaces it, with no validation or
 * defaulting, so every field is null until set. Callers decide which strings in _isEditable and
 * _isMultiple count as true.
 */
package com.fenrotix.mitigationphone.beans;

public class DynamicForms {
	
	private String _id;
	private String _formType;
	private String _desc;
	private String _module;
	private String _formName;
	private String _franId;
	private String _priActcd;
	private String _active;
	private String _creationdt;
	private String _creationuser;
	/**
	 * Text, not boolean; the class does not interpret it.
	 */
	private String _isEditable;
	private String _isMultiple;
	
	public DynamicForms(){}

	public String get_id() {
		return _id;
	}

	public void set_id(String id) {
		this._id = id;
	}

	public String get_formType() {
		return _formType;
	}

	public void set_formType(String formType) {
		this._formType = formType;
	}

	public String get_desc() {
		return _desc;
	}

	public void set_desc(String desc) {
		this._desc = desc;
	}

	public String get_module() {
		return _module;
	}

	public void set_module(String module) {
		this._module = module;
	}

	public String get_formName() {
		return _formName;
	}

	public void set_formName(String formName) {
		this._formName = formName;
	}

	public String get_franId() {
		return _franId;
	}

	public void set_franId(String franId) {
		this._franId = franId;
	}

	public String get_priActcd() {
		return _priActcd;
	}

	public void set_priActcd(String priActcd) {
		this._priActcd = priActcd;
	}

	public String get_active() {
		return _active;
	}

	public void set_active(String active) {
		this._active = active;
	}

	public String get_creationdt() {
		return _creationdt;
	}

	public void set_creationdt(String creationdt) {
		this._creationdt = creationdt;
	}

	public String get_creationuser() {
		return _creationuser;
	}

	public void set_creationuser(String creationuser) {
		this._creationuser = creationuser;
	}

	public String get_isEditable() {
		return _isEditable;
	}

	public void set_isEditable(String isEditable) {
		this._isEditable = isEditable;
	}

	public String get_isMultiple() {
		return _isMultiple;
	}

	public void set_isMultiple(String isMultiple) {
		this._isMultiple = isMultiple;
	}
	
}
