/*
 * Shows a session-expired alert as soon as it is created. Pressing Ok clears the stored
 * EXPIRY_POPUP_KEY value and closes the screen.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.Utils;

public class TokenExpiredActivity extends Activity implements Runnable {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showDialog();

    }

    private void showDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("MICA Alert");
        builder.setMessage("Your login session has expired. \nPlease login again to continue using MICA. Make sure to save your work before signing off.");
        builder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,
                                        int which) {

                        // Clears the key before finishing, so the stored value is gone by the time
                        // this screen closes.
                        Utils.deleteKeyValue(Constants.EXPIRY_POPUP_KEY);
                        finish();
                        return;

                    }
                });
        // The alert cannot be cancelled, so back and outside taps do not close it; only Ok or run
        // does.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * onCreate never starts this run, so it applies only when a caller runs it on another thread.
     * It then waits 15 seconds and does the same clear-and-finish as Ok on the UI thread, and an
     * interrupted sleep just ends the wait early.
     */
    @Override
    public void run() {
        try {
            Thread.sleep(15000);
        } catch (Throwable e) {
        }

        runOnUiThread(new Runnable() {
            public void run() {
                Utils.deleteKeyValue(Constants.EXPIRY_POPUP_KEY);
                finish();
            }
        });

    }

}
