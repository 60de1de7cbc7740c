package com.fenrotix.mitigationphone.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.beans.RuleListAdapter;

/**
 * Export screen rows for status rules and information groups: the rule's message and an icon
 * chosen from its type, in the export row layout with its note buttons hidden.
 */
public class ExportRuleListAdapter extends ArrayAdapter<RuleListAdapter> {

	private Activity _parent;

	private RuleListAdapter[] _ruleList;

	public ExportRuleListAdapter(Activity context, RuleListAdapter[] rlAdapter) {
		super(context, R.layout.customexportlist, rlAdapter);
		_parent = context;
		_ruleList = rlAdapter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = _parent.getLayoutInflater();
		View rowView = inflater.inflate(R.layout.customexportlist, parent, false);

		TextView label = (TextView) rowView.findViewById(R.id.label);
		label.setText(_ruleList[position]._textMsg);
		// A row built without a colour (0, transparent) keeps the layout's text colour.
		if (_ruleList[position].textcolor != 0)
			label.setTextColor(_ruleList[position].textcolor);

		((Button) rowView.findViewById(R.id.button10)).setVisibility(View.GONE);
		((Button) rowView.findViewById(R.id.button26)).setVisibility(View.GONE);
		((Button) rowView.findViewById(R.id.button28)).setVisibility(View.GONE);

		setIcon((ImageView) rowView.findViewById(R.id.icon), position);
		return rowView;
	}

	/**
	 * WARNING gets the missing-data icon, information ("I" or INFORMATION) the correct-data icon,
	 * any other type (HARDSTOP ...) the alert icon.
	 */
	private void setIcon(ImageView img, int position) {
		String ruleType = _ruleList[position]._type;

		if ("WARNING".equalsIgnoreCase(ruleType)) {
			img.setImageResource(R.drawable.datamissing);
		} else if ("I".equalsIgnoreCase(ruleType) || "INFORMATION".equalsIgnoreCase(ruleType)) {
			img.setImageResource(R.drawable.datacorrect);
		} else {
			img.setImageResource(R.drawable.dataalert);
		}
	}
}
