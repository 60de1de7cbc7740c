package com.fenrotix.mitigationphone.beans;

/**
 * The pen width of one sketch stroke.
 */
public class DrawingAttributes {
	private int _width;

	public int get_width() {
		return _width;
	}

	public void set_width(int width) {
		this._width = width;
	}
}
