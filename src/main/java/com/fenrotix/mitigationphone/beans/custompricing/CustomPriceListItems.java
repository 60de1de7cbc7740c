/*
 * Holds one price list item's price, unit value and unit as strings through plain getters and
 * setters, with no parsing or checks.
 */
package com.fenrotix.mitigationphone.beans.custompricing;

public class CustomPriceListItems {
	private String _price;
	private String _unitVal; 
	private String _itemUnit;

	public String get_price() {
		return _price;
	}

	public void set_price(String _price) {
		this._price = _price;
	}

	public String get_unitVal() {
		return _unitVal;
	}

	public void set_unitVal(String _unitVal) {
		this._unitVal = _unitVal;
	}

	public String get_itemUnit() {
		return _itemUnit;
	}

	public void set_itemUnit(String _itemUnit) {
		this._itemUnit = _itemUnit;
	}

}
