/*
 * Adapts a ListSelector array to checked rows, rendering each title as HTML and setting the check
 * mark from _isItemSelected. The array is kept by reference, so changes the caller makes to the
 * selection flags appear after notifyDataSetChanged.
 */
package com.fenrotix.mitigationphone.ui;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.beans.ListSelector;

public class CheckedListAdapter extends ArrayAdapter<ListSelector> {
    public ListSelector _data[] = null;
    public Activity _parent = null;

    public CheckedListAdapter(Activity parent, ListSelector[] data){
        super(parent,R.layout.checkedlistview,data);
        this._parent = parent;
        this._data = data;
    }

    /**
     * Inflates a fresh row on every call and ignores convertView, so each refresh rebuilds the
     * row's title and check state from _data.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = _parent.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.checkedlistview, parent, false);
        CheckedTextView textView = (CheckedTextView) rowView
                .findViewById(R.id.checkedTextViewPr);
        textView.setText(Html.fromHtml(_data[position]._title));
        if (_data[position]._isItemSelected)
            textView.setChecked(true);
        else
            textView.setChecked(false);
        return rowView;
    }


}
