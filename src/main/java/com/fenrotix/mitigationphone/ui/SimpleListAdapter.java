/*
 * ArrayAdapter of strings whose rows each show the string beside a fixed icon, using the
 * simplelist layout.
 */
package com.fenrotix.mitigationphone.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.R;

public class SimpleListAdapter extends ArrayAdapter<String> {
	private Activity _parent;
	private String[] _data;
	
	public SimpleListAdapter(Activity parent, String[] data) {
		super(parent, R.layout.simplelist, data);
		_parent=parent;
		_data=data;
	}
	
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
	LayoutInflater inflater = _parent.getLayoutInflater();
	// A new row is inflated on every call; convertView is not reused.
	View rowView = inflater.inflate(R.layout.simplelist, parent, false);
	TextView textView = (TextView) rowView.findViewById(R.id.label);
	ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
	imageView.setVisibility(View.VISIBLE);
	imageView.setImageResource(R.drawable.rfdoc84);
	// Indexes the same array given to the superclass, so position matches the adapter's items.
	textView.setText(_data[position]);	
	return rowView;
}
}
