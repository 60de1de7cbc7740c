package com.fenrotix.mitigationphone.beans;

import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.string.StringUtil;

/**
 * An action item (table ACTION_ITEM) with its latest status (table ACTION_ITEM_STATUS). Its dates
 * are stored in UTC and shown in the device's time zone.
 */
public class ActionItems {
	private String _parentId;
	private String _name;
	private String _actName;
	private String _statusCd;
	private String _createdBy;
	private String _creationDt;
	private String _dueDt;

	/**
	 * The guid of the action item, which its status rows name as their parent.
	 */
	public String getParentId() {
		return _parentId;
	}

	public void setParentId(String parentId) {
		this._parentId = parentId;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		this._name = name;
	}

	public String getActName() {
		return _actName;
	}

	public void setActName(String actName) {
		this._actName = actName;
	}

	public void setStatusCd(String statusCd) {
		this._statusCd = statusCd;
	}

	/**
	 * The status in words: C (created) and V (viewed); any other code is shown as it is.
	 */
	public String getDisplayAbleStatus() {
		if ("C".equalsIgnoreCase(_statusCd))
			return "Created";
		if ("V".equalsIgnoreCase(_statusCd))
			return "Viewed";
		return StringUtil.toString(_statusCd);
	}

	public String createdBy() {
		return _createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this._createdBy = createdBy;
	}

	public void setCreationDt(String creationDt) {
		this._creationDt = creationDt;
	}

	public String getDateInLocalTimeZone() {
		return StringUtil.isEmpty(_creationDt) ? "" : Utils.getUtcInLocal(_creationDt);
	}

	public void setDueDt(String dueDt) {
		this._dueDt = dueDt;
	}

	/**
	 * Empty when the item has no due date.
	 */
	public String getDueDateInLocalTimeZone() {
		return StringUtil.isEmpty(_dueDt) ? "" : Utils.getUtcInLocal(_dueDt);
	}
}
