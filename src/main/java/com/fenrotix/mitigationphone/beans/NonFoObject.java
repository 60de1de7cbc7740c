/*
 * Holds two strings, _x and _y, set and read through plain accessors with no parsing or checks.
 */
package com.fenrotix.mitigationphone.beans;

public class NonFoObject{
    private String _x;
    private String _y;

    public String get_x() {
        return _x;
    }

    public void set_x(String _x) {
        this._x = _x;
    }

    public String get_y() {
        return _y;
    }

    public void set_y(String _y) {
        this._y = _y;
    }
}
