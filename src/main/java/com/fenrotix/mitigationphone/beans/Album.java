/*
 * Supplies an IDryItem from plain settable fields: Id, Name and Count return the id, name and
 * photo count given to the setters. Fields are protected, so subclasses can read and change them
 * without the setters.
 */
package com.fenrotix.mitigationphone.beans;

/**
 * A photo album of a loss, with the number of photos it holds.
 */
public class Album implements IDryItem {
	protected String _id;
	protected String _name;
	protected String _lossGuid;
	protected int _photosCount;
	protected boolean _isExternal;

	@Override
	public String Id() {
		return _id;
	}

	public void setId(String value) {
		_id = value;
	}

	@Override
	public String Name() {
		return _name;
	}

	public void setName(String value) {
		_name = value;
	}

	@Override
	public int Count() {
		return _photosCount;
	}

	public void setPhotosCount(int value) {
		_photosCount = value;
	}

	public void setLossGuid(String value) {
		_lossGuid = value;
	}

	public void setIsExternal(boolean value) {
		_isExternal = value;
	}
}
