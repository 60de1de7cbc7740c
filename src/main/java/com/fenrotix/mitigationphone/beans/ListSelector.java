/*
 * Holds one selectable list entry with an id, a title, a selected flag, a leaf flag and a drawable
 * value. The fields are public, and a few accessors sit alongside them.
 */
package com.fenrotix.mitigationphone.beans;

public class ListSelector
{
    public String _id;
    public String _title;
    public boolean _isItemSelected;
    public boolean _isLeafNode;
    /**
     * Three constructors set this to -1 when no drawable is given; only the constructor taking an
     * int sets another value.
     */
    public int mDrawable;

    /**
     * Leaves _id and _title null and both flags false.
     */
    public ListSelector()
    {
        super();
        mDrawable = -1;
    }

    public ListSelector(String _id, String _title, boolean isItemSelected)
    {
        super();
        this._id = _id;
        this._title = _title;
        this._isItemSelected = isItemSelected;
        this.mDrawable = -1;
    }
    /**
     * This is the only constructor that sets _isLeafNode; the others leave it false.
     */
    public ListSelector(String _id, String _title, boolean isItemSelected, boolean isLeafNode)
    {
        super();
        this.mDrawable = -1;
        this._id = _id;
        this._title = _title;
        this._isItemSelected = isItemSelected;
        this._isLeafNode = isLeafNode;
    }

    public ListSelector(String _id, String _title, boolean isItemSelected, int drawable)
    {
        super();
        this._id = _id;
        this._title = _title;
        this._isItemSelected = isItemSelected;
        this.mDrawable = drawable;
    }

    public String getId()
    {
        return _id;
    }

    public void setItemSelected(boolean isItemSelected)
    {
        this._isItemSelected = isItemSelected;
    }

    public boolean isItemSel()
    {
        return _isItemSelected;
    }

}
