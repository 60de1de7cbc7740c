/*
 * Application class that installs default fonts, starts the chat SDK and runs two session guards.
 * A background thread polls every second and records when the app went to the background or the
 * screen went off. Once the app is back in front with the screen on, a gap longer than the user's
 * configured minutes opens the password prompt. A screen receiver feeds the screen-off flag that
 * this thread reads. Separately, lifecycle callbacks start a once-a-minute session check timer on
 * each resume and cancel it on each pause, except on the login, license and mitigation screens.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatConfig;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Application context set in onCreate; isAppForeground reads it.
     */
    private static Context context;
    /**
     * Written by the screen receiver on the main thread and read by the polling thread.
     */
    private Boolean isScreenOff = false;
    /**
     * Moment the app was last seen in the background or with the screen off, in epoch
     * milliseconds; 0 means no such moment is pending.
     */
    private long lastInteractionTime;
    private static final String APP_ID = "YOUR_FRESHCHAT_APP_ID";
    private static final String APP_KEY = "YOUR_FRESHCHAT_APP_KEY";
    private static final String DOMAIN = "msdk.freshchat.com";
    Freshchat freshchat;
    public long mLastPause;
    public void onCreate() {
        super.onCreate();
        mLastPause = 0;
        FontsOverride.setDefaultFont(this, "DEFAULT", "helvetica-normal.ttf");
        FontsOverride.setDefaultFont(this, "MONOSPACE", "helvetica-normal.ttf");
        FontsOverride.setDefaultFont(this, "SERIF", "helvetica-normal.ttf");
        FontsOverride.setDefaultFont(this, "SANS_SERIF", "helvetica-normal.ttf");
        // Set before the inactivity thread starts, because that thread's first foreground check
        // uses it.
        MyApplication.context = getApplicationContext();

        // A chat SDK failure is only logged, so the app still starts.
        try {
            FreshchatConfig config = new FreshchatConfig(APP_ID, APP_KEY);
            config.setDomain(DOMAIN);
            getFreshchatInstance(getApplicationContext()).init(config);
            Log.i("My Application", "Chat sdk initalized");
        } catch(Throwable th) {
            Log.i("My Application", "Failed to initialize chat sdk " + th.toString());
            th.printStackTrace();
        }

        // the receiver registers itself in its constructor
        ScreenReceiver screenReciever = new ScreenReceiver();

        registerActivityLifecycleCallbacks(this);
        startUserInactivityDetectThread();
    }

    private Freshchat getFreshchatInstance(Context context) {
        // Created once and reused on later calls.
        if( freshchat == null) {
            freshchat = Freshchat.getInstance(context);
        }
        return freshchat;
    }


    public static Context getContext() {
        return MyApplication.context;
    }

    public void startUserInactivityDetectThread() {
        Thread timeOverThread = null;
        timeOverThread = new Thread(new Runnable() {

            @Override
            public void run() {

                int minutes = 0;
                // Runs for the life of the process; an interrupt is only logged and the loop keeps
                // polling.
                while (true) {

                    try {

                        Thread.sleep(1000);
                    } catch (InterruptedException e) {

                        e.printStackTrace();
                    }
                    if (isAppForeground() && !isScreenOff) {
                        if (isAppForeground() && !isScreenOff) {
                            // A nonzero timestamp means the app has just returned to view after
                            // being away.
                            if (lastInteractionTime != 0) {
                                // Integer division drops partial minutes. Returning 125 minutes
                                // and 30 seconds after leaving gives 125, which exceeds the
                                // default 120 and triggers the prompt.
                                minutes = (int) Math.ceil(((Calendar.getInstance().getTimeInMillis() - lastInteractionTime) / 1000 / 60));
                                if (minutes > getInactiveFreq()) {
                                    Log.d("MyApplication", "Time over");

                                    try {
                                        showPasswordPrompt();
                                    } catch (Throwable th) {
                                        Log.d("MyApplication", "Error");
                                        th.printStackTrace();
                                    }
                                }
                                // Cleared whether or not the prompt showed, so each return is
                                // judged once.
                                lastInteractionTime = 0;
                            }
                        }

                    } else {
                        // Only the first poll of an away period records the time; later polls keep
                        // the earliest moment.
                        minutes = 0;
                        if (lastInteractionTime == 0)
                            lastInteractionTime = Calendar.getInstance().getTimeInMillis();
                    }
                }
            }
        });
        timeOverThread.start();
    }

    private static int getInactiveFreq() {
        // Falls back to 120 minutes when there is no FREQ row for the supervisor, the value is not
        // a number, or the query fails.
        int freq = 120;
        try {
            String[] arg = { SupervisorInfo.supervisor_id };
            DBHelper dbHelper = DBInitializer.getDbHelper();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String str = "SELECT CONFIG_VALUE FROM USERCONFIGURATIONS WHERE USER_ID =? AND TYPE='FREQ'";
            Cursor cur = db.rawQuery(str, arg);
            try {
                if (cur.moveToNext()) {
                    freq = Integer.parseInt(cur.getString(0));
                }
            } finally {
                // Closed in finally so that a parse error still releases the cursor.
                cur.close();
            }
        } catch (Throwable th) {}
        return freq;
    }

    /**
     * Shows the password prompt dialog.
     *
     */
    private void showPasswordPrompt() {

            // Skipped when no launch context is stored or the prompt activity is already loaded,
            // so repeated timeouts do not stack prompts.
            if (!((DBInitializer._context == null) || PasswordPromptActivity.activityLoaded)) {
                Intent intent = new Intent(DBInitializer._context, PasswordPromptActivity.class);
                boolean isSSOUser = GenericDAO.isSSOUser(SupervisorInfo.supervisor_id);
                if (isSSOUser)
                    intent.putExtra("SSOUSER", "1");
                DBInitializer._context.startActivity(intent);
            }
    }

    private void startTokenExpiryCheckThread() {
        Log.d("tabfragactivity", "startedsessioncheckthread");
        try {
            // check for sesion expiry every min
            LoginSessionQuickMenu loginSessionQuickMenu = new LoginSessionQuickMenu(this);
            CachedInfo._sessionCheckTimer = new Timer();
            // The first run comes one minute after scheduling and then every minute; the timer is
            // stored in CachedInfo so the pause handler can cancel it.
            CachedInfo._sessionCheckTimer.schedule(loginSessionQuickMenu, 60 * 1000, 60 * 1000);
        } catch (Throwable th) {
        }
    }

    private void stopTokenExpiryCheckThread() {
        // Does nothing when no timer is running; clearing the field means the next resume
        // schedules a fresh timer.
        if (CachedInfo._sessionCheckTimer != null) {
            CachedInfo._sessionCheckTimer.cancel();
            CachedInfo._sessionCheckTimer = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Android pauses the leaving activity before resuming the next one, so moving between
        // checked screens cancels the old timer and schedules a new one.
        if (shouldApplySSOSessionCheck(activity)) {
            startTokenExpiryCheckThread();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (shouldApplySSOSessionCheck(activity)) {
            stopTokenExpiryCheckThread();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    private class ScreenReceiver extends BroadcastReceiver {
        protected ScreenReceiver() {
            // register receiver that handles screen on and screen off logic
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            // Registered on the application, so broadcasts keep arriving for as long as the
            // process runs.
            registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                isScreenOff = true;
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                isScreenOff = false;
            }
        }
    }

    public boolean isAppForeground() {
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : runningAppProcesses) {
            // Only a process with this app's uid at foreground importance counts; any lower
            // importance returns false.
            if (process.uid == context.getApplicationInfo().uid &&
                    process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    private boolean shouldApplySSOSessionCheck(Activity activity) {
        // These three screens neither start nor stop the session timer.
        if (activity instanceof LoginActivity || activity instanceof LicenseDisplayActivity || activity instanceof MicaMitigationActivity)
            return false;

        return true;
    }
}
