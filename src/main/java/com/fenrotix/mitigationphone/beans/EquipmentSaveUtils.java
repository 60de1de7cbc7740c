/*
 * Records equipment placed in a drying area by inserting rows into the FLOOROBJECT,
 * FLOOROBJECTPROPERTIES, DRY_LOG and DEHUS tables through the shared DBHelper. Each piece of
 * equipment gets a number or name (for example "D3", "S2", "A4", "O5") one past the highest one
 * already stored, and a plan position offset from a base point by 1.1 units per number. The
 * saveRecord overloads fetch the next number and then write the log, DEHUS and floor-object rows
 * in turn, all linked by one GUID. The label, barcode, manufacturer id and model number fields are
 * set by the EquipmentMaster overloads and are read by the later writers, so those setters must
 * run first on the same instance. Most database failures are printed or swallowed rather than
 * thrown.
 */
package com.fenrotix.mitigationphone.beans;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;

import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.floorplan.FloorPlanUtils;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class EquipmentSaveUtils {
	/**
	 * Area whose parent id is written as FloorId on every row; when it is null, the FloorId
	 * written is "".
	 */
	private DryArea _areInfo;
	/**
	 * Label, barcode, manufacturer id and model number are copied from an EquipmentMaster and keep
	 * their values across calls, so a later call that doesn't reset them reuses the earlier
	 * equipment's values.
	 */
	private String _eqLabel;
	private String _eqBarcode;
	private String manuId;
	private String modelNumber;
	/**
	 * Passed to FloorPlanUtils when dry-log rows are written.
	 */
	private Activity _activity;
	
	/**
	 * Leaves the area and activity null, so areaParentId() yields "".
	 */
	public EquipmentSaveUtils()
	{
		
	}
	public EquipmentSaveUtils(Activity act,DryArea _areInfo)
	{
	   this._activity=act;
	   this._areInfo=_areInfo;
	}
	private Activity parent()
	{
		return this._activity;
	}
	private DryArea areaInfo()
	{
	return this._areInfo;	
	}
	private String areaParentId()
	{
		if(this.areaInfo()!=null)
		 return this.areaInfo().get_parent_id_tx();
		return "";
	}
	/**
	 * Normalises whatever StringUtil.isEmpty treats as empty to "", so property rows get ""
	 * instead of the raw field.
	 */
	private String equipLabel()
	{
		if(StringUtil.isEmpty(this._eqLabel))
			return "";
		return this._eqLabel;
	}
	private String equipBarcode()
	{
		if(StringUtil.isEmpty(this._eqBarcode))
			return "";
		return this._eqBarcode;
	}
	/**
	 * Finds the next rescue-mat index from the name of the last R/M floor object: it takes the
	 * text from the first digit to the end and adds 1, so "R/M3" gives 4. With no floor object, a
	 * null name, no digit, or trailing non-digits such as "R/M3a", the parse fails or is skipped
	 * and the result is 1.
	 */
	private int getFloorObjectIndexForRM(String parentId)
	{
		int prevIndex = 1;
		FloorObject floor = GenericDAO.getLastFloorObjectRM(parentId);		
		if (floor != null) {
			String floorName = StringUtil.toString(floor.get_name());
			if(floorName == null)
			{
				prevIndex = 1;
			}
			else
			{
				prevIndex = 0;
				try {
					String onlyNumbers = "";
					// take the part of the name starting at its first digit
					boolean flag = true;
					int nameLength = floorName.length();
					for (int i = 0; i < nameLength; i++) {
						if (Character.isDigit(floorName.charAt(i))) {
							// The flag keeps only the first digit's position; later digits are
							// already inside the substring.
							if (flag) {
								onlyNumbers = floorName.substring(i, floorName.length());
								flag = false;
							}
						}
					}
					// A failed parse leaves prevIndex at 0, so the method returns 1.
					try {
						prevIndex = Integer.parseInt(onlyNumbers);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					prevIndex = prevIndex + 1;
					String num = String.valueOf(prevIndex);
				} catch (Throwable e) {		
				}
			}
		}
		return prevIndex;
		
	}
	/**
	 * Name is the code plus one past the highest existing number under the parent: with O1 and O4
	 * stored, this returns "O5".
	 */
	public String getFloorObjectNameForOthers(String parentId)
	{
		int lastIndex = getLastFoId(parentId,"O");
		return "O" + lastIndex;
	}
	public String getFloorObjectNameForUnknown(String parentId)
	{
		int lastIndex = getLastFoId(parentId,"U");
		return "U" + lastIndex;
	}
	public String getFloorObjectNameForRM(String parentId)
	{
		int lastIndex = getLastFoId(parentId,"R/M");
		return "R/M" + lastIndex;
	}
	
	/**
	 * Inserts one floor object plus its properties for rescue mats (RSCM), other equipment
	 * (OTH/EQP), unknown equipment or any other type. The type picks the name, the position offset
	 * and the EquipmentType property. The new row's GUID links the properties to it.
	 */
	public void saveOtherEquipment(EquipmentMaster master, String parentId,String type,Object eqInfo)
	{
			ContentValues values = new ContentValues();
			String rowGuid = StringUtil.getGuid();
		    values.put("UniqueId", rowGuid);
		    MtOtherEquipments _mtOther = null;
		    if("RSCM".equalsIgnoreCase(type))
		    {
		    	   values.put("Name",getFloorObjectNameForRM(parentId));
		    }
		    else if("OTH".equalsIgnoreCase(type) || "EQP".equalsIgnoreCase(type))
		    {
		    	   // For OTH/EQP, eqInfo must be a MtOtherEquipments or null, because this cast
		    	   // runs outside any try.
		    	   _mtOther = (MtOtherEquipments)eqInfo;
		    	   values.put("Name",getFloorObjectNameForOthers(parentId));
		    }
		    else
		    {
		    	if("unknown".equalsIgnoreCase(type)){
		    		values.put("Name",getFloorObjectNameForUnknown(parentId));
		    	}
		    	else values.put("Name", master.entityParentName());
		    }
		   
		    values.put("Description","");
		    // Base coordinates for the area; each new item is stepped 1.1 units right and down
		    // from here per index.
		    FloorObject fo = GenericDAO.getLeftAndTop(parentId);
		    int lastIndex = 0;
			double offSetFix = 0;
			if ("RSCM".equalsIgnoreCase(type)) {
				lastIndex = getFloorObjectIndexForRM(parentId);
				offSetFix = 4;
			} else if ("OTH".equalsIgnoreCase(type)
					|| "EQP".equalsIgnoreCase(type)) {
				lastIndex = GenericDAO.getLastIndexForOthers(parentId);
				offSetFix = -3;
			} else if ("unknown".equalsIgnoreCase(type)) {
				lastIndex = GenericDAO.getLastIndexForUnknown(parentId);
				offSetFix = -3;
			}
			int lastLeftValue = 0;
			int lastTopValue = 0;
			// Example: base left 10, top 20, RSCM with index 3 gives top (int)(20 + 3.3 + 4) = 27
			// and left (int)(10 + 3.3) = 13. If fo is null, both stay 0. If only the top fails to
			// parse, left keeps the unshifted base value and top is 0.
			try {
				lastLeftValue = (int) Double.parseDouble(fo
						.get_leftValue());
				double lastTopValuePre = Double.parseDouble(fo
					.get_topValue());
				lastTopValuePre = (int) lastTopValuePre + 1.1
					* lastIndex + offSetFix;
				lastTopValue = (int) lastTopValuePre;
				lastLeftValue = (int) (lastLeftValue + 1.1 * lastIndex);
			} catch (Exception e) {
			}
			values.put("LeftValue",String.valueOf(lastLeftValue));
		    values.put("TopValue",String.valueOf(lastTopValue));
		    values.put("Width","0");
		    values.put("Height","0");
		    values.put("Type","Equipment");
		    values.put("ParentId", parentId);
		    values.put("FloorId", areaParentId());
		    values.put("Length","0");
		    values.put("Active","1");
		    values.put("DIRTY", 1);
		    
		    
			DBHelper helper = DBInitializer.getDbHelper();
			try{
			    // The FLOOROBJECT row is inserted before its properties, and the property rows use
			    // rowGuid as their ParentId.
			    helper.insertRow("FLOOROBJECT",values);
			    HashMap<String,String> propertyValues = new HashMap<String,String>();
			    if("RSCM".equalsIgnoreCase(type))
			    	propertyValues.put("EquipmentType", "RESCUEMAT");
			    else if("OTH".equalsIgnoreCase(type) || "EQP".equalsIgnoreCase(type)){
				    try{
						propertyValues.put("EquipmentType", "OTHER");
						if(_mtOther!=null){
							propertyValues.put("OtherType",_mtOther.get_equipType());
							propertyValues.put("SubType",_mtOther.get_equipNm());
						}else{
				    	  propertyValues.put("OtherType","");
						  propertyValues.put("SubType","");
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					}
			    else if("unknown".equalsIgnoreCase(type)){
			    	propertyValues.put("EquipmentType", "UNKNOWN");
			    	propertyValues.put("SubType","");
			    		}
				    // Label and barcode come straight from the master here, not from the instance
				    // fields.
				    propertyValues.put("Label", master.equipName());
				    propertyValues.put("Barcode", master.barCode());	
					// StartedAt is the current local time formatted by
					// StringUtil.formatDateSlashFormatted; StoppedAt is stored empty.
					Calendar calendar = Calendar.getInstance();
			        long milSecs = calendar.getTimeInMillis();
			        milSecs = calendar.getTimeInMillis();
			        Date resultdate = new Date(milSecs);
			        String createTime = StringUtil.formatDateSlashFormatted(resultdate);
			        propertyValues.put("StartedAt", createTime);
			        propertyValues.put("StoppedAt", "");
				    makeEntryToFloorObjectProps(rowGuid,areaParentId(),propertyValues);
					}
				catch(Throwable th)
			{
				th.printStackTrace();
			}
	}
	/**
	 * Copies the master's label, barcode, manufacturer id and model number into the fields before
	 * delegating, because makeEntryToDehus and makeEntryToFloorObject read them. Returns the new
	 * equipment number.
	 */
	public int saveRecord(String parentId,EquipmentMaster master,String parentGuid,Object eqInfo,String type,float const_left,float const_top,String add_equip)
	{
		this._eqLabel = master.equipName();
		this._eqBarcode = master.barCode();
		this.manuId = master.getManuId();
		this.modelNumber = master.getModelNum();
		return saveRecord(parentId,parentGuid,eqInfo,type,const_left,const_top,add_equip);
	}
	/**
	 * Sets only the barcode; label, manufacturer id and model number keep whatever an earlier call
	 * on this instance left.
	 */
	public void saveRecordForAddDc(String roomGuid,String siteId,String areaId,Object eqInfo,String type,float const_left,float const_top,String add_equip,String eqGuid,String barcode)
	{
		this._eqBarcode = barcode;
		saveRecord(roomGuid,siteId,areaId,eqInfo,type,const_left,const_top,add_equip,eqGuid);
	}
	/**
	 * Registers equipment whose floor object already exists under eqGuid. It writes DRY_LOG and
	 * DEHUS rows and then renames that floor object to the same label, for example "D3".
	 */
	public int saveRecord(String roomGuid,String siteId,String areaId,Object eqInfo,String type,float const_left,float const_top,String add_equip,String eqGuid)
	{
		int equipmentNumber = 0;
		if ("Dehu".equalsIgnoreCase(type)) {
			equipmentNumber = getLastDehuId(areaId, add_equip);
		} else {
			// For non-Dehu types the DAO result must parse as an integer; this parse is outside
			// the try, so a NumberFormatException reaches the caller.
			equipmentNumber = Integer.parseInt(GenericDAO.getLastAirScubber(areaId));
		}
	    // One past the highest existing number. When getLastDehuId cannot parse the stored id it
	    // returns 0, so the first unit becomes 1.
	    equipmentNumber++;

	    try
	      {
		     // Here the log name is add_equip plus the number even for non-Dehu types, while
		     // LOG_CD is still "S" for them.
		     makeEntryToDryLog(add_equip+equipmentNumber,eqGuid,type,areaId,add_equip);
		     makeEntryToDehus(equipmentNumber,eqGuid,eqInfo,type,add_equip);
		     updateFlorrObjectName(eqGuid,add_equip+equipmentNumber);
		
		  }
	    catch(Exception eg)
	       {
		     eg.printStackTrace();
	       }
		
	return equipmentNumber;
	}
	private void updateFlorrObjectName (String eqGuid,String eqLabel)
	{
		// The label is embedded in the SQL with single quotes doubled, so D'3 becomes 'D''3'. The
		// GUID is bound as a parameter.
		String upQuery="UPDATE FLOOROBJECT SET NAME='"+eqLabel.replace("'", "''")+"' WHERE UNIQUEID=?";
		DBInitializer.getDbHelper().tryExecute(upQuery,eqGuid);
	}
	/**
	 * Creates a new piece of equipment with a fresh GUID. That GUID becomes GUID_TX in DRY_LOG,
	 * PARENT_ID_TX in DEHUS and UniqueId in FLOOROBJECT. DRY_LOG's parent is parentGuid, while the
	 * floor object's parent is parentId.
	 */
	public int saveRecord(String parentId,String parentGuid,Object eqInfo,String type,float const_left,float const_top,String add_equip)
	{
		int equipmentNumber = 0;
		String eqGuid = StringUtil.getGuid();
		
		//take the different to take the last equipment number (Dehu & Air Scrubber has a seperate set of numbers ...)
		if ("Dehu".equalsIgnoreCase(type)) {
			equipmentNumber = getLastDehuId(parentGuid, add_equip);
		} else {
			equipmentNumber = Integer.parseInt(GenericDAO.getLastAirScubber(parentGuid));
		}
	    equipmentNumber++;

	    try
	      {
		     // The three writes run in this order; an exception escaping one of them skips the
		     // ones after it and is only printed.
		     makeEntryToDryLog(equipmentNumber,eqGuid,type,parentGuid,add_equip);
		     makeEntryToDehus(equipmentNumber,eqGuid,eqInfo,type,add_equip);
		     makeEntryToFloorObject(parentId,eqGuid,equipmentNumber,type,eqInfo,const_left,const_top,add_equip);
		
		  }
	    catch(Exception eg)
	       {
		     eg.printStackTrace();
	       }
		
	return equipmentNumber;
	}
	/**
	 * Places an air mover. The name is "A" plus the next A-number in the area, and the position is
	 * the base point stepped 1.1 units per floor-object index, with 2 more added to the top.
	 * Example: base 10/20 and index 3 give left 13 and top (int)(20 + 3.3 + 2) = 25.
	 */
	public void makeEntryToFloorObject(String areaId, String parentId, EquipmentMaster master,float CONSTANT_LEFT,float CONSTANT_TOP,ArrayList<String> parts)
	{
		
		FloorObject fo=GenericDAO.getLeftAndTop(areaId);	
		int eqIndex = FloorPlanUtils.getFloorObjectIndex(areaId);
		
		int LEFT = 0;
		int TOP = 0;
		
		try
		  {
		   LEFT =  (int)Double.parseDouble(fo.get_leftValue());
		   double TOP_P1 =  Double.parseDouble(fo.get_topValue());
		   double TOP_P2 = eqIndex * 1.1;		
		   LEFT = (int)(LEFT + TOP_P2);
		   TOP = (int)((int) TOP_P1 + TOP_P2 + 2.0);		
		  }	
		catch(Exception e)
		  {
	      }	
	
			   ContentValues values = new ContentValues();
		       // The 14 values must stay in the same order as the 14 columns and placeholders of
		       // the INSERT below.
		       String[] whereArgs=new String[14];
			   String guid = StringUtil.getGuid();
			   try {
			    DBHelper helper = DBInitializer.getDbHelper();				
			    // INSERT OR REPLACE overwrites any row that already has the same unique key
			    // instead of failing.
			    String ins = "INSERT OR REPLACE INTO FLOOROBJECT(UNIQUEID,NAME,LEFTVALUE,TOPVALUE,WIDTH,HEIGHT,TYPE,PARENTID,FLOORID,LENGTH,ACTIVE,CREATION_USER_ID,CREATION_DT,DIRTY) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			    whereArgs[0]=guid;
				whereArgs[1]=getFloorObjectName(areaId);
				whereArgs[2]=LEFT + "";
				whereArgs[3]=TOP + "";
				whereArgs[4]="0";
				whereArgs[5]="0";
				whereArgs[6]="Equipment";
				whereArgs[7]=areaId;
				whereArgs[8]=areaParentId();
				whereArgs[9]="0";
				whereArgs[10]="1";
				whereArgs[11]=SupervisorInfo.supervisor_id;
				whereArgs[12]=StringUtil.getUTCTime2();				
				whereArgs[13]="1";

				helper.insertWithArgs(ins, whereArgs);
			   }catch(Exception e)
			   {
				   e.printStackTrace();
			   }
			   // save entry to FO_PROP table
	        HashMap<String, String> propertyValues=new HashMap<String, String>();
		    propertyValues.put("Barcode", master.barCode());
			propertyValues.put("AirMoverType", master.entityCatName());
			propertyValues.put("EquipmentType", "AIRMOVER");
			propertyValues.put("Label", master.equipName());
			Calendar calendar = Calendar.getInstance();
	        long milSecs = calendar.getTimeInMillis();
	        milSecs = calendar.getTimeInMillis();
	        Date resultdate = new Date(milSecs);
	        String createTime = StringUtil.formatDateSlashFormatted(resultdate);
	        String chamberId = GenericDAO.getDryingChamberGuidByAreaId(areaId);
	        // StartedAt is left blank when the whole loss, or the drying chamber that holds this
	        // area, is already marked dried out.
	        propertyValues.put("StartedAt", GenericDAO.isLossDriedOut() || 
	        		GenericDAO.isChamberDriedOut(chamberId) ? "" : createTime);
	        propertyValues.put("StoppedAt", "");
	        makeEntryToFloorObjectPropsForAm(guid, areaParentId(), propertyValues,parts,areaId);
			
	}
	   /**
	    * Writes one FLOOROBJECTPROPERTIES row per map entry, in HashMap order, stamped with the
	    * supervisor id and the UTC time. Each insert has its own catch, so one failed row does not
	    * stop the others.
	    */
	   private void makeEntryToFloorObjectPropsForAm(String parentId, String floorId, HashMap<String, String> propertyValues,ArrayList<String> parts,String areaId) {
		Iterator iter = propertyValues.keySet().iterator();
		while(iter.hasNext())
		{
		 String key=(String)(iter.next());
		 String value=propertyValues.get(key);
		 ContentValues props=new ContentValues();
		 
		 props.put("PARENTID", parentId); 
		 props.put("FLOORID", floorId);
		 props.put("PROPERTYNAME", key);
		 props.put("PROPERTYVALUE", value);
		 props.put("ACTIVE", "1");
		 props.put("CREATION_USER_ID",SupervisorInfo.supervisor_id);
		 props.put("CREATION_DT", StringUtil.getUTCTime2());
		 props.put("DIRTY", 1);		
			try {
					DBHelper helper = DBInitializer.getDbHelper();
					helper.insertRow("FLOOROBJECTPROPERTIES",props);
			}catch(Throwable e)
			{
				
			}
		}
	}
	/**
	 * Sets the label and barcode fields from the master so that the delegate's equipLabel() and
	 * equipBarcode() return them.
	 */
	public void makeEntryToFloorObject(String areaId, String parentId, int equipmentNumber,String type,Object eqInfo,float CONSTANT_LEFT,float CONSTANT_TOP,String add_equip,EquipmentMaster master)
	{
		_eqLabel = master.equipName();
		_eqBarcode = master.barCode();
		makeEntryToFloorObject(areaId, parentId, equipmentNumber, type, eqInfo, CONSTANT_LEFT, CONSTANT_TOP, add_equip);
	}
	/**
	 * Inserts the floor object for a dehumidifier or air scrubber under the given GUID. An empty
	 * add_equip is derived from the type first: D for dehumidifiers, C for desiccants, S for ASCR,
	 * A for air movers, R/M for rescue mats, O otherwise.
	 */
	void makeEntryToFloorObject(String areaId, String parentId, int equipmentNumber,String type,Object eqInfo,float CONSTANT_LEFT,float CONSTANT_TOP,String add_equip)
	{
		
		FloorObject fo=GenericDAO.getLeftAndTop(areaId);	
		
		
		int LEFT = 0;
		int TOP = 0;
		// vertical offset depends on the equipment code
		double CONSTANT_FIX = -2;
		
		if(StringUtil.isEmpty(add_equip)){
			if("Dehu".equalsIgnoreCase(type) || "DEHUMIDIFIER".equalsIgnoreCase(type)
					|| "DESC".equalsIgnoreCase(type) || "DESICCANT".equalsIgnoreCase(type)) {
				if("DEHU".equalsIgnoreCase(type) || "DEHUMIDIFIER".equalsIgnoreCase(type))
					add_equip="D";
				else
					add_equip="C";
			}else if("ASCR".equalsIgnoreCase(type)){
				add_equip="S";
			}else if("AIRMOVER".equalsIgnoreCase(type) || "AMVR".equalsIgnoreCase(type)){
				add_equip="A";
			}else if("RSCM".equalsIgnoreCase(type) || "RM".equalsIgnoreCase(type)){
				add_equip="R/M";
			}
			else{
				add_equip="O";
			}
		}
		if(StringUtil.toString(add_equip).startsWith("D"))CONSTANT_FIX=0;
		else if(StringUtil.toString(add_equip).startsWith("S")) CONSTANT_FIX=6;
		
		try
		  {
		   LEFT =  (int)Double.parseDouble(fo.get_leftValue());
		   double TOP_P1 =  Double.parseDouble(fo.get_topValue());
		   double TOP_P2 = equipmentNumber * 1.1;		
		   LEFT = (int)(LEFT + TOP_P2);
		   TOP = (int)((int) TOP_P1 + TOP_P2 + CONSTANT_FIX);		
		  }	
		catch(Exception e)
		  {
	      }	

		String equipName = "";
		// eqInfo must be a non-null LgrHumidity for Dehu and a non-null MtEquipments otherwise,
		// since this cast and getter run outside any try.
		if ("Dehu".equalsIgnoreCase(type)) {
			LgrHumidity lgr = (LgrHumidity) eqInfo;
			equipName = lgr.get_lgr_nm();
		} else {
			MtEquipments eq = (MtEquipments) eqInfo;
			equipName = eq.get_equipNm();
		}
	
		 ContentValues values=new ContentValues();
		 values.put("UniqueId", parentId);
		 // Only the Dehu type uses the code in the name; every other type is named "S" plus the
		 // number, matching the dry-log id.
		 values.put("Name", "Dehu".equalsIgnoreCase(type)? add_equip + String.valueOf(equipmentNumber):"S"+ String.valueOf(equipmentNumber));
		  
		 values.put("Description","");
		 values.put("LeftValue", LEFT);
		 values.put("TopValue", TOP);
		 values.put("Width","0");
		 values.put("Height","0");
		 values.put("Type","Equipment");
		 values.put("ParentId", areaId);
		 values.put("FloorId",areaParentId());
		 values.put("Length","0");
		 values.put("Active","1");
		 values.put("DIRTY", 1);
		    
		    DBHelper helper = DBInitializer.getDbHelper();
			try{
			      helper.insertRow("FLOOROBJECT",values);	
			      
			      HashMap<String,String> propertyValues=new HashMap<String,String>();
			      propertyValues.put("Barcode", equipBarcode());
			      if("Dehu".equalsIgnoreCase(type)){
						propertyValues.put("EquipmentType", "DEHUMIDIFIER");
						propertyValues.put("SubType",StringUtil.toString(equipName));
				}else{
					propertyValues.put("EquipmentType", "AIRSCRUBBER");
					propertyValues.put("SubType",StringUtil.toString(equipName));
				}
			      propertyValues.put("Label", equipLabel());
					Calendar calendar = Calendar.getInstance();
			        long milSecs = calendar.getTimeInMillis();
			        milSecs = calendar.getTimeInMillis();
			        Date resultdate = new Date(milSecs);
			        String createTime = StringUtil.formatDateSlashFormatted(resultdate);
			        propertyValues.put("StartedAt", createTime);
			        propertyValues.put("StoppedAt", "");
			        makeEntryToFloorObjectProps(parentId,areaParentId(),propertyValues);
								
			}
		    catch(Throwable th)
			{
				th.printStackTrace();
			}
	}
	 /**
	  * Same per-entry property insert as the air-mover version, but with mixed-case column names
	  * and without creation user or date.
	  */
	 private void makeEntryToFloorObjectProps(String parentId, String floorId, HashMap<String, String> propertyValues) {
			Iterator iter = propertyValues.keySet().iterator();
			while(iter.hasNext())
			{
			 String key=(String)(iter.next());
			 String value=propertyValues.get(key);
			 ContentValues props=new ContentValues();
			 
			 props.put("ParentId", parentId); 
			 props.put("FloorId", floorId);
			 props.put("PropertyName", key);
			 props.put("PropertyValue", value);
			 props.put("Active", "1");
			 props.put("DIRTY", 1);		
				try {
					DBHelper helper = DBInitializer.getDbHelper();
						helper.insertRow("FLOOROBJECTPROPERTIES", props);
				   }catch(Throwable e)
				   {
					 
				   }
			}
		}
	/**
	 * Writes a DRY_LOG row whose name is given ready-made. LOG_ID_NB is the current time in
	 * milliseconds, and LOG_CD is add_equip for Dehu and "S" for anything else.
	 */
	public void makeEntryToDryLog(String equipmentNumber,String guid,String type,String parentId,String add_equip)
	{
          ContentValues values=new ContentValues();
          values.put("LOG_ID_NB", Calendar.getInstance().getTimeInMillis());
          values.put("LOG_NM", equipmentNumber);
          if ("Dehu".equalsIgnoreCase(type)) {
			values.put("LOG_CD", add_equip);
		} else {
			values.put("LOG_CD","S");
		}
          values.put("GUID_TX",guid);
          values.put("PARENT_ID_TX", parentId);
          values.put("ACTIVE", "1");
          new FloorPlanUtils(areaParentId(), parent());
          values.put("CREATION_DT",FloorPlanUtils.getCurrentDate());
          values.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
          
          DBHelper helper = DBInitializer.getDbHelper();
          try
          {
              helper.insertRow("DRY_LOG",values);
          }
          catch(Throwable e)
          {
        	  
          }
	}
	public void makeEntryToDryLog(int equipmentNumber,String guid,String type,String parentId,String add_equip)
	{
		  // Builds the same id as the floor-object name: Dehu with code D and number 3 gives "D3",
		  // while any other type with number 3 gives "S3".
		  String equipId = "Dehu".equalsIgnoreCase(type)? add_equip + String.valueOf(equipmentNumber):"S"+ String.valueOf(equipmentNumber);
          ContentValues values=new ContentValues();
          values.put("LOG_ID_NB", Calendar.getInstance().getTimeInMillis());
          values.put("LOG_NM", equipId);
          if ("Dehu".equalsIgnoreCase(type)) {
			values.put("LOG_CD", add_equip);
		} else {
			values.put("LOG_CD","S");
		}
          values.put("GUID_TX",guid);
          values.put("PARENT_ID_TX", parentId);
          values.put("ACTIVE", "1");
          new FloorPlanUtils(areaParentId(), parent());
          values.put("CREATION_DT",FloorPlanUtils.getCurrentDate());
          values.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
          
          DBHelper helper = DBInitializer.getDbHelper();
          try
          {
              helper.insertRow("DRY_LOG",values);
          }
          catch(Throwable e)
          {
        	  
          }
	}
	/**
	 * Inserts the DEHUS row for the equipment GUID. Dehumidifier and desiccant types treat eqInfo
	 * as LgrHumidity and store add_equip as TYPE; all others treat it as MtEquipments and store
	 * "S".
	 */
	public void makeEntryToDehus(int equipmentNumber,String guid,Object eqInfo,String type,String add_equip)
	{
		GenericDAO.getAirScubbersType();
		
		
		MtEquipments eq = null;
    	LgrHumidity lgr = null;
    	 if(eqInfo!=null){
    		if ("Dehu".equalsIgnoreCase(type) || "DEHUMIDIFIER".equalsIgnoreCase(type)
    				|| "DESC".equalsIgnoreCase(type) || "DESICCANT".equalsIgnoreCase(type)) {
    	       lgr = (LgrHumidity)eqInfo;
    		} else {
    	       eq = (MtEquipments)eqInfo;
    		}
    	}
    	 
         String rowGuid = StringUtil.getGuid();
        
         
         ContentValues values=new ContentValues();
	     values.put("GUID_TX",rowGuid);
	     values.put("PARENT_ID_TX", guid);
	     if ("Dehu".equalsIgnoreCase(type) || "DEHUMIDIFIER".equalsIgnoreCase(type)
   				|| "DESC".equalsIgnoreCase(type) || "DESICCANT".equalsIgnoreCase(type)) {
	    	 values.put("TYPE", add_equip);
        	if(lgr!=null)values.put("NAME",lgr.get_lgr_nm());
        	else{
        	  // Without eqInfo, the name comes from the QS model lookup when both manufacturer id
        	  // and model number are set, and otherwise from the mitigation subtype found by
        	  // barcode.
        	  if(!StringUtil.isEmpty(manuId) && !StringUtil.isEmpty(modelNumber)){
        	  String modelId = GenericDAO.getNameFromQsEqpModel(manuId,modelNumber);
			  values.put("NAME",modelId);  
        	  }else{
        	  String eqName = GenericDAO.getMitigationSubType(equipBarcode());
        	  values.put("NAME",eqName);  
        	  }
        	} 
		} else {
			 values.put("TYPE", "S");
        	if(eq!=null)values.put("NAME",eq.get_equipNm());
        	else if(!StringUtil.isEmpty(manuId) && !StringUtil.isEmpty(modelNumber)){
          	  String modelId = GenericDAO.getNameFromQsEqpModel(manuId,modelNumber);
  			  values.put("NAME", modelId);  
            	  }
        	else{
          	  String eqName = GenericDAO.getMitigationSubType(equipBarcode());
          	  values.put("NAME",eqName);  
        	}
		}
	     values.put("NOTE", "");
	    
	    if ("Dehu".equalsIgnoreCase(type) || "DEHUMIDIFIER".equalsIgnoreCase(type)
   				|| "DESC".equalsIgnoreCase(type) || "DESICCANT".equalsIgnoreCase(type)) {
	        if(lgr!=null)
	         {
	          values.put("LGR_VALUE", lgr.get_ahm_nb());
		      values.put("DEHU_ID", lgr.get_lgr_hum_id_nb());
		      values.put("START_DEHU_READING", lgr.get_temp1());
		      values.put("END_DEHU_READING", lgr.get_temp2());
	         }
	       else
	       {
		     // Without eqInfo, the reading and id columns are stored as "0".
		     values.put("LGR_VALUE", "0");
		     values.put("DEHU_ID", "0");
		     values.put("START_DEHU_READING", "0");
		     values.put("END_DEHU_READING", "0");
	       }
		 values.put("ACTIVE", "1");
		} else {
	    	if(eq!=null)
	    	 {
			   values.put("LGR_VALUE", eq.get_equipNb());
			   values.put("DEHU_ID", eq.get_equipId());
			   values.put("START_DEHU_READING", eq.get_temp1());
			   values.put("END_DEHU_READING", eq.get_temp2());
	
	    	 }
	    	else{
			  values.put("LGR_VALUE", "0");
			  values.put("DEHU_ID", "0");
			  values.put("START_DEHU_READING", "0");
			  values.put("END_DEHU_READING", "0");
	        }
		  values.put("ACTIVE", "1");
		}
	     values.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
	     values.put("CREATION_DT", FloorPlanUtils.getCurrentDate());
	     // With a barcode set, QS model and manufacturer come from the fields when both are
	     // present, and otherwise from a lookup by barcode.
	     if(!StringUtil.isEmpty(_eqBarcode)){
		     values.put("BARCODE", _eqBarcode);
		     String[] qs = null;
		     if(!StringUtil.isEmpty(manuId) && !StringUtil.isEmpty(modelNumber)){
		        qs = new String[2];
		        qs[0] = modelNumber;
		        qs[1] = manuId;
	     	 }else{
		         qs = GenericDAO.getQsModelAndNumber(_eqBarcode);
	     	 }
		     // The QS values are used only when both are non-empty, the model has at most 10
		     // characters and the manufacturer at most 2.
		     if (qs != null && qs.length == 2 && !StringUtil.isEmpty(qs[0])
						&& !StringUtil.isEmpty(qs[1]) && qs[0].length()<=10 && qs[1].length()<=2) {
					values.put("QSModelNumber", qs[0]);
					values.put("QSManufacturerId", qs[1]);
					// Air scrubbers match neither branch, so their LGR_VALUE is overwritten with 0
					// whenever QS data is found; DEHU_ID is also reset to "0".
					int lgrFactor = 0;
					if ("Dehu".equalsIgnoreCase(type) || "DEHUMIDIFIER".equalsIgnoreCase(type))
						lgrFactor = GenericDAO.getLgrFactorsFromQsModel(qs[0],qs[1],"LGR");				
					else if("DESICCANT".equalsIgnoreCase(type) || "DESC".equalsIgnoreCase(type))
						lgrFactor = GenericDAO.getLgrFactorsFromQsModel(qs[0],qs[1],"DESC");
					values.put("LGR_VALUE", lgrFactor);
					values.put("DEHU_ID", "0");
				}
	     }

		values.put("LABEL", "");
	     DBHelper helper = DBInitializer.getDbHelper();

	     try
	     {

	         helper.insertRow("DEHUS",values);
	     }
	     catch(Throwable e)
	     {
	         e.printStackTrace();
	     }
	}
	
	/**
	 * Returns 0 when the stored id is null or not numeric, so the caller's next number is 1.
	 */
	public int getLastDehuId(String areaId, String dehuType) {
		int lastId = 0;
		try {
			String id = GenericDAO.getLastDehuId(areaId, dehuType);
			lastId = Integer.parseInt(id);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return lastId;
	}
	/**
	 * Highest number among the parent's active equipment names that begin with the code, plus one.
	 * trim() strips any of the code's characters from both ends, so with code R/M the name "R/M12"
	 * yields 12. The code is placed in the SQL text unescaped, and the calls shown pass only O, U
	 * and R/M.
	 */
	public static int getLastFoId(String parentId,String equipmentCode) {
		int lastId = 0;
		Cursor cursor = null;
		String query = "SELECT MAX(Abs(CAST(trim(NAME,'"+equipmentCode+"') as integer))) FROM "
				+ "FLOOROBJECT"
				+ " WHERE PARENTID = ? AND UPPER(TYPE) = 'EQUIPMENT' AND NAME LIKE '"+equipmentCode+"%'"
				+ " AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')";
		
		try {
			String[] parms = { parentId };
			DBHelper helper = DBInitializer.getDbHelper();
			cursor = helper.getWritableDatabase().rawQuery(query, parms);
			if (cursor.moveToNext()) {
				lastId = cursor.getInt(0);
			}
		} catch (Throwable e) {
		}
		// The cursor is closed on both success and failure, since the catch does not return.
		GenericDAO.closeCursor(cursor);
		return lastId + 1;
	}
	/**
	 * Same query fixed to the code A, leaving out names starting with AWA: with A1, A3 and AWA2
	 * stored, this returns "A4".
	 */
	public static String getFloorObjectName(String parentId)
	{
		int lastId = 0;
		Cursor cursor = null;
		String query = "SELECT MAX(Abs(CAST(trim(NAME,'A') as integer))) FROM "
				+ "FLOOROBJECT"
				+ " WHERE PARENTID = ? AND UPPER(TYPE) = 'EQUIPMENT' AND NAME LIKE 'A%' AND NAME NOT LIKE 'AWA%'"
				+ " AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')";
		try {
			String[] parms = { parentId };
			DBHelper helper = DBInitializer.getDbHelper();
			cursor = helper.getWritableDatabase().rawQuery(query, parms);
			if (cursor.moveToNext()) {
				lastId = cursor.getInt(0);
			}
		} catch (Throwable e) {
		}
		GenericDAO.closeCursor(cursor);
		return "A"+(lastId+1);
	}
	
	}
