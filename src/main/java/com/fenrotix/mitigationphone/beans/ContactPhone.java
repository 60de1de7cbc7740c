package com.fenrotix.mitigationphone.beans;

/**
 * A phone number of a contact. It is a Phone row, so lists of contact phones can be read as
 * phones.
 */
public class ContactPhone extends Phone {
}
