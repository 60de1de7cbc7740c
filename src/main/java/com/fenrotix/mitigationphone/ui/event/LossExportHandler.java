/*
 * Uploads the current loss to the service in the background. It first posts the given body with
 * the UPLOADPROJECTDATA header. If the reply contains "true", it marks the loss unchanged and
 * replays the queued EXPORT_TAB rows for the loss in TS order, deleting each row after an accepted
 * reply and stopping at the first rejected one. It then posts each active LOSSPIC file not yet
 * flagged as uploaded and flags the accepted ones. The static _isExporting flag is true from the
 * start of doInBackground until onPostExecute, and _context receives the result alert.
 */
package com.fenrotix.mitigationphone.ui.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.ui.ProgressScreenDialog;
import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.http.HttpUtils;
import com.fenrotix.mitigationphone.util.string.ParsingUtil;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.io.File;
import java.io.FileInputStream;

public class LossExportHandler extends AsyncTask<String, Integer, String> {
    private Activity _act;
    private ProgressScreenDialog _dialog;
    /**
     * _guid holds the row being sent, and deleteExportTabRecord and getFooter read it, so they are
     * valid only after the loop has set it.
     */
    private String _body, _guid;
    private static final String _URL = Constants.SERIVCE_URL;
    /**
     * Static, so other code can check whether any export is running. It is set in doInBackground
     * and cleared in onPostExecute.
     */
    public static boolean _isExporting;
    /**
     * Static and overwritten by each constructor, so notifyUser alerts on the activity of the most
     * recently created handler.
     */
    public static Activity _context;


    /**
     * lossId and contactName are not stored. The loss is always taken from LOSS_ID_KEY.
     */
    public LossExportHandler(Activity act, String lossId, String contactName) {
        this(act);
    }

    public LossExportHandler(Activity act) {
        _act = act;
        _context = act;
    }

    public void onPreExecute() {
        _dialog = new ProgressScreenDialog(_act, "Exporting...");
        _dialog.show();
    }

    /**
     * Returns the last reply received. On any Throwable the reply becomes
     * "Error::Code=-1,Message=" followed by the throwable's text, which onPostExecute then tests.
     */
    protected String doInBackground(String... args) {
        String reply = "";
        try {
            _isExporting = true;
            // With no argument, _body stays as it was, which is null on a new instance.
            if (args.length > 0)
                _body = args[0];
            String header = getHeader("UPLOADPROJECTDATA");
            String url;
            url = _URL + "?header=" + header;
            // Only this first post carries the MT_ATT footer; the queued rows below are posted
            // without a footer.
            reply = HttpUtils.getHttpPostResponse(url + "&footer=MT_ATT", _body);

            /* Export Action was successfull */
            if (reply != null && reply.toLowerCase().indexOf("true") >= 0) {
                GenericDAO.updateLossChangedStatus("0");
                /* upload each record one by one */
                DBHelper helper = DBInitializer.getDbHelper();
                SQLiteDatabase db = helper.getWritableDatabase();
                // Ordering by TS replays the queued changes in the order they were recorded.
                String query = "SELECT MESSAGE_TEXT,GUID_TX FROM EXPORT_TAB WHERE LOSS_GUID=? ORDER BY TS";
                String keyValue = Utils.getKeyValue("LOSS_ID_KEY");
                String[] params = {keyValue};
                Cursor c = db.rawQuery(query, params);
                try {
                    while (c.moveToNext()) {
                        _body = c.getString(0);
                        _guid = c.getString(1);
                        String attachedHeader = "";
                        /* if its an updat, use different header */
                        if (!_guid.startsWith("@"))
                            attachedHeader = getHeader("UPDATA");
                        else
                            attachedHeader = header;
                        url = _URL + "?header=" + attachedHeader;
                        reply = HttpUtils.getHttpPostResponse(url, _body);
                        // Stopping at the first rejected row keeps it and the later rows queued,
                        // so the next export resends them in the same order.
                        if (reply != null && reply.toLowerCase().indexOf("true") >= 0)
                            deleteExportTabRecord();
                        else
                            break;
                    }
                } finally {
                    if (c != null)
                        c.close();
                }
            }


            /*export images*/
            try {
                // Images are sent whether or not the project upload succeeded.
                exportImages();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Throwable th) {
            th.printStackTrace();
            reply = "Error::" + "Code=-1,Message=" + th.toString();
        }
        return reply;
    }

    /**
     * Any failure ends the image loop quietly. Rows not yet flagged keep ISUPLOADED other than '1'
     * and are retried on the next export.
     */
    private void exportImages() {

        String keyStr = "";
        String url = "";
        try {
            String header = getHeader("UPIMAGES");

            DBHelper helper = DBInitializer.getDbHelper();
            SQLiteDatabase db = helper.getWritableDatabase();
            // Only pictures of this loss that are not flagged as uploaded and are active or have
            // no active value are selected.
            String query = "SELECT PIC_PATH,GUID_TX FROM LOSSPIC WHERE LOSS_GUID=? AND ISUPLOADED NOT IN('1') and (active='1' or active is null)";

            String keyValue = Utils.getKeyValue("LOSS_ID_KEY");
            String[] params = {keyValue};
            Cursor c = db.rawQuery(query, params);
            try {
                while (c.moveToNext()) {
                    keyStr = c.getString(0);
                    _guid = c.getString(1);
                    // The URL is rebuilt for each picture because the footer embeds the current
                    // GUID.
                    url = _URL + "?header=" + header + "&footer=" + getFooter();
                    File file = new File(keyStr);
                    // The whole file is read into a buffer sized to its length and posted as raw
                    // bytes.
                    byte[] bytes = new byte[(int) file.length()];
                    FileInputStream fileInputStream = new FileInputStream(file);
                    try {
                        fileInputStream.read(bytes);
                        String imgReply = HttpUtils.getHttpPostResponse(url, bytes);
                        if (imgReply != null && imgReply.toLowerCase().indexOf("true") >= 0)
                            updateLossPicRecord(_guid);
                    } finally {
                        fileInputStream.close();
                    }
                }
            } finally {
                if (c != null)
                    c.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    public void onPostExecute(final String response) {
        _isExporting = false;
        try {
            _dialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs the lookup and the alert on the UI thread.
        _act.runOnUiThread(new Runnable() {
            public void run() {
                Loss lo = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
                String str = lo.getContactName();

                // Checks in order: a reply containing "true" reports success; a reply containing
                // "message" reports the parsed error text, or the raw reply if parsing gives
                // nothing; anything else reports the raw reply.
                if (response != null && response.toLowerCase().indexOf("true") >= 0)
                    notifyUser("Export successful for " + str);
                else if (response != null && response.toLowerCase().indexOf("message") >= 0) {
                    //pop up info response
                    String errMsg = "";
                    try {
                        errMsg = ParsingUtil.parseErrorResponse(response);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                    if (StringUtil.isEmpty(errMsg))
                        notifyUser("Export failed for " + str + ":" + response);
                    else
                        notifyUser("Export failed for " + str + ":" + errMsg);
                } else {
                    notifyUser("Export failed for " + str + ":" + StringUtil.toString(response));
                }
            }
        });
    }

    private void notifyUser(final String message) {
        try {
            if (_context != null) {
                AlertDialog.Builder dlg;
                // When the activity has a parent activity, the dialog is built on the parent.
                if (_context.getParent() != null)
                    dlg = new AlertDialog.Builder(_context.getParent());
                else
                    dlg = new AlertDialog.Builder(_context);

                dlg.setTitle("Information");
                dlg.setMessage(message);
                dlg.setPositiveButton("Ok", null);
                dlg.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void deleteExportTabRecord() {
        try {
            DBHelper helper = DBInitializer.getDbHelper();
            String query = "DELETE FROM EXPORT_TAB WHERE GUID_TX=?";
            // Deletes the queued row identified by the current _guid after the service has
            // accepted it.
            helper.tryExecute(query, _guid);
        } catch (Throwable t) {
        }
    }

    private void updateLossPicRecord(String guid) {
        try {
            DBHelper helper = DBInitializer.getDbHelper();
            // Flags the picture as uploaded so the exportImages query skips it next time.
            String query = "UPDATE LOSSPIC SET ISUPLOADED='1' WHERE GUID_TX=?";
            helper.tryExecute(query, guid);
        } catch (Throwable t) {
        }
    }


    /**
     * str selects the service operation. The supervisor id, password, escaped franchise, primary
     * account code and license key are sent in every header.
     */
    private String getHeader(String str) {
        return StringUtil.getUrlHeader(_act, SupervisorInfo.supervisor_id, SupervisorInfo.supervisor_password, str, StringUtil.forXML(SupervisorInfo.supervisor_franchise), SupervisorInfo.supervisor_pri_acct_cd, SupervisorInfo.supervisor_lickey);
    }


    private String getFooter() {
        // Percent-encoded info element carrying ParentType CI and the current _guid as ImageId.
        return "%3Cinfo%3E%3CParentType%3ECI%3C/ParentType%3E%3CImageId%3E" + _guid + "%3C/ImageId%3E%3C/info%3E";
    }


}
