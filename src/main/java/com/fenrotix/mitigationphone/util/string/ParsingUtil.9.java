package com.fenrotix.mitigationphone.util.string;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import com.fenrotix.mitigationphone.beans.DocumentListInfo;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Static helpers turn XML strings into database rows, cached lists or plain values; the instance
 * methods pass a source string, an element name and a table name to processData.
 */
public class ParsingUtil extends DefaultHandler{
	private ArrayList<String> _alSqlStrings;
	private int downloadOption;
	
	public float[] getScreenXandY(String xmlCoords) {
		float xy[] = { 0, 0 };
		NodeList tlist;
		DocumentBuilderFactory dbf = null;
		DocumentBuilder db = null;
		try {
			dbf = DocumentBuilderFactory.newInstance();
			db = dbf.newDocumentBuilder();
			Document doc = getXmlDocument(xmlCoords);

			tlist = doc.getElementsByTagName("StrokeCollection");

			// Only the first StrokeCollection element is read. If there is none, item(0) is null
			// and the result stays {0, 0}.
			NamedNodeMap attrs = ((org.w3c.dom.Node) tlist.item(0))
					.getAttributes();

			int attributecnt = attrs.getLength();
			for (int idx = 0; idx < attributecnt; idx++) {
				Attr attrChildNode = (Attr) attrs.item(idx);
				if ("width".equalsIgnoreCase(attrChildNode.getName()))
					try{
						// A bad width leaves 0 and the loop goes on. A bad height reaches only the
						// outer handler, which ends the loop but keeps the values already read.
						xy[0] = Float.parseFloat(attrChildNode.getValue());
					}catch(Exception e){					
					}
				else if ("height".equalsIgnoreCase(attrChildNode.getName()))
					xy[1] = Float.parseFloat(attrChildNode.getValue());
			}
			
		} catch (Throwable e) {
		}
		return xy;
	}
	
	public static void updatePictureNote(String sztablename) {
		ContentValues cv = new ContentValues();
		// These are set once, outside the loop. A PICTUREINFO element without PARENTTYPE or FILENM
		// keeps the previous element's value.
		String parenttype = "", filenm = "";
		String path;
		DocumentBuilderFactory dbf = null;
		DocumentBuilder db = null;
		try {
			dbf = DocumentBuilderFactory.newInstance();
			db = dbf.newDocumentBuilder();
			Document doc = null;
			try {
				doc = getXmlDocument(sztablename);
			} catch (Exception e) {
				
			}

			// If the document could not be built, doc is null here and the outer catch ends the
			// method with nothing written. A later failure also stops the loop, and rows written
			// before it stay written.
			NodeList tlist = doc.getElementsByTagName("PICTUREINFO");
			int itemcnt = tlist.getLength();
			for (int idx = 0; idx < itemcnt; idx++) {
				path = "";
				Node currNode = tlist.item(idx);
				cv = new ContentValues();
				NodeList chdlist = currNode.getChildNodes();
				int chdcnt = chdlist.getLength();
				Node attrnode = null;
				// Child nodes include whitespace text nodes. Their names match no branch, so they
				// are skipped.
				for (int ix = 0; ix < chdcnt; ix++) {
					attrnode = chdlist.item(ix);
					String attname=StringUtil.toString(attrnode.getNodeName());
					String attval=attrnode.getFirstChild() != null?StringUtil.toString(attrnode
							.getFirstChild().getNodeValue()):"";
					if ("ID".equalsIgnoreCase(attname)){
						cv.put("GUID_TX", StringUtil.toString(attval));
					}else if ("NOTE".equalsIgnoreCase(attname)){
							try {
								cv.put("NOTE", StringUtil.toString(attval));
							} catch (Throwable e) {
								e.printStackTrace();
							}
					} else if ("TAG".equalsIgnoreCase(attname)){
						cv.put("TAG", StringUtil.toString(attval));
					}else if ("IMG_LAT".equalsIgnoreCase(attname)){
						cv.put("IMG_LAT", StringUtil.toString(attval));
					}else if ("IMG_LON".equalsIgnoreCase(attname)){
						cv.put("IMG_LON", StringUtil.toString(attval));
					}  else if("PARENTTYPE".equalsIgnoreCase(attname)){
						parenttype = attval;
					}else if("DISPNM".equalsIgnoreCase(attname)){
						// display name is not stored
					} else if("FILENM".equalsIgnoreCase(attname)){
						filenm = attval;
					}
				}
				DBHelper _dbh=DBInitializer.getDbHelper();
				GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
				
				// LOSS, DRY_LEVEL and DRY_AREA match in any case, but MMPOINT and EQP must be
				// upper case. Any other type leaves path empty.
				if ("LOSS".equalsIgnoreCase(parenttype)) {
					path = Environment.getExternalStorageDirectory() + "/"
						+ Calendar.getInstance().getTimeInMillis() + "_LOSS" + ".jpg";
				} else if ("DRY_LEVEL".equalsIgnoreCase(parenttype) || "DRYLEVEL".equalsIgnoreCase(parenttype)) {
					path = Environment.getExternalStorageDirectory() + "/"
						+ Calendar.getInstance().getTimeInMillis() + "_DL" + ".jpg";
				} else if ("DRY_AREA".equalsIgnoreCase(parenttype) || "DRYAREA".equalsIgnoreCase(parenttype)) {
					path = Environment.getExternalStorageDirectory() + "/"
					+ Calendar.getInstance().getTimeInMillis() + "_DA" + ".jpg";
				} else if ("MMPOINT".equals(parenttype)) {
					path = Environment.getExternalStorageDirectory() + "/"
					+ Calendar.getInstance().getTimeInMillis() + "_MPT" + ".jpg";
				} else if ("EQP".equals(parenttype)) {
					path = Environment.getExternalStorageDirectory() + "/"
					+ Calendar.getInstance().getTimeInMillis() + "_EQP" + ".jpg";
				}
				path=Utils.validateFileName(path);
				File f=new File(path);
				if (!f.exists()){
					f.mkdirs();
				}
								
				// The stored path comes from FILENM, not from the timestamped path built above.
				cv.put("PIC_PATH",Environment.getExternalStorageDirectory() + "/"+filenm );				
				cv.put("ACTIVE", "1");
				cv.put("ISUPLOADED", "1");
				cv.put("ISDATESAVED", "1");
				_dbh.performMyRoutine2("LOSSPIC", cv,"GUID_TX=?",cv.getAsString("GUID_TX"));				
			}
		} catch (Throwable e) {

		}
	}
	
	public static void updateDocumentInfo(String sztablename) {
		ContentValues cv = new ContentValues();
		DocumentBuilderFactory dbf = null;
		DocumentBuilder db = null;
		try {
			dbf = DocumentBuilderFactory.newInstance();
			db = dbf.newDocumentBuilder();
			Document doc = null;
			try {
				doc = getXmlDocument(sztablename);
			} catch (Exception e) {				
			}

			// If the document fails to build, doc is null and the outer catch returns with no rows
			// written.
			NodeList tlist = doc.getElementsByTagName("DOCUMENTINFO");
			int itemcnt = tlist.getLength();			
			for (int idx = 0; idx < itemcnt; idx++) {
				
				Node currNode = tlist.item(idx);
				cv = new ContentValues();
				NodeList chdlist = currNode.getChildNodes();
				int chdcnt = chdlist.getLength();
				Node attrnode = null;
				for (int ix = 0; ix < chdcnt; ix++) {
					attrnode = chdlist.item(ix);
					String attname=StringUtil.toString(attrnode.getNodeName());
					String attval=attrnode.getFirstChild() != null?StringUtil.toString(attrnode
							.getFirstChild().getNodeValue()):"";
					if ("ID".equalsIgnoreCase(attname)){
						cv.put("ID", StringUtil.toString(attval));
					}else if ("NOTE".equalsIgnoreCase(attname)){
							cv.put("NOTE", StringUtil.toString(attval));
					} else if ("DISPNM".equalsIgnoreCase(attname)){
						cv.put("DISPNM",StringUtil.toString(attval));
					}else if ("INSURANCE_COMP".equalsIgnoreCase(attname)){
						cv.put("INSURANCE_COMP",StringUtil.toString(attval));
					}else if ("ISREQUIRED".equalsIgnoreCase(attname)){
						cv.put("ISREQUIRED",StringUtil.toString(attval));
					}else if ("FRANID".equalsIgnoreCase(attname)){
						cv.put("FRANID",StringUtil.toString(attval));
					}else if ("PRI_ACCT_CD".equalsIgnoreCase(attname)){
						cv.put("PRI_ACCT_CD",StringUtil.toString(attval));
					}
					else if ("ACTIVE".equalsIgnoreCase(attname)){
						cv.put("ACTIVE", StringUtil.toString(attval));
					}  
				}
				DBHelper _dbh=DBInitializer.getDbHelper();
				// The ID child is the row key, so an element without ID passes null as the key
				// value.
				_dbh.performMyRoutine2("DOCUMENTS", cv,"ID=?",cv.getAsString("ID"));
			}
		} catch (Throwable e) {

		}
	}
	
	/**
	 * This works like updateDocumentInfo but also keeps PARENTID and PARENTTYPE. Both write to
	 * DOCUMENTS keyed by ID.
	 */
	public static void updateFranchiseDocumentInfo(String sztablename) {
		ContentValues cv = new ContentValues();
		DocumentBuilderFactory dbf = null;
		DocumentBuilder db = null;
		try {
			dbf = DocumentBuilderFactory.newInstance();
			db = dbf.newDocumentBuilder();
			Document doc = null;
			try {
				doc = getXmlDocument(sztablename);
			} catch (Exception e) {				
			}

			NodeList tlist = doc.getElementsByTagName("DOCUMENTINFO");
			int itemcnt = tlist.getLength();			
			for (int idx = 0; idx < itemcnt; idx++) {
				
			    Node currNode = tlist.item(idx);
				cv = new ContentValues();
				NodeList chdlist = currNode.getChildNodes();
				int chdcnt = chdlist.getLength();
				Node attrnode = null;
				for (int ix = 0; ix < chdcnt; ix++) {
					attrnode = chdlist.item(ix);
					String attname=StringUtil.toString(attrnode.getNodeName());
					String attval=attrnode.getFirstChild() != null?StringUtil.toString(attrnode
							.getFirstChild().getNodeValue()):"";
					if ("ID".equalsIgnoreCase(attname)){
						cv.put("ID", StringUtil.toString(attval));
					}else if ("NOTE".equalsIgnoreCase(attname)){
							cv.put("NOTE", StringUtil.toString(attval));
					} else if ("DISPNM".equalsIgnoreCase(attname)){
						cv.put("DISPNM",StringUtil.toString(attval));
					}else if("PARENTID".equalsIgnoreCase(attname)){
						cv.put("PARENTID",StringUtil.toString(attval));
					}else if ("PARENTTYPE".equalsIgnoreCase(attname)){
						cv.put("PARENTTYPE",StringUtil.toString(attval));
					}else if ("INSURANCE_COMP".equalsIgnoreCase(attname)){
						cv.put("INSURANCE_COMP",StringUtil.toString(attval));
					}else if ("ISREQUIRED".equalsIgnoreCase(attname)){
						cv.put("ISREQUIRED",StringUtil.toString(attval));
					}else if ("FRANID".equalsIgnoreCase(attname)){
						cv.put("FRANID",StringUtil.toString(attval));
					}else if ("PRI_ACCT_CD".equalsIgnoreCase(attname)){
						cv.put("PRI_ACCT_CD",StringUtil.toString(attval));
					}
					else if ("ACTIVE".equalsIgnoreCase(attname)){
						cv.put("ACTIVE", StringUtil.toString(attval));
					}  
				}
				DBHelper _dbh=DBInitializer.getDbHelper();
				_dbh.performMyRoutine2("DOCUMENTS", cv,"ID=?",cv.getAsString("ID"));
			}
		} catch (Throwable e) {

		}
	}
	
	private boolean doesRecordExists(String tblname, String fldname, String wherestr, String whereclausestr[]){
		Cursor c=null;
		boolean bExists=false;
		try{
			DBHelper dbh=DBInitializer.getDbHelper();
			String sql="SELECT "+fldname+" FROM "+tblname+" WHERE "+
					   wherestr;
			c=dbh.getWritableDatabase().rawQuery(sql, whereclausestr);
			// This is true only when the query returns at least one row. Any error counts as not
			// found.
			bExists=c.moveToNext();
		}catch(Throwable t){
		}finally{
			if (c!=null)
				c.close();
		}
		
		return bExists;
	}
	
	public void parseEquipmentRuleParameters(String sztablename) {
		processData(sztablename, "EQUIPMENT_RULE_PARAMETERS",
				"EQUIPMENT_RULE_PARAMETERS");
	}
	
	public static void createDocumentListInfo(String categoryStr) {
		ContentValues cv = new ContentValues();
		DocumentBuilderFactory dbf = null;
		DocumentBuilder db = null;
		try {
			dbf = DocumentBuilderFactory.newInstance();
			db = dbf.newDocumentBuilder();
			Document doc = null;
			try {
				doc = getXmlDocument(categoryStr);
			} catch (Exception e) {
				
			}

			NodeList tlist = doc.getElementsByTagName("DOCUMENTLIST");
			int itemcnt = tlist.getLength();
			
			// The list is replaced only after the document built and DOCUMENTLIST was looked up,
			// so a parse failure keeps the old list. A failure inside the loop leaves a partly
			// filled list.
			CachedInfo._alDocLists = new ArrayList<DocumentListInfo>();
			DocumentListInfo cdo;
			for (int idx = 0; idx < itemcnt; idx++) {				
				Node currNode = tlist.item(idx);
				cv = new ContentValues();
				NodeList chdlist = currNode.getChildNodes();
				int chdcnt = chdlist.getLength();
				Node attrnode = null;
				for (int ix = 0; ix < chdcnt; ix++) {
					attrnode = chdlist.item(ix);
					String attname=StringUtil.toString(attrnode.getNodeName());
					String attval="";
					if(attrnode.getFirstChild() != null){
						attval=StringUtil.toString(attrnode.getFirstChild().getNodeValue());
					}
					if ("FRANID".equalsIgnoreCase(attname))
						cv.put("FRANID", StringUtil.toString(attval));
					else if ("CATEGORY".equalsIgnoreCase(attname))
						cv.put("CATEGORY", StringUtil.toString(attval));
					else if ("FILE_NM".equalsIgnoreCase(attname)){
						cv.put("FILE_NM", StringUtil.toString(attval));
					}else if ("FILE_ID".equalsIgnoreCase(attname)){
						cv.put("FILE_ID", attval);
					} else if ("PARENTTYPE".equalsIgnoreCase(attname))
						 cv.put("PARENTTYPE", attval);
					else if ("ACTIVE".equalsIgnoreCase(attname)){
						cv.put("ACTIVE", attval);
					}					
				}
				
				cdo=new DocumentListInfo();
				cdo.set_franId(cv.getAsString("FRANID"));
				cdo.set_fileId(cv.getAsString("FILE_ID"));
				cdo.set_fileName(cv.getAsString("FILE_NM"));
				cdo.set_category(cv.getAsString("CATEGORY"));
				cdo.set_parentType(cv.getAsString("PARENTTYPE"));				
				
				String str = cv.getAsString("ACTIVE");
				// Only rows whose ACTIVE is "1" or "TRUE", in any case, are cached. A missing
				// ACTIVE gives null, and that row is dropped.
				if("1".equalsIgnoreCase(str)){
					CachedInfo._alDocLists.add(cdo);
				}else if("TRUE".equalsIgnoreCase(str)){
					CachedInfo._alDocLists.add(cdo);
				}
			}
		} catch (Throwable e) {
			
		}
	}

	public static double[] getLatLon(String googleAPIXml) {
		double latlon[] = { 0.0, 0.0 };
		DocumentBuilderFactory dbf = null;
		DocumentBuilder db = null;
		try {
			dbf = DocumentBuilderFactory.newInstance();
			db = dbf.newDocumentBuilder();
			Document doc = null;
			try {
				doc = getXmlDocument(googleAPIXml);
			} catch (Exception e) {

			}

			NodeList tlist = doc.getElementsByTagName("location");
			int itemcnt = tlist.getLength();
			// Each location element overwrites the pair, so the last one wins. The result is {0,
			// 0} when none is found or parsing fails.
			for (int idx = 0; idx < itemcnt; idx++) {
				Node currNode = tlist.item(idx);
				NodeList chdlist = currNode.getChildNodes();
				int chdcnt = chdlist.getLength();
				Node attrnode = null;
				for (int ix = 0; ix < chdcnt; ix++) {
					attrnode = chdlist.item(ix);
					String attname=StringUtil.toString(attrnode.getNodeName());
					if ("lat".equalsIgnoreCase(attname)
							|| "lng".equalsIgnoreCase(attname)) {
						// A lat or lng element with no text throws here, which ends parsing and
						// keeps whatever was read so far.
						String attval=StringUtil.toString(attrnode.getFirstChild().getNodeValue());
						if ("lat".equalsIgnoreCase(attname))
							latlon[0] = Double.parseDouble(attval);
						else if ("lng".equalsIgnoreCase(attname))
							latlon[1] = Double.parseDouble(attval);
					}
				}
			}
		} catch (Throwable e) {

		}
		return latlon;

	}
	
	public static String getResponseCode(String googleAPIXml) {
		String strResponseCode="";
		DocumentBuilderFactory dbf = null;
		DocumentBuilder db = null;
		try {
			dbf = DocumentBuilderFactory.newInstance();
			db = dbf.newDocumentBuilder();
			Document doc = null;
			try {
				doc = getXmlDocument(googleAPIXml);
			} catch (Exception e) {

			}

			NodeList tlist = doc.getElementsByTagName("status");
			
			// The result is "" when there is no status element, the status has no text, or the
			// document fails to build.
			strResponseCode=tlist.item(0).getFirstChild().getNodeValue();

		} catch (Throwable e) {

		}
		return strResponseCode;

	}
	
	public void parsePickListItems(String sztablename) {
		processData(sztablename, "Table1", "PICKLISTITEMS");
	}

	public void processNoteMacro(String sztablename) {
		processData(sztablename, "NOTE_MACRO", "NOTEMACRO");
	}

	private int getDirtyFlag(String tblName, String col, String val) {
		// Option 3 skips the lookup and returns -1. That is the same value as "no row" or a failed
		// query, so callers cannot tell these cases apart.
		if(downloadOption==3){
			return -1;
		}
		int dirtyFlag = -1;
		// Table and column names are joined into the SQL text; only the value is bound through ?.
		String args[] = { val },sql = "SELECT DIRTY FROM " + tblName + " WHERE " + col + "=?";
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DBInitializer.getDbHelper().getWritableDatabase();
			cursor = db.rawQuery(sql, args);
			if (cursor.moveToNext())
				dirtyFlag = cursor.getInt(0);
		} catch (Throwable e) {
			
		}
		GenericDAO.closeCursor(cursor);
		return dirtyFlag;
	}
	
	private int getDirtyFlagForManualData(String waTempDetId,String waTempId,String jobNo) {
		if(downloadOption==3){
			return -1;
		}
		int dirtyFlag = -1;
		String args[] = {waTempDetId,waTempId,jobNo},sql="SELECT DIRTY FROM WORKAUTHORIZATION_TEMPLATE_DETAILS" +
				" WHERE WA_TEMPLATE_DET_ID=? and WA_TEMPLATE_ID=? and JOBNO=?";
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DBInitializer.getDbHelper().getWritableDatabase();
			cursor = db.rawQuery(sql, args);
			if (cursor.moveToNext())
				dirtyFlag = cursor.getInt(0);
		} catch (Throwable e) {
			
		}
		GenericDAO.closeCursor(cursor);
		return dirtyFlag;
	}
	
	private int getDirtyFlag(String tblName, String col1, String val1,
			String col2, String val2) {
		if(downloadOption==3){
			return -1;
		}
		int dirtyFlag = -1;
		String args[] = { val1, val2 };
		String sql = "SELECT DIRTY FROM " + tblName + " WHERE " + col1
				+ "=? and " + col2 + "=?";
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DBInitializer.getDbHelper().getWritableDatabase();
			cursor = db.rawQuery(sql, args);
			if (cursor.moveToNext())
				dirtyFlag = cursor.getInt(0);
		} catch (Throwable e) {
			
		}
		GenericDAO.closeCursor(cursor);
		return dirtyFlag;
	}
	
	public static String reformatExponentialToDoubleValueForPercDc(String percent){
		String strBdValue=null;
		double dbBdData=0.0;
		try{
			BigDecimal bigd=new BigDecimal(percent);			
			dbBdData=bigd.doubleValue();
			strBdValue=String.valueOf(dbBdData);
			
			// Worked example: "12.6" gives the fraction ".6", which parses to 0.6, and 0.6 is
			// above 0.5, so the result is "13". "12.5" gives 0.5, which is not above 0.5, so it
			// floors to "12". Exponential input such as "1.5E1" goes through BigDecimal first, so
			// it becomes 15.0 and returns "15".
			float ldLong=Float.parseFloat(strBdValue.substring(strBdValue.indexOf("."), 
					strBdValue.length()));
			if(ldLong > 0.5){
				strBdValue=""+(int)Math.ceil(dbBdData);
			}else{
				strBdValue=""+(int)Math.floor(dbBdData);
			}
		}catch(Exception e){
			
			e.printStackTrace();
			// Null or non-numeric input ends up here and yields "0" rather than null.
			strBdValue="0";
		}
		return strBdValue;
	}
	
	public void processActionItem(String sztablename) {
		try {
			processData(sztablename, "ACTION_ITEM", "ACTION_ITEM");
		} catch (Throwable e) {
			
		}
	}
	
	public void processActionItemStatus(String sztablename) {
		try {
			processData(sztablename, "ACTION_ITEM_STATUS", "ACTION_ITEM_STATUS");
		} catch (Throwable e) {
			
		}
	}
	
	private void processActionItemStatus(Attributes attributes) {
		_alSqlStrings.add(processAttributes("ACTION_ITEM_STATUS", attributes));
	}

	private void processActionItem(Attributes attributes) {
		_alSqlStrings.add(processAttributes("ACTION_ITEM", attributes));
	}
	
	public void processAssetsMaster(String sztablename) {
		processData(sztablename, "AT_CATEGORIES", "AT_CATEGORIES");
	}
	
	public void parseTable7(String sztablename) {
		processData(sztablename, "Table7", "Table7");
	}
}
