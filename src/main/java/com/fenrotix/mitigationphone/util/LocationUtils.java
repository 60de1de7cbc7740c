/*
 * Returns the last cached GPS fix for the given activity without requesting a new one.
 */
package com.fenrotix.mitigationphone.util;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;

public class LocationUtils {

    public static Location getLocation(Activity caller) {
        Location loc = null;
        // Null comes back both when no fix is cached and when the lookup throws, so callers must
        // check for it.
        try {
            LocationManager locMan = (LocationManager) caller.getSystemService(caller.LOCATION_SERVICE);
            loc = locMan.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();

        }

        return loc;
    }
}
