/*
 * Supplies the rows of an icon menu list. getView builds each row by pairing the text at a
 * position in the items array with the icon resource at the same index in the icons array.
 */
package com.fenrotix.mitigationphone.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.R;

public class ListMenuAdapter extends ArrayAdapter {

	private String[] _items;

	private int[] _icons;

	private Activity _act;

	public ListMenuAdapter(Activity activity, String[] items, int[] icons) {
		super(activity, R.layout.row, items);

		_items = items;
		_icons = icons;
		_act = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = _act.getLayoutInflater();
		// A fresh row is inflated on every call and convertView is not reused, so no state carries
		// over from an earlier row.
		View rowView = inflater.inflate(R.layout.row, parent, false);

		TextView textView = (TextView) rowView.findViewById(R.id.label);

		textView.setText(_items[position]);
		textView.setTextColor(Color.BLACK);

		ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);

		setIcon(imageView, position);
		return rowView;
	}

	private void setIcon(ImageView imageView, int position) {
		// The icons array must be at least as long as items, or the missing index throws when that
		// row is drawn.
		imageView.setImageResource(_icons[position]);
	}
}
