/*
 * Shows a "Loading" dialog, does no background work, and then, once the dialog is dismissed, asks
 * the CustomPricingModi activity to display the pricing items it was given.
 */
package com.fenrotix.mitigationphone.ui.event;

import android.os.AsyncTask;

import com.fenrotix.mitigationphone.CustomPricingModi;
import com.fenrotix.mitigationphone.beans.custompricing.PricingItems;
import com.fenrotix.mitigationphone.beans.custompricing.PricingRefItems;
import com.fenrotix.mitigationphone.ui.ProgressScreenDialog;

import java.util.ArrayList;

public class ViewLoader extends AsyncTask<String, Integer, String> {
    ProgressScreenDialog _psDialog = null;
    CustomPricingModi _cusact;
    ArrayList<PricingItems> _alPricingItems;
    ArrayList<PricingRefItems> _alPricingRefItems;
    private String _itemType;

    public ViewLoader(CustomPricingModi cus, ArrayList<PricingItems> alpric) {
        _cusact = cus;
        _alPricingItems = alpric;
        _itemType = "";
    }

    @Override
    public void onPreExecute() {
        _psDialog = new ProgressScreenDialog(_cusact, "Loading");
        _psDialog.show();
    }

    @Override
    public String doInBackground(String... ary) {
        return "";
    }

    @Override
    public void onPostExecute(String result) {
        // _psDialog is only set by onPreExecute, so the task must be started through execute for
        // it to be non-null here.
        _psDialog.dismiss();

        // onPostExecute already runs on the UI thread, so runOnUiThread runs this Runnable
        // immediately, not later.
        _cusact.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _cusact.showPricingItems(_alPricingItems);
            }
        });
    }
}
