/*
 * Shows a multi-factor sign-in page in a WebView and returns its outcome to the calling activity.
 * onCreate reads the application name, device id, service URL and user name from the launching
 * intent, appends the URL-encoded user name and an mfa flag to the URL, clears all cookies, and
 * loads the page with two identifying headers. The nested client watches navigations: a URL whose
 * scheme contains "micamfa" ends the activity with RESULT_OK and the decoded payload under
 * "result", while any other navigation ends it with RESULT_CANCELED.
 */
package com.fenrotix.mitigationphone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableRow;

import com.fenrotix.mitigationphone.beans.WorkGroupItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class MFAWebViewActivity extends Activity {
    private static final String JS_FILE = ".js";
    private static final String JS_DIR = "/js/";
    private static final String CSS_FILE = ".css";
    private static final String CSS_DIR = "/css/";
    private static final String TAG = "ReportViewerActivity";
    private static final String HTTP = "http://", HTTPS = "https://";
    Class _prevClass = null, _nextClass = null;
    private WebView myWebView;
    private Button _btnBack;
    private ImageButton _btnTrip;
    private ImageButton _btnback;
    private Button _btnNext;
    private Button _btnWkFlow;
    private Button _btnHome;
    private String _url;
    ArrayList<WorkGroupItems> _alWgItems;
    private String appName;
    private String deviceId;
    private String mfaServiceUrl;
    private String userName;

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reportview);

        myWebView = (WebView) findViewById(R.id.psywebview);
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        this.setTitle("MICA MFA Authentication");
        webSettings.setUserAgentString("Mitigate_Android_app");


        try {
            // requireNonNull throws when the intent carries no extras; the catch below only logs
            // it, so the fields stay null and the page still loads with null header values.
            this.appName = Objects.requireNonNull(getIntent().getExtras()).getString("APPNAME");
            this.deviceId = getIntent().getExtras().getString("DEVICEID");
            this.mfaServiceUrl = getIntent().getExtras().getString("MFASERVICEURL");
            this.userName = getIntent().getExtras().getString("USERNAME");
            // For user name "a b" the query becomes "?un=a%20b&mfa=true".
            mfaServiceUrl = mfaServiceUrl + "?un=" + Uri.encode(this.userName) + "&mfa=true";
        } catch (Throwable th) {
            th.printStackTrace();
        }

        webSettings.setUserAgentString("Mitigate_Android_app");
        // Cookies are cleared before loading, so the page starts without a session left by an
        // earlier sign-in.
        CookieManager.getInstance().removeAllCookies(null);
        Map<String, String> header = new HashMap<>();
        header.put("x-application-name", appName);
        header.put("x-device-identifier-Header", deviceId);

        myWebView.loadUrl(mfaServiceUrl, header);
        myWebView.setWebViewClient(new MyWebViewClient());
        initialize();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (myWebView != null) {
            myWebView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Hides both table rows of the shared layout, so only the WebView remains visible.
     */
    private void initialize() {
        ((TableRow) findViewById(R.id.tableRow2)).setVisibility(View.GONE);
        ((TableRow) findViewById(R.id.tableRow1)).setVisibility(View.GONE);
    }

    private class MyWebViewClient extends WebViewClient {
        private static final String mfaUrlScheme = "micamfa";
        private final int PAGE_STARTED = 1;
        private final int PAGE_REDIRECTED = 2;
        private int webViewPreviousState;
        ProgressDialog dialog;

        public void onLoadResource(WebView view, String url) {
        }

        public void onPageFinished(WebView view, String url) {
            // The dialog is dismissed only when the previous state equals PAGE_STARTED; a failed
            // dismiss is logged and the reference is still cleared.
            if (webViewPreviousState == PAGE_STARTED) {
                try {
                    dialog.dismiss();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                dialog = null;
            }
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The load continues only when no SslError object is supplied; any reported
            // certificate error cancels it.
            if (error == null) {
                handler.proceed();
            } else {
                handler.cancel();
            }
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // requireNonNull throws if the URL has no scheme. Since every navigation finishes the
            // activity, the first page cannot follow links within itself.
            if (Objects.requireNonNull(Uri.parse(url).getScheme()).contains(mfaUrlScheme)) {
                String mfaString = url.replaceFirst(mfaUrlScheme + ":", "").replaceFirst("//", "");
                String valueDecoded = Uri.decode(mfaString);
                Intent itn = new Intent();
                itn.putExtra("result", valueDecoded);
                setResult(RESULT_OK, itn);
                finish();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
            // Returning true stops the WebView from loading the URL itself in both branches.
            return true;
        }

    }
}
