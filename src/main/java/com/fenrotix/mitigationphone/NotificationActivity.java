/*
 * Shows the text from the "Message" extra in an "Info" alert and finishes the activity when Ok is
 * tapped. An empty message shows nothing.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.fenrotix.mitigationphone.util.string.StringUtil;

public class NotificationActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras returning null would throw before the message check.
        Bundle extras = getIntent().getExtras();
        String message = extras.getString("Message");
        if (!StringUtil.isEmpty(message)) {
            showMessage(message);
        }
    }

    private void showMessage(String message ) {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.MyDialogTheme);
    	builder.setTitle("Info");
    	builder.setMessage(message);
    	builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				NotificationActivity.this.finish();
			}
		});
    	
    	builder.show();
    }
    
    
}
