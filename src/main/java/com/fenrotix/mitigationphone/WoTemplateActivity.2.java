package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.SignatureType;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.UIUtils;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.WorkAuthUtils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Screen that shows a work-authorization template in a WebView, marks its signature placeholders,
 * and lets the user email signature requests.
 */
public class WoTemplateActivity extends Activity implements View.OnClickListener {

	/**
	 * Static, so the flag is shared by every instance of this screen; onPause always sets it back
	 * to true.
	 */
	public static boolean _showSavedData = true;
	private String _woAuthid;
	private String _html;
	private ArrayList<String> _options;
	private ImageButton _btnWoSave, _ibSignatures;

	public WebView _wView;
	private ArrayList<String> _tempFileNames = new ArrayList<String>();
	private HashMap<String, String> _hmSgnIdAndName = new HashMap<String, String>();
	int visibilityCode = 0;
	boolean sent = false;
	/**
	 * Notes left in the email popup; starts at the 200-character limit.
	 */
	private int charCount = 200;
	private TextView tvMaxCharMessage;

	class WCCLT extends WebChromeClient {
		/**
		 * Returning true tells the WebView that the alert has been handled. The page's script
		 * stays blocked until result.confirm() runs, so the dialog cannot be cancelled and OK is
		 * the only way out.
		 */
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
	 * Builds the email popup with one checkbox per signature; each checkbox's tag holds that
	 * signature's guid. Returns early with a toast if the form has no signatures left to offer.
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
		final Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
		String data = StringUtil.toString(loss.getEmailTx());
		etEmailIds.setText(data);

		final EditText etNotes = (EditText) dlg.findViewById(R.id.editTextNotes);

		etNotes.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {

				// Lengths up to 200 set the remaining count; for example, 35 characters gives 165.
				// Above 200 the previous count is kept.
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
			float scale = getResources().getDisplayMetrics().density;
			// Adds 10dp of padding on each side, converted to pixels with +0.5 for rounding; a
			// density of 2.0 gives 20px.
			box.setPadding(box.getPaddingLeft() + (int) (10.0f * scale + 0.5f), box.getPaddingTop()
					+ (int) (10.0f * scale + 0.5f), box.getPaddingRight() + (int) (10.0f * scale + 0.5f), box.getPaddingBottom()
					+ (int) (10.0f * scale + 0.5f));
			box.setTag(sType.get_guidText());
			box.setTextColor(getResources().getColor(R.color.lt_black));
			sType.get_signName();
			boolean isElectronicCFEmailed = false;

			if (!GenericDAO.isSignatureEmailed(sType.get_guidText(), this._woAuthid, Utils.getKeyValue("LOSS_ID_KEY"))) {
				box.setText(sType.get_signName());

			} else {
				isElectronicCFEmailed = true;
				box.setText(Html.fromHtml("<font color='blue'> " + sType.get_signName() + "</font> {already sent}"));
			}

			row.addView(box);
			layout.addView(row);

			checkBoxes.add(box);

			// Customer, owner and insured signatures are preselected by matching substrings in
			// their names.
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
				// A comma after position 0 means a list: each trimmed part is checked. Otherwise
				// the whole text is checked as one address. split drops trailing empty parts, so a
				// trailing comma is accepted.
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
				// Joins the guids of the checked boxes with commas. sent becomes true if any
				// checked signature was already emailed.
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
					// Removes the trailing comma. This only runs when at least one box was
					// checked, so the builder is never empty here.
					ids.deleteCharAt(len - 1);
					String idList = ids.toString();
					showAlert(idList, etEmailIds.getText().toString(), etNotes.getText().toString(), dlg);
				}
			}
		});

		// Same validation and sending as the first send button.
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

		hiddenCheckBox.setVisibility(View.GONE);
		dlg.show();
	}

	@Override
	public void onResume() {
		super.onResume();

		try {
			// Build.VERSION.SDK is a string, so it is parsed here. invalidateOptionsMenu exists
			// only from Honeycomb on, and a parse failure is only logged.
			int currentapiVersion = Integer.valueOf(Build.VERSION.SDK).intValue();

			if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
				invalidateOptionsMenu();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		showSavedData1();
		// The options list is rebuilt on every resume. "Load Template" is always first and "Close"
		// always last.
		_options = new ArrayList<String>();
		_options.add("Load Template");
		_ibSignatures.setEnabled(true);

		ArrayList<WACheckBoxItem> list = createCheckBoxItemsForDialog();

		// Checkbox items are offered only when the template has checkboxes and the authorization
		// is not completed.
		if (list.size() > 0 && !GenericDAO.isWorkAuthorizationCompleted(_woAuthid)) {
			_options.add("CheckBox Items");

		}

		// A locked electronic consent form disables the signatures button and offers "Enable
		// Signatures" instead.
		if (WorkAuthUtils.isElectronicConsentForm(_woAuthid) && WorkAuthUtils.isTemplateLocked()) {
			_ibSignatures.setEnabled(false);
			_options.add("Enable Signatures");

		}

		_options.add("Cancel Signature");
		_options.add("Email Signature");
		_options.add("Close");

	}

	/**
	 * radioExclude enlarges the font, radioAll resets it, and any other id shrinks it.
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
	 * WebView calls must run on the UI thread. Only "TRUE", in any case, checks the box; any other
	 * value, including null, unchecks it. cbId is placed inside a single-quoted JavaScript string.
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

	@Override
	public void onDestroy() {
		// Temp files are deleted before super.onDestroy. Errors are swallowed so the superclass
		// call still runs.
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

	private void initializeWebView(String woAuthId) {

		try {
			boolean isFormEmailed = GenericDAO.isFormEmailed(this._woAuthid, Utils.getKeyValue("LOSS_ID_KEY"));
			boolean isWoCompleted = GenericDAO.isWorkAuthorizationCompleted(_woAuthid);

			// The save button shows while the authorization is open and the form has not been
			// emailed, or whenever visibilityCode is nonzero.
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

	private void showTemplateData() {
		String lossId = Utils.getKeyValue("LOSS_ID_KEY");
		String data = GenericDAO.getTemplateStoreDataByVersion(this._woAuthid, lossId, "1", 1);
		// If no stored data exists, _html keeps its previous value.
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

		if (!_hmSgnIdAndName.isEmpty()) {
			Iterator<String> iKeys = _hmSgnIdAndName.keySet().iterator();

			while (iKeys.hasNext()) {
				String signId = iKeys.next().toString();

				String signName = _hmSgnIdAndName.get(signId);

				// Each **signId** placeholder is wrapped in a showLink anchor. A signed signature
				// gets a plain link, an unsigned one not yet emailed gets a blue highlight, and an
				// emailed but unsigned one gets a colored span. In the replacement text, \\*
				// produces a literal asterisk, so the ** markers stay visible.
				if (!WorkAuthUtils.isElectronicConsentForm(_woAuthid)) {
					boolean isSigned = GenericDAO.isSignatureSigned(signName, this._woAuthid);

					if (isSigned) {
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

					// On electronic consent forms, placeholders are linked only while the template
					// is unlocked.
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
				// This is a case-insensitive substring test, so any text containing "head"
				// anywhere skips the prepend.
				if (text.toLowerCase().indexOf("head") < 0) {
					_html = "<head></head>" + _html;
				}
			}
			_html = _html.replaceAll("%26", "&amp;");
			appendJsFunctions();
			createCheckBoxItems();
			createSelectTagItems();
			createTextAreaItems();
			fillSignatureInfo2(this._woAuthid);

			String woAuthId = _woAuthid;
			boolean isWoCompleted = GenericDAO.isWorkAuthorizationCompleted(_woAuthid);

			// For open authorizations, manual data is always filled. For completed ones it is
			// filled only when visibilityCode is 1 and hidden otherwise.
			if (!isWoCompleted) {
				if (WorkAuthUtils.isTexasWokAuthPage(woAuthId)) {
					Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
					String roomNum = StringUtil.toString(loss.get_loss_nm());
					// An identification record is written only when the loss name is non-empty.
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

			markAsChecked();

		} catch (Throwable th) {
			th.printStackTrace();
		}

		// WebView setup must run on the UI thread. JavaScript and the "jb" bridge are enabled
		// before the load, because an added JavaScript interface only takes effect for pages
		// loaded after it.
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
	 * Upserts the "identification number" detail row for this template and job number. It inserts
	 * if none exists; otherwise only VALUE is updated. Errors are logged and ignored.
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

			// This second put replaces the empty value set above, so the column holds the current
			// time in milliseconds.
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

	private void updateRow(String waTempId, String jobNb, String keyCode, String divVal) {

		// quotes in the value are doubled so it stays a single SQL literal
		String safeVal = divVal == null ? null : divVal.replace("'", "''");
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE WORKAUTHORIZATION_TEMPLATE_DETAILS SET " + "VALUE='" + safeVal + "'"
				+ " WHERE WA_TEMPLATE_ID=? AND JOBNO=? AND KEYCODE=?");
		try {
			// Only VALUE is inlined into the statement; the template id, job number and key code
			// are bound as arguments. Failures are silently ignored.
			DBInitializer.getDbHelper().performFun2(sql.toString(), waTempId, jobNb, keyCode);
		} catch (Throwable th) {

		}

	}

	/**
	 * For an open authorization, records every checkbox that is checked in the template but not
	 * yet saved. Returns true if at least one record was created; an item whose insert fails is
	 * skipped.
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

}
