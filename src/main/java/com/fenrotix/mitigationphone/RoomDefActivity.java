package com.fenrotix.mitigationphone;

import android.app.Activity;
public class RoomDefActivity extends Activity {}
