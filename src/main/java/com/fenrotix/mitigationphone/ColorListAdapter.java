package com.fenrotix.mitigationphone;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * SimpleAdapter for the estimate list that sets rows apart by colour: rows without a price
 * (loss, level and area names) are shaded as headings, and the "Sub Total" and "Loss Total" rows
 * are shown in bold.
 */
public class ColorListAdapter extends SimpleAdapter {

    private final List<? extends Map<String, ?>> _data;
    private final String[] _from;
    private final int[] _to;

    public ColorListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        _data = data;
        _from = from;
        _to = to;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        Map<String, ?> rowData = _data.get(position);

        // The first key is the name column and the last the price column.
        Object name = rowData.get(_from[0]);
        Object price = rowData.get(_from[_from.length - 1]);
        boolean isHeading = price == null || price.toString().trim().length() == 0;
        boolean isTotal = name != null && ("Sub Total".equals(name.toString()) || "Loss Total".equals(name.toString()));

        row.setBackgroundColor(isHeading ? Color.LTGRAY : Color.TRANSPARENT);
        for (int id : _to) {
            View v = row.findViewById(id);
            if (v instanceof TextView) {
                ((TextView) v).setTypeface(null, isTotal ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
        return row;
    }
}
