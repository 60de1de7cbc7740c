/*
 * Mutable record for one wall of a floor object, holding identifiers, endpoint coordinates, a type
 * and active flag, audit values and several numeric measurements. Each value is reached only
 * through its own getter and setter pair, with no validation and no value derived from another.
 * String fields start as null and numeric fields start at zero until a setter runs.
 */
package com.fenrotix.mitigationphone.beans;

public class FloorObjectWalls {
	/**
	 * These are all plain text, including the coordinates and width, and nothing here parses or
	 * checks them, so any numeric meaning is up to whoever reads them.
	 */
	private String _uniqueId, _parentId, _floorId, _wallIndex, _x1, _y1, _x2,
			_y2, _width,_wallType, _active, _creationUserId, _updateUserId, _creationDt,
			_updateDt;
	/**
	 * Floats default to 0.0f, so an unset area reads the same as a real zero; no relation between
	 * them is enforced here.
	 */
	private float _wallSqft, _lowerSqFt, _affLowerSqFtDc;
	/**
	 * Defaults to 0 until set.
	 */
	private int _affLowerSqPer;
	/**
	 * Doubles default to 0.0; they are independent of the float values above and of each other.
	 */
	private double _wallAffectedDc,_wallAffectedPerc;
	public String get_uniqueId() {
		return _uniqueId;
	}
	public void set_uniqueId(String _uniqueId) {
		this._uniqueId = _uniqueId;
	}
	public String get_parentId() {
		return _parentId;
	}
	public void set_parentId(String _parentId) {
		this._parentId = _parentId;
	}
	public String get_floorId() {
		return _floorId;
	}
	public void set_floorId(String _floorId) {
		this._floorId = _floorId;
	}
	public String get_wallIndex() {
		return _wallIndex;
	}
	public void set_wallIndex(String _wallIndex) {
		this._wallIndex = _wallIndex;
	}
	public String get_x1() {
		return _x1;
	}
	public void set_x1(String _x1) {
		this._x1 = _x1;
	}
	public String get_y1() {
		return _y1;
	}
	public void set_y1(String _y1) {
		this._y1 = _y1;
	}
	public String get_x2() {
		return _x2;
	}
	public void set_x2(String _x2) {
		this._x2 = _x2;
	}
	public String get_y2() {
		return _y2;
	}
	public void set_y2(String _y2) {
		this._y2 = _y2;
	}
	public String get_width() {
		return _width;
	}
	public void set_width(String _width) {
		this._width = _width;
	}
	public String get_wallType() {
		return _wallType;
	}
	public void set_wallType(String _wallType) {
		this._wallType = _wallType;
	}
	public String get_active() {
		return _active;
	}
	public void set_active(String _active) {
		this._active = _active;
	}
	public double get_wallAffectedDc() {
		return _wallAffectedDc;
	}
	public void set_wallAffectedDc(double _wallAffectedDc) {
		this._wallAffectedDc = _wallAffectedDc;
	}
	public double get_wallAffectedPerc() {
		return _wallAffectedPerc;
	}
	public void set_wallAffectedPerc(double _wallAffectedPerc) {
		this._wallAffectedPerc = _wallAffectedPerc;
	}
	/**
	 * Audit setters store user ids and dates as text with no format check; their getters sit
	 * further down the class.
	 */
	public void set_creationUserId(String _creationUserId) {
		this._creationUserId = _creationUserId;
	}
	public void set_creationDt(String _creationDt) {
		this._creationDt = _creationDt;
	}
	public void set_updateUserId(String _updateUserId) {
		this._updateUserId = _updateUserId;
	}
	public void set_updateDt(String _updateDt) {
		this._updateDt = _updateDt;
	}
	
	
	/**
	 * Stored exactly as given and not computed from the coordinates or width held above.
	 */
	public void set_wallSqft(float _wallSqft) {
		this._wallSqft = _wallSqft;
	}
	public void set_lowerSqFt(float _lowerSqFt) {
		this._lowerSqFt = _lowerSqFt;
	}
	public void set_affLowerSqFtDc(float _affLowerSqFtDc) {
		this._affLowerSqFtDc = _affLowerSqFtDc;
	}
	
	public void set_affLowerSqPer(int _affLowerSqPer) {
		this._affLowerSqPer = _affLowerSqPer;
	}
	public String get_creationUserId() {
		return _creationUserId;
	}
	public String get_updateUserId() {
		return _updateUserId;
	}
	public String get_creationDt() {
		return _creationDt;
	}
	public String get_updateDt() {
		return _updateDt;
	}
	public float get_wallSqft() {
		return _wallSqft;
	}
	public float get_lowerSqFt() {
		return _lowerSqFt;
	}
	public float get_affLowerSqFtDc() {
		return _affLowerSqFtDc;
	}
	public int get_affLowerSqPer() {
		return _affLowerSqPer;
	}
	
	

}
