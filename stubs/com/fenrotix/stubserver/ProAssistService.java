package com.fenrotix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stands in for the ProAssist REST service (the vendor's "stardust" invites and event-flows API,
 * not reachable here) that the app calls through the REST client stand-ins
 * (stubs/com/nextgear/stardust/android/client, stubs/io/swagger/client) at the base URI of its
 * APICONFIG row. A small working replacement: HTTPS on localhost with the replacement server's
 * certificate (server-data/localhost.p12), JSON in and out, keeping what it is sent.
 *
 * Every call carries the ClientIdentifier and ClientApiKey headers; others get 401.
 * - GET  /v1/{app}/eventflows/{type}/{id}/currentstate: the last state posted for {app}/{type}/{id}
 *   ({"currentState":...}), 404 when none was.
 * - POST /v1/{app}/eventflows {resourcePath, individualResourcePath, state}: moves the flow of
 *   resourcePath to state (OnTheWay, Arrived, Completed or Cancelled); 400 for another state or for
 *   the state it is already in. Answers the flow: state, identifiers, dates (UTC).
 * - POST /v1/{app}/invites {resourcePath, sender, recipient, projectRequest}: keeps the invite (400
 *   without a resource path or a recipient mobile number); answers it with the recipient's delivery
 *   status: InvalidNumber for fewer than 10 digits, else Sent until the SMS gateway reports on that
 *   number (report()).
 * - GET  /v1/{app}/invites/{type}/{id}: the invites kept for {app}/{type}/{id}, oldest first.
 *
 * Start: ProAssistService.start(new File("stubs/server-data"), clientIdentifier, clientApiKey);
 * baseUri() is the BASE_URI for APICONFIG. Or run main for a service on a given port.
 */
public final class ProAssistService {

	private static final String[] STATES = { "OnTheWay", "Arrived", "Completed", "Cancelled" };

	private final HttpsServer https;
	private final String clientIdentifier;
	private final String clientApiKey;
	/** Event flows by entity resource path ({app}/{type}/{id}). */
	private final Map<String, JsonObject> flows = new HashMap<String, JsonObject>();
	/** Invites by entity resource path, oldest first. */
	private final Map<String, List<JsonObject>> invites = new HashMap<String, List<JsonObject>>();

	private ProAssistService(File dataDir, int port, String clientIdentifier, String clientApiKey) throws Exception {
		this.clientIdentifier = clientIdentifier;
		this.clientApiKey = clientApiKey;
		https = ReplacementServer.listen(dataDir, port, this::handle);
	}

	public static ProAssistService start(File dataDir, String clientIdentifier, String clientApiKey) throws Exception {
		return new ProAssistService(dataDir, 0, clientIdentifier, clientApiKey);
	}

	/** Arguments: port, client identifier, client API key, data directory. */
	public static void main(String[] args) throws Exception {
		ProAssistService service = new ProAssistService(new File(args.length > 3 ? args[3] : "stubs/server-data"),
				args.length > 0 ? Integer.parseInt(args[0]) : 8444, args.length > 1 ? args[1] : "mica-client",
				args.length > 2 ? args[2] : "local-key");
		System.out.println("Base URI: " + service.baseUri());
	}

	public String baseUri() {
		return "https://localhost:" + https.getAddress().getPort() + "/";
	}

	public void stop() {
		https.stop(0);
	}

	/** The last state posted for the entity ({app}/{type}/{id}), or null. */
	public synchronized String currentState(String resourcePath) {
		JsonObject flow = flows.get(resourcePath);
		return flow == null ? null : flow.get("currentState").getAsString();
	}

	/** The invites kept for the entity, as sent (JSON text), oldest first. */
	public synchronized List<String> invites(String resourcePath) {
		List<String> sent = new ArrayList<String>();
		for (JsonObject invite : invites.getOrDefault(resourcePath, new ArrayList<JsonObject>()))
			sent.add(invite.get("request").toString());
		return sent;
	}

	/** The SMS gateway's delivery report (e.g. Delivered, OptOut) for the invites sent to this number. */
	public synchronized void report(String mobileNumber, String deliveryStatus) {
		for (List<JsonObject> list : invites.values()) {
			for (JsonObject invite : list) {
				JsonObject recipient = invite.getAsJsonArray("recipients").get(0).getAsJsonObject();
				if (digits(recipient.getAsJsonObject("participant").get("mobilePhoneNumber").getAsString()).equals(digits(mobileNumber)))
					recipient.addProperty("deliveryStatus", deliveryStatus);
			}
		}
	}

	// ---------------------------------------------------------------- transport

	private void handle(HttpExchange exchange) {
		int status;
		String reply;
		try {
			if (!clientIdentifier.equals(exchange.getRequestHeaders().getFirst("ClientIdentifier"))
					|| !clientApiKey.equals(exchange.getRequestHeaders().getFirst("ClientApiKey"))) {
				status = 401;
				reply = message("Unknown client or API key");
			} else {
				String[] path = exchange.getRequestURI().getRawPath().split("/");
				for (int i = 0; i < path.length; i++)
					path[i] = URLDecoder.decode(path[i], "UTF-8");
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				Object[] answer = answer(exchange.getRequestMethod(), path, body);
				status = (Integer) answer[0];
				reply = (String) answer[1];
			}
		} catch (Exception e) {
			status = 400;
			reply = message("Request could not be read: " + e.getMessage());
		}
		try {
			byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		} catch (Exception e) {
			exchange.close();
		}
	}

	/** path: "", "v1", app, "eventflows" | "invites", ... ; answers {status, JSON}. */
	private synchronized Object[] answer(String method, String[] path, String body) {
		if (path.length < 4 || !"v1".equals(path[1]))
			return new Object[] { 404, message("No such resource") };
		String app = path[2];
		if ("eventflows".equals(path[3])) {
			if ("POST".equals(method) && path.length == 4)
				return moveFlow(app, JsonParser.parseString(body).getAsJsonObject());
			if ("GET".equals(method) && path.length == 7 && "currentstate".equals(path[6])) {
				JsonObject flow = flows.get(app + "/" + path[4] + "/" + path[5]);
				if (flow == null)
					return new Object[] { 404, message("No event flow for " + path[4] + " " + path[5]) };
				JsonObject current = new JsonObject();
				current.add("currentState", flow.get("currentState"));
				return new Object[] { 200, current.toString() };
			}
		} else if ("invites".equals(path[3])) {
			if ("POST".equals(method) && path.length == 4)
				return invite(JsonParser.parseString(body).getAsJsonObject());
			if ("GET".equals(method) && path.length == 6) {
				JsonArray list = new JsonArray();
				for (JsonObject invite : invites.getOrDefault(app + "/" + path[4] + "/" + path[5], new ArrayList<JsonObject>())) {
					JsonObject copy = invite.deepCopy();
					copy.remove("request");
					list.add(copy);
				}
				return new Object[] { 200, list.toString() };
			}
		}
		return new Object[] { 404, message("No such resource") };
	}

	private Object[] moveFlow(String app, JsonObject request) {
		String entity = text(request, "resourcePath");
		String state = null;
		for (String known : STATES) {
			if (known.equalsIgnoreCase(text(request, "state")))
				state = known;
		}
		if (!entity.startsWith(app + "/") || state == null)
			return new Object[] { 400, message("A resource path of " + app + " and a known state are required") };
		JsonObject flow = flows.get(entity);
		if (flow != null && state.equals(flow.get("currentState").getAsString()))
			return new Object[] { 400, message("The event flow is already in state " + state) };
		String now = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
		if (flow == null) {
			flow = new JsonObject();
			flow.addProperty("eventFlowIdentifier", UUID.randomUUID().toString());
			flow.addProperty("portalIdentifier", app);
			flow.addProperty("projectIdentifier", UUID.nameUUIDFromBytes(entity.getBytes(StandardCharsets.UTF_8)).toString());
			flow.addProperty("dateInitiatedUtc", now);
			flows.put(entity, flow);
		}
		flow.addProperty("currentState", state);
		flow.addProperty("individualResourcePath", text(request, "individualResourcePath"));
		flow.remove("dateCompletedUtc");
		if ("Completed".equals(state) || "Cancelled".equals(state))
			flow.addProperty("dateCompletedUtc", now);
		return new Object[] { 200, flow.toString() };
	}

	private Object[] invite(JsonObject request) {
		String entity = text(request, "resourcePath");
		JsonObject recipient = request.has("recipient") && request.get("recipient").isJsonObject()
				? request.getAsJsonObject("recipient") : new JsonObject();
		String mobile = text(recipient, "mobilePhoneNumber");
		if (entity.isEmpty() || mobile.isEmpty())
			return new Object[] { 400, message("A resource path and a recipient mobile number are required") };
		JsonObject participant = recipient.deepCopy();
		JsonObject invited = new JsonObject();
		invited.addProperty("deliveryStatus", digits(mobile).length() < 10 ? "InvalidNumber" : "Sent");
		invited.add("participant", participant);
		JsonArray recipients = new JsonArray();
		recipients.add(invited);
		JsonObject invite = new JsonObject();
		invite.addProperty("inviteIdentifier", UUID.randomUUID().toString());
		invite.addProperty("resourcePath", entity);
		invite.addProperty("dateSentUtc", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
		invite.add("sender", request.get("sender"));
		invite.add("recipients", recipients);
		invites.computeIfAbsent(entity, k -> new ArrayList<JsonObject>()).add(invite);
		JsonObject answer = invite.deepCopy();
		invite.add("request", request);
		return new Object[] { 200, answer.toString() };
	}

	// ---------------------------------------------------------------- json

	private static String text(JsonObject object, String name) {
		JsonElement value = object.get(name);
		return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
	}

	private static String digits(String number) {
		return number.replaceAll("[^0-9]", "");
	}

	private static String message(String text) {
		JsonObject error = new JsonObject();
		error.addProperty("message", text);
		return error.toString();
	}
}
