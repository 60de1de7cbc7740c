package com.fenrotix.mitigationphone.beans;

/**
 * Where to download one picture or video from: its id, its URL and its media type.
 */
public class S3DownloadInfo {
	private String _id;
	private String _downloadUrl;
	private int _mediaType;

	public String getId() {
		return _id;
	}

	public void setId(String id) {
		this._id = id;
	}

	public String getDownloadUrl() {
		return _downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this._downloadUrl = downloadUrl;
	}

	public int getMediaType() {
		return _mediaType;
	}

	public void setMediaType(int mediaType) {
		this._mediaType = mediaType;
	}
}
