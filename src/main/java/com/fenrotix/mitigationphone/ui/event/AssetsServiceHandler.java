/*
 * Runs one asset-tracking request against the service URL on a background thread. The download
 * option picks one of three modes. The first constructor is for the two download modes,
 * AT_GETDEHUMASTER and AT_GETCONTENTDETAIL; these build their own header and show a progress
 * dialog. The second constructor sets AT_UPLOADTRACKS and sends a caller-supplied header and body,
 * with the device position as footer. doInBackground builds the GET query, calls the service and,
 * for a reply containing TRUE, hands it to ParsingUtil; onPostExecute then navigates or removes
 * the uploaded service row. Call processRequest only once, because an AsyncTask can be executed
 * only once.
 */
package com.fenrotix.mitigationphone.ui.event;

import android.app.Activity;
import android.location.Location;
import android.os.AsyncTask;

import com.fenrotix.mitigationphone.HomeActivity;
import com.fenrotix.mitigationphone.ui.ProgressScreenDialog;
import com.fenrotix.mitigationphone.util.AssetTrackingUtils;
import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.LocationUtils;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.http.HttpUtils;
import com.fenrotix.mitigationphone.util.string.ParsingUtil;
import com.fenrotix.mitigationphone.util.string.StringUtil;

public class AssetsServiceHandler extends AsyncTask<String, Integer, String> {

	private Activity _act;
	private String _url = Constants.SERIVCE_URL;
	private String _header, _body;
	private ProgressScreenDialog _dialog;
	private String _downloadOption;
	private String _trkBarCode, _trkGuid;

	private String _serviceTabGuid;
	/**
	 * Set only when the request or the parsing throws; it stops the navigation in onPostExecute.
	 */
	private boolean _processFailed;

	public AssetsServiceHandler(Activity _act, String downloadOption,
			String _trkBarCode, String _trkGuid) {
		this._act = _act;
		this._downloadOption = downloadOption;
		this._trkBarCode = _trkBarCode;
		this._trkGuid = _trkGuid;
	}

	public AssetsServiceHandler(String _header, String _body,
			String _serviceTabGuid) {
		_downloadOption = "AT_UPLOADTRACKS";
		this._header = _header;
		this._body = _body;
		this._serviceTabGuid = _serviceTabGuid;
	}

	public void processRequest() {
		this.execute(_url);
	}

	@Override
	protected void onPreExecute() {
		// Upload mode creates no dialog, so _dialog stays null in that mode and is only dismissed
		// in the download branch of onPostExecute.
		if (!_downloadOption.equalsIgnoreCase("AT_UPLOADTRACKS")) {
			_dialog = new ProgressScreenDialog(_act, "Downloading..");
			_dialog.show();
		}

	}

	@Override
	protected void onPostExecute(String result) {
		if (!_downloadOption.equalsIgnoreCase("AT_UPLOADTRACKS")) {
			if (!_processFailed) {
				showNotification();
			}
			_dialog.dismiss();
		} else {
			// Success means TRUE appears anywhere in the reply, in any case; only then is the
			// SERVICEDATA row for _serviceTabGuid deleted.
			if (result != null)
				if (result.toUpperCase().indexOf("TRUE") >= 0) {
					updateServiceTab();
				}
		}
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";
		System.gc();
		AssetTrackingUtils atUtils = new AssetTrackingUtils(_act);
		if (_downloadOption.equalsIgnoreCase("AT_GETDEHUMASTER")) {
			_header = atUtils.getHeader("AT_GETDEHUMASTER", "", "");
			// params[0] is the URL passed to execute; it is extended in place and read again by
			// the request below.
			params[0] = params[0] + "?header=" + _header;
		} else if (_downloadOption.equalsIgnoreCase("AT_GETCONTENTDETAIL")) {
			_header = atUtils.getHeader("AT_GETCONTENTDETAIL", "VHCL",
					_trkBarCode);

			String body = StringUtil.encodeTime(StringUtil.getUTCTime());
			params[0] = params[0] + "?header=" + _header + "&body=" + body;

		} else {
			Location location = getLocation();
			String footer = "";

			// A position exactly on latitude 0 or longitude 0 counts as no fix. The footer then
			// stays empty, so the query ends in a bare '&'.
			if ((location != null) && (location.getLatitude() != 0)
					&& (location.getLongitude() != 0)) {
				// Degrees are scaled to whole millionths, truncated toward zero: -73.25 becomes
				// -73250000.
				int lat = (int) (location.getLatitude() * 1E6);
				int longi = (int) (location.getLongitude() * 1E6);
				footer = "footer=lat=" + lat + ",lon=" + longi;
			}

			params[0] = params[0] + "?header=" + _header + "&body=" + _body
					+ "&" + footer;
		}
		try {
			result = HttpUtils.getHttpGetResponse(params[0]);

			if (result != null) {
				if (result.toUpperCase().indexOf("TRUE") >= 0) {
					if (_downloadOption.equalsIgnoreCase("AT_GETDEHUMASTER")) {
						ParsingUtil util = new ParsingUtil();
						util.processDehuMaster(result);
					} else if (_downloadOption
							.equalsIgnoreCase("AT_GETCONTENTDETAIL")) {

						// A TRUE reply without a <CONTENTDETAIL element is not parsed; instead the
						// local tracking record for _trkGuid is deleted.
						if (result != null
								&& result.indexOf("<CONTENTDETAIL") >= 0) {
							ParsingUtil util = new ParsingUtil();
							util.processAtContentDetails(result, _trkGuid);
						} else {
							AssetTrackingUtils.deleteRecord(_trkGuid);
						}

					}

				}

			}

		} catch (Throwable e) {
			// If the request or processing throws, result is set to "" and onPostExecute treats
			// that as not accepted.
			e.printStackTrace();
			result = "";
			_processFailed = true;

		}

		return result;
	}

	/**
	 * Returns null when LocationUtils throws, and the caller treats null as no position.
	 */
	private Location getLocation() {
		Location location = null;
		try {
			location = LocationUtils.getLocation(_act);

		} catch (Throwable e) {
			e.printStackTrace();
		}
		return location;
	}

	private void showNotification() {
		if (_downloadOption.equalsIgnoreCase("AT_GETDEHUMASTER")) {
			Utils.changeActivity(_act, HomeActivity.class);
		}
	}

	private void updateServiceTab() {
		DBHelper dbHelper = DBInitializer.getDbHelper();
		String sql = "DELETE FROM SERVICEDATA WHERE GUID_TX=?";
		try {
			dbHelper.tryExecute(sql, _serviceTabGuid);
		} catch (Throwable e) {

		}
	}
}
