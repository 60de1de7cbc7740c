/*
 * Starts tracking under a given identifier and stops it again.
 */
package com.fenrotix.mitigationphone.beans;

public interface IGeoLocationListener {
	 void startTracking(String identifier);

	 void stopTracking();
}
