/*
 * An Activity subclass that adds no members or behaviour of its own.
 */
package com.fenrotix.mitigationphone.ui.multiImage;

import android.app.Activity;

public class ImageSelectActivity extends Activity {
}
