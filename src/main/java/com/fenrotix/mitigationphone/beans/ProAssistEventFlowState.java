/*
 * Extends Note with assigned user name, user name, creation date and appointment status strings.
 * NotesManager returns these for the PAEFN category key and mixes them with plain notes when
 * fetching several categories at once.
 */
package com.fenrotix.mitigationphone.beans;

public class ProAssistEventFlowState extends Note {

	private String _assignedUserFullName, _userFullName;
	/**
	 * The date and the status are kept as raw text with no parsing.
	 */
	private String _createdOnDate, _appointmentStatus;
	

	
	public String get_assignedUserFullName() {
		return _assignedUserFullName;
	}
	public void set_assignedUserFullName(String _assignedUserFullName) {
		this._assignedUserFullName = _assignedUserFullName;
	}
	public String get_userFullName() {
		return _userFullName;
	}
	public void set_userFullName(String _userFullName) {
		this._userFullName = _userFullName;
	}
	public String get_createdOnDate() {
		return _createdOnDate;
	}
	public void set_createdOnDate(String _createdOnDate) {
		this._createdOnDate = _createdOnDate;
	}
	public String get_appointmentStatus() {
		return _appointmentStatus;
	}
	public void set_appointmentStatus(String _appointmentStatus) {
		this._appointmentStatus = _appointmentStatus;
	}
	

}
