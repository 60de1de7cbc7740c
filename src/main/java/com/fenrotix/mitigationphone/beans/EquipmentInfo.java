package com.fenrotix.mitigationphone.beans;

/**
 * The equipment whose type is being set in the equipment properties dialog, and the master record
 * (LgrHumidity, MtEquipments or MtOtherEquipments) of the sub type chosen for it.
 */
public class EquipmentInfo {
	private String _barcode;
	private String _equipName;
	private String _entityCatCode;
	private String _entityCatName;
	private String _entityParentName;
	private String _logCode;
	private Object _propsValue;

	/**
	 * The id of the chosen master record, or null when none is chosen.
	 */
	public String Id() {
		if (_propsValue instanceof LgrHumidity)
			return ((LgrHumidity) _propsValue).get_lgr_hum_id_nb();
		if (_propsValue instanceof MtEquipments)
			return ((MtEquipments) _propsValue).get_equipId();
		if (_propsValue instanceof MtOtherEquipments)
			return ((MtOtherEquipments) _propsValue).get_equipId();
		return null;
	}

	public String barcode() {
		return _barcode;
	}

	public void setBarcode(String barcode) {
		this._barcode = barcode;
	}

	public String equipmentName() {
		return _equipName;
	}

	public void setEquipName(String equipName) {
		this._equipName = equipName;
	}

	public void setEntityCatCode(String entityCatCode) {
		this._entityCatCode = entityCatCode;
	}

	public void setEntityCatName(String entityCatName) {
		this._entityCatName = entityCatName;
	}

	public String entityParentName() {
		return _entityParentName;
	}

	public void setEntityParentName(String entityParentName) {
		this._entityParentName = entityParentName;
	}

	public String getLogCode() {
		return _logCode;
	}

	public void setLogCode(String logCode) {
		this._logCode = logCode;
	}

	public Object propsValue() {
		return _propsValue;
	}

	public void setPropsValue(Object propsValue) {
		this._propsValue = propsValue;
	}
}
