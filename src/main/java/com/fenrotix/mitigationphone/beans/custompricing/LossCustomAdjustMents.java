/*
 * Carries one stored adjustment row as strings, which CalculateAdjutmentTotal reads. The first row
 * of a list supplies the type, name, description, unit, note, active flag and dates, while later
 * rows add values and captions for RATE and RATETYPE. No field is parsed or checked here.
 */
package com.fenrotix.mitigationphone.beans.custompricing;

public class LossCustomAdjustMents {
	/**
	 * "1", "true" in any letter case, or empty mean active to CalculateAdjutmentTotal.
	 */
	private String _active;
	private String _adj_Caption;
	/**
	 * Must equal an ADJTYPE constant name such as PERCENT or RATE exactly, because it is converted
	 * with valueOf.
	 */
	private String _adj_ty;
	/**
	 * Numeric text; CalculateAdjutmentTotal counts unparsable or null text as 0.
	 */
	private String _adj_val_dc;
	private String _adjCode;
	private String _adjDesc;
	private String _adjIdNb;
	private String _adjNm;
	private String _adjNote;
	private String _adjUnit;
	private String _creationDt;
	/**
	 * Date text compared the same way to choose the ~U or ~D tag.
	 */
	private String _updateDt;

	public String get_adj_val_dc() {
		return _adj_val_dc;
	}

	public void set_adj_val_dc(String _adjValueDc) {
		this._adj_val_dc = _adjValueDc;
	}

	public String get_adj_ty() {
		return _adj_ty;
	}

	public void set_adj_ty(String _adj_ty) {
		this._adj_ty = _adj_ty;
	}

	public String get_adj_Caption() {
		return _adj_Caption;
	}

	public void set_adj_Caption(String _adj_Caption) {
		this._adj_Caption = _adj_Caption;
	}

	public String get_adjNm() {
		return _adjNm;
	}

	public void set_adjNm(String _adjNm) {
		this._adjNm = _adjNm;
	}

	public String get_adjDesc() {
		return _adjDesc;
	}

	public void set_adjDesc(String _adjDesc) {
		this._adjDesc = _adjDesc;
	}

	public String get_adjUnit() {
		return _adjUnit;
	}

	public void set_adjUnit(String _adjUnit) {
		this._adjUnit = _adjUnit;
	}

	public String get_adjNote() {
		return _adjNote;
	}

	public void set_adjNote(String _adjNote) {
		this._adjNote = _adjNote;
	}

	public String get_adjCode() {
		return _adjCode;
	}

	public void set_adjCode(String _adjCode) {
		this._adjCode = _adjCode;
	}

	public String get_adjIdNb() {
		return _adjIdNb;
	}

	public void set_adjIdNb(String _adjIdNb) {
		this._adjIdNb = _adjIdNb;
	}

	public String get_active() {
		return _active;
	}

	public void set_active(String _active) {
		this._active = _active;
	}

	public String get_creationDt() {
		return _creationDt;
	}

	public void set_creationDt(String _creationDt) {
		this._creationDt = _creationDt;
	}

	public String get_updateDt() {
		return _updateDt;
	}

	public void set_updateDt(String _updateDt) {
		this._updateDt = _updateDt;
	}

}
