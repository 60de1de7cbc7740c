/*
 * Background task started from EquipmentAddActivity4 that refreshes the local third-party
 * equipment tables from the service, then opens DashInventoryActivity for the activity's area.
 * doInBackground posts site-specific JSON and replaces three tables inside one transaction, then
 * sends a GET for the franchise list and merges that in too. A progress dialog shown in
 * onPreExecute is dismissed in onPostExecute, which navigates only when the returned string passes
 * the server-response check. The private helpers build the query string sent with both requests.
 */
package com.fenrotix.mitigationphone;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.http.HttpUtils;
import com.fenrotix.mitigationphone.util.string.ParsingUtil;
import com.fenrotix.mitigationphone.util.string.StringUtil;

class DownloadTPETask extends AsyncTask<String, Integer, String> {
	EquipmentAddActivity4 activity;
	/**
	 * Created in the constructor and set to null after dismissal, so it is dismissed only once.
	 */
	ProgressDialog dialog;

	DownloadTPETask(EquipmentAddActivity4 activity) {
		this.activity = activity;
		if (dialog == null) {
			dialog = new ProgressDialog(this.activity);
			dialog.setTitle("Downloading latest inventory");
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (dialog != null)
			dialog.show();
	}

	@Override
	protected void onPostExecute(String s) {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}

		try {
			// s is either "FAILED" or the response of the second request, so the inventory screen
			// opens only when that request returned a valid reply.
			if (HttpUtils.isValidResponseFromServer(s)) {
					Intent intent = new Intent(activity, DashInventoryActivity.class);
					intent.putExtra("AREAID", activity._areaGuid);
					activity.startActivity(intent);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		String s = "FAILED";
		// The POST body is the JSON site information for the loss stored under LOSS_ID_KEY.
		String jsonDownload4SiteTpep = GenericDAO.getTPEJsonDownloadInfo(Utils.getKeyValue("LOSS_ID_KEY"));
		String url = Constants.SERIVCE_URL + "?" + getQueryString("GET_THIRDPARTY_EQUIPMENT_LIST_BY_SITEID");

		try {
			byte[] bodydata = jsonDownload4SiteTpep.getBytes();
			String response = HttpUtils.getHttpPostResponse(url, bodydata);
			ParsingUtil dataSav = new ParsingUtil();
			// On an invalid first reply no local rows have been deleted yet and "FAILED" is
			// returned.
			if (!HttpUtils.isValidResponseFromServer(response)) {
				return s;
			}
			// Rows without TIMESTAMPUTC are marked synched so the delete below clears them too;
			// any error here is ignored.
			try {
				DBInitializer.getDbHelper().getWritableDatabase()
						.execSQL( "UPDATE ThirdPartyEquipmentCurrentLocations SET Synched='1' WHERE TIMESTAMPUTC IS NULL");
			} catch (Throwable th) {
			}
			// Delete and reload share one transaction: if processData throws,
			// setTransactionSuccessful is skipped, endTransaction rolls back to the old rows, and
			// the outer catch returns "FAILED".
			DBInitializer.getDbHelper().getWritableDatabase().beginTransaction();
			try {
			try {
				DBInitializer.getDbHelper().getWritableDatabase().execSQL( "DELETE FROM ThirdPartyEquipmentSites");
				DBInitializer.getDbHelper().getWritableDatabase().execSQL( "DELETE FROM ThirdPartyEquipment");
				// Only synched location rows are removed, so unsynched local entries survive the
				// reload.
				DBInitializer.getDbHelper().getWritableDatabase().execSQL( "DELETE FROM ThirdPartyEquipmentCurrentLocations WHERE Synched='1'");
			} catch (Throwable th) {
			}
			
			dataSav.processData(response, "ThirdPartyEquipmentSites", "ThirdPartyEquipmentSites");
			dataSav.processData(response, "ThirdPartyEquipment", "ThirdPartyEquipment");
			dataSav.processData(response, "ThirdPartyEquipmentCurrentLocations", "ThirdPartyEquipmentCurrentLocations");
			DBInitializer.getDbHelper().getWritableDatabase().setTransactionSuccessful();
			} finally {
				DBInitializer.getDbHelper().getWritableDatabase().endTransaction();
			}
		} catch (Exception x) {
			x.printStackTrace();
			return s;
		}

		// This second step is outside the transaction and its errors are swallowed; s takes the
		// GET response whether or not it is valid.
		try {
			url = Constants.SERIVCE_URL + "?" + getQueryString("GET_THIRDPARTY_EQUIPMENT_LIST");
			String response = HttpUtils.getHttpGetResponse(url);
			ParsingUtil dataSav = new ParsingUtil();
			if (HttpUtils.isValidResponseFromServer(response)) {
				dataSav.processData(response, "ThirdPartyEquipmentSites", "ThirdPartyEquipmentSites");
				dataSav.processData(response, "ThirdPartyEquipment", "ThirdPartyEquipment");
				dataSav.processData(response, "ThirdPartyEquipmentCurrentLocations", "ThirdPartyEquipmentCurrentLocations");
			}
			s = response;
		} catch (Throwable th) {
		}
		return s;
	}

	/**
	 * Builds header, body and footer pairs; the body row is filled only for actions other than
	 * GET_THIRDPARTY_EQUIPMENT_LIST_BY_SITEID.
	 */
	private String getQueryString(String action) {
		int rcount = 3;
		int cCnt = 2;
		String arrData[][] = new String[rcount][cCnt];
		arrData[0][0] = "header";
		arrData[0][1] = getHeader( SupervisorInfo.supervisor_id,SupervisorInfo.supervisor_password, action);
		if (!"GET_THIRDPARTY_EQUIPMENT_LIST_BY_SITEID".equalsIgnoreCase(action)) {
			arrData[1][0] = "body";
			arrData[1][1] = StringUtil.forXML(SupervisorInfo.supervisor_franchise);
		}

		arrData[2][0] = "footer";
		arrData[2][1] = "bb";

		return getQueryStringForGetRequest(arrData);

	}

	/**
	 * Joins each pair as key=value and drops the final '&', e.g. {{"a","1"},{"b","2"}} gives
	 * "a=1&b=2". Values are not URL-encoded here, and the array needs at least one row or
	 * substring(0, -1) throws.
	 */
	private String getQueryStringForGetRequest(String formFields[][]) {
		StringBuffer buffer = new StringBuffer();
		for (String[] formField : formFields) {
			buffer.append(formField[0]).append("=").append(formField[1]).append("&");
		}

		String qs = buffer.toString();
		return qs.substring(0, qs.length() - 1);
	}

	/**
	 * The header combines the supervisor credentials, the XML-escaped franchise and the licence
	 * key for the given action.
	 */
	private String getHeader(String supervisorId, String password, String action) {
		return StringUtil.getUrlHeader(activity, supervisorId, password, action,StringUtil.forXML(SupervisorInfo.supervisor_franchise), "",SupervisorInfo.supervisor_lickey);
	}

}
