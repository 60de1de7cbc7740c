/*
 * Runs the screen that creates a new loss or edits a saved one, holding property-owner, tenant,
 * date, phone and lookup fields. onCreate binds the widgets and fills every spinner from
 * GenericDAO lookups or resource arrays. With no loss guid in the intent extras it works in add
 * mode; otherwise setExistingValues loads the stored loss and picks matching spinner entries by
 * searching the adapters, so the spinners must be filled first. Country spinners rebuild the
 * matching state spinner, and AvailableListPopup offers cached losses to reuse or download. Save,
 * cancel and the lower back button go to a CreateLossActivityHandler built with this activity; the
 * public getters and validation methods are not called inside this class.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.Address;
import com.fenrotix.mitigationphone.beans.Affiliates;
import com.fenrotix.mitigationphone.beans.AssignmentTypes;
import com.fenrotix.mitigationphone.beans.Contact;
import com.fenrotix.mitigationphone.beans.ContactType;
import com.fenrotix.mitigationphone.beans.Country;
import com.fenrotix.mitigationphone.beans.ListMultiRowSelector;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.LossSource;
import com.fenrotix.mitigationphone.beans.Phone;
import com.fenrotix.mitigationphone.beans.ReferalSourceTypes;
import com.fenrotix.mitigationphone.beans.States;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.ui.CheckedMultiRowListAdapter;
import com.fenrotix.mitigationphone.ui.DateTimeDialog;
import com.fenrotix.mitigationphone.ui.event.CreateLossActivityHandler;
import com.fenrotix.mitigationphone.ui.event.LossDownloadHandler;
import com.fenrotix.mitigationphone.ui.htmlcontrols.KeyValuePair;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Widget references are kept as fields, many of them public, so that other classes given this
 * activity can reach the controls directly.
 */
public class CreateLossActivity extends Activity {

	/**
	 * Referral sources in spinner order: the entry at spinner position i is list index i - 1,
	 * because position 0 is "Select"; setRefSrcType depends on this.
	 */
	public ArrayList<ReferalSourceTypes> _alRefSrc;
	/**
	 * Loss sources as loaded by populateLossSourceSpinner; setLossSourceType's second pass looks
	 * up source codes here when the displayed text did not match.
	 */
	public ArrayList<LossSource> _alLossSrc;
	/**
	 * Assignment types in spinner order after the leading "Select"; filled by
	 * populateAssignmentTypeSpinner, or lazily by getAssignmentTypes if still null.
	 */
	public ArrayList<AssignmentTypes> _alAssignmentTypes;
	/**
	 * Claim types, filled by populateClaimTypeSpinner or lazily by getClaimTypesArrays.
	 */
	public ArrayList<AssignmentTypes> _alClaimTypes;
	/**
	 * Franchise ids split from SupervisorInfo.supervisor_fran_list with no "Select" entry, so
	 * spinner position 0 is the first franchise.
	 */
	private String[] _franList;
	/**
	 * Reassigned in onCreate and again by initializeStatesList in edit mode; setExistingValues
	 * works on its own local copy instead.
	 */
	Loss loss;
	// Owner, date and tenant detail controls
	public EditText _efZip, _efInspDate, _efFstOnStDt, _efLossDt, _efCntDt, _tenantCounty, _tenantZipCode;
	private EditText _efOwnName, _efWorkPhExt, _efHmExt, _etOtherType, _efOtherExt, _efWorkPh, _efOtherPh, _efCity,
			 _etCounty, _efOwnLName, _etOwnMname, _efOwnAddr, _efPhNum, _efClaimNum, _efEmail, _etCellPhone;
	public Spinner _ownerCountry;

	public EditText _etRefDtl, _efApptDate, _tenantFirstName, _tenantMiddleName, _tenantLastName, _tenantAddress, _tenantCity;
	public Spinner _spnFranchiseList, _spnInsCompList;
	public Spinner _spnPropAssociateList, _spnLossCause;
	private ImageButton _btnback;
	private TextView _tvZip;
	public Button _btnSave, _btnCancel, _btnBack;
	private ImageView _imgComInfo, _imgDateInfo;
	/**
	 * Number of franchise entries: populateFranListSpinner sets it only when the list holds a
	 * comma, and getFranChiseList sets it to that count plus one for "Select"; it stays -1 if
	 * neither path runs.
	 */
	public int size = -1;
	public Spinner _spnClaimType, _spnAssignmentType, _spnTpa, _spnLossSrc, _spnJobType, _spnRefType;
	/**
	 * _addMode is true when no loss guid was supplied. _activemode turns true on the first touch
	 * of either country spinner, so in edit mode country selections made by code while loading do
	 * not rebuild the state lists.
	 */
	public boolean _addMode = false, _activemode = false;
	public TableRow _trOtherType;
	private LinearLayout _lnOwnerDtInfo, _lnOwnerComInfo;
	private ScrollView scrollView;
	private ViewGroup footer;
	public String _lossGuid;
	/**
	 * Last dialog made by franchiseListPopUp; each call replaces it.
	 */
	private SpinnerAdapterForDialog<Spinner> _spinPop;
	private Spinner _spnStateList;
	private Switch _copyOwnerInfoToggle;

	public Spinner _tenantState;
	public Spinner _tenantCountry;
	public EditText _tenantHomePhone;
	public EditText _tenantHomePhoneExt;
	public EditText _tenantWorkPhone;
	public EditText _tenantWorkPhoneExt;
	public EditText _tenantOtherPhone;
	public EditText _tenantOtherPhoneExt;
	public EditText _tenantEmailAddress;

	private Button buttonClrLossDt;
	private Button buttonClrCntDt;
	private Button buttonClrInspDt;
	private Button buttonClrFstOnStDt;

	/**
	 * Cache for tpaList(); a null lookup result is not cached, so the next call queries again.
	 */
	private ArrayList<Affiliates> alTpaList;
    /**
     * Handler created lazily by AvailableListPopup; separate from the handler that onCreate
     * attaches to the buttons.
     */
    private CreateLossActivityHandler ca = null;

    /**
     * Each phone field's default background, captured at the end of onCreate so
     * validatePhonesWithExtensions can undo a red error border.
     */
    private KeyValuePair<PhoneNumber, Drawable> _controlsDefaultStyles = new KeyValuePair<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.createloss);
		// Walks the whole view tree so tapping anywhere outside a text box hides the soft
		// keyboard.
		setupUI(findViewById(R.id.parent));

		try {
			getIntent().getExtras().getInt("activityType");

		} catch (Exception e) {
			e.printStackTrace();
		}

		loss = GenericDAO.getLoss(_lossGuid, "1");

		_trOtherType = (TableRow) findViewById(R.id.TableRow03311);
		_lnOwnerDtInfo = (LinearLayout) findViewById(R.id.LnOwnerDateInfo);
		_lnOwnerComInfo = (LinearLayout) findViewById(R.id.LnOwnerCommunicationInfo);

		_imgDateInfo = (ImageView) findViewById(R.id.imgColDtInfo);
		// The date-info expander image starts hidden; only the communication-info expander is
		// shown.
		_imgDateInfo.setVisibility(ImageView.GONE);
		_btnback = (ImageButton) findViewById(R.id.back);
		_btnback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				moveBack();

			}
		});

		_imgComInfo = (ImageView) findViewById(R.id.imgColPhInfo);
		// One listener serves both expander images and tells them apart by comparing the clicked
		// view with _imgDateInfo.
		_imgDateInfo.setOnClickListener(Image_OnClick);
		_imgComInfo.setOnClickListener(Image_OnClick);

		footer = (ViewGroup) findViewById(R.id.footer);

		// Loss Details control bindings

		_efOwnName = (EditText) findViewById(R.id.EditTextOwnName);
		_efOwnName.setOnFocusChangeListener(EditText_FocusChange);

		_efOwnLName = (EditText) findViewById(R.id.EditTextOwnLName);
		_efOwnLName.setOnFocusChangeListener(EditText_FocusChange);

		_etOwnMname = (EditText) findViewById(R.id.EditTextOwnMName);
		_etOwnMname.setOnFocusChangeListener(EditText_FocusChange);

		_efOwnAddr = (EditText) findViewById(R.id.EditTextAddr);
		_efOwnAddr.setOnFocusChangeListener(EditText_FocusChange);

		_efPhNum = (EditText) findViewById(R.id.EditTextPhNum);
		_efPhNum.setOnFocusChangeListener(EditText_FocusChange);

		_efWorkPh = (EditText) findViewById(R.id.EditTextPhNumWork);
		_efWorkPh.setOnFocusChangeListener(EditText_FocusChange);

		_efWorkPhExt = (EditText) findViewById(R.id.EditTextWorkphExt);
		_efWorkPhExt.setOnFocusChangeListener(EditText_FocusChange);

		_efOtherPh = (EditText) findViewById(R.id.EditTextPhNumOthers);
		_efOtherPh.setOnFocusChangeListener(EditText_FocusChange);

		_efCity = (EditText) findViewById(R.id.EditTextCity);
		_efCity.setOnFocusChangeListener(EditText_FocusChange);

		_efZip = (EditText) findViewById(R.id.EditTextZip);
		_efZip.setOnFocusChangeListener(EditText_FocusChange);

		_efApptDate = (EditText) findViewById(R.id.EditTextApptDate);
		_efApptDate.setOnFocusChangeListener(EditText_FocusChange);

		_efClaimNum = (EditText) findViewById(R.id.EditTextClaimNum);
		_efClaimNum.setOnFocusChangeListener(EditText_FocusChange);

		_efEmail = (EditText) findViewById(R.id.EditTextEmail);
		_efEmail.setOnFocusChangeListener(EditText_FocusChange);

		_efCntDt = (EditText) findViewById(R.id.EditTextCntDt1);
		_efCntDt.setOnFocusChangeListener(EditText_FocusChange);

		_efLossDt = (EditText) findViewById(R.id.EditTextLossDt1);
		_efLossDt.setOnFocusChangeListener(EditText_FocusChange);

		_efFstOnStDt = (EditText) findViewById(R.id.EditTextFstOnStDt1);
		_efFstOnStDt.setOnFocusChangeListener(EditText_FocusChange);

		_efInspDate = (EditText) findViewById(R.id.EditTextInspDate1);
		_efInspDate.setOnFocusChangeListener(EditText_FocusChange);

		_etCounty = (EditText) findViewById(R.id.editTextCounty);
		_etCounty.setOnFocusChangeListener(EditText_FocusChange);

		_etOtherType = (EditText) findViewById(R.id.Editother);
		_etOtherType.setOnFocusChangeListener(EditText_FocusChange);

		_efOtherExt = (EditText) findViewById(R.id.EditTextOtPhExt);
		_efOtherExt.setOnFocusChangeListener(EditText_FocusChange);

		_efHmExt = (EditText) findViewById(R.id.EditTextHmPhExt);
		_efHmExt.setOnFocusChangeListener(EditText_FocusChange);

		_tenantCountry = (Spinner) findViewById(R.id.tenantCountry);

		_spnFranchiseList = (Spinner) findViewById(R.id.SpinnerFranList);

		_spnInsCompList = (Spinner) findViewById(R.id.SpinnerInsCompany);
		// The tag holds a SpinnerType name; getSpinnerType reads it back to decide which data
		// setAdapterValue returns, so it must be set before any setAdapterValue call on this
		// spinner.
		_spnInsCompList.setTag(SpinnerType.SPININS.toString());

		_spnPropAssociateList = (Spinner) findViewById(R.id.SpinnerPropAssociate);
		_spnPropAssociateList.setTag(SpinnerType.PROPASSOCIATE.toString());

		_spnLossCause = (Spinner) findViewById(R.id.SpinnerLauseCause);
		_spnLossCause.setTag(SpinnerType.SPINCAUSE.toString());
		// Loss causes come from the losscausevalues string array resource, chosen through the
		// SPINCAUSE tag set just above.
		ArrayAdapter causeAdapter = new ArrayAdapter(this, R.layout.spinner_text, setAdapterValue(_spnLossCause));
		causeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
		_spnLossCause.setAdapter(causeAdapter);
		_etRefDtl = (EditText) findViewById(R.id.EditTextR);
		_etRefDtl.setOnFocusChangeListener(EditText_FocusChange);

		_spnClaimType = (Spinner) findViewById(R.id.SpinnerClaimType);

		_spnAssignmentType = (Spinner) findViewById(R.id.SpinnerAssignType);

		_spnTpa = (Spinner) findViewById(R.id.SpinnerTpa);

		_spnLossSrc = (Spinner) findViewById(R.id.SpinnerLossSrc);

		_spnJobType = (Spinner) findViewById(R.id.SpinnerJobType);

		// One handler instance receives clicks from save, cancel and the lower back button.
		CreateLossActivityHandler createLossActivityHandler = new CreateLossActivityHandler(this);
		this._btnSave = (Button) findViewById(R.id.ButtonLossSave);

		_btnSave.setOnClickListener(createLossActivityHandler);

		this._btnCancel = (Button) findViewById(R.id.ButtonLossCancel);
		_btnCancel.setOnClickListener(createLossActivityHandler);

		this._btnBack = (Button) findViewById(R.id.btnBack);
		_btnBack.setOnClickListener(createLossActivityHandler);

		_etCellPhone = (EditText) findViewById(R.id.EditTextMobile);
		_etCellPhone.setOnFocusChangeListener(EditText_FocusChange);

		buttonClrLossDt = (Button) findViewById(R.id.buttonClrLossDt);
		buttonClrCntDt = (Button) findViewById(R.id.buttonClrCntDt);
		buttonClrInspDt = (Button) findViewById(R.id.buttonClrInspDt);
		buttonClrFstOnStDt = (Button) findViewById(R.id.buttonClrFstOnStDt);
		// All four clear buttons share one handler, which matches the clicked view against each
		// button field.
		addDateFieldClearHandler(buttonClrLossDt, buttonClrCntDt, buttonClrInspDt, buttonClrFstOnStDt);

		_spnRefType = (Spinner) findViewById(R.id.SpinnerRef);

		// Without a supervisor franchise list the screen closes before any spinner is filled,
		// since populateFranListSpinner and the franchise lookups read that list.
		if(null ==SupervisorInfo.supervisor_fran_list) {
			finish();
			return;
		}

		// _spnFranchiseList is disabled later in edit mode, so a saved loss keeps its franchise.
		populateFranListSpinner();

		// retrieve the loss guid from calling activity
		try {
			// When the intent has no extras the exception is printed and _lossGuid stays null,
			// which selects add mode below.
			this._lossGuid = getIntent().getExtras().getString("lossGuid");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// All lookup spinners are filled here, before setExistingValues, because the set* helpers
		// find a saved value by scanning adapter items.
		populateInsuranceCompanyList();
		populatePropertyAssociateList();
		populateClaimTypeSpinner();
		populateAssignmentTypeSpinner();
		populateTPASpinner();
		populateLossSourceSpinner();
		populateJobTypeSpinner();
		populateRefTypeSpinner();

		// Countries must be bound first: initializeTenantControls reads _tenantCountry's
		// selection, and initializeStatesList reads _ownerCountry and, in edit mode, writes hints
		// on _tenantZipCode bound by initializeTenantControls.
		initializeCountriesList();
		initializeTenantControls();
		initializeStatesList();
		// Country listeners are attached only after the initial state lists exist.
		editcountryandstate();

		// An empty or null guid means a new loss: the franchise can still be chosen and the loss
		// date defaults to the current time.
		if (StringUtil.isEmpty(this._lossGuid)) {
			this._addMode = true;
			_spnFranchiseList.setEnabled(true);
			setLossDateValue();
		} else {
			_spnFranchiseList.setEnabled(false);
			this._addMode = false;
			setExistingValues();
		}

		// Date fields open a DateTimeDialog on touch instead of taking typed input.
		_efApptDate.setOnTouchListener(EditText_Touch);
		_efCntDt.setOnTouchListener(EditText_Touch);
		_efLossDt.setOnTouchListener(EditText_Touch);
		_efInspDate.setOnTouchListener(EditText_Touch);
		_efFstOnStDt.setOnTouchListener(EditText_Touch);

		Utils.closeKeyBoard(CreateLossActivity.this, _efClaimNum);

		// Shows the free-text "other" row only while the selected loss source reads "OTHER" in any
		// letter case, and hides it for every other entry.
		_spnLossSrc.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View v, int arg2, long l) {
				String selItem = _spnLossSrc.getSelectedItem().toString();
				if ("OTHER".equalsIgnoreCase(selItem)) {
					_trOtherType.setVisibility(View.VISIBLE);
				} else {
					_trOtherType.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// _copyOwnerInfoToggle is read by initializeStatesListonlocal2, which the tenant-country
		// listener calls.
		initializeOwnerInfoCopyToggle();

		// Runs last, after every phone field is bound, so the stored backgrounds are the layout
		// defaults and not an error state.
		identifyOriginalPhoneNumbersStyle();
	}

	/**
	 * In add mode every owner or tenant country selection, including the first one the spinner
	 * reports after getting its adapter, rebuilds the matching state list. In edit mode a rebuild
	 * waits until the user has touched a country spinner, so the saved state chosen by
	 * setExistingValues is not reset.
	 */
	private void editcountryandstate() {
		_ownerCountry.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (_addMode){
					initializeStatesListonlocal(_ownerCountry.getSelectedItemPosition());
				}
				else if (_activemode)
				{
					initializeStatesListonlocal(_ownerCountry.getSelectedItemPosition());
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});

		_tenantCountry.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (_addMode){
					initializeStatesListonlocal2(_tenantCountry.getSelectedItemPosition());
				}
				else if (_activemode)
				{
					initializeStatesListonlocal2(_tenantCountry.getSelectedItemPosition());
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});

		// Returns false so the touch still opens the spinner; the flag only marks user
		// interaction.
		_ownerCountry.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				_activemode = true;
				return false;
			}

		});

		_tenantCountry.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				_activemode = true;
				return false;
			}

		});
	}

	/**
	 * Builds the owner and tenant state spinners, each as "Select" followed by "Name(CODE)"
	 * entries. In add mode only the owner list is filled, from the selected country, and the
	 * tenant list holds just "Select". In edit mode the loss is reloaded by the LOSS_ID_KEY value:
	 * a country of CANADA (any case) gives the CA list, and any other or empty country gives the
	 * US list. The tenant list follows the first tenant contact's address country in the same way,
	 * and each zip hint is set to match.
	 */
	private void initializeStatesList(){
		ArrayList<States> popList = new ArrayList<States>();
		ArrayList<States> popList2 = new ArrayList<States>();
		if(StringUtil.isEmpty(_lossGuid)){
			_addMode = true;

		}
		if(_addMode){
			// Position is -1 while the country spinner has no items, and then the owner list gets
			// only "Select".
			if(_ownerCountry.getSelectedItemPosition() >= 0){
				if(_ownerCountry.getSelectedItem().toString().equalsIgnoreCase("CANADA")){
					popList = GenericDAO.getStates("CA");
				} else {
					popList = GenericDAO.getStates("US");
				}
			}
		}else{
			loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
			String country = loss.get_address_country_nm();
			if (!StringUtil.isEmpty(country)){
				if (country.equalsIgnoreCase("CANADA")){
					popList = GenericDAO.getStates("CA");
					_efZip.setHint("Postal code");
				}
				else {
					popList = GenericDAO.getStates("US");
					_efZip.setHint("Zip code");
				}
			}else{
				popList = GenericDAO.getStates("US");
				_efZip.setHint("Zip code");
			}


			//----------- Tenant Details ----------- //
			String addrId = null;
			ArrayList<Contact> contactList = GenericDAO.getContacts(loss.get_guid_tx(), ContactType.Tenant);
			if (contactList != null && contactList.size() > 0) {
				Contact contact = contactList.get(0);

				String uniqueID = contact.get_guid_tx();
				// Only the first address of the tenant contact is used; with no address the
				// country is treated as empty and the US list applies.
				Address addr = GenericDAO.getAddress(uniqueID).size() > 0 ? GenericDAO.getAddress(uniqueID).get(0) : null;
				if (addr != null) {
					// addrId receives the tenant address's country name, not an id.
					addrId = addr.get_address_country_nm();
				} else
					addrId = "";
			}

			if (!StringUtil.isEmpty(addrId)){
				if(addrId.equalsIgnoreCase("CANADA")){

					popList2 = GenericDAO.getStates("CA");
					_tenantZipCode.setHint("Postal code");

				}else{

					popList2 = GenericDAO.getStates("US");
					_tenantZipCode.setHint("Zip code");
				}
			} else {
				popList2 = GenericDAO.getStates("US");
				_tenantZipCode.setHint("Zip code");
			}

		}
		// Example: a CA list holding Ontario and Quebec gives {"Select", "Ontario(ON)",
		// "Quebec(QC)"}. displaySavedState later reads the code between the parentheses, and
		// getOwnerState returns "" while position 0 is selected.
		String[] stateArr = new String[popList.size() + 1];
		stateArr[0] = "Select";
		int i = 1;
		for (States st : popList) {
			stateArr[i] = st.getStateName()+"("+st.getStateCode()+")";
			i++;
		}

		this._spnStateList = (Spinner) findViewById(R.id.SpinnerStateList);
		_spnStateList.setTag(SpinnerType.SPINSTATE.toString());
		ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_text, stateArr);
		this._spnStateList.setAdapter(adapter);
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);


		String[] stateArr2 = new String[popList2.size() + 1];
		stateArr2[0] = "Select";
		int j = 1;
		for (States st : popList2) {
			stateArr2[j] = st.getStateName()+"("+st.getStateCode()+")";
			j++;
		}

		this._tenantState = (Spinner) findViewById(R.id.tenantState);
		ArrayAdapter adapter1 = new ArrayAdapter(this, R.layout.spinner_text, stateArr2);
		this._tenantState.setAdapter(adapter1);
		adapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown);

	}

	/**
	 * Rebuilds the owner state spinner after a country change. Spinner position 1 loads the CA
	 * states and the "Postal Code" hint; every other position loads the US states and the "ZIP
	 * Code" hint. Replacing the adapter also drops any earlier state selection.
	 */
	private void initializeStatesListonlocal(int countryPosition){
		ArrayList<States> popList2 = new ArrayList<>();
		int i;
		if (countryPosition == 1){
			popList2 = GenericDAO.getStates("CA");
			_efZip.setHint("Postal Code");
		}else{
			popList2 = GenericDAO.getStates("US");
			_efZip.setHint("ZIP Code");
		}

		String[] stateArr2 = new String[popList2.size() + 1];
		stateArr2[0] = "Select";
		i = 1;
		for (States st : popList2) {
			stateArr2[i] = st.getStateName()+"("+st.getStateCode()+")";
			i++;

			this._spnStateList = (Spinner) findViewById(R.id.SpinnerStateList);
			_spnStateList.setTag(SpinnerType.SPINSTATE.toString());
			ArrayAdapter adapter2 = new ArrayAdapter(this, R.layout.spinner_text,stateArr2);
			this._spnStateList.setAdapter(adapter2);
			adapter2.setDropDownViewResource(R.layout.simple_spinner_dropdown);

		}

	}

	/**
	 * Tenant counterpart of initializeStatesListonlocal, using the same rule that position 1 means
	 * CA. While the copy-owner toggle is on, it also mirrors the owner state position into the
	 * tenant spinner and sets the tenant zip hint to match.
	 */
	private void initializeStatesListonlocal2(int countryPosition){
		ArrayList<States> popList2 = new ArrayList<>();
		int j;
		if (countryPosition == 1){
			popList2 = GenericDAO.getStates("CA");
			_tenantZipCode.setHint("Postal Code");
		}else{
			popList2 = GenericDAO.getStates("US");
			_tenantZipCode.setHint("ZIP Code");
		}

		String[] stateArr2 = new String[popList2.size() + 1];
		stateArr2[0] = "Select";
		j = 1;
		for (States st : popList2) {
			stateArr2[j] = st.getStateName() + "(" + st.getStateCode() + ")";
			j++;

			this._tenantState = (Spinner) findViewById(R.id.tenantState);
			ArrayAdapter adapter2 = new ArrayAdapter(this, R.layout.spinner_text, stateArr2);
			this._tenantState.setAdapter(adapter2);
			adapter2.setDropDownViewResource(R.layout.simple_spinner_dropdown);

			if (_copyOwnerInfoToggle.isChecked() == true) {
				int stateposition = _spnStateList.getSelectedItemPosition();
				_tenantState.setSelection(stateposition);
				_tenantZipCode.setHint(countryPosition == 1 ? "Postal Code" : "ZIP Code");
			}
		}

	}

	/**
	 * Checks text against the Canadian postal code letter and digit pattern, with an optional
	 * space in the middle. Because find() is used rather than matches(), a match anywhere in the
	 * text returns true; for example "K1A 0B1" and "K1A0B1" both pass.
	 */
	public static boolean postalCodeValidation(String postalCode){
		Pattern pattern = Pattern.compile("[ABCEGHJKLMNPRSTVXY][0-9][ABCEGHJKLMNPRSTVWXYZ] ?[0-9][ABCEGHJKLMNPRSTVWXYZ][0-9]");
		Matcher matcher = pattern.matcher(postalCode);
		return matcher.find();
	}

	/**
	 * Both country spinners share one adapter of country names with no "Select" entry, so position
	 * 0 is the first country that GenericDAO.getCountries returns. eraseTenantInfo and
	 * copyOwnerInfoToTenant rely on this position numbering.
	 */
	private void initializeCountriesList(){
		ArrayList<Country> popList = GenericDAO.getCountries();
		String[] countryArr = new String[popList.size()];
		int i = 0;
		for (Country st : popList) {
			countryArr[i] = st.getCountryName();
			i++;

			this._ownerCountry = (Spinner) findViewById(R.id.ownerCountry);
			ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_text, countryArr);
			this._ownerCountry.setAdapter(adapter);
			this._tenantCountry.setAdapter(adapter);
			adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);

		}
	}

	private void initializeTenantControls() {

		_tenantFirstName = (EditText) findViewById(R.id.tenantFirstName);
		_tenantFirstName.setOnFocusChangeListener(EditText_FocusChange);

		_tenantMiddleName = (EditText) findViewById(R.id.tenantMiddleName);
		_tenantMiddleName.setOnFocusChangeListener(EditText_FocusChange);

		_tenantLastName = (EditText) findViewById(R.id.tenantLastName);
		_tenantLastName.setOnFocusChangeListener(EditText_FocusChange);

		_tenantAddress = (EditText) findViewById(R.id.tenantAddress);
		_tenantAddress.setOnFocusChangeListener(EditText_FocusChange);

		_tenantCity = (EditText) findViewById(R.id.tenantCity);
		_tenantCity.setOnFocusChangeListener(EditText_FocusChange);

		_tenantZipCode = (EditText) findViewById(R.id.tenantZip);
		_tenantZipCode.setOnFocusChangeListener(EditText_FocusChange);

		// Sets the tenant zip hint from whatever country the tenant spinner shows at this point;
		// -1 means it has no items and no hint is set.
		if(_tenantCountry.getSelectedItemPosition() >= 0){
			if(_tenantCountry.getSelectedItem().toString().equalsIgnoreCase("CANADA")){
				_tenantZipCode.setHint("PostalCode");
			} else {
				_tenantZipCode.setHint("ZIP Code");
		}

		}

		_tenantCounty = (EditText) findViewById(R.id.tenantCounty);
		_tenantCounty.setOnFocusChangeListener(EditText_FocusChange);

		_tenantHomePhone = (EditText) findViewById(R.id.tenantHomePhone);
		_tenantHomePhone.setOnFocusChangeListener(EditText_FocusChange);

		_tenantHomePhoneExt = (EditText) findViewById(R.id.tenantHomePhoneExt);
		_tenantHomePhoneExt.setOnFocusChangeListener(EditText_FocusChange);

		_tenantOtherPhone = (EditText) findViewById(R.id.tenantOtherPhone);
		_tenantOtherPhone.setOnFocusChangeListener(EditText_FocusChange);

		_tenantOtherPhoneExt = (EditText) findViewById(R.id.tenantOtherPhoneExt);
		_tenantOtherPhoneExt.setOnFocusChangeListener(EditText_FocusChange);

		_tenantWorkPhone = (EditText) findViewById(R.id.tenantWorkPhone);
		_tenantWorkPhone.setOnFocusChangeListener(EditText_FocusChange);

		_tenantWorkPhoneExt = (EditText) findViewById(R.id.tenantWorkPhoneExt);
		_tenantWorkPhoneExt.setOnFocusChangeListener(EditText_FocusChange);

		_tenantEmailAddress = (EditText) findViewById(R.id.tenantEmail);
		_tenantEmailAddress.setOnFocusChangeListener(EditText_FocusChange);
	}

	/**
	 * Gives every date clear button the same DateFieldClearHandler instance.
	 */
	private void addDateFieldClearHandler(Button... buttons) {
		DateFieldClearHandler clrHandler = new DateFieldClearHandler();

		for (Button button : buttons) {
			button.setOnClickListener(clrHandler);
		}

	}

	/**
	 * Text boxes are skipped so tapping them still brings up the keyboard. Each listener returns
	 * false, so the view still handles the touch normally after the keyboard is hidden.
	 */
	public void setupUI(View view) {

		// Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText)) {

			view.setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					Utils.hideSoftKeyboard(CreateLossActivity.this);
					return false;
				}

			});
		}

		// If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {

			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

				View innerView = ((ViewGroup) view).getChildAt(i);

				setupUI(innerView);
			}
		}
	}

	/**
	 * Each expander image's tag records its state: "add" means collapsed, so a click shows the
	 * section and switches the tag and icon to "delete", and a second click reverses this. The tag
	 * must already be set in the layout because toString is called on it.
	 */
	private OnClickListener Image_OnClick = new OnClickListener() {

		public void onClick(View v) {
			if (_imgDateInfo == v) {

				if (_imgDateInfo.getTag().toString().equalsIgnoreCase("add"))
					setVisibility(_lnOwnerDtInfo, LinearLayout.VISIBLE, _imgDateInfo, "delete", R.drawable.deleteinfo);
				else
					setVisibility(_lnOwnerDtInfo, LinearLayout.GONE, _imgDateInfo, "add", R.drawable.addinfo);

			} else {

				if (_imgComInfo.getTag().toString().equalsIgnoreCase("add"))
					setVisibility(_lnOwnerComInfo, LinearLayout.VISIBLE, _imgComInfo, "delete", R.drawable.deleteinfo);
				else
					setVisibility(_lnOwnerComInfo, LinearLayout.GONE, _imgComInfo, "add", R.drawable.addinfo);

			}

		}
	};

	/**
	 * Loads the TPA affiliates once and then returns the cached list.
	 */
	public ArrayList<Affiliates> tpaList() {
		if (this.alTpaList == null)
			this.alTpaList = GenericDAO.getTpaList();

		return this.alTpaList;
	}

	/**
	 * Builds the TPA names behind a leading "--Select--", so affiliate index i corresponds to
	 * spinner position i + 1 as setLossTpaType expects.
	 */
	private void populateTPASpinner() {
		String[] tpaArr = null;
		ArrayList<Affiliates> list = tpaList();
		if (list != null) {
			tpaArr = new String[list.size() + 1];
			tpaArr[0] = "--Select--";
			int i = 1;
			for (Affiliates af : list) {
				tpaArr[i] = af.getName();
				i++;
			}
		} else {
			// With no TPA list at all, the whole TPA row is hidden.
			TableRow trTpa = (TableRow) findViewById(R.id.TableRow028);
			trTpa.setVisibility(View.GONE);

		}

	}

	/**
	 * Builds the loss-source spinner from the description text of each source, behind a leading
	 * "Select". With no sources the spinner keeps whatever adapter it had.
	 */
	private void populateLossSourceSpinner() {
		String[] refts = null;

		this._alLossSrc = GenericDAO.getLossSources();
		if (this._alLossSrc != null && this._alLossSrc.size() > 0) {
			refts = new String[this._alLossSrc.size() + 1];
			refts[0] = "Select";
			refts[1] = "Others...";

			int i = 1;
			for (LossSource st : this._alLossSrc) {
				refts[i] = st.get_sourceDsTx();
				i++;
			}
		}

		if (refts != null && refts.length > 0) {
			ArrayAdapter refTypeAdapter = new ArrayAdapter(this, R.layout.spinner_text, refts);
			this._spnLossSrc.setAdapter(refTypeAdapter);
			refTypeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
		}
	}

	/**
	 * getJobTypeList gives "Select" first, so position 0 is no job type.
	 */
	private void populateJobTypeSpinner() {

		// GenericDAO.getJobTypeList already starts with "Select" (see the note above), so the
		// items are copied as they are; an empty list leaves the spinner without an adapter.
		ArrayList<String> popLst = GenericDAO.getJobTypeList();
		int size = popLst.size();
		String[] jobArr = new String[size];

		int i = 0;
		for (String st : popLst) {
			jobArr[i] = st;
			i++;
		}

		if (size > 0) {
			ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_text, jobArr);
			this._spnJobType.setAdapter(adapter);
			adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
		}
	}

	/**
	 * getReferalSourceTypeList returns null when there are no referral sources, and the spinner is
	 * then left unchanged.
	 */
	private void populateRefTypeSpinner() {
		String[] refts = getReferalSourceTypeList();

		if (refts != null && refts.length > 0) {

			ArrayAdapter refTypeAdapter = new ArrayAdapter(this, R.layout.spinner_text, refts);
			this._spnRefType.setAdapter(refTypeAdapter);
			refTypeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
		}
	}

	/**
	 * Any failure while loading the insurance companies is printed and leaves the spinner without
	 * an adapter.
	 */
	private void populateInsuranceCompanyList() {
		try {
			ArrayAdapter insAdapter = new ArrayAdapter(this, R.layout.spinner_text, setAdapterValue(this._spnInsCompList));
			insAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
			this._spnInsCompList.setAdapter(insAdapter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void populatePropertyAssociateList() {
		try {
			ArrayAdapter propAsocAdapter = new ArrayAdapter(this, R.layout.spinner_text, setAdapterValue(this._spnPropAssociateList));
			propAsocAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
			this._spnPropAssociateList.setAdapter(propAsocAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows claim type codes behind "Select". With no claim types the spinner holds "Select"
	 * alone, and setClaimType then finds nothing to match.
	 */
	private void populateClaimTypeSpinner() {
		this._alClaimTypes = GenericDAO.getAssignmentTypes("CLMTYP", "");
		String[] types = null;

		if (this._alClaimTypes != null && this._alClaimTypes.size() > 0) {
			types = new String[this._alClaimTypes.size() + 1];
			types[0] = "Select";
			int i = 1;
			for (AssignmentTypes asg : this._alClaimTypes) {
				types[i] = asg.get_typeCdTx();
				i++;
			}
		} else
			types = new String[] { "Select" };
		if (types.length > 0) {
			ArrayAdapter causeAdapter = new ArrayAdapter(this, R.layout.spinner_text, types);
			causeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
			this._spnClaimType.setAdapter(causeAdapter);
		} else {

			this._spnClaimType.setAdapter(null);
		}
	}

	/**
	 * The spinner shows each type's description, or its code when the description is empty, but
	 * setAssignType restores by code through the list index, so the displayed text does not affect
	 * restoring.
	 */
	private void populateAssignmentTypeSpinner() {
		this._alAssignmentTypes = GenericDAO.getAssignmentTypes("ASIGNTYP", "");
		String[] types = null;

		if (this._alAssignmentTypes != null && this._alAssignmentTypes.size() > 0) {
			types = new String[this._alAssignmentTypes.size() + 1];
			types[0] = "Select";

			int i = 1;
			for (AssignmentTypes asg : this._alAssignmentTypes) {

				if (!StringUtil.isEmpty(asg.get_typeDesc()))
					types[i++] = asg.get_typeDesc();
				else
					types[i++] = asg.get_typeCdTx();
			}
		} else
			types = new String[] { "Select" };

		if (types.length > 0) {
			ArrayAdapter causeAdapter = new ArrayAdapter(this, R.layout.spinner_text, types);
			causeAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
			this._spnAssignmentType.setAdapter(causeAdapter);
		} else {

			this._spnAssignmentType.setAdapter(null);
		}

	}

	/**
	 * Edit-mode loader: fills every control from the stored loss found by _lossGuid. Owner names
	 * pass through formatText to turn "%26" back into "&". Spinner values are restored by
	 * searching the adapters that onCreate has already filled. Tenant names come from the loss,
	 * while the tenant address and phones come from the first Tenant contact.
	 */
	private void setExistingValues() {

		Loss loss = GenericDAO.getLoss(this._lossGuid, "1");
		_efOwnName.setText(formatText(loss.getContactFName()));
		_efOwnLName.setText(formatText(loss.getContactLName()));
		_etOwnMname.setText(formatText(loss.getContactMName()));
		_efOwnAddr.setText(loss.getAddressTx());
		_efCity.setText(loss.get_address_city());
		_efZip.setText(loss.get_address_zip_cd());
		_efPhNum.setText(loss.getPhoneNb());
		_efHmExt.setText(loss.get_phone_ext());
		_efClaimNum.setText(loss.getLossClaimNb());
		_efEmail.setText(loss.getEmailTx());
		_efApptDate.setText(loss.get_appointmentdate());
		_etCounty.setText(loss.get_address_County());
		setLossCause(loss.get_loss_cause());
		String strInsuCompnay = StringUtil.toString(loss.get_insurancecompany());
		if (StringUtil.isEmpty(strInsuCompnay)) {
			// fall back to the insurance company contact stored for the loss
			String contactInsuranceSQL = "SELECT CONTACT_NM FROM CONTACT WHERE PARENT_ID_TX = ? AND CONTACT_TYPE = 'Insurance Company'";
			// The query binds the loss guid as a parameter; any failure is ignored and the company
			// name stays empty, so no insurance entry gets selected.
			String[] whereArgs = { loss.get_guid_tx() };
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = DBInitializer.getDbHelper().getWritableDatabase();
				cursor = db.rawQuery(contactInsuranceSQL, whereArgs);
				if (cursor.moveToNext())
					strInsuCompnay = cursor.getString(0);
			} catch (Throwable t) {
			} finally {
				if (cursor != null)
					cursor.close();
			}

		}
		// setInsCompany searches from position 1, so position 0 is never chosen by name.
		setInsCompany(strInsuCompnay);
		String propAsocName = StringUtil.toString(loss.get_propertyAssociate());
		setPropAssociate(propAsocName);
		String claimtype = StringUtil.toString(loss.get_claimtype());
		setClaimType(claimtype);
		String assigntype = StringUtil.toString(loss.get_assigntype());
		setAssignType(assigntype);
		setPhoneValues(loss.get_guid_tx());
		setInsuredContactDateValue();
		setLossDateValue();
		setStartDateValue();
		setInspectionDateValue();

		// The country is selected before the state. _activemode is still false, so the listener
		// does not rebuild the state list that initializeStatesList built for this country.
		String strCountry = loss.get_address_country_nm();
		if (!StringUtil.isEmpty(strCountry))
		{
			displaySavedCountry(_ownerCountry, strCountry);
		}

		//Displays the state associated with the Loss
		String strState = loss.get_address_state_nm();
		// The loss stores the state code, which displaySavedState matches against the code inside
		// each "Name(CODE)" entry.
		if (!StringUtil.isEmpty(strState)) {
			GenericDAO.getStateName("", strState);
			if ("CANADA".equalsIgnoreCase(strCountry)){
				displaySavedState(_spnStateList, strState);
			}else
				displaySavedState(_spnStateList, strState);
		}

		// setFranchiseType calls equalsIgnoreCase on this value, so it must not be null.
		String franchiseId = loss.get_franid();

		setFranchiseType(franchiseId);
		if (!StringUtil.isEmpty(loss.get_lossSrc())) {
			try {
				setLossSourceType(loss.get_lossSrc());
			} catch (Throwable td) {
				td.printStackTrace();
			}
		}

		if (!StringUtil.isEmpty(loss.getRefSourceDtl())) {
			this._etRefDtl.setText(StringUtil.toString(loss.getRefSourceDtl()));
		}

		if (!StringUtil.isEmpty(loss.getRefSourceType())) {
			try {
				setRefSrcType(loss.getRefSourceType());
			} catch (Exception ex) {
			}
		}

		if (!StringUtil.isEmpty(loss.get_jobType())) {
			setLossJobType(loss.get_jobType());
		}

		if (!StringUtil.isEmpty(loss.get_tpa())) {
			try {
				setLossTpaType(loss.get_tpa());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// No tenant contact means the tenant address and phone fields stay as they are.
		displayTenantInfo(loss);

		ArrayList<Contact> contactList = GenericDAO.getContacts(loss.get_guid_tx(), ContactType.Tenant);
		if (contactList.isEmpty()){
			return;
		}
		// Failures here, such as a tenant contact with no address row, are ignored, and the fields
		// filled so far stay as they are.
		try {
			String uniqueID = contactList.get(0).get_guid_tx();
			retrieveAndDisplayTenantAddressInfo(uniqueID);
			retrieveAndDisplayPhonesInfo(uniqueID);
		} catch (Throwable t) {

		}
	}

	/**
	 * Matches on the referral source code, not the displayed name. Spinner position = list index +
	 * 1 because of "Select"; for example, a match at list index 2 selects position 3. An unmatched
	 * code leaves the selection unchanged.
	 */
	private void setRefSrcType(String ref) {

		if (this._alRefSrc != null && this._alRefSrc.size() > 0) {
			int i = 1;
			for (ReferalSourceTypes r : this._alRefSrc) {
				String code = StringUtil.toString(r.getCode());
				if (code.equalsIgnoreCase(ref)) {
					this._spnRefType.setSelection(i);
					break;
				}
				i++;
			}
		}
	}

	/**
	 * Tries three ways in order. First the stored value is compared with the displayed spinner
	 * text. Then it is compared with each source code, mapped to position i + 1. If neither
	 * matches, the value goes into the "other" text box and the method runs again with "Other" to
	 * select that entry.
	 */
	private void setLossSourceType(String ref) {
		try {

			boolean isreftypeProcessed = false;

			int count = _spnLossSrc.getCount();
			for (int i = 0; i < count; i++) {
				try {
					String val = _spnLossSrc.getItemAtPosition(i).toString();

					if (val.equalsIgnoreCase(ref)) {
						_spnLossSrc.setSelection(i);
						isreftypeProcessed = true;
						break;
					}
				} catch (Throwable t) {
					t.printStackTrace();
					break;
				}
			}

			if (!isreftypeProcessed) {
				// the spinner holds a leading "Select" entry, so source i sits at position i + 1
				for (int i = 0; i < count; i++) {
					try {
						String val = this._alLossSrc.get(i).get_sourceCdTx();
						if (val.equalsIgnoreCase(ref)) {
							_spnLossSrc.setSelection(i + 1);
							isreftypeProcessed = true;
							break;
						}
					} catch (Throwable t) {
						t.printStackTrace();
						break;
					}
				}
			}

			if (!isreftypeProcessed) {
				_etOtherType.setText(ref);
				setLossSourceType("Other");
			}

		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Affiliate codes are compared with the stored TPA; list index i maps to spinner position i +
	 * 1, after the "--Select--" entry.
	 */
	private void setLossTpaType(String ref) {
		if (tpaList() == null)
			return;

		int i = 1;
		for (Affiliates r : tpaList()) {
			String code = r.getCode();
			if (code.equalsIgnoreCase(ref)) {
				this._spnTpa.setSelection(i);
				break;
			}
			i++;
		}
	}

	/**
	 * Matches the displayed job type text from position 0, since the "Select" entry comes from the
	 * lookup itself.
	 */
	private void setLossJobType(String jobtype) {
		int count = _spnJobType.getCount();
		for (int i = 0; i < count; i++) {
			if (_spnJobType.getItemAtPosition(i).toString().equalsIgnoreCase(jobtype)) {
				_spnJobType.setSelection(i);
				break;
			}
		}
	}

	/**
	 * Searches from position 0 because _franList has no "Select" entry.
	 */
	private void setFranchiseType(String fran) {
		int count = _spnFranchiseList.getCount();
		for (int i = 0; i < count; i++) {
			if (fran.equalsIgnoreCase(_spnFranchiseList.getItemAtPosition(i).toString())) {
				_spnFranchiseList.setSelection(i);
				break;
			}
		}
	}

	/**
	 * The stored dates are read by the loss id kept under LOSS_ID_KEY rather than by _lossGuid.
	 */
	private void setInsuredContactDateValue() {
		_efCntDt.setText(StringUtil.toString(GenericDAO.getInsuredContactDate(Utils.getKeyValue("LOSS_ID_KEY"))));
	}

	/**
	 * Add mode shows the current time, formatted by StringUtil.formatDateForLossDt; edit mode
	 * shows the stored loss date, or whatever StringUtil.toString gives for a missing value.
	 */
	private void setLossDateValue() {
		if (!this._addMode) {
			_efLossDt.setText(StringUtil.toString(GenericDAO.getLossDate(Utils.getKeyValue("LOSS_ID_KEY"))));
		} else {
			Calendar c = Calendar.getInstance();
			_efLossDt.setText(StringUtil.formatDateForLossDt(c.getTimeInMillis()));
		}
	}

	private void setStartDateValue() {
		_efFstOnStDt.setText(StringUtil.toString(GenericDAO.getLossStartDate(Utils.getKeyValue("LOSS_ID_KEY"))));

	}

	/**
	 * The inspection date lookup takes no loss key.
	 */
	private void setInspectionDateValue() {
		_efInspDate.setText(StringUtil.toString(GenericDAO.getInspectionDate()));

	}

	/**
	 * Cause entries come from a resource array and are compared case-insensitively from position
	 * 0.
	 */
	private void setLossCause(String cause) {
		int count = _spnLossCause.getCount();
		for (int i = 0; i < count; i++) {
			if (_spnLossCause.getItemAtPosition(i).toString().equalsIgnoreCase(cause)) {
				_spnLossCause.setSelection(i);
				break;
			}
		}
	}

	/**
	 * Position 0 is never selected by this search, so an unmatched name leaves the current
	 * selection unchanged.
	 */
	private void setInsCompany(String val) {
		int count = _spnInsCompList.getCount();
		for (int i = 1; i < count; i++) {
			if (_spnInsCompList.getItemAtPosition(i).toString().equalsIgnoreCase(val)) {
				_spnInsCompList.setSelection(i);
				break;
			}
		}
	}

	private void setPropAssociate(String val) {
		int count = _spnPropAssociateList.getCount();
		for (int i = 1; i < count; i++) {
			if (_spnPropAssociateList.getItemAtPosition(i).toString().equalsIgnoreCase(val)) {
				_spnPropAssociateList.setSelection(i);
				break;
			}
		}

	}

	private void setClaimType(String claimtype) {
		int count = _spnClaimType.getCount();
		for (int i = 1; i < count; i++) {
			if (_spnClaimType.getItemAtPosition(i).toString().equalsIgnoreCase(claimtype)) {
				_spnClaimType.setSelection(i);
				break;
			}
		}
	}

	/**
	 * Compares codes in _alAssignmentTypes, where spinner position i maps to list index i - 1. For
	 * example, a code stored at list index 1 selects position 2 whether that row shows a
	 * description or a code.
	 */
	private void setAssignType(String assigntype) {
		if (this._alAssignmentTypes == null
				|| this._alAssignmentTypes.size() == 0)
			return;

		int count = _spnAssignmentType.getCount();
		for (int i = 1; i < count; i++) {
			if (this._alAssignmentTypes.get(i - 1).get_typeCdTx().equalsIgnoreCase(assigntype)) {
				_spnAssignmentType.setSelection(i);
				break;
			}
		}

	}

	/**
	 * Skips "Select" at position 0 and pulls the code from each "Name(CODE)" entry; for
	 * "Ontario(ON)", indexOf gives 7 and 10, so substring(8, 10) yields "ON". An entry without
	 * parentheses would make substring throw.
	 */
	private void displaySavedState(Spinner spn, String strState) {
		for (int i = 1; i < spn.getCount(); i++) {
			String item = spn.getItemAtPosition(i).toString();
			int start = item.indexOf("(");
			int end = item.indexOf(")");
			String stateCode = item.substring(start + 1, end);
			if (stateCode.equalsIgnoreCase(strState)) {
				spn.setSelection(i);
				break;
			}
		}
	}

	/**
	 * Requires an exact, case-insensitive match of the whole country name; empty entries are
	 * skipped and an unmatched name leaves the selection unchanged.
	 */
	private void displaySavedCountry(Spinner spn, String strCountry) {
		for (int i = 0; i < spn.getCount(); i++) {
			String item = StringUtil.toString(spn.getItemAtPosition(i));
			if (!StringUtil.isEmpty(item))
			{
				int result = strCountry.compareToIgnoreCase(item);
				if (result == 0){
					spn.setSelection(i);
					break;

				}
			}
		}
	}

	/**
	 * Uses the phones of the first PropertyOwner contact. Work and Other fill the number and
	 * extension fields, Mobile fills only the cell field, and any other type is ignored. If a type
	 * appears twice, the later phone overwrites the earlier one. The owner home number comes from
	 * the loss itself.
	 */
	private void setPhoneValues(String lossGuid) {
		ArrayList<Contact> cntList = GenericDAO.getContacts(lossGuid, ContactType.PropertyOwner);
		if (cntList != null && cntList.size() > 0) {
			ArrayList<Phone> array = GenericDAO.getPhone(cntList
					.get(0).get_guid_tx());
			if (array != null && array.size() > 0) {
				int size = array.size();
				for (int i = 0; i < size; i++) {
					Phone phnObj = (Phone) array.get(i);

					if ("Work".equalsIgnoreCase(phnObj
							.get_phone_type())) {
						_efWorkPh.setText(StringUtil.toString(phnObj
								.get_phone_nb()));
						_efWorkPhExt.setText(StringUtil.toString(phnObj
								.get_phone_ext()));
					} else if ("Other"
							.equalsIgnoreCase(phnObj.get_phone_type())) {
						_efOtherPh.setText(StringUtil.toString(phnObj
								.get_phone_nb()));
						_efOtherExt.setText(StringUtil.toString(phnObj
								.get_phone_ext()));
					} else if ("Mobile"
							.equalsIgnoreCase(phnObj.get_phone_type())) {
						_etCellPhone.setText(StringUtil.toString(phnObj
								.get_phone_nb()));
					}
				}
			}
		}
	}

	/**
	 * Shows a border while a text box has focus and the placeholder background otherwise.
	 */
	private OnFocusChangeListener EditText_FocusChange = new OnFocusChangeListener() {

		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus == true)
				v.setBackgroundResource(R.drawable.border);
			else
				v.setBackgroundResource(R.drawable.edit_bar_placeholder);
		}
	};

	/**
	 * Only ACTION_DOWN opens the date dialog for the touched field; returning true consumes that
	 * event, and all other actions pass through.
	 */
	private OnTouchListener EditText_Touch = new OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				new DateTimeDialog(CreateLossActivity.this, (EditText) v).show();
				return true;
			}
			return false;
		}
	};

	/**
	 * indexOf(",") > 0 means a comma after the first character. "F1,F2" gives {"F1","F2"} and size
	 * 2; "F1" gives {"F1"} and leaves size unchanged. A list that begins with a comma takes the
	 * single-entry branch and is shown unsplit.
	 */
	private void populateFranListSpinner() {
		if (SupervisorInfo.supervisor_fran_list.indexOf(",") > 0) {
			String[] fList = SupervisorInfo.supervisor_fran_list.split(",");
			_franList = new String[fList.length];
			size = _franList.length;
			System.arraycopy(fList, 0, _franList, 0, _franList.length);
		} else {
			_franList = new String[1];
			_franList[0] = SupervisorInfo.supervisor_fran_list;
		}

		ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_text, _franList);
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
		this._spnFranchiseList.setAdapter(adapter);

	}

	/**
	 * The back key goes through moveBack; the method returns false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				moveBack();
				break;
			default:
				return false;
		}
		return false;
	}

	/**
	 * Goes back to ExportActivity when that was the last activity. Otherwise an edited loss goes
	 * back to the activity popped from the workflow stack, and a new loss, an empty stack or a
	 * null entry goes to LossListActivity. Popping removes the entry, so each back step consumes
	 * one level.
	 */
	public void moveBack() {
		if (CachedInfo._lastActivity instanceof ExportActivity) {
			Utils.changeActivity2(CreateLossActivity.this, ExportActivity.class);
			return;
		}
		if (!this._addMode) {
			GenericDAO.getRuleList();

			if (CachedInfo._prevWkFlowActivityStack != null) {
				if (!CachedInfo._prevWkFlowActivityStack.isEmpty()) {
					Activity _activity = CachedInfo._prevWkFlowActivityStack.pop();

					if (_activity != null)
						Utils.changeActivity2(CreateLossActivity.this, _activity.getClass());
					else
						Utils.changeActivity2(CreateLossActivity.this, LossListActivity.class);

				} else
					Utils.changeActivity2(CreateLossActivity.this, LossListActivity.class);
			} else
				Utils.changeActivity2(CreateLossActivity.this, LossListActivity.class);

		} else {
			Utils.changeActivity2(CreateLossActivity.this, LossListActivity.class);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Picks the item array for a spinner from the SpinnerType in its tag. SPINSTATE and NONE have
	 * no case of their own and fall to the statesval resource array.
	 */
	private String[] setAdapterValue(Spinner spinnerType) {
		String[] adapterValue = null;
		SpinnerType _type = getSpinnerType(spinnerType);

		switch (_type) {
			case SPINFRAN:
				adapterValue = getFranChiseList();
				break;
			case SPINASSIGN:
				adapterValue = getAssignmentList();
				break;
			case SPINCAUSE:
				adapterValue = this.getApplicationContext().getResources().getStringArray(R.array.losscausevalues);
				break;
			case SPINCLAIM:
				adapterValue = getClaimTypes();
				break;
			case SPININS:
				adapterValue = getInsCompany();
				break;
			case PROPASSOCIATE:
				adapterValue = getPropAssociateList();
				break;
			default:
				adapterValue = this.getApplicationContext().getResources().getStringArray(R.array.statesval);
				break;

		}
		return adapterValue;
	}

	/**
	 * Loads the claim types only when they are not cached yet.
	 */
	private ArrayList<AssignmentTypes> getClaimTypesArrays() {
		if (this._alClaimTypes == null)
			this._alClaimTypes = GenericDAO.getAssignmentTypes("CLMTYP", "");
		return this._alClaimTypes;
	}

	private String[] getInsCompany() {
		return GenericDAO.getInsuranceCompany();
	}

	/**
	 * Copies the property associate names as they are, with no "Select" entry added here.
	 */
	private String[] getPropAssociateList() {
		ArrayList<String> popLst = GenericDAO.getPropAssociateList();
		String[] propAsocArr = new String[popLst.size()];

		int i = 0;
		for (String st : popLst) {
			propAsocArr[i] = st;
			i++;
		}
		return propAsocArr;
	}

	private String[] getClaimTypes() {
		ArrayList<AssignmentTypes> list = getClaimTypesArrays();
		String[] types = null;

		if (list != null && list.size() > 0) {
			types = new String[list.size() + 1];
			types[0] = "Select";
			int i = 1;
			for (AssignmentTypes asg : list) {
				types[i] = asg.get_typeCdTx();
				i++;
			}
		} else
			types = new String[] { "Select" };
		return types;
	}

	/**
	 * The tag must hold the exact name of a SpinnerType constant; valueOf throws for any other
	 * string, and a null tag fails on toString.
	 */
	private SpinnerType getSpinnerType(Spinner spn) {
		SpinnerType tag_type = SpinnerType.valueOf(spn.getTag().toString());
		if (tag_type == null)
			tag_type = SpinnerType.NONE;

		return tag_type;
	}

	/**
	 * Lists assignment type codes behind "Select", unlike populateAssignmentTypeSpinner, which
	 * prefers descriptions.
	 */
	private String[] getAssignmentList() {
		ArrayList<AssignmentTypes> list = getAssignmentTypes();
		String[] types = null;
		if (list != null && list.size() > 0) {
			types = new String[list.size() + 1];
			types[0] = "Select";
			int i = 1;
			for (AssignmentTypes asg : list) {
				types[i] = asg.get_typeCdTx();
				i++;
			}
		} else
			types = new String[] { "Select" };

		return types;
	}

	private ArrayList<AssignmentTypes> getAssignmentTypes() {
		if (this._alAssignmentTypes == null)
			this._alAssignmentTypes = GenericDAO.getAssignmentTypes("ASIGNTYP", "");
		return this._alAssignmentTypes;
	}

	/**
	 * Prepends "Select" to the franchise ids: "F1,F2" gives {"Select","F1","F2"} and size 3, and a
	 * single id gives {"Select", id}. If anything throws in edit mode, the list becomes "Select"
	 * plus the franchise of the loss stored under LOSS_ID_KEY; in add mode the result is null.
	 */
	private String[] getFranChiseList() {
		String[] franListVal = null;
		try {
			if (SupervisorInfo.supervisor_fran_list != null
					&& SupervisorInfo.supervisor_fran_list.indexOf(",") > 0) {
				String[] tmpStr = SupervisorInfo.supervisor_fran_list.split(",");
		
				franListVal = new String[tmpStr.length + 1];
				size = franListVal.length;
				franListVal[0] = "Select";
				System.arraycopy(tmpStr, 0, franListVal, 1, tmpStr.length);
			} else {
				franListVal = new String[2];
				franListVal[0] = "Select";
				franListVal[1] = SupervisorInfo.supervisor_fran_list;
			}
		} catch (Throwable t) {
			if (!this._addMode) {
				franListVal = new String[] { "Select", GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1").get_franid() };
			}
			t.printStackTrace();
		}
	
		return franListVal;
	}

	/**
	 * Builds a selection dialog over the same items that setAdapterValue would give this spinner's
	 * adapter.
	 */
	SpinnerAdapterForDialog<Spinner> franchiseListPopUp(Spinner spnType) {
		_spinPop = new SpinnerAdapterForDialog<Spinner>(this, spnType, this.setAdapterValue(spnType));
		return _spinPop;
	}

	/**
	 * Shows or hides a section and records the new state in the image's tag and icon together, so
	 * Image_OnClick reads the correct state on the next click.
	 */
	protected void setVisibility(LinearLayout layout, int visibility, ImageView imgView, String strTag, int imgSource) {
		layout.setVisibility(visibility);
		imgView.setTag(strTag);
		imgView.setImageResource(imgSource);
	}

	/**
	 * The dialog cannot be closed with back or by tapping outside; only its own buttons close it.
	 */
	public void showAvailableLossList() {
		AvailableListPopup popup = new AvailableListPopup(this);
		popup.setCancelable(false);
		popup.setCanceledOnTouchOutside(false);
		popup.show();
	}

	/**
	 * Stores the referral sources in _alRefSrc in spinner order and returns null when there are
	 * none.
	 */
	private String[] getReferalSourceTypeList() {
		String[] refts = null;

		this._alRefSrc = GenericDAO.getReferalSources();
		if (this._alRefSrc != null && this._alRefSrc.size() > 0) {
			refts = new String[this._alRefSrc.size() + 1];
			refts[0] = "Select";
			int i = 1;
			for (ReferalSourceTypes st : this._alRefSrc) {
				refts[i] = st.getName();
				i++;
			}
		}
		return refts;
	}

	/**
	 * Lists the losses cached in CachedInfo._vLosses so the user can reuse one instead of creating
	 * a duplicate. At most one row is selected at a time; "find one" opens it locally or downloads
	 * it, and "create one" saves the new loss through the handler.
	 */
	private class AvailableListPopup extends Dialog {

		private Button _btnFindOne, _btnCreateOne;
		ArrayList<Loss> tempLossList;
		CheckedMultiRowListAdapter chkListAdapter;
		ListMultiRowSelector[] _listSelector;
		private ListView chkListView;
		private TextView tvTitle;
		/**
		 * -1 means no row is selected; both indexes change together in the item click listener.
		 */
		private int _checkedItemIndex = -1, mSelectedIndex = -1;

		public AvailableListPopup(Activity a) {
			super(a);
		}

		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.availablelossdlg);
			initializepopup();

		}

		private void initializepopup() {
			this._btnFindOne = (Button) findViewById(R.id.btnFOne);
			this._btnCreateOne = (Button) findViewById(R.id.btnUOne);
			tvTitle = (TextView) findViewById(R.id.txtTitle);
			chkListView = (ListView) findViewById(R.id.listDocsList);

			setListAdapterValue();
			_btnFindOne.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Without a selection only a message is shown. With one, both buttons are
					// disabled before the local check, so a second tap cannot start another
					// download.
					if (getSelectedLossIndex() != -1) {
						_btnFindOne.setEnabled(false);
						_btnCreateOne.setEnabled(false);
						if (!existsInDevice(getSelectedLossIndex())) {
							downloadLoss(getSelectedLossIndex());
						} else {
							dismiss();
							moveBack();
						}
					} else {
						Utils.showMessage1(CreateLossActivity.this, "Please select the loss from the ablove list.");
					}

				}
			});

			_btnCreateOne.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					_btnFindOne.setEnabled(false);
					_btnCreateOne.setEnabled(false);
					dismiss();
					if (ca == null)
						ca = new CreateLossActivityHandler(CreateLossActivity.this);
					dismiss();
					// The loss is saved before changeScreen moves on.
					ca.saveLoss();
					ca.changeScreen();
				}
			});

			((Button) findViewById(R.id.buttonCancel)).setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Cancel turns the activity's save button back on, so the user can try saving
					// again.
					_btnSave.setEnabled(true);
					dismiss();

				}
			});

		}

		/**
		 * Builds the query arguments in placeholder order: the loss id, each franchise id with
		 * quotes and surrounding spaces removed, then the primary account code. For example, "'A',
		 * 'B'" with id "7" and account "X" gives {"7","A","B","X"}.
		 */
		private String[] convertCsvToArray(String orgList, String lossId, String priAcctCode) {
			String[] origArray = orgList.replace("'", "").split("\\s*,\\s*");
			List<String> tmpList = Arrays.asList(origArray);

			int tmpListSize = tmpList.size();
			String[] intermediateArray = new String[tmpListSize + 2];
			intermediateArray[0] = lossId;
			for (int i = 0; i < tmpListSize; i++)
				intermediateArray[i + 1] = tmpList.get(i);
			intermediateArray[tmpListSize + 1] = priAcctCode;
			return intermediateArray;
		}

		/**
		 * Returns len question marks separated by commas; len 3 gives "?,?,?", and the capacity
		 * len * 2 - 1 is exactly that length.
		 */
		String makePlaceholders(int len) {
			if (len < 1) {
				// It will lead to an invalid query anyway ..
				throw new RuntimeException("No placeholders");
			} else {
				// With zero placeholders, IN() would not be valid SQL, so the method throws
				// instead.
				StringBuilder sb = new StringBuilder(len * 2 - 1);
				sb.append("?");
				for (int i = 1; i < len; i++) {
					sb.append(",?");
				}
				return sb.toString();
			}
		}

		/**
		 * Reports whether an active local row exists for the selected loss id in any of the
		 * supervisor's franchises under the primary account; a null ACTIVE counts as active. A
		 * query failure returns false, which leads to a download.
		 */
		private boolean existsInDevice(int position) {
			String lossId = getLossIdNb(position);
			// The single supervisor franchise is used only when the franchise list is empty.
			String uniqueFranIds = SupervisorInfo.supervisor_franchise;
			String fids = SupervisorInfo.supervisor_fran_list;
			if (StringUtil.isEmpty(fids))
				uniqueFranIds = "'" + uniqueFranIds + "'";
			else if (fids.contains(",") == false) {
				uniqueFranIds = "'" + fids + "'";
			} else {
				// "A,B" becomes "'A','B'" after the trailing comma is trimmed; convertCsvToArray
				// removes these quotes again when it builds the bind arguments.
				StringBuilder sb = new StringBuilder();
				StringTokenizer tok = new StringTokenizer(fids, ",");
				while (tok.hasMoreElements()) {
					sb.append("'" + tok.nextToken() + "',");
				}
				String tmpVal = sb.toString();
				uniqueFranIds = tmpVal.substring(0, tmpVal.length() - 1);
			}

			// colArr.length - 2 is the franchise count, leaving out the loss id at the front and
			// the account code at the end, so the placeholder count matches the IN list.
			String[] colArr = convertCsvToArray(uniqueFranIds, lossId, SupervisorInfo.supervisor_pri_acct_cd);
			String lossExistQuery = "SELECT LOSS_DT, LOSS_CLAIM_NB, LOSS_NM, CONTACT_NM, ADDRESS_TX TEXT, " + "ADDRESS_CITY, "
					+ "INSURANCE_NM, LOSS_ID_NB FROM LOSS WHERE loss_id_nb = ? AND FRANID IN("
					+ makePlaceholders(colArr.length - 2)
					+ ") AND PRI_ACCT_CD = ? AND IFNULL(ACTIVE , '1') = '1'";

			Cursor cursor = null;
			try {
				cursor = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(lossExistQuery, colArr);
				// Any matching row counts as existing; the cursor is closed in the finally block
				// on every path.
				return cursor.moveToNext();
			} catch (Exception ex) {
			} finally {
				GenericDAO.closeCursor(cursor);
			}
			return false;
		}

		/**
		 * Reuses the shared handler, creating it if needed, so the download handler works with the
		 * same save handler as "create one".
		 */
		private void downloadLoss(int position) {
			if (ca == null)
				ca = new CreateLossActivityHandler(CreateLossActivity.this);

			String lossId = getLossIdNb(position);
			LossDownloadHandler lossDownloadHandler = new LossDownloadHandler(CreateLossActivity.this, lossId, ca);
			lossDownloadHandler.downloadLoss();
		}

		/**
		 * The position indexes tempLossList, which has the same order as the rows shown in the
		 * list.
		 */
		private String getLossIdNb(int position) {
			Loss loss = tempLossList.get(position);
			return loss.get_loss_id_nb();

		}

		/**
		 * Copies the cached losses and wraps each one as an unselected row. getListAdapterValue
		 * always returns an array, so an empty cache shows the "no losses" text and no adapter is
		 * set.
		 */
		private void setListAdapterValue() {
			tempLossList = new ArrayList<Loss>();
			for (Loss loss : CachedInfo._vLosses) {
				tempLossList.add(loss);
			}
			_listSelector = getListAdapterValue(tempLossList);

			if (_listSelector == null || _listSelector.length == 0)
				((TextView) findViewById(R.id.txtTitle)).setText("No Losses are found that matches your criteria. Press Create New One to create new loss");
			else {
				tvTitle.setText("We have found the following loss  which is similar to the one you are just about to create");
				this.chkListAdapter = new CheckedMultiRowListAdapter(CreateLossActivity.this, _listSelector);

				chkListView.setAdapter(this.chkListAdapter);

			}

			// Each click clears every row flag and then selects the clicked row, unless it was
			// already selected, in which case nothing stays selected. For example, clicking row 2
			// twice leaves the index at -1.
			chkListView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> av, View view, int position, long l) {
					int len = _listSelector.length;
					for (int i = 0; i < len; i++) {
						_listSelector[i].mItemSelected = false;
					}
					chkListAdapter.notifyDataSetChanged();
					if (_checkedItemIndex != position) {
						_listSelector[position].mItemSelected = true;
						setSelectedLossIndex(position);
						_checkedItemIndex = position;
					} else {
						_listSelector[position].mItemSelected = false;
						setSelectedLossIndex(-1);
						_checkedItemIndex = -1;
					}
					chkListAdapter.notifyDataSetChanged();
				}
			});
		}

		private void setSelectedLossIndex(int position) {
			mSelectedIndex = position;
		}

		private int getSelectedLossIndex() {
			return mSelectedIndex;
		}

		private ListMultiRowSelector[] getListAdapterValue(ArrayList<Loss> afcArray) {
			ListMultiRowSelector[] array = new ListMultiRowSelector[afcArray.size()];
			int i = 0;
			for (Loss afc : afcArray) {

				array[i] = new ListMultiRowSelector(afc, false);
				i++;
			}
			return array;
		}
	}
	/**
	 * Checking the switch copies the owner details into the tenant fields, and unchecking it
	 * clears every tenant field.
	 */
	private void initializeOwnerInfoCopyToggle() {
		_copyOwnerInfoToggle = (Switch) findViewById(R.id.copyOwnerInfoToggle);
		_copyOwnerInfoToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
					copyOwnerInfoToTenant();
				else
					eraseTenantInfo();

			}
		});
	}

	/**
	 * Copies each owner text field to its tenant counterpart, then the country position. The
	 * tenant state list is rebuilt before the owner state position is applied, because rebuilding
	 * replaces the adapter and loses the earlier selection. Country position 0 gets the "Zip code"
	 * hint and any other position gets "Postal code".
	 */
	private void copyOwnerInfoToTenant() {
		copyValue(_efOwnName, _tenantFirstName);
		copyValue(_etOwnMname, _tenantMiddleName);
		copyValue(_efOwnLName, _tenantLastName);
		copyValue(_efOwnAddr, _tenantAddress);
		copyValue(_efCity, _tenantCity);
		copyValue(_etCounty, _tenantCounty);
		copyValue(_efZip, _tenantZipCode);
		copyValue(_efPhNum, _tenantHomePhone);
		copyValue(_efHmExt, _tenantHomePhoneExt);
		copyValue(_efWorkPh,_tenantWorkPhone);
		copyValue(_efWorkPhExt, _tenantWorkPhoneExt);
		copyValue(_efOtherPh,_tenantOtherPhone);
		copyValue(_efOtherExt, _tenantOtherPhoneExt);
		copyValue(_efEmail, _tenantEmailAddress);

		int countrypostion = this._ownerCountry.getSelectedItemPosition();
		this._tenantCountry.setSelection(countrypostion);
		initializeStatesListonlocal2(countrypostion);
		if (countrypostion == 0) {
			_tenantZipCode.setHint("Zip code");
		}
		else _tenantZipCode.setHint("Postal code");

		int stateposition = this._spnStateList.getSelectedItemPosition();
		this._tenantState.setSelection(stateposition);
	}

	/**
	 * Copies the current text; the two fields stay independent afterwards.
	 */
	private void copyValue(EditText source, EditText target) {
		String value = StringUtil.toString(source.getText());
		target.setText(value);
	}

	/**
	 * Resets the tenant state to "Select" at position 0 and the tenant country to the first
	 * country in the list.
	 */
	private void eraseTenantInfo() {
		_tenantFirstName.setText("");
		_tenantMiddleName.setText("");
		_tenantLastName.setText("");
		_tenantAddress.setText("");
		_tenantCity.setText("");
		_tenantCounty.setText("");
		_tenantZipCode.setText("");
		_tenantHomePhone.setText("");
		_tenantHomePhoneExt.setText("");
		_tenantWorkPhone.setText("");
		_tenantWorkPhoneExt.setText("");
		_tenantOtherPhone.setText("");
		_tenantOtherPhoneExt.setText("");
		_tenantEmailAddress.setText("");
		_tenantState.setSelection(0);
		_tenantCountry.setSelection(0);
		_tenantZipCode.setHint("Zip Code");

	}

	/**
	 * Uses the first address of the tenant contact; with none, get(0) throws and setExistingValues
	 * catches it. The country is selected before the state, which is matched by its code.
	 */
	private void retrieveAndDisplayTenantAddressInfo(String uniqueID) {
		Address addr = GenericDAO.getAddress(uniqueID).get(0);

		_tenantAddress.setText(addr.get_address_tx());
		_tenantCity.setText(addr.get_address_city_nm());
		_tenantCounty.setText(addr.getAddressCounty());
		_tenantZipCode.setText(addr.get_address_zip_cd());

		String tenantCountry = addr.get_address_country_nm();
		if (!StringUtil.isEmpty(tenantCountry)) {
			displaySavedCountry(_tenantCountry, tenantCountry);
		}

		String tenantState = addr.get_address_state_nm();
		if (!StringUtil.isEmpty(tenantState)) {
			displaySavedState(_tenantState, tenantState);
		}

	}

	/**
	 * Phone types are compared in upper case, so "Home" and "HOME" both match. Types other than
	 * home, work and other are ignored, and a later phone of the same type overwrites an earlier
	 * one.
	 */
	private void retrieveAndDisplayPhonesInfo(String uniqueID) {
		ArrayList<Phone> phones = GenericDAO.getPhone(uniqueID);
		for (Phone phn : phones) {
			switch (phn.get_phone_type().toUpperCase()) {
				case "HOME":
					_tenantHomePhone.setText(phn.get_phone_nb());
					_tenantHomePhoneExt.setText(phn.get_phone_ext());
					break;
				case "WORK":
					_tenantWorkPhone.setText(phn.get_phone_nb());
					_tenantWorkPhoneExt.setText(phn.get_phone_ext());
					break;
				case "OTHER":
					_tenantOtherPhone.setText(phn.get_phone_nb());
					_tenantOtherPhoneExt.setText(phn.get_phone_ext());
					break;
			}
		}
	}
	/**
	 * Only the tenant names and email are stored on the loss; the tenant address and phones come
	 * from the contact records.
	 */
	private void displayTenantInfo(Loss loss) {
		_tenantFirstName.setText(formatText(loss.getTenantFirstName()));
		_tenantMiddleName.setText(formatText(loss.getTenantMiddleName()));
		_tenantLastName.setText(formatText(loss.getTenantLastName()));
		_tenantEmailAddress.setText(formatText(loss.getTenantEmailAddress()));
	}

	/**
	 * Null or empty text is returned as it is; otherwise each "%26" becomes "&", for example
	 * "Smith %26 Sons" becomes "Smith & Sons".
	 */
	private String formatText(String tenantFirstName) {
		return StringUtil.isEmpty(tenantFirstName) ? tenantFirstName : tenantFirstName.replaceAll("%26", "&");
	}

	/**
	 * Each clear button blanks only its own date field, found by comparing the clicked view with
	 * the button fields.
	 */
	private class DateFieldClearHandler implements OnClickListener {
		@Override
		public void onClick(View view) {
			if (view == buttonClrLossDt)
				_efLossDt.setText("");
			if (view == buttonClrCntDt)
				_efCntDt.setText("");
			if (view == buttonClrInspDt)
				_efInspDate.setText("");
			if (view == buttonClrFstOnStDt)
				_efFstOnStDt.setText("");
		}
	}

	/**
	 * Picks the owner or tenant field from the contact type and the missing item. Email shows the
	 * invalid_email text, and first name and address show the required text. The shake animation
	 * runs only when isInvalidEmail is true, and an unmatched combination changes nothing.
	 */
	public void displayErrorForRequiredField(ContactType contactType, MissingInfoForLoss missingInfo, boolean isInvalidEmail) {
		EditText controlWithMissingInfo = null;
		String message = null;

		switch (contactType) {
			case PropertyOwner:
				switch (missingInfo) {
					case FirstName  :  controlWithMissingInfo = _efOwnName ;
												  message = getResources().getString(R.string.required);break;
					case Email      :  controlWithMissingInfo = _efEmail;
												  message = getResources().getString(R.string.invalid_email);break;
					case Address    :  controlWithMissingInfo = _efOwnAddr ;
												  message = getResources().getString(R.string.required);break;
				}
				break;
			case Tenant:
				switch (missingInfo) {
					case FirstName  :  controlWithMissingInfo = _tenantFirstName ;
												  message = getResources().getString(R.string.required);break;
					case Email      :  controlWithMissingInfo = _tenantEmailAddress;
												  message = getResources().getString(R.string.invalid_email);break;
					case Address    :  controlWithMissingInfo = _tenantAddress;
												  message = getResources().getString(R.string.required);break;
				}
				break;
		}

		if (controlWithMissingInfo == null)
			return;

		controlWithMissingInfo.setError(message);
		if (isInvalidEmail)
			controlWithMissingInfo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
	}

	/**
	 * Checks six number and extension pairs, owner and tenant home, work and other. A filled
	 * extension with an empty number adds that field's message and a red border; any other case
	 * restores the background stored by identifyOriginalPhoneNumbersStyle. An empty result means
	 * every pair passed, and the cell phone, which has no extension, is not checked.
	 */
	public List<String> validatePhonesWithExtensions() {
		List<String> messages = new ArrayList<>();

		String ownerHomePhoneNumber = getOwnerHomePhone();
		String ownerHomeExtension = getOwnerHomePhoneExtension();
		if (isPhoneEmptyWhenExtensionFilled(ownerHomePhoneNumber, ownerHomeExtension)) {
			messages.add(getString(R.string.missing_owner_home_phone));
			_efPhNum.setBackgroundResource(R.drawable.red_border);
		} else
			_efPhNum.setBackground(_controlsDefaultStyles.get(PhoneNumber.OwnerHomePhone));

		String ownerWorkPhoneNumber = getOwnerWorkPhone();
		String ownerWorkExtension = getOwnerWorkPhoneExtension();
		if (isPhoneEmptyWhenExtensionFilled(ownerWorkPhoneNumber, ownerWorkExtension)) {
			messages.add(getString(R.string.missing_owner_work_phone));
			_efWorkPh.setBackgroundResource(R.drawable.red_border);
		} else
			_efWorkPh.setBackground(_controlsDefaultStyles.get(PhoneNumber.OwnerWorkPhone));

		String ownerOtherPhoneNumber = getOwnerOtherPhone();
		String ownerOthrExtension = getOwnerOtherPhoneExtension();
		if (isPhoneEmptyWhenExtensionFilled(ownerOtherPhoneNumber, ownerOthrExtension)) {
			messages.add(getString(R.string.missing_owner_other_phone));
			_efOtherPh.setBackgroundResource(R.drawable.red_border);
		} else
			_efOtherPh.setBackground(_controlsDefaultStyles.get(PhoneNumber.OwnerOtherPhone));

		String tenantHomePhoneNumber = getTenantHomePhone();
		String tenantHomeExtension = getTenantHomePhoneExtension();
		if (isPhoneEmptyWhenExtensionFilled(tenantHomePhoneNumber, tenantHomeExtension)) {
			messages.add(getString(R.string.missing_tenant_home_phone));
			_tenantHomePhone.setBackgroundResource(R.drawable.red_border);
		} else
			_tenantHomePhone.setBackground(_controlsDefaultStyles.get(PhoneNumber.TenantHomePhone));

		String tenantWorkPhoneNumber = getTenantWorkPhone();
		String tenantWorkExtension= getTenantWorkPhoneExtension();
		if (isPhoneEmptyWhenExtensionFilled(tenantWorkPhoneNumber, tenantWorkExtension)) {
			messages.add(getString(R.string.missing_tenant_work_phone));
			_tenantWorkPhone.setBackgroundResource(R.drawable.red_border);
		} else
			_tenantWorkPhone.setBackground(_controlsDefaultStyles.get(PhoneNumber.TenantWorkPhone));


		String tenantOtherPhoneNumber = getTenantOtherPhone();
		String tenantOthrExtension = getTenantOtherPhoneExtension();
		if (isPhoneEmptyWhenExtensionFilled(tenantOtherPhoneNumber, tenantOthrExtension)) {
			messages.add(getString(R.string.missing_tenant_other_phone));
			_tenantOtherPhone.setBackgroundResource(R.drawable.red_border);

		}
		else
			_tenantOtherPhone.setBackground(_controlsDefaultStyles.get(PhoneNumber.TenantOtherPhone));

		return messages;
	}

	/**
	 * ("", "12") gives true; ("555", "12") and ("", "") both give false.
	 */
	private boolean isPhoneEmptyWhenExtensionFilled(String phoneNumber, String extension) {
		return StringUtil.isEmpty(phoneNumber) && !StringUtil.isEmpty(extension) ;
	}

	/**
	 * Keys each phone field's background under its PhoneNumber constant so validation can put it
	 * back later.
	 */
	private void identifyOriginalPhoneNumbersStyle() {
		_controlsDefaultStyles.put(PhoneNumber.OwnerHomePhone, this._efPhNum.getBackground());
		_controlsDefaultStyles.put(PhoneNumber.OwnerWorkPhone, this._efWorkPh.getBackground());
		_controlsDefaultStyles.put(PhoneNumber.OwnerOtherPhone,this._efOtherPh.getBackground());
		_controlsDefaultStyles.put(PhoneNumber.TenantHomePhone, this._tenantHomePhone.getBackground());
		_controlsDefaultStyles.put(PhoneNumber.TenantWorkPhone, this._tenantWorkPhone.getBackground());
		_controlsDefaultStyles.put(PhoneNumber.TenantOtherPhone,this._tenantOtherPhone.getBackground());
	}
	
	public String getTenantFirstName() {
		return StringUtil.toString(_tenantFirstName.getText());
	}

	public String getTenantMiddleName() {
		return StringUtil.toString(_tenantMiddleName.getText());
	}

	public String getTenantLastName() {
		return StringUtil.toString(_tenantLastName.getText());
	}

	public String getTenantAddress() {
		return StringUtil.toString(_tenantAddress.getText());
	}

	public String getTenantCity() {
		return StringUtil.toString(_tenantCity.getText());
	}

	/**
	 * Returns the displayed "Name(CODE)" text, or "" while "Select" is chosen.
	 */
	public String getTenantState() {
		return _tenantState.getSelectedItemPosition() > 0 ? StringUtil.toString(_tenantState.getSelectedItem()) : "";
	}

	public String getTenantZipCode() {
		return StringUtil.toString(_tenantZipCode.getText());
	}
	public String getTenantCounty() {
		return StringUtil.toString(_tenantCounty.getText());
	}

	/**
	 * Returns the displayed country name; the country list has no placeholder, so a country is
	 * always chosen once the list has items.
	 */
	public String getTenantCountry() {
		return StringUtil.toString(_tenantCountry.getSelectedItem());
	}

	public String getTenantHomePhone() {
		return StringUtil.toString(_tenantHomePhone.getText());
	}

	public String getTenantHomePhoneExtension() {
		return StringUtil.toString(_tenantHomePhoneExt.getText());
	}

	public String getTenantWorkPhone() {
		return StringUtil.toString(_tenantWorkPhone.getText());
	}

	public String getTenantWorkPhoneExtension() {
		return StringUtil.toString(_tenantWorkPhoneExt.getText());
	}

	public String getTenantOtherPhone() {
		return StringUtil.toString(_tenantOtherPhone.getText());
	}

	public String getTenantOtherPhoneExtension() {
		return StringUtil.toString(_tenantOtherPhoneExt.getText());
	}

	public String getTenantEmailAddress() {
		return StringUtil.toString(_tenantEmailAddress.getText());
	}

	public String getOwnerFirstName() {
		return StringUtil.toString(_efOwnName.getText());
	}

	public String getOwnerMiddleName() {
		return StringUtil.toString(_etOwnMname.getText());
	}

	public String getOwnerLastName() {
		return StringUtil.toString(_efOwnLName.getText());
	}

	public String getOwnerAddress() {
		return StringUtil.toString(_efOwnAddr.getText());
	}

	public String getOwnerCity() {
		return StringUtil.toString(_efCity.getText());
	}

	/**
	 * Returns the displayed "Name(CODE)" text, or "" while "Select" is chosen.
	 */
	public String getOwnerState() {
		return _spnStateList.getSelectedItemPosition() > 0 ? StringUtil.toString(_spnStateList.getSelectedItem()) : "";
	}

	public String getOwnerZipCode() {
		return StringUtil.toString(_efZip.getText());
	}

	public String getOwnerCounty() {
		return StringUtil.toString(_etCounty.getText());
	}

	public String getOwnerCountry() {
		return StringUtil.toString(_ownerCountry.getSelectedItem());
	}

	public String getOwnerHomePhone() {
		return StringUtil.toString(_efPhNum.getText());
	}

	public String getOwnerHomePhoneExtension() {
		return StringUtil.toString(_efHmExt.getText());
	}

	public String getOwnerWorkPhone() {
		return StringUtil.toString(_efWorkPh.getText());
	}

	public String getOwnerWorkPhoneExtension() {
		return StringUtil.toString(_efWorkPhExt.getText());
	}

	public String getOwnerOtherPhone() {
		return StringUtil.toString(_efOtherPh.getText());
	}

	public String getOwnerOtherPhoneExtension() {
		return StringUtil.toString(_efOtherExt.getText());
	}

	public String getOwnerCellPhone() {
		return StringUtil.toString(_etCellPhone.getText());
	}

	public String getOwnerEmailAddress() {
		return StringUtil.toString(_efEmail.getText());
	}

	public String getClaimNumber() {
		return StringUtil.toString(_efClaimNum.getText());
	}

	/**
	 * Returns the displayed text, not the source code; the typed detail for an "OTHER" source
	 * comes from getLossSourceOtherType.
	 */
	public String getLossSource() {
		return StringUtil.toString(this._spnLossSrc.getSelectedItem());
	}

	public String getLossSourceOtherType(){
		return StringUtil.toString(_etOtherType.getText());
	}

	public String getAppointmentDate() {
		return StringUtil.toString(_efApptDate.getText());
	}

	/**
	 * Constant names are stored as spinner tags and read back by getSpinnerType, so renaming a
	 * constant breaks every tag that uses it.
	 */
	enum SpinnerType {
		SPINFRAN,
		SPININS,
		SPINCAUSE,
		SPINCLAIM,
		SPINASSIGN,
		SPINSTATE,
		PROPASSOCIATE,
		NONE
	}

	/**
	 * Tells displayErrorForRequiredField which field to mark.
	 */
	public enum MissingInfoForLoss {
		FirstName,
		Email,
		Address
	}

	/**
	 * Keys for the stored default backgrounds of the six phone fields checked by
	 * validatePhonesWithExtensions.
	 */
	private enum PhoneNumber {
		OwnerHomePhone,
		OwnerWorkPhone,
		OwnerOtherPhone,
		TenantHomePhone,
		TenantWorkPhone,
		TenantOtherPhone
	}
}
