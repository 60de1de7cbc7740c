/*
 * Carries a name, a guid and a picture count, and exposes them through the IDryItem methods Id,
 * Name and Count, each delegating to the matching getter.
 */
package com.fenrotix.mitigationphone.beans;

public class PictureInfo implements IDryItem {
	private String _name, _guIdTx;
	/**
	 * Count returns this value, which stays 0 until set_picCount is called.
	 */
	private int _picCount;

	public String Id() {
		return get_guIdTx();
	}

	public String Name() {
		return get_name();
	}

	public int Count() {
		return get_picCount();
	}

	public String get_name() {
		return _name;
	}

	public void set_name(String _name) {
		this._name = _name;
	}

	public String get_guIdTx() {
		return _guIdTx;
	}

	public void set_guIdTx(String _guIdTx) {
		this._guIdTx = _guIdTx;
	}

	public int get_picCount() {
		return _picCount;
	}

	public void set_picCount(int _picCount) {
		this._picCount = _picCount;
	}

}
