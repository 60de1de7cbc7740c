/*
 * Builds the invite card for one loss contact: name, type, a spinner of the contact's numbered
 * phones, an invite status line and a send button. onCreateView inflates a new view through
 * initialize, fills the spinner, selects the preferred phone type, and wires the selection and
 * click listeners; initialize must run before displayPreviousInviteStatus, because every status
 * method reads _fragmentView. Invite history from the activity is matched against the phones by
 * digit containment. The matching phone is selected and the status text and button label are set
 * from its delivery status. Pressing send hands a single recipient, built from the selected
 * spinner label, to ProAssistActivity.
 */
package com.fenrotix.mitigationphone;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.Contact;
import com.fenrotix.mitigationphone.beans.Phone;
import com.fenrotix.mitigationphone.beans.ProAssistInviteRecipient;
import com.fenrotix.mitigationphone.ui.htmlcontrols.KeyValuePair;
import com.fenrotix.mitigationphone.util.ContactUtil;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;
import com.nextgear.stardust.android.client.model.InviteParticipantResponse;
import com.nextgear.stardust.android.client.model.InviteResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The fragment has only argument-taking constructors, which lint flags for fragments; all state
 * lives in fields set by those constructors.
 */
@SuppressLint("ValidFragment")
public class LossContactProAssistInviteFragment extends Fragment {

    private String _status;
    private Contact _contact;
    private View _fragmentView;
    private List<Phone> _phones;
    /**
     * These are final fields with literal initializers, so they are constant variables and can
     * serve as case labels in retrieveAssociatedPhones.
     */
    private final String WORK = "WORK";
    private final String OTHER = "OTHER";
    private final String MOBILE = "MOBILE";
    private final String HOME = "HOME";
    /**
     * Kept in the order set by displayPreviousInviteStatus; it starts empty, so status checks made
     * before history arrives find no match.
     */
    private List<InviteResponse> _previousInvites;
    private ProAssistActivity _proAssistActivity;

    public LossContactProAssistInviteFragment(ProAssistActivity proAssistActivity,
                                              Contact contact) {
        // contact must be non-null here, because its guid is read to load the phones before the
        // other constructor's null check runs.
        this(proAssistActivity, contact, GenericDAO.getPhoneForProAssist(contact.get_guid_tx()));
    }

    public LossContactProAssistInviteFragment(ProAssistActivity proAssistActivity,
                                              Contact contact, List<Phone> phones) {

        if (proAssistActivity == null || contact == null || phones == null) {
            throw new IllegalArgumentException();
        }

        _proAssistActivity = proAssistActivity;
        _contact = contact;
        _phones = phones;
        // An empty phones list is allowed; the spinner then stays empty and history is never
        // matched.
        _previousInvites = new ArrayList<InviteResponse>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initialize();
        return _fragmentView;
    }

    public void initialize() {
        // A new view is inflated on each call and replaces _fragmentView, so listeners and spinner
        // contents belong only to the latest view.
        _fragmentView = this._proAssistActivity.getLayoutInflater().inflate(
                R.layout.party_proassist_invite, null, false);
        // This not-sent text is what setDefaultStatus shows whenever no invite matches.
        _status = _fragmentView.getResources().getString(R.string.not_sent);
        this.populate();
        this.setOnPhoneItemSelectedHandler();
        this.setOnSendInviteClickedHandler();
    }

    public void displayPreviousInviteStatus(List<InviteResponse> inviteList) {
        _previousInvites = inviteList;
        // The caller's list itself is reversed in place, and the first match found below wins, so
        // the entry that came last in the given order is checked first.
        Collections.reverse(_previousInvites);

        if (!_phones.isEmpty()) {
            // Passing true searches for any of the contact's phones and moves the spinner to the
            // one that was invited.
            displayInviteStatus(true);
        }
    }

    public Contact getContact() {
        return this._contact;
    }

    private void populate() {
        ((TextView) this._fragmentView.findViewById(R.id.lossContactName))
                .setText(_contact.get_contact_nm());
        ((TextView) this._fragmentView.findViewById(R.id.lossContactType))
                .setText(_contact.get_contact_type());

		/* We will display associated phone, only if phone exists. */
        if (!_phones.isEmpty()) {
            final String[] phoneNumbers = this.retrieveAssociatedPhones();

            if (phoneNumbers.length > 0) {
                Spinner phoneDropDown = (Spinner) this._fragmentView
                        .findViewById(R.id.lossContactPhoneNumber);
                bindAvailablePhones(phoneDropDown, phoneNumbers);
                // The index from identifyDefaultPhone counts only phones with a number, which
                // matches the order of the spinner labels.
                phoneDropDown.setSelection(identifyDefaultPhone());
            }
        }

        this.setDefaultStatus();
    }

    private int identifyDefaultPhone() {
        KeyValuePair phonesIndex = new KeyValuePair();
        int phoneIndex = 0;
        int phoneOrderIndex = 0;

        for (Phone p : _phones) {
            if (!StringUtil.isEmpty(p.get_phone_nb())) {
                // Each key is an upper-cased type and each value is that phone's position among
                // numbered phones; a repeated type overwrites, so the later phone wins. For
                // example, HOME 555, MOBILE empty, WORK 777, MOBILE 888 gives HOME 0, WORK 1,
                // MOBILE 2.
                phonesIndex.put(p.get_phone_type().toUpperCase(), phoneOrderIndex++);
            }
        }

        /* If mobile number not associated, home number will be defaulted.
           If home number also not associated, work/office number will be defaulted.
           Otherwise an associated number of type other will be defaulted.
         */

		/*
         *  Array order of presence is important.
		 *  Mobile number has higher priority than other phones.
		 */
        String[] priorityOfPhones = {MOBILE, HOME, WORK, OTHER};

        for (String phoneType : priorityOfPhones) {
            if (phonesIndex.containsKey(phoneType)) {
                // With the example above, MOBILE is found first, so 2 is returned; if only
                // unlisted types such as FAX are present, index 0 is kept.
                phoneIndex = ((int) phonesIndex.get(phoneType));
                break;
            }
        }

        return phoneIndex;
    }

    private String[] retrieveAssociatedPhones() {
        List<String> associatedPhones = new ArrayList<String>();

        for (Phone p : _phones) {
            if (StringUtil.isEmpty(p.get_phone_nb())) {
                continue;
            }

            String phoneType;

            switch (p.get_phone_type().toUpperCase()) {
                case MOBILE:
                    phoneType = "M";
                    break;
                case WORK:
                    phoneType = "W";
                    break;
                case OTHER:
                    phoneType = "O";
                    break;
                default:
                    // Any type that is not MOBILE, WORK or OTHER is labelled H, but
                    // identifyDefaultPhone does not rank such types as HOME.
                    phoneType = "H";
            }

            // Each label looks like "M: " plus the number formatted for the device's country; this
            // label, not the raw number, is what later reaches the send and match code.
            associatedPhones.add(String.format("%s: %s", phoneType, PhoneNumberUtils.formatNumber(p.get_phone_nb(), Locale.getDefault().getCountry())));
        }

        return associatedPhones
                .toArray(new String[associatedPhones.size()]);
    }

    private void bindAvailablePhones(Spinner phoneDropdown, String[] phoneNumbers) {
        ArrayAdapter<String> phoneSpinnerAdapter = new ArrayAdapter<String>(
                this._proAssistActivity, android.R.layout.simple_spinner_item,
                phoneNumbers);

        phoneSpinnerAdapter
                .setDropDownViewResource(R.layout.simple_spinner_dropdown);
        phoneDropdown.setAdapter(phoneSpinnerAdapter);
    }

    private void setOnPhoneItemSelectedHandler() {
        Spinner phoneDropdown = (Spinner) this._fragmentView
                .findViewById(R.id.lossContactPhoneNumber);

        phoneDropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                TextView textview_Found_Term = (TextView) view;
                // The size is set after the appearance, so it is not overridden by the style's
                // text size.
                textview_Found_Term.setTextAppearance(_proAssistActivity,
                        R.style.item_value_style);
                textview_Found_Term
                        .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

				/*
				 * Actual invite status will be displayed only when phone
				 * selection is specific, not when selection is for any phone.
				 */
                displayInviteStatus(false);
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setOnSendInviteClickedHandler() {
        final Spinner phones = (Spinner) this._fragmentView
                .findViewById(R.id.lossContactPhoneNumber);

        Button sendInvite = (Button) this._fragmentView
                .findViewById(R.id.proAssistCustomerInvite);

        sendInvite.setOnClickListener(view -> {
            String lossPhone = (String) phones.getSelectedItem();

            if (StringUtil.isEmpty(lossPhone)) {
                String fmt = _proAssistActivity.getResources().getString(
                        R.string.missing_phone);
                _proAssistActivity.displayError(R.string.msg_error, fmt);
                return;
            }

            try {
                List<ProAssistInviteRecipient> recipients = new ArrayList<ProAssistInviteRecipient>();
                recipients.add(new ProAssistInviteRecipient(_contact, lossPhone));
                _proAssistActivity.onInviteesSelected(recipients);

                TextView statusText = (TextView) _fragmentView
                        .findViewById(R.id.lossContactInviteStatus);
                statusText.setText(_fragmentView.getResources().getString(
                        R.string.sending));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void displayInviteStatus(boolean anyPhone) {
        boolean match = false;

        outerLoop:
        for (InviteResponse res : _previousInvites) {
            for (InviteParticipantResponse ipres : res.getRecipients()) {
                if (ContactUtil.isContactInviteRecipient(this._contact, ipres)) {
                    if (anyPhone) {
                        // match is reassigned for every participant, so only a true result stops
                        // the search; a false on an earlier participant does not stick.
                        match = anyPreviousInviteSent(ipres);
                    } else {
                        match = anyPreviousInviteSentWithSelectedNumber(ipres);
                    }

                    if (match) {
                        if (anyPhone) {
                            setPreviousInviteStatus(ipres);
                        } else {
                            modifyStatusTextAndInviteButtonLabel(ipres);
                        }

                        break outerLoop;
                    }
                }
            }
        }

        // A failed search for any phone leaves the current status alone, but a failed search for
        // the selected phone resets it to not sent.
        if (!match && !anyPhone) {
            setDefaultStatus();
        }
    }

    private boolean anyPreviousInviteSent(InviteParticipantResponse response) {
        boolean match = false;

        // Phones without a number never match, because isContactInviteRecipient returns false for
        // an empty number.
        for (Phone p : _phones) {
            match = isContactInviteRecipient(response, p.get_phone_nb());

            if (match) {
                break;
            }
        }

        return match;
    }

    private boolean anyPreviousInviteSentWithSelectedNumber(
            InviteParticipantResponse response) {
        Spinner phones = (Spinner) this._fragmentView
                .findViewById(R.id.lossContactPhoneNumber);

        return isContactInviteRecipient(response,
                (String) phones.getSelectedItem());
    }

    private void setPreviousInviteStatus(InviteParticipantResponse response) {
        // order counts only phones with a number, as the spinner does. The selection change then
        // re-runs the spinner listener.
        int order = 0;

        for (Phone p : _phones) {
            if (isContactInviteRecipient(response, p.get_phone_nb())) {
                Spinner phones = (Spinner) this._fragmentView
                        .findViewById(R.id.lossContactPhoneNumber);
                // The status is set now, and again when the resulting selection event runs
                // displayInviteStatus(false) for the same number.
                phones.setSelection(order);
                modifyStatusTextAndInviteButtonLabel(response);
                break;
            }

            if (!StringUtil.isEmpty(p.get_phone_nb())) {
                order++;
            }
        }
    }

    private boolean isContactInviteRecipient(
            InviteParticipantResponse response, String phoneNumber) {
        String ipres = response.getParticipant().getMobilePhoneNumber();

        // If either number is empty, there is no match. Otherwise the participant's stripped
        // number need only contain the stripped phone, so +15551234567 matches 555-123-4567
        // because 5551234567 occurs inside it.
        if (!StringUtil.isEmpty(ipres) && !StringUtil.isEmpty(phoneNumber)) {
            return PhoneNumberUtils.stripSeparators(ipres).contains(
                    PhoneNumberUtils.stripSeparators(phoneNumber));
        }
        return false;
    }

    private void modifyStatusTextAndInviteButtonLabel(
            InviteParticipantResponse response) {
        TextView statusText = (TextView) this._fragmentView
                .findViewById(R.id.lossContactInviteStatus);
        Button inviteButton = (Button) this._fragmentView
                .findViewById(R.id.proAssistCustomerInvite);

        // DELIVERED, SENDING, SENT and OTHER return early with the normal colour and a resend
        // label. The failure statuses fall through to the bad colour and the send label.
        switch (response.getDeliveryStatus().toUpperCase()) {
            case "DELIVERED":
                statusText.setText(this._fragmentView.getResources()
                        .getString(R.string.delivered));
                statusText.setTextColor(this._proAssistActivity.getResources()
                        .getColor(R.color.statusColor));
                inviteButton.setText(R.string.resend);
                return;
            case "SENDING":
                statusText.setText(this._fragmentView.getResources()
                        .getString(R.string.sending));
                statusText.setTextColor(this._proAssistActivity.getResources()
                        .getColor(R.color.statusColor));
                inviteButton.setText(R.string.resend);
                return;
            case "SENT":
                statusText.setText(this._fragmentView.getResources()
                        .getString(R.string.sent));
                statusText.setTextColor(this._proAssistActivity.getResources()
                        .getColor(R.color.statusColor));
                inviteButton.setText(R.string.resend);
                return;
            case "OTHER":
                statusText.setText(this._fragmentView.getResources()
                        .getString(R.string.other));
                statusText.setTextColor(this._proAssistActivity.getResources()
                        .getColor(R.color.statusColor));
                inviteButton.setText(R.string.resend);
                return;
            case "CARRIERBLOCK":
                statusText.setText(this._fragmentView.getResources()
                        .getString(R.string.carrier_blocked));
                break;
            case "INVALIDNUMBER":
                statusText.setText(this._fragmentView.getResources()
                        .getString(R.string.invalid_number));
                break;
            case "NOTSENT":
                statusText.setText(this._fragmentView.getResources()
                        .getString(R.string.not_sent));
                break;
            case "OPTOUT":
                statusText.setText(this._fragmentView.getResources()
                        .getString(R.string.opt_out));
                break;
            case "FAILED":
                statusText.setText(this._fragmentView.getResources()
                        .getString(R.string.failed));
                break;
        }

        statusText.setTextColor(this._proAssistActivity.getResources()
                .getColor(R.color.badColor));
        inviteButton.setText(R.string.send);
    }

    private void setDefaultStatus() {
        TextView statusText = (TextView) this._fragmentView
                .findViewById(R.id.lossContactInviteStatus);
        statusText.setText(_status);
        statusText.setTextColor(this._proAssistActivity.getResources()
                .getColor(R.color.badColor));

        Button inviteButton = (Button) this._fragmentView
                .findViewById(R.id.proAssistCustomerInvite);
        // The button goes back to send, undoing any resend label from an earlier match.
        inviteButton.setText(R.string.send);
    }
}
