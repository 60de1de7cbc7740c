package com.fenrotix.stubserver;

import java.io.File;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Part of the replacement server (ReplacementServer): the master-data downloads of the Downloads
 * menu and the daily download (price lists, loss adjustments, insurers, type lists, picture tags,
 * pick lists, equipment, smart forms, status rules, macros, worksheets, line-item categories,
 * franchises, work authorization templates, third-party items, table patches, the user's profile).
 *
 * Each action's rows are in server-data/masterdata/{action}.xml: one element per row, named as the
 * app's parser looks for it, its columns as child elements. Row attributes say who a row is for:
 * FRANID (the franchise), CODE (the list or module a caller asks for); a row with an UPDATE_DT
 * column is sent only when it changed after the date the caller sends. The answer is in the form
 * the caller reads: rows as elements, and with footer=json the same rows as JSON
 * ([{"TABLE":[{...}]}]) as well; rows as attributes where the file's root says form="attributes".
 */
final class MasterDataService {

	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter[] DATES = { STAMP, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"),
			DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", Locale.US) };

	private final ReplacementServer server;
	private final File dir;

	MasterDataService(ReplacementServer server, File dataDir) {
		this.server = server;
		this.dir = new File(dataDir, "masterdata");
	}

	/** The answer to a master-data action, or null when the action is not one. */
	String answer(String action, Element user, String body, String footer) throws Exception {
		if (!action.matches("\\w+") || !new File(dir, action + ".xml").isFile())
			return null;
		Element data = server.load("masterdata/" + action + ".xml").getDocumentElement();
		List<Element> rows = rows(data, user, body == null || "null".equals(body) ? "" : body.trim(), footer);
		String now = LocalDateTime.now(ZoneOffset.UTC).format(STAMP);
		StringBuilder sb = new StringBuilder("<ServiceResponse><Status>True</Status>");
		if ("GETMTGUSERINFO".equals(action))
			profile(sb, user, rows);
		else
			sb.append("<NewDataSet>").append("attributes".equals(data.getAttribute("form")) ? attributes(rows) : elements(rows))
					.append("</NewDataSet>");
		if ("json".equals(footer))
			sb.append("<JSON>").append(json(rows).replace("&", "&amp;").replace("<", "&lt;")).append("</JSON>");
		return sb.append("<ReturnMessage><Message>").append(now).append("</Message></ReturnMessage></ServiceResponse>").toString();
	}

	/** The rows asked for: of the franchises, the code and changed since the date the call names. */
	private List<Element> rows(Element data, Element user, String body, String footer) throws Exception {
		List<String> mine = ReplacementServer.franchises(user);
		List<String> franchises = mine;
		String code = "";
		LocalDateTime since = date(footer);
		if (body.startsWith("<Info")) {
			Element info = ReplacementServer.parse(body).getDocumentElement();
			String asked = ReplacementServer.text(info, "FRAN_LIST").isEmpty() ? ReplacementServer.text(info, "FRANID")
					: ReplacementServer.text(info, "FRAN_LIST");
			if (!asked.isEmpty())
				franchises = new ArrayList<String>(Arrays.asList(asked.split("\\s*,\\s*")));
			franchises.retainAll(mine);
			if (date(ReplacementServer.text(info, "LASTDOWNLOADDATE")) != null)
				since = date(ReplacementServer.text(info, "LASTDOWNLOADDATE"));
		} else if (!body.isEmpty() && mine.containsAll(Arrays.asList(body.split("\\s*,\\s*")))) {
			franchises = Arrays.asList(body.split("\\s*,\\s*"));
		} else if (date(body) == null) {
			code = body;
		} else if (since == null) {
			since = date(body);
		}
		List<Element> rows = new ArrayList<Element>();
		for (Element row : ReplacementServer.elements(data, null)) {
			LocalDateTime updated = date(ReplacementServer.text(row, "UPDATE_DT"));
			if ((!row.hasAttribute("FRANID") || franchises.contains(row.getAttribute("FRANID")))
					&& (!row.hasAttribute("CODE") || code.isEmpty() || code.equals(row.getAttribute("CODE")))
					&& (since == null || updated == null || updated.isAfter(since)))
				rows.add(row);
		}
		return rows;
	}

	private static LocalDateTime date(String text) {
		for (DateTimeFormatter f : DATES) {
			try {
				return LocalDateTime.parse(text == null ? "" : text.trim(), f);
			} catch (Exception e) {
				// not this form
			}
		}
		return null;
	}

	/** Rows as processData reads them: {@code <ROW><COL>value</COL>...</ROW>}. */
	static String elements(List<Element> rows) {
		StringBuilder sb = new StringBuilder();
		for (Element row : rows) {
			sb.append('<').append(row.getTagName()).append('>');
			for (Element column : ReplacementServer.elements(row, null))
				ReplacementServer.field(sb, column.getTagName(), column.getTextContent());
			sb.append("</").append(row.getTagName()).append('>');
		}
		return sb.toString();
	}

	/** Rows as the SAX handler reads them: {@code <ROW COL="value" .../>}. */
	private static String attributes(List<Element> rows) {
		StringBuilder sb = new StringBuilder();
		for (Element row : rows) {
			sb.append('<').append(row.getTagName());
			for (Element column : ReplacementServer.elements(row, null))
				sb.append(' ').append(column.getTagName()).append("=\"").append(ReplacementServer.escape(column.getTextContent())).append('"');
			sb.append("/>");
		}
		return sb.toString();
	}

	/** Rows as JsonParsingUtil reads them: one {"TABLE":[{"COL":"value",...}]} per table. */
	private static String json(List<Element> rows) {
		Map<String, StringBuilder> tables = new LinkedHashMap<String, StringBuilder>();
		for (Element row : rows) {
			StringBuilder table = tables.get(row.getTagName());
			if (table == null)
				tables.put(row.getTagName(), table = new StringBuilder());
			table.append(table.length() == 0 ? "{" : ",{");
			String comma = "";
			for (Element column : ReplacementServer.elements(row, null)) {
				table.append(comma).append(quote(column.getTagName())).append(':').append(quote(column.getTextContent()));
				comma = ",";
			}
			table.append('}');
		}
		StringBuilder sb = new StringBuilder("[");
		for (Map.Entry<String, StringBuilder> table : tables.entrySet())
			sb.append(sb.length() == 1 ? "" : ",").append('{').append(quote(table.getKey())).append(":[").append(table.getValue()).append("]}");
		return sb.append(']').toString();
	}

	private static String quote(String s) {
		return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}

	/**
	 * GETMTGUSERINFO: the user (the elements the login reply has, a PERMISSION element for each of
	 * its permissions, its ProAssist API settings as the attributes of an ApiConfig row, and a
	 * UserData row), then the workflow rows. UserData, WF_STEP, WF_ASSIGN and WF_GROUP_ITEMS rows
	 * come each inside one wrapper element of the same name, which the app strips before it reads
	 * the rows; the ApiConfig row too, as the app reads the second element of that name.
	 */
	private static void profile(StringBuilder sb, Element user, List<Element> rows) {
		StringBuilder userData = new StringBuilder("<UserData");
		for (String name : new String[] { "USER_ID", "FRANID", "FRAN_LIST", "PRI_ACCT_CD", "FIRST_NAME", "LAST_NAME", "ADDRESS",
				"CITY", "COUNTRY", "PHONE_N", "EMAIL_ID" }) {
			ReplacementServer.field(sb, name, user.getAttribute(name));
			userData.append(' ').append(name).append("=\"").append(ReplacementServer.escape(user.getAttribute(name))).append('"');
		}
		for (String permission : user.getAttribute("PERMISSIONS").split(","))
			ReplacementServer.field(sb, "PERMISSION", permission.trim());
		sb.append("<ApiConfig><ApiConfig");
		for (String name : new String[] { "BaseUri", "ClientApiKey", "ClientIdentifier", "ApplicationName" })
			sb.append(' ').append(name).append("=\"").append(ReplacementServer.escape(user.getAttribute(name))).append('"');
		sb.append("/></ApiConfig>");
		sb.append("<UserData>").append(userData).append("/></UserData>");
		List<Element> others = new ArrayList<Element>(rows);
		for (String wrapper : new String[] { "WF_STEP", "WF_ASSIGN", "WF_GROUP_ITEMS" }) {
			List<Element> wrapped = new ArrayList<Element>();
			for (Element row : rows)
				if (wrapper.equals(row.getTagName()))
					wrapped.add(row);
			others.removeAll(wrapped);
			sb.append('<').append(wrapper).append('>').append(attributes(wrapped)).append("</").append(wrapper).append('>');
		}
		sb.append(attributes(others));
	}
}
