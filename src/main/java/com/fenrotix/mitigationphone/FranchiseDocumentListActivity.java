/*
 * Lists stored documents for the current DOCTYPE and lets the user open, delete or re-download
 * them. onCreate reads the DOCTYPE extra, wires the three buttons to one shared listener and calls
 * setListData, which reloads _alDocInfo from GenericDAO and rebuilds the adapter. _alDocInfo and
 * _docGuids stay parallel to the list rows, so a row position indexes straight into them. Tapping
 * a row calls viewDocument, which picks a viewer by file extension; Back goes home, Delete All
 * removes every row, and the remaining button starts DocumentDownloadActivity after connectivity
 * and in-progress checks.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.DocumentInfo;
import com.fenrotix.mitigationphone.ui.SimpleListAdapter;
import com.fenrotix.mitigationphone.util.InetConnectionUtils;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.io.File;
import java.util.ArrayList;

public class FranchiseDocumentListActivity extends Activity {
    private ListView _lvDocs;
    /**
     * Loaded rows in display order; setListData replaces the whole list, leaving it null or empty
     * when nothing is stored.
     */
    private ArrayList<DocumentInfo> _alDocInfo;
    /**
     * Null when the launching intent carried no DOCTYPE extra; setListData then falls to the
     * LOSS_DOCUMENT query.
     */
    private String _docType;
    /**
     * Record IDs in the same order as the displayed names, rebuilt only when at least one row
     * loads.
     */
    private ArrayList<String> _docGuids = new ArrayList<String>();
    private Button _btnRefresh;
    private SimpleListAdapter simpleListAdapter;
    Button _btnBack;
    private Button _btnDelAll;
    private TextView alert;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.documentlist);

        // Missing extras make this throw; the catch leaves _docType null so onCreate still
        // completes.
        try {
            _docType = getIntent().getExtras().getString("DOCTYPE");
        } catch (Throwable t) {
        }
        // The layout's change-area button is relabelled and acts as the sync button; the listener
        // treats any click that is neither Back nor Delete All as sync.
        _btnRefresh = (Button) findViewById(R.id.buttonChangeArea);
        _btnRefresh.setText("Sync from server");
        _btnBack = (Button) findViewById(R.id.BtnBack);
        _lvDocs = (ListView) findViewById(R.id.listView1);
        _btnBack.setOnClickListener(Button_OnClick);
        _btnRefresh.setOnClickListener(Button_OnClick);
        _btnDelAll = (Button) findViewById(R.id.buttonDelAll);
        // Runs before alert is looked up, so the empty check below sees the freshly loaded list.
        setListData();
        alert = (TextView) findViewById(R.id.alert);
        // setListData already hides Delete All when empty; this also shows the empty-list alert,
        // which nothing in this class hides again.
        if (_alDocInfo == null || _alDocInfo.size() == 0) {
            _btnDelAll.setVisibility(View.GONE);
            alert.setVisibility(View.VISIBLE);
        }
        _btnDelAll.setOnClickListener(Button_OnClick);

    }

    /**
     * Deletes each row by index without changing _alDocInfo, so indices stay valid for the whole
     * loop, then reloads from the database so the list shows what remains.
     */
    private void deleteAllDocuments() {
        if (_alDocInfo != null && _alDocInfo.size() > 0) {
            int size = _alDocInfo.size();
            for (int i = 0; i < size; i++) {
                deleteDocument(i);
            }
            setListData();
        }
    }

    /**
     * USERDOC in any case queries with empty ID and type; any other value, including null, queries
     * LOSS_DOCUMENT rows for the stored LOSS_ID_KEY value.
     */
    private void setListData() {
        if ("USERDOC".equalsIgnoreCase(_docType)) {
            _alDocInfo = GenericDAO.getAllDocs("", "");
        } else {
            _alDocInfo = GenericDAO.getAllDocs(Utils
                    .getKeyValue("LOSS_ID_KEY"), "LOSS_DOCUMENT");
        }

        // Only a non-empty result gets an adapter and row click handler; otherwise the adapter is
        // cleared and Delete All is hidden.
        if (_alDocInfo != null && _alDocInfo.size() > 0) {
            int len = _alDocInfo.size();
            _docGuids = new ArrayList<String>();
            String arr[] = new String[len];
            for (int i = 0; i < len; i++) {
                arr[i] = _alDocInfo.get(i).get_displayName();
                _docGuids.add(_alDocInfo.get(i).get_id());
            }
            IconicAdapter adapter = new IconicAdapter(arr);
            _lvDocs.setAdapter(adapter);
            _lvDocs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    viewDocument(position);
                }
            });
            _btnDelAll.setVisibility(View.VISIBLE);
        } else {
            _lvDocs.setAdapter(null);
            _btnDelAll.setVisibility(View.GONE);
        }
    }


    /**
     * Draws each name in black with the row icon hidden; it inflates a new row on every call and
     * does not reuse convertView.
     */
    class IconicAdapter extends ArrayAdapter<String> {
        private String[] items;

        IconicAdapter(String[] items) {
            super(FranchiseDocumentListActivity.this, R.layout.row1, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View row = inflater.inflate(R.layout.row1, parent, false);
            TextView label = (TextView) row.findViewById(R.id.label);
            label.setText((items[position]));
            label.setTextColor(Color.BLACK);
            ((ImageView) row.findViewById(R.id.icon))
                    .setVisibility(View.GONE);
            return (row);
        }
    }

    /**
     * PDF and Word files go to an external viewer through Utils.invokeDocViewer with a fixed MIME
     * type; other files open in FranchiseDocumentViewActivity only when StringUtil maps their
     * extension to a MIME type. Each branch lower-cases just the extension, so /docs/Report.PDF
     * becomes /docs/Report.pdf.
     */
    private void viewDocument(int position1) {
        String filePath = _alDocInfo.get(position1).get_fileName();
        if(!StringUtil.isEmpty(filePath)) {
            String filePathUC = filePath.toUpperCase();
            if (filePathUC.endsWith("PDF")) {
                String ext = filePath.substring(filePath.lastIndexOf("."), filePath.length());
                String actualLc = filePath.substring(0, filePath.lastIndexOf("."))
                        + ext.toLowerCase();
                invokeDocViewer(actualLc, "application/pdf");
            } else if (filePathUC.endsWith("DOC")  ||
                       filePathUC.endsWith("DOCX")) {
                String ext = filePath.substring(filePath.lastIndexOf("."), filePath.length());
                String actualLc = filePath.substring(0, filePath.lastIndexOf("."))
                        + ext.toLowerCase();
                // DOCX is tested again to pick the Office Open XML type; a plain DOC gets
                // application/msword.
                invokeDocViewer(actualLc, filePathUC.endsWith("DOCX")
                        ? "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                        : "application/msword");
            } else {
                String ext = filePath.substring(filePath.lastIndexOf("."), filePath.length());
                String actualLc = filePath.substring(0, filePath.lastIndexOf("."))
                        + ext.toLowerCase();
                String mimeType = getMimeType(ext);
                // Files whose extension has no known MIME type are ignored. The viewer gets only
                // the path and DOCTYPE, and this screen finishes; the viewer's Back rebuilds it
                // from DOCTYPE.
                if(!StringUtil.isEmpty(mimeType)){
                    Intent i = new Intent(this,
                            FranchiseDocumentViewActivity.class);
                    i.putExtra("filePath", actualLc);
                    i.putExtra("DOCTYPE", _docType);
                    startActivity(i);
                    finish();
                }
             }
        }
    }

    /**
     * Removes the database row by ID, then the file if it exists; any failure is swallowed, and
     * the file stays when the delete statement throws.
     */
    private void deleteDocument(int position) {
        String filePath = _alDocInfo.get(position).get_fileName();
        String id = _alDocInfo.get(position).get_id();
        try {
            DBInitializer.getDbHelper().tryExecute(
                    "delete from DOCUMENTS where ID=?", id);
            File f = new File(filePath);
            if (f.exists()) {
                f.delete();
            }
        } catch (Throwable t) {
        }
    }

    /**
     * One listener serves all three buttons, told apart by comparing view references.
     */
    private View.OnClickListener Button_OnClick = new View.OnClickListener() {
        public void onClick(View v) {

            if (v == _btnBack) {
                moveBack();
            } else if (v == _btnDelAll) {
                deleteAllDocuments();
                // The alert is shown without re-checking the reloaded list.
                alert.setVisibility(View.VISIBLE);
            } else {
                if (!InetConnectionUtils.isInetConnectionAvailable(FranchiseDocumentListActivity.this)) {
                    InetConnectionUtils.showInetConnectionError(FranchiseDocumentListActivity.this);
                    return;
                }
                // A static flag on DocumentDownloadActivity blocks a second sync while a download
                // is running.
                if (DocumentDownloadActivity._downloadInProgress) {
                    Utils
                            .showSuccessMessage(
                                    FranchiseDocumentListActivity.this,
                                    "Your previous download request is in progress retry later");
                    return;
                }
                Intent ii = new Intent(FranchiseDocumentListActivity.this,
                        DocumentDownloadActivity.class);
                // DOCTYPE is passed along, and this screen closes once the download screen starts.
                ii.putExtra("DOCTYPE", _docType);
                startActivity(ii);
                finish();
                setListData();
            }
        }
    };

    private void invokeDocViewer(String input, String mimeType) {
        Utils.invokeDocViewer(this, input, mimeType);
    }

    private String getMimeType(String fileExt) {
        return StringUtil.getMimeType(fileExt);
    }

    /**
     * Back goes home through moveBack and consumes the event; other keys return false without
     * calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveBack();
            return true;
        } else {
            return false;
        }
    }

    private void moveBack() {
        Utils.changeActivity(this, HomeDrawerActivity.class);
    }

}
