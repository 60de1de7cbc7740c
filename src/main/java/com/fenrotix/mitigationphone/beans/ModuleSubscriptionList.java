/*
 * Holds a single subscription entry, not a collection. It links the entry to its owner by parent
 * id and parent type and adds a confirmation flag and a subscription type, all as unchecked
 * strings.
 */
package com.fenrotix.mitigationphone.beans;

public class ModuleSubscriptionList {
	/**
	 * Only this field lacks the underscore prefix, so its accessors are getId and setId rather
	 * than get_id.
	 */
	private String id;
	private String _parentId;
	private String _parentType;
	/**
	 * Kept as a String, so it accepts whatever value callers store; nothing here restricts it.
	 */
	private String _isReqAfterDoConfirm;
	private String _subscriptionType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String get_isReqAfterDoConfirm() {
		return _isReqAfterDoConfirm;
	}

	public void set_isReqAfterDoConfirm(String isReqAfterDoConfirm) {
		_isReqAfterDoConfirm = isReqAfterDoConfirm;
	}

	public String get_subscriptionType() {
		return _subscriptionType;
	}

	public void set_subscriptionType(String subscriptionType) {
		this._subscriptionType = subscriptionType;
	}
}
