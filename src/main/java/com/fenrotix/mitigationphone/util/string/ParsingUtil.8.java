package com.fenrotix.mitigationphone.util.string;

import android.content.ContentValues;
import com.fenrotix.mitigationphone.beans.AtContentHolderDetails;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import java.util.ArrayList;
import java.util.Iterator;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

public class ParsingUtil extends DefaultHandler {
	private DBHelper _dh;

    private void processDataForStaturRuleQryTxt(String xml, String iterData, String table) {
		Document dom2 = null;
		int size = 0;
		DocumentBuilder documentBuilder = null;
		ArrayList<String> sqlStmt = null;
		NodeList nodelist2 = null;
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			documentBuilder = docBuilderFactory.newDocumentBuilder();
			try {
				dom2 = getXmlDocument(xml);
			} catch (Exception e) {
				dom2 = null;
				e.printStackTrace();
			}
			nodelist2 = dom2.getElementsByTagName(iterData);
			if (nodelist2 != null) {
				size = nodelist2.getLength();
				sqlStmt = new ArrayList<String>();
			}
			for (int i = 0; i < size; i++) {
				StringBuilder sqlStmt1 = new StringBuilder();
				sqlStmt1.append("INSERT OR REPLACE INTO " + table + " (");
				StringBuilder sqlStmt2 = new StringBuilder();
				Node node2 = nodelist2.item(i);
				NodeList children2 = node2.getChildNodes();
				int childCount2 = children2.getLength();
				for (int c = 0; c < childCount2; c++) {
					Node chnod2 = children2.item(c);
					String childNodeName2 = StringUtil.toString(chnod2
							.getNodeName());
					String chVal2 = "";
					if (!"#text".equalsIgnoreCase(childNodeName2)) {
						if (chnod2.getFirstChild() != null) {
							chVal2 = StringUtil.toString(chnod2.getFirstChild()
									.getNodeValue());
						}
						if ("UPDATE_DT".equalsIgnoreCase(childNodeName2)
								|| "CREATION_DT".equalsIgnoreCase(childNodeName2)) {
							chVal2 = ParsingUtil.convertToDate(chVal2);
						}
                      if("QueryText".equalsIgnoreCase(childNodeName2)) {
                          int startIndex = 0;
                          if((startIndex = chVal2.indexOf("&lt;")) > 0){
                              chVal2 = chVal2.replace("&lt;" ,"<");
                          }
                          if((startIndex = chVal2.indexOf("&gt;")) > 0){
                              chVal2 = chVal2.replace("&gt;", ">");
                          }
                      }

						if (!GenericDAO.isColumnExists(table, childNodeName2.toUpperCase())) {
							GenericDAO.alterTable(table, childNodeName2.toUpperCase());
						}
						sqlStmt1.append(childNodeName2);
						sqlStmt1.append(",");
						if (StringUtil.isEmpty(chVal2)) {
							chVal2 = StringUtil.toString(chVal2);
						}
						sqlStmt2.append("'" + chVal2.replace("'", "\"") + "'");
						sqlStmt2.append(",");
					}
				}
				sqlStmt1.replace(sqlStmt1.length() - 1, sqlStmt1.length() - 1,
						") values(");
				String sqlStmtInsert = sqlStmt1.substring(0, sqlStmt1.length() - 1);
				StringBuilder fstmt = new StringBuilder(sqlStmtInsert);
				sqlStmt2.replace(sqlStmt2.length() - 1,
						sqlStmt2.length() - 1, ")");
				String value = fstmt.toString() + sqlStmt2.toString();
				sqlStmt.add(value.substring(0, value.length() - 1));
				if (_dh == null) {
					_dh = DBInitializer.getDbHelper();
				}
			}
			doBulkInsert(sqlStmt);
		}
		catch (Throwable e) {
		} 
	}

	public void processData(String xml, String iterData, String table)
	{
    	Document dom2 = null;
		int size = 0;
		Node node2 = null;
		NodeList children2 = null;
		int childCount2 = 0;
		Node chnod2 = null;
		String childNodeName2 = null;
		String chVal2 = null;
		DocumentBuilder documentBuilder = null;
		ArrayList<String> sqlStmt = null;
		NodeList nodelist2 = null;
		try {
			System.gc();
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			documentBuilder = docBuilderFactory.newDocumentBuilder(); 
			try
			{
				dom2 = getXmlDocument(xml);
			}
			catch(Exception e){
				dom2 = null;
			}
			nodelist2 = dom2.getElementsByTagName(iterData);
			if(nodelist2!=null){
				size = nodelist2.getLength();
				sqlStmt = new ArrayList<String>();
			}
		for (int i = 0; i < size; i++) {
			StringBuilder sqlStmt1 = new StringBuilder();
			sqlStmt1.append("INSERT OR REPLACE INTO " + table + " (");
			StringBuilder sqlStmt2 = new StringBuilder();
			node2 = nodelist2.item(i);
			children2 = node2.getChildNodes();
			childCount2 = children2.getLength();
			for (int c = 0; c < childCount2; c++) {
				chnod2 = children2.item(c);
				childNodeName2 = StringUtil.toString(chnod2.getNodeName());
				chVal2 = "";
					if (!"#text".equalsIgnoreCase(childNodeName2)) {
						if(chnod2.getFirstChild()!=null)
							chVal2 = StringUtil.toString(chnod2.getFirstChild().getNodeValue());
						if("UPDATE_DT".equalsIgnoreCase(childNodeName2)|| "CREATION_DT".equalsIgnoreCase(childNodeName2)) {
							chVal2 = ParsingUtil.convertToDate(chVal2);
						}
						if ("QueryText".equalsIgnoreCase(childNodeName2)) {
							chVal2 = chVal2.replace("&gt;", ">").replace("&lt;", "<");
						}else if ("LOW_RANGE".equalsIgnoreCase(childNodeName2)) {
							chVal2 = ParsingUtil.reformatExponentialToDoubleValue(chVal2);
						}else if ("HIGH_RANGE".equalsIgnoreCase(childNodeName2)) {
							chVal2 = ParsingUtil.reformatExponentialToDoubleValue(chVal2);
						} else if ("Voltage".equalsIgnoreCase(childNodeName2)) {
							chVal2 = ParsingUtil.reformatExponentialToDoubleValue(chVal2);
						} else if ("Amperage".equalsIgnoreCase(childNodeName2)) {
							chVal2 = ParsingUtil.reformatExponentialToDoubleValue(chVal2);
						}else if ("SCFM".equalsIgnoreCase(childNodeName2)) {
							chVal2 = ParsingUtil.reformatExponentialToDoubleValue(chVal2);
						} else if ("AHAM".equalsIgnoreCase(childNodeName2)) {
							chVal2 = ParsingUtil.reformatExponentialToDoubleValue(chVal2);
						}
						else if("ManufacturerKey".equalsIgnoreCase(childNodeName2)){
							chVal2 = StringUtil.getEncodedData(chVal2);
						}
						if (!GenericDAO.isColumnExists(table, childNodeName2.toUpperCase())) {
							GenericDAO.alterTable(table, childNodeName2.toUpperCase());
						}
						sqlStmt1.append(childNodeName2);
						sqlStmt1.append(",");
						if(StringUtil.isEmpty(chVal2)){
							chVal2 = StringUtil.toString(chVal2);
						}
						sqlStmt2.append( "'" +(childNodeName2.equalsIgnoreCase("QUERYTEXT")? chVal2.replace("'", "''"):chVal2.replace("'", "\"")) + "'");
						sqlStmt2.append(",");
					 }
			}
			sqlStmt1.replace(sqlStmt1.length() - 1, sqlStmt1.length() - 1, ") values(");
			String sqlStmtInsert = sqlStmt1.substring(0, sqlStmt1.length() - 1);
			StringBuilder fstmt = new StringBuilder(sqlStmtInsert);
			sqlStmt2.replace(sqlStmt2.length() - 1, sqlStmt2.length() - 1,")");
			String value = fstmt.toString() + sqlStmt2.toString();
			sqlStmt.add(value.substring(0, value.length() - 1));
			if (_dh == null) {
				_dh = DBInitializer.getDbHelper();
			}
		}
		doBulkInsert(sqlStmt);
		}catch (Throwable e) {} 
	}
	
	public void doBulkInsert(ArrayList<String> sqlStmt)
	{
		try
		{
			if (_dh == null) {
				_dh = DBInitializer.getDbHelper();
			}
	     _dh.getWritableDatabase().beginTransaction();
		for(String query : sqlStmt){
		  if(!StringUtil.isEmpty(query)){
			  _dh.performFun1(query);
		}
	  }
		_dh.getWritableDatabase().setTransactionSuccessful();
	}
	catch(Throwable e){
		e.printStackTrace();
		}
	  finally{
		  _dh.getWritableDatabase().endTransaction();
	}
   }
	
	private void processData(NodeList nodelist2, String table) {
		ContentValues dataRow = null;
		Node node2 = null;
		NodeList children2 = null;
		Node chnod2 = null;
		String childNodeName2 = null;
		String chVal2 = null;
		int childCount2 = 0;
		int size2 = 0;
		try {
			dataRow = new ContentValues();
			if(nodelist2!=null)
				size2 = nodelist2.getLength();
			else
				size2=0;
			for (int i2 = 0; i2 < size2; i2++) {
				node2 = nodelist2.item(i2);
				dataRow = new ContentValues();
				children2 = node2.getChildNodes();
				if(children2!=null)
					childCount2 = children2.getLength();
				else
					childCount2=0;
				for (int c = 0; c < childCount2; c++) {
					chnod2 = children2.item(c);
					childNodeName2 = StringUtil.toString(chnod2.getNodeName());
					chVal2 = "";
					if (!"#text".equalsIgnoreCase(childNodeName2)) {
						if (chnod2.getFirstChild() != null) {
							chVal2 = StringUtil.toString(chnod2.getFirstChild().getNodeValue());
						}
						if (!GenericDAO.isColumnExists(table, childNodeName2.toUpperCase())) {
							GenericDAO.alterTable(table, childNodeName2.toUpperCase());
						}
						dataRow.put(childNodeName2, chVal2);
					}
				}
				if (_dh == null) {
					_dh = DBInitializer.getDbHelper();
				}
				insertRow(table, dataRow);
			}
		} catch (Throwable e) {
		}
	}
	public static String convertToDate(String value) {
		value = value.replaceAll("T", " ");
		return value;
	}

    public void processDehuMaster(String xml) {
		processData(xml, "DEHUMASTER", "DEHUMASTER");
    }
	// Parses content holder detail rows and inserts new ones or updates existing ones.
	public void processAtContentDetails(String xml, String masterGuid) {
		Document dom2 = null;
		int size = 0;
		DocumentBuilder documentBuilder = null;
		ContentValues dataRow = null;
		NodeList nodelist2 = null;
		try {
			dataRow = new ContentValues();
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			documentBuilder = docBuilderFactory.newDocumentBuilder();
			try {
				dom2 = getXmlDocument(xml);
			} catch (Exception e) {
				dom2 = null;
			}
			nodelist2 = dom2.getElementsByTagName("CONTENTDETAIL");
			size = nodelist2.getLength();
			for (int i = 0; i < size; i++) {
				Node node2 = nodelist2.item(i);
				dataRow = new ContentValues();
				NodeList children2 = node2.getChildNodes();
				int childCount2 = children2.getLength();
				for (int c = 0; c < childCount2; c++) {
					Node chnod2 = children2.item(c);
					String childNodeName2 = StringUtil.toString(chnod2.getNodeName());
					String chVal2 = "";
					if (chnod2.getFirstChild() != null) {
						chVal2 = StringUtil.toString(chnod2.getFirstChild().getNodeValue());
					}
					if ("PRI_ACCT_CD".equalsIgnoreCase(childNodeName2)) {
						dataRow.put("PRI_ACCT_CD", chVal2);
					} else if ("FRANID".equalsIgnoreCase(childNodeName2)) {
						dataRow.put("FRANID", chVal2);
					} else if ("ENTITY_CATEGORY_CODE".equalsIgnoreCase(childNodeName2)) {
						dataRow.put("ENTITY_CATEGORY_CODE",chVal2);
					} else if ("NAME".equalsIgnoreCase(childNodeName2)) {
						dataRow.put("NAME", chVal2);
					} else if ("BARCODE".equalsIgnoreCase(childNodeName2)) {
						dataRow.put("BARCODE", chVal2);
					} else if ("BARCODE".equalsIgnoreCase(childNodeName2)) {
						dataRow.put("BARCODE", chVal2);
					}else if ("STATUS_CODE".equalsIgnoreCase(childNodeName2)) {
						dataRow.put("STATUS_CODE",chVal2);
					}else if("REF_GUID_TX".equalsIgnoreCase(childNodeName2)){
						dataRow.put("REF_GUID_TX", masterGuid);
						dataRow.put("PARENT_GUID_TX", masterGuid);
					}else if("REF_TYPE".equalsIgnoreCase(childNodeName2)){
						dataRow.put("REF_TYPE", chVal2);
					} else if("REF_BARCODE".equalsIgnoreCase(childNodeName2)){
						dataRow.put("REF_BARCODE",chVal2);
					}
				  }
				if (_dh == null) {
					_dh = DBInitializer.getDbHelper();
				}
				dataRow.put("ACTIVE", "1");
				String detailMasterGuid = dataRow.getAsString("REF_BARCODE");
				String detailGuid = dataRow.getAsString("BARCODE");
					ArrayList<AtContentHolderDetails> daa = GenericDAO.getAsset(detailMasterGuid, detailGuid, "");
					if(daa==null || daa.size()==0){
						insertRow("AT_CONTENT_HOLDER_DETAILS", dataRow);
					}else {
						DBHelper db = DBInitializer.getDbHelper();
						try{
						   db.getWritableDatabase().update("AT_CONTENT_HOLDER_DETAILS", dataRow, "REF_BARCODE=?", new String[] { detailMasterGuid });
						}catch (Throwable e) {
						}
					}
               }
		} catch (Throwable e) {
		}
	}
	public void processWorksheetInfo(String xml) {
	   Document dom2 = null;
       DocumentBuilder documentBuilder = null;
       try {
		  DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		  documentBuilder = docBuilderFactory.newDocumentBuilder();
		 try {
          	 dom2 = getXmlDocument(xml);
            } catch (Exception e) 
        	 {
        		dom2 = null;
        	}
	     NodeList nodelist2 = dom2.getElementsByTagName("WorkSheet_Master");
		 processData(nodelist2, "WORKSHEET_MASTER");
		 nodelist2 = dom2.getElementsByTagName("WorkSheet_Detail");
		 processData(nodelist2, "WORKSHEET_DETAIL");
		 nodelist2 = dom2.getElementsByTagName("WorkSheetItem");
		 processData(nodelist2, "WorkSheetItem");
	     nodelist2 = dom2.getElementsByTagName("ReturnMessage");
		 processMessageData(nodelist2, "WOSHEET_DOWNLOAD_DATE");
	 } catch (Throwable e) {}
  }
	public void processMacroItems(String xml) {
		Document dom2 = null;
		DocumentBuilder documentBuilder = null;
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			documentBuilder = docBuilderFactory.newDocumentBuilder();

			try {
				dom2 = getXmlDocument(xml);
			} catch (Exception e) {
				dom2 = null;
			}
			NodeList nodelist2 = dom2.getElementsByTagName("RuleName");
			processData(nodelist2, "RULENAME");

			nodelist2 = dom2.getElementsByTagName("RuleItems");
			processData(nodelist2, "RULEITEMS");

		} catch (Throwable e) {
		}
	}

	private   void processMessageData(NodeList nodelist2, String table) {
		ContentValues dataRow = null;
		Node node2 = null;
		NodeList children2 = null;
		Node chnod2 = null;
		String childNodeName2 = null;
		String chVal2 = "";
		int childCount2 = 0;
		int size2 = 0;
		try {
			dataRow = new ContentValues();
			size2 = nodelist2.getLength();
			for (int i2 = 0; i2 < size2; i2++) {
				node2 = nodelist2.item(i2);
				dataRow = new ContentValues();
				children2 = node2.getChildNodes();
				childCount2 = children2.getLength();
				for (int c = 0; c < childCount2; c++) {
					chnod2 = children2.item(c);
					childNodeName2 = StringUtil.toString(chnod2.getNodeName());
					if (!"#text".equalsIgnoreCase(childNodeName2)) {
						chVal2 = "";
						if (chnod2.getFirstChild() != null) {
							chVal2 = StringUtil.toString(chnod2.getFirstChild().getNodeValue());
						}
						if("Message".equalsIgnoreCase(childNodeName2)){
							chVal2=ParsingUtil.convertToDate(chVal2);
							dataRow.put("DOWNLOAD_DATE", chVal2);
						}
					}
				}
				if (_dh == null) {
					_dh = DBInitializer.getDbHelper();
				}
				String downloadDate = GenericDAO.getWorksheetDownloadDate();
				if(downloadDate==null){
				insertRow(table, dataRow);
				}else {
					ContentValues downloadRow = new ContentValues();
					downloadRow.put("DOWNLOAD_DATE", chVal2);
					DBInitializer.getDbHelper().getWritableDatabase().update("WOSHEET_DOWNLOAD_DATE", downloadRow, null, null);
				}
			}
		} catch (Throwable e) {
		}
	}
	public static String processFpData(String xml){
		Document dom2 = null;
		int size2 = 0;
		DocumentBuilder documentBuilder = null;
		String message = "";
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			documentBuilder = docBuilderFactory.newDocumentBuilder();
			try {
				dom2 = getXmlDocument(xml);
			} catch (Exception e) {
				dom2 = null;
			}
			               
				NodeList nodelist2 = dom2.getElementsByTagName("ReturnMessage");
				size2 = nodelist2.getLength();
				 for (int i = 0; i < size2; i++) {
				Node node2 = nodelist2.item(i);
				NodeList children2 = node2.getChildNodes();
				int childCount2 = children2.getLength();
				for (int c = 0; c < childCount2; c++) {
					Node chnod2 = children2.item(c);
					String childNodeName2 = StringUtil.toString(chnod2.getNodeName());
					
					String chVal2 = "";
					
					if (!"#text".equalsIgnoreCase(childNodeName2)) {
						if (chnod2.getFirstChild() != null) {
							chVal2 = StringUtil.toString(chnod2.getFirstChild().getNodeValue());
						}
						if("message".equalsIgnoreCase(childNodeName2)){
							message = chVal2;
						}
						}
				}
				
			}

		} catch (Throwable e) {

		}
		return message;
	}
	public void parseTruckInfo(String xml) {
		processAssetData(xml, "AT_SEARCHEQUIP", "AT_CONTENT_HOLDER");
	}

	private void processAssetData(String xml, String iterData, String table) {
		Document dom2 = null;
		int size = 0;
		Node node2 = null;
		NodeList children2 = null;
		int childCount2 = 0;
		Node chnod2 = null;
		String childNodeName2 = null;
		String chVal2 = null;
		DocumentBuilder documentBuilder = null;
		NodeList nodelist2 = null;
		try {
			ContentValues dataRow = new ContentValues();
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
					.newInstance();

			documentBuilder = docBuilderFactory.newDocumentBuilder();

			try {
				dom2 = getXmlDocument(xml);
			} catch (Exception e) {
				dom2 = null;
			}
			nodelist2 = dom2.getElementsByTagName(iterData);

			if (nodelist2 != null)
				size = nodelist2.getLength();
			else
				size = 0;
			for (int i = 0; i < size; i++) {
				node2 = nodelist2.item(i);
				dataRow = new ContentValues();
				children2 = node2.getChildNodes();
				childCount2 = children2.getLength();
				for (int c = 0; c < childCount2; c++) {
					chnod2 = children2.item(c);
					childNodeName2 = StringUtil.toString(chnod2.getNodeName());
					chVal2 = "";
					chVal2 = (chnod2.getFirstChild() != null) ? StringUtil.toString(chnod2.getFirstChild().getNodeValue()) : "";
						if (!"#text".equalsIgnoreCase(childNodeName2)) {
							if (!"LOCATION".equalsIgnoreCase(childNodeName2) && !"CHK".equalsIgnoreCase(childNodeName2)) {
								if ("SERIAL".equalsIgnoreCase(childNodeName2)) {
									childNodeName2 = childNodeName2.replace(childNodeName2, "BARCODE");
								}
								dataRow.put(childNodeName2, chVal2);
								dataRow.put("GUID_TX", StringUtil.getGuid()); 
								dataRow.put("PARENT_GUID_TX", "");
								dataRow.put("ACTIVE", "1");
								dataRow.put("SERVER_STATUS", "False");
								dataRow.put("PRI_ACCT_CD",SupervisorInfo.supervisor_pri_acct_cd);
								dataRow.put("FRANID",SupervisorInfo.supervisor_franchise);
								dataRow.put("USER_ID_NB",SupervisorInfo.supervisor_id);
								dataRow.put("STATUS_CODE", "");
								dataRow.put("TIMESTAMP",Long.valueOf(StringUtils.getCurrentMillis()));
								dataRow.put("ENTITY_CATEGORY_CODE", "TRUCK");
                         }
					}
				}
				if (_dh == null) {
					_dh = DBInitializer.getDbHelper();
				}
				if(table.equalsIgnoreCase("AT_CONTENT_HOLDER")){
				  if(!GenericDAO.isTruckHasAlreadyExists(
						dataRow.getAsString("BARCODE")))
				    insertRow(table, dataRow);
				}
				else
					insertRow(table, dataRow);
			}

		} catch (Throwable e) {

		}
	}

}
