package com.fenrotix.mitigationphone;

import android.app.Activity;

public class CustomPricingAreaSelectActivity extends Activity {}
