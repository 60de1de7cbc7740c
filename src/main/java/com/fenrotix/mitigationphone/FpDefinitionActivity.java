package com.fenrotix.mitigationphone;

import android.app.Activity;

public class FpDefinitionActivity extends Activity {}
