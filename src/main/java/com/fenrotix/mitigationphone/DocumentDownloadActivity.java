/*
 * Lets the user fetch the server's list of user documents, tick some or all of them, and download
 * them as one zip into external storage while keeping the DOCUMENTS table in step. onCreate takes
 * a snapshot of the stored document ids in _docGuids. The list button runs ListDownloadHandler,
 * which sends a GETDOCUMENTLIST request and passes any response containing "TRUE" to ParsingUtil;
 * setListData then builds one checkbox per entry of CachedInfo._alDocLists, tagged with its file
 * id. The download buttons join the chosen tags into _selctedGuids and start ImageDownloader,
 * which sends them in a GETDOCUMENTS request, writes each document entry under a timestamp name,
 * inserts or updates its row, parses the info XML entry and then removes stored documents that
 * were neither downloaded nor listed. The static _downloadInProgress flag is raised while either
 * task works in the background and lowered when it ends.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.DocumentInfo;
import com.fenrotix.mitigationphone.beans.DocumentListInfo;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.ui.ProgressScreenDialog;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.http.HttpUtils;
import com.fenrotix.mitigationphone.util.string.ParsingUtil;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The list and download buttons stay hidden or shown according to whether a cached document list
 * exists; setListData is the only place that turns the download buttons on.
 */
public class DocumentDownloadActivity extends Activity {
	
	private LinearLayout _lnrDocList;
	private Button		 _btnDownload;
	private Button		 _btnDownloadAll;
	private Button		 _btnGetList;

	private TextView	 _tvMsg;
	private TextView	 _tvDwldMsg;
	/**
	 * Comma-separated file ids such as "a,b", set by getSelectedGuids or getSelectedGuidsForAll
	 * and read by getHeader when the download request is built.
	 */
	private String       _selctedGuids;
	/**
	 * Decides the request type in ListDownloadHandler; onCreate always leaves it as "USERDOC".
	 */
	private String       _docType;
	
	private CheckBox	 _cbSelAll;
	
	/**
	 * Ids that had a DOCUMENTS row when the screen opened; not refreshed, so later inserts on this
	 * screen are not in it.
	 */
	public  ArrayList<String>     _docGuids;
	/**
	 * Guid of each supported zip entry from the current download, recreated at the start of every
	 * download.
	 */
	private ArrayList<String>     _downloadedGuids;
	/**
	 * Recreated by every setListData call; each box's tag holds the file id of its list entry.
	 */
	private ArrayList<CheckBox> _alCheckbox;
	
	/**
	 * Per-entry flag meaning the entry's guid is in _docGuids, so its row is updated rather than
	 * inserted.
	 */
	public  boolean 		_docFound;

	/**
	 * Static, so it is shared by every instance and by both background tasks.
	 */
	public static boolean _downloadInProgress = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.documentdownload);
		try
		{
		 // A missing extras bundle throws here and is ignored; either way the value is replaced on
		 // the next statement.
		 _docType=getIntent().getExtras().getString("DOCTYPE");
		}catch(Throwable t)
		{	
		}
		// This screen always works with user documents
		_docType="USERDOC";
		_btnGetList     =(Button)findViewById(R.id.button2);
		_btnDownload	=(Button)findViewById(R.id.buttonChangeArea);
		// Shown again only by setListData once a non-empty list is cached.
		_btnDownload.setVisibility(View.GONE);
		_lnrDocList		=(LinearLayout)findViewById(R.id.lnr01);
		_tvMsg          =(TextView)findViewById(R.id.textView1);
		_tvDwldMsg      =(TextView)findViewById(R.id.textView2);
		_tvDwldMsg.setVisibility(View.GONE);
		_tvMsg.setVisibility(View.GONE);
		_cbSelAll       =(CheckBox)findViewById(R.id.checkBox1);
		// Must run before any download, because ImageDownloader and deleteInactiveDocuments read
		// _docGuids without a null check.
		loadExistingDocuments();
		_btnDownload.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadDocuments(true);
			}
		});
		
		_btnGetList.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// downoadList posts to the main thread, and the AsyncTask is then started from
				// there.
				downoadList();
			}
		});
		
		_cbSelAll.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				selectAll(isChecked);
			}
		
		});
		
		
		_btnDownloadAll=(Button)findViewById(R.id.buttonAll);
		_btnDownloadAll.setOnClickListener(new Button.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// Every listed id is taken whether ticked or not; passing false keeps this string
				// instead of reading the ticks again.
				_selctedGuids=getSelectedGuidsForAll();
				downloadDocuments(false);
			}
			
		});
		
		_btnDownloadAll.setVisibility(View.GONE);
	}
	
	/**
	 * setListData rebuilds every checkbox first, so individual ticks are lost and every box ends
	 * up equal to isChecked.
	 */
	private void selectAll(boolean isChecked)
	{
		setListData();
		if(_alCheckbox!=null && _alCheckbox.size() >0)
		{
			for(CheckBox cb:_alCheckbox)
			{
				cb.setChecked(isChecked);
			}
		}
	}

	
	/**
	 * The task is started and the dialog shown right away; the dialog does not wait for the
	 * download, and choosing Ok opens the document list and finishes this screen while the task
	 * keeps running.
	 */
	private void downloadDocuments(boolean isSelectedList)
	{
		if(isSelectedList)
		{
		 _selctedGuids = getSelectedGuids();
		}
		// With nothing ticked, getSelectedGuids returns "", so no request is sent.
		if(StringUtil.isEmpty(_selctedGuids))
		{
			Utils.showMessage1(this, "Select a document to download");
			return;
		}
		 new ImageDownloader().execute("");
		
		AlertDialog.Builder adb=new AlertDialog.Builder(this);
		
		adb.setMessage("Selected documents are getting downloaded.  This might take a few minutes depending on the file size.");
		adb.setPositiveButton("Ok", new DialogInterface.OnClickListener()
		{
            public void onClick(DialogInterface dialog, int which)
            {	
            	startActivity(new Intent(DocumentDownloadActivity.this, FranchiseDocumentListActivity.class).putExtra("DOCTYPE", _docType));
            	finish();
            }
        });
		
		adb.show();
	}
	
	private void downoadList() {
		 runOnUiThread(new Runnable() {
	        	@Override
	        	public void run() {
	        		getListFromServer();
	        	}
	        });
	}
		
	private void loadExistingDocuments()
	{
		// Each returned DocumentInfo contributes its id; the arguments are passed as two empty
		// strings.
		ArrayList<DocumentInfo> alDocs=GenericDAO.getAllDocs("", "");
		_docGuids=new ArrayList<String>();
		for(DocumentInfo docInfo:alDocs)
		{
			_docGuids.add(docInfo.get_id());
		}
		
	}
	
	
	
	private void getListFromServer()
	{
		ListDownloadHandler ldh=new ListDownloadHandler();
		ldh.execute("");
	}
	
	
	/**
	 * Joins the tags of ticked boxes, e.g. ticked "a" and "b" give "a,b," and the last comma is
	 * then removed to give "a,b".
	 */
	private String getSelectedGuids()
	{
		StringBuilder sb=new StringBuilder();
		try
		{
		 for(CheckBox cb:_alCheckbox)
		 {
			if(cb.isChecked())
			{
				 sb.append(cb.getTag()+",");
			}
		 }
		  // With nothing ticked this deletes at index -1 and throws; the catch keeps the builder
		  // empty so "" is returned, and a null _alCheckbox also yields "".
		  sb.deleteCharAt(sb.length()-1);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return sb.toString();
	}
	
	/**
	 * Same joining as getSelectedGuids but over every box; deleteInactiveDocuments also uses it to
	 * learn which ids the server listed.
	 */
	private String getSelectedGuidsForAll()
	{
		StringBuilder sb=new StringBuilder();
		try
		{
		 for(CheckBox cb:_alCheckbox)
		 {
			
				 sb.append(cb.getTag()+",");
			
		 }
		  sb.deleteCharAt(sb.length()-1);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return sb.toString();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		int event_keycode = event.getKeyCode();
		// Back reopens the document list with DOCTYPE "USERDOC" (the user documents) instead
		// of returning to the previous screen.
		if (event_keycode == KeyEvent.KEYCODE_BACK)
		{
			Intent openDocPage = new Intent(this, FranchiseDocumentListActivity.class);
			openDocPage.putExtra("DOCTYPE", "USERDOC");
			startActivity(openDocPage);
			finish();
			return true;
		}
		// Other keys return false without calling the superclass, so this method does not handle
		// them.
		return false;
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration paramConfiguration) {
		super.onConfigurationChanged(paramConfiguration);
	}

	
	/**
	 * Clears the list view and rebuilds it from CachedInfo._alDocLists, toggling the buttons and
	 * messages for the empty and non-empty cases.
	 */
	private void setListData()
	{
		_lnrDocList.removeAllViews();
		if(CachedInfo._alDocLists!=null && CachedInfo._alDocLists.size() >0)
		{
			_btnDownload.setVisibility(View.VISIBLE);
			_btnDownload.setVisibility(View.VISIBLE);
			_btnDownloadAll.setVisibility(View.VISIBLE);
			_tvMsg.setVisibility(View.GONE);
			_tvDwldMsg.setVisibility(View.VISIBLE);
			_alCheckbox=new ArrayList<CheckBox>();
			for(DocumentListInfo doclistinfo:CachedInfo._alDocLists)
			{
				CheckBox cb=new CheckBox(this);
				cb.setButtonDrawable(R.drawable.checkedbox_style);
				
				// Adds 10 dp of padding on each side converted to pixels with rounding, e.g.
				// density 2.0 gives (int)(20 + 0.5) = 20 px and density 1.5 gives (int)(15 + 0.5)
				// = 15 px.
				final float scale = this.getResources().getDisplayMetrics().density;
				cb.setPadding(cb.getPaddingLeft() + (int)(10.0f * scale + 0.5f),
				        cb.getPaddingTop() + (int)(10.0f * scale + 0.5f),
				        cb.getPaddingRight() + (int)(10.0f * scale + 0.5f),
				        cb.getPaddingBottom() + (int)(10.0f * scale + 0.5f));
				
				cb.setText(doclistinfo.get_fileName());
				// The tag is the file id later joined into _selctedGuids and compared with zip
				// entry guids.
				cb.setTag(doclistinfo.get_fileId());
	        	cb.setTextColor(Color.BLACK);
	        	_alCheckbox.add(cb);
			}
			
			for(CheckBox cb:_alCheckbox)
			{
				TableRow tr = new TableRow(this);
		        tr.addView(cb);
		        _lnrDocList.addView(tr);
			}
			
		}else
		{
			_tvDwldMsg.setVisibility(View.GONE);
			_btnGetList.setVisibility(View.VISIBLE);
			_btnDownload.setVisibility(View.GONE);
			_btnDownloadAll.setVisibility(View.GONE);
			_tvMsg.setVisibility(View.VISIBLE);
			// Shown both when the request failed and when the list is empty, since the two cases
			// are not told apart.
			_tvMsg.setText("Failed to retrieve list or no documents found");
		}
	}
	
	
	/**
	 * Shows a progress dialog, fetches the list in the background, then rebuilds the checkboxes
	 * from whatever list is cached.
	 */
	class ListDownloadHandler extends AsyncTask<String, Integer, String> 
	{
		ProgressScreenDialog pdlg;
		public void onPreExecute()
		{
			pdlg=new ProgressScreenDialog(DocumentDownloadActivity.this,"Downloading Document list");
			pdlg.show();
			pdlg.setTitleMessage("Downloading Document List");
		}
		
		public String doInBackground(String... urls) {
			_downloadInProgress = true;
			try {
				downloadFromServer();
			} catch (Throwable t1) {
				_downloadInProgress = false;
			     t1.printStackTrace();
			
			}
		return "";
		}



		/**
		 * onPostExecute already runs on the main thread, so runOnUiThread runs setListData at
		 * once.
		 */
		public void onPostExecute(String result) {
			try
			{
			_downloadInProgress = false;
			pdlg.dismiss();
			DocumentDownloadActivity.this.runOnUiThread(new Runnable()
			{
				@Override
				public void run() {
					setListData();
				}
			});
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}

		/**
		 * Builds SERIVCE_URL + "?header=" + header + "&body=aa&footer=bb"; a "USERDOC" type sends
		 * an empty loss key and "USER", any other sends LOSS_ID_KEY and "LOSS_DOCUMENT".
		 */
		private void downloadFromServer()
		{
			try
			 {
				 StringBuilder sb=new StringBuilder();
				 sb.append(Constants.SERIVCE_URL + "?header=");
				String losskey="";
				String doctype="";
				if("USERDOC".equalsIgnoreCase(_docType))
				{
					doctype="USER";
					
				}else
				{
					losskey=Utils.getKeyValue("LOSS_ID_KEY");
					doctype="LOSS_DOCUMENT";
				}
		            
		         StringBuilder sb2=new StringBuilder();
		         sb2.append(StringUtil.getPictureUrlHeader(DocumentDownloadActivity.this, SupervisorInfo.supervisor_name, Utils.getEncodedPassword(SupervisorInfo.supervisor_password), "GETDOCUMENTLIST",StringUtil.forXML(SupervisorInfo.supervisor_franchise), SupervisorInfo.supervisor_pri_acct_cd, SupervisorInfo.supervisor_lickey,losskey,doctype));		           
		         sb.append(sb2.toString() + "&body=aa&footer=bb");
		            try
		            {
		             String response=HttpUtils.getHttpGetResponse(sb.toString());
		             // Only a non-empty response containing "TRUE" in any letter case is parsed;
		             // otherwise CachedInfo is left as this code found it and the earlier list, if
		             // any, is shown again.
		             if(!StringUtil.isEmpty(response) && response.toUpperCase().indexOf("TRUE")>=0)
		             {
		            	 ParsingUtil.createDocumentListInfo(response);
		             }
		            }catch(Exception ex)
		            {
		            	ex.printStackTrace();
		            }
			 }catch(Throwable t)
			 {
				 t.printStackTrace();
			 }
		}
	}
	
	/**
	 * Every id stored before this download that is neither among this zip's entries nor in the
	 * server's document list loses its DOCUMENTS row and its file. It runs only after the whole
	 * zip has been read, because an exception inside the loop jumps past the call.
	 */
	private void deleteInactiveDocuments()
	{
	   // An empty checkbox list gives "", which splits into the single id "", so only downloaded
	   // ids are kept then.
	   List<String> listedGuids=Arrays.asList(getSelectedGuidsForAll().split(","));
	   // Example: stored ids a, b and c, zip entries a, listed ids a and b; only c is removed.
	   for(String id:_docGuids)
	   {
			  if(!_downloadedGuids.contains(id) && !listedGuids.contains(id))
			  {
				  // The row is read again to get its file name, and an id with no row is skipped.
				  DocumentInfo docInfo=GenericDAO.getDocumentInfo(id);
				 if(docInfo!=null)
				 {
					  try 
			           {
			            DBInitializer.getDbHelper().tryExecute("DELETE FROM DOCUMENTS WHERE ID=?", docInfo.get_id());
			            // The stored file name is used directly as the path; failures of the
			            // delete or the file removal are silently ignored.
			            String path=docInfo.get_fileName();
			            File f=new File(path);
			            if(f.exists())
			            {
			            	f.delete();
			            }
			           }catch(Throwable t1)
			           {
			           }
				  
				 }
			  }
	   }
		   
	}
	
	/**
	 * Streams the zip for the selected ids, saves its entries and updates the table; onPostExecute
	 * only lowers the flag.
	 */
	class ImageDownloader extends AsyncTask<String, Integer, String> {
		public void onPreExecute() {
		}

		public void onPostExecute(String result) {
			_downloadInProgress = false;
		}

		@Override
		public String doInBackground(String... urls) {
			try {
				_downloadInProgress = true;
				downloadFromServer();
			} catch (Throwable t1) {
				t1.printStackTrace();
				_downloadInProgress = false;
			}
			return "";
		}

	
		private void downloadFromServer() {
			 InputStream is=null;
			 ZipInputStream zis = null;
			 OutputStream os = null;
	           try {
	        	   // Recreated before the request so that deleteInactiveDocuments sees only this
	        	   // run's entries.
	        	   _downloadedGuids=new ArrayList<String>();
	        	   // getHeader reads _selctedGuids here, on the background thread.
	        	   URL url = new URL(Constants.SERIVCE_URL + "?header=" + getHeader() +"&body=aa&footer=bb");
	                URLConnection urlConnection = Utils.getUrlConnection(url);
	                is = urlConnection.getInputStream();
	                zis = new ZipInputStream(is);
	            	ZipEntry ze;
	            	String tempPath="";
	               	int size;
	               	long lastStamp=0;
	               	byte[] buffer = new byte[2048];
	               	while ((ze = zis.getNextEntry()) != null) 
	               		{
	               			String fileName= ze.getName();
	               			String newFileName = new String(fileName);
	               			// The guid is the entry name up to its last dot, so "ab12.pdf" gives
	               			// "ab12". An entry name with no dot is used whole.
	               			String guid = fileName.lastIndexOf(".") < 0 ? fileName : fileName.substring(0, fileName.lastIndexOf("."));
	               			if(isFileFormatSupported(newFileName))
	               			{
	               				// Keeps names strictly rising: if the clock reads 1000 for two
	               				// entries, the first gets 1000 and the second max(1000, 1001) =
	               				// 1001, so no file is overwritten.
	               				long stamp=Math.max(Calendar.getInstance().getTimeInMillis(), lastStamp+1);
	               				lastStamp=stamp;
	               				if (newFileName.toUpperCase().endsWith("JPG") || newFileName.toUpperCase().endsWith("JPEG"))
		                    	  {
		                               // The saved file takes the current time in milliseconds, kept
		                               // distinct per entry, as its name, with a lowercase extension,
		                               // for example "<millis>.jpg". The entry's own name is not kept on disk.
		                               newFileName = Environment.getExternalStorageDirectory()+"/"+stamp+".jpg";
		                          }else if (newFileName.toUpperCase().endsWith("PNG"))
		                          {
		                        	  newFileName= Environment.getExternalStorageDirectory()+"/"+stamp+".png";
		                          	}else if (newFileName.toUpperCase().endsWith("GIF"))
		                        	  {
		                          		newFileName= Environment.getExternalStorageDirectory()+"/"+stamp+".gif";
		                        	  }else if (newFileName.toUpperCase().endsWith("BMP"))
		                        	  {
		                          		newFileName= Environment.getExternalStorageDirectory()+"/"+stamp+".bmp";
		                        	  }else if (newFileName.toUpperCase().endsWith("PDF"))
			                        	  {
			                          		newFileName= Environment.getExternalStorageDirectory()+"/"+stamp+".pdf";
			                        	  }else if (newFileName.toUpperCase().endsWith("DOC"))
			                        	  {
			                          		newFileName= Environment.getExternalStorageDirectory()+"/"+stamp+".doc";
			                        	  }else if (newFileName.toUpperCase().endsWith("DOCX"))
			                        	  {
			                          		newFileName= Environment.getExternalStorageDirectory()+"/"+stamp+".docx";
			                        	  }else if (newFileName.toUpperCase().endsWith("TXT"))
			                        	  {
			                          		newFileName= Environment.getExternalStorageDirectory()+"/"+stamp+".txt";
			                        	  }else
	               					{
	               						newFileName="";
	               					}
	               					// Compared with the snapshot taken in onCreate, not the table
	               					// at this moment.
	               					if(_docGuids.isEmpty())
	               					{
	               						_docFound=false;
	               					}else if(_docGuids.contains(guid))
	               					{
	               						_docFound=true;
	               					}else
	               					{
	               						_docFound=false;
	               					}
	               					
	               					_downloadedGuids.add(guid);
	               					os = new FileOutputStream(newFileName);
		                  	        BufferedOutputStream baos = new BufferedOutputStream(os, 2048);
		                    	   // ZipInputStream returns -1 at the end of the current entry, so
		                    	   // this copies exactly one entry.
		                    	   while ((size = zis.read(buffer, 0, buffer.length)) != -1) {
		                    	       baos.write(buffer, 0, size);
		                    	   }
		                    	   baos.flush();
		                    	   baos.close();
	               				   
	               					 // Known documents only get their file path updated
	               					 if(!_docFound)
	                                 {
	               						saveInTable(newFileName, guid);
	                                 }else
	                                 {
	                                	  String updateQry="UPDATE DOCUMENTS SET FILENM='"+ newFileName+"' WHERE id=?";
	                                	  try
	                                	  {
	                                	   DBInitializer.getDbHelper().tryExecute(updateQry, guid);
	                                	  }catch(Throwable t){}
	                                	  
	                                	  _docFound=false;
	                                 }
	               					// Cleared after each entry so the next entry starts from the
	               					// insert case.
	               					_docFound=false;
	               				
	               			}else
	               			{
	               				// Any other entry holds the document info XML
	               				tempPath =  Environment.getExternalStorageDirectory()+"/documentinfo.xml";
	               				os = new FileOutputStream(tempPath);
		                  	    BufferedOutputStream baos = new BufferedOutputStream(os, 2048);
		                    	 while ((size = zis.read(buffer, 0, buffer.length)) != -1) {
		                    	       baos.write(buffer, 0, size);
		                    	   }
		                    	  baos.flush();
		                    	  baos.close();
	               			}
	               	}
	            	// If the zip had no info entry, tempPath is still empty, the open in
	            	// updateNoteInfo fails, and the error is printed and ignored.
	            	updateNoteInfo(tempPath);	    
	            	deleteInactiveDocuments();
	               	// The finally block closes it again.
	               	zis.close();
	               
			   }catch (Exception t) {
				   t.printStackTrace();
			   }finally
			   {
				   try
				   {
					   if(is!=null)
					    is.close();
					 if(os!=null)  
					  os.close();
					if(zis!=null)
					zis.close();
				   }catch(Throwable t)
				   {
					t.printStackTrace();
				   }
			   }
			   runOnUiThread(new Runnable() {
		        	@Override
		        	public void run() {
		        	}
		        });
		}		
		
		/**
		 * Concatenates the file's lines and passes the text to
		 * ParsingUtil.updateFranchiseDocumentInfo; any read or parse error is printed and ignored.
		 */
		private void updateNoteInfo(String file)
		{
			String line;
			BufferedReader reader=null;
			try
			{
				FileInputStream fis=new FileInputStream(file);
				reader = new BufferedReader(new InputStreamReader(fis));
				 StringBuilder sb=new StringBuilder();
	             // readLine drops line breaks, so the lines "<a>" and "<b>" are passed on as
	             // "<a><b>".
	             while ((line = reader.readLine()) != null) {
	            	   sb.append(line);
	             }
	             
	             ParsingUtil.updateFranchiseDocumentInfo(sb.toString());
			}catch(Throwable t)
			{
				t.printStackTrace();
			}finally
			{
				try
				{
				reader.close();
				}catch(Throwable t)
				{
					t.printStackTrace();
				}
			}
			
			
		}
		
		private boolean isFileFormatSupported(String docFormat)
		{
			// Case is ignored, e.g. "scan.Jpeg" becomes "SCAN.JPEG" and matches "JPEG"; "DOCX" is
			// matched by its own test, since it does not end in "DOC".
			docFormat=docFormat.toUpperCase();
			if(docFormat.endsWith("JPG") || docFormat.endsWith("JPEG") || docFormat.endsWith("GIF") || docFormat.endsWith("BMP") ||
					docFormat.endsWith("PNG") || docFormat.endsWith("PDF") || docFormat.endsWith("TXT") || docFormat.endsWith("DOC") || docFormat.endsWith("DOCX"))
			{
				return true;
			}else
			{
				return false;
			}
		}
		
		/**
		 * ID and DISPNM both get the guid, PARENTID gets LOSS_ID_KEY, and PARENTTYPE and NOTE are
		 * empty; an insert failure is printed while the written file stays on disk.
		 */
		private void saveInTable(String fileName,String guid) 
	    {
	       	 ContentValues cv = new ContentValues();
	      	 cv.put("ID", guid);
	      	 cv.put("FILENM", fileName);
	      	 cv.put("DISPNM", guid);
	      	 cv.put("PARENTTYPE", "");
	      	 cv.put("PARENTID", Utils.getKeyValue("LOSS_ID_KEY"));
	      	 cv.put("NOTE","");
	      	 DBHelper dbHelper = DBInitializer.getDbHelper();
	      	 try {
	      	  dbHelper.insertRow("DOCUMENTS", cv);
	      	 } catch (Throwable t) {
	         t.printStackTrace();
	      	 }
	    }
		
	    /**
	     * Requests GETDOCUMENTS for document type "USER", passing the selected ids along with the
	     * supervisor's credentials and LOSS_ID_KEY.
	     */
	    private String getHeader()
	    {
	    	return StringUtil.getDocumentUrlHeader(DocumentDownloadActivity.this,  SupervisorInfo.supervisor_name, Utils.getEncodedPassword(SupervisorInfo.supervisor_password), "GETDOCUMENTS", StringUtil.forXML(SupervisorInfo.supervisor_franchise), SupervisorInfo.supervisor_pri_acct_cd, SupervisorInfo.supervisor_lickey,Utils.getKeyValue("LOSS_ID_KEY"),"USER",_selctedGuids);
	    }
	}
}
