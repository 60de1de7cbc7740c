/*
 * Exports a loss record and its pictures to the configured service URL on the IntentService worker
 * thread. For each picture the service returns a presigned URL, the picture bytes are uploaded
 * there and each upload is then reported back to the service. onHandleIntent copies the intent
 * extras into fields, then takes one of four paths: a silent upload of the last captured image, an
 * export of a chosen picture list, a single-picture export, or a full loss export. The full export
 * also clears local DIRTY flags and sends action items and signature logs. All paths share the
 * lossExportSuccess and picExportSuccess flags, the notification builder and the static
 * _isExporting flag. Each path ends by deleting or writing a loss status row; every path but the
 * silent one then replaces the progress ticker with a result notification.
 */
package com.fenrotix.mitigationphone.util;

import android.app.Activity;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenrotix.mitigationphone.NotificationActivity;
import com.fenrotix.mitigationphone.R;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.LossPictures;
import com.fenrotix.mitigationphone.beans.S3UploadInfo;
import com.fenrotix.mitigationphone.beans.SignInfoExportLog;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.http.HttpUtils;
import com.fenrotix.mitigationphone.util.string.ParsingUtil;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Each intent is handled in turn on one worker thread, and instance fields keep their values from
 * one intent to the next.
 */
public class LossExportService extends IntentService{

	/**
	 * Action of the local broadcast sent by reloadPictureList after list and single-picture
	 * exports, so that registered receivers can refresh; it is the class name with "ImageExport"
	 * appended.
	 */
	public static final String ACTION_EXPORT = LossExportService.class.getName()+"ImageExport";	
	
	/**
	 * Static, so every instance shares it; each request builder resets it to Constants.SERIVCE_URL
	 * before appending "?header=".
	 */
	private static String _URL = Constants.SERIVCE_URL;
	private Activity _act;
	/**
	 * Filled from the "picGuids" extra; a non-null, non-empty list selects the picture-list export
	 * path.
	 */
	private ArrayList<String> _picGuids;
	/**
	 * Loss id from the "LossId" extra; it keys every status row, DIRTY-flag update and version
	 * bump below.
	 */
	private String _lossGuid;	
	private String _guid;
	/**
	 * Request body most recently built by the full, single-picture or camera export.
	 */
	private String _body;
	/**
	 * Single picture id from the "picGuid" extra, used by the camera path and the single-picture
	 * path.
	 */
	private String _picGuid;
	private String _picParentId, _picParentType;	
	/**
	 * Raw response of the loss upload, kept so the presigned upload entries can be parsed out of
	 * it afterwards.
	 */
	private String s3requestData;
	Handler mHandler;	
	/**
	 * When true, no notification is shown and only exportImageForCamera runs.
	 */
	private boolean _uploadLastCapturedImage;		
	private Context _context;	
	/**
	 * Static, so code outside the service can see it; set true while a foreground export path runs
	 * and set back to false when that path ends.
	 */
	public static boolean _isExporting;
	
	/**
	 * Static manager shared by the progress ticker and the final notification; both post under id
	 * 1, so each post replaces the one before it.
	 */
	public static NotificationManager notifyTicker = null;	
	private String _activityName;	
	
	/**
	 * Clears the shared status list and caches the contact name of the loss stored under
	 * LOSS_ID_KEY. getLoss must return a loss for that id, because its contact name is read
	 * without a check.
	 */
	public LossExportService() {
		super("LossExportService");
		CachedInfo.exportStatusList = new ArrayList<>();
		String lossGuid = Utils.getKeyValue("LOSS_ID_KEY");
		CachedInfo.exportContactName=GenericDAO.getLoss(lossGuid, "1").getContactName();
		mHandler = new Handler();
	}	
	
	 /**
	  * Shared builder: showNotificationTicker creates it, progress updates in the list and full
	  * paths change it, and addNotification replaces it with the result notification.
	  */
	 NotificationCompat.Builder builder = null;
	 /**
	  * Creates a new random channel id on each call, registers that channel on API 26 and later
	  * (required there for the notification to show), and posts the "in progress" notification as
	  * id 1.
	  */
	 private void showNotificationTicker(){
		String myChannel = StringUtil.getGuid();
        notifyTicker = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		builder =  new NotificationCompat.Builder(this,myChannel);
		builder.setContentTitle("Loss upload in progress").setSmallIcon(R.drawable.stat_sys_upload);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
		    NotificationChannel myCh = new NotificationChannel(myChannel , "LOSS_EXPORT_TICKER",NotificationManager.IMPORTANCE_DEFAULT);
		    notifyTicker.createNotificationChannel(myCh);
		}
		notifyTicker.notify(1,builder.build());
	 }
	 
	 Notification myNotication;
	 /**
	  * Outcome flags kept in fields so that exportImages and the finally blocks can read what the
	  * loss upload and picture uploads set.
	  */
	 boolean lossExportSuccess=false;
	 boolean picExportSuccess=false;
	/**
	 * Each extra is read in its own try block, so one missing key or a null bundle does not stop
	 * the others; a read that throws leaves that field with its value from the previous intent.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		String result="";
		try {
			// Defaults to false when the key is absent, so a caller must set it explicitly to get
			// the silent upload.
			_uploadLastCapturedImage=intent.getExtras().containsKey("uploadLastCapturedImage")?intent.getExtras().getBoolean("uploadLastCapturedImage"):false;
		} catch (Throwable e) {
		}
		
		try {
			_picParentType=intent.getExtras().containsKey("picParentType")?intent.getExtras().getString("picParentType"):"";
		} catch (Throwable e) {
		}
		
		try {			
			_picGuid = intent.getExtras().getString("picGuid");
		} catch (Throwable e) {
		}
		
		
		try {			
			_picParentId = intent.getExtras().getString("picParentId");
		} catch (Throwable e) {
		}
		
		try {
			// Reads the list straight from the intent; it is null when the extra is absent, which
			// lets the code fall through to the single-picture or full export.
			_picGuids = intent.getStringArrayListExtra("picGuids");
		} catch (Throwable e) {
		}		
		try {
			_lossGuid = intent.getExtras().getString("LossId");
		} catch (Throwable e) {
		}
		
		try {
			_activityName=intent.getExtras().getString("Activity");
		} catch (Throwable e) {
		}
		
		//show notification only if the image upload is not a background process
		if(!_uploadLastCapturedImage){
			try {
				showNotificationTicker();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
		// Branch order decides the path: the silent flag wins, then a non-empty picture list, then
		// a non-empty single picture id, and otherwise the whole loss is exported.
		if(_uploadLastCapturedImage){//do not publish any status to UI, just upload it to serever.
			result=exportImageForCamera(_picGuid);
		} else if(_picGuids != null && !_picGuids.isEmpty()) {
			try {
				// Both flags are reset because the instance may have set them for an earlier
				// intent.
				_isExporting = true;
				lossExportSuccess=false;
				picExportSuccess=false;
				StringUtil util = new StringUtil();
				// Builds one loss export record that covers only the listed pictures.
				String cycleRequestBody = util.createLossExportRecord(_picGuids,_lossGuid);
					
				// Uses the header built with the raw supervisor password, unlike getHeader, which
				// encodes the password.
				String urlHeader = getHeaderNoEmail("UPLOADPROJECTDATA");
				_URL = Constants.SERIVCE_URL;
				String url = _URL+"?header="+urlHeader;
				url = url+"&footer=MT_ATT";
				
				result=HttpUtils.getHttpPostResponse(url, cycleRequestBody);
				s3requestData=result;
				// Success means "true" appears anywhere in the lower-cased response; for example,
				// "<Result>True</Result>" counts.
				if(result != null && result.toLowerCase().indexOf("true") >= 0){
					lossExportSuccess=true;
					
					//if request success, call new service for s3 uploads
					ArrayList<S3UploadInfo> s3infoList = ParsingUtil.getS3ServerInfo(s3requestData);
					// A null list gives zero, so no progress bar is shown.
					int totalCount = s3infoList != null ? s3infoList.size() : 0; 
					if(totalCount > 0){
						// Progress runs from 0 to the number of presigned entries and advances
						// only when a picture reaches status 4.
						builder.setProgress(totalCount, 0, false);
						notifyTicker.notify(1, builder.build());
					}
					
					int exportedPicCount=0;
					for(S3UploadInfo info : s3infoList){
						// With no connection the entry is skipped rather than aborting the loop,
						// so it simply does not count as exported.
						if(!InetConnectionUtils.isInetConnectionAvailable(this)){
							continue;
						}								
						// Local bytes are looked up by the entry id; an entry with no file or an
						// empty file is skipped.
						byte[] fileContent = Utils.getFileData(info.getId());
						if(fileContent == null || fileContent.length==0){
							continue;
						}
						String url2 = info.getPreSignedUrl();
						int s3ResponseCode = 0; 
						
						try {
							s3ResponseCode = uploadToS3(url2, fileContent);
							// Only HTTP 2xx counts; uploadToS3 returns -100 on an exception, so
							// that case fails here too.
							if(s3ResponseCode >= 200 && s3ResponseCode < 300){
								updateCameraImage(info.getId(), 3);//3-> image and thumbnail uploaded, 
								// Status 4 and the count are reached only after the service
								// acknowledges the upload; an upload that is not acknowledged
								// stays at status 3.
								if(notifyS3UploadStatustoMicaServer(info.getId(),s3ResponseCode)){
									updateCameraImage(info.getId(), 4);
									exportedPicCount++;
									builder.setProgress(totalCount, exportedPicCount, false);
									builder.setSmallIcon(R.drawable.stat_sys_upload);
									notifyTicker.notify(1, builder.build());
								}										
							}									
						} catch (Throwable t) {
						}								
					}
					
					
					// For example, 3 of 5 acknowledged sets picExportSuccess to false and the
					// result to "3 out of 5 pictures uploaded".
					if(exportedPicCount > 0){
						if(exportedPicCount == totalCount){
							picExportSuccess = true;
						}else{
							picExportSuccess=false;
							
						}
						result = exportedPicCount +" out of " + totalCount  + " pictures uploaded";
					}else{
						picExportSuccess=false;
						result = "No pictures were uploaded";
					}							
				}else{
					lossExportSuccess=false;
				}	
			}catch (Throwable e) {
				
			}finally{
				
				// Picks one of three outcomes. If the loss and all pictures succeeded, the status
				// row is deleted and the version bumped. If only the loss succeeded, the version
				// is bumped and status "O" is written. Otherwise status "F" is written with the
				// current result text.
				StringUtil util = new StringUtil();
				if(lossExportSuccess && picExportSuccess){
					util.deletePreviousStatusRecord(null, _lossGuid);
					Utils.updateVerionId(_lossGuid);
				} else if (lossExportSuccess){
					Utils.updateVerionId(_lossGuid);
					util.populateLossStatusTable("O", "Some Image Export Failed", _lossGuid);
				}else{
					util.populateLossStatusTable("F", result, _lossGuid);	
				}
				_isExporting = false;
			}
			// Runs after the finally block so that receivers reload only once the status rows and
			// _isExporting are updated.
			try {
				reloadPictureList();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else if(!StringUtil.isEmpty(_picGuid)) {
			try {
				_isExporting = true;
				result = exportImage(_picGuid, _picParentId);
				try {
					reloadPictureList();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			} catch (Throwable e) {
			}
			_isExporting = false;
		}else{
			// Full loss export path.
			try {	
				_isExporting = true;
				// Uses getHeader, which encodes the password, whereas the picture-only paths use
				// getHeaderNoEmail.
				String urlHeader = getHeader("UPLOADPROJECTDATA");
				_URL = Constants.SERIVCE_URL;
				String url = _URL+"?header="+urlHeader;
				// The false argument is passed through to createLossExportRecord, which builds the
				// body for the whole loss.
				_body = new StringUtil().createLossExportRecord(_lossGuid, false);
				url = url+"&footer=MT_ATT";
				
				try {
					// Entries in the shared status list are "name|state" strings. The loss entry
					// moves from "LOSS|Exporting" to "LOSS|Exported" or "LOSS|Export Failed" by
					// removing one string and adding the other.
					CachedInfo.exportStatusList.add("LOSS|Exporting");
				}catch(Exception e) {e.printStackTrace();};
				result=HttpUtils.getHttpPostResponse(url, _body);	
				s3requestData=result;
				if(result != null && result.toLowerCase().indexOf("true") >= 0){
					try {
						CachedInfo.exportStatusList.remove("LOSS|Exporting");
						CachedInfo.exportStatusList.add("LOSS|Exported");
						lossExportSuccess=true;
					} catch(Exception e) {e.printStackTrace();};
					// Runs only after the service accepted the loss. Local DIRTY flags are cleared
					// first, then action items and signature logs are sent, each inside its own
					// try so a failure does not stop the picture uploads.
					updateDirtyStatus(_lossGuid);
					try{ exportActionItems(_lossGuid);} catch(Throwable e){}
					try{ exportSignatureLogs(_lossGuid);} catch(Throwable e){}
					// Replaces the raw response with the contact-name message; s3requestData still
					// holds the raw text for exportImages.
					result = getFormattedResponse(result);									
				}else{
					try {
						CachedInfo.exportStatusList.remove("LOSS|Exporting");
						CachedInfo.exportStatusList.add("LOSS|Export Failed");
						lossExportSuccess=false;
					} catch(Exception e) {e.printStackTrace();};
				}
					
				try{
					// Runs whether or not the loss upload succeeded. It uploads pictures only if
					// the saved response contains presigned URL entries, and an exception here
					// marks the pictures as failed.
					result=exportImages(result, CachedInfo.exportStatusList, s3requestData);
				} catch (Exception e) {
					e.printStackTrace();
					picExportSuccess=false;
				}
			}catch(Throwable e){
				try {
					CachedInfo.exportStatusList.remove("LOSS|Exporting");
					CachedInfo.exportStatusList.add("LOSS|Export Failed");
					lossExportSuccess=false;
				} catch(Exception r) {r.printStackTrace();};
				e.printStackTrace();
				// A thrown failure becomes the result text in the form
				// "Error::Code=-1,Message=<exception>".
				result="Error::Code=-1,"+"Message="+e.toString();
			}finally{
				StringUtil util = new StringUtil();
				// Unlike the list path, there is no "O" partial status here: anything short of
				// full success writes "F".
				if(lossExportSuccess && picExportSuccess){
					util.deletePreviousStatusRecord(null, _lossGuid);
					Utils.updateVerionId(_lossGuid);
				}else{
					util.populateLossStatusTable("F", result, _lossGuid);	
				}
				_isExporting = false;
			}
		}
		
		
		// The final notification also cancels the progress ticker; the silent path shows neither.
		if(!_uploadLastCapturedImage){
		addNotification(result);
		}
	}
	
	/**
	 * Sends an empty local broadcast with ACTION_EXPORT through LocalBroadcastManager, so only
	 * receivers in this app get it.
	 */
	private void reloadPictureList() {
		try {	
    	Intent intent = new Intent();
    	   intent.setAction(ACTION_EXPORT);
    	   LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);  
		} catch (Throwable e) {
			e.printStackTrace();
		}
   }
	
	/**
	 * Sends each pending signature log as a GET request with its stored XML as the footer. A row
	 * is deleted only when the response contains "TRUE", so logs that fail stay in the table for
	 * the next full export.
	 */
	private void exportSignatureLogs(String lossGuid){
		ArrayList<SignInfoExportLog> exportList = GenericDAO.getSignInfoExportLog(lossGuid);
		if(exportList == null || exportList.size() <= 0){
			return;
		}
		String url = Constants.SERIVCE_URL;
		for(SignInfoExportLog log : exportList){
			url = Constants.SERIVCE_URL;
			// The header is rebuilt for each log with the raw password and "false" as the last
			// argument.
			String urlHeader = StringUtil.getUrlHeaderNoEmail(this, SupervisorInfo.supervisor_id, SupervisorInfo.supervisor_password, "UPWORKAUTHSIGNINFO", 
			StringUtil.forXML(SupervisorInfo.supervisor_franchise), SupervisorInfo.supervisor_pri_acct_cd, SupervisorInfo.supervisor_lickey, "false");
			
			String guidTx=log.getGuidTx();
			String requestXml = log.getXmlData();
			
			url = url+"?header="+urlHeader;
			// The stored XML is appended as-is after "&footer=".
			url = url+"&footer="+ requestXml;
			String result="";
			try {		
				result=HttpUtils.getHttpGetResponse(url);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			if(StringUtil.toString(result).toUpperCase().contains("TRUE")){
				deleteLogRecord(lossGuid, guidTx);
			}
		}
	}
	
	/**
	 * Removes one log row matched on both loss id and GUID_TX; failures are ignored, so the row is
	 * sent again on the next export.
	 */
	private void deleteLogRecord(String lossId,String guidTx){
		String sql="DELETE FROM SIGNINFOEXPORTLOG WHERE LOSS_ID=? AND GUID_TX=?";
		String[] param={lossId,guidTx};
		try {
			DBInitializer.getDbHelper().tryExecute(sql, param);
		} catch (Throwable e) {
		}
	}
	
	/**
	 * Plays the default notification ringtone; any failure, including no ringtone being found, is
	 * ignored.
	 */
	private void playSound() {
		try {
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(this, notification);
			
			r.play();
		} catch (Exception e) {}
	}
	
	/**
	 * Cancels every notification from this manager, including the ticker, then posts the result
	 * notification as id 1 on a new channel. Tapping it opens NotificationActivity with the
	 * message in the "Message" extra.
	 */
	private void addNotification(String message) {
	        
		if(notifyTicker !=null){
			try {
		        notifyTicker.cancelAll();	
			} catch (Throwable e) {
			}
		}
		
		String myChannel = StringUtil.getGuid();
		
		Intent intent = new Intent(this, NotificationActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("Message", message);
		
		    // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing pending intent but
		    // overwrites its extras, so the tapped notification always carries the latest message.
		    PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			notifyTicker = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			
			builder =  new NotificationCompat.Builder(this,myChannel);
			builder.setContentTitle("Mica Alert")
			.setContentText("Upload Status")
			.setAutoCancel(true)
			.setSmallIcon(R.drawable.info);
			builder.setContentIntent(pIntent);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			    NotificationChannel myCh = new NotificationChannel(myChannel , "LOSS_EXPORT_TICKER",NotificationManager.IMPORTANCE_DEFAULT);
			    notifyTicker.createNotificationChannel(myCh);
			}
			notifyTicker.notify(1, builder.build());
			
	}
	
	
	/**
	 * Builds the URL header from the supervisor fields, with the password encoded by
	 * Utils.getEncodedPassword and the franchise escaped by StringUtil.forXML.
	 */
	private String getHeader(String caller){
		String url = StringUtil.getUrlHeader(this, SupervisorInfo.supervisor_id, 
				Utils.getEncodedPassword(SupervisorInfo.supervisor_password), caller, 
				StringUtil.forXML(SupervisorInfo.supervisor_franchise), SupervisorInfo.supervisor_pri_acct_cd, SupervisorInfo.supervisor_lickey);
		return url;	
	}
	
	private String getFooter(String pictureGuid){
		// URL-encoded <info><ParentType>CI</ParentType><ImageId>...</ImageId></info>
		return "%3Cinfo%3E%3CParentType%3ECI%3C/ParentType%3E%3CImageId%3E"+pictureGuid+"%3C/ImageId%3E%3C/info%3E";
	}
	
	/**
	 * Returns the HTTP status from HttpUtils, or -100 when anything is thrown; -100 is outside
	 * 200–299, so every caller treats it as a failed upload. A single content-type header with an
	 * empty value is sent.
	 */
	public static int uploadToS3(String url,byte[] fileContent){		
		try {
			
			ArrayList<Pair<String,String>> props=new ArrayList<Pair<String,String>>();
			props.add(new Pair<String, String>("content-type", ""));
			
			return HttpUtils.getHttpPostResponseForS3Upload(url, fileContent, props);				  
			
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return -100;
	}

	
	/**
	 * Builds the upload-report XML. FILE_UPLOAD_STATUS_CODE is always 4.
	 * THUMBNAIL_UPLOAD_STATUS_CODE is 4 for a 2xx code and 0 otherwise: for example, 200 gives 4
	 * and 4, while 403 gives 4 and 0.
	 */
	private String getCloundUploadRequestXml(String id, int responseCode){
		int statusCode = 0;
		if(responseCode >= 200 && responseCode < 300){
			statusCode = 4;	
		}else{
			statusCode = 0;
		}		
		
		String parentInfo = "<ServiceDataModels><CLOUD_UPLOAD_RESPONSE> ";
		String idInfo = "<ID>"+id +"</ID>  ";
		String fileInfo = 	"<FILE_UPLOAD_STATUS_CODE>"+ 4+"</FILE_UPLOAD_STATUS_CODE>  ";
		String thumbnailInfo = 	"<THUMBNAIL_UPLOAD_STATUS_CODE>"+statusCode+"</THUMBNAIL_UPLOAD_STATUS_CODE>  ";
		String fileType = "<FILE_TYPE>CAMERAIMAGE</FILE_TYPE> ";
		String parentCloseInfo = "</CLOUD_UPLOAD_RESPONSE> </ServiceDataModels>";
		
		StringBuffer buf = new StringBuffer();
		buf.append(parentInfo);
		buf.append(idInfo);
		buf.append(fileInfo);
		buf.append(thumbnailInfo);
		buf.append(fileType);
		buf.append(parentCloseInfo);
		return buf.toString();
	}
	
	/**
	 * Posts the upload report with the CLOUDUPLOADRESPONSE header; returns false if anything
	 * throws or the response does not pass HttpUtils.isValidResponseFromServer.
	 */
	private boolean notifyS3UploadStatustoMicaServer(String id,int responseCode) {
		boolean result=false;
		try {
			String micaServerRequest = getCloundUploadRequestXml(id,responseCode);
			String urlHeader = getHeader("CLOUDUPLOADRESPONSE");
			_URL = Constants.SERIVCE_URL;
			String url = _URL+"?header="+urlHeader;
			
			String micaServerResponse=HttpUtils.getHttpPostResponse(url, micaServerRequest);
			result=HttpUtils.isValidResponseFromServer(micaServerResponse);
		} catch(Throwable e) {	
		}
		return result;
	}
	
	/**
	 * Static helper that stamps CLOUD_UPLOAD_STATUS and a UTC timestamp on the LOSSPIC row;
	 * ISUPLOADED is set to "1" only for status 4, the acknowledged state.
	 */
	public static void updateCameraImage(String id,final int status){		
		ContentValues cv=new ContentValues();
		cv.put("CLOUD_UPLOAD_STATUS", status);
		cv.put("CLOUD_UPLOAD_STATUS_TS", StringUtil.getUTCTime2());
		String whereClause="GUID_TX=?";
		String whereParam[]={id};
		if(status==4){
			cv.put("ISUPLOADED", "1");
		}
		try {			
			DBInitializer.getDbHelper().updateRow("LOSSPIC", cv, whereClause, whereParam);	
		} catch (Throwable t) {
			t.printStackTrace();
		}		
	}
	
	/**
	 * Synchronized picture-upload loop used by the full export; it appends per-picture failures
	 * and a summary line to the result it was given. Uploads start only when "<PreSignedUrl>"
	 * appears after the first character of the response (index greater than 0).
	 */
	private synchronized String exportImages(String result,ArrayList<String> statusList,String s3requestData){
		//Start uploading images..if exists
				int totalPicCount=0;
				int exportedPicCount=0;
				String failureReason="";
				
				//if request success, call new service for s3 uploads
				if(s3requestData.indexOf("<PreSignedUrl>")> 0){					
					ArrayList<S3UploadInfo> s3infoList = ParsingUtil.getS3ServerInfo(s3requestData);
					totalPicCount = s3infoList != null ? s3infoList.size() : 0; 
					if(totalPicCount > 0){
						builder.setProgress(totalPicCount, 0, false);
						notifyTicker.notify(1, builder.build());
					}
					
					Log.i("LossExportServie", "Picture upload process started");
					
					// As in the list path, entries are skipped when there is no connection or no
					// local bytes; those skips leave failureReason empty.
					for(S3UploadInfo s3info : s3infoList){
						if(!InetConnectionUtils.isInetConnectionAvailable(this)){
							continue;
						}						
						byte[] fileContent = Utils.getFileData(s3info.getId());
						if(fileContent == null || fileContent.length==0){
							continue;
						}
						String url2 = s3info.getPreSignedUrl();
						int s3ResponseCode = 0; 
						
						try {
							Log.i("Loss Export Service", "Exporting images");
							s3ResponseCode = uploadToS3(url2, fileContent);
							if(s3ResponseCode >= 200 && s3ResponseCode < 300){	
								logS3UploadStatus(s3info.getId(), "Image data uploaded to s3");
								logS3UploadStatus(s3info.getId(), "Thumbnail data uploaded to s3");						
								updateCameraImage(s3info.getId(), 3);//3-> image and thumbnail uploaded, 4-> s3 data updated to mica server	
								
								if(notifyS3UploadStatustoMicaServer(s3info.getId(),s3ResponseCode)){
									Log.i("LossExportServie", "Picture uploaded");
									updateCameraImage(s3info.getId(), 4);
									exportedPicCount++;
									builder.setProgress(totalPicCount, exportedPicCount, false);
									builder.setSmallIcon(R.drawable.stat_sys_upload);
									notifyTicker.notify(1, builder.build());
								}
							}else{
								// Each failure line is added to the text that came in, and the
								// whole accumulated text is what gets logged for this picture.
								result=result+"\n"+"Request Failed for uploading image with response code:"+s3ResponseCode;
								logS3UploadStatus(s3info.getId(), result);
							}							
						} catch (Throwable t) {
							t.printStackTrace();
							// Only the most recent exception message is kept; it is used in the
							// summary for all failed pictures.
							failureReason=t.toString();
							logS3UploadStatus(s3info.getId(), failureReason);
							
						}			
					}
					Log.d("list", s3infoList.toString());
				 }
				// For example, 4 of 5 acknowledged with no exception appends "4 out of 5 not
				// uploaded pictures were uploaded, 1 failed due to  Connectivity Issues" and sets
				// picExportSuccess to false.
				if(totalPicCount > 0){
					if(totalPicCount == exportedPicCount){
						picExportSuccess = true;
						result = result+"\n"+exportedPicCount +" out of " + totalPicCount  +" not uploaded pictures were uploaded";
					}else{
						result = result+"\n"+exportedPicCount +" out of " + totalPicCount  +" not uploaded pictures were uploaded, "+(totalPicCount-exportedPicCount)+" failed due to "+(StringUtil.isEmpty(failureReason)?" Connectivity Issues":failureReason);
						picExportSuccess=false;
					}											
				}else{
					// A response with no presigned entries counts as picture success, so a loss
					// with nothing to upload can still reach full success.
					picExportSuccess=true;
				}
		return result;
	}

	
	/**
	 * Appends one line per event to s3upload.log at the root of external storage. When the file is
	 * larger than 10000 bytes it is deleted first and a new one is started. Any I/O failure is
	 * ignored.
	 */
	private void logS3UploadStatus(String id,String message){
		String content = "Image Id:"+id+"::"+message+"_________________________________\n";
		FileOutputStream fileOutputStream=null;
        try{
	
                File fpath=new File(Environment.getExternalStorageDirectory() + "/" + "s3upload.log");
                if(fpath.exists() && fpath.length() >  10000){
                	fpath.delete();
                	fpath=new File(Environment.getExternalStorageDirectory() + "/" + "s3upload.log");
                }                
                fileOutputStream = new FileOutputStream(fpath, true);
                fileOutputStream.write(content.getBytes());
                fileOutputStream.close();
	}catch (Throwable ex){

	}
		
	}
	
	/**
	 * Header used by the picture-only exports; it passes the raw password and "false" to
	 * getLossUrlHeaderNoEmail.
	 */
	private String getHeaderNoEmail(String caller){
		String url = StringUtil.getLossUrlHeaderNoEmail(SupervisorInfo.supervisor_id,
				SupervisorInfo.supervisor_password, caller, 
				StringUtil.forXML(SupervisorInfo.supervisor_franchise), SupervisorInfo.supervisor_pri_acct_cd, SupervisorInfo.supervisor_lickey, "false");
		return url;
	}
	
	/**
	 * Synchronized single-picture export. It resets both flags, posts a record for the picture,
	 * and uploads every presigned entry in the response. The returned text reflects the last entry
	 * processed, or the contact-name error message if the loss post fails.
	 */
	private synchronized String exportImage(String picGuid, String parentId){
			String strResponse="";
			lossExportSuccess=false;
			picExportSuccess=false;
			StringUtil util = new StringUtil();
			_body = util.createLossExportRecord(picGuid, _lossGuid);
			try {	
				String urlHeader = getHeaderNoEmail("UPLOADPROJECTDATA");
				_URL = Constants.SERIVCE_URL;
				String url = _URL+"?header="+urlHeader;
				url = url+"&footer=MT_ATT";
				
			    strResponse=HttpUtils.getHttpPostResponse(url, _body);
				if(strResponse != null && strResponse.toLowerCase().indexOf("true") >= 0){
					lossExportSuccess=true;
					// If the post succeeds but the response has no presigned entries,
					// picExportSuccess stays false, so the finally block writes an "F" status
					// holding the raw response.
					if(strResponse.indexOf("<PreSignedUrl>")> 0){
						ArrayList<S3UploadInfo> s3infoList = ParsingUtil.getS3ServerInfo(strResponse);						
						for(S3UploadInfo s3info : s3infoList){
							byte[] fileContent = Utils.getFileData(s3info.getId());
							if(fileContent == null || fileContent.length==0){
								continue;
							}
							String url2 = s3info.getPreSignedUrl();
							int s3ResponseCode = 0; 
							
							try {
								s3ResponseCode = uploadToS3(url2, fileContent);
								if(s3ResponseCode >= 200 && s3ResponseCode < 300){	
									updateCameraImage(s3info.getId(), 3);	
									
									if(notifyS3UploadStatustoMicaServer(s3info.getId(),s3ResponseCode)){
										updateCameraImage(s3info.getId(), 4);
										strResponse="Image uploaded";
										picExportSuccess=true;
									}else{
										strResponse="Image Upload failed in Mica server";
										picExportSuccess=false;
									}
								}else{
									strResponse="Image Upload failed";
									picExportSuccess=false;
								}							
							} catch (Throwable t) {
							}			
						}
					 }
				}else{
					lossExportSuccess=false;
					String error=getFormattedResponse(strResponse);
					strResponse=error;
				}
				
			}catch(Throwable e){
				strResponse=e.toString();
				e.printStackTrace();
			}finally{
				// No version bump here; full success only deletes the previous status row.
				StringUtil util1 = new StringUtil();
				if(lossExportSuccess && picExportSuccess){
					util1.deletePreviousStatusRecord(null, _lossGuid);
				} else{
					util1.populateLossStatusTable("F", strResponse, _lossGuid);	
				}
				
			}
		return strResponse;	
	}
	
	/**
	 * Silent upload of one camera image: the body comes from createLossExportRecordForBgUpload and
	 * is posted with getHttpPostResponseForLastCapturedImage. Nothing is shown to the user, but a
	 * status row is still written or deleted.
	 */
	private synchronized String exportImageForCamera(String picGuid){
		StringUtil util = new StringUtil();
		ArrayList<String> picUniqueIDlist=new ArrayList<String>();
		picUniqueIDlist.add(picGuid);
		_body = util.createLossExportRecordForBgUpload(picUniqueIDlist,_lossGuid);
		String result1 = "";
		try {	
			String urlHeader = getHeaderNoEmail("UPLOADPROJECTDATA");
			_URL = Constants.SERIVCE_URL;
			String url = _URL+"?header="+urlHeader;
			url = url+"&footer=MT_ATT";
			
		    // The response is tested the same way as in the other paths, with a case-insensitive
		    // "true" match.
		    result1=HttpUtils.getHttpPostResponseForLastCapturedImage(url, _body);
			if(result1 != null && result1.toLowerCase().indexOf("true") >= 0){
				lossExportSuccess=true;
				if(result1.indexOf("<PreSignedUrl>")> 0){
					ArrayList<S3UploadInfo> s3infoList = ParsingUtil.getS3ServerInfo(result1);						
					for(S3UploadInfo s3info : s3infoList){
						byte[] fileContent = Utils.getFileData(s3info.getId());
						String url2 = s3info.getPreSignedUrl();
						int s3ResponseCode = 0; 
						
						try {
							s3ResponseCode = uploadToS3(url2, fileContent);
							if(s3ResponseCode >= 200 && s3ResponseCode < 300){	
								updateCameraImage(s3info.getId(), 3);	
								if(notifyS3UploadStatustoMicaServer(s3info.getId(),s3ResponseCode)){
									updateCameraImage(s3info.getId(), 4);
									result1="Image uploaded";
									picExportSuccess=true;
								}else{
									result1="Image Upload failed to Mica server";
									picExportSuccess=false;
								}
							}else{
								result1="Image Upload failed";
								picExportSuccess=false;
							}							
						} catch (Throwable t) {}			
					}
				 }
			}else{
				lossExportSuccess=false;
				String error=getFormattedResponse(result1);
				result1=error;
			}
			
		}catch(Throwable e){
			result1=e.toString();
			e.printStackTrace();
		}finally{
			StringUtil util1 = new StringUtil();
			if(lossExportSuccess && picExportSuccess){
				util1.deletePreviousStatusRecord(null, _lossGuid);
			} else{
				util1.populateLossStatusTable("F", result1, _lossGuid);	
			}
			
		}
	return result1;	
	}
	
	/**
	 * Sets ISUPLOADED on one LOSSPIC row; the 4-argument exportImage sets it to "0" before sending
	 * and to "1" after the service accepts the picture.
	 */
	private void updateLossPicRecord(String guid, String isuploaded){
		StringBuilder builder = new StringBuilder("UPDATE LOSSPIC");
		builder.append(" SET ISUPLOADED='"+isuploaded+"'");
		builder.append(" WHERE GUID_TX=?");
		try {
			DBInitializer.getDbHelper().tryExecute(builder.toString(), guid);
		} catch (Throwable t) {			
		}	
		
	}
	
	/**
	 * Turns a raw response into text for the user. A response containing "true" gives "Export
	 * successful for <contact>". One containing "message" gives "Export failed for <contact>:"
	 * followed by the parsed error, or the raw text if parsing returns nothing. Anything else
	 * gives the same prefix followed by StringUtil.toString(message).
	 */
	public String getFormattedResponse(String message){
		String formattedResult="";
		String contactName=GenericDAO.getLoss(_lossGuid, "1").getContactName();		
		if(message != null && message.toLowerCase().indexOf("true") >= 0){
			formattedResult="Export successful for "+contactName;
		}else if(message != null && message.toLowerCase().indexOf("message") >= 0){
			String errorMessage="";
			try {
				errorMessage=ParsingUtil.parseErrorResponse(message);
			} catch (Throwable t) {
				t.printStackTrace();
			}
			if(!StringUtil.isEmpty(errorMessage)){
				formattedResult="Export failed for "+contactName+":"+errorMessage;
			}else{
				formattedResult="Export failed for "+contactName+":"+message;
			}
		}else{
			formattedResult="Export failed for "+contactName+":"+StringUtil.toString(message);
		}
		return formattedResult;		
	}
	
	/**
	 * Returns bytes ready to upload. MP4 files are read unchanged. Other files are decoded,
	 * stamped with the capture date, re-encoded as JPEG into temp.jpg, given GPS, description and
	 * orientation EXIF, read back, and the temp file is deleted. Returns null if the image step
	 * throws.
	 */
	private byte[] getCompressedImage(String path,String description, String guid){
		byte[] imgbyte=null;	
		// The extension check ignores case; if reading the video fails, the code falls through to
		// the image path.
		if(path.toUpperCase().endsWith("MP4")){
			try {	
				FileInputStream fis = new FileInputStream(path);
				imgbyte=new byte[fis.available()];
				fis.read(imgbyte);
				fis.close();
				return imgbyte;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		
		try { 	
			// The orientation is read from the source before re-encoding, because a JPEG written
			// from a Bitmap carries none of the source EXIF tags.
			int orientation=getCurrentExifOrientation(path);
			Bitmap bitmap=null;			 
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The bitmap must be mutable because setDateInImage draws on it through a Canvas, and
			// a Canvas cannot draw on an immutable bitmap.
			opts.inMutable = true;
		    bitmap = BitmapFactory.decodeFile(path, opts);
		    
			setDateInImage(guid, bitmap);
			String savePath=Environment.getExternalStorageDirectory()+"/temp.jpg";
		    FileOutputStream out = new FileOutputStream(savePath);
		    
		    // Quality 80 on the 0–100 JPEG scale.
		    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		    float[] latLong=GenericDAO.getPicCoordinate(guid);
			// The first two values of the stored coordinate array are passed to setGeoTagInfo; a
			// null or empty array skips geotagging.
			if(latLong!=null&& latLong.length>0){
				Utils.setGeoTagInfo(savePath, latLong[0], latLong[1]);
				}
			Utils.setImageDescriptionExifInfo(savePath, Utils.getImageDescriptionExifInfo(path),description,description);
			// Writes the saved orientation back so that viewers rotate the stamped image the same
			// way as the source.
			resetExifOrientation(savePath, orientation);
	
			out.flush();
		    File imgFile = new  File(savePath);    
	    	// The buffer is sized from the file length, so the whole re-encoded file is read in
	    	// one go.
	    	imgbyte=new byte[(int)imgFile.length()];
	
	        FileInputStream fis = new FileInputStream(imgFile);
	        fis.read(imgbyte);
	        fis.close();   
	       
	        if (bitmap != null) {
	        	bitmap.recycle();       
	    	}
	        
	    	try {
	    		out.close();	    		
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}	
	        imgFile.delete();
	    }catch (Exception e) {
	    	e.printStackTrace();
	    }
	    	return imgbyte;
	}
	
	/**
	 * Returns ORIENTATION_NORMAL when the file has no orientation tag, and 0 when the file cannot
	 * be read.
	 */
	private int getExifOrientation(String picPath) { 
		int orientation=0;
		
		try{
			ExifInterface exif2 = new ExifInterface(picPath);
			orientation = exif2.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		}catch(Throwable e){
			orientation=0;
			e.printStackTrace();
		}
		Log.d("A", "got orientation " + orientation);
		return orientation;
	}
	
	private int getCurrentExifOrientation(String picPath) { 
		int orientation=0;
		try{	
			ExifInterface exif2 = new ExifInterface(picPath);
			orientation = exif2.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		}catch(Throwable e){
			orientation=0;
			e.printStackTrace();
		}
		Log.d("A", "got orientation " + orientation);
		return orientation;
	}
	
	/**
	 * Overwrites the orientation tag with the given value and saves the file in place; failures
	 * are only logged.
	 */
	private void resetExifOrientation(String picPath,int orientation){
		try{	
			ExifInterface exif2 = new ExifInterface(picPath);
			exif2.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
			exif2.saveAttributes();
		}catch(Throwable e){
			e.printStackTrace();
		}
		Log.d("A", "got orientation " + 0);
	}
	
	/**
	 * Draws the capture time on the bitmap only when the stored picture info has _dateSaved equal
	 * to "0" and a timestamp that parses to a non-zero value. The time is formatted as 24-hour and
	 * converted to local time, then drawn in yellow 20-pixel text starting at (10, 25).
	 */
	private void setDateInImage(String pictureGuid,Bitmap bitmap ){
	
			LossPictures lp = GenericDAO.getPictureInfo(pictureGuid);	
			int ori=0;
		
			if(lp != null && "0".equalsIgnoreCase(lp.get_dateSaved())){
				long timeStamp=0l;
				try{
				  
					timeStamp=Long.parseLong(lp.get_timeStamp());
				}catch(Exception e){}
				
				if(timeStamp == 0){					
					return;
				}
				String dateSaved = DateUtil.formatTo24Hours(new Date(timeStamp));
				String finalDate=Utils.getUtcInLocal(dateSaved);
		    	Canvas cs = new Canvas(bitmap);
		    	Paint p = new Paint();
		    	p.setColor(Color.YELLOW);
		    	p.setTextSize(20);
		    	ori=getExifOrientation(lp.get_picPath());
		    	// For ROTATE_90 and ROTATE_180, the text follows a path up the left edge of the
		    	// clip bounds from bottom to top, offset 10 along the path and 25 from it.
		    	if(ori == ExifInterface.ORIENTATION_ROTATE_90 || ori == ExifInterface.ORIENTATION_ROTATE_180){
		    		Path myPath = new Path();
		    		Rect rect = cs.getClipBounds();
		    		myPath.moveTo(rect.left, rect.bottom);
		    		myPath.lineTo(rect.left, rect.top);
		    		cs.drawTextOnPath( finalDate, myPath, 10, 25, p);
		    	}else{
		    		cs.drawText(finalDate, 10f, 25f, p);
		    	}
		    	
			}
	}
	
	/**
	 * Returns the stored coordinates for the current _picGuid whatever picPath is given; it
	 * returns null only when opening picPath as EXIF throws an IOException.
	 */
	private float[] getLatLon(String picPath){
		float[] latLong=null;
		try {
			ExifInterface exif2 = new ExifInterface(picPath);

			// lat-long for the picture is taken from the database
			latLong = GenericDAO.getPicCoordinate(_picGuid);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return latLong;
	}
	
	
	
/**
 * Posts one compressed picture with the UPIMAGES header and a footer carrying its id. Its state is
 * tracked in the status list under its file name, and ISUPLOADED is set to "1" only when the
 * response contains "true". Returns "Success", "Failed", or "" if an exception occurs.
 */
public String exportImage(String id, String picParentId, String picPath,ArrayList<String> statusList){
	String result="";
	try{
			// Takes the text after the last '/'; for example, "/sdcard/a/b.jpg" gives "b.jpg", and
			// a path with no '/' is kept whole because -1 + 1 is 0.
			String fileName = picPath.substring(picPath.lastIndexOf("/")+1,picPath.length());
			try {
				statusList.add(fileName+"|"+"Exporting");
			}catch(Exception e) {e.printStackTrace();};
			_URL = Constants.SERIVCE_URL;
			String picheader = getHeader("UPIMAGES");	
			publishStatus(statusList);
			// ISUPLOADED is set to "0" before sending, so a failed or interrupted upload leaves
			// the picture marked as not uploaded.
			updateLossPicRecord(id, "0");
				//Step 2 - send the image to server.
			String url = _URL+"?header="+picheader;
			url = url+"&footer="+getFooter(id);
			try{
				byte[] imageByte=getCompressedImage(picPath,picParentId,id);
				String response=HttpUtils.getHttpPostResponse(url, imageByte);
				
				if(response!=null && response.toLowerCase().indexOf("true") >= 0){	
					
					try{
						statusList.remove(fileName+"|"+"Exporting");
						statusList.add(fileName+"|"+"Exported");
					} catch(Exception e) {e.printStackTrace();};
					publishStatus(statusList);
					updateLossPicRecord(id, "1");
					result="Success";
				}else{
					try{
						statusList.remove(fileName+"|"+"Exporting");
						statusList.add(fileName+"|"+"Export Failed");
					} catch(Exception e) {e.printStackTrace();};
					result="Failed";
				}
			}catch(Exception e){
				try{
					statusList.remove(fileName+"|"+"Exporting");
					statusList.add(fileName+"|"+"Export Failed");
				} catch(Exception r) {e.printStackTrace();};
				e.printStackTrace();
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
	return result;
	}


	private void publishStatus(ArrayList<String> statusList){
	}
	
	/**
	 * Called only after the service accepted the loss; clears DIRTY=1 on every table tied to this
	 * loss. Each step catches its own errors, so one failing update does not stop the rest. The
	 * subqueries match on parent ids rather than DIRTY, so the order of the calls does not change
	 * which rows are cleared.
	 */
	private void updateDirtyStatus(String _lossGuid) {
		DBHelper dbHelper=DBInitializer.getDbHelper();
		updateFloorObjectProps(_lossGuid, dbHelper);
		updateFloorObject(_lossGuid, dbHelper);
		updateLineItems(_lossGuid, dbHelper);
		updateDynamicRecords(_lossGuid, dbHelper);
		updateDynamicFieldRecords(_lossGuid, dbHelper);
		updateDryLevel(_lossGuid, dbHelper);
		updateDryArea(_lossGuid, dbHelper);
		updateDryingChamberArea(_lossGuid, dbHelper);
		updateDryingChamber(_lossGuid, dbHelper);
		updateDryLogDetail(_lossGuid, dbHelper);
		updateDryOsLogDetail(_lossGuid, dbHelper);
		updateMoisturePoints(_lossGuid, dbHelper);
		updateMoistureReading(_lossGuid, dbHelper);
		updatePadInfo(_lossGuid, dbHelper);
		updatePadDates(_lossGuid, dbHelper);
		updateMeterReading(_lossGuid, dbHelper);
		updateLoss(_lossGuid, dbHelper);
		updatePricingDefaultPrList(_lossGuid, dbHelper);
		updatePricingSavedItems(_lossGuid, dbHelper);
		updateCustomLossAdjustment(_lossGuid, dbHelper);
		updateEstimatePrlList(_lossGuid, dbHelper);
		updateEstimateLossAdjustment(_lossGuid, dbHelper);
		updateFloorObjectWalls(_lossGuid, dbHelper);
		updateManualDataTable(_lossGuid, dbHelper);
		updateTripTable(_lossGuid, dbHelper);
		updateCheckBox(_lossGuid, dbHelper);
}

	/**
	 * Matched on LOSS_GUID; the helper passed in is not used, and the updates go through
	 * DBInitializer.getDbHelper().
	 */
	private void updateCheckBox(String _lossGuid, DBHelper dbHelper) {
		String sql = "UPDATE WATEMPLATECHECKBOXDETAIL SET DIRTY=0 WHERE DIRTY=1 AND LOSS_GUID=?";
		try {
			DBInitializer.getDbHelper().tryExecute(sql, _lossGuid);
		} catch (Throwable t) {
		}
	}

	private void updateTripTable(String lossGuid, DBHelper dbHelper) {
		String sql = "UPDATE TRIPTABLE SET DIRTY=0 WHERE DIRTY=1 AND LOSSID=?";
		try {
			DBInitializer.getDbHelper().tryExecute(sql, lossGuid);
		} catch (Throwable t) {
		}
	}

	/**
	 * This table is keyed by the loss name as JOBNO, so the loss is loaded first to get
	 * get_loss_nm(); the loss must exist, or the update is skipped by the catch.
	 */
	private void updateManualDataTable(String lossGuid, DBHelper dbHelper) {
		Loss loss = GenericDAO.getLoss(lossGuid, "1");
		String sql = "UPDATE WORKAUTHORIZATION_TEMPLATE_DETAILS SET DIRTY=0 WHERE DIRTY=1 AND JOBNO=?";
		try {
			DBInitializer.getDbHelper().tryExecute(sql, loss.get_loss_nm());
		} catch (Throwable t) {
		}
	}


	private void updateCustomLossAdjustment(String lossGuid,
			DBHelper dbHelper) {
	}
	
	private void updateEstimateLossAdjustment(String lossGuid,
			DBHelper dbHelper) {
	}

	private void updateEstimatePrlList(String lossGuid, DBHelper dbHelper) {
	}
	
	private void updatePricingDefaultPrList(String lossGuid, DBHelper dbHelper) {
	}

	/**
	 * Clears floor object properties whose FLOORID belongs to a DRY_LEVEL row under this loss.
	 */
	private void updateFloorObjectProps(String guid,DBHelper dbHelper){
		String sql="UPDATE FloorObjectProperties SET DIRTY = 0 WHERE DIRTY = 1 AND FLOORID IN(SELECT FOP.FLOORID FROM FloorObjectProperties FOP INNER JOIN DRY_LEVEL DL ON FOP.FLOORID = DL.GUID_TX WHERE DL.PARENT_ID_TX=?)";
		try{
			DBInitializer.getDbHelper().tryExecute(sql,guid);
		}catch(Throwable t){
			t.printStackTrace();
		}
	}
	
	
	private void updateFloorObject(String guid,DBHelper dbHelper){
		String sql="UPDATE FLOOROBJECT SET DIRTY = 0 WHERE DIRTY = 1 AND FLOORID IN(SELECT FO.FLOORID FROM FloorObject FO INNER JOIN DRY_LEVEL DL ON FO.FLOORID = DL.GUID_TX WHERE DL.PARENT_ID_TX=?)";
		try{
			DBInitializer.getDbHelper().tryExecute(sql,guid);
		}catch(Throwable t){
			t.printStackTrace();
		}
	}	
	
	/**
	 * Line items can hang off the loss itself, off a dry area under one of its levels, or off a
	 * level directly; the three updates cover those three parent levels.
	 */
	private void updateLineItems(String guid,DBHelper dbHelper){
		String lineItemSql="UPDATE LINE_ITEM SET DIRTY=0 WHERE DIRTY=1 AND PARENT_ID_NB=?";
		String nl2="UPDATE LINE_ITEM SET DIRTY=0 WHERE DIRTY=1 AND PARENT_ID_NB IN(SELECT GUID_TX FROM DRY_AREA WHERE PARENT_ID_TX IN(SELECT GUID_TX FROM DRY_LEVEL WHERE PARENT_ID_TX=?))";
		String nl3="UPDATE LINE_ITEM SET DIRTY=0 WHERE DIRTY=1 AND PARENT_ID_NB IN(SELECT GUID_TX FROM DRY_LEVEL WHERE PARENT_ID_TX=?)";
		
		try{
			DBInitializer.getDbHelper().tryExecute(lineItemSql,guid);
		}catch(Throwable t){
			
		}
		try{
			DBInitializer.getDbHelper().tryExecute(nl2 ,guid);
		}catch(Throwable t){}
		try{
			DBInitializer.getDbHelper().tryExecute(nl3,guid);
		}catch(Throwable t){}
		
	}
	
	private void updateDynamicRecords(String guid,DBHelper dbHelper){
		String sql="UPDATE DYNAMIC_RECORD SET DIRTY=0 WHERE DIRTY=1 AND PROJECTID=?";
		try{
			dbHelper.tryExecute(sql, guid);
		}catch(Throwable t){
			
		}
	}
	
	
	/**
	 * Field records are reached through their DYNAMIC_RECORD row, whose PROJECTID is the loss id.
	 */
	private void updateDynamicFieldRecords(String guid,DBHelper dbHelper){
		String sql="UPDATE DYNAMIC_FIELDRECORD SET DIRTY=0 WHERE DIRTY=1 AND RECORDID IN(SELECT ID FROM DYNAMIC_RECORD WHERE PROJECTID=?)";
		try{
			dbHelper.tryExecute(sql, guid);
		}catch(Throwable t){
			
		}
	}
	
	
	private void updateDryLevel(String guid,DBHelper dbHelper){
		String sql="UPDATE DRY_LEVEL SET DIRTY=0 WHERE DIRTY=1 AND PARENT_ID_TX=?";
		try{
			dbHelper.tryExecute(sql, guid);
		}catch(Throwable t){
			
		}
	}
	
	private void updateDryArea(String guid,DBHelper dbHelper){
		// Dry areas are two levels down: loss, then DRY_LEVEL, then DRY_AREA.
		String sql="UPDATE DRY_AREA SET DIRTY=0 WHERE DIRTY=1 AND PARENT_ID_TX in(SELECT GUID_TX FROM DRY_LEVEL WHERE PARENT_ID_TX=?)";
		try{
			dbHelper.tryExecute(sql, guid);
		}catch(Throwable t){
			
		}
	}
	
	
	/**
	 * Chamber areas are reached through their DRY_CHAMBER parent under this loss.
	 */
	private void updateDryingChamberArea(String guid,DBHelper dbHelper){
		String sql="UPDATE DRY_CHAMBER_AREA SET DIRTY=0 WHERE DIRTY=1 AND PARENT_ID_TX IN(SELECT GUID_TX FROM DRY_CHAMBER WHERE PARENT_ID_TX=?)";
		try{
			dbHelper.tryExecute(sql, guid);
		}catch(Throwable t){
			
		}
	}
	
	private void updateDryingChamber(String guid,DBHelper dbHelper){
		String sql="UPDATE DRY_CHAMBER SET DIRTY=0 WHERE DIRTY=1 AND PARENT_ID_TX=?";
		try{
			dbHelper.tryExecute(sql, guid);
		}catch(Throwable t){
			
		}
	}
	
	private void updateLoss(String guid,DBHelper dbHelper){
		String sql="UPDATE LOSS SET DIRTY=0 WHERE DIRTY=1 AND GUID_TX=?";
		try{
			dbHelper.tryExecute(sql, guid);
		}catch(Throwable t){ 
			
		}
	}
	
	/**
	 * Log details are reached through a DRY_LOG whose parent chamber belongs to this loss.
	 */
	private void updateDryLogDetail(String guid,DBHelper dbHelper){
		String sql="UPDATE DRY_LOG_DETAIL SET DIRTY=0 WHERE DIRTY=1 AND " +
				" PARENT_ID_TX IN(SELECT DL.GUID_TX FROM DRY_LOG DL INNER JOIN DRY_CHAMBER DA ON DL.PARENT_ID_TX=DA.GUID_TX AND DA.PARENT_ID_TX=?)";
		try{
			dbHelper.tryExecute(sql, guid);
		}catch(Throwable t){
			t.printStackTrace();
		}
	}
	
	/**
	 * Odometer readings are three levels down: log detail, then log, then a chamber under this
	 * loss.
	 */
	private void updateMeterReading(String guid,DBHelper dbHelper){
		String sql="UPDATE Dehu_OdometerReadings SET DIRTY=0 WHERE DIRTY=1 AND " +
				" PARENT_ID_TX IN(SELECT DLD.GUID_TX FROM DRY_LOG_DETAIL DLD INNER JOIN " +
				" DRY_LOG DL ON DLD.PARENT_ID_TX=DL.GUID_TX INNER JOIN DRY_CHAMBER DC ON DL.PARENT_ID_TX=DC.GUID_TX " +
				" AND DC.PARENT_ID_TX=?)";
		try{
			dbHelper.tryExecute(sql, guid);
		}catch(Throwable t){
			
		}
	}
	
	/**
	 * Outside log details are reached through their DRY_OUTSIDE_LOG parent.
	 */
	private void updateDryOsLogDetail(String guid,DBHelper dbHelper){
		String sql="UPDATE DRY_OUTSIDE_LOG_DETAIL SET DIRTY=0 WHERE DIRTY=1 AND PARENT_ID_TX IN(SELECT GUID_TX FROM DRY_OUTSIDE_LOG WHERE PARENT_ID_TX=?)";
		try{
			dbHelper.tryExecute(sql, guid);
		}catch(Throwable t){
			
		}
	}
	
	/**
	 * Moisture points belong to floor objects matched on UNIQUEID, whose floors are levels under
	 * this loss.
	 */
	private void updateMoisturePoints(String guid,DBHelper dbHelper){
		String sql="UPDATE MoistureMappingPoints SET DIRTY = 0 WHERE DIRTY = 1 AND PARENTID IN(Select MP.PARENTID from MoistureMappingPoints MP INNER JOIN FLOOROBJECT FO ON MP.PARENTID = FO.UNIQUEID INNER JOIN DRY_LEVEL DL ON DL.GUID_TX = FO.FLOORID WHERE DL.PARENT_ID_TX=? )";
		try{
			dbHelper.tryExecute(sql, guid);
		}catch(Throwable t){
			
		}
	}
	    
	/**
	 * Readings are keyed by the numeric loss id, not the guid, so the loss is loaded first to get
	 * get_loss_id_nb().
	 */
	private void updateMoistureReading(String guid,DBHelper dbHelper){
		Loss loss = GenericDAO.getLoss(guid, "1");		
		String sql="UPDATE MOISTUREREADING SET DIRTY=0 WHERE LOSS_ID_NB=? and DIRTY=1";
		try{
			dbHelper.tryExecute(sql, loss.get_loss_id_nb());
		}catch(Throwable t){			
		}
	}	    

	private void updatePadInfo(String guid,DBHelper dbHelper){
		String sql="UPDATE PAD_INFORMATION SET DIRTY=0 WHERE PARENT_ID_NB=? and DIRTY=1";
		try{
			dbHelper.tryExecute(sql, guid);
		}catch(Throwable t){			
		}
	}	 
	
	/**
	 * Pad dates can belong to the loss directly or to one of its drying chambers, so two updates
	 * are run.
	 */
	private void updatePadDates(String guid,DBHelper dbHelper){
		String sql="UPDATE PAD_DATES SET DIRTY=0 WHERE PARENT_ID_NB=? and DIRTY=1";
		try{
			dbHelper.tryExecute(sql, guid);
		}catch(Throwable t){			
		}
		
		String nl1="UPDATE PAD_DATES SET DIRTY=0 WHERE DIRTY=1 AND PARENT_ID_NB IN(SELECT GUID_TX FROM DRY_CHAMBER WHERE PARENT_ID_TX=?)";
		try{
			DBInitializer.getDbHelper().tryExecute(nl1,guid);
		}catch(Throwable t){}		
	}	 
	
	private void updatePricingSavedItems(String guid,DBHelper dbHelper){
		String sql="UPDATE PRICING_SAVED_ITEMS SET DIRTY=0 WHERE DIRTY=1 AND PROJECT_ID=?";
		try{
			DBInitializer.getDbHelper().tryExecute(sql, guid);
		}catch(Throwable t){			
		}
	}
	
	private void updateFloorObjectWalls(String guid,DBHelper dbHelper){
		String sql="UPDATE floorobjectwalls SET DIRTY=0 WHERE DIRTY=1 AND FLOORID IN(SELECT GUID_TX FROM DRY_LEVEL WHERE PARENT_ID_TX=?)";
		try{
			DBInitializer.getDbHelper().tryExecute(sql, guid);		
		}catch(Throwable t){			
			t.printStackTrace();
		}
		
	}

	
	/**
	 * Returns early when there are no action items to send. Otherwise it posts their XML with the
	 * UPLOADPROJECTITEM header and bumps the loss version only when the response contains "TRUE",
	 * ignoring case.
	 */
	private void exportActionItems(String lossGuid){
		
		String actionItemXml = StringUtil.createActionItemExportXml(lossGuid);
		if(StringUtil.isEmpty(actionItemXml)){
			return;
		}		
		String url = Constants.SERIVCE_URL;
		String actionItemUrl = getHeader("UPLOADPROJECTITEM");
		String ul="";
		ul=url+"?header="+actionItemUrl;
		url = ul+"&footer=MT_ATT";		
		
		try{
			String result=StringUtil.toString(HttpUtils.getHttpPostResponse(url, actionItemXml));
			if(result.toUpperCase().indexOf("TRUE")>=0){
				Utils.updateVerionId(lossGuid);
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
		
		
	}
}
