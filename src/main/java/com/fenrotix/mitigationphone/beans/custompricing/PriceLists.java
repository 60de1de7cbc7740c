/*
 * Plain public-field record of a price list's id, name, description, effective date, vendor code,
 * active flag and audit fields.
 */
package com.fenrotix.mitigationphone.beans.custompricing;

public class PriceLists {
	public String _prFranId;
	public String _prlDesc;
	public String _active;
	public String _prlId;
	public String _prlName;
	public String _effDt;
	public String _vendorCode;
	public String _creationDt;
	public String _creationUserId;
	public String _updateDt;
	public String _updateUserId;
}
