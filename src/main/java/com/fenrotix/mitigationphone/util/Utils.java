package com.fenrotix.mitigationphone.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.fenrotix.mitigationphone.DownloadNotificationActivity;
import com.fenrotix.mitigationphone.MyApplication;
import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.beans.DryArea;
import com.fenrotix.mitigationphone.beans.FloorObjectProperties;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.ui.DryoutSetPopup;
import com.fenrotix.mitigationphone.ui.event.LossDownloadHandler;
import com.fenrotix.mitigationphone.util.data.BaseDAO;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;
import com.fenrotix.mitigationphone.util.string.StringUtils;
import com.freshchat.consumer.sdk.Freshchat;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the screens and background tasks: navigation, the KEYVALTAB key-value
 * store (the current loss is kept under "LOSS_ID_KEY"), USERCONFIGURATIONS records, messages,
 * EXIF and file helpers for picture uploads, and the loss timestamp/version bookkeeping. Database
 * work goes through DBInitializer.getDbHelper() with bound parameters; failures are swallowed and
 * a getter then returns its empty value.
 */
public class Utils {

	/**
	 * The fixed drawer list of a water job. Positions are the index constants of
	 * TripSelectActivity (ACTIONITEMS 0 ... EXPORTLOSS 14), and the labels are the ones its
	 * handleEventForClientDefWorkFlow matches.
	 */
	public static final ArrayList<String> alWkFlowOptions = new ArrayList<String>(Arrays.asList(
			"Action Items", "Dates", "Forms", "Sketch", "Affected Area", "Dry Chambers", "Equipment",
			"Readings", "Line Items", "Pictures", "Notes", "Estimate", "Custom Pricing", "Report",
			"Export"));

	/**
	 * The fixed drawer list of a fire job, in the order of the *_FIRE constants (DATES_FIRE 0 ...
	 * CANCEL_FIRE 7).
	 */
	public static final ArrayList<String> alFireJobWkFlow = new ArrayList<String>(Arrays.asList(
			"Dates", "Forms", "Sketch", "Line Items", "Pictures", "Notes", "Export", "Cancel"));

	/**
	 * Workflow step key (WF_STEP / WF_GROUP_ITEMS step names) to the screen that step opens.
	 */
	private static final HashMap<String, String> _hmStepClassName = new HashMap<String, String>();

	static {
		String pkg = "com.fenrotix.mitigationphone.";
		_hmStepClassName.put("ACTIONITEMS", pkg + "ViewActionItem");
		_hmStepClassName.put("WORKAUTHORIZATION", pkg + "FormSelectActivity");
		_hmStepClassName.put("SMARTITEMS", pkg + "FormSelectActivity");
		_hmStepClassName.put("DATES", pkg + "EditDatesActivity");
		_hmStepClassName.put("DRYINGENV", pkg + "DryingEnvironmentActivity");
		_hmStepClassName.put("FLOORPLANNER", pkg + "FpDefinitionActivity");
		_hmStepClassName.put("WATERDAMAGE", pkg + "Damageinfo");
		_hmStepClassName.put("DRYCHAMBER", pkg + "SelectDryingChamberActivity");
		_hmStepClassName.put("EQUIPMENT", pkg + "EquipmetCategorySelectActivity");
		_hmStepClassName.put("READINGS", pkg + "ReadingTabActivity");
		_hmStepClassName.put("MOISTUREMAP", pkg + "ReadingTabActivity");
		_hmStepClassName.put("PICTURE", pkg + "PicCategorySelectActivity");
		_hmStepClassName.put("NOTES", pkg + "LossNotesActivity");
		_hmStepClassName.put("EXPORTLOSS", pkg + "ExportActivity");
		_hmStepClassName.put("CUSTOMPRICING", pkg + "CustomPricingActivity");
		_hmStepClassName.put("LINEITEMS", pkg + "LineItemsActivity");
		_hmStepClassName.put("REPORT", pkg + "ReportViewerActivity");
		_hmStepClassName.put("ESTIMATE", pkg + "PricingTabActivity");
	}

	private static final int ALARM_REQUEST_CODE = 7301;

	// ------------------------------------------------------------------------------------------
	// Navigation
	// ------------------------------------------------------------------------------------------

	/**
	 * Opens the given screen with the forward slide and finishes the calling one, so Back does not
	 * return to it. A context that is not an Activity starts the screen in a new task.
	 */
	public static void changeActivity(Context context, Class<?> clazz) {
		if (context == null || clazz == null)
			return;
		startAndFinish(context, new Intent(context, clazz), R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Starts a prepared intent (the server's response page or message) over the current screen,
	 * which stays, so Back returns to it. The request threads call this, so a context that is not
	 * an Activity starts it in a new task.
	 */
	public static void changeActivity(Context context, Intent intent) {
		if (context == null || intent == null)
			return;
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Like changeActivity, for moves back (to the previous step, the list or home): the new screen
	 * slides in from the left.
	 */
	public static void changeActivity2(Context context, Class<?> clazz) {
		if (context == null || clazz == null)
			return;
		startAndFinish(context, new Intent(context, clazz), R.anim.slide_in_left, R.anim.slide_out_right);
	}

	private static void startAndFinish(Context context, Intent intent, int enterAnim, int exitAnim) {
		if (context == null || intent == null)
			return;
		if (context instanceof Activity) {
			Activity act = (Activity) context;
			act.startActivity(intent);
			act.overridePendingTransition(enterAnim, exitAnim);
			act.finish();
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Fully qualified screen class for a workflow step key, or null for an unknown key.
	 */
	public static String getDynWofkFlowClassName(String stepName) {
		if (stepName == null)
			return null;
		return _hmStepClassName.get(stepName.trim().toUpperCase(Locale.US));
	}

	/**
	 * Resolves a screen class by name; null when the name is empty or does not resolve.
	 */
	@SuppressWarnings("unchecked")
	public static Class<Activity> getClass(String className) {
		if (isEmpty(className))
			return null;
		try {
			return (Class<Activity>) Class.forName(className);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return null;
	}

	/**
	 * Finishes every screen of the task and ends the process.
	 */
	public static void shutDownApp(Activity act) {
		if (act != null) {
			act.finishAffinity();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	// ------------------------------------------------------------------------------------------
	// KEYVALTAB key-value store
	// ------------------------------------------------------------------------------------------

	/**
	 * The stored value for the key, or "" when there is none.
	 */
	public static String getKeyValue(String key) {
		String value = "";
		Cursor cursor = null;
		try {
			cursor = DBInitializer.getDbHelper().getWritableDatabase()
					.rawQuery("SELECT VAL FROM KEYVALTAB WHERE KEY=?", new String[]{toStr(key)});
			if (cursor.moveToNext()) {
				value = toStr(cursor.getString(0));
			}
		} catch (Throwable t) {
		} finally {
			BaseDAO.closeCursor(cursor);
		}
		return value;
	}

	/**
	 * KEYVALTAB has no unique key, so the old rows of the key are deleted before the new one is
	 * written.
	 */
	public static void setKeyValue(String key, String value) {
		try {
			DBHelper helper = DBInitializer.getDbHelper();
			helper.tryExecute("DELETE FROM KEYVALTAB WHERE KEY=?", toStr(key));
			helper.tryExecute("INSERT INTO KEYVALTAB(KEY,VAL) VALUES(?,?)", toStr(key), toStr(value));
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static void deleteKeyValue(String key) {
		try {
			DBInitializer.getDbHelper().tryExecute("DELETE FROM KEYVALTAB WHERE KEY=?", toStr(key));
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	// ------------------------------------------------------------------------------------------
	// USERCONFIGURATIONS
	// ------------------------------------------------------------------------------------------

	/**
	 * Adds a configuration row of the logged-in user. Callers delete the old row of the type
	 * first (deleteUserConfigRecord).
	 */
	public static void createUserConfigurationRecord(String type, String value) {
		ContentValues cv = new ContentValues();
		cv.put("USER_ID", toStr(SupervisorInfo.supervisor_id));
		cv.put("TYPE", type);
		cv.put("CONFIG_VALUE", toStr(value));
		try {
			DBInitializer.getDbHelper().insertRow("USERCONFIGURATIONS", cv);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static void deleteUserConfigRecord(String type) {
		try {
			DBInitializer.getDbHelper().tryExecute(
					"DELETE FROM USERCONFIGURATIONS WHERE USER_ID=? AND TYPE=?",
					toStr(SupervisorInfo.supervisor_id), toStr(type));
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private static String getUserConfigValue(String userId, String type) {
		String value = null;
		Cursor cursor = null;
		try {
			cursor = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(
					"SELECT CONFIG_VALUE FROM USERCONFIGURATIONS WHERE USER_ID=? AND TYPE=?",
					new String[]{toStr(userId), toStr(type)});
			if (cursor.moveToNext())
				value = cursor.getString(0);
		} catch (Throwable t) {
		} finally {
			BaseDAO.closeCursor(cursor);
		}
		return value;
	}

	/**
	 * The install id written once per install (USERCONFIGURATIONS, user "MICA", type
	 * APP_INSTALL_ID); null before it is written.
	 */
	public static String getAppId() {
		return getUserConfigValue("MICA", "APP_INSTALL_ID");
	}

	/**
	 * The application label.
	 */
	public static String getAppName() {
		try {
			Context ctx = MyApplication.getContext();
			if (ctx != null) {
				CharSequence label = ctx.getApplicationInfo().loadLabel(ctx.getPackageManager());
				if (label != null && label.length() > 0)
					return label.toString();
			}
		} catch (Throwable t) {
		}
		return "MICA";
	}

	/**
	 * The report site stored at login (USERCONFIGURATIONS "MICA"/REPORTURL, or the report URL
	 * template with the stored access code), opened for the current loss.
	 */
	public static String getReportURL() {
		String url = getUserConfigValue("MICA", "REPORTURL");
		if (isEmpty(url)) {
			String accessCode = toStr(getUserConfigValue("MICA", "ACCESSCODE")).trim();
			url = Constants.REPORT_SERIVCE_URL.replace("@", accessCode);
		}
		String lossGuid = getKeyValue("LOSS_ID_KEY");
		if (!isEmpty(lossGuid)) {
			url = url + (url.indexOf('?') >= 0 ? "&" : "?") + "lossid=" + Uri.encode(lossGuid);
		}
		return url;
	}

	/**
	 * Fills SupervisorInfo from the stored SUPERVISORINFO row (the state a past login left).
	 */
	public static void loadSupervisorInfo() {
		Cursor c = null;
		boolean encrypted = isPassWordEncrypted();
		try {
			c = DBInitializer.getDbHelper().getWritableDatabase().rawQuery("SELECT * FROM SUPERVISORINFO", null);
			if (c.moveToNext()) {
				SupervisorInfo.supervisor_name = col(c, "SUPERVISOR_NAME");
				String pwd = col(c, "SUPERVISOR_PASSWORD");
				if (encrypted && !isEmpty(pwd))
					pwd = StringUtil.getDecodedData1(pwd);
				SupervisorInfo.supervisor_password = pwd;
				SupervisorInfo.supervisor_id = col(c, "SUPERVISOR_ID");
				SupervisorInfo.supervisor_franchise = col(c, "SUPERVISOR_FRANCHISE");
				SupervisorInfo.supervisor_pri_acct_cd = col(c, "SUPERVISOR_PRI_ACCT_CD");
				SupervisorInfo.supervisor_first_name = col(c, "SUPERVISOR_FIRST_NAME");
				SupervisorInfo.supervisor_last_name = col(c, "SUPERVISOR_LAST_NAME");
				SupervisorInfo.supervisor_city = col(c, "CITY");
				SupervisorInfo.supervisor_country = col(c, "COUNTRY");
				SupervisorInfo.supervisor_phone = col(c, "PHONE");
				SupervisorInfo.supervisor_email = col(c, "EMAIL");
				SupervisorInfo.supervisor_fran_list = col(c, "FRAN_LIST");
				SupervisorInfo.supervisor_address = col(c, "ADDRESS");
				SupervisorInfo.supervisor_lickey = col(c, "LICENSEKEY");
				SupervisorInfo.isMfaEnabled = col(c, "IS_MFA_USER");
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			BaseDAO.closeCursor(c);
		}
	}

	/**
	 * True when the stored SUPERVISORINFO row says its password is kept encoded (ISENCRYPTED 1).
	 */
	public static boolean isPassWordEncrypted() {
		Cursor c = null;
		boolean encrypted = false;
		try {
			c = DBInitializer.getDbHelper().getWritableDatabase()
					.rawQuery("SELECT ISENCRYPTED FROM SUPERVISORINFO", null);
			if (c.moveToNext()) {
				String v = c.getString(0);
				encrypted = "1".equals(v) || "TRUE".equalsIgnoreCase(v);
			}
		} catch (Throwable t) {
		} finally {
			BaseDAO.closeCursor(c);
		}
		return encrypted;
	}

	/**
	 * The password as it goes into a request header: its UTF-8 bytes in URL-safe Base64 without
	 * padding or line breaks, so it survives the hand-built query string and the header XML
	 * unchanged.
	 */
	public static String getEncodedPassword(String password) {
		if (password == null)
			return "";
		return android.util.Base64.encodeToString(password.getBytes(java.nio.charset.StandardCharsets.UTF_8),
				android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP | android.util.Base64.NO_PADDING);
	}

	// ------------------------------------------------------------------------------------------
	// Loss bookkeeping
	// ------------------------------------------------------------------------------------------

	/**
	 * Marks the loss changed on this device: new UPDATE_TS, DIRTY 1.
	 */
	public static void updateLossTimeStamp(String lossGuid) {
		try {
			DBInitializer.getDbHelper().tryExecute(
					"UPDATE LOSS SET UPDATE_TS=?,UPDATE_USER_ID=?,DIRTY=1 WHERE GUID_TX=?",
					getUpdateTimeStamp(), toStr(SupervisorInfo.supervisor_id), toStr(lossGuid));
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * After an accepted export the server holds one more version of the loss.
	 */
	public static void updateVerionId(String lossGuid) {
		try {
			DBInitializer.getDbHelper().tryExecute(
					"UPDATE LOSS SET VERSION_ID_NB=IFNULL(VERSION_ID_NB,0)+1 WHERE GUID_TX=?", toStr(lossGuid));
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * VERSION_ID_NB of the loss; 0 without a row.
	 */
	public static int getLossVersion(String lossGuid) {
		int version = 0;
		Cursor cursor = null;
		try {
			cursor = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(
					"SELECT VERSION_ID_NB FROM LOSS WHERE GUID_TX=?", new String[]{toStr(lossGuid)});
			if (cursor.moveToNext())
				version = cursor.getInt(0);
		} catch (Throwable t) {
		} finally {
			BaseDAO.closeCursor(cursor);
		}
		return version;
	}

	/**
	 * True while the loss has changes not yet exported (LOSS.DIRTY 1).
	 */
	public static boolean isLossDirty(String lossGuid) {
		boolean dirty = false;
		Cursor cursor = null;
		try {
			cursor = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(
					"SELECT DIRTY FROM LOSS WHERE GUID_TX=?", new String[]{toStr(lossGuid)});
			if (cursor.moveToNext())
				dirty = cursor.getInt(0) == 1;
		} catch (Throwable t) {
		} finally {
			BaseDAO.closeCursor(cursor);
		}
		return dirty;
	}

	/**
	 * The UTC time stamp written to UPDATE_TS.
	 */
	public static String getUpdateTimeStamp() {
		return StringUtil.getUTCTime2();
	}

	/**
	 * Asks how a loss already on the device is refreshed from the server, then downloads it with
	 * the chosen option (LossDownloadHandler OVERWRITE, RETAIN_MODIFIED, RETAIN_NEW). RETAIN_NEW
	 * compares no dates: ParsingUtil then writes every row the server sends over the device's and
	 * deletes nothing, so only the rows added on the device are kept.
	 */
	public static void getFromServer(final Activity act, final String lossGuid) {
		if (act == null)
			return;
		if (!InetConnectionUtils.isInetConnectionAvailable(act)) {
			InetConnectionUtils.showInetConnectionError(act);
			return;
		}
		final String[] options = {"Overwrite the loss on this device",
				"Keep the changes made on this device", "Take the server's data, keep rows added on this device"};
		final int[] codes = {LossDownloadHandler.OVERWRITE, LossDownloadHandler.RETAIN_MODIFIED,
				LossDownloadHandler.RETAIN_NEW};
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle("Get latest from server");
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				LossDownloadHandler handler = new LossDownloadHandler(act, lossGuid, true, codes[which]);
				handler.downloadLoss();
			}
		});
		builder.setNegativeButton("Cancel", null);
		builder.show();
	}

	// ------------------------------------------------------------------------------------------
	// Action items, comments, rules
	// ------------------------------------------------------------------------------------------

	/**
	 * Count of the active action items of a loss; the loss guid is the one parameter.
	 */
	public static String getActionItemCountQrySql(Context context) {
		return "SELECT COUNT(*) FROM ACTION_ITEM WHERE PROJECT_ID=?"
				+ " AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')";
	}

	/**
	 * The latest status row of each active action item of a loss (the loss guid is the one
	 * parameter). Columns: 0 PARENT_ID, 1 GUID_TX, 2 STATUS_CD, 3 CREATION_DT, 4 CREATION_USER_ID.
	 */
	public static String getActionStatusInsertQrySql(Context context) {
		return "SELECT S.PARENT_ID,S.GUID_TX,S.STATUS_CD,S.CREATION_DT,S.CREATION_USER_ID"
				+ " FROM ACTION_ITEM_STATUS S INNER JOIN ACTION_ITEM A ON A.GUID_TX=S.PARENT_ID"
				+ " WHERE A.PROJECT_ID=? AND (IFNULL(A.ACTIVE,'1')='1' OR UPPER(A.ACTIVE)='TRUE')"
				+ " AND (IFNULL(S.ACTIVE,'1')='1' OR UPPER(S.ACTIVE)='TRUE')"
				+ " AND S.CREATION_DT=(SELECT MAX(S2.CREATION_DT) FROM ACTION_ITEM_STATUS S2"
				+ " WHERE S2.PARENT_ID=S.PARENT_ID AND (IFNULL(S2.ACTIVE,'1')='1' OR UPPER(S2.ACTIVE)='TRUE'))";
	}

	/**
	 * Stores a comment of the given parent (COMMENT table) under the current loss.
	 */
	public static void createComments(String text, String parentId, String parentType) {
		ContentValues cv = new ContentValues();
		cv.put("COMMENTID", StringUtils.getGuid());
		cv.put("PARENTID", toStr(parentId));
		cv.put("PARENTTYPE", toStr(parentType));
		cv.put("PROJECTID", getKeyValue("LOSS_ID_KEY"));
		cv.put("COMMENTTEXT", toStr(text));
		cv.put("ACTIVE", "1");
		cv.put("CREATION_USER_ID", toStr(SupervisorInfo.supervisor_id));
		cv.put("CREATION_DT", StringUtil.getUTCTime2());
		try {
			DBInitializer.getDbHelper().insertRow("COMMENT", cv);
			updateLossTimeStamp(getKeyValue("LOSS_ID_KEY"));
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Stores a note against a compliance alert of the current loss (ComplianceNotes).
	 */
	public static void createComNote(String note, String itemId, String itemType, String complianceId,
			String complianceType) {
		ContentValues cv = new ContentValues();
		cv.put("NoteId", StringUtils.getGuid());
		cv.put("ProjectId", getKeyValue("LOSS_ID_KEY"));
		cv.put("ComplianceId", toStr(complianceId));
		cv.put("ComplianceType", toStr(complianceType));
		cv.put("Note", toStr(note));
		cv.put("Active", "1");
		cv.put("CreatedBy", toStr(SupervisorInfo.supervisor_id));
		cv.put("CreatedName", toStr(SupervisorInfo.supervisor_first_name) + " "
				+ toStr(SupervisorInfo.supervisor_last_name));
		cv.put("CreatedOn", StringUtil.getUTCTime2());
		cv.put("ItemId", toStr(itemId));
		cv.put("ItemType", toStr(itemType));
		try {
			DBInitializer.getDbHelper().insertRow("ComplianceNotes", cv);
			updateLossTimeStamp(getKeyValue("LOSS_ID_KEY"));
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Replaces the message text of a downloaded general rule.
	 */
	public static void updateRuleMessage(String ruleGuid, String message) {
		try {
			DBInitializer.getDbHelper().tryExecute(
					"UPDATE GENERAL_RULE_SETTING SET ERRORMESSAGE=? WHERE GUID_TX=?", toStr(message), toStr(ruleGuid));
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	// ------------------------------------------------------------------------------------------
	// Downloads
	// ------------------------------------------------------------------------------------------

	/**
	 * Records the worksheet download date (WOSHEET_DOWNLOAD_DATE): the date the server sent in
	 * its ReturnMessage, else now (UTC).
	 */
	public static void setDownloadDate(String response) {
		String date = getServerDate(response);
		try {
			DBHelper helper = DBInitializer.getDbHelper();
			helper.tryExecute("DELETE FROM WOSHEET_DOWNLOAD_DATE");
			helper.tryExecute("INSERT INTO WOSHEET_DOWNLOAD_DATE(DOWNLOAD_DATE) VALUES(?)", date);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Records the download date of one download type (DOWNLOADDATETRACK), which the next request
	 * of that type sends (StringUtil.getLastDownloadDate).
	 */
	public static void setDownloadDate(String response, String type) {
		String date = getServerDate(response);
		try {
			DBInitializer.getDbHelper().tryExecute(
					"INSERT OR REPLACE INTO DOWNLOADDATETRACK(TYPE,DOWNLOAD_DATE) VALUES(?,?)", toStr(type), date);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private static String getServerDate(String response) {
		String msg = null;
		if (response != null) {
			Matcher m = Pattern.compile("<Message>([^<]*)</Message>", Pattern.CASE_INSENSITIVE).matcher(response);
			if (m.find()) {
				msg = m.group(1);
			} else {
				m = Pattern.compile("\"Message\"\\s*:\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(response);
				if (m.find())
					msg = m.group(1);
			}
		}
		SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		out.setTimeZone(TimeZone.getTimeZone("UTC"));
		if (msg != null) {
			Matcher ms = Pattern.compile("Date\\((-?\\d+)").matcher(msg);
			if (ms.find()) {
				return out.format(new Date(Long.parseLong(ms.group(1))));
			}
			Date d = parseDate(msg.trim(), TimeZone.getTimeZone("UTC"));
			if (d != null)
				return out.format(d);
		}
		return out.format(new Date());
	}

	/**
	 * Footer of the user-profile request (GETMTGUSERINFO): the device's current date and time,
	 * with its spaces escaped for the hand-built query string.
	 */
	public static String getCurrentDateForUpProf() {
		SimpleDateFormat f = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
		return f.format(new Date()).replace(" ", "%20");
	}

	/**
	 * Before new smart forms are stored, the definitions of the forms in the downloaded text
	 * (form, fields and field details) are removed. Records entered against forms stay.
	 */
	public static void deleteDynamicForms(String response) {
		if (isEmpty(response))
			return;
		Matcher m = Pattern.compile("<DYNAMIC_FORMS\\b[^>]*?\\bID\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE)
				.matcher(response);
		DBHelper helper = DBInitializer.getDbHelper();
		while (m.find()) {
			String formId = m.group(1);
			try {
				for (String tbl : new String[]{"DYNAMIC_TEXTFIELD", "DYNAMIC_NUMERICFIELD", "DYNAMIC_DATEFIELD",
						"DYNAMIC_LISTFIELD"}) {
					helper.tryExecute("DELETE FROM " + tbl
							+ " WHERE PARENTID IN (SELECT ID FROM DYNAMIC_FIELDS WHERE FORMID=?)", formId);
				}
				helper.tryExecute("DELETE FROM DYNAMIC_FIELDS WHERE FORMID=?", formId);
				helper.tryExecute("DELETE FROM DYNAMIC_FORMS WHERE ID=?", formId);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/**
	 * After work authorization templates are stored, HASREQCB tells which of them contain a
	 * required check box.
	 */
	public static void updateReqCbField() {
		Cursor c = null;
		ArrayList<String[]> updates = new ArrayList<String[]>();
		try {
			c = DBInitializer.getDbHelper().getWritableDatabase()
					.rawQuery("SELECT GUID_TX,WO_TEMPLATE_DESCR FROM WORK_AUTH_TYPE", null);
			while (c.moveToNext()) {
				String html = decodeHtmlMarkup(toStr(c.getString(1)));
				boolean hasRequired = false;
				if (!isEmpty(html)) {
					Document doc = Jsoup.parse(html);
					hasRequired = !doc.select("input[type=checkbox][required], input[type=checkbox].required").isEmpty();
				}
				updates.add(new String[]{hasRequired ? "1" : "0", c.getString(0)});
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			BaseDAO.closeCursor(c);
		}
		DBHelper helper = DBInitializer.getDbHelper();
		for (String[] u : updates) {
			helper.tryExecute("UPDATE WORK_AUTH_TYPE SET HASREQCB=? WHERE GUID_TX=?", u[0], toStr(u[1]));
		}
	}

	// ------------------------------------------------------------------------------------------
	// Work authorization templates
	// ------------------------------------------------------------------------------------------

	/**
	 * Links the template's entered values of the current loss to the saved template store and
	 * sets their active state.
	 */
	public static void updateTemplate(String templateId, String storeId, String active) {
		Loss loss = GenericDAO.getLoss(getKeyValue("LOSS_ID_KEY"), "1");
		if (loss == null)
			return;
		try {
			DBInitializer.getDbHelper().tryExecute("UPDATE WORKAUTHORIZATION_TEMPLATE_DETAILS SET WO_STORE_ID_TX=?,"
							+ "ACTIVE=?,DIRTY=1 WHERE WA_TEMPLATE_ID=? AND JOBNO=?"
							+ " AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')",
					toStr(storeId), toStr(active), toStr(templateId), toStr(loss.get_loss_nm()));
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Links the template's check box states of the current loss to the saved template store and
	 * sets their active state.
	 */
	public static void updateCheckBox(String templateId, String storeId, String active) {
		try {
			DBInitializer.getDbHelper().tryExecute("UPDATE WATemplateCheckBoxDetail SET WO_STORE_ID_TX=?,"
							+ "ACTIVE=?,DIRTY=1 WHERE TEMPLATE_ID=? AND PARENT_ID=?"
							+ " AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')",
					toStr(storeId), toStr(active), toStr(templateId), getKeyValue("LOSS_ID_KEY"));
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Records the row just added to a template table (the element with id tag, or its last row)
	 * as a dynamic row of the template: a ROW key, one COLn key per cell and a TB key for each
	 * cell holding a text box. appendDynamicRowsToStore rebuilds the rows from these keys. page
	 * is the page markup with '<' and '>' sent as %3C and %3E.
	 */
	public static void saveLastDynamicRow(String templateId, String page, String tag) {
		if (isEmpty(page) || isEmpty(tag))
			return;
		String lossGuid = getKeyValue("LOSS_ID_KEY");
		Loss loss = GenericDAO.getLoss(lossGuid, "1");
		if (loss == null)
			return;
		try {
			String html = page.replace("%3C", "<").replace("%3c", "<").replace("%3E", ">").replace("%3e", ">")
					.replace("%26nbsp;", "&nbsp;");
			Document doc = Jsoup.parse(html);
			Element el = doc.getElementById(tag);
			if (el == null)
				return;
			Element row = el;
			if (!"tr".equalsIgnoreCase(el.tagName())) {
				Elements rows = el.select("tr");
				if (rows.isEmpty())
					return;
				row = rows.last();
			}
			String jobNo = toStr(loss.get_loss_nm());
			int count = 0;
			Cursor c = null;
			try {
				c = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(
						"SELECT COUNT(*) FROM WORKAUTHORIZATION_TEMPLATE_DETAILS WHERE WA_TEMPLATE_ID=? AND JOBNO=?"
								+ " AND UPPER(KEYTYPE)='ROW'", new String[]{toStr(templateId), jobNo});
				if (c.moveToNext())
					count = c.getInt(0);
			} finally {
				BaseDAO.closeCursor(c);
			}
			String storeId = GenericDAO.getStoreGuid(lossGuid, templateId);
			String rowKey = tag + "_R" + (count + 1);
			insertTemplateKey(templateId, loss, storeId, rowKey, "ROW", tag);
			Elements cells = row.select("> td");
			int i = 1;
			for (Element cell : cells) {
				String colKey = rowKey + "_COL" + i;
				insertTemplateKey(templateId, loss, storeId, colKey, "COL" + i, "");
				if (!cell.select("input[type=text], textarea").isEmpty()) {
					insertTemplateKey(templateId, loss, storeId, colKey + "_CNTL", "TB", "");
				}
				i++;
			}
			updateLossTimeStamp(lossGuid);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private static void insertTemplateKey(String templateId, Loss loss, String storeId, String keyCode,
			String keyType, String value) throws Throwable {
		ContentValues cv = new ContentValues();
		cv.put("WA_TEMPLATE_DET_ID", StringUtils.getGuid());
		cv.put("WA_TEMPLATE_ID", toStr(templateId));
		cv.put("JOBNO", toStr(loss.get_loss_nm()));
		cv.put("FRANID", toStr(loss.get_franid()));
		cv.put("KEYCODE", keyCode);
		cv.put("KEYTYPE", keyType);
		cv.put("VALUE", toStr(value));
		cv.put("ACTIVE", "1");
		cv.put("CREATED_BY", toStr(SupervisorInfo.supervisor_name));
		cv.put("CREATION_USER_ID", toStr(SupervisorInfo.supervisor_id));
		cv.put("CREATION_DT", StringUtil.getUTCTime2());
		cv.put("WO_STORE_ID_TX", toStr(storeId));
		cv.put("DIRTY", 1);
		DBInitializer.getDbHelper().insertRow("WORKAUTHORIZATION_TEMPLATE_DETAILS", cv);
	}

	/**
	 * Puts the dynamic rows saved for the template and the current loss (saveLastDynamicRow)
	 * before the end of the TBODY_TAB1 body of the template markup. The markup may be plain, or
	 * stored with '<' and '>' as %3C/%3E or as &#x3C;/&#x3E;; the rows are written the same way.
	 * Without such a body, or on any failure, the markup comes back unchanged.
	 */
	public static String appendDynamicRowsToStore(String html, String templateId) {
		if (isEmpty(html))
			return html;
		String lossGuid = getKeyValue("LOSS_ID_KEY");
		Loss loss = GenericDAO.getLoss(lossGuid, "1");
		if (loss == null)
			return html;
		String lt = "<", gt = ">";
		if (html.indexOf('<') < 0) {
			if (html.toUpperCase(Locale.US).contains("%3C")) {
				lt = "%3C";
				gt = "%3E";
			} else if (html.toUpperCase(Locale.US).contains("&#X3C;")) {
				lt = "&#x3C;";
				gt = "&#x3E;";
			}
		}
		String upper = html.toUpperCase(Locale.US);
		int bodyStart = upper.indexOf("TBODY_TAB1");
		if (bodyStart < 0)
			return html;
		int loc = upper.indexOf(lt.toUpperCase(Locale.US) + "/TBODY" + gt.toUpperCase(Locale.US), bodyStart);
		if (loc < 0)
			return html;

		String jobNo = toStr(loss.get_loss_nm());
		StringBuilder sb = new StringBuilder();
		SQLiteDatabase db = DBInitializer.getDbHelper().getWritableDatabase();
		Cursor rows = null;
		try {
			rows = db.rawQuery("SELECT KEYCODE FROM WORKAUTHORIZATION_TEMPLATE_DETAILS WHERE WA_TEMPLATE_ID=?"
					+ " AND JOBNO=? AND UPPER(KEYTYPE)='ROW' AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')"
					+ " ORDER BY CREATION_DT", new String[]{toStr(templateId), jobNo});
			while (rows.moveToNext()) {
				String rowKey = rows.getString(0);
				sb.append(lt).append("tr id=\"").append(rowKey).append("\"").append(gt);
				Cursor cols = null;
				try {
					cols = db.rawQuery("SELECT KEYCODE FROM WORKAUTHORIZATION_TEMPLATE_DETAILS WHERE WA_TEMPLATE_ID=?"
									+ " AND JOBNO=? AND UPPER(KEYTYPE) LIKE 'COL%' AND UPPER(KEYCODE) LIKE ?"
									+ " AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE') ORDER BY CREATION_DT",
							new String[]{toStr(templateId), jobNo, rowKey.toUpperCase(Locale.US) + "_COL%"});
					while (cols.moveToNext()) {
						String colKey = cols.getString(0);
						String cntl = (colKey + "_CNTL").toUpperCase(Locale.US);
						sb.append(lt).append("td id=\"").append(colKey).append("\"").append(gt);
						if (hasTemplateKey(db, templateId, jobNo, cntl)) {
							sb.append(lt).append("input type=\"text\" id=\"").append(cntl).append("\"").append(gt);
						} else {
							boolean checked = isTemplateCheckBoxChecked(db, templateId, lossGuid, cntl);
							sb.append(lt).append("input ").append(checked ? "checked " : "")
									.append("type=\"checkbox\" id=\"").append(cntl)
									.append("\" onClick=\"chkBoxHandler(this)\"").append(gt);
						}
						sb.append(lt).append("/td").append(gt);
					}
				} finally {
					BaseDAO.closeCursor(cols);
				}
				sb.append(lt).append("/tr").append(gt);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			return html;
		} finally {
			BaseDAO.closeCursor(rows);
		}
		return new StringBuilder(html).insert(loc, sb.toString()).toString();
	}

	private static boolean hasTemplateKey(SQLiteDatabase db, String templateId, String jobNo, String keyCode) {
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT KEYCODE FROM WORKAUTHORIZATION_TEMPLATE_DETAILS WHERE WA_TEMPLATE_ID=? AND JOBNO=?"
							+ " AND UPPER(KEYTYPE)='TB' AND UPPER(KEYCODE)=? AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')",
					new String[]{toStr(templateId), jobNo, keyCode});
			return c.moveToNext();
		} finally {
			BaseDAO.closeCursor(c);
		}
	}

	private static boolean isTemplateCheckBoxChecked(SQLiteDatabase db, String templateId, String lossGuid,
			String checkBoxId) {
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT CHECKED FROM WATemplateCheckBoxDetail WHERE TEMPLATE_ID=? AND PARENT_ID=?"
							+ " AND UPPER(CHECKBOX_ID)=? AND (IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE')",
					new String[]{toStr(templateId), toStr(lossGuid), checkBoxId});
			if (c.moveToNext()) {
				String v = c.getString(0);
				return "1".equals(v) || "TRUE".equalsIgnoreCase(v);
			}
		} catch (Throwable t) {
		} finally {
			BaseDAO.closeCursor(c);
		}
		return false;
	}

	/**
	 * Column names of a key-map span: its data-fields attribute, comma separated.
	 */
	public static ArrayList<String> getFields(String html, String selector) {
		return getSpanList(html, selector, "data-fields");
	}

	/**
	 * Column captions of a key-map span: its data-header attribute, comma separated.
	 */
	public static ArrayList<String> getHeader(String html, String selector) {
		return getSpanList(html, selector, "data-header");
	}

	private static ArrayList<String> getSpanList(String html, String selector, String attr) {
		ArrayList<String> list = new ArrayList<String>();
		if (isEmpty(html))
			return list;
		Element el = Jsoup.parse(html).selectFirst(selector);
		if (el == null)
			return list;
		for (String s : el.attr(attr).split(",")) {
			if (!isEmpty(s.trim()))
				list.add(s.trim());
		}
		return list;
	}

	/**
	 * Builds the HTML table a key-map span stands for. The span's data-source is a key of the
	 * downloaded key maps (Table7 KEYCODE); its QUERYTEXT runs with the current loss guid bound to
	 * each parameter. fields name the columns shown (all when empty) and headers their captions.
	 * "" when there is no such key map.
	 */
	public static String createKeyMapHtml(String keySource, ArrayList<String> fields, ArrayList<String> headers) {
		String query = null;
		SQLiteDatabase db = DBInitializer.getDbHelper().getWritableDatabase();
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT QUERYTEXT FROM Table7 WHERE UPPER(KEYCODE)=UPPER(?)", new String[]{toStr(keySource)});
			if (c.moveToNext())
				query = c.getString(0);
		} catch (Throwable t) {
		} finally {
			BaseDAO.closeCursor(c);
		}
		if (isEmpty(query))
			return "";
		int params = 0;
		for (int i = 0; i < query.length(); i++) {
			if (query.charAt(i) == '?')
				params++;
		}
		String[] args = new String[params];
		Arrays.fill(args, getKeyValue("LOSS_ID_KEY"));
		StringBuilder sb = new StringBuilder();
		try {
			c = db.rawQuery(query, args);
			List<String> cols = (fields == null || fields.isEmpty()) ? Arrays.asList(c.getColumnNames()) : fields;
			sb.append("<table border=\"1\" style=\"border-collapse:collapse;width:100%\"><tr>");
			for (int i = 0; i < cols.size(); i++) {
				String caption = (headers != null && i < headers.size()) ? headers.get(i) : cols.get(i);
				sb.append("<th>").append(escapeHtml(caption)).append("</th>");
			}
			sb.append("</tr>");
			while (c.moveToNext()) {
				sb.append("<tr>");
				for (String col : cols) {
					int idx = c.getColumnIndex(col);
					String v = idx >= 0 ? c.getString(idx) : "";
					sb.append("<td>").append(escapeHtml(toStr(v))).append("</td>");
				}
				sb.append("</tr>");
			}
			sb.append("</table>");
		} catch (Throwable t) {
			t.printStackTrace();
			return "";
		} finally {
			BaseDAO.closeCursor(c);
		}
		return sb.toString();
	}

	// ------------------------------------------------------------------------------------------
	// Text encoding
	// ------------------------------------------------------------------------------------------

	/**
	 * A value entered in a template control made safe to store inside the template markup: the
	 * markup characters become entities (callers then XML-escape the result with forXML).
	 */
	public static String getEncodingValue(String value) {
		if (value == null)
			return "";
		return value.replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Undoes the percent escapes the app stores markup characters with (%3C %3E %26 %22 %27 %23
	 * %25). %20 is left to the callers.
	 */
	public static String getDecodingValue(String value) {
		if (value == null)
			return "";
		return value.replace("%3C", "<").replace("%3c", "<").replace("%3E", ">").replace("%3e", ">")
				.replace("%22", "\"").replace("%27", "'").replace("%23", "#").replace("%26", "&")
				.replace("%25", "%");
	}

	/**
	 * A stored note as plain text: percent escapes and the &lt; &gt; entities are undone.
	 */
	public static String decodeNote(String note) {
		if (note == null)
			return "";
		return note.replace("%3C", "<").replace("%3E", ">").replace("%26", "&").replace("%20", " ")
				.replace("&lt;", "<").replace("&gt;", ">");
	}

	/**
	 * PHP htmlspecialchars_decode with ENT_NOQUOTES: &amp; &lt; &gt; are decoded, quote entities
	 * stay.
	 */
	public static String htmlspecialchars_decode_ENT_NOQUOTES(CharSequence text) {
		if (text == null)
			return "";
		return text.toString().replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
	}

	/**
	 * Double quotes in a name become single quotes, so the name can sit in markup attributes and
	 * JavaScript strings.
	 */
	public static String replaceDoubleQuoteWithSingle(String value) {
		if (value == null)
			return null;
		return value.replace("\"", "'");
	}

	public static String removeBlankSpace(String value) {
		if (value == null)
			return "";
		return value.replace(" ", "");
	}

	private static final Pattern SPECIAL_CHARS = Pattern.compile("[&<>%#\"'\\\\^{}|\\[\\]~`+;]");

	/**
	 * True when the text holds a character that cannot travel in the request header or its XML
	 * (& < > % # " ' \ ^ { } | [ ] ~ ` + ;).
	 */
	public static boolean containsSpecialCharacters(String text) {
		return text != null && SPECIAL_CHARS.matcher(text).find();
	}

	// ------------------------------------------------------------------------------------------
	// Numbers
	// ------------------------------------------------------------------------------------------

	public static String formatToTwoDigits(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

	/**
	 * The value rounded half-up to the given places, as text ("12.35").
	 */
	public static String round(double value, int places) {
		if (Double.isNaN(value) || Double.isInfinite(value))
			return String.valueOf(value);
		return new BigDecimal(Double.toString(value)).setScale(places, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * Two-decimal text of a value ("5.50").
	 */
	public static String getDecimalFormat(Activity act, float value) {
		DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
		return df.format(value);
	}

	/**
	 * Decimal feet as feet and inches separated by a dot: 5.5 gives "5.6" (5 ft 6 in).
	 */
	public static String convertDecToFeetInchesDotSeperated(float value) {
		boolean negative = value < 0;
		float v = Math.abs(value);
		int feet = (int) Math.floor(v);
		int inches = Math.round((v - feet) * 12);
		if (inches >= 12) {
			feet++;
			inches -= 12;
		}
		return (negative ? "-" : "") + feet + "." + inches;
	}

	/**
	 * Density-independent pixels to pixels.
	 */
	public static int convertDpeqvPix(Context context, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	// ------------------------------------------------------------------------------------------
	// Equipment and readings
	// ------------------------------------------------------------------------------------------

	/**
	 * Sub-types offered for an air mover (string array airmovtype).
	 */
	public static String[] getAirmoverTypes() {
		return MyApplication.getContext().getResources().getStringArray(R.array.airmovtype);
	}

	/**
	 * Most air movers recommended for the area (IICRC S500): one per affected room, one per 50
	 * sq ft of wet floor, one per 100 sq ft of wet ceiling and wall above 2 ft; with only the lower
	 * wall wet, one per 10 linear ft of wet wall.
	 */
	public static int getAirMax(String areaGuid) {
		return getAirMovers(areaGuid, 50d, 100d, 10d);
	}

	/**
	 * Fewest air movers recommended for the area (IICRC S500): one per affected room, one per 70
	 * sq ft of wet floor, one per 150 sq ft of wet ceiling and wall above 2 ft; with only the lower
	 * wall wet, one per 16 linear ft of wet wall.
	 */
	public static int getAirMin(String areaGuid) {
		return getAirMovers(areaGuid, 70d, 150d, 16d);
	}

	private static int getAirMovers(String areaGuid, double floorPer, double ceilWallPer, double linearPer) {
		DryArea da = GenericDAO.getDryArea(areaGuid, "1");
		if (da == null)
			return 0;
		double floor = da.getAffFloorSqft();
		double ceil = da.getAffCeilSqft();
		double wall = da.getAffWallSqft();
		double lowerWall = 0d;
		try {
			lowerWall = da.get_LowerWallAffSqFtDc();
		} catch (Throwable t) {
		}
		double upperWall = Math.max(0d, wall - lowerWall);
		double linearFeet = 0d;
		try {
			linearFeet = Double.parseDouble(toStr(da.AffLnrFeet()));
		} catch (Throwable t) {
		}
		if (floor <= 0 && ceil <= 0 && upperWall <= 0) {
			if (linearFeet <= 0)
				return 0;
			return (int) Math.ceil(linearFeet / linearPer);
		}
		return 1 + (int) Math.ceil(floor / floorPer) + (int) Math.ceil((ceil + upperWall) / ceilWallPer);
	}

	/**
	 * A dehumidifier counts as started once its StartedAt property holds a value.
	 */
	public static boolean isDehuStarted(String dehuId) {
		FloorObjectProperties prop = GenericDAO.getFloorObjectProperty(dehuId, "StartedAt");
		return prop != null && !isEmpty(prop.get_propertyValue());
	}

	public static boolean isDehuStopped(String dehuId) {
		return MitigationExceptionUtils.isDehuStopped(dehuId);
	}

	/**
	 * Recomputes the grain depression (LOG_DET_GD) of every dehumidifier, chamber and air scrubber
	 * reading of the selected drying chamber from the latest inside GPP of its trip, as the
	 * reading screens do for one reading.
	 */
	public static void updateDehuGdForAllTrips() {
		String chamber = CachedInfo._selectedDryingChamber;
		if (isEmpty(chamber))
			return;
		ArrayList<String[]> rows = new ArrayList<String[]>();
		Cursor c = null;
		try {
			c = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(
					"SELECT DLD.GUID_TX,DLD.TRIP,DLD.LOG_DET_GPP FROM DRY_LOG_DETAIL DLD"
							+ " INNER JOIN DRY_LOG DL ON DL.GUID_TX=DLD.PARENT_ID_TX"
							+ " WHERE DL.PARENT_ID_TX=? AND UPPER(DL.LOG_CD) IN ('D','C','A')"
							+ " AND (DL.ACTIVE='1' OR DL.ACTIVE IS NULL) AND (DLD.ACTIVE='1' OR DLD.ACTIVE IS NULL)",
					new String[]{chamber});
			while (c.moveToNext()) {
				rows.add(new String[]{c.getString(0), String.valueOf(c.getInt(1)), String.valueOf(c.getDouble(2))});
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			BaseDAO.closeCursor(c);
		}
		DBHelper helper = DBInitializer.getDbHelper();
		for (String[] r : rows) {
			int insideGpp = GenericDAO.getLatestInsideGPPValue(Integer.parseInt(r[1]), chamber);
			int gd = (int) (insideGpp - Double.parseDouble(r[2]));
			helper.tryExecute("UPDATE DRY_LOG_DETAIL SET LOG_DET_GD=?,DIRTY=1 WHERE GUID_TX=?", String.valueOf(gd), r[0]);
		}
	}

	/**
	 * True when, for the latest trip of the current loss, every active chamber log (dehumidifier,
	 * inside, chamber) of a chamber not yet dried out has a reading, and there is at least one
	 * such log.
	 */
	public static boolean isPsychrometricReadingGiven() {
		int trip = MitigationExceptionUtils.getLatestTrip(MitigationExceptionUtils.getMaxDateForFinalTrip());
		String lossGuid = getKeyValue("LOSS_ID_KEY");
		String logs = " FROM DRY_LOG INNER JOIN DRY_CHAMBER ON DRY_LOG.PARENT_ID_TX=DRY_CHAMBER.GUID_TX"
				+ " WHERE DRY_CHAMBER.PARENT_ID_TX=? AND (DRY_CHAMBER.DRYOUTCONFIRM IS NULL OR DRY_CHAMBER.DRYOUTCONFIRM='0')"
				+ " AND (DRY_CHAMBER.ACTIVE='1' OR DRY_CHAMBER.ACTIVE IS NULL) AND DRY_LOG.LOG_CD IN('D','I','C')"
				+ " AND (DRY_LOG.ACTIVE='1' OR DRY_LOG.ACTIVE IS NULL)";
		String missing = " AND DRY_LOG.GUID_TX NOT IN(SELECT PARENT_ID_TX FROM DRY_LOG_DETAIL WHERE"
				+ " (DRY_LOG_DETAIL.ACTIVE='1' OR DRY_LOG_DETAIL.ACTIVE IS NULL) AND DRY_LOG_DETAIL.TRIP=?)";
		SQLiteDatabase db = DBInitializer.getDbHelper().getWritableDatabase();
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT COUNT(*)" + logs, new String[]{lossGuid});
			if (!c.moveToNext() || c.getInt(0) == 0)
				return false;
			BaseDAO.closeCursor(c);
			c = db.rawQuery("SELECT COUNT(*)" + logs + missing, new String[]{lossGuid, String.valueOf(trip)});
			return c.moveToNext() && c.getInt(0) == 0;
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			BaseDAO.closeCursor(c);
		}
		return false;
	}

	/**
	 * The job counts as completed once its job-complete date is confirmed.
	 */
	public static boolean isJobCompleted() {
		return !isEmpty(GenericDAO.getJobConfirmDate());
	}

	/**
	 * A trip date is inside the allowed range when it lies within TRIPRANGE hours (Settings) of
	 * now. Without a configured range every date is inside; an unreadable date is outside.
	 */
	public static boolean isTimeInRange(String date) {
		String range = getUserConfigValue(SupervisorInfo.supervisor_id, "TRIPRANGE");
		if (isEmpty(range))
			return true;
		int hours;
		try {
			hours = Integer.parseInt(range.trim());
		} catch (NumberFormatException e) {
			return true;
		}
		Date d = parseDate(date, TimeZone.getDefault());
		if (d == null)
			return false;
		long diff = Math.abs(System.currentTimeMillis() - d.getTime());
		return diff <= hours * 60L * 60L * 1000L;
	}

	// ------------------------------------------------------------------------------------------
	// Dates
	// ------------------------------------------------------------------------------------------

	private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy hh:mm:ss a", "MM/dd/yyyy hh:mm a",
			"MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy HH:mm", "MM-dd-yyyy hh:mm:ss a", "MM-dd-yyyy hh:mm a",
			"MM-dd-yyyy HH:mm:ss", "MM-dd-yyyy HH:mm", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"MM/dd/yyyy", "MM-dd-yyyy"};

	private static Date parseDate(String value, TimeZone tz) {
		String pattern = findPattern(value);
		if (pattern == null)
			return null;
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		f.setLenient(false);
		f.setTimeZone(tz);
		try {
			return f.parse(value.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	private static String findPattern(String value) {
		if (isEmpty(value))
			return null;
		String v = value.trim();
		for (String p : DATE_PATTERNS) {
			SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
			f.setLenient(false);
			java.text.ParsePosition pos = new java.text.ParsePosition(0);
			Date d = f.parse(v, pos);
			if (d != null && pos.getIndex() == v.length())
				return p;
		}
		return null;
	}

	/**
	 * A UTC date-time text as local time, in the same format; unreadable text comes back as is.
	 */
	public static String getUtcInLocal(String utcDate) {
		String pattern = findPattern(utcDate);
		if (pattern == null)
			return utcDate;
		Date d = parseDate(utcDate, TimeZone.getTimeZone("UTC"));
		if (d == null)
			return utcDate;
		SimpleDateFormat out = new SimpleDateFormat(pattern, Locale.US);
		out.setTimeZone(TimeZone.getDefault());
		return out.format(d);
	}

	/**
	 * Week-day name of a date ("Monday"); "" when the date cannot be read.
	 */
	public static String getDayName(String date) {
		Date d = parseDate(date, TimeZone.getDefault());
		if (d == null)
			return "";
		return new SimpleDateFormat("EEEE", Locale.US).format(d);
	}

	/**
	 * A stored date-time shown as "MM/dd/yyyy hh:mm a"; unreadable text comes back as is.
	 */
	public static String parseStringValurToDate(String date) {
		Date d = parseDate(date, TimeZone.getDefault());
		if (d == null)
			return toStr(date);
		return new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US).format(d);
	}

	// ------------------------------------------------------------------------------------------
	// Messages
	// ------------------------------------------------------------------------------------------

	private static void runOnUi(Context context, Runnable r) {
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(r);
		} else if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	public static void showToast(Context context, String message) {
		showToast(context, message, Toast.LENGTH_SHORT);
	}

	public static void showToast(final Context context, final String message, final int duration) {
		if (context == null)
			return;
		runOnUi(context, new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, toStr(message), duration).show();
			}
		});
	}

	/**
	 * A message the user acknowledges with OK.
	 */
	public static void showMessage1(Context context, String message) {
		showDialog(context, null, message);
	}

	/**
	 * An information message (for example "Saved successfully") acknowledged with OK.
	 */
	public static void showMessage2(Context context, String message) {
		showDialog(context, "MICA", message);
	}

	/**
	 * Short notice shown as a long toast.
	 */
	public static void showSuccessMessage(Context context, String message) {
		showToast(context, message, Toast.LENGTH_LONG);
	}

	/**
	 * A titled message acknowledged with OK (validation errors of the loss form).
	 */
	public static void displayMessage(Context context, String message, String title) {
		showDialog(context, title, message);
	}

	private static void showDialog(final Context context, final String title, final String message) {
		if (context == null)
			return;
		if (!(context instanceof Activity)) {
			showToast(context, message, Toast.LENGTH_LONG);
			return;
		}
		final Activity act = (Activity) context;
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (act.isFinishing())
					return;
				AlertDialog.Builder builder = new AlertDialog.Builder(act);
				if (title != null)
					builder.setTitle(title);
				builder.setMessage(toStr(message));
				builder.setPositiveButton("OK", null);
				builder.show();
			}
		});
	}

	/**
	 * Red snackbar on the given view. duration takes the Toast constants (LENGTH_LONG for long).
	 */
	public static void showAlertSnackbar(View view, String message, int duration) {
		showSnackbar(view, message, duration, Color.rgb(0xC6, 0x28, 0x28));
	}

	/**
	 * Green snackbar on the given view. duration takes the Toast constants (LENGTH_LONG for long).
	 */
	public static void showSuccessSnackbar(View view, String message, int duration) {
		showSnackbar(view, message, duration, Color.rgb(0x2E, 0x7D, 0x32));
	}

	private static void showSnackbar(final View view, final String message, final int duration, final int color) {
		if (view == null)
			return;
		view.post(new Runnable() {
			@Override
			public void run() {
				// The screens use a framework theme; the snackbar's layout needs the AppCompat
				// attributes, which are added here where the screen's theme lacks them.
				view.getContext().getTheme().applyStyle(androidx.appcompat.R.style.Theme_AppCompat_Light, false);
				Snackbar bar = Snackbar.make(view, toStr(message),
						duration == Toast.LENGTH_LONG ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT);
				bar.getView().setBackgroundColor(color);
				bar.show();
			}
		});
	}

	/**
	 * The dry-out confirmation dialog, opened with the job-complete date and the dry-out field.
	 */
	public static void showDryOutPopup(Activity act, String jobCompleteDate, EditText dryOutField) {
		new DryoutSetPopup(act, jobCompleteDate, dryOutField).show();
	}

	// ------------------------------------------------------------------------------------------
	// Keyboard, title, web views, viewers, chat
	// ------------------------------------------------------------------------------------------

	public static void openKeyBoard(Activity act) {
		UIUtils.openKeyBoard(act);
	}

	/**
	 * Hides the keyboard of the view's window; a view not there yet (a screen's fields before its
	 * fragment is attached) hides that of the screen's focus.
	 */
	public static void closeKeyBoard(Activity act, View view) {
		if (view == null) {
			hideSoftKeyboard(act);
			return;
		}
		UIUtils.closeKeyBoard(act, view);
	}

	/**
	 * Hides the soft keyboard of whatever view has the focus.
	 */
	public static void hideSoftKeyboard(Activity act) {
		if (act == null)
			return;
		InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = act.getCurrentFocus();
		if (imm != null) {
			imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken()
					: act.getWindow().getDecorView().getWindowToken(), 0);
		}
	}

	/**
	 * Lets a title too long for its place scroll: the text view showing the window title is set to
	 * a repeating marquee once the window is laid out.
	 */
	public static void scrollTitle(final Activity act) {
		if (act == null)
			return;
		final View decor = act.getWindow().getDecorView();
		decor.post(new Runnable() {
			@Override
			public void run() {
				CharSequence title = act.getTitle();
				TextView tv = findTextView(decor, title == null ? null : title.toString());
				if (tv != null) {
					tv.setSingleLine(true);
					tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
					tv.setMarqueeRepeatLimit(-1);
					tv.setHorizontallyScrolling(true);
					tv.setSelected(true);
				}
			}
		});
	}

	private static TextView findTextView(View v, String text) {
		if (text == null)
			return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return (TextView) v;
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView tv = findTextView(g.getChildAt(i), text);
				if (tv != null)
					return tv;
			}
		}
		return null;
	}

	/**
	 * Shows the page in the web view itself, with JavaScript and zoom.
	 */
	public static void loadUrlnWebView(WebView webView, String url) {
		if (webView == null)
			return;
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setAllowFileAccess(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}

	/**
	 * Opens a downloaded document in an installed viewer for its MIME type.
	 */
	public static void invokeDocViewer(Activity act, String filePath, String mimeType) {
		File file = new File(toStr(filePath));
		if (!file.exists()) {
			showToast(act, "Document not found: " + file.getName());
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		try {
			uri = FileProvider.getUriForFile(act, act.getPackageName() + ".fileprovider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} catch (IllegalArgumentException e) {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, mimeType);
		try {
			act.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showToast(act, "No application is available to view this document", Toast.LENGTH_LONG);
		} catch (RuntimeException e) {
			// a file:// Uri is refused (FileUriExposedException) when no FileProvider is declared
			showToast(act, "The document cannot be opened: " + e.getMessage(), Toast.LENGTH_LONG);
		}
	}

	/**
	 * Opens the support chat of the chat SDK set up in MyApplication.
	 */
	public static void loadChatPage(Activity act) {
		Freshchat.showConversations(act);
	}

	// ------------------------------------------------------------------------------------------
	// Alarm for the daily master data download
	// ------------------------------------------------------------------------------------------

	private static PendingIntent getDownloadAlarmIntent(Context context) {
		Intent intent = new Intent(context, DownloadNotificationActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return PendingIntent.getActivity(context, ALARM_REQUEST_CODE, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Schedules the daily download reminder (DownloadNotificationActivity) one day after the last
	 * master download (MASTERDWLDTIME), or one day from now.
	 */
	public static void startAlarm(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (am == null)
			return;
		long first = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY;
		String last = getUserConfigValue(SupervisorInfo.supervisor_id, "MASTERDWLDTIME");
		try {
			if (!isEmpty(last)) {
				long next = Long.parseLong(last.trim()) + AlarmManager.INTERVAL_DAY;
				if (next > System.currentTimeMillis())
					first = next;
			}
		} catch (NumberFormatException e) {
		}
		am.setInexactRepeating(AlarmManager.RTC_WAKEUP, first, AlarmManager.INTERVAL_DAY,
				getDownloadAlarmIntent(context));
	}

	public static void stopAlarm(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (am != null)
			am.cancel(getDownloadAlarmIntent(context));
	}

	// ------------------------------------------------------------------------------------------
	// Network
	// ------------------------------------------------------------------------------------------

	/**
	 * Opens a connection to the URL (https URLs give an HttpsURLConnection) with the app's
	 * timeouts and user agent.
	 */
	public static URLConnection getUrlConnection(URL url) throws IOException {
		URLConnection con = url.openConnection();
		con.setConnectTimeout(30000);
		con.setReadTimeout(120000);
		if (!isEmpty(CachedInfo.userAgent))
			con.setRequestProperty("User-Agent", CachedInfo.userAgent);
		return con;
	}

	/**
	 * {latitude, longitude} of the device: the network fix, else the GPS fix, else the last fix
	 * the location listener stored.
	 */
	public static double[] getLbsCoordinates(Activity act) {
		double[] latLon = new double[2];
		Location loc = null;
		try {
			LocationManager lm = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);
			if (lm != null)
				loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (Throwable t) {
		}
		if (loc == null)
			loc = LocationUtils.getLocation(act);
		if (loc != null) {
			latLon[0] = loc.getLatitude();
			latLon[1] = loc.getLongitude();
		} else {
			try {
				latLon[0] = Double.parseDouble(Constants.IMG_LAT);
				latLon[1] = Double.parseDouble(Constants.IMG_LON);
			} catch (Throwable t) {
			}
		}
		return latLon;
	}

	// ------------------------------------------------------------------------------------------
	// Files and EXIF
	// ------------------------------------------------------------------------------------------

	private static final String[] IMAGE_EXT = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"};
	private static final String[] VIDEO_EXT = {"mp4", "3gp", "3gpp", "mkv", "webm", "avi", "mov", "m4v"};

	private static String extension(String path) {
		if (path == null)
			return "";
		int dot = path.lastIndexOf('.');
		int slash = path.lastIndexOf('/');
		if (dot < 0 || dot < slash)
			return "";
		return path.substring(dot + 1).toLowerCase(Locale.US);
	}

	public static boolean isImageFile(String path) {
		return Arrays.asList(IMAGE_EXT).contains(extension(path));
	}

	public static boolean isVideoFile(String path) {
		return Arrays.asList(VIDEO_EXT).contains(extension(path));
	}

	/**
	 * The file name part of the path with the characters a file name cannot hold replaced by '_'.
	 */
	public static String validateFileName(String path) {
		if (path == null)
			return null;
		if (CachedInfo.invalidFileNameChars == null) {
			CachedInfo.invalidFileNameChars = new ArrayList<String>(Arrays.asList("\\", ":", "*", "?", "\"", "<",
					">", "|", "#", "%"));
		}
		int slash = path.lastIndexOf('/');
		String dir = path.substring(0, slash + 1);
		String name = path.substring(slash + 1);
		for (String ch : CachedInfo.invalidFileNameChars) {
			name = name.replace(ch, "_");
		}
		return dir + name;
	}

	/**
	 * Creates the app's picture folder on the device storage.
	 */
	public static void makeApplicationDirectory() {
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "MICACAM");
			if (!dir.exists())
				dir.mkdirs();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static void copyFile(String source, String destination) {
		InputStream in = null;
		OutputStream out = null;
		try {
			File dest = new File(destination);
			if (dest.getParentFile() != null && !dest.getParentFile().exists())
				dest.getParentFile().mkdirs();
			in = new FileInputStream(source);
			out = new FileOutputStream(dest);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	public static void writeByteDataTofile(byte[] data, String path) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(path);
			out.write(data);
			out.flush();
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeQuietly(out);
		}
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	private static byte[] readFile(File f) throws IOException {
		FileInputStream in = new FileInputStream(f);
		try {
			byte[] data = new byte[(int) f.length()];
			int off = 0;
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				if (n < 0)
					break;
				off += n;
			}
			return data;
		} finally {
			closeQuietly(in);
		}
	}

	/**
	 * Upload bytes of a stored picture (LOSSPIC row by guid), as getFileData(path, type, guid)
	 * gives them; null when the row or the file is missing.
	 */
	public static byte[] getFileData(String pictureGuid) {
		String path = null;
		String parentType = null;
		Cursor c = null;
		try {
			c = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(
					"SELECT PIC_PATH,PARENT_TYPE FROM LOSSPIC WHERE GUID_TX=?", new String[]{toStr(pictureGuid)});
			if (c.moveToNext()) {
				path = c.getString(0);
				parentType = c.getString(1);
			}
		} catch (Throwable t) {
		} finally {
			BaseDAO.closeCursor(c);
		}
		if (isEmpty(path))
			return null;
		return getFileData(path, parentType, pictureGuid);
	}

	/**
	 * Upload bytes of a picture or video file. Videos go as they are. Pictures are re-encoded as
	 * JPEG at quality 80; since that drops the EXIF, the geotag, the description and the
	 * orientation of the original are written back. null when the file cannot be read.
	 */
	public static byte[] getFileData(String filePath, String parentType, String pictureGuid) {
		File src = new File(toStr(filePath));
		if (!src.exists())
			return null;
		try {
			if (isVideoFile(filePath))
				return readFile(src);
			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			if (bitmap == null)
				return readFile(src);
			int orientation = getCurrentExifOrientation(filePath);
			float[] latLon = getLatLon(filePath);
			HashMap<String, String> desc = getImageDescriptionExifInfo(filePath);
			Context ctx = MyApplication.getContext();
			File tmp = File.createTempFile("upload", ".jpg", ctx != null ? ctx.getCacheDir() : null);
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				out.flush();
			} finally {
				closeQuietly(out);
				bitmap.recycle();
			}
			String tmpPath = tmp.getAbsolutePath();
			if (latLon != null && latLon.length > 1)
				setGeoTagInfo(tmpPath, latLon[0], latLon[1]);
			if (!desc.isEmpty()) {
				setImageDescriptionExifInfo(tmpPath, desc, null, pictureGuid);
			} else {
				setImageDescriptionExifInfo(tmpPath, (String) null, getPictureParentId(pictureGuid), pictureGuid);
			}
			resetExifOrientation(tmpPath, orientation);
			byte[] data = readFile(tmp);
			tmp.delete();
			return data;
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return null;
	}

	private static String getPictureParentId(String pictureGuid) {
		Cursor c = null;
		try {
			c = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(
					"SELECT PARENT_ID_TX FROM LOSSPIC WHERE GUID_TX=?", new String[]{toStr(pictureGuid)});
			if (c.moveToNext())
				return c.getString(0);
		} catch (Throwable t) {
		} finally {
			BaseDAO.closeCursor(c);
		}
		return null;
	}

	/**
	 * EXIF orientation of the file; 1 (normal) without the tag, 0 when the EXIF cannot be read.
	 */
	public static int getExifOrientation(String path) {
		try {
			return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (Throwable t) {
			return 0;
		}
	}

	public static int getCurrentExifOrientation(String path) {
		return getExifOrientation(path);
	}

	public static void resetExifOrientation(String path, int orientation) {
		try {
			ExifInterface exif = new ExifInterface(path);
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
			exif.saveAttributes();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * {latitude, longitude} from the file's EXIF geotag; null when it has none.
	 */
	public static float[] getLatLon(String path) {
		try {
			float[] latLon = new float[2];
			if (new ExifInterface(path).getLatLong(latLon))
				return latLon;
		} catch (Throwable t) {
		}
		return null;
	}

	/**
	 * Writes the coordinates as the file's EXIF geotag.
	 */
	public static void setGeoTagInfo(String path, float latitude, float longitude) {
		try {
			ExifInterface exif = new ExifInterface(path);
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toDms(latitude));
			exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude < 0 ? "S" : "N");
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toDms(longitude));
			exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude < 0 ? "W" : "E");
			exif.saveAttributes();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private static String toDms(double coordinate) {
		double c = Math.abs(coordinate);
		int deg = (int) c;
		double minutesFull = (c - deg) * 60d;
		int min = (int) minutesFull;
		long sec = Math.round((minutesFull - min) * 60d * 1000d);
		return deg + "/1," + min + "/1," + sec + "/1000";
	}

	/**
	 * The picture information kept in the file's EXIF ImageDescription, as key/value pairs. A
	 * description that is not such a list comes back under the key "Description"; no description
	 * gives an empty map.
	 */
	public static HashMap<String, String> getImageDescriptionExifInfo(String path) {
		HashMap<String, String> map = new LinkedHashMap<String, String>();
		String desc = null;
		try {
			desc = new ExifInterface(path).getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION);
		} catch (Throwable t) {
		}
		if (isEmpty(desc))
			return map;
		desc = desc.trim();
		if (desc.startsWith("{")) {
			try {
				JsonObject obj = JsonParser.parseString(desc).getAsJsonObject();
				for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
					map.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
				}
				return map;
			} catch (Throwable t) {
				map.clear();
			}
		}
		map.put("Description", desc);
		return map;
	}

	/**
	 * Writes the picture information into the file's EXIF ImageDescription as a JSON object (the
	 * form StringUtil.getFormmatedPicInfo gives). Without information, the picture information of
	 * the parent and picture is written.
	 */
	public static void setImageDescriptionExifInfo(String path, HashMap<String, String> info, String parentId,
			String pictureGuid) {
		if (info == null || info.isEmpty()) {
			setImageDescriptionExifInfo(path, (String) null, parentId, pictureGuid);
		} else if (info.size() == 1 && info.containsKey("Description")) {
			setImageDescriptionExifInfo(path, info.get("Description"), parentId, pictureGuid);
		} else {
			setImageDescriptionExifInfo(path, new Gson().toJson(info), parentId, pictureGuid);
		}
	}

	/**
	 * Writes the description text into the file's EXIF ImageDescription. Without a text, the
	 * picture information of the parent and picture (StringUtil.getFormmatedPicInfo) is written.
	 */
	public static void setImageDescriptionExifInfo(String path, String description, String parentId,
			String pictureGuid) {
		String desc = description;
		if (isEmpty(desc)) {
			desc = new Gson().toJson(new StringUtil().getFormmatedPicInfo(toStr(parentId), toStr(pictureGuid)));
		}
		try {
			ExifInterface exif = new ExifInterface(path);
			exif.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, desc);
			exif.saveAttributes();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	// ------------------------------------------------------------------------------------------
	// Small helpers
	// ------------------------------------------------------------------------------------------

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static String toStr(Object o) {
		return o == null ? "" : o.toString();
	}

	private static String col(Cursor c, String name) {
		int idx = c.getColumnIndex(name);
		return idx >= 0 ? c.getString(idx) : null;
	}

	private static String escapeHtml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Template markup as stored (with %3C/%3E or &#x3C;/&#x3E; for the angle brackets) made
	 * parseable.
	 */
	private static String decodeHtmlMarkup(String s) {
		return s.replace("%3C", "<").replace("%3c", "<").replace("%3E", ">").replace("%3e", ">")
				.replace("&#x3C;", "<").replace("&#x3c;", "<").replace("&#x3E;", ">").replace("&#x3e;", ">")
				.replace("%26", "&");
	}
}
