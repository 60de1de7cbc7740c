/*
 * Carries one annotation's ids, text, position and audit fields, with each value stored and
 * returned as given through its getter and setter. Nothing here checks that the ids match an
 * existing project or level.
 */
package com.fenrotix.mitigationphone.beans;

/**
 * A text annotation placed on a floor plan level, at a point in plan coordinates.
 */
public class Annotations {
	private String _projectId;
	private String _levelId;
	private String _annotationId;
	private String _annotationText;
	/**
	 * Coordinates are floats with no range check; unset they read 0, which places the annotation
	 * at the plan's origin.
	 */
	private float _annotationPointX;
	private float _annotationPointY;
	/**
	 * Creation and update user ids are independent fields; setting one never sets the other.
	 */
	private String _creationUserId;
	/**
	 * Creation and update dates are kept as strings exactly as given; nothing here parses,
	 * converts or compares them.
	 */
	private String _creationDt;
	private String _updateUserId;
	private String _updateUserDt;

	public String get_projectId() {
		return _projectId;
	}

	public void set_projectId(String projectId) {
		this._projectId = projectId;
	}

	public String get_levelId() {
		return _levelId;
	}

	public void set_levelId(String levelId) {
		this._levelId = levelId;
	}

	public String get_annotationId() {
		return _annotationId;
	}

	public void set_annotationId(String annotationId) {
		this._annotationId = annotationId;
	}

	public String get_annotationText() {
		return _annotationText;
	}

	public void set_annotationText(String annotationText) {
		this._annotationText = annotationText;
	}

	public float get_annotationPointX() {
		return _annotationPointX;
	}

	public void set_annotationPointX(float annotationPointX) {
		this._annotationPointX = annotationPointX;
	}

	public float get_annotationPointY() {
		return _annotationPointY;
	}

	public void set_annotationPointY(float annotationPointY) {
		this._annotationPointY = annotationPointY;
	}

	public String get_creationUserId() {
		return _creationUserId;
	}

	public void set_creationUserId(String creationUserId) {
		this._creationUserId = creationUserId;
	}

	public String get_creationDt() {
		return _creationDt;
	}

	public void set_creationDt(String creationDt) {
		this._creationDt = creationDt;
	}

	public String get_updateUserId() {
		return _updateUserId;
	}

	public void set_updateUserId(String updateUserId) {
		this._updateUserId = updateUserId;
	}

	public String get_updateUserDt() {
		return _updateUserDt;
	}

	public void set_updateUserDt(String updateUserDt) {
		this._updateUserDt = updateUserDt;
	}
}
