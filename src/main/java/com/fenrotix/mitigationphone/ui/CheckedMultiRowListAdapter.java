/*
 * Adapts ListMultiRowSelector entries to multi-line rows that describe a Loss: contact name with
 * location, address, insurance company, claim number and loss date, plus a check mark from
 * mItemSelected. getView builds the row text, and the two helpers supply placeholders for missing
 * values. A fresh row is inflated for each call.
 */
package com.fenrotix.mitigationphone.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.beans.ListMultiRowSelector;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.util.string.StringUtil;

public class CheckedMultiRowListAdapter extends ArrayAdapter<ListMultiRowSelector> {
    private ListMultiRowSelector _data[] = null;
    private Activity _parent = null;

    public CheckedMultiRowListAdapter(Activity parent,
                                      ListMultiRowSelector[] data) {
        super(parent, R.layout.lossdisplaylist, data);
        this._parent = parent;
        this._data = data;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = _parent.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.lossdisplaylist, parent, false);
        CheckedTextView textView = (CheckedTextView) rowView.findViewById(R.id.checkedTextView1);
        Loss mLoss = _data[position].mLoss;
        // The concatenation is never null, so a null contact name shows up as the text "null". An
        // encoded "%26" becomes "&", so "Smith %26 Sons [Location:12]" displays as "Smith & Sons
        // [Location:12]".
        String strName = StringUtil.toString(mLoss.getContactName() + " [Location:" + mLoss.get_franid() + "]");
        strName = strName.replaceAll("%26", "&");
        // For example, "12 Main St" and "Springfield" give "Address 12 Main St,Springfield"; if
        // both are empty, the text is "Address Not available".
        String strAddress = String.format("Address %s", getAddress(mLoss.getAddressTx(), mLoss.get_address_city()));

        TextView tvName = (TextView) rowView.findViewById(R.id.txtNm);
        TextView tvAddress = (TextView) rowView.findViewById(R.id.txtAdd);
        TextView tvInsCompany = (TextView) rowView.findViewById(R.id.txtIns);
        TextView textClaim = (TextView) rowView.findViewById(R.id.txtClaim);
        TextView textDate = (TextView) rowView.findViewById(R.id.txtDt);
        tvName.setText(strName);
        tvAddress.setText(strAddress);
        tvInsCompany.setText(getTextFormat(StringUtil.toString(mLoss.get_insurancecompany()), true));
        textClaim.setText(getTextFormat(StringUtil.toString(mLoss.getLossClaimNb()), false));

        // The date line is set only when a loss date exists; otherwise the text view keeps
        // whatever the layout gives it.
        if (!StringUtil.isEmpty(mLoss.get_loss_dt())) {
            textDate.setText("Loss Date:" + mLoss.get_loss_dt());
        }

        if (_data[position].mItemSelected)
            textView.setChecked(true);
        else
            textView.setChecked(false);
        textView.setTextColor(Color.BLACK);
        return rowView;
    }

    /**
     * An empty value becomes "---". Otherwise the prefix is added with no space, giving "Insurance
     * Co.Acme" when the flag is true or "Claim#123" when it is false.
     */
    private String getTextFormat(String str, boolean isInsCompExist) {
        if (StringUtil.isEmpty(str)) {
            return "---";
        }
        str = isInsCompExist ? ("Insurance Co." + str) : "Claim#"
                + str;
        return str;
    }

    /**
     * Covers four cases: both values empty gives "Not available", both present gives
     * "address,city", only the address gives the address, and only the city gives the city.
     */
    private String getAddress(String address, String city) {

        if (StringUtil.isEmpty(address) && StringUtil.isEmpty(city))
            return "Not available";

        if (StringUtil.isEmpty(address) == false
                && StringUtil.isEmpty(city) == false)
            return address + "," + city;

        if (StringUtil.isEmpty(address) == false
                && StringUtil.isEmpty(city) == true)
            return address;
        else
            return city;

    }
}
