/*
 * Uploads the current loss to the service, replays its queued export messages, and then asks the
 * service to send an email, all inside an AsyncTask. onPreExecute runs first and creates the
 * progress dialog that onPostExecute later dismisses. doInBackground runs on a worker thread and
 * passes back the last server reply, which decides the toast. The loss is found through the
 * LOSS_ID_KEY value. The _guid field is set for each queued row and is read by
 * deleteExportTabRecord, so the two must run in that order.
 */
package com.fenrotix.mitigationphone.ui.event;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.ui.ProgressScreenDialog;
import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.http.HttpUtils;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MailServiceHandler extends AsyncTask<String, Integer, String> {

	private ProgressScreenDialog _progressScreen;
	private Activity _act;
	private String _guid;
	private String _emailToAddr,_emailToCC,_emailToBcc;
	private String _emailBody;
	private String _emailSubject;
	private String _templateId;

	public MailServiceHandler(Activity act, String recepients,
							  String emailSubject, String emailBody, String templateId, String emailToCC, String emailToBcc) {
		_act = act;
		_emailToAddr = recepients;
		_emailSubject = emailSubject;
		StringUtil.isEmpty(emailSubject);
		try {
			_emailSubject = emailSubject;
		} catch (Throwable e) {
		}
		// A null or empty body is stored unchanged. Any other body is URL-encoded here because
		// doInBackground appends it raw after "&body=" in a GET URL. If the encoding is
		// unsupported, the raw text is kept.
		if (!StringUtil.isEmpty(emailBody))
			try {
				emailBody = URLEncoder.encode(emailBody,
						Constants.DEFAULT_ENCODING);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		_emailBody = emailBody;
		_templateId = templateId;
		this._emailToCC = emailToCC;
		this._emailToBcc = emailToBcc;
	}

	@Override
	public String doInBackground(final String... params) {
		// Each request overwrites res, so it always holds the reply of the most recent call.
		String res = "";
		try {
			String url = Constants.SERIVCE_URL;
			String sourceUrl = url + "?" + "header=" + getHeader("UPLOADPROJECTDATA");
			StringUtil u = new StringUtil();
			String body = u.createLossExportRecord(Utils.getKeyValue("LOSS_ID_KEY"), true);
			res = HttpUtils.getHttpPostResponse(sourceUrl, body);
			// Success means "true" appears anywhere in the reply, in any case. Only then is the
			// changed flag cleared and the queue replayed.
			if (res != null && res.toLowerCase().indexOf("true") >= 0) {
				GenericDAO.updateLossChangedStatus("0");
				DBHelper dbh = DBInitializer.getDbHelper();
				// Ordering by TS sends the queued messages in the order they were recorded.
				String query = "SELECT MESSAGE_TEXT,GUID_TX FROM EXPORT_TAB WHERE LOSS_GUID=? ORDER BY TS";
				String[] args = {Utils.getKeyValue("LOSS_ID_KEY")};
				Cursor c = dbh.getWritableDatabase().rawQuery(query, args);
				try {
				while (c.moveToNext()) {
					String tempBody = c.getString(0);
					_guid = c.getString(1);
					// A GUID starting with "@" is sent with the same service name as the first
					// upload. Every other GUID is sent as UPDATA.
					if (!_guid.startsWith("@")) {
						sourceUrl = url + "?" + "header="
								+ getHeader("UPDATA");
					} else {
						sourceUrl = url + "?" + "header="
								+ getHeader("UPLOADPROJECTDATA");
					}
					res = HttpUtils.getHttpPostResponse(sourceUrl, tempBody);
					// A row is deleted only when its own post returned "true", so rows that fail
					// stay in EXPORT_TAB for a later run.
					if (res != null && res.toLowerCase().indexOf("true") >= 0) {
						deleteExportTabRecord();
					}
				}
				} finally {
					if (c != null) c.close();
				}
			}
			// The version update and the status cleanup run whether or not the upload succeeded.
			Utils.updateVerionId(Utils.getKeyValue("LOSS_ID_KEY"));
			u.deletePreviousStatusRecord(null,
					Utils.getKeyValue("LOSS_ID_KEY"));
			// The email is sent only if the latest reply contains "true". With replies "true",
			// "true", "false" for the upload and two queued rows, no email is sent.
			if (res != null && res.toLowerCase().indexOf("true") >= 0) {
				String emailUrlHeader = url + "?" + "header=" + StringUtil.getEmailUrlHeader(_act, SupervisorInfo.supervisor_id,
						Utils.getEncodedPassword(SupervisorInfo.supervisor_password), "EMAILWORKAUTHORIZATION", StringUtil.forXML(SupervisorInfo.supervisor_franchise),
						SupervisorInfo.supervisor_pri_acct_cd, SupervisorInfo.supervisor_lickey,
						_emailToAddr, _emailToCC, _emailToBcc, _emailSubject, Utils.getKeyValue("LOSS_ID_KEY"), "LOSS", _templateId);
				emailUrlHeader += "&body=" + _emailBody;
				res = HttpUtils.getHttpGetResponse(emailUrlHeader);
			}
		} catch (Throwable t) {
			// A thrown error becomes its toString text. It has no status tag, so onPostExecute
			// shows it as the failure reason.
			res = t.toString();
		}
		return res;
	}

	private void deleteExportTabRecord() {
		try {
			DBHelper dbh = DBInitializer.getDbHelper();
			String query = "DELETE FROM EXPORT_TAB WHERE GUID_TX=?";
			// Errors are swallowed so that one failed delete does not stop the row loop.
			dbh.tryExecute(query, _guid);
		} catch (Throwable t) {
		}
	}

	@Override
	public void onPreExecute() {
		_progressScreen = new ProgressScreenDialog(_act, "Sending Mail");
		_progressScreen.show();
	}

	@Override
	public void onPostExecute(final String emailRes) {
		// This check needs the exact "<STATUS>TRUE</STATUS>" tag, ignoring case. It is stricter
		// than the bare "true" checks used in doInBackground.
		if (isValidResponse(emailRes)) {
			Utils.showToast(_act, "Mail send successfully", Toast.LENGTH_LONG);
		} else {
			Utils.showToast(_act, "Failed to send mail::" + emailRes, Toast.LENGTH_LONG);
		}
		_progressScreen.dismiss();
	}

	private boolean isValidResponse(String emailRes) {
		return !StringUtil.isEmpty(emailRes)
				&& emailRes.toUpperCase().indexOf("<STATUS>TRUE</STATUS>") >= 0;
	}

	private String getHeader(final String serviceName) {
		// This header gets the raw password and "false" as its last argument. The email header
		// above uses the encoded password.
		String xml = StringUtil.getLossUrlHeaderNoEmail(SupervisorInfo.supervisor_id, SupervisorInfo.supervisor_password,
				serviceName, StringUtil.forXML(SupervisorInfo.supervisor_franchise),
				SupervisorInfo.supervisor_pri_acct_cd, SupervisorInfo.supervisor_lickey,
				"false");
		return xml;
	}

}
