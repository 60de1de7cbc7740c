package MICAIdentitySDK;

import java.util.Collections;

import invalidPackageName.ApiCallback;
import invalidPackageName.ApiException;

/**
 * Stand-in for the AuthenticationApi of the MICA identity SDK (a generated client, not served by
 * any registry). The identity service is not rebuilt here: every call reports a failure through
 * the callback it is given, so the app falls back to password login. No call ever succeeds.
 */
public class AuthenticationApi {

	private static final String NOT_AVAILABLE = "MICA identity service is not available in this build";

	public AuthenticationApi() {
	}

	public AuthenticationApi(String accessToken) {
	}

	public void authenticationLinkageStatusGetAsync(Integer appId, String userId, ApiCallback callback) {
		callback.onFailure(new ApiException(NOT_AVAILABLE), 0, Collections.emptyMap());
	}

	public void authenticationLinkedUserGetAsync(Integer appId, ApiCallback callback) {
		callback.onFailure(new ApiException(NOT_AVAILABLE), 0, Collections.emptyMap());
	}
}
