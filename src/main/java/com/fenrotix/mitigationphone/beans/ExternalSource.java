/*
 * Named, identified loss item that also holds a list of loss items of type T, so a source can
 * group items.
 */
package com.fenrotix.mitigationphone.beans;

import java.util.ArrayList;

public class ExternalSource<T extends ILossItem> implements ILossItem {
    private String _id;

    @Override
    public String Id() {
        return _id;
    }

    public void setId(String value) {
        _id = value;
    }

    private String _name;

    @Override
    public String Name() {
        return _name;
    }

    public void setName(String value) {
        _name = value;
    }

    private ArrayList<T> _items;

    /**
     * Returns the live list created in the constructor, so callers add items through it; it is
     * never null.
     */
    public ArrayList<T> Items() {
        return _items;
    }

    public ExternalSource() {
        _items = new ArrayList<T>();
    }
}
