/*
 * Base for note records; it is abstract, so only subclasses can be created. It supplies a note
 * guid, the owning loss guid, the description, a category description and type, and an active
 * status, all as strings. Every field has a plain accessor, and none of the values is validated.
 */
package com.fenrotix.mitigationphone.beans;

public abstract class Note {
	private String _guid;
	private String _lossGuid;
	private String _description;
	private String _categoryDescription;
	/**
	 * The category type and category description are set separately, and nothing here keeps them
	 * consistent.
	 */
	private String _categoryType;
	private String _activeStatus;

	public String get_guid() {
		return _guid;
	}

	public void set_guid(String _guid) {
		this._guid = _guid;
	}

	public String get_lossGuid() {
		return _lossGuid;
	}

	public void set_lossGuid(String _lossGuid) {
		this._lossGuid = _lossGuid;
	}

	public String get_description() {
		return _description;
	}

	public void set_description(String _description) {
		this._description = _description;
	}

	public String get_categoryDescription() {
		return _categoryDescription;
	}

	public void set_categoryDescription(String _categoryDescription) {
		this._categoryDescription = _categoryDescription;
	}

	public String get_categoryType() {
		return _categoryType;
	}

	public void set_categoryType(String _categoryType) {
		this._categoryType = _categoryType;
	}

	public String get_activeStatus() {
		return _activeStatus;
	}

	public void set_activeStatus(String _activeStatus) {
		this._activeStatus = _activeStatus;
	}
}
