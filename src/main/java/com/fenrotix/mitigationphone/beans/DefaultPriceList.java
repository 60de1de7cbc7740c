package com.fenrotix.mitigationphone.beans;

/**
 * The franchise's default price list.
 */
public class DefaultPriceList {
	private String _guidTx;

	public String get_guidTx() {
		return _guidTx;
	}

	public void set_guidTx(String guidTx) {
		this._guidTx = guidTx;
	}
}
