package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.fenrotix.mitigationphone.beans.SignatureType;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.beans.WoAuthType;
import com.fenrotix.mitigationphone.beans.WorkGroupItems;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.WorkAuthUtils;
import com.fenrotix.mitigationphone.util.WorkFlowUtils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;
import java.util.ArrayList;
import java.util.HashMap;

// Shows a work-authorization template with its toolbar, font controls and option menus.
public class WoTemplateActivity extends Activity implements View.OnClickListener {

    /**
     * Static, so the setting is shared by every instance of this screen in the process.
     */
    public static boolean _showSavedData = true;

    //UI Controls
    private RadioGroup _rgrpFont;
    private ImageButton _btnWoSave, _ibFontPlus, _ibFontMinus, _ibOptions, _ibEmail, _ibSignatures;
    private ListView _lvOptions;
    private LinearLayout _lnrOptions;

    public Button _btnBack, _btnNext, _btnHome, _btnWkFlow;
    private ArrayList<String> _selectedIds, _requiredIds, _options;
    private ArrayList<WorkGroupItems> _alWgItems;
    private ArrayList<WACheckBoxItem> alCBoxItems;
    private ArrayList<WoAuthType> _alWoTemp;
    private Class _nextClass, _prevClass;
    private boolean _completed = false;
    private String _woAuthid, _fromScreen, _templateNames, _originalHtml,
            _html, _pricingTemplateId;
    private String className;
    ProgressDialog dialog;
    private String _addNewCalled;
    private String _stepName;

    private Bitmap _bitMap;
    private Paint mPaint = new Paint();

    private TemplatePopup _dialog;
    private TextView tvMaxCharMessage;

    private ArrayList<String> _tempFileNames = new ArrayList<String>();
    private HashMap<String, String> _hmSgnIdAndName = new HashMap<String, String>();
    public WebView _wView;

    private int storeVersionNum;

    private boolean _manualDataClicked;

    private boolean _manualDataTaken, _signatureTaken;
    private String _tempHtml;

    ArrayList<String> _textAreaData = new ArrayList<String>();

    HashMap<String, String> _hmTextAreaKeyValues = new HashMap<String, String>();

    ArrayList<String> _textBoxData = new ArrayList<String>();
    ArrayList<String> _radioButtonData = new ArrayList<String>();
    ArrayList<String> _dropDownData = new ArrayList<String>();
    ArrayList<String> _divData = new ArrayList<String>();

    boolean formDirty = false;

    int visibilityCode = 0;
    ArrayList<SignatureType> alSignatures;
    boolean sent = false;
    private int charCount = 200;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.woauth);
        _addNewCalled = "false";

        try {
            // Supervisor data is static and loaded once per process. Later screens reuse the list
            // already filled.
            if (SupervisorInfo.supervisor_fran_list == null) {
                Log.i("Supinfo", "null");
                Utils.loadSupervisorInfo();
            }

            // Missing extras are ignored here. Each field stays null and the checks below handle
            // it.
            try {
                _woAuthid = getIntent().getExtras().getString("woguid");
                visibilityCode = GenericDAO.getWoTypeCtlVisibilityCode(_woAuthid);
                className = getIntent().getExtras().getString("ActivityName");
            } catch (Throwable e) {
            }

            try {
                _templateNames = getIntent().getExtras().getString("woname");
            } catch (Throwable e) {
            }

            // An empty id only starts the template picker. The rest of onCreate still runs with a
            // null id.
            if (StringUtil.isEmpty(_woAuthid)) {
                Utils.changeActivity(this, WoTemplateSelectActivity.class);
            }
            try {
                _fromScreen = getIntent().getExtras().getString("fromScreen");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the intent has no extras, this throws and the outer catch takes it. The
            // completion flag and signature map are then left unloaded.
            _manualDataTaken = getIntent().getExtras().getBoolean("manualdata");
            _signatureTaken = getIntent().getExtras().getBoolean("signature");

            _completed = GenericDAO.isWorkAuthorizationCompleted(_woAuthid);

            if (_woAuthid != null) {
                try {
                    alSignatures = GenericDAO.getWoAuthSignatures(_woAuthid);
                    if (alSignatures != null && alSignatures.size() > 0) {
                        for (int index = 0, size = alSignatures.size(); index < size; index++) {
                            SignatureType item = alSignatures.get(index);
                            // Keyed by signature name, so the guid for a displayed name can be
                            // found. When names repeat, the last row read wins.
                            _hmSgnIdAndName.put(item.get_signName(), item.get_guidText());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        _btnHome = (Button) findViewById(R.id.Button01);
        _btnBack = (Button) findViewById(R.id.Button02);

        _btnWkFlow = (Button) this.findViewById(R.id.Button03);

        _btnHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Utils.changeActivity2(WoTemplateActivity.this,
                        HomeDrawerActivity.class);
            }
        });
        _btnWkFlow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WorkflowDialog workflowDialog = new WorkflowDialog(
                        WoTemplateActivity.this);
                workflowDialog.show();

            }
        });
        _btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saves the entered data before leaving, so going back keeps the edits.
                storeDataInExportTab();
                // Goes to the form list when no previous screen was set.
                if (_prevClass == null)
                    Utils.changeActivity2(WoTemplateActivity.this,
                            FormSelectActivity.class);
                else
                    Utils.changeActivity2(WoTemplateActivity.this, _prevClass);
            }
        });
        _btnNext = (Button) findViewById(R.id.ButtonNxt);
        _btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes on to the floor-plan screen when no next screen was set.
                if (_nextClass == null)
                    Utils.changeActivity(WoTemplateActivity.this, FpDefinitionActivity.class);
                else
                    Utils.changeActivity(WoTemplateActivity.this, _nextClass);
            }
        });
        // With no loss selected the activity finishes, but the listeners below are still wired for
        // this instance.
        if (!StringUtil.isEmpty(CachedInfo._lossName)) {
            setTitle("MICA");
            Utils.scrollTitle(this);
        } else
            finish();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Uses the work-authorization step when the current workflow has one, and falls back to
        // smart items otherwise. That choice decides which work-group items load.
        if (WorkFlowUtils._wkFlowAndStep.containsValue("WORKAUTHORIZATION"))
            _stepName = "WORKAUTHORIZATION";
        else
            _stepName = "SMARTITEMS";
        try {

            _alWgItems = GenericDAO.getWorkFlowBasedOnInsAndFranchise(_stepName);
        } catch (Throwable e) {

            e.printStackTrace();
            finish();
        }

        // font size, email and signature controls
        _rgrpFont = (RadioGroup) this.findViewById(R.id.radioGroup1);
        _rgrpFont
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        resetFont(checkedId);
                    }
                });
        _ibFontPlus = (ImageButton) findViewById(R.id.imageButtonFontPlus);
        _ibFontMinus = (ImageButton) findViewById(R.id.imageButtonFontMinus);

        _ibFontPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zooming is done by the loaded page. The template must define zoomInPage and
                // zoomOutPage, or these taps do nothing.
                WoTemplateActivity.this._wView
                        .loadUrl("javascript:zoomInPage()");
            }
        });

        _ibFontMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WoTemplateActivity.this._wView
                        .loadUrl("javascript:zoomOutPage()");
            }
        });

        _ibEmail = (ImageButton) findViewById(R.id.imageButtonEmail);
        _ibEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMail();
            }
        });

        _ibSignatures = (ImageButton) findViewById(R.id.imageButtonSignature);
        _ibSignatures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAvailableSignatures();
            }
        });
        // options panel
        _lnrOptions = (LinearLayout) findViewById(R.id.lnrOptions);
        _lnrOptions.setVisibility(View.GONE);
        _lvOptions = (ListView) findViewById(R.id.lvOptions);
        _ibOptions = (ImageButton) findViewById(R.id.imageButtonOptions);
        _ibOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The panel is shown even when there are no options, and then it stays empty.
                    _lnrOptions.setVisibility(View.VISIBLE);
                    loadOptions();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        _btnWoSave = (ImageButton) findViewById(R.id.imageButton1);

        _btnWoSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebView calls must run on the UI thread. A click handler is already on it, so
                // this runs at once.
                WoTemplateActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Cleared before the page's save starts, so this save begins with the
                            // flag unset.
                            _manualDataClicked = false;
                            // The page's saveWoData script gathers the form values. The activity
                            // does not read the fields itself.
                            WoTemplateActivity.this._wView
                                    .loadUrl("javascript:saveWoData()");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Fills the side panel from the current option labels. Actions are chosen by label text,
     * ignoring case, so a label must match one of these strings to do anything.
     */
    private void loadOptions() {
        if (_options != null && _options.size() > 0) {
            final int size = _options.size();
            final String[] data = new String[size];
            for (int idx = 0; idx < size; idx++) {
                data[idx] = _options.get(idx);
            }
            _lvOptions.setAdapter(new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, data));
            _lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if ("Load Template".equalsIgnoreCase(data[position])) {
                        Utils.changeActivity(WoTemplateActivity.this, WoTemplateSelectActivity.class);
                    }
                    if ("Cancel Signature".equalsIgnoreCase(data[position])) {
                        revokeSignedTemplate();
                    }
                    if ("Enable Signatures".equalsIgnoreCase(data[position])) {
                        // Unlocks the signed template, then leaves the screen so it reloads in its
                        // editable state.
                        WorkAuthUtils.unlockTemplate();
                        goBack();
                    }
                    if ("CheckBox Items".equalsIgnoreCase(data[position])) {
                        showCheckBoxDialog(0);
                    }
                    if ("Print".equalsIgnoreCase(data[position])) {
                        startPrintJob();
                    }
                    if ("Email Signature".equalsIgnoreCase(data[position])) {
                        // A form not yet emailed for this loss gets the send popup. One already
                        // sent asks for confirmation first.
                        if (!GenericDAO.isFormEmailed(_woAuthid, Utils.getKeyValue("LOSS_ID_KEY"))) {
                            showSendMailPopup();
                        } else {
                            showMailConfirmationPopup();
                        }
                    }
                    // Only the panel list has a close entry. The dialog version closes by itself
                    // after a pick.
                    if ("close".equalsIgnoreCase(data[position])) {
                        _lnrOptions.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Shows the same option actions in a dialog. Here "Load Template" and "Cancel Signature" must
     * match exactly, including case. The other labels ignore case.
     */
    private void showOptions() {
        if (_options != null && _options.size() > 0) {
            final int size = _options.size();
            final String[] data = new String[size];
            for (int idx = 0; idx < size; idx++) {
                data[idx] = _options.get(idx);
            }
            AlertDialog.Builder ab = new AlertDialog.Builder(this);
            ab.setItems(data, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int position) {
                    String tmpStr = data[position];

                    if ("Load Template".equals(tmpStr)) {
                        Utils.changeActivity(WoTemplateActivity.this, WoTemplateSelectActivity.class);
                    }
                    if ("Cancel Signature".equals(tmpStr)) {
                        revokeSignedTemplate();
                    }
                    if ("Enable Signatures".equalsIgnoreCase(tmpStr)) {
                        WorkAuthUtils.unlockTemplate();
                        goBack();
                    }
                    if ("CheckBox Items".equalsIgnoreCase(tmpStr)) {
                        showCheckBoxDialog(0);
                    }
                    if ("Print".equalsIgnoreCase(tmpStr)) {
                        startPrintJob();
                    }
                    if ("Email Signature".equalsIgnoreCase(tmpStr)) {
                        if (!GenericDAO.isFormEmailed(_woAuthid, Utils.getKeyValue("LOSS_ID_KEY"))) {
                            showSendMailPopup();
                        } else {
                            showMailConfirmationPopup();
                        }
                    }
                }
            });
            ab.show();
        }
    }

}
