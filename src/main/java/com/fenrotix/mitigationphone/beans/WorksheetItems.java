/*
 * Holds one worksheet line item as thirteen String fields with plain accessors and exposes it
 * through LineItemsInfo. The interface methods getItemCode and getCatCode read the same _itemCd
 * and _catCd fields as the underscore getters, so code that handles items only as LineItemsInfo
 * sees any set_itemCd or set_catCd change at once. Nothing is validated or derived: _searchString
 * is stored as set, not built from the description or codes, so a caller that changes _itemDesc
 * must also update _searchString if searches rely on it.
 */
package com.fenrotix.mitigationphone.beans;

public class WorksheetItems implements LineItemsInfo {
    private String _wkSheetDetIdNb;
    private String _catCd;
    private String _itemCd;
    private String _vendorCd;
    private String _itemDesc;
    private String _creationUserId;
    private String _creationDt;
    private String _updateUserId;
    private String _updateDt;
    private String _active;
    private String _searchString;
    private String _itemUnit;
    private String _itemRef;

    /**
     * Goes through get_itemCd rather than reading the field, so the two views stay in step; after
     * set_itemCd("X1") both return "X1", and an item whose code was never set yields null.
     */
    @Override
    public String getItemCode() {
        return get_itemCd();
    }

    /**
     * Uses the same delegation for the category code through get_catCd; it returns null until
     * set_catCd is called.
     */
    @Override
    public String getCatCode() {
        return get_catCd();
    }

    public String get_wkSheetDetIdNb() {
        return _wkSheetDetIdNb;
    }

    public void set_wkSheetDetIdNb(String _wkSheetDetIdNb) {
        this._wkSheetDetIdNb = _wkSheetDetIdNb;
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

    public String get_vendorCd() {
        return _vendorCd;
    }

    public void set_vendorCd(String _vendorCd) {
        this._vendorCd = _vendorCd;
    }

    public String get_itemDesc() {
        return _itemDesc;
    }

    public void set_itemDesc(String _itemDesc) {
        this._itemDesc = _itemDesc;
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

    public String get_searchString() {
        return _searchString;
    }

    public void set_searchString(String _searchString) {
        this._searchString = _searchString;
    }

    public String get_itemUnit() {
        return _itemUnit;
    }

    public void set_itemUnit(String _itemUnit) {
        this._itemUnit = _itemUnit;
    }

    public String get_itemRef() {
        return _itemRef;
    }

    public void set_itemRef(String _itemRef) {
        this._itemRef = _itemRef;
    }
}
