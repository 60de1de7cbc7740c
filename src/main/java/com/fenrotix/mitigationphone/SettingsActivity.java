/*
 * Shows and saves the current supervisor's app settings, deletes claims stored on the device and
 * starts or stops the background upload and master-download jobs. onCreate reads the temperature
 * code, wires the widgets, attaches the spinner adapters and only then applies every
 * USERCONFIGURATIONS row for SupervisorInfo.supervisor_id to the controls. Saving writes each
 * setting back by deleting its record for the type and creating a new one, then returns to
 * HomeDrawerActivity. Claim deletion runs through a confirmation dialog and an AsyncTask. State
 * shared with the rest of the app lives in SupervisorInfo, the CachedInfo scheduler fields and the
 * LOSS_ID_KEY key value.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.beans.UserConfiguration;
import com.fenrotix.mitigationphone.ui.ProgressScreenDialog;
import com.fenrotix.mitigationphone.util.BackgroundImageSender_NoS3;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.DateUtil;
import com.fenrotix.mitigationphone.util.InetConnectionUtils;
import com.fenrotix.mitigationphone.util.InputFilterMinMax;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.backgroundservices.BackgroundLossUploader;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Handles clicks for the save button only; the other buttons register their own listeners in
 * initControls.
 */
public class SettingsActivity extends Activity implements OnClickListener {
    private Button _btnSave;
    private EditText _etDefVal;
    private EditText _etAxialCatCode;
    private EditText _etAxialItemCode;
    private EditText _etCentriCatCode;
    private EditText _etCentriItemCode;
    private EditText _etOtherCatCode;
    private EditText _etOtherItemCode;
    private EditText _etLossDownloadLimit;
    private EditText _etFreq;

    private TextView _tvAxial;
    private TextView _tvCentri;
    private TextView _tvOther;
    private TextView _tvDetails;

    private ImageButton _btnback;
    private Button _btnExpDatabase;
    private Button _btnEmailBugRpt;

    private Spinner _spnAmType;
    private Spinner _spnDelete;
    private Spinner _spnDelCrieteria;
    private Spinner _spinOrientation;

    private CheckBox _cbOnsite;
    private CheckBox _cbWorkAuth;
    private CheckBox _cbDwldMaster;
    private CheckBox _cbImgDel;
    private CheckBox _cbExpImg;
    private CheckBox _cbUploadToS3;

    private RadioGroup rgrp;
    private RadioGroup rgrp1;
    private RadioButton rbCamDev;
    private RadioButton rbCamMica;

    private RadioButton _rbFah;
    private RadioButton _rbCel;

    /**
     * Read in onCreate before initControls, because initControls picks the Fahrenheit or Celsius
     * radio button from it. The TEMPERATURE row is not a CONFIGTYPE constant, so setValues never
     * sets the temperature buttons.
     */
    String temperatureCode;

    private EditText _etTrpRange;
    private Button _btnDelLoss;

    private RadioButton _rbUSA;
    private RadioButton _rbCANADA;

    /**
     * Order must match setAirMoverSelection, which selects index 0 for "Axial" and index 1 for
     * anything else.
     */
    private String[] spnSpnData = {"Axial", "Centrifugal"};
    /**
     * Order must match setOrientation, which selects index 0 for a stored "PORTRAIT" (any case)
     * and index 1 otherwise. saveOrientation stores the item text itself, so "Landscape" comes
     * back as index 1.
     */
    private String[] spnOrientation = {"Portrait", "Landscape"};
    private String[] _delLossCriteria = {"Older than one week",
            "Older than two weeks", "Older than one month",
            "Older than two months", "All claims"};

    String countryCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The steps below depend on their order: initControls needs temperatureCode, and the
        // spinners need their adapters before setUserConfigValues calls setSelection on them.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.settings);

        temperatureCode = GenericDAO.getTemperatureCode();
        initControls();
        hideKeyboard(this);
        setSpinnerAdapter();
        // Default for the on-site box; a stored SHOWONSITE value overrides it later, but an empty
        // stored value leaves it checked.
        _cbOnsite.setChecked(true);
        setUserConfigValues();
    }

    /**
     * Makes sure the supervisor has a CAMERATYPE row, inserting "DEV" when none is found or the
     * stored value is empty.
     */
    private void createCameraConfig() {
        String user_id = SupervisorInfo.supervisor_id;
        String cameratype = "";
        Cursor c = null;

        SQLiteDatabase db = null;
        DBHelper dbHelper = DBInitializer.getDbHelper();
        try {
            db = dbHelper.getWritableDatabase();

            c = db.rawQuery("SELECT CONFIG_VALUE FROM USERCONFIGURATIONS WHERE USER_ID=? AND TYPE='CAMERATYPE'", new String[]{user_id});
            // If the query throws, the error is swallowed and cameratype stays "", so the default
            // row is still inserted.
            if (c.moveToNext()) {
                cameratype = c.getString(0);
            }
        } catch (Throwable t) {
        }
        GenericDAO.closeCursor(c);

        if (StringUtil.isEmpty(cameratype)) {
            ContentValues cv = new ContentValues();
            cv.put("USER_ID", SupervisorInfo.supervisor_id);
            cv.put("TYPE", "CAMERATYPE");
            cv.put("CONFIG_VALUE", "DEV");
            try {
                dbHelper.insertRow("USERCONFIGURATIONS", cv);
            } catch (Throwable t) {
            }
        }
    }

    private void setWorkAuthConfig(String value) {
        try {
            DBInitializer.getDbHelper();
            Utils.deleteUserConfigRecord("WORKAUTH");
            Utils.createUserConfigurationRecord("WORKAUTH", value);
        } catch (Throwable t) {
        }
        GenericDAO.closeCursor(null);
    }

    /**
     * Binds all widgets and listeners, adds horizontal padding to the checkboxes, hides the
     * database-export and bug-report buttons and limits the trip range field.
     */
    private void initControls() {
        _btnExpDatabase = (Button) findViewById(R.id.btnExpDatabase);
        _spnAmType = (Spinner) findViewById(R.id.spinner1);
        _spinOrientation = (Spinner) findViewById(R.id.spinorientation);
        _cbOnsite = (CheckBox) findViewById(R.id.checkBox1);

        final float scale = getResources().getDisplayMetrics().density;
        // Turns 10 dp into pixels, rounded to nearest: density 2.0 gives 20.5, truncated to 20 px;
        // density 1.5 gives 15.5, giving 15 px. The amount is added to both the left and right
        // padding of five checkboxes.
        int dp = (int) (10 * scale + 0.5f);
        _cbOnsite.setPadding(_cbOnsite.getPaddingLeft() + dp,
                _cbOnsite.getPaddingTop(),
                _cbOnsite.getPaddingRight() + dp,
                _cbOnsite.getPaddingBottom());

        _btnSave = (Button) findViewById(R.id.buttonChangeArea);
        _btnSave.setOnClickListener(this);
        _cbWorkAuth = (CheckBox) findViewById(R.id.checkBox2);
        _cbWorkAuth.setPadding(_cbWorkAuth.getPaddingLeft() + dp,
                _cbWorkAuth.getPaddingTop(),
                _cbWorkAuth.getPaddingRight() + dp,
                _cbWorkAuth.getPaddingBottom());
        _cbDwldMaster = (CheckBox) findViewById(R.id.checkBox3);
        _cbDwldMaster.setPadding(_cbDwldMaster.getPaddingLeft() + dp,
                _cbDwldMaster.getPaddingTop(),
                _cbDwldMaster.getPaddingRight() + dp,
                _cbDwldMaster.getPaddingBottom());
        _cbExpImg = (CheckBox) findViewById(R.id.checkBoxExpImg);
        _cbExpImg.setPadding(_cbExpImg.getPaddingLeft() + dp,
                _cbExpImg.getPaddingTop(),
                _cbExpImg.getPaddingRight() + dp,
                _cbExpImg.getPaddingBottom());
        _cbImgDel = (CheckBox) findViewById(R.id.checkBoxImgDel);
        _cbImgDel.setPadding(_cbImgDel.getPaddingLeft() + dp,
                _cbImgDel.getPaddingTop(),
                _cbImgDel.getPaddingRight() + dp,
                _cbImgDel.getPaddingBottom());
        _etDefVal = (EditText) findViewById(R.id.editTextDefValue);
        _etAxialCatCode = (EditText) findViewById(R.id.editTextAxialCatCode);
        _etAxialItemCode = (EditText) findViewById(R.id.editTextAxialItemCode);
        _etCentriCatCode = (EditText) findViewById(R.id.editTextCentriCatCode);
        _etCentriItemCode = (EditText) findViewById(R.id.editTextCentriItemCode);
        _etOtherCatCode = (EditText) findViewById(R.id.editTextOtherCatCode);
        _etOtherItemCode = (EditText) findViewById(R.id.editTextOtherItemCode);
        _etLossDownloadLimit = (EditText) findViewById(R.id.editTextLossDownloadLimit);

        _tvAxial = (TextView) findViewById(R.id.textViewAxial);
        _tvCentri = (TextView) findViewById(R.id.textViewCentri);
        _tvOther = (TextView) findViewById(R.id.textViewOther);

        _btnback = (ImageButton) findViewById(R.id.imageButton1);

        _btnback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Utils.changeActivity2(SettingsActivity.this, HomeDrawerActivity.class);

            }
        });

        _btnExpDatabase.setOnClickListener(Button_OnClick);
        setFormmatedMessage();
        _btnEmailBugRpt = (Button) findViewById(R.id.btnEmailErrLog);
        _btnEmailBugRpt.setOnClickListener(Button_OnClick);

        _btnExpDatabase.setVisibility(View.GONE);
        _btnEmailBugRpt.setVisibility(View.GONE);

        rgrp = (RadioGroup) findViewById(R.id.radioGroup);
        rbCamDev = (RadioButton) findViewById(R.id.radioButton4);
        rbCamMica = (RadioButton) findViewById(R.id.radioButton3);


        rgrp1 = (RadioGroup) findViewById(R.id.radioGroup1);
        _rbFah = (RadioButton) findViewById(R.id.rbF);
        _rbCel = (RadioButton) findViewById(R.id.rbC);

        // Fahrenheit is chosen for "F" and for any code other than "C", so an unknown code shows
        // as Fahrenheit.
        if (temperatureCode.equalsIgnoreCase("F")) {
            _rbFah.setChecked(true);
        } else if (temperatureCode.equalsIgnoreCase("C")) {
            _rbCel.setChecked(true);
        } else {
            _rbFah.setChecked(true);
        }
        _tvDetails = (TextView) findViewById(R.id.tvDetails);

        _etTrpRange = (EditText) findViewById(R.id.editTextTrpRange);
        _spnDelete = (Spinner) findViewById(R.id.spndelrange);

        // The delete-range spinner gets its items from a resource array; deleteLoss acts on the
        // selected position, not the item text.
        String[] data = getResources().getStringArray(R.array.delete_claim);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.spinner_text, data);
        _spnDelete.setAdapter(adapter);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);

        // Entry in the trip range field is limited by InputFilterMinMax with the bounds 1 and 12.
        _etTrpRange.setFilters(new InputFilter[]{new InputFilterMinMax(1, 12)});
        _btnDelLoss = (Button) findViewById(R.id.TextView64);
        _btnDelLoss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showConfirmDialog();
            }
        });
        _etFreq = (EditText) findViewById(R.id.editTextFreq);
        // Selecting all text on focus lets a new value replace the old one when the user types.
        _etFreq.setSelectAllOnFocus(true);
        _cbUploadToS3 = (CheckBox) findViewById(R.id.checkBoxUploadToS3);

    }

    /**
     * Saves the inactive interval only when the field is non-empty; an empty field leaves the
     * stored FREQ row as it was.
     */
    private void saveInactiveIntervalFreq() {
        if (!StringUtil.isEmpty(_etFreq.getText().toString())) {
            try {
                Utils.deleteUserConfigRecord("FREQ");
                Utils.createUserConfigurationRecord("FREQ", _etFreq.getText().toString());
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Hides the soft keyboard using the window token of the focused view.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(INPUT_METHOD_SERVICE);
        // check if no view has focus:
        View v = activity.getCurrentFocus();
        // When nothing has focus, a new View is created so there is still an object to call
        // getWindowToken on.
        if (v == null)
            v = new View(activity);

        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }



    /**
     * Asks for confirmation before deleting claims; only "Yes" starts DeleteLossTask, and "No"
     * just closes the dialog.
     */
    private void showConfirmDialog() {
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(this);
        aBuilder.setTitle("Please Confirm");
        aBuilder.setMessage(Html
                .fromHtml("This action will delete all the claims in the selected time frame from this device.  Make sure that you have exported all claim data from the device to <b>MICA cloud</b>.  Once <B>Yes</B> is clicked, the claim data from the device will be deleted permanently."));
        aBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // The string argument is not read by doInBackground; the deletion range comes from
                // the spinner.
                new DeleteLossTask().execute("");

            }
        });
        aBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        aBuilder.show();
    }

    /**
     * Maps the delete-range spinner position to an action: positions 1 to 4 become getDate cases 0
     * to 3 (one week, two weeks, one month, two months back), position 5 deletes every loss, and
     * position 0 or any other value deletes nothing.
     */
    private void deleteLoss() {
        int pos = _spnDelete.getSelectedItemPosition();
        if (pos == 1 || pos == 2 || pos == 3 || pos == 4) {
            Date dt = getDate(pos - 1);
            deleteLoss(dt);

        } else if (pos == 5) {
            // delete all the loss
            deleteAllLoss();
        }

    }

    /**
     * Deletes the losses that GenericDAO.getLoss returns for the supervisor's franchises, account
     * code and cutoff date.
     */
    private void deleteLoss(Date date) {
        String franchise = SupervisorInfo.supervisor_franchise;
        String franchiseList = SupervisorInfo.supervisor_fran_list;

        // Builds a quoted, comma-separated franchise list for the query: with no franchise list
        // the single franchise "A" becomes 'A', a list without commas "B" becomes 'B', and "A,B"
        // becomes 'A','B'.
        if (StringUtil.isEmpty(franchiseList)) {
            franchise = "'" + franchise + "'";
        } else if (!franchiseList.contains(",")) {
            franchise = "'" + franchiseList + "'";
        } else {
            // StringTokenizer skips empty tokens, so "A,,B" also yields 'A','B'; the trailing
            // comma added after the last token is removed by the substring step.
            StringTokenizer st = new StringTokenizer(franchiseList, ",");
            StringBuilder sb = new StringBuilder();
            String str = "";
            while (st.hasMoreElements()) {
                str = st.nextToken();
                str = "'" + str + "',";
                sb.append(str);
            }
            str = sb.toString();
            str = str.substring(0, str.length() - 1);
            franchise = str;
        }
        String user_id = SupervisorInfo.supervisor_pri_acct_cd;
        // The cutoff is passed to the DAO as a formatted date string from
        // DateUtil.formatToYmdDate.
        String strDate = DateUtil.formatToYmdDate(date);
        try {
            // deleteLossInfo takes no argument, so each loss is selected by first storing its guid
            // under LOSS_ID_KEY. After the loop, the key holds the last deleted guid. Any
            // Throwable ends the loop silently, and losses after the failing one are left in
            // place.
            for (Loss l : GenericDAO.getLoss(franchise, user_id, strDate)) {
                Utils.setKeyValue("LOSS_ID_KEY", l.get_guid_tx());
                LossHomeActivity.deleteLossInfo();
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Returns the current time moved back by the chosen period; any case other than 0 to 3 returns
     * the current time unchanged.
     */
    private Date getDate(int pos) {
        Calendar c = Calendar.getInstance();
        switch (pos) {
            case 0: // one wk
                c.add(Calendar.DATE, -7);
                break;

            case 1: // two wk
                c.add(Calendar.DATE, -14);
                break;

            case 2: // one month
                // Calendar.add clamps the day of month, so from March 31 one month back gives the
                // last day of February.
                c.add(Calendar.MONTH, -1);
                break;

            case 3: // two month
                c.add(Calendar.MONTH, -2);
                break;
        }
        return new Date(c.getTimeInMillis());
    }

    /**
     * Deletes every loss GenericDAO.getLoss() returns, passing each guid through LOSS_ID_KEY just
     * as the dated variant does.
     */
    private void deleteAllLoss() {
        try {
            for (Loss l : GenericDAO.getLoss()) {
                Utils.setKeyValue("LOSS_ID_KEY", l.get_guid_tx());
                LossHomeActivity.deleteLossInfo();
            }

        } catch (Throwable t) {
        }
    }



    /**
     * Opens an email chooser with a numbered report body built from the SupervisorInfo fields.
     */
    private void emailBugReport() {
        try {
            String filePath = Environment.getExternalStorageDirectory()
                    + "/exceptionlog.txt";
            String user = SupervisorInfo.supervisor_name + "\n";
            String prAcct = SupervisorInfo.supervisor_pri_acct_cd + "\n";
            String dv = "Android Phone" + "\n";
            String fran = SupervisorInfo.supervisor_franchise + "\n";
            String appVer = "18.0";
            String emailBody = "Support MICA,\n1>User Name :" + user
                    + "2>Primary Account :" + prAcct
                    + "3>Device Type : " + dv
                    + "4>Franchise : " + fran + "5>Application Version :"
                    + appVer;

            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL,
                    new String[]{"help@support.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Bug report");
            emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
            File file = new File(filePath);

            // The exception log is attached only when the file exists in the external storage
            // root; otherwise the email is sent without it.
            if (file.exists()) {
                Uri uri = Uri.fromFile(file);
                emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            // The message/rfc822 type limits the chooser to apps that handle email.
            emailIntent.setType("message/rfc822");
            startActivity(Intent.createChooser(emailIntent,
                    "Choose an Email client :"));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Stores the S3 upload checkbox as "1" or "0" under UPLOADTOS3.
     */
    private void saveUploadToS3Config(){
        boolean isChecked=_cbUploadToS3.isChecked();
        String value="";
        if(isChecked){
            value="1";
        }else{
            value="0";
        }
        try {
            Utils.deleteUserConfigRecord("UPLOADTOS3");
            Utils.createUserConfigurationRecord("UPLOADTOS3", value);
        } catch (Throwable t) {
        }
    }

    /**
     * Sets the colored HTML labels for the axial, centrifugal and other air mover line item codes.
     */
    private void setFormmatedMessage() {
        _tvAxial.setText(Html
                .fromHtml("For <Font color='green'><B>Axial AM</B></com.fenrotix.font>, use line item code:"));
        _tvCentri.setText(Html
                .fromHtml("For <Font color='yellow'><B>Centrifugal</B></com.fenrotix.font>, use line item code:"));
        _tvOther.setText(Html
                .fromHtml("For any <com.fenrotix.font color='blue'><B>other  AM</B></com.fenrotix.font>, use line item code:"));
    }

    @Override
    public void onClick(View v) {
        // Saves every setting first and then leaves the screen, so the next screen sees the new
        // values.
        saveInfo();
        moveBack();
    }

    /**
     * Shared listener for the database-export and bug-report buttons, both hidden in initControls.
     * For the export button, it only reports a missing connection; any other button sends the bug
     * report when a connection is available.
     */
    private OnClickListener Button_OnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if ((Button) v == _btnExpDatabase) {
                if (!InetConnectionUtils.isInetConnectionAvailable(SettingsActivity.this)) {
                    Utils.showMessage1(SettingsActivity.this,
                            "Internet connection is not available, retry later");
                }

            } else {
                if (InetConnectionUtils.isInetConnectionAvailable(SettingsActivity.this)) {
                    emailBugReport();
                } else {
                    Utils.showMessage1(SettingsActivity.this,
                            "Internet connection is not available, retry later");
                }
            }
        }
    };

    private void moveBack() {
        Utils.changeActivity2(this, HomeDrawerActivity.class);
    }

    /**
     * Each save step catches its own errors, so a failure in one setting does not stop the others.
     * saveImageExportConfig reads the S3 checkbox directly, so its choice of uploader does not
     * depend on saveUploadToS3Config running before it.
     */
    private void saveInfo() {
        saveOrientation();
        saveAmConfig();
        saveOnSiteConfig();
        saveWorkAuthConfig();
        saveDownloadMasterConfig();
        saveDownloadAssignedLossConfig();
        saveImageExportConfig();
        saveCameraConfig();
        saveTripConfig();
        saveImgDelwithLoss();
        saveLossDownloadLimit();
        saveInactiveIntervalFreq();
        saveUploadToS3Config();
        saveTemperatureConfig();
    }

    /**
     * Stores whether images are deleted together with a loss, as "1" or "0" under IMAGEDELETE.
     */
    private void saveImgDelwithLoss() {
        boolean isChecked = _cbImgDel.isChecked();
        String value = "";
        if (isChecked) {
            value = "1";
        } else {
            value = "0";
        }
        try {
            DBInitializer.getDbHelper();
            Utils.deleteUserConfigRecord("IMAGEDELETE");
            Utils.createUserConfigurationRecord("IMAGEDELETE", value);
        } catch (Throwable t) {
        }
    }

    /**
     * An empty trip range field leaves the stored TRIPRANGE value unchanged.
     */
    private void saveTripConfig() {
        if (!StringUtil.isEmpty(_etTrpRange.getText().toString())) {
            try {
                DBInitializer.getDbHelper();
                Utils.deleteUserConfigRecord("TRIPRANGE");
                Utils.createUserConfigurationRecord("TRIPRANGE", _etTrpRange.getText().toString());
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Stores the image export flag and then starts or stops the background uploader to match it.
     */
    private void saveImageExportConfig() {
        boolean isChecked = _cbExpImg.isChecked();

        String value = "";
        if (isChecked) {
            value = "1";
        } else {
            value = "0";
        }
        try {
            DBInitializer.getDbHelper();
            Utils.deleteUserConfigRecord("IMAGEUPLOAD");
            Utils.createUserConfigurationRecord("IMAGEUPLOAD", value);
        } catch (Throwable t) {
        }
        if ("1".equalsIgnoreCase(value)) {
            startImageExportService();
        } else {
            stopImageExportService();
        }
    }

    /**
     * Any state other than the device-camera radio button being checked is stored as "APP".
     */
    private void saveCameraConfig() {
        String value = "";
        if (rbCamDev.isChecked()) {
            value = "DEV";
        } else {
            value = "APP";
        }
        try {
            DBInitializer.getDbHelper();
            Utils.deleteUserConfigRecord("CAMERATYPE");
            Utils.createUserConfigurationRecord("CAMERATYPE", value);
        } catch (Throwable t) {
        }
    }

    private void saveTemperatureConfig() {
        String codeTemp = "";

        // Any state other than Fahrenheit being checked is stored as "C".
        if (_rbFah.isChecked()) {
            codeTemp = "F";
        } else {
            codeTemp = "C";
        }
        try {
            Utils.deleteUserConfigRecord("TEMPERATURE");
            Utils.createUserConfigurationRecord("TEMPERATURE", codeTemp);
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Any running uploader is stopped and both references are cleared first, so the null checks
     * below always pass and every call schedules a new uploader.
     */
    private void startImageExportService() {
        stopImageExportService();

        // With the S3 box checked, a 5-thread scheduled pool runs BackgroundLossUploader at once
        // and then every 3 minutes. The uploader receives the current LOSS_ID_KEY value, which
        // claim deletion may have changed.
        if (CachedInfo._bgExptTimer == null) {
            if (_cbUploadToS3.isChecked()) {
                // start the new service that uploads only complete claim to s3 and then from s3 to mica portal
                if (CachedInfo.sch == null) {
                    BackgroundLossUploader bgl = new BackgroundLossUploader(this, Utils.getKeyValue("LOSS_ID_KEY"));
                    int delay = 0;
                    CachedInfo.sch = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(5);
                    CachedInfo.sch.scheduleAtFixedRate(bgl, delay, 3L, TimeUnit.MINUTES);
                }
            } else {
                // start the old scheduler that uploads photos directly to mica portal
                BackgroundImageSender_NoS3 bgob = new BackgroundImageSender_NoS3(
                        this);
                // 1000 * 60 * 5 = 300000 ms; the Timer runs the sender at once and then every 5
                // minutes.
                int delay = 1000 * 60 * 5;// 5 min
                CachedInfo._bgExptTimer = new Timer();
                CachedInfo._bgExptTimer.scheduleAtFixedRate(bgob, 0, delay);
            }
        }
    }

    /**
     * Cancels both schedulers held in CachedInfo and clears their references so
     * startImageExportService can create new ones. Neither Timer.cancel nor shutdown interrupts a
     * run that is already in progress.
     */
    private void stopImageExportService() {
        if (CachedInfo._bgExptTimer != null) {
            CachedInfo._bgExptTimer.cancel();
            CachedInfo._bgExptTimer = null;
        }
        if (CachedInfo.sch != null) {
            CachedInfo.sch.shutdown();
            CachedInfo.sch = null;
        }
    }

    /**
     * Stores the master-download flag and starts or stops the alarm through Utils to match it.
     */
    private void saveDownloadMasterConfig() {
        boolean isChecked = _cbDwldMaster.isChecked();

        String value = "";
        if (isChecked) {
            value = "1";
        } else {
            value = "0";
        }
        try {

            DBInitializer.getDbHelper();
            Utils.deleteUserConfigRecord("DWLDMASTER");
            Utils.createUserConfigurationRecord("DWLDMASTER", value);
        } catch (Throwable t) {
        }
        if ("1".equalsIgnoreCase(value)) {
            startAlarm();
        } else {
            stopAlarm();
        }
    }

    private void startAlarm() {
        Utils.startAlarm(this);

    }

    private void stopAlarm() {
        Utils.stopAlarm(this);
    }

    /**
     * Stores the work authorization checkbox as "1" or "0" through setWorkAuthConfig.
     */
    private void saveWorkAuthConfig() {
        boolean isChecked = _cbWorkAuth.isChecked();

        String value = "";
        if (isChecked) {
            value = "1";
        } else {
            value = "0";
        }
        setWorkAuthConfig(value);
    }

    private void saveDownloadAssignedLossConfig() {

    }

    /**
     * Stores the spinner's item text ("Portrait" or "Landscape"); setOrientation reads it back
     * when the screen loads.
     */
    private void saveOrientation() {
        String orientation = _spinOrientation.getSelectedItem().toString();
        try {
            DBInitializer.getDbHelper();
            Utils.deleteUserConfigRecord("ORIENTATION");
            Utils.createUserConfigurationRecord("ORIENTATION",
                    "" + orientation);
        } catch (Throwable t) {
        }
    }

    private void saveAmConfig() {

        // Stores the item text "Axial" or "Centrifugal", which setAirMoverSelection maps back to a
        // spinner index.
        String amType = _spnAmType.getSelectedItem().toString();
        try {
            DBInitializer.getDbHelper();
            Utils.deleteUserConfigRecord("AM");
            Utils.createUserConfigurationRecord("AM", "" + amType);
        } catch (Throwable t) {
        }
    }

    private void saveOnSiteConfig() {

        boolean onSite = _cbOnsite.isChecked();
        String value = "";
        if (onSite) {
            value = "1";
        } else {
            value = "0";
        }
        try {
            DBInitializer.getDbHelper();
            Utils.deleteUserConfigRecord("SHOWONSITE");
            Utils.createUserConfigurationRecord("SHOWONSITE", value);
        } catch (Throwable t) {
        }
    }

    /**
     * Unlike trip range and frequency, the value is saved even when the field is empty.
     */
    private void saveLossDownloadLimit() {
        String value = _etLossDownloadLimit.getText().toString();
        try {
            DBInitializer.getDbHelper();
            Utils.deleteUserConfigRecord("LOSS_DOWNLOAD_LIMIT");
            Utils.createUserConfigurationRecord("LOSS_DOWNLOAD_LIMIT", value);
        } catch (Throwable t) {
        }
    }

    /**
     * Back goes to HomeDrawerActivity without saving and consumes the key; other keys return
     * false.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        boolean ret = false;
        int keypressed = event.getKeyCode();
        switch (keypressed) {
            case KeyEvent.KEYCODE_BACK:
                moveBack();
                ret = true;
                break;
        }
        return ret;
    }

    private void setSpinnerAdapter() {

        _spnAmType.setAdapter(setSpinnerAdapter(_spnAmType, spnSpnData));
        _spinOrientation.setAdapter(setSpinnerAdapter(_spinOrientation,
                spnOrientation));

    }

    /**
     * Creates the adapter with the shared item and drop-down layouts and sets it on the spinner
     * passed in.
     */
    private ArrayAdapter<String> setSpinnerAdapter(Spinner spn, String[] items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                R.layout.spinner_text, items);
        spn.setAdapter(adapter);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
        return adapter;
    }

    /**
     * Applies each stored configuration row that has a non-empty type to its widget. A null list
     * leaves the defaults from initControls in place.
     */
    private void setUserConfigValues() {
        String query = "SELECT * FROM USERCONFIGURATIONS WHERE USER_ID =?";
        String user_id = SupervisorInfo.supervisor_id;
        ArrayList<UserConfiguration> list = GenericDAO.getConfiguration(query,
                new String[]{user_id});
        if (list != null) {
            for (UserConfiguration c : list) {
                if (!StringUtil.isEmpty(c.get_type())) {
                    setValues(c.get_type(), c.get_value());
                }
            }
        }
    }

    private void setValues(String tye, String value) {
        // Stored types are matched to the enum by exact name; unknown types become NONE, which has
        // no case below and is ignored.
        CONFIGTYPE configtype = conFigType(tye);
        switch (configtype) {
            case SHOWONSITE:
                setSiteStatus(value);
                break;
            // A DWLDLOSS row is recognized but changes no widget.
            case DWLDLOSS:
                break;
            case ORIENTATION:
                setOrientation(value);
                break;
            case AM:
                setAirMoverSelection(value);
                break;
            case WORKAUTH:
                if ("1".equalsIgnoreCase(value)) {
                    _cbWorkAuth.setChecked(true);
                } else {
                    _cbWorkAuth.setChecked(false);
                }
                break;
            case DWLDMASTER:
                if ("1".equalsIgnoreCase(value)) {
                    _cbDwldMaster.setChecked(true);
                } else {
                    _cbDwldMaster.setChecked(false);
                }
                break;
            case IMAGEUPLOAD:
                if ("1".equalsIgnoreCase(value)) {
                    _cbExpImg.setChecked(true);
                } else {
                    _cbExpImg.setChecked(false);
                }
                break;
            case TRIPRANGE:
                _etTrpRange.setText(value);
                break;
            case CAMERATYPE:
                selectCameraType(value);
                break;
            case IMAGEDELETE:
                if (value.equalsIgnoreCase("1")) {
                    _cbImgDel.setChecked(true);
                } else {
                    _cbImgDel.setChecked(false);
                }
                break;

            case LOSS_DOWNLOAD_LIMIT:
                // A stored limit of "0" is shown as 1000; any other value is shown as stored.
                if (value.equalsIgnoreCase("0")) {
                    _etLossDownloadLimit.setText("1000");
                } else {
                    _etLossDownloadLimit.setText(value);
                }
                break;

            case FREQ:
                // An empty stored frequency is shown as 120.
                _etFreq.setText(StringUtil.isEmpty(value) ? String.valueOf(120) : value);
                break;

            case UPLOADTOS3:
                if ("1".equalsIgnoreCase(value)) {
                    _cbUploadToS3.setChecked(true);
                } else {
                    _cbUploadToS3.setChecked(false);
                }
                break;

        }
    }

    /**
     * "APP" selects the MICA camera button and "DEV" the device camera button; any other value
     * leaves the group unchanged.
     */
    private void selectCameraType(String value) {
        if ("APP".equals(value)) {
            rbCamMica.setChecked(true);
        } else if ("DEV".equals(value)) {
            rbCamDev.setChecked(true);
        }
    }

    /**
     * Constant names must equal the TYPE strings in USERCONFIGURATIONS exactly, because conFigType
     * uses valueOf, which is case-sensitive.
     */
    enum CONFIGTYPE {URL, LOSSDOWNLOADDATE, SHOWONSITE, AM, ORIENTATION, WORKAUTH, DWLDMASTER, DWLDLOSS, MASTERDWLDTIME, LICENSE, AXIALVAL, CENTRIFUGALVAL, OTHERVAL, DEFDAYS, IMAGEUPLOAD, CAMERATYPE, TRIPRANGE, IMAGEDELETE, FLASHMODE, LOSS_DOWNLOAD_LIMIT, FREQ, UPLOADTOS3, UserLogoUrl, NONE}

    ;

    /**
     * valueOf throws for a name that isn't a constant and for null; both cases are caught and
     * return NONE.
     */
    public CONFIGTYPE conFigType(String value) {
        CONFIGTYPE c = null;
        try {
            c = CONFIGTYPE.valueOf(value);
        } catch (Throwable tt) {
        }
        if (c == null) {
            c = CONFIGTYPE.NONE;
        }
        return c;
    }

    /**
     * An empty value leaves the on-site box as it is, which after onCreate means checked.
     */
    private void setSiteStatus(String value) {
        if (!StringUtil.isEmpty(value)) {
            if ("1".equalsIgnoreCase(value)) {
                _cbOnsite.setChecked(true);
            } else {
                _cbOnsite.setChecked(false);
            }
        }
    }

    /**
     * Index 0 is Portrait and index 1 is Landscape, matching spnOrientation, so the spinner must
     * have its adapter before this runs.
     */
    private void setOrientation(String value) {
        if (!StringUtil.isEmpty(value)) {
            if ("PORTRAIT".equalsIgnoreCase(value)) {
                _spinOrientation.setSelection(0);
            } else {
                _spinOrientation.setSelection(1);
            }
        } else {
            _spinOrientation.setSelection(0);// default value is portrait
        }
    }

    /**
     * Index 0 is Axial and index 1 is Centrifugal, matching spnSpnData; an empty value selects
     * Axial.
     */
    private void setAirMoverSelection(String value) {
        if (!StringUtil.isEmpty(value)) {
            if ("Axial".equalsIgnoreCase(value)) {
                _spnAmType.setSelection(0);
            } else {
                _spnAmType.setSelection(1);
            }
        } else {
            _spnAmType.setSelection(0);
        }
    }

    /**
     * Starts a new SettingsActivity and finishes this one, so the screen reloads its stored
     * values.
     */
    private void restartApp() {
        Intent intent = new Intent(getApplicationContext(),
                SettingsActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Runs claim deletion off the UI thread while a progress dialog is shown.
     */
    class DeleteLossTask extends AsyncTask<String, Integer, String> {
        ProgressScreenDialog pdlg = null;

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the dialog is visible while the
            // deletion runs.
            try {
                pdlg = new ProgressScreenDialog(SettingsActivity.this,
                        "Deleting Loss(es)");
                pdlg.show();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            // The range comes from the delete-range spinner position at the time this runs.
            deleteLoss();
            return "";
        }

        @Override
        public void onPostExecute(String result) {
            try {
                // The dialog is dismissed and cleared only if onPreExecute managed to create it.
                if (pdlg != null) {
                    pdlg.dismiss();
                    pdlg.cancel();
                    pdlg = null;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

        }
    }

}
