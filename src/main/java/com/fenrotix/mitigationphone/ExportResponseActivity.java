/*
 * Shows the "RESULT" string from the starting intent in an "Info" dialog and closes the activity
 * when Ok is pressed.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class ExportResponseActivity extends Activity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        String result = bundle.getString("RESULT");
        showExportResponse(result);
        
	}
	
	private void showExportResponse(String result){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
	    alert.setTitle( "Info" );
	    alert.setMessage(result);
	    // No content view is set, so the dialog is all the activity shows until Ok finishes it.
	    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	        	finish();
	        }
	    });
	   
	   alert.show();
	}
}
