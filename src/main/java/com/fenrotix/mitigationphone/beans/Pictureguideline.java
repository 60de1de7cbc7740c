/*
 * Holds ten strings and two ints describing one requested picture. Eight of the strings (code,
 * type, category, display name, masswg, entityQ, program id and program name) have the same names
 * as fields in PictureguidelineDefault. Besides those, it carries a project id, a display type and
 * the icon and visibility codes.
 */
package com.fenrotix.mitigationphone.beans;

/**
 * A picture the loss's program asks for (table ProjectPictureTags), with the icon and visibility
 * the guide list shows it with.
 */
public class Pictureguideline {
	private String _code;
	private String _type;
	private String _masswg;
	private String _entityQ;
	private String _displayname;
	/**
	 * The project id ties this guideline to one project, which PictureguidelineDefault does not
	 * carry.
	 */
	private String _projectid;
	private String _category;
	private String _displayType;
	private String _programId;
	private String _programName;
	/**
	 * Both codes are primitive ints, so they read as 0 until set, and this class gives no meaning
	 * to any value.
	 */
	private int _iconCode;
	private int _visibilityCode;

	public String getCode() {
		return _code;
	}

	/**
	 * No accessor in this class checks or converts its value; each one stores or returns the field
	 * exactly as it is.
	 */
	public void setCode(String code) {
		this._code = code;
	}

	public String getType() {
		return _type;
	}

	public void setType(String type) {
		this._type = type;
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

	public String getDisplayname() {
		return _displayname;
	}

	public void setDisplayname(String displayname) {
		this._displayname = displayname;
	}

	public String getProjectid() {
		return _projectid;
	}

	public void setProjectid(String projectid) {
		this._projectid = projectid;
	}

	public String getCategory() {
		return _category;
	}

	public void setCategory(String category) {
		this._category = category;
	}

	public String getDisplayType() {
		return _displayType;
	}

	public void setDisplayType(String displayType) {
		this._displayType = displayType;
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

	public int getIconCode() {
		return _iconCode;
	}

	public void setIconCode(int iconCode) {
		this._iconCode = iconCode;
	}

	public int getVisibilityCode() {
		return _visibilityCode;
	}

	public void setVisibilityCode(int visibilityCode) {
		this._visibilityCode = visibilityCode;
	}
}
