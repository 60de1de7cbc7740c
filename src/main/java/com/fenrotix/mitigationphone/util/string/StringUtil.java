package com.fenrotix.mitigationphone.util.string;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.webkit.MimeTypeMap;

import com.fenrotix.mitigationphone.beans.ExtraHeaderAttributes;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.ui.htmlcontrols.HTMLSpan;
import com.fenrotix.mitigationphone.ui.htmlcontrols.HTMLTableColumn;
import com.fenrotix.mitigationphone.ui.htmlcontrols.HTMLTableRow;
import com.fenrotix.mitigationphone.util.Base64;
import com.fenrotix.mitigationphone.util.DateUtil;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.BaseDAO;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * String, date and XML helpers, the request-header and request-body builders for the service,
 * and (as instance methods) the loss export records.
 *
 * Request headers are URL-encoded XML, in the form AssetTrackingUtils.getHeader writes:
 * %3CSERVICEHEADER%3E%3CSN%3Eaction%3C/SN%3E...%3C/SERVICEHEADER%3E. Loss export records are
 * XML in the attribute form the loss download is parsed in (ParsingUtil): one element per row,
 * named as the download names it, with the columns as attributes, under PredictADryDataModel.
 */
public class StringUtil {

	private static final String APP_VERSION = "7.3.1.4";

	/** Project type sent in every header; the app is the mitigation product. */
	private static final String PROJECT_TYPE = "MITIGATION";

	/** Columns stored through getEncodedData; the export sends them decoded. */
	private static final Set<String> ENCODED_COLUMNS = new HashSet<String>(Arrays.asList(
			"LOSS_CLAIM_NB", "CONTACT_NM", "CONTACT_EMAIL_TX", "ADDRESS_TX", "PHONE_NB",
			"CONTACT_F_NM", "CONTACT_M_NM", "CONTACT_L_NM", "TENANT_FULL_NAME", "TENANT_FIRST_NAME",
			"TENANT_MIDDLE_NAME", "TENANT_LAST_NAME", "TENANT_EMAIL", "CONTACT_FIRST_NM",
			"CONTACT_MIDDLE_NM", "CONTACT_LAST_NM"));

	private static final Pattern XML_ENTITY = Pattern
			.compile("^&(amp|lt|gt|quot|apos|#[0-9]+|#[xX][0-9a-fA-F]+);");

	private static final Pattern XML_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_.-]*");

	private static final Pattern SPECIAL_CHARACTERS = Pattern
			.compile("[~!@#$%^&*()+=\\[\\]{}|\\\\:;\"'<>?/`]");

	// ---------------------------------------------------------------- plain strings

	/** True for null, and for text that is empty once trimmed. */
	public static boolean isEmpty(Object value) {
		return value == null || value.toString().trim().length() == 0;
	}

	public static boolean isNotEmpty(Object value) {
		return !isEmpty(value);
	}

	/** Null-safe toString: null gives "". */
	public static String toString(Object value) {
		return value == null ? "" : value.toString();
	}

	public static String getGuid() {
		return StringUtils.getGuid();
	}

	/** Leading blanks (spaces, tabs, line breaks) removed; the end is kept. */
	public static String trimLeft(String value) {
		if (value == null)
			return "";
		int i = 0;
		while (i < value.length() && Character.isWhitespace(value.charAt(i)))
			i++;
		return value.substring(i);
	}

	/** Every blank removed, so "Property Owner" becomes "PropertyOwner". */
	public static String removeMidSpaces(String value) {
		return toString(value).replaceAll("\\s+", "");
	}

	/**
	 * Note text as stored from the server made readable: '+' was a space, and &lt;, &gt;, &amp;,
	 * &quot; and &apos; become their characters. Null gives "".
	 */
	public static String cleanText(String value) {
		if (value == null)
			return "";
		String s = value.replace("+", " ");
		s = s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&apos;", "'").replace("&#39;", "'").replace("&amp;", "&");
		return s.trim();
	}

	/** URL text as sent by the server: XML entities and escaped slashes undone, trimmed. */
	public static String formatText(String value) {
		if (value == null)
			return "";
		return value.replace("&amp;", "&").replace("\\/", "/").trim();
	}

	/** True when the text holds one of ~!@#$%^&*()+=[]{}|\\:;"'<>?/` (punctuation a search request cannot carry). */
	public static boolean containSpecialCharacters(String value) {
		return value != null && SPECIAL_CHARACTERS.matcher(value).find();
	}

	public static boolean isEmailValid(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	public static boolean isValidFloatVal(String value) {
		if (isEmpty(value))
			return false;
		try {
			float f = Float.parseFloat(value.trim());
			return !Float.isNaN(f) && !Float.isInfinite(f);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean isValidDoubleVal(String value) {
		if (isEmpty(value))
			return false;
		try {
			double d = Double.parseDouble(value.trim());
			return !Double.isNaN(d) && !Double.isInfinite(d);
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** MIME type for a file extension, with or without the dot; an unknown one gives any type. */
	public static String getMimeType(String fileExt) {
		String ext = toString(fileExt).trim().toLowerCase(Locale.US);
		if (ext.startsWith("."))
			ext = ext.substring(1);
		String type = null;
		try {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		} catch (Throwable t) {
		}
		if (isEmpty(type)) {
			switch (ext) {
				case "pdf": type = "application/pdf"; break;
				case "doc": type = "application/msword"; break;
				case "docx": type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"; break;
				case "xls": type = "application/vnd.ms-excel"; break;
				case "xlsx": type = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"; break;
				case "txt": type = "text/plain"; break;
				case "htm":
				case "html": type = "text/html"; break;
				case "jpg":
				case "jpeg": type = "image/jpeg"; break;
				case "png": type = "image/png"; break;
				default: type = "*/*";
			}
		}
		return type;
	}

	// ---------------------------------------------------------------- XML

	/**
	 * Escapes text for XML: &lt; &gt; &quot; &apos;, and '&' unless it already starts an entity,
	 * so text escaped once (as the login's "&amp;") is not escaped twice. Null gives "".
	 */
	public static String forXML(String value) {
		if (value == null)
			return "";
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&':
					if (XML_ENTITY.matcher(value.substring(i, Math.min(value.length(), i + 12))).find())
						sb.append(c);
					else
						sb.append("&amp;");
					break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Start of an export-table message: which row of which server table the columns that follow
	 * belong to, and how it hangs from its parent. getExportXmlFooterPart closes it.
	 */
	public static String getExportXmlHeaderPart(String parentTable, String parentKey, String table,
			String key, String parentRefColumn, String parentRefKey, String serverKey, String extra) {
		StringBuilder sb = new StringBuilder();
		sb.append("<ExportData>");
		sb.append("<ParentTable>").append(forXML(parentTable)).append("</ParentTable>");
		sb.append("<ParentKey>").append(forXML(parentKey)).append("</ParentKey>");
		sb.append("<TableName>").append(forXML(table)).append("</TableName>");
		sb.append("<Key>").append(forXML(key)).append("</Key>");
		sb.append("<ParentRefColumn>").append(forXML(parentRefColumn)).append("</ParentRefColumn>");
		sb.append("<ParentRefKey>").append(forXML(parentRefKey)).append("</ParentRefKey>");
		sb.append("<ServerKey>").append(forXML(serverKey)).append("</ServerKey>");
		sb.append("<Extra>").append(forXML(extra)).append("</Extra>");
		sb.append("<Row>");
		return sb.toString();
	}

	public static String getExportXmlFooterPart() {
		return "</Row></ExportData>";
	}

	/** Appends each entry as &lt;KEY&gt;value&lt;/KEY&gt;, the value XML-escaped. */
	public static void appendToStringBuffer(Map<String, String> map, StringBuilder sb) {
		if (map == null || sb == null)
			return;
		for (Map.Entry<String, String> e : map.entrySet()) {
			sb.append('<').append(e.getKey()).append('>');
			sb.append(forXML(e.getValue()));
			sb.append("</").append(e.getKey()).append('>');
		}
	}

	// ---------------------------------------------------------------- data encoding

	/** Encodes a value for storage (Base64 of its UTF-8 bytes, one line). Null gives "". */
	public static String getEncodedData(String value) {
		if (value == null)
			return "";
		return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/**
	 * Reverses getEncodedData. A value that is not such an encoding (stored before encoding was
	 * used, or entered plain) is returned unchanged.
	 */
	public static String getDecodedData1(String value) {
		if (isEmpty(value))
			return toString(value);
		String v = value.trim();
		try {
			byte[] bytes = Base64.decode(v, Base64.NO_WRAP);
			if (!Base64.encodeToString(bytes, Base64.NO_WRAP).equals(v))
				return value;
			return StandardCharsets.UTF_8.newDecoder()
					.onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(bytes)).toString();
		} catch (IllegalArgumentException | CharacterCodingException e) {
			return value;
		}
	}

	/**
	 * Escapes a user name (or any header value that may already hold %-escapes) for the query
	 * string: '&', '#', '+', '?', '=' and blanks. '%' is left alone.
	 */
	public static String getEncodedUserName(String value) {
		if (value == null)
			return "";
		return value.replace("&", "%26").replace("#", "%23").replace("+", "%2B")
				.replace("?", "%3F").replace("=", "%3D").replace(" ", "%20");
	}

	// ---------------------------------------------------------------- dates

	private static String format(Date date, String pattern, boolean utc) {
		if (date == null)
			return "";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
		if (utc)
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(date);
	}

	/** "yyyy-MM-dd HH:mm:ss", device time. */
	public static String formatDate(long millis) {
		return formatDate(new Date(millis));
	}

	public static String formatDate(Date date) {
		return format(date, "yyyy-MM-dd HH:mm:ss", false);
	}

	/** Creation and update stamps: "yyyy/MM/dd HH:mm:ss", device time. */
	public static String getCreationOrUpdateDt() {
		return format(new Date(), "yyyy/MM/dd HH:mm:ss", false);
	}

	/** Now as "MM/dd/yyyy hh:mm:ss AM", device time. */
	public static String getCurrentDate() {
		return format(new Date(), "MM/dd/yyyy hh:mm:ss a", false);
	}

	/** The loss date field's form: "MM-dd-yyyy hh:mm:ss AM". */
	public static String formatDateForLossDt(long millis) {
		return format(new Date(millis), "MM-dd-yyyy hh:mm:ss a", false);
	}

	/** "MM-dd-yyyy hh:mm:ss AM"; callers turn the dashes into slashes for PAD_DATES. */
	public static String formatDateHyphenFormatted(Date date) {
		return format(date, "MM-dd-yyyy hh:mm:ss a", false);
	}

	/** "MM/dd/yyyy hh:mm:ss AM", the PAD_DATES stamp form. */
	public static String formatDateForOnSite(Date date) {
		return format(date, "MM/dd/yyyy hh:mm:ss a", false);
	}

	/** "MM/dd/yyyy hh:mm:ss AM", the form of equipment StartedAt/StoppedAt values. */
	public static String formatDateSlashFormatted(Date date) {
		return format(date, "MM/dd/yyyy hh:mm:ss a", false);
	}

	/** Two-digit years: "MM/dd/yy hh:mm AM". */
	public static String formatDateInDoDigitYears(Date date) {
		return format(date, "MM/dd/yy hh:mm a", false);
	}

	public static String formatDateForDateOnly(Date date) {
		return format(date, "MM/dd/yyyy", false);
	}

	/** "yyyy-MM-dd HH:mm:ss", device time (the header's ts). */
	public static String formatDateInYears(Date date) {
		return format(date, "yyyy-MM-dd HH:mm:ss", false);
	}

	/** Now in UTC, "yyyy-MM-dd HH:mm:ss". */
	public static String getUTCTime() {
		return format(new Date(), "yyyy-MM-dd HH:mm:ss", true);
	}

	/** Now in UTC with milliseconds, "yyyy-MM-dd HH:mm:ss.SSS". */
	public static String getUTCTime1() {
		return format(new Date(), "yyyy-MM-dd HH:mm:ss.SSS", true);
	}

	/** Now in UTC, "yyyy/MM/dd HH:mm:ss": the CREATION_DT/UPDATE_DT stamp. */
	public static String getUTCTime2() {
		return getUTCTime2(new Date());
	}

	public static String getUTCTime2(Date date) {
		return format(date, "yyyy/MM/dd HH:mm:ss", true);
	}

	/** The date in UTC in the given pattern; a null date gives "". */
	public static String getUTCTime2(Date date, String pattern) {
		return format(date, pattern, true);
	}

	/**
	 * Date text for a request: ' ' becomes 'T', ':' becomes "%3A" and '/' becomes '-', so
	 * "2026/12/17 01:02:03" is sent as "2026-12-17T01%3A02%3A03".
	 */
	public static String encodeTime(String time) {
		return toString(time).trim().replace(" ", "T").replace(":", "%3A").replace("/", "-");
	}

	/**
	 * Reads "yyyy/MM/dd HH:mm:ss" (the form callers bring stored dates into); any other date form
	 * DateUtil reads is accepted too. Unreadable text gives null.
	 */
	public static Date parseStringDate(String value) {
		if (isEmpty(value))
			return null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
		sdf.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date d = sdf.parse(value.trim(), pos);
		if (d != null && pos.getIndex() == value.trim().length())
			return d;
		return DateUtil.convertToDate(value);
	}

	// ---------------------------------------------------------------- device

	/** The device id sent as DID/DI: the Android id (IMEI is not readable by apps). */
	public static String getImei(Context ctx) {
		if (ctx == null)
			return "";
		try {
			return toString(Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID));
		} catch (Throwable t) {
			return "";
		}
	}

	/** The line's phone number when the system gives it, else "". */
	public static String getPhoneNumber(Context ctx) {
		if (ctx == null)
			return "";
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? "" : toString(tm.getLine1Number());
		} catch (Throwable t) {
			return "";
		}
	}

	private static String getAppVersion(Context ctx) {
		if (ctx != null) {
			try {
				PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
				if (!isEmpty(pi.versionName))
					return pi.versionName;
			} catch (Throwable t) {
			}
		}
		return APP_VERSION;
	}

	// ---------------------------------------------------------------- request headers

	private static String tag(String name, String encodedValue) {
		return "%3C" + name + "%3E" + encodedValue + "%3C/" + name + "%3E";
	}

	/**
	 * A value for the URL-encoded XML of headers and bodies: XML-escaped (text escaped already
	 * stays as it is), then URL-encoded.
	 */
	private static String q(String value) {
		try {
			return URLEncoder.encode(forXML(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return getEncodedUserName(forXML(value));
		}
	}

	/** The password as a header value: trimmed, escaped as q does. */
	private static String pwd(String password) {
		return q(toString(password).trim());
	}

	public static void addProjectType(StringBuilder header) {
		header.append(tag("PROJECTTYPE", PROJECT_TYPE));
	}

	/**
	 * Appends the header elements every request carries beyond the fixed ones: the install id
	 * DBInitializer keeps (USERCONFIGURATIONS APP_INSTALL_ID).
	 */
	public static void addExtraHeaderElements(StringBuilder header) {
		List<ExtraHeaderAttributes> extras = new ArrayList<ExtraHeaderAttributes>();
		String appId = null;
		try {
			appId = Utils.getAppId();
		} catch (Throwable t) {
		}
		if (!isEmpty(appId))
			extras.add(new ExtraHeaderAttributes("APPID", appId));
		for (ExtraHeaderAttributes extra : extras)
			header.append(extra.toXmlString());
	}

	/**
	 * The common header. encodedPassword goes in as given (it must already be fit for the query
	 * string); every other value is escaped by q.
	 */
	private static StringBuilder startHeader(Context ctx, String user, String encodedPassword,
			String serviceName, String franchise, String priAcctCd, String licKey) {
		StringBuilder header = new StringBuilder();
		TimeZone tz = TimeZone.getDefault();
		Date now = new Date();
		String version = getAppVersion(ctx);
		header.append("%3CSERVICEHEADER%3E");
		header.append(tag("SN", q(serviceName)));
		header.append(tag("UN", q(user)));
		header.append(tag("PWD", encodedPassword));
		header.append(tag("TZ", q(tz.getID())));
		header.append(tag("UTO", String.valueOf(tz.getOffset(now.getTime()) / 60000)));
		header.append(tag("VN", q(version)));
		header.append(tag("DPH", q(getPhoneNumber(ctx))));
		header.append(tag("DID", q(getImei(ctx))));
		header.append(tag("AV", q(version)));
		header.append(tag("SRC", "ANDROID"));
		addProjectType(header);
		header.append(tag("ts", encodeTime(formatDateInYears(now))));
		header.append(tag("LOCALTS", encodeTime(getUTCTime())));
		header.append(tag("FranId", q(franchise)));
		header.append(tag("PAC", q(priAcctCd)));
		header.append(tag("LIC", q(licKey)));
		return header;
	}

	private static String endHeader(StringBuilder header) {
		addExtraHeaderElements(header);
		header.append("%3C/SERVICEHEADER%3E");
		return header.toString();
	}

	public static String getUrlHeader(Context ctx, String user, String password, String serviceName,
			String franchise, String priAcctCd, String licKey) {
		return endHeader(startHeader(ctx, user, pwd(password), serviceName, franchise, priAcctCd, licKey));
	}

	/** The same header without a Context: no phone number, device id or app version read. */
	public static String getUrlHeader(String user, String password, String serviceName,
			String franchise, String priAcctCd, String licKey) {
		return getUrlHeader(null, user, password, serviceName, franchise, priAcctCd, licKey);
	}

	/**
	 * Login header. The caller has already escaped the password for the query string ('%' and
	 * '#'), so it goes in as given.
	 */
	public static String getLoginUrlHeader(Context ctx, String user, String escapedPassword,
			String serviceName, String franchise, String priAcctCd, String licKey) {
		return endHeader(startHeader(ctx, user, toString(escapedPassword), serviceName, franchise,
				priAcctCd, licKey));
	}

	/** Header with the SENDEMAIL flag ("false": the server sends no mail for this request). */
	public static String getUrlHeaderNoEmail(Context ctx, String user, String password,
			String serviceName, String franchise, String priAcctCd, String licKey, String sendEmail) {
		StringBuilder header = startHeader(ctx, user, pwd(password), serviceName, franchise, priAcctCd, licKey);
		header.append(tag("SENDEMAIL", q(sendEmail)));
		return endHeader(header);
	}

	public static String getLossUrlHeaderNoEmail(String user, String password, String serviceName,
			String franchise, String priAcctCd, String licKey, String sendEmail) {
		return getUrlHeaderNoEmail(null, user, password, serviceName, franchise, priAcctCd, licKey, sendEmail);
	}

	/** Header naming the picture (or document) parent: its id and type. */
	public static String getPictureUrlHeader(Context ctx, String user, String password,
			String serviceName, String franchise, String priAcctCd, String licKey, String parentId,
			String parentType) {
		StringBuilder header = startHeader(ctx, user, pwd(password), serviceName, franchise, priAcctCd, licKey);
		header.append(tag("ParentId", q(parentId)));
		header.append(tag("ParentType", q(parentType)));
		return endHeader(header);
	}

	/** As getPictureUrlHeader, for the cloud picture service (version 2 of the call). */
	public static String getPictureUrlHeaderV2(Context ctx, String user, String password,
			String serviceName, String franchise, String priAcctCd, String licKey, String parentId,
			String parentType) {
		StringBuilder header = startHeader(ctx, user, pwd(password), serviceName, franchise, priAcctCd, licKey);
		header.append(tag("ParentId", q(parentId)));
		header.append(tag("ParentType", q(parentType)));
		header.append(tag("ServiceVersion", "2"));
		return endHeader(header);
	}

	/** Header for document downloads: the loss, the document type and the document ids. */
	public static String getDocumentUrlHeader(Context ctx, String user, String password,
			String serviceName, String franchise, String priAcctCd, String licKey, String projectId,
			String docType, String docIds) {
		StringBuilder header = startHeader(ctx, user, pwd(password), serviceName, franchise, priAcctCd, licKey);
		header.append(tag("ProjectId", q(projectId)));
		header.append(tag("DocType", q(docType)));
		header.append(tag("DocIds", q(docIds)));
		return endHeader(header);
	}

	/** Header for XactAnalysis date uploads: the loss the dates belong to. */
	public static String getUrlHeaderForXaUpload(Context ctx, String user, String password,
			String serviceName, String franchise, String priAcctCd, String licKey, String projectId) {
		StringBuilder header = startHeader(ctx, user, pwd(password), serviceName, franchise, priAcctCd, licKey);
		header.append(tag("ProjectId", q(projectId)));
		return endHeader(header);
	}

	/** Header for an e-mail the server sends: recipients, subject and what to attach. */
	public static String getEmailUrlHeader(Context ctx, String user, String password,
			String serviceName, String franchise, String priAcctCd, String licKey, String to,
			String cc, String bcc, String subject, String projectId, String projectType,
			String templateId) {
		StringBuilder header = startHeader(ctx, user, pwd(password), serviceName, franchise, priAcctCd, licKey);
		header.append(tag("TO", q(to)));
		header.append(tag("CC", q(cc)));
		header.append(tag("BCC", q(bcc)));
		header.append(tag("SUBJECT", q(subject)));
		header.append(tag("ProjectId", q(projectId)));
		header.append(tag("ProjectType", q(projectType)));
		header.append(tag("TemplateId", q(templateId)));
		return endHeader(header);
	}

	// ---------------------------------------------------------------- request bodies

	private static String info(String... nameValues) {
		StringBuilder sb = new StringBuilder("%3CInfo%3E");
		for (int i = 0; i + 1 < nameValues.length; i += 2)
			sb.append(tag(nameValues[i], q(nameValues[i + 1])));
		sb.append("%3C/Info%3E");
		return sb.toString();
	}

	/** Body of a master-data download: what is asked for, and for which account and franchises. */
	private static String accountInfo(String what, String... more) {
		String[] base = { "Type", what, "FRANID", SupervisorInfo.supervisor_franchise,
				"FRAN_LIST", SupervisorInfo.supervisor_fran_list,
				"PRI_ACCT_CD", SupervisorInfo.supervisor_pri_acct_cd,
				"USER_ID", SupervisorInfo.supervisor_id };
		String[] all = Arrays.copyOf(base, base.length + more.length);
		System.arraycopy(more, 0, all, base.length, more.length);
		return info(all);
	}

	/** The stored date of the last download of a kind (DOWNLOADDATETRACK), escaped for the query. */
	public static String getLastDownloadDate(String type) {
		String date = querySingle("SELECT DOWNLOAD_DATE FROM DOWNLOADDATETRACK WHERE TYPE=?", type);
		if (isEmpty(date))
			return "";
		return date.replace(" ", "%20").replace(":", "%3A").replace("/", "%2F");
	}

	public static String getWorkauthorizationDownloadXml() {
		return accountInfo("WORKAUTHORIZATION");
	}

	public static String getDryMoistureContentDownladXml() {
		return accountInfo("MOISTURECONTENT");
	}

	public static String getPriceListDownloadXml() {
		return accountInfo("PRICELIST");
	}

	public static String getDehuDownloadXml() {
		return accountInfo("EQUIPMENT");
	}

	public static String getLossAdjustmentDownloadXml() {
		return accountInfo("LOSSADJUSTMENT");
	}

	public static String getMacroDownloadXml() {
		return accountInfo("MACRO");
	}

	/** Worksheets are asked for since the date the last worksheet reply gave (WOSHEET_DOWNLOAD_DATE). */
	public static String getWorksheetDownloadXml() {
		return accountInfo("WORKSHEET", "LASTDOWNLOADDATE",
				toString(querySingle("SELECT DOWNLOAD_DATE FROM WOSHEET_DOWNLOAD_DATE", (String[]) null)));
	}

	/** Table maintenance patches for this device type. */
	public static String getPatchDownloadXml() {
		return info("DEVICE_TYPE", "ANDROID", "APP_VERSION", APP_VERSION,
				"FRANID", SupervisorInfo.supervisor_franchise,
				"PRI_ACCT_CD", SupervisorInfo.supervisor_pri_acct_cd);
	}

	/** Body of a download of one loss by its guid. */
	public static String getLossSearchXml(String lossGuid) {
		return info("GUID_TX", lossGuid);
	}

	/** Body of a claim search; franchise comes XML-escaped. */
	public static String getLossSearchXml(String claimNumber, String lossNumber, String ownerName,
			String franchise) {
		StringBuilder sb = new StringBuilder("%3CInfo%3E");
		sb.append(tag("CLAIM_NB", q(claimNumber)));
		sb.append(tag("LOSS_ID_NB", q(lossNumber)));
		sb.append(tag("OWNER_NM", q(ownerName)));
		sb.append(tag("FRANID", q(franchise)));
		sb.append("%3C/Info%3E");
		return sb.toString();
	}

	// ---------------------------------------------------------------- pricing html

	private static HTMLTableRow pricingRow(String description, String amount, boolean bold) {
		HTMLTableRow row = new HTMLTableRow();
		HTMLTableColumn column = new HTMLTableColumn();
		HTMLSpan span = new HTMLSpan();
		if (bold)
			span.setFontWeight("bold");
		span.setInnerText(toString(description));
		column.ChildNodes().add(span);
		row.ChildNodes().add(column);

		column = new HTMLTableColumn();
		span = new HTMLSpan();
		if (bold)
			span.setFontWeight("bold");
		span.setInnerText(toString(amount));
		column.setTextAlign("right");
		column.ChildNodes().add(span);
		row.ChildNodes().add(column);
		return row;
	}

	/** A row of the simple estimate: description, and the amount aligned right. */
	public static HTMLTableRow getPricingRow(String description, String amount) {
		return pricingRow(description, amount, false);
	}

	/** A total row of the simple estimate, in bold. */
	public static HTMLTableRow getPricingTotalRow(String description, String amount) {
		return pricingRow(description, amount, true);
	}

	/** The saved pricing of the current loss, as the HTML table the templates embed. */
	public static String getSavedPriceList(String pricingTemplateId, boolean flag) {
		return getFormmatedSavedPriceList1(pricingTemplateId, flag, true, null);
	}

	/**
	 * The active saved pricing items (PRICING_SAVED_ITEMS) of the current loss as an HTML table
	 * for the work-authorization templates: description, quantity, unit, rate and amount per
	 * item, and the total; "" when there are none. Items recorded for another pricing template
	 * are left out. With allItems false (a change order) only items edited since (IS_EDITED) are
	 * listed. Both callers pass false for flag and the tree shows no other use of it, so it
	 * changes nothing; the list is the loss's, whatever work authorization asks for it.
	 */
	public static String getFormmatedSavedPriceList1(String pricingTemplateId, boolean flag,
			boolean allItems, String woTemplateId) {
		String lossGuid = Utils.getKeyValue("LOSS_ID_KEY");
		StringBuilder sb = new StringBuilder();
		Cursor c = null;
		float total = 0;
		int count = 0;
		try {
			c = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(
					"SELECT * FROM PRICING_SAVED_ITEMS WHERE PROJECT_ID=? AND IFNULL(ACTIVE,'1') IN ('1','true','True','TRUE')",
					new String[] { toString(lossGuid) });
			int tpl = c.getColumnIndex("PRI_TEMP_ID");
			int edited = c.getColumnIndex("IS_EDITED");
			int desc = c.getColumnIndex("ITEM_DESC");
			int code = c.getColumnIndex("ITEM_CD");
			int qty = c.getColumnIndex("QTY_VALUE");
			int unit = c.getColumnIndex("UNIT_VALUE");
			int rate = c.getColumnIndex("RATE_VALUE");
			sb.append("<table border='0.25'><tr><td><b>Description</b></td><td align='right'><b>Qty</b></td>")
					.append("<td><b>Unit</b></td><td align='right'><b>Rate</b></td><td align='right'><b>Amount</b></td></tr>");
			while (c.moveToNext()) {
				if (tpl >= 0 && !isEmpty(pricingTemplateId) && !isEmpty(c.getString(tpl))
						&& !pricingTemplateId.equalsIgnoreCase(c.getString(tpl)))
					continue;
				if (!allItems && edited >= 0 && !"1".equals(toString(c.getString(edited)))
						&& !"true".equalsIgnoreCase(toString(c.getString(edited))))
					continue;
				String d = desc >= 0 ? toString(c.getString(desc)) : "";
				if (isEmpty(d) && code >= 0)
					d = toString(c.getString(code));
				float qv = qty >= 0 ? c.getFloat(qty) : 0;
				float rv = rate >= 0 ? c.getFloat(rate) : 0;
				String u = unit >= 0 ? toString(c.getString(unit)) : "";
				float amount = qv * rv;
				total += amount;
				count++;
				sb.append(String.format(Locale.US,
						"<tr><td>%s</td><td align='right'>%.2f</td><td>%s</td><td align='right'>$%.2f</td><td align='right'>$%.2f</td></tr>",
						forXML(d), qv, forXML(u), rv, amount));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			BaseDAO.closeCursor(c);
		}
		if (count == 0)
			return "";
		sb.append(String.format(Locale.US,
				"<tr><td colspan='4'><b>Total</b></td><td align='right'><b>$%.2f</b></td></tr></table>", total));
		return sb.toString();
	}

	// ---------------------------------------------------------------- database helpers

	private static String querySingle(String sql, String... args) {
		Cursor c = null;
		try {
			c = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(sql, args);
			if (c.moveToNext())
				return c.getString(0);
		} catch (Throwable t) {
		} finally {
			BaseDAO.closeCursor(c);
		}
		return null;
	}

	/** Each row of the query as one element named elementName, its columns as attributes. */
	private static int appendRows(StringBuilder sb, String elementName, String sql, String... args) {
		Cursor c = null;
		int count = 0;
		try {
			c = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(sql, args);
			String[] cols = c.getColumnNames();
			while (c.moveToNext()) {
				sb.append('<').append(elementName);
				Set<String> written = new HashSet<String>();
				for (int i = 0; i < cols.length; i++) {
					if (c.isNull(i) || !XML_NAME.matcher(cols[i]).matches()
							|| !written.add(cols[i].toUpperCase(Locale.US)))
						continue;
					String v = c.getString(i);
					if (ENCODED_COLUMNS.contains(cols[i].toUpperCase(Locale.US)))
						v = getDecodedData1(v);
					// line breaks kept as references, since parsers turn them into blanks in attributes
					v = forXML(v).replace("\r", "&#13;").replace("\n", "&#10;").replace("\t", "&#9;");
					sb.append(' ').append(cols[i]).append("=\"").append(v).append('"');
				}
				sb.append("/>");
				count++;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			BaseDAO.closeCursor(c);
		}
		return count;
	}

	private static final String LEVELS = "SELECT GUID_TX FROM DRY_LEVEL WHERE PARENT_ID_TX=?";
	private static final String AREAS = "SELECT GUID_TX FROM DRY_AREA WHERE PARENT_ID_TX IN(" + LEVELS + ")";
	private static final String OBJECTS = "SELECT UNIQUEID FROM FLOOROBJECT WHERE FLOORID IN(" + LEVELS + ")";
	private static final String CHAMBERS = "SELECT GUID_TX FROM DRY_CHAMBER WHERE PARENT_ID_TX=?";
	private static final String LOGS = "SELECT GUID_TX FROM DRY_LOG WHERE PARENT_ID_TX IN(" + CHAMBERS + ")";
	private static final String SIGNATURES = "SELECT GUID_TX FROM WORK_AUTH_SIG WHERE LOSS_GUID=?";
	private static final String CONTACTS = "SELECT GUID_TX FROM CONTACT WHERE PARENT_ID_TX=?"
			+ " UNION SELECT GUID_TX FROM LOSSCONTACT WHERE PARENT_ID_TX=?";

	/**
	 * The loss's rows, every table that hangs from it, under the element names the loss download
	 * uses (the same parent links LossHomeActivity.deleteLossInfo follows).
	 */
	private static void appendLossTree(StringBuilder sb, String lossGuid) {
		appendRows(sb, "Loss", "SELECT * FROM LOSS WHERE GUID_TX=?", lossGuid);
		appendRows(sb, "Dry_Level", "SELECT * FROM DRY_LEVEL WHERE PARENT_ID_TX=?", lossGuid);
		appendRows(sb, "Dry_Area", "SELECT * FROM DRY_AREA WHERE PARENT_ID_TX IN(" + LEVELS + ")", lossGuid);
		appendRows(sb, "Line_Item", "SELECT * FROM LINE_ITEM WHERE PARENT_ID_NB IN(" + AREAS + ")", lossGuid);
		appendRows(sb, "FloorObject", "SELECT * FROM FLOOROBJECT WHERE FLOORID IN(" + LEVELS + ")", lossGuid);
		appendRows(sb, "FloorObjectProperties", "SELECT * FROM FLOOROBJECTPROPERTIES WHERE PARENTID IN(" + OBJECTS + ")", lossGuid);
		appendRows(sb, "FloorObjectWalls", "SELECT * FROM FLOOROBJECTWALLS WHERE PARENTID IN(" + OBJECTS + ")", lossGuid);
		appendRows(sb, "MoistureMappingPoints", "SELECT * FROM MOISTUREMAPPINGPOINTS WHERE PARENTID IN(" + OBJECTS + ")", lossGuid);
		appendRows(sb, "MoistureReading", "SELECT * FROM MOISTUREREADING WHERE PARENTID IN(SELECT UNIQUEID FROM MOISTUREMAPPINGPOINTS WHERE PARENTID IN(" + OBJECTS + "))", lossGuid);
		appendRows(sb, "Dry_Chamber", "SELECT * FROM DRY_CHAMBER WHERE PARENT_ID_TX=?", lossGuid);
		appendRows(sb, "Dry_Chamber_Area", "SELECT * FROM DRY_CHAMBER_AREA WHERE PARENT_ID_TX IN(" + CHAMBERS + ")", lossGuid);
		appendRows(sb, "Dry_Log", "SELECT * FROM DRY_LOG WHERE PARENT_ID_TX IN(" + CHAMBERS + ")", lossGuid);
		appendRows(sb, "Dry_Log_Detail", "SELECT * FROM DRY_LOG_DETAIL WHERE PARENT_ID_TX IN(" + LOGS + ")", lossGuid);
		appendRows(sb, "Dehus", "SELECT * FROM DEHUS WHERE PARENT_ID_TX IN(" + LOGS + ")", lossGuid);
		appendRows(sb, "Dry_Outside_Log", "SELECT * FROM DRY_OUTSIDE_LOG WHERE PARENT_ID_TX=?", lossGuid);
		appendRows(sb, "Dry_Outside_Log_Detail", "SELECT * FROM DRY_OUTSIDE_LOG_DETAIL WHERE PARENT_ID_TX IN(SELECT GUID_TX FROM DRY_OUTSIDE_LOG WHERE PARENT_ID_TX=?)", lossGuid);
		appendRows(sb, "Pad_Dates", "SELECT * FROM PAD_DATES WHERE PARENT_ID_NB=?", lossGuid);
		appendRows(sb, "Pad_Information", "SELECT * FROM PAD_INFORMATION WHERE PARENT_ID_TX=? OR PARENT_ID_NB=?", lossGuid, lossGuid);
		appendRows(sb, "TripTable", "SELECT * FROM TRIPTABLE WHERE LOSSID=?", lossGuid);
		appendRows(sb, "Contact", "SELECT * FROM CONTACT WHERE GUID_TX IN(" + CONTACTS + ")", lossGuid, lossGuid);
		appendRows(sb, "Address", "SELECT * FROM ADDRESS WHERE PARENT_ID_TX IN(" + CONTACTS + ")", lossGuid, lossGuid);
		appendRows(sb, "Phone", "SELECT * FROM PHONE WHERE PARENT_ID_TX IN(" + CONTACTS + ")", lossGuid, lossGuid);
		appendRows(sb, "ACTION_ITEM", "SELECT * FROM ACTION_ITEM WHERE PROJECT_ID=?", lossGuid);
		appendRows(sb, "ACTION_ITEM_STATUS", "SELECT * FROM ACTION_ITEM_STATUS WHERE PROJECT_ID=?", lossGuid);
		appendRows(sb, "PRICING_SAVED_ITEMS", "SELECT * FROM PRICING_SAVED_ITEMS WHERE PROJECT_ID=?", lossGuid);
		appendRows(sb, "LOSS_CUSTOM_ADJUSTMENT", "SELECT * FROM LOSS_CUSTOM_ADJUSTMENT WHERE LOSS_GUID=?", lossGuid);
		appendRows(sb, "LOSS_ADJUSTMENT_DETAILS", "SELECT * FROM LOSS_ADJUSTMENT_DETAILS WHERE LOSS_GUID=?", lossGuid);
		appendRows(sb, "Work_Auth_Sig", "SELECT * FROM WORK_AUTH_SIG WHERE LOSS_GUID=?", lossGuid);
		appendRows(sb, "WA_SAVETEMPLATE_STORE", "SELECT * FROM WORKAUTHORIZATION_SAVETEMPLATE_STORE WHERE PROJECT_ID_TX=?", lossGuid);
		appendRows(sb, "WATemplateCheckBoxDetail", "SELECT * FROM WATemplateCheckBoxDetail WHERE PARENT_ID=?", lossGuid);
		appendRows(sb, "SketchName", "SELECT * FROM SKETCHNAME WHERE PARENT_GUID IN(" + SIGNATURES + ")", lossGuid);
		appendRows(sb, "SketchDetail", "SELECT * FROM SKETCHDETAILS WHERE PARENT_GUID IN(SELECT GUID_TX FROM SKETCHNAME WHERE PARENT_GUID IN(" + SIGNATURES + "))", lossGuid);
		appendRows(sb, "DYNAMIC_RECORD", "SELECT * FROM DYNAMIC_RECORD WHERE PROJECTID=?", lossGuid);
		appendRows(sb, "DYNAMIC_FIELDRECORD", "SELECT * FROM DYNAMIC_FIELDRECORD WHERE RECORDID IN(SELECT ID FROM DYNAMIC_RECORD WHERE PROJECTID=?)", lossGuid);
		appendRows(sb, "ComplianceNotes", "SELECT * FROM ComplianceNotes WHERE ProjectId=?", lossGuid);
		appendRows(sb, "Annotations", "SELECT * FROM Annotations WHERE ProjectId=?", lossGuid);
		appendRows(sb, "Strokes", "SELECT * FROM Strokes WHERE PROJECT_ID_TX=?", lossGuid);
	}

	/** One LOSSPIC row as the CameraImage element the download reads. */
	private static final String CAMERA_IMAGE_COLUMNS = "SELECT PARENT_ID_TX AS Parent_Guid, PARENT_TYPE AS Parent_Type, "
			+ "GUID_TX AS Guid_Tx, TAG, LOSS_GUID AS Loss_Guid, ACTIVE AS Active, CREATION_USER_ID AS Creation_User_Id, "
			+ "CREATION_DT AS Creation_Dt, NOTE, IMG_LAT, IMG_LON FROM LOSSPIC ";

	private static int appendPictures(StringBuilder sb, String lossGuid, List<String> picGuids) {
		int count = 0;
		for (String guid : picGuids) {
			if (!isEmpty(guid))
				count += appendRows(sb, "CameraImage", CAMERA_IMAGE_COLUMNS + "WHERE GUID_TX=? AND LOSS_GUID=?", guid, lossGuid);
		}
		return count;
	}

	// ---------------------------------------------------------------- export records (instance)

	public StringUtil() {
	}

	/**
	 * The whole loss as one export record. With includePictures the picture rows (CameraImage)
	 * go with it; the export service leaves them out because it sends each picture's row with
	 * the picture itself.
	 */
	public String createLossExportRecord(String lossGuid, boolean includePictures) {
		StringBuilder sb = new StringBuilder("<PredictADryDataModel>");
		appendLossTree(sb, lossGuid);
		if (includePictures)
			appendRows(sb, "CameraImage", CAMERA_IMAGE_COLUMNS + "WHERE LOSS_GUID=?", lossGuid);
		sb.append("</PredictADryDataModel>");
		return sb.toString();
	}

	/** The loss row and one picture's row, sent before that picture's file. */
	public String createLossExportRecord(String picGuid, String lossGuid) {
		ArrayList<String> list = new ArrayList<String>();
		list.add(picGuid);
		return createLossExportRecord(list, lossGuid);
	}

	/** The loss row and the rows of the chosen pictures. */
	public String createLossExportRecord(ArrayList<String> picGuids, String lossGuid) {
		StringBuilder sb = new StringBuilder("<PredictADryDataModel>");
		appendRows(sb, "Loss", "SELECT * FROM LOSS WHERE GUID_TX=?", lossGuid);
		appendPictures(sb, lossGuid, picGuids);
		sb.append("</PredictADryDataModel>");
		return sb.toString();
	}

	/** As createLossExportRecord for a picture list; used for the picture just taken. */
	public String createLossExportRecordForBgUpload(ArrayList<String> picGuids, String lossGuid) {
		return createLossExportRecord(picGuids, lossGuid);
	}

	/** The export record written to the file the user mails: the whole loss, as text. */
	public String createLossExportRecordForEmail(String lossGuid, boolean includePictures) {
		return createLossExportRecord(lossGuid, includePictures);
	}

	/** Appends the loss's own row (a Loss element). */
	public void addLossInfo(StringBuilder sb, Loss loss) {
		if (loss == null)
			return;
		appendRows(sb, "Loss", "SELECT * FROM LOSS WHERE GUID_TX=?", loss.get_guid_tx());
	}

	/** Appends the rows of the loss's pictures not yet uploaded; returns how many. */
	public int addNotUploadedLossPics(StringBuilder sb, String lossGuid) {
		return appendRows(sb, "CameraImage", CAMERA_IMAGE_COLUMNS
				+ "WHERE LOSS_GUID=? AND IFNULL(ISUPLOADED,'0')<>'1' AND IFNULL(ACTIVE,'1') IN ('1','true','True','TRUE')",
				lossGuid);
	}

	/** The local version of every loss, for the server to answer with the newer ones. */
	public String getLossSyncXml() {
		StringBuilder sb = new StringBuilder("<LOSS_UPDATE_VERSIONS>");
		Cursor c = null;
		try {
			c = DBInitializer.getDbHelper().getWritableDatabase()
					.rawQuery("SELECT GUID_TX, VERSION_ID_NB FROM LOSS", null);
			while (c.moveToNext()) {
				sb.append("<LOSS_UPDATE_VERSION>");
				sb.append("<GUID_TX>").append(forXML(c.getString(0))).append("</GUID_TX>");
				sb.append("<VERSION_ID_NB>").append(forXML(toString(c.getString(1)))).append("</VERSION_ID_NB>");
				sb.append("</LOSS_UPDATE_VERSION>");
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			BaseDAO.closeCursor(c);
		}
		sb.append("</LOSS_UPDATE_VERSIONS>");
		return sb.toString();
	}

	/** The loss row with its work-authorization data: templates, check boxes and signatures. */
	public String getBodyForWoEmail(String lossGuid) {
		StringBuilder sb = new StringBuilder("<PredictADryDataModel>");
		appendRows(sb, "Loss", "SELECT * FROM LOSS WHERE GUID_TX=?", lossGuid);
		appendRows(sb, "WA_SAVETEMPLATE_STORE", "SELECT * FROM WORKAUTHORIZATION_SAVETEMPLATE_STORE WHERE PROJECT_ID_TX=?", lossGuid);
		appendRows(sb, "WATemplateCheckBoxDetail", "SELECT * FROM WATemplateCheckBoxDetail WHERE PARENT_ID=?", lossGuid);
		appendRows(sb, "Work_Auth_Sig", "SELECT * FROM WORK_AUTH_SIG WHERE LOSS_GUID=?", lossGuid);
		sb.append("</PredictADryDataModel>");
		return sb.toString();
	}

	/** Records the loss's export outcome (LOSS_EXP_STAT), replacing the previous one. */
	public void populateLossStatusTable(String status, String message, String lossGuid) {
		ContentValues cv = new ContentValues();
		cv.put("LOSS_GUID_TX", lossGuid);
		cv.put("STATUS", status);
		String msg = toString(message);
		cv.put("MESSAGE", msg.length() > 200 ? msg.substring(0, 200) : msg);
		try {
			DBInitializer.getDbHelper().getWritableDatabase().insertWithOnConflict("LOSS_EXP_STAT", null, cv,
					android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/** Removes the loss's export outcome; a null helper means the app's own. */
	public void deletePreviousStatusRecord(DBHelper dbh, String lossGuid) {
		deletePreviousStatusRecord1(dbh == null ? DBInitializer.getDbHelper() : dbh, lossGuid);
	}

	public void deletePreviousStatusRecord1(DBHelper dbh, String lossGuid) {
		try {
			dbh.tryExecute("DELETE FROM LOSS_EXP_STAT WHERE LOSS_GUID_TX=?", lossGuid);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	// ---------------------------------------------------------------- picture descriptions

	/**
	 * What a picture shows, for its EXIF description: the loss (name, claim, customer), where it
	 * was taken (level, area), its tag, note and time, and its id.
	 */
	public HashMap<String, String> getFormmatedPicInfo(String parentId, String picGuid) {
		String lossGuid = toString(querySingle("SELECT LOSS_GUID FROM LOSSPIC WHERE GUID_TX=?", picGuid));
		if (isEmpty(lossGuid))
			lossGuid = Utils.getKeyValue("LOSS_ID_KEY");
		return picInfo(parentId, null, picGuid, lossGuid);
	}

	/** getFormmatedPicInfo as a JSON object, the text form the EXIF description holds. */
	public String getFormmatedPicInfo(String parentId, String picGuid, String lossGuid) {
		return new Gson().toJson(picInfo(parentId, null, picGuid, lossGuid));
	}

	public String getFormmatedPicInfo1(String parentType, String picGuid, String lossGuid, String parentId) {
		return new Gson().toJson(picInfo(parentId, parentType, picGuid, lossGuid));
	}

	private HashMap<String, String> picInfo(String parentId, String parentType, String picGuid, String lossGuid) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		Cursor c = null;
		try {
			c = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(
					"SELECT LOSS_NM, LOSS_CLAIM_NB, CONTACT_NM FROM LOSS WHERE GUID_TX=?",
					new String[] { toString(lossGuid) });
			if (c.moveToNext()) {
				map.put("Loss", toString(c.getString(0)));
				map.put("Claim", getDecodedData1(toString(c.getString(1))));
				map.put("Customer", getDecodedData1(toString(c.getString(2))));
			}
		} catch (Throwable t) {
		} finally {
			BaseDAO.closeCursor(c);
		}
		String level = querySingle("SELECT LEVEL_NM FROM DRY_LEVEL WHERE GUID_TX=?", toString(parentId));
		String area = null;
		if (level == null) {
			area = querySingle("SELECT AREA_NM FROM DRY_AREA WHERE GUID_TX=?", toString(parentId));
			if (area != null)
				level = querySingle("SELECT DL.LEVEL_NM FROM DRY_LEVEL DL INNER JOIN DRY_AREA DA ON DA.PARENT_ID_TX=DL.GUID_TX WHERE DA.GUID_TX=?",
						toString(parentId));
		}
		if (!isEmpty(level))
			map.put("Level", level);
		if (!isEmpty(area))
			map.put("Area", area);
		if (!isEmpty(parentType))
			map.put("ParentType", parentType);
		c = null;
		try {
			c = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(
					"SELECT TAG, NOTE, CREATION_DT, PARENT_TYPE FROM LOSSPIC WHERE GUID_TX=?",
					new String[] { toString(picGuid) });
			if (c.moveToNext()) {
				if (!isEmpty(c.getString(0)))
					map.put("Tag", c.getString(0));
				if (!isEmpty(c.getString(1)))
					map.put("Note", c.getString(1));
				if (!isEmpty(c.getString(2)))
					map.put("Taken", c.getString(2));
				if (isEmpty(parentType) && !isEmpty(c.getString(3)))
					map.put("ParentType", c.getString(3));
			}
		} catch (Throwable t) {
		} finally {
			BaseDAO.closeCursor(c);
		}
		map.put("ParentId", toString(parentId));
		map.put("PictureId", toString(picGuid));
		return new HashMap<String, String>(map);
	}

	// ---------------------------------------------------------------- action items

	/**
	 * Export record of every action item of the loss and their status rows; "" when the loss has
	 * none, so nothing is sent.
	 */
	public static String createActionItemExportXml(String lossGuid) {
		StringBuilder sb = new StringBuilder("<PredictADryDataModel>");
		int count = appendRows(sb, "ACTION_ITEM", "SELECT * FROM ACTION_ITEM WHERE PROJECT_ID=?", lossGuid);
		if (count == 0)
			return "";
		appendRows(sb, "ACTION_ITEM_STATUS", "SELECT * FROM ACTION_ITEM_STATUS WHERE PROJECT_ID=?", lossGuid);
		sb.append("</PredictADryDataModel>");
		return sb.toString();
	}

	/** Export record of one action item of the loss and its status rows; "" when it is not there. */
	public static String createActionItemExportXml(String lossGuid, String actionGuid) {
		StringBuilder sb = new StringBuilder("<PredictADryDataModel>");
		int count = appendRows(sb, "ACTION_ITEM", "SELECT * FROM ACTION_ITEM WHERE PROJECT_ID=? AND GUID_TX=?", lossGuid, actionGuid);
		if (count == 0)
			return "";
		appendRows(sb, "ACTION_ITEM_STATUS", "SELECT * FROM ACTION_ITEM_STATUS WHERE PROJECT_ID=? AND PARENT_ID=?", lossGuid, actionGuid);
		sb.append("</PredictADryDataModel>");
		return sb.toString();
	}
}
