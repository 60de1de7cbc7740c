/*
 * Lets a supervisor search for losses by claim id, claim number, owner name and franchise, then
 * starts a download of the matches. onCreate binds the views and listeners in initialize. It then
 * fills the franchise spinner from SupervisorInfo.supervisor_fran_list through
 * loadfranDropDownList, which also sets _franList and size. A search click checks connectivity,
 * validates the fields in areEntriesGiven and derives the franchise filter from the spinner and
 * _franList. It then clears CachedInfo._vLosses and hands the criteria to LossDownloadHandler.
 * Cancel and the back key both go to HomeDrawerActivity.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.ui.event.LossDownloadHandler;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.InetConnectionUtils;
import com.fenrotix.mitigationphone.util.Messages;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;

public class LossSearchActivity extends Activity implements View.OnClickListener {

	private Spinner _spnFranList;
	private SpinnerAdapterForDialog<Spinner> _spinPop;
	private Button _btnAssigned, _btnCancel,_btnSrch;
	private EditText _efClaim;
	private EditText _efOwner;
	private EditText _etClaimid;
	/**
	 * Spinner labels from loadfranDropDownList: slot 0 is a catch-all entry and the franchise
	 * codes follow, so a spinner position indexes straight into this array.
	 */
	private String[] _franList;
	/**
	 * Static index of the franchise used by the last search; 0 is the catch-all entry.
	 */
	public static int  franchise  ;
	/**
	 * Length of _franList after a comma split; stays -1 when the supervisor list had no comma past
	 * its first character.
	 */
	public int  size =-1;
    
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.claimsearch);

		initialize();
		
		if (SupervisorInfo.supervisor_franchise == null) {
			finish();
		}

		populateFranListSpinner();
	}

	 @SuppressWarnings("unchecked")
	private void populateFranListSpinner(){
		  
       // Raw ArrayAdapter over the labels; loadfranDropDownList also refreshes _franList and size
       // as a side effect.
       ArrayAdapter adapter = new ArrayAdapter(this,R.layout.spinner_text,loadfranDropDownList());
       _spnFranList.setAdapter(adapter);
       adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
   }
	 

	private void initialize() {
		
		_spnFranList = (Spinner) findViewById(R.id.Spinner01);
		
		_btnAssigned = (Button) findViewById(R.id.buttonChangeArea);
		// Hidden from view, though onClick still handles this button.
		_btnAssigned.setVisibility(View.GONE);

		_btnCancel = (Button) findViewById(R.id.ButtonCancel);
		
		_btnSrch = (Button) findViewById(R.id.claimformsrch);

		_efClaim = (EditText) findViewById(R.id.claimnum);

		// Each of the three text fields shows a bordered background while focused and returns to
		// the placeholder bar when focus leaves.
		_efClaim.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					_efClaim.setBackgroundResource(R.drawable.border);
				} else {
					_efClaim.setBackgroundResource(R.drawable.edit_bar_placeholder);
				}
			}

		});

		_efOwner = (EditText) findViewById(R.id.ownername);

		_efOwner.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					_efOwner.setBackgroundResource(R.drawable.border);
				} else {

					_efOwner.setBackgroundResource(R.drawable.edit_bar_placeholder);
				}
			}

		});
		
		_etClaimid = (EditText) findViewById(R.id.claimid);
       
		_etClaimid.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					_etClaimid.setBackgroundResource(R.drawable.border);
				} else {
					_etClaimid.setBackgroundResource(R.drawable.edit_bar_placeholder);
				}
			}

		});
		
		_btnSrch.setOnClickListener(this);
		_btnAssigned.setOnClickListener(this);
		// Cancel has its own listener, so it skips the connectivity check in onClick.
		_btnCancel.setOnClickListener(Button_OnClick);
	}

	public void onClick(View v) {
		if (v instanceof Button) {
			
			// Runs before either download path; with no connection an error is shown and no
			// request is made.
			if(!InetConnectionUtils.isInetConnectionAvailable(this)){
    			InetConnectionUtils.showInetConnectionError(this);
    			return;
    		}
			
            if(((Button)v) == _btnAssigned){
            	LossDownloadHandler downloadHandler = new LossDownloadHandler(this, true);
        		downloadHandler.downloadLoss();
    		}else{
    	    
    			if (areEntriesGiven()) {
    				 
   					String selectedFranchise = "";
   					// size is 2 when the comma split yielded a single code, e.g. "F1," gives ["All
   					// Location","F1"]. That lone code is then always the filter, whatever the
   					// spinner shows.
   					if(size == 2){
   					_spnFranList.setSelection(1);
   					franchise = 1;
   					selectedFranchise= _franList [1];
   					_spnFranList.setSelection(-1);
   					}else{
   					// Otherwise the spinner's last visible position picks the entry, and position
   					// 0 maps to an empty filter. With ["All","F1"], position 1 sends "F1" and
   					// position 0 sends "".
   					franchise = _spnFranList.getLastVisiblePosition();
   				    selectedFranchise = (_spnFranList.getLastVisiblePosition() == 0) ? "" : _franList [_spnFranList.getLastVisiblePosition()];
   					}
   					// Emptied before the request so the select screen, which reads this list,
   					// cannot show rows from an earlier search.
   					CachedInfo._vLosses = new ArrayList<Loss>();
   					
					LossDownloadHandler downloadHandler = new LossDownloadHandler(this, _etClaimid.getText().toString(), _efClaim.getText().toString(), _efOwner.getText().toString(), selectedFranchise);
    				downloadHandler.downloadLoss();
    			}
    		
    	   }
       }
    }

	/**
	 * True when the claim number or owner name contains characters StringUtil flags as special;
	 * the claim id field is not checked.
	 */
	private boolean entriesContainsSpecialCharacters() {
		if (StringUtil.containSpecialCharacters(_efClaim.getText().toString()))
			return true;
		if (StringUtil.containSpecialCharacters(_efOwner.getText().toString()))
			return true;

		return false;
	}

	/**
	 * At least one of the three fields must be non-empty. An owner name, when given, needs 4 or
	 * more characters after trimming, so " Al " is rejected. Each failure shows a snackbar and
	 * returns false.
	 */
	private boolean areEntriesGiven() {
		 String claimidvalue = _etClaimid.getText().toString();
		 String fname = _efClaim.getText().toString();
		 String lname = _efOwner.getText().toString();
		 
		if (StringUtil.isEmpty(fname) && StringUtil.isEmpty(lname) && StringUtil.isEmpty(claimidvalue)) {
			Utils.showAlertSnackbar(findViewById(R.id.lLC),Messages.MISSING_LOSS_SEARCH_CRITERIA,Toast.LENGTH_SHORT);
			return false;
		}
		if(!StringUtil.isEmpty(lname) && lname.trim().length() < 4){
			Utils.showAlertSnackbar(findViewById(R.id.lLC),"Owner name should be at least 4 characters",Toast.LENGTH_SHORT);
			return false;
		}

		return true;
	}

	private View.OnClickListener Button_OnClick = new View.OnClickListener() {

		public void onClick(View v) {
			Utils.changeActivity2(LossSearchActivity.this,HomeDrawerActivity.class);
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is consumed and leads to the home drawer, like Cancel.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	Utils.changeActivity2(this,HomeDrawerActivity.class);
	        return true;
	   }
	  return super.onKeyDown(keyCode, event);
	}
	 

	private View.OnTouchListener Spinner_OnTouch = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			// Opens the franchise popup only when the finger lifts; returning true consumes every
			// touch event.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Spinner spinner = (Spinner) v;
				franchiseListPopUp(spinner).setSpinnerProperties();
				franchiseListPopUp(spinner).show();
			}
			return true;
		}

	};

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}



	/**
	 * Builds a new popup adapter over a fresh label list on each call and keeps the latest one in
	 * _spinPop.
	 */
	SpinnerAdapterForDialog<Spinner> franchiseListPopUp(Spinner spinner) {
		_spinPop = new SpinnerAdapterForDialog<Spinner>(this, spinner,loadfranDropDownList());
		return _spinPop;
	}

	private String[] loadfranDropDownList() {

		// indexOf > 0 requires a comma after the first character. For example, "F1,F2" becomes
		// ["All Location","F1","F2"] with size 3, while "F1" becomes ["All","F1"] and leaves size
		// unchanged.
		if (SupervisorInfo.supervisor_fran_list.indexOf(",") > 0) {
			
			String[] temp = SupervisorInfo.supervisor_fran_list.split(",");
			_franList = new String[temp.length + 1];
			size = _franList.length;
			_franList[0] = "All Location";
			System.arraycopy(temp, 0, _franList, 1, _franList.length - 1);
			
		}else{
			_franList = new String[2] ;
			_franList[0] = "All" ;
			_franList[1] =  SupervisorInfo.supervisor_fran_list ;
		}

		return _franList;
	}

}
