/*
 * Mutable record for a level: thirteen String fields, each read and written through a plain getter
 * and setter, plus three IDryItem methods that derive an identity, a name and a size from that
 * state. Id() reads the GUID text rather than the level id, Name() reads the level name, and
 * Count() reports zero whatever the fields hold. Nothing is validated or converted, so callers own
 * the format of every date, id and active string they store.
 */
package com.fenrotix.mitigationphone.beans;

public class DryLevel implements IDryItem 
{
	private String _level_id_nb;
	private String _parent_id_nb;
	private String _level_nm;
	private String _level_desc;
	private String _creation_dt;
	private String _creation_user_id;
	private String _guid_tx;
	private String _parent_id_tx;
	private String _active;
	private String update_dt;
	private String update_user_id;
	private String cat_id_nb;
	private String cls_id_nb;
	
	public DryLevel()
	{
		
	}

	/**
	 * Identity comes from _guid_tx, not _level_id_nb, so two levels with the same _level_id_nb but
	 * different GUID text give different ids; it is null until set_guid_tx is called.
	 */
	public String Id() {
		return get_guid_tx();
	}

	/**
	 * Delegates to get_level_nm, so it returns null when no name has been set.
	 */
	public String Name() {
		return get_level_nm();
	}

	public String get_level_id_nb() {
		return _level_id_nb;
	}

	public void set_level_id_nb(String level_id_nb) {
		_level_id_nb = level_id_nb;
	}

	public String get_parent_id_nb() {
		return _parent_id_nb;
	}

	public void set_parent_id_nb(String parent_id_nb) {
		_parent_id_nb = parent_id_nb;
	}


	public String get_level_nm() {
		return _level_nm;
	}

	public void set_level_nm(String level_nm) {
		_level_nm = level_nm;
	}

	public String get_level_desc() {
		return _level_desc;
	}

	public void set_level_desc(String level_desc) {
		_level_desc = level_desc;
	}

	public String get_creation_dt() {
		return _creation_dt;
	}

	public void set_creation_dt(String creation_dt) {
		_creation_dt = creation_dt;
	}

	public String get_creation_user_id() {
		return _creation_user_id;
	}

	public void set_creation_user_id(String creation_user_id) {
		_creation_user_id = creation_user_id;
	}

	public String get_guid_tx() {
		return _guid_tx;
	}

	public void set_guid_tx(String guid_tx) {
		_guid_tx = guid_tx;
	}

	public String get_parent_id_tx() {
		return _parent_id_tx;
	}

	public void set_parent_id_tx(String parent_id_tx) {
		_parent_id_tx = parent_id_tx;
	}

	public String get_active() {
		return _active;
	}

	public void set_active(String active) {
		_active = active;
	}
	
	public String getCat_id_nb() {
		return cat_id_nb;
	}

	public void setCat_id_nb(String cat_id_nb) {
		this.cat_id_nb = cat_id_nb;
	}

	public String getCls_id_nb() {
		return cls_id_nb;
	}

	public void setCls_id_nb(String cls_id_nb) {
		this.cls_id_nb = cls_id_nb;
	}

	public String getUpdate_dt() {
		return update_dt;
	}

	public void setUpdate_dt(String update_dt) {
		this.update_dt = update_dt;
	}

	public String getUpdate_user_id() {
		return update_user_id;
	}

	public void setUpdate_user_id(String update_user_id) {
		this.update_user_id = update_user_id;
	}

	/**
	 * Fixed at zero; no field of this record feeds it.
	 */
	public int Count() {
		return 0;
	}

	
}//class ends here
