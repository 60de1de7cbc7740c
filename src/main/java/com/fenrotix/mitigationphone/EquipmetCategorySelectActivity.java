package com.fenrotix.mitigationphone;

import android.app.Activity;

public class EquipmetCategorySelectActivity extends Activity {}
