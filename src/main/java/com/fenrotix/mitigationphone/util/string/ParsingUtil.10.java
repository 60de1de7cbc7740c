package com.fenrotix.mitigationphone.util.string;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.media.ExifInterface;
import com.fenrotix.mitigationphone.beans.AppConfig;
import com.fenrotix.mitigationphone.beans.DownloadPicInfo;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.TempDownloadPicInfo;
import com.fenrotix.mitigationphone.util.DateUtil;
import com.fenrotix.mitigationphone.util.ImageFileUtils;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParsingUtil extends DefaultHandler {

    private void processTripTable(Attributes attributes) {
        int len = attributes.getLength();

        ContentValues cv = new ContentValues();
        int dirtyFlag;

        String guidId = "";
        for (int i = 0; i < len; i++) {
            String value = StringUtil.toString(attributes.getValue(i));
            String columnName = attributes.getLocalName(i);

            if ("MAXDATE".equalsIgnoreCase(columnName)) {
                value = DateUtil.formatTo24Hours(DateUtil.convertToDate(convertToDate(value)));
            } else if ("MINDATE".equalsIgnoreCase(columnName)) {
                value = DateUtil.formatTo24Hours(DateUtil.convertToDate(convertToDate(value)));
            } else if ("CREATION_DT".equalsIgnoreCase(columnName)) {
                value = DateUtil.formatTo24Hours(DateUtil.convertToDate(convertToDate(value)));
            } else if ("UPDATE_DT".equalsIgnoreCase(columnName)) {
                value = DateUtil.formatTo24Hours(DateUtil.convertToDate(convertToDate(value)));
            } else if ("GUID_TX".equalsIgnoreCase(columnName)) {
                if (!StringUtil.isEmpty(value)) guidId = value;
            }
            cv.put(columnName, value);
        }
        if (!cv.containsKey("Active") && !cv.containsKey("ACTIVE")) {
            cv.put("Active", 1);
        }
        dirtyFlag = getDirtyFlag("TRIPTABLE", "GUID_TX", guidId);
        if (dirtyFlag == -1 || (dirtyFlag == 0)) {
            DBInitializer.getDbHelper().performFun2("DELETE FROM TripTable WHERE GUID_TX=?", guidId);
            insertRow("TripTable", cv);
        }
    }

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
                        query = query.replaceAll("<> 0", "<> '0'");
                        dbh.performFun1(query);
                    } catch (Throwable e) {
                    }
                }
            }
        } catch (Throwable e) {
        }
    }

    public static void updatePictureNote3(String soapResponseData, String lossGuid, ArrayList<TempDownloadPicInfo> downloadErroredFileList) {

        SQLiteDatabase db = null;

        SQLiteStatement stmt = null;

        String sql = null;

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

                DownloadPicInfo downloadPictureInfo = getDownloadPicInfo(soapResponseData, imageGuid);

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

                Loss loss = GenericDAO.getLoss(lossGuid, "1");
                if (Utils.isVideoFile(imagePath)) {
                    int pos = imagePath.lastIndexOf(".");
                    String ext = imagePath.substring(pos, imagePath.length());
                    fileName = ImageFileUtils.createvFilePath(StringUtil.toString(downloadPictureInfo.getPARENTTYPE()), loss.get_loss_nm(), "VIDEO", ext, downloadPictureInfo.getPARENTID());
                } else {
                    fileName = ImageFileUtils.createvFilePath(StringUtil.toString(downloadPictureInfo.getPARENTTYPE()), loss.get_loss_nm(), "IMAGE", ".jpg", downloadPictureInfo.getPARENTID());
                }
                copyFile(imagePath, fileName);
                try {
                    setTimeStampImposedExifHeader(fileName);
                } catch (Throwable e) {
                }
                stmt.bindString(16, fileName);
                stmt.bindString(17, lossGuid);
                stmt.bindString(18, downloadPictureInfo.getMediaType());
                File file = new File(imagePath);
                if (file.exists()) {
                    file.delete();
                }
                DBHelper pmh = DBInitializer.getDbHelper();
                System.out.println("Record inserted...");
                stmt.execute();

            }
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
        }
    }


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
                        downloadPictureInfo = new DownloadPicInfo();
                        if ("ID".equalsIgnoreCase(nodeName)) {
                            if (imgGuid.equalsIgnoreCase(foundImgGuid)) {
                                // the nodes following the matching ID describe that picture
                                for (int k = ++j; k < innerNodeLength; k++) {
                                    node = dataNodes.item(k);
                                    nodeName = node.getNodeName();

                                    String value = "";
                                    try {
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
            processData(soapResponse, "QSEquipmentModel", "QSEquipmentModel");
            processData(soapResponse, "QSEquipmentTypeMapping", "QSEquipmentTypeMapping");
            processData(soapResponse, "QSManufacturerKeys", "QSManufacturerKeys");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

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
                d = builder.parse(new ByteArrayInputStream(xmlString.getBytes()));
            } catch (Exception ex) {
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return d;
    }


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

    public static void parseAndPersistAppConfig(Document dom,String userId){

        ArrayList<AppConfig> configList = new ArrayList<AppConfig>();
        NodeList nodeList = dom.getElementsByTagName("AppConfig");

        for(int s = 0; s < nodeList.getLength(); s++) {
            AppConfig config = new AppConfig();
            Element element = (Element) nodeList.item(s);

            NodeList keyNodeList = element.getElementsByTagName("KEY");
            if(keyNodeList.getLength() == 1){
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
                    DBInitializer.getDbHelper().performFun1("DELETE FROM USERCONFIGURATIONS WHERE TYPE=?",params);
                } catch (Throwable e) {
                }
            }
            for(AppConfig ac:configList){
                if(!StringUtil.isEmpty(ac.getKey()) && !StringUtil.isEmpty(ac.getValue())) {
                    ContentValues cv = new ContentValues();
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

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
    }

    public void parseModuleSubscriptionDetails(Attributes attributes) {
    }

}
