/*
 * Carries the identifiers for one signature log entry (loss, template, signature, email and group)
 * plus a free-text uploader note, all as Strings with plain accessors. Fields start null and are
 * never checked.
 */
package com.fenrotix.mitigationphone.beans;

public class WorkAuthSigLog {

    private String lossId;
    private String templateId;
    private String signatureId;
    private String emailId;
    private String groupId;
    private String uploaderNote;

    public String getLossId() {
        return lossId;
    }

    public void setLossId(String lossId) {
        this.lossId = lossId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getSignatureId() {
        return signatureId;
    }

    public void setSignatureId(String signatureId) {
        this.signatureId = signatureId;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getUploaderNote() {return uploaderNote;}

    public void setUploaderNote(String uploaderNote) {this.uploaderNote = uploaderNote;}

    /**
     * The parameter is named grpId, but it is written straight to groupId, and getGroupId returns
     * that same value.
     */
    public void setGroupId(String grpId) {
        groupId = grpId;
    }

    public String getGroupId() {
        return groupId;
    }
}
