/*
 * Holds four ratings of an equipment model as doubles: aham, scfm, amperage and voltage.
 */
package com.fenrotix.mitigationphone.beans;

/**
 * Ratings of an equipment model (table QSEquipmentModel).
 */
public class QSEquipmentModel {
	/**
	 * Unset ratings read as 0.0, and the setters take any double, including negative ones, with no
	 * unit conversion.
	 */
	private double _aham;
	private double _scfm;
	private double _amperage;
	private double _voltage;

	public double getAham() {
		return _aham;
	}

	public void setAham(double aham) {
		this._aham = aham;
	}

	public double getScfm() {
		return _scfm;
	}

	public void setScfm(double scfm) {
		this._scfm = scfm;
	}

	public double getAmperage() {
		return _amperage;
	}

	public void setAmperage(double amperage) {
		this._amperage = amperage;
	}

	public double getVoltage() {
		return _voltage;
	}

	public void setVoltage(double voltage) {
		this._voltage = voltage;
	}
}
