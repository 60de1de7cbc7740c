/*
 * Holds twelve strings for one default guideline: its id, the program it belongs to, its code,
 * type, category and display name, masswg, entityQ and validQ, and the franchise and primary
 * account it applies to. Every field is set and read through plain accessors with no checks.
 */
package com.fenrotix.mitigationphone.beans;

/**
 * A default picture guideline of the account (table PictureGuidelineDefaults).
 */
public class PictureguidelineDefault {
	private String _id;
	private String _programid;
	private String _programName;
	private String _code;
	private String _type;
	private String _category;
	private String _displayname;
	private String _masswg;
	private String _entityQ;
	/**
	 * validQ has no matching field in Pictureguideline.
	 */
	private String _validQ;
	/**
	 * The franchise id and primary account are the fields that scope a default to one account.
	 */
	private String _franid;
	private String _primaryAcct;

	public String getId() {
		return _id;
	}

	public void setId(String id) {
		this._id = id;
	}

	/**
	 * The accessor is spelled getProgramid here but getProgramId in Pictureguideline, so copying
	 * between the two classes has to match the names by hand.
	 */
	public String getProgramid() {
		return _programid;
	}

	public void setProgramid(String programid) {
		this._programid = programid;
	}

	public String getProgramName() {
		return _programName;
	}

	public void setProgramName(String programName) {
		this._programName = programName;
	}

	public String getCode() {
		return _code;
	}

	public void setCode(String code) {
		this._code = code;
	}

	public String getType() {
		return _type;
	}

	public void setType(String type) {
		this._type = type;
	}

	public String getCategory() {
		return _category;
	}

	public void setCategory(String category) {
		this._category = category;
	}

	public String getDisplayname() {
		return _displayname;
	}

	public void setDisplayname(String displayname) {
		this._displayname = displayname;
	}

	public String getMasswg() {
		return _masswg;
	}

	public void setMasswg(String masswg) {
		this._masswg = masswg;
	}

	public String getEntityQ() {
		return _entityQ;
	}

	public void setEntityQ(String entityQ) {
		this._entityQ = entityQ;
	}

	public String getValidQ() {
		return _validQ;
	}

	public void setValidQ(String validQ) {
		this._validQ = validQ;
	}

	public String getFranid() {
		return _franid;
	}

	public void setFranid(String franid) {
		this._franid = franid;
	}

	public String getPrimaryAcct() {
		return _primaryAcct;
	}

	public void setPrimaryAcct(String primaryAcct) {
		this._primaryAcct = primaryAcct;
	}
}
