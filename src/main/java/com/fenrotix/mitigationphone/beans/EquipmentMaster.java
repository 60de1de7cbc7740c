package com.fenrotix.mitigationphone.beans;

import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

/**
 * A scanned piece of equipment: the asset found for its barcode, its type (parent name DEHU,
 * ASCR, AMVR, ...), its sub type (category) and the master record of that sub type
 * (LgrHumidity, MtEquipments or MtOtherEquipments) in propsValue.
 */
public class EquipmentMaster {
	public String _franId;
	public String _priAcctCode;
	public String _barCode;
	public String _equipType;
	private String _guIdTx;
	private String _equipName;
	private String _label;
	private String _entityCatCode;
	private String _entityCatName;
	private String _entityParentName;
	private String _logCode;
	private String _manuId;
	private String _modelNum;
	private String _foPropsParentId;
	private String _flObjectId;
	private String _stopDate;
	private Object _propsValue;
	private boolean _qrEqp;
	private boolean _typeknown = true;
	private boolean _subTypeknown = true;

	public String barCode() {
		return _barCode;
	}

	public void setBarcode(String barCode) {
		this._barCode = barCode;
	}

	public String equipType() {
		return _equipType;
	}

	public void setEquipType(String equipType) {
		this._equipType = equipType;
	}

	public void setGuIdTx(String guIdTx) {
		this._guIdTx = guIdTx;
	}

	public String equipName() {
		return _equipName;
	}

	public void setEquipName(String equipName) {
		this._equipName = equipName;
	}

	public void setLabel(String label) {
		this._label = label;
	}

	/**
	 * The label of the equipment (its name when it has no label), followed by its sub type.
	 */
	public String fullName() {
		String name = StringUtil.isEmpty(_label) ? StringUtil.toString(_equipName) : _label;
		if (StringUtil.isEmpty(_entityCatName))
			return name;
		return name + " - " + _entityCatName;
	}

	public String entityCatCode() {
		return _entityCatCode;
	}

	public void setEntityCatCode(String entityCatCode) {
		this._entityCatCode = entityCatCode;
	}

	public String entityCatName() {
		return _entityCatName;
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

	public String getManuId() {
		return _manuId;
	}

	public void setManuId(String manuId) {
		this._manuId = manuId;
	}

	public String getModelNum() {
		return _modelNum;
	}

	public void setModelNum(String modelNum) {
		this._modelNum = modelNum;
	}

	public String getfoPropsParentId() {
		return _foPropsParentId;
	}

	public void setfoPropsParentId(String foPropsParentId) {
		this._foPropsParentId = foPropsParentId;
	}

	public void setFlObjectId(String flObjectId) {
		this._flObjectId = flObjectId;
	}

	public void setStopDate(String stopDate) {
		this._stopDate = stopDate;
	}

	public Object propsValue() {
		return _propsValue;
	}

	public void setPropsValue(Object propsValue) {
		this._propsValue = propsValue;
	}

	public boolean isQrEqp() {
		return _qrEqp;
	}

	public void setQrEqp(boolean qrEqp) {
		this._qrEqp = qrEqp;
	}

	/**
	 * Dehumidifiers and desiccants both have the parent name DEHU.
	 */
	public boolean isDehuTypeEquip() {
		return "DEHU".equalsIgnoreCase(_entityParentName);
	}

	public boolean isTypeknown() {
		return _typeknown;
	}

	public void setTypeknown(boolean typeknown) {
		this._typeknown = typeknown;
	}

	public boolean isSubTypeknown() {
		return _subTypeknown;
	}

	public void setSubTypeknown(boolean subTypeknown) {
		this._subTypeknown = subTypeknown;
	}

	/**
	 * The sub type is known when the equipment has a type and a sub type and, for dehumidifiers,
	 * desiccants and air scrubbers, the sub type has a master record for the franchise and account.
	 */
	public void setSubTypeknown(String parentName, String catName, String franId, String priAcctCode,
			String equipName) {
		if (StringUtil.isEmpty(parentName) || StringUtil.isEmpty(catName)) {
			_subTypeknown = false;
		} else if ("DEHU".equalsIgnoreCase(parentName)) {
			_subTypeknown = GenericDAO.getDehusAndDesiccantsForAsset(catName, equipName, franId, priAcctCode) != null;
		} else if ("ASCR".equalsIgnoreCase(parentName)) {
			_subTypeknown = GenericDAO.getAirScubberForAsset(catName, equipName, franId, priAcctCode) != null;
		} else {
			_subTypeknown = true;
		}
	}
}
