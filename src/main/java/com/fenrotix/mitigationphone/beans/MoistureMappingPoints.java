/*
 * Holds one mapped point on a moisture map, linked to its owner by parent id and parent type. It
 * also carries _x, _y, a height and its text form, content id and name, a material unit, active
 * and removed flags, and audit fields. Every value, including the numeric-looking ones, is kept as
 * a String behind a plain accessor. Any parsing or validation must therefore happen wherever the
 * values are used.
 */
package com.fenrotix.mitigationphone.beans;

public class MoistureMappingPoints {
	private String _uniqueId;
	/**
	 * The accessors keep the inner underscore: get_point_tx and set_point_tx.
	 */
	private String _point_tx;
	private String _parentId;
	private String _parentType;
	private String _x;
	private String _y;
	/**
	 * _height and _heightTx are independent fields; setting one never updates the other.
	 */
	private String _height;
	private String _heightTx;
	private String _contentId;
	private String _contentName;

	private String _materialUnit;
	/**
	 * _active and _removed are separate strings, and nothing here stops both from being set at
	 * once.
	 */
	private String _active;
	private String _removed;

	/**
	 * The four audit fields drop the underscore prefix, so their accessors are getCreationDt,
	 * setCreationDt and so on.
	 */
	private String creationDt;
	private String creationUserId;
	private String updateDt;
	private String updateUserId;

	public String get_uniqueId() {
		return _uniqueId;
	}

	public void set_uniqueId(String uniqueId) {
		_uniqueId = uniqueId;
	}

	public String get_point_tx() {
		return _point_tx;
	}

	public void set_point_tx(String point_tx) {
		_point_tx = point_tx;
	}

	public String get_parentId() {
		return _parentId;
	}

	public void set_parentId(String parentId) {
		_parentId = parentId;
	}

	public String get_parentType() {
		return _parentType;
	}

	public void set_parentType(String parentType) {
		_parentType = parentType;
	}

	public String get_x() {
		return _x;
	}

	public void set_x(String x) {
		_x = x;
	}

	public String get_y() {
		return _y;
	}

	public void set_y(String y) {
		_y = y;
	}

	public String get_height() {
		return _height;
	}

	public void set_height(String height) {
		_height = height;
	}

	public String get_contentId() {
		return _contentId;
	}

	public void set_contentId(String contentId) {
		_contentId = contentId;
	}

	public String get_contentName() {
		return _contentName;
	}

	public void set_contentName(String contentName) {
		_contentName = contentName;
	}

	public String get_heightTx() {
		return _heightTx;
	}

	public void set_heightTx(String heightTx) {
		_heightTx = heightTx;
	}

	public String get_materialUnit() {
		return _materialUnit;
	}

	public void set_materialUnit(String materialUnit) {
		_materialUnit = materialUnit;
	}

	public String get_active() {
		return _active;
	}

	public void set_active(String active) {
		_active = active;
	}

	public String get_removed() {
		return _removed;
	}

	public void set_removed(String removed) {
		_removed = removed;
	}

	public String getCreationDt() {
		return creationDt;
	}

	public void setCreationDt(String creationDt) {
		this.creationDt = creationDt;
	}

	public String getCreationUserId() {
		return creationUserId;
	}

	public void setCreationUserId(String creationUserId) {
		this.creationUserId = creationUserId;
	}

	public String getUpdateDt() {
		return updateDt;
	}

	public void setUpdateDt(String updateDt) {
		this.updateDt = updateDt;
	}

	public String getUpdateUserId() {
		return updateUserId;
	}

	public void setUpdateUserId(String updateUserId) {
		this.updateUserId = updateUserId;
	}

}
