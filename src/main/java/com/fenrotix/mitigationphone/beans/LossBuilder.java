/*
 * Collects the fields of one loss record into a single ContentValues map through chained setters.
 * Each setter puts one key and returns the same builder, so calls can be strung together. The
 * contact and owner names, claim number, contact email, address line, phone number and all tenant
 * names and email pass through StringUtil.getEncodedData first; codes, dates, city, state, zip,
 * county and status values are stored exactly as given. Call order does not matter, except that a
 * second call for the same key replaces the first value. toContentValues hands back the live map,
 * so finish setting before using the result.
 */
package com.fenrotix.mitigationphone.beans;

import android.content.ContentValues;

import com.fenrotix.mitigationphone.util.string.StringUtil;

public class LossBuilder {
	/**
	 * The one map every setter writes into; it is created in the constructor and never replaced,
	 * so one builder always yields one map.
	 */
	private ContentValues _lossKeyValues;

	public LossBuilder() {
		_lossKeyValues = new ContentValues();
	}

	public LossBuilder setUniqueId(String uniqueId) {
		// The id is stored raw, not passed through StringUtil.getEncodedData like the contact
		// fields below.
		_lossKeyValues.put("GUID_TX", uniqueId);
		return this;
	}

	public LossBuilder setContactName(String custName) {
		// CONTACT_NM holds the result of StringUtil.getEncodedData, not the name as passed.
		_lossKeyValues.put("CONTACT_NM", StringUtil.getEncodedData(custName));
		return this;
	}

	public LossBuilder setOwnerFirstName(String lastName) {
		// Whatever is passed is encoded and stored under CONTACT_F_NM, which is the key set
		// alongside CONTACT_M_NM and CONTACT_L_NM.
		_lossKeyValues.put("CONTACT_F_NM", StringUtil.getEncodedData(lastName));
		return this;
	}

	public LossBuilder setOwnerMiddleName(String middleName) {
		_lossKeyValues.put("CONTACT_M_NM", StringUtil.getEncodedData(middleName));
		return this;
	}

	public LossBuilder setOwnerLastName(String firstName) {
		// Whatever is passed is encoded and stored under CONTACT_L_NM.
		_lossKeyValues.put("CONTACT_L_NM", StringUtil.getEncodedData(firstName));
		return this;
	}

	public LossBuilder setLossName(long lossName) {
		// The argument is a long, so LOSS_NM is stored as a numeric Long entry rather than as
		// text.
		_lossKeyValues.put("LOSS_NM", lossName);
		return this;
	}

	public LossBuilder setLossIDNumber(long lossIDNumber) {
		// Also stored as a Long entry, for example 1042 and not "1042".
		_lossKeyValues.put("LOSS_ID_NB", lossIDNumber);
		return this;
	}

	public LossBuilder setLossClaimNumber(String claimNb) {
		_lossKeyValues.put("LOSS_CLAIM_NB", StringUtil.getEncodedData(claimNb));
		return this;
	}

	public LossBuilder setContactEmailAddress(String emailAddress) {
		_lossKeyValues.put("CONTACT_EMAIL_TX", StringUtil.getEncodedData(emailAddress));
		return this;
	}

	public LossBuilder setOwnerAddress(String address) {
		_lossKeyValues.put("ADDRESS_TX", StringUtil.getEncodedData(address));
		return this;
	}

	public LossBuilder setOwnerAddressCity(String cityNm) {
		// ADDRESS_CITY and ADDRESS_CITY_NM are separate keys: setting one leaves the other unset,
		// and neither is encoded.
		_lossKeyValues.put("ADDRESS_CITY", cityNm);
		return this;
	}

	public LossBuilder setOwnerAddressCityName(String cityNm) {
		_lossKeyValues.put("ADDRESS_CITY_NM", cityNm);
		return this;
	}

	public LossBuilder setOwnerAddressState(String stateNm) {
		_lossKeyValues.put("ADDRESS_STATE_NM", stateNm);
		return this;
	}

	public LossBuilder setOwnerCountryName(String countryNm) {
		_lossKeyValues.put("ADDRESS_COUNTRY_NM", countryNm);
		return this;
	}

	public LossBuilder setOwnerZipCode(String zipCode) {
		_lossKeyValues.put("ADDRESS_ZIP_CD", zipCode);
		return this;
	}

	public LossBuilder setOwnerCounty(String county) {
		_lossKeyValues.put("ADDRESS_COUNTY", county);
		return this;

	}

	public LossBuilder setAddressLossCause(String addressLossCause) {
		_lossKeyValues.put("LOSS_CAUSE", addressLossCause);
		return this;
	}

	public LossBuilder setOwnerPhoneNumber(String phoneNumber) {
		_lossKeyValues.put("PHONE_NB", StringUtil.getEncodedData(phoneNumber));
		return this;
	}

	public LossBuilder setPhoneType(String phoneType) {
		_lossKeyValues.put("PHONE_TYPE", phoneType);
		return this;
	}

	public LossBuilder setPhoneExtension(String phoneExt) {
		_lossKeyValues.put("PHONE_EXT", phoneExt);
		return this;
	}

	public LossBuilder setAssignmentType(String assignmentType) {
		_lossKeyValues.put("ASSIGNMENTTYPE", assignmentType);
		return this;
	}

	public LossBuilder setClaimType(String calimType) {
		_lossKeyValues.put("CLAIMTYPE", calimType);
		return this;
	}

	public LossBuilder setInsuranceName(String insuranceName) {
		_lossKeyValues.put("INSURANCE_NM", insuranceName);
		return this;
	}

	public LossBuilder setPropertyAssociate(String propertyAssociate) {
		_lossKeyValues.put("PROPERTY_ASSOCIATE", propertyAssociate);
		return this;
	}

	public LossBuilder setSetting(String type) {
		_lossKeyValues.put("SETTING", type);
		return this;
	}

	public LossBuilder setDeviceStatus(String deviceStatus) {
		_lossKeyValues.put("DEVICE_STATUS", deviceStatus);
		return this;
	}

	public LossBuilder setIsChanged(String isChanged) {
		// IS_CHANGED is stored as a String, while DIRTY below is stored as an Integer, so the two
		// keys carry different value types.
		_lossKeyValues.put("IS_CHANGED", isChanged);
		return this;
	}

	public LossBuilder setDirtyStatus(int dirtyStatus) {
		// Boxed and stored as an Integer entry.
		_lossKeyValues.put("DIRTY", dirtyStatus);
		return this;
	}

	public LossBuilder setSourceOfLoss(String sourceOfLoss) {
		_lossKeyValues.put("SOURCE_OF_LOSS", sourceOfLoss);
		return this;
	}

	public LossBuilder setAffiliationCode(String affiliationCode) {
		_lossKeyValues.put("AFFILIATION_CD", affiliationCode);
		return this;
	}

	public LossBuilder setJobType(String jobType) {
		_lossKeyValues.put("JOB_TYPE", jobType);
		return this;
	}

	public LossBuilder setReferralSourceType(String referralSourceType) {
		_lossKeyValues.put("REFERRAL_SOURCE_TYPE", referralSourceType);
		return this;
	}

	public LossBuilder setReferralSourceDetail(String referralSourceDetial) {
		_lossKeyValues.put("REFERRAL_SOURCE_DTL", referralSourceDetial);
		return this;
	}

	public LossBuilder setEncryptedStatus(String isEncrypted) {
		// Stored as the caller passes it; nothing in this builder ties this value to the encoding
		// the other setters apply.
		_lossKeyValues.put("ISENCRYPTED", isEncrypted);
		return this;
	}

	public LossBuilder setTenantFullName(String tenantFullName) {
		// Every tenant name and email setter encodes its value in the same way as the owner
		// fields.
		_lossKeyValues.put("TENANT_FULL_NAME", StringUtil.getEncodedData(tenantFullName));
		return this;
	}

	public LossBuilder setTenantFirstName(String tenantFirstName) {
		_lossKeyValues.put("TENANT_FIRST_NAME", StringUtil.getEncodedData(tenantFirstName));
		return this;
	}

	public LossBuilder setTenantMiddleName(String tenantMiddleName) {
		_lossKeyValues.put("TENANT_MIDDLE_NAME", StringUtil.getEncodedData(tenantMiddleName));
		return this;
	}

	public LossBuilder setTenantLastName(String tenantLastName) {
		_lossKeyValues.put("TENANT_LAST_NAME", StringUtil.getEncodedData(tenantLastName));
		return this;
	}

	public LossBuilder setTenantEmailAddress(String tenantEmailAddress) {
		_lossKeyValues.put("TENANT_EMAIL", StringUtil.getEncodedData(tenantEmailAddress));
		return this;
	}

	public LossBuilder setUpdatedDate(String updateDt) {
		// All date and timestamp values are stored as plain strings, and no format is checked
		// here.
		_lossKeyValues.put("UPDATE_DT", updateDt);
		return this;
	}

	public LossBuilder setUpdatedByUserId(String updateUserId) {
		_lossKeyValues.put("UPDATE_USER_ID", updateUserId);
		return this;
	}

	public LossBuilder setUpdatedTimeStamp(String updateTs) {
		_lossKeyValues.put("UPDATE_TS", updateTs);
		return this;
	}

	public LossBuilder setCreationDate(String creationDate) {
		_lossKeyValues.put("CREATION_DT", creationDate);
		return this;
	}

	public LossBuilder setCreatedByUserId(String createdByUserId) {
		_lossKeyValues.put("CREATION_USER_ID", createdByUserId);
		return this;
	}

	public LossBuilder setFranchiseeId(String franId) {
		_lossKeyValues.put("FRANID", franId);
		return this;
	}

	public LossBuilder setUserId(String userId) {
		_lossKeyValues.put("USER_ID_NB", userId);
		return this;
	}

	public LossBuilder setPrimaryAccountCode(String priAcctCode) {
		_lossKeyValues.put("PRI_ACCT_CD", priAcctCode);
		return this;
	}

	public LossBuilder setLossDate(String lossDate) {
		_lossKeyValues.put("LOSS_DT", lossDate);
		return this;
	}

	public LossBuilder setThirdPartyType(String vendorType) {
		_lossKeyValues.put("THIRDPARTY_TYPE", vendorType);
		return this;
	}

	public LossBuilder setAppointmentDate(String appointmentDate) {
		_lossKeyValues.put("APPOINTMENT_DT", appointmentDate);
		return this;
	}

	public ContentValues toContentValues() {
		// Returns the builder's own map rather than a copy, so any setter called afterwards also
		// changes the returned values. A builder with no setter calls returns an empty map.
		return _lossKeyValues;
	}

}
