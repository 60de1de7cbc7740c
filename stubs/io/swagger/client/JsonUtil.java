package io.swagger.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Stand-in for io.swagger.client.JsonUtil, the runtime of the generated "stardust" REST client
 * (not served by the registry). One shared Gson. Dates are written as yyyy-MM-dd'T'HH:mm:ss in
 * the device's time zone; ISO-8601 text with a zone (e.g. 2024-05-01T10:20:30Z) is read as well.
 */
public class JsonUtil {

	private static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();

	public static Gson getGson() {
		return gson;
	}
}
