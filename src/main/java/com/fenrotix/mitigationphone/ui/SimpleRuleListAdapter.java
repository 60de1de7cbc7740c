/*
 * Shows an array of rule entries as list rows, each with the entry's message text and an icon
 * chosen from its type. getView builds each row and passes the icon view to setIcon, which maps
 * the type string to a drawable.
 */
package com.fenrotix.mitigationphone.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.ExportActivity;
import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.beans.RuleListAdapter;

public class SimpleRuleListAdapter extends ArrayAdapter<RuleListAdapter> {

	public Activity _parent;

	public RuleListAdapter[] _ruleList;

	public SimpleRuleListAdapter(Activity context, RuleListAdapter[] rlAdapter) {
		super(context, R.layout.customlist, rlAdapter);
		this._parent = context;
		_ruleList = rlAdapter;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = _parent.getLayoutInflater();

		View rowView;
		// Rows hosted by ExportActivity use their own row layout, and every other host gets the
		// same layout that was passed to the superclass.
		if (_parent instanceof ExportActivity) {
			rowView = inflater.inflate(R.layout.customexportlist, parent,
					false);
		} else {
			rowView = inflater.inflate(R.layout.customlist, parent, false);
		}

		TextView label = (TextView) rowView.findViewById(R.id.label);

		label.setText(_ruleList[position]._textMsg);

		// set image based on Rule Type
		ImageView imgTemp = (ImageView) rowView.findViewById(R.id.icon);

		setIcon(imgTemp, position);

		return rowView;
	}

	private void setIcon(ImageView img, int position) {
		String ruleType = _ruleList[position]._type;

		// Matching ignores case, so "warning" also counts. A null or unknown type, which
		// equalsIgnoreCase never matches, falls through to the alert icon.
		if ("WARNING".equalsIgnoreCase(ruleType)) {
			img.setImageResource(R.drawable.datamissing);
		} else if ("INFORMATION".equalsIgnoreCase(ruleType)) {
			img.setImageResource(R.drawable.datacorrect);
		} else {
			img.setImageResource(R.drawable.dataalert);
		}

	}

}
