/*
 * Describes one adjustment: its id, name, caption, description, type, unit and value, the guid of
 * its params, and whether it is predefined. Every field is set and read through plain accessors,
 * and nothing here computes a price.
 */
package com.fenrotix.mitigationphone.beans;

/**
 * A price adjustment that can be applied to a loss, and its saved value.
 */
public class SimpleLossAdjustment {
	private String _adjIdNb;
	private String _adjName;
	private String _adjCaption;
	private String _adjDesc;
	private String _adjTy;
	private String _adjUnit;
	/**
	 * The value is stored as a string, so any parsing into a number, and any handling of the unit,
	 * is done by the caller.
	 */
	private String _adjValue;
	/**
	 * The params guid is held apart from the adjustment id, and nothing here checks the link
	 * between them.
	 */
	private String _paramsGuId;
	/**
	 * As a primitive boolean, predefined is false until setPredefined(true) is called.
	 */
	private boolean _predefined;

	public String get_adjIdNb() {
		return _adjIdNb;
	}

	public void set_adjIdNb(String adjIdNb) {
		this._adjIdNb = adjIdNb;
	}

	public String get_adjName() {
		return _adjName;
	}

	public void set_adjName(String adjName) {
		this._adjName = adjName;
	}

	public String get_adjCaption() {
		return _adjCaption;
	}

	public void set_adjCaption(String adjCaption) {
		this._adjCaption = adjCaption;
	}

	public String get_adjDesc() {
		return _adjDesc;
	}

	public void set_adjDesc(String adjDesc) {
		this._adjDesc = adjDesc;
	}

	public String get_adjTy() {
		return _adjTy;
	}

	public void set_adjTy(String adjTy) {
		this._adjTy = adjTy;
	}

	public String get_adjUnit() {
		return _adjUnit;
	}

	public void set_adjUnit(String adjUnit) {
		this._adjUnit = adjUnit;
	}

	public String get_adjValue() {
		return _adjValue;
	}

	public void set_adjValue(String adjValue) {
		this._adjValue = adjValue;
	}

	public String get_paramsGuId() {
		return _paramsGuId;
	}

	public void set_paramsGuId(String paramsGuId) {
		this._paramsGuId = paramsGuId;
	}

	public boolean isPredefined() {
		return _predefined;
	}

	public void setPredefined(boolean predefined) {
		this._predefined = predefined;
	}
}
