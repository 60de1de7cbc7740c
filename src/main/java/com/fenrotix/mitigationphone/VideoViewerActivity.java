package com.fenrotix.mitigationphone;

import android.app.Activity;

public class VideoViewerActivity extends Activity {}
