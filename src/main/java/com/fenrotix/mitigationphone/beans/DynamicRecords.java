package com.fenrotix.mitigationphone.beans;

/**
 * A saved record of a dynamic form.
 */
public class DynamicRecords {
	private String _id;

	public String get_id() {
		return _id;
	}

	public void set_id(String id) {
		this._id = id;
	}
}
