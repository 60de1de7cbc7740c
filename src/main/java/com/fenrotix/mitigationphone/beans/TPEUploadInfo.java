/*
 * Collects the values of one equipment move through setters and turns them into the JSON text sent
 * to the server. There are no getters, so toJsonStrig is the only way the values leave the object.
 * A caller sets what it has and then calls it. Every value is a String, and none is checked or
 * converted here.
 */
package com.fenrotix.mitigationphone.beans;

import com.google.gson.JsonObject;

/**
 * The move of a third-party piece of equipment to a site, as it is uploaded to the server.
 */
public class TPEUploadInfo {
	/**
	 * All fields start null and stay null until their setter runs; a field that is never set still
	 * appears in the JSON, as null.
	 */
	private String _primaryAccount;
	private String _franId;
	private String _equipmentUniqueId;
	private String _equipmentSource;
	private String _equipmentId;
	private String _equipmentTypeId;
	private String _equipmentName;
	private String _equipmentType;
	private String _barCodeID;
	private String _barCodeText;
	private String _mICAEquipmentType;
	private String _mICAEquipmentSubType;
	private String _projectId;
	private String _siteId;
	private String _siteType;
	/**
	 * Kept as the caller formatted it; no date parsing or conversion happens in this class.
	 */
	private String _whenMoved;
	private String _moverFirstName;
	private String _moverLastName;

	public void setPrimaryAccount(String primaryAccount) {
		this._primaryAccount = primaryAccount;
	}

	public void setFranId(String franId) {
		this._franId = franId;
	}

	public void setEquipmentUniqueId(String equipmentUniqueId) {
		this._equipmentUniqueId = equipmentUniqueId;
	}

	public void setEquipmentSource(String equipmentSource) {
		this._equipmentSource = equipmentSource;
	}

	public void setEquipmentId(String equipmentId) {
		this._equipmentId = equipmentId;
	}

	public void setEquipmentTypeId(String equipmentTypeId) {
		this._equipmentTypeId = equipmentTypeId;
	}

	public void setEquipmentName(String equipmentName) {
		this._equipmentName = equipmentName;
	}

	public void setEquipmentType(String equipmentType) {
		this._equipmentType = equipmentType;
	}

	public void setBarCodeID(String barCodeID) {
		this._barCodeID = barCodeID;
	}

	public void setBarCodeText(String barCodeText) {
		this._barCodeText = barCodeText;
	}

	public void setMICAEquipmentType(String mICAEquipmentType) {
		this._mICAEquipmentType = mICAEquipmentType;
	}

	public void setMICAEquipmentSubType(String mICAEquipmentSubType) {
		this._mICAEquipmentSubType = mICAEquipmentSubType;
	}

	public void setProjectId(String projectId) {
		this._projectId = projectId;
	}

	public void setSiteId(String siteId) {
		this._siteId = siteId;
	}

	public void setSiteType(String siteType) {
		this._siteType = siteType;
	}

	public void setWhenMoved(String whenMoved) {
		this._whenMoved = whenMoved;
	}

	public void setMoverFirstName(String moverFirstName) {
		this._moverFirstName = moverFirstName;
	}

	public void setMoverLastName(String moverLastName) {
		this._moverLastName = moverLastName;
	}

	/**
	 * The upload body: a JSON object with one member per value, named as its setter.
	 */
	public String toJsonStrig() {
		// Gson's JsonObject keeps members in insertion order, so the body lists them in the order
		// of the calls below.
		JsonObject json = new JsonObject();
		// addProperty with a null String stores JSON null, so an unset account is sent as
		// "PrimaryAccount":null rather than being left out.
		json.addProperty("PrimaryAccount", _primaryAccount);
		json.addProperty("FranId", _franId);
		json.addProperty("EquipmentUniqueId", _equipmentUniqueId);
		json.addProperty("EquipmentSource", _equipmentSource);
		json.addProperty("EquipmentId", _equipmentId);
		json.addProperty("EquipmentTypeId", _equipmentTypeId);
		json.addProperty("EquipmentName", _equipmentName);
		json.addProperty("EquipmentType", _equipmentType);
		json.addProperty("BarCodeID", _barCodeID);
		json.addProperty("BarCodeText", _barCodeText);
		// The member names are literal strings, independent of the field names, so renaming a
		// field leaves the JSON unchanged, while editing one of these strings changes the key the
		// server receives.
		json.addProperty("MICAEquipmentType", _mICAEquipmentType);
		json.addProperty("MICAEquipmentSubType", _mICAEquipmentSubType);
		json.addProperty("ProjectId", _projectId);
		json.addProperty("SiteId", _siteId);
		json.addProperty("SiteType", _siteType);
		json.addProperty("WhenMoved", _whenMoved);
		json.addProperty("MoverFirstName", _moverFirstName);
		json.addProperty("MoverLastName", _moverLastName);
		// toString gives compact JSON with no added whitespace.
		return json.toString();
	}
}
