/*
 * Looks up a user's logo URL, stored as CONFIG_VALUE in the USERCONFIGURATIONS row whose TYPE is
 * UserLogoUrl.
 */
package com.fenrotix.mitigationphone.util.data;

import android.database.Cursor;

public class UserDAO extends BaseDAO {

	/**
	 * Returns null when no row matches or the query fails; if several rows match, only the first
	 * is read.
	 */
	public static String getUserLogoUrl(String userId) {
		String sql;
		Cursor cur = null;
		String[] params = { userId, "UserLogoUrl" };
		sql = "SELECT CONFIG_VALUE FROM USERCONFIGURATIONS WHERE User_ID = ? AND TYPE = ?";
		String url = null;

		try {
			cur = DBInitializer.getDbHelper().getWritableDatabase().rawQuery(sql, params);
			if (cur.moveToNext())
				url = cur.getString(0);
		} catch (Throwable t) { }
		finally {
			closeCursor(cur);
		}
		return url;
	}

}
