/*
 * Holds what is known of one server picture: the item it belongs to, its name, note and tag, its
 * location, who created and last updated it and when, and its media type. Every value is set and
 * read through plain accessors with no checks and no conversion.
 */
package com.fenrotix.mitigationphone.beans;

/**
 * A picture of the loss on the server and what is known of it.
 */
public class DownloadPicInfo {
	/**
	 * The parent id and parent type are two separate strings; nothing here checks that they name
	 * the same item.
	 */
	private String _PARENTID;
	private String _PARENTTYPE;
	private String _DISP_NM;
	private String _NOTE;
	private String _TAG;
	/**
	 * The coordinates are primitive doubles, so a picture whose location was never set reads as
	 * 0.0, 0.0, the same as a real position at that point.
	 */
	private double _IMG_LAT;
	private double _IMG_LON;
	/**
	 * User ids and dates are kept as plain strings; no date format is parsed or enforced here, so
	 * any ordering or comparison of them is up to the caller.
	 */
	private String _CREATION_USER_ID;
	private String _CREATION_DT;
	private String _UPDATE_USER_ID;
	private String _UPDATE_DT;
	/**
	 * The media type is held as a string, not as a number.
	 */
	private String _mediaType;

	public String getPARENTID() {
		return _PARENTID;
	}

	public void setPARENTID(String PARENTID) {
		this._PARENTID = PARENTID;
	}

	public String getPARENTTYPE() {
		return _PARENTTYPE;
	}

	public void setPARENTTYPE(String PARENTTYPE) {
		this._PARENTTYPE = PARENTTYPE;
	}

	public String getDISP_NM() {
		return _DISP_NM;
	}

	public void setDISP_NM(String DISP_NM) {
		this._DISP_NM = DISP_NM;
	}

	public String getNOTE() {
		return _NOTE;
	}

	public void setNOTE(String NOTE) {
		this._NOTE = NOTE;
	}

	public String getTAG() {
		return _TAG;
	}

	public void setTAG(String TAG) {
		this._TAG = TAG;
	}

	public double getIMG_LAT() {
		return _IMG_LAT;
	}

	public void setIMG_LAT(double IMG_LAT) {
		this._IMG_LAT = IMG_LAT;
	}

	public double getIMG_LON() {
		return _IMG_LON;
	}

	public void setIMG_LON(double IMG_LON) {
		this._IMG_LON = IMG_LON;
	}

	public String getCREATION_USER_ID() {
		return _CREATION_USER_ID;
	}

	public void setCREATION_USER_ID(String CREATION_USER_ID) {
		this._CREATION_USER_ID = CREATION_USER_ID;
	}

	public String getCREATION_DT() {
		return _CREATION_DT;
	}

	public void setCREATION_DT(String CREATION_DT) {
		this._CREATION_DT = CREATION_DT;
	}

	public String getUPDATE_USER_ID() {
		return _UPDATE_USER_ID;
	}

	public void setUPDATE_USER_ID(String UPDATE_USER_ID) {
		this._UPDATE_USER_ID = UPDATE_USER_ID;
	}

	public String getUPDATE_DT() {
		return _UPDATE_DT;
	}

	public void setUPDATE_DT(String UPDATE_DT) {
		this._UPDATE_DT = UPDATE_DT;
	}

	public String getMediaType() {
		return _mediaType;
	}

	public void setMediaType(String mediaType) {
		this._mediaType = mediaType;
	}
}
