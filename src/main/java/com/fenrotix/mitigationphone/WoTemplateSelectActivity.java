/*
 * An Activity subclass with no members, so it keeps every inherited behaviour.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;

public class WoTemplateSelectActivity extends Activity {}
