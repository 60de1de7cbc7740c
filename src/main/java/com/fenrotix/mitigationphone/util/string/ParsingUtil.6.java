package com.fenrotix.mitigationphone.util.string;

import android.content.ContentValues;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that turns loss element attributes into a LOSS table row or a cached Loss bean.
 */
public class ParsingUtil extends DefaultHandler {


    private String _tenantCounty;
    /**
     * When true, the GUID of each parsed loss is also saved under LOSS_ID_KEY.
     */
    private boolean _assignedLoss = false;
    private Loss _lossInfo;
    /**
     * A value of 2 makes processLoss write to the LOSS table. Any other value caches the bean
     * instead.
     */
    private int _searchMode;


    /**
     * Maps the attributes of a loss element onto the loss record and either stores it
     * or adds it to the cached loss list.
     */
    private void processLoss(Attributes attrs) {
        String attrValue;
        ContentValues values = new ContentValues();
        // _lossInfo must be non-null before the loop. The first attribute that maps onto it would
        // otherwise throw NullPointerException.
        for(int i=0;i<attrs.getLength();i++){
            attrValue=StringUtil.toString(attrs.getValue(i));
            // Both names are checked because the local name can be empty when the parser is not
            // namespace-aware. Matching ignores case, the first matching branch wins, and
            // attributes matching no branch are skipped.
            if("Loss_Id_Nb".equalsIgnoreCase(attrs.getLocalName(i)) || "Loss_Id_Nb".equalsIgnoreCase(attrs.getQName(i))){
                values.put("LOSS_ID_NB", attrValue);
                _lossInfo.set_loss_id_nb( attrValue );
            }else if("LOSS_CAUSE".equalsIgnoreCase(attrs.getLocalName(i)) || "LOSS_CAUSE".equalsIgnoreCase(attrs.getQName(i))){
                values.put("LOSS_CAUSE", attrValue);
                _lossInfo.set_loss_cause(attrValue);
            }else if("TypeOfLoss".equalsIgnoreCase(attrs.getLocalName(i)) || "TypeOfLoss".equalsIgnoreCase(attrs.getQName(i))){
                values.put("TypeOfLoss",attrValue);
                _lossInfo.set_typesofloss(attrValue);
            }else if("LOSS_DT".equalsIgnoreCase(attrs.getLocalName(i)) || "LOSS_DT".equalsIgnoreCase(attrs.getQName(i))){
                // The converted date goes into both the column and _lossInfo, so the two hold the
                // same form.
                attrValue=convertToDate(attrValue);
                values.put("LOSS_DT",attrValue);
                _lossInfo.set_loss_dt(attrValue);
            }else if("Loss_Claim_Nb".equalsIgnoreCase(attrs.getLocalName(i)) || "Loss_Claim_Nb".equalsIgnoreCase(attrs.getQName(i))){
                // The column gets the encoded value while _lossInfo keeps the plain one. In mode 2
                // such rows are marked ISENCRYPTED, so readers must decode these columns but not
                // the cached bean.
                values.put("LOSS_CLAIM_NB", StringUtil.getEncodedData(attrValue));
                _lossInfo.setLossClaimNb(attrValue);
            }else if("FRANID".equalsIgnoreCase(attrs.getLocalName(i)) || "FRANID".equalsIgnoreCase(attrs.getQName(i))){
                values.put("FRANID", attrValue);
                _lossInfo.set_franid(attrValue);
            }else if("PRI_ACCT_CD".equalsIgnoreCase(attrs.getLocalName(i)) || "PRI_ACCT_CD".equalsIgnoreCase(attrs.getQName(i))){
                values.put("PRI_ACCT_CD", attrValue);
                _lossInfo.set_franid(attrValue);
            }else if("Loss_Nm".equalsIgnoreCase(attrs.getLocalName(i)) || "Loss_Nm".equalsIgnoreCase(attrs.getQName(i))){
                values.put("LOSS_NM", attrValue);
                _lossInfo.set_loss_nm(attrValue);
            }else if("Contact_Nm".equalsIgnoreCase(attrs.getLocalName(i)) || "Contact_Nm".equalsIgnoreCase(attrs.getQName(i))){
                values.put("CONTACT_NM", StringUtil.getEncodedData(attrValue));
                _lossInfo.setName(attrValue);
            }else if("Contact_Email_Tx".equalsIgnoreCase(attrs.getLocalName(i)) || "Contact_Email_Tx".equalsIgnoreCase(attrs.getQName(i))){
                values.put("CONTACT_EMAIL_TX", StringUtil.getEncodedData(attrValue));
                _lossInfo.setEmailTx(attrValue);
            }
            else if("Address_Tx".equalsIgnoreCase(attrs.getLocalName(i)) || "Address_Tx".equalsIgnoreCase(attrs.getQName(i))){
                // The literal "%26#xA;" sequence becomes a real newline before encoding, so the
                // stored column and the cached address both carry line breaks.
                attrValue= attrValue.replace("%26#xA;","\n");
                values.put("ADDRESS_TX", StringUtil.getEncodedData(attrValue));
                _lossInfo.setAddressTx(attrValue);
            }else if("Address_City_Nm".equalsIgnoreCase(attrs.getLocalName(i)) || "Address_City_Nm".equalsIgnoreCase(attrs.getQName(i))){
                // One attribute fills two columns, ADDRESS_CITY and ADDRESS_CITY_NM, with the same
                // value.
                values.put("ADDRESS_CITY", attrValue);
                values.put("ADDRESS_CITY_NM", attrValue);
                _lossInfo.set_address_city(attrValue);
            }else if("Address_State_Nm".equalsIgnoreCase(attrs.getLocalName(i)) || "Address_State_Nm".equalsIgnoreCase(attrs.getQName(i))){
                values.put("ADDRESS_STATE_NM", attrValue);
                _lossInfo.set_address_state_nm(attrValue);
            }else if("Address_County".equalsIgnoreCase(attrs.getLocalName(i)) || "Address_County".equalsIgnoreCase(attrs.getQName(i))){
                values.put("Address_County", attrValue);
                _lossInfo.set_address_County(attrValue);
            }else if("Address_Zip_Cd".equalsIgnoreCase(attrs.getLocalName(i)) || "Address_Zip_Cd".equalsIgnoreCase(attrs.getQName(i))){
                values.put("ADDRESS_ZIP_CD", attrValue);
                _lossInfo.set_address_zip_cd(attrValue);
            }else if("Address_Country_Nm".equalsIgnoreCase(attrs.getLocalName(i)) || "Address_Country_Nm".equalsIgnoreCase(attrs.getQName(i))){
                values.put("ADDRESS_COUNTRY_NM", attrValue);
                _lossInfo.set_address_country_nm(attrValue);
            }else if("Address_Type".equalsIgnoreCase(attrs.getLocalName(i)) || "Address_Type".equalsIgnoreCase(attrs.getQName(i))){
                values.put("ADDRESS_TYPE", attrValue);
                _lossInfo.set_address_type(attrValue);
            }else if("Phone_Nb".equalsIgnoreCase(attrs.getLocalName(i)) || "Phone_Nb".equalsIgnoreCase(attrs.getQName(i))){
                values.put("PHONE_NB", StringUtil.getEncodedData(attrValue));
                _lossInfo.setPhoneNb(attrValue);
            }else if("Phone_Ext".equalsIgnoreCase(attrs.getLocalName(i)) || "Phone_Ext".equalsIgnoreCase(attrs.getQName(i))){
                values.put("PHONE_EXT", attrValue);
                _lossInfo.set_phone_ext(attrValue);
            }else if("Phone_Type".equalsIgnoreCase(attrs.getLocalName(i)) || "Phone_Type".equalsIgnoreCase(attrs.getQName(i))){
                values.put("PHONE_TYPE", attrValue);
                _lossInfo.setPhoneNb(attrValue);
            }else if("GUID_TX".equalsIgnoreCase(attrs.getLocalName(i)) || "GUID_TX".equalsIgnoreCase(attrs.getQName(i))){
                values.put("GUID_TX", attrValue);
                _lossInfo.set_guid_tx(attrValue);
                // LOSS_ID_KEY is set only for an assigned loss, so _assignedLoss must be set
                // before this method runs.
                if (_assignedLoss) {
                    Utils.setKeyValue("LOSS_ID_KEY", attrValue);
                }
            }else if("Locations".equalsIgnoreCase(attrs.getLocalName(i)) || "Locations".equalsIgnoreCase(attrs.getQName(i))){
                values.put("LOCATIONS", attrValue);
            }else if("USER_ID_NB".equalsIgnoreCase(attrs.getLocalName(i)) || "USER_ID_NB".equalsIgnoreCase(attrs.getQName(i))){
                values.put("USER_ID_NB", attrValue);
            }else if("LOSS_STAT_CD".equalsIgnoreCase(attrs.getLocalName(i)) || "LOSS_STAT_CD".equalsIgnoreCase(attrs.getQName(i))){
                values.put("LOSS_STAT_CD", attrValue);
            }else if("REFERRAL_SOURCE_TYPE".equalsIgnoreCase(attrs.getLocalName(i)) || "REFERRAL_SOURCE_TYPE".equalsIgnoreCase(attrs.getQName(i))){
                values.put("REFERRAL_SOURCE_TYPE", attrValue);
            }else if("REFERRAL_SOURCE_DTL".equalsIgnoreCase(attrs.getLocalName(i)) || "REFERRAL_SOURCE_DTL".equalsIgnoreCase(attrs.getQName(i))){
                values.put("REFERRAL_SOURCE_DTL", attrValue);
            }else if("ACTIVE".equalsIgnoreCase(attrs.getLocalName(i)) || "ACTIVE".equalsIgnoreCase(attrs.getQName(i))){
                values.put("ACTIVE", attrValue);
            }else if("SETTING".equalsIgnoreCase(attrs.getLocalName(i)) || "SETTING".equalsIgnoreCase(attrs.getQName(i))){
                values.put("SETTING", attrValue);
            }else if("CLAIMTYPE".equalsIgnoreCase(attrs.getLocalName(i)) || "CLAIMTYPE".equalsIgnoreCase(attrs.getQName(i))){
                values.put("CLAIMTYPE", attrValue);
             }else if("ASSIGNMENTTYPE".equalsIgnoreCase(attrs.getLocalName(i)) || "ASSIGNMENTTYPE".equalsIgnoreCase(attrs.getQName(i))){
                values.put("ASSIGNMENTTYPE", attrValue);
            }else if("INSURANCE_NM".equalsIgnoreCase(attrs.getLocalName(i)) || "INSURANCE_NM".equalsIgnoreCase(attrs.getQName(i))){
                values.put("INSURANCE_NM", attrValue);
            }else if("IMAGE_COUNT".equalsIgnoreCase(attrs.getLocalName(i)) || "IMAGE_COUNT".equalsIgnoreCase(attrs.getQName(i))){
                values.put("IMAGE_COUNT", attrValue);
            }else if("PROPERTY_ASSOCIATE".equalsIgnoreCase(attrs.getLocalName(i)) || "PROPERTY_ASSOCIATE".equalsIgnoreCase(attrs.getQName(i))){
                values.put("PROPERTY_ASSOCIATE", attrValue);
            }else if("VERSION_ID_NB".equalsIgnoreCase(attrs.getLocalName(i)) || "VERSION_ID_NB".equalsIgnoreCase(attrs.getQName(i))){
                values.put("VERSION_ID_NB", attrValue);
            }else if("CONTACT_F_NM".equalsIgnoreCase(attrs.getLocalName(i)) || "CONTACT_F_NM".equalsIgnoreCase(attrs.getQName(i))){
                values.put("CONTACT_F_NM", StringUtil.getEncodedData(attrValue));
            }else if("CONTACT_M_NM".equalsIgnoreCase(attrs.getLocalName(i)) || "CONTACT_M_NM".equalsIgnoreCase(attrs.getQName(i))){
                values.put("CONTACT_M_NM", StringUtil.getEncodedData(attrValue));
             }else if("CONTACT_L_NM".equalsIgnoreCase(attrs.getLocalName(i)) || "CONTACT_L_NM".equalsIgnoreCase(attrs.getQName(i))){
                values.put("CONTACT_L_NM", StringUtil.getEncodedData(attrValue));
            }else if("THIRDPARTY_TYPE".equalsIgnoreCase(attrs.getLocalName(i)) || "THIRDPARTY_TYPE".equalsIgnoreCase(attrs.getQName(i))){
                values.put("THIRDPARTY_TYPE", attrValue);
            }else if("JOB_TYPE".equalsIgnoreCase(attrs.getLocalName(i)) || "JOB_TYPE".equalsIgnoreCase(attrs.getQName(i))){
                values.put("JOB_TYPE", attrValue);
            }else if("SOURCE_OF_LOSS".equalsIgnoreCase(attrs.getLocalName(i)) || "SOURCE_OF_LOSS".equalsIgnoreCase(attrs.getQName(i))){
                values.put("SOURCE_OF_LOSS", attrValue);
            }else if("MOLD_PRESENT".equalsIgnoreCase(attrs.getLocalName(i)) || "MOLD_PRESENT".equalsIgnoreCase(attrs.getQName(i))){
                values.put("MOLD_PRESENT", attrValue);
            }else if("CREATION_USER_ID".equalsIgnoreCase(attrs.getLocalName(i)) || "CREATION_USER_ID".equalsIgnoreCase(attrs.getQName(i))){
                values.put("CREATION_USER_ID", attrValue);
            }else if("UPDATE_USER_ID".equalsIgnoreCase(attrs.getLocalName(i)) || "UPDATE_USER_ID".equalsIgnoreCase(attrs.getQName(i))){
                values.put("UPDATE_USER_ID", attrValue);
            }else if("CREATION_DT".equalsIgnoreCase(attrs.getLocalName(i)) || "CREATION_DT".equalsIgnoreCase(attrs.getQName(i))){
                values.put("CREATION_DT",convertToDate(attrValue));
            }else if("UPDATE_DT".equalsIgnoreCase(attrs.getLocalName(i)) || "UPDATE_DT".equalsIgnoreCase(attrs.getQName(i))){
                values.put("UPDATE_DT",convertToDate(attrValue));
            }else if ("BOD_FACTOR".equalsIgnoreCase(attrs.getLocalName(i))||"BOD_FACTOR".equalsIgnoreCase(attrs.getQName(i))){
                // Factor values are reformatted before storing, while the index columns below are
                // stored as received.
                values.put("BOD_FACTOR",reformatExponentialToDoubleValue(attrValue));
            }else if ("BC_FACTOR".equalsIgnoreCase(attrs.getLocalName(i))||"BC_FACTOR".equalsIgnoreCase(attrs.getQName(i))){
                values.put("BC_FACTOR", reformatExponentialToDoubleValue(attrValue));
            }else if ("HVAC_FACTOR".equalsIgnoreCase(attrs.getLocalName(i))||"HVAC_FACTOR".equalsIgnoreCase(attrs.getQName(i))){
                values.put("HVAC_FACTOR", reformatExponentialToDoubleValue(attrValue));
            }else if ("WEATHER_FACTOR".equalsIgnoreCase(attrs.getLocalName(i))||"WEATHER_FACTOR".equalsIgnoreCase(attrs.getQName(i))){
                values.put("WEATHER_FACTOR", reformatExponentialToDoubleValue(attrValue));
            }else if ("DTL_DEHHU_CALC".equalsIgnoreCase(attrs.getLocalName(i))||"DTL_DEHHU_CALC".equalsIgnoreCase(attrs.getQName(i))){
                values.put("DTL_DEHHU_CALC", attrValue);
             }else if ("BOD_INDEX".equalsIgnoreCase(attrs.getLocalName(i))||"BOD_INDEX".equalsIgnoreCase(attrs.getQName(i))){
                values.put("BOD_INDEX", attrValue);
            }else if ("BC_INDEX".equalsIgnoreCase(attrs.getLocalName(i))||"BC_INDEX".equalsIgnoreCase(attrs.getQName(i))){
                values.put("BC_INDEX", attrValue);
            }else if ("HVAC_INDEX".equalsIgnoreCase(attrs.getLocalName(i))||"HVAC_INDEX".equalsIgnoreCase(attrs.getQName(i))){
                values.put("HVAC_INDEX", attrValue);
            }else if ("WC_INDEX".equalsIgnoreCase(attrs.getLocalName(i))||"WC_INDEX".equalsIgnoreCase(attrs.getQName(i))){
                values.put("WC_INDEX", attrValue);
            }else if ("TBE_INDEX".equalsIgnoreCase(attrs.getLocalName(i))||"TBE_INDEX".equalsIgnoreCase(attrs.getQName(i))){
                values.put("TBE_INDEX", attrValue);
            }else if ("AFFILIATION_CD".equalsIgnoreCase(attrs.getLocalName(i))||"AFFILIATION_CD".equalsIgnoreCase(attrs.getQName(i))){
                values.put("AFFILIATION_CD", attrValue);
            }else if ("VDO_COUNT".equalsIgnoreCase(attrs.getLocalName(i))||"VDO_COUNT".equalsIgnoreCase(attrs.getQName(i))){
                values.put("VDO_COUNT", attrValue);
            }else if ("CAT_ID_NB".equalsIgnoreCase(attrs.getLocalName(i))||"CAT_ID_NB".equalsIgnoreCase(attrs.getQName(i))){
                values.put("CAT_ID_NB", attrValue);
            }else if ("CLS_ID_NB".equalsIgnoreCase(attrs.getLocalName(i))||"CLS_ID_NB".equalsIgnoreCase(attrs.getQName(i))){
                values.put("CLS_ID_NB", attrValue);
            }else if ("Risk_Contact_Nm".equalsIgnoreCase(attrs.getLocalName(i))||"Risk_Contact_Nm".equalsIgnoreCase(attrs.getQName(i))){
                values.put("TENANT_FULL_NAME", StringUtil.getEncodedData(attrValue));
            }
            else if ("Risk_CONTACT_F_NM".equalsIgnoreCase(attrs.getLocalName(i))||"Risk_CONTACT_F_NM".equalsIgnoreCase(attrs.getQName(i))){
                values.put("TENANT_FIRST_NAME", StringUtil.getEncodedData(attrValue));
            }
            else if ("Risk_CONTACT_M_NM".equalsIgnoreCase(attrs.getLocalName(i))||"Risk_CONTACT_M_NM".equalsIgnoreCase(attrs.getQName(i))){
                values.put("TENANT_MIDDLE_NAME", StringUtil.getEncodedData(attrValue));
            }
            else if ("Risk_CONTACT_L_NM".equalsIgnoreCase(attrs.getLocalName(i))||"Risk_CONTACT_L_NM".equalsIgnoreCase(attrs.getQName(i))){
                values.put("TENANT_LAST_NAME", StringUtil.getEncodedData(attrValue));
            }
            else if ("Risk_Contact_Email_Tx".equalsIgnoreCase(attrs.getLocalName(i))||"Risk_Contact_Email_Tx".equalsIgnoreCase(attrs.getQName(i))){
                values.put("TENANT_EMAIL", StringUtil.getEncodedData(attrValue));
            }else if ("Risk_Address_County".equalsIgnoreCase(attrs.getLocalName(i))||"Risk_Address_County".equalsIgnoreCase(attrs.getQName(i))){
                // The county is only kept in a field and is not added to the column values, so
                // this method never stores it.
                _tenantCounty=attrValue;

            }

        }

        // These are set after the loop, so every inserted or updated row starts with them at "0"
        // whatever the element carried.
        values.put("DEVICE_STATUS", "0");
        values.put("IS_CHANGED", "0");
        values.put("STATUS", "0");

        // Mode 2 writes the loss to the database. Any other mode only caches _lossInfo, and the
        // column values built above are discarded.
        if (_searchMode == 2) {

            // GUID_TX keys the delete, the existence check and the update. The element is expected
            // to carry it.
            String lossId = values.getAsString("GUID_TX");
            DBHelper dbHelper = DBInitializer.getDbHelper();

            // Details for this GUID are cleared before the loss row is inserted or updated, so
            // later rows are never mixed with stale ones.
            deleteExistingLossDetails(dbHelper, lossId);

            // The timestamp and the encryption marker are added only on the database path, never
            // to the cached bean.
            values.put("UPDATE_TS", Utils.getUpdateTimeStamp());
            values.put("ISENCRYPTED","1");
            String[] selectionArgs = {values.getAsString("GUID_TX")};
            if (!doesRecordExists("LOSS", "GUID_TX", "GUID_TX=?",
                    selectionArgs)) {
                // DIRTY is given only on first insert. Updates leave the stored flag as it was.
                values.put("DIRTY", 0);
                insertRow("LOSS", values);
            }
            else {
                // A dirty flag of -1 or 0 takes the full update below. Any other value takes the
                // status-only path.
                int dirtyFlag = getDirtyFlag("LOSS", "GUID_TX",
                        values.getAsString("GUID_TX"));
                // a locally changed record only gets its status reset
                if (dirtyFlag != -1 && dirtyFlag != 0) {
                    // Replacing the map drops every server value, so only STATUS is written and
                    // the row's other columns keep their local values.
                    values = new ContentValues();
                    values.put("STATUS", "0");
                    dbHelper.performMyRoutine2("LOSS", values, "GUID_TX=?",
                            selectionArgs);
                } else
                    dbHelper.performMyRoutine2("LOSS", values, "GUID_TX=?",
                            selectionArgs);
            }
        } else {
            // The bean filled during the loop is appended to the cached list. No database call is
            // made on this path.
            CachedInfo._vLosses.add(_lossInfo);
        }
    }


}
