package com.fenrotix.mitigationphone.beans;

/**
 * One point of a sketch stroke.
 */
public class StylusPoint {
	private float _x;
	private float _y;

	public float getX() {
		return _x;
	}

	public void setX(float x) {
		this._x = x;
	}

	public float getY() {
		return _y;
	}

	public void setY(float y) {
		this._y = y;
	}
}
