/*
 * Mutable holder for one moisture-content entry: six String fields, each with a getter and setter
 * that store and return the value unchanged. Values such as _emcVal and _dsVal stay text, so
 * callers must parse them before any arithmetic and handle null when they were never set.
 */
package com.fenrotix.mitigationphone.beans;

public class DryMoistureContent{

	private String _emcVal;
	private String _contentIdNb;
	private String _matUnit;
	private String _materialName;
	private String _dsVal;
	private String _contentType;

	public DryMoistureContent(){
	} 

	public String get_dsVal() {
		return this._dsVal;
	}

	public void set_dsVal(String dsval) {
		this._dsVal = dsval;
	}
	
	public String get_contentIdNb() {
		return _contentIdNb;
	}

	public void set_contentIdNb(String contentIdNb) {
		this._contentIdNb = contentIdNb;
	}

	public String get_materialName() {
		return _materialName;
	}

	public void set_materialName(String materialName) {
		this._materialName = materialName;
	}

	public String get_emcVal() {
		return _emcVal;
	}

	public void set_emcVal(String emcval) {
		this._emcVal = emcval;
	}

	public String get_matUnit() {
		return _matUnit;
	}

	public void set_matUnit(String matUnit) {
		this._matUnit = matUnit;
	}

	public String get_contentType() {
		return _contentType;
	}

	public void set_contentType(String contentType) {
		this._contentType = contentType;
	}
	
}
