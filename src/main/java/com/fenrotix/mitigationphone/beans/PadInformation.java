/*
 * Extends Note with visibility, creator, updater and send flag fields, all held as strings.
 * NotesManager's Mica note queries return lists of this type, and its updateMicaNote takes one
 * together with the values to write.
 */
package com.fenrotix.mitigationphone.beans;

public class PadInformation extends Note {
	/**
	 * Dates and user ids are kept as unparsed text, and _sendToXact is a String too, so any flag
	 * meaning lives only in the values callers store.
	 */
	private String _visibilityCode, _createdByUserId, _createdOnDate, _updatedByUserId, _updatedOnDate,_sendToXact;

	public String get_createdByUserId() {
		return _createdByUserId;
	}

	public void set_createdByUserId(String _createdByUserId) {
		this._createdByUserId = _createdByUserId;
	}

	public String get_createdOnDate() {
		return _createdOnDate;
	}

	public void set_createdOnDate(String _createdOnDate) {
		this._createdOnDate = _createdOnDate;
	}

	public String get_updatedByUserId() {
		return _updatedByUserId;
	}

	public void set_updatedByUserId(String _updatedByUserId) {
		this._updatedByUserId = _updatedByUserId;
	}

	public String get_updatedOnDate() {
		return _updatedOnDate;
	}

	public void set_updatedOnDate(String _updatedOnDate) {
		this._updatedOnDate = _updatedOnDate;
	}

	public String get_visibilityCode() {
		return _visibilityCode;
	}

	public void set_visibilityCode(String _visibilityCode) {
		this._visibilityCode = _visibilityCode;
	}

	public String get_sendToXact() {
		return _sendToXact;
	}

	public void set_sendToXact(String _sendToXact) {
		this._sendToXact = _sendToXact;
	}
	
	

}
