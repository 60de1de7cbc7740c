/*
 * Timer task held by MyApplication that checks whether the current supervisor's access token has
 * expired. The expiry time comes from GenericDAO as milliseconds for SupervisorInfo.supervisor_id.
 * If the current time is later, a runnable on the UI thread of DBInitializer._context opens
 * TokenExpiredActivity. It then sets Constants.EXPIRY_POPUP_KEY to "1", so further runs show
 * nothing while that flag stays "1".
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

class LoginSessionQuickMenu extends TimerTask {
    MyApplication myApplication;

    LoginSessionQuickMenu(MyApplication myApplication) {
        this.myApplication = myApplication;
    }

    @Override
    public synchronized void run() {
        Date loginDate = null;
        Date currentDate = null;
        try {
            // If the expiry cannot be read, the exception is swallowed and loginDate stays null,
            // which skips the check below.
            loginDate = new Date(
                    GenericDAO.getAccesTokenExpiryTime(SupervisorInfo.supervisor_id));
        } catch (Throwable t) {
        }
        try {

            if (loginDate != null) {
                long _currenttime = Calendar.getInstance().getTimeInMillis();
                currentDate = new Date(_currenttime);
                // Uses a strict comparison, so the token counts as expired only after its stored
                // millisecond has passed.
                if (currentDate.after(loginDate)) {

                    DBInitializer._context.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            String keyValue = "0";
                            try {
                                keyValue = Utils
                                        .getKeyValue(Constants.EXPIRY_POPUP_KEY);
                                // An empty or unreadable flag is treated as "0", so the expiry
                                // screen still opens once.
                                if (StringUtil.isEmpty(keyValue))
                                    keyValue = "0";
                            } catch (Throwable t) {
                                keyValue = "0";
                            }
                            // The flag is read and set inside the posted runnable, so both steps
                            // run on the UI thread.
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
