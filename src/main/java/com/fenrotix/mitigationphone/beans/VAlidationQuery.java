package com.fenrotix.mitigationphone.beans;

/**
 * The outcome of a picture guideline's validation query: id 1 when the picture is still missing,
 * with the message to show.
 */
public class VAlidationQuery {
	private int _id;
	private String _meg;

	public int get_id() {
		return _id;
	}

	public void set_id(int id) {
		this._id = id;
	}

	public String get_meg() {
		return _meg;
	}

	public void set_meg(String meg) {
		this._meg = meg;
	}
}
