/*
 * Four strings with plain accessors: a display code and its text, and a program id and its name.
 */
package com.fenrotix.mitigationphone.beans;

/**
 * A picture tag, or the picture program a tag belongs to.
 */
public class PictureTags {
	/**
	 * Nothing links the code and text pair to the program pair, so either pair may be left null
	 * while the other is set.
	 */
	private String _displayCode;
	private String _displayText;
	private String _programId;
	private String _programName;

	public String getDisplayCode() {
		return _displayCode;
	}

	public void setDisplayCode(String displayCode) {
		this._displayCode = displayCode;
	}

	public String getDisplayText() {
		return _displayText;
	}

	public void setDisplayText(String displayText) {
		this._displayText = displayText;
	}

	public String getProgramId() {
		return _programId;
	}

	public void setProgramId(String programId) {
		this._programId = programId;
	}

	public String getProgramName() {
		return _programName;
	}

	public void setProgramName(String programName) {
		this._programName = programName;
	}
}
