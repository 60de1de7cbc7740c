package com.fenrotix.mitigationphone.util.data;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Schema setup steps for the local database. _context must be set before createView runs, because
 * the asset is opened through it. Every step catches its own failures, so one failed statement
 * never stops the steps that follow.
 */
public class DBInitializer extends AsyncTask<String, Integer, String> {

	public static Activity _context;
	/**
	 * Shared by all instances and filled lazily on first use. Some steps call getDbHelper()
	 * directly instead of going through this field.
	 */
	private static DBHelper _helper;

	private void createView() {
		StringBuilder sb = new StringBuilder();
		InputStream inputStream = null;
		BufferedReader reader = null;
		try {
			inputStream = _context.getAssets().open("smartviewquery.txt");
			reader = new BufferedReader(new InputStreamReader(inputStream));
			String line = null;
			// Lines are appended with no separator. Wherever two lines meet mid-statement, the
			// asset text must carry its own whitespace, or the tokens run together.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

			reader.close();
			if(inputStream != null){
				inputStream.close();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} 

		String view = sb.toString();
		// replaceAll takes a regex, and "<> 0" has no special characters, so each literal "<> 0"
		// becomes "<> '0'". For example, "ACTIVE <> 0" turns into "ACTIVE <> '0'", comparing
		// against text instead of the integer 0.
		view = view.replaceAll("<> 0", "<> '0'");
		try {
			if(_helper==null){
				_helper = getDbHelper();
			}
			_helper.performFun1(view);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		try {
			if(_helper==null){
				_helper = getDbHelper();
			}
			_helper.performFun1(view);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void createTable7() {
		StringBuilder sbq = new StringBuilder();
		sbq.append("CREATE TABLE Table7(ID VARCHAR(50) PRIMARY KEY,");
		sbq.append("KEYCODE VARCHAR(50),");
		sbq.append("CODE_TEXT VARCHAR(100),");
		sbq.append("QUERYTEXT TEXT");
		sbq.append(")");

		try {
			if(_helper==null){
				_helper = getDbHelper();
			}
			_helper.performFun1(sbq.toString());
		} catch (Throwable e) {
		}
	}

	/**
	 * columns and columnValuesList are parallel. The i-th map gives the definition for columns[i],
	 * looked up by that column's name. A null or empty list does nothing.
	 */
	private void alterTableColumns(String tableName, String[] columns, ArrayList<HashMap<String, String>> columnValuesList) {
		if (columnValuesList != null && columnValuesList.size() > 0) {

			int counter = 0;
			for (HashMap<String, String> columnValuesMap : columnValuesList) {
				try {
					// Only columns that are absent get added, so running this again leaves
					// existing columns untouched. If the list is longer than columns, the index
					// error is caught per item and the loop keeps counting.
					if (!GenericDAO.isColumnExists(tableName, columns[counter])) {
						GenericDAO.alterTable(tableName, columns[counter],
								columnValuesMap.get(columns[counter]));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				counter++;
			}
		}
	}

	private void createTripInfoTable() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE TRIPINFO (");
		sb.append("GUID_TX NVARCHAR(50) PRIMARY KEY,");
		sb.append("LOSS_GUID NVARCHAR(50), ");
		sb.append("TIMESTAMP DATE, ");
		sb.append("TRIP INTEGER, ");
		sb.append("TRIPDAY INTEGER,");
		sb.append("TRIP_TYPE NVARCHAR(1), ");
		sb.append("ACTIVE BOOLEAN,");
		sb.append("MINDATE DATE,");
		sb.append("MAXDATE DATE,");
		sb.append("DIRTY INTEGER)");
		try {
			getDbHelper().performFun1(sb.toString());
		} catch (Throwable e) {
		}
	}

	private void createTableTripWfItems(){
		DBHelper dbHelper = getDbHelper();
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE TRIP_WORKFLOW_ITEMS(");
		sb.append("AC_CODE VARCHAR(500) NOT NULL,");
		sb.append("AC_TYPE VARCHAR(50) NOT NULL,");
		sb.append("TRIP_TYPE VARCHAR(5) NOT NULL,");
		sb.append("WF_STEP_KEY VARCHAR(100) NOT NULL,");
		sb.append("WF_STEP_NM VARCHAR(1000),");
		sb.append("WF_STEP_DESC VARCHAR(4000),");
		sb.append("WF_STEP_VAL_QRY VARCHAR(20000),");
		sb.append("WF_STEP_DEF_COLOR VARCHAR(100),");
		sb.append("WF_STEP_WARN_COLOR VARCHAR(100),");
		sb.append("WF_STEP_ERR_COLOR VARCHAR(100),");
		sb.append("VISIBLE_BY_DEF BOOLEAN,");
		sb.append("ACTIVE BOOLEAN,");
		sb.append("ORDER_NB INTEGER,");
		sb.append("REQUIRED BOOLEAN, ");
		// Composite key, so one workflow step key may repeat across account code, account type and
		// trip type.
		sb.append("PRIMARY KEY(AC_CODE ASC,AC_TYPE ASC,TRIP_TYPE ASC,WF_STEP_KEY ASC)");
		sb.append(")");

		try {
			dbHelper.performFun1(sb.toString());
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void createRequiredFormsTable() {
		DBHelper dbHelper = getDbHelper();
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE REQUIRED_FORMS(");
		sb.append("PrimaryAccount TEXT,");
		sb.append("FranId TEXT,");
		sb.append("ProjectId TEXT,");
		sb.append("FormId TEXT,");
		sb.append("FormName TEXT,");
		sb.append("FormType TEXT,");
		sb.append("Active BOOLEAN,");
		sb.append("DOCRequired BOOLEAN,");
		sb.append("ALERTTYPE TEXT");
		sb.append(")");
		try {
			dbHelper.performFun1(sb.toString());
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void createClaimStatusRulesTable() {
		DBHelper dbHelper = getDbHelper();
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE CLAIM_STATUS_RULE_SETTING (");
		sb.append("ID TEXT NOT NULL,");
		sb.append("TEXT_CODE TEXT,");
		sb.append("TEXT_MESSAGE TEXT,");
		sb.append("TYPE TEXT,");
		sb.append("TYPECODE TEXT, ");
		sb.append("FRANID TEXT,");
		sb.append("INSURANCE_NM TEXT,");
		sb.append("ACTIVE BOOLEAN,");
		sb.append("QUERYTEXT TEXT,");
		sb.append("LOSSID TEXT,");
		// SQLite accepts a column with no declared type. DEVICETYPE and PARAM_CODE store values as
		// given, with no conversion.
		sb.append("DEVICETYPE,");
		sb.append("PARAM_CODE,");
		sb.append("PARAM_VALUE TEXT");
		sb.append(")");

		try {
			dbHelper.performFun1(sb.toString());
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private void createTableProjectProperty() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE PROJECT_PROPERTY(");
		sb.append("PROJECT_ID varchar(50) NOT NULL,");
		sb.append("PROP_CD varchar(100) NOT NULL,");
		sb.append("PROP_NAME varchar (100) NULL,");
		sb.append("PROP_VALUE varchar (100) NULL,PRIMARY KEY(PROJECT_ID,PROP_CD)");
		sb.append(")");
		try {
			if(_helper==null){
				_helper = getDbHelper();
			}
			_helper.performFun1(sb.toString());
		} catch (Throwable e) {
		}
	}

	private void createTripTable()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE TRIPTABLE(");
		sb.append("LOSS_ID_NB TEXT,");
		sb.append("MINDATE DATE,");
		sb.append("MAXDATE DATE,");
		sb.append("TRIP INTEGER,");
		sb.append("TRIPDAY INTEGER,");
		sb.append("LOSSID TEXT,");
		sb.append("GUID_TX NVARCHAR(50),");
		sb.append("TRIP_TYPE NVARCHAR(50),");
		sb.append("Active Integer,");
		sb.append("CREATION_DT DATE,");
		sb.append("UPDATE_DT DATE,");
		sb.append("CREATION_USER_ID TEXT,");
		sb.append("UPDATE_USER_ID TEXT,");
		sb.append("DIRTY INTEGER)");


		try {
			getDbHelper().performFun1(sb.toString());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void createPrimaryAccountTeamTable(){
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE PRIMARY_ACCOUNT_TEAMS (");
		sb.append("PRI_ACCT_ID_NB TEXT, ");
		sb.append("PRI_ACCT_CD TEXT, ");
		sb.append("FRANID TEXT, ");
		sb.append("PRI_ACCT_TM_NM TEXT, ");
		sb.append("ACTIVE TEXT, ");
		sb.append("PRI_ACCT_TM_TIMEZONE_NM TEXT, ");
		sb.append("CREATION_USER_ID TEXT, ");
		sb.append("CREATION_DT Date,");
		sb.append("DLS_TIME_IN TEXT, ");
		sb.append("GUID_TX TEXT PRIMARY KEY, ");
		sb.append("PRI_FRANCHISE_LICENCE_NO TEXT, ");
		sb.append("WEBSITE TEXT, ");
		sb.append("LocationLogoUrl TEXT");
		sb.append(")");
		try {
			getDbHelper().performFun1(sb.toString());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void createSlaRulesTable() {
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE SLA_Rules (");
		sb.append("ProjectId nvarchar (100), ");
		sb.append("Code nvarchar (100), ");
		sb.append("Type1 nvarchar (100), ");
		sb.append("Type2 nvarchar (100), ");
		sb.append("Value nvarchar (100), ");
		sb.append("NoteRequired text, ");
		sb.append("Message nvarchar (4000), ");
		sb.append("RULETYPE TEXT,");
		sb.append("RuleId TEXT, PRIMARY KEY (ProjectId, RuleId)");
		sb.append(");");

		try {
			getDbHelper().performFun1(sb.toString());
		} catch (Throwable t) {

		}

	}

	private void createProjectQueriesTable()
	{
		StringBuilder sbquery = new StringBuilder();
		sbquery.append("CREATE TABLE ProjectQueries(");
		sbquery.append("ProjectId VARCHAR(50), ");
		sbquery.append("ModuleCode VARCHAR(50),");
		sbquery.append("DeviceType VARCHAR(50),");
		sbquery.append("QueryType VARCHAR(200),");
		sbquery.append("QueryText VARCHAR(200),");
		sbquery.append("Active text,");
		sbquery.append("QueryId TEXT, PRIMARY KEY (ProjectId, QueryId)");
		sbquery.append(")");

		try {
			getDbHelper().performFun1(sbquery.toString());
		} catch (Throwable t) {
		}
	}

	private void createTableProjectWfItems()
	{
		StringBuilder sbquery = new StringBuilder();
		sbquery.append("CREATE TABLE ProjectWorkflowItems(");
		sbquery.append("ProjectId VARCHAR(50), ");
		sbquery.append("ModuleCode VARCHAR(50),");
		sbquery.append("StepId VARCHAR(50),");
		sbquery.append("StepName VARCHAR(200),");
		sbquery.append("DisplayName VARCHAR(200),");
		sbquery.append("DisplayOrder INTEGER,");
		sbquery.append("ACTIVE INTEGER)");

		try {
			getDbHelper().performFun1(sbquery.toString());
		} catch (Throwable t) {
		}
	}


	private void createTableMoistureMeters(){

		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE MOISTURE_METERS(");
		sb.append("ID VARCHAR(50) PRIMARY KEY,");
		sb.append("PRI_ACCT_CD VARCHAR(50),");
		sb.append("FRANID VARCHAR(50),");
		sb.append("NAME VARCHAR(200),");
		sb.append("TYPE VARCHAR(50),");
		sb.append("UNIT VARCHAR(50),");
		sb.append("ACTIVE BIT,");
		sb.append("LOW_RANGE DOUBLE,");
		sb.append("HIGH_RANGE DOUBLE)");

		try {

			getDbHelper().performFun1(sb.toString());
		} catch (Throwable e) {

		}
	}

	private void createMoistureContentTable(){

		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE MOISTURE_CONTENT(");
		sb.append("Id Varchar(50) Not Null,");
		sb.append("MeterId Varchar(50),");
		sb.append("ContentId Bigint,");
		sb.append("ContentType Varchar(50),");
		sb.append("DefaultValue decimal(10,2),");
		sb.append("Variance decimal(10,2),");
		sb.append("VarianceType Varchar(10),");
		sb.append("Active Bit,");
		sb.append("CREATION_USER_ID Bigint,");
		sb.append("CREATION_DT Date,");
		sb.append("UPDATE_USER_ID Bigint,");
		sb.append("UPDATE_DT Date, ");
		sb.append("PRIMARY KEY (Id))");

		try {

			getDbHelper().performFun1(sb.toString());
		} catch (Throwable e) {

		}
	}

	private void createReferralSrcTab() {

		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE REFERRAL_SOURCE_TYPES(");
		sb.append("CODE text,");
		sb.append("NAME text,");
		sb.append("ACTIVE text,");
		sb.append("PRI_ACCT_CD TEXT");
		sb.append(")");
		try {
			getDbHelper().performFun1(sb.toString());
		} catch (Throwable e) {
		}

	}

	/**
	 * Rebuilds EquipmentMaster so GUID_TX becomes its primary key. The rows are moved out to
	 * TempEqpMst and back.
	 */
	private void recreateEquipmentMaster(){
		StringBuilder sb_1 = new StringBuilder();
		sb_1.append("CREATE TABLE TempEqpMst ");
		sb_1.append("(GUID_TX TEXT,");
		sb_1.append("ENTITY_CATEGORY_CODE TEXT,");
		sb_1.append("PRI_ACCT_CD          TEXT,");
		sb_1.append("FRANID               TEXT,");
		sb_1.append("LGR_NM               TEXT,");
		sb_1.append("BARCODE              TEXT,");
		sb_1.append("NOTE                 TEXT,");
		sb_1.append("ACTIVE               TEXT,");
		sb_1.append("ENTITY_PARENT_CODE   TEXT,");
		sb_1.append("ENTITY_CATEGORY_NAME TEXT,");
		sb_1.append("QSCode               TEXT,");
		sb_1.append("QSManufacturerId     CHAR (2),");
		sb_1.append("QSModelNumber        CHAR (10),");
		sb_1.append("QSIdentifier         CHAR (10),");
		sb_1.append("QSFlag               BOOL)");

		// There is no IF NOT EXISTS, so when TempEqpMst already exists this create fails and the
		// failure is ignored.
		try {
			getDbHelper().performFun1(sb_1.toString());
		} catch (Throwable e) {
		}
		try {
			// Clears anything already in TempEqpMst, so the copy below holds only the current
			// EquipmentMaster rows.
			getDbHelper().performFun1("DELETE FROM TempEqpMst");
			// "select *" copies by position. EquipmentMaster must have exactly these 15 columns in
			// this order, or the insert fails and nothing after it runs.
			getDbHelper().performFun1("insert into TempEqpMst select * from EquipmentMaster");
			// Everything after this point shares one catch. Any failure here stops the remaining
			// steps, and the rows stay in TempEqpMst.
			getDbHelper().performFun1("DROP TABLE EquipmentMaster");

			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE EquipmentMaster ");
			sb.append("(GUID_TX TEXT PRIMARY KEY,");
			sb.append("ENTITY_CATEGORY_CODE TEXT,");
			sb.append("PRI_ACCT_CD          TEXT,");
			sb.append("FRANID               TEXT,");
			sb.append("LGR_NM               TEXT,");
			sb.append("BARCODE              TEXT,");
			sb.append("NOTE                 TEXT,");
			sb.append("ACTIVE               TEXT,");
			sb.append("ENTITY_PARENT_CODE   TEXT,");
			sb.append("ENTITY_CATEGORY_NAME TEXT,");
			sb.append("QSCode               TEXT,");
			sb.append("QSManufacturerId     CHAR (2),");
			sb.append("QSModelNumber        CHAR (10),");
			sb.append("QSIdentifier         CHAR (10),");
			sb.append("QSFlag               BOOL)");
			getDbHelper().performFun1(sb.toString());

			// GUID_TX is now a primary key, so a duplicate or second null-free repeat of a GUID_TX
			// makes this insert fail. The catch then skips dropping TempEqpMst.
			getDbHelper().performFun1("insert into EquipmentMaster select * from TempEqpMst");
			getDbHelper().performFun1("DROP TABLE TempEqpMst");
		} catch (Throwable e) {
		}

	}

	private void createQsEquipmentTable(){

		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE QSEquipment ( ");
		sb.append("EquipmentID VARCHAR (50) PRIMARY KEY NOT NULL, ");
		sb.append("MICA_Asset_Serial VARCHAR (50) NOT NULL, ");
		// In SQLite, STRING has numeric affinity, so text that looks like a number may be stored
		// as a number. For example, "0012" can come back as 12. Columns declared CHAR get text
		// affinity instead.
		sb.append("MICA_Asset_EquipmentType STRING (50) NOT NULL, ");
		sb.append("MICA_Asset_EquipmentSubtype STRING (50), ");
		sb.append("MICA_MIT_EquipmentType STRING (50), ");
		sb.append("MICA_MIT_EquipmentSubtype STRING (50), ");
		sb.append("EquipmentURL STRING (4000) NOT NULL, ");
		sb.append("ManufacturerID CHAR (2) NOT NULL, ");
		sb.append("ModelNumber CHAR (10) NOT NULL, ");
		sb.append("Identifier CHAR (10) NOT NULL, ");
		sb.append("IdentifierFlag BOOLEAN NOT NULL, ");
		sb.append("CreatedByUserId BIGINT, ");
		sb.append("CreatedBy STRING (200), ");
		sb.append("CreatedOn DATETIME )");

		try {
			if(_helper==null){
				_helper = getDbHelper();
			}
			_helper.performFun1(sb.toString());
		} catch (Throwable e) {
		}
	}

	private void createQsEquipmentModelTable(){

		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE QSEquipmentModel ( ");
		sb.append("ManufacturerID CHAR (2) NOT NULL, ");
		sb.append("ModelNumber CHAR (10) NOT NULL, ");
		sb.append("ModelName STRING (200) NOT NULL, ");
		sb.append("EquipmentType STRING (50), ");
		sb.append("Voltage DOUBLE, ");
		sb.append("Amperage DOUBLE, ");
		sb.append("AHAM DOUBLE, ");
		sb.append("SCFM DOUBLE, ");
		sb.append("Notes STRING (4000), ");
		sb.append("PRIMARY KEY ( ManufacturerID ASC, ");
		sb.append("ModelNumber ASC ) ");
		sb.append(")");

		try {
			if(_helper==null){
				_helper = getDbHelper();
			}
			_helper.performFun1(sb.toString());
		} catch (Throwable e) {
		}
	}

	private void createQSEquipmentTypeMappingTable(){
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE QSEquipmentTypeMapping ( ");
		sb.append("QSEquipmentType STRING (50) NOT NULL PRIMARY KEY, ");
		sb.append("MICA_MIT_EquipmentType STRING (50), ");
		sb.append("MICA_MIT_EquipmentSubtype STRING (50), ");
		sb.append("MICA_Asset_EquipmentType STRING (50) NOT NULL, ");
		sb.append("MICA_Asset_EquipmentSubtype STRING (50) ");
		sb.append(")");
		try {
			if(_helper==null){
				_helper = getDbHelper();
			}
			_helper.performFun1(sb.toString());
		} catch (Throwable e) {
		}
	}

	private void createQSManufacturerKeysTable(){
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE QSManufacturerKeys ( ");
		sb.append("ManufacturerID TEXT NOT NULL,");
		sb.append("ManufacturerKey TEXT NOT NULL, ");
		sb.append("PRIMARY KEY(ManufacturerID,ManufacturerKey)");
		sb.append(")");
		try {
			if(_helper==null){
				_helper = getDbHelper();
			}
			_helper.performFun1(sb.toString());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void createAtEquipmentMasterTable(){
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE AT_EquipmentMaster ( ");
		// SQLite accepts the bracket-quoted type names. NVARCHAR gets text affinity, and the
		// length in parentheses is not enforced.
		sb.append("PRI_ACCT_CD [NVARCHAR] ( 50 ) NULL , ");
		sb.append("FRANID [NVARCHAR] ( 15 ) NULL , ");
		sb.append("EQUIPMENT_NAME [NVARCHAR] ( 250 ) NULL , ");
		sb.append("EQUIPMENT_TYPE [NVARCHAR] ( 250 ) NULL , ");
		sb.append("PARENT_TYPE [NVARCHAR] ( 250 ) NULL , ");
		sb.append("PARENT_TYPE_NAME [NVARCHAR] ( 250 ) NULL , ");
		sb.append("BARCODE [NVARCHAR] ( 100 ) NULL , ");
		sb.append("GUID_TX [NVARCHAR] ( 100 ) PRIMARY KEY NOT NULL , ");
		sb.append("NOTE [NVARCHAR] ( 2000 ) NULL , ");
		sb.append("ACTIVE [BIT] NULL , ");
		sb.append("QSCode STRING (50), ");
		sb.append("QSManufacturerId CHAR (2), ");
		sb.append("QSModelNumber CHAR (10), ");
		sb.append("QSIdentifier CHAR (10), ");
		sb.append("QSFlag BOOL)");

		try {
			if(_helper==null){
				_helper = getDbHelper();
			}
			_helper.performFun1(sb.toString());
		} catch (Throwable e) {
		}
	}

	private void recreateWoTemplateDetails(){
		//CHANGE PRIMARY KEY FROM WA_TEMPLATE_DET_ID TO (WA_TEMPLATE_DET_ID,WA_TEMPLATE_ID,JOBNO)
		//WORKAUTHORIZATION_TEMPLATE_DETAILS
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE tempwodet ");
		// This column is declared with no type, so it keeps each copied value's own storage class.
		sb.append("( WA_TEMPLATE_DET_ID    ,");
		sb.append("WA_TEMPLATE_ID        TEXT,");
		sb.append("JOBNO                 TEXT,");
		sb.append("FRANID                TEXT,");
		sb.append("KEYCODE               TEXT,");
		sb.append("VALUE                 TEXT,");
		sb.append("ACTIVE                TEXT,");
		sb.append("WA_TEMPLATE_DET_ID_NB TEXT,");
		sb.append("CREATED_BY            TEXT,");
		sb.append("CREATION_DT           DATE,");
		sb.append("CREATION_USER_ID      TEXT,");
		sb.append("WO_STORE_ID_TX        TEXT,");
		sb.append("KEYTYPE               TEXT, ");
		sb.append("DIRTY                 INTEGER)");

		try {
			getDbHelper().performFun1(sb.toString());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		try {
			// Empties tempwodet in case it already existed and its create above failed.
			getDbHelper().performFun1("DELETE FROM tempwodet");
			// The explicit column list copies by name. It works whatever the column order of the
			// old table is, as long as all 14 columns exist.
			getDbHelper().performFun1("insert into tempwodet select WA_TEMPLATE_DET_ID,WA_TEMPLATE_ID,JOBNO,FRANID,KEYCODE,VALUE,ACTIVE,WA_TEMPLATE_DET_ID_NB,CREATED_BY,CREATION_DT,CREATION_USER_ID,WO_STORE_ID_TX,KEYTYPE,DIRTY from WORKAUTHORIZATION_TEMPLATE_DETAILS");
			getDbHelper().performFun1("DROP TABLE WORKAUTHORIZATION_TEMPLATE_DETAILS");

			StringBuilder sb2 = new StringBuilder();
			sb2.append("CREATE TABLE WORKAUTHORIZATION_TEMPLATE_DETAILS ");
			sb2.append("( WA_TEMPLATE_DET_ID    TEXT ,");
			sb2.append("WA_TEMPLATE_ID        TEXT,");
			sb2.append("JOBNO                 TEXT,");
			sb2.append("FRANID                TEXT,");
			sb2.append("KEYCODE               TEXT,");
			sb2.append("VALUE                 TEXT,");
			sb2.append("ACTIVE                TEXT,");
			sb2.append("WA_TEMPLATE_DET_ID_NB TEXT,");
			sb2.append("CREATED_BY            TEXT,");
			sb2.append("CREATION_DT           DATE,");
			sb2.append("CREATION_USER_ID      TEXT,");
			sb2.append("WO_STORE_ID_TX        TEXT,");
			sb2.append("KEYTYPE               TEXT, ");
			// Composite key (WA_TEMPLATE_DET_ID, WA_TEMPLATE_ID, JOBNO), matching the note at the
			// top of this method.
			sb2.append("DIRTY                 INTEGER, PRIMARY KEY (WA_TEMPLATE_DET_ID,WA_TEMPLATE_ID,JOBNO))");
			getDbHelper().performFun1(sb2.toString());

			// "or replace" means rows sharing all three key values do not fail the copy. The last
			// copied row wins, and earlier ones are dropped.
			getDbHelper().performFun1("insert or replace into WORKAUTHORIZATION_TEMPLATE_DETAILS select " +
					" WA_TEMPLATE_DET_ID,WA_TEMPLATE_ID,JOBNO,FRANID,KEYCODE,VALUE,ACTIVE,WA_TEMPLATE_DET_ID_NB,CREATED_BY,CREATION_DT,CREATION_USER_ID,WO_STORE_ID_TX,KEYTYPE,DIRTY  from tempwodet");

			// Only reached when every step above succeeded. Any earlier failure leaves tempwodet
			// in place with the copied rows.
			getDbHelper().performFun1("DROP TABLE tempwodet");
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	private void createTableWorkAuthSignRequestLog(){
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE WorkAuthSignRequestLog ( ");
		sb.append("GroupId VARCHAR (50),");
		sb.append("RequestId VARCHAR (50), ");
		sb.append("LossId VARCHAR (50), "); // Loss Id
		sb.append("TemplateId VARCHAR (50), ");
		sb.append("SignatureId VARCHAR (50), ");
		sb.append("EmailId STRING (1000), ");
		sb.append("UploaderNote STRING (2000), ");
		sb.append("UploadedBy STRING (200), ");
		sb.append("UploadedOn DATETIME, ");
		sb.append("PRIMARY KEY ( RequestId ))");

		try {
			getDbHelper().performFun1(sb.toString());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void createTablePictureGuidelinedefaults(){
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE PictureGuidelineDefaults (");
		sb.append("ProgramId VARCHAR (100), ");
		sb.append("ProgramName text, "); // Program Name.
		sb.append("PrimaryAccount text, ");
		sb.append("FranId text, ");
		sb.append("DeviceType text,  ");
		sb.append("TYPE text, ");
		sb.append("Category text, ");
		sb.append("Code text, ");
		sb.append("DisplayName text, ");
		sb.append("Message text, ");
		sb.append("Active text, ");
		sb.append("Id text, ");
		sb.append("OrderNo INTEGER, ");
		sb.append("EntityQuery text, ");
		sb.append("ValidationQuery text, ");
		// SQLite column names are case-insensitive, so DEVICETYPE here refers to the DeviceType
		// column.
		sb.append("PRIMARY KEY (ProgramName,FranId,Id,DEVICETYPE)) ");
		try {
			getDbHelper().performFun1(sb.toString());
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}



}
