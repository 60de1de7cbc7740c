/*
 * Holder for a linked job's id, name and number, plus a separate iD field, all strings with plain
 * accessors; values stay null until set.
 */
package com.fenrotix.mitigationphone.beans;

public class LinkedJobs {

    private String linkeJobId;
    private String linkedJobName;
    private String iD;
    private String linkedJobNumber;

    public String getLinkeJobId() {
        return linkeJobId;
    }

    public void setLinkeJobId(String linkeJobId) {
        this.linkeJobId = linkeJobId;
    }

    public String getLinkedJobName() {
        return linkedJobName;
    }

    public void setLinkedJobName(String linkedJobName) {
        this.linkedJobName = linkedJobName;
    }

    /**
     * Accessors for iD, which is a field separate from linkeJobId; setting one leaves the other
     * unchanged.
     */
    public String getiD() {
        return iD;
    }

    public void setiD(String iD) {
        this.iD = iD;
    }

    public String getLinkedJobNumber() {
        return linkedJobNumber;
    }

    public void setLinkedJobNumber(String linkedJobNumber) {
        this.linkedJobNumber = linkedJobNumber;
    }
}
