/*
 * Shows price lists as single-choice checked rows and, on Save, makes the chosen list the active
 * default price list for the current loss. The constructor stores the lists and the active name.
 * onCreate builds an unselected ListSelector array for CheckedListAdapter, and tapping a row
 * leaves only that row selected. Save first sets every PRICING_DEFAULT_PRICELIST row for the loss
 * to inactive, then reactivates the saved row for the chosen list or inserts a new active one. It
 * then refreshes the CustomPricingModi parent according to its current module and closes the
 * dialog.
 */
package com.fenrotix.mitigationphone.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.CustomPricingModi;
import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.beans.ListSelector;
import com.fenrotix.mitigationphone.beans.custompricing.PriceLists;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;

public class ChangePriceListPopup extends Dialog implements android.view.View.OnClickListener {
    private android.widget.Button _btnSave;
    private android.widget.Button _btnCancel;
    private android.widget.ListView chkListView;
    CheckedListAdapter chkAdapter;
    /**
     * Holds one entry per list row, in the same order as the rows. It is null when no price lists
     * were supplied.
     */
    private ListSelector data[];
    private Activity _parent;
    private TextView _tvPrlName;
    private ArrayList<PriceLists> _alPriceLists;
    private String _selectedPriceListId;
    private String _selectedPrlName;
    private int index;


    /**
     * When Save succeeds, onClick casts parent to CustomPricingModi, so parent must be one for
     * saving to work.
     */
    public ChangePriceListPopup(Activity parent, ArrayList<PriceLists> alPriceLists, String selectedPrlName) {
        super(parent);
        this._parent = parent;
        _selectedPrlName = selectedPrlName;
        setPriceLists(alPriceLists);
    }

    private void setPriceLists(ArrayList<PriceLists> alPriceLists){
        _alPriceLists = alPriceLists;
    }

    private ArrayList<PriceLists> getpriceLists(){
       return _alPriceLists;
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        this.setContentView(R.layout.changeprlist);
        this.setTitle("Change PriceList");
        initialize();
        attachListener();

    }

    private void attachListener() {
        _btnSave.setOnClickListener(this);
        _btnCancel.setOnClickListener(this);
    }

    private void initialize() {
        _btnSave = (android.widget.Button) findViewById(R.id.btnSave);
        _btnCancel = (android.widget.Button) findViewById(R.id.btnCancel);
        chkListView = (android.widget.ListView) findViewById(R.id.listPrList);
        data = getListAdapterValue();
        chkAdapter = new CheckedListAdapter(this._parent, data);
        chkListView.setAdapter(chkAdapter);
        chkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                showLevelDetails(position);
                setPrListIndex(position);

            }
        });
        _tvPrlName = (android.widget.TextView) findViewById(R.id.textView1);
        // Builds the "Active PriceList" label as markup, which Html.fromHtml renders together with
        // the current list name.
        String str = "<b><com.fenrotix.font color='green'>Active PriceList : </com.fenrotix.font>"
                + "<com.fenrotix.font color='yellow'>" + _selectedPrlName + "<com.fenrotix.font></b>";
        _tvPrlName.setText(Html.fromHtml(str));
    }

    private void setPrListIndex(int position){
        index = position;
    }

    /**
     * Keeps at most one row selected. For example, tapping row 2 after row 0 clears every flag and
     * then sets only data[2].
     */
    protected void showLevelDetails(int position) {
        for (int i = 0; i < data.length; i++) {
            data[i]._isItemSelected = false;
        }
        chkAdapter.notifyDataSetChanged();
        data[position]._isItemSelected = true;
        chkAdapter.notifyDataSetChanged();

    }

    /**
     * Returns null when the price list collection is null, and onClick reports that as nothing
     * selected. Every entry starts unselected, so the user must tap a row before Save can succeed.
     */
    private ListSelector[] getListAdapterValue() {

        ListSelector str[] = null;
        if (getpriceLists() != null){
            str = new ListSelector[getpriceLists().size()];
            int index = 0;
            boolean isSelectedFlag = false;
            for (PriceLists list: getpriceLists()){
                str[index] = new ListSelector(list._prlId, list._prlName, isSelectedFlag);
                index ++;
            }

        }
        return str;
    }

    @Override
    public void onClick(View v) {
        String id = null;
        String[] updateOrIns = null;
        if (v == _btnSave) {

            if(data==null){
                Utils.showSuccessMessage(_parent,"Please select a priceList");
                return;
            }
            // Because showLevelDetails keeps at most one flag set, at most one entry is saved, and
            // the method returns right after saving it.
            for (ListSelector list : data) {
                if (list._isItemSelected) {
                    // The saved row's id is looked up before the deactivation step. An empty
                    // result means this loss has no row for this list yet.
                    id = GenericDAO.getSavedPriceGuidForChangePl(Utils.getKeyValue("LOSS_ID_KEY"), list._id);
                    //first updating previous price if any is there.
                    DBInitializer
                            .getDbHelper()
                            .tryExecute("UPDATE PRICING_DEFAULT_PRICELIST SET ACTIVE='0' WHERE PARENT_ID_TX=?",
                                    Utils.getKeyValue("LOSS_ID_KEY"));
                    // Inserts a new active row with a fresh GUID, the list id and the loss id, in
                    // that column order. Any failure from the insert is swallowed.
                    if (StringUtil.isEmpty(id)) {
                        updateOrIns = new String[] {
                                StringUtil.getGuid(),
                                list._id,
                                Utils.getKeyValue("LOSS_ID_KEY"),
                                "1"
                        };

                        try {
                            DBInitializer
                                    .getDbHelper()
                                    .insertWithArgs(
                                            "INSERT OR REPLACE INTO PRICING_DEFAULT_PRICELIST VALUES(?,?,?,?)", updateOrIns);
                        } catch (Throwable E) {

                        }
                    } else {
                        // Reactivates the existing row, matching it on all three keys: id, list id
                        // and loss id.
                        DBInitializer
                                .getDbHelper()
                                .tryExecute(
                                        "UPDATE PRICING_DEFAULT_PRICELIST SET ACTIVE='1' WHERE ID =? AND PRICELIST_ID = ? AND PARENT_ID_TX = ?",
                                        id, list._id,
                                        Utils.getKeyValue("LOSS_ID_KEY"));
                    }

                    Utils.showSuccessMessage(this._parent, "New PriceLists saved successfully");
                    CustomPricingModi modiParent = ((CustomPricingModi) _parent);
                    modiParent.setpriceListName();
                    // The Category module reloads its pricing items and the Search module reshows
                    // its search views. Any other module only gets its price list name updated.
                    if ("Category".equalsIgnoreCase(modiParent.getCurrentModule())){
                        modiParent.refreshPricingItems();
                    } else if ("Search".equalsIgnoreCase(modiParent.getCurrentModule())){
                        modiParent.showSearchModule(View.VISIBLE, View.GONE);
                    }
                    dialogDispose();
                    return;
                }
            }
            // Reached only when Save is pressed with no row selected.
            Utils.showSuccessMessage(_parent, "Please select a priceList");

        } else
            dialogDispose();
    }

    /**
     * Both dismiss() and cancel() are called to close the dialog.
     */
    private void dialogDispose() {
        this.dismiss();
        this.cancel();
    }

}
