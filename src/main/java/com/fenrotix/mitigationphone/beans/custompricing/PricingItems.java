/*
 * Holds one price list item and works out the starting quantity for it. Callers fill it through
 * the setters, set the public _typeUnit and _typeValue fields, and supply footage through setSqft
 * and setLnft before calling getQty. getQty reads the current supervisor's DEFDAYS setting from
 * the local database. It then picks a quantity from the unit, the default rule and, for air
 * movers, a count from GenericDAO, and marks the passed EditText's tag "0" or "1" along the way.
 */
package com.fenrotix.mitigationphone.beans.custompricing;

import android.database.Cursor;
import android.widget.EditText;

import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

public class PricingItems implements CustomPricingInfo {
	private String _id;
	private String _prlId;
	private String _itemCd;
	private String _catCd;
	private String _itemDesc;
	private String _vendorCode;
	private String _itemUnit;
	private String _creationUserId;
	private String _creationDt;
	private String _updateUserId;
	private String _updateDt;
	private String _active;
	private float _price;
	public String _typeValue, _typeUnit;
	/**
	 * Default rule read by getQty: empty, "N/A", "F" (use the square footage), "PF" (use the
	 * linear footage), or a whole number taken as the quantity itself.
	 */
	private String _defValue;
	/**
	 * Both footage values stay 0 until setSqft or setLnft is called, so footage-based rules then
	 * yield 0.
	 */
	private float _area_sqFt;
	private float _area_lnFt;

	public void setDefaultValue(String value) {
		this._defValue = value;
	}

	public String getDefaultValue() {
		return this._defValue;

	}

	public String getItemCode() {
		return get_itemCd();
	}

	public String getCategoryCode() {
		return get_catCd();
	}
	
	public String getItemDescription() {
		return get_itemDesc();
	}

	/**
	 * Returns "--" for a unit StringUtil.isEmpty rejects, so none of getQty's unit checks match
	 * such an item and it falls through to 0.
	 */
	public String getUnitValue() {
		if (StringUtil.isEmpty(get_itemUnit())) {
			return "--";
		}

		return get_itemUnit();

	}

	public float price() {
		return get_price();
	}

	public void setPrice(float value) {
		set_price(value);
	}

	public void setSqft(float value) {
		this._area_sqFt = value;
	}

	public void setLnft(float value) {
		this._area_lnFt = value;
	}

	/**
	 * Takes the first column of the first row for the current supervisor's DEFDAYS setting as an
	 * int. With no row, or if anything in the query or read throws, it returns 0.
	 */
	private int getDefConfigValue() {
		int defVal = 0;
		Cursor lookupcursor = null;

		try {
			lookupcursor = DBInitializer
					.getDbHelper()
					.getWritableDatabase()
					.rawQuery(
							"SELECT CONFIG_VALUE FROM USERCONFIGURATIONS WHERE USER_ID=? and TYPE='DEFDAYS'",
							new String[] { SupervisorInfo.supervisor_id });
			if (lookupcursor.moveToNext()) {
				defVal = lookupcursor.getInt(0);
			}

		} catch (Throwable e) {
		}

		GenericDAO.closeCursor(lookupcursor);

		return defVal;

	}

	/**
	 * Sets the tag to "1" when the quantity comes from a fixed number, an air-mover count or an
	 * "N/A" rule, and leaves it "0" when the quantity comes from footage or no rule matches.
	 * roomId and divisionCode only matter on the air-mover path.
	 */
	public float getQty(EditText etAmQty, String roomId, String divisionCode) {

		float qtyVal = 0f;

		// Reset first so a tag from an earlier item never carries over.
		etAmQty.setTag("0");
		int defDayVal = getDefConfigValue();

		boolean isDefChosen = false;
		int amTypeCount = 0;
		// ....For Air Movers
		if ("AM-AX".equalsIgnoreCase(_typeUnit)
				|| "AM-CF".equalsIgnoreCase(_typeUnit)
				|| "AM-OT".equalsIgnoreCase(_typeUnit)) {
			isDefChosen = true;
			try {
				// A non-numeric _typeValue is printed and ignored, so the DEFDAYS value stays the
				// day count.
				defDayVal = Integer.parseInt(_typeValue);
			} catch (Throwable th) {
				th.printStackTrace();
			}

			// All three checks test the same _typeUnit, so only one of them adds to amTypeCount.
			// For division LOSS the count is looked up by type alone, otherwise by roomId and
			// type.
			if ("AM-AX".equalsIgnoreCase(_typeUnit)) {
				amTypeCount = ("LOSS".equalsIgnoreCase(divisionCode) ? GenericDAO
						.getAmCountForCustomPricing("AXIAL") : GenericDAO
						.getAmCountForCustomPricing(roomId, "AXIAL"));
			}

			if ("AM-CF".equalsIgnoreCase(_typeUnit)) {
				amTypeCount += ("LOSS".equalsIgnoreCase(divisionCode) ? GenericDAO
						.getAmCountForCustomPricing("CENTRIFUGAL") : GenericDAO
						.getAmCountForCustomPricing(roomId, "CENTRIFUGAL"));
			}

			if ("AM-OT".equalsIgnoreCase(_typeUnit)) {
				amTypeCount += ("LOSS".equalsIgnoreCase(divisionCode) ? GenericDAO
						.getAmCountForCustomPricing("OTHERS") : GenericDAO
						.getAmCountForCustomPricing(roomId, "OTHERS"));
			}

		}

		if (isDefChosen) {// For AIr movers
			etAmQty.setTag("1");

			// Days times units: for example AM-CF with _typeValue "3" and a count of 4 returns 12.
			return (defDayVal * amTypeCount);
		}

		int defVal = 0;

		// In each unit group a whole-number default sets the tag to "1". A default that
		// Integer.parseInt rejects, such as "2.5", leaves the tag "0" and returns 0.
		if ("LNFT".equalsIgnoreCase(getUnitValue())) {
			if (StringUtil.isEmpty(_defValue)) {
				return _area_lnFt;
			} else if ("N/A".equalsIgnoreCase(_defValue)) {
				etAmQty.setTag("1");
				return 0f;
			} else if ("PF".equalsIgnoreCase(_defValue)) {
				return _area_lnFt;
			} else {
				try {
					defVal = Integer.parseInt(_defValue);
					etAmQty.setTag("1");
				} catch (Exception e) {
				}
				return defVal;
			}

		} else if ("SQFT".equalsIgnoreCase(getUnitValue())) {
			if (StringUtil.isEmpty(_defValue)) {
				return _area_sqFt;
			} else if ("N/A".equalsIgnoreCase(_defValue)) {
				etAmQty.setTag("1");
				return 0f;
			} else if ("F".equalsIgnoreCase(_defValue)) {
				return _area_sqFt;
			} else {
				try {
					defVal = Integer.parseInt(_defValue);
					etAmQty.setTag("1");
				} catch (Exception e) {
				}
				return defVal;
			}

		} else if ("EA".equalsIgnoreCase(getUnitValue())
				|| "DA".equalsIgnoreCase(getUnitValue())
				|| "HR".equalsIgnoreCase(getUnitValue())) {
			// For these units an empty default counts as "N/A" and gives 0 with tag "1", while F
			// and PF borrow the square or linear footage.
			if (StringUtil.isEmpty(_defValue)
					|| "N/A".equalsIgnoreCase(_defValue)) {
				etAmQty.setTag("1");
				return 0f;
			} else if ("F".equalsIgnoreCase(_defValue)) {
				return _area_sqFt;
			} else if ("PF".equalsIgnoreCase(_defValue)) {
				return _area_lnFt;
			} else {
				try {
					defVal = Integer.parseInt(_defValue);
					etAmQty.setTag("1");
				} catch (Exception e) {
				}
				return defVal;
			}

		}

		// Any other unit lands here, including the "--" placeholder, giving 0 with tag "0".
		return qtyVal;
	}

	// ********************************************Getters and setters*****************************************************


	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String get_prlId() {
		return _prlId;
	}

	public void set_prlId(String _prlId) {
		this._prlId = _prlId;
	}

	public String get_itemCd() {
		return _itemCd;
	}

	public void set_itemCd(String _itemCd) {
		this._itemCd = _itemCd;
	}

	public String get_catCd() {
		return _catCd;
	}

	public void set_catCd(String _catCd) {
		this._catCd = _catCd;
	}

	public String get_itemDesc() {
		return _itemDesc;
	}

	public void set_itemDesc(String _itemDesc) {
		this._itemDesc = _itemDesc;
	}

	public String get_vendorCode() {
		return _vendorCode;
	}

	public void set_vendorCode(String _vendorCode) {
		this._vendorCode = _vendorCode;
	}

	public String get_itemUnit() {
		return _itemUnit;
	}

	public void set_itemUnit(String _itemUnit) {
		this._itemUnit = _itemUnit;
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

	public String get_active() {
		return _active;
	}

	public void set_active(String _active) {
		this._active = _active;
	}

	public float get_price() {
		return _price;
	}

	public void set_price(float _price) {
		this._price = _price;
	}


}
