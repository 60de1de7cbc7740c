/*
 * Declares an empty activity with no layout or behavior of its own.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;

public class FormSelectActivity extends Activity {}
