/*
 * Declares an Activity subclass that adds no members or behaviour.
 */
package com.fenrotix.mitigationphone.camera;

import android.app.Activity;

public class CustomCameraActivity extends Activity {
}
