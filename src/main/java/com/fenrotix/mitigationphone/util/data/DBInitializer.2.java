package com.fenrotix.mitigationphone.util.data;

import android.os.AsyncTask;
import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.Utils;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds and migrates the app's local database schema on a background thread. The String params
 * are never read and no progress is published. The result is "Success" only on the upgrade path
 * with a logged-in user; every other completed run returns "Failure".
 */
public class DBInitializer extends AsyncTask<String,Integer,String>
{

    /**
     * This field is static, so every DBInitializer instance shares it. It is filled lazily by
     * getDbHelper() the first time a step below finds it null, and the same helper is reused by
     * later runs.
     */
    private static DBHelper _helper;
    /**
     * Set to true when isVersionUpdated reports that version 500 differs from the stored previous
     * version. Nothing in this class sets it back to false.
     */
    private boolean versionChanged = false;

    /**
     * isDbTablesCreated() picks one of two paths. The first-time path builds the schema through
     * the create and insert helpers. The upgrade path adds any tables and columns that are
     * missing. Both paths then run the same closing steps before returning.
     */
    @Override
    protected String doInBackground(String... params)
    {
        // The 500 printed here is the same literal passed to isVersionUpdated in both branches, so
        // change them together.
        System.out.println("version code=500");

        // These three tables are set up on every launch, before the branch, so both paths can rely
        // on them.
        createContactsTable();
        createApiConfigTable();
        createLossContactMappingTable();

        // Cleared on every launch, whichever branch runs afterwards.
        Utils.deleteKeyValue(Constants.EXPIRY_POPUP_KEY);

        String result;
    	// A false result means the first-time path. The else path treats the database as already
    	// built and only adds what is missing.
    	if (!isDbTablesCreated())
    	{
            createTableWorkAuthSignRequestLog();
            createTableSignInfoExportLog();

            createTripInfoTable();
            createTableTripWfItems();
            createTripInfoTable();

            createSlaRulesTable();
            createView();
            createTables();
            createRequiredFormsTable();
            createClaimStatusRulesTable();
            createTableProjectPictureTags();
            createcompliancenote();
            createprogramcompliance();
            createTableProjectProperty();
            createProjectQueriesTable();
            createTableMoistureMeters();
            createTableProjectWfItems();
            createMoistureContentTable();
            createReferralSrcTab();
            createQsEquipmentTable();
            createQsEquipmentModelTable();
            createQSEquipmentTypeMappingTable();
            createAtEquipmentMasterTable();
            createQSManufacturerKeysTable();
            createAreaDetailsTable();
            // The rows go in only after createAreaDetailsTable has run. The upgrade branch keeps
            // the same pair in the same order.
            insertRowsToAreaDetails();
            createTablePictureGuidelinedefaults();
            creatThirdPartyEquipmentSitesTable();
            creatThirdPartyEquipmentTable();
            creatThirdPartyEquipmentCurrentLocationsTable();
            createTableLossLinkedJobs();
            createTableCountries();
            createTableStates();

            try{
                //Temp tables
                if (_helper == null) { _helper = getDbHelper(); }
                // A plain CREATE TABLE without IF NOT EXISTS fails when the table already exists.
                // The empty catch swallows that error, which is what lets this step repeat on
                // every run.
                _helper.performFun1("CREATE TABLE LINE_ITEM_CATEGORY_ITEM(CAT_CD TEXT,ITEM_CD TEXT,ITEM_DESC TEXT,ITEM_UNIT TEXT,VENDOR_CODE TEXT,ACTIVE TEXT)");
            }catch (Throwable e){
            }

            // Uses the static _helper set just above. getDbHelper() runs inside the same try as
            // the CREATE, so if it throws, _helper can still be null when it reaches this call.
            deleteItems(_helper);
            insertLineItemCategoryValues();
            insertLineItemCategoryItemValues();
            loadLineItemCategoryRecords();

            try
            {
                // One shared catch covers the META_INFO row and the five inserts after it. A throw
                // in any of them silently skips the rest of the block, and setup continues after
                // it.
                _helper.performFun1("INSERT INTO META_INFO VALUES('Y')");

                insertClassValues();
                insertCategoryValues();
                insertActivityTypes();
                insertInitialDehuId();
                insertLoadFactorValues();

            } catch (Throwable e) {

            }


            // Shortcut creation is optional: any Throwable is dropped and setup carries on.
            try {
                createAppShortCut();
            }catch (Throwable e){
                //Do nothing.
            }

            createDryingEnvTables();
            deleteLossDownloadLimitRecord();

            // Both branches set versionChanged the same way. On this path it happens only after
            // the schema steps above have run.
            if (isVersionUpdated(String.valueOf(500), getPreviousVersion())) {
                versionChanged = true;
            }

            try{
                if (_helper == null) { _helper = getDbHelper(); }
                // KEYVALTAB has no key or unique constraint, so the same KEY can appear in more
                // than one row. If the table already exists, the CREATE only raises an error, and
                // that error is discarded.
                _helper.performFun1("CREATE TABLE KEYVALTAB(KEY TEXT,VAL TEXT)");
            }catch (Throwable e){
                //Do nothing
            }

            // The first-time path always reports "Failure", even when every step succeeded. Only
            // the upgrade path can return "Success".
            result = "Failure";
    	}
    	else
    	{
            // The same version check as on the first-time path, done here before any schema
            // change.
            if (isVersionUpdated(String.valueOf(500), getPreviousVersion())) {
                versionChanged = true;
            }

			try{
                if (_helper == null) { _helper = getDbHelper(); }
                _helper.performFun1("CREATE TABLE KEYVALTAB(KEY TEXT,VAL TEXT)");
            }catch (Throwable e){
				//Do nothing
			}

            deleteLossDownloadLimitRecord();

            insertClassValues();
            insertCategoryValues();
            createTableWorkAuthSignRequestLog();
            createTableSignInfoExportLog();

            recreateEquipmentMaster();
            recreateWoTemplateDetails();
            createQSManufacturerKeysTable();
            createQsEquipmentTable();
            createQsEquipmentModelTable();
            createQSEquipmentTypeMappingTable();
            createAtEquipmentMasterTable();

            insertClassValues();
    		createPrimaryAccountTeamTable();
			createTripTable();
    		createView();
    		createDryingEnvTables();
    		createTripInfoTable();

    		createReferralSrcTab();
            createAreaDetailsTable();
            insertRowsToAreaDetails();
            createTablePictureGuidelinedefaults();
            creatThirdPartyEquipmentSitesTable();
            creatThirdPartyEquipmentTable();
            creatThirdPartyEquipmentCurrentLocationsTable();
            createTableLossLinkedJobs();
            createTableCountries();
            createTableStates();
            createSlaRulesTable();
			createTableTripWfItems();
    		createRequiredFormsTable();
			createClaimStatusRulesTable();
			createTableProjectPictureTags();
			createTableProjectProperty();
			createprogramcompliance();
			createcompliancenote();
			createProjectQueriesTable();
			createTableMoistureMeters();
			createMoistureContentTable();
			createTableProjectWfItems();

            try{
                //Temp tables
                if (_helper == null) { _helper = getDbHelper(); }
                // The same temporary table the first-time path creates. An existing table is left
                // as it is, because the error is swallowed.
                _helper.performFun1("CREATE TABLE LINE_ITEM_CATEGORY_ITEM(CAT_CD TEXT,ITEM_CD TEXT,ITEM_DESC TEXT,ITEM_UNIT TEXT,VENDOR_CODE TEXT,ACTIVE TEXT)");
            }catch (Throwable e){
            }

            // In this branch the temp category tables are created before deleteItems and the
            // line-item loads that follow.
            createTempCategoryTable();
            createTempCategoryItemTable();

			// Relies on _helper having been set by one of the CREATE blocks earlier in this
			// branch, or by an earlier run, since the field is static.
			deleteItems(_helper);

            // These loads come after deleteItems, so keep any new line-item step after it as well.
            insertLineItemCategoryValues();
            insertLineItemCategoryItemValues();
            loadLineItemCategoryRecords();

            try{
                // From here to the end of this branch, each step adds a column only when
                // isColumnExists reports it missing. This lets the upgrade run again without
                // adding the same column twice. Blocks wrapped in try/catch log the failure and
                // let the next check run.
                if (!GenericDAO.isColumnExists("PRIMARY_ACCOUNT_TEAMS", "LocationLogoUrl"))
                    GenericDAO.alterTable("PRIMARY_ACCOUNT_TEAMS","LocationLogoUrl","TEXT");
            }catch(Throwable e){e.printStackTrace();}
            try{
                // Older copies of DehuRecommendationRange get Insurance_Nm here. If the table does
                // not exist yet, this step fails inside its try. The CREATE further down then
                // builds the table with Insurance_Nm already listed.
                if (!GenericDAO.isColumnExists("DehuRecommendationRange", "Insurance_Nm"))
                    GenericDAO.alterTable("DehuRecommendationRange","Insurance_Nm");
            }catch(Throwable e){e.printStackTrace();}

            try{
                if (!GenericDAO.isColumnExists("LossLinkedJobs", "LinkedJobNumber"))
                    GenericDAO.alterTable("LossLinkedJobs","LinkedJobNumber","TEXT");
            }catch(Throwable e){e.printStackTrace();}
            //PROGRAMNAME
            try{
                if (!GenericDAO.isColumnExists("PROJECTPICTURETAGS", "PROGRAMNAME"))
                    GenericDAO.alterTable("PROJECTPICTURETAGS","PROGRAMNAME");
            }catch(Throwable e){e.printStackTrace();}
            try{
                if (!GenericDAO.isColumnExists("LGR_HUMIDITY", "ISMASTER"))
                    GenericDAO.alterTable("LGR_HUMIDITY","ISMASTER");
            }catch(Throwable e){e.printStackTrace();}
            try{
                if (!GenericDAO.isColumnExists("LGR_HUMIDITY", "LGR_GUID_TX"))
                    GenericDAO.alterTable("LGR_HUMIDITY","LGR_GUID_TX");
            }catch(Throwable e){e.printStackTrace();}
            try{
                if (!GenericDAO.isColumnExists("LGR_HUMIDITY", "ISDESICCANT"))
                    GenericDAO.alterTable("LGR_HUMIDITY","ISDESICCANT");
            }catch(Throwable e){e.printStackTrace();}
            try{
                if (!GenericDAO.isColumnExists("LGR_HUMIDITY", "DEF_AHAM_NB"))
                    GenericDAO.alterTable("LGR_HUMIDITY","DEF_AHAM_NB","INTEGER");
            }catch(Throwable e){e.printStackTrace();}
            try{  if (!GenericDAO.isColumnExists("MOISTURE_METERS", "LOW_RANGE"))
                    GenericDAO.alterTable("MOISTURE_METERS","LOW_RANGE","DOUBLE");
            }
            catch(Throwable e){e.printStackTrace();}

            try{  if (!GenericDAO.isColumnExists("EquipmentMaster", "ENTITY_PARENT_CODE"))
                    GenericDAO.alterTable("EquipmentMaster","ENTITY_PARENT_CODE","TEXT");
            }
            catch(Throwable e){e.printStackTrace();}

            try{  if (!GenericDAO.isColumnExists("EquipmentMaster", "ENTITY_CATEGORY_NAME"))
                    GenericDAO.alterTable("EquipmentMaster","ENTITY_CATEGORY_NAME","TEXT");
            }
            catch(Throwable e){e.printStackTrace();}
            try{  if (!GenericDAO.isColumnExists("EquipmentMaster", "ENTITY_CATEGORY_NAME"))
                    GenericDAO.alterTable("EquipmentMaster","ENTITY_CATEGORY_NAME","TEXT");
            }
            catch(Throwable e){e.printStackTrace();}
            try{  if (!GenericDAO.isColumnExists("MOISTURE_METERS", "HIGH_RANGE"))
                    GenericDAO.alterTable("MOISTURE_METERS","HIGH_RANGE","DOUBLE");
            }
            catch(Throwable e){e.printStackTrace();}
            // These blocks catch Exception, not Throwable. An Error thrown inside them is not
            // caught and ends the whole task.
            try {
                if (!GenericDAO.isColumnExists("EquipmentMaster", "QSCode"))
                    GenericDAO.alterTable("EquipmentMaster", "QSCode", "TEXT");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!GenericDAO.isColumnExists("EquipmentMaster", "QSManufacturerId"))
                    GenericDAO.alterTable("EquipmentMaster", "QSManufacturerId", "CHAR (2)");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!GenericDAO.isColumnExists("EquipmentMaster", "QSModelNumber"))
                    GenericDAO.alterTable("EquipmentMaster", "QSModelNumber", "CHAR (10)");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!GenericDAO.isColumnExists("EquipmentMaster", "QSIdentifier"))
                    GenericDAO.alterTable("EquipmentMaster", "QSIdentifier", "CHAR (10)");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!GenericDAO.isColumnExists("EquipmentMaster", "QSFlag"))
                    GenericDAO.alterTable("EquipmentMaster", "QSFlag", "BOOL");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!GenericDAO.isColumnExists("ComplianceNotes", "ItemId"))
                    GenericDAO.alterTable("ComplianceNotes", "ItemId", "NVARCHAR(50)");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!GenericDAO.isColumnExists("ComplianceNotes", "ItemType"))
                    GenericDAO.alterTable("ComplianceNotes", "ItemType", "NVARCHAR(50)");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!GenericDAO.isColumnExists("ComplianceNotes", "TRIPID"))
                    GenericDAO.alterTable("ComplianceNotes", "TRIPID", "NVARCHAR(50)");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try{  if (!GenericDAO.isColumnExists("MOISTURE_METERS", "LOW_RANGE"))
                    GenericDAO.alterTable("MOISTURE_METERS","LOW_RANGE","DOUBLE");
            }
            catch(Throwable e){e.printStackTrace();}
            try{  if (!GenericDAO.isColumnExists("MOISTURE_METERS", "HIGH_RANGE"))
                    GenericDAO.alterTable("MOISTURE_METERS","HIGH_RANGE","DOUBLE");
            }
            catch(Throwable e){e.printStackTrace();}

    		// There is no try around this check or around the similar bare checks further down. An
    		// exception from any of them leaves doInBackground. That skips every later step in
    		// this branch and the shared closing steps, and the task ends with the exception
    		// instead of a result string.
    		if(!GenericDAO.isColumnExists("LOSSPIC", "NOTE"))
			GenericDAO.alterTable("LOSSPIC", "NOTE");

    		if (!GenericDAO.isColumnExists("LOSS", "PROPERTY_ASSOCIATE"))
    			GenericDAO.alterTable("LOSS", "PROPERTY_ASSOCIATE");

    		if (!GenericDAO.isColumnExists("DRY_LEVEL", "FP_AVAILABLE"))
    			GenericDAO.alterTable("DRY_LEVEL", "FP_AVAILABLE");

            if (!GenericDAO.isColumnExists("LOSS", "IS_CHANGED"))
				GenericDAO.alterTable("LOSS", "IS_CHANGED");

    		if(!GenericDAO.isColumnExists("LOSS","APPOINTMENT_DT"))
            	GenericDAO.alterTable("LOSS","APPOINTMENT_DT");

    		if(!GenericDAO.isColumnExists("LOSS","INSURANCE_NM"))
            	GenericDAO.alterTable("LOSS","INSURANCE_NM");

    		if(!GenericDAO.isColumnExists("LOSS","CLAIMTYPE"))
            	GenericDAO.alterTable("LOSS","CLAIMTYPE");

    		if(!GenericDAO.isColumnExists("LOSS","ASSIGNMENTTYPE"))
            	GenericDAO.alterTable("LOSS","ASSIGNMENTTYPE");

    		if(!GenericDAO.isColumnExists("LOSS","CONTACT_F_NM"))
            	GenericDAO.alterTable("LOSS","CONTACT_F_NM");

    		if(!GenericDAO.isColumnExists("LOSS","CONTACT_M_NM"))
            	GenericDAO.alterTable("LOSS","CONTACT_M_NM");

    		if(!GenericDAO.isColumnExists("LOSS","CONTACT_L_NM"))
            	GenericDAO.alterTable("LOSS","CONTACT_L_NM");

    		if(!GenericDAO.isColumnExists("LOSS","THIRDPARTY_TYPE"))
            	GenericDAO.alterTable("LOSS","THIRDPARTY_TYPE");

    		if(!GenericDAO.isColumnExists("LOSS","JOB_TYPE"))
    			GenericDAO.alterTable("LOSS","JOB_TYPE");

    		if(!GenericDAO.isColumnExists("LOSS","SOURCE_OF_LOSS"))
    			GenericDAO.alterTable("LOSS","SOURCE_OF_LOSS");

    		if(!GenericDAO.isColumnExists("LOSS","MOLD_PRESENT"))
    			GenericDAO.alterTable("LOSS","MOLD_PRESENT");

            // The three-argument alterTable states the column type. The two-argument calls above
            // leave the type to GenericDAO.
            if(!GenericDAO.isColumnExists("LOSS","VERSION_ID_NB")){
                GenericDAO.alterTable("LOSS", "VERSION_ID_NB", "INTEGER");
            }

            if(!GenericDAO.isColumnExists("LOSS", "CREATION_DT")){
                GenericDAO.alterTable("LOSS", "CREATION_DT", "DATE");
            }

            if(!GenericDAO.isColumnExists("LOSS","STATUS"))
                GenericDAO.alterTable("LOSS","STATUS","INTEGER");

            if(!GenericDAO.isColumnExists("LOSS","ISENCRYPTED")){
                GenericDAO.alterTable("LOSS", "ISENCRYPTED", "TEXT");
            }
            if(!GenericDAO.isColumnExists("LOSS","UPDATE_TS"))
                GenericDAO.alterTable("LOSS","UPDATE_TS","DATE");

             if(!GenericDAO.isColumnExists("LOSS","CLS_ID_NB "))
                GenericDAO.alterTable("LOSS","CLS_ID_NB ","TEXT");
             if(!GenericDAO.isColumnExists("LOSS","CAT_ID_NB "))
                GenericDAO.alterTable("LOSS","CAT_ID_NB ","TEXT");

             if(!GenericDAO.isColumnExists("LOSS","TypeOfLoss"))
             GenericDAO.alterTable("LOSS","TypeOfLoss ","TEXT");

             try{
                 if(!GenericDAO.isColumnExists("LOSS","Address_County"))
                     GenericDAO.alterTable("LOSS","Address_County","TEXT");
             }catch(Exception e){
                 e.printStackTrace();
             }
             try{
                 if(!GenericDAO.isColumnExists("LOSS","CREATION_USER_ID"))
                     GenericDAO.alterTable("LOSS","CREATION_USER_ID","TEXT");
             }catch (Exception e){e.printStackTrace();}
             try{
                 if(!GenericDAO.isColumnExists("LOSS","UPDATE_USER_ID"))
                     GenericDAO.alterTable("LOSS","UPDATE_USER_ID","TEXT");
             }catch (Exception e){e.printStackTrace();}
            try{
                if(!GenericDAO.isColumnExists("LOSS","UPDATE_DT"))
                    GenericDAO.alterTable("LOSS","UPDATE_DT","TEXT");
            }catch (Exception e){e.printStackTrace();}

            try{
                if(!GenericDAO.isColumnExists("LOSS","REFERRAL_SOURCE_TYPE"))
                    GenericDAO.alterTable("LOSS","REFERRAL_SOURCE_TYPE","TEXT");
            }catch (Exception e){e.printStackTrace();}
            try{
                if(!GenericDAO.isColumnExists("LOSS","VDO_COUNT"))
                    GenericDAO.alterTable("LOSS","VDO_COUNT","INTEGER");
            }catch (Throwable e){e.printStackTrace();}
            try{
                if(!GenericDAO.isColumnExists("LOSS","REFERRAL_SOURCE_DTL"))
                    GenericDAO.alterTable("LOSS","REFERRAL_SOURCE_DTL","TEXT");
            }catch (Exception e){e.printStackTrace();}

            //TENANT_FULL_NAME
            try{
                if(!GenericDAO.isColumnExists("LOSS","TENANT_FULL_NAME"))
                    GenericDAO.alterTable("LOSS","TENANT_FULL_NAME","TEXT");
            }catch (Exception e){e.printStackTrace();}
            try{
                if(!GenericDAO.isColumnExists("LOSS","TENANT_FIRST_NAME"))
                    GenericDAO.alterTable("LOSS","TENANT_FIRST_NAME","TEXT");
            }catch (Exception e){e.printStackTrace();}
            try{
                if(!GenericDAO.isColumnExists("LOSS","TENANT_MIDDLE_NAME"))
                    GenericDAO.alterTable("LOSS","TENANT_MIDDLE_NAME","TEXT");
            }catch (Exception e){e.printStackTrace();}
            try{
                if(!GenericDAO.isColumnExists("LOSS","TENANT_LAST_NAME"))
                    GenericDAO.alterTable("LOSS","TENANT_LAST_NAME","TEXT");
            }catch (Exception e){e.printStackTrace();}
            //TENANT_EMAIL
            try{
                if(!GenericDAO.isColumnExists("LOSS","TENANT_EMAIL"))
                    GenericDAO.alterTable("LOSS","TENANT_EMAIL","TEXT");
            }catch (Exception e){e.printStackTrace();}
            try{
                if(!GenericDAO.isColumnExists("LOSS","TENANT_EMAIL"))
                    GenericDAO.alterTable("LOSS","TENANT_EMAIL","TEXT");
            }catch (Exception e){e.printStackTrace();}

			if(!GenericDAO.isColumnExists("LOSSPIC","ISSKETCHPAD"))
				GenericDAO.alterTable("LOSSPIC","ISSKETCHPAD");

			if(!GenericDAO.isColumnExists("LOSSPIC","ACTIVE"))
				GenericDAO.alterTable("LOSSPIC","ACTIVE");

			if(!GenericDAO.isColumnExists("DEHUS", "BARCODE"))
				GenericDAO.alterTable("DEHUS", "BARCODE");

			if(!GenericDAO.isColumnExists("DEHUS", "LABEL"))
				GenericDAO.alterTable("DEHUS", "LABEL");

			try{
				if(!GenericDAO.isColumnExists("DEHUS", "QSManufacturerId"))
					GenericDAO.alterTable("DEHUS", "QSManufacturerId", "CHAR (2)");
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
			if(!GenericDAO.isColumnExists("DEHUS", "QSModelNumber"))
				GenericDAO.alterTable("DEHUS", "QSModelNumber", "CHAR (10)");
			}catch(Exception e){
				e.printStackTrace();
			}

			if(!GenericDAO.isColumnExists("LOSS","SETTING"))
				GenericDAO.alterTable("LOSS","SETTING");


            if(!GenericDAO.isColumnExists("LOSSPIC","IMG_LAT"))
                    GenericDAO.alterTable("LOSSPIC","IMG_LAT");

            if(!GenericDAO.isColumnExists("LOSS","IMG_LON"))
                    GenericDAO.alterTable("LOSS","IMG_LON");

			if(!GenericDAO.isColumnExists("DRY_AREA","AREA_AFFECTED_LN_FEET"))
				GenericDAO.alterTable("DRY_AREA","AREA_AFFECTED_LN_FEET","INTEGER");

			if(!GenericDAO.isColumnExists("DRY_AREA","AREA_AFFECTED_LN_FEET_TX"))
				GenericDAO.alterTable("DRY_AREA","AREA_AFFECTED_LN_FEET_TX");

			if(!GenericDAO.isColumnExists("DRY_AREA","AFF_LN_FT_PERCENT_DC"))
				GenericDAO.alterTable("DRY_AREA","AFF_LN_FT_PERCENT_DC");

			if(!GenericDAO.isColumnExists("DRY_AREA","AFF_SQ_FT_PERCENT_DC"))
				GenericDAO.alterTable("DRY_AREA","AFF_SQ_FT_PERCENT_DC");

			if(!GenericDAO.isColumnExists("DYNAMIC_FORMS","IsDefault"))
				GenericDAO.alterTable("DYNAMIC_FORMS","IsDefault");

			if(!GenericDAO.isColumnExists("DYNAMIC_FORMS","LABEL"))
				GenericDAO.alterTable("DYNAMIC_FORMS","LABEL");


			if(!GenericDAO.isColumnExists("DYNAMIC_FORMS","ISMULTIPLE"))
				GenericDAO.alterTable("DYNAMIC_FORMS","ISMULTIPLE");

			if(!GenericDAO.isColumnExists("PAD_DATES","UPDATE_USER_ID"))
				GenericDAO.alterTable("PAD_DATES","UPDATE_USER_ID");


			if(!GenericDAO.isColumnExists("PAD_DATES","UPDATE_DT"))
				GenericDAO.alterTable("PAD_DATES","UPDATE_DT");


			if(!GenericDAO.isColumnExists("PAD_INFORMATION","VISIBILITY_CD"))
				GenericDAO.alterTable("PAD_INFORMATION","VISIBILITY_CD");

			if(!GenericDAO.isColumnExists("PAD_INFORMATION","SENDTOXACT"))
				GenericDAO.alterTable("PAD_INFORMATION","SENDTOXACT");


			if(!GenericDAO.isColumnExists("STATUS_RULE_SETTING","QueryText"))
				GenericDAO.alterTable("STATUS_RULE_SETTING","QueryText");

            if(!GenericDAO.isColumnExists("STATUS_RULE_SETTING","INSURANCE_NM"))
                GenericDAO.alterTable("STATUS_RULE_SETTING","INSURANCE_NM");

			if(!GenericDAO.isColumnExists("DYNAMIC_FORMS","ISDEFAULT"))
				GenericDAO.alterTable("DYNAMIC_FORMS","ISDEFAULT");

			if(!GenericDAO.isColumnExists("DRY_LOG","ISREMOVE"))
				GenericDAO.alterTable("DRY_LOG","ISREMOVE");

			if(!GenericDAO.isColumnExists("FLOOROBJECTPROPERTIES","CREATION_USER_ID"))
				GenericDAO.alterTable("FLOOROBJECTPROPERTIES","CREATION_USER_ID");

			if(!GenericDAO.isColumnExists("FLOOROBJECTPROPERTIES","CREATION_DT"))
				GenericDAO.alterTable("FLOOROBJECTPROPERTIES","CREATION_DT");

			if(!GenericDAO.isColumnExists("FLOOROBJECTPROPERTIES","UPDATE_USER_ID"))
				GenericDAO.alterTable("FLOOROBJECTPROPERTIES","UPDATE_USER_ID");

			if(!GenericDAO.isColumnExists("FLOOROBJECTPROPERTIES","UPDATE_DT"))
				GenericDAO.alterTable("FLOOROBJECTPROPERTIES","UPDATE_DT");

            if(!GenericDAO.isColumnExists("FLOOROBJECT","CREATION_USER_ID"))
                GenericDAO.alterTable("FLOOROBJECT","CREATION_USER_ID");

            if(!GenericDAO.isColumnExists("FLOOROBJECT","CREATION_DT"))
                GenericDAO.alterTable("FLOOROBJECT","CREATION_DT");

            if(!GenericDAO.isColumnExists("FLOOROBJECT","UPDATE_USER_ID"))
                GenericDAO.alterTable("FLOOROBJECT","UPDATE_USER_ID");

            if(!GenericDAO.isColumnExists("FLOOROBJECT","UPDATE_DT"))
                GenericDAO.alterTable("FLOOROBJECT","UPDATE_DT");

			if(!GenericDAO.isColumnExists("WORKAUTHORIZATION_TEMPLATE_DETAILS","WO_STORE_ID_TX"))
				GenericDAO.alterTable("WORKAUTHORIZATION_TEMPLATE_DETAILS", "WO_STORE_ID_TX");

			if(!GenericDAO.isColumnExists("WATemplateCheckBoxDetail","WO_STORE_ID_TX"))
				GenericDAO.alterTable("WATemplateCheckBoxDetail","WO_STORE_ID_TX");

            try{
                if(!GenericDAO.isColumnExists("WATemplateCheckBoxDetail","DIRTY"))
                    GenericDAO.alterTable("WATemplateCheckBoxDetail","DIRTY","INTEGER");
            }catch (Exception e){e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("WATemplateCheckBoxDetail","LOSS_GUID"))
                    GenericDAO.alterTable("WATemplateCheckBoxDetail","LOSS_GUID");
            }catch (Exception e){e.printStackTrace();}

            if(!GenericDAO.isColumnExists("WORK_AUTH_SIG","WOSIG_STORE_ID_TX"))
				GenericDAO.alterTable("WORK_AUTH_SIG", "WOSIG_STORE_ID_TX");

            if(!GenericDAO.isColumnExists("WORK_AUTH_SIG","DIRTY"))
                GenericDAO.alterTable("WORK_AUTH_SIG", "DIRTY","INTEGER");

			if(!GenericDAO.isColumnExists("SKETCHNAME","SIGNATORY"))
				GenericDAO.alterTable("SKETCHNAME", "SKETCHNAME_TAB");


            if(!GenericDAO.isColumnExists("ModuleSubscription","CREATION_USER_ID"))
                GenericDAO.alterTable("ModuleSubscription", "CREATION_USER_ID");

            if(!GenericDAO.isColumnExists("ModuleSubscription","CREATION_DT"))
                GenericDAO.alterTable("ModuleSubscription", "CREATION_DT");

            if(!GenericDAO.isColumnExists("ModuleSubscription_Detail","CREATION_DT"))
                GenericDAO.alterTable("ModuleSubscription", "CREATION_DT");

            if(!GenericDAO.isColumnExists("ModuleSubscription_Detail","CREATION_USER_ID"))
                GenericDAO.alterTable("ModuleSubscription", "CREATION_USER_ID");

            if(!GenericDAO.isColumnExists("ModuleSubscription_Detail","UPDATE_USER_ID"))
                GenericDAO.alterTable("ModuleSubscription", "UPDATE_USER_ID");

            if(!GenericDAO.isColumnExists("ModuleSubscription_Detail","UPDATE_DT"))
                GenericDAO.alterTable("ModuleSubscription", "UPDATE_DT");

            if(!GenericDAO.isColumnExists("WORKAUTHORIZATION_TEMPLATE_DETAILS","KEYTYPE"))
                GenericDAO.alterTable("WORKAUTHORIZATION_TEMPLATE_DETAILS", "KEYTYPE");

            try{
                if(!GenericDAO.isColumnExists("WORKAUTHORIZATION_TEMPLATE_DETAILS","DIRTY"))
                    GenericDAO.alterTable("WORKAUTHORIZATION_TEMPLATE_DETAILS", "DIRTY","INTEGER");
            }catch (Exception e){e.printStackTrace();}

            if(!GenericDAO.isColumnExists("WORK_AUTH_TYPE","WA_TEMPLATE_SCRIPT"))
                GenericDAO.alterTable("WORK_AUTH_TYPE", "WA_TEMPLATE_SCRIPT");


            if(!GenericDAO.isColumnExists("LOSSPIC","ISDATESAVED"))
                GenericDAO.alterTable("LOSSPIC", "ISDATESAVED");


			if(!GenericDAO.isColumnExists("DRY_OUTSIDE_LOG_DETAIL","LOG_DET_TS"))
				GenericDAO.alterTable("DRY_OUTSIDE_LOG_DETAIL", "LOG_DET_TS");

			if(!GenericDAO.isColumnExists("DRY_LOG_DETAIL","LOG_DET_TS"))
				GenericDAO.alterTable("DRY_LOG_DETAIL", "LOG_DET_TS");

            if (!GenericDAO.isColumnExists("MoistureReading","TimeStamp"))
                GenericDAO.alterTable("MoistureReading","TimeStamp");       //For MoistureReading Table

			if(!GenericDAO.isColumnExists("LOSS_CUSTOM_ADJUSTMENT", "LOSS_GUID"))
				GenericDAO.alterTable("LOSS_CUSTOM_ADJUSTMENT", "LOSS_GUID");

			if(!GenericDAO.isColumnExists("SKETCHNAME", "IMG_LAT"))
				GenericDAO.alterTable("SKETCHNAME", "IMG_LAT");

			if(!GenericDAO.isColumnExists("SKETCHNAME", "IMG_LON"))
				GenericDAO.alterTable("SKETCHNAME", "IMG_LON");

			if(!GenericDAO.isColumnExists("SKETCHNAME", "DIRTY"))
				GenericDAO.alterTable("SKETCHNAME", "DIRTY","INTEGER");

			if(!GenericDAO.isColumnExists("SKETCHDETAILS", "DIRTY"))
				GenericDAO.alterTable("SKETCHDETAILS", "DIRTY","INTEGER");

			if(!GenericDAO.isColumnExists("DOCUMENTS", "INSURANCE_COMP"))
				GenericDAO.alterTable("DOCUMENTS", "INSURANCE_COMP");

			if(!GenericDAO.isColumnExists("DOCUMENTS", "ISREQUIRED"))
				GenericDAO.alterTable("DOCUMENTS", "ISREQUIRED");

			if(!GenericDAO.isColumnExists("INSURANCE_COMP_HDR", "VENDOR_CODE"))
				GenericDAO.alterTable("INSURANCE_COMP_HDR", "VENDOR_CODE");

			if(!GenericDAO.isColumnExists("WORKSHEET_MASTER", "VENDOR_CODE"))
				GenericDAO.alterTable("WORKSHEET_MASTER", "VENDOR_CODE");

			if(!GenericDAO.isColumnExists("DOCUMENTS", "FRANID"))
				GenericDAO.alterTable("DOCUMENTS", "FRANID");

			if(!GenericDAO.isColumnExists("DOCUMENTS", "ACTIVE"))
				GenericDAO.alterTable("DOCUMENTS", "ACTIVE");

			if(!GenericDAO.isColumnExists("DOCUMENTS", "PRI_ACCT_CD"))
				GenericDAO.alterTable("DOCUMENTS", "PRI_ACCT_CD");

			//Pricing
			if(!GenericDAO.isColumnExists("PRICELIST_ITEMS",
					"ORDER_ID_NB"))
				GenericDAO.alterTable("PRICELIST_ITEMS",
						"ORDER_ID_NB","INTEGER");

			if(!GenericDAO.isColumnExists("PRICELIST_ITEMS",
					"DEF_VALUE"))
				GenericDAO.alterTable("PRICELIST_ITEMS",
						"DEF_VALUE","TEXT");

			if(!GenericDAO.isColumnExists("PRICING_REFERENCE_ITEMS",
					"GROUP_ID_TX"))
				GenericDAO.alterTable("PRICING_REFERENCE_ITEMS",
						"GROUP_ID_TX","TEXT");

			if(!GenericDAO.isColumnExists("PRICING_REFERENCE_ITEMS",
					"GROUP_NM"))
				GenericDAO.alterTable("PRICING_REFERENCE_ITEMS",
						"GROUP_NM","TEXT");

			if(!GenericDAO.isColumnExists("PRICING_REFERENCE_ITEMS",
					"ORDER_ID_NB"))
				GenericDAO.alterTable("PRICING_REFERENCE_ITEMS",
						"ORDER_ID_NB","INTEGER");

			//Pricing
			if(!GenericDAO.isColumnExists("PRICING_SAVED_ITEMS",
					"ITEM_DESC"))
				GenericDAO.alterTable("PRICING_SAVED_ITEMS",
						"ITEM_DESC","TEXT");

			if(!GenericDAO.isColumnExists("PRICING_ITEMS",
					"DEFAULT_VALUE"))
				GenericDAO.alterTable("PRICING_ITEMS",
						"DEFAULT_VALUE","TEXT");

			if(!GenericDAO.isColumnExists("PRICING_ITEMS",
					"DEFAULT_ITEM"))
				GenericDAO.alterTable("PRICING_ITEMS",
						"DEFAULT_ITEM","TEXT");

			if(!GenericDAO.isColumnExists("PRICING_ITEMS",
					"TYPE_VALUE"))
				GenericDAO.alterTable("PRICING_ITEMS",
						"TYPE_VALUE","TEXT");

			if(!GenericDAO.isColumnExists("PRICING_ITEMS",
					"TYPE_UNIT"))
				GenericDAO.alterTable("PRICING_ITEMS",
						"TYPE_UNIT","TEXT");


            if(!GenericDAO.isColumnExists("LOSS","IMAGE_COUNT"))
                   GenericDAO.alterTable("LOSS","IMAGE_COUNT","INTEGER");

            if(!GenericDAO.isColumnExists("INSURANCE_COMP_HDR","ACTIVE"))
                GenericDAO.alterTable("INSURANCE_COMP_HDR","ACTIVE","TEXT");

            if(!GenericDAO.isColumnExists("General_Status_Rule_Param_Values","FRANID"))
                GenericDAO.alterTable("General_Status_Rule_Param_Values","FRANID","TEXT");

            if(!GenericDAO.isColumnExists("losspic","TAG"))
                GenericDAO.alterTable("losspic","TAG","TEXT");

            try{
                if(!GenericDAO.isColumnExists("losspic","CREATION_USER_ID"))
                    GenericDAO.alterTable("losspic","CREATION_USER_ID","TEXT");
            }catch (Exception e){e.printStackTrace();}
            try{
                if(!GenericDAO.isColumnExists("losspic","CREATION_DT"))
                    GenericDAO.alterTable("losspic","CREATION_DT","DATE");
            }catch (Exception e){e.printStackTrace();}
            try{
                if(!GenericDAO.isColumnExists("losspic","UPDATE_USER_ID"))
                    GenericDAO.alterTable("losspic","UPDATE_USER_ID","TEXT");
            }catch (Exception e){e.printStackTrace();}
            try{
                if(!GenericDAO.isColumnExists("losspic","UPDATE_DT"))
                    GenericDAO.alterTable("losspic","UPDATE_DT","DATE");
            }catch (Exception e){e.printStackTrace();}

            try{
                if(!GenericDAO.isColumnExists("losspic","MEDIA_TYPE"))
                    GenericDAO.alterTable("losspic","MEDIA_TYPE","INTEGER");
            }catch (Exception e){e.printStackTrace();}

            try{
                if(!GenericDAO.isColumnExists("losspic","CLOUD_UPLOAD_STATUS"))
                    GenericDAO.alterTable("losspic","CLOUD_UPLOAD_STATUS","INTEGER");
            }catch (Exception e){e.printStackTrace();}
            try{
                if(!GenericDAO.isColumnExists("losspic","CLOUD_UPLOAD_STATUS_TS"))
                    GenericDAO.alterTable("losspic","CLOUD_UPLOAD_STATUS_TS","DATETIME");
            }catch (Exception e){e.printStackTrace();}
            try{
                if(!GenericDAO.isColumnExists("losspic","VERSION"))
                    GenericDAO.alterTable("losspic","VERSION","INTEGER");
            }catch (Exception e){e.printStackTrace();}

			if(!GenericDAO.isColumnExists("prl_zip_codes", "ACTIVE"))
				GenericDAO.alterTable("prl_zip_codes", "ACTIVE","TEXT");

			if(!GenericDAO.isColumnExists("PRICING_FRANCHISE_PRICELIST", "ACTIVE"))
				GenericDAO.alterTable("PRICING_FRANCHISE_PRICELIST", "ACTIVE","TEXT");

			if(!GenericDAO.isColumnExists("WORK_AUTH_TYPE", "HASREQCB"))
				GenericDAO.alterTable("WORK_AUTH_TYPE", "HASREQCB","TEXT");

            if(!GenericDAO.isColumnExists("WORK_AUTH_TYPE", "VISIBLE_CTL_AFTER_SIGN"))
                GenericDAO.alterTable("WORK_AUTH_TYPE", "VISIBLE_CTL_AFTER_SIGN","TEXT");

            try{
                if(!GenericDAO.isColumnExists("COMMENT","COMMENTTEXT"))
                    GenericDAO.alterTable("COMMENT","COMMENTTEXT","TEXT");
            }catch (Exception e){
                e.printStackTrace();
            }
            try{
                if(!GenericDAO.isColumnExists("COMMENT","ACTIVE"))
                    GenericDAO.alterTable("COMMENT","ACTIVE","TEXT");
            }catch (Exception e){
                e.printStackTrace();
            }

            try{
                if(!GenericDAO.isColumnExists("WF_GROUP_ITEMS","JOB_TYPE"))
                    GenericDAO.alterTable("WF_GROUP_ITEMS","JOB_TYPE","TEXT");
            }catch (Exception e){
                e.printStackTrace();
            }
            try{
                if(!GenericDAO.isColumnExists("WF_STEP","JOB_TYPE"))
                    GenericDAO.alterTable("WF_STEP","JOB_TYPE","TEXT");
            }catch (Exception e){
                e.printStackTrace();
            }

            try{
                if(!GenericDAO.isColumnExists("WF_ASSIGN","PRI_ACCT_CD"))
                    GenericDAO.alterTable("WF_ASSIGN","PRI_ACCT_CD","TEXT");
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                if(!GenericDAO.isColumnExists("SUPERVISORINFO","ISENCRYPTED"))
                    GenericDAO.alterTable("SUPERVISORINFO","ISENCRYPTED","TEXT");
            }catch (Exception e){e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("SUPERVISORINFO","IS_SSO_USER"))
                    GenericDAO.alterTable("SUPERVISORINFO","IS_SSO_USER","INTEGER");
            }catch (Exception e){e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("SUPERVISORINFO","ACCESS_TOKEN"))
                    GenericDAO.alterTable("SUPERVISORINFO","ACCESS_TOKEN","TEXT");
            }catch (Exception e){e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("SUPERVISORINFO","IS_MFA_USER"))
                    GenericDAO.alterTable("SUPERVISORINFO","IS_MFA_USER","INTEGER");
            }catch (Exception e){e.printStackTrace();}

            try{
                if(!GenericDAO.isColumnExists("PAD_DATES","IS_TP_TS"))
                    GenericDAO.alterTable("PAD_DATES","IS_TP_TS","TEXT");
            }catch (Exception e){e.printStackTrace();}

            try{
                if(!GenericDAO.isColumnExists("PAD_DATES","DT_LON"))
                    GenericDAO.alterTable("PAD_DATES","DT_LON","TEXT");
            }catch (Exception e){e.printStackTrace();}

            try{
                if(!GenericDAO.isColumnExists("PAD_DATES","DT_LAT"))
                    GenericDAO.alterTable("PAD_DATES","DT_LAT","TEXT");
            }catch (Exception e){e.printStackTrace();}

            try{
                if(!GenericDAO.isColumnExists("PAD_DATES","TP_STATUS"))
                    GenericDAO.alterTable("PAD_DATES","TP_STATUS","TEXT");
            }catch (Exception e){e.printStackTrace();}

            try{
                if(!GenericDAO.isColumnExists("PAD_DATES","TP_UPDATE_TS"))
                    GenericDAO.alterTable("PAD_DATES","TP_UPDATE_TS","DATE");
            }catch (Exception e){e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("FloorObjectProperties","DIRTY"))
                    GenericDAO.alterTable("FloorObjectProperties","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("FLOOROBJECT","DIRTY"))
                    GenericDAO.alterTable("FLOOROBJECT","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("LINE_ITEM","DIRTY"))
                    GenericDAO.alterTable("LINE_ITEM","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("DYNAMIC_RECORD","DIRTY"))
                    GenericDAO.alterTable("DYNAMIC_RECORD","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("DRY_LEVEL","DIRTY"))
                    GenericDAO.alterTable("DRY_LEVEL","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("DRY_AREA","DIRTY"))
                    GenericDAO.alterTable("DRY_AREA","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER_AREA","DIRTY"))
                    GenericDAO.alterTable("DRY_CHAMBER_AREA","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER_AREA","CREATION_USER_ID"))
                    GenericDAO.alterTable("DRY_CHAMBER_AREA","CREATION_USER_ID","TEXT");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER_AREA","UPDATE_USER_ID"))
                    GenericDAO.alterTable("DRY_CHAMBER_AREA","UPDATE_USER_ID","TEXT");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER_AREA","UPDATE_DT"))
                    GenericDAO.alterTable("DRY_CHAMBER_AREA","UPDATE_DT","TEXT");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER","DTL_DEHHU_CALC"))
                    GenericDAO.alterTable("DRY_CHAMBER","DTL_DEHHU_CALC","BOOLEAN");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER","BOD_INDEX"))
                    GenericDAO.alterTable("DRY_CHAMBER","BOD_INDEX","INTEGER");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER","BC_INDEX"))
                    GenericDAO.alterTable("DRY_CHAMBER","BC_INDEX","INTEGER");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER","HVAC_INDEX"))
                    GenericDAO.alterTable("DRY_CHAMBER","HVAC_INDEX","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER","WC_INDEX"))
                    GenericDAO.alterTable("DRY_CHAMBER","WC_INDEX","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER","TBE_INDEX"))
                    GenericDAO.alterTable("DRY_CHAMBER","TBE_INDEX","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER","BOD_FACTOR"))
                    GenericDAO.alterTable("DRY_CHAMBER","BOD_FACTOR","REAL");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER","BC_FACTOR"))
                    GenericDAO.alterTable("DRY_CHAMBER","BC_FACTOR","REAL");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER","CLASS_FACTOR"))
                    GenericDAO.alterTable("DRY_CHAMBER","CLASS_FACTOR","REAL");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER","HVAC_FACTOR"))
                    GenericDAO.alterTable("DRY_CHAMBER","HVAC_FACTOR","REAL");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER","WEATHER_FACTOR"))
                    GenericDAO.alterTable("DRY_CHAMBER","WEATHER_FACTOR","REAL");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER","PINTS_DTL"))
                    GenericDAO.alterTable("DRY_CHAMBER","PINTS_DTL","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            //UPDATE TIMESTAMP
            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER","UPDATE_DT"))
                    GenericDAO.alterTable("DRY_CHAMBER","UPDATE_DT","TEXT");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("DRY_CHAMBER","UPDATE_USER_ID"))
                    GenericDAO.alterTable("DRY_CHAMBER","UPDATE_USER_ID","TEXT");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("DRY_LOG_DETAIL","DIRTY"))
                    GenericDAO.alterTable("DRY_LOG_DETAIL","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("DRY_LOG_DETAIL","TRIPID"))
                    GenericDAO.alterTable("DRY_LOG_DETAIL","TRIPID","NVARCHAR(50)");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("DRY_OUTSIDE_LOG_DETAIL","DIRTY"))
                    GenericDAO.alterTable("DRY_OUTSIDE_LOG_DETAIL","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("DRY_OUTSIDE_LOG_DETAIL","TRIPID"))
                    GenericDAO.alterTable("DRY_OUTSIDE_LOG_DETAIL","TRIPID","NVARCHAR(50)");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("MoistureMappingPoints","DIRTY"))
                    GenericDAO.alterTable("MoistureMappingPoints","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("MOISTUREMAPPINGPOINTS","CREATION_DT"))
                    GenericDAO.alterTable("MOISTUREMAPPINGPOINTS","CREATION_DT","TEXT");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("MOISTUREMAPPINGPOINTS","CREATION_USER_ID"))
                    GenericDAO.alterTable("MOISTUREMAPPINGPOINTS","CREATION_USER_ID","TEXT");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("MOISTUREMAPPINGPOINTS","UPDATE_DT"))
                    GenericDAO.alterTable("MOISTUREMAPPINGPOINTS","UPDATE_DT","TEXT");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("MOISTUREMAPPINGPOINTS","UPDATE_USER_ID"))
                    GenericDAO.alterTable("MOISTUREMAPPINGPOINTS","UPDATE_USER_ID","TEXT");
            } catch (Exception e) {e.printStackTrace();}

            //MoistureReading
            try {
                if(!GenericDAO.isColumnExists("MOISTUREREADING","DIRTY"))
                    GenericDAO.alterTable("MOISTUREREADING","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("MOISTUREREADING","Height_Tx"))
                    GenericDAO.alterTable("MOISTUREREADING","Height_Tx","TEXT");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("MOISTUREREADING","TRIPID"))
                    GenericDAO.alterTable("MOISTUREREADING","TRIPID","NVARCHAR(50)");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("MOISTUREREADING","METER_ID"))
                    GenericDAO.alterTable("MOISTUREREADING","METER_ID","NVARCHAR(100)");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("MOISTUREREADING","HEIGHT"))
                    GenericDAO.alterTable("MOISTUREREADING","HEIGHT","NVARCHAR(100)");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("PAD_INFORMATION","DIRTY"))
                    GenericDAO.alterTable("PAD_INFORMATION","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("PAD_DATES","DIRTY"))
                    GenericDAO.alterTable("PAD_DATES","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("Dehu_OdometerReadings","DIRTY"))
                    GenericDAO.alterTable("Dehu_OdometerReadings","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("LOSS","DIRTY"))
                    GenericDAO.alterTable("LOSS","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("PRICING_SAVED_ITEMS","DIRTY"))
                    GenericDAO.alterTable("PRICING_SAVED_ITEMS","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}


            try {
                if(!GenericDAO.isColumnExists("PRICING_SAVED_ITEMS","ATT_VALUE"))
                    GenericDAO.alterTable("PRICING_SAVED_ITEMS","ATT_VALUE","TEXT");
            } catch (Exception e) {e.printStackTrace();}


            try {
                if(!GenericDAO.isColumnExists("LINE_ITEM","ATT_QTY"))
                    GenericDAO.alterTable("LINE_ITEM","ATT_QTY","TEXT");
            } catch (Exception e) {e.printStackTrace();}


            try {
                if(!GenericDAO.isColumnExists("LINE_ITEM","ITEM_UNIT"))
                    GenericDAO.alterTable("LINE_ITEM","ITEM_UNIT","TEXT");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("ACTION_ITEM","ASSIGN_ID"))
                    GenericDAO.alterTable("ACTION_ITEM","ASSIGN_ID","TEXT");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("ACTION_ITEM","ASSIGN_NM"))
                    GenericDAO.alterTable("ACTION_ITEM","ASSIGN_NM","TEXT");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("ACTION_ITEM","IS_DEVICE"))
                    GenericDAO.alterTable("ACTION_ITEM","IS_DEVICE","TEXT");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("ACTION_ITEM","IS_PRIVATE"))
                    GenericDAO.alterTable("ACTION_ITEM","IS_PRIVATE","TEXT");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("ACTION_ITEM","PROJECT_TYPE"))
                    GenericDAO.alterTable("ACTION_ITEM","PROJECT_TYPE","TEXT");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("ACTION_ITEM","PRI_ACCT_CD"))
                    GenericDAO.alterTable("ACTION_ITEM","PRI_ACCT_CD","TEXT");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("ACTION_ITEM","DUE_DT"))
                    GenericDAO.alterTable("ACTION_ITEM","DUE_DT","DATE");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("ACTION_ITEM","NOTE_REQUIRED"))
                    GenericDAO.alterTable("ACTION_ITEM","NOTE_REQUIRED","TEXT");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("ACTION_ITEM","DIRTY"))
                    GenericDAO.alterTable("ACTION_ITEM","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("ACTION_ITEM_STATUS","PROJECT_TYPE"))
                    GenericDAO.alterTable("ACTION_ITEM_STATUS","PROJECT_TYPE","TEXT");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("ACTION_ITEM_STATUS","PRI_ACCT_CD"))
                    GenericDAO.alterTable("ACTION_ITEM_STATUS","PRI_ACCT_CD","TEXT");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("ACTION_ITEM_STATUS","DIRTY"))
                    GenericDAO.alterTable("ACTION_ITEM_STATUS","DIRTY","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try{
                if(!GenericDAO.isColumnExists("DYNAMIC_FIELDS","VISIBILITY"))
                    GenericDAO.alterTable("DYNAMIC_FIELDS","VISIBILITY","INTEGER");
            }catch (Exception e){e.printStackTrace();}
            try{
            if(!GenericDAO.isColumnExists("DYNAMIC_FIELDS","ATTRIBUTE_CD"))
                GenericDAO.alterTable("DYNAMIC_FIELDS","ATTRIBUTE_CD","TEXT");
            }catch (Exception e){e.printStackTrace();}
            try{
            if(!GenericDAO.isColumnExists("DYNAMIC_FIELDS","DATASOURCE_NAME"))
                GenericDAO.alterTable("DYNAMIC_FIELDS","DATASOURCE_NAME","TEXT");
            }catch (Exception e){e.printStackTrace();}

            try{
                if(!GenericDAO.isColumnExists("DYNAMIC_FIELDS","IS_READONLY"))
                    GenericDAO.alterTable("DYNAMIC_FIELDS","IS_READONLY","INTEGER");
            }catch (Exception e){e.printStackTrace();}

            try{
                if(!GenericDAO.isColumnExists("LOSS","Address_City_Nm"))
                    GenericDAO.alterTable("LOSS","Address_City_Nm","text");
            }catch (Exception e){e.printStackTrace();}


            try {
                if(!GenericDAO.isColumnExists("LOSS","DTL_DEHHU_CALC"))
                    GenericDAO.alterTable("LOSS","DTL_DEHHU_CALC","BOOLEAN");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("LOSS","BOD_INDEX"))
                    GenericDAO.alterTable("LOSS","BOD_INDEX","INTEGER");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("LOSS","BC_INDEX"))
                    GenericDAO.alterTable("LOSS","BC_INDEX","INTEGER");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("LOSS","HVAC_INDEX"))
                    GenericDAO.alterTable("LOSS","HVAC_INDEX","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("LOSS","WC_INDEX"))
                    GenericDAO.alterTable("LOSS","WC_INDEX","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("LOSS","TBE_INDEX"))
                    GenericDAO.alterTable("LOSS","TBE_INDEX","INTEGER");
            } catch (Exception e) {e.printStackTrace();}

            try {
                if(!GenericDAO.isColumnExists("LOSS","BOD_FACTOR"))
                    GenericDAO.alterTable("LOSS","BOD_FACTOR","REAL");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("LOSS","BC_FACTOR"))
                    GenericDAO.alterTable("LOSS","BC_FACTOR","REAL");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("LOSS","HVAC_FACTOR"))
                    GenericDAO.alterTable("LOSS","HVAC_FACTOR","REAL");
            } catch (Exception e) {e.printStackTrace();}
            try {
                if(!GenericDAO.isColumnExists("LOSS","WEATHER_FACTOR"))
                    GenericDAO.alterTable("LOSS","WEATHER_FACTOR","REAL");
            } catch (Exception e) {e.printStackTrace();}


            try{
                if(!GenericDAO.isColumnExists("GENERAL_RULE_SETTING","ERR_MSG_DISP"))
                    GenericDAO.alterTable("GENERAL_RULE_SETTING","ERR_MSG_DISP","TEXT");
            }catch (Exception e){e.printStackTrace();}

            try{
                if(!GenericDAO.isColumnExists("DYNAMIC_FIELDRECORD","VISIBLE"))
                    GenericDAO.alterTable("DYNAMIC_FIELDRECORD","VISIBLE","INTEGER");
            }catch (Exception e){e.printStackTrace();}

            try{
                if(!GenericDAO.isColumnExists("ProjectQueries","CANOVERRIDE"))
                    GenericDAO.alterTable("ProjectQueries","CANOVERRIDE","TEXT");
            }catch (Exception e){e.printStackTrace();}

            // Column names for DRY_AREA, paired by index with arrColTypes further down. Positions
            // 0 to 9 get INTEGER and positions 10 to 16 get DOUBLE. For example, "FLOOR_WET_ONLY"
            // at index 9 becomes INTEGER and "WALL_SQFT" at index 10 becomes DOUBLE. Both arrays
            // hold 17 entries, so add or remove a name only together with its type at the same
            // position.
            String[] arrColNms = {"WALL_AFF_SQFT_DC", "WALL_AFF_SQFT_PER",
                    "FLOOR_AFF_SQFT_DC", "FLOOR_AFF_SQFT_PER",
                    "CEIL_AFF_SQFT_DC", "CEIL_AFF_SQFT_PER",

                    "TOT_AFF_SQFT_DC", "TOT_AFF_SQFT_PER",
                    "SIG_ABSORB",

                    "FLOOR_WET_ONLY", "WALL_SQFT", "FLOOR_SQFT",
                    "CEIL_SQFT", "TOT_SQFT",
                    "LOWER_WALL_SQFT DOUBLE", "LOWER_WALL_AFF_SQFT_DC DOUBLE",
                    "LOWER_WALL_AFF_SQFT_PER DOUBLE"};

            try{
                // check columns before adding
                if( !GenericDAO.isColumnExists("WORKAUTHORIZATION_SAVETEMPLATE_STORE","CREATION_DT")){
                    GenericDAO.alterTable("WORKAUTHORIZATION_SAVETEMPLATE_STORE","CREATION_DT","DATE");
                }
            }catch (Throwable e){e.printStackTrace();}
            try{
                // check columns before adding
                if( !GenericDAO.isColumnExists("WORKAUTHORIZATION_SAVETEMPLATE_STORE","CREATION_USER_ID"))
                    GenericDAO.alterTable("WORKAUTHORIZATION_SAVETEMPLATE_STORE","CREATION_USER_ID","TEXT");
            }catch (Throwable e){e.printStackTrace();}
            try{
                // check columns before adding
                if( !GenericDAO.isColumnExists("WORKAUTHORIZATION_SAVETEMPLATE_STORE","UPDATE_USER_ID"))
                    GenericDAO.alterTable("WORKAUTHORIZATION_SAVETEMPLATE_STORE","UPDATE_USER_ID","TEXT");
            }catch (Throwable e){e.printStackTrace();}
            try{
                // check columns before adding
                if( !GenericDAO.isColumnExists("WORKAUTHORIZATION_SAVETEMPLATE_STORE","UPDATE_DT"))
                    GenericDAO.alterTable("WORKAUTHORIZATION_SAVETEMPLATE_STORE","UPDATE_DT","DATE");
            }catch (Throwable e){e.printStackTrace();}
            try{
                // check columns before adding
                if( !GenericDAO.isColumnExists("WORKAUTHORIZATION_SAVETEMPLATE_STORE","TIMESTAMP"))
                    GenericDAO.alterTable("WORKAUTHORIZATION_SAVETEMPLATE_STORE","TIMESTAMP","DATE");
            }catch (Throwable e){e.printStackTrace();}
            try{
                // check columns before adding
                if( !GenericDAO.isColumnExists("WORKAUTHORIZATION_SAVETEMPLATE_STORE","TAG"))
                    GenericDAO.alterTable("WORKAUTHORIZATION_SAVETEMPLATE_STORE","TAG","INTEGER");
            }catch (Throwable e){e.printStackTrace();}
            try{
                // check columns before adding
                if( !GenericDAO.isColumnExists("WORKAUTHORIZATION_SAVETEMPLATE_STORE","TEMPLATE_CLASSIC_DESC"))
                    GenericDAO.alterTable("WORKAUTHORIZATION_SAVETEMPLATE_STORE","TEMPLATE_CLASSIC_DESC","TEXT");
            }catch (Throwable e){e.printStackTrace();}
            try{
                // check columns before adding
                if( !GenericDAO.isColumnExists("WORKAUTHORIZATION_SAVETEMPLATE_STORE","DIRTY"))
                    GenericDAO.alterTable("WORKAUTHORIZATION_SAVETEMPLATE_STORE","DIRTY","INTEGER");
            }catch (Throwable e){e.printStackTrace();}

            try{
                // check columns before adding
                if( !GenericDAO.isColumnExists("PRICING_REFERENCE","FRANID"))
                    GenericDAO.alterTable("PRICING_REFERENCE","FRANID","TEXT");
            }catch (Exception e){e.printStackTrace();}

            try{
                // check columns before adding
                if( !GenericDAO.isColumnExists("PRICING_REFERENCE","PRI_ACCT_CD"))
                    GenericDAO.alterTable("PRICING_REFERENCE","PRI_ACCT_CD","TEXT");
            }catch (Exception e){e.printStackTrace();}

            // column types, by position, for arrColNms
            String[] arrColTypes = {"INTEGER", "INTEGER", "INTEGER", "INTEGER", "INTEGER", "INTEGER", "INTEGER", "INTEGER",
                    "INTEGER", "INTEGER", "DOUBLE", "DOUBLE", "DOUBLE", "DOUBLE", "DOUBLE", "DOUBLE", "DOUBLE"};

            // FLOOROBJECTWALLS gets its own checks. The DRY_AREA columns from arrColNms are added
            // only through alterTableColumns after the loop below.
            try{
                if( !GenericDAO.isColumnExists("FLOOROBJECTWALLS","WALL_AFF_SQFT_DC"))
                    GenericDAO.alterTable("FLOOROBJECTWALLS","WALL_AFF_SQFT_DC","INTEGER");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("FLOOROBJECTWALLS","WALL_AFF_SQFT_PER"))
                    GenericDAO.alterTable("FLOOROBJECTWALLS","WALL_AFF_SQFT_PER","INTEGER");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("FLOOROBJECTWALLS","DIRTY"))
                    GenericDAO.alterTable("FLOOROBJECTWALLS","DIRTY","INTEGER");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("FLOOROBJECTWALLS","WALL_AFF_SQFT_DC"))
                    GenericDAO.alterTable("FLOOROBJECTWALLS","WALL_AFF_SQFT_DC","INTEGER");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("FLOOROBJECTWALLS","WALL_AFF_SQFT_PER"))
                    GenericDAO.alterTable("FLOOROBJECTWALLS","WALL_AFF_SQFT_PER","INTEGER");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("FLOOROBJECTWALLS","CREATION_USER_ID"))
                    GenericDAO.alterTable("FLOOROBJECTWALLS","CREATION_USER_ID","TEXT");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("FLOOROBJECTWALLS","CREATION_DT"))
                    GenericDAO.alterTable("FLOOROBJECTWALLS","CREATION_DT","DATE");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("FLOOROBJECTWALLS","UPDATE_USER_ID"))
                    GenericDAO.alterTable("FLOOROBJECTWALLS","UPDATE_USER_ID","TEXT");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("FLOOROBJECTWALLS","UPDATE_DT"))
                    GenericDAO.alterTable("FLOOROBJECTWALLS","UPDATE_DT","DATE");
            }catch (Exception e){e.printStackTrace();}


            try{
                if( !GenericDAO.isColumnExists("FLOOROBJECTWALLS","WALL_SQFT_DC"))
                    GenericDAO.alterTable("FLOOROBJECTWALLS","WALL_SQFT_DC","DOUBLE");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("FLOOROBJECTWALLS","LOWER_WALL_SQFT_DC"))
                    GenericDAO.alterTable("FLOOROBJECTWALLS","LOWER_WALL_SQFT_DC","DOUBLE");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("FLOOROBJECTWALLS","LOWER_WALL_AFF_SQFT_PER"))
                    GenericDAO.alterTable("FLOOROBJECTWALLS","LOWER_WALL_AFF_SQFT_PER","INTEGER");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("FLOOROBJECTWALLS","LOWER_WALL_AFF_SQFT_DC"))
                    GenericDAO.alterTable("FLOOROBJECTWALLS","LOWER_WALL_AFF_SQFT_DC","DOUBLE");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("TRIPTABLE","GUID_TX"))
                    GenericDAO.alterTable("TRIPTABLE","GUID_TX","NVARCHAR(50)");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("TRIPTABLE","dirty"))
                    GenericDAO.alterTable("TRIPTABLE","dirty","INTEGER");
            }catch (Throwable e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("TRIPTABLE","TRIP_TYPE"))
                    GenericDAO.alterTable("TRIPTABLE","TRIP_TYPE","NVARCHAR(50)");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("TRIPTABLE","CREATION_DT"))
                    GenericDAO.alterTable("TRIPTABLE","CREATION_DT","DATE");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("TRIPTABLE","UPDATE_DT"))
                    GenericDAO.alterTable("TRIPTABLE","UPDATE_DT","DATE");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("TRIPTABLE","CREATION_USER_ID"))
                    GenericDAO.alterTable("TRIPTABLE","CREATION_USER_ID","TEXT");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("TRIPTABLE","UPDATE_USER_ID"))
                    GenericDAO.alterTable("TRIPTABLE","UPDATE_USER_ID","TEXT");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("TRIPTABLE","DIRTY"))
                    GenericDAO.alterTable("TRIPTABLE","DIRTY","INTEGER");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("CONTACT","ISENCRYPTED"))
                    GenericDAO.alterTable("CONTACT","ISENCRYPTED","TEXT");
            }catch (Exception e){e.printStackTrace();}


            try{
                if( !GenericDAO.isColumnExists("PHONE","ISENCRYPTED"))
                    GenericDAO.alterTable("PHONE","ISENCRYPTED","TEXT");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("ADDRESS","ISENCRYPTED"))
                    GenericDAO.alterTable("ADDRESS","ISENCRYPTED","TEXT");
            }catch (Exception e){e.printStackTrace();}

            try{
                if( !GenericDAO.isColumnExists("ADDRESS","Address_County"))
                    GenericDAO.alterTable("ADDRESS","Address_County","TEXT");
            }catch (Exception e){e.printStackTrace();}
            // These CONTACT checks are also unguarded. An exception here skips the DRY_AREA loop
            // below, the CREATE blocks and the closing steps.
            if(!GenericDAO.isColumnExists("CONTACT","CONTACT_FIRST_NM"))
            	GenericDAO.alterTable("CONTACT","CONTACT_FIRST_NM");
            if(!GenericDAO.isColumnExists("CONTACT","CONTACT_MIDDLE_NM"))
            	GenericDAO.alterTable("CONTACT","CONTACT_MIDDLE_NM");
            if(!GenericDAO.isColumnExists("CONTACT","CONTACT_LAST_NM"))
            	GenericDAO.alterTable("CONTACT","CONTACT_LAST_NM");

            // Holds one single-entry map per column, mapping name to type, in the same order as
            // arrColNms.
            ArrayList<HashMap<String, String>> arrColumns = new ArrayList<>();
            // i advances in step with index, so it always equals index. arrColTypes[i] is
            // therefore the type at the same position as the name.
            int i = 0;
            // The loop is bounded by arrColNms alone. A name without a matching type entry throws
            // ArrayIndexOutOfBoundsException at the arrColTypes lookup, and nothing here catches
            // it.
            for(int index =0; index < arrColNms.length;index++) {

                String columnName = arrColNms[index];
                HashMap<String, String> aClumnDetails = new HashMap<>();
                // For index 10 this puts {"WALL_SQFT" -> "DOUBLE"} into the list.
                aClumnDetails.put(columnName, arrColTypes[i]);
                arrColumns.add(aClumnDetails);
                i++;
            }

            // Receives the table name, the raw names and the maps built above. Both describe the
            // same 17 columns in the same order.
            alterTableColumns("DRY_AREA", arrColNms, arrColumns);

            // From here the upgrade path creates tables with plain CREATE TABLE. Each one has its
            // own try and an empty catch, so an existing table, or any other failure, is skipped
            // silently and the next block still runs. Each block repeats the null check on
            // _helper, so it does not depend on the block before it.
            try{
                if(_helper==null){_helper=getDbHelper();}

                // This CREATE runs after the Insurance_Nm column check above and lists
                // Insurance_Nm itself. A table first made here therefore already has that column.
                _helper.performFun1("CREATE TABLE DehuRecommendationRange(Id TEXT PRIMARY KEY,LowerRange INTEGER,UpperRange INTEGER,RangeType TEXT,Active TEXT,Insurance_Nm text)");

            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}

                // GUID_TX is the primary key, so there is one row per GUID. CODE and NAME have no
                // unique constraint.
                _helper.performFun1("CREATE TABLE PROPERTY_ASSOCIATE(GUID_TX NVARCHAR(50) Primary Key, CODE NVARCHAR(50),NAME NVARCHAR(100))");
            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}
                // MODULESUBSCRIPTION has no primary key, so rows with the same id or guid_tx can
                // repeat. The CREATE already lists CREATION_USER_ID and CREATION_DT, which the
                // checks above add to older copies.
                _helper.performFun1("CREATE TABLE MODULESUBSCRIPTION(id TEXT,guid_tx TEXT,parent_id TEXT,parent_type TEXT,ref_code TEXT,ref_type TEXT,required TEXT,required_after_dryout_confirm TEXT,active text,CREATION_USER_ID text,CREATION_DT text)");
            }catch(Throwable ex){}


            try{
                if(_helper==null){_helper=getDbHelper();}
                _helper.performFun1("CREATE TABLE TYPE_LIST(FRANID TEXT,PRI_ACCT_CD TEXT,PARENT_TYPE TEXT,TYPE_CD_TX TEXT,TYPE_DESC TEXT,GUID_TX TEXT PRIMARY KEY,REATION_USER_ID TEXT,CREATION_DT TEXT,ACTIVE TEXT)");
            }catch(Throwable ex){}


            try{
                if(_helper==null){_helper=getDbHelper();}
                // SERIAL is the primary key, so there is one row per serial. A second insert with
                // the same serial violates the key.
                _helper.performFun1("CREATE TABLE TRUCK_LIST(SERIAL TEXT PRIMARY KEY,NAME TEXT,LOCATION TEXT,CHK TEXT)");
            }catch(Throwable ex){}


            try{
                if(_helper==null){_helper=getDbHelper();}
                _helper.performFun1("CREATE TABLE DYNAMIC_DATEFIELD(ID TEXT,PARENTID TEXT,MAXVALUE TEXT,MINVALUE TEXT,ALLOWFUTUREUPDATES TEXT)");
            }catch(Throwable ex){}


            try{
                if(_helper==null){_helper=getDbHelper();}

                // This CREATE lacks VISIBILITY, ATTRIBUTE_CD, DATASOURCE_NAME and IS_READONLY. The
                // checks that add them run earlier in this branch, so a table first made here gets
                // those columns only on a later upgrade run.
                _helper.performFun1("CREATE TABLE DYNAMIC_FIELDS(ID TEXT,FORMID TEXT,CAPTION TEXT,FIELDTYPE TEXT,ISREQUIRED TEXT,VALIDATIONSTRING TEXT,VALIDATIONMESSAGE TEXT,DEFAULTVALUE TEXT,FIELDDESCRIPTION TEXT,ACTIVE TEXT,CREATION_DT TEXT,CREATION_USER_ID TEXT)");

            }catch(Throwable ex){}


            try{
                if(_helper==null){_helper=getDbHelper();}

                _helper.performFun1("CREATE TABLE DYNAMIC_FORMS(ID TEXT,FORMTYPE TEXT,FORMDESCRIPTION TEXT,MODULE TEXT,FORMNAME TEXT,FRANID TEXT,PRIACCTCD TEXT,ACTIVE TEXT,CREATION_DT Date,CREATION_USER_ID TEXT,ISEDITABLE TEXT)");

            }catch(Throwable ex){}


            try{
                if(_helper==null){_helper=getDbHelper();}
                _helper.performFun1("CREATE TABLE DYNAMIC_LISTFIELD(ID TEXT,PARENTID TEXT,DISPLAYTEXT TEXT,DISPLAYVALUE TEXT,DISPLAYORDER TEXT,ACTIVE TEXT)");
            }catch(Throwable ex){}


            try{
                if(_helper==null){_helper=getDbHelper();}

                _helper.performFun1("CREATE TABLE DYNAMIC_NUMERICFIELD(ID TEXT,PARENTID TEXT,MAXVALUE TEXT,MINVALUE TEXT)");

            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}

                _helper.performFun1("CREATE TABLE DYNAMIC_TEXTFIELD(ID TEXT,PARENTID TEXT,MAXLENGTH TEXT,TEXTTYPE TEXT,MULTILINE TEXT)");

            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}

                _helper.performFun1("CREATE TABLE MT_EQUIPMENTS(EQUIP_ID_NB TEXT,EQUIP_NM TEXT,EQUIP_TYPE TEXT,EQUIP_NB TEXT,GUID_TX TEXT,FRANID TEXT,PRI_ACCT_CD TEXT,ACTIVE TEXT,TEMP1 TEXT,TEMP2 TEXT,CREATION_USER_ID TEXT,CREATION_DT TEXT,UPDATE_USER_ID TEXT,UPDATE_DT TEXT)");

            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}

                _helper.performFun1("CREATE TABLE MT_OTHER_EQUIPMENT(EQUIP_ID_NB TEXT,EQUIP_NM TEXT,EQUIP_TYPE TEXT,EQUIP_TYPE_NM TEXT,FRANID TEXT,PRI_ACCT_CD TEXT,LABEL TEXT,COLOR TEXT,GUID_TX TEXT,ACTIVE TEXT)");

            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}

                _helper.performFun1("CREATE TABLE EQUIP_ITEMS(EQUIP_ID TEXT,CAT_CD TEXT,ITEM_CD TEXT,ACCT_CD TEXT,ITEM_NOTE TEXT,VENDOR_CODE TEXT,FRANID TEXT,PRI_ACCT_CD TEXT,GUID_TX TEXT)");

            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}

                // This CREATE lacks ENTITY_PARENT_CODE and the QS columns. Their guarded checks
                // run earlier, so a table first made here gets them only on a later upgrade run.
                _helper.performFun1("CREATE TABLE EquipmentMaster(GUID_TX TEXT,ENTITY_CATEGORY_NAME TEXT,ENTITY_CATEGORY_CODE TEXT,PRI_ACCT_CD TEXT,FRANID TEXT,LGR_NM TEXT,BARCODE TEXT,NOTE TEXT,ACTIVE TEXT)");

            }catch(Throwable ex){}


            try{
                if(_helper==null){_helper=getDbHelper();}

                // DIRTY is not listed here. If this CREATE is what makes the table, the earlier
                // DIRTY check adds the column on a later upgrade run.
                _helper.performFun1("CREATE TABLE DYNAMIC_RECORD(ID TEXT,FORMID TEXT,PROJECTID TEXT,PARENTID TEXT,PARENTTYPE TEXT,ACTIVE TEXT,CREATION_DT DATE,CREATION_USER_ID TEXT)");

            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}

                // VISIBLE is not listed here. If this CREATE is what makes the table, the earlier
                // check adds it on a later upgrade run.
                _helper.performFun1("CREATE TABLE DYNAMIC_FIELDRECORD(ID TEXT,RECORDID TEXT,FIELDID TEXT,FIELDVALUE TEXT,FIELDCAPTION TEXT)");

            }catch(Throwable ex){}


//STATUS_RULE_SETTING

            try{
                if(_helper==null){_helper=getDbHelper();}

                // This CREATE lists QueryText and INSURANCE_NM, the two columns the earlier checks
                // add to older copies of STATUS_RULE_SETTING.
                _helper.performFun1("CREATE TABLE STATUS_RULE_SETTING(ID TEXT PRIMARY KEY,TEXT_CODE TEXT,TEXT_MESSAGE TEXT,TYPE TEXT,TYPECODE TEXT,FRANID TEXT,GUID_TX TEXT,ACTIVE TEXT,QUERY TEXT,QueryText text,INSURANCE_NM text)");

            }catch(Throwable ex){}


            try{
                if(_helper==null){_helper=getDbHelper();}

                _helper.performFun1("CREATE TABLE Annotations(ProjectId TEXT,LevelId TEXT,AnnotationId TEXT PRIMARY KEY,AnnotationText TEXT,AnnotationPointX INTEGER,AnnotationPointY INTEGER,CREATION_USER_ID TEXT,CREATION_DT TEXT,UPDATE_USER_ID TEXT,UPDATE_DT TEXT)");

            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}

                // ERR_MSG_DISP is not listed here. If this CREATE is what makes the table, its
                // earlier check adds the column on a later upgrade run.
                _helper.performFun1("CREATE TABLE GENERAL_RULE_SETTING(GUID_TX TEXT,VALID_TYPE TEXT,ERRORMESSAGE TEXT,FRANID TEXT,INSURANCE_NM TEXT,ACTIVE TEXT)");

            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}

                // GS_RULE_ID has no unique constraint, so one rule can own many parameter rows.
                _helper.performFun1("CREATE TABLE GENERAL_STATUS_RULE_PARAMETERS(GUID_TX TEXT,PARENT_TYPE TEXT,PARENT_VALUE TEXT,PARAM_TYPE TEXT,PARAM_CODE TEXT,PARAM_VALUE TEXT,GS_RULE_ID TEXT)");

            }catch(Throwable ex){}


            try{
                if(_helper==null){_helper=getDbHelper();}
                _helper.performFun1("CREATE TABLE General_Status_Rule_Param_Values(RULE_ID TEXT,PARAM_CODE TEXT,PARAM_VALUE TEXT,PARAM_ORD_NB INTEGER,RULE_MESSAGE TEXT)");

            }catch(Throwable ex){}
            try{
                if(_helper==null){_helper=getDbHelper();}

                _helper.performFun1("CREATE TABLE RULE_LIST(RULE_ID TEXT,VALID_TYPE TEXT,ERRORMESSAGE TEXT)");

            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}

                _helper.performFun1("CREATE TABLE RULE_LIST(RULE_ID TEXT,VALID_TYPE TEXT,ERRORMESSAGE TEXT)");

            }catch(Throwable ex){}


            try{
                if(_helper==null){_helper=getDbHelper();}

                // Same first four columns as General_Status_Rule_Param_Values, without
                // RULE_MESSAGE.
                _helper.performFun1("CREATE TABLE TEMPTABLE(RULE_ID TEXT,PARAM_CODE TEXT,PARAM_VALUE TEXT,PARAM_ORD_NB INTEGER)");

            }catch(Throwable ex){}


            try{
                if(_helper==null){_helper=getDbHelper();}
                _helper.performFun1("CREATE TABLE RULE_PARAMTERS(GUID_TX TEXT,GS_RULE_ID TEXT,PARAM_TYPE TEXT,PARAM_TYPE_DESC TEXT,PARAM_CODE TEXT,PARAM_CODE_DESC TEXT,UNIT TEXT,PARAM_ORD_NB INTEGER,DATATYPE TEXT,ACTIVE TEXT)");
            }catch(Throwable ex){}



//WATemplateTextBoxDetail table
            try{
                if(_helper==null){_helper=getDbHelper();}
                // This CREATE already lists WO_STORE_ID_TX, the column the upgrade checks add to
                // the other work-authorization template tables.
                _helper.performFun1("CREATE TABLE WATemplateTextBoxDetail(GUID_TX TEXT PRIMARY KEY,CONTROL_ID TEXT,TEMPLATE_ID TEXT,PARENT_ID TEXT,PARENT_TYPE TEXT,VALUE TEXT,CREATION_USER_ID TEXT,CREATION_DT TEXT,UPDATE_USER_ID TEXT,UPDATE_DT TEXT,ACTIVE TEXT,WO_STORE_ID_TX text)");
            }catch(Throwable ex){}


            //Added USERCONFIGURATIONS table
            try{
                if(_helper==null){_helper=getDbHelper();}
                // No key, so several rows can share the same USER_ID and TYPE.
                _helper.performFun1("CREATE TABLE USERCONFIGURATIONS(USER_ID TEXT,TYPE TEXT,CONFIG_VALUE TEXT)");
            }catch(Throwable ex){}


            //Added EQUIPMENT_RULE_PARAMETERS TABLE
            try{
                if(_helper==null){_helper=getDbHelper();}
                _helper.performFun1("CREATE TABLE EQUIPMENT_RULE_PARAMETERS(GUID_TX TEXT PRIMARY KEY,PARENT_TYPE TEXT,PARENT_VALUE TEXT,PARAM_TYPE TEXT,PARAM_CODE TEXT,PARAM_VALUE TEXT,PRI_ACCT_CD TEXT)");
            }catch(Throwable ex){}


            //Added PRICING_REFERENCE_ITEMS TABLE
            try{
                if(_helper==null){_helper=getDbHelper();}
                // Only ID is unique. CAT_CD and ITEM_CD can repeat across rows.
                _helper.performFun1("CREATE TABLE PRICING_REFERENCE_ITEMS(ID nvarchar(50) PRIMARY KEY, PARENT_ID nvarchar(50) , " +
                        "CAT_CD nvarchar(50) , ITEM_CD nvarchar(50) , CAT_DESC nvarchar(400) , " +
                        "ITEM_DESC nvarchar(400) , ACTIVE bit)");
            }catch(Throwable ex){}

            //Added WAPredecessor TABLE
            try{
                if(_helper==null){_helper=getDbHelper();}
                // ID is the only unique column, so the same WAId and PredecessorWAId pair can
                // appear more than once.
                _helper.performFun1("CREATE TABLE WAPredecessor(ID TEXT PRIMARY KEY,WAId TEXT,PredecessorWAId TEXT,Active text,Message TEXT,MessageType TEXT)");
            }catch(Throwable ex){}


            try{
                if(_helper==null){_helper=getDbHelper();}

                _helper.performFun1(" CREATE TABLE PICTURETAGS(PICTAGID NVARCHAR(50) Primary Key,FRANID NVARCHAR(50),PRI_ACCT_CD NVARCHAR(50),TAGCD NVARCHAR(10),TAG_TX NVARCHAR(100),ACTIVE TEXT)");

            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}

                _helper.performFun1(" CREATE TABLE LOSS_EXP_STAT(LOSS_GUID_TX NVARCHAR(50) Primary Key, STATUS NVARCHAR(100),,MESSAGE NVARCHAR(200))");

            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}

                _helper.performFun1(" CREATE TABLE CAMERAIMAGE_TAG_MASTER(GUID_TX NVARCHAR(50) Primary Key,FRANID NVARCHAR(50),PRI_ACCT_CD NVARCHAR(50),TAG_CD_TX NVARCHAR(10),TAG_DISP_TX NVARCHAR(100),ACTIVE TEXT)");

            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}

                // TYPE is the primary key, so the table holds at most one DOWNLOAD_DATE per type.
                _helper.performFun1("CREATE TABLE DOWNLOADDATETRACK(TYPE NVARCHAR(50) PRIMARY KEY , " +
                        "DOWNLOAD_DATE DATE)");

            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}

                // AC_ID is the primary key. CODE and NAME can repeat across affiliates.
                _helper.performFun1("CREATE TABLE AFFILIATES(" +
                        "AC_TYPE text," +
                        "AC_ID text primary key," +
                        "CODE text," +
						"NAME TEXT," +
						"FRANID text,PRI_ACCT_CD text,ACTIVE text)");
            }catch(Throwable ex){}

			try{
                if(_helper==null){_helper=getDbHelper();}
					_helper.performFun1("CREATE TABLE LOSS_SOURCE(GUID_TX text primray key," +
							"SOURCE_CD_TX text," +
							"SOURCE_DS_TX text," +
							"ORDER_ID_NB integer," +
							"ACTIVE text,NOTE text,PRI_ACCT_CD TEXT)");
            }catch(Throwable ex){}

			try{
				if(_helper==null){_helper=getDbHelper();}
				_helper.performFun1("CREATE TABLE JOBTYPE(CODE text," +
											"NAME text," +
											"ACTIVE text,PRI_ACCT_CD TEXT)");
			}catch(Throwable ex){}

			try{
				if(_helper==null){_helper=getDbHelper();}
				_helper.performFun1("CREATE TABLE DESICANNTFACTOR(" +
						"DESICANNT_FACTOR_ID_NB INTEGER," +
						"CLASS_ID_NB INTEGER," +
						"ACH_ID_NB INTEGER" +
						")");
			}catch(Throwable ex){}


            //ACTION_ITEM
            try{
                if(_helper==null){_helper=getDbHelper();}

                // Lists every column that the ACTION_ITEM checks above add, so a table first made
                // here needs no later ALTER.
                _helper.performFun1("CREATE TABLE ACTION_ITEM(" +
                        "GUID_TX TEXT PRIMARY KEY," +
                        "ACT_NM TEXT," +
                        "ACT_DESC TEXT," +
                        "ACTIVE TEXT,PROJECT_ID TEXT,CREATED_BY TEXT," +
						"CREATION_USER_ID TEXT,CREATION_DT DATE," +
						"ASSIGN_ID TEXT," +
						"ASSIGN_NM TEXT," +
						"IS_DEVICE TEXT," +
						"IS_PRIVATE TEXT," +
						"PROJECT_TYPE TEXT," +
						"PRI_ACCT_CD TEXT," +
						"DUE_DT DATE,NOTE_REQUIRED TEXT,DIRTY INTEGER)");

            }catch(Throwable ex){}

            //ACTION_ITEM_STATUS

            try{
                if(_helper==null){_helper=getDbHelper();}
				// Lists PROJECT_TYPE, PRI_ACCT_CD and DIRTY, matching the ACTION_ITEM_STATUS
				// checks above.
				_helper.performFun1("CREATE TABLE ACTION_ITEM_STATUS(" +
						"GUID_TX TEXT PRIMARY KEY," +
						"STATUS_CD TEXT," +
						"PARENT_ID TEXT,PROJECT_ID TEXT,ACTIVE TEXT," +
						"CREATION_USER_ID TEXT,CREATION_DT DATE,PROJECT_TYPE TEXT,PRI_ACCT_CD TEXT,DIRTY INTEGER)");
            }catch(Throwable ex){}

            //AT_CATEGORIES

            try{
                if(_helper==null){_helper=getDbHelper();}

				_helper.performFun1("CREATE TABLE AT_CATEGORIES(" +
						"GUID_TX TEXT PRIMARY KEY," +
						"PRI_ACCT_CD TEXT," +
						"FRANID TEXT," +
						"NAME TEXT," +
						"CODE TEXT,ACTIVE TEXT)");
            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}

                // ID is the primary key. EXPRESSION_ID is not unique, so one expression can have
                // many argument rows.
                _helper.performFun1("CREATE TABLE DYNAMIC_FIELD_EXPRESSION_ARGS(" +
                        "ID VARCHAR(50) PRIMARY KEY," +
                        "EXPRESSION_ID VARCHAR(50)," +
                        "ARG_CD VARCHAR(100)," +
                        "PROJECT_PROP_CD VARCHAR(100),DEF_VAL VARCHAR(100),ACTIVE VARCHAR(10))");

            }catch(Throwable ex){}

            try{
                if(_helper==null){_helper=getDbHelper();}

                // The key is the pair PROJECT_ID and PROP_CD, and both are NOT NULL. This allows
                // one PROP_VALUE per property code per project. For example, project "A" can hold
                // code "X" once, while project "B" can also hold "X".
                _helper.performFun1("CREATE TABLE PROJECT_PROPERTY(" +
						"PROJECT_ID varchar(50) NOT NULL," +
						"PROP_CD varchar(100) NOT NULL," +
						"PROP_NAME varchar (100) NULL," +
						"PROP_VALUE varchar (100) NULL," +
						"PRIMARY KEY(PROJECT_ID,PROP_CD))");

            }catch(Throwable ex){}

			// These helper calls run only at the end of the upgrade path, after the inline CREATE
			// blocks.
			createSaveLossAdjustmentTable();
			//Create Temp line category table
			createTempCategoryTable();
			createTempCategoryItemTable();
			createTable7();

            // The result is reset to "Failure" and raised to "Success" only when isLoggedIn() is
            // true. A finished upgrade with no logged-in user still reports "Failure".
            result = "Failure";

            boolean bIsLoggedIn = isLoggedIn();
            if(bIsLoggedIn)
                result = "Success";

    	}

		// These steps run after either branch on every launch. They pass the static _helper, which
		// is null if getDbHelper() never succeeded in this or an earlier run.
		deleteDehuFactors(_helper);
		// The insert follows the delete. Keep that order so the delete cannot act on rows that
		// were just inserted.
		insertDehuFactors(_helper);
		createAppInstallId();
        createMicaServerAppsTable();
		createExternalNoteTable();
		createEventFlowStateTable();
		createNoteCategoryTable();
		createExternalAlbumHierarchyTable();
		createExternalPhotoCollectionTable();
    	// This is "Success" or "Failure" as set in the branch. A run that threw from an unguarded
    	// step never reaches this line.
    	return result;

    }
}
