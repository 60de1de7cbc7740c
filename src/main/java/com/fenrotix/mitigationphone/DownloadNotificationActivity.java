/*
 * Shows, without a layout of its own, an alert offering the daily download of master data and
 * assigned losses. Both buttons first record the current time as the user's MASTERDWLDTIME
 * configuration; Ok then starts a DataDownloadHandler, while Cancel just closes the activity.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.ui.event.DataDownloadHandler;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;

import java.util.Calendar;

public class DownloadNotificationActivity extends Activity
{
	public void onCreate(Bundle b)
	{
		super.onCreate(b);
		showDailyAlert();
	}
	
	private void showDailyAlert()
	{
		String msg = "You have configured alert to download master data and assigned loss(es)every day!! Press Ok to go to downloads, Cancel to abort";
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this, R.style.MyDialogTheme);
		alt_bld.setMessage(msg);
		alt_bld.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
		{
	     public void onClick(DialogInterface dialog, int id) 
	     {
	    	 // The time is stored before the download starts, so it is recorded even if the
	    	 // download later fails.
	    	 setLastDownloadtime();
	    	 DataDownloadHandler dataDownloadHandler =new DataDownloadHandler(DownloadNotificationActivity.this, true);
			 dataDownloadHandler.execute(new String[] { "" });
	     }
	     });
		alt_bld.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int id) 
			{
				setLastDownloadtime();
				finish();
			}
	   });
		alt_bld.show();
	}
	
	/**
	 * Replaces rather than adds: the supervisor's existing MASTERDWLDTIME row is deleted, then a
	 * new one is written with epoch milliseconds as text. Any failure is swallowed, so the stamp
	 * can be missing without notice.
	 */
	private void setLastDownloadtime()
	{
		long curtime = Calendar.getInstance().getTimeInMillis();
		DBHelper dbh= DBInitializer.getDbHelper();
		try
		{
			dbh.tryExecute("DELETE FROM USERCONFIGURATIONS WHERE USER_ID=? AND TYPE='MASTERDWLDTIME'",SupervisorInfo.supervisor_id);
			Utils.createUserConfigurationRecord("MASTERDWLDTIME",""+curtime);
		}catch(Throwable t){}
	}

}
