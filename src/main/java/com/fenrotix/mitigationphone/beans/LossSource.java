/*
 * Holds one loss source as three strings: a guid, a code and a description. Each has a plain
 * accessor with no checks, so unset fields read as null.
 */
package com.fenrotix.mitigationphone.beans;

public class LossSource {
	private String _guidTx;
	private String _sourceCdTx;
	private String _sourceDsTx;

	public String get_guidTx() {
		return _guidTx;
	}

	public void set_guidTx(String guidTx) {
		_guidTx = guidTx;
	}

	public String get_sourceCdTx() {
		return _sourceCdTx;
	}

	public void set_sourceCdTx(String sourceCdTx) {
		_sourceCdTx = sourceCdTx;
	}

	public String get_sourceDsTx() {
		return _sourceDsTx;
	}

	public void set_sourceDsTx(String sourceDsTx) {
		_sourceDsTx = sourceDsTx;
	}
}
