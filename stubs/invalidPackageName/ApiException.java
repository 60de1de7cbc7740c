package invalidPackageName;

/**
 * Stand-in for the ApiException of the MICA identity SDK (a generated client in the packages
 * MICAIdentitySDK, model and invalidPackageName, not served by any registry).
 */
public class ApiException extends Exception {

	public ApiException(String message) {
		super(message);
	}
}
