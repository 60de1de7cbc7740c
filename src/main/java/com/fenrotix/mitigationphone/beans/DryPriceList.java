/*
 * Mutable holder for a price-list row keyed by _prlIdNb and linked through _parentIdNb, _catIdNb
 * and _clsIdNb. The price and its unit are Strings, so no numeric parsing or rounding happens
 * here; callers must convert _price before arithmetic and handle null when it was never set.
 */
package com.fenrotix.mitigationphone.beans;

public class DryPriceList {
	private String	 _prlIdNb;
	private String _parentIdNb;
	private String _catIdNb;
	private String _clsIdNb;
	private String _price;
	private String _priceUnit;
	
	public DryPriceList(){
	}

	public String get_prlIdNb() {
		return _prlIdNb;
	}

	public void set_prlIdNb(String prlIdNb) {
		this._prlIdNb = prlIdNb;
	}

	public String get_parentIdNb() {
		return _parentIdNb;
	}

	public void set_parentIdNb(String parentIdNb) {
		this._parentIdNb = parentIdNb;
	}

	public String get_catIdNb() {
		return _catIdNb;
	}

	public void set_catIdNb(String catIdNb) {
		this._catIdNb = catIdNb;
	}

	public String get_clsIdNb() {
		return _clsIdNb;
	}

	public void set_clsIdNb(String clsIdNb) {
		this._clsIdNb = clsIdNb;
	}

	public String get_price() {
		return _price;
	}

	public void set_price(String price) {
		this._price = price;
	}

	public String get_priceUnit() {
		return _priceUnit;
	}

	public void set_priceUnit(String priceUnit) {
		this._priceUnit = priceUnit;
	}	
}
