package com.fenrotix.mitigationphone.beans.mfa;

/**
 * The result the MFA screen returns as JSON (read with Gson), of the form
 * {"otpVerifiedToken":{"token":"..."}}. The field names are the JSON names.
 */
public class MFATokenResponse {
	private OtpVerifiedToken otpVerifiedToken;

	public OtpVerifiedToken getOtpVerifiedToken() {
		return otpVerifiedToken;
	}

	/**
	 * The token issued once the one-time password was verified.
	 */
	public static class OtpVerifiedToken {
		private String token;

		public String getToken() {
			return token;
		}
	}
}
