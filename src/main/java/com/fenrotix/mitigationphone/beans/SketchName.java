/*
 * Holds a sketch's id and its name, both strings, through plain accessors with no checks.
 */
package com.fenrotix.mitigationphone.beans;

/**
 * A sketch of a loss (table SKETCHNAME).
 */
public class SketchName {
	private String _guid_tx;
	private String _sketch_name;

	public String get_guid_tx() {
		return _guid_tx;
	}

	public void set_guid_tx(String guid_tx) {
		this._guid_tx = guid_tx;
	}

	public String get_sketch_name() {
		return _sketch_name;
	}

	public void set_sketch_name(String sketch_name) {
		this._sketch_name = sketch_name;
	}
}
