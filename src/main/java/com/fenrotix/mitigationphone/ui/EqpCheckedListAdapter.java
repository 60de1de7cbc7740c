/*
 * Row adapter that relies on CheckedListAdapter's activity and row beans but draws each title as
 * HTML in a checkedlistview row, checked when the bean's _isItemSelected is set.
 */
package com.fenrotix.mitigationphone.ui;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.beans.ListSelector;

public class EqpCheckedListAdapter extends CheckedListAdapter {
 private Activity _parent;
  public EqpCheckedListAdapter(Activity act,ListSelector[] objects) {
	  super(act,objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = super._parent.getLayoutInflater();
		View rowView = inflater.inflate(R.layout.checkedlistview, parent, false);
		CheckedTextView textView = (CheckedTextView) rowView.findViewById(R.id.checkedTextViewPr);
		// Html.fromHtml renders markup in _title, so a character such as < is read as the start of
		// a tag.
		textView.setText(Html.fromHtml(super._data[position]._title));
		if(super._data[position]._isItemSelected){
			textView.setChecked(true);
		}
		else
			textView.setChecked(false);
		
		return rowView;
	} 
}
