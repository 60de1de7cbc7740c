/*
 * Runs on the AsyncTask worker thread. It builds the signed-in supervisor's URL header for the
 * action, posts the stored JSON, and updates the location row only when HttpUtils accepts the
 * response. The task result is the server text or, on any failure, the thrown error's text.
 */
package com.fenrotix.mitigationphone.util.dashUtils;

import android.os.AsyncTask;

import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.http.HttpUtils;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.nio.charset.StandardCharsets;

/**
 * Posts one third-party equipment move (the JSON DashInventoryUtils builds) to the service. When
 * the server accepts it, the equipment's location row for that site is marked synched.
 */
class TPEJsonUploadTask extends AsyncTask<String, Integer, String> {

	private static final String ACTION = "UPLOAD_THIRDPARTY_EQUIPMENT_LOCATION";

	private final String _json;
	private final String _equipmentUniqueId;
	private final String _siteUniqueId;

	TPEJsonUploadTask(String json, String equipmentUniqueId, String siteUniqueId) {
		_json = json;
		_equipmentUniqueId = equipmentUniqueId;
		_siteUniqueId = siteUniqueId;
	}

	/**
	 * The varargs params are ignored; every input comes from the constructor fields.
	 */
	@Override
	protected String doInBackground(String... params) {
		// Starts empty, so a failure before the post still returns a non-null string.
		String response = "";
		try {
			String header = StringUtil.getUrlHeader(SupervisorInfo.supervisor_id,
					Utils.getEncodedPassword(SupervisorInfo.supervisor_password), ACTION,
					StringUtil.forXML(SupervisorInfo.supervisor_franchise), SupervisorInfo.supervisor_pri_acct_cd,
					SupervisorInfo.supervisor_lickey);
			String url = Constants.SERIVCE_URL + "?header=" + header + "&footer=json";
			response = HttpUtils.getHttpPostResponse(url, StringUtil.toString(_json).getBytes(StandardCharsets.UTF_8));
			if (HttpUtils.isValidResponseFromServer(response)) {
				// Only this equipment's row for this site changes. A rejected response leaves
				// Synched as it was.
				DBInitializer.getDbHelper().tryExecute(
						"UPDATE ThirdPartyEquipmentCurrentLocations SET Synched='1', SynchTimestamp=?"
								+ " WHERE EquipmentUniqueId=? AND SiteUniqueId=?",
						StringUtil.getUTCTime2(), _equipmentUniqueId, _siteUniqueId);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			// The error text replaces any response already read, so the caller gets it as the
			// result.
			response = t.toString();
		}
		return response;
	}
}
