/*
 * Holds one row linking a pricing reference to a pricing item, with its active flag and its
 * creation and update fields. The three CustomPricingInfo-style accessors present that row as an
 * item code, a category code and a description.
 */
package com.fenrotix.mitigationphone.beans.custompricing;

/*
 * For loading pricing reference items
 */
public class PricingRefItems implements CustomPricingInfo {
	private String _id;
	private String _ref_Id;
	private String _prItem_Id;
	private String _active;
	private String _creationUserId;
	private String _creationDt;
	private String _updateUserId;
	private String _updateDt;

	/**
	 * The row's own id serves as the item code and the reference id as the category code.
	 * _prItem_Id is reachable only through its own getter.
	 */
	public String getItemCode() {
		return get_id();
	}
	public String getCategoryCode() {
		return get_ref_Id();
	}
	/**
	 * No description is stored for these rows, so a fixed "--" placeholder is returned.
	 */
	public String getItemDescription() {
		return "--";
	}

	// *********************Getters and Setters**************************************//
	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String get_ref_Id() {
		return _ref_Id;
	}

	public void set_ref_Id(String _ref_Id) {
		this._ref_Id = _ref_Id;
	}

	public String get_prItem_Id() {
		return _prItem_Id;
	}

	public void set_prItem_Id(String _prItem_Id) {
		this._prItem_Id = _prItem_Id;
	}

	public String get_active() {
		return _active;
	}

	public void set_active(String _active) {
		this._active = _active;
	}

	public String get_creationUserId() {
		return _creationUserId;
	}

	public void set_creationUserId(String _creationUserId) {
		this._creationUserId = _creationUserId;
	}

	public String get_creationDt() {
		return _creationDt;
	}

	public void set_creationDt(String _creationDt) {
		this._creationDt = _creationDt;
	}

	public String get_updateUserId() {
		return _updateUserId;
	}

	public void set_updateUserId(String _updateUserId) {
		this._updateUserId = _updateUserId;
	}

	public String get_updateDt() {
		return _updateDt;
	}

	public void set_updateDt(String _updateDt) {
		this._updateDt = _updateDt;
	}

}
