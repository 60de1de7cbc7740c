/*
 * An Activity subclass without overrides, fields or methods; it sets no layout.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;

public class Damageinfo extends Activity {}
