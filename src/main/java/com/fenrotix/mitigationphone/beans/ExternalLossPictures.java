/*
 * LossPictures variant for pictures held outside the app. It stores a name, a resource path, and
 * separate file and thumbnail URLs, each paired with its own expiration time. It only stores
 * values; nothing here checks the expiration times or fetches the URLs.
 */
package com.fenrotix.mitigationphone.beans;

import java.util.Date;

public class ExternalLossPictures extends LossPictures {
    protected String _name;
    protected String _resourcePath;
    protected String _fileUrl;
    /**
     * Stored and returned as the same Date object, so changes made through either reference show
     * up in both.
     */
    protected Date _fileExpirationTime;
    protected String _thumbnailUrl;
    protected Date _thumbnailExpirationTime;
    protected String _id;

    public String getName() {
        return _name;
    }

    public void setName(String value) {
        _name = value;
    }

    public String getResourcePath() {
        return _resourcePath;
    }

    public void setResourcePath(String value) {
        _resourcePath = value;
    }

    public String getFileUrl() {
        return _fileUrl;
    }

    public void setFileUrl(String value) {
        _fileUrl = value;
    }

    public Date getFileExpirationTime() {
        return _fileExpirationTime;
    }

    public void setFileExpirationTime(Date value) {
        _fileExpirationTime = value;
    }

    public String getThumbnailUrl() {
        return _thumbnailUrl;
    }

    public void setThumbnailUrl(String value) {
        _thumbnailUrl = value;
    }

    public Date getThumbnailExpirationTime() {
        return _thumbnailExpirationTime;
    }

    public void setThumbnailExpirationTime(Date value) {
        _thumbnailExpirationTime = value;
    }
}
