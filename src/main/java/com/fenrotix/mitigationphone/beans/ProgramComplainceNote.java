/*
 * Holds one note attached to a compliance item of a project as plain fields with getters and
 * setters, with no validation or conversion.
 */
package com.fenrotix.mitigationphone.beans;

public class ProgramComplainceNote 
{
	private String _projectId;
	private String _noteId;
	/**
	 * Declared as a String here, while ProgramComplaince keeps its compliance id as an int, so
	 * matching the two needs a conversion.
	 */
	private String _complainceId;
	private String _createdName;
	private String _note;
	private String _notetype;
	private String _complainceType;
	/**
	 * A primitive boolean, so it reads false until set; its getter is named is_active rather than
	 * get_active.
	 */
	private boolean _active;
	private String _createdBy;
	/**
	 * The creation time is kept as a string exactly as given; nothing here parses or formats it.
	 */
	private String _createdOn;
	/**
	 * Together with _itemType this names what the note is about, stored as raw strings.
	 */
	private String _itemId;
	private String _itemType;

	public String get_projectId() {
		return _projectId;
	}


	public void set_projectId(String _projectId) {
		this._projectId = _projectId;
	}


	public String get_noteId() {
		return _noteId;
	}


	public void set_noteId(String _noteId) {
		this._noteId = _noteId;
	}


	public String get_complainceId() {
		return _complainceId;
	}


	public void set_complainceId(String _complainceId) {
		this._complainceId = _complainceId;
	}


	public String get_createdName() {
		return _createdName;
	}


	public void set_createdName(String _createdName) {
		this._createdName = _createdName;
	}


	public String get_note() {
		return _note;
	}


	public void set_note(String _note) {
		this._note = _note;
	}


	public String get_notetype() {
		return _notetype;
	}


	public void set_notetype(String _notetype) {
		this._notetype = _notetype;
	}


	public String get_complainceType() {
		return _complainceType;
	}


	public void set_complainceType(String _complainceType) {
		this._complainceType = _complainceType;
	}


	public boolean is_active() {
		return _active;
	}


	public void set_active(boolean _active) {
		this._active = _active;
	}


	public String get_createdBy() {
		return _createdBy;
	}


	public void set_createdBy(String _createdBy) {
		this._createdBy = _createdBy;
	}


	public String get_createdOn() {
		return _createdOn;
	}


	public void set_createdOn(String _createdOn) {
		this._createdOn = _createdOn;
	}


	public String get_itemId()
	{
		return _itemId;
	}


	public void set_itemId(String _itemId) {
		this._itemId = _itemId;
	}


	public String get_itemType() {
		return _itemType;
	}


	public void set_itemType(String _itemType) {
		this._itemType = _itemType;
	}
}
