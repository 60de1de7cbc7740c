/*
 * Static helpers shared by the DAOs: closing a cursor that may be null, and joining strings with
 * commas.
 */
package com.fenrotix.mitigationphone.util.data;

import android.database.Cursor;

public class BaseDAO {

	public static void closeCursor(Cursor c) {
		if (c != null) {
			c.close();
		}
	}

	public static String toCSV(String[] values) {
		String temp = "";
		if (values.length > 0) {
			StringBuilder sb = new StringBuilder();
			for (String s : values) {
				sb.append(s).append(",");
			}
			// Drops the trailing comma, so {"A","B"} gives "A,B".
			sb.deleteCharAt(sb.length() - 1);
			temp = sb.toString();
		}
		return temp;
	}
}
