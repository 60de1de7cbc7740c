/*
 * A data holder for one document row: three strings set and read through plain accessors, with no
 * checks and no derived values.
 */
package com.fenrotix.mitigationphone.beans;

/**
 * A document downloaded to the device (table DOCUMENTS).
 */
public class DocumentInfo {
	/**
	 * Each field stays null until its setter runs, and every setter stores what it gets, null and
	 * empty strings included.
	 */
	private String _id;
	private String _fileName;
	private String _displayName;

	public String get_id() {
		return _id;
	}

	public void set_id(String id) {
		this._id = id;
	}

	public String get_fileName() {
		return _fileName;
	}

	public void set_fileName(String fileName) {
		this._fileName = fileName;
	}

	public String get_displayName() {
		return _displayName;
	}

	public void set_displayName(String displayName) {
		this._displayName = displayName;
	}
}
