package com.fenrotix.mitigationphone;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenrotix.mitigationphone.util.PermissionUtils;
import com.fenrotix.mitigationphone.util.data.DBInitializer;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Test set-up: what a past password login leaves on the device (its user, the accepted EULA, the
 * feature permissions the server sent). Tests begin behind the login; nothing here is a licence key.
 */
final class PastLogin {

	static final String USER_ID = "1001";

	private PastLogin() {
	}

	static void seed(Context context, String... permissions) {
		SQLiteDatabase db = DBInitializer.getDbHelper().getWritableDatabase();
		ContentValues user = new ContentValues();
		user.put("SUPERVISOR_NAME", "tech1");
		user.put("SUPERVISOR_PASSWORD", "secret");
		user.put("SUPERVISOR_ID", USER_ID);
		user.put("SUPERVISOR_FRANCHISE", "FR01");
		user.put("SUPERVISOR_PRI_ACCT_CD", "PA01");
		user.put("SUPERVISOR_FIRST_NAME", "Terry");
		user.put("SUPERVISOR_LAST_NAME", "Tech");
		user.put("FRAN_LIST", "FR01");
		db.insert("SUPERVISORINFO", null, user);
		ContentValues eula = new ContentValues();
		eula.put("USER_ID", USER_ID);
		eula.put("TYPE", "EulaLicense");
		eula.put("CONFIG_VALUE", "1");
		db.insert("USERCONFIGURATIONS", null, eula);
		context.getSharedPreferences(PermissionUtils.SHARED_PREFS_FILE, Context.MODE_PRIVATE).edit()
				.putStringSet("PERMISSION_TOKENS", new HashSet<String>(Arrays.asList(permissions))).commit();
	}
}
