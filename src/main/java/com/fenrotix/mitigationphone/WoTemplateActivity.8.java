package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.beans.WoAuthType;
import com.fenrotix.mitigationphone.beans.WoTemplateCheckBox;
import com.fenrotix.mitigationphone.ui.ProgressScreenDialog;
import com.fenrotix.mitigationphone.util.Base64;
import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.http.HttpUtils;
import com.fenrotix.mitigationphone.util.string.StringUtil;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class WoTemplateActivity extends Activity implements View.OnClickListener {

    public WebView _wView;
    private ArrayList<WoAuthType> _alWoTemp;
    private TemplatePopup _dialog;
    private String _addNewCalled;
    private String _woAuthid;

    int visibilityCode = 0;

    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\x27").replace("%", "\\x25");
    }

    class TemplatePopup extends Dialog {
        private ListView _lViewTemplate;

        public TemplatePopup(Context context) {
            super(context);
        }


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.wotemplatepopupdialog);
            int templateSize = _alWoTemp.size();
            String[] templateName = new String[templateSize];
            for (int i = 0; i < templateSize; i++) {
                templateName[i] = _alWoTemp.get(i).get_wo_name();
            }
            _lViewTemplate = (ListView) findViewById(R.id.ListViewWoTemplate);
            ArrayAdapter<String> deskInfoArr = new ArrayAdapter<String>(
                    WoTemplateActivity.this, android.R.layout.simple_list_item_1,
                    templateName);
            _lViewTemplate.setAdapter(deskInfoArr);
            _lViewTemplate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    _dialog.dismiss();

                    WoAuthType wo_authType = _alWoTemp.get(position);
                    _woAuthid = wo_authType.get_guid_tx();
                    initializeWebView(wo_authType.get_guid_tx());

                }
            });
        }
    }

    class WCCLT extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            new AlertDialog.Builder(WoTemplateActivity.this)
                    .setTitle("MICA")
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    result.confirm();
                                }
                            })
                    .setCancelable(false)
                    .create()
                    .show();
            return true;
        }

    }

    class WVCLT extends WebViewClient {
        public void onPageFinished(WebView view, final String url) {
            try {
                System.out.println("page load finished");
                if ("TRUE".equalsIgnoreCase(_addNewCalled)) {
                    _addNewCalled = "false";
                    return;
                }
                final HashMap<String, String> alMap = getDataScriptNames();
                if (alMap != null && !alMap.isEmpty()) {
                    final Iterator<String> itr = alMap.keySet().iterator();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String key = "";
                            String value = "";
                            String scriptValue = "";
                            while (itr.hasNext()) {
                                key = itr.next();
                                value = alMap.get(key);
                                scriptValue = GenericDAO
                                        .getManualDataUsingKey(_woAuthid, key, "DPD");
                                _wView.loadUrl("javascript:setValue('" + key
                                        + "','" + escapeJsString(scriptValue) + "')");
                                if (!StringUtil.isEmpty(value)) {
                                    _wView.loadUrl("javascript:" + value);
                                }
                                if (GenericDAO.isWorkAuthorizationCompleted(_woAuthid)) {
                                    _wView.loadUrl("javascript:disableControls('"
                                            + key + "')");
                                }
                            }

                        }
                    });
                }
                final ArrayList<String> taKeys = getTextAreaKeys();
                if (taKeys != null && taKeys.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (String key : taKeys) {
                                String set = GenericDAO.getManualDataUsingKey(_woAuthid, key, "TA");

                                set = escapeJsString(Utils.getDecodingValue(set).replace("%20", " "))
                                        .replaceAll("&amp;lt;", "<").replaceAll("&amp;gt;", ">").replaceAll("&amp;quot;", "\"")
                                        .replaceAll("&#xD;&#xA;", "\r\n").replaceAll("&xD;", "\r")
                                        .replaceAll("&amp;#xA;","\\\\n").replaceAll("&#xA;","\\\\n");
                                _wView.loadUrl("javascript:setValue('" + key + "','" + set + "')");

                                if (GenericDAO.isWorkAuthorizationCompleted(_woAuthid)) {
                                    _wView.loadUrl("javascript:disableControls('"
                                            + key + "')");
                                }

                            }
                        }
                    });
                }
                final ArrayList<String> tbKeys = getTextBoxKeys();
                if (tbKeys != null && tbKeys.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (String key : tbKeys) {
                                String set = GenericDAO.getManualDataUsingKey(
                                        _woAuthid, key, "TB");
                                set = escapeJsString(set
                                        .replaceAll("%20", " ")
                                        .replaceAll("%20", " ")
                                        .replaceAll("%26", "&")
                                        .replaceAll("&lt;", "<")
                                        .replaceAll("&gt;", ">")
                                        .replaceAll("&#xD;&#xA;", "\r\n")
                                        .replaceAll("&#xD;", "\r")
                                        .replaceAll("&#xA;", "\n")
                                        .replaceAll("&quot;", "\"")
                                        .replaceAll("&amp;quot;", "\"")
                                        .replaceAll("&amp;lt;", "<")
                                        .replaceAll("&amp;gt;", ">"));
                                _wView.loadUrl("javascript:setValue('" + key
                                        + "','" + set + "')");
                                boolean isWaCompleted = GenericDAO
                                        .isWorkAuthorizationCompleted(_woAuthid);
                                boolean isFormEmailed = GenericDAO.isFormEmailed(_woAuthid, Utils.getKeyValue("LOSS_ID_KEY"));
                                if ((isWaCompleted || isFormEmailed) && visibilityCode == 0) {
                                    _wView.loadUrl("javascript:disableControls('"
                                            + key + "')");
                                    _wView.loadUrl("javascript:disableControls('btnAdd')");
                                }

                            }
                        }
                    });
                }
                final ArrayList<String> cbKeys = getRadioButtonKeys();
                if (cbKeys != null && cbKeys.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (String key : cbKeys) {
                                WoTemplateCheckBox woTemplateCheckBox = GenericDAO
                                        .getCheckBoxState(_woAuthid, key);
                                if (woTemplateCheckBox != null) {
                                    String checkStatus = StringUtil
                                            .toString(woTemplateCheckBox
                                                    .get_checked());
                                    if ("1".equalsIgnoreCase(checkStatus)
                                            || "true"
                                            .equalsIgnoreCase(checkStatus)) {
                                        _wView.loadUrl("javascript:setCheckedTrue('"
                                                + key + "')");
                                    } else {
                                        _wView.loadUrl("javascript:setCheckedFalse('"
                                                + key + "')");
                                    }
                                    if (GenericDAO
                                            .isWorkAuthorizationCompleted(_woAuthid)) {
                                        _wView.loadUrl("javascript:disableControls('"
                                                + key + "')");
                                    }
                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class NotifyServer extends AsyncTask<String, Integer, String> {
        static final String SRV_NAME = "UPWORKAUTHSIGNINFO";
        private String signIds;
        private String emailIds;
        private String notes;
        String groupId = "";
        ProgressScreenDialog pdlg = null;
        Dialog dlg;

        public NotifyServer(String signIds, String emailIds, String notes,
                            Dialog dlg) {
            this.signIds = signIds;
            this.emailIds = emailIds;
            this.notes = notes;
            this.dlg = dlg;
        }

        @Override
        public void onPreExecute() {
            pdlg = new ProgressScreenDialog(WoTemplateActivity.this,
                    "Please wait...");
            pdlg.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = Constants.SERIVCE_URL + "?header=" + StringUtil
                    .getUrlHeaderNoEmail(WoTemplateActivity.this,
                            SupervisorInfo.supervisor_id,
                            SupervisorInfo.supervisor_password,
                            SRV_NAME,
                            StringUtil
                                    .forXML(SupervisorInfo.supervisor_franchise),
                            SupervisorInfo.supervisor_pri_acct_cd,
                            SupervisorInfo.supervisor_lickey, "false");

            String emailData = saveDataInTemplateStore(true);
            Utils.updateTemplate(_woAuthid, emailData, "1");
            Utils.updateCheckBox(_woAuthid, emailData, "1");

            emailData = new StringUtil().getBodyForWoEmail(Utils
                    .getKeyValue("LOSS_ID_KEY"));
            groupId = StringUtil.getGuid();
            String footer = getFooterXml();
            url = url + "&footer=" + footer;
            String info = "";
            try {
                info = HttpUtils.getHttpPostResponse(url, emailData);
            } catch (Throwable e) {
                e.printStackTrace();
                info = e.toString();
            }
            return info;
        }

        @Override
        public void onPostExecute(String result) {
            if (pdlg != null) {
                pdlg.dismiss();
            }
            if (result.toUpperCase().contains("TRUE")) {

                Utils.showToast(WoTemplateActivity.this, "Success");
                storeDataInTable(parseSignatureIds());
                Utils.updateVerionId(Utils
                        .getKeyValue("LOSS_ID_KEY"));

            } else {
                Utils.showToast(WoTemplateActivity.this,
                        "Failed due to :" + result);

            }
            dlg.dismiss();
            showTemplateData();
        }

        private void storeDataInTable(String[] ids) {
            for (String id : ids) {
                ContentValues cv = new ContentValues();
                cv.put("GroupId", groupId);
                cv.put("RequestId", StringUtil.getGuid());
                cv.put("LossId", Utils.getKeyValue("LOSS_ID_KEY"));
                cv.put("TemplateId", _woAuthid);
                cv.put("SignatureId", id);
                cv.put("EmailId", StringUtil.getEncodedData(emailIds));
                cv.put("UploaderNote", StringUtil.toString(notes));
                cv.put("UploadedBy", SupervisorInfo.supervisor_name);
                cv.put("UploadedOn", StringUtil.getUTCTime2());
                try {
                    DBInitializer.getDbHelper().insertRow(
                            "WorkAuthSignRequestLog", cv);
                } catch (Throwable e) {

                }
            }
        }

        private String[] parseSignatureIds() {
            if (signIds.contains(",")) {
                String[] ids = signIds.split(",");
                return ids;
            }
            return new String[]{signIds};
        }

        private String getFooterXml2() {
            StringBuilder footer = new StringBuilder();
            footer.append("%3CServiceDataModels%3E");
            footer.append("%3CSignInfo");
            footer.append(" LossId=\"" + Utils.getKeyValue("LOSS_ID_KEY")
                    + "\" ");
            footer.append(" TemplateId=\"" + _woAuthid + "\" ");
            footer.append(" EmailId=\"" + StringUtil.forXML(emailIds) + "\" ");
            notes = StringUtil.forXML(notes);
            footer.append(" UploaderNote=\"" + notes + "\"");
            footer.append("%3E%3C/SignInfo%3E");
            if (signIds.indexOf(",") > 0) {
                for (String signId : signIds.split(",")) {
                    footer.append("%3CSignInfoDetail");
                    footer.append(" SignatureId=\"" + signId + "\"");
                    footer.append("%3E");
                }
            } else {
                footer.append("%3CSignInfoDetail%3E");
                footer.append(" SignatureId=\"" + signIds + "\"");
                footer.append("%3E");

            }

            footer.append("%3C/SignInfoDetail%3E%3C/ServiceDataModels%3E");
            String footerXml = footer.toString();
            return footerXml;
        }

        private String getFooterXml() {
            StringBuilder footer = new StringBuilder();
            footer.append("<ServiceDataModels>");
            footer.append("<SignInfo");
            footer.append(" Id=\"" + groupId + "\" ");
            footer.append(" LossId=\"" + Utils.getKeyValue("LOSS_ID_KEY")
                    + "\" ");
            footer.append(" TemplateId=\"" + _woAuthid + "\" ");
            footer.append(" Active=\"true\" ");
            footer.append(" EmailId=\"" + emailIds + "\" ");
            notes = StringUtil.toString(notes);
            byte[] data = notes.getBytes();
            notes = Base64.encodeToString(data, 0);
            footer.append(" UploaderNote=\"" + notes + "\"");
            footer.append("></SignInfo>");
            if (signIds.indexOf(",") > 0) {
                for (String signId : signIds.split(",")) {
                    footer.append("<SignInfoDetail");
                    footer.append(" ParentId=\"" + groupId + "\"");
                    footer.append(" SignatureId=\"" + signId + "\"");
                    footer.append("></SignInfoDetail>");
                }
            } else {
                footer.append("<SignInfoDetail");
                footer.append(" ParentId=\"" + groupId + "\"");
                footer.append(" SignatureId=\"" + signIds + "\" ");

                footer.append("></SignInfoDetail>");

            }

            footer.append("</ServiceDataModels>");
            String footerXml = footer.toString();
            return URLEncoder.encode(footerXml);
        }
    }
}
