package com.fenrotix.mitigationphone.beans;

/**
 * The points of a sketch.
 */
public class SketchDetails {
	private String _points;

	public String get_points() {
		return _points;
	}

	public void set_points(String points) {
		this._points = points;
	}
}
