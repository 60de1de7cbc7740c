package com.fenrotix.mitigationphone.beans;

/**
 * The logged-in user's session. The login reply (ParsingUtil.parseSupervisorData) and the
 * SUPERVISORINFO row (DBInitializer, Utils.loadSupervisorInfo) fill these fields; every screen
 * reads them.
 */
public class SupervisorInfo {
	public static String supervisor_id;
	public static String supervisor_name;
	public static String supervisor_password;
	public static String supervisor_franchise;
	public static String supervisor_pri_acct_cd;
	public static String supervisor_lickey;
	public static String supervisor_fran_list;
	public static String supervisor_first_name;
	public static String supervisor_last_name;
	public static String supervisor_address;
	public static String supervisor_city;
	public static String supervisor_country;
	public static String supervisor_phone;
	public static String supervisor_email;
	public static String isMfaEnabled;
}
