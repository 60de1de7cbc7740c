/*
 * Plain data holder for one object placed on a floor: identity, name and description, position and
 * size, type, parent and floor links, an active flag, and creation and update audit fields. Every
 * value, including coordinates and sizes, is stored as a string exactly as given. The name getter
 * is the only accessor that changes a value on the way out.
 */
package com.fenrotix.mitigationphone.beans;

import com.fenrotix.mitigationphone.util.Utils;

public class FloorObject {
    private String _uniqueId;
    private String _name;
    private String _description;
    /**
     * Position and size are strings, so callers must parse them before doing arithmetic.
     */
    private String _leftValue;
    private String _topValue;
    private String _width;
    private String _height;
    private String _type;
    /**
     * Links to a containing object and to the floor; nothing here checks that they exist.
     */
    private String _parentId;
    private String _floorId;
    private String _length;
    private String _active;
    /**
     * The audit fields lack the underscore prefix and use getX/setX accessor names, unlike the
     * fields above.
     */
    private String creationDt;
    private String creationUid;
    private String updateDt;
    private String updateUid;

    public String get_uniqueId() {
        return _uniqueId;
    }

    public void set_uniqueId(String value) {
        _uniqueId = value;
    }

    public String get_name() {
        // Returns the name with double quotes replaced by single quotes via Utils; if that helper
        // throws for any reason, the stored name is returned unchanged.
        try {
            return Utils.replaceDoubleQuoteWithSingle(_name);
        } catch (Exception e) {
            return _name;
        }
    }

    public void set_name(String value) {
        _name = value;
    }

    public String get_description() {
        return _description;
    }

    public void set_description(String value) {
        _description = value;
    }

    public String get_leftValue() {
        return _leftValue;
    }

    public void set_leftValue(String value) {
        _leftValue = value;
    }

    public String get_topValue() {
        return _topValue;
    }

    public void set_topValue(String value) {
        _topValue = value;
    }

    public String get_width() {
        return _width;
    }

    public void set_width(String value) {
        _width = value;
    }

    public String get_height() {
        return _height;
    }

    public void set_height(String value) {
        _height = value;
    }

    public String get_type() {
        return _type;
    }

    public void set_type(String value) {
        _type = value;
    }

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

    public String get_length() {
        return _length;
    }

    public void set_length(String value) {
        _length = value;
    }

    public String get_active() {
        return _active;
    }

    public void set_active(String value) {
        _active = value;
    }

    public String getCreationDt() {
        return creationDt;
    }

    public void setCreationDt(String creationDt) {
        this.creationDt = creationDt;
    }

    public String getCreationUid() {
        return creationUid;
    }

    public void setCreationUid(String creationUid) {
        this.creationUid = creationUid;
    }

    public String getUpdateUid() {
        return updateUid;
    }

    public void setUpdateUid(String updateUid) {
        this.updateUid = updateUid;
    }

    public String getUpdateDt() {
        return updateDt;
    }

    public void setUpdateDt(String updateDt) {
        this.updateDt = updateDt;
    }


}
