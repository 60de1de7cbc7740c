/*
 * Holds one work authorization signature record as thirteen String fields, each with a plain
 * getter and setter and no validation, conversion or cross-field checks. A new instance has every
 * field null, and no field depends on another, so callers set whichever ones they fill and must
 * handle null for the rest. Identifiers, dates and flags such as _creation_dt and _active are all
 * kept as text, so any parsing or formatting happens outside this class.
 */
package com.fenrotix.mitigationphone.beans;

public class WorkAuthSig {
    private String _work_auth_sig_id_nb;
    private String _loss_guid;
    private String _work_type_rel_guid;
    private String _sin_type_guid;
    private String _creation_dt;
    private String _creation_user_id;
    private String _guid_tx;
    /**
     * _active_new_in and _active are separate fields; setting one never changes the other.
     */
    private String _active_new_in;
    private String _fran_id;
    private String _pri_acct_id;
    private String _active;
    /**
     * _storeId and _workAuthId use camelCase while the other fields use underscores, and each
     * accessor follows its own field's spelling, e.g. get_storeId rather than get_store_id.
     */
    private String _storeId;
    private String _workAuthId;

    public String get_work_auth_sig_id_nb() {
        return _work_auth_sig_id_nb;
    }

    public void set_work_auth_sig_id_nb(String _work_auth_sig_id_nb) {
        this._work_auth_sig_id_nb = _work_auth_sig_id_nb;
    }

    public String get_work_type_rel_guid() {
        return _work_type_rel_guid;
    }

    public void set_work_type_rel_guid(String _work_type_rel_guid) {
        this._work_type_rel_guid = _work_type_rel_guid;
    }

    public String get_sin_type_guid() {
        return _sin_type_guid;
    }

    public void set_sin_type_guid(String _sin_type_guid) {
        this._sin_type_guid = _sin_type_guid;
    }

    /**
     * _creation_dt is returned exactly as it was set, in whatever text format the caller used; no
     * date type or parsing is involved.
     */
    public String get_creation_dt() {
        return _creation_dt;
    }

    public void set_creation_dt(String _creation_dt) {
        this._creation_dt = _creation_dt;
    }

    public String get_creation_user_id() {
        return _creation_user_id;
    }

    public void set_creation_user_id(String _creation_user_id) {
        this._creation_user_id = _creation_user_id;
    }

    public String get_guid_tx() {
        return _guid_tx;
    }

    public void set_guid_tx(String _guid_tx) {
        this._guid_tx = _guid_tx;
    }

    public String get_active_new_in() {
        return _active_new_in;
    }

    public void set_active_new_in(String _active_new_in) {
        this._active_new_in = _active_new_in;
    }

    public String get_fran_id() {
        return _fran_id;
    }

    public void set_fran_id(String _fran_id) {
        this._fran_id = _fran_id;
    }

    public String get_pri_acct_id() {
        return _pri_acct_id;
    }

    public void set_pri_acct_id(String _pri_acct_id) {
        this._pri_acct_id = _pri_acct_id;
    }

    public String get_loss_guid() {
        return _loss_guid;
    }

    public void set_loss_guid(String _loss_guid) {
        this._loss_guid = _loss_guid;
    }

    public String get_active() {
        return _active;
    }

    public void set_active(String _active) {
        this._active = _active;
    }

    public String get_storeId() {
        return _storeId;
    }

    public void set_storeId(String _storeId) {
        this._storeId = _storeId;
    }

    public String get_workAuthId() {
        return _workAuthId;
    }

    public void set_workAuthId(String _workAuthId) {
        this._workAuthId = _workAuthId;
    }
}
