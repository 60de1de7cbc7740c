package com.fenrotix.mitigationphone.beans;

/**
 * A moisture point of the area a picture guideline can be taken for: its id and display name.
 */
public class AreaPointforPicture {
	private String _id;
	private String _dname;

	public String get_id() {
		return _id;
	}

	public void set_id(String id) {
		this._id = id;
	}

	public String get_dname() {
		return _dname;
	}

	public void set_dname(String dname) {
		this._dname = dname;
	}
}
