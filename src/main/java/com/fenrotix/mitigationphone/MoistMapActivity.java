package com.fenrotix.mitigationphone;

import android.app.Activity;

/**
 * Moisture map screen. The level and area positions it last showed are kept here, so the workflow
 * can send it back to the first level and area.
 */
public class MoistMapActivity extends Activity {

    public static int _lastSelectedAreaIndex = 0;

    public static int _lastSelectedLevelIndex = 0;
}
