/*
 * Pairs a contact with the number an invite goes to; the constructor rejects a null contact or an
 * empty number with IllegalArgumentException.
 */
package com.fenrotix.mitigationphone.beans;

import android.telephony.PhoneNumberUtils;

import com.fenrotix.mitigationphone.util.string.StringUtil;

public class ProAssistInviteRecipient {
	private Contact _contact;
	private String _contactNumber;
	
	public ProAssistInviteRecipient(Contact contact, String contactNumber){
		if(contact == null || StringUtil.isEmpty(contactNumber)){
			throw new IllegalArgumentException();
		}
		
		_contact = contact;
		_contactNumber = contactNumber;
	}
	
	public Contact getContact(){
		return _contact;
	}
	
	public String getContactNumber(){
		// Strips on every read, so the stored value keeps its original formatting.
		return PhoneNumberUtils.stripSeparators(_contactNumber);
	}
}
