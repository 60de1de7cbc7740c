package com.fenrotix.mitigationphone.beans;

/**
 * The link of an area to its drying chamber (table DRY_CHAMBER_AREA).
 */
public class DryChamberArea {
	private String _parent_id_tx;

	public String get_parent_id_tx() {
		return _parent_id_tx;
	}

	public void set_parent_id_tx(String parent_id_tx) {
		this._parent_id_tx = parent_id_tx;
	}
}
