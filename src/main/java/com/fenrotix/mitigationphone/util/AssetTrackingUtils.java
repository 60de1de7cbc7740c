/*
 * Records equipment being checked into a container. It writes a row to the local
 * AT_CONTENT_HOLDER_DETAILS table, queues an AT_UPLOADTRACKS service record in SERVICEDATA whose
 * header and body are percent-encoded XML, and then runs itself as an AsyncTask so doInBackground
 * can pass the queue to ServiceRecordProcessor. The header and body builders read supervisor
 * credentials and account data from the static SupervisorInfo fields, and read device data through
 * the Activity given to the constructor. Static helpers update, delete, insert or look up asset
 * rows through the shared DBHelper. The insert, update and delete calls catch every Throwable, so
 * a failed write gives the caller no signal.
 */
package com.fenrotix.mitigationphone.util;

import android.app.Activity;
import android.content.ContentValues;
import android.os.AsyncTask;

import com.fenrotix.mitigationphone.beans.AtContentHolderDetails;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class AssetTrackingUtils extends AsyncTask<String, Integer, String> {

    /**
     * Supplies the context from which getHeader reads the phone number and device ID.
     */
    private Activity _act = null;

    public AssetTrackingUtils(Activity act) {
        _act = act;
    }

    /**
     * locationGuid is stored as both the parent and the reference GUID, and containerType goes to
     * REF_TYPE, while refType is used only in the uploaded body. The method ends with execute, so
     * it can run once per instance; a second call still inserts both rows, then AsyncTask throws
     * IllegalStateException.
     */
    public void checkAssetIntoContainer(String contentHolderGuid, String locationGuid, String custodianName, String containerLabelCode,
            String active,
            String serverStatus, String priAcctCd, String franchiseCode, String userIdNb, String containerType,
            String entityBarCode, String statusCode, String timeStamp, String fileType, String refType) {
        ContentValues cv = new ContentValues();
        cv.put("GUID_TX", contentHolderGuid);
        cv.put("PARENT_GUID_TX", locationGuid);
        cv.put("NAME", custodianName);
        cv.put("REF_GUID_TX", locationGuid);
        cv.put("REF_TYPE", containerType);
        cv.put("REF_BARCODE", containerLabelCode);
        cv.put("ACTIVE", active);
        cv.put("SERVER_STATUS", serverStatus);
        cv.put("PRI_ACCT_CD", priAcctCd);
        cv.put("FRANID", franchiseCode);
        cv.put("USER_ID_NB", userIdNb);
        cv.put("BARCODE", entityBarCode);
        cv.put("STATUS_CODE", statusCode);

        // timeStamp is encoded once and reused for this row and for the service record's
        // TIMESTAMP. localTimeStamp is the encoded current UTC time, and it is passed into the
        // service record's UTCOFFSET column.
        String encodedTimeStamp = encodeTime(timeStamp);
        String localTimeStamp = encodeTime(StringUtil.getUTCTime());
        cv.put("TIMESTAMP", encodedTimeStamp);
        // The local row stores the category as Equipment, while the uploaded body sends EQP.
        cv.put("ENTITY_CATEGORY_CODE", "Equipment");

        DBHelper dbh = DBInitializer.getDbHelper();
        try {
            dbh.insertRow("AT_CONTENT_HOLDER_DETAILS", cv);
            cv.clear();
            cv = null;
        } catch (Throwable e) {
        }
        // This runs even when the insert above failed, so a service record can be queued for a row
        // missing from the local table. Positionally, entityBarCode becomes the body's BARCODE and
        // containerLabelCode its REF_BARCODE, matching the local row. The equipment name looked up
        // by barcode fills NAME.
        String body = getBody(contentHolderGuid, locationGuid, GenericDAO.getEquipmentName(entityBarCode), "true", "false", franchiseCode, priAcctCd, userIdNb, fileType, entityBarCode, timeStamp,
                locationGuid, refType, statusCode, containerLabelCode);

        // Queued with BLOCKNEXTENTRY and ISPROCESS both 0, parentId set to the location GUID, and
        // an empty header type.
        createServiceRecord(contentHolderGuid, "AT_UPLOADTRACKS", locationGuid, getHeader("AT_UPLOADTRACKS", "", ""), body, encodedTimeStamp, localTimeStamp, "0", "0");
        // Starts doInBackground on a worker thread only after the service record insert has
        // returned, so processing can see the new entry.
        this.execute("");
    }

    /**
     * Stores one queued request for later processing. CURRENTTIME is the device clock in epoch
     * milliseconds at insert time. A failed insert is ignored, so nothing tells the caller the
     * request was not queued.
     */
    private static void createServiceRecord(String guidTX, String serviceName, String parentId, String headerInfo, String body, String timeStamp, String utcOffset, String blockNextEntry, String isProcess) {
        ContentValues cv = new ContentValues();
        cv.put("GUID_TX", guidTX);
        cv.put("SERVICENAME", serviceName);
        cv.put("PARENTID", parentId);
        cv.put("HEADERINFO", headerInfo);
        cv.put("BODY", body);
        cv.put("TIMESTAMP", timeStamp);
        cv.put("UTCOFFSET", utcOffset);
        cv.put("BLOCKNEXTENTRY", blockNextEntry);
        cv.put("ISPROCESS", isProcess);
        cv.put("CURRENTTIME", System.currentTimeMillis());

        DBHelper dbh = DBInitializer.getDbHelper();
        try {
            dbh.insertRow("SERVICEDATA", cv);
            cv.clear();
            cv = null;
        } catch (Throwable e) {
        }
    }

    /**
     * Builds the service header as XML whose angle brackets are already percent-encoded as %3C and
     * %3E, so the stored text has no raw brackets.
     */
    public String getHeader(String serviceName, String type, String propertyEntityTypeCode) {
        StringBuilder header = new StringBuilder();
        header.append("%3CSERVICEHEADER%3E");
        header.append("%3CSN%3E" + serviceName + "%3C/SN%3E");
        header.append("%3CUN%3E" + (StringUtil.getEncodedUserName(SupervisorInfo.supervisor_name + "%3C/UN%3E")));
        // The password is encoded and trimmed, then each # becomes %23, because a raw # would
        // begin a URL fragment.
        header.append("%3CPWD%3E" + StringUtil.toString(Utils.getEncodedPassword(SupervisorInfo.supervisor_password).trim()).replace("#", "%23") + "%3C/PWD%3E");
        header.append("%3CTZ%3E" + "" + "%3C/TZ%3E");
        header.append("%3CUTO%3E" + 0 + "%3C/UTO%3E");
        header.append("%3CVN%3E" + "7.3.1.4" + "%3C/VN%3E");
        header.append("%3CDPH%3E" + StringUtil.getPhoneNumber(_act) + "%3C/DPH%3E");
        header.append("%3CDID%3E" + StringUtil.getImei(_act) + "%3C/DID%3E");
        header.append("%3CAV%3E" + "7.3.1.4" + "%3C/AV%3E");
        header.append("%3CSRC%3EANDROID%3C/SRC%3E");
        StringUtil.addProjectType(header);
        header.append("%3CDI%3E" + StringUtil.getImei(_act) + "%3C/DI%3E");
        header.append("%3CDV%3E" + "7.3.1.4" + "%3C/DV%3E");
        header.append("%3CLN%3E" + "DMOLIN" + "%3C/LN%3E");

        // ts and LOCALTS are taken when the header is built, so a queued header carries its build
        // time rather than the time the record is later processed.
        header.append("%3Cts%3E" + encodeTime(StringUtil.formatDateInYears(Calendar.getInstance().getTime())) + "%3C/ts%3E");
        header.append("%3CLOCALTS%3E" + encodeTime(StringUtil.getUTCTime()) + "%3C/LOCALTS%3E");
        header.append("%3CFranId%3E" + SupervisorInfo.supervisor_franchise + "%3C/FranId%3E");
        header.append("%3CPAC%3E" + SupervisorInfo.supervisor_pri_acct_cd + "%3C/PAC%3E");
        header.append("%3CTYPE%3E" + type + "%3C/TYPE%3E");
        StringUtil.addExtraHeaderElements(header);
        header.append("%3C/SERVICEHEADER%3E");
        return header.toString();
    }

    private String encodeTime(String utcTime) {
        return StringUtil.encodeTime(utcTime);

    }

    /**
     * Produces the AT_CONTENT_HOLDER_DETAILS element in the same encoded form as getHeader. The
     * name goes through getEncodedUserName and the timestamp through encodeTime before insertion.
     */
    private String getBody(String guid_tx, String containerLabelGuid, String custodianName, String active,
            String serverStatus, String franchiseCode, String priAcctCd, String userIdnb, String entityCategoryCode,
            String containerLabelCode, String timeStamp, String refGuidTx,
            String refType, String statusCode, String barCode) {

        StringBuilder body = new StringBuilder("%3CAT_CONTENT_HOLDER_DETAILS%3E");
        body.append("%3CGUID_TX%3E" + guid_tx + "%3C/GUID_TX%3E");
        body.append("%3CPARENT_GUID_TX%3E" + containerLabelGuid + "%3C/PARENT_GUID_TX%3E");
        body.append("%3CNAME%3E" + StringUtil.getEncodedUserName(custodianName) + "%3C/NAME%3E");
        body.append("%3CACTIVE%3E" + "true" + "%3C/ACTIVE%3E");
        body.append("%3CSERVER_STATUS%3E" + "false" + "%3C/SERVER_STATUS%3E");
        body.append("%3CFRANID%3E" + franchiseCode + "%3C/FRANID%3E");
        body.append("%3CPRI_ACCT_CD%3E" + priAcctCd + "%3C/PRI_ACCT_CD%3E");
        body.append("%3CUSER_ID_NB%3E" + userIdnb + "%3C/USER_ID_NB%3E");
        body.append("%3CENTITY_CATEGORY_CODE%3E" + "EQP" + "%3C/ENTITY_CATEGORY_CODE%3E");
        body.append("%3CBARCODE%3E" + containerLabelCode + "%3C/BARCODE%3E");
        body.append("%3CTIMESTAMP%3E" + encodeTime(timeStamp) + "%3C/TIMESTAMP%3E");
        body.append("%3CREF_GUID_TX%3E" + refGuidTx + "%3C/REF_GUID_TX%3E");
        body.append("%3CREF_TYPE%3E" + refType + "%3C/REF_TYPE%3E");
        body.append("%3CSTATUS_CODE%3E" + statusCode + "%3C/STATUS_CODE%3E");
        body.append("%3CREF_BARCODE%3E" + barCode + "%3C/REF_BARCODE%3E");
        // Only a LOS reference, in any letter case, adds REF_FRANID, which is taken from the loss
        // whose ID is stored under LOSS_ID_KEY.
        if ("LOS".equalsIgnoreCase(refType))
            body.append("%3CREF_FRANID%3E" + GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1").get_franid() + "%3C/REF_FRANID%3E");
        body.append("%3CCODE%3E" + "EQP" + "%3C/CODE%3E");
        body.append("%3C/AT_CONTENT_HOLDER_DETAILS%3E");
        return body.toString();
    }

    /**
     * Marks each active row with this barcode as ONSITEPO. Active means ACTIVE is '1', any case of
     * 'true', or NULL, so a row holding 'false' is left unchanged.
     */
    public void updateStatusCode(String barcode) {
        DBHelper dbh = DBInitializer.getDbHelper();
        try {
            dbh.tryExecute("UPDATE AT_CONTENT_HOLDER_DETAILS SET STATUS_CODE = 'ONSITEPO' WHERE BARCODE=? AND (ACTIVE='1' or upper(active)='TRUE' OR ACTIVE IS NULL)", barcode);
        } catch (Throwable e) {
        }
    }

    /**
     * Deletes, rather than updates, the active rows for this barcode, using the same active test
     * as updateStatusCode.
     */
    public void updatePreviousRecord(String barcode) {
        DBHelper dbh = DBInitializer.getDbHelper();
        try {
            dbh.tryExecute("DELETE FROM AT_CONTENT_HOLDER_DETAILS WHERE BARCODE=? AND (ACTIVE='1' or upper(active)='TRUE' OR ACTIVE IS NULL)", barcode);
        } catch (Throwable e) {
        }
    }

    /**
     * Adds an AT_CONTENT_HOLDER row owned by the supervisor's account and franchise, with ACTIVE
     * set to True. It returns the given guid whether or not the insert succeeded.
     */
    public static String createNewEquipment(String guid, String barCode, String entityCategoryCode, String name) {
        ContentValues cv = new ContentValues();
        cv.put("GUID_TX", guid);
        cv.put("ENTITY_CATEGORY_CODE", entityCategoryCode);
        cv.put("PRI_ACCT_CD", SupervisorInfo.supervisor_pri_acct_cd);
        cv.put("FRANID", SupervisorInfo.supervisor_franchise);
        cv.put("NAME", name);
        cv.put("BARCODE", barCode);
        cv.put("ACTIVE", "True");
        DBHelper dbh = DBInitializer.getDbHelper();
        try {
            dbh.insertRow("AT_CONTENT_HOLDER", cv);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return guid;
    }

    /**
     * Runs on the AsyncTask worker thread and processes the queued service records; the String
     * parameter and result carry nothing.
     */
    @Override protected String doInBackground(String... params) {
        ServiceRecordProcessor.processServiceRecord();
        return "";
    }

    /**
     * Removes every detail row that names parentGuid either as its parent or as its reference.
     */
    public static void deleteRecord(String parentGuid){
        DBHelper dbh = DBInitializer.getDbHelper();
        try{
            dbh.tryExecute("DELETE FROM AT_CONTENT_HOLDER_DETAILS WHERE PARENT_GUID_TX =? OR REF_GUID_TX=?", parentGuid, parentGuid);
        }catch (Throwable e){
        }
    }

    public static boolean getAssetByParentGuid(String priAcctCd, String parentGuid) {
        ArrayList<AtContentHolderDetails> assetList = GenericDAO.getAsset("", priAcctCd, parentGuid);
        // A null list and an empty list both give false; any returned asset gives true.
        return assetList == null || assetList.size() == 0 ? false : true;
    }
}
