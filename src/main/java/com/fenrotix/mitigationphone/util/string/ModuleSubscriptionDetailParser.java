/*
 * Parses an XML string with SAX and stores each ModuleSubscription_Detail element as a row in the
 * ModuleSubscription_Detail table. A start tag creates the current ModuleSubDetail record or
 * raises the flag for the field being read, and characters appends text to that field. An end tag
 * clears the flags; at the record's own end tag it inserts or replaces the row, binding the eight
 * fields as arguments. The record is kept in the instance field detail, which all three callbacks
 * read and write.
 */
package com.fenrotix.mitigationphone.util.string;

import com.fenrotix.mitigationphone.util.data.DBInitializer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ModuleSubscriptionDetailParser {

    /**
     * Replaced at each ModuleSubscription_Detail start tag. Field text seen before the first one
     * hits a null detail, throws, and ends the parse; parseInfo hands the error to its caller.
     */
    ModuleSubDetail detail = null;

    /**
     * Holds the text of one record's eight fields. Each field stays null until text arrives for
     * it, so a missing element is passed to the insert as a null argument.
     */
    class ModuleSubDetail {

        String ID;
        String MODULESUBSCRIPTIONID;
        String REF_CODE;
        String REF_TYPE;
        String SUBSCRIPTIONTYPE;
        String ACTIVE;
        String CREATION_USER_ID;
        String CREATION_DT;

        public String getID() {
            return ID;
        }

        public void setID(String iD) {
            ID = iD;
        }

        public String getMODULESUBSCRIPTIONID() {
            return MODULESUBSCRIPTIONID;
        }

        public void setMODULESUBSCRIPTIONID(String mODULESUBSCRIPTIONID) {
            MODULESUBSCRIPTIONID = mODULESUBSCRIPTIONID;
        }

        public String getREF_CODE() {
            return REF_CODE;
        }

        public void setREF_CODE(String rEF_CODE) {
            REF_CODE = rEF_CODE;
        }

        public String getREF_TYPE() {
            return REF_TYPE;
        }

        public void setREF_TYPE(String rEF_TYPE) {
            REF_TYPE = rEF_TYPE;
        }

        public String getSUBSCRIPTIONTYPE() {
            return SUBSCRIPTIONTYPE;
        }

        public void setSUBSCRIPTIONTYPE(String sUBSCRIPTIONTYPE) {
            SUBSCRIPTIONTYPE = sUBSCRIPTIONTYPE;
        }

        public String getACTIVE() {
            return ACTIVE;
        }

        public void setACTIVE(String aCTIVE) {
            ACTIVE = aCTIVE;
        }

        public String getCREATION_USER_ID() {
            return CREATION_USER_ID;
        }

        public void setCREATION_USER_ID(String cREATION_USER_ID) {
            CREATION_USER_ID = cREATION_USER_ID;
        }

        public String getCREATION_DT() {
            return CREATION_DT;
        }

        public void setCREATION_DT(String cREATION_DT) {
            CREATION_DT = cREATION_DT;
        }

    }

    /**
     * characters may deliver one element's text in several chunks, so each chunk is added to what
     * is already stored: "12" then "34" gives "1234". A null value starts fresh.
     */
    private static String appendText(String value, char[] ch, int start, int length) {
        String text = new String(ch, start, length);
        return value == null ? text : value + text;
    }

    /**
     * Tags are matched by qName ignoring case, so a name with a namespace prefix does not match.
     * Each record is inserted as soon as its end tag is read, not at the end of the document.
     */
    public void parseInfo(String data) {

        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser sp = factory.newSAXParser();

            org.xml.sax.helpers.DefaultHandler handler = new DefaultHandler() {

                // set when the matching element starts, cleared when an element ends
                boolean bId = false;
                boolean bMODULESUBSCRIPTIONID = false;
                boolean bREF_CODE = false;
                boolean bREF_TYPE = false;
                boolean bSUBSCRIPTIONTYPE = false;
                boolean bACTIVE = false;
                boolean bCREATION_USER_ID = false;
                boolean bCREATION_DT = false;

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes)
                        throws SAXException {

                    System.out.println("Start Element :" + qName);
                    // A new record is made at every detail start tag, so fields from the previous
                    // record never carry over.
                    if ("ModuleSubscription_Detail".equalsIgnoreCase(qName)) {
                        detail = new ModuleSubDetail();
                    }

                    // Independent ifs rather than else-ifs; the names differ, so a start tag
                    // raises at most one flag.
                    if (qName.equalsIgnoreCase("ID")) {
                        bId = true;
                    }
                    if (qName.equalsIgnoreCase("MODULESUBSCRIPTIONID")) {
                        bMODULESUBSCRIPTIONID = true;
                    }
                    if (qName.equalsIgnoreCase("REF_CODE")) {
                        bREF_CODE = true;
                    }
                    if (qName.equalsIgnoreCase("REF_TYPE")) {
                        bREF_TYPE = true;
                    }
                    if (qName.equalsIgnoreCase("SUBSCRIPTIONTYPE")) {
                        bSUBSCRIPTIONTYPE = true;
                    }
                    if (qName.equalsIgnoreCase("ACTIVE")) {
                        bACTIVE = true;
                    }
                    if (qName.equalsIgnoreCase("CREATION_USER_ID")) {
                        bCREATION_USER_ID = true;
                    }
                    if (qName.equalsIgnoreCase("CREATION_DT")) {
                        bCREATION_DT = true;
                    }

                }

                @Override
                public void endElement(String uri, String localName, String qName) throws SAXException {

                    // Runs before the flags are cleared, because bCREATION_DT is the only sign
                    // that this end tag closes CREATION_DT. Running at the end tag means the fully
                    // joined text is converted once.
                    if (bCREATION_DT && detail.getCREATION_DT() != null) {
                        detail.setCREATION_DT(ParsingUtil.convertToDate(detail.getCREATION_DT()));
                    }
                    // Every end tag clears all flags, so text that follows a closed field, such as
                    // whitespace between elements, is not stored.
                    bId = false;
                    bMODULESUBSCRIPTIONID = false;
                    bREF_CODE = false;
                    bREF_TYPE = false;
                    bSUBSCRIPTIONTYPE = false;
                    bACTIVE = false;
                    bCREATION_USER_ID = false;
                    bCREATION_DT = false;

                    if ("ModuleSubscription_Detail".equalsIgnoreCase(qName)) {

                        // Values follow the column order of the statement below.
                        String[] args = {detail.getID(), detail.getMODULESUBSCRIPTIONID(), detail.getREF_CODE(),
                                detail.getREF_TYPE(), detail.getSUBSCRIPTIONTYPE(), detail.getACTIVE(),
                                detail.getCREATION_USER_ID(), detail.getCREATION_DT()};

                        // An insert failure is printed and parsing goes on with the next record;
                        // only errors outside this try end the parse.
                        try {
                            DBInitializer.getDbHelper().insertWithArgs(
                                    "INSERT OR REPLACE INTO ModuleSubscription_Detail(ID,MODULESUBSCRIPTIONID,REF_CODE,REF_TYPE,SUBSCRIPTIONTYPE,ACTIVE,CREATION_USER_ID,CREATION_DT) "
                                            + "VALUES(?,?,?,?,?,?,?,?)", args);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }

                }

                @Override
                public void characters(char ch[], int start, int length) throws SAXException {

                    if (bId) {
                        System.out.println("First Name : " + new String(ch, start, length));
                        detail.setID(appendText(detail.getID(), ch, start, length));
                    }

                    if (bMODULESUBSCRIPTIONID) {
                        System.out.println("Last Name : " + new String(ch, start, length));
                        detail.setMODULESUBSCRIPTIONID(appendText(detail.getMODULESUBSCRIPTIONID(), ch, start, length));
                    }

                    if (bREF_CODE) {
                        detail.setREF_CODE(appendText(detail.getREF_CODE(), ch, start, length));
                    }

                    if (bREF_TYPE) {
                        detail.setREF_TYPE(appendText(detail.getREF_TYPE(), ch, start, length));
                    }
                    if (bSUBSCRIPTIONTYPE) {
                        detail.setSUBSCRIPTIONTYPE(appendText(detail.getSUBSCRIPTIONTYPE(), ch, start, length));
                    }
                    if (bACTIVE) {
                        detail.setACTIVE(appendText(detail.getACTIVE(), ch, start, length));
                    }
                    if (bCREATION_USER_ID) {
                        detail.setCREATION_USER_ID(appendText(detail.getCREATION_USER_ID(), ch, start, length));
                    }
                    if (bCREATION_DT) {
                        detail.setCREATION_DT(appendText(detail.getCREATION_DT(), ch, start, length));
                    }

                }
            };
            byte[] byteStream = data.getBytes();
            InputStream is = new ByteArrayInputStream(byteStream);
            XMLReader xmlReader = sp.getXMLReader();
            try {
                // Turns off loading of external entities and rejects documents with a DOCTYPE. If
                // the reader rejects a feature, the error is only printed and the parse still
                // runs.
                xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                xmlReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

            } catch (Exception e) {
                e.printStackTrace();
            }

            xmlReader.setContentHandler(handler);
            // Parses straight from the String. Any error from here on, including a null detail,
            // ends parsing and is thrown to the caller; records inserted before it remain.
            xmlReader.parse(new InputSource(new StringReader(data)));
        } catch (Throwable t) {
            // Checked SAX and parser-setup errors reach the caller as an unchecked
            // RuntimeException wrapping the original.
            throw new RuntimeException(t);
        }

    }

}
