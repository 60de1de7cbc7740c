package com.fenrotix.mitigationphone.util.string;

import android.content.ContentValues;
import android.util.Pair;
import com.fenrotix.mitigationphone.beans.DynamicForms;
import com.fenrotix.mitigationphone.util.DataUtil;
import com.fenrotix.mitigationphone.util.DateUtil;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

// SAX handler that turns XML element attributes into content values and writes them to local database tables.
public class ParsingUtil extends DefaultHandler {

    private ArrayList<String> _alSqlStrings;
    private DynamicForms _dynamicForms;


    private void processDynamicsForms(Attributes attributes) {
        int length = attributes.getLength();
        ContentValues values = new ContentValues();
        values.put("ISMULTIPLE", "0");

        for (int i = 0; i < length; i++) {
            String value = StringUtil.toString(attributes.getValue(i));
            if ("ID".equalsIgnoreCase(attributes.getLocalName(i)) || "ID".equalsIgnoreCase(attributes.getQName(i))) {
                values.put("ID", value);
                _dynamicForms.set_id(value);
            } else if ("FORMTYPE".equalsIgnoreCase(attributes.getLocalName(i)) || "FORMTYPE".equalsIgnoreCase(attributes.getQName(i))) {
                values.put("FORMTYPE", value);
                _dynamicForms.set_formType(value);
            } else if ("FORMDESCRIPTION".equalsIgnoreCase(attributes.getLocalName(i)) || "FORMDESCRIPTION".equalsIgnoreCase(attributes.getQName(i))) {
                values.put("FORMDESCRIPTION", value);
                _dynamicForms.set_desc(value);
            } else if ("MODULE".equalsIgnoreCase(attributes.getLocalName(i)) || "MODULE".equalsIgnoreCase(attributes.getQName(i))) {
                values.put("MODULE", value);
                _dynamicForms.set_module(value);
            } else if ("FORMNAME".equalsIgnoreCase(attributes.getLocalName(i)) || "FORMNAME".equalsIgnoreCase(attributes.getQName(i))) {
                values.put("FORMNAME", value);
                _dynamicForms.set_formName(value);
            } else if ("FRANID".equalsIgnoreCase(attributes.getLocalName(i)) || "FRANID".equalsIgnoreCase(attributes.getQName(i))) {
                values.put("FRANID", value);
                _dynamicForms.set_franId(value);
            } else if ("PRIACCTCD".equalsIgnoreCase(attributes.getLocalName(i)) || "PRIACCTCD".equalsIgnoreCase(attributes.getQName(i))) {
                values.put("PRIACCTCD", value);
                _dynamicForms.set_priActcd(value);
            } else if ("ACTIVE".equalsIgnoreCase(attributes.getLocalName(i)) || "ACTIVE".equalsIgnoreCase(attributes.getQName(i))) {
                values.put("ACTIVE", value);
                _dynamicForms.set_active(value);
            } else if ("CREATION_DT".equalsIgnoreCase(attributes.getLocalName(i)) || "CREATION_DT".equalsIgnoreCase(attributes.getQName(i))) {
                values.put("CREATION_DT", value);
                _dynamicForms.set_creationdt(value);
            } else if ("CREATION_USER_ID".equalsIgnoreCase(attributes.getLocalName(i)) || "CREATION_USER_ID".equalsIgnoreCase(attributes.getQName(i))) {
                values.put("CREATION_USER_ID", value);
                _dynamicForms.set_creationuser(value);
            } else if ("ISEDITABLE".equalsIgnoreCase(attributes.getLocalName(i)) || "ISEDITABLE".equalsIgnoreCase(attributes.getQName(i))) {
                values.put("ISEDITABLE", value);
                _dynamicForms.set_isEditable(value);
            } else if ("ISDEFAULT".equalsIgnoreCase(attributes.getLocalName(i)) || "ISDEFAULT".equalsIgnoreCase(attributes.getQName(i))) {
                values.put("ISDEFAULT", value);
                _dynamicForms.set_isEditable(value);
            } else {
                if (!GenericDAO.isColumnExists("DYNAMIC_FORMS", attributes.getLocalName(i).toUpperCase())) {
                    GenericDAO.alterTable("DYNAMIC_FORMS", attributes.getLocalName(i).toUpperCase());
                }
                values.put(attributes.getLocalName(i).toUpperCase(), value);
            }
        }

        String strExtGuid = GenericDAO.getDynamicFormType(values.getAsString("ID"));

        if (StringUtil.isEmpty(strExtGuid)) {
            insertRow("DYNAMIC_FORMS", values);
        } else {
            DBInitializer.getDbHelper().performMyRoutine2("DYNAMIC_FORMS", values, "ID=?", values.getAsString("ID"));
        }
    }

    private void processFieldDesc(Attributes attributes) {
        String strInsertValues = processAttributes("DYNAMIC_FIELD_EXPRESSIONS", attributes);
        _alSqlStrings.add(strInsertValues);
    }

    private void processFields(Attributes attributes) {
        String strInsertValues = processAttributes("DYNAMIC_FIELDS", attributes);
        _alSqlStrings.add(strInsertValues);
    }

    private void processDynamicTextField(Attributes attributes) {
        String strInsertValues = processAttributes("DYNAMIC_TEXTFIELD", attributes);
        _alSqlStrings.add(strInsertValues);
    }

    private void processDynamicNumericField(Attributes attributes) {
        String strInsertValues = processAttributes("DYNAMIC_NUMERICFIELD", attributes);
        _alSqlStrings.add(strInsertValues);
    }

    private void processDynamicDateField(Attributes attributes) {
        String strInsertValues = processAttributes("DYNAMIC_DATEFIELD", attributes);
        _alSqlStrings.add(strInsertValues);
    }

    private void processDynamicListField(Attributes attributes) {
        String strInsertValues = processAttributes("DYNAMIC_LISTFIELD", attributes);
        _alSqlStrings.add(strInsertValues);
    }

    private void processDynamicRecord(Attributes attributes) {
        String strInsertValues = processAttributes("DYNAMIC_RECORD", attributes);
        _alSqlStrings.add(strInsertValues);
    }

    private void processDynamicFieldRecord(Attributes attributes) {
        String strInsertValues = processAttributes("DYNAMIC_FIELDRECORD", attributes);
        _alSqlStrings.add(strInsertValues);
    }

    private void processTripInformation(Attributes attributes) {
        int length = attributes.getLength();

        ContentValues values = new ContentValues();

        for (int i = 0; i < length; i++) {
            String value = StringUtil.toString(attributes.getValue(i));
            String columnName = attributes.getLocalName(i);

            if ("MAXDATE".equalsIgnoreCase(columnName)) {
                value = convertToDate(value);
            } else if ("MINDATE".equalsIgnoreCase(columnName)) {
                value = convertToDate(value);
            }
            values.put(columnName, value);
        }

        insertRow("TripTable", values);
    }

    private void processPadInformation(Attributes attributes) {
        int length = attributes.getLength();

        ContentValues values = new ContentValues();

        Integer dirty = 0;

        for (int i = 0; i < length; i++) {
            String value = StringUtil.toString(attributes.getValue(i));
            String columnName = attributes.getLocalName(i);

            if ("CREATION_DT".equalsIgnoreCase(columnName)) {
                value = convertToDate(value);
            } else if ("UPDATE_DT".equalsIgnoreCase(columnName)) {
                value = convertToDate(value);
            }

            values.put(columnName, value);

            if (!GenericDAO.isColumnExists("PAD_INFORMATION", columnName.toUpperCase())) {
                GenericDAO.alterTable("PAD_INFORMATION", columnName.toUpperCase());
            }
        }

        String[] whereArgs = {values.getAsString("Guid_Tx")};

        if (doesRecordExists("PAD_INFORMATION", "GUID_TX", "GUID_TX=?", whereArgs)) {
            int isDirty = getDirtyFlag("PAD_INFORMATION", "GUID_TX", values.getAsString("Guid_Tx"));
            if (isDirty == -1 || isDirty == 0) {
                values.put("DIRTY", dirty);
                DBInitializer.getDbHelper().performMyRoutine2("PAD_INFORMATION", values, "GUID_TX=?", whereArgs);
            }
        } else {
            values.put("DIRTY", dirty);
            insertRow("PAD_INFORMATION", values);
        }
    }

    private void processExternalNote(Attributes attributes) {
        int length = attributes.getLength();

        ContentValues values = new ContentValues();

        for (int i = 0; i < length; i++) {

            String value = StringUtil.toString(attributes.getValue(i));
            String columnName = attributes.getLocalName(i);

            if ("DateEntered".equalsIgnoreCase(columnName)) {
                value = convertToDate(value);
            }

            values.put(columnName, value);
        }

        String[] whereArgs = {values.getAsString("Guid_Tx")};

        if (doesRecordExists("ExternalNote", "GUID_TX", "GUID_TX = ?", whereArgs)) {
            DBInitializer.getDbHelper().performMyRoutine2("ExternalNote", values, "GUID_TX = ?", whereArgs);
        } else {
            insertRow("ExternalNote", values);
        }
    }

    private void processEventFlowNote(Attributes attributes) {
        int length = attributes.getLength();

        ContentValues values = new ContentValues();

        for (int i = 0; i < length; i++) {

            String value = StringUtil.toString(attributes.getValue(i));
            String columnName = attributes.getLocalName(i);

            switch (columnName.toLowerCase()) {
                case "dateinitiatedutc":
                case "assigntimestamputc":
                case "creationdateutc":
                case "appointmenttimestamputc":
                    value = convertToDate(value);
                    break;
                default:
                    break;
            }
            values.put(columnName, value);
        }

        String[] whereArgs = {values.getAsString("Guid_Tx")};

        if (doesRecordExists("ProAssistEventFlowState", "GUID_TX", "GUID_TX = ?", whereArgs)) {
            DBInitializer.getDbHelper().performMyRoutine2("ProAssistEventFlowState", values, "GUID_TX = ?", whereArgs);
        } else {
            insertRow("ProAssistEventFlowState", values);
        }
    }

    private void processNoteCategory(Attributes attributes) {
        int length = attributes.getLength();

        ContentValues values = new ContentValues();

        for (int i = 0; i < length; i++) {
            String value = StringUtil.toString(attributes.getValue(i));
            String columnName = attributes.getLocalName(i);

            values.put(columnName, value);
        }

        String[] whereArgs = {values.getAsString("CategoryCode")};

        if (doesRecordExists("NoteCategory", "CategoryCode", "CategoryCode = ?", whereArgs)) {
            DBInitializer.getDbHelper().performMyRoutine2("NoteCategory", values, "CategoryCode = ?", whereArgs);
        } else {
            insertRow("NoteCategory", values);
        }
    }

    private void processExternalAlbumHierarchy(Attributes attributes) {

        String[] keyColumns = {"ProjectId", "AlbumId", "AlbumSource"};

        int length = attributes.getLength();

        ContentValues values = new ContentValues();

        for (int i = 0; i < length; i++) {
            String value = StringUtil.toString(attributes.getValue(i));
            String columnName = attributes.getLocalName(i);

            if (columnName.equalsIgnoreCase("CreationDate")) {
                value = DateUtil.convertUTCToLocalTime(value, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
            }

            values.put(columnName, value);
        }

        Pair extractedValues = DataUtil.extractWhereClause(values, keyColumns);

        String strWhere = (String) extractedValues.first;
        String[] whereArgs = (String[]) extractedValues.second;

        if (doesRecordExists("ExternalAlbumHierarchy", "ProjectId", strWhere, whereArgs)) {
            DBInitializer.getDbHelper().performMyRoutine2("ExternalAlbumHierarchy", values, strWhere, whereArgs);
        } else {
            insertRow("ExternalAlbumHierarchy", values);
        }
    }

    private void processExternalPhotoCollection(Attributes attributes) {

        String[] keyColumns = {"ProjectId", "AlbumId", "PhotoId"};

        int length = attributes.getLength();

        ContentValues values = new ContentValues();

        for (int i = 0; i < length; i++) {
            String value = StringUtil.toString(attributes.getValue(i));
            String columnName = attributes.getLocalName(i);

            switch (columnName.toLowerCase()) {
                case "fileurl":
                case "thumbnailurl":
                    value = StringUtil.formatText(value);
                    break;
                case "dateuploaded":
                case "thumbnailurlexpirationtime":
                case "fileurlexpirationtime":
                    value = DateUtil.convertUTCToLocalTime(value, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
                    break;
                default:
                    break;
            }

            values.put(columnName, value);
        }

        Pair extractedValues = DataUtil.extractWhereClause(values, keyColumns);

        String strWhere = (String) extractedValues.first;
        String[] whereArgs = (String[]) extractedValues.second;

        if (doesRecordExists("ExternalPhotoCollection", "ProjectId", strWhere, whereArgs)) {
            DBInitializer.getDbHelper().performMyRoutine2("ExternalPhotoCollection", values, strWhere, whereArgs);
        } else {
            insertRow("ExternalPhotoCollection", values);
        }
    }


    @Override
    public void endDocument() throws SAXException {
        doBulkInsert(_alSqlStrings);
    }

    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private String processAttributesForPrDefPl(String strTblName, Attributes attributes) {
        int length = attributes.getLength();
        StringBuilder sbExecutableStr = new StringBuilder();
        StringBuilder sbValues = new StringBuilder();

        sbExecutableStr.append("INSERT OR REPLACE INTO " + strTblName + "(");
        sbValues.append("'");
        String strColValue = "";
        String strCurParentId = "";

        for (int i = 0; i < length; i++) {
            String value = StringUtil.toString(attributes.getValue(i));
            String strCurCol = attributes.getLocalName(i);
            if ("CREATION_DT".equalsIgnoreCase(strCurCol)) {
                value = convertToDate(value);
            } else if ("UPDATE_DT".equalsIgnoreCase(strCurCol)) {
                value = convertToDate(value);
            } else if ("DRYOUT_TS".equalsIgnoreCase(strCurCol)) {
                value = convertToDate(value);
            } else if ("AnnotationPointX".equalsIgnoreCase(strCurCol)) {
                value = reformatExponentialValue(value);
            } else if ("AnnotationPointY".equalsIgnoreCase(strCurCol)) {
                value = reformatExponentialValue(value);
            } else if ("DATA_XML".equalsIgnoreCase(strCurCol)) {
                value = decodeString(value);
            } else if ("PARENTID".equalsIgnoreCase(strCurCol)) {
                "FLOOROBJECTPROPERTIES".equalsIgnoreCase(strTblName);
            } else if ("PROPERTYNAME".equalsIgnoreCase(strCurCol)) {
                "FLOOROBJECTPROPERTIES".equalsIgnoreCase(strTblName);
            } else if ("PROJECT_ID_TX".equalsIgnoreCase(strCurCol)) {
                "STROKES".equalsIgnoreCase(strTblName);
            } else if ("LEVEL_ID_TX".equalsIgnoreCase(strCurCol)) {
                "STROKES".equalsIgnoreCase(strTblName);
            } else if ("PARENT_ID_TX".equalsIgnoreCase(strCurCol)) {
                strCurParentId = value;
            } else if ("ACTIVE".equalsIgnoreCase(strCurCol)) {
                strColValue = value;
            }

            if (!GenericDAO.isColumnExists(strTblName, strCurCol.toUpperCase())) {
                if (strCurCol.toUpperCase().equalsIgnoreCase("column")) {
                    strCurCol = "COL";
                }
                GenericDAO.alterTable(strTblName, strCurCol.toUpperCase());
            }
            sbValues.append(value.replace("'", "\"") + "','");
            sbExecutableStr.append(quoteIdentifier(strCurCol) + ",");
        }

        String strStr1 = sbExecutableStr.substring(0, sbExecutableStr.length() - 1) + ") values(";
        String strStr2 = sbValues.substring(0, sbValues.length() - 2) + ")";

        String strInsertStatement = strStr1 + strStr2;


        if (("TRUE".equalsIgnoreCase(strColValue)) || ("1".equalsIgnoreCase(strColValue)) || StringUtil.isEmpty(strColValue)) {
            try {
                DBInitializer.getDbHelper().performFun2("UPDATE PRICING_DEFAULT_PRICELIST SET ACTIVE='0' WHERE PARENT_ID_TX=?", strCurParentId);
            } catch (Throwable e) {
                // failures while deactivating older price list entries are ignored
            }
        }

        return strInsertStatement;
    }
}
