package com.google.zxing.client.android;

import android.app.Activity;

/**
 * Stand-in for the CaptureActivity of the ZXing Android scanner app (not zxing core; not served
 * by the registry). No camera scanning here; leaving this screen returns RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {
}
