/*
 * Fetches each selected loss from the web service in the background and hands every XML reply to a
 * SAX parser. For each GUID in the list, a three-part request is built from the header (supervisor
 * credentials and franchise), a loss search body and a fixed footer, then sent as a GET query.
 * Parsing is done by a ParsingUtil content handler; this task does not read the parsed data
 * itself. A progress dialog is shown in onPreExecute and dismissed in onPostExecute. A null result
 * reports failure, while "" closes an UpdatedLossSelectActivity host.
 */
package com.fenrotix.mitigationphone.ui.event;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fenrotix.mitigationphone.UpdatedLossSelectActivity;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.ui.ProgressScreenDialog;
import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.http.HttpUtils;
import com.fenrotix.mitigationphone.util.string.ParsingUtil;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/*
Download all selected Losses
 */
public class SelectedLossDownloadHandler extends AsyncTask<String, Integer, String> {
    /**
     * Created in onPreExecute and cleared to null in onPostExecute, so onPostExecute can check it
     * before dismissing.
     */
    private ProgressScreenDialog _dialog;
    private Activity _act;
    private ArrayList<String> _alLossIdNbs;
    private ArrayList<String> _alLossGuId;

    public SelectedLossDownloadHandler(Activity act, ArrayList<String> alLossIdNBs, ArrayList<String> alLossGuiId) {
        _act = act;
        _alLossIdNbs = alLossIdNBs;
        _alLossGuId = alLossGuiId;
    }

    @Override
    public String doInBackground(String... arg0) {
        try {
            String[][] arrReq;
            String httpRes;

            // Only the GUID list drives the requests. The catch sits outside the loop, so one
            // failing request stops the GUIDs after it from being fetched.
            for (String lossId : _alLossGuId) {
                // A fresh array is built for each loss. Its row order (header, body, footer)
                // becomes the order of the query parameters.
                arrReq = new String[3][2];
                arrReq[0][0] = "header";
                arrReq[0][1] = getHeader(SupervisorInfo.supervisor_id,
                        SupervisorInfo.supervisor_password);
                arrReq[1][0] = "body";
                arrReq[1][1] = StringUtil.getLossSearchXml(lossId);
                arrReq[2][0] = "footer";
                arrReq[2][1] = "G";
                // Get Request with Query in URL
                httpRes = HttpUtils.getHttpGetResponse(Constants.SERIVCE_URL + "?" + getQueryStringForGetRequest(arrReq));
                // An empty reply is skipped without error, and the loop moves on to the next GUID.
                if (!StringUtil.isEmpty(httpRes)) {
                    // Every "amp;" is removed first, then every "&" becomes "%26". For example,
                    // "a&amp;b" becomes "a&b" and then "a%26b".
                    httpRes = httpRes.replaceAll("amp;", "").replaceAll("&", "%26")
                            .replaceAll("&amp;", "%26").toString();

                    byte[] data = httpRes.getBytes();
                    ByteArrayInputStream bais = new ByteArrayInputStream(data);
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    SAXParser sp = spf.newSAXParser();
                    XMLReader xr = sp.getXMLReader();
                    // A parser that does not recognise a feature throws here. The catch only
                    // prints the error, so parsing still goes ahead, but the setFeature calls
                    // after the failing one are skipped.
                    try {
                        //external-general-entities
                        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        //external-parameter-entities - must be turned off as well
                        xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        //disallow-doctype-decl
                        spf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    xr.setContentHandler(new ParsingUtil(2));
                    // The parse reads the string through a StringReader. Any parse error reaches
                    // the outer catch and makes the whole task return null.
                    xr.parse(new InputSource(new StringReader(httpRes)));
                    bais.close();
                }
            } // end for
        } catch (Throwable e) {
            // Catching Throwable means any failure, including errors, ends as null, which
            // onPostExecute shows as a "Download failed." toast.
            e.printStackTrace();
            return null;
        }
        // An empty string marks success. This includes the case where every reply was empty.
        return "";
    }

    @Override
    public void onPreExecute() {
        _dialog = new ProgressScreenDialog(_act, "Downloading...");
        _dialog.show();
    }

    @Override
    public void onPostExecute(String result) {
        // The dialog is dismissed before the activity can be finished or the toast shown.
        if (_dialog != null) {
            _dialog.dismiss();
            _dialog = null;
        }
        try {
            if (result == null) {
                Toast.makeText(_act, "Download failed.", Toast.LENGTH_LONG).show();
            } else if (_act instanceof UpdatedLossSelectActivity) {
                _act.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getHeader(String sup_id, String sup_password) {
        return StringUtil.getUrlHeader(_act, sup_id, sup_password,
                "MITIGATIONLOSSES", StringUtil.forXML(SupervisorInfo.supervisor_franchise),
                "", SupervisorInfo.supervisor_lickey);
    }

    /**
     * Joins the rows as key=value pairs separated by "&", then cuts off the trailing "&". For
     * example, {{"a","1"},{"b","2"}} gives "a=1&b=2&", then "a=1&b=2". An empty array would make
     * the substring end -1 and throw, so at least one row is required.
     */
    private String getQueryStringForGetRequest(String[][] arrReq) {
        StringBuilder sb = new StringBuilder();
        for (String[] anArrReq : arrReq) {
            sb.append(anArrReq[0]);
            sb.append("=");
            sb.append(anArrReq[1]);
            sb.append("&");
        }
        sb = new StringBuilder(sb.substring(0, sb.length() - 1));
        return sb.toString();
    }
}
