/*
 * Carries one third-party equipment record together with the MICA type, subtype and log codes it
 * maps to, as plain String values. Nothing here reads the database or checks a value; whatever
 * fills the object decides its contents, and every value is null until set.
 */
package com.fenrotix.mitigationphone.beans;

/**
 * A piece of equipment of a third-party inventory (table ThirdPartyEquipment) and the MICA type it
 * is matched to.
 */
public class ThirdPartyEquipment {
	/**
	 * The unique id is kept beside _equipmentId below, and neither is derived from the other here.
	 */
	private String _eqpUniqueId;
	private String _eqpSource;
	private String _equipmentId;
	private String _equipmentTypeId;
	private String _eqpName;
	private String _eqpType;
	private String _eqpSerial;
	private String _barCodeText;
	/**
	 * The MICA type and subtype are set independently; this class does not keep them consistent
	 * with each other or with _eqpType.
	 */
	private String _micaEquipType;
	private String _micaEquipSubType;
	private String _micaDehuId;
	private String _actualType;
	private String _dehuLogCode;
	/**
	 * Unlike _dehuLogCode, this value has a setter but no getter, so nothing can read it back
	 * through this class.
	 */
	private String _logCode;
	private String _siteText;

	public String getEqpUniqueId() {
		return _eqpUniqueId;
	}

	public void setEqpUniqueId(String eqpUniqueId) {
		this._eqpUniqueId = eqpUniqueId;
	}

	public String getEqpSource() {
		return _eqpSource;
	}

	public void setEqpSource(String eqpSource) {
		this._eqpSource = eqpSource;
	}

	public String getEquipmentId() {
		return _equipmentId;
	}

	public void setEquipmentId(String equipmentId) {
		this._equipmentId = equipmentId;
	}

	public String getEquipmentTypeId() {
		return _equipmentTypeId;
	}

	public void setEquipmentTypeId(String equipmentTypeId) {
		this._equipmentTypeId = equipmentTypeId;
	}

	public String getEqpName() {
		return _eqpName;
	}

	public void setEqpName(String eqpName) {
		this._eqpName = eqpName;
	}

	public String getEqpType() {
		return _eqpType;
	}

	public void setEqpType(String eqpType) {
		this._eqpType = eqpType;
	}

	public String getEqpSerial() {
		return _eqpSerial;
	}

	public void setEqpSerial(String eqpSerial) {
		this._eqpSerial = eqpSerial;
	}

	public String getBarCodeText() {
		return _barCodeText;
	}

	public void setBarCodeText(String barCodeText) {
		this._barCodeText = barCodeText;
	}

	public String getMicaEquipType() {
		return _micaEquipType;
	}

	public void setMicaEquipType(String micaEquipType) {
		this._micaEquipType = micaEquipType;
	}

	public String getMicaEquipSubType() {
		return _micaEquipSubType;
	}

	public void setMicaEquipSubType(String micaEquipSubType) {
		this._micaEquipSubType = micaEquipSubType;
	}

	public String getMicaDehuId() {
		return _micaDehuId;
	}

	public void setMicaDehuId(String micaDehuId) {
		this._micaDehuId = micaDehuId;
	}

	public String getActualType() {
		return _actualType;
	}

	public void setActualType(String actualType) {
		this._actualType = actualType;
	}

	public String getDehuLogCode() {
		return _dehuLogCode;
	}

	public void setDehuLogCode(String dehuLogCode) {
		this._dehuLogCode = dehuLogCode;
	}

	public void setLogCode(String logCode) {
		this._logCode = logCode;
	}

	public String getSiteText() {
		return _siteText;
	}

	public void setSiteText(String siteText) {
		this._siteText = siteText;
	}
}
