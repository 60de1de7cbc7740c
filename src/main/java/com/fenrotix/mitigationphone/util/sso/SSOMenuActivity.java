/*
 * Declares an Activity subclass that adds no fields, methods or overrides.
 */
package com.fenrotix.mitigationphone.util.sso;

import android.app.Activity;

public class SSOMenuActivity extends Activity {}
