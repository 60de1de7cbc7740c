/*
 * Sends one JSON request per invoke call, so setBasePath must be called first: invoke trims one
 * trailing slash from the base and appends the path, which should therefore begin with a slash,
 * then parses the reply with the shared JsonUtil Gson.
 */
package io.swagger.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for io.swagger.client.ApiClient, the runtime of the generated "stardust" REST client
 * (not served by the registry): one JSON call over HTTP(S) with java.net and Gson. The client
 * credentials go in the ClientIdentifier and ClientApiKey request headers. A status outside 2xx
 * throws ApiException with that status.
 */
public class ApiClient {

	private String basePath;

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	public static String escape(String pathSegment) {
		try {
			return URLEncoder.encode(pathSegment, "UTF-8").replace("+", "%20");
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public <T> T invoke(String method, String path, Object body, Type returnType, String clientIdentifier,
			String clientApiKey) throws ApiException {
		HttpURLConnection connection = null;
		try {
			String base = basePath.endsWith("/") ? basePath.substring(0, basePath.length() - 1) : basePath;
			connection = (HttpURLConnection) new URL(base + path).openConnection();
			connection.setRequestMethod(method);
			connection.setRequestProperty("Accept", "application/json");
			connection.setRequestProperty("ClientIdentifier", clientIdentifier);
			connection.setRequestProperty("ClientApiKey", clientApiKey);
			if (body != null) {
				byte[] json = JsonUtil.getGson().toJson(body).getBytes(StandardCharsets.UTF_8);
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(json);
				}
			}
			int code = connection.getResponseCode();
			if (code < 200 || code >= 300) {
				String error = read(connection.getErrorStream());
				throw new ApiException(code, code + " " + connection.getResponseMessage() + (error == null ? "" : ": " + error));
			}
			String text = read(connection.getInputStream());
			return JsonUtil.getGson().fromJson(text, returnType);
		} catch (IOException e) {
			throw new ApiException(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return null;
		}
		try (InputStream input = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = input.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		}
	}
}
