package com.fenrotix.mitigationphone.beans;

/**
 * A work authorization that must be signed before another one, with the message to show.
 */
public class WaPredecessor {
	private String _predWaId;
	private String _msg;
	private String _msgType;

	public String get_predWaId() {
		return _predWaId;
	}

	public void set_predWaId(String predWaId) {
		this._predWaId = predWaId;
	}

	public String get_msg() {
		return _msg;
	}

	public void set_msg(String msg) {
		this._msg = msg;
	}

	public String get_msgType() {
		return _msgType;
	}

	public void set_msgType(String msgType) {
		this._msgType = msgType;
	}
}
