package com.fenrotix.mitigationphone.beans;

/**
 * The version of a loss on the server, and its status.
 */
public class LossUpdateVersion {
	private String _guid;
	private String _versionNum;
	private String _status;

	public String getGuid() {
		return _guid;
	}

	public void setGuid(String guid) {
		this._guid = guid;
	}

	public String getVersionNum() {
		return _versionNum;
	}

	public void setVersionNum(String versionNum) {
		this._versionNum = versionNum;
	}

	public String getStatus() {
		return _status;
	}

	public void setStatus(String status) {
		this._status = status;
	}
}
