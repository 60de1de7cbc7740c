package com.fenrotix.mitigationphone.util;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

/**
 * App-wide constants and the few shared static values. The server URLs are settings: each has a
 * host-name placeholder as default and can be set at run time through a Java system property
 * (mica.service.url, mica.report.url, mica.mfa.url). SERIVCE_URL is also replaced at start-up by
 * the URL stored at login (GenericDAO.restoreUrlValue).
 */
public class Constants {

    /**
     * Service endpoint. Login replaces '?' with the customer access code; requests append
     * "?header=...&body=...&footer=...".
     */
    public static String SERIVCE_URL = System.getProperty("mica.service.url",
            "https://mica.example.invalid/?/MobileService.aspx");

    /** Report site; login replaces '@' with the access code. */
    public static String REPORT_SERIVCE_URL = System.getProperty("mica.report.url",
            "https://mica.example.invalid/@/Reports/Default.aspx");

    /** MFA service; login replaces '?' with the access code. */
    public static String MFA_SERIVCE_URL = System.getProperty("mica.mfa.url",
            "https://mica.example.invalid/?/MfaService.aspx");

    public static final String DEFAULT_ENCODING = "UTF-8";

    /** KEYVALTAB key of the token-expiry notice flag ("1" once the notice was shown). */
    public static final String EXPIRY_POPUP_KEY = "EXPIRY_POPUP_KEY";

    public static final int MFA_REQUEST_CODE = 1001;

    /** Last location fix, written by LocationHandler and the login location listener. */
    public static String IMG_LAT = "0";
    public static String IMG_LON = "0";

    public static Timer _notifyTimer;

    private static final Map<String, String> TABLE_MAP = new LinkedHashMap<String, String>();

    static {
        for (String table : new String[]{
                "META_INFO", "SUPERVISORINFO", "LOSS", "CONTACT", "ADDRESS", "PHONE", "LOSSPIC", "DRY_LEVEL",
                "DRY_AREA", "DRY_CHAMBER", "DRY_CHAMBER_AREA", "DRY_LOG", "DRY_LOG_DETAIL", "DRY_OUTSIDE_LOG",
                "DRY_OUTSIDE_LOG_DETAIL", "DEHUS", "LGR_HUMIDITY", "DEHULASTID", "LOADFACTOR", "ACTIVITYTYPE",
                "FLOOROBJECT", "FLOOROBJECTPROPERTIES", "FLOOROBJECTWALLS", "MOISTUREREADING",
                "MOISTUREMAPPINGPOINTS", "Dehu_OdometerReadings", "PAD_DATES", "PAD_INFORMATION", "COMMENT",
                "NOTEMACRO", "LINE_ITEM", "LINE_ITEM_CATEGORY", "SKETCHNAME", "SKETCHDETAILS", "Strokes",
                "WORK_AUTH_SIG", "WORK_AUTH_TYPE", "WORKTYPE_SIGNTYPE_RELATIONSHIP", "SIGNTYPE",
                "WATemplateCheckBoxDetail", "WORKAUTHORIZATION_SAVETEMPLATE_STORE", "WF_STEP", "WF_ASSIGN",
                "WF_GROUP_ITEMS", "WORKFLOW_TAB", "EXPORT_TAB", "INSURANCE_COMP_HDR", "WORKSHEET_MASTER",
                "WORKSHEET_DETAIL", "WorkSheetItem", "WOSHEET_DOWNLOAD_DATE", "PRICING_VENDOR_FRANCHISE",
                "PRICING_VENDOR", "PRICING_CATEGORY", "PRICING_ITEMS", "PRICELISTS", "PRL_ZIP_CODES",
                "PRICELIST_ITEMS", "PRICING_FRANCHISE_PRICELIST", "PRICING_DEFAULT_PRICELIST",
                "DEFAULT_PRICELIST", "PRICING_REFERENCE", "PRICING_SAVED_ITEMS", "LOSS_ADJUSTMENT",
                "LOSS_ADJUSTMENT_DETAILS", "LOSS_ADJUSTMENT_LIST", "LOSS_CUSTOM_ADJUSTMENT", "DEHUMASTER",
                "AT_CONTENT_HOLDER", "AT_CONTENT_HOLDER_DETAILS", "TRACKINGITEMDETAILS", "SEGMENTS",
                "PROPERTY_MASTER", "PROPERTY_DETAIL", "PROPERTY_RECORD", "PROPERTY_RECORD_VALUES",
                "DYNAMIC_FIELD_EXPRESSIONS", "DRY_MOISTURE_CONTENT", "ModuleSubscription_Detail",
                "PICKLISTITEMS", "RULENAME", "RULEITEMS", "SERVICEDATA", "WOTEMPLATEDATA", "FORM_MAPPING",
                "Annotations", "DOWNLOADDATETRACK", "DYNAMIC_DATEFIELD", "DYNAMIC_FIELDRECORD",
                "DYNAMIC_FIELDS", "DYNAMIC_FORMS", "DYNAMIC_LISTFIELD", "DYNAMIC_NUMERICFIELD",
                "DYNAMIC_RECORD", "DYNAMIC_TEXTFIELD", "EquipmentMaster", "EQUIP_ITEMS",
                "GENERAL_RULE_SETTING", "GENERAL_STATUS_RULE_PARAMETERS", "General_Status_Rule_Param_Values",
                "LOSS_EXP_STAT", "ModuleSubscription", "MT_EQUIPMENTS", "MT_OTHER_EQUIPMENT",
                "PRICING_REFERENCE_ITEMS", "PROPERTY_ASSOCIATE", "RULE_LIST", "RULE_PARAMTERS",
                "STATUS_RULE_SETTING", "TRUCK_LIST", "TYPE_LIST", "WATemplateTextBoxDetail",
                "PRIMARY_ACCOUNT_TEAMS", "TRIPTABLE", "WORKAUTHORIZATION_TEMPLATE_DETAILS", "SAVEDLOSSADJUST",
                "Table7", "DOCUMENTS", "ACTION_ITEM", "ACTION_ITEM_STATUS", "LossLinkedJobs", "ProjectQueries"}) {
            TABLE_MAP.put(table, table.toLowerCase(Locale.ROOT) + ".sql");
        }
    }

    /**
     * Tables built from asset SQL at first start, each mapped to its asset file name.
     */
    public static Map<String, String> getTableMap() {
        return TABLE_MAP;
    }

    /**
     * The asset file holding the CREATE TABLE statement of the given table.
     */
    public static String getSqlFileName(String tableName) {
        return TABLE_MAP.get(tableName);
    }
}
