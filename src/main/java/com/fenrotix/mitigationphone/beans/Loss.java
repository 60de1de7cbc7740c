/*
 * Holds one loss record as plain fields with get and set pairs, and exposes it through IDryItem as
 * its guid, its contact name and a zero count. Every setter stores its value unchanged. A chosen
 * set of personal fields is read back through decryptValueIfEncrypted instead, which checks
 * _isEncrypted on each call and passes the value to StringUtil.getDecodedData1 only when that flag
 * is "1". The flag can therefore be set before or after the values, because it is read only when a
 * decoded getter runs.
 */
package com.fenrotix.mitigationphone.beans;

import com.fenrotix.mitigationphone.util.string.StringUtil;

public class Loss implements IDryItem
{


    private String _loss_id_nb;
    private String _loss_cause;
    /**
     * Dates in this class are plain strings, and no parsing or format check happens here.
     */
    private String _loss_dt;
    private String _loss_claim_nb;
    private String _vendor_rcv_dt;
    private String _contact_name;
    private String _contact_f_nm;
    private String _contact_m_nm;
    private String _contact_l_nm;
    private String _contact_email_tx;
    private String _address_tx;
    private String _address_city;
    private String _address_state_nm;
    private String _address_zip_cd;
    private String _address_country_nm;
    private String _address_type;
    private String _phone_nb;
    private String _phone_ext;
    private String _phone_type;
    private String _guid_tx;
    /**
     * This is a single string, not a list, and it is stored and returned as given.
     */
    private String _locations;
    private String _user_id_nb;
    private String _loss_stat_cd;
    private String _active;
    private String _deviceStatus;

    /**
     * The int and float fields start at 0 and 0.0f until their setters run, and no field here is
     * derived from another.
     */
    private int _dtlDehuCalc;
    private int _bodIndex;
    private int _bcIndex;
    private int _hVacIndex;
    private int _wcIndex;
    private int _tbeIndex;
    private float _bodFactor;
    private float _bcFactor;
    private float _hvacFactor;
    private float _wtrFactor;
    private String _lossChanged;

    private String _franid;
    private String _pri_acct_cd;
    private String _loss_nm;
    /**
     * This is kept apart from _loss_claim_nb: getLossClaimNb decodes that field, while
     * get_claimnum returns this one exactly as stored.
     */
    private String _claimnum;
    private String _appointmentdate;
    private String _insurancecompany;
    private String _claimtype;
    private String _assigntype;
    private String _setting;
    private String _propertyAssociate;
    private String _tpa;
    private String _jobType;
    private String _lossSrc;

    private String _moldPresent;
    private int _versionNum;

    // "1" when the personal fields are stored encoded
    private String _isEncrypted;
    private String _refSourceType;
    private String _refSourceDtl;
    private String _creationUid;
    private String _updateUid;
    private String _updateDt;
    private String _creationDt;
    /**
     * Most tenant fields are read back decoded when _isEncrypted is "1", but _tenantCountryName is
     * always returned as stored.
     */
    private String _tenantFullName;
    private String _tenantFirstName;
    private String _tenantMiddleName;
    private String _tenantLastName;
    private String _tenantEmailAddress;
    private String _tenantCountryName;
    private String _lossclass;
    private String _losscategory;
    private String _typesofloss;
    /**
     * Like every address part except _address_tx, this is returned as stored and never decoded.
     */
    private String _address_County;

    public String get_lossclass() {
        return _lossclass;
    }

    public void set_lossclass(String _lossclass)
    {
         this._lossclass = _lossclass;
    }

    public String get_losscategory() {
        return _losscategory;
    }

    public void set_losscategory(String _losscategory) {
        this._losscategory = _losscategory;
    }

    public String get_typesofloss() {
        return _typesofloss;
    }

    public void set_typesofloss(String _typesofloss) {
        this._typesofloss = _typesofloss;
    }

    public String get_address_County() {
        return _address_County;
    }

    public void set_address_County(String _address_County) {
        this._address_County = _address_County;
    }

    /**
     * Uses the guid as the IDryItem identifier, so this is null until set_guid_tx runs.
     */
    @Override
    public String Id()
    {
        return get_guid_tx();
    }

    /**
     * Reads _contact_name directly, so this gives the same result as getContactName.
     */
    @Override
    public String Name()
    {
        // Return decrypted contact name
        return decryptValueIfEncrypted(_contact_name);
    }

    /**
     * A loss always reports a count of 0.
     */
    @Override
    public int Count()
    {
        return 0;
    }

    // Accessors that decrypt values when the loss is encrypted
    public String getContactName() {
        // Decodes the same field that get_contact_nm returns raw.
        return decryptValueIfEncrypted(get_contact_nm());
    }

    /**
     * Comparing from the literal makes a null flag give false rather than throw. Any value other
     * than "1", such as "0" or "true", also gives false.
     */
    public boolean isEncrypted() {
        return "1".equalsIgnoreCase(get_isEncrypted());
    }

    /**
     * Same as set_isEncrypted; the string is stored as given, so decoding turns on only for "1".
     */
    public void setIsEncrypted(String value) {
        this.set_isEncrypted(value);
    }

    /**
     * Stores the name as given. When _isEncrypted is "1", getContactName and Name will pass this
     * stored value through the decoder.
     */
    public void setName(String name) {
        this.set_contact_nm(name);
    }

    public void setLossClaimNb(String value) {
        this.set_loss_claim_nb(value);
    }
    /**
     * A raw read exists only as a private method, so callers outside the class always get the
     * claim number through this decoding path.
     */
    public String getLossClaimNb() {
        return decryptValueIfEncrypted(get_loss_claim_nb());
    }

    public void setEmailTx(String email) {
        this.set_contact_email_tx(email);
    }

    /**
     * Decoded form of the value that get_contact_email_tx returns raw.
     */
    public String getEmailTx() {
        return decryptValueIfEncrypted(get_contact_email_tx());
    }

    public void setAddressTx(String description) {
        this.set_address_tx(description);
    }

    /**
     * Only the street text is decoded. The city, state, zip and country getters return their
     * stored values.
     */
    public String getAddressTx() {
        return decryptValueIfEncrypted(get_address_tx());
    }

    /**
     * Writes the field directly. No raw getter exists for it, so getPhoneNb is the only way to
     * read it.
     */
    public void setPhoneNb(String value) {
        this._phone_nb=value;
    }

    public String getPhoneNb() {
        return decryptValueIfEncrypted(_phone_nb);
    }

    public void setContactFName(String value) {
        this.set_contact_f_nm(value);
    }
    /**
     * Decoded form of get_contact_f_nm. The middle and last name pairs below follow the same raw
     * and decoded split.
     */
    public String getContactFName() {
        return decryptValueIfEncrypted(get_contact_f_nm());
    }

    public void setContactMName(String value) {
        this.set_contact_m_nm(value);
    }
    public String getContactMName() {
        return decryptValueIfEncrypted(get_contact_m_nm());
    }

    public void setContactLName(String value) {
        this.set_contact_l_nm(value);
    }
    public String getContactLName() {
        return decryptValueIfEncrypted(get_contact_l_nm());
    }

    public int getDtlDehuCalc()
    {
        return _dtlDehuCalc;
    }

    public void setDtlDehuCalc(int _dtlDehuCalc)
    {
        this._dtlDehuCalc = _dtlDehuCalc;
    }

    /**
     * The index and factor pairs below are plain storage; no factor is computed from an index in
     * this class.
     */
    public int getBodIndex()
    {
        return _bodIndex;
    }

    public void setBodIndex(int _bodIndex)
    {
        this._bodIndex = _bodIndex;
    }

    public int getBcIndex()
    {
        return _bcIndex;
    }

    public void setBcIndex(int _bcIndex)
    {
        this._bcIndex = _bcIndex;
    }

    public int gethVacIndex()
    {
        return _hVacIndex;
    }

    public void sethVacIndex(int _hVacIndex)
    {
        this._hVacIndex = _hVacIndex;
    }

    public int getWcIndex()
    {
        return _wcIndex;
    }

    public void setWcIndex(int _wcIndex)
    {
        this._wcIndex = _wcIndex;
    }

    public int getTbeIndex()
    {
        return _tbeIndex;
    }

    public void setTbeIndex(int _tbeIndex)
    {
        this._tbeIndex = _tbeIndex;
    }

    public float getBodFactor()
    {
        return _bodFactor;
    }

    public void setBodFactor(float _bodFactor)
    {
        this._bodFactor = _bodFactor;
    }

    public float getBcFactor()
    {
        return _bcFactor;
    }

    public void setBcFactor(float _bcFactor)
    {
        this._bcFactor = _bcFactor;
    }

    public float getHvacFactor()
    {
        return _hvacFactor;
    }

    public void setHvacFactor(float _hvacFactor)
    {
        this._hvacFactor = _hvacFactor;
    }

    public float getWtrFactor()
    {
        return _wtrFactor;
    }

    public void setWtrFactor(float _wtrFactor)
    {
        this._wtrFactor = _wtrFactor;
    }

    public String get_loss_id_nb()
    {
        return _loss_id_nb;
    }

    public void set_loss_id_nb(String _loss_id_nb)
    {
        this._loss_id_nb = _loss_id_nb;
    }

    public String get_loss_cause()
    {
        return _loss_cause;
    }

    public void set_loss_cause(String _loss_cause)
    {
        this._loss_cause = _loss_cause;
    }

    public String get_loss_dt()
    {
        return _loss_dt;
    }

    public void set_loss_dt(String _loss_dt)
    {
        this._loss_dt = _loss_dt;
    }

    public String get_vendor_rcv_dt()
    {
        return _vendor_rcv_dt;
    }

    public void set_vendor_rcv_dt(String _vendor_rcv_dt)
    {
        this._vendor_rcv_dt = _vendor_rcv_dt;
    }

    /**
     * Kept private so that outside reads of the claim number go through getLossClaimNb.
     */
    private String get_loss_claim_nb()
    {
        return _loss_claim_nb;
    }

    public void set_loss_claim_nb(String _loss_claim_nb)
    {
        this._loss_claim_nb = _loss_claim_nb;
    }

    public String get_franid()
    {
        return _franid;
    }

    public void set_franid(String _franid)
    {
        this._franid = _franid;
    }

    public String get_pri_acct_cd()
    {
        return _pri_acct_cd;
    }

    public void set_pri_acct_cd(String _pri_acct_cd)
    {
        this._pri_acct_cd = _pri_acct_cd;
    }

    public String get_loss_nm()
    {
        return _loss_nm;
    }

    public void set_loss_nm(String _loss_nm)
    {
        this._loss_nm = _loss_nm;
    }

    /**
     * Returns the raw stored contact name, without decoding; Name and getContactName return the
     * decoded form.
     */
    public String get_contact_nm()
    {
        return _contact_name;
    }

    /**
     * Writes the same field that setName writes and Name reads.
     */
    public void set_contact_nm(String _contact_nm)
    {
        this._contact_name = _contact_nm;
    }

    /**
     * Raw stored email; getEmailTx is the decoded form.
     */
    public String get_contact_email_tx()
    {
        return _contact_email_tx;
    }

    public void set_contact_email_tx(String _contact_email_tx)
    {
        this._contact_email_tx = _contact_email_tx;
    }

    /**
     * Raw stored street text; getAddressTx is the decoded form.
     */
    public String get_address_tx()
    {
        return _address_tx;
    }

    public void set_address_tx(String _address_tx)
    {
        this._address_tx = _address_tx;
    }

    public String get_address_city()
    {
        return _address_city;
    }

    public void set_address_city(String _address_city)
    {
        this._address_city = _address_city;
    }

    public String get_address_state_nm()
    {
        return _address_state_nm;
    }

    public void set_address_state_nm(String _address_state_nm)
    {
        this._address_state_nm = _address_state_nm;
    }

    public String get_address_zip_cd()
    {
        return _address_zip_cd;
    }

    public void set_address_zip_cd(String _address_zip_cd)
    {
        this._address_zip_cd = _address_zip_cd;
    }

    public String get_address_country_nm()
    {
        return _address_country_nm;
    }

    public void set_address_country_nm(String _address_country_nm)
    {
        this._address_country_nm = _address_country_nm;
    }

    public String get_address_type()
    {
        return _address_type;
    }

    public void set_address_type(String _address_type)
    {
        this._address_type = _address_type;
    }

    public String get_phone_ext()
    {
        return _phone_ext;
    }

    public void set_phone_ext(String _phone_ext)
    {
        this._phone_ext = _phone_ext;
    }

    public String get_phone_type()
    {
        return _phone_type;
    }

    public void set_phone_type(String _phone_type)
    {
        this._phone_type = _phone_type;
    }

    /**
     * Id() returns this value, so changing it changes the object's IDryItem identity.
     */
    public String get_guid_tx()
    {
        return _guid_tx;
    }

    public void set_guid_tx(String _guid_tx)
    {
        this._guid_tx = _guid_tx;
    }

    public String get_locations()
    {
        return _locations;
    }

    public void set_locations(String _locations)
    {
        this._locations = _locations;
    }

    public String get_user_id_nb()
    {
        return _user_id_nb;
    }

    public void set_user_id_nb(String _user_id_nb)
    {
        this._user_id_nb = _user_id_nb;
    }

    public String get_loss_stat_cd()
    {
        return _loss_stat_cd;
    }

    public void set_loss_stat_cd(String _loss_stat_cd)
    {
        this._loss_stat_cd = _loss_stat_cd;
    }

    public String get_active()
    {
        return _active;
    }

    public void set_active(String _active)
    {
        this._active = _active;
    }

    public String get_deviceStatus()
    {
        return _deviceStatus;
    }

    public void set_deviceStatus(String _deviceStatus)
    {
        this._deviceStatus = _deviceStatus;
    }

    public String get_lossChanged()
    {
        return _lossChanged;
    }

    public void set_lossChanged(String _lossChanged)
    {
        this._lossChanged = _lossChanged;
    }

    /**
     * Never decoded, even when the loss is flagged.
     */
    public String get_claimnum() {
        return _claimnum;
    }

    public void set_claimnum(String _claimnum) {
        this._claimnum = _claimnum;
    }

    public String get_appointmentdate() {
        return _appointmentdate;
    }

    public void set_appointmentdate(String _appointmentdate) {
        this._appointmentdate = _appointmentdate;
    }

    public String get_insurancecompany() {
        return _insurancecompany;
    }

    public void set_insurancecompany(String _insurancecompany) {
        this._insurancecompany = _insurancecompany;
    }

    public String get_claimtype() {
        return _claimtype;
    }

    public void set_claimtype(String _claimtype) {
        this._claimtype = _claimtype;
    }

    public String get_assigntype() {
        return _assigntype;
    }

    public void set_assigntype(String _assigntype) {
        this._assigntype = _assigntype;
    }

    public String get_setting() {
        return _setting;
    }

    public void set_setting(String _setting) {
        this._setting = _setting;
    }

    public String get_propertyAssociate() {
        return _propertyAssociate;
    }

    public void set_propertyAssociate(String _propertyAssociate) {
        this._propertyAssociate = _propertyAssociate;
    }

    public String get_tpa() {
        return _tpa;
    }

    public void set_tpa(String _tpa) {
        this._tpa = _tpa;
    }

    public String get_jobType() {
        return _jobType;
    }

    public void set_jobType(String _jobType) {
        this._jobType = _jobType;
    }

    public String get_lossSrc() {
        return _lossSrc;
    }

    public void set_lossSrc(String _lossSrc) {
        this._lossSrc = _lossSrc;
    }

    /**
     * Raw first name; getContactFName decodes it when the flag is "1".
     */
    public String get_contact_f_nm() {
        return _contact_f_nm;
    }
    public void set_contact_f_nm(String _contact_f_nm) {
        this._contact_f_nm = _contact_f_nm;
    }

    public String get_contact_m_nm() {
        return _contact_m_nm;
    }

    public void set_contact_m_nm(String _contact_m_nm) {
        this._contact_m_nm = _contact_m_nm;
    }

    public String get_contact_l_nm() {
        return _contact_l_nm;
    }

    public void set_contact_l_nm(String _contact_l_nm) {
        this._contact_l_nm = _contact_l_nm;
    }
    public String get_moldPresent() {
        return _moldPresent;
    }

    public void set_moldPresent(String _moldPresent) {
        this._moldPresent = _moldPresent;
    }

    public int get_versionNum() {
        return _versionNum;
    }

    public void set_versionNum(int _versionNum) {
        this._versionNum = _versionNum;
    }

    /**
     * Returns the raw flag string, which may be null; isEncrypted turns it into a boolean.
     */
    public String get_isEncrypted() {
        return _isEncrypted;
    }

    /**
     * The new flag takes effect on the next read of any decoded field, including values stored
     * before this call.
     */
    public void set_isEncrypted(String _isEncrypted) {
        this._isEncrypted = _isEncrypted;
    }

    public String getRefSourceType() {
        return _refSourceType;
    }

    public void setRefSourceType(String _refSourceType) {
        this._refSourceType = _refSourceType;
    }

    public String getRefSourceDtl() {
        return _refSourceDtl;
    }

    public void setRefSourceDtl(String _refSourceDtl) {
        this._refSourceDtl = _refSourceDtl;
    }

    public String getCreationUid() {
        return _creationUid;
    }

    public void setCreationUid(String _creationUid) {
        this._creationUid = _creationUid;
    }

    public String getUpdateUid() {
        return _updateUid;
    }

    public void setUpdateUid(String _updateUid) {
        this._updateUid = _updateUid;
    }

    public String getUpdateDt() {
        return _updateDt;
    }

    public void setUpdateDt(String _updateDt) {
        this._updateDt = _updateDt;
    }

    public String get_creationDt() {
        return _creationDt;
    }
    public void set_creationDt(String _creationDt) {
        this._creationDt = _creationDt;
    }

    /**
     * The tenant setters store values as given, and the matching getters decode them when the loss
     * is flagged.
     */
    public String getTenantFullName() {
        return decryptValueIfEncrypted(_tenantFullName);
    }

    public void setTenantFullName(String _tenantFullName) {
        this._tenantFullName = _tenantFullName;
    }

    public String getTenantFirstName() {
        return decryptValueIfEncrypted(_tenantFirstName);
    }

    public void setTenantFirstName(String _tenantFirstName) {
        this._tenantFirstName = _tenantFirstName;
    }

    public String getTenantMiddleName() {
        return decryptValueIfEncrypted(_tenantMiddleName);
    }

    public void setTenantMiddleName(String _tenantMiddleName) {
        this._tenantMiddleName = _tenantMiddleName;
    }

    public String getTenantLastName() {
        return decryptValueIfEncrypted(_tenantLastName);
    }

    public void setTenantLastName(String _tenantLastName) {
        this._tenantLastName = _tenantLastName;
    }

    public String getTenantEmailAddress() {
        return decryptValueIfEncrypted(_tenantEmailAddress);
    }

    public void setTenantEmailAddress(String _tenantEmailAddress) {
        this._tenantEmailAddress = _tenantEmailAddress;
    }

    /**
     * Unlike the other tenant fields, this one is returned without decoding.
     */
    public String get_tenantCountryName() {
        return _tenantCountryName;
    }

    public void set_tenantCountryName(String _tenantCountryName) {
        this._tenantCountryName = _tenantCountryName;
    }

    /**
     * Returns the input unchanged unless isEncrypted() is true. For example, with a flag of "0" or
     * null, a stored "abc" comes back as "abc". With "1", the value goes to
     * StringUtil.getDecodedData1 and that call's result is returned; a null input is also handed
     * to that method.
     */
    private String decryptValueIfEncrypted(String encryptedValue) {
        return isEncrypted() ? StringUtil.getDecodedData1(encryptedValue) : encryptedValue;
    }
}
