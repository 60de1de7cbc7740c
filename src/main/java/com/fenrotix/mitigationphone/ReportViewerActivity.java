/*
 * Declares an activity class that adds nothing to Activity.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;

public class ReportViewerActivity extends Activity {}
