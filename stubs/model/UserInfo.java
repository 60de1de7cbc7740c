package model;

/**
 * Stand-in for the UserInfo model of the MICA identity SDK (a generated client, not served by any
 * registry). Only the members the app reads; all are text, as the app stores them.
 */
public class UserInfo {

	private String userName;
	private String firstName;
	private String lastName;
	private String id;
	private String secondaryLocationId;
	private String primaryLocationId;
	private String email;
	private String phone;
	private String locationList;
	private String token;

	public String getUserName() {
		return userName;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getId() {
		return id;
	}

	public String getSecondaryLocationId() {
		return secondaryLocationId;
	}

	public String getPrimaryLocationId() {
		return primaryLocationId;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

	public String getLocationList() {
		return locationList;
	}

	public String getToken() {
		return token;
	}
}
