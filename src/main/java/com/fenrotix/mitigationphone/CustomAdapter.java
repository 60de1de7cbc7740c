/*
 * List adapter that shows each RowItem's title in one TextView of the listview layout, reusing
 * recycled rows through a holder kept in the view's tag.
 */
package com.fenrotix.mitigationphone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class CustomAdapter extends BaseAdapter {
    Context context;
    List<RowItem> rowItem;

    CustomAdapter(Context context, List<RowItem> rowItem) {
        this.context = context;
        this.rowItem = rowItem;
    }

    @Override
    public int getCount() {
        return rowItem.size();
    }

    @Override
    public RowItem getItem(int position) {
        return rowItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers cannot tell rows apart by id.
        return 0;
    }

    /* private view holder class */
    private class ViewHolder {
        TextView title;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated only when no recycled view is passed in; a recycled view already
        // carries its holder as its tag, set at the end of each call.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.textView29);
        } else
            holder = (ViewHolder) convertView.getTag();

        RowItem row_pos = rowItem.get(position);
        holder.title.setText(row_pos.getTitle());
        convertView.setTag(holder);
        return convertView;
    }

}
