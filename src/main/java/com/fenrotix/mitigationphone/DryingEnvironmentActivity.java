/*
 * Declares an Activity without overrides or fields, so it adds no behaviour.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;

public class DryingEnvironmentActivity extends Activity {}
