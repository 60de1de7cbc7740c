/*
 * Static helpers giving the current time in epoch milliseconds and a random UUID string.
 */
package com.fenrotix.mitigationphone.util.string;

import java.util.Calendar;
import java.util.UUID;

public class StringUtils {

    public static long getCurrentMillis() {
        Calendar cal = Calendar.getInstance();
        return cal.getTimeInMillis();
    }

    public static String getGuid() {
        return UUID.randomUUID().toString();
    }

}
