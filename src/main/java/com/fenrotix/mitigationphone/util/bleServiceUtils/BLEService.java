package com.fenrotix.mitigationphone.util.bleServiceUtils;

/**
 * Bluetooth LE connection holder. The app only declares CachedInfo._bleService with this type and
 * never creates or uses one.
 */
public class BLEService {
}
