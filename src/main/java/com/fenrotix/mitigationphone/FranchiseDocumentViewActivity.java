/*
 * Shows one stored document whose path arrives in the filePath extra. Names ending in BMP are
 * decoded and scaled into the ImageView; anything else is loaded as a file URL in the WebView.
 * Only the matching view is made visible, and neither is when no path arrived. Back reopens
 * FranchiseDocumentListActivity with the same DOCTYPE, Home goes to HomeDrawerActivity, and Share
 * opens the menu built in onCreateOptionsMenu and fires its share item.
 */
package com.fenrotix.mitigationphone;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ShareActionProvider;

import com.fenrotix.mitigationphone.util.ScalingUtilities;
import com.fenrotix.mitigationphone.util.Utils;

public class FranchiseDocumentViewActivity extends Activity {
    private Button _btnHome;
    private Button _btnBack;
    private Button _btnShare;
    private WebView _wView;
    private ImageView _imgView;
    private Bitmap mBitmap;
    private String _filePath;
    /**
     * Assigned in onCreateOptionsMenu and read by showSharingIntent.
     */
    private Menu optionsMenu_;
    /**
     * Kept only to hand back to the list screen so it reloads the same document set.
     */
    private String _docType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.documentviewer);
        _btnHome = (Button) findViewById(R.id.BtnHome);
        _btnBack = (Button) findViewById(R.id.BtnBack);
        _btnHome.setOnClickListener(Button_OnClick);
        _btnBack.setOnClickListener(Button_OnClick);
        _btnShare = (Button) findViewById(R.id.BtnShare);
        _btnShare.setOnClickListener(Button_OnClick);

        _wView = (WebView) findViewById(R.id.psywebview);
        // A wide viewport with overview mode fits the page width to the screen on first load, and
        // built-in zoom lets the user enlarge it.
        _wView.getSettings().setUseWideViewPort(true);
        _wView.getSettings().setLoadWithOverviewMode(true);
        _wView.getSettings().setBuiltInZoomControls(true);
        _imgView = (ImageView) findViewById(R.id.imageView1);

        // Both views start hidden; the file-type check below reveals one of them.
        _wView.setVisibility(View.GONE);
        _imgView.setVisibility(View.GONE);
        try {
            _filePath = getIntent().getExtras().getString("filePath");
        } catch (Exception t) {
        }
        try {
            _docType = getIntent().getExtras().getString("DOCTYPE");
        } catch (Throwable t) {
        }

        if (_filePath != null) {
            // The case-insensitive test has no dot, so any path ending in BMP takes the bitmap
            // branch.
            if (_filePath.toUpperCase().endsWith("BMP")) {
                _imgView.setVisibility(View.VISIBLE);
                showBitmapImage();
            } else {
                _wView.setVisibility(View.VISIBLE);
                setContentInWebView();
            }
        }
    }

    private View.OnClickListener Button_OnClick = new View.OnClickListener() {
        public void onClick(View v) {
            if (v == _btnBack) {
                moveBack();
            } else if (v == _btnShare) {
                showSharingIntent();
            } else {
                Utils.changeActivity2(FranchiseDocumentViewActivity.this,
                        HomeDrawerActivity.class);
            }
        }
    };

    /**
     * Opens the options menu first, then triggers the share item on the menu stored by
     * onCreateOptionsMenu.
     */
    private void showSharingIntent() {
        openOptionsMenu();
        optionsMenu_.performIdentifierAction(R.id.menu_item_share, 0);
    }

    /**
     * Decodes a downsampled bitmap, then rescales it to the screen. Either step's failure is
     * caught, and a null result shows a failure message instead of an image.
     */
    private void showBitmapImage() {
        try {
            doBitmapSampling(_filePath);
        } catch (Throwable t) {
        }
        try {
            mBitmap = getScaledBitmap(mBitmap);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (mBitmap != null)
            _imgView.setImageBitmap(mBitmap);
        else
            Utils.showMessage1(this, "Failed to decode bitmap image");
    }

    /**
     * The target is the display size with 50 pixels off the height, so a 720x1280 display gives
     * 720x1230, with FIT scaling.
     */
    private Bitmap getScaledBitmap(Bitmap bitmap) {
        int width;
        int height;
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        height -= 50;

        return ScalingUtilities.createScaledBitmap(bitmap,
                width, height, ScalingUtilities.ScalingLogic.FIT);
    }

    /**
     * Uses the same reduced screen bounds as getScaledBitmap, so the sampled decode and the final
     * scale aim at one size.
     */
    private void doBitmapSampling(String filePath) {
        int width;
        int height;
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        height -= 50;
        mBitmap = ScalingUtilities.decodeFile(filePath, width,
                height, ScalingUtilities.ScalingLogic.FIT);
    }

    private void setContentInWebView() {
        _wView.clearCache(true);
        _wView.clearHistory();
        String url = "file:///" + _filePath;
        Utils.loadUrlnWebView(_wView, url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveBack();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts a new list activity because the list finished itself when it opened this viewer.
     */
    private void moveBack() {
        Intent i = new Intent(this, FranchiseDocumentListActivity.class);
        i.putExtra("DOCTYPE", _docType);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.share_menu, menu);
        optionsMenu_ = menu;
        MenuItem item = menu.findItem(R.id.menu_item_share);
        ShareActionProvider actionProvider = (ShareActionProvider) item
                .getActionProvider();
        // Share targets are ranked from the named history file; the share intent is a bare
        // ACTION_SEND with no type or extras.
        actionProvider.setShareHistoryFileName("share_history.xml");
        actionProvider.setShareIntent(createShareIntent());
        return true;
    }

    private Intent createShareIntent() {
        return new Intent(Intent.ACTION_SEND);
    }
}
