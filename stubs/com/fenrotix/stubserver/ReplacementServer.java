package com.fenrotix.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stands in for the app's server: the mobile service behind Constants.SERIVCE_URL (the product's
 * own host, not reachable here). A small working replacement, HTTPS on localhost with its own
 * certificate (server-data/localhost.p12, CN=localhost, SAN dns:localhost and ip:127.0.0.1).
 *
 * Every call is GET or POST {url}?header=&lt;SERVICEHEADER&gt;...&amp;body=...&amp;footer=..., the
 * header and body %-encoded XML as StringUtil writes them; the call is dispatched on the header's
 * action name (SN). The server answers from the data files in server-data/ (its users, and the
 * losses it holds, in the attribute form the app's loss download reads; the documents it offers,
 * sent as a zip) in the reply formats the app's parsers read, and keeps what it is sent (received()).
 * Picture files go where a cloud store would keep them: to URLs on this same server (/cloud/{id}),
 * signed for each picture.
 *
 * The password login (VALIDSCOPEUSER) is where the real server checks the licence key; this server
 * validates no licence, so it refuses every login with its error reply. Other calls need a user it
 * knows, with the password sent as is or as Utils.getEncodedPassword sends it.
 *
 * Start: ReplacementServer.start(new File("stubs/server-data")); url() gives the service URL with
 * the '?' the login replaces by the access code. Or run main for a server on a given port.
 */
public final class ReplacementServer {

	public static final String KEYSTORE = "localhost.p12";
	/** Password of the committed test keystore (a self-signed localhost certificate, nothing else). */
	public static final char[] KEYSTORE_PASSWORD = "localtest".toCharArray();

	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

	private final HttpsServer https;
	private final File dataDir;
	private final List<String[]> received = Collections.synchronizedList(new ArrayList<String[]>());
	/** The losses devices exported, by guid: their rows as sent (merged), served again by the loss download. */
	private final Map<String, String> exported = Collections.synchronizedMap(new HashMap<String, String>());
	/** Where the signed picture URLs point (cloud()); the files put or uploaded, by picture id; each id's last signature. */
	private static final String CLOUD = "/cloud/";
	private final Map<String, byte[]> pictures = Collections.synchronizedMap(new HashMap<String, byte[]>());
	private final Map<String, String> tokens = Collections.synchronizedMap(new HashMap<String, String>());
	/** The signature requests (by Id) and the mails (to, cc, bcc, subject, loss, template, text) devices sent. */
	private final Map<String, String> signInfos = Collections.synchronizedMap(new HashMap<String, String>());
	private final List<String[]> mails = Collections.synchronizedList(new ArrayList<String[]>());

	private ReplacementServer(File dataDir, int port) throws Exception {
		this.dataDir = dataDir;
		https = listen(dataDir, port, this::handle);
	}

	/** An HTTPS server on localhost with the test certificate of dataDir, started, handing every call to handler. */
	static HttpsServer listen(File dataDir, int port, HttpHandler handler) throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(dataDir, KEYSTORE))) {
			keys.load(in, KEYSTORE_PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, KEYSTORE_PASSWORD);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext("/", handler);
		https.start();
		return https;
	}

	public static ReplacementServer start(File dataDir) throws Exception {
		return new ReplacementServer(dataDir, 0);
	}

	public static void main(String[] args) throws Exception {
		ReplacementServer server = new ReplacementServer(new File(args.length > 1 ? args[1] : "stubs/server-data"),
				args.length > 0 ? Integer.parseInt(args[0]) : 8443);
		System.out.println("Service URL: " + server.url());
	}

	/** The service URL; the login puts the access code in place of '?'. */
	public String url() {
		return "https://localhost:" + https.getAddress().getPort() + "/?/MobileService.aspx";
	}

	/** What the server was sent: {action, user, body, footer, path, header}, oldest first. */
	public List<String[]> received() {
		return new ArrayList<String[]>(received);
	}

	public void stop() {
		https.stop(0);
	}

	// ---------------------------------------------------------------- transport

	private void handle(HttpExchange exchange) {
		if (exchange.getRequestURI().getRawPath().startsWith(CLOUD)) {
			cloud(exchange);
			return;
		}
		byte[] reply;
		try {
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			byte[] posted = exchange.getRequestBody().readAllBytes();
			Element header = parse(query.get("header")).getDocumentElement();
			String action = text(header, "SN");
			// a support request's own text is in the query, its zip posted (supportRequest)
			String body = posted.length > 0 && !"UPLOADDBFILE".equals(action) ? new String(posted, StandardCharsets.UTF_8) : query.get("body");
			received.add(new String[] { action, text(header, "UN"), body, query.get("footer"),
					exchange.getRequestURI().getRawPath(), query.get("header") });
			reply = "GETDOCUMENTS".equals(action) && user(header) != null ? documents(user(header), header)
					: answer(action, header, body, query.get("footer"), posted).getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			reply = error("Request could not be read: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
		}
		try {
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		} catch (Exception e) {
			exchange.close();
		}
	}

	/** The app joins name=value pairs by hand; each value is %-encoded (or plain). */
	private static Map<String, String> parseQuery(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				query.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
		}
		return query;
	}

	private static String decode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}

	// ---------------------------------------------------------------- calls

	private String answer(String action, Element header, String body, String footer, byte[] posted) throws Exception {
		if ("VALIDSCOPEUSER".equals(action))
			return login(header);
		Element user = user(header);
		if (user == null)
			return error("Invalid user name or password");
		if ("SEARCHCLAIMS".equals(action))
			return searchClaims(user, parse(body).getDocumentElement());
		if ("MITIGATIONLOSSES".equals(action))
			return lossDownload(parse(body).getDocumentElement());
		if ("ASSIGNEDLOSSES".equals(action))
			return assignedLosses(user, body);
		if ("UPMTGDATA_V2".equals(action))
			return exportLoss(user, parse(body).getDocumentElement());
		if ("UPLOADPROJECTDATA".equals(action))
			return uploadProjectData(user, parse(body).getDocumentElement());
		if ("UPDATA".equals(action))
			return updateRow(user, parse(body).getDocumentElement());
		if ("UPLOADPROJECTITEM".equals(action))
			return actionItems(user, parse(body).getDocumentElement());
		if ("UPWORKAUTHSIGNINFO".equals(action))
			return signInfo(user, parse(footer).getDocumentElement());
		if ("UPIMAGES".equals(action))
			return keepPicture(text(parse(footer).getDocumentElement(), "ImageId"), posted);
		if ("CLOUDUPLOADRESPONSE".equals(action))
			return cloudUploadResponse(parse(body).getDocumentElement());
		if ("GETCLOUDPICTURE".equals(action))
			return cloudPictures(user, child(parse(body).getDocumentElement(), "REQUEST_PICTUREINFO"));
		if ("EMAILWORKAUTHORIZATION".equals(action))
			return email(user, header, body);
		if ("GETNOTEMACRO".equals(action))
			return masterData(user, "notemacros.xml");
		if ("GETDOCUMENTLIST".equals(action))
			return documentList(user, text(header, "ParentType"));
		if ("PROASSISTEVENTFLOWSTATE".equals(action) || "PROASSISTGEOPOSITION".equals(action))
			return proAssist(parse(body).getDocumentElement());
		if ("DLDFPIMG".equals(action))
			return floorPlan(user, body);
		if ("UPLOADDATESTOXACT".equals(action))
			return xaDates(text(header, "ProjectId"), parse(body).getDocumentElement());
		if ("AT_UPLOADTRACKS".equals(action))
			return track(user, parse(body).getDocumentElement());
		if ("GET_THIRDPARTY_EQUIPMENT_LIST_BY_SITEID".equals(action) || "GET_THIRDPARTY_EQUIPMENT_LIST".equals(action))
			return thirdParty(user, action.endsWith("SITEID") ? jsonValues(body, "FranId") : java.util.Arrays.asList(
					body.startsWith("<") ? text(parse(body).getDocumentElement(), "FRANID") : body), jsonValues(body, "SiteId"));
		if ("UPLOAD_THIRDPARTY_EQUIPMENT_LOCATION".equals(action))
			return thirdPartyMove(user, body);
		if ("DOWNLOADLOSSUPDATEVERSION".equals(action))
			return updatedLosses(user, parse(body).getDocumentElement());
		if ("UPLOADDBFILE".equals(action))
			return supportRequest(user, posted);
		String master = new MasterDataService(this, dataDir).answer(action, user, body, footer);
		if (master != null)
			return master;
		return error("Unknown service " + action);
	}

	/** The licence key is checked here on the real server; no key is valid on this one. */
	private String login(Element header) throws Exception {
		if (findUser(text(header, "UN")) == null)
			return error("Invalid user name or password");
		return error("The licence key could not be validated. Login refused.");
	}

	/** SEARCHCLAIMS: the user's franchises' losses matching every criterion given, as Table1 rows. */
	private String searchClaims(Element user, Element info) throws Exception {
		String claim = text(info, "CLAIM_NB").toLowerCase(Locale.ROOT);
		String lossNumber = text(info, "LOSS_ID_NB");
		String owner = text(info, "OWNER_NM").toLowerCase(Locale.ROOT);
		String franchise = text(info, "FRANID").replace("'", "");
		List<String> franchises = franchises(user);
		StringBuilder rows = new StringBuilder();
		for (Element project : projects()) {
			Element loss = child(project, "Loss");
			String fran = loss.getAttribute("FRANID");
			if (!franchises.contains(fran) || (!franchise.isEmpty() && !franchise.equals(fran))
					|| !loss.getAttribute("Loss_Claim_Nb").toLowerCase(Locale.ROOT).contains(claim)
					|| !loss.getAttribute("Contact_Nm").toLowerCase(Locale.ROOT).contains(owner)
					|| !(lossNumber.isEmpty() || lossNumber.equals(loss.getAttribute("Loss_Id_Nb"))
							|| loss.getAttribute("Loss_Nm").contains(lossNumber)))
				continue;
			rows.append("<Table1>");
			field(rows, "Loss_Id_Nb", loss.getAttribute("Loss_Id_Nb"));
			field(rows, "Claim", loss.getAttribute("Loss_Claim_Nb"));
			field(rows, "Cause", loss.getAttribute("LOSS_CAUSE"));
			field(rows, "TypeOfLoss", loss.getAttribute("TypeOfLoss"));
			field(rows, "ASSIGNMENTTYPE", loss.getAttribute("ASSIGNMENTTYPE"));
			field(rows, "Contact_Nm", loss.getAttribute("Contact_Nm"));
			field(rows, "Id", loss.getAttribute("GUID_TX"));
			field(rows, "Loss_Nm", loss.getAttribute("Loss_Nm"));
			field(rows, "LossDate", loss.getAttribute("LOSS_DT"));
			field(rows, "ReceivedDate", receivedDate(project));
			field(rows, "FranId", fran);
			rows.append("</Table1>");
		}
		return "<NewDataSet>" + rows + "</NewDataSet>";
	}

	/** MITIGATIONLOSSES: one loss, named by its guid or its loss id number, with its detail rows. */
	private String lossDownload(Element info) throws Exception {
		String id = text(info, "GUID_TX");
		StringBuilder data = new StringBuilder(exported.getOrDefault(id, ""));
		for (Element project : projects()) {
			Element loss = child(project, "Loss");
			if (data.length() == 0 && (id.equals(loss.getAttribute("GUID_TX")) || id.equals(loss.getAttribute("Loss_Id_Nb"))))
				data.append(content(project));
		}
		if (data.length() == 0)
			return error("No loss found for " + id);
		return "<NewDataSet>" + data + "</NewDataSet>";
	}

	/**
	 * UPMTGDATA_V2: a loss export, its rows as attributes under one root (Loss, Dry_Level, ...). A
	 * loss of one of the user's franchises is kept (its rows merged into those held) and served
	 * by MITIGATIONLOSSES from then on.
	 */
	private String exportLoss(Element user, Element model) throws Exception {
		Element loss = child(model, "Loss");
		if (loss == null || loss.getAttribute("GUID_TX").isEmpty())
			return error("No loss in the export");
		if (!franchises(user).contains(loss.getAttribute("FRANID")))
			return error("Loss " + loss.getAttribute("GUID_TX") + " is not of your franchises");
		merge(loss.getAttribute("GUID_TX"), model);
		return saved("Loss saved");
	}

	/**
	 * UPLOADPROJECTDATA: a loss export, kept as UPMTGDATA_V2 keeps it, answered with a signed URL
	 * on this server for each picture of the loss whose file the server does not have yet.
	 */
	private String uploadProjectData(Element user, Element model) throws Exception {
		String reply = exportLoss(user, model);
		if (!reply.contains("<Status>True</Status>"))
			return reply;
		StringBuilder urls = new StringBuilder();
		for (Element picture : elements(heldLoss(child(model, "Loss").getAttribute("GUID_TX")), "CameraImage")) {
			if (picture(attr(picture, "Guid_Tx")) == null) {
				urls.append("<PreSignedUrl>");
				field(urls, "ID", attr(picture, "Guid_Tx"));
				field(urls, "SignedURL", sign(attr(picture, "Guid_Tx")));
				urls.append("</PreSignedUrl>");
			}
		}
		return reply.replace("</ServiceResponse>", urls + "</ServiceResponse>");
	}

	/** UPDATA: one row of a table under a loss (an EXPORT_TAB message), merged into that loss. */
	private String updateRow(Element user, Element data) throws Exception {
		Element row = child(data, "Row");
		String guid = row == null ? "" : text(row, text(data, "ParentRefColumn"));
		if (!"LOSS".equalsIgnoreCase(text(data, "ParentTable")) || userLoss(user, guid) == null)
			return error("No loss " + guid + " of your franchises on the server");
		Document doc = parse("<Rows/>");
		Element copy = doc.createElement(text(data, "TableName"));
		for (Element column : elements(row, null))
			copy.setAttribute(column.getTagName(), column.getTextContent());
		doc.getDocumentElement().appendChild(copy);
		merge(guid, doc.getDocumentElement());
		return saved(text(data, "TableName") + " saved");
	}

	/** UPLOADPROJECTITEM: action items and their status rows, merged into the loss (PROJECT_ID) they belong to. */
	private String actionItems(Element user, Element model) throws Exception {
		Element item = child(model, "ACTION_ITEM");
		String guid = item == null ? "" : attr(item, "PROJECT_ID");
		if (userLoss(user, guid) == null)
			return error("No loss " + guid + " of your franchises on the server");
		merge(guid, model);
		return saved(elements(model, null).size() + " action item rows saved");
	}

	/** UPWORKAUTHSIGNINFO: the signature requests of a work authorization (footer), kept by Id for losses the server holds. */
	private String signInfo(Element user, Element models) throws Exception {
		List<Element> infos = elements(models, "SignInfo");
		for (Element info : infos) {
			if (userLoss(user, info.getAttribute("LossId")) == null)
				return error("No loss " + info.getAttribute("LossId") + " of your franchises on the server");
		}
		for (Element info : infos)
			signInfos.put(info.getAttribute("Id"), row(info));
		return saved(infos.size() + " signature records saved");
	}

	/** UPIMAGES: a picture's file (the body), kept by the picture id of the footer. */
	private String keepPicture(String id, byte[] file) {
		if (id.isEmpty() || file.length == 0)
			return error("No picture sent");
		pictures.put(id, file);
		return saved("Picture " + id + " saved");
	}

	/** CLOUDUPLOADRESPONSE: the device says it put these pictures to their signed URLs; true when the server has each file. */
	private String cloudUploadResponse(Element models) throws Exception {
		List<Element> responses = elements(models, "CLOUD_UPLOAD_RESPONSE");
		for (Element response : responses) {
			if (picture(text(response, "ID")) == null)
				return error("No file was put for picture " + text(response, "ID"));
		}
		return saved(responses.size() + " picture uploads recorded");
	}

	/**
	 * GETCLOUDPICTURE: the pictures of one node of a loss the server holds (all, or those named in
	 * RequestIds) whose files it has, as Table1 rows: id, a signed URL to fetch the file, media
	 * type (0 picture, 1 video).
	 */
	private String cloudPictures(Element user, Element request) throws Exception {
		Element loss = userLoss(user, text(request, "ProjectId"));
		if (loss == null)
			return error("No loss " + text(request, "ProjectId") + " of your franchises on the server");
		List<String> ids = java.util.Arrays.asList(text(request, "RequestIds").split(","));
		StringBuilder rows = new StringBuilder();
		for (Element picture : elements(loss, "CameraImage")) {
			String id = attr(picture, "Guid_Tx");
			byte[] file = picture(id);
			if (file == null || !text(request, "ParentId").equals(attr(picture, "Parent_Guid"))
					|| !(text(request, "RequestIds").isEmpty() || ids.contains(id)))
				continue;
			rows.append("<Table1>");
			field(rows, "ID", id);
			field(rows, "URL", sign(id));
			field(rows, "MEDIATYPE", file.length > 1 && (file[0] == (byte) 0xFF && file[1] == (byte) 0xD8 || file[0] == (byte) 0x89 && file[1] == 'P') ? "0" : "1");
			rows.append("</Table1>");
		}
		return "<NewDataSet>" + rows + "</NewDataSet>";
	}

	/** EMAILWORKAUTHORIZATION: a mail of a loss's work authorization (header: recipients, subject, template; body: text), kept to be sent. */
	private String email(Element user, Element header, String body) throws Exception {
		String loss = text(header, "ProjectId");
		if (userLoss(user, loss) == null)
			return error("No loss " + loss + " of your franchises on the server");
		if (text(header, "TO").isEmpty())
			return error("No recipient");
		mails.add(new String[] { text(header, "TO"), text(header, "CC"), text(header, "BCC"), text(header, "SUBJECT"), loss,
				text(header, "TemplateId"), body });
		return saved("Mail to " + text(header, "TO") + " queued");
	}

	/**
	 * The cloud store the signed URLs point at: PUT keeps a picture's file, GET returns the file the
	 * server has; a URL without the signature last given for that picture is refused (403).
	 */
	private void cloud(HttpExchange exchange) {
		try {
			String id = exchange.getRequestURI().getRawPath().substring(CLOUD.length());
			byte[] posted = exchange.getRequestBody().readAllBytes();
			byte[] reply = new byte[0];
			int status = 403;
			if (tokens.containsKey(id) && tokens.get(id).equals(parseQuery(exchange.getRequestURI().getRawQuery()).get("signature"))) {
				status = 404;
				if ("PUT".equals(exchange.getRequestMethod()) && posted.length > 0) {
					pictures.put(id, posted);
					status = 200;
				} else if ("GET".equals(exchange.getRequestMethod()) && picture(id) != null) {
					reply = picture(id);
					status = 200;
				}
			}
			exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		} catch (Exception e) {
			exchange.close();
		}
	}

	/** A URL on this server, signed for one picture, where its file is put and fetched. */
	private String sign(String id) {
		String token = java.util.UUID.randomUUID().toString();
		tokens.put(id, token);
		return "https://localhost:" + https.getAddress().getPort() + CLOUD + id + "?signature=" + token;
	}

	/** The file the server has for a picture: put or uploaded to it, else server-data/pictures/{id}.*; null when none. */
	private byte[] picture(String id) throws java.io.IOException {
		File[] files = new File(dataDir, "pictures").listFiles((dir, name) -> name.startsWith(id + "."));
		return pictures.containsKey(id) || files == null || files.length == 0 ? pictures.get(id)
				: java.nio.file.Files.readAllBytes(files[0].toPath());
	}

	/**
	 * The rows the server holds for a loss (those devices sent merged into its Project in
	 * losses.xml), under one root; null when it holds none.
	 */
	private Element heldLoss(String guid) throws Exception {
		if (exported.containsKey(guid))
			return parse("<Project>" + exported.get(guid) + "</Project>").getDocumentElement();
		for (Element project : projects()) {
			if (guid.equals(child(project, "Loss").getAttribute("GUID_TX")))
				return project;
		}
		return null;
	}

	/** The loss the server holds under this guid if it is of one of the user's franchises, else null. */
	private Element userLoss(Element user, String guid) throws Exception {
		Element held = heldLoss(guid);
		return held != null && franchises(user).contains(child(held, "Loss").getAttribute("FRANID")) ? held : null;
	}

	/**
	 * Merges rows sent for a loss into those the server holds: a row replaces the held row of its
	 * table with the same GUID_TX; other rows are added.
	 */
	private void merge(String guid, Element rows) throws Exception {
		Map<String, String> merged = new java.util.LinkedHashMap<String, String>();
		Element held = heldLoss(guid);
		for (Element list : held == null ? java.util.Arrays.asList(rows) : java.util.Arrays.asList(held, rows)) {
			for (Element row : elements(list, null)) {
				String id = attr(row, "GUID_TX");
				merged.put(row.getTagName().toUpperCase(Locale.ROOT) + "|" + (id.isEmpty() ? row(row) : id), row(row));
			}
		}
		exported.put(guid, String.join("", merged.values()));
	}

	static String saved(String message) {
		return "<ServiceResponse><Status>True</Status><Message>" + escape(message) + "</Message></ServiceResponse>";
	}

	/**
	 * ASSIGNEDLOSSES: the losses assigned to the user that changed since the date the device sends
	 * (the one this server gave last time, or none), and the server's time as the next such date.
	 */
	private String assignedLosses(Element user, String since) throws Exception {
		LocalDateTime after = since == null || since.trim().isEmpty() ? LocalDateTime.MIN
				: LocalDateTime.parse(since.trim().replace(' ', 'T'), STAMP);
		StringBuilder data = new StringBuilder();
		for (Element project : projects()) {
			if (user.getAttribute("USER_ID").equals(project.getAttribute("AssignedTo"))
					&& LocalDateTime.parse(project.getAttribute("Updated"), STAMP).isAfter(after))
				data.append(content(project));
		}
		return "<NewDataSet>" + data + "<ReturnMessage><Message>" + LocalDateTime.now().format(STAMP)
				+ "</Message></ReturnMessage></NewDataSet>";
	}

	/**
	 * Master data: the rows of a data file that belong to one of the user's franchises (a row
	 * without FRANID belongs to all), in the element form ParsingUtil.processData reads.
	 */
	private String masterData(Element user, String file) throws Exception {
		List<String> franchises = franchises(user);
		List<Element> rows = new ArrayList<Element>();
		for (Element row : elements(load(file).getDocumentElement(), null)) {
			if (!row.hasAttribute("FRANID") || franchises.contains(row.getAttribute("FRANID")))
				rows.add(row);
		}
		return "<ServiceResponse><Status>True</Status><NewDataSet>" + MasterDataService.elements(rows) + "</NewDataSet></ServiceResponse>";
	}

	/** GETDOCUMENTLIST: the active documents of the type asked for that belong to the user's franchises. */
	private String documentList(Element user, String type) throws Exception {
		StringBuilder rows = new StringBuilder();
		for (Element doc : documents(user)) {
			if (type.equals(doc.getAttribute("PARENTTYPE"))) {
				rows.append("<DOCUMENTLIST>");
				for (String column : new String[] { "FILE_ID", "FILE_NM", "CATEGORY", "FRANID", "PARENTTYPE", "ACTIVE" })
					field(rows, column, doc.getAttribute(column));
				rows.append("</DOCUMENTLIST>");
			}
		}
		return "<ServiceResponse><Status>True</Status><NewDataSet>" + rows + "</NewDataSet></ServiceResponse>";
	}

	/**
	 * GETDOCUMENTS: a zip of the documents named in DocIds, each as {id}.{extension}, and
	 * documentinfo.xml with their DOCUMENTINFO rows (display name, type, franchise).
	 */
	private byte[] documents(Element user, Element header) throws Exception {
		List<String> ids = java.util.Arrays.asList(text(header, "DocIds").split(","));
		StringBuilder info = new StringBuilder("<NewDataSet>");
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
			for (Element doc : documents(user)) {
				String id = doc.getAttribute("FILE_ID"), name = doc.getAttribute("FILE_NM");
				if (!ids.contains(id))
					continue;
				zip.putNextEntry(new java.util.zip.ZipEntry(id + name.substring(name.lastIndexOf('.'))));
				zip.write(doc.getTextContent().getBytes(StandardCharsets.UTF_8));
				info.append("<DOCUMENTINFO>");
				field(info, "ID", id);
				field(info, "DISPNM", name);
				field(info, "PARENTTYPE", doc.getAttribute("PARENTTYPE"));
				field(info, "FRANID", doc.getAttribute("FRANID"));
				field(info, "ACTIVE", doc.getAttribute("ACTIVE"));
				info.append("</DOCUMENTINFO>");
			}
			zip.putNextEntry(new java.util.zip.ZipEntry("documentinfo.xml"));
			zip.write((info + "</NewDataSet>").getBytes(StandardCharsets.UTF_8));
		}
		return bytes.toByteArray();
	}

	/** Third-party items' last locations sent (by item: site, site type, time, loss) and support requests' zips. */
	private final Map<String, String[]> moves = Collections.synchronizedMap(new HashMap<String, String[]>());
	private final List<byte[]> supportFiles = Collections.synchronizedList(new ArrayList<byte[]>());

	/**
	 * PROASSISTEVENTFLOWSTATE, PROASSISTGEOPOSITION: an appointment state change (its audit record)
	 * or a position of the technician on the way, kept with the other requests (received()).
	 */
	private String proAssist(Element models) {
		Element state = child(models, "ProAssistEventFlowState"), position = child(models, "ProAssistGeoPositionRequestData");
		if (state != null && (text(state, "LossGuid").isEmpty() || text(state, "AppointmentStatus").isEmpty()))
			return error("No loss or appointment status");
		if (state == null && (position == null || text(position, "EntityResourcePath").isEmpty()))
			return error("No event flow state or position");
		return saved(state != null ? "Event flow state saved" : "Position saved");
	}

	/** DLDFPIMG: the plan image (floorplans/{level guid}.jpg) of a level of one of the user's franchises' losses. */
	private String floorPlan(Element user, String levelGuid) throws Exception {
		File image = new File(dataDir, "floorplans/" + levelGuid + ".jpg");
		for (Element project : projects()) {
			for (Element level : elements(project, "Dry_Level")) {
				if (level.getAttribute("GUID_TX").equals(levelGuid) && image.isFile()
						&& franchises(user).contains(child(project, "Loss").getAttribute("FRANID")))
					return "<ServiceResponse><Status>True</Status><ReturnMessage><message>"
							+ Base64.getEncoder().encodeToString(java.nio.file.Files.readAllBytes(image.toPath()))
							+ "</message></ReturnMessage></ServiceResponse>";
			}
		}
		return error("No floor plan for level " + levelGuid);
	}

	/** UPLOADDATESTOXACT: dates of a loss (PAD_DATES rows) sent on to XactAnalysis (kept in received()). */
	private String xaDates(String lossGuid, Element model) {
		if (lossGuid.isEmpty() || elements(model, "PAD_DATES").isEmpty())
			return error("No loss or dates");
		return saved("Dates sent to XactAnalysis");
	}

	/** AT_UPLOADTRACKS: where a piece of equipment of the user's franchises was placed (kept in received()). */
	private String track(Element user, Element details) {
		if (text(details, "BARCODE").isEmpty() || !franchises(user).contains(text(details, "FRANID")))
			return error("No equipment of your franchises");
		return saved("Track saved");
	}

	/**
	 * GET_THIRDPARTY_EQUIPMENT_LIST (body: franchise), ..._BY_SITEID (a JSON of the franchise and
	 * the sites asked for): the franchise's third-party sites and equipment (thirdparty.xml; only
	 * the equipment at those sites when sites are named), with each item's location, the last one
	 * a device sent first.
	 */
	private String thirdParty(Element user, List<String> franchise, List<String> sites) throws Exception {
		if (franchise.isEmpty() || !franchises(user).contains(franchise.get(0)))
			return error("Not a franchise of yours");
		Element data = load("thirdparty.xml").getDocumentElement();
		Map<String, String[]> at = new HashMap<String, String[]>();
		for (Element loc : elements(data, "ThirdPartyEquipmentCurrentLocations"))
			at.put(loc.getAttribute("EquipmentUniqueId"), new String[] { loc.getAttribute("SiteUniqueId"), loc.getAttribute("SiteType"), loc.getAttribute("Timestamp"), "" });
		at.putAll(moves);
		StringBuilder rows = new StringBuilder();
		for (Element site : elements(data, "ThirdPartyEquipmentSites")) {
			if (franchise.get(0).equals(site.getAttribute("FranchiseId")))
				dataRow(rows, site);
		}
		for (Element eqp : elements(data, "ThirdPartyEquipment")) {
			String[] loc = at.get(eqp.getAttribute("EquipmentUniqueId"));
			if (!franchise.get(0).equals(eqp.getAttribute("FranId")) || (!sites.isEmpty() && (loc == null || !(sites.contains(loc[0]) || sites.contains(loc[3])))))
				continue;
			dataRow(rows, eqp);
			if (loc != null)
				rows.append("<ThirdPartyEquipmentCurrentLocations><EquipmentUniqueId>").append(escape(eqp.getAttribute("EquipmentUniqueId")))
						.append("</EquipmentUniqueId><SiteUniqueId>").append(escape(loc[0])).append("</SiteUniqueId><SiteType>")
						.append(escape(loc[1])).append("</SiteType><Timestamp>").append(escape(loc[2])).append("</Timestamp></ThirdPartyEquipmentCurrentLocations>");
		}
		return "<ServiceResponse><Status>True</Status><NewDataSet>" + rows + "</NewDataSet></ServiceResponse>";
	}

	/** UPLOAD_THIRDPARTY_EQUIPMENT_LOCATION: a third-party item moved to a site or loss (JSON); kept as its location. */
	private String thirdPartyMove(Element user, String json) {
		List<String> eqp = jsonValues(json, "EquipmentUniqueId"), site = jsonValues(json, "SiteId");
		if (eqp.isEmpty() || site.isEmpty() || !franchises(user).containsAll(jsonValues(json, "FranId")))
			return error("No equipment or site");
		moves.put(eqp.get(0), new String[] { site.get(0), firstValue(jsonValues(json, "SiteType")), firstValue(jsonValues(json, "WhenMoved")), firstValue(jsonValues(json, "ProjectId")) });
		return saved("Location saved");
	}

	/** DOWNLOADLOSSUPDATEVERSION: of the device's losses (guid, version), those the server holds in a newer version. */
	private String updatedLosses(Element user, Element versions) throws Exception {
		StringBuilder rows = new StringBuilder();
		for (Element held : elements(versions, "LOSS_UPDATE_VERSION")) {
			for (Element project : projects()) {
				Element loss = child(project, "Loss");
				String version = loss.getAttribute("VERSION_ID_NB");
				if (loss.getAttribute("GUID_TX").equals(text(held, "GUID_TX")) && franchises(user).contains(loss.getAttribute("FRANID"))
						&& !version.isEmpty() && Integer.parseInt(version) > versionNumber(text(held, "VERSION_ID_NB"))) {
					rows.append("<LOSS_UPDATE_VERSION>");
					field(rows, "GUID_TX", loss.getAttribute("GUID_TX"));
					field(rows, "VERSION_ID_NB", version);
					field(rows, "STATUS", "true");
					rows.append("</LOSS_UPDATE_VERSION>");
				}
			}
		}
		return "<ServiceResponse><Status>True</Status><NewDataSet>" + rows + "</NewDataSet></ServiceResponse>";
	}

	/**
	 * UPLOADDBFILE: a support request, the zip of the device's database posted (kept in
	 * supportFiles()) and the problem text, phone and e-mail in the query (kept with the request in received()).
	 */
	private String supportRequest(Element user, byte[] file) {
		if (!new String(file, StandardCharsets.UTF_8).startsWith("PK"))
			return error("No database file");
		supportFiles.add(file);
		return saved("Support request received for " + user.getAttribute("USER_NM"));
	}

	/** The support requests' zips, as posted. */
	public List<byte[]> supportFiles() {
		return new ArrayList<byte[]>(supportFiles);
	}

	private static String firstValue(List<String> values) {
		return values.isEmpty() ? "" : values.get(0);
	}

	private static int versionNumber(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The string values of a JSON body's members of this name. */
	private static List<String> jsonValues(String json, String name) {
		List<String> values = new ArrayList<String>();
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json == null ? "" : json);
		while (m.find())
			values.add(m.group(1));
		return values;
	}

	/** A data-file row (columns as attributes) in the element form ParsingUtil.processData reads. */
	private static void dataRow(StringBuilder sb, Element row) {
		sb.append('<').append(row.getTagName()).append('>');
		NamedNodeMap attrs = row.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
			field(sb, attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		sb.append("</").append(row.getTagName()).append('>');
	}

	// ---------------------------------------------------------------- data

	/** The documents of documents.xml that belong to one of the user's franchises (no FRANID: all). */
	private List<Element> documents(Element user) throws Exception {
		List<Element> docs = new ArrayList<Element>();
		for (Element doc : elements(load("documents.xml").getDocumentElement(), "Document")) {
			if (!doc.hasAttribute("FRANID") || franchises(user).contains(doc.getAttribute("FRANID")))
				docs.add(doc);
		}
		return docs;
	}

	static List<String> franchises(Element user) {
		List<String> franchises = new ArrayList<String>();
		for (String f : user.getAttribute("FRAN_LIST").split(","))
			franchises.add(f.trim());
		return franchises;
	}

	Element user(Element header) throws Exception {
		Element user = findUser(text(header, "UN"));
		if (user == null)
			return null;
		String sent = text(header, "PWD");
		String password = user.getAttribute("PASSWORD");
		if (password.equals(sent))
			return user;
		try {
			return password.equals(new String(Base64.getUrlDecoder().decode(sent), StandardCharsets.UTF_8)) ? user : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	Element findUser(String name) throws Exception {
		for (Element user : elements(load("users.xml").getDocumentElement(), "User")) {
			if (user.getAttribute("USER_ID").equals(name) || user.getAttribute("USER_NM").equalsIgnoreCase(name))
				return user;
		}
		return null;
	}

	private List<Element> projects() throws Exception {
		return elements(load("losses.xml").getDocumentElement(), "Project");
	}

	/** The vendor-received date of a loss: its ND pad date. */
	private static String receivedDate(Element project) {
		for (Element date : elements(project, "Pad_Dates")) {
			if ("ND".equals(date.getAttribute("TYPE")))
				return date.getAttribute("TSTAMP");
		}
		return "";
	}

	/** A project's rows written out as the download sends them: one element per row, columns as attributes. */
	private static String content(Element project) {
		StringBuilder sb = new StringBuilder();
		for (Element row : elements(project, null))
			sb.append(row(row));
		return sb.toString();
	}

	private static String row(Element row) {
		StringBuilder sb = new StringBuilder("<").append(row.getTagName());
		NamedNodeMap attrs = row.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
			sb.append(' ').append(attrs.item(i).getNodeName()).append("=\"").append(escape(attrs.item(i).getNodeValue())).append('"');
		return sb.append("/>").toString();
	}

	/** A row's column, its name in any case; "" when it has none. */
	static String attr(Element row, String name) {
		NamedNodeMap attrs = row.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			if (attrs.item(i).getNodeName().equalsIgnoreCase(name))
				return attrs.item(i).getNodeValue();
		}
		return "";
	}

	// ---------------------------------------------------------------- xml

	static String error(String message) {
		return "<ServiceResponse><Status>False</Status><Message>" + escape(message) + "</Message></ServiceResponse>";
	}

	static void field(StringBuilder sb, String name, String value) {
		sb.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	Document load(String file) throws Exception {
		return factory().newDocumentBuilder().parse(new File(dataDir, file));
	}

	static Document parse(String xml) throws Exception {
		return factory().newDocumentBuilder().parse(new java.io.ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	private static DocumentBuilderFactory factory() throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return f;
	}

	/** Child elements of parent named name (any name when null). */
	static List<Element> elements(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n instanceof Element && (name == null || name.equals(n.getNodeName())))
				list.add((Element) n);
		}
		return list;
	}

	static Element child(Element parent, String name) {
		List<Element> list = elements(parent, name);
		return list.isEmpty() ? null : list.get(0);
	}

	static String text(Element parent, String name) {
		Element e = child(parent, name);
		return e == null ? "" : e.getTextContent().trim();
	}
}
