package com.fenrotix.mitigationphone.beans;

/**
 * A row of the compliance list on the export screen: a program compliance (level 0) or one of its
 * rules that an item of the loss breaks (level 1), with the item and the alert level.
 */
public class ComplainceQuery {
	private String _meg;
	private String _complityp;
	private String _compliid;
	private String _itemtype;
	private String _itemid;
	private int _alertlvl;
	private int _levelnum;

	public String get_meg() {
		return _meg;
	}

	public void set_meg(String meg) {
		this._meg = meg;
	}

	public String getComplityp() {
		return _complityp;
	}

	public void setComplityp(String complityp) {
		this._complityp = complityp;
	}

	public String getCompliid() {
		return _compliid;
	}

	public void setCompliid(String compliid) {
		this._compliid = compliid;
	}

	public String get_itemtype() {
		return _itemtype;
	}

	public void set_itemtype(String itemtype) {
		this._itemtype = itemtype;
	}

	public String get_itemid() {
		return _itemid;
	}

	public void set_itemid(String itemid) {
		this._itemid = itemid;
	}

	public int get_alertlvl() {
		return _alertlvl;
	}

	public void set_alertlvl(int alertlvl) {
		this._alertlvl = alertlvl;
	}

	public int get_levelnum() {
		return _levelnum;
	}

	public void set_levelnum(int levelnum) {
		this._levelnum = levelnum;
	}
}
