package com.fenrotix.mitigationphone.beans;

/**
 * An assignment or claim type (table TYPE_LIST): its code and its description.
 */
public class AssignmentTypes {
	private String _typeCdTx;
	private String _typeDesc;

	public String get_typeCdTx() {
		return _typeCdTx;
	}

	public void set_typeCdTx(String typeCdTx) {
		this._typeCdTx = typeCdTx;
	}

	public String get_typeDesc() {
		return _typeDesc;
	}

	public void set_typeDesc(String typeDesc) {
		this._typeDesc = typeDesc;
	}
}
