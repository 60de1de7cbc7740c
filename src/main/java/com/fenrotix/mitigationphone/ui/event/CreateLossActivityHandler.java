/*
 * Handles the Create Loss screen's save, back and cancel buttons. It validates the form and then
 * either writes the loss locally or, when adding online, first searches for matching losses on the
 * device or by download. Saving writes a LOSS row keyed by a GUID, then owner and tenant CONTACT
 * rows, their LOSSCONTACT links, ADDRESS rows and PHONE rows, each keyed to its parent's GUID; add
 * mode also writes a loss-date PAD_DATES row and two DRY_OUTSIDE_LOG rows. The loss GUID is stored
 * under "LOSS_ID_KEY" at the end of saveLoss, and later steps such as updateDate read it back from
 * there. Form values are read straight from the activity's fields and getters, and several
 * instance fields carry values computed in saveLoss to the methods it calls.
 */
package com.fenrotix.mitigationphone.ui.event;

import android.content.ContentValues;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.fenrotix.mitigationphone.CreateLossActivity;
import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.beans.Address;
import com.fenrotix.mitigationphone.beans.Affiliates;
import com.fenrotix.mitigationphone.beans.Contact;
import com.fenrotix.mitigationphone.beans.ContactType;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.LossBuilder;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.DateUtil;
import com.fenrotix.mitigationphone.util.InetConnectionUtils;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A click on _btnCancel or _btnBack goes back; any other view that reaches onClick is treated as
 * the save action.
 */
public class CreateLossActivityHandler implements View.OnClickListener {

    /**
     * The activity whose widgets, _addMode flag and getters supply every value this handler
     * validates and saves, and which it calls back for error display and navigation.
     */
    private CreateLossActivity _act;

    /**
     * Compared case-insensitively with the chosen loss source; when it matches, the free-text
     * other type becomes required and is stored as the source of loss instead of a list code.
     */
    static final String OTHER = "Other";

    /**
     * Text of the selected franchise spinner item, refreshed in onClick and saveLoss; passed to
     * LossDownloadHandler and written as the franchisee id when a loss is added.
     */
    private String _franchise;

    /**
     * Set in saveLoss before saveLossMaster, because prepareLossDetailsToSave reads both fields;
     * the owner's address is also reused, unencoded, by saveAddress.
     */
    private String _ownerName;
    private Address _ownerAddress;

    /**
     * Outcome of the last saveLossMaster call: reset to false at its start and set true only after
     * the LOSS write completes without an exception.
     */
    private boolean _lossSaved;

    public CreateLossActivityHandler(CreateLossActivity act) {
        _act = act;
    }

    @Override
    public void onClick(final View view) {
        // Back and cancel skip all validation and saving.
        if (view == _act._btnCancel || view == _act._btnBack) {
            _act.moveBack();
        } else {
            // areInputsValid shows its own error, so the click just stops here.
            if (!areInputsValid()) {
                return;
            }
            String ownerZipCode = _act._efZip.getText().toString();
            String tenantZipCode = _act._tenantZipCode.getText().toString();

            if (ownerZipCode != null && !ownerZipCode.isEmpty()) {
                // Country spinner position 1 selects the postal-code pattern and position 0 the
                // ZIP pattern; any other position, or an empty field, skips the format check.
                if (_act._ownerCountry.getSelectedItemPosition() == 1) {
                    postalCodeValidation(ownerZipCode);
                    if(postalCodeValidation(ownerZipCode) == false){
                        Utils.showAlertSnackbar(view, "Ownner InFormation Postal Code is not Correct", Toast.LENGTH_SHORT);
                        return;
                    }
                } else if (_act._ownerCountry.getSelectedItemPosition() == 0) {
                    zipCodeValidation(ownerZipCode);
                    if(zipCodeValidation(ownerZipCode) == false){
                        Utils.showAlertSnackbar(view, "Ownner InFormation Zip Code is not Correct", Toast.LENGTH_SHORT);

                        return;
                    }

                }
            }

            // The tenant's risk-location code gets the same position-based check, using the tenant
            // country spinner.
            if (tenantZipCode != null && !tenantZipCode.isEmpty()) {
                if (_act._tenantCountry.getSelectedItemPosition() == 1) {
                    postalCodeValidation(tenantZipCode);
                    if(postalCodeValidation(tenantZipCode) == false){
                        Utils.showAlertSnackbar(view, "Risk Location Postal Code is not Correct", Toast.LENGTH_SHORT);
                        return;
                    }
                } else if (_act._tenantCountry.getSelectedItemPosition() == 0) {
                    zipCodeValidation(tenantZipCode);
                    if(zipCodeValidation(tenantZipCode) == false){
                       Utils.showAlertSnackbar(view, "Risk Location Zip Code is not Correct", Toast.LENGTH_SHORT);
                        return;
                    }
                }
            }

            // Read before the mode split so both the save path and LossDownloadHandler see the
            // current selection.
            _franchise = _act._spnFranchiseList.getSelectedItem().toString();

            // Edit mode always saves directly; add mode may first look for an existing loss.
            if (!_act._addMode) {
                saveLossAndNavigateBack();
            } else {
                // Reset so addLossInfo collects only matches for this click; the emptiness test
                // below depends on it.
                CachedInfo._vLosses = new ArrayList<Loss>();
                if (InetConnectionUtils.isInetConnectionAvailable(_act)) {
                    // With a last name, matching local losses are offered for choice, and a
                    // download is started only when none match.
                    if (!StringUtil.isEmpty(_act.getOwnerLastName())) {
                        addLossInfo();
                        if (CachedInfo._vLosses.isEmpty()) {
                            new LossDownloadHandler(_act, _act.getClaimNumber(), "",
                                    getContactName(ContactType.PropertyOwner), this._franchise, this, false).downloadLoss();
                        } else {
                            _act.showAvailableLossList();
                        }
                    } else if (!StringUtil.isEmpty(_act.getClaimNumber())) {
                        addLossInfo();
                        new LossDownloadHandler(_act, _act.getClaimNumber(), "",
                                getContactName(ContactType.PropertyOwner), this._franchise, this, false).downloadLoss();
                    } else {
                        // No last name and no claim number leave nothing to search on, so the loss
                        // is saved as new.
                        saveLossAndNavigateBack();
                    }
                } else {
                    // Offline, the search is skipped and the loss is saved directly.
                    saveLossAndNavigateBack();
                }
            }
        }
    }

    /**
     * Strips hyphens, then requires letter, digit, letter, an optional single space, digit,
     * letter, digit, with a narrower letter set in the first position; for example "B2C-3E4"
     * becomes "B2C3E4" and matches, while "B2C 3E" fails for length.
     */
    private boolean postalCodeValidation(String postalCode) {
        postalCode = postalCode.replaceAll("-", "");
        String regex = "^[AaBbCcEeGgHhJjKkLlMmNnPpRrSsTtVvXxYy][0-9][AaBbCcEeGgHhJjKkLlMmNnPpRrSsTtVvWwXxYyZz] ?[0-9][AaBbCcEeGgHhJjKkLlMmNnPpRrSsTtVvWwXxYyZz][0-9]$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(postalCode);
        // The ^ and $ anchors make find() behave as a whole-string match here.
        return matcher.find();
    }

    /**
     * Strips hyphens, then accepts exactly five digits, optionally followed by an optional space
     * and four more digits: "12345-6789" becomes "123456789" and matches, while "1234" fails.
     */
    private boolean zipCodeValidation(String zipCode){
        zipCode = zipCode.replaceAll("-", "");
        String regex = "^[0-9]{5}( ?[0-9]{4})?$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(zipCode);
        return matcher.find();
    }

    /**
     * Checks run in a fixed order and stop at the first missing name, invalid email or missing
     * address, passing true to displayErrorForRequiredField for a missing value and false for a
     * badly formed email. Only when those pass are loss-source and phone problems collected and
     * shown together in one dialog, one per line.
     */
    private boolean areInputsValid() {
        if (StringUtil.isEmpty(_act.getOwnerFirstName())) {
            _act.displayErrorForRequiredField(ContactType.PropertyOwner, CreateLossActivity.MissingInfoForLoss.FirstName, true);
            return false;
        } else if (StringUtil.isEmpty(_act.getTenantFirstName())) {
            _act.displayErrorForRequiredField(ContactType.Tenant, CreateLossActivity.MissingInfoForLoss.FirstName, true);
            return false;
        }

        String ownerEmail = _act.getOwnerEmailAddress();
        // An empty email is allowed; only a non-empty one must pass isEmailValid.
        if (!StringUtil.isEmpty(ownerEmail) && !StringUtil.isEmailValid(ownerEmail)) {
            _act.displayErrorForRequiredField(ContactType.PropertyOwner, CreateLossActivity.MissingInfoForLoss.Email, false);
            return false;
        }

        String tenantEmail = _act.getTenantEmailAddress();
        if (!StringUtil.isEmpty(tenantEmail) && !StringUtil.isEmailValid(tenantEmail)) {
            _act.displayErrorForRequiredField(ContactType.Tenant, CreateLossActivity.MissingInfoForLoss.Email, false);
            return false;
        }

        if (StringUtil.isEmpty(_act.getOwnerAddress())) {
            _act.displayErrorForRequiredField(ContactType.PropertyOwner, CreateLossActivity.MissingInfoForLoss.Address, true);
            return false;
        }
        if (StringUtil.isEmpty(_act.getTenantAddress())) {
            _act.displayErrorForRequiredField(ContactType.Tenant, CreateLossActivity.MissingInfoForLoss.Address, true);
            return false;
        }

        List<String> errors = new ArrayList<>();
        if (OTHER.equalsIgnoreCase(_act.getLossSource())
                && StringUtil.isEmpty(_act.getLossSourceOtherType())) {
            errors.add(_act.getString(R.string.loss_source_required));
        }
        // Messages from validatePhonesWithExtensions are appended after the loss-source message.
        errors.addAll(_act.validatePhonesWithExtensions());
        if (!errors.isEmpty()) {
            String errorMessage = TextUtils.join("\n", errors);
            String title = _act.getString(R.string.required_fields);
            Utils.displayMessage(_act, errorMessage, title);
        }

        return errors.isEmpty();
    }

    /**
     * Order matters: saveLoss stores the loss GUID under LOSS_ID_KEY, which updateDate then reads,
     * and the screen closes only after a successful LOSS write.
     */
    private void saveLossAndNavigateBack() {
        saveLoss();
        if (!_lossSaved) {
            Utils.displayMessage(_act, "The loss could not be saved.", "");
            return;
        }
        updateDate(Utils.getKeyValue("LOSS_ID_KEY"));
        changeScreen();

    }

    /**
     * Add mode generates a new GUID; edit mode reuses the GUID already stored under LOSS_ID_KEY,
     * so that key must hold the loss being edited.
     */
    public void saveLoss() {
        String lossGuid = "";
        if (_act._addMode) {
            lossGuid = StringUtil.getGuid();
        } else {
            lossGuid = Utils.getKeyValue("LOSS_ID_KEY");
        }

        // These must be set before saveLossMaster, whose prepareLossDetailsToSave reads _ownerName
        // and _ownerAddress.
        _ownerName = getContactName(ContactType.PropertyOwner);
        _ownerAddress = extractAddressInfo(ContactType.PropertyOwner, false);
        _franchise = _act._spnFranchiseList.getSelectedItem().toString();

        saveLossMaster(lossGuid);
        // If the LOSS row was not written, no contact, address or phone rows are created.
        if (!_lossSaved) {
            return;
        }

        // save owner related records
        String ownerContactGuid = saveContact(lossGuid, ContactType.PropertyOwner);
        // saveContact returns null on failure, so that contact's link, address and phones are
        // skipped while the rest of the save continues.
        if (!StringUtil.isEmpty(ownerContactGuid)) {
            saveLossContact(lossGuid, ownerContactGuid, ContactType.PropertyOwner);
            saveAddress(ownerContactGuid, ContactType.PropertyOwner);
            savePhone(ownerContactGuid, ContactType.PropertyOwner);
        }

        // save tenant related records
        String tenantContactGuid = saveContact(lossGuid, ContactType.Tenant);
        // Tenant records follow the same rule as the owner's.
        if (!StringUtil.isEmpty(tenantContactGuid)) {
            saveLossContact(lossGuid, tenantContactGuid, ContactType.Tenant);
            saveAddress(tenantContactGuid, ContactType.Tenant);
            savePhone(tenantContactGuid, ContactType.Tenant);
        }

        // save loss GUID_TX and loss name in the cache
        Utils.setKeyValue("LOSS_ID_KEY", lossGuid);
        CachedInfo._lossName = _ownerName;
    }

    /**
     * Add mode inserts the LOSS row plus its loss-date record and two log rows; edit mode updates
     * the row matched by the stored GUID and marks the loss as changed. Any exception leaves
     * _lossSaved false and returns early.
     */
    private void saveLossMaster(String lossGuid) {
        _lossSaved = false;
        ContentValues values = prepareLossDetailsToSave(lossGuid);
        DBHelper dbHelper = null;
        try {
            dbHelper = DBInitializer.getDbHelper();
            if (_act._addMode) {
                dbHelper.insertRow("LOSS", values);
                // prepareLossDetailsToSave has just put the current date into _efLossDt, so this
                // record is written whenever that date string is non-empty.
                if (!StringUtil.isEmpty(_act._efLossDt.getText().toString())) {
                    createLossDateRecord(lossGuid, _act._efLossDt.getText().toString());
                }
                // Add Outside log
                saveOsLog(lossGuid);
                // Add Unaffected log
                saveUnaffectedLog(lossGuid);
            } else {
                try {
                    // Drops this loss's cached workflow entry; any error here is ignored so the
                    // update still runs.
                    CachedInfo.hmWkFlow.remove(Utils.getKeyValue("LOSS_ID_KEY"));
                } catch (Throwable tt) {
                    // ;
                }

                try {
                    String whr = "GUID_TX = ?";
                    // Edit mode updates the LOSS row by GUID_TX. A failed update stops the save, and
                    // the changed status below is not set.
                    if (!dbHelper.updateRow("LOSS", values, whr, Utils.getKeyValue("LOSS_ID_KEY"))) {
                        throw new IllegalStateException("LOSS row not updated");
                    }
                } catch (Throwable e) {
                    // The rethrown error reaches the outer catch, which leaves _lossSaved false.
                    throw e;
                }

                // update the changes happened in loss.
                GenericDAO.updateLossChangedStatus("1");
            }
            // Reached only when every step above finished without throwing.
            _lossSaved = true;
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }
        try {
            dbHelper.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the LOSS column values from the form and from _ownerName, _ownerAddress and
     * _franchise, so saveLoss must set those first. As a side effect it overwrites _efLossDt with
     * the current date.
     */
    private ContentValues prepareLossDetailsToSave(final String lossGuid) {
        String currentDate = getCurrentDate();
        _act._efLossDt.setText(currentDate);

        // Only the owner's home number and extension go into the LOSS row; savePhone stores every
        // phone type separately.
        String[] phoneNumberAndExt = extractPhoneNumberAndExtension(ContactType.PropertyOwner, PhoneType.Home);

        LossBuilder lossBuilder = new LossBuilder();
        lossBuilder
                .setUniqueId(lossGuid)
                .setContactName(_ownerName)
                .setOwnerFirstName(_act.getOwnerFirstName())
                .setOwnerMiddleName(_act.getOwnerMiddleName())
                .setOwnerLastName(_act.getOwnerLastName())
                .setLossClaimNumber(_act.getClaimNumber())
                .setContactEmailAddress(_act.getOwnerEmailAddress())
                .setOwnerAddress(_ownerAddress.get_address_tx())
                .setOwnerAddressCity(_ownerAddress.get_address_city_nm())
                .setOwnerAddressCityName(_ownerAddress.get_address_city_nm())
                .setOwnerAddressState(_ownerAddress.get_address_state_nm())
                .setOwnerCountryName(_ownerAddress.get_address_country_nm())
                .setOwnerZipCode(_ownerAddress.get_address_zip_cd())
                .setOwnerCounty(_ownerAddress.getAddressCounty())
                .setAddressLossCause(StringUtil.toString(_act._spnLossCause.getSelectedItem()))
                .setOwnerPhoneNumber(phoneNumberAndExt[0])
                .setPhoneExtension(phoneNumberAndExt[1])
                .setPhoneType(PhoneType.Home.getDescription())
                .setSetting("10")
                .setDeviceStatus("1")
                .setIsChanged("1")
                .setDirtyStatus(1)
                .setEncryptedStatus("1")
                .setTenantFullName(getContactName(ContactType.Tenant))
                .setTenantFirstName(_act.getTenantFirstName())
                .setTenantMiddleName(_act.getTenantMiddleName())
                .setTenantLastName(_act.getTenantLastName())
                .setTenantEmailAddress(_act.getTenantEmailAddress());

        String appointmentDate = _act.getAppointmentDate();
        if (!StringUtil.isEmpty(appointmentDate)) {
            lossBuilder.setAppointmentDate(appointmentDate);
        }

        // Spinner position 0 gives an empty value and position n picks list entry n-1; for example
        // position 3 reads _alAssignmentTypes.get(2). The same offset applies to the claim-type,
        // third-party, loss-source and referral lists below.
        int assignTypePos = _act._spnAssignmentType.getSelectedItemPosition();
        lossBuilder.setAssignmentType(
                (assignTypePos > 0) ? _act._alAssignmentTypes.get(assignTypePos - 1).get_typeCdTx() : "");

        int claimTypePos = _act._spnClaimType.getSelectedItemPosition();
        lossBuilder.setClaimType(
                (claimTypePos > 0) ? _act._alClaimTypes.get(claimTypePos - 1).get_typeCdTx() : "");

        // For these two spinners the displayed item text itself is stored, not a code.
        lossBuilder.setInsuranceName(
                (_act._spnInsCompList.getSelectedItemPosition() > 0)
                        ? StringUtil.toString(_act._spnInsCompList.getSelectedItem()) : "");
        lossBuilder.setPropertyAssociate(
                (_act._spnPropAssociateList.getSelectedItemPosition() > 0) ? StringUtil
                        .toString(_act._spnPropAssociateList.getSelectedItem()) : "");

        int tpaPos = _act._spnTpa.getSelectedItemPosition();
        lossBuilder.setThirdPartyType((tpaPos > 0)
                ? StringUtil.toString(((Affiliates) _act.tpaList().get(tpaPos - 1)).getCode()) : "");

        // Any error while reading the loss source is printed and the source of loss is left unset,
        // so the save continues.
        try {
            if (_act._spnLossSrc.getSelectedItemPosition() > 0) {
                if (OTHER.equalsIgnoreCase(_act.getLossSource())) {
                    lossBuilder.setSourceOfLoss(_act.getLossSourceOtherType());
                } else {
                    int lossSourceIndex = _act._spnLossSrc.getSelectedItemPosition() - 1;
                    lossBuilder.setSourceOfLoss(_act._alLossSrc.get(lossSourceIndex).get_sourceCdTx());
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        lossBuilder
                .setJobType((_act._spnJobType.getSelectedItemPosition() > 0) ? StringUtil
                        .toString(_act._spnJobType.getSelectedItem()) : "");

        // Referral fields
        if (_act._spnRefType.getSelectedItemPosition() > 0) {
            lossBuilder.setReferralSourceType(_act._alRefSrc.get(_act._spnRefType.getSelectedItemPosition() - 1).getCode());

        }
        // The referral detail is set only when the field has text.
        if (!StringUtil.isEmpty(_act._etRefDtl.getText().toString())) {
            lossBuilder.setReferralSourceDetail(StringUtil.toString(_act._etRefDtl.getText()));
        }

        // One millisecond timestamp serves as both loss name and loss ID number. The creation
        // date, parsed from currentDate and reformatted by getUTCTime2, is also used as the loss
        // date.
        if (_act._addMode) {
            long dtLong = Calendar.getInstance().getTimeInMillis();
            Date date = DateUtil.convertToDate(currentDate);
            String creationDate = StringUtil.getUTCTime2(date);
            lossBuilder
                    .setLossName(dtLong)
                    .setLossIDNumber(dtLong)
                    .setCreationDate(creationDate)
                    .setCreatedByUserId(SupervisorInfo.supervisor_id)
                    .setFranchiseeId(_franchise)
                    .setUserId(SupervisorInfo.supervisor_id)
                    .setPrimaryAccountCode(SupervisorInfo.supervisor_pri_acct_cd)
                    .setLossDate(creationDate);
        } else {
            // Edit mode leaves the creation fields untouched and sets only the updated fields.
            lossBuilder
                    .setUpdatedDate(StringUtil.getUTCTime2())
                    .setUpdatedByUserId(SupervisorInfo.supervisor_id)
                    .setUpdatedTimeStamp(StringUtil.getUTCTime2());
        }

        return lossBuilder.toContentValues();
    }

    /**
     * Converts hyphens to slashes, so "MM-dd-yyyy" style text becomes "MM/dd/yyyy", and stores it
     * as an active PAD_DATES record of type "LD" whose parent is the loss GUID.
     */
    private void createLossDateRecord(String lossContId, String dateStr) {
        dateStr = dateStr.replaceAll("-", "/");
        String guid = StringUtil.getGuid();
        ContentValues values = new ContentValues();
        values.put("GUID_TX", guid);
        values.put("NM", "Loss Date");
        values.put("TSTAMP", dateStr);
        values.put("TYPE", "LD");
        values.put("ACTIVE", "true");
        values.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
        values.put("CREATION_DT", StringUtil.getCreationOrUpdateDt());
        values.put("PARENT_ID_NB", lossContId);
        createPadInfoRecord(values);
    }

    /**
     * Insert errors are swallowed, so a failed PAD_DATES write doesn't stop the caller.
     */
    private void createPadInfoRecord(ContentValues values) {
        try {
            DBHelper dbHelper = DBInitializer.getDbHelper();
            dbHelper.insertRow("PAD_DATES", values);
        } catch (Throwable t) {
            // ;
        }
    }

    private String getCurrentDate() {
        return StringUtil.getCurrentDate();
    }

    /**
     * Looks up an existing CONTACT id for this loss and contact type first. In add mode that id is
     * reused or a new GUID is made and a row inserted; in edit mode the row is updated only when
     * an id was found. Returns the id on success, and null on a failed write, a missing id in edit
     * mode, or any exception.
     */
    private String saveContact(final String lossGuid, final ContactType contactType) {
        String lossGuidTx = GenericDAO.getContactId(lossGuid, contactType.getDescription());

        String firstName, middleName, lastName, email;
        if (contactType == ContactType.PropertyOwner) {
            firstName = StringUtil.getEncodedData(_act.getOwnerFirstName());
            middleName = StringUtil.getEncodedData(_act.getOwnerMiddleName());
            lastName = StringUtil.getEncodedData(_act.getOwnerLastName());
            email = StringUtil.getEncodedData(_act.getOwnerEmailAddress());
        } else {
            firstName = StringUtil.getEncodedData(_act.getTenantFirstName());
            middleName = StringUtil.getEncodedData(_act.getTenantMiddleName());
            lastName = StringUtil.getEncodedData(_act.getTenantLastName());
            email = StringUtil.getEncodedData(_act.getTenantEmailAddress());
        }

        ContentValues values = new ContentValues();
        // CONTACT_NM holds the plain joined name, while the separate name and email columns hold
        // encoded values.
        values.put("CONTACT_NM", getContactName(contactType));
        values.put("CONTACT_REF_TYPE", "LOSS");
        values.put("CONTACT_EMAIL_TX", email);
        values.put("CONTACT_FIRST_NM", firstName);
        values.put("CONTACT_MIDDLE_NM", middleName);
        values.put("CONTACT_LAST_NM", lastName);
        values.put("ISENCRYPTED", "1");

        try {
            DBHelper dbHelper = DBInitializer.getDbHelper();
            boolean isSuccessful;
            if (_act._addMode) {
                // When a contact of this type already exists for the loss, its GUID is reused for
                // the insert instead of a new one.
                lossGuidTx = (StringUtil.isEmpty(lossGuidTx)) ? StringUtil.getGuid() : lossGuidTx;
                values.put("GUID_TX", lossGuidTx);
                values.put("PARENT_ID_TX", lossGuid);
                values.put("CONTACT_TYPE", contactType.getDescription());
                isSuccessful = dbHelper.insertRow("CONTACT", values);
            } else {
                // Edit mode matches on loss, contact GUID and type, so only that contact's row
                // changes.
                String whereClause = " PARENT_ID_TX = ? AND GUID_TX = ?"
                        + " AND CONTACT_TYPE = ?";

                isSuccessful = (!StringUtil.isEmpty(lossGuidTx))
                        ? dbHelper.updateRow("CONTACT", values, whereClause,
                        lossGuid, lossGuidTx, contactType.getDescription()) : false;
            }
            dbHelper.close();

            lossGuidTx = (isSuccessful) ? lossGuidTx : null;
        } catch (Throwable t) {
            lossGuidTx = null;
        }
        return lossGuidTx;
    }


    /**
     * Skips the insert when a link with this contact GUID, compared case-insensitively, already
     * exists, so repeated saves don't duplicate LOSSCONTACT rows. The link row reuses the contact
     * GUID as its own GUID_TX.
     */
    private void saveLossContact(String parentGuid, String contactGuid, ContactType contactType) {
        List<Contact> contacts = GenericDAO.getLossContacts(parentGuid, contactType);
        for (Contact list : contacts) {
            if (list.get_guid_tx().equalsIgnoreCase(contactGuid)) {
                return;
            }
        }

        DBHelper dbHelper = DBInitializer.getDbHelper();
        try {
            ContentValues values = new ContentValues();
            values.put("GUID_TX", contactGuid);
            values.put("PARENT_ID_TX", parentGuid);
            values.put("CONTACT_TYPE", contactType.getDescription());
            dbHelper.insertRow("LOSSCONTACT", values);
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            dbHelper.close();
        }
    }

    /**
     * The tenant's address is stored as type "Risk Location" with encoded address text,
     * ISENCRYPTED "1" and not primary. The owner's uses the contact type description, the
     * unencoded _ownerAddress from saveLoss, ISENCRYPTED "0" and primary "1".
     */
    private void saveAddress(String guid, ContactType contactType) {
        String addressType;
        boolean isCompanyAddress;
        Address address;

        switch (contactType) {
            case Tenant:
                addressType = "Risk Location";
                address = extractAddressInfo(contactType, true);
                isCompanyAddress = true;
                break;

            default:
                addressType = contactType.getDescription();
                address = _ownerAddress;
                isCompanyAddress = false;
        }

        ContentValues values = new ContentValues();
        values.put("ADDRESS_TX", address.get_address_tx());
        values.put("ADDRESS_CITY_NM", address.get_address_city_nm());
        values.put("ADDRESS_STATE_NM", address.get_address_state_nm());
        values.put("ADDRESS_ZIP_CD", address.get_address_zip_cd());
        values.put("ADDRESS_COUNTRY_NM", address.get_address_country_nm());
        values.put("Address_County", address.getAddressCounty());

        try {
            DBHelper dbHelper = DBInitializer.getDbHelper();
            String whereClause = "PARENT_ID_TX = ? and ADDRESS_TYPE = ?";

            // A contact with no addresses gets a new row; otherwise the row matching this parent
            // and address type is updated, leaving type, GUID and flags as stored. Errors are
            // ignored.
            if (GenericDAO.getAddress(guid).isEmpty()) {
                values.put("ADDRESS_TYPE", addressType);
                values.put("GUID_TX", StringUtil.getGuid());
                values.put("PARENT_ID_TX", guid);
                values.put("ISENCRYPTED", isCompanyAddress ? "1" : "0");
                values.put("ADDRESS_PRI_IN",
                        (contactType == ContactType.Tenant) ? "0" : "1");
                dbHelper.insertRow("ADDRESS", values);
            } else {
                dbHelper.updateRow("ADDRESS", values, whereClause, guid, addressType);
            }
            dbHelper.close();
        } catch (Throwable t) {
            // ;
        }
    }

    /**
     * Writes home, work and other numbers for both contacts and the mobile number only for the
     * owner, giving four phone rows for the owner and three for the tenant.
     */
    private void savePhone(String parentGuidTx, ContactType contactType) {
        savePhone(parentGuidTx, contactType, PhoneType.Home);
        savePhone(parentGuidTx, contactType, PhoneType.Work);
        savePhone(parentGuidTx, contactType, PhoneType.Other);
        if (contactType == ContactType.PropertyOwner) {
            savePhone(parentGuidTx, contactType, PhoneType.CellPhone);
        }
    }

    /**
     * Existence is checked on the upper-cased type name while inserts store the description as
     * written, so CellPhone is stored as "Mobile" and later found as "MOBILE". The number is
     * encoded and the extension is stored as is.
     */
    private void savePhone(String parentGuidTx, ContactType contactType, final PhoneType phoneType) {
        String[] phoneNumberAndExt = extractPhoneNumberAndExtension(contactType, phoneType);

        ContentValues values = new ContentValues();
        values.put("PHONE_NB", StringUtil.getEncodedData(phoneNumberAndExt[0]));
        values.put("PHONE_EXT", phoneNumberAndExt[1]);

        DBHelper dbHelper = DBInitializer.getDbHelper();
        String phoneName = phoneType.getDescription();

        if (GenericDAO.doesPhoneExists(parentGuidTx, phoneName.toUpperCase())) {
            String whereClause = "PARENT_ID_TX = ? and upper(PHONE_TYPE) = ?";
            try {
                dbHelper.updateRow("PHONE", values, whereClause, parentGuidTx,
                        phoneName.toUpperCase());
            } catch (Throwable t) {
                // ;
            }
        } else {
            values.put("PARENT_ID_TX", parentGuidTx);
            values.put("GUID_TX", StringUtil.getGuid());
            values.put("PHONE_TYPE", phoneName);
            values.put("ISENCRYPTED", "1");
            try {
                dbHelper.insertRow("PHONE", values);
            } catch (Throwable t) {
                // ;
            }
        }
        dbHelper.close();
    }

    /**
     * Inserts an active "Outside" DRY_OUTSIDE_LOG row with code "O" for the new loss, using the
     * current time in milliseconds as its log id; errors are ignored.
     */
    private void saveOsLog(String lossGuid) {
        String guid = StringUtil.getGuid();
        ContentValues values = new ContentValues();
        long dtLong = Calendar.getInstance().getTimeInMillis();
        StringUtil.formatDate(dtLong);
        values.put("CREATION_DT", StringUtil.getUTCTime2());
        values.put("OUT_LOG_ID_NB", dtLong);
        values.put("LOG_NM", "Outside");
        values.put("LOG_CD", "O");
        values.put("GUID_TX", guid);
        values.put("PARENT_ID_TX", lossGuid);
        values.put("ACTIVE", "1");

        try {
            DBHelper dbHelper = DBInitializer.getDbHelper();
            dbHelper.insertRow("DRY_OUTSIDE_LOG", values);
            dbHelper.close();
        } catch (Throwable tt) {
            // ;
        }

    }

    /**
     * Same as saveOsLog, but for the "Unaffected" log with code "U".
     */
    private void saveUnaffectedLog(String lossGuid) {
        String guid = StringUtil.getGuid();
        ContentValues values = new ContentValues();
        long dtLong = Calendar.getInstance().getTimeInMillis();
        values.put("OUT_LOG_ID_NB", dtLong);
        StringUtil.formatDate(dtLong);
        values.put("CREATION_DT", StringUtil.getUTCTime2());
        values.put("LOG_NM", "Unaffected");
        values.put("LOG_CD", "U");
        values.put("GUID_TX", guid);
        values.put("PARENT_ID_TX", lossGuid);
        values.put("ACTIVE", "1");
        try {
            DBHelper dbHelper = DBInitializer.getDbHelper();
            dbHelper.insertRow("DRY_OUTSIDE_LOG", values);
            dbHelper.close();
        } catch (Throwable tt) {
            // ;
        }
    }

    public void changeScreen() {
        _act.moveBack();
    }

    /**
     * Appends to CachedInfo._vLosses without clearing it; onClick resets that list first. Entered
     * "ab" and "cd" give the key "AB CD", which matches a stored "Ab Cde"; with an empty last name
     * the key is "AB " and any stored name starting with "AB " matches.
     */
    private void addLossInfo() {
        String firstName = _act.getOwnerFirstName() + " " + _act.getOwnerLastName();
        firstName = firstName.toUpperCase();
        String claim_number = _act.getClaimNumber().toUpperCase();

        ArrayList<Loss> lAll = GenericDAO.getLoss();
        if (lAll != null && !lAll.isEmpty()) {
            for (Loss aLoss : lAll) {
                String nm = aLoss.getContactFName() + " " + aLoss.getContactLName();
                nm = nm.toUpperCase();
                String cn = aLoss.getLossClaimNb().toUpperCase();
                // Both sides are upper-cased, so this is a case-insensitive prefix match on "first
                // last" or on claim number. An empty claim number is not compared.
                boolean finded = nm.startsWith(firstName)
                        || (!claim_number.isEmpty() && cn.startsWith(claim_number));
                if (finded) {
                    CachedInfo._vLosses.add(aLoss);
                }
            }
        }
    }

    /**
     * The encrypt flag applies only to the address text; city, state, country, county and ZIP are
     * kept as entered.
     */
    private Address extractAddressInfo(ContactType contactType, boolean encrypt) {
        String fullAddress, city, state, country, county, zipCode;
        switch (contactType) {
            case Tenant:
                fullAddress = _act.getTenantAddress();
                city = _act.getTenantCity();
                state = _act.getTenantState();
                country = _act.getTenantCountry();
                county = _act.getTenantCounty();
                zipCode = _act.getTenantZipCode();
                break;

            default:
                fullAddress = _act.getOwnerAddress();
                city = _act.getOwnerCity();
                state = _act.getOwnerState();
                country = _act.getOwnerCountry();
                county = _act.getOwnerCounty();
                zipCode = _act.getOwnerZipCode();
        }
        Address address = new Address();
        address.set_address_tx(encrypt ? StringUtil.getEncodedData(fullAddress) : fullAddress);
        address.set_address_city_nm(city);

        // the state code is the text between the parentheses
        String stateFlag = "";
        // A non-empty state must contain "(" before ")": "Name (AB)" yields "AB", while a value
        // without both brackets makes substring throw.
        address.set_address_state_nm("".equalsIgnoreCase(state) ? stateFlag : state.substring(
                state.indexOf("(") + 1, state.indexOf(")")));

        address.set_address_zip_cd(zipCode);
        address.set_address_country_nm(country);
        address.setAddressCounty(county);

        return address;
    }

    /**
     * Returns a two-element array of number then extension. CellPhone always reads the owner's
     * cell number and leaves the extension null, and any type other than Work, Other or CellPhone
     * reads the home fields.
     */
    private String[] extractPhoneNumberAndExtension(final ContactType contactType,
                                                    final PhoneType phoneType) {
        String phone;
        String extension = null;

        switch (phoneType) {
            case Work:
                switch (contactType) {
                    case Tenant:
                        phone = _act.getTenantWorkPhone();
                        extension = _act.getTenantWorkPhoneExtension();
                        break;
                    default:
                        phone = _act.getOwnerWorkPhone();
                        extension = _act.getOwnerWorkPhoneExtension();
                }
                break;
            case Other:
                switch (contactType) {
                    case Tenant:
                        phone = _act.getTenantOtherPhone();
                        extension = _act.getTenantOtherPhoneExtension();
                        break;
                    default:
                        phone = _act.getOwnerOtherPhone();
                        extension = _act.getOwnerOtherPhoneExtension();
                }
                break;
            case CellPhone:
                phone = _act.getOwnerCellPhone();
                break;
            default:
                switch (contactType) {
                    case Tenant:
                        phone = _act.getTenantHomePhone();
                        extension = _act.getTenantHomePhoneExtension();
                        break;
                    default:
                        phone = _act.getOwnerHomePhone();
                        extension = _act.getOwnerHomePhoneExtension();
                }
        }
        return new String[]{phone, extension};
    }

    /**
     * Joins the first name with the middle and last names, each preceded by one space only if
     * non-empty: first "A", empty middle and last "C" give "A C". The first name is appended even
     * when empty, giving " C" in that case.
     */
    private String getContactName(final ContactType contactType) {
        String firstName = null;
        String middleName = null;
        String lastName = null;
        switch (contactType) {
            case Tenant:
                firstName = _act.getTenantFirstName();
                middleName = _act.getTenantMiddleName();
                lastName = _act.getTenantLastName();
                break;
            default:
                firstName = _act.getOwnerFirstName();
                middleName = _act.getOwnerMiddleName();
                lastName = _act.getOwnerLastName();
        }
        StringBuilder ownerName = new StringBuilder();
        ownerName.append(firstName);
        if (!StringUtil.isEmpty(middleName)) {
            ownerName.append(" ").append(middleName);
        }
        if (!StringUtil.isEmpty(lastName)) {
            ownerName.append(" ").append(lastName);
        }
        return ownerName.toString();
    }

    /**
     * Acts only for losses whose status code is "SERVICE_CALL_NO_DRYING_CONDUCTED", ignoring case.
     * For such a loss, when isXaLoss reports false and isClaimConnect reports true, it adds an
     * "SD" start-date record if no start date exists and a "CC" confirm-date record if
     * getJobConfirmDate returns empty. Both records are stamped with the current time.
     */
    private void updateDate(String lossId) {
        String lossWorkFlowType = GenericDAO
                .getlossStatusCode(lossId);
        if (lossWorkFlowType
                .equalsIgnoreCase("SERVICE_CALL_NO_DRYING_CONDUCTED")) {
            boolean isClaimConnect = GenericDAO.isClaimConnect(lossId);
            boolean isXaLoss = GenericDAO.isXaLoss(lossId);
            // Reads the start date by LOSS_ID_KEY, which equals lossId when called from
            // saveLossAndNavigateBack.
            String lossStartDate = GenericDAO.getLossStartDate(Utils.getKeyValue("LOSS_ID_KEY"));
            if ((!isXaLoss) && (StringUtil.isEmpty(lossStartDate)) && (isClaimConnect == true)) {
                updateData(
                        StringUtil.formatDateForLossDt(Calendar.getInstance()
                                .getTimeInMillis()), "SD", "Loss Start Date",
                        "");
            }
            String jobConfirmDate = GenericDAO.getJobConfirmDate();
            if ((!isXaLoss) && (StringUtil.isEmpty(jobConfirmDate)) && (isClaimConnect == true)) {
                updateData(
                        StringUtil.formatDateForLossDt(Calendar.getInstance()
                                .getTimeInMillis()), "CC", "Job Comfirmed date",
                        "");
            }
        }

    }

    /**
     * Inserts a PAD_DATES record of type strType for the current loss only when getPadDatesOnType
     * finds none. Returns the new GUID, or "" when a record already exists. IS_TP_TS is written
     * only for a non-empty isTp.
     */
    private String updateData(String di, String strType, String nm, String isTp) {
        String getDatId = GenericDAO.getPadDatesOnType(strType);
        di = StringUtil.toString(di);
        String rtnId = "";
        if (StringUtil.isEmpty(getDatId)) {
            // add new record for type strType
            ContentValues val = new ContentValues();
            // TSTAMP gets the value reshaped by formateDate.
            val.put("TSTAMP", formateDate(di));
            rtnId = StringUtil.getGuid();
            val.put("GUID_TX", rtnId);
            val.put("NM", nm);
            val.put("TYPE", strType);
            val.put("ACTIVE", "true");
            val.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
            val.put("CREATION_DT", StringUtil.getUTCTime2());
            val.put("DIRTY", 1);
            val.put("PARENT_ID_NB", Utils.getKeyValue("LOSS_ID_KEY"));
            if (!StringUtil.isEmpty(isTp)) {
                val.put("IS_TP_TS", isTp);
            }

            createPadInfoRecord(val);
        }
        return rtnId;
    }

    /**
     * Replaces spaces with "T", colons with "%3A" and slashes with hyphens, in that order:
     * "MM/dd/yyyy HH:mm" becomes "MM-dd-yyyyTHH%3Amm".
     */
    private String formateDate(String didate) {
        didate = didate.replaceAll(" ", "T");
        didate = didate.replaceAll(":", "%3A");
        didate = didate.replaceAll("/", "-");
        return didate;
    }

    /**
     * The description is what PHONE rows store in PHONE_TYPE and what lookups upper-case; Home's
     * description is also written as the LOSS row's phone type.
     */
    private enum PhoneType {
        Home("Home"),
        Work("Work"),
        Other("Other"),
        CellPhone("Mobile");

        private String _phoneType;

        PhoneType(final String name) {
            _phoneType = name;
        }

        public String getDescription() {
            return _phoneType;
        }
    }
}
