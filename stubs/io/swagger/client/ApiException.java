package io.swagger.client;

/**
 * Stand-in for io.swagger.client.ApiException, the runtime of the generated "stardust" REST client
 * (not served by the registry). It carries the HTTP status of a failed call (0 when no answer came).
 */
public class ApiException extends Exception {

	private final int code;

	public ApiException(int code, String message) {
		super(message);
		this.code = code;
	}

	public ApiException(Throwable cause) {
		super(cause);
		this.code = 0;
	}

	public int getCode() {
		return code;
	}
}
