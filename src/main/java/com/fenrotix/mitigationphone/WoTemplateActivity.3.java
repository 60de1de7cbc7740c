package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.SignatureType;
import com.fenrotix.mitigationphone.beans.SketchDetails;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.beans.WaPredecessor;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.WorkAuthUtils;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.EntityDecoder;
import com.fenrotix.mitigationphone.util.string.ParsingUtil;
import com.fenrotix.mitigationphone.util.string.StringUtil;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Rewrites a template's HTML with checkbox items, JavaScript helpers and signature images, and
 * stores the filled-in copy.
 */
public class WoTemplateActivity extends Activity implements View.OnClickListener {
    private String _html;
    private String _woAuthid;

    //Store TextArea Value
    ArrayList<String> _textAreaData = new ArrayList<String>();

    //Store TextBoxValue
    ArrayList<String> _textBoxData = new ArrayList<String>();

    //Store RadioButton Value
    ArrayList<String> _radioButtonData = new ArrayList<String>();

    //Store DropDown Value
    ArrayList<String> _dropDownData = new ArrayList<String>();

    //Store Div Value
    ArrayList<String> _divData = new ArrayList<String>();

    /**
     * Set by fillSignatureInfo2, and not the value sent with the signature screen intents.
     */
    private int storeVersionNum;
    public WebView _wView;

    private void createCheckBoxItems() {
        try {
            // Tags are found in an uppercase copy so the match ignores case, while the text cut
            // out comes from _html itself.
            final String _uhtml = _html.trim().toUpperCase();
            int startIndex = 0;
            ArrayList<WACheckBoxItem> items = new ArrayList<WACheckBoxItem>();
            boolean isMore = false;
            do {
                startIndex = _uhtml.indexOf("<INPUT ", startIndex);
                isMore = startIndex >= 0;
                if (isMore) {
                    int endIndex = _uhtml.indexOf(">", startIndex);
                    boolean validHTMLTag = endIndex >= 0;
                    if (validHTMLTag) {
                        String _uRest = _uhtml.substring(endIndex + 1);
                        String _uBlankRemoved = StringUtil.trimLeft(_uRest);
                        // An opening tag followed, after blanks only, by </INPUT> is taken
                        // together with it, so the replacement removes the closing tag too.
                        // Example: for <INPUT x>  </INPUT>, endIndex moves 2 + 8 characters, onto
                        // the final >.
                        boolean handleEscapeTag = _uBlankRemoved.indexOf("</INPUT>") == 0;
                        if (handleEscapeTag) {
                            endIndex += (_uRest.length() - _uBlankRemoved.length()) + ("</INPUT>").length();
                        }

                        String html = _html.substring(startIndex, endIndex + 1);
                        // Every item gets the same loss GUID, which is read again on each pass.
                        Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
                        items.add(new WACheckBoxItem(_woAuthid, loss.get_guid_tx(), false, html));

                        // The next search starts at the end of this tag, so a tag is never
                        // collected twice.
                        startIndex = endIndex;
                    } else {
                        isMore = false;
                    }
                }
            } while (isMore);

            for (WACheckBoxItem item : items) {
                // The captured HTML is quoted so its characters are matched literally, not as a
                // regular expression.
                String pattern = Pattern.quote(item.ActualHTML());
                _html = _html.replaceAll(pattern, item.toString());
            }
        } catch (Throwable e) {
            // A failure while scanning leaves _html unchanged, and one in the replacement loop
            // keeps the replacements already made.
            e.printStackTrace();
        }
    }

    /**
     * Same tag scan as createCheckBoxItems.
     */
    private void createCheckBoxItems1() {
        try {
            final String _uhtml = _html.trim().toUpperCase();
            int startIndex = 0;
            ArrayList<WACheckBoxItem> items = new ArrayList<WACheckBoxItem>();
            boolean isMore = false;
            do {
                startIndex = _uhtml.indexOf("<INPUT ", startIndex);
                isMore = startIndex >= 0;
                if (isMore) {
                    int endIndex = _uhtml.indexOf(">", startIndex);
                    boolean validHTMLTag = endIndex >= 0;
                    if (validHTMLTag) {
                        String _uRest = _uhtml.substring(endIndex + 1);
                        String _uBlankRemoved = StringUtil.trimLeft(_uRest);
                        boolean handleEscapeTag = _uBlankRemoved.indexOf("</INPUT>") == 0;
                        if (handleEscapeTag) {
                            endIndex += (_uRest.length() - _uBlankRemoved.length()) + ("</INPUT>").length();
                        }

                        String html = _html.substring(startIndex, endIndex + 1);
                        Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
                        items.add(new WACheckBoxItem(_woAuthid, loss.get_guid_tx(), false, html));

                        startIndex = endIndex;
                    } else {
                        isMore = false;
                    }
                }
            } while (isMore);

            for (WACheckBoxItem item : items) {
                _html = _html.replaceAll(item.ActualHTML(), item.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Injects the JavaScript helpers bridged to "jb" into the page's script block, or into a new one before </HEAD>.
    private void appendJsFunctions() {
        final String uhtml = _html.toUpperCase();

        int pos = uhtml.indexOf("</SCRIPT>");
        String fhtml, lhtml;
        String zoomIn;
        String zoomOut;
        // With an existing script block, the helpers go just before its closing tag. Otherwise a
        // new script block is added before </HEAD>, which the page must then contain or substring
        // throws.
        if (pos >= 0) {
            fhtml = _html.substring(0, pos);
            lhtml = _html.substring(pos);
            zoomIn = getZoomInPageFunction();
            zoomOut = getZoomOutPageFunction();
            // Both branches inject the same helpers, so a function added to one must be added to
            // the other. The store helpers serialise each control as id|value^, radio buttons as
            // id|1^ or id|0^, and divs that carry data-vis as id|0^ when hidden and id|1^
            // otherwise.
            _html = fhtml + zoomIn + " " + zoomOut + " function chkBoxHandler(x){jb.updateCheckBox(x.id,x.checked)}" +
                    "function showLink(x){var divdata=storeDivData();var txtareadata=storeTextAreaData();var data=storeTextBox();var radiodata=storeRadioButtonData();var dropdowndata=storeDropDownValue();jb.showLink(x,data,radiodata,dropdowndata,txtareadata,divdata);return false;}" +
                    "function saveWoData(){var divdata=storeDivData();var txtareadata=storeTextAreaData();var data=storeTextBox();var radiodata=storeRadioButtonData();var dropdowndata=storeDropDownValue();jb.saveWoData(data,radiodata,dropdowndata,txtareadata,divdata);return false;}" +
                    "function showManualLink(x){var divdata=storeDivData();var txtareadata=storeTextAreaData();var data=storeTextBox();var radiodata=storeRadioButtonData();var dropdowndata=storeDropDownValue();jb.showManualLink(x,data,radiodata,dropdowndata,txtareadata,divdata);return false;}" +
                    "function setData(x){c=document.getElementById(x).value;jb.setData(x,c);return false;} " +
                    "function storeTextAreaData(){var c=document.getElementsByTagName('textarea');var txtareadata='';for(var i=0;i<c.length;i++){var id=c[i].id;var value=c[i].value;txtareadata=txtareadata+id+'|'+value+'^';}return txtareadata;} " +
                    "function storeTextBox(){var cells = document.getElementsByTagName('input');var data='';var value='';for (var i = 0; i < cells.length; i++) {var type=cells[i].type;var id = cells[i].id;if(type=='text'){value=document.getElementById(id).value;data=data+id+\"|\"+value+\"^\";}}return data;} " +
                    "function storeCBoxData(){var cells = document.getElementsByTagName('input');var data='';var value='';for (var i = 0; i < cells.length; i++) {var type=cells[i].type;var id = cells[i].id;if(type=='checkbox'){value=document.getElementById(id).value;data=data+id+\"|\"+value+\"^\";}}return data;} " +
                    "function storeRadioButtonData(){var cells = document.getElementsByTagName('input');var data='';var value='';var prevname='';for (var i = 0; i < cells.length; i++) {if(cells[i].type=='radio'){var name=cells[i].name;var radios=document.getElementsByName(name);for(var x=0;x<radios.length;x++){if(radios[x].checked){var id=radios[x].id;data=data+id+'|1^'}else{var id=radios[x].id;data=data+id+'|0^'}}return data;break;}}}" +
                    "function storeDropDownValue(){var data='';var c=document.getElementsByTagName('select');for(var x=0;x<c.length;x++){var id=c[x].id;var value=document.getElementById(id).value;data=data+id+'|'+value+'^';}return data;} " +
                    "function setValue(id,value){var t=document.getElementById(id).value=value;} " +
                    "function enableControls(x){document.getElementById(x).disabled=false;} " +
                    "function disableControls(x){document.getElementById(x).disabled=true;} " +
                    "function setCheckedTrue(x){document.getElementById(x).checked=true;} " +
                    "function setCheckedFalse(x){document.getElementById(x).checked=false;} " +
                    "function storeDivData(){var data='';var t=document.getElementsByTagName('div');for(var x=0;x<t.length;x++){var divid=document.getElementById(t[x].id);if(divid!=null){var b=divid.getAttribute('data-vis');if(b!=null){var myvar = divid.style.display; if(myvar=='none'){data=data+divid.id+'|'+'0';}else{data=data+divid.id+'|'+'1';}data=data+'^';}}} return data;} " +
                    lhtml;

        } else {
            final String sJsFns = " <Script language=javascript>";
            String txtareadata = "function storeTextAreaData(){var c=document.getElementsByTagName('textarea');var txtareadata='';for(var i=0;i<c.length;i++){var id=c[i].id;var value=c[i].value;txtareadata=txtareadata+id+'|'+value+'^';}return txtareadata;} ";
            String checkbox = "function chkBoxHandler(x){jb.updateCheckBox(x.id,x.checked)}";
            String json = "function showLink(x){var divdata=storeDivData();var txtareadata=storeTextAreaData();var data=storeTextBox();var radiodata=storeRadioButtonData();var dropdowndata=storeDropDownValue();jb.showLink(x,data,radiodata,dropdowndata,txtareadata,divdata);return false;}" +
                    "function saveWoData(){var divdata=storeDivData();var txtareadata=storeTextAreaData();var data=storeTextBox();var radiodata=storeRadioButtonData();var dropdowndata=storeDropDownValue();jb.saveWoData(data,radiodata,dropdowndata,txtareadata,divdata);return false;}" +
                    "function showManualLink(x){var divdata=storeDivData();var txtareadata=storeTextAreaData();var data=storeTextBox();var radiodata=storeRadioButtonData();var dropdowndata=storeDropDownValue();jb.showManualLink(x,data,radiodata,dropdowndata,txtareadata,divdata);return false;}" +
                    "function setData(x){c=document.getElementById(x).value;jb.setData(x,c);return false;} ";
            String textbox = "function storeTextBox(){var cells = document.getElementsByTagName('input');var data='';var value='';for (var i = 0; i < cells.length; i++) {var type=cells[i].type;var id = cells[i].id;if(type=='text'){value=document.getElementById(id).value;data=data+id+\"|\"+value+\"^\";}}return data;} ";
            String checboxdata = "function storeCBoxData(){var cells = document.getElementsByTagName('input');var data='';var value='';for (var i = 0; i < cells.length; i++) {var type=cells[i].type;var id = cells[i].id;if(type=='checkbox'){value=document.getElementById(id).value;data=data+id+\"|\"+value+\"^\";}}return data;} ";
            String radiobutton = "function storeRadioButtonData(){var cells = document.getElementsByTagName('input');var data='';var value='';var prevname='';for (var i = 0; i < cells.length; i++) {if(cells[i].type=='radio'){var name=cells[i].name;var radios=document.getElementsByName(name);for(var x=0;x<radios.length;x++){if(radios[x].checked){var id=radios[x].id;data=data+id+'|1^'}else{var id=radios[x].id;data=data+id+'|0^'}}return data;break;}}}";
            String dropdown = "function storeDropDownValue(){var data='';var c=document.getElementsByTagName('select');for(var x=0;x<c.length;x++){var id=c[x].id;var value=document.getElementById(id).value;data=data+id+'|'+value+'^';}return data;} ";
            String enablecontls = "function setValue(id,value){var t=document.getElementById(id).value=value;} function enableControls(x){document.getElementById(x).disabled=false;} ";
            String disablecontls = "function disableControls(x){document.getElementById(x).disabled=true;}  function setCheckedTrue(x){document.getElementById(x).checked=true;} function setCheckedFalse(x){document.getElementById(x).checked=false;} ";
            String storediv = "function storeDivData(){var data='';var t=document.getElementsByTagName('div');for(var x=0;x<t.length;x++){var divid=document.getElementById(t[x].id);if(divid!=null){var b=divid.getAttribute('data-vis');if(b!=null){var myvar = divid.style.display; if(myvar=='none'){data=data+divid.id+'|'+'0';}else{data=data+divid.id+'|'+'1';}data=data+'^';}}}return data;}";
            String sEndScript = " </Script>";
            pos = uhtml.indexOf("</HEAD>");
            fhtml = _html.substring(0, pos);
            lhtml = _html.substring(pos);
            zoomIn = getZoomInPageFunction();
            zoomOut = getZoomOutPageFunction();
            _html = fhtml + sJsFns + zoomIn + " " + zoomOut + " " + checkbox + json + txtareadata + textbox + checboxdata + radiobutton + dropdown + enablecontls + disablecontls + storediv + sEndScript + lhtml;
        }
    }

    public void fillSignatureInfo2(String cpGuidsPipeSeparated) {
        // signIndex advances only when an image is placed, so numbering stays consecutive over the
        // signatures found.
        int signIndex = 1;
        for (String strCpGuid : GenericDAO.getWoTypeRelGuids(cpGuidsPipeSeparated)) {
            int storeCount = GenericDAO.getStoreCount(_woAuthid);
            // This is recomputed for every GUID from the current store count, while the signature
            // screen intents still pass 1.
            storeVersionNum = storeCount;
            ArrayList<String> storeId = GenericDAO.getStoreIds(_woAuthid, storeCount);
            if (storeId != null && storeId.size() > 0) {
                for (String strStoreId : storeId) {
                    String cpSignGuid = GenericDAO.isSignatureExistsForCp(strCpGuid, strStoreId, storeVersionNum);
                    if (!StringUtil.isEmpty(cpSignGuid)) {
                        String signatureDate = GenericDAO.getSignatureDate(strCpGuid);
                        String signTypeGuid = GenericDAO.getSignatureTypeGuid(strCpGuid);
                        if (!StringUtil.isEmpty(signTypeGuid)) {
                            SignatureType sType = GenericDAO.getSignatureType(signTypeGuid);
                            String striginature = sType.get_signName();
                            String signDate = sType.get_sig_date_value();

                            if (!StringUtil.isEmpty(striginature)) {
                                ArrayList<SketchDetails> sketchDetails = GenericDAO.getSketchDetails(GenericDAO.getSketchNameGuid(cpSignGuid).get_guid_tx());
                                // A signature is placed only when the store has one for this GUID,
                                // its type has a name and its sketch has details.
                                if (sketchDetails != null && sketchDetails.size() > 0) {
                                    replaceImageInHtml(striginature, sketchDetails, signIndex, signatureDate, signDate);
                                    signIndex++;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void showSignatureScreen(Intent intent, String templateId, String templateName, String htmlSource) {
        intent.putExtra("HTMLSOURCE", htmlSource);
        intent.putExtra("storeVersionNum", 1);
        intent.putExtra("html", _html);
        intent.putExtra("woguid", _woAuthid);
        intent.putExtra("signid", templateId);
        intent.putExtra("signname", templateName);
        intent.putExtra("completed", false);
        intent.putStringArrayListExtra("textArea", _textAreaData);
        intent.putStringArrayListExtra("textBox", _textBoxData);
        intent.putStringArrayListExtra("radioData", _radioButtonData);
        intent.putStringArrayListExtra("dropDown", _dropDownData);
        intent.putStringArrayListExtra("divData", _divData);
        ArrayList<String> colTypes = Utils.getFields(_html, "span[id=custompricing]");
        ArrayList<String> colNames = Utils.getHeader(_html, "span[id=custompricing]");
        intent.putStringArrayListExtra("fields", colTypes);
        intent.putStringArrayListExtra("header", colNames);
        // For an electronic consent form the popup receives the filled intent instead of the
        // activity starting directly.
        if (!WorkAuthUtils.isElectronicConsentForm(_woAuthid))
            startActivity(intent);
        else
            showElectronicConsentPopup(intent);
    }

    /**
     * Unlike the overload above, a failure reading the custompricing fields or header leaves that
     * list empty instead of propagating.
     */
    private void showSignatureScreen(Intent intent, String templateId, String templateName) {
        intent.putExtra("storeVersionNum", 1);
        intent.putExtra("html", _html);
        intent.putExtra("woguid", _woAuthid);
        intent.putExtra("signid", templateId);
        intent.putExtra("signname", templateName);
        intent.putExtra("completed", false);
        intent.putStringArrayListExtra("textArea", _textAreaData);
        intent.putStringArrayListExtra("textBox", _textBoxData);
        intent.putStringArrayListExtra("radioData", _radioButtonData);
        intent.putStringArrayListExtra("dropDown", _dropDownData);
        intent.putStringArrayListExtra("divData", _divData);
        ArrayList<String> colcustompricing = new ArrayList<>();
        try {
            colcustompricing = Utils.getFields(_html, "span[id=custompricing]");
        } catch (Exception ep) {
        }

        ArrayList<String> colcustomheader = new ArrayList<>();
        try {
            colcustomheader = Utils.getHeader(_html, "span[id=custompricing]");
        } catch (Exception ep) {
        }
        intent.putStringArrayListExtra("fields", colcustompricing);
        intent.putStringArrayListExtra("header", colcustomheader);
        if (!WorkAuthUtils.isElectronicConsentForm(_woAuthid))
            startActivity(intent);
        else
            showElectronicConsentPopup(intent);
    }

    /**
     * Builds the filled-in HTML for signGuid and writes it, entity-encoded, through the
     * WORKAUTHORIZATION_SAVETEMPLATE_STORE routine. Nothing is written when the template
     * description is empty.
     */
    private void appendDynamicRowsToStore(String signGuid, int signCount, boolean isAck) {
        String templateDesc = GenericDAO.getWoAuthTemplate(_woAuthid).get_wo_template_descr();
        if (!StringUtil.isEmpty(templateDesc)) {
            String dynamicStore = Utils.appendDynamicRowsToStore(templateDesc, _woAuthid);
            dynamicStore = EntityDecoder.hexaCharToHtml(dynamicStore);
            // %26 stands for &, so these are the encoded line-feed and non-breaking-space
            // entities.
            dynamicStore = dynamicStore.replace("%26#xA;", "");
            dynamicStore = dynamicStore.replace("%26nbsp;", " ");
            // Manual data is filled in only for an acknowledgement that is not the first
            // signature.
            if (signCount != 1 && isAck)
                dynamicStore = hideManualDataInfo(dynamicStore, _woAuthid);
            String resultHTML = replaceKeyMaps(dynamicStore);
            resultHTML = WorkAuthUtils.replaceLossProperties(resultHTML);
            resultHTML = WorkAuthUtils.fillFranchiseInfo(resultHTML);
            resultHTML = WorkAuthUtils.setOwnerAddressInfo(resultHTML);
            resultHTML = WorkAuthUtils.setOwnerPhone(resultHTML);
            resultHTML = WorkAuthUtils.fillInsuranceCompanyInfo(resultHTML);
            Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
            resultHTML = replace(resultHTML, "&pound;&pound;Adjuster Name&pound;&pound;", "");
            // Each placeholder is replaced in both forms, the raw pound sign and the &pound;
            // entity.
            resultHTML = replace(resultHTML, "\u00a3\u00a3FranId\u00a3\u00a3", loss.get_franid());
            resultHTML = replace(resultHTML, "&pound;&pound;FranId&pound;&pound;", loss.get_franid());
            resultHTML = replace(resultHTML, "\u00a3\u00a3PAC\u00a3\u00a3", loss.get_pri_acct_cd());
            resultHTML = replace(resultHTML, "&pound;&pound;PAC&pound;&pound;", loss.get_pri_acct_cd());

            try {
                // Hidden sections are made visible in the stored copy. A failure in either step
                // keeps the result of the steps before it, and the save still goes ahead.
                resultHTML = resultHTML.replaceAll("display: none;", "");
                resultHTML = WorkAuthUtils.replaceDynamicProperties(resultHTML);
            } catch (Exception e) {
                e.printStackTrace();
            }

            resultHTML = resultHTML.replace(">", "%26gt;");
            resultHTML = resultHTML.replace("<", "%26lt;");
            // This runs after < and > are encoded, and their output uses %26 rather than &, so
            // they are not encoded twice. Example: <b>& becomes %26lt;b%26gt;%26amp;.
            resultHTML = resultHTML.replace("&", "%26amp;");
            resultHTML = resultHTML.replace("\"", "%26quot;");
            resultHTML = resultHTML.replace("\u00a3", "%26pound;");
            ContentValues values = new ContentValues();
            values.put("GUID_TX", signGuid);
            values.put("PROJECT_ID_TX", Utils.getKeyValue("LOSS_ID_KEY"));
            values.put("TEMPLATE_ID_TX", _woAuthid);
            values.put("TEMPLATE_DESC", resultHTML);
            values.put("ACTIVE", "1");
            values.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
            values.put("TIMESTAMP", StringUtil.getUTCTime2());
            values.put("CREATION_DT", StringUtil.getUTCTime2());
            values.put("TAG", 1);
            values.put("DIRTY", 1);
            // A failed save is only logged, and the caller is not told.
            try {
                DBInitializer.getDbHelper().performMyRoutine2("WORKAUTHORIZATION_SAVETEMPLATE_STORE", values, "GUID_TX=?", signGuid);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces each ##id## manual-data placeholder with the text-box value stored for it. A null
     * or empty id list returns the HTML unchanged.
     */
    public static String hideManualDataInfo(String htmlInfoData, String obj_woAuth_guid_tx) {
        ArrayList<String> manualDataIds = ParsingUtil.GetManualDataList(htmlInfoData);
        if (manualDataIds != null && manualDataIds.size() != 0) {
            for (String obj_manualDataId : manualDataIds) {
                // Backslashes are doubled before each $ gets its backslash. In the other order the
                // backslash added for $ would be doubled too. Example: a\b$5 becomes a\\b\$5,
                // which replaceAll inserts as a\b$5.
                String value = (GenericDAO.getManualDataUsingKey(obj_woAuth_guid_tx, obj_manualDataId, "TB")).replace("\\", "\\\\");
                if (!StringUtil.isEmpty(value)) {
                    if (value.contains("$")) {
                        StringBuilder str = new StringBuilder();
                        int len = value.length();
                        for (int idx = 0; idx < len; idx++) {
                            char ch = value.charAt(idx);
                            if (ch == '$')
                                str.append("\\");
                            str.append(ch);
                        }
                        value = str.toString();
                    }
                    htmlInfoData = htmlInfoData.replaceAll("\\#\\#" + obj_manualDataId + "\\#\\#", value);
                } else {
                    // An empty stored value removes the ##id## placeholder instead of leaving it
                    // in the page.
                    htmlInfoData = htmlInfoData.replaceAll("\\#\\#" + obj_manualDataId + "\\#\\#", "");
                }
            }
        }
        return htmlInfoData;
    }

    private void appendNewRow(final String tag) {
        // WebView calls must run on the UI thread, so the page read is posted there, and the row
        // is saved later, inside the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _wView.evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('html')[0].outerHTML+'</html>'); })();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        Log.d("HTML", s);
                        // evaluateJavascript delivers the result as a JSON string literal, and
                        // unescapeJava undoes its backslash escapes before the markup is encoded.
                        s = StringEscapeUtils.unescapeJava(s);
                        // Angle brackets become %3C and %3E, and &nbsp; becomes %26nbsp;, the same
                        // %26 form that appendDynamicRowsToStore turns back into a space.
                        s = s.replace("<", "%3C");
                        s = s.replace(">", "%3E");
                        s = s.replace("&nbsp;", "%26nbsp;");

                        Utils.saveLastDynamicRow(_woAuthid, s, tag);

                    }
                });
            }
        });
    }

    private boolean isPredecessorFormSigned() {
        WaPredecessor predecessor = GenericDAO.getWaPredecessor(_woAuthid);
        boolean isAllow = true;
        // Without a predecessor the form is always allowed.
        if (predecessor != null) {
            boolean isWaSigned = GenericDAO.isWorkAuthorizationCompleted(predecessor.get_predWaId());
            if (!isWaSigned) {
                Utils.showToast(this, predecessor.get_msg());
                // The message shows whenever the predecessor is unsigned, but it blocks only when
                // the message type is H, in either case.
                isAllow = !"H".equalsIgnoreCase(predecessor.get_msgType());
            }
        }
        return isAllow;
    }

    private boolean saveTextAreaInfo(String data) {
        // "TA" and "TB" are the control type codes, and hideManualDataInfo reads text-box values
        // with the same "TB".
        return saveControlData(_textAreaData, "TA", data);
    }

    private boolean saveTextBoxInfo(String data) {
        return saveControlData(_textBoxData, "TB", data);
    }
}
