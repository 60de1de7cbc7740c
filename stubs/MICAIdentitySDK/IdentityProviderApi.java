package MICAIdentitySDK;

import java.util.Collections;

import invalidPackageName.ApiCallback;
import invalidPackageName.ApiException;

/**
 * Stand-in for the IdentityProviderApi of the MICA identity SDK (a generated client, not served
 * by any registry). The identity service is not rebuilt here: the lookup reports a failure through
 * the callback it is given, never a federated identity provider.
 */
public class IdentityProviderApi {

	public void identityProviderFederatedIdentityProviderGetAsync(String userId, ApiCallback callback) throws ApiException {
		callback.onFailure(new ApiException("MICA identity service is not available in this build"), 0,
				Collections.emptyMap());
	}
}
