package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.WorkAuthUtils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.ParsingUtil;
import com.fenrotix.mitigationphone.util.string.StringUtil;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Shows a template in a WebView. Form values reach the activity through JavascriptBridge as
 * "^"-separated strings.
 */
public class WoTemplateActivity extends Activity implements View.OnClickListener {

    public WebView _wView;
    private String _woAuthid;
    private String _addNewCalled;
    private boolean _manualDataClicked;
    private String _html;
    private HashMap<String, String> _hmSgnIdAndName = new HashMap<String, String>();
    ArrayList<String> _textAreaData = new ArrayList<String>();
    HashMap<String, String> _hmTextAreaKeyValues = new HashMap<String, String>();
    ArrayList<String> _textBoxData = new ArrayList<String>();
    ArrayList<String> _radioButtonData = new ArrayList<String>();
    ArrayList<String> _dropDownData = new ArrayList<String>();
    ArrayList<String> _divData = new ArrayList<String>();
    int visibilityCode = 0;
    boolean formDirty = false;
    ProgressDialog dialog;

    final class JavascriptBridge {
        /**
         * Script alerts are accepted and discarded.
         */
        @JavascriptInterface
        public void alert(final String message) {
        }

        @JavascriptInterface
        public void updateCheckBox(final String checkBoxData, final String isChecked) {

            boolean isWoCompleted = GenericDAO.isWorkAuthorizationCompleted(_woAuthid);
            if (!isWoCompleted) {
                // For an open authorization, each toggle is stored, copied to the export table and
                // marks the form dirty before the loss timestamp is bumped.
                String utcDate = StringUtil.formatDate((Calendar.getInstance()).getTimeInMillis());
                storeDataInCheckBoxTable(checkBoxData, isChecked, utcDate);
                storeDataInExportTab();
                formDirty = true;
                Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
            } else {
                // A completed authorization accepts checkbox changes only when visibilityCode is
                // 1. This path uses a UTC timestamp and does not call storeDataInExportTab.
                if (visibilityCode == 1) {
                    String utcDate = StringUtil.getUTCTime2();
                    storeDataInCheckBoxTable(checkBoxData, isChecked, utcDate);
                    Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
                    formDirty = true;
                } else {
                    Utils.showToast(WoTemplateActivity.this,
                            "Changes not applied, because work authorization is already completed",
                            1);
                }
            }
        }


        @JavascriptInterface
        public void showLink(final String signature, final String textData, final String radioData, final String dropDownData, String textAreaData, String divData) {
            // The lists are replaced rather than cleared, so values from an earlier call never
            // carry over into this one.
            _textBoxData = new ArrayList<String>();
            _radioButtonData = new ArrayList<String>();
            _dropDownData = new ArrayList<String>();
            _textAreaData = new ArrayList<String>();
            _divData = new ArrayList<String>();
            // The guid is null when the signature id is not in _hmSgnIdAndName.
            final String guid = _hmSgnIdAndName.get(signature);
            if (!StringUtil.isEmpty(textData)) {
                // StringTokenizer skips empty tokens, so "a^^b" yields [a, b] and an empty field
                // shifts the positions of later values. An empty argument leaves the list empty.
                StringTokenizer textToken = new StringTokenizer(textData, "^");
                while (textToken.hasMoreTokens()) {
                    String text = textToken.nextToken();
                    _textBoxData.add(text);
                }
            }

            if (!StringUtil.isEmpty(radioData)) {
                StringTokenizer radioTokens = new StringTokenizer(radioData, "^");
                while (radioTokens.hasMoreTokens()) {
                    String radio = radioTokens.nextToken();
                    _radioButtonData.add(radio);
                }
            }

            if (!StringUtil.isEmpty(dropDownData)) {
                StringTokenizer dropDownTokens = new StringTokenizer(dropDownData, "^");

                while (dropDownTokens.hasMoreTokens()) {
                    String drop = dropDownTokens.nextToken();
                    _dropDownData.add(drop);
                }
            }
            _textAreaData = new ArrayList<String>();
            if (!StringUtil.isEmpty(textAreaData)) {
                StringTokenizer textAreaTokens = new StringTokenizer(textAreaData, "^");
                while (textAreaTokens.hasMoreTokens()) {
                    String textArea = textAreaTokens.nextToken();
                    _textAreaData.add(textArea);
                }
            }

            if (!StringUtil.isEmpty(divData)) {
                StringTokenizer divTokens = new StringTokenizer(divData, "^");
                while (divTokens.hasMoreTokens()) {
                    String div = divTokens.nextToken();
                    _divData.add(div);
                }
            }

            //Returns true if a predecessor form is signed
            if (!isPredecessorFormSigned())
                return;

            if (!isRequiredCheckboxesChecked()) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(WoTemplateActivity.this);
                alertDialog.setMessage("You need to check required checkbox(es) in order to sign this template.  Do you want to go back and check the checkboxes?");
                alertDialog.setPositiveButton("Yes", null);
                // Only electronic consent forms get a "No" choice that continues to the next
                // dialog. Otherwise "Yes" just closes the prompt.
                if (WorkAuthUtils.isElectronicConsentForm(_woAuthid)) {
                    alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showNextDialog();
                        }
                    });
                }
                alertDialog.show();
            } else {
                String lossId = Utils.getKeyValue("LOSS_ID_KEY");
                boolean isFormEmailed = GenericDAO.isFormEmailed(_woAuthid, lossId);
                // Any "##" after the first character of the template HTML counts as a manual field
                // left unfilled. Once the form is emailed, the warning is skipped.
                if (_html.indexOf("##") > 0 && !isFormEmailed) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(WoTemplateActivity.this);
                    alertDialog.setMessage("You haven't entered data for the all the manual fields.\n\n Once template is signed you won't be able to edit it!! \n\n Continue?");
                    alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showSignatureScreen(signature, textData, radioData, dropDownData);
                        }
                    });
                    alertDialog.setNegativeButton("No", null);
                    alertDialog.show();
                } else {
                    final Intent intent = new Intent(WoTemplateActivity.this, DrawActivity.class);
                    if (visibilityCode == 1) {
                        // WebView calls must happen on the UI thread. Bridge methods run on a
                        // WebView background thread, so evaluateJavascript is posted here.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                _wView.evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('html')[0].outerHTML+'</html>'); })();",
                                        new ValueCallback<String>() {
                                            @Override
                                            public void onReceiveValue(String html) {

                                                Log.d("HTML", html);
                                                String decodedString = StringEscapeUtils.unescapeJava(html);
                                                String pdfData1 = decodedString.toUpperCase();
                                                Log.d("Data", decodedString);
                                                // The uppercase copy makes the tag search
                                                // case-insensitive, and its indexes are applied to
                                                // the original text. The +7 is the length of
                                                // "</BODY>", so the closing tag is kept: for
                                                // "<html><body>x</body></html>" the result is
                                                // "<body>x</body>".
                                                String pdfBody = decodedString.substring(pdfData1.indexOf("<BODY>"), pdfData1.indexOf("</BODY>") + 7);

                                                // The angle brackets and &nbsp; are percent-encoded
                                                // so the markup can travel as a plain string:
                                                // "<p>a&nbsp;b</p>" becomes
                                                // "%3Cp%3Ea%26nbsp;b%3C/p%3E".
                                                String pdfD = pdfBody.replace("<", "%3C").replace(">", "%3E").replace("&nbsp;", "%26nbsp;");
                                                Log.d("data", pdfD);
                                                showSignatureScreen(intent, guid, signature, pdfD);
                                            }
                                        });
                            }
                        });

                    } else {
                        showSignatureScreen(intent, guid, signature);
                    }
                }
            }
        }

        @JavascriptInterface
        public void saveWoData(String textData, String radioData, String dropDownData, String textAreaData, String divData) {
            Log.d("template", "showlinkcalled");
            SaveDataTaskHandler saveTask = new SaveDataTaskHandler(textData, radioData, dropDownData, textAreaData, divData);
            saveTask.execute("");
        }

        @JavascriptInterface
        public void showManualLink(final String manualFields, String textData, String radioData, String dropDownData, String textAreaData, String divData) {
            String lossid = Utils.getKeyValue("LOSS_ID_KEY");

            boolean isFormEmailed = GenericDAO.isFormEmailed(_woAuthid, lossid);

            // The visibilityCode field stays 0 until this method runs. The checkbox, signing and
            // save paths read it to decide whether a completed authorization may still change.
            visibilityCode = GenericDAO.getWoTypeCtlVisibilityCode(_woAuthid);

            boolean isWoCompleted = GenericDAO.isWorkAuthorizationCompleted(_woAuthid);
            if (isWoCompleted) {
                Utils.showMessage1(WoTemplateActivity.this, "Work authorization is completed");
            } else {
                // A form emailed for signatures is locked only while visibilityCode is 0.
                if (isFormEmailed && visibilityCode == 0) {
                    Utils.showMessage1(WoTemplateActivity.this, "Data can't be modified as form has been sent for email signatures.");
                }
                else {
                    _manualDataClicked = true;
                    _textBoxData = new ArrayList<String>();
                    _textAreaData = new ArrayList<String>();
                    _radioButtonData = new ArrayList<String>();
                    _dropDownData = new ArrayList<String>();
                    _divData = new ArrayList<String>();

                    if (!StringUtil.isEmpty(textData)) {
                        StringTokenizer textToken = new StringTokenizer(textData, "^");
                        while (textToken.hasMoreTokens()) {
                            String text = textToken.nextToken();
                            _textBoxData.add(text);
                        }
                    }

                    if (!StringUtil.isEmpty(divData)) {
                        StringTokenizer divToken = new StringTokenizer(divData, "^");
                        while (divToken.hasMoreTokens()) {
                            String div = divToken.nextToken();
                            _divData.add(div);
                        }
                    }
                    if (!StringUtil.isEmpty(radioData)) {
                        StringTokenizer radioTokens = new StringTokenizer(radioData, "^");
                        while (radioTokens.hasMoreTokens()) {
                            String radio = radioTokens.nextToken();
                            _radioButtonData.add(radio);
                        }
                    }
                    if (!StringUtil.isEmpty(textAreaData)) {
                        StringTokenizer textAreaTokens = new StringTokenizer(textAreaData, "^");
                        while (textAreaTokens.hasMoreTokens()) {
                            String textArea = textAreaTokens.nextToken();
                            _textAreaData.add(textArea);
                        }
                    }
                    if (!StringUtil.isEmpty(dropDownData)) {
                        StringTokenizer dropDownTokens = new StringTokenizer(dropDownData, "^");

                        while (dropDownTokens.hasMoreTokens()) {
                            String drop = dropDownTokens.nextToken();
                            _dropDownData.add(drop);
                        }
                    }
                    showManualDataEntryDialog(manualFields);
                }
            }
        }

        @JavascriptInterface
        public void showTextAreaData() {
            Utils.showToast(WoTemplateActivity.this, "body unload event");
        }


        /**
         * Values are trimmed, and a later call with the same key overwrites the earlier value.
         */
        @JavascriptInterface
        public void setData(String key, String value) {
            value = value.trim();
            _hmTextAreaKeyValues.put(key, value);
        }

        @JavascriptInterface
        public void setTextBoxData(String key, String value) {
            value = value.trim();
            Utils.showToast(WoTemplateActivity.this, key + "|" + value);
        }

        //Called from the template's add-new-row button
        @JavascriptInterface
        public void setAddNewCalled(String value, String tableRowId) {
            _addNewCalled = value;
            appendNewRow(tableRowId);
        }
    }

    class SaveDataTaskHandler extends AsyncTask<String, Integer, String> {
        String textData;
        String textAreaData;
        String radioData;
        String dropDownData;
        String divData;

        public SaveDataTaskHandler(String textData, String radioData,
                                   String dropDownData, String textAreaData, String divData) {
            this.textData = textData;
            this.textAreaData = textAreaData;
            this.radioData = radioData;
            this.dropDownData = dropDownData;
            this.divData = divData;
            // Each task replaces the activity-wide dialog, and onPostExecute sets it back to null.
            dialog = new ProgressDialog(WoTemplateActivity.this);

        }

        @Override
        public void onPreExecute() {
            if (dialog != null) {
                dialog.setMessage("Please wait...");
                dialog.show();
            }
        }

        @Override
        public void onPostExecute(String result) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }

        @Override
        protected String doInBackground(String... params) {
            // doInBackground only posts this block to the UI thread and returns at once. All
            // parsing, saving and toasts run on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    String tempStore = "";
                    _textBoxData = new ArrayList<String>();
                    _textAreaData = new ArrayList<String>();
                    _radioButtonData = new ArrayList<String>();
                    _dropDownData = new ArrayList<String>();
                    _divData = new ArrayList<String>();
                    ParsingUtil.GetManualDataList(_html);
                    GenericDAO.getManualDataCount(_woAuthid);

                    if (!StringUtil.isEmpty(textData)) {
                        StringTokenizer textToken = new StringTokenizer(textData, "^");
                        while (textToken.hasMoreTokens()) {
                            String text = textToken.nextToken();
                            _textBoxData.add(text);
                        }
                    }
                    if (!StringUtil.isEmpty(divData)) {
                        StringTokenizer divToken = new StringTokenizer(divData, "^");
                        while (divToken.hasMoreTokens()) {
                            String div = divToken.nextToken();
                            _divData.add(div);
                        }
                    }

                    if (!StringUtil.isEmpty(radioData)) {
                        StringTokenizer radioTokens = new StringTokenizer(radioData, "^");
                        while (radioTokens.hasMoreTokens()) {
                            String radio = radioTokens.nextToken();
                            _radioButtonData.add(radio);
                        }
                    }
                    if (!StringUtil.isEmpty(textAreaData)) {
                        StringTokenizer textAreaTokens = new StringTokenizer(textAreaData, "^");
                        while (textAreaTokens.hasMoreTokens()) {
                            String textArea = textAreaTokens.nextToken();
                            _textAreaData.add(textArea);
                        }
                    }

                    if (!StringUtil.isEmpty(dropDownData)) {
                        StringTokenizer dropDownTokens = new StringTokenizer(dropDownData, "^");

                        while (dropDownTokens.hasMoreTokens()) {
                            String drop = dropDownTokens.nextToken();
                            _dropDownData.add(drop);
                        }
                    }

                    //Store text box data, drop down, radio buttons etc in different
                    // data structures
                    try {
                        saveTextAreaInfo(String.valueOf(true));

                        saveTextBoxInfo(String.valueOf(true));

                        saveRadioButtonInfo(String.valueOf(true));
                        saveDropDownData(String.valueOf(true));
                        saveDivData(String.valueOf(true));
                        // tempStore is still "" at this point, so the template store is always
                        // written here.
                        if (StringUtil.isEmpty(tempStore))
                            tempStore = saveDataInTemplateStore(false);

                        boolean isWoCompleted = GenericDAO.isWorkAuthorizationCompleted(_woAuthid);
                        // A completed authorization is updated only when visibilityCode is 1 and a
                        // store value was produced. Otherwise the save ends without touching the
                        // template or checkboxes.
                        if (isWoCompleted) {
                            if (visibilityCode == 1
                                    && !StringUtil.isEmpty(tempStore)) {
                                Utils.updateTemplate(_woAuthid, tempStore, "1");
                                Utils.updateCheckBox(_woAuthid, tempStore, "1");
                                Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
                                appendDynamicRowsToStore(tempStore, visibilityCode, false);
                            }
                        } else {
                            Utils.updateTemplate(_woAuthid, tempStore, "1");
                            Utils.updateCheckBox(_woAuthid, tempStore, "1");
                            Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
                            appendDynamicRowsToStore(tempStore, visibilityCode, false);
                        }

                        // The toast is suppressed once manual data entry has been opened.
                        if (!_manualDataClicked)
                            Utils.showToast(WoTemplateActivity.this, "Data saved.");
                        formDirty = false;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
            return "";
        }
    }

}
