/*
 * Binds Bluetooth device entries to a two-line list row, showing the device name and its status.
 * Rows reuse the recycled view when one is given and inflate the row layout otherwise.
 */
package com.fenrotix.mitigationphone.customview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.beans.BluetoothDevHolder;

import java.util.ArrayList;

public class CustomListTwolineAdapter extends ArrayAdapter<BluetoothDevHolder> { 
  private Activity _context;
  private ArrayList<BluetoothDevHolder> _holder;

  public CustomListTwolineAdapter(Activity context,
                          ArrayList<BluetoothDevHolder> objs) {
    super(context, R.layout.listview_twoline_adapter, objs);
    this._context = context;
    // This is the same list given to the superclass, so the adapter's count and the positions used
    // in getView always match.
    this._holder= objs;
  }
 
  public View getView(int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater = _context.getLayoutInflater();
    View rowView = null;
    if (convertView == null) {//create
      rowView = inflater.inflate(R.layout.listview_twoline_adapter, parent, false);
    } else {//use cached
      rowView = convertView;
    }
    // bind the row to the device at this position
    TextView txtDevName = (TextView) rowView.findViewById(R.id.txt_devname);
    TextView txtDevStatus= (TextView) rowView.findViewById(R.id.txt_devstatus);
    txtDevName.setText(_holder.get(position).getDevName());
    txtDevStatus.setText(_holder.get(position).getDevStatus());
 
    return rowView;
  }
 
}
