package com.fenrotix.mitigationphone.util;

import com.fenrotix.mitigationphone.beans.Address;
import com.fenrotix.mitigationphone.beans.Contact;
import com.fenrotix.mitigationphone.beans.ContactType;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;
import com.google.gson.Gson;
import com.nextgear.stardust.android.client.model.InviteParticipantResponse;
import com.nextgear.stardust.android.client.model.InviteResponse;

import io.swagger.client.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactUtil {
    private static final String CONTACT_SEPARATOR = "~!~";

    /**
     * Determines the loss contacts that are part of the list of external participants
     *
     * @param loss loss to extract the contacts
     * @return a list of contact representing external loss participants
     */
    public static List<Contact> getExternalParticipants(Loss loss) {
        List<Contact> participants = new ArrayList<>();

        //get all the contacts
        List<Contact> allContacts = GenericDAO.getLossContacts(loss.get_guid_tx(), ContactType.ALL);

        //filter all the contacts by the external participation criteria
        for (Contact contact : allContacts)
            if (isContactAnExternalParticipant(contact))
                participants.add(contact);

        return participants;
    }

    /**
     * Compares the loss contacts with users that received a video invite
     *
     * @param loss    loss to extract the contacts
     * @param invites video invites to compare against
     * @return a list of contact who received a previous video invite or on going
     */
    public static List<Contact> getExternalParticipantsFromPreviousInvites(Loss loss, List<InviteResponse> invites) {
        List<Contact> participants = new ArrayList<>();
        List<Contact> allContact = GenericDAO.getLossContacts(loss.get_guid_tx(), ContactType.ALL);

        for (Contact contact : allContact) {
            if (!isContactAnExternalParticipant(contact))
                continue;

            for (InviteResponse invite : invites) {
                for (InviteParticipantResponse participantResponse : invite.getRecipients()) {
                    if (isContactInviteRecipient(contact, participantResponse) && !participants.contains(contact)) {
                        participants.add(contact);
                    }
                }
            }
        }

        return participants;
    }

    /**
     * Whether a specific contact is available as an external video participant
     *
     * @param contact contact to evaluated
     * @return true if a contact can participate in a video, false otherwise
     */
    public static boolean isContactAnExternalParticipant(Contact contact) {
        String type = contact.get_contact_type().toUpperCase();
        switch (type) {
            case "DESK ADJUSTER":
            case "ADJUSTER":
            case "AGENCY":
            case "INSURANCE AGENT":
            case "INSURANCE COMPANY":
            case "THIRD PARTY NETWORK":
            case "MORTGAGE COMPANY":
            case "COMMERCIAL CLIENT":
                return true;
            default:
                return false;
        }
    }

    /**
     * Whether a specific contact was a recipient for a a given video invite
     *
     * @param contact           contact to validate
     * @param participantInvite video invite to validate from
     * @return true if a contact received a video invite, false otherwise
     */
    public static boolean isContactInviteRecipient(Contact contact, InviteParticipantResponse participantInvite) {
        boolean isRecipient = false;

        for (String resource : participantInvite.getParticipant().getResourcePaths()) {
            if (StringUtil.isEmpty(resource) || resource.lastIndexOf("/") == -1)
                continue;

            int index = resource.lastIndexOf("/");
            String guid = resource.substring(index + 1);

            if (contact.get_guid_tx().equalsIgnoreCase(guid)) {
                isRecipient = true;
                break;
            }
        }

        return isRecipient;
    }

    /*Contact to String Utils*/
    public static String ToString(List<Contact> list) {
        return ToString(list, CONTACT_SEPARATOR);
    }

    public static String ToString(List<Contact> list, String separator) {
        StringBuilder data = new StringBuilder();
        Gson gson = JsonUtil.getGson();

        for (int x = 0; x < list.size(); ++x) {
            data.append(gson.toJson(list.get(x)));
            if (x + 1 != list.size())
                data.append(separator);
        }

        return data.toString();
    }

    public static List<Contact> ToList(String value) {
        return ToList(value, CONTACT_SEPARATOR);
    }

    public static List<Contact> ToList(String value, String separator) {
        List<Contact> output = new ArrayList<>();
        Gson gson = JsonUtil.getGson();
        String[] data = value.split(separator);

        for (String item : data)
            if (!item.isEmpty())
                output.add(gson.fromJson(item, Contact.class));

        return output;
    }

    public static Address getContactAddressByLoss(Loss loss) {
        //based on the loss extract the address
        ArrayList<Contact> tenantContacts = GenericDAO.getContacts(loss.get_guid_tx(), ContactType.Tenant);

        //get the tenant address
        if (tenantContacts.isEmpty()) {
            //check if there are any property owner contacts
            ArrayList<Contact> ownerContacts = GenericDAO.getContacts(loss.get_guid_tx(), ContactType.PropertyOwner);

            if (ownerContacts.isEmpty())
                return null;

            List<Address> contactAddress = GenericDAO.getAddress(ownerContacts.get(0).get_guid_tx());

            if (!contactAddress.isEmpty())
                return contactAddress.get(0);

        } else {
            //get the address portion
            List<Address> contactAddress = GenericDAO.getAddress(tenantContacts.get(0).get_guid_tx());

            if (!contactAddress.isEmpty())
                return contactAddress.get(0);
        }

        return null;
    }
}
