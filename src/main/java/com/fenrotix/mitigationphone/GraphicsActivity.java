/*
 * An Activity subclass that adds nothing: onCreate and setContentView(View) only pass through to
 * Activity.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

class GraphicsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }
}
