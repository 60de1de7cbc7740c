/*
 * Builds the invite request for a loss: build stores the loss in a static field, then assembles a
 * recipient participant from a contact, a sender participant from the current supervisor, and a
 * project request from the loss's address. Resource paths throughout follow
 * "application/type/guid", with the application name taken from DataUtil for the loss guid. The
 * private helpers read the static _loss, so they depend on build having set it first.
 */
package com.fenrotix.mitigationphone.beans;

import android.telephony.PhoneNumberUtils;

import com.fenrotix.mitigationphone.util.ContactUtil;
import com.fenrotix.mitigationphone.util.DataUtil;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.data.UserDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;
import com.nextgear.stardust.android.client.model.CreateInviteRequest;
import com.nextgear.stardust.android.client.model.CreateProjectRequest;
import com.nextgear.stardust.android.client.model.ParticipantRequest;
import com.nextgear.stardust.android.client.model.enums.ParticipantTypeEnum;

import java.util.ArrayList;
import java.util.UUID;

public class ProAssistInviteBuilder {

	/**
	 * Shared by every static call; each build overwrites it, and getLossResourcePath(),
	 * getEmployee and getResourcePath read whichever loss was stored last.
	 */
	private static Loss _loss;

	public static CreateInviteRequest build(Loss loss, ProAssistInviteRecipient recipient) {

		if (loss == null || recipient == null) {
			throw new IllegalArgumentException("Invalid Argument");
		}

		// Must be set before the helpers below run, since getProjectRequest passes its loss only
		// to the address lookup while the helpers it calls still read _loss.
		_loss = loss;

		String lossResourcePath = getLossResourcePath();
		ParticipantRequest recipientPartcipant = getRecipient(recipient);
		ParticipantRequest employeeParticipant = getEmployee();

		CreateInviteRequest request = new CreateInviteRequest();
		request.setResourcePath(lossResourcePath);
		request.setSender(employeeParticipant);
		request.setRecipient(recipientPartcipant);

		// Can be null when the loss has no contact address; the invite then carries a null project
		// request.
		CreateProjectRequest projectRequest = getProjectRequest(loss);
		request.setProjectRequest(projectRequest);

		return request;
	}

	private static String getLossResourcePath() {
		String format = "%s/%s/%s";
		String application = DataUtil.getProAssistApplicationName(_loss.get_guid_tx());
		String lossFormat = "loss";
		String guid = _loss.get_guid_tx();

		return String.format(format, application, lossFormat, guid);
	}

	private static ParticipantRequest getEmployee() {
		Utils.loadSupervisorInfo();

		// nameUUIDFromBytes gives a name-based UUID, so the same supervisor id always maps to the
		// same guid string; the bytes come from the platform default charset.
		String employeeGuid = UUID.nameUUIDFromBytes(SupervisorInfo.supervisor_id.getBytes()).toString();
		ArrayList<String> resourcePaths = getResourcePath(employeeGuid, ParticipantTypeEnum.EMPLOYEE.toString());
		String profileImageUri = UserDAO.getUserLogoUrl(SupervisorInfo.supervisor_id);
		PrimaryAccountTeams account = GenericDAO.getPrimaryAccount(_loss.get_guid_tx());
		// The phone and email are decoded with StringUtil.getDecodedData1 first; stripSeparators
		// then drops formatting, so "555-0100" becomes "5550100".
		String mobilePhoneNumber = PhoneNumberUtils.stripSeparators(StringUtil.getDecodedData1(SupervisorInfo.supervisor_phone));
		String emailAddress = StringUtil.getDecodedData1(SupervisorInfo.supervisor_email);

		ParticipantRequest request = new ParticipantRequest();
		request.setFirstName(SupervisorInfo.supervisor_first_name);
		request.setLastName(SupervisorInfo.supervisor_last_name);
		request.setMobilePhoneNumber(mobilePhoneNumber);
		request.setEmailAddress(emailAddress);
		
		// If the account lookup returned null, this call throws and the company name falls back to
		// the supervisor's primary account code.
		try{
			request.setCompanyName(account.get_pri_acct_tm_nm());
		}catch(Throwable t){
			request.setCompanyName(SupervisorInfo.supervisor_pri_acct_cd);
		}		
		
		request.setResourcePaths(resourcePaths);
		request.setImageUri(profileImageUri);

		return request;
	}

	private static ParticipantRequest getRecipient(ProAssistInviteRecipient inviteRecipient) {
		Contact contact = inviteRecipient.getContact();
		String guid = contact.get_guid_tx();
		String contactType = contact.get_contact_type();
		// The contact type becomes the middle path segment after removeMidSpaces; getEmployee uses
		// the same helper with the EMPLOYEE type.
		ArrayList<String> resourcePath = getResourcePath(guid, contactType);
		ParticipantRequest request = new ParticipantRequest();
		request.setFirstName(contact.get_first_name());
		request.setLastName(contact.get_last_name());
		request.setMobilePhoneNumber(inviteRecipient.getContactNumber());
		request.setEmailAddress(contact.get_contact_email_tx());
		request.setResourcePaths(resourcePath);

		return request;
	}

	private static ArrayList<String> getResourcePath(String guid, String contactType) {
		String resourcePathFormat = "%s/%s/%s";
		String applicationName = DataUtil.getProAssistApplicationName(_loss.get_guid_tx());

		contactType = StringUtil.removeMidSpaces(contactType);

		// For example, application "A", type "T" and guid "G" give "A/T/G"; the result is wrapped
		// in a one-element list because the request takes a list of paths.
		String resourcePath = String.format(resourcePathFormat, applicationName, contactType, guid);
		ArrayList<String> resourcePaths = new ArrayList<String>();
		resourcePaths.add(resourcePath);

		return resourcePaths;
	}
	
	private static CreateProjectRequest getProjectRequest(Loss loss){

		Address propertyContact = ContactUtil.getContactAddressByLoss(loss);
		
		if(propertyContact == null){
			return null;
		}
		
		com.nextgear.stardust.android.client.model.Address lossAddress =  new com.nextgear.stardust.android.client.model.Address();
		lossAddress.setAddress1(propertyContact.get_address_tx());
		lossAddress.setCity(propertyContact.get_address_city_nm());
		lossAddress.setStateProvince(propertyContact.get_address_state_nm());
		lossAddress.setPostalCode(propertyContact.get_address_zip_cd());
		lossAddress.setCountry(propertyContact.get_address_country_nm());		
		
		CreateProjectRequest request = new CreateProjectRequest();
		request.setLossAddress(lossAddress);		
		// Builds a second sender participant from scratch, reloading supervisor info, so the
		// technician matches the sender as long as that data is unchanged between the two calls.
		request.setTechnician(getEmployee());
		
		ArrayList<String> resourcePaths = new ArrayList<String>();
		resourcePaths.add(getLossResourcePath());	
		request.setResourcePaths(resourcePaths);
		
		return request;
	}
	
	/* Resource path of the current supervisor as an individual technician. */
	public static final String getIndividualResourcePath(Loss loss){
		
		Utils.loadSupervisorInfo();

		// Same name-based guid as getEmployee, so this path and the sender's path differ only in
		// the type segment.
		String employeeGuid = UUID.nameUUIDFromBytes(SupervisorInfo.supervisor_id.getBytes()).toString();
		String format = "%s/%s/%s";
		String application = DataUtil.getProAssistApplicationName(loss.get_guid_tx());		
		
		/* Uses TECHNICIAN rather than EMPLOYEE as the participant type. */		
		return String.format(format, application, StringUtil.removeMidSpaces(ParticipantTypeEnum.TECHNICIAN.toString()), employeeGuid);
	}
	
	/**
	 * Gives the same "application/loss/guid" string as the private overload but reads the passed
	 * loss, so it needs no prior build call.
	 */
	public static String getLossResourcePath(Loss loss) {
		
		String format = "%s/%s/%s"; 
		String application = DataUtil.getProAssistApplicationName(loss.get_guid_tx());
		String lossFormat = "loss";
		String guid = loss.get_guid_tx(); 
		
		return String.format(format, application, lossFormat, guid);
	}
}
