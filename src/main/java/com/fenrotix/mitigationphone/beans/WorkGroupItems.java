/*
 * Describes one item in a work group as six String fields with plain getters and setters. _orderNb
 * is text, so items sorted by it as strings put "10" before "9"; parse it first to get numeric
 * order.
 */
package com.fenrotix.mitigationphone.beans;

public class WorkGroupItems {
    private String _guid_tx;
    private String _stepNm;
    private String _dispNm;
    private String _dataStatus;
    private String _orderNb;
    private String _active;

    public String get_guid_tx() {
        return _guid_tx;
    }

    public void set_guid_tx(String _guid_tx) {
        this._guid_tx = _guid_tx;
    }

    public String get_stepNm() {
        return _stepNm;
    }

    public void set_stepNm(String _stepNm) {
        this._stepNm = _stepNm;
    }

    public String get_dispNm() {
        return _dispNm;
    }

    public void set_dispNm(String _dispNm) {
        this._dispNm = _dispNm;
    }

    public String get_dataStatus() {
        return _dataStatus;
    }

    /**
     * _dataStatus is stored exactly as given; no set of allowed values is enforced here.
     */
    public void set_dataStatus(String _dataStatus) {
        this._dataStatus = _dataStatus;
    }

    public String get_orderNb() {
        return _orderNb;
    }

    public void set_orderNb(String _orderNb) {
        this._orderNb = _orderNb;
    }

    public String get_active() {
        return _active;
    }

    public void set_active(String _active) {
        this._active = _active;
    }
}
