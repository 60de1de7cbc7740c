/*
 * Shows the workflow step list for the loss whose id is stored under LOSS_ID_KEY, and opens the
 * screen for whichever step is tapped. When GenericDAO returns configured workflow items, rows and
 * navigation come from their display and step names. Otherwise a fixed water list or
 * fire/construction list is used, with row positions mapped to class names through the static
 * _hmFlowAndClassName map. Each row shows a red, yellow or green status icon computed by the
 * static and instance color-code methods below, which query SQLite for the current loss.
 * Navigation shares state with other screens through CachedInfo, including the workflow activity
 * stack.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.DefaultPriceList;
import com.fenrotix.mitigationphone.beans.DryArea;
import com.fenrotix.mitigationphone.beans.DryChamber;
import com.fenrotix.mitigationphone.beans.DryOutsideLog;
import com.fenrotix.mitigationphone.beans.FloorObject;
import com.fenrotix.mitigationphone.beans.LineItem;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.ModuleSubscriptionList;
import com.fenrotix.mitigationphone.beans.Rules;
import com.fenrotix.mitigationphone.beans.WorkGroupItems;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.IconUtils;
import com.fenrotix.mitigationphone.util.MitigationExceptionUtils;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Stack;

/**
 * Workflow screen for the selected loss. Water jobs and fire/construction jobs get
 * different step lists, unless a dynamic workflow is configured.
 */
public class Workflow extends Activity {
	public static ArrayList<ModuleSubscriptionList> rlsWo, rlsSmt;
	private String _fromScreen;
	/**
	 * Fire constants are row positions in the fire/construction list and keys into
	 * _hmFlowAndClassName after createFireJobMap has run.
	 */
	private static final int DATES_FIRE = 0;
	private static final int WORKAUTHORIZATION_FIRE = 1;
	private static final int FLOORPLANNER_FIRE = 2;
	private static final int LINEITEMS_FIRE = 3;
	private static final int PICTURE_FIRE = 4;
	private static final int NOTES_FIRE = 5;
	private static final int EXPORTLOSS_FIRE = 6;
	private static final int CANCEL_FIRE = 7;
	//for water
	private static final int DTRYINGENVIRONMENTACTIVITY = 1;
	private static final int FLOORPLANNER = 3;
	private static final int DRYCHAMBER = 4;
	private static final int DAMAGEINFO = 5;
	private static final int EQUIPMENT = 6;
	private static final int READINGS = 7;
	private static final int LINEITEMS = 8;
	private static final int PICTURE = 9;
	private static final int NOTES = 10;
	private static final int DATES = 0;
	private static final int ESTIMATE = 11;
	private static final int CUSTOMPRICING = 12;
	private static final int EXPORTLOSS = 13;
	private static final int CANCEL = 14;
	private static final int WORKAUTHORIZATION = 2;
	// Water step shown at each fire row position.
	private static final int[] FIRE_STEPS = {DATES, WORKAUTHORIZATION, FLOORPLANNER, LINEITEMS, PICTURE, NOTES, EXPORTLOSS, CANCEL};
	
	/**
	 * Static, so every Workflow instance shares one map; createMap and createFireJobMap clear it
	 * before refilling, and the key set depends on which of them ran last.
	 */
	private static HashMap<Integer,String> _hmFlowAndClassName = new HashMap<Integer,String>();
	private String[] _listData = null;
	private ImageView _ivClose, _ivBack,_ivTrip,_ivcal;
	private ListView _lvWkFlow;
	int ctr = 0;
	ArrayList<DryOutsideLog> _alOutsideLog;
    ArrayList<WorkGroupItems> _alWgItems;

    /**
     * Picks the dynamic path when configured workflow items exist, otherwise the fixed water or
     * fire list; both paths seed the outside logs and must fill _listData before CustomAdapter is
     * built, because the adapter reads it in its constructor.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomPricingModi._selectedCategoryName = "";
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.workflodialog);

        // An intent with no extras makes getExtras() return null; the empty catch then leaves
        // _fromScreen null instead of failing the screen.
        try {
		_fromScreen = getIntent().getExtras().getString("FROMSCREEN");
		}catch (Exception e){
		}
		_alWgItems = GenericDAO.getWorkFlowBasedOnInsAndFranchise(true);
		_ivClose = (ImageView) findViewById(R.id.imageView1);
		_ivTrip = (ImageView) findViewById(R.id.trip);
		_ivTrip.setVisibility(View.VISIBLE);
		_ivTrip.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				Utils.changeActivity(Workflow.this, TripSelectActivity.class);				
			}
			
		});
        ImageClickHandler iHandler = new ImageClickHandler();
		_ivClose.setOnClickListener(iHandler);
		// A null or empty result from GenericDAO falls through to the fixed step lists in the else
		// branch.
		if(_alWgItems != null && _alWgItems.size() != 0){
			_lvWkFlow = (ListView) findViewById(R.id.ListView01);
			int sz = _alWgItems.size();
			_listData = new String[sz];
			for (int io = 0; io < sz; io++) {
				_listData[io] = _alWgItems.get(io).get_dispNm();
            }
			
			// When the loss has no outside logs yet, an outdoor log and an "Unaffected" log are
			// inserted for it before the list is shown.
			_alOutsideLog = GenericDAO.getOsLogs("1");
			if(_alOutsideLog == null || _alOutsideLog.size() == 0) {
				saveOsLog(Utils.getKeyValue("LOSS_ID_KEY"));
				saveUnaffectedLog(Utils.getKeyValue("LOSS_ID_KEY"));
			}
			// Queried again so _alOutsideLog holds the rows just inserted; if an insert failed
			// silently, the list stays empty and the next open tries again.
			_alOutsideLog = GenericDAO.getOsLogs("1");
			CustomAdapter adapter = new CustomAdapter(this,true);
			_lvWkFlow.setAdapter(adapter);
			_lvWkFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> av, View v, int pos, long l) {
					// Dynamic rows dispatch by step name rather than by position, so the row order
					// can differ from the fixed lists.
					handleEvent(_alWgItems.get(pos).get_stepNm());
				}
			});
		}else{
			// The map must match the job type, because the click handlers below look up row
			// positions directly as map keys.
			if(iSJobTypeWater()){
				createMap();
			}else{
				createFireJobMap();
			}
			// iSJobTypeWater reloads the loss on each call. The array size and the loop below must
			// pick the same source list, or the fill would go past the array or leave null labels.
			_listData = new String[iSJobTypeWater() ? Utils.alWkFlowOptions.size() : Utils.alFireJobWkFlow.size()];
			int j = 0;
			if(iSJobTypeWater()){
				for (String val : Utils.alWkFlowOptions) {
					_listData[j] = val;
					j++;
				}
			}else{
				for (String val : Utils.alFireJobWkFlow) {
					_listData[j] = val;
					j++;
				}
			}
			_alOutsideLog = GenericDAO.getOsLogs("1");
			if(_alOutsideLog == null || _alOutsideLog.size() == 0) {
				saveOsLog(Utils.getKeyValue("LOSS_ID_KEY"));
				saveUnaffectedLog(Utils.getKeyValue("LOSS_ID_KEY"));
			}
			_alOutsideLog = GenericDAO.getOsLogs("1");
			CustomAdapter adapter = new CustomAdapter(this,false);
			_lvWkFlow = (ListView) findViewById(R.id.ListView01);
			_lvWkFlow.setAdapter(adapter);
	
			_lvWkFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> av, View v, int pos, long l) {
					// The job type is checked again on every tap rather than cached from onCreate.
					if (iSJobTypeWater()) {
						handleWaterJobEvent(pos);
					} else {
						handleFireJobEvent(pos);
					}
				}
			});
		}
    }

    /**
     * Proceed only dismisses the dialog; Trip opens trip selection.
     */
    private void showConfirmPrompt() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("No trip is selected, Proceed or add Trip ");
		builder.setTitle("Warning");
		builder.setPositiveButton("Proceed",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
					}
				});
		builder.setNegativeButton("Trip",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						Utils.changeActivity(Workflow.this, TripSelectActivity.class);
					}
				});
		builder.show();

	}
	
	/**
	 * Maps a dynamic step name to a screen. Work authorization and smart items both open the form
	 * chooser, and any other name is turned into a class name by Utils.getDynWofkFlowClassName and
	 * opened through openStep.
	 */
	private void handleEvent(String wfStepNm) {
		if("WORKAUTHORIZATION".equalsIgnoreCase(wfStepNm) || "SMARTITEMS".equalsIgnoreCase(wfStepNm)){
			showFormChoiceDialog();
			return;
		}

		// Resets the moisture map selection, so the readings screen opens at the first level and
		// first area.
		if("READINGS".equalsIgnoreCase(wfStepNm)){
			MoistMapActivity._lastSelectedAreaIndex = 0;
			MoistMapActivity._lastSelectedLevelIndex = 0;
		}
		// A name that resolves to no loadable class gives null, and the user sees a toast instead
		// of a crash.
		Class klass = getClass(Utils.getDynWofkFlowClassName(wfStepNm));
		if(klass != null){
			openStep(klass);
		}else{
			Utils.showToast(Workflow.this, "Failed to load class");
			return;
		}
	}

	/**
	 * Starts the step with a FromActivity extra naming this class, then finishes Workflow so it is
	 * not left under the step. When the target is this class, it only finishes.
	 */
	private void openStep(Class klass){
		if(getClass() != klass){
			pushToStack();
			Intent intent = new Intent(Workflow.this, klass);
			intent.putExtra("FromActivity", Workflow.this.getClass().getName());
			startActivity(intent);
			finish();
		}else{
			finish();
		}
	}
	
	/**
	 * CANCEL_FIRE gets no entry because handleFireJobEvent closes the screen for that row before
	 * any lookup.
	 */
	private void createFireJobMap(){
		_hmFlowAndClassName.clear();
		_hmFlowAndClassName.put(DATES_FIRE, "com.fenrotix.mitigationphone.EditDatesActivity");
		_hmFlowAndClassName.put(WORKAUTHORIZATION_FIRE, "com.fenrotix.mitigationphone.WoTemplateSelectActivity");
		_hmFlowAndClassName.put(FLOORPLANNER_FIRE, "com.fenrotix.mitigationphone.FpDefinitionActivity");
		_hmFlowAndClassName.put(LINEITEMS_FIRE, "com.fenrotix.mitigationphone.LineItemsAreaSelectActivity");
		_hmFlowAndClassName.put(PICTURE_FIRE, "com.fenrotix.mitigationphone.PicCategorySelectActivity");
		_hmFlowAndClassName.put(NOTES_FIRE, "com.fenrotix.mitigationphone.LossNotesActivity");
		_hmFlowAndClassName.put(EXPORTLOSS_FIRE, "com.fenrotix.mitigationphone.ExportActivity");
	}
		
	/**
	 * CANCEL and WORKAUTHORIZATION are handled in handleWaterJobEvent before lookup;
	 * WORKAUTHORIZATION is still mapped here.
	 */
	private void createMap(){
		_hmFlowAndClassName.clear();
		_hmFlowAndClassName.put(WORKAUTHORIZATION, "com.fenrotix.mitigationphone.WoTemplateSelectActivity");
		_hmFlowAndClassName.put(DTRYINGENVIRONMENTACTIVITY, "com.fenrotix.mitigationphone.DryingEnvironmentActivity");
		_hmFlowAndClassName.put(FLOORPLANNER, "com.fenrotix.mitigationphone.FpDefinitionActivity");
		_hmFlowAndClassName.put(DAMAGEINFO, "com.fenrotix.mitigationphone.Damageinfo");
		_hmFlowAndClassName.put(DRYCHAMBER, "com.fenrotix.mitigationphone.SelectDryingChamberActivity");
		_hmFlowAndClassName.put(EQUIPMENT, "com.fenrotix.mitigationphone.EquipmetCategorySelectActivity");
		_hmFlowAndClassName.put(READINGS, "com.fenrotix.mitigationphone.ReadingTabActivity");
		_hmFlowAndClassName.put(LINEITEMS, "com.fenrotix.mitigationphone.LineItemsAreaSelectActivity");
		_hmFlowAndClassName.put(ESTIMATE, "com.fenrotix.mitigationphone.PricingTabActivity");
		_hmFlowAndClassName.put(CUSTOMPRICING, "com.fenrotix.mitigationphone.CustomPricingActivity");
		_hmFlowAndClassName.put(NOTES, "com.fenrotix.mitigationphone.LossNotesActivity");
		_hmFlowAndClassName.put(PICTURE, "com.fenrotix.mitigationphone.PicCategorySelectActivity");
		_hmFlowAndClassName.put(DATES, "com.fenrotix.mitigationphone.EditDatesActivity");
		_hmFlowAndClassName.put(EXPORTLOSS, "com.fenrotix.mitigationphone.ExportActivity");
	}
	
	/**
	 * Clears OutsideReadingActivity._fromScreen before any fire step is handled. Cancel finishes,
	 * work authorization opens the form chooser, and other rows go to switchActivityForFireJob.
	 */
	private void handleFireJobEvent(int pos){
		OutsideReadingActivity._fromScreen = null;
		if(pos == CANCEL_FIRE || pos == WORKAUTHORIZATION_FIRE){
			if(pos == WORKAUTHORIZATION_FIRE){
				showFormChoiceDialog();
			}else{
				finish();
			}
		}else{
			switchActivityForFireJob(pos);
		}
	}

	/**
	 * A water row whose position has no entry in the map, or whose class fails to load, shows a
	 * toast and stays on this screen.
	 */
	private void handleWaterJobEvent(int pos){
		if(pos == CANCEL){
			finish();
		}else if(pos == WORKAUTHORIZATION){
			showFormChoiceDialog();
		}else{
			if(pos == READINGS){
				MoistMapActivity._lastSelectedAreaIndex = 0;
				MoistMapActivity._lastSelectedLevelIndex = 0;
			}
			Class klass = getClass(pos);
			if(klass == null){
				Utils.showToast(Workflow.this, "Failed to load class");
			}else{
				openStep(klass);
			}
		}
	}

	/**
	 * Same flow as openStep, plus the line-items setup below. A key with no mapped or loadable
	 * class does nothing at all: no toast, no navigation.
	 */
	private void switchActivityForFireJob(int key){
		Class klass = getClass(key);
		if(klass != null){
			if(getClass() != klass){
				pushToStack();
				Intent intent = new Intent(Workflow.this, klass);
				intent.putExtra("FromActivity", Workflow.this.getClass().getName());
				// For the fire line-items step, CachedInfo is primed before the intent starts: the
				// worksheet origin is recorded and the area popup map is replaced with an empty
				// one.
				if(key == LINEITEMS_FIRE){
					CachedInfo._goFromLevelAreaSelect = "Worksheet";
					CachedInfo._hmAreaPopup = new HashMap<>();
				}
				startActivity(intent);
				finish();
			}else{
				finish();
			}
		}
	}
	
	/**
	 * Builds each row from _listData and picks its status icon. In the fixed lists, the colors are
	 * computed once when the adapter is built and stored in iconFlags (0 red, 1 green, 2 yellow).
	 * In the dynamic list, they are computed from the database each time a row is drawn.
	 */
	class CustomAdapter extends ArrayAdapter<Object> {
		ArrayList<String> ruleText = new ArrayList<String>();
		byte[] iconFlags = null;
		boolean _isDynWorkFlow;
		boolean _isWater;
		/**
		 * _isWater is only set for the fixed lists; the dynamic path never reads it.
		 */
		public CustomAdapter(Context context,boolean isDynamicWorkFlow) {
			super(context, R.layout.row, _listData);
			_isDynWorkFlow = isDynamicWorkFlow;
			ArrayList<Rules> ruleList = GenericDAO.getRuleStatusList(Workflow.this);
			
			if(_isDynWorkFlow){
				iconFlags = new byte[_alWgItems.size()];
			}else{
			iconFlags = new byte[_listData.length];
			_isWater = iSJobTypeWater();
			}
			
			// Rows start green, so any row the switch below skips, such as export and cancel,
			// keeps flag 1.
			for (int ik = 0, len = iconFlags.length; ik < len; ik++) {
				iconFlags[ik] = 1; //default icon (green)
			}
			for (Rules rul : ruleList) {
				ruleText.add(rul.get_textCode());
			}
			// An exception partway through leaves flags computed so far in place, and the
			// remaining rows stay green.
			try {
				if (!_isDynWorkFlow) {
					setIconFlags();
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		private void setIconFlags(){
			for(int i=0, len=iconFlags.length; i<len; i++){
				// Water rows use their position as the step code, while fire rows translate
				// through FIRE_STEPS. For example, fire row 3 becomes LINEITEMS (8) and is colored
				// by getLineItemImage.
				switch (_isWater ? i : FIRE_STEPS[i]){
				case DATES:
					iconFlags[i] = (byte)getDateColorCode1();
					break;
				case WORKAUTHORIZATION:
					iconFlags[i] = (byte)getFormColorValue1();
					break;
				case DTRYINGENVIRONMENTACTIVITY:
					iconFlags[i] = (byte)getDryingEnvColorCode();
					break;
				case FLOORPLANNER:
					if(IconUtils.isFloorPlanCompleted() == 1){
						iconFlags[i] = 1;
					}else{
						iconFlags[i] = 0;
					}
					break;
				case DRYCHAMBER:
					iconFlags[i] = (byte)getDryingChamberImage();
					break;
				case DAMAGEINFO:
					iconFlags[i] = (byte)getWaterDamageColorCode();
					break;
				case EQUIPMENT:
					iconFlags[i] = (byte)getEquipmentImage();
					break;
				case READINGS:
					iconFlags[i] = (byte)getReadingImage();
					break;
				case LINEITEMS:
					iconFlags[i] = (byte)getLineItemImage();
					break;
				case NOTES:
					if(!isHasNotes()){
						iconFlags[i] = 0;
					}else{
						iconFlags[i] = 1;
					}
					break;
				case PICTURE:
					if(!isHasPictures()){
						iconFlags[i] = 0;
					}else{
						iconFlags[i] = 1;
					}
					break;
				case CUSTOMPRICING:
					iconFlags[i] = (byte)getCustomPricingColorCode();
					break;
				case ESTIMATE:
					iconFlags[i] = (byte)getPriceListImage();
					break;
				}
			}

		}
		/**
		 * A new row is inflated on every call without reusing convertView, so an icon never
		 * carries over from a recycled row. A dynamic row whose color code has no case keeps the
		 * icon from R.layout.row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			View row = inflater.inflate(R.layout.row, parent, false);
			TextView label = (TextView) row.findViewById(R.id.label);
			label.setText(_listData[position]);
			StringUtil.toString(_listData[position]);
			ImageView icon = (ImageView) row.findViewById(R.id.icon);
			if(!_isDynWorkFlow){
				setIcon(icon, position);
			}else{
			    setDynamicWfIcon(icon, position);
			}
			return row;
		}
		
		/**
		 * Sets the icon from the step name. Steps that are DynamicWkFlow constants are matched by
		 * name, and others such as CLASSNCATEGORY, MOISTUREMAP and DRYINGENV are matched as
		 * literals, all case-insensitively.
		 */
		private void setDynamicWfIcon(ImageView icon,int position){
			String stepNm = _alWgItems.get(position).get_stepNm();
			int  colorCode = 0;
			// DATES is tested in its own if, ahead of the else-if chain; since no later branch
			// matches DATES, a DATES row is only colored here.
			if(DynamicWkFlow.DATES.name().equalsIgnoreCase(stepNm)){
				colorCode = getDateColorCode1();
				if(colorCode == 0){
					icon.setImageResource(R.drawable.tripred);
				}else if(colorCode ==1){
					icon.setImageResource(R.drawable.tripgreen);
				}else{
					icon.setImageResource(R.drawable.tripyellow);
				}
			}
			if(DynamicWkFlow.WORKAUTHORIZATION.name().equalsIgnoreCase(stepNm) || DynamicWkFlow.SMARTITEMS.name().equalsIgnoreCase(stepNm)){
				colorCode = getFormColorValue1();
				if(colorCode == 0){
					icon.setImageResource(R.drawable.tripred);
				}else if(colorCode == 1){
					icon.setImageResource(R.drawable.tripgreen);
				}else{
					icon.setImageResource(R.drawable.tripyellow);
				}
			}else if(DynamicWkFlow.FLOORPLANNER.name().equalsIgnoreCase(stepNm)){
				// In this list, a completed floor plan shows yellow and an incomplete one red.
				int isFpCompleted = IconUtils.isFloorPlanCompleted();
				if(isFpCompleted == 1){
					icon.setImageResource(R.drawable.tripyellow);
				}else{
					icon.setImageResource(R.drawable.tripred);
				}
			}else if("CLASSNCATEGORY".equalsIgnoreCase(stepNm)){
				// The order differs from the other steps here: 1 is yellow and 2 is green.
				colorCode = GenericDAO.getWorkFlowColorIndex("");
				switch (colorCode){
					case 0:
						icon.setImageResource(R.drawable.tripred);
						break;
					case 1:
						icon.setImageResource(R.drawable.tripyellow);
						break;
					case 2:
						icon.setImageResource(R.drawable.tripgreen);
						break;
				}
			}else if(DynamicWkFlow.DRYCHAMBER.name().equalsIgnoreCase(stepNm)){
				colorCode = getDryingChamberImage();
				switch (colorCode){
					case 0:
						icon.setImageResource(R.drawable.tripred);
						break;
					case 1:
						icon.setImageResource(R.drawable.tripgreen);
						break;
					case 2:
						icon.setImageResource(R.drawable.tripyellow);
						break;
				}
			}else if(DynamicWkFlow.READINGS.name().equalsIgnoreCase(stepNm)){
				colorCode = getReadingImage();
				switch (colorCode){
					case 0:
						icon.setImageResource(R.drawable.tripred);
						break;
					case 1:
						icon.setImageResource(R.drawable.tripgreen);
						break;
					case 2:
						icon.setImageResource(R.drawable.tripyellow);
						break;
				}
			}else if("MOISTUREMAP".equalsIgnoreCase(stepNm)){
				if(isMoistureReadingExists()){
					icon.setImageResource(R.drawable.tripgreen);
				}else{
					icon.setImageResource(R.drawable.tripyellow);
				}
			}else if(DynamicWkFlow.EQUIPMENT.name().equalsIgnoreCase(stepNm)){
				// Equipment and line items only return 0 or 1, so only red and green are possible.
				colorCode = getEquipmentImage();
				switch (colorCode){
					case 0:
						icon.setImageResource(R.drawable.tripred);
						break;
					case 1:
						icon.setImageResource(R.drawable.tripgreen);
						break;
				}
			}else if(DynamicWkFlow.CUSTOMPRICING.name().equalsIgnoreCase(stepNm)){
				colorCode = getCustomPricingColorCode();
				switch (colorCode){
					case 0:
						icon.setImageResource(R.drawable.tripred);
						break;
					case 1:
						icon.setImageResource(R.drawable.tripgreen);
						break;
					case 2:
						icon.setImageResource(R.drawable.tripyellow);
						break;
				}				
			}else if(DynamicWkFlow.LINEITEMS.name().equalsIgnoreCase(stepNm)){
				colorCode = getLineItemImage();
				switch (colorCode){
					case 0:
						icon.setImageResource(R.drawable.tripred);
						break;
					case 1:
						icon.setImageResource(R.drawable.tripgreen);
						break;
				}
			}else if(DynamicWkFlow.NOTES.name().equalsIgnoreCase(stepNm)){
				if (isHasNotes()) {
					icon.setImageResource(R.drawable.tripgreen);
				} else {
					icon.setImageResource(R.drawable.tripred);
				}
			}else if(DynamicWkFlow.PICTURE.name().equalsIgnoreCase(stepNm)){
				if (isHasPictures()) {
					icon.setImageResource(R.drawable.tripgreen);
				} else {
					icon.setImageResource(R.drawable.tripred);
				}
			}else if(DynamicWkFlow.EXPORTLOSS.name().equalsIgnoreCase(stepNm)){
				icon.setImageResource(R.drawable.exportsmall);			
			}else if("REPORT".equalsIgnoreCase(stepNm)){
				// Report and asset rows keep their space but hide the icon.
				icon.setImageResource(R.drawable.report2);			
				icon.setVisibility(View.INVISIBLE);
			}else if("ASSET".equalsIgnoreCase(stepNm) || "ASSETS".equals(stepNm)){
				icon.setVisibility(View.INVISIBLE);
			}else if(DynamicWkFlow.ESTIMATE.name().equalsIgnoreCase(stepNm)){
				colorCode = getPriceListImage();
				switch (colorCode){
					case 0:
						icon.setImageResource(R.drawable.tripred);
						break;
					case 1:
						icon.setImageResource(R.drawable.tripgreen);
						break;
				}
			}else if("DRYINGENV".equalsIgnoreCase(stepNm)){
				colorCode = getDryingEnvColorCode();
				switch (colorCode){
					case 0:
						icon.setImageResource(R.drawable.tripred);
						break;
					case 1:
						icon.setImageResource(R.drawable.tripgreen);
						break;
				}			
			}else if("WATERDAMAGE".equalsIgnoreCase(stepNm)){
				colorCode = getWaterDamageColorCode();
				switch (colorCode){
					case 0:
						icon.setImageResource(R.drawable.tripred);
						break;
					case 1:
						icon.setImageResource(R.drawable.tripgreen);
						break;
					case 2:
						icon.setImageResource(R.drawable.tripyellow);
						break;
				}
			}
		}

		/**
		 * Maps a fixed-list row to its step code and draws its icon.
		 */
		private void setIcon(ImageView icon,int position){
			// Rows are mapped to water steps first. Steps 0 to 12 take their color from iconFlags.
			// Step 13 always shows the export icon and anything higher the back icon, matching
			// EXPORTLOSS and CANCEL.
			int step = _isWater ? position : FIRE_STEPS[position];
			if (step < 13) {
				int flagCd = iconFlags[position];
				if (flagCd == 0) {
					icon.setImageResource(R.drawable.tripred);
				} else if (flagCd == 1) {
					icon.setImageResource(R.drawable.tripgreen);
				} else if (flagCd == 2) {
					icon.setImageResource(R.drawable.tripyellow);
				}
			} else if (step == 13) {
				icon.setImageResource(R.drawable.exportsmall);
			} else {
				icon.setImageResource(R.drawable.backsmall);
			}		    	
		}
	}
	
	/**
	 * Only makes sure the shared stack exists before opening the form chooser; this activity is
	 * not pushed onto it and is not finished here.
	 */
	private void showFormChoiceDialog() {
		pushToStack();
		Utils.changeActivity(Workflow.this, FormSelectActivity.class);
	}

	/**
	 * 2 (yellow) when the loss has no areas. Otherwise it counts active areas on active levels
	 * that have a saved total-affected value: none gives 0, every area gives 1, and some give 2.
	 */
	public static int getWaterDamageColorCode() {
		int areaCount = GenericDAO.getAreaCountForLoss();
		if (areaCount == 0) {
			return 2;
		}
		String lossGuid = Utils.getKeyValue("LOSS_ID_KEY");
		// A NULL ACTIVE counts as active, as do '1' and any casing of 'TRUE', for both areas and
		// levels.
		String sql = "SELECT DA.GUID_TX FROM DRY_AREA DA INNER JOIN DRY_LEVEL DL  ON DL.GUID_TX=DA.PARENT_ID_TX AND (IFNULL(DA.ACTIVE,'1')='1' OR UPPER(DA.ACTIVE)='TRUE') AND (IFNULL(DL.ACTIVE,'1')='1' OR UPPER(DL.ACTIVE)='TRUE') AND DL.PARENT_ID_TX=?";
		int daCtr = 0;
		Cursor c = null;
		try{
			SQLiteDatabase db = DBInitializer.getDbHelper().getWritableDatabase();
			c = db.rawQuery(sql, new String[]{lossGuid});
			while (c.moveToNext()) {
				if(GenericDAO.isTotalAffectedSaved(c.getString(0))){
					daCtr++;
				}
			}
		}catch (Throwable e){
			e.printStackTrace();
		}finally {
			GenericDAO.closeCursor(c);
		}
		// Example: areaCount 4 with 4 saved gives 1; with 2 saved gives 2. The comparison uses the
		// count from getAreaCountForLoss, not the number of rows returned by this query.
		return daCtr==0?0:(areaCount == daCtr?1:2);
	}

	/**
	 * 1 only when the loss row exists and DTL_DEHHU_CALC is "1". A missing row, any other value,
	 * or a query error gives 0. The finally block closes the cursor even after the early returns.
	 */
	public static int getDryingEnvColorCode() {
		String lossGuid = Utils.getKeyValue("LOSS_ID_KEY");
		String sql = "SELECT DTL_DEHHU_CALC FROM LOSS WHERE GUID_TX=?";
		Cursor c = null;
		try{
			SQLiteDatabase db = DBInitializer.getDbHelper().getWritableDatabase();
			c = db.rawQuery(sql,new String[]{lossGuid});
			return (c.moveToNext() && "1".equalsIgnoreCase(c.getString(0)))?1:0;
		}catch (Throwable e){
			return 0;
		}finally {
			GenericDAO.closeCursor(c);
		}

	}

	/**
	 * True when the latest trip exists and the current loss has at least one active outside log
	 * detail row for that trip; any query error gives false.
	 */
	private boolean isOutlogReadingGiven() {
		int currTrip = getLatestTripValue(); // latest trip
		String[] params = {Utils.getKeyValue("LOSS_ID_KEY"),String.valueOf(currTrip)};
		if(!GenericDAO.isTripExists(currTrip)){
			return false;
		}

		// A detail row counts as active when its ACTIVE is '1' or NULL.
		String sql = "Select * from DRY_OUTSIDE_LOG_DETAIL"
				+ " Inner JOIN DRY_OUTSIDE_LOG DOL"
				+ " On DOL.guid_tx = Dry_Outside_Log_Detail.Parent_id_tx"
				+ " Inner Join Loss L"
				+ " On L.Guid_Tx = DOL.Parent_id_Tx"
				+ " Where L.Guid_Tx =?"
				+ " And trip=?"
				+ " and (Dry_Outside_Log_Detail.active='1' or Dry_Outside_Log_Detail.active is null)";
		Cursor c = null;
		boolean result = false;
		try{
			SQLiteDatabase db = DBInitializer.getDbHelper().getWritableDatabase();
			c = db.rawQuery(sql, params);
			result = c.moveToNext();
		}catch (Throwable e){}
		GenericDAO.closeCursor(c);
		return result;
	}

	/**
	 * Back always goes to the loss list and consumes the key. Other keys return false without
	 * calling the superclass, so they are reported as unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Utils.changeActivity(Workflow.this, LossListActivity.class);
			return true;
		}
		return false;
	}

	/**
	 * The latest trip number comes from MitigationExceptionUtils, based on the max date for the
	 * final trip.
	 */
	private static int getLatestTripValue() {
		StringUtil.formatDate(Calendar.getInstance().getTimeInMillis());
		return MitigationExceptionUtils.getLatestTrip(MitigationExceptionUtils.getMaxDateForFinalTrip());
	}

	/**
	 * Inserts an outdoor log (LOG_CD "O") for the loss, using the current time in milliseconds as
	 * OUT_LOG_ID_NB and a new GUID. Insert errors are swallowed.
	 */
	private void saveOsLog(String lossId) {
		String outLogGuid = StringUtil.getGuid();
		ContentValues values = new ContentValues();
		Calendar cal = Calendar.getInstance();
		long tms = cal.getTimeInMillis();
		values.put("CREATION_DT", StringUtil.getCreationOrUpdateDt());
		values.put("OUT_LOG_ID_NB", tms);
		values.put("LOG_CD", "O");
		values.put("GUID_TX", outLogGuid);
		values.put("PARENT_ID_TX", lossId);
		values.put("ACTIVE", "1");
		try {
			DBHelper dbHelper = DBInitializer.getDbHelper();
			dbHelper.insertRow("DRY_OUTSIDE_LOG", values);
			dbHelper.close();
		} catch (Throwable e) {
		}
	}

	/**
	 * Same insert as saveOsLog, but with LOG_CD "U" and the name "Unaffected".
	 */
	private void saveUnaffectedLog(String lossId) {
		String outLogGuid = StringUtil.getGuid();
		ContentValues values = new ContentValues();
		Calendar cal = Calendar.getInstance();
		long tms = cal.getTimeInMillis();
		values.put("OUT_LOG_ID_NB", tms);
		values.put("CREATION_DT", StringUtil.getCreationOrUpdateDt());
		values.put("LOG_NM", "Unaffected");
		values.put("LOG_CD", "U");
		values.put("GUID_TX", outLogGuid);
		values.put("PARENT_ID_TX", lossId);
		values.put("ACTIVE", "1");
		try {
			DBHelper dbHelper = DBInitializer.getDbHelper();
			dbHelper.insertRow("DRY_OUTSIDE_LOG", values);
			dbHelper.close();
		} catch (Throwable e) {
		}
	}
	
	/**
	 * Returns 1 as soon as any area from getDryAreaForEquip has one or more line items, and 0 when
	 * there are no areas or none of them has any.
	 */
	public static int getLineItemImage(){
		int image = 0;
		ArrayList<DryArea> justLineItemsRecords = GenericDAO.getDryAreaForEquip();
		if (justLineItemsRecords != null && justLineItemsRecords.size() != 0) {
			for (DryArea da : justLineItemsRecords) {
				ArrayList<LineItem> areadata = GenericDAO.getLineItems(da.get_guid_tx());
				if (areadata != null && areadata.size() > 0) {
					image = 1;
					return image;
				}
			}
		}
		return image;
	}
	
	
	/**
	 * 1 when any equipment exists across all areas, otherwise 0.
	 */
	public static int getEquipmentImage(){
		int image = 0;
		ArrayList<FloorObject> eqpData = GenericDAO.getEquipmentsForAllAreas("All");
		if (eqpData != null && eqpData.size() != 0 && eqpData != null && eqpData.size() > 0) {
			image = 1;
		}
		return image;   
	}
	
	/**
	 * Returns 1 whenever GenericDAO returns a default price list object, and 0 when it returns
	 * null.
	 */
	public static int getPriceListImage(){
		int image = 0;
		DefaultPriceList defPriceList = GenericDAO.getDefaultPriceList();
			if ((defPriceList != null) && (defPriceList !=null || !StringUtil.isEmpty(defPriceList.get_guidTx()))) {
				image = 1;
			}
		return image;		
	}
	
	/**
	 * 0 with no active chambers, 1 when every chamber's confirm value is 1, and 2 otherwise. An
	 * empty confirm value on any chamber returns 2 immediately.
	 */
	public static int getDryingChamberImage() {
		ArrayList<DryChamber> dryChList = GenericDAO.getDryChamber("1");
		int cnt = 0;
		if (dryChList == null || dryChList.size() == 0) {
			return 0;
		}
		for (DryChamber dryChamber : dryChList) {
			// Each chamber is reloaded by GUID to read its confirm value.
			if (!StringUtil.isEmpty(GenericDAO.getDryChamber(dryChamber.get_guid_tx(), "1").get_doConfirm())) {
				if (Integer.parseInt(GenericDAO.getDryChamber(dryChamber.get_guid_tx(),"1").get_doConfirm()) == 1) {
					cnt++;
				}
			} else {
				return 2;
			}
		}
		// Example: three chambers confirmed "1", "0", "1" give cnt 2, which is not 3, so the
		// result is 2.
		return cnt == dryChList.size()? 1 : 2;
	}

    /**
     * Only creates the shared stack if it is missing; nothing is pushed.
     */
    private void pushToStack() {
        if(CachedInfo._prevWkFlowActivityStack == null){
         CachedInfo._prevWkFlowActivityStack = new Stack<Activity>();
        }
    }
    
    /**
     * pop() removes whatever entry is on top once act is anywhere in the stack, so callers must
     * pop in the reverse order of their pushes.
     */
    public static void popFromStack(Activity act){
      if(CachedInfo._prevWkFlowActivityStack == null){
         CachedInfo._prevWkFlowActivityStack = new Stack<Activity>();
      }
      if(CachedInfo._prevWkFlowActivityStack.contains(act)){
  	    CachedInfo._prevWkFlowActivityStack.pop();
      }
    }
    
    
    /**
     * The contains check keeps each activity on the stack at most once.
     */
    public static void pushToStack(Activity act) {
        if(CachedInfo._prevWkFlowActivityStack == null){
            CachedInfo._prevWkFlowActivityStack = new Stack<Activity>();
        }
        
        if(!CachedInfo._prevWkFlowActivityStack.contains(act)){
            CachedInfo._prevWkFlowActivityStack.push(act);
        }
    }
    /**
     * Local pictures on the loss, a level or an area are checked first; the server image count is
     * only queried when none is found.
     */
    private boolean isHasPictures() {
    	return GenericDAO.isLossHasPicture() || GenericDAO.isDryLevelHasPicture() || GenericDAO.isDryAreaHasPicture() ? true
    			: isHasServerPic();
    }

	private boolean isHasServerPic() {
        return GenericDAO.getImageCount() > 0;
	}

	/**
	 * True when at least one active PAD_INFORMATION row has the current loss id as PARENT_ID_NB;
	 * errors give false.
	 */
	private boolean isHasNotes() {
		String sql = "SELECT COUNT(*) FROM PAD_INFORMATION WHERE PARENT_ID_NB=? AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')";
		String[] params = {Utils.getKeyValue("LOSS_ID_KEY")};
		Cursor c = null;
		boolean result = false;
		try {
			SQLiteDatabase db = DBInitializer.getDbHelper().getWritableDatabase();
			c = db.rawQuery(sql, params);
			result = (c.moveToNext() && c.getInt(0) > 0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) c.close();
		}
		return result;
	}

	/**
	 * Combines outside-log, psychrometric and moisture readings for the latest trip into one color
	 * code.
	 */
	private int getReadingImage() {
		boolean ol = isOutlogReadingGiven();
		boolean pr = isPsychrometricReadingGiven();
		boolean mr = isMoistureReadingExists();
		// 1 needs all three readings. 0 needs outside and psychrometric both missing and a 0 from
		// IconUtils.getMrReadingImage. Any other mix, such as outside present and psychrometric
		// missing, gives 2.
		return (ol && pr) && mr ? 1 : (!ol && !pr && IconUtils.getMrReadingImage(getLatestTripValue()) == 0) ? 0 : 2;
	}

	/**
	 * True only if the latest trip exists and every active moisture point under active floor
	 * objects, areas and levels of the loss has a reading for that trip.
	 */
	public static boolean isMoistureReadingExists(){
		final int currTrip = getLatestTripValue(); // latest trip
		if(!GenericDAO.isTripExists(currTrip)){
			return false;
		}
		String sql = "select mp.UNIQUEID from MoistureMappingPoints mp"+
                " Inner Join FLOOROBJECT fo"+
				" On fo.UNIQUEID = mp.PARENTID"+
                " Inner JOIN DRY_AREA DA"+
				" On DA.GUID_TX = fo.PARENTID"+
                " Inner Join DRY_LEVEL DL"+
				" On DA.PARENT_ID_TX = DL.GUID_TX"+
                " Inner Join Loss L On L.Guid_Tx = DL.parent_id_TX"+
                " Where L.Guid_Tx =? and (fo.active='1' or fo.active is null) and (mp.active='1' or mp.active is null)"+
				" and (da.active='1' or da.active is null) and (dl.active='1' or dl.active is null) ";
		Cursor c = null;
		// ret starts false, so a loss with no moisture points, or a query error before the first
		// row, gives false.
		boolean ret = false;
		try{
			SQLiteDatabase db = DBInitializer.getDbHelper().getWritableDatabase();
			String[] params = {Utils.getKeyValue("LOSS_ID_KEY")};
			c = db.rawQuery(sql, params);
			// every moisture point needs a reading for the latest trip
			while (c.moveToNext()) {
				ret = GenericDAO.isMoistureReadingExists(c.getString(0),currTrip);
				if(!ret){
					break;
				}
			}
		}catch (Throwable e){
		}
		GenericDAO.closeCursor(c);
		return ret; 
	}

	/**
	 * False when the latest trip has no record; otherwise Utils decides.
	 */
	private boolean isPsychrometricReadingGiven() {
		int currTrip = getLatestTripValue(); // latest trip
		if(!GenericDAO.isTripExists(currTrip)){
			return false;
		}
		return Utils.isPsychrometricReadingGiven(); 
	}
    
    /**
     * Null when the key has no entry in the current map, such as CANCEL, or when Class.forName
     * cannot find the class.
     */
    private Class<Activity> getClass(int key){
  	  Class klass = null;
  	  String className = _hmFlowAndClassName.get(key);
  	  if(className != null){
  	    try {
            klass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
  	  }
  	  return klass;
    } 
    
	/**
	 * Loads a class by its full name and returns null when it is not found.
	 */
	public Class<Activity> getClass(String klassNm){
		Class klass = null;
		try {
			klass = Class.forName(klassNm);
		} catch (ClassNotFoundException ce){
			ce.printStackTrace();
		}
		return klass;
	}
	


	/**
	 * Example: two required work authorizations both completed, plus one required smart form not
	 * saved, make the first flag true and the second false, giving 2. Both GenericDAO lists must
	 * be non-null, because size() is called on them directly.
	 */
	private int getFormColorValue1() {
		ArrayList<ModuleSubscriptionList> lstWo = GenericDAO.getRequiredWorkAuths(Workflow.this);
		ArrayList<ModuleSubscriptionList> lstSmr = GenericDAO.getRequiredSmartForms(Workflow.this);

		int totWo = lstWo.size();
		int totSmr = lstSmr.size();
		int cntWo = 0;
		int cntSm = 0;
		for (ModuleSubscriptionList wo : lstWo) {
			if (GenericDAO.isWorkAuthorizationCompleted1(wo.get_parentId())) {
				cntWo++;
			}
		}
		for (ModuleSubscriptionList mod : lstSmr) {
			if (GenericDAO.isDynamicRecordSaved(mod.get_parentId())) {
				cntSm++;
			}
		}
		boolean isWoRequired = totWo == 0 ? true : cntWo == totWo;
		boolean isSmrRequired = totSmr == 0 ? true : cntSm == totSmr;
		// Despite their names, the two flags mean "all required forms done", and an empty required
		// list counts as done. Both done gives 1, both outstanding gives 0, and exactly one
		// outstanding gives 2.
		return (isWoRequired && isSmrRequired ? 1 : (!isWoRequired && !isSmrRequired ? 0 : 2));
	}

	/**
	 * The query returns 0 when the loss has no active saved pricing items and no custom
	 * adjustments. When it has some, it returns 1 if no active saved template matches a
	 * FORM_MAPPING form, or 2 if one does.
	 */
	public static int getCustomPricingColorCode() {
		// All three placeholders are bound to the current loss id.
		String query = " SELECT CASE WHEN Count( * ) < 1 THEN 0 ELSE (SELECT CASE WHEN COUNT( * ) < 1 THEN 1 ELSE 2 END FROM FORM_MAPPING FM INNER JOIN WORKAUTHORIZATION_SAVETEMPLATE_STORE WSS ON FM.FORMID = WSS.TEMPLATE_ID_TX AND WSS.PROJECT_ID_TX = ? AND IFNULL( WSS.ACTIVE, '1' ) = '1'  ) END AS VAL,  'CUSTOMPRICE' AS NAME,  1 AS ID,7 as ORD" +
				" FROM" +
				"  ( SELECT ID FROM PRICING_SAVED_ITEMS PSI WHERE PSI.PROJECT_ID = ? AND IFNULL( PSI.ACTIVE, '1' ) = '1' UNION SELECT GUID_TX AS ID FROM LOSS_CUSTOM_ADJUSTMENT LCA WHERE LCA.LOSS_GUID = ?  AND IFNULL( LCA.ACTIVE, '1' ) = '1' )";
		String value = Utils.getKeyValue("LOSS_ID_KEY");
		Cursor cursor = null;
		int result = 0;
		try {
			SQLiteDatabase db = DBInitializer.getDbHelper().getWritableDatabase();
			cursor = db.rawQuery(query, new String[] { value, value, value });
			if (cursor.moveToNext()) {
				result = cursor.getInt(0);
			}
		} catch (Throwable e) {
		}
		GenericDAO.closeCursor(cursor);
		// Swaps 1 and 2 to match the icon codes. Example: one custom adjustment with no mapped
		// saved template gives 1 from SQL, which becomes 2 (yellow); with a mapped template, it
		// becomes 1 (green). A query error leaves 0.
		result = result == 1 ? 2 : (result == 2 ? 1 : result);
		return result;
	}

	/**
	 * Counts how many of the nine date type codes have an active pad date record for the loss.
	 */
	public static int getDateColorCode1() {
		String[] dateTypes = { "LD", "ND", "ID", "AD", "SD", "DD", "CC", "TS", "TC" };

		int colorCode = 0;
		int cnt = 0;
		for (String dt : dateTypes) {
			if (GenericDAO.isActivePadDateRecordExists(dt)) {
				cnt++;
			}
		}

		// All nine give 1, none give 0, and anything in between, for example 5 of 9, gives 2.
		if (cnt == dateTypes.length) {
			colorCode = 1;
		} else {
			colorCode = cnt == 0 ? 0 : 2;
		}
		return colorCode;
	}

	/**
	 * Any job type other than FIRE or CONSTRUCTION, compared after trimming and upper-casing,
	 * counts as water. The loss and its job type must be non-null.
	 */
	private boolean iSJobTypeWater(){
		Loss currentLoss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"),"1");
		return (!("FIRE".equals(currentLoss.get_jobType().trim().toUpperCase())) && !("CONSTRUCTION".equals(currentLoss.get_jobType().trim().toUpperCase())));
	}
	
	/**
	 * In onCreate this handler is attached to the close icon, which goes to the loss list. Any
	 * other view clears and drops the shared workflow stack first, then goes to the same screen.
	 */
	class ImageClickHandler implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			ImageView iv = (ImageView) v;
			if(iv == _ivClose){
				Utils.changeActivity(Workflow.this, LossListActivity.class);
			}else{
				if(CachedInfo._prevWkFlowActivityStack != null){
					CachedInfo._prevWkFlowActivityStack.clear();
					CachedInfo._prevWkFlowActivityStack = null;
					Utils.changeActivity(Workflow.this, 
							LossListActivity.class);
				}else{
					Utils.changeActivity(Workflow.this, 
							LossListActivity.class);
				}
			}
		}
	}
	
	/**
	 * The constant names are matched case-insensitively against dynamic step names in
	 * setDynamicWfIcon.
	 */
	public enum DynamicWkFlow{
		SMARTITEMS , DATES , WORKAUTHORIZATION, DTRYINGENVIRONMENTACTIVITY, FLOORPLANNER, 
		DRYCHAMBER,DAMAGEINFO, READINGS,EQUIPMENT,CUSTOMPRICING,LINEITEMS,NOTES,PICTURE,EXPORTLOSS,ESTIMATE
		
	}
}
