/*
 * Declares an Activity with no members of its own, so only the platform's default behaviour runs.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;

public class CustomPricingTotalsPage extends Activity {}
