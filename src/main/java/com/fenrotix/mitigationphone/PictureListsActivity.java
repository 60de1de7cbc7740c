/*
 * Shows, captures, imports, downloads and uploads the photos and videos attached to one node of a
 * loss, such as the whole loss, a dry level, a dry area, a piece of equipment, a moisture point or
 * an external album. The intent extras read in onCreate choose the node and, through piccode, an
 * optional tag filter. showPicturesInGridView reads the LOSSPIC rows (or external album rows) into
 * alPics, builds one thumbnail per row into _alBitMap and hands both to ImageAdapter, whose
 * positions index the two lists alike. New media come from the system camera, the in-app camera
 * and video screens, or the gallery picker; picked files are copied, stamped and inserted as rows
 * before the grid is rebuilt. Downloads fan out over a thread pool and report back through
 * handleMessage, which counts finished files against _totalCount on the UI thread, while uploads
 * are handed to one of two export services.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenrotix.mitigationphone.beans.DatesInfo;
import com.fenrotix.mitigationphone.beans.DryArea;
import com.fenrotix.mitigationphone.beans.ExternalLossPictures;
import com.fenrotix.mitigationphone.beans.FloorObject;
import com.fenrotix.mitigationphone.beans.Loss;
import com.fenrotix.mitigationphone.beans.LossPictures;
import com.fenrotix.mitigationphone.beans.PictureTags;
import com.fenrotix.mitigationphone.beans.S3DownloadInfo;
import com.fenrotix.mitigationphone.beans.SupervisorInfo;
import com.fenrotix.mitigationphone.beans.TempDownloadPicInfo;
import com.fenrotix.mitigationphone.beans.WorkGroupItems;
import com.fenrotix.mitigationphone.camera.CustomCameraActivity;
import com.fenrotix.mitigationphone.ui.ProgressScreenDialog;
import com.fenrotix.mitigationphone.util.Constants;
import com.fenrotix.mitigationphone.util.DateUtil;
import com.fenrotix.mitigationphone.util.FileUtils;
import com.fenrotix.mitigationphone.util.ImageFileUtils;
import com.fenrotix.mitigationphone.util.ImageUtils;
import com.fenrotix.mitigationphone.util.InetConnectionUtils;
import com.fenrotix.mitigationphone.util.LossExportService;
import com.fenrotix.mitigationphone.util.LossExportService_NoS3;
import com.fenrotix.mitigationphone.util.ScalingUtilities;
import com.fenrotix.mitigationphone.util.UIUtils;
import com.fenrotix.mitigationphone.util.Utils;
import com.fenrotix.mitigationphone.util.data.DBHelper;
import com.fenrotix.mitigationphone.util.data.DBInitializer;
import com.fenrotix.mitigationphone.util.data.GenericDAO;
import com.fenrotix.mitigationphone.util.data.PhotosDAO;
import com.fenrotix.mitigationphone.util.http.HttpUtils;
import com.fenrotix.mitigationphone.util.string.ParsingUtil;
import com.fenrotix.mitigationphone.util.string.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PictureListsActivity extends Activity implements CompoundButton.OnCheckedChangeListener, Handler.Callback {
    /**
     * Request code for the gallery picker. It shares the value 1 with USE_GALLERY, which is why
     * the later tests against USE_GALLERY in onActivityResult and saveGalleryImage pass for picker
     * results.
     */
    private final static int SELECT_PICTURE = 1;
    /**
     * Path the system camera was told to write to. It is static, so onActivityResult can still
     * find it if this activity instance was recreated within the same process while the camera
     * ran.
     */
    public static String _lastFilePath;
    /**
     * Holds the last URI handed to saveFileInGallery; a multi-select overwrites it once per item.
     */
    public static Uri galleryImageURI;
    /**
     * USE_GALLERY and USE_CAMERA are the values the gallery and camera buttons store in
     * _selectedCaptureOption.
     */
    private static final int USE_GALLERY = 1;
    private static final int USE_CAMERA = 0;
    private ArrayList<WorkGroupItems> _alWgItems;
    private String _id;
    private String _type;
    private String _diname;
    private String _name;
    private String entitycode;
    private String programname;
    private String programId;
    private String piccode;
    private String guide;
    private String mg;
    private String _picNotes;
    /**
     * True when the node type is "EXTERNALALBUM". In that case pictures come from the external
     * album tables, the capture and upload buttons are blanked, and menus offer only viewing.
     */
    private boolean _isExternalSystem;
    private ImageButton _ibDownload;
    private ImageButton _ibCamera;
    private ImageButton _ibGallery;
    private ImageButton _ibUploadAll;
    private ImageButton _ibVideo;
    private GridView _gridView;
    private ImageButton _btnInst;
    private int _selectedCaptureOption;
    private int _selPos;
    private ImageButton _imgEdit;
    private Button _imgBack;
    private ImageButton _imgClose;
    private CheckBox checkAll;
    private TextView tvalert;
    private TextView vdotime;
    /**
     * Grid thumbnails, one per entry of alPics and in the same order. The list is created lazily
     * by loadBitMap and cleared before each rebuild.
     */
    private ArrayList<Bitmap> _alBitMap;
    private ArrayList<String> _alPicGuId;
    private TextView _tvMsg;
    LoadingPicture loading = null;
    Dialog editdlg;
    private Spinner spnTags;
    private TextView tvTag;
    private TextView tvNotes;
    private String prevGuid;
    String[] instructions = null;
    private String fileType = "";
    public ProgressScreenDialog pdlg;
    public ProgressBar progressBar;
    /**
     * The download pool is sized at twice this count.
     */
    private int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
    /**
     * Set when any download reports failure, or when an external album entry has no record. The
     * finished batch then shows the retry alert instead of refreshing the grid.
     */
    private boolean _displayDownloadLossMessage;
    /**
     * _totalCount is the size of the current download batch, _executedThreadsCount is how many
     * files have reported back through handleMessage, and _threadCounter is the 1-based number
     * given to the next download task. The last two are advanced only on the UI thread.
     */
    private int _totalCount = 0, _executedThreadsCount = 0, _threadCounter = 0;
    private ThreadPoolExecutor _executor;
    /**
     * Node name shown in the header and in the upload-all confirmation; set by initialize or
     * setName.
     */
    private String uploaDisplayText;
    private LinkedBlockingQueue _linkedBlockingQueue;
    /**
     * Static, so it outlives a single launch. setIntentValue overwrites it only when the new
     * intent carries a "fromScreen" extra, and moveBack uses it to choose where to return.
     */
    static String fromScreen;

    /**
     * Request code for the system camera. onActivityResult treats any code other than
     * SELECT_PICTURE as a camera result.
     */
    final int REQUEST_TAKE_PHOTO = 2;
    ArrayList<PictureTags> alTags = null;
    private BroadcastReceiver _exportReceiver;

    /**
     * Reads the intent and returns to the guide screen when no node id was given; otherwise it
     * builds the views and starts a LoadingPicture task. That task only posts
     * showPicturesInGridView to the UI thread, so the grid is built after onCreate returns. By
     * then setAlertDisplayText has already assigned alPics, which the external-album branch of the
     * refresh fills in place.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.picturelist);
        instructions = GenericDAO.getPictureInstructions();
        // Must run first, because the empty-id test below needs _id and initialize reads _type for
        // the header text.
        setIntentValue();
        if (StringUtil.isEmpty(_id)) {
            Utils.changeActivity(this, PictureGuideActivity.class);
            return;
        }
        initialize();
        loading = new LoadingPicture(this);
        loading.execute(new String[]{""});
        try {
            // If the workflow items cannot be loaded, the screen closes instead of showing a
            // partial list.
            _alWgItems = GenericDAO.getWorkFlowBasedOnInsAndFranchise("PICTURE");
        } catch (Exception e1) {
            e1.printStackTrace();
            finish();
            return;
        }
        tvalert = (TextView) findViewById(R.id.textView1);
        setAlertDisplayText();
        _ibGallery = (ImageButton) findViewById(R.id.imageGallery);
        _ibDownload = (ImageButton) findViewById(R.id.imageDownload);
        _ibCamera = (ImageButton) findViewById(R.id.imgCamera);
        _ibUploadAll = (ImageButton) findViewById(R.id.imgUploadAll);
        _ibVideo = (ImageButton) findViewById(R.id.imgvideo);
        _ibGallery.setOnClickListener(view -> {
            _selectedCaptureOption = USE_GALLERY;
            startGalleryActivity();
        });
        if (_isExternalSystem)
            hideIconsForExternalSystemContent();
        // An empty picture id asks downloadFromServer for every file of this node.
        _ibDownload.setOnClickListener(v -> new ImageDownloader("").execute(new String[]{""}));
        _ibVideo.setOnClickListener(v -> {
            // The button is refused when the loss already has the allowed number of videos or
            // more.
            if (getVideoCount() >= GenericDAO.getAllowedVideCount()) {
                Utils.showToast(PictureListsActivity.this, "Maximum of " + GenericDAO.getAllowedVideCount() + " videos are allowed for this claim.");
                return;
            }
            Intent i = new Intent(PictureListsActivity.this, VideoCamera.class);
            i.putExtra("pos", _selPos);
            i.putExtra("ParentId", _id);
            i.putExtra("ParentType", _type);
            i.putExtra("PCCODE", piccode);
            i.putExtra("DISPLAY", _diname);
            i.putExtra("NAME", _name);
            i.putExtra("GUIDE", guide);
            i.putExtra("ENTITY", entitycode);
            i.putExtra("PROGRAMNAME", programname);
            i.putExtra("PROGRAMID", programId);
            String nt = getNoteMessage();
            if (StringUtil.isEmpty(piccode)) {
                i.putExtra("lastNotes", nt);
            } else {
                i.putExtra("lastNotes", nt + "->" + _diname);
            }
            startActivity(i);
            finish();
        });
        // The "APP" camera type opens the in-app camera screen, which replaces this one. Any other
        // value uses the system camera, whose result comes back to onActivityResult.
        _ibCamera.setOnClickListener(v -> {
            _selectedCaptureOption = USE_CAMERA;
            if ("APP".equalsIgnoreCase(getCameraType()))
                startCamera();
            else {
                loadNativeCamera();
            }
        });
        // Upload-all needs at least one listed picture; after the confirmation dialog, the work
        // goes to initiateUploadProcess.
        _ibUploadAll.setOnClickListener(v -> {
            if (alPics != null && alPics.size() > 0)
                uploadAllImages();
            else Utils.showToast(PictureListsActivity.this, "No images found");
        });
        try {
            // Every export broadcast from LossExportService rebuilds the grid, so the upload
            // status icons are redrawn. The receiver is removed again in onDestroy.
            _exportReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    showPicturesInGridView();
                }
            };
            LocalBroadcastManager.getInstance(this).registerReceiver(_exportReceiver, new IntentFilter(LossExportService.ACTION_EXPORT));

        } catch (Throwable t) {
        }
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

    }

    /**
     * Builds a fixed pool of twice the core count; for example, 4 cores give 8 threads. Because
     * the core and maximum sizes are equal, the pool never grows, and extra tasks wait in the
     * unbounded queue kept in _linkedBlockingQueue so that shutDownExecutorService can empty it.
     * downloadFromServer calls this again after a shutdown.
     */
    private void initializeThreadExecutor() {
        _linkedBlockingQueue = new LinkedBlockingQueue();
        _executor = new ThreadPoolExecutor(NUMBER_OF_CORES * 2, NUMBER_OF_CORES * 2, 60L, TimeUnit.SECONDS, _linkedBlockingQueue);
    }

    private void uploadAllImages() {
        String message = "This action will upload all images for " + uploaDisplayText + ". \n Press Ok to confirm, Cancel to abort";
        new AlertDialog.Builder(this)
                .setTitle("Information")
                .setMessage(message)
                .setPositiveButton("Ok", (dialogInterface, i) -> {
                    initiateUploadProcess();
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Only pictures with a local path are sent, so rows still waiting to be downloaded are
     * skipped. A config value of "1" routes the batch to LossExportService and any other value to
     * LossExportService_NoS3. Each service's static _isExporting flag refuses a second batch while
     * one is running.
     */
    private void initiateUploadProcess() {
        ArrayList<String> picGuids = new ArrayList<>();
        for (LossPictures lp : alPics) {
            if (!StringUtil.isEmpty(lp.get_picPath()))
                picGuids.add(lp.get_guid());
        }
        if ("1".equalsIgnoreCase(GenericDAO.getS3UploadConfig())) {
            if (!LossExportService._isExporting) {
                Intent uploadServiceIntent = new Intent(this, LossExportService.class);
                uploadServiceIntent.putStringArrayListExtra("picGuids", picGuids);
                uploadServiceIntent.putExtra("LossId", Utils.getKeyValue("LOSS_ID_KEY"));
                uploadServiceIntent.putExtra("ISIMAGEUPLOAD", true);
                startService(uploadServiceIntent);
                Utils.showMessage1(PictureListsActivity.this, "Image upload has started");
            } else {
                Utils.showToast(PictureListsActivity.this, "Your previous upload request is in progress. Retry later.");
            }
        } else {
            if (!LossExportService_NoS3._isExporting) {
                Intent uploadServiceIntent = new Intent(this, LossExportService_NoS3.class);
                uploadServiceIntent.putStringArrayListExtra("picGuids", picGuids);
                uploadServiceIntent.putExtra("LossId", Utils.getKeyValue("LOSS_ID_KEY"));
                uploadServiceIntent.putExtra("ISIMAGEUPLOAD", true);
                startService(uploadServiceIntent);
                Utils.showMessage1(PictureListsActivity.this, "Image upload has started");
            } else {
                Utils.showToast(PictureListsActivity.this, "Your previous upload request is in progress. Retry later.");
            }
        }
    }

    /**
     * Replaces each capture and upload icon with a transparent image at its old size, so the table
     * row keeps its layout, and removes the click handlers. The download button keeps working, and
     * the legend row is hidden.
     */
    private void hideIconsForExternalSystemContent() {
        int w = _ibCamera.getLayoutParams().width;
        int h = _ibCamera.getLayoutParams().height;
        _ibCamera.setImageDrawable(getResources().getDrawable(
                R.drawable.transimage));
        _ibCamera.setLayoutParams(new TableRow.LayoutParams(w, h));
        _ibCamera.setOnClickListener(null);
        w = _ibGallery.getLayoutParams().width;
        h = _ibCamera.getLayoutParams().height;
        _ibGallery.setImageDrawable(getResources().getDrawable(
                R.drawable.transimage));
        _ibGallery.setLayoutParams(new TableRow.LayoutParams(w, h));
        _ibGallery.setOnClickListener(null);
        w = _ibVideo.getLayoutParams().width;
        h = _ibVideo.getLayoutParams().height;
        _ibVideo.setImageDrawable(getResources().getDrawable(
                R.drawable.transimage));
        _ibVideo.setLayoutParams(new TableRow.LayoutParams(w, h));
        _ibVideo.setOnClickListener(null);
        w = _ibUploadAll.getLayoutParams().width;
        h = _ibUploadAll.getLayoutParams().height;
        _ibUploadAll.setImageDrawable(getResources().getDrawable(R.drawable.transimage));
        _ibUploadAll.setLayoutParams(new TableRow.LayoutParams(w, h));
        _ibUploadAll.setOnClickListener(null);
        findViewById(R.id.tableRowLegend).setVisibility(View.GONE);
    }

    /**
     * For external albums, the alert is recomputed from the in-memory list each time the screen
     * resumes.
     */
    protected void onResume() {
        super.onResume();
        if (_isExternalSystem)
            setAlertDisplayText();
    }

    protected void onDestroy() {
        super.onDestroy();
        if (_exportReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(_exportReceiver);
    }

    public String getType() {
        return _type;
    }

    String getIImageId() {
        return _id;
    }

    /**
     * Counts videos across the whole loss, not just this node; the video button compares this
     * count with the allowed count.
     */
    private int getVideoCount() {
        return GenericDAO.getVideoCount(Utils.getKeyValue("LOSS_ID_KEY"));
    }

    /**
     * Loads alPics and a count as a side effect. External albums with a list already loaded reuse
     * it; otherwise rows come from the DAO, filtered by tag when piccode is non-empty. The alert
     * view is made visible only when the count is zero, and with an empty list the loop body never
     * runs, so the view is left as it was.
     */
    private void setAlertDisplayText() {
        int count = 0;
        if (_isExternalSystem && alPics != null)
            count = alPics.size();
        else if (StringUtil.isEmpty(piccode)) {
            alPics = GenericDAO.getLossPics(_id, _type);
            count = GenericDAO.getPictureCount(_id, false);
        } else {
            alPics = GenericDAO.getLossPicsonGuide(_id, _type, piccode);
            count = GenericDAO.getPictureCountonTag(_id, piccode);
        }
        for (LossPictures lp : alPics) {
            String pp = lp.get_picPath();
            if (count == 0) {
                tvalert.setVisibility(View.VISIBLE);
            } else {
                if (StringUtil.isEmpty(pp)) {
                    tvalert.setText("");
                } else tvalert.setText("");
            }
        }
    }

    private String getCameraType() {
        return GenericDAO.getCameraType();
    }

    /**
     * Launches the system camera with a file URI for a new path from buildFileName. If no camera
     * app resolves, or the file object cannot be created, nothing is launched and no message is
     * shown.
     */
    private void loadNativeCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // Stored before launching because the camera result carries no path;
                // onActivityResult reads it back.
                _lastFilePath = photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    private File createImageFile() throws IOException {
        String filePath = buildFileName();
        return new File(filePath);
    }

    /**
     * ImageFileUtils builds the path from the node type, the loss name, the upper-cased media
     * label and the node id. The loss is re-read from the database on every call.
     */
    private String buildFileName() {
        Loss lc = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
        return ImageFileUtils.createvFilePath(_type, lc.get_loss_nm(), "Image".toUpperCase(), ".jpg", _id);
    }

    /**
     * Builds the breadcrumb stored as NOTE on new media and passed as "lastNotes". Type LOSS gives
     * "External", a dry area gives "<level name>-><area name>", and a moisture point gives
     * "<level>-><floor>-><object>->MMPoint(<point text>)". Types not listed, or a failure while
     * reading any parent, give "".
     */
    private String getNoteMessage() {
        String msg = "";
        try {
            // Only the second test trims _type; a null _type throws there, and the catch leaves
            // msg empty.
            if ("LOSS".equalsIgnoreCase(_type) || "Specialty Equipment".equalsIgnoreCase(_type.trim())) {
                msg = "External";
            } else if ("DRYLEVEL".equalsIgnoreCase(_type)) {
                msg = StringUtil.toString(GenericDAO.getDryLevel(_id).get_level_nm());
            } else if ("DRYAREA".equalsIgnoreCase(_type)) {
                DryArea da = GenericDAO.getDryArea(_id, "1");
                msg = GenericDAO.getDryLevel(da.get_parent_id_tx()).get_level_nm() + "->" + da.get_area_nm();
            } else if ("Equipment".equalsIgnoreCase(_type) || "EQP".equalsIgnoreCase(_type)) {
                msg = GenericDAO.getCameraNoteMessageForEquipment(_id);
            } else if ("Moisture Point".equalsIgnoreCase(_type) || "MMPOINT".equalsIgnoreCase(_type)) {
                com.fenrotix.mitigationphone.beans.MoistureMappingPoints mp = GenericDAO.getMoisturePoint(_id, "1");
                String fid = mp.get_parentId();
                String monitorNm = mp.get_point_tx();
                FloorObject fo = GenericDAO.getFloorObject(fid, "1");
                FloorObject flr = GenericDAO.getFloorObject(fo.get_parentId());
                msg = GenericDAO.getDryLevel(flr.get_parentId()).get_level_nm() + "->" + flr.get_name() + "->" + fo.get_name() + "->" + "MMPoint" + "(" + monitorNm + ")";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Opens the in-app camera with the node context and closes this screen. When a tag is set,
     * lastNotes gets "->" plus the display name, e.g. "External->Front Door". The fileName extra
     * turns arrows into dots, so "Level 1->Kitchen" becomes "Level 1.Kitchen", and it is left out
     * when the breadcrumb is empty.
     */
    private void startCamera() {

        Intent i = new Intent(PictureListsActivity.this, CustomCameraActivity.class);
        i.putExtra("PCCODE", piccode);
        i.putExtra("DISPLAY", _diname);
        i.putExtra("ParentId", _id);
        i.putExtra("ParentType", _type);
        i.putExtra("pos", _selPos);
        i.putExtra("NAME", _name);
        i.putExtra("GUIDE", guide);
        i.putExtra("ENTITY", entitycode);
        i.putExtra("PROGRAMNAME", programname);
        i.putExtra("PROGRAMID", programId);
        String nt = getNoteMessage();
        if (StringUtil.isEmpty(piccode)) {
            i.putExtra("lastNotes", nt);
        } else {
            i.putExtra("lastNotes", nt + "->" + _diname);
        }
        if ("MMPOINT".equalsIgnoreCase(_type)) {
            i.putExtra("TAG", "Moisture Monitoring Point");
        }

        // The pattern "->" contains no regex metacharacters, so replaceAll replaces every literal
        // arrow.
        if (!StringUtil.isEmpty(nt)) {
            if (nt.indexOf("->") >= 0) {
                nt = nt.replaceAll("->", ".");
            }
        } else {
            nt = "";
        }
        if (!StringUtil.isEmpty(nt)) {
            i.putExtra("fileName", nt);
        }
        startActivity(i);
        finish();
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are told apart by request code, so they still match after this activity is
        // recreated. Any non-gallery result with RESULT_OK is treated as a native camera shot
        // saved at _lastFilePath.
        if (requestCode != SELECT_PICTURE) {
            if (resultCode == RESULT_OK) {
                try {
                    // A fresh GUID keys the new row. After saving, the camera is launched again,
                    // so shots can be taken one after another until the user cancels, which
                    // returns a result other than RESULT_OK.
                    String pictureGuid = StringUtil.getGuid();
                    float[] latlon = getLatLon(_lastFilePath);
                    savePictureInTable(_lastFilePath, pictureGuid, latlon, "0", "");
                    showPicturesInGridView();
                    loadNativeCamera();
                } catch (Throwable e) {
                    Utils.showMessage1(this, "Failed to capture image path!!Retry again " + e.toString());
                    e.printStackTrace();
                }
            }
        } else {

            // SELECT_PICTURE and USE_GALLERY are both 1, so this test passes for every successful
            // picker result.
            if (resultCode == RESULT_OK && requestCode == USE_GALLERY) {
                saveGalleryImage(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Multi-select results arrive in ClipData and single picks in getData. More than 10 selected
     * items rejects the whole selection; exactly 10 is accepted. Saving runs in GalleryFileSaver,
     * off the UI thread.
     */
    private void saveGalleryImage(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == USE_GALLERY) {
            if (data.getClipData() != null) {
                ClipData clipData = data.getClipData();
                if (clipData != null && clipData.getItemCount() > 10) {
                    Utils.showToast(PictureListsActivity.this, "Maximum of 10 file(s) can be selected at a time");
                    return;
                }
                new GalleryFileSaver(this, requestCode, resultCode, data).execute(new String[]{""});
            } else if (data.getData() != null) {
                new GalleryFileSaver(this, requestCode, resultCode, data).execute(new String[]{""});
            }
        }
    }

    /**
     * Runs on GalleryFileSaver's background thread for one picked item. It resolves a file path
     * and refuses videos and unreadable files. It then copies the file into the node's folder,
     * stamps date details onto the copy when needed, inserts the LOSSPIC row with the EXIF date
     * and location, and writes description EXIF into the copy.
     */
    private void saveFileInGallery(Uri imageUri) {
        galleryImageURI = imageUri;
        String imgPath = imageUri.toString();
        if (imgPath.startsWith("file:")) {
            imgPath = imgPath.substring(7, imgPath.length());
        } else {
            imgPath = getPath(imageUri);
        }
        if (StringUtil.isEmpty(imgPath) || StringUtil.isEmpty(_type) || StringUtil.isEmpty(_id)) {
            // This method runs off the UI thread, so grid and toast work here is posted with
            // runOnUiThread.
            runOnUiThread(() -> {
                showPicturesInGridView();
                Utils.showToast(PictureListsActivity.this, "Failed to retrieve file path.  Please select a node and try again.");
            });
            return;
        } else if (Utils.isVideoFile(imgPath)) {
            runOnUiThread(() -> Utils.showToast(PictureListsActivity.this, "Video file(s) are not supported."));
            return;
        }
        File file = new File(imgPath);
        if (!file.exists() || !file.canRead()) {
            Utils.showToast(PictureListsActivity.this, "Selected file does not exist or does not have read permission.");
            return;
        }
        String pictureGuid = StringUtil.getGuid();
        String dateTimeOnImage = "";
        // Metadata is read from the original at imgPath, while drawing goes onto the copy.
        // copyFile1 returns the target path even when the copy failed, so the exists check below
        // decides whether anything is saved.
        String newImgNamePath = copyFile1(imgPath, pictureGuid, "jpg");
        File newImgFile = new File(newImgNamePath);
        if (newImgFile.exists()) {
            try {
                String exifUserComment = new ExifInterface(imgPath).getAttribute(ExifInterface.TAG_USER_COMMENT);
                try {
                    dateTimeOnImage = new ExifInterface(imgPath).getAttribute(ExifInterface.TAG_DATETIME);
                } catch (Throwable t) {
                }
                // Images whose EXIF user comment is "1" skip date stamping. Others have their
                // extracted dates drawn onto the EXIF-rotated bitmap, and the result overwrites
                // the copy.
                if (!"1".equalsIgnoreCase(exifUserComment)) {
                    List<DatesInfo> datesInfo = ImageFileUtils.extractDateDetailsFromSelectedImage(imgPath);
                    if (!datesInfo.isEmpty()) {
                        Bitmap actulBitmap = BitmapFactory.decodeFile(newImgNamePath);
                        Bitmap rotatedBitmap = rotateBitmap(actulBitmap, newImgNamePath);
                        Bitmap finalBitmap = ImageUtils.embedDateDetailsOnImage(getApplicationContext(), newImgNamePath, datesInfo, rotatedBitmap);
                        if (finalBitmap != null)
                            ImageFileUtils.overwriteImage(newImgFile, finalBitmap);
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // getLatLon returns null when the EXIF cannot be opened; that case is stored as 0,0.
            float[] latlon = getLatLon(imgPath);
            // "1" marks ISDATESAVED for gallery imports, while system camera shots save "0".
            savePictureInTable(newImgNamePath, pictureGuid, latlon != null ? latlon : new float[2], "1", dateTimeOnImage);
            Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
            try {
                StringUtil strUtil = new StringUtil();
                String picDesContent = strUtil.getFormmatedPicInfo(getIImageId(), pictureGuid, Utils.getKeyValue("LOSS_ID_KEY"));
                Utils.setImageDescriptionExifInfo(newImgNamePath, picDesContent, getIImageId(), pictureGuid);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Applies the EXIF rotation of filePath to the decoded bitmap. Normal, undefined, mirrored and
     * other orientations return the bitmap unchanged, and any failure, including a null bitmap,
     * returns null.
     */
    private Bitmap rotateBitmap(Bitmap decodeFile, String filePath) {
        Bitmap rotatedBitmap = null;
        try {
            ExifInterface exifReader = new ExifInterface(filePath);
            int orientation = exifReader.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, android.media.ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotatedBitmap = rotateImage(decodeFile, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotatedBitmap = rotateImage(decodeFile, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotatedBitmap = rotateImage(decodeFile, 270);
                    break;
                case ExifInterface.ORIENTATION_UNDEFINED:
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    rotatedBitmap = decodeFile;
                    break;
            }
        } catch (Throwable e) {
            rotatedBitmap = null;
        }
        return rotatedBitmap;
    }

    /**
     * Rotates about the origin through a Matrix and lets createBitmap size the result, so 90 and
     * 270 degrees swap width and height; filtering is on.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Copies imgPath to a new buildFileName path and writes description EXIF for guid into the
     * copy. Failures are only logged, and the planned path is returned either way.
     */
    private String copyFile1(String imgPath, String guid, String extension) {
        String fn = buildFileName();
        try {
            Utils.copyFile(imgPath, fn);
            try {
                StringUtil strUtil = new StringUtil();
                String picDesContent = strUtil.getFormmatedPicInfo1(_type, guid, Utils.getKeyValue("LOSS_ID_KEY"), this._id);
                Utils.setImageDescriptionExifInfo(fn, picDesContent, this._id, guid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fn;
    }

    private String getPath(Uri uri) {
        return FileUtils.getPath(this, uri);
    }

    private ArrayList<Bitmap> loadBitMap() {
        if (_alBitMap == null) {
            _alBitMap = new ArrayList<Bitmap>();
        }
        return _alBitMap;
    }

    /**
     * Inserts a LOSSPIC row for a video. Unlike savePictureInTable, it always uses the current UTC
     * time, sets ISDATESAVED to 1 and writes no TAG or MEDIA_TYPE. Insert failures are ignored.
     */
    private void saveVideoInTable(String vFilePath, String guid, float[] latlon, String videoGallery) {
        if (StringUtil.isEmpty(_id)) {
            Utils.showMessage1(this, "Failed to save video as parent node information is not available.");
            return;
        }
        if (StringUtil.isEmpty(_type)) {
            Utils.showMessage1(this, "Failed to save video as parent node information is not available.");
            return;
        }
        DBHelper hh = DBInitializer.getDbHelper();
        ContentValues cv = new ContentValues();
        cv.put("PARENT_ID_TX", _id);
        cv.put("PARENT_TYPE", _type);
        cv.put("GUID_TX", guid);
        String utcTime = StringUtil.getUTCTime2();
        long timestamp = DateUtil.convertToDate(utcTime).getTime();
        cv.put("CREATION_DT", utcTime);
        cv.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
        cv.put("TIMESTAMP", timestamp + "");
        cv.put("PIC_PATH", vFilePath);
        cv.put("LOSS_GUID", Utils.getKeyValue("LOSS_ID_KEY"));
        cv.put("ISUPLOADED", "0");
        cv.put("ISSKETCHPAD", "0");
        cv.put("ACTIVE", "1");
        cv.put("NOTE", getNoteMessage());
        cv.put("ISDATESAVED", 1);
        cv.put("IMG_LAT", latlon[0]);
        cv.put("IMG_LON", latlon[1]);
        String tb = "LOSSPIC";
        try {
            hh.insertRow(tb, cv);
            Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
        } catch (Throwable t) {
        }
    }

    /**
     * Inserts one active, not-uploaded LOSSPIC row for an image, and needs both a parent id and a
     * type. An EXIF date goes through DateUtil into 24-hour form and then UTC; otherwise the
     * current UTC time is used. The same time feeds CREATION_DT and the millisecond TIMESTAMP, and
     * latlon must hold two values.
     */
    private void savePictureInTable(String imgFilePath, String guid, float[] latlon, String dateTimeIsSaved, String exifDate) {
        if (StringUtil.isEmpty(_id)) {
            Utils.showMessage1(this, "Failed to save image as parent node information is not available.");
            return;
        }
        if (StringUtil.isEmpty(_type)) {
            Utils.showMessage1(this, "Failed to save image as parent node information is not available.");
            return;
        }
        DBHelper hh = DBInitializer.getDbHelper();
        ContentValues cv = new ContentValues();
        cv.put("PARENT_ID_TX", _id);
        cv.put("PARENT_TYPE", _type);
        cv.put("GUID_TX", guid);
        String utcTime = "";
        if (!StringUtil.isEmpty(exifDate)) {
            utcTime = StringUtil.getUTCTime2(DateUtil.convertToDate(DateUtil.formatTo24Hours(DateUtil.convertToDate(exifDate))));
        } else
            utcTime = StringUtil.getUTCTime2();

        long timestamp = DateUtil.convertToDate(utcTime).getTime();
        cv.put("TIMESTAMP", timestamp + "");
        cv.put("PIC_PATH", imgFilePath);
        cv.put("LOSS_GUID", Utils.getKeyValue("LOSS_ID_KEY"));
        cv.put("ISUPLOADED", "0");
        cv.put("ISSKETCHPAD", "0");
        cv.put("ACTIVE", "1");
        cv.put("NOTE", getNoteMessage());
        cv.put("TAG", piccode);
        cv.put("ISDATESAVED", dateTimeIsSaved);
        cv.put("IMG_LAT", latlon[0]);
        cv.put("IMG_LON", latlon[1]);
        cv.put("CREATION_USER_ID", SupervisorInfo.supervisor_id);
        cv.put("CREATION_DT", utcTime);
        cv.put("MEDIA_TYPE", 0);
        String tb = "LOSSPIC";
        try {
            hh.insertRow(tb, cv);
            Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
        } catch (Throwable t) {
        }
    }

    /**
     * Pictures listed in the grid; positions match _alBitMap and the adapter. setAlertDisplayText
     * and showPicturesInGridView reassign it, except that external albums refill the same list
     * object.
     */
    ArrayList<LossPictures> alPics;

    /**
     * Opens a picture in the annotation screen, closing this one, or a video in the viewer,
     * keeping this one; a path ending in "mp4" decides which. External items are taken from alPics
     * by position. Internal items are re-read by GUID, and an ACTIVE value of null, "1" or "true"
     * in any case counts as active.
     */
    private void editOrViewSelection(int selPos, String guid) {
        LossPictures pic = null;
        String picPath = "";
        String note = "";
        if (_isExternalSystem) {
            pic = alPics.get(selPos);
        } else {
            String qry = "SELECT PIC_PATH, NOTE, TAG FROM LOSSPIC WHERE GUID_TX = ? AND (IFNULL(ACTIVE,'1') = '1' OR UPPER(ACTIVE) = 'TRUE') ";
            pic = GenericDAO.getPicturePath(qry, guid);
        }
        if (pic != null) {
            picPath = pic.get_picPath();
            note = pic.get_notes();
        }
        if (StringUtil.isEmpty(picPath)) {
            Utils.showSuccessMessage(this, "Selected picture path not found!");
            return;
        } else if (!picPath.endsWith("mp4")) {
            // ImageAnnotateActivity keeps these values in static fields; clearing them makes each
            // open start without an earlier original path or zoom.
            ImageAnnotateActivity._originalPath = null;
            ImageAnnotateActivity._zoomIn = false;
            Intent intent = new Intent(PictureListsActivity.this, ImageAnnotateActivity.class);
            intent.putExtra("orientation", getBitmapOrientation(picPath));
            intent.putExtra("ImagePath", picPath);
            intent.putExtra("Id", _id);
            intent.putExtra("Type", _type);
            intent.putExtra("pos", _selPos);
            intent.putExtra("lossPicNotes", note);
            intent.putExtra("imposeTime", true);
            intent.putExtra("IMAGEGUID", guid);
            intent.putExtra("DISPLAY", _diname);
            intent.putExtra("CODE", piccode);
            intent.putExtra("ENTITY", entitycode);
            intent.putExtra("PROGRAMID", programId);
            intent.putExtra("PROGRAMNAME", programname);
            if (_isExternalSystem) {
                intent.putExtra("IsExternalSystemPhoto", _isExternalSystem);
                intent.putExtra("ExternalAlbumSource", getIntent().getExtras().getString("ExternalAlbumSource"));
                intent.putExtra("Edit", "false");
            } else
                intent.putExtra("Edit", "true");
            // Without a tag filter the picture's own tag is passed; with a filter, the filter code
            // is passed.
            if (StringUtil.isEmpty(piccode)) {
                intent.putExtra("TAG", pic.get_tag());
            } else {
                intent.putExtra("TAG", piccode);
            }
            // getLatLon returns null only when the EXIF cannot be read; a file without GPS data
            // gives 0,0.
            float[] latlon = getLatLon(picPath);
            if (latlon != null && latlon.length > 0) {
                intent.putExtra("latitude", String.valueOf(latlon[0]));
                intent.putExtra("longitude", String.valueOf(latlon[1]));
            } else {
                intent.putExtra("latitude", "0");
                intent.putExtra("longitude", "0");
            }
            startActivity(intent);
            finish();
        } else {
            Intent i = new Intent(this, VideoViewerActivity.class);
            i.putExtra("VideoURL", picPath);
            startActivity(i);
        }
    }

    private ArrayList<String> loadPicGuId() {
        if (_alPicGuId == null) {
            _alPicGuId = new ArrayList<String>();
        }
        return _alPicGuId;
    }

    /**
     * Decodes a downsampled bitmap that fits 100x100 and rotates it by rotateBy degrees. A null
     * decode makes createBitmap throw, and showPicturesInGridView catches that.
     */
    private Bitmap doBitmapSampling(String fileName, int rotateBy) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateBy);
        Bitmap rawBitmap = ScalingUtilities.decodeFile(fileName, 100, 100, ScalingUtilities.ScalingLogic.FIT);
        return Bitmap.createBitmap(rawBitmap, 0, 0, rawBitmap.getWidth(), rawBitmap.getHeight(), matrix, true);
    }

    /**
     * The second FIT scale keeps the rotated thumbnail within 100x100.
     */
    private Bitmap getScaledBitmap(final Bitmap source) {
        return ScalingUtilities.createScaledBitmap(source, 100, 100, ScalingUtilities.ScalingLogic.FIT);
    }

    private Bitmap getScaledBitmap(final Bitmap source, int width, int height) {
        return ScalingUtilities.createScaledBitmap(source, width, height, ScalingUtilities.ScalingLogic.FIT);
    }

    /**
     * Counts one finished download per call. Each LongThread gets a Handler that uses this
     * activity as its callback, and skipped entries in downloadFromServer call this method
     * directly. msg.obj must be a Boolean, and false marks the batch as failed. When the count
     * reaches _totalCount (the 5th message of 5, say), the progress views hide, DRY_ types are
     * normalised, and either the retry alert or a grid refresh follows. Returning false leaves the
     * message to Handler's default handling as well.
     */
    public boolean handleMessage(Message msg) {
        _executedThreadsCount++;
        if (!(boolean) msg.obj)
            _displayDownloadLossMessage = true;
        if (_executedThreadsCount == _totalCount) {
            TableRow tableRowProgressLayout = (TableRow) findViewById(R.id.tableRowProgress);
            tableRowProgressLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            if (!_isExternalSystem)
                updateParentTypes();
            runOnUiThread(() -> {
                if (_displayDownloadLossMessage)
                    displayDownloadLossAgainAlert();
                else {
                    showPicturesInGridView();
                    setAlertDisplayText();
                }
            });
        }
        return false;
    }

    /**
     * Reads the duration metadata in milliseconds and shows whole seconds after "00:"; 42,500 ms
     * gives "00:42". Any failure returns "", and the retriever is released in every case.
     */
    private String getMediaDuration(String fileName) {
        String duration = "";
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(PictureListsActivity.this, Uri.fromFile(new File(fileName)));
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long timeInMillisec = Long.parseLong(time);
            long duration1 = timeInMillisec / 1000;
            duration = String.format("00:%02d", duration1);
        } catch (Throwable t) {
        } finally {
            try {
                retriever.release();
            } catch (Throwable t) {
            }
        }
        return duration;
    }

    /**
     * Rebuilds the grid. It clears the cached thumbnails and reloads alPics: tag-filtered whenever
     * piccode is not null, otherwise from the external album or from all the node's pictures. It
     * then adds one thumbnail per picture, so adapter positions line up with alPics. A null or
     * empty list clears and hides the grid, and any exception stops the rebuild and is only
     * logged.
     */
    public void showPicturesInGridView() {
        try {
            clearAllDetails();
            if (piccode != null)
                alPics = GenericDAO.getLossPicsonGuide(_id, _type, piccode);
            else {
                if (_isExternalSystem) {
                    if (!alPics.isEmpty())
                        alPics.clear();
                    alPics.addAll(getExternalAlbumContents());
                } else {
                    alPics = GenericDAO.getLossPics(_id, _type);
                }
            }
            if (alPics == null || alPics.isEmpty()) {
                try {
                    _gridView.setAdapter(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                _gridView.setVisibility(View.GONE);
                return;
            }

            for (LossPictures lp : alPics) {
                String picPath = lp.get_picPath();
                // Rows without a local path, which showChoiceDialog downloads on tap, show a
                // placeholder for internal nodes and an empty slot for external albums. Videos use
                // a micro-size frame.
                if (StringUtil.isEmpty(picPath) || picPath.endsWith("mp4")) {
                    if (!StringUtil.isEmpty(picPath)) {
                        Bitmap bmiImage = getVideoImage(picPath);
                        loadBitMap().add(bmiImage);
                    } else if (!_isExternalSystem) {
                        Bitmap bmiImage = BitmapFactory.decodeResource(getResources(), R.drawable.noimage3);
                        loadBitMap().add(ThumbnailUtils.extractThumbnail(bmiImage, Utils.convertDpeqvPix(PictureListsActivity.this, 100), Utils.convertDpeqvPix(PictureListsActivity.this, 100)));
                    } else {
                        loadBitMap().add(null);
                    }
                    continue;
                }
                int rotateBy = getBitmapOrientation(picPath);
                Bitmap roatedBitmap = null;
                try {
                    roatedBitmap = doBitmapSampling(picPath, rotateBy);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An image that cannot be decoded adds an empty thumbnail slot.
                if (roatedBitmap == null) {
                    loadBitMap().add(null);
                    continue;
                }

                Bitmap scaledBitmap = getScaledBitmap(roatedBitmap);
                loadBitMap().add(scaledBitmap);
            }
            _gridView.setVisibility(View.VISIBLE);
            _gridView.setAdapter(new ImageAdapter(this, alPics));
            // Clicks pass the grid position to showChoiceDialog, which uses it as an index into
            // alPics.
            _gridView.setOnItemClickListener((parent, v, position, gridPos) -> {
                showChoiceDialog(position);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs the "ExternalAlbumSource" extra; the album is picked by that source, the loss id and
     * the node id.
     */
    private ArrayList<ExternalLossPictures> getExternalAlbumContents() {
        String albumSource = getIntent().getExtras().getString("ExternalAlbumSource");
        return PhotosDAO.getExternalAlbumContents(Utils.getKeyValue("LOSS_ID_KEY"), albumSource, _id);
    }

    private Bitmap getVideoImage(String vFullPath) {
        return ThumbnailUtils.createVideoThumbnail(new File(vFullPath).getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND);
    }

    private void clearAllDetails() {
        loadBitMap().clear();
        loadPicGuId().clear();
    }

    /**
     * After the soft delete, the list is reloaded by a new LoadingPicture task, since an AsyncTask
     * runs only once.
     */
    private void showDeletePicConfirmDialog(final String guid) {
        new AlertDialog.Builder(this).setMessage("Do you want to delete this picture?")
                .setPositiveButton("Yes", (arg0, arg1) -> {
                    deletePictures(guid);
                    loading = new LoadingPicture(PictureListsActivity.this);
                    loading.execute(new String[]{""});
                }).setNegativeButton("No", null).show();
    }

    /**
     * The path is read before the row is deactivated, because the select only finds active rows.
     * The row is soft-deleted by setting ACTIVE to 0, and then the local file is removed; failures
     * in either step are ignored.
     */
    private void deletePictures(String guid) {
        LossPictures pic = null;
        String sql = "SELECT PIC_PATH,NOTE FROM LOSSPIC WHERE GUID_TX=? AND (IFNULL(ACTIVE,'1') ='1' OR UPPER(ACTIVE)='TRUE') ";
        pic = GenericDAO.getPicturePath(sql, guid);
        sql = "UPDATE LOSSPIC SET ACTIVE = 0 WHERE GUID_TX=? ";
        try {
            DBInitializer.getDbHelper().tryExecute(sql, guid);
        } catch (Throwable e) {
        }
        try {
            if (pic != null && !StringUtil.isEmpty(pic.get_picPath())) {
                File file = new File(pic.get_picPath());
                file.delete();
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Shows the completed or the incomplete icon; external album items hide it.
     */
    public void setUploadedIcon(ImageView imgStatus, boolean isUploaded) {
        int resource = 0;
        if (isUploaded)
            resource = R.drawable.completedsmall;
        else
            resource = (R.drawable.incompletesmall);
        imgStatus.setImageDrawable(getResources().getDrawable(
                resource));
        if (_isExternalSystem)
            imgStatus.setVisibility(View.GONE);
    }

    /**
     * Empty text becomes "Notes". Text over 150 characters is cut to its first 147 plus "...",
     * exactly 150; a 200-character note, for example, ends at its 147th character.
     */
    private String formatNotes(String picnotes) {
        if (StringUtil.isEmpty(picnotes))
            picnotes = "Notes";
        else {
            if (picnotes.length() > 150)
                picnotes = picnotes.substring(0, 147) + "...";
        }
        return picnotes;
    }

    /**
     * Sets the label with an inline icon supplied by imgGetter. The icon depends on _picNotes, so
     * callers must set that field first, as getView does.
     */
    private void setTextStateAvlNotes(TextView tv, String tagValue, String value) {
        tv.setTextAppearance(PictureListsActivity.this,
                R.style.tableheaderequipforfitem);
        tv.setTag(tagValue);
        String stylizedText = "<html><body>" + formatNotes(value) + "<img src=\"icon.png\" style=\"margin-top:-0;margin-left:3\"/></body></html>";
        Spanned sp = Html.fromHtml(stylizedText, imgGetter, null);
        SpannableString notesText = new SpannableString(sp);
        tv.setText(notesText);
    }

    /**
     * Resolves every img tag, whatever its source, to one of two drawables chosen by whether
     * _picNotes is empty. Bounds are set to the intrinsic size, which Html.fromHtml needs in order
     * to draw it.
     */
    private Html.ImageGetter imgGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String arg0) {
            Drawable d;
            if (StringUtil.isEmpty(_picNotes))
                d = getResources().getDrawable(R.drawable.backsmall);
            else
                d = getResources().getDrawable(R.drawable.successmsg);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };

    /**
     * A MINI_KIND frame, larger than the MICRO_KIND one from getVideoImage, is used to draw video
     * tiles.
     */
    private Bitmap getVideoFrame(String vName) {
        return ThumbnailUtils.createVideoThumbnail(vName, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /**
     * Copies picbmp into a new ARGB bitmap and draws the watermark with its top-left corner 20 px
     * up and left of the centre; a 320x240 frame places it at (140,100). A null frame throws, and
     * getView catches that.
     */
    public Bitmap putOverlay(Bitmap picbmp, Bitmap watermarkbmp) {
        int width = 0, height = 0;
        Bitmap bmOverlay = null;
        Canvas canvas = null;
        height = picbmp.getHeight();
        width = picbmp.getWidth();
        bmOverlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bmOverlay);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(picbmp, 0, 0, null);
        canvas.drawBitmap(watermarkbmp, (width / 2) - 20, (height / 2) - 20, null);
        return bmOverlay;
    }

    /**
     * Finds the views, shows the instructions button only when instructions exist, sets the header
     * text and resets the download state. It must run after setIntentValue, because setName
     * switches on _type. _imgEdit is bound to the same view as the camera button.
     */
    private void initialize() {
        checkAll = (CheckBox) findViewById(R.id.chkAll);
        _gridView = (GridView) findViewById(R.id.gridViewPicture);
        _imgEdit = (ImageButton) findViewById(R.id.imgCamera);
        _imgBack = (Button) findViewById(R.id.ImgBack);
        _imgClose = (ImageButton) findViewById(R.id.ButtonClose);
        _btnInst = (ImageButton) findViewById(R.id.ImgIns);
        _btnInst.setVisibility(instructions != null && instructions.length > 0 ? View.VISIBLE : View.GONE);
        _btnInst.setOnClickListener(view -> {
            showPictureInstructions();
        });
        _imgClose.setOnClickListener(view -> {
            moveBack();
        });
        _tvMsg = (TextView) findViewById(R.id.textView2);
        // "MM" in any case marks entry from the moisture screen.
        if ("MM".equalsIgnoreCase(fromScreen)) {
            _tvMsg.setText("You are viewing picture(s) of Moisture point");
            uploaDisplayText = "Moisture point";
        } else
            setName();
        _displayDownloadLossMessage = false;
        initializeThreadExecutor();
    }

    private void showPictureInstructions() {
        if (instructions != null && instructions.length > 0) {
            new AlertDialog.Builder(this)
                    .setTitle("Picture Instructions")
                    .setItems(instructions, null)
                    .setPositiveButton("Ok", null)
                    .show();
        }
    }

    /**
     * Chooses the header name by type: the external album's name, the loss string, the dry level
     * or dry area name under either spelling, or the equipment string for any other type. _type
     * must be non-null here.
     */
    private void setName() {
        switch (_type.toUpperCase()) {
            case "EXTERNALALBUM":
                String albumSource = getIntent().getExtras().getString("ExternalAlbumSource");
                uploaDisplayText = PhotosDAO.getExternalAlbum(Utils.getKeyValue("LOSS_ID_KEY"), albumSource, _id).Name();
                break;
            case "LOSS":
                uploaDisplayText = getString(R.string.external);
                break;
            case "DRY_LEVEL":
            case "DRYLEVEL":
                uploaDisplayText = StringUtil.toString(GenericDAO.getDryLevel(_id).get_level_nm());
                break;
            case "DRY_AREA":
            case "DRYAREA":
                uploaDisplayText = StringUtil.toString(GenericDAO.getDryArea(_id, "1").get_area_nm());
                break;
            default:
                uploaDisplayText = getString(R.string.equipment);
                break;
        }
        String infoMessage = getString(R.string.view_pictures_message) + " " + uploaDisplayText;
        _tvMsg.setText(infoMessage);
    }

    /**
     * Reads the node context from the extras. A missing extras bundle is caught and leaves the
     * fields null, which onCreate then treats as no node. _isExternalSystem is set last, so an
     * exception before it leaves it false.
     */
    private void setIntentValue() {
        try {
            _id = getIntent().getExtras().getString("ID");
            _type = getIntent().getExtras().getString("TYPE");
            _selPos = getIntent().getExtras().getInt("POS");
            piccode = getIntent().getExtras().getString("CODE");
            _diname = getIntent().getExtras().getString("DISPLAY");
            _name = getIntent().getExtras().getString("NAME");
            mg = getIntent().getExtras().getString("MEG");
            guide = getIntent().getExtras().getString("GUIDE");
            entitycode = getIntent().getExtras().getString("ENTITY");
            programname = getIntent().getExtras().getString("PROGRAMNAME");
            programId = getIntent().getExtras().getString("PROGRAMID");
            _isExternalSystem = "EXTERNALALBUM".equalsIgnoreCase(_type);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (getIntent().getExtras().getString("fromScreen") != null)
                fromScreen = getIntent().getExtras().getString("fromScreen");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back is consumed after moveBack by returning true; other keys return false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveBack();
        }
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    /**
     * Empties the waiting tasks and then interrupts the running downloads with shutdownNow.
     * downloadFromServer rebuilds the pool when it finds it shut down.
     */
    public void shutDownExecutorService() {
        if (_linkedBlockingQueue != null)
            _linkedBlockingQueue.clear();
        if (_executor != null)
            _executor.shutdownNow();
    }

    /**
     * Stops downloads, then navigates by fromScreen. "MM" (exact case) returns to reading tab 3,
     * "PIC" (any case) returns to the guideline area with the node context, "EQP" goes to
     * equipment categories, and anything else goes to picture categories.
     */
    private void moveBack() {
        shutDownExecutorService();
        if ("MM".equals(fromScreen)) {
            ReadingTabActivity._lastReadingTab = 3;
            Utils.changeActivity2(this, ReadingTabActivity.class);
        } else if ("PIC".equalsIgnoreCase(fromScreen)) {
            Intent mainScreen = new Intent(PictureListsActivity.this,
                    GuidelineArea.class);
            mainScreen.putExtra("TYPE", _type);
            mainScreen.putExtra("CODE", piccode);
            mainScreen.putExtra("DISPLAY", _diname);
            mainScreen.putExtra("ENTITY", entitycode);
            mainScreen.putExtra("PROGRAMNAME", programname);
            mainScreen.putExtra("PROGRAMID", programId);
            startActivity(mainScreen);
            finish();
        } else if ("EQP".equalsIgnoreCase(fromScreen)) {
            Utils.changeActivity2(this, EquipmetCategorySelectActivity.class);
        } else {
            Intent mainScreen = new Intent(PictureListsActivity.this, PicCategorySelectActivity.class);
            mainScreen.putExtra("GUIDE", guide);
            startActivity(mainScreen);
        }
        finish();
    }

    /**
     * Binds one grid tile per thumbnail. getCount follows _alBitMap while the views read _alPics;
     * the two stay the same length because showPicturesInGridView adds one thumbnail per picture.
     * getItem returns null and getItemId returns 0.
     */
    public class ImageAdapter extends BaseAdapter {

        private Context mContext;
        private ArrayList<LossPictures> _alPics;

        public ImageAdapter(Context c, ArrayList<LossPictures> alPics) {
            mContext = c;
            this._alPics = alPics;
        }

        public int getCount() {
            return loadBitMap() == null ? 0 : loadBitMap().size();
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Reuses convertView when given. Each bind sets a 300x200 px centre-cropped image, queries
         * the upload state from the database, and for videos extracts a fresh frame with a play
         * icon plus the duration text.
         */
        public View getView(final int position, View view, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            if (view == null) {
                view = inflater.inflate(R.layout.custompicgridview, null);
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(300, 200));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(2, 2, 2, 2);

            // The stored thumbnail only decides whether anything is drawn. Video tiles redraw from
            // the file, while image tiles use the stored bitmap and carry the GUID as their view
            // tag.
            if (loadBitMap().get(position) != null) {
                final String p = StringUtil.toString(_alPics.get(position).get_picPath());
                if (!StringUtil.isEmpty(p) && p.endsWith("mp4")) {
                    Bitmap playImg = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.play223);
                    // The play icon is scaled to an 18 dp square before putOverlay places it near
                    // the centre.
                    int videoImgOverlayDimens = UIUtils.getConvertDpToPx(PictureListsActivity.this, 18);
                    playImg = getScaledBitmap(playImg, videoImgOverlayDimens, videoImgOverlayDimens);
                    try {
                        Bitmap bmp1 = getVideoFrame(p);
                        Bitmap putOverlay = putOverlay(bmp1, playImg);
                        imageView.setImageBitmap(putOverlay);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                } else if (!StringUtil.isEmpty(p)) {
                    imageView.setImageBitmap(loadBitMap().get(position));
                    imageView.setTag(_alPics.get(position).get_guid());
                } else
                    imageView.setImageBitmap(loadBitMap().get(position));
            } else
                imageView.setImageBitmap(null);
            // Checkboxes carry the GUID as their tag but are hidden and have a listener that does
            // nothing.
            CheckBox chk = (CheckBox) view.findViewById(R.id.checkBox1);
            chk.setTag(_alPics.get(position).get_guid());
            chk.setOnCheckedChangeListener((compoundButton, b) -> {
            });
            chk.setVisibility(View.GONE);
            final ImageView statusImgView = (ImageView) view.findViewById(R.id.imgStatus);
            final boolean isUploaded = GenericDAO.isPicUploaded(_alPics.get(position).get_guid());
            setUploadedIcon(statusImgView, isUploaded);
            vdotime = (TextView) view.findViewById(R.id.textView6);
            String pp = _alPics.get(position).get_picPath();
            statusImgView.setVisibility(StringUtil.isEmpty(pp) ? View.INVISIBLE : View.VISIBLE);
            if (_isExternalSystem)
                statusImgView.setVisibility(View.GONE);
            String fN = StringUtil.toString(_alPics.get(position).get_picPath()).toUpperCase();
            if (!StringUtil.isEmpty(fN) && fN.endsWith("MP4")) {
                vdotime.setVisibility(View.VISIBLE);
                String fileName = _alPics.get(position).get_picPath();
                vdotime.setText(getMediaDuration(fileName));
            } else {
                vdotime.setVisibility(View.GONE);
            }

            // _picNotes must be set before setTextStateAvlNotes, whose icon getter reads it; the
            // label text itself is always "Notes".
            String picnotes = _alPics.get(position).get_notes();
            _picNotes = StringUtil.isEmpty(picnotes) ? "" : picnotes;
            TextView tvNotes = (TextView) view.findViewById(R.id.txtPicNotes);
            setTextStateAvlNotes(tvNotes, _alPics.get(position).get_guid(), "Notes");
            if (!StringUtil.isEmpty(fN)) {
                tvNotes.setVisibility(View.VISIBLE);
            } else tvNotes.setVisibility(View.INVISIBLE);
            return view;
        }

    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        selectAll(isChecked);
    }

    /**
     * Sets the checkbox in each child view of the grid, up to the adapter's count.
     */
    private void selectAll(boolean status) {
        if (_gridView != null) {
            int count = _gridView.getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                LinearLayout lilayout = (LinearLayout) _gridView.getChildAt(i);
                CheckBox child = (CheckBox) lilayout.findViewById(R.id.checkBox1);
                child.setChecked(status);
            }
        }
    }

    /**
     * Returns a two-element {lat, lon} array. getLatLong leaves it at 0,0 when the file has no GPS
     * data, and null is returned only when the EXIF cannot be read.
     */
    private float[] getLatLon(String fullPath) {
        float[] latlon = null;
        try {
            ExifInterface exif = new ExifInterface(fullPath);
            latlon = new float[2];
            exif.getLatLong(latlon);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return latlon;
    }

    /**
     * A missing tag reads as 1 (normal), and a read failure returns 0; getBitmapOrientation maps
     * both to no rotation.
     */
    private static int getExifOrientation(String filepath) {
        int orientation;
        try {
            ExifInterface exif = new ExifInterface(filepath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
        } catch (Throwable t) {
            t.printStackTrace();
            orientation = 0;
        }
        Log.d("A", "got orientation " + orientation);
        return orientation;
    }

    /**
     * Maps the EXIF orientation to degrees; ROTATE_90 gives 90, ROTATE_180 gives 180 and
     * ROTATE_270 gives 270. Mirrored orientations and any other value stay at 0.
     */
    public static int getBitmapOrientation(String filePath) {
        int orientation = getExifOrientation(filePath), rotateBy = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotateBy = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotateBy = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotateBy = 270;
                break;
            case ExifInterface.ORIENTATION_UNDEFINED:
            case ExifInterface.ORIENTATION_NORMAL:
                rotateBy = 0;
                break;
        }

        return rotateBy;
    }

    /**
     * Opens a chooser for image content that allows several selections; results come back under
     * SELECT_PICTURE.
     */
    private void startGalleryActivity() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent, "Click Picture To Export"), SELECT_PICTURE);
    }

    /**
     * Shows a wait dialog while it posts a grid rebuild to the UI thread; the rebuild runs there,
     * not in doInBackground. A new instance is made for each refresh, since an AsyncTask runs only
     * once.
     */
    class LoadingPicture extends AsyncTask<String, Integer, String> {

        Activity _act;
        ProgressDialog mProgressDialog;

        LoadingPicture(Activity act) {
            _act = act;
            mProgressDialog = new ProgressDialog(act);
            mProgressDialog.setTitle("Information");
            mProgressDialog.setMessage("Please wait, Loading Files...");
            // The dialog is only configured here; onPreExecute shows it.
            mProgressDialog.dismiss();
        }

        public void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            _act.runOnUiThread(() -> {
                showPicturesInGridView();
            });
            return "";
        }

        public void onPostExecute(String st) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Runs downloadFromServer off the UI thread while the progress bar shows. An empty id asks for
     * all files of the node, and a GUID asks for one file. The bar is hidden later by
     * handleMessage or by one of downloadFromServer's early exits.
     */
    class ImageDownloader extends AsyncTask<String, Integer, String> {
        private String pictureId;

        ImageDownloader(String pictureId) {
            this.pictureId = pictureId;
        }

        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... arg0) {
            try {
                downloadFromServer(pictureId);
            } catch (Throwable t) {
                t.printStackTrace();
            }

            return "";
        }

        public void onPostExecute(String st) {

        }

    }


    /**
     * Saves the picked gallery items one by one on a background thread behind a horizontal
     * progress dialog, then refreshes the grid through a new LoadingPicture.
     */
    class GalleryFileSaver extends AsyncTask<String, Integer, Integer> {

        PictureListsActivity activity;
        int requestCode;
        int resultCode;
        Intent data;
        ProgressDialog mProgressDialog;

        GalleryFileSaver(PictureListsActivity act, int requestCode, int resultCode, Intent data) {
            this.activity = act;
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
            try {
                mProgressDialog = new ProgressDialog(act);
            } catch (Throwable t) {
            }
            if (mProgressDialog != null) {
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setTitle("Information");
                mProgressDialog.setMessage("Please wait, Saving Gallery Images...");
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            if (mProgressDialog != null)
                mProgressDialog.show();
        }

        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            try {
                if (mProgressDialog != null)
                    mProgressDialog.dismiss();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            loading = new LoadingPicture(PictureListsActivity.this);
            loading.execute(new String[]{""});
        }

        @Override
        protected Integer doInBackground(String... args) {
            if (data.getClipData() != null) {
                ClipData clipData = data.getClipData();
                mProgressDialog.setMax(clipData.getItemCount());
                // Progress is 1-based, so three items report 1, 2 and 3 against a maximum of 3.
                for (int k = 0; k < clipData.getItemCount(); k++) {
                    ClipData.Item item = clipData.getItemAt(k);
                    Uri uri = item.getUri();
                    saveFileInGallery(uri);
                    publishProgress(k + 1);
                }
            } else if (data.getData() != null) {
                Uri imageUri = data.getData();
                mProgressDialog.setMax(1);
                saveFileInGallery(imageUri);
                publishProgress(1);

            }
            return null;
        }

        protected void onProgressUpdate(Integer... values) {
            if (mProgressDialog != null)
                mProgressDialog.setProgress(values[0]);
        }

    }

    /**
     * Builds the URL header for the "GETCLOUDPICTURE" call from the signed-in supervisor's details
     * and this node; the franchise value is XML-escaped.
     */
    private String getFileDownloadHeader() {
        return StringUtil.getPictureUrlHeaderV2(this, SupervisorInfo.supervisor_name, SupervisorInfo.supervisor_password, "GETCLOUDPICTURE", StringUtil.forXML(SupervisorInfo.supervisor_franchise),
                SupervisorInfo.supervisor_pri_acct_cd, SupervisorInfo.supervisor_lickey, _id, _type);
    }

    /**
     * Builds the request body, for example
     * "<ServiceDataModels><REQUEST_PICTUREINFO><ParentType>DRYAREA</ParentType><ParentId>P1</ParentId><RequestIds></RequestIds><ProjectId>L1</ProjectId></REQUEST_PICTUREINFO></ServiceDataModels>"
     * when all files of a node are requested.
     */
    private String getBodyXmlForPictureDownload(String projectId, String parentId, String requestIds) {
        return "<ServiceDataModels>" + "<REQUEST_PICTUREINFO>" + "<ParentType>" + _type + "</ParentType>" + "<ParentId>" + parentId + "</ParentId>"
                + "<RequestIds>" + StringUtil.toString(requestIds) + "</RequestIds>"
                + "<ProjectId>" + projectId + "</ProjectId>"
                + "</REQUEST_PICTUREINFO>" + "</ServiceDataModels>";
    }

    /**
     * Runs on ImageDownloader's thread. It fetches the list of downloadable files, from the
     * external album or from the server, then submits one LongThread per file to the pool through
     * the UI thread. Each task's target path is built from the owning record's parent type and id.
     * A failed listing shows a toast and an empty one shows the retry alert; both hide the
     * progress bar and submit nothing.
     */
    private void downloadFromServer(String pictureId) {
        Loss loss = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
        ArrayList<S3DownloadInfo> downloadableInfos = null;
        Pair s3DownloadInfoReturn = null;
        _totalCount = 0;
        _displayDownloadLossMessage = false;
        String albumSource = null;
        if (_isExternalSystem) {
            albumSource = getIntent().getExtras().getString("ExternalAlbumSource");
        }
        try {
            if (_isExternalSystem)
                s3DownloadInfoReturn = ImageUtils.extractExternalAlbumContentDownloadInfo(albumSource, _id);
            else
                s3DownloadInfoReturn = getInternalAlbumContentDownloadInfo(loss.get_guid_tx(), pictureId);
            if (!(Boolean) s3DownloadInfoReturn.second) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showToast(PictureListsActivity.this, "Failed to download all files, or files not found in server");
                        runOnUiThread(() -> {
                            progressBar.setVisibility(View.GONE);
                        });

                    }
                });
                return;
            }
            downloadableInfos = (ArrayList<S3DownloadInfo>) s3DownloadInfoReturn.first;
            if (downloadableInfos == null || downloadableInfos.isEmpty()) {
                runOnUiThread(() -> {
                    progressBar.setVisibility(View.GONE);
                    displayDownloadLossAgainAlert();
                });
                return;
            }

            // The counters are reset before any task starts, so handleMessage compares this
            // batch's reports against this batch's size.
            _totalCount = downloadableInfos.size();
            _executedThreadsCount = 0;// reset completed thread count
            _threadCounter = 1;
            int remaining = _totalCount;
            for (S3DownloadInfo dwnInfo : downloadableInfos) {
                String preSignedUrl = dwnInfo.getDownloadUrl();
                String guid = dwnInfo.getId();
                int mediaType = dwnInfo.getMediaType();
                LossPictures pic_info = null;
                if (_isExternalSystem)
                    pic_info = PhotosDAO.getExternalAlbumPhoto(albumSource, _id, guid);
                else
                    pic_info = GenericDAO.getPictureParentIdAndType(guid);
                // An entry with no local record still counts as handled. For an external album,
                // only that entry is reported, as failed, and the loop goes on. For internal
                // pictures, all remaining entries, this one included, are reported as successes
                // and the loop stops; with 5 files and the third one missing, remaining is 3, so 2
                // submitted tasks plus 3 direct reports reach 5.
                if (pic_info == null) {
                    _displayDownloadLossMessage = _isExternalSystem;
                    // Each file not submitted still reports once, so the batch reaches its end.
                    final int skipped = _isExternalSystem ? 1 : remaining;
                    runOnUiThread(() -> {
                        for (int k = 0; k < skipped; k++)
                            handleMessage(Message.obtain(null, 0, !_isExternalSystem));
                    });
                    if (_isExternalSystem) {
                        remaining--;
                        continue;
                    } else {
                        runOnUiThread(() -> {
                            progressBar.setVisibility(View.GONE);
                        });
                        break;
                    }
                }
                // A mediaType of 1 means video (.mp4); any other value is treated as an image
                // (.jpg).
                String fileNode = mediaType == 1 ? "Video" : "Image";
                String fileExtension = mediaType == 1 ? ".mp4" : ".jpg";
                String filePath = ImageFileUtils.createvFilePath(pic_info.get_parentType(), loss.get_loss_nm(), fileNode.toLowerCase(), fileExtension, pic_info.get_parentId());
                // moveBack or the retry alert may have shut the pool down, so a fresh pool is made
                // before submitting.
                if (_executor.isShutdown() || _executor.isTerminated()) {
                    initializeThreadExecutor();
                }
                // Submitting on the UI thread keeps _threadCounter there. The Handler built inside
                // this runnable is tied to the main looper, so handleMessage runs on the UI
                // thread.
                runOnUiThread(() -> {
                    _executor.execute(new LongThread(_threadCounter, filePath, preSignedUrl, guid, mediaType, this, new Handler(this)));
                    _threadCounter++;
                });
                remaining--;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            return;
        }

    }

    /**
     * Drops a trailing "@" from the node id first, so "A12@" is sent as "A12". The file list is
     * parsed only when "<Table1>" appears after the start of the response; otherwise an empty list
     * is returned with false.
     */
    private Pair<ArrayList<S3DownloadInfo>, Boolean> getInternalAlbumContentDownloadInfo(String projectId, String requestIds) throws Exception {
        String responseXML = null;
        String url = Constants.SERIVCE_URL + "?header=" + getFileDownloadHeader() + "&footer=URL";
        String parentID = this._id;
        if (_id.endsWith("@")) {
            parentID = _id.substring(0, _id.length() - 1);
        }
        responseXML = HttpUtils.getHttpPostResponse(url, getBodyXmlForPictureDownload(projectId, parentID, requestIds));
        if (responseXML.indexOf("<Table1>") > 0) {
            return new Pair<>(ParsingUtil.getS3DownloadInfo(responseXML), true);
        }
        return new Pair<>(new ArrayList<S3DownloadInfo>(), false);
    }

    /**
     * Shows text such as "Downloading file 3 of 10" from _threadCounter and _totalCount.
     */
    private void displayDownloadProgressStatus() {
        TableRow tableRowProgressLayout = (TableRow) findViewById(R.id.tableRowProgress);
        tableRowProgressLayout.setVisibility(View.VISIBLE);
        TextView progressTextView = (TextView) findViewById(R.id.textViewProgress);
        progressTextView.setText("Downloading file " + _threadCounter + " of " + _totalCount);
    }

    /**
     * Pressing Ok also stops the pool, which downloadFromServer recreates on the next attempt.
     */
    private void displayDownloadLossAgainAlert() {
        String message = _isExternalSystem ? getString(R.string.external_photos_download_failed) : getString(R.string.mica_photos_download_failed);
        AlertDialog alert = new AlertDialog.Builder(this)
                .setTitle("Info")
                .setMessage(message)
                .setPositiveButton("Ok", (dialogInterface, i) -> {
                    shutDownExecutorService();
                }).show();
    }

    /**
     * Rewrites the underscored type spellings to DRYLEVEL and DRYAREA, the spellings
     * getNoteMessage compares against. A failure in the first update is ignored so the second
     * still runs.
     */
    private void updateParentTypes() {
        try {
            DBHelper hh = DBInitializer.getDbHelper();
            String str1 = "UPDATE LOSSPIC SET PARENT_TYPE='DRYLEVEL' WHERE PARENT_TYPE='DRY_LEVEL'";
            try {
                hh.execute(str1);
            } catch (Throwable t) {
            }
            str1 = "UPDATE LOSSPIC SET PARENT_TYPE='DRYAREA' WHERE PARENT_TYPE='DRY_AREA'";
            hh.execute(str1);
        } catch (Throwable t1) {
        }
    }

    /**
     * Reads the whole file, joining lines with no separator, and passes the text, the loss id and
     * the records to ParsingUtil.updatePictureNote3.
     */
    private void updateNoteInfo2(String fileName, ArrayList<TempDownloadPicInfo> records) {
        FileInputStream fin = null;
        String line = null;
        StringBuilder sb = null;
        BufferedReader oReader = null;
        try {
            fin = new FileInputStream(fileName);
            oReader = new BufferedReader(new InputStreamReader(fin));
            sb = new StringBuilder();
            while ((line = oReader.readLine()) != null) {
                sb.append(line);
            }
            System.out.println("Calling insert routine");
            ParsingUtil.updatePictureNote3(sb.toString(), Utils.getKeyValue("LOSS_ID_KEY"), records);
            oReader.close();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Reads the file the same way as updateNoteInfo2, with no line separators, and passes the text
     * to ParsingUtil.updatePictureNote. The reader and the stream are closed in finally.
     */
    private void updateNoteInfo(String fileName) {
        FileInputStream fin = null;
        String line = null;
        StringBuilder sb = null;
        BufferedReader oReader = null;
        try {
            fin = new FileInputStream(fileName);
            oReader = new BufferedReader(new InputStreamReader(fin));
            sb = new StringBuilder();
            while ((line = oReader.readLine()) != null) {
                sb.append(line);
            }
            ParsingUtil.updatePictureNote(sb.toString());
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                oReader.close();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            try {
                if (fin != null)
                    fin.close();
            } catch (Throwable t1) {
            }
        }
    }

    /**
     * Builds the header for the "GETPICTURE" call in the same way as getFileDownloadHeader.
     */
    private String getHeader() {
        return StringUtil.getPictureUrlHeader(this, SupervisorInfo.supervisor_name, SupervisorInfo.supervisor_password, "GETPICTURE",
                StringUtil.forXML(SupervisorInfo.supervisor_franchise), SupervisorInfo.supervisor_pri_acct_cd, SupervisorInfo.supervisor_lickey, _id, _type);
    }

    /**
     * Decides by the picture's path. An internal picture with no local file is downloaded by GUID
     * instead of showing a menu, an image gets the options menu, and an "mp4" file gets the items
     * menu. External albums get only view or play plus Cancel, and the Cancel label check stops
     * position 1 from acting for them.
     */
    private void showChoiceDialog(final int position) {
        final String picGuid = alPics.get(position).get_guid();
        final String fileName = alPics.get(position).get_picPath();
        String view_file = getResources().getString(R.string.view_file);
        String edit_view_file = getResources().getString(R.string.edit_view_file);
        String cancel = getResources().getString(R.string.button_cancel);
        String del_file = getResources().getString(R.string.delete_file);
        String export_file = getResources().getString(R.string.export_file);
        String play_file = getResources().getString(R.string.play_file);
        String edit_tag_note = getResources().getString(R.string.edit_tag_note);

        String[] options = _isExternalSystem ? new String[]{view_file, cancel} : new String[]{edit_view_file, del_file, export_file, cancel};
        String[] items = _isExternalSystem ? new String[]{play_file, cancel} : new String[]{play_file, edit_tag_note, del_file, export_file, cancel};
        try {
            if (StringUtil.isEmpty(fileName) && !_isExternalSystem) {
                (new ImageDownloader(picGuid)).execute(new String[]{""});
            } else if (!fileName.endsWith("mp4")) {
                AlertDialog.Builder oBuilder = new AlertDialog.Builder(this);
                oBuilder.setItems(options, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            editOrViewSelection(position, picGuid);
                            break;
                        case 1:
                            if (!cancel.equalsIgnoreCase(options[1]))
                                showDeletePicConfirmDialog(picGuid);
                            break;
                        case 2:
                            // Export needs a network connection and sends this single picture to
                            // LossExportService whatever the upload config says; an export already
                            // running blocks it.
                            if (!InetConnectionUtils.isInetConnectionAvailable(PictureListsActivity.this)) {
                                InetConnectionUtils.showInetConnectionError(PictureListsActivity.this);
                                return;
                            }
                            if (!LossExportService._isExporting) {
                                Intent uploadServiceIntent = new Intent(this, LossExportService.class);
                                uploadServiceIntent.putExtra("picGuid", picGuid);
                                uploadServiceIntent.putExtra("picParentId", _id);
                                uploadServiceIntent.putExtra("LossId", Utils.getKeyValue("LOSS_ID_KEY"));
                                uploadServiceIntent.putExtra("Activity", "PictureList");
                                startService(uploadServiceIntent);
                                Utils.showMessage1(PictureListsActivity.this, "Image upload has started");
                            } else {
                                Utils.showMessage1(PictureListsActivity.this, "Your previous upload request is in progress!!Retry later");
                            }
                            break;
                        default:
                            break;
                    }

                });
                oBuilder.show();
            } else {
                AlertDialog.Builder oBuilder = new AlertDialog.Builder(this);
                oBuilder.setItems(items, (dialog, which) -> {
                    switch (which) {
                        case 0:
                            editOrViewSelection(position, picGuid);
                            return;
                        case 1:
                            if (!cancel.equalsIgnoreCase(items[1]))
                                editVideoTag(picGuid);
                            break;
                        case 2:
                            showDeletePicConfirmDialog(picGuid);
                            break;
                        case 3:
                            if (!InetConnectionUtils.isInetConnectionAvailable(PictureListsActivity.this)) {
                                InetConnectionUtils.showInetConnectionError(PictureListsActivity.this);
                                return;
                            }
                            if (!LossExportService._isExporting) {
                                Intent uploadServiceIntent = new Intent(PictureListsActivity.this, LossExportService.class);
                                uploadServiceIntent.putExtra("picGuid", picGuid);
                                uploadServiceIntent.putExtra("picParentId", _id);
                                uploadServiceIntent.putExtra("LossId", Utils.getKeyValue("LOSS_ID_KEY"));
                                uploadServiceIntent.putExtra("Activity", "PictureList");
                                startService(uploadServiceIntent);
                                Utils.showMessage1(PictureListsActivity.this, "Image upload has started");
                            } else {
                                Utils.showMessage1(PictureListsActivity.this, "Your previous upload request is in progress!!Retry later");
                            }
                            return;
                        default:
                            break;
                    }
                });
                oBuilder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the tag and note editor for one video, reusing the dialog object until it is
     * cancelled. The note field is pre-filled as "<note>><display name>". Save finds the row by
     * node and path, writes the note, resets ISUPLOADED to "0" and updates the loss timestamp; if
     * no row is found, the dialog stays open.
     */
    private void editVideoTag(final String guid) {
        if (editdlg == null)
            editdlg = new Dialog(this);
        try {
            editdlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        editdlg.setContentView(R.layout.edtagnote);
        tvTag = (TextView) editdlg.findViewById(R.id.tv9);
        tvNotes = (TextView) editdlg.findViewById(R.id.textView68);
        final EditText edNotes = (EditText) editdlg.findViewById(R.id.editText1);
        Button bnCancel = (Button) editdlg.findViewById(R.id.buttonFactorDetails);
        bnCancel.setOnClickListener(view -> {
            editdlg.dismiss();
            editdlg = null;
        });
        Button bnSave = (Button) editdlg.findViewById(R.id.button1);
        Loss lc = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
        String sql = "SELECT PIC_PATH,NOTE,TAG FROM LOSSPIC WHERE GUID_TX=? AND " +
                "(IFNULL(ACTIVE,'1') ='1' OR UPPER(ACTIVE)='TRUE') ORDER BY CREATION_DT DESC ";
        LossPictures pic = GenericDAO.getPicturePath(sql, guid);
        String picPath = "", notes = "", tag;
        if (pic != null) {
            picPath = pic.get_picPath();
            notes = pic.get_notes();
        }

        tag = pic.get_tag();

        PictureTags pt = null;
        String naText = "";
        try {
            // When the lookup fails or returns an empty name, the raw tag code is shown instead.
            pt = GenericDAO.getPictureTagDisplayName(Utils.getKeyValue("LOSS_ID_KEY"), _type, lc.get_franid(), lc.get_pri_acct_cd(), tag);
            naText = pt.getDisplayText();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtil.isEmpty(naText))
            naText = tag;
        tvNotes.setTag(guid);
        setNoteText(notes, guid);
        edNotes.setText(notes + ">" + _diname);
        setTagValue(naText, guid);
        // The tag view carries the GUID as its tag, which the popup uses to update the right row.
        tvTag.setOnClickListener(view -> {
            showTagSelectionPopup(tvTag.getTag().toString());
        });
        final String path = picPath;
        bnSave.setOnClickListener(view -> {
            LossPictures picdetails1 = GenericDAO.getLossPicInfo(_id, _type, path);
            ContentValues cv = new ContentValues();
            cv.put("NOTE", edNotes.getText().toString());
            cv.put("ISUPLOADED", "0");
            DBHelper hh1 = DBInitializer.getDbHelper();
            if (picdetails1 != null) {
                String[] whereArgs = {prevGuid = StringUtil.toString(picdetails1.get_guid())};
                try {
                    hh1.updateRow("LOSSPIC", cv, "GUID_TX=?", whereArgs);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
                editdlg.dismiss();
            }
        });
        editdlg.show();
        return;
    }

    /**
     * The colour marks whether a note exists, red for none and green for present; the label reads
     * "Note" either way.
     */
    private void setNoteText(String notes, String guid) {
        tvNotes.setTag(guid);
        if (StringUtil.isEmpty(notes)) {
            setTextStateAvlNotes(tvNotes, tvNotes.getTag().toString(), "Note", false);
            tvNotes.setTextColor(Color.RED);

        } else {
            tvNotes.setTextColor(Color.GREEN);
            setTextStateAvlNotes(tvNotes, tvNotes.getTag().toString(), "Note", false);

        }
    }

    /**
     * An empty tag, or the "SELECT PICTURE TAG" placeholder, shows a red prompt and keeps the GUID
     * as the view tag. Otherwise the label reads "Tag: <name>" in the normal colour.
     */
    private void setTagValue(String naText, String guid) {
        if (StringUtil.isEmpty(naText) || "SELECT PICTURE TAG".equalsIgnoreCase(naText)) {
            setTextStateAvlNotes(tvTag, guid, "Click to add tag", false);
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setTextColor(Color.RED);
            tvTag.setTag(guid);
        } else {
            setTextStateAvlNotes(tvTag, guid, "Tag: " + naText, false);
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setTextColor(getResources().getColor(R.color.ltblack));
        }

    }

    /**
     * Renders the label bold and underlined from end to end; allowStyle picks the link style
     * instead of the header style.
     */
    private void setTextStateAvlNotes(TextView tv, String tagValue, String value, boolean allowStyle) {
        if (allowStyle)
            tv.setTextAppearance(PictureListsActivity.this, R.style.noimagelink);
        else
            tv.setTextAppearance(PictureListsActivity.this, R.style.tableheaderequipforfitem);
        tv.setTag(tagValue);
        String st = "<html><body><b>" + formatNotes(value) + "</b></body></html>";
        Spanned sp = Html.fromHtml(st, null, null);
        SpannableString notesText = new SpannableString(sp);
        UnderlineSpan span = new UnderlineSpan();
        notesText.setSpan(span, 0, notesText.length(), 0);
        tv.setText(notesText);
    }

    /**
     * Lists the tags allowed for this loss, node type, franchise and account. Choosing one writes
     * its code to TAG for guid, resets ISUPLOADED and updates the label. If there are no tags at
     * all, a hint to download the master list is shown.
     */
    private void showTagSelectionPopup(String guid) {
        Loss lc = GenericDAO.getLoss(Utils.getKeyValue("LOSS_ID_KEY"), "1");
        alTags = GenericDAO.getPictureTags(lc.get_guid_tx(), _type, lc.get_franid(), lc.get_pri_acct_cd());
        String[] tagDisplay = null;
        if (alTags != null && alTags.size() > 0) {
            tagDisplay = new String[alTags.size()];
            int i = 0;
            for (PictureTags pt : alTags) {
                tagDisplay[i] = pt.getDisplayText();
                i++;
            }

        }
        if (tagDisplay != null && tagDisplay.length > 0) {
            AlertDialog alert = new AlertDialog.Builder(this).create();
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = getLayoutInflater();
            LinearLayout layout = (LinearLayout) inflater.inflate(
                    R.layout.picturetagedit, null);
            alert.setView(layout);
            spnTags = (Spinner) layout.findViewById(R.id.spinTag);
            ArrayAdapter<String> spnAdapter = new ArrayAdapter<String>(this,
                    R.layout.spinner_text, tagDisplay);
            spnTags.setAdapter(spnAdapter);
            spnTags.setSelection(0);
            spnTags.setPrompt("Select");
            spnAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown);
            Button bnPickTag = (Button) layout.findViewById(R.id.btnadd);
            Button bnCancel = (Button) layout.findViewById(R.id.button8);
            bnCancel.setOnClickListener(view -> {
                alert.dismiss();
            });
            bnPickTag.setOnClickListener(view -> {
                // Position 0 ("Select Picture Tag") counts as nothing chosen.
                if (spnTags.getSelectedItemPosition() > 0) {
                    ContentValues cv = new ContentValues();
                    cv.put("TAG", alTags.get(spnTags.getSelectedItemPosition())
                            .getDisplayCode());
                    cv.put("ISUPLOADED", "0");
                    DBInitializer.getDbHelper().updateRow("LOSSPIC", cv, "GUID_TX=?", guid);
                    Utils.updateLossTimeStamp(Utils.getKeyValue("LOSS_ID_KEY"));
                    setTagValue(spnTags.getSelectedItem().toString(), guid);
                } else {
                    Utils.showToast(this, "None selected.");
                }
                alert.dismiss();
            });
            alert.show();
            alert.setView(layout);
        } else {
            Utils.showToast(this, "Tag list not found, please download Master List from Downloads");
        }
    }


    /**
     * Stores a local file path for the record with this GUID. External albums set LocalPath in
     * ExternalPhotoCollection, matched by PhotoId. Internal pictures set PIC_PATH and the media
     * type, mark the row as uploaded with cloud status 4 stamped with the current UTC time, and
     * reset VERSION to 0. The count of updated rows is logged.
     */
    public void updateCameraImage(String guid, String filePath, int mediaType) {
        ContentValues cv = new ContentValues();
        String whereClause = "GUID_TX = ? ";
        String tb_name = "LOSSPIC";
        if (this._isExternalSystem) {
            cv.put("LocalPath", filePath);
            whereClause = "PhotoId = ?";
            tb_name = "ExternalPhotoCollection";
        } else {
            cv.put("PIC_PATH", filePath);
            cv.put("ISDATESAVED", 1);
            cv.put("MEDIA_TYPE", mediaType);
            cv.put("VERSION", 0);
            cv.put("ISUPLOADED", "1");
            cv.put("CLOUD_UPLOAD_STATUS", 4);
            cv.put("CLOUD_UPLOAD_STATUS_TS", StringUtil.getUTCTime2());
        }
        String[] whereArgs = {guid};
        try {
            Log.d("status", "" + DBInitializer.getDbHelper().updateRow(tb_name,
                    cv, whereClause, whereArgs));
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

}
