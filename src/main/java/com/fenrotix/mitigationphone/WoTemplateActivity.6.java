package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.Phone;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.beans.WoTemplateCheckBox;
import com.fenrotix.mitigationphone.beans.WoTemplateDetails;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.EntityDecoder;
import com.fenrotix.mitigationphone.util.string.StringUtil;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Screen for one work authorization template (_woAuthid). It fills owner and insurer placeholders
 * from the current loss, walks the template's checkboxes through a chain of dialogs and stores
 * manual data entries.
 */
public class WoTemplateActivity extends Activity implements View.OnClickListener {

    private String _html, _tempHtml, _woAuthid, _fromScreen, _templateNames;

    private boolean _manualDataTaken;
    private ArrayList<String> _requiredIds;
    private boolean _signatureTaken;
    public WebView _wView;
    private ArrayList<WACheckBoxItem> alCBoxItems;
    private boolean _completed = false;

    private HashMap<String, String> _hmSgnIdAndName = new HashMap<String, String>();

    private String setOwnerPhone(String html) {
        Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
        // Each placeholder is replaced in both its entity-encoded and plain "£" forms, since a
        // template may hold either. getLoss must return a loss here.
        String str1 = "&pound;&pound;Owner Phone&pound;&pound;";
        String str2 = "££Owner Phone££";
        html = replace(html, str1, "Home:"+nullIf(loss.getPhoneNb()));
        html = replace(html, str2, "Home:"+nullIf(loss.getPhoneNb()));
        Phone p = GenericDAO.getPhone(Utils.getKeyValue("LOSS_ID_KEY"), "Work");
        str1 = "&pound;&pound;Owner WorkPhone&pound;&pound;";
        str2 = "££Owner WorkPhone££";
        if (p != null) {
            html = replace(html, str1, "Work:"+(nullIf(p.get_phone_nb())));
            html = replace(html, str2, "Work:"+(nullIf(p.get_phone_nb())));
        } else {
            // A missing Work phone still prints the "Work:" label, with no number.
            html = replace(html, str1, "Work:"+StringUtil.toString(""));
            html = replace(html, str2, "Work:"+StringUtil.toString(""));
        }
        p = GenericDAO.getPhone(Utils.getKeyValue("LOSS_ID_KEY"), "Other");
        str1 = "&pound;&pound;Owner OtherPhone&pound;&pound;";
        str2 = "££Owner OtherPhone££";
        if (p != null) {
            html = replace(html, str1, "Other:"+(nullIf(p.get_phone_nb())));
            html = replace(html, str2, "Other:"+(nullIf(p.get_phone_nb())));
        } else {
            html = replace(html, str1, "Other:"+StringUtil.toString(""));
            html = replace(html, str2, "Other:"+StringUtil.toString(""));
        }
        p = GenericDAO.getPhone(Utils.getKeyValue("LOSS_ID_KEY"), "Mobile");
        str1 = "&pound;&pound;Owner Mobile&pound;&pound;";
        str2 = "££Owner Mobile££";
        if (p != null) {
            html = replace(html, str1, "Mobile:"+(nullIf(p.get_phone_nb())));
            html = replace(html, str2, "Mobile:"+(nullIf(p.get_phone_nb())));
            // The mobile number also fills the shorter ££Mobile££ placeholder.
            str1 = "&pound;&pound;Mobile&pound;&pound;";
            str2 = "££Mobile££";
            html = replace(html, str1, "Mobile:"+(nullIf(p.get_phone_nb())));
            html = replace(html, str2, "Mobile:"+(nullIf(p.get_phone_nb())));
        } else {
            str1 = "&pound;&pound;Mobile&pound;&pound;";
            str2 = "££Mobile££";
            html = replace(html, str1, "Mobile:"+StringUtil.toString(""));
            html = replace(html, str2, "Mobile:"+StringUtil.toString(""));
        }
        return html;
    }

    private String replace(String html, String str1, String str2) {
        html = EntityDecoder.replace(html, str1, str2);
        return html;
    }

    private String fillInsuranceCompanyInfo(String html) {
        Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
        final String str1 = "££Insurance Company££";
        final String str2 = "&pound;&pound;Insurance Company&pound;&pound;";
        // replaceAll reads the placeholder as a regex. These placeholders contain no special
        // characters, so they match literally.
        html = html.replaceAll(str1, nullIf(loss.get_insurancecompany()));
        html = html.replaceAll(str2, nullIf(loss.get_insurancecompany()));
        return html;
    }

    private String nullIf(String str) {
        return StringUtil.toString(str);
    }

    private void showAvailableSignatures() {
        final String[] data;
        if (!_hmSgnIdAndName.isEmpty()) {
            data = new String[_hmSgnIdAndName.size() + 1];
            // Entry 0 is Cancel, so which == 0 does nothing and names start at index 1. Names
            // follow HashMap key order, which is not fixed.
            data[0] = "Cancel";
            int i = 1;
            Iterator<?> iter = _hmSgnIdAndName.keySet().iterator();
            String sgnName;
            while (iter.hasNext()) {
                sgnName = iter.next().toString();
                data[i] = sgnName;
                i++;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(WoTemplateActivity.this);
            builder.setItems(data, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which != 0) {
                        String sgnName = data[which];
                        _wView.loadUrl("javascript:showLink('" + sgnName + "')");
                    }
                }
            });
            builder.show();
        } else {
            Utils.showToast(WoTemplateActivity.this, "Signatures not found");
        }
    }

    private ArrayList<WACheckBoxItem> createCheckBoxItemsForDialog() {
        ArrayList<WACheckBoxItem> arrCBoxItems = null;
        WACheckBoxItem cBoxItem;

        try {
            // Searches run on an upper-cased copy so tags and attributes match in any case. Item
            // text is still taken from _html.
            String ch = _html.trim().toUpperCase();
            int fromIndex = 0, index, ind;
            String s1;
            String id, title;
            String btnText = "";

            _requiredIds = new ArrayList<String>();
            arrCBoxItems = new ArrayList<WACheckBoxItem>();

            do {
                fromIndex = ch.indexOf("<SPAN", fromIndex);
                if (fromIndex >= 0) {
                    index = ch.indexOf(">", fromIndex);
                    if (index >= 0) {
                        String nstr1 = ch.substring(fromIndex, index + 1);
                        btnText = "";
                        ind = nstr1.indexOf("BTNTEXT=");
                        if (ind >= 0) {
                            // btnText keeps everything from BTNTEXT= to the end of the opening
                            // tag, upper-cased, for example BTNTEXT="YES|-|CANCEL" TITLE="X".
                            btnText = nstr1.substring(ind, nstr1.indexOf(">"));
                        }
                        System.out.println(btnText);
                        ind = nstr1.indexOf("TYPE");
                        if (ind >= 0) {
                            int i1 = nstr1.indexOf("\"", ind) + 1, i2;
                            i2 = nstr1.indexOf("\"", i1);
                            s1 = nstr1.substring(i1, i2);
                            ind = nstr1.indexOf("TITLE");
                            if (ind >= 0) {
                                i1 = nstr1.indexOf("\"", ind) + 1;
                                i2 = nstr1.indexOf("\"", i1);
                                title = nstr1.substring(i1, i2);
                                ind = ch.indexOf("<INPUT", fromIndex);
                                if (ind >= 0) {
                                    index = ch.indexOf("</SPAN>", ind);
                                    if (index >= 0) {

                                        String str = ch.substring(index + 1);
                                        String str1 = StringUtil.trimLeft(str);

                                        if (str1.indexOf("</INPUT>") == 0) {
                                            index += str.length() + 8 - str1.length();
                                        }

                                        // The positions ind and index were found in the trimmed,
                                        // upper-cased copy ch, but the text is cut from _html.
                                        // They line up only while trimLeft drops the same leading
                                        // characters as trim and upper-casing keeps the length.
                                        // The slice runs from "<INPUT" up to, not including,
                                        // "</SPAN>".
                                        id = StringUtil.trimLeft(_html).substring(ind, index);

                                        if (id.contains("<a href") == false) {
                                            nstr1 = id.substring(id.lastIndexOf(">") + 1, id.length());
                                        } else {
                                            nstr1 = id.substring(id.indexOf("/>") + 2, id.length());
                                        }

                                        str1 = StringUtil.trimLeft(nstr1);
                                        if (str1.contains("&NBSP;") || str1.contains("&nbsp;")) {
                                            str1 = str1.replaceAll("&nbsp;", " ").trim();
                                        }
                                        if (id.contains("<a href")) {
                                            str1 = replaceTextForManualData(str1);
                                        }
                                        Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
                                        cBoxItem = new WACheckBoxItem(_woAuthid, loss.get_guid_tx(), false, id, title, str1, btnText);

                                        if (cBoxItem._isRequired) {
                                            _requiredIds.add(cBoxItem._id);
                                        }

                                        arrCBoxItems.add(cBoxItem);
                                    }
                                }
                            }
                        }
                        // After a parsed item the search resumes at "</SPAN>". When TYPE, TITLE or
                        // "<INPUT" is missing it resumes at the end of the opening tag. A -1 from
                        // the "</SPAN>" search ends the loop.
                        fromIndex = index;
                    }
                }
            }

            while (fromIndex >= 0);
        } catch (Throwable e) {
            // Any parse failure yields null rather than a partial list, and the dialog then opens
            // with no rows.
            e.printStackTrace();
            arrCBoxItems = null;
        }

        return arrCBoxItems;
    }

    private String replaceTextForManualData(String str1) {
        String retstr = "";
        int ind1, ind2;
        // Precondition: str1 contains "<", and the text before it becomes the label. With "Name <a
        // ...>##OWNER##</a>" the prefix is "Name " and the key is OWNER. A stored value V gives
        // "Name  V". With no stored value the result is "Name ##OWNER##".
        String prefix = str1.substring(0, str1.indexOf("<"));
        if ((ind1 = str1.indexOf("##")) > 0) {
            ind2 = str1.lastIndexOf("##");
            if (ind2 > ind1) {
                String str = StringUtil.trimLeft(str1);
                str = str.substring(ind1 + 2, ind2);
                String result = GenericDAO.getManualDataUsingKey(_woAuthid, str);
                if (!StringUtil.isEmpty(result)) {
                    retstr = prefix + " " + result;
                } else {
                    retstr = prefix + "##" + str + "##";
                }
            }
        } else {
            // Without ## markers, the text between the first ">" and the last "<" is used. For
            // example, "Date <b>today</b>" becomes "Date  today".
            if ((ind1 = str1.indexOf(">")) > 0) {
                ind2 = str1.lastIndexOf("<");
                if (ind2 > ind1) {
                    String str = StringUtil.trimLeft(str1);
                    String result = str.substring(ind1 + 1, ind2);
                    if (!StringUtil.isEmpty(result)) {
                        retstr = prefix + " " + result;
                    }
                }
            }
        }
        // Every path returns at least the prefix and a space, so the label is never empty.
        if (StringUtil.isEmpty(retstr)) {
            retstr = prefix + " ";
        }
        return retstr;
    }

    private ArrayList<WACheckBoxItem> loadCheckBoxItems() {
        // Only a non-null list is cached, so after a failed parse every call parses _html again.
        if (alCBoxItems == null) {
            alCBoxItems = createCheckBoxItemsForDialog();
        }

        return alCBoxItems;
    }

    private boolean isCheckBoxChecked(String ckeckBoxId) {
        String chk = "";
        WoTemplateCheckBox chcbox = GenericDAO.getCheckBoxState(_woAuthid, ckeckBoxId);
        if (chcbox != null) {
            chk = StringUtil.toString(chcbox.get_checked());
        }
        // A missing row counts as unchecked. "true" or "1" in any case counts as checked.
        return ("true".equalsIgnoreCase(chk)) || "1".equalsIgnoreCase(chk);
    }

    /**
     * Shows the item at ctr. Yes and No save it and open the item at ctr + 1, so the items are
     * asked one dialog at a time. Cancel ends the chain without saving. ctr == len ends it without
     * a dialog, while a null or empty list still shows an empty dialog.
     */
    private void showCheckBoxDialog(final int ctr) {
        final Dialog dialog = new Dialog(WoTemplateActivity.this);
        dialog.setContentView(R.layout.termscondition);
        final int numButtons = 3;
        Button[] button = new Button[numButtons];
        for (int i = 0; i < numButtons; i++) {
            button[i] = new Button(WoTemplateActivity.this);
        }

        LinearLayout lnLayout = (LinearLayout) dialog.findViewById(R.id.LnAddItems);
        ArrayList<WACheckBoxItem> arrCBoxItems = loadCheckBoxItems();
        if (arrCBoxItems != null && arrCBoxItems.size() > 0) {
            final int len = arrCBoxItems.size();
            if (ctr == len) {
                return;
            }

            this.setTitle("MICA");
            final WACheckBoxItem cBoxItem = arrCBoxItems.get(ctr);
            if (cBoxItem == null) {
                return;
            }

            String str = cBoxItem._btnText, str1;
            int index;

            if (!StringUtil.isEmpty(str)) {
                // Takes the text between the first two quotes of btnText and splits it on "|".
                // BTNTEXT="AGREE|-|CANCEL" gives AGREE, a hidden button, and CANCEL.
                // StringTokenizer skips empty tokens, so "A||B" fills only the first two buttons.
                // At most three tokens fit the button array.
                index = str.indexOf("\"");
                str1 = str.substring(index + 1, str.length());
                index = str1.indexOf("\"");
                str1 = str1.substring(0, index);
                StringTokenizer st = new StringTokenizer(str1, "|");

                index = 0;
                while (st.hasMoreTokens()) {
                    str = st.nextToken();
                    if ("-".equalsIgnoreCase(str)) {
                        button[index].setVisibility(View.GONE);
                    } else {
                        button[index].setText(str);
                    }

                    index++;
                }
            } else {
                // Without BTNTEXT the buttons default to Yes, No and Cancel.
                button[0].setText("Yes");
                button[1].setText("No");
                button[2].setText("Cancel");
            }

            LinearLayout layout = new LinearLayout(WoTemplateActivity.this);
            layout.setOrientation(LinearLayout.VERTICAL);
            TableRow row = new TableRow(WoTemplateActivity.this);
            TextView tv = new TextView(WoTemplateActivity.this);
            tv.setPadding(20, 20, 5, 20);
            tv.setText(Utils.htmlspecialchars_decode_ENT_NOQUOTES(cBoxItem.getText()));
            tv.setTextColor(Color.WHITE);
            // Each button is 120 x 50 dp with weight 0.33, so the three share one row.
            TableRow.LayoutParams params = new TableRow.LayoutParams(Utils.convertDpeqvPix(WoTemplateActivity.this, 120), Utils.convertDpeqvPix(WoTemplateActivity.this, 50), (float) 0.33);
            button[0].setLayoutParams(params);
            button[1].setLayoutParams(params);
            button[2].setLayoutParams(params);
            button[0].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled items are not saved, but the chain still moves on.
                    if (!cBoxItem._disabled) {
                        updateCheckBoxState(cBoxItem._id, "1", _woAuthid);
                    }
                    // On the last item the dialog closes before the saved state is shown. Earlier
                    // items show it first, then open the next dialog.
                    if (ctr == len - 1) {
                        dialog.dismiss();
                        setDialogNull(dialog);
                        showSavedData(cBoxItem._id, "true");
                    } else {
                        showSavedData(cBoxItem._id, "true");
                        dialog.dismiss();
                        dialog.cancel();
                        if (dialog != null) {
                            setDialogNull(dialog);
                            showCheckBoxDialog(ctr + 1);
                        }
                    }
                }
            });
            button[1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!cBoxItem._disabled) {
                        updateCheckBoxState(cBoxItem._id, "0", _woAuthid);
                    }
                    if (ctr == len - 1) {
                        dialog.dismiss();
                        setDialogNull(dialog);
                        showSavedData(cBoxItem._id, "false");
                    } else {
                        showSavedData(cBoxItem._id, "false");
                        dialog.dismiss();
                        dialog.cancel();
                        if (dialog != null) {
                            setDialogNull(dialog);
                            showCheckBoxDialog(ctr + 1);
                        }
                    }
                }
            });
            button[2].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    setDialogNull(dialog);

                }
            });

            layout.addView(tv);
            row.addView(button[0]);
            row.addView(button[1]);
            row.addView(button[2]);
            layout.addView(row);
            lnLayout.addView(layout);
        }

        dialog.show();
    }

    protected void updateCheckBoxState(String checkBoxId, String checked, String woAuthId) {
        WoTemplateCheckBox chkBox = GenericDAO.getCheckBoxState(woAuthId, checkBoxId);
        String guid;
        // Keeping the stored GUID gives a checkbox the same GUID across saves. A new one is made
        // only when no state exists yet.
        if (chkBox != null) {
            guid = chkBox.get_guidTx();
        } else {
            guid = StringUtil.getGuid();
        }

        String sql = "INSERT OR REPLACE INTO WATemplateCheckBoxDetail (GUID_TX,CHECKED,PARENT_ID,TEMPLATE_ID,CHECKBOX_ID,CREATION_USER_ID,CREATION_DT,DIRTY,LOSS_GUID) VALUES (?,?,?,?,?,?,?,?,?)";

        // The loss id fills both PARENT_ID and LOSS_GUID, and DIRTY is set to "1" on every save.
        String[] args = {guid, checked, Utils.getKeyValue("LOSS_ID_KEY"), woAuthId, checkBoxId, SupervisorInfo.supervisor_id, StringUtil.getUTCTime2(), "1",
                Utils.getKeyValue("LOSS_ID_KEY")};
        // Write failures are ignored, and the loss timestamp is updated either way.
        try {
            DBHelper dbHelper = DBInitializer.getDbHelper();
            dbHelper.insertWithArgs(sql, args);
        } catch (Throwable t) {
        }

        Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
    }

    private void revokeSignedTemplate() {
        String sgstr = GenericDAO.getStoreGuid(Utils.getKeyValue("LOSS_ID_KEY"), _woAuthid);
        // An empty store GUID means nothing is stored for this form yet, so DrawActivity is not
        // started.
        if (!StringUtil.isEmpty(sgstr)) {
            Intent ii = new Intent(WoTemplateActivity.this, DrawActivity.class);
            ii.putExtra("fromScreen", _fromScreen);
            ii.putExtra("revoke", true);
            ii.putExtra("html", _html);
            ii.putExtra("woguid", _woAuthid);
            ii.putExtra("signid", "");
            ii.putExtra("signname", "");
            ii.putExtra("completed", false);
            startActivity(ii);
        } else {
            Utils.showToast(WoTemplateActivity.this, "You need to SIGN or SAVE the work authorization form to cancel");
        }
    }

    private void sendMail() {
        Intent ii = new Intent(WoTemplateActivity.this, EmailActivity.class);
        ii.putExtra("woguid", _woAuthid);
        ii.putExtra("manualdata", _manualDataTaken);
        ii.putExtra("signature", _signatureTaken);
        startActivity(ii);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back saves export data and marks the loss changed before leaving. The key is
            // consumed even if this throws, and then the screen stays open.
            try {
                storeDataInExportTab();
                GenericDAO.updateLossChangedStatus("1");
                goBack();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    private void goBack() {
        Utils.changeActivity(WoTemplateActivity.this, FormSelectActivity.class);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void showManualDataEntryDialog(String str1) {
        Intent ii = new Intent(WoTemplateActivity.this, ManualDataActivity.class);
        ii.putExtra("woguid", _woAuthid);
        ii.putExtra("completed", _completed);
        ii.putExtra("html", _tempHtml);
        ii.putExtra("name", _templateNames);
        startActivity(ii);
        // Removes this screen from the back stack once ManualDataActivity starts. The str1
        // parameter is not read.
        finish();
    }

    private void saveManualDataInfo(String key, String value) {
        Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
        ContentValues cv1 = new ContentValues();
        DBHelper dbHelper = DBInitializer.getDbHelper();
        // The first save for a key inserts a row. Later saves change only VALUE and copy every
        // other column from the stored row.
        if (!GenericDAO.isManualDataCreated(_woAuthid, loss.get_loss_nm(), key)) {
            cv1.put("WA_TEMPLATE_DET_ID", StringUtil.getGuid());
            cv1.put("WA_TEMPLATE_ID", _woAuthid);
            cv1.put("JOBNO", loss.get_loss_nm());
            cv1.put("FRANID", loss.get_franid());
            cv1.put("KEYCODE", key);
            cv1.put("VALUE", value);
            cv1.put("ACTIVE", "true");
            cv1.put("WA_TEMPLATE_DET_ID_NB", "");
            cv1.put("CREATED_BY", SupervisorInfo.supervisor_name);
            long millis = Calendar.getInstance().getTimeInMillis();
            cv1.put("CREATION_DT", StringUtil.getCreationOrUpdateDt());
            cv1.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
            // Overwrites the empty WA_TEMPLATE_DET_ID_NB put above with the current time in
            // milliseconds.
            cv1.put("WA_TEMPLATE_DET_ID_NB", "" + millis);
            try {
                dbHelper.insertRow("WORKAUTHORIZATION_TEMPLATE_DETAILS", cv1);
            } catch (Throwable e) {
            }
        } else {
            WoTemplateDetails details = GenericDAO.getTemplateDetails(_woAuthid, loss.get_loss_nm(), key);
            cv1.put("WA_TEMPLATE_DET_ID", details.get_woTemplateDetId());
            cv1.put("WA_TEMPLATE_ID", details.get_woTemplateId());
            cv1.put("JOBNO", details.get_jobNo());
            cv1.put("FRANID", details.get_franId());
            cv1.put("KEYCODE", details.get_keyCode());
            cv1.put("VALUE", value);
            cv1.put("ACTIVE", details.get_active());
            cv1.put("WA_TEMPLATE_DET_ID_NB", details.get_waTemplateDetIdNb());
            cv1.put("CREATED_BY", details.get_createdBy());
            cv1.put("CREATION_DT", details.get_creationDt());
            cv1.put("CREATION_USER_ID", details.get_creationUserId());
            try {
                // Matches rows whose ACTIVE is '1', 'true' in any case, or null.
                dbHelper.performMyRoutine2("WORKAUTHORIZATION_TEMPLATE_DETAILS", cv1, "WA_TEMPLATE_ID=? AND JOBNO=? AND KEYCODE=? and (active='1' or UPPER(active)='TRUE' OR ACTIVE IS NULL)", _woAuthid, loss.get_loss_nm(), key);
            } catch (Throwable t) {
            }
        }

        try {
            // Reloads the web view so the saved value shows in the form.
            initializeWebView(_woAuthid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isSignatureCreated(String typename, String typedesc) {
        String sstr = "";
        sstr = GenericDAO.getWoTypeGuid(typename, typedesc);
        String str1 = GenericDAO.isSignatureExists(sstr);
        // Any non-empty result from isSignatureExists counts as an existing signature.
        if (!StringUtil.isEmpty(str1)) {
            return true;
        } else {
            return false;
        }
    }

}
