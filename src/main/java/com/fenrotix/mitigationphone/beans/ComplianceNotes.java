package com.fenrotix.mitigationphone.beans;

/**
 * A note written against a compliance alert (table ComplianceNotes).
 */
public class ComplianceNotes {
	private String _noteId;
	private String _note;

	public String getNoteId() {
		return _noteId;
	}

	public void setNoteId(String noteId) {
		this._noteId = noteId;
	}

	public String getNote() {
		return _note;
	}

	public void setNote(String note) {
		this._note = note;
	}
}
