package com.fenrotix.mitigationphone.util.string;

import android.content.ContentValues;
import android.database.Cursor;
import com.fenrotix.mitigationphone.beans.AppConfig;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import java.util.ArrayList;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ParsingUtil extends DefaultHandler {
	private int downloadOption;

	private ArrayList<String> _alSqlStrings;

	private String _tenantCounty;

	private void processUserData(Attributes attributes) {
		String franid = "";
		String FirstName = "";
		String LastName = "";
		String City = "";
		String Country = "";
		String Phone = "";
		String Email = "";
		String FranList = "";
		String Address = "";
		String PriAcctCd = "";
		int attpos = attributes.getLength();
		for (int index = 0; index < attpos; index++) {
			String strvalue = StringUtil.toString(attributes.getValue(index));
			String tag_name = attributes.getLocalName(index);
			if ("PRI_ACCT_CD".equalsIgnoreCase(tag_name)) {
				PriAcctCd = strvalue;
			}
			if ("FRANID".equalsIgnoreCase(tag_name)) {
				franid = strvalue;
			}
			if ("FIRST_NAME".equalsIgnoreCase(tag_name)) {
				FirstName = strvalue;
			}
			if ("LAST_NAME".equalsIgnoreCase(tag_name)) {
				LastName = strvalue;
			}
			if ("ADDRESS".equalsIgnoreCase(tag_name)) {
				Address = strvalue;
			}
			if ("CITY".equalsIgnoreCase(tag_name)) {
				City = strvalue;
			}
			if ("COUNTRY".equalsIgnoreCase(tag_name)) {
				Country = strvalue;
			}
			if ("PHONE_N".equalsIgnoreCase(tag_name)) {
				Phone = strvalue;
			}
			if ("EMAIL_ID".equalsIgnoreCase(tag_name)) {
				Email = strvalue;
			}
			if ("FRAN_LIST".equalsIgnoreCase(tag_name)) {
				FranList = strvalue;
			}
			"MaxVideoLimit".equalsIgnoreCase(tag_name);
		}

		ContentValues cv = new ContentValues();
		cv.put("SUPERVISOR_FRANCHISE", franid);
		cv.put("SUPERVISOR_PRI_ACCT_CD", PriAcctCd);
		cv.put("SUPERVISOR_FIRST_NAME", FirstName);
		cv.put("SUPERVISOR_LAST_NAME", LastName);
		cv.put("CITY", City);
		cv.put("COUNTRY", Country);
		cv.put("PHONE", Phone);
		cv.put("EMAIL", Email);

		cv.put("FRAN_LIST", FranList);
		cv.put("ADDRESS", Address);

		DBHelper dbh = DBInitializer.getDbHelper();
		try {
			dbh.performMyRoutine2("SUPERVISORINFO", cv, "SUPERVISOR_ID=?",
					SupervisorInfo.supervisor_id);
			Utils.loadSupervisorInfo();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/*
	 * Inserts an app config value into USERCONFIGURATIONS.
	 */
	private void processAttributesForAppConfig(String tableName,
			Attributes attributes) {
		int attpos = attributes.getLength();

		// Delete existing video limit records and records without a type.
		try {
			String[] whereArgs = { "MaxVideoLimit" };
			String sql = "DELETE FROM USERCONFIGURATIONS WHERE TYPE=? OR TYPE IS NULL";
			DBInitializer.getDbHelper().performFun1(sql, whereArgs);
		} catch (Throwable t) {
			t.printStackTrace();
		}

		AppConfig theObj = new AppConfig();
		for (int index = 0; index < attpos; index++) {
			String tag_name = attributes.getLocalName(index);
			if ("key".equalsIgnoreCase(tag_name)) {
				theObj.setKey(StringUtil.toString(attributes.getValue(index)));
			} else if ("value".equalsIgnoreCase(tag_name)) {
				theObj.setValue(StringUtil
						.toString(attributes.getValue(index)));
			} else if ("Level".equalsIgnoreCase(tag_name)) {
				theObj.setLevel(StringUtil.toString(attributes.getValue(index)));
			}
		}

		ContentValues cvalues = new ContentValues();
		if ("0".equalsIgnoreCase(theObj.getLevel())) {
			cvalues.put("USER_ID", "MICA");
		} else {
			cvalues.put("USER_ID", SupervisorInfo.supervisor_id);
		}
		cvalues.put("TYPE", theObj.getKey());
		cvalues.put("CONFIG_VALUE", theObj.getValue());
		try {
			DBHelper dbh = DBInitializer.getDbHelper();
			dbh.insertRow("USERCONFIGURATIONS", cvalues);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void processUserConfigurations(String tableName,
			Attributes attributes) {
		int attpos = attributes.getLength();
		ContentValues cvalues = new ContentValues();
		for (int index = 0; index < attpos; index++) {
			String str = StringUtil.toString(attributes.getValue(index));
			String tag_name = attributes.getLocalName(index);
			cvalues.put(tag_name, str);
		}
		/*
		 * Nothing to store when there are no attributes.
		 */
		if (cvalues.size() == 0)
			return;

		String[] whereArgs = { cvalues.getAsString("USER_ID"),
				cvalues.getAsString("TYPE") };
		if (doesRecordExists(tableName, "TYPE", "USER_ID = ? AND TYPE = ? ",
				whereArgs)) {
			DBHelper dbh = DBInitializer.getDbHelper();
			dbh.performMyRoutine2(tableName, cvalues,
					"USER_ID = ? AND TYPE = ? ", whereArgs);
		} else {
			insertRow(tableName, cvalues);
		}

	}

	// Returns the text of the first element with the given tag, or null.
	public static String getNodeValue(Document document, String tagName) {
		NodeList nodes = document.getElementsByTagName(tagName);
		return nodes.getLength() > 0 && nodes.item(0).hasChildNodes()
				? nodes.item(0).getFirstChild().getNodeValue() : null;
	}

	/*
	 * Stores a camera media record, updating it when it already exists.
	 */
	private void processCameraImage(String tableName, Attributes attributes) {
		String parentID = "";
		String guid = "";
		String tagID = "";
		String lossGuid = "";
		String active = "";
		String creationUserID = "";
		String creationDate = "";
		String snapDescription = "";
		String parentType = "";
		String imageLat = "";
		String imageLon = "";
		int attpos = attributes.getLength();

		for (int index = 0; index < attpos; index++) {

			String strvalue = StringUtil.toString(attributes.getValue(index));
			String tag_name = attributes.getLocalName(index);

			if ("Parent_Guid".equalsIgnoreCase(tag_name)) {
				parentID = strvalue;
			}

			if ("Parent_Type".equalsIgnoreCase(tag_name)) {
				parentType = strvalue;
			}
			if ("Guid_Tx".equalsIgnoreCase(tag_name)) {
				guid = strvalue;
			}

			if ("TAG".equalsIgnoreCase(tag_name)) {
				tagID = strvalue;
			}

			if ("Loss_Guid".equalsIgnoreCase(tag_name)) {
				lossGuid = strvalue;
			}

			if ("Active".equalsIgnoreCase(tag_name)) {
				active = strvalue;
			}

			if ("Creation_User_Id".equalsIgnoreCase(tag_name)) {
				creationUserID = strvalue;
			}

			if ("Creation_Dt".equalsIgnoreCase(tag_name)) {
				creationDate = strvalue;
			}

			 if ("NOTE".equalsIgnoreCase(tag_name)) {
				snapDescription = strvalue;
			}

			if ("IMG_LAT".equalsIgnoreCase(tag_name)) {
				imageLat = strvalue;

				// May be scientific notation is used.
				imageLat = reformatExponentialToDoubleValue(imageLat);

			}

			if ("IMG_LON".equalsIgnoreCase(tag_name)) {
				imageLon = strvalue;

				// May be scientific notation is used.
				imageLon = reformatExponentialToDoubleValue(imageLon);

			}
		}

		ContentValues values = new ContentValues();
		values.put("PARENT_ID_TX", parentID);
		values.put("PARENT_TYPE", parentType);
		values.put("GUID_TX", guid);
		values.put("TAG", tagID);
		values.put("Loss_Guid", lossGuid);
		values.put("ACTIVE", active);
		values.put("CREATION_USER_ID", creationUserID);
		values.put("CREATION_DT", creationDate);
		values.put("NOTE", snapDescription);
		values.put("IMG_LAT", imageLat);
		values.put("IMG_LON", imageLon);

		if ("SKETCH".equalsIgnoreCase(parentType)) {
			values.put("ISSKETCHPAD", "1");
		}

		DBHelper dbh = DBInitializer.getDbHelper();

		if (imageExists(guid) && downloadOption != 2) {
			try {
				dbh.performMyRoutine2(tableName, values, "GUID_TX=?", guid);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			try {
				dbh.insertRow(tableName, values);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	private boolean imageExists(String imageGuid) {
		Cursor c = null;
		boolean isImageFound = false;

		String sql = "Select * from losspic where guid_Tx=?";
		String whereArgs[] = { imageGuid };

		try {
			DBHelper dbh = DBInitializer.getDbHelper();
			c = dbh.getWritableDatabase().rawQuery(sql, whereArgs);
			if (c.moveToNext()) {
				isImageFound = true;
			}
		} catch (Throwable t) {
		} finally {
			GenericDAO.closeCursor(c);
		}
		return isImageFound;
	}

	// Builds the insert for a loss contact; null when it isn't a loss contact.
	private String processLossContactAttributes(Attributes attributes) {
		String strSQL = null;
		String isLossContact = attributes.getValue("Contact_Ref_Type");

		if (!"LOSS".equalsIgnoreCase(isLossContact))
			return strSQL;

		StringBuilder sbColumns = new StringBuilder();
		StringBuilder sbValues = new StringBuilder();

		sbColumns.append("INSERT OR REPLACE INTO LOSSCONTACT (");
		sbValues.append("'");
		int attpos = attributes.getLength();

		String str = "";
		String tag_name = "";
		for (int index = 0; index < attpos; index++) {

			tag_name = attributes.getLocalName(index);

			if ("GUID_TX".equalsIgnoreCase(tag_name)
					|| "PARENT_ID_TX".equalsIgnoreCase(tag_name)
					|| "CONTACT_TYPE".equalsIgnoreCase(tag_name)) {

				str = StringUtil.toString(attributes.getValue(index));
				sbValues.append(str.replace("%26quot;", "\"")
						.replace("'", "\"")
						+ "','");
				sbColumns.append(tag_name + ",");
			}
		}
		String str1 = sbColumns.substring(0, sbColumns.length() - 1)
				+ ") values(";
		String str2 = sbValues.substring(0, sbValues.length() - 2) + ")";
		strSQL = str1 + str2;
		return strSQL;
	}

	private String processContactAttributes(String tableName, Attributes attributes) {

		StringBuilder sbColumns = new StringBuilder();
		StringBuilder sbValues = new StringBuilder();

		sbColumns.append("INSERT OR REPLACE INTO " + tableName + "(");
		sbValues.append("'");
		int attpos = attributes.getLength();

		String str = "";
		for (int index = 0; index < attpos; index++) {
			str = StringUtil.toString(attributes.getValue(index));

			str = str.replace("%26quot;", "\"");

			String tag_name = attributes.getLocalName(index);

			// Add missing columns at run time.
			if (!GenericDAO.isColumnExists(tableName, tag_name)) {
				GenericDAO.alterTable(tableName, tag_name);
			}

			if ("CONTACT_EMAIL_TX".equalsIgnoreCase(tag_name)) {
				if (!StringUtil.isEmpty(str)) {
					str = StringUtil.getEncodedData(str);
				}
			}else if("CONTACT_FIRST_NM".equalsIgnoreCase(tag_name) || "CONTACT_MIDDLE_NM".equalsIgnoreCase(tag_name) ||
					"CONTACT_LAST_NM".equalsIgnoreCase(tag_name)){
				str=StringUtil.getEncodedData(str);
			}

			sbValues.append(str.replace("'", "\"") + "','");
			sbColumns.append(tag_name + ",");
		}

		sbValues.append("1','");
		sbColumns.append("ISENCRYPTED,");

		String tableString = sbColumns.substring(0, sbColumns.length() - 1)
				+ ") values(";
		String valuesString = sbValues.substring(0, sbValues.length() - 2)
				+ ")";

		return tableString + valuesString;
	}

	private String processAddressAttributes(String tableName,
			Attributes attributes) {
		// Generate dynamic query.
		StringBuilder sbColumns = new StringBuilder();
		StringBuilder sbValues = new StringBuilder();

		sbColumns.append(String.format("INSERT OR REPLACE INTO %s (", tableName));
		sbValues.append("'");
		
		String str = "";
		for (int index = 0; index < attributes.getLength(); index++) {
			str = StringUtil.toString(attributes.getValue(index));
			
			str = str.replace("%26quot;", "\"");

			String tag_name = attributes.getLocalName(index);

			// Add missing columns at run time.
			if (!GenericDAO.isColumnExists(tableName, tag_name)) {
				GenericDAO.alterTable(tableName, tag_name);
			}

			if ("Address_Type".equalsIgnoreCase(tag_name)) {
				// Risk location addresses also get the tenant county.
				if ("Risk Location".equalsIgnoreCase(str)) {
					if (!StringUtil.isEmpty(_tenantCounty)) {
						sbColumns.append(String.format("%s,", "Address_County"));
						sbValues.append(String.format("%s','", _tenantCounty.replace("'", "\"")));
					}
				}
			} else if ("ADDRESS_TX".equalsIgnoreCase(tag_name)){
				str= StringUtil.getEncodedData(str);
			}
			
			str=str.replace("'", "\"");
			sbColumns.append(String.format("%s,", tag_name));
			sbValues.append(String.format("%s','", str));
		}

		sbColumns.append(String.format("%s,", "ISENCRYPTED"));
		sbValues.append("1','");
		
		String tableString = sbColumns.substring(0, sbColumns.length() - 1) + ") values(";
		String valuesString = sbValues.substring(0, sbValues.length() - 2) + ")";

		return tableString + valuesString;
	}

	private String processPhoneAttributes(String tableName, Attributes attributes) {
		StringBuilder sbColumns = new StringBuilder();
		StringBuilder sbValues = new StringBuilder();

		sbColumns.append("INSERT OR REPLACE INTO " + tableName + "(");
		sbValues.append("'");
		int attpos = attributes.getLength();
		String str = "";

		for (int index = 0; index < attpos; index++) {
			str = StringUtil.toString(attributes.getValue(index));
			
			str = str.replace("%26quot;", "\"");
			
			String tag_name = attributes.getLocalName(index);
			if (!GenericDAO.isColumnExists(tableName, tag_name)) {
				GenericDAO.alterTable(tableName, tag_name);
			}
			
			if ("PHONE_NB".equalsIgnoreCase(tag_name)) {
				str = StringUtil.getEncodedData(str);
			} 

			sbValues.append(str.replace("'", "\"") + "','");
			sbColumns.append(tag_name + ",");
		}

		sbValues.append("1','");
		sbColumns.append("ISENCRYPTED,");

		String str1 = sbColumns.substring(0, sbColumns.length() - 1)
				+ ") values(";
		String str2 = sbValues.substring(0, sbValues.length() - 2) + ")";

		return str1 + str2;
	}

	private void processAffiliates(Attributes attributes) {
		_alSqlStrings.add(processAttributes("AFFILIATES", attributes));
	}

	private void processPropertyAssociate(Attributes attributes) {

		String str = processAttributes("PROPERTY_ASSOCIATE", attributes);
		_alSqlStrings.add(str);
	}

	private void processWaTemplateStore(Attributes attributes) {
		_alSqlStrings.add(processAttributes("WORKAUTHORIZATION_SAVETEMPLATE_STORE", attributes));
	}

	private void processWoTemplateDetails(Attributes attributes) {
		_alSqlStrings.add(processAttributes("WORKAUTHORIZATION_TEMPLATE_DETAILS", attributes));
	}

	public void parseModuleSubscription(Attributes attributes) {
		_alSqlStrings.add(processAttributes("ModuleSubscription", attributes));
	}

	private void processStrokes(Attributes attributes) {
		_alSqlStrings.add(processAttributes("Strokes", attributes));
	}

	private void processAnnotations(Attributes attributes){
		_alSqlStrings.add(processAttributes("Annotations", attributes));
	}
}
