package com.fenrotix.mitigationphone;

import android.app.Activity;
public class SelectDryingChamberActivity extends Activity {}
