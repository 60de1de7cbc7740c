/*
 * Full-screen landscape sketch pad for one floor level of the current loss: the user draws
 * straight or freehand strokes, erases, fills squares and places text or number labels, then saves
 * a PNG image plus database rows. Touches in MyView build StylusPoint lists in stored coordinates
 * (screen pixels divided by _xFactor/_yFactor) and append them, with a colour and a width, at the
 * same index of the parallel lists alObjs, alSpColor and alDrAttr. onDraw replays those lists onto
 * both the screen and the view's bitmap. Strokes already stored as XML are parsed into the lists
 * on the first draw, and _existingStrokeCount marks where they end, so a save writes only the
 * later ones. Tool choice lives in shared flags (_drawLine, _drawText, _fillRect, _isStraightLine,
 * _isErasing) that the button, menu and dialog handlers set and onTouchEvent reads. Saving runs on
 * the ImageSaver AsyncTask, which writes the file and then the picture, annotation and stroke
 * rows.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.fenrotix.mitigationphone.beans.Annotations;
import com.fenrotix.mitigationphone.beans.DrawingAttributes;
import com.fenrotix.mitigationphone.beans.StrokePointColor;
import com.fenrotix.mitigationphone.beans.StylusPoint;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.ui.ColorPickerDialog;
import com.fenrotix.mitigationphone.ui.NumericCalculator;
import com.fenrotix.mitigationphone.ui.ProgressScreenDialog;
import com.fenrotix.mitigationphone.ui.SizePickerDialog;
import com.fenrotix.mitigationphone.ui.TextPickerDialog;
import com.fenrotix.mitigationphone.util.UIUtils;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.string.ParsingUtil;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;

/**
 * Also receives the colour-picker and size-picker callbacks (colorChanged, valueChanged), which
 * change mPaint, the paint used for the next live stroke.
 */
public class FingerPaint extends Activity implements
		ColorPickerDialog.OnColorChangedListener,
		SizePickerDialog.OnValueChangedListener, View.OnClickListener {
	
    /**
     * Rebuilt for every stroke replayed from the lists, using that stroke's own colour and width.
     */
    private Paint recPaint; 
    /**
     * Single path reused for replay; it is reset after each stroke so strokes are not joined
     * together.
     */
    private Path recPath;
    /**
     * Starts true, so the straight-line tool is active on launch, matching the red highlight that
     * initialize puts on the straight button.
     */
    private boolean _isStraightLine = true;
    /**
     * While true, touches create strokes; when false, touches go to text placement or to the fill
     * square instead.
     */
    private boolean _drawLine = true;
    /**
     * Fill tool flag; touch-up then paints a 100 by 100 pixel square at coords.
     */
    private boolean _fillRect = false;
    /**
     * Last touch position in screen pixels, used as the anchor for the next label or fill square.
     */
    private float[] coords = new float[2];
    private String _text = "";
    private Paint _txtPaint;
    private boolean _drawText = false;
    /**
     * Stroke XML loaded from the database; a later save keeps it up to its last stroke element and
     * appends the new strokes after it.
     */
    private String _existingPointXml = null;
    MyView mv;
    /**
     * Labels shown on the sketch; reloaded from the database on each draw while _invalidate is
     * false, and extended by saveAnnotations.
     */
    ArrayList<Annotations> _alExistingAnnotations;
    /**
     * Labels added since the last save, keyed by their generated id; saveAnnotationsInTable
     * inserts them and then empties the map.
     */
    HashMap<String, Annotations> _hmNewAnnotations = new HashMap<String, Annotations>();
    
    /**
     * Points of the stroke being drawn; touch_start gives it a new list, so the list already added
     * to alObjs is not changed by the next stroke.
     */
    ArrayList<StylusPoint> alSp = new ArrayList<StylusPoint>();
    /**
     * One point list per stroke. Index i must match alSpColor i and alDrAttr i, so every add or
     * remove touches all three lists together.
     */
    ArrayList<ArrayList<StylusPoint>> alObjs = new ArrayList<ArrayList<StylusPoint>>();
    ArrayList<StrokePointColor> alSpColor = new ArrayList<StrokePointColor>();
    ArrayList<DrawingAttributes> alDrAttr = new ArrayList<DrawingAttributes>();
    
    //vars for undo & redo
    private ArrayList<String> _steps = new ArrayList<String>();
    /**
     * Set by the Yes button of the unsaved-changes dialog; onPostExecute clears it when the save
     * fails.
     */
    private boolean _shouldClose = false;
    /**
     * Static, so it is shared by every instance and survives recreation of the activity. Drawing
     * or text tools set it; a successful save or the dialog's No button clears it.
     */
    public static boolean _isChanged;
    /**
     * False until the first onDraw has replayed stored strokes; the image-button undo clears it so
     * the recreated view starts with that step again.
     */
    private boolean _existingDataDrawn;
    /**
     * True when the level has no stored stroke row: drawExistingStrokes then loads nothing and
     * saveStrokesInTable inserts instead of updating. A successful save sets it false.
     */
    private boolean _isNewStroke;

    /**
     * Holds only the one stroke removed by the image-button undo, so redo can put it back; each
     * undo clears it first.
     */
    ArrayList<ArrayList<StylusPoint>> previous = new ArrayList <ArrayList<StylusPoint>>();
   
    /**
     * Colour and width of that removed stroke, kept at the same index as previous.
     */
    ArrayList <StrokePointColor> prevStrokePointColor = new ArrayList<StrokePointColor>();
    ArrayList <DrawingAttributes> prevDrawingAttributes = new ArrayList<DrawingAttributes>();
    
	/**
	 * Scale between stored and screen coordinates: stored = screen / factor, drawn = stored *
	 * factor.
	 */
	private float _yFactor;
	private float _xFactor;

	private DisplayMetrics dm;
	/**
	 * Set at touch-up; once stored strokes are drawn, onDraw replays the lists only while it is
	 * true.
	 */
	private boolean _mouseUp;
	private String _levelGuid;
	
	/**
	 * Number of strokes already present in the stored XML. Saves write alObjs from this index on,
	 * and the button undo never removes below it.
	 */
	private int _existingStrokeCount;
	/**
	 * Size of the label list as last loaded from the database; the text undo only removes labels
	 * above this count.
	 */
	private int _existingAnnotationCount;
    

	/**
	 * Window features must be requested before setContentView, and initialize must run after it
	 * because it looks buttons up in that layout. Any exception is printed and the screen stays as
	 * far as it got.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			try {
				super.onCreate(savedInstanceState);
								
				// Landscape, no title bar and full screen, so the drawing area matches the display
				// metrics that the bitmap and scale factors use.
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				this.requestWindowFeature(Window.FEATURE_NO_TITLE);
				this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setContentView(R.layout.sketcpad);
				this.setTitle("Floor Planner");
				
				try {
					// Added before the extras are read, so the undo list has this entry even when
					// the intent carries no extras.
					_steps.add("Line");
					// With no extras, getExtras returns null; the exception is caught and
					// _levelGuid stays null.
					_levelGuid = getIntent().getExtras().getString("levelGuid");
					getIntent().getExtras().getString("levelName");
					getIntent().getExtras().getBoolean("useTempFile");
					
				} catch (Throwable t) {
					
				}

				GenericDAO.isSketchPadExists(_levelGuid);
				
				dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// isStrokeExists is true when the level has no stored strokes yet.
				_isNewStroke = GenericDAO.isStrokeExists(Utils.getKeyValue("LOSS_ID_KEY"), _levelGuid);
				// finish() only asks for the activity to close, so the rest of onCreate still
				// runs.
				if (Utils.getKeyValue("LOSS_ID_KEY")==null)
				{
					finish();
				}

				// Must come before the _ibUndo and _ibRedo lines below, which use the buttons it
				// looks up.
				initialize();
			
				// Shared live-drawing paint; tool handlers change its colour, width, style and
				// transfer mode, and new strokes record its colour and width at touch-up.
				mPaint = new Paint();
				mv = new MyView(this);
				
				mv.setBackgroundColor(Color.WHITE);
				
				_lnrLayout = (LinearLayout) findViewById(R.id.layout2);
				_lnrLayout.addView(mv);

				// Default tool: black, 3 pixels wide, round joins and caps.
				mPaint.setAntiAlias(true);
				mPaint.setDither(true);
				mPaint.setColor(Color.BLACK);
				
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeJoin(Paint.Join.ROUND);
				mPaint.setStrokeCap(Paint.Cap.ROUND);
				mPaint.setStrokeWidth(3);

				new EmbossMaskFilter(new float[] { 1, 1, 1 },
						0.4f, 6, 3.5f);

				new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);

				// Label paint: black, 20 pixels tall; used for new labels and for redrawing stored
				// ones.
				_txtPaint = new Paint();
				_txtPaint.setColor(Color.BLACK);
				_txtPaint.setTextSize(20);
								

				this.setTitle("Press Menu for options");

				// Both hidden until the first touch on the drawing view makes undo visible.
				_ibUndo.setVisibility(View.GONE);
				_ibRedo.setVisibility(View.GONE);
			}
			catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	// Recreates the drawing view so the bitmap is refreshed
	private void resetDrawingPanel()
	{
		_lnrLayout.removeAllViews();
	    mv = new MyView(this);		
		mv.setBackgroundColor(Color.WHITE);
		_lnrLayout.addView(mv);
	}

	public static String _imagePath;

	 @Override
     public void onResume() {
           System.out.println("A");
           System.out.println("is new stroke="+_isNewStroke);
           super.onResume();
   }

	/**
	 * Looks up the twelve toolbar image buttons, gives them equal size and one shared click
	 * handler, and highlights only the straight-line button in red. Errors are printed and leave
	 * later buttons unset.
	 */
	private void initialize() {
		try {

			_ibBack = (ImageButton) findViewById(R.id.imageButtonBack);
			_ibStraight = (ImageButton) findViewById(R.id.imageButtonStraight);
			_ibFree = (ImageButton) findViewById(R.id.imageButtonFree);
			_ibcolorfill = (ImageButton) findViewById(R.id.imageButtoncolorfill);
			_ibErase = (ImageButton) findViewById(R.id.imageButtonErase);
			_ibColor = (ImageButton) findViewById(R.id.imageButtonColor);
			_ibText = (ImageButton) findViewById(R.id.imageButtonText);
			_ibNumKeyPad = (ImageButton) findViewById(R.id.imageButtonNum);
			_ibSize = (ImageButton) findViewById(R.id.imageButtonSize);
			_ibUndo = (ImageButton) findViewById(R.id.imageButtonundo);
			_ibRedo = (ImageButton) findViewById(R.id.imageButtonredo);
			_ibSave = (ImageButton) findViewById(R.id.imageButtonSave);
						
			setLayoutParams(_ibBack,_ibStraight,_ibFree,_ibcolorfill,_ibErase,_ibColor,_ibText,_ibNumKeyPad,_ibSize,_ibUndo,_ibRedo,_ibSave);
			setListeners(new FingerPaint.ImageClickHandler(),_ibBack,_ibStraight,_ibFree,_ibcolorfill,_ibErase,_ibColor,_ibText,_ibNumKeyPad,_ibSize,_ibUndo,_ibRedo,_ibSave);
				
			_ibErase.getDrawable().clearColorFilter();
			_ibStraight.getDrawable().setColorFilter(Color.RED,PorterDuff.Mode.MULTIPLY);
			_ibFree.getDrawable().clearColorFilter();
			_ibText.getDrawable().clearColorFilter();						
			

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * All buttons share one LayoutParams: width is the display width divided by 8 and height is 40
	 * dp in pixels, so a 1280-pixel-wide display gives 160-pixel buttons.
	 */
	private void setLayoutParams(ImageButton...buttons) {

		int width = UIUtils.getDisplayMetrics(FingerPaint.this).widthPixels / 8;
		TableRow.LayoutParams lp = new TableRow.LayoutParams(width, UIUtils.getConvertDpToPx(FingerPaint.this, 40));
		
		for (ImageButton button : buttons) {
			button.setLayoutParams(lp);
		}
	}
	
	private void setListeners(FingerPaint.ImageClickHandler handler,ImageButton...buttons) {
	
		for (ImageButton button:buttons) {
			button.setOnClickListener(handler);
		}
	}
	
	/**
	 * Callback from ColorPickerDialog; the chosen colour is also kept in _prevColor so leaving the
	 * eraser restores it.
	 */
	public void colorChanged(int color) {
		_prevColor = mPaint.getColor();
		mPaint.setColor(color);
		_prevColor = color;
	}
	
	/**
	 * Save runs in three phases: onPreExecute shows a progress dialog on the UI thread,
	 * doInBackground writes the file and rows, and onPostExecute closes the dialog and may leave
	 * the screen.
	 */
	class ImageSaver extends AsyncTask<String,Integer,String> {
		
		private ProgressScreenDialog _dialog ;
		Activity _act;
		private String imagePath = ""; 
		
		/**
		 * Each task gets a new file in the external storage root named from the current
		 * millisecond count, so repeated saves do not overwrite each other's files.
		 */
		ImageSaver(Activity act){
			_act = act;
			imagePath = Environment.getExternalStorageDirectory() + "/"
							+ Calendar.getInstance().getTimeInMillis() + "_DRYLEVEL_SKTPAD.jpg";
			imagePath = Utils.validateFileName(imagePath);		
			
		}
		
		@Override
		protected  void onPreExecute() {
			_dialog = new ProgressScreenDialog(_act,"Saving Image");
			_dialog.show();
		}
		
		@Override
		protected String doInBackground(String... arg0) {
			// Steps run in this order: image file, picture row, new annotations, then strokes. The
			// change flags are cleared only if none of them threw. Errors are printed and the task
			// returns null, so onPostExecute runs either way and can tell that the save failed.
			try {				
				// The finally block closes the stream even when compress throws; the exception
				// then reaches the catch below and the task returns null.
				FileOutputStream strm = new FileOutputStream(imagePath);
				try {
					// PNG is lossless, so Android ignores the quality value of 100 for it.
					mBitmap.compress(Bitmap.CompressFormat.PNG, 100, strm);
					strm.flush();
				} finally {
					strm.close();
				}
				
				saveInTable(imagePath);
				saveAnnotationsInTable();
				saveStrokesInTable();
				_isChanged = false;
				_isNewStroke = false;
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			} catch(Throwable t) {
				t.printStackTrace();
				return null;
			}
			
			// An empty string rather than null tells onPostExecute the save succeeded.
			return "";
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			_dialog.dismiss();			
			
			// Set by the unsaved-changes dialog; leaves the screen once the save has finished
			// successfully.
			if (result == null) {
				// A failed save cancels any pending close, so the user stays on the unsaved
				// drawing.
				_shouldClose = false;
				Toast.makeText(_act, "Image could not be saved", Toast.LENGTH_LONG).show();
			} else if (_shouldClose) {
				Utils.changeActivity(FingerPaint.this,FpDefinitionActivity.class);
			}
		}
	}
	
	/**
	 * Toolbar handler that tells the buttons apart by comparing the view with each field.
	 */
	class ImageClickHandler implements View.OnClickListener {
		
		public void onClick(View v) {
			
			// Every click first undoes the eraser's CLEAR mode and any alpha change, so other
			// tools draw normally again.
			mPaint.setXfermode(null);
			mPaint.setAlpha(0xFF);
			if (v == _ibBack) {
				moveBack();		
			}
			else if (v == _ibStraight) {
				_ibErase.getDrawable().clearColorFilter();
				_ibStraight.getDrawable().setColorFilter(Color.RED,PorterDuff.Mode.MULTIPLY);
				_ibFree.getDrawable().clearColorFilter();
				_ibText.getDrawable().clearColorFilter();		
				
				// Restores the width saved when the eraser was chosen; 0 means the eraser was not
				// chosen and the current width stays.
				if (_prevWidth > 0) {
					mPaint.setStrokeWidth(_prevWidth);
				}
				// 0 is the int default and means no colour has been kept yet, so the tool falls
				// back to opaque black.
				if (_prevColor == 0)
					_prevColor = Color.BLACK;
				mPaint.setColor(_prevColor);
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeJoin(Paint.Join.ROUND);
				mPaint.setStrokeCap(Paint.Cap.ROUND);

				_isErasing = false;
				_isStraightLine = true;		
				_drawLine = true;		
				_fillRect = false;
				_ibStraight.requestFocus();
			}
			else if (v == _ibFree) {
				_ibErase.getDrawable().clearColorFilter();
				_ibStraight.getDrawable().clearColorFilter();
				_ibFree.getDrawable().setColorFilter(Color.RED,PorterDuff.Mode.MULTIPLY);
				_ibText.getDrawable().clearColorFilter();

				if (_prevWidth > 0) {
					mPaint.setStrokeWidth(_prevWidth);
				}
				if (_prevColor == 0)
					_prevColor = Color.BLACK;
				mPaint.setColor(_prevColor);
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeJoin(Paint.Join.ROUND);
				mPaint.setStrokeCap(Paint.Cap.ROUND);
				
				_isErasing = false;
				_isStraightLine = false;
				_drawLine = true;		
				_fillRect = false;
				
			}
			else if (v == _ibcolorfill) {
				// Fill style plus _fillRect route later touch-ups to the 100 by 100 square branch
				// of onTouchEvent.
				mPaint.setColor(_prevColor);
				mPaint.setStyle(Paint.Style.FILL);
				_drawLine = false;
				_fillRect = true;
			}
			else if (v == _ibColor) {
				// Starts the picker at black; the choice comes back through colorChanged.
				new ColorPickerDialog(FingerPaint.this, FingerPaint.this,
							Color.BLACK).show();
			}
			else if (v==_ibText) {
				_ibErase.getDrawable().clearColorFilter();
				_ibStraight.getDrawable().clearColorFilter();
				_ibFree.getDrawable().clearColorFilter();
				_ibText.getDrawable().setColorFilter(Color.RED,PorterDuff.Mode.MULTIPLY);
				
				// Chooses which dialog the next touch opens: TextPickerDialog for INPUT_TEXT,
				// otherwise NumericCalculator.
				_inputType = INPUT_TEXT;
				FingerPaint._isChanged = true;
				
				_drawLine = false;
				_drawText = true;
				Toast.makeText(FingerPaint.this,
						"Click on the desired location",
						Toast.LENGTH_LONG).show();
				

			}
			else if (v==_ibSize) {
				new SizePickerDialog(FingerPaint.this,
							FingerPaint.this).show();				
			}
			else if (v==_ibSave) {
				saveBitmap();
				_ibUndo.setVisibility(View.GONE);
				_ibRedo.setVisibility(View.GONE);
			}
			else if (v==_ibErase) {
				// Red highlight on the eraser, cleared on the other tool buttons.
				_ibErase.getDrawable().setColorFilter(Color.RED,PorterDuff.Mode.MULTIPLY);
				_ibStraight.getDrawable().clearColorFilter();
				_ibFree.getDrawable().clearColorFilter();
				_ibText.getDrawable().clearColorFilter();
				
				_drawLine = true;
				_drawText = false;
				_isErasing = true;
				_isStraightLine = false;
				_prevWidth = mPaint.getStrokeWidth();
				_prevColor = mPaint.getColor();

				// The eraser draws 25 pixels wide in white with CLEAR. The recorded stroke colour
				// is white, so drawNewStrokes later replays it as an eraser stroke.
				mPaint.setStrokeWidth(25);
				mPaint.setColor(Color.WHITE);
				mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				
			}
			else if (v==_ibNumKeyPad) {
				_inputType = INPUT_NUM;
				FingerPaint._isChanged = true;
				_drawLine = false;
				_drawText = true;
				Toast.makeText(FingerPaint.this,
						"Click on the desired location",
						Toast.LENGTH_LONG).show();

			}
			else if (v==_ibZoom) {
				
			}
			else if (v==_ibUndo) {
				
				// Single-level undo: the last stroke moves from the three parallel lists into the
				// previous lists, and a new view redraws the rest from scratch.
				if (alObjs!=null && alObjs.size()>0) {
					_existingDataDrawn=false;
					previous.clear();
					prevDrawingAttributes.clear();
					prevStrokePointColor.clear();
					 // Last elements of all three lists are taken and removed together, keeping
					 // their indexes aligned.
					 previous.add(alObjs.get(alObjs.size()-1)); 
			    prevDrawingAttributes.add(alDrAttr.get(alDrAttr.size()-1));
			    prevStrokePointColor.add(alSpColor.get(alSpColor.size()-1));
			    alObjs.remove(alObjs.size()-1);
			    alSpColor.remove(alSpColor.size()-1);
			    alDrAttr.remove(alDrAttr.size()-1);
			    // A new MyView gets a fresh blank bitmap; the old bitmap still holds the removed
			    // stroke, so the view is replaced.
			    _lnrLayout.removeAllViews();
			    mv = new MyView(FingerPaint.this);					
				_lnrLayout.addView(mv);
			    
			    // Only one undo then one redo are possible until the next touch on the view shows
			    // undo again.
			    _ibUndo.setVisibility(View.GONE);
				_ibRedo.setVisibility(View.VISIBLE);
				}
			}
			else if (v==_ibRedo) {				
				// Puts back the one stroke saved by the last undo at the end of all three lists
				// and rebuilds the view.
				alObjs.add(previous.get(0));
				alSpColor.add(prevStrokePointColor.get(0));
				alDrAttr.add(prevDrawingAttributes.get(0));
				_lnrLayout.removeAllViews();
			    mv = new MyView(FingerPaint.this);					
					
				_lnrLayout.addView(mv);
				
				_ibUndo.setVisibility(View.VISIBLE);
				_ibRedo.setVisibility(View.GONE);
		
			}
		}

		private void invalidate() {			
		}	
	
	
}
	
	/**
	 * Drawing surface. Each instance creates a fresh display-sized bitmap, which is why undo and
	 * redo replace the view to redraw from the lists. It also receives the text and number dialog
	 * results.
	 */
	public class MyView extends View implements TextPickerDialog.OnTextChangedListener,NumericCalculator.OnTextChangedListener {

		private float mX, mY;
		/**
		 * Freehand moves shorter than 4 pixels on both axes are dropped: from (100,100), a move to
		 * (102,103) is ignored, but (104,101) is kept because dx reaches 4.
		 */
		private static final float TOUCH_TOLERANCE = 4;		
		Rect rt=null;
		
		/**
		 * Text form of the current stroke in stored coordinates, built as "x,y-x,y-...".
		 */
		private StringBuilder sb = new StringBuilder();

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {

			super.onSizeChanged(w, h, oldw, oldh);

		}

		private Paint mBitmapPaint;

		/**
		 * Computes the scale factors from the largest stored coordinates, then allocates an
		 * ARGB_8888 bitmap the size of the display and a canvas on it. Anything drawn to mCanvas
		 * stays until the view is replaced.
		 */
		public MyView(Context c) {
			super(c);

			// Example: stored maximum width 1000 on a 1280-pixel display gives an x factor of
			// 1.28, so a stored x of 500 is drawn at 640.
			float[] widthAndHeight = getMaxWidthAndHeight();
			float maxHeight = widthAndHeight[1];
			
			_xFactor = getXFactorForText(widthAndHeight[0]);
			_yFactor = getYFactorForText(maxHeight);
			
			try {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Display size rather than view size, so the bitmap also covers the area under the
			// toolbar.
			mBitmap =  Bitmap.createBitmap(metrics.widthPixels,metrics.heightPixels,Bitmap.Config.ARGB_8888);		
			
			_imagePath = Environment.getExternalStorageDirectory() + "/"
						+ _levelGuid + Utils.getKeyValue("LOSS_ID_KEY") + ".jpg";			
			
			} catch (Throwable t) {
				t.printStackTrace();
			}
			
			// mCanvas and mPath belong to the outer activity, so creating a view replaces the
			// canvas and path that touch handling and saving use.
			mCanvas = new Canvas(mBitmap);
			mPath = new Path();
			
			
			recPath = new Path();
			mBitmapPaint = new Paint(Paint.DITHER_FLAG);
			
			
		}

		/**
		 * Drawing order: white fill, saved bitmap, live straight-line preview, live freehand path,
		 * replayed strokes, labels, then the grid on top.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			
		    canvas.drawColor(0xFFFFFFFF);
			canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
			
			// The straight-line preview is drawn only to the screen canvas; the stroke reaches the
			// bitmap when drawNewStrokes replays it after touch-up.
			if (_isStraightLine) {
				if (_isMoving) {
					canvas.drawLine(_startX, _startY, _endX, _endY, mPaint);
				}	
			}			
			canvas.drawPath(mPath, mPaint);
			if (!StringUtil.isEmpty(_text))
				canvas.drawText(_text,coords[0],coords[1],_txtPaint);
			
			// The first draw replays strokes from the database; later draws replay the whole list
			// after each touch-up.
			if (!_existingDataDrawn) {
				drawExistingStrokes(canvas);
				_existingDataDrawn = true;
			}else if (_mouseUp) {	
				drawNewStrokes(canvas);
			}
			// Until a label is added, labels are reread from the database on every draw;
			// afterwards the in-memory list, which also holds unsaved labels, is used.
			if (!_invalidate) {
				drawAnnotatedText(canvas);
			} else {
				drawNewAnnotatedText(canvas);
			}
			
			// The grid is drawn only on the screen canvas, never on mCanvas, so the saved image
			// has no grid.
			drawGrid(canvas);
		}	
		
		/**
		 * Reloads this level's labels from the database, records their count as the undo baseline,
		 * and draws each one scaled by the factors on both the screen and the bitmap.
		 */
		private void drawAnnotatedText (Canvas canvas) {
			_alExistingAnnotations = GenericDAO.getAnnotatonText(Utils.getKeyValue("LOSS_ID_KEY"), _levelGuid);
			// Runs on every draw while _invalidate is false, so the baseline follows the stored
			// count.
			_existingAnnotationCount = _alExistingAnnotations.size();
			
			for (Annotations annotations:_alExistingAnnotations) {
				int x = (int) (annotations.get_annotationPointX()*_xFactor);
				int y = (int)(annotations.get_annotationPointY()*_yFactor);
				String text = annotations.get_annotationText();		
				canvas.drawText(text, x,y,_txtPaint);
				mCanvas.drawText(text, x,y,_txtPaint);
			}
		}
		
		/**
		 * Same drawing as drawAnnotatedText, but from the in-memory list with no query, so labels
		 * not yet saved are included.
		 */
		private void drawNewAnnotatedText (Canvas canvas) {
			
			for (Annotations annotations:_alExistingAnnotations) {
				int x = (int) (annotations.get_annotationPointX()*_xFactor);
				int y = (int)(annotations.get_annotationPointY()*_yFactor);
				String text = annotations.get_annotationText();		
				canvas.drawText(text, x,y,_txtPaint);
				mCanvas.drawText(text, x,y,_txtPaint);
			}
		}
		
		/**
		 * Parses the stored XML into the shared lists and draws each stroke with its own colour
		 * and width on both canvases. Any exception is swallowed, leaving whatever was parsed
		 * before it.
		 */
		private void drawExistingStrokes(Canvas canvas) {
			try {

				// No stored row exists, so there is nothing to load.
				if (_isNewStroke) {
					return;
				}
				
				_existingPointXml = GenericDAO.getStrokeXml(Utils.getKeyValue("LOSS_ID_KEY"), _levelGuid);
			
				ParsingUtil pu = new ParsingUtil();
				
				pu.parseStylusPoints(_existingPointXml,alSp,alObjs,alSpColor,alDrAttr);

				if (alObjs != null && alObjs.size() > 0) {
					
					int strokeCount = alObjs.size();
					// Only the first load sets the count, so later reloads do not move the
					// boundary between stored and new strokes.
					if (_existingStrokeCount == 0) {
						_existingStrokeCount = strokeCount;
					}
					
						
					for (int i = 0; i < strokeCount; i++) {
						StrokePointColor spc = alSpColor.get(i);						
						DrawingAttributes da = alDrAttr.get(i);
						recPaint = new Paint();
						recPaint.setColor(Color.argb(spc.get_alpha(),spc.get_red(), spc.get_green(), spc.get_blue()));
						recPaint.setAntiAlias(true);
						recPaint.setDither(true);
						recPaint.setStyle(Paint.Style.STROKE);
						recPaint.setStrokeJoin(Paint.Join.ROUND);
						recPaint.setStrokeCap(Paint.Cap.ROUND);
						recPaint.setStrokeWidth((float) da.get_width());						
						
						
						
						ArrayList<StylusPoint> points = alObjs.get(i);
						 if (points != null && points.size() > 0) {
						  StylusPoint startPoint = points.get(0);
						  int pointCount = points.size();
						  // Negative stored coordinates are made positive and written back into
						  // the point, so (-12.5, 30) becomes (12.5, 30) before scaling.
						  if (startPoint.getX() < 0) {
								startPoint.setX(Math.abs(startPoint.getX()));
							}
						  if (startPoint.getY() < 0) {
								startPoint.setY(Math.abs(startPoint.getY()));
							}
						  int sx = (int) (startPoint.getX() * _xFactor);
						  int sy = (int) (startPoint.getY() * _yFactor);

							
						  recPath.moveTo(sx, sy);
						  for (int j = 1; j < pointCount; j++) {
							  StylusPoint p = points.get(j);
							  if (p.getX() < 0) {
								  p.setX(Math.abs(p.getX()));
							  }
							  if (p.getY() < 0) {
								  p.setY(Math.abs(p.getY()));
							  }
							  int x = (int) (p.getX() * _xFactor);
							  int y = (int) (p.getY() * _yFactor);	
							  recPath.lineTo(x, y);
						  }
						  canvas.drawPath(recPath, recPaint);
						  mCanvas.drawPath(recPath, recPaint);
						  
					 }
					 // Cleared after each stroke, so the next stroke starts from its own moveTo.
					 recPath.reset();
				  }
				} 
			} 
			catch(Throwable t) {
			}
			
		}
		
		/**
		 * Replays every stroke in the lists, both loaded and new, onto both canvases, scaling
		 * stored coordinates by the factors. Exceptions are swallowed.
		 */
		private void drawNewStrokes(Canvas canvas) {
			 try {
			  if (alObjs != null && alObjs.size() > 0) {
			   int strokeCount = alObjs.size();
				
			   for (int i = 0; i < strokeCount; i++) {
			   StrokePointColor spc = alSpColor.get(i);			   
			   DrawingAttributes da = alDrAttr.get(i);
			   recPaint = new Paint();			  
			   recPaint.setXfermode(null);
			   recPaint.setColor(Color.argb(spc.get_alpha(),spc.get_red(), spc.get_green(), spc.get_blue()));
			   recPaint.setAntiAlias(true);
			   recPaint.setDither(true);
			   recPaint.setStyle(Paint.Style.STROKE);
			   recPaint.setStrokeJoin(Paint.Join.ROUND);
			   recPaint.setStrokeCap(Paint.Cap.ROUND);
			   recPaint.setStrokeWidth((float) da.get_width());

			   // white strokes are eraser strokes
			   if (spc.get_red()==255 && spc.get_green()==255 && spc.get_blue()==255) {
				   recPaint.setColor(Color.WHITE);					  
				   // Any pure-white stroke is replayed 12 pixels wide whatever its stored width,
				   // so a 25-pixel eraser stroke is drawn at 12.
				   recPaint.setStrokeWidth(12);
			   }
			   

			   ArrayList<StylusPoint> points = alObjs.get(i);
			   if (points != null && points.size() > 0) {
			   StylusPoint startPoint = points.get(0);
			   int pointCount = points.size();
			   int sx = (int) (startPoint.getX() * _xFactor);
			   int sy = (int) (startPoint.getY() * _yFactor);

			   recPath.moveTo(sx, sy);
			   for (int j = 1; j < pointCount; j++) {
			    StylusPoint p = points.get(j);
			    int x = (int) (p.getX() * _xFactor);
			    int y = (int) (p.getY() * _yFactor);
			    recPath.lineTo(x, y);
			   }
			   canvas.drawPath(recPath, recPaint);
			   mCanvas.drawPath(recPath, recPaint);
			   recPath.reset();
			  }
			 }
			}
		} catch (Throwable t) {
		}

	}
		
		/**
		 * Draws a 7 by 7 grid in translucent gray over the display area, using the display size
		 * rather than the view size.
		 */
		private void drawGrid(Canvas canvas) {		
			Paint p = new Paint();
			p.setStyle(Paint.Style.FILL);
			p.setColor(Color.WHITE);			
		
			Display d = getWindowManager().getDefaultDisplay();
			
			int dx = 7;
			int dy = 7;
			
			float w = d.getWidth();
            float h = d.getHeight();
            float wStep = w/dx;
            float hStep = h/dy;
			
			p.setColor(Color.argb(155, 155,155,155));	
			
			for (int i=0;i<dx;i++) {
				// Lines sit at wStep times 1 to 7, so the last one is on the right edge; at 1280
				// pixels wide they are about 182.9 pixels apart.
				float x = wStep + i*wStep;
				canvas.drawLine(x, 0,x,h, p);				
			}
			//draw horizontal lines
			
			    p.setStyle(Paint.Style.STROKE);
			    int z =0;	
		
			    for (int j=0;j<dy;j++) {
			    	p.setColor(Color.argb(155, 155,155,155));	
			    	// Rows start 5 pixels down and step by hStep: y = 5, 5 + hStep, and so on up
			    	// to 5 + 6 * hStep.
			    	float y = z*hStep+5;
			    	canvas.drawLine(0,y,w,y, p);
			    	z++;			    	
			    }		    
		    }
		
		/**
		 * Start and end of the straight-line preview, in screen pixels.
		 */
		private float _startX;
		private float _startY;
		private float _endX;
		private float _endY;
		/**
		 * True only between the first move and touch-up, so a tap without movement shows no
		 * preview line.
		 */
		private boolean _isMoving;

		/**
		 * Starts a stroke unless the fill tool is active: logs a Line step for undo, starts a new
		 * point list and records the first point in stored coordinates.
		 */
		private void touch_start(float x, float y) {
			
			if (_fillRect) {
				return;
			}
			
			_mouseUp = false;
			// Each stroke adds one undo step, which the button undo later pops.
			_steps.add("Line");
			alSp = new ArrayList<StylusPoint> ();
			sb = new StringBuilder();					
			sb.append(String.valueOf(x/_xFactor));
			sb.append(",");
			sb.append(String.valueOf(y/_yFactor));
			
			StylusPoint sp = new StylusPoint();
			// Example: x = 640 with an x factor of 1.28 is stored as 500.
			sp.setX(x/_xFactor);
			sp.setY(y/_yFactor);
			
			alSp.add(sp);
			mPath.reset();
			if (!_isStraightLine) {
				mPath.moveTo(x, y);
				this.mX = x;
				this.mY = y;
			}
			else {
				_startX = x;
				_startY = y;
				_isMoving = false;
				
			}
			

		}

		/**
		 * Freehand moves add a point and extend the live path once the tolerance is passed.
		 * Straight-line moves only update the preview end, so no middle points are stored.
		 */
		private void touch_move(float x, float y) {
			
			if (_fillRect) {
				return;
			}
			
			
			FingerPaint._isChanged = true;
		
			FingerPaint._isChanged = true;
			if (!_isStraightLine) {
				
				float dx = Math.abs(x - mX);
				float dy = Math.abs(y - mY);
				// The distance is measured from the last accepted point, not the last event, so
				// slow drags still add points once they have moved 4 pixels.
				if ((dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE)) {
									
					StylusPoint sp = new StylusPoint();
					sp.setX(x/_xFactor);
					sp.setY(y/_yFactor);
					alSp.add(sp);
					mPath.lineTo(x, y);

					this.mX = x;
					this.mY = y;
					

					sb.append("-");
					sb.append(String.valueOf(x/_xFactor));
					sb.append(",");
					sb.append(String.valueOf(y/_yFactor));
					
					if (_isErasing) {
						_endX = x;
						_endY = y;
					}
					
				}
			}
			else {
				// Only the preview end changes; the stored straight stroke gets its end point at
				// touch-up.
				_endX = x;
				_endY = y;
				_isMoving = true;
			}
		}

		/**
		 * Closes a stroke: the final point is always appended, so a straight stroke is stored as
		 * start and end, and a tap gives two equal points.
		 */
		private void touch_up(float x, float y) {
			
			if (_fillRect) {								
				rt = new Rect((int)coords[0],(int)coords[1],(int)coords[0]+100,(int)coords[1]+100);
				mCanvas.drawRect(rt, mPaint);
			}
			
			
			// Text form and point list get the same final point in stored coordinates.
			sb.append("-");
			sb.append(String.valueOf(x/_xFactor));
			sb.append(",");
			sb.append(String.valueOf(y/_yFactor));
			
			StylusPoint sp = new StylusPoint();
			sp.setX(x/_xFactor);
			sp.setY(y/_yFactor);
			
			alSp.add(sp);	
			if (_isStraightLine) {
				_isMoving = false;
			}
			else {
				this.mX = x;
				this.mY = y;
			}			
			
			// After an eraser stroke the live path restarts at the end point, so the freehand
			// preview does not keep showing it.
			if (_isErasing) {
				mPath.reset();
				mPath.moveTo(x, y);
			}
			
			// Point list, colour and width are added in one step, keeping index i aligned across
			// the three lists.
			alObjs.add(alSp);
			setStrokePointColor();
			setStrokeWidth();

			_mouseUp = true;

		}
		 
		/**
		 * Records the paint's colour and alpha at touch-up, so a colour chosen during the stroke
		 * is the one stored.
		 */
		private void setStrokePointColor() {	
			int strokeColor = mPaint.getColor();
			int red = Color.red(strokeColor);
			int green = Color.green(strokeColor);
			int blue = Color.blue(strokeColor);
			int alpha = mPaint.getAlpha();
			StrokePointColor spc = new StrokePointColor();
			spc.set_alpha(alpha);
			spc.set_blue(blue);
			spc.set_red(red);
			spc.set_green(green);
			alSpColor.add(spc);
		}
		
		/**
		 * Width is truncated to an int: 3.7 is stored as 3.
		 */
		private void setStrokeWidth() {
			int width = (int) mPaint.getStrokeWidth();
			DrawingAttributes da = new DrawingAttributes();
			da.set_width(width);	
			alDrAttr.add(da);
		}
	 
		/**
		 * Touches go to the first active mode: strokes, then label placement, then the fill
		 * square. Returning true consumes every event, so move and up events keep arriving.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {

			if (_drawLine) {
				float x = event.getX();
				float y = event.getY();								
				_ibUndo.setVisibility(View.VISIBLE);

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
				}
			} else if (_drawText) {
				// The touch point becomes the anchor for the label the dialog returns.
				coords[0] = event.getX();
				coords[1] = event.getY();
				if (_inputType==INPUT_TEXT) {
					new TextPickerDialog(FingerPaint.this,this,_levelGuid).show();
				}
				else {
					new NumericCalculator(FingerPaint.this,this).show();
				}
				
				// Placement is single-shot: _drawLine is already false, so later touches do
				// nothing until a drawing tool is chosen again.
				_drawText = false;
				_ibText.getDrawable().clearColorFilter();
				
			}
			else if (_fillRect) {
				coords[0] = event.getX();
				coords[1] = event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					rt = new Rect((int)coords[0],(int)coords[1],(int)coords[0]+100,(int)coords[1]+100);
					mCanvas.drawRect(rt, mPaint);
					invalidate();
				}
			}

			return true;
		}

		/**
		 * Result of TextPickerDialog: the label is drawn into the bitmap at the last touch, logged
		 * as a Text undo step and queued for saving. Exceptions are swallowed.
		 */
		public void textChanged(String text) {
			try {
				mCanvas.drawText(text, coords[0], coords[1], _txtPaint);				
				_steps.add("Text");				
				saveAnnotations(text,(int)coords[0],(int)coords[1]);
				// From now on onDraw uses the in-memory label list, which contains the new label.
				_invalidate = true;				
				invalidate();
			} catch (Exception ex) {				
			}
		}

		

		/**
		 * Result of NumericCalculator, handled like text but with no exception handling.
		 */
		public void valueChanged(String text) {
			mCanvas.drawText(text,coords[0],coords[1],_txtPaint);
			_steps.add("Text");
			saveAnnotations(text,(int)coords[0],(int)coords[1]);
			_invalidate = true;
			invalidate();
			
		}
	}
	
	
	/**
	 * Builds a label record for this loss and level with a new id, the supervisor id and the
	 * current time, and adds it to both the shown list and the unsaved map.
	 */
	private void saveAnnotations(String text,int x,int y) {
		
		Annotations annotations = new Annotations();
		annotations.set_projectId(Utils.getKeyValue("LOSS_ID_KEY"));
		annotations.set_levelId(_levelGuid);		
		annotations.set_annotationId(StringUtil.getGuid());
		annotations.set_annotationText(text);
		// Stored in unscaled coordinates: a touch at x = 640 with a factor of 1.28 stores 500.0.
		annotations.set_annotationPointX(x/_xFactor);
		annotations.set_annotationPointY(y/_yFactor);

		annotations.set_creationUserId(SupervisorInfo.supervisor_id);
		annotations.set_creationDt(getCurrentDate());
		annotations.set_updateUserId(SupervisorInfo.supervisor_id);
		annotations.set_updateUserDt(getCurrentDate());

		if (_alExistingAnnotations==null) {
			_alExistingAnnotations = new ArrayList<Annotations>();
		}
		
		_alExistingAnnotations.add(annotations);
		
		// Keyed by the new id, so each label is a separate entry even if text and position repeat.
		_hmNewAnnotations.put(annotations.get_annotationId(),annotations);
	
	}
	
	private String getCurrentDate() {
		return StringUtil.getCreationOrUpdateDt();
	}
	
	/**
	 * Consecutive ids from Menu.FIRST, matched in onOptionsItemSelected.
	 */
	private static final int COLOR_MENU_ID = Menu.FIRST;
	private static final int STRAIGHT_MENU_ID = Menu.FIRST + 1;
	private static final int FREE_MENU_ID = Menu.FIRST + 2;
	private static final int SAVE_MENU_ID = Menu.FIRST + 3;	
	private static final int ERASE_MENU_ID = Menu.FIRST + 4;	
	private static final int SIZE_MENU_ID = Menu.FIRST + 5;
	private static final int TEXT_MENU_ID = Menu.FIRST +6;
	
	/**
	 * Colour to restore after the eraser; 0 is treated as not set.
	 */
	private int _prevColor;
	private float _prevWidth;
	/**
	 * INPUT_TEXT or INPUT_NUM, read when the next placement touch arrives.
	 */
	private int _inputType;
	private static final int INPUT_TEXT = 1;
	private static final int INPUT_NUM = 2;
	
	
	/**
	 * Every call starts a new task, and so writes a new timestamped file.
	 */
	private void saveBitmap() {
				
		new ImageSaver(this).execute("");		
		_ibUndo.setVisibility(View.GONE);
		_ibRedo.setVisibility(View.GONE);
		
	}

	
	/**
	 * Writes the strokes from _existingStrokeCount on as Stroke elements. The first save wraps
	 * them in a StrokeCollection with the display size and inserts a row; later saves splice them
	 * into the stored XML and update it. Errors are swallowed.
	 */
	private void saveStrokesInTable() {
		StringBuilder sb = new StringBuilder();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		int width=metrics.widthPixels;
		int height=metrics.heightPixels;
		
		// Only a new document gets the opening tag; an update reuses the stored opening.
		if (_isNewStroke) {
			sb.append("<StrokeCollection width=\"" + width + "\" height=\"" + height + "\">");
		}
		
		//forEach stroke make xml 
		int from=_existingStrokeCount;
		// With no new strokes the loop writes nothing, and an update rewrites the stored XML with
		// the same strokes.
		int to=alObjs.size();
		
		for (int i=from;i<to;i++) {
			ArrayList<StylusPoint> points = alObjs.get(i);
			StrokePointColor spc = alSpColor.get(i);
			int r = spc.get_red();
			int g = spc.get_green();
			int b = spc.get_blue();
			
			DrawingAttributes da = alDrAttr.get(i);
			
			int ht = da.get_width();
			int wt = da.get_width();
			
			sb.append("<Stroke>");			
			sb.append("<DrawingAttributes Height=\"" + ht + "\" Width=\"" + wt + "\" FitToCurve=\"False\" IgnorePressure=\"False\" IsHighlighter=\"False\">");
			// Alpha is always written as 255, and the stroke width goes into both Height and
			// Width.
			sb.append("<Color A=\"255\" R=\"" + r + "\" G=\"" + g + "\"  B=\"" + b + "\" ScA=\"1\" ScR=\"0\" ScG=\"0\" ScB=\"0\"/>");			
			sb.append("<StylusTip></StylusTip><Matrix M11=\"1\" M12=\"0\" M21=\"0\" M22=\"1\" OffsetX=\"0\" OffsetY=\"0\"/></DrawingAttributes><StylusPointCollection>");
			
			
			//points
			for (StylusPoint sp:points) {
			// Points are written in stored coordinates, as float text.
			sb.append("<StylusPoint X=\"" + sp.getX() + "\" Y=\"" + sp.getY() + "\" PressureFactor=\"0.5\">");
			sb.append("<StylusPointDescription></StylusPointDescription></StylusPoint>");				
			}
			
			sb.append("</StylusPointCollection></Stroke>");									
		}
		
				
		if (_isNewStroke) {
			sb.append("</StrokeCollection>");
		}
		
		try {
		if (_isNewStroke) {
			_existingPointXml = sb.toString();
			_existingStrokeCount = to;
			insertIntoStrokes(sb.toString());			
		}
		else {
			int endIndex = _existingPointXml.lastIndexOf("</Stroke>");
			// Keeps the stored XML through its last closing Stroke tag (9 characters long), then
			// appends the new strokes and the collection's closing tag.
			String str = _existingPointXml.substring(0, endIndex+9);						
			str = str + sb.toString() + "</StrokeCollection>";
			
			updateExistingStrokes(str);
		}
		} catch (Throwable t) {
			
		}		
	}
	
	
	/**
	 * One stroke row per loss and level, with the XML in DATA_XML and the same timestamp in each
	 * date column; an insert failure is ignored.
	 */
	private void insertIntoStrokes(String xml) {
			ContentValues cv = new ContentValues();
			String date = getCurrentDate();
			cv.put ("PROJECT_ID_TX",Utils.getKeyValue("LOSS_ID_KEY"));
			cv.put ("LEVEL_ID_TX",_levelGuid );
			cv.put ("DATA_TX","");		
			cv.put("STROKE_DT", date);			
			cv.put ("ACTIVE","1");
			cv.put("CREATION_USER_ID",SupervisorInfo.supervisor_id);
			cv.put("CREATION_DT",date);
			cv.put("UPDATE_USER_ID",SupervisorInfo.supervisor_id);
			cv.put("UPDATE_DT",date);
				
			cv.put("DATA_XML",xml);
			
			try {							
				DBInitializer.getDbHelper().insertRow("Strokes", cv);
			} catch (Throwable t) {
			}
		}
	
	/**
	 * Replaces the XML of the rows for this loss and level; arguments bind in placeholder order.
	 */
	private void updateExistingStrokes(String xml) {		
		String sql = "UPDATE Strokes SET DATA_XML=? WHERE PROJECT_ID_TX=? AND LEVEL_ID_TX=?";
		try {
			DBInitializer.getDbHelper().tryExecute(sql,xml,Utils.getKeyValue("LOSS_ID_KEY"),_levelGuid);
		} catch (Throwable t) {
		}
	}
	
	/**
	 * Inserts one row per pending label, then empties the map so the next save does not insert
	 * them again. The map is emptied even when an insert failed.
	 */
	private void saveAnnotationsInTable() {
		Set<String> set = _hmNewAnnotations.keySet();
		for (String s:set) {
			Annotations annotations = _hmNewAnnotations.get(s);
			ContentValues cv = new ContentValues();
			
			cv.put ("ProjectId",annotations.get_projectId());
			cv.put ("LevelId", annotations.get_levelId());
			cv.put ("AnnotationId",annotations.get_annotationId());
			cv.put ("AnnotationText",annotations.get_annotationText());
			cv.put ("AnnotationPointX",Double.valueOf(annotations.get_annotationPointX()));
			cv.put ("AnnotationPointY",Double.valueOf(annotations.get_annotationPointY()));
			cv.put ("CREATION_USER_ID",annotations.get_creationUserId());
			cv.put ("CREATION_DT", annotations.get_creationDt());
			cv.put ("UPDATE_USER_ID", annotations.get_updateUserId());
			cv.put ("UPDATE_DT", annotations.get_updateUserDt());
											
			try {							
				DBInitializer.getDbHelper().insertRow("Annotations", cv);
			} catch (Throwable t) {
			}
		}
		_hmNewAnnotations.clear();
	}
	
	
	/**
	 * First deletes any earlier FLOOR row this screen saved for this level and loss. The new row points
	 * at this save's timestamped file and is flagged as a sketch pad image with ISUPLOADED 0.
	 */
	private void saveInTable(String imagePath) {			
			String guid = StringUtil.getGuid();
			
			try {
				// Failure of this delete is ignored and the insert below still runs.
				DBInitializer.getDbHelper().tryExecute("DELETE FROM LOSSPIC WHERE PARENT_ID_TX=? AND LOSS_GUID=? AND PARENT_TYPE=?",_levelGuid,Utils.getKeyValue("LOSS_ID_KEY"),"FLOOR");
			} catch (Throwable t) {				
			}										
			
			ContentValues rv = new ContentValues();
			rv.put("PARENT_ID_TX", _levelGuid);
			rv.put("PARENT_TYPE", "FLOOR");
			rv.put("GUID_TX", guid);
			rv.put("TIMESTAMP", "" + Calendar.getInstance().getTimeInMillis());
			rv.put("PIC_PATH", imagePath);
			rv.put("LOSS_GUID", Utils.getKeyValue("LOSS_ID_KEY"));
			rv.put("ISUPLOADED", "0");	
			rv.put("ISSKETCHPAD", "1");
			rv.put("IMG_LAT", "0");
			rv.put("IMG_LON", "0");
			rv.put("MEDIA_TYPE", 0);
			
			DBHelper dbHelper = DBInitializer.getDbHelper();
			try {
				 dbHelper.insertRow("LOSSPIC", rv);
				 // Marks the loss as changed only when the insert did not throw.
				 GenericDAO.updateLossChangedStatus("1");
			}			
			catch(Throwable t) {
				t.printStackTrace();
			}		
				
	}

	/**
	 * SizePickerDialog callback; the value is parsed as a float, so text that is not a number
	 * makes Float.parseFloat throw.
	 */
	public void valueChanged(String dummyvalue) {		
		mPaint.setStrokeWidth(Float.parseFloat(dummyvalue));
	}

	/**
	 * Bitmap of the current view; every new MyView replaces it, and ImageSaver compresses
	 * whichever is current.
	 */
	private Bitmap mBitmap;

	/**
	 * Canvas on mBitmap; anything drawn here ends up in the saved image.
	 */
	private Canvas mCanvas;

	/**
	 * Live freehand path, shown on screen only and reset at each touch_start.
	 */
	private Path mPath;

	/**
	 * Paint for live strokes; its state at touch-up is recorded with the stroke.
	 */
	private Paint mPaint;

	private ImageButton _ibStraight;

	private ImageButton _ibFree;

	private ImageButton _ibErase;

	private ImageButton _ibcolorfill;
	private ImageButton _ibColor;

	private ImageButton _ibText;

	private ImageButton _ibNumKeyPad;

	private ImageButton _ibSize;

	private ImageButton _ibZoom;

	private LinearLayout _lnrLayout;

	private Button _btnBrushStraight;

	private Button _btnBrushFree;

	private Button _btnColor;

	private Button _btnSize;

	private Button _btnText;

	private Button _btnEraser;

	private Button _btnCancel;

	private Button _btnSave;

	private Button _btnUndo;

	private Button _btnRedo;

	/**
	 * False means onDraw reloads labels from the database; set true once a label is added.
	 */
	private boolean _invalidate;

	private ImageButton _ibSave;

	private ImageButton _ibUndo;

	private ImageButton _ibRedo;

	/**
	 * Eraser mode; affects end tracking in touch_move and the path reset in touch_up.
	 */
	private boolean _isErasing;

	private ImageButton _ibBack;
	
	/**
	 * Leaves for the definition screen at once when nothing has changed; otherwise asks whether to
	 * save first.
	 */
	private void moveBack() {
		System.out.println("111");
		if (!_isChanged) {							
			Utils.changeActivity(this,FpDefinitionActivity.class);			
		}
		else {
			showConfirmDialog();
		}
	}
	
	
	/**
	 * Yes saves and closes after the save succeeds. No clears the change flag and calls moveBack
	 * again, which then leaves directly.
	 */
	private void showConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Information");
		builder.setMessage("Changes have not been saved!! \n\nSave now?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				_shouldClose = true;
				saveBitmap();
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				FingerPaint._isChanged = false;
				moveBack();
			}
		});
		builder.show();
	}
	
	/**
	 * Back is routed through moveBack and reported as handled; other keys return false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
			
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {			
					
			moveBack();
			
            result = true;
        }
		
		return result;
	}

	// START BUTTON CLICKS
	// --------------------------

	public void onClick(View v) {
		
		// Same reset as the image toolbar, so the eraser's CLEAR mode does not carry into other
		// buttons.
		mPaint.setXfermode(null);
		mPaint.setAlpha(0xFF);
		
		if (v == _btnSave) {
			_btnSave.setFocusable(true);
			_btnSave.setFocusableInTouchMode(true);
			_btnSave.requestFocus();
			_btnBrushStraight.setFocusable(false);
			_btnBrushFree.setFocusable(false);			
			_btnColor.setFocusable(false);			
			_btnSize.setFocusable(false);			
			_btnText.setFocusable(false);			
			_btnEraser.setFocusable(false);
			_btnCancel.setFocusable(false);
			
			_shouldClose = false;
			saveBitmap();
		}
		else if (v== _btnBrushStraight ) {
			_btnSave.setFocusable(false);
			_btnBrushStraight.setFocusable(true);
			_btnBrushStraight.setFocusableInTouchMode(true);
			_btnBrushStraight.requestFocus();
			_btnBrushFree.setFocusable(false);			
			_btnColor.setFocusable(false);			
			_btnSize.setFocusable(false);			
			_btnText.setFocusable(false);			
			_btnEraser.setFocusable(false);
			_btnCancel.setFocusable(false);
			
			if (_prevWidth>0) {
				mPaint.setStrokeWidth(_prevWidth);
			}
			
			// 0 (not set) and opaque white (kept from the eraser) both fall back to black, so the
			// brush does not draw white.
			if (_prevColor==0)
				_prevColor = 0xFF000000;
			else if (_prevColor==0xFFFFFFFF) {
				_prevColor = 0xFF000000;
			}
			
			mPaint.setColor(_prevColor);	
			
			_isErasing = false;
			_isStraightLine = true;		
			_drawLine = true;		
		}
		else if (v== _btnBrushFree ) {
			_btnSave.setFocusable(false);
			_btnBrushStraight.setFocusable(false);
			_btnBrushFree.setFocusable(true);
			_btnBrushFree.setFocusableInTouchMode(true);
			_btnBrushFree.requestFocus();
			_btnColor.setFocusable(false);			
			_btnSize.setFocusable(false);			
			_btnText.setFocusable(false);			
			_btnEraser.setFocusable(false);
			_btnCancel.setFocusable(false);			
		
			if (_prevWidth>0) {
				mPaint.setStrokeWidth(_prevWidth);
			}
			
			if (_prevColor==0)
				_prevColor = 0xFF000000;
			else if (_prevColor==0xFFFFFFFF) {
				_prevColor = 0xFF000000;
			}
			
			mPaint.setColor(_prevColor);	
			
			_isErasing = false;
			_isStraightLine = false;
			_drawLine = true;			
			
		}
		else if (v== _btnColor ) {
			_btnSave.setFocusable(false);
			_btnBrushStraight.setFocusable(false);
			_btnBrushFree.setFocusable(false);
			_btnColor.setFocusable(true);
			_btnColor.setFocusableInTouchMode(true);
			_btnColor.requestFocus();
			_btnSize.setFocusable(false);			
			_btnText.setFocusable(false);			
			_btnEraser.setFocusable(false);
			_btnCancel.setFocusable(false);
			
			new ColorPickerDialog(FingerPaint.this, FingerPaint.this,
					Color.BLACK).show();
		}
		else if (v== _btnSize ) {
			_btnSave.setFocusable(false);
			_btnBrushStraight.setFocusable(false);
			_btnBrushFree.setFocusable(false);
			_btnColor.setFocusable(false);
			_btnSize.setFocusable(true);
			_btnSize.setFocusableInTouchMode(true);
			_btnSize.requestFocus();
			_btnText.setFocusable(false);			
			_btnEraser.setFocusable(false);
			_btnCancel.setFocusable(false);
		
					
			new SizePickerDialog(FingerPaint.this,
					FingerPaint.this).show();
			
		}
		else if (v== _btnText ) {
			_btnSave.setFocusable(false);
			_btnBrushStraight.setFocusable(false);
			_btnBrushFree.setFocusable(false);
			_btnColor.setFocusable(false);
			_btnSize.setFocusable(false);
			_btnText.setFocusable(true);
			_btnText.setFocusableInTouchMode(true);
			_btnText.requestFocus();
			_btnEraser.setFocusable(false);
			_btnCancel.setFocusable(false);
			
			FingerPaint._isChanged = true;
			_drawLine = false;
			_drawText = true;
			
		}
		else if (v== _btnEraser ) {
			_btnSave.setFocusable(false);
			_btnBrushStraight.setFocusable(false);
			_btnBrushFree.setFocusable(false);
			_btnColor.setFocusable(false);
			_btnSize.setFocusable(false);
			_btnText.setFocusable(false);
			_btnEraser.setFocusable(true);
			_btnEraser.setFocusableInTouchMode(true);
			_btnEraser.requestFocus();
			_btnCancel.setFocusable(false);
			
			_drawLine = true;
			_drawText = false;
			_isErasing = true;
			_isStraightLine = false;
			_prevWidth = mPaint.getStrokeWidth();
			_prevColor = mPaint.getColor();
			// This eraser uses a 2-pixel red paint with CLEAR.
			mPaint.setStrokeWidth(2);
			mPaint.setColor(0xFFFF0000);
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			
		}
		else if (v== _btnCancel ) {
			_btnSave.setFocusable(false);
			_btnBrushStraight.setFocusable(false);
			_btnBrushFree.setFocusable(false);
			_btnColor.setFocusable(false);
			_btnSize.setFocusable(false);
			_btnText.setFocusable(false);
			_btnEraser.setFocusable(false);
			_btnCancel.setFocusable(true);
			_btnCancel.setFocusableInTouchMode(true);
			_btnCancel.requestFocus();
			
			moveBack();
		}
		
		else if (v==_btnUndo) {
			
			// Pops the last logged step. A Text step removes the newest label only above the
			// loaded count; a Line step removes the newest stroke only above _existingStrokeCount.
			if (_steps!=null   && _steps.size()>0) {
				// Labels and strokes share one step list, so undo follows the order they were
				// made.
				if ("Text".equalsIgnoreCase(_steps.get(_steps.size() -1 ))) {
					if (_alExistingAnnotations != null && _alExistingAnnotations.size()>0) {
						if (_alExistingAnnotations.size() > _existingAnnotationCount) {	
							_alExistingAnnotations.remove(_alExistingAnnotations.size() -1 );
							_invalidate = true;
							_mouseUp=true;							
							mv = new MyView(FingerPaint.this);					
							_lnrLayout.addView(mv);
						} 
					}
				}
				else {
					mPath.reset();
					if (alObjs!=null && alObjs.size()>0) {
						// Strokes loaded from the database are never removed by this undo.
						if (alObjs.size()> _existingStrokeCount) {
						    alObjs.remove(alObjs.size()-1);
						    alDrAttr.remove(alDrAttr.size()-1);
						    alSpColor.remove(alSpColor.size()-1);						   
						    _mouseUp=true;
						    
						    mv = new MyView(FingerPaint.this);					
							_lnrLayout.addView(mv);
						} 
					}
				}
				
				// The step is popped even when nothing could be removed.
				_steps.remove(_steps.size()-1);
			} else {
				Utils.showMessage1(FingerPaint.this, "No steps to undo");				
			}
		}
}

	// --------------------------
	// END BUTTON CLICKS


	@Override
    public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            System.out.println("isnew=" + _isNewStroke);            
    }
	
	
	/**
	 * Display width divided by the largest stored width; a 0 width returns 1. Example: 1280 / 1000
	 * = 1.28.
	 */
	private float getXFactorForText(float maxWidth) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int actualWidth = metrics.widthPixels;
		float xFactor = 1;
		if (maxWidth==0) {
			return 1;
		}
		else {
			xFactor = actualWidth/maxWidth;
		}
		return xFactor;
	}
	
	/**
	 * Like the x factor, but 40 dp for the toolbar is taken off the display height first.
	 */
	private float getYFactorForText(float maxHeight) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float actualHeight = metrics.heightPixels;
		float yFactor=1;
		if (maxHeight==0) {
			return 1;
		}
		else {
			int menuHeight=40;
			
			// Example: 800 pixels at density 2 leaves 800 - 80 = 720; with a stored maximum of 600
			// the factor is 1.2.
			actualHeight = actualHeight-pxFromDp(menuHeight);
			yFactor = actualHeight/maxHeight;
		}
		return yFactor;
	}
	
	/**
	 * Converts dp to pixels with the display density: 40 dp at density 1.5 is 60 pixels.
	 */
	private float pxFromDp(float dp) {
	    return dp * this.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Largest stored x and y for this loss and level; a 0 in either slot is replaced by the
	 * display size.
	 */
	private float[] getMaxWidthAndHeight() {
		
		float[] widthAndHeight = GenericDAO.getMaxXAndY(Utils.getKeyValue("LOSS_ID_KEY"), _levelGuid);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int actualWidth = metrics.widthPixels;
		
		// With no stored data the x factor becomes 1, while the y factor is (height - 40dp) /
		// height, for example 720 / 800 = 0.9.
		if (widthAndHeight[0]==0) {
			widthAndHeight[0] = actualWidth;
		}
		
		int actualHeight = metrics.heightPixels;
		
		if (widthAndHeight[1]==0) {
			widthAndHeight[1] = actualHeight;
		}
		
		return widthAndHeight;
	}


	/**
	 * Adds the seven tool entries in id order; each returns to onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuItem mi = menu.add(0, COLOR_MENU_ID, 0, "Color");
		mi.setShortcut('3', 'c');
		mi = menu.add(0, STRAIGHT_MENU_ID, 0, "Straight Line");
		mi.setShortcut('4', 's');
		mi = menu.add(0, FREE_MENU_ID, 0, "Free Hand");
		mi.setShortcut('4', 's');
		mi = menu.add(0, SAVE_MENU_ID, 0, "Save");
		mi.setShortcut('5', 'z');
		mi = menu.add(0, ERASE_MENU_ID, 0, "Erase");
		mi.setShortcut('5', 'z');
		mi = menu.add(0, SIZE_MENU_ID, 0, "Size");
		mi.setShortcut('5', 'z');
		mi = menu.add(0, TEXT_MENU_ID, 0, "Text");
		mi.setShortcut('5', 'z');

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);		
		return true;
	}

	/**
	 * Same tool switching as the toolbars, with the transfer mode and alpha reset first; unknown
	 * ids go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		
		mPaint.setXfermode(null);
		mPaint.setAlpha(0xFF);
		
		switch (item.getItemId()) {
		
		case COLOR_MENU_ID:
			new ColorPickerDialog(this, this, Color.BLACK).show();
			return true;	
		case STRAIGHT_MENU_ID:
			
			if (_prevWidth>0) {
				mPaint.setStrokeWidth(_prevWidth);
			}
			
			if (_prevColor==0)
				_prevColor = 0xFF000000;
			mPaint.setColor(_prevColor);
	
			_isErasing = false;
			_isStraightLine = true;
			_drawLine = true;
			_fillRect = false;
			return true;	
			
		case FREE_MENU_ID:
			if (_prevWidth>0) {
				mPaint.setStrokeWidth(_prevWidth);
			}
			
			if (_prevColor==0)
				_prevColor = 0xFF000000;
			mPaint.setColor(_prevColor);
	
			_isErasing = false;
			_isStraightLine = false;
			_drawLine = true;
			return true;
		case TEXT_MENU_ID:
			FingerPaint._isChanged = true;
			_drawLine = false;
			_drawText = true;
			Toast.makeText(FingerPaint.this,
					"Click on the desired location",
					Toast.LENGTH_LONG).show();
			return true;			
		case SIZE_MENU_ID:			
			new SizePickerDialog(this, this).show();
			
			return true;
		case SAVE_MENU_ID:
			saveBitmap();
			return true;		
		case ERASE_MENU_ID:
			_drawLine = true;
			_drawText = false;
			_isErasing = true;
			_isStraightLine = false;
			_prevWidth = mPaint.getStrokeWidth();
			_prevColor = mPaint.getColor();
			// The menu eraser is 10 pixels wide and white, so its strokes are also replayed as
			// white eraser strokes.
			mPaint.setStrokeWidth(10);
			mPaint.setColor(Color.WHITE);
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			return true;			
		}
		return super.onOptionsItemSelected(item);
		
	}
}
