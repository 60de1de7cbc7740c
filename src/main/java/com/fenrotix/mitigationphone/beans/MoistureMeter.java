package com.fenrotix.mitigationphone.beans;

/**
 * A moisture meter (table MOISTURE_METERS) and the range of readings it gives.
 */
public class MoistureMeter {
	private String _name;
	private double _lowRange;
	private double _highRange;

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		this._name = name;
	}

	public double getLowRange() {
		return _lowRange;
	}

	public void setLowRange(double lowRange) {
		this._lowRange = lowRange;
	}

	public double getHighRange() {
		return _highRange;
	}

	public void setHighRange(double highRange) {
		this._highRange = highRange;
	}
}
