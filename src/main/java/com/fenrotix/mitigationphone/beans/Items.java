/*
 * Mutable record of one item, with category code, item code, description, unit, activity, unit
 * price, _attGrpIdNb, update date, vendor code and active flag. Every value is a string with its
 * own getter and setter, and there is no validation or conversion.
 */
package com.fenrotix.mitigationphone.beans;

public class Items {
	/**
	 * All of these start as null and are stored as given, so a missing value and an empty one
	 * differ only to callers.
	 */
	private String _catCode, _itemCode, _itemDesc, _itemUnit, _itemActivity, _itemUnitPrice, _attGrpIdNb,
			_updateDate, _vendorCode, _active;

	public String get_catCode() {
		return _catCode;
	}

	public void set_catCode(String _catCode) {
		this._catCode = _catCode;
	}

	public String get_itemCode() {
		return _itemCode;
	}

	public void set_itemCode(String _itemCode) {
		this._itemCode = _itemCode;
	}

	public String get_itemDesc() {
		return _itemDesc;
	}

	public void set_itemDesc(String _itemDesc) {
		this._itemDesc = _itemDesc;
	}

	public String get_itemUnit() {
		return _itemUnit;
	}

	public void set_itemUnit(String _itemUnit) {
		this._itemUnit = _itemUnit;
	}

	public String get_itemActivity() {
		return _itemActivity;
	}

	public void set_itemActivity(String _itemActivity) {
		this._itemActivity = _itemActivity;
	}

	

	
	/**
	 * The price is kept as text, so any arithmetic needs the caller to parse it and to handle null
	 * or non-numeric values.
	 */
	public String get_itemUnitPrice() {
		return _itemUnitPrice;
	}

	public void set_itemUnitPrice(String _itemUnitPrice) {
		this._itemUnitPrice = _itemUnitPrice;
	}

	public String get_attGrpIdNb() {
		return _attGrpIdNb;
	}

	public void set_attGrpIdNb(String _attGrpIdNb) {
		this._attGrpIdNb = _attGrpIdNb;
	}

	public String get_updateDate() {
		return _updateDate;
	}

	public void set_updateDate(String _updateDate) {
		this._updateDate = _updateDate;
	}

	public String get_vendorCode() {
		return _vendorCode;
	}

	public void set_vendorCode(String _vendorCode) {
		this._vendorCode = _vendorCode;
	}

	public String get_active() {
		return _active;
	}

	/**
	 * The active flag is free text; nothing here limits which values are accepted.
	 */
	public void set_active(String _active) {
		this._active = _active;
	}

}
