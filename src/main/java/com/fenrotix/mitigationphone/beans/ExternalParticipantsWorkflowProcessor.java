/*
 * Turns a JSON list of contacts into display rows for a workflow screen. process parses the JSON
 * with ContactUtil. For each contact, extractInfo then builds four VisualRepresentationWorkflow
 * entries (name, contact type, formatted phone number, GUID), with headers from string resources,
 * wrapped in one ContextualWorkflowWrapper. The phone number is looked up separately by the
 * contact's GUID through GenericDAO.
 */
package com.fenrotix.mitigationphone.beans;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.util.Pair;

import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.util.ContactUtil;
import com.fenrotix.mitigationphone.util.PhoneUtil;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ExternalParticipantsWorkflowProcessor implements IWorkflowProcessor {

    /**
     * These must stay compile-time constants (final with literal initialisers) because extractInfo
     * uses them as switch case labels.
     */
    private final String NAME_KEY = "Name";
    private final String CONTACT_TYPE_KEY = "ContactType";
    private final String PHONE_NUMBER_KEY = "PhoneNumber";
    private final String GUID_TX_KEY = "GuidTx";
    private Context _context;
    private String[] _keysToExtract;

    public ExternalParticipantsWorkflowProcessor(Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }

        _context = context;
        // This order sets the order of entries for every contact.
        _keysToExtract = new String[]{NAME_KEY, CONTACT_TYPE_KEY, PHONE_NUMBER_KEY, GUID_TX_KEY};
    }


    @Override
    public List<ContextualWorkflowWrapper<VisualRepresentationWorkflow>> process(String jsonStr) {
        // Empty input is rejected with an exception instead of yielding an empty list.
        if (StringUtil.isEmpty(jsonStr)) {
            throw new IllegalArgumentException();
        }

        List<ContextualWorkflowWrapper<VisualRepresentationWorkflow>> vrwList = new ArrayList<>();
        List<Contact> contactList = null;
        try {
            contactList = ContactUtil.ToList(jsonStr);
            for (Contact contact : contactList) {
                vrwList.add(extractInfo(contact));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return vrwList;
    }

    private ContextualWorkflowWrapper<VisualRepresentationWorkflow> extractInfo(Contact contact) {
        List<VisualRepresentationWorkflow> vrwlist = new ArrayList<>();

        for (String key : _keysToExtract) {
            String value = null;
            String header = null;
            // Every field is editable except the GUID.
            boolean isEditable = true;

            switch (key) {
                case NAME_KEY:
                    value = contact.get_contact_nm();
                    header = _context.getResources().getString(R.string.name);
                    break;

                case CONTACT_TYPE_KEY:
                    value = contact.get_contact_type();
                    header = _context.getResources().getString(R.string.contact_type);
                    break;

                case PHONE_NUMBER_KEY:
                    header = _context.getResources().getString(R.string.phone_number);
                    value = extractPhoneNumber(contact);
                    if (!StringUtil.isEmpty(value)) {
                        // Formatted for the device's default locale country.
                        value = PhoneNumberUtils.formatNumber(value, Locale.getDefault().getCountry());
                    }
                    break;

                // The GUID entry gets no header text, so its header stays null.
                case GUID_TX_KEY:
                    value = contact.get_guid_tx();
                    isEditable = false;
            }

            // Each key yields one entry even when its value is null.
            VisualRepresentationWorkflow vrw = new VisualRepresentationWorkflow(key, value, header, isEditable);
            vrwlist.add(vrw);
        }

        return new ContextualWorkflowWrapper<>(vrwlist);
    }

    /**
     * Returns null when the contact has no phones, and the primary number when it is non-empty.
     * Otherwise it falls back to the first matching type, or returns null if no type matches.
     */
    private String extractPhoneNumber(Contact contact) {
        ArrayList<ContactPhone> phoneList = GenericDAO.getPhone(contact.get_guid_tx());
        if (phoneList.isEmpty()) {
            return null;
        }

        String number = PhoneUtil.getPrimaryPhoneNumber(phoneList);
        if (!StringUtil.isEmpty(number)) {
            return number;
        }

        List<Pair<String, String>> supportedPhoneTypes = PhoneUtil.retrieveMatchingPhoneTypes(phoneList);
        if (supportedPhoneTypes.isEmpty()) {
            return null;
        }
        Pair<String, String> selectedPhoneType = supportedPhoneTypes.get(0);
        // The second element of the first matching pair is used as the number.
        number = selectedPhoneType.second;
        return number;
    }

}
