/*
 * Carries the five strings that describe one document on offer for download; only the file id and
 * the file name can be read back from it.
 */
package com.fenrotix.mitigationphone.beans;

/**
 * A franchise document the server offers for download.
 */
public class DocumentListInfo {
	private String _franId;
	private String _fileId;
	private String _fileName;
	private String _category;
	private String _parentType;

	/**
	 * The franchise id, category and parent type have setters but no getters, so code outside this
	 * class writes them and never reads them through it.
	 */
	public void set_franId(String franId) {
		this._franId = franId;
	}

	public String get_fileId() {
		return _fileId;
	}

	public void set_fileId(String fileId) {
		this._fileId = fileId;
	}

	public String get_fileName() {
		return _fileName;
	}

	public void set_fileName(String fileName) {
		this._fileName = fileName;
	}

	public void set_category(String category) {
		this._category = category;
	}

	public void set_parentType(String parentType) {
		this._parentType = parentType;
	}
}
