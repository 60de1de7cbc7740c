package com.fenrotix.mitigationphone.util.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import com.fenrotix.mitigationphone.beans.*;
import com.fenrotix.mitigationphone.beans.Annotations;
import com.fenrotix.mitigationphone.beans.ApiConfig;
import com.fenrotix.mitigationphone.beans.AreaEquipmentforPicture;
import com.fenrotix.mitigationphone.beans.AreaPointforPicture;
import com.fenrotix.mitigationphone.beans.AreaforPicture;
import com.fenrotix.mitigationphone.beans.AtContentHolderDetails;
import com.fenrotix.mitigationphone.beans.ComplainceQuery;
import com.fenrotix.mitigationphone.beans.ComplianceAlerts;
import com.fenrotix.mitigationphone.beans.ComplianceNotes;
import com.fenrotix.mitigationphone.beans.DefaultPriceList;
import com.fenrotix.mitigationphone.beans.DryArea;
import com.fenrotix.mitigationphone.beans.DryPriceList;
import com.fenrotix.mitigationphone.beans.LgrHumidity;
import com.fenrotix.mitigationphone.beans.LineItem;
import com.fenrotix.mitigationphone.beans.LineItemCategoryItems;
import com.fenrotix.mitigationphone.beans.LossAdjustement;
import com.fenrotix.mitigationphone.beans.LossPictures;
import com.fenrotix.mitigationphone.beans.ModuleSubscriptionList;
import com.fenrotix.mitigationphone.beans.MoistureMappingPoints;
import com.fenrotix.mitigationphone.beans.MoistureMeter;
import com.fenrotix.mitigationphone.beans.MoistureReading;
import com.fenrotix.mitigationphone.beans.PictureTags;
import com.fenrotix.mitigationphone.beans.Pictureguideline;
import com.fenrotix.mitigationphone.beans.PriceListNames;
import com.fenrotix.mitigationphone.beans.PriceListZipCodes;
import com.fenrotix.mitigationphone.beans.ProgramComplaince;
import com.fenrotix.mitigationphone.beans.QSEquipmentModel;
import com.fenrotix.mitigationphone.beans.Rules;
import com.fenrotix.mitigationphone.beans.SavedLossAdjustments;
import com.fenrotix.mitigationphone.beans.SimpleLossAdjustment;
import com.fenrotix.mitigationphone.beans.SketchDetails;
import com.fenrotix.mitigationphone.beans.SketchName;
import com.fenrotix.mitigationphone.beans.SlaRules;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.beans.ThirdPartyCurrentLocation;
import com.fenrotix.mitigationphone.beans.ThirdPartyEquipment;
import com.fenrotix.mitigationphone.beans.TripWorkflowItems;
import com.fenrotix.mitigationphone.beans.UserConfiguration;
import com.fenrotix.mitigationphone.beans.VAlidationQuery;
import com.fenrotix.mitigationphone.beans.WorkGroupItems;
import com.fenrotix.mitigationphone.beans.custompricing.LossCustomAdjustMents;
import com.fenrotix.mitigationphone.beans.custompricing.PriceLists;
import com.fenrotix.mitigationphone.beans.custompricing.PricingSavedItems;
import com.fenrotix.mitigationphone.beans.custompricing.Pricing_Reference;
import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.sso.SSOIdTokenModel;
import com.fenrotix.mitigationphone.util.string.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Static reads and writes of the app's SQLite tables, through DBInitializer.getDbHelper() like the
 * other DAOs here. Query failures are swallowed: a getter then returns what it has read so far
 * (an empty list, null, 0 or false).
 */
public class GenericDAO extends BaseDAO {

	/** First column of the first row, or null. */
	private static String firstString(String sql, String... args) {
		Cursor c = null;
		String value = null;
		try {
			c = db().rawQuery(sql, args);
			if (c.moveToNext())
				value = c.getString(0);
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return value;
	}

	/** Every row's first column. */
	private static ArrayList<String> allStrings(String sql, String... args) {
		ArrayList<String> values = new ArrayList<String>();
		Cursor c = null;
		try {
			c = db().rawQuery(sql, args);
			while (c.moveToNext())
				values.add(c.getString(0));
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return values;
	}

	private static boolean activeFlag(String value) {
		return value == null || "1".equals(value) || "true".equalsIgnoreCase(value);
	}

	// ---------------------------------------------------------------- schema

	/**
	 * True when the table has the column. Names are compared ignoring case, since the parsers pass
	 * upper-cased names for tables created with mixed-case columns.
	 */
	public static boolean isColumnExists(String table, String column) {
		Cursor c = null;
		boolean exists = false;
		try {
			c = db().rawQuery("SELECT name FROM pragma_table_info(?) WHERE UPPER(name) = UPPER(?)",
					new String[]{table, column});
			exists = c.moveToNext();
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return exists;
	}

	/** Adds the column as TEXT. */
	public static void alterTable(String table, String column) {
		alterTable(table, column, "TEXT");
	}

	public static void alterTable(String table, String column, String sqlType) {
		try {
			db().execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + sqlType);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	// ---------------------------------------------------------------- user configuration, auth

	/** The supervisor's value for the type, or the app-wide ("MICA") one when the user has none. */
	private static String getUserConfig(String type) {
		String value = firstString("SELECT CONFIG_VALUE FROM USERCONFIGURATIONS WHERE USER_ID=? AND TYPE=?",
				StringUtil.toString(SupervisorInfo.supervisor_id), type);
		if (value == null)
			value = firstString("SELECT CONFIG_VALUE FROM USERCONFIGURATIONS WHERE USER_ID='MICA' AND TYPE=?", type);
		return value;
	}

	public static void deleteModuleSubscription() {
		try {
			db().delete("ModuleSubscription", null, null);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Expiry of the user's stored SSO access token, in milliseconds, from the token's "exp" claim.
	 * Throws when there is no token or it cannot be read.
	 */
	public static long getAccesTokenExpiryTime(String userId) {
		String token = firstString("SELECT ACCESS_TOKEN FROM SUPERVISORINFO WHERE SUPERVISOR_ID=?", userId);
		JsonObject claims = JsonParser.parseString(parseIdToken(StringUtil.getDecodedData1(token))).getAsJsonObject();
		return claims.get("exp").getAsLong() * 1000L;
	}

	/** The MaxVideoLimit app setting; -1 when none is stored, which no video count equals. */
	public static int getAllowedVideCount() {
		String value = getUserConfig("MaxVideoLimit");
		try {
			return Integer.parseInt(value.trim());
		} catch (Throwable t) {
			return -1;
		}
	}

	/** The stored ProAssist API configuration, decoded when stored encoded; null when none. */
	public static ApiConfig getApiConfig() {
		Cursor c = null;
		ApiConfig config = null;
		try {
			c = db().rawQuery("SELECT BASE_URI, CLIENT_API_KEY, CLIENT_IDENTIFIER, APPLICATION_NAME, IS_ENCRYPTED FROM APICONFIG", null);
			if (c.moveToLast()) {
				boolean encoded = "1".equals(c.getString(4));
				config = new ApiConfig();
				config.setBaseUri(encoded ? StringUtil.getDecodedData1(c.getString(0)) : c.getString(0));
				config.setClientApiKey(encoded ? StringUtil.getDecodedData1(c.getString(1)) : c.getString(1));
				config.setClientIdentifier(encoded ? StringUtil.getDecodedData1(c.getString(2)) : c.getString(2));
				config.setApplicationName(encoded ? StringUtil.getDecodedData1(c.getString(3)) : c.getString(3));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return config;
	}

	public static String getAssignedLossDownloadDate() {
		return firstString("SELECT CONFIG_VALUE FROM USERCONFIGURATIONS WHERE USER_ID=? AND TYPE='LOSSDOWNLOADDATE'",
				StringUtil.toString(SupervisorInfo.supervisor_id));
	}

	public static String getCameraType() {
		return firstString("SELECT CONFIG_VALUE FROM USERCONFIGURATIONS WHERE USER_ID=? AND TYPE='CAMERATYPE'",
				StringUtil.toString(SupervisorInfo.supervisor_id));
	}

	public static ArrayList<UserConfiguration> getConfiguration(String query, String[] args) {
		ArrayList<UserConfiguration> list = new ArrayList<UserConfiguration>();
		Cursor c = null;
		try {
			c = db().rawQuery(query, args);
			int typeIdx = c.getColumnIndex("TYPE");
			int valueIdx = c.getColumnIndex("CONFIG_VALUE");
			while (c.moveToNext()) {
				UserConfiguration uc = new UserConfiguration();
				if (typeIdx >= 0)
					uc.set_type(c.getString(typeIdx));
				if (valueIdx >= 0)
					uc.set_value(c.getString(valueIdx));
				list.add(uc);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** The stored SSO id token's claims; null when none is stored. */
	public static SSOIdTokenModel getIdToken() {
		String token = firstString("SELECT CONFIG_VALUE FROM USERCONFIGURATIONS WHERE TYPE='ID_TOKEN'");
		if (token == null)
			return null;
		return new Gson().fromJson(parseIdToken(StringUtil.getDecodedData1(token)), SSOIdTokenModel.class);
	}

	public static String getMfaServiceUrl() {
		return firstString("SELECT CONFIG_VALUE FROM USERCONFIGURATIONS WHERE USER_ID=? AND TYPE='MFA_URL'",
				StringUtil.toString(SupervisorInfo.supervisor_id));
	}

	/**
	 * Active, required subscriptions of the current loss: those whose reference code is the
	 * loss's franchise, primary account or insurance company, or that carry no code.
	 */
	public static ArrayList<ModuleSubscriptionList> getModuleSubscriptionList(Context context) {
		ArrayList<ModuleSubscriptionList> list = new ArrayList<ModuleSubscriptionList>();
		String lossGuid = Utils.getKeyValue("LOSS_ID_KEY");
		String sql = "SELECT MS.id, MS.parent_id, MS.parent_type, MS.required_after_dryout_confirm, MS.ref_type FROM ModuleSubscription MS "
				+ "WHERE (IFNULL(MS.active,'1')='1' OR UPPER(MS.active)='TRUE') AND (MS.required='1' OR UPPER(MS.required)='TRUE') "
				+ "AND (IFNULL(MS.ref_code,'')='' OR UPPER(MS.ref_code) IN (SELECT UPPER(IFNULL(L.FRANID,'')) FROM LOSS L WHERE L.GUID_TX=? "
				+ "UNION SELECT UPPER(IFNULL(L.PRI_ACCT_CD,'')) FROM LOSS L WHERE L.GUID_TX=? "
				+ "UNION SELECT UPPER(IFNULL(L.INSURANCE_NM,'')) FROM LOSS L WHERE L.GUID_TX=?))";
		Cursor c = null;
		try {
			c = db().rawQuery(sql, new String[]{lossGuid, lossGuid, lossGuid});
			while (c.moveToNext()) {
				ModuleSubscriptionList ms = new ModuleSubscriptionList();
				ms.setId(c.getString(0));
				ms.set_parentId(c.getString(1));
				ms.set_parentType(c.getString(2));
				ms.set_isReqAfterDoConfirm(c.getString(3));
				ms.set_subscriptionType(c.getString(4));
				list.add(ms);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** Latest active "Schedule-Next-Visit" (SN) date of the current loss. */
	public static String getNextScheduleDate() {
		return firstString("SELECT TSTAMP FROM PAD_DATES WHERE PARENT_ID_NB=? AND TYPE='SN' AND " + active(null)
				+ " ORDER BY CREATION_DT DESC", Utils.getKeyValue("LOSS_ID_KEY"));
	}

	public static String getS3UploadConfig() {
		return getUserConfig("UPLOADTOS3");
	}

	/** The identity app id of the server site named by the access code; null when unknown. */
	public static Integer getSSOAppId(String accessCode) {
		String id = firstString("SELECT AppId FROM MICA_SERVER_APPS WHERE UPPER(SiteCode)=UPPER(?)", accessCode);
		return id == null ? null : Integer.valueOf(id);
	}

	/** "F" or "C"; Fahrenheit when nothing is stored. */
	public static String getTemperatureCode() {
		String code = getUserConfig("TEMPERATURE");
		return StringUtil.isEmpty(code) ? "F" : code;
	}

	/** The TRIPRANGE setting (hours, 1 to 12) in seconds; 0 when none is stored. */
	public static long getTripRangeConfigValue() {
		String hours = getUserConfig("TRIPRANGE");
		try {
			return Long.parseLong(hours.trim()) * 3600L;
		} catch (Throwable t) {
			return 0;
		}
	}

	/** The stored worksheet download date, or null when there is none. */
	public static String getWorksheetDownloadDate() {
		return firstString("SELECT DOWNLOAD_DATE FROM WOSHEET_DOWNLOAD_DATE");
	}

	public static boolean isMFAUser(String userId) {
		return "1".equals(firstString("SELECT IS_MFA_USER FROM SUPERVISORINFO WHERE SUPERVISOR_ID=?", userId));
	}

	public static boolean isSSOUser(String userId) {
		return "1".equals(firstString("SELECT IS_SSO_USER FROM SUPERVISORINFO WHERE SUPERVISOR_ID=?", userId));
	}

	/** The JSON claims part (the second, base64url-encoded segment) of a JWT. */
	public static String parseIdToken(String token) {
		String[] parts = token.split("\\.");
		byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
		return new String(payload, StandardCharsets.UTF_8);
	}

	/**
	 * Loads the stored server URL (the "MICA" URL row) into Constants.SERIVCE_URL, so a restart
	 * keeps using the URL the user logged in with.
	 */
	public static void restoreUrlValue() {
		String url = firstString("SELECT CONFIG_VALUE FROM USERCONFIGURATIONS WHERE USER_ID='MICA' AND TYPE='URL'");
		if (!StringUtil.isEmpty(url))
			Constants.SERIVCE_URL = url;
	}

	/** The IMAGEDELETE setting ("1" removes a deleted loss's pictures). */
	public static String setUserConfigValues() {
		return getUserConfig("IMAGEDELETE");
	}

	// ---------------------------------------------------------------- workflow

	/**
	 * Trip workflow steps for the trip type, set up for the current loss's franchise, or for its
	 * primary account when the franchise has none. With showAll false only the steps visible by
	 * default are returned.
	 */
	public static ArrayList<TripWorkflowItems> getTripWfItems(String tripType, Context context, boolean showAll) {
		ArrayList<TripWorkflowItems> items = new ArrayList<TripWorkflowItems>();
		String lossGuid = Utils.getKeyValue("LOSS_ID_KEY");
		String franId = firstString("SELECT FRANID FROM LOSS WHERE GUID_TX=?", lossGuid);
		String priAcct = firstString("SELECT PRI_ACCT_CD FROM LOSS WHERE GUID_TX=?", lossGuid);
		if (StringUtil.isEmpty(priAcct))
			priAcct = SupervisorInfo.supervisor_pri_acct_cd;
		String acCode = exists("SELECT 1 FROM TRIP_WORKFLOW_ITEMS WHERE UPPER(AC_CODE)=UPPER(?) AND UPPER(TRIP_TYPE)=UPPER(?)",
				StringUtil.toString(franId), StringUtil.toString(tripType)) ? franId : priAcct;
		String sql = "SELECT WF_STEP_KEY, WF_STEP_NM, WF_STEP_DEF_COLOR, WF_STEP_WARN_COLOR, WF_STEP_ERR_COLOR FROM TRIP_WORKFLOW_ITEMS "
				+ "WHERE UPPER(AC_CODE)=UPPER(?) AND UPPER(TRIP_TYPE)=UPPER(?) AND (IFNULL(ACTIVE,1)=1 OR UPPER(ACTIVE)='TRUE')"
				+ (showAll ? "" : " AND (VISIBLE_BY_DEF=1 OR UPPER(VISIBLE_BY_DEF)='TRUE')") + " ORDER BY ORDER_NB";
		Cursor c = null;
		try {
			c = db().rawQuery(sql, new String[]{StringUtil.toString(acCode), StringUtil.toString(tripType)});
			while (c.moveToNext()) {
				TripWorkflowItems item = new TripWorkflowItems();
				item.setWfStepKey(c.getString(0));
				item.setWfStepName(c.getString(1));
				item.setWfStepDefColor(c.getString(2));
				item.setWfStepWarnColor(c.getString(3));
				item.setWfStepErrColor(c.getString(4));
				items.add(item);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return items;
	}

	/**
	 * Group of the workflow assigned to the current loss: the active WF_ASSIGN row matching its
	 * franchise, insurance company and primary account, a row naming more of them winning over a
	 * row that leaves them empty.
	 */
	private static String getAssignedWorkflowGroup(String lossGuid) {
		String sql = "SELECT WA.GROUP_ID FROM WF_ASSIGN WA, LOSS L WHERE L.GUID_TX=? "
				+ "AND (IFNULL(WA.FRANID,'')='' OR UPPER(WA.FRANID)=UPPER(L.FRANID)) "
				+ "AND (IFNULL(WA.INSURANCE_NM,'')='' OR UPPER(WA.INSURANCE_NM)=UPPER(L.INSURANCE_NM)) "
				+ "AND (IFNULL(WA.PRI_ACCT_CD,'')='' OR UPPER(WA.PRI_ACCT_CD)=UPPER(L.PRI_ACCT_CD)) "
				+ "AND (IFNULL(WA.ACTIVE,'1')='1' OR UPPER(WA.ACTIVE)='TRUE') "
				+ "ORDER BY (IFNULL(WA.FRANID,'')<>'') + (IFNULL(WA.INSURANCE_NM,'')<>'') + (IFNULL(WA.PRI_ACCT_CD,'')<>'') DESC";
		return firstString(sql, lossGuid);
	}

	private static ArrayList<WorkGroupItems> getWorkGroupItems(String stepName, boolean forJobType) {
		ArrayList<WorkGroupItems> items = new ArrayList<WorkGroupItems>();
		String lossGuid = Utils.getKeyValue("LOSS_ID_KEY");
		String group = getAssignedWorkflowGroup(lossGuid);
		if (group == null)
			return items;
		ArrayList<String> args = new ArrayList<String>();
		StringBuilder sql = new StringBuilder("SELECT GI.GUID_TX, WS.STEP_NM, IFNULL(GI.DISP_NM, WS.DISP_NM), GI.ORDER_NB, GI.ACTIVE "
				+ "FROM WF_GROUP_ITEMS GI INNER JOIN WF_STEP WS ON WS.GUID_TX=GI.STEP_ID "
				+ "WHERE GI.GROUP_ID=? AND (IFNULL(GI.ACTIVE,'1')='1' OR UPPER(GI.ACTIVE)='TRUE') "
				+ "AND (IFNULL(WS.ACTIVE,'1')='1' OR UPPER(WS.ACTIVE)='TRUE')");
		args.add(group);
		if (stepName != null) {
			sql.append(" AND UPPER(WS.STEP_NM)=UPPER(?)");
			args.add(stepName);
		}
		if (forJobType) {
			sql.append(" AND (IFNULL(GI.JOB_TYPE,'')='' OR UPPER(GI.JOB_TYPE)=(SELECT UPPER(JOB_TYPE) FROM LOSS WHERE GUID_TX=?))");
			args.add(lossGuid);
		}
		sql.append(" ORDER BY CAST(GI.ORDER_NB AS INTEGER)");
		Cursor c = null;
		try {
			c = db().rawQuery(sql.toString(), args.toArray(new String[0]));
			while (c.moveToNext()) {
				WorkGroupItems item = new WorkGroupItems();
				item.set_guid_tx(c.getString(0));
				item.set_stepNm(c.getString(1));
				item.set_dispNm(c.getString(2));
				item.set_orderNb(c.getString(3));
				item.set_active(c.getString(4));
				items.add(item);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return items;
	}

	/** The current loss's workflow items for one step (e.g. "FLOORPLANNER"). */
	public static ArrayList<WorkGroupItems> getWorkFlowBasedOnInsAndFranchise(String stepName) {
		return getWorkGroupItems(stepName, false);
	}

	/**
	 * Every step of the current loss's workflow, in order, also recorded in
	 * WorkFlowUtils._wkFlowAndStep (display name to step name). With forJobType true, items set
	 * up for another job type than the loss's are left out.
	 */
	public static ArrayList<WorkGroupItems> getWorkFlowBasedOnInsAndFranchise(boolean forJobType) {
		ArrayList<WorkGroupItems> items = getWorkGroupItems(null, forJobType);
		for (WorkGroupItems item : items)
			com.fenrotix.mitigationphone.util.WorkFlowUtils._wkFlowAndStep.put(item.get_dispNm(), item.get_stepNm());
		return items;
	}

	/**
	 * Class and category status of the loss's active areas: 2 when every area has both, 1 when
	 * some have, 0 when none has (or there is no area). An empty id means the current loss.
	 */
	public static int getWorkFlowColorIndex(String lossGuid) {
		if (StringUtil.isEmpty(lossGuid))
			lossGuid = Utils.getKeyValue("LOSS_ID_KEY");
		Cursor c = null;
		int color = 0;
		try {
			c = db().rawQuery("SELECT COUNT(*), SUM(CASE WHEN IFNULL(DA.CAT_ID_NB,'0') NOT IN ('','0') AND IFNULL(DA.CLS_ID_NB,'0') NOT IN ('','0') THEN 1 ELSE 0 END) "
					+ "FROM DRY_AREA DA INNER JOIN DRY_LEVEL DL ON DA.PARENT_ID_TX=DL.GUID_TX WHERE DL.PARENT_ID_TX=? "
					+ "AND IFNULL(DA.ACTIVE,'1')='1' AND IFNULL(DL.ACTIVE,'1')='1'", new String[]{lossGuid});
			if (c.moveToNext()) {
				int total = c.getInt(0);
				int done = c.getInt(1);
				if (total > 0 && done == total)
					color = 2;
				else if (done > 0)
					color = 1;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return color;
	}

	// ---------------------------------------------------------------- trips

	/**
	 * Records that a reading was taken in the trip: the current loss gets a TRIPTABLE row for the
	 * trip when it has none; an existing one is marked updated. Trip 0 (no trip) is ignored.
	 */
	public static void addInfoToTripTable(int trip, int tripDay, String createdDt) {
		if (trip <= 0)
			return;
		String lossGuid = Utils.getKeyValue("LOSS_ID_KEY");
		try {
			DBHelper helper = DBInitializer.getDbHelper();
			ContentValues cv = new ContentValues();
			if (isTripExists(trip)) {
				cv.put("UPDATE_DT", StringUtil.getUTCTime2());
				cv.put("UPDATE_USER_ID", SupervisorInfo.supervisor_id);
				cv.put("DIRTY", 1);
				helper.updateRow("TRIPTABLE", cv, "LOSSID=? AND TRIP=? AND IFNULL(ACTIVE,1)=1", lossGuid, String.valueOf(trip));
			} else {
				cv.put("LOSS_ID_NB", lossGuid);
				cv.put("LOSSID", lossGuid);
				cv.put("MINDATE", createdDt);
				cv.put("MAXDATE", createdDt);
				cv.put("TRIP", trip);
				cv.put("TRIPDAY", tripDay);
				cv.put("GUID_TX", StringUtil.getGuid());
				cv.put("TRIP_TYPE", trip == 1 ? "I" : "M");
				cv.put("ACTIVE", 1);
				cv.put("CREATION_DT", StringUtil.getUTCTime2());
				cv.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
				cv.put("DIRTY", 1);
				helper.insertRow("TRIPTABLE", cv);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Why a trip time is refused: the message of the loss's trip back-date SLA rule (code "TRIP"),
	 * or, without one, the TRIPRANGE setting spelled out.
	 */
	public static String getAllowedTripRangeMessage() {
		String message = getSlaRuleMessage("TRIP", "BACKDATE");
		if (!StringUtil.isEmpty(message))
			return message;
		long hours = getTripRangeConfigValue() / 3600L;
		return "The trip time must be within " + hours + " hour(s) of the current time.";
	}

	/** The latest active trip of the current loss that starts before the date; 0 when none. */
	public static int getPreviousTrip(String date) {
		return queryInt("SELECT TRIP FROM TRIPINFO WHERE LOSS_GUID=? AND ACTIVE='1' AND datetime(MINDATE) < datetime(?) ORDER BY datetime(MINDATE) DESC",
				Utils.getKeyValue("LOSS_ID_KEY"), date);
	}

	/** The active trip of the current loss whose window holds the date; 0 when none. */
	public static int getTrip(String date) {
		return queryInt("SELECT TRIP FROM TRIPINFO WHERE LOSS_GUID=? AND ACTIVE='1' AND ? >= MINDATE AND ? <= MAXDATE",
				Utils.getKeyValue("LOSS_ID_KEY"), date, date);
	}

	/** Start time of the current loss's trip. */
	public static String getTripDate(int trip) {
		return firstString("SELECT MIN(MINDATE) FROM TRIPTABLE WHERE LOSSID=? AND TRIP=? AND IFNULL(ACTIVE,1)=1",
				Utils.getKeyValue("LOSS_ID_KEY"), String.valueOf(trip));
	}

	public static String getTripGuid(int trip) {
		return firstString("SELECT GUID_TX FROM TRIPTABLE WHERE LOSSID=? AND TRIP=? AND IFNULL(ACTIVE,1)=1 AND IFNULL(GUID_TX,'')<>''",
				Utils.getKeyValue("LOSS_ID_KEY"), String.valueOf(trip));
	}

	public static boolean isTripExists(int trip) {
		return exists("SELECT 1 FROM TRIPTABLE WHERE LOSSID=? AND TRIP=? AND IFNULL(ACTIVE,1)=1",
				Utils.getKeyValue("LOSS_ID_KEY"), String.valueOf(trip));
	}

	// ---------------------------------------------------------------- rules, SLA, compliance

	/** Device-side compliance alerts of the loss last evaluated by getcompliance. */
	private static final ArrayList<ComplianceAlerts> _complianceAlerts = new ArrayList<ComplianceAlerts>();
	private static String _complianceLossGuid;

	/**
	 * Runs a rule query that the server sends as SQL text. Its placeholders are bound in order to
	 * the given values; placeholders beyond them get the last value (usually the loss id).
	 */
	private static Cursor runRuleQuery(String query, String... values) {
		int count = 0;
		for (int i = 0; i < query.length(); i++)
			if (query.charAt(i) == '?')
				count++;
		String[] args = new String[count];
		for (int i = 0; i < count; i++)
			args[i] = values.length == 0 ? "" : StringUtil.toString(values[Math.min(i, values.length - 1)]);
		return db().rawQuery(query, args);
	}

	private static String columnOr(Cursor c, String name, int index) {
		int idx = c.getColumnIndex(name);
		if (idx < 0)
			idx = index < c.getColumnCount() ? index : -1;
		return idx < 0 ? null : c.getString(idx);
	}

	/** Rules apply to the loss when they name no franchise/insurer or name the loss's. */
	private static final String LOSS_RULE_FILTER = "(IFNULL(R.FRANID,'')='' OR UPPER(R.FRANID)=(SELECT UPPER(FRANID) FROM LOSS WHERE GUID_TX=?)) "
			+ "AND (IFNULL(R.INSURANCE_NM,'')='' OR UPPER(R.INSURANCE_NM)=(SELECT UPPER(INSURANCE_NM) FROM LOSS WHERE GUID_TX=?))";

	/**
	 * Compliance rules of the loss (ProgramCompliance, device rows) of the given type and name,
	 * each run against the loss: one entry per row the rule's query returns (message, item type,
	 * item id).
	 */
	public static ArrayList<ComplainceQuery> complaincerule(String lossGuid, String complianceType, String complianceName) {
		ArrayList<ComplainceQuery> list = new ArrayList<ComplainceQuery>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT ComplianceId, AlertLevel, QueryText FROM ProgramCompliance WHERE ProjectId=? AND ComplianceType=? AND ComplianceName=?",
					new String[]{lossGuid, StringUtil.toString(complianceType), StringUtil.toString(complianceName)});
			while (c.moveToNext()) {
				if (StringUtil.isEmpty(c.getString(2)))
					continue;
				Cursor q = null;
				try {
					q = runRuleQuery(c.getString(2), lossGuid);
					while (q.moveToNext()) {
						ComplainceQuery cq = new ComplainceQuery();
						cq.set_meg(columnOr(q, "MESSAGE", 0));
						cq.set_itemtype(columnOr(q, "ITEMTYPE", 1));
						cq.set_itemid(columnOr(q, "ITEMID", 2));
						cq.setCompliid(c.getString(0));
						cq.setComplityp(complianceType);
						cq.set_alertlvl(c.getInt(1));
						list.add(cq);
					}
				} catch (Throwable t) {
					t.printStackTrace();
				} finally {
					closeCursor(q);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** Before the rules download stores them again: the status rules and the general rules with their parameters. */
	public static void deleteStatusRules() {
		try {
			for (String table : new String[]{"STATUS_RULE_SETTING", "GENERAL_RULE_SETTING", "GENERAL_STATUS_RULE_PARAMETERS", "RULE_PARAMTERS"})
				db().delete(table, null, null);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/** True when default picture guidelines exist for the user's franchise or primary account. */
	public static boolean downloaddefault() {
		return exists("SELECT 1 FROM PictureGuidelineDefaults WHERE (IFNULL(Active,'1')='1' OR UPPER(Active)='TRUE') "
						+ "AND (UPPER(FranId)=UPPER(?) OR UPPER(PrimaryAccount)=UPPER(?))",
				StringUtil.toString(SupervisorInfo.supervisor_franchise), StringUtil.toString(SupervisorInfo.supervisor_pri_acct_cd));
	}

	/** True when the loss has picture guideline tags of its own. */
	public static boolean downloadrule(String lossGuid) {
		return exists("SELECT 1 FROM ProjectPictureTags WHERE ProjectId=?", lossGuid);
	}

	/** One header per general (DEV_GEN) compliance rule that raised alerts for the loss. */
	public static ArrayList<ComplianceAlerts> getCompAlertHeader(String lossGuid) {
		ArrayList<ComplianceAlerts> headers = new ArrayList<ComplianceAlerts>();
		ArrayList<String> seen = new ArrayList<String>();
		for (ComplianceAlerts a : getStoredAlerts(lossGuid)) {
			if ("DEV_GEN".equalsIgnoreCase(a.getComplianceType()) && !seen.contains(a.getComplianceId())) {
				seen.add(a.getComplianceId());
				headers.add(a);
			}
		}
		return headers;
	}

	private static ArrayList<ComplianceAlerts> getStoredAlerts(String lossGuid) {
		synchronized (_complianceAlerts) {
			if (lossGuid == null || !lossGuid.equals(_complianceLossGuid))
				return new ArrayList<ComplianceAlerts>();
			return new ArrayList<ComplianceAlerts>(_complianceAlerts);
		}
	}

	/**
	 * Evaluates the loss's device compliance rules (ProgramCompliance, types DEV_GEN and
	 * DEV_TRIP) and keeps the alerts their queries return for the has/get calls that follow.
	 */
	public static void getcompliance(String lossGuid) {
		ArrayList<ComplianceAlerts> alerts = new ArrayList<ComplianceAlerts>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT ComplianceId, ComplianceName, ComplianceType, AlertLevel, QueryText, ValidateWithNote FROM ProgramCompliance "
					+ "WHERE ProjectId=? AND ComplianceType IN ('DEV_GEN','DEV_TRIP') ORDER BY ComplianceId", new String[]{lossGuid});
			while (c.moveToNext()) {
				if (StringUtil.isEmpty(c.getString(4)))
					continue;
				Cursor q = null;
				try {
					q = runRuleQuery(c.getString(4), lossGuid);
					while (q.moveToNext()) {
						ComplianceAlerts a = new ComplianceAlerts();
						a.setComplianceId(c.getString(0));
						a.setCompianceName(c.getString(1));
						a.setComplianceType(c.getString(2));
						a.setAlertLevel(c.getString(3));
						a.setValidationWithNotes(c.getString(5));
						a.setStatusMessage(columnOr(q, "MESSAGE", 0));
						a.setItemType(columnOr(q, "ITEMTYPE", 1));
						a.setItemId(columnOr(q, "ITEMID", 2));
						a.setTargetId(columnOr(q, "TARGETID", 3));
						a.setTripId(columnOr(q, "TRIPID", 4));
						alerts.add(a);
					}
				} catch (Throwable t) {
					t.printStackTrace();
				} finally {
					closeCursor(q);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		synchronized (_complianceAlerts) {
			_complianceAlerts.clear();
			_complianceAlerts.addAll(alerts);
			_complianceLossGuid = lossGuid;
		}
	}

	public static ArrayList<ComplianceAlerts> getComplianceAlerts(String lossGuid, String complianceId) {
		ArrayList<ComplianceAlerts> list = new ArrayList<ComplianceAlerts>();
		for (ComplianceAlerts a : getStoredAlerts(lossGuid))
			if (StringUtil.toString(complianceId).equals(StringUtil.toString(a.getComplianceId())))
				list.add(a);
		return list;
	}

	/** The trip (DEV_TRIP) alerts raised for one trip, by trip guid. */
	public static ArrayList<ComplianceAlerts> getComplianceAlertsByTrip(String lossGuid, String tripGuid) {
		ArrayList<ComplianceAlerts> list = new ArrayList<ComplianceAlerts>();
		for (ComplianceAlerts a : getStoredAlerts(lossGuid))
			if ("DEV_TRIP".equalsIgnoreCase(a.getComplianceType()) && StringUtil.toString(tripGuid).equalsIgnoreCase(StringUtil.toString(a.getTripId())))
				list.add(a);
		return list;
	}

	/** The active note kept for one compliance alert, or null. */
	public static ComplianceNotes getComplianceNotes(String lossGuid, String complianceId, String complianceType,
													 String itemId, String itemType, String tripId) {
		Cursor c = null;
		ComplianceNotes cn = null;
		try {
			c = db().rawQuery("SELECT NoteId, Note FROM ComplianceNotes WHERE ProjectId=? AND ComplianceId=? AND IFNULL(ComplianceType,'')=? "
							+ "AND IFNULL(ItemId,'')=? AND IFNULL(ItemType,'')=? AND IFNULL(TRIPID,'')=? AND " + active(null).replace("ACTIVE", "Active")
							+ " ORDER BY CreatedOn DESC",
					new String[]{lossGuid, StringUtil.toString(complianceId), StringUtil.toString(complianceType),
							StringUtil.toString(itemId), StringUtil.toString(itemType), StringUtil.toString(tripId)});
			if (c.moveToNext()) {
				cn = new ComplianceNotes();
				cn.setNoteId(c.getString(0));
				cn.setNote(c.getString(1));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return cn;
	}

	/** The current loss's compliance note for the item, or null. */
	public static String getcomplnote(String itemId, String itemType, String complianceId) {
		return firstString("SELECT Note FROM ComplianceNotes WHERE ProjectId=? AND IFNULL(ItemId,'')=? AND IFNULL(ItemType,'')=? AND ComplianceId=? "
						+ "AND (IFNULL(Active,'1')='1' OR UPPER(Active)='TRUE') ORDER BY CreatedOn DESC",
				Utils.getKeyValue("LOSS_ID_KEY"), StringUtil.toString(itemId), StringUtil.toString(itemType), StringUtil.toString(complianceId));
	}

	/**
	 * The message of the loss's general rule of the type (RULE_LIST, built by getRuleList),
	 * followed by its parameter values in order, '|' separated: "GD is low|5". Null when the loss
	 * has no such rule (the check is then off).
	 */
	private static String getRuleMessage(String validType) {
		Cursor c = null;
		String message = null;
		try {
			c = db().rawQuery("SELECT RULE_ID, ERRORMESSAGE FROM RULE_LIST WHERE UPPER(VALID_TYPE)=UPPER(?)", new String[]{validType});
			if (c.moveToNext()) {
				StringBuilder sb = new StringBuilder(StringUtil.toString(c.getString(1)));
				for (String value : allStrings("SELECT PARAM_VALUE FROM General_Status_Rule_Param_Values WHERE RULE_ID=? ORDER BY PARAM_ORD_NB",
						c.getString(0)))
					sb.append("|").append(StringUtil.toString(value));
				message = sb.toString();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return message;
	}

	public static String getDay2Message(String validType) {
		return getRuleMessage(validType);
	}

	public static String getGdMessage() {
		return getRuleMessage("GDFIG");
	}

	/**
	 * A picture guideline's validation query for one entity (area, point, equipment) of the loss:
	 * the tag's ValidationQuery, its first placeholder bound to the entity and the rest to the
	 * loss. The first column is the id (0 = satisfied), the second the message. Null when the tag
	 * has no query or it returns nothing.
	 */
	public static VAlidationQuery getGenericwValidatonQry(String lossGuid, String code, String type, String entityGuid, String programId) {
		String query = firstString("SELECT ValidationQuery FROM ProjectPictureTags WHERE ProjectId=? AND Code=? AND Type=? "
						+ "AND (?='ALL' OR IFNULL(PROGRAMGUID,'')=?)",
				lossGuid, StringUtil.toString(code), StringUtil.toString(type), StringUtil.toString(programId), StringUtil.toString(programId));
		return runValidationQuery(query, entityGuid, lossGuid);
	}

	/** The same for a loss-level guideline: every placeholder gets the loss id. */
	public static VAlidationQuery getGenericwValidatonQry2(String lossGuid, String code, String type, String programId) {
		String query = firstString("SELECT ValidationQuery FROM ProjectPictureTags WHERE ProjectId=? AND Code=? AND Type=? "
						+ "AND (?='ALL' OR IFNULL(PROGRAMGUID,'')=?)",
				lossGuid, StringUtil.toString(code), StringUtil.toString(type), StringUtil.toString(programId), StringUtil.toString(programId));
		return runValidationQuery(query, lossGuid);
	}

	private static VAlidationQuery runValidationQuery(String query, String... values) {
		if (StringUtil.isEmpty(query))
			return null;
		Cursor c = null;
		VAlidationQuery vq = null;
		try {
			c = runRuleQuery(query, values);
			if (c.moveToNext()) {
				vq = new VAlidationQuery();
				vq.set_id(c.getInt(0));
				if (c.getColumnCount() > 1)
					vq.set_meg(c.getString(1));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return vq;
	}

	public static String getInsideWetLessMessage() {
		return getRuleMessage("IWGPPFIG");
	}

	/**
	 * The inside-wet temperature rule's message when the temperature is outside its range (the
	 * rule's first two parameters, low and high); "" when inside or when there is no rule.
	 */
	public static String getInsideWetNotInRange(int temperature, String chamberId) {
		String message = getRuleMessage("IWTEMP");
		if (StringUtil.isEmpty(message))
			return "";
		String[] parts = message.split("\\|");
		try {
			double low = Double.parseDouble(parts[1].trim());
			double high = Double.parseDouble(parts[2].trim());
			if (temperature < low || temperature > high)
				return parts[0];
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return "";
	}

	public static String getIwetAboveOut() {
		return getRuleMessage("IWABOVEOUT");
	}

	public static String getMMMissingOrIncreasingMessage(String validType) {
		return getRuleMessage(validType);
	}

	/** Active mold status rules (TYPE 'MOLD') that apply to the current loss. */
	public static ArrayList<Rules> getMoldRules(Context context) {
		return getStatusRules("UPPER(R.TYPE)='MOLD'", false);
	}

	public static String getNonWoodMessage() {
		return getRuleMessage("NONWOODREAD");
	}

	/** The loss's device compliance rules. */
	public static ArrayList<ProgramComplaince> getprogramComplaince(String lossGuid) {
		ArrayList<ProgramComplaince> list = new ArrayList<ProgramComplaince>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT ProjectId, ProgramId, ComplianceId, ComplianceName, ComplianceDescription, SectionGroup, ComplianceType, "
					+ "AlertLevel, QueryText, ValidateWithNote, GuidTx FROM ProgramCompliance WHERE ProjectId=? ORDER BY SectionGroup, ComplianceId", new String[]{lossGuid});
			while (c.moveToNext()) {
				ProgramComplaince p = new ProgramComplaince();
				p.set_projectId(c.getString(0));
				p.set_programId(c.getInt(1));
				p.set_complainceId(c.getInt(2));
				p.set_complainceName(c.getString(3));
				p.set_complainceDescription(c.getString(4));
				p.set_selectionGrp(c.getString(5));
				p.set_complainceType(c.getString(6));
				p.set_alertLevel(c.getInt(7));
				p.set_queryText(c.getString(8));
				p.set_validationNote("1".equals(c.getString(9)) || "true".equalsIgnoreCase(c.getString(9)));
				p.set_guidTx(c.getString(10));
				list.add(p);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** The picture programs of the loss's guideline tags. */
	public static ArrayList<PictureTags> getProgramList(String lossGuid) {
		ArrayList<PictureTags> list = new ArrayList<PictureTags>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT DISTINCT PROGRAMGUID, PROGRAMNAME FROM ProjectPictureTags WHERE ProjectId=? AND IFNULL(PROGRAMGUID,'')<>'' ORDER BY PROGRAMNAME",
					new String[]{lossGuid});
			while (c.moveToNext()) {
				PictureTags pt = new PictureTags();
				pt.setProgramId(c.getString(0));
				pt.setProgramName(c.getString(1));
				list.add(pt);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	public static String getPsyLogMissingMessage() {
		return getRuleMessage("PSYLOGMISS");
	}

	/**
	 * Rebuilds RULE_LIST and General_Status_Rule_Param_Values with the general rules that apply
	 * to the current loss (its franchise and insurance company) and their parameter values.
	 */
	public static void getRuleList() {
		String lossGuid = Utils.getKeyValue("LOSS_ID_KEY");
		SQLiteDatabase db = db();
		try {
			db.beginTransaction();
			db.delete("RULE_LIST", null, null);
			db.delete("General_Status_Rule_Param_Values", null, null);
			db.execSQL("INSERT INTO RULE_LIST (RULE_ID, VALID_TYPE, ERRORMESSAGE) SELECT R.GUID_TX, R.VALID_TYPE, R.ERRORMESSAGE FROM GENERAL_RULE_SETTING R "
					+ "WHERE (IFNULL(R.ACTIVE,'1')='1' OR UPPER(R.ACTIVE)='TRUE') AND " + LOSS_RULE_FILTER, new Object[]{lossGuid, lossGuid});
			db.execSQL("INSERT INTO General_Status_Rule_Param_Values (RULE_ID, PARAM_CODE, PARAM_VALUE, PARAM_ORD_NB, RULE_MESSAGE) "
					+ "SELECT P.GS_RULE_ID, P.PARAM_CODE, P.PARAM_VALUE, IFNULL((SELECT RP.PARAM_ORD_NB FROM RULE_PARAMTERS RP WHERE RP.GS_RULE_ID=P.GS_RULE_ID "
					+ "AND RP.PARAM_CODE=P.PARAM_CODE), 0), RL.ERRORMESSAGE FROM GENERAL_STATUS_RULE_PARAMETERS P INNER JOIN RULE_LIST RL ON RL.RULE_ID=P.GS_RULE_ID");
			db.setTransactionSuccessful();
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			try {
				db.endTransaction();
			} catch (Throwable t) {
			}
		}
	}

	/**
	 * The status rules that apply to the current loss and that its data breaks: those whose
	 * QueryText, run with the loss id, returns a row (a rule without a query always shows).
	 */
	public static ArrayList<Rules> getRuleStatusList(Context context) {
		return getStatusRules("UPPER(IFNULL(R.TYPE,''))<>'MOLD'", true);
	}

	private static ArrayList<Rules> getStatusRules(String typeFilter, boolean evaluate) {
		ArrayList<Rules> list = new ArrayList<Rules>();
		String lossGuid = Utils.getKeyValue("LOSS_ID_KEY");
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT R.TEXT_CODE, R.TEXT_MESSAGE, R.TYPE, R.TYPECODE, IFNULL(R.QueryText, R.QUERY) FROM STATUS_RULE_SETTING R "
					+ "WHERE (IFNULL(R.ACTIVE,'1')='1' OR UPPER(R.ACTIVE)='TRUE') AND " + typeFilter + " AND " + LOSS_RULE_FILTER
					+ " ORDER BY R.ID", new String[]{lossGuid, lossGuid});
			int order = 0;
			while (c.moveToNext()) {
				String query = c.getString(4);
				if (evaluate && !StringUtil.isEmpty(query)) {
					Cursor q = null;
					boolean broken = false;
					try {
						q = runRuleQuery(query, lossGuid);
						broken = q.moveToNext();
					} catch (Throwable t) {
						t.printStackTrace();
					} finally {
						closeCursor(q);
					}
					if (!broken)
						continue;
				}
				Rules r = new Rules();
				r.set_textCode(c.getString(0));
				r.set_textMessage(c.getString(1));
				r.set_type(c.getString(2));
				r.set_typeCode(c.getString(3));
				r.set_formCode(c.getString(3));
				r.set_orderNo(order++);
				list.add(r);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** The message of the loss's SLA rule of the type (e.g. BACKDATE) for the code (DD, CC ...). */
	public static String getSlaRuleMessage(String code, String ruleType) {
		return firstString("SELECT Message FROM SLA_Rules WHERE ProjectId=? AND UPPER(Code)=UPPER(?) AND UPPER(RULETYPE)=UPPER(?)",
				Utils.getKeyValue("LOSS_ID_KEY"), StringUtil.toString(code), StringUtil.toString(ruleType));
	}

	/** The loss's SLA rule of the type for the code, or null when it has none. */
	public static SlaRules getSlaRules(String ruleType, String code) {
		Cursor c = null;
		SlaRules rule = null;
		try {
			c = db().rawQuery("SELECT RuleId, Code, Type1, Type2, Value, NoteRequired, Message, RULETYPE FROM SLA_Rules "
							+ "WHERE ProjectId=? AND UPPER(Code)=UPPER(?) AND UPPER(RULETYPE)=UPPER(?)",
					new String[]{Utils.getKeyValue("LOSS_ID_KEY"), StringUtil.toString(code), StringUtil.toString(ruleType)});
			if (c.moveToNext()) {
				rule = new SlaRules();
				rule.setRuleId(c.getString(0));
				rule.setValue(c.getString(4));
				rule.setNoteReqired(c.getString(5));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return rule;
	}

	/**
	 * The loss's trip back-date SLA rule (code "TRIP"): 1 when it is a hard stop (no note can
	 * pass it), 0 when a note is required, -1 when the loss has no such rule.
	 */
	public static int getSlaRules1() {
		SlaRules rule = getSlaRules("BACKDATE", "TRIP");
		if (rule == null)
			return -1;
		return "1".equalsIgnoreCase(rule.getNoteReqired()) ? 0 : 1;
	}

	public static String getWoodMessage() {
		return getRuleMessage("WOODREAD");
	}

	public static String getWoodNonWoodMessage() {
		return getRuleMessage("WOODNONWOOD");
	}

	public static String getWorstContentReadingMessage() {
		return getRuleMessage("WORSTREAD");
	}

	public static boolean hasDevGenComplianceAlets(String lossGuid) {
		for (ComplianceAlerts a : getStoredAlerts(lossGuid))
			if ("DEV_GEN".equalsIgnoreCase(a.getComplianceType()))
				return true;
		return false;
	}

	public static boolean hasDevTripComplianceAlets(String lossGuid) {
		for (ComplianceAlerts a : getStoredAlerts(lossGuid))
			if ("DEV_TRIP".equalsIgnoreCase(a.getComplianceType()))
				return true;
		return false;
	}

	/** True when the loss is a service call with no drying conducted. */
	public static boolean statusisdrynotdone(String lossGuid) {
		return "SERVICE_CALL_NO_DRYING_CONDUCTED".equalsIgnoreCase(
				firstString("SELECT ASSIGNMENTTYPE FROM LOSS WHERE GUID_TX=?", lossGuid));
	}

	// ---------------------------------------------------------------- pictures (LOSSPIC), tags, guidelines

	private static final String LOSSPIC_COLUMNS = "GUID_TX, PARENT_ID_TX, PARENT_TYPE, PIC_PATH, NOTE, TAG, IMG_LAT, IMG_LON, TIMESTAMP, "
			+ "ISDATESAVED, ISUPLOADED, ACTIVE, CREATION_DT, CREATION_USER_ID, UPDATE_DT, UPDATE_USER_ID, LOSS_GUID, MEDIA_TYPE, CLOUD_UPLOAD_STATUS";

	private static LossPictures readLossPicture(Cursor c) {
		LossPictures lp = new LossPictures();
		lp.set_guid(c.getString(0));
		lp.set_parentId(c.getString(1));
		lp.set_parentType(c.getString(2));
		lp.set_picPath(c.getString(3));
		lp.set_notes(c.getString(4));
		lp.set_tag(c.getString(5));
		lp.set_lat(c.getString(6));
		lp.set_lon(c.getString(7));
		lp.set_timeStamp(c.getString(8));
		lp.set_dateSaved(c.getString(9));
		lp.set_isUploaded(c.getString(10));
		lp.set_active(c.getString(11));
		lp.set_creationDt(c.getString(12));
		lp.set_creationUserId(c.getString(13));
		lp.set_updateDt(c.getString(14));
		lp.set_updateUserId(c.getString(15));
		lp.set_lossGuid(c.getString(16));
		lp.setType(c.getInt(17));
		lp.setCloudUploadStatus(c.getInt(18));
		return lp;
	}

	/** Active LOSSPIC rows matching the condition, newest first. */
	private static ArrayList<LossPictures> getLossPictures(String where, String... args) {
		ArrayList<LossPictures> list = new ArrayList<LossPictures>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT " + LOSSPIC_COLUMNS + " FROM LOSSPIC WHERE " + where + " AND " + active(null)
					+ " ORDER BY CREATION_DT DESC", args);
			while (c.moveToNext())
				list.add(readLossPicture(c));
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	private static LossPictures getLossPicture(String where, String... args) {
		ArrayList<LossPictures> list = getLossPictures(where, args);
		return list.isEmpty() ? null : list.get(0);
	}

	private static ArrayList<String[]> idAndNames(String sql, String... args) {
		ArrayList<String[]> rows = new ArrayList<String[]>();
		Cursor c = null;
		try {
			c = runRuleQuery(sql, args);
			while (c.moveToNext())
				rows.add(new String[]{c.getString(0), c.getColumnCount() > 1 ? c.getString(1) : c.getString(0)});
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return rows;
	}

	private static final String AREA_EQUIPMENT_SQL = "SELECT FO.UNIQUEID, FO.NAME FROM FLOOROBJECT FO WHERE FO.PARENTID=? AND UPPER(FO.TYPE)='EQUIPMENT' "
			+ "AND (FO.ACTIVE='1' OR UPPER(FO.ACTIVE)='TRUE' OR FO.ACTIVE IS NULL) ORDER BY FO.NAME";

	/** The equipment placed in an area (id, name). */
	public static ArrayList<AreaEquipmentforPicture> areaEquipmentforPicture(String areaGuid) {
		return areaEquipmentforPicture(AREA_EQUIPMENT_SQL, areaGuid);
	}

	/** The equipment a guideline's entity query selects (id, name), run with the current loss. */
	public static ArrayList<AreaEquipmentforPicture> areaEquipmentforPictureWithEntity(String entityQuery) {
		return areaEquipmentforPicture(entityQuery, Utils.getKeyValue("LOSS_ID_KEY"));
	}

	private static ArrayList<AreaEquipmentforPicture> areaEquipmentforPicture(String sql, String arg) {
		ArrayList<AreaEquipmentforPicture> list = new ArrayList<AreaEquipmentforPicture>();
		for (String[] row : idAndNames(sql, arg)) {
			AreaEquipmentforPicture e = new AreaEquipmentforPicture();
			e.set_id(row[0]);
			e.set_dname(row[1]);
			list.add(e);
		}
		return list;
	}

	/** The active areas of a level (id, name). */
	public static ArrayList<AreaforPicture> areaforPicture(String levelGuid) {
		return areaforPicture("SELECT GUID_TX, AREA_NM FROM DRY_AREA WHERE PARENT_ID_TX=? AND " + active(null) + " ORDER BY AREA_NM", levelGuid);
	}

	public static ArrayList<AreaforPicture> areaforPictureWithEntity(String entityQuery) {
		return areaforPicture(entityQuery, Utils.getKeyValue("LOSS_ID_KEY"));
	}

	private static ArrayList<AreaforPicture> areaforPicture(String sql, String arg) {
		ArrayList<AreaforPicture> list = new ArrayList<AreaforPicture>();
		for (String[] row : idAndNames(sql, arg)) {
			AreaforPicture a = new AreaforPicture();
			a.set_id(row[0]);
			a.set_dname(row[1]);
			list.add(a);
		}
		return list;
	}

	/** The loss's active moisture points (id, "area->point"). */
	public static ArrayList<AreaPointforPicture> areaPointforPictures(String lossGuid) {
		String sql = "SELECT MP.UNIQUEID, DA.AREA_NM || '->' || IFNULL(MP.POINT_TX,'') FROM MOISTUREMAPPINGPOINTS MP "
				+ "INNER JOIN FLOOROBJECT FO ON FO.UNIQUEID=MP.PARENTID INNER JOIN DRY_AREA DA ON DA.GUID_TX=FO.PARENTID "
				+ "INNER JOIN DRY_LEVEL DL ON DL.GUID_TX=DA.PARENT_ID_TX WHERE DL.PARENT_ID_TX=? "
				+ "AND IFNULL(MP.ACTIVE,'1')='1' AND IFNULL(FO.ACTIVE,'1')='1' AND IFNULL(DA.ACTIVE,'1')='1' AND IFNULL(DL.ACTIVE,'1')='1' "
				+ "ORDER BY DA.AREA_NM, MP.POINT_TX";
		return areaPointforPictures(sql, lossGuid);
	}

	public static ArrayList<AreaPointforPicture> areaPointforPictureWithEntity(String entityQuery) {
		return areaPointforPictures(entityQuery, Utils.getKeyValue("LOSS_ID_KEY"));
	}

	private static ArrayList<AreaPointforPicture> areaPointforPictures(String sql, String arg) {
		ArrayList<AreaPointforPicture> list = new ArrayList<AreaPointforPicture>();
		for (String[] row : idAndNames(sql, arg)) {
			AreaPointforPicture p = new AreaPointforPicture();
			p.set_id(row[0]);
			p.set_dname(row[1]);
			list.add(p);
		}
		return list;
	}

	/** The entity query of the loss's guideline tag with the code, or null. */
	public static String entitycheck(String code, String projectId) {
		return firstString("SELECT EntityQuery FROM ProjectPictureTags WHERE ProjectId=? AND Code=?", projectId, code);
	}

	public static ArrayList<Annotations> getAnnotatonText(String lossGuid, String levelGuid) {
		ArrayList<Annotations> list = new ArrayList<Annotations>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT ProjectId, LevelId, AnnotationId, AnnotationText, AnnotationPointX, AnnotationPointY, CREATION_USER_ID, "
					+ "CREATION_DT, UPDATE_USER_ID, UPDATE_DT FROM Annotations WHERE ProjectId=? AND LevelId=?", new String[]{lossGuid, levelGuid});
			while (c.moveToNext()) {
				Annotations a = new Annotations();
				a.set_projectId(c.getString(0));
				a.set_levelId(c.getString(1));
				a.set_annotationId(c.getString(2));
				a.set_annotationText(c.getString(3));
				a.set_annotationPointX(c.getFloat(4));
				a.set_annotationPointY(c.getFloat(5));
				a.set_creationUserId(c.getString(6));
				a.set_creationDt(c.getString(7));
				a.set_updateUserId(c.getString(8));
				a.set_updateUserDt(c.getString(9));
				list.add(a);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** "level->area->equipment" for a piece of equipment placed in an area. */
	public static String getCameraNoteMessageForEquipment(String equipmentId) {
		String msg = firstString("SELECT IFNULL(DL.LEVEL_NM,'') || '->' || IFNULL(DA.AREA_NM,'') || '->' || IFNULL(FO.NAME,'') FROM FLOOROBJECT FO "
				+ "LEFT JOIN DRY_AREA DA ON DA.GUID_TX=FO.PARENTID LEFT JOIN DRY_LEVEL DL ON DL.GUID_TX=DA.PARENT_ID_TX WHERE FO.UNIQUEID=?", equipmentId);
		return StringUtil.toString(msg);
	}

	/** Pictures of the current loss tagged with the guideline code. */
	public static int getGuidelinePictureCountonTag(String code) {
		return queryInt("SELECT COUNT(*) FROM LOSSPIC WHERE LOSS_GUID=? AND TAG=? AND " + active(null),
				Utils.getKeyValue("LOSS_ID_KEY"), StringUtil.toString(code));
	}

	/** The number of pictures the server holds for the current loss (LOSS.IMAGE_COUNT). */
	public static int getImageCount() {
		return queryInt("SELECT IFNULL(IMAGE_COUNT,0) FROM LOSS WHERE GUID_TX=?", Utils.getKeyValue("LOSS_ID_KEY"));
	}

	public static LossPictures getLossPicInfo(String parentId, String parentType, String picPath) {
		return getLossPicture("PARENT_ID_TX=? AND PARENT_TYPE=? AND PIC_PATH=?", parentId, parentType, picPath);
	}

	public static ArrayList<LossPictures> getLossPics(String parentId, String parentType) {
		return getLossPictures("PARENT_ID_TX=? AND PARENT_TYPE=?", parentId, parentType);
	}

	/** The loss's pictures still to upload: not uploaded yet and with a file on the device. */
	public static ArrayList<LossPictures> getLossPicsForBgUploadNoS3(String lossGuid) {
		return getLossPictures("LOSS_GUID=? AND IFNULL(ISUPLOADED,'0')='0' AND IFNULL(PIC_PATH,'')<>''", lossGuid);
	}

	/** The loss's pictures whose uploaded flag is the given one ("true" for uploaded). */
	public static ArrayList<LossPictures> getLossPicsForPicModule1(String uploaded, String lossGuid) {
		boolean up = "true".equalsIgnoreCase(uploaded) || "1".equals(uploaded);
		return getLossPictures("LOSS_GUID=? AND " + (up ? "ISUPLOADED='1'" : "IFNULL(ISUPLOADED,'0')<>'1'"), lossGuid);
	}

	public static ArrayList<LossPictures> getLossPicsNoVideo(String parentId, String parentType) {
		return getLossPictures("PARENT_ID_TX=? AND PARENT_TYPE=? AND IFNULL(MEDIA_TYPE,0)<>1", parentId, parentType);
	}

	public static ArrayList<LossPictures> getLossPicsonGuide(String parentId, String parentType, String tag) {
		return getLossPictures("PARENT_ID_TX=? AND PARENT_TYPE=? AND TAG=?", parentId, parentType, tag);
	}

	/** Pictures of the node not on this device (no file path). */
	public static int getLossPicturesWithMissingPath(String parentId) {
		return queryInt("SELECT COUNT(*) FROM LOSSPIC WHERE PARENT_ID_TX=? AND IFNULL(PIC_PATH,'')='' AND " + active(null), parentId);
	}

	/** The same, for pictures with the tag. */
	public static int getLossPictureswithMissingPath(String parentId, String tag) {
		return queryInt("SELECT COUNT(*) FROM LOSSPIC WHERE PARENT_ID_TX=? AND TAG=? AND IFNULL(PIC_PATH,'')='' AND " + active(null), parentId, tag);
	}

	/** {latitude, longitude} stored with the picture; null when the picture is unknown. */
	public static float[] getPicCoordinate(String picGuid) {
		Cursor c = null;
		float[] latLon = null;
		try {
			c = db().rawQuery("SELECT IMG_LAT, IMG_LON FROM LOSSPIC WHERE GUID_TX=?", new String[]{picGuid});
			if (c.moveToNext()) {
				latLon = new float[2];
				latLon[0] = c.getFloat(0);
				latLon[1] = c.getFloat(1);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return latLon;
	}

	/** Pictures of the node; with onDevice true only those whose file is on this device. */
	public static int getPictureCount(String parentId, boolean onDevice) {
		return queryInt("SELECT COUNT(*) FROM LOSSPIC WHERE PARENT_ID_TX=? AND " + active(null)
				+ (onDevice ? " AND IFNULL(PIC_PATH,'')<>''" : ""), parentId);
	}

	public static int getPictureCountonTag(String parentId, String tag) {
		return queryInt("SELECT COUNT(*) FROM LOSSPIC WHERE PARENT_ID_TX=? AND TAG=? AND " + active(null), parentId, StringUtil.toString(tag));
	}

	/** A picture by its guid or its file path. */
	public static LossPictures getPictureInfo(String guidOrPath) {
		return getLossPicture("(GUID_TX=? OR PIC_PATH=?)", guidOrPath, guidOrPath);
	}

	/** The picture instructions of the current loss's guideline tags (their messages). */
	public static String[] getPictureInstructions() {
		ArrayList<String> list = allStrings("SELECT DISTINCT Message FROM ProjectPictureTags WHERE ProjectId=? AND IFNULL(Message,'')<>'' ORDER BY OrderNo",
				Utils.getKeyValue("LOSS_ID_KEY"));
		return list.toArray(new String[0]);
	}

	public static LossPictures getPictureParentIdAndType(String picGuid) {
		Cursor c = null;
		LossPictures lp = null;
		try {
			c = db().rawQuery("SELECT PARENT_ID_TX, PARENT_TYPE FROM LOSSPIC WHERE GUID_TX=?", new String[]{picGuid});
			if (c.moveToNext()) {
				lp = new LossPictures();
				lp.set_guid(picGuid);
				lp.set_parentId(c.getString(0));
				lp.set_parentType(c.getString(1));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return lp;
	}

	/** Runs the caller's query (PIC_PATH, NOTE[, TAG]) for one picture; null when none. */
	public static LossPictures getPicturePath(String sql, String picGuid) {
		Cursor c = null;
		LossPictures lp = null;
		try {
			c = db().rawQuery(sql, new String[]{picGuid});
			if (c.moveToNext()) {
				lp = new LossPictures();
				lp.set_guid(picGuid);
				lp.set_picPath(c.getString(0));
				if (c.getColumnCount() > 1)
					lp.set_notes(c.getString(1));
				if (c.getColumnCount() > 2)
					lp.set_tag(c.getString(2));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return lp;
	}

	/** The tag with the code among getPictureTags; null when there is none. */
	public static PictureTags getPictureTagDisplayName(String lossGuid, String parentType, String franId, String priAcctCd, String tag) {
		for (PictureTags pt : getPictureTags(lossGuid, parentType, franId, priAcctCd))
			if (StringUtil.toString(tag).equalsIgnoreCase(pt.getDisplayCode()))
				return pt;
		return null;
	}

	/**
	 * Tags a picture of the type can get: the loss's guideline tags of that type, then the active
	 * camera tags of the franchise or its primary account; with any, "Select Picture Tag" (no
	 * code) comes first, since the tag pickers take position 0 as nothing chosen.
	 */
	public static ArrayList<PictureTags> getPictureTags(String lossGuid, String parentType, String franId, String priAcctCd) {
		ArrayList<PictureTags> list = new ArrayList<PictureTags>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT Code, DisplayName FROM (SELECT Code, DisplayName, OrderNo, 0 AS SRC FROM ProjectPictureTags WHERE ProjectId=? AND UPPER(Type)=UPPER(?) "
							+ "UNION SELECT TAG_CD_TX, TAG_DISP_TX, 0, 1 FROM CAMERAIMAGE_TAG_MASTER WHERE " + active(null)
							+ " AND (UPPER(FRANID)=UPPER(?) OR (IFNULL(FRANID,'')='' AND UPPER(PRI_ACCT_CD)=UPPER(?)))) ORDER BY SRC, OrderNo, DisplayName",
					new String[]{StringUtil.toString(lossGuid), StringUtil.toString(parentType), StringUtil.toString(franId), StringUtil.toString(priAcctCd)});
			ArrayList<String> codes = new ArrayList<String>();
			while (c.moveToNext()) {
				if (codes.contains(c.getString(0)))
					continue;
				codes.add(c.getString(0));
				PictureTags pt = new PictureTags();
				pt.setDisplayCode(c.getString(0));
				pt.setDisplayText(c.getString(1));
				list.add(pt);
			}
			if (!list.isEmpty()) {
				PictureTags none = new PictureTags();
				none.setDisplayText("Select Picture Tag");
				list.add(0, none);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/**
	 * The picture types of the project's guideline tags, for one program or "ALL"; with inOrder
	 * true in the tags' order, otherwise by name.
	 */
	public static String[] getPictureTagTypes(String projectId, boolean inOrder, String programId) {
		ArrayList<String> list = allStrings("SELECT Type FROM ProjectPictureTags WHERE ProjectId=? AND (?='ALL' OR IFNULL(PROGRAMGUID,'')=?) "
						+ "GROUP BY Type ORDER BY " + (inOrder ? "MIN(OrderNo)" : "Type"),
				projectId, StringUtil.toString(programId), StringUtil.toString(programId));
		return list.toArray(new String[0]);
	}

	/** The stroke XML of the level's sketch. */
	public static String getStrokeXml(String lossGuid, String levelGuid) {
		return firstString("SELECT DATA_XML FROM Strokes WHERE PROJECT_ID_TX=? AND LEVEL_ID_TX=? AND " + active(null), lossGuid, levelGuid);
	}

	public static int getVideoCount(String lossGuid) {
		return queryInt("SELECT COUNT(*) FROM LOSSPIC WHERE LOSS_GUID=? AND MEDIA_TYPE=1 AND " + active(null), lossGuid);
	}

	public static boolean isDryAreaHasPicture() {
		return exists("SELECT 1 FROM LOSSPIC P INNER JOIN DRY_AREA DA ON DA.GUID_TX=P.PARENT_ID_TX INNER JOIN DRY_LEVEL DL ON DL.GUID_TX=DA.PARENT_ID_TX "
				+ "WHERE DL.PARENT_ID_TX=? AND (IFNULL(P.ACTIVE,'1')='1' OR UPPER(P.ACTIVE)='TRUE') AND IFNULL(DA.ACTIVE,'1')='1'", Utils.getKeyValue("LOSS_ID_KEY"));
	}

	public static boolean isDryLevelHasPicture() {
		return exists("SELECT 1 FROM LOSSPIC P INNER JOIN DRY_LEVEL DL ON DL.GUID_TX=P.PARENT_ID_TX "
				+ "WHERE DL.PARENT_ID_TX=? AND (IFNULL(P.ACTIVE,'1')='1' OR UPPER(P.ACTIVE)='TRUE') AND IFNULL(DL.ACTIVE,'1')='1'", Utils.getKeyValue("LOSS_ID_KEY"));
	}

	public static boolean isLossHasPicture() {
		return exists("SELECT 1 FROM LOSSPIC WHERE PARENT_ID_TX=? AND " + active(null), Utils.getKeyValue("LOSS_ID_KEY"));
	}

	public static boolean isMoisturePointHasPicture() {
		return exists("SELECT 1 FROM LOSSPIC P INNER JOIN MOISTUREMAPPINGPOINTS MP ON MP.UNIQUEID=P.PARENT_ID_TX "
				+ "INNER JOIN FLOOROBJECT FO ON FO.UNIQUEID=MP.PARENTID INNER JOIN DRY_LEVEL DL ON DL.GUID_TX=FO.FLOORID "
				+ "WHERE DL.PARENT_ID_TX=? AND (IFNULL(P.ACTIVE,'1')='1' OR UPPER(P.ACTIVE)='TRUE') AND IFNULL(MP.ACTIVE,'1')='1'", Utils.getKeyValue("LOSS_ID_KEY"));
	}

	public static boolean isPicUploaded(String picGuid) {
		return "1".equals(firstString("SELECT ISUPLOADED FROM LOSSPIC WHERE GUID_TX=?", picGuid));
	}

	/**
	 * True when the level has no stroke row yet, i.e. the strokes drawn now are new: FingerPaint
	 * keeps the answer as _isNewStroke and then inserts rather than extends the XML.
	 */
	public static boolean isStrokeExists(String lossGuid, String levelGuid) {
		return !exists("SELECT 1 FROM Strokes WHERE PROJECT_ID_TX=? AND LEVEL_ID_TX=? AND " + active(null), lossGuid, levelGuid);
	}

	/** The project's guideline tags of the types, for one program or "ALL", in order. */
	public static ArrayList<Pictureguideline> loadPictureGuidLines(String[] types, String programId, String projectId) {
		ArrayList<Pictureguideline> list = new ArrayList<Pictureguideline>();
		if (types == null || types.length == 0)
			return list;
		StringBuilder in = new StringBuilder();
		ArrayList<String> args = new ArrayList<String>();
		args.add(projectId);
		args.add(StringUtil.toString(programId));
		args.add(StringUtil.toString(programId));
		for (String t : types) {
			in.append(in.length() == 0 ? "?" : ",?");
			args.add(t);
		}
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT Code, Type, Message, EntityQuery, DisplayName, ProjectId, Category, PROGRAMGUID, PROGRAMNAME FROM ProjectPictureTags "
					+ "WHERE ProjectId=? AND (?='ALL' OR IFNULL(PROGRAMGUID,'')=?) AND Type IN (" + in + ") ORDER BY Type, OrderNo", args.toArray(new String[0]));
			while (c.moveToNext()) {
				Pictureguideline g = new Pictureguideline();
				g.setCode(c.getString(0));
				g.setType(c.getString(1));
				g.setDisplayType(c.getString(1));
				g.setMasswg(c.getString(2));
				g.setEntityQ(c.getString(3));
				g.setDisplayname(c.getString(4));
				g.setProjectid(c.getString(5));
				g.setCategory(c.getString(6));
				g.setProgramId(c.getString(7));
				g.setProgramName(c.getString(8));
				list.add(g);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	// ---------------------------------------------------------------- sketches

	/** The details (point lists) of a sketch, in drawing order. */
	public static ArrayList<SketchDetails> getSketchDetails(String sketchGuid) {
		ArrayList<SketchDetails> list = new ArrayList<SketchDetails>();
		for (String points : allStrings("SELECT POINTS_TX FROM SKETCHDETAILS WHERE PARENT_GUID=? ORDER BY ORDER_NB, ROWID", sketchGuid)) {
			SketchDetails d = new SketchDetails();
			d.set_points(points);
			list.add(d);
		}
		return list;
	}

	/** The sketch drawn for a parent (a signature); an empty one when there is none. */
	public static SketchName getSketchNameGuid(String parentGuid) {
		SketchName sn = new SketchName();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT GUID_TX, SKETCH_NM FROM SKETCHNAME WHERE PARENT_GUID=?", new String[]{StringUtil.toString(parentGuid)});
			if (c.moveToNext()) {
				sn.set_guid_tx(c.getString(0));
				sn.set_sketch_name(c.getString(1));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return sn;
	}

	/** True when the level has a saved sketch-pad picture. */
	public static boolean isSketchPadExists(String levelGuid) {
		return exists("SELECT 1 FROM LOSSPIC WHERE PARENT_ID_TX=? AND ISSKETCHPAD='1' AND " + active(null), levelGuid);
	}

	// ---------------------------------------------------------------- moisture mapping

	/** The current loss's active areas that have no active moisture point. */
	public static ArrayList<DryArea> getAreaListWithNoMoisturePoint() {
		ArrayList<DryArea> list = new ArrayList<DryArea>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT DA.GUID_TX, DA.AREA_NM, DA.PARENT_ID_TX FROM DRY_AREA DA INNER JOIN DRY_LEVEL DL ON DL.GUID_TX=DA.PARENT_ID_TX "
					+ "WHERE DL.PARENT_ID_TX=? AND IFNULL(DA.ACTIVE,'1')='1' AND IFNULL(DL.ACTIVE,'1')='1' AND NOT EXISTS (SELECT 1 FROM MOISTUREMAPPINGPOINTS MP "
					+ "WHERE (MP.PARENTID=DA.GUID_TX OR MP.PARENTID IN (SELECT FO.UNIQUEID FROM FLOOROBJECT FO WHERE FO.PARENTID=DA.GUID_TX)) "
					+ "AND IFNULL(MP.ACTIVE,'1')='1' AND (MP.REMOVED IS NULL OR MP.REMOVED='0' OR UPPER(MP.REMOVED)='FALSE')) ORDER BY DL.LEVEL_NM, DA.AREA_NM",
					new String[]{Utils.getKeyValue("LOSS_ID_KEY")});
			while (c.moveToNext()) {
				DryArea da = new DryArea();
				da.set_guid_tx(c.getString(0));
				da.set_area_nm(c.getString(1));
				da.set_parent_id_tx(c.getString(2));
				list.add(da);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** The meter's reading range; null when the meter is unknown or has no range. */
	public static MoistureMeter getMeterRange(String meterId) {
		Cursor c = null;
		MoistureMeter meter = null;
		try {
			c = db().rawQuery("SELECT NAME, LOW_RANGE, HIGH_RANGE FROM MOISTURE_METERS WHERE (ID=? OR NAME=?) AND LOW_RANGE IS NOT NULL AND HIGH_RANGE IS NOT NULL",
					new String[]{meterId, meterId});
			if (c.moveToNext()) {
				meter = new MoistureMeter();
				meter.setName(c.getString(0));
				meter.setLowRange(c.getDouble(1));
				meter.setHighRange(c.getDouble(2));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return meter;
	}

	/** The active variance set for a meter's content (material), or null. */
	public static com.fenrotix.mitigationphone.MoistureContent getMoistureContent(String meterId, Integer contentId) {
		Cursor c = null;
		com.fenrotix.mitigationphone.MoistureContent mc = null;
		try {
			c = db().rawQuery("SELECT Variance, VarianceType FROM MOISTURE_CONTENT WHERE MeterId=? AND ContentId=? AND (IFNULL(Active,1)=1 OR UPPER(Active)='TRUE')",
					new String[]{meterId, String.valueOf(contentId)});
			if (c.moveToNext()) {
				mc = new com.fenrotix.mitigationphone.MoistureContent();
				mc.setVariance(c.getDouble(0));
				mc.setVarianceType(c.getString(1));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return mc;
	}

	private static final String MM_POINT_ACTIVE = "(MP.REMOVED IS NULL OR MP.REMOVED='0' OR UPPER(MP.REMOVED)='FALSE') AND (IFNULL(MP.ACTIVE,'1')='1' OR UPPER(MP.ACTIVE)='TRUE')";

	private static ArrayList<MoistureMappingPoints> getMoisturePoints(String where, String activeFlag, String... args) {
		ArrayList<MoistureMappingPoints> list = new ArrayList<MoistureMappingPoints>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT MP.* FROM MOISTUREMAPPINGPOINTS MP WHERE " + where + ("1".equals(activeFlag) ? " AND " + MM_POINT_ACTIVE : "")
					+ " ORDER BY MP.POINT_TX", args);
			while (c.moveToNext()) {
				MoistureMappingPoints mp = new MoistureMappingPoints();
				mp.set_uniqueId(col(c, "UNIQUEID"));
				mp.set_point_tx(col(c, "POINT_TX"));
				mp.set_parentId(col(c, "PARENTID"));
				mp.set_parentType(col(c, "PARENTTYPE"));
				mp.set_x(col(c, "X"));
				mp.set_y(col(c, "Y"));
				mp.set_height(col(c, "HEIGHT"));
				mp.set_heightTx(col(c, "HEIGHT_TX"));
				mp.set_contentId(col(c, "CONTENTID"));
				mp.set_contentName(col(c, "CONTENTNAME"));
				mp.set_materialUnit(col(c, "MATERIALUNIT"));
				mp.set_active(col(c, "ACTIVE"));
				mp.set_removed(col(c, "REMOVED"));
				mp.setCreationDt(col(c, "CREATION_DT"));
				mp.setCreationUserId(col(c, "CREATION_USER_ID"));
				mp.setUpdateDt(col(c, "UPDATE_DT"));
				mp.setUpdateUserId(col(c, "UPDATE_USER_ID"));
				list.add(mp);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** The moisture points of an area (on the area or on its floor objects); "1" keeps the active ones. */
	public static ArrayList<MoistureMappingPoints> getMoistureMapPoints(String areaGuid, String activeFlag) {
		return getMoisturePoints("(MP.PARENTID=? OR MP.PARENTID IN (SELECT FO.UNIQUEID FROM FLOOROBJECT FO WHERE FO.PARENTID=? "
				+ "AND (FO.ACTIVE='1' OR UPPER(FO.ACTIVE)='TRUE' OR FO.ACTIVE IS NULL)))", activeFlag, areaGuid, areaGuid);
	}

	public static MoistureMappingPoints getMoisturePoint(String uniqueId, String activeFlag) {
		ArrayList<MoistureMappingPoints> list = getMoisturePoints("MP.UNIQUEID=?", activeFlag, uniqueId);
		return list.isEmpty() ? null : list.get(0);
	}

	private static ArrayList<MoistureReading> getReadings(String where, String... args) {
		ArrayList<MoistureReading> list = new ArrayList<MoistureReading>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT * FROM MOISTUREREADING WHERE " + where, args);
			while (c.moveToNext()) {
				MoistureReading mr = new MoistureReading();
				mr.set_uniqueId(col(c, "UNIQUEID"));
				mr.set_parentId(col(c, "PARENTID"));
				mr.set_reading(colDouble(c, "READING"));
				mr.set_emc(colDouble(c, "EMC"));
				mr.set_ds(colDouble(c, "DS"));
				mr.set_creation_dt(col(c, "CREATION_DT"));
				mr.set_creation_user_id(col(c, "CREATION_USER_ID"));
				mr.set_trip(colInt(c, "TRIP"));
				mr.set_tripDay(colInt(c, "TRIPDAY"));
				mr.set_temp(col(c, "TEMP"));
				mr.set_active(col(c, "ACTIVE"));
				mr.set_timeStamp(col(c, "TIMESTAMP"));
				mr.set_tripId(col(c, "TRIPID"));
				mr.set_meterId(col(c, "METER_ID"));
				mr.set_height(col(c, "HEIGHT"));
				mr.setHeightTx(col(c, "HEIGHT_TX"));
				mr.setContentName(col(c, "CONTENTNAME"));
				mr.setContentId(col(c, "CONTENTID"));
				mr.setUpdteUserId(col(c, "UPDATE_USER_ID"));
				mr.setUpdateDt(col(c, "UPDATE_DT"));
				list.add(mr);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** The point's latest active reading in the trip, or null. */
	public static MoistureReading getMoistureReadingForCurrentTrip(String pointId, int trip) {
		ArrayList<MoistureReading> list = getReadings("PARENTID=? AND TRIP=? AND " + active(null) + " ORDER BY datetime(TIMESTAMP) DESC",
				pointId, String.valueOf(trip));
		return list.isEmpty() ? null : list.get(0);
	}

	/** The point's latest active reading taken before the time, or null. */
	public static MoistureReading getMoistureReadingForLastTrip(String pointId, String timeStamp) {
		ArrayList<MoistureReading> list = getReadings("PARENTID=? AND datetime(TIMESTAMP) < datetime(?) AND " + active(null)
				+ " ORDER BY datetime(TIMESTAMP) DESC", pointId, StringUtil.toString(timeStamp));
		return list.isEmpty() ? null : list.get(0);
	}

	/** The point's readings, oldest first; "1" keeps the active ones. */
	public static ArrayList<MoistureReading> getMoistureReadings(String pointId, String activeFlag) {
		return getReadings("PARENTID=?" + ("1".equals(activeFlag) ? " AND " + active(null) : "") + " ORDER BY datetime(TIMESTAMP)", pointId);
	}

	public static boolean isDryAreaHasMoisturePoints(String areaGuid) {
		return !getMoistureMapPoints(areaGuid, "1").isEmpty();
	}

	public static boolean isMoistureReadingExists(String pointId, int trip) {
		return exists("SELECT 1 FROM MOISTUREREADING WHERE PARENTID=? AND TRIP=? AND " + active(null), pointId, String.valueOf(trip));
	}

	// ---------------------------------------------------------------- third-party, QS and asset-tracked equipment

	/**
	 * Asset-tracking detail rows. With a container label (first argument) the rows of that label
	 * and entity barcode (second); otherwise the rows of the primary account (second) under the
	 * parent (third).
	 */
	public static ArrayList<AtContentHolderDetails> getAsset(String refBarcode, String barcodeOrPriAcct, String parentGuid) {
		ArrayList<AtContentHolderDetails> list = new ArrayList<AtContentHolderDetails>();
		int count;
		if (!StringUtil.isEmpty(refBarcode))
			count = queryInt("SELECT COUNT(*) FROM AT_CONTENT_HOLDER_DETAILS WHERE REF_BARCODE=? AND BARCODE=?", refBarcode, StringUtil.toString(barcodeOrPriAcct));
		else
			count = queryInt("SELECT COUNT(*) FROM AT_CONTENT_HOLDER_DETAILS WHERE PRI_ACCT_CD=? AND PARENT_GUID_TX=? AND " + active(null),
					StringUtil.toString(barcodeOrPriAcct), StringUtil.toString(parentGuid));
		for (int i = 0; i < count; i++)
			list.add(new AtContentHolderDetails());
		return list;
	}

	private static ArrayList<LgrHumidity> readLgrHumidity(String sql, String... args) {
		ArrayList<LgrHumidity> list = new ArrayList<LgrHumidity>();
		Cursor c = null;
		try {
			c = db().rawQuery(sql, args);
			while (c.moveToNext()) {
				LgrHumidity l = new LgrHumidity();
				l.set_lgr_hum_id_nb(col(c, "LGR_HUM_ID_NB"));
				l.set_lgr_nm(col(c, "LGR_NM"));
				l.set_ahm_nb(col(c, "AHM_NB"));
				l.set_franId(col(c, "FRANID"));
				l.set_priAcctCd(col(c, "PRI_ACCT_CD"));
				l.set_active(col(c, "ACTIVE"));
				l.set_temp1(col(c, "TEMP1"));
				l.set_temp2(col(c, "TEMP2"));
				l.set_lgrGuidTx(col(c, "LGR_GUID_TX"));
				l.set_isdesiccant(colInt(c, "ISDESICCANT"));
				list.add(l);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** Active desiccant masters, to pick the type of a third-party desiccant. */
	public static ArrayList<LgrHumidity> getDesiccantListForTpEquipment() {
		return readLgrHumidity("SELECT * FROM LGR_HUMIDITY WHERE IFNULL(ISDESICCANT,0)=1 AND " + active(null) + " ORDER BY LGR_NM");
	}

	/** Active dehumidifier masters, to pick the type of a third-party dehumidifier. */
	public static ArrayList<LgrHumidity> getLgrListForTpEquipment() {
		return readLgrHumidity("SELECT * FROM LGR_HUMIDITY WHERE IFNULL(ISDESICCANT,0)<>1 AND " + active(null) + " ORDER BY LGR_NM");
	}

	/** The dehumidifier/desiccant master with the id (LGR_HUM_ID_NB or guid), or null. */
	public static LgrHumidity getLgrHumidityForTpEquipment(String dehuId) {
		ArrayList<LgrHumidity> list = readLgrHumidity("SELECT * FROM LGR_HUMIDITY WHERE LGR_HUM_ID_NB=? OR LGR_GUID_TX=?",
				StringUtil.toString(dehuId), StringUtil.toString(dehuId));
		return list.isEmpty() ? null : list.get(0);
	}

	/** The air scrubber master (MT_EQUIPMENTS) with the id, as id, name and the two readings; or null. */
	public static LgrHumidity getLgrHumidityForTpAirScrubber(String equipId) {
		Cursor c = null;
		LgrHumidity l = null;
		try {
			c = db().rawQuery("SELECT EQUIP_ID_NB, EQUIP_NM, TEMP1, TEMP2, FRANID, PRI_ACCT_CD, ACTIVE, GUID_TX FROM MT_EQUIPMENTS WHERE EQUIP_ID_NB=? OR GUID_TX=?",
					new String[]{StringUtil.toString(equipId), StringUtil.toString(equipId)});
			if (c.moveToNext()) {
				l = new LgrHumidity();
				l.set_lgr_hum_id_nb(c.getString(0));
				l.set_lgr_nm(c.getString(1));
				l.set_temp1(c.getString(2));
				l.set_temp2(c.getString(3));
				l.set_franId(c.getString(4));
				l.set_priAcctCd(c.getString(5));
				l.set_active(c.getString(6));
				l.set_lgrGuidTx(c.getString(7));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return l;
	}

	/** The entity category code of a barcode (equipment master, else asset-tracked item); null when unknown. */
	public static String getEntityCategoryCode(String barcode) {
		String code = firstString("SELECT ENTITY_CATEGORY_CODE FROM EquipmentMaster WHERE BARCODE=? AND IFNULL(ENTITY_CATEGORY_CODE,'')<>''", barcode);
		if (StringUtil.isEmpty(code))
			code = firstString("SELECT ENTITY_CATEGORY_CODE FROM AT_CONTENT_HOLDER WHERE BARCODE=? AND IFNULL(ENTITY_CATEGORY_CODE,'')<>''", barcode);
		return code;
	}

	/** The name of the equipment with the barcode; "" when unknown. */
	public static String getEquipmentName(String barcode) {
		String name = firstString("SELECT NAME FROM AT_CONTENT_HOLDER WHERE BARCODE=? AND IFNULL(NAME,'')<>''", barcode);
		if (StringUtil.isEmpty(name))
			name = firstString("SELECT IFNULL(LGR_NM, ENTITY_CATEGORY_NAME) FROM EquipmentMaster WHERE BARCODE=?", barcode);
		return StringUtil.toString(name);
	}

	/**
	 * The last value of a property (e.g. "AirMoverType", "SubType") set on equipment placed from
	 * the third-party item.
	 */
	public static String getLastEqpSubTypeBySerial(String eqpUniqueId, String propertyName) {
		return firstString("SELECT P2.PropertyValue FROM FLOOROBJECTPROPERTIES P1 INNER JOIN FLOOROBJECTPROPERTIES P2 ON P2.ParentId=P1.ParentId "
						+ "AND P2.PropertyName=? WHERE P1.PropertyName='ThirdPartyEquipmentId' AND P1.PropertyValue=? ORDER BY P1.creation_dt DESC",
				propertyName, StringUtil.toString(eqpUniqueId));
	}

	/** The MICA equipment type last used for the third-party item. */
	public static String getLastEqpTypeBySerial(String eqpUniqueId) {
		return getLastEqpSubTypeBySerial(eqpUniqueId, "EquipmentType");
	}

	/** The QS model's factor: its AHAM for a dehumidifier ("LGR"), its SCFM for a desiccant ("DESC"). */
	public static int getLgrFactorsFromQsModel(String modelNumber, String manufacturerId, String type) {
		String column = "DESC".equalsIgnoreCase(type) ? "SCFM" : "AHAM";
		return queryInt("SELECT CAST(IFNULL(" + column + ",0) AS INTEGER) FROM QSEquipmentModel WHERE TRIM(ManufacturerID)=TRIM(?) AND TRIM(ModelNumber)=TRIM(?)",
				StringUtil.toString(manufacturerId), StringUtil.toString(modelNumber));
	}

	public static String getNameFromQsEqpModel(String manufacturerId, String modelNumber) {
		return firstString("SELECT ModelName FROM QSEquipmentModel WHERE TRIM(ManufacturerID)=TRIM(?) AND TRIM(ModelNumber)=TRIM(?)",
				StringUtil.toString(manufacturerId), StringUtil.toString(modelNumber));
	}

	public static int getQsEqpCount() {
		return queryInt("SELECT COUNT(*) FROM QSEquipment");
	}

	/** {model number, manufacturer id} of the equipment master with the barcode; null when unknown. */
	public static String[] getQsModelAndNumber(String barcode) {
		Cursor c = null;
		String[] qs = null;
		try {
			c = db().rawQuery("SELECT QSModelNumber, QSManufacturerId FROM EquipmentMaster WHERE BARCODE=?", new String[]{barcode});
			if (c.moveToNext())
				qs = new String[]{StringUtil.toString(c.getString(0)).trim(), StringUtil.toString(c.getString(1)).trim()};
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return qs;
	}

	public static QSEquipmentModel getQsModelInfo(String manufacturerId, String modelNumber) {
		Cursor c = null;
		QSEquipmentModel m = null;
		try {
			c = db().rawQuery("SELECT AHAM, SCFM, Amperage, Voltage FROM QSEquipmentModel WHERE TRIM(ManufacturerID)=TRIM(?) AND TRIM(ModelNumber)=TRIM(?)",
					new String[]{StringUtil.toString(manufacturerId), StringUtil.toString(modelNumber)});
			if (c.moveToNext()) {
				m = new QSEquipmentModel();
				m.setAham(c.getDouble(0));
				m.setScfm(c.getDouble(1));
				m.setAmperage(c.getDouble(2));
				m.setVoltage(c.getDouble(3));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return m;
	}

	/**
	 * Where the third-party item is recorded: at the site, or with an empty site its latest
	 * location. Null when there is no row.
	 */
	public static ThirdPartyCurrentLocation getThirdPartyLocationInfo(String eqpUniqueId, String siteUniqueId) {
		boolean anySite = StringUtil.isEmpty(siteUniqueId);
		Cursor c = null;
		ThirdPartyCurrentLocation loc = null;
		try {
			c = db().rawQuery("SELECT EquipmentUniqueId, SiteUniqueId, SiteType, Timestamp, TIMESTAMPUTC, Synched, StatusUpdaterName, StatusUpdaterFullName "
					+ "FROM ThirdPartyEquipmentCurrentLocations WHERE EquipmentUniqueId=?" + (anySite ? "" : " AND SiteUniqueId=?")
					+ " ORDER BY datetime(IFNULL(TIMESTAMPUTC, Timestamp)) DESC", anySite ? new String[]{eqpUniqueId} : new String[]{eqpUniqueId, siteUniqueId});
			if (c.moveToNext()) {
				loc = new ThirdPartyCurrentLocation();
				loc.setEquipmentUniqueId(c.getString(0));
				loc.setSiteUniueId(c.getString(1));
				loc.setSiteType(c.getString(2));
				loc.setTimeStamp(c.getString(3));
				loc.setTimeStampUtc(c.getString(4));
				loc.setSynched(c.getString(5));
				loc.setStatusUpdateUserName(c.getString(6));
				loc.setStatusUpdateUserFullName(c.getString(7));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return loc;
	}

	/**
	 * JSON body of the third-party equipment request for the loss's sites: the user's account and
	 * franchise and the sites recorded for the loss (the loss itself when none is).
	 */
	public static String getTPEJsonDownloadInfo(String lossGuid) {
		JsonObject body = new JsonObject();
		body.addProperty("PrimaryAccount", StringUtil.toString(SupervisorInfo.supervisor_pri_acct_cd));
		body.addProperty("FranId", StringUtil.toString(SupervisorInfo.supervisor_franchise));
		com.google.gson.JsonArray sites = new com.google.gson.JsonArray();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT SiteSource, SiteUniqueId, SiteId FROM ThirdPartyEquipmentSites WHERE SiteId=?", new String[]{lossGuid});
			while (c.moveToNext()) {
				JsonObject site = new JsonObject();
				site.addProperty("SiteSource", c.getString(0));
				site.addProperty("SiteUniqueId", c.getString(1));
				site.addProperty("SiteId", c.getString(2));
				sites.add(site);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		if (sites.size() == 0) {
			JsonObject site = new JsonObject();
			site.addProperty("SiteId", lossGuid);
			sites.add(site);
		}
		body.add("Sites", sites);
		return body.toString();
	}

	private static List<ThirdPartyEquipment> readTpEquipment(String where, String... args) {
		List<ThirdPartyEquipment> list = new ArrayList<ThirdPartyEquipment>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT E.EquipmentUniqueId, E.EquipmentSource, E.EquipmentId, E.EquipmentTypeId, E.EquipmentName, E.EquipmentType, E.BarCodeID, "
					+ "E.BarCodeText, E.MICAEquipmentType, E.MICAEquipmentSubType, E.MICADehumidifierId, "
					+ "(SELECT S.SiteText FROM ThirdPartyEquipmentCurrentLocations L INNER JOIN ThirdPartyEquipmentSites S ON S.SiteUniqueId=L.SiteUniqueId "
					+ "WHERE L.EquipmentUniqueId=E.EquipmentUniqueId ORDER BY datetime(IFNULL(L.TIMESTAMPUTC, L.Timestamp)) DESC LIMIT 1) "
					+ "FROM ThirdPartyEquipment E WHERE " + where + " ORDER BY E.EquipmentName", args);
			while (c.moveToNext()) {
				ThirdPartyEquipment e = new ThirdPartyEquipment();
				e.setEqpUniqueId(c.getString(0));
				e.setEqpSource(c.getString(1));
				e.setEquipmentId(c.getString(2));
				e.setEquipmentTypeId(c.getString(3));
				e.setEqpName(c.getString(4));
				e.setEqpType(c.getString(5));
				e.setEqpSerial(c.getString(6));
				e.setBarCodeText(c.getString(7));
				e.setMicaEquipType(c.getString(8));
				e.setMicaEquipSubType(c.getString(9));
				e.setMicaDehuId(c.getString(10));
				e.setActualType(c.getString(8));
				e.setSiteText(StringUtil.toString(c.getString(11)));
				list.add(e);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** Third-party items of a MICA type ("ALL" for every type) whose name or barcode contains the text. */
	public static List<ThirdPartyEquipment> getTpEquipmentList(String type, String searchText) {
		String like = "%" + StringUtil.toString(searchText) + "%";
		return readTpEquipment("(?='ALL' OR UPPER(E.MICAEquipmentType)=UPPER(?)) AND (E.EquipmentName LIKE ? OR E.BarCodeText LIKE ?)",
				StringUtil.toString(type), StringUtil.toString(type), like, like);
	}

	/** Third-party items of a MICA type ("ALL" for every type) with exactly the scanned barcode. */
	public static List<ThirdPartyEquipment> getTpEquipmentListForScan(String type, CharSequence barcode) {
		String code = barcode == null ? "" : barcode.toString();
		return readTpEquipment("(?='ALL' OR UPPER(E.MICAEquipmentType)=UPPER(?)) AND (E.BarCodeText=? OR E.BarCodeID=?)",
				StringUtil.toString(type), StringUtil.toString(type), code, code);
	}

	/** True when equipment with the barcode is already placed in the area. */
	public static boolean isTPEquipmentUsedInRoom(String barcode, String areaId) {
		return exists("SELECT 1 FROM FLOOROBJECT FO INNER JOIN FLOOROBJECTPROPERTIES P ON P.ParentId=FO.UNIQUEID AND P.PropertyName='Barcode' "
				+ "WHERE FO.PARENTID=? AND P.PropertyValue=? AND (FO.ACTIVE='1' OR UPPER(FO.ACTIVE)='TRUE' OR FO.ACTIVE IS NULL)", areaId, StringUtil.toString(barcode));
	}

	public static boolean isTruckHasAlreadyExists(String serial) {
		return exists("SELECT 1 FROM TRUCK_LIST WHERE SERIAL=?", StringUtil.toString(serial));
	}

	// ---------------------------------------------------------------- pricing, price lists, line items, adjustments

	private static String currentLossGuid() {
		return StringUtil.toString(Utils.getKeyValue("LOSS_ID_KEY"));
	}

	/** The guid of the saved value of one adjustment parameter of the current loss, or null. */
	public static String getAdjustmentDetailsGuid(String lossIdNb, String adjIdNb, String parentId, String paramId) {
		return firstString("SELECT GUID_TX FROM LOSS_ADJUSTMENT_DETAILS WHERE LOSS_GUID IN (?,?) AND ADJ_ID_NB=? AND PARENT_ID_TX=? AND PARAM_ID_TX=?",
				currentLossGuid(), StringUtil.toString(lossIdNb), StringUtil.toString(adjIdNb), StringUtil.toString(parentId), StringUtil.toString(paramId));
	}

	/** The adjustments chosen for the current loss. */
	public static ArrayList<String> getAdjustmentIdNb() {
		return allStrings("SELECT DISTINCT ADJ_ID_NB FROM LOSS_ADJUSTMENT WHERE PARENT_ID_TX=? AND IFNULL(ADJ_ID_NB,'')<>'' AND " + active(null),
				currentLossGuid());
	}

	/** The current loss's active areas with their level, loss name and contact, for the simple estimate. */
	public static ArrayList<DryArea> getAreaInfoForPricingEstimate() {
		ArrayList<DryArea> list = new ArrayList<DryArea>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT DA.*, DL.LEVEL_NM AS X_LEVEL_NM, L.LOSS_NM AS X_LOSS_NM, L.CONTACT_NM AS X_CONTACT_NM FROM DRY_AREA DA "
					+ "INNER JOIN DRY_LEVEL DL ON DL.GUID_TX=DA.PARENT_ID_TX INNER JOIN LOSS L ON L.GUID_TX=DL.PARENT_ID_TX "
					+ "WHERE L.GUID_TX=? AND IFNULL(DA.ACTIVE,'1')='1' AND IFNULL(DL.ACTIVE,'1')='1' ORDER BY DL.LEVEL_NM, DA.AREA_NM",
					new String[]{currentLossGuid()});
			while (c.moveToNext()) {
				DryArea da = new DryArea();
				da.set_guid_tx(col(c, "GUID_TX"));
				da.set_parent_id_tx(col(c, "PARENT_ID_TX"));
				da.set_area_nm(col(c, "AREA_NM"));
				da.set_cat_id_nb(col(c, "CAT_ID_NB"));
				da.set_cls_id_nb(col(c, "CLS_ID_NB"));
				da.set_area_unit_price_dc(col(c, "AREA_UNIT_PRICE_DC"));
				da.set_area_sq_feet_dc(col(c, "AREA_SQ_FEET_DC"));
				da.set_area_sq_feet_tx(col(c, "AREA_SQ_FEET_TX"));
				da.set_affected_area(col(c, "AREA_AFFECTED_SQ_FEET"));
				da.set_affected_area_tx(col(c, "AREA_AFFECTED_SQ_FEET_TX"));
				da.set_active(col(c, "ACTIVE"));
				da.set_levelNm(col(c, "X_LEVEL_NM"));
				da.set_lossNm(col(c, "X_LOSS_NM"));
				da.set_lossContactNm(col(c, "X_CONTACT_NM"));
				list.add(da);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** Active custom price lists; a non-empty vendor code keeps that vendor's lists only. */
	public static ArrayList<PriceLists> getCustomAvailablePriceLists(String vendorCode) {
		ArrayList<PriceLists> list = new ArrayList<PriceLists>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT * FROM PRICELISTS WHERE " + active(null) + " AND (?='' OR VENDOR_CODE=?) ORDER BY PRL_NM",
					new String[]{StringUtil.toString(vendorCode), StringUtil.toString(vendorCode)});
			while (c.moveToNext()) {
				PriceLists p = new PriceLists();
				p._prlId = col(c, "PRL_ID_NB");
				p._prFranId = col(c, "FRANID");
				p._prlName = col(c, "PRL_NM");
				p._prlDesc = col(c, "PRL_DESC");
				p._active = col(c, "ACTIVE");
				p._effDt = col(c, "EFF_DT");
				p._vendorCode = col(c, "VENDOR_CODE");
				p._creationDt = col(c, "CREATION_DT");
				p._creationUserId = col(c, "CREATION_USER_ID");
				p._updateDt = col(c, "UPDATE_DT");
				p._updateUserId = col(c, "UPDATE_USER_ID");
				list.add(p);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/**
	 * The custom pricing references (templates) of the loss's franchise or primary account, each
	 * flagged when the loss has saved items for it.
	 */
	public static ArrayList<Pricing_Reference> getCustomPricingReference(String lossGuid) {
		ArrayList<Pricing_Reference> list = new ArrayList<Pricing_Reference>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT PR.*, (SELECT COUNT(*) FROM PRICING_SAVED_ITEMS PSI WHERE PSI.PROJECT_ID=? AND PSI.PRI_TEMP_ID=PR.ID "
							+ "AND IFNULL(PSI.ACTIVE,'1') IN ('1','true','True','TRUE')) AS X_SAVED FROM PRICING_REFERENCE PR "
							+ "WHERE (IFNULL(PR.ACTIVE,'1')='1' OR UPPER(PR.ACTIVE)='TRUE') AND (IFNULL(PR.FRANID,'')='' OR UPPER(PR.FRANID)=(SELECT UPPER(FRANID) FROM LOSS WHERE GUID_TX=?)) "
							+ "AND (IFNULL(PR.PRI_ACCT_CD,'')='' OR UPPER(PR.PRI_ACCT_CD)=(SELECT UPPER(PRI_ACCT_CD) FROM LOSS WHERE GUID_TX=?)) ORDER BY PR.PRI_REF_NM",
					new String[]{lossGuid, lossGuid, lossGuid});
			while (c.moveToNext()) {
				Pricing_Reference p = new Pricing_Reference();
				p.set_id(col(c, "ID"));
				p.set_prIRef_Nm(col(c, "PRI_REF_NM"));
				p.set_priRefDec(col(c, "PRI_REF_DESC"));
				p.set_venCode(col(c, "VENDOR_CODE"));
				p.set_active(col(c, "ACTIVE"));
				p.set_crUserId(col(c, "CREATION_USER_ID"));
				p.set_crDt(col(c, "CREATION_DT"));
				p.set_upUserId(col(c, "UPDATE_USER_ID"));
				p.set_upDt(col(c, "UPDATE_DT"));
				p.set_isPrItemsSaved(colInt(c, "X_SAVED") > 0);
				list.add(p);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** The price list chosen for the current loss (DEFAULT_PRICELIST), or null. */
	public static DefaultPriceList getDefaultPriceList() {
		String guid = firstString("SELECT GUID_TX FROM DEFAULT_PRICELIST WHERE PARENT_ID_TX=?", currentLossGuid());
		if (guid == null)
			return null;
		DefaultPriceList d = new DefaultPriceList();
		d.set_guidTx(guid);
		return d;
	}

	/** The class/category prices of a price list. */
	public static ArrayList<DryPriceList> getDryPriceList(String priceListId) {
		ArrayList<DryPriceList> list = new ArrayList<DryPriceList>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT PRL_ID_NB, PARENT_ID_NB, CAT_ID_NB, CLS_ID_NB, PRICE, PRICE_UNIT FROM PRICELIST_ITEMS WHERE PARENT_ID_NB=? AND "
					+ active(null) + " ORDER BY CAST(CLS_ID_NB AS INTEGER), CAST(CAT_ID_NB AS INTEGER)", new String[]{priceListId});
			while (c.moveToNext()) {
				DryPriceList d = new DryPriceList();
				d.set_prlIdNb(c.getString(0));
				d.set_parentIdNb(c.getString(1));
				d.set_catIdNb(c.getString(2));
				d.set_clsIdNb(c.getString(3));
				d.set_price(c.getString(4));
				d.set_priceUnit(c.getString(5));
				list.add(d);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** The price of a category and class in a price list, or null. */
	public static String getDryPriceListValue(String priceListId, String catId, String clsId) {
		return firstString("SELECT PRICE FROM PRICELIST_ITEMS WHERE PARENT_ID_NB=? AND CAT_ID_NB=? AND CLS_ID_NB=? AND " + active(null),
				StringUtil.toString(priceListId), StringUtil.toString(catId), StringUtil.toString(clsId));
	}

	/** The franchise price list id chosen for the current loss, or null. */
	public static String getFranPrlIdNb() {
		return firstString("SELECT FRAN_PRL_ID_NB FROM DEFAULT_PRICELIST WHERE PARENT_ID_TX=?", currentLossGuid());
	}

	/** Active line item catalogue entries whose description or code contains the text. */
	public static ArrayList<LineItemCategoryItems> getGlobalSearchItems(String searchText) {
		ArrayList<LineItemCategoryItems> list = new ArrayList<LineItemCategoryItems>();
		String like = "%" + StringUtil.toString(searchText) + "%";
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT CAT_CD, ITEM_CD, ITEM_DESC, ITEM_UNIT, VENDOR_CODE, ACTIVE FROM TEMPCATEGORYITEM WHERE " + active(null)
					+ " AND (ITEM_DESC LIKE ? OR ITEM_CD LIKE ?) ORDER BY ITEM_DESC", new String[]{like, like});
			while (c.moveToNext()) {
				LineItemCategoryItems i = new LineItemCategoryItems();
				i.setCatCd(c.getString(0));
				i.setItemCd(c.getString(1));
				i.setItemDesc(c.getString(2));
				i.setItemUnit(c.getString(3));
				i.setVendorCode(c.getString(4));
				i.setActive(c.getString(5));
				list.add(i);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** Active line items of an area or level. */
	public static int getLineItemCount(String parentId) {
		return queryInt("SELECT COUNT(*) FROM LINE_ITEM WHERE PARENT_ID_NB=? AND " + active(null), parentId);
	}

	public static ArrayList<LineItem> getLineItems(String parentId) {
		ArrayList<LineItem> list = new ArrayList<LineItem>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT * FROM LINE_ITEM WHERE PARENT_ID_NB=? AND " + active(null) + " ORDER BY CREATION_DT", new String[]{parentId});
			while (c.moveToNext()) {
				LineItem li = new LineItem();
				li.set_line_item_id_nb(col(c, "LINE_ITEM_ID_NB"));
				li.set_parent_id_nb(col(c, "PARENT_ID_NB"));
				li.set_cat_cd(col(c, "CAT_CD"));
				li.set_item_cd(col(c, "ITEM_CD"));
				li.set_act_cd(col(c, "ACT_CD"));
				li.set_item_note(col(c, "ITEM_NOTE"));
				li.set_att_value(col(c, "ATT_VALUE"));
				li.set_creation_dt(col(c, "CREATION_DT"));
				li.set_update_dt(col(c, "UPDATE_DT"));
				li.set_creation_user_id(col(c, "CREATION_USER_ID"));
				li.set_update_user_id(col(c, "UPDATE_USER_ID"));
				li.set_guid_tx(col(c, "GUID_TX"));
				li.set_active_new_in(col(c, "ACTIVE_NEW_IN"));
				li.set_item_ref_cd(col(c, "ITEM_REF_CD"));
				li.set_vendor_code(col(c, "VENDOR_CODE"));
				li.set_active(col(c, "ACTIVE"));
				li.set_attQty(col(c, "ATT_QTY"));
				list.add(li);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	private static final String ADJUSTMENT_LIST_FILTER = "(IFNULL(ACTIVE,'1')='1' OR UPPER(ACTIVE)='TRUE') "
			+ "AND (IFNULL(FRANID,'')='' OR UPPER(FRANID)=UPPER(?)) AND (IFNULL(PRI_ACCT_CD,'')='' OR UPPER(PRI_ACCT_CD)=UPPER(?))";

	/**
	 * The loss adjustments offered to the user's franchise (LOSS_ADJUSTMENT_LIST), each with the
	 * current loss's saved value of its parameter, else the list's default.
	 */
	public static ArrayList<LossAdjustement> getLossAdjustments() {
		ArrayList<LossAdjustement> list = new ArrayList<LossAdjustement>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT L.*, IFNULL((SELECT D.VALUE_DC FROM LOSS_ADJUSTMENT_DETAILS D WHERE D.ADJ_ID_NB=L.ADJ_ID_NB"
							+ " AND D.PARAM_ID_TX=L.PARAMS_GUID_TX AND D.LOSS_GUID=? AND" + active("D") + "), L.ADJ_VALUE_DC) AS SAVED_VALUE_DC"
							+ " FROM LOSS_ADJUSTMENT_LIST L WHERE " + ADJUSTMENT_LIST_FILTER + " ORDER BY ADJ_NM",
					new String[]{currentLossGuid(), StringUtil.toString(SupervisorInfo.supervisor_franchise), StringUtil.toString(SupervisorInfo.supervisor_pri_acct_cd)});
			while (c.moveToNext()) {
				LossAdjustement a = new LossAdjustement();
				a.set_adjIdNb(col(c, "ADJ_ID_NB"));
				a.set_priAcctCd(col(c, "PRI_ACCT_CD"));
				a.set_franId(col(c, "FRANID"));
				a.set_adjName(col(c, "ADJ_NM"));
				a.set_adjValue(col(c, "SAVED_VALUE_DC"));
				a.set_adjDesc(col(c, "ADJ_DESC"));
				a.set_adjTy(col(c, "ADJ_TY"));
				a.set_adjUnit(col(c, "ADJ_UNIT"));
				a.set_adjCaption(col(c, "ADJ_CAPTION"));
				a.set_paramsGuId(col(c, "PARAMS_GUID_TX"));
				a.setPredefined(activeFlag(col(c, "PREDEFINED")) && col(c, "PREDEFINED") != null);
				list.add(a);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** The price lists of the user's franchise (PRICING_FRANCHISE_PRICELIST with their names). */
	public static ArrayList<PriceListNames> getPriceLists() {
		ArrayList<PriceListNames> list = new ArrayList<PriceListNames>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT FP.FRAN_PRL_ID_NB, FP.PRI_ACCT_CD, FP.FRANID, P.PRL_NM, P.PRL_DESC FROM PRICING_FRANCHISE_PRICELIST FP "
							+ "INNER JOIN PRICELISTS P ON P.PRL_ID_NB=FP.PRL_ID_NB WHERE (IFNULL(FP.ACTIVE,'1')='1' OR UPPER(FP.ACTIVE)='TRUE') "
							+ "AND UPPER(FP.FRANID)=UPPER(?) ORDER BY P.PRL_NM",
					new String[]{StringUtil.toString(SupervisorInfo.supervisor_franchise)});
			while (c.moveToNext()) {
				PriceListNames p = new PriceListNames();
				p.set_franPrlId(c.getString(0));
				p.set_priAcctCd(c.getString(1));
				p.set_franId(c.getString(2));
				p.set_prlName(c.getString(3));
				p.set_prlDesc(c.getString(4));
				list.add(p);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** The zip codes a price list covers. */
	public static ArrayList<PriceListZipCodes> getPriceListZips(String priceListId) {
		ArrayList<PriceListZipCodes> list = new ArrayList<PriceListZipCodes>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT PRL_ZIP_ID_NB, PARENT_ID_NB, ZIP FROM PRL_ZIP_CODES WHERE PARENT_ID_NB=? AND " + active(null) + " ORDER BY ZIP",
					new String[]{priceListId});
			while (c.moveToNext()) {
				PriceListZipCodes z = new PriceListZipCodes();
				z.set_prlZipIdNb(c.getString(0));
				z.set_parentIdNb(c.getString(1));
				z.set_zip(c.getString(2));
				list.add(z);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** The current loss's active saved pricing items of a template under a node (area/level). */
	public static ArrayList<PricingSavedItems> getPricingSavedItems(String prTemplateId, String parentId) {
		ArrayList<PricingSavedItems> list = new ArrayList<PricingSavedItems>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT * FROM PRICING_SAVED_ITEMS WHERE PROJECT_ID=? AND PRI_TEMP_ID=? AND PARENT_ID=? "
							+ "AND IFNULL(ACTIVE,'1') IN ('1','true','True','TRUE') ORDER BY CREATION_DT",
					new String[]{currentLossGuid(), StringUtil.toString(prTemplateId), StringUtil.toString(parentId)});
			while (c.moveToNext()) {
				PricingSavedItems p = new PricingSavedItems();
				p.set_id(col(c, "ID"));
				p.set_parentId(col(c, "PARENT_ID"));
				p.set_catCd(col(c, "CAT_CD"));
				p.set_itemCd(col(c, "ITEM_CD"));
				p.set_itemNote(col(c, "ITEM_NOTE"));
				p.set_rateValue((float) colDouble(c, "RATE_VALUE"));
				p.set_qtyValue((float) colDouble(c, "QTY_VALUE"));
				p.set_unitValue(col(c, "UNIT_VALUE"));
				p.set_creationUserId(colInt(c, "CREATION_USER_ID"));
				p.set_creationDt(col(c, "CREATION_DT"));
				p.set_updateUserId(colInt(c, "UPDATE_USER_ID"));
				p.set_updateDt(col(c, "UPDATE_DT"));
				p.set_active(col(c, "ACTIVE"));
				p.set_vendorCode(col(c, "VENDOR_CODE"));
				p.set_projectId(col(c, "PROJECT_ID"));
				p.set_parentType(col(c, "PARENT_TYPE"));
				p.set_isEdited(col(c, "IS_EDITED"));
				p.set_priTempId(col(c, "PRI_TEMP_ID"));
				p.set_itemDesc(col(c, "ITEM_DESC"));
				p.set_prlDefValue(col(c, "PRL_DEF_VALUE"));
				p.set_attVal(col(c, "ATT_VALUE"));
				list.add(p);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** The name of a custom pricing reference. */
	public static String getPrRefName(String pricingRefId) {
		return firstString("SELECT PRI_REF_NM FROM PRICING_REFERENCE WHERE ID=?", StringUtil.toString(pricingRefId));
	}

	private static ArrayList<LossCustomAdjustMents> readCustomAdjustments(String sql, String... args) {
		ArrayList<LossCustomAdjustMents> list = new ArrayList<LossCustomAdjustMents>();
		Cursor c = null;
		try {
			c = db().rawQuery(sql, args);
			while (c.moveToNext()) {
				LossCustomAdjustMents a = new LossCustomAdjustMents();
				a.set_adjIdNb(col(c, "ADJ_ID_NB"));
				a.set_adjNm(col(c, "ADJ_NM"));
				a.set_adjDesc(col(c, "ADJ_DESC"));
				a.set_adj_ty(col(c, "ADJ_TY"));
				a.set_adj_Caption(col(c, "ADJ_CAPTION"));
				a.set_adjUnit(col(c, "ADJ_UNIT"));
				a.set_adj_val_dc(col(c, "ADJ_VALUE_DC"));
				a.set_adjNote(col(c, "ADJ_NOTE"));
				a.set_adjCode(col(c, "ADJ_CODE"));
				a.set_active(col(c, "ACTIVE"));
				a.set_creationDt(col(c, "CREATION_DT"));
				a.set_updateDt(col(c, "UPDATE_DT"));
				list.add(a);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** The current loss's custom adjustment rows for a pricing template; null when there are none. */
	public static ArrayList<LossCustomAdjustMents> getSavedCustomLossAdjustments(String adjIdNb, String lossIdNb, String prTemplateId) {
		ArrayList<LossCustomAdjustMents> list = readCustomAdjustments("SELECT * FROM LOSS_CUSTOM_ADJUSTMENT WHERE ADJ_ID_NB=? AND LOSS_GUID IN (?,?) "
						+ "AND IFNULL(PRI_TEMP_ID,'')=? AND " + active(null) + " ORDER BY CREATION_DT",
				StringUtil.toString(adjIdNb), currentLossGuid(), StringUtil.toString(lossIdNb), StringUtil.toString(prTemplateId));
		return list.isEmpty() ? null : list;
	}

	/** The current loss's chosen adjustments (LOSS_ADJUSTMENT). */
	public static ArrayList<SavedLossAdjustments> getSavedLossAdjustments() {
		ArrayList<SavedLossAdjustments> list = new ArrayList<SavedLossAdjustments>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT * FROM LOSS_ADJUSTMENT WHERE (PARENT_ID_TX=? OR LOSSID=?) AND " + active(null),
					new String[]{currentLossGuid(), currentLossGuid()});
			while (c.moveToNext()) {
				SavedLossAdjustments s = new SavedLossAdjustments();
				s.set_lossId(col(c, "LOSS_ID_NB") != null ? col(c, "LOSS_ID_NB") : col(c, "LOSSID"));
				s.set_adjIdNb(col(c, "ADJ_ID_NB") != null ? col(c, "ADJ_ID_NB") : col(c, "ADJUST_ID_NB"));
				s.set_lossAdjIdNB(col(c, "LOSS_ADJ_ID_NB"));
				s.set_valueDc((float) colDouble(c, "VALUE_DC"));
				s.set_creationDt(col(c, "CREATION_DT"));
				s.set_creationUserId(col(c, "CREATION_USER_ID"));
				s.set_guidTx(col(c, "GUID_TX"));
				s.set_rateDc((float) colDouble(c, "RATE_DC"));
				s.set_parentIdTx(col(c, "PARENT_ID_TX"));
				s.set_active(col(c, "ACTIVE"));
				list.add(s);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** The default-price-list row of the loss for a price list, or null. */
	public static String getSavedPriceGuidForChangePl(String lossGuid, String priceListId) {
		return firstString("SELECT ID FROM PRICING_DEFAULT_PRICELIST WHERE PARENT_ID_TX=? AND PRICELIST_ID=?", lossGuid, StringUtil.toString(priceListId));
	}

	/**
	 * The saved parameter values of a simple adjustment of the current loss, each with the
	 * adjustment's name, type and unit (from its parameter's list row), in the list's parameter
	 * order (a RATE's price before its quantity); null when there are none.
	 */
	public static ArrayList<LossCustomAdjustMents> getSavedSimpleLossAdjustments(String adjIdNb, String lossIdNb) {
		ArrayList<LossCustomAdjustMents> list = readCustomAdjustments("SELECT D.ADJ_ID_NB, AL.ADJ_NM, AL.ADJ_DESC, AL.ADJ_TY, AL.ADJ_CAPTION, AL.ADJ_UNIT, "
						+ "D.VALUE_DC AS ADJ_VALUE_DC, D.PARAM_ID_TX AS ADJ_CODE, D.ACTIVE, D.CREATION_DT, D.UPDATE_DT FROM LOSS_ADJUSTMENT_DETAILS D "
						+ "LEFT JOIN LOSS_ADJUSTMENT_LIST AL ON AL.ADJ_ID_NB=D.ADJ_ID_NB AND AL.PARAMS_GUID_TX=D.PARAM_ID_TX WHERE D.ADJ_ID_NB=? "
						+ "AND D.LOSS_GUID IN (?,?) AND (IFNULL(D.ACTIVE,'1')='1' OR UPPER(D.ACTIVE)='TRUE') ORDER BY AL.ROWID, D.PARAM_ID_TX",
				StringUtil.toString(adjIdNb), currentLossGuid(), StringUtil.toString(lossIdNb));
		return list.isEmpty() ? null : list;
	}

	/** The guid of the current loss's saved simple adjustment, or null. */
	public static String getSimpleLossAdjustmentGuId(String adjIdNb) {
		return firstString("SELECT GUID_TX FROM LOSS_ADJUSTMENT WHERE ADJ_ID_NB=? AND PARENT_ID_TX=?", StringUtil.toString(adjIdNb), currentLossGuid());
	}

	/** The simple loss adjustments offered to the user's franchise. */
	public static ArrayList<SimpleLossAdjustment> getSimpleLossAdjustments() {
		ArrayList<SimpleLossAdjustment> list = new ArrayList<SimpleLossAdjustment>();
		for (LossAdjustement a : getLossAdjustments()) {
			SimpleLossAdjustment s = new SimpleLossAdjustment();
			s.set_adjIdNb(a.get_adjIdNb());
			s.set_adjName(a.get_adjName());
			s.set_adjCaption(a.get_adjCaption());
			s.set_adjDesc(a.get_adjDesc());
			s.set_adjTy(a.get_adjTy());
			s.set_adjUnit(a.get_adjUnit());
			s.set_adjValue(a.get_adjValue());
			s.set_paramsGuId(a.get_paramsGuId());
			s.setPredefined(a.isPredefined());
			list.add(s);
		}
		return list;
	}

	/** The saved HTML of a custom pricing form's store version; "" when there is none. */
	public static String getStoreDataForCpricing(String woGuid, String lossGuid, String activeFlag, int version) {
		return StringUtil.toString(getTemplateStoreDataByVersion(woGuid, lossGuid, activeFlag, version));
	}

	/** True when the current loss has saved items of the category edited since its last quote. */
	public static boolean hasNewQuote(String categoryId, String woTemplateGuid) {
		return exists("SELECT 1 FROM PRICING_SAVED_ITEMS WHERE PROJECT_ID=? AND PRI_TEMP_ID=? AND IFNULL(ACTIVE,'1') IN ('1','true','True','TRUE') "
						+ "AND (IS_EDITED='1' OR UPPER(IS_EDITED)='TRUE' OR NOT EXISTS (SELECT 1 FROM WORKAUTHORIZATION_SAVETEMPLATE_STORE WHERE PROJECT_ID_TX=? AND TEMPLATE_ID_TX=?))",
				currentLossGuid(), StringUtil.toString(categoryId), currentLossGuid(), StringUtil.toString(woTemplateGuid));
	}

	/** True when the current loss has saved items for the pricing category. */
	public static boolean hasQuote(String categoryId) {
		return exists("SELECT 1 FROM PRICING_SAVED_ITEMS WHERE PROJECT_ID=? AND PRI_TEMP_ID=? AND IFNULL(ACTIVE,'1') IN ('1','true','True','TRUE')",
				currentLossGuid(), StringUtil.toString(categoryId));
	}

	/** The custom pricing reference a form is mapped to (FORM_MAPPING), or null for other forms. */
	public static String isCustomPricingTemplate(String woGuid) {
		return firstString("SELECT REFERENCEID FROM FORM_MAPPING WHERE FORMID=? AND " + active(null), StringUtil.toString(woGuid));
	}

	/** True when a price list has been chosen for the current loss. */
	public static boolean isPriceListCreated() {
		return exists("SELECT 1 FROM DEFAULT_PRICELIST WHERE PARENT_ID_TX=?", currentLossGuid());
	}

	public static boolean isSimpleAdjustmentsSaved(String adjIdNb) {
		return exists("SELECT 1 FROM LOSS_ADJUSTMENT WHERE ADJ_ID_NB=? AND PARENT_ID_TX=? AND " + active(null), StringUtil.toString(adjIdNb), currentLossGuid());
	}

	/** Stores the note of a line item and marks it for upload. */
	public static void updateLineItemNotes(String guid, String note) {
		ContentValues cv = new ContentValues();
		cv.put("ITEM_NOTE", note);
		cv.put("DIRTY", 1);
		cv.put("UPDATE_DT", StringUtil.getUTCTime2());
		cv.put("UPDATE_USER_ID", SupervisorInfo.supervisor_id);
		try {
			db().update("LINE_ITEM", cv, "GUID_TX=?", new String[]{guid});
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/** Stores the note of a saved pricing item and marks it edited and for upload. */
	public static void updatePrSavedItems(String id, String note) {
		ContentValues cv = new ContentValues();
		cv.put("ITEM_NOTE", note);
		cv.put("IS_EDITED", "1");
		cv.put("DIRTY", 1);
		cv.put("UPDATE_DT", StringUtil.getUTCTime2());
		cv.put("UPDATE_USER_ID", SupervisorInfo.supervisor_id);
		try {
			db().update("PRICING_SAVED_ITEMS", cv, "ID=?", new String[]{id});
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	// ---------------------------------------------------------------- drying, dates, work authorization, contacts, losses


	/** A NULL ACTIVE counts as active, as do '1' and 'true' in any case. */
	private static String active(String alias) {
		String col = alias == null || alias.length() == 0 ? "ACTIVE" : alias + ".ACTIVE";
		return " (IFNULL(" + col + ",'1')='1' OR UPPER(" + col + ")='TRUE') ";
	}

	private static boolean isActiveFlag(String flag) {
		return "1".equals(flag) || "true".equalsIgnoreCase(flag);
	}

	private static SQLiteDatabase db() {
		return DBInitializer.getDbHelper().getWritableDatabase();
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	/** The named column of the current row, or null when the cursor has no such column. */
	private static String col(Cursor c, String name) {
		int i = c.getColumnIndex(name);
		if (i < 0) {
			for (int k = 0; k < c.getColumnCount(); k++) {
				if (name.equalsIgnoreCase(c.getColumnName(k))) {
					i = k;
					break;
				}
			}
		}
		return i < 0 ? null : c.getString(i);
	}

	private static int colInt(Cursor c, String name) {
		return toInt(col(c, name));
	}

	private static double colDouble(Cursor c, String name) {
		return toDouble(col(c, name));
	}

	private static int toInt(String s) {
		try {
			return (int) Double.parseDouble(s.trim());
		} catch (Throwable t) {
			return 0;
		}
	}

	private static double toDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Throwable t) {
			return 0;
		}
	}

	/** First column of the first row, or "" when there is no row or the query fails. */
	private static String queryString(String sql, String... args) {
		Cursor c = null;
		String value = "";
		try {
			c = db().rawQuery(sql, args);
			if (c.moveToNext()) {
				value = nz(c.getString(0));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return value;
	}

	/** First column of the first row as an int, or 0. */
	private static int queryInt(String sql, String... args) {
		Cursor c = null;
		int value = 0;
		try {
			c = db().rawQuery(sql, args);
			if (c.moveToNext()) {
				value = c.getInt(0);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return value;
	}

	/** First column of every row. */
	private static ArrayList<String> queryStrings(String sql, String... args) {
		Cursor c = null;
		ArrayList<String> values = new ArrayList<>();
		try {
			c = db().rawQuery(sql, args);
			while (c.moveToNext()) {
				values.add(nz(c.getString(0)));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return values;
	}

	/** True when the query returns at least one row. */
	private static boolean exists(String sql, String... args) {
		Cursor c = null;
		boolean found = false;
		try {
			c = db().rawQuery(sql, args);
			found = c.moveToNext();
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return found;
	}

	private static void execute(String sql, Object... args) {
		try {
			db().execSQL(sql, args);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	private static String currentLoss() {
		return Utils.getKeyValue("LOSS_ID_KEY");
	}

	// ------------------------------------------------------------------ LOSS

	/** Fills a Loss from a LOSS row. Encoded columns stay encoded; the bean decodes them on read. */
	private static Loss readLoss(Cursor c) {
		Loss l = new Loss();
		l.set_loss_id_nb(col(c, "LOSS_ID_NB"));
		l.set_loss_cause(col(c, "LOSS_CAUSE"));
		l.set_typesofloss(col(c, "TypeOfLoss"));
		l.set_loss_dt(col(c, "LOSS_DT"));
		l.setLossClaimNb(col(c, "LOSS_CLAIM_NB"));
		l.set_claimnum(col(c, "LOSS_CLAIM_NB"));
		l.set_franid(col(c, "FRANID"));
		l.set_pri_acct_cd(col(c, "PRI_ACCT_CD"));
		l.set_loss_nm(col(c, "LOSS_NM"));
		l.set_contact_nm(col(c, "CONTACT_NM"));
		l.set_contact_f_nm(col(c, "CONTACT_F_NM"));
		l.set_contact_m_nm(col(c, "CONTACT_M_NM"));
		l.set_contact_l_nm(col(c, "CONTACT_L_NM"));
		l.set_contact_email_tx(col(c, "CONTACT_EMAIL_TX"));
		l.set_address_tx(col(c, "ADDRESS_TX"));
		String city = col(c, "ADDRESS_CITY");
		l.set_address_city(isEmpty(city) ? col(c, "ADDRESS_CITY_NM") : city);
		l.set_address_state_nm(col(c, "ADDRESS_STATE_NM"));
		l.set_address_County(col(c, "Address_County"));
		l.set_address_zip_cd(col(c, "ADDRESS_ZIP_CD"));
		l.set_address_country_nm(col(c, "ADDRESS_COUNTRY_NM"));
		l.set_address_type(col(c, "ADDRESS_TYPE"));
		l.setPhoneNb(col(c, "PHONE_NB"));
		l.set_phone_ext(col(c, "PHONE_EXT"));
		l.set_phone_type(col(c, "PHONE_TYPE"));
		l.set_guid_tx(col(c, "GUID_TX"));
		l.set_locations(col(c, "LOCATIONS"));
		l.set_user_id_nb(col(c, "USER_ID_NB"));
		l.set_loss_stat_cd(col(c, "LOSS_STAT_CD"));
		l.set_active(col(c, "ACTIVE"));
		l.set_deviceStatus(col(c, "DEVICE_STATUS"));
		l.set_lossChanged(col(c, "IS_CHANGED"));
		l.set_appointmentdate(col(c, "APPOINTMENT_DT"));
		l.set_insurancecompany(col(c, "INSURANCE_NM"));
		l.set_claimtype(col(c, "CLAIMTYPE"));
		l.set_assigntype(col(c, "ASSIGNMENTTYPE"));
		l.set_setting(col(c, "SETTING"));
		l.set_propertyAssociate(col(c, "PROPERTY_ASSOCIATE"));
		l.set_tpa(col(c, "THIRDPARTY_TYPE"));
		l.set_jobType(col(c, "JOB_TYPE"));
		l.set_lossSrc(col(c, "SOURCE_OF_LOSS"));
		l.set_moldPresent(col(c, "MOLD_PRESENT"));
		l.set_versionNum(colInt(c, "VERSION_ID_NB"));
		l.setRefSourceType(col(c, "REFERRAL_SOURCE_TYPE"));
		l.setRefSourceDtl(col(c, "REFERRAL_SOURCE_DTL"));
		l.setCreationUid(col(c, "CREATION_USER_ID"));
		l.setUpdateUid(col(c, "UPDATE_USER_ID"));
		l.setUpdateDt(col(c, "UPDATE_DT"));
		l.set_creationDt(col(c, "CREATION_DT"));
		l.setTenantFullName(col(c, "TENANT_FULL_NAME"));
		l.setTenantFirstName(col(c, "TENANT_FIRST_NAME"));
		l.setTenantMiddleName(col(c, "TENANT_MIDDLE_NAME"));
		l.setTenantLastName(col(c, "TENANT_LAST_NAME"));
		l.setTenantEmailAddress(col(c, "TENANT_EMAIL"));
		// Class and category are integer text ("0" until the loss's rooms give one): the loss list parses them.
		l.set_lossclass(String.valueOf(colInt(c, "CLS_ID_NB")));
		l.set_losscategory(String.valueOf(colInt(c, "CAT_ID_NB")));
		l.setDtlDehuCalc(colInt(c, "DTL_DEHHU_CALC"));
		l.setBodIndex(colInt(c, "BOD_INDEX"));
		l.setBcIndex(colInt(c, "BC_INDEX"));
		l.sethVacIndex(colInt(c, "HVAC_INDEX"));
		l.setWcIndex(colInt(c, "WC_INDEX"));
		l.setTbeIndex(colInt(c, "TBE_INDEX"));
		l.setBodFactor((float) colDouble(c, "BOD_FACTOR"));
		l.setBcFactor((float) colDouble(c, "BC_FACTOR"));
		l.setHvacFactor((float) colDouble(c, "HVAC_FACTOR"));
		l.setWtrFactor((float) colDouble(c, "WEATHER_FACTOR"));
		l.setIsEncrypted(col(c, "ISENCRYPTED"));
		return l;
	}

	private static ArrayList<Loss> queryLosses(String sql, String... args) {
		ArrayList<Loss> losses = new ArrayList<>();
		Cursor c = null;
		try {
			c = db().rawQuery(sql, args);
			while (c.moveToNext()) {
				losses.add(readLoss(c));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return losses;
	}

	/** The loss with the given GUID, or null. An active flag of "1" skips an inactive loss. */
	public static Loss getLoss(String lossGuid, String activeFlag) {
		String sql = "SELECT * FROM LOSS WHERE GUID_TX=?" + (isActiveFlag(activeFlag) ? " AND" + active(null) : "");
		ArrayList<Loss> losses = queryLosses(sql, nz(lossGuid));
		return losses.isEmpty() ? null : losses.get(0);
	}

	/** Every loss on the device. */
	public static ArrayList<Loss> getLoss() {
		return queryLosses("SELECT * FROM LOSS ORDER BY UPDATE_TS DESC");
	}

	/**
	 * Losses of the listed franchises (a quoted, comma-separated list such as "'A','B'") and
	 * primary account whose loss date is before the given yyyy-MM-dd date.
	 */
	public static ArrayList<Loss> getLoss(String franchiseList, String priAcctCd, String beforeDate) {
		ArrayList<String> args = new ArrayList<>();
		StringBuilder in = new StringBuilder();
		for (String f : nz(franchiseList).split(",")) {
			String fr = f.trim();
			if (fr.startsWith("'") && fr.endsWith("'") && fr.length() >= 2) {
				fr = fr.substring(1, fr.length() - 1);
			}
			if (fr.length() == 0) {
				continue;
			}
			in.append(in.length() == 0 ? "?" : ",?");
			args.add(fr);
		}
		StringBuilder sql = new StringBuilder("SELECT * FROM LOSS WHERE PRI_ACCT_CD=?");
		args.add(0, nz(priAcctCd));
		if (in.length() > 0) {
			sql.append(" AND FRANID IN(").append(in).append(")");
		}
		Date limit;
		try {
			limit = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(nz(beforeDate));
		} catch (Throwable t) {
			return new ArrayList<>();
		}
		ArrayList<Loss> older = new ArrayList<>();
		for (Loss l : queryLosses(sql.toString(), args.toArray(new String[0]))) {
			Date lossDate = com.fenrotix.mitigationphone.util.DateUtil.convertToDate(l.get_loss_dt());
			if (lossDate != null && lossDate.before(limit)) {
				older.add(l);
			}
		}
		return older;
	}

	/** The loss with the given loss number, or null. */
	public static Loss getLossByIdNb(String lossIdNb) {
		ArrayList<Loss> losses = queryLosses("SELECT * FROM LOSS WHERE LOSS_ID_NB=?", nz(lossIdNb));
		return losses.isEmpty() ? null : losses.get(0);
	}

	public static String getLossDate(String lossGuid) {
		return queryString("SELECT LOSS_DT FROM LOSS WHERE GUID_TX=?", nz(lossGuid));
	}

	/** Loss number of the current loss. */
	public static String getLossIdNb() {
		return queryString("SELECT LOSS_ID_NB FROM LOSS WHERE GUID_TX=?", nz(currentLoss()));
	}

	/**
	 * Active losses whose loss name, claim number, contact name or address contains the search
	 * text (case-insensitive; names are decoded first). With the status check only losses
	 * changed on the device and not yet exported are kept.
	 */
	public static ArrayList<Loss> getLossListForMyLossWithExpStatusCheck(boolean statusCheck, String searchText) {
		String sql = "SELECT * FROM LOSS WHERE" + active(null)
				+ (statusCheck ? " AND (IFNULL(IS_CHANGED,'0')='1' OR IFNULL(DIRTY,0)=1"
						+ " OR GUID_TX IN(SELECT LOSS_GUID_TX FROM LOSS_EXP_STAT))" : "")
				+ " ORDER BY UPDATE_TS DESC";
		ArrayList<Loss> all = queryLosses(sql);
		if (isEmpty(searchText)) {
			return all;
		}
		String key = searchText.trim().toUpperCase(Locale.US);
		ArrayList<Loss> matched = new ArrayList<>();
		for (Loss l : all) {
			String hay = (nz(l.get_loss_nm()) + "|" + nz(l.getLossClaimNb()) + "|" + nz(l.getContactName()) + "|"
					+ nz(l.getAddressTx()) + "|" + nz(l.get_address_city()) + "|" + nz(l.get_loss_id_nb()))
					.toUpperCase(Locale.US);
			if (hay.contains(key)) {
				matched.add(l);
			}
		}
		return matched;
	}

	/** Active losses the server reports as changed (STATUS 1), to be downloaded again. */
	public static ArrayList<Loss> getUpdatedLosses() {
		return queryLosses("SELECT * FROM LOSS WHERE IFNULL(STATUS,0)=1 AND" + active(null) + " ORDER BY UPDATE_TS DESC");
	}

	/** LOSS.STATUS: 1 once the loss changed on the server side, else 0. */
	public static int getLossStatus(String lossGuid) {
		return queryInt("SELECT IFNULL(STATUS,0) FROM LOSS WHERE GUID_TX=?", nz(lossGuid));
	}

	/** The assignment type code of the loss (e.g. SERVICE_CALL_NO_DRYING_CONDUCTED), or "". */
	public static String getlossStatusCode(String lossGuid) {
		return queryString("SELECT IFNULL(ASSIGNMENTTYPE,'') FROM LOSS WHERE GUID_TX=?", nz(lossGuid));
	}

	/** Highest class id over the loss's active rooms, 0 when none. */
	public static int getMaxClassIdForLoss(String lossGuid) {
		return queryInt("SELECT MAX(CAST(IFNULL(DA.CLS_ID_NB,'0') AS INTEGER)) FROM DRY_AREA DA INNER JOIN DRY_LEVEL DL"
				+ " ON DA.PARENT_ID_TX=DL.GUID_TX WHERE DL.PARENT_ID_TX=? AND" + active("DA") + "AND" + active("DL"),
				nz(lossGuid));
	}

	/** Highest category id over the loss's active rooms, 0 when none. */
	public static int getMaxCatgoryIdForLoss(String lossGuid) {
		return queryInt("SELECT MAX(CAST(IFNULL(DA.CAT_ID_NB,'0') AS INTEGER)) FROM DRY_AREA DA INNER JOIN DRY_LEVEL DL"
				+ " ON DA.PARENT_ID_TX=DL.GUID_TX WHERE DL.PARENT_ID_TX=? AND" + active("DA") + "AND" + active("DL"),
				nz(lossGuid));
	}

	/**
	 * Copies the highest room class and category of the current loss onto the loss row. With
	 * markDirty the loss is also flagged for upload.
	 */
	public static void updateJobCategoryClassForCurrentJob(boolean markDirty) {
		String lossGuid = currentLoss();
		ContentValues cv = new ContentValues();
		cv.put("CLS_ID_NB", String.valueOf(getMaxClassIdForLoss(lossGuid)));
		cv.put("CAT_ID_NB", String.valueOf(getMaxCatgoryIdForLoss(lossGuid)));
		if (markDirty) {
			cv.put("DIRTY", 1);
			cv.put("UPDATE_TS", Utils.getUpdateTimeStamp());
		}
		try {
			db().update("LOSS", cv, "GUID_TX=?", new String[]{nz(lossGuid)});
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/** Sets IS_CHANGED of the current loss ("1" after a local change). */
	public static void updateLossChangedStatus(String changed) {
		ContentValues cv = new ContentValues();
		cv.put("IS_CHANGED", changed);
		try {
			db().update("LOSS", cv, "GUID_TX=?", new String[]{nz(currentLoss())});
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/** True when the current loss was created on this device. */
	public static boolean lossCreatedOnDevice() {
		return "1".equals(queryString("SELECT IFNULL(DEVICE_STATUS,'0') FROM LOSS WHERE GUID_TX=?", nz(currentLoss())));
	}

	/** True when the loss came from ClaimConnect (third-party type CC). */
	public static boolean isClaimConnect(String lossGuid) {
		String tp = queryString("SELECT IFNULL(THIRDPARTY_TYPE,'') FROM LOSS WHERE GUID_TX=?", nz(lossGuid)).toUpperCase(Locale.US);
		return tp.equals("CC") || tp.contains("CLAIMCONNECT");
	}

	/** True when the loss came from Xactanalysis (third-party type XA). */
	public static boolean isXaLoss(String lossGuid) {
		String tp = queryString("SELECT IFNULL(THIRDPARTY_TYPE,'') FROM LOSS WHERE GUID_TX=?", nz(lossGuid)).toUpperCase(Locale.US);
		return tp.equals("XA") || tp.startsWith("XACT");
	}

	/** True when the current loss has an active dry-out confirmation (PAD_DATES type DD). */
	public static boolean isLossDriedOut() {
		return isDryOutConfirmRecordExists("DD", currentLoss(), "1");
	}

	/** Time stamp of the current loss's dry-out confirmation, or "". */
	public static String getLossDryOutTs() {
		return queryString("SELECT TSTAMP FROM PAD_DATES WHERE TYPE='DD' AND PARENT_ID_NB=? AND" + active(null)
				+ " ORDER BY CREATION_DT DESC", nz(currentLoss()));
	}

	/** NM of the loss's latest on-site (NS) or off-site (FS) record: "On Site", "Off Site" or "". */
	public static String getLastOnSiteStatus(String lossGuid) {
		return queryString("SELECT NM FROM PAD_DATES WHERE PARENT_ID_NB=? AND TYPE IN('NS','FS') AND" + active(null)
				+ " ORDER BY CREATION_DT DESC, ROWID DESC", nz(lossGuid));
	}

	/** Types of TYPE_LIST under a parent type (CLMTYP, ASIGNTYP); a non-empty code narrows to it. */
	public static ArrayList<AssignmentTypes> getAssignmentTypes(String parentType, String typeCd) {
		ArrayList<AssignmentTypes> types = new ArrayList<>();
		String sql = "SELECT TYPE_CD_TX,TYPE_DESC FROM TYPE_LIST WHERE PARENT_TYPE=? AND" + active(null);
		String[] args = {nz(parentType)};
		if (!isEmpty(typeCd)) {
			sql += " AND TYPE_CD_TX=?";
			args = new String[]{nz(parentType), typeCd};
		}
		sql += " ORDER BY TYPE_DESC";
		Cursor c = null;
		try {
			c = db().rawQuery(sql, args);
			while (c.moveToNext()) {
				AssignmentTypes at = new AssignmentTypes();
				at.set_typeCdTx(c.getString(0));
				at.set_typeDesc(c.getString(1));
				types.add(at);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return types;
	}

	/** "Select", then the names of the active insurance companies. */
	public static String[] getInsuranceCompany() {
		ArrayList<String> names = queryStrings("SELECT DISTINCT INSURANCE_NM FROM INSURANCE_COMP_HDR WHERE" + active(null)
				+ " AND IFNULL(INSURANCE_NM,'')<>'' ORDER BY INSURANCE_NM");
		// Position 0 is the "Select" placeholder: CreateLossActivity stores a company only above it.
		names.add(0, "Select");
		return names.toArray(new String[0]);
	}

	/**
	 * "Select" (position 0, which CreateLossActivityHandler stores as no job type), then the active job
	 * types, each once (JOBTYPE has no key: each franchise download appends its rows again).
	 */
	public static ArrayList<String> getJobTypeList() {
		ArrayList<String> names = queryStrings("SELECT DISTINCT NAME FROM JOBTYPE WHERE" + active(null) + " ORDER BY NAME");
		names.add(0, "Select");
		return names;
	}

	/** Active jobs linked to the loss. */
	public static ArrayList<LinkedJobs> getLinkedJobInfo(String lossGuid) {
		ArrayList<LinkedJobs> jobs = new ArrayList<>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT * FROM LossLinkedJobs WHERE ProjectId=? AND" + active(null) + " ORDER BY LinkedJobName",
					new String[]{nz(lossGuid)});
			while (c.moveToNext()) {
				LinkedJobs lj = new LinkedJobs();
				lj.setiD(col(c, "Id"));
				lj.setLinkeJobId(col(c, "LinkedJobId"));
				lj.setLinkedJobName(col(c, "LinkedJobName"));
				lj.setLinkedJobNumber(col(c, "LinkedJobNumber"));
				jobs.add(lj);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return jobs;
	}

	/** Active sources of loss in display order. */
	public static ArrayList<LossSource> getLossSources() {
		ArrayList<LossSource> sources = new ArrayList<>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT GUID_TX,SOURCE_CD_TX,SOURCE_DS_TX FROM LOSS_SOURCE WHERE" + active(null)
					+ " ORDER BY ORDER_ID_NB,SOURCE_DS_TX", null);
			while (c.moveToNext()) {
				LossSource ls = new LossSource();
				ls.set_guidTx(c.getString(0));
				ls.set_sourceCdTx(c.getString(1));
				ls.set_sourceDsTx(c.getString(2));
				sources.add(ls);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return sources;
	}

	/** Active referral source types. */
	public static ArrayList<ReferalSourceTypes> getReferalSources() {
		ArrayList<ReferalSourceTypes> list = new ArrayList<>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT CODE,NAME FROM REFERRAL_SOURCE_TYPES WHERE" + active(null) + " ORDER BY NAME", null);
			while (c.moveToNext()) {
				ReferalSourceTypes r = new ReferalSourceTypes();
				r.setCode(c.getString(0));
				r.setName(c.getString(1));
				list.add(r);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** Active third-party administrators (AFFILIATES). */
	public static ArrayList<Affiliates> getTpaList() {
		ArrayList<Affiliates> list = new ArrayList<>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT CODE,NAME FROM AFFILIATES WHERE" + active(null) + " ORDER BY NAME", null);
			while (c.moveToNext()) {
				Affiliates a = new Affiliates();
				a.setCode(c.getString(0));
				a.setName(c.getString(1));
				list.add(a);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** Mitigation equipment type (e.g. AIRMOVER, DEHUMIDIFIER) of an asset-tracked barcode, or "". */
	public static String getMitigationType(String barCode) {
		return queryString("SELECT M.MICA_MIT_EquipmentType FROM AT_EquipmentMaster A INNER JOIN QSEquipmentTypeMapping M"
				+ " ON UPPER(M.MICA_Asset_EquipmentType)=UPPER(A.PARENT_TYPE)"
				+ " AND (IFNULL(M.MICA_Asset_EquipmentSubtype,'')='' OR UPPER(M.MICA_Asset_EquipmentSubtype)=UPPER(A.EQUIPMENT_TYPE))"
				+ " WHERE A.BARCODE=? AND (IFNULL(A.ACTIVE,1)=1) ORDER BY IFNULL(M.MICA_Asset_EquipmentSubtype,'') DESC",
				nz(barCode));
	}

	/** Mitigation equipment sub-type of an asset-tracked barcode, or "". */
	public static String getMitigationSubType(String barCode) {
		return queryString("SELECT M.MICA_MIT_EquipmentSubtype FROM AT_EquipmentMaster A INNER JOIN QSEquipmentTypeMapping M"
				+ " ON UPPER(M.MICA_Asset_EquipmentType)=UPPER(A.PARENT_TYPE)"
				+ " AND (IFNULL(M.MICA_Asset_EquipmentSubtype,'')='' OR UPPER(M.MICA_Asset_EquipmentSubtype)=UPPER(A.EQUIPMENT_TYPE))"
				+ " WHERE A.BARCODE=? AND (IFNULL(A.ACTIVE,1)=1) ORDER BY IFNULL(M.MICA_Asset_EquipmentSubtype,'') DESC",
				nz(barCode));
	}

	// ------------------------------------------------------------------ PAD_DATES

	/** TSTAMP of the newest active PAD_DATES row of the given type under the parent, or "". */
	private static String padDate(String type, String parentId) {
		return queryString("SELECT TSTAMP FROM PAD_DATES WHERE TYPE=? AND PARENT_ID_NB=? AND" + active(null)
				+ " ORDER BY CREATION_DT DESC, ROWID DESC", nz(type), nz(parentId));
	}

	/** Dry-out confirmation date (type DD) of the parent (loss or chamber). */
	public static String getDryoutCofirmDate(String type, String parentId) {
		return padDate(type, parentId);
	}

	/** Inspection date (AD) of the current loss. */
	public static String getInspectionDate() {
		return padDate("AD", currentLoss());
	}

	/** Insured-contacted date (ID) of the loss. */
	public static String getInsuredContactDate(String lossGuid) {
		return padDate("ID", lossGuid);
	}

	/** Job-complete confirmed date (CC) of the current loss. */
	public static String getJobConfirmDate() {
		return padDate("CC", currentLoss());
	}

	/** Loss start date (SD) of the loss. */
	public static String getLossStartDate(String lossGuid) {
		return padDate("SD", lossGuid);
	}

	/** The current loss's active PAD_DATES row of the given type, or null when there is none. */
	public static PadDates getPAdDatesForXaUpload(String type) {
		PadDates pd = null;
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT * FROM PAD_DATES WHERE TYPE=? AND PARENT_ID_NB=? AND" + active(null)
					+ " ORDER BY CREATION_DT DESC, ROWID DESC", new String[]{nz(type), nz(currentLoss())});
			if (c.moveToNext()) {
				pd = new PadDates();
				pd.set_guid_tx(col(c, "GUID_TX"));
				pd.set_parent_id_nb(col(c, "PARENT_ID_NB"));
				pd.set_nm(col(c, "NM"));
				pd.set_tStamp(col(c, "TSTAMP"));
				pd.set_type(col(c, "TYPE"));
				pd.set_active(col(c, "ACTIVE"));
				pd.set_creation_dt(col(c, "CREATION_DT"));
				pd.set_creation_user_id(col(c, "CREATION_USER_ID"));
				pd.set_update_dt(col(c, "UPDATE_DT"));
				pd.set_update_user_id(col(c, "UPDATE_USER_ID"));
				pd.set_tpDt(col(c, "IS_TP_TS"));
				pd.set_lat(col(c, "DT_LAT"));
				pd.set_lon(col(c, "DT_LON"));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return pd;
	}

	/** GUID of the current loss's active PAD_DATES row of the given type, or "". */
	public static String getPadDatesOnType(String type) {
		return queryString("SELECT GUID_TX FROM PAD_DATES WHERE TYPE=? AND PARENT_ID_NB=? AND" + active(null)
				+ " ORDER BY CREATION_DT DESC", nz(type), nz(currentLoss()));
	}

	/** True when the current loss has an active PAD_DATES row of the given type. */
	public static boolean isActivePadDateRecordExists(String type) {
		return exists("SELECT 1 FROM PAD_DATES WHERE TYPE=? AND PARENT_ID_NB=? AND" + active(null), nz(type), nz(currentLoss()));
	}

	/** True when the parent has a PAD_DATES row of the type; an active flag of "1" counts active rows only. */
	public static boolean isDryOutConfirmRecordExists(String type, String parentId, String activeFlag) {
		return exists("SELECT 1 FROM PAD_DATES WHERE TYPE=? AND PARENT_ID_NB=?" + (isActiveFlag(activeFlag) ? " AND" + active(null) : ""),
				nz(type), nz(parentId));
	}

	// ------------------------------------------------------------------ ACTION_ITEM / NOTEMACRO

	/**
	 * Action items with their latest status, newest first. With forProject only the items of the
	 * given project (an empty id gives the items not tied to a project); activeOnly skips deleted
	 * items.
	 */
	public static ArrayList<ActionItems> getActionItems(Context context, boolean forProject, String projectId, boolean activeOnly) {
		ArrayList<ActionItems> items = new ArrayList<>();
		StringBuilder sql = new StringBuilder("SELECT AI.GUID_TX,AI.ACT_NM,AI.ACT_DESC,AI.CREATED_BY,AI.CREATION_DT,AI.DUE_DT,"
				+ "(SELECT S.STATUS_CD FROM ACTION_ITEM_STATUS S WHERE S.PARENT_ID=AI.GUID_TX AND" + active("S")
				+ " ORDER BY S.CREATION_DT DESC LIMIT 1) AS STATUS_CD,AI.ASSIGN_NM,AI.IS_PRIVATE FROM ACTION_ITEM AI WHERE 1=1");
		ArrayList<String> args = new ArrayList<>();
		if (forProject) {
			sql.append(" AND IFNULL(AI.PROJECT_ID,'')=?");
			args.add(nz(projectId));
		}
		if (activeOnly) {
			sql.append(" AND").append(active("AI"));
		}
		sql.append(" ORDER BY AI.CREATION_DT DESC");
		Cursor c = null;
		try {
			c = db().rawQuery(sql.toString(), args.toArray(new String[0]));
			while (c.moveToNext()) {
				ActionItems ai = new ActionItems();
				ai.setParentId(c.getString(0));
				ai.setName(c.getString(1));
				ai.setActName(c.getString(2));
				ai.setCreatedBy(c.getString(3));
				ai.setCreationDt(c.getString(4));
				ai.setDueDt(c.getString(5));
				ai.setStatusCd(c.getString(6));
				items.add(ai);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return items;
	}

	/** Texts of the active note macros of the given type (LOSS_LOSSNOTE, LOSS_WONOTE ...). */
	public static String[] getNoteMacro(String macroType) {
		ArrayList<String> macros = queryStrings("SELECT MACRO_TX FROM NOTEMACRO WHERE UPPER(MACRO_TYPE)=? AND" + active(null)
				+ " ORDER BY ORDER_NB,MACRO_TX", nz(macroType).toUpperCase(Locale.US));
		return macros.toArray(new String[0]);
	}

	/** Project id (the loss GUID) of the current loss's picture program, or "". */
	public static String getprojectid() {
		return queryString("SELECT ProjectId FROM ProjectPictureTags WHERE ProjectId=?", nz(currentLoss()));
	}

	// ------------------------------------------------------------------ DRY_CHAMBER / DRY_LOG / DEHUS

	private static DryChamber readDryChamber(Cursor c) {
		DryChamber dc = new DryChamber();
		dc.set_guid_tx(col(c, "GUID_TX"));
		dc.set_chamber_nm(col(c, "CHAMBER_NM"));
		dc.set_doConfirm(col(c, "DRYOUTCONFIRM"));
		return dc;
	}

	/** Drying chambers of the current loss; an active flag of "1" skips deleted ones. */
	public static ArrayList<DryChamber> getDryChamber(String activeFlag) {
		ArrayList<DryChamber> list = new ArrayList<>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT * FROM DRY_CHAMBER WHERE PARENT_ID_TX=?" + (isActiveFlag(activeFlag) ? " AND" + active(null) : "")
					+ " ORDER BY CHAMBER_NM", new String[]{nz(currentLoss())});
			while (c.moveToNext()) {
				list.add(readDryChamber(c));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** The drying chamber with the given GUID, or null. */
	public static DryChamber getDryChamber(String chamberGuid, String activeFlag) {
		DryChamber dc = null;
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT * FROM DRY_CHAMBER WHERE GUID_TX=?" + (isActiveFlag(activeFlag) ? " AND" + active(null) : ""),
					new String[]{nz(chamberGuid)});
			if (c.moveToNext()) {
				dc = readDryChamber(c);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return dc;
	}

	/** Next number for a new chamber name "Drying Chamber<n>" of the current loss. */
	public static int getLastDryChamberId() {
		int max = 0;
		for (String name : queryStrings("SELECT CHAMBER_NM FROM DRY_CHAMBER WHERE PARENT_ID_TX=? AND" + active(null), nz(currentLoss()))) {
			String digits = name.replaceAll("^\\D*", "").replaceAll("\\D.*$", "");
			max = Math.max(max, toInt(digits));
		}
		return max + 1;
	}

	/** The active chamber link of a room, or null when the room is in no chamber. */
	public static DryChamberArea getDryChamberAreaByAreaId(String areaGuid) {
		DryChamberArea dca = null;
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT PARENT_ID_TX FROM DRY_CHAMBER_AREA WHERE AREA_ID_TX=? AND" + active(null), new String[]{nz(areaGuid)});
			if (c.moveToNext()) {
				dca = new DryChamberArea();
				dca.set_parent_id_tx(c.getString(0));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return dca;
	}

	/** GUID of the chamber that holds the room, or "". */
	public static String getDryChamberAreaParentId(String areaGuid) {
		return queryString("SELECT PARENT_ID_TX FROM DRY_CHAMBER_AREA WHERE AREA_ID_TX=? AND" + active(null), nz(areaGuid));
	}

	/** GUID of the chamber that holds the room, or "". */
	public static String getDryingChamberGuidByAreaId(String areaGuid) {
		return getDryChamberAreaParentId(areaGuid);
	}

	/** Runs the caller's one-parameter chamber lookup and returns its first column, or "". */
	public static String getDryChamberId(String sql, String id) {
		return queryString(sql, nz(id));
	}

	/** True when the room is an active member of the chamber. */
	public static boolean isAreaAddedToChamber(String areaGuid, String chamberGuid) {
		return exists("SELECT 1 FROM DRY_CHAMBER_AREA WHERE AREA_ID_TX=? AND PARENT_ID_TX=? AND" + active(null),
				nz(areaGuid), nz(chamberGuid));
	}

	/** True when the chamber's dry-out is confirmed. */
	public static boolean isChamberDriedOut(String chamberGuid) {
		return "1".equals(queryString("SELECT IFNULL(DRYOUTCONFIRM,'0') FROM DRY_CHAMBER WHERE GUID_TX=?", nz(chamberGuid)));
	}

	/** Dry-out time of the chamber, or "". */
	public static String getDryOutTs(String chamberGuid) {
		return queryString("SELECT IFNULL(DRYOUT_TS,'') FROM DRY_CHAMBER WHERE GUID_TX=?", nz(chamberGuid));
	}

	/**
	 * Dehumidification figures of the chamber. The standard figures follow the IICRC S500 chart
	 * from the chamber's cubic feet and highest room class: pints per day = cubic feet / chart
	 * factor (class 1: 100, 2: 50, 3: 40, 4: 50) and desiccant CFM = cubic feet x air changes per
	 * hour (1, 2, 3, 2) / 60. The detailed figures and the method flag are the chamber's stored
	 * PINTS_DTL, CFM_DTL and DTL_DEHHU_CALC.
	 */
	public static DCPintsDetails getDcPintsDetails(String chamberGuid) {
		DCPintsDetails d = new DCPintsDetails();
		double cubicFeet = 0;
		for (DryArea a : queryDryAreas("SELECT DA.* FROM DRY_AREA DA INNER JOIN DRY_CHAMBER_AREA DCA ON DCA.AREA_ID_TX=DA.GUID_TX"
				+ " WHERE DCA.PARENT_ID_TX=? AND" + active("DA") + "AND" + active("DCA"), nz(chamberGuid))) {
			double cb = toDouble(a.get_area_cb_feet_dc());
			if (cb <= 0) {
				cb = toDouble(a.get_area_length_dc()) * toDouble(a.get_area_width_dc()) * toDouble(a.get_area_height_dc());
			}
			cubicFeet += cb;
		}
		int cls = toInt(getMaxClassIdFromDryAreaUnderDc(chamberGuid, "1"));
		double[] chartFactor = {0, 100, 50, 40, 50};
		double[] airChanges = {0, 1, 2, 3, 2};
		if (cls >= 1 && cls <= 4) {
			d.setPints(cubicFeet / chartFactor[cls]);
			d.setCfm(cubicFeet * airChanges[cls] / 60);
		}
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT * FROM DRY_CHAMBER WHERE GUID_TX=?", new String[]{nz(chamberGuid)});
			if (c.moveToNext()) {
				d.setPintsDtl(colDouble(c, "PINTS_DTL"));
				d.setCfmDtl(colDouble(c, "CFM_DTL"));
				String method = col(c, "DTL_DEHHU_CALC");
				d.setDtlMethodUsed("true".equalsIgnoreCase(method) ? 1 : toInt(method));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return d;
	}

	/** Highest room class among the chamber's active rooms, or "". */
	public static String getMaxClassIdFromDryAreaUnderDc(String chamberGuid, String activeFlag) {
		boolean a = isActiveFlag(activeFlag);
		return queryString("SELECT MAX(CAST(IFNULL(DA.CLS_ID_NB,'0') AS INTEGER)) FROM DRY_AREA DA INNER JOIN DRY_CHAMBER_AREA DCA"
				+ " ON DCA.AREA_ID_TX=DA.GUID_TX WHERE DCA.PARENT_ID_TX=?" + (a ? " AND" + active("DA") + "AND" + active("DCA") : ""),
				nz(chamberGuid));
	}

	private static DryLog readDryLog(Cursor c) {
		DryLog l = new DryLog();
		l.set_log_id_nb(col(c, "LOG_ID_NB"));
		l.set_parent_id_nb(col(c, "PARENT_ID_NB"));
		l.set_log_nm(col(c, "LOG_NM"));
		l.set_log_cd(col(c, "LOG_CD"));
		l.set_log_note(col(c, "LOG_NOTE"));
		l.set_log_ord_nb(col(c, "LOG_ORD_NB"));
		l.set_guid_tx(col(c, "GUID_TX"));
		l.set_creation_dt(col(c, "CREATION_DT"));
		l.set_creation_user_id(col(c, "CREATION_USER_ID"));
		l.set_active(col(c, "ACTIVE"));
		l.set_parent_id_tx(col(c, "PARENT_ID_TX"));
		l.set_isRemove(col(c, "ISREMOVE"));
		return l;
	}

	private static ArrayList<DryLog> queryDryLogs(String sql, String... args) {
		ArrayList<DryLog> logs = new ArrayList<>();
		Cursor c = null;
		try {
			c = db().rawQuery(sql, args);
			while (c.moveToNext()) {
				logs.add(readDryLog(c));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return logs;
	}

	/** The drying log with the given GUID, or null. */
	public static DryLog getDryChamberLog(String logGuid) {
		ArrayList<DryLog> logs = queryDryLogs("SELECT * FROM DRY_LOG WHERE GUID_TX=?", nz(logGuid));
		return logs.isEmpty() ? null : logs.get(0);
	}

	/** Logs of the chamber with the given log code (I inside, D dehu, C desiccant, S scrubber ...). */
	public static ArrayList<DryLog> getDryChamberLogs(String chamberGuid, String activeFlag, String logCd) {
		return queryDryLogs("SELECT * FROM DRY_LOG WHERE PARENT_ID_TX=? AND LOG_CD=?"
				+ (isActiveFlag(activeFlag) ? " AND" + active(null) : "") + " ORDER BY LOG_NM", nz(chamberGuid), nz(logCd));
	}

	/**
	 * Logs of the chamber matching the caller's condition on alias dl (for example
	 * "dl.LOG_CD IN('D')"). A non-empty last argument leaves out removed equipment.
	 */
	public static ArrayList<DryLog> getDryChamberLogs1(String chamberGuid, String condition, String activeFlag, String skipRemoved) {
		String sql = "SELECT dl.* FROM DRY_LOG dl WHERE dl.PARENT_ID_TX=?" + (isEmpty(condition) ? "" : " AND " + condition)
				+ (isActiveFlag(activeFlag) ? " AND" + active("dl") : "")
				+ (isEmpty(skipRemoved) ? "" : " AND IFNULL(dl.ISREMOVE,'0')<>'1'") + " ORDER BY dl.LOG_NM";
		return queryDryLogs(sql, nz(chamberGuid));
	}

	/** Highest trailing number among the names, 0 when none has one ("S3" and "AS12" give 12). */
	private static int maxTrailingNumber(ArrayList<String> names) {
		int max = 0;
		for (String name : names) {
			String digits = name.replaceAll("^.*?(\\d+)\\D*$", "$1");
			if (!digits.equals(name) || name.matches("\\d+")) {
				max = Math.max(max, toInt(digits));
			}
		}
		return max;
	}

	/** Highest scrubber number (log code S) in the chamber, "0" when it has none. */
	public static String getLastAirScubber(String chamberGuid) {
		return String.valueOf(maxTrailingNumber(queryStrings("SELECT LOG_NM FROM DRY_LOG WHERE PARENT_ID_TX=? AND LOG_CD='S'",
				nz(chamberGuid))));
	}

	/** Highest number of the chamber's logs of the given dehu code (D or C), "0" when none. */
	public static String getLastDehuId(String chamberGuid, String dehuType) {
		return String.valueOf(maxTrailingNumber(queryStrings("SELECT LOG_NM FROM DRY_LOG WHERE PARENT_ID_TX=? AND LOG_CD=?",
				nz(chamberGuid), nz(dehuType))));
	}

	private static DryLogDetail readDryLogDetail(Cursor c) {
		DryLogDetail d = new DryLogDetail();
		d.set_parent_id_tx(col(c, "PARENT_ID_TX"));
		d.set_log_det_id_nb(col(c, "LOG_DET_ID_NB"));
		d.set_parent_id_nb(col(c, "PARENT_ID_NB"));
		d.set_log_det_temp(colDouble(c, "LOG_DET_TEMP"));
		d.set_log_det_rh(colDouble(c, "LOG_DET_RH"));
		d.set_log_det_gpp(colDouble(c, "LOG_DET_GPP"));
		d.set_log_det_gd(colDouble(c, "LOG_DET_GD"));
		d.set_creation_dt(col(c, "CREATION_DT"));
		d.set_update_dt(col(c, "UPDATE_DT"));
		d.set_creation_user_id(col(c, "CREATION_USER_ID"));
		d.set_update_user_id(col(c, "UPDATE_USER_ID"));
		d.set_guid_tx(col(c, "GUID_TX"));
		d.set_dehu_id_tx(col(c, "DEHU_ID_TX"));
		d.set_dehu_id_reading(col(c, "DEHU_ID_READING"));
		d.set_active(col(c, "ACTIVE"));
		d.set_trip(colInt(c, "TRIP"));
		d.set_tripDay(colInt(c, "TRIPDAY"));
		d.set_dldNotes(col(c, "GD_TXT"));
		d.set_log_dt_ts(col(c, "LOG_DET_TS"));
		d.set_tripId(col(c, "TRIPID"));
		return d;
	}

	private static ArrayList<DryLogDetail> queryDryLogDetails(String sql, String... args) {
		ArrayList<DryLogDetail> list = new ArrayList<>();
		Cursor c = null;
		try {
			c = db().rawQuery(sql, args);
			while (c.moveToNext()) {
				list.add(readDryLogDetail(c));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** The reading with the given GUID, or null. */
	public static DryLogDetail getLogDetail(String detailGuid, String activeFlag) {
		ArrayList<DryLogDetail> list = queryDryLogDetails("SELECT * FROM DRY_LOG_DETAIL WHERE GUID_TX=?"
				+ (isActiveFlag(activeFlag) ? " AND" + active(null) : ""), nz(detailGuid));
		return list.isEmpty() ? null : list.get(0);
	}

	/** Readings of a log in the given trip, oldest first. */
	public static ArrayList<DryLogDetail> getLogDetails(String logGuid, String activeFlag, int trip) {
		return queryDryLogDetails("SELECT * FROM DRY_LOG_DETAIL WHERE PARENT_ID_TX=? AND TRIP=?"
				+ (isActiveFlag(activeFlag) ? " AND" + active(null) : "") + " ORDER BY LOG_DET_TS", nz(logGuid), String.valueOf(trip));
	}

	/** Active dehumidifier and desiccant readings of the chamber in the given trip. */
	public static ArrayList<DryLogDetail> getDryLogDetails(String chamberGuid, int trip) {
		return queryDryLogDetails("SELECT DLD.* FROM DRY_LOG_DETAIL DLD INNER JOIN DRY_LOG DL ON DL.GUID_TX=DLD.PARENT_ID_TX"
				+ " WHERE DL.PARENT_ID_TX=? AND DL.LOG_CD IN('D','C') AND DLD.TRIP=? AND" + active("DL") + "AND" + active("DLD"),
				nz(chamberGuid), String.valueOf(trip));
	}

	/** Latest active inside (log code I) reading of the chamber in the trip, or an empty reading. */
	public static DryLogDetail getLatestInsideWetData(int trip, String chamberGuid) {
		ArrayList<DryLogDetail> list = queryDryLogDetails("SELECT DLD.* FROM DRY_LOG_DETAIL DLD INNER JOIN DRY_LOG DL"
				+ " ON DL.GUID_TX=DLD.PARENT_ID_TX WHERE DL.PARENT_ID_TX=? AND DL.LOG_CD='I' AND DLD.TRIP=? AND" + active("DL")
				+ "AND" + active("DLD") + " ORDER BY DLD.LOG_DET_TS DESC, DLD.CREATION_DT DESC LIMIT 1",
				nz(chamberGuid), String.valueOf(trip));
		return list.isEmpty() ? new DryLogDetail() : list.get(0);
	}

	/** GPP of the latest inside reading of the chamber in the trip, 0 when there is none. */
	public static int getLatestInsideGPPValue(int trip, String chamberGuid) {
		return queryInt("SELECT CAST(ROUND(DLD.LOG_DET_GPP) AS INTEGER) FROM DRY_LOG_DETAIL DLD INNER JOIN DRY_LOG DL"
				+ " ON DL.GUID_TX=DLD.PARENT_ID_TX WHERE DL.PARENT_ID_TX=? AND DL.LOG_CD='I' AND DLD.TRIP=? AND" + active("DL")
				+ "AND" + active("DLD") + " ORDER BY DLD.LOG_DET_TS DESC, DLD.CREATION_DT DESC LIMIT 1",
				nz(chamberGuid), String.valueOf(trip));
	}

	/** Name of the dehumidifier (DEHUS row) attached to the log, or "". */
	public static String getLgrNameForDryLog(String logGuid) {
		return queryString("SELECT NAME FROM DEHUS WHERE PARENT_ID_TX=? AND" + active(null), nz(logGuid));
	}

	/** LGR (pints per day) value of the dehumidifier attached to the log, or "". */
	public static String getLgrValueForDryLog(String logGuid) {
		return queryString("SELECT LGR_VALUE FROM DEHUS WHERE PARENT_ID_TX=? AND" + active(null), nz(logGuid));
	}

	/** Current odometer reading stored for the reading, or "". */
	public static String getMeterReading(String parentGuid) {
		return queryString("SELECT CURRENT_DEHU_READING FROM Dehu_OdometerReadings WHERE PARENT_ID_TX=?", nz(parentGuid));
	}

	private static DryOutsideLog readOutsideLog(Cursor c) {
		DryOutsideLog l = new DryOutsideLog();
		l.set_out_log_id_nb(col(c, "OUT_LOG_ID_NB"));
		l.set_parent_id_nb(col(c, "PARENT_ID_NB"));
		l.set_log_nm(col(c, "LOG_NM"));
		l.set_log_cd(col(c, "LOG_CD"));
		l.set_log_note(col(c, "LOG_NOTE"));
		l.set_log_ord_nb(col(c, "LOG_ORD_NB"));
		l.set_guid_tx(col(c, "GUID_TX"));
		l.set_creation_dt(col(c, "CREATION_DT"));
		l.set_creation_user_id(col(c, "CREATION_USER_ID"));
		l.set_parent_id_tx(col(c, "PARENT_ID_TX"));
		l.set_active(col(c, "ACTIVE"));
		return l;
	}

	/** The active outside log with the given GUID, or an empty log. */
	public static DryOutsideLog getActiveDryOutsideLog(String logGuid) {
		DryOutsideLog l = new DryOutsideLog();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT * FROM DRY_OUTSIDE_LOG WHERE GUID_TX=? AND" + active(null), new String[]{nz(logGuid)});
			if (c.moveToNext()) {
				l = readOutsideLog(c);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return l;
	}

	/** Outside and unaffected logs of the current loss. */
	public static ArrayList<DryOutsideLog> getOsLogs(String activeFlag) {
		ArrayList<DryOutsideLog> list = new ArrayList<>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT * FROM DRY_OUTSIDE_LOG WHERE PARENT_ID_TX=?" + (isActiveFlag(activeFlag) ? " AND" + active(null) : "")
					+ " ORDER BY LOG_CD", new String[]{nz(currentLoss())});
			while (c.moveToNext()) {
				list.add(readOutsideLog(c));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** GUID of the current loss's active outside log with the given code (O outside, U unaffected). */
	public static String getOutsideGuid(String logCd) {
		return queryString("SELECT GUID_TX FROM DRY_OUTSIDE_LOG WHERE PARENT_ID_TX=? AND LOG_CD=? AND" + active(null),
				nz(currentLoss()), nz(logCd));
	}

	// ------------------------------------------------------------------ equipment masters and floor-plan equipment

	private static LgrHumidity readLgr(Cursor c) {
		LgrHumidity l = new LgrHumidity();
		l.set_lgr_hum_id_nb(col(c, "LGR_HUM_ID_NB"));
		l.set_lgr_nm(col(c, "LGR_NM"));
		l.set_ahm_nb(col(c, "AHM_NB"));
		l.set_franId(col(c, "FRANID"));
		l.set_priAcctCd(col(c, "PRI_ACCT_CD"));
		l.set_active(col(c, "ACTIVE"));
		l.set_temp1(col(c, "TEMP1"));
		l.set_temp2(col(c, "TEMP2"));
		l.set_lgrGuidTx(col(c, "LGR_GUID_TX"));
		l.set_isdesiccant(colInt(c, "ISDESICCANT"));
		return l;
	}

	private static ArrayList<LgrHumidity> queryLgr(String sql, String... args) {
		ArrayList<LgrHumidity> list = new ArrayList<>();
		Cursor c = null;
		try {
			c = db().rawQuery(sql, args);
			while (c.moveToNext()) {
				list.add(readLgr(c));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** The active dehumidifier or desiccant master with the given name, or null. */
	public static LgrHumidity getDehusAndDesiccants(String lgrName) {
		ArrayList<LgrHumidity> list = queryLgr("SELECT * FROM LGR_HUMIDITY WHERE LGR_NM=? AND" + active(null), nz(lgrName));
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Dehumidifier or desiccant master for an asset: matched on the asset's category name, else
	 * its equipment name, within its franchise or primary account (the signed-in user's when none is
	 * given, as for an asset read back from its placement). Null when none matches.
	 */
	public static LgrHumidity getDehusAndDesiccantsForAsset(String catName, String equipName, String franId, String priAcctCd) {
		ArrayList<LgrHumidity> list = queryLgr("SELECT * FROM LGR_HUMIDITY WHERE UPPER(LGR_NM) IN(UPPER(?),UPPER(?))"
				+ " AND (FRANID=? OR PRI_ACCT_CD=?) AND" + active(null) + " ORDER BY CASE WHEN UPPER(LGR_NM)=UPPER(?) THEN 0 ELSE 1 END",
				nz(catName), nz(equipName), nz(StringUtil.isEmpty(franId) ? SupervisorInfo.supervisor_franchise : franId),
				nz(StringUtil.isEmpty(priAcctCd) ? SupervisorInfo.supervisor_pri_acct_cd : priAcctCd), nz(catName));
		return list.isEmpty() ? null : list.get(0);
	}

	/** Active desiccant masters for the desiccant list. */
	public static ArrayList<LgrHumidity> getDehusForDesiccantListDisplay() {
		return queryLgr("SELECT * FROM LGR_HUMIDITY WHERE IFNULL(ISDESICCANT,0)=1 AND" + active(null) + " ORDER BY LGR_NM");
	}

	/** Active dehumidifier masters (not desiccants) for the dehumidifier list. */
	public static ArrayList<LgrHumidity> getDehusForLgrListDisplay() {
		return queryLgr("SELECT * FROM LGR_HUMIDITY WHERE IFNULL(ISDESICCANT,0)<>1 AND" + active(null) + " ORDER BY LGR_NM");
	}

	private static MtEquipments readMtEquipment(Cursor c) {
		MtEquipments m = new MtEquipments();
		m.set_equipId(col(c, "EQUIP_ID_NB"));
		m.set_equipNm(col(c, "EQUIP_NM"));
		m.set_equipType(col(c, "EQUIP_TYPE"));
		m.set_equipNb(col(c, "EQUIP_NB"));
		m.set_guidTx(col(c, "GUID_TX"));
		m.set_franId(col(c, "FRANID"));
		m.set_priAcctCd(col(c, "PRI_ACCT_CD"));
		m.set_active(col(c, "ACTIVE"));
		m.set_temp1(col(c, "TEMP1"));
		m.set_temp2(col(c, "TEMP2"));
		m.set_crUserId(col(c, "CREATION_USER_ID"));
		m.set_crDate(col(c, "CREATION_DT"));
		m.set_upUserId(col(c, "UPDATE_USER_ID"));
		m.set_upDate(col(c, "UPDATE_DT"));
		return m;
	}

	private static ArrayList<MtEquipments> queryMtEquipments(String sql, String... args) {
		ArrayList<MtEquipments> list = new ArrayList<>();
		Cursor c = null;
		try {
			c = db().rawQuery(sql, args);
			while (c.moveToNext()) {
				list.add(readMtEquipment(c));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** Active air scrubber masters. */
	public static ArrayList<MtEquipments> getAirScubbersType() {
		return queryMtEquipments("SELECT * FROM MT_EQUIPMENTS WHERE" + active(null) + " ORDER BY EQUIP_NM");
	}

	/** The active air scrubber master with the given name, or null. */
	public static MtEquipments getAirScubber(String equipName) {
		ArrayList<MtEquipments> list = queryMtEquipments("SELECT * FROM MT_EQUIPMENTS WHERE EQUIP_NM=? AND" + active(null), nz(equipName));
		return list.isEmpty() ? null : list.get(0);
	}

	/** Air scrubber master for an asset, matched like getDehusAndDesiccantsForAsset; null when none. */
	public static MtEquipments getAirScubberForAsset(String catName, String equipName, String franId, String priAcctCd) {
		ArrayList<MtEquipments> list = queryMtEquipments("SELECT * FROM MT_EQUIPMENTS WHERE UPPER(EQUIP_NM) IN(UPPER(?),UPPER(?))"
				+ " AND (FRANID=? OR PRI_ACCT_CD=?) AND" + active(null) + " ORDER BY CASE WHEN UPPER(EQUIP_NM)=UPPER(?) THEN 0 ELSE 1 END",
				nz(catName), nz(equipName), nz(StringUtil.isEmpty(franId) ? SupervisorInfo.supervisor_franchise : franId),
				nz(StringUtil.isEmpty(priAcctCd) ? SupervisorInfo.supervisor_pri_acct_cd : priAcctCd), nz(catName));
		return list.isEmpty() ? null : list.get(0);
	}

	/** Other-equipment masters; all rows when includeInactive, else the active ones. */
	public static ArrayList<MtOtherEquipments> getOtherEquipments(boolean includeInactive) {
		ArrayList<MtOtherEquipments> list = new ArrayList<>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT * FROM MT_OTHER_EQUIPMENT" + (includeInactive ? "" : " WHERE" + active(null))
					+ " ORDER BY EQUIP_TYPE,EQUIP_NM", null);
			while (c.moveToNext()) {
				MtOtherEquipments m = new MtOtherEquipments();
				m.set_equipId(col(c, "EQUIP_ID_NB"));
				m.set_equipNm(col(c, "EQUIP_NM"));
				m.set_equipType(col(c, "EQUIP_TYPE"));
				m.set_equipTypeNm(col(c, "EQUIP_TYPE_NM"));
				m.set_franId(col(c, "FRANID"));
				m.set_priAcctCd(col(c, "PRI_ACCT_CD"));
				m.set_lBl(col(c, "LABEL"));
				m.set_color(col(c, "COLOR"));
				m.set_guidTx(col(c, "GUID_TX"));
				m.set_active(col(c, "ACTIVE"));
				list.add(m);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	private static FloorObject readFloorObject(Cursor c) {
		FloorObject fo = new FloorObject();
		fo.set_uniqueId(col(c, "UNIQUEID"));
		fo.set_name(col(c, "NAME"));
		fo.set_description(col(c, "DESCRIPTION"));
		fo.set_leftValue(col(c, "LEFTVALUE"));
		fo.set_topValue(col(c, "TOPVALUE"));
		fo.set_width(col(c, "WIDTH"));
		fo.set_height(col(c, "HEIGHT"));
		fo.set_type(col(c, "TYPE"));
		fo.set_parentId(col(c, "PARENTID"));
		fo.set_floorId(col(c, "FLOORID"));
		fo.set_length(col(c, "LENGTH"));
		fo.set_active(col(c, "ACTIVE"));
		fo.setCreationDt(col(c, "CREATION_DT"));
		fo.setCreationUid(col(c, "CREATION_USER_ID"));
		fo.setUpdateDt(col(c, "UPDATE_DT"));
		fo.setUpdateUid(col(c, "UPDATE_USER_ID"));
		return fo;
	}

	private static ArrayList<FloorObject> queryFloorObjects(String sql, String... args) {
		ArrayList<FloorObject> list = new ArrayList<>();
		Cursor c = null;
		try {
			c = db().rawQuery(sql, args);
			while (c.moveToNext()) {
				list.add(readFloorObject(c));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** Active equipment floor objects whose EquipmentType property is one of the given values. */
	private static String equipmentOfType(String types) {
		return " FO.UNIQUEID IN(SELECT FOP.PARENTID FROM FLOOROBJECTPROPERTIES FOP WHERE UPPER(FOP.PROPERTYNAME)='EQUIPMENTTYPE'"
				+ " AND UPPER(FOP.PROPERTYVALUE) IN(" + types + ") AND" + active("FOP") + ") ";
	}

	/** Active equipment floor objects of the current loss's rooms (joins FO to DRY_AREA and DRY_LEVEL). */
	private static final String LOSS_EQUIPMENT = "SELECT FO.* FROM FLOOROBJECT FO INNER JOIN DRY_AREA DA ON FO.PARENTID=DA.GUID_TX"
			+ " INNER JOIN DRY_LEVEL DL ON DA.PARENT_ID_TX=DL.GUID_TX WHERE DL.PARENT_ID_TX=? AND UPPER(FO.TYPE)='EQUIPMENT' AND";

	/**
	 * Air movers ("AirMover"), dehumidifiers and desiccants ("Dehu"), air scrubbers ("Scrubbers")
	 * or rescue mats ("RescueMats") placed in the room.
	 */
	public static ArrayList<FloorObject> getDehusOrAirMoversOrRescueMates(String areaGuid, String kind) {
		String types;
		if ("AirMover".equalsIgnoreCase(kind)) {
			types = "'AIRMOVER'";
		} else if ("Dehu".equalsIgnoreCase(kind)) {
			types = "'DEHUMIDIFIER','DESICCANT'";
		} else if ("Scrubbers".equalsIgnoreCase(kind)) {
			types = "'AIRSCRUBBER'";
		} else if ("RescueMats".equalsIgnoreCase(kind)) {
			types = "'RESCUEMAT'";
		} else {
			types = "'" + nz(kind).toUpperCase(Locale.US).replace("'", "''") + "'";
		}
		return queryFloorObjects("SELECT FO.* FROM FLOOROBJECT FO WHERE FO.PARENTID=? AND UPPER(FO.TYPE)='EQUIPMENT' AND" + active("FO")
				+ "AND" + equipmentOfType(types) + " ORDER BY FO.NAME", nz(areaGuid));
	}

	/** Number of active air movers in the room. */
	public static int getAmCount(String areaGuid) {
		return queryInt("SELECT COUNT(*) FROM FLOOROBJECT FO WHERE FO.PARENTID=? AND UPPER(FO.TYPE)='EQUIPMENT' AND" + active("FO")
				+ "AND" + equipmentOfType("'AIRMOVER'"), nz(areaGuid));
	}

	private static String airMoverTypeClause(String amType) {
		String t = nz(amType).toUpperCase(Locale.US);
		String prop = "(SELECT UPPER(IFNULL(P.PROPERTYVALUE,'')) FROM FLOOROBJECTPROPERTIES P WHERE P.PARENTID=FO.UNIQUEID"
				+ " AND UPPER(P.PROPERTYNAME)='AIRMOVERTYPE' LIMIT 1)";
		if ("OTHERS".equals(t)) {
			return " IFNULL(" + prop + ",'') NOT LIKE '%AXIAL%' AND IFNULL(" + prop + ",'') NOT LIKE '%CENTRIFUGAL%' ";
		}
		return " IFNULL(" + prop + ",'') LIKE '%" + t.replace("'", "''") + "%' ";
	}

	/** Active air movers of the type (AXIAL, CENTRIFUGAL, OTHERS) in the current loss. */
	public static int getAmCountForCustomPricing(String amType) {
		return queryInt("SELECT COUNT(*) FROM (" + LOSS_EQUIPMENT + active("FO") + "AND" + active("DA") + "AND"
				+ equipmentOfType("'AIRMOVER'") + "AND" + airMoverTypeClause(amType) + ")", nz(currentLoss()));
	}

	/** Active air movers of the type (AXIAL, CENTRIFUGAL, OTHERS) in the room. */
	public static int getAmCountForCustomPricing(String areaGuid, String amType) {
		return queryInt("SELECT COUNT(*) FROM FLOOROBJECT FO WHERE FO.PARENTID=? AND UPPER(FO.TYPE)='EQUIPMENT' AND" + active("FO")
				+ "AND" + equipmentOfType("'AIRMOVER'") + "AND" + airMoverTypeClause(amType), nz(areaGuid));
	}

	/** Number of active equipment floor objects in the current loss. */
	public static int getEquipmentCount() {
		return queryInt("SELECT COUNT(*) FROM (" + LOSS_EQUIPMENT + active("FO") + "AND" + active("DA") + ")", nz(currentLoss()));
	}

	/** Active equipment of the current loss; "All" for every kind, else the EquipmentType value. */
	public static ArrayList<FloorObject> getEquipmentsForAllAreas(String equipmentType) {
		String sql = LOSS_EQUIPMENT + active("FO") + "AND" + active("DA");
		if (!isEmpty(equipmentType) && !"All".equalsIgnoreCase(equipmentType)) {
			sql += "AND" + equipmentOfType("'" + equipmentType.toUpperCase(Locale.US).replace("'", "''") + "'");
		}
		return queryFloorObjects(sql + " ORDER BY FO.NAME", nz(currentLoss()));
	}

	/** Values of a date property of the current loss's active equipment that fall after d, earliest first. */
	private static ArrayList<String> equipmentTimesAfter(String propertyName, Date d) {
		ArrayList<String> values = queryStrings("SELECT FOP.PROPERTYVALUE FROM FLOOROBJECTPROPERTIES FOP WHERE FOP.PARENTID IN("
				+ LOSS_EQUIPMENT.replace("SELECT FO.*", "SELECT FO.UNIQUEID") + active("FO") + "AND" + active("DA") + ")"
				+ " AND UPPER(FOP.PROPERTYNAME)=? AND IFNULL(FOP.PROPERTYVALUE,'')<>'' AND" + active("FOP"),
				nz(currentLoss()), propertyName.toUpperCase(Locale.US));
		ArrayList<String> after = new ArrayList<>();
		ArrayList<Date> dates = new ArrayList<>();
		for (String v : values) {
			Date dt = com.fenrotix.mitigationphone.util.DateUtil.convertToDate(v);
			if (dt != null && (d == null || dt.after(d))) {
				int i = 0;
				while (i < dates.size() && dates.get(i).before(dt)) {
					i++;
				}
				dates.add(i, dt);
				after.add(i, v);
			}
		}
		return after;
	}

	/** StartedAt times of the current loss's equipment later than d, earliest first. */
	public static ArrayList<String> getEquipmentMinStartTime(Date d) {
		return equipmentTimesAfter("StartedAt", d);
	}

	/** StoppedAt times of the current loss's equipment later than d, earliest first. */
	public static ArrayList<String> getEquipmentMaxStopTime(Date d) {
		return equipmentTimesAfter("StoppedAt", d);
	}

	/** Next number for the room's "O" (other) equipment: highest number in use plus 1. */
	public static int getLastIndexForOthers(String areaGuid) {
		return 1 + queryInt("SELECT MAX(ABS(CAST(SUBSTR(NAME,2) AS INTEGER))) FROM FLOOROBJECT WHERE PARENTID=? AND UPPER(TYPE)='EQUIPMENT'"
				+ " AND NAME LIKE 'O%' AND" + active(null), nz(areaGuid));
	}

	/** Next number for the room's "U" (unknown) equipment: highest number in use plus 1. */
	public static int getLastIndexForUnknown(String areaGuid) {
		return 1 + queryInt("SELECT MAX(ABS(CAST(SUBSTR(NAME,2) AS INTEGER))) FROM FLOOROBJECT WHERE PARENTID=? AND UPPER(TYPE)='EQUIPMENT'"
				+ " AND NAME LIKE 'U%' AND" + active(null), nz(areaGuid));
	}

	// ------------------------------------------------------------------ DRY_LEVEL / DRY_AREA / FLOOROBJECT

	private static DryLevel readDryLevel(Cursor c) {
		DryLevel l = new DryLevel();
		l.set_level_id_nb(col(c, "LEVEL_ID_NB"));
		l.set_parent_id_nb(col(c, "PARENT_ID_NB"));
		l.set_level_nm(col(c, "LEVEL_NM"));
		l.set_level_desc(col(c, "LEVEL_DESC"));
		l.set_creation_dt(col(c, "CREATION_DT"));
		l.set_creation_user_id(col(c, "CREATION_USER_ID"));
		l.set_guid_tx(col(c, "GUID_TX"));
		l.set_parent_id_tx(col(c, "PARENT_ID_TX"));
		l.set_active(col(c, "ACTIVE"));
		l.setCat_id_nb(col(c, "CAT_ID_NB"));
		l.setCls_id_nb(col(c, "CLS_ID_NB"));
		l.setUpdate_dt(col(c, "UPDATE_DT"));
		l.setUpdate_user_id(col(c, "UPDATE_USER_ID"));
		return l;
	}

	private static ArrayList<DryLevel> queryDryLevels(String sql, String... args) {
		ArrayList<DryLevel> list = new ArrayList<>();
		Cursor c = null;
		try {
			c = db().rawQuery(sql, args);
			while (c.moveToNext()) {
				list.add(readDryLevel(c));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** Levels of the loss in creation order; an active flag of "1" skips deleted levels. */
	public static ArrayList<DryLevel> getDryLevels(String lossGuid, String activeFlag) {
		return queryDryLevels("SELECT * FROM DRY_LEVEL WHERE PARENT_ID_TX=?" + (isActiveFlag(activeFlag) ? " AND" + active(null) : "")
				+ " ORDER BY CREATION_DT, ROWID", nz(lossGuid));
	}

	/** As getDryLevels; with withAreasOnly only levels that hold at least one active room. */
	public static ArrayList<DryLevel> getDryLevels(String lossGuid, String activeFlag, boolean withAreasOnly) {
		if (!withAreasOnly) {
			return getDryLevels(lossGuid, activeFlag);
		}
		return queryDryLevels("SELECT DL.* FROM DRY_LEVEL DL WHERE DL.PARENT_ID_TX=?" + (isActiveFlag(activeFlag) ? " AND" + active("DL") : "")
				+ " AND EXISTS(SELECT 1 FROM DRY_AREA DA WHERE DA.PARENT_ID_TX=DL.GUID_TX AND" + active("DA") + ")"
				+ " ORDER BY DL.CREATION_DT, DL.ROWID", nz(lossGuid));
	}

	/** Levels of the loss that hold rooms, for placing and pricing equipment. */
	public static ArrayList<DryLevel> getDryLevelsForEquipment(String lossGuid, String activeFlag) {
		return getDryLevels(lossGuid, activeFlag, true);
	}

	/** The level with the given GUID, or an empty level. */
	public static DryLevel getDryLevel(String levelGuid) {
		ArrayList<DryLevel> list = queryDryLevels("SELECT * FROM DRY_LEVEL WHERE GUID_TX=?", nz(levelGuid));
		return list.isEmpty() ? new DryLevel() : list.get(0);
	}

	/** Marks the level's floor plan as downloaded. */
	public static void updateDryLevel(String levelGuid) {
		execute("UPDATE DRY_LEVEL SET FP_AVAILABLE='1' WHERE GUID_TX=?", nz(levelGuid));
	}

	/** True when the level's floor plan was downloaded. */
	public static boolean isPlanExists(String levelGuid) {
		return exists("SELECT 1 FROM DRY_LEVEL WHERE GUID_TX=? AND IFNULL(FP_AVAILABLE,'') IN('1','true','TRUE')", nz(levelGuid));
	}

	private static DryArea readDryArea(Cursor c) {
		DryArea a = new DryArea();
		a.set_parent_id_tx(col(c, "PARENT_ID_TX"));
		a.set_area_id_nb(col(c, "AREA_ID_NB"));
		a.set_parent_id_nb(col(c, "PARENT_ID_NB"));
		a.set_cat_id_nb(col(c, "CAT_ID_NB"));
		a.set_cls_id_nb(col(c, "CLS_ID_NB"));
		a.set_area_nm(col(c, "AREA_NM"));
		a.set_area_desc(col(c, "AREA_DESC"));
		a.set_area_type(col(c, "AREA_TYPE"));
		a.set_area_length_dc(col(c, "AREA_LENGTH_DC"));
		a.set_area_width_dc(col(c, "AREA_WIDTH_DC"));
		a.set_area_height_dc(col(c, "AREA_HEIGHT_DC"));
		a.set_area_unit_price_dc(col(c, "AREA_UNIT_PRICE_DC"));
		a.set_area_sq_feet_dc(col(c, "AREA_SQ_FEET_DC"));
		a.set_creation_dt(col(c, "CREATION_DT"));
		a.set_update_dt(col(c, "UPDATE_DT"));
		a.set_creation_user_id(col(c, "CREATION_USER_ID"));
		a.set_update_user_id(col(c, "UPDATE_USER_ID"));
		a.set_guid_tx(col(c, "GUID_TX"));
		a.set_area_ln_feet_dc(col(c, "AREA_LN_FEET_DC"));
		a.set_area_cb_feet_dc(col(c, "AREA_CB_FEET_DC"));
		a.set_area_obst_nb(col(c, "AREA_OBST_NB"));
		a.set_area_act_air_mov_nb(col(c, "AREA_ACT_AIR_MOV_NB"));
		a.set_area_obst_note(col(c, "AREA_OBST_NOTE"));
		a.set_area_sq_feet_tx(col(c, "AREA_SQ_FEET_TX"));
		a.set_area_cb_feet_tx(col(c, "AREA_CB_FEET_TX"));
		a.set_area_ln_feet_tx(col(c, "AREA_LN_FEET_TX"));
		a.set_affected_area(col(c, "AREA_AFFECTED_SQ_FEET"));
		a.set_affected_area_tx(col(c, "AREA_AFFECTED_SQ_FEET_TX"));
		a.set_active(col(c, "ACTIVE"));
		a.set_affected_lnr_ft(col(c, "AREA_AFFECTED_LN_FEET"));
		a.set_affected_lnr_ft_tx(col(c, "AREA_AFFECTED_LN_FEET_TX"));
		a.set_lnrPerc(colInt(c, "AFF_LN_FT_PERCENT_DC"));
		a.set_sqPerc(colInt(c, "AFF_SQ_FT_PERCENT_DC"));
		a.set_wallAffSqFtDc(colDouble(c, "WALL_AFF_SQFT_DC"));
		a.set_wallAffSqFtPerc(colDouble(c, "WALL_AFF_SQFT_PER"));
		a.set_floorAffSqFtDc(colDouble(c, "FLOOR_AFF_SQFT_DC"));
		a.set_floorAffSqFtPerc(colDouble(c, "FLOOR_AFF_SQFT_PER"));
		a.set_ceilAffSqFtDc(colDouble(c, "CEIL_AFF_SQFT_DC"));
		a.set_ceilAffSqFtPerc(colDouble(c, "CEIL_AFF_SQFT_PER"));
		a.set_totalAffSqft(colDouble(c, "TOT_AFF_SQFT_DC"));
		a.set_totalAffSqftPerc(colDouble(c, "TOT_AFF_SQFT_PER"));
		a.set_wallSqft(colDouble(c, "WALL_SQFT"));
		a.set_floorSqft(colDouble(c, "FLOOR_SQFT"));
		a.set_ceilSqft(colDouble(c, "CEIL_SQFT"));
		a.set_totalSqFt(colDouble(c, "TOT_SQFT"));
		a.set_lowallSqft(colDouble(c, "LOWER_WALL_SQFT"));
		a.set_LowerWallAffSqFtDc(colDouble(c, "LOWER_WALL_AFF_SQFT_DC"));
		a.set_sigAbsorb(colInt(c, "SIG_ABSORB"));
		a.set_floorWetOnly(colInt(c, "FLOOR_WET_ONLY"));
		String chamberGuid = col(c, "CHAMBERGUID");
		if (!isEmpty(chamberGuid)) {
			a.set_chamberGuId(chamberGuid);
			a.set_chamberNm(col(c, "CHAMBERNM"));
			a.setDcGuId(chamberGuid);
			a.setDcName(col(c, "CHAMBERNM"));
			a.setDcAssociate(true);
		}
		String levelNm = col(c, "LEVELNM");
		if (levelNm != null) {
			a.set_levelNm(levelNm);
		}
		return a;
	}

	private static ArrayList<DryArea> queryDryAreas(String sql, String... args) {
		ArrayList<DryArea> list = new ArrayList<>();
		Cursor c = null;
		try {
			c = db().rawQuery(sql, args);
			while (c.moveToNext()) {
				list.add(readDryArea(c));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** The room with the given GUID, or null; an active flag of "1" skips a deleted room. */
	public static DryArea getDryArea(String areaGuid, String activeFlag) {
		ArrayList<DryArea> list = queryDryAreas("SELECT * FROM DRY_AREA WHERE GUID_TX=?"
				+ (isActiveFlag(activeFlag) ? " AND" + active(null) : ""), nz(areaGuid));
		return list.isEmpty() ? null : list.get(0);
	}

	/** Rooms of the level by name; an active flag of "1" skips deleted rooms. */
	public static ArrayList<DryArea> getDryAreas(String levelGuid, String activeFlag) {
		return queryDryAreas("SELECT * FROM DRY_AREA WHERE PARENT_ID_TX=?" + (isActiveFlag(activeFlag) ? " AND" + active(null) : "")
				+ " ORDER BY AREA_NM", nz(levelGuid));
	}

	/** Active rooms of the level with their drying chamber (if any), for moisture mapping and the room lists. */
	public static ArrayList<DryArea> getDryAreasForMM(String levelGuid) {
		return queryDryAreas("SELECT DA.*,DC.GUID_TX AS CHAMBERGUID,DC.CHAMBER_NM AS CHAMBERNM FROM DRY_AREA DA"
				+ " LEFT JOIN DRY_CHAMBER_AREA DCA ON DCA.AREA_ID_TX=DA.GUID_TX AND" + active("DCA")
				+ " LEFT JOIN DRY_CHAMBER DC ON DC.GUID_TX=DCA.PARENT_ID_TX AND" + active("DC")
				+ " WHERE DA.PARENT_ID_TX=? AND" + active("DA") + " GROUP BY DA.GUID_TX ORDER BY DA.AREA_NM", nz(levelGuid));
	}

	private static final String LOSS_AREAS = "SELECT DA.*,DL.LEVEL_NM AS LEVELNM FROM DRY_AREA DA INNER JOIN DRY_LEVEL DL"
			+ " ON DA.PARENT_ID_TX=DL.GUID_TX WHERE DL.PARENT_ID_TX=? AND";

	/** Active rooms of the current loss, level by level. */
	public static ArrayList<DryArea> getDryAreasForLoss() {
		return queryDryAreas(LOSS_AREAS + active("DA") + "AND" + active("DL") + " ORDER BY DL.CREATION_DT, DA.AREA_NM", nz(currentLoss()));
	}

	/** Active rooms of the current loss, for line items and equipment. */
	public static ArrayList<DryArea> getDryAreaForEquip() {
		return getDryAreasForLoss();
	}

	/** Number of active rooms in the current loss. */
	public static int getAreaCountForLoss() {
		return queryInt("SELECT COUNT(*) FROM (" + LOSS_AREAS + active("DA") + "AND" + active("DL") + ")", nz(currentLoss()));
	}

	/** True when the current loss has at least one active room. */
	public static boolean isAreaExist() {
		return getAreaCountForLoss() > 0;
	}

	/** True when the level already has an active room of that name (case-insensitive). */
	public static Boolean areaisPresent(String levelGuid, String areaName) {
		return exists("SELECT 1 FROM DRY_AREA WHERE PARENT_ID_TX=? AND UPPER(TRIM(AREA_NM))=UPPER(TRIM(?)) AND" + active(null),
				nz(levelGuid), nz(areaName));
	}

	/** Room types from AreaDetail, in id order. */
	public static String[] getAreaTypeList() {
		return queryStrings("SELECT AREA_NM FROM AreaDetail ORDER BY AREA_ID_NB").toArray(new String[0]);
	}

	/** True once the room's total affected square feet were saved. */
	public static boolean isTotalAffectedSaved(String areaGuid) {
		return exists("SELECT 1 FROM DRY_AREA WHERE GUID_TX=? AND IFNULL(TOT_AFF_SQFT_DC,'')<>''", nz(areaGuid));
	}

	/** FLOOR_WET_ONLY of the room (1 when only the floor is wet). */
	public static int getFloorWetOnly(String areaGuid) {
		return queryInt("SELECT IFNULL(FLOOR_WET_ONLY,0) FROM DRY_AREA WHERE GUID_TX=?", nz(areaGuid));
	}

	/**
	 * True when the damage stays at floor level: the room is flagged floor-wet-only, or nothing
	 * above the lower wall is affected (no ceiling, no upper wall) while the floor, the lower
	 * wall or the linear feet are.
	 */
	public static boolean hasOnlyLowerWallDamage(double affFloorSqFt, double affCeilSqFt, double affWallSqFt, double affLowerWallSqFt,
			double affLnrFt, int floorWetOnly) {
		if (floorWetOnly == 1) {
			return true;
		}
		return affCeilSqFt <= 0 && (affWallSqFt - affLowerWallSqFt) <= 0 && (affFloorSqFt > 0 || affLowerWallSqFt > 0 || affLnrFt > 0);
	}

	/**
	 * Quantity of a calculator code for the room, times its numeric prefix ("2.5F" is 2.5 times
	 * the floor square feet). Codes: F floor, C ceiling, W walls, WC walls and ceiling, WCF walls,
	 * ceiling and floor, P/PF/PC perimeter, V volume, AF/AC affected floor/ceiling, APF affected
	 * linear feet.
	 */
	public static float getAttQty(String expression, String areaGuid) {
		String text = nz(expression).trim();
		int i = 0;
		while (i < text.length() && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.')) {
			i++;
		}
		double factor = i == 0 ? 1 : toDouble(text.substring(0, i));
		String code = text.substring(i).toUpperCase(Locale.US);
		DryArea a = getDryArea(areaGuid, "");
		if (a == null) {
			return 0;
		}
		double floor = a.get_floorSqft() > 0 ? a.get_floorSqft() : toDouble(a.get_area_sq_feet_dc());
		double ceil = a.get_ceilSqft() > 0 ? a.get_ceilSqft() : floor;
		double wall = a.get_wallSqft();
		double perimeter = toDouble(a.get_area_ln_feet_dc());
		double value;
		switch (code) {
			case "F":
				value = floor;
				break;
			case "C":
				value = ceil;
				break;
			case "W":
				value = wall;
				break;
			case "WC":
				value = wall + ceil;
				break;
			case "WCF":
				value = wall + ceil + floor;
				break;
			case "P":
			case "PF":
			case "PC":
				value = perimeter;
				break;
			case "V":
				value = toDouble(a.get_area_cb_feet_dc());
				break;
			case "AF":
				value = a.get_floorAffSqFtDc();
				break;
			case "AC":
				value = a.get_ceilAffSqFtDc();
				break;
			case "APF":
				value = toDouble(a.get_affected_lnr_ft());
				break;
			default:
				value = 0;
		}
		return (float) (factor * value);
	}

	/** Copies the room's square feet onto its floor figures and recomputes the affected floor percent. */
	public static void updateFloorValuesWithAreaValues(String areaGuid) {
		execute("UPDATE DRY_AREA SET FLOOR_SQFT=CAST(IFNULL(NULLIF(AREA_SQ_FEET_DC,''),FLOOR_SQFT) AS REAL),"
				+ " FLOOR_AFF_SQFT_PER=CASE WHEN CAST(IFNULL(NULLIF(AREA_SQ_FEET_DC,''),0) AS REAL)>0"
				+ " THEN ROUND(CAST(IFNULL(FLOOR_AFF_SQFT_DC,0) AS REAL)*100/CAST(AREA_SQ_FEET_DC AS REAL)) ELSE FLOOR_AFF_SQFT_PER END"
				+ " WHERE GUID_TX=?", nz(areaGuid));
	}

	/**
	 * Fills the missing wall, floor, ceiling and total square feet of the loss's active rooms
	 * from their dimensions (floor = length x width, walls = perimeter x height).
	 */
	public static void updateAreaPropertiesForLoss(String lossGuid) {
		ArrayList<DryArea> areas = queryDryAreas(LOSS_AREAS + active("DA") + "AND" + active("DL"), nz(lossGuid));
		for (DryArea a : areas) {
			if (a.get_wallSqft() > 0 && a.get_floorSqft() > 0) {
				continue;
			}
			double l = toDouble(a.get_area_length_dc());
			double w = toDouble(a.get_area_width_dc());
			double h = toDouble(a.get_area_height_dc());
			double floor = toDouble(a.get_area_sq_feet_dc());
			if (floor <= 0) {
				floor = l * w;
			}
			double perimeter = toDouble(a.get_area_ln_feet_dc());
			if (perimeter <= 0) {
				perimeter = 2 * (l + w);
			}
			double wall = perimeter * h;
			ContentValues cv = new ContentValues();
			cv.put("FLOOR_SQFT", floor);
			cv.put("CEIL_SQFT", floor);
			cv.put("WALL_SQFT", wall);
			cv.put("TOT_SQFT", floor + floor + wall);
			try {
				db().update("DRY_AREA", cv, "GUID_TX=?", new String[]{a.get_guid_tx()});
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	/** Number of the room's active moisture faces (walls, floor, ceiling: MoistureArea floor objects). */
	public static int getWallCountForArea(String areaGuid) {
		return queryInt("SELECT COUNT(*) FROM FLOOROBJECT WHERE PARENTID=? AND UPPER(TYPE)='MOISTUREAREA' AND" + active(null), nz(areaGuid));
	}

	/** The floor object with the given id, or null; an active flag of "1" skips a deleted one. */
	public static FloorObject getFloorObject(String uniqueId, String activeFlag) {
		ArrayList<FloorObject> list = queryFloorObjects("SELECT * FROM FLOOROBJECT WHERE UNIQUEID=?"
				+ (isActiveFlag(activeFlag) ? " AND" + active(null) : ""), nz(uniqueId));
		return list.isEmpty() ? null : list.get(0);
	}

	public static FloorObject getFloorObject(String uniqueId) {
		return getFloorObject(uniqueId, "");
	}

	/** Position of the room's own floor object (left and top), or null. */
	public static FloorObject getLeftAndTop(String areaGuid) {
		return getFloorObject(areaGuid, "");
	}

	/** The room's air mover with the highest number, or null. */
	public static FloorObject getLastFloorObject(String areaGuid) {
		ArrayList<FloorObject> list = queryFloorObjects("SELECT FO.* FROM FLOOROBJECT FO WHERE FO.PARENTID=? AND UPPER(FO.TYPE)='EQUIPMENT'"
				+ " AND FO.NAME LIKE 'A%' AND FO.NAME NOT LIKE 'AWA%' AND" + active("FO")
				+ " ORDER BY ABS(CAST(SUBSTR(FO.NAME,2) AS INTEGER)) DESC LIMIT 1", nz(areaGuid));
		return list.isEmpty() ? null : list.get(0);
	}

	/** The room's most recently added rescue mat, or null. */
	public static FloorObject getLastFloorObjectRM(String areaGuid) {
		ArrayList<FloorObject> list = queryFloorObjects("SELECT FO.* FROM FLOOROBJECT FO WHERE FO.PARENTID=? AND UPPER(FO.TYPE)='EQUIPMENT'"
				+ " AND" + active("FO") + "AND" + equipmentOfType("'RESCUEMAT'") + " ORDER BY FO.CREATION_DT DESC, FO.ROWID DESC LIMIT 1",
				nz(areaGuid));
		return list.isEmpty() ? null : list.get(0);
	}

	/** Largest x and y used on the level: floor objects (left+width, top+height) and annotations. */
	public static float[] getMaxXAndY(String lossGuid, String levelGuid) {
		float[] xy = new float[]{0, 0};
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT MAX(CAST(IFNULL(LEFTVALUE,0) AS REAL)+CAST(IFNULL(WIDTH,0) AS REAL)),"
					+ "MAX(CAST(IFNULL(TOPVALUE,0) AS REAL)+CAST(IFNULL(HEIGHT,0) AS REAL)) FROM FLOOROBJECT WHERE FLOORID=? AND" + active(null),
					new String[]{nz(levelGuid)});
			if (c.moveToNext()) {
				xy[0] = c.getFloat(0);
				xy[1] = c.getFloat(1);
			}
			closeCursor(c);
			c = db().rawQuery("SELECT MAX(AnnotationPointX),MAX(AnnotationPointY) FROM Annotations WHERE ProjectId=? AND LevelId=?",
					new String[]{nz(lossGuid), nz(levelGuid)});
			if (c.moveToNext()) {
				xy[0] = Math.max(xy[0], c.getFloat(0));
				xy[1] = Math.max(xy[1], c.getFloat(1));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return xy;
	}

	/** The active property of the floor object, or null. */
	public static FloorObjectProperties getFloorObjectProperty(String parentId, String propertyName) {
		FloorObjectProperties p = null;
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT * FROM FLOOROBJECTPROPERTIES WHERE PARENTID=? AND UPPER(PROPERTYNAME)=UPPER(?) AND" + active(null),
					new String[]{nz(parentId), nz(propertyName)});
			if (c.moveToNext()) {
				p = new FloorObjectProperties();
				p.set_parentId(col(c, "PARENTID"));
				p.set_floorId(col(c, "FLOORID"));
				p.set_propertyName(col(c, "PROPERTYNAME"));
				p.set_propertyValue(col(c, "PROPERTYVALUE"));
				p.set_active(col(c, "ACTIVE"));
				p.set_creationUserId(col(c, "CREATION_USER_ID"));
				p.set_creationDt(col(c, "CREATION_DT"));
				p.set_updateUserId(col(c, "UPDATE_USER_ID"));
				p.set_updateDt(col(c, "UPDATE_DT"));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return p;
	}

	/** Value of the floor object's active property, or "". */
	public static String getFloorObjectPropertyValue(String parentId, String propertyName) {
		return queryString("SELECT PROPERTYVALUE FROM FLOOROBJECTPROPERTIES WHERE PARENTID=? AND UPPER(PROPERTYNAME)=UPPER(?) AND"
				+ active(null), nz(parentId), nz(propertyName));
	}

	/** Value of the floor object's property, active or not (the newest row), or "". */
	public static String getFloorObjectPropertyValue1(String parentId, String propertyName) {
		return queryString("SELECT PROPERTYVALUE FROM FLOOROBJECTPROPERTIES WHERE PARENTID=? AND UPPER(PROPERTYNAME)=UPPER(?)"
				+ " ORDER BY ROWID DESC", nz(parentId), nz(propertyName));
	}

	/** True when the floor object (or log) has the named property. */
	public static boolean isPropertyNameExists(String propertyName, String parentId) {
		return exists("SELECT 1 FROM FLOOROBJECTPROPERTIES WHERE PARENTID=? AND UPPER(PROPERTYNAME)=UPPER(?)", nz(parentId), nz(propertyName));
	}

	// ------------------------------------------------------------------ CONTACT / PHONE / ADDRESS / franchise / property

	/** Decodes a stored value when its row is flagged encrypted. */
	private static String decoded(Cursor c, String column) {
		String v = col(c, column);
		if (v == null || v.length() == 0) {
			return v;
		}
		return "1".equals(col(c, "ISENCRYPTED")) ? StringUtil.getDecodedData1(v) : v;
	}

	private static Contact readContact(Cursor c) {
		Contact ct = new Contact();
		ct.set_guid_tx(col(c, "GUID_TX"));
		ct.set_contact_nm(col(c, "CONTACT_NM"));
		ct.set_first_name(decoded(c, "CONTACT_FIRST_NM"));
		ct.set_last_name(decoded(c, "CONTACT_LAST_NM"));
		ct.set_contact_type(col(c, "CONTACT_TYPE"));
		ct.set_contact_ref_type(col(c, "CONTACT_REF_TYPE"));
		ct.set_contact_email_tx(decoded(c, "CONTACT_EMAIL_TX"));
		return ct;
	}

	private static ArrayList<Contact> queryContacts(String sql, String... args) {
		ArrayList<Contact> list = new ArrayList<>();
		Cursor c = null;
		try {
			c = db().rawQuery(sql, args);
			while (c.moveToNext()) {
				list.add(readContact(c));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** Contacts stored under the loss (CONTACT.PARENT_ID_TX), of one type or of all types. */
	public static ArrayList<Contact> getContacts(String lossGuid, ContactType contactType) {
		if (contactType == null || contactType == ContactType.ALL) {
			return queryContacts("SELECT * FROM CONTACT WHERE PARENT_ID_TX=? ORDER BY CONTACT_TYPE", nz(lossGuid));
		}
		return queryContacts("SELECT * FROM CONTACT WHERE PARENT_ID_TX=? AND UPPER(CONTACT_TYPE)=UPPER(?)",
				nz(lossGuid), contactType.getDescription());
	}

	/** Contacts linked to the loss through LOSSCONTACT, of one type or of all types. */
	public static List<Contact> getLossContacts(String lossGuid, ContactType contactType) {
		if (contactType == null || contactType == ContactType.ALL) {
			return queryContacts("SELECT C.* FROM CONTACT C INNER JOIN LOSSCONTACT LC ON LC.GUID_TX=C.GUID_TX"
					+ " WHERE LC.PARENT_ID_TX=? GROUP BY C.GUID_TX ORDER BY LC.CONTACT_TYPE", nz(lossGuid));
		}
		return queryContacts("SELECT C.* FROM CONTACT C INNER JOIN LOSSCONTACT LC ON LC.GUID_TX=C.GUID_TX"
				+ " WHERE LC.PARENT_ID_TX=? AND UPPER(LC.CONTACT_TYPE)=UPPER(?) GROUP BY C.GUID_TX", nz(lossGuid), contactType.getDescription());
	}

	/** GUID of the loss's contact of the given type ("Property Owner", "Insurance Company" ...), or "". */
	public static String getContactId(String lossGuid, String contactType) {
		String id = queryString("SELECT GUID_TX FROM CONTACT WHERE PARENT_ID_TX=? AND UPPER(CONTACT_TYPE)=UPPER(?)", nz(lossGuid), nz(contactType));
		if (isEmpty(id)) {
			id = queryString("SELECT GUID_TX FROM LOSSCONTACT WHERE PARENT_ID_TX=? AND UPPER(CONTACT_TYPE)=UPPER(?)", nz(lossGuid), nz(contactType));
		}
		return id;
	}

	/** Decoded email of the loss's contact of the given type, or "". */
	public static String getContactEmail(String lossGuid, String contactType) {
		ArrayList<Contact> list = queryContacts("SELECT * FROM CONTACT WHERE GUID_TX=?", getContactId(lossGuid, contactType));
		return list.isEmpty() ? "" : nz(list.get(0).get_contact_email_tx());
	}

	/** True when a loss other than the given one is linked to the contact. */
	public static boolean doesContactExistsForAnotherLoss(String lossGuid, String contactGuid) {
		return exists("SELECT 1 FROM LOSSCONTACT WHERE GUID_TX=? AND PARENT_ID_TX<>?", nz(contactGuid), nz(lossGuid));
	}

	/** True when the parent has a phone of the given (upper-case) type. */
	public static boolean doesPhoneExists(String parentGuid, String phoneType) {
		return exists("SELECT 1 FROM PHONE WHERE PARENT_ID_TX=? AND UPPER(PHONE_TYPE)=?", nz(parentGuid), nz(phoneType).toUpperCase(Locale.US));
	}

	/** Addresses of the parent (contact or loss), primary first. */
	public static ArrayList<Address> getAddress(String parentGuid) {
		ArrayList<Address> list = new ArrayList<>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT * FROM ADDRESS WHERE PARENT_ID_TX=? ORDER BY IFNULL(ADDRESS_PRI_IN,'0') DESC", new String[]{nz(parentGuid)});
			while (c.moveToNext()) {
				Address a = new Address();
				a.set_address_tx(decoded(c, "ADDRESS_TX"));
				a.set_address_city_nm(col(c, "ADDRESS_CITY_NM"));
				a.set_address_state_nm(col(c, "ADDRESS_STATE_NM"));
				a.set_address_zip_cd(col(c, "ADDRESS_ZIP_CD"));
				a.set_address_country_nm(col(c, "ADDRESS_COUNTRY_NM"));
				a.setAddressCounty(col(c, "Address_County"));
				list.add(a);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	private static ContactPhone readPhone(Cursor c) {
		ContactPhone p = new ContactPhone();
		p.set_parent_id_tx(col(c, "PARENT_ID_TX"));
		p.set_guid_tx(col(c, "GUID_TX"));
		p.set_phone_type(col(c, "PHONE_TYPE"));
		p.set_phone_intl_cd(col(c, "PHONE_INTL_CD"));
		p.set_phone_nb(decoded(c, "PHONE_NB"));
		p.set_phone_ext(col(c, "PHONE_EXT"));
		p.set_phone_pri_in(col(c, "PHONE_PRI_IN"));
		p.set_parentType(col(c, "PARENT_TYPE"));
		return p;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Phone> ArrayList<T> queryPhones(String sql, String... args) {
		ArrayList<T> list = new ArrayList<>();
		Cursor c = null;
		try {
			c = db().rawQuery(sql, args);
			while (c.moveToNext()) {
				list.add((T) readPhone(c));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** Phones of the parent (a contact), decoded; the list holds ContactPhone objects, which are Phones. */
	public static <T extends Phone> ArrayList<T> getPhone(String parentGuid) {
		return queryPhones("SELECT * FROM PHONE WHERE PARENT_ID_TX=? ORDER BY PHONE_TYPE", nz(parentGuid));
	}

	/** The loss owner's phone of the given type (Work, Other, Mobile, Home), or null. */
	public static Phone getPhone(String lossGuid, String phoneType) {
		ArrayList<Phone> list = queryPhones("SELECT * FROM PHONE WHERE UPPER(PHONE_TYPE)=UPPER(?) AND (PARENT_ID_TX=?"
				+ " OR PARENT_ID_TX IN(SELECT GUID_TX FROM CONTACT WHERE PARENT_ID_TX=? AND UPPER(CONTACT_TYPE)=UPPER(?)))",
				nz(phoneType), nz(lossGuid), nz(lossGuid), ContactType.PropertyOwner.getDescription());
		return list.isEmpty() ? null : list.get(0);
	}

	/** Phones of the contact that carry a number. */
	public static ArrayList<Phone> getPhoneForProAssist(String contactGuid) {
		return queryPhones("SELECT * FROM PHONE WHERE PARENT_ID_TX=? AND IFNULL(PHONE_NB,'')<>'' ORDER BY PHONE_TYPE", nz(contactGuid));
	}

	/** Phones with a number stored under the contact or directly under the loss. */
	public static ArrayList<Phone> getPhoneListHaveNumber(String contactGuid, String lossGuid) {
		return queryPhones("SELECT * FROM PHONE WHERE PARENT_ID_TX IN(?,?) AND IFNULL(PHONE_NB,'')<>'' ORDER BY PHONE_TYPE",
				nz(contactGuid), nz(lossGuid));
	}

	/** The franchise contact's phone (not a fax), primary first, or null. */
	public static Phone getFranchisePhone(String contactGuid) {
		ArrayList<Phone> list = queryPhones("SELECT * FROM PHONE WHERE PARENT_ID_TX=? AND UPPER(IFNULL(PHONE_TYPE,'')) NOT LIKE '%FAX%'"
				+ " AND IFNULL(PHONE_NB,'')<>'' ORDER BY IFNULL(PHONE_PRI_IN,'0') DESC", nz(contactGuid));
		return list.isEmpty() ? null : list.get(0);
	}

	/** The franchise contact's fax number, or null. */
	public static Phone getFranchiseFax(String contactGuid) {
		ArrayList<Phone> list = queryPhones("SELECT * FROM PHONE WHERE PARENT_ID_TX=? AND UPPER(IFNULL(PHONE_TYPE,'')) LIKE '%FAX%'",
				nz(contactGuid));
		return list.isEmpty() ? null : list.get(0);
	}

	/** The contact stored under the primary account team (franchise), or null. */
	public static Contact getFranchiseInfo(String priAcctTeamGuid) {
		ArrayList<Contact> list = queryContacts("SELECT * FROM CONTACT WHERE PARENT_ID_TX=?", nz(priAcctTeamGuid));
		return list.isEmpty() ? null : list.get(0);
	}

	private static PrimaryAccountTeams queryPrimaryAccount(String sql, String... args) {
		PrimaryAccountTeams p = null;
		Cursor c = null;
		try {
			c = db().rawQuery(sql, args);
			if (c.moveToNext()) {
				p = new PrimaryAccountTeams();
				p.set_pri_acct_cd_nb(col(c, "PRI_ACCT_ID_NB"));
				p.set_pri_acct_cd(col(c, "PRI_ACCT_CD"));
				p.set_franId(col(c, "FRANID"));
				p.set_pri_acct_tm_nm(col(c, "PRI_ACCT_TM_NM"));
				p.set_active(col(c, "ACTIVE"));
				p.set_pri_acct_tm_timezone_nm(col(c, "PRI_ACCT_TM_TIMEZONE_NM"));
				p.set_creation_user_id(col(c, "CREATION_USER_ID"));
				p.set_creation_dt(col(c, "CREATION_DT"));
				p.set_dls_time_in(col(c, "DLS_TIME_IN"));
				p.set_guid_tx(col(c, "GUID_TX"));
				p.set_pri_franchise_licence_no(col(c, "PRI_FRANCHISE_LICENCE_NO"));
				p.set_website(col(c, "WEBSITE"));
				p.set_location_logo_url(col(c, "LocationLogoUrl"));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return p;
	}

	/** The primary account team (franchise) of the current loss, or null. */
	public static PrimaryAccountTeams getPrimaryAccount() {
		return getPrimaryAccount(currentLoss());
	}

	/**
	 * The primary account team with the given id or GUID; for a loss GUID, the team of that
	 * loss's franchise and primary account. Null when none matches.
	 */
	public static PrimaryAccountTeams getPrimaryAccount(String id) {
		PrimaryAccountTeams p = queryPrimaryAccount("SELECT * FROM PRIMARY_ACCOUNT_TEAMS WHERE (PRI_ACCT_ID_NB=? OR GUID_TX=?) AND"
				+ active(null), nz(id), nz(id));
		if (p == null) {
			p = queryPrimaryAccount("SELECT P.* FROM PRIMARY_ACCOUNT_TEAMS P INNER JOIN LOSS L ON L.FRANID=P.FRANID"
					+ " AND (IFNULL(L.PRI_ACCT_CD,'')='' OR L.PRI_ACCT_CD=P.PRI_ACCT_CD) WHERE L.GUID_TX=? AND" + active("P"), nz(id));
		}
		return p;
	}

	/** Countries in display order. */
	public static ArrayList<Country> getCountries() {
		ArrayList<Country> list = new ArrayList<>();
		for (String name : queryStrings("SELECT COUNTRYNAME FROM Countries ORDER BY [ORDER], COUNTRYNAME")) {
			Country ct = new Country();
			ct.setCountryName(name);
			list.add(ct);
		}
		return list;
	}

	/** States of the country code (US, CA), by name. */
	public static ArrayList<States> getStates(String countryCode) {
		ArrayList<States> list = new ArrayList<>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT CODE,NAME FROM States WHERE COUNTRY_CODE=? ORDER BY NAME", new String[]{nz(countryCode)});
			while (c.moveToNext()) {
				States s = new States();
				s.setStateCode(c.getString(0));
				s.setStateName(c.getString(1));
				list.add(s);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** Name of the state code, within the country when one is given, or "". */
	public static String getStateName(String countryCode, String stateCode) {
		if (isEmpty(countryCode)) {
			return queryString("SELECT NAME FROM States WHERE UPPER(CODE)=UPPER(?)", nz(stateCode));
		}
		return queryString("SELECT NAME FROM States WHERE COUNTRY_CODE=? AND UPPER(CODE)=UPPER(?)", countryCode, nz(stateCode));
	}

	/** Global contacts; an empty name gives all of them, else those with exactly that name. */
	public static ArrayList<GlobalContacts> getGlobalContats(String name) {
		ArrayList<GlobalContacts> list = new ArrayList<>();
		Cursor c = null;
		try {
			if (isEmpty(name)) {
				c = db().rawQuery("SELECT GUID,EMAIL,NAME FROM GLOBALCONTACTS ORDER BY NAME", null);
			} else {
				c = db().rawQuery("SELECT GUID,EMAIL,NAME FROM GLOBALCONTACTS WHERE NAME=? ORDER BY NAME", new String[]{name});
			}
			while (c.moveToNext()) {
				GlobalContacts g = new GlobalContacts();
				g.set_guid(c.getString(0));
				g.set_email(c.getString(1));
				g.set_name(c.getString(2));
				list.add(g);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** The global contact with the given GUID, or null. */
	public static GlobalContacts getGlobalContact(String guid) {
		GlobalContacts g = null;
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT GUID,EMAIL,NAME FROM GLOBALCONTACTS WHERE GUID=?", new String[]{nz(guid)});
			if (c.moveToNext()) {
				g = new GlobalContacts();
				g.set_guid(c.getString(0));
				g.set_email(c.getString(1));
				g.set_name(c.getString(2));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return g;
	}

	/** "Select", then the names of the property associates. */
	public static ArrayList<String> getPropAssociateList() {
		// Position 0 is the "Select" placeholder: CreateLossActivity stores an associate only above it.
		ArrayList<String> names = queryStrings("SELECT NAME FROM PROPERTY_ASSOCIATE ORDER BY NAME");
		names.add(0, "Select");
		return names;
	}

	/** Project properties of the current loss (code, name, value). */
	public static ArrayList<PropertyDetails> getPropertyDetails() {
		ArrayList<PropertyDetails> list = new ArrayList<>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT PROP_CD,PROP_NAME,PROP_VALUE FROM PROJECT_PROPERTY WHERE PROJECT_ID=?", new String[]{nz(currentLoss())});
			while (c.moveToNext()) {
				PropertyDetails p = new PropertyDetails();
				p.setId(c.getString(0));
				p.setName(isEmpty(c.getString(1)) ? c.getString(0) : c.getString(1));
				p.setValue(nz(c.getString(2)));
				list.add(p);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	// ------------------------------------------------------------------ work authorization templates and stores

	private static WoAuthType readWoAuthType(Cursor c) {
		WoAuthType w = new WoAuthType();
		w.set_guid_tx(col(c, "GUID_TX"));
		w.set_wo_name(col(c, "WORK_NM"));
		w.set_wo_template_descr(col(c, "WO_TEMPLATE_DESCR"));
		w.set_woTemplateScript(col(c, "WA_TEMPLATE_SCRIPT"));
		return w;
	}

	/** The work authorization template, or an empty one when the GUID is unknown. */
	public static WoAuthType getWoAuthTemplate(String woGuid) {
		WoAuthType w = new WoAuthType();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT * FROM WORK_AUTH_TYPE WHERE GUID_TX=?", new String[]{nz(woGuid)});
			if (c.moveToNext()) {
				w = readWoAuthType(c);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return w;
	}

	/** Templates mapped (FORM_MAPPING) to the custom pricing reference. */
	public static ArrayList<WoAuthType> getMappedTemplateNames(String pricingRefId) {
		ArrayList<WoAuthType> list = new ArrayList<>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT WT.* FROM WORK_AUTH_TYPE WT INNER JOIN FORM_MAPPING FM ON FM.FORMID=WT.GUID_TX"
					+ " WHERE FM.REFERENCEID=? AND" + active("FM") + " ORDER BY WT.WORK_NM", new String[]{nz(pricingRefId)});
			while (c.moveToNext()) {
				list.add(readWoAuthType(c));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** VISIBLE_CTL_AFTER_SIGN of the template (1: controls stay editable after signing), else 0. */
	public static int getWoTypeCtlVisibilityCode(String woGuid) {
		return queryInt("SELECT CAST(IFNULL(VISIBLE_CTL_AFTER_SIGN,'0') AS INTEGER) FROM WORK_AUTH_TYPE WHERE GUID_TX=?", nz(woGuid));
	}

	/** The current loss's store rows of the template, oldest version first. */
	private static final String STORES = " FROM WORKAUTHORIZATION_SAVETEMPLATE_STORE WHERE PROJECT_ID_TX=? AND TEMPLATE_ID_TX=?";

	/** Number of stored copies (versions) of the template for the current loss. */
	public static int getStoreCount(String woGuid) {
		return queryInt("SELECT COUNT(*)" + STORES + " AND" + active(null), nz(currentLoss()), nz(woGuid));
	}

	/** Highest stored version (TAG) of the template for the current loss, 0 when none. */
	public static int getLastStoreVersion(String woGuid) {
		return queryInt("SELECT MAX(CAST(IFNULL(TAG,1) AS INTEGER))" + STORES, nz(currentLoss()), nz(woGuid));
	}

	/** GUID of the latest active store of the template for the loss, or "". */
	public static String getStoreGuid(String lossGuid, String woGuid) {
		return queryString("SELECT GUID_TX" + STORES + " AND" + active(null) + " ORDER BY CAST(IFNULL(TAG,1) AS INTEGER) DESC, CREATION_DT DESC",
				nz(lossGuid), nz(woGuid));
	}

	/** GUID of the active store of the given version (TAG) of the template for the loss, or "". */
	public static String getStoreGuid(String lossGuid, String woGuid, int version) {
		return queryString("SELECT GUID_TX" + STORES + " AND CAST(IFNULL(TAG,1) AS INTEGER)=? AND" + active(null) + " ORDER BY CREATION_DT DESC",
				nz(lossGuid), nz(woGuid), String.valueOf(version));
	}

	/** GUID of the current loss's store of the given version of the template, or "". */
	public static String getStoreId(String woGuid, int version) {
		return getStoreGuid(currentLoss(), woGuid, version);
	}

	public static String getStoreId1(String woGuid, int version) {
		return getStoreGuid(currentLoss(), woGuid, version);
	}

	/** GUIDs of the current loss's active stores of the template up to the given version. */
	public static ArrayList<String> getStoreIds(String woGuid, int upToVersion) {
		return queryStrings("SELECT GUID_TX" + STORES + " AND CAST(IFNULL(TAG,1) AS INTEGER)<=? AND" + active(null)
				+ " ORDER BY CAST(IFNULL(TAG,1) AS INTEGER)", nz(currentLoss()), nz(woGuid), String.valueOf(upToVersion));
	}

	/** GUIDs of every active store of the template for the loss. */
	public static ArrayList<String> getAllStoreGuids(String lossGuid, String woGuid) {
		return queryStrings("SELECT GUID_TX" + STORES + " AND" + active(null), nz(lossGuid), nz(woGuid));
	}

	/**
	 * Stored HTML of the given version of the template for the loss; an active flag of "1" reads
	 * active stores only. "" when there is no such store.
	 */
	public static String getTemplateStoreDataByVersion(String woGuid, String lossGuid, String activeFlag, int version) {
		return queryString("SELECT TEMPLATE_DESC" + STORES + " AND CAST(IFNULL(TAG,1) AS INTEGER)=?"
				+ (isActiveFlag(activeFlag) ? " AND" + active(null) : "") + " ORDER BY CREATION_DT DESC",
				nz(lossGuid), nz(woGuid), String.valueOf(version));
	}

	/** Creation time of the given store version, converted from UTC to local time, or "". */
	public static String getStoreCreationDtInLocalTime(String woGuid, int version) {
		String utc = queryString("SELECT CREATION_DT" + STORES + " AND CAST(IFNULL(TAG,1) AS INTEGER)=? ORDER BY CREATION_DT",
				nz(currentLoss()), nz(woGuid), String.valueOf(version));
		if (isEmpty(utc)) {
			return "";
		}
		return com.fenrotix.mitigationphone.util.DateUtil.convertUTCToLocalTime(utc,
				new SimpleDateFormat(utc.contains("/") ? "yyyy/MM/dd HH:mm:ss" : "yyyy-MM-dd HH:mm:ss", Locale.US));
	}

	/** Earliest signing time of the signature line's template in the current loss, or "". */
	public static String getMinStoreTime(String signatureLineId) {
		String time = queryString("SELECT MIN(CREATION_DT) FROM WORK_AUTH_SIG WHERE LOSS_GUID=? AND (GUID_TX=? OR WORK_TYPE_REL_GUID=?) AND"
				+ active(null), nz(currentLoss()), nz(signatureLineId), nz(signatureLineId));
		if (isEmpty(time)) {
			time = queryString("SELECT MIN(CREATION_DT) FROM WORKAUTHORIZATION_SAVETEMPLATE_STORE WHERE PROJECT_ID_TX=? AND TEMPLATE_ID_TX=?",
					nz(currentLoss()), nz(signatureLineId));
		}
		return time;
	}

	/** True when the template has an active store for the current loss. */
	public static boolean isWorkAuthorizationSaved(String woGuid) {
		return getStoreCount(woGuid) > 0;
	}

	/** True when the template (a quote) was saved for the current loss and can be selected. */
	public static boolean isWorkAuthorizationSelected(String woGuid) {
		return getStoreCount(woGuid) > 0;
	}

	/** Queues an export message for the current loss in EXPORT_TAB. */
	public static void storeInExportTab(String message) {
		ContentValues cv = new ContentValues();
		cv.put("GUID_TX", java.util.UUID.randomUUID().toString());
		cv.put("MESSAGE_TEXT", message);
		cv.put("LOSS_GUID", currentLoss());
		cv.put("TS", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date()));
		try {
			db().insert("EXPORT_TAB", null, cv);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	// ------------------------------------------------------------------ signatures

	private static SignatureType readSignatureType(Cursor c) {
		SignatureType s = new SignatureType();
		s.set_guidText(col(c, "GUID_TX"));
		s.set_signName(col(c, "SIGN_NM"));
		s.set_sig_date_value(col(c, "SIG_DATE_VALUE"));
		return s;
	}

	private static ArrayList<SignatureType> querySignatureTypes(String sql, String... args) {
		ArrayList<SignatureType> list = new ArrayList<>();
		Cursor c = null;
		try {
			c = db().rawQuery(sql, args);
			while (c.moveToNext()) {
				list.add(readSignatureType(c));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** The signature type, or an empty one when the GUID is unknown. */
	public static SignatureType getSignatureType(String signTypeGuid) {
		ArrayList<SignatureType> list = querySignatureTypes("SELECT * FROM SIGNTYPE WHERE GUID_TX=?", nz(signTypeGuid));
		return list.isEmpty() ? new SignatureType() : list.get(0);
	}

	/** Signature types of the template, in relationship order. */
	public static ArrayList<SignatureType> getWoAuthSignatures(String woGuid) {
		return querySignatureTypes("SELECT ST.* FROM SIGNTYPE ST INNER JOIN WORKTYPE_SIGNTYPE_RELATIONSHIP R ON R.SIGN_TYPE_GUID=ST.GUID_TX"
				+ " WHERE R.WORK_TYPE_GUID=? AND" + active("R") + " ORDER BY R.ORDER_NB, ST.SIGN_NM", nz(woGuid));
	}

	/**
	 * Signature types of the template that appear in the form (as **name**) and are not signed
	 * yet for the current loss.
	 */
	public static ArrayList<SignatureType> getWoSignatures(String woGuid, String html) {
		ArrayList<SignatureType> list = new ArrayList<>();
		for (SignatureType s : getWoAuthSignatures(woGuid)) {
			if (html != null && s.get_signName() != null && !html.contains(s.get_signName())) {
				continue;
			}
			String rel = getWoTypeGuid(s.get_guidText(), woGuid);
			if (isEmpty(isSignatureExists(rel))) {
				list.add(s);
			}
		}
		return list;
	}

	/** GUID of the template/signature-type relationship for (signature type, template), or "". */
	public static String getWoTypeGuid(String signTypeGuid, String woGuid) {
		return queryString("SELECT GUID_TX FROM WORKTYPE_SIGNTYPE_RELATIONSHIP WHERE SIGN_TYPE_GUID=? AND WORK_TYPE_GUID=?",
				nz(signTypeGuid), nz(woGuid));
	}

	/** Relationship GUIDs of one template or of several templates separated by '|'. */
	public static ArrayList<String> getWoTypeRelGuids(String woGuids) {
		ArrayList<String> list = new ArrayList<>();
		for (String wo : nz(woGuids).split("\\|")) {
			if (!isEmpty(wo)) {
				list.addAll(queryStrings("SELECT GUID_TX FROM WORKTYPE_SIGNTYPE_RELATIONSHIP WHERE WORK_TYPE_GUID=? AND" + active(null)
						+ " ORDER BY ORDER_NB", wo.trim()));
			}
		}
		return list;
	}

	/** Signature type of the relationship, or "". */
	public static String getSignatureTypeGuid(String relGuid) {
		return queryString("SELECT SIGN_TYPE_GUID FROM WORKTYPE_SIGNTYPE_RELATIONSHIP WHERE GUID_TX=?", nz(relGuid));
	}

	/** When the relationship was last signed for the current loss (local time), or "". */
	public static String getSignatureDate(String relGuid) {
		String utc = queryString("SELECT CREATION_DT FROM WORK_AUTH_SIG WHERE WORK_TYPE_REL_GUID=? AND LOSS_GUID=? AND" + active(null)
				+ " ORDER BY CREATION_DT DESC", nz(relGuid), nz(currentLoss()));
		if (isEmpty(utc)) {
			return "";
		}
		return com.fenrotix.mitigationphone.util.DateUtil.convertUTCToLocalTime(utc,
				new SimpleDateFormat(utc.contains("/") ? "yyyy/MM/dd HH:mm:ss" : "yyyy-MM-dd HH:mm:ss", Locale.US));
	}

	/** GUID of the current loss's active signature for the relationship, or "". */
	public static String isSignatureExists(String relGuid) {
		return queryString("SELECT GUID_TX FROM WORK_AUTH_SIG WHERE WORK_TYPE_REL_GUID=? AND LOSS_GUID=? AND" + active(null)
				+ " ORDER BY CREATION_DT DESC", nz(relGuid), nz(currentLoss()));
	}

	/** GUID of the signature of the relationship stored with the given template store, or "". */
	public static String isSignatureExistsForCp(String relGuid, String storeGuid, int version) {
		return queryString("SELECT GUID_TX FROM WORK_AUTH_SIG WHERE WORK_TYPE_REL_GUID=? AND LOSS_GUID=? AND WOSIG_STORE_ID_TX=?"
				+ " ORDER BY CREATION_DT DESC", nz(relGuid), nz(currentLoss()), nz(storeGuid));
	}

	/** True when the template's signature of that name is signed for the current loss. */
	public static boolean isSignatureSigned(String signName, String woGuid) {
		return exists("SELECT 1 FROM WORK_AUTH_SIG S INNER JOIN WORKTYPE_SIGNTYPE_RELATIONSHIP R ON R.GUID_TX=S.WORK_TYPE_REL_GUID"
				+ " INNER JOIN SIGNTYPE ST ON ST.GUID_TX=R.SIGN_TYPE_GUID WHERE R.WORK_TYPE_GUID=? AND UPPER(ST.SIGN_NM)=UPPER(?)"
				+ " AND S.LOSS_GUID=? AND" + active("S"), nz(woGuid), nz(signName), nz(currentLoss()));
	}

	/**
	 * True when a signature request for the signature (given by name or by type GUID) of the
	 * template was emailed for the loss.
	 */
	public static boolean isSignatureEmailed(String signature, String woGuid, String lossGuid) {
		return exists("SELECT 1 FROM WorkAuthSignRequestLog L WHERE L.TemplateId=? AND L.LossId=? AND (L.SignatureId=?"
				+ " OR L.SignatureId IN(SELECT GUID_TX FROM SIGNTYPE WHERE UPPER(SIGN_NM)=UPPER(?)))",
				nz(woGuid), nz(lossGuid), nz(signature), nz(signature));
	}

	/** True when any signature request of the template was emailed for the loss. */
	public static boolean isFormEmailed(String woGuid, String lossGuid) {
		return exists("SELECT 1 FROM WorkAuthSignRequestLog WHERE TemplateId=? AND LossId=?", nz(woGuid), nz(lossGuid));
	}

	/** True when every signature of the template is signed for the current loss. */
	public static boolean isWorkAuthorizationCompleted(String woGuid) {
		ArrayList<String> rels = getWoTypeRelGuids(woGuid);
		if (rels.isEmpty()) {
			return false;
		}
		for (String rel : rels) {
			if (isEmpty(isSignatureExists(rel))) {
				return false;
			}
		}
		return true;
	}

	/** True when the template has at least one signature for the current loss (required-form count). */
	public static boolean isWorkAuthorizationCompleted1(String woGuid) {
		return exists("SELECT 1 FROM WORK_AUTH_SIG S INNER JOIN WORKTYPE_SIGNTYPE_RELATIONSHIP R ON R.GUID_TX=S.WORK_TYPE_REL_GUID"
				+ " WHERE R.WORK_TYPE_GUID=? AND S.LOSS_GUID=? AND" + active("S"), nz(woGuid), nz(currentLoss()));
	}

	private static WorkAuthSig readWorkAuthSig(Cursor c) {
		WorkAuthSig s = new WorkAuthSig();
		s.set_work_auth_sig_id_nb(col(c, "WORK_AUTH_SIG_ID_NB"));
		s.set_work_type_rel_guid(col(c, "WORK_TYPE_REL_GUID"));
		s.set_sin_type_guid(col(c, "SIN_TYPE_GUID"));
		s.set_creation_dt(col(c, "CREATION_DT"));
		s.set_creation_user_id(col(c, "CREATION_USER_ID"));
		s.set_guid_tx(col(c, "GUID_TX"));
		s.set_active_new_in(col(c, "ACTIVE_NEW_IN"));
		s.set_fran_id(col(c, "FRANID"));
		s.set_pri_acct_id(col(c, "PRI_ACCT_CD"));
		s.set_loss_guid(col(c, "LOSS_GUID"));
		s.set_active(col(c, "ACTIVE"));
		s.set_storeId(col(c, "WOSIG_STORE_ID_TX"));
		s.set_workAuthId(col(c, "WORKAUTHID"));
		return s;
	}

	private static ArrayList<WorkAuthSig> queryWorkAuthSigs(String sql, String... args) {
		ArrayList<WorkAuthSig> list = new ArrayList<>();
		Cursor c = null;
		try {
			c = db().rawQuery(sql, args);
			while (c.moveToNext()) {
				list.add(readWorkAuthSig(c));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** Signatures of the relationship and signature type for the loss. */
	public static ArrayList<WorkAuthSig> getSignatures(String relGuid, String signTypeGuid, String lossGuid) {
		return queryWorkAuthSigs("SELECT S.*,R.WORK_TYPE_GUID AS WORKAUTHID FROM WORK_AUTH_SIG S LEFT JOIN WORKTYPE_SIGNTYPE_RELATIONSHIP R"
				+ " ON R.GUID_TX=S.WORK_TYPE_REL_GUID WHERE S.WORK_TYPE_REL_GUID=? AND S.SIN_TYPE_GUID=? AND S.LOSS_GUID=?",
				nz(relGuid), nz(signTypeGuid), nz(lossGuid));
	}

	/** Active signatures of the current loss that have no template store yet, with their template. */
	public static ArrayList<WorkAuthSig> getSignatureListToUpdate() {
		return queryWorkAuthSigs("SELECT S.*,R.WORK_TYPE_GUID AS WORKAUTHID FROM WORK_AUTH_SIG S LEFT JOIN WORKTYPE_SIGNTYPE_RELATIONSHIP R"
				+ " ON R.GUID_TX=S.WORK_TYPE_REL_GUID WHERE S.LOSS_GUID=? AND IFNULL(S.WOSIG_STORE_ID_TX,'')='' AND" + active("S"),
				nz(currentLoss()));
	}

	private static ArrayList<WorkAuthSigLog> querySigLogs(String sql, String... args) {
		ArrayList<WorkAuthSigLog> list = new ArrayList<>();
		Cursor c = null;
		try {
			c = db().rawQuery(sql, args);
			while (c.moveToNext()) {
				WorkAuthSigLog l = new WorkAuthSigLog();
				l.setGroupId(col(c, "GroupId"));
				l.setLossId(col(c, "LossId"));
				l.setTemplateId(col(c, "TemplateId"));
				l.setSignatureId(col(c, "SignatureId"));
				l.setEmailId(col(c, "EmailId"));
				l.setUploaderNote(col(c, "UploaderNote"));
				list.add(l);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** Emailed signature requests of the template for the loss. */
	public static ArrayList<WorkAuthSigLog> getSignaureLogData(String woGuid, String lossGuid) {
		return querySigLogs("SELECT * FROM WorkAuthSignRequestLog WHERE TemplateId=? AND LossId=? ORDER BY UploadedOn", nz(woGuid), nz(lossGuid));
	}

	/** Emailed signature requests of the loss's template, to be withdrawn when the signatures are rejected. */
	public static ArrayList<WorkAuthSigLog> getSigLigForSigReject(String lossGuid, String woGuid) {
		return querySigLogs("SELECT * FROM WorkAuthSignRequestLog WHERE LossId=? AND TemplateId=? ORDER BY UploadedOn", nz(lossGuid), nz(woGuid));
	}

	/** Signature records queued for export (SIGNINFOEXPORTLOG) for the loss. */
	public static ArrayList<SignInfoExportLog> getSignInfoExportLog(String lossGuid) {
		ArrayList<SignInfoExportLog> list = new ArrayList<>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT LOSS_ID,XML_DATA,GUID_TX FROM SIGNINFOEXPORTLOG WHERE LOSS_ID=?", new String[]{nz(lossGuid)});
			while (c.moveToNext()) {
				SignInfoExportLog l = new SignInfoExportLog();
				l.setLossId(c.getString(0));
				l.setXmlData(c.getString(1));
				l.setGuidTx(c.getString(2));
				list.add(l);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** The template's predecessor rule (the form that must be signed first), or null. */
	public static WaPredecessor getWaPredecessor(String woGuid) {
		WaPredecessor p = null;
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT PredecessorWAId,Message,MessageType FROM WAPredecessor WHERE WAId=? AND" + active(null),
					new String[]{nz(woGuid)});
			if (c.moveToNext()) {
				p = new WaPredecessor();
				p.set_predWaId(c.getString(0));
				p.set_msg(c.getString(1));
				p.set_msgType(c.getString(2));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return p;
	}

	/**
	 * Address for the template's owner fields: the property owner's address, else the loss
	 * address; the email is the owner's, else the loss contact's. Never null.
	 */
	public static Address getWoTemplateAddress(Loss loss) {
		Address a = null;
		String ownerId = getContactId(loss.get_guid_tx(), ContactType.PropertyOwner.getDescription());
		if (!isEmpty(ownerId)) {
			ArrayList<Address> list = getAddress(ownerId);
			if (!list.isEmpty()) {
				a = list.get(0);
			}
		}
		if (a == null) {
			a = new Address();
			a.set_address_tx(loss.getAddressTx());
			a.set_address_city_nm(loss.get_address_city());
			a.set_address_state_nm(loss.get_address_state_nm());
			a.set_address_zip_cd(loss.get_address_zip_cd());
			a.set_address_country_nm(loss.get_address_country_nm());
			a.setAddressCounty(loss.get_address_County());
		}
		String email = getContactEmail(loss.get_guid_tx(), ContactType.PropertyOwner.getDescription());
		a.set_emailAddr(isEmpty(email) ? loss.getEmailTx() : email);
		return a;
	}

	// ------------------------------------------------------------------ manual data, check boxes, smart forms, documents

	/** Job number (LOSS_NM) of the current loss, the JOBNO of its template details. */
	private static String currentJobNo() {
		return queryString("SELECT LOSS_NM FROM LOSS WHERE GUID_TX=?", nz(currentLoss()));
	}

	private static final String DETAILS = "FROM WORKAUTHORIZATION_TEMPLATE_DETAILS WHERE WA_TEMPLATE_ID=? AND JOBNO=?";

	/** True when the template holds an active value of the given control type for the key and job. */
	public static boolean isControDataCreated(String woGuid, String jobNo, String keyCode, String keyType) {
		return exists("SELECT 1 " + DETAILS + " AND KEYCODE=? AND UPPER(IFNULL(KEYTYPE,''))=UPPER(?) AND" + active(null),
				nz(woGuid), nz(jobNo), nz(keyCode), nz(keyType));
	}

	/** True when the template holds an active value for the key and job. */
	public static boolean isManualDataCreated(String woGuid, String jobNo, String keyCode) {
		return exists("SELECT 1 " + DETAILS + " AND KEYCODE=? AND" + active(null), nz(woGuid), nz(jobNo), nz(keyCode));
	}

	/** The template's active detail row for the key and job, or null. */
	public static WoTemplateDetails getTemplateDetails(String woGuid, String jobNo, String keyCode) {
		WoTemplateDetails d = null;
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT * " + DETAILS + " AND KEYCODE=? AND" + active(null), new String[]{nz(woGuid), nz(jobNo), nz(keyCode)});
			if (c.moveToNext()) {
				d = new WoTemplateDetails();
				d.set_woTemplateDetId(col(c, "WA_TEMPLATE_DET_ID"));
				d.set_woTemplateId(col(c, "WA_TEMPLATE_ID"));
				d.set_jobNo(col(c, "JOBNO"));
				d.set_franId(col(c, "FRANID"));
				d.set_keyCode(col(c, "KEYCODE"));
				d.set_waTemplateDetIdNb(col(c, "WA_TEMPLATE_DET_ID_NB"));
				d.set_active(col(c, "ACTIVE"));
				d.set_createdBy(col(c, "CREATED_BY"));
				d.set_creationDt(col(c, "CREATION_DT"));
				d.set_creationUserId(col(c, "CREATION_USER_ID"));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return d;
	}

	/** Active value stored for the key in the current loss's copy of the template, or "". */
	public static String getManualDataUsingKey(String woGuid, String keyCode) {
		return queryString("SELECT VALUE " + DETAILS + " AND KEYCODE=? AND" + active(null), nz(woGuid), currentJobNo(), nz(keyCode));
	}

	/** As getManualDataUsingKey, for one control type (TA, TB, DPD, VIS ...). */
	public static String getManualDataUsingKey(String woGuid, String keyCode, String keyType) {
		return queryString("SELECT VALUE " + DETAILS + " AND KEYCODE=? AND UPPER(IFNULL(KEYTYPE,''))=UPPER(?) AND" + active(null),
				nz(woGuid), currentJobNo(), nz(keyCode), nz(keyType));
	}

	/** Value of a manual data column of the template for the current loss, or "". */
	public static String getValueForManualDataColumn(String woGuid, String keyCode) {
		return getManualDataUsingKey(woGuid, keyCode);
	}

	/** Every active key and value of the template for the current loss. */
	public static HashMap<String, String> getDataForManualDataColumn(String woGuid) {
		HashMap<String, String> map = new HashMap<>();
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT KEYCODE,VALUE " + DETAILS + " AND" + active(null), new String[]{nz(woGuid), currentJobNo()});
			while (c.moveToNext()) {
				if (c.getString(0) != null) {
					map.put(c.getString(0), nz(c.getString(1)));
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return map;
	}

	/** Number of active values stored for the template in the current loss. */
	public static int getManualDataCount(String woGuid) {
		return queryInt("SELECT COUNT(*) " + DETAILS + " AND" + active(null), nz(woGuid), currentJobNo());
	}

	/** State of the template's check box for the current loss, or null when it was never saved. */
	public static WoTemplateCheckBox getCheckBoxState(String woGuid, String checkBoxId) {
		WoTemplateCheckBox cb = null;
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT GUID_TX,CHECKED FROM WATemplateCheckBoxDetail WHERE TEMPLATE_ID=? AND PARENT_ID=? AND CHECKBOX_ID=? AND"
					+ active(null), new String[]{nz(woGuid), nz(currentLoss()), nz(checkBoxId)});
			if (c.moveToNext()) {
				cb = new WoTemplateCheckBox();
				cb.set_guidTx(c.getString(0));
				cb.set_checked(c.getString(1));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return cb;
	}

	/** True when the check box of the template was saved for the current loss. */
	public static boolean isCheckBoxSaved(String checkBoxId, String woGuid) {
		return exists("SELECT 1 FROM WATemplateCheckBoxDetail WHERE CHECKBOX_ID=? AND TEMPLATE_ID=? AND PARENT_ID=?",
				nz(checkBoxId), nz(woGuid), nz(currentLoss()));
	}

	/** FORMTYPE of the smart form with that id, or "" when it is not stored. */
	public static String getDynamicFormType(String formId) {
		return queryString("SELECT IFNULL(FORMTYPE,'') FROM DYNAMIC_FORMS WHERE ID=?", nz(formId));
	}

	/** The smart form with the given id, or null. */
	public static DynamicForms getSmartForm(String formId) {
		DynamicForms f = null;
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT * FROM DYNAMIC_FORMS WHERE ID=?", new String[]{nz(formId)});
			if (c.moveToNext()) {
				f = new DynamicForms();
				f.set_id(col(c, "ID"));
				f.set_formType(col(c, "FORMTYPE"));
				f.set_desc(col(c, "FORMDESCRIPTION"));
				f.set_module(col(c, "MODULE"));
				f.set_formName(col(c, "FORMNAME"));
				f.set_franId(col(c, "FRANID"));
				f.set_priActcd(col(c, "PRIACCTCD"));
				f.set_active(col(c, "ACTIVE"));
				f.set_creationdt(col(c, "CREATION_DT"));
				f.set_creationuser(col(c, "CREATION_USER_ID"));
				f.set_isEditable(col(c, "ISEDITABLE"));
				f.set_isMultiple(col(c, "ISMULTIPLE"));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return f;
	}

	private static DynamicRecords queryDynamicRecord(String sql, String... args) {
		DynamicRecords r = null;
		Cursor c = null;
		try {
			c = db().rawQuery(sql, args);
			if (c.moveToNext()) {
				r = new DynamicRecords();
				r.set_id(c.getString(0));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return r;
	}

	/** The current loss's active record of the smart form, or null. */
	public static DynamicRecords getDynamicRecord(String formId) {
		return queryDynamicRecord("SELECT ID FROM DYNAMIC_RECORD WHERE FORMID=? AND PROJECTID=? AND" + active(null)
				+ " ORDER BY CREATION_DT DESC", nz(formId), nz(currentLoss()));
	}

	/** The active record of the smart form filed under the parent (loss or room), or null. */
	public static DynamicRecords getDynamicRecord(String formId, String parentId) {
		return queryDynamicRecord("SELECT ID FROM DYNAMIC_RECORD WHERE FORMID=? AND PARENTID=? AND" + active(null)
				+ " ORDER BY CREATION_DT DESC", nz(formId), nz(parentId));
	}

	/** True when the smart form has an active record in the current loss. */
	public static boolean isDynamicRecordSaved(String formId) {
		return getDynamicRecord(formId) != null;
	}

	/** Display text of a list field's stored value, or the value itself when no item matches. */
	public static String getDisplayText(String fieldId, String value) {
		String text = queryString("SELECT DISPLAYTEXT FROM DYNAMIC_LISTFIELD WHERE PARENTID=? AND DISPLAYVALUE=? AND" + active(null),
				nz(fieldId), nz(value));
		return isEmpty(text) ? nz(value) : text;
	}

	/** Required subscriptions of the given parent type whose form exists, honouring required-after-dry-out. */
	private static ArrayList<ModuleSubscriptionList> requiredSubscriptions(Context context, String parentType, String existsSql) {
		ArrayList<ModuleSubscriptionList> list = new ArrayList<>();
		boolean driedOut = isLossDriedOut();
		for (ModuleSubscriptionList ms : GenericDAO.getModuleSubscriptionList(context)) {
			if (!parentType.equalsIgnoreCase(ms.get_parentType())) {
				continue;
			}
			if (!exists(existsSql, nz(ms.get_parentId()))) {
				continue;
			}
			if (isActiveFlag(ms.get_isReqAfterDoConfirm()) && !driedOut) {
				continue;
			}
			list.add(ms);
		}
		return list;
	}

	/** Work authorizations the current loss must have signed. */
	public static ArrayList<ModuleSubscriptionList> getRequiredWorkAuths(Context context) {
		return requiredSubscriptions(context, "WORKAUTH", "SELECT 1 FROM WORK_AUTH_TYPE WHERE GUID_TX=?");
	}

	/** Smart forms the current loss must have filled. */
	public static ArrayList<ModuleSubscriptionList> getRequiredSmartForms(Context context) {
		return requiredSubscriptions(context, "SMARTFORM", "SELECT 1 FROM DYNAMIC_FORMS WHERE ID=?");
	}

	private static DocumentInfo readDocument(Cursor c) {
		DocumentInfo d = new DocumentInfo();
		d.set_id(col(c, "ID"));
		d.set_fileName(col(c, "FILENM"));
		d.set_displayName(col(c, "DISPNM"));
		return d;
	}

	/** Documents of the parent and type; empty arguments give every document. */
	public static ArrayList<DocumentInfo> getAllDocs(String parentId, String parentType) {
		ArrayList<DocumentInfo> list = new ArrayList<>();
		StringBuilder sql = new StringBuilder("SELECT * FROM DOCUMENTS WHERE 1=1");
		ArrayList<String> args = new ArrayList<>();
		if (!isEmpty(parentId)) {
			sql.append(" AND PARENTID=?");
			args.add(parentId);
		}
		if (!isEmpty(parentType)) {
			sql.append(" AND UPPER(PARENTTYPE)=UPPER(?)");
			args.add(parentType);
		}
		sql.append(" ORDER BY DISPNM");
		Cursor c = null;
		try {
			c = db().rawQuery(sql.toString(), args.toArray(new String[0]));
			while (c.moveToNext()) {
				list.add(readDocument(c));
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return list;
	}

	/** The document with the given id, or null. */
	public static DocumentInfo getDocumentInfo(String id) {
		DocumentInfo d = null;
		Cursor c = null;
		try {
			c = db().rawQuery("SELECT * FROM DOCUMENTS WHERE ID=?", new String[]{nz(id)});
			if (c.moveToNext()) {
				d = readDocument(c);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			closeCursor(c);
		}
		return d;
	}
}
