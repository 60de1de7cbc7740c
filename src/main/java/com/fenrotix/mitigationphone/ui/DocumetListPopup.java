/*
 * Shows a dialog that the back key and outside taps cannot close, listing the losses GenericDAO
 * reports as updated, and passes the ones the user ticks to SelectedLossDownloadHandler when
 * Download is pressed. onCreate builds the list once, and getListAdapterValue fills data (the row
 * beans) and flag (one byte per row) together. Row taps and the select-all box then keep data and
 * flag in step. onClick closes the dialog first, then either starts the download or, without a
 * connection, shows an alert. When the host is UpdatedLossSelectActivity, the cancel, alert and
 * nothing-ticked paths also finish it.
 */
package com.fenrotix.mitigationphone.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.UpdatedLossSelectActivity;
import com.fenrotix.mitigationphone.beans.ListSelector;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.ui.event.SelectedLossDownloadHandler;
import com.fenrotix.mitigationphone.util.InetConnectionUtils;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;

import java.util.ArrayList;

public class DocumetListPopup extends Dialog implements View.OnClickListener {
    private Activity _act = null;
    private Button _btnDownload = null;
    private Button _btnCancel = null;
    private ListView chkListView = null;
    private ListSelector[] data = null;
    CheckedListAdapter chkAdapter;
    /**
     * Per-row selection mirror, 1 when the row is selected and 0 otherwise; getListAdapterValue
     * allocates it with the same length as data, so index k in both refers to the same loss.
     */
    private byte flag[];
    private CheckBox _cbSelAll;

    public DocumetListPopup(Activity act) {
        super(act);
        this._act = act;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before initialize, whose findViewById calls look up views in
        // this layout.
        setContentView(R.layout.docsdownloadpopup);
        setTitle("Download Loss");
        initialize();
        attachListener();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void attachListener() {
        _btnDownload.setOnClickListener(this);
        _btnCancel.setOnClickListener(this);
    }

    private void initialize() {
        _btnDownload = (Button) findViewById(R.id.btnDownload);
        _btnCancel = (Button) findViewById(R.id.btnCancel);

        chkListView = (ListView) findViewById(R.id.listDocsList);
        data = getListAdapterValue();
        chkAdapter = new CheckedListAdapter(_act, data);
        chkListView.setAdapter(chkAdapter);

        chkListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // getFlagStatus returns the opposite of the stored flag, so a tap toggles
                        // the row: flag 0 gives true, the bean is marked selected and flag becomes
                        // 1, and a second tap reverses it.
                        boolean isSelected = getFlagStatus(position);
                        data[position]._isItemSelected = isSelected;
                        if (isSelected)
                            flag[position] = 1;
                        else
                            flag[position] = 0;
                        chkAdapter.notifyDataSetChanged();
                    }
                });

        _cbSelAll = (CheckBox) findViewById(R.id.checkBox1);
        _cbSelAll
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        selectAll(isChecked);
                    }
                });

        TextView txtMain = (TextView) findViewById(R.id.textView1);
        txtMain.setText("Updated loss(es). Press Download to download now, Cancel to download later.");

    }

    /**
     * Sets every row and its flag to the box's state, so unticking the box also clears rows that
     * were ticked one by one.
     */
    private void selectAll(boolean isChecked) {
        int len = data.length;
        for (int k = 0; k < len; k++) {
            data[k]._isItemSelected = isChecked;
            if (isChecked)
                flag[k] = 1;
            else
                flag[k] = 0;
        }
        chkAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one unselected row per updated loss, titled with the contact name followed by the
     * loss name in brackets (contact A and loss B give "A[B]"), and reallocates flag to match;
     * with no updated losses both arrays are empty.
     */
    private ListSelector[] getListAdapterValue() {
        ArrayList<Loss> uplosses = GenericDAO.getUpdatedLosses();
        ListSelector[] selector = new ListSelector[uplosses.size()];
        flag = new byte[uplosses.size()];
        int k = 0;
        for (Loss l : uplosses) {
            selector[k] = new ListSelector(l.get_guid_tx(), l.getContactName()
                    + "[" + l.get_loss_nm() + "]", false);
            flag[k] = 0;
            k++;
        }
        return selector;
    }

    private boolean getFlagStatus(int pos) {
        return !(flag[pos] == 1);
    }

    @Override
    public void onClick(View v) {
        if (v == _btnDownload) {
            // The dialog is cancelled before the connectivity check, so it is gone whether the
            // download starts or the alert appears.
            cancel();
            if (InetConnectionUtils.isInetConnectionAvailable(_act))
                downloadDocuments();
            else
                showMessage();
        } else {
            // Cancel finishes the host only when it is UpdatedLossSelectActivity; other hosts stay
            // open.
            if (_act instanceof UpdatedLossSelectActivity) {
                _act.finish();
            }
            cancel();
        }
    }

    private void showMessage() {
        AlertDialog.Builder lossBuilder = new AlertDialog.Builder(_act);
        lossBuilder.setTitle("Information");
        lossBuilder.setMessage("Internet connection is not available");
        lossBuilder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (_act instanceof UpdatedLossSelectActivity) {
                            _act.finish();
                        }
                        cancel();
                    }
                });
        lossBuilder.show();
    }

    public void downloadDocuments() {
        // An empty list does nothing here, because onClick has already cancelled the dialog.
        if (data != null && data.length > 0) {
            boolean callLoss = false;
            for (ListSelector ls : data) {
                if (ls._isItemSelected) {
                    callLoss = true;
                    break;
                }
            }
            if (callLoss) {
                ArrayList<String> lossIds = new ArrayList<String>();
                ArrayList<String> lossIdNbs = new ArrayList<String>();
                // lossIds and lossIdNbs are appended together, so position i in both lists refers
                // to the same selected loss; each id number comes from GenericDAO.getLoss for that
                // row's id with "1".
                for (ListSelector ls : data) {
                    if (ls._isItemSelected) {
                        lossIds.add(ls.getId());
                        Loss l = GenericDAO.getLoss(ls._id, "1");
                        lossIdNbs.add(l.get_loss_id_nb());
                    }
                }

                new SelectedLossDownloadHandler(_act, lossIdNbs, lossIds)
                        .execute("");
            } else {
                // With nothing ticked, the user is told and the flow closes the same way as
                // Cancel.
                Utils.showToast(_act, "Select a loss to download");
                if (_act instanceof UpdatedLossSelectActivity) {
                    _act.finish();
                }
                cancel();
            }
        }
    }

}
