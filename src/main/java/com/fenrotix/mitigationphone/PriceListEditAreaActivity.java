/*
 * Lets the user view and edit the affected square footage of each drying area, one level at a
 * time. When a level is picked in the spinner, showAreaList runs. It first fills any empty
 * affected-area columns with the area's full size, then lists the level's areas. Tapping a row
 * opens PopDialog, which reads feet and inches and writes decimal and text forms through
 * updateInfo, asking for confirmation when the value exceeds the area's total. It then reloads the
 * list. Row positions index into the shared alDryArea list, so that list must match the adapter's
 * rows.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotix.mitigationphone.beans.DryArea;
import com.fenrotix.mitigationphone.beans.DryLevel;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.Messages;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class PriceListEditAreaActivity extends Activity{

	private Spinner _splevel;
	private Button _btnClose;
	private ListView _lv1;
	private SimpleAdapter sim;
    private ArrayAdapter<String> spinadapter;
	private ArrayList<HashMap<String, String>> arealist1;
	private HashMap<String, String> areamap1;
	private static final int PRICING_MENU_ID = Menu.FIRST+1;
	private static final int ADJUST_MENU_ID = Menu.FIRST+2;
	private static final int ESTIMATE_MENU_ID = Menu.FIRST+3;
	private String[] spinlevelval;
	private ArrayList<DryArea> alDryArea;
	private ArrayList<DryLevel> alLevel;
	/**
	 * Set by getAsFeet from the popup's text fields and overwritten by getAsTxFeet when it carries
	 * inches into feet.
	 */
	public int cFeet;
	public int cInch;
		/** Called when the activity is first created. */
		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.pleditarea);
	        try
	        {
	          // The header text is only set when this screen is hosted inside a parent activity;
	          // any failure finding that view is printed and ignored, so the screen still loads.
	          if (this.getParent() != null){
	        	((TextView) (this.getParent().findViewById(R.id.tv1))).setText("Pricing") ;
	         }
	        }catch (Exception e) {
			 e.printStackTrace();
		     }
	        _splevel =(Spinner)findViewById(R.id.Spinnerlevel);
	        setSpinnerValues();
	        _btnClose = (Button) findViewById(R.id.ButtonPlEditAreaClose);
			_btnClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Utils.changeActivity(PriceListEditAreaActivity.this, LossListActivity.class);
				}
			});

	}
	
	@SuppressWarnings("unchecked")
	public void showAreaList(final String srchId){
	_lv1  =(ListView)findViewById(R.id.ListView01);
	arealist1=new ArrayList<HashMap<String, String>>();
	areamap1=new HashMap<String, String>();
	// The backfill runs before the fetch below, so the rows show the values it just wrote.
	updateAffectedAreaValues(srchId);
	
	// Kept in a field because PopDialog looks up the clicked row by its position in this list,
	// which is in the same order as arealist1.
	alDryArea = GenericDAO.getDryAreasForMM(srchId);
		if (alDryArea != null && alDryArea.size()!=0)
		{
			for (DryArea o : alDryArea)
			{
				  areamap1 = new HashMap<String, String>();
				  areamap1.put("Area Name", o.get_area_nm());
				  // Any double quote character in the stored text is shown as an apostrophe.
				  String area = StringUtil.toString(o.get_area_sq_feet_tx()).replaceAll("\"", "'");
				  areamap1.put("Area", area);
				  String asArea = StringUtil.toString(o.get_affected_area_tx()).replaceAll("\"", "'");
				  areamap1.put("Affected Area", asArea);
				  arealist1.add(areamap1);
				  areamap1 = null;
				}
			    sim = new SimpleAdapter(this,arealist1,R.layout.pleditarearow,
			    new String[] { "Area Name", "Area","Affected Area"}, 
		        new int[] {R.id.Textareaname,R.id.Textarea,R.id.Textaffectarea});
		
		    _lv1.setAdapter(sim);
		    _lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					if(position >= 0){
						PopDialog entry=new PopDialog(PriceListEditAreaActivity.this ,position ,srchId);
						entry.show();
						
					}
				}
			  });
			}else {
				// Clearing the adapter keeps rows from the previously selected level from staying
				// on screen.
				Utils.showToast(this,"No Dryarea information found",Toast.LENGTH_LONG);
				_lv1.setAdapter(null);
			}
		
		
	}
	
	/**
	 * For each area of the level whose affected area is empty, copies the total area (decimal and
	 * text) into the affected columns. Areas that already have a value are left as they are.
	 */
	private void updateAffectedAreaValues(String srchId){
		String guid = null;
		String areaDc = null;
		String areaTx = null;
		ArrayList<DryArea> dryAreas = GenericDAO.getDryAreasForMM(srchId);
		if (dryAreas != null && dryAreas.size()!=0)
		{
			DBHelper helper = DBInitializer.getDbHelper();
			for (DryArea o : dryAreas)
			{
				guid = o.get_guid_tx();
				areaDc = o.get_area_sq_feet_dc();
				areaTx = o.get_area_sq_feet_tx();
				if(StringUtil.isEmpty(o.get_affected_area())){
					updateInfo(helper, guid, areaDc, areaTx);
				}
			}
		}
	}
	
	private void updateInfo(DBHelper helper, String guid, String areaDc, String areaTx) {
		StringBuilder sb = new StringBuilder();
		// The two values are escaped and quoted into the statement text, while the guid is bound
		// to the single placeholder.
		sb.append("UPDATE DRY_AREA").append(" SET AREA_AFFECTED_SQ_FEET=").append(DatabaseUtils.sqlEscapeString(String.valueOf(areaDc))).append(",");
		sb.append("AREA_AFFECTED_SQ_FEET_TX=").append(DatabaseUtils.sqlEscapeString(String.valueOf(areaTx)));
		sb.append(" WHERE GUID_TX=?");
		try {
			helper.tryExecute(sb.toString(), guid);
			// The loss is flagged as changed only after the update call returns without throwing;
			// any error is printed and the caller carries on.
			boolean isLcd = GenericDAO.lossCreatedOnDevice();
			if (isLcd) {
				GenericDAO.updateLossChangedStatus("1");
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
		
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the activity class popped from the shared workflow stack. It falls back to
		// LossListActivity when the stack is null or empty, or the popped entry is null. The key
		// press is always consumed, while other keys return false.
		if(keyCode == KeyEvent.KEYCODE_BACK){
		 boolean status = false;
		 if(CachedInfo._prevWkFlowActivityStack != null){
		   if(!CachedInfo._prevWkFlowActivityStack.isEmpty()){
			   Activity activity = CachedInfo._prevWkFlowActivityStack.pop();
			   if(activity != null){
				 Utils.changeActivity(this,activity.getClass());   
			   }
			   else{
				 Utils.changeActivity(this,LossListActivity.class);
			   }
		  }else{
			  Utils.changeActivity(this,LossListActivity.class);
		  }
	   }else{
		 Utils.changeActivity(this,LossListActivity.class);   
	   }
	status = true;	
	return status;
	}
	return false;
	}
	
	private void setSpinnerValues()
	{
		  // The spinner only gets an adapter and listener when the current loss has levels, so
		  // with none, no area list is ever loaded.
		  alLevel = GenericDAO.getDryLevelsForEquipment(Utils.getKeyValue("LOSS_ID_KEY"),"1");
		  if(alLevel!=null && alLevel.size()!=0)
		  {
		  spinlevelval= new String[alLevel.size()];
		  int i=0;
			for(DryLevel aa:alLevel)
			{
				spinlevelval[i]=aa.get_level_nm();
				i++;
			}
	
		  spinadapter= new ArrayAdapter<String>(PriceListEditAreaActivity.this,R.layout.spinner_text,spinlevelval);
		  spinadapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
		  _splevel.setAdapter(spinadapter);
		   _splevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	          @Override
	          public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {	 
	        	  if(position >= 0 ){
	        		  // The position maps straight into alLevel because the spinner's labels were
	        		  // built from it in the same order.
	        		  DryLevel l = alLevel.get(position);
	        		  String guid = l.get_guid_tx();
	        		   showAreaList(guid);
	        		}
	         }
          @Override
          public void onNothingSelected(AdapterView<?> parent) {
       }
    });
		  }
     }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {	
		super.onCreateOptionsMenu(menu);
		menu.add(0, PRICING_MENU_ID, Menu.NONE, "Pricing");
		menu.add(0, ADJUST_MENU_ID, Menu.NONE, "Adjustment");
		menu.add(0, ESTIMATE_MENU_ID, Menu.NONE, "Estimate");
		return true;
	}	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		GenericDAO.lossCreatedOnDevice();
		switch (item.getItemId()) {
		case PRICING_MENU_ID:
			Utils.changeActivity(this,PricingActivity.class);
			return true;
		case ADJUST_MENU_ID:
			Utils.changeActivity(this,SimpleLossAdjustMents.class);
		   return true;	
		case ESTIMATE_MENU_ID:
			Utils.changeActivity(this,SimplePricingEstimate.class);
	       return true;	
		}
		return super.onOptionsItemSelected(item);

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	
	
	
	
	/**
	 * A popup that edits one row's affected area as whole feet plus inches. It saves through the
	 * enclosing activity's updateInfo and refreshes via showAreaList.
	 */
	class PopDialog extends Dialog implements View.OnClickListener{
		    Context _ct;
		    Button _btnClose, _btnSave;
			EditText _etFeet;
			EditText _etInches;
			/**
			 * List position of the tapped row, used as an index into alDryArea; srchId is the
			 * level guid used to reload the list after saving.
			 */
			int selectedIndex = -1;
			String srchId = null;
			
			PopDialog(Context ct, int selectedIndex, String srchId) {
			super(ct);
			this._ct = ct;
			this.selectedIndex = selectedIndex;
			this.srchId = srchId;
				
			setContentView(R.layout.areaeditpopup);
			setTitle("Affected Area");
			
			_btnSave = (Button) findViewById(R.id.ButtonAreaEditPopSave);
			_btnClose = (Button) findViewById(R.id.ButtonAreaEditPopupClose);
			_etFeet = (EditText) findViewById(R.id.EditTextAffectedFt);
			_etInches = (EditText) findViewById(R.id.EditTextAffectedInches);
			
			_btnSave.setOnClickListener(this);
			_btnClose.setOnClickListener(this);	
			}
			
			@Override
			public void onClick(View v) {
				if(v == _btnClose)
				  dismiss();
				else{
					
					// Feet are required, but inches are optional; an empty inch field counts as
					// zero.
					if(StringUtil.isEmpty(_etFeet.getText().toString())){
						Utils.showToast(PriceListEditAreaActivity.this, "Feet value is required");
						return;
					}
					
					int inches = 0;
					String areaInches = _etInches.getText().toString();
					
					if(!StringUtil.isEmpty(areaInches)){
						try{
						  inches = Integer.parseInt(areaInches);	
						}catch(Throwable t){
						  // Text that does not parse is rejected before anything is saved.
						  inches = 00;	
						  Utils.showToast(PriceListEditAreaActivity.this, "Inch value must be a whole number");
						  return;
						}
						
					}
					
					
					// Inches are capped at 11, so 12 inches must be entered as one more foot.
					if(inches > 11){
						Utils.showToast(PriceListEditAreaActivity.this, "Inch value can't be above 11");
						return;
					}
					
					
  // if it is greater than area then confirm.		
					
			   String dryAreaGuid = alDryArea.get(selectedIndex).get_guid_tx();
			   
			   // The area is read again from the database, so the comparison uses its current
			   // total size.
			   DryArea dr = GenericDAO.getDryArea(dryAreaGuid, "1");
			   String areaDC = dr.get_area_sq_feet_dc();
			   String feet = getAsFeet();
			   String feetTx = getAsTxFeet();
			   
			   DBHelper helper = DBInitializer.getDbHelper();
				   
			   
		    // Both sides are truncated to whole feet before comparing. With a 100 sq ft area, 100
		    // ft 6 in (100.5) saves directly, while 101 ft asks for confirmation first.
		    if((int) Float.parseFloat(feet) > (int) Float.parseFloat(areaDC)){	   
		       showEditConfirmDialog(helper, dryAreaGuid, feet, feetTx);		   	
		    }else{
				updateInfo(helper, dryAreaGuid, feet, feetTx);
		    	dismiss();
				showAreaList(srchId);	
		    }	
				}
			}

			
			/**
			 * "Yes" saves, closes the popup and reloads the list. "No" only closes this prompt,
			 * leaving the popup open for another value.
			 */
			private void showEditConfirmDialog(final DBHelper helper, final String dryAreaGuid, final String af, final String afTx) {
				AlertDialog.Builder builder = new AlertDialog.Builder(PriceListEditAreaActivity.this);
				builder.setMessage(Messages.EDIT_AREA_LIMITATION);
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	        	    public void onClick(DialogInterface dialog, int which) {
	   	           updateInfo(helper, dryAreaGuid, af, afTx);
	   	           PopDialog.this.dismiss();
				   showAreaList(srchId);
	        	 }
	            });
	        	builder.setNegativeButton("No", null);
	        	builder.show();
			
			}

			/**
			 * Converts to decimal feet, so 10 ft 6 in gives 10 + 6/12f = 10.5 and returns "10.5".
			 * Writing "0" into an empty inch field also matters to getAsTxFeet, which is called
			 * after this and parses that field again.
			 */
			private String getAsFeet(){
				
				if(StringUtil.isEmpty(_etInches.getText().toString()))
					_etInches.setText("0");
				
				
				cFeet = Integer.parseInt(_etFeet.getText().toString());
				cInch = Integer.parseInt(_etInches.getText().toString());
				
				
				return String.valueOf(Integer.parseInt(String.valueOf(cFeet)) + (cInch/12f));
			}
			
			/**
			 * Builds the text form, with an apostrophe for feet and two for inches, so 10 ft 6 in
			 * becomes "10'6''". In the branch for inches above 11, 12 is carried into feet, so 10
			 * ft 14 in would become "11'2''".
			 */
			private String getAsTxFeet(){
				if(Integer.parseInt(_etInches.getText().toString()) > 11){
					cFeet = Integer.parseInt(_etFeet.getText().toString()) + 1;
					cInch = Integer.parseInt(_etInches.getText().toString()) -12;
					return cFeet + "'" + cInch + "''";
				}else{
				return _etFeet.getText().toString() + "'" + _etInches.getText().toString() + "''";
				}
			}
	}
}
