/*
 * An empty Activity subclass that inherits all behaviour from the platform Activity.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;

public class DcLogSelectActivity extends Activity {}
