/*
 * Declares an Activity subclass that adds no members or behaviour.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;

public class List6 extends Activity {}
