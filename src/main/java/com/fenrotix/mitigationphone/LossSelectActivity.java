/*
 * Lists the losses found by the last search and lets the user open one. onCreate reads the
 * MyLossSearch flag, which decides whether leaving returns to LossListActivity or
 * LossSearchActivity. addRowData then binds CachedInfo._vLosses to IconicAdapter. Tapping a row
 * stores its guid under LOSS_ID_KEY. A loss missing locally is downloaded by its id number through
 * LossDownloadHandler, while a stored one is passed to Utils.getFromServer. An empty result shows
 * a message and leaves the screen at once.
 */
package com.fenrotix.mitigationphone;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.ui.event.LossDownloadHandler;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.DateUtil;
import com.fenrotix.mitigationphone.util.Messages;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class LossSelectActivity extends ListActivity implements View.OnClickListener {

	private ImageButton _btnBack;
	/**
	 * Backing rows for the first SimpleAdapter; addRowData replaces that adapter with
	 * IconicAdapter when results exist.
	 */
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private SimpleAdapter lossAdapter;
	ArrayList<Loss> _lossList; 
	/**
	 * True when opened with MyLossSearch set. Back key, back button and an empty result then go to
	 * LossListActivity instead of the search screen.
	 */
	private boolean _myLossSrch = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.claimselect);
		
		// Any exception here, such as an intent without extras, leaves the flag false.
		try{
			_myLossSrch = (boolean)getIntent().getExtras().getBoolean("MyLossSearch");
		}
		catch (Exception e){
			
		}
		
		setTitle("MICA");
		_btnBack = (ImageButton) findViewById(R.id.imageButton1);
		_btnBack.setOnClickListener(this);
		
		
		lossAdapter = new SimpleAdapter(this, list, R.layout.lossdisplaysearchrow, new String[] {"line1", "line2", "line3","line4","line5"}, new int[] {R.id.text1, R.id.text2, R.id.text3,R.id.text4,R.id.textLossDt});
		setListAdapter(lossAdapter);

		// Throwables from building the list are printed; an OutOfMemoryError returns before the
		// back button takes focus.
		try {
			initialize();
		} catch (Throwable e) {
			System.out.println("Error here");
			e.printStackTrace();
			if (e instanceof OutOfMemoryError) {
				System.out.println("Here");

				return;
			}
		}
		_btnBack.setFocusable(true);
		_btnBack.setFocusableInTouchMode(true);
		_btnBack.requestFocus();

	}

	private void initialize() {
		addRowData();
	}

	private void addRowData() {

		_lossList =  CachedInfo._vLosses ;
		// Null or empty results show a message and navigate away, so the item listener is never
		// attached.
		if (_lossList == null || _lossList.size() == 0) {
			Utils.showMessage1(this,Messages.INVALID_LOSS_SEARCH);
			if(!_myLossSrch)
				Utils.changeActivity(this, LossSearchActivity.class);
			else
				Utils.changeActivity(this, LossListActivity.class);
			return;
		}
		 
		IconicAdapter adp = new IconicAdapter();
		getListView().setAdapter(adp);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The guid is stored first because the local lookup on the next line reads it back
				// from this key.
				Utils.setKeyValue("LOSS_ID_KEY", _lossList.get(position).get_guid_tx());
				// a loss not yet stored locally is downloaded, otherwise the user is prompted
				 if(GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"),"1") == null ){
                   downloadLoss(position);
				}  else{
				 showConfirmPrompt(position);
				  }
				 
			}
		});
	}
	
	/**
	 * Returns "--" for null or empty input. Otherwise it replaces the 'T' date-time separator with
	 * a space and formats to 12-hour time, and returns the space-separated string if formatting
	 * throws.
	 */
	private String  getLossDate(String date){
		if(date == null || StringUtil.isEmpty(date)){
			return "--";
		}
		String formattedDt  = date.replace("T", " "); 
		try{
			formattedDt =  DateUtil.formatTo12Hours(formattedDt);
		}catch(Throwable T){
		}
		return formattedDt;
	}

	/**
	 * Hands the row's guid to Utils.getFromServer; this method builds no dialog itself.
	 */
	private void showConfirmPrompt(int position){
		Utils.getFromServer(this,getLossGuIdTx(position));
	}

	/**
	 * Starts a download for the row's guid with the handler's boolean flag set to true.
	 */
	private void getFromServer(int position) {
		LossDownloadHandler downloadHandler = new LossDownloadHandler(this, getLossGuIdTx(position),true);
		downloadHandler.downloadLoss();
	}

	public void onClick(View v) {
		if (v instanceof ImageButton) {
			ImageButton button = (ImageButton) v;
			if (button == _btnBack) {
				if (!_myLossSrch)
					Utils.changeActivity(this, LossSearchActivity.class);
				else
					Utils.changeActivity(this, LossListActivity.class);
			}
		}
	}

	/**
	 * Looks up a local copy by id number, treating a lookup exception as no copy. If one is found,
	 * LOSS_ID_KEY is pointed at its guid and LossHomeActivity.deleteLossInfo runs. The loss is
	 * then downloaded by id number either way.
	 */
	private void downloadLoss(int position){
		 
		Loss chkLoss= null ;
		String lossID = getLossIdNb(position); 
		
		try{
		 chkLoss = (Loss) GenericDAO.getLossByIdNb(lossID) ;
		 }catch(Exception ex){
			ex.printStackTrace();
		 }
		
		if(chkLoss != null ){
			Utils.setKeyValue("LOSS_ID_KEY", chkLoss.get_guid_tx());
			LossHomeActivity.deleteLossInfo() ;
		}
		
		LossDownloadHandler downloadHandler = new LossDownloadHandler(this, lossID);
		downloadHandler.downloadLoss();
	}

	/**
	 * Shows the limit as bold HTML text; the OK button only dismisses the dialog.
	 */
	private void ShowDownloadLimitExceededAlert(String size) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String msg = String.format("Your current settings allow only to download a maximum of <B>%s</B> losses to this device. Please delete some old loss(es) or change your settings and try again.", size);
		builder.setTitle("MICA Alert");
		builder.setMessage(Html.fromHtml(msg));
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		builder.show();
	}

	private void moveHome() {
		Utils.changeActivity(this, HomeDrawerActivity.class);
	}

	
	/**
	 * Back is consumed and routed by _myLossSrch; other keys return false without being handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!_myLossSrch)
				Utils.changeActivity(this, LossSearchActivity.class);
			else
				Utils.changeActivity(this, LossListActivity.class);
			return true;
		}
		return false;
	}

	/**
	 * Row renderer over _lossList; every call inflates a new row rather than reusing convertView.
	 */
	class IconicAdapter extends ArrayAdapter {
		IconicAdapter() {
			super(LossSelectActivity.this, R.layout.lossdisplaysearchrow, _lossList);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = null;
			LayoutInflater inflater = getLayoutInflater();
			row = inflater.inflate(R.layout.lossdisplaysearchrow, parent, false);
			TextView text1 = (TextView) row.findViewById(R.id.text1);
			TextView text2 = (TextView) row.findViewById(R.id.text2);
			TextView text3 = (TextView) row.findViewById(R.id.text3);
			TextView text4 = (TextView) row.findViewById(R.id.text4);
			TextView text4b = (TextView) row.findViewById(R.id.text41);
			TextView text5 = (TextView) row.findViewById(R.id.text5);
			TextView text5b = (TextView) row.findViewById(R.id.text51);
			TextView textLossDt= (TextView) row.findViewById(R.id.textLossDt);
			TextView textRecdDt=(TextView) row.findViewById(R.id.textRecdDt);
			
			text1.setText("Owner: " + _lossList.get(position).getContactName());
			text2.setText("Location: " + _lossList.get(position).get_franid());
			text3.setText("Loss# " + _lossList.get(position).get_loss_nm());
			// Empty optional fields show "--". The vendor received date falls back to the loss
			// date, which itself shows "--" when empty.
			if (!StringUtil.isEmpty(_lossList.get(position).get_claimnum())){
				text4.setText("Claim# " + _lossList.get(position).get_claimnum());
			}else {
				text4.setText("Claim# --");
			}
			textLossDt.setText("Loss Date: "+ getLossDate(_lossList.get(position).get_loss_dt()));
	        if (!StringUtil.isEmpty(_lossList.get(position).get_vendor_rcv_dt())){
	        	textRecdDt.setText("Vendor Recived Date: "+ getLossDate(_lossList.get(position).get_vendor_rcv_dt()));
			}else {
				textRecdDt.setText("Vendor Recived Date: "+ getLossDate(_lossList.get(position).get_loss_dt()));
			}
			if (!StringUtil.isEmpty(_lossList.get(position).get_loss_cause())){
				text4b.setText("Cause: "+ _lossList.get(position).get_loss_cause());
			}else {
				text4b.setText("Cause: --");
			}
			if (!StringUtil.isEmpty(_lossList.get(position).get_assigntype())){
				text5b.setText("Assign type: "+ _lossList.get(position).get_assigntype());
			}else {
				text5b.setText("Assign type: --");
			}
			if (!StringUtil.isEmpty(_lossList.get(position).get_typesofloss())){
				text5.setText("Loss type: "+ _lossList.get(position).get_typesofloss());
			}else {
				text5.setText("Loss type: --");
			}
			
			return (row);
		}
	}

	/**
	 * Both helpers read the loss at the list position passed in from the item listener or its
	 * callees.
	 */
	private String getLossIdNb(int position) {
		return _lossList.get(position).get_loss_id_nb();
	}

	private String getLossGuIdTx(int position) {
		return _lossList.get(position).get_guid_tx();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
