package com.fenrotix.mitigationphone.beans;

/**
 * One list entry held in six public String fields, read and written directly without getters or
 * setters.
 */
public class DynamicListFields {
	public String _id;
	public String _parentId;
	public String _disOrder;
	public String _disText;
	public String _disVal;
	public String _active;

	public DynamicListFields() {
	}
}
