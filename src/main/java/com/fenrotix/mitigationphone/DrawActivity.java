/*
 * Captures a finger-drawn signature on a landscape screen and saves it, along with the
 * work-authorization form values passed in through the intent. Touch events on the inner drawing
 * view build Path contours and also record each stroke as a string of "x,y$" points collected in
 * al. On save, the field lists are written to template detail and checkbox tables, and a rendered
 * template store row is created or refreshed. A WORK_AUTH_SIG row is then inserted, with a
 * SKETCHNAME row under it and one SKETCHDETAILS row per stroke. In revoke mode without change
 * order, every existing store for the loss is deactivated, a signature is re-linked to each store,
 * and pending sign logs are sent to the server on a background task. Saving or cancelling then
 * leaves for the template screen or the pricing screen and finishes.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;

import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.PropertyDetails;
import com.fenrotix.mitigationphone.beans.SignatureType;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.beans.WoAuthType;
import com.fenrotix.mitigationphone.beans.WoTemplateCheckBox;
import com.fenrotix.mitigationphone.beans.WorkAuthSig;
import com.fenrotix.mitigationphone.beans.WorkAuthSigLog;
import com.fenrotix.mitigationphone.ui.ColorPickerDialog;
import com.fenrotix.mitigationphone.ui.SizePickerDialog;
import com.fenrotix.mitigationphone.util.Base64;
import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.WorkAuthUtils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.http.HttpUtils;
import com.fenrotix.mitigationphone.util.string.EntityDecoder;
import com.fenrotix.mitigationphone.util.string.ParsingUtil;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * DrawActivity is main activity for signature capture activity which come from
 * workauthorization module
 * 
 * DrawActivity is use to mark signature.
 */
public class DrawActivity extends Activity implements ColorPickerDialog.OnColorChangedListener,SizePickerDialog.OnValueChangedListener,Runnable
,View.OnClickListener{

	public static String _imagePath;
	/**
	 * Static, so it is shared by every instance of this activity; it is set on each touch move and
	 * cleared after a save or after the location dialog is answered.
	 */
	public static boolean _isChanged;

	/**
	 * _paths is a list of path store drawing signature during touch.
	 */
	private ArrayList<Path> _paths = new ArrayList<Path>();

	/**
	 * _btnEraser,_btnSave,_btnCancel button for performing activity
	 * specific operation
	 */
	private ImageButton _btnEraser,_btnSave,_btnCancel;

	/**
	 * _lnrLayout layout holding the drawing view
	 */
	private LinearLayout _lnrLayout;

	/**
	 * Stroke paint used for the live path on screen and for the committed bitmap; the color and
	 * size picker callbacks change it for later drawing only.
	 */
	private Paint mPaint;
	/**
	 * Emboss filter applied only to the watermark text drawn before the first touch.
	 */
	private MaskFilter mEmboss;
	/**
	 * Point string of the stroke in progress; it is null until the first touch-down, and
	 * saveBitmap and saveInTable test it to detect an unfinished stroke.
	 */
	private StringBuilder sb;
	/**
	 * When true, a stroke becomes one straight segment from the down point to the up point and no
	 * point string is recorded for it.
	 */
	private boolean _isStraightLine = false;
	/**
	 * Value of the "HTMLSOURCE" extra; when it is non-empty, createTemplateStore appends dynamic
	 * rows to the template description before rendering it.
	 */
	private String _htmlData;
    /**
     * A value of "cp" (any case) makes moveBack open the custom pricing screen instead of the
     * template screen.
     */
    private String _prevScreen;
    /**
     * Gates onTouchEvent; while it is false, touches are consumed but nothing is drawn or
     * recorded.
     */
    private boolean _drawLine=true;
    //whether to change order or not..
    private boolean _changeOrder;
	/**
	 * woguid,
	 * 
	 * signId,signName,completed,woRelationGuid represent workautpartial
	 * template signature related data or information
	 */
	private String _woGuId, _signId, _signName, _signatureGuid,_html,_prTemplateId;
	/**
	 * _isRevoke switches saveInTable to the revoke path, shows the signatory row and names the
	 * sketch as a rejection.
	 */
	private boolean _completed, _isRevoke = false;
	/**
	 * One StringBuilder per finished stroke; its index in this list becomes the stroke's
	 * SEGMENT_ID_NB when saved.
	 */
	private ArrayList<StringBuilder> al =new ArrayList<StringBuilder>();
	private String _fromScreen;
	/**
	 * Selects which stored template version createTemplateStore reads and updates. It stays 1 only
	 * when the extras bundle itself is missing; a bundle without the key yields 0 from getInt.
	 */
	private int storeVersionNum = 1;
	private EditText _etSignatory;
	/**
	 * Row holding the signatory name field; it is visible only in revoke mode, and saveSketchName
	 * reads the field only then.
	 */
	private TableRow _trSignatory;
	
	/**
	 * Each entry of these four lists has the form "keyCode|value" and is parsed by the matching
	 * save helper.
	 */
	private ArrayList<String> _textAreaData;
	private ArrayList<String> _textBoxData;
	private ArrayList<String> _radioButtonData;
	private ArrayList<String> _dropDownData;
	
	/**
	 * Read only for a size check before the pricing list is built in createTemplateStore.
	 */
	private ArrayList<String> alFields;
	
	/**
	 * White fill paint for the rectangle drawn in onDraw.
	 */
	Paint pt;
	/**
	 * Entries of the form "keyCode|value", saved with key type "VIS" by saveDivData.
	 */
	private ArrayList<String> _divData;
	/**
	 * Display metrics; MyView's constructor sizes its bitmap from these, so they must be filled
	 * before the view is built.
	 */
	DisplayMetrics dm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			pt = new Paint();
			dm = new DisplayMetrics();
			// Each optional extra is read in its own try, so a missing extras bundle leaves that
			// field at its default instead of aborting onCreate.
			try {
				_htmlData = getIntent().getExtras().getString("HTMLSOURCE");
			} catch (Exception e) {
			}
			StringUtil.isEmpty(_htmlData);
			try {
				_prevScreen = getIntent().getExtras().getString("prevscreen");
			} catch (Exception e) {
			}
			// Forced landscape gives the signature the wider side of the screen.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			try {
				_fromScreen = getIntent().getExtras().getString("fromScreen");
			} catch (Exception e) {
			}
			try {
				_prTemplateId = getIntent().getExtras().getString("prTemplateId");
			} catch (Exception e) {
			}
			
			try {
				storeVersionNum = getIntent().getExtras().getInt("storeVersionNum");
			} catch (Exception e) {
			}

			try {
				_isRevoke = getIntent().getExtras().getBoolean("revoke");
			} catch (Exception e) {
			}

			
			// Clearing the HTML source in revoke mode keeps createTemplateStore from appending
			// dynamic rows.
			if(_isRevoke){
				_htmlData="";
			}
			
			try {
				_changeOrder = getIntent().getExtras().getBoolean("changeorder");
			} catch (Throwable t) {
				t.printStackTrace();
			}
			

			// An absent list extra leaves the field null; the save helpers loop over these lists,
			// and the exception that follows is caught by the single try around them in
			// saveInTable, which skips the helpers after it.
			try {
				_textAreaData = getIntent().getStringArrayListExtra("textArea");
			} catch (Throwable t) {
			}

			try {
				_textBoxData = getIntent().getStringArrayListExtra("textBox");
			} catch (Throwable t) {
			}

			try {
				_radioButtonData = getIntent().getStringArrayListExtra("radioData");
			} catch (Throwable t) {
			}

			try {
				_dropDownData = getIntent().getStringArrayListExtra("dropDown");
			} catch (Throwable t) {
			}

			
			try {
				_divData = getIntent().getStringArrayListExtra("divData");
			} catch (Throwable t) {
			}

			
			try{
				alFields = getIntent().getStringArrayListExtra("fields");
			}catch(Throwable t){
				
			}
			
			// These extras are read without their own guard; an exception here lands in the outer
			// catch before setContentView runs.
			_html = getIntent().getExtras().getString("html");
			_woGuId = getIntent().getExtras().getString("woguid");
			_signId = getIntent().getExtras().getString("signid");
			_signName = getIntent().getExtras().getString("signname");
			_completed = getIntent().getExtras().getBoolean("completed");
			// Relation guid between this signature type and the template, written as
			// WORK_TYPE_REL_GUID on each signature row.
			_woRelationGuid = GenericDAO.getWoTypeGuid(_signId, _woGuId);

			// Metrics are filled here, before MyView is constructed, because its constructor sizes
			// the off-screen bitmap from them.
			dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			MyView v = new MyView(this);
			v.setBackgroundColor(Color.WHITE);
			// Android requires window features to be requested before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.signaturedraw);
			// initialize looks up views with findViewById, so it must follow setContentView; the
			// signatory row it finds is used just below.
			initialize();
		
			if(_isRevoke){
				_trSignatory.setVisibility(View.VISIBLE);
			}else{
				_trSignatory.setVisibility(View.GONE);
			}
		
			_lnrLayout = (LinearLayout) findViewById(R.id.LinearLayout01);
			_lnrLayout.addView(v);
			// Round joins and caps with a width of 3 give smooth freehand strokes; the size picker
			// can change the width later.
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setDither(true);
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeJoin(Paint.Join.ROUND);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			mPaint.setStrokeWidth(3f);
			mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6,
					3.5f);
			new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
			_txtPaint = new Paint();
			_txtPaint.setColor(Color.BLACK);
			_txtPaint.setTextSize(30);
			setTitle("Press Menu for options");

		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Initialize instance object for application context
	 */
	private void initialize() {

		// Save, cancel and eraser all route through onClick; the eraser is hidden right after, so
		// only save and cancel can be reached.
		_btnSave = (ImageButton) findViewById(R.id.button_capture);
		_btnEraser = (ImageButton) findViewById(R.id.imageButton2);
		_btnCancel = (ImageButton) findViewById(R.id.imageButton1);
		_btnSave.setOnClickListener(this);
		_btnCancel.setOnClickListener(this);
		_btnEraser.setOnClickListener(this);
		
		
		_trSignatory = (TableRow)findViewById(R.id.TableRowSignatory);
		_etSignatory = (EditText)findViewById(R.id.EditTextSignatory);
		_btnEraser.setVisibility(View.GONE);

	}

	
	/**
	 * Drawing surface. Touch events extend one shared Path and a point string, each finished
	 * stroke is committed to an off-screen bitmap, and onDraw paints a watermark until the first
	 * touch and the accumulated path after it.
	 */
	public class MyView extends View {
		/**
		 * Moves shorter than 4 pixels on both axes are ignored; from (10,10), a move to (12,13) is
		 * skipped and a move to (14,10) is recorded.
		 */
		private static final float TOUCH_TOLERANCE = 4;
		/**
		 * Becomes false on the first touch-down and is never reset, so the watermark disappears
		 * for good once drawing starts.
		 */
		private boolean _drawFirstTime = true;
		/**
		 * Off-screen copy that receives each finished stroke on touch-up; onDraw paints mPath, not
		 * this bitmap.
		 */
		private Bitmap mBitmap;
		private Canvas mCanvas;
		/**
		 * A single Path holds every stroke; each touch-down adds a new contour with moveTo, so
		 * drawing this one path redraws all strokes.
		 */
		private Path mPath;
		/**
		 * Last recorded point; it serves as the control point of the next curve segment and is the
		 * value appended to the point string on each move.
		 */
		private float mX, mY;
		private float _startX, _startY;

		/**
		 * A failure while creating the bitmap is swallowed, which leaves mCanvas null; touch_up
		 * then catches the exception when it draws the freehand stroke.
		 */
		public MyView(Context c) {
			super(c);
			try {
				mPath = new Path();
				mBitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels,
						Bitmap.Config.ARGB_8888);
				mCanvas = new Canvas(mBitmap);
				mCanvas.drawColor(Color.WHITE);
				new Paint(Paint.DITHER_FLAG);
			} catch (Throwable t) {

			}
		}
		
		
		@Override
	        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	                super.onSizeChanged(w, h, oldw, oldh);
	        }

		/**
		 * The black fill and white rectangle are covered by the full white fill that follows, so
		 * the visible result is a white background with either the watermark or the path.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			try {
				pt.setColor(Color.WHITE);
				// Metrics are re-read on every frame, so the rectangle follows the current display
				// size.
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int x = dm.widthPixels;
				int y = dm.heightPixels;

				canvas.drawColor(Color.BLACK);		
				canvas.drawRect(x/4, 0, x-(x/4), y-(y/2), pt);
				
				canvas.drawColor(Color.WHITE);		
							
					canvas.drawColor(Color.WHITE);
								
					if (_drawFirstTime) {
						drawWaterMarkText(canvas);
					} else {					
						canvas.drawPath(mPath, mPaint);
					}
				
				
			} catch (Throwable e) {
				e.printStackTrace();
			}

		}

		/**
		 * Draws the signature name at (100,100) with alpha 50 of 255 and the emboss filter; a null
		 * name throws, and onDraw catches it.
		 */
		private void drawWaterMarkText(Canvas canvas) {

			Paint p = new Paint();
			p.setARGB(50, 230, 230, 0);
			Typeface tf = Typeface.defaultFromStyle(Typeface.ITALIC);
			p.setTypeface(tf);
			p.setStrokeWidth(100);
			p.setTextSize(30);
			p.setMaskFilter(mEmboss);
			canvas.drawText(_signName, 100, 100, p);

		}

		/**
		 * Starts a stroke: for freehand, a new point string is begun with the down point, e.g. a
		 * touch at (5,8) gives "5.0,8.0$".
		 */
		private void touch_start(float x, float y) {
			if (_drawFirstTime) {
				_drawFirstTime = false;
			}

			if (!_isStraightLine) {
				mPath.moveTo(x, y);
				mX = x;
				mY = y;
				// A new builder is made for each stroke; the previous one has already been added
				// to al by touch_up if its up event arrived.
				sb = new StringBuilder();
				sb.append(x);
				sb.append(",");
				sb.append(y);
				sb.append("$");
			} else {
				_startX = x;
				_startY = y;

				mPath.moveTo(x, y);
				mX = x;
				mY = y;
			}
		}

		/**
		 * Curves toward the midpoint of the previous and current points, using the previous point
		 * as the control point. From (0,0) to (10,6) the segment ends at (5,3), and "0.0,0.0$"
		 * (the previous point, not the new one) is appended.
		 */
		private void touch_move(float x, float y) {
			// Any move counts as a change, even one below the tolerance.
			_isChanged=true;
			if (!_isStraightLine) {
				float dx = Math.abs(x - mX);
				float dy = Math.abs(y - mY);
				if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
					if (mPath != null) {
						mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
						sb.append(mX);
						sb.append(",");
						sb.append(mY);
						sb.append("$");
						mX = x;
						mY = y;

					} else {
						System.out.println("mpath is null");
					}
				}
			}
		}

		/**
		 * Ends a stroke: the path is committed to the bitmap, and for freehand the up point closes
		 * the point string and the string is added to al. For example, down (0,0), move (10,6), up
		 * (12,6) yields "0.0,0.0$0.0,0.0$12.0,6.0$".
		 */
		private void touch_up(float x, float y) {
			if (_isStraightLine) {
				mPath.moveTo(_startX, _startY);
				mPath.lineTo(x, y);
				mCanvas.drawPath(mPath, mPaint);
			} else {
				mPath.lineTo(x, y);
				mX = x;
				mY = y;
				try {
				mCanvas.drawPath(mPath, mPaint);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				// The same Path object is added for every stroke, since all strokes share mPath.
				_paths.add(mPath);
				sb.append(mX);
				sb.append(",");
				sb.append(mY);
				sb.append("$");
				// Only freehand strokes reach al; a straight-line stroke records no points and is
				// not saved as a segment.
				al.add(sb);				
			}
		}

		/**
		 * Returning true keeps the view receiving move and up events for the gesture; each handled
		 * event invalidates the view so onDraw repaints.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if(_drawLine){
			float x = event.getX();
			float y = event.getY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				touch_start(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				touch_move(x, y);
				invalidate();

				break;
			case MotionEvent.ACTION_UP:
				touch_up(x, y);
				invalidate();
				break;
			}}
			return true;
		}
	}

	/**
	 * Later strokes use the new color, but saveSketchDetails stores "0,0,0" as the color for every
	 * segment.
	 */
	@Override
	public void colorChanged(int color) {
		mPaint.getColor();
		mPaint.setColor(color);
	}

	/**
	 * Saving is refused only when there is neither a finished stroke nor an in-progress point
	 * string.
	 */
	private void saveBitmap() {
		if (al.size()==0 && (sb == null || sb.toString().length() == 0)) {
			Utils.showMessage1(this, "Signature not entered");
			return;
		}
		// With a known location the signature is saved with its coordinates and the screen closes
		// with saved data shown; without one, the user decides in a dialog.
		Location loc=getLocation();
		if (loc != null) {
		String latitude=String.valueOf(loc.getLatitude());
		String longitude=String.valueOf(loc.getLongitude());
		saveInTable(latitude, longitude);
		Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
		_isChanged=false;	
		moveBack(false);
		}else{
			showConfirmDialog();
		}
	}
	
	/**
	 * Picks the best provider without requiring it to be enabled, then takes that provider's
	 * cached fix. It returns null when there is no provider or no cached fix, and any exception
	 * also yields null.
	 */
	private Location getLocation() {
		Location loc=null;
		try {
			LocationManager locMan = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
			String providerName = locMan.getBestProvider(new Criteria(), false);
			Location location = locMan.getLastKnownLocation(providerName);
			if (location != null && providerName != null) {
				loc = location;
			}
		} catch (Throwable t) {
			System.out.println("Could not start location service");
			t.printStackTrace();
		}

		return loc;
	}
	

	/**
	 * "Yes" saves with "0" for latitude and longitude; "No" leaves without saving and tells the
	 * template screen not to show saved data.
	 */
	private void showConfirmDialog(){
		
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setMessage("Failed to retrieve your the current location!!" +"\n Please make sure location services are enabled.\n" + "Capture signature without location?");
		dlg.setPositiveButton("Yes", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
					String latitude = "0";
				    String longitude = "0";
					saveInTable(latitude, longitude);
					_isChanged=false;
					moveBack(false);
			}
		});
		
		dlg.setNegativeButton("No", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
					_isChanged=false;
					moveBack(true);
			}
		});
		
		dlg.show();
	}
	
	
	
	/**
	 * Save all signature related information into DB.
	 * 
	 * @param latitude
	 * @param longitude
	 * 
	 */
	private void saveInTable(String latitude, String longitude) {
	
		// When no stroke has finished, an in-progress stroke (down received but no up) is promoted
		// to the only segment.
		if (al.size()==0) {	
			if (sb != null && sb.toString().length() > 0 ) {
				al.add(sb);
			}else{
				Utils.showMessage1(this, "Signature not entered");
				return;
			}
		}
	
		// Every entry becomes one SKETCHDETAILS row with segment numbers 0 to pathCount-1.
		int pathCount = al.size();	
		
		if (pathCount == 0) {
			Utils.showMessage1(this, "Signature not entered");
			return;
		}
		String woStoreId = "";
		// The new guid becomes the WORK_AUTH_SIG GUID_TX and the PARENT_GUID of the sketch name
		// row, which ties the strokes to the signature.
		String templateGuid = StringUtil.getGuid();
		if(!_isRevoke){
			// One try covers all five field helpers, so an exception in one skips the helpers
			// after it, while the signature is still saved.
			try{
				saveTextAreaInfo();
				saveTextBoxInfo();
				saveRadioButtonInfo();
				saveDropDownData();
				saveDivData();
			   Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
			}catch(Throwable t){
				t.printStackTrace();
			}
			
		// A change order always gets a new store version; otherwise the existing store for
		// storeVersionNum is reused or refreshed.
		if (!_changeOrder) {
			woStoreId = createTemplateStore();
		} else {
			woStoreId = createNewTemplateStore();
		}

		saveWoAuthSig(templateGuid,woStoreId);			
		// The returned sketch guid is the parent of every stroke row written next.
		String guid= saveSketchName(templateGuid,latitude, longitude);			
			for (int i = 0; i < pathCount; i++) {
				saveSketchDetails(guid,al.get(i).toString(), i);				
			}

			// For a completed authorization, the store's template and checkbox data are marked
			// with "1".
			if(GenericDAO.isWorkAuthorizationCompleted(_woGuId)){
				updateTemplate(woStoreId,"1");
				updateCheckBox(woStoreId,"1");
			}
		}else{
			
			// Revoke with change order follows the normal change-order path, but a completed
			// authorization marks the store data with "" instead of "1".
			if (_changeOrder) {
				try{
					saveTextAreaInfo();
					saveTextBoxInfo();
					saveRadioButtonInfo();
					saveDropDownData();
					saveDivData();
				Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
				}catch(Throwable t){
					t.printStackTrace();
				}
				woStoreId = createNewTemplateStore();
				saveWoAuthSig(templateGuid,woStoreId);			
				String guid= saveSketchName(templateGuid,latitude, longitude);			
					for (int i = 0; i < pathCount; i++) {
						saveSketchDetails(guid,al.get(i).toString(), i);				
					}

					if(GenericDAO.isWorkAuthorizationCompleted(_woGuId)){
						updateTemplate(woStoreId,"");
						updateCheckBox(woStoreId,"");
					}
			}else{
				// Reset here so it reflects only the log lookup done at the end of this revoke.
				hasLogData=false;				
			Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
			String lossNo = loss.get_loss_nm();
			
			DBHelper db = null;
			try {
				db = DBInitializer.getDbHelper();				
			} catch (Throwable t) {

			}
			
			// All stores for this loss and template are deactivated. Each one then has its manual
			// data, signatures and checkboxes deactivated and receives a fresh signature and
			// sketch, so 2 stores and 3 strokes give 2 signature rows and 6 stroke rows.
			ArrayList<String> alGuids=deactivateStore1();
			String guid=null;
			if(alGuids!=null && alGuids.size()>0){
				for(String storeId:alGuids){
				deactivateManualData(storeId);
				deactivateSignature(storeId);
				deactivateCheckBox(storeId);		
				// A new guid per store keeps each store's signature row distinct.
				guid = StringUtil.getGuid();
				saveWoAuthSig(guid,storeId);
				String guid2= saveSketchName(guid,latitude, longitude);
				for (int j = 0; j < pathCount; j++) {
						saveSketchDetails(guid2,al.get(j).toString(), j);				
					}
				}
				Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
			}
			
			// Pending sign logs for this template and loss are sent on a background task; lookup
			// or start failures are ignored.
			try{
				String woId=_woGuId;			
				String lossIdNumber=Utils.getKeyValue("LOSS_ID_KEY");		
				ArrayList<WorkAuthSigLog> alLog =GenericDAO.getSignaureLogData(woId, lossIdNumber);
				if(alLog!=null && alLog.size()>0){
					hasLogData=true;
					new NotifyServer(alLog).execute("");
				}
			}catch(Throwable t){				
			}
		}
		}	
	}
	
	
	/**
	 * Writes each non-empty text area value to WORKAUTHORIZATION_TEMPLATE_DETAILS with key type
	 * "TA", inserting a new row the first time and updating it after that.
	 */
	private void saveTextAreaInfo(){
		
		Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
		
		for(String s:_textAreaData){
			// The first token is the key and the last token is the value, and StringTokenizer
			// skips empty tokens: "K1|a|b" gives K1 and "b", "K1||x" gives K1 and "x", and "|x"
			// gives key "x" with an empty value.
			StringTokenizer st = new StringTokenizer(s,"|");			
				int count=0;
				String keyCode="",value="";
				while(st.hasMoreTokens()){
					if(count==0){
					keyCode=st.nextToken();
					}else{
						value=st.nextToken();
					}
					count++;
				}
		
				// Empty values are skipped, so clearing a field leaves its stored value unchanged.
				if(!StringUtil.isEmpty(value)){
		// Existence is checked per template, job number, key code and key type.
		boolean exists=GenericDAO.isControDataCreated(_woGuId,loss.get_loss_nm(),keyCode,"TA");					
							
				if(!exists){
					String storeId=GenericDAO.getStoreGuid(Utils.getKeyValue("LOSS_ID_KEY"),_woGuId);
					ContentValues args = new ContentValues();
					args.put("WA_TEMPLATE_DET_ID",StringUtil.getGuid());
					args.put("WA_TEMPLATE_ID",_woGuId);
					args.put("JOBNO",loss.get_loss_nm());
					args.put("FRANID",loss.get_franid());
					args.put("KEYCODE",keyCode);
					
					try {
						if (!StringUtil.isEmpty(value)) {
							// Line breaks that reach this point become character references;
							// "a\r\nb" becomes "a&#xD;&#xA;b" once the first two replacements have
							// run.
							value = StringUtil.forXML(Utils.getEncodingValue(value))
									.replace("\n", "&#xA;").replace("\r", "&#xD;")
									.replace("\r\n", "&#xD;&#xA;");
						}
					} catch (Throwable t) {

					}
					args.put("VALUE",value);
					args.put("ACTIVE","true");					
					// The current time in milliseconds serves as the numeric detail id.
					args.put("WA_TEMPLATE_DET_ID_NB",Calendar.getInstance().getTimeInMillis()+"");
					args.put("CREATED_BY",SupervisorInfo.supervisor_name);
					args.put("CREATION_DT",StringUtil.getUTCTime2());
					args.put("CREATION_USER_ID",SupervisorInfo.supervisor_id);
					args.put("WO_STORE_ID_TX", storeId);
					args.put("KEYTYPE","TA");
					// Flags the row as changed.
					args.put("DIRTY",1);
					try{
					DBInitializer.getDbHelper().insertRow("WORKAUTHORIZATION_TEMPLATE_DETAILS", args);
					}catch(Throwable t){
						
					}					
				}else{
					// The update matches on template, job number and key code only, and rewrites
					// just the value and the changed flag.
					ContentValues args = new ContentValues();		
					args.put("KEYCODE",keyCode);
					args.put("KEYTYPE","TA");
					try {
						if (!StringUtil.isEmpty(value)) {
							value = StringUtil.forXML(Utils.getEncodingValue(value))
									.replace("\n", "&#xA;").replace("\r", "&#xD;")
									.replace("\r\n", "&#xD;&#xA;");
						}
					} catch (Throwable t) {

					}
					
					args.put("VALUE",value);
					args.put("DIRTY",1);	
		
				try{
					DBInitializer.getDbHelper().updateRow("WORKAUTHORIZATION_TEMPLATE_DETAILS",  args, "WA_TEMPLATE_ID=? AND JOBNO=? and keycode=?", _woGuId,loss.get_loss_nm(),keyCode);
				
				}catch (Throwable t) {
					
				}
				}
		}
	}}
	
	
	/**
	 * Same insert-or-update flow as the text area values, with key type "TB" and no line-break
	 * conversion.
	 */
	private void saveTextBoxInfo(){
		
		Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
		
		for(String s:_textBoxData){
			StringTokenizer st = new StringTokenizer(s,"|");			
				int count=0;
				String keyCode="",value="";
				while(st.hasMoreTokens()){
					if(count==0){
						keyCode=st.nextToken();
					}else{
						value=st.nextToken();
					}
					count++;
				}
				if(!StringUtil.isEmpty(value)){
				boolean exists=GenericDAO.isControDataCreated(_woGuId,loss.get_loss_nm(),keyCode,"TB");					
				if(!exists){
					String storeId=GenericDAO.getStoreGuid(Utils.getKeyValue("LOSS_ID_KEY"),_woGuId);
					ContentValues args = new ContentValues();
					args.put("WA_TEMPLATE_DET_ID",StringUtil.getGuid());
					args.put("WA_TEMPLATE_ID",_woGuId);
					args.put("JOBNO",loss.get_loss_nm());
					args.put("FRANID",loss.get_franid());
					args.put("KEYCODE",keyCode);
					try {
						if (!StringUtil.isEmpty(value)) {
							// Text box values turn "%26" into "&amp;" before forXML, while the
							// other field types go through getEncodingValue.
							value = StringUtil.forXML(value.replaceAll("%26",
									"&amp;"));
						}
					} catch (Throwable t) {

					}
					args.put("VALUE",value);
					args.put("ACTIVE","true");					
					args.put("WA_TEMPLATE_DET_ID_NB",Calendar.getInstance().getTimeInMillis()+"");
					args.put("CREATED_BY",SupervisorInfo.supervisor_name);
					args.put("CREATION_DT",StringUtil.getUTCTime2());
					args.put("CREATION_USER_ID",SupervisorInfo.supervisor_id);
					args.put("WO_STORE_ID_TX", storeId);
					args.put("KEYTYPE","TB");
					args.put("DIRTY",1);
					try{
					DBInitializer.getDbHelper().insertRow("WORKAUTHORIZATION_TEMPLATE_DETAILS", args);
					}catch(Throwable t){	
					}
					
				}else{	
					// The update sets the key type and changed flag along with the value, matching
					// on template, job number and key code.
					ContentValues args = new ContentValues();							
					args.put("KEYCODE",keyCode);
					args.put("KEYTYPE","TB");
					args.put("DIRTY",1);
					try {
						if (!StringUtil.isEmpty(value)) {
							value = StringUtil.forXML(value.replaceAll("%26",
									"&amp;"));
						}
					} catch (Throwable t) {

					}
					args.put("VALUE",value);
					try{
					DBInitializer.getDbHelper().updateRow("WORKAUTHORIZATION_TEMPLATE_DETAILS",  args, "WA_TEMPLATE_ID=? AND JOBNO=? and keycode=?", _woGuId,loss.get_loss_nm(),keyCode);
					
					}catch (Throwable t) {
						
					}
					}
			}
		}
	}
	
	
	
	/**
	 * Writes radio selections to WATemplateCheckBoxDetail; for a completed authorization it writes
	 * nothing and returns false.
	 */
	private boolean saveRadioButtonInfo(){
	
		boolean retVal=false;
		
		if(GenericDAO.isWorkAuthorizationCompleted(_woGuId)){
			return retVal;
		}
		
		// Parsing follows the same "keyCode|value" rule as the other field lists.
		for(String s:_radioButtonData){
			StringTokenizer st = new StringTokenizer(s,"|");			
				int count=0;
				String keyCode="",value="";
				while(st.hasMoreTokens()){
					if(count==0){
						keyCode=st.nextToken();
					}else{
						value=st.nextToken();
					}
					count++;
				}
				
				if(!StringUtil.isEmpty(value)){
					
					try {
						// The encoded value is stored in the CHECKED column.
						if (!StringUtil.isEmpty(value)) {
							value = StringUtil.forXML(Utils.getEncodingValue(value))
									.replace("\n", "&#xA;").replace("\r", "&#xD;")
									.replace("\r\n", "&#xD;&#xA;");
						}
					} catch (Throwable t) {

					}
					// Reusing the guid of an existing state row makes the INSERT OR REPLACE target
					// the same GUID_TX instead of adding a row with a new guid.
					WoTemplateCheckBox templateCheckBox =GenericDAO.getCheckBoxState(_woGuId,keyCode);
					
					String guid="";
					if(templateCheckBox!=null){
						guid=templateCheckBox.get_guidTx();
					}else{
						guid=StringUtil.getGuid();
					}

					try{
					String sql = "INSERT OR REPLACE INTO WATemplateCheckBoxDetail (GUID_TX,CHECKED,PARENT_ID,TEMPLATE_ID,CHECKBOX_ID) VALUES (?,?,?,?,?)";					
					String[] args={guid, value,Utils.getKeyValue("LOSS_ID_KEY"), _woGuId,keyCode};
					DBInitializer.getDbHelper().insertWithArgs(sql, args);
					// The result tracks the last attempted write: a success after a failure
					// returns true, and a failure after a success returns false.
					retVal=true;
					}catch(Throwable t){
						// a failed insert resets the result
						retVal=false;
					}
			}
		}
		return retVal;
	}
	
	
	/**
	 * Same insert flow with key type "DPD"; an existing value is rewritten only when the
	 * authorization is completed.
	 */
	private void saveDropDownData(){
		
		Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
		
		for(String s:_dropDownData){
			StringTokenizer st = new StringTokenizer(s,"|");			
				int count=0;
				String keyCode="",value="";
				while(st.hasMoreTokens()){
					if(count==0){
						keyCode=st.nextToken();
					}else{
						value=st.nextToken();
					}
					count++;
				}
				
				
				if(!StringUtil.isEmpty(value)){
				boolean exists=GenericDAO.isControDataCreated(_woGuId,loss.get_loss_nm(),keyCode,"DPD");					
				
				if(!exists){
					String storeId=GenericDAO.getStoreGuid(Utils.getKeyValue("LOSS_ID_KEY"),_woGuId);
					ContentValues args = new ContentValues();
					args.put("WA_TEMPLATE_DET_ID",StringUtil.getGuid());
					args.put("WA_TEMPLATE_ID",_woGuId);
					args.put("JOBNO",loss.get_loss_nm());
					args.put("FRANID",loss.get_franid());
					args.put("KEYCODE",keyCode);
					
					try {
						if (!StringUtil.isEmpty(value)) {
							value = StringUtil.forXML(Utils.getEncodingValue(value));
						}
					} catch (Throwable t) {

					}
					
					args.put("VALUE",value);
					args.put("ACTIVE","true");					
					args.put("WA_TEMPLATE_DET_ID_NB",Calendar.getInstance().getTimeInMillis()+"");
					args.put("CREATED_BY",SupervisorInfo.supervisor_name);
					args.put("CREATION_DT",StringUtil.getUTCTime2());
					args.put("CREATION_USER_ID",SupervisorInfo.supervisor_id);
					args.put("WO_STORE_ID_TX", storeId);
					args.put("KEYTYPE","DPD");
					args.put("dirty",1);
					try{
					DBInitializer.getDbHelper().insertRow("WORKAUTHORIZATION_TEMPLATE_DETAILS", args);
					}catch(Throwable t){
						
					}					
				}else{
					// The stored value of an existing drop-down is rewritten only for a completed
					// authorization.
					if(GenericDAO.isWorkAuthorizationCompleted(_woGuId)){
						ContentValues args = new ContentValues();
						
						args.put("KEYCODE",keyCode);
						args.put("KEYTYPE","DPD");
						try {
							if (!StringUtil.isEmpty(value)) {
								value = StringUtil.forXML(Utils.getEncodingValue(value));
							}
						} catch (Throwable t) {

						}
						
						args.put("VALUE",value);
						args.put("dirty",1);
						try{
						DBInitializer.getDbHelper().updateRow("WORKAUTHORIZATION_TEMPLATE_DETAILS",  args, "WA_TEMPLATE_ID=? AND JOBNO=? and keycode=?", _woGuId,loss.get_loss_nm(),keyCode);
						}catch (Throwable t) {
							}
					}else{
						ContentValues args = new ContentValues();
						try{
						DBInitializer.getDbHelper().insertRow("WORKAUTHORIZATION_TEMPLATE_DETAILS", args);
						}catch (Throwable t) {
						}
					}					
					
				}
				
			}
		}
	}
	
	
	/**
	 * Marks inactive every detail row for this template, the loss's job number and the given
	 * store.
	 */
	private void deactivateManualData(String storeId){
		ContentValues args = new ContentValues();					
		args.put("ACTIVE","0");
		args.put("DIRTY",1);
		Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
		try{
		DBInitializer.getDbHelper().updateRow("WORKAUTHORIZATION_TEMPLATE_DETAILS",  args, "WA_TEMPLATE_ID=? AND JOBNO=? AND WO_STORE_ID_TX=?", _woGuId,loss.get_loss_nm(),storeId);
		}catch (Exception e) {
			
		}
	}
	
	/**
	 * Deactivation goes through updateSignature with status "0", which also moves the signatures
	 * to the given store id.
	 */
	private void deactivateSignature(String storeId){
		updateSignature(storeId,"0");     
	}	
	
	/**
	 * Marks inactive the checkbox rows for this template and loss that belong to the given store.
	 */
	private void deactivateCheckBox(String storeId){
		ContentValues args = new ContentValues();					
		args.put("ACTIVE","0");
		args.put("DIRTY",1);
		try{
		DBInitializer.getDbHelper().updateRow("WATemplateCheckBoxDetail",  args, "TEMPLATE_ID=? AND PARENT_ID=? AND WO_STORE_ID_TX=?", _woGuId,Utils.getKeyValue("LOSS_ID_KEY"),storeId);
		}catch (Exception e) {
			
		}
	}	
	
	/**
	 * Replaces each stored property placeholder in both its literal pound-sign form and its
	 * "&pound;" entity form, e.g. "££Name££" becomes the value of Name; the text is returned
	 * unchanged when there are no properties.
	 */
	private String replaceDynamicProperties(String conetnt) {
		ArrayList<PropertyDetails> arrProp = GenericDAO.getPropertyDetails();
		if (arrProp == null || arrProp.size() == 0)
			return conetnt;

		for (PropertyDetails propertyDetails : arrProp) {
			conetnt = replace(
					conetnt,
					String.format("\u00a3\u00a3%s\u00a3\u00a3",
							propertyDetails.getName()),
					propertyDetails.getValue());
			conetnt = replace(
					conetnt,
					String.format("&pound;&pound;%s&pound;&pound;",
							propertyDetails.getName()),
					propertyDetails.getValue());
		}
		return conetnt;
	}

	
	
	/**
	 * For each signature type of the template, sets the store id, active status and changed flag
	 * on that type's signature rows for the current loss, then builds export values from the
	 * updated rows. An exception stops only the current type.
	 */
	private void updateSignature(String woStoreId,String status) {
		
		ContentValues args = new ContentValues();
		args.put("WOSIG_STORE_ID_TX", woStoreId);
		args.put("ACTIVE", status);
		args.put("DIRTY", 1);
		ArrayList<SignatureType> arrWoSignatures = GenericDAO.getWoAuthSignatures(_woGuId);
		for (SignatureType sigType : arrWoSignatures) {
			String workAuthTypeRelGuid = GenericDAO.getWoTypeGuid(
					sigType.get_guidText(), _woGuId);
			try {
				DBInitializer
						.getDbHelper()
						.updateRow(
								"WORK_AUTH_SIG",
								args,
								"WORK_TYPE_REL_GUID=? and SIN_TYPE_GUID=? and LOSS_GUID=?",
								workAuthTypeRelGuid, sigType.get_guidText(),Utils.getKeyValue("LOSS_ID_KEY"));				
				
				// Rows are re-read after the update; the store id is still set explicitly on each
				// export record.
				ArrayList<WorkAuthSig> alWorkAuthSigs =GenericDAO.getSignatures(workAuthTypeRelGuid,
						sigType.get_guidText(),Utils.getKeyValue("LOSS_ID_KEY"));
				
				for(WorkAuthSig workAuthSig:alWorkAuthSigs){
					ContentValues values=new ContentValues();
					values.put("WORK_TYPE_REL_GUID", workAuthSig.get_work_type_rel_guid());
					values.put("SIN_TYPE_GUID", workAuthSig.get_sin_type_guid());
					values.put("CREATION_DT", workAuthSig.get_creation_dt());
					values.put("CREATION_USER_ID", workAuthSig.get_creation_user_id());
					values.put("GUID_TX", workAuthSig.get_guid_tx());
					values.put("ACTIVE_NEW_IN", workAuthSig.get_active_new_in());
					values.put("FRANID", workAuthSig.get_fran_id());
					values.put("PRI_ACCT_CD", workAuthSig.get_pri_acct_id());
					values.put("LOSS_GUID", workAuthSig.get_loss_guid());
					values.put("ACTIVE", workAuthSig.get_active());
					values.put("WOSIG_STORE_ID_TX", woStoreId);		
					createWoAuthSigExportRecord(values);
				}
				
			} catch (Exception e) {
			}
		}
	}

	
	
	private void updateTemplate(String woStoreId, String active) {
		 
		// Delegates to the shared helper with this screen's template id.
		Utils.updateTemplate(_woGuId, woStoreId, active);
	}
	
	
	private void updateCheckBox(String woStoreId, String active) {
		 
		Utils.updateCheckBox(_woGuId, woStoreId, active);
	}
	
	/**
	 * Becomes true when the revoke path finds sign log rows and starts a server notification.
	 */
	boolean hasLogData = false;
	/**
	 * createTemplateStore stores a copy of given template data in to DB, with
	 * customize data entered during signature
	 * 
	 * @return
	 * @see WorkAuthUtils
	 */
	private String createTemplateStore() {
		// Three cases. With no stored version, a new store row with a fresh guid is rendered and
		// inserted. With a stored version and visibility code 1, the row is re-rendered and
		// updated. Otherwise it is updated only when the authorization is neither completed nor
		// emailed. The result is "" when nothing is inserted in the first case.
		WoAuthType authType = GenericDAO.getWoAuthTemplate(_woGuId);
		String store = GenericDAO.getTemplateStoreDataByVersion(_woGuId,
				Utils.getKeyValue("LOSS_ID_KEY"), "1",
				storeVersionNum);
		
		String storeGuid = "";
		// A visibility code of 1 skips hideManualDataInfo in both places where it would otherwise
		// run.
		int templateType = GenericDAO.getWoTypeCtlVisibilityCode(_woGuId);
		
		if (StringUtil.isEmpty(store)) {
			String descr="";
			// The dynamic rows are appended only when an HTML source arrived with the intent.
			if(!StringUtil.isEmpty(_htmlData)){
				descr=appendDynamicRowsToStore(authType.get_wo_template_descr());
			}else{
				descr=authType.get_wo_template_descr();
			}
			
			if (!StringUtil.isEmpty(descr)) {
				// Hex character references are decoded, "%26#xA;" is dropped and "%26nbsp;"
				// becomes a space before any placeholder is filled.
				String html=EntityDecoder.hexaCharToHtml(descr).replace("%26#xA;", "").replace("%26nbsp;", " ");
				if(templateType!=1){
					html=hideManualDataInfo(html,_woGuId);
				}
				// Key-map spans must be expanded before the other fills, because later steps work
				// on the expanded tables too.
				html = replaceKeyMaps(html);
				String isCustomPriceTemplate = GenericDAO.isCustomPricingTemplate(_woGuId);
				html = WorkAuthUtils.replaceLossProperties(html);
				html = WorkAuthUtils.fillFranchiseInfo(html);
				html = WorkAuthUtils.setOwnerAddressInfo(html);
				html = WorkAuthUtils.setOwnerPhone(html);
				html = WorkAuthUtils.fillInsuranceCompanyInfo(html);
				Loss l=GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");

				// Each placeholder is replaced in both forms, with literal pound signs and with
				// "&pound;" entities, since the template may hold either. Example: "££FranId££"
				// and "&pound;&pound;FranId&pound;&pound;" both become the loss's franchise id.
				// The adjuster name is blanked.
				html=replace(html,"&pound;&pound;Adjuster Name&pound;&pound;","");
				html  = replace(html, "\u00a3\u00a3FranId\u00a3\u00a3", l.get_franid());
				html  = replace(html, "&pound;&pound;FranId&pound;&pound;", l.get_franid());
				
				html  = replace(html, "\u00a3\u00a3PAC\u00a3\u00a3", l.get_pri_acct_cd());
				html  = replace(html, "&pound;&pound;PAC&pound;&pound;", l.get_pri_acct_cd());
		         
                // Custom pricing is filled only when the template has a custom pricing id.
                if (!StringUtil.isEmpty(isCustomPriceTemplate)) {
            		String pricingData = getSavedPriceList();
                    html = replace(html, "&pound;&pound;Custom Pricing&pound;&pound;", pricingData);
                    html = replace(html, "\u00a3\u00a3Custom Pricing\u00a3\u00a3", pricingData);               
                }
										
				try {
				
				// Removing "display: none;" makes every hidden section visible in the stored copy.
				html = html.replaceAll("display: none;", "");
				html = WorkAuthUtils.replaceDynamicProperties(html);
				} catch (Exception e) {
				e.printStackTrace();
				}

				// ">" and "<" are escaped before "&", and their replacements contain no "&", so
				// they are not escaped twice: "<b>&</b>" becomes
				// "%26lt;b%26gt;%26amp;%26lt;/b%26gt;".
				html = html.replace(">", "%26gt;").replace("<", "%26lt;")
						.replace("&", "%26amp;").replace("\"", "%26quot;").replace("\u00a3","%26pound;");

				ContentValues args = new ContentValues();
				storeGuid = StringUtil.getGuid();
				args.put("GUID_TX", storeGuid);
				args.put("PROJECT_ID_TX", Utils.getKeyValue("LOSS_ID_KEY"));
				args.put("TEMPLATE_ID_TX", _woGuId);

				args.put("TEMPLATE_DESC", html);
				args.put("ACTIVE", "1");
				args.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
				args.put("TIMESTAMP", StringUtil.getUTCTime2());
				args.put("CREATION_DT", StringUtil.getUTCTime2());
				// A first store always gets version tag 1.
				args.put("TAG", 1);
				args.put("DIRTY", 1);

				try {
					DBInitializer.getDbHelper().insertRow("WORKAUTHORIZATION_SAVETEMPLATE_STORE", args);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		} else {
			// The existing row is re-rendered and updated in place under its current guid, without
			// re-running hideManualDataInfo.
			if(templateType==1){
				
				storeGuid = GenericDAO.getStoreGuid(Utils.getKeyValue("LOSS_ID_KEY"), _woGuId,storeVersionNum);
				
				String descr="";
				if(!StringUtil.isEmpty(_htmlData)){
					descr=appendDynamicRowsToStore(authType.get_wo_template_descr());
				}else{
					descr=authType.get_wo_template_descr();
				}
				
				if (!StringUtil.isEmpty(descr)) {
					String html=EntityDecoder.hexaCharToHtml(descr).replace("%26#xA;", "").replace("%26nbsp;", " ");
					html = replaceKeyMaps(html);
					
					String isCustomPriceTemplate = GenericDAO.isCustomPricingTemplate(_woGuId);
					html = WorkAuthUtils.replaceLossProperties(html);
					html = WorkAuthUtils.fillFranchiseInfo(html);
					html = WorkAuthUtils.setOwnerAddressInfo(html);
					html = WorkAuthUtils.setOwnerPhone(html);
					html = WorkAuthUtils.fillInsuranceCompanyInfo(html);
					Loss l=GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
					

					html=replace(html,"&pound;&pound;Adjuster Name&pound;&pound;","");
					html  = replace(html, "\u00a3\u00a3FranId\u00a3\u00a3", l.get_franid());
					html  = replace(html, "&pound;&pound;FranId&pound;&pound;", l.get_franid());
					
					html  = replace(html, "\u00a3\u00a3PAC\u00a3\u00a3", l.get_pri_acct_cd());
					html  = replace(html, "&pound;&pound;PAC&pound;&pound;", l.get_pri_acct_cd());
			         
	                 if (!StringUtil.isEmpty(isCustomPriceTemplate)) {
	                	 String pricingData="";
	         		   // The pricing list is built the same way whether or not field values
	         		   // arrived with the intent.
	         		   ArrayList<String> al=alFields;
	         		
	         			if(al!=null && al.size()>0){
	         				pricingData=getSavedPriceList();
	         			}else{				
	         				pricingData = getSavedPriceList();
	         				
	         			}
	                     html = replace(html, "&pound;&pound;Custom Pricing&pound;&pound;", pricingData);
	                     html = replace(html, "\u00a3\u00a3Custom Pricing\u00a3\u00a3", pricingData);               
	                 }
											
					try {
					
					html = html.replaceAll("display: none;", "");
					html = WorkAuthUtils.replaceDynamicProperties(html);
					} catch (Exception e) {
					e.printStackTrace();
					}

					html = html.replace(">", "%26gt;").replace("<", "%26lt;")
							.replace("&", "%26amp;").replace("\"", "%26quot;").replace("\u00a3","%26pound;");

					ContentValues args = new ContentValues();				
					args.put("GUID_TX", storeGuid);
					args.put("PROJECT_ID_TX", Utils.getKeyValue("LOSS_ID_KEY"));
					args.put("TEMPLATE_ID_TX", _woGuId);

					args.put("TEMPLATE_DESC", html);
					args.put("ACTIVE", "1");
					args.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
					args.put("TIMESTAMP", StringUtil.getUTCTime2());
					args.put("CREATION_DT", StringUtil.getUTCTime2());
					args.put("TAG", 1);
					args.put("DIRTY", 1);

					try {
						// The update is keyed on the store guid, so the row keeps its identity and
						// version.
						DBInitializer.getDbHelper().updateRow("WORKAUTHORIZATION_SAVETEMPLATE_STORE", args, "GUID_TX=?", storeGuid);
                    	
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}	
					
			}else{

			// The guid found here is returned even when the row is left unchanged.
			storeGuid = GenericDAO.getStoreGuid(Utils.getKeyValue("LOSS_ID_KEY"), _woGuId,storeVersionNum);

			// A completed or emailed form keeps its stored rendering; only an open, unsent form is
			// rewritten.
			boolean isOnHold = GenericDAO.isFormEmailed(_woGuId,Utils.getKeyValue("LOSS_ID_KEY"));
			boolean isCompleted = GenericDAO.isWorkAuthorizationCompleted(_woGuId);

			if (!isCompleted) {
				if (!isOnHold) {
						
					String descr="";
					if(!StringUtil.isEmpty(_htmlData)){
						descr=appendDynamicRowsToStore(authType.get_wo_template_descr());
					}else{
						descr=authType.get_wo_template_descr();
					}
					
					if (!StringUtil.isEmpty(descr)) {
						String html=EntityDecoder.hexaCharToHtml(descr).replace("%26#xA;", "").replace("%26nbsp;", " ");
						if(templateType!=1){
							html=hideManualDataInfo(html,_woGuId);
						}
						html = replaceKeyMaps(html);
						
						String isCustomPriceTemplate = GenericDAO.isCustomPricingTemplate(_woGuId);
						html = WorkAuthUtils.replaceLossProperties(html);
						html = WorkAuthUtils.fillFranchiseInfo(html);
						html = WorkAuthUtils.setOwnerAddressInfo(html);
						html = WorkAuthUtils.setOwnerPhone(html);
						html = WorkAuthUtils.fillInsuranceCompanyInfo(html);
						Loss l=GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
						

						html=replace(html,"&pound;&pound;Adjuster Name&pound;&pound;","");
						html  = replace(html, "\u00a3\u00a3FranId\u00a3\u00a3", l.get_franid());
						html  = replace(html, "&pound;&pound;FranId&pound;&pound;", l.get_franid());
						
						html  = replace(html, "\u00a3\u00a3PAC\u00a3\u00a3", l.get_pri_acct_cd());
						html  = replace(html, "&pound;&pound;PAC&pound;&pound;", l.get_pri_acct_cd());
				         
		                 if (!StringUtil.isEmpty(isCustomPriceTemplate)) {
		                	 String pricingData="";
		         		   ArrayList<String> al=alFields;
		         		
		         			if(al!=null && al.size()>0){
		         				pricingData=getSavedPriceList();
		         			}else{				
		         				pricingData = getSavedPriceList();
		         				
		         			}
		                     html = replace(html, "&pound;&pound;Custom Pricing&pound;&pound;", pricingData);
		                     html = replace(html, "\u00a3\u00a3Custom Pricing\u00a3\u00a3", pricingData);               
		                 }
												
						try {
						
						html = html.replaceAll("display: none;", "");
						html = WorkAuthUtils.replaceDynamicProperties(html);
						} catch (Exception e) {
						e.printStackTrace();
						}

						html = html.replace(">", "%26gt;").replace("<", "%26lt;")
								.replace("&", "%26amp;").replace("\"", "%26quot;").replace("\u00a3","%26pound;");
	
						ContentValues args = new ContentValues();				
						args.put("GUID_TX", storeGuid);
						args.put("PROJECT_ID_TX", Utils.getKeyValue("LOSS_ID_KEY"));
						args.put("TEMPLATE_ID_TX", _woGuId);
	
						args.put("TEMPLATE_DESC", html);
						args.put("ACTIVE", "1");
						args.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
						args.put("TIMESTAMP", StringUtil.getUTCTime2());
						args.put("CREATION_DT", StringUtil.getUTCTime2());
						args.put("TAG", 1);
						args.put("DIRTY", 1);
	
						try {
							DBInitializer.getDbHelper().updateRow("WORKAUTHORIZATION_SAVETEMPLATE_STORE", args, "GUID_TX=?", storeGuid);
							
						} catch (Throwable t) {
							t.printStackTrace();
						}
					}
				}
			}
		}
		}
		return storeGuid;
	}

	private String appendDynamicRowsToStore(String  descriptio){
		return Utils.appendDynamicRowsToStore(descriptio, _woGuId);
	}
	
	/**
	 * On an exception the source is returned unchanged, so a failed fill leaves its placeholder in
	 * place.
	 */
	private String replace(String source, String pattern, String value) {
		try {
			return EntityDecoder.replace(source, pattern, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return source;
	}

	/**
	 * Set in onCreate from the signature type and template id.
	 */
	private String _woRelationGuid;
	
	
	/**
	 * saveWoAuthSig save signature record in DB.
	 * 
	 * Table name: WORK_AUTH_SIG
	 * 
	 * @param guid
	 * @param woStoreId
	 */
	private void saveWoAuthSig(String guid,String woStoreId) {
		// The guid is kept for saveSignatureLocation, which links its location row to the last
		// signature saved.
		_signatureGuid = guid;
		ContentValues args = new ContentValues();

		// Milliseconds since the epoch serve as the numeric signature id.
		args.put("WORK_AUTH_SIG_ID_NB", Calendar.getInstance().getTimeInMillis());
		args.put("WORK_TYPE_REL_GUID", _woRelationGuid);
		args.put("SIN_TYPE_GUID", _signId);
		String createdDate = StringUtil.formatDate(Calendar.getInstance()
				.getTimeInMillis());
		args.put("CREATION_DT", StringUtil.getUTCTime2());
		args.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
		args.put("GUID_TX", guid);
		args.put("ACTIVE_NEW_IN", "1");

		Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"),"1");
		args.put("FRANID", loss.get_franid());
		args.put("PRI_ACCT_CD", SupervisorInfo.supervisor_pri_acct_cd);
		args.put("LOSS_GUID", Utils.getKeyValue("LOSS_ID_KEY"));
		args.put("ACTIVE", "1");
		args.put("WOSIG_STORE_ID_TX", woStoreId);
		args.put("DIRTY", 1);

		try {
			DBInitializer.getDbHelper().insertRow("WORK_AUTH_SIG", args);
			// The loss is flagged as changed only after the insert succeeds; an insert failure
			// also skips the export record.
			GenericDAO.updateLossChangedStatus("1");
			
			createWoAuthSigExportRecord(args);
		} catch (Throwable t) {

		}
	}

	/**
	 * run overridden method of runnable
	 */
	public void run() {
		// Uses the last signature guid, so it is meaningful only after saveWoAuthSig has run.
		try {
			saveSignatureLocation();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * saveSignatureLocation save signature location in DB
	 * 
	 * 
	 * table name:LOSSPIC
	 */
	private void saveSignatureLocation() {
		// Inserts a LOSSPIC row that ties the signature guid to the last known GPS fix; latitude
		// and longitude stay "0" when there is no fix.
		ContentValues values = new ContentValues();
		values.put("PARENT_ID_TX", _signatureGuid);
		values.put("PARENT_TYPE", "WORKAUTH");
		values.put("GUID_TX", StringUtil.getGuid());
		values.put("TIMESTAMP", "" + Calendar.getInstance().getTimeInMillis());
		values.put("PIC_PATH", "");
		values.put("LOSS_GUID", Utils.getKeyValue("LOSS_ID_KEY"));
		values.put("ISUPLOADED", "0");
		values.put("ISSKETCHPAD", "0");
		values.put("ACTIVE", "1");
		values.put("NOTE", "");
		values.put("ISDATESAVED", 1);
		// get current LatLog
		String lat = "0";
		String lon = "0";
		LocationManager mlocManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		if (mlocManager != null) {
			System.out.println("Location listening started...");
			Location loc = mlocManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (loc != null) {
				lat = String.valueOf(loc.getLatitude());
				lon = String.valueOf(loc.getLongitude());
				System.out.println("LAT=" + Constants.IMG_LAT);
				System.out.println("LON=" + Constants.IMG_LON);
			}

		}
		values.put("IMG_LAT", lat);
		values.put("IMG_LON", lon);
		try {
			DBInitializer.getDbHelper().insertRow("LOSSPIC", values);
		} catch (Throwable t) {

		}
	}

	/**
	 * saveSketchName save sketch name data like its name, its guid, active
	 * status, latitude and longitude.
	 * 
	 * 
	 * @param woGuid
	 * @param latitude
	 * @param longitude
	 * @return
	 */
	private String saveSketchName(String woGuid, String latitude, String longitude) {
		// The sketch gets its own new guid, which is returned so the stroke rows can point to it.
		String guid = StringUtil.getGuid();
		ContentValues args = new ContentValues();
		args.put("SKETCH_ID_NB", Calendar.getInstance().getTimeInMillis());
		args.put("PARENT_GUID", woGuid);
		// A normal sketch takes the signature type's name; a revoke uses "<template
		// name>[<franchise>]-Rejected", e.g. "Form A[F1]-Rejected", or "" when there is no
		// template or name.
		if(!_isRevoke){
		args.put("PARENT_TYPE", "WORKAUTH");
		args.put("SKETCH_NM", GenericDAO.getSignatureType(_signId).get_signName());
		}else{
			args.put("PARENT_TYPE", "CANCELLED-WORKAUTH");
			WoAuthType woAuthType =  GenericDAO.getWoAuthTemplate(_woGuId);
			if(woAuthType!=null){
				String woName = woAuthType.get_wo_name();
				if(!StringUtil.isEmpty(woName)){
				 args.put("SKETCH_NM", woName+"[" +SupervisorInfo.supervisor_franchise+"]"+"-Rejected");
					
				}else{
					args.put("SKETCH_NM", "");
				}
			}else{
				args.put("SKETCH_NM", "");
			}
		}
		// The creation date here goes through formatDate, while other rows use the UTC helper.
		args.put("CREATION_DT", StringUtil.formatDate(Calendar.getInstance().getTimeInMillis()));
		args.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
		args.put("GUID_TX", guid);
		args.put("LOSS_GUID", Utils.getKeyValue("LOSS_ID_KEY"));
		args.put("ACTIVE", "1");

		Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
		args.put("LOSS_ID_NB", loss.get_loss_id_nb());
		args.put("IMG_LAT", latitude);
		args.put("IMG_LON", longitude);
		args.put("DIRTY", 1);
		
		// The typed signatory name is stored only for a revoke.
		if(_isRevoke){		
			args.put("SIGNATORY", _etSignatory.getText().toString());
		}
		
		try {
			// The guid is returned even when the insert throws, and the export and change flag are
			// then skipped.
			DBInitializer.getDbHelper().insertRow("SKETCHNAME", args);

			sketchNameExportRecord(args);

			GenericDAO.updateLossChangedStatus("1");
		} catch (Throwable t) {
			
		}
		return guid;
	}

	/**
	 * saveSketchDetails save signature segment data like its guid, parent
	 * sketch guid, active status, segment co-ordinates and color.
	 * 
	 * 
	 * @param skechGuid
	 * @param points
	 * @param segmentNo
	 */
	private void saveSketchDetails(String skechGuid, String points, int segmentNo) {
		// Each stroke gets a new guid; its segment number is its index in al, and its color is
		// always stored as "0,0,0".
		String guid = StringUtil.getGuid();
		ContentValues args = new ContentValues();
		args.put("PARENT_GUID", skechGuid);
		args.put("SEGMENT_ID_NB", "" + segmentNo);
		args.put("POINTS", points);
		args.put("COLOR", "0,0,0");
		args.put("GUID_TX", guid);
		args.put("ACTIVE", "1");
		args.put("DIRTY", 1);
		try {
			DBInitializer.getDbHelper().insertRow("SKETCHDETAILS", args);

			sketchDetailsExportRecord(args);

			GenericDAO.updateLossChangedStatus("1");
		} catch (Throwable t) {
			
		}
	}

	/**
	 * valueChanged call backed method, update the changed stroke size for
	 * painting
	 * 
	 * method overriden from size picker
	 */
	public void valueChanged(String value) {
		// A value that is not a number makes parseFloat throw.
		mPaint.setStrokeWidth(Float.parseFloat(value));
	}

	private Paint _txtPaint;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back behaves like cancel and returns without saving; other keys are reported as not
		// handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveBack(true);
			return true;
		} else {
			return false;
		}
	}

	private void moveBack(boolean clearSavedData){
		// A "cp" previous screen opens the custom pricing screen. Otherwise the template screen's
		// saved-data flag is set true after a save and false after a cancel.
		if(!"cp".equalsIgnoreCase(_prevScreen)){
		Intent intent = new Intent(this, WoTemplateActivity.class);			
		intent.putExtra("woguid", _woGuId);
		intent.putExtra("completed", _completed);
		intent.putExtra("fromScreen", _fromScreen);
		if(clearSavedData){
			WoTemplateActivity._showSavedData=false;
		}else{
			WoTemplateActivity._showSavedData=true;
		}
		
		}else{
			Intent intent = new Intent(this, CustomPricingActivity.class);
			startActivity(intent);
		}
		// The screen finishes in both cases.
		finish();
	}
	
	

	@Override
	public void onClick(View arg0) {
	
		// The paint's transfer mode and alpha are reset on every button press, before the button
		// is identified.
		mPaint.setXfermode(null);
		mPaint.setAlpha(0xFF);

		// Focus moves to save, then the signature is checked and saved.
		if (arg0 == _btnSave) {
			_btnSave.setFocusable(true);
			_btnSave.setFocusableInTouchMode(true);
			_btnSave.requestFocus();
			_btnEraser.setFocusable(false);
			_btnCancel.setFocusable(false);
			saveBitmap();
		} else if (arg0 == _btnEraser) {
			Intent intent = new Intent(this, DrawActivity.class);
			intent.putExtra("html", _html);
			intent.putExtra("woguid", _woGuId);
			intent.putExtra("signid", _signId);
			intent.putExtra("signname", _signName);
			intent.putExtra("completed", _completed);			
			startActivity(intent);
		} else if (arg0 == _btnCancel) {
			_btnSave.setFocusable(false);
			_btnEraser.setFocusable(false);
			_btnCancel.setFocusable(true);
			_btnCancel.setFocusableInTouchMode(true);
			_btnCancel.requestFocus();
			moveBack(true);			
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * hideManualDataInfo fills manual data fields and hides empty ones.
	 * 
	 * @param tempHtml
	 *            template html
	 * @param woGuid
	 *            template id
	 * @return string representation of manual data removing empty data
	 */
	public static String hideManualDataInfo(String tempHtml,String woGuid) {

		// Replaces each "##key##" placeholder with the stored manual value for the key, and
		// removes the placeholder when the value is empty.
		ArrayList<String> arrManualDataKeys = ParsingUtil.GetManualDataList(tempHtml);
		if (arrManualDataKeys == null || arrManualDataKeys.size() == 0)
			return tempHtml;

		for (String key : arrManualDataKeys) {
			String value = GenericDAO.getManualDataUsingKey(woGuid, key);
			if (!StringUtil.isEmpty(value)) {
				// Backslashes are doubled first, so the backslashes added before "$" below are not
				// doubled again; replaceAll treats both characters specially in its replacement.
				value = value.replace("\\","\\\\");
				value = value.replaceAll("%2B", "+");
				
				// escape '$' so replaceAll does not treat it as a group reference
				if(value.contains("$")){
					StringBuilder sb = new StringBuilder();
					
					int length = value.length();
					for(int i=0;i<length;i++){
						char c = value.charAt(i);
						if(c=='$'){
							sb.append("\\");
							
						}sb.append(c);
					}
					value = sb.toString();
				}
				
				// For example, a stored value "C:\x $5" is escaped to "C:\\x \$5" and appears in
				// the HTML as "C:\x $5".
				tempHtml = tempHtml.replaceAll("\\#\\#"+ key+ "\\#\\#",value);
			}else{
				tempHtml = tempHtml.replaceAll("\\#\\#"+ key+ "\\#\\#","");
			}
		}
		return tempHtml;
	}
	
	
	/**
	 * Same insert flow as the drop-down values, with key type "VIS"; an existing value is
	 * rewritten only when the authorization is completed.
	 */
	private void saveDivData(){
		Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
		
		for(String s:_divData){
			StringTokenizer st = new StringTokenizer(s,"|");			
				int count=0;
				String keyCode="",value="";
				while(st.hasMoreTokens()){
					if(count==0){
						keyCode=st.nextToken();
					}else{
						value=st.nextToken();
					}
					count++;
				}
				
				if(!StringUtil.isEmpty(value)){		
					
				boolean exists=GenericDAO.isControDataCreated(_woGuId,loss.get_loss_nm(),keyCode,"VIS");					
							
				if(!exists){
					String storeId=GenericDAO.getStoreGuid(Utils.getKeyValue("LOSS_ID_KEY"),_woGuId);
					ContentValues args = new ContentValues();
					args.put("WA_TEMPLATE_DET_ID",StringUtil.getGuid());
					args.put("WA_TEMPLATE_ID",_woGuId);
					args.put("JOBNO",loss.get_loss_nm());
					args.put("FRANID",loss.get_franid());
					args.put("KEYCODE",keyCode);
					args.put("DIRTY",1);
					try {
						if (!StringUtil.isEmpty(value)) {
							value = StringUtil.forXML(Utils.getEncodingValue(value));
						}
					} catch (Throwable t) {

					}
					args.put("VALUE",value);
					args.put("ACTIVE","true");					
					args.put("WA_TEMPLATE_DET_ID_NB",Calendar.getInstance().getTimeInMillis()+"");
					args.put("CREATED_BY",SupervisorInfo.supervisor_name);
					args.put("CREATION_DT",StringUtil.getUTCTime2());
					args.put("CREATION_USER_ID",SupervisorInfo.supervisor_id);
					args.put("WO_STORE_ID_TX", storeId);					
					args.put("KEYTYPE","VIS");
					try{
					DBInitializer.getDbHelper().insertRow("WORKAUTHORIZATION_TEMPLATE_DETAILS", args);
					}catch(Throwable t){
						
					}					
				}else{
					if(GenericDAO.isWorkAuthorizationCompleted(_woGuId)){
						ContentValues args = new ContentValues();									
						args.put("KEYCODE",keyCode);
						args.put("KEYTYPE","VIS");
						args.put("DIRTY",1);
						try {
							if (!StringUtil.isEmpty(value)) {
								value = StringUtil.forXML(Utils.getEncodingValue(value));
							}
						} catch (Throwable t) {

						}
						args.put("VALUE",value);
						try{
						DBInitializer.getDbHelper().updateRow("WORKAUTHORIZATION_TEMPLATE_DETAILS",  args, "WA_TEMPLATE_ID=? AND JOBNO=? and keycode=?", _woGuId,loss.get_loss_nm(),keyCode);
						}catch (Throwable t) {
							}
					}else{
						ContentValues args = new ContentValues();
						try{
						DBInitializer.getDbHelper().insertRow("WORKAUTHORIZATION_TEMPLATE_DETAILS", args);
						}catch (Throwable t) {
						}
					}		
				}				
			}
		}
	}
	
	/**
	 * replaceKeyMaps:find keymappings in html string and replace with keymap value.
	 * 
	 * @param html representation of workauthorizationTemplate 
	 * @return string representation of HTML.
	 */
	private String replaceKeyMaps(String htmlStr){
		// Spans with a data-source attribute are found with Jsoup, but the replacement is done on
		// the raw string, from the span's opening "<" to its closing tag. An exception returns the
		// string as far as it had been processed.
		try{
			Document doc =Jsoup.parse(htmlStr);
			Elements elements=doc.getElementsByTag("span");
			for(Element el:elements){
				String keySource=el.attr("data-source");
				String keyId=el.attr("id");
				if(!StringUtil.isEmpty(keySource)){
					// Fields and header are read from the current string, which may already hold
					// tables spliced in for earlier spans.
					String dynamicTable = Utils.createKeyMapHtml(keySource,Utils.getFields(htmlStr, "span[id="+keyId+"]"),Utils.getHeader(htmlStr, "span[id="+keyId+"]"));
					if(!StringUtil.isEmpty(dynamicTable)){
						StringBuilder sb = new StringBuilder(htmlStr);
						String searchStr = "data-source=\""+keySource+"\"";
						// The first occurrence of the attribute is used, and the index lands on
						// the character after its closing quote.
						int indexOfCharacter = htmlStr.indexOf(searchStr)+searchStr.length();
						
						StringBuilder sbB = new StringBuilder();
						// Scans backward to the opening "<", e.g. '<span id="k1"
						// data-source="S1">' is collected in reverse and then flipped back.
						for(int i=indexOfCharacter;i>0;i--){
							char ch = htmlStr.charAt(i);
							sbB.append(ch);
							if(ch=='<'){
								break;
							}
						}
						sbB.reverse();
						String spanString = sbB.toString();
						int startOfStringIndex = htmlStr.indexOf(spanString);
						// The closing tag is searched case-insensitively by upper-casing the
						// string; 7 is the length of "</SPAN>", so the closing tag is replaced
						// too.
						int endOfStringIndex = htmlStr.toUpperCase().indexOf("</SPAN>", startOfStringIndex);
						
						sb.replace(startOfStringIndex, endOfStringIndex+7,dynamicTable);
						
						htmlStr = sb.toString();	
						
					}
				}
			}	
		}catch(Exception exp){
			exp.printStackTrace();
		}
		return htmlStr;
	}

	/**
	 * NotifyServer send UPWORKAUTHSIGNINFO service request to server , for
	 * signature workflow
	 * 
	 */
	class NotifyServer extends AsyncTask<String, Integer, String> {
		/**
		 * Service name placed in the request header.
		 */
		static final String SRV_NAME = "UPWORKAUTHSIGNINFO";
		ArrayList<WorkAuthSigLog> alLog;

		NotifyServer(ArrayList<WorkAuthSigLog> logData) {
			this.alLog = logData;
		}

		@Override
		protected String doInBackground(String... uri) {
			// Header values come from the supervisor session, and the footer carries the
			// URL-encoded sign info XML.
			String url = Constants.SERIVCE_URL
					+ "?header="
					+ StringUtil.getUrlHeaderNoEmail(DrawActivity.this,
							SupervisorInfo.supervisor_id,
							Utils.getEncodedPassword(SupervisorInfo.supervisor_password),
							SRV_NAME,
							StringUtil
									.forXML(SupervisorInfo.supervisor_franchise),
							SupervisorInfo.supervisor_pri_acct_cd,
							SupervisorInfo.supervisor_lickey, "false");
			String xmlData = getFooterXml();
			url = url + "&footer=" + xmlData;
			String str = "";
			try {
				str = HttpUtils.getHttpGetResponse(url);
				// A response containing "FALSE" in any case, or any exception, stores the footer
				// in SIGNINFOEXPORTLOG.
				if(StringUtil.toString(str).toUpperCase().contains("FALSE")){
					createLog(xmlData);
				}
			} catch (Throwable t) {
				createLog(xmlData);
				t.printStackTrace();
			} finally {
				// The pending request log rows for this loss and template are deleted whatever the
				// outcome; failed footers survive only in the export log.
				try{
					String woId=_woGuId;
					String lossIdNumber=Utils.getKeyValue("LOSS_ID_KEY");
					String sql="DELETE FROM WorkAuthSignRequestLog WHERE LossId=? and TemplateId=?";
					String[] values={lossIdNumber,woId};
					DBInitializer.getDbHelper().tryExecute(sql, values);
				}catch(Throwable t){
					
				}
			
			}	
			return str;
		}
		
		/**
		 * Keeps the footer XML of a failed request together with the loss id.
		 */
		private void createLog(String xmlData){
			ContentValues values=new ContentValues();
			values.put("LOSS_ID", Utils.getKeyValue("LOSS_ID_KEY"));		
			values.put("XML_DATA", xmlData);
			values.put("GUID_tX", StringUtil.getGuid());
			try{
			DBInitializer.getDbHelper().insertRow("SIGNINFOEXPORTLOG", values);		
			}catch(Throwable t){
				
			}
		}

		/**
		 * The footer is built from the rows returned by getSigLigForSigReject when the task runs.
		 * It holds one SignInfo element per row, marked Active="false" with a Base64 uploader
		 * note, and the whole document is URL-encoded.
		 */
		private String getFooterXml() {
			StringBuilder sb = new StringBuilder();
			sb.append("<ServiceDataModels>");

			ArrayList<WorkAuthSigLog> result = GenericDAO
					.getSigLigForSigReject(Utils.getKeyValue("LOSS_ID_KEY"),
							_woGuId);
			for (WorkAuthSigLog log : result) {
				sb.append("<SignInfo");
				sb.append(" Id=\"" + log.getGroupId() + "\" ");
				sb.append(" LossId=\"" + Utils.getKeyValue("LOSS_ID_KEY") + "\" ");
				sb.append(" TemplateId=\"" + _woGuId + "\" ");
				sb.append(" Active=\"false\" ");
				sb.append(" EmailId=\""
						+ StringUtil.getDecodedData1(StringUtil.toString(log
								.getEmailId())) + "\" ");
				sb.append(" UploaderNote=\""
						+ Base64.encodeToString(log.getUploaderNote()
								.getBytes(), 0) + "\"");
				sb.append("></SignInfo>");
			}
			sb.append("</ServiceDataModels>");

			String footerXml = sb.toString();
			footerXml = URLEncoder.encode(footerXml);
			return footerXml;
		}

		@Override
		public void onPostExecute(String result) {
		}
	}
	
	
	/**
	 * createNewTemplateStore  create new workauthorization template for change order implementation.
	 * @return
	 */
	private String createNewTemplateStore(){
		// Change-order version: it always hides manual data, never appends dynamic rows, and
		// inserts a new store row tagged one above the last version, e.g. after version 2 it
		// writes 3. It returns "" when the template has no description.
		String storeGuid = "";
		
		WoAuthType authType = GenericDAO.getWoAuthTemplate(_woGuId);
		String descr=authType.get_wo_template_descr();
		if (!StringUtil.isEmpty(descr)) {
			String html=EntityDecoder.hexaCharToHtml(descr).replace("%26#xA;", "").replace("%26nbsp;", " ");
			html=hideManualDataInfo(html,_woGuId);
			html = replaceKeyMaps(html);
			
			String isCustomPriceTemplate = GenericDAO.isCustomPricingTemplate(_woGuId);
			html = WorkAuthUtils.replaceLossProperties(html);
			html = WorkAuthUtils.fillFranchiseInfo(html);
			html = WorkAuthUtils.setOwnerAddressInfo(html);
			html = WorkAuthUtils.setOwnerPhone(html);
			html = WorkAuthUtils.fillInsuranceCompanyInfo(html);
			Loss l=GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
			

			html=replace(html,"&pound;&pound;Adjuster Name&pound;&pound;","");
			html  = replace(html, "\u00a3\u00a3FranId\u00a3\u00a3", l.get_franid());
			html  = replace(html, "&pound;&pound;FranId&pound;&pound;", l.get_franid());
			
			html  = replace(html, "\u00a3\u00a3PAC\u00a3\u00a3", l.get_pri_acct_cd());
			html  = replace(html, "&pound;&pound;PAC&pound;&pound;", l.get_pri_acct_cd());
	         
			String customPricingTemplate="";
            if (!StringUtil.isEmpty(isCustomPriceTemplate)) {
               	 String pricingData = getSavedPriceList();
                html = replace(html, "&pound;&pound;Custom Pricing&pound;&pound;", pricingData);
                html = replace(html, "\u00a3\u00a3Custom Pricing\u00a3\u00a3", pricingData);               
               	// A copy with the listed cell colors removed is taken after the pricing fill but
               	// before hidden sections are shown and dynamic properties are filled; it stays ""
               	// for templates without custom pricing.
               	customPricingTemplate=replaceColorFormatting(html);
            }
									
			try {
			
			html = html.replaceAll("display: none;", "");
			html = WorkAuthUtils.replaceDynamicProperties(html);
			} catch (Exception e) {
			e.printStackTrace();
			}

			html = html.replace(">", "%26gt;").replace("<", "%26lt;")
					.replace("&", "%26amp;").replace("\"", "%26quot;").replace("\u00a3","%26pound;");

			// The classic copy is escaped the same way as the main HTML before both are stored.
			customPricingTemplate=customPricingTemplate.replace(">", "%26gt;").replace("<", "%26lt;")
					.replace("&", "%26amp;").replace("\"", "%26quot;").replace("\u00a3","%26pound;");
			
			
			ContentValues args = new ContentValues();
			storeGuid = StringUtil.getGuid();
			args.put("GUID_TX", storeGuid);
			args.put("PROJECT_ID_TX", Utils.getKeyValue("LOSS_ID_KEY"));
			args.put("TEMPLATE_ID_TX", _woGuId);

			args.put("TEMPLATE_DESC", html);
			args.put("ACTIVE", "1");
			args.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
			args.put("TIMESTAMP", StringUtil.getUTCTime2());
			args.put("CREATION_DT", StringUtil.getUTCTime2());
			args.put("TAG", (GenericDAO.getLastStoreVersion(_woGuId)+1));
			args.put("TEMPLATE_CLASSIC_DESC", customPricingTemplate);
			args.put("DIRTY", 1);
			
			try {
				DBInitializer.getDbHelper().insertRow("WORKAUTHORIZATION_SAVETEMPLATE_STORE", args);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		return storeGuid;
	}
	
	
	/**
	 * deactivateStore1 deactivates the active templates in the store
	 * @return store ids
	 */
	private ArrayList<String> deactivateStore1(){
		
		// Every store guid for this loss and template is set inactive with the updating user and
		// time; the list, which may be null or empty, is returned so the caller can re-link
		// signatures to each store.
		ArrayList<String> alTemplates = GenericDAO.getAllStoreGuids(Utils.getKeyValue("LOSS_ID_KEY"), _woGuId);
		if(alTemplates!=null && alTemplates.size()>0){
			for(String woStoreId:alTemplates){
				ContentValues values=new ContentValues();
				values.put("ACTIVE", "0");		
				values.put("UPDATE_USER_ID", SupervisorInfo.supervisor_id);
				values.put("UPDATE_DT", StringUtil.getUTCTime2());
				try{
					DBInitializer.getDbHelper().updateRow("WORKAUTHORIZATION_SAVETEMPLATE_STORE", values, "GUID_TX=?", woStoreId);
				}catch(Throwable t){
					
				}
			}
		}
		
		return alTemplates;
	}
	
	private void createWoAuthSigExportRecord(ContentValues args){
	
	}
	
	
	private void sketchDetailsExportRecord(ContentValues args){
	
	}
	
	
	private void sketchNameExportRecord(ContentValues args){
	
	}  
	
	/**
	 * getSavedPriceList get the pricing template  text from db ,used in signature page.
	 * 
	 * 
	 * @return string representation of pricing data.
	 */
	private String getSavedPriceList() {
		// A pricing template id from the intent takes precedence over the template's own custom
		// pricing id; the change-order flag is passed inverted.
		String prTemplateId = StringUtil.toString(_prTemplateId);
		if (!StringUtil.isEmpty(prTemplateId)) {
			return StringUtil.getFormmatedSavedPriceList1(prTemplateId,false, !_changeOrder,_woGuId);

		} else {
			String customPricingTemplate = GenericDAO.isCustomPricingTemplate(_woGuId);
			return StringUtil.getFormmatedSavedPriceList1(customPricingTemplate,false, !_changeOrder,_woGuId);
		}
	}
	
	private String replaceColorFormatting(String customData){
		// Only these exact single-quoted cell openings lose their background color; any other
		// color or quoting stays as it is.
		customData = customData.replace("<td bgcolor='#FA0A1D'>","<td>");
		customData = customData.replace("<td bgcolor='#F88017'>","<td>");
		customData = customData.replace("<td bgcolor='#a2d9ce'>","<td>");
		return customData;
	}
	
}
