/*
 * Holds one detail row of a work order template as ten String values, each with a getter and
 * setter, and does no checking or conversion.
 */
package com.fenrotix.mitigationphone.beans;

/**
 * A detail row of a work order template.
 */
public class WoTemplateDetails {
	private String _woTemplateDetId;
	/**
	 * The detail is linked to its template only by this id value; no reference to a template
	 * object is held.
	 */
	private String _woTemplateId;
	private String _jobNo;
	private String _franId;
	private String _keyCode;
	private String _waTemplateDetIdNb;
	/**
	 * Active is a String, not a boolean, so callers compare it as text; null means it was never
	 * set.
	 */
	private String _active;
	private String _createdBy;
	/**
	 * The creation date is kept as text, in whatever form it was set.
	 */
	private String _creationDt;
	private String _creationUserId;

	public String get_woTemplateDetId() {
		return _woTemplateDetId;
	}

	public void set_woTemplateDetId(String woTemplateDetId) {
		this._woTemplateDetId = woTemplateDetId;
	}

	public String get_woTemplateId() {
		return _woTemplateId;
	}

	public void set_woTemplateId(String woTemplateId) {
		this._woTemplateId = woTemplateId;
	}

	public String get_jobNo() {
		return _jobNo;
	}

	public void set_jobNo(String jobNo) {
		this._jobNo = jobNo;
	}

	public String get_franId() {
		return _franId;
	}

	public void set_franId(String franId) {
		this._franId = franId;
	}

	public String get_keyCode() {
		return _keyCode;
	}

	public void set_keyCode(String keyCode) {
		this._keyCode = keyCode;
	}

	public String get_waTemplateDetIdNb() {
		return _waTemplateDetIdNb;
	}

	public void set_waTemplateDetIdNb(String waTemplateDetIdNb) {
		this._waTemplateDetIdNb = waTemplateDetIdNb;
	}

	public String get_active() {
		return _active;
	}

	public void set_active(String active) {
		this._active = active;
	}

	public String get_createdBy() {
		return _createdBy;
	}

	public void set_createdBy(String createdBy) {
		this._createdBy = createdBy;
	}

	public String get_creationDt() {
		return _creationDt;
	}

	public void set_creationDt(String creationDt) {
		this._creationDt = creationDt;
	}

	public String get_creationUserId() {
		return _creationUserId;
	}

	public void set_creationUserId(String creationUserId) {
		this._creationUserId = creationUserId;
	}
}
