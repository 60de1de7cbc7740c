/*
 * Parses XML responses from the server into the local SQLite database and into static caches. As a
 * SAX handler, an instance resets _alSqlStrings and CachedInfo._vLosses in startDocument.
 * startElement then routes each element by name to a process method. Most of these build an INSERT
 * OR REPLACE string through processAttributes and queue it, while a few (losses, pictures, pad
 * information, trips, notes, configuration) write at once through DBHelper. endDocument hands the
 * queue to doBulkInsert, which runs it in one transaction, so the immediate writes land before the
 * queued ones. Separate DOM methods call getXmlDocument and then store repeated elements as rows
 * through processData, fill CachedInfo or SupervisorInfo, or return single values, while DIRTY
 * lookups keep rows edited on the device from being overwritten unless downloadOption is 3.
 */
package com.fenrotix.mitigationphone.util.string;
import android.util.Log;

import com.fenrotix.mitigationphone.LossHomeActivity;
import com.fenrotix.mitigationphone.beans.DynamicForms;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.S3DownloadInfo;
import com.fenrotix.mitigationphone.beans.S3UploadInfo;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import java.util.ArrayList;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import android.content.ContentValues;
import android.database.Cursor;
import com.fenrotix.mitigationphone.beans.AppConfig;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import android.util.Pair;
import com.fenrotix.mitigationphone.util.DataUtil;
import com.fenrotix.mitigationphone.util.DateUtil;
import java.text.SimpleDateFormat;
import java.math.BigDecimal;
import com.fenrotix.mitigationphone.beans.DrawingAttributes;
import com.fenrotix.mitigationphone.beans.StrokePointColor;
import com.fenrotix.mitigationphone.beans.StylusPoint;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import com.fenrotix.mitigationphone.beans.AtContentHolderDetails;
import java.util.Iterator;
import javax.xml.parsers.DocumentBuilder;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import com.fenrotix.mitigationphone.beans.DocumentListInfo;
import java.io.File;
import java.util.Calendar;
import android.database.sqlite.SQLiteStatement;
import android.media.ExifInterface;
import com.fenrotix.mitigationphone.beans.DownloadPicInfo;
import com.fenrotix.mitigationphone.beans.TempDownloadPicInfo;
import com.fenrotix.mitigationphone.util.ImageFileUtils;
import java.io.ByteArrayInputStream;
import java.util.Date;
import org.w3c.dom.Element;

// SAX handler that turns XML element attributes into content values and writes them to local database tables.
/**
 * Handles SAX parsing
 *
 * SAX handler that turns loss element attributes into a LOSS table row or a cached Loss bean.
 *
 * SAX handler whose process methods turn an element's attributes into SQL strings collected in
 * _alSqlStrings. It also has DOM-based parsers that fill static caches or caller-supplied lists.
 *
 * Static helpers turn XML strings into database rows, cached lists or plain values; the instance
 * methods pass a source string, an element name and a table name to processData.
 */
public class ParsingUtil extends DefaultHandler {
    /**
     * The value that processLoss compares _searchMode with to choose the database path; the
     * boolean constructor assigns the same number directly rather than through this constant.
     */
    public static final int SEARCH_BY_LOSSGUID = 2;
    /**
     * A value of 2 makes processLoss write to the LOSS table. Any other value caches the bean
     * instead.
     */
    private int _searchMode;
    /**
     * Created fresh in startDocument, appended to by the element handlers and run by endDocument
     * through doBulkInsert. Handlers that append to it can therefore only be reached during a SAX
     * parse. Entries may be empty strings, which doBulkInsert skips, and
     * processLossContactAttributes may return null, which startElement filters out before adding.
     */
    private ArrayList<String> _alSqlStrings;
    /**
     * Set only by the three-argument constructor and 0 otherwise. Value 1 with a loss id makes
     * startDocument save that id and clear the loss first. Value 2 makes processCameraImage insert
     * even when the picture row already exists. Value 3 makes every dirty-flag lookup return -1
     * without querying, so server rows replace local edits.
     */
    private int downloadOption;
    /**
     * Replaced by a new bean at each DYNAMIC_FORMS element, just before processDynamicsForms
     * copies the known attributes into it alongside the database columns.
     */
    private DynamicForms _dynamicForms;
    /**
     * Read only by startDocument, where a non-empty value combined with downloadOption 1 is stored
     * under LOSS_ID_KEY.
     */
    private String _lossId;
    /**
     * Filled by processLoss from Risk_Address_County and read by processAddressAttributes for Risk
     * Location addresses. SAX delivers elements in document order, so the county only reaches
     * addresses that come after their Loss element, and the value stays set for later addresses
     * handled by the same instance.
     */
    private String _tenantCounty;
    /**
     * When true, the GUID of each parsed loss is also saved under LOSS_ID_KEY.
     */
    private boolean _assignedLoss = false;
    /**
     * Replaced with a new Loss before each Loss element in startElement and each Table1 row in
     * parseLossInfo. processLoss and parseLossInfo fill it, and outside mode 2 the same object is
     * added to CachedInfo._vLosses.
     */
    private Loss _lossInfo;
    /**
     * Taken from DBInitializer in the constructors; several DOM methods fetch it again when null
     * before calling doBulkInsert or insertRow.
     */
    private DBHelper _dh;

    /**
     * Builds one S3UploadInfo per PreSignedUrl element from its child elements ID, SignedURL,
     * ThumbnailSignedURL and the two pixel limits, matched without regard to case. An ID, URL or
     * thumbnail URL child with no text throws NullPointerException, and the outer catch then
     * returns only the entries finished before it.
     */
    public static ArrayList<S3UploadInfo> getS3ServerInfo(String xml) {
        ArrayList<S3UploadInfo> nodes = new ArrayList<S3UploadInfo>();
        try {
            // getXmlDocument returns null for input it cannot parse, so the next line throws and
            // the method returns an empty list.
            Document doc = getXmlDocument(xml);
            NodeList xmlNodes = doc.getElementsByTagName("PreSignedUrl");
            int nodeCount = xmlNodes.getLength();
            for (int i = 0; i < nodeCount; i++) {
                // The child list also holds whitespace text nodes named "#text"; they match no
                // branch and are skipped.
                NodeList nl = xmlNodes.item(i).getChildNodes();
                int chCount = nl.getLength();

                // A new bean per PreSignedUrl, added to the result even when none of its children
                // matched.
                S3UploadInfo info = new S3UploadInfo();
                for (int j = 0; j < chCount; j++) {
                    Node n = nl.item(j);
                    if ("ID".equalsIgnoreCase(n.getNodeName())) {
                        info.setId(n.getFirstChild().getNodeValue());
                    } else if ("SignedURL".equalsIgnoreCase(n.getNodeName())) {
                        info.setPreSignedUrl(n.getFirstChild().getNodeValue());
                    } else if ("ThumbnailSignedURL".equalsIgnoreCase(n.getNodeName())) {
                        info.setThumnailUrl(n.getFirstChild().getNodeValue());
                    } else if ("ThumbnailMaxHeightPixels".equalsIgnoreCase(n.getNodeName())) {

                        try {
                            // A non-numeric or empty height falls back to 85. For example "abc"
                            // makes parseInt throw and 85 is stored, and a child with no text
                            // throws NullPointerException, which the same catch turns into 85. The
                            // width below works the same way with 120.
                            info.setMaxThumNailHeight(Integer.parseInt(n.getFirstChild().getNodeValue()));
                        } catch (Throwable t) {
                            info.setMaxThumNailHeight(85);//setting 85 as default maxi thumb nail height
                        }
                    } else if ("ThumbnailMaxWidthPixels".equalsIgnoreCase(n.getNodeName())) {
                        try {
                            info.setMaxThummnailWidth(Integer.parseInt(n.getFirstChild().getNodeValue()));
                        } catch (Throwable t) {
                            info.setMaxThummnailWidth(120);//setting 120 as default max thumb width,
                        }
                    }
                }
                nodes.add(info);
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
        return nodes;

    }

    /**
     * Reads one attribute of an ApiConfig element: the second element when there are two or more,
     * else the only one. Math.min(1, length - 1) gives index 0 for one element and index 1 for
     * three. When the attribute is missing, getNamedItem returns null and the NullPointerException
     * reaches the caller; nodeName is an attribute name here, not a tag name.
     */
    public static String getNodeValue2(Document doc, String nodeName) {
        NodeList xmlNodes = doc.getElementsByTagName("ApiConfig");
        String xmlNodeName = null;
        if (xmlNodes != null && xmlNodes.getLength() > 0) {
            Node nodeValue = xmlNodes.item(Math.min(1, xmlNodes.getLength() - 1));
            nodeValue = nodeValue.getAttributes().getNamedItem(nodeName);
            xmlNodeName = nodeValue.getNodeValue();
        }

        return xmlNodeName;
    }

    /**
     * Builds one S3DownloadInfo per Table1 element from its ID, URL and MEDIATYPE children. As in
     * getS3ServerInfo, an ID or URL child without text ends the loop through the outer catch, and
     * the list built so far is returned.
     */
    public static ArrayList<S3DownloadInfo> getS3DownloadInfo(String xml) {
        ArrayList<S3DownloadInfo> nodes = new ArrayList<S3DownloadInfo>();
        try {
            Document doc = getXmlDocument(xml);
            NodeList xmlNodes = doc.getElementsByTagName("Table1");
            int nodeCount = xmlNodes.getLength();
            for (int i = 0; i < nodeCount; i++) {
                NodeList nl = xmlNodes.item(i).getChildNodes();
                int chCount = nl.getLength();

                S3DownloadInfo info = new S3DownloadInfo();
                for (int j = 0; j < chCount; j++) {
                    Node n = nl.item(j);
                    // Each child node name, including "#text" for whitespace, is printed to
                    // standard output.
                    System.out.println(n.getNodeName());
                    if ("ID".equalsIgnoreCase(n.getNodeName())) {
                        info.setId(n.getFirstChild().getNodeValue());
                    } else if ("URL".equalsIgnoreCase(n.getNodeName())) {
                        info.setDownloadUrl(n.getFirstChild().getNodeValue());
                    } else if ("MEDIATYPE".equalsIgnoreCase(n.getNodeName())) {
                        // A MEDIATYPE that is not a number, or is empty, is ignored and the bean
                        // keeps its default media type.
                        try {

                            info.setMediaType(Integer.parseInt(n.getFirstChild().getNodeValue()));
                        } catch (Throwable nr) {
                        }
                    }


                }
                nodes.add(info);
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }
        return nodes;

    }

    /**
     * Every constructor takes the shared helper from DBInitializer and reads its db field for the
     * log line. If DBInitializer has no helper yet, or the helper's db field is null, construction
     * throws NullPointerException.
     */
    public ParsingUtil() {
        _dh = DBInitializer.getDbHelper();
        Log.i("AA", _dh.db.isOpen() + "");
    }

    /**
     * Mode-only constructor; downloadOption stays 0, so dirty checks run and startDocument never
     * clears a loss.
     */
    public ParsingUtil(int searchMode) {
        _searchMode = searchMode;
        _dh = DBInitializer.getDbHelper();
        Log.i("AA", _dh.db.isOpen() + "");
    }

    /**
     * Full constructor, used when a download option and a loss id are known; the downloadOption
     * field describes how each option changes parsing.
     */
    public ParsingUtil(int searchMode, int downloadOption, String lossId) {
        _searchMode = searchMode;
        _dh = DBInitializer.getDbHelper();
        Log.i("AA", _dh.db.isOpen() + "");
        this.downloadOption = downloadOption;
        this._lossId = lossId;

    }

    @Override
    public void startDocument() throws SAXException {
        // list of sql commands collected while parsing
        _alSqlStrings = new ArrayList<>();
        // The cached loss list is replaced at the start of every SAX parse, so losses from an
        // earlier parse are gone even in mode 2, where processLoss writes to the database and adds
        // nothing here.
        CachedInfo._vLosses = new ArrayList<>();
        // With option 1 and a loss id, the id is saved and LossHomeActivity.deleteLossInfo runs
        // before the first element, so the loss is cleared before any of its rows are rebuilt from
        // this document.
        if (downloadOption == 1 && !StringUtil.isEmpty(_lossId)) {
            Utils.setKeyValue("LOSS_ID_KEY", _lossId);
            LossHomeActivity.deleteLossInfo();
        }

    }

    /**
     * Sets mode 2 so Loss elements are written to LOSS, and turns on saving each loss GUID under
     * LOSS_ID_KEY; downloadOption stays 0.
     */
    public ParsingUtil(boolean assignedLoss) {
        this();
        _assignedLoss = assignedLoss;
        _searchMode = 2;

    }

    /**
     * Element names are compared without regard to case and the first matching branch wins;
     * unlisted elements are ignored. Only attributes are read, because characters does nothing, so
     * text inside elements is never stored.
     */
    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        // A parser that is not namespace-aware passes the element name only as the qualified name
        if (localName == null || localName.length() == 0) localName = name;
        if ("Loss".equalsIgnoreCase(localName)) {
            // processLoss writes into _lossInfo, so the bean is created first.
            _lossInfo = new Loss();
            processLoss(attributes);
        } else if ("WA_SAVETEMPLATE_STORE".equalsIgnoreCase(localName)) {
            processWaTemplateStore(attributes);
        } else if ("WORKAUTHORIZATION_TEMPLATE_DETAILS".equalsIgnoreCase(localName)) {
            processWoTemplateDetails(attributes);
        } else if ("Dry_Level".equalsIgnoreCase(localName)) {
            processDryLevel(attributes);
        } else if ("Dry_Area".equalsIgnoreCase(localName)) {
            processDryArea(attributes);
        } else if ("ProjectQueries".equalsIgnoreCase(localName)) {
            processProjecQueries(attributes);
        } else if ("LossLinkedJobs".equalsIgnoreCase(localName)) {
            processLossLinkedJobs(attributes);
        } else if ("ProjectWorkflowItems".equalsIgnoreCase(localName)) {
            processProjectWfItems(attributes);
        } else if ("Dry_Chamber".equalsIgnoreCase(localName)) {
            processDryChamber(attributes);
        } else if ("REQUIRED_FORMS".equalsIgnoreCase(localName)) {
            processRequiredForms(attributes);
        } else if ("CLAIM_STATUS_RULE_SETTING".equalsIgnoreCase(localName)) {
            processClaimStatusRule(attributes);
        } else if ("SLA_Rules".equalsIgnoreCase(localName)) {
            processSlaRules(attributes);
        } else if ("PROJECT_PROPERTY".equalsIgnoreCase(localName)) {
            // Only PROJECT_PROPERTY is wrapped. An unchecked exception from any other handler,
            // such as a malformed AnnotationPointX, leaves startElement and ends the parse before
            // endDocument, so none of the queued statements run.
            try {
                processProjectProperty(attributes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("Dry_Chamber_Area".equalsIgnoreCase(localName)) {
            processDryChamberArea(attributes);
        } else if ("Dry_Log".equalsIgnoreCase(localName)) {
            processDryLog(attributes);
        } else if ("Dry_Log_Detail".equalsIgnoreCase(localName)) {
            processDryLogDetail(attributes);
        } else if ("FloorObject".equalsIgnoreCase(localName)) {
            processFloorObject(attributes);
        } else if ("FloorObjectProperties".equalsIgnoreCase(localName)) {
            processFloorObjectProperties(attributes);
        } else if ("Dry_Outside_Log".equalsIgnoreCase(localName)) {
            processDryOutsideLog(attributes);
        } else if ("Dry_Outside_Log_Detail".equalsIgnoreCase(localName)) {
            processDryOutsideLogDetail(attributes);
        } else if ("Line_Item".equalsIgnoreCase(localName)) {
            processLineItem(attributes);
        } else if ("Work_Auth_Sig".equalsIgnoreCase(localName)) {
            processWorkAuthSig(attributes);
        } else if ("SketchName".equalsIgnoreCase(localName)) {
            processSketchName(attributes);
        } else if ("SketchDetail".equalsIgnoreCase(localName)) {
            processSketchDetails(attributes);
        } else if ("FloorObjectWalls".equalsIgnoreCase(localName)) {
            processFloorObjectWalls(attributes);
        } else if ("WorkAuthSignRequestLog".equalsIgnoreCase(localName)) {
            processWorkAuthSignRequestLog(attributes);
        } else if ("MoistureMappingPoints".equalsIgnoreCase(localName)) {
            processMoistureMappingPts(attributes);
        } else if ("MoistureReading".equalsIgnoreCase(localName)) {
            processMoistureReading(attributes);
        } else if ("Pad_Dates".equalsIgnoreCase(localName)) {
            processPadDates(attributes);
        } else if ("Contact".equalsIgnoreCase(localName)) {
            // A Contact whose Contact_Ref_Type is LOSS yields two queued rows, first LOSSCONTACT
            // and then CONTACT. For any other contact the helper returns null and only the CONTACT
            // row is queued.
            String sql = processLossContactAttributes(attributes);
            if (!StringUtil.isEmpty(sql)) {
                _alSqlStrings.add(sql);
            }
            sql = processContactAttributes("CONTACT", attributes);
            _alSqlStrings.add(sql);
        } else if ("Address".equalsIgnoreCase(localName)) {
            // Uses the county saved from an earlier Loss element when the address is a Risk
            // Location.
            String sql = processAddressAttributes("ADDRESS", attributes);
            _alSqlStrings.add(sql);
        } else if ("Phone".equalsIgnoreCase(localName)) {
            // PHONE rows store PHONE_NB encoded and are marked ISENCRYPTED.
            String sql = processPhoneAttributes("PHONE", attributes);
            _alSqlStrings.add(sql);
        } else if ("Primary_Account_Teams".equalsIgnoreCase(localName)) {
            processPrimaryAcctTeams(attributes);
        } else if ("PROPERTY_MASTER".equalsIgnoreCase(localName)) {
            processPropertyMaster(attributes);
        } else if ("PROPERTY_DETAIL".equalsIgnoreCase(localName)) {
            processPropertyDetail(attributes);
        } else if ("PROPERTY_RECORD".equalsIgnoreCase(localName)) {
            processPropertyRecord(attributes);
        } else if ("PROPERTY_RECORD_VALUES".equalsIgnoreCase(localName)) {
            processPropertyRecordValues(attributes);
        } else if ("PROPERTY_ASSOCIATE".equalsIgnoreCase(localName)) {
            processPropertyAssociate(attributes);
        } else if ("AFFILIATES".equalsIgnoreCase(localName)) {
            processAffiliates(attributes);
        } else if ("LOSS_SOURCE".equalsIgnoreCase(localName)) {
            // Lookup tables such as LOSS_SOURCE go through the generic builder. None of them is in
            // its dirty-checked list, so each row is queued as INSERT OR REPLACE with no check
            // against local edits.
            String sql = processAttributes("LOSS_SOURCE", attributes);
            _alSqlStrings.add(sql);
        } else if ("JOBTYPE".equalsIgnoreCase(localName)) {
            String sql = processAttributes("JOBTYPE", attributes);
            _alSqlStrings.add(sql);
        } else if ("REFERRAL_SOURCE_TYPES".equalsIgnoreCase(localName)) {
            String sql = processAttributes("REFERRAL_SOURCE_TYPES", attributes);
            _alSqlStrings.add(sql);
        } else if ("Dehus".equalsIgnoreCase(localName)) {
            processDehus(attributes);
        } else if ("NoteMacro".equalsIgnoreCase(localName)) {
            processNoteMacros(attributes);
        } else if ("Comment".equalsIgnoreCase(localName)) {
            processComment(attributes);
        } else if ("TrackingItemDetails".equalsIgnoreCase(localName)) {
            processTrackingItems(attributes);
        } else if ("Segments".equalsIgnoreCase(localName)) {
            processSegments(attributes);
        } else if ("Pad_Information".equalsIgnoreCase(localName)) {
            processPadInformation(attributes);
        } else if ("TripTable".equalsIgnoreCase(localName)) {
            processTripTable(attributes);
        } else if ("ProjectPictureTags".equalsIgnoreCase(localName)) {
            processPictureTag(attributes);
        } else if ("PictureGuidelineDefaults".equalsIgnoreCase(localName)) {
            processDefaultPictureTag(attributes);
        } else if ("ComplianceNotes".equalsIgnoreCase(localName)) {
            processComplianceNotes(attributes);

        } else if ("ProgramCompliance".equalsIgnoreCase(localName)) {
            processProgramCompliance(attributes);

        } else if ("ACTION_ITEM_STATUS".equalsIgnoreCase(localName)) {
            processActionItemStatus(attributes);

        } else if ("ACTION_ITEM".equalsIgnoreCase(localName)) {
            processActionItem(attributes);

        } else if ("DYNAMIC_FORMS".equalsIgnoreCase(localName)) {
            // Each DYNAMIC_FORMS element gets a fresh bean before its attributes are read.
            _dynamicForms = new DynamicForms();
            processDynamicsForms(attributes);

        } else if ("DYNAMIC_FIELDS".equalsIgnoreCase(localName)) {
            processFields(attributes);

        } else if ("DYNAMIC_FIELD_EXPRESSIONS".equalsIgnoreCase(localName)) {
            processFieldDesc(attributes);

        } else if ("DYNAMIC_TEXTFIELD".equalsIgnoreCase(localName)) {
            processDynamicTextField(attributes);

        } else if ("DYNAMIC_NUMERICFIELD".equalsIgnoreCase(localName)) {
            processDynamicNumericField(attributes);

        } else if ("DYNAMIC_DATEFIELD".equalsIgnoreCase(localName)) {
            processDynamicDateField(attributes);
        } else if ("DYNAMIC_LISTFIELD".equalsIgnoreCase(localName)) {
            processDynamicListField(attributes);

        } else if ("DYNAMIC_RECORD".equalsIgnoreCase(localName)) {
            processDynamicRecord(attributes);

        } else if ("DYNAMIC_FIELDRECORD".equalsIgnoreCase(localName)) {
            processDynamicFieldRecord(attributes);

        } else if ("Annotations".equalsIgnoreCase(localName)) {
            processAnnotations(attributes);

        } else if ("Strokes".equalsIgnoreCase(localName)) {
            processStrokes(attributes);

        } else if ("ModuleSubscription".equalsIgnoreCase(localName)) {
            // Queues a ModuleSubscription row through processAttributes; the String overload of
            // the same name reads a whole XML document instead.
            parseModuleSubscription(attributes);

        } else if ("ModuleSubscription_Detail".equalsIgnoreCase(localName)) {
            parseModuleSubscriptionDetails(attributes);

        } else if ("PRICING_SAVED_ITEMS".equalsIgnoreCase(localName)) {
            String sql = processAttributes("PRICING_SAVED_ITEMS", attributes);
            _alSqlStrings.add(sql);
        } else if ("LOSS_CUSTOM_ADJUSTMENT".equalsIgnoreCase(localName)) {
            String sql = processAttributes("LOSS_CUSTOM_ADJUSTMENT", attributes);
            _alSqlStrings.add(sql);
        } else if ("LOSS_ADJUSTMENT_DETAILS".equalsIgnoreCase(localName)) {
            String sql = processAttributes("LOSS_ADJUSTMENT_DETAILS", attributes);
            _alSqlStrings.add(sql);
        } else if ("Dehu_OdometerReadings".equalsIgnoreCase(localName)) {
            processMeterReadings(attributes);
        } else if ("WATemplateCheckBoxDetail".equalsIgnoreCase(localName)) {
            processCheckBox(attributes);
        } else if ("WATemplateTextBoxDetail".equalsIgnoreCase(localName)) {
            processTextBox(attributes);
        } else if ("CameraImage".equalsIgnoreCase(localName)) {
            // Camera images are written to LOSSPIC at once rather than queued, so they are stored
            // before any queued statement of the same document runs.
            processCameraImage("LOSSPIC", attributes);
        } else if ("LOSS_ADJUSTMENT".equalsIgnoreCase(localName)) {
            // The LOSS_ADJUSTMENT element is stored in SAVEDLOSSADJUST, not in a table of its own
            // name, while LOSS_ADJUSTMENT_DETAILS keeps its name.
            String sql = processAttributes("SAVEDLOSSADJUST", attributes);
            _alSqlStrings.add(sql);
        } else if ("PRICING_DEFAULT_PRICELIST".equalsIgnoreCase(localName)) {
            // Besides building the queued insert, this sets existing price list rows of the same
            // parent inactive at once.
            String sql = processAttributesForPrDefPl("PRICING_DEFAULT_PRICELIST", attributes);
            _alSqlStrings.add(sql);
        } else if ("MOISTURE_METERS".equalsIgnoreCase(localName)) {
            String sql = processAttributes("MOISTURE_METERS", attributes);
            _alSqlStrings.add(sql);
        } else if ("MOISTURE_CONTENT".equalsIgnoreCase(localName)) {
            String sql = processAttributes("MOISTURE_CONTENT", attributes);
            _alSqlStrings.add(sql);
        } else if ("DRY_MOISTURE_CONTENT".equalsIgnoreCase(localName)) {
            String sql = processAttributes("DRY_MOISTURE_CONTENT", attributes);
            _alSqlStrings.add(sql);
        } else if ("QSEquipmentModel".equalsIgnoreCase(localName)) {
            String sql = processAttributes("QSEquipmentModel", attributes);
            _alSqlStrings.add(sql);
        } else if ("QSEquipmentTypeMapping".equalsIgnoreCase(localName)) {
            String sql = processAttributes("QSEquipmentTypeMapping", attributes);
            _alSqlStrings.add(sql);
        } else if ("QSManufacturerKeys".equalsIgnoreCase(localName)) {
            String sql = processAttributes("QSManufacturerKeys", attributes);
            _alSqlStrings.add(sql);
        } else if ("ThirdPartyEquipmentSites".equalsIgnoreCase(localName)) {
            String sql = processAttributes("ThirdPartyEquipmentSites", attributes);
            _alSqlStrings.add(sql);
        } else if ("WF_STEP".equalsIgnoreCase(localName)) {
            String sql = processAttributes("WF_STEP", attributes);
            _alSqlStrings.add(sql);
        } else if ("APPCONFIG".equalsIgnoreCase(localName)) {
            // APPCONFIG and UserConfigurations both write USERCONFIGURATIONS directly: the first
            // inserts a key/value row, the second updates or inserts a row keyed by USER_ID and
            // TYPE.
            processAttributesForAppConfig("USERCONFIGURATIONS", attributes);
        } else if ("UserConfigurations".equalsIgnoreCase(localName)) {
            processUserConfigurations("USERCONFIGURATIONS", attributes);
        } else if ("WF_ASSIGN".equalsIgnoreCase(localName)) {
            String sql = processAttributes("WF_ASSIGN", attributes);
            _alSqlStrings.add(sql);
        } else if ("WF_GROUP_ITEMS".equalsIgnoreCase(localName)) {
            String sql = processAttributes("WF_GROUP_ITEMS", attributes);
            _alSqlStrings.add(sql);
        } else if ("TRIP_WORKFLOW_ITEMS".equalsIgnoreCase(localName)) {
            String sql = processAttributes("TRIP_WORKFLOW_ITEMS", attributes);
            _alSqlStrings.add(sql);
        } else if ("UserData".equalsIgnoreCase(localName)) {
            // UserData updates SUPERVISORINFO at once for the current supervisor.
            processUserData(attributes);
        } else if ("ExternalNote".equalsIgnoreCase(localName)) {
            // These five handlers each update or insert one row at once, keyed as set out in each
            // method, instead of queueing SQL.
            processExternalNote(attributes);
        } else if ("ProAssistEventFlowState".equalsIgnoreCase(localName)) {
            processEventFlowNote(attributes);
        } else if ("NoteCategory".equalsIgnoreCase(localName)) {
            processNoteCategory(attributes);
        } else if ("ExternalAlbumHierarchy".equalsIgnoreCase(localName)) {
            processExternalAlbumHierarchy(attributes);
        } else if ("ExternalPhotoCollection".equalsIgnoreCase(localName)) {
            processExternalPhotoCollection(attributes);
        }
    }

	/**
	 * Reads the supervisor's profile attributes, matched without regard to case, into locals that
	 * start empty. Any attribute the element lacks is therefore written as an empty string, which
	 * clears that column in SUPERVISORINFO rather than leaving it as it was.
	 */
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
		// Number of attributes on the element.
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

		// Attribute names map to differently named columns, e.g. FIRST_NAME goes to
		// SUPERVISOR_FIRST_NAME and PHONE_N to PHONE.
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
			// Only the row whose SUPERVISOR_ID equals the static SupervisorInfo.supervisor_id is
			// targeted, so that static must be set first, for example by parseSupervisorData.
			// Utils.loadSupervisorInfo shares the try and is skipped when the update throws.
			dbh.updateRow("SUPERVISORINFO", cv, "SUPERVISOR_ID=?",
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
			DBInitializer.getDbHelper().execute(sql, whereArgs);
		} catch (Throwable t) {
			t.printStackTrace();
		}

		// Only the key, value and Level attributes are read, matched without regard to case;
		// others are ignored, and a missing one leaves that bean field at its default.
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
		// A Level of "0", in any case, stores the row under the fixed user id in the literal. Any
		// other level, including a missing one, stores it under the current supervisor's id.
		if ("0".equalsIgnoreCase(theObj.getLevel())) {
			cvalues.put("USER_ID", "MICA");
		} else {
			cvalues.put("USER_ID", SupervisorInfo.supervisor_id);
		}
		cvalues.put("TYPE", theObj.getKey());
		cvalues.put("CONFIG_VALUE", theObj.getValue());
		try {
			DBHelper dbh = DBInitializer.getDbHelper();
			// A plain insert, so it does not replace an existing row with the same TYPE unless the
			// delete above already removed it. Failures are only printed.
			dbh.insertRow("USERCONFIGURATIONS", cvalues);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Copies every attribute into a column of the same name, then updates the row matching USER_ID
	 * and TYPE or inserts a new one. Both attributes must be spelled exactly that way, because
	 * ContentValues keys are case-sensitive.
	 */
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
		// TYPE is selected only to learn whether a row exists; any failure of the query counts as
		// not found and leads to an insert.
		if (doesRecordExists(tableName, "TYPE", "USER_ID = ? AND TYPE = ? ",
				whereArgs)) {
			DBHelper dbh = DBInitializer.getDbHelper();
			dbh.updateRow(tableName, cvalues,
					"USER_ID = ? AND TYPE = ? ", whereArgs);
		} else {
			insertRow(tableName, cvalues);
		}

	}

	// Returns the text of the first element with the given tag, or null.
	public static String getNodeValue(Document document, String tagName) {
		// Only the first element with the tag is read. If its first child is an element rather
		// than text, DOM gives null as that child's node value.
		NodeList nodes = document.getElementsByTagName(tagName);
		return nodes.getLength() > 0 && nodes.item(0).hasChildNodes()
				? nodes.item(0).getFirstChild().getNodeValue() : null;
	}

	/*
	 * Stores a camera media record, updating it when it already exists.
	 */
	private void processCameraImage(String tableName, Attributes attributes) {
		// Every field starts as an empty string, so an attribute the element lacks is stored as ""
		// rather than left out.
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

			// Attribute names are matched without regard to case. Each name is tested against
			// every if, but the names are distinct, so at most one matches.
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
		// Some column names differ from the attribute names, e.g. Parent_Guid becomes PARENT_ID_TX
		// and Guid_Tx becomes GUID_TX.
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

		// ISSKETCHPAD is only set for SKETCH parents. For other parents the column is absent from
		// the values, so an update leaves its stored value unchanged.
		if ("SKETCH".equalsIgnoreCase(parentType)) {
			values.put("ISSKETCHPAD", "1");
		}

		DBHelper dbh = DBInitializer.getDbHelper();

		// An existing picture with this GUID is updated, except under downloadOption 2, where the
		// insert path runs even for an existing GUID. Errors on either path are printed and do not
		// stop the parse.
		if (imageExists(guid) && downloadOption != 2) {
			try {
				dbh.updateRow(tableName, values, "GUID_TX=?", guid);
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

	/**
	 * Looks up LOSSPIC by GUID_TX. A query error is swallowed and counts as not found, which sends
	 * processCameraImage to the insert path.
	 */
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
		// Contact_Ref_Type is read by its qualified name. Any value other than LOSS, in any case,
		// including a missing attribute, returns null.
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

			// Only GUID_TX, PARENT_ID_TX and CONTACT_TYPE go into LOSSCONTACT; all other
			// attributes are left out.
			if ("GUID_TX".equalsIgnoreCase(tag_name)
					|| "PARENT_ID_TX".equalsIgnoreCase(tag_name)
					|| "CONTACT_TYPE".equalsIgnoreCase(tag_name)) {

				str = StringUtil.toString(attributes.getValue(index));
				// "%26quot;" becomes a double quote, and any single quote also becomes a double
				// quote, so no value contains the single quote that delimits its SQL literal.
				sbValues.append(str.replace("%26quot;", "\"")
						.replace("'", "\"")
						+ "','");
				sbColumns.append(tag_name + ",");
			}
		}
		// The column list ends with a comma and the value list with "','", since it opened with
		// "'" and every value appends "','". Dropping one and two characters closes both: values g
		// and p give "'g','p','", which becomes "'g','p'" and then "'g','p')".
		String str1 = sbColumns.substring(0, sbColumns.length() - 1)
				+ ") values(";
		String str2 = sbValues.substring(0, sbValues.length() - 2) + ")";
		strSQL = str1 + str2;
		return strSQL;
	}

	/**
	 * Builds one INSERT OR REPLACE from every attribute of the element, adding any missing column
	 * first. The email is encoded only when non-empty, while the three name parts are encoded even
	 * when empty; all values then have single quotes swapped for double quotes.
	 */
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

		// ISENCRYPTED '1' is always the last column, so every CONTACT row built here is marked as
		// holding encoded values, even when no encoded attribute was present.
		sbValues.append("1','");
		sbColumns.append("ISENCRYPTED,");

		String tableString = sbColumns.substring(0, sbColumns.length() - 1)
				+ ") values(";
		String valuesString = sbValues.substring(0, sbValues.length() - 2)
				+ ")";

		return tableString + valuesString;
	}

	/**
	 * Works like processContactAttributes, but ADDRESS_TX is encoded and a Risk Location address
	 * also gets the tenant county saved by processLoss. Each column and its value are appended
	 * together, so their positions always line up.
	 */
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
						// The county has its single quotes swapped like every other value, since
						// it is placed into the literal directly.
						sbValues.append(String.format("%s','", _tenantCounty.replace("'", "\"")));
					}
				}
			} else if ("ADDRESS_TX".equalsIgnoreCase(tag_name)){
				str= StringUtil.getEncodedData(str);
			}
			
			// The swap runs after encoding, so it also applies to the encoded ADDRESS_TX text.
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

	/**
	 * Same pattern as the contact builder: every attribute becomes a column, PHONE_NB is encoded,
	 * and ISENCRYPTED '1' is appended last.
	 */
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
			// Missing columns are added at once, ahead of the queued insert that uses them.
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

	/**
	 * Queued with no dirty check, since AFFILIATES is not in processAttributes' dirty-checked
	 * list.
	 */
	private void processAffiliates(Attributes attributes) {
		_alSqlStrings.add(processAttributes("AFFILIATES", attributes));
	}

	private void processPropertyAssociate(Attributes attributes) {

		String str = processAttributes("PROPERTY_ASSOCIATE", attributes);
		_alSqlStrings.add(str);
	}

	/**
	 * WORKAUTHORIZATION_SAVETEMPLATE_STORE is dirty-checked by GUID_TX in processAttributes, so a
	 * locally changed template row is skipped.
	 */
	private void processWaTemplateStore(Attributes attributes) {
		_alSqlStrings.add(processAttributes("WORKAUTHORIZATION_SAVETEMPLATE_STORE", attributes));
	}

	/**
	 * Template detail rows are dirty-checked on WA_TEMPLATE_DET_ID, WA_TEMPLATE_ID and JOBNO
	 * together through getDirtyFlagForManualData.
	 */
	private void processWoTemplateDetails(Attributes attributes) {
		_alSqlStrings.add(processAttributes("WORKAUTHORIZATION_TEMPLATE_DETAILS", attributes));
	}

	public void parseModuleSubscription(Attributes attributes) {
		_alSqlStrings.add(processAttributes("ModuleSubscription", attributes));
	}

	private void processStrokes(Attributes attributes) {
		// processAttributes deletes the stored strokes of the same project and level at once,
		// before this row is queued.
		_alSqlStrings.add(processAttributes("Strokes", attributes));
	}

	private void processAnnotations(Attributes attributes){
		// Annotations have AnnotationPointX and AnnotationPointY cut to whole numbers by
		// processAttributes.
		_alSqlStrings.add(processAttributes("Annotations", attributes));
	}


    /**
     * Maps the known form attributes to columns and to _dynamicForms, and turns any other
     * attribute into an upper-case column, adding it to DYNAMIC_FORMS first when absent.
     * ISMULTIPLE starts at "0" and changes only when the element carries an attribute of that
     * name.
     */
    private void processDynamicsForms(Attributes attributes) {
        int length = attributes.getLength();
        ContentValues values = new ContentValues();
        values.put("ISMULTIPLE", "0");

        for (int i = 0; i < length; i++) {
            String value = StringUtil.toString(attributes.getValue(i));
            // Each name is checked as both local and qualified name, so the match works whether or
            // not the parser is namespace-aware.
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
                // Unknown attribute names are stored upper-cased, so they meet the upper-case
                // columns that alterTable added just above.
                values.put(attributes.getLocalName(i).toUpperCase(), value);
            }
        }

        // A non-empty form type for this ID is taken to mean the form is already stored, which
        // leads to an update keyed by ID instead of an insert.
        String strExtGuid = GenericDAO.getDynamicFormType(values.getAsString("ID"));

        if (StringUtil.isEmpty(strExtGuid)) {
            insertRow("DYNAMIC_FORMS", values);
        } else {
            DBInitializer.getDbHelper().updateRow("DYNAMIC_FORMS", values, "ID=?", values.getAsString("ID"));
        }
    }

    private void processFieldDesc(Attributes attributes) {
        // Dynamic field, expression and record rows are all queued through processAttributes; of
        // these tables only DYNAMIC_RECORD is dirty-checked there.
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
        // DYNAMIC_RECORD is dirty-checked by its ID attribute, so a locally changed record is
        // skipped.
        String strInsertValues = processAttributes("DYNAMIC_RECORD", attributes);
        _alSqlStrings.add(strInsertValues);
    }

    private void processDynamicFieldRecord(Attributes attributes) {
        String strInsertValues = processAttributes("DYNAMIC_FIELDRECORD", attributes);
        _alSqlStrings.add(strInsertValues);
    }

    /**
     * Copies every attribute into TripTable with the T in MAXDATE and MINDATE replaced by a space,
     * and inserts it without a dirty check or a prior delete.
     */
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

    /**
     * Stores a Pad_Information element at once in PAD_INFORMATION, with its two dates converted.
     * Values keep the attribute names as sent, while the column check and alter use upper case.
     */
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

        // The key is read as "Guid_Tx" exactly, since ContentValues keys are case-sensitive; an
        // attribute spelled GUID_TX would leave the key null.
        String[] whereArgs = {values.getAsString("Guid_Tx")};

        if (doesRecordExists("PAD_INFORMATION", "GUID_TX", "GUID_TX=?", whereArgs)) {
            int isDirty = getDirtyFlag("PAD_INFORMATION", "GUID_TX", values.getAsString("Guid_Tx"));
            // A flag of 0, or -1 for no row, a failed lookup or downloadOption 3, lets the update
            // run; any other flag keeps the local row and drops the server values. DIRTY is reset
            // to 0 on both the update and the insert.
            if (isDirty == -1 || isDirty == 0) {
                values.put("DIRTY", dirty);
                DBInitializer.getDbHelper().updateRow("PAD_INFORMATION", values, "GUID_TX=?", whereArgs);
            }
        } else {
            values.put("DIRTY", dirty);
            insertRow("PAD_INFORMATION", values);
        }
    }

    /**
     * Upserts an ExternalNote row keyed by the attribute spelled exactly Guid_Tx; only DateEntered
     * has its T replaced.
     */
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
            DBInitializer.getDbHelper().updateRow("ExternalNote", values, "GUID_TX = ?", whereArgs);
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

            // The name is lower-cased only for the switch, and the value is stored under the
            // original spelling. Despite the UTC names, convertToDate only replaces T with a space
            // and shifts no time zone.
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

        // Keyed by the attribute spelled exactly Guid_Tx, as in processExternalNote.
        String[] whereArgs = {values.getAsString("Guid_Tx")};

        if (doesRecordExists("ProAssistEventFlowState", "GUID_TX", "GUID_TX = ?", whereArgs)) {
            DBInitializer.getDbHelper().updateRow("ProAssistEventFlowState", values, "GUID_TX = ?", whereArgs);
        } else {
            insertRow("ProAssistEventFlowState", values);
        }
    }

    /**
     * Stores every attribute as a column and upserts on CategoryCode.
     */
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
            DBInitializer.getDbHelper().updateRow("NoteCategory", values, "CategoryCode = ?", whereArgs);
        } else {
            insertRow("NoteCategory", values);
        }
    }

    private void processExternalAlbumHierarchy(Attributes attributes) {

        // The three key columns together identify a row; DataUtil.extractWhereClause builds the
        // WHERE text and its arguments from these names and the parsed values.
        String[] keyColumns = {"ProjectId", "AlbumId", "AlbumSource"};

        int length = attributes.getLength();

        ContentValues values = new ContentValues();

        for (int i = 0; i < length; i++) {
            String value = StringUtil.toString(attributes.getValue(i));
            String columnName = attributes.getLocalName(i);

            if (columnName.equalsIgnoreCase("CreationDate")) {
                // Only CreationDate is converted from UTC to local time, with the pattern given
                // here; a new formatter is made for each value.
                value = DateUtil.convertUTCToLocalTime(value, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
            }

            values.put(columnName, value);
        }

        Pair extractedValues = DataUtil.extractWhereClause(values, keyColumns);

        String strWhere = (String) extractedValues.first;
        String[] whereArgs = (String[]) extractedValues.second;

        // ProjectId is selected only to see whether any row matches the composite key; the same
        // WHERE text and arguments then key the update.
        if (doesRecordExists("ExternalAlbumHierarchy", "ProjectId", strWhere, whereArgs)) {
            DBInitializer.getDbHelper().updateRow("ExternalAlbumHierarchy", values, strWhere, whereArgs);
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

            // URLs pass through StringUtil.formatText and the three date fields through
            // UTC-to-local conversion. The switch uses lower case, so any spelling of these names
            // matches.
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

        // Upserts on ProjectId, AlbumId and PhotoId together.
        if (doesRecordExists("ExternalPhotoCollection", "ProjectId", strWhere, whereArgs)) {
            DBInitializer.getDbHelper().updateRow("ExternalPhotoCollection", values, strWhere, whereArgs);
        } else {
            insertRow("ExternalPhotoCollection", values);
        }
    }


    @Override
    public void endDocument() throws SAXException {
        // Runs every queued statement in one transaction. Writes that handlers made directly
        // during the parse are already stored by now, so they precede the queued rows whatever
        // their order in the document.
        doBulkInsert(_alSqlStrings);
    }

    private static String quoteIdentifier(String name) {
        // Wraps a name in double quotes and doubles any double quote inside it, so a"b becomes
        // "a""b". Only processAttributesForPrDefPl quotes its column names this way.
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Builds the queued INSERT OR REPLACE for one price list row, converting its dates, annotation
     * points and DATA_XML, and remembers PARENT_ID_TX and ACTIVE for the deactivation step below.
     */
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
                // Kept for the UPDATE that sets sibling rows inactive; empty when the element has
                // no PARENT_ID_TX.
                strCurParentId = value;
            } else if ("ACTIVE".equalsIgnoreCase(strCurCol)) {
                strColValue = value;
            }

            // Existence is checked on the upper-case name. A missing column literally named
            // "column" is renamed COL, and the new name is used both for the added column and in
            // the insert.
            if (!GenericDAO.isColumnExists(strTblName, strCurCol.toUpperCase())) {
                if (strCurCol.toUpperCase().equalsIgnoreCase("column")) {
                    strCurCol = "COL";
                }
                GenericDAO.alterTable(strTblName, strCurCol.toUpperCase());
            }
            // Single quotes become double quotes so the value cannot close its literal; the value
            // list is trimmed the same way as in the contact builders.
            sbValues.append(value.replace("'", "\"") + "','");
            sbExecutableStr.append(quoteIdentifier(strCurCol) + ",");
        }

        String strStr1 = sbExecutableStr.substring(0, sbExecutableStr.length() - 1) + ") values(";
        String strStr2 = sbValues.substring(0, sbValues.length() - 2) + ")";

        String strInsertStatement = strStr1 + strStr2;


        // TRUE, 1 or an empty ACTIVE counts as active. The UPDATE runs now, while the INSERT runs
        // only at endDocument, so older rows of the same parent are already '0' when the new
        // active row is written.
        if (("TRUE".equalsIgnoreCase(strColValue)) || ("1".equalsIgnoreCase(strColValue)) || StringUtil.isEmpty(strColValue)) {
            try {
                DBInitializer.getDbHelper().tryExecute("UPDATE PRICING_DEFAULT_PRICELIST SET ACTIVE='0' WHERE PARENT_ID_TX=?", strCurParentId);
            } catch (Throwable e) {
                // failures while deactivating older price list entries are ignored
            }
        }

        return strInsertStatement;
    }

    // Builds an "INSERT OR REPLACE" SQL statement for the given table from the XML attributes,
    // converting values, adding missing columns and checking the local dirty flag. Returns an
    // empty string when the local row is dirty and must not be overwritten.
    private String processAttributes(String tableName, Attributes attribs) {
        // Holds the current attribute value; it is replaced for each attribute and changed by the
        // conversion branches before being appended.
        String val = "";
        StringBuilder strBuff = new StringBuilder();
        StringBuilder strBuffValues = new StringBuilder();
        strBuff.append("INSERT OR REPLACE INTO " + tableName + "(");
        strBuffValues.append("'");
        // Number of attributes on the element.
        int animals = attribs.getLength();
        String attName = "";
        String projectId = "";
        String levelId = "";
        String parentId = "";
        String propertyName="";
        String dryunique = "";
        String guid = "";
        String dbid = "";
        String createDt = "";
        String templateId = "";
        String jobNo = "";
        String timestamp = "";
        String updateDt="";
        String logDetTs="";
        String waTemplateDetId="";
        for (int i = 0; i < animals; i++) {
            val = StringUtil.toString(attribs.getValue(i));
            val = val.replace("%26quot;", "\""); //(Double quotes)
            attName = attribs.getLocalName(i);
            // The converted creation date is kept, with quotes swapped, as the fallback for empty
            // LOG_DET_TS and TIMESTAMP values and as a default for the log tables. The fallback
            // only works when CREATION_DT comes before those attributes on the element.
            if ("CREATION_DT".equalsIgnoreCase(attName)) {
                val = convertToDate(val);
                createDt = val.replace("'", "\"");
            } else if ("ID".equalsIgnoreCase(attName)) {
                dbid = val;
            }else if("WA_TEMPLATE_DET_ID".equalsIgnoreCase(attName)){
            	waTemplateDetId = val;
            }
            
            else if ("JOBNO".equalsIgnoreCase(attName)) {
            	// JOBNO is kept only for the template details table, where it is part of the
            	// dirty-flag key.
            	if("WORKAUTHORIZATION_TEMPLATE_DETAILS".equalsIgnoreCase(tableName)){
            		jobNo = val;
            	}
            }
            
            else if ("WA_TEMPLATE_ID".equalsIgnoreCase(attName)) {
                templateId = val;
            } else if (
                    ("STATUS_CD".equalsIgnoreCase(attName))) {
                // For ACTION_ITEM_STATUS a status of C, in any case, is stored as V; other tables
                // keep the value as sent.
                if ("ACTION_ITEM_STATUS".equalsIgnoreCase(tableName) && "C".equalsIgnoreCase(val)) {
                    val = "V";
                }
            } else if ("UPDATE_DT".equalsIgnoreCase(attName)) {
                val = convertToDate(val);
                updateDt = val.replace("'", "\"");
            } else if ("LOG_DET_TS".equalsIgnoreCase(attName)) {
            	// An empty LOG_DET_TS takes the creation date. The 24-hour form kept in logDetTs
            	// only decides later whether a default is appended; the stored value is the
            	// converted text itself.
            	if(StringUtil.isEmpty(val)){
            		val = createDt;
            	}
            		val = convertToDate(val);
            		logDetTs = DateUtil.formatTo24Hours(DateUtil.convertToDate(val));
			}
            			else if("TIMESTAMP".equalsIgnoreCase(attName)){
            				// As with LOG_DET_TS, an empty TIMESTAMP takes the creation date, and
            				// the 24-hour form only records that a value was present.
            				if(StringUtil.isEmpty(val)){
                        		val = createDt;
                        	}
            				val = convertToDate(val);
            				timestamp = DateUtil.formatTo24Hours(DateUtil.convertToDate(val));
            				}
           
            else if ("Tag1".equalsIgnoreCase(attName)) {
            	// For ComplianceNotes the tag attributes go to other columns: Tag1 to ItemId,
            	// Tag1Type to ItemType and Tag2 to TRIPID. Only the column name changes, not the
            	// value.
            	if("ComplianceNotes".equalsIgnoreCase(tableName)){
            		attName = "ItemId";
            	}
            }
           
            else if ("Tag1Type".equalsIgnoreCase(attName)) {
            	if("ComplianceNotes".equalsIgnoreCase(tableName)){
            		attName = "ItemType";
            	}
			}  else if ("Tag2".equalsIgnoreCase(attName)) {
				if("ComplianceNotes".equalsIgnoreCase(tableName)){
            		attName = "TRIPID";
            	}
			}  else if ("PROPERTYNAME".equalsIgnoreCase(attName)) {
				if("FloorObjectProperties".equalsIgnoreCase(tableName)){
					// AirmoverType is normalised to AirMoverType for floor object properties; the
					// second chain below then captures this normalised name as propertyName.
					val = StringUtil.toString(val);
					if("AirmoverType".equalsIgnoreCase(val))
						val = "AirMoverType";
				}
			}
            
            // A second chain starts here, so one attribute can be changed by both chains. For
            // PROJECTPICTURETAGS this first test is true for every attribute, so none of the later
            // branches run for that table: no number reformatting and no GUID capture.
            if ((("PROJECTPICTURETAGS").equalsIgnoreCase(tableName))) {
            	if ("ProgramId".equalsIgnoreCase(attName)) {
                    attName = "PROGRAMGUID";
                }
            } else if ("EmailId".equalsIgnoreCase(attName)) {
                if ("WorkAuthSignRequestLog".equalsIgnoreCase(tableName)) {
                    // Email ids are encoded only in the sign request log.
                    val = StringUtil.getEncodedData(val);
                }
            } else if ((("PROPERTYVALUE").equalsIgnoreCase(attName))) {
            	
            	if((("FloorObjectProperties").equalsIgnoreCase(tableName))){
					val = StringUtil.toString(val);
					// A DESICCANT property value is stored as DEHUMIDIFIER for floor object
					// properties.
					if("DESICCANT".equalsIgnoreCase(val)){
						val = "DEHUMIDIFIER";
					}
            	}
				}
				else if((("DRYOUT_TS").equalsIgnoreCase(attName))){
					val = convertToDate(val);
				}else if (("AnnotationPointX").equalsIgnoreCase(attName)) {
                // Annotation points are cut to whole numbers, e.g. "3.67e1" gives "36"; a
                // malformed value throws out of this method and out of startElement.
                val = reformatExponentialValue(val);
            } else if (("AnnotationPointY").equalsIgnoreCase(attName)) {
                val = reformatExponentialValue(val);
            } else if ((("IMG_LAT").equalsIgnoreCase(attName))) {
                // Measurements become plain double strings, e.g. "3.6e2" gives "360.0"; a value
                // that cannot be parsed, including an empty one, is stored as "0".
                val = reformatExponentialToDoubleValue(val);
            } else if ((("IMG_LON").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("Area_Length_Dc").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("Area_Width_Dc").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("Area_Height_Dc").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("Area_Unit_Price_Dc").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("Area_Sq_Feet_Dc").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("Area_Ln_Feet_Dc").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("Area_Cb_Feet_Dc").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("AREA_AFFECTED_SQ_FEET").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("AREA_AFFECTED_LN_FEET").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("AFF_LN_FT_PERCENT_DC").equalsIgnoreCase(attName))) {
                // Percentages are rounded to whole numbers by
                // reformatExponentialToDoubleValueForPercDc, e.g. "12.6" gives "13" and "12.5"
                // gives "12".
                val = reformatExponentialToDoubleValueForPercDc(val);
            } else if ((("AFF_SQ_FT_PERCENT_DC").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValueForPercDc(val);
            } else if ((("WALL_AFF_SQFT_DC").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("WALL_AFF_SQFT_PER").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValueForPercDc(val);
            } else if ((("FLOOR_AFF_SQFT_DC").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("FLOOR_AFF_SQFT_PER").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValueForPercDc(val);
            } else if ((("CEIL_AFF_SQFT_DC").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("CEIL_AFF_SQFT_PER").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValueForPercDc(val);
            } else if ((("TOT_AFF_SQFT_DC").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("TOT_AFF_SQFT_PER").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValueForPercDc(val);
            } else if ((("WALL_SQFT").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("FLOOR_SQFT").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("CEIL_SQFT").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("TOT_SQFT").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("WALL_AFF_SQFT_DC").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("WALL_AFF_SQFT_PER").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValueForPercDc(val);
            } else if ((("LOWER_WALL_SQFT").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("LOWER_WALL_AFF_SQFT_DC").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("LOWER_WALL_AFF_SQFT_PER").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValueForPercDc(val);
            } else if ((("AREA_AFF_CBFT_DC").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("AREA_AFF_CBFT_PER").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValueForPercDc(val);
            } else if ((("BOD_FACTOR").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("BC_FACTOR").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("HVAC_FACTOR").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("WEATHER_FACTOR").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("CLASS_FACTOR").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("WALL_AFF_SQFT_DC").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("WALL_AFF_SQFT_PER").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValueForPercDc(val);
            } else if ((("WALL_SQFT_DC").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("LOWER_WALL_SQFT_DC").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValue(val);
            } else if ((("LOWER_WALL_AFF_SQFT_PER").equalsIgnoreCase(attName))) {
                val = reformatExponentialToDoubleValueForPercDc(val);
            } else if (("DATA_XML").equalsIgnoreCase(attName)) {
                // DATA_XML has its escaped <, > and " restored before it is stored.
                val = decodeString(val);
            }
            else if ("PARENTID".equalsIgnoreCase(attName)) {
                if ("FLOOROBJECTPROPERTIES".equalsIgnoreCase(tableName)) {
                   // The parent id is kept only for floor object properties, where it forms the
                   // dirty-flag key together with the property name.
                   parentId = val;
                }
            } else if ("GUID_TX".equalsIgnoreCase(attName)) {
                // The GUID keys the dirty-flag lookup for most checked tables, so it is captured
                // whatever the table.
                guid = val;
            } else if("UNIQUEID".equalsIgnoreCase(attName))
    		{
            	// UNIQUEID keys the lookup for moisture readings, mapping points and floor
            	// objects.
            	dryunique = val;
    		}else if("PROPERTYNAME".equalsIgnoreCase(attName)){
    			if("FLOOROBJECTPROPERTIES".equalsIgnoreCase(tableName)){
    			propertyName = val;
    			}
    		} else if ("PROJECT_ID_TX".equalsIgnoreCase(attName)) {
                if ("STROKES".equalsIgnoreCase(tableName)) {
                    // Project and level ids are kept only for STROKES, for the delete below.
                    projectId = val;
                }
            } else if ("LEVEL_ID_TX".equalsIgnoreCase(attName)) {
                if ("STROKES".equalsIgnoreCase(tableName)) {
                    levelId = val;
                }
            } else if ("ProjectId".equalsIgnoreCase(attName)) {
                if ("Annotations".equalsIgnoreCase(tableName)) {
                }
            } else if ("LevelId".equalsIgnoreCase(attName)) {
                if ("Annotations".equalsIgnoreCase(tableName)) {
                }
            } else if ("ADDRESS_TX".equalsIgnoreCase(attName)) {
            	// The literal "%26#xA;" becomes a real newline in ADDRESS_TX.
            	val = val.replace("%26#xA;", "\n");
            }


            //adding column checking
            if (!GenericDAO.isColumnExists(tableName, attName.toUpperCase())) {
                if (attName.toUpperCase().equalsIgnoreCase("column")) {
                    attName = "COL";
                }
                try {
                    if (!GenericDAO.isColumnExists(tableName, attName.toUpperCase())) {
                        GenericDAO.alterTable(tableName, attName.toUpperCase());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //adding column checking
            val = val.replace("'", "\"");

            strBuffValues.append(val + "','");
            strBuff.append(attName + ",");
        }

        if ("STROKES".equalsIgnoreCase(tableName)) {
            //delete the old strokes of this project and level
            try{
                // Runs at once, while the matching insert waits for endDocument. Every Strokes
                // element deletes before any queued insert runs, so several strokes for the same
                // project and level all survive the parse. Failures are ignored.
                DBInitializer.getDbHelper().tryExecute("DELETE FROM Strokes WHERE PROJECT_ID_TX=? AND LEVEL_ID_TX=?", projectId, levelId);
            }catch(Throwable ee){
            }

        }

        // Set for tables whose rows carry a DIRTY column, which then gets 0 appended.
        boolean dirtycheck = false;

        int dirtyFlag = -1;

        // Table names are compared without regard to case, so names queued in mixed case, such as
        // Dehu_OdometerReadings or WATemplateCheckBoxDetail, still match.
        if ("DRY_LEVEL".equalsIgnoreCase(tableName)) {
            dirtyFlag = getDirtyFlag("DRY_LEVEL", "GUID_TX",
                    guid);
            dirtycheck = true;
        } else if ("WORK_AUTH_SIG".equalsIgnoreCase(tableName)) {
            dirtyFlag = getDirtyFlag("WORK_AUTH_SIG", "GUID_TX", guid);
            dirtycheck = true;
        } else if ("SKETCHNAME".equalsIgnoreCase(tableName)) {
            dirtyFlag = getDirtyFlag("SKETCHNAME", "GUID_TX", guid);
            dirtycheck = true;
        } else if ("SKETCHDETAILS".equalsIgnoreCase(tableName)) {
            dirtyFlag = getDirtyFlag("SKETCHDETAILS", "GUID_TX", guid);
            dirtycheck = true;
        } else if ("WORKAUTHORIZATION_SAVETEMPLATE_STORE".equalsIgnoreCase(tableName)) {
            dirtyFlag = getDirtyFlag("WORKAUTHORIZATION_SAVETEMPLATE_STORE", "GUID_TX", guid);
            dirtycheck = true;
        } else if ("DRY_AREA".equalsIgnoreCase(tableName)) {
            dirtyFlag = getDirtyFlag("DRY_AREA", "GUID_TX", guid);
            dirtycheck = true;
        } else if ("DRY_LOG_DETAIL".equalsIgnoreCase(tableName)) {
            dirtyFlag = getDirtyFlag("DRY_LOG_DETAIL", "GUID_TX", guid);
            dirtycheck = true;
        } else if ("DRY_OUTSIDE_LOG_DETAIL".equalsIgnoreCase(tableName)) {
            dirtyFlag = getDirtyFlag("DRY_OUTSIDE_LOG_DETAIL", "GUID_TX", guid);
            dirtycheck = true;
        }
        else if( "MOISTUREREADING".equalsIgnoreCase(tableName)){
        	dirtyFlag = getDirtyFlag("MOISTUREREADING", "UNIQUEID", dryunique);
        	dirtycheck = true;
        }
        else if( "MOISTUREMAPPINGPOINTS".equalsIgnoreCase(tableName)){
        	dirtyFlag = getDirtyFlag("MOISTUREMAPPINGPOINTS", "UNIQUEID", dryunique);
        	dirtycheck = true;
        }
        else if("FLOOROBJECT".equalsIgnoreCase(tableName)){
        	dirtyFlag = getDirtyFlag("FLOOROBJECT", "UNIQUEID", dryunique);
        	dirtycheck = true;
        }
        else if("FLOOROBJECTPROPERTIES".equalsIgnoreCase(tableName)){
        	// Floor object properties are keyed by parent id and property name together.
        	dirtyFlag = getDirtyFlag("FLOOROBJECTPROPERTIES", "PARENTID", parentId,"PROPERTYNAME",propertyName);
        	dirtycheck = true;
        }
        else if("DRY_CHAMBER_AREA".equalsIgnoreCase(tableName)){
        	dirtyFlag = getDirtyFlag("DRY_CHAMBER_AREA","GUID_TX",guid);
        	dirtycheck = true;
        }
        else if("DRY_CHAMBER".equalsIgnoreCase(tableName)){
        	dirtyFlag = getDirtyFlag("DRY_CHAMBER","GUID_TX",guid);
        	dirtycheck = true;
        }
        else if("LINE_ITEM".equalsIgnoreCase(tableName)){
        	dirtyFlag = getDirtyFlag("LINE_ITEM","GUID_TX", guid);
        	dirtycheck = true;
        }
        else if("PAD_DATES".equalsIgnoreCase(tableName)){
        	dirtyFlag = getDirtyFlag("PAD_DATES","GUID_TX", guid);
        	dirtycheck = true;
        }
        else if("PAD_INFORMATION".equalsIgnoreCase(tableName)){
        	dirtyFlag = getDirtyFlag("PAD_INFORMATION","GUID_TX", guid);
        	dirtycheck = true;
        }else if("DYNAMIC_RECORD".equalsIgnoreCase(tableName)){
        	dirtyFlag = getDirtyFlag("DYNAMIC_RECORD", "ID", dbid);
        	dirtycheck = true;
        }
        
        else if("Dehu_OdometerReadings".equalsIgnoreCase(tableName)){
        	dirtyFlag = getDirtyFlag("Dehu_OdometerReadings", "GUID_TX", guid);
        	dirtycheck = true;
        }
        
        else if("PRICING_SAVED_ITEMS".equalsIgnoreCase(tableName)){
        	dirtyFlag = getDirtyFlag("PRICING_SAVED_ITEMS", "ID", dbid);
        	dirtycheck = true;
        }
        
        else if("WATEMPLATECHECKBOXDETAIL".equalsIgnoreCase(tableName)){
			dirtyFlag = getDirtyFlag("WATEMPLATECHECKBOXDETAIL", "GUID_TX", guid);
        	dirtycheck = true;
		}
        else if("WORKAUTHORIZATION_TEMPLATE_DETAILS".equalsIgnoreCase(tableName)){
			// Template details use the three-part key through getDirtyFlagForManualData.
			dirtyFlag = getDirtyFlagForManualData(waTemplateDetId, templateId, jobNo);
        	dirtycheck = true;
		}
        
        // -1 means no row, a failed lookup or downloadOption 3, and 0 means clean; both let the
        // row through. Any other flag returns an empty string, which doBulkInsert skips, so local
        // edits survive.
        if (dirtyFlag == -1 || dirtyFlag == 0) {
            String hdr = strBuff.substring(0, strBuff.length() - 1);
            if (dirtycheck) {
            	// Checked tables get a DIRTY column after the attribute columns; the body appends
            	// the value 0 at the matching position.
            	hdr += (!dirtycheck)?"":",DIRTY";
            }

            // For the two log detail tables and MOISTUREREADING, columns are added for the
            // creation and update dates when the element gave none, plus TIMESTAMP for moisture
            // readings or LOG_DET_TS for the log details. The body below appends values in the
            // same order.
            if ("DRY_LOG_DETAIL".equalsIgnoreCase(tableName) || "DRY_OUTSIDE_LOG_DETAIL".equalsIgnoreCase(tableName)||"MOISTUREREADING".equalsIgnoreCase(tableName)){
            	if(StringUtil.isEmpty(createDt)){
            		hdr+=",CREATION_DT";
            	}
            	if(StringUtil.isEmpty(updateDt)){
            		hdr+=",UPDATE_DT";
            	}
            	if(!"DRY_LOG_DETAIL".equalsIgnoreCase(tableName) && !"DRY_OUTSIDE_LOG_DETAIL".equalsIgnoreCase(tableName))
            	{
            		if(StringUtil.isEmpty(timestamp))
            			hdr+=",TIMESTAMP";
            	}
            	else
            	{
            		if(StringUtil.isEmpty(logDetTs))
            			hdr+=",LOG_DET_TS";
            	}
            }
            hdr += ") values(";
            String body = strBuffValues.substring(0, strBuffValues.length() - 2);
            if (dirtycheck) {
            	body += (!dirtycheck)?"":",0";
            }
            if ("DRY_LOG_DETAIL".equalsIgnoreCase(tableName) || "DRY_OUTSIDE_LOG_DETAIL".equalsIgnoreCase(tableName)||"MOISTUREREADING".equalsIgnoreCase(tableName)){
            	if(StringUtil.isEmpty(createDt))
            	{
            		// A missing creation date takes the current UTC time from StringUtil, and a
            		// missing update date reuses it.
            		createDt=StringUtil.getUTCTime1();
            		body+=",'"+createDt+"'";
            	}
            	if(StringUtil.isEmpty(updateDt)){
            		
            		body+=",'"+createDt+"'";
            	}
            	else{
            		// When an update date was given, createDt switches to it, so the TIMESTAMP or
            		// LOG_DET_TS default takes the update date. Example: a moisture reading with
            		// only UPDATE_DT U gets CREATION_DT set to the current time and TIMESTAMP set
            		// to U.
            		createDt=updateDt;
            	}
            	if(!"DRY_LOG_DETAIL".equalsIgnoreCase(tableName) && !"DRY_OUTSIDE_LOG_DETAIL".equalsIgnoreCase(tableName)){
            		if(StringUtil.isEmpty(timestamp))
            		{
            			body+=",'"+createDt+"'";
            		}
            	}else{
            		if(StringUtil.isEmpty(logDetTs))
                		{
                			body+=",'"+createDt+"'";
                		}
            	}
            }
            body += ")";
            // The header ends with ") values(", and the body, trimmed of its last "','", plus any
            // appended values and ")", completes the statement.
            return hdr + body;
        } else {
            return "";
        }


    }

	/**
	 * Turns the three escapes for <, > and " back into characters, both as entities and with the
	 * ampersand URL-encoded as %26. Other escapes such as &amp; are left as they are.
	 */
	private String decodeString(String instring) {
		// replaceAll takes regular expressions, but these patterns hold no metacharacters, so each
		// one matches literally.
		String bstring = instring.replaceAll("&lt;", "<");
		bstring = bstring.replaceAll("&gt;", ">");
		bstring = bstring.replaceAll("&quot;", "\"");

		// These run after the &-forms, so "%26lt;b%26gt;" still becomes "<b>".
		bstring = bstring.replaceAll("%26lt;", "<");
		bstring = bstring.replaceAll("%26gt;", ">");
		bstring = bstring.replaceAll("%26quot;", "\"");

		return bstring;
	}

	/**
	 * convert a string in exponential form like 3.6e2 to 360 conversion happens
	 * via BigDecimal
	 * 
	 * @param expvalue
	 *            is string to convert
	 * @return converted integer value
	 */
	private String reformatExponentialValue(String expvalue) {
		// A null input throws NullPointerException from the BigDecimal constructor.
		BigDecimal big = new BigDecimal(expvalue);
		// intValue drops the fraction, so "3.67e1" gives "36". Values outside int range keep only
		// the low 32 bits. Malformed input throws NumberFormatException to the caller.
		return String.valueOf(big.intValue());
	}

	/**
	 * convert a string in exponential form like 3.6e2 to 360.0 conversion
	 * happens via BigDecimal
	 * 
	 * @param expvalue
	 *            is string to convert
	 * @return 0 in case of any error else converted value
	 */
	public static String reformatExponentialToDoubleValue(String expvalue) {
		// Any failure, including null or malformed input, returns "0", not "0.0". Callers cannot
		// tell that from a real zero except by the printed stack trace.
		String finalval = "0";

		try {
			BigDecimal big = new BigDecimal(expvalue);
			// "3.6e2" gives "360.0". Magnitudes beyond double range give "Infinity".
			finalval = String.valueOf(big.doubleValue());

		} catch (Exception e) {

			e.printStackTrace();
		}
		return finalval;
	}

	/**
	 * Each handler adds one entry to _alSqlStrings per call, so the list follows the order in
	 * which the elements are handled.
	 */
	private void processComment(Attributes att) {
		_alSqlStrings.add(processAttributes("COMMENT", att));
	}

	private void processDehus(Attributes att) {
		_alSqlStrings.add(processAttributes("DEHUS", att));
	}

	private void processNoteMacros(Attributes att) {
		_alSqlStrings.add(processAttributes("NOTEMACRO", att));
	}

	private void processDryArea(Attributes att) {
		// DRY_AREA is dirty-checked by GUID_TX in processAttributes.
		_alSqlStrings.add(processAttributes("DRY_AREA", att));
	}

	private void processDryChamber(Attributes att) {
		// DRY_CHAMBER is dirty-checked by GUID_TX.
		_alSqlStrings.add(processAttributes("DRY_CHAMBER", att));
	}

	private void processProjecQueries(Attributes att) {
		// Stored rows for the loss are deleted when its Loss element is written in mode 2. That
		// delete runs at once and this insert only at endDocument, so the rows from this document
		// are the ones kept.
		_alSqlStrings.add(processAttributes("ProjectQueries", att));
	}

	private void processLossLinkedJobs(Attributes att) {
		_alSqlStrings.add(processAttributes("LossLinkedJobs", att));
	}

	private void processProjectWfItems(Attributes att) {
		// ProjectWorkflowItems is cleared per loss the same way as ProjectQueries, and it has no
		// dirty check.
		_alSqlStrings.add(processAttributes("ProjectWorkflowItems", att));
	}
	private void processDryChamberArea(Attributes att) {
		// DRY_CHAMBER_AREA is dirty-checked by GUID_TX.
		_alSqlStrings.add(processAttributes("DRY_CHAMBER_AREA", att));
	}

	private void processDryLevel(Attributes att) {
		// DRY_LEVEL is dirty-checked by GUID_TX.
		_alSqlStrings.add(processAttributes("DRY_LEVEL", att));
	}

	private void processDryLog(Attributes att) {
		// DRY_LOG is not dirty-checked, so each queued row is written whatever the local state.
		_alSqlStrings.add(processAttributes("DRY_LOG", att));
	}

	private void processPictureTag(Attributes att) {
		// For ProjectPictureTags, ProgramId is stored as PROGRAMGUID and the value conversions in
		// processAttributes are skipped; the table is also cleared per loss in mode 2.
		_alSqlStrings.add(processAttributes("ProjectPictureTags", att));
	}

	private void processDefaultPictureTag(Attributes att) {
		_alSqlStrings.add(processAttributes(
				"PictureGuidelineDefaults", att));
	}

	private void processComplianceNotes(Attributes att) {
		// ComplianceNotes stores its tag attributes as ItemId, ItemType and TRIPID.
		_alSqlStrings.add(processAttributes("ComplianceNotes", att));
	}

	private void processProgramCompliance(Attributes att) {
		_alSqlStrings.add(processAttributes("ProgramCompliance", att));
	}

	private void processDryLogDetail(Attributes att) {
		// DRY_LOG_DETAIL is dirty-checked by GUID_TX and gets default creation, update and
		// LOG_DET_TS values when they are missing.
		_alSqlStrings.add(processAttributes("DRY_LOG_DETAIL", att));
	}

	private void processDryOutsideLog(Attributes att) {
		_alSqlStrings.add(processAttributes("DRY_OUTSIDE_LOG", att));
	}

	private void processDryOutsideLogDetail(Attributes att) {
		// Handled like DRY_LOG_DETAIL: dirty-checked by GUID_TX, with the same default dates.
		_alSqlStrings
				.add(processAttributes("DRY_OUTSIDE_LOG_DETAIL", att));
	}

	private void processFloorObject(Attributes att) {
		// FLOOROBJECT is dirty-checked by UNIQUEID.
		_alSqlStrings.add(processAttributes("FLOOROBJECT", att));
	}

	private void processFloorObjectProperties(Attributes att) {
		// Dirty-checked by parent id and property name, with AirmoverType and DESICCANT values
		// normalised first.
		_alSqlStrings
				.add(processAttributes("FLOOROBJECTPROPERTIES", att));
	}

	private void processFloorObjectWalls(Attributes att) {
		// FLOOROBJECTWALLS has no dirty check.
		_alSqlStrings.add(processAttributes("FLOOROBJECTWALLS", att));
	}

	private void processWorkAuthSignRequestLog(Attributes att) {
		// EmailId is encoded for this table, and its rows for a loss are cleared when the Loss
		// element is written in mode 2.
		_alSqlStrings.add(
				processAttributes("WorkAuthSignRequestLog", att));
	}

	private void processLineItem(Attributes att) {
		// LINE_ITEM is dirty-checked by GUID_TX.
		_alSqlStrings.add(
				processAttributes("LINE_ITEM", att));
	}
	
	private void processClaimStatusRule(Attributes att) {
		// Rows are cleared per loss by LOSSID before the queued ones run.
		_alSqlStrings.add(
				processAttributes("CLAIM_STATUS_RULE_SETTING", att));
	}
	
	private void processSlaRules(Attributes att) {
		// Rows are cleared per loss by ProjectId before the queued ones run.
		_alSqlStrings.add(
				processAttributes("SLA_Rules", att));
	}
	
	private void processRequiredForms(Attributes att) {
		// Rows are cleared per loss by PROJECTID before the queued ones run.
		_alSqlStrings.add(
				processAttributes("REQUIRED_FORMS", att));
	}
	
	private void processProjectProperty(Attributes att) {
		_alSqlStrings.add(
				processAttributes("PROJECT_PROPERTY", att));
	}


    /**
     * Maps the attributes of a loss element onto the loss record and either stores it
     * or adds it to the cached loss list.
     */
    private void processLoss(Attributes attrs) {
        String attrValue;
        // Column values are built alongside the bean; they reach the database only in mode 2.
        ContentValues values = new ContentValues();
        // _lossInfo must be non-null before the loop. The first attribute that maps onto it would
        // otherwise throw NullPointerException.
        for(int i=0;i<attrs.getLength();i++){
            attrValue=StringUtil.toString(attrs.getValue(i));
            // Both names are checked because the local name can be empty when the parser is not
            // namespace-aware. Matching ignores case, the first matching branch wins, and
            // attributes matching no branch are skipped.
            if("Loss_Id_Nb".equalsIgnoreCase(attrs.getLocalName(i)) || "Loss_Id_Nb".equalsIgnoreCase(attrs.getQName(i))){
                // Most server names map to upper-case columns, e.g. Loss_Nm to LOSS_NM, while
                // TypeOfLoss and Address_County keep their spelling as column names.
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
                _lossInfo.set_pri_acct_cd(attrValue);
            }else if("Loss_Nm".equalsIgnoreCase(attrs.getLocalName(i)) || "Loss_Nm".equalsIgnoreCase(attrs.getQName(i))){
                values.put("LOSS_NM", attrValue);
                _lossInfo.set_loss_nm(attrValue);
            }else if("Contact_Nm".equalsIgnoreCase(attrs.getLocalName(i)) || "Contact_Nm".equalsIgnoreCase(attrs.getQName(i))){
                // The contact name, email, phone, claim number and address are encoded for the
                // column but kept plain in the bean.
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
                _lossInfo.set_phone_type(attrValue);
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
                // Creation and update dates are converted for the columns only; the bean gets no
                // copy of them.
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
                // The risk contact attributes fill TENANT_ columns, encoded, and none of them
                // reach the bean.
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
                // Goes through the instance insertRow, so an insert failure is only logged.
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
                    dbHelper.updateRow("LOSS", values, "GUID_TX=?",
                            selectionArgs);
                } else
                    dbHelper.updateRow("LOSS", values, "GUID_TX=?",
                            selectionArgs);
            }
        } else {
            // The bean filled during the loop is appended to the cached list. No database call is
            // made on this path.
            CachedInfo._vLosses.add(_lossInfo);
        }
    }

	// segment process

	private void processSegments(Attributes attributes) {
		// Only queues the statement built from this element's attributes; nothing is written to
		// the database here.
		_alSqlStrings.add(processAttributes("SEGMENTS", attributes));
	}

	private void deleteExistingLossDetails(DBHelper dbHelper, String projId) {
		// Each delete has its own try so a failure on one table does not stop the remaining
		// deletes. Errors are discarded.
		try {
			// Each detail table names its loss column differently: LOSS_GUID, LOSSID, ProjectId,
			// PROJECTID, PROJECT_ID or LossId.
			dbHelper.tryExecute("DELETE FROM TRIPINFO WHERE LOSS_GUID=?", projId);
		} catch (Throwable exp) {

		}
		// delete the status rule setting values
		try {
			dbHelper.tryExecute("DELETE FROM CLAIM_STATUS_RULE_SETTING WHERE LOSSID=?", projId);
		} catch (Throwable exp) {
		}
		// Delete the sla rules
		try {
			dbHelper.tryExecute("DELETE FROM SLA_Rules WHERE ProjectId=?", projId);
		} catch (Throwable exp) {
		}
		// delete the loss documents if exists
		try {
			dbHelper.tryExecute("DELETE FROM REQUIRED_FORMS WHERE PROJECTID=?", projId);
		} catch (Throwable exp) {
		}
		// delete the loss queries if exists
		try {
			dbHelper.tryExecute("DELETE FROM ProjectQueries WHERE PROJECTID=?", projId);
		} catch (Throwable exp) {
		}
		// delete the loss picture tags if exists
		try {
			dbHelper.tryExecute("DELETE FROM ProjectPictureTags WHERE PROJECTID=?", projId);
		} catch (Throwable exp) {
		}
		// delete the loss workflow items if exists
		try {
			dbHelper.tryExecute("DELETE FROM ProjectWorkflowItems WHERE PROJECTID=?", projId);
		} catch (Throwable exp) {
		}
		// delete the project workflow tab information
		try {
			dbHelper.tryExecute("DELETE FROM WORKFLOW_TAB WHERE PROJECT_ID=?", projId);
		} catch (Throwable exp) {
		}
		// delete the supervisor sign request logs
		try {
			dbHelper.tryExecute("DELETE FROM WorkAuthSignRequestLog WHERE LossId=?", projId);
		} catch (Throwable exp) {
		}
		// delete supervisor sign log info
		try {
			dbHelper.tryExecute("DELETE FROM SIGNINFOEXPORTLOG LOSS_ID WHERE LossId=?", projId);
		} catch (Throwable exp) {
		}
	}

	// Method to insert a row in the local db
	private void insertRow(String tableName, ContentValues values) {
		// Insert failures are only logged and never reach the caller.
		try {
			boolean inserted = _dh.insertRow(tableName, values);
			// The insert result is printed to standard output and not returned.
			System.out.println(inserted);
		} catch (Throwable t) {
			Log.i("AA", "Insertion failed");
		}
	}

	// Collects the non-blank texts enclosed between "##" markers.
	public static ArrayList<String> GetManualDataList(String sMessage) {
		ArrayList<String> res = new ArrayList<String>();

		int iFrom = 0;
		try {
			// A null message throws here and is caught below, so the caller gets an empty list
			// rather than an exception.
			while (iFrom < sMessage.length()) {
				int iFirst = sMessage.indexOf("##", iFrom);
				if (iFirst == -1)
					break;
				// The closing marker is searched from just after the opening one, so "####" yields
				// an empty segment, which is then dropped.
				int iSecond = sMessage.indexOf("##", iFirst + 2);
				if (iSecond == -1)
					break;

				// Markers are consumed in pairs, so text between a closing and the next opening
				// "##" is skipped. For "##a##b##c##" the pairs are at 0/3 and 6/9, giving ["a",
				// "c"]. "b" is never returned.
				iFrom = iSecond + 2;

				try {
					String s = sMessage.substring(iFirst + 2, iSecond);

					// Blank segments are dropped, but kept segments are added untrimmed, so "## x
					// ##" yields " x ".
					if (s == null || s.trim().equals(""))
						continue;

					res.add(s);
				} catch (Throwable exp) {
				}

			}
		} catch (Throwable exp) {
		}
		return res;
	}

	public static String parseErrorResponse(String xml) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

		dbf.newDocumentBuilder();
		// Parse failures are outside the try and propagate to the caller. Only a missing or empty
		// Message element yields "".
		Document doc = ParsingUtil.getXmlDocument(xml);
		String errRes = "";
		try {
			// getXmlDocument returns null rather than throwing for bad input, so an unparseable
			// response also fails here and gives "".
			NodeList nlist = doc.getElementsByTagName("Message");
			errRes = nlist.item(0).getFirstChild().getNodeValue();
			errRes = StringUtil.toString(errRes);
		} catch (Exception e) {
			errRes = "";
		}
		return errRes;
	}

	/**
	 * @param xml:
	 *            Loss information loaded from server..
	 * @return void: the parsed losses are cached in CachedInfo._vLosses.
	 */
	public void parseLossInfo(String xml) {

		try {
			// The cache is replaced before parsing, so earlier losses are discarded even when this
			// response cannot be read.
			CachedInfo._vLosses = new ArrayList<Loss>();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.newDocumentBuilder();

			Document doc = null;
			try {
				doc = ParsingUtil.getXmlDocument(xml);
			} catch (Exception e) {
				// server response is not in proper format
			}

			Node node;
			// If parsing failed, doc is null and this throws. The outer catch then leaves
			// CachedInfo._vLosses as the empty list set above.
			NodeList nlist = doc.getElementsByTagName("Table1");

			String nodeName;
			for (int i = 0, l = nlist.getLength(); i < l; i++) {
				node = nlist.item(i);
				// A fresh Loss per Table1 row; the field is reused across rows, so after the loop
				// it holds the last one.
				_lossInfo = new Loss();
				NodeList nl = node.getChildNodes();
				for (int j = 0, m = nl.getLength(); j < m; j++) {
					Node childNode = nl.item(j);
					nodeName = StringUtil.toString(childNode.getNodeName());
					String nodeValue = "";
					// An element with no child keeps the empty string as its value.
					if (childNode.getFirstChild() != null) {
						nodeValue = StringUtil.toString(childNode.getFirstChild().getNodeValue());
					}

					// Loss_Id_Nb is tested in its own if, outside the chain below, but its name
					// matches no other branch.
					if ("Loss_Id_Nb".equalsIgnoreCase(nodeName)) {
						_lossInfo.set_loss_id_nb(nodeValue);
					}
					if ("Claim".equalsIgnoreCase(nodeName)) {
						_lossInfo.set_claimnum(nodeValue);
					} else if ("Cause".equalsIgnoreCase(nodeName)) {
						_lossInfo.set_loss_cause(nodeValue);
					} else if ("TypeOfLoss".equalsIgnoreCase(nodeName)) {
						_lossInfo.set_typesofloss(nodeValue);
					} else if ("ASSIGNMENTTYPE".equalsIgnoreCase(nodeName)) {
						_lossInfo.set_assigntype(nodeValue);
					} else if ("Contact_Nm".equalsIgnoreCase(nodeName)) {
						_lossInfo.setName(nodeValue);
					} else if ("Id".equalsIgnoreCase(nodeName)) {
						_lossInfo.set_guid_tx(nodeValue);
					} else if ("Loss_Nm".equalsIgnoreCase(nodeName)) {
						_lossInfo.set_loss_nm(nodeValue);
					} else if ("LossDate".equalsIgnoreCase(nodeName)) {
						// LossDate is stored as received, without the T replacement that
						// processLoss applies to LOSS_DT.
						_lossInfo.set_loss_dt(nodeValue);
					}

					// A second chain; ReceivedDate and FranId are tested apart from the one above.
					if ("ReceivedDate".equalsIgnoreCase(nodeName)) {
						_lossInfo.set_vendor_rcv_dt(nodeValue);
					} else if ("FranId".equalsIgnoreCase(nodeName)) {
						_lossInfo.set_franid(nodeValue);
					}
				}
				// Every loss read from this response is stored as not encrypted.
				_lossInfo.setIsEncrypted("0");
				CachedInfo._vLosses.add(_lossInfo);
			}
		} catch (Throwable t) {
			// dont do anything
		}
	}

	private void processPrimaryAcctTeams(Attributes attributes) {
		// PRIMARY_ACCOUNT_TEAMS has no dirty check.
		_alSqlStrings.add(processAttributes("PRIMARY_ACCOUNT_TEAMS", attributes));
	}

	private void processPhone(Attributes attributes) {
		_alSqlStrings.add(processAttributes("PHONE", attributes));
	}

	private void processPadDates(Attributes attributes) {
		// PAD_DATES is dirty-checked by GUID_TX.
		_alSqlStrings.add(processAttributes("PAD_DATES", attributes));
	}

	// parse meter read sql.
	private void processMeterReadings(Attributes attributes) {
		// Dehu_OdometerReadings is dirty-checked by GUID_TX.
		_alSqlStrings.add(processAttributes("Dehu_OdometerReadings", attributes));
	}

	// parse textbox sql.
	private void processTextBox(Attributes attributes) {
		// WATemplateTextBoxDetail has no dirty check, unlike the checkbox table below.
		_alSqlStrings.add(processAttributes("WATemplateTextBoxDetail", attributes));
	}

	// parse checkbox sql.
	private void processCheckBox(Attributes attributes) {
		// WATemplateCheckBoxDetail is dirty-checked by GUID_TX.
		_alSqlStrings.add(processAttributes("WATemplateCheckBoxDetail", attributes));
	}

	private void processPropertyMaster(Attributes attributes) {
		_alSqlStrings.add(processAttributes("PROPERTY_MASTER", attributes));
	}

	private void processPropertyDetail(Attributes attributes) {
		_alSqlStrings.add(processAttributes("PROPERTY_DETAIL", attributes));
	}

	private void processPropertyRecord(Attributes attributes) {
		_alSqlStrings.add(processAttributes("PROPERTY_RECORD", attributes));
	}

	private void processPropertyRecordValues(Attributes attributes) {
		_alSqlStrings.add(processAttributes("PROPERTY_RECORD_VALUES", attributes));
	}

	private void processSketchName(Attributes attributes) {
		// SKETCHNAME is dirty-checked by GUID_TX.
		_alSqlStrings.add(processAttributes("SKETCHNAME", attributes));
	}

	private void processSketchDetails(Attributes attributes) {
		// SKETCHDETAILS is dirty-checked by GUID_TX.
		_alSqlStrings.add(processAttributes("SKETCHDETAILS", attributes));
	}

	private void processWorkAuthSig(Attributes attributes) {
		// WORK_AUTH_SIG is dirty-checked by GUID_TX.
		_alSqlStrings.add(processAttributes("WORK_AUTH_SIG", attributes));
	}

	private void processTrackingItems(Attributes attributes) {
		// TRACKINGITEMDETAILS has no dirty check.
		_alSqlStrings.add(processAttributes("TRACKINGITEMDETAILS", attributes));
	}

	private void processMoistureReading(Attributes attributes) {
		// MOISTUREREADING is dirty-checked by UNIQUEID and gets default creation, update and
		// TIMESTAMP values when they are missing.
		_alSqlStrings.add(processAttributes("MOISTUREREADING", attributes));
	}

	// to parse moisture point mapping value.
	private void processMoistureMappingPts(Attributes attributes) {
		// MOISTUREMAPPINGPOINTS is dirty-checked by UNIQUEID.
		_alSqlStrings.add(processAttributes("MOISTUREMAPPINGPOINTS", attributes));
	}

	/**
	 * @param xml:
	 *            Stroke data to be parsed.
	 * @return void: the stroke points, colors and drawing attributes are added to the given lists.
	 */
	public void parseStylusPoints(String xml, ArrayList<StylusPoint> pointList, ArrayList<ArrayList<StylusPoint>> strokeList, ArrayList<StrokePointColor> strokePointColor, ArrayList<DrawingAttributes> strokeDrawingAttributes) {
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.newDocumentBuilder();
			Document doc = ParsingUtil.getXmlDocument(xml);

			// Walks each Stroke element's children. strokeList gets one list per
			// StylusPointCollection and strokeDrawingAttributes one entry per DrawingAttributes,
			// so the two stay parallel only when every Stroke has one of each.
			NodeList strokeItemList = doc.getElementsByTagName("Stroke");
			int strokeItemListLenth = strokeItemList.getLength();
			for (int i = 0; i < strokeItemListLenth; i++) {
				NodeList strokeItemEntry = strokeItemList.item(i).getChildNodes();
				int strokeItemEntryListLength = strokeItemEntry.getLength();
				for (int j = 0; j < strokeItemEntryListLength; j++) {

					Node n = strokeItemEntry.item(j);
					// Both names are compared so elements match whether or not the parser reports
					// a local name for them.
					if ("StylusPointCollection".equalsIgnoreCase(n.getLocalName()) || "StylusPointCollection".equalsIgnoreCase(n.getNodeName())) {
						// The pointList argument is replaced here. Each StylusPointCollection
						// becomes its own list in strokeList, and the caller's list is not filled.
						pointList = new ArrayList<StylusPoint>();
						NodeList dataList = n.getChildNodes();
						int len = dataList.getLength();
						for (int k = 0; k < len; k++) {
							// A bean is made for every child node, but only StylusPoint elements
							// are added; a missing X or Y leaves that coordinate at the bean
							// default.
							StylusPoint spoint = new StylusPoint();
							Node pointDataNode = dataList.item(k);

							if ("StylusPoint".equalsIgnoreCase(pointDataNode.getLocalName()) || "StylusPoint".equalsIgnoreCase(pointDataNode.getNodeName())) {
								NamedNodeMap NMap = pointDataNode.getAttributes();
								for (int l = 0; l < NMap.getLength(); l++) {
									Attr attributes = (Attr) NMap.item(l);
									if ("X".equalsIgnoreCase(attributes.getName())) {
										// A non-numeric X or Y throws NumberFormatException. The
										// catch at the end then stops all remaining strokes,
										// leaving the output lists partly filled.
										spoint.setX(Float.parseFloat(attributes.getValue()));
									} else if ("Y".equalsIgnoreCase(attributes.getName())) {
										spoint.setY(Float.parseFloat(attributes.getValue()));
									}
								}
								pointList.add(spoint);
							}
						}
						strokeList.add(pointList);
					}
					if ("DrawingAttributes".equalsIgnoreCase(n.getLocalName()) || "DrawingAttributes".equalsIgnoreCase(n.getNodeName())) {
						NodeList colorList = n.getChildNodes();
						DrawingAttributes strokeDrawingAttribute;
						NamedNodeMap NMap = n.getAttributes();
						strokeDrawingAttribute = new DrawingAttributes();
						for (int l = 0; l < NMap.getLength(); l++) {
							Attr attributes = (Attr) NMap.item(l);

							if ("Width".equalsIgnoreCase(attributes.getName())) {
								// Width must be an integer string; a value such as "2.5" aborts
								// the rest of the parse.
								strokeDrawingAttribute.set_width(Integer.parseInt(attributes.getValue()));
							}
						}
						// One entry per DrawingAttributes element, added even when it has no Width
						// attribute.
						strokeDrawingAttributes.add(strokeDrawingAttribute);
						int len = colorList.getLength();
						for (int k = 0; k < len; k++) {
							StrokePointColor color = new StrokePointColor();
							Node pointDataNode = colorList.item(k);

							if ("Color".equalsIgnoreCase(pointDataNode.getLocalName()) || "Color".equalsIgnoreCase(pointDataNode.getNodeName())) {
								NMap = pointDataNode.getAttributes();
								for (int l = 0; l < NMap.getLength(); l++) {
									Attr attributes = (Attr) NMap.item(l);
									if ("B".equalsIgnoreCase(attributes.getName())) {
										// Each of A, R, G and B is parsed as an integer; a
										// component the element lacks keeps the bean default.
										color.set_blue(Integer.parseInt(attributes.getValue()));
									} else if ("G".equalsIgnoreCase(attributes.getName())) {
										color.set_green(Integer.parseInt(attributes.getValue()));
									}
									if ("R".equalsIgnoreCase(attributes.getName())) {
										color.set_red(Integer.parseInt(attributes.getValue()));
									}
									if ("A".equalsIgnoreCase(attributes.getName())) {
										color.set_alpha(Integer.parseInt(attributes.getValue()));
									}
								}
								// Colors go into one flat list across all strokes, one entry per
								// Color element, and are not grouped by stroke.
								strokePointColor.add(color);
							}

						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Reads the supervisor info from the server response into SupervisorInfo
	public static Document parseSupervisorData(String xml) throws Exception {
		// A parse failure gives a null document; every lookup below then throws and is ignored, so
		// nothing changes and null is returned.
		Document doc = ParsingUtil.getXmlDocument(xml);
		try {
			// SupervisorInfo fields are static and each is guarded on its own. A missing tag
			// leaves the value from an earlier call in place instead of clearing it.
			SupervisorInfo.supervisor_pri_acct_cd = (doc.getElementsByTagName("PRI_ACCT_CD").item(0).getFirstChild().getNodeValue());
		} catch (Throwable t) {
		}
		try {
			SupervisorInfo.supervisor_id = doc.getElementsByTagName("USER_ID").item(0).getFirstChild().getNodeValue();
		} catch (Throwable t) {
		}
		try {
			SupervisorInfo.supervisor_franchise = doc.getElementsByTagName("FRANID").item(0).getFirstChild().getNodeValue();
		} catch (Throwable t) {
		}
		try {
			SupervisorInfo.supervisor_first_name = doc.getElementsByTagName("FIRST_NAME").item(0).getFirstChild().getNodeValue();
		} catch (Throwable t) {
		}
		try {
			SupervisorInfo.supervisor_last_name = doc.getElementsByTagName("LAST_NAME").item(0).getFirstChild().getNodeValue();
		} catch (Throwable t) {
		}
		try {
			SupervisorInfo.supervisor_address = StringUtil.toString((doc.getElementsByTagName("ADDRESS").item(0).getFirstChild().getNodeValue()));
		} catch (Throwable t) {
		}
		try {
			SupervisorInfo.supervisor_city = StringUtil.toString(doc.getElementsByTagName("CITY").item(0).getFirstChild().getNodeValue());
		} catch (Throwable t) {
		}
		try {
			SupervisorInfo.supervisor_country = StringUtil.toString(doc.getElementsByTagName("COUNTRY").item(0).getFirstChild().getNodeValue());
		} catch (Throwable t) {
		}
		try {
			SupervisorInfo.supervisor_phone = StringUtil.toString((doc.getElementsByTagName("PHONE_N").item(0).getFirstChild().getNodeValue()));
		} catch (Throwable t) {
		}
		try {
			SupervisorInfo.supervisor_email = StringUtil.toString((doc.getElementsByTagName("EMAIL_ID").item(0).getFirstChild().getNodeValue()));
		} catch (Throwable t) {
		}
		try {
			SupervisorInfo.supervisor_fran_list = StringUtil.toString((doc.getElementsByTagName("FRAN_LIST").item(0).getFirstChild().getNodeValue()));
		} catch (Throwable t) {
		}
		try {
			// read as string, the server may send either 1/0 or TRUE/FALSE
			String isMfaStatus = StringUtil.toString((doc.getElementsByTagName("IsMFARequired").item(0).getFirstChild().getNodeValue()));
			// Only "1" or "TRUE", in any case, enable MFA; any other text stores "0". A missing
			// tag leaves the previous value.
			if ("1".equalsIgnoreCase(isMfaStatus) || "TRUE".equalsIgnoreCase(isMfaStatus)) {
				SupervisorInfo.isMfaEnabled = "1";
			} else {
				SupervisorInfo.isMfaEnabled = "0";
			}
		} catch (Throwable t) {
		}
		return doc;
	}

	/**
	 * @param String
	 *            xml - The Tables to be parsed.
	 * @return void: The work-Authorization information will be saved in database.
	 */
	public void parseWoAuthData(String xml) {

		// Adding WorkAuth _Type
		processData(xml, "WORK_AUTH_TYPE", "WORK_AUTH_TYPE");

		// Adding WorkType_SignType
		processData(xml, "WORKTYPE_SIGNTYPE_RELATIONSHIP", "WORKTYPE_SIGNTYPE_RELATIONSHIP");

		// Adding signtype.
		processData(xml, "SIGNATURE_TYPE", "SIGNTYPE");

		// Only the predecessor table is guarded here; a failure in it does not propagate to the
		// caller.
		try {
			processData(xml, "WAPREDECESSOR", "WAPredecessor");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void parseRuleExpressions(String xml) {
		// Only &gt; and &lt; are unescaped; other entities such as &amp; are passed on unchanged.
		xml = xml.replace("&gt;", ">");
		xml = xml.replace("&lt;", "<");
		// STATUS_RULE_SETTING elements become rows of the table of the same name, with QueryText
		// unescaped again inside the builder.
		processDataForStaturRuleQryTxt(xml, "STATUS_RULE_SETTING", "STATUS_RULE_SETTING");
	}

	public void parseGeneralRuleSettings(String xml) {
		// Each of these parsers stores the elements of one name as rows of the table of the same
		// name through processData.
		processData(xml, "GENERAL_RULE_SETTING", "GENERAL_RULE_SETTING");
	}

	public void parseGeneralStatusRuleParams(String xml) {
		processData(xml, "GENERAL_STATUS_RULE_PARAMETERS", "GENERAL_STATUS_RULE_PARAMETERS");
	}

	public void parseRuleParameters(String xml) {
		processData(xml, "RULE_PARAMTERS", "RULE_PARAMTERS");
	}

	public void parseModuleSubscription(String xml) {
		processData(xml, "ModuleSubscription", "ModuleSubscription");
	}

	public void parseModuleSubscriptionDetails(String xml) {
		processData(xml, "ModuleSubscription_Detail", "ModuleSubscription_Detail");
	}

	public void parseTypeList(String xml) {
		// TYPE_LIST elements become TYPE_LIST rows.
		processData(xml, "TYPE_LIST", "TYPE_LIST");
	}

	public void parsePicTagTypes(String xml) {
		// Picture tag type elements become CAMERAIMAGE_TAG_MASTER rows.
		processData(xml, "CAMERAIMAGE_TAG_MASTER", "CAMERAIMAGE_TAG_MASTER");
	}

	public void processCustomPriceList(String xml) {
		// All price tables share one try, so a failure in one table skips every table after it in
		// this list.
		try {
			// Each table gets its own parse and transaction, and this order fixes which tables are
			// written first.
			processData(xml, "PRICING_VENDOR_FRANCHISE", "PRICING_VENDOR_FRANCHISE");
			processData(xml, "PRICING_VENDOR", "PRICING_VENDOR");
			processData(xml, "PRICING_CATEGORY", "PRICING_CATEGORY");
			processData(xml, "PRICING_ITEMS", "PRICING_ITEMS");
			processData(xml, "PRICELISTS", "PRICELISTS");
			processData(xml, "PRL_ZIP_CODES", "PRL_ZIP_CODES");
			processData(xml, "PRICELIST_ITEMS", "PRICELIST_ITEMS");
			processData(xml, "PRICING_FRANCHISE_PRICELIST", "PRICING_FRANCHISE_PRICELIST");
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

    /**
     * For each element named iterData, builds one INSERT OR REPLACE whose columns are the child
     * element names and whose values are their texts, adding missing columns first, then runs the
     * batch in one transaction. Any failure, including a document that cannot be parsed, is
     * swallowed and nothing is written.
     */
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
					// Whitespace text nodes between child elements are skipped.
					if (!"#text".equalsIgnoreCase(childNodeName2)) {
						if (chnod2.getFirstChild() != null) {
							chVal2 = StringUtil.toString(chnod2.getFirstChild()
									.getNodeValue());
						}
						// Date children have every T replaced by a space.
						if ("UPDATE_DT".equalsIgnoreCase(childNodeName2)
								|| "CREATION_DT".equalsIgnoreCase(childNodeName2)) {
							chVal2 = ParsingUtil.convertToDate(chVal2);
						}
                      if("QueryText".equalsIgnoreCase(childNodeName2)) {
                          int startIndex = 0;
                          // The replacement runs when the entity occurs after the first character;
                          // replace then changes every occurrence in the text.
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
						// Single quotes become double quotes, keeping each value inside its
						// literal.
						sqlStmt2.append("'" + chVal2.replace("'", "\"") + "'");
						sqlStmt2.append(",");
					}
				}
				// The ") values(" text goes in before the trailing comma, which the substring then
				// drops: "INSERT OR REPLACE INTO T (A,B," becomes "INSERT OR REPLACE INTO T (A,B)
				// values(," and then "...(A,B) values(".
				sqlStmt1.replace(sqlStmt1.length() - 1, sqlStmt1.length() - 1,
						") values(");
				String sqlStmtInsert = sqlStmt1.substring(0, sqlStmt1.length() - 1);
				StringBuilder fstmt = new StringBuilder(sqlStmtInsert);
				// The same trick on the values: "'x','y'," becomes "'x','y')," and the final
				// substring drops the comma.
				sqlStmt2.replace(sqlStmt2.length() - 1,
						sqlStmt2.length() - 1, ")");
				String value = fstmt.toString() + sqlStmt2.toString();
				sqlStmt.add(value.substring(0, value.length() - 1));
				if (_dh == null) {
					_dh = DBInitializer.getDbHelper();
				}
			}
			// Statements run only after every element is built; when no element matches, an empty
			// batch still opens and commits a transaction.
			doBulkInsert(sqlStmt);
		}
		catch (Throwable e) {
		} 
	}

	/**
	 * Same row builder as processDataForStaturRuleQryTxt, with more value conversions: dates,
	 * QueryText entities, ranges, electrical values and an encoded ManufacturerKey. Errors,
	 * including a document that cannot be parsed, are swallowed and nothing is written.
	 */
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
			// Only a hint to the runtime to collect garbage before the document is built.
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
							// QueryText gets &gt; and &lt; restored before it is stored.
							chVal2 = chVal2.replace("&gt;", ">").replace("&lt;", "<");
						}else if ("LOW_RANGE".equalsIgnoreCase(childNodeName2)) {
							// Range and electrical values become plain double strings; values that
							// cannot be parsed become "0".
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
							// Manufacturer keys are encoded before they are stored.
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
						// QueryText keeps its apostrophes by doubling them, the SQL escape, while
						// every other column swaps them for double quotes.
						sqlStmt2.append( "'" +(childNodeName2.equalsIgnoreCase("QUERYTEXT")? chVal2.replace("'", "''"):chVal2.replace("'", "\"")) + "'");
						sqlStmt2.append(",");
					 }
			}
			// The ") values(" text goes in before the trailing comma of the column list, and the
			// substring then drops that comma.
			sqlStmt1.replace(sqlStmt1.length() - 1, sqlStmt1.length() - 1, ") values(");
			String sqlStmtInsert = sqlStmt1.substring(0, sqlStmt1.length() - 1);
			StringBuilder fstmt = new StringBuilder(sqlStmtInsert);
			sqlStmt2.replace(sqlStmt2.length() - 1, sqlStmt2.length() - 1,")");
			String value = fstmt.toString() + sqlStmt2.toString();
			// The values builder already ends in ")," after its replace, so this substring drops
			// the last comma and completes the statement.
			sqlStmt.add(value.substring(0, value.length() - 1));
			if (_dh == null) {
				_dh = DBInitializer.getDbHelper();
			}
		}
		doBulkInsert(sqlStmt);
		}catch (Throwable e) {} 
	}
	
	/**
	 * Runs the given statements in one transaction on the shared helper, skipping empty strings.
	 * If any statement throws, the rest are skipped, setTransactionSuccessful is never reached,
	 * and endTransaction rolls back the whole batch.
	 */
	public void doBulkInsert(ArrayList<String> sqlStmt)
	{
		try
		{
			if (_dh == null) {
				_dh = DBInitializer.getDbHelper();
			}
	     // Begun inside the try; the finally always ends the transaction, which commits only when
	     // it was marked successful.
	     _dh.getWritableDatabase().beginTransaction();
		for(String query : sqlStmt){
		  if(!StringUtil.isEmpty(query)){
			  _dh.execute(query);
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
	
	/**
	 * Inserts one ContentValues row per element, with child element names as columns and their
	 * texts as values, unconverted. A null list gives no rows, and an error ends the loop but
	 * keeps the rows already inserted.
	 */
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
				// A plain insert, not a replace; insertRow logs its own failure, so the next
				// element is still handled.
				insertRow(table, dataRow);
			}
		} catch (Throwable e) {
		}
	}
	public static String convertToDate(String value) {
		// Every uppercase T becomes a space, not only the date-time separator; a lowercase t
		// stays. A null value throws NullPointerException.
		value = value.replaceAll("T", " ");
		return value;
	}

    public void processDehuMaster(String xml) {
		// DEHUMASTER elements become DEHUMASTER rows.
		processData(xml, "DEHUMASTER", "DEHUMASTER");
    }
	// Parses content holder detail rows and inserts new ones or updates existing ones.
	public void processAtContentDetails(String xml, String masterGuid) {
		// For each CONTENTDETAIL element, maps known children to AT_CONTENT_HOLDER_DETAILS
		// columns, then inserts the row or updates the one with the same REF_BARCODE and BARCODE.
		// Errors end processing silently.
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
						// The REF_GUID_TX child's own text is not used; both the reference and the
						// parent GUID columns take masterGuid.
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
				// Every row is stored as active.
				dataRow.put("ACTIVE", "1");
				String detailMasterGuid = dataRow.getAsString("REF_BARCODE");
				String detailGuid = dataRow.getAsString("BARCODE");
					// GenericDAO.getAsset looks up existing details by parent barcode and barcode;
					// a null or empty result leads to an insert.
					ArrayList<AtContentHolderDetails> daa = GenericDAO.getAsset(detailMasterGuid, detailGuid, "");
					if(daa==null || daa.size()==0){
						insertRow("AT_CONTENT_HOLDER_DETAILS", dataRow);
					}else {
						DBHelper db = DBInitializer.getDbHelper();
						try{
						   // Update errors are swallowed, so the loop goes on with the next
						   // element.
						   db.getWritableDatabase().update("AT_CONTENT_HOLDER_DETAILS", dataRow, "REF_BARCODE=? AND BARCODE=?", new String[] { detailMasterGuid, StringUtil.toString(detailGuid) });
						}catch (Throwable e) {
						}
					}
               }
		} catch (Throwable e) {
		}
	}
	/**
	 * Parses once, stores three kinds of worksheet elements in their tables, then records the
	 * download date from ReturnMessage. A document that cannot be parsed throws at the first
	 * lookup and nothing is stored.
	 */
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
		 // Each processData(NodeList) call inserts without replacing, one insert per element.
		 processData(nodelist2, "WORKSHEET_MASTER");
		 nodelist2 = dom2.getElementsByTagName("WorkSheet_Detail");
		 processData(nodelist2, "WORKSHEET_DETAIL");
		 nodelist2 = dom2.getElementsByTagName("WorkSheetItem");
		 processData(nodelist2, "WorkSheetItem");
	     nodelist2 = dom2.getElementsByTagName("ReturnMessage");
		 processMessageData(nodelist2, "WOSHEET_DOWNLOAD_DATE");
	 } catch (Throwable e) {}
  }
	/**
	 * RuleName and RuleItems elements go to RULENAME and RULEITEMS, inserted without replacing.
	 */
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

	/**
	 * For each ReturnMessage, its Message child, with T replaced, becomes DOWNLOAD_DATE. With no
	 * stored date a row is inserted into the given table; otherwise the update of
	 * WOSHEET_DOWNLOAD_DATE has no WHERE clause, so it changes every row in that table.
	 */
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
						// Reset per child, so a Message child with no text stores "".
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
					downloadRow.put("DOWNLOAD_DATE", dataRow.getAsString("DOWNLOAD_DATE"));
					DBInitializer.getDbHelper().getWritableDatabase().update("WOSHEET_DOWNLOAD_DATE", downloadRow, null, null);
				}
			}
		} catch (Throwable e) {
		}
	}
	/**
	 * Returns the text of the message child of ReturnMessage elements, matched without regard to
	 * case. The last one found wins, and "" comes back when there is none or parsing fails.
	 */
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
		// AT_SEARCHEQUIP elements become AT_CONTENT_HOLDER rows, skipping trucks whose barcode is
		// already stored.
		processAssetData(xml, "AT_SEARCHEQUIP", "AT_CONTENT_HOLDER");
	}

	/**
	 * For each iterData element, children other than LOCATION and CHK become columns, with SERIAL
	 * renamed BARCODE. Fixed columns are added too: a new GUID, an empty parent, active, not on
	 * server, the supervisor's account, franchise and user, an empty status, the current time and
	 * the TRUCK category.
	 */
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
								// The fixed columns are put again for every child, so the GUID is
								// regenerated each time and the last one is kept.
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
				// Only AT_CONTENT_HOLDER rows are checked by BARCODE; an element without SERIAL or
				// BARCODE passes a null barcode to that check.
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
	
	/**
	 * Returns the width and height attributes of the first StrokeCollection as {x, y}; either one
	 * that is missing stays 0.
	 */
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
				// For a parent type with no branch, path stays empty; new File("") has no parent,
				// so no directory is made.
				path=Utils.validateFileName(path);
				File f=new File(path).getParentFile();
				if (f != null && !f.exists()){
					f.mkdirs();
				}
								
				// The stored path comes from FILENM, not from the timestamped path built above.
				cv.put("PIC_PATH",Environment.getExternalStorageDirectory() + "/"+filenm );				
				cv.put("ACTIVE", "1");
				cv.put("ISUPLOADED", "1");
				cv.put("ISDATESAVED", "1");
				// Each PICTUREINFO updates the LOSSPIC row whose GUID_TX is its ID, and marks it
				// active, uploaded and date-saved.
				_dbh.updateRow("LOSSPIC", cv,"GUID_TX=?",cv.getAsString("GUID_TX"));				
			}
		} catch (Throwable e) {

		}
	}
	
	/**
	 * For each DOCUMENTINFO element, copies the known children into DOCUMENTS columns and updates
	 * the row with the same ID.
	 */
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
				_dbh.updateRow("DOCUMENTS", cv,"ID=?",cv.getAsString("ID"));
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

			// A null document throws here and the outer catch returns with nothing written, as in
			// updateDocumentInfo.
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
				_dbh.updateRow("DOCUMENTS", cv,"ID=?",cv.getAsString("ID"));
			}
		} catch (Throwable e) {

		}
	}
	
	private boolean doesRecordExists(String tblname, String fldname, String wherestr, String whereclausestr[]){
		Cursor c=null;
		boolean bExists=false;
		try{
			DBHelper dbh=DBInitializer.getDbHelper();
			// Table, column and WHERE text are joined into the SQL; only the values are bound.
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
		// EQUIPMENT_RULE_PARAMETERS elements become rows of the table of the same name.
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
				
				// A child the element lacks leaves that field null in the cached entry.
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
		// Table1 elements become PICKLISTITEMS rows.
		processData(sztablename, "Table1", "PICKLISTITEMS");
	}

	public void processNoteMacro(String sztablename) {
		// NOTE_MACRO elements go to NOTEMACRO, the same table that startElement fills from
		// NoteMacro elements.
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
			// Only the first matching row is read.
			if (cursor.moveToNext())
				dirtyFlag = cursor.getInt(0);
		} catch (Throwable e) {
			
		}
		GenericDAO.closeCursor(cursor);
		return dirtyFlag;
	}
	
	/**
	 * All three ids must match. Ids the element lacked arrive from processAttributes as empty
	 * strings, which match only rows with empty keys.
	 */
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
	
	/**
	 * Same lookup as the single-column version, with two key columns joined by and.
	 */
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
			// Doubles of 1.0E7 or more print in exponent form, so "2.5E7" gives the fraction text
			// ".5E7", which parses to 5000000 and rounds up. Negative values round toward zero
			// above one half: "-12.6" gives 0.6 and ceil gives "-12".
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
			// Reads ACTION_ITEM elements from a whole document; the Attributes overload below
			// handles the same element one at a time during a SAX parse.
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
		// A status of C is stored as V by processAttributes; neither action item table is
		// dirty-checked.
		_alSqlStrings.add(processAttributes("ACTION_ITEM_STATUS", attributes));
	}

	private void processActionItem(Attributes attributes) {
		_alSqlStrings.add(processAttributes("ACTION_ITEM", attributes));
	}
	
	public void processAssetsMaster(String sztablename) {
		// AT_CATEGORIES elements become AT_CATEGORIES rows.
		processData(sztablename, "AT_CATEGORIES", "AT_CATEGORIES");
	}
	
	public void parseTable7(String sztablename) {
		// Table7 elements become Table7 rows.
		processData(sztablename, "Table7", "Table7");
	}

    /**
     * Writes a TripTable row at once, with its four dates in 24-hour form, Active defaulting to 1
     * and a dirty check on GUID_TX.
     */
    private void processTripTable(Attributes attributes) {
        int len = attributes.getLength();

        ContentValues cv = new ContentValues();
        int dirtyFlag;

        String guidId = "";
        for (int i = 0; i < len; i++) {
            String value = StringUtil.toString(attributes.getValue(i));
            String columnName = attributes.getLocalName(i);

            if ("MAXDATE".equalsIgnoreCase(columnName)) {
                // T is replaced, the text is parsed by DateUtil and then formatted back in 24-hour
                // form.
                value = DateUtil.formatTo24Hours(DateUtil.convertToDate(convertToDate(value)));
            } else if ("MINDATE".equalsIgnoreCase(columnName)) {
                value = DateUtil.formatTo24Hours(DateUtil.convertToDate(convertToDate(value)));
            } else if ("CREATION_DT".equalsIgnoreCase(columnName)) {
                value = DateUtil.formatTo24Hours(DateUtil.convertToDate(convertToDate(value)));
            } else if ("UPDATE_DT".equalsIgnoreCase(columnName)) {
                value = DateUtil.formatTo24Hours(DateUtil.convertToDate(convertToDate(value)));
            } else if ("GUID_TX".equalsIgnoreCase(columnName)) {
                // An empty GUID is ignored, so guidId stays "".
                if (!StringUtil.isEmpty(value)) guidId = value;
            }
            cv.put(columnName, value);
        }
        // ContentValues keys are case-sensitive, so only these two spellings count as present;
        // otherwise Active is set to 1.
        if (!cv.containsKey("Active") && !cv.containsKey("ACTIVE")) {
            cv.put("Active", 1);
        }
        dirtyFlag = getDirtyFlag("TRIPTABLE", "GUID_TX", guidId);
        if (dirtyFlag == -1 || (dirtyFlag == 0)) {
            // A clean or missing row is deleted and inserted again at once; a dirty row keeps its
            // local values.
            DBInitializer.getDbHelper().tryExecute("DELETE FROM TripTable WHERE GUID_TX=?", guidId);
            insertRow("TripTable", cv);
        }
    }

    /**
     * For each TableMaintainance element, runs its TBL_MAINT_QRY_TX on the local database when
     * DEVICE_TYPE is IPAD or ANDROID, in any case. Errors from one statement are ignored and the
     * next element is tried.
     */
    public static void execueUpdatePatchStatement(String soapResponse) {

        boolean validDevice = false;
        String query = "";

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document dom = null;
            try {
                dom = getXmlDocument(soapResponse);
            } catch (Exception ex) {
            }
            NodeList nodes = dom.getElementsByTagName("TableMaintainance");
            int nodeLength = nodes.getLength();

            for (int i = 0; i < nodeLength; i++) {
                validDevice = false;
                NodeList dataNodes = nodes.item(i).getChildNodes();
                int innerNodeLength = dataNodes.getLength();

                for (int j = 0; j < innerNodeLength; j++) {

                    Node node = dataNodes.item(j);
                    String nodeName = StringUtil.toString(node.getNodeName());

                    String value = "";
                    if (node.getFirstChild() != null) {
                        value = StringUtil.toString(node.getFirstChild().getNodeValue());
                    }
                    if ("TBL_MAINT_QRY_TX".equalsIgnoreCase(nodeName)) {
                        query = value;
                    }
                    if ("DEVICE_TYPE".equalsIgnoreCase(nodeName)) {
                        if ("IPAD".equalsIgnoreCase(value) || "ANDROID".equalsIgnoreCase(value)) {
                            validDevice = true;
                        }
                    }
                }

                DBHelper dbh = DBInitializer.getDbHelper();
                if (validDevice) {
                    try {
                        // Every "<> 0" becomes "<> '0'", so those comparisons are made against the
                        // text '0'.
                        query = query.replaceAll("<> 0", "<> '0'");
                        dbh.execute(query);
                    } catch (Throwable e) {
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * For each picture that failed to download, finds its PICTUREINFO in the response, copies the
     * file to a path built from parent type, loss name and media kind, marks the copy's EXIF,
     * deletes the original and writes the LOSSPIC row. All rows use one compiled statement inside
     * one transaction.
     */
    public static void updatePictureNote3(String soapResponseData, String lossGuid, ArrayList<TempDownloadPicInfo> downloadErroredFileList) {

        SQLiteDatabase db = null;

        SQLiteStatement stmt = null;

        String sql = null;

        // The column order here fixes the bind indexes 1 to 18 used below.
        sql = "INSERT OR REPLACE INTO LOSSPIC" + "(" + "GUID_TX" + ",PARENT_ID_TX" + ",PARENT_TYPE" + ",NOTE" + ",TAG"
                + ",IMG_LAT" + ",IMG_LON" + ",CREATION_USER_ID" + ",UPDATE_USER_ID" + ",CREATION_DT" + ",TIMESTAMP"
                + ",UPDATE_DT" + ",ACTIVE" + ",ISUPLOADED" + "," + "ISDATESAVED" + ",PIC_PATH"
                + "," + "LOSS_GUID" + ",MEDIA_TYPE" + ")"
                + "VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        try {
            db = DBInitializer.getDbHelper().getWritableDatabase();
            stmt = db.compileStatement(sql);

            db.beginTransaction();

            ArrayList<String> fileNameCollection = new ArrayList<String>();

            for (TempDownloadPicInfo item : downloadErroredFileList) {
                String imageGuid = item.getImageGuid();
                String imagePath = item.getImagePath();

                // The whole response is parsed again for every file.
                DownloadPicInfo downloadPictureInfo = getDownloadPicInfo(soapResponseData, imageGuid);

                // Files without a matching PICTUREINFO are skipped and their downloaded files stay
                // in place.
                if (downloadPictureInfo == null) {
                    continue;
                }
                stmt.clearBindings();
                stmt.bindString(1, imageGuid);
                stmt.bindString(2, StringUtil.toString(downloadPictureInfo.getPARENTID()));
                stmt.bindString(3, StringUtil.toString(downloadPictureInfo.getPARENTTYPE()));
                stmt.bindString(4, StringUtil.toString(downloadPictureInfo.getNOTE()));
                stmt.bindString(5, StringUtil.toString(downloadPictureInfo.getTAG()));
                stmt.bindDouble(6, downloadPictureInfo.getIMG_LAT());
                stmt.bindDouble(7, downloadPictureInfo.getIMG_LON());
                stmt.bindString(8, StringUtil.toString(downloadPictureInfo.getCREATION_USER_ID()));
                stmt.bindString(9, StringUtil.toString(downloadPictureInfo.getUPDATE_USER_ID()));

                if (!StringUtil.isEmpty(downloadPictureInfo.getCREATION_DT())) {
                    ParsingUtil pu = new ParsingUtil();
                    String parsedDate = pu.convertToDate(downloadPictureInfo.getCREATION_DT());

                    // The creation date is stored with T replaced, and its epoch milliseconds go
                    // into TIMESTAMP; a date that DateUtil cannot parse stores 0.
                    stmt.bindString(10, StringUtil.toString(parsedDate));

                    Date d = null;
                    try {
                        d = DateUtil.convertToDate(parsedDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (d != null) {
                        stmt.bindString(11, StringUtil.toString(d.getTime()));
                    } else {
                        stmt.bindString(11, StringUtil.toString(0));
                    }
                } else {
                    stmt.bindString(10, StringUtil.toString(""));
                    stmt.bindString(11, StringUtil.toString(0));
                }
                if (!StringUtil.isEmpty(downloadPictureInfo.getUPDATE_DT())) {
                    ParsingUtil pu = new ParsingUtil();
                    stmt.bindString(12, StringUtil.toString(pu.convertToDate(downloadPictureInfo.getUPDATE_DT())));
                } else {
                    stmt.bindString(12, StringUtil.toString(""));
                }
                stmt.bindString(13, "1");
                stmt.bindString(14, "1"); //isuploaded
                stmt.bindString(15, "1"); //isdatesaved
                String fileName = null;
                String displayName = downloadPictureInfo.getDISP_NM();

                // The loss name used in the file path comes from the stored loss for lossGuid.
                Loss loss = GenericDAO.getLoss(lossGuid, "1");
                // Video files keep their own extension; everything else is saved as .jpg.
                if (Utils.isVideoFile(imagePath)) {
                    int pos = imagePath.lastIndexOf(".");
                    String ext = imagePath.substring(pos, imagePath.length());
                    fileName = ImageFileUtils.createvFilePath(StringUtil.toString(downloadPictureInfo.getPARENTTYPE()), loss.get_loss_nm(), "VIDEO", ext, downloadPictureInfo.getPARENTID());
                } else {
                    fileName = ImageFileUtils.createvFilePath(StringUtil.toString(downloadPictureInfo.getPARENTTYPE()), loss.get_loss_nm(), "IMAGE", ".jpg", downloadPictureInfo.getPARENTID());
                }
                // Copy errors are swallowed, so the row still records fileName even when no copy
                // was made.
                copyFile(imagePath, fileName);
                try {
                    setTimeStampImposedExifHeader(fileName);
                } catch (Throwable e) {
                }
                stmt.bindString(16, fileName);
                stmt.bindString(17, lossGuid);
                stmt.bindString(18, downloadPictureInfo.getMediaType());
                // The downloaded original is deleted after the copy, whether or not the copy
                // succeeded.
                File file = new File(imagePath);
                if (file.exists()) {
                    file.delete();
                }
                DBHelper pmh = DBInitializer.getDbHelper();
                System.out.println("Record inserted...");
                stmt.execute();

            }
            // Reached only if every item was handled. An exception ends the loop and
            // endTransaction rolls back all rows, while files already copied and deleted stay as
            // they are.
            db.setTransactionSuccessful();

        } catch (Throwable e) {
            System.out.println("Insertion failed...");
            e.printStackTrace();
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (stmt != null) {
                stmt.close();
            }
        }
    }


    /**
     * Writes "1" into the EXIF user comment of an image; video files are left alone and errors are
     * printed.
     */
    private static void setTimeStampImposedExifHeader(String fileName) {
        try {

            if (!Utils.isVideoFile(fileName)) {
                ExifInterface exif = new ExifInterface(fileName);
                exif.setAttribute(ExifInterface.TAG_USER_COMMENT, "1");
                exif.saveAttributes();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void copyFile(String imageFileName, String createdImageFileName) {
        try {
            Utils.copyFile(imageFileName, createdImageFileName);
        } catch (Throwable e) {
        }
    }

    /**
     * Finds the PICTUREINFO whose ID child matches imgGuid, ignoring case, and reads the children
     * after that ID into a DownloadPicInfo. Children before the ID are not read, so ID must come
     * first for every field to be picked up. Returns null when nothing matches or parsing fails.
     */
    private static DownloadPicInfo getDownloadPicInfo(String xmlDocument, String imgGuid) {
        DownloadPicInfo downloadPictureInfo = null;
        NodeList nodes = null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document dom = null;
            try {
                dom = getXmlDocument(xmlDocument);
            } catch (Exception ex) {
            }
            nodes = dom.getElementsByTagName("PICTUREINFO");
            int nodeLength = nodes.getLength();

            for (int i = 0; i < nodeLength; i++) {
                NodeList dataNodes = nodes.item(i).getChildNodes();
                int innerNodeLength = dataNodes.getLength();

                for (int j = 0; j < innerNodeLength; j++) {

                    Node node = dataNodes.item(j);
                    String nodeName = StringUtil.toString(node.getNodeName());

                    if (node.getFirstChild() == null) {
                        continue;
                    } else {
                        String foundImgGuid = StringUtil.toString(node.getFirstChild().getNodeValue());
                        if ("ID".equalsIgnoreCase(nodeName)) {
                            if (imgGuid.equalsIgnoreCase(foundImgGuid)) {
                                downloadPictureInfo = new DownloadPicInfo();
                                // the nodes following the matching ID describe that picture
                                for (int k = ++j; k < innerNodeLength; k++) {
                                    node = dataNodes.item(k);
                                    nodeName = node.getNodeName();

                                    String value = "";
                                    try {
                                        // An empty child throws here; the trace is printed and the
                                        // field gets "".
                                        value = node.getFirstChild().getNodeValue();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if ("DISPNM".equalsIgnoreCase(nodeName)) {
                                        downloadPictureInfo.setDISP_NM(value);
                                    }
                                    if ("PARENTID".equalsIgnoreCase(nodeName)) {
                                        downloadPictureInfo.setPARENTID(value);
                                    }
                                    if ("PARENTTYPE".equalsIgnoreCase(nodeName)) {
                                        downloadPictureInfo.setPARENTTYPE(value);
                                    }
                                    if ("CREATION_USER_ID".equalsIgnoreCase(nodeName)) {
                                        downloadPictureInfo.setCREATION_USER_ID(value);
                                    }
                                    if ("UPDATE_USER_ID".equalsIgnoreCase(nodeName)) {
                                        downloadPictureInfo.setUPDATE_USER_ID(value);
                                    }
                                    if ("IMG_LAT".equalsIgnoreCase(nodeName)) {
                                        try {
                                            // A coordinate that is not a number leaves the bean
                                            // default.
                                            double d = Double.parseDouble(value);
                                            downloadPictureInfo.setIMG_LAT(d);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if ("IMG_LON".equalsIgnoreCase(nodeName)) {
                                        try {
                                            double d = Double.parseDouble(value);
                                            downloadPictureInfo.setIMG_LON(d);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if ("NOTE".equalsIgnoreCase(nodeName)) {
                                        downloadPictureInfo.setNOTE(value);
                                    }
                                    if ("TAG".equalsIgnoreCase(nodeName)) {
                                        downloadPictureInfo.setTAG(value);
                                    }

                                    if ("CREATION_DT".equalsIgnoreCase(nodeName)) {
                                        downloadPictureInfo.setCREATION_DT(value);
                                    }
                                    if ("UPDATE_DT".equalsIgnoreCase(nodeName)) {
                                        downloadPictureInfo.setUPDATE_DT(value);
                                    }
                                    // Both spellings fill the media type.
                                    if ("MEDIA_TYPE".equalsIgnoreCase(nodeName) || "MEDIATYPE".equalsIgnoreCase(nodeName)) {
                                        downloadPictureInfo.setMediaType(value);
                                    }
                                }
                                return downloadPictureInfo;
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return downloadPictureInfo;
    }

    public static String parseMessageResponse(String soapResponse, String tagName) throws Exception {

        // Returns the text of the first element with the given tag, or "" when there is none, it
        // has no text or the document cannot be parsed.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document dom = null;
        try {
            dom = getXmlDocument(soapResponse);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        NodeList nodesTag = null;
        String msgTag = null;
        try {
            nodesTag = dom.getElementsByTagName(tagName);
            msgTag = nodesTag.item(0).getFirstChild().getNodeValue();
            msgTag = StringUtil.toString(msgTag);
        } catch (Exception e) {
            msgTag = "";
        }
        return msgTag;
    }

    public void processProcessQsEqpData(String soapResponse){
        try {
            // The three equipment tables share their names with their elements.
            processData(soapResponse, "QSEquipmentModel", "QSEquipmentModel");
            processData(soapResponse, "QSEquipmentTypeMapping", "QSEquipmentTypeMapping");
            processData(soapResponse, "QSManufacturerKeys", "QSManufacturerKeys");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a DOM with external entities and DOCTYPE declarations turned off where the parser
     * supports those features; if setting one fails, the trace is printed and parsing goes on. Any
     * parse failure, including a null string, returns null rather than throwing.
     */
    public static Document getXmlDocument(String xmlString) {
        Document d = null;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            try {
                f.setFeature("http://xml.org/sax/features/external-general-entities", false);
                f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            DocumentBuilder builder = f.newDocumentBuilder();
            try {
                // getBytes uses the platform default charset, and the parser reads the bytes as
                // the XML declaration or its own default says.
                d = builder.parse(new ByteArrayInputStream(xmlString.getBytes()));
            } catch (Exception ex) {
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return d;
    }


    /**
     * Unlike the tagged overload, a missing Message element yields "Failed due to " followed by
     * the whole response.
     */
    public static String parseMessageResponse(String soapResponse) throws Exception {

        String response = null;
        Document dom = getXmlDocument(soapResponse);
        try {
            NodeList nodes = dom.getElementsByTagName("Message");
            response = nodes.item(0).getFirstChild().getNodeValue();
            response = StringUtil.toString(response);
        } catch (Exception e) {
            response = "Failed due to " + soapResponse;
        }
        return response;

    }

    /**
     * Returns the parsed document, or null when it cannot be parsed.
     */
    public static Document parseAppConfigData(String soapResponse){
        AppConfig appConfig = new AppConfig();
        String value="";
        Document dom = getXmlDocument(soapResponse);

        if(dom != null){
            try{
                appConfig.setKey(dom.getElementsByTagName("KEY").item(0).getFirstChild().getNodeValue());
                value=dom.getElementsByTagName("VALUE").item(0).getFirstChild().getNodeValue();
                appConfig.setValue(value);
                value="";
                value=dom.getElementsByTagName("LEVEL").item(0).getFirstChild().getNodeValue();
                appConfig.setLevel(value);
                value="";
            }catch (Throwable e){}
        }

        return dom;
    }

    /**
     * For each AppConfig element, reads KEY, VALUE and LEVEL when exactly one of each is present.
     * All rows with each key are deleted first, for every user, and rows are inserted only where
     * key and value are both non-empty, so a key sent with an empty value is removed. A null
     * document throws to the caller.
     */
    public static void parseAndPersistAppConfig(Document dom,String userId){

        ArrayList<AppConfig> configList = new ArrayList<AppConfig>();
        NodeList nodeList = dom.getElementsByTagName("AppConfig");

        for(int s = 0; s < nodeList.getLength(); s++) {
            AppConfig config = new AppConfig();
            Element element = (Element) nodeList.item(s);

            NodeList keyNodeList = element.getElementsByTagName("KEY");
            if(keyNodeList.getLength() == 1){
                // getTextContent joins all the text inside the element, including that of nested
                // elements.
                String key = keyNodeList.item(0).getTextContent();
                config.setKey(key);
            }

            NodeList valueNodeList = element.getElementsByTagName("VALUE");
            if(valueNodeList.getLength() == 1){
                String value = valueNodeList.item(0).getTextContent();
                config.setValue(value);
            }


            NodeList levelNodeList = element.getElementsByTagName("LEVEL");
            if(levelNodeList.getLength() == 1){
                String level = levelNodeList.item(0).getTextContent();
                config.setLevel(level);
            }
            configList.add(config);
        }
        if(!configList.isEmpty()) {
            for(AppConfig ac:configList){
                String[] params = new String[1];
                params[0] = ac.getKey();
                try{
                    DBInitializer.getDbHelper().execute("DELETE FROM USERCONFIGURATIONS WHERE TYPE=?",params);
                } catch (Throwable e) {
                }
            }
            for(AppConfig ac:configList){
                if(!StringUtil.isEmpty(ac.getKey()) && !StringUtil.isEmpty(ac.getValue())) {
                    ContentValues cv = new ContentValues();
                    // Level "0", in any case, stores the row under the fixed user id in the
                    // literal; any other level under userId.
                    if("0".equalsIgnoreCase(ac.getLevel())){
                        cv.put("USER_ID","MICA");
                    }  else{
                        cv.put("USER_ID",userId);
                    }
                    cv.put("TYPE",ac.getKey());
                    cv.put("CONFIG_VALUE", ac.getValue());
                    try {
                        DBInitializer.getDbHelper().insertRow("USERCONFIGURATIONS", cv);
                    } catch (Throwable e) {
                    }
                }
            }
        }

    }

    public void endElement(String uri, String localName, String rawName, Attributes amap)
            throws SAXException {
    }

    /**
     * Element text is ignored; the handler stores only attribute values.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
    }

    public void parseModuleSubscriptionDetails(Attributes attributes) {
    }


}
