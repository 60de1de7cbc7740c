/*
 * Adapts a ListSelector array to checked rows whose text combines the id and the title in plain
 * text, shown in white. Each check mark follows the entry's _isItemSelected flag.
 */
package com.fenrotix.mitigationphone.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.beans.ListSelector;

public class CheckedListAdapter2 extends ArrayAdapter<ListSelector> {
    private ListSelector _data[] = null;
    private Activity _parent = null;

    public CheckedListAdapter2(Activity parent, ListSelector[] data){
        super(parent,R.layout.checkedlistview,data);
        this._parent = parent;
        this._data = data;

    }

    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = _parent.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.checkedlistview, parent, false);
        CheckedTextView textView = (CheckedTextView) rowView
                .findViewById(R.id.checkedTextViewPr);
        // The id and title are joined without HTML rendering. For example, id "P1" and title
        // "Retail" display as "P1[ Retail ]".
        textView.setText(_data[position]._id+"[ "+_data[position]._title+" ]");
        if (_data[position]._isItemSelected)
            textView.setChecked(true);
        else
            textView.setChecked(false);
        textView.setTextColor(Color.WHITE);
        return rowView;
    }


}
