/*
 * Holds one saved pricing line: codes, note, rate, quantity, unit, vendor, project and parent ids,
 * audit fields, and the price list default rule kept as _prlDefValue. setPlDefValue and
 * setItemDesc store "" in place of empty input. setTag walks the same unit and default-rule
 * branches as PricingItems.getQty and returns the "0" or "1" tag without working out a quantity.
 */
package com.fenrotix.mitigationphone.beans.custompricing;

import com.fenrotix.mitigationphone.util.string.StringUtil;

/*
 * This class holds the saved pricing items
 */
public class PricingSavedItems {
	private String _id;
	private String _parentId;
	private String _catCd;
	private String _itemCd;
	private String _itemNote;
	private float _rateValue;
	private float _qtyValue;
	private String _unitValue;
	/**
	 * The user ids are ints here, unlike the String user ids in PricingItems, so both default to 0
	 * when unset.
	 */
	private int _creationUserId;
	private String _creationDt;
	private int _updateUserId;
	private String _updateDt;
	private String _active;
	private String _vendorCode;
	private String _projectId;
	private String _parentType;
	/**
	 * _isEdited and isEdited are separate fields. get_isEdited/set_isEdited and
	 * getIsEdited/setIsEdited each touch only their own field, so a value set through one pair is
	 * not seen through the other.
	 */
	private String _isEdited;
	private String _priTempId;
	private String _itemDesc;
	private String isEdited;
	private String _prlDefValue;
	private String _attVal;

	/**
	 * Any input StringUtil.isEmpty rejects is stored as "", so _prlDefValue is left unset only if
	 * neither this method nor set_prlDefValue has been called; set_prlDefValue stores its argument
	 * unchanged.
	 */
	public void setPlDefValue(String value) {
		if (!StringUtil.isEmpty(value)) {
			set_prlDefValue(value);
		} else {
			set_prlDefValue("");
		}
	}

	/**
	 * Same normalisation for the description: empty input becomes "".
	 */
	public void setItemDesc(String value) {
		if (!StringUtil.isEmpty(value)) {
			set_itemDesc(value);
		} else {
			set_itemDesc("");
		}
	}

	public String itemDesc() {
		return get_itemDesc();
	}

	/**
	 * Reads only the passed item, never this instance. Returns "0" where the quantity would come
	 * from footage: an empty or PF rule on LNFT, an empty or F rule on SQFT, and an F or PF rule
	 * on EA, DA or HR. Otherwise it returns "1", including for whole numbers and other text, which
	 * are not parsed. For example SQFT with rule "F" gives "0", and HR with rule "4" gives "1".
	 */
	public String setTag(PricingSavedItems item) {
		if ("LNFT".equalsIgnoreCase(item.get_unitValue())) {
			if (StringUtil.isEmpty(item.get_prlDefValue())) {
				return "0";
			} else if ("N/A".equalsIgnoreCase(item.get_prlDefValue())) {
				return "1";
			} else if ("PF".equalsIgnoreCase(item.get_prlDefValue())) {
				return "0";
			} else {
				return "1";
			}

		} else if ("SQFT".equalsIgnoreCase(item.get_unitValue())) {
			if (StringUtil.isEmpty(item.get_prlDefValue())) {
				return "0";
			} else if ("N/A".equalsIgnoreCase(item.get_prlDefValue())) {
				return "1";
			} else if ("F".equalsIgnoreCase(item.get_prlDefValue())) {
				return "0";
			} else {
				return "1";
			}

		} else if ("EA".equalsIgnoreCase(item.get_unitValue())
				|| "DA".equalsIgnoreCase(item.get_unitValue())
				|| "HR".equalsIgnoreCase(item.get_unitValue())) {
			if (StringUtil.isEmpty(item.get_prlDefValue())
					|| "N/A".equalsIgnoreCase(item.get_prlDefValue())) {
				return "1";
			} else if ("F".equalsIgnoreCase(item.get_prlDefValue())) {
				return "0";
			} else if ("PF".equalsIgnoreCase(item.get_prlDefValue())) {
				return "0";
			} else {
				return "1";
			}

		}
		// Any other unit gives "1", including a null unit, since equalsIgnoreCase returns false
		// for null.
		return "1";

	}

	// ********************************************Getters and setters*****************************************************

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String get_parentId() {
		return _parentId;
	}

	public void set_parentId(String _parentId) {
		this._parentId = _parentId;
	}

	public String get_catCd() {
		return _catCd;
	}

	public void set_catCd(String _catCd) {
		this._catCd = _catCd;
	}

	public String get_itemCd() {
		return _itemCd;
	}

	public void set_itemCd(String _itemCd) {
		this._itemCd = _itemCd;
	}

	public String get_itemNote() {
		return _itemNote;
	}

	public void set_itemNote(String _itemNote) {
		this._itemNote = _itemNote;
	}

	public float get_rateValue() {
		return _rateValue;
	}

	public void set_rateValue(float _rateValue) {
		this._rateValue = _rateValue;
	}

	public float get_qtyValue() {
		return _qtyValue;
	}

	public void set_qtyValue(float _qtyValue) {
		this._qtyValue = _qtyValue;
	}

	public String get_unitValue() {
		return _unitValue;
	}

	public void set_unitValue(String _unitValue) {
		this._unitValue = _unitValue;
	}

	public int get_creationUserId() {
		return _creationUserId;
	}

	public void set_creationUserId(int _creationUserId) {
		this._creationUserId = _creationUserId;
	}

	public String get_creationDt() {
		return _creationDt;
	}

	public void set_creationDt(String _creationDt) {
		this._creationDt = _creationDt;
	}

	public int get_updateUserId() {
		return _updateUserId;
	}

	public void set_updateUserId(int _updateUserId) {
		this._updateUserId = _updateUserId;
	}

	public String get_updateDt() {
		return _updateDt;
	}

	public void set_updateDt(String _updateDt) {
		this._updateDt = _updateDt;
	}

	public String get_active() {
		return _active;
	}

	public void set_active(String _active) {
		this._active = _active;
	}

	public String get_vendorCode() {
		return _vendorCode;
	}

	public void set_vendorCode(String _vendorCode) {
		this._vendorCode = _vendorCode;
	}

	public String get_projectId() {
		return _projectId;
	}

	public void set_projectId(String _projectId) {
		this._projectId = _projectId;
	}

	public String get_parentType() {
		return _parentType;
	}

	public void set_parentType(String _parentType) {
		this._parentType = _parentType;
	}

	public String get_isEdited() {
		return _isEdited;
	}

	public void set_isEdited(String _isEdited) {
		this._isEdited = _isEdited;
	}

	public String getIsEdited() {
		return isEdited;
	}

	public void setIsEdited(String isEdited) {
		this.isEdited = isEdited;
	}

	public String get_priTempId() {
		return _priTempId;
	}

	public void set_priTempId(String _priTempId) {
		this._priTempId = _priTempId;
	}

	public String get_itemDesc() {
		return _itemDesc;
	}

	public void set_itemDesc(String _itemDesc) {
		this._itemDesc = _itemDesc;
	}

	public String get_prlDefValue() {
		return _prlDefValue;
	}

	public void set_prlDefValue(String _prlDefValue) {
		this._prlDefValue = _prlDefValue;
	}

	public String get_attVal() {
		return _attVal;
	}

	public void set_attVal(String _attVal) {
		this._attVal = _attVal;
	}

}
