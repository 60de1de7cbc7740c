/*
 * A support screen with two paths: composing an email to the support desk, and exporting the app
 * database to the support service. The export path opens a dialog for phone, email and a problem
 * description, then runs DBExporter off the UI thread. DBExporter writes the description to a
 * file, copies and encrypts the database, zips it with the key file and any log files, and posts
 * the zip bytes over HTTP. A status string is built along the way and shown as a toast. User
 * identity in both paths comes from the static SupervisorInfo fields. Back navigation pops
 * CachedInfo's shared activity stack.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.ui.ProgressScreenDialog;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.CryptoUtils;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.http.HttpUtils;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * This listener serves the export button, the send-report button and both text links; the back
 * image button has its own anonymous listener.
 */
public class SupportActivity extends Activity implements View.OnClickListener {

    private Button _btnExport;
    private Button _btnSendReport;
    private ImageButton _btnback;
    private TextView _tvHelpLink, _tvUrlHelpLink;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.supportlayout);
        initialize();
        addHandlers();
    }

    /**
     * Rendered through Html.fromHtml in addHandlers. The tags only style the text, and taps are
     * handled by onClick.
     */
    String linkMessage = "Contact us at <font color='blue'><u>help@helpdesk.example</u></font> if you have any question.";

    String urlMessage = "<font color='blue'><u>Mica Help</u></font>";

    private void addHandlers() {
        _btnExport.setOnClickListener(this);
        _btnSendReport.setOnClickListener(this);
        _tvHelpLink.setOnClickListener(this);
        _tvHelpLink.setClickable(true);
        _tvUrlHelpLink.setClickable(true);
        _tvUrlHelpLink.setOnClickListener(this);

        // Converting the HTML to styled text makes the links appear blue and underlined instead of
        // showing raw tags.
        _tvHelpLink.setText(Html.fromHtml(linkMessage));
        _tvUrlHelpLink.setText(Html.fromHtml(urlMessage));
    }

    private void initialize() {
        _btnExport = (Button) findViewById(R.id.buttonSrchItems);
        _btnSendReport = (Button) findViewById(R.id.button2);
        _tvHelpLink = (TextView) findViewById(R.id.textViewHelpLink);
        _tvUrlHelpLink = (TextView) findViewById(R.id.textViewUrlHelpLink);
        // Hidden from the start, so emailBugReport(true) is reached only if this button is made
        // visible again.
        _btnSendReport.setVisibility(View.GONE);
        _btnback = (ImageButton) findViewById(R.id.imageButton1);
        _btnback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                moveBack();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Button is a subclass of TextView, so this check must come first. If the order were
        // swapped, both buttons would fall into the TextView branch.
        if (v instanceof Button) {
            Button btn = (Button) v;
            if (btn == _btnExport) {
                showExportConfirmDialog();
            } else {
                emailBugReport(true);
            }

        } else if (v instanceof TextView) {
            TextView tv = (TextView) v;
            if (tv == _tvHelpLink) {
                // The help link sends an email with an empty subject and body, and no log
                // attachment.
                emailBugReport(false);
            } else {
                openBrowser();
            }
        }
    }

    private void openBrowser() {
    }

    private void copyDataBase() {
        AssetManager manager = getAssets();
        InputStream myInput;
        try {
            myInput = manager.open("ANDROIDMICAPH2.db");
            byte[] buffer = new byte[myInput.available()];
            myInput.read(buffer);
            myInput.close();

            FileOutputStream fOut = new FileOutputStream(new File("//data////data//com.fenrotix.mitigationphone//databases//MICATBLT2"));
            fOut.write(buffer);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a string of the form manufacturer, space, model, then ", Android OS Version:" and the
     * release string. Returns an empty string if building it fails.
     */
    public static String getDeviceInfo() {
        String gb = "";
        try {
            String make = android.os.Build.MANUFACTURER;
            String model = android.os.Build.MODEL;
            String os = android.os.Build.VERSION.RELEASE;
            gb = make + " " + model + ", Android OS Version:" + os;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return gb;
    }

    /**
     * When isBugRoport is true, builds a numbered HTML body with user details and attaches the
     * exception log if it exists. When it is false, the subject and body stay empty. Both cases
     * use the same recipient and a chooser, and any failure is only printed.
     */
    private void emailBugReport(boolean isBugRoport) {
        try {

            String filePath = Environment.getExternalStorageDirectory()
                    + "/exceptionlog.txt";

            String userNm = "", pAcct = "", franInfo = "", deviceInfo = "";

            String subject = "";
            String msg = "";

            if (isBugRoport) {
                subject = "Bug report";

                // The trailing "<br>" ends each numbered line once the body is rendered from HTML.
                userNm = SupervisorInfo.supervisor_name + "<br>";

                pAcct = SupervisorInfo.supervisor_pri_acct_cd + "<br>";

                franInfo = SupervisorInfo.supervisor_franchise + "<br>";

                deviceInfo = "6>Device Information:" + getDeviceInfo();

                msg = "This email will go to MICA's support desk.  It will be helpful if you <font color='red'> provide the following information.</font>" +
                        "<br><br>Callback phone#" +
                        "<br>Issue Description:" +
                        "<br><br><br>" +
                        "<b><font color='red'>***PLEASE DON'T DELETE THE INFORMATON BELOW***</font></b>" +
                        "<br>Support MICA,<br>1>" + "User Name :" + userNm + "2>" + "Primary Account :" + pAcct +
                        "3>Device Type : Android Tablet<br>" + "4>" + "Location : " + franInfo + "5>Application Version :" +
                        "18.0<br>" + deviceInfo;
            } else {

                msg = "";
            }

            Intent emailIntent = new Intent(Intent.ACTION_SEND);

            String to[] = {"help@helpdesk.example"};

            emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

            // The body is sent as styled Spanned text, so email clients get formatting rather than
            // literal tags.
            Spanned spanned = Html.fromHtml(msg);

            emailIntent.putExtra(Intent.EXTRA_TEXT, spanned);

            if (isBugRoport) {
                File file = new File(filePath);

                // The attachment is added only when the log file exists, so a missing log still
                // sends the email without it.
                if (file.exists()) {
                    emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                }
            }

            // The rfc822 MIME type steers the chooser toward apps that handle email messages.
            emailIntent.setType("message/rfc822");
            startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * A Cancel button closes the dialog. Request builds the upload message from the fields, starts
     * the export, and closes the dialog without waiting for the result.
     */
    private void showExportConfirmDialog() {
        final Dialog dlg = new Dialog(this);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.supportrequest);
        // Resizes the dialog window when the soft keyboard appears, so the input fields stay
        // reachable.
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        final EditText etDescription = (EditText) dlg.findViewById(R.id.editText1);
        final EditText etPhone = (EditText) dlg.findViewById(R.id.editTextPhn);
        final EditText etEmail = (EditText) dlg.findViewById(R.id.editTextEmail);

        Button btnRequest = (Button) dlg.findViewById(R.id.button11);
        Button btnCancel = (Button) dlg.findViewById(R.id.button2);
        TextView tvMsg = (TextView) dlg.findViewById(R.id.textViewMsg);

        String msg = "This process will send a snapshot of MICA " +
                "database to the Support Center and will initiate " +
                "a support request." +
                "<br><br>This process requires a reliable " +
                "internet connection. So, please make sure that you " +
                "have a strong internet connection, PREFERABLY OVER Wi-Fi." +
                "<br><br>Click on the \"Request\" button when you are ready to continue .";

        tvMsg.setText(Html.fromHtml("<font color='black'>" + msg + "</font>"));

        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.dismiss();
                dlg.cancel();
                return;
            }
        });

        btnRequest.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String email, phone;

                phone = etPhone.getText().toString();
                email = etEmail.getText().toString();

                // Empty fields are left out entirely. For example, phone "1234" with an empty
                // email gives the default block followed by "Call Back#1234  ".
                String msg = getDefaultString();

                if (!StringUtil.isEmpty(phone))
                    msg += "Call Back#" + phone + "  ";

                if (!StringUtil.isEmpty(email))
                    msg += "Email:" + email + " ";

                // Passes the EditText itself, so the description text is read later in
                // doInBackground rather than here.
                exportDb(etDescription, msg);

                dlg.dismiss();
                dlg.cancel();

            }
        });

        dlg.show();

    }

    /**
     * A plain-text identity block separated by "\n". It becomes the upload body and the start of
     * the description file.
     */
    private String getDefaultString() {
        String userNm = SupervisorInfo.supervisor_name + "\n";
        String pAcct = SupervisorInfo.supervisor_pri_acct_cd + "\n";
        String franInfo = SupervisorInfo.supervisor_franchise + "\n";
        String deviceInfo = "6>Device Information:" + getDeviceInfo();

        String msg = "***PLEASE DON'T DELETE THE INFORMATION BELOW***" +
                "\nSupport MICA,<br>1>" + "User Name :" + userNm + "2>" + "Primary Account :" + pAcct +
                "3>Device Type : Android Phone\n" + "4>" + "Location : " + franInfo + "5>Application Version :" +
                "18.0\n" + deviceInfo;
        return msg;
    }

    private void showMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Warning");
        builder.setMessage("Either of phone# or email is required");
        builder.setPositiveButton("Ok", null);
        builder.show();
    }

    private void exportDb(EditText et, String msg) {


        DBExporter importExp = new DBExporter(et, msg);
        // doInBackground ignores its parameters, so the empty string passed here has no effect.
        importExp.execute("");
    }

    /**
     * onPreExecute shows a progress dialog that cannot be cancelled. doInBackground does the file
     * and network work through exportDatbase. onPostExecute closes the dialog and shows the
     * returned status string.
     */
    class DBExporter extends AsyncTask<String, Integer, String> {

        private String msg;
        ProgressScreenDialog progressDialog;
        String tempMsg = "";
        EditText _et;

        DBExporter(EditText et, String msg) {
            this._et = et;
            this.msg = msg;
        }

        /**
         * Overwrites probdesc.txt on external storage. It returns the path whether or not the
         * write succeeded, and zipFiles checks that the file exists before using it.
         */
        private String createTextFile(String txt) {
            String probDesc = Environment.getExternalStorageDirectory() + "/probdesc.txt";

            try {
                FileOutputStream fo = new FileOutputStream(probDesc);
                fo.write(txt.getBytes());
                fo.flush();
                fo.close();
            } catch (Throwable e) {
            }

            return probDesc;
        }

        @Override
        public void onPreExecute() {
            progressDialog = new ProgressScreenDialog(SupportActivity.this,
                    "Exporting database..");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

            progressDialog.show();
            progressDialog.setTitleMessage("Exporting Database");
        }

        @Override
        public String doInBackground(String... params) {

            String descFile = "";

            // Joins the identity block and the typed description with a newline. This combined
            // text is both the description file's content and the upload body.
            tempMsg = (msg + "\n" + _et.getText().toString());

            if (!StringUtil.isEmpty(tempMsg)) {
                descFile = createTextFile(tempMsg);
            }

            // This status string becomes the msg argument of onPostExecute.
            return exportDatbase(descFile, tempMsg);
        }

        @Override
        public void onPostExecute(final String msg) {

            try {
                // The dismiss is wrapped so that a failure to close the dialog still lets the
                // toast below run.
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    // Shows the status string, for example "Success", or a "Database exported..."
                    // summary with the upload outcome appended.
                    Utils.showToast(SupportActivity.this, msg);

                }
            });
        }
    }

    /**
     * Copies the internal database file to MICAPHBACKUP.db at the storage root, but only if
     * storage is writable and the source exists. Despite the variable names, backupDBPath is the
     * source and currentDBPath is the destination.
     */
    public void copyFile2() {
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            if (sd.canWrite()) {
                String currentDBPath = "/MICAPHBACKUP.db";
                String backupDBPath = "//data//com.fenrotix.mitigationphone//databases//MICA";

                File currentDB = new File(data, backupDBPath);
                File backupDB = new File(sd, currentDBPath);

                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any Throwable from Utils.copyFile is rethrown as IOException. The size check then fails the
     * copy if the source is missing or the lengths differ. For example, a 40960-byte source with a
     * 0-byte copy throws "Database copy failed", which stops exportDatbase before encryption.
     */
    private void copyFile(File src, File des) throws IOException {
        try {
            Utils.copyFile(src.getAbsolutePath(), des.getAbsolutePath());
        } catch (Throwable e) {
            throw new IOException(e);
        }
        // Utils.copyFile reports no failure itself.
        if (!src.exists() || des.length() != src.length()) {
            throw new IOException("Database copy failed");
        }
    }

    /**
     * Runs the steps in order: copy, encrypt, delete the plain copy, store the key, zip, then
     * upload. If external storage is not writable, none of these run and "Success" is returned
     * unchanged.
     */
    private String exportDatbase(String probFile, String plainMsg) {
        String retMsg = "Success";
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            File appDirectory = new File(Environment.getExternalStorageDirectory() + "/MICADB");

            if (!appDirectory.exists()) {
                // mkdir creates only the last directory level, and its result is not checked.
                appDirectory.mkdir();
            }

            if (sd.canWrite()) {
                String currentDBPath = "//data//com.fenrotix.mitigationphone//databases//MICA";
                String expPath = "/MICADB/ANDROIDMICAPH2.db";

                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, expPath);

                copyFile(currentDB, backupDB);

                String f = Environment.getExternalStorageDirectory() + "/MICADB/ANDROIDMICAPH2.db";
                File ff = new File(f);

                String fENC = Environment.getExternalStorageDirectory() + "/MICADB/ANDROIDMICAPHENCRYPTED.db";
                File fEnc = new File(fENC);

                // The finally block deletes the unencrypted copy whether or not encryption throws,
                // so the plain copy does not stay on external storage.
                String encryptionKey = CryptoUtils.getPrivateEncryptionKey();
                try {
                    CryptoUtils.encrypt(encryptionKey, ff, fEnc);
                } finally {
                    deleteSelectedFile(ff);
                }

                String encryptionKeyFile = CryptoUtils.storeKeyToFile(this, encryptionKey, "dbencryptionkey.txt");
                // createZip adds the storage root to the relative path, and zipFiles deletes each
                // archived source file afterwards.
                String compressedFile = createZip("/MICADB/ANDROIDMICAPHENCRYPTED.db", probFile, encryptionKeyFile, encryptionKey);

                retMsg = "Database exported to storage card under " + compressedFile;

                String imageActionStr = "UPLOADDBFILE";
                String header = getHeader(imageActionStr);

                String URL = Constants.SERIVCE_URL;

                // The body parameter is added only when there is text. URL-encoding it as UTF-8
                // keeps spaces and newlines intact in the query string; for example, "a b" becomes
                // "a+b".
                if (StringUtil.isEmpty(plainMsg))
                    URL += "?header=" + header + "&footer=bb";
                else {
                    URL += ("?header=" + header + "&body=" + URLEncoder.encode(plainMsg, "utf-8") + "&footer=bb");
                }

                File compFile = new File(compressedFile);
                // The whole archive is read into one array to serve as the POST body. The length
                // is cast to int for the array size.
                byte b[] = new byte[(int) compFile.length()];
                FileInputStream is = new FileInputStream(compFile);
                try {
                    is.read(b);
                } finally {
                    is.close();
                }

                String responseText = HttpUtils.getHttpPostResponse(URL, b);

                // Counts as success only if the response contains "true" in any case. For example,
                // a response of "Error" appends ", upload failed due to Error".
                if (StringUtil.isEmpty(responseText) || responseText.toLowerCase().indexOf("true") < 0) {

                    if (StringUtil.isEmpty(responseText)) {
                        retMsg += ", upload failed due to response is empty";

                    } else {
                        retMsg += ", upload failed due to " + responseText;
                    }


                } else {
                    retMsg += " and Database uploaded to server";
                }



            }
        } catch (Throwable e) {
            // The failure text is added to whatever retMsg already holds. For example, a failed
            // copy yields "Success, Upload failed::java.io.IOException: Database copy failed".
            retMsg += ", Upload failed::" + e.toString();
        }

        return retMsg;
    }

    private String createZip(String fileName, String contentFile, String encryptionKeyFile, String encKey) {
        // Turns the relative path into an absolute one under the external storage root.
        fileName = Environment.getExternalStorageDirectory() + fileName;
        return zipFiles(fileName, contentFile, encryptionKeyFile, encKey);
    }

    /**
     * Collects the encrypted database, the description file, the exception log, the JS error log
     * and the key file, each only if it exists. For the three text files, the encrypted copy is
     * used when one was produced, and the plain file otherwise.
     */
    public String zipFiles(String dbFile, String contentFile, String encKeyFile, String encKey) {

        List<String> filesToZip = new ArrayList<String>();

        if (new File(dbFile).exists())
            filesToZip.add(dbFile);

        File cInfoFile = new File(contentFile);
        if (cInfoFile.exists()) {

            String cFileEnc = Environment.getExternalStorageDirectory() + "/clientinfo_enc.txt";

            try {
                CryptoUtils.encrypt(encKey, new File(contentFile), new File(cFileEnc));
            } catch (Throwable e) {
                e.printStackTrace();
            }

            File f = new File(cFileEnc);
            if (f.exists()) {
                filesToZip.add(cFileEnc);
                // The plain description file is deleted only once its encrypted copy exists.
                deleteSelectedFile(cInfoFile);
            } else {
                filesToZip.add(contentFile);
            }

        }

        String exceptionLogFile = Environment.getExternalStorageDirectory() + "/exceptionlog.txt";
        File exceptionContentFile = new File(exceptionLogFile);
        if (exceptionContentFile.exists()) {

            String cFileEnc = Environment.getExternalStorageDirectory() + "/exceptionlog_enc.txt";

            try {
                CryptoUtils.encrypt(encKey, exceptionContentFile, new File(cFileEnc));
            } catch (Throwable e) {
                e.printStackTrace();
            }

            File f = new File(cFileEnc);
            if (f.exists()) {
                // Unlike the description and JS error log, the plain exception log is not deleted
                // here. The cleanup loop below removes only the encrypted copy.
                filesToZip.add(cFileEnc);
            } else

                filesToZip.add(exceptionLogFile);

        }

        String jsErrorFile = Environment.getExternalStorageDirectory() + "/jserrorlog.txt";
        exceptionContentFile = new File(jsErrorFile);
        if (exceptionContentFile.exists()) {

            String cFileEnc = Environment.getExternalStorageDirectory() + "/jserrorlog_enc.txt";

            try {
                CryptoUtils.encrypt(encKey, exceptionContentFile, new File(cFileEnc));
            } catch (Throwable e) {
                e.printStackTrace();
            }

            File f = new File(cFileEnc);
            if (f.exists()) {
                filesToZip.add(cFileEnc);
                deleteSelectedFile(exceptionContentFile);
            } else
                filesToZip.add(jsErrorFile);

        }


        File encKeyF = new File(encKeyFile);
        if (encKeyF.exists()) {
            filesToZip.add(encKeyFile);
        }

        String zf = Environment.getExternalStorageDirectory() +
                "/MICADB/ANDROIDMICAPHDB.zip";

        // One 4096-byte buffer is reused for every entry.
        byte[] buffer = new byte[4096];
        ZipOutputStream zos = null;
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(zf);
            zos = new ZipOutputStream(new BufferedOutputStream(fout));

            for (String srcFile : filesToZip) {
                File fileToZip = new File(srcFile);
                FileInputStream fis = new FileInputStream(fileToZip);
                try {
                    // Each entry is named by file name alone, so the archive has no directory
                    // structure.
                    ZipEntry zipEntry = new ZipEntry(fileToZip.getName());
                    zos.putNextEntry(zipEntry);

                    int length;
                    while ((length = fis.read(buffer)) != -1) {
                        zos.write(buffer, 0, length);
                    }
                    zos.flush();
                } finally {
                    fis.close();
                }
            }
            // Closing the zip stream finishes the archive. The close of fout in finally covers the
            // paths where an exception skips this line.
            zos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // I/O failures are rethrown unchecked and caught by exportDatbase's Throwable handler.
            throw new RuntimeException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (Exception e) {
                }
            }
        }

        // The zipped source files are removed once the archive has been written
        try {
            // Deletes every file that went into the archive, including the encrypted database and
            // the key file, so the zip remains in their place.
            for (String src : filesToZip) {
                deleteSelectedFile(new File(src));
            }
        } catch (Exception e) {
        }

        return zf;
    }


    /**
     * Errors and the delete result are ignored, so a file that cannot be deleted just stays.
     */
    private void deleteSelectedFile(File f) {
        try {
            if (f.exists())
                f.delete();
        } catch (Throwable e) {
        }
    }

    /**
     * Builds the request header from the static SupervisorInfo fields. The password is encoded
     * first, and the franchise is escaped for XML.
     */
    private String getHeader(String actionUrlStr) {
        String password = Utils.getEncodedPassword(SupervisorInfo.supervisor_password);
        String headerXml = StringUtil.getUrlHeader(this, SupervisorInfo.supervisor_id, password, actionUrlStr, StringUtil.forXML(SupervisorInfo.supervisor_franchise),
                SupervisorInfo.supervisor_pri_acct_cd, SupervisorInfo.supervisor_lickey);
        return headerXml;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through moveBack instead of the default finish, and returns true to
        // consume the event. Other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveBack();
            return true;
        }
        return false;
    }


    /**
     * Pops the top activity from the shared stack and starts its class. A null stack, an empty
     * stack or a null entry all fall back to HomeDrawerActivity. Since popping removes the entry,
     * repeated back presses walk down the stack.
     */
    private void moveBack() {
        if (CachedInfo._prevWkFlowActivityStack != null) {
            if (!CachedInfo._prevWkFlowActivityStack.isEmpty()) {
                Activity activity = CachedInfo._prevWkFlowActivityStack.pop();

                if (activity != null)
                    Utils.changeActivity2(SupportActivity.this, activity.getClass());
                else
                    Utils.changeActivity2(SupportActivity.this,
                            HomeDrawerActivity.class);
            } else
                Utils.changeActivity2(SupportActivity.this,
                        HomeDrawerActivity.class);

        } else
            Utils.changeActivity2(SupportActivity.this, HomeDrawerActivity.class);
    }
}
