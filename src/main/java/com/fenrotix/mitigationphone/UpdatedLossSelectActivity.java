package com.fenrotix.mitigationphone;

import android.app.Activity;

public class UpdatedLossSelectActivity extends Activity {}
