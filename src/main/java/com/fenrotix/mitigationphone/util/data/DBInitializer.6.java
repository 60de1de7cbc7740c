package com.fenrotix.mitigationphone.util.data;

import android.os.AsyncTask;
import com.fenrotix.mitigationphone.util.string.ParsingUtil;
import java.util.ArrayList;

/**
 * Each schema step below catches Throwable on its own. One failing statement therefore never stops
 * the steps that follow.
 */
public class DBInitializer extends AsyncTask<String, Integer, String> {
    /**
     * This is shared by every instance. The DROP steps call it directly, while the other steps go
     * through getDbHelper().
     */
    private static DBHelper _helper =null;

    private void createTableProjectPictureTags() {
        try {
             // The key spans five columns. A row is rejected only when all five match an existing
             // row, so the same Code can repeat under another program or device type. There is no
             // IF NOT EXISTS, so on an existing table the create fails, the error is logged and
             // the table is left unchanged.
             String sql = "CREATE TABLE ProjectPictureTags (ProjectId VARCHAR (100), Type VARCHAR (150), Code VARCHAR (150), " +
                    "DisplayName VARCHAR (500), Message VARCHAR (4000), EntityQuery VARCHAR (20000), " +
                    "ValidationQuery VARCHAR (20000), OrderNo INTEGER, PROGRAMGUID TEXT," +
                    "DEVICETYPE TEXT, Category VARCHAR(200), PROGRAMNAME TEXT,  PRIMARY KEY (ProjectId, Type, Code,PROGRAMGUID,DEVICETYPE)) ";
            getDbHelper().performFun1(sql);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void createprogramcompliance() {

        try {
            // The key is (ProjectId, ProgramId, ComplianceId, DeviceType). ComplianceId and
            // AlertLevel must be non-null on every row.
            final String sql = "CREATE TABLE ProgramCompliance (" +
                    "ProjectId [STRING] (50),"+
                    "ProgramId [INT]," +
                    "ComplianceId [INT] NOT NULL," +
                    "ComplianceName [STRING] (200)," +
                    "ComplianceDescription [STRING] (500),"+
                    "SectionGroup [STRING] (200)," +
                    "ComplianceType [STRING] (50)," +
                    "AlertLevel [INT] NOT NULL," +
                    "QueryText [STRING] (8000)," +
                    "ValidateWithNote [BOOL]," +
                    "GuidTx [STRING] (50)," +
                    "DeviceType [STRING] (50),"+
                    "PRIMARY KEY (ProjectId ASC,ProgramId,ComplianceId,DeviceType ))";

            getDbHelper().performFun1(sql);
        } catch (Throwable e) {
            e.printStackTrace();

        }
    }

    private void createcompliancenote() {
        try {
            // NoteId alone is the key and must be non-null, so each note needs its own id even
            // across projects.
            final String sql = "CREATE TABLE ComplianceNotes (" +
                    "NoteId [STRING] (50) NOT NULL," +
                    "ProjectId [STRING] (50),"+
                    "ComplianceId [STRING] (1000)," +
                    "Note [STRING] (8000)," +
                    "NoteType [STRING] (50),"+
                    "Active [BOOL]," +
                    "CreatedBy [STRING] (100)," +
                    "CreatedOn [DATETIME]," +
                    "CreatedName [STRING] (200)," +
                    "ComplianceType [STRING] (50)," +
                    "ItemId [STRING] (50)," +
                    "ItemType [STRING] (50)," +
                     "TRIPID [STRING] (50)," +
                    "PRIMARY KEY (NoteId ASC))";

            getDbHelper().performFun1(sql);
        } catch (Throwable e) {
            e.printStackTrace();

        }
    }

    private void createTableSignInfoExportLog() {
        try {
             // GUID_tX is the key, so only one export log row can exist per guid.
             String sql = "CREATE TABLE SIGNINFOEXPORTLOG(LOSS_ID VARCHAR(50),XML_DATA TEXT,GUID_tX TEXT PRIMARY KEY)";
            getDbHelper().performFun1(sql);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void createAreaDetailsTable() {
        try {
            // There is no key, so duplicate area rows are not rejected. That is why the reload
            // below deletes first.
            final String sql = "CREATE TABLE AreaDetail(AREA_ID_NB bigint,AREA_NM nvarchar(200),DESC nvarchar(250))";
            getDbHelper().performFun1(sql);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void creatThirdPartyEquipmentSitesTable() {
        try {
            // The key is (SiteSource, SiteUniqueId), so the same SiteUniqueId may appear once per
            // source.
            final String sql = "CREATE TABLE ThirdPartyEquipmentSites (\n" +
                    "    SiteSource   TEXT (50) NOT NULL,\n" +
                    "    SiteUniqueId TEXT (50) NOT NULL,\n" +
                    "    SiteText     TEXT (50),\n" +
                    "    SiteId       TEXT (50) NOT NULL,\n" +
                    "    LocationId   TEXT (50),\n" +
                    "    FranchiseId  TEXT (50),\n" +
                    "    PRIMARY KEY (\n" +
                    "        SiteSource,\n" +
                    "        SiteUniqueId\n" +
                    "    )\n" +
                    ")";
            getDbHelper().performFun1(sql);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void creatThirdPartyEquipmentTable() {
        try {
            // The key is (PrimaryAccount, FranId, EquipmentUniqueId, EquipmentSource), and all
            // four must be non-null.
            final String sql = "CREATE TABLE ThirdPartyEquipment (\n" +
                    "    PrimaryAccount                  text (50) NOT NULL,\n" +
                    "    FranId      text (50)NOT NULL,     \n" +
                    "    EquipmentUniqueId text(50)NOT NULL,                                                                                                                                                                                                                                                                                                                                  \n" +
                    "    EquipmentSource    text (50) NOT NULL,\n" +
                    "    EquipmentId text (50),\n" +
                    "    EquipmentTypeId text(50),\n" +
                    "    EquipmentName text(50),\n" +
                    "    EquipmentType text(50),\n" +
                    "    BarCodeID text(50),\n" +
                    "    BarCodeText text(50),\n" +
                    "    MICAEquipmentType text(50),\n" +
                    "    MICAEquipmentSubType text(50),\n" +
                    "    MICADehumidifierId text(50),\n" +
                    "    Primary key(PrimaryAccount,FranId,EquipmentUniqueId,EquipmentSource) \n" +
                    ")";
            getDbHelper().performFun1(sql);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void creatThirdPartyEquipmentCurrentLocationsTable() {
        try {
            // With IF NOT EXISTS, rerunning is a no-op rather than a logged error.
            final String sql = "CREATE TABLE IF NOT EXISTS ThirdPartyEquipmentCurrentLocations (\n" +
                    "    EquipmentUniqueId                  text  NOT NULL,\n" +
                    "    SiteUniqueId      text NOT NULL,\n" +
                    "    SiteType   text ,\n" +
                    "    Timestamp    Date ,\n" +
                    "    Status text ,\n" +
                    "    Synched text,\n" +
                    "    SynchTimestamp Date,\n" +
                    "    TIMESTAMPUTC DATE,\n" +
                    "    StatusUpdaterName TEXT,\n" +
                    "    StatusUpdaterFullName TEXT,\n" +
                    "    Primary key(EquipmentUniqueId,SiteUniqueId) \n" +
                    ")";
            // One row per equipment and site pair. Writing the same pair again is rejected unless
            // it is an update.
            getDbHelper().performFun1(sql);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void createTableLossLinkedJobs() {
        try {
            // With IF NOT EXISTS, rerunning keeps the existing table. Id is the only key.
            final String sql = "CREATE TABLE IF NOT EXISTS LossLinkedJobs (\n" +
                    "    Id              TEXT PRIMARY KEY,\n" +
                    "    ProjectId       TEXT,\n" +
                    "    PrimaryAccount  TEXT,\n" +
                    "    LinkedJobId     TEXT,\n" +
                    "    LinkedJobSource TEXT,\n" +
                    "    LinkedJobName   TEXT,\n" +
                    "    TimeStampUtc    DATE,\n" +
                    "    Active          TEXT\n" +
                    ")";
            getDbHelper().performFun1(sql);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Drops, recreates and reseeds the table; each step runs even if an earlier one fails
    private void createTableCountries() {
        try {
            // Dropping first makes the CREATE below apply its column list even when an older table
            // exists. If the drop fails, for example because there is no table yet, the error is
            // only logged and the create still runs.
            final String deleteCountryTable = "DROP TABLE Countries";
            _helper.performFun1(deleteCountryTable);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }

        try {
            final String insertCountryTable =
                    "CREATE TABLE Countries (" +
                    "    CODE        [VARCHAR] (5)    PRIMARY KEY," +
                    "    COUNTRYNAME [NVARCHAR] (100)," +
                    "    [ORDER] INT" +
                    ")";
            // This has no IF NOT EXISTS, so it fails and is logged whenever the drop above did not
            // remove the table.
            getDbHelper().performFun1(insertCountryTable);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            // If both the drop and the create failed, an older table with rows may still be here.
            // Clearing it first keeps the seed rows from colliding with the CODE primary key.
            final String clearCountriesTable = "DELETE FROM Countries";
            getDbHelper().performFun1(clearCountriesTable);

            // Both rows go in one statement, so a clash on either one rejects the whole insert.
            // ORDER is bracket-quoted because it is an SQL keyword.
            final String insertCountries =
                    "INSERT INTO Countries" +
                    "(" +
                    "CODE," +
                    "COUNTRYNAME," +
                    "[ORDER]" +
                    ") VALUES (" +
                    "'US'," +
                    "'United States'," +
                    "0" +
                    ")," +
                    "(" +
                    "'CA'," +
                    "'Canada'," +
                    "1" +
                    ")";

            getDbHelper().performFun1(insertCountries);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // Drops, recreates and reseeds the table; each step runs even if an earlier one fails
    private void createTableStates() {
        try {
            final String deleteStateTable = "DROP TABLE States";
            // This has the same order and failure handling as the countries step.
            _helper.performFun1(deleteStateTable);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }

        try {
            final String insertStateTable =
                    "CREATE TABLE States (" +
                        "    COUNTRY_CODE [VARCHAR] (5)," +
                        "    CODE         [CHAR] (5)," +
                        "    NAME         [VARCHAR] (100)," +
                        "    PRIMARY KEY (" +
                        "        COUNTRY_CODE," +
                        "        CODE" +
                        "    )" +
                        ")";
            getDbHelper().performFun1(insertStateTable);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Unlike the countries step, nothing clears the table here. The insert relies on the DROP
        // above, because a single existing key pair makes this whole multi-row statement fail.
        try {
            // There are 66 rows: 53 under 'US' (including DC, PR and VI) and 13 under 'CA'. 'CA'
            // appears both as a country code and as a US state code ('US','CA'). That is allowed
            // only because the key is the pair (COUNTRY_CODE, CODE). COUNTRY_CODE values match the
            // CODE values seeded into Countries.
            final String insertStates =
                    "INSERT INTO States" +
                    " ( COUNTRY_CODE, CODE, NAME )" +
                    " VALUES ( 'US', 'AL', 'Alabama' )," +
                    "( 'US', 'AK', 'Alaska' )," +
                    "( 'US', 'AZ', 'Arizona' )," +
                    "( 'US', 'AR', 'Arkansas' )," +
                    "( 'US', 'CA', 'California' )," +
                    "( 'US', 'CO', 'Colorado' )," +
                    "( 'US', 'CT', 'Connecticut' )," +
                    "( 'US', 'DE', 'Delaware' )," +
                    "( 'US', 'DC', 'District of Columbia' )," +
                    "( 'US', 'FL', 'Florida' )," +
                    "( 'US', 'GA', 'Georgia' )," +
                    "( 'US', 'HI', 'Hawaii' )," +
                    "( 'US', 'ID', 'Idaho' )," +
                    "( 'US', 'IL', 'Illinois' )," +
                    "( 'US', 'IN', 'Indiana' )," +
                    "( 'US', 'IA', 'Iowa' )," +
                    "( 'US', 'KS', 'Kansas' )," +
                    "( 'US', 'KY', 'Kentucky' )," +
                    "( 'US', 'LA', 'Louisiana' )," +
                    "( 'US', 'ME', 'Maine' )," +
                    "( 'US', 'MD', 'Maryland' )," +
                    "( 'US', 'MA', 'Massachusetts' )," +
                    "( 'US', 'MI', 'Michigan' )," +
                    "( 'US', 'MN', 'Minnesota' )," +
                    "( 'US', 'MS', 'Mississippi' )," +
                    "( 'US', 'MO', 'Missouri' )," +
                    "  ( 'US', 'MT', 'Montana' )," +
                    "   ( 'US', 'NE', 'Nebraska' )," +
                    "  ( 'US', 'NV', 'Nevada' )," +
                    "  ( 'US', 'NH', 'New Hampshire' )," +
                    "   ( 'US', 'NJ', 'New Jersey' )," +
                    "   ( 'US', 'NM', 'New Mexico' )," +
                    "   ( 'US', 'NY', 'New York' )," +
                    "  ( 'US', 'NC', 'North Carolina' )," +
                    "  ( 'US', 'ND', 'North Dakota' )," +
                    "   ( 'US', 'OH', 'Ohio' )," +
                    "   ( 'US', 'OK', 'Oklahoma' )," +
                    "   ( 'US', 'OR', 'Oregon' )," +
                    "   ( 'US', 'PA', 'Pennsylvania' )," +
                    "   ( 'US', 'PR', 'Puerto Rico' )," +
                    "   ( 'US', 'RI', 'Rhode Island' )," +
                    "   ( 'US', 'SC', 'South Carolina' )," +
                    "   ( 'US', 'SD', 'South Dakota' )," +
                    "   ( 'US', 'TN', 'Tennessee' )," +
                    "   ( 'US', 'TX', 'Texas' )," +
                    "   ( 'US', 'UT', 'Utah' )," +
                    "   ( 'US', 'VT', 'Vermont' )," +
                    "   ( 'US', 'VI', 'Virgin Islands' )," +
                    "   ( 'US', 'VA', 'Virginia' )," +
                    "   ( 'US', 'WA', 'Washington' )," +
                    "   ( 'US', 'WV', 'West Virginia' )," +
                    "   ( 'US', 'WI', 'Wisconsin' )," +
                    "   ( 'US', 'WY', 'Wyoming' )," +
                    "   ( 'CA', 'NL', 'Newfoundland and Labrador' )," +
                    "   ( 'CA', 'PE', 'Prince Edward Island' )," +
                    "   ( 'CA', 'NS', 'Nova Scotia' )," +
                    "   ( 'CA', 'NB', 'New Brunswick' )," +
                    "   ( 'CA', 'QC', 'Quebec' )," +
                    "   ( 'CA', 'ON', 'Ontario' )," +
                    "   ( 'CA', 'MB', 'Manitoba' )," +
                    "   ( 'CA', 'SK', 'Saskatchewan' )," +
                    "   ( 'CA', 'AB', 'Alberta' )," +
                    "   ( 'CA', 'BC', 'British Columbia' )," +
                    "   ( 'CA', 'YT', 'Yukon' )," +
                    "   ( 'CA', 'NT', 'Northwest Territories' )," +
                    "   ( 'CA', 'NU', 'Nunavut' )";

            getDbHelper().performFun1(insertStates);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private boolean isVersionUpdated(String oldVersion, String newversion)
    {
        return false;
    }

    // Clears the table and refills it from the bundled SQL script
    private void insertRowsToAreaDetails()
    {

        try{
            // Any failure here is swallowed without logging, and the bulk insert below still runs.
            // AreaDetail has no key, so skipping this delete would leave every reload adding
            // duplicate rows.
            getDbHelper().performFun1("DELETE FROM AreaDetail");
        }
        catch (Throwable e)
        {

        }

        // The rows come from the SQL script with this name and are handed to ParsingUtil as one
        // list.
        ArrayList<String> inserts = getInsertSql("areadetailinsert.sql");
        ParsingUtil pUtil = new ParsingUtil();
        pUtil.doBulkInsert(inserts);
    }
    private void deleteLossDownloadLimitRecord() {
        try {
            // This removes the stored setting of type 'LOSS_DOWNLOAD_LIMIT'. It does nothing when
            // no such row exists.
            getDbHelper().performFun1("DELETE FROM USERCONFIGURATIONS WHERE TYPE='LOSS_DOWNLOAD_LIMIT'");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void createMicaServerAppsTable() {
        try {
            // SiteCode is the key, and PrimaryAccount, AppId and AppName are each UNIQUE. Any
            // insert below that repeats one of these four values is rejected. Rerunning this
            // method therefore leaves existing rows as they are. All failures in this method are
            // swallowed without logging.
            final String sql =
                    "CREATE TABLE IF NOT EXISTS MICA_SERVER_APPS (" +
                    " SiteCode VARCHAR (50) PRIMARY KEY," +
                    " PrimaryAccount VARCHAR (50) UNIQUE," +
                    " AppId INT UNIQUE," +
                    " AppName VARCHAR (50) UNIQUE" +
                    " )";
            getDbHelper().performFun1(sql);

        } catch (Throwable e) {

        }

        //region Insert values
        try {
            // Each row has its own try, so a rejected row does not stop the rest. A new row needs
            // a value for each of the four columns that no other row uses.
            final String sql = "INSERT INTO MICA_SERVER_APPS ( SiteCode, PrimaryAccount, AppId, AppName ) VALUES ( 'bms', 'BMS', 5, 'Contractor_Web_BMS' )";
            getDbHelper().performFun1(sql);
        } catch (Throwable e) {

        }

        try {
            final String sql = "INSERT INTO MICA_SERVER_APPS ( SiteCode, PrimaryAccount, AppId, AppName ) VALUES ( 'crc', 'CRC', 25, 'Contractor_Web_CRC' )";
            getDbHelper().performFun1(sql);
        } catch (Throwable e) {

        }

        try {
            final String sql = "INSERT INTO MICA_SERVER_APPS ( SiteCode, PrimaryAccount, AppId, AppName ) VALUES ( 'general', 'GENERAL', 24, 'Contractor_Web_GENERAL' )";
            getDbHelper().performFun1(sql);
        } catch (Throwable e) {

        }

        try {
            // PrimaryAccount is not always the upper-cased SiteCode. Here 'micaweb' maps to 'PAC',
            // so look it up instead of deriving it.
            final String sql = "INSERT INTO MICA_SERVER_APPS ( SiteCode, PrimaryAccount, AppId, AppName ) VALUES ( 'micaweb', 'PAC', 12, 'Contractor_Web_WEB' )";
            getDbHelper().performFun1(sql);
        } catch (Throwable e) {

        }

        try {
            final String sql = "INSERT INTO MICA_SERVER_APPS ( SiteCode, PrimaryAccount, AppId, AppName ) VALUES ( 'pdes', 'PDES', 4, 'Contractor_Web_PDES' )";
            getDbHelper().performFun1(sql);
        } catch (Throwable e) {

        }

        try {
            final String sql = "INSERT INTO MICA_SERVER_APPS ( SiteCode, PrimaryAccount, AppId, AppName ) VALUES ( 'pdr', 'PDR', 3, 'Contractor_Web_PDR' )";
            getDbHelper().performFun1(sql);
        } catch (Throwable e) {

        }

        try {
            final String sql = "INSERT INTO MICA_SERVER_APPS ( SiteCode, PrimaryAccount, AppId, AppName ) VALUES ( 'puroclean', 'PURO', 8, 'Contractor_Web_PUROCLEAN' )";
            getDbHelper().performFun1(sql);
        } catch (Throwable e) {

        }

        try {
            final String sql = "INSERT INTO MICA_SERVER_APPS ( SiteCode, PrimaryAccount, AppId, AppName ) VALUES ( 'rainbow', 'RAIN', 7, 'Contractor_Web_RAINBOW' )";
            getDbHelper().performFun1(sql);
        } catch (Throwable e) {

        }

        try {
            final String sql = "INSERT INTO MICA_SERVER_APPS ( SiteCode, PrimaryAccount, AppId, AppName ) VALUES ( 'rytech', 'RYTECH', 6, 'Contractor_Web_RYTECH' )";
            getDbHelper().performFun1(sql);
        } catch (Throwable e) {

        }

        try {
            final String sql = "INSERT INTO MICA_SERVER_APPS ( SiteCode, PrimaryAccount, AppId, AppName ) VALUES ( 'stanley', 'STANLEY', 9, 'Contractor_Web_STANLEY' )";
            getDbHelper().performFun1(sql);
        } catch (Throwable e) {

        }

        try {
            // A fifth example of the same rule: 'stanleytest' maps to 'STM-T' and AppId 26.
            final String sql = "INSERT INTO MICA_SERVER_APPS ( SiteCode, PrimaryAccount, AppId, AppName ) VALUES ( 'stanleytest', 'STM-T', 26, 'Contractor_Web_STANLEY_TEST' )";
            getDbHelper().performFun1(sql);
        } catch (Throwable e) {

        }

        try {
            final String sql = "INSERT INTO MICA_SERVER_APPS ( SiteCode, PrimaryAccount, AppId, AppName ) VALUES ( 'svm', 'SVM', 10, 'Contractor_Web_SVM' )";
            getDbHelper().performFun1(sql);
        } catch (Throwable e) {

        }

        try {
            final String sql = "INSERT INTO MICA_SERVER_APPS ( SiteCode, PrimaryAccount, AppId, AppName ) VALUES ( 'pro', 'PRO', 11, 'Contractor_Web_PRO' )";
            getDbHelper().performFun1(sql);
        } catch (Throwable e) {

        }

        try {
            final String sql = "INSERT INTO MICA_SERVER_APPS ( SiteCode, PrimaryAccount, AppId, AppName ) VALUES ( 'demo', 'DEMO', 2, 'Contractor_Web_DEMO' )";
            getDbHelper().performFun1(sql);
        } catch (Throwable e) {

        }
        //endregion


    }

    private void createExternalNoteTable() {
        try {
            // Guid_Tx is the only key, so a note with the same guid cannot be stored twice.
            final String sql = "CREATE TABLE ExternalNote "+
                    "(Guid_Tx nvarchar(100) PRIMARY KEY, "+
                    "ProjectId nvarchar(100), "+
                    "Nm nvarchar(200), "+
                    "Desc_Tx TEXT, "+
                    "NoteURL nvarchar(2000), "+
                    "Type nvarchar(200), "+
                    "NoteSource nvarchar(200), "+
                    "DateEntered DATE, "+
                    "EnteredBy nvarchar(100), "+
                    "VISIBILITY_CD nvarchar(50), "+
                    "Active BIT)";

            getDbHelper().performFun1(sql);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void createEventFlowStateTable() {
        try {
            // Guid_Tx is the only key. LossGuid is not unique, so one loss can hold several flow
            // state rows.
            final String sql = "CREATE TABLE ProAssistEventFlowState " +
                    "(Guid_Tx nvarchar(100) PRIMARY KEY, " +
                    "LossGuid nvarchar(100), " +
                    "AssignedUserId INTEGER, " +
                    "AssignedUserFullName nvarchar(200), " +
                    "Note TEXT, " +
                    "PLST_DS_TX nvarchar(200), " +
                    "PLST_CD_TX nvarchar(100), " +
                    "CreationDateUtc DATE, " +
                    "CreatedByUserID nvarchar(20), " +
                    "Appointmentstatus nvarchar(100), " +
                    "AppointmentTimeStampUTC DATE, " +
                    "AssignTimeStampUTC DATE, " +
                    "PortalIdentifier nvarchar(100), " +
                    "ProjectIdentifier nvarchar(100), " +
                    "EventFlowIdentifier nvarchar(100), " +
                    "DateInitiatedUtc DATE, " +
                    "UserFullName nvarchar(200), " +
                    "Active BIT, " +
                    "DEVICE_TYPE nvarchar(20))";

            getDbHelper().performFun1(sql);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void createNoteCategoryTable() {
        try {
            // CategoryCode is the key. CategoryText may repeat.
            final String sql = "CREATE TABLE NoteCategory " +
                    "(CategoryText nvarchar(200), " +
                    "CategoryCode nvarchar(20) PRIMARY KEY, " +
                    "CategoryOrder INTEGER, " +
                    "Active BIT, " +
                    "IsExternalCategory BIT)";

            getDbHelper().performFun1(sql);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void createExternalAlbumHierarchyTable() {
        try {
            // There is no key, so nothing in the schema stops the same album from being stored
            // twice.
            final String sql = "CREATE TABLE ExternalAlbumHierarchy " +
                    "(ProjectId nvarchar(100), " +
                    "ResourceId nvarchar(100), " +
                    "AlbumSource nvarchar(100), " +
                    "ResourcePath TEXT, " +
                    "DisplayTitle nvarchar(200), " +
                    "AlbumId nvarchar(100), " +
                    "PhotoCount INTEGER, " +
                    "Description TEXT, " +
                    "CreationDate DATE, " +
                    "Creator nvarchar(200))";

            getDbHelper().performFun1(sql);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void createExternalPhotoCollectionTable() {
        try {
            // There is no key, so nothing in the schema stops the same photo from being stored
            // twice.
            final String sql = "CREATE TABLE ExternalPhotoCollection " +
                    "(ProjectId nvarchar(100), " +
                    "AlbumResourcePath TEXT, " +
                    "AlbumId nvarchar(100), " +
                    "PhotoId nvarchar(100), " +
                    "FileUrl TEXT, " +
                    "FileUrlExpirationTime DATE, " +
                    "ThumbnailUrl TEXT, " +
                    "ThumbnailUrlExpirationTime DATE, " +
                    "DisplayFileName TEXT, " +
                    "MediaType INTEGER, " +
                    "Latitude nvarchar(10), " +
                    "Longitude nvarchar(10), " +
                    "Description TEXT, " +
                    "Creator nvarchar(200), " +
                    "DateUploaded DATE, " +
                    "LocalPath TEXT)";

            getDbHelper().performFun1(sql);
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
