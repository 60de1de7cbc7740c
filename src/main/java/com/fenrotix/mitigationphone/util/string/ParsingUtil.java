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

/**
 * Handles SAX parsing
 */
public class ParsingUtil extends DefaultHandler {
    public static final int SEARCH_BY_LOSSGUID = 2;
    private int _searchMode;
    private ArrayList<String> _alSqlStrings;
    private int downloadOption;
    private DynamicForms _dynamicForms;
    private String _lossId;
    private String _tenantCounty;
    private boolean _assignedLoss = false;
    private Loss _lossInfo;
    private DBHelper _dh;

    public static ArrayList<S3UploadInfo> getS3ServerInfo(String xml) {
        ArrayList<S3UploadInfo> nodes = new ArrayList<S3UploadInfo>();
        try {
            Document doc = getXmlDocument(xml);
            NodeList xmlNodes = doc.getElementsByTagName("PreSignedUrl");
            int nodeCount = xmlNodes.getLength();
            for (int i = 0; i < nodeCount; i++) {
                NodeList nl = xmlNodes.item(i).getChildNodes();
                int chCount = nl.getLength();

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

    public static String getNodeValue2(Document doc, String nodeName) {
        NodeList xmlNodes = doc.getElementsByTagName("ApiConfig");
        String xmlNodeName = null;
        if (xmlNodes != null && xmlNodes.getLength() > 0) {
            Node nodeValue = xmlNodes.item(1);
            nodeValue = nodeValue.getAttributes().getNamedItem(nodeName);
            xmlNodeName = nodeValue.getNodeValue();
        }

        return xmlNodeName;
    }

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
                    System.out.println(n.getNodeName());
                    if ("ID".equalsIgnoreCase(n.getNodeName())) {
                        info.setId(n.getFirstChild().getNodeValue());
                    } else if ("URL".equalsIgnoreCase(n.getNodeName())) {
                        info.setDownloadUrl(n.getFirstChild().getNodeValue());
                    } else if ("MEDIATYPE".equalsIgnoreCase(n.getNodeName())) {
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

    public ParsingUtil() {
        _dh = DBInitializer.getDbHelper();
        Log.i("AA", _dh.db.isOpen() + "");
    }

    public ParsingUtil(int searchMode) {
        _searchMode = searchMode;
        _dh = DBInitializer.getDbHelper();
        Log.i("AA", _dh.db.isOpen() + "");
    }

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
        CachedInfo._vLosses = new ArrayList<>();
        if (downloadOption == 1 && !StringUtil.isEmpty(_lossId)) {
            Utils.setKeyValue("LOSS_ID_KEY", _lossId);
            LossHomeActivity.deleteLossInfo();
        }

    }

    public ParsingUtil(boolean assignedLoss) {
        this();
        _assignedLoss = assignedLoss;
        _searchMode = 2;

    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        if ("Loss".equalsIgnoreCase(localName)) {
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
            String sql = processLossContactAttributes(attributes);
            if (!StringUtil.isEmpty(sql)) {
                _alSqlStrings.add(sql);
            }
            sql = processContactAttributes("CONTACT", attributes);
            _alSqlStrings.add(sql);
        } else if ("Address".equalsIgnoreCase(localName)) {
            String sql = processAddressAttributes("ADDRESS", attributes);
            _alSqlStrings.add(sql);
        } else if ("Phone".equalsIgnoreCase(localName)) {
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
            processCameraImage("LOSSPIC", attributes);
        } else if ("LOSS_ADJUSTMENT".equalsIgnoreCase(localName)) {
            String sql = processAttributes("SAVEDLOSSADJUST", attributes);
            _alSqlStrings.add(sql);
        } else if ("PRICING_DEFAULT_PRICELIST".equalsIgnoreCase(localName)) {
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
            processUserData(attributes);
        } else if ("ExternalNote".equalsIgnoreCase(localName)) {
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

}
