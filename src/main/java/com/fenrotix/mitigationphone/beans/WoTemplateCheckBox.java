package com.fenrotix.mitigationphone.beans;

/**
 * A check box of a work order template and its state.
 */
public class WoTemplateCheckBox {
	private String _guidTx;
	private String _checked;

	public String get_guidTx() {
		return _guidTx;
	}

	public void set_guidTx(String guidTx) {
		this._guidTx = guidTx;
	}

	public String get_checked() {
		return _checked;
	}

	public void set_checked(String checked) {
		this._checked = checked;
	}
}
