package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.os.Bundle;

import com.fenrotix.mitigationphone.util.data.DBInitializer;

/**
 * Launcher. It only runs DBInitializer, which creates or upgrades the local database and then
 * opens the login, license or home screen.
 */
public class MicaMitigationActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DBInitializer initializer = new DBInitializer(this);
        initializer.initializeDatabase();
    }
}
