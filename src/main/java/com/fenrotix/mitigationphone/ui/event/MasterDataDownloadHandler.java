/*
 * Downloads master data from the service with a GET request, as an AsyncTask that a click can
 * start. onClick calls execute, onPreExecute shows the dialog, and the background step builds the
 * query from cBox. For the worksheet checkbox, the response is parsed as JSON, the download date
 * is stored and required fields are refreshed. For any other checkbox, the raw response is
 * returned without parsing. onPostExecute picks a toast from the response and reopens
 * LineItemsActivity when that activity started the download.
 */
package com.fenrotix.mitigationphone.ui.event;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.fenrotix.mitigationphone.LineItemsActivity;
import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.ui.ProgressScreenDialog;
import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.http.HttpUtils;
import com.fenrotix.mitigationphone.util.string.JSonParsingUtil;
import com.fenrotix.mitigationphone.util.string.StringUtil;

public class MasterDataDownloadHandler extends AsyncTask<String, Integer, String> implements OnClickListener {

	private ProgressScreenDialog _dialog;
	private String _url = Constants.SERIVCE_URL;
	private Activity _act;
	/**
	 * Holds the id of the checkbox view. The two-argument constructor leaves it at 0, which always
	 * takes the non-worksheet branches.
	 */
	private int cBox;
	private String title;
	private JSonParsingUtil js;

	public MasterDataDownloadHandler(Activity act, int cbox, String t) {
		_act = act;
		this.title = t;
		this.cBox = cbox;
	}

	public MasterDataDownloadHandler(Activity act, String t) {
		_act = act;
		this.title = t;
	}

	@Override
	protected String doInBackground(final String... params) {
		return downloadMasterData();
	}

	@Override
	protected void onPreExecute() {
		_dialog = new ProgressScreenDialog(_act, "Downloading..");
		_dialog.show();
	}

	@Override
	protected void onPostExecute(final String response) {
		_dialog.dismiss();
		// Three outcomes: "true" anywhere in the response means completed, an empty response means
		// no data, and anything else, including "Download failed", is shown as is.
		if (response != null && response.toLowerCase().indexOf("true") >= 0) {
			try {
				Utils.showToast(_act, "Download completed", Toast.LENGTH_LONG);
			} catch (Throwable t) {
				t.printStackTrace();
			}

		} else if (StringUtil.isEmpty(response)) {
			try {
				Utils.showToast(_act, "No data found", Toast.LENGTH_LONG);
			} catch (Throwable t) {
				t.printStackTrace();
			}

		} else {
			try {
				Utils.showToast(_act, response, Toast.LENGTH_LONG);
			} catch (Throwable t) {
				t.printStackTrace();
			}

		}
		// The reopen happens after every outcome, success or failure.
		if (_act instanceof LineItemsActivity) {
			Utils.changeActivity(_act, LineItemsActivity.class);
		}
	}

	private String downloadMasterData() {
		String response = "";
		try {
			// The header, body and footer pairs are appended to the field itself, and the request
			// is sent as a GET.
			_url = _url + "?" + getQueryString(cBox);
			_dialog.setTitleMessage(title);
			response = HttpUtils.getHttpGetResponse(_url);

			if (cBox != R.id.workSheet) {
				return response;
			}
			// The JSON parse and the date update are reached only for the worksheet checkbox.
			getJsonObject().parseJsonData(_act, response, cBox);
			Utils.setDownloadDate(response);
		} catch (Throwable e) {
			e.printStackTrace();
			// The failure text becomes the toast shown by the last branch of onPostExecute.
			return "Download failed";
		}
		try {
			// Failures here are ignored, so the download response is still returned.
			Utils.updateReqCbField();
		} catch (Throwable e) {
		}
		return response;
	}

	private String getQueryString(int checkBox) {
		// Holds three key/value pairs in the order header, body, footer. The body value is set
		// only for the worksheet.
		String[][] data = new String[3][2];
		data[0][0] = "header";
		data[0][1] = getHeader(SupervisorInfo.supervisor_id, Utils.getEncodedPassword(SupervisorInfo.supervisor_password), checkBox);
		data[1][0] = "body";

		if (checkBox == R.id.workSheet) {
            data[1][1] = StringUtil.getWorksheetDownloadXml();
		}
		if (checkBox == R.id.workSheet) {
            data[2][0] = "footer";
            data[2][1] = "json";
		} else {
            data[2][0] = "footer";
            data[2][1] = "bb";
		}
		return getQueryStringForGetRequest(data);
	}

	/**
	 * Each pair is joined as key=value&, and the trailing '&' is dropped. For example,
	 * {header,H},{body,B},{footer,json} gives "header=H&body=B&footer=json". Values are not
	 * URL-encoded here.
	 */
	private String getQueryStringForGetRequest(final String[][] data) {
		StringBuffer queryString = new StringBuffer();
		for (String[] pair : data) {
			queryString.append(pair[0]);
			queryString.append("=");
			queryString.append(pair[1]);
			queryString.append("&");
		}
		final String query = queryString.toString();
		return query.substring(0, query.length() - 1);
	}

	@Override
	public void onClick(View view) {
		try {
			processDownloadRequest();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void processDownloadRequest() {
		// An AsyncTask runs only once. A second click on the same instance throws
		// IllegalStateException, which onClick catches and prints.
		execute(_url);
	}

	private String getHeader(final String username, final String password, final int checkBox) {
		String tableNames = "";
		// Only the worksheet request names a table; every other request sends an empty table list.
		if (checkBox == R.id.workSheet) {
			tableNames = "DV_WORKSHEETS";
		}
		String xml = StringUtil.getUrlHeader(_act, username, password, tableNames,
				StringUtil.forXML(SupervisorInfo.supervisor_franchise), "",
				SupervisorInfo.supervisor_lickey);
		return xml;
	}

	private JSonParsingUtil getJsonObject() {
		// Created lazily on first use and reused after that.
		if (js == null) {
			js = new JSonParsingUtil();
		}
		return js;
	}

}
