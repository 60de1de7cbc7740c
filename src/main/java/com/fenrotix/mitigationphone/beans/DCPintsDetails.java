package com.fenrotix.mitigationphone.beans;

/**
 * The water removal targets of a drying chamber: pints and CFM by the standard method and by the
 * detailed method, and which method the chamber uses (1 = detailed).
 */
public class DCPintsDetails {
	private double _pints;
	private double _cfm;
	private double _pintsDtl;
	private double _cfmDtl;
	private int _dtlMethodUsed;

	public double getPints() {
		return _pints;
	}

	public void setPints(double pints) {
		this._pints = pints;
	}

	public double getCfm() {
		return _cfm;
	}

	public void setCfm(double cfm) {
		this._cfm = cfm;
	}

	public double getPintsDtl() {
		return _pintsDtl;
	}

	public void setPintsDtl(double pintsDtl) {
		this._pintsDtl = pintsDtl;
	}

	public double getCfmDtl() {
		return _cfmDtl;
	}

	public void setCfmDtl(double cfmDtl) {
		this._cfmDtl = cfmDtl;
	}

	public int getDtlMethodUsed() {
		return _dtlMethodUsed;
	}

	public void setDtlMethodUsed(int dtlMethodUsed) {
		this._dtlMethodUsed = dtlMethodUsed;
	}
}
