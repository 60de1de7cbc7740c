package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.SignatureType;
import com.fenrotix.mitigationphone.beans.SketchDetails;
import com.fenrotix.mitigationphone.beans.SketchName;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.beans.WoTemplateCheckBox;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.DateUtil;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.WorkAuthUtils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.ParsingUtil;
import com.fenrotix.mitigationphone.util.string.StringUtil;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringEscapeUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Shows a work authorization template as HTML, fills its manual-data and signature placeholders,
 * and saves checkbox, dropdown and div states to the local database.
 */
public class WoTemplateActivity extends Activity implements View.OnClickListener {

    private Paint mPaint = new Paint();
    private ArrayList<String> _tempFileNames = new ArrayList<String>();
    private String _woAuthid;
    private String _html;
    private String _tempHtml;
    private Bitmap _bitMap;
    ArrayList<String> _radioButtonData = new ArrayList<String>();
    ArrayList<String> _dropDownData = new ArrayList<String>();
    ArrayList<String> _divData = new ArrayList<String>();
    private int storeVersionNum;
    public WebView _wView;
    /**
     * 1 lets control data be saved after the authorization is completed and triggers a read of the
     * page after each saved entry.
     */
    int visibilityCode = 0;

    private boolean saveRadioButtonInfo(String parseCBData) {
        // Returns false without writing once the work authorization is completed. It also returns
        // false when every entry has an empty value.
        if (GenericDAO.isWorkAuthorizationCompleted(_woAuthid))
            return false;
        boolean isCreated = false;
        for (String val : _radioButtonData) {
            String radioCheckValue = "";
            String radioCheckId = "";
            // Entries are "id|value". Later tokens overwrite the value, so the last one wins.
            StringTokenizer st = new StringTokenizer(val, "|");
            int idx = 0;
            while (st.hasMoreTokens()) {
                if (idx == 0)
                    radioCheckId = st.nextToken();
                else
                    radioCheckValue = st.nextToken();
                idx++;
            }
            if (StringUtil.isEmpty(radioCheckValue))
                continue;
            try {
                if (!StringUtil.isEmpty(radioCheckValue)) {
                    radioCheckValue = StringUtil
                            .forXML(Utils.getEncodingValue(radioCheckValue))
                            .replace("\n", "&#xA;").replace("\r", "&#xD;")
                            .replace("\r\n", "&#xD;&#xA;");
                }
            } catch (Throwable th) {
            }
            WoTemplateCheckBox wTemplateCheckBox = GenericDAO.getCheckBoxState(
                    _woAuthid, radioCheckId);
            String guid_tx;
            // Reusing the stored GUID keeps the row's GUID stable across saves; a new one is made
            // only for a checkbox with no row yet.
            if (wTemplateCheckBox != null)
                guid_tx = wTemplateCheckBox.get_guidTx();
            else
                guid_tx = StringUtil.getGuid();
            try {
                createCheckBoxRecord(guid_tx, radioCheckValue, radioCheckId);
                isCreated = true;
            } catch (Throwable th) {
                // a failed record resets the result
                isCreated = false;
            }

        }
        return isCreated;
    }

    private void createCheckBoxRecord(String guid_tx, String val, String radioCheckId) {
        // Argument order follows the column list. The loss id fills both PARENT_ID and LOSS_GUID,
        // and DIRTY is "1".
        String[] whereArgs = {guid_tx, val, Utils.getKeyValue("LOSS_ID_KEY"), _woAuthid, radioCheckId,
                SupervisorInfo.supervisor_id, StringUtil.getUTCTime2(), "1", Utils.getKeyValue("LOSS_ID_KEY")};
        try {
            DBInitializer
                    .getDbHelper()
                    .insertWithArgs(
                            "INSERT OR REPLACE INTO WATemplateCheckBoxDetail (GUID_TX,CHECKED,PARENT_ID,TEMPLATE_ID,CHECKBOX_ID,CREATION_USER_ID,CREATION_DT,DIRTY,LOSS_GUID) VALUES (?,?,?,?,?,?,?,?,?)",
                            whereArgs);

            // Inside the try, so the loss timestamp moves only when the insert does not throw; all
            // failures are swallowed.
            Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
        } catch (Throwable th) {

        }
    }

    private boolean saveDropDownData(String formId) {
        return saveControlData(_dropDownData, "DPD", formId);
    }

    private boolean saveDivData(String formId) {
        return saveControlData(_divData, "VIS", formId);
    }

    private boolean saveControlData(ArrayList<String> controlData, String keyType, String formId) {
        // A completed authorization accepts no further control data unless the visibilityCode
        // field is 1.
        if (GenericDAO.isWorkAuthorizationCompleted(_woAuthid) && (visibilityCode == 0))
            return false;

        StringTokenizer st;
        boolean isCreated = false;
        Loss l = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");

        for (String val : controlData) {
            String controlCode = "";
            String controlValue = "";
            // Entries are "code|value". Any token after the first overwrites the value, so "a|b|c"
            // keeps c, and an entry without "|" saves an empty value.
            st = new StringTokenizer(val, "|");
            int i = 0;

            while (st.hasMoreTokens()) {
                if (i == 0)
                    controlCode = st.nextToken();
                else
                    controlValue = st.nextToken();

                i++;
            }
            try {
                if (!StringUtil.isEmpty(controlValue)) {
                    controlValue = StringUtil
                            .forXML(Utils.getEncodingValue(controlValue))
                            .replace("\n", "&#xA;").replace("\r", "&#xD;")
                            .replace("\r\n", "&#xD;&#xA;");
                }
            } catch (Throwable th) {
            }

            // An existing row for this template, job, code and type is updated in place; otherwise
            // a new row is inserted.
            if (!GenericDAO.isControDataCreated(_woAuthid, l.get_loss_nm(),
                    controlCode, keyType)) {
                String storeGuid = GenericDAO.getStoreGuid(
                        Utils.getKeyValue("LOSS_ID_KEY"), _woAuthid, 1);
                ContentValues values = new ContentValues();
                values.put("WA_TEMPLATE_DET_ID", StringUtil.getGuid());
                values.put("WA_TEMPLATE_ID", _woAuthid);
                values.put("JOBNO", l.get_loss_nm());
                values.put("FRANID", l.get_franid());

                // Only in visibility mode 1 and for keyType TB are codes ending in CNTL, in any
                // case, stored upper-cased.
                if (visibilityCode == 1 && "TB".equalsIgnoreCase(keyType) && controlCode.toUpperCase().endsWith("CNTL"))
                    controlCode = controlCode.toUpperCase();

                values.put("KEYCODE", controlCode);
                try {
                    if (!StringUtil.isEmpty(controlValue))
                        controlValue = StringUtil
                                .forXML(Utils.getEncodingValue(controlValue))
                                .replace("\n", "&#xA;").replace("\r", "&#xD;")
                                .replace("\r\n", "&#xD;&#xA;");
                } catch (Throwable th) {
                }
                values.put("VALUE", controlValue);
                values.put("ACTIVE", "true");
                // Creation time in epoch milliseconds, stored as text.
                values.put("WA_TEMPLATE_DET_ID_NB",
                        "" + Calendar.getInstance().getTimeInMillis());
                values.put("CREATED_BY", SupervisorInfo.supervisor_name);
                values.put("CREATION_DT", StringUtil.getUTCTime2());
                values.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
                values.put("WO_STORE_ID_TX", storeGuid);
                values.put("KEYTYPE", keyType);
                values.put("DIRTY", 1);
                try {
                    DBInitializer.getDbHelper().insertRow(
                            "WORKAUTHORIZATION_TEMPLATE_DETAILS", values);
                } catch (Throwable th) {
                }
            } else {
                ContentValues cv = new ContentValues();
                cv.put("KEYCODE", controlCode);
                cv.put("KEYTYPE", keyType);
                cv.put("DIRTY", 1);
                try {
                    if (!StringUtil.isEmpty(controlValue))
                        controlValue = StringUtil.forXML(controlValue
                                .replaceAll("%26", "&amp;"));
                } catch (Throwable th) {
                }
                cv.put("VALUE", controlValue);
                // The update matches on template, job and keycode only, not keytype.
                String whereClause = "WA_TEMPLATE_ID=? AND JOBNO=? and keycode=?";
                try {
                    DBInitializer.getDbHelper().performMyRoutine2(
                            "WORKAUTHORIZATION_TEMPLATE_DETAILS", cv, whereClause,
                            _woAuthid, l.get_loss_nm(), controlCode);
                } catch (Throwable th) {
                }
            }

            if ("DPD".equalsIgnoreCase(keyType))
                updateDivStatus();

            // With visibilityCode 1, each saved entry queues one read of the live page's outer
            // HTML on the UI thread. The callback runs asynchronously.
            if (visibilityCode == 1) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        _wView.evaluateJavascript(
                                "(function() { return ('<html>'+document.getElementsByTagName('html')[0].outerHTML+'</html>'); })();",
                                new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String data) {
                                        // data variable contains the OuterHTML
                                        Log.d("HTML", data); // It has escape characters
                                        // (\<char>) before every double quote (")
                                        getDynRowsToSave(data);

                                    }
                                });
                    }
                });

            }
            // Set for every entry processed, whatever the writes did. False comes back only for an
            // empty list or the early return.
            isCreated = true;
        }
        return isCreated;
    }

    /**
     * Parses _html and prints each div. The parsed document is not written back, so _html is
     * unchanged.
     */
    private void updateDivStatus() {
        //get all divs from html file
        org.jsoup.nodes.Document htmlFIle = Jsoup.parse(_html);
        Elements divElements = htmlFIle.getElementsByTag("div");
        for (Element div : divElements) {
            System.out.println(div.toString());
            div.attr("id");
        }
    }

    private String getDynRowsToSave(String data) {
        // evaluateJavascript hands back the result as a JSON string literal with its quotes
        // escaped; unescapeJava undoes the backslash escapes.
        data = StringEscapeUtils.unescapeJava(data);
        String tmpData = data.toUpperCase();
        Log.d("Data", data);
        int bodyStartIdx = tmpData.indexOf("<BODY>");
        // 7 is the length of "</BODY>", so the closing tag stays in the slice. Both indices come
        // from the upper-cased copy, so the tags match in any case while the slice keeps the
        // original text. If "<BODY>" without attributes or "</BODY>" is absent, substring throws.
        int bodyEndidx = tmpData.indexOf("</BODY>") + 7;
        data = data.substring(bodyStartIdx, bodyEndidx);
        // Markup is percent-encoded: "<p>&nbsp;</p>" becomes "%3Cp%3E%26nbsp;%3C/p%3E".
        data = data.replace("<", "%3C").replace(">", "%3E").replace("&nbsp;", "%26nbsp;");
        Log.d("data", data);
        return data;
    }


    private void showNextDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("Are you sure you want to continue without signing electronically? All documentation will have to be signed physically from this point on.");
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

                // Yes locks the template before leaving; No just closes the dialog.
                lockTemplate();

                goBack();
            }
        });
        alert.setNegativeButton("No", null);
        alert.show();
    }

    private void lockTemplate() {
        WorkAuthUtils.lockTemplate();
    }

    /**
     * Inserts a checkbox row when none exists for this template and id, otherwise updates CHECKED
     * on the existing row. The loss timestamp is bumped either way, even if the write failed.
     */
    private void storeDataInCheckBoxTable(String id, String val, String dateCompleted) {
        WoTemplateCheckBox wTemplate = GenericDAO.getCheckBoxState(_woAuthid,
                id);
        String storeId = GenericDAO.getStoreGuid(
                Utils.getKeyValue("LOSS_ID_KEY"), _woAuthid);

        if (wTemplate == null) {
            ContentValues values = new ContentValues();
            values.put("GUID_TX", StringUtil.getGuid());
            values.put("CHECKBOX_ID", id);
            values.put("TEMPLATE_ID", _woAuthid);
            values.put("PARENT_ID", Utils.getKeyValue("LOSS_ID_KEY"));
            values.put("PARENT_TYPE", "LOSS");
            values.put("CHECKED", val);
            values.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
            values.put("CREATION_DT", dateCompleted);
            values.put("UPDATE_USER_ID", SupervisorInfo.supervisor_id);
            values.put("UPDATE_DT", dateCompleted);
            values.put("ACTIVE", "1");
            values.put("WO_STORE_ID_TX", storeId);
            values.put("DIRTY", 1);
            values.put("LOSS_GUID", Utils.getKeyValue("LOSS_ID_KEY"));


            try {
                DBInitializer.getDbHelper().insertRow("WATemplateCheckBoxDetail", values);
            } catch (Throwable th) {
            }
        } else {
            // quotes in the value are doubled so it stays inside the SQL literal
            String safeVal = val == null ? null : val.replace("'", "''");
            StringBuilder sb = new StringBuilder(
                    "UPDATE WATemplateCheckBoxDetail");
            sb.append(" SET CHECKED='" + safeVal + "',DIRTY=1,LOSS_GUID='" + Utils.getKeyValue("LOSS_ID_KEY") + "'");
            sb.append(" WHERE PARENT_ID=? AND TEMPLATE_ID=? AND CHECKBOX_ID=?");
            DBHelper dbHelper = DBInitializer.getDbHelper();

            try {
                dbHelper.performFun2(sb.toString(),
                        Utils.getKeyValue("LOSS_ID_KEY"), _woAuthid, id);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
    }

    private void fillManualDataInfo(String formNumber) {
        HashMap<String, String> hMap = GenericDAO
                .getDataForManualDataColumn(_woAuthid);

        Iterator iter = hMap.keySet().iterator();
        String key = null;
        // Shadows the field of the same name for the rest of this method.
        int visibilityCode = GenericDAO.getWoTypeCtlVisibilityCode(_woAuthid);
        boolean readOnly = GenericDAO
                .isFormEmailed(formNumber, Utils.getKeyValue("LOSS_ID_KEY"));
        // Snapshot of the page before any placeholder is filled.
        _tempHtml = _html;
        while (iter.hasNext()) {
            key = iter.next().toString();
            String value = hMap.get(key);

            // FALSE, 0 and empty values leave the placeholder for the second loop to handle.
            if ("FALSE".equalsIgnoreCase(value) || "0".equalsIgnoreCase(value))
                continue;
            if (StringUtil.isEmpty(value))
                continue;
            try {
                // Keys go into both the pattern and the replacement unquoted, so they are expected
                // to hold no regex or replacement metacharacters.
                if (_html.indexOf("##" + key) < 0)
                    continue;

                value = value.replace("%2B", "+");
                value = sanitizeMarkup(value);
                // replaceAll reads a backslash or $ in its replacement as an escape or group
                // reference, so both are escaped here. A value "$5\x" goes in as "\$5\\x" and
                // lands in the page as "$5\x".
                value = value.replace("\\", "\\\\");
                if (value.contains("$")) {
                    StringBuilder sb = new StringBuilder();
                    int len = value.length();
                    char ch;
                    for (int i = 0; i < len; i++) {
                        ch = value.charAt(i);
                        if (ch == '$')
                            sb.append("\\");
                        sb.append(ch);
                    }
                    value = sb.toString();
                }

                // This method's local visibilityCode decides the link, not the field. Only an
                // emailed form with code 0 gets an inert link; every other case opens
                // showManualLink for the key.
                if (readOnly && visibilityCode == 0)
                    _html = _html
                            .replaceAll(
                                    "##" + key + "##",
                                    "<a href='#' onClick=\"return false;\">"
                                            + value + "</a>");
                else
                    _html = _html
                            .replaceAll(
                                    "##" + key + "##",
                                    "<a href='#' onClick=\"return showManualLink('"
                                            + key + "')\">" + value + "</a>");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        ArrayList<String> manualDataList = ParsingUtil.GetManualDataList(_html);
        for (String manualKey : manualDataList) {
            // Placeholders still in the page after the loop above keep their ##key## text, wrapped
            // in the same kind of link. "\\#\\#" in the replacement yields a literal "##".
            if (readOnly && visibilityCode == 0)
                _html = _html
                        .replaceAll(
                                "\\#\\#" + manualKey + "\\#\\#",
                                "<a href='#' onClick=\"return false;\">\\#\\#"
                                        + manualKey + "\\#\\#" + "</a>");
            else
                _html = _html
                        .replaceAll(
                                "\\#\\#" + manualKey + "\\#\\#",
                                "<a href='#' onClick=\"return showManualLink('"
                                        + manualKey + "')\">\\#\\#"
                                        + manualKey + "\\#\\#" + "</a>");
        }
    }

    private void hideManualDataInfo(String formNumber) {
        ArrayList<String> manualDataList = ParsingUtil.GetManualDataList(_html);
        if (manualDataList == null || manualDataList.size() == 0)
            return;
        for (String key : manualDataList) {
            String data = GenericDAO.getManualDataUsingKey(_woAuthid, key);
            if (!StringUtil.isEmpty(data)) {
                data = sanitizeMarkup(data);
                // Only a leading $ is escaped, so replaceAll doesn't read it as a group reference.
                if (data.startsWith("$"))
                    data = "\\" + data;

                _html = _html
                        .replaceAll("\\#\\#" + key + "\\#\\#", data);
            } else
                _html = _html
                        .replaceAll("\\#\\#" + key + "\\#\\#", "");
        }
    }

    /**
     * Removes script-capable elements, on* handler attributes and javascript:/vbscript: URLs from
     * a fragment before it is pasted into the template.
     */
    private static String sanitizeMarkup(String value) {
        org.jsoup.nodes.Document doc = Jsoup.parseBodyFragment(value);
        // Pretty printing off keeps the fragment's whitespace as given instead of adding
        // indentation and newlines.
        doc.outputSettings().prettyPrint(false);
        doc.select("script,iframe,frame,frameset,object,embed,applet,link,meta,base").remove();
        for (Element el : doc.body().getAllElements()) {
            // asList returns its own list, so removing attributes from el inside the loop leaves
            // the iteration intact.
            for (Attribute attr : el.attributes().asList()) {
                String name = attr.getKey().toLowerCase(Locale.ENGLISH);
                // Whitespace is stripped and case folded before the prefix check, so "Java
                // Script:alert" is matched as "javascript:alert". Locale.ENGLISH keeps "I" from
                // lowercasing to a dotless i under a Turkish default locale, which would miss
                // "JAVASCRIPT:".
                String attrValue = attr.getValue().replaceAll("\\s", "").toLowerCase(Locale.ENGLISH);
                if (name.startsWith("on") || attrValue.startsWith("javascript:")
                        || attrValue.startsWith("vbscript:"))
                    el.removeAttr(attr.getKey());
            }
        }
        // Only the body's inner markup is returned, without the html and body wrapper that
        // parseBodyFragment adds.
        return doc.body().html();
    }

    private void fillSignatureInfo() {
        ArrayList<String> woTemplateRelGuids = GenericDAO
                .getWoTypeRelGuids(_woAuthid);
        String guid;
        SketchName sketchName;
        ArrayList<SketchDetails> skDetails;
        String sketchId;
        int sigIdx = 1;
        // sigIdx advances only when a signature is drawn, so temp file numbers stay consecutive
        // (temp1, temp2, ...) however many GUIDs are skipped.
        for (int i = 0, size = woTemplateRelGuids.size(); i < size; i++) {
            guid = woTemplateRelGuids.get(i);
            storeVersionNum = GenericDAO
                    .getStoreCount(_woAuthid);
            String storeGuid = GenericDAO
                    .getStoreId1(_woAuthid, storeVersionNum);
            sketchId = GenericDAO.isSignatureExistsForCp(guid, storeGuid, storeVersionNum);
            // A signature is drawn only when the sketch id, signature type GUID, signature name
            // and stroke list are all non-empty.
            if (!StringUtil.isEmpty(sketchId)) {
                String dateStr = "";
                String dateGuid = "";
                dateStr = GenericDAO.getSignatureDate(guid);
                dateGuid = GenericDAO.getSignatureTypeGuid(guid);
                String printDateValue = "";
                String signatureName = "";
                SignatureType signatureType = null;
                if (!StringUtil.isEmpty(dateGuid)) {
                    signatureType = GenericDAO.getSignatureType(dateGuid);
                    signatureName = signatureType.get_signName();
                    printDateValue = signatureType.get_sig_date_value();
                    if (!StringUtil.isEmpty(signatureName)) {
                        sketchName = GenericDAO.getSketchNameGuid(sketchId);
                        // Ends up holding the last sketch name looked up in this loop.
                        CachedInfo._sketchName = sketchName.get_sketch_name();
                        skDetails = GenericDAO
                                .getSketchDetails(sketchName.get_guid_tx());
                        if (skDetails != null && skDetails.size() > 0) {
                            replaceImageInHtml(signatureName, skDetails,
                                    sigIdx, dateStr, printDateValue);
                            sigIdx++;
                        }
                    }
                }
            }
        }
    }

    private void replaceImageInHtml(String signatureName,
                                    ArrayList<SketchDetails> skDetails, int sigIdx, String dateStr, String printDate) {
        configPaint();
        DisplayMetrics mMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mMetrics);

        int width = (mMetrics.widthPixels);
        int height = mMetrics.heightPixels;
        // Width and height are swapped, so on a 1080x1920 display the canvas is 1920x1080.
        int tempIndex = width;
        width = height;
        height = tempIndex;

        _bitMap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(_bitMap);
        Path path = new Path();

        float[] points;
        int size = skDetails.size();
        SketchDetails details;
        // Each stroke is a separate subpath: moveTo the first x,y pair, then lineTo the rest. A
        // trailing odd value is ignored. Each stroke needs at least one pair.
        for (int i = 0; i < size; i++) {
            details = skDetails.get(i);
            points = convertToFloat(details.get_points());
            path.moveTo(points[0], points[1]);
            for (int j = 2; j < points.length - 1; j += 2)
                path.lineTo(points[j], points[j + 1]);
        }
        c.drawPath(path, mPaint);

        Paint thickPaint = new Paint();
        thickPaint.setAntiAlias(true);
        thickPaint.setDither(true);
        thickPaint.setColor(Color.BLACK);
        thickPaint.setStyle(Paint.Style.STROKE);
        thickPaint.setStrokeJoin(Paint.Join.ROUND);
        thickPaint.setStrokeCap(Paint.Cap.ROUND);
        thickPaint.setStrokeWidth(1);

        // Both factors reduce to 0.25, so a 1920x1080 canvas is saved as 480x270, and the img tag
        // gets those sizes.
        float scaleWidth = _bitMap.getWidth() / 4.0F / _bitMap.getWidth();
        float scaleHeight = _bitMap.getHeight() / 4.0F / _bitMap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        _bitMap = Bitmap.createBitmap(_bitMap, 0, 0, _bitMap.getWidth(), _bitMap.getHeight(), matrix, true);
        try {
            String name = "/temp" + sigIdx + ".jpg";
            String filePath = Environment.getExternalStorageDirectory() + name;
            FileOutputStream fout = new FileOutputStream(filePath);
            boolean val = _bitMap.compress(Bitmap.CompressFormat.PNG, 100, fout);
            System.out.println(val);
            fout.flush();
            fout.close();
            String replaceUrl = "file://" + Environment.getExternalStorageDirectory()
                    + name;
            _tempFileNames.add(replaceUrl);

            // Replaces the whole showLink anchor around **name** with the image. The parentheses
            // and asterisks are escaped because this is a regex.
            _html = _html
                    .replaceAll(
                            "<a href='#' onClick=\"return showLink\\('"
                                    + signatureName
                                    + "'\\)\">\\*\\*"
                                    + signatureName + "\\*\\*</a>",
                            "<img src='" + replaceUrl + "' height='"
                                    + _bitMap.getHeight() + "' width='"
                                    + _bitMap.getWidth() + "'>");
            String convertedDate = "";
            try {
                if (!StringUtil.isEmpty(dateStr)) {
                    convertedDate = DateUtil
                            .formatTo12HoursHideSeconds2(DateUtil
                                    .convertToDate(dateStr));
                }
            } catch (Throwable th) {
            }
            // The @@printDate@@ placeholder gets the formatted signature date, or empty when the
            // date is missing or fails to convert.
            _html = _html.replaceAll("@@" + printDate + "@@", convertedDate);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void replaceImageInHtml(String signatureName, String filePath,
                                    String dateValue, String dateStrId) {
        String modifiedDate = "";
        // Dashes become slashes and every T becomes a space before parsing; yyyy-MM-ddTHH:mm:ss
        // turns into yyyy/MM/dd HH:mm:ss.
        dateValue = dateValue.replaceAll("-", "/");
        dateValue = dateValue.replaceAll("T", " ");
        modifiedDate = StringUtil.formatDateForDateOnly(StringUtil
                .parseStringDate(dateValue));
        _html = _html.replaceAll("@@" + dateStrId + "@@", modifiedDate);
        String replaceUrl = "file://" + filePath;

        // This variant matches the bare **name** marker and always sizes the image 100 by 100.
        _html = _html.replaceAll("\\*\\*" + signatureName + "\\*\\*",
                "<img src='" + replaceUrl + "' height='100' width='100'>");
    }

    /**
     * Stroke settings for signature paths: 3 px black, round joins and caps.
     */
    private void configPaint() {

        this.mPaint.setAntiAlias(true);
        this.mPaint.setDither(true);
        this.mPaint.setColor(Color.BLACK);
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setStrokeJoin(Paint.Join.ROUND);
        this.mPaint.setStrokeCap(Paint.Cap.ROUND);
        this.mPaint.setStrokeWidth(3);
    }

    /**
     * Input is $-separated groups of comma-separated numbers, joined into one comma list, so
     * "1,2$3,4" gives [1, 2, 3, 4].
     */
    private float[] convertToFloat(String strPoint) {
        StringTokenizer st = new StringTokenizer(strPoint, "$");

        StringBuilder strB = new StringBuilder();
        String temp;

        while (st.hasMoreTokens()) {
            strB.append(st.nextToken());
            strB.append(",");
        }

        strPoint = strB.toString();
        // Drops the trailing comma. An empty input leaves nothing to drop and substring throws.
        strPoint = strPoint.substring(0, strPoint.length() - 1);
        st = new StringTokenizer(strPoint, ",");

        float[] fPoints = new float[st.countTokens()];

        int idx = 0;
        while (st.hasMoreTokens()) {

            temp = st.nextToken();
            fPoints[idx] = Float.parseFloat(temp);
            idx++;
        }
        return fPoints;
    }
}
