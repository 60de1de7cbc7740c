/*
 * Wipes the signed-in session on a background thread while a progress dialog is shown: it cancels
 * timers kept in static fields, clears stored keys and permission preferences, and deletes rows
 * from several tables. onPreExecute shows the dialog, doInBackground does the wiping, and
 * onPostExecute dismisses it, finishes the activity and ends the process. Callers start it through
 * wipeOffDatabase, and as an AsyncTask each instance can run only once.
 */
package com.fenrotix.mitigationphone.util.data;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.ui.ProgressScreenDialog;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.PermissionUtils;
import com.fenrotix.mitigationphone.util.Utils;

public class DBWiper extends AsyncTask<String,Integer,String> {
    private ProgressScreenDialog _dialog;
    private Activity _context;
    
    public DBWiper(Activity context) {
        _context=context;
        Constants.getTableMap();

    }
    
    public void wipeOffDatabase(){
     // The empty string argument is not read by doInBackground.
     this.execute("");
    }

    @Override
    protected String doInBackground(String... params) {

        if (Constants._notifyTimer!=null) {
            // Only cancelled here; unlike the session timer below, the static field keeps its
            // reference.
            Constants._notifyTimer.cancel();
        }
        try{
            if(CachedInfo._sessionCheckTimer!=null){
                CachedInfo._sessionCheckTimer.cancel();
                CachedInfo._sessionCheckTimer=null;
            }
        }catch (Throwable t){
            //fail-safe
        }

        //Remove expiry popup key
        Utils.deleteKeyValue(Constants.EXPIRY_POPUP_KEY);
        try {
            // Removes every key in the permission preferences file; a synchronous commit is
            // acceptable because this runs off the main thread.
            _context.getSharedPreferences(PermissionUtils.SHARED_PREFS_FILE,Context.MODE_PRIVATE)
                    .edit()
                    .clear()
                    .commit();
        } catch(Throwable t){
        }

        final DBHelper helper = DBInitializer.getDbHelper();
        // Each delete has its own try so one failure never skips the rest. execute also
        // swallows SQL errors itself.
        try{
            helper.execute("DELETE FROM SUPERVISORINFO");
        }catch (Throwable t){
            //fail-safe
        }

        try {
            // Rows of type APP_INSTALL_ID are kept, so the install id survives the wipe.
            helper.execute("DELETE FROM USERCONFIGURATIONS WHERE TYPE !=?", "APP_INSTALL_ID");
        } catch (Throwable t) {
            //fail-safe
        }

        try {
            // The type is "OTPT_" plus the supervisor id, e.g. id 42 gives "OTPT_42", matched
            // together with that same id as USER_ID.
            helper.execute("DELETE FROM USERCONFIGURATIONS WHERE TYPE =? AND USER_ID=?","OTPT_"+SupervisorInfo.supervisor_id, SupervisorInfo.supervisor_id);
        } catch (Throwable t) {
            //fail-safe
        }

        try{
            helper.execute("delete from PROPERTY_ASSOCIATE");
        }catch (Throwable t){
            //fail-safe
        }

        try{
            helper.execute("delete from WOSHEET_DOWNLOAD_DATE");
        }catch (Throwable t){
            //fail-safe
        }

        try{
            helper.execute("DELETE FROM STATUS_RULE_SETTING");
        }catch (Throwable t){
            //fail-safe
        }

        try{
            helper.execute("DELETE FROM ProjectPictureTags");
        }catch (Throwable t){
            //fail-safe
        }
        
        return null;
    }

    @Override
    protected void onPreExecute() {
       try{
            // Runs on the UI thread before doInBackground; a failure only prints a trace and the
            // wipe still runs.
            _dialog=new ProgressScreenDialog(_context,"Deleting Credentials");
            _dialog.show();
            
        }catch(Throwable t){
            t.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(String result) {
    	 try{
     
    		// Any exception here, such as a null dialog after its creation failed, skips both
    		// finish and exit.
    		_dialog.dismiss(); 
         	_context.finish();
         	// Ends the whole process, so static state such as cached session fields goes with it.
         	System.exit(0);
         	
         }catch(Throwable t){
         	t.printStackTrace();
         }
       
    }

}
