package com.fenrotix.mitigationphone;

import android.app.Activity;

public class FplanFromServerActivity extends Activity {}
