package com.fenrotix.mitigationphone.util;

import android.util.Pair;

import com.fenrotix.mitigationphone.beans.Contact;
import com.fenrotix.mitigationphone.beans.ContactPhone;
import com.fenrotix.mitigationphone.beans.ContactType;
import com.fenrotix.mitigationphone.beans.Phone;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picks the numbers to reach a contact by: the phone marked primary, else by type, mobile first,
 * then home, work and other (as the ProAssist invite screen orders them).
 */
public class PhoneUtil {

	private static final String[] TYPE_PRIORITY = { "MOBILE", "HOME", "WORK", "OTHER" };

	private PhoneUtil() {
	}

	private static boolean isPrimary(Phone p) {
		String flag = StringUtil.toString(p.get_phone_pri_in()).trim();
		return "1".equals(flag) || "TRUE".equalsIgnoreCase(flag) || "Y".equalsIgnoreCase(flag);
	}

	/** The number of the phone marked primary, or "" when none is marked or it has no number. */
	public static String getPrimaryPhoneNumber(ArrayList<ContactPhone> phones) {
		if (phones == null)
			return "";
		for (ContactPhone p : phones) {
			if (isPrimary(p) && !StringUtil.isEmpty(p.get_phone_nb()))
				return p.get_phone_nb();
		}
		return "";
	}

	/**
	 * (type, number) of each phone with a number, in the order mobile, home, work, other; phones
	 * of any other type follow in list order.
	 */
	public static List<Pair<String, String>> retrieveMatchingPhoneTypes(ArrayList<? extends Phone> phones) {
		List<Pair<String, String>> result = new ArrayList<Pair<String, String>>();
		if (phones == null)
			return result;
		for (String type : TYPE_PRIORITY) {
			for (Phone p : phones) {
				if (!StringUtil.isEmpty(p.get_phone_nb())
						&& type.equals(StringUtil.toString(p.get_phone_type()).trim().toUpperCase(Locale.US)))
					result.add(new Pair<String, String>(p.get_phone_type(), p.get_phone_nb()));
			}
		}
		for (Phone p : phones) {
			String type = StringUtil.toString(p.get_phone_type()).trim().toUpperCase(Locale.US);
			boolean listed = false;
			for (String t : TYPE_PRIORITY)
				listed |= t.equals(type);
			if (!listed && !StringUtil.isEmpty(p.get_phone_nb()))
				result.add(new Pair<String, String>(p.get_phone_type(), p.get_phone_nb()));
		}
		return result;
	}

	/**
	 * The numbers of the loss's contacts of the given role: for each contact its primary phone
	 * first, then the others in type order.
	 */
	public static List<Pair<String, String>> getLossContactsPhoneNumbers(String lossGuid, ContactType contactType) {
		List<Pair<String, String>> result = new ArrayList<Pair<String, String>>();
		ArrayList<Contact> contacts = GenericDAO.getContacts(lossGuid, contactType);
		if (contacts == null)
			return result;
		for (Contact contact : contacts) {
			ArrayList<ContactPhone> phones = GenericDAO.getPhone(contact.get_guid_tx());
			if (phones == null)
				continue;
			String primary = getPrimaryPhoneNumber(phones);
			for (ContactPhone p : phones) {
				if (!StringUtil.isEmpty(primary) && isPrimary(p) && primary.equals(p.get_phone_nb())) {
					result.add(new Pair<String, String>(p.get_phone_type(), primary));
					break;
				}
			}
			for (Pair<String, String> pair : retrieveMatchingPhoneTypes(phones)) {
				if (StringUtil.isEmpty(primary) || !primary.equals(pair.second))
					result.add(pair);
			}
		}
		return result;
	}
}
