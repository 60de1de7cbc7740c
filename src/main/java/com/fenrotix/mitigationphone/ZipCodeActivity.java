/*
 * An Activity subclass with no members, relying wholly on inherited behaviour.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;

public class ZipCodeActivity extends Activity {}
