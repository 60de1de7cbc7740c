/*
 * Holds a loss id, a guidTx and an XML payload as strings for an export log entry. The XML is kept
 * as text and never parsed or checked here.
 */
package com.fenrotix.mitigationphone.beans;

public class SignInfoExportLog {

    private String lossId;
    private String guidTx;
    private String xmlData;

    public String getLossId() {
        return lossId;
    }
    public void setLossId(String lossId) {
        this.lossId = lossId;
    }
    public String getGuidTx() {
        return guidTx;
    }
    public void setGuidTx(String guidTx) {
        this.guidTx = guidTx;
    }
    public String getXmlData() {
        return xmlData;
    }
    public void setXmlData(String xmlData) {
        this.xmlData = xmlData;
    }

}
