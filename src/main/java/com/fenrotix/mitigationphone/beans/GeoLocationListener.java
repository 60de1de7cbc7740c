/*
 * Singleton that, once started with a tracking identifier, asks for GPS updates at most every 30
 * seconds and posts each reported position as an XML request to the service URL on a background
 * thread. startTracking first checks that the GPS provider is on and that both location
 * permissions are held, then either registers for updates, shows a settings dialog, or requests
 * permissions, whose result callback registers instead. onLocationChanged forwards fixes only
 * while an identifier is set; updateLocation builds a request with PrepareRequest, turns it into
 * XML with toXmlString and posts it. All state is static and shared, and stopTracking clears all
 * of it, so getInstance must be called again with an Activity before the next startTracking.
 */
package com.fenrotix.mitigationphone.beans;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.DateUtil;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.http.HttpUtils;
import com.fenrotix.mitigationphone.util.string.StringUtil;
import com.nextgearsolutions.sdk.geoservice.model.Coordinate;
import com.nextgearsolutions.sdk.geoservice.model.CreatePositionRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * The tracking identifier is sent as the session ID of each position request.
 *
 */
public final class GeoLocationListener implements IGeoLocationListener,
		LocationListener, ActivityCompat.OnRequestPermissionsResultCallback {
	/**
	 * Shared instance; stopTracking sets it back to null, so the next getInstance builds a fresh
	 * one.
	 */
	private static GeoLocationListener _instance;
	/**
	 * Assigned in startTracking; onRequestPermissionsResult uses it without a null check, so it
	 * depends on startTracking having run first.
	 */
	private static LocationManager _locationManager;
	private static final int LOC_SVC_REQUEST_CODE = 100;
	/**
	 * Minimum time between updates in milliseconds: 30000 ms is 30 seconds.
	 */
	private static final long FREQUENCY = 30000;
	/**
	 * Static, so it is the Activity from the first getInstance call; later calls with another
	 * Activity leave it unchanged while the instance exists.
	 */
	private static Activity _activity;
	/**
	 * Becomes the SessionId of each position request; while it is null, onLocationChanged ignores
	 * fixes.
	 */
	private static String _identifier;

	/**
	 * Once an instance exists, the activity argument is ignored; a null activity on the first call
	 * makes the constructor throw IllegalArgumentException.
	 */
	public static GeoLocationListener getInstance(Activity activity) {
		if (_instance == null) { // Singleton
			_instance = new GeoLocationListener(activity);
		}
		return _instance;
	}

	// constructor
	private GeoLocationListener(Activity activity) {
		if (activity == null)
			throw new IllegalArgumentException();
		_activity = activity;
	}

	@Override
	public void startTracking(String identifier) {
		_locationManager = (LocationManager) _activity
				.getSystemService(Context.LOCATION_SERVICE);
		// With GPS off it returns before storing the identifier, so startTracking has to be called
		// again after the user turns location on.
		if (!_locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			showDeviceLevelRequestPermission();
			return;
		}
		_identifier = identifier;

		// Updates are registered directly only when both fine and coarse permissions are granted.
		if (ContextCompat.checkSelfPermission(_activity,
				Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat
						.checkSelfPermission(_activity,
								Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			// A minimum distance of 0 makes updates depend on time alone.
			_locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, FREQUENCY,
					0,  // minimum distance in metres between updates
					this // LocationListener class implements the callback
			);
		} else {
			// When the platform says a rationale is due, the user is sent to the app's settings
			// page instead of being asked again.
			if (ActivityCompat.shouldShowRequestPermissionRationale(_activity,
					Manifest.permission.ACCESS_FINE_LOCATION)) {
				showAppLevelRequestPermission();
			} else {
				// The request code 100 is what onRequestPermissionsResult matches on.
				final String[] permissions = new String[] {
						android.Manifest.permission.ACCESS_FINE_LOCATION,
						android.Manifest.permission.ACCESS_COARSE_LOCATION };
				// ask the user for the location permissions
				ActivityCompat.requestPermissions(_activity, permissions,
						LOC_SVC_REQUEST_CODE);
			}
		}
	}

	@Override
	public void stopTracking() {
		// Guarded because stopTracking can run without startTracking ever having fetched the
		// manager.
		if (_locationManager != null) {
			_locationManager.removeUpdates(this);
		}
		_locationManager = null;
		_activity = null;
		_identifier = null;
		_instance = null;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Only the first result is checked, which is fine location, the first entry of the array
		// requested in startTracking.
		if (grantResults != null && grantResults.length > 0
				&& requestCode == LOC_SVC_REQUEST_CODE
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			_locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, FREQUENCY, 0, this);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// This drops fixes that arrive before an identifier is stored or after stopTracking has
		// cleared it.
		if (location != null && _identifier != null) {
			updateLocation(location);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * The OK button opens the system location-source settings; Cancel just closes the dialog.
	 */
	private void showDeviceLevelRequestPermission() {
		new android.app.AlertDialog.Builder(_activity)
				.setTitle(
						_activity.getResources().getString(
								R.string.permission_denied))
				.setMessage(
						_activity.getResources().getString(
								R.string.enable_location_service))
				.setPositiveButton(
						_activity.getResources().getString(
								R.string.dialog_ok),
						(dialog, which) -> {
							Intent intent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							_activity.startActivity(intent);
						}).setNegativeButton(_activity.getResources().getText(
				R.string.button_cancel), null).show();
	}

	/**
	 * There is no cancel button; OK opens this app's details screen through a package URI built
	 * from the package name.
	 */
	private void showAppLevelRequestPermission() {
		new android.app.AlertDialog.Builder(_activity)
				.setTitle(
						_activity.getResources().getString(
								R.string.permission_denied))
				.setMessage(
						_activity.getResources().getString(
								R.string.enable_location_service_mica))
				.setPositiveButton(
						_activity.getResources().getString(
								R.string.dialog_ok),
						(dialog, which) -> {
							Intent intent = new Intent(
									Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							Uri uri = Uri.fromParts("package",
									_activity.getPackageName(), null);
							intent.setData(uri);
							_activity.startActivity(intent);
						}).show();
	}

	/**
	 * Each fix gets its own single-thread executor; shutdown right after execute lets the queued
	 * task finish and then lets the thread end, keeping the network call off the callback thread.
	 */
	private void updateLocation(final Location location) {
		ExecutorService es = Executors.newSingleThreadExecutor();
		es.execute(() -> {
            String requestXml = GeoLocationListener.this.toXmlString(GeoLocationListener.this.PrepareRequest(location));
            String serviceURL = Constants.SERIVCE_URL + "?header=";

            // The URL header is built from the static SupervisorInfo credentials, franchise and
            // account code, plus a fixed operation name.
            serviceURL = serviceURL
                    + StringUtil.getUrlHeader(
                    SupervisorInfo.supervisor_id,
                    SupervisorInfo.supervisor_password,
                    "PROASSISTGEOPOSITION",
                    SupervisorInfo.supervisor_franchise,
                    SupervisorInfo.supervisor_pri_acct_cd, "");
            // A failed post is only printed and is not retried, so that fix is never sent.
            try {
                HttpUtils.getHttpPostResponse(
                        serviceURL, requestXml.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
		es.shutdown();
	}

	/**
	 * Only the coordinate and session id come from the request; the timestamp is taken fresh, and
	 * the loss is read again through GenericDAO for the resource paths and LossGuid.
	 */
	public String toXmlString(CreatePositionRequest request) {
		double latitude = request.getCoordinate().getLat();
		double longitude = request.getCoordinate().getLng();
		String sentDateTime = formatUtcDateTime(StringUtil.getUTCTime2());
		Loss loss = GenericDAO.getLoss(
				Utils.getKeyValue("LOSS_ID_KEY"), "1");
		StringBuilder xmlBuilder = new StringBuilder()
				.append("<ServiceDataModels><ProAssistGeoPositionRequestData>")
				.append("<EntityResourcePath>")
				.append(ProAssistInviteBuilder.getLossResourcePath(loss))
				.append("</EntityResourcePath>")
				.append("<IndividualResourcePath>")
				.append(ProAssistInviteBuilder.getIndividualResourcePath(loss))
				.append("</IndividualResourcePath>")
				.append("<SessionId>")
				.append(request.getSessionId())
				.append("</SessionId>")
				.append("<Lat>")
				.append(latitude)
				.append("</Lat>")
				.append("<Lng>")
				.append(longitude)
				.append("</Lng>")
				.append("<SentDateTimeUtc>")

				.append(sentDateTime)

				.append("</SentDateTimeUtc>").append("<UniqueId>")
				.append(StringUtil.getGuid()).append("</UniqueId>")
				.append("<LossGuid>")
				.append(Utils.getKeyValue("LOSS_ID_KEY"))
				.append("</LossGuid>")
				.append("</ProAssistGeoPositionRequestData></ServiceDataModels>");
		return xmlBuilder.toString();
	}

	/**
	 * Builds the request from the fix, the numeric supervisor id, the stored identifier, the
	 * current UTC time and the loss's job id.
	 */
	private CreatePositionRequest PrepareRequest(final Location location) {
		CreatePositionRequest request = new CreatePositionRequest();

		Coordinate coord = new Coordinate();
		coord.setLat(location.getLatitude());
		coord.setLng(location.getLongitude());
		request.setCoordinate(coord);

		// parseInt throws NumberFormatException when supervisor_id is not numeric, which ends the
		// executor task before anything is posted.
		int individual_id = Integer.parseInt(SupervisorInfo.supervisor_id);
		request.setIndividualId(individual_id);

		request.setSessionId(_identifier);
		request.setSentDateTimeUtc(DateUtil.convertToDate(StringUtil.getUTCTime2()));
		Loss claim = GenericDAO.getLoss(
				Utils.getKeyValue("LOSS_ID_KEY"), "1");
		// The job id is set only when the loss lookup and the long parse both succeed; otherwise
		// the request keeps its default.
		try {
			request.setJobId(Long.parseLong(claim.get_loss_id_nb()));
		} catch (Throwable t) {
		}

		return request;
	}

	// Turns "yyyy/MM/dd HH:mm:ss" style text into ISO-like form with encoded colons
	private String formatUtcDateTime(String dateTime) {
		// Null or empty input is returned unchanged; otherwise "a/b c:d" becomes "a-bTc%3Ad".
		if (!StringUtil.isEmpty(dateTime)) {
			return dateTime.replaceAll(" ", "T").replaceAll(":", "%3A")
					.replaceAll("/", "-");
		}
		return dateTime;
	}

}
