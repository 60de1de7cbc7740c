/*
 * Holds one line item linked to a rule, by category, item and act code, and exposes two of these
 * codes through LineItemsInfo.
 */
package com.fenrotix.mitigationphone.beans;

public class RuleItems implements LineItemsInfo
{
	private String _ruleIdNb;
	private String _catCode;
	private String _itemCode;
	private String _actCode;
	private String _itemDesc;

	/**
	 * Both interface getters delegate to the underscore-style getters, so code using either the
	 * LineItemsInfo view or the bean view reads the same fields.
	 */
	@Override
	public String getItemCode() {
		return this.get_itemCode();
	}

	@Override
	public String getCatCode() {
		return this.get_catCode();
	}

	public String get_ruleIdNb() {
		return _ruleIdNb;
	}

	public void set_ruleIdNb(String _ruleIdNb) {
		this._ruleIdNb = _ruleIdNb;
	}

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

	public String get_actCode() {
		return _actCode;
	}

	public void set_actCode(String _actCode) {
		this._actCode = _actCode;
	}

	public String get_itemDesc() {
		return _itemDesc;
	}

	public void set_itemDesc(String _itemDesc) {
		this._itemDesc = _itemDesc;
	}
}
