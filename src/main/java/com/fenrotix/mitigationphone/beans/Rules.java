/*
 * Holds one rule text entry with its type code, text code, order number, form code, type and
 * message, as fields with getters and setters.
 */
package com.fenrotix.mitigationphone.beans;

import com.fenrotix.mitigationphone.util.string.StringUtil;

public class Rules {
	private String _typeCode;
	private String _textCode;
	/**
	 * A primitive int, so an entry whose order was never set reads 0.
	 */
	private int _orderNo;
	private String _formCode;
	private String _type;
	private String _textMessage;

	public String get_textMessage() {
		return _textMessage;
	}

	public void set_textMessage(String _textMessage) {
		this._textMessage = _textMessage;
	}

	public String get_type() {
		return _type;
	}

	public void set_type(String _type) {
		this._type = _type;
	}

	/**
	 * The only getter here that passes its value through StringUtil.toString; all the others
	 * return their fields unchanged.
	 */
	public String get_typeCode() {
		return StringUtil.toString(_typeCode);
	}

	public void set_typeCode(String _typeCode) {
		this._typeCode = _typeCode;
	}

	public String get_textCode() {
		return _textCode;
	}

	public void set_textCode(String _textCode) {
		this._textCode = _textCode;
	}

	public int get_orderNo() {
		return _orderNo;
	}

	public void set_orderNo(int _orderNo) {
		this._orderNo = _orderNo;
	}

	public String get_formCode() {
		return _formCode;
	}

	public void set_formCode(String _formCode) {
		this._formCode = _formCode;
	}
}
