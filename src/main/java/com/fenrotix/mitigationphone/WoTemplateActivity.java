/*
 * Shows a work-authorization HTML template in a WebView, fills its placeholders from the current
 * loss, franchise and owner records, and lets the user save field values, sign, email signature
 * requests and answer checkbox prompts. onResume calls showSavedData1, which calls
 * initializeWebView and then showTemplateData; that loads the template through
 * loadDefaultTemplateData, turns signature and manual-data tokens into links, injects JavaScript
 * helpers and loads the result. The injected script calls back through JavascriptBridge ("jb"),
 * which splits control values sent as "id|value^" strings into the shared _textBoxData,
 * _radioButtonData, _dropDownData, _textAreaData and _divData lists that SaveDataTaskHandler and
 * the signature screens read. WVCLT refills controls from the database after each page load, and
 * NotifyServer posts signature requests to the service. _html is the single page string that each
 * step rewrites in turn.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import com.fenrotix.mitigationphone.beans.Address;
import com.fenrotix.mitigationphone.beans.Contact;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.Phone;
import com.fenrotix.mitigationphone.beans.PrimaryAccountTeams;
import com.fenrotix.mitigationphone.beans.PropertyDetails;
import com.fenrotix.mitigationphone.beans.SignatureType;
import com.fenrotix.mitigationphone.beans.SketchDetails;
import com.fenrotix.mitigationphone.beans.SketchName;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.beans.WaPredecessor;
import com.fenrotix.mitigationphone.beans.WoAuthType;
import com.fenrotix.mitigationphone.beans.WoTemplateCheckBox;
import com.fenrotix.mitigationphone.beans.WoTemplateDetails;
import com.fenrotix.mitigationphone.beans.WorkGroupItems;
import com.fenrotix.mitigationphone.ui.ProgressScreenDialog;
import com.fenrotix.mitigationphone.util.Base64;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.DateUtil;
import com.fenrotix.mitigationphone.util.UIUtils;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.WorkAuthUtils;
import com.fenrotix.mitigationphone.util.WorkFlowUtils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.http.HttpUtils;
import com.fenrotix.mitigationphone.util.string.EntityDecoder;
import com.fenrotix.mitigationphone.util.string.ParsingUtil;
import com.fenrotix.mitigationphone.util.string.StringUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Pattern;
import org.apache.commons.lang3.StringEscapeUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

// Shows a work-authorization template with its toolbar, font controls and option menus.
@SuppressWarnings("deprecation")
public class WoTemplateActivity extends Activity implements View.OnClickListener {

    /**
     * Static, so every instance of this activity shares it. showSavedData1 rebuilds the page only
     * while it is true, and onPause sets it back to true so the next onResume reloads the template
     * from the database.
     */
    public static boolean _showSavedData = true;

    //UI Controls
    private RadioGroup _rgrpFont;
    private ImageButton _btnWoSave, _ibFontPlus, _ibFontMinus, _ibOptions, _ibEmail, _ibSignatures;
    private ListView _lvOptions;
    private LinearLayout _lnrOptions;

    public Button _btnBack, _btnNext, _btnHome, _btnWkFlow;
    /**
     * _selectedIds is rebuilt from saved checkbox state by setMarkedCheckBoxCount. _requiredIds is
     * rebuilt on every call to createCheckBoxItemsForDialog. _options is rebuilt on each onResume
     * and read by both menu builders.
     */
    private ArrayList<String> _selectedIds, _requiredIds, _options;
    private ArrayList<WorkGroupItems> _alWgItems;
    /**
     * Cache for loadCheckBoxItems. It is filled from _html on first use and then reused, so the
     * checkbox dialog keeps the items found at that moment even if _html is rebuilt later.
     */
    private ArrayList<WACheckBoxItem> alCBoxItems;
    private ArrayList<WoAuthType> _alWoTemp;
    /**
     * Targets for the Next and Back buttons. When either is null, the handlers fall back to
     * FpDefinitionActivity and FormSelectActivity.
     */
    private Class _nextClass, _prevClass;
    private boolean _completed = false;
    /**
     * _woAuthid is the template guid taken from the "woguid" extra and keys nearly every database
     * call here. _html is the page text that each loading step rewrites in turn. _originalHtml is
     * the copy taken at the end of loadDefaultTemplateData, before signature and manual-data links
     * are added, and is what the four-string showSignatureScreen sends.
     */
    private String _woAuthid, _fromScreen, _templateNames, _originalHtml,
            _html, _pricingTemplateId;
    private String className;
    ProgressDialog dialog;
    /**
     * Holds the text "true" or "false" rather than a boolean. setAddNewCalled stores the page's
     * value, and when WVCLT reads "TRUE" it skips one round of control filling and resets the
     * flag.
     */
    private String _addNewCalled;
    private String _stepName;

    /**
     * Reused for every signature image; replaceImageInHtml reassigns it for each sketch it draws.
     */
    private Bitmap _bitMap;
    private Paint mPaint = new Paint();

    private TemplatePopup _dialog;
    private TextView tvMaxCharMessage;

    private ArrayList<String> _tempFileNames = new ArrayList<String>();
    /**
     * Keys are signature names and values are their guids, as filled in onCreate. showLink and the
     * four-string showSignatureScreen look up a guid by the name the page passes.
     */
    private HashMap<String, String> _hmSgnIdAndName = new HashMap<String, String>();
    public WebView _wView;

    /**
     * Set to the current store count by fillSignatureInfo2 and fillSignatureInfo. The
     * visibility-code-1 branch of saveDataInTemplateStore uses it to find the store row to
     * overwrite.
     */
    private int storeVersionNum;

    /**
     * Set to true when showManualLink starts the manual-data screen, and cleared by the save
     * button. SaveDataTaskHandler shows its "Data saved." toast only while it is false.
     */
    private boolean _manualDataClicked;

    private boolean _manualDataTaken, _signatureTaken;
    /**
     * Copy of _html taken at the start of fillManualDataInfo, before ##key## tokens become links,
     * and handed to ManualDataActivity.
     */
    private String _tempHtml;

    /**
     * Each entry is one "id|value" pair split from the "^"-separated strings the injected page
     * scripts build. showLink, showManualLink and the save task replace these lists wholesale, and
     * the save methods and signature screens read them.
     */
    ArrayList<String> _textAreaData = new ArrayList<String>();

    /**
     * Filled by the bridge's setData with trimmed values keyed by element id.
     */
    HashMap<String, String> _hmTextAreaKeyValues = new HashMap<String, String>();

    ArrayList<String> _textBoxData = new ArrayList<String>();
    ArrayList<String> _radioButtonData = new ArrayList<String>();
    ArrayList<String> _dropDownData = new ArrayList<String>();
    ArrayList<String> _divData = new ArrayList<String>();

    boolean formDirty = false;

    /**
     * Read from the template type in onCreate and refreshed by showManualLink. A value of 1 keeps
     * fields editable and saved even after the work authorization is completed; 0 locks them once
     * the form is completed or emailed. fillManualDataInfo and saveDataInTemplateStore read their
     * own local copy instead.
     */
    int visibilityCode = 0;
    ArrayList<SignatureType> alSignatures;
    boolean sent = false;
    /**
     * Characters left for the notes field in the send-mail popup, out of 200. Because it is a
     * field, a reopened popup starts from the count left by the last edit.
     */
    private int charCount = 200;

    /**
     * Reads the template id and flags from the launching intent, loads the signature names, wires
     * the toolbar buttons and picks the workflow step. The page itself is built later, in
     * onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.woauth);
        _addNewCalled = "false";

        // Every lookup in this block is guarded: a missing extra or a failed query is logged and
        // setup goes on with the fields set so far, so later code can meet a null _woAuthid or an
        // empty signature map.
        try {
            // Supervisor data is loaded lazily, the first time it is found missing.
            if (SupervisorInfo.supervisor_fran_list == null) {
                Log.i("Supinfo", "null");
                Utils.loadSupervisorInfo();
            }

            // A null extras bundle throws here; the catch leaves visibilityCode at 0 and className
            // null.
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

            // With no template id the user is sent to the template picker. The method does not
            // return here, so the rest of setup still runs with the empty id.
            if (StringUtil.isEmpty(_woAuthid)) {
                Utils.changeActivity(this, WoTemplateSelectActivity.class);
            }
            try {
                _fromScreen = getIntent().getExtras().getString("fromScreen");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // These two flags are only passed on to EmailActivity by sendMail.
            _manualDataTaken = getIntent().getExtras().getBoolean("manualdata");
            _signatureTaken = getIntent().getExtras().getBoolean("signature");

            // Kept for ManualDataActivity; other checks query completion again each time instead
            // of using this value.
            _completed = GenericDAO.isWorkAuthorizationCompleted(_woAuthid);

            // Builds the name-to-guid map that the signature menu and the page's showLink calls
            // rely on.
            if (_woAuthid != null) {
                try {
                    alSignatures = GenericDAO.getWoAuthSignatures(_woAuthid);
                    if (alSignatures != null && alSignatures.size() > 0) {
                        for (int index = 0, size = alSignatures.size(); index < size; index++) {
                            SignatureType item = alSignatures.get(index);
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
        // Back runs storeDataInExportTab before leaving, as the hardware back key does in
        // onKeyDown.
        _btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                storeDataInExportTab();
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
                if (_nextClass == null)
                    Utils.changeActivity(WoTemplateActivity.this, FpDefinitionActivity.class);
                else
                    Utils.changeActivity(WoTemplateActivity.this, _nextClass);
            }
        });
        // The screen needs a selected loss; without a cached loss name it closes itself.
        if (!StringUtil.isEmpty(CachedInfo._lossName)) {
            setTitle("MICA");
            Utils.scrollTitle(this);
        } else
            finish();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The step name decides which work-group items are loaded: WORKAUTHORIZATION when the
        // workflow map holds that step as a value, SMARTITEMS otherwise.
        if (WorkFlowUtils._wkFlowAndStep.containsValue("WORKAUTHORIZATION"))
            _stepName = "WORKAUTHORIZATION";
        else
            _stepName = "SMARTITEMS";
        try {

            // If loading the work-group items fails, the activity finishes.
            _alWgItems = GenericDAO.getWorkFlowBasedOnInsAndFranchise(_stepName);
        } catch (Throwable e) {

            e.printStackTrace();
            finish();
        }

        // font size, email and signature controls
        _rgrpFont = (RadioGroup) this.findViewById(R.id.radioGroup1);
        // The font radio buttons are mapped to page functions in resetFont.
        _rgrpFont
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        resetFont(checkedId);
                    }
                });
        _ibFontPlus = (ImageButton) findViewById(R.id.imageButtonFontPlus);
        _ibFontMinus = (ImageButton) findViewById(R.id.imageButtonFontMinus);

        // The zoom buttons call zoomInPage and zoomOutPage, which appendJsFunctions writes into
        // the page.
        _ibFontPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // The options panel starts hidden. The options button shows it and fills its list from
        // _options, which onResume builds.
        _lnrOptions.setVisibility(View.GONE);
        _lvOptions = (ListView) findViewById(R.id.lvOptions);
        _ibOptions = (ImageButton) findViewById(R.id.imageButtonOptions);
        _ibOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    _lnrOptions.setVisibility(View.VISIBLE);
                    loadOptions();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        _btnWoSave = (ImageButton) findViewById(R.id.imageButton1);

        // Save asks the page to run saveWoData, which reads every control and calls the bridge's
        // saveWoData; the database writes happen in SaveDataTaskHandler. Clearing
        // _manualDataClicked makes that task show its "Data saved." toast.
        _btnWoSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WoTemplateActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            _manualDataClicked = false;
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
     * Copies _options into an array so the click handler indexes the same snapshot the adapter
     * shows. Labels are compared without regard to case, and each label is tested on its own.
     * "close" matches the "Close" entry added by onResume and only hides the panel.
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
                        // For a form already emailed, a confirmation dialog comes before the send
                        // popup is shown again.
                        if (!GenericDAO.isFormEmailed(_woAuthid, Utils.getKeyValue("LOSS_ID_KEY"))) {
                            showSendMailPopup();
                        } else {
                            showMailConfirmationPopup();
                        }
                    }
                    if ("close".equalsIgnoreCase(data[position])) {
                        _lnrOptions.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Dialog form of the same menu. Unlike loadOptions it has no close entry, and it compares
     * "Load Template" and "Cancel Signature" with exact case.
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

	/**
	 * Replaces the page's JavaScript alert with a native dialog. The dialog cannot be cancelled,
	 * so the only way out is OK, which calls result.confirm() and lets the page script continue.
	 * Returning true tells the WebView the alert was handled.
	 */
	class WCCLT extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			new AlertDialog.Builder(WoTemplateActivity.this).setTitle("MICA")
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							}).setCancelable(false).create().show();

			return true;
		}
	}

	/**
	 * Builds the popup for emailing signature requests. getWoSignatures, given the template id and
	 * the current page, returns the signatures to offer; a null or empty list ends with a toast.
	 * Each signature becomes a checkbox tagged with its guid. Both send buttons validate the
	 * addresses, collect the checked guids and pass them to showAlert.
	 */
	private void showSendMailPopup() {
		String ids = this._woAuthid;

		String htmlText = this._html;

		ArrayList<SignatureType> signList = GenericDAO.getWoSignatures(ids, htmlText);

		if (signList == null || signList.size() <= 0) {
			Utils.showToast(this, "Form has no signatures or all signatures have been signed");
			return;
		}

		final Dialog dlg = new Dialog(this);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		dlg.setContentView(R.layout.sendmailpopup);
		
		tvMaxCharMessage = (TextView)dlg.findViewById(R.id.textViewMaxChar);
		tvMaxCharMessage.setText(String.valueOf(charCount) + " characters remaining");

		int layoutWidth = LinearLayout.LayoutParams.FILL_PARENT;

		int layoutHeight = LinearLayout.LayoutParams.FILL_PARENT;

		UIUtils.getDisplayMetrics(this);

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);

		final LinearLayout rootLinearlayout = (LinearLayout) dlg.findViewById(R.id.lnRoot1);
		rootLinearlayout.setLayoutParams(param);

		final CheckBox hiddenCheckBox = (CheckBox) dlg.findViewById(R.id.checkBox1);

		final LinearLayout layout = (LinearLayout) dlg.findViewById(R.id.lnrUnaffectedList);
		layout.removeAllViews();

		final EditText etEmailIds = (EditText) dlg.findViewById(R.id.editTextEmailIds);
		// The address field is prefilled with the loss's stored email text.
		final Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
		String data = StringUtil.toString(loss.getEmailTx());
		etEmailIds.setText(data);

		final EditText etNotes = (EditText) dlg.findViewById(R.id.editTextNotes);

		etNotes.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {

				// Recomputes the counter from the current length: 150 characters leave 50. At 201
				// or more the count keeps its last value, so typing past 200 one character at a
				// time leaves it at 0.
				if (arg0.length() < 201)
					charCount = 200 - arg0.length();
				
				if (arg0.length() == 0)
					charCount = 200;
				
				tvMaxCharMessage.setText(charCount + " characters remaining");
				

			}

			@Override
			public void beforeTextChanged(CharSequence chrSequence, int c, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence chrSequence, int i, int i2, int i3) {

			}
		});

		final ArrayList<CheckBox> checkBoxes = new ArrayList<CheckBox>();

		for (SignatureType sType : signList) {
			final TableRow row = new TableRow(this);
			final CheckBox box = new CheckBox(this);
			box.setButtonDrawable(R.drawable.checkedbox_style);
			// Adds 10dp of padding on each side, converted to pixels with rounding: at density 2.0
			// that is (int)(20 + 0.5) = 20 pixels.
			float scale = getResources().getDisplayMetrics().density;
			box.setPadding(box.getPaddingLeft() + (int) (10.0f * scale + 0.5f), box.getPaddingTop()
					+ (int) (10.0f * scale + 0.5f), box.getPaddingRight() + (int) (10.0f * scale + 0.5f), box.getPaddingBottom()
					+ (int) (10.0f * scale + 0.5f));
			box.setTag(sType.get_guidText());
			box.setTextColor(getResources().getColor(R.color.lt_black));
			sType.get_signName();
			boolean isElectronicCFEmailed = false;

			// Signatures already emailed are shown in blue with an "{already sent}" note.
			if (!GenericDAO.isSignatureEmailed(sType.get_guidText(), this._woAuthid, Utils.getKeyValue("LOSS_ID_KEY"))) {
				box.setText(sType.get_signName());

			} else {
				isElectronicCFEmailed = true;
				box.setText(Html.fromHtml("<font color='blue'> " + sType.get_signName() + "</font> {already sent}"));
			}

			row.addView(box);
			layout.addView(row);

			checkBoxes.add(box);

			// Names containing Customer, Home Owner, Owner or Insured start checked; the check
			// below then unchecks any that were already emailed.
			if (sType.get_signName().contains("Customer")) {
				box.setChecked(true);
			} else if (sType.get_signName().contains("Home Owner")) {
				box.setChecked(true);
			} else if (sType.get_signName().contains("Owner")) {
				box.setChecked(true);
			} else if (sType.get_signName().contains("Insured")) {
				box.setChecked(true);
			}
			// signatures already emailed are never preselected
			if (isElectronicCFEmailed)
				box.setChecked(false);
		}

		final Button btnClickHidden = (Button) dlg.findViewById(R.id.buttonFactorDetails);
		btnClickHidden.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		
		final Button btnSend = (Button) dlg.findViewById(R.id.buttonSend);
		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String emailIds = etEmailIds.getText().toString();

				if (StringUtil.isEmpty(emailIds)) {
					etEmailIds.setError("At least one email id is required");
					return;
				}

				boolean isEmailIdValid = true;
				int ix = etEmailIds.getText().toString().indexOf(",");

				if (ix > 0) {
					String[] emailIdList = etEmailIds.getText().toString().split(",");

					if (emailIdList != null && emailIdList.length > 0) {

						for (String id : emailIdList) {
							isEmailIdValid = StringUtil.isEmailValid(id.trim());
							if (!isEmailIdValid) {
								etEmailIds.setError("Email id is not valid format");
								return;
							}
						}

					}

				} else {
					isEmailIdValid = StringUtil.isEmailValid(etEmailIds.getText().toString());

					if (!isEmailIdValid) {
						etEmailIds.setError("Email id is not valid format");
						return;
					}

				}
				// Joins the guids of checked boxes with commas, and sets sent when any of them was
				// already emailed.
				StringBuilder ids = new StringBuilder();
				boolean validBoxChecked = false;

				for (CheckBox cd : checkBoxes) {
					if (cd.isChecked()) {
						ids.append(cd.getTag().toString());
						ids.append(",");

						if (GenericDAO.isSignatureEmailed(cd.getTag().toString(), _woAuthid, Utils.getKeyValue("LOSS_ID_KEY"))) {
							sent = true;
						}

						validBoxChecked = true;
					}
				}

				if (!validBoxChecked) {
					Utils.showMessage1(WoTemplateActivity.this, "None selected");
				}

				else {
					// Removes the trailing comma, so "g1,g2," becomes "g1,g2". This branch runs
					// only when at least one box was checked, so the builder is not empty here.
					int len = ids.length();
					ids.deleteCharAt(len - 1);
					String idList = ids.toString();
					showAlert(idList, etEmailIds.getText().toString(), etNotes.getText().toString(), dlg);
				}
			}
		});

		// Second send button, with the same validation and collection steps as the first.
		final Button btnSend2 = (Button) dlg.findViewById(R.id.buttonSend2);
		btnSend2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String emailIds = etEmailIds.getText().toString();

				if (StringUtil.isEmpty(emailIds)) {
					etEmailIds.setError("At least one email id is required");
					return;
				}

				boolean isEmailIdValid = true;
				int ix = etEmailIds.getText().toString().indexOf(",");

				if (ix > 0) {
					String[] emailIdList = etEmailIds.getText().toString().split(",");

					if (emailIdList != null && emailIdList.length > 0) {

						for (String id : emailIdList) {
							isEmailIdValid = StringUtil.isEmailValid(id.trim());
							if (!isEmailIdValid) {
								etEmailIds.setError("Email id is not valid format");
								return;
							}
						}

					}

				} else {
					isEmailIdValid = StringUtil.isEmailValid(etEmailIds.getText().toString());

					if (!isEmailIdValid) {
						etEmailIds.setError("Email id is not valid format");
						return;
					}

				}

				StringBuilder ids = new StringBuilder();
				boolean validBoxChecked = false;

				for (CheckBox cd : checkBoxes) {
					if (cd.isChecked()) {
						ids.append(cd.getTag().toString());
						ids.append(",");

						if (GenericDAO.isSignatureEmailed(cd.getTag().toString(), _woAuthid, Utils.getKeyValue("LOSS_ID_KEY"))) {
							sent = true;
						}

						validBoxChecked = true;
					}
				}

				if (!validBoxChecked) {
					Utils.showMessage1(WoTemplateActivity.this, "None selected");
				}

				else {
					int len = ids.length();
					ids.deleteCharAt(len - 1);
					String idList = ids.toString();
					showAlert(idList, etEmailIds.getText().toString(), etNotes.getText().toString(), dlg);
				}
			}
		});

		// The layout's own checkbox is hidden; only the generated signature boxes are shown.
		hiddenCheckBox.setVisibility(View.GONE);
		dlg.show();
	}

	/**
	 * Rebuilds the page and the option list each time the activity returns to the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();

		try {
			// Build.VERSION.SDK is the API level as a string; invalidateOptionsMenu exists from
			// Honeycomb on.
			int currentapiVersion = Integer.valueOf(Build.VERSION.SDK).intValue();

			if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
				invalidateOptionsMenu();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The page must be rebuilt first, because the checkbox scan below reads _html.
		showSavedData1();
		// Entries are added in a fixed order: Load Template; CheckBox Items when the template has
		// checkbox prompts and is not completed; Enable Signatures for a locked electronic consent
		// form; then Cancel Signature, Email Signature and Close.
		_options = new ArrayList<String>();
		_options.add("Load Template");
		_ibSignatures.setEnabled(true);

		ArrayList<WACheckBoxItem> list = createCheckBoxItemsForDialog();

		if (list.size() > 0 && !GenericDAO.isWorkAuthorizationCompleted(_woAuthid)) {
			_options.add("CheckBox Items");

		}

		// A locked electronic consent form disables the signature button and offers Enable
		// Signatures, which unlocks the template and returns to form selection.
		if (WorkAuthUtils.isElectronicConsentForm(_woAuthid) && WorkAuthUtils.isTemplateLocked()) {
			_ibSignatures.setEnabled(false);
			_options.add("Enable Signatures");

		}

		_options.add("Cancel Signature");
		_options.add("Email Signature");
		_options.add("Close");

	}

	/**
	 * Maps the font radio buttons to page functions: radioExclude calls biggerFont, radioAll calls
	 * resetFont and any other id calls smallerFont. None of these three is among the functions
	 * appendJsFunctions adds.
	 */
	private void resetFont(int id) {

		switch (id) {

		case R.id.radioExclude:
			_wView.loadUrl("javascript:biggerFont()");

			break;

		case R.id.radioAll:
			_wView.loadUrl("javascript:resetFont()");

			break;

		default:
			_wView.loadUrl("javascript:smallerFont()");

		}
	}

	/**
	 * Rebuilds the page only when the static flag is set and a template id exists. Errors are
	 * logged and the previous page stays.
	 */
	private void showSavedData1() {
		if (_showSavedData) {
			if (_woAuthid != null) {
				try {

					initializeWebView(this._woAuthid);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sets one checkbox in the page to match a dialog answer: "TRUE" in any case checks it,
	 * anything else unchecks it. The call is posted to the UI thread because WebView methods must
	 * run there.
	 */
	private void showSavedData(final String cbId, final String checked) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if ("TRUE".equalsIgnoreCase(checked)) {
					_wView.loadUrl("javascript:setCheckedTrue('" + cbId + "')");
				} else {
					_wView.loadUrl("javascript:setCheckedFalse('" + cbId + "')");
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		_showSavedData = true;

	}

	/**
	 * Deletes each temporary signature image recorded by replaceImageInHtml. A failure stops the
	 * loop and is logged, so the activity still finishes destroying.
	 */
	@Override
	public void onDestroy() {
		try {
			for (String path : _tempFileNames) {
				File f = new File(path);
				f.delete();
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Shows or hides the save button and then rebuilds the page. It reads _woAuthid rather than
	 * its parameter, so callers set that field first. Save stays visible while the form is neither
	 * completed nor emailed, or whenever visibilityCode is nonzero.
	 */
	private void initializeWebView(String woAuthId) {

		try {
			boolean isFormEmailed = GenericDAO.isFormEmailed(this._woAuthid, Utils.getKeyValue("LOSS_ID_KEY"));
			boolean isWoCompleted = GenericDAO.isWorkAuthorizationCompleted(_woAuthid);

			if ((!isWoCompleted && !isFormEmailed) || (visibilityCode != 0))
				_btnWoSave.setVisibility(View.VISIBLE);
			else
				_btnWoSave.setVisibility(View.GONE);

			loadData();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadData() {
		showTemplateData();
	}

	/**
	 * Builds the page in stages on _html. The stored copy read here survives only when
	 * loadDefaultTemplateData returns early for an empty template description, because otherwise
	 * that method assigns _html itself. Later steps mark signature tokens, inject scripts, rewrite
	 * checkbox inputs, place signature images and manual data, and load the result into the
	 * WebView on the UI thread.
	 */
	private void showTemplateData() {
		String lossId = Utils.getKeyValue("LOSS_ID_KEY");
		String data = GenericDAO.getTemplateStoreDataByVersion(this._woAuthid, lossId, "1", 1);
		if (!StringUtil.isEmpty(data)) {
			// These specific %26 sequences must be decoded before the general "%26" to "&amp;"
			// replacement further down; after it they would become "&amp;gt;" and similar. Note
			// that "%26nbsp;" becomes a bare "&".
			data = data.replace("%26gt;", ">");
			data = data.replace("%26lt;", "<");
			data = data.replace("%26nbsp;", "&");
			data = data.replace("%26pound;", "\u00A3");
			data = data.replace("%26quot;", "\"");
			_html = data;
		}

		loadDefaultTemplateData(_woAuthid);

		// Turns each **name** signature token into a link that calls showLink with that name. In
		// this loop signId holds the map key, which is the signature name, and signName holds its
		// guid. A signed signature gets a plain link, one not yet emailed a highlighted link, and
		// an emailed one a link on a colored background.
		if (!_hmSgnIdAndName.isEmpty()) {
			Iterator<String> iKeys = _hmSgnIdAndName.keySet().iterator();

			while (iKeys.hasNext()) {
				String signId = iKeys.next().toString();

				String signName = _hmSgnIdAndName.get(signId);

				if (!WorkAuthUtils.isElectronicConsentForm(_woAuthid)) {
					boolean isSigned = GenericDAO.isSignatureSigned(signName, this._woAuthid);

					if (isSigned) {
						// Example: with the key Customer, "**Customer**" becomes an anchor calling
						// showLink('Customer') whose text is still "**Customer**". The escaped
						// asterisks in the replacement put the literal stars back.
						_html = _html.replaceAll("\\*\\*" + signId + "\\*\\*", "<a href='#' onClick=\"return showLink('" + signId
								+ "')\">\\*\\*" + signId + "\\*\\*</a>");

					} else if (!GenericDAO.isSignatureEmailed(signName, this._woAuthid, Utils.getKeyValue("LOSS_ID_KEY"))) {

						_html = _html.replaceAll("\\*\\*" + signId + "\\*\\*", "<mark><font color='blue'>" + "<a href='#' onClick=\"return showLink('"
								+ signId + "')\">\\*\\*" + signId + "\\*\\*</a></font></mark>");
					} else {

						_html = _html.replaceAll("\\*\\*" + signId + "\\*\\*",
								"<span style='background-color: #FA6849'><font color='blue'>" + "<a href='#' onClick=\"return showLink('" + signId
										+ "')\">\\*\\*" + signId + "\\*\\*</a></font></span>");

					}
				} else {

					// On electronic consent forms the same three styles apply only while the
					// template is unlocked. A locked template leaves the tokens as plain text, so
					// they cannot start signing.
					if (!WorkAuthUtils.isTemplateLocked()) {
						boolean isSigned = GenericDAO.isSignatureSigned(signName, this._woAuthid);

						if (isSigned) {
							_html = _html.replaceAll("\\*\\*" + signId + "\\*\\*", "<a href='#' onClick=\"return showLink('" + signId
									+ "')\">\\*\\*" + signId + "\\*\\*</a>");

						} else if (!GenericDAO.isSignatureEmailed(signName, this._woAuthid, Utils.getKeyValue("LOSS_ID_KEY"))) {
							_html = _html.replaceAll("\\*\\*" + signId + "\\*\\*", "<mark><font color='blue'>" + "<a href='#' onClick=\"return showLink('"
									+ signId + "')\">\\*\\*" + signId + "\\*\\*</a></font></mark>");

						}

						else {
							_html = _html.replaceAll(
									"\\*\\*" + signId + "\\*\\*",
									"<span style='background-color: #FA6849'><font color='blue'>" + "<a href='#' onClick=\"return showLink('" + signId
											+ "')\">\\*\\*" + signId + "\\*\\*</a></font></span>");

						}

					}

				}
			}

		}

		String text = _html;
		try {
			if (text != null) {
				// Adds an empty head when none is found, because appendJsFunctions falls back to
				// putting its script block before </HEAD>.
				if (text.toLowerCase().indexOf("head") < 0) {
					_html = "<head></head>" + _html;
				}
			}
			// Any %26 left after the specific decodes becomes &amp;, so "A%26B" shows as A&B in
			// the page.
			_html = _html.replaceAll("%26", "&amp;");
			// Each step rewrites _html in sequence. appendJsFunctions must run before the WebView
			// load below, so the helper functions exist when the page's links call them.
			appendJsFunctions();
			createCheckBoxItems();
			createSelectTagItems();
			createTextAreaItems();
			fillSignatureInfo2(this._woAuthid);

			String woAuthId = _woAuthid;
			boolean isWoCompleted = GenericDAO.isWorkAuthorizationCompleted(_woAuthid);

			// An open form gets the identification record (on the Texas page, when the loss has a
			// name) and clickable manual-data links. A completed form stays editable only with
			// visibility code 1; otherwise hideManualDataInfo writes the stored values inline,
			// with no links.
			if (!isWoCompleted) {
				if (WorkAuthUtils.isTexasWokAuthPage(woAuthId)) {
					Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
					String roomNum = StringUtil.toString(loss.get_loss_nm());
					if (!StringUtil.isEmpty(roomNum)) {
						createIdentificationRecord(loss);
					}

				}

				fillManualDataInfo(this._woAuthid);
			}

			else {
				if (visibilityCode == 1) {
					if (WorkAuthUtils.isTexasWokAuthPage(woAuthId)) {
						Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
						String roomNum = StringUtil.toString(loss.get_loss_nm());
						if (!StringUtil.isEmpty(roomNum)) {
							createIdentificationRecord(loss);
						}

					}

					fillManualDataInfo(this._woAuthid);
				} else {
					hideManualDataInfo(this._woAuthid);
				}
			}

			// Saves any checkbox items whose initial state is checked and that have no saved row
			// yet.
			markAsChecked();

		} catch (Throwable th) {
			th.printStackTrace();
		}

		// WebView setup and loading must run on the UI thread. "jb" is the object name the
		// injected functions call. Clearing the cache and history makes this rebuilt page replace
		// the one loadDefaultTemplateData showed.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				_wView.clearCache(true);
				_wView.clearHistory();
				_wView.getSettings().setJavaScriptEnabled(true);
				_wView.setWebChromeClient(new WCCLT());
				_wView.setWebViewClient(new WVCLT());
				_wView.getSettings().setUseWideViewPort(true);
				_wView.getSettings().setLoadWithOverviewMode(true);
				_wView.getSettings().setBuiltInZoomControls(true);
				_wView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
				_wView.addJavascriptInterface(new JavascriptBridge(), "jb");
				_wView.requestFocus(View.FOCUS_DOWN);
				_wView.setFocusableInTouchMode(true);

				_wView.loadDataWithBaseURL("", _html, "text/html", "utf-8", "");
			}
		});

	}

	/**
	 * Saves the loss name as the manual-data value keyed "identification number" for this template
	 * and job number. The value has %26 turned into &amp; and is then escaped by
	 * StringUtil.forXML. An existing row is updated rather than duplicated; any failure is logged
	 * and ignored.
	 */
	private void createIdentificationRecord(Loss loss) {

		DBHelper dbh = DBInitializer.getDbHelper();
		ContentValues input = new ContentValues();
		try {

			String roomNm = StringUtil.forXML(loss.get_loss_nm().replaceAll("%26", "&amp;"));

			long tmillis = Calendar.getInstance().getTimeInMillis();

			String creationDt = StringUtil.getCreationOrUpdateDt();

			input.put("WA_TEMPLATE_DET_ID", StringUtil.getGuid());

			input.put("WA_TEMPLATE_ID", this._woAuthid);

			input.put("JOBNO", loss.get_loss_nm());

			input.put("FRANID", SupervisorInfo.supervisor_franchise);

			input.put("KEYCODE", "identification number");

			input.put("VALUE", roomNm);

			input.put("ACTIVE", "true");

			input.put("WA_TEMPLATE_DET_ID_NB", "");

			input.put("CREATED_BY", SupervisorInfo.supervisor_name);

			input.put("CREATION_DT", creationDt);

			input.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);

			// This second put replaces the empty WA_TEMPLATE_DET_ID_NB set above, so the row
			// stores the current time in milliseconds.
			input.put("WA_TEMPLATE_DET_ID_NB", tmillis + "");

			boolean isCreated = GenericDAO.isManualDataCreated(this._woAuthid, loss.get_loss_nm(), "identification number");
			if (!isCreated) {

				dbh.insertRow("WORKAUTHORIZATION_TEMPLATE_DETAILS", input);

			} else {
				updateRow(this._woAuthid, loss.get_loss_nm(), "identification number", roomNm);
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Updates the stored value of the detail rows matched by template id, job number and key code.
	 * Those three match values are bound as arguments; any failure is ignored.
	 */
	private void updateRow(String waTempId, String jobNb, String keyCode, String divVal) {

		// quotes in the value are doubled so it stays a single SQL literal
		String safeVal = divVal == null ? null : divVal.replace("'", "''");
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE WORKAUTHORIZATION_TEMPLATE_DETAILS SET " + "VALUE='" + safeVal + "'"
				+ " WHERE WA_TEMPLATE_ID=? AND JOBNO=? AND KEYCODE=?");
		try {
			DBInitializer.getDbHelper().tryExecute(sql.toString(), waTempId, jobNb, keyCode);
		} catch (Throwable th) {

		}

	}

	/**
	 * On an open form, writes a checked record ("1") for each checkbox prompt that reports itself
	 * checked and has no saved state yet. Returns true when at least one record was written; a
	 * completed form or an empty list returns false.
	 */
	private boolean markAsChecked() {
		ArrayList<WACheckBoxItem> list = createCheckBoxItemsForDialog();

		boolean showText = false;

		if (list != null && list.size() > 0) {
			boolean isWoCompleted = GenericDAO.isWorkAuthorizationCompleted(this._woAuthid);

			if (!isWoCompleted) {
				for (WACheckBoxItem item : list) {
					String id = item._id;

					if (!GenericDAO.isCheckBoxSaved(id, this._woAuthid)) {
						if (item._checked) {

							try {
								DBInitializer.getDbHelper();

								String guid = StringUtil.getGuid();
								createCheckBoxRecord(guid, "1", id);
								showText = true;
							}

							catch (Throwable th) {
							}

						}
					}
				}

			}

		}

		return showText;
	}

    /**
     * Wraps every <input> tag in the page with a WACheckBoxItem rendering. Tags are found in an
     * uppercase copy so the search ignores case, and the offsets found there are applied to _html.
     * Each match runs to the next '>', extended over a closing </input> that follows after
     * whitespace.
     */
    private void createCheckBoxItems() {
        try {
            final String _uhtml = _html.trim().toUpperCase();
            int startIndex = 0;
            ArrayList<WACheckBoxItem> items = new ArrayList<WACheckBoxItem>();
            boolean isMore = false;
            do {
                startIndex = _uhtml.indexOf("<INPUT ", startIndex);
                isMore = startIndex >= 0;
                if (isMore) {
                    int endIndex = _uhtml.indexOf(">", startIndex);
                    boolean validHTMLTag = endIndex >= 0;
                    if (validHTMLTag) {
                        String _uRest = _uhtml.substring(endIndex + 1);
                        String _uBlankRemoved = StringUtil.trimLeft(_uRest);
                        boolean handleEscapeTag = _uBlankRemoved.indexOf("</INPUT>") == 0;
                        if (handleEscapeTag) {
                            // Example: for "<input id=a>  </input>" the text after '>' is "
                            // </INPUT>", two blanks plus 8 characters, so endIndex moves 10 places
                            // to the final '>' of the closing tag.
                            endIndex += (_uRest.length() - _uBlankRemoved.length()) + ("</INPUT>").length();
                        }

                        String html = _html.substring(startIndex, endIndex + 1);
                        // The loss is looked up again for every tag found; its guid is stored in
                        // each item.
                        Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
                        items.add(new WACheckBoxItem(_woAuthid, loss.get_guid_tx(), false, html));

                        // The next search starts at the end of this tag, so tags are visited left
                        // to right and none is visited twice.
                        startIndex = endIndex;
                    } else {
                        isMore = false;
                    }
                }
            } while (isMore);

            // Every occurrence of a tag's exact text is swapped for the item's rendering;
            // Pattern.quote keeps characters such as '?' or '(' in the tag literal.
            for (WACheckBoxItem item : items) {
                String pattern = Pattern.quote(item.ActualHTML());
                _html = _html.replaceAll(pattern, item.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the tag scan of createCheckBoxItems, but passes each tag's text to replaceAll as a
     * pattern, without quoting.
     */
    private void createCheckBoxItems1() {
        try {
            final String _uhtml = _html.trim().toUpperCase();
            int startIndex = 0;
            ArrayList<WACheckBoxItem> items = new ArrayList<WACheckBoxItem>();
            boolean isMore = false;
            do {
                startIndex = _uhtml.indexOf("<INPUT ", startIndex);
                isMore = startIndex >= 0;
                if (isMore) {
                    int endIndex = _uhtml.indexOf(">", startIndex);
                    boolean validHTMLTag = endIndex >= 0;
                    if (validHTMLTag) {
                        String _uRest = _uhtml.substring(endIndex + 1);
                        String _uBlankRemoved = StringUtil.trimLeft(_uRest);
                        boolean handleEscapeTag = _uBlankRemoved.indexOf("</INPUT>") == 0;
                        if (handleEscapeTag) {
                            endIndex += (_uRest.length() - _uBlankRemoved.length()) + ("</INPUT>").length();
                        }

                        String html = _html.substring(startIndex, endIndex + 1);
                        Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
                        items.add(new WACheckBoxItem(_woAuthid, loss.get_guid_tx(), false, html));

                        startIndex = endIndex;
                    } else {
                        isMore = false;
                    }
                }
            } while (isMore);

            for (WACheckBoxItem item : items) {
                _html = _html.replaceAll(item.ActualHTML(), item.toString());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Injects the JavaScript helpers bridged to "jb" into the page's script block, or into a new one before </HEAD>.
    private void appendJsFunctions() {
        // Searching an uppercase copy finds </script> or </head> in any case; the offsets found
        // there then split _html.
        final String uhtml = _html.toUpperCase();

        int pos = uhtml.indexOf("</SCRIPT>");
        String fhtml, lhtml;
        String zoomIn;
        String zoomOut;
        // When the page already has a script block, the helpers go just before its first closing
        // tag, inside that block.
        if (pos >= 0) {
            fhtml = _html.substring(0, pos);
            lhtml = _html.substring(pos);
            zoomIn = getZoomInPageFunction();
            zoomOut = getZoomOutPageFunction();
            // Each store helper returns pairs as "id|value^". storeTextBox covers text inputs,
            // storeTextAreaData covers text areas and storeDropDownValue covers selects.
            // storeRadioButtonData writes "id|1^" or "id|0^". storeDivData lists only divs with a
            // data-vis attribute, 0 when hidden by display none and 1 otherwise, for example
            // "d1|0^d2|1^". showLink, saveWoData and showManualLink gather all five strings and
            // pass them to the bridge method of the same name; chkBoxHandler sends an input's id
            // and checked state.
            _html = fhtml + zoomIn + " " + zoomOut + " function chkBoxHandler(x){jb.updateCheckBox(x.id,x.checked)}" +
                    "function showLink(x){var divdata=storeDivData();var txtareadata=storeTextAreaData();var data=storeTextBox();var radiodata=storeRadioButtonData();var dropdowndata=storeDropDownValue();jb.showLink(x,data,radiodata,dropdowndata,txtareadata,divdata);return false;}" +
                    "function saveWoData(){var divdata=storeDivData();var txtareadata=storeTextAreaData();var data=storeTextBox();var radiodata=storeRadioButtonData();var dropdowndata=storeDropDownValue();jb.saveWoData(data,radiodata,dropdowndata,txtareadata,divdata);return false;}" +
                    "function showManualLink(x){var divdata=storeDivData();var txtareadata=storeTextAreaData();var data=storeTextBox();var radiodata=storeRadioButtonData();var dropdowndata=storeDropDownValue();jb.showManualLink(x,data,radiodata,dropdowndata,txtareadata,divdata);return false;}" +
                    "function setData(x){c=document.getElementById(x).value;jb.setData(x,c);return false;} " +
                    "function storeTextAreaData(){var c=document.getElementsByTagName('textarea');var txtareadata='';for(var i=0;i<c.length;i++){var id=c[i].id;var value=c[i].value;txtareadata=txtareadata+id+'|'+value+'^';}return txtareadata;} " +
                    "function storeTextBox(){var cells = document.getElementsByTagName('input');var data='';var value='';for (var i = 0; i < cells.length; i++) {var type=cells[i].type;var id = cells[i].id;if(type=='text'){value=document.getElementById(id).value;data=data+id+\"|\"+value+\"^\";}}return data;} " +
                    "function storeCBoxData(){var cells = document.getElementsByTagName('input');var data='';var value='';for (var i = 0; i < cells.length; i++) {var type=cells[i].type;var id = cells[i].id;if(type=='checkbox'){value=document.getElementById(id).value;data=data+id+\"|\"+value+\"^\";}}return data;} " +
                    "function storeRadioButtonData(){var cells = document.getElementsByTagName('input');var data='';var value='';var prevname='';for (var i = 0; i < cells.length; i++) {if(cells[i].type=='radio'){var name=cells[i].name;var radios=document.getElementsByName(name);for(var x=0;x<radios.length;x++){if(radios[x].checked){var id=radios[x].id;data=data+id+'|1^'}else{var id=radios[x].id;data=data+id+'|0^'}}return data;break;}}}" +
                    "function storeDropDownValue(){var data='';var c=document.getElementsByTagName('select');for(var x=0;x<c.length;x++){var id=c[x].id;var value=document.getElementById(id).value;data=data+id+'|'+value+'^';}return data;} " +
                    "function setValue(id,value){var t=document.getElementById(id).value=value;} " +
                    "function enableControls(x){document.getElementById(x).disabled=false;} " +
                    "function disableControls(x){document.getElementById(x).disabled=true;} " +
                    "function setCheckedTrue(x){document.getElementById(x).checked=true;} " +
                    "function setCheckedFalse(x){document.getElementById(x).checked=false;} " +
                    "function storeDivData(){var data='';var t=document.getElementsByTagName('div');for(var x=0;x<t.length;x++){var divid=document.getElementById(t[x].id);if(divid!=null){var b=divid.getAttribute('data-vis');if(b!=null){var myvar = divid.style.display; if(myvar=='none'){data=data+divid.id+'|'+'0';}else{data=data+divid.id+'|'+'1';}data=data+'^';}}} return data;} " +
                    lhtml;

        } else {
            // With no script block, the same helpers go into a new script element placed before
            // </HEAD>. showTemplateData adds an empty head first when the page has none.
            final String sJsFns = " <Script language=javascript>";
            String txtareadata = "function storeTextAreaData(){var c=document.getElementsByTagName('textarea');var txtareadata='';for(var i=0;i<c.length;i++){var id=c[i].id;var value=c[i].value;txtareadata=txtareadata+id+'|'+value+'^';}return txtareadata;} ";
            String checkbox = "function chkBoxHandler(x){jb.updateCheckBox(x.id,x.checked)}";
            String json = "function showLink(x){var divdata=storeDivData();var txtareadata=storeTextAreaData();var data=storeTextBox();var radiodata=storeRadioButtonData();var dropdowndata=storeDropDownValue();jb.showLink(x,data,radiodata,dropdowndata,txtareadata,divdata);return false;}" +
                    "function saveWoData(){var divdata=storeDivData();var txtareadata=storeTextAreaData();var data=storeTextBox();var radiodata=storeRadioButtonData();var dropdowndata=storeDropDownValue();jb.saveWoData(data,radiodata,dropdowndata,txtareadata,divdata);return false;}" +
                    "function showManualLink(x){var divdata=storeDivData();var txtareadata=storeTextAreaData();var data=storeTextBox();var radiodata=storeRadioButtonData();var dropdowndata=storeDropDownValue();jb.showManualLink(x,data,radiodata,dropdowndata,txtareadata,divdata);return false;}" +
                    "function setData(x){c=document.getElementById(x).value;jb.setData(x,c);return false;} ";
            String textbox = "function storeTextBox(){var cells = document.getElementsByTagName('input');var data='';var value='';for (var i = 0; i < cells.length; i++) {var type=cells[i].type;var id = cells[i].id;if(type=='text'){value=document.getElementById(id).value;data=data+id+\"|\"+value+\"^\";}}return data;} ";
            String checboxdata = "function storeCBoxData(){var cells = document.getElementsByTagName('input');var data='';var value='';for (var i = 0; i < cells.length; i++) {var type=cells[i].type;var id = cells[i].id;if(type=='checkbox'){value=document.getElementById(id).value;data=data+id+\"|\"+value+\"^\";}}return data;} ";
            String radiobutton = "function storeRadioButtonData(){var cells = document.getElementsByTagName('input');var data='';var value='';var prevname='';for (var i = 0; i < cells.length; i++) {if(cells[i].type=='radio'){var name=cells[i].name;var radios=document.getElementsByName(name);for(var x=0;x<radios.length;x++){if(radios[x].checked){var id=radios[x].id;data=data+id+'|1^'}else{var id=radios[x].id;data=data+id+'|0^'}}return data;break;}}}";
            String dropdown = "function storeDropDownValue(){var data='';var c=document.getElementsByTagName('select');for(var x=0;x<c.length;x++){var id=c[x].id;var value=document.getElementById(id).value;data=data+id+'|'+value+'^';}return data;} ";
            String enablecontls = "function setValue(id,value){var t=document.getElementById(id).value=value;} function enableControls(x){document.getElementById(x).disabled=false;} ";
            String disablecontls = "function disableControls(x){document.getElementById(x).disabled=true;}  function setCheckedTrue(x){document.getElementById(x).checked=true;} function setCheckedFalse(x){document.getElementById(x).checked=false;} ";
            String storediv = "function storeDivData(){var data='';var t=document.getElementsByTagName('div');for(var x=0;x<t.length;x++){var divid=document.getElementById(t[x].id);if(divid!=null){var b=divid.getAttribute('data-vis');if(b!=null){var myvar = divid.style.display; if(myvar=='none'){data=data+divid.id+'|'+'0';}else{data=data+divid.id+'|'+'1';}data=data+'^';}}}return data;}";
            String sEndScript = " </Script>";
            pos = uhtml.indexOf("</HEAD>");
            fhtml = _html.substring(0, pos);
            lhtml = _html.substring(pos);
            zoomIn = getZoomInPageFunction();
            zoomOut = getZoomOutPageFunction();
            // Both branches define the same set of functions, so the page's links and buttons work
            // either way.
            _html = fhtml + sJsFns + zoomIn + " " + zoomOut + " " + checkbox + json + txtareadata + textbox + checboxdata + radiobutton + dropdown + enablecontls + disablecontls + storediv + sEndScript + lhtml;
        }
    }

    /**
     * Replaces signature links with drawn images for each signature stored against the latest
     * store version. For each related guid of the template and each store id of that version, an
     * existing signature gets its date, type and sketch strokes, and replaceImageInHtml draws it.
     * signIndex counts the drawn images so each one gets its own temporary file name.
     */
    public void fillSignatureInfo2(String cpGuidsPipeSeparated) {
        int signIndex = 1;
        for (String strCpGuid : GenericDAO.getWoTypeRelGuids(cpGuidsPipeSeparated)) {
            // The store count is read again for each related guid and also kept in storeVersionNum
            // for saveDataInTemplateStore.
            int storeCount = GenericDAO.getStoreCount(_woAuthid);
            storeVersionNum = storeCount;
            ArrayList<String> storeId = GenericDAO.getStoreIds(_woAuthid, storeCount);
            if (storeId != null && storeId.size() > 0) {
                for (String strStoreId : storeId) {
                    String cpSignGuid = GenericDAO.isSignatureExistsForCp(strCpGuid, strStoreId, storeVersionNum);
                    if (!StringUtil.isEmpty(cpSignGuid)) {
                        String signatureDate = GenericDAO.getSignatureDate(strCpGuid);
                        String signTypeGuid = GenericDAO.getSignatureTypeGuid(strCpGuid);
                        if (!StringUtil.isEmpty(signTypeGuid)) {
                            SignatureType sType = GenericDAO.getSignatureType(signTypeGuid);
                            String striginature = sType.get_signName();
                            String signDate = sType.get_sig_date_value();

                            if (!StringUtil.isEmpty(striginature)) {
                                ArrayList<SketchDetails> sketchDetails = GenericDAO.getSketchDetails(GenericDAO.getSketchNameGuid(cpSignGuid).get_guid_tx());
                                if (sketchDetails != null && sketchDetails.size() > 0) {
                                    replaceImageInHtml(striginature, sketchDetails, signIndex, signatureDate, signDate);
                                    signIndex++;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the DrawActivity intent with the live page body, the current page, the signature guid
     * and name, and the five collected field lists. Custom pricing columns are read from the span
     * whose id is custompricing. Electronic consent forms ask for agreement before the screen
     * opens.
     */
    private void showSignatureScreen(Intent intent, String templateId, String templateName, String htmlSource) {
        intent.putExtra("HTMLSOURCE", htmlSource);
        intent.putExtra("storeVersionNum", 1);
        intent.putExtra("html", _html);
        intent.putExtra("woguid", _woAuthid);
        intent.putExtra("signid", templateId);
        intent.putExtra("signname", templateName);
        intent.putExtra("completed", false);
        intent.putStringArrayListExtra("textArea", _textAreaData);
        intent.putStringArrayListExtra("textBox", _textBoxData);
        intent.putStringArrayListExtra("radioData", _radioButtonData);
        intent.putStringArrayListExtra("dropDown", _dropDownData);
        intent.putStringArrayListExtra("divData", _divData);
        ArrayList<String> colTypes = Utils.getFields(_html, "span[id=custompricing]");
        ArrayList<String> colNames = Utils.getHeader(_html, "span[id=custompricing]");
        intent.putStringArrayListExtra("fields", colTypes);
        intent.putStringArrayListExtra("header", colNames);
        if (!WorkAuthUtils.isElectronicConsentForm(_woAuthid))
            startActivity(intent);
        else
            showElectronicConsentPopup(intent);
    }

    /**
     * Variant without the live page body. If reading the custom pricing columns fails, those lists
     * stay empty and the screen still opens.
     */
    private void showSignatureScreen(Intent intent, String templateId, String templateName) {
        intent.putExtra("storeVersionNum", 1);
        intent.putExtra("html", _html);
        intent.putExtra("woguid", _woAuthid);
        intent.putExtra("signid", templateId);
        intent.putExtra("signname", templateName);
        intent.putExtra("completed", false);
        intent.putStringArrayListExtra("textArea", _textAreaData);
        intent.putStringArrayListExtra("textBox", _textBoxData);
        intent.putStringArrayListExtra("radioData", _radioButtonData);
        intent.putStringArrayListExtra("dropDown", _dropDownData);
        intent.putStringArrayListExtra("divData", _divData);
        ArrayList<String> colcustompricing = new ArrayList<>();
        try {
            colcustompricing = Utils.getFields(_html, "span[id=custompricing]");
        } catch (Exception ep) {
        }

        ArrayList<String> colcustomheader = new ArrayList<>();
        try {
            colcustomheader = Utils.getHeader(_html, "span[id=custompricing]");
        } catch (Exception ep) {
        }
        intent.putStringArrayListExtra("fields", colcustompricing);
        intent.putStringArrayListExtra("header", colcustomheader);
        if (!WorkAuthUtils.isElectronicConsentForm(_woAuthid))
            startActivity(intent);
        else
            showElectronicConsentPopup(intent);
    }

    /**
     * Rebuilds the stored copy of the form in store row signGuid. The template description plus
     * saved dynamic rows is decoded, filled with loss, franchise, owner, phone, insurance and
     * dynamic property values, encoded, and written back with TAG and DIRTY set to 1. Manual-data
     * tokens are replaced by their values only when signCount is not 1 and isAck is true. An empty
     * template description writes nothing.
     */
    private void appendDynamicRowsToStore(String signGuid, int signCount, boolean isAck) {
        String templateDesc = GenericDAO.getWoAuthTemplate(_woAuthid).get_wo_template_descr();
        if (!StringUtil.isEmpty(templateDesc)) {
            String dynamicStore = Utils.appendDynamicRowsToStore(templateDesc, _woAuthid);
            dynamicStore = EntityDecoder.hexaCharToHtml(dynamicStore);
            // Encoded line feeds are dropped and encoded non-breaking spaces become plain spaces
            // before the text is filled.
            dynamicStore = dynamicStore.replace("%26#xA;", "");
            dynamicStore = dynamicStore.replace("%26nbsp;", " ");
            if (signCount != 1 && isAck)
                dynamicStore = hideManualDataInfo(dynamicStore, _woAuthid);
            String resultHTML = replaceKeyMaps(dynamicStore);
            resultHTML = WorkAuthUtils.replaceLossProperties(resultHTML);
            resultHTML = WorkAuthUtils.fillFranchiseInfo(resultHTML);
            resultHTML = WorkAuthUtils.setOwnerAddressInfo(resultHTML);
            resultHTML = WorkAuthUtils.setOwnerPhone(resultHTML);
            resultHTML = WorkAuthUtils.fillInsuranceCompanyInfo(resultHTML);
            Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
            resultHTML = replace(resultHTML, "&pound;&pound;Adjuster Name&pound;&pound;", "");
            // Each placeholder is replaced in both forms, the raw pound sign and the &pound;
            // entity.
            resultHTML = replace(resultHTML, "\u00a3\u00a3FranId\u00a3\u00a3", loss.get_franid());
            resultHTML = replace(resultHTML, "&pound;&pound;FranId&pound;&pound;", loss.get_franid());
            resultHTML = replace(resultHTML, "\u00a3\u00a3PAC\u00a3\u00a3", loss.get_pri_acct_cd());
            resultHTML = replace(resultHTML, "&pound;&pound;PAC&pound;&pound;", loss.get_pri_acct_cd());

            try {
                // Removing every "display: none;" makes hidden parts visible in the stored copy.
                resultHTML = resultHTML.replaceAll("display: none;", "");
                resultHTML = WorkAuthUtils.replaceDynamicProperties(resultHTML);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Example of the storage encoding: "<b>A&B</b>" becomes
            // "%26lt;b%26gt;A%26amp;B%26lt;/b%26gt;". The '&' step runs after the angle brackets,
            // and their output holds no '&' for it to touch.
            resultHTML = resultHTML.replace(">", "%26gt;");
            resultHTML = resultHTML.replace("<", "%26lt;");
            resultHTML = resultHTML.replace("&", "%26amp;");
            resultHTML = resultHTML.replace("\"", "%26quot;");
            resultHTML = resultHTML.replace("\u00a3", "%26pound;");
            ContentValues values = new ContentValues();
            values.put("GUID_TX", signGuid);
            values.put("PROJECT_ID_TX", Utils.getKeyValue("LOSS_ID_KEY"));
            values.put("TEMPLATE_ID_TX", _woAuthid);
            values.put("TEMPLATE_DESC", resultHTML);
            values.put("ACTIVE", "1");
            values.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
            values.put("TIMESTAMP", StringUtil.getUTCTime2());
            values.put("CREATION_DT", StringUtil.getUTCTime2());
            values.put("TAG", 1);
            values.put("DIRTY", 1);
            try {
                // The row is updated by its guid; a failure is logged and the method ends.
                DBInitializer.getDbHelper().updateRow("WORKAUTHORIZATION_SAVETEMPLATE_STORE", values, "GUID_TX=?", signGuid);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces each ##key## token with the stored text-box value for that key, or removes the
     * token when nothing is stored. Backslashes are doubled and each '$' gets a backslash, because
     * replaceAll treats both specially in its replacement. A value "$5" therefore goes in as "\$5"
     * and appears as "$5".
     */
    public static String hideManualDataInfo(String htmlInfoData, String obj_woAuth_guid_tx) {
        ArrayList<String> manualDataIds = ParsingUtil.GetManualDataList(htmlInfoData);
        if (manualDataIds != null && manualDataIds.size() != 0) {
            for (String obj_manualDataId : manualDataIds) {
                String value = (GenericDAO.getManualDataUsingKey(obj_woAuth_guid_tx, obj_manualDataId, "TB")).replace("\\", "\\\\");
                if (!StringUtil.isEmpty(value)) {
                    if (value.contains("$")) {
                        StringBuilder str = new StringBuilder();
                        int len = value.length();
                        for (int idx = 0; idx < len; idx++) {
                            char ch = value.charAt(idx);
                            if (ch == '$')
                                str.append("\\");
                            str.append(ch);
                        }
                        value = str.toString();
                    }
                    htmlInfoData = htmlInfoData.replaceAll("\\#\\#" + obj_manualDataId + "\\#\\#", value);
                } else {
                    htmlInfoData = htmlInfoData.replaceAll("\\#\\#" + obj_manualDataId + "\\#\\#", "");
                }
            }
        }
        return htmlInfoData;
    }

    /**
     * Captures the live page, including rows the page script added, and saves it through
     * Utils.saveLastDynamicRow under the row tag. The WebView returns the script result as a JSON
     * string literal, and unescapeJava turns it back into plain markup.
     */
    private void appendNewRow(final String tag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _wView.evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('html')[0].outerHTML+'</html>'); })();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        Log.d("HTML", s);
                        s = StringEscapeUtils.unescapeJava(s);
                        // Angle brackets become %3C and %3E, and &nbsp; becomes %26nbsp;, the same
                        // %26 form that appendDynamicRowsToStore turns back into a space.
                        s = s.replace("<", "%3C");
                        s = s.replace(">", "%3E");
                        s = s.replace("&nbsp;", "%26nbsp;");

                        Utils.saveLastDynamicRow(_woAuthid, s, tag);

                    }
                });
            }
        });
    }

    /**
     * Checks the form that must be signed before this one. With no predecessor, or a completed
     * one, signing may go on. Otherwise the predecessor's message is shown, and signing is blocked
     * only when its message type is "H" in any case; other types warn but allow.
     */
    private boolean isPredecessorFormSigned() {
        WaPredecessor predecessor = GenericDAO.getWaPredecessor(_woAuthid);
        boolean isAllow = true;
        if (predecessor != null) {
            boolean isWaSigned = GenericDAO.isWorkAuthorizationCompleted(predecessor.get_predWaId());
            if (!isWaSigned) {
                Utils.showToast(this, predecessor.get_msg());
                isAllow = !"H".equalsIgnoreCase(predecessor.get_msgType());
            }
        }
        return isAllow;
    }

    /**
     * These thin wrappers send each collected list to saveControlData with its key type: TA for
     * text areas, TB for text boxes, DPD for drop-downs and VIS for div visibility.
     */
    private boolean saveTextAreaInfo(String data) {
        return saveControlData(_textAreaData, "TA", data);
    }

    private boolean saveTextBoxInfo(String data) {
        return saveControlData(_textBoxData, "TB", data);
    }

    /**
     * Writes each collected radio entry to the checkbox-state table. Unlike saveControlData it
     * refuses any completed form, whatever the visibility code. Returns false for a completed form
     * or when no entry has a value.
     */
    private boolean saveRadioButtonInfo(String parseCBData) {
        if (GenericDAO.isWorkAuthorizationCompleted(_woAuthid))
            return false;
        boolean isCreated = false;
        for (String val : _radioButtonData) {
            String radioCheckValue = "";
            String radioCheckId = "";
            // The tokenizer takes the first piece as the id and the last as the value: "r1|1"
            // gives id r1 and value 1. "r1|" yields only the id, so that entry is skipped.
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
                    // The value is encoded by Utils.getEncodingValue and escaped for XML, and line
                    // breaks become character references.
                    radioCheckValue = StringUtil
                            .forXML(Utils.getEncodingValue(radioCheckValue))
                            .replace("\n", "&#xA;").replace("\r", "&#xD;")
                            .replace("\r\n", "&#xD;&#xA;");
                }
            } catch (Throwable th) {
            }
            // An existing state row keeps its guid; otherwise a new guid is made.
            WoTemplateCheckBox wTemplateCheckBox = GenericDAO.getCheckBoxState(
                    _woAuthid, radioCheckId);
            String guid_tx;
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

    /**
     * Writes one checkbox-state row with INSERT OR REPLACE, using the loss id as both PARENT_ID
     * and LOSS_GUID, with DIRTY "1". The loss timestamp is updated only when the write succeeds;
     * errors are swallowed.
     */
    private void createCheckBoxRecord(String guid_tx, String val, String radioCheckId) {
        String[] whereArgs = {guid_tx, val, Utils.getKeyValue("LOSS_ID_KEY"), _woAuthid, radioCheckId,
                SupervisorInfo.supervisor_id, StringUtil.getUTCTime2(), "1", Utils.getKeyValue("LOSS_ID_KEY")};
        try {
            DBInitializer
                    .getDbHelper()
                    .insertWithArgs(
                            "INSERT OR REPLACE INTO WATemplateCheckBoxDetail (GUID_TX,CHECKED,PARENT_ID,TEMPLATE_ID,CHECKBOX_ID,CREATION_USER_ID,CREATION_DT,DIRTY,LOSS_GUID) VALUES (?,?,?,?,?,?,?,?,?)",
                            whereArgs);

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

    /**
     * Writes each "code|value" entry of one control list to WORKAUTHORIZATION_TEMPLATE_DETAILS
     * under the given key type. A completed form with visibility code 0 writes nothing and returns
     * false; otherwise the result is true once any entry is processed, and false for an empty
     * list. Missing rows are inserted against the version-1 store row; existing ones have their
     * value updated.
     */
    private boolean saveControlData(ArrayList<String> controlData, String keyType, String formId) {
        if (GenericDAO.isWorkAuthorizationCompleted(_woAuthid) && (visibilityCode == 0))
            return false;

        StringTokenizer st;
        boolean isCreated = false;
        Loss l = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");

        for (String val : controlData) {
            String controlCode = "";
            String controlValue = "";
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
                // Encoded like radio values: passed through Utils.getEncodingValue, escaped for
                // XML, and line breaks turned into character references.
                if (!StringUtil.isEmpty(controlValue)) {
                    controlValue = StringUtil
                            .forXML(Utils.getEncodingValue(controlValue))
                            .replace("\n", "&#xA;").replace("\r", "&#xD;")
                            .replace("\r\n", "&#xD;&#xA;");
                }
            } catch (Throwable th) {
            }

            // A row counts as existing when one matches template id, loss name as job number, key
            // code and key type.
            if (!GenericDAO.isControDataCreated(_woAuthid, l.get_loss_nm(),
                    controlCode, keyType)) {
                String storeGuid = GenericDAO.getStoreGuid(
                        Utils.getKeyValue("LOSS_ID_KEY"), _woAuthid, 1);
                ContentValues values = new ContentValues();
                values.put("WA_TEMPLATE_DET_ID", StringUtil.getGuid());
                values.put("WA_TEMPLATE_ID", _woAuthid);
                values.put("JOBNO", l.get_loss_nm());
                values.put("FRANID", l.get_franid());

                // With visibility code 1, text-box codes ending in CNTL are stored in uppercase,
                // matching the uppercase "_CNTL" ids that appendDynamicRows writes and queries.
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
                // The update branch matches on template id, job number and key code only, and
                // escapes the value in its own way: %26 becomes &amp; before XML escaping.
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
                String whereClause = "WA_TEMPLATE_ID=? AND JOBNO=? and keycode=?";
                try {
                    DBInitializer.getDbHelper().updateRow(
                            "WORKAUTHORIZATION_TEMPLATE_DETAILS", cv, whereClause,
                            _woAuthid, l.get_loss_nm(), controlCode);
                } catch (Throwable th) {
                }
            }

            // A drop-down entry triggers updateDivStatus, which parses the page's divs.
            if ("DPD".equalsIgnoreCase(keyType))
                updateDivStatus();

            // With visibility code 1, the live page is captured once for each entry and handed to
            // getDynRowsToSave.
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
            isCreated = true;
        }
        return isCreated;
    }

    /**
     * Parses _html and prints each div element to standard output.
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

    /**
     * Cuts out the body from "<BODY>" through "</BODY>" (the +7 is that closing tag's length) and
     * percent-encodes its markup. The body start tag must appear exactly as "<body>" with no
     * attributes, in any case.
     */
    private String getDynRowsToSave(String data) {
        data = StringEscapeUtils.unescapeJava(data);
        String tmpData = data.toUpperCase();
        Log.d("Data", data);
        int bodyStartIdx = tmpData.indexOf("<BODY>");
        int bodyEndidx = tmpData.indexOf("</BODY>") + 7;
        data = data.substring(bodyStartIdx, bodyEndidx);
        // Markup is percent-encoded: "<p>&nbsp;</p>" becomes "%3Cp%3E%26nbsp;%3C/p%3E".
        data = data.replace("<", "%3C").replace(">", "%3E").replace("&nbsp;", "%26nbsp;");
        Log.d("data", data);
        return data;
    }


    /**
     * Offered when required checkboxes are unticked on an electronic consent form. "Yes" locks the
     * template for signing on paper and returns to form selection; "No" does nothing.
     */
    private void showNextDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("Are you sure you want to continue without signing electronically? All documentation will have to be signed physically from this point on.");
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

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
     * Records a checkbox state sent by the page. With no saved row, a new one is inserted using
     * the given date as both creation and update time. An existing row, matched by loss, template
     * and checkbox id, gets CHECKED updated, DIRTY set and LOSS_GUID written. The loss timestamp
     * is updated in either case.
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
                dbHelper.tryExecute(sb.toString(),
                        Utils.getKeyValue("LOSS_ID_KEY"), _woAuthid, id);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
    }

    /**
     * Turns ##key## tokens into links. A key with a stored value shows that value; a token with no
     * usable value shows the token itself. When the form has been emailed and the visibility code
     * is 0, the links do nothing; otherwise they call showManualLink with the key, which opens the
     * manual-data screen.
     */
    private void fillManualDataInfo(String formNumber) {
        HashMap<String, String> hMap = GenericDAO
                .getDataForManualDataColumn(_woAuthid);

        Iterator iter = hMap.keySet().iterator();
        String key = null;
        // Read fresh from the database, this local hides the field of the same name for the rest
        // of the method.
        int visibilityCode = GenericDAO.getWoTypeCtlVisibilityCode(_woAuthid);
        boolean readOnly = GenericDAO
                .isFormEmailed(formNumber, Utils.getKeyValue("LOSS_ID_KEY"));
        _tempHtml = _html;
        while (iter.hasNext()) {
            key = iter.next().toString();
            String value = hMap.get(key);

            // Values "FALSE", "0" or empty are skipped here, so the second loop handles their
            // tokens and they stay visible as tokens.
            if ("FALSE".equalsIgnoreCase(value) || "0".equalsIgnoreCase(value))
                continue;
            if (StringUtil.isEmpty(value))
                continue;
            try {
                if (_html.indexOf("##" + key) < 0)
                    continue;

                // The value is cleaned by sanitizeMarkup, then backslashes are doubled and each
                // '$' is escaped so replaceAll inserts them literally: "50$" goes in as "50\$".
                value = value.replace("%2B", "+");
                value = sanitizeMarkup(value);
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
        // Tokens still left, whose keys had no usable stored value, become links that show the
        // token text.
        ArrayList<String> manualDataList = ParsingUtil.GetManualDataList(_html);
        for (String manualKey : manualDataList) {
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

    /**
     * Used for a completed, locked form. Each ##key## token is replaced with its stored value,
     * cleaned by sanitizeMarkup and without a link, or removed when nothing is stored. A leading
     * '$' gets a backslash so replaceAll does not read it as a group reference.
     */
    private void hideManualDataInfo(String formNumber) {
        ArrayList<String> manualDataList = ParsingUtil.GetManualDataList(_html);
        if (manualDataList == null || manualDataList.size() == 0)
            return;
        for (String key : manualDataList) {
            String data = GenericDAO.getManualDataUsingKey(_woAuthid, key);
            if (!StringUtil.isEmpty(data)) {
                data = sanitizeMarkup(data);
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
     * Parses the value as an HTML body fragment without pretty printing, so its spacing is kept.
     * It removes script, frame, object, embed, applet, link, meta and base elements, and drops any
     * attribute whose name starts with "on" or whose value, with whitespace removed and
     * lowercased, starts with "javascript:" or "vbscript:". Example: <b onclick="f()">Hi</b> comes
     * back as <b>Hi</b>.
     */
    private static String sanitizeMarkup(String value) {
        org.jsoup.nodes.Document doc = Jsoup.parseBodyFragment(value);
        doc.outputSettings().prettyPrint(false);
        doc.select("script,iframe,frame,frameset,object,embed,applet,link,meta,base").remove();
        for (Element el : doc.body().getAllElements()) {
            for (Attribute attr : el.attributes().asList()) {
                String name = attr.getKey().toLowerCase(Locale.ENGLISH);
                String attrValue = attr.getValue().replaceAll("\\s", "").toLowerCase(Locale.ENGLISH);
                if (name.startsWith("on") || attrValue.startsWith("javascript:")
                        || attrValue.startsWith("vbscript:"))
                    el.removeAttr(attr.getKey());
            }
        }
        return doc.body().html();
    }

    /**
     * Same image replacement as fillSignatureInfo2, but it reads one store guid per related guid
     * through getStoreId1, and it records each drawn sketch's name in CachedInfo._sketchName.
     */
    private void fillSignatureInfo() {
        ArrayList<String> woTemplateRelGuids = GenericDAO
                .getWoTypeRelGuids(_woAuthid);
        String guid;
        SketchName sketchName;
        ArrayList<SketchDetails> skDetails;
        String sketchId;
        int sigIdx = 1;
        for (int i = 0, size = woTemplateRelGuids.size(); i < size; i++) {
            guid = woTemplateRelGuids.get(i);
            storeVersionNum = GenericDAO
                    .getStoreCount(_woAuthid);
            String storeGuid = GenericDAO
                    .getStoreId1(_woAuthid, storeVersionNum);
            sketchId = GenericDAO.isSignatureExistsForCp(guid, storeGuid, storeVersionNum);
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

    /**
     * Draws a signature from its stored strokes and puts the image into the page. All strokes go
     * into one path on a bitmap whose width is the display height and whose height is the display
     * width, then scaled by 0.25 each way: a 1080 by 1920 display gives a 1920 by 1080 drawing
     * saved at 480 by 270. The file is temp<sigIdx>.jpg on external storage, and the signature's
     * link becomes an img tag of that size.
     */
    private void replaceImageInHtml(String signatureName,
                                    ArrayList<SketchDetails> skDetails, int sigIdx, String dateStr, String printDate) {
        configPaint();
        DisplayMetrics mMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mMetrics);

        int width = (mMetrics.widthPixels);
        int height = mMetrics.heightPixels;
        int tempIndex = width;
        width = height;
        height = tempIndex;

        _bitMap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(_bitMap);
        Path path = new Path();

        float[] points;
        int size = skDetails.size();
        SketchDetails details;
        for (int i = 0; i < size; i++) {
            details = skDetails.get(i);
            // Each stroke's points come in pairs: the first pair starts the stroke and each later
            // pair extends it. The loop bound skips an unpaired last value.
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

        // Each factor is 0.25 whatever the size, because the size appears in both the numerator
        // and the denominator.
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

            // The pattern matches the anchor built in showTemplateData, so it also hits that
            // anchor inside the highlighted and colored variants and leaves their wrappers around
            // the image.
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
            // The @@name@@ date token for this signature type gets the signature time in 12-hour
            // form without seconds, or an empty string when the date is missing or fails to parse.
            _html = _html.replaceAll("@@" + printDate + "@@", convertedDate);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void replaceImageInHtml(String signatureName, String filePath,
                                    String dateValue, String dateStrId) {
        String modifiedDate = "";
        dateValue = dateValue.replaceAll("-", "/");
        dateValue = dateValue.replaceAll("T", " ");
        modifiedDate = StringUtil.formatDateForDateOnly(StringUtil
                .parseStringDate(dateValue));
        _html = _html.replaceAll("@@" + dateStrId + "@@", modifiedDate);
        String replaceUrl = "file://" + filePath;

        _html = _html.replaceAll("\\*\\*" + signatureName + "\\*\\*",
                "<img src='" + replaceUrl + "' height='100' width='100'>");
    }

    /**
     * Sets up the shared signature paint: black, anti-aliased, a 3-pixel stroke with rounded joins
     * and caps.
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
     * Turns a stroke's point text into floats. Groups separated by '$' are joined with commas and
     * every comma-separated number is parsed, so "1,2$3,4" becomes "1,2,3,4" and then {1, 2, 3,
     * 4}. An input with no tokens leaves an empty string, and removing the trailing comma then
     * throws.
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

	/**
	 * Produces the filled template and shows a first version of it. It is called with the template
	 * guid and reads the template's HTML and script; empty HTML ends with a toast and leaves _html
	 * unchanged. A completed form uses its stored copy instead of the template. Dynamic rows, the
	 * script and the loss, franchise, owner, phone, insurance, pricing and user values are then
	 * filled in, and the result becomes both _html and _originalHtml.
	 */
	private void loadDefaultTemplateData(String loss_id) {

		_wView= (WebView) this.findViewById(R.id.psywebview);
		
		WoAuthType wt=GenericDAO.getWoAuthTemplate(loss_id);
		String templateHtml=wt.get_wo_template_descr();
		String javaScript=wt.get_woTemplateScript();

		if(StringUtil.isEmpty(templateHtml)){
			Utils.showToast(this, "Template description not found", Toast.LENGTH_LONG);		
			return;
		}
		else{

			try{
				// Turns the hexadecimal character references in the template text into characters;
				// a failure keeps the raw text.
				templateHtml=EntityDecoder.hexaCharToHtml(templateHtml);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		

		_pricingTemplateId = GenericDAO.isCustomPricingTemplate(loss_id);

		String custom_pricing_id = "";
		// The store count serves as the version number when the stored copy is read below.
		int woAuth_type_Id = GenericDAO.getStoreCount(loss_id);

		if (!StringUtil.isEmpty(_pricingTemplateId)) {

			boolean woAuthStatus = GenericDAO.isWorkAuthorizationCompleted(loss_id);
			if (woAuthStatus) {
				custom_pricing_id="1";
				// Once the work authorization is completed, the saved HTML replaces the template.
				// "%26" is the URL-encoded "&", so "%26gt;" becomes ">". This path also turns
				// "&pound;" into "£", so entity-spelled placeholders become the literal ones.
				templateHtml = GenericDAO.getStoreDataForCpricing(loss_id,Utils.getKeyValue("LOSS_ID_KEY"),custom_pricing_id,woAuth_type_Id) .replace("%26gt;", ">").replace("%26lt;", "<").replace("%26amp;", "&").replace("%26quot;", "\"").replace("%26pound;","£").replace("&pound;", "£");
			}

		} else {
			boolean woAuthStatus = GenericDAO.isWorkAuthorizationCompleted(loss_id);
			if (woAuthStatus) {
				custom_pricing_id="1";
				// Unlike the custom pricing path, saved versioned HTML keeps "&pound;" and has
				// every "display: none;" removed so hidden parts show. Its dynamic properties are
				// then filled, and a failure there leaves them unfilled.
				templateHtml = GenericDAO.getTemplateStoreDataByVersion(loss_id, Utils.getKeyValue("LOSS_ID_KEY"), custom_pricing_id, woAuth_type_Id).replace("%26gt;", ">").replace("%26lt;", "<").replace("%26amp;", "&").replace("%26quot;", "\"").replace("%26pound;","£").replaceAll("display: none;","");
				
				try {
					 templateHtml=WorkAuthUtils.replaceDynamicProperties(templateHtml);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		// Saved dynamic rows are added only while the form is open and has visibility code 1.
		if(visibilityCode==1 && !GenericDAO.isWorkAuthorizationCompleted(_woAuthid))
			templateHtml = appendDynamicRows(templateHtml);
		
		// Encoded line feeds are dropped, encoded non-breaking spaces become plain spaces, and %2B
		// becomes '+'.
		templateHtml = templateHtml.replace("%26#xA;", "").replace("%26nbsp;", " ").replace("%2B", "+");
		
		// The template's script is wrapped in a script element unless it already contains a
		// <script> tag in any case. It is inserted just before the <HEAD> tag, so a page without
		// <HEAD> gets no script.
		if(!StringUtil.isEmpty(javaScript))
		{
			javaScript=EntityDecoder.hexaCharToHtml(javaScript);
			if(javaScript.toLowerCase().indexOf("<script>")<0)
			{
				javaScript="<Script language=\"javascript\">"+javaScript;
				javaScript=javaScript+"</Script>";
			}
			
			int insertIndex=templateHtml.toUpperCase().indexOf("<HEAD>");
			if(insertIndex>=0)
				templateHtml=templateHtml.substring(0,insertIndex)+javaScript+templateHtml.substring(insertIndex);
		}

		
				// Each placeholder is replaced in both spellings, the raw pound-sign pair and the
				// &pound; pair. Loss values go through htmlText, so "A & B" is inserted as "A
				// &amp; B".
				Loss theLoss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"),"1");
				String fDate = htmlText(WorkAuthUtils.reformatDate(theLoss.get_loss_dt()));
				templateHtml = replace(templateHtml, "££Loss#££", htmlText(theLoss.get_loss_nm()));
				
				templateHtml = replace(templateHtml, "&pound;&pound;Loss#&pound;&pound;",htmlText(theLoss.get_loss_nm()));
				templateHtml = replace(templateHtml, "££Claim Number££",htmlText(theLoss.getLossClaimNb()));
				templateHtml = replace(templateHtml, "&pound;&pound;Claim Number&pound;&pound;", htmlText(theLoss.getLossClaimNb()));
				
				templateHtml = replace(templateHtml, "&pound;&pound;Loss Date&pound;&pound;",fDate);
				templateHtml = replace(templateHtml, "££Loss Date££", fDate);
				String lossTypeVal = htmlText(theLoss.get_claimtype());
				templateHtml = replace(templateHtml, "&pound;&pound;Loss Type&pound;&pound;", nullIf(lossTypeVal));
				templateHtml = replace(templateHtml, "££Loss Type££", nullIf(lossTypeVal));

				String lossDateVal =fDate;
				templateHtml = replace(templateHtml, "££Loss Date££", nullIf(lossDateVal));
				String assignTypeVal = htmlText(theLoss.get_assigntype());

				templateHtml = replace(templateHtml, "££Assign Type££",nullIf(assignTypeVal));
				templateHtml = replace(templateHtml, "&pound;&pound;Assign Type&pound;&pound;",nullIf(assignTypeVal));
			

				String cntryNm = htmlText(theLoss.get_address_country_nm());

				templateHtml = replace(templateHtml, "££Owner Country££",nullIf(cntryNm));
				templateHtml = replace(templateHtml, "&pound;&pound;Owner Country&pound;&pound;",nullIf(cntryNm));

				// ---- SET ADJUSTER_NM ----
				String adjusterNm = "";

				// The adjuster name placeholder is filled with an empty string.
				templateHtml = replace(templateHtml, "££Adjuster Name££",adjusterNm);
				templateHtml = replace(templateHtml,"&pound;&pound;Adjuster Name&pound;&pound;",adjusterNm);

				// ---- SET FRANCHISEID ----
				String franchiseId = htmlText(theLoss.get_franid());

				templateHtml = replace(templateHtml, "££FranId££",franchiseId);
				templateHtml = replace(templateHtml,"&pound;&pound;FranId&pound;&pound;",franchiseId);
				
				//----SET PAC----
				String pac = htmlText(theLoss.get_pri_acct_cd());

				templateHtml = replace(templateHtml, "££PAC££",pac);
				templateHtml = replace(templateHtml,"&pound;&pound;PAC&pound;&pound;",pac);

				// get Custom Pricing List
				if (!StringUtil.isEmpty(_pricingTemplateId)) {
					// Custom pricing templates get their saved price list in place of the Custom
					// Pricing placeholder.
					String cPricing = getSavedPriceList();
					templateHtml = replace(templateHtml,"&pound;&pound;Custom Pricing&pound;&pound;", cPricing);
					templateHtml = replace(templateHtml,"££Custom Pricing££", cPricing);
				}

				// set current user
				templateHtml = replace(templateHtml, "££USER££",htmlText(SupervisorInfo.supervisor_id));
				templateHtml = replace(templateHtml, "&pound;&pound;USER&pound;&pound;",htmlText(SupervisorInfo.supervisor_id));

				templateHtml = fillFranchiseInfo(templateHtml);
				templateHtml = setOwnerAddressInfo(templateHtml);
				templateHtml = setOwnerPhone(templateHtml);
				templateHtml = fillInsuranceCompanyInfo(templateHtml);


				// A failure while filling dynamic properties is logged, and the remaining steps
				// still run.
				try{
					 templateHtml=replaceDynamicProperties(templateHtml);
				}catch(Throwable t){
					t.printStackTrace();
				}
			
			
				
				// Key-map spans become tables only while the form is open; a completed form keeps
				// its stored version as saved.
				if(!GenericDAO.isWorkAuthorizationCompleted(_woAuthid)){
					templateHtml=replaceKeyMaps(templateHtml);
				}
				
		// _originalHtml keeps this filled template from before showTemplateData adds links and
		// images.
		_html = templateHtml;
		_originalHtml = templateHtml;

		

		// This load shows the filled template; showTemplateData loads its final version
		// afterwards.
		_wView.clearCache(true);
		_wView.clearHistory();
		_wView.loadDataWithBaseURL("fake://why/o/why/is/this/needed",	templateHtml, "text/html", "utf-8", "");


	}

	
	// Builds the stored dynamic rows (text boxes and check boxes) and inserts them before the end of TBODY_TAB1
	private String appendDynamicRows(String html)
	{
		// Rows are the active ROW records, ordered by creation date. A row's columns are the
		// records whose type starts with COL and whose code starts with "<row>_COL". A column with
		// a TB record "<column>_CNTL" becomes a text input; otherwise it becomes a checkbox whose
		// state comes from the checkbox-state table. Example: row R1 with column R1_COL1 and a
		// text record gives <tr id="R1"><td id="R1_COL1"><input type="text"
		// id="R1_COL1_CNTL"></td></tr>.
		Loss loss_obj = null;

		SQLiteDatabase db = null;
		DBHelper dbHelper = null;
		StringBuilder sb = null;
		String rtnValue=html;

		Cursor cursor = null;

		loss_obj = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"),"1");
		String loss_guid = loss_obj.get_guid_tx();

		StringBuilder htmlSb = new StringBuilder(html);

		// The opening tag is matched in uppercase, with exactly this spacing and double quotes.
		String tbName = "<TBODY ID=\"TBODY_TAB1\"";
		String uppercaseHtml=html.toUpperCase();
		String tableEnd = "</TBODY>";
		int tableStart = uppercaseHtml.indexOf(tbName);
		int loc=uppercaseHtml.indexOf(tableEnd,tableStart);  
		

		String  woAuthid=_woAuthid;
		String[] param=new String[]{woAuthid,loss_obj.get_loss_nm()};
		try {

			sb=new StringBuilder();
			dbHelper=DBInitializer.getDbHelper();
			db=dbHelper.getWritableDatabase();

			 // A record counts as active when ACTIVE is null, '1' or 'true' in any case; every
			 // query here uses the same filter.
			 cursor=db.rawQuery("SELECT KEYCODE FROM WORKAUTHORIZATION_TEMPLATE_DETAILS WHERE "+
					 												" WA_TEMPLATE_ID=? AND JOBNO=? AND UPPER(KEYTYPE)='ROW' "+
					 												" AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE') " +
					 												"ORDER BY CREATION_DT",param);

			while(cursor.moveToNext())
			{
				String rowVal=cursor.getString(0);
				sb.append("<tr id=\""+rowVal+"\">");

				String[] pm=new String[]{woAuthid,loss_obj.get_loss_nm(),"COL%",rowVal.toUpperCase()+"_COL%"};
				Cursor ccursor=null;
				try{
					ccursor=db.rawQuery("SELECT KEYCODE,KEYTYPE FROM WORKAUTHORIZATION_TEMPLATE_DETAILS WHERE "+
								" WA_TEMPLATE_ID=? AND JOBNO=? AND UPPER(KEYTYPE) like ? "+
								" AND UPPER(KEYCODE) LIKE ? AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')",pm
								);

					while(ccursor.moveToNext())
					{
						String colVal=ccursor.getString(0);
						String colType=ccursor.getString(1);
						sb.append("<td id=\""+colVal+"\">");

						String[] cntl_tb_params=new String[]{woAuthid,loss_obj.get_loss_nm(),colVal.toUpperCase()+"_CNTL"};
						Cursor txtCursor=null;
						try{
							txtCursor=db.rawQuery("SELECT KEYCODE FROM WORKAUTHORIZATION_TEMPLATE_DETAILS WHERE "+
													" WA_TEMPLATE_ID=? AND JOBNO=? AND UPPER(KEYTYPE)='TB' AND UPPER(KEYCODE) = ? "+
													" AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')",cntl_tb_params
													);

							if(txtCursor.moveToNext()){
								sb.append("<input type=\"text\" id=\"" + txtCursor.getString(0).toUpperCase() +"\">");
								sb.append("</td>");

							}
							else
							{
								String[] chk_param=new String[]{woAuthid,loss_guid,colVal.toUpperCase()+"_CNTL"};
								Cursor chkCursor=null;
								try{
									chkCursor=db.rawQuery("SELECT CHECKBOX_ID,CHECKED FROM WATemplateCheckBoxDetail WHERE "+
													  " TEMPLATE_ID=? AND PARENT_ID=? "+
													  " AND UPPER(CHECKBOX_ID) = ? "+
													  " AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')",chk_param
													  );

									if(chkCursor.moveToNext())
									{
										String chked=chkCursor.getString(1);
										// A saved state of "1" or "TRUE" in any case renders the
										// box checked; the id is written in uppercase and the
										// click handler reports changes through chkBoxHandler.
										if("1".equalsIgnoreCase(chked) || "TRUE".equalsIgnoreCase(chked))
											sb.append("<input checked type=\"checkbox\" id=\"" + chkCursor.getString(0).toUpperCase() +"\" onClick=\"chkBoxHandler(this)\" >");
										else
											sb.append("<input type=\"checkbox\" id=\"" + chkCursor.getString(0).toUpperCase() +"\" onClick=\"chkBoxHandler(this)\" >");
										sb.append("</td>");

									}
									else
									{
										// A column with neither record gets an unchecked box whose
										// id is the column code plus "_CNTL", in uppercase.
										sb.append("<input type=\"checkbox\" id=\"" + (colVal+"_cntl").toUpperCase() +"\" onClick=\"chkBoxHandler(this)\" >");
										sb.append("</td>");
									}
								}
								catch(Throwable t)
								{

								}
								finally{
									GenericDAO.closeCursor(chkCursor);
								}
							}
						}
						catch(Throwable t)
						{

						}
						finally{
							GenericDAO.closeCursor(txtCursor);
						}
					}
					sb.append("</tr>");
				}
				catch(Throwable t)
				{

				}
				finally{
					GenericDAO.closeCursor(ccursor);
				}
			}

			// Failures inside a row are swallowed and the text built so far is kept. A failure in
			// the outer query or in this insert returns the HTML as it came in.
			htmlSb.insert(loc, sb.toString());
			rtnValue=htmlSb.toString();
		}
		catch(Throwable e)
		{

		}
		finally{
			
			GenericDAO.closeCursor(cursor);
		}

		return rtnValue;

	}

	
	/**
	 * Replaces ££name££ and &pound;&pound;name&pound;&pound; for every stored property; with no
	 * properties the HTML comes back unchanged.
	 */
	private String replaceDynamicProperties(String html)
	{
		ArrayList<PropertyDetails> propertyList=GenericDAO.getPropertyDetails();
		
		if(propertyList==null || propertyList.size()==0)
			return html;
		
		for(PropertyDetails obj:propertyList)
		{
			html=replace(html,String.format("££%s££", obj.getName()),obj.getValue());
			html=replace(html,String.format("&pound;&pound;%s&pound;&pound;",obj.getName()),obj.getValue());
		}
		
		return html;
	}

	
	/**
	 * Returns the saved price-list markup for the current custom pricing template.
	 */
	private String getSavedPriceList() {
	
		return StringUtil.getSavedPriceList(_pricingTemplateId, false);
	}

	/**
	 * HTML-encodes a value for insertion into the page, so '<' becomes &lt;. A null value stays
	 * null.
	 */
	private static String htmlText(String value) {
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	/**
	 * Fills the crew leader and franchise placeholders from the primary account, its contact, the
	 * contact's first address, and its phone and fax records. Licence number and website are
	 * filled before the null check on the account. Any exception ends the filling early, and the
	 * replacements done up to that point are still returned.
	 */
	private String fillFranchiseInfo(String html) {
		try {
			PrimaryAccountTeams primaryAcct = null;
			primaryAcct = GenericDAO.getPrimaryAccount();
			
		 	html = replace(html, "||CREWLEADER||",htmlText(SupervisorInfo.supervisor_name));
		 	
			
			html = replace(html, "&pound;&pound;Franchise Licence No&pound;&pound;",  htmlText(nullIf(primaryAcct.get_pri_franchise_licence_no())));
			html = replace(html, "££Franchise Licence No££",  htmlText(nullIf(primaryAcct.get_pri_franchise_licence_no())));
			
			html = replace(html, "&pound;&pound;Franchise Website&pound;&pound;",  htmlText(nullIf(primaryAcct.get_website())));
			html = replace(html, "££Franchise Website££",  htmlText(nullIf(primaryAcct.get_website())));

			if (primaryAcct != null) {

				html = replace(html, "&pound;&pound;Franchise Name&pound;&pound;", htmlText(nullIf(primaryAcct.get_pri_acct_tm_nm())));
				html = replace(html, "££Franchise Name££", htmlText(nullIf(primaryAcct.get_pri_acct_tm_nm())));
				// These two calls match a placeholder spelled with a long run of spaces between
				// the two words.
				html = replace(html, "&pound;&pound;Franchise                         Name&pound;&pound;", htmlText(nullIf(primaryAcct.get_pri_acct_tm_nm())));
				html = replace(html, "££Franchise                         Name££", htmlText(nullIf(primaryAcct.get_pri_acct_tm_nm())));
				ArrayList<Address> frAddressList = null;
				Contact frContact = GenericDAO.getFranchiseInfo(primaryAcct.get_guid_tx());

				if (frContact != null) {

					html = replace(html, "&pound;&pound;Franchise Email&pound;&pound;", htmlText(nullIf(frContact.get_contact_email_tx())));
					html = replace(html, "££Franchise Email££", htmlText(nullIf(frContact.get_contact_email_tx())));

					frAddressList = GenericDAO.getAddress(frContact.get_guid_tx());
				}

				if (frAddressList != null && frAddressList.size() > 0) {
					Address address = frAddressList.get(0);

					// The address placeholder gets "street,city" from the first address,
					// HTML-encoded as one string.
					html = replace(html,
							"&pound;&pound;Franchise Address&pound;&pound;", htmlText(nullIf(address.get_address_tx())+ ","+ address.get_address_city_nm()));
					html = replace(html,
							"££Franchise Address££", htmlText(nullIf(address.get_address_tx())+ ","+ address.get_address_city_nm()));

					html = replace(html,
							"&pound;&pound;Franchise City&pound;&pound;",htmlText(nullIf(address.get_address_city_nm())));
					html = replace(html,
							"££Franchise City££", htmlText(nullIf(address.get_address_city_nm())));

					html = replace(html,
							"&pound;&pound;Franchise State&pound;&pound;",htmlText(nullIf(address.get_address_state_nm())));
					html = replace(html,
							"££Franchise State££", htmlText(nullIf(address.get_address_state_nm())));

					html = replace(html,
							"&pound;&pound;Franchise Zipcode&pound;&pound;",htmlText(nullIf(address.get_address_zip_cd())));
					html = replace(html,
							"££Franchise Zipcode££", htmlText(nullIf(address.get_address_zip_cd())));
				}

				// A missing phone or fax record clears its placeholders instead of leaving the
				// tokens in place.
				Phone frPhone = GenericDAO.getFranchisePhone(frContact.get_guid_tx());

				if (frPhone != null) {
					html = replace(html, "&pound;&pound;Franchise Phone&pound;&pound;",htmlText(nullIf(frPhone.get_phone_nb())));
					html = replace(html, "££Franchise Phone££",htmlText(nullIf(frPhone.get_phone_nb())));
				}

				else{

					html=replace(html, "&pound;&pound;Franchise Phone&pound;&pound;","");
					html=replace(html, "££Franchise Phone££","");
				}

				Phone faxPhone = GenericDAO.getFranchiseFax(frContact.get_guid_tx());
				if (faxPhone != null) {
					html = replace(html, "&pound;&pound;Franchise Fax&pound;&pound;", htmlText(nullIf(faxPhone.get_phone_nb())));
					html = replace(html, "££Franchise Fax££", htmlText(nullIf(faxPhone.get_phone_nb())));

				}
				else{
					html=replace(html,"&pound;&pound;Franchise Fax&pound;&pound;","");
					html=replace(html, "££Franchise Fax££","");
					
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return html;
	}

	/**
	 * Fills the owner name from the loss, and the owner address, city, state, zip code and email
	 * from the address GenericDAO chooses for this loss; every value is HTML-encoded.
	 */
	private String setOwnerAddressInfo(String html) {

		Loss theLoss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"),"1");

		html = replace(html, "&pound;&pound;Owner Name&pound;&pound;", htmlText(nullIf(theLoss.getContactName())));
		html = replace(html, "££Owner Name££", htmlText(nullIf(theLoss.getContactName())));
		Address leadAddress = GenericDAO.getWoTemplateAddress(theLoss);

		html = replace(html,"&pound;&pound;Owner Address&pound;&pound;",	htmlText(nullIf(leadAddress.get_address_tx())));
		html = replace(html,"&pound;&pound;Owner City&pound;&pound;", htmlText(nullIf(leadAddress.get_address_city_nm())));
		html = replace(html,"&pound;&pound;Owner State&pound;&pound;", htmlText(nullIf(leadAddress.get_address_state_nm())));
		html = replace(html,"&pound;&pound;Owner Zipcode&pound;&pound;", htmlText(nullIf(leadAddress.get_address_zip_cd())));
		html = replace(html,"££Owner Address££",htmlText(nullIf(leadAddress.get_address_tx())) );
		html = replace(html,"££Owner City££",htmlText(nullIf(leadAddress.get_address_city_nm())));
		html = replace(html,"££Owner State££", htmlText(nullIf(leadAddress.get_address_state_nm())));
		html = replace(html,"££Owner Zipcode££",htmlText(nullIf(leadAddress.get_address_zip_cd())));

		String emailKey = leadAddress.get_emailAddr();
		html = replace(html, "££Owner Email££", htmlText(nullIf(emailKey)));
		html = replace(html, "&pound;&pound;Owner Email&pound;&pound;", htmlText(nullIf(emailKey)));

		return html;
	}

    /**
     * Fills the owner phone placeholders with labelled numbers: "Home:" plus the loss phone, then
     * "Work:", "Other:" and "Mobile:" from the loss's phone records. A missing record still writes
     * the label, with nothing after it, and the shorter Mobile placeholder is filled the same way.
     */
    private String setOwnerPhone(String html) {
        Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
        String str1 = "&pound;&pound;Owner Phone&pound;&pound;";
        String str2 = "££Owner Phone££";
        html = replace(html, str1, "Home:"+nullIf(loss.getPhoneNb()));
        html = replace(html, str2, "Home:"+nullIf(loss.getPhoneNb()));
        Phone p = GenericDAO.getPhone(Utils.getKeyValue("LOSS_ID_KEY"), "Work");
        str1 = "&pound;&pound;Owner WorkPhone&pound;&pound;";
        str2 = "££Owner WorkPhone££";
        if (p != null) {
            html = replace(html, str1, "Work:"+(nullIf(p.get_phone_nb())));
            html = replace(html, str2, "Work:"+(nullIf(p.get_phone_nb())));
        } else {
            html = replace(html, str1, "Work:"+StringUtil.toString(""));
            html = replace(html, str2, "Work:"+StringUtil.toString(""));
        }
        p = GenericDAO.getPhone(Utils.getKeyValue("LOSS_ID_KEY"), "Other");
        str1 = "&pound;&pound;Owner OtherPhone&pound;&pound;";
        str2 = "££Owner OtherPhone££";
        if (p != null) {
            html = replace(html, str1, "Other:"+(nullIf(p.get_phone_nb())));
            html = replace(html, str2, "Other:"+(nullIf(p.get_phone_nb())));
        } else {
            html = replace(html, str1, "Other:"+StringUtil.toString(""));
            html = replace(html, str2, "Other:"+StringUtil.toString(""));
        }
        p = GenericDAO.getPhone(Utils.getKeyValue("LOSS_ID_KEY"), "Mobile");
        str1 = "&pound;&pound;Owner Mobile&pound;&pound;";
        str2 = "££Owner Mobile££";
        if (p != null) {
            html = replace(html, str1, "Mobile:"+(nullIf(p.get_phone_nb())));
            html = replace(html, str2, "Mobile:"+(nullIf(p.get_phone_nb())));
            str1 = "&pound;&pound;Mobile&pound;&pound;";
            str2 = "££Mobile££";
            html = replace(html, str1, "Mobile:"+(nullIf(p.get_phone_nb())));
            html = replace(html, str2, "Mobile:"+(nullIf(p.get_phone_nb())));
        } else {
            str1 = "&pound;&pound;Mobile&pound;&pound;";
            str2 = "££Mobile££";
            html = replace(html, str1, "Mobile:"+StringUtil.toString(""));
            html = replace(html, str2, "Mobile:"+StringUtil.toString(""));
        }
        return html;
    }

    /**
     * Every placeholder substitution in this class, except those in fillInsuranceCompanyInfo, goes
     * through EntityDecoder.replace.
     */
    private String replace(String html, String str1, String str2) {
        html = EntityDecoder.replace(html, str1, str2);
        return html;
    }

    /**
     * Unlike the other fillers this one calls String.replaceAll, so the placeholder is read as a
     * regular expression and the company name as a replacement string.
     */
    private String fillInsuranceCompanyInfo(String html) {
        Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
        final String str1 = "££Insurance Company££";
        final String str2 = "&pound;&pound;Insurance Company&pound;&pound;";
        html = html.replaceAll(str1, nullIf(loss.get_insurancecompany()));
        html = html.replaceAll(str2, nullIf(loss.get_insurancecompany()));
        return html;
    }

    /**
     * Passes the value through StringUtil.toString; it is applied to most values placed into
     * placeholders.
     */
    private String nullIf(String str) {
        return StringUtil.toString(str);
    }

    /**
     * Lists the signature names with Cancel at index 0; the names follow in the map's iteration
     * order, which HashMap does not define. Picking a name runs the page's showLink, the same path
     * as tapping the signature link, so field values are collected before the signature screen
     * opens.
     */
    private void showAvailableSignatures() {
        final String[] data;
        if (!_hmSgnIdAndName.isEmpty()) {
            data = new String[_hmSgnIdAndName.size() + 1];
            data[0] = "Cancel";
            int i = 1;
            Iterator<?> iter = _hmSgnIdAndName.keySet().iterator();
            String sgnName;
            while (iter.hasNext()) {
                sgnName = iter.next().toString();
                data[i] = sgnName;
                i++;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(WoTemplateActivity.this);
            builder.setItems(data, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which != 0) {
                        String sgnName = data[which];
                        _wView.loadUrl("javascript:showLink('" + sgnName + "')");
                    }
                }
            });
            builder.show();
        } else {
            Utils.showToast(WoTemplateActivity.this, "Signatures not found");
        }
    }

    /**
     * Finds checkbox prompts: span tags with TYPE and TITLE attributes, followed by an input, up
     * to the closing </SPAN>. Each becomes a WACheckBoxItem holding the input markup, the title,
     * the label text and the BTNTEXT attribute; required ones add their id to _requiredIds. Titles
     * and button text come from the uppercase copy, so they are uppercase. Any exception returns
     * null.
     */
    private ArrayList<WACheckBoxItem> createCheckBoxItemsForDialog() {
        ArrayList<WACheckBoxItem> arrCBoxItems = null;
        WACheckBoxItem cBoxItem;

        try {
            String ch = _html.trim().toUpperCase();
            int fromIndex = 0, index, ind;
            String s1;
            String id, title;
            String btnText = "";

            _requiredIds = new ArrayList<String>();
            arrCBoxItems = new ArrayList<WACheckBoxItem>();

            do {
                fromIndex = ch.indexOf("<SPAN", fromIndex);
                if (fromIndex >= 0) {
                    index = ch.indexOf(">", fromIndex);
                    if (index >= 0) {
                        String nstr1 = ch.substring(fromIndex, index + 1);
                        btnText = "";
                        ind = nstr1.indexOf("BTNTEXT=");
                        if (ind >= 0) {
                            // BTNTEXT keeps everything from the attribute name to the end of the
                            // tag, for example BTNTEXT="AGREE|DISAGREE|-"; showCheckBoxDialog
                            // reads the quoted part.
                            btnText = nstr1.substring(ind, nstr1.indexOf(">"));
                        }
                        System.out.println(btnText);
                        ind = nstr1.indexOf("TYPE");
                        if (ind >= 0) {
                            // An attribute value is taken from between the first two double quotes
                            // after the attribute's name.
                            int i1 = nstr1.indexOf("\"", ind) + 1, i2;
                            i2 = nstr1.indexOf("\"", i1);
                            s1 = nstr1.substring(i1, i2);
                            ind = nstr1.indexOf("TITLE");
                            if (ind >= 0) {
                                i1 = nstr1.indexOf("\"", ind) + 1;
                                i2 = nstr1.indexOf("\"", i1);
                                title = nstr1.substring(i1, i2);
                                ind = ch.indexOf("<INPUT", fromIndex);
                                if (ind >= 0) {
                                    index = ch.indexOf("</SPAN>", ind);
                                    if (index >= 0) {

                                        String str = ch.substring(index + 1);
                                        String str1 = StringUtil.trimLeft(str);

                                        if (str1.indexOf("</INPUT>") == 0) {
                                            // Extends the end past a closing </input> that follows
                                            // the span after whitespace; 8 is the length of
                                            // "</INPUT>".
                                            index += str.length() + 8 - str1.length();
                                        }

                                        id = StringUtil.trimLeft(_html).substring(ind, index);

                                        // The label is the text after the segment's last '>', or,
                                        // when the segment holds a link, the text after the first
                                        // "/>". &nbsp; becomes a space, and
                                        // replaceTextForManualData resolves link text.
                                        if (id.contains("<a href") == false) {
                                            nstr1 = id.substring(id.lastIndexOf(">") + 1, id.length());
                                        } else {
                                            nstr1 = id.substring(id.indexOf("/>") + 2, id.length());
                                        }

                                        str1 = StringUtil.trimLeft(nstr1);
                                        if (str1.contains("&NBSP;") || str1.contains("&nbsp;")) {
                                            str1 = str1.replaceAll("&nbsp;", " ").trim();
                                        }
                                        if (id.contains("<a href")) {
                                            str1 = replaceTextForManualData(str1);
                                        }
                                        Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
                                        cBoxItem = new WACheckBoxItem(_woAuthid, loss.get_guid_tx(), false, id, title, str1, btnText);

                                        if (cBoxItem._isRequired) {
                                            _requiredIds.add(cBoxItem._id);
                                        }

                                        arrCBoxItems.add(cBoxItem);
                                    }
                                }
                            }
                        }
                        // Searching resumes at the end of this prompt.
                        fromIndex = index;
                    }
                }
            }

            while (fromIndex >= 0);
        } catch (Throwable e) {
            e.printStackTrace();
            arrCBoxItems = null;
        }

        return arrCBoxItems;
    }

    /**
     * Rebuilds a label that ends in a link. The prefix is the text before the first '<'. If a
     * ##key## is inside, the key's stored manual value follows the prefix, or the token itself
     * when nothing is stored; otherwise the text between the first '>' and the last '<' follows
     * it. Example: "Agree <a>##NAME##</a>" with a stored value X gives "Agree  X". When nothing
     * usable is found, the result is the prefix and a space.
     */
    private String replaceTextForManualData(String str1) {
        String retstr = "";
        int ind1, ind2;
        String prefix = str1.substring(0, str1.indexOf("<"));
        if ((ind1 = str1.indexOf("##")) > 0) {
            ind2 = str1.lastIndexOf("##");
            if (ind2 > ind1) {
                String str = StringUtil.trimLeft(str1);
                str = str.substring(ind1 + 2, ind2);
                String result = GenericDAO.getManualDataUsingKey(_woAuthid, str);
                if (!StringUtil.isEmpty(result)) {
                    retstr = prefix + " " + result;
                } else {
                    retstr = prefix + "##" + str + "##";
                }
            }
        } else {
            if ((ind1 = str1.indexOf(">")) > 0) {
                ind2 = str1.lastIndexOf("<");
                if (ind2 > ind1) {
                    String str = StringUtil.trimLeft(str1);
                    String result = str.substring(ind1 + 1, ind2);
                    if (!StringUtil.isEmpty(result)) {
                        retstr = prefix + " " + result;
                    }
                }
            }
        }
        if (StringUtil.isEmpty(retstr)) {
            retstr = prefix + " ";
        }
        return retstr;
    }

    /**
     * Scans once and caches the result. A null scan result is not kept, so the next call scans
     * again.
     */
    private ArrayList<WACheckBoxItem> loadCheckBoxItems() {
        if (alCBoxItems == null) {
            alCBoxItems = createCheckBoxItemsForDialog();
        }

        return alCBoxItems;
    }

    /**
     * A box counts as checked when its saved state is "true" or "1" in any case; no saved row
     * means unchecked.
     */
    private boolean isCheckBoxChecked(String ckeckBoxId) {
        String chk = "";
        WoTemplateCheckBox chcbox = GenericDAO.getCheckBoxState(_woAuthid, ckeckBoxId);
        if (chcbox != null) {
            chk = StringUtil.toString(chcbox.get_checked());
        }
        return ("true".equalsIgnoreCase(chk)) || "1".equalsIgnoreCase(chk);
    }

    /**
     * Asks about one checkbox prompt per dialog, starting at index ctr. Yes saves "1" and ticks
     * the box in the page; No saves "0" and unticks it; both then open the dialog for the next
     * prompt. Cancel stops the sequence. For disabled items only the page changes, not the
     * database. When ctr equals the item count, the method returns before any dialog is shown.
     */
    private void showCheckBoxDialog(final int ctr) {
        final Dialog dialog = new Dialog(WoTemplateActivity.this);
        dialog.setContentView(R.layout.termscondition);
        final int numButtons = 3;
        Button[] button = new Button[numButtons];
        for (int i = 0; i < numButtons; i++) {
            button[i] = new Button(WoTemplateActivity.this);
        }

        LinearLayout lnLayout = (LinearLayout) dialog.findViewById(R.id.LnAddItems);
        ArrayList<WACheckBoxItem> arrCBoxItems = loadCheckBoxItems();
        if (arrCBoxItems != null && arrCBoxItems.size() > 0) {
            final int len = arrCBoxItems.size();
            if (ctr == len) {
                return;
            }

            this.setTitle("MICA");
            final WACheckBoxItem cBoxItem = arrCBoxItems.get(ctr);
            if (cBoxItem == null) {
                return;
            }

            String str = cBoxItem._btnText, str1;
            int index;

            if (!StringUtil.isEmpty(str)) {
                // Reads the value between the quotes of BTNTEXT and splits it on '|':
                // "AGREE|DISAGREE|-" labels two buttons and hides the third.
                index = str.indexOf("\"");
                str1 = str.substring(index + 1, str.length());
                index = str1.indexOf("\"");
                str1 = str1.substring(0, index);
                StringTokenizer st = new StringTokenizer(str1, "|");

                index = 0;
                while (st.hasMoreTokens()) {
                    str = st.nextToken();
                    if ("-".equalsIgnoreCase(str)) {
                        button[index].setVisibility(View.GONE);
                    } else {
                        button[index].setText(str);
                    }

                    index++;
                }
            } else {
                // Without BTNTEXT, the buttons read Yes, No and Cancel.
                button[0].setText("Yes");
                button[1].setText("No");
                button[2].setText("Cancel");
            }

            LinearLayout layout = new LinearLayout(WoTemplateActivity.this);
            layout.setOrientation(LinearLayout.VERTICAL);
            TableRow row = new TableRow(WoTemplateActivity.this);
            TextView tv = new TextView(WoTemplateActivity.this);
            tv.setPadding(20, 20, 5, 20);
            tv.setText(Utils.htmlspecialchars_decode_ENT_NOQUOTES(cBoxItem.getText()));
            tv.setTextColor(Color.WHITE);
            // Each button is 120 by 50 dp and takes a third of the row's weight.
            TableRow.LayoutParams params = new TableRow.LayoutParams(Utils.convertDpeqvPix(WoTemplateActivity.this, 120), Utils.convertDpeqvPix(WoTemplateActivity.this, 50), (float) 0.33);
            button[0].setLayoutParams(params);
            button[1].setLayoutParams(params);
            button[2].setLayoutParams(params);
            button[0].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!cBoxItem._disabled) {
                        updateCheckBoxState(cBoxItem._id, "1", _woAuthid);
                    }
                    if (ctr == len - 1) {
                        dialog.dismiss();
                        setDialogNull(dialog);
                        showSavedData(cBoxItem._id, "true");
                    } else {
                        showSavedData(cBoxItem._id, "true");
                        dialog.dismiss();
                        dialog.cancel();
                        if (dialog != null) {
                            setDialogNull(dialog);
                            showCheckBoxDialog(ctr + 1);
                        }
                    }
                }
            });
            button[1].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!cBoxItem._disabled) {
                        updateCheckBoxState(cBoxItem._id, "0", _woAuthid);
                    }
                    if (ctr == len - 1) {
                        dialog.dismiss();
                        setDialogNull(dialog);
                        showSavedData(cBoxItem._id, "false");
                    } else {
                        showSavedData(cBoxItem._id, "false");
                        dialog.dismiss();
                        dialog.cancel();
                        if (dialog != null) {
                            setDialogNull(dialog);
                            showCheckBoxDialog(ctr + 1);
                        }
                    }
                }
            });
            button[2].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    setDialogNull(dialog);

                }
            });

            layout.addView(tv);
            row.addView(button[0]);
            row.addView(button[1]);
            row.addView(button[2]);
            layout.addView(row);
            lnLayout.addView(layout);
        }

        dialog.show();
    }

    /**
     * Saves one checkbox answer with INSERT OR REPLACE, reusing the guid of an existing state row.
     * The loss timestamp is updated even if the write failed.
     */
    protected void updateCheckBoxState(String checkBoxId, String checked, String woAuthId) {
        WoTemplateCheckBox chkBox = GenericDAO.getCheckBoxState(woAuthId, checkBoxId);
        String guid;
        if (chkBox != null) {
            guid = chkBox.get_guidTx();
        } else {
            guid = StringUtil.getGuid();
        }

        String sql = "INSERT OR REPLACE INTO WATemplateCheckBoxDetail (GUID_TX,CHECKED,PARENT_ID,TEMPLATE_ID,CHECKBOX_ID,CREATION_USER_ID,CREATION_DT,DIRTY,LOSS_GUID) VALUES (?,?,?,?,?,?,?,?,?)";

        String[] args = {guid, checked, Utils.getKeyValue("LOSS_ID_KEY"), woAuthId, checkBoxId, SupervisorInfo.supervisor_id, StringUtil.getUTCTime2(), "1",
                Utils.getKeyValue("LOSS_ID_KEY")};
        try {
            DBHelper dbHelper = DBInitializer.getDbHelper();
            dbHelper.insertWithArgs(sql, args);
        } catch (Throwable t) {
        }

        Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
    }

    /**
     * Cancelling a signature needs a saved or signed copy of the form. DrawActivity opens in
     * revoke mode with the current page and an empty signature id and name.
     */
    private void revokeSignedTemplate() {
        String sgstr = GenericDAO.getStoreGuid(Utils.getKeyValue("LOSS_ID_KEY"), _woAuthid);
        if (!StringUtil.isEmpty(sgstr)) {
            Intent ii = new Intent(WoTemplateActivity.this, DrawActivity.class);
            ii.putExtra("fromScreen", _fromScreen);
            ii.putExtra("revoke", true);
            ii.putExtra("html", _html);
            ii.putExtra("woguid", _woAuthid);
            ii.putExtra("signid", "");
            ii.putExtra("signname", "");
            ii.putExtra("completed", false);
            startActivity(ii);
        } else {
            Utils.showToast(WoTemplateActivity.this, "You need to SIGN or SAVE the work authorization form to cancel");
        }
    }

    /**
     * Opens the email screen with the template id and the manual-data and signature flags from the
     * launching intent.
     */
    private void sendMail() {
        Intent ii = new Intent(WoTemplateActivity.this, EmailActivity.class);
        ii.putExtra("woguid", _woAuthid);
        ii.putExtra("manualdata", _manualDataTaken);
        ii.putExtra("signature", _signatureTaken);
        startActivity(ii);
    }


    /**
     * Back runs storeDataInExportTab, marks the loss as changed and returns to form selection,
     * consuming the key. Other keys return false without calling the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                storeDataInExportTab();
                GenericDAO.updateLossChangedStatus("1");
                goBack();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    private void goBack() {
        Utils.changeActivity(WoTemplateActivity.this, FormSelectActivity.class);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Opens ManualDataActivity with the page copy taken before the manual links were added, and
     * finishes this activity so the manual screen replaces it. The argument is not read.
     */
    private void showManualDataEntryDialog(String str1) {
        Intent ii = new Intent(WoTemplateActivity.this, ManualDataActivity.class);
        ii.putExtra("woguid", _woAuthid);
        ii.putExtra("completed", _completed);
        ii.putExtra("html", _tempHtml);
        ii.putExtra("name", _templateNames);
        startActivity(ii);
        finish();
    }

    /**
     * Inserts or updates one manual value for this template and job number. An update writes the
     * existing row's other columns back from its stored details, so only VALUE changes. The page
     * is rebuilt afterwards to show the new value.
     */
    private void saveManualDataInfo(String key, String value) {
        Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
        ContentValues cv1 = new ContentValues();
        DBHelper dbHelper = DBInitializer.getDbHelper();
        if (!GenericDAO.isManualDataCreated(_woAuthid, loss.get_loss_nm(), key)) {
            cv1.put("WA_TEMPLATE_DET_ID", StringUtil.getGuid());
            cv1.put("WA_TEMPLATE_ID", _woAuthid);
            cv1.put("JOBNO", loss.get_loss_nm());
            cv1.put("FRANID", loss.get_franid());
            cv1.put("KEYCODE", key);
            cv1.put("VALUE", value);
            cv1.put("ACTIVE", "true");
            cv1.put("WA_TEMPLATE_DET_ID_NB", "");
            cv1.put("CREATED_BY", SupervisorInfo.supervisor_name);
            long millis = Calendar.getInstance().getTimeInMillis();
            cv1.put("CREATION_DT", StringUtil.getCreationOrUpdateDt());
            cv1.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
            cv1.put("WA_TEMPLATE_DET_ID_NB", "" + millis);
            try {
                dbHelper.insertRow("WORKAUTHORIZATION_TEMPLATE_DETAILS", cv1);
            } catch (Throwable e) {
            }
        } else {
            WoTemplateDetails details = GenericDAO.getTemplateDetails(_woAuthid, loss.get_loss_nm(), key);
            cv1.put("WA_TEMPLATE_DET_ID", details.get_woTemplateDetId());
            cv1.put("WA_TEMPLATE_ID", details.get_woTemplateId());
            cv1.put("JOBNO", details.get_jobNo());
            cv1.put("FRANID", details.get_franId());
            cv1.put("KEYCODE", details.get_keyCode());
            cv1.put("VALUE", value);
            cv1.put("ACTIVE", details.get_active());
            cv1.put("WA_TEMPLATE_DET_ID_NB", details.get_waTemplateDetIdNb());
            cv1.put("CREATED_BY", details.get_createdBy());
            cv1.put("CREATION_DT", details.get_creationDt());
            cv1.put("CREATION_USER_ID", details.get_creationUserId());
            try {
                dbHelper.updateRow("WORKAUTHORIZATION_TEMPLATE_DETAILS", cv1, "WA_TEMPLATE_ID=? AND JOBNO=? AND KEYCODE=? and (active='1' or UPPER(active)='TRUE' OR ACTIVE IS NULL)", _woAuthid, loss.get_loss_nm(), key);
            } catch (Throwable t) {
            }
        }

        try {
            initializeWebView(_woAuthid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the template-type guid for the given pair and reports whether a signature exists
     * for it.
     */
    private boolean isSignatureCreated(String typename, String typedesc) {
        String sstr = "";
        sstr = GenericDAO.getWoTypeGuid(typename, typedesc);
        String str1 = GenericDAO.isSignatureExists(sstr);
        if (!StringUtil.isEmpty(str1)) {
            return true;
        } else {
            return false;
        }
    }

	
	private void createSelectTagItems() {
	}

	/**
	 * Used after the unfilled-manual-fields warning. Only signName is read, and the guid comes
	 * from the name map. The intent carries _originalHtml and the collected field lists. A
	 * signature that already exists cannot be edited, so only a toast is shown.
	 */
	private void showSignatureScreen(String signName, String signIds,
									 String emailIds, String notes) {
		String signId = _hmSgnIdAndName.get(signName);
		Intent intent = new Intent(this, DrawActivity.class);
		intent.putStringArrayListExtra("textArea", _textAreaData);
		intent.putStringArrayListExtra("textBox", _textBoxData);
		intent.putStringArrayListExtra("radioData", _radioButtonData);
		intent.putStringArrayListExtra("dropDown", _dropDownData);
		intent.putStringArrayListExtra("divData", _divData);
		intent.putExtra("html", _originalHtml);
		intent.putExtra("fromScreen", _fromScreen);
		intent.putExtra("woguid", _woAuthid);
		intent.putExtra("signid", signId);
		intent.putExtra("signname", signName);
		intent.putExtra("completed", false);
		if (!isSignatureCreated(signId, _woAuthid) ) {
			openSignatureForm(intent);
		} else {
			Utils.showToast(WoTemplateActivity.this,"Signature can't be edited", Toast.LENGTH_LONG);
		}
	}

	/**
	 * Electronic consent forms go through the agreement dialog first; other forms open the
	 * signature screen directly.
	 */
	private void openSignatureForm(final Intent intent) {
		if (WorkAuthUtils.isElectronicConsentForm(_woAuthid)) {
			showElectronicConsentPopup(intent);
		} else {
			startActivity(intent);
		}
	}

	/**
	 * On electronic consent forms the signer must agree first: Yes starts the prepared intent, No
	 * just closes the dialog.
	 */
	private void showElectronicConsentPopup(final Intent intent) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("MICA");
		String message = "I hereby agree to all of the above and that the Email address that I have provided above is true and correct. Once documents have been completed and signed, I can also view, download or print the complete, signed documents being provided to the Email address listed above.";
		alert.setMessage(message);
		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				startActivity(intent);
			}
		});

		alert.setNegativeButton("No", null);
		alert.show();
	}

	/**
	 * Rebuilds _selectedIds from the ids of checkbox prompts whose saved state is checked.
	 */
	private void setMarkedCheckBoxCount() {
		_selectedIds = new ArrayList<String>();
		ArrayList<WACheckBoxItem> checkBoxItems = loadCheckBoxItems();
		if (checkBoxItems != null && checkBoxItems.size() > 0) {
			for (WACheckBoxItem item : checkBoxItems) {
				if (isCheckBoxChecked(item._id)) {
					_selectedIds.add(item._id);
				}
			}
		}
	}

	/**
	 * With no required prompts the answer is true. On most pages every required id must be among
	 * the selected ids, so required {A, B} with selected {A} gives false. The Texas page takes the
	 * branch below instead.
	 */
	private boolean isRequiredCheckboxesChecked() {
		boolean yes = true;
		setMarkedCheckBoxCount();
		if (_requiredIds != null && _requiredIds.size() != 0) {
			if (!WorkAuthUtils.isTexasWokAuthPage(_woAuthid)) {
				yes = false;
				for (String requiredId : _requiredIds) {
					for (String slectedId : _selectedIds) {
						if (requiredId.equalsIgnoreCase(slectedId)) {
							yes = true;
							break;
						}
						yes = false;
					}
					if (!yes) {
						return yes;
					}
				}
			} else {
				// any one of the required boxes being marked is enough here
				yes = false;
				outer: for (String requiredId : _requiredIds) {
					for (String slectedId : _selectedIds) {
						if (requiredId.equalsIgnoreCase(slectedId)) {
							yes = true;
							break outer;
						}
					}
				}
			}
		}
		return yes;
	}

	/**
	 * Page function that raises each element's inline font size by 5 pixels; an element without an
	 * inline size counts as 20 and becomes 25px. The zoom-out function below mirrors it, lowering
	 * by 5, so an unsized element becomes 15px.
	 */
	private String getZoomInPageFunction() {
		return "function zoomInPage() {"
				+ "var stylesheets, i, all, element, pix;"
				+ "all = document.getElementsByTagName('*');"
				+ "for (i = 0; i < all.length; i++) {"
				+ "var pix = all[i].style.fontSize;"
				+ "if (pix == '')" + "pix = '20';" + "else "
				+ "pix = all[i].style.fontSize;" + "pix = pix.replace(\"px\", \"\");"
				+ "pix = parseInt(pix);" + "pix += 5;"
				+ "all[i].style.fontSize = pix + \"px\";" + "}" + "}";
	}

	private String getZoomOutPageFunction() {
		return "function zoomOutPage() {"
				+ "var stylesheets, i, all, element, pix;"
				+ "all = document.getElementsByTagName('*');"
				+ "for (i = 0; i < all.length; i++) {"
				+ "var pix = all[i].style.fontSize;"
				+ "if (pix == '')" + "pix = '20';" + "else "
				+ "pix = all[i].style.fontSize;" + "pix = pix.replace(\"px\", \"\");"
				+ "pix = parseInt(pix);" + "pix -= 5;"
				+ "all[i].style.fontSize = pix + \"px\";" + "}" + "}";
	}

	/**
	 * Maps each select's id to its data-script attribute, which jsoup returns as "" when the
	 * attribute is absent; WVCLT runs each non-empty script after setting the saved value. This
	 * helper and the key helpers below parse _html, not the live page.
	 */
	private HashMap<String, String> getDataScriptNames() {
		HashMap<String, String> map = new HashMap<String, String>();
		Document doc = Jsoup.parse(_html);
		Elements elements = doc.getElementsByTag("select");
		for (Element e : elements) {
			String scriptNames = e.attr("data-script");
			String dropId = e.attr("id");
			map.put(dropId, scriptNames);
		}
		return map;
	}

	private ArrayList<String> getTextAreaKeys() {
		ArrayList<String> textAreaKeys = new ArrayList<String>();
		Document doc = Jsoup.parse(_html);
		Elements elements = doc.getElementsByTag("textarea");
		for (Element e : elements) {
			textAreaKeys.add(e.attr("id").toString());
		}
		return textAreaKeys;
	}

	/**
	 * Collects the ids of input elements whose type is "text" in any case.
	 */
	private ArrayList<String> getTextBoxKeys() {
		ArrayList<String> textBoxKeys = new ArrayList<String>();
		Document doc = Jsoup.parse(_html);
		Elements elements = doc.getElementsByTag("input");
		for (Element e : elements) {
			String type = e.attr("type");
			if ("text".equalsIgnoreCase(type)) {
				textBoxKeys.add(e.attr("id").toString());
			}
		}
		return textBoxKeys;
	}

	/**
	 * Collects the ids of radio inputs; WVCLT restores their state from the checkbox-state table.
	 */
	private ArrayList<String> getRadioButtonKeys() {
		ArrayList<String> radioKeys = new ArrayList<String>();
		Document doc = Jsoup.parse(_html);
		Elements elements = doc.getElementsByTag("input");
		for (Element e : elements) {
			String type = e.attr("type");
			if ("radio".equalsIgnoreCase(type)) {
				radioKeys.add(e.attr("id").toString());
			}
		}
		return radioKeys;
	}

	/**
	 * Replaces each span that has a data-source attribute with a table from
	 * Utils.createKeyMapHtml, built from the span's fields and headers. The span is located in the
	 * raw string: the code finds data-source="X", walks back to the '<' that opens the tag, then
	 * replaces from there through the next </SPAN> (7 characters). Errors keep the HTML as
	 * processed so far.
	 */
	private String replaceKeyMaps(String html) {
		try {
			Document doc = Jsoup.parse(html);
			Elements elements = doc.getElementsByTag("span");
			for (Element e : elements) {
				final String tAble = e.attr("data-source");
				final String id = e.attr("id");
				if (!StringUtil.isEmpty(tAble)) {
					ArrayList<String> headers = Utils.getFields(html, "span[id=" + id + "]");
					ArrayList<String> captions = Utils.getHeader(html, "span[id=" + id + "]");
					String tableEl = Utils.createKeyMapHtml(tAble, headers,captions);
					if (!StringUtil.isEmpty(tableEl)) {
						// find the starting index of encountered element.
						StringBuilder sb = new StringBuilder(html);
						String startTag = "data-source=\"" + tAble + "\"";
						int indexOfE = html.indexOf(startTag)
								+ startTag.length();
						StringBuilder startTagBuilder = new StringBuilder();
						// Walks backwards from the character just after the attribute to '<';
						// reversed, this is the opening tag up to that point, which indexOf then
						// finds in the string.
						for (; indexOfE > 0; indexOfE--) {
							char ch = html.charAt(indexOfE);
							startTagBuilder.append(ch);
							if (ch == '<')
								break;
						}
						startTagBuilder.reverse();
						String startTagIndex = startTagBuilder.toString();
						int startIndex = html.indexOf(startTagIndex);
						int endIndex = html.toUpperCase()
								.indexOf("</SPAN>", startIndex) + 7;
						sb.replace(startIndex, endIndex, tableEl);
						html = sb.toString();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return html;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Last warning before sending. Ok starts NotifyServer with the send popup, so the task can
	 * close it when done; both buttons reset sent.
	 */
	private void showAlert(String signIds, String emailIds, String notes,Dialog dialog) {
		String templateName = _templateNames;
		String mess = "Before sending  <B><font color='#f08080'>"
				+ templateName
				+ "</font></b> form for signature, please make sure you have read it properly and that all field values (if any) are entered and are correct.<br><br>You cannot modify field values once it is sent for signing.<br><br>We suggest that you recheck the document before sending it for signing.<br><br>Are you sure you want to continue?";
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setMessage(Html.fromHtml(mess));
		alertDialogBuilder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						sent = false;
						new NotifyServer(signIds, emailIds, notes,
								dialog).execute(new String[] { "" });
					}
				});
		alertDialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						sent = false;
					}
				});
		alertDialogBuilder.show();

	}

	/**
	 * Shown when signatures were already sent; Ok reopens the send popup, Cancel does nothing.
	 */
	private void showMailConfirmationPopup() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		String message = "Signatures for this form have been already sent.  If you wish to send again press Ok else press Cancel";
		alert.setMessage(message);
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				showSendMailPopup();
			}
		});

		alert.setNegativeButton("Cancel", null);
		alert.show();
	}

	/**
	 * Writes the filled template into WORKAUTHORIZATION_SAVETEMPLATE_STORE:
	 * a new row when nothing is stored yet, otherwise the existing row is updated
	 * (for visibility code 1 always, else only while the form is neither completed nor emailed).
	 */
	private String saveDataInTemplateStore(boolean hideManualData) {
		// This local, read fresh from the database, hides the field of the same name.
		int visibilityCode = GenericDAO.getWoTypeCtlVisibilityCode(_woAuthid);
		WoAuthType woAuthTemplate = GenericDAO.getWoAuthTemplate(_woAuthid);
		// "No store data" means no stored copy exists for the latest store count.
		boolean noStoreData = StringUtil.isEmpty(GenericDAO.getTemplateStoreDataByVersion(_woAuthid,
				Utils.getKeyValue("LOSS_ID_KEY"), "1", GenericDAO.getStoreCount(_woAuthid)));
		Integer one = 1;
		String storeGuid = "";
		// The first save inserts a new row tagged one past the store count, so it becomes the next
		// version. Manual-data tokens are replaced with values only when hideManualData is true
		// and the visibility code is not 1, as when NotifyServer sends the form for email.
		if (noStoreData) {
			String templateDescr;
			if (!StringUtil.isEmpty(_html)) {
				templateDescr = Utils.appendDynamicRowsToStore(woAuthTemplate.get_wo_template_descr(), _woAuthid);
			} else {
				templateDescr = woAuthTemplate.get_wo_template_descr();
			}
			if (!StringUtil.isEmpty(templateDescr)) {
				String decodedHtml = EntityDecoder.hexaCharToHtml(templateDescr).replace("%26#xA;", "").replace("%26nbsp;", " ");
				String keyMappedHtml = replaceKeyMaps(visibilityCode != 1 && hideManualData
						? DrawActivity.hideManualDataInfo(decodedHtml, _woAuthid) : decodedHtml);
				String customPricingTemplate = GenericDAO.isCustomPricingTemplate(_woAuthid);
				String filledHtml = WorkAuthUtils.fillInsuranceCompanyInfo(WorkAuthUtils.setOwnerPhone(WorkAuthUtils.setOwnerAddressInfo(WorkAuthUtils.fillFranchiseInfo(WorkAuthUtils.replaceLossProperties(keyMappedHtml)))));
				Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
				// Each placeholder is replaced in both spellings, the raw pound-sign pair and the
				// &pound; entity pair, because the template text can contain either one.
				String html = replace(replace(replace(replace(replace(filledHtml, "&pound;&pound;Adjuster Name&pound;&pound;", ""),
						"\u00a3\u00a3FranId\u00a3\u00a3", loss.get_franid()), "&pound;&pound;FranId&pound;&pound;",
						loss.get_franid()), "\u00a3\u00a3PAC\u00a3\u00a3", loss.get_pri_acct_cd()),
						"&pound;&pound;PAC&pound;&pound;", loss.get_pri_acct_cd());
				if (!StringUtil.isEmpty(customPricingTemplate)) {
					String savedPriceList = getSavedPriceList();
					html = replace(replace(html, "&pound;&pound;Custom Pricing&pound;&pound;", savedPriceList),
							"\u00a3\u00a3Custom Pricing\u00a3\u00a3", savedPriceList);
				}
				try {
					html = html.replaceAll("display: none;", "");
					html = WorkAuthUtils.replaceDynamicProperties(html);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Encodes the markup for storage. The replacements only ever produce "%26"
				// sequences and never a new '&', so later steps cannot encode them twice. Entities
				// already in the text, such as &pound;, become %26amp;pound;.
				String encodedHtml = html.replace(">", "%26gt;").replace("<", "%26lt;").replace("&", "%26amp;")
						.replace("\"", "%26quot;").replace("\u00a3", "%26pound;");
				ContentValues values = new ContentValues();
				storeGuid = StringUtil.getGuid();
				values.put("GUID_TX", storeGuid);
				values.put("PROJECT_ID_TX", Utils.getKeyValue("LOSS_ID_KEY"));
				values.put("TEMPLATE_ID_TX", _woAuthid);
				values.put("TEMPLATE_DESC", encodedHtml);
				values.put("ACTIVE", "1");
				values.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
				values.put("TIMESTAMP", StringUtil.getUTCTime2());
				values.put("CREATION_DT", StringUtil.getUTCTime2());
				values.put("TAG", Integer.valueOf(GenericDAO.getStoreCount(_woAuthid) + 1));
				values.put("DIRTY", one);
				try {
					DBInitializer.getDbHelper().insertRow("WORKAUTHORIZATION_SAVETEMPLATE_STORE", values);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		} else if (visibilityCode == 1) {
			// Visibility code 1 overwrites the row for storeVersionNum, last set by a signature
			// fill, and never replaces manual-data tokens.
			storeGuid = GenericDAO.getStoreGuid(Utils.getKeyValue("LOSS_ID_KEY"), _woAuthid, storeVersionNum);
			String templateDescr;
			if (!StringUtil.isEmpty(_html)) {
				templateDescr = Utils.appendDynamicRowsToStore(woAuthTemplate.get_wo_template_descr(), _woAuthid);
			} else {
				templateDescr = woAuthTemplate.get_wo_template_descr();
			}
			if (!StringUtil.isEmpty(templateDescr)) {
				String keyMappedHtml = replaceKeyMaps(EntityDecoder.hexaCharToHtml(templateDescr).replace("%26#xA;", "")
						.replace("%26nbsp;", " "));
				String customPricingTemplate = GenericDAO.isCustomPricingTemplate(_woAuthid);
				String filledHtml = WorkAuthUtils.fillInsuranceCompanyInfo(WorkAuthUtils.setOwnerPhone(WorkAuthUtils.setOwnerAddressInfo(WorkAuthUtils.fillFranchiseInfo(WorkAuthUtils.replaceLossProperties(keyMappedHtml)))));
				Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
				String html = replace(replace(replace(replace(replace(filledHtml, "&pound;&pound;Adjuster Name&pound;&pound;", ""),
						"\u00a3\u00a3FranId\u00a3\u00a3", loss.get_franid()), "&pound;&pound;FranId&pound;&pound;",
						loss.get_franid()), "\u00a3\u00a3PAC\u00a3\u00a3", loss.get_pri_acct_cd()),
						"&pound;&pound;PAC&pound;&pound;", loss.get_pri_acct_cd());
				if (!StringUtil.isEmpty(customPricingTemplate)) {
					String savedPriceList = getSavedPriceList();
					html = replace(replace(html, "&pound;&pound;Custom Pricing&pound;&pound;", savedPriceList),
							"\u00a3\u00a3Custom Pricing\u00a3\u00a3", savedPriceList);
				}
				try {
					html = html.replaceAll("display: none;", "");
					html = WorkAuthUtils.replaceDynamicProperties(html);
				} catch (Exception e) {
					e.printStackTrace();
				}
				String encodedHtml = html.replace(">", "%26gt;").replace("<", "%26lt;").replace("&", "%26amp;")
						.replace("\"", "%26quot;").replace("\u00a3", "%26pound;");
				ContentValues values = new ContentValues();
				values.put("GUID_TX", storeGuid);
				values.put("PROJECT_ID_TX", Utils.getKeyValue("LOSS_ID_KEY"));
				values.put("TEMPLATE_ID_TX", _woAuthid);
				values.put("TEMPLATE_DESC", encodedHtml);
				values.put("ACTIVE", "1");
				values.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
				values.put("TIMESTAMP", StringUtil.getUTCTime2());
				values.put("CREATION_DT", StringUtil.getUTCTime2());
				values.put("TAG", one);
				values.put("DIRTY", one);
				try {
					DBInitializer.getDbHelper()
							.updateRow("WORKAUTHORIZATION_SAVETEMPLATE_STORE", values, "GUID_TX=?", storeGuid);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		} else {
			// Otherwise the version-1 row is overwritten only while the form is open and not
			// emailed; if not, nothing is written and that row's guid is still returned.
			storeGuid = GenericDAO.getStoreGuid(Utils.getKeyValue("LOSS_ID_KEY"), _woAuthid, 1);
			boolean formEmailed = GenericDAO.isFormEmailed(_woAuthid, Utils.getKeyValue("LOSS_ID_KEY"));
			if (!GenericDAO.isWorkAuthorizationCompleted(_woAuthid) && !formEmailed) {
				String templateDescr;
				if (!StringUtil.isEmpty(_html)) {
					templateDescr = Utils.appendDynamicRowsToStore(woAuthTemplate.get_wo_template_descr(), _woAuthid);
				} else {
					templateDescr = woAuthTemplate.get_wo_template_descr();
				}
				if (!StringUtil.isEmpty(templateDescr)) {
					String decodedHtml = EntityDecoder.hexaCharToHtml(templateDescr).replace("%26#xA;", "").replace("%26nbsp;", " ");
					String keyMappedHtml = replaceKeyMaps(visibilityCode != 1 && hideManualData
							? DrawActivity.hideManualDataInfo(decodedHtml, _woAuthid) : decodedHtml);
					String customPricingTemplate = GenericDAO.isCustomPricingTemplate(_woAuthid);
					String filledHtml = WorkAuthUtils.fillInsuranceCompanyInfo(WorkAuthUtils.setOwnerPhone(WorkAuthUtils.setOwnerAddressInfo(WorkAuthUtils.fillFranchiseInfo(WorkAuthUtils.replaceLossProperties(keyMappedHtml)))));
					Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
					String html = replace(replace(replace(replace(replace(filledHtml, "&pound;&pound;Adjuster Name&pound;&pound;",
							""), "\u00a3\u00a3FranId\u00a3\u00a3", loss.get_franid()),
							"&pound;&pound;FranId&pound;&pound;", loss.get_franid()), "\u00a3\u00a3PAC\u00a3\u00a3",
							loss.get_pri_acct_cd()), "&pound;&pound;PAC&pound;&pound;", loss.get_pri_acct_cd());
					if (!StringUtil.isEmpty(customPricingTemplate)) {
						String savedPriceList = getSavedPriceList();
						html = replace(replace(html, "&pound;&pound;Custom Pricing&pound;&pound;", savedPriceList),
								"\u00a3\u00a3Custom Pricing\u00a3\u00a3", savedPriceList);
					}
					try {
						html = html.replaceAll("display: none;", "");
						html = WorkAuthUtils.replaceDynamicProperties(html);
					} catch (Exception e) {
						e.printStackTrace();
					}
					String encodedHtml = html.replace(">", "%26gt;").replace("<", "%26lt;").replace("&", "%26amp;")
							.replace("\"", "%26quot;").replace("\u00a3", "%26pound;");
					ContentValues values = new ContentValues();
					values.put("GUID_TX", storeGuid);
					values.put("PROJECT_ID_TX", Utils.getKeyValue("LOSS_ID_KEY"));
					values.put("TEMPLATE_ID_TX", _woAuthid);
					values.put("TEMPLATE_DESC", encodedHtml);
					values.put("ACTIVE", "1");
					values.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
					values.put("TIMESTAMP", StringUtil.getUTCTime2());
					values.put("CREATION_DT", StringUtil.getUTCTime2());
					values.put("TAG", one);
					values.put("DIRTY", one);
					try {
						DBInitializer.getDbHelper()
								.updateRow("WORKAUTHORIZATION_SAVETEMPLATE_STORE", values, "GUID_TX=?", storeGuid);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Returns the guid of the row written or looked up; an empty template description in the
		// first branch leaves "".
		return storeGuid;
	}

	private void startPrintJob() {
	}

	private void createTextAreaItems() {
	}

	private void storeDataInExportTab() {
	}

	protected void setDialogNull(Dialog _dialog) {
		_dialog = null;
	}

    /**
     * Prepares a value for a single-quoted JavaScript string inside a javascript: URL. Backslashes
     * are doubled, single quotes become \x27, and '%' becomes \x25, so the URL carries no percent
     * sequence. "it's 5%" becomes it\x27s 5\x25; null stays null.
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\x27").replace("%", "\\x25");
    }

    /**
     * Lists template names from _alWoTemp, which must be set before the dialog is shown. Picking
     * one switches _woAuthid and rebuilds the page; the dialog closes itself through the _dialog
     * field.
     */
    class TemplatePopup extends Dialog {
        private ListView _lViewTemplate;

        public TemplatePopup(Context context) {
            super(context);
        }


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.wotemplatepopupdialog);
            int templateSize = _alWoTemp.size();
            String[] templateName = new String[templateSize];
            for (int i = 0; i < templateSize; i++) {
                templateName[i] = _alWoTemp.get(i).get_wo_name();
            }
            _lViewTemplate = (ListView) findViewById(R.id.ListViewWoTemplate);
            ArrayAdapter<String> deskInfoArr = new ArrayAdapter<String>(
                    WoTemplateActivity.this, android.R.layout.simple_list_item_1,
                    templateName);
            _lViewTemplate.setAdapter(deskInfoArr);
            _lViewTemplate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    _dialog.dismiss();

                    WoAuthType wo_authType = _alWoTemp.get(position);
                    _woAuthid = wo_authType.get_guid_tx();
                    initializeWebView(wo_authType.get_guid_tx());

                }
            });
        }
    }

    class WVCLT extends WebViewClient {
        /**
         * After each page load, copies saved values from the database into the page's controls:
         * drop-downs with their scripts, text areas, text boxes and radio inputs. onPageFinished
         * runs on the UI thread, so each runOnUiThread block runs at once, in order. A pending
         * add-row flag skips one round.
         */
        public void onPageFinished(WebView view, final String url) {
            try {
                System.out.println("page load finished");
                if ("TRUE".equalsIgnoreCase(_addNewCalled)) {
                    _addNewCalled = "false";
                    return;
                }
                final HashMap<String, String> alMap = getDataScriptNames();
                if (alMap != null && !alMap.isEmpty()) {
                    final Iterator<String> itr = alMap.keySet().iterator();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String key = "";
                            String value = "";
                            String scriptValue = "";
                            while (itr.hasNext()) {
                                key = itr.next();
                                value = alMap.get(key);
                                // The saved drop-down value is set first, then the select's
                                // data-script runs, and a completed form disables the control.
                                scriptValue = GenericDAO
                                        .getManualDataUsingKey(_woAuthid, key, "DPD");
                                _wView.loadUrl("javascript:setValue('" + key
                                        + "','" + escapeJsString(scriptValue) + "')");
                                if (!StringUtil.isEmpty(value)) {
                                    _wView.loadUrl("javascript:" + value);
                                }
                                if (GenericDAO.isWorkAuthorizationCompleted(_woAuthid)) {
                                    _wView.loadUrl("javascript:disableControls('"
                                            + key + "')");
                                }
                            }

                        }
                    });
                }
                final ArrayList<String> taKeys = getTextAreaKeys();
                if (taKeys != null && taKeys.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (String key : taKeys) {
                                String set = GenericDAO.getManualDataUsingKey(_woAuthid, key, "TA");

                                // Stored text is decoded, escaped for the JavaScript string, and
                                // then its entity forms are turned back. Line-feed references
                                // become a backslash and n, which the JavaScript string reads as a
                                // newline; they are added after escaping so the backslash is not
                                // doubled.
                                set = escapeJsString(Utils.getDecodingValue(set).replace("%20", " "))
                                        .replaceAll("&amp;lt;", "<").replaceAll("&amp;gt;", ">").replaceAll("&amp;quot;", "\"")
                                        .replaceAll("&#xD;&#xA;", "\r\n").replaceAll("&xD;", "\r")
                                        .replaceAll("&amp;#xA;","\\\\n").replaceAll("&#xA;","\\\\n");
                                _wView.loadUrl("javascript:setValue('" + key + "','" + set + "')");

                                if (GenericDAO.isWorkAuthorizationCompleted(_woAuthid)) {
                                    _wView.loadUrl("javascript:disableControls('"
                                            + key + "')");
                                }

                            }
                        }
                    });
                }
                final ArrayList<String> tbKeys = getTextBoxKeys();
                if (tbKeys != null && tbKeys.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (String key : tbKeys) {
                                String set = GenericDAO.getManualDataUsingKey(
                                        _woAuthid, key, "TB");
                                // Text-box values are decoded from %20, %26 and entity forms
                                // before escaping. A completed or emailed form with visibility
                                // code 0 disables each box and the btnAdd control.
                                set = escapeJsString(set
                                        .replaceAll("%20", " ")
                                        .replaceAll("%20", " ")
                                        .replaceAll("%26", "&")
                                        .replaceAll("&lt;", "<")
                                        .replaceAll("&gt;", ">")
                                        .replaceAll("&#xD;&#xA;", "\r\n")
                                        .replaceAll("&#xD;", "\r")
                                        .replaceAll("&#xA;", "\n")
                                        .replaceAll("&quot;", "\"")
                                        .replaceAll("&amp;quot;", "\"")
                                        .replaceAll("&amp;lt;", "<")
                                        .replaceAll("&amp;gt;", ">"));
                                _wView.loadUrl("javascript:setValue('" + key
                                        + "','" + set + "')");
                                boolean isWaCompleted = GenericDAO
                                        .isWorkAuthorizationCompleted(_woAuthid);
                                boolean isFormEmailed = GenericDAO.isFormEmailed(_woAuthid, Utils.getKeyValue("LOSS_ID_KEY"));
                                if ((isWaCompleted || isFormEmailed) && visibilityCode == 0) {
                                    _wView.loadUrl("javascript:disableControls('"
                                            + key + "')");
                                    _wView.loadUrl("javascript:disableControls('btnAdd')");
                                }

                            }
                        }
                    });
                }
                final ArrayList<String> cbKeys = getRadioButtonKeys();
                if (cbKeys != null && cbKeys.size() > 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Radio ids take their state from the checkbox-state table; "1" or
                            // "true" ticks the input. Inputs without a saved row keep the state
                            // the page gives them.
                            for (String key : cbKeys) {
                                WoTemplateCheckBox woTemplateCheckBox = GenericDAO
                                        .getCheckBoxState(_woAuthid, key);
                                if (woTemplateCheckBox != null) {
                                    String checkStatus = StringUtil
                                            .toString(woTemplateCheckBox
                                                    .get_checked());
                                    if ("1".equalsIgnoreCase(checkStatus)
                                            || "true"
                                            .equalsIgnoreCase(checkStatus)) {
                                        _wView.loadUrl("javascript:setCheckedTrue('"
                                                + key + "')");
                                    } else {
                                        _wView.loadUrl("javascript:setCheckedFalse('"
                                                + key + "')");
                                    }
                                    if (GenericDAO
                                            .isWorkAuthorizationCompleted(_woAuthid)) {
                                        _wView.loadUrl("javascript:disableControls('"
                                                + key + "')");
                                    }
                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the chosen signature requests to the service. The background step saves the form with
     * manual values filled in, updates the template and checkbox records, and posts the email body
     * with an XML footer. On success onPostExecute logs each request; either way it closes the
     * send popup and rebuilds the page.
     */
    class NotifyServer extends AsyncTask<String, Integer, String> {
        static final String SRV_NAME = "UPWORKAUTHSIGNINFO";
        private String signIds;
        private String emailIds;
        private String notes;
        String groupId = "";
        ProgressScreenDialog pdlg = null;
        Dialog dlg;

        public NotifyServer(String signIds, String emailIds, String notes,
                            Dialog dlg) {
            this.signIds = signIds;
            this.emailIds = emailIds;
            this.notes = notes;
            this.dlg = dlg;
        }

        @Override
        public void onPreExecute() {
            pdlg = new ProgressScreenDialog(WoTemplateActivity.this,
                    "Please wait...");
            pdlg.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The service URL carries a header built from the signed-in supervisor's details and
            // the service name.
            String url = Constants.SERIVCE_URL + "?header=" + StringUtil
                    .getUrlHeaderNoEmail(WoTemplateActivity.this,
                            SupervisorInfo.supervisor_id,
                            SupervisorInfo.supervisor_password,
                            SRV_NAME,
                            StringUtil
                                    .forXML(SupervisorInfo.supervisor_franchise),
                            SupervisorInfo.supervisor_pri_acct_cd,
                            SupervisorInfo.supervisor_lickey, "false");

            // The stored copy is written with manual data filled in before sending, so the emailed
            // form shows the values.
            String emailData = saveDataInTemplateStore(true);
            Utils.updateTemplate(_woAuthid, emailData, "1");
            Utils.updateCheckBox(_woAuthid, emailData, "1");

            emailData = new StringUtil().getBodyForWoEmail(Utils
                    .getKeyValue("LOSS_ID_KEY"));
            // groupId must be set before getFooterXml, which writes it as Id and ParentId, and
            // before onPostExecute logs the requests under it.
            groupId = StringUtil.getGuid();
            String footer = getFooterXml();
            url = url + "&footer=" + footer;
            String info = "";
            try {
                info = HttpUtils.getHttpPostResponse(url, emailData);
            } catch (Throwable e) {
                e.printStackTrace();
                // A failed request returns the exception text, which onPostExecute reports.
                info = e.toString();
            }
            return info;
        }

        @Override
        public void onPostExecute(String result) {
            if (pdlg != null) {
                pdlg.dismiss();
            }
            // Any response containing "TRUE" in any case counts as success.
            if (result.toUpperCase().contains("TRUE")) {

                Utils.showToast(WoTemplateActivity.this, "Success");
                storeDataInTable(parseSignatureIds());
                Utils.updateVerionId(Utils
                        .getKeyValue("LOSS_ID_KEY"));

            } else {
                Utils.showToast(WoTemplateActivity.this,
                        "Failed due to :" + result);

            }
            dlg.dismiss();
            showTemplateData();
        }

        /**
         * Writes one log row per signature id, all sharing groupId, with the email list encoded
         * and the notes stored as text.
         */
        private void storeDataInTable(String[] ids) {
            for (String id : ids) {
                ContentValues cv = new ContentValues();
                cv.put("GroupId", groupId);
                cv.put("RequestId", StringUtil.getGuid());
                cv.put("LossId", Utils.getKeyValue("LOSS_ID_KEY"));
                cv.put("TemplateId", _woAuthid);
                cv.put("SignatureId", id);
                cv.put("EmailId", StringUtil.getEncodedData(emailIds));
                cv.put("UploaderNote", StringUtil.toString(notes));
                cv.put("UploadedBy", SupervisorInfo.supervisor_name);
                cv.put("UploadedOn", StringUtil.getUTCTime2());
                try {
                    DBInitializer.getDbHelper().insertRow(
                            "WorkAuthSignRequestLog", cv);
                } catch (Throwable e) {

                }
            }
        }

        /**
         * "g1,g2" gives two ids; a list without a comma gives one.
         */
        private String[] parseSignatureIds() {
            if (signIds.contains(",")) {
                return signIds.split(",");
            }
            return new String[]{signIds};
        }

        /**
         * Builds a footer whose angle brackets are already written as %3C and %3E, with the email
         * list and notes XML-escaped; it also replaces the notes field with the escaped text.
         */
        private String getFooterXml2() {
            StringBuilder footer = new StringBuilder();
            footer.append("%3CServiceDataModels%3E");
            footer.append("%3CSignInfo");
            footer.append(" LossId=\"" + Utils.getKeyValue("LOSS_ID_KEY")
                    + "\" ");
            footer.append(" TemplateId=\"" + _woAuthid + "\" ");
            footer.append(" EmailId=\"" + StringUtil.forXML(emailIds) + "\" ");
            notes = StringUtil.forXML(notes);
            footer.append(" UploaderNote=\"" + notes + "\"");
            footer.append("%3E%3C/SignInfo%3E");
            if (signIds.indexOf(",") > 0) {
                for (String signId : signIds.split(",")) {
                    footer.append("%3CSignInfoDetail");
                    footer.append(" SignatureId=\"" + signId + "\"");
                    footer.append("%3E");
                }
            } else {
                footer.append("%3CSignInfoDetail%3E");
                footer.append(" SignatureId=\"" + signIds + "\"");
                footer.append("%3E");

            }

            footer.append("%3C/SignInfoDetail%3E%3C/ServiceDataModels%3E");
            return footer.toString();
        }

        /**
         * Builds one SignInfo element with the group id, loss, template, email list and notes
         * (encoded with the project's Base64 class), then one SignInfoDetail per signature id
         * linked by ParentId. The whole footer is URL-encoded for the query string.
         */
        private String getFooterXml() {
            StringBuilder footer = new StringBuilder();
            footer.append("<ServiceDataModels>");
            footer.append("<SignInfo");
            footer.append(" Id=\"" + groupId + "\" ");
            footer.append(" LossId=\"" + Utils.getKeyValue("LOSS_ID_KEY")
                    + "\" ");
            footer.append(" TemplateId=\"" + _woAuthid + "\" ");
            footer.append(" Active=\"true\" ");
            footer.append(" EmailId=\"" + emailIds + "\" ");
            notes = StringUtil.toString(notes);
            byte[] data = notes.getBytes();
            notes = Base64.encodeToString(data, Base64.DEFAULT);
            footer.append(" UploaderNote=\"" + notes + "\"");
            footer.append("></SignInfo>");
            if (signIds.indexOf(",") > 0) {
                for (String signId : signIds.split(",")) {
                    footer.append("<SignInfoDetail");
                    footer.append(" ParentId=\"" + groupId + "\"");
                    footer.append(" SignatureId=\"" + signId + "\"");
                    footer.append("></SignInfoDetail>");
                }
            } else {
                footer.append("<SignInfoDetail");
                footer.append(" ParentId=\"" + groupId + "\"");
                footer.append(" SignatureId=\"" + signIds + "\" ");

                footer.append("></SignInfoDetail>");

            }

            footer.append("</ServiceDataModels>");
            String footerXml = footer.toString();
            return URLEncoder.encode(footerXml);
        }
    }

    /**
     * Methods the page calls through the "jb" object. WebView runs them on a background thread
     * rather than the UI thread, which is why the WebView calls inside them are posted with
     * runOnUiThread.
     */
    final class JavascriptBridge {
        @JavascriptInterface
        public void alert(final String message) {
        }

        /**
         * Saves a box ticked in the page: always for an open form, for a completed one only with
         * visibility code 1; otherwise a toast says nothing changed. isChecked arrives as the text
         * "true" or "false".
         */
        @JavascriptInterface
        public void updateCheckBox(final String checkBoxData, final String isChecked) {

            boolean isWoCompleted = GenericDAO.isWorkAuthorizationCompleted(_woAuthid);
            if (!isWoCompleted) {
                String utcDate = StringUtil.formatDate((Calendar.getInstance()).getTimeInMillis());
                storeDataInCheckBoxTable(checkBoxData, isChecked, utcDate);
                storeDataInExportTab();
                formDirty = true;
                Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
            } else {
                if (visibilityCode == 1) {
                    String utcDate = StringUtil.getUTCTime2();
                    storeDataInCheckBoxTable(checkBoxData, isChecked, utcDate);
                    Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
                    formDirty = true;
                } else {
                    Utils.showToast(WoTemplateActivity.this,
                            "Changes not applied, because work authorization is already completed",
                            1);
                }
            }
        }


        /**
         * Starts signing for a signature name. The five "^"-separated strings replace the
         * collected field lists, so "t1|a^t2|b^" gives entries "t1|a" and "t2|b". The predecessor
         * form, the required checkboxes and any unfilled manual fields are then checked, in that
         * order, before the signature screen opens.
         */
        @JavascriptInterface
        public void showLink(final String signature, final String textData, final String radioData, final String dropDownData, String textAreaData, String divData) {
            _textBoxData = new ArrayList<String>();
            _radioButtonData = new ArrayList<String>();
            _dropDownData = new ArrayList<String>();
            _textAreaData = new ArrayList<String>();
            _divData = new ArrayList<String>();
            final String guid = _hmSgnIdAndName.get(signature);
            if (!StringUtil.isEmpty(textData)) {
                StringTokenizer textToken = new StringTokenizer(textData, "^");
                while (textToken.hasMoreTokens()) {
                    String text = textToken.nextToken();
                    _textBoxData.add(text);
                }
            }

            if (!StringUtil.isEmpty(radioData)) {
                StringTokenizer radioTokens = new StringTokenizer(radioData, "^");
                while (radioTokens.hasMoreTokens()) {
                    String radio = radioTokens.nextToken();
                    _radioButtonData.add(radio);
                }
            }

            if (!StringUtil.isEmpty(dropDownData)) {
                StringTokenizer dropDownTokens = new StringTokenizer(dropDownData, "^");

                while (dropDownTokens.hasMoreTokens()) {
                    String drop = dropDownTokens.nextToken();
                    _dropDownData.add(drop);
                }
            }
            _textAreaData = new ArrayList<String>();
            if (!StringUtil.isEmpty(textAreaData)) {
                StringTokenizer textAreaTokens = new StringTokenizer(textAreaData, "^");
                while (textAreaTokens.hasMoreTokens()) {
                    String textArea = textAreaTokens.nextToken();
                    _textAreaData.add(textArea);
                }
            }

            if (!StringUtil.isEmpty(divData)) {
                StringTokenizer divTokens = new StringTokenizer(divData, "^");
                while (divTokens.hasMoreTokens()) {
                    String div = divTokens.nextToken();
                    _divData.add(div);
                }
            }

            //Returns true if a predecessor form is signed
            if (!isPredecessorFormSigned())
                return;

            // "Yes" only closes the warning so the boxes can be ticked; electronic consent forms
            // also offer "No", which leads to signing on paper.
            if (!isRequiredCheckboxesChecked()) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(WoTemplateActivity.this);
                alertDialog.setMessage("You need to check required checkbox(es) in order to sign this template.  Do you want to go back and check the checkboxes?");
                alertDialog.setPositiveButton("Yes", null);
                if (WorkAuthUtils.isElectronicConsentForm(_woAuthid)) {
                    alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showNextDialog();
                        }
                    });
                }
                alertDialog.show();
            } else {
                String lossId = Utils.getKeyValue("LOSS_ID_KEY");
                boolean isFormEmailed = GenericDAO.isFormEmailed(_woAuthid, lossId);
                // A "##" anywhere after the first character means manual tokens remain; unless the
                // form was emailed, the user must confirm signing without them.
                if (_html.indexOf("##") > 0 && !isFormEmailed) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(WoTemplateActivity.this);
                    alertDialog.setMessage("You haven't entered data for the all the manual fields.\n\n Once template is signed you won't be able to edit it!! \n\n Continue?");
                    alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showSignatureScreen(signature, textData, radioData, dropDownData);
                        }
                    });
                    alertDialog.setNegativeButton("No", null);
                    alertDialog.show();
                } else {
                    final Intent intent = new Intent(WoTemplateActivity.this, DrawActivity.class);
                    // With visibility code 1, the live page body, including added rows, is
                    // captured and passed as HTMLSOURCE; evaluateJavascript must run on the UI
                    // thread.
                    if (visibilityCode == 1) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                _wView.evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('html')[0].outerHTML+'</html>'); })();",
                                        new ValueCallback<String>() {
                                            @Override
                                            public void onReceiveValue(String html) {

                                                Log.d("HTML", html);
                                                String decodedString = StringEscapeUtils.unescapeJava(html);
                                                String pdfData1 = decodedString.toUpperCase();
                                                Log.d("Data", decodedString);
                                                String pdfBody = decodedString.substring(pdfData1.indexOf("<BODY>"), pdfData1.indexOf("</BODY>") + 7);

                                                // The angle brackets and &nbsp; are percent-encoded
                                                // so the markup can travel as a plain string:
                                                // "<p>a&nbsp;b</p>" becomes
                                                // "%3Cp%3Ea%26nbsp;b%3C/p%3E".
                                                String pdfD = pdfBody.replace("<", "%3C").replace(">", "%3E").replace("&nbsp;", "%26nbsp;");
                                                Log.d("data", pdfD);
                                                showSignatureScreen(intent, guid, signature, pdfD);
                                            }
                                        });
                            }
                        });

                    } else {
                        showSignatureScreen(intent, guid, signature);
                    }
                }
            }
        }

        /**
         * Hands the collected strings to SaveDataTaskHandler, which does the saving.
         */
        @JavascriptInterface
        public void saveWoData(String textData, String radioData, String dropDownData, String textAreaData, String divData) {
            Log.d("template", "showlinkcalled");
            SaveDataTaskHandler saveTask = new SaveDataTaskHandler(textData, radioData, dropDownData, textAreaData, divData);
            saveTask.execute("");
        }

        /**
         * Opens the manual-data screen for a field unless the form is completed, or emailed with
         * visibility code 0. The visibility code is first read again and stored in the field. The
         * field lists are refilled so the manual screen and later saves see the current values.
         */
        @JavascriptInterface
        public void showManualLink(final String manualFields, String textData, String radioData, String dropDownData, String textAreaData, String divData) {
            String lossid = Utils.getKeyValue("LOSS_ID_KEY");

            boolean isFormEmailed = GenericDAO.isFormEmailed(_woAuthid, lossid);

            visibilityCode = GenericDAO.getWoTypeCtlVisibilityCode(_woAuthid);

            boolean isWoCompleted = GenericDAO.isWorkAuthorizationCompleted(_woAuthid);
            if (isWoCompleted) {
                Utils.showMessage1(WoTemplateActivity.this, "Work authorization is completed");
            } else {
                if (isFormEmailed && visibilityCode == 0) {
                    Utils.showMessage1(WoTemplateActivity.this, "Data can't be modified as form has been sent for email signatures.");
                }
                else {
                    _manualDataClicked = true;
                    _textBoxData = new ArrayList<String>();
                    _textAreaData = new ArrayList<String>();
                    _radioButtonData = new ArrayList<String>();
                    _dropDownData = new ArrayList<String>();
                    _divData = new ArrayList<String>();

                    if (!StringUtil.isEmpty(textData)) {
                        StringTokenizer textToken = new StringTokenizer(textData, "^");
                        while (textToken.hasMoreTokens()) {
                            String text = textToken.nextToken();
                            _textBoxData.add(text);
                        }
                    }

                    if (!StringUtil.isEmpty(divData)) {
                        StringTokenizer divToken = new StringTokenizer(divData, "^");
                        while (divToken.hasMoreTokens()) {
                            String div = divToken.nextToken();
                            _divData.add(div);
                        }
                    }
                    if (!StringUtil.isEmpty(radioData)) {
                        StringTokenizer radioTokens = new StringTokenizer(radioData, "^");
                        while (radioTokens.hasMoreTokens()) {
                            String radio = radioTokens.nextToken();
                            _radioButtonData.add(radio);
                        }
                    }
                    if (!StringUtil.isEmpty(textAreaData)) {
                        StringTokenizer textAreaTokens = new StringTokenizer(textAreaData, "^");
                        while (textAreaTokens.hasMoreTokens()) {
                            String textArea = textAreaTokens.nextToken();
                            _textAreaData.add(textArea);
                        }
                    }
                    if (!StringUtil.isEmpty(dropDownData)) {
                        StringTokenizer dropDownTokens = new StringTokenizer(dropDownData, "^");

                        while (dropDownTokens.hasMoreTokens()) {
                            String drop = dropDownTokens.nextToken();
                            _dropDownData.add(drop);
                        }
                    }
                    showManualDataEntryDialog(manualFields);
                }
            }
        }

        @JavascriptInterface
        public void showTextAreaData() {
            Utils.showToast(WoTemplateActivity.this, "body unload event");
        }


        /**
         * Stores a trimmed value by key in _hmTextAreaKeyValues.
         */
        @JavascriptInterface
        public void setData(String key, String value) {
            value = value.trim();
            _hmTextAreaKeyValues.put(key, value);
        }

        /**
         * Shows the key and trimmed value as a toast.
         */
        @JavascriptInterface
        public void setTextBoxData(String key, String value) {
            value = value.trim();
            Utils.showToast(WoTemplateActivity.this, key + "|" + value);
        }

        //Called from the template's add-new-row button
        @JavascriptInterface
        public void setAddNewCalled(String value, String tableRowId) {
            // The flag is stored before the page is captured, so WVCLT can skip refilling controls
            // on the next page load.
            _addNewCalled = value;
            appendNewRow(tableRowId);
        }
    }

    /**
     * Saves every collected control value and the filled copy of the form. The constructor creates
     * the progress dialog in the activity's dialog field, and onPostExecute dismisses and clears
     * it.
     */
    class SaveDataTaskHandler extends AsyncTask<String, Integer, String> {
        String textData;
        String textAreaData;
        String radioData;
        String dropDownData;
        String divData;

        public SaveDataTaskHandler(String textData, String radioData,
                                   String dropDownData, String textAreaData, String divData) {
            this.textData = textData;
            this.textAreaData = textAreaData;
            this.radioData = radioData;
            this.dropDownData = dropDownData;
            this.divData = divData;
            dialog = new ProgressDialog(WoTemplateActivity.this);

        }

        @Override
        public void onPreExecute() {
            if (dialog != null) {
                dialog.setMessage("Please wait...");
                dialog.show();
            }
        }

        @Override
        public void onPostExecute(String result) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }

        /**
         * Only posts the work to the UI thread and returns, so the saving itself runs on the UI
         * thread.
         */
        @Override
        protected String doInBackground(String... params) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    String tempStore = "";
                    _textBoxData = new ArrayList<String>();
                    _textAreaData = new ArrayList<String>();
                    _radioButtonData = new ArrayList<String>();
                    _dropDownData = new ArrayList<String>();
                    _divData = new ArrayList<String>();
                    ParsingUtil.GetManualDataList(_html);
                    GenericDAO.getManualDataCount(_woAuthid);

                    if (!StringUtil.isEmpty(textData)) {
                        StringTokenizer textToken = new StringTokenizer(textData, "^");
                        while (textToken.hasMoreTokens()) {
                            String text = textToken.nextToken();
                            _textBoxData.add(text);
                        }
                    }
                    if (!StringUtil.isEmpty(divData)) {
                        StringTokenizer divToken = new StringTokenizer(divData, "^");
                        while (divToken.hasMoreTokens()) {
                            String div = divToken.nextToken();
                            _divData.add(div);
                        }
                    }

                    if (!StringUtil.isEmpty(radioData)) {
                        StringTokenizer radioTokens = new StringTokenizer(radioData, "^");
                        while (radioTokens.hasMoreTokens()) {
                            String radio = radioTokens.nextToken();
                            _radioButtonData.add(radio);
                        }
                    }
                    if (!StringUtil.isEmpty(textAreaData)) {
                        StringTokenizer textAreaTokens = new StringTokenizer(textAreaData, "^");
                        while (textAreaTokens.hasMoreTokens()) {
                            String textArea = textAreaTokens.nextToken();
                            _textAreaData.add(textArea);
                        }
                    }

                    if (!StringUtil.isEmpty(dropDownData)) {
                        StringTokenizer dropDownTokens = new StringTokenizer(dropDownData, "^");

                        while (dropDownTokens.hasMoreTokens()) {
                            String drop = dropDownTokens.nextToken();
                            _dropDownData.add(drop);
                        }
                    }

                    //Store text box data, drop down, radio buttons etc in different
                    // data structures
                    try {
                        // Saves run in order: text areas, text boxes, radios, drop-downs and div
                        // states, then the form copy. tempStore is empty at this point, so the
                        // store is always written.
                        saveTextAreaInfo(String.valueOf(true));

                        saveTextBoxInfo(String.valueOf(true));

                        saveRadioButtonInfo(String.valueOf(true));
                        saveDropDownData(String.valueOf(true));
                        saveDivData(String.valueOf(true));
                        if (StringUtil.isEmpty(tempStore))
                            tempStore = saveDataInTemplateStore(false);

                        // A completed form updates its template, checkbox and dynamic-row records
                        // only with visibility code 1 and a store guid; an open form always
                        // updates them.
                        boolean isWoCompleted = GenericDAO.isWorkAuthorizationCompleted(_woAuthid);
                        if (isWoCompleted) {
                            if (visibilityCode == 1
                                    && !StringUtil.isEmpty(tempStore)) {
                                Utils.updateTemplate(_woAuthid, tempStore, "1");
                                Utils.updateCheckBox(_woAuthid, tempStore, "1");
                                Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
                                appendDynamicRowsToStore(tempStore, visibilityCode, false);
                            }
                        } else {
                            Utils.updateTemplate(_woAuthid, tempStore, "1");
                            Utils.updateCheckBox(_woAuthid, tempStore, "1");
                            Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
                            appendDynamicRowsToStore(tempStore, visibilityCode, false);
                        }

                        if (!_manualDataClicked)
                            Utils.showToast(WoTemplateActivity.this, "Data saved.");
                        // With the save done, the form is no longer marked dirty.
                        formDirty = false;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
            return "";
        }
    }

}
