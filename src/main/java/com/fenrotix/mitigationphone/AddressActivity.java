/*
 * An empty Activity subclass that adds no behaviour of its own.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;

public class AddressActivity extends Activity {}
