/*
 * Downloads loss data from the service as a background task. downloadLoss turns whichever fields
 * the constructor set into header, body and footer query pairs, appends them to the service URL
 * and executes the task. doInBackground fetches the response, rewrites its ampersands and hands it
 * either to a ParsingUtil SAX handler or to parseLossInfo, depending on the download mode; in
 * assigned-loss mode it also stores the server's date in USERCONFIGURATIONS. onPreExecute shows a
 * non-cancellable progress dialog, and onPostExecute dismisses it and calls showNotification,
 * which chooses the next screen. The _errorResponse and _responseErrMsg fields carry failure state
 * from the background step to that UI step.
 */
package com.fenrotix.mitigationphone.ui.event;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.AsyncTask;

import com.fenrotix.mitigationphone.CreateLossActivity;
import com.fenrotix.mitigationphone.LossListActivity;
import com.fenrotix.mitigationphone.LossSearchActivity;
import com.fenrotix.mitigationphone.LossSelectActivity;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.ui.ProgressScreenDialog;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.Messages;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.http.HttpUtils;
import com.fenrotix.mitigationphone.util.string.ParsingUtil;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * As an AsyncTask, each instance can be executed only once, so downloadLoss should be called once
 * per instance.
 */
public class LossDownloadHandler extends AsyncTask<String, Integer, String> {
    private boolean _fromDialog;
    private Activity _act;
    private String _responseErrMsg;
    /**
     * downloadLoss appends the query string to this value, so a second call on the same instance
     * would append a second query.
     */
    private String _url = Constants.SERIVCE_URL;
    /**
     * Set on a failed execute in downloadLoss or on any Throwable other than
     * FactoryConfigurationError in doInBackground, and read by showNotification to pick the error
     * branch.
     */
    private boolean _errorResponse;
    private boolean _fetchAssignedLoss = false;
    private String _lossId, _claimNum, _lossNum, _ownerName, _franchise;
    private boolean _latest;
    /**
     * Compared against DOWNLOAD_LOSS and DOWNLOAD_OTHER to choose the search XML, the header type,
     * the parser, the dialog text and the success path.
     */
    private int _downloadMode; //1=MyLoss Search 2=LossMenu Download Loss from web
    /**
     * Only the two constructors that take a handler set this; the others leave it null.
     * showNotification calls it only when _act is a CreateLossActivity.
     */
    private CreateLossActivityHandler mHandler;
    /**
     * Passed unchanged to the ParsingUtil content handler. It stays 0 unless the four-argument
     * lossId constructor sets it.
     */
    private int _downlodOption;


    private ProgressScreenDialog _dialog;
    /**
     * Values for _downloadMode: DOWNLOAD_LOSS searches by claim details, and DOWNLOAD_OTHER covers
     * the lossId and assigned-loss requests.
     */
    public static final int DOWNLOAD_LOSS = 1;
    public static final int DOWNLOAD_OTHER = 2;
    public static final int OVERWRITE = 1;
    public static final int RETAIN_MODIFIED = 2;
    public static final int RETAIN_NEW = 3;


    /**
     * Delegates to the claim-search constructor, so the mode is DOWNLOAD_LOSS. It then overrides
     * _fromDialog and keeps the handler that showNotification calls back.
     */
    public LossDownloadHandler(Activity act, String claimNum, String lossNum, String ownerName, String franchise,
            CreateLossActivityHandler handler, boolean fromDialog) {
        this(act, claimNum, lossNum, ownerName, franchise);
        _fromDialog = fromDialog;
        this.mHandler = handler;

    }

    /**
     * Looks up a single loss by id: mode DOWNLOAD_OTHER gives the MITIGATIONLOSSES header and a
     * body from getLossSearchXml(lossId).
     */
    public LossDownloadHandler(Activity act, String lossId) {
        _fromDialog = true;
        _act = act;
        _lossId = lossId;

        _downloadMode = DOWNLOAD_OTHER;
        _latest = false;
    }


    public LossDownloadHandler(Activity act, String lossId, CreateLossActivityHandler handler) {
        _fromDialog = true;
        _act = act;
        _lossId = lossId;
        this.mHandler = handler;

        _downloadMode = DOWNLOAD_OTHER;
        _latest = false;
    }

    /**
     * Claim search: mode DOWNLOAD_LOSS gives the SEARCHCLAIMS header, and the response is parsed
     * with parseLossInfo instead of the SAX handler.
     */
    public LossDownloadHandler(Activity act, String claimNum, String lossNum, String ownerName, String franchise) {
        _fromDialog = true;
        _act = act;
        _claimNum = claimNum;
        _lossNum = lossNum;
        _ownerName = ownerName;
        _franchise = franchise;

        _downloadMode = DOWNLOAD_LOSS;
        _latest = false;
    }

    /**
     * latest set to true makes downloadLoss send footer "G" instead of "bb".
     */
    public LossDownloadHandler(Activity act, String lossId, boolean latest) {
        _fromDialog = true;
        _act = act;
        _lossId = lossId;
        _downloadMode = DOWNLOAD_OTHER;
        _latest = latest;
    }

    public LossDownloadHandler(Activity act, String lossId, boolean latest, int downloadOption) {
        _fromDialog = true;
        _act = act;
        _lossId = lossId;
        _downloadMode = DOWNLOAD_OTHER;
        _latest = latest;
        _downlodOption = downloadOption;

    }

    /**
     * In assigned-loss mode the id and claim fields are ignored. The header type is ASSIGNEDLOSSES
     * and the body is the last stored download date.
     */
    public LossDownloadHandler(Activity act, boolean fetchAssignedLoss) {
        _fromDialog = true;
        _act = act;
        _fetchAssignedLoss = fetchAssignedLoss;
        _downloadMode = DOWNLOAD_OTHER;
        _latest = false;
    }

    /**
     * For a lossId request with latest false, the query becomes "header=<h>&body=<search
     * xml>&footer=bb". The body is inserted as returned by StringUtil, with no further encoding
     * here.
     */
    public void downloadLoss() {
        _errorResponse = false;
        String[][] m = new String[3][];
        // The password goes through Utils.getEncodedPassword before it is placed in the header.
        m[0] = new String[]{"header", getHeader(SupervisorInfo.supervisor_id, Utils.getEncodedPassword(SupervisorInfo.supervisor_password))};
        m[1] = new String[2];
        m[1][0] = "body";
        if (!_fetchAssignedLoss) {
            if (_downloadMode == DOWNLOAD_OTHER) {
                m[1][1] = StringUtil.getLossSearchXml(_lossId);
            } else {
                // Only the franchise is escaped with forXML. Claim, loss number and owner name are
                // passed as they are.
                m[1][1] = StringUtil.getLossSearchXml(_claimNum, _lossNum, _ownerName, StringUtil.forXML(_franchise));
            }
            m[2] = new String[2];
            m[2][0] = "footer";
            if (!_latest) {
                m[2][1] = "bb";
            } else
                m[2][1] = "G";
        } else {
            // Percent-encodes space, colon and slash so the stored date can stand as a query
            // value; for example "a b:c/d" becomes "a%20b%3Ac%2Fd".
            String date = StringUtil.toString(GenericDAO.getAssignedLossDownloadDate());
            if (!StringUtil.isEmpty(date)) {
                date = date.replaceAll(" ", "%20");
                date = date.replaceAll(":", "%3A");
                date = date.replaceAll("/", "%2F");
            }
            // When no date is stored, the body value is whatever StringUtil.toString returned,
            // passed without encoding.
            m[1][1] = date;
            m[2] = new String[2];
            m[2][0] = "footer";
            m[2][1] = "";
        }
        // getQueryStringForGetRequest needs all three rows filled, which both branches above
        // ensure.
        _url += "?" + getQueryStringForGetRequest(m);
        try {
            // execute runs onPreExecute on this thread and then doInBackground with the finished
            // URL.
            this.execute(_url);
        } catch (Throwable t) {
            // If execute throws (for example on an instance that was already executed), only the
            // error fields are set, because showNotification is reached only through
            // onPostExecute.
            _errorResponse = true;
            t.printStackTrace();
            _responseErrMsg = t.toString();
            // An OutOfMemoryError is reported with a fixed message instead of its toString.
            if (t instanceof OutOfMemoryError)
                _responseErrMsg = "Data too huge for device";
        }
    }

    /**
     * str is the response text returned by doInBackground, which stays empty if the HTTP call
     * threw. With an empty response and a non-empty cached loss list, the method returns at once
     * for any activity type. It opens the available-loss list only for CreateLossActivity.
     */
    private void showNotification(String str) {
        if (StringUtil.isEmpty(str)) {
            // Empty response and no cached losses: a CreateLossActivity saves the loss and stops,
            // while other activities fall through to the checks below.
            if (CachedInfo._vLosses == null || CachedInfo._vLosses.size() == 0) {
                if (_act instanceof CreateLossActivity) {
                    mHandler.saveLoss();
                    return;
                }
            } else {
                if (_act instanceof CreateLossActivity) {
                    ((CreateLossActivity) _act).showAvailableLossList();
                }
                return;
            }
        }
        if (_errorResponse) {

            try {
                if (_act != null) {
//notify there is no info
                    if (StringUtil.isEmpty(str) && (CachedInfo._vLosses == null || CachedInfo._vLosses.size() == 0))
                        str = "No LOSS found";
                    // A CreateLossActivity gets no error dialog; the loss is saved through the
                    // handler instead.
                    if (!(_act instanceof CreateLossActivity))
                        HttpUtils.notifyHttpErrorResponse(_act, StringUtil.isEmpty(_responseErrMsg) ? str : _responseErrMsg, "Download Failed");
                    else {
                        mHandler.saveLoss();
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            //direct my loss search
            if (_downloadMode == DOWNLOAD_LOSS) {
                //call CreateLossActivity to show available losses
                if (_act instanceof CreateLossActivity) {
                    // With nothing cached, the loss is saved before the screen change; with cached
                    // results, the user picks from the list.
                    if (CachedInfo._vLosses == null || CachedInfo._vLosses.size() == 0) {
                        mHandler.saveLoss();
                        mHandler.changeScreen();
                    } else {
                        ((CreateLossActivity) _act).showAvailableLossList();
                    }
                } else if (_act instanceof LossSearchActivity) {
                    //start create activity
                    try {
                        Utils.changeActivity(_act, LossSelectActivity.class);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    //start my loss system with download flag
                    try {
                        // Other callers open LossSelectActivity with the MyLossSearch flag and
                        // finish themselves, so back navigation does not return to them.
                        Intent i = new Intent(_act, LossSelectActivity.class);
                        i.putExtra("MyLossSearch", true);
                        _act.startActivity(i);
                        _act.finish();
                    } catch (Exception exe) {
                        exe.printStackTrace();
                    }
                }
            } else {
                try {
                    // On a successful lossId or assigned-loss download, the loss stored under
                    // LOSS_ID_KEY is read back. If it exists, its contact name is cached and the
                    // loss list is shown.
                    Loss lo = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
                    if (lo != null) {
                        CachedInfo._lossName = StringUtil.toString(lo.getContactName());

                        Utils.changeActivity(_act, LossListActivity.class);
                    } else {
                        //directly from web

                        if (_act instanceof CreateLossActivity) {
                            // A CreateLossActivity moves on through the handler even when no loss
                            // was stored.
                            try {
                                mHandler.changeScreen();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            return;
                        }

                        // With _errorResponse now true, the recursive call takes the error branch
                        // to report the invalid search.
                        _errorResponse = true;
                        showNotification(Messages.INVALID_LOSS_SEARCH);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /*
     * Inserts a vendor received date record into the pad dates table when none exists
     */
    private void updateVendorRecdDateRecord() {
        // A row is inserted only when no ND-type pad date is stored, so repeated calls do not add
        // duplicates.
        String date = GenericDAO.getPadDatesOnType("ND");
        if (StringUtil.isEmpty(date)) {
            Calendar cal = Calendar.getInstance();
            long timeInMillis = cal.getTimeInMillis();
            date = StringUtil.formatDateHyphenFormatted(new Date(timeInMillis));

            Loss lo = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
            String guid = StringUtil.getGuid();
            // The hyphen-formatted date is converted to slashes before it is stored in TSTAMP.
            date = date.replaceAll("-", "/");
            ContentValues vals = new ContentValues();
            vals.put("GUID_TX", guid);
            vals.put("NM", "Vendor Received");
            vals.put("TSTAMP", date);
            vals.put("TYPE", "ND");
            vals.put("ACTIVE", "true");
            vals.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
            vals.put("CREATION_DT", getCurrentDate());
            // Links the new row to the loss stored under LOSS_ID_KEY through that loss's GUID.
            vals.put("PARENT_ID_NB", lo.get_guid_tx());
            try {
                // Insert failures are swallowed, so callers cannot tell whether the row was
                // written.
                DBInitializer.getDbHelper().insertRow("PAD_DATES", vals);
            } catch (Throwable t) {
            }
        }
    }

    private String getCurrentDate() {
        return StringUtil.getCreationOrUpdateDt();
    }

    /**
     * Returns the response text even when parsing fails. Failures are reported only through
     * _errorResponse and _responseErrMsg, which are reset first.
     */
    protected String doInBackground(String... args) {
        _errorResponse = false;
        String responseXml = "";
        _responseErrMsg = "";
        try {
            responseXml = HttpUtils.getHttpGetResponse(args[0]);

            // Stripping "amp;" turns "&amp;" into "&", and then every "&" becomes "%26"; for
            // example "A &amp; B" becomes "A & B" and then "A %26 B". This leaves no bare
            // ampersand to break the XML parser.
            String regexStr = "amp;";            // strip the string of unnecessary chars
            responseXml = responseXml.replaceAll(regexStr, "");
            responseXml = responseXml.replaceAll("&", "%26");
            responseXml = responseXml.replaceAll("&amp;", "%26");

            // Requests other than the claim search are streamed through a SAX ContentHandler. The
            // claim search is parsed as a whole string further down.
            if (_downloadMode != DOWNLOAD_LOSS) {
                byte[] barray = responseXml.getBytes();
                ByteArrayInputStream bin = new ByteArrayInputStream(barray);
                SAXParserFactory spf = SAXParserFactory.newInstance();
                SAXParser sp = spf.newSAXParser();
                XMLReader xr = sp.getXMLReader();

                // disable xxe
                try {
                    // A failure to set these features is only printed, and parsing continues.
                    spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    spf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                ParsingUtil serData = new ParsingUtil();

                // Single-loss downloads use the handler built with mode 2, the download option and
                // the loss id. Assigned-loss downloads use the handler built with true.
                if (!_fetchAssignedLoss)
                    xr.setContentHandler(new ParsingUtil(2, _downlodOption, _lossId));
                else
                    xr.setContentHandler(new ParsingUtil(true));

                xr.parse(new InputSource(new StringReader(responseXml)));
                bin.close();

                // After the SAX pass, the same text is parsed again as a DOM to store the server's
                // date for the next assigned-loss request.
                if (_fetchAssignedLoss)
                    updateAssignLossDownloadDate(responseXml);
            } else {
                regexStr = "amp;";            // strip the string of unnecessary chars
                responseXml = responseXml.replaceAll(regexStr, "");
                responseXml = responseXml.replaceAll("&", "%26");
                responseXml = responseXml.replaceAll("&amp;", "%26");

                ParsingUtil parserObj = new ParsingUtil();
                parserObj.parseLossInfo(responseXml);
            }


        } catch (FactoryConfigurationError factoryErr) {
            factoryErr.printStackTrace();
        } catch (Throwable t) {
            _errorResponse = true;
            if (t instanceof OutOfMemoryError)
                _responseErrMsg = "Data too huge for device";
            else
                _responseErrMsg = t.toString();
            t.printStackTrace();
        }

        return responseXml;
    }

    /**
     * Runs on the UI thread before doInBackground. Only the dialog text depends on the mode.
     */
    protected void onPreExecute() {
        if (_downloadMode != DOWNLOAD_LOSS) {
            try {
                _dialog = new ProgressScreenDialog(_act, Messages.LOSS_Downloading_MESSAGE);
                _dialog.setTitleMessage(Messages.LOSS_Downloading_MESSAGE);
                // The dialog cannot be dismissed by the user, so it stays up until onPostExecute
                // dismisses it.
                _dialog.setCanceledOnTouchOutside(false);
                _dialog.setCancelable(false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                _dialog = new ProgressScreenDialog(_act, "Downloading info..");
                _dialog.setTitleMessage("Downloading info..");

                _dialog.setCanceledOnTouchOutside(false);
                _dialog.setCancelable(false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        try {
            // If the dialog could not be built, _dialog is null and the exception from show is
            // caught here.
            _dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Dismisses first so the progress dialog is gone before any error dialog or screen change from
     * showNotification.
     */
    protected void onPostExecute(String result) {
        try {
            _dialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            showNotification(result);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The assigned-loss flag wins over the mode: assigned gives ASSIGNEDLOSSES, DOWNLOAD_OTHER
     * gives MITIGATIONLOSSES, and the claim search keeps SEARCHCLAIMS.
     */
    private String getHeader(String user, String password) {
        String type = "SEARCHCLAIMS";
        if (_fetchAssignedLoss)
            type = "ASSIGNEDLOSSES";
        else if (_downloadMode == DOWNLOAD_OTHER)
            type = "MITIGATIONLOSSES";
        return StringUtil.getUrlHeader(_act, user, password, type, StringUtil.forXML(SupervisorInfo.supervisor_franchise), "", SupervisorInfo.supervisor_lickey);
    }

    /**
     * Joins each row's first two entries as key=value with "&" between rows; for example
     * {{"header","h"},{"body","b"}} gives "header=h&body=b". Values are not encoded here, and an
     * empty array makes substring(0, -1) throw.
     */
    private String getQueryStringForGetRequest(String[][] map) {
        final StringBuilder queryString = new StringBuilder();
        for (int i = 0, mapLength = map.length; i < mapLength; i++) {
            String[] a = map[i];
            queryString.append(a[0]);
            queryString.append("=");
            queryString.append(a[1]);
            queryString.append("&");
        }
        final String qStr = queryString.toString();
        return qStr.substring(0, qStr.length() - 1);
    }


    //parse the assign loss download response to write last download date to USERCONFIGURATIONS table
    private void updateAssignLossDownloadDate(String xml) {
        Document rootNode = null;

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();


            rootNode = null;
            try {
                // If building the document fails, rootNode stays null. The call below then throws,
                // the outer catch swallows the exception, and no date is stored.
                rootNode = ParsingUtil.getXmlDocument(xml);
            } catch (Exception ex) {
            }

            processMessageData(rootNode.getElementsByTagName("ReturnMessage"));

        } catch (Throwable t) {
        }

    }

    /**
     * Each ReturnMessage element fills one ContentValues from its Message child: the text with T
     * replaced by a space as CONFIG_VALUE, plus the supervisor id and type LOSSDOWNLOADDATE. All
     * failures are swallowed.
     */
    private void processMessageData(NodeList nodes) {
        try {
            ContentValues cv = null;

            int cnt = nodes.getLength();

            for (int j = 0; j < cnt; j++) {
                org.w3c.dom.Node rootNode = nodes.item(j);
                cv = new ContentValues();
                NodeList children = rootNode.getChildNodes();
                int childrenNum = children.getLength();
                for (int k = 0; k < childrenNum; k++) {
                    Node childNode = (Node) children.item(k);

                    String nodeName = StringUtil.toString(childNode.getNodeName());

                    //navigate only if its not a text nodes
                    if (!"#text".equalsIgnoreCase(nodeName)) {
                        Node firstChild = childNode.getFirstChild();

                        String value = "";
                        // An element with no child node gives an empty value instead of failing.
                        if (firstChild != null)
                            value = StringUtil.toString(childNode.getFirstChild().getNodeValue());


                        if ("Message".equalsIgnoreCase(nodeName)) {
                            cv.put("CONFIG_VALUE", convertToDate(value));
                            cv.put("USER_ID", SupervisorInfo.supervisor_id);
                            cv.put("TYPE", "LOSSDOWNLOADDATE");
                        }
                    }
                }
                DBHelper helper = DBInitializer.getDbHelper();
                // Inserts the first time and afterwards updates the one row for this user and
                // type, keeping a single stored download date per user.
                if (StringUtil.isEmpty(GenericDAO.getAssignedLossDownloadDate()))
                    helper.insertRow("USERCONFIGURATIONS", cv);
                else
                    helper.updateRow("USERCONFIGURATIONS", cv, "USER_ID=? AND TYPE='LOSSDOWNLOADDATE'", SupervisorInfo.supervisor_id);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Replaces every "T", not only the date-time separator; for example "xTy" becomes "x y".
     */
    private String convertToDate(String str) {
        str = str.replaceAll("T", " ");

        return str;
    }


}
