package com.fenrotix.mitigationphone.beans;

/**
 * Abstract although it declares no abstract methods, so only subclasses can be created. It holds a
 * picture's path and the id and type of the record it belongs to.
 */
public abstract class PicturesInfo {
	
	private String _guid;
	private String _parentId;
	private String _parentType;
	private String _picPath;
	
	/**
	 * 
	 * @return the _parent id
	 */
	public String get_parentId() {
		return _parentId;
	}
	/**
	 * 
	 * @param _parentId  the value to be set
	 */
	public void set_parentId(String _parentId) {
		this._parentId = _parentId;
	}
	
	/**
	 * 
	 * @return the _parentType
	 */
	
	public String get_parentType() {
		return _parentType;
	}
	/**
	 * 
	 * @param _parentType  the value to be set
	 */
	public void set_parentType(String _parentType) {
		this._parentType = _parentType;
	}
	
	/**
	 * 
	 * @return the _guid
	 */
	public String get_guid() {
		return _guid;
	}
	
	/**
	 * 
	 * @param _guid  the value to be set
	 */
	public void set_guid(String _guid) {
		this._guid = _guid;
	}
	
	/**
	 * 
	 * @return the _picPath
	 */
	public String get_picPath() {
		return _picPath;
	}
	
	/**
	 * 
	 * @param _picPath  the value to be set
	 */
	public void set_picPath(String _picPath) {
		this._picPath = _picPath;
	}
}
