package model;

/**
 * Stand-in for the FederatedIdentityProviderResult model of the MICA identity SDK (a generated
 * client, not served by any registry). Only the member the app reads.
 */
public class FederatedIdentityProviderResult {

	private String azureB2CDomainHint;

	public String getAzureB2CDomainHint() {
		return azureB2CDomainHint;
	}
}
