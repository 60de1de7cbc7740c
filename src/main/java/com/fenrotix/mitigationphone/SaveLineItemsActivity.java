package com.fenrotix.mitigationphone;

import android.app.Activity;

public class SaveLineItemsActivity extends Activity {}
