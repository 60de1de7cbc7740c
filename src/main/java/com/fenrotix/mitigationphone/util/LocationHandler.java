/*
 * Receives location updates and stores the latest latitude and longitude as strings in the static
 * Constants.IMG_LAT and Constants.IMG_LON fields, where other code can read them; the provider and
 * status callbacks do nothing.
 */
package com.fenrotix.mitigationphone.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public class LocationHandler implements LocationListener {

    
    @Override
    public void onLocationChanged(Location location) {
	try {
	    System.out.println("Location is changed");
	    if (location != null) {
		Constants.IMG_LAT = String.valueOf(location.getLatitude());
		Constants.IMG_LON = String.valueOf(location.getLongitude());
		System.out.println("LAT=" + Constants.IMG_LAT);
		System.out.println("LON=" + Constants.IMG_LON);
	    } else {
		// A null fix resets both coordinates to "0" instead of keeping the previous values.
		System.out.println("Location is null");
		Constants.IMG_LAT = "0";
		Constants.IMG_LON = "0";
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }
}
