/*
 * Lets the user view and edit the manual-data fields of one work authorization template and save
 * them to the local database. addTableRows parses the key list from the "html" extra and adds one
 * label and edit box per key, prefilled with the stored value. alCols and alValues are parallel
 * lists, where index i pairs a key with its edit box. Save writes each key as an insert or update
 * in WORKAUTHORIZATION_TEMPLATE_DETAILS, then reopens WoTemplateActivity. Cancel and the back key
 * return there without saving.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.beans.WoTemplateDetails;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.ParsingUtil;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class ManualDataActivity extends Activity {
    private TableLayout _tlManData;
    private Button _btnSave, _btnCancel;
    private boolean _completed;
    ArrayList<String> alCols;
    ArrayList<EditText> alValues;
    private String _woAuthGuid;
    private String _templateNames;
    private String _html;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.manualdata);
        _html = getIntent().getExtras().getString("html");
        _woAuthGuid = getIntent().getExtras().getString("woguid");
        // The template name is read in its own try block, so a failure here leaves it null without
        // stopping setup.
        try {
            _templateNames = getIntent().getExtras().getString("name");
        } catch (Exception ignored) {
        }
        // getBoolean returns false when the "completed" extra is absent.
        _completed = getIntent().getExtras().getBoolean("completed");
        _btnSave = (Button) findViewById(R.id.ButtonManualSave);
        _btnCancel = (Button) findViewById(R.id.ButtonManualCancel);
        _tlManData = (TableLayout) findViewById(R.id.TableLayoutManualData);
        // Must run before Save can be pressed, because the save handler reads the alCols and
        // alValues lists that it fills.
        addTableRows();

        _btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks the keys in parse order; the edit box at the same index supplies each
                // value.
                int cnt = alCols.size();
                String keyCode;
                String value;
                for (int i = 0; i < cnt; i++) {
                    keyCode = alCols.get(i);
                    value = (alValues.get(i)).getText().toString();

                    // The store id and the loss are looked up again on every iteration, using the
                    // current loss id.
                    String woStoreId = GenericDAO.getStoreGuid(Utils.getKeyValue("LOSS_ID_KEY"), _woAuthGuid);
                    java.util.HashMap<String, String> item = new HashMap<String, String>();
                    item.put("WA_TEMPLATE_DET_ID", StringUtil.getGuid());

                    item.put("WA_TEMPLATE_ID", _woAuthGuid);
                    Loss theLoss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
                    item.put("JOBNO", theLoss.get_loss_nm());
                    item.put("FRANID", theLoss.get_franid());
                    item.put("KEYCODE", keyCode);

                    String itemValue = value;
                    try {
                        if (!StringUtil.isEmpty(value)) {
                            // "%26" becomes "&amp;" before XML escaping.
                            itemValue = StringUtil.forXML(value.replaceAll("%26", "&amp;"));
                        }
                    } catch (Throwable th) {
                    }

                    item.put("VALUE", itemValue);
                    item.put("ACTIVE", "true");

                    // The current time in milliseconds becomes the WA_TEMPLATE_DET_ID_NB value
                    // stored below.
                    long longValAst = Calendar.getInstance().getTimeInMillis();
                    item.put("WA_TEMPLATE_DET_ID_NB", "" + longValAst);
                    item.put("CREATED_BY", SupervisorInfo.supervisor_name);
                    String str = StringUtil.getCreationOrUpdateDt();
                    item.put("CREATION_DT", str);
                    item.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);

                    item.put("WO_STORE_ID_TX", woStoreId);
                    // The loss is marked as changed before this key's row is written.
                    GenericDAO.updateLossChangedStatus("1");

                    DBHelper dbh = DBInitializer.getDbHelper();
                    ContentValues cv = new ContentValues();
                    try {
                        cv.put("WA_TEMPLATE_DET_ID",
                                item.get("WA_TEMPLATE_DET_ID"));
                        cv.put("WA_TEMPLATE_ID",
                                _woAuthGuid);
                        cv.put("JOBNO", theLoss.get_loss_nm());
                        // FRANID here comes from the supervisor's franchise, whereas the item map
                        // takes it from the loss.
                        cv.put("FRANID", SupervisorInfo.supervisor_franchise);
                        cv.put("KEYCODE", keyCode);

                        // The value is encoded by Utils.getEncodingValue and then XML-escaped. If
                        // either step throws, value keeps whatever it held at that point, and the
                        // save goes on.
                        try {
                            if (!StringUtil.isEmpty(value)) {
                                value = Utils.getEncodingValue(value);
                                value = StringUtil.forXML(value);
                            }
                        } catch (Throwable ignore) {
                        }

                        cv.put("VALUE", value);
                        cv.put("ACTIVE", "true");
                        cv.put("WA_TEMPLATE_DET_ID_NB", "");
                        cv.put("CREATED_BY", SupervisorInfo.supervisor_name);
                        cv.put("CREATION_DT", str);
                        cv.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
                        // This put replaces the empty string set a few lines above, so the stored
                        // number is the timestamp.
                        cv.put("WA_TEMPLATE_DET_ID_NB", "" + longValAst);

                        cv.put("KEYTYPE", "TB");
                        // Both the insert and the update set DIRTY to 1, flagging the row as
                        // locally changed.
                        cv.put("DIRTY", 1);

                        // The template guid, job number and key code together decide whether a row
                        // already exists and must be updated instead of inserted.
                        if (!GenericDAO.isManualDataCreated(_woAuthGuid, theLoss.get_loss_nm(), keyCode)) {
                            dbh.insertRow("WORKAUTHORIZATION_TEMPLATE_DETAILS", cv);
                        } else {
                            // Row already exists: keep its stored fields and update only the value
                            String[] args = new String[]{_woAuthGuid, theLoss.get_loss_nm(), keyCode};
                            WoTemplateDetails woTemplateDetail = GenericDAO.getTemplateDetails(_woAuthGuid, theLoss.get_loss_nm(), keyCode);
                            cv.put("WA_TEMPLATE_DET_ID", woTemplateDetail.get_woTemplateDetId());
                            cv.put("WA_TEMPLATE_ID", woTemplateDetail.get_woTemplateId());
                            cv.put("JOBNO", woTemplateDetail.get_jobNo());
                            cv.put("FRANID", woTemplateDetail.get_franId());
                            cv.put("KEYCODE", woTemplateDetail.get_keyCode());
                            cv.put("VALUE", value);
                            cv.put("ACTIVE", woTemplateDetail.get_active());
                            cv.put("WA_TEMPLATE_DET_ID_NB", woTemplateDetail.get_waTemplateDetIdNb());
                            cv.put("CREATED_BY", woTemplateDetail.get_createdBy());
                            cv.put("CREATION_DT", woTemplateDetail.get_creationDt());
                            cv.put("CREATION_USER_ID", woTemplateDetail.get_creationUserId());
                            cv.put("KEYTYPE", "TB");
                            cv.put("DIRTY", 1);

                            try {
                                // Matches rows whose active is '1', 'true' in any case, or null. A
                                // failure is passed on to the outer handler.
                                dbh.updateRow("WORKAUTHORIZATION_TEMPLATE_DETAILS",
                                        cv, "WA_TEMPLATE_ID=? AND JOBNO=? AND KEYCODE=? and (active='1' or UPPER(active)='TRUE' OR ACTIVE IS NULL)", args);
                            } catch (Throwable error) {
                                throw error;
                            }
                        }
                        // The loss timestamp is refreshed once per saved key.
                        Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
                    } catch (Throwable th) {
                        // Any failure for a key shows a toast and returns. Keys saved before it
                        // stay written, and the user stays on this screen.
                        th.printStackTrace();
                        Toast.makeText(ManualDataActivity.this, th.toString(), Toast.LENGTH_LONG).show();
                        return;
                    }

                }

                // Reached only after every key saved; the "manualdata" extra tells the template
                // screen that it is returning from a save.
                Intent intent = new Intent(ManualDataActivity.this, WoTemplateActivity.class);
                intent.putExtra("woguid", _woAuthGuid);
                intent.putExtra("manualdata", true);
                intent.putExtra("completed", _completed);
                intent.putExtra("woname", _templateNames);
                startActivity(intent);
                finish();
            }
        });

        _btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveBack();
            }
        });

        try {
            // Reads the same "html" extra as onCreate's first line again, and ignores any failure.
            _html = getIntent().getExtras().getString("html");
        } catch (Throwable other) {
        }
    }

    /**
     * Writes a value straight into an existing row. The value is placed inline with single quotes
     * doubled, so "O'Neil" becomes 'O''Neil'; a null value is stored as the text "null". Any
     * database error is ignored.
     */
    private void updateRow(String woGuid, String jobNo, String keyCode, String value) {
        StringBuilder query = new StringBuilder();
        query.append("UPDATE WORKAUTHORIZATION_TEMPLATE_DETAILS SET VALUE='" + String.valueOf(value).replace("'", "''") + "',dirty=1")
                .append(" WHERE WA_TEMPLATE_ID=? AND JOBNO=? AND KEYCODE=?");
        try {
            DBHelper dbh = DBInitializer.getDbHelper();
            dbh.tryExecute(query.toString(), woGuid, jobNo, keyCode);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns to the template screen with only the guid and completed flag, without the
     * "manualdata" and "woname" extras that a save sends.
     */
    private void moveBack() {
        Intent intent = new Intent(ManualDataActivity.this, WoTemplateActivity.class);
        intent.putExtra("woguid", _woAuthGuid);
        intent.putExtra("completed", _completed);
        startActivity(intent);
        finish();
    }

    /**
     * Builds one row per parsed key. Each stored value has "%2B" turned back into "+", so "1%2B2"
     * shows as "1+2", and an empty value leaves the edit box blank. On any failure a toast shows
     * the error and the rows already added stay on screen.
     */
    private void addTableRows() {
        try {
            String key, value;
            alCols = ParsingUtil.GetManualDataList(_html);
            int size = alCols.size();
            alValues = new ArrayList<EditText>();
            for (int i = 0; i < size; i++) {
                key = alCols.get(i);
                value = (GenericDAO.getValueForManualDataColumn(_woAuthGuid, key)).replace("%2B", "+");
                TableRow row = new TableRow(this);
                row.setPadding(0, 10, 0, 10);
                TextView tvLabel = new TextView(this);
                tvLabel.setPadding(10, 0, 10, 0);
                tvLabel.setTextColor(Color.BLACK);
                EditText etValue = new EditText(this);
                etValue.setBackgroundResource(R.drawable.edit_bar_placeholder);
                etValue.setTextColor(Color.BLACK);
                if (!StringUtil.isEmpty(value)) {
                    etValue.setText(value);
                }
                // The fixed width is in pixels, so its on-screen size varies with screen density.
                etValue.setWidth(300);
                tvLabel.setText(key);
                row.addView(tvLabel);
                row.addView(etValue);
                _tlManData.addView(row);
                alValues.add(etValue);
            }
        } catch (Throwable e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * The back key saves nothing and routes through moveBack. Other keys return false without
     * calling the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK: {
                moveBack();
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
