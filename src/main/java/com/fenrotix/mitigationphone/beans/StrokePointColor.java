/*
 * Holds one stroke colour as four separate int fields, each set and read on its own.
 */
package com.fenrotix.mitigationphone.beans;

/**
 * The colour of one sketch stroke, as ARGB components 0-255.
 */
public class StrokePointColor {
	/**
	 * The setters do not clamp, so a value such as 300 or -1 is stored as it is given, and unset
	 * components read as 0.
	 */
	private int _alpha;
	private int _red;
	private int _green;
	private int _blue;

	public int get_alpha() {
		return _alpha;
	}

	public void set_alpha(int alpha) {
		this._alpha = alpha;
	}

	public int get_red() {
		return _red;
	}

	public void set_red(int red) {
		this._red = red;
	}

	public int get_green() {
		return _green;
	}

	public void set_green(int green) {
		this._green = green;
	}

	public int get_blue() {
		return _blue;
	}

	public void set_blue(int blue) {
		this._blue = blue;
	}
}
