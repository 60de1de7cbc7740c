package com.fenrotix.mitigationphone.beans;

/**
 * A picture on the device that is to be copied into a loss, with the item it belongs to.
 */
public class DevicePictureInfo {
	private String _picPath;
	private String _fileExtension;
	private String _parentId;
	private String _parentType;

	public String get_picPath() {
		return _picPath;
	}

	public void set_picPath(String picPath) {
		this._picPath = picPath;
	}

	public String get_fileExtension() {
		return _fileExtension;
	}

	public void set_fileExtension(String fileExtension) {
		this._fileExtension = fileExtension;
	}

	public String get_parentId() {
		return _parentId;
	}

	public void set_parentId(String parentId) {
		this._parentId = parentId;
	}

	public String get_parentType() {
		return _parentType;
	}

	public void set_parentType(String parentType) {
		this._parentType = parentType;
	}
}
