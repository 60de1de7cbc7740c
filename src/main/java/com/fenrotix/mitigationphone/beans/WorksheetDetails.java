/*
 * Holds one detail row of a worksheet as nine String fields with plain getters and setters and no
 * validation. Creation and update user ids and dates are kept as separate pairs, and nothing here
 * fills or refreshes them, so callers must set _updateDt and _updateUserId themselves on each
 * change.
 */
package com.fenrotix.mitigationphone.beans;

public class WorksheetDetails {
    private String _wkSheetDetIdNb;
    private String _wkSheetMasterIdNb;
    /**
     * _wkSheetDetOrdNb is a String, so sorting rows by it directly compares text: "2" sorts after
     * "10".
     */
    private String _wkSheetDetOrdNb;
    private String _wkSheetDetNm;
    private String _creationUserId;
    private String _creationDt;
    private String _updateUserId;
    private String _updateDt;
    /**
     * _active holds whatever text the caller stored; no flag values are interpreted here.
     */
    private String _active;

    public String get_wkSheetDetIdNb() {
        return _wkSheetDetIdNb;
    }

    public void set_wkSheetDetIdNb(String _wkSheetDetIdNb) {
        this._wkSheetDetIdNb = _wkSheetDetIdNb;
    }

    public String get_wkSheetMasterIdNb() {
        return _wkSheetMasterIdNb;
    }

    public void set_wkSheetMasterIdNb(String _wkSheetMasterIdNb) {
        this._wkSheetMasterIdNb = _wkSheetMasterIdNb;
    }

    public String get_wkSheetDetOrdNb() {
        return _wkSheetDetOrdNb;
    }

    public void set_wkSheetDetOrdNb(String _wkSheetDetOrdNb) {
        this._wkSheetDetOrdNb = _wkSheetDetOrdNb;
    }

    public String get_wkSheetDetNm() {
        return _wkSheetDetNm;
    }

    public void set_wkSheetDetNm(String _wkSheetDetNm) {
        this._wkSheetDetNm = _wkSheetDetNm;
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
}
