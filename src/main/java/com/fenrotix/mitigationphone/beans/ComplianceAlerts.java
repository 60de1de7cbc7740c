/*
 * Holds one alert as plain strings: which rule fired, on which item, target and trip, at what
 * level and with what message. Each getter returns what its setter stored, with no defaults,
 * parsing or validation, so unset fields are null.
 */
package com.fenrotix.mitigationphone.beans;

/**
 * A compliance alert of a trip: the rule, the item it is raised on and its message. Alert level
 * "2" stops the export.
 */
public class ComplianceAlerts {
	private String _complianceId;
	private String _compianceName;
	private String _complianceType;
	/**
	 * The level is text, so the blocking check must compare strings, e.g.
	 * "2".equals(getAlertLevel()), which also copes with null; " 2" or "02" would not match.
	 */
	private String _alertLevel;
	private String _validationWithNotes;
	private String _statusMessage;
	/**
	 * Item id and item type together identify the item the alert is raised on; the target id is
	 * kept separately.
	 */
	private String _itemId;
	private String _itemType;
	private String _targetId;
	private String _tripId;

	public String getComplianceId() {
		return _complianceId;
	}

	public void setComplianceId(String complianceId) {
		this._complianceId = complianceId;
	}

	public String getCompianceName() {
		return _compianceName;
	}

	public void setCompianceName(String compianceName) {
		this._compianceName = compianceName;
	}

	public String getComplianceType() {
		return _complianceType;
	}

	public void setComplianceType(String complianceType) {
		this._complianceType = complianceType;
	}

	public String getAlertLevel() {
		return _alertLevel;
	}

	public void setAlertLevel(String alertLevel) {
		this._alertLevel = alertLevel;
	}

	public String getValidationWithNotes() {
		return _validationWithNotes;
	}

	public void setValidationWithNotes(String validationWithNotes) {
		this._validationWithNotes = validationWithNotes;
	}

	public String getStatusMessage() {
		return _statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this._statusMessage = statusMessage;
	}

	public String getItemId() {
		return _itemId;
	}

	public void setItemId(String itemId) {
		this._itemId = itemId;
	}

	public String getItemType() {
		return _itemType;
	}

	public void setItemType(String itemType) {
		this._itemType = itemType;
	}

	public String getTargetId() {
		return _targetId;
	}

	public void setTargetId(String targetId) {
		this._targetId = targetId;
	}

	public String getTripId() {
		return _tripId;
	}

	public void setTripId(String tripId) {
		this._tripId = tripId;
	}
}
