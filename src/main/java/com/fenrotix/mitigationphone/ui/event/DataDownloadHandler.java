/*
 * Downloads the app's reference data from one service URL in a background task and stores it
 * locally, while a blocking progress dialog shows which step is running. doInBackground walks
 * request codes 0 to 16 in order, and a switch picks each code's step. Each step builds a GET
 * query from a header, body and footer, fetches the reply, and passes it to a JSON parser, a DOM
 * parser or a ParsingUtil SAX handler that writes to the database. When the task was built with
 * the assigned-loss flag, it then fetches assigned losses and records the server's download date.
 * All requests read the signed-in user's fields from SupervisorInfo, and every step catches its
 * own failures so later steps still run.
 */
package com.fenrotix.mitigationphone.ui.event;

import android.app.Activity;
import android.content.ContentValues;
import android.os.AsyncTask;

import com.fenrotix.mitigationphone.DownloadNotificationActivity;
import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.ui.ProgressScreenDialog;
import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.PermissionUtils;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.http.HttpUtils;
import com.fenrotix.mitigationphone.util.string.EntityDecoder;
import com.fenrotix.mitigationphone.util.string.JSonParsingUtil;
import com.fenrotix.mitigationphone.util.string.ModuleSubscriptionDetailParser;
import com.fenrotix.mitigationphone.util.string.ParsingUtil;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Download data asynchronously.
 */
public class DataDownloadHandler extends AsyncTask<String, Integer, String> {

    /**
     * Reset to the bare service URL at the top of each loop pass, then extended with "?" and a
     * query. Steps that make a second request reset it again first, because by then it already
     * carries the earlier query.
     */
    private String _url = Constants.SERIVCE_URL;
    /**
     * Created in onPreExecute, retitled by each step in doInBackground, and dismissed in
     * onPostExecute. The background steps rely on AsyncTask having run onPreExecute first.
     */
    private ProgressScreenDialog _dialog;
    /**
     * Used as the context for JSON parsing, permission storage and URL headers. onPostExecute
     * finishes it when it is a DownloadNotificationActivity.
     */
    private Activity _act;
    /**
     * Set only by the two-argument constructor and false otherwise. When true, one extra
     * assigned-loss request runs after the main loop.
     */
    private boolean _downloadAssgnedLoss;
    /**
     * Codes 0 to 16 double as the loop index in doInBackground. The same values pick the action
     * name in getHeader and the body and footer in getQueryString.
     */
    private static final int WORKAUTH = 0;
    private static final int WALLMATERIALS = 1;
    private static final int PRICELIST = 2;
    private static final int DEHU = 3;
    private static final int LOSSADJUSTMENT = 4;
    private static final int INSCOMPANY = 5;
    private static final int TYPELIST = 6;
    private static final int FRANLIST = 7;
    private static final int NTSMACRO = 8;
    private static final int EQUIPMENTS = 9;
    private static final int SMARTFORMS = 10;
    private static final int ALL_EQUIPMENTS = 11;
    private static final int RULES = 12;
    private static final int MACROS = 13;
    private static final int WORKSHEET = 14;
    private static final int CUSTOM_PRLIST = 15;
    private static final int WORKFLOW = 16;
    private static final int PICTAGS = 17;
    /**
     * Outside the loop's range, so it is requested only by the block after the loop, when
     * _downloadAssgnedLoss is set.
     */
    private static final int ASSIGNED_LOSS = 18;
    /**
     * These two codes never match a loop index. PICKLISTITEMS is requested from inside the
     * TYPELIST step, and both values only choose branches in getQueryString and getHeader.
     */
    private static final int PICKLISTITEMS = 5557;
    private static final int LINEITEMCATEGORY = 5558;

    /**
     * Leaves _downloadAssgnedLoss false, so the task downloads reference data but not assigned
     * losses.
     */
    public DataDownloadHandler(Activity act) {
        _act = act;
    }

    /**
     * The flag decides whether doInBackground ends with the assigned-loss request and the
     * download-date update.
     */
    public DataDownloadHandler(Activity act, boolean downloadAssignLoss) {
        _act = act;
        _downloadAssgnedLoss = downloadAssignLoss;
    }

    @Override
    public void onPreExecute() {
        _dialog = new ProgressScreenDialog(_act, "Downloading..");
        _dialog.show();
        _dialog.setCanceledOnTouchOutside(false);
        _dialog.setCancelable(false);
    }

    @Override
    public String doInBackground(String... v) {
        String resp = "";
        ParsingUtil util = new ParsingUtil();

        // Runs indexes 0 through 16. The order matters where steps clear tables before refilling
        // them: the TYPELIST, RULES and WORKFLOW steps each delete rows before their parse.
        for (int i = 0; i < 17; i++) {

            // Clears the previous pass's query, so each case appends exactly one "?" to the base
            // URL.
            _url = Constants.SERIVCE_URL;
            switch (i) {
                case WORKAUTH:
                    try {
                        _dialog.setTitleMessage("Downloading Templates");
                        // The body comes from StringUtil's work-authorization XML, and the footer
                        // is "bb", since WORKAUTH is not in getQueryString's JSON list.
                        _url = _url + "?" + getQueryString(WORKAUTH);
                        resp = HttpUtils.getHttpGetResponse(_url);
                        // Turns the percent-escaped <, > and & back into characters before the
                        // reply is handed on. For example, %3Cx%3E becomes <x>.
                        resp = resp.replaceAll("%3C", "<").replaceAll("%3E", ">").replaceAll("%26", "&");
                        resp = EntityDecoder.encodeCharsToHexaChars(resp);
                        util.parseWoAuthData(resp);
                        try {
                            // Nested so that a failure in this follow-up update doesn't skip the
                            // work-authorization parse that has already finished.
                            Utils.updateReqCbField();
                        } catch (Throwable th) { /*do nothing*/ }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;
                case WALLMATERIALS:
                    try {
                        // The footer is "json" for this code. The literal 1 passed to
                        // parseJsonData equals WALLMATERIALS.
                        _url = _url + "?" + getQueryString(WALLMATERIALS);
                        _dialog.setTitleMessage("Downloading Wall materials");
                        resp = HttpUtils.getHttpGetResponse(_url);
                        new JSonParsingUtil().parseJsonData(_act, resp, 1);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;
                case PRICELIST:
                    try {
                        // Makes two requests: the price list, then the custom price list under the
                        // CUSTOM_PRLIST code. Both replies go to JSON parsing. If the first
                        // request throws, the custom list in this step is skipped.
                        _url = _url + "?" + getQueryString(PRICELIST);
                        _dialog.setTitleMessage("Downloading Price list");
                        resp = HttpUtils.getHttpGetResponse(_url);
                        new JSonParsingUtil().parseJsonData(_act, resp, PRICELIST);
                        // _url still holds the price-list query here, so it is reset before the
                        // custom price-list query is appended.
                        _url = Constants.SERIVCE_URL;
                        _url = _url + "?" + getQueryString(CUSTOM_PRLIST);
                        _dialog.setTitleMessage("Downloading Custom Price List");
                        String custList = HttpUtils.getHttpGetResponse(_url);
                        new JSonParsingUtil().parseJsonData(_act,
                                custList, CUSTOM_PRLIST);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;
                // No request is made for this code, although getQueryString and getHeader still
                // have branches for it.
                case DEHU:
                    break;
                case LOSSADJUSTMENT:
                    try {

                        _dialog.setTitleMessage("Downloading Loss Adjustment");
                        // The title is set twice, and the second, shorter text is the one shown
                        // during the request.
                        _url = _url + "?" + getQueryString(LOSSADJUSTMENT);
                        _dialog.setTitleMessage("Loss Adjustments");
                        resp = HttpUtils.getHttpGetResponse(_url);
                        new JSonParsingUtil().parseJsonData(_act, resp, LOSSADJUSTMENT);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;
                case INSCOMPANY:
                    try {
                        _dialog.setTitleMessage("Downloading Insurance Company");
                        // getQueryString gives no body for this code and uses the "json" footer,
                        // and the reply is parsed as JSON under the INSCOMPANY code.
                        _url = _url + "?" + getQueryString(INSCOMPANY);
                        resp = HttpUtils.getHttpGetResponse(_url);
                        new JSonParsingUtil().parseJsonData(_act, resp, INSCOMPANY);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;
                case TYPELIST:
                    // This step chains four downloads: type list, picture tags, pick-list items,
                    // and the equipment master list. The pick-list and master-list requests sit
                    // outside the first try, so they still run if the type list fails.
                    _dialog.setTitleMessage("Downloading Type List");
                    try {
                        _dialog.setTitleMessage("Type list");
                        _url = _url + "?" + getQueryString(TYPELIST);
                        resp = HttpUtils.getHttpGetResponse(_url);
                        ParsingUtil parser = new ParsingUtil();
                        parser.parseTypeList(resp);
                        //picture tag
                        _url = Constants.SERIVCE_URL;
                        _url = _url + "?" + getQueryStringForPictureTags();
                        // The picture-tag request has its own catch, so a failure here doesn't
                        // abandon the rest of the outer try.
                        try {
                            resp = HttpUtils.getHttpGetResponse(_url);
                            parser.parsePicTagTypes(resp);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    //picklistitem category
                    _url = Constants.SERIVCE_URL;
                    // The PICKLISTITEMS query carries the stored assigned-loss download date as
                    // its body and the last PICKLIST download date as its footer (see
                    // getQueryString).
                    _url = _url + "?" + getQueryString(PICKLISTITEMS);

                    try {
                        resp = HttpUtils.getHttpGetResponse(_url);
                        // The reply is parsed only when it is non-empty and passes the
                        // server-validity check. An empty or rejected reply leaves the stored
                        // pick-list items as they are.
                        if (!StringUtil.isEmpty(resp) && HttpUtils.isValidResponseFromServer(resp)) {
                            util = new ParsingUtil();
                            util.parsePickListItems(resp);
                            try {
                                // Records the reply's download date under the PICKLIST key.
                                // getQueryString later reads that key back as the footer of the
                                // next pick-list request.
                                Utils.setDownloadDate(resp, "PICKLIST");
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }

                    //line item category
                    _url = Constants.SERIVCE_URL;
                    // Uses the String overload, which sends MASTERLIST as the action name with the
                    // XML-escaped franchise as the body and no footer row filled in.
                    _url = _url + "?" + getQueryString("MASTERLIST");

                    try {
                        resp = HttpUtils.getHttpGetResponse(_url);
                        if (!StringUtil.isEmpty(resp) && HttpUtils.isValidResponseFromServer(resp)) {
                            try {
                                // The two equipment tables are cleared only after a non-empty,
                                // valid reply has arrived, so a failed request keeps the old rows.
                                // A failed delete is ignored and the parse still runs.
                                DBInitializer.getDbHelper().execute("DELETE FROM QSEquipmentModel");
                                DBInitializer.getDbHelper().execute("DELETE FROM QSEquipmentTypeMapping");
                            } catch (Throwable th) {
                                //do nothing
                            }

                            byte[] byteArr = resp.getBytes();
                            ByteArrayInputStream inStream = new ByteArrayInputStream(byteArr);
                            SAXParserFactory factory = SAXParserFactory.newInstance();
                            SAXParser parser1 = factory.newSAXParser();
                            XMLReader reader = parser1.getXMLReader();
                            try {
                                // The feature calls turn off external general entities and ask for
                                // doctype declarations to be rejected. They are wrapped so that a
                                // parser which doesn't support a feature still goes on to parse.
                                factory.setFeature(
                                        "http://xml.org/sax/features/external-general-entities", false);
                                reader.setFeature(
                                        "http://xml.org/sax/features/external-general-entities", false);
                                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // ParsingUtil serves as the SAX content handler and stores the
                            // elements it receives. The parse reads the reply string through a
                            // StringReader.
                            ParsingUtil equipmentHandler = new ParsingUtil();
                            reader.setContentHandler(equipmentHandler);
                            reader.parse(new InputSource(new StringReader(resp)));
                            inStream.close();
                        }
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                    }
                    break;
                case FRANLIST:
                    // The franchise reply is SAX-parsed straight away, with no empty or validity
                    // check, so an error reply fails inside the parse and is caught below.
                    try {
                        _dialog.setTitleMessage("Downloading Franchise");
                        _url = _url + "?" + getQueryString(FRANLIST);
                        String franStr = HttpUtils.getHttpGetResponse(_url);
                        byte[] byteArr = franStr.getBytes();
                        ByteArrayInputStream inStream = new ByteArrayInputStream(byteArr);
                        SAXParserFactory factory = SAXParserFactory.newInstance();
                        SAXParser parser = factory.newSAXParser();
                        XMLReader reader = parser.getXMLReader();
                        try {
                            factory.setFeature(
                                    "http://xml.org/sax/features/external-general-entities", false);
                            reader.setFeature(
                                    "http://xml.org/sax/features/external-general-entities", false);
                            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ParsingUtil franHandler = new ParsingUtil();
                        reader.setContentHandler(franHandler);
                        reader.parse(new InputSource(new StringReader(franStr)));
                        inStream.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;
                case NTSMACRO:
                    try {
                        _dialog.setTitleMessage("Downloading Note Macro");
                        _url = _url + "?" + getQueryString(NTSMACRO);
                        String ntsMacStr = HttpUtils.getHttpGetResponse(_url);
                        // The note-macro reply is handed to processData only when it is non-empty
                        // and passes the validity check. The two string arguments are passed
                        // through to ParsingUtil unchanged.
                        if (!StringUtil.isEmpty(ntsMacStr) && HttpUtils.isValidResponseFromServer(ntsMacStr)) {
                            util = new ParsingUtil();
                            util.processData(ntsMacStr, "NOTE_MACRO", "NOTEMACRO");
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;
                case EQUIPMENTS:
                    try {
                        // Two requests share one JSONParsingUtil. The first fetches the equipment
                        // list under EQUIPMENTS, and the second fetches under ALL_EQUIPMENTS after
                        // _url is reset.
                        _url = _url + "?" + getQueryString(EQUIPMENTS);
                        _dialog.setTitleMessage("Downloading Equipment");
                        resp = HttpUtils.getHttpGetResponse(_url);
                        JSonParsingUtil jp = new JSonParsingUtil();
                        jp.parseJsonData(_act, resp, EQUIPMENTS);
                        _url = Constants.SERIVCE_URL;
                        _url = _url + "?" + getQueryString(ALL_EQUIPMENTS);
                        resp = HttpUtils.getHttpGetResponse(_url);

                        // The second reply is passed with the resource id R.id.equipments as its
                        // type code rather than one of this class's constants.
                        jp.parseJsonData(_act, resp, R.id.equipments);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        String err = e.toString();
                    }
                    break;
                case SMARTFORMS:
                    try {
                        _dialog.setTitleMessage("Downloading Smart Forms");
                        _url = _url + "?" + getQueryString(SMARTFORMS);
                        String formDocStr = HttpUtils.getHttpGetResponse(_url);
                        // The reply is handed to deleteDynamicForms before the SAX parse. If the
                        // parse then fails, whatever that call removed stays removed.
                        Utils.deleteDynamicForms(formDocStr);
                        byte[] byteArr = formDocStr.getBytes();
                        ByteArrayInputStream inStream = new ByteArrayInputStream(byteArr);
                        SAXParserFactory factory = SAXParserFactory.newInstance();
                        SAXParser parser = factory.newSAXParser();
                        XMLReader reader = parser.getXMLReader();
                        try {
                            factory.setFeature(
                                    "http://xml.org/sax/features/external-general-entities", false);
                            reader.setFeature(
                                    "http://xml.org/sax/features/external-general-entities", false);
                            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ParsingUtil formsHandler = new ParsingUtil();
                        reader.setContentHandler(formsHandler);
                        reader.parse(new InputSource(new StringReader(formDocStr)));
                        inStream.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        String err = e.toString();
                    }
                    break;
                case RULES:
                    try {
                        _dialog.setTitleMessage("Downloading Rules");
                        _url = _url + "?" + getQueryString(RULES);
                        // Asks for collection before and between the large string slices, because
                        // the whole rule reply and each wrapped section are held in memory at the
                        // same time.
                        System.gc();
                        String dataFromServer = HttpUtils.getHttpGetResponse(_url);
                        dataFromServer = EntityDecoder
                                .encodeCharsToHexaChars(dataFromServer);
                        ParsingUtil parsingUtil = new ParsingUtil();
                        // Module subscriptions and status rules are deleted as soon as the reply
                        // is in hand, before any section is parsed. They are not restored if a
                        // later section throws.
                        deleteModuleSubscription();
                        GenericDAO.deleteStatusRules();
                        StringBuilder xmlBuilder;
                        try {
                            xmlBuilder = new StringBuilder();
                            // Takes the text from the first opening tag up to, but not including,
                            // the last closing tag. A reply such as
                            // "..<STATUS_RULE_SETTING>a</STATUS_RULE_SETTING>.." yields
                            // "<STATUS_RULE_SETTING>a". If either tag is missing, indexOf or
                            // lastIndexOf gives -1, substring throws, and only this section is
                            // skipped.
                            String statusXml = dataFromServer.substring(
                                    dataFromServer.indexOf("<STATUS_RULE_SETTING>"),
                                    dataFromServer.lastIndexOf("</STATUS_RULE_SETTING>"));
                            // Re-adds the closing tag cut off by substring and wraps it in one
                            // <Info> root, giving
                            // "<Info><STATUS_RULE_SETTING>a</STATUS_RULE_SETTING></Info>".
                            xmlBuilder = xmlBuilder.append("<Info>")
                                    .append(statusXml)
                                    .append("</STATUS_RULE_SETTING>");
                            xmlBuilder = xmlBuilder.append("</Info>");
                            parsingUtil.parseRuleExpressions(xmlBuilder.toString());
                            statusXml = null;
                        } catch (Throwable thrw) {
                            thrw.printStackTrace();
                        }
                        System.gc();


                        StringBuilder statusSettingXml;
                        statusSettingXml = new StringBuilder();
                        try {
                            // Uses the same slice-and-wrap pattern as the status section. Each of
                            // the eight sections has its own try, so a missing tag drops only that
                            // section.
                            String generalSettingXmls = dataFromServer.substring(
                                    dataFromServer.indexOf("<GENERAL_RULE_SETTING>"),
                                    dataFromServer.lastIndexOf("</GENERAL_RULE_SETTING>"));
                            parsingUtil.parseGeneralRuleSettings(statusSettingXml
                                    .append("<Info>")
                                    .append(generalSettingXmls)
                                    .append("</GENERAL_RULE_SETTING>")
                                    .append("</Info>").toString());
                            generalSettingXmls = null;
                        } catch (Throwable thrw) {
                            thrw.printStackTrace();
                        }

                        System.gc();
                        statusSettingXml = new StringBuilder();
                        try {
                            String generalStatusXml = dataFromServer.substring(
                                    dataFromServer.indexOf("<GENERAL_STATUS_RULE_PARAMETERS>"),
                                    dataFromServer.lastIndexOf("</GENERAL_STATUS_RULE_PARAMETERS>"));
                            parsingUtil.parseGeneralStatusRuleParams(statusSettingXml
                                    .append("<Info>")
                                    .append(generalStatusXml)
                                    .append("</GENERAL_STATUS_RULE_PARAMETERS>")
                                    .append("</Info>")
                                    .toString());
                            generalStatusXml = null;
                        } catch (Throwable thrw) {
                            thrw.printStackTrace();
                        }
                        System.gc();
                        statusSettingXml = new StringBuilder();
                        try {
                            String statusRuleParameter = dataFromServer.substring(
                                    dataFromServer.indexOf("<RULE_PARAMTERS>"),
                                    dataFromServer.lastIndexOf("</RULE_PARAMTERS>"));
                            parsingUtil.parseRuleParameters(statusSettingXml
                                    .append("<Info>")
                                    .append(statusRuleParameter)
                                    .append("</RULE_PARAMTERS>")
                                    .append("</Info>")
                                    .toString());
                            statusRuleParameter = null;
                        } catch (Throwable thrw) {
                            thrw.printStackTrace();
                        }

                        // Module subscriptions and their detail rows are parsed by different
                        // parsers. The detail section goes to a ModuleSubscriptionDetailParser
                        // rather than the shared ParsingUtil.
                        StringBuilder subscriptionsSettings = new StringBuilder();
                        try {
                            String moduleSub = dataFromServer.substring(
                                    dataFromServer.indexOf("<ModuleSubscription>"),
                                    dataFromServer.lastIndexOf("</ModuleSubscription>"));
                            parsingUtil.parseModuleSubscription(subscriptionsSettings
                                    .append("<Info>")
                                    .append(moduleSub)
                                    .append("</ModuleSubscription>")
                                    .append("</Info>")
                                    .toString());
                            moduleSub = null;
                        } catch (Throwable thrw) {
                            thrw.printStackTrace();
                        }


                        StringBuilder subscriptionDtl = new StringBuilder();
                        try {
                            String moduleSubDtl = dataFromServer.substring(
                                    dataFromServer.indexOf("<ModuleSubscription_Detail>"),
                                    dataFromServer.lastIndexOf("</ModuleSubscription_Detail>"));
                            new ModuleSubscriptionDetailParser().parseInfo(subscriptionDtl
                                    .append("<Info>")
                                    .append(moduleSubDtl)
                                    .append("</ModuleSubscription_Detail>")
                                    .append("</Info>")
                                    .toString());
                            moduleSubDtl = null;
                        } catch (Throwable thrw) {
                            thrw.printStackTrace();
                        }


                        StringBuilder equipmentRuleBuilder = new StringBuilder();
                        try {
                            String equipmentRuleXml = dataFromServer.substring(
                                    dataFromServer.indexOf("<EQUIPMENT_RULE_PARAMETERS>"),
                                    dataFromServer.lastIndexOf("</EQUIPMENT_RULE_PARAMETERS>"));
                            parsingUtil.parseEquipmentRuleParameters(equipmentRuleBuilder
                                    .append("<Info>")
                                    .append(equipmentRuleXml)
                                    .append("</EQUIPMENT_RULE_PARAMETERS>").append("</Info>").toString());
                            equipmentRuleXml = null;
                        } catch (Throwable thrw) {
                            thrw.printStackTrace();
                        }

                        StringBuilder table7Builder = new StringBuilder();
                        try {
                            // The Table7 tag is matched literally, the same way as the named
                            // sections, and handed to parseTable7.
                            String table7 = dataFromServer.substring(
                                    dataFromServer.indexOf("<Table7>"),
                                    dataFromServer.lastIndexOf("</Table7>"));
                            parsingUtil.parseTable7(table7Builder
                                    .append("<Info>")
                                    .append(table7)
                                    .append("</Table7>")
                                    .append("</Info>").toString());
                            table7 = null;
                        } catch (Throwable thrw) {
                            thrw.printStackTrace();
                        }

                        dataFromServer = null;

                        // These two calls set fixed message texts for two rule identifiers after
                        // the rule tables have been rebuilt.
                        Utils.updateRuleMessage("5DDEFAEC-7266-4C40-B736-6EF6F8C91738", "Inside(Wet) reading missing.");
                        Utils.updateRuleMessage("B174E450-3FF8-4866-ABCE-7D102882DFCA", "Moisture content reading " +
                                "missing.");

                        // The rule list is loaded again only when a LOSS_ID_KEY value is stored,
                        // so this step leaves it alone when no loss key is set.
                        if (!StringUtil.isEmpty(
                                Utils.getKeyValue("LOSS_ID_KEY"))) {
                            GenericDAO.getRuleList();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;
                case MACROS:
                    try {
                        _dialog.setTitleMessage("Downloading Macro Items");
                        _url = _url + "?" + getQueryString(MACROS);
                        String macroStr = HttpUtils.getHttpGetResponse(_url);
                        new JSonParsingUtil().parseJsonData(_act, macroStr, MACROS);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;
                case WORKSHEET:
                    // The URL is built outside the try, so an exception from getQueryString here
                    // would not be caught by this case's handler.
                    _url = _url + "?" + getQueryString(WORKSHEET);
                    _dialog.setTitleMessage("Downloading Worksheets");
                    try {
                        String dataFromServer = HttpUtils.getHttpGetResponse(_url);
                        dataFromServer = EntityDecoder.encodeCharsToHexaChars(dataFromServer);
                        // The same decoded reply is fed to two parsers, ParsingUtil's worksheet
                        // processing and the JSON parser under WORKSHEET, and then its download
                        // date is stored.
                        new ParsingUtil().processWorksheetInfo(dataFromServer);
                        new JSonParsingUtil().parseJsonData(_act, dataFromServer, WORKSHEET);
                        Utils.setDownloadDate(dataFromServer);
                    } catch (Throwable thr) {
                        thr.printStackTrace();
                    }
                    break;
                case CUSTOM_PRLIST:
                    try {
                        // The reset is redundant at this point because the loop has just reset
                        // _url. The reply goes to processCustomPriceList instead of the JSON
                        // parser used by the PRICELIST step.
                        _url = Constants.SERIVCE_URL;
                        _url = _url + "?" + getQueryString(CUSTOM_PRLIST);
                        _dialog.setTitleMessage("Custom Pricelist");
                        resp = HttpUtils.getHttpGetResponse(_url);
                        util = new ParsingUtil();
                        util.processCustomPriceList(resp);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;
                case WORKFLOW:
                    try {

                        // The workflow tables are cleared only once the reply's profile tags are
                        // found, so a failed download keeps them.
                        _dialog.setTitleMessage("Downloading Update Profile");
                        // Uses its own query builder: the GETMTGUSERINFO action, body "bb", and a
                        // date footer from Utils.getCurrentDateForUpProf.
                        _url = _url + "?" + getQueryStringForUpdateProf();
                        // The date footer can contain spaces, which are percent-encoded so the GET
                        // URL stays valid.
                        _url = _url.replace(" ", "%20");
                        resp = HttpUtils.getHttpGetResponse(_url);
                        try {
                            // Two DOM documents are built from the same reply, one for supervisor
                            // data and one for app configuration. Any failure in this inner block
                            // is printed, and the wrapper stripping below still runs.
                            Document xmldoc = ParsingUtil.parseSupervisorData(resp);
                            Document configdoc = ParsingUtil.parseAppConfigData(resp);

                            PermissionUtils.tryParseAndPersistPermissionTokens(xmldoc, _act);

                            // App configuration is stored only when the reply yielded a config
                            // document, keyed by the current supervisor id.
                            if (configdoc != null) {
                                ParsingUtil.parseAndPersistAppConfig(configdoc, SupervisorInfo.supervisor_id);
                            }
                            DownloadEventHandler.saveApiConfigurations(xmldoc);

                        } catch (Throwable thrw) {
                            thrw.printStackTrace();
                        }

                        // strip the wrapper tags so the SAX handler sees the profile elements directly
                        StringBuilder resText = new StringBuilder(resp);
                        // Each tag is removed by deleting its exact length from where it starts.
                        // For example, if "<UserData>" starts at 40, delete(40, 50) removes its 10
                        // characters, and "</UserData>" takes 11. If a tag is absent, indexOf
                        // returns -1, delete throws, and the outer catch skips both
                        // deleteExistingProfile and the parse.
                        int delimiterStart = resText.indexOf("<UserData>");
                        int insertStart = delimiterStart + 10;
                        resText.delete(delimiterStart, insertStart);
                        delimiterStart = resText.lastIndexOf("</UserData>");
                        insertStart = delimiterStart + 11;
                        resText.delete(delimiterStart, insertStart);

                        // "<WF_STEP>" is 9 characters and "</WF_STEP>" is 10. The opening tag is
                        // found from the front and the closing tag from the back.
                        delimiterStart = resText.indexOf("<WF_STEP>");
                        insertStart = delimiterStart + 9;
                        resText.delete(delimiterStart, insertStart);
                        delimiterStart = resText.lastIndexOf("</WF_STEP>");
                        insertStart = delimiterStart + 10;
                        resText.delete(delimiterStart, insertStart);

                        // For WF_ASSIGN and WF_GROUP_ITEMS, indexOf is used for both tags, so only
                        // the first opening and the first closing occurrence are removed. The tag
                        // lengths are 11/12 and 16/17.
                        delimiterStart = resText.indexOf("<WF_ASSIGN>");
                        insertStart = delimiterStart + 11;
                        resText.delete(delimiterStart, insertStart);

                        delimiterStart = resText.indexOf("</WF_ASSIGN>");
                        insertStart = delimiterStart + 12;
                        resText.delete(delimiterStart, insertStart);

                        delimiterStart = resText.indexOf("<WF_GROUP_ITEMS>");
                        insertStart = delimiterStart + 16;
                        resText.delete(delimiterStart, insertStart);
                        delimiterStart = resText.indexOf("</WF_GROUP_ITEMS>");
                        insertStart = delimiterStart + 17;
                        resText.delete(delimiterStart, insertStart);

                        String profileInfo = resText.toString();
                        // Runs only after every wrapper tag has been found and removed, which is
                        // what the comment above relies on to keep the old workflow rows when the
                        // reply is malformed.
                        deleteExistingProfile();

                        byte[] byteArr = profileInfo.getBytes();

                        ByteArrayInputStream inStream = new ByteArrayInputStream(byteArr);
                        SAXParserFactory factory = SAXParserFactory.newInstance();
                        SAXParser parser = factory.newSAXParser();
                        XMLReader reader = parser.getXMLReader();
                        try {
                            factory.setFeature(
                                    "http://xml.org/sax/features/external-general-entities", false);
                            reader.setFeature(
                                    "http://xml.org/sax/features/external-general-entities", false);
                            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Parses the stripped profile text with ParsingUtil as the content
                        // handler, which refills the workflow tables emptied just before.
                        ParsingUtil workflowHandler = new ParsingUtil();
                        reader.setContentHandler(workflowHandler);
                        reader.parse(new InputSource(new StringReader(profileInfo)));
                        inStream.close();
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    // Sits outside the step's try, so it runs even when the profile download
                    // fails. It removes USERCONFIGURATIONS rows whose TYPE or CONFIG_VALUE is null
                    // or has length 0, and a failure is ignored.
                    try {
                        DBInitializer.getDbHelper().execute("DELETE FROM USERCONFIGURATIONS " +
                                "WHERE TYPE IS NULL OR CONFIG_VALUE IS NULL OR LENGTH(TYPE)=0 OR " +
                                "LENGTH(CONFIG_VALUE)=0");
                    } catch (Throwable thr) {
                        //do nothing
                    }
                    break;
                case PICTAGS:
                    // getQueryStringForPictureTags sends the franchise list as the body with
                    // footer "bb", and the reply is parsed by parsePicTagTypes.
                    _dialog.setTitleMessage("Downloading Picture Tags");
                    _url = _url + "?" + getQueryStringForPictureTags();
                    try {
                        resp = HttpUtils.getHttpGetResponse(_url);
                        util = new ParsingUtil();
                        util.parsePicTagTypes(resp);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        // Runs once after the loop and only when the two-argument constructor was given true. The
        // body of the request is the stored assigned-loss download date, so the server can limit
        // the reply to newer data.
        if (_downloadAssgnedLoss) {
            _dialog.setTitleMessage("Downloading Assigned Loss(es)");
            _url = Constants.SERIVCE_URL;
            _url = _url + "?" + getQueryString(ASSIGNED_LOSS);
            try {
                String docFromServer = HttpUtils.getHttpGetResponse(_url);
                byte[] byteArr = docFromServer.getBytes();
                ByteArrayInputStream inStream = new ByteArrayInputStream(byteArr);
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                XMLReader reader = parser.getXMLReader();
                try {
                    factory.setFeature(
                            "http://xml.org/sax/features/external-general-entities", false);
                    reader.setFeature(
                            "http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The true argument builds a ParsingUtil configured for assigned-loss parsing, as
                // opposed to the no-argument handlers used in the loop.
                ParsingUtil assignLossHandler = new ParsingUtil(true);
                reader.setContentHandler(assignLossHandler);
                reader.parse(new InputSource(new StringReader(docFromServer)));
                inStream.close();
                // Called only after the SAX parse has completed without throwing, so a failed
                // parse leaves the stored download date unchanged.
                updateAssignLossDownloadDate(docFromServer);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Reads the ReturnMessage elements from the assigned-loss reply and stores their date. If
     * getXmlDocument throws, doc stays null, the next call throws, and the outer catch absorbs it,
     * so no date is written.
     */
    private void updateAssignLossDownloadDate(String xml) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = factory.newDocumentBuilder();
            Document doc = null;
            try {
                doc = ParsingUtil.getXmlDocument(xml);
            } catch (Exception ex) {
                //do nothing
            }

            // Every ReturnMessage node is passed on. processMessageData writes one row per node,
            // so with several nodes the last one's value is what stays stored.
            NodeList lst = doc.getElementsByTagName("ReturnMessage");
            processMessageData(lst);

        } catch (Throwable thrw) {
            //do nothing
        }
    }

    /**
     * For each node, this collects the Message child into a ContentValues with USER_ID set to the
     * supervisor id and TYPE set to LOSSDOWNLOADDATE. It then inserts or updates the user's
     * LOSSDOWNLOADDATE row in USERCONFIGURATIONS.
     */
    private void processMessageData(NodeList lst) {
        try {
            ContentValues values = new ContentValues();
            int len = lst.getLength();
            Node node;
            Node child;
            for (int i = 0; i < len; i++) {
                node = lst.item(i);
                // A new ContentValues for each node keeps one node's fields from carrying into the
                // next node's row.
                values = new ContentValues();
                NodeList childList = node.getChildNodes();
                int childLen = childList.getLength();
                for (int j = 0; j < childLen; j++) {
                    child = childList.item(j);
                    String childName = StringUtil.toString(child.getNodeName());
                    // Whitespace between elements shows up as #text nodes in DOM, so these are
                    // skipped and only element children are matched by name.
                    if (!"#text".equalsIgnoreCase(childName)) {
                        String childVal = "";
                        // A Message element with no content is stored as the empty string rather
                        // than causing a null dereference.
                        if (child.getFirstChild() != null)
                            childVal = StringUtil.toString(child.getFirstChild().getNodeValue());

                        if ("Message".equalsIgnoreCase(childName)) {
                            values.put("CONFIG_VALUE", convertToDate(childVal));
                            values.put("USER_ID", SupervisorInfo.supervisor_id);
                            values.put("TYPE", "LOSSDOWNLOADDATE");
                        }
                    }
                }
                DBHelper db = DBInitializer.getDbHelper();
                // The choice is made per node from what is stored at that moment. The first node
                // inserts when no date is stored yet, and every later one updates the row for this
                // user.
                if (StringUtil.isEmpty(GenericDAO.getAssignedLossDownloadDate())) {
                    db.insertRow("USERCONFIGURATIONS", values);
                } else {
                    db.updateRow("USERCONFIGURATIONS", values,
                            "USER_ID=? AND TYPE='LOSSDOWNLOADDATE'", SupervisorInfo.supervisor_id);
                }
            }
        } catch (Throwable thrw) {
            //do nothing;
        }
    }

    /**
     * Replaces every uppercase T with a space, which turns an ISO-style date-time separator into
     * the space-separated form stored in CONFIG_VALUE. For example, "aTb" becomes "a b".
     */
    private String convertToDate(String str) {
        str = str.replaceAll("T", " ");
        return str;
    }

    @Override
    public void onPostExecute(String message) {
        try {
            _dialog.dismiss();
            if (_act instanceof DownloadNotificationActivity) {
                _act.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the three rows header, body and footer for a request code and joins them into a query
     * string. The header comes from getHeader with the same code. The body depends on the code,
     * and the footer is chosen after the switch.
     */
    private String getQueryString(int type) {
        // Rows are [name, value] pairs in header, body, footer order. getQueryStringForGetRequest
        // emits them in that order.
        String[][] data = new String[3][2];
        data[0][0] = "header";
        data[0][1] = getHeader(SupervisorInfo.supervisor_id,
                SupervisorInfo.supervisor_password, type);
        data[1][0] = "body";
        switch (type) {
            case WORKAUTH:
                data[1][1] = StringUtil.getWorkauthorizationDownloadXml();
                break;
            case WALLMATERIALS:
                data[1][1] = StringUtil.getDryMoistureContentDownladXml();
                break;
            case PRICELIST:
                data[1][1] = StringUtil.getPriceListDownloadXml();
                break;
            case DEHU:
                data[1][1] = StringUtil.getDehuDownloadXml();
                break;
            case LOSSADJUSTMENT:
                data[1][1] = StringUtil.getLossAdjustmentDownloadXml();
                break;
            case INSCOMPANY:
                break;
            case TYPELIST:
                data[1][1] = "";
                break;
            case FRANLIST:
                data[1][1] = "";
                break;
            case NTSMACRO:
                data[1][1] = "";
                break;
            case EQUIPMENTS:
                data[1][1] = StringUtil.getDehuDownloadXml();
                break;
            case ALL_EQUIPMENTS:
                data[1][1] = StringUtil.getDehuDownloadXml();
                break;
            case SMARTFORMS:
                data[1][1] = "MITIGATION";
                break;
            case RULES:
                data[1][1] = "";
                break;
            case MACROS:
                data[1][1] = StringUtil.getMacroDownloadXml();
                break;
            case WORKSHEET:
                data[1][1] = StringUtil.getWorksheetDownloadXml();
                break;
            case CUSTOM_PRLIST:
                data[1][1] = SupervisorInfo.supervisor_franchise;
                break;
            // These two codes share one body: the stored assigned-loss download date,
            // percent-encoded. The "ASIGNTYP" value is overwritten at once, and the footer value
            // set here is replaced by the footer branch below.
            case ASSIGNED_LOSS:
            case PICKLISTITEMS:
                data[1][1] = "ASIGNTYP";
                String btDate = StringUtil.toString(GenericDAO.getAssignedLossDownloadDate());
                // Encodes only spaces, colons and slashes. For example, "a b:c/d" becomes
                // "a%20b%3Ac%2Fd", and an empty stored date is sent as the empty string.
                if (!StringUtil.isEmpty(btDate))
                    btDate = btDate.replaceAll(" ", "%20").replaceAll(":", "%3A").replaceAll("/", "%2F");
                data[1][1] = btDate;
                data[2][1] = "";
                break;
            case LINEITEMCATEGORY:
                data[1][1] = "01%2F01%2F2015%2010%3A46%3A27%20AM";
                break;

        }
        // Footer rules: RULES sends the franchise, LINEITEMCATEGORY sends "", and PICKLISTITEMS
        // sends the last PICKLIST download date. The JSON-reply codes listed send "json", and
        // every other code sends "bb". For example, PRICELIST gets "json" and WORKAUTH gets "bb".
        if (type == RULES) {
            data[2][0] = "footer";
            data[2][1] = SupervisorInfo.supervisor_franchise;
        } else if (type == LINEITEMCATEGORY) {
            data[2][0] = "footer";
            data[2][1] = "";
        } else if (type == PICKLISTITEMS) {
            data[2][0] = "footer";
            data[2][1] = StringUtil.getLastDownloadDate("PICKLIST");
        } else if (type != WORKSHEET && type != EQUIPMENTS &&
                type != WALLMATERIALS && type != PRICELIST &&
                type != CUSTOM_PRLIST && type != LOSSADJUSTMENT &&
                type != INSCOMPANY && type != NTSMACRO && type != MACROS &&
                type != ALL_EQUIPMENTS) {
            data[2][0] = "footer";
            data[2][1] = "bb";
        } else {
            data[2][0] = "footer";
            data[2][1] = "json";
        }
        return getQueryStringForGetRequest(data);
    }

    /**
     * Joins each row as name=value followed by "&". With rows (header, H), (body, B) and (footer,
     * bb) the result is "header=H&body=B&footer=bb". Values are appended as given, with no URL
     * encoding here.
     */
    private String getQueryStringForGetRequest(String[][] data) {
        StringBuffer str = new StringBuffer();
        for (String[] s : data) {
            str = str.append(s[0]).append("=")
                    .append(s[1]).append("&");
        }
        String tempStr = str.toString();
        // Drops the final "&" left by the loop. This assumes at least one row, because an empty
        // array would make substring(0, -1) throw.
        tempStr = tempStr.substring(0, tempStr.length() - 1);
        return tempStr;
    }

    /**
     * Maps a request code to the service action name and builds the header through
     * StringUtil.getUrlHeader. It uses the supervisor name, the encoded password, the XML-escaped
     * franchise, an empty XML body and the supervisor_lickey field. A code with no case gets an
     * empty action.
     */
    private String getHeader(String userName, String password, int type) {
        String xmlBody = "";
        String action = "";
        switch (type) {
            case WORKAUTH:
                action = "GETWORKAUTHORIZATION";
                break;
            case INSCOMPANY:
                action = "INSURANCECOS";
                break;
            case WALLMATERIALS:
                action = "GETMOISTURECONTENT";
                break;
            case PRICELIST:
                action = "GETPRICELIST";
                break;
            case DEHU:
                action = "GETLGRHUMIDITY";
                break;
            case LOSSADJUSTMENT:
                action = "GETLOSSADJUSTMENTLIST";
                break;
            case TYPELIST:
                action = "GetTypeList";
                break;
            case FRANLIST:
                action = "GETFRANCHISEINFO";
                break;
            case NTSMACRO:
                action = "GETNOTEMACRO";
                break;
            case EQUIPMENTS:
                action = "GETALLEQUIPMENTS";
                break;
            case ALL_EQUIPMENTS:
                action = "AT_GETEQUIPMENTS";
                break;
            case SMARTFORMS:
                action = "DOWNLOADFORMS";
                break;
            case RULES:
                action = "DOWNLOADSTATUSRULE";
                break;
            case MACROS:
                action = "MACROSBYCODE";
                break;
            case WORKSHEET:
                action = "DV_WORKSHEETS";
                break;
            case CUSTOM_PRLIST:
                action = "DOWNLOADCUSTOMPRICELIST";
                break;
            case ASSIGNED_LOSS:
                action = "ASSIGNEDLOSSES";
                break;
            case PICKLISTITEMS:
                action = "PLSIT";
                break;
            case LINEITEMCATEGORY:
                action = "MASTERDATA";
                break;
        }
        return StringUtil.getUrlHeader(_act, SupervisorInfo.supervisor_name, Utils.getEncodedPassword
                        (SupervisorInfo.supervisor_password), action,
                StringUtil.forXML(SupervisorInfo.supervisor_franchise), xmlBody, SupervisorInfo.supervisor_lickey);
    }

    /**
     * Empties the three workflow tables before the new profile is parsed. Each delete has its own
     * try, so a failure on one table doesn't stop the others from being cleared.
     */
    private void deleteExistingProfile() {
        //clear existing.
        try {
            DBInitializer.getDbHelper().execute("DELETE FROM WF_STEP");
        } catch (Throwable thwr) {
            //do nothing
        }

        try {
            DBInitializer.getDbHelper().execute("DELETE FROM WF_ASSIGN");
        } catch (Throwable thwr) {
            //do nothing
        }

        try {
            DBInitializer.getDbHelper().execute("DELETE FROM WF_GROUP_ITEMS");
        } catch (Throwable thwr) {
            //do nothing
        }
    }

    /**
     * Builds the query for the profile request from a fixed layout: GETMTGUSERINFO header, body
     * "bb", and a date footer that may contain spaces, which the WORKFLOW step encodes afterwards.
     */
    private String getQueryStringForUpdateProf() {
        String[][] data = new String[3][2];
        data[0][0] = "header";
        data[0][1] = getHeaderForUpProf(SupervisorInfo.supervisor_id,
                SupervisorInfo.supervisor_password);
        data[1][0] = "body";
        data[1][1] = "bb";
        data[2][0] = "footer";
        data[2][1] = Utils.getCurrentDateForUpProf();
        return getQueryStringForGetRequest(data);
    }

    /**
     * The header is built from the userName and password arguments as passed in. The franchise is
     * XML-escaped as in the other header builders.
     */
    private String getHeaderForUpProf(String userName, String password) {
        String xmlBody = "";
        String action = "";
        action = "GETMTGUSERINFO";
        return StringUtil.getUrlHeader(_act, userName, password, action,
                StringUtil.forXML(SupervisorInfo.supervisor_franchise), xmlBody, SupervisorInfo.supervisor_lickey);
    }

    /**
     * Delegates to GenericDAO. The RULES step calls it before parsing the new module-subscription
     * section.
     */
    private void deleteModuleSubscription() {
        GenericDAO.deleteModuleSubscription();
    }

    /**
     * The header uses the encoded password and the DOWNLOADPICTAGS action. The body is the
     * supervisor's franchise list, sent unescaped, and the footer is "bb".
     */
    private String getQueryStringForPictureTags() {
        String[][] data = new String[3][2];
        data[0][0] = "header";
        data[0][1] = getHeaderForPicTags(SupervisorInfo.supervisor_id,
                Utils.getEncodedPassword(SupervisorInfo.supervisor_password));
        data[1][0] = "body";
        data[1][1] = SupervisorInfo.supervisor_fran_list;
        data[2][0] = "footer";
        data[2][1] = "bb";
        return getQueryStringForGetRequest(data);
    }

    private String getHeaderForPicTags(String userName, String password) {
        String xmlBody = "";
        String action = "";
        action = "DOWNLOADPICTAGS";
        return StringUtil.getUrlHeader(_act, userName, password, action,
                StringUtil.forXML(SupervisorInfo.supervisor_franchise), xmlBody, SupervisorInfo.supervisor_lickey);
    }

    /**
     * Overload for requests named by an action string, such as MASTERLIST. It fills only the
     * header and body rows, with the XML-escaped franchise as the body.
     */
    private String getQueryString(String act) {
        String[][] data = new String[3][2];
        data[0][0] = "header";
        data[0][1] = getHeader(SupervisorInfo.supervisor_id,
                SupervisorInfo.supervisor_password, act);
        data[1][0] = "body";
        data[1][1] = StringUtil.forXML(SupervisorInfo.supervisor_franchise);
        return getQueryStringForGetRequest(data);
    }

    /**
     * Passes the given action name straight through, so the caller's string must match a name the
     * service accepts. The other header fields are the same as in the int-based getHeader, apart
     * from the password handling.
     */
    private String getHeader(String userName, String password, String act) {
        String xmlBody = "";
        String action = act;
        return StringUtil.getUrlHeader(_act, userName, password, action,
                StringUtil.forXML(SupervisorInfo.supervisor_franchise), xmlBody, SupervisorInfo.supervisor_lickey);
    }

}
