/*
 * Runs an email form for a single work authorization and sends it through MailServiceHandler.
 * onCreate reads the authorization id and two flags from the intent extras, loads contact emails
 * into _data, wires the form in initialize, prefills the subject and recipient, and shows the
 * Macro button only when note macros exist. For a custom-pricing template whose authorization is
 * completed, a blocking popup lets the user tick one quote and pick Clean or Markup; that choice
 * stays in cbArr and rbArr until Send. Send validates the address fields, checks connectivity and
 * the export flag, then sends either a Base64 quote payload or the plain id. The To, Cc, Bcc and
 * Macro buttons open a multi-choice list whose picks addEmails appends to the matching field.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotix.mitigationphone.beans.GlobalContacts;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.WoAuthType;
import com.fenrotix.mitigationphone.ui.event.MailServiceHandler;
import com.fenrotix.mitigationphone.util.Base64;
import com.fenrotix.mitigationphone.util.InetConnectionUtils;
import com.fenrotix.mitigationphone.util.LossExportService;
import com.fenrotix.mitigationphone.util.UIUtils;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The activity is its own click listener for all six form buttons, and onClick tells them apart by
 * object identity.
 */
public class EmailActivity extends Activity implements View.OnClickListener {
	private EditText _etAddr, _etSubject, _etBody, _etBcc, _etCC;
	private Button _btnSend, _btnClose, _btnTo, _btnCc, _btnBcc, _btnMacro;
	/**
	 * Read from the intent extras and put back on the intent that moveBack builds.
	 */
	private boolean _manualDataTaken, _signatureTaken;
	private String _woAuthid;
	/**
	 * _data holds the contact emails from setListData and _templateData holds the note macros;
	 * showDialog lists one or the other.
	 */
	private String[] _data = null, _templateData;
	/**
	 * Chooses which list showDialog shows and which field addEmails writes to.
	 */
	private static final int OPTION_TO = 1, OPTION_CC = 2, OPTION_BCC = 3,
			OPTION_MACRO = 4;
	private int _selectedOption;
	private ArrayList<String> _alSelectedEmails;
	private String code = "";
	/**
	 * Remaining characters in the 200-character body counter, kept by the body's TextWatcher.
	 */
	private int charCount = 200;
	private TextView tvMaxCharMessage;
    /**
     * One checkbox per stored quote, where index k is Quote#(k+1). It stays null until the quote
     * popup is built, and sendQuoteMail checks for that.
     */
    CheckBox[] cbArr;
    /**
     * rbArr[k][0] is Clean and rbArr[k][1] is Markup for quote k; sendQuoteMail maps them to
     * format "C" and "F".
     */
    RadioButton[][] rbArr;
    RadioGroup[] rgArr;
	/**
	 * A single listener instance is shared by every quote checkbox, so it can see and clear all of
	 * them.
	 */
	QuotePopupCheckBoxHandler qc = new QuotePopupCheckBoxHandler();


	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.email);
		// If the extras are absent, the exception is printed and setListData is skipped, so _data
		// stays null and To/Cc/Bcc report "No contacts found".
		try {
			_woAuthid = getIntent().getExtras().getString("woguid");
			_manualDataTaken = getIntent().getExtras().getBoolean("manualdata");
			_signatureTaken = getIntent().getExtras().getBoolean("signature");
			getIntent().getExtras().getString("WorkFlow");

			// Fills _data before any dialog opens; isContatExists and the recipient dialogs depend
			// on it.
			setListData("");

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Must run before the subject and Macro button are touched below, because it assigns those
		// fields.
		this.initialize();

		String name = GenericDAO.getWoAuthTemplate(_woAuthid)
				.get_wo_name();
		Loss con = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
		String contactName = con.getContactName();
		// The subject is set only when the template name is non-empty. For example, contact
		// "A%26B" and template "Dry%26Clean" give "A&B : Dry&Clean".
		if (!StringUtil.isEmpty(name)) {
			// decode encoded ampersands
			contactName = contactName.replaceAll("%26", "&");
			name = name.replaceAll("%26", "&");
			_etSubject.setText(contactName + " : " + name);
		}

		_templateData = GenericDAO.getNoteMacro("LOSS_WONOTE");

		// INVISIBLE hides the Macro button but keeps its place in the layout.
		if (_templateData != null && _templateData.length > 0) {
			_btnMacro.setVisibility(View.VISIBLE);
		} else
			_btnMacro.setVisibility(View.INVISIBLE);
		
		String customTemplateCode = GenericDAO.isCustomPricingTemplate(_woAuthid);
		
		// When this popup is not shown, cbArr stays null, so a quote send stops at "Please select
		// a quote".
		if(!StringUtil.isEmpty(customTemplateCode) && GenericDAO.isWorkAuthorizationCompleted(_woAuthid))   //when the work order is completed
			showQuoteSelectionPopup(customTemplateCode);
	}
	
	private void showQuoteSelectionPopup(String customTemplateCode){
		
		final Dialog dlg = new Dialog(this);
		
		ArrayList<WoAuthType> wot = GenericDAO.getMappedTemplateNames(customTemplateCode);
		
		// Without mapped templates no dialog appears; otherwise only the first mapped template's
		// store count is used.
		if(wot==null || wot.size() < 1) return;
		
		WoAuthType wt = wot.get(0);
		
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.quoteselection);
		TableLayout tl = (TableLayout)dlg.findViewById(R.id.lnrUnaffectedList);
		tl.removeAllViews();
		
		// The popup cannot be dismissed by Back or an outside touch; it closes only through OK
		// with a ticked quote or through the close button, which also finishes the activity.
		dlg.setCanceledOnTouchOutside(false);
		dlg.setCancelable(false);
		
		UIUtils.getDisplayMetrics(this);  
		// A fixed 400 by 300 dp box is converted to pixels and applied to the dialog's root
		// layout.
		int dlgWidthInDpEqvPix = Utils.convertDpeqvPix(this, 400);
		int dlgHeightInDpEqvPix = Utils.convertDpeqvPix(this, 300);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dlgWidthInDpEqvPix, dlgHeightInDpEqvPix);
		
		LinearLayout lr = (LinearLayout)dlg.findViewById(R.id.lnRoot1);
		lr.setLayoutParams(params);
		
		EditText et1 = (EditText)dlg.findViewById(R.id.editText1);
		EditText et2 = (EditText)dlg.findViewById(R.id.editText2);
		
		// The store count is the number of quotes; at zero the dialog is never shown.
		int storeCount = GenericDAO.getStoreCount(wt.get_guid_tx());
		
		if(storeCount > 0){
			int finalQuote = storeCount - 1;
            cbArr = new CheckBox[storeCount];
            // Quotes are built from the highest index down. With three stores this gives
            // "Quote#3(Final) ", then "Quote#2", then "Quote#1".
            for(int k=finalQuote; k>=0; k--){
                String quoteNum;
                if(k==finalQuote)
                    quoteNum = "Quote#"+(k + 1)+"(Final) ";
                else
                    quoteNum = "Quote#"+(k + 1);
                cbArr[k]=new CheckBox(this);
                cbArr[k].setText(quoteNum);
                cbArr[k].setOnCheckedChangeListener(qc);

            }
            //For showing clean or mark up
            rbArr = new RadioButton[storeCount][2];
            boolean showOthersAdded = false;
            // Rows are added from the final quote down, so it is the top row. The switch row is
            // inserted after that first row, and only when there is more than one quote.
            for(int k=finalQuote;k>=0;k--){
                TableRow tr = new TableRow(this);
                RadioGroup rg = new RadioGroup(this);

                rbArr[k][0] = new RadioButton(this);
                rbArr[k][1] = new RadioButton(this);
                rbArr[k][0].setText("Clean");
                rbArr[k][1].setText("Markup");

                rg.addView(rbArr[k][0]);
                rg.addView(rbArr[k][1]);
                rg.setOrientation(RadioGroup.HORIZONTAL);

                tr.addView(cbArr[k]);
                cbArr[k].setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                tr.addView(rg);
                tl.addView(tr);

                // showOthersAdded limits the switch to a single row, which sits between the final
                // quote and the older ones.
                if(!showOthersAdded && cbArr.length>1){
                    Switch st = new Switch(this);
                    st.setText("Show Others");
                    st.setTextColor(0xff00ff00);
                    TableRow str = new TableRow(this);
                    str.addView(st);
                    tl.addView(str);
                    showOthersAdded = true;
                    st.setOnCheckedChangeListener(new SwitchChangeHandler());
                }
            }
			
			// Only the final quote's checkbox starts visible; the older rows appear when the
			// switch is turned on.
			if(cbArr.length > 1) {
				for(int j=cbArr.length-2;j>=0;j--){
					cbArr[j].setVisibility(View.GONE);
                    rbArr[j][0].setVisibility(View.GONE);
                    rbArr[j][1].setVisibility(View.GONE);
				}
			}
            // The final quote's Clean/Markup pair stays hidden until its box is ticked and
            // QuotePopupCheckBoxHandler shows it.
            rbArr[cbArr.length-1][0].setVisibility(View.GONE);
            rbArr[cbArr.length-1][1].setVisibility(View.GONE);

			Button b = (Button)dlg.findViewById(R.id.buttonFactorDetails);
			// Leaves the email screen without sending anything.
			b.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
						dlg.dismiss();
						finish();
				}
				
            });
            // OK closes the popup once a quote is checked. The checked quote and format stay in cbArr and rbArr,
            // where sendQuoteMail reads them.
            Button ok = (Button)dlg.findViewById(R.id.button1);
            ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Only a ticked quote is required here; a missing Clean/Markup choice is
					// caught later in sendQuoteMail.
					for (CheckBox cb : cbArr) {
						if (cb.isChecked()) {
							dlg.dismiss();
							return;
						}
					}
					Utils.showToast(EmailActivity.this, "Please select a quote");
				}
			});

            TextView tv = (TextView)dlg.findViewById(R.id.textView3);
            tv.setText("Select a quote");
            dlg.setCancelable(false);
            dlg.setCanceledOnTouchOutside(false);
			dlg.show(); 
		}	
	}
	
	/**
	 * Toggles every quote except the final one, which is always the last index. Hiding a row does
	 * not untick it, so sendQuoteMail still sees a hidden ticked quote.
	 */
	class SwitchChangeHandler implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
			Switch switchState = (Switch) compoundButton;
            if(b)
                switchState.setText("Hide Others");
            else
                switchState.setText("Show Others");
			int visibility;
			if(b) visibility=View.VISIBLE;
			else visibility=View.GONE;			
			for(int i=cbArr.length-2;i>=0;i--){
				cbArr[i].setVisibility(visibility);
                rbArr[i][0].setVisibility(visibility);
                rbArr[i][1].setVisibility(visibility);
            }
		}
		
	}
	
	    /**
	     * Keeps at most one quote ticked and shows the format choice only for that quote.
	     */
	    class QuotePopupCheckBoxHandler implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            // With a single quote there is nothing to exclude, so only its Clean/Markup pair is shown or hidden.
            if (cbArr.length == 1) {
                rbArr[0][0].setVisibility(b ? View.VISIBLE : View.GONE);
                rbArr[0][1].setVisibility(b ? View.VISIBLE : View.GONE);
                return;
            }

            CheckBox quoteCheck = (CheckBox) compoundButton;

            // First clears every box and both radios of every quote and hides all the pairs, so a
            // previous format choice is dropped whenever the selection changes.
            for (int i = 0; i < cbArr.length; i++) {
                cbArr[i].setChecked(false);
                rbArr[i][0].setChecked(false);
                rbArr[i][1].setChecked(false);
                rbArr[i][0].setVisibility(View.GONE);
                rbArr[i][1].setVisibility(View.GONE);
            }

            // Re-ticks only the box that raised the event, and only when it was ticked. Example
            // with three quotes: ticking Quote#1 unticks Quote#3 and shows only Quote#1's pair;
            // unticking leaves none selected.
            for (int i = 0; i < cbArr.length; i++) {
                if (quoteCheck == cbArr[i] && b) {
                    cbArr[i].setChecked(true);
                    rbArr[i][0].setVisibility(View.VISIBLE);
                    rbArr[i][1].setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }
	
	private void showCodeChoice(){
		final Dialog dlg = new Dialog(this);
		dlg.setContentView(R.layout.waterticketchoicepopup);
		Button b = (Button)dlg.findViewById(R.id.button1);
		
		final RadioGroup rg = (RadioGroup)dlg.findViewById(R.id.radioGroup1);
				
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(rg.getCheckedRadioButtonId() == R.id.radioButton1)
				code = "C";
				else if(rg.getCheckedRadioButtonId() == R.id.radioButton2)
				code = "F";
				
				dlg.dismiss();
			}
		});
		
		dlg.show();
	}
	
	/**
	 * Called at startup with an empty name and again from the dialog's search button with the
	 * typed name. Each call replaces the shared _data, so later To/Cc/Bcc lists use the last
	 * search.
	 */
	private void setListData(String exactName) {
		Loss con = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
		ArrayList<GlobalContacts> list = GenericDAO.getGlobalContats(exactName);
		if (con != null) {
			// The array is sized to the contact list and filled from index 0. When the loss is not
			// found, _data keeps its previous value.
			_data = new String[list.size()];
			fillEmails(0, list);
		}
	}

	/**
	 * Copies each contact's email into _data from pos upward, so _data must hold at least pos plus
	 * list.size() slots.
	 */
	private void fillEmails(int pos, ArrayList<GlobalContacts> list) {
		for (int i = 0; i < list.size(); i++)
			_data[pos++] = list.get(i).get_email();
	}

	public void onClick(View v) {
		// The cast holds because every view registered with this listener is a Button.
		final Button button = (Button) v;
		if (button == _btnClose) {
			moveBack(true);
		} else if (v == _btnSend) {
			if (entriesAreValid()) {
				if (InetConnectionUtils.isInetConnectionAvailable(EmailActivity.this)) {
					// A static flag on LossExportService; sending is refused while an export is
					// running.
					if (!LossExportService._isExporting) {
						
						// A non-empty custom-pricing template guid selects the quote path with its
						// encoded payload; otherwise the plain id is sent.
						String templateGuid = GenericDAO.isCustomPricingTemplate(_woAuthid);
						if(StringUtil.isEmpty(templateGuid))
							sendMail();
						else
							sendQuoteMail();

					} else {
						Utils.showToast(EmailActivity.this,
								"An export request is under progress, retry later",
								Toast.LENGTH_LONG);
					}
				} else {
					InetConnectionUtils.showInetConnectionError(EmailActivity.this);
				}
			}
		} else if (v == _btnTo) {
			if (isContatExists()) {
				_selectedOption = OPTION_TO;
				showDialog();
			} else
				Utils.showToast(EmailActivity.this, "No contacts found",
						Toast.LENGTH_LONG);
		} else if (v == _btnCc) {
			if (isContatExists()) {
				_selectedOption = OPTION_CC;
				showDialog();
			} else
				Utils.showToast(EmailActivity.this, "No contacts found",
						Toast.LENGTH_LONG);
		} else if (v == _btnBcc) {
			if (isContatExists()) {
				_selectedOption = OPTION_BCC;
				showDialog();
			} else
				Utils.showToast(EmailActivity.this, "No contacts found",
						Toast.LENGTH_LONG);
		} else {
			// The only other registered button is Macro. It skips the contact check, since it is
			// shown only when macros exist.
			_selectedOption = OPTION_MACRO;
			showDialog();
		}
	}
	
	private void sendQuoteMail(){
		
		int quoteIndexSelected = -1;
		String codeFormat = "";
		// the quote popup may not have been shown
		for(int i=0;cbArr != null && i<cbArr.length;i++) {
            // If several boxes were ticked, the highest index would win; the checkbox handler
            // keeps it to one.
            if (cbArr[i].isChecked()) {
                quoteIndexSelected = i;
            }
        }

        // Example: Quote#2 ticked with Markup gives index 1 and format "F", so startMailService(2,
        // "F") is called.
        if(quoteIndexSelected > -1){
        	if(rbArr[quoteIndexSelected][0].isChecked())
        		codeFormat = "C";
        	else if(rbArr[quoteIndexSelected][1].isChecked())
        		codeFormat = "F";

        	if(StringUtil.isEmpty(codeFormat))
        		Utils.showToast(EmailActivity.this,"Please select Clean or Markup for Quote#"+(quoteIndexSelected + 1));
        	else
        		startMailService(quoteIndexSelected + 1, codeFormat);

        }
        else
        	Utils.showToast(EmailActivity.this,"Please select a quote");
		
	}
	
	private void startMailService(int quoteIndex,String codeFormat){
		String id = "\"" + _woAuthid + "\"";				
		String format = "\"" + codeFormat + "\"";
		String version = "\"" + quoteIndex + "\"";						
		// Keys are unquoted and values quoted. Id "abc" with format "C" and version 1 gives
		// [{id:"abc",format:"C",version:"1"}], which is Base64-encoded without line wraps from the
		// platform default charset bytes.
		String jsonData = "[{id:"+id+",format:"+format+",version:"+version+"}]";
		String encodedString = Base64.encodeToString(jsonData.getBytes(), Base64.NO_WRAP);
		
		// Sends the raw field texts; execute("") starts the handler.
		new MailServiceHandler(this,
				_etAddr.getText().toString(),
				_etSubject.getText().toString(),
				_etBody.getText().toString(),
				encodedString,
				_etCC.getText().toString(),
				_etBcc.getText().toString()).execute("");
	}
	
	
	private void sendJasonFormattedMail(){
		String jsonData = getJsonData();
		
		new MailServiceHandler(this,
				_etAddr.getText().toString(),
				StringUtil.toString(_etSubject.getText()
						.toString()), StringUtil
						.toString(_etBody.getText().toString()),
				jsonData, StringUtil.toString(_etCC.getText()
						.toString()), StringUtil
					   .toString(_etBcc.getText().toString())).execute("");
	}

	private String getJsonData(){
		
		StringBuilder woData = new StringBuilder();
		
		String id = "\"" + _woAuthid + "\"";
		String format = "\"" + code + "\"";

		woData.append("{").append(id).append(" : ").append(format).append("}");
        return Base64.encodeToString(woData.toString().getBytes(), Base64.NO_WRAP);
	}
	
	/**
	 * Checks run in this order: To is non-empty, the subject has no special characters, then the
	 * format of To, CC and BCC. The first failure shows its message and returns false.
	 */
	private boolean entriesAreValid() {
		if (StringUtil.isEmpty(StringUtil.toString(_etAddr.getText()))) {
			Utils.showToast(EmailActivity.this, "Please enter email address",
					Toast.LENGTH_LONG);
			return false;
		}

		if(Utils.containsSpecialCharacters(_etSubject.getText().toString())){
			Utils.showToast(EmailActivity.this, "Subject can not contain special characters",
							Toast.LENGTH_LONG);
			return false;
		}
		
		if (!StringUtil.isEmpty(StringUtil.toString(_etAddr.getText()))) {
			if (putEmailAddress(StringUtil.toString(_etAddr.getText()))) {
				if(!StringUtil.isEmpty(StringUtil.toString(_etCC.getText()))){
					if (putEmailAddress(StringUtil.toString(_etCC.getText()))) {
						if(!StringUtil.isEmpty(StringUtil.toString(_etBcc.getText())))
							return putEmailAddress(StringUtil.toString(_etBcc.getText()));
					}
					else{
						return false;
					}
				}
				else if(!StringUtil.isEmpty(StringUtil.toString(_etBcc.getText())))
					return putEmailAddress(StringUtil.toString(_etBcc.getText()));
			}
			else{
				return false;
			}
		}
		return true;
	}

	private boolean putEmailAddress(String addr) {

		if (StringUtil.isEmailValid(addr)) {
			return true;
		}
		else{
						
			// A comma at index 0 does not count here, so such text falls to the single-address
			// check below.
			if(addr.indexOf(",") > 0){
				
				String[] emailArr = addr.split(",");
				if(emailArr!=null && emailArr.length > 0) {
					for( String str : emailArr) {
						if(!StringUtil.isEmailValid(str.trim())){
							fieldOf(addr).setError("Email id is not valid format");
							return false;
						}
					}
				}
			}
			else{
				if(!StringUtil.isEmailValid(addr)){
					fieldOf(addr).setError("Invalid email format");
					return false;
				}
				
			}
			
		}

		return true;
	}

	/**
	 * Finds a field by comparing its current text with addr, trying To, then CC, then BCC. If two
	 * fields hold the same text, the earlier one gets the error; when nothing matches, To is used.
	 */
	private EditText fieldOf(String addr) {
		if (addr.equals(StringUtil.toString(_etAddr.getText())))
			return _etAddr;
		if (addr.equals(StringUtil.toString(_etCC.getText())))
			return _etCC;
		if (addr.equals(StringUtil.toString(_etBcc.getText())))
			return _etBcc;
		return _etAddr;
	}

	private void initialize() {
		try {
			_etAddr = (EditText) findViewById(R.id.emailaddressedt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The To field starts with the email stored on the current loss.
		Loss con = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
		_etAddr.setText(StringUtil.toString(con.getEmailTx()));
		
		tvMaxCharMessage = (TextView)findViewById(R.id.textViewMaxChar);
		tvMaxCharMessage.setText(String.valueOf(charCount) + " characters remaining");
		_etCC = (EditText) findViewById(R.id.emailccedt);
		_etBcc = (EditText) findViewById(R.id.emailbccedt);
		_etSubject = (EditText) findViewById(R.id.emailsubjectedt);
		_etBody = (EditText) findViewById(R.id.emailtextedt);

		_btnSend = (Button) findViewById(R.id.emailsendbutton);
		_btnClose = (Button) findViewById(R.id.closebutton);
		_btnSend.setOnClickListener(this);
		_btnClose.setOnClickListener(this);
		_btnTo = (Button) findViewById(R.id.ButtonTo);
		_btnCc = (Button) findViewById(R.id.ButtonCc);
		_btnBcc = (Button) findViewById(R.id.ButtonBcc);
		_btnMacro = (Button) findViewById(R.id.ButtonMacro);

		_btnTo.setOnClickListener(this);
		_btnCc.setOnClickListener(this);
		_btnBcc.setOnClickListener(this);
		_btnMacro.setOnClickListener(this);
		
		_etBody.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void afterTextChanged(Editable editable) {
				
				// Body lengths over 200 leave the last count shown. For example, 150 characters
				// give "50 characters remaining".
				if(editable.length() < 201)
				charCount = 200 - editable.length();
				
				if(editable.length() == 0)
					charCount = 200;

				tvMaxCharMessage.setText(String.valueOf(charCount) + " characters remaining");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				
			}
			
			
		});

	}

	/**
	 * Both callers pass true, which sets WoTemplateActivity's static _showSavedData to false
	 * before this activity finishes.
	 */
	private void moveBack(boolean saveFlag) {
		Intent i = new Intent(EmailActivity.this, WoTemplateActivity.class);
		i.putExtra("woguid", _woAuthid);
		i.putExtra("manualdata", _manualDataTaken);
		i.putExtra("signature", _signatureTaken);
		if (saveFlag)
			WoTemplateActivity._showSavedData = false;
		else
			WoTemplateActivity._showSavedData = true;
		finish();
	}

	private String getWorkAuthIds() {
		StringBuilder result = new StringBuilder();
		result.append("[{");
		result.append("id: " ).append("\"" + _woAuthid + "\"");

		if(!GenericDAO.isWorkAuthorizationSaved(_woAuthid))
			result.append(" , format: "+"\"\"").append(",version:"+"\"\"");
		else
		{
			String templateGuid = GenericDAO.isCustomPricingTemplate(_woAuthid);
			if(!StringUtil.isEmpty(templateGuid))
				result.append(",format: "+"\"C\"").append(",version:"+"\"1\"");
			else
				result.append(",format: "+"\"C\"").append(",version:"+"\"1\"");
			
		}
		
		result.append("}]");
		return Base64.encodeToString(result.toString().getBytes(), Base64.NO_WRAP);
	}

	
	/**
	 * Unlike startMailService, this passes the raw work-authorization id in the payload slot
	 * instead of encoded JSON.
	 */
	private void sendMail(){
		getWorkAuthIds();
		
		new MailServiceHandler(this,
				_etAddr.getText().toString(),
				StringUtil.toString(_etSubject.getText().toString()),
				StringUtil.toString(_etBody.getText().toString()),
				_woAuthid,
				StringUtil.toString(_etCC.getText().toString()),
				StringUtil.toString(_etBcc.getText().toString())).execute("");
	}
	/**
	 * Back is consumed and routed through moveBack. Other keys return false without reaching the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveBack(true);
			return true;
		}
		return false;
	}

	/**
	 * Children are read by index from the woemail layout: 0 is the search row with its EditText at
	 * child 1, 1 is the search button, and 2 is the ListView. The layout must keep that order.
	 */
	private void showDialog() {
		LinearLayout _dialogLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.woemail, null);
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		final TableRow searchLayout = (TableRow) _dialogLayout.getChildAt(0);
		searchLayout.setVisibility(View.VISIBLE);

		if ((_selectedOption == OPTION_MACRO)) {
			alert.setTitle("Select templates");
			searchLayout.setVisibility(View.GONE);
		} else
			alert.setTitle("Select Email Id(s) to add");
		final ListView lv = (ListView) _dialogLayout.getChildAt(2);

		final EditText et = (EditText) searchLayout.getChildAt(1);

		final Button b1 = (Button) _dialogLayout.getChildAt(1);
		// Reloads _data using the typed name and rebuilds the list, which drops any ticks made
		// before the search.
		b1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setListData(et.getText().toString());
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						EmailActivity.this, R.layout.list_checked, _data);
				lv.setAdapter(adapter);
				lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			}
		});

		ArrayAdapter<String> adapter = null;
		if (_selectedOption == OPTION_MACRO)
			adapter = new ArrayAdapter<String>(this, R.layout.list_checked,
					_templateData);
		else
			adapter = new ArrayAdapter<String>(this, R.layout.list_checked,
					_data);
		lv.setAdapter(adapter);
		lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		alert.setView(_dialogLayout);
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Collects the ticked items in list order, then addEmails writes them to the field
				// chosen by _selectedOption.
				_alSelectedEmails = new ArrayList<String>();
				for (int i = 0; i < lv.getCount(); i++)
					if (lv.isItemChecked(i))
						_alSelectedEmails.add(lv.getItemAtPosition(i)
								.toString());
				addEmails();
			}
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		alert.create().show();
	}

	private void addEmails() {
		EditText et = null;
		int sepChar = ',';
		if (_selectedOption == OPTION_TO)
			et = _etAddr;
		else if (_selectedOption == OPTION_CC)
			et = _etCC;
		else if (_selectedOption == OPTION_BCC)
			et = _etBcc;
		else {
			et = _etBody;
			sepChar = ' ';
		}
		StringBuilder sb = new StringBuilder();
		if (!StringUtil.isEmpty(et.getText().toString()))
			sb.append(et.getText().toString() + (char) sepChar);
		Iterator<String> i = _alSelectedEmails.iterator();
		while (i.hasNext())
			sb.append(i.next() + (char) sepChar);
		// drop the trailing separator
		if (sb.length() > 0)
			sb.deleteCharAt(sb.length() - 1);
		et.setText(sb.toString());
	}

	/**
	 * False when _data is null, because the extras or the loss were missing, or when the last
	 * contact search matched nothing.
	 */
	private boolean isContatExists() {
		if (_data != null && _data.length > 0)
			return true;
		return false;
	}

}
