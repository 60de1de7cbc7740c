/*
 * Lets the user draw freehand strokes and place text on a loss photo, then writes the edited
 * bitmap back to a JPEG and records it in the LOSSPIC table. onCreate reads the intent extras,
 * builds MyView, which decodes and scales the image into the shared mBitmap and mCanvas, and loads
 * the parent's other pictures so next and previous can cycle through them. Edits set the static
 * _isChanged flag. Back, next and previous first run ImageSaver when that flag is set, and its
 * onPostExecute then performs whichever move _isBackKeyEnter, _nextPressed or _prevPressed
 * recorded. Moving to another picture starts a fresh instance of this activity and finishes the
 * current one.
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
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.LossPictures;
import com.fenrotix.mitigationphone.beans.PictureTags;
import com.fenrotix.mitigationphone.camera.CameraUtils;
import com.fenrotix.mitigationphone.ui.ColorPickerDialog;
import com.fenrotix.mitigationphone.ui.ProgressScreenDialog;
import com.fenrotix.mitigationphone.ui.SizePickerDialog;
import com.fenrotix.mitigationphone.ui.TextPickerDialog;
import com.fenrotix.mitigationphone.util.DateUtil;
import com.fenrotix.mitigationphone.util.ScalingUtilities;
import com.fenrotix.mitigationphone.util.UIUtils;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.data.PhotosDAO;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ImageAnnotateActivity extends Activity implements
		ColorPickerDialog.OnColorChangedListener,
		SizePickerDialog.OnValueChangedListener {
	private MyView mv;

	private Paint mPaint;
	/**
	 * Path the save writes to. Static, so it carries over between instances. onCreate sets it only
	 * while it is null, showImageAnnotate clears it before starting the next instance, and a
	 * gallery save replaces it with a newly named file.
	 */
	public static String _originalPath;
	/**
	 * Working bitmap, scaled for the screen and rotated by _orientation for display. mCanvas draws
	 * into it, so strokes and text become part of the saved pixels.
	 */
	private Bitmap mBitmap;
	/**
	 * When true, a touch draws one segment from the down point to the up point instead of a
	 * freehand curve.
	 */
	private boolean _isStraightLine = false;
	/**
	 * True while touches draw strokes. False means the next touch picks a text position and opens
	 * the text dialog; textChanged sets it back to true.
	 */
	private boolean _drawLine = true;
	/**
	 * x and y of the last tap in text mode, used where the entered text is drawn.
	 */
	private float coords[] = new float[2];
	private String _text = "";
	public static boolean _zoomIn;

	/**
	 * Stroke width and color saved by the erase item so that Paint can restore them. Zero means
	 * nothing was saved.
	 */
	private float _prevWidth;
	private int _prevColor;

	private String _piccode;
	private Paint _txtPaint;
	private String _dname;

	/**
	 * Option menu ids are offsets from Menu.FIRST so they do not clash with system items.
	 */
	private static final int PAINT_MENU_ID = Menu.FIRST;
	private static final int COLOR_MENU_ID = Menu.FIRST + 1;
	private static final int SIZE_MENU_ID = Menu.FIRST + 2;
	private static final int TEXT_MENU_ID = Menu.FIRST + 3;
	private static final int CROP_IMAGE = Menu.FIRST + 5;
	private static final int ERASE_MENU_ID = Menu.FIRST + 6;

	private Button _btnClose;
	private ImageButton _ivColor;
	private ImageButton _ivSize;
	private ImageButton _ivText;
	private ImageButton _ivPaint;
	private ImageButton _ivCrop;
	private LinearLayout _lnrPic;
	public String _imagePath = null;
	private String _editMode;
	private TextView tvTag;
	private TextView tvNotes;
	private ImageButton _btnPrevPic;
	private ImageButton _btnNextPic;
	private ImageButton _btnSavePic;

	private Canvas mCanvas;
	private boolean _isAnnotationClicked = false;

	private ImageButton _ibFontPlus;
	private ImageButton _ibFontMinus;

	/**
	 * Divisor applied to the target display size when the image is decoded and scaled. It is kept
	 * in step with _zoomCounter (range 1 to 6), so a larger counter gives a smaller bitmap.
	 */
	private int _zoomFactor = 1;
	private int _zoomCounter = 1;
	private EditText _etLossNotes;

	/**
	 * Chooses the branch of onActivityResult. While false, a result is treated as speech
	 * recognition output.
	 */
	private boolean _cropSelected = false;
	private String _intent;
	/**
	 * Rotation in degrees (0, 90, 180 or 270) taken from the intent. It is applied for display and
	 * undone before saving.
	 */
	private int _orientation;
	private String _lossNotes;
	private String _parentId;
	private String _parentType;
	/**
	 * Makes a gallery save create its new file name only once per instance, so later saves
	 * overwrite that same file.
	 */
	private boolean _galleryFileCreated;
	private boolean _isExternalSystemPhoto;
	private ArrayList<LossPictures> _alLossPics;
	private String entitycode;

	public String _lat;
	public String _long;

	public String _fromScreen;
	public String _dlGuid;
	public String _areaGuid;
	public String _areaType;
	public String _areaName1;
	public String exif_latitude;
	ArrayList<PictureTags> alTags=null;

	private TextPickerDialog t = null;

	private DisplayMetrics dm;

	private String programId;
	private String programname;
	private String tag;
	private String imageGuid;
	/**
	 * Record which navigation started a save, so onPostExecute can finish the move after the file
	 * is written.
	 */
	private boolean _nextPressed = false;
	private boolean _prevPressed = false;
	private ImageView _ivSpToTxt;
	private Path mPath;
	public static boolean _bitMapShown;

	private ImageButton imgPicDel;
	/**
	 * Index of the shown picture in _alLossPics, used for wrap-around navigation and deletion.
	 */
	int _presentPicNum;
	private int _selectedPos = -1;
	String prevGuid;
	String currentOri="";
	/**
	 * Static "unsaved edits" flag shared across instances. Drawing, text, zoom and gallery input
	 * set it; a successful save clears it.
	 */
	private static boolean _isChanged;
	HashMap<String, String> meMap;
	private boolean _isBackKeyEnter = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try
		{
			super.onCreate(savedInstanceState);
			// Portrait is fixed; image rotation is handled through _orientation rather than by the
			// activity rotating.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			try {
				_galleryFileCreated = false;
				_imagePath = getIntent().getExtras().getString("ImagePath");
				currentOri=CameraUtils.getExistingExifOrientation(_imagePath);
				// inJustDecodeBounds makes this decode read only the image header, so no pixel
				// memory is allocated.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(_imagePath, options);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// Each optional extra is read in its own try, so a failure leaves only that one field
			// null.
			try {
				tag = getIntent().getExtras().getString("TAG");
			} catch (Throwable t) {
			}

			try {
				_dname = getIntent().getExtras().getString("DISPLAY");
			} catch (Throwable t) {
			}

			try {
				_piccode = getIntent().getExtras().getString("CODE");
			} catch (Throwable t) {
			}
			try {
				imageGuid = getIntent().getExtras().getString("IMAGEGUID");
			} catch (Exception e) {

			}

			try {
				_lat = getIntent().getExtras().getString("latitude");
			} catch (Throwable t) {
			}

			try {
				_long = getIntent().getExtras().getString("longitude");
			} catch (Throwable t) {
			}

			try {
				_lossNotes = getIntent().getExtras().getString("lossPicNotes");
			} catch (Throwable t) {
			}

			try {
				getIntent().getExtras().getBoolean("imposeTime");
			} catch (Throwable t) {
			}

			try {
				programname = getIntent().getExtras().getString("PROGRAMNAME");
			} catch (Exception ex) {
			}

			try {
				programId = getIntent().getExtras().getString("PROGRAMID");
			} catch (Exception ex) {
			}

			try {

				_dlGuid = getIntent().getExtras().getString("levelGuid");
				_areaGuid = getIntent().getExtras().getString("areaGuid");
				_areaName1 = getIntent().getExtras().getString("areaName");
				_areaType = getIntent().getExtras().getString("areaType");
				_fromScreen = getIntent().getExtras().getString("fromScreen");
				entitycode = getIntent().getExtras().getString("ENTITY");
				getIntent().getExtras().getString("chamberidnb");

			} catch (Exception e) {
				e.printStackTrace();
			}

			// A path left by an earlier instance is kept. It is replaced only on the first launch
			// or after showImageAnnotate has cleared it.
			if (_originalPath == null) {
				_originalPath = _imagePath;
			}
			// These reads are outside any inner try. getInt yields 0 when "pos" or "orientation"
			// is absent.
			_editMode = getIntent().getExtras().getString("Edit");
			_parentId = getIntent().getExtras().getString("Id");
			_parentType = getIntent().getExtras().getString("Type");
			_selectedPos = getIntent().getExtras().getInt("pos");
			_orientation = getIntent().getExtras().getInt("orientation");

			_isExternalSystemPhoto = getIntent().getExtras().getBoolean("IsExternalSystemPhoto");


			getIntent().getExtras().getString("MptUniqueId");
			getIntent().getExtras().getString("MptPtsText");
			getIntent().getExtras().getString("AreaName");
			getIntent().getExtras().getString("from");

			try {
				_intent = getIntent().getExtras().getString("intent");
				// A gallery image has no file of its own here yet, so it is marked changed to
				// force a save, which creates one, before leaving.
				if ("gallery".equalsIgnoreCase(_intent)) {
					_isChanged = true;
				}
			} catch (Exception ex) {
			}

			dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.imageannotate2);
			// Must follow setContentView because it looks up the panel buttons in the inflated
			// layout.
			initializeAnnotatePanel();
			// Built after the layout exists. Its constructor decodes _imagePath and creates
			// mCanvas, which setDateInImage relies on later.
			mv = new MyView(this, true);

			_lnrPic = (LinearLayout) findViewById(R.id.LinearLayout01);
			_lnrPic.addView(mv);
			// The plus button enlarges the image by lowering the zoom divisor; the minus button
			// does the reverse.
			_ibFontPlus = (ImageButton) findViewById(R.id.imageButton1);
			_ibFontPlus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setZoomIn();
				}
			});
			_ibFontMinus = (ImageButton) findViewById(R.id.imageButton2);

			_ibFontMinus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setZoomOut();
				}
			});

			_btnClose = (Button) findViewById(R.id.ImgBack);

			_btnClose.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The back flag is set before saving so that ImageSaver.onPostExecute
					// navigates back once the write finishes.
					_isBackKeyEnter = true;
					if (_isChanged) {
						saveBitmap();
					} else {
						moveBack();
					}
				}
			});
			imgPicDel = (ImageButton) findViewById(R.id.ImgPicDel);
			imgPicDel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showConfirmDeletion();
				}
			});


			_btnSavePic = (ImageButton) findViewById(R.id.ImgSavePic);
			_btnSavePic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						saveBitmap();
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			});

			tvNotes = (TextView) findViewById(R.id.textView54);
			// The view's tag holds the image guid, which the click listener passes to the notes
			// dialog as the row key.
			tvNotes.setTag(imageGuid);
			setNoteText();

			tvNotes.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// create Notes popup dialog
					showNotesPopup(_lossNotes,
							tvNotes.getTag().toString());
				}
			});

			tvTag = (TextView) findViewById(R.id.textView55);

			tvTag.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String guid = tvTag.getTag().toString();
					showTagSelectionPopup(guid);
				}
			});


			// External album photos skip the tag lookup. For the others the display name falls
			// back to the raw tag code when the lookup is empty or throws.
			if(!_isExternalSystemPhoto) {
				Loss _lossHeader = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
				String tagName = "";

				try{
					tagName = GenericDAO.getPictureTagDisplayName(_lossHeader.get_guid_tx(),_parentType,_lossHeader.get_franid(),_lossHeader.get_pri_acct_cd(),tag).getDisplayText();
				}catch(Exception e){
					e.printStackTrace();
				}
				tagName= (StringUtil.isEmpty(tagName)?tag:tagName);
				setTagValue(tagName, imageGuid);

			}


			// The drawing paint starts as a black 3-pixel stroke with round joins and caps, so
			// freehand curves have no sharp corners.
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setDither(true);
			mPaint.setColor(Color.BLACK);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeJoin(Paint.Join.ROUND);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			mPaint.setStrokeWidth(3);

			EmbossMaskFilter emboss = new EmbossMaskFilter(new float[] { 1, 1,
					1 }, 0.4f, 6, 3.5f);

			BlurMaskFilter mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);


			// Text paint for the date stamp and user text: yellow at size 20.
			_txtPaint = new Paint();
			_txtPaint.setColor(Color.YELLOW);
			_txtPaint.setTextSize(20);

			// External photos come from their album and have their edit controls hidden; others
			// are the parent's pictures excluding video.
			if(_isExternalSystemPhoto){
				String albumSource = getIntent().getExtras().getString("ExternalAlbumSource");
				_alLossPics=new ArrayList<>();
				_alLossPics.addAll(PhotosDAO.getExternalAlbumPhotos(Utils.getKeyValue("LOSS_ID_KEY"), albumSource, _parentId));
				hideIconsForExternalSystemPhotos();
			} else {
				_alLossPics = GenericDAO.getLossPicsNoVideo(_parentId, _parentType);
			}

			// Finds the index of the shown image. If no path matches, _presentPicNum stays at 0.
			if(_alLossPics!=null && !_alLossPics.isEmpty()) {
				setPicNum();
			}

			_btnNextPic = (ImageButton) findViewById(R.id.ButtonNextPic);
			_btnPrevPic = (ImageButton) findViewById(R.id.ButtonPrevPic);
			// Navigation is enabled only when there is more than one picture to move between.
			_btnNextPic.setEnabled(false);
			_btnPrevPic.setEnabled(false);
			if(_alLossPics!=null && _alLossPics.size()>1) {
				_btnNextPic.setEnabled(true);
				_btnPrevPic.setEnabled(true);
			}

			_btnNextPic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					loadNextPic();
				}
			});
			_btnPrevPic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					loadPrevPic();

				}
			});

			// Runs last because it needs mCanvas, _alLossPics and _presentPicNum, all set above.
			setDateInImage();

		} catch (Throwable t) {
			// Any failure during setup is only logged, which can leave the screen partly
			// initialised.
			t.printStackTrace();
		}
	}

	/**
	 * Hides the footer, the save button and the tag label for external album photos.
	 */
	private void hideIconsForExternalSystemPhotos() {
		findViewById(R.id.footerPanel).setVisibility(View.GONE);
		findViewById(R.id.ImgSavePic).setVisibility(View.INVISIBLE);
		findViewById(R.id.textView55).setVisibility(View.INVISIBLE);
	}

	private void showTagSelectionPopup(final String guid) {
		String[] picTags ;
			// Builds the spinner labels in the same order as alTags, so a spinner position indexes
			// the matching PictureTags entry.
			Loss _lossHeader = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
			alTags=GenericDAO.getPictureTags(_lossHeader.get_guid_tx(),_parentType,_lossHeader.get_franid(),_lossHeader.get_pri_acct_cd());
			if(alTags!=null && alTags.size()>0){
				picTags=new String[alTags.size()];
				int i=0;
				for(PictureTags l:alTags){
					picTags[i]=l.getDisplayText();
					i++;
				}
			} else {
				picTags = null;
			}

		if(picTags!=null && picTags.length>0) {
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
					R.layout.picturetagedit, null);
			dialog.setView(layout);
			final Spinner spinTag = (Spinner) layout.findViewById(R.id.spinTag);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_text, picTags);
			spinTag.setAdapter(adapter);
			spinTag.setSelection(0);
			spinTag.setPrompt("Select");
			adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);

			Button btnClose = (Button) layout.findViewById(R.id.button8);
			btnClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			Button btnAdd = (Button) layout.findViewById(R.id.btnadd);
			btnAdd.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Position 0 counts as no choice. Otherwise the tag's display code is written
					// to the row, ISUPLOADED is reset to 0 and the loss timestamp is updated.
					if (spinTag.getSelectedItemPosition() > 0) {
						DBHelper db = DBInitializer.getDbHelper();
						ContentValues cv = new ContentValues();
						cv.put("TAG", alTags.get(spinTag.getSelectedItemPosition()).getDisplayCode());
						cv.put("ISUPLOADED", "0");
						db.updateRow("LOSSPIC", cv, "GUID_TX=?", guid);
						Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
						setTagValue(spinTag.getSelectedItem().toString(), guid);
					} else {
						Utils.showToast(ImageAnnotateActivity.this, "None selected.");
					}
					dialog.dismiss();
				}
			});
			dialog.show();
			dialog.setView(layout);
		} else {
			Utils.showToast(this,"Tag list not found, please download Master List from Downloads");
		}

	}

	private void setTagValue(String tagDisplayName, String imageGuid) {


		// An empty name or the placeholder text shows a red "click to add" prompt instead of a
		// tag.
		if(StringUtil.isEmpty(tagDisplayName) || "SELECT PICTURE TAG".equalsIgnoreCase(tagDisplayName)){
			setTextStateAvlNotes(tvTag, imageGuid, "Tag: Click to add", false);
			tvTag.setVisibility(View.VISIBLE);
			tvTag.setTextColor(Color.RED);
			tvTag.setTag(imageGuid);
		} else {
			setTextStateAvlNotes(tvTag, imageGuid, "Tag: " + tagDisplayName, false);
		}

	}

	/**
	 * The label always reads "Note". Its color is red when there are no notes and green when there
	 * are.
	 */
	private void setNoteText() {

		tvNotes.setTag(imageGuid);
		tvNotes.setTextColor(StringUtil.isEmpty(_lossNotes) ? Color.RED
				: Color.GREEN);
		setTextStateAvlNotes(tvNotes, tvNotes.getTag().toString(), "Note",
				false);

	}

	/**
	 * Shows the note for one picture. Saving writes NOTE to the LOSSPIC row keyed by guid, resets
	 * ISUPLOADED, updates _lossNotes and refreshes the label.
	 */
	private void showNotesPopup(String notes, final String guid) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.picturenotes, null);
		dialog.setView(layout);
		final EditText etNotes = (EditText) layout.findViewById(R.id.editText9);
		etNotes.setText(notes);
		Button btnClose = (Button) layout.findViewById(R.id.button8);
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button btnAdd = (Button) layout.findViewById(R.id.btnadd);
		btnAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Update note to local db
				DBHelper db = DBInitializer.getDbHelper();
				ContentValues cv = new ContentValues();
				cv.put("NOTE", etNotes.getText().toString());
				cv.put("ISUPLOADED", "0");
				db.updateRow("LOSSPIC", cv, "GUID_TX=?", guid);
				_lossNotes = etNotes.getText().toString();
				Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
				setNoteText();
				dialog.dismiss();
			}
		});

		// For external photos the text can be selected but not changed: the input type is none and
		// the key listener consumes every key.
		if(_isExternalSystemPhoto){
			btnAdd.setVisibility(View.INVISIBLE);
			btnClose.setText(R.string.button_ok);
			etNotes.setInputType(InputType.TYPE_NULL);
			etNotes.setTextIsSelectable(true);
			etNotes.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return true;
				}
			});
			if(StringUtil.isEmpty(notes)){
				etNotes.setHint(null);
			}

		}


		dialog.show();

	}

	/**
	 * Applies one of two styles, stores the guid in the view's tag and shows the text bold and
	 * underlined along its whole length.
	 */
	private void setTextStateAvlNotes(final TextView tv,
									  final String imageGuid, String note, boolean persistColor) {

		if (persistColor) {
			tv.setTextAppearance(this, R.style.noimagelink);
		} else {
			tv.setTextAppearance(this, R.style.tableheaderequipforfitem);
		}
		tv.setTag(imageGuid);
		setNotes(note);

		note=formatNotes(note);

		String title = "<html><body><b>" + note
				+ "</b></body></html>";
		Spanned sp = Html.fromHtml(title, null, null);
		SpannableString str = new SpannableString(sp);
		str.setSpan(new UnderlineSpan(), 0, str.length(), 0);

		tv.setText(str);
	}

	/**
	 * Empty text becomes "Note". Anything over 150 characters keeps its first 147 plus "...", so a
	 * 200-character note shows as exactly 150.
	 */
	private String formatNotes(String note){
		if (StringUtil.isEmpty(note)) {
			return "Note";
		} else if (note.length() > 150) {
			return note.substring(0, 147) + "...";
		}
		return note;
	}

	protected void showConfirmDeletion() {
		new AlertDialog.Builder(this)
				.setMessage("Are you sure that you want to delete this Picture? ")
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							// This initializer runs when the listener is built, so the guid is the
							// picture shown when the dialog opens, not when Yes is pressed.
							String picGuId = _alLossPics.get(_presentPicNum).get_guid();

							@Override
							public void onClick(DialogInterface dialog,
												int whichButton) {
								if (picGuId != null) {
									deletePictures(picGuId);
								}
							}
						}).setNegativeButton("No", null).show();
	}

	/**
	 * The path is read before the update because the query matches only active rows. The row is
	 * then deactivated and the file deleted, with errors in either step ignored.
	 */
	protected void deletePictures(String picId) {

		String sql = "SELECT PIC_PATH,NOTE FROM LOSSPIC WHERE GUID_TX=? AND (IFNULL(ACTIVE,'1') ='1' OR UPPER(ACTIVE)='TRUE') ";

		LossPictures lp = GenericDAO.getPicturePath(sql, picId);
		try {
			DBInitializer.getDbHelper().tryExecute("UPDATE LOSSPIC SET ACTIVE = 0 WHERE GUID_TX=? ", picId);
		} catch (Throwable t) {
		}
		try {
			if (lp != null && !StringUtil.isEmpty(lp.get_picPath())) {
				File f = new File(lp.get_picPath());
				f.delete();
			}
		} catch (Throwable t) {
		}
		doNext();
	}

	/**
	 * With no pictures left for the parent it goes back. Otherwise it clears _isChanged so that
	 * loadNextPic moves on without saving first.
	 */
	private void doNext() {
		ArrayList<LossPictures> lPics = GenericDAO.getLossPics(_parentId, _parentType);
		if (lPics == null || lPics.size() == 0) {
			moveBack();
		} else {
			_isChanged = false;
			loadNextPic();
		}
	}

	/**
	 * With unsaved edits it only starts a save, and onPostExecute advances afterwards. The save
	 * runs asynchronously while _isChanged is cleared here.
	 */
	private void loadNextPic() {

		_isBackKeyEnter = false;
		_nextPressed = true;
		_prevPressed = false;
		if (_isChanged) {
			saveBitmap();
			_isChanged = false;
		} else {
			_presentPicNum++;
			// Wraps to the first picture: with 3 pictures, index 2 becomes 3 and then 0.
			if(_presentPicNum == _alLossPics.size()) {
				_presentPicNum = 0;
			}
			showImageAnnotate();
		}
	}

	private void loadPrevPic() {

		_isBackKeyEnter = false;
		_nextPressed = false;
		_prevPressed = true;
		if (_isChanged) {
			saveBitmap();
			_isChanged = false;
		} else {
			if(_presentPicNum > 0) {
				_presentPicNum--;
			} else {
				// Wraps from the first picture to the last, so with 3 pictures index 0 becomes 2.
				_presentPicNum = _alLossPics.size() - 1;
			}
			showImageAnnotate();
		}
	}

	/**
	 * Opens the picture at _presentPicNum in a new instance of this activity and finishes this
	 * one. It stops with a message if the row has no path.
	 */
	private void showImageAnnotate() {
		LossPictures lp = null;
		String loc = "";
		String lossPicNotes = "";
		String guid = _alLossPics.get(_presentPicNum).get_guid();

		if (_isExternalSystemPhoto) {
			lp = _alLossPics.get(_presentPicNum);
		} else {
			String sql = "SELECT PIC_PATH,NOTE,TAG FROM LOSSPIC WHERE GUID_TX=? AND (IFNULL(ACTIVE,'1') ='1' OR UPPER(ACTIVE) = 'TRUE') ";
			lp = GenericDAO.getPicturePath(sql, guid);
		}

		if (lp != null) {
			loc = lp.get_picPath();
			lossPicNotes = lp.get_notes();
		}
		if (StringUtil.isEmpty(loc)) {
			Utils.showSuccessMessage(this, "Selected picture path not found!");
			return;
		}

		// Cleared so that the new instance adopts its own ImagePath as the save target.
		_originalPath = null;
		_zoomIn = false;

		Intent intent = new Intent(ImageAnnotateActivity.this,
				ImageAnnotateActivity.class);
		// Orientation is computed from the new file rather than reused from this picture.
		int orientaion = PictureListsActivity.getBitmapOrientation(loc);
		intent.putExtra("orientation", orientaion);
		intent.putExtra("ImagePath", loc);
		intent.putExtra("Id", _parentId);
		intent.putExtra("Type", _parentType);
		if ("FRONT_ELEVATION".equalsIgnoreCase(tag)
				|| "AFF_AREA_OVERVIEW".equalsIgnoreCase(tag)
				|| "EQUIPMENT".equalsIgnoreCase(tag)
				|| "DAMAGE_CLOSEUPS".equalsIgnoreCase(tag)
				|| "SPECIFIC_DRYING_EQP".equalsIgnoreCase(tag)
				|| "SPECIAL_ITEMS".equalsIgnoreCase(tag)
				|| "DUMPSTERS".equalsIgnoreCase(tag)
				|| "FURN_BLOCK".equalsIgnoreCase(tag)
				|| "HEAT_EQP".equalsIgnoreCase(tag)
				|| "PPE".equalsIgnoreCase(tag)
				|| "FLOOR_REMOVAL"
				.equalsIgnoreCase(tag)
				|| "STONE_COP_REMOVAL"
				.equalsIgnoreCase(tag)
				|| "CAB_REMOVAL"
				.equalsIgnoreCase(tag)
		) {

			intent.putExtra("CODE", tag);
		}
		intent.putExtra("pos", 0);
		intent.putExtra("lossPicNotes", lossPicNotes);
		intent.putExtra("imposeTime", false);
		intent.putExtra("IMAGEGUID", guid);
		intent.putExtra("TAG", lp.get_tag());

		intent.putExtra("DISPLAY", _dname);
		intent.putExtra("PROGRAMNAME", programname);
		intent.putExtra("PROGRAMID", programId);
		intent.putExtra("CODE", _piccode);
		intent.putExtra("ENTITY", entitycode);
		
		
		// External photos carry their album source and open with Edit "false"; the others open
		// with Edit "true".
		if(_isExternalSystemPhoto){
			intent.putExtra("IsExternalSystemPhoto", _isExternalSystemPhoto);
			intent.putExtra("ExternalAlbumSource", getIntent().getExtras().getString("ExternalAlbumSource"));
			intent.putExtra("Edit", "false");
		} else {
			intent.putExtra("Edit", "true");
		}
		startActivity(intent);
		this.finish();
	}

	/**
	 * Matches paths case-insensitively, and the first match wins.
	 */
	private void setPicNum() {
		int i = 0;
		for (LossPictures lp : _alLossPics) {
			if (lp.get_picPath().equalsIgnoreCase(_imagePath)) {
				_presentPicNum = i;
				break;
			}
			i = i + 1;
		}
	}

	/**
	 * Zoom changes count as edits except for external photos. The counter's floor is 1, its
	 * ceiling is 6.
	 */
	protected void setZoomIn() {
		_isChanged = !_isExternalSystemPhoto;
		if (_zoomCounter > 1) {
			_zoomCounter--;
		}
		zoomPic();
	}

	protected void setZoomOut() {
		_isChanged = !_isExternalSystemPhoto;
		if (_zoomCounter < 6) {
			_zoomCounter++;
		}
		zoomPic();
	}

	/**
	 * Replaces the view with a new MyView that decodes _imagePath again at the new size. The
	 * displayed bitmap therefore starts from the file contents.
	 */
	private void zoomPic() {
		_zoomFactor = _zoomCounter;
		_lnrPic.removeView(mv);
		mv = new MyView(this, true);
		_lnrPic.addView(mv);

	}

	/**
	 * Stamps the capture date once. When the row's date-saved value is "0", the millisecond
	 * timestamp is formatted, converted to local time and drawn at (10,25) on the bitmap.
	 */
	private void setDateInImage() {

		if(!"gallery".equalsIgnoreCase(_intent)){
			LossPictures l = null;

			if (_isExternalSystemPhoto) {
				l = _alLossPics.get(_presentPicNum);
			} else {
				l = GenericDAO.getLossPicInfo(_parentId, _parentType, _imagePath);
			}


			String date = "";
			if (l == null)
				return;

			if ("0".equalsIgnoreCase(l.get_dateSaved())) {
				Long timeStamp = Long.parseLong(l.get_timeStamp());
				Date createdDate = new Date(timeStamp);
				// set date
				String creationDate = DateUtil.formatTo24Hours(createdDate);
				date = Utils.getUtcInLocal(creationDate);
			} else {
				// For external photos the stored timestamp string is shown as is; for others
				// nothing is drawn.
				date = _isExternalSystemPhoto ? l.get_timeStamp() : null;
			}

			if(!StringUtil.isEmpty(date)){
				mCanvas.drawText(date,10,25, _txtPaint);
				mv.invalidate();
				if (!_isExternalSystemPhoto) {
					// doInBackground is called directly, so the save runs on this thread and skips
					// onPreExecute and onPostExecute. saveInTable sets ISDATESAVED to 1, so the
					// date is not stamped again next time.
					new ImageSaver(this).doInBackground("");
				}
			}


		} else {
			_isChanged = true;
		}

	}

	@Override
	public void colorChanged(int color) {
		// Keeps the previous color so the paint item can restore it.
		_prevColor = mPaint.getColor();
		mPaint.setColor(color);
	}

	private void saveBitmap() {
		new ImageSaver(this).execute("");
	}

	/**
	 * Fits the bitmap into the display size minus 150 pixels, divided by the zoom factor. For 90
	 * or 270 degrees width and height are swapped because rotation follows. Example: a 1080x1920
	 * display at zoom 2 targets 540x885.
	 */
	private Bitmap getScaledBitmap(Bitmap bm, ScalingUtilities.ScalingLogic logic) {

		Display currentDisplay = getWindowManager().getDefaultDisplay();
		float dw = currentDisplay.getWidth();
		float dh = currentDisplay.getHeight() - 150;

		if(_orientation == 0 || _orientation == 180){
			bm =  ScalingUtilities.createScaledBitmap(bm, (int)(dw/_zoomFactor),(int)(dh/_zoomFactor),logic);
		} else {
			bm =  ScalingUtilities.createScaledBitmap(bm, (int)(dh/_zoomFactor),(int)(dw/_zoomFactor),logic);
		}

		return bm;
	}

	/**
	 * Uses the guid of the row whose path matches _originalPath, or a new guid when none exists.
	 * It then updates that row or inserts one, with the upload flags reset and ISDATESAVED set to
	 * 1.
	 */
	private String saveInTable(String sourcePath, String destPath) {
		String piCode = "";

		piCode = StringUtil.getGuid();

		LossPictures LP = GenericDAO.getLossPicInfo(_parentId, _parentType,
				_originalPath);
		if (LP != null && !StringUtil.isEmpty(LP.get_guid())) {
			piCode = StringUtil.toString(LP.get_guid());
		}

		ContentValues cv = new ContentValues();
		cv.put("PARENT_ID_TX", _parentId);
		cv.put("PARENT_TYPE", _parentType);
		cv.put("GUID_TX", piCode);
		cv.put("PIC_PATH", destPath);
		cv.put("LOSS_GUID", Utils.getKeyValue("LOSS_ID_KEY"));
		cv.put("ISUPLOADED", "0");
		cv.put("ISSKETCHPAD", "0");
		cv.put("CLOUD_UPLOAD_STATUS", "0");
		cv.put("ACTIVE", "1");
		cv.put("ISDATESAVED", 1);
		cv.put("IMG_LAT", _lat);
		cv.put("IMG_LON", _long);

		DBHelper dbh = DBInitializer.getDbHelper();
		if (LP != null) {
			// update existing row
			String[] args2 = { prevGuid = StringUtil.toString(LP.get_guid()) };

			try {
				dbh.updateRow("LOSSPIC", cv, "GUID_TX=?", args2);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} else {
			try {
				dbh.insertRow("LOSSPIC", cv);
			} catch (Throwable t) {
				t.printStackTrace();
			}

		}
		return piCode;
	}

	@Override
	public void valueChanged(String value) {
		// The value must parse as a float, otherwise NumberFormatException is thrown.
		mPaint.setStrokeWidth(Float.parseFloat(value));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key behaves like the close button: save first if there are edits, then move
		// back; the event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			_isBackKeyEnter = true;
			if (_isChanged) {
				saveBitmap();
			} else {
				moveBack();
			}
			return true;
		}

		return false;
	}

	private void moveBack() {

		// From a smart form this just finishes. Otherwise it opens the picture list with the
		// parent id, type and list position.
		if("SMARTFORM".equalsIgnoreCase(_fromScreen)) {
			finish();
		} else {
			Intent intent;
			    intent = new Intent(ImageAnnotateActivity.this, PictureListsActivity.class);
				_isChanged = false;
				intent.putExtra("ID", _parentId);
				intent.putExtra("TYPE", _parentType);
				intent.putExtra("POS", _selectedPos);
				if ("FRONT_ELEVATION".equalsIgnoreCase(tag)
						|| "AFF_AREA_OVERVIEW".equalsIgnoreCase(tag)
						|| "EQUIPMENT".equalsIgnoreCase(tag)
						|| "DAMAGE_CLOSEUPS".equalsIgnoreCase(tag)
						|| "SPECIFIC_DRYING_EQP".equalsIgnoreCase(tag)
						|| "SPECIAL_ITEMS".equalsIgnoreCase(tag)
						|| "DUMPSTERS".equalsIgnoreCase(tag)
						|| "FURN_BLOCK".equalsIgnoreCase(tag)
						|| "HEAT_EQP".equalsIgnoreCase(tag)
						|| "PPE".equalsIgnoreCase(tag)
						|| "FLOOR_REMOVAL"
						.equalsIgnoreCase(tag)
						|| "STONE_COP_REMOVAL"
						.equalsIgnoreCase(tag)
						|| "CAB_REMOVAL"
						.equalsIgnoreCase(tag)
				) {

					intent.putExtra("CODE", tag);
				}

				intent.putExtra("DISPLAY", _dname);

				intent.putExtra("CODE", _piccode);
				intent.putExtra("ENTITY", entitycode);
				intent.putExtra("PROGRAMNAME", programname);
				intent.putExtra("PROGRAMID", programId);
			if(_isExternalSystemPhoto){
				intent.putExtra("ExternalAlbumSource", getIntent().getExtras().getString("ExternalAlbumSource"));
			}
				startActivity(intent);

			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Five items are added.
		menu.add(0, PAINT_MENU_ID, 0, "Paint");
		menu.add(0, COLOR_MENU_ID, 0, "Color");
		menu.add(0, SIZE_MENU_ID, 0, "Brush Size");
		menu.add(0, TEXT_MENU_ID, 0, "Text");
		menu.add(0, CROP_IMAGE, 0, "Crop");

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Clears any transfer mode and restores full opacity before handling each item.
		mPaint.setXfermode(null);
		mPaint.setAlpha(0xFF);

		switch (item.getItemId()) {
			case PAINT_MENU_ID:
				_isAnnotationClicked = true;
				if (_prevColor != 0)
					mPaint.setColor(_prevColor);
				if (_prevWidth != 0)
					mPaint.setStrokeWidth(_prevWidth);
				return true;
			case ERASE_MENU_ID:
				_isAnnotationClicked = true;
				_isStraightLine = false;
				// Eraser: the current width and color are saved, then the paint becomes a white
				// 12-pixel stroke.
				_prevWidth = mPaint.getStrokeWidth();
				_prevColor = mPaint.getColor();
				mPaint.setStrokeWidth(12);
				mPaint.setColor(Color.WHITE);
				return true;
			case COLOR_MENU_ID:

				new ColorPickerDialog(this, this, Color.BLACK).show();
				return true;
			case CROP_IMAGE:
				_isChanged = true;
				return true;
			case TEXT_MENU_ID:
				_drawLine = false;
				return true;
			case SIZE_MENU_ID:

				new SizePickerDialog(this, this).show();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The crop result arrives as a bitmap in the "data" extra. It is scaled and rotated like
		// the display bitmap, then saved.
		if(_cropSelected) {
			if (resultCode == RESULT_OK) {

				System.out.println("HERE");
				// get the returned data
				Bundle extras = data.getExtras();
				// get the cropped bitmap
				mBitmap = (Bitmap) extras.getParcelable("data");
				try {
					mBitmap = getScaledBitmap(mBitmap, ScalingUtilities.ScalingLogic.FIT);
				}catch(Throwable t){
					t.printStackTrace();
				}
				Matrix mat = new Matrix();
				mat.postRotate(_orientation);
				try {
					Bitmap bmp = Bitmap.createBitmap(mBitmap, 0, 0,
							mBitmap.getWidth(), mBitmap.getHeight(), mat, true);
					mBitmap = bmp;
				} catch (Throwable t) {
					t.printStackTrace();
				}
				saveBitmap();
			}
		} else if (resultCode == RESULT_OK && null != data) {
			// Speech results: the first recognised phrase goes into the notes field.
			ArrayList<String> text = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (!text.isEmpty()) {
				_etLossNotes.setText(text.get(0));
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	/**
	 * Writes the EXIF orientation tag matching the current rotation to the image file.
	 */
	private void resetExifOrientation(){
		try {
			File imagePath = new File(_originalPath);
			if(imagePath.exists()){
				ExifInterface exif = new ExifInterface(imagePath.getAbsolutePath());
				exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(getExifOrientation()));
				exif.saveAttributes();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps 90, 180 and 270 degrees to the matching EXIF rotation; 0 and any other value give
	 * ORIENTATION_UNDEFINED.
	 */
	private int getExifOrientation(){
		if(_orientation == 0)
			return ExifInterface.ORIENTATION_UNDEFINED;
		else if (_orientation == 180)
			return ExifInterface.ORIENTATION_ROTATE_180;
		else if (_orientation == 90)
			return ExifInterface.ORIENTATION_ROTATE_90;
		else if (_orientation == 270)
			return ExifInterface.ORIENTATION_ROTATE_270;
		return ExifInterface.ORIENTATION_UNDEFINED;
	}

	/**
	 * Starts free-form English speech recognition with request code 1. A device without a
	 * recognizer gets a toast instead.
	 */
	private void startSpeechRecognition() {
		_cropSelected = false;
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
		try {
			startActivityForResult(intent, 1);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(),
					"Opps! Your device doesn't support Speech to Text",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Recycles the shared bitmap so its pixel memory is released when the activity goes away.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mBitmap!=null){
			mBitmap.recycle();
		}
		mBitmap = null;
		System.out.println("Bitmap image Recycled");
	}

	/**
	 * Shows mBitmap with the stroke in progress on top and turns touches into strokes or text
	 * placement on mCanvas.
	 */
	public class MyView extends View implements
			TextPickerDialog.OnTextChangedListener {

		/**
		 * Moves shorter than 4 pixels on both axes are ignored, which keeps tiny jitters out of
		 * the path.
		 */
		private static final float TOUCH_TOLERANCE = 4;
		private Paint mBitmapPaint;

		private float mX, mY;
		private float _startX;
		private float _startY;



		/**
		 * Decodes _imagePath to fit the screen minus a 150dp toolbar, divided by the zoom factor.
		 * Example: 1080x1920 at density 3 leaves 1470 pixels of height, so zoom 2 targets 540x735.
		 */
		private void doBitmapSampling(){
			DisplayMetrics dm = UIUtils.getDisplayMetrics(ImageAnnotateActivity.this);
			float dw = dm.widthPixels;

			float toolbarHeight = UIUtils.getConvertDpToPx(ImageAnnotateActivity.this, 150);
			float dh = dm.heightPixels - toolbarHeight;

			if(_orientation == 0 || _orientation == 180){
				mBitmap =  ScalingUtilities.decodeFile(_imagePath, (int)(dw/_zoomFactor),(int)(dh/_zoomFactor),ScalingUtilities.ScalingLogic.FIT);
			} else {
				mBitmap =  ScalingUtilities.decodeFile(_imagePath, (int)(dh/_zoomFactor),(int)(dw/_zoomFactor),ScalingUtilities.ScalingLogic.FIT);
			}

		}

		/**
		 * With onCreate true the image is decoded from file; with false the current mBitmap is
		 * reused, as after a save. Either way it is then scaled, rotated by _orientation and
		 * wrapped in mCanvas.
		 */
		public MyView(Context c, boolean onCreate) {
			super(c);

			if(onCreate) {
				try {
					doBitmapSampling();
				}catch(Throwable t){
				}
			}
			try {
				mBitmap = getScaledBitmap(mBitmap, ScalingUtilities.ScalingLogic.FIT);
			}catch(Throwable t){
				t.printStackTrace();
			}

			Matrix mat = new Matrix();
			mat.postRotate(_orientation);
			try {
				Bitmap bmp = Bitmap.createBitmap(mBitmap, 0, 0,
						mBitmap.getWidth(), mBitmap.getHeight(), mat, true);
				mBitmap = bmp;
			}catch(Throwable t){
				t.printStackTrace();
			}
			mCanvas = new Canvas(mBitmap);

			mPath = new Path();
			mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);

		}

		/**
		 * Restarts this activity on the same image with the current extras, marking it changed.
		 */
		private void reloadScreen() {

			Intent intent = new Intent(ImageAnnotateActivity.this, ImageAnnotateActivity.class);
			intent.putExtra("ImagePath", _imagePath);
			intent.putExtra("Edit", _editMode);
			intent.putExtra("IMAGEGUID",imageGuid);
			intent.putExtra("Type",_parentType);
			intent.putExtra("pos",_selectedPos);
			intent.putExtra("TAG", tag);
			intent.putExtra("lossPicNotes", _lossNotes);
			intent.putExtra("Id", _parentId);
			intent.putExtra("DISPLAY", _dname);
			intent.putExtra("CODE", _piccode);
			intent.putExtra("imposeTime", false);
			startActivity(intent);
			finish();
			_isChanged=true;
			_isBackKeyEnter = false;
			_nextPressed = false;
			_prevPressed = false;

		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The bitmap already holds committed strokes and text; only the path being drawn is
			// added on top.
			canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
			canvas.drawPath(mPath, mPaint);
			if (!StringUtil.isEmpty(_text)) {
				canvas.drawText(_text, coords[0], coords[1], _txtPaint);
			}
		}

		/**
		 * Does nothing until drawing has been enabled from the panel or menu. Freehand mode starts
		 * a new path; straight mode only records the start point.
		 */
		private void touch_start(float x, float y) {
			if (_isAnnotationClicked) {
				_isChanged = true;
				if (!_isStraightLine) {
					mPath.reset();
					mPath.moveTo(x, y);
					mX = x;
					mY = y;
				} else {
					_startX = x;
					_startY = y;
				}
			}
		}

		private void touch_move(float x, float y) {
			if (_isAnnotationClicked) {
				if (!_isStraightLine) {
					float dx = Math.abs(x - mX);
					float dy = Math.abs(y - mY);
					// Each accepted move adds a curve ending at the midpoint of the last and new
					// points. From (100,100) to (110,104): dx is 10, so a curve ends at (105,102).
					if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
						mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
						mX = x;
						mY = y;
					}
				}
			}
		}

		/**
		 * Commits the path to the bitmap. Freehand paths are reset afterwards; in straight mode
		 * the path is not reset, so earlier segments stay in it and are drawn again.
		 */
		private void touch_up(float x, float y) {
			if (_isAnnotationClicked) {
				if (_isStraightLine) {
					mPath.moveTo(_startX, _startY);
					mPath.lineTo(x, y);
					mCanvas.drawPath(mPath, mPaint);
				} else {
					mPath.lineTo(x, y);
					mX = x;
					mY = y;
					mCanvas.drawPath(mPath, mPaint);
					mPath.reset();
				}
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (_drawLine) {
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
				}
			} else {
				// In text mode every touch event records its position and replaces any open text
				// dialog with a new one.
				coords[0] = event.getX();
				coords[1] = event.getY();

				if (t != null) {
					t.dismiss();
					t.cancel();
					t = null;
				}
				t = new TextPickerDialog(ImageAnnotateActivity.this, this);
				t.setCancelable(false);
				t.setCanceledOnTouchOutside(false);
				t.show();
			}

			return true;
		}

		/**
		 * Draws the entered text onto the bitmap at the tapped point and returns to stroke mode.
		 */
		@Override
		public void textChanged(String text) {
			mCanvas.drawText(text, coords[0], coords[1], _txtPaint);
			mv.invalidate();
			_drawLine = true;
			_isChanged = true;
		}

	}

	private void setNotes(String note) {

	}

	/**
	 * One handler serves all panel buttons and tells them apart by view identity.
	 */
	class AnnotatePanelHandler implements OnClickListener {

		@Override
		public void onClick(View v) {

			// The paint button opens the color picker, enables drawing and restores any width and
			// color saved by the eraser.
			if (v == _ivPaint) {
				new ColorPickerDialog(ImageAnnotateActivity.this, ImageAnnotateActivity.this,
						Color.BLACK).show();
				_isAnnotationClicked = true;
				if (_prevColor != 0)
					mPaint.setColor(_prevColor);
				if (_prevWidth != 0)
					mPaint.setStrokeWidth(_prevWidth);
			} else if (v == _ivColor) {
				new ColorPickerDialog(ImageAnnotateActivity.this, ImageAnnotateActivity.this,
						Color.BLACK).show();
			} else if (v == _ivSize) {
				new SizePickerDialog(ImageAnnotateActivity.this, ImageAnnotateActivity.this)
						.show();
			} else if (v == _ivText) {
				Toast.makeText(ImageAnnotateActivity.this,
						"Tap on a location to add text", Toast.LENGTH_LONG)
						.show();
				_drawLine = false;

			} else if (v == _ivCrop) {
				cropImage();
			}

		}
	}

	/**
	 * Must run after setContentView. Each button gets the same shared handler.
	 */
	private void initializeAnnotatePanel() {
		_ivPaint = (ImageButton) findViewById(R.id.imageViewFree);
		_ivColor = (ImageButton) findViewById(R.id.imageViewColor);
		_ivText = (ImageButton) findViewById(R.id.imageViewText);
		_ivSize = (ImageButton) findViewById(R.id.imageViewSize);
		_ivCrop = (ImageButton) findViewById(R.id.imageViewCrop);

		AnnotatePanelHandler ah = new AnnotatePanelHandler();
		_ivPaint.setOnClickListener(ah);
		_ivColor.setOnClickListener(ah);
		_ivText.setOnClickListener(ah);
		_ivSize.setOnClickListener(ah);

	}

	/**
	 * Writes the edited image back to disk off the UI thread, updates LOSSPIC and EXIF, then
	 * rebuilds the view and finishes any pending navigation.
	 */
	class ImageSaver extends AsyncTask<String, Integer, String > {

		Activity _act;
		private ProgressScreenDialog _dialog;

		ImageSaver(Activity act) {
			_act = act;
		}

		@Override
		public void onPreExecute() {
			_dialog = new ProgressScreenDialog(_act, "Saving Image");
			_dialog.show();
		}

		@Override
		public String doInBackground(String... params) {

			// iPath keeps the path as it was before a gallery save chooses a new one.
			String iPath = _originalPath;
			_zoomFactor = 1;

			Matrix mat = new Matrix();
			try {
				// Rotating by three times the display angle undoes it: 90 becomes 270, making 360
				// in all, and 180 becomes 540, which equals 180.
				mat.postRotate(_orientation * 3);
			}catch(Exception e){
				e.printStackTrace();
			}

			try {
				Bitmap bmp = Bitmap.createBitmap(mBitmap, 0, 0,
						mBitmap.getWidth(), mBitmap.getHeight(), mat, true);
				mBitmap = bmp;
			} catch (Throwable t) {
				t.printStackTrace();
			}

			try {
				// A gallery image gets a new file named by the current milliseconds under the loss
				// name and parent type on external storage.
				if ("gallery".equalsIgnoreCase(_intent)
						&& !_galleryFileCreated) {
					Loss _lossHeader = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
					String strImgPath = android.os.Environment
							.getExternalStorageDirectory().toString()
							+ "/MICACAM/" + _lossHeader.get_loss_nm() + "/" + _parentType;
					File file = new File(strImgPath);
					if (!file.exists()) {
						file.mkdirs();
					}
					Long timeStamp = System.currentTimeMillis();
					strImgPath = strImgPath + "/%d.jpg";
					_originalPath = String.format(strImgPath, timeStamp);
					_galleryFileCreated = true;
				}

				String guid;
				if(_isExternalSystemPhoto) {
					guid = _alLossPics.get(_presentPicNum).get_guid();
				} else {
					guid = saveInTable(iPath, _originalPath);
				}
				// Description data is read from the existing file before it is overwritten. If
				// none is found, it is rebuilt from the parent and guid.
				HashMap<String, String> meMap = Utils.getImageDescriptionExifInfo(_originalPath);
				if(meMap == null || meMap.isEmpty()) {
					StringUtil s = new StringUtil();
					meMap = s.getFormmatedPicInfo(_parentId ,guid);
				}
				File destFile = new File(_originalPath);
				FileOutputStream fos = new FileOutputStream(destFile);
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.flush();
				fos.close();

				// The second call finds the row written by the first through the new path, so it
				// updates that row and keeps its guid.
				saveInTable(iPath, _originalPath);
				Utils.setImageDescriptionExifInfo(
						_originalPath, meMap,_parentId, guid);

				// The EXIF orientation is written again because the saved pixels have had the
				// display rotation undone.
				resetExifOrientation();
				_isChanged = false;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						_lnrPic.removeView(mv);
						// onCreate is false, so the view reuses the saved bitmap and rotates it
						// back for display at zoom 1.
						mv = new MyView(ImageAnnotateActivity.this, false);
						_lnrPic.addView(mv);
					}
				});
			}catch(Throwable t){
				t.printStackTrace();
				// On failure the edits stay marked unsaved and null is returned, so onPostExecute
				// shows an error and skips navigation.
				_isChanged = true;
				try {
					_dialog.dismiss();
				} catch(Exception e){
					e.printStackTrace();
				}
				return null;
			}

			return "";
		}

		@Override
		public void onPostExecute(String result) {
			try {
				_dialog.dismiss();
			} catch(Exception e){
				e.printStackTrace();
			}
			if (result == null) {
				Utils.showToast(_act, "Unable to save the image.");
				return;
			}
			// Back takes precedence over next, and next over previous. The index wraps as in
			// loadNextPic and loadPrevPic.
			if (_isBackKeyEnter) {
				moveBack();
			} else if (_nextPressed) {
				_presentPicNum++;
				if(_presentPicNum == _alLossPics.size()) {
					_presentPicNum = 0;
				}
				showImageAnnotate();
			} else if(_prevPressed) {
				if(_presentPicNum > 0) {
					_presentPicNum--;
				} else {
					_presentPicNum = _alLossPics.size() - 1;
				}

				showImageAnnotate();
			}
		}
	}

	private void cropImage() {
	}


}
