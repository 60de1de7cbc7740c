/*
 * Holds one primary account team record as string fields with getter and setter pairs, doing no
 * validation or conversion. ProAssistInviteBuilder gets one from GenericDAO.getPrimaryAccount for
 * a loss guid and uses get_pri_acct_tm_nm as the sender's company name, falling back to the
 * supervisor's primary account code when that call throws.
 */
package com.fenrotix.mitigationphone.beans;

public class PrimaryAccountTeams {
	/**
	 * Every field is a String, including _creation_dt, _dls_time_in and the URL fields _website
	 * and _location_logo_url, so values are stored exactly as given and callers parse them. An
	 * unset field reads as null.
	 */
	private String _active, _pri_acct_cd, _pri_acct_cd_nb, _franId,_pri_acct_tm_timezone_nm, _pri_acct_tm_nm, _creation_user_id,
			_creation_dt, _dls_time_in, _guid_tx,_pri_franchise_licence_no, _website, _location_logo_url;

	public String get_pri_acct_cd_nb() {
		return _pri_acct_cd_nb;
	}

	public void set_pri_acct_cd_nb(String _pri_acct_cd_nb) {
		this._pri_acct_cd_nb = _pri_acct_cd_nb;
	}

	public String get_pri_acct_cd() {
		return _pri_acct_cd;
	}

	public void set_pri_acct_cd(String _pri_acct_cd) {
		this._pri_acct_cd = _pri_acct_cd;
	}

	public String get_franId() {
		return _franId;
	}

	public void set_franId(String _franId) {
		this._franId = _franId;
	}

	/**
	 * A null returned here passes through to setCompanyName in ProAssistInviteBuilder unchanged;
	 * only a thrown error, such as when the account object itself is null, triggers the fallback
	 * there.
	 */
	public String get_pri_acct_tm_nm() {
		return _pri_acct_tm_nm;
	}

	public void set_pri_acct_tm_nm(String _pri_acct_tm_nm) {
		this._pri_acct_tm_nm = _pri_acct_tm_nm;
	}

	public String get_active() {
		return _active;
	}

	public void set_active(String _active) {
		this._active = _active;
	}

	public String get_pri_acct_tm_timezone_nm() {
		return _pri_acct_tm_timezone_nm;
	}

	public void set_pri_acct_tm_timezone_nm(String _pri_acct_tm_timezone_nm) {
		this._pri_acct_tm_timezone_nm = _pri_acct_tm_timezone_nm;
	}

	public String get_creation_user_id() {
		return _creation_user_id;
	}

	public void set_creation_user_id(String _creation_user_id) {
		this._creation_user_id = _creation_user_id;
	}

	public String get_creation_dt() {
		return _creation_dt;
	}

	public void set_creation_dt(String _creation_dt) {
		this._creation_dt = _creation_dt;
	}

	public String get_dls_time_in() {
		return _dls_time_in;
	}

	public void set_dls_time_in(String _dls_time_in) {
		this._dls_time_in = _dls_time_in;
	}

	public String get_guid_tx() {
		return _guid_tx;
	}

	public void set_guid_tx(String _guid_tx) {
		this._guid_tx = _guid_tx;
	}

	public String get_pri_franchise_licence_no() {
		return _pri_franchise_licence_no;
	}

	public void set_pri_franchise_licence_no(String _pri_franchise_licence_no) {
		this._pri_franchise_licence_no = _pri_franchise_licence_no;
	}

	public String get_website() {
		return _website;
	}

	public void set_website(String _website) {
		this._website = _website;
	}

	public String get_location_logo_url() {
		return _location_logo_url;
	}

	public void set_location_logo_url(String _location_logo_url) {
		this._location_logo_url = _location_logo_url;
	}


	
}
