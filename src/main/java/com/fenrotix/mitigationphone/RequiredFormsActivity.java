/*
 * Builds the list of forms required for the current loss from the module subscriptions, shows work
 * authorizations first and smart forms after them, and opens the matching capture screen when a
 * row is tapped. setListData fills two parallel lists: data holds the display names and ids holds
 * "WorkAuth|guid" or "SmartForm|guid". IconicAdapter and handleListClick both split those ids on
 * the bar. A subscription whose get_isReqAfterDoConfirm is "1" or "TRUE" is listed only when the
 * loss has an active 'DD' row in Pad_Dates. An empty result shows a dialog that returns to
 * FormSelectActivity.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.DryArea;
import com.fenrotix.mitigationphone.beans.DynamicForms;
import com.fenrotix.mitigationphone.beans.DynamicRecords;
import com.fenrotix.mitigationphone.beans.ModuleSubscriptionList;
import com.fenrotix.mitigationphone.beans.WorkGroupItems;
import com.fenrotix.mitigationphone.ui.SimpleListAdapter;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.WorkFlowUtils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class RequiredFormsActivity extends Activity {
    private Button _ibNext, _ibHome, _ibPrev, _ibWkFlow;
    private String _stepName;
    private Class _nextClass, _prevClass;
    private ListView _lvForms;
    private ArrayList<WorkGroupItems> _alWgItems;
    private SimpleListAdapter simpleListAdap;
    /**
     * data and ids are index-aligned: data is the array that IconicAdapter wraps, and the smt and
     * wa lists hold each type separately until setListData merges them.
     */
    ArrayList<String> data = null, ids = null, smtdata = null,
            smtids = null, wadata = null, waids = null;
    /**
     * Holds the "fromScreen" extra; moveBack sends Back to ExportActivity only when it equals
     * EXPORTLOSS, ignoring case, and null counts as any other screen.
     */
    String fromScreen1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        try {

            // setUpUi has to run before setListData, which sets the adapter on the _lvForms it
            // looks up.
            setUpUi();
            setListData();
            // The step name is WORKAUTHORIZATION when any value in the shared workflow map equals
            // it, and SMARTITEMS otherwise.
            if (WorkFlowUtils._wkFlowAndStep.containsValue("WORKAUTHORIZATION")) {
                _stepName = "WORKAUTHORIZATION";
            } else
                _stepName = "SMARTITEMS";
        } catch (Throwable t) {
            // An exception that escapes layout or list building closes the screen instead of
            // leaving a partly built one.
            this.finish();
            t.printStackTrace();
        }

        try {
            // When the launching intent has no extras, getExtras() returns null; the exception is
            // swallowed and fromScreen1 stays null.
            fromScreen1 = getIntent().getExtras().getString("fromScreen");
        } catch (Throwable t) {

        }

    }

    private void setUpUi() {
        setContentView(R.layout.requiredform);
        setTitle("MICA");
        _ibHome = (Button) findViewById(R.id.Button01);
        _ibHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.changeActivity(RequiredFormsActivity.this, HomeDrawerActivity.class);
            }
        });
        _ibNext = (Button) findViewById(R.id.ButtonNxt);
        _ibNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_nextClass == null) {
                    Utils.changeActivity(RequiredFormsActivity.this, FpDefinitionActivity.class);
                } else
                    Utils.changeActivity(RequiredFormsActivity.this, _nextClass);
            }
        });
        _ibPrev = (Button) findViewById(R.id.Button02);
        _ibPrev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.changeActivity(RequiredFormsActivity.this, FormSelectActivity.class);
            }
        });

        _ibWkFlow = (Button) findViewById(R.id.Button03);
        _ibWkFlow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Errors from building or showing the workflow dialog are only printed, so the
                // screen stays usable.
                try {
                    WorkflowDialog wkFlowDialog = new WorkflowDialog(
                            RequiredFormsActivity.this);
                    wkFlowDialog.show();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });

        _lvForms = (ListView) findViewById(R.id.ListView01);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, returning true, and handled by moveBack; every other key returns false
        // so the default handling still applies.
        boolean bRet = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                moveBack();
                break;

            default:
                bRet = false;
                break;
        }
        return bRet;
    }

    private void setListData() {
        // Walks each subscription once and keeps only the SMARTFORM and WORKAUTH parent types;
        // other types are skipped.
        ArrayList<ModuleSubscriptionList> arlModSub = GenericDAO.getModuleSubscriptionList(this);
        smtdata = new ArrayList<String>();
        smtids = new ArrayList<String>();
        wadata = new ArrayList<String>();
        waids = new ArrayList<String>();

        for (ModuleSubscriptionList modSubAuth : arlModSub) {
            if ("SMARTFORM".equalsIgnoreCase(modSubAuth.get_parentType())) {
                String[] selectionArgs = {modSubAuth.get_parentId()};
                DBHelper dbh = DBInitializer.getDbHelper();
                Cursor cursor = null;
                Cursor cur = null;
                try {
                    SQLiteDatabase db = dbh.getWritableDatabase();
                    // A form id with no row in DYNAMIC_FORMS is left out. Only the first row is
                    // read, because moveToNext is checked once.
                    cursor = db.rawQuery(
                            "SELECT DF.FORMNAME FROM DYNAMIC_FORMS DF WHERE DF.ID=? " +
                                    "ORDER BY DF.FORMNAME", selectionArgs);
                    if (cursor.moveToNext()) {
                        // The flag counts as set for "1" or for "TRUE" in any case; the form is
                        // then listed only when the loss has at least one active 'DD' date, and a
                        // NULL ACTIVE value also counts as active.
                        if ("1".equals(modSubAuth.get_isReqAfterDoConfirm()) || "TRUE".equalsIgnoreCase(modSubAuth.get_isReqAfterDoConfirm())) {
                            String[] selectionArgs1 = {Utils
                                    .getKeyValue("LOSS_ID_KEY")};
                            try {
                                cur = db
                                        .rawQuery(
                                                "SELECT COUNT(*) FROM Pad_Dates WHERE PARENT_ID_NB=? AND TYPE='DD' AND (ACTIVE IS NULL OR ACTIVE='1' OR UPPER(ACTIVE)='TRUE')",
                                                selectionArgs1);
                            } catch (Throwable t) {

                            }
                            // If the count query threw, cur is still null here; the resulting
                            // exception is caught by the outer catch, so this form is left out.
                            if (cur.moveToNext() && cur.getInt(0) > 0) {
                                smtdata.add(cursor.getString(0));
                                smtids.add("SmartForm|" + modSubAuth.get_parentId());
                            }
                        } else {
                            smtdata.add(cursor.getString(0));
                            smtids.add("SmartForm|" + modSubAuth.get_parentId());
                        }
                    }
                } catch (Throwable t) {

                } finally {

                    // Both cursors are closed in finally, so they are released even when a row is
                    // skipped or a query fails.
                    if (cur != null) {
                        cur.close();
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            else if ("WORKAUTH".equalsIgnoreCase(modSubAuth.get_parentType())) {
                String[] selectionArgs = {modSubAuth.get_parentId()};
                DBHelper dbh = DBInitializer.getDbHelper();
                Cursor cursor = null;
                Cursor cur = null;
                try {
                    SQLiteDatabase db = dbh.getWritableDatabase();
                    cursor = db.rawQuery(
                            "SELECT DF.WORK_NM FROM WORK_AUTH_TYPE DF WHERE DF.GUID_TX=? " +
                                    "ORDER BY DF.WORK_NM", selectionArgs);
                    if (cursor.moveToNext()) {
                        if ("1".equals(modSubAuth.get_isReqAfterDoConfirm()) || "TRUE".equalsIgnoreCase(modSubAuth.get_isReqAfterDoConfirm())) {
                            String[] selectionArgs2 = {Utils
                                    .getKeyValue("LOSS_ID_KEY")};
                            try {
                                cur = db
                                        .rawQuery(
                                                "SELECT COUNT(*) FROM Pad_Dates WHERE PARENT_ID_NB=? AND TYPE='DD'" +
                                                        " AND (ACTIVE IS NULL OR ACTIVE='1' OR UPPER(ACTIVE)='TRUE')",
                                                selectionArgs2);
                            } catch (Throwable t) {

                            }
                            if (cur.moveToNext() && cur.getInt(0) > 0) {
                                String wnm = cursor.getString(0);
                                // Restores an encoded ampersand in the name, for example
                                // "Mold%26Water" becomes "Mold&Water"; "%26" holds no regex
                                // metacharacters, so replaceAll matches it literally.
                                wnm = wnm.replaceAll("%26", "&");
                                wadata.add(wnm);
                                waids.add("WorkAuth|" + modSubAuth.get_parentId());
                            }
                        } else {
                            String wnm = cursor.getString(0);
                            wnm = wnm.replaceAll("%26", "&");
                            wadata.add(wnm);
                            waids.add("WorkAuth|" + modSubAuth.get_parentId());

                        }

                    }
                } catch (Throwable t) {

                } finally {

                    if (cur != null) {
                        cur.close();
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }

        // Work authorizations are added first and smart forms after them, keeping both lists
        // aligned. For example, two work authorizations and one smart form give data [wa0, wa1,
        // sf0] and ids [WorkAuth|..., WorkAuth|..., SmartForm|...].
        data = new ArrayList<String>();
        ids = new ArrayList<String>();

        int waListSize = wadata.size();
        for (int cnt = 0; cnt < waListSize; cnt++) {
            data.add(wadata.get(cnt));
            ids.add(waids.get(cnt));
        }
        int smtListSize = smtdata.size();
        for (int cnt = 0; cnt < smtListSize; cnt++) {
            data.add(smtdata.get(cnt));
            ids.add(smtids.get(cnt));
        }
        // data was just created, so only its size decides the branch; an empty list leads to the
        // dialog, whose OK button leaves the screen.
        if (data != null && data.size() > 0) {
            IconicAdapter adap = new IconicAdapter();
            _lvForms.setAdapter(adap);

            _lvForms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int pos, long id) {
                    // Passing the same ids list the adapter reads makes pos point at the row that
                    // was tapped.
                    handleListClick(pos, ids);
                }
            });
        } else {
            showMessage("No required form(s) found");
        }

    }

    private void moveBack() {
        if (!"EXPORTLOSS".equalsIgnoreCase(fromScreen1))
            Utils.changeActivity(this, FormSelectActivity.class);
        else
            Utils.changeActivity(this, ExportActivity.class);
    }

    // Bubble sort of the names, keeping the id list in step
    private void sortList(ArrayList<String> names, ArrayList<String> ids1) {
        // Each pass moves the largest remaining name to index size - pass, so the inner bound
        // shrinks by one each time; the sort stops after a pass with no swap. Every swap of names
        // is mirrored in ids1 to keep the pairs together. String.compareTo is case-sensitive, so
        // uppercase names sort before lowercase ones. For example, names [b, a, c] with ids [1, 2,
        // 3] become [a, b, c] with [2, 1, 3] after one pass, and the second pass makes no swap.
        if (names != null && names.size() > 0) {
            int pass = 0;
            boolean swapped = true;
            while (swapped) {
                pass++;
                swapped = false;
                for (int j = 0; j < names.size() - pass; j++) {
                    if (names.get(j).compareTo(names.get(j + 1)) > 0) {
                        String temp = names.get(j);
                        String temp1 = ids1.get(j);
                        names.set(j, names.get(j + 1));
                        names.set(j + 1, temp);
                        ids1.set(j, ids1.get(j + 1));
                        ids1.set(j + 1, temp1);
                        swapped = true;
                    }
                }
            }
        }
    }

    /**
     * Wraps the outer data list; each row reads data and ids at the same position, so both lists
     * must keep the same order.
     */
    class IconicAdapter extends ArrayAdapter {
        IconicAdapter() {
            super(RequiredFormsActivity.this, R.layout.row1, data);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            // A new row is inflated on every call and convertView is not reused.
            View row = inflater.inflate(R.layout.row1, parent, false);

            TextView label = (TextView) row.findViewById(R.id.label);

            setFormattedText(label, position);

            ImageView icon = (ImageView) row.findViewById(R.id.icon);
            setIcon(icon, position);
            return (row);
        }

        private void setFormattedText(TextView textView, int position) {
            String id = ids.get(position);
            String[] token = new String[2];
            // The ids built in setListData hold exactly one bar, so token[0] is the type and
            // token[1] is the guid.
            StringTokenizer st = new StringTokenizer(id, "|");
            int cnt = 0;
            while (st.hasMoreTokens()) {
                token[cnt] = st.nextToken();
                cnt++;
            }
            String formType = token[0];
            String parentId = token[1];
            String pageName = data.get(position);
            String textToSet;
            // Html.fromHtml applies the font color, so smart forms get a blue "[Smartform]" tag
            // and work authorizations a green "[Work Auth]" tag after the name.
            if ("SmartForm".equalsIgnoreCase(formType)) {
                textToSet = pageName + "<font color='#0191C8'> [Smartform]</font>";
            } else {
                textToSet = pageName + "<font color='green'> [Work Auth]</font>";
            }

            textView.setText(Html.fromHtml(textToSet));

        }

        private void setIcon(ImageView imView, int position) {
            String id = ids.get(position);

            String[] token = new String[2];
            StringTokenizer st = new StringTokenizer(id, "|");
            int cnt = 0;
            while (st.hasMoreTokens()) {
                token[cnt] = st.nextToken();
                cnt++;
            }

            String formType = token[0];
            String parentId = token[1];
            // A smart form shows as completed when any DynamicRecords row exists for its form id.
            // If the form itself is not found, the icon is left as the layout draws it; work
            // authorizations ask GenericDAO instead.
            if ("SmartForm".equalsIgnoreCase(formType)) {
                DynamicForms df = GenericDAO.getSmartForm(parentId);
                if (df != null) {
                    DynamicRecords dr = GenericDAO.getDynamicRecord(df.get_id());
                    if (dr != null) {
                        imView.setImageResource(R.drawable.completed);
                    } else {
                        imView.setImageResource(R.drawable.incomplete);
                    }
                }
            } else {
                if (GenericDAO.isWorkAuthorizationCompleted(parentId)) {
                    imView.setImageResource(R.drawable.completed);
                } else {
                    imView.setImageResource(R.drawable.incomplete);
                }
            }

        }
    }

    /**
     * Shared by the empty-list and no-area cases; OK always goes to FormSelectActivity.
     */
    private void showMessage(String msg) {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setMessage(msg);
        adb.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int i) {
                        Utils.changeActivity(RequiredFormsActivity.this, FormSelectActivity.class);
                    }
                });

        adb.show();

    }

    /**
     * Splits the tapped id the same way the adapter does and routes by type: smart forms go by
     * their form type, and anything else opens WoTemplateActivity for that guid.
     */
    private void handleListClick(int pos, ArrayList<String> ids) {
        String id = ids.get(pos);
        String[] token = new String[2];
        StringTokenizer st = new StringTokenizer(id, "|");
        int cnt = 0;
        while (st.hasMoreTokens()) {
            token[cnt] = st.nextToken();
            cnt++;
        }
        String formType = token[0];
        String parentId = token[1];
        if ("SmartForm".equalsIgnoreCase(formType)) {
            DynamicForms df = GenericDAO.getSmartForm(parentId);
            if (df != null) {
                // LOSS and LOSSPROPERTIES forms open the capture screen in Add mode and pass RecId
                // only when a record already exists for this form and loss. finish() removes this
                // screen from the back stack.
                if ("LOSS".equalsIgnoreCase(df.get_formType())) {
                    DynamicRecords dr = GenericDAO.getDynamicRecord(df.get_id(),
                            Utils.getKeyValue("LOSS_ID_KEY"));

                    Intent intent = new Intent(this,
                            SmartFormDataCaptureActivity.class);
                    intent.putExtra("FromScreen", "RequiredForm");
                    intent.putExtra("FormId", parentId);
                    intent.putExtra("Mode", "Add");
                    if (dr != null)
                        intent.putExtra("RecId", dr.get_id());
                    startActivity(intent);
                    finish();
                } else if ("LOSSPROPERTIES".equalsIgnoreCase(df.get_formType())) {
                    DynamicRecords dr = GenericDAO.getDynamicRecord(df.get_id(),
                            Utils.getKeyValue("LOSS_ID_KEY"));

                    Intent intent = new Intent(this,
                            SmartFormDataCaptureActivity.class);
                    intent.putExtra("FromScreen", "RequiredForm");
                    intent.putExtra("FormId", parentId);
                    intent.putExtra("Mode", "Add");
                    if (dr != null)
                        intent.putExtra("RecId", dr.get_id());
                    startActivity(intent);
                    finish();
                } else if ("LINEITEM".equalsIgnoreCase(df.get_formType())) {
                    // list all areas
                    showAreaChoiceDialog(df.get_id());
                }
            }
        } else {
            Intent intent = new Intent(this, WoTemplateActivity.class);
            // The static flag is set before the activity starts, so WoTemplateActivity can read it
            // when it is created.
            WoTemplateActivity._showSavedData = true;
            intent.putExtra("woguid", parentId);
            intent.putExtra("fromScreen", "RequiredForm");
            startActivity(intent);
            finish();
        }

    }

    /**
     * Lists the loss's dry areas by name. Picking one opens capture for that form and area, in
     * Edit mode when a record already exists for the pair and in Add mode otherwise, with the area
     * guid passed as ParentId.
     */
    private void showAreaChoiceDialog(final String formId) {

        final ArrayList<DryArea> dryAreas = GenericDAO.getDryAreasForLoss();
        if (dryAreas != null && dryAreas.size() > 0) {
            int size = dryAreas.size();
            String[] areaNames = new String[size];
            for (int i = 0; i < size; i++) {
                areaNames[i] = dryAreas.get(i).get_area_nm();
            }
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setMessage("Select Area");
            ListView lv = new ListView(this);
            ArrayAdapter<String> adap = new ArrayAdapter<String>(this,
                    R.layout.spinnerlayout, areaNames);
            lv.setAdapter(adap);
            adb.setView(lv);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int pos, long id) {
                    // areaNames was filled in dryAreas order, so pos indexes dryAreas directly.
                    String areaId = dryAreas.get(pos).get_guid_tx();
                    String mode = null;
                    DynamicRecords dr = GenericDAO.getDynamicRecord(formId,
                            areaId);
                    if (dr == null) {
                        mode = "Add";
                    } else {
                        mode = "Edit";
                    }
                    Intent intent = new Intent(RequiredFormsActivity.this,
                            SmartFormDataCaptureActivity.class);
                    intent.putExtra("FromScreen",
                            "RequiredForm");
                    intent.putExtra("FormId", formId);
                    intent.putExtra("ParentId", areaId);
                    intent.putExtra("Mode", mode);
                    if (dr != null)
                        intent.putExtra("RecId", dr.get_id());
                    startActivity(intent);
                    finish();
                }
            });

            adb.show();

        } else {
            // With no areas there is nothing to attach a line-item record to, so the user is sent
            // back to form selection.
            showMessage("Area information not found");
        }

    }

}
