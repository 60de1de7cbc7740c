package model;

/**
 * Stand-in for the LoginResponse model of the MICA identity SDK (a generated client, not served
 * by any registry). Only the members the app reads.
 */
public class LoginResponse {

	private String authenticationToken;
	private UserInfo user;

	public String getAuthenticationToken() {
		return authenticationToken;
	}

	public UserInfo getUser() {
		return user;
	}
}
