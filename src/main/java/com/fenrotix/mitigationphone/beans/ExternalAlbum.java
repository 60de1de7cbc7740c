/*
 * Album variant that records where an externally sourced album comes from, with source, resource
 * id and path strings, and marks itself external on construction.
 */
package com.fenrotix.mitigationphone.beans;

public class ExternalAlbum extends Album {
    protected String _albumSource;
    protected String _resourceId;
    protected String _resourcePath;

    public String AlbumSource() {
        return _albumSource;
    }

    public void setAlbumSource(String value) {
        _albumSource = value;
    }

    public String ResourceId() {
        return _resourceId;
    }

    public void setResourceId(String value) {
        _resourceId = value;
    }

    public String ResourcePath() {
        return _resourcePath;
    }

    public void setResourcePath(String value) {
        _resourcePath = value;
    }

    public ExternalAlbum() {
        super();
        // Sets the flag inherited from Album after its constructor has run.
        _isExternal = true;
    }
}
