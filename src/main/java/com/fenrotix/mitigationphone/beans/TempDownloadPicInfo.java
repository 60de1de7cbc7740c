package com.fenrotix.mitigationphone.beans;

/**
 * A picture whose download failed, kept to be fetched again.
 */
public class TempDownloadPicInfo {
	private String _imageGuid;
	private String _imagePath;

	public String getImageGuid() {
		return _imageGuid;
	}

	public void setImageGuid(String imageGuid) {
		this._imageGuid = imageGuid;
	}

	public String getImagePath() {
		return _imagePath;
	}

	public void setImagePath(String imagePath) {
		this._imagePath = imagePath;
	}
}
