package com.fenrotix.mitigationphone;

import android.app.Activity;

/**
 * Outside readings screen. _fromScreen names the screen it was opened from; the workflow and the
 * trip manager clear it.
 */
public class OutsideReadingActivity extends Activity {

    public static String _fromScreen;
}
