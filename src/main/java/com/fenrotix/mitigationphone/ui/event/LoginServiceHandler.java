/*
 * Runs the login flow for the login screen. A click on the login button reads and trims the three
 * entry fields, and doLogin runs this object as a background task that sends a GET request
 * carrying an XML header built from the credentials. doInBackground fetches the reply and, if it
 * is judged valid, makes a second franchise request whose SAX events go to ParsingUtil.
 * onPostExecute then runs on the UI thread: it writes the supervisor row, user configuration and
 * API settings to the local database, starts GPS updates and opens the next screen, the MFA
 * activity or an error notice. The steps share state through the instance fields, the static
 * SupervisorInfo fields and the static _isErrorResponse flag.
 */
package com.fenrotix.mitigationphone.ui.event;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.fenrotix.mitigationphone.HomeDrawerActivity;
import com.fenrotix.mitigationphone.LicenseDisplayActivity;
import com.fenrotix.mitigationphone.LoginActivity;
import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.ui.ProgressScreenDialog;
import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.LocationHandler;
import com.fenrotix.mitigationphone.util.PermissionUtils;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.http.HttpUtils;
import com.fenrotix.mitigationphone.util.string.ParsingUtil;
import com.fenrotix.mitigationphone.util.string.StringUtil;
import com.cotality.mica_mfa_android.MfaActivity;

import java.io.ByteArrayInputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * One object serves as both the button click listener and the AsyncTask that performs the request,
 * so as a task it can be executed only once.
 */
public class LoginServiceHandler extends AsyncTask<String, Integer, String> implements View.OnClickListener {
    private Activity _act;

    private ProgressScreenDialog _progressDialog;
    /**
     * Starts as the service URL template; doLogin rewrites this field in place, first the access
     * code and then the query string.
     */
    private String _url = Constants.SERIVCE_URL;
    private String _accessCode;
    private String _uid;
    private String _pass;
    private String _lic;
    /**
     * Static, so every instance shares it; onPreExecute and doInBackground clear it, and it is set
     * only when the request itself throws.
     */
    public static boolean _isErrorResponse = false;


    public LoginServiceHandler(Activity act) {
        _act = act;
    }

    /**
     * Casting _act means this listener only works when constructed with a LoginActivity. For the
     * login button this only checks that all three fields are filled and shows a toast if not; it
     * does not call doLogin. Any other view closes the open database helper and finishes the
     * activity.
     */
    public void onClick(View v) {

        LoginActivity act = (LoginActivity) _act;
        _uid = act._efUid.getText().toString();
        _pass = act._efPass.getText().toString();
        _lic = act._efLic.getText().toString();

        if (!StringUtil.isEmpty(_uid)) {
            _uid = _uid.trim();
        }

        if (!StringUtil.isEmpty(_pass)) {
            _pass = _pass.trim();
        }

        if (!StringUtil.isEmpty(_lic)) {
            _lic = _lic.trim();
        }

        if (v == act._btnLogin) {
            if (!entriesGiven()) {
                showMessage();
            }
        } else {
            DBHelper dbHelper = DBInitializer.getDbHelper();
            if (dbHelper != null && dbHelper.db.isOpen()) {
                dbHelper.close();
            }
            _act.finish();
        }
    }

    /**
     * Keeps the credentials and access code in fields because createUserRecord,
     * createUserConfiguration and downloadFranList read them later. The body and footer carry
     * fixed values, so the query becomes header=<xml>&body=aa&footer=bb.
     */
    public void doLogin(String uId, String uPwd, String licKey, String accessCode) {

        _uid = uId;
        _pass = uPwd;
        _lic = licKey;
        _accessCode = accessCode;
        String params[][] = new String[3][2];
        params[0][0] = "header";
        params[0][1] = getHeader(uId, uPwd, licKey);
        params[1][0] = "body";
        params[1][1] = "aa";
        params[2][0] = "footer";
        params[2][1] = "bb";

        // Each "?" in the template is replaced by the access code before a new "?" starts the
        // query; with template "a/?/b" and code "x" the result is "a/x/b?header=...".
        _url = _url.replace("?", _accessCode);
        _url += "?" + getQueryStringForGetRequest(params);
        LoginServiceHandler logSya = this;
        // execute runs onPreExecute on the UI thread, doInBackground with this URL on a worker
        // thread, then onPostExecute with its result.
        logSya.execute(_url);
    }

    private boolean entriesGiven() {
        if (StringUtil.isEmpty(_uid)) {
            return false;
        }

        if (StringUtil.isEmpty(_pass)) {
            return false;
        }

        if (StringUtil.isEmpty(_lic)) {
            return false;
        }

        return true;
    }

    private void showMessage() {
        Utils.showToast(_act, "All 3 fields required", Toast.LENGTH_LONG);
    }

    /**
     * '%' is escaped before '#' so the "%23" inserted for '#' is not escaped again; "a#%" becomes
     * "a#%25" and then "a%23%25". No other characters are escaped.
     */
    private String encodePassword(String pass) {
        pass = pass.replace("%", "%25");
        pass = pass.replace("#", "%23");
        return pass;
    }

    /**
     * The password is trimmed and escaped, but the user id is not trimmed here. The header is
     * requested with scope "VALIDSCOPEUSER" and two empty arguments.
     */
    private String getHeader(String uid, String pwd, String lic) {
        String p = StringUtil.toString(pwd).trim();
        p = encodePassword(p);
        // A "%26" in the user id becomes an XML '&amp;' entity before the id goes into the header.
        uid = StringUtil.forXML(uid.replaceAll("%26", "&amp;"));

        return StringUtil.getLoginUrlHeader(_act, uid, p, "VALIDSCOPEUSER", "",
                "", lic);
    }

    /**
     * Joins name=value pairs with '&' and cuts the trailing '&'; values are appended as given,
     * without URL encoding. With no pairs the substring end would be -1 and it throws.
     */
    private String getQueryStringForGetRequest(String params[][]) {
        StringBuffer sb = new StringBuffer();

        for (String[] current : params) {
            sb.append(current[0]);
            sb.append("=");
            sb.append(current[1]);
            sb.append("&");
        }

        String paramString = sb.toString();
        return paramString.substring(0, paramString.length() - 1);
    }

    /**
     * Parses the supervisor data and the app config from the same reply, then inserts one
     * SUPERVISORINFO row from the typed credentials and the static SupervisorInfo fields, with the
     * password passed through getEncodedData and ISENCRYPTED set to "1". Any exception is printed
     * and swallowed, so rows written before the failure stay and the returned document may be
     * null.
     */
    private Document createUserRecord(String xml) {
        Document doc = null;
        try {
            doc = ParsingUtil.parseSupervisorData(xml);
            Document appConfig = ParsingUtil.parseAppConfigData(xml);


            SupervisorInfo.supervisor_name = _uid.trim();
            SupervisorInfo.supervisor_password = _pass.trim();

            DBHelper myDB = DBInitializer.getDbHelper();
            ContentValues ins = new ContentValues();
            ins.put("SUPERVISOR_NAME", replaceNull(_uid.trim()));
            ins.put("SUPERVISOR_PASSWORD",
                    StringUtil.getEncodedData(replaceNull(_pass.trim())));
            ins.put("SUPERVISOR_ID", replaceNull(SupervisorInfo.supervisor_id));
            ins.put("SUPERVISOR_FRANCHISE",
                    replaceNull(SupervisorInfo.supervisor_franchise));
            ins.put("SUPERVISOR_PRI_ACCT_CD",
                    replaceNull(SupervisorInfo.supervisor_pri_acct_cd).trim());
            ins.put("SUPERVISOR_FIRST_NAME",
                    replaceNull(SupervisorInfo.supervisor_first_name));
            ins.put("SUPERVISOR_LAST_NAME",
                    replaceNull(SupervisorInfo.supervisor_last_name));
            ins.put("CITY", replaceNull(SupervisorInfo.supervisor_city));
            ins.put("COUNTRY", replaceNull(SupervisorInfo.supervisor_country));
            ins.put("PHONE", replaceNull(SupervisorInfo.supervisor_phone));
            ins.put("EMAIL", replaceNull(SupervisorInfo.supervisor_email));
            // When no franchise list is present, FRAN_LIST falls back to the single franchise
            // value.
            if (StringUtil.isEmpty(StringUtil
                    .toString(SupervisorInfo.supervisor_fran_list))) {
                ins.put("FRAN_LIST",
                        replaceNull(SupervisorInfo.supervisor_franchise));
            } else {
                ins.put("FRAN_LIST",
                        replaceNull(SupervisorInfo.supervisor_fran_list));
            }

            ins.put("ADDRESS", replaceNull(SupervisorInfo.supervisor_address));
            ins.put("LICENSEKEY", _lic);
            ins.put("ISENCRYPTED", "1");
            ins.put("IS_MFA_USER", SupervisorInfo.isMfaEnabled);
            myDB.insertRow("SUPERVISORINFO", ins);

            // Parsing Permissions
            PermissionUtils.tryParseAndPersistPermissionTokens(doc, _act);
            // Relies on _accessCode, which is set only by doLogin.
            createUserConfiguration();

            if (appConfig != null) {
                ParsingUtil.parseAndPersistAppConfig(appConfig,
                        SupervisorInfo.supervisor_id);
            }


        } catch (Throwable e) {
            try {
                e.printStackTrace();
            } catch (Throwable ex) {
            }
        }
        return doc;
    }

    /**
     * Writes a URL row and an ACCESSCODE row under the user "MICA", and an MFA_URL row under the
     * supervisor id. The two try blocks fail separately: if the URL insert throws, the ACCESSCODE
     * row is skipped, but the MFA_URL insert is still attempted.
     */
    private void createUserConfiguration() {
        ContentValues vals = new ContentValues();
        vals.put("USER_ID", "MICA");
        vals.put("TYPE", "URL");
        // Spaces left in the built URL are stored as "%26".
        vals.put("CONFIG_VALUE", Constants.SERIVCE_URL.replace("?", _accessCode)
                .replace(" ", "%26"));
        try {
            DBHelper dbHelper = DBInitializer.getDbHelper();
            dbHelper.insertRow("USERCONFIGURATIONS", vals);
            vals = new ContentValues();
            vals.put("USER_ID", "MICA");
            vals.put("TYPE", "ACCESSCODE");
            vals.put("CONFIG_VALUE", _accessCode);

            dbHelper.insertRow("USERCONFIGURATIONS", vals);
        } catch (Throwable e) {
        }

        String mfaServiceUrl = Constants.MFA_SERIVCE_URL.replace("?",
                _accessCode);
        try {
            insertRowToUserConfig(SupervisorInfo.supervisor_id, "MFA_URL",
                    mfaServiceUrl);
        } catch (Throwable e) {
        }

    }

    /**
     * Uses a compiled statement with bound values. SQLiteStatement.bindString throws on a null
     * value, and the catch absorbs that, so a null user id, type or value produces no row and no
     * error.
     */
    public static void insertRowToUserConfig(String userId, String type, String value) {
        try {
            SQLiteStatement sta = DBInitializer.getDbHelper().db.compileStatement("INSERT INTO USERCONFIGURATIONS(USER_ID,TYPE,CONFIG_VALUE) VALUES(?,?,?)");
            sta.clearBindings();
            sta.bindString(1, userId);
            sta.bindString(2, type);
            sta.bindString(3, value);
            sta.executeInsert();
        } catch (Throwable e) {

        }

    }

    private String replaceNull(String txt) {
        return StringUtil.toString(txt);
    }

    /**
     * A reply counts as a candidate only if it contains "status" in any letter case and passes
     * isValidResponseFromServer; only then is the franchise list downloaded, and its failure does
     * not change the returned reply. If the request throws, the exception text becomes the result
     * and onPostExecute reports it as the error.
     */
    protected String doInBackground(String... params) {
        String response = null;
        try {
            _isErrorResponse = false;
            response = HttpUtils.getHttpGetResponse(params[0]);
            if (response != null && response.toLowerCase().indexOf("status") >= 0) {
                if (HttpUtils.isValidResponseFromServer(response)) {
                    try {
                        downloadFranList();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (Throwable e) {
            _isErrorResponse = true;
            response = e.toString();
        }
        return response;
    }

    /**
     * Sends a second GET using the GETFRANCHISEINFO header and parses the reply with a ParsingUtil
     * content handler. Every failure is silently ignored, so login goes on without franchise data.
     */
    private void downloadFranList() {

        try {
            String xml = HttpUtils.getHttpGetResponse(Constants.SERIVCE_URL.replace("?", _accessCode) + "?" + getQueryString());
            byte[] data = xml.getBytes();
            ByteArrayInputStream is = new ByteArrayInputStream(data);

            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // A feature the parser does not support throws here; that is only printed and parsing
            // still goes ahead.
            try {
                spf.setFeature(
                        "http://xml.org/sax/features/external-general-entities",
                        false);

                xr.setFeature(
                        "http://xml.org/sax/features/external-general-entities",
                        false);
                spf.setFeature(
                        "http://apache.org/xml/features/disallow-doctype-decl",
                        true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            ParsingUtil fh = new ParsingUtil();

            xr.setContentHandler(fh);
            xr.parse(new InputSource(new StringReader(xml)));
            is.close();
        } catch (Throwable ee) {
        }
    }

    /**
     * Unlike the login header, this passes the password without encodePassword and without
     * trimming here.
     */
    private String getHeader(String uid, String pwd) {
        return StringUtil.getUrlHeader(_act, uid, pwd, "GETFRANCHISEINFO", "",
                "", _lic);
    }

    private String getQueryString() {
        String params[][] = new String[3][2];
        params[0][0] = "header";
        params[0][1] = getHeader(_uid, _pass);
        params[1][0] = "body";
        params[1][1] = "";

        return getQueryStringForGetRequest(params);
    }

    /**
     * The dialog cannot be cancelled, so the user cannot leave it while the request runs;
     * onPostExecute dismisses it.
     */
    @Override
    protected void onPreExecute() {
        _isErrorResponse = false;
        _progressDialog = new ProgressScreenDialog(_act, "Authorizing");
        _progressDialog.show();
        _progressDialog.setCanceledOnTouchOutside(false);
        _progressDialog.setCancelable(false);
        _progressDialog.setTitleMessage("Authorizing Credentials");

    }

    /**
     * A valid reply leads to four outcomes. With a LICENSE row present, an MFA user goes to
     * HomeDrawerActivity with download=true and anyone else gets the MFA page. With no LICENSE
     * row, a non-MFA user goes to LicenseDisplayActivity and an MFA user gets the MFA page. Any
     * other reply, or any exception, is shown as a login error.
     */
    @Override
    protected void onPostExecute(String result) {
        try {
            Document doc = null;
            if (result != null && result.toLowerCase().indexOf("status") >= 0) {
                if (HttpUtils.isValidResponseFromServer(result)) {
                    // Database writes for the login happen here on the UI thread, before the next
                    // screen is chosen.
                    doc = createUserRecord(result);
                    if (doc != null) {
                        saveApiConfigurations(doc);
                    }

                    Utils.makeApplicationDirectory();
                    startListeningLocation();

                    boolean displayLic = isLicenseDisplayed();
                    if (displayLic) {

                        if (GenericDAO
                                .isMFAUser(SupervisorInfo.supervisor_id)) {
                            Intent intent = new Intent(_act,
                                    HomeDrawerActivity.class);
                            intent.putExtra("download", true);
                            _act.startActivity(intent);
                            _act.finish();

                        } else {
                            loadMfaPage();
                        }

                    } else {
                        if (!GenericDAO
                                .isMFAUser(SupervisorInfo.supervisor_id)) {
                            Intent intent = new Intent(_act,
                                    LicenseDisplayActivity.class);

                            _act.startActivity(intent);
                            _act.finish();
                        } else {
                            loadMfaPage();
                        }
                    }

                } else {
                    // authentication failed
                    String msg = ParsingUtil.parseErrorResponse(result);
                    notifyErrorResponse(msg);
                }
            } else {
                // authentication failed
                notifyErrorResponse(result);
            }
        } catch (Throwable e) {
            notifyErrorResponse(e.toString());
        }
        // Kept in its own try block so the dialog is dismissed on every path, including after an
        // error notice.
        try {
            _progressDialog.dismiss();
        } catch (Throwable ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Started with startActivityForResult and MFA_REQUEST_CODE, so the outcome arrives in the
     * activity's onActivityResult. The login activity is not finished here. The MFA URL is read
     * back from the database, so createUserConfiguration must already have stored it.
     */
    private void loadMfaPage() {

        Intent mfaActivityIntent = new Intent(_act, MfaActivity.class);

        mfaActivityIntent.putExtra("APPNAME", _act.getString(R.string.app_name));
        mfaActivityIntent.putExtra("DEVICEID", StringUtil.getImei(_act));
        mfaActivityIntent.putExtra("MFASERVICEURL",
                GenericDAO.getMfaServiceUrl());
        mfaActivityIntent.putExtra("USERNAME", SupervisorInfo.supervisor_name);
        _act.startActivityForResult(mfaActivityIntent, Constants.MFA_REQUEST_CODE);

    }

    private void notifyErrorResponse(String result) {
        String msg = result;
        HttpUtils.notifyHttpErrorResponse(_act, msg, "Login Failed");

    }


    /**
     * Copies the last GPS fix into the static Constants.IMG_LAT and IMG_LON, then registers a
     * LocationHandler for further updates. Any exception, such as a SecurityException when
     * location permission is missing, is printed and login continues.
     */
    private void startListeningLocation() {
        try {
            LocationManager mlocManager = null;
            mlocManager = (LocationManager) _act.getSystemService(Context.LOCATION_SERVICE);
            if (mlocManager != null) {
                System.out.println("Location listening started...");
                Criteria crta = new Criteria();
                Location loc = mlocManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (loc != null) {
                    Constants.IMG_LAT = String.valueOf(loc.getLatitude());
                    Constants.IMG_LON = String.valueOf(loc.getLongitude());
                    System.out.println("LAT=" + Constants.IMG_LAT);
                    System.out.println("LON=" + Constants.IMG_LON);
                } else {
                    System.out.println("Location is null in db initializer");
                }
                try {
                    // 10 * 60 * 1000 = 600000 ms, so updates come at most every ten minutes or
                    // after 50 metres of movement.
                    int upTime = 10 * 60 * 1000;
                    mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, upTime, 50, new LocationHandler());
                } catch (Exception exx) {
                    exx.printStackTrace();
                }

            }
        } catch (Throwable ex) {
            System.out.println("Could not start location service");
            ex.printStackTrace();
        }
    }

    /**
     * cols is used as the selection argument for the "?", so this checks whether any
     * USERCONFIGURATIONS row has TYPE "LICENSE". If the query throws, it returns true, which takes
     * the branch used when a license row exists.
     */
    private boolean isLicenseDisplayed() {
        String cols[] = {"LICENSE"};
        DBHelper dbHelper = DBInitializer.getDbHelper();
        Cursor cur = null;
        try {
            String selectedQuery = "SELECT * FROM USERCONFIGURATIONS WHERE TYPE=?";
            cur = dbHelper.getWritableDatabase().rawQuery(selectedQuery, cols);
            boolean res = cur.moveToNext();
            GenericDAO.closeCursor(cur);
            return res;
        } catch (Throwable e) {
            GenericDAO.closeCursor(cur);
        }

        return true;
    }

    /**
     * Reads four node values from the parsed reply, encodes each through getEncodedData, and
     * inserts them into APICONFIG with IS_ENCRYPTED set to "1". If any step throws, the error is
     * printed and no row is written.
     */
    private void saveApiConfigurations(Document doc) {

        String baseUri = "";
        String clientApiKey = "";
        String clientIdentifier = "";
        String applicationName = "";

        try {

            baseUri = ParsingUtil.getNodeValue(doc, "BaseUri");
            clientApiKey = ParsingUtil.getNodeValue(doc, "ClientApiKey");
            clientIdentifier = ParsingUtil.getNodeValue(doc, "ClientIdentifier");
            applicationName = ParsingUtil.getNodeValue(doc, "ApplicationName");


            DBHelper db = DBInitializer.getDbHelper();

            ContentValues ins = new ContentValues();


            ins.put("BASE_URI", StringUtil.getEncodedData(baseUri));
            ins.put("CLIENT_API_KEY", StringUtil.getEncodedData(clientApiKey));
            ins.put("CLIENT_IDENTIFIER", StringUtil.getEncodedData(clientIdentifier));
            ins.put("APPLICATION_NAME", StringUtil.getEncodedData(applicationName));
            ins.put("IS_ENCRYPTED", "1");

            db.insertRow("APICONFIG", ins);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
