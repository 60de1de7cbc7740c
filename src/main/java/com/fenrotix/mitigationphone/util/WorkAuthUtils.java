/*
 * Fills placeholder tokens in work-authorization document text and answers form questions from the
 * local database. Each filler takes the document string, applies a chain of replace calls and
 * returns the new string, so callers can pass one filler's output into the next. The loss-based
 * fillers look up the current loss each time from the value stored under LOSS_ID_KEY. Template
 * locking is kept as a LOCKEDTEMPLATE user-configuration record: lockTemplate sets it,
 * unlockTemplate clears it and isTemplateLocked tests for it. Failures inside try blocks are
 * caught, so those methods still return false or a partly filled document.
 */
package com.fenrotix.mitigationphone.util;

import android.database.Cursor;

import com.fenrotix.mitigationphone.beans.Address;
import com.fenrotix.mitigationphone.beans.Contact;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.Phone;
import com.fenrotix.mitigationphone.beans.PrimaryAccountTeams;
import com.fenrotix.mitigationphone.beans.PropertyDetails;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.EntityDecoder;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;

public class WorkAuthUtils {
    /**
     * Only isElectronicConsentForm reads this constant, and it compares it to a form GUID ignoring
     * case.
     */
    private static final String ELECTRONIC_FORM_GUID = "2899b931-2ac9-41af-96c2-ec9cfd251ab7";

    /**
     * Because equalsIgnoreCase is called on the constant, a null formGuid gives false instead of
     * throwing.
     */
    public static boolean isElectronicConsentForm(String formGuid) {
        return ELECTRONIC_FORM_GUID.equalsIgnoreCase(formGuid);
    }

    /**
     * Looks up the form's WORK_AUTH_TYPE row by GUID_TX and reads its HASREQCB column as a flag.
     * Only the first row counts. The result is true when the text is "1" or "TRUE" in any case, so
     * "true" gives true, while "0", "yes" or null give false. A missing row or any error also
     * gives false.
     */
    public static boolean isTexasWokAuthPage(String formGuid) {
        String[] params = new String[]{formGuid};
        String sql = "SELECT HASREQCB FROM WORK_AUTH_TYPE WHERE GUID_TX=?";
        DBHelper dbHelper = DBInitializer.getDbHelper();
        Cursor csr = null;
        boolean isTexasWokAuthPage = false;

        try {
            // This query only reads, even though it goes through getWritableDatabase.
            csr = dbHelper.getWritableDatabase().rawQuery(sql, params);
            if (csr.moveToNext()) {
                String txt = csr.getString(0);
                isTexasWokAuthPage = "1".equalsIgnoreCase(txt)
                        || "TRUE".equalsIgnoreCase(txt);
            }
        } catch (Throwable th) {
        }

        // The close sits after the try/catch, so it runs whether or not the query succeeded. csr
        // is still null here if rawQuery threw.
        GenericDAO.closeCursor(csr);

        return isTexasWokAuthPage;
    }

    /**
     * Stores the lock as a LOCKEDTEMPLATE user-configuration record with the value "1".
     */
    public static void lockTemplate() {
        try {
            // The delete runs first so that a repeated lock does not add a second record.
            // isTemplateLocked only checks that a record exists and never reads the value "1".
            Utils.deleteUserConfigRecord("LOCKEDTEMPLATE");
            Utils.createUserConfigurationRecord("LOCKEDTEMPLATE", "1");
        } catch (Throwable th) {
        }
    }

    /**
     * Removing the record is all that unlocking needs, because isTemplateLocked treats an absent
     * record as unlocked. Failures are ignored, so the record may remain.
     */
    public static void unlockTemplate() {
        try {
            Utils.deleteUserConfigRecord("LOCKEDTEMPLATE");
        } catch (Throwable th) {
        }
    }

    /**
     * True when at least one LOCKEDTEMPLATE record exists for the user held in the static
     * SupervisorInfo.supervisor_id. The stored value is not checked, and a query failure counts as
     * unlocked.
     */
    public static boolean isTemplateLocked() {
        String[] params = new String[]{SupervisorInfo.supervisor_id};
        String sql = "SELECT * FROM USERCONFIGURATIONS WHERE USER_ID=? and type='LOCKEDTEMPLATE'";
        DBHelper dbHelper = DBInitializer.getDbHelper();
        Cursor csr = null;
        boolean isTempateLocked = false;
        try {
            csr = dbHelper.getWritableDatabase().rawQuery(sql, params);
            if (csr.moveToNext()) {
                isTempateLocked = true;
            }
        } catch (Throwable th) {
        }

        GenericDAO.closeCursor(csr);

        return isTempateLocked;
    }

    /**
     * Normalises a stored date by parsing it with DateUtil.convertToDate and printing it with
     * DateUtil.formatTomdy. Empty input comes back as given. If parsing or formatting throws, the
     * original string is returned unchanged, so the result may be in either format.
     */
    public static String reformatDate(String date) {
        if (StringUtil.isEmpty(date)) {
            return date;
        }

        try {
            date = DateUtil.formatTomdy(DateUtil.convertToDate(date));
        } catch (Throwable th) {
        }

        return date;
    }

    /**
     * Every token appears in two spellings: literal pound signs ("££Loss#££") and HTML-entity form
     * ("&pound;&pound;Loss#&pound;&pound;"). Both must be replaced, or one spelling survives into
     * the document.
     */
    public static String replaceLossProperties(final String aDocument) {
        // The current loss comes from the id saved under LOSS_ID_KEY, with "1" as the second
        // lookup argument. setOwnerAddressInfo, setOwnerPhone and fillInsuranceCompanyInfo repeat
        // the same lookup.
        String aLossId = Utils.getKeyValue("LOSS_ID_KEY");
        String url = "1";
        Loss _currentLoss = GenericDAO.getLoss(aLossId, url);
        String doc = aDocument;
        String lossDate = _currentLoss.get_loss_dt();
        // The date is reformatted once and then reused for both spellings of the Loss Date token.
        lossDate = reformatDate(lossDate);
        // Loss name and claim number are inserted as returned, while loss type and assign type
        // first go through nullIf.
        doc = replace(doc, "££Loss#££", _currentLoss.get_loss_nm());
        doc = replace(doc, "&pound;&pound;Loss#&pound;&pound;",
                _currentLoss.get_loss_nm());
        doc = replace(doc, "££Claim Number££",
                _currentLoss.getLossClaimNb());
        doc = replace(doc, "&pound;&pound;Claim Number&pound;&pound;",
                _currentLoss.getLossClaimNb());
        doc = replace(doc, "&pound;&pound;Loss Date&pound;&pound;", lossDate);
        doc = replace(doc, "££Loss Date££", lossDate);
        doc = replace(doc, "&pound;&pound;Loss Type&pound;&pound;",
                nullIf(_currentLoss.get_claimtype()));
        doc = replace(doc, "££Loss Type££",
                nullIf(_currentLoss.get_claimtype()));
        doc = replace(doc, "££Assign Type££",
                nullIf(_currentLoss.get_assigntype()));
        doc = replace(doc, "&pound;&pound;Assign Type&pound;&pound;",
                nullIf(_currentLoss.get_assigntype()));
        return doc;
    }

    /**
     * Fills every Franchise token from the primary account, its franchise contact, that contact's
     * first address, and the contact's franchise phone and fax. Each missing level blanks its
     * tokens instead of leaving them in the document. With no account, every token is blanked;
     * with no contact, email, address, phone and fax are blanked. An exception stops the remaining
     * steps and returns the document as filled so far.
     */
    public static String fillFranchiseInfo(final String aDocument) {
        String doc = aDocument;
        try {
            PrimaryAccountTeams pri = GenericDAO.getPrimaryAccount();
            if (pri != null) {
                doc = replace(doc, "&pound;&pound;Franchise Name&pound;&pound;",
                        nullIf(pri.get_pri_acct_tm_nm()));
                doc = replace(doc, "££Franchise Name££",
                        nullIf(pri.get_pri_acct_tm_nm()));
                // Also covers a Franchise Name token written with a long run of spaces between the
                // two words, in both spellings.
                doc = replace(doc,
                        "&pound;&pound;Franchise                         Name&pound;&pound;",
                        nullIf(pri.get_pri_acct_tm_nm()));
                doc = replace(doc,
                        "££Franchise                         Name££",
                        nullIf(pri.get_pri_acct_tm_nm()));

                doc = replace(doc, "&pound;&pound;Franchise Licence No&pound;&pound;",
                        nullIf(pri.get_pri_franchise_licence_no()));

                doc = replace(doc, "££Franchise Licence No££",
                        nullIf(pri.get_pri_franchise_licence_no()));

                doc = replace(doc, "&pound;&pound;Franchise Website&pound;&pound;",
                        nullIf(pri.get_website()));

                doc = replace(doc, "££Franchise Website££",
                        nullIf(pri.get_website()));
                // The contact is looked up by the primary account's GUID. The contact's own GUID
                // then keys the address, phone and fax lookups below.
                Contact cont = GenericDAO.getFranchiseInfo(pri.get_guid_tx());
                // addr stays null when there is no contact, which sends the address step to its
                // blanking branch.
                ArrayList<Address> addr = null;
                if (cont != null) {
                    doc = replace(doc, "&pound;&pound;Franchise Email&pound;&pound;",
                            nullIf(cont.get_contact_email_tx()));
                    doc = replace(doc, "££Franchise Email££",
                            nullIf(cont.get_contact_email_tx()));
                    addr = GenericDAO.getAddress(cont.get_guid_tx());
                } else {
                    doc = replace(doc, "&pound;&pound;Franchise Email&pound;&pound;", "");
                    doc = replace(doc, "££Franchise Email££", nullIf(""));
                }
                if (addr != null && addr.size() > 0) {
                    // When the contact has several addresses, only the first is used.
                    Address address = addr.get(0);
                    // Only the entity spelling runs the street text through Utils.decodeNote; the
                    // literal spelling gets the raw value.
                    doc = replace(doc, "&pound;&pound;Franchise Address&pound;&pound;",
                            Utils.decodeNote(nullIf(address.get_address_tx())));
                    doc = replace(doc, "££Franchise Address££",
                            nullIf(address.get_address_tx()));
                    doc = replace(doc, "&pound;&pound;Franchise City&pound;&pound;",
                            nullIf(address.get_address_city_nm()));
                    doc = replace(doc, "££Franchise City££",
                            nullIf(address.get_address_city_nm()));
                    doc = replace(doc, "&pound;&pound;Franchise State&pound;&pound;",
                            nullIf(address.get_address_state_nm()));
                    doc = replace(doc, "££Franchise State££",
                            nullIf(address.get_address_state_nm()));
                    doc = replace(doc, "&pound;&pound;Franchise Zipcode&pound;&pound;",
                            nullIf(address.get_address_zip_cd()));
                    doc = replace(doc, "££Franchise Zipcode££",
                            nullIf(address.get_address_zip_cd()));
                } else {
                    doc = replace(doc, "&pound;&pound;Franchise Address&pound;&pound;", "");
                    doc = replace(doc, "££Franchise Address££", "");
                    doc = replace(doc, "&pound;&pound;Franchise City&pound;&pound;", "");
                    doc = replace(doc, "££Franchise City££", "");
                    doc = replace(doc, "&pound;&pound;Franchise State&pound;&pound;", "");
                    doc = replace(doc, "££Franchise State££", "");
                    doc = replace(doc, "&pound;&pound;Franchise Zipcode&pound;&pound;", "");
                    doc = replace(doc, "££Franchise Zipcode££", "");
                }
                // Phone and fax are fetched only when a contact exists; otherwise both fall to
                // their blanking branches.
                Phone pph = cont != null ? GenericDAO.getFranchisePhone(cont.get_guid_tx()) : null;
                if (pph != null) {
                    doc = replace(doc,
                            "&pound;&pound;Franchise Phone&pound;&pound;",
                            nullIf(pph.get_phone_nb()));
                    doc = replace(doc, "££Franchise Phone££",
                            nullIf(pph.get_phone_nb()));
                } else {
                    doc = replace(doc, "&pound;&pound;Franchise Phone&pound;&pound;", "");
                    doc = replace(doc, "££Franchise Phone££", "");
                }
                pph = cont != null ? GenericDAO.getFranchiseFax(cont.get_guid_tx()) : null;
                if (pph != null) {
                    doc = replace(doc,
                            "&pound;&pound;Franchise Fax&pound;&pound;",
                            nullIf(pph.get_phone_nb()));
                    doc = replace(doc, "££Franchise Fax££", nullIf(pph.get_phone_nb()));
                } else {
                    doc = replace(doc, "&pound;&pound;Franchise Fax&pound;&pound;", "");
                    doc = replace(doc, "££Franchise Fax££", "");
                }
            } else {
                doc = replace(doc, "&pound;&pound;Franchise Name&pound;&pound;", "");
                doc = replace(doc, "££Franchise Name££", "");
                doc = replace(doc,
                        "&pound;&pound;Franchise                         Name&pound;&pound;",
                        "");
                doc = replace(doc,
                        "££Franchise                         Name££", "");
                doc = replace(doc, "&pound;&pound;Franchise Email&pound;&pound;", "");
                doc = replace(doc, "££Franchise Email££", nullIf(""));
                doc = replace(doc, "&pound;&pound;Franchise Address&pound;&pound;", "");
                doc = replace(doc, "££Franchise Address££", "");
                doc = replace(doc, "&pound;&pound;Franchise City&pound;&pound;", "");
                doc = replace(doc, "££Franchise City££", "");
                doc = replace(doc, "&pound;&pound;Franchise State&pound;&pound;", "");
                doc = replace(doc, "££Franchise State££", "");
                doc = replace(doc, "&pound;&pound;Franchise Zipcode&pound;&pound;", "");
                doc = replace(doc, "££Franchise Zipcode££", "");
                doc = replace(doc, "&pound;&pound;Franchise Phone&pound;&pound;", "");
                doc = replace(doc, "££Franchise Phone££", "");
                doc = replace(doc, "&pound;&pound;Franchise Fax&pound;&pound;", "");
                doc = replace(doc, "££Franchise Fax££", "");
                doc = replace(doc, "&pound;&pound;Franchise Licence No&pound;&pound;", "");
                doc = replace(doc, "££Franchise Licence No££", "");
                doc = replace(doc, "&pound;&pound;Franchise Website&pound;&pound;", "");
                doc = replace(doc, "££Franchise Website££", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return doc;
    }

    /**
     * Wraps EntityDecoder.replace so that a failure on one token returns the input unchanged. That
     * token then stays in the document, while the caller's later replacements still run.
     */
    private static String replace(String input, String contains,
                                  String replacement) {
        try {
            return EntityDecoder.replace(input, contains, replacement);
        } catch (Exception e) {
            e.printStackTrace();
            return input;
        }
    }

    /**
     * Fills owner name, address, city, state, zipcode and email from the current loss. Street and
     * city pass through Utils.getDecodingValue in both spellings, but state and zipcode do not.
     * The email is the loss's contact email for the "Property Owner" role.
     */
    public static String setOwnerAddressInfo(String aDocument) {
        String aLossId = Utils.getKeyValue("LOSS_ID_KEY");
        String url = "1";
        Loss _currentLoss = GenericDAO.getLoss(aLossId, url);
        String doc = aDocument;
        doc = replace(doc, "&pound;&pound;Owner Name&pound;&pound;",
                nullIf(_currentLoss.Name()));
        doc = replace(doc, "££Owner Name££",
                nullIf(_currentLoss.Name()));
        doc = replace(doc, "&pound;&pound;Owner Address&pound;&pound;",
                Utils.getDecodingValue(nullIf(_currentLoss.getAddressTx())));

        doc = replace(doc, "&pound;&pound;Owner City&pound;&pound;",
                Utils.getDecodingValue(nullIf(_currentLoss.get_address_city())));
        doc = replace(doc, "&pound;&pound;Owner State&pound;&pound;",
                nullIf(_currentLoss.get_address_state_nm()));
        doc = replace(doc, "&pound;&pound;Owner Zipcode&pound;&pound;",
                nullIf(_currentLoss.get_address_zip_cd()));

        doc = replace(doc, "££Owner Address££",
                Utils.getDecodingValue(nullIf(_currentLoss.getAddressTx())));
        doc = replace(doc, "££Owner City££",
                Utils.getDecodingValue(nullIf(_currentLoss.get_address_city())));
        doc = replace(doc, "££Owner State££",
                nullIf(_currentLoss.get_address_state_nm()));
        doc = replace(doc, "££Owner Zipcode££",
                nullIf(_currentLoss.get_address_zip_cd()));

        String email = GenericDAO.getContactEmail(
                Utils.getKeyValue("LOSS_ID_KEY"), "Property Owner");
        doc = replace(doc, "££Owner Email££", nullIf(email));
        doc = replace(doc, "&pound;&pound;Owner Email&pound;&pound;",
                nullIf(email));
        return doc;
    }

    /**
     * Fills the owner phone tokens with labelled numbers. The home number comes from the loss
     * itself, and work, other and mobile come from the loss's phone records of those types. A
     * missing phone record still writes its label, so "££Owner WorkPhone££" becomes "Work:"
     * followed by nullIf("") instead of vanishing.
     */
    public static String setOwnerPhone(String aDocument) {
        String aLossId = Utils.getKeyValue("LOSS_ID_KEY");
        String url = "1";
        Loss _currentLoss = GenericDAO.getLoss(aLossId, url);
        String doc = aDocument;
        // The home number is a field of the loss, so it has no missing-record branch and always
        // gets the "Home:" prefix.
        doc = replace(doc, "&pound;&pound;Owner Phone&pound;&pound;", "Home:"
                + nullIf(_currentLoss.getPhoneNb()));
        doc = replace(doc, "££Owner Phone££", "Home:"
                + nullIf(_currentLoss.getPhoneNb()));
        Phone pph = GenericDAO.getPhone(Utils.getKeyValue("LOSS_ID_KEY"),
                "Work");
        if (pph != null) {
            doc = replace(doc, "&pound;&pound;Owner WorkPhone&pound;&pound;",
                    "Work:" + nullIf(pph.get_phone_nb()));
            doc = replace(doc, "££Owner WorkPhone££",
                    "Work:" + nullIf(pph.get_phone_nb()));
        } else {
            doc = replace(doc, "&pound;&pound;Owner WorkPhone&pound;&pound;", "Work:"
                    + nullIf(""));
            doc = replace(doc, "££Owner WorkPhone££", "Work:" + nullIf(""));
        }
        pph = GenericDAO
                .getPhone(Utils.getKeyValue("LOSS_ID_KEY"), "Other");
        if (pph != null) {
            doc = replace(doc, "&pound;&pound;Owner OtherPhone&pound;&pound;",
                    "Other:" + nullIf(pph.get_phone_nb()));
            doc = replace(doc, "££Owner OtherPhone££",
                    "Other:" + nullIf(pph.get_phone_nb()));
        } else {
            doc = replace(doc, "&pound;&pound;Owner OtherPhone&pound;&pound;", "Other:"
                    + nullIf(""));
            doc = replace(doc, "££Owner OtherPhone££", "Other:" + nullIf(""));
        }
        pph = GenericDAO.getPhone(Utils.getKeyValue("LOSS_ID_KEY"),
                "Mobile");
        if (pph != null) {
            doc = replace(doc, "&pound;&pound;Owner Mobile&pound;&pound;",
                    "Mobile:" + nullIf(pph.get_phone_nb()));
            doc = replace(doc, "££Owner Mobile££",
                    "Mobile:" + nullIf(pph.get_phone_nb()));
            // The bare Mobile token gets the same value as Owner Mobile, with or without a mobile
            // record.
            doc = replace(doc, "&pound;&pound;Mobile&pound;&pound;", "Mobile:"
                    + nullIf(pph.get_phone_nb()));
            doc = replace(doc, "££Mobile££",
                    "Mobile:" + nullIf(pph.get_phone_nb()));

        } else {
            doc = replace(doc, "&pound;&pound;Owner Mobile&pound;&pound;", "Mobile:"
                    + nullIf(""));
            doc = replace(doc, "££Owner Mobile££", "Mobile:" + nullIf(""));
            doc = replace(doc, "&pound;&pound;Mobile&pound;&pound;", "Mobile:"
                    + nullIf(""));
            doc = replace(doc, "££Mobile££", "Mobile:" + nullIf(""));
        }
        return doc;
    }

    /**
     * Calls String.replaceAll directly, so both tokens are read as regular expressions and the
     * company name as a regex replacement string. Exceptions here reach the caller, unlike calls
     * made through the replace helper.
     */
    public static String fillInsuranceCompanyInfo(String aDocument) {
        String aLossId = Utils.getKeyValue("LOSS_ID_KEY");
        String url = "1";
        Loss _currentLoss = GenericDAO.getLoss(aLossId, url);
        String doc = aDocument;
        doc = doc.replaceAll("££Insurance Company££",
                nullIf(_currentLoss.get_insurancecompany()));
        doc = doc.replaceAll("&pound;&pound;Insurance Company&pound;&pound;",
                nullIf(_currentLoss.get_insurancecompany()));
        return doc;
    }

    /**
     * A null or empty property list returns the document untouched. Each property name produces
     * both spellings. For example, the name "Year Built" gives "££Year Built££" and
     * "&pound;&pound;Year Built&pound;&pound;".
     */
    public static String replaceDynamicProperties(String doc) {
        ArrayList<PropertyDetails> prop_details = GenericDAO.getPropertyDetails();
        if (prop_details == null || prop_details.size() == 0)
            return doc;

        // Properties are applied in list order, and each value is inserted as returned, without
        // nullIf. If two properties share a name, the first one wins, because its token is already
        // gone when the second is applied.
        for (PropertyDetails item : prop_details) {
            doc = replace(doc, String.format("££%s££", item.getName()),
                    item.getValue());
            doc = replace(doc,
                    String.format("&pound;&pound;%s&pound;&pound;", item.getName()),
                    item.getValue());
        }

        return doc;
    }

    /**
     * Most getter values pass through this wrapper before insertion, so StringUtil.toString
     * decides how a missing value appears in the document.
     */
    private static String nullIf(String inputString) {
        return StringUtil.toString(inputString);
    }

}
