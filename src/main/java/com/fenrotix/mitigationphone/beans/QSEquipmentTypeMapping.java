/*
 * Holds one row linking a qsEqpType value to a mitEqpType and mitEqpSubType pair and to an
 * assetEqpTpe and assetEqpSubType pair. All five values are plain strings with no checks.
 */
package com.fenrotix.mitigationphone.beans;

public class QSEquipmentTypeMapping {

    private String qsEqpType;
    private String mitEqpType;
    private String mitEqpSubType;
    private String assetEqpTpe;
    private String assetEqpSubType;

    public String getQsEqpType() {
        return qsEqpType;
    }
    public void setQsEqpType(String qsEqpType) {
        this.qsEqpType = qsEqpType;
    }
    public String getMitEqpType() {
        return mitEqpType;
    }
    public void setMitEqpType(String mitEqpType) {
        this.mitEqpType = mitEqpType;
    }
    public String getMitEqpSubType() {
        return mitEqpSubType;
    }
    public void setMitEqpSubType(String mitEqpSubType) {
        this.mitEqpSubType = mitEqpSubType;
    }
    /**
     * The accessors keep the field's spelling assetEqpTpe, so callers and any name-based mapping
     * must use getAssetEqpTpe and setAssetEqpTpe.
     */
    public String getAssetEqpTpe() {
        return assetEqpTpe;
    }
    public void setAssetEqpTpe(String assetEqpTpe) {
        this.assetEqpTpe = assetEqpTpe;
    }
    public String getAssetEqpSubType() {
        return assetEqpSubType;
    }
    public void setAssetEqpSubType(String assetEqpSubType) {
        this.assetEqpSubType = assetEqpSubType;
    }


}
