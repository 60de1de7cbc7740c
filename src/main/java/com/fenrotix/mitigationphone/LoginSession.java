/*
 * Timer task that checks whether the current supervisor's access token has expired. On an expiry,
 * it opens TokenExpiredActivity on the UI thread of DBInitializer._context. The flag
 * Constants.EXPIRY_POPUP_KEY is set to "1" after the screen opens, so later runs skip it while the
 * flag stays "1".
 */
package com.fenrotix.mitigationphone;

import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.TimerTask;

class LoginSession extends TimerTask {
	HomeDrawerActivity activity;

	LoginSession(HomeDrawerActivity p_activity) {
		activity = p_activity;
	}

	@Override
	public synchronized void run() {
		Date loginDate = null;
		Date currentDate = null;
		try {
			// Any failure reading the expiry leaves loginDate null, so the run does nothing.
			loginDate = new Date(
					GenericDAO.getAccesTokenExpiryTime(SupervisorInfo.supervisor_id));
		} catch (Throwable t) {
		}
		try {

			if (loginDate != null) {
				long _currenttime = Calendar.getInstance().getTimeInMillis();
				currentDate = new Date(_currenttime);
				// Strictly after, so a token is still live at exactly its expiry millisecond.
				if (currentDate.after(loginDate)) {

					DBInitializer._context.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							String keyValue = "0";
							try {
								keyValue = Utils
										.getKeyValue(Constants.EXPIRY_POPUP_KEY);
								// A missing, empty or unreadable flag counts as "0", meaning the
								// expiry screen has not yet been shown.
								if (StringUtil.isEmpty(keyValue))
									keyValue = "0";
							} catch (Throwable t) {
								keyValue = "0";
							}
							if ("0".equalsIgnoreCase(keyValue)) {
								Utils.changeActivity(DBInitializer._context,
										TokenExpiredActivity.class);
								Utils.setKeyValue(Constants.EXPIRY_POPUP_KEY,
										"1");
							}
						}
					});

				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

}
