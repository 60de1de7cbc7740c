/*
 * Shows a single list of the current loss's picture groups and opens the picture list for
 * whichever row the user taps. buildList flattens everything into one list: the loss row, each dry
 * level followed by its areas, and each external album source followed by its albums. Both the
 * adapter and the click handler index that same list, so row positions line up. The list is
 * rebuilt on every resume and after a background zip download, which saves images to external
 * storage and hands them, with an accompanying XML file, to the parser. Leaving the screen either
 * consumes the shared workflow stack in CachedInfo or falls back to the loss list.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrotix.mitigationphone.beans.DryArea;
import com.fenrotix.mitigationphone.beans.DryLevel;
import com.fenrotix.mitigationphone.beans.ExternalAlbum;
import com.fenrotix.mitigationphone.beans.ExternalSource;
import com.fenrotix.mitigationphone.beans.ILossItem;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.beans.TempDownloadPicInfo;
import com.fenrotix.mitigationphone.ui.ProgressScreenDialog;
import com.fenrotix.mitigationphone.util.CachedInfo;
import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.data.PhotosDAO;
import com.fenrotix.mitigationphone.util.string.ParsingUtil;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PicCategorySelectActivity extends Activity implements View.OnClickListener {
	private Button _btnHome, _btnBack, _btnWkFlow, _btnGo;
	private ImageButton _btnTrip, _btnback1;
	private TextView _tvHeader;
	public String _dlGuid, _areaGuid, _areaName, _areaType, _fromScreen,
			code, type, _diname, mg, guide;
	private Button vall;
	private Class _prevClass;
	private Class _nextClass;
	/**
	 * Level code for external album rows, one past the 0 to 2 codes that DryArea rows carry;
	 * getParentType maps it to "EXTERNALALBUM".
	 */
	private final int EXT_ALBUM_LEVEL = 3;


	/**
	 * This boolean flag, used to differentiate the caller of this activity.
	 * */
	private boolean _isCallerMyLoss;

	private Button dall;

	/**
	 * Static, so it is shared across instances; onCreate resets it to null each time the screen is
	 * created.
	 */
	public static Uri galleryImageURI = null;

	@Override
	public void onCreate(Bundle screenState) {
		super.onCreate(screenState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.equipmentcategoryselect);

		galleryImageURI = null;
		_tvHeader = (TextView) findViewById(R.id.tv1);
		vall = (Button) findViewById(R.id.button17);
		// The header shows the name of the loss whose id is stored under LOSS_ID_KEY.
		String ln = StringUtil.toString(GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1").get_loss_nm());
		_tvHeader.setText("Pictures ( Loss# " + ln + " )");

		// All extras are read inside one try. If the intent carries no extras, getExtras() returns
		// null and the first call throws, so every field here stays null and the guideline button
		// keeps its layout visibility.
		try {
			guide = getIntent().getExtras().getString("GUIDE");
			_dlGuid = getIntent().getExtras().getString("levelGuid");
			_areaGuid = getIntent().getExtras().getString("areaGuid");
			_areaName = getIntent().getExtras().getString("areaName");
			_areaType = getIntent().getExtras().getString("areaType");
			_fromScreen = getIntent().getExtras().getString("FROM");
			type = getIntent().getExtras().getString("TYPE");
			code = getIntent().getExtras().getString("CODE");
			_diname = getIntent().getExtras().getString("DISPLAY");
			mg = getIntent().getExtras().getString("MSG");
			// The guideline button is shown only when the caller passed FROM "PICGUIDE" or GUIDE
			// "GUIDE", compared without regard to case.
			if ("PICGUIDE".equalsIgnoreCase(_fromScreen)
					|| "GUIDE".equalsIgnoreCase(guide)) {
				vall.setVisibility(View.VISIBLE);
				vall.setText("View Guideline(s)");

			} else {
				vall.setVisibility(View.GONE);
			}
			getIntent().getExtras().getString("chamberid");
			getIntent().getExtras().getString(
					"chamberidnb");

		} catch (Exception e) {
			e.printStackTrace();
		}

		// A missing flag leaves _isCallerMyLoss false, so back navigation goes through the
		// workflow stack.
		try {
			_isCallerMyLoss = getIntent()
					.getExtras().getBoolean("MyLossScreen");
		} catch (Throwable t) {
		}
		dall = (Button) findViewById(R.id.imageButton15);
			dall.setVisibility(View.GONE);
		_btnBack = (Button) findViewById(R.id.ButtonBack1);
		_btnBack.setOnClickListener(this);
		_btnHome = (Button) findViewById(R.id.ButtonHome);
		_btnHome.setOnClickListener(this);
		_btnWkFlow = (Button) findViewById(R.id.Button01);
		_btnWkFlow.setOnClickListener(this);
		_btnTrip = (ImageButton) findViewById(R.id.imageButton16);
		_btnTrip.setOnClickListener(this);
		_btnback1 = (ImageButton) findViewById(R.id.back);
		_btnback1.setOnClickListener((v) -> moveBack());
		_btnGo = (Button) findViewById(R.id.Button04);
		_btnGo.setOnClickListener(this);
		// Starts a download with an empty type and id, which getHeader passes on into the request
		// header.
		dall.setOnClickListener((v) -> {
			new PicCategorySelectActivity.ImageDownloader("","").execute("");
		});
		// Opens the guideline screen and finishes this one, so pressing back there does not return
		// here.
		vall.setOnClickListener((v) -> {
			startActivity(new Intent(PicCategorySelectActivity.this, PictureGuideActivity.class));
			finish();
		});
	}

	/**
	 * Dry areas are added first, then external sources; extractDisplayItems then inserts each
	 * source's albums right after its source row. The same prepared list backs the adapter and the
	 * click lambda, so the position i from the ListView indexes the item that was drawn.
	 */
	private void buildList() {
		ArrayList<ILossItem> distinctItemList = new ArrayList<>();
		populateDryAreas(distinctItemList);
		populateExternalSystemsAlbums(distinctItemList);
		var preparedDistinctItemList = extractDisplayItems(distinctItemList);
		IconicAdapter adapter = new IconicAdapter(preparedDistinctItemList);
		ListView listView = (ListView) findViewById(R.id.listView1);
		try {
			listView.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		listView.setOnItemClickListener((adapterView, view, i, l) -> selectedItemDisplayHandler(preparedDistinctItemList, i));


	}

	/**
	 * The first row is always a synthetic DryArea at level 0 that carries the loss id and the
	 * "external" string, even when the loss has no dry levels. Each level becomes a level 1 row,
	 * and its areas, fetched per level, follow as level 2 rows. For example: Loss, Level A, Area
	 * A1, Area A2, Level B.
	 */
	private void populateDryAreas(ArrayList<ILossItem> destinationList) {
		List<DryLevel> lossDryLevels = GenericDAO.getDryLevels(Utils.getKeyValue("LOSS_ID_KEY"), "1");
		DryArea area = null;
		area = new DryArea();
		area.set_guid_tx(Utils.getKeyValue("LOSS_ID_KEY"));
		area.set_area_nm(this.getString(R.string.external));
		area.setLevelNum(0);
		destinationList.add(area);
		if (lossDryLevels == null || lossDryLevels.size() <= 0) return;

		for (DryLevel level : lossDryLevels) {
			area = new DryArea();
			area.set_guid_tx(level.get_guid_tx());
			area.set_area_nm(level.get_level_nm());
			area.setLevelNum(1);
			destinationList.add(area);
			List<DryArea> areaList = GenericDAO.getDryAreasForMM(level.get_guid_tx());
			for (DryArea da : areaList) {
				da.setLevelNum(2);
				destinationList.add(da);
			}
		}
	}

	/**
	 * Each source name becomes one ExternalSource header holding its albums. A source with no
	 * albums still adds a header, with an empty item list.
	 */
	private void populateExternalSystemsAlbums(ArrayList<ILossItem> destination) {

		ArrayList<String> albumsourcelst = PhotosDAO.getExternalAlbumsSource(Utils.getKeyValue("LOSS_ID_KEY"));
		
		if (albumsourcelst.isEmpty()) return;
	
		albumsourcelst.forEach(source -> {

		
		ExternalSource<ExternalAlbum> externalAlbumList = new ExternalSource<ExternalAlbum>();
		ArrayList<ExternalAlbum> extAlbum;
		externalAlbumList.setId(Utils.getKeyValue("LOSS_ID_KEY"));
		externalAlbumList.setName(source);
		
		 extAlbum = PhotosDAO.getExternalAlbums(Utils.getKeyValue("LOSS_ID_KEY"),source);
		 if (!extAlbum.isEmpty()) 
		   externalAlbumList.Items().addAll(extAlbum);
		
			destination.add(externalAlbumList); });

	}

	/**
	 * Example: [Loss, SourceX(Album1, Album2)] becomes [Loss, SourceX, Album1, Album2]; items that
	 * are not sources pass through once.
	 */
	private ArrayList<ILossItem> extractDisplayItems(ArrayList<ILossItem> source) {
		ArrayList<ILossItem> dividedSourceList = new ArrayList<>();
		source.forEach(lossItem ->
		{
			dividedSourceList.add(lossItem);
			if (lossItem instanceof ExternalSource) {
				((ExternalSource)lossItem).Items().forEach(externalAlbum ->
						dividedSourceList.add((ILossItem) externalAlbum));
			}
		});
		return dividedSourceList;
	}

	/**
	 * Source headers return without navigating. The level comes from the DryArea itself, or is
	 * EXT_ALBUM_LEVEL for albums; any other item type leaves level 0 and a null id, which maps to
	 * "LOSS". Only album rows add ExternalAlbumSource, and this screen finishes after starting the
	 * list.
	 */
	private void selectedItemDisplayHandler(ArrayList<ILossItem> displayItems, int itemIndex) {
		ILossItem selectionItem = displayItems.get(itemIndex);
		//groupTitles are not clickable
		if (selectionItem instanceof ExternalSource) return;
		int levelNum = 0;
		String id = null;
		String albumSource = null;
		if (selectionItem instanceof DryArea) {
			DryArea area = (DryArea) selectionItem;
			levelNum = area.getLevelNum();
			id =  area.get_guid_tx();
		} else if (selectionItem instanceof ExternalAlbum) {
			ExternalAlbum externalAlbum = (ExternalAlbum) selectionItem;
			levelNum = EXT_ALBUM_LEVEL;
			id = externalAlbum.Id();
			albumSource = externalAlbum.AlbumSource();
		}

		Intent listActIntent = new Intent(this, PictureListsActivity.class);
		listActIntent.putExtra("TYPE", getParentType(levelNum));
		listActIntent.putExtra("ID", id);
		listActIntent.putExtra("GUIDE", guide);
		listActIntent.putExtra("fromScreen", "PIC1");
		if (!StringUtil.isEmpty(albumSource))
			listActIntent.putExtra("ExternalAlbumSource",albumSource);
		startActivity(listActIntent);
		finish();
	}

	/**
	 * Rebuilding here refreshes the picture counts when the user returns from the picture list or
	 * another screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		buildList();
	}

	/**
	 * Levels outside 0 to 3 yield an empty string.
	 */
	private String getParentType(int levelNum) {
		switch (levelNum) {
			case 0:
				return "LOSS";
			case 1:
				return "DRYLEVEL";
			case 2:
				return "DRYAREA";
			case EXT_ALBUM_LEVEL:
				return "EXTERNALALBUM";
		}

		return "";
	}

/**
 * Back is consumed and routed through moveBack; other keys return false without calling the
 * superclass.
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		moveBack();
		return true;
	}else {
		return false;
	}
}


	/**
	 * The final else branch handles _btnGo and any other view using this listener. When _prevClass
	 * or _nextClass is null, a fixed fallback screen is opened instead.
	 */
	public void onClick(View v) {
		if (v == _btnHome) {
			Utils.changeActivity(PicCategorySelectActivity.this,
					HomeDrawerActivity.class);
		} else if (v == _btnBack) {
			if (_prevClass == null) {
				Utils.changeActivity(PicCategorySelectActivity.this,
						LineItemsAreaSelectActivity.class);
			} else {
				Utils.changeActivity(PicCategorySelectActivity.this,
						_prevClass);
			}
		} else if (v == _btnWkFlow) {
			new WorkflowDialog(PicCategorySelectActivity.this).show();
		} else if (v == _btnTrip) {
			Utils.changeActivity(PicCategorySelectActivity.this,
					TripSelectActivity.class);
		} else {
			if (_nextClass == null) {
				Utils.changeActivity(PicCategorySelectActivity.this,
						LossNotesActivity.class);
			} else {
				Utils.changeActivity(PicCategorySelectActivity.this,
						_nextClass);
			}
		}

	}

	/**
	 * Callers flagged as the loss screen go straight to the loss list. Otherwise the top entry of
	 * the shared workflow stack is popped, so it is consumed and the next back press goes one step
	 * further. A null stack, an empty stack or a null entry all fall back to the loss list.
	 */
	private void moveBack() {
		if (_isCallerMyLoss) {
			Utils.changeActivity(PicCategorySelectActivity.this,
					LossListActivity.class);
		} else {
			if (CachedInfo._prevWkFlowActivityStack != null) {
				if (!CachedInfo._prevWkFlowActivityStack.isEmpty()) {
					Activity act = CachedInfo._prevWkFlowActivityStack.pop();
					if (act != null) {
						Utils.changeActivity(PicCategorySelectActivity.this,
								act.getClass());
					} else {
						Utils.changeActivity(PicCategorySelectActivity.this,
								LossListActivity.class);
					}
				} else {
					Utils.changeActivity(PicCategorySelectActivity.this,
							LossListActivity.class);
				}
			} else {
				Utils.changeActivity(PicCategorySelectActivity.this,
						LossListActivity.class);
			}
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// No extra handling is needed on a configuration change.
	}

	/**
	 * Rows are classified by type: a DryArea uses its own level, an ExternalSource counts as level
	 * 0, and any other item, such as an album, counts as level 2. Only level 1 rows get the
	 * translucent background, and the imageView1 view is hidden for source header rows.
	 */
	class IconicAdapter extends ArrayAdapter {
		ArrayList<ILossItem> _displayItems;

		IconicAdapter(ArrayList<ILossItem> source) {
			super(PicCategorySelectActivity.this, R.layout.row1, source);
			_displayItems = source;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = getLayoutInflater();
			View row = inflater.inflate(R.layout.row1, parent, false);
			int currentLossLevel = 0;	
			ILossItem currentLossItem = _displayItems.get(position);
			ImageView iconImage = (ImageView) row.findViewById(R.id.imageView1);
			iconImage.setVisibility( (currentLossItem instanceof ExternalSource) ? View.GONE:View.VISIBLE);
			LinearLayout currentLossLine = (LinearLayout) row.findViewById(R.id.lnrRowData);

			if (currentLossItem instanceof DryArea) {
				currentLossLevel = ((DryArea) currentLossItem).getLevelNum();
			} else if (!((currentLossItem instanceof ExternalSource)))
				currentLossLevel = 2;

			if (currentLossLevel == 1) {
				currentLossLine.setBackgroundColor(getResources().getColor(
						(R.color.translucent)));
			}

			setLabelText(row, currentLossItem, currentLossLevel);
			return row;
		}
	}

	/**
	 * Level 0 keeps the area icon with no indent, level 1 gets the layer icon and three spaces,
	 * and level 2 gets the area icon and eight spaces.
	 */
	private void setLabelText(View row, ILossItem li, int level) {
		ImageView image = (ImageView) row.findViewById(R.id.icon);
		image.setImageResource(R.drawable.area32);
		String sep = "";
		if (level == 1) {
			image.setImageResource(R.drawable.layer23);
			sep = "   ";
		} else if (level == 2) {
			image.setImageResource(R.drawable.area32);
			sep = "        ";
		}

		TextView labelName = (TextView) row.findViewById(R.id.label);
		TextView labelCount = (TextView) row.findViewById(R.id.labe3);

		if (li instanceof DryArea) {
			DryArea area = (DryArea) li;
			String guid = area.get_guid_tx();
			// Both counts are queried for the area guid. The label shows the count from the true
			// query out of the count from the false query, e.g. "3 out of 5 image(s) available",
			// and is hidden when the false count is zero.
			int cnt = GenericDAO.getPictureCount(guid, false);
			int syncCnt = GenericDAO.getPictureCount(guid, true);
			labelName.setText(sep + area.get_area_nm());
			labelCount.setText(syncCnt + " out of " + cnt
					+ " image(s) available");

			if (cnt > 0) {
				labelCount.setVisibility(View.VISIBLE);
			} else {
				labelCount.setVisibility(View.GONE);
			}
		}
		else if (li instanceof ExternalSource){
			labelName.setText(sep+ li.Name());
		}
		else if (li instanceof ExternalAlbum) {
			ExternalAlbum exAlbum = (ExternalAlbum) li;
			// For albums the total comes from the album object and the available number from
			// PhotosDAO by album id; a zero total hides the count.
			int cnt = exAlbum.Count();
			int syncCnt = PhotosDAO.getAvailablePictureCount(exAlbum.Id());
			labelName.setText(sep+ li.Name());
			labelCount.setText(syncCnt + " out of " + cnt + " image(s) available");
			if (cnt > 0) {
				labelCount.setVisibility(View.VISIBLE);
			} else {
				labelCount.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Runs downloadFromServer off the UI thread between showing and dismissing a progress dialog.
	 * The dialog is handed to the download so its error path can close it.
	 */
	class ImageDownloader extends AsyncTask<String, Integer, String> {
		ProgressScreenDialog pdlg;

		public ImageDownloader(String type , final String id){
			this._type = type;
			this._id =id;
		}

		String _type;
		String _id;
		public void onPreExecute() {
			try {
				pdlg = new ProgressScreenDialog(PicCategorySelectActivity.this,
						"Downloading Images");
				pdlg.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}


		@Override
		public String doInBackground(String... arg0) {
			downloadFromServer(this._type,this._id,pdlg);
			return "";
		}

		/**
		 * Dismisses the dialog and rebuilds the list so the new counts show; pdlg is cleared in
		 * finally even if this throws.
		 */
		@Override
		public void onPostExecute(String result) {
			try {
				pdlg.dismiss();
				pdlg.cancel();
				buildList();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				pdlg = null;
			}
		}
	}

	private void downloadFromServer(String type, String id, ProgressScreenDialog pd){

			FileOutputStream fos = null;
		   ArrayList<TempDownloadPicInfo> tmpPicList = new ArrayList<TempDownloadPicInfo>();
		   ZipInputStream inputStream = null;
		   String xmlFilePath="";
			try {
				// One trailing "@" is dropped, e.g. "a1b2@" becomes "a1b2".
				id = (id.endsWith("@") ? id.substring(0, (id.length() - 1)) : id);	
				Loss ls = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
				// The request carries the header from getHeader, the loss guid as body and a fixed
				// footer.
				String url = Constants.SERIVCE_URL+"?header="+getHeader(type,id)+"&body="+ls.get_guid_tx() +"&footer=bb";
				
				URLConnection con = Utils.getUrlConnection(new URL(url));
				ArrayList<String> filesNameColl = new ArrayList<String>();
				inputStream = new ZipInputStream(con
						.getInputStream());
            
			ZipEntry zipEntry = inputStream.getNextEntry();
	
			while (zipEntry != null) {
				String fileName = zipEntry.getName();

				// The entry name minus its last extension is the image guid, e.g. "abc.jpg" gives
				// "abc". A name such as ".jpg" yields an empty string, which is replaced by
				// ".jpg".
				String imgGuid = fileName.lastIndexOf(".") < 0 ? fileName : fileName.substring(0, fileName.lastIndexOf("."));
				imgGuid = (StringUtil.isEmpty(imgGuid) ? ".jpg" : imgGuid);
			

				// Only these extensions are saved as pictures; XML entries go to the other branch,
				// and all other entries are skipped.
				if (fileName.endsWith("jpg") || fileName.endsWith("JPG")
						|| fileName.endsWith("png") || fileName.endsWith("PNG")
						|| fileName.endsWith("jpeg") || fileName.endsWith("JPEG")
						|| fileName.endsWith("mp4") || fileName.endsWith("MP4")) {
					BufferedOutputStream bfos = null;
					try {
						// Each picture file goes in the external storage root, named with the
						// current milliseconds and the count of pictures saved so far. Two entries
						// saved in the same millisecond therefore still get distinct names.
						String ssPath = Environment
								.getExternalStorageDirectory()
								+ "/"
								+ Calendar.getInstance().getTimeInMillis()
								+ "_" + tmpPicList.size()
								+ ".jpg";

						final int BUFFER = 2048;
						FileOutputStream ss = new FileOutputStream(ssPath);
						bfos = new BufferedOutputStream(ss,
								BUFFER);
						byte[] data = new byte[BUFFER];
						int count = 0;
						
						// ZipInputStream.read returns -1 at the end of the current entry, so this
						// loop copies exactly one entry.
						while ((count = inputStream.read(data, 0, BUFFER)) != -1) {
							bfos.write(data, 0, count);
						}
						bfos.flush();
						bfos.close();
						TempDownloadPicInfo tmpInfo = new TempDownloadPicInfo();
						tmpInfo.setImageGuid(imgGuid);
						tmpInfo.setImagePath(ssPath);
						tmpPicList.add(tmpInfo);
					} catch (Throwable t) {
						t.printStackTrace();
						if (bfos != null) {
							try {
								bfos.close();
							} catch (Throwable ignored) {
							}
						}
					}
				}
				else if (fileName.endsWith("XML") || fileName.endsWith("xml")) {
					// Every XML entry goes to the same picinfo.xml path, so a later one overwrites
					// an earlier one; xmlFilePath keeps that path for the parser. If no XML entry
					// arrives, the path stays empty, and opening it in updateNoteInfo2 throws,
					// which is caught there.
					String pxmlFilePath = Environment.getExternalStorageDirectory()
							+ "/" + "picinfo.xml";
					xmlFilePath = pxmlFilePath;
					fos = new FileOutputStream(pxmlFilePath);
					final int BUFFER = 2048;				
					
					BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
							fos, BUFFER);
				
					byte[] data = new byte[BUFFER];
					int count = 0;
					while ((count = inputStream.read(data, 0, BUFFER)) != -1) {
						bufferedOutputStream.write(data, 0, count);
					}
					
					bufferedOutputStream.flush();
					bufferedOutputStream.close();
				} 
				
				
				zipEntry = inputStream.getNextEntry();
			}
	
			// Replacing the list after parsing keeps the finally block from passing the same
			// pictures a second time. If an exception interrupts the loop, the finally block still
			// parses whatever pictures were saved.
			if (!tmpPicList.isEmpty()) {
				updateNoteInfo2(xmlFilePath, tmpPicList);
				tmpPicList = new ArrayList<TempDownloadPicInfo>();
			}
	
		} catch (final Throwable t) {
			t.printStackTrace();
			if (pd != null) {
					try {
						pd.dismiss();
						pd.cancel();
					} catch (Exception ee) {
	
					}
			}
			// The toast is posted to the UI thread because this method runs on the AsyncTask's
			// background thread.
			runOnUiThread((Runnable) () -> Utils.showToast(PicCategorySelectActivity.this, "Error in download::" + t.toString()));
	
		} finally {
			try {
				if (fos != null) fos.close();
			} catch (Throwable t) {
				t.printStackTrace();
			}
			if (!tmpPicList.isEmpty()) {
				updateNoteInfo2(xmlFilePath, tmpPicList);
			}
			
			try {
				inputStream.close();
	
			} catch (Throwable t) {
				t.printStackTrace();
				
			}
	
		}
		runOnUiThread((Runnable) () -> {

		});
	}

	/**
	 * readLine drops line terminators, so the XML lines are joined without newlines. The result is
	 * passed, with the loss id and the saved picture list, to the parser. Any failure, including a
	 * missing file, is printed and swallowed.
	 */
	private void updateNoteInfo2(String xmlpath, ArrayList<TempDownloadPicInfo> tmpPicList) {
		String strLine = "";
		StringBuilder xmlBuilder = new StringBuilder();
		BufferedReader br = null;
		try {
			FileInputStream fstream = new FileInputStream(xmlpath);
			br = new BufferedReader(new InputStreamReader(
					fstream));
			while ((strLine = br.readLine()) != null) {
				xmlBuilder.append(strLine);

			}

			ParsingUtil.updatePictureNote3(xmlBuilder.toString(),
					Utils.getKeyValue("LOSS_ID_KEY"),tmpPicList);
			br.close();

		} catch (final Throwable t) {
			t.printStackTrace();
		} finally {
			try {
				if (br != null) br.close();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}


	/**
	 * Builds the request header from the supervisor's stored name, encoded password, franchise
	 * escaped for XML, account code and license key. It adds the "GETPICTURE" command and the
	 * given id and type.
	 */
	private String getHeader(String type, String id) {
		String header = StringUtil.getPictureUrlHeader(PicCategorySelectActivity.this, SupervisorInfo.supervisor_name,
				Utils.getEncodedPassword(SupervisorInfo.supervisor_password), "GETPICTURE", StringUtil.forXML(SupervisorInfo.supervisor_franchise), SupervisorInfo.supervisor_pri_acct_cd, SupervisorInfo.supervisor_lickey, id, type);

		return header;

	}

}

/*
 * 
 * Activity letting the user pick the loss, a dry level, a dry area or an
 * external album whose pictures should be listed
 * 
 * 
 */
