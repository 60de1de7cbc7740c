package com.fenrotix.mitigationphone.beans;

/**
 * Role of a contact in a loss. The description is the CONTACT_TYPE value stored for the contact;
 * ALL stands for every role.
 */
public enum ContactType {
	PropertyOwner("Property Owner"),
	Tenant("Tenant"),
	InsuranceCompany("Insurance Company"),
	ALL("All");

	private String _description;

	ContactType(String description) {
		_description = description;
	}

	public String getDescription() {
		return _description;
	}
}
