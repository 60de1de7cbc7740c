/*
 * Downloads the floor plan image for one dry level and opens it in FplanFromServerActivity.
 * getFloorPlan builds a GET query with a supervisor header, the level GUID as body and a fixed
 * footer, then executes the task. doInBackground only fetches the reply and returns null on any
 * error. onPostExecute extracts the base64 image from a reply containing "true", writes it to
 * external storage as <levelGuid>.jpg, launches the viewer with that file URI and finishes the
 * calling activity. Each failure case shows its own toast, and the progress dialog from
 * onPreExecute is dismissed at the end of every path.
 */
package com.fenrotix.mitigationphone.ui.event;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.fenrotix.mitigationphone.FplanFromServerActivity;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.ui.ProgressScreenDialog;
import com.fenrotix.mitigationphone.util.Base64;
import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.http.HttpUtils;
import com.fenrotix.mitigationphone.util.string.ParsingUtil;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.io.FileOutputStream;

public class FloorPlanDownloadHandler extends AsyncTask<String, Integer, String> {

	private String _url;
	private Activity _act;
	private ProgressScreenDialog _dialog;
	private String _levelGuid;

	public FloorPlanDownloadHandler(Activity _act, String _levelGuid) {
		this._url = Constants.SERIVCE_URL;
		this._act = _act;
		this._levelGuid = _levelGuid;
	}

	/**
	 * Call this at most once per instance: it appends to _url and calls execute, which an
	 * AsyncTask allows only once.
	 */
	public void getFloorPlan(String levelGuid) {
		this._levelGuid = levelGuid;
		String[][] params = new String[3][2];

		params[0][0] = "header";
		params[0][1] = getHeader(SupervisorInfo.supervisor_id,
				SupervisorInfo.supervisor_password, "");

		params[1][0] = "body";
		params[1][1] = levelGuid;

		params[2][0] = "footer";
		params[2][1] = "bb";

		// Example query: ?header=H&body=G&footer=bb, where H is the built header and G is the
		// level GUID.
		this._url += "?" + getQueryStringForGetRequest(params);
		this.execute(_url);
	}

	@Override
	public String doInBackground(String... params) {
		String result = null;
		try {

			result = HttpUtils.getHttpGetResponse(params[0]);

		} catch (Throwable e) {
			e.printStackTrace();

		}
		return result;
	}

	@Override
	public void onPreExecute() {
		_dialog = new ProgressScreenDialog(_act, "Information");
		String levelName = "";
		try {
			// If this lookup throws, levelName stays empty and the title without a level name is
			// used.
			levelName = GenericDAO.getDryLevel(_levelGuid).get_level_nm();
		} catch (Throwable e) {

		}
		if (!StringUtil.isEmpty(levelName)) {
			_dialog.setTitleMessage("Floor planner is loading level "
					+ levelName + " - please wait");
		} else {
			_dialog.setTitleMessage("Floor planner is loading - please wait");
		}

		_dialog.show();
	}

	@Override
	public void onPostExecute(String result) {
		// The success check is a case-insensitive search for "true" anywhere in the reply.
		if (result != null && result.toLowerCase().indexOf("true") >= 0) {
			String fpImageData = null;
			try {
				fpImageData = ParsingUtil.processFpData(result);
			} catch (Throwable e) {

				e.printStackTrace();
			}
			if (fpImageData != null) {
				// The file is named after the level GUID, so a later download for the same level
				// overwrites it.
				String sysPath = Environment.getExternalStorageDirectory() + "/"
						+ _levelGuid + ".jpg";
				try {
					byte[] imageData = decodeBase64String(fpImageData);

					// The level is updated before the image is written. If the write fails, a
					// toast is shown.
					GenericDAO.updateDryLevel(_levelGuid);
					FileOutputStream fs = new FileOutputStream(sysPath);
					try {
						fs.write(imageData);
						fs.flush();
					} finally {
						fs.close();
					}

					Intent intent = new Intent(_act, FplanFromServerActivity.class);
					intent.putExtra("imagepath", "file://" + sysPath);
					_act.startActivity(intent);
					_act.finish();
				} catch (Throwable e) {
					e.printStackTrace();
					Utils.showToast(_act, "Failed to save image", Toast.LENGTH_LONG);
				}
			} else {
				Utils.showToast(_act, "Failed to decode image", Toast.LENGTH_LONG);
			}
		} else {
			Utils.showToast(_act, "Failed to download image", Toast.LENGTH_LONG);
		}
		_dialog.dismiss();
	}

	private byte[] decodeBase64String(String fpImg) {
		return Base64.decode(fpImg, Base64.DEFAULT);
	}

	private String getHeader(String supervisorId, String supervisorPassword,
			String sKey) {

		String header = StringUtil.getUrlHeader(_act, supervisorId,
				supervisorPassword, "DLDFPIMG", "", "", sKey);
		return header;
	}

	/**
	 * Joins each name/value pair as name=value& and then drops the final '&'; values are appended
	 * without URL encoding. The array needs at least one pair, because with none the substring end
	 * would be -1.
	 */
	private String getQueryStringForGetRequest(String[][] params) {
		StringBuffer buffer = new StringBuffer();
		for (String[] param : params) {
			buffer.append(param[0]).append("=").append(param[1]).append("&");
		}
		String tmp = buffer.toString();
		tmp = tmp.substring(0, tmp.length() - 1);
		return tmp;
	}
}
