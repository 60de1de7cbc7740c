/*
 * Plain data holder for one named property value attached to an object on a floor, identified by
 * its parent and floor ids, with an active flag and creation and update audit fields. All values
 * are strings, stored and returned unchanged, with no validation or conversion.
 */
package com.fenrotix.mitigationphone.beans;

public class FloorObjectProperties {
    private String _parentId;
    private String _floorId;
    /**
     * Property name and value are free-form strings; typing and interpretation are left to
     * callers.
     */
    private String _propertyName;
    private String _propertyValue;
    /**
     * Active is a string flag, not a boolean; its accepted values are not checked here.
     */
    private String _active;
    private String _creationUserId;
    private String _creationDt;
    private String _updateUserId;
    private String _updateDt;

    public String get_parentId() {
        return _parentId;
    }

    public void set_parentId(String value) {
        _parentId = value;
    }

    public String get_floorId() {
        return _floorId;
    }

    public void set_floorId(String value) {
        _floorId = value;
    }

    public String get_propertyName() {
        return _propertyName;
    }

    public void set_propertyName(String value) {
        _propertyName = value;
    }

    public String get_propertyValue() {
        return _propertyValue;
    }

    public void set_propertyValue(String value) {
        _propertyValue = value;
    }

    public String get_active() {
        return _active;
    }

    public void set_active(String value) {
        _active = value;
    }

    public String get_creationUserId() {
        return _creationUserId;
    }

    public void set_creationUserId(String value) {
        _creationUserId = value;
    }

    public String get_creationDt() {
        return _creationDt;
    }

    public void set_creationDt(String value) {
        _creationDt = value;
    }

    public String get_updateUserId() {
        return _updateUserId;
    }

    public void set_updateUserId(String value) {
        _updateUserId = value;
    }

    public String get_updateDt() {
        return _updateDt;
    }

    public void set_updateDt(String value) {
        _updateDt = value;
    }

}
