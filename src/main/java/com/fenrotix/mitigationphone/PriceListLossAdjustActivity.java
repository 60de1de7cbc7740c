/*
 * Shows the price-list loss adjustments as a table of rows, each with a checkbox, a name, a
 * description and a value. It saves the checked rows as the current loss's adjustments. onCreate
 * loads the adjustments already saved for the loss before addRowData builds the rows, so saved
 * rows start checked. Each value field can't be typed into; touching it opens a digit-only
 * CalculatorPopup that writes into that field. saveData walks the checkboxes by index, and that
 * index must match both the adjustment list and the value fields.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotix.mitigationphone.beans.LossAdjustement;
import com.fenrotix.mitigationphone.beans.SavedLossAdjustments;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.Messages;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;

import java.util.ArrayList;
import java.util.Iterator;

public class PriceListLossAdjustActivity extends Activity implements
		View.OnClickListener,View.OnTouchListener {
	private TextView[] _tvName;
	private TextView[] _tvDesc;

	/**
	 * Value fields whose text is set only by CalculatorPopup, because their input type blocks the
	 * keyboard.
	 */
	private EditText[] _tvValue;
	/**
	 * Layout checkbox that onCreate hides and that takes part in nothing else.
	 */
	private CheckBox _cb;
	private CheckBox[] _cbDehu;
	private TableRow[] _tRows;
	private TableLayout _tl3;
	private Button _btnSave;
	private Button _btnClose;
	/**
	 * Both the loop index in addRowData and, once that loop ends, the number of rows built, which
	 * onClick uses as its bound; it stays 0 when no adjustments exist.
	 */
	private int rowCtr;
	private ArrayList<LossAdjustement> alLossAdjust;
	/**
	 * Gains each adjustment checked at save time, and nothing here clears it, so repeated saves
	 * add duplicates.
	 */
	private ArrayList<LossAdjustement> alSelectedLossAdjust=new ArrayList<LossAdjustement>();
	private ArrayList<SavedLossAdjustments>_alSavedLossAdjust;

	 private static final int PRICING_MENU_ID = Menu.FIRST + 1;
	 private static final int AREA_MENU_ID = Menu.FIRST + 2;
	 private static final int ESTIMATE_MENU_ID = Menu.FIRST + 3;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pllossadjust);
		
		try {
			
			  // The title view is set only when this activity runs inside a parent; any failure
			  // there is printed and ignored.
			  if (getParent() != null) {
					TextView tv = (TextView) getParent().findViewById(R.id.tv1);
					tv.setText("PRICING");
				}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		_cb = (CheckBox) findViewById(R.id.CheckBox01);
		_cb.setVisibility(View.INVISIBLE);
		
		_btnSave=(Button)findViewById(R.id.ButtonPlAdjustSave);
		_btnClose=(Button)findViewById(R.id.ButtonPlAdjustClose);
		_btnClose.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				Utils.changeActivity(PriceListLossAdjustActivity.this,LossListActivity.class);
			}
		});
		_btnSave.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
			    saveData();
			}
		});
		// This must come before addRowData, because isAdjusmentSaved reads this list to pre-check
		// the rows.
		_alSavedLossAdjust=GenericDAO.getSavedLossAdjustments();
		addRowData();

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back returns to the activity popped from the workflow stack. A missing stack, an
			// empty stack or a null entry each fall back to the loss list.
			if (CachedInfo._prevWkFlowActivityStack != null) {
				if (!CachedInfo._prevWkFlowActivityStack.isEmpty()) {
					Activity ac = CachedInfo._prevWkFlowActivityStack.pop();
					if (ac != null)
						Utils.changeActivity(this, ac.getClass());
					else
						Utils.changeActivity(this, LossListActivity.class);
				} else
					Utils.changeActivity(this, LossListActivity.class);
			} else
				Utils.changeActivity(this, LossListActivity.class);

			// Back is consumed here, so the default finish never runs; every other key is left to
			// the framework.
			return true;

		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		menu.add(0, PRICING_MENU_ID, 0, "Pricing");
		 menu.add(0, AREA_MENU_ID, 0, "Area");
		 menu.add(0, ESTIMATE_MENU_ID, 0, "Estimate");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Runs for every menu selection, including ids not matched below, before any navigation.
		GenericDAO.lossCreatedOnDevice();
		switch (item.getItemId()) {
		case PRICING_MENU_ID:
		
				Utils.changeActivity(this, PricingActivity.class);
				return true;
			
		case AREA_MENU_ID:
			
			Utils.changeActivity(this, PriceListEditAreaActivity.class);
			return true;
		case  ESTIMATE_MENU_ID:
			
			Utils.changeActivity(this, SimplePricingEstimate.class);
			return true;
		
			
		}
		return super.onOptionsItemSelected(item);
	}

	private void addRowData() {

	// Name and description views share this one params object, each 50 wide and filling the row
	// height.
	TableRow.LayoutParams rowParam = new TableRow.LayoutParams();
	    rowParam.width = 50;
	    rowParam.height = TableRow.LayoutParams.FILL_PARENT;
	    _tl3=(TableLayout)findViewById(R.id.tablayuoutdehulistrecs);
		_tl3.setColumnStretchable(1,true);
		_tl3.setColumnStretchable(2,true);
		_tl3.setColumnStretchable(3,true);
		_tl3.setColumnStretchable(4,true);
	// The arrays built below follow this list's order, and saveData relies on that index
	// alignment.
	ArrayList<LossAdjustement> al=GenericDAO.getLossAdjustments();
	this.alLossAdjust=al;
	// With no adjustments, Save is hidden and the user is offered the downloads
	// screen. Cancel leaves an empty table.
	if(al==null || al.size()==0){
	this.showConfirmPrompt();
	CachedInfo._lastActivity=PriceListLossAdjustActivity.this;
	// With Save gone, saveData can't run against the unbuilt checkbox array.
	_btnSave.setVisibility(View.GONE);
	return;
	}
	_btnSave.setVisibility(View.VISIBLE);
	int sz=al.size();
		
	_tRows=new TableRow[sz];
	_cbDehu=new CheckBox[sz];
	_tvName=new TextView[sz];
	_tvDesc=new TextView[sz];
	_tvValue=new EditText[sz];


	for(rowCtr=0;rowCtr<sz;rowCtr++){
	_tRows[rowCtr]=new TableRow(this);

	_cbDehu[rowCtr]=new CheckBox(this);
	_tvName[rowCtr]=new TextView(this);
	_tvDesc[rowCtr]=new TextView(this);
	_tvValue[rowCtr]=new EditText(this);

	_tRows[rowCtr].setBackgroundColor(Color.BLACK);
	_cbDehu[rowCtr].setBackgroundColor(Color.BLACK);
	_tvName[rowCtr].setBackgroundColor(Color.BLACK);
	_tvDesc[rowCtr].setBackgroundColor(Color.BLACK);

	_cbDehu[rowCtr].setTextColor(Color.WHITE);
	_tvName[rowCtr].setTextColor(Color.WHITE);
	_tvDesc[rowCtr].setTextColor(Color.WHITE);
	_cbDehu[rowCtr].setText("");
	// No keyboard opens for the value; onTouch supplies the calculator instead.
	_tvValue[rowCtr].setInputType(InputType.TYPE_NULL);//read only
	_tvValue[rowCtr].setOnTouchListener(this);
	
	LossAdjustement la=al.get(rowCtr);
	

	_tvName[rowCtr].setText(la.get_adjName());
	_tvDesc[rowCtr].setText(la.get_adjDesc());
	_tvValue[rowCtr].setText(la.get_adjValue());

	_tRows[rowCtr].addView(_cbDehu[rowCtr]);
	_tRows[rowCtr].addView(_tvName[rowCtr]);
	_tRows[rowCtr].addView(_tvDesc[rowCtr]);
	_tRows[rowCtr].addView(_tvValue[rowCtr]);
	_tl3.addView(_tRows[rowCtr]);
	_tvName[rowCtr].setFocusable(true);
	_tvDesc[rowCtr].setFocusable(true);
	_tvValue[rowCtr].setFocusable(true);
	_tRows[rowCtr].setFocusable(true);
	_tRows[rowCtr].setFocusableInTouchMode(true);


	_tvName[rowCtr].setLayoutParams(rowParam);
	_tvDesc[rowCtr].setLayoutParams(rowParam);
	_tvName[rowCtr].setFocusable(true);
	_tvDesc[rowCtr].setFocusable(true);
	_tvValue[rowCtr].setFocusable(true);

	
	_cbDehu[rowCtr].setOnClickListener(this);
	/*Call to check which one are stored for this loss*/
	if(isAdjusmentSaved(la.get_adjIdNb())){
		_cbDehu[rowCtr].setChecked(true);
	}
	}
	
	if(_alSavedLossAdjust!=null&& _alSavedLossAdjust.size()>0){
	for(rowCtr=0;rowCtr<sz;rowCtr++){
	}
	}
	}
	/**
	 * Moves focus to the row of the clicked checkbox; views that aren't row checkboxes match
	 * nothing and do nothing.
	 */
	public void onClick(View arg0) {
		View v = arg0;
		for (int i = 0; i < rowCtr; i++) {
			if (v == _cbDehu[i]) {

				_tRows[i].requestFocus();
				break;
			}
		}
	}
	
	/**
	 * Linear case-insensitive search of the saved adjustments; returns false when none are loaded.
	 */
	private boolean isAdjusmentSaved(String idNb){
		if(_alSavedLossAdjust==null || _alSavedLossAdjust.size()==0)return false;
		Iterator<SavedLossAdjustments>it=_alSavedLossAdjust.iterator();
		SavedLossAdjustments slh;
		boolean itemFound=false;
		while(it.hasNext()){
			slh=it.next();
			if(idNb.equalsIgnoreCase(slh.get_adjIdNb())){
		        itemFound=true;
		        break;
			}	
		}
		return itemFound;
	}
	
	private void saveData(){
		try{
		// All links for the current loss are deleted first, so unchecked rows drop out and checked
		// rows are written fresh. A failed delete is ignored, and the inserts below still run.
		String lossId=Utils.getKeyValue("LOSS_ID_KEY");
		DBInitializer.getDbHelper().tryExecute("DELETE FROM LOSS_ADJUSTMENT WHERE LOSSID=?",lossId);
		}catch(Throwable t){}
		int idx=0;
		LossAdjustement la;
		String adjNb;
		String adjValue;
		CheckBox cb[]=_cbDehu;
		int itemAdded=0;
		// idx counts every checkbox, checked or not, so it stays aligned with alLossAdjust and
		// _tvValue.
		for(CheckBox c:cb){
			if(c.isChecked()){
				la=alLossAdjust.get(idx);
				adjValue=_tvValue[idx].getText().toString();
				adjNb=la.get_adjIdNb();
				// The value is written to the shared list row for this id, not to a per-loss
				// record.
				updateLossAdjustmentValue(adjNb,adjValue);
				createLossAdjustmentRecord(adjNb);
				alSelectedLossAdjust.add(la);
				itemAdded++;
				//if item is added to db set the unsaved data flag
				 GenericDAO.updateLossChangedStatus("1");
			}
			idx++;
		}
		
		// With nothing checked, every link was still removed above, but no message is shown.
		if(itemAdded>0){
			Utils.showToast(this, Messages.LOSS_ADJUSTMENT_MSG, Toast.LENGTH_LONG);
		}
	}
	
private void updateLossAdjustmentValue(String adjNb,String adjValue){
	// quotes are doubled so the value stays a single SQL string literal
	String u="UPDATE LOSS_ADJUSTMENT_LIST SET ADJ_VALUE_DC='"+adjValue.replace("'","''")+"' WHERE ADJ_ID_NB=?";
	try{
	DBInitializer.getDbHelper().tryExecute(u,adjNb);
	}catch(Throwable t){
		// A failed update is printed but still followed by the link insert in saveData.
		t.printStackTrace();
	}
}
	
private void createLossAdjustmentRecord(String adjNb){
	ContentValues cv=new ContentValues();
	// The loss id is read from the key store on each call, the same key saveData deleted by.
	cv.put("LOSSID", Utils.getKeyValue("LOSS_ID_KEY"));
	cv.put("ADJUST_ID_NB", adjNb);
	try{
		// A failed insert is dropped without notice, yet saveData still counts the item and shows
		// its message.
		DBInitializer.getDbHelper().insertRow("LOSS_ADJUSTMENT", cv);
	}catch(Throwable t){}
}
	
	private void showConfirmPrompt(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( this);
		alertDialogBuilder
		.setMessage("Loss adjustments not found!!"+"Go to downloads?")
		.setTitle("Warning!!")
		.setPositiveButton("OK",
		new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface dialog,int id){
		// Only OK leads to the downloads screen; Cancel just closes the dialog and leaves the
		// empty table.
		if(id==DialogInterface.BUTTON_POSITIVE){
			Utils.changeActivity(PriceListLossAdjustActivity.this,DownloadMenuActivity.class);
		}
		}
		})
		.setNegativeButton("Cancel",
		new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface dialog,int id){
		}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
		}
	
	public boolean onTouch( View v2, MotionEvent event ){
		switch( event.getAction() ) {
	    // Each touch-down opens a new popup with an empty buffer, so the first digit pressed
	    // replaces the field's text. For example, "25" becomes "3" after pressing 3.
	    case MotionEvent.ACTION_DOWN:
	    	EditText et=(EditText)v2;
	        CalculatorPopup c=new CalculatorPopup(this,et);
	        c.show();
	        break;
	    case MotionEvent.ACTION_UP:
	    	break;
	}

		
		
	 // Returning false leaves the touch to the view's own handling as well.
	 return false;
	}
	
	/**
	 * Digit keypad dialog that builds a number in its own buffer and copies it to the target field
	 * and the dialog title on each press.
	 */
	class CalculatorPopup extends Dialog implements View.OnClickListener{
	    
	 private Button _btn0,_btn1,_btn2,_btn3,_btn4,_btn5,_btn6,_btn7,_btn8,_btn9,_btnErase,_btnClose;
	 EditText _et;
	 StringBuilder sb=new StringBuilder();
	 public CalculatorPopup(Context context,EditText et) {
	        super(context);
	       _et=et;
	 }

	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.numericpopup);
	        initializeButtons();
			attachListeners();
		
	    }

		public void onClick(View v1){
			
			// Close dismisses and keeps whatever was already written to the field.
			if(v1==_btnClose){
				dismiss();
				return;
			}else if(v1==_btnErase){
				// Erase on an empty buffer does nothing. Otherwise it removes the last digit:
				// pressing 1, 2 and then erase leaves "1".
				if(sb.length()>0){
					sb.deleteCharAt(sb.length()-1);
					_et.setText(sb.toString());
					this.setTitle(sb.toString());
				}
				return;
			}else{
				// Every other registered button is a digit key, and its label text is what gets
				// appended.
				Button b1=(Button)v1;
				sb.append(b1.getText());
				_et.setText(sb.toString());
				this.setTitle(sb.toString());
			}
			
		}

	    /**
	     * The views come from the numericpopup layout, so this must run after setContentView.
	     */
	    private void initializeButtons(){
	    	_btn0=(Button)findViewById(R.id.Button0);
	    	_btn1=(Button)findViewById(R.id.Button1);
	    	_btn2=(Button)findViewById(R.id.Button2);
	    	_btn3=(Button)findViewById(R.id.Button3);
	    	_btn4=(Button)findViewById(R.id.Button4);
	    	_btn5=(Button)findViewById(R.id.Button5);
	    	_btn6=(Button)findViewById(R.id.Button6);
	    	_btn7=(Button)findViewById(R.id.Button7);
	    	_btn8=(Button)findViewById(R.id.Button8);
	    	_btn9=(Button)findViewById(R.id.Button9);
	    	_btnErase=(Button)findViewById(R.id.ButtonErase);
	    	_btnClose=(Button)findViewById(R.id.ButtonCalcClose);
	 }

		/**
		 * This needs initializeButtons to have run first; otherwise each of these fields is still
		 * null.
		 */
		private void attachListeners(){
			_btn0.setOnClickListener(this);
			_btn1.setOnClickListener(this);
			_btn2.setOnClickListener(this);
			_btn3.setOnClickListener(this);
			_btn4.setOnClickListener(this);
			_btn5.setOnClickListener(this);
			_btn6.setOnClickListener(this);
			_btn7.setOnClickListener(this);
			_btn8.setOnClickListener(this);
			_btn9.setOnClickListener(this);
			_btnErase.setOnClickListener(this);
			_btnClose.setOnClickListener(this);
		
		}
	
	}
	
	/**
	 * Adds nothing to the superclass handling.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
